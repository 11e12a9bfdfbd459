/*
 * Keeps one lazily created shared instance whose public flag starts true and can be changed
 * directly.
 */
package com.c.f;

/**
 * Holds the third settings toggle.
 */
public final class ToggleStore {
    private static ToggleStore instance;
    public boolean enabled = true;

    public static ToggleStore getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new ToggleStore();
        }
        return instance;
    }
}
