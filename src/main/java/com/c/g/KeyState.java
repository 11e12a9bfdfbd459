/*
 * Tracks key input as bit masks in static state, one frame at a time. Each update takes the next
 * snapshot from a six-slot ring queue, or the live currentKeys when the queue is empty. It derives
 * this frame's newly pressed and released bits and detects a repeated press of the same mask
 * within a few frames.
 */
package com.c.g;

public final class KeyState {
    private static int previousKeys;
    public static int currentKeys;
    private static int pressed;
    private static int released;
    private static int doubleTap;
    private static int pendingTap;
    private static int frameCount;
    private static int[] queue;
    private static int writeIndex;
    private static int readIndex;

    static {
        queue = new int[6];
    }

    /**
     * Several codes share a bit, for example 2 and 56 both give 2. Unknown codes give 0, so OR-ing
     * them into a mask changes nothing.
     */
    public static int toMask(int keyCode) {
        switch (keyCode) {
            case -1:
                return 524288;
            case 2:
            case 56:
                return 2;
            case 4:
            case 54:
                return 8;
            case 5:
            case 53:
                return 262144;
            case 6:
                return 65536;
            case 7:
                return 131072;
            case 3:
            case 52:
                return 4;
            case 1:
            case 50:
                return 1;
            case 48:
                return 16;
            case 49:
                return 32;
            case 35:
                return 32768;
            case 55:
                return 2048;
            case 42:
                return 16384;
            case 51:
                return 128;
            case 57:
                return 8192;
            default:
                return 0;
        }
    }

    public static void reset() {
        int i;
        previousKeys = 0;
        currentKeys = 0;
        pressed = 0;
        released = 0;
        doubleTap = 0;
        pendingTap = 0;
        frameCount = 0;
        for (i = 0; i < 6; ++i) {
            queue[i] = 0;
        }
        readIndex = 0;
        writeIndex = 0;
    }

    public static void update() {
        int next;
        if (writeIndex == readIndex) {
            next = currentKeys;
        } else {
            next = queue[readIndex];
            // The modulo wraps the read position through slots 0 to 5.
            readIndex = (readIndex + 1) % 6;
        }
        // For example, with previous 0b0101 and next 0b0110, pressed is 0b0010 and released is
        // 0b0001.
        pressed = next & ~previousKeys;
        released = previousKeys & ~next;
        previousKeys = next;
        ++frameCount;
        if (pressed != 0) {
            // A first press sets frameCount to 0. If the same mask is pressed two updates later,
            // frameCount is 2, below 4, so it counts as a double tap.
            if (pendingTap == 0 || frameCount >= 4 || pendingTap != pressed) {
                frameCount = 0;
                doubleTap = 0;
                pendingTap = pressed;
                return;
            }

            // same key pressed again within a few frames
            doubleTap = pressed;
            pendingTap = 0;
            return;
        }

        if (doubleTap == 0) {
            return;
        }

        // A double tap lasts only until the next update with no new press.
        doubleTap = 0;
    }

    /**
     * Clears this frame's pressed keys once every check of the frame has read them.
     */
    public static void clearPressed() {
        pressed = 0;
    }

    public static boolean isEnabled() {
        return false;
    }
}
