/*
 * Draws a settings panel over a filled screen and turns touches on its on/off toggle pairs into
 * changes of shared sound and toggle flags. init must run before draw, handleTouch or
 * handleRelease, because those methods dereference the sprites that init creates. In every toggle
 * pair, index 0 is the "on" sprite and index 1 is the "off" sprite. draw shows only the sprite
 * that matches the current flag, and handleTouch acts only when the touched side differs from that
 * flag. handleRelease closes the panel by writing static fields of the menu classes.
 */
package com.game.sms;

import com.engine.sprite.AnimatedSprite;
import com.android.draw.Painter;
import com.c.f.SoundManager;
import com.c.f.ToggleStore;
import com.c.g.GameUtils;

/**
 * Singleton that draws the settings panel buttons and handles touches on its toggles.
 */
public final class ButtonController {

	/**
	 * Created on the first getInstance call and reused afterwards; creating it does not run init.
	 */
	private static ButtonController instance;

	AnimatedSprite menuButton;
	AnimatedSprite helpButton;
	AnimatedSprite soundButton;
	AnimatedSprite pauseButton;
	/**
	 * stepButtons and speedButtons hold three sprites each; the three toggle arrays below hold two
	 * each, on at 0 and off at 1.
	 */
	AnimatedSprite[] stepButtons;
	AnimatedSprite[] speedButtons;
	AnimatedSprite[] musicToggles;
	AnimatedSprite[] effectToggles;
	AnimatedSprite[] rotateToggles;
	AnimatedSprite closeButton;
	AnimatedSprite backButton;

	private ButtonController() {
	}

	/**
	 * Returns the same object on every call after the first, so sprites set by init persist across
	 * uses of the panel.
	 */
	public static ButtonController getInstance() {
		if (instance == null) {
			instance = new ButtonController();
		}
		return instance;
	}

	/**
	 * Every toggle is tested independently rather than with else-if, so a point inside overlapping
	 * bounds would trigger each matching branch. A tap on the side that is already active changes
	 * nothing and plays no sound.
	 */
	public final void handleTouch(int x, int y) {
		if (musicToggles[0].bounds.contains(x, y)) {
			if (!SoundManager.getInstance().musicEnabled) {
				SoundManager.getInstance().playSound(11);
				SoundManager.getInstance().musicEnabled = true;
				// Turning music on plays feedback sound 11, then restarts whatever id SoundManager
				// holds in playingId.
				SoundManager soundManager = SoundManager.getInstance();
				soundManager.musicEnabled = true;
				soundManager.playSound(soundManager.playingId);
			}
		}
		if (musicToggles[1].bounds.contains(x, y) && SoundManager.getInstance().musicEnabled) {
			SoundManager.getInstance().playSound(11);
			SoundManager.getInstance().musicEnabled = false;
			SoundManager.getInstance().disableMusic();
		}
		if (effectToggles[0].bounds.contains(x, y)) {
			// The effects flag is set before feedback sound 11 is played.
			if (!SoundManager.getInstance().soundEnabled) {
				SoundManager.getInstance().soundEnabled = true;
				SoundManager.getInstance().playSound(11);
			}
		}
		// Turning effects off plays no feedback sound, unlike the other toggles.
		if (effectToggles[1].bounds.contains(x, y)) {
			if (SoundManager.getInstance().soundEnabled) {
				SoundManager.getInstance().soundEnabled = false;
			}
		}
		if (rotateToggles[0].bounds.contains(x, y)) {
			if (!ToggleStore.getInstance().enabled) {
				SoundManager.getInstance().playSound(11);
				ToggleStore.getInstance().enabled = true;
			}
		}
		if (rotateToggles[1].bounds.contains(x, y)) {
			if (ToggleStore.getInstance().enabled) {
				SoundManager.getInstance().playSound(11);
				ToggleStore.getInstance().enabled = false;
			}
		}
	}

	/**
	 * The screen fill comes first so the panel covers whatever was drawn before it.
	 */
	public final void draw(Painter painter) {
		GameUtils.fillScreen(painter, -872415232);
		menuButton.draw(painter);
		helpButton.draw(painter);
		soundButton.draw(painter);
		menuButton.draw(painter);
		pauseButton.draw(painter);
		backButton.draw(painter);
		closeButton.draw(painter);
		for (int i = 0; i < stepButtons.length; i++) {
			stepButtons[i].draw(painter);
		}
		for (int i = 0; i < speedButtons.length; i++) {
			this.speedButtons[i].draw(painter);
		}
		// The index picks the sprite matching the flag; for example, musicEnabled false draws
		// musicToggles[1].
		this.musicToggles[SoundManager.getInstance().musicEnabled ? 0 : 1].draw(painter);
		this.effectToggles[SoundManager.getInstance().soundEnabled ? 0 : 1].draw(painter);
		this.rotateToggles[ToggleStore.getInstance().enabled ? 0 : 1].draw(painter);
	}

	/**
	 * Builds every sprite from sheet 7 and must run before any other instance method.
	 */
	public final void init() {
		this.menuButton = new AnimatedSprite(7, 1);
		this.helpButton = new AnimatedSprite(7, 2);
		this.soundButton = new AnimatedSprite(7, 3);
		this.pauseButton = new AnimatedSprite(7, 8);
		this.closeButton = new AnimatedSprite(7, 12);
		// The close button starts on frame 1 and the back button on frame 0.
		this.closeButton.setFrame(1);
		this.backButton = new AnimatedSprite(7, 4);
		this.backButton.setFrame(0);
		this.stepButtons = new AnimatedSprite[3];
		this.speedButtons = new AnimatedSprite[3];
		this.musicToggles = new AnimatedSprite[2];
		this.effectToggles = new AnimatedSprite[2];
		this.rotateToggles = new AnimatedSprite[2];
		this.stepButtons[0] = new AnimatedSprite(7, 5);
		this.stepButtons[1] = new AnimatedSprite(7, 7);
		this.stepButtons[2] = new AnimatedSprite(7, 6);
		this.speedButtons[0] = new AnimatedSprite(7, 9);
		this.speedButtons[1] = new AnimatedSprite(7, 18);
		this.speedButtons[2] = new AnimatedSprite(7, 11);
		this.musicToggles[0] = new AnimatedSprite(7, 13);
		this.musicToggles[1] = new AnimatedSprite(7, 10);
		this.effectToggles[0] = new AnimatedSprite(7, 15);
		this.effectToggles[1] = new AnimatedSprite(7, 16);
		this.rotateToggles[0] = new AnimatedSprite(7, 14);
		this.rotateToggles[1] = new AnimatedSprite(7, 17);
		// Speed button i shows frame i, so the three speed buttons show frames 0, 1 and 2.
		for (int i = 0; i < this.speedButtons.length; i++) {
			this.speedButtons[i].setFrame(i);
		}
	}

	/**
	 * A release on the close button sets the menu state to 0 and closes the settings panel.
	 */
	public final void handleRelease(int x, int y) {
		// Only the close button is tested on release; every other button here ignores releases.
		if (this.closeButton.bounds.contains(x, y)) {
			MenuScreen.menuState = 0;
			MenuScene.settingsOpen = false;
		}
	}
}
