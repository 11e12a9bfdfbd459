/*
 * One spawned effect: an animation that moves with a speed, falls with a gravity and lives for a
 * number of frames. Positions and speeds are kept in 1/16 pixel so that slow drifts still move.
 */
package com.game.effect;

import com.android.draw.Painter;
import com.engine.anim.AnimationPlayer;
import com.engine.data.GameData;

public final class EffectItem {
    int x;
    int y;
    int speedX;
    int speedY;
    int gravity;
    int life;
    int age;
    boolean fade;
    AnimationPlayer player;
    public boolean finished = true;

    /**
     * Starts the item at screen point (x, y). speedX, speedY and gravity are in 1/16 pixel per
     * frame; life is in frames.
     */
    public void start(int animation, int action, int x, int y, int speedX, int speedY, int gravity, int life,
            boolean fade) {
        this.x = x << 4;
        this.y = y << 4;
        this.speedX = speedX;
        this.speedY = speedY;
        this.gravity = gravity;
        this.life = life;
        this.fade = fade;
        age = 0;
        player = new AnimationPlayer(GameData.animations[animation]);
        player.loop = true;
        player.setAction(action);
        finished = false;
    }

    /**
     * Moves the item one frame. It is finished once it has lived its frames.
     */
    public void update() {
        if (finished) {
            return;
        }
        x += speedX;
        y += speedY;
        speedY += gravity;
        player.update();
        if (++age >= life) {
            finished = true;
        }
    }

    public void draw(Painter g) {
        if (finished) {
            return;
        }
        if (fade) {
            // The alpha falls from 255 to 0 over the item's life.
            g.setAlpha(255 - 255 * age / life);
        }
        player.draw(g, x >> 4, y >> 4);
        if (fade) {
            g.resetAlpha();
        }
    }
}
