package com.engine.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.android.draw.GameView;
import com.android.draw.Painter;

/**
 * A TrueType font from the assets, measured at one size. The colour is shared by every instance.
 */
public final class ImageFont {
    private static int color = 0xffffff;
    private Paint paint;

    public static int getColor() {
        return color;
    }

    public static void setColor(int value) {
        color = value;
    }

    /**
     * Returns false when the asset cannot be read as a font.
     */
    public boolean load(String path) {
        try {
            Typeface typeface = Typeface.createFromAsset(GameView.resources.getAssets(), path);
            paint = new Paint();
            paint.setTypeface(typeface);
            paint.setTextSize(24);
            paint.setAntiAlias(true);
            return true;
        } catch (RuntimeException e) {
            paint = null;
            return false;
        }
    }

    public void release() {
        paint = null;
    }

    /**
     * Draws at the painter's text size in this font's colour, top-left anchored.
     */
    public void drawString(Painter g, String text, int x, int y) {
        g.setColor(color);
        g.drawText(text, x, y, 20);
    }

    public int stringWidth(String text) {
        return (int) paint.measureText(text);
    }

    /**
     * Width of one full-width character, the cell the text wrapping counts in.
     */
    public int charWidth() {
        return (int) paint.measureText("\u4e2d");
    }
}
