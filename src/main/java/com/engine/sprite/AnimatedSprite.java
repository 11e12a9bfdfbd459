package com.engine.sprite;

import com.android.draw.Painter;
import com.engine.anim.Animation;
import com.engine.data.GameData;

/**
 * A layout element drawn with one action of an animation, centred in its bounds. It shows one
 * still frame (setFrame picks it) until play (looping) or reset (once) starts the action; a
 * playing sprite moves one frame each time it is drawn.
 */
public final class AnimatedSprite {
    public Bounds bounds;
    private int animationId = -1;
    private int action;
    private int frame;
    private boolean playing;
    private boolean loop;
    private boolean finished;

    /** The element id of layout group group. */
    public AnimatedSprite(int group, int id) {
        short[] e = Assets.element(group, id);
        bounds = new Bounds(e[0], e[1], e[2], e[3]);
        animationId = e[4];
        action = e[5];
    }

    /** A sprite with no layout element; load gives it the whole screen. */
    public AnimatedSprite() {
    }

    /** Makes the sprite cover the whole 480 x 800 screen, with nothing to draw. */
    public void load() {
        bounds = new Bounds(0, 0, 480, 800);
        animationId = -1;
    }

    public void draw(Painter g) {
        Animation animation = animation();
        if (animation == null) {
            return;
        }
        animation.drawFrame(g, action, frame, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, false);
        if (playing) {
            if (frame + 1 < animation.frameCount(action)) {
                frame++;
            } else if (loop) {
                frame = 0;
            } else {
                playing = false;
                finished = true;
            }
        }
    }

    /** Shows still frame frame of the action (the last one if there are fewer). */
    public void setFrame(int frame) {
        Animation animation = animation();
        int count = animation == null ? 1 : animation.frameCount(action);
        this.frame = frame < count ? frame : count - 1;
    }

    /** Shows action action of another animation, from its first frame, in the same bounds. */
    public void setAnimation(int animationId, int action) {
        this.animationId = animationId;
        this.action = action;
        this.frame = 0;
        this.finished = false;
    }

    /** Plays the action in a loop. */
    public void play() {
        playing = true;
        loop = true;
        finished = false;
    }

    /** Restarts the action from its first frame; unless play made it loop, it plays once. */
    public void reset() {
        frame = 0;
        playing = true;
        finished = false;
    }

    /** True once an action played by reset has shown its last frame. */
    public boolean isFinished() {
        return finished;
    }

    /** True when the sprite has an animation to draw. */
    public boolean isVisible() {
        return animation() != null;
    }

    private Animation animation() {
        Animation[] animations = GameData.animations;
        if (animations == null || animationId < 0 || animationId >= animations.length) {
            return null;
        }
        return animations[animationId];
    }
}
