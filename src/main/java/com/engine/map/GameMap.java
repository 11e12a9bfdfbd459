package com.engine.map;

import com.android.draw.GameBitmap;
import com.android.draw.Painter;
import com.engine.anim.Animation;
import com.engine.data.GameData;
import com.game.GameContext;

/**
 * The scene's map: GameContext.mapImage repeated down the screen and scrolled by scrollOffset,
 * with the tiles drawn on top at their map positions.
 */
public final class GameMap {
    public static int width;
    public static int height;
    public static byte tileWidth;
    public static byte tileHeight;
    /** Pixels the map image has moved down, wrapped at its height. */
    public static int scrollOffset;
    /** Tiles {animation, frame, x, y}, x and y the tile's centre in map pixels. */
    public static short[][] tiles;

    public static void draw(Painter g, int camX, int camY) {
        GameBitmap image = GameContext.mapImage;
        if (image == null) {
            g.fillScreen(0);
        } else {
            int h = image.getHeight();
            int y = scrollOffset % h;
            if (y > 0) {
                y -= h;
            }
            for (; y < 800; y += h) {
                g.drawBitmapAligned(image, 0, y, 20);
            }
        }
        if (tiles == null) {
            return;
        }
        for (int i = 0; i < tiles.length; i++) {
            short[] t = tiles[i];
            int x = t[2] - camX;
            int y = t[3] - camY;
            if (x < -tileWidth * 2 || x > 480 + tileWidth * 2 || y < -tileHeight * 2 || y > 800 + tileHeight * 2) {
                continue;
            }
            Animation animation = GameData.animations[t[0]];
            if (animation != null) {
                animation.drawFrame(g, 0, t[1], x, y, false);
            }
        }
    }

    /** Drops the scene's tiles and the scroll position. */
    public static void unload() {
        tiles = null;
        scrollOffset = 0;
    }

    /** Drops everything, the size too. */
    public static void destroy() {
        unload();
        width = 0;
        height = 0;
    }
}
