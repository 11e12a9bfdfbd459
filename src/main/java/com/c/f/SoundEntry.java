/*
 * Holds one sound's id, kind, asset path and the string key it is stored under. Type 0 entries get
 * no pool slot (-1), since they are streamed later; any other type is loaded into the manager's
 * SoundPool here, keeping the returned id for playback.
 */
package com.c.f;

import android.content.res.AssetFileDescriptor;

import com.android.draw.GameView;

public final class SoundEntry {
    public int id;
    public byte type;
    public String path;
    public String key;
    public int soundPoolId;
    final SoundManager manager;

    public SoundEntry(SoundManager manager, SoundManager soundManager, int id, byte type, String path) {

        this.manager = manager;

        this.id = id;
        this.type = type;
        this.path = path;

        // The key is the decimal id, so id 26 gives "26", the same string SoundManager builds for
        // lookups.
        key = String.valueOf(id);
        if (type == 0) {
            soundPoolId = -1;
        } else {
            try {
                AssetFileDescriptor afd =
                        GameView.resources.getAssets().openFd(this.path);
                soundPoolId = soundManager.soundPool.load(afd, 1);
                afd.close();
            } catch (Exception e) {
                // A missing asset leaves the entry unloaded, so playing it plays nothing.
                e.printStackTrace();
            }
        }
    }
}
