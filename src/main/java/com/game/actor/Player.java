/*
 * The player's plane. GameContext.onTouchMove moves it with the finger; update keeps it on the
 * screen while the camera scrolls, banks it by the face direction that update derives from the
 * drag, and fires a volley every props[12] frames. props[22] is the power level 0 to 3, which
 * decides the volley. States: 0 hurt and 1 protected (both blink and take no hits, for 12 and 40
 * frames), 3 flying, 5 the scripted intro and exit flight (move only), 7 exploding. The items
 * (laser, bomb, heal, power, shield) keep their state in statics because drawActors and the touch
 * handler reach them through the class.
 */
package com.game.actor;

import com.android.draw.Painter;
import com.c.f.SoundManager;
import com.engine.anim.AnimationPlayer;
import com.engine.data.GameData;
import com.game.GameContext;

public final class Player extends Actor {
    public static boolean bombActive;
    public static boolean healActive;
    public static boolean laserActive;
    public static boolean powerActive;
    /**
     * Frames the laser has burned. It stops at 60.
     */
    public static int laserTimer;
    static int bombTimer;
    static int healTimer;
    static int powerTimer;
    static AnimationPlayer bombPlayer;
    static AnimationPlayer healPlayer;
    static AnimationPlayer laserPlayer;
    static AnimationPlayer shieldPlayer;
    static AnimationPlayer glowPlayer;
    static AnimationPlayer flashPlayer;
    AnimationPlayer shadowPlayer;
    AnimationPlayer explosionPlayer;
    /**
     * Directions as GameContext.update computes them from the drag: 0 right, 1 down-right,
     * 2 down, 3 down-left, 4 left, 5 up-left, 6 up, 7 up-right, 8 none.
     */
    int moveDirection = 8;
    int faceDirection = 8;
    int moveSpeedX;
    int moveSpeedY;
    int fireTimer;

    /**
     * Works on a copy of the hero row, so hp and power changes do not leak into the scene data.
     */
    @Override
    public void init(short[] info) {
        short[] copy = new short[info.length];
        System.arraycopy(info, 0, copy, 0, info.length);
        super.init(copy);
        props[3] = 5;
        shadowPlayer = new AnimationPlayer(GameData.animations[12]);
        shadowPlayer.setAction(4);
        shieldPlayer = new AnimationPlayer(GameData.animations[12]);
        shieldPlayer.setAction(0);
        deathTimer = 0;
        reviveOffered = false;
        reviveState = null;
        laserTimer = 0;
    }

    public void setMoveDirection(int direction) {
        moveDirection = direction;
    }

    public void setFaceDirection(int direction) {
        faceDirection = direction;
    }

    public void setMoveSpeed(int speedX, int speedY) {
        moveSpeedX = speedX;
        moveSpeedY = speedY;
    }

    public void setDirection(short direction) {
        faceDirection = direction;
    }

    /**
     * Moves by the steps along the move direction. Direction 8 (none) flies forward, that is up,
     * which is how the intro and the exit flight use it.
     */
    public void move(int stepX, int stepY) {
        switch (moveDirection) {
            case 0:
                props[8] += stepX;
                break;
            case 1:
                props[8] += stepX;
                props[9] += stepY;
                break;
            case 2:
                props[9] += stepY;
                break;
            case 3:
                props[8] -= stepX;
                props[9] += stepY;
                break;
            case 4:
                props[8] -= stepX;
                break;
            case 5:
                props[8] -= stepX;
                props[9] -= stepY;
                break;
            case 7:
                props[8] += stepX;
                props[9] -= stepY;
                break;
            default:
                props[9] -= stepY;
                break;
        }
    }

    @Override
    public void update() {
        timer++;
        anim.update();
        shieldPlayer.update();
        switch (props[3]) {
            case 5:
                // The intro and exit move the plane themselves; the camera does not carry it.
                lastCameraY = GameContext.cameraY;
                return;
            case 7:
                followCamera();
                explosionPlayer.update();
                return;
            default:
                break;
        }
        followCamera();
        keepOnScreen();
        // Bank by the side the finger moves to.
        int action = 0;
        int direction = faceDirection != 8 ? faceDirection : moveDirection;
        if (direction == 3 || direction == 4 || direction == 5) {
            action = 1;
        } else if (direction == 0 || direction == 1 || direction == 7) {
            action = 2;
        }
        if (anim.getAction() != action) {
            anim.setAction(action);
        }
        if ((props[3] == 0 && timer >= 12) || (props[3] == 1 && timer >= 40)) {
            setState((short) 3);
        }
        updateItems();
        if (!stageClear && GameContext.screenId == 5 && ++fireTimer >= Math.max(1, props[12])) {
            fireTimer = 0;
            fire();
        }
    }

