/*
 * Shows the help image as an overlay while the current screen id is 16, and on page 1 draws the
 * game's actors underneath it. The back button returns to screen 3 from page 0 and to screen 6
 * from any other page. The static image exists only between load and unload.
 */
package com.game.sms;

import com.android.draw.GameBitmap;
import com.android.draw.Painter;
import com.engine.sprite.AnimatedSprite;
import com.game.GameContext;
import com.c.g.GameUtils;
import com.c.g.KeyState;

public final class HelpScene implements Scene {

    public static GameBitmap helpImage;
    AnimatedSprite backButton;
    /**
     * Callers set this before switching to screen 16. The in-game menu sets it to 1, and the value
     * also picks the screen the back button returns to.
     */
    public static byte helpPage;
    boolean drawn = false;

    @Override
    public final void draw(Painter v) {
        if (GameContext.currentScreenId == 16) {
            if (helpPage == 1) {
                GameContext.drawActors(v);
            }
            // After the first frame has filled the screen, drawn stays true, so later frames draw
            // only the image.
            if (!this.drawn) {
                GameUtils.fillScreen(v, -872415232);
                this.drawn = true;
            }
            v.drawBitmapAligned(helpImage, 0, 0, 20);
        }
    }

    @Override
    public final void onTouchDown(int x, int y) {
        if (GameContext.currentScreenId == 16 && this.backButton.bounds.contains(x, y)) {
            if (helpPage == 0) {
                GameContext.setScreen(3);
            } else {
                GameContext.setScreen(6);
            }
        }
    }

    @Override
    public final void onTouchUp(int x, int y) {
    }

    @Override
    public final void onTouchMove(int x, int y) {
    }

    @Override
    public final void load() {
        helpImage = GameUtils.loadImage("awf/help", false);
        this.backButton = new AnimatedSprite();
        this.backButton.load();
        KeyState.reset();
    }

    @Override
    public final void unload() {
        if (helpImage != null) {
            helpImage.recycle();
        }
        helpImage = null;
    }

    @Override
    public final void update() {
        KeyState.isEnabled();
    }
}
