package com.game.font;

import com.android.draw.Font;

/**
 * The system font used for screen text, and the character width the banner's underline uses.
 */
public final class Fonts {
    public static Font defaultFont = Font.create(24);
    public static int charWidth = defaultFont.measureChar('\u4e2d');
}
