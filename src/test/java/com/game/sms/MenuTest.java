/*
 * Checks the main menu (screen 3) and what its buttons open: the level list, the settings panel
 * and its three toggles, the exit confirm, the about page and help. Settings and exit are states
 * of the menu screen (menuState 2 and 1) rather than new screens, so those tests read
 * MenuScreen.menuState. The settings test also samples frame pixels to see that a toggle's drawing
 * follows its state.
 */
package com.game.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.c.f.SoundManager;
import com.c.f.ToggleStore;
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

/**
 * The main menu and the screens it opens: start, settings, exit, about text and help.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    private GameHost host;

    @Before
    public void startToMenu() {
        host = new GameHost().start();
        assertTrue(host.waitForScreen(3, 15000));
        host.waitMs(200);
    }

    @After
    public void closeGame() throws InterruptedException {
        host.close();
    }

    /** The colour of the frame at the centre of layout element id of group. */
    private int pixelAt(int group, int id) {
        short[] r = Assets.getRect(group, id);
        // Samples the element's horizontal centre, 8 px below its top edge.
        return host.pixel(r[0] + r[2] / 2, r[1] + 8);
    }

    @Test
    public void startOpensTheLevelList() {
        host.tapElement(0, 2);
        assertTrue(host.waitForScreen(21, 3000));
        assertTrue(GameContext.currentScreen instanceof LevelScreen);
    }

    @Test
    public void settingsTogglesShowTheirStateAndBackCloses() {
        host.tapElement(0, 3);
        // Settings is a panel over the menu (menuState 2); the screen id stays 3.
        assertEquals(2, MenuScreen.menuState);
        host.waitFrames(2);
        // The colour of music's ON button while music is on, to compare after turning it off and
        // on.
        int musicOn = pixelAt(7, 13);
        // 7/10, 7/16 and 7/17 are the OFF buttons of the music, sound and option rows; 7/14, 7/15
        // and 7/13 further down are the ON buttons.
        host.tapElement(7, 10);
        host.tapElement(7, 16);
        host.tapElement(7, 17);
        assertFalse(SoundManager.getInstance().musicEnabled);
        assertFalse(SoundManager.getInstance().soundEnabled);
        assertFalse(ToggleStore.getInstance().enabled);
        host.waitFrames(2);
        // With music off, its ON button is drawn differently.
        assertTrue(musicOn != pixelAt(7, 13));
        host.tapElement(7, 14);
        host.tapElement(7, 15);
        host.tapElement(7, 13);
        assertTrue(ToggleStore.getInstance().enabled);
        assertTrue(SoundManager.getInstance().soundEnabled);
        assertTrue(SoundManager.getInstance().musicEnabled);
        host.waitFrames(2);
        assertEquals(musicOn, pixelAt(7, 13));
        // Element 7/12 is the panel's OK/BACK; it closes settings back to menuState 0.
        host.tapElement(7, 12);
        assertEquals(0, MenuScreen.menuState);
        assertEquals(3, GameContext.currentScreenId);
    }

    @Test
    public void buttonsActOnTheirEdgesAndNotInTheGaps() {
        // y 410 and y 570 fall in the gaps between START (330..400) and ABOUT (420..480), and
        // between HELP (500..560) and SETTINGS (580..640).
        host.tap(240, 410);
        host.tap(240, 570);
        host.waitMs(200);
        assertEquals(0, MenuScreen.menuState);
        assertEquals(3, GameContext.currentScreenId);
        // (120, 400) is START's bottom-left corner (x 120, y 330 + 70), so a button's edges still
        // count as inside.
        host.tap(120, 400);
        assertTrue(host.waitForScreen(21, 3000));
    }

    @Test
    public void exitNoReturnsToTheMenu() {
        host.tapElement(0, 4);
        // EXIT opens the confirm dialog as menuState 1; 8/4 is its NO and 8/3 its YES.
        assertEquals(1, MenuScreen.menuState);
        host.tapElement(8, 4);
        assertEquals(0, MenuScreen.menuState);
        host.waitMs(200);
        assertEquals(3, GameContext.currentScreenId);
        assertTrue(GameContext.running);
    }

    @Test
    public void exitYesEndsTheGame() {
        host.tapElement(0, 4);
        // The tap on YES ends the game with exit status 0, and running turns false.
        assertEquals(0, GameHost.exitStatusOf(() -> host.tapElement(8, 3)));
        assertFalse(GameContext.running);
    }

    @Test
    public void aboutTextAndItsButtonBack() {
        host.tapElement(0, 6);
        // Element 0/6 is ABOUT and opens screen 15 (HomeScene); 6/5 is that page's BACK.
        assertTrue(host.waitForScreen(15, 3000));
        assertTrue(GameContext.currentScreen instanceof HomeScene);
        host.tapElement(6, 5);
        assertTrue(host.waitForScreen(3, 3000));
    }

    @Test
    public void helpPageAndItsBack() {
        host.tapElement(0, 5);
        // Element 0/5 is HELP and opens screen 16 (HelpScene) on page 0.
        assertTrue(host.waitForScreen(16, 3000));
        assertTrue(GameContext.currentScreen instanceof HelpScene);
        assertEquals(0, HelpScene.helpPage);
        host.waitMs(200);
        host.tapElement(6, 5);
        assertTrue(host.waitForScreen(3, 3000));
    }
}
