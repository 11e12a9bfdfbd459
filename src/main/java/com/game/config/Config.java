package com.game.config;

/**
 * Build switches. With debug on, GameContext checks the scene data and logs what it finds.
 */
public final class Config {
    public static boolean debug = false;
}
