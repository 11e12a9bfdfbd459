/*
 * The wingman chosen on the stage screen. It is not an actor in the slot table: GameContext keeps
 * it in helper and calls update and draw while helperActive is set. State 1 flies it in from the
 * bottom of the screen to its place beside the plane, 3 keeps it there firing, 2 sends it away
 * down the screen, after which helperActive is cleared. Positions are screen pixels.
 */
package com.game.actor;

import com.android.draw.Painter;
import com.engine.anim.AnimationPlayer;
import com.engine.data.GameData;
import com.game.GameContext;

public final class Helper {
    int type;
    int state;
    int x;
    int y;
    int fireTimer;
    AnimationPlayer anim;

    /**
     * Type 0 to 2 picks the wingman's look (action of animation 7) and fires type + 1 bullets a
     * volley.
     */
    public void setup(int type) {
        this.type = type;
        anim = new AnimationPlayer(GameData.animations[7]);
        anim.setAction(type);
        state = 0;
    }

    public void setState(int state) {
        if (state == 1) {
            Player plane = GameContext.player;
            x = plane.props[8] - GameContext.cameraX + 70;
            y = 860;
        }
        this.state = state;
    }

    public void update() {
        anim.update();
        Player plane = GameContext.player;
        // Its place is 70 pixels right of the plane, or left of it near the right edge.
        int targetX = plane.props[8] - GameContext.cameraX + 70;
        if (targetX > 450) {
            targetX -= 140;
        }
        int targetY = plane.props[9] - GameContext.cameraY + 20;
        switch (state) {
            case 1:
                x += Math.max(-12, Math.min(12, targetX - x));
                y += Math.max(-12, Math.min(12, targetY - y));
                if (Math.abs(targetX - x) < 12 && Math.abs(targetY - y) < 12) {
                    state = 3;
                }
                break;
            case 2:
                y += 14;
                if (y > 880) {
                    state = 0;
                    GameContext.helperActive = false;
                }
                break;
            case 3:
                x += (targetX - x) / 3;
                y += (targetY - y) / 3;
                if (++fireTimer >= 5 && !Actor.stageClear && !Actor.playerDead) {
                    fireTimer = 0;
                    int mapX = x + GameContext.cameraX;
                    int mapY = y + GameContext.cameraY - 30;
                    for (int index = 0; index <= type; index++) {
                        ShotActor.fire(3, 4, mapX + (index * 2 - type) * 8, mapY, 0, -22, 1, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void draw(Painter g) {
        if (state != 0) {
            anim.draw(g, x, y);
        }
    }
}
