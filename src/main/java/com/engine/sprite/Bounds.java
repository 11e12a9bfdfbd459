/*
 * Layout rectangle; the setters move only its position, while width and height stay as the
 * constructor set them.
 */
package com.engine.sprite;

/**
 * A sprite's rectangle on the 480 x 800 screen; edges count as inside.
 */
public final class Bounds {
    int x;
    int y;
    int width;
    int height;

    Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(int px, int py) {
        // With x 0 and width 10, px 10 still counts, so 11 columns test inside.
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
