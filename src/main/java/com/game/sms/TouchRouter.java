package com.game.sms;

import com.engine.sprite.AnimatedSprite;
import com.game.GameContext;

/**
 * Lazily created singleton. The retry and continue sprites must be assigned before onTouch is
 * called.
 */
public final class TouchRouter {
    AnimatedSprite menuButton;
    AnimatedSprite panelSprite;
    AnimatedSprite continueButton;
    private static TouchRouter instance;

    AnimatedSprite retryButton;

    private TouchRouter() {
    }

    public static TouchRouter getInstance() {
        if (instance == null) {
            instance = new TouchRouter();
        }
        return instance;
    }

    public final void onTouch(int x, int y) {
        // Retry takes priority if both hit areas overlap the touch.
        if (this.retryButton.bounds.contains(x, y)) {
            MenuScreen.menuState = 0;
        } else if (this.continueButton.bounds.contains(x, y)) {
            GameContext.exitGame();
        }
    }
}
