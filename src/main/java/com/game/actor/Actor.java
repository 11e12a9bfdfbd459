/*
 * Base of everything that lives in GameContext's actor slots, and of the player. An actor keeps
 * its whole data row in props: 0 class, 1 id, 2 flags, 3 state, 4 layer, 5 script, 6 animation,
 * 7 action, 8 x, 9 y (map pixels, the sprite's centre), 10 pattern, 11 speed, 12 fire interval,
 * 13 fire pattern, 14 shot damage, 15 kill kind or value, 16 spawn mode, 17 waits-for id, 18 hp,
 * 19 max hp, 20 pattern parameter, 21 coins dropped, 22 power, 23 item dropped. Flying actors move
 * relative to the screen: each update adds the camera's movement to their y. The class also holds
 * the end-of-stage effects that drawActors runs once the stage is cleared or the player is dead.
 */
package com.game.actor;

import com.android.draw.Painter;
import com.c.f.SoundManager;
import com.engine.anim.AnimationPlayer;
import com.engine.data.GameData;
import com.game.GameContext;

import java.util.Vector;

public abstract class Actor {
    /**
     * Set by updateActors when the stage actor reports a clear. clearAnim stays true while the
     * clear banner is still animating; clearTimer counts frames since the clear and clearStep is
     * 0 while the banner comes in and 1 once it holds.
     */
    public static boolean stageClear;
    public static boolean clearAnim;
    public static int clearStep;
    public static int clearTimer;
    /**
     * Set by updateActors once the player's death explosion has ended, with the death point in
     * screen pixels.
     */
    public static boolean playerDead;
    public static int deathX;
    public static int deathY;
    /**
     * Frame counter of the revive flash, created by the revive grant in paint. Index 1 counts
     * frames; Player.draw shows the flash until it ends and then clears the array.
     */
    public static short[] reviveState;
    public static int reviveAnimationId = 39;
    public static int reviveAction = 5;
    /**
     * Frames since playerDead was raised. The revive offer is made once, 15 frames after the
     * death.
     */
    static int deathTimer;
    static boolean reviveOffered;
    static AnimationPlayer clearPlayer;

    public short[] props;
    /**
     * Index in GameContext.actors, written by addActor.
     */
    public int slot;
    /**
     * False once the actor is done. checkRemove reports it so updateActors frees the slot.
     */
    public boolean active;
    // Script state, filled by GameContext.preScanScript and checkScript. Rows carry no scripts
    // (props[5] is -1), so these stay empty.
    public byte[][] conditions;
    public byte[][] conducts;
    public byte[] conditionData;
    public short conditionOffset;
    public short scriptIndex;
    public boolean scriptRunning;
    public boolean hasDialog;
    public Vector taskIds = new Vector();

    AnimationPlayer anim;
    /**
     * Camera y at the last update, used by followCamera.
     */
    int lastCameraY;
    /**
     * Frames since init or the last setState.
     */
    int timer;

    /**
     * Takes the row as props (the row itself, not a copy), starts the row's animation and action
     * and attaches the row's script.
     */
    public void init(short[] info) {
        props = info;
        active = true;
        anim = new AnimationPlayer(GameData.animations[props[6]]);
        anim.setAction(props[7]);
        lastCameraY = GameContext.cameraY;
        timer = 0;
        GameContext.preScanScript(this);
    }

    public void prepareScript() {
        scriptIndex = 0;
        scriptRunning = false;
        hasDialog = false;
        taskIds.removeAllElements();
    }

    public void update() {
    }

    public void draw(Painter g, int x, int y) {
        anim.draw(g, x, y);
    }

    /**
     * True once the actor is done; updateActors then frees its slot.
     */
    public boolean checkRemove() {
        return !active;
    }

    public boolean hasFlag(int flag) {
        return (props[2] & flag) == flag;
    }

    public void setFlag(int flag) {
        props[2] |= flag;
    }

    public void setState(short state) {
        props[3] = state;
        timer = 0;
    }

