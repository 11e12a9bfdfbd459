package com.game.play;

import static org.junit.Assert.assertTrue;

import com.game.GameContext;
import com.game.host.GameHost;
import com.game.host.TestBilling;

import org.junit.After;

import java.util.List;

/**
 * Starts the game to its menu and into a stage, and closes it after each test. Billing is a
 * recording stand-in that answers every request unpaid, as the shipped stand-in does.
 */
public abstract class PlayBase {
    protected GameHost host;
    protected final TestBilling billing = new TestBilling(2);
    protected final List<Integer> requests = billing.requests;

    protected void play(int stage) {
        GameContext.itemCounts = new int[4];
        GameContext.coins = 0;
        GameContext.stageUnlocked = new boolean[]{true, false, false, false, false, false, false};
        GameContext.stageRecords = new int[7][2];
        host = new GameHost().start();
        assertTrue(host.waitForScreen(3, 15000));
        GameContext.payManager = billing;
        host.play(stage);
    }

    @After
    public void closeGame() throws InterruptedException {
        if (host != null) {
            host.close();
        }
    }
}
