package com.engine.io;

import com.android.assets.AssetOpener;
import com.engine.data.GameData;
import com.engine.level.LevelData;

import java.io.DataInputStream;

/**
 * Reads one scene of data/m.bin into GameData. The file is plain big-endian:
 * <pre>
 * int version, int stageCount, int keyA, int keyB
 * per stage: int length, then
 *   short width, height, tileWidth, tileHeight
 *   100 bytes classFlags
 *   short actorCount, per actor: short n, n shorts (the actor row)
 * </pre>
 */
public final class FileIO {

    public static void loadFile(int level, String path) {
        try {
            DataInputStream in = new DataInputStream(AssetOpener.openAsset(path));
            in.readInt();
            int stageCount = in.readInt();
            in.readInt();
            in.readInt();
            if (level < 0 || level >= stageCount) {
                System.out.println("FileIO: " + path + " has no stage " + level);
                in.close();
                return;
            }
            for (int i = 0; i < level; i++) {
                in.readFully(new byte[in.readInt()]);
            }
            in.readInt();
            GameData.sceneLayers = new short[]{in.readShort(), in.readShort(), in.readShort(), in.readShort()};
            GameData.classFlags = new byte[100];
            in.readFully(GameData.classFlags);
            int count = in.readShort();
            short[][] actors = new short[count][];
            for (int i = 0; i < count; i++) {
                actors[i] = new short[in.readShort()];
                for (int j = 0; j < actors[i].length; j++) {
                    actors[i][j] = in.readShort();
                }
            }
            in.close();
            GameData.sceneActors = actors;
            GameData.actorCount = count;
            GameData.sceneTiles = LevelData.maps != null && level < LevelData.maps.length ? LevelData.maps[level] : null;
            GameData.sceneAttributes = null;
            GameData.sceneScripts = null;
            GameData.sceneTexts = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
