package com.game.sms;

import com.engine.widget.AnimatedSprite;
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
        if (this.retryButton.hitArea.contains(x, y)) {
            MenuState.selection = 0;
        } else if (this.continueButton.hitArea.contains(x, y)) {
            GameContext.continueGame();
        }
    }
}
