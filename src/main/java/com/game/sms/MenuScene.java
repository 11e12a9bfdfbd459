/*
 * Draws the running game and HUD under the pause menu on every frame. It then does one of three
 * things: hands drawing and touches to the settings controller, shows the four quit-confirm
 * sprites kept in the shared ButtonHolder, or shows the four menu buttons with their icons. Touch
 * down and touch move light the button under the finger, and touch up acts on it. load rebuilds
 * every sprite, refills ButtonHolder, initializes ButtonController and closes both overlays, so it
 * must run before the first draw or touch.
 */
package com.game.sms;

import com.android.draw.Painter;
import com.engine.save.SaveManager;
import com.engine.sprite.AnimatedSprite;
import com.game.GameContext;
import com.c.f.SoundManager;
import com.c.g.GameUtils;
import com.c.g.KeyState;

/**
 * Pause menu. The static flags select the settings overlay or the quit-confirm overlay, and each
 * overlay takes over drawing and input.
 */
public final class MenuScene implements Scene {

    AnimatedSprite playButton;
    AnimatedSprite quitButton;
    /**
     * Parallel to menuIcons: slot i is a button and menuIcons[i] is its icon. The slot index, not
     * the sprite id, decides the action in onTouchUp.
     */
    AnimatedSprite[] menuButtons;
    AnimatedSprite[] menuIcons;

    boolean pressed;

    /**
     * Button 3 sets this on release, and buttonD or load clears it. unload reads it to decide
     * whether to save.
     */
    public static boolean quitConfirmOpen;

    public static boolean settingsOpen;

    public MenuScene() {
        this.pressed = false;
    }

    @Override
    public final void draw(Painter v) {
        GameContext.drawActors(v);
        GameContext.drawHud(v);

        // The settings panel replaces all other menu content.
        if (settingsOpen) {
            ButtonController.getInstance().draw(v);
            return;
        }

        // Dims everything behind the quit confirm or the menu buttons. The settings path has
        // already returned before this point.
        GameUtils.fillScreen(v, -872415232);

        if (quitConfirmOpen) {
            ButtonHolder holder = ButtonHolder.getInstance();
            holder.buttonA.draw(v);
            holder.buttonB.draw(v);
            holder.buttonC.draw(v);
            holder.buttonD.draw(v);
            return;
        }

        this.playButton.draw(v);
        this.quitButton.draw(v);

        for (int i = 0; i < this.menuButtons.length; i++) {
            this.menuButtons[i].draw(v);
            this.menuIcons[i].draw(v);
        }
    }

    @Override
    public final void onTouchDown(int x, int y) {
        // While the quit confirm is open, touches go only to its buttons. buttonD closes it and
        // buttonC leaves for scene 3.
        if (quitConfirmOpen) {
            ButtonHolder holder = ButtonHolder.getInstance();
            // The two checks are independent, so a touch inside both bounds would close the
            // confirm and also change screen.
            if (holder.buttonD != null && holder.buttonD.bounds.contains(x, y)) {
                quitConfirmOpen = false;
            }
            if (holder.buttonC != null && holder.buttonC.bounds.contains(x, y)) {
                GameContext.setScreen(3);
                GameContext.releaseScene();
            }
            return;
        }

        if (settingsOpen) {
            ButtonController.getInstance().handleTouch(x, y);
            return;
        }

        // Frame 1 marks the button under the touch and frame 0 clears all the others, so only a
        // hit button stays lit.
        for (int i = 0; i < this.menuButtons.length; i++) {
            if (this.menuButtons[i].bounds.contains(x, y)) {
                this.menuButtons[i].setFrame(1);
            } else {
                this.menuButtons[i].setFrame(0);
            }
        }
    }

    @Override
    public final void onTouchUp(int x, int y) {
        // Release order is the reverse of press order: settings are checked before the quit confirm.
        if (settingsOpen) {
            ButtonController.getInstance().handleRelease(x, y);
            return;
        }

        if (quitConfirmOpen) {
            return;
        }

        // Button order: 0 goes to scene 5, 1 opens settings, 2 opens help page 1, and 3 opens
        // the quit confirm.
        if (this.menuButtons[0].bounds.contains(x, y)) {
            SoundManager.getInstance().playSound(11);
            GameContext.setScreen(5);
        } else if (this.menuButtons[1].bounds.contains(x, y)) {
            SoundManager.getInstance().playSound(11);
            settingsOpen = true;
            // The press highlight left this button on frame 1. Since onTouchMove stops resetting
            // frames while settings are open, the frame is cleared here.
            this.menuButtons[1].setFrame(0);
        } else if (this.menuButtons[2].bounds.contains(x, y)) {
            SoundManager.getInstance().playSound(11);
            // Page 1 makes the help screen draw the actors beneath it and return to screen 6.
            HelpScene.helpPage = 1;
            GameContext.setScreen(16);
            this.menuButtons[2].setFrame(0);
        } else if (this.menuButtons[3].bounds.contains(x, y)) {
            SoundManager.getInstance().playSound(11);
            quitConfirmOpen = true;
            this.menuButtons[3].setFrame(0);
        }
    }

    @Override
    public final void onTouchMove(int x, int y) {
        if (quitConfirmOpen || settingsOpen) {
            return;
        }
        for (int i = 0; i < this.menuButtons.length; i++) {
            if (this.menuButtons[i].bounds.contains(x, y)) {
                this.menuButtons[i].setFrame(1);
            } else {
                this.menuButtons[i].setFrame(0);
            }
        }
    }

    @Override
    public final void load() {
        this.playButton = new AnimatedSprite(1, 1);
        this.quitButton = new AnimatedSprite(1, 2);
        this.menuButtons = new AnimatedSprite[4];
        this.menuIcons = new AnimatedSprite[4];
        // The sprite ids are not in slot order. For example, slot 1, which opens settings, uses
        // sprite 6 and icon 10.
        this.menuButtons[0] = new AnimatedSprite(1, 3);
        this.menuButtons[1] = new AnimatedSprite(1, 6);
        this.menuButtons[2] = new AnimatedSprite(1, 5);
        this.menuButtons[3] = new AnimatedSprite(1, 4);
        this.menuIcons[0] = new AnimatedSprite(1, 7);
        this.menuIcons[1] = new AnimatedSprite(1, 10);
        this.menuIcons[2] = new AnimatedSprite(1, 9);
        this.menuIcons[3] = new AnimatedSprite(1, 8);

        for (int i = 0; i < this.menuButtons.length; i++) {
            this.menuButtons[i].setFrame(0);
            // Icons take frame i, so each slot's icon frame matches its index.
            this.menuIcons[i].setFrame(i);
        }
        quitConfirmOpen = false;
        settingsOpen = false;

        ButtonHolder holder = ButtonHolder.getInstance();
        // The shared confirm sprites are replaced on every load, and draw and onTouchDown read
        // them back from the holder.
        holder.buttonA = new AnimatedSprite(8, 1);
        holder.buttonB = new AnimatedSprite(8, 2);
        holder.buttonB.setFrame(0);
        holder.buttonC = new AnimatedSprite(8, 3);
        holder.buttonC.setFrame(0);
        holder.buttonD = new AnimatedSprite(8, 4);
        holder.buttonD.setFrame(1);

        ButtonController.getInstance().init();
    }

    @Override
    public final void unload() {
        ButtonHolder.getInstance();
        // Progress is saved only if the menu is left while the quit confirm is open.
        if (quitConfirmOpen) {
            SaveManager.saveGame();
        }
    }

    @Override
    public final void update() {
        KeyState.isEnabled();
    }
}
