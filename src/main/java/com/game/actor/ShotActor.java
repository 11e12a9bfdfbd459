/*
 * A bullet, or a drifting mine placed in the scene. Flag 8 marks the player's side (the plane's
 * and the wingman's bullets), flag 0x20 the enemy's. Speeds move the shot relative to the screen:
 * props[20] across and props[11] down, in pixels per frame for scene rows; bullets built by fire
 * carry 1/16 pixel speeds. props[10] is 1 for bullets and 0 for mines, which the player can
 * shoot down. props[22] is the damage it does on a hit.
 */
package com.game.actor;

import com.c.f.SoundManager;
import com.c.g.GameUtils;
import com.game.GameContext;

public final class ShotActor extends Actor {
    // Speed and the position's fraction, in 1/16 pixel.
    int speedX;
    int speedY;
    int fractionX;
    int fractionY;

    @Override
    public void init(short[] info) {
        super.init(info);
        speedX = props[20] << 4;
        speedY = props[11] << 4;
    }

    /**
     * Creates a bullet at map point (x, y) with a speed in pixels per frame. Animation 3 holds
     * the player's bullets, 4 the enemy's. Returns null when no runtime id is free.
     */
    static ShotActor fire(int animation, int action, int x, int y, int speedX, int speedY, int damage, boolean enemy) {
        return fire16(animation, action, x, y, speedX << 4, speedY << 4, damage, enemy);
    }

    /**
     * As fire, with the speed in 1/16 pixel per frame.
     */
    static ShotActor fire16(int animation, int action, int x, int y, int speedX, int speedY, int damage, boolean enemy) {
        short[] info = newRow(46, enemy ? 0x26 : 0x0E, animation, action, x, y);
        info[10] = 1;
        info[22] = (short) damage;
        ShotActor shot = (ShotActor) GameContext.createDynamicActor(info);
        if (shot != null) {
            shot.speedX = speedX;
            shot.speedY = speedY;
        }
        return shot;
    }

    /**
     * Fires a bullet from (x, y) at the plane. speed is in 1/16 pixel per frame and offset turns
     * the aim by that many of the 256 angle steps.
     */
    static void fireAt(int action, int x, int y, int speed, int offset, int damage) {
        Player plane = GameContext.player;
        int angle = GameUtils.angleOf(plane.props[8] - x, plane.props[9] - y);
        fireAngle(action, x, y, speed, angle + offset, damage);
    }

    static void fireAngle(int action, int x, int y, int speed, int angle, int damage) {
        angle &= 255;
        fire16(4, action, x, y, GameUtils.getCosModify(speed, angle), GameUtils.getSinModify(speed, angle), damage, true);
    }

    boolean isBullet() {
        return props[10] == 1;
    }

    @Override
    boolean isTarget() {
        return !isBullet() && hasFlag(0x20);
    }

    @Override
    void damage(int amount) {
        props[18] -= amount;
        if (props[18] <= 0) {
            active = false;
            explode(props[8], props[9], 0);
            SoundManager.getInstance().playSound(16);
        }
    }

    @Override
    public void update() {
        if (!active) {
            return;
        }
        followCamera();
        fractionX += speedX;
        fractionY += speedY;
        props[8] += fractionX >> 4;
        props[9] += fractionY >> 4;
        fractionX &= 15;
        fractionY &= 15;
        anim.update();
        int x = screenX();
        int y = screenY();
        if (x < -60 || x > 540 || y < -80 || y > 880) {
            active = false;
            return;
        }
        if (hasFlag(8)) {
            // The player's bullet stops at the first target it meets.
            int[] own = box();
            for (int slot = 0; slot < GameContext.actors.length; slot++) {
                Actor actor = GameContext.actors[slot];
                if (actor != null && actor != this && actor.active && actor.isTarget() && overlaps(own, actor.box())) {
                    actor.damage(props[22]);
                    explode(props[8], props[9] - 10, 2);
                    active = false;
                    return;
                }
            }
        } else {
            Player plane = GameContext.player;
            if (plane != null && plane.canBeHit() && overlaps(box(), plane.hitBox())) {
                plane.hurt(props[22]);
                active = false;
                if (!isBullet()) {
                    explode(props[8], props[9], 0);
                }
            }
        }
    }
}
