package com.engine.media;

/**
 * A sound clip slot; GameContext only keeps an array of them.
 */
public final class MediaClip {
}
