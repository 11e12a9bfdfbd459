package com.engine.sprite;

import com.android.assets.AssetOpener;
import com.engine.data.GameData;

import java.io.DataInputStream;

/**
 * The layout table: the first block of data/data.bin holds, per group (a screen), the elements
 * {x, y, w, h, animation, action} indexed by id; animation -1 draws nothing. Block format:
 * short groupCount, per group: short elementCount, per element 6 shorts.
 */
public final class Assets {
    static short[][][] layout;

    /** Reads the layout block of data/data.bin. */
    public static void load() {
        try {
            DataInputStream in = new DataInputStream(AssetOpener.openAsset("data/data.bin"));
            in.readInt();
            short[][][] groups = new short[in.readShort()][][];
            for (int g = 0; g < groups.length; g++) {
                groups[g] = new short[in.readShort()][6];
                for (int e = 0; e < groups[g].length; e++) {
                    for (int k = 0; k < 6; k++) {
                        groups[g][e][k] = in.readShort();
                    }
                }
            }
            in.close();
            layout = groups;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Frees the images of the layout's animations; sprites load them again when drawn. */
    public static void unload() {
        if (layout == null || GameData.animationImages == null) {
            return;
        }
        for (int g = 0; g < layout.length; g++) {
            for (int e = 0; e < layout[g].length; e++) {
                int id = layout[g][e][4];
                if (id >= 0 && id < GameData.animationImages.length && GameData.animationImages[id] != null) {
                    GameData.animationImages[id].recycleSafely();
                    GameData.animationImages[id] = null;
                }
            }
        }
    }

    /** A copy of the element's {x, y, w, h}. */
    public static short[] getRect(int group, int id) {
        short[] e = element(group, id);
        return new short[]{e[0], e[1], e[2], e[3]};
    }

    /** The element's row {x, y, w, h, animation, action}; a missing one is empty and reported. */
    static short[] element(int group, int id) {
        if (layout == null) {
            load();
        }
        if (layout != null && group >= 0 && group < layout.length && id >= 0 && id < layout[group].length) {
            return layout[group][id];
        }
        System.out.println("Assets: no layout element " + group + "/" + id);
        return new short[]{0, 0, 0, 0, -1, 0};
    }
}
