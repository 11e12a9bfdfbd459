/*
 * Starts the game once and follows it from the logo screen, id 0, to the menu, id 3, checking the
 * screen class at each step. It then waits for the menu music, SoundManager playing id 0, and
 * checks that GameContext is marked initialized.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.c.f.SoundManager;
import com.game.host.GameHost;
import com.game.host.HostSurfaceView;
import com.game.sms.LogoScreen;
import com.game.sms.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void logoThenMenuWithItsMusic() {
        GameHost host = new GameHost().start();
        assertTrue(host.waitForScreen(0, 2000));
        assertTrue(GameContext.currentScreen instanceof LogoScreen);
        assertTrue(host.waitForScreen(3, 10000));
        assertTrue(GameContext.currentScreen instanceof MenuScreen);
        // The music can start some frames after the screen changes, so it gets its own 3 s wait.
        assertTrue(host.waitFor(() -> SoundManager.getInstance().playingId == 0, 3000));
        assertTrue(GameContext.initialized);
    }
}
