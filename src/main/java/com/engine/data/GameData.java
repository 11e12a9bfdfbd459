package com.engine.data;

import com.android.draw.GameBitmap;
import com.engine.anim.Animation;

/**
 * Loaded game data: the animations of data/a.bin and the scene that FileIO read from data/m.bin.
 */
public final class GameData {
    /** Indexed by animation id; null where data/a.bin has no animation. */
    public static Animation[] animations;
    /** Indexed by animation id; null while an image is not loaded. */
    public static GameBitmap[] animationImages;
    /** Rows in sceneActors. */
    public static int actorCount;
    /** Indexed by actor class (0..99); bit 1 marks a class produced when the scene loads. */
    public static byte[] classFlags;
    /** Actor rows of the loaded scene (short[24] each). */
    public static short[][] sceneActors;
    /** Map of the loaded scene: {width, height, tileWidth, tileHeight}. */
    public static short[] sceneLayers;
    /** Map tiles of the loaded scene: {animation, column, row} each (LevelData.maps of the stage). */
    public static short[][] sceneTiles;
    /** Tile attributes; stages carry none, so it stays null. */
    public static byte[] sceneAttributes;
    /** Scene scripts; stages carry none, so it stays null. */
    public static short[][] sceneScripts;
    /** Scene texts; stages carry none, so it stays null. */
    public static String[] sceneTexts;
}
