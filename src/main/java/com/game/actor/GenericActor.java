/*
 * Enemy planes, ground guns and the boss (class 97). props[10] picks the movement: 0 straight,
 * 1 zig-zag, 2 dive at the plane, 3 stop and strafe, 4 fixed to the ground, 5 boss. props[12] is
 * the fire interval and props[13] the fire pattern: 0 one aimed bullet, 1 one straight down,
 * 2 three aimed, 3 a ring of eight, 4 the boss's cycle. A kill counts in
 * GameContext.killCounts[props[15]] and drops props[21] coins and the item props[23].
 */
package com.game.actor;

import com.android.draw.Painter;
import com.c.f.SoundManager;
import com.c.g.GameUtils;
import com.game.GameContext;

public final class GenericActor extends Actor {
    /**
     * Bullet speed in 1/16 pixel per frame: 7 pixels.
     */
    static final int BULLET_SPEED = 112;
    int originX;
    int phase;
    int phaseTimer;
    int strafeDirection = 1;
    int fireTimer;
    int volleys;

    @Override
    public void init(short[] info) {
        super.init(info);
        originX = props[8];
        if (props[0] == 97) {
            // The boss's warning: the stage actor shows the banner while bossAlert is set.
            GameContext.bossAlert = true;
            SoundManager.getInstance().playSound(26);
        }
    }

    @Override
    boolean isTarget() {
        return true;
    }

    @Override
    public void update() {
        if (!active) {
            return;
        }
        timer++;
        anim.update();
        move();
        if (!active) {
            return;
        }
        int y = screenY();
        if (props[12] > 0 && !stageClear && !playerDead && y > 0 && y < 700
                && GameContext.player != null && GameContext.player.props[3] != 7
                && ++fireTimer >= props[12]) {
            fireTimer = 0;
            fire();
        }
        // Ground guns sit below the plane's height; everything else rams it.
        Player plane = GameContext.player;
        if (props[10] != 4 && plane != null && plane.canBeHit() && overlaps(box(), plane.hitBox())) {
            plane.hurt(props[22]);
            if (props[0] != 97) {
                damage(5);
            }
        }
    }

    private void move() {
        switch (props[10]) {
            case 0:
                followCamera();
                props[8] += props[20];
                props[9] += props[11];
                break;
            case 1:
                // Swings props[20] pixels either side of the spawn x, one swing in 64 frames.
                followCamera();
                props[9] += props[11];
                props[8] = (short) (originX + GameUtils.getSinModify(props[20], (timer * 4) & 255));
                break;
            case 2:
                followCamera();
                props[9] += props[11];
                if (screenY() > 120 && GameContext.player != null) {
                    int dx = GameContext.player.props[8] - props[8];
                    props[8] += Math.max(-3, Math.min(3, dx));
                }
                break;
            case 3:
                followCamera();
                if (phase == 0) {
                    props[9] += props[11];
                    if (screenY() >= props[20]) {
                        phase = 1;
                        phaseTimer = 0;
                    }
                } else if (phase == 1) {
                    strafe(2, 60, 420);
                    if (++phaseTimer >= 240) {
                        phase = 2;
                    }
                } else {
                    props[9] += props[11];
                }
                break;
            case 4:
                // Fixed to the map: it only moves with the scrolling ground.
                break;
            case 5:
                if (phase == 0) {
                    // The boss starts just above the screen and flies in.
                    props[9] = (short) (GameContext.cameraY - 110);
                    lastCameraY = GameContext.cameraY;
                    phase = 1;
                } else if (phase == 1) {
                    followCamera();
                    props[9] += 3;
                    if (screenY() >= 180) {
                        phase = 2;
                    }
                } else {
                    followCamera();
                    strafe(props[11], 140, 340);
                }
                if (anim.getAction() == 0 && props[18] < props[19] / 2) {
                    anim.setAction(1);
                }
                return;
            default:
                followCamera();
                break;
        }
        // Leaving the screen ends the actor without a kill.
        int x = screenX();
        int y = screenY();
        if (y > 1000 || (props[11] < 0 && y < -150) || x < -150 || x > 630) {
            active = false;
        }
    }

    // Moves sideways by speed, turning at the screen x limits.
    private void strafe(int speed, int left, int right) {
        props[8] += strafeDirection * speed;
        if (screenX() < left) {
            strafeDirection = 1;
        } else if (screenX() > right) {
            strafeDirection = -1;
        }
    }

    private void fire() {
        int x = props[8];
        int y = props[9] + 20;
        int damage = props[14];
        switch (props[13]) {
            case 0:
                ShotActor.fireAt(0, x, y, BULLET_SPEED, 0, damage);
                break;
            case 1:
                ShotActor.fire(4, 0, x, y, 0, 8, damage, true);
                break;
            case 2:
                ShotActor.fireAt(1, x, y, BULLET_SPEED, -16, damage);
                ShotActor.fireAt(1, x, y, BULLET_SPEED, 0, damage);
                ShotActor.fireAt(1, x, y, BULLET_SPEED, 16, damage);
                break;
            case 3:
                for (int angle = 0; angle < 256; angle += 32) {
                    ShotActor.fireAngle(0, x, y, 80, angle + (volleys & 1) * 16, damage);
                }
                break;
            default:
                // The boss cycles a five-bullet fan, a ring of twelve and three aimed missiles.
                switch (volleys % 3) {
                    case 0:
                        for (int offset = -24; offset <= 24; offset += 12) {
                            ShotActor.fireAt(1, x, y + 40, BULLET_SPEED, offset, damage);
                        }
                        break;
                    case 1:
                        for (int index = 0; index < 12; index++) {
                            ShotActor.fireAngle(0, x, y, 80, index * 256 / 12, damage);
                        }
                        break;
                    default:
                        ShotActor.fireAt(2, x - 60, y + 40, 144, 0, damage);
                        ShotActor.fireAt(2, x, y + 60, 144, 0, damage);
                        ShotActor.fireAt(2, x + 60, y + 40, 144, 0, damage);
                        break;
                }
                break;
        }
        volleys++;
    }

    /**
     * Takes damage; at 0 hp the enemy explodes, counts as a kill of its kind and drops its coins
     * and item.
     */
    @Override
    void damage(int amount) {
        if (!active) {
            return;
        }
        props[18] -= amount;
        if (props[18] > 0) {
            return;
        }
        props[18] = 0;
        active = false;
        int kind = Math.max(0, Math.min(4, props[15]));
        GameContext.killCounts[kind]++;
        if (props[0] == 97) {
            explode(props[8], props[9], 1);
            explode(props[8] - 60, props[9] + 40, 1);
            explode(props[8] + 60, props[9] - 30, 1);
            SoundManager.getInstance().playSound(19);
        } else if (kind >= 2) {
            explode(props[8], props[9], 1);
            SoundManager.getInstance().playSound(17);
        } else {
            explode(props[8], props[9], 0);
            SoundManager.getInstance().playSound(16);
        }
        PickupActor.dropAll(props[8], props[9], props[21], props[23]);
    }

    @Override
    public void draw(Painter g, int x, int y) {
        if (active) {
            anim.draw(g, x, y);
        }
    }
}
