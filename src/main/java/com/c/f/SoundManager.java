/*
 * Plays the game's music and sound effects through one shared instance, created on first request.
 * The constructor registers every sound by id in a table: type 0 entries are music tracks, opened
 * on demand by a single looping MediaPlayer, and type 1 entries are short effects preloaded into a
 * SoundPool. playSound looks an id up and sends it down the music or effect path, gated by the
 * enable flags and scaled by the volume fields. playingId remembers the last requested track so
 * that asking for it again does not restart it. disableMusic, pauseMusic and resumeMusic act only
 * on the current player.
 */
package com.c.f;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.android.activity.GameActivity;

import java.util.Hashtable;

public final class SoundManager {
    /**
     * The first call runs the constructor, which loads every effect asset before returning.
     */
    public static SoundManager getInstance() {
        return instance == null ? (instance = new SoundManager()) : instance;
    }

    SoundPool soundPool;
    /**
     * Maps the decimal id string to its SoundEntry; it is a raw Hashtable, so reads are cast back
     * to SoundEntry.
     */
    Hashtable sounds;
    /**
     * The one music player in use, or null when no track is open.
     */
    MediaPlayer player;
    public int pendingId = -1;
    public float sfxVolume = 1.0f;
    public float musicVolume = 1.0f;
    public boolean musicEnabled = true;
    public boolean soundEnabled = true;
    private static SoundManager instance;
    /**
     * Id of the last requested music track, starting at -1; it is set even when music is off.
     */
    public int playingId = -1;

    private SoundManager() {
        sounds = new Hashtable();
        // Up to 10 streams at once.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);

        // The pool must already exist here, because each type 1 entry loads into
        // soundManager.soundPool inside its constructor.
        try {
            SoundEntry soundentry = new SoundEntry(this, this, 0, (byte) 0, "sound/menu.MP3");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 1, (byte) 0, "sound/menu0.ogg");
            sounds.put(soundentry.key, soundentry);

            soundentry = new SoundEntry(this, this, 4, (byte) 0, "sound/bg0.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 5, (byte) 0, "sound/bg1.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 6, (byte) 0, "sound/bg2.MP3");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 7, (byte) 0, "sound/bg3.ogg");
            sounds.put(soundentry.key, soundentry);

