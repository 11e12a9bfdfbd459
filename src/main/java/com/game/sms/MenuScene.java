package com.game.sms;

import com.android.draw.Painter;
import com.engine.save.SaveManager;
import com.engine.sprite.AnimatedSprite;
import com.game.GameContext;
import com.c.f.SoundManager;
import com.c.g.GameUtils;
import com.c.g.KeyState;

/**
 * Main menu. The static flags select the shop overlay or the level-select overlay, and each
 * overlay takes over drawing and input.
 */
public final class MenuScene implements Scene {

    AnimatedSprite playButton;
    AnimatedSprite quitButton;
    AnimatedSprite[] levelButtons;
    AnimatedSprite[] levelIcons;

    boolean pressed;

    public static boolean levelSelectOpen;

    public static boolean shopOpen;

    public MenuScene() {
        this.pressed = false;
    }

    @Override
    public final void draw(Painter v) {
        GameContext.drawActors(v);
        GameContext.drawHud(v);

        // The shop replaces all other menu content.
        if (shopOpen) {
            ButtonController.getInstance().draw(v);
            return;
        }

        // -872415232 is 0xCC000000, a mostly opaque black dim.
        GameUtils.fillScreen(v, -872415232);

        if (levelSelectOpen) {
            ButtonHolder rsMgr = ButtonHolder.getInstance();
            rsMgr.buttonA.draw(v);
            rsMgr.buttonB.draw(v);
            rsMgr.buttonC.draw(v);
            rsMgr.buttonD.draw(v);
            return;
        }

        this.playButton.draw(v);
        this.quitButton.draw(v);

        for (int i = 0; i < this.levelButtons.length; i++) {
            this.levelButtons[i].draw(v);
            this.levelIcons[i].draw(v);
        }
    }

    @Override
    public final void onTouchDown(int x, int y) {
        // While level select is open, touches go only to its buttons. buttonD closes it and
        // buttonC leaves for scene 3.
        if (levelSelectOpen) {
            ButtonHolder rsMgr = ButtonHolder.getInstance();
            if (rsMgr.buttonD != null && rsMgr.buttonD.bounds.contains(x, y)) {
                levelSelectOpen = false;
            }
            if (rsMgr.buttonC != null && rsMgr.buttonC.bounds.contains(x, y)) {
                GameContext.setScreen(3);
                GameContext.releaseScene();
            }
            return;
        }

        if (shopOpen) {
            ButtonController.getInstance().handleTouch(x, y);
            return;
        }

        // Pressed state is shown on touch down; the action itself runs on touch up.
        for (int i = 0; i < this.levelButtons.length; i++) {
            if (this.levelButtons[i].bounds.contains(x, y)) {
                this.levelButtons[i].setFrame(1);
            } else {
                this.levelButtons[i].setFrame(0);
            }
        }
    }

    @Override
    public final void onTouchUp(int x, int y) {
        // Release order is the reverse of press order: the shop is checked before level select.
        if (shopOpen) {
            ButtonController.getInstance().handleRelease(x, y);
            return;
        }

        if (levelSelectOpen) {
            return;
        }

        // Button order: 0 goes to scene 5, 1 opens the shop, 2 opens help page 1, and 3 opens
        // level select.
        if (this.levelButtons[0].bounds.contains(x, y)) {
            SoundManager.getInstance().playSound(11);
            GameContext.setScreen(5);
        } else if (this.levelButtons[1].bounds.contains(x, y)) {
            SoundManager.getInstance().playSound(11);
            shopOpen = true;
            this.levelButtons[1].setFrame(0);
        } else if (this.levelButtons[2].bounds.contains(x, y)) {
            SoundManager.getInstance().playSound(11);
            // Help page 1 makes HelpScene draw the overlay and return to scene 6.
            HelpScene.helpPage = 1;
            GameContext.setScreen(16);
            this.levelButtons[2].setFrame(0);
        } else if (this.levelButtons[3].bounds.contains(x, y)) {
            SoundManager.getInstance().playSound(11);
            levelSelectOpen = true;
            this.levelButtons[3].setFrame(0);
        }
    }

    @Override
    public final void onTouchMove(int x, int y) {
        if (levelSelectOpen || shopOpen) {
            return;
        }
        for (int i = 0; i < this.levelButtons.length; i++) {
            if (this.levelButtons[i].bounds.contains(x, y)) {
                this.levelButtons[i].setFrame(1);
            } else {
                this.levelButtons[i].setFrame(0);
            }
        }
    }

    @Override
    public final void load() {
        this.playButton = new AnimatedSprite(1, 1);
        this.quitButton = new AnimatedSprite(1, 2);
        this.levelButtons = new AnimatedSprite[4];
        this.levelIcons = new AnimatedSprite[4];
        this.levelButtons[0] = new AnimatedSprite(1, 3);
        this.levelButtons[1] = new AnimatedSprite(1, 6);
        this.levelButtons[2] = new AnimatedSprite(1, 5);
        this.levelButtons[3] = new AnimatedSprite(1, 4);
        this.levelIcons[0] = new AnimatedSprite(1, 7);
        this.levelIcons[1] = new AnimatedSprite(1, 10);
        this.levelIcons[2] = new AnimatedSprite(1, 9);
        this.levelIcons[3] = new AnimatedSprite(1, 8);

        for (int i = 0; i < this.levelButtons.length; i++) {
            this.levelButtons[i].setFrame(0);
            this.levelIcons[i].setFrame(i);
        }
        // Both overlays reset to closed each time the menu loads.
        levelSelectOpen = false;
        shopOpen = false;

        ButtonHolder rsMgr = ButtonHolder.getInstance();
        rsMgr.buttonA = new AnimatedSprite(8, 1);
        rsMgr.buttonB = new AnimatedSprite(8, 2);
        rsMgr.buttonB.setFrame(0);
        rsMgr.buttonC = new AnimatedSprite(8, 3);
        rsMgr.buttonC.setFrame(0);
        rsMgr.buttonD = new AnimatedSprite(8, 4);
        rsMgr.buttonD.setFrame(1);

        ButtonController.getInstance().init();
    }

    @Override
    public final void unload() {
        ButtonHolder.getInstance();
        // Progress is saved only if the menu is left while level select is open.
        if (levelSelectOpen) {
            SaveManager.saveGame();
        }
    }

    @Override
    public final void update() {
        KeyState.isEnabled();
    }
}
