package com.game.host;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.android.activity.GameActivity;
import com.android.draw.GameView;
import com.engine.sprite.Assets;
import com.game.GameContext;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the game under Robolectric: starts GameActivity, gives it its surface
 * size, and passes touches, keys, waits and lifecycle steps on to it. It reports every change of
 * the screen id.
 */
public final class GameHost {
    public ActivityController<GameActivity> controller;
    public GameActivity activity;
    private int lastScreen = -2;

    public GameHost start() {
        // A clip longer than any run: each pass of a looping clip would double Robolectric's
        // pending completion events for the music player until they fill the heap.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        GameView view = GameView.getInstance();
        view.surfaceChanged(view.getHolder(), 0, 480, 800);
        return this;
    }

    /**
     * Stops the game's frame loop without quitting, so nothing draws once the test is over.
     */
    public void stop() throws InterruptedException {
        GameContext.hideRequested = true;
        GameContext.running = false;
        Thread loop = GameContext.gameThread;
        if (loop != null) {
            loop.join(2000);
        }
    }

    /**
     * Lets the game's frame loop run for ms milliseconds, running the main thread's posted work
     * and reporting screen changes as they happen.
     */
    public void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        do {
            // The game thread may post to the main thread while it runs, so a bounded number of
            // tasks runs each time.
            for (int i = 0; i < 100 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            watch();
            SystemClock.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Waits until the shown screen is id, for at most ms milliseconds. Returns whether it came.
     */
    public boolean waitForScreen(int id, long ms) {
        return waitFor(() -> GameContext.currentScreenId == id && GameContext.screenId == id, ms);
    }

    /**
     * Waits until cond holds, for at most ms milliseconds. Returns whether it came.
     */
    public boolean waitFor(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            waitMs(20);
            if (cond.getAsBoolean()) {
                return true;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /**
     * Waits until the game has posted n more frames, so that what changed before them shows.
     */
    public void waitFrames(int n) {
        int end = HostSurfaceView.frames + n;
        waitFor(() -> HostSurfaceView.frames >= end, 3000);
    }

    private void watch() {
        int id = GameContext.currentScreenId;
        if (id != lastScreen) {
            lastScreen = id;
            Object screen = GameContext.currentScreen;
            System.out.println("screen " + id + " " + (screen == null ? "-" : screen.getClass().getSimpleName()));
        }
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        GameView.getInstance().dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        waitMs(80);
        touch(MotionEvent.ACTION_UP, x, y);
        waitMs(80);
    }

    /**
     * Moves the finger from one point to the other in ten steps, a frame apart.
     */
    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        waitMs(80);
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10);
            waitMs(80);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        waitMs(80);
    }

    /**
     * Taps the centre of layout element id of group, where the screen draws that control.
     */
    public void tapElement(int group, int id) {
        short[] r = Assets.getRect(group, id);
        tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
    }

    /**
     * Loads stage index through the loading screen and waits until it plays.
     */
    public void play(int index) {
        GameContext.sceneIndex = index;
        GameContext.setScreen(4);
        if (!waitForScreen(5, 30000)) {
            throw new AssertionError("stage " + index + " did not start");
        }
    }

    /**
     * Stops the activity the way the system does before its surface goes, so the next start
     * builds a new view and a new game, as a new run of the app would.
     */
    public void close() throws InterruptedException {
        stop();
        if (!activity.isDestroyed()) {
            controller.pause().stop();
        }
        GameView view = GameView.getInstance();
        view.surfaceDestroyed(view.getHolder());
    }

    /**
     * Runs step, which ends the process through GameActivity.onDestroy, with the exit blocked.
     * Returns the exit status it asked for, or -1 when it did not ask.
     */
    public static int exitStatusOf(Runnable step) {
        int[] status = {-1};
        SecurityManager keep = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            step.run();
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            System.setSecurityManager(keep);
        }
        return status[0];
    }

    public void key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        waitMs(80);
        activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        waitMs(80);
    }

    public void lifecycle(String step) {
        if (step.equals("pause")) {
            controller.pause();
        } else {
            controller.resume();
        }
        waitMs(100);
    }

    public void shot(String file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            synchronized (HostSurfaceView.posted) {
                HostSurfaceView.posted.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * The colour of pixel (x, y) of the last whole frame the game posted.
     */
    public int pixel(int x, int y) {
        synchronized (HostSurfaceView.posted) {
            return HostSurfaceView.posted.getPixel(x, y);
        }
    }
}
