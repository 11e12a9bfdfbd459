/*
 * Tests the play screen's controls on stage 0: the item, wingman and gift buttons of layout group
 * 2, and the pause menu with its settings, help and quit. PlayBase's billing answers every request
 * unpaid and records it in requests. A button tapped with no stock left therefore shows up as a
 * request number, with no effect. Whether play is running is judged by scrolling.
 */
package com.game.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.GameContext;
import com.game.actor.Player;
import com.game.host.HostSurfaceView;
import com.game.sms.HelpScene;
import com.game.sms.MenuScene;
import com.game.sms.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HudTest extends PlayBase {

    private boolean scrolling() {
        // Returns whether cameraY moves within 600 ms of the call; false means play is stopped.
        int cameraY = GameContext.cameraY;
        return host.waitFor(() -> GameContext.cameraY != cameraY, 600);
    }

    @Test
    public void itemWingmanAndGiftButtons() {
        play(0);
        Player plane = GameContext.player;
        // One of each item except four of item 1, so each button can be tried with stock and then
        // without.
        GameContext.itemCounts = new int[]{1, 4, 1, 1};
        host.tapElement(2, 10);
        assertTrue(Player.laserActive);
        // Four taps of element 9 use only three of its four items and leave props[22] at 3, so the
        // fourth tap neither raises it nor spends one.
        for (int i = 0; i < 4; i++) {
            host.tapElement(2, 9);
        }
        assertEquals(3, plane.props[22]);
        // hp is lowered to 40 so that element 12 can be seen to refill it to props[19].
        plane.props[18] = 40;
        host.tapElement(2, 12);
        assertEquals(plane.props[19], plane.props[18]);
        host.tapElement(2, 8);
        assertTrue(GameContext.shieldActive);
        assertArrayEquals(new int[]{0, 1, 0, 0}, GameContext.itemCounts);
        // With every count at zero, the four buttons ask billing instead. The unpaid answers leave
        // the counts at zero and record items 4, 3, 5, 2 in tap order.
        GameContext.itemCounts[1] = 0;
        host.tapElement(2, 10);
        host.tapElement(2, 9);
        host.tapElement(2, 12);
        host.tapElement(2, 8);
        host.waitMs(100);
        assertEquals(java.util.List.of(4, 3, 5, 2), requests);
        assertArrayEquals(new int[4], GameContext.itemCounts);

        // Element 11 turns the wingman on; a second tap after a second turns it off, which may
        // take a few frames.
        host.tapElement(2, 11);
        assertTrue(GameContext.helperActive);
        host.waitMs(1000);
        host.tapElement(2, 11);
        assertTrue(host.waitFor(() -> !GameContext.helperActive, 3000));

        // Play stays stopped after the tap at (30, 770). The tap at (240, 570) resumes it, and
        // billing gets item 0 as its fifth request. After (450, 770) play is stopped again, and
        // (132, 236) resumes it with no further request.
        host.tap(30, 770);
        assertFalse(scrolling());
        host.tap(240, 570);
        assertTrue(scrolling());
        assertEquals(0, (int) requests.get(4));
        host.tap(450, 770);
        assertFalse(scrolling());
        host.tap(132, 236);
        assertTrue(scrolling());
        assertEquals(5, requests.size());
    }

    @Test
    public void pauseResumesOpensSettingsAndHelpAndQuits() {
        play(0);
        // The pause button opens screen 6, a MenuScene, and stops the scroll; element 3 of group 1
        // resumes play.
        host.tapElement(2, 5);
        assertTrue(host.waitForScreen(6, 1000));
        assertTrue(GameContext.currentScreen instanceof MenuScene);
        assertFalse(scrolling());
        host.tapElement(1, 3);
        assertTrue(host.waitForScreen(5, 1000));
        assertTrue(scrolling());
        host.tapElement(2, 5);
        assertTrue(host.waitForScreen(6, 1000));
        // Element 6 opens the settings and element 12 of group 7 closes them. Element 5 opens help
        // on page 1, and a tap near the bottom centre returns to the pause screen.
        host.tapElement(1, 6);
        assertTrue(MenuScene.settingsOpen);
        host.tapElement(7, 12);
        assertFalse(MenuScene.settingsOpen);
        host.tapElement(1, 5);
        assertTrue(host.waitForScreen(16, 1000));
        assertEquals(1, HelpScene.helpPage);
        host.tap(240, 760);
        assertTrue(host.waitForScreen(6, 1000));
        // Element 4 opens the quit confirmation and element 3 of group 8 confirms it, leading to
        // the menu.
        host.tapElement(1, 4);
        assertTrue(MenuScene.quitConfirmOpen);
        host.tapElement(8, 3);
        assertTrue(host.waitForScreen(3, 2000));
        assertTrue(GameContext.currentScreen instanceof MenuScreen);
    }
}
