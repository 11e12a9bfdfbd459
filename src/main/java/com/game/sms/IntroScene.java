/*
 * Plays the transition into a level while a ResourceLoader thread loads it. The lower panel rises
 * with growing speed until it rests under the upper one, and then a clipped banner blinks. The
 * loader thread raises the shared volatile timer to 200, and at that point update sends the panels
 * apart and calls GameContext.initPlayer once both have left the screen. load must run before the
 * first update or draw, because it loads the images and resets the state that the thread and the
 * frame loop share.
 */
package com.game.sms;

import com.android.draw.GameBitmap;
import com.android.draw.Painter;
import com.game.GameContext;
import com.c.f.SoundManager;
import com.c.g.GameUtils;

public final class IntroScene implements Scene {

    GameBitmap upImage;
    GameBitmap downImage;
    GameBitmap loadImage;

    int accel;
    boolean falling;
    int spareCounter;
    int bannerFrame;
    boolean showBanner;
    /**
     * Speed of the lower panel in pixels per update. It grows by accel on each update, so with the
     * constructor values the rise moves 46, then 47, then 48 pixels.
     */
    int velocity;
    int slideSpeed;
    boolean scrolling;
    /**
     * The loader thread writes this field, and update reads and rewrites it, so it is volatile.
     */
    volatile int timer;
    int downY;
    int upY;

    public IntroScene() {
        slideSpeed = 10;
        accel = 1;
        velocity = 45;
    }

    @Override
    public final void draw(Painter v) {
        GameContext.clearScreen(v, 0);
        v.drawBitmapAligned(this.upImage, 240, this.upY, 17);
        v.drawBitmapAligned(this.downImage, 240, this.downY, 17);

        if (this.showBanner) {
            // bannerFrame cycles through 0 to 15. Values 0 to 5 clip the banner to its width minus
            // 45, values 6 to 10 to its width minus 25, and values 11 to 15 show it whole.
            this.bannerFrame++;
            if (this.bannerFrame > 15) {
                this.bannerFrame = 0;
            }
            if (this.bannerFrame > 10) {
                v.pushClip(280, 0, this.loadImage.getWidth() + 0, 800);
            } else if (this.bannerFrame > 5) {
                v.pushClip(280, 0, this.loadImage.getWidth() - 25, 800);
            } else {
                v.pushClip(280, 0, this.loadImage.getWidth() - 45, 800);
            }
            v.drawBitmapAligned(this.loadImage, 280, 740, 20);
            // Restores the full 480 by 800 clip so that nothing drawn afterwards is cut to the
            // banner area.
            v.pushClip(0, 0, 480, 800);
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
        if (GameContext.backgroundImage == null) {
            GameContext.backgroundImage = GameUtils.loadImage("bg", true);
        }
        this.upImage = GameUtils.loadImage("up", true);
        this.downImage = GameUtils.loadImage("down", true);
        this.loadImage = GameUtils.loadImage("load", true);

        this.spareCounter = 0;
        this.upY = 0;
        // The lower panel starts below the screen. The falling phase moves it upward and clamps it
        // directly beneath the upper one.
        this.downY = 800;
        this.scrolling = false;
        this.falling = true;
        this.showBanner = false;
        this.timer = 0;

        // The thread starts only after timer is set to zero, because a timer of 0 is what makes it
        // release the previous scene first.
        new ResourceLoader(this).start();
    }

    @Override
    public final void unload() {
        this.timer = 0;
        if (upImage != null) {
            this.upImage.recycleSafely();
            this.upImage = null;
        }
        if (downImage != null) {
            this.downImage.recycleSafely();
            this.downImage = null;
        }
        if (loadImage != null) {
            this.loadImage.recycleSafely();
            this.loadImage = null;
        }
    }

    @Override
    public final void update() {
        if (this.scrolling) {
            this.velocity += this.accel;
            this.upY -= this.slideSpeed;
            this.downY += this.velocity;
            // The exit ends when the lower panel is below 800 and the upper one is more than 10
            // pixels above the top. scrolling then turns false, so initPlayer runs only once.
            if (this.downY > 800 && this.upY < -(10 + this.upImage.getHeight())) {
                this.scrolling = false;
                GameContext.initPlayer();
            }
        } else if (this.falling) {
            this.upY += this.slideSpeed;
            this.velocity += this.accel;
            this.downY -= this.velocity;

            if (this.upY >= 0) {
                this.upY = 0;
            }

            if (this.downY <= this.upImage.getHeight()) {
                this.downY = this.upImage.getHeight();
                this.falling = false;
                this.showBanner = true;
            }
        }

        // The loader thread stops at 200; the panels then start sliding apart.
        if (this.timer >= 200) {
            this.showBanner = false;
            this.scrolling = true;
            this.falling = !this.scrolling;
            if (this.scrolling) {
                this.upY = 0;
                this.downY = this.upImage.getHeight();
                SoundManager.getInstance().playSound(32);
            } else {
                this.upY = -this.upImage.getHeight();
                this.downY = 800;
            }
            this.accel = 5;
            this.slideSpeed = 10;
            this.velocity = 45;
            // Dropping the timer to 199 keeps this block from running again, because the loader
            // has already left its loop at 200 and no longer raises the value.
            this.timer = 199;
        }
    }
}
