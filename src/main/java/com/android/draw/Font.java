/*
 * Wraps an Android Paint set to a pixel text size and measures text with it. Each font starts with
 * the default typeface and no style bits. applyToPaint copies the typeface, underline (bit 0x4),
 * italic skew (bit 0x2) and size onto any Paint, and the constructor applies it to its own Paint
 * before computing the baseline.
 */
package com.android.draw;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class Font {
  private static Font instance;
  
  @SuppressWarnings("unused")
  private int flags;
  
  private int size;
  private int requestedSize;
  private Paint paint;
  private int baseline;
  
  private Font() {
    this.flags = 0;
    this.styleFlags = 0;
    this.typeface = Typeface.DEFAULT;
  }
  
  private Font(final int size) {
    this();
    this.requestedSize = size;
    this.paint = new Paint();
    this.size = size;
    this.applyToPaint(this.paint);
    // Baseline is size minus the descent below it; for example, size 20 with descent 5 gives 15.
    this.baseline = this.size - this.paint.getFontMetricsInt().descent;
  }
  
  public static Font create(final int size) {
    return new Font(size);
  }
  
  /**
   * Lazily builds a size-0 font; if construction throws, the exception is swallowed and null is
   * returned.
   */
  public static Font getDefault() {
    if (Font.instance == null) {
      try {
        Font.instance = new Font(0);
      } catch (final Exception ignore) { }
    }
    return Font.instance;
  }
  
  public final int measureChar(final char ch) {
    return (int)this.paint.measureText(ch + "");
  }
  
  public final int measureString(final String str) {
    return (int)this.paint.measureText(str);
  }
  
  private int styleFlags;
  private Typeface typeface;
  
  public final void applyToPaint(final Paint paint) {
    paint.setTypeface(this.typeface);
    paint.setUnderlineText((this.styleFlags & 0x0004) == 0x0004);
    final boolean isItalic = (this.styleFlags & 0x0002) == 0x0002;
    if (isItalic) {
      // A negative skew slants the text to the right, imitating italic.
      paint.setTextSkewX(-0.25f); // Set skew factor for italic
    } else {
      paint.setTextSkewX(0f);
    }
    paint.setTextSize(this.size);
  }
  
  public final int getSize() {
    return this.size;
  }
  
  public final int getBaseline() {
    return this.baseline;
  }
}
