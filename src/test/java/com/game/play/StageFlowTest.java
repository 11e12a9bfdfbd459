/*
 * Drives whole stages of the game, hosted by Robolectric on a 480 x 800 mdpi screen, and checks
 * the screens they pass through and the score they end with. Each test waits for a screen id
 * within a time limit, then writes GameContext, StageActor or player fields to steer the outcome.
 * The first test follows loading, the intro and play. The next two check the score arithmetic, the
 * stored record and which stage gets unlocked after a clear and after a death. The last one reads
 * pixels of the drawn frame to follow the result rows and medals as they appear.
 */
package com.game.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.c.f.SoundManager;
import com.engine.data.GameData;
import com.engine.map.GameMap;
import com.engine.sprite.Assets;
import com.game.GameContext;
import com.game.actor.Actor;
import com.game.actor.Player;
import com.game.actor.StageActor;
import com.game.host.GameHost;
import com.game.host.HostSurfaceView;
import com.game.sms.IntroScene;
import com.game.sms.LevelScreen;
import com.game.sms.PlayScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageFlowTest extends PlayBase {

    @Test
    public void loadingThenIntroThenPlayWithStageMusic() {
        // Four zero item counts are set before the host starts, so the run begins with none of the
        // four items.
        GameContext.itemCounts = new int[4];
        host = new GameHost().start();
        // Screen 3 is the main menu; loading must reach it before the test switches screens by
        // hand.
        assertTrue(host.waitForScreen(3, 15000));
        // Stage index 2 is chosen first, because screen 4 (the intro) loads whichever stage
        // sceneIndex names.
        GameContext.sceneIndex = 2;
        GameContext.setScreen(4);
        assertTrue(host.waitForScreen(4, 2000));
        assertTrue(GameContext.currentScreen instanceof IntroScene);
        // Screen 30 follows once the intro has loaded the stage, so the map, actors and stage
        // actor exist from here on.
        assertTrue(host.waitForScreen(30, 5000));
        assertNotNull(GameData.sceneActors);
        assertNotNull(GameContext.mapImage);
        assertNotNull(GameContext.stageActor);
        // The camera starts at the bottom of the map, one 800 px screen above the map's end.
        assertEquals(GameMap.height - 800, GameContext.cameraY);
        int startY = GameContext.player.props[9];
        assertTrue(host.waitForScreen(5, 10000));
        // props[9] is the plane's y, and it gets smaller, so the plane has flown up the map during
        // the intro flight.
        assertTrue(GameContext.player.props[9] < startY);
        // The plane's y minus cameraY is its height on screen, and it is still in the lower part
        // of the 800 px view.
        assertTrue(GameContext.player.props[9] - GameContext.cameraY > 500);
        assertEquals(6, SoundManager.getInstance().playingId);
    }

    @Test
    public void clearWinsAfterFiveSecondsThenExitFlightToLevelListWithNextStage() {
        play(0);
        StageActor.status = 1;
        // Status 1 tells the stage actor the stage is won; Actor.stageClear follows within a few
        // frames.
        assertTrue(host.waitFor(() -> Actor.stageClear, 3000));
        host.waitMs(2500);
        // 2.5 s after the clear the play screen is still showing, because the result waits five
        // seconds.
        assertEquals(5, GameContext.screenId);
        // The kill counts, bonus and plane props[18] are written while play runs, so the result
        // adds them to the score.
        System.arraycopy(new int[]{10, 3, 0, 1, 0}, 0, GameContext.killCounts, 0, 5);
        GameContext.bonusScore = 50;
        GameContext.player.props[18] = 75;
        assertTrue(host.waitForScreen(7, 10000));
        assertEquals(1, PlayScene.stageResult);
        // kills 10 x 2 + (3 + 1) x 10, bonus 50, clear 1000, hp bonus 750
        assertEquals(1860, GameContext.score);
        // The stage's first record slot keeps the new score for stage 0.
        assertEquals(1860, GameContext.stageRecords[0][0]);
        // Element 3/5 is the result's BACK/CONTINUE button; screen 31 is the exit flight and 21
        // the level list.
        host.tapElement(3, 5);
        assertTrue(host.waitForScreen(31, 1000));
        assertTrue(host.waitForScreen(21, 5000));
        assertTrue(GameContext.currentScreen instanceof LevelScreen);
        // A clear moves the chosen stage on by one and unlocks it.
        assertEquals(1, GameContext.sceneIndex);
        assertTrue(GameContext.stageUnlocked[1]);
    }

    @Test
    public void deathOffersReviveWhichUnpaidLosesStage() {
        play(0);
        Player plane = GameContext.player;
        // With props[18] at 5, one enemy shot is enough to bring the plane down.
        plane.props[18] = 5;
        // A dynamic enemy shot row, placed at the plane's own x and y (props 8 and 9) so it hits
        // at once.
        short[] bullet = {46, 0, 0x26, 0, 2, -1, 4, 0, plane.props[8], plane.props[9], 1, 0, 0, 0, 0, 0, 0, -1, 1, 1, 0, 0, 7, 0};
        GameContext.createDynamicActor(bullet);
        // Waits for props[3] to reach 7, which the test takes as the plane's death.
        assertTrue(host.waitFor(() -> plane.props[3] == 7, 3000));
        System.arraycopy(new int[]{1, 1, 1, 1, 1}, 0, GameContext.killCounts, 0, 5);
        GameContext.bonusScore = 200;
        assertTrue(host.waitForScreen(7, 5000));
        // The revive offer sends one billing request, for item 6; it is never paid, so the stage
        // is lost.
        assertEquals(java.util.List.of(6), requests);
        assertEquals(0, PlayScene.stageResult);
        // Worked: the first kind scores 1 x 2 and the other four 4 x 10 = 42, plus the 200 bonus;
        // a loss adds no clear bonus and no hp bonus.
        assertEquals(2 + 40 + 200, GameContext.score);
        host.tapElement(3, 5);
        assertTrue(host.waitForScreen(21, 2000));
        // After a loss the stage stays at 0 and stage 1 stays locked.
        assertEquals(0, GameContext.sceneIndex);
        assertFalse(GameContext.stageUnlocked[1]);
    }

    @Test
    public void resultRowsAppearOneByOneAndMedalsFollowScore() {
        play(0);
        StageActor.status = 1;
        // No kills or bonus are set, so the score is the clear bonus plus the hp bonus.
        assertTrue(host.waitForScreen(7, 15000));
        host.waitMs(300);
        // the score row, then the three medals (placed at y 530)
        short[][] areas = {Assets.getRect(3, 10), Assets.getRect(3, 14), Assets.getRect(3, 16), Assets.getRect(3, 15)};
        for (int i = 1; i < 4; i++) {
            areas[i][1] = 530;
        }
        // Right after the result opens the score row has not been drawn yet.
        assertEquals(0, yellow(areas[0]));
        assertEquals(2000, GameContext.score);
        // Polls up to 9 s until the second medal (element 3/16) shows more than 500 yellow pixels,
        // i.e. the medals have reached it.
        assertTrue(host.waitFor(() -> yellow(areas[2]) > 500, 9000));
        host.waitMs(500);
        assertTrue(yellow(areas[0]) > 50);
        // At 2000 points the first two medals light and the third (element 3/15) stays dark.
        assertTrue(yellow(areas[1]) > 500);
        assertEquals(0, yellow(areas[3]));
    }

    /** Pixels of the medals' yellow in the rect. */
    private int yellow(short[] r) {
        int count = 0;
        for (int x = r[0]; x < r[0] + r[2]; x++) {
            for (int y = r[1]; y < r[1] + r[3]; y++) {
                int c = host.pixel(x, y);
                // Counts pixels with red above 200, green above 160 and blue below 120, over x in
                // [r0, r0 + r2) and y in [r1, r1 + r3). Worked: the medals' gold 0xFFFFD24A has
                // red 255, green 210 and blue 74, so it counts; white fails on blue.
                count += (c >> 16 & 255) > 200 && (c >> 8 & 255) > 160 && (c & 255) < 120 ? 1 : 0;
            }
        }
        return count;
    }
}
