package com.engine.setup;

import com.android.assets.AssetOpener;
import com.engine.data.DataDecoder;
import com.engine.data.GameData;
import com.engine.map.GameMap;

import java.io.DataInputStream;

/**
 * Reads the header of data/m.bin and sets GameMap up for a loaded scene.
 */
public final class GameSetup {
    /** The stamp data/m.bin and data/a.bin share; keyB also seeds the level's random. */
    public static int keyA;
    public static int keyB;
    /** Number of stages (scene slots) in data/m.bin. */
    public static int stageCount;
    /** Format version of the data files. */
    public static int dataVersion;

    /** Reads the header of data/m.bin: version, stage count, keyA, keyB. */
    public static void init() {
        try {
            DataInputStream in = new DataInputStream(AssetOpener.openAsset("data/m.bin"));
            dataVersion = in.readInt();
            stageCount = in.readInt();
            keyA = in.readInt();
            keyB = in.readInt();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets GameMap up for the scene FileIO loaded: its size, and its tiles with a variant picked
     * by the level's random.
     */
    public static void load(int level) {
        short[] layers = GameData.sceneLayers;
        GameMap.width = layers[0];
        GameMap.height = layers[1];
        GameMap.tileWidth = (byte) layers[2];
        GameMap.tileHeight = (byte) layers[3];
        GameMap.scrollOffset = 0;
        short[][] rows = GameData.sceneTiles;
        if (rows == null) {
            GameMap.tiles = null;
            return;
        }
        short[][] tiles = new short[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            int animation = rows[i][0];
            int variants = GameData.animations[animation].frameCount(0);
            tiles[i] = new short[]{(short) animation, (short) DataDecoder.random.nextInt(variants),
                    (short) (rows[i][1] * GameMap.tileWidth + GameMap.tileWidth / 2),
                    (short) (rows[i][2] * GameMap.tileHeight + GameMap.tileHeight / 2)};
        }
        GameMap.tiles = tiles;
    }
}
