/*
 * Plays stage 0 through touches. The plane's own fire kills the first wave, a drag collects a
 * coin, and drags to the screen's edges check where the plane stops. Enemy contact then checks
 * that hp falls and that the hp bar is drawn differently. Positions are compared on screen, as
 * props[8] and props[9] minus the camera, and the bar is judged from pixels of the last posted
 * frame.
 */
package com.game.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.engine.sprite.Assets;
import com.game.GameContext;
import com.game.actor.Actor;
import com.game.actor.PickupActor;
import com.game.actor.Player;
import com.game.host.HostSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest extends PlayBase {

    private static int screenX(Actor actor) {
        return actor.props[8] - GameContext.cameraX;
    }

    private static int screenY(Actor actor) {
        return actor.props[9] - GameContext.cameraY;
    }

    /**
     * Returns the first active PickupActor with props[10] 0, or null when there is none.
     */
    private static PickupActor coin() {
        for (Actor actor : GameContext.actors) {
            if (actor instanceof PickupActor && actor.props[10] == 0 && actor.active) {
                return (PickupActor) actor;
            }
        }
        return null;
    }

    @Test
    public void planeFollowsDragFiresKillsCollectsAndGetsHurt() {
        play(0);
        Player plane = GameContext.player;
        int cameraY = GameContext.cameraY;
        // the first wave comes down in front of the plane, which fires by itself
        assertTrue(host.waitFor(() -> GameContext.killCounts[0] > 0, 8000));
        assertTrue(GameContext.cameraY < cameraY - 20);
        PickupActor coin = coin();
        assertNotNull(coin);
        host.drag(screenX(plane), screenY(plane), screenX(coin), screenY(coin) + 20);
        assertTrue(host.waitFor(() -> GameContext.coins > 0, 3000));

        // Dragging the full height down and the full width left pins the plane at its lower-left
        // limit, 15 px from the left and about 785 from the top.
        host.drag(240, 10, 240, 795);
        host.drag(470, 400, 10, 400);
        assertEquals(15, screenX(plane));
        // a touch between the camera's scroll and the plane's update can leave it one scroll step higher
        assertEquals(785, screenY(plane), 3);
        host.drag(10, 400, 470, 400);
        host.drag(240, 795, 240, 10);
        // 465 is 15 px from the right edge of the 480 px screen, matching the 15 on the left.
        assertEquals(465, screenX(plane));
        // the camera scrolls 6 px after the plane has kept its place in a frame
        assertEquals(18, screenY(plane), 3);

        short[] bar = Assets.getRect(2, 7);
        // The probe pixel sits 95% along the bar rect, at half its height. After the damage its
        // colour must differ, so the drawn bar has shrunk past that point.
        int barX = bar[0] + bar[2] * 95 / 100;
        int barY = bar[1] + bar[3] / 2;
        int full = host.pixel(barX, barY);
        int hp = plane.props[18];
        short[] bullet = {46, 0, 0x26, 0, 2, -1, 4, 0, plane.props[8], plane.props[9], 1, 0, 0, 0, 0, 0, 0, -1, 1, 1, 0, 0, 7, 0};
        GameContext.createDynamicActor(bullet);
        assertTrue(host.waitFor(() -> plane.props[18] == hp - 7, 3000));
        assertTrue(GameContext.hurtFlash);
        host.waitMs(1200);
        // A class 3 actor with power 10 rams the plane, taking hp to 17 below the start after the
        // earlier 7.
        short[] fighter = {3, 0, 0x26, 0, 2, -1, 46, 0, plane.props[8], plane.props[9], 0, 0, 0, 0, 0, 0, 0, -1, 50, 50, 0, 0, 10, 0};
        GameContext.createDynamicActor(fighter);
        assertTrue(host.waitFor(() -> plane.props[18] == hp - 17, 3000));
        // Two more posted frames make sure the bitmap shows the lowered hp.
        host.waitFrames(2);
        assertNotEquals(full, host.pixel(barX, barY));
        // A filled particles[0] shows that particles have been spawned by this point.
        assertNotNull(GameContext.particles[0]);
    }
}
