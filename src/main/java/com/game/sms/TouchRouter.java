package com.game.sms;

import com.engine.sprite.AnimatedSprite;
import com.game.GameContext;

/**
 * Lazily created singleton. The yes and no sprites must be assigned before onTouch is
 * called.
 */
public final class TouchRouter {
    AnimatedSprite menuButton;
    AnimatedSprite panelSprite;
    AnimatedSprite yesButton;
    private static TouchRouter instance;

    AnimatedSprite noButton;

    private TouchRouter() {
    }

    public static TouchRouter getInstance() {
        if (instance == null) {
            instance = new TouchRouter();
        }
        return instance;
    }

    public final void onTouch(int x, int y) {
        // No takes priority if both hit areas overlap the touch.
        if (this.noButton.bounds.contains(x, y)) {
            MenuScreen.menuState = 0;
        } else if (this.yesButton.bounds.contains(x, y)) {
            GameContext.exitGame();
        }
    }
}
