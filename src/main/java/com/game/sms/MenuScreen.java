/*
 * The main menu, with three states held in the static menuState: 0 the main buttons, 1 a
 * confirmation overlay handled by TouchRouter, and 2 a settings layer handled by ButtonController.
 * draw, onTouchDown, onTouchUp and update each switch on menuState, so setting it is all it takes
 * to route drawing and input to a layer. While the static fadingIn is set, update raises
 * fadeAlpha, every touch is ignored, and the menu image is drawn at that alpha.
 */
package com.game.sms;

import com.android.draw.GameBitmap;
import com.android.draw.Painter;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.TextLabel;
import com.game.GameContext;
import com.c.f.SoundManager;
import com.c.g.GameUtils;
import com.c.g.KeyState;

public final class MenuScreen implements Scene
{
    /**
     * Static, so it keeps its value across screen switches until load resets it.
     */
    public static byte menuState;
    /**
     * Set from outside, as LogoScreen does before switching to screen 3, and cleared in update
     * once the fade completes.
     */
    public static boolean fadingIn;
    AnimatedSprite backdrop;
    AnimatedSprite startButton;
    AnimatedSprite optionsButton;
    AnimatedSprite startPressedSprite;
    TextLabel startArea;
    TextLabel quitButton;
    TextLabel aboutButton;
    TextLabel helpButton;
    TextLabel settingsButton;
    GameBitmap menuImage;
    int fadeAlpha;
    /**
     * Set while a touch is over startArea, which draws startPressedSprite over the menu.
     */
    boolean buttonPressed;



    @Override
    public final void draw(Painter painter)
    {
        GameContext.clearScreen(painter, 0);
        if(fadingIn){
            // The alpha is reset only in the default branch below.
            painter.setAlpha(fadeAlpha);
        }
        painter.drawBitmapAligned(menuImage, 0, 0, 0);
        backdrop.draw(painter);
        if(buttonPressed){
            startPressedSprite.draw(painter);
        }
        switch(menuState){
            case 1:
                TouchRouter touchRouter = TouchRouter.getInstance();
                // Dims the menu under the overlay with half-transparent black.
                GameUtils.fillScreen(painter, 0x88000000);
                touchRouter.menuButton.draw(painter);
                touchRouter.panelSprite.draw(painter);
                touchRouter.yesButton.draw(painter);
                touchRouter.noButton.draw(painter);
                break;
            case 2:
                ButtonController.getInstance().draw(painter);
                break;
            default:
                if(fadingIn){
                    painter.resetAlpha();
                }
        }


    }

    @Override
    public final void onTouchDown(int x, int y) {
        if(fadingIn){
            return;
        }
        // Both overlay states route presses to their handler; state 1 sends press and release
        // alike to TouchRouter.onTouch.
        switch(menuState){
        case 1:
            TouchRouter.getInstance().onTouch(x, y);
            break;
        case 2:
            ButtonController.getInstance().handleTouch(x, y);
            break;
        default:
            if(startArea.bounds.contains(x, y)){
                buttonPressed = true;
            }
        }
    }

    @Override
    public final void onTouchUp(int x, int y) {
        if(fadingIn){
            return;
        }

        switch(menuState){
        case 1:
            TouchRouter.getInstance().onTouch(x, y);
            break;
        case 2:
            ButtonController.getInstance().handleRelease(x, y);
            break;
        default:
            // A release always clears the pressed highlight before hit-testing.
            buttonPressed = false;
            // Each button is a separate test, so a point inside overlapping areas triggers every
            // matching action.
            if(startArea.bounds.contains(x, y)){
                SoundManager.getInstance().playSound(37);
                GameContext.setScreen(21);
            }
            if(settingsButton.bounds.contains(x, y)){
                SoundManager.getInstance().playSound(37);
                // Sets state 2, the ButtonController settings layer.
                menuState = 2;
            }
            if(aboutButton.bounds.contains(x, y)){
                SoundManager.getInstance().playSound(37);
                GameContext.setScreen(15);
            }
            if(quitButton.bounds.contains(x, y)){
                SoundManager.getInstance().playSound(37);
                menuState = 1;
            }
            if(helpButton.bounds.contains(x, y)){
                SoundManager.getInstance().playSound(37);
                // Help always opens at its first page.
                HelpScene.helpPage = 0;
                GameContext.setScreen(16);
            }
        }
    }

    @Override
    public final void onTouchMove(int x, int y) {
        if(fadingIn){
            return;
        }

        // This runs in every menuState, so the start highlight follows the finger even under an
        // overlay.
        if(startArea.bounds.contains(x, y)){
            buttonPressed = true;
        }else{
            buttonPressed = false;
        }
    }

    @Override
    public final void load() {
        // menuState is static, so load resets it; fadingIn is not reset here and is left as it
        // was set before the switch.
        menuState = 0;
        if(menuImage == null) {
            menuImage = GameUtils.loadImage("menu", false);

        }
        backdrop = new AnimatedSprite(0, 1);
        startButton = new AnimatedSprite(0, 7);
        optionsButton = new AnimatedSprite(0, 8);
        startPressedSprite = new AnimatedSprite(0, 9);
        startArea = new TextLabel(0, 2);
        aboutButton = new TextLabel(0, 6);
        quitButton = new TextLabel(0, 4);
        settingsButton = new TextLabel(0, 3);
        helpButton = new TextLabel(0, 5);
        // The overlay sprites are recreated on each load and stored in the TouchRouter instance,
        // replacing any earlier ones.
        ButtonController.getInstance().init();
        TouchRouter touchRouter = TouchRouter.getInstance();
        touchRouter.menuButton = new AnimatedSprite(8, 1);

        touchRouter.panelSprite = new AnimatedSprite(8, 2);
        touchRouter.panelSprite.setFrame(1);
        touchRouter.yesButton = new AnimatedSprite(8, 3);
        touchRouter.yesButton.setFrame(0);
        touchRouter.noButton = new AnimatedSprite(8, 4);
        touchRouter.noButton.setFrame(1);

        // The fade starts from 0; when fadingIn is false this value is unused and the menu draws
        // at full alpha.
        fadeAlpha = 0;
        SoundManager.getInstance().playSound(0);
    }

    @Override
    public final void unload() {
        if(menuImage != null){
            menuImage.recycleSafely();
            menuImage = null;
        }
    }

    @Override
    public final void update() {
        if(fadingIn){
            // Adding 15 per update reaches 255 after 17 updates; then fadingIn clears and input
            // resumes.
            fadeAlpha += 15;
            if(fadeAlpha >= 255){
                fadeAlpha = 255;
                fadingIn = false;
            }
        }else{
            switch(menuState){
            case 1:
                TouchRouter.getInstance();
                KeyState.isEnabled();
                break;
            case 2:
                ButtonController.getInstance();
                KeyState.isEnabled();
                break;
            default:
                KeyState.isEnabled();

            }
        }
    }

}