            // Ids 8 to 10 reuse the files of ids 5, 6 and 4. Music entries only store the path, so
            // the reuse costs nothing until played.
            soundentry = new SoundEntry(this, this, 8, (byte) 0, "sound/bg1.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 9, (byte) 0, "sound/bg2.MP3");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 10, (byte) 0, "sound/bg0.ogg");
            sounds.put(soundentry.key, soundentry);



            // From here on, entries are effects loaded into the pool at once. Ids 11 and 12, and
            // ids 16 and 19, load the same file twice, each into its own pool slot.
            soundentry = new SoundEntry(this, this, 11, (byte) 1, "sound/xuanze0.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 12, (byte) 1, "sound/xuanze0.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 21, (byte) 1, "sound/zidan0.mp3");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 22, (byte) 1, "sound/zidan1.mp3");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 23, (byte) 1, "sound/zidan2.mp3");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 24, (byte) 1, "sound/zidan3.mp3");
            sounds.put(soundentry.key, soundentry);

            soundentry = new SoundEntry(this, this, 16, (byte) 1, "sound/bomb0.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 17, (byte) 1, "sound/bomb1.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 18, (byte) 1, "sound/bomb2.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 19, (byte) 1, "sound/bomb0.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 25, (byte) 1, "sound/bombskill.mp3");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 26, (byte) 1, "sound/alarm.ogg");
            sounds.put(soundentry.key, soundentry);

            soundentry = new SoundEntry(this, this, 27, (byte) 1, "sound/success.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 28, (byte) 1, "sound/fail.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 29, (byte) 1, "sound/addbullet.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 30, (byte) 1, "sound/addstone.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 31, (byte) 1, "sound/addplane.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 32, (byte) 1, "sound/opendore.ogg");
            sounds.put(soundentry.key, soundentry);

            soundentry = new SoundEntry(this, this, 33, (byte) 1, "sound/fly.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 34, (byte) 1, "sound/addhp.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 35, (byte) 1, "sound/adddefese.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 36, (byte) 1, "sound/mapstar.ogg");
            sounds.put(soundentry.key, soundentry);
            soundentry = new SoundEntry(this, this, 37, (byte) 1, "sound/item.ogg");
            sounds.put(soundentry.key, soundentry);


        } catch (Exception exception) {
            // An exception here ends registration, so entries after the failing one are absent and
            // playSound ignores their ids.
            exception.printStackTrace();
        }
    }

    /**
     * Ids with no registered entry do nothing. Type 0 goes to the music path and any other type to
     * the effect pool.
     */
    public final void playSound(int id) {
        String key = String.valueOf(id);
        if (sounds.containsKey(key)) {
            SoundEntry soundentry = (SoundEntry) sounds.get(key);

            if (soundentry != null) {
                if (soundentry.type == 0) {
                    if (musicEnabled) {
                        if (player != null) {
                            // The same track still playing is left running. A paused one reports
                            // not playing, so it falls through and restarts from the beginning in
                            // a new player.
                            if (id == playingId && player.isPlaying()) {
                                return;
                            }

                            // The old player is stopped and released before a new one is built, so
                            // only one MediaPlayer is open at a time.
                            player.stop();
                            player.release();
                            player = null;
                            playingId = id;
                        }
                        player = new MediaPlayer();
                        // The id is recorded before loading, so a track that fails still counts as
                        // the one requested.
                        playingId = soundentry.id;

                        try {
                            AssetFileDescriptor assetFileDescriptor =
                                    GameActivity.instance.getResources().getAssets().openFd(soundentry.path);
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            player.setDataSource(assetFileDescriptor.getFileDescriptor(),
                                    assetFileDescriptor.getStartOffset(),
                                    assetFileDescriptor.getLength());
                            assetFileDescriptor.close();
                            // MediaPlayer needs setDataSource, then prepare, then start in that
                            // order; prepare blocks until the track is ready. The volume is
                            // applied once playback has started.
                            player.prepare();
                            player.setLooping(true);
                            player.start();
                            player.setVolume(musicVolume, musicVolume);
                        } catch (Exception exception) {
                            // A track that fails to open or prepare plays nothing.
                            exception.printStackTrace();
                            // Nulling the failed player lets the next call build a fresh one, and
                            // keeps pauseMusic and resumeMusic from touching it.
                            player.release();
                            player = null;
                        }
                    } else {
                        // With music off, only the id is recorded and nothing plays.
                        playingId = soundentry.id;
                    }

                } else if (soundEnabled) {
                    // Arguments are left and right volume, priority 0, loop 0 (play once) and rate
                    // 1.0.
                    soundPool.play(soundentry.soundPoolId, sfxVolume, sfxVolume, 0, 0, 1.0f);
                }
            }
        }
    }

    /**
     * Plays entry 26 straight from the pool without checking its type. Loop 1 means one repeat, so
     * the sound is heard twice.
     */
    public final void playAlarm() {
        String key = String.valueOf(26);
        if (sounds.containsKey(key)) {
            SoundEntry soundentry = (SoundEntry) sounds.get(key);

            if (soundentry != null && soundEnabled) {
                soundPool.play(soundentry.soundPoolId, sfxVolume, sfxVolume, 0, 1, 1.0f);
            }
        }
    }

    /**
     * playingId is kept. If musicEnabled is set true again, the next playSound builds a new player
     * because this one is gone.
     */
    public final void disableMusic() {
        musicEnabled = false;

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public final void pauseMusic() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * After disableMusic the player is null, so nothing resumes even though musicEnabled is not
     * checked.
     */
    public final void resumeMusic() {
        if (player != null) {
            player.start();
        }
    }
}
