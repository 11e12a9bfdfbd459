package com.engine.data;

import com.android.assets.AssetOpener;
import com.android.draw.GameBitmap;
import com.engine.anim.Animation;
import com.game.GameContext;

import java.io.DataInputStream;
import java.util.Random;

/**
 * Reads the animation file data/a.bin, a plain big-endian file:
 * <pre>
 * int version, int keyA, int keyB
 * short levelCount, per level: short n, n animation ids (0, 1 and 2 are implied)
 * short animationCount, per id: byte present; if present:
 *   UTF image path (asset, without ".png"), byte actionCount,
 *   per action: byte frameCount, per frame 8 shorts {srcX, srcY, w, h, boxX, boxY, boxW, boxH}
 * </pre>
 */
public final class DataDecoder {
    /** The level's random, seeded by setSeed. GameSetup.load picks tile variants with it. */
    public static final Random random = new Random();
    private static String loadedPath;
    private static int fileVersion;
    private static int fileKeyA;
    private static int fileKeyB;
    private static short[][] levelIds;

    /**
     * Reads the index: the level lists and every animation's frame table. version is the format
     * the caller expects, levelTotal the number of levels and level the current one; a file that does
     * not match is still read, with a warning.
     */
    public static void decodeFile(String path, int level, int levelTotal, int version) {
        try {
            DataInputStream in = new DataInputStream(AssetOpener.openAsset(path));
            fileVersion = in.readInt();
            fileKeyA = in.readInt();
            fileKeyB = in.readInt();
            int levelCount = in.readShort();
            levelIds = new short[levelCount][];
            for (int i = 0; i < levelCount; i++) {
                short[] ids = new short[in.readShort()];
                for (int j = 0; j < ids.length; j++) {
                    ids[j] = in.readShort();
                }
                levelIds[i] = ids;
            }
            int animationCount = in.readShort();
            GameData.animations = new Animation[animationCount];
            GameData.animationImages = new GameBitmap[animationCount];
            for (int id = 0; id < animationCount; id++) {
                if (in.readByte() == 0) {
                    continue;
                }
                String image = in.readUTF();
                short[][][] frames = new short[in.readByte()][][];
                for (int a = 0; a < frames.length; a++) {
                    frames[a] = new short[in.readByte()][8];
                    for (int f = 0; f < frames[a].length; f++) {
                        for (int k = 0; k < 8; k++) {
                            frames[a][f][k] = in.readShort();
                        }
                    }
                }
                GameData.animations[id] = new Animation(id, image, frames);
            }
            in.close();
            loadedPath = path;
            if (fileVersion != version || levelCount != levelTotal || level < 0 || level >= levelCount) {
                System.out.println("DataDecoder: " + path + " has version " + fileVersion + " and "
                        + levelCount + " levels; expected version " + version + ", " + levelTotal
                        + " levels, level " + level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads the images of the shared animations (GameContext.sharedAnimationIds). */
    public static void init(int version) {
        if (version != fileVersion) {
            System.out.println("DataDecoder: data version " + fileVersion + ", expected " + version);
        }
        int[] shared = GameContext.sharedAnimationIds;
        for (int i = 0; i < shared.length; i++) {
            prepare(shared[i]);
        }
    }

    /** The animation ids a level uses: 0, 1 and 2 (the heroes) first, then the level's own. */
    public static int[] decode(int level) {
        short[] own = levelIds != null && level >= 0 && level < levelIds.length ? levelIds[level] : new short[0];
        int[] ids = new int[3 + own.length];
        ids[0] = 0;
        ids[1] = 1;
        ids[2] = 2;
        for (int i = 0; i < own.length; i++) {
            ids[3 + i] = own[i];
        }
        return ids;
    }

    /**
     * Loads the images of the given animations. keyA and keyB are the stamp that data/m.bin and
     * data/a.bin share; a pair that differs from this file's is reported.
     */
    public static void loadImages(String path, int[] ids, int keyA, int keyB) {
        if (!path.equals(loadedPath)) {
            decodeFile(path, 0, levelIds == null ? 0 : levelIds.length, fileVersion);
        }
        if (keyA != fileKeyA || keyB != fileKeyB) {
            System.out.println("DataDecoder: " + path + " stamp " + fileKeyA + "/" + fileKeyB
                    + " differs from " + keyA + "/" + keyB);
        }
        for (int i = 0; i < ids.length; i++) {
            prepare(ids[i]);
        }
    }

    /** Seeds the level's random. */
    public static void setSeed(int seed) {
        random.setSeed(seed);
    }

    private static void prepare(int id) {
        if (GameData.animations != null && id >= 0 && id < GameData.animations.length
                && GameData.animations[id] != null) {
            GameData.animations[id].prepare(0, 0);
        }
    }
}
