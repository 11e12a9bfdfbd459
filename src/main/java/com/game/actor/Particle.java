/*
 * A background speck: a short pale streak that falls faster than the ground scrolls, which gives
 * the view some depth. drawActors spawns and reuses up to eight of them.
 */
package com.game.actor;

import com.android.draw.Painter;
import com.c.g.GameUtils;

public final class Particle {
    int x;
    int y;
    int speed;
    int size;
    int color;

    /**
     * Starts the speck at a random x just above the screen.
     */
    public void spawn() {
        x = GameUtils.randomRange(0, 479);
        y = -10;
        speed = GameUtils.randomRange(8, 16);
        size = GameUtils.randomRange(1, 3);
        color = GameUtils.randomBool() ? 0x90FFFFFF : 0x90C8DCFF;
    }

    public void update() {
        y += speed;
    }

    public void draw(Painter g) {
        g.setColor(color);
        g.fillRect(x, y, size, size * 4);
        // The colour's alpha stays on the paint, so it is reset before anything else is drawn.
        g.resetAlpha();
    }

    /**
     * True once the speck has fallen past the bottom of the screen.
     */
    public boolean isFinished() {
        return y > 810;
    }
}
