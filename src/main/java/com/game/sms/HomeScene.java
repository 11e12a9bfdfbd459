/*
 * Draws the shared background centred at (240, 400), then six button sprites and a text label over
 * it. load builds all of these and fetches the background only when no scene has loaded it yet, so
 * the sprites exist before the first draw or touch.
 */
package com.game.sms;

import com.android.draw.Font;
import com.android.draw.Painter;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.TextLabel;
import com.game.GameContext;
import com.game.font.Fonts;
import com.c.g.GameUtils;
import com.c.g.KeyState;

/**
 * About screen. Only the exit button reacts to touch; the other buttons are drawn but never
 * hit-tested.
 */
public final class HomeScene implements Scene {

    AnimatedSprite startButton;
    AnimatedSprite optionsButton;
    AnimatedSprite rankButton;
    AnimatedSprite helpButton;
    AnimatedSprite aboutButton;
    AnimatedSprite exitButton;
    TextLabel infoLabel;

    @Override
    public final void draw(Painter v) {
        // The background is painted first so that every sprite and the label land on top of it.
        v.drawBitmapAligned(GameContext.backgroundImage, 240, 400, 3);
        rankButton.draw(v);
        startButton.draw(v);
        optionsButton.draw(v);
        helpButton.draw(v);
        aboutButton.draw(v);
        exitButton.draw(v);
        infoLabel.draw(v);
    }

    @Override
    public final void onTouchDown(int x, int y) {
        if (exitButton.bounds.contains(x, y)) {
            // Screen 3 is also where the help screen's page 0 returns and where the pause menu's
            // confirm buttonC leads.
            GameContext.setScreen(3);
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
        // The background lives in GameContext and this unload leaves it alone, so it is shared
        // with other scenes that make the same null check.
        if (GameContext.backgroundImage == null) {
            GameContext.backgroundImage = GameUtils.loadImage("bg", true);
        }
        this.startButton = new AnimatedSprite(6, 2);
        this.optionsButton = new AnimatedSprite(6, 3);
        this.rankButton = new AnimatedSprite(6, 1);
        this.helpButton = new AnimatedSprite(6, 4);
        this.aboutButton = new AnimatedSprite(6, 6);
        this.aboutButton.setFrame(0);
        this.exitButton = new AnimatedSprite(6, 5);
        this.exitButton.setFrame(1);
        this.infoLabel = new TextLabel(6, 7);
        TextLabel sp = this.infoLabel;
        Font font = Fonts.defaultFont;
        // Size, color, alignment and font are all set on the label before setText is called.
        sp.size = 17;
        sp.color = 16777215;
        sp.alignment = 0;
        sp.font = font;
        this.infoLabel.setText("||\u6E38\u620F\u540D\u79F0\uFF1A\u96F7\u7535\u9ED1\u6697\u884C\u52A8||\u793A\u4F8B\u5DE5\u4F5C\u5BA4||\u5BA2\u670D\u7535\u8BDD\uFF1A4000000000");
        // Key state is cleared on load, as the help screen's load also does.
        KeyState.reset();
    }

    @Override
    public final void unload() {
    }

    @Override
    public final void update() {
        KeyState.isEnabled();
    }
}
