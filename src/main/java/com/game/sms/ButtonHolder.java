/*
 * Lazily created single holder of four package-visible button sprites, none of which this class
 * assigns.
 */
package com.game.sms;

import com.engine.sprite.AnimatedSprite;

/**
 * Singleton holding four button sprites.
 */
public final class ButtonHolder {

	private static ButtonHolder instance;

	AnimatedSprite buttonA;
	AnimatedSprite buttonB;
	AnimatedSprite buttonC;
	AnimatedSprite buttonD;

	private ButtonHolder() {
	}

	public static ButtonHolder getInstance() {
		if (instance == null) {
			instance = new ButtonHolder();
		}
		return instance;
	}
}
