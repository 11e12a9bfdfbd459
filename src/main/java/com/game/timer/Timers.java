/*
 * Count-down timers run by the play screen. drawGame calls tick once per frame, and each tick
 * takes one frame's time (GameContext.frameDelay, 70 ms) off every running timer, so a timer only
 * runs while the play frame is drawn and stands still while the game is paused.
 */
package com.game.timer;

import com.game.GameContext;
import com.game.actor.Actor;

public final class Timers {
    /**
     * Milliseconds left per timer id. A value of 0 or less means the timer is not running.
     */
    static final int[] remaining = new int[8];

    /**
     * Starts timer id with the given length in milliseconds. Starting a running timer restarts it.
     */
    public static void start(int id, int millis) {
        remaining[id] = millis;
    }

    /**
     * Advances every running timer by one frame and fires those that run out. Timer 6 is the
     * stage clear delay: when it runs out the stage is won. For example, Timers.start(6, 5000)
     * fires on the 72nd tick (72 x 70 = 5040 ms).
     */
    public static void tick() {
        for (int id = 0; id < remaining.length; id++) {
            if (remaining[id] > 0) {
                remaining[id] -= (int) GameContext.frameDelay;
                if (remaining[id] <= 0) {
                    remaining[id] = 0;
                    expire(id);
                }
            }
        }
    }

    private static void expire(int id) {
        switch (id) {
            case 6:
                // A stage left before its clear delay ran out (load for screen 30 clears
                // stageClear) must not be won later.
                if (Actor.stageClear) {
                    GameContext.winStage();
                }
                break;
            default:
                break;
        }
    }
}
