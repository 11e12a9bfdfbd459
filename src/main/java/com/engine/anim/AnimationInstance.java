package com.engine.anim;

/**
 * Slot type of GameContext.animationInstances; it carries no state of its own.
 */
public final class AnimationInstance {
}
