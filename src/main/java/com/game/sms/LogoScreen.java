/*
 * A startup screen that shows the logo while DataLoader runs on its own thread, then switches to
 * screen 3. load starts the loader, and update polls the shared volatile progress counter,
 * switching once it reaches 100 and, while the logo shows, once more than 30 frames have passed.
 * draw shows either the logo on white or a cycling loading text. update also moves a title image
 * in and out, driven by the entering and exiting flags.
 */
package com.game.sms;

import com.android.draw.GameBitmap;
import com.android.draw.Painter;
import com.game.GameContext;
import com.c.g.GameUtils;
import com.game.font.Fonts;

public final class LogoScreen implements Scene {
    /**
     * Written only by DataLoader; volatile, so the screen's thread sees each increment.
     */
    volatile int progress;
    int elapsedFrames;
    GameBitmap backgroundImage;
    GameBitmap logoImage;
    boolean exiting;
    boolean entering;
    boolean finished;
    GameBitmap titleImage;
    GameBitmap cloudImage;
    GameBitmap flashImage;
    int offsetX;
    int offsetY;
    int loadingTick;
    /**
     * Selects logo or loading-text drawing in draw, and which switch rule update applies.
     */
    boolean showingLogo = true;
    /**
     * Motion values for the title animation; speedY grows by accel on each update, so the motion
     * speeds up.
     */
    int slideSpeedX = 10;
    int accel = 1;
    int speedY = 45;

    public LogoScreen() {
    }

    @Override
    public final void draw(Painter painter) {
        GameContext.clearScreen(painter, 0);
        // Both branches draw the same thing: the logo at the point 240, 400 on a white screen.
        if(showingLogo){
            if(elapsedFrames > 30){
                GameContext.clearScreen(painter, 0xffffff);
                painter.drawBitmapAligned(logoImage, 240, 400, 3);
            }else{
                GameContext.clearScreen(painter, 0xffffff);
                painter.drawBitmapAligned(logoImage, 240, 400, 3);
            }
        }else{
            // loadingTick cycles 1–15 and then 0; the loading text shows one full stop above 10,
            // two from 6 to 10, and three up to 5.
            loadingTick++;
            if(loadingTick > 15){
                loadingTick = 0;
            }
            GameContext.clearScreen(painter, 0);
            painter.setColor(0xffffff);
            painter.setTextStyle(Fonts.defaultFont);
            if(loadingTick > 10){
                painter.drawText("加载中。", 195, 400, 20);
            }else if(loadingTick > 5){
                painter.drawText("加载中。。", 195, 400, 20);
            }else{
                painter.drawText("加载中。。。", 195, 400, 20);
            }
        }
    }

    @Override
    public final void onTouchDown(int x, int y) {
    }

    @Override
    public final void onTouchUp(int x, int y) {
    }

    @Override
    public final void onTouchMove(int x, int y) {
    }

    @Override
    public final void load() {
        // progress is reset before the loader starts, so update cannot see a stale 100 left from
        // an earlier run.
        progress = 0;
        elapsedFrames = 0;
        logoImage = GameUtils.loadImage("logo", false);
        loadingTick = 0;
        (new DataLoader(this)).start();
    }

    @Override
    public final void unload() {
        if(backgroundImage != null){
            backgroundImage.recycleSafely();
            backgroundImage = null;
        }
        if(logoImage != null){
            logoImage.recycleSafely();
            logoImage = null;
        }
        if(titleImage != null){
            titleImage.recycleSafely();
            titleImage = null;
        }
        if(cloudImage != null){
            cloudImage.recycleSafely();
            cloudImage = null;
        }
        if(flashImage != null){
            flashImage.recycleSafely();
            flashImage = null;
        }
    }

    @Override
    public final void update() {
        // progress is written by the loader thread and only read here.
        elapsedFrames++;
        if(exiting){
            speedY += accel;
            offsetX -= slideSpeedX;
            offsetY += speedY;

            // The screen leaves only once the title is below the screen and past the left edge.
            // MenuScreen.fadingIn is set first, so the next screen starts with its fade.
            if(offsetY > 800 && offsetX < -(titleImage.getHeight() + 10)){
                exiting = false;
                MenuScreen.fadingIn = true;
                GameContext.setScreen(3);
            }
        }else if(entering){
            offsetX += slideSpeedX;
            speedY += accel;
            offsetY -= speedY;
            if(offsetX >= 0){
                offsetX = 0;
            }
            // Motion stops once the title reaches its resting height, which also sets finished.
            if(offsetY <= titleImage.getHeight()){
                offsetY = titleImage.getHeight();
                entering = false;
                finished = true;
            }
        }

        if(showingLogo){
            // The logo stays for at least 31 updates, even if loading ends first.
            if(elapsedFrames > 30 && progress >= 100){
                GameContext.setScreen(3);
            }
        }else if(progress >= 100){
            GameContext.setScreen(3);
        }
    }

}
