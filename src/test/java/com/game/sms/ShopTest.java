/*
 * Checks the shop (screen 20) reached from the briefing's SKIP: choosing planes and wingmen, the
 * emitters' effects, buying items with energy, the bonus pack through billing, and START and BACK.
 * Buy and pack dialogs grow in over several frames, so each test waits until the scale has reached
 * its last step before it taps inside them. Item counts are reset to zero once the shop is open,
 * and each test sets the coins or the billing manager it needs.
 */
package com.game.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.game.GameContext;
import com.game.effect.EffectItem;
import com.game.host.GameHost;
import com.game.host.HostSurfaceView;
import com.game.host.TestBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop: planes, wingmen, emitters, buying items, the bonus pack, start and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
    /** BUY and PACK of the shop's columns, left to right. */
    private static final int[] BUY = {26, 29, 28, 27};
    /**
     * Each column's BUY and PACK element ids in group 4, in the same left-to-right order.
     */
    private static final int[] PACK = {30, 33, 32, 31};

    private GameHost host;
    private StageScreen shop;

    @Before
    public void startToShop() {
        host = new GameHost().start();
        assertTrue(host.waitForScreen(3, 15000));
        host.tapElement(0, 2);
        assertTrue(host.waitForScreen(21, 3000));
        host.tap(43, 320);
        assertTrue(host.waitForScreen(22, 3000));
        host.tapElement(9, 6);
        assertTrue(host.waitForScreen(20, 3000));
        shop = (StageScreen) GameContext.currentScreen;
        // Reset after the shop has opened, so the counts each test checks start from zero.
        GameContext.itemCounts = new int[4];
    }

    @After
    public void closeGame() throws InterruptedException {
        host.close();
    }

    /** Waits until the opened dialog has grown to full size and takes taps. */
    private void waitOpen() {
        // The dialog takes taps only once scaleIndex is on the last entry of scales.
        assertTrue(host.waitFor(() -> shop.scaleIndex == shop.scales.length - 1, 3000));
    }

    /** Opens the buy dialog of column, taps its BUY once and closes it again. */
    private void buy(int column) {
        host.tapElement(4, BUY[column]);
        waitOpen();
        // (240, 488) is the buy dialog's BUY button.
        host.tap(240, 488);
        // (72, 311) is the middle of the buy dialog's close box: the 400 x 260 dialog centred at
        // (240, 400) starts at (40, 270), the box sits at (10, 19) in it and is 45 px wide.
        host.tap(72, 311);
        // pendingBuy returns to -1 once the dialog has closed.
        assertTrue(host.waitFor(() -> shop.pendingBuy == -1, 3000));
    }

    @Test
    public void lockedPlaneCannotStart() {
        // Cards are 4/53, 4/55 and 4/54 from left to right, so 4/55 selects slot 1.
        host.tapElement(4, 55);
        assertEquals(1, shop.selectedSlot);
        host.tapElement(4, 6);
        // START with a locked plane is refused: 1.5 s later the shop is still showing.
        host.waitMs(1500);
        assertEquals(20, GameContext.currentScreenId);
        host.tapElement(4, 54);
        assertEquals(2, shop.selectedSlot);
    }

    @Test
    public void startFadesOutToLoading() throws InterruptedException {
        // Plane 2 is unlocked first so that START is accepted.
        GameContext.heroUnlocked[2] = true;
        host.tapElement(4, 54);
        host.tapElement(4, 6);
        assertTrue(shop.leaving);
        assertTrue(shop.fadeAlpha < 255);
        assertTrue(host.waitForScreen(4, 3000));
        // Screen 4 is the intro, and the chosen plane is stored as selectedHero.
        assertEquals(2, GameContext.selectedHero);
        // The panels close first: the lower one rises from below the screen to meet the upper one.
        assertTrue(host.waitForScreen(30, 10000));
        // The host is stopped, and a new IntroScene is loaded and stepped once by hand to check
        // where its panels start.
        host.stop();
        IntroScene intro = new IntroScene();
        intro.load();
        intro.update();
        assertTrue(intro.falling);
        assertTrue(intro.downY > intro.upImage.getHeight());
        assertTrue(host.waitFor(() -> intro.timer >= 200, 10000));
    }

    @Test
    public void wingmanIsPickedAndCleared() {
        // Wingman cards are 4/47, 4/49 and 4/48 from left to right; 4/46 is NO WING and clears the
        // choice to -1.
        host.tapElement(4, 49);
        assertEquals(1, shop.selectedLevel);
        host.tapElement(4, 46);
        assertEquals(-1, shop.selectedLevel);
        host.tapElement(4, 48);
        assertEquals(2, shop.selectedLevel);
    }

    @Test
    public void emittersPlay() {
        host.waitMs(1500);
        int live = 0;
        // Counts effect items that exist and have not finished.
        for (EffectItem item : GameContext.effectItems) {
            live += item != null && !item.finished ? 1 : 0;
        }
        assertTrue(live > 0);
    }

    @Test
    public void buyingCostsAThousandAndAddsTheColumnsItem() {
        // 4500 energy pays for four buys of 1000 each and leaves 500.
        GameContext.coins = 4500;
        buy(0);
        // Column 0 adds to itemCounts[3], then columns 1, 2 and 3 add to indexes 2, 0 and 1.
        assertArrayEquals(new int[]{0, 0, 0, 1}, GameContext.itemCounts);
        buy(1);
        assertArrayEquals(new int[]{0, 0, 1, 1}, GameContext.itemCounts);
        buy(2);
        assertArrayEquals(new int[]{1, 0, 1, 1}, GameContext.itemCounts);
        buy(3);
        assertArrayEquals(new int[]{1, 1, 1, 1}, GameContext.itemCounts);
        assertEquals(500, GameContext.coins);
    }

    @Test
    public void shortOfEnergyShowsTheToast() {
        // 999 is one short of the 1000 price, so the buy is refused and nothing changes.
        GameContext.coins = 999;
        buy(2);
        assertEquals("能量石不足", ShadowToast.getTextOfLatestToast());
        assertEquals(999, GameContext.coins);
        assertArrayEquals(new int[4], GameContext.itemCounts);
    }

    @Test
    public void bonusPackGoesToBillingWhichGrantsNothing() {
        // The default manager answers every request unpaid (result 2) and keeps the requested item
        // until reset.
        assertTrue(GameContext.payManager instanceof android.pay.PayManagerImpl);
        host.tapElement(4, PACK[0]);
        waitOpen();
        // (240, 549) is the pack dialog's GET button.
        host.tap(240, 549);
        // getItem() back at -1 shows the shop has read the unpaid result and reset the manager.
        assertTrue(host.waitFor(() -> GameContext.payManager.getItem() == -1, 3000));
        assertEquals(0, GameContext.pendingPayItem);
        assertArrayEquals(new int[4], GameContext.itemCounts);
    }

    @Test
    public void paidPackGrantsItsColumnsItem() {
        TestBilling paid = new TestBilling(1);
        GameContext.payManager = paid;
        host.tapElement(4, PACK[1]);
        waitOpen();
        host.tap(240, 549);
        assertTrue(host.waitFor(() -> paid.getItem() == -1 && !paid.requests.isEmpty(), 3000));
        assertEquals(5, (int) paid.requests.get(0));
        // The paid pack of the second column grants three of itemCounts[2].
        assertArrayEquals(new int[]{0, 0, 3, 0}, GameContext.itemCounts);
    }

    @Test
    public void backReturnsToTheLevelList() {
        // Element 4/5 is the shop's BACK; 21 is the level list.
        host.tapElement(4, 5);
        assertTrue(host.waitForScreen(21, 3000));
    }
}