    /**
     * Back to full hp and active.
     */
    public void reset() {
        props[18] = props[19];
        active = true;
    }

    public void setPosition(short x, short y) {
        props[8] = x;
        props[9] = y;
    }

    /**
     * Actors have no trigger rectangle, so isNearPlayer measures the distance instead.
     */
    public boolean hasTriggerArea() {
        return false;
    }

    public short[] getTriggerArea() {
        return null;
    }

    /**
     * Takes damage from a shot, the laser or the bomb. Only actors that can be shot override it.
     */
    void damage(int amount) {
    }

    /**
     * True for enemies that player shots, the laser and the bomb can hit.
     */
    boolean isTarget() {
        return false;
    }

    /**
     * Classes 45 to 49 (pickup, shot, special, stage, decor) are kept out of the team lists.
     */
    public static boolean isSpecialClass(int classId) {
        return classId >= 45 && classId <= 49;
    }

    // Moves the actor with the camera so that it keeps its place on the screen.
    final void followCamera() {
        props[9] += (short) (GameContext.cameraY - lastCameraY);
        lastCameraY = GameContext.cameraY;
    }

    final int screenX() {
        return props[8] - GameContext.cameraX;
    }

    final int screenY() {
        return props[9] - GameContext.cameraY;
    }

    /**
     * The current frame's collision box in map pixels: {x, y, w, h}.
     */
    final int[] box() {
        short[] frame = anim.box();
        return new int[]{props[8] + frame[0], props[9] + frame[1], frame[2], frame[3]};
    }

    /**
     * A row for an actor made during play: class, flags, layer 2, no script, the animation and
     * action, map point (x, y), waits for nothing, 1 hp.
     */
    static short[] newRow(int classId, int flags, int animation, int action, int x, int y) {
        short[] info = new short[24];
        info[0] = (short) classId;
        info[2] = (short) flags;
        info[4] = 2;
        info[5] = -1;
        info[6] = (short) animation;
        info[7] = (short) action;
        info[8] = (short) x;
        info[9] = (short) y;
        info[17] = -1;
        info[18] = 1;
        info[19] = 1;
        return info;
    }

    static boolean overlaps(int[] a, int[] b) {
        return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
    }

    /**
     * Spawns effect type at a map point. Types: 0 small explosion, 1 big explosion, 2 hit spark,
     * 3 the player's death.
     */
    static void explode(int x, int y, int type) {
        if (GameContext.effectLayer != null) {
            GameContext.effectLayer.spawn(x - GameContext.cameraX, y - GameContext.cameraY, type, 0, 0);
        }
    }

    /**
     * Advances the clear or death sequence; drawActors calls it only while stageClear or
     * playerDead is set. The clear only animates its banner, because Timers' timer 6 ends the
     * stage. A death waits 15 frames and then offers the revive item once; when no offer can be
     * made the stage is lost at once.
     */
    public static void updateEffects() {
        if (stageClear) {
            if (clearTimer == 0) {
                clearPlayer = new AnimationPlayer(GameData.animations[39]);
                clearPlayer.loop = false;
                // Actions 0 to 3 of animation 39 are the result screen's icons; 4 is the banner.
                clearPlayer.setAction(4);
                SoundManager.getInstance().playSound(27);
            }
            clearTimer++;
            if (clearStep == 0) {
                clearPlayer.update();
                if (clearPlayer.isFinished()) {
                    clearStep = 1;
                    clearAnim = false;
                }
            }
        }
        if (playerDead) {
            if (deathTimer == 0) {
                reviveOffered = false;
            }
            deathTimer++;
            if (deathTimer >= 15 && !reviveOffered) {
                reviveOffered = true;
                if (!GameContext.showPayDialog((byte) 6)) {
                    GameContext.loseStage();
                }
            }
        }
    }

    /**
     * Draws the clear banner at the upper middle of the screen.
     */
    public static void drawEffects(Painter g) {
        if (stageClear && clearPlayer != null) {
            clearPlayer.draw(g, 240, 300);
        }
    }
}