    private void keepOnScreen() {
        if (props[8] - GameContext.cameraX > 465) {
            props[8] = (short) (GameContext.cameraX + 465);
        }
        if (props[8] - GameContext.cameraX < 15) {
            props[8] = (short) (GameContext.cameraX + 15);
        }
        if (props[9] - GameContext.cameraY > 785) {
            props[9] = (short) (GameContext.cameraY + 785);
        }
        if (props[9] - GameContext.cameraY < 15) {
            props[9] = (short) (GameContext.cameraY + 15);
        }
    }

    /**
     * One volley by power level: 0 one bullet, 1 two side by side, 2 three in a fan, 3 the fan
     * plus two wide ones. Each bullet does props[14] damage.
     */
    private void fire() {
        int x = props[8];
        int y = props[9] - 40;
        int power = props[22];
        int damage = props[14];
        switch (power) {
            case 0:
                ShotActor.fire(3, 0, x, y, 0, -24, damage, false);
                break;
            case 1:
                ShotActor.fire(3, 1, x - 10, y, 0, -24, damage, false);
                ShotActor.fire(3, 1, x + 10, y, 0, -24, damage, false);
                break;
            case 2:
                ShotActor.fire(3, 2, x, y, 0, -24, damage, false);
                ShotActor.fire(3, 2, x - 12, y + 6, -3, -23, damage, false);
                ShotActor.fire(3, 2, x + 12, y + 6, 3, -23, damage, false);
                break;
            default:
                ShotActor.fire(3, 3, x, y, 0, -24, damage, false);
                ShotActor.fire(3, 3, x - 12, y + 6, -3, -23, damage, false);
                ShotActor.fire(3, 3, x + 12, y + 6, 3, -23, damage, false);
                ShotActor.fire(3, 3, x - 24, y + 12, -6, -22, damage, false);
                ShotActor.fire(3, 3, x + 24, y + 12, 6, -22, damage, false);
                break;
        }
        SoundManager.getInstance().playSound(21 + Math.min(power, 3));
    }

    // Runs the item timers once per frame: shield time, laser burn and damage, bomb, heal and the
    // power-up glow.
    private void updateItems() {
        if (GameContext.shieldActive && --GameContext.shieldTime <= 0) {
            GameContext.shieldTime = 0;
            GameContext.shieldActive = false;
        }
        if (laserActive) {
            // The beam covers the plane's column from its nose to the top of the screen and does
            // 2 damage a frame to every target it touches.
            int[] beam = {props[8] - 28, GameContext.cameraY, 56, props[9] - 50 - GameContext.cameraY};
            hitTargets(beam, 2);
            if (++laserTimer >= 60) {
                laserActive = false;
            }
        }
        if (bombActive && ++bombTimer >= 24) {
            bombActive = false;
        }
        if (healActive && ++healTimer >= 30) {
            healActive = false;
        }
        if (powerActive && ++powerTimer >= 14) {
            powerActive = false;
        }
        if (reviveState != null && ++reviveState[1] >= 12) {
            reviveState = null;
        }
    }

    // Damages every target whose box meets the area (map pixels).
    static void hitTargets(int[] area, int amount) {
        for (int slot = 0; slot < GameContext.actors.length; slot++) {
            Actor actor = GameContext.actors[slot];
            if (actor != null && actor.active && actor.isTarget() && overlaps(area, actor.box())) {
                actor.damage(amount);
            }
        }
    }

    /**
     * The plane's hit box: the middle half of the frame.
     */
    int[] hitBox() {
        short[] frame = anim.box();
        return new int[]{props[8] + frame[0] / 2, props[9] + frame[1] / 2, frame[2] / 2, frame[3] / 2};
    }

    /**
     * True while enemy fire and contact can hurt the plane: only in state 3, not after a clear.
     */
    boolean canBeHit() {
        return props[3] == 3 && !stageClear && !playerDead;
    }

    /**
     * Takes damage from enemy fire or contact. The shield blocks it. Otherwise the hurt flash
     * starts and the plane blinks for 12 frames; at 0 hp it explodes.
     */
    void hurt(int amount) {
        if (!canBeHit()) {
            return;
        }
        if (GameContext.shieldActive) {
            return;
        }
        props[18] -= amount;
        GameContext.startHurtFlash();
        if (props[18] <= 0) {
            props[18] = 0;
            setState((short) 7);
            explosionPlayer = new AnimationPlayer(GameData.animations[5]);
            explosionPlayer.loop = false;
            explosionPlayer.setAction(1);
            laserActive = false;
            explode(props[8], props[9], 3);
            SoundManager.getInstance().playSound(18);
        } else {
            setState((short) 0);
        }
    }

