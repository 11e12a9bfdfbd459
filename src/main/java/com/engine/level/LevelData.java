package com.engine.level;

/**
 * Tables of data/data.bin, filled by DataLoader.
 */
public final class LevelData {
    /**
     * Spawn tables of the shop's emitters, rows {effect type, interval, count, counter}: 4..7, 0..3
     * and 8..11 per plane (StageScreen reads the fourth of each), 16..18 per wingman.
     */
    public static short[][][] spawnTables;
    /**
     * Effect units in groups, rows {animation, action, speed, speed random, direction (DataLoader
     * turns degrees into 256 steps), spread, life, gravity, fade, 0, 0, 0, 0, 0}.
     */
    public static short[][][] units;
    /** Effects by type, rows {unit group, unit index, count, spread x, spread y}. */
    public static short[][][] effects;
    /** Movement paths as pairs of signed steps {dx, dy, dx, dy, ...}. */
    public static short[][] paths;
    /** Map tiles per stage, rows {animation, column, row}. */
    public static short[][][] maps;
}
