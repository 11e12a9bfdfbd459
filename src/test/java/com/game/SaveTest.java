/*
 * Checks that progress kept in GameContext's static fields survives a restart of the game. Each
 * test resets those fields to a new process's values and starts GameHost to the menu, screen 3. It
 * then changes progress through play, SaveManager or billing, closes the host, starts it again and
 * reads the fields back. Since a restart resets the fields before starting, any value that comes
 * back must have been loaded from what the game saved. closeGame closes the host after each test,
 * including the one a restart leaves open.
 */
package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.engine.save.SaveManager;
import com.game.host.GameHost;
import com.game.host.HostSurfaceView;
import com.game.host.TestBilling;
import com.game.actor.StageActor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {
    private GameHost host;

    /**
     * Starts the app with GameContext at the values a new process starts with.
     */
    private void startToMenu() {
        // Overwriting every field before start means a non-default value read after a restart can
        // only have come from what the game loaded, not from what a test set earlier.
        GameContext.stageUnlocked = new boolean[]{true, false, false, false, false, false, false};
        GameContext.heroUnlocked = new boolean[]{true, false, false};
        GameContext.stageRecords = new int[7][2];
        GameContext.itemCounts = new int[4];
        GameContext.coins = 0;
        host = new GameHost().start();
        // Screen 3 is the menu, and the 15 s bound covers the logo screen shown before it.
        assertTrue(host.waitForScreen(3, 15000));
    }

    private void restart() throws InterruptedException {
        // The old host is closed first so its frame loop stops and its surface goes before a new
        // activity and game are built.
        host.close();
        startToMenu();
    }

    @After
    public void closeGame() throws InterruptedException {
        host.close();
    }

    @Test
    public void firstStartIsFreshGame() {
        startToMenu();
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, false}, GameContext.stageUnlocked);
        assertArrayEquals(new boolean[]{true, false, false}, GameContext.heroUnlocked);
        assertEquals(0, GameContext.stageRecords[0][0]);
    }

    @Test
    public void clearedStageUnlocksNextAfterRestart() throws InterruptedException {
        startToMenu();
        host.play(2);
        // Setting StageActor.status to 1 during stage 2 ends it as cleared. Waiting for screen 7
        // lets the game finish that ending, and its save, before the restart.
        StageActor.status = 1;
        assertTrue(host.waitForScreen(7, 15000));
        restart();
        // Clearing index 2 unlocks index 3 only, so index 4 must still be locked after the reload.
        assertTrue(GameContext.stageUnlocked[3]);
        assertFalse(GameContext.stageUnlocked[4]);
    }

    @Test
    public void stageKeepsItsTwoBestScores() throws InterruptedException {
        startToMenu();
        // addScore returns the place a score takes among the stage's two best, or -1 for none.
        // 1000 goes first into an empty table, 2000 then goes first ahead of it, 1500 goes second
        // behind 2000, and 500 beats neither 2000 nor 1500.
        assertEquals(0, SaveManager.addScore(1000, 1));
        assertEquals(0, SaveManager.addScore(2000, 1));
        assertEquals(1, SaveManager.addScore(1500, 1));
        assertEquals(-1, SaveManager.addScore(500, 1));
        // saveScores is called before the restart so the reloaded table can be compared with
        // {2000, 1500}.
        SaveManager.saveScores();
        restart();
        assertArrayEquals(new int[]{2000, 1500}, GameContext.stageRecords[1]);
    }

    @Test
    public void quitFromPauseSavesProgress() throws InterruptedException {
        startToMenu();
        host.play(0);
        // The coins are set during play. The pause button then opens screen 6, element 4 of group
        // 1 asks to quit, and element 3 of group 8 confirms. Getting 4321 back after the restart
        // shows that this path saves.
        GameContext.coins = 4321;
        host.tapElement(2, 5);
        assertTrue(host.waitForScreen(6, 3000));
        host.tapElement(1, 4);
        host.tapElement(8, 3);
        assertTrue(host.waitForScreen(3, 3000));
        restart();
        assertEquals(4321, GameContext.coins);
    }

    @Test
    public void paidGrantIsSavedAtOnce() throws InterruptedException {
        startToMenu();
        // The coins and hero 2 are set in memory only. answered(3) reports item 3 as paid without
        // any request, and installing the billing lets the running frame loop find it.
        GameContext.coins = 3000;
        GameContext.heroUnlocked[2] = true;
        TestBilling billing = new TestBilling(1).answered(3);
        GameContext.payManager = billing;
        // The frame loop resets the billing once it has granted and saved the item.
        assertTrue(host.waitFor(() -> billing.getResult() == 0, 5000));
        restart();
        // Item 3's grant shows as 8 in itemCounts[1], and the unchanged coins and hero show that
        // its save also wrote the fields set just before it.
        assertEquals(8, GameContext.itemCounts[1]);
        assertEquals(3000, GameContext.coins);
        assertTrue(GameContext.heroUnlocked[2]);
    }
}
