/*
 * Checks the level list (screen 21): seven stage cards in a row with a 66 px stride, a drag that
 * scrolls them with a flick, limits at both ends, taps on locked and unlocked stages, and BACK.
 * Each test reaches the list from the menu's START. The list's scroll offset is static, and each
 * card's x is the layout x plus that offset, so the tests check positions through the buttons'
 * bounds.
 */
package com.game.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.engine.sprite.Assets;
import com.game.GameContext;
import com.game.host.GameHost;
import com.game.host.HostSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The level list: seven stages, scrolling within its limits, locked and unlocked stages, exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelListTest {
    private GameHost host;
    private LevelScreen list;

    @Before
    public void startToLevelList() {
        host = new GameHost().start();
        assertTrue(host.waitForScreen(3, 15000));
        host.tapElement(0, 2);
        assertTrue(host.waitForScreen(21, 3000));
        list = (LevelScreen) GameContext.currentScreen;
    }

    @After
    public void closeGame() throws InterruptedException {
        host.close();
    }

    /** Taps the middle of stage card i where the list draws it now. */
    private void tapCard(int i) {
        // bounds.getX() already includes the scroll, so + 31 is the middle of the 62 px card
        // wherever it is drawn; y 320 lies inside the card's 170..470 span.
        host.tap(list.levelButtons[i].bounds.getX() + 31, 320);
    }

    @Test
    public void sevenStagesInARow() {
        assertEquals(7, list.levelButtons.length);
        short[] first = Assets.getRect(5, 11);
        for (int i = 0; i < 7; i++) {
            // Cards start at element 5/11's x (12) and sit 66 px apart: 12, 78, 144 and so on.
            assertEquals(first[0] + 66 * i, list.levelButtons[i].bounds.getX());
        }
        assertTrue(list.levelButtons[0].isVisible());
    }

    @Test
    public void dragScrollsAndAFlickKeepsItMoving() {
        // A vertical drag of 150 px shifts the cards' x, so the list scrolls on the finger's y
        // movement.
        host.drag(240, 400, 240, 250);
        host.waitMs(800);
        // The finger moved 150 px; the flick carries the list further.
        assertTrue(LevelScreen.scrollOffset < -150);
        // The flick may not pass -252, the left limit 12 - 66 x 4 reached in the next test.
        assertTrue(LevelScreen.scrollOffset > -252);
        assertEquals(12 + LevelScreen.scrollOffset, list.levelButtons[0].bounds.getX());
        assertEquals(21, GameContext.currentScreenId);
    }

    @Test
    public void scrollingStopsAtBothEnds() {
        // Two 320 px drags push well past the end, so the offset must be clamped.
        host.drag(240, 480, 240, 160);
        host.drag(240, 480, 240, 160);
        host.waitMs(800);
        assertEquals(12 - 66 * 4, LevelScreen.scrollOffset);
        // Worked: card 6 is at 12 + 66 x 6 + (12 - 264) = 156 at the far end.
        assertEquals(12 + 66 * 6 + 12 - 66 * 4, list.levelButtons[6].bounds.getX());
        host.drag(240, 160, 240, 480);
        host.drag(240, 160, 240, 480);
        host.waitMs(800);
        assertEquals(0, LevelScreen.scrollOffset);
        assertEquals(12, list.levelButtons[0].bounds.getX());
    }

    @Test
    public void lockedStageShowsTheToastAndStays() {
        // Stage 3 is locked at the start, so its tap shows the lock toast and the list stays.
        tapCard(3);
        host.waitMs(300);
        assertEquals("关卡尚未开启", ShadowToast.getTextOfLatestToast());
        assertEquals(21, GameContext.currentScreenId);
    }

    @Test
    public void unlockedStageOpensItsBriefing() {
        // Stage index 2 is unlocked by hand so that its card opens the briefing.
        GameContext.stageUnlocked[2] = true;
        tapCard(2);
        assertTrue(host.waitForScreen(22, 3000));
        assertEquals(2, GameContext.sceneIndex);
        assertTrue(GameContext.currentScreen instanceof BattleScreen);
    }

    @Test
    public void releaseOnAnotherCardOpensNothing() {
        // Pressing on card 0's middle (43) and releasing on card 1's (109) opens neither; the
        // horizontal move also leaves the scroll at 0.
        host.drag(43, 320, 109, 320);
        host.waitMs(300);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(21, GameContext.currentScreenId);
        assertEquals(0, LevelScreen.scrollOffset);
    }

    @Test
    public void backReturnsToTheMenu() {
        // Element 5/6 is the list's BACK; screen 3 is the menu.
        host.tapElement(5, 6);
        assertTrue(host.waitForScreen(3, 3000));
    }
}