    /**
     * Reports the end of the death explosion once: updateActors then sets flag 1024 and raises
     * playerDead.
     */
    @Override
    public boolean checkRemove() {
        return props[3] == 7 && timer >= 16 && !hasFlag(1024);
    }

    /**
     * Revives the plane after the revive item was granted (paint sets hp and state 1 around this
     * call): clears the death, and a bomb clears the screen.
     */
    @Override
    public void reset() {
        props[2] &= ~1024;
        active = true;
        playerDead = false;
        deathTimer = 0;
        reviveOffered = false;
        explosionPlayer = null;
        anim.setAction(0);
        flashPlayer = new AnimationPlayer(GameData.animations[reviveAnimationId]);
        flashPlayer.loop = false;
        flashPlayer.setAction(reviveAction);
        startBomb();
    }

    @Override
    public void draw(Painter g, int x, int y) {
        if (props[3] == 7) {
            if (explosionPlayer != null && !hasFlag(1024)) {
                explosionPlayer.draw(g, x, y);
            }
            return;
        }
        anim.draw(g, x, y);
        if (GameContext.shieldActive) {
            shieldPlayer.draw(g, x, y);
        }
        if (powerActive && glowPlayer != null) {
            glowPlayer.draw(g, x, y);
            glowPlayer.update();
        }
        if (reviveState != null && flashPlayer != null) {
            flashPlayer.draw(g, x, y);
            flashPlayer.update();
        }
    }

    /**
     * A faint shadow below and to the right of the plane.
     */
    public void drawShadow(Painter g, int x, int y) {
        if (props[3] == 7) {
            return;
        }
        g.setAlpha(90);
        shadowPlayer.draw(g, x + 20, y + 40);
        g.resetAlpha();
    }

    /**
     * Raises the power level by one (up to 3) with a short glow.
     */
    public void powerUp() {
        if (props[22] < 3) {
            props[22]++;
        }
        powerActive = true;
        powerTimer = 0;
        glowPlayer = new AnimationPlayer(GameData.animations[12]);
        glowPlayer.loop = false;
        glowPlayer.setAction(5);
        SoundManager.getInstance().playSound(29);
    }

    /**
     * Starts a 60-frame laser from the plane's nose to the top of the screen.
     */
    public void startLaser() {
        laserActive = true;
        laserTimer = 0;
        laserPlayer = new AnimationPlayer(GameData.animations[12]);
        laserPlayer.setAction(3);
        SoundManager.getInstance().playSound(24);
    }

    public void updateLaser() {
        if (laserPlayer != null) {
            laserPlayer.update();
        }
    }

    /**
     * Stacks 100-pixel beam segments from the nose up past the top of the screen.
     */
    public void drawLaser(Painter g) {
        if (!laserActive || laserPlayer == null) {
            return;
        }
        int x = props[8] - GameContext.cameraX;
        for (int y = props[9] - GameContext.cameraY - 100; y > -50; y -= 100) {
            laserPlayer.draw(g, x, y);
        }
    }

    /**
     * Starts the heal ring. The plane blinks (state 1) while the ring shows.
     */
    public static void startHeal() {
        healActive = true;
        healTimer = 0;
        healPlayer = new AnimationPlayer(GameData.animations[12]);
        healPlayer.loop = false;
        healPlayer.setAction(1);
        if (GameContext.player != null && GameContext.player.props[3] == 3) {
            GameContext.player.setState((short) 1);
        }
    }

    public static void drawHeal(Painter g) {
        Player plane = GameContext.player;
        if (healPlayer != null && plane != null) {
            healPlayer.draw(g, plane.props[8] - GameContext.cameraX, plane.props[9] - GameContext.cameraY);
            healPlayer.update();
        }
    }

    /**
     * The bomb wipes every enemy bullet off the screen and does 20 damage to every target on it.
     */
    static void startBomb() {
        bombActive = true;
        bombTimer = 0;
        bombPlayer = new AnimationPlayer(GameData.animations[12]);
        bombPlayer.loop = false;
        bombPlayer.setAction(2);
        for (int slot = 0; slot < GameContext.actors.length; slot++) {
            Actor actor = GameContext.actors[slot];
            if (actor instanceof ShotActor && actor.hasFlag(0x20) && ((ShotActor) actor).isBullet()) {
                actor.active = false;
            }
        }
        hitTargets(new int[]{GameContext.cameraX, GameContext.cameraY, 480, 800}, 20);
        SoundManager.getInstance().playSound(25);
    }

    public static void updateBomb() {
        if (bombPlayer != null) {
            bombPlayer.update();
        }
    }

    public static void drawBomb(Painter g) {
        Player plane = GameContext.player;
        if (bombPlayer != null && plane != null) {
            bombPlayer.draw(g, plane.props[8] - GameContext.cameraX, plane.props[9] - GameContext.cameraY);
        }
    }
}
