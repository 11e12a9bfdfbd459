/*
 * The scene's single stage actor. updateActors never updates it but calls checkRemove every frame
 * and then reads status: 1 once the boss (GameContext.bossActor) is destroyed, which starts the
 * clear. A scene whose boss never appears clears 200 frames after the camera has reached the top
 * of the map. It also draws the boss warning banner while GameContext.bossAlert is set.
 */
package com.game.actor;

import com.android.draw.Painter;
import com.game.GameContext;

public final class StageActor extends Actor {
    /**
     * 0 while the stage runs, 1 cleared. updateActors sets it back to 0 after reading it.
     */
    public static int status;
    int topTimer;
    int warningTimer;

    @Override
    public void init(short[] info) {
        super.init(info);
        status = 0;
    }

    @Override
    public boolean checkRemove() {
        if (status == 0 && !playerDead) {
            Actor boss = GameContext.bossActor;
            if (boss != null) {
                if (!boss.active && boss.props[18] <= 0) {
                    status = 1;
                }
            } else if (GameContext.cameraY <= 0 && ++topTimer >= 200) {
                status = 1;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        status = 0;
    }

    /**
     * Shows the warning banner for 40 frames after the boss appears, at the upper middle of the
     * screen whatever the actor's own position.
     */
    @Override
    public void draw(Painter g, int x, int y) {
        if (GameContext.bossAlert) {
            anim.update();
            anim.draw(g, 240, 260);
            if (++warningTimer >= 40) {
                GameContext.bossAlert = false;
                warningTimer = 0;
            }
        }
    }
}
