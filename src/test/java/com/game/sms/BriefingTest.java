/*
 * Checks the briefing (screen 22) that opens when the first stage card is tapped in the level
 * list. The tests cover the background intro through its phases, the script shown line by line
 * with a fade when the speaker changes, and the three ways out: the end of the script, SKIP and
 * BACK. Every test starts from the same path through the menu and the level list, and it reads the
 * BattleScreen's fields directly.
 */
package com.game.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/**
 * The briefing of the chosen stage: the background's intro, the script lines and both buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BriefingTest {
    private GameHost host;
    private BattleScreen briefing;

    @Before
    public void startToBriefing() {
        host = new GameHost().start();
        assertTrue(host.waitForScreen(3, 15000));
        // Element 0/2 is the menu's START; (43, 320) is the middle of the first stage card (card x
        // 12 + 31).
        host.tapElement(0, 2);
        assertTrue(host.waitForScreen(21, 3000));
        host.tap(43, 320);
        assertTrue(host.waitForScreen(22, 3000));
        briefing = (BattleScreen) GameContext.currentScreen;
    }

    @After
    public void closeGame() throws InterruptedException {
        host.close();
    }

    @Test
    public void backgroundFadesInZoomsAndPans() {
        int width = briefing.taskBackground.getWidth();
        int lastPhase = briefing.phase;
        // Polls every 20 ms, at most 400 times (8 s), until phase 3, checking after each wait that
        // the phase rises by at most one.
        for (int i = 0; i < 400 && briefing.phase < 3; i++) {
            host.waitMs(20);
            assertTrue(briefing.phase == lastPhase || briefing.phase == lastPhase + 1);
            lastPhase = briefing.phase;
        }
        assertEquals(3, briefing.phase);
        assertEquals(255, briefing.alpha);
        // By phase 3 the background has been zoomed to 150 px wider than task_bg.
        assertEquals(width + 150, briefing.scaledBackground.getWidth());
        // Worked: 240 + 14 x 5 = 310 is where the pan leaves the centre.
        assertEquals(240 + 14 * 5, briefing.centerX, 0.01f);
        // 66 + 632 / 2 = 382 is the middle of the viewport 9/2, so the sprite ends in its upper
        // half.
        assertTrue(briefing.spriteY < 66 + 632 / 2);
    }

    @Test
    public void linesFollowAndTheSpeakerChangeFades() {
        // Stage 0 uses script group 0; its first line is the commander's.
        assertEquals(0, briefing.scriptGroup);
        assertEquals("娜塔莎!为了缓解人族的压力", String.join("", briefing.lines));
        for (int i = 0; i < 600 && briefing.scriptLine < 2; i++) {
            host.waitMs(20);
            // The line moves on before its side does, so a side read first belongs to a line read after.
            int side = briefing.talkSide;
            assertTrue(side == 0 || briefing.scriptLine >= 2);
        }
        // Line 2 is the pilot's answer: the commander's side fades before it shows.
        assertEquals(2, briefing.scriptLine);
        assertEquals("是!长官!", String.join("", briefing.lines));
        assertEquals(1, briefing.talkSide);
        // prevSide keeps the commander's side 0 while it fades out.
        assertEquals(0, briefing.prevSide);
        assertTrue(briefing.fading);
        host.waitMs(1500);
        assertFalse(briefing.fading);
        assertEquals(2, briefing.scriptLine);
    }

    @Test
    public void afterTheLastLineTheShopOpens() {
        host.waitMs(300);
        // Jumps to the last line of group 0 after the intro has started, so the next advance ends
        // the script.
        briefing.scriptLine = BattleScreen.script[0].length - 1;
        // Screen 20 is the shop (StageScreen).
        assertTrue(host.waitForScreen(20, 6000));
        assertTrue(briefing.finished);
    }

    @Test
    public void skipOpensTheShop() {
        // Element 9/6 is SKIP and 9/5 is BACK.
        host.tapElement(9, 6);
        assertTrue(host.waitForScreen(20, 3000));
        assertTrue(GameContext.currentScreen instanceof StageScreen);
    }

    @Test
    public void backReturnsToTheLevelList() {
        host.tapElement(9, 5);
        assertTrue(host.waitForScreen(21, 3000));
    }
}
