package com.game;

import com.android.activity.GameActivity;
import com.android.activity.GameBridge;
import com.android.draw.SceneManager;

/**
 * The bridge GameActivity loads. It fixes the game size, creates the one GameContext and hands it
 * to the SceneManager, and passes the activity's pause, resume and destroy on to the game.
 */
public final class AppController extends GameBridge {
    public static AppController instance;
    private GameContext context;

    public AppController() {
        instance = this;
        GameActivity.gameWidth = 480;
        GameActivity.gameHeight = 800;
    }

    /**
     * Setting the scene resumes it, which starts the frame loop again.
     */
    @Override
    protected void resume() {
        if (context == null) {
            context = new GameContext();
        }
        SceneManager.getOrCreate(this).setScene(context);
    }

    /**
     * Stops the frame loop and the music without quitting.
     */
    @Override
    protected void pause() {
        if (context != null) {
            context.onPause();
        }
    }

    /**
     * The activity is going away: the frame loop stops as it does when the game exits.
     */
    @Override
    protected void destroy() {
        pause();
        GameContext.running = false;
    }

    public void quit() {
        finishActivity();
    }
}
