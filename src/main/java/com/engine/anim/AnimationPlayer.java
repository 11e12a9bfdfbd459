package com.engine.anim;

import com.android.draw.Painter;

/**
 * Plays one action of an animation, one frame per game frame (70 ms).
 */
public final class AnimationPlayer {
    public boolean loop = true;
    public boolean flipX;
    final Animation animation;
    int action;
    int frame;
    boolean finished;

    public AnimationPlayer(Animation animation) {
        this.animation = animation;
    }

    /** Starts the action at frame 0. */
    public void setAction(int action) {
        this.action = action;
        this.frame = 0;
        this.finished = false;
    }

    public void setFrame(int frame) {
        int count = animation.frameCount(action);
        this.frame = frame < count ? frame : count - 1;
        this.finished = false;
    }

    public int getAction() {
        return action;
    }

    public int getFrame() {
        return frame;
    }

    /** Advances one frame; a non-looping action stops on its last frame. */
    public void update() {
        int count = animation.frameCount(action);
        if (frame + 1 < count) {
            frame++;
        } else if (loop) {
            frame = 0;
        } else {
            finished = true;
        }
    }

    /** True once a non-looping action has shown its last frame. */
    public boolean isFinished() {
        return finished;
    }

    public void draw(Painter g, int x, int y) {
        animation.drawFrame(g, action, frame, x, y, flipX);
    }

    /** Collision box {dx, dy, w, h} of the current frame. */
    public short[] box() {
        return animation.frameBox(action, frame);
    }
}
