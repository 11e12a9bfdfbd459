/*
 * Robolectric tests that start the game on screen 3 before each test and close it after, then
 * check that music and sound settings follow screen changes, settings taps, a boss appearance,
 * hardware keys and activity lifecycle events. musicPlaying and most assertions read the
 * SoundManager singleton, so each test depends on the setup leaving it at the menu's track.
 */
package com.c.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.c.g.KeyState;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundAndLifecycleTest {
    private GameHost host;

    @Before
    public void startToMenu() {
        host = new GameHost().start();
        // Setup fails here if screen 3 is not reached, so no test runs from a half-started game.
        assertTrue(host.waitForScreen(3, 15000));
        host.waitMs(200);
    }

    @After
    public void closeGame() throws InterruptedException {
        host.close();
    }

    private static boolean musicPlaying() {
        // A null player counts as silent, so the check never throws before any music exists.
        return SoundManager.getInstance().player != null && SoundManager.getInstance().player.isPlaying();
    }

    @Test
    public void musicFollowsScreensAndSettings() {
        SoundManager sound = SoundManager.getInstance();
        assertEquals(0, sound.playingId);
        assertTrue(musicPlaying());
        // As the assertions show, tap 7,10 turns music off and stops it, 7,13 restarts track 0,
        // and 7,16 turns sound effects off without touching music.
        host.tapElement(0, 3);
        host.tapElement(7, 10);
        assertFalse(sound.musicEnabled);
        assertFalse(musicPlaying());
        host.tapElement(7, 13);
        assertTrue(musicPlaying());
        assertEquals(0, sound.playingId);
        host.tapElement(7, 16);
        assertFalse(sound.soundEnabled);
        assertTrue(musicPlaying());
        host.tapElement(7, 12);
        host.tapElement(0, 2);
        assertTrue(host.waitForScreen(21, 3000));
        // Entering screen 21 switches the track to id 1.
        assertEquals(1, sound.playingId);
    }

    @Test
    public void missingSoundFilesPlayNothing() throws InterruptedException {
        SoundManager sound = SoundManager.getInstance();
        // Loading runs on a daemon thread joined with a time limit, so a hang fails the isAlive
        // assertion instead of blocking the run or the JVM exit.
        Thread load = new Thread(() -> {
            new SoundEntry(sound, sound, 40, (byte) 1, "sound/none.ogg");
            SoundEntry music = new SoundEntry(sound, sound, 41, (byte) 0, "sound/none.ogg");
            sound.sounds.put(music.key, music);
            sound.playSound(41);
        });
        load.setDaemon(true);
        load.start();
        load.join(5000);
        assertFalse(load.isAlive());
        assertFalse(musicPlaying());
        // A missing file must not stop later music from playing.
        sound.playSound(0);
        assertTrue(musicPlaying());
    }

    @Test
    public void stageMusicPausesForTheBoss() {
        host.play(3);
        // For stage 3 the playing track id is 7.
        assertEquals(3 + 4, SoundManager.getInstance().playingId);
        assertTrue(musicPlaying());
        // Moving the camera up brings the boss in, and its appearance stops the music.
        GameContext.cameraY = 100;
        host.waitMs(500);
        assertNotNull(GameContext.bossActor);
        assertFalse(musicPlaying());
    }

    @Test
    public void keysReachVolumeAndKeyState() {
        AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 5 so the raise shows as a value above 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        host.key("VOLUME_UP");
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 5);
        host.activity.onKeyDown(android.view.KeyEvent.KEYCODE_2,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_2));
        // Key 2 down sets exactly its mask and key up clears all keys.
        assertEquals(KeyState.toMask('2'), KeyState.currentKeys);
        host.activity.onKeyUp(android.view.KeyEvent.KEYCODE_2,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_2));
        assertEquals(0, KeyState.currentKeys);
    }

    @Test
    public void pauseAndResumeKeepTheScreen() {
        host.tapElement(0, 2);
        assertTrue(host.waitForScreen(21, 3000));
        // Pause stops the loop and the music; resume must restart the thread on the same screen.
        host.lifecycle("pause");
        assertFalse(GameContext.running);
        assertFalse(musicPlaying());
        host.lifecycle("resume");
        host.waitMs(300);
        assertTrue(GameContext.gameThread.isAlive());
        assertEquals(21, GameContext.currentScreenId);
        assertTrue(musicPlaying());
    }

    @Test
    public void destroyEndsTheGame() {
        // Pause, stop and destroy in that order must end with exit status 0.
        assertEquals(0, GameHost.exitStatusOf(() -> host.controller.pause().stop().destroy()));
        assertFalse(GameContext.running);
    }
}
