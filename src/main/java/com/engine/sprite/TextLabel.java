/*
 * Loads a rectangle from the asset table. On each draw it picks or creates a font of the wanted
 * size, rewraps the text only when the text or the font has changed, and draws the lines size + 4
 * pixels apart. Nothing is drawn until setText is called; lines and usedFont cache the last wrap.
 */
package com.engine.sprite;

import com.android.draw.Font;
import com.android.draw.Painter;

import java.util.Vector;

/**
 * Text wrapped to the width of a layout element and drawn from its top. '|' breaks a line.
 */
public final class TextLabel {
    public Bounds bounds;
    /** Pixel size of the text; font is used when its size matches, otherwise one of this size. */
    public int size = 20;
    public int color = 0xFFFFFF;
    /** 0 left, 1 centre, 2 right. */
    public int alignment;
    public Font font;
    private String text;
    private String[] lines;
    private Font usedFont;

    public TextLabel(int group, int id) {
        // The element row's first four values give x, y, width and height.
        short[] e = Assets.element(group, id);
        bounds = new Bounds(e[0], e[1], e[2], e[3]);
    }

    public void setText(String text) {
        this.text = text;
        this.lines = null;
    }

    public void draw(Painter g) {
        if (text == null) {
            return;
        }
        // The public font is used only when its size matches; otherwise the cached font is tried,
        // and a new one is created when that is missing or the wrong size.
        Font f = font != null && font.getSize() == size ? font : usedFont;
        if (f == null || f.getSize() != size) {
            f = Font.create(size);
        }
        if (lines == null || f != usedFont) {
            lines = wrap(f, text, bounds.width);
        }
        usedFont = f;
        g.setTextStyle(f);
        g.setColor(color);
        int x = alignment == 1 ? bounds.x + bounds.width / 2 : alignment == 2 ? bounds.x + bounds.width : bounds.x;
        int anchor = 16 | (alignment == 1 ? 1 : alignment == 2 ? 8 : 4);
        for (int i = 0; i < lines.length; i++) {
            g.drawText(lines[i], x, bounds.y + i * (size + 4), anchor);
        }
    }

    private static String[] wrap(Font f, String text, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '|') {
                lines.addElement(line.toString());
                line.setLength(0);
                continue;
            }
            // A character that would push the line past width starts a new line, but a line is
            // never left empty, so a single too-wide character stays on a line of its own.
            if (line.length() > 0 && f.measureString(line.toString() + c) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
