/*
 * Draws onto an Android Canvas with one Paint per instance, turning game-style calls (integer
 * coordinates, anchor flag bits, numbered transforms) into Canvas operations. Most draw methods
 * first add offsetX/offsetY to their coordinates. They change paint state such as style, stroke
 * width or text alignment only for their own draw and then put it back, so each call starts from
 * the constructor's stroke style with no anti-aliasing. Clipping and transforms act on the canvas
 * save stack and matrix. pushClip replaces the previous clip, and drawTransformed brackets its
 * rotation in save/restore. clipBounds and transform are static, so every Painter shares them.
 */
package com.android.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public final class Painter {
    /**
     * Public and static, so it holds the rectangle of the most recent pushClip made by any
     * Painter.
     */
    public static Rect clipBounds = new Rect();
    private static Rect scratchRect1 = new Rect();
    private static Rect scratchRect2 = new Rect();
    private static Matrix scratchMatrix1 = new Matrix();
    private static Matrix scratchMatrix2 = new Matrix();
    private static Matrix scratchMatrix3 = new Matrix();
    /**
     * Static copy of the last matrix set through scale or resetTransform, shared by every Painter.
     */
    private static Matrix transform = new Matrix();
    /**
     * Added to the coordinates of pushClip and the bitmap, text, line and rectangle draws; both
     * start at zero.
     */
    private int offsetX;
    private int offsetY;
    private Paint paint;
    private Font textStyle;
    Canvas canvas = null;

    public Painter() {
        this(new Canvas());
    }

    /**
     * Paint starts in stroke style with anti-aliasing off and subpixel text on. The default Font
     * is recorded but not applied to the paint here.
     */
    public Painter(Canvas canvas) {
        this.canvas = canvas;

        this.paint = new Paint();
        this.paint.setStyle(android.graphics.Paint.Style.STROKE);
        this.paint.setPathEffect(null);
        this.paint.setAntiAlias(false);
        this.paint.setSubpixelText(true);

        this.textStyle = Font.getDefault();
    }
    
    public final int getColor() {
        // Includes the alpha byte, so the value can be passed back to setColor unchanged.
        return this.paint.getColor();
    }

    public final void scale(float x, float y){
        // Scales about (240, 400), the centre of the 480x800 area that fillScreen covers, so
        // content shrinks or grows around the middle of the screen.
        canvas.scale(x, y, 240, 400);
        transform.set(canvas.getMatrix());
    }
    
    public final void setColor(int color) {
        // The arithmetic shift gives 0 only when the alpha byte is exactly 0, so an RGB value such
        // as 0x00FF0000 becomes opaque 0xFFFF0000. Any colour with a non-zero alpha keeps it, and
        // transparency has to go through setAlpha.
        if ((color >> 24) == 0) {
            color |= 0xFF000000;
        }

        this.paint.setColor(color);
    }
    
    public final void pushClip(int x, int y, int width, int height) {
        // Undoes the save made by the previous pushClip so clips replace each other instead of
        // intersecting. A restore with no matching save can throw IllegalStateException, which is
        // ignored.
        try{
            this.canvas.restore();
        }
        catch(IllegalStateException e){}
        x += offsetX;
        y += offsetY;
        clipBounds.set(x, y, x + width, y + height);
        this.canvas.save();
        this.canvas.clipRect(clipBounds);
    }
    
    public final void setTextStyle(Font font) {
        // A null font falls back to the default, so textStyle is never left null by this method.
        if (font == null) {
            font = Font.getDefault();
        }

        font.applyToPaint(this.paint);
        this.textStyle = font;
    }
    
    public final void drawBitmapAt(GameBitmap image, float x, float y) {
        Bitmap bitmap = image.getBitmap();
        // Centres the image on (x, y): a 64x32 bitmap at (100, 100) has its top-left corner drawn
        // at (68, 84).
        x -= bitmap.getWidth() / 2.0f;
        y -= bitmap.getHeight() / 2.0f;
        this.canvas.drawBitmap(bitmap, x + this.offsetX, y + this.offsetY, this.paint);
    }
    
    /**
     * Flag bits in align: 8 right, 1 horizontal centre, 32 bottom, 2 vertical centre. Right beats
     * centre and bottom beats centre, and no flag means left or top.
     */
    public final void drawBitmapAligned(GameBitmap image, int x, int y, int align) {
        Bitmap bitmap = image.getBitmap();
        x += this.offsetX;
        y += this.offsetY;
        int width = bitmap.getWidth();

        if ((align & 8) == 8) {
            x -= width;  // right
        } else if ((align & 1) == 1) {
            // Integer halving, so a width of 5 shifts by 2. With align 40 (8 plus 32), a 50x20
            // bitmap at (100, 100) is drawn from (50, 80).
            x -= width / 2; // center
        }

        int height = bitmap.getHeight();

        if ((align & 32) == 32) {
            y -= height; // bottom
        } else if ((align & 2) == 2) {
            y -= height / 2; // center
        }

        this.canvas.drawBitmap(bitmap, x, y, this.paint);
    }
    
    /**
     * Draws the boundsX, boundsY, boundsWidth x boundsHeight region of the image, rotated or
     * mirrored by transform code 0 to 7 about the pivot and placed by the align value. Coordinates
     * are used as given, without offsetX/offsetY.
     */
    public final void drawTransformed(GameBitmap image, int boundsX, int boundsY,
                                     int boundsWidth, int boundsHeight, int transform, int pivotX,
                                     int pivotY, int align) {
        // The save is matched by the restore after drawing, so the rotation, mirroring and clip
        // below affect only this draw.
        this.canvas.save();
        int clipShiftY;
        int clipShiftX;

        switch (transform) {
            case 0:
            // Code 0 and any unknown code draw untransformed.
            default:
                clipShiftY = 0;
                clipShiftX = 0;
                break;

            case 5:
                // Each case turns or mirrors the canvas about the pivot, so later clip and draw
                // coordinates are in that turned space. clipShiftX/Y record how far the drawn
                // rectangle must be pulled back so it ends up on the intended side of the anchor.
                this.canvas.rotate(90.0F, pivotX, pivotY);
                clipShiftY = boundsHeight;
                clipShiftX = 0;
                break;

            case 6:
                this.canvas.rotate(270.0F, pivotX, pivotY);
                clipShiftY = 0;
                clipShiftX = boundsWidth;
                break;

            case 7:
                this.canvas.scale(-1.0F, 1.0F, pivotX, pivotY);
                this.canvas.rotate(270.0F, pivotX, pivotY);
                clipShiftY = boundsHeight;
                clipShiftX = boundsWidth;
                break;

            case 1:
                // Codes 1, 2, 4 and 7 add a horizontal mirror about the pivot to the rotation.
                this.canvas.scale(-1.0F, 1.0F, pivotX, pivotY);
                this.canvas.rotate(180.0F, pivotX, pivotY);
                clipShiftY = boundsHeight;
                clipShiftX = 0;
                break;

            case 2:
                this.canvas.scale(-1.0F, 1.0F, pivotX, pivotY);
                clipShiftY = 0;
                clipShiftX = boundsWidth;
                break;

            case 3:
                this.canvas.rotate(180.0F, pivotX, pivotY);
                clipShiftY = boundsHeight;
                clipShiftX = boundsWidth;
                break;

            case 4:
                this.canvas.scale(-1.0F, 1.0F, pivotX, pivotY);
                this.canvas.rotate(90.0F, pivotX, pivotY);
                clipShiftY = 0;
                clipShiftX = 0;
                break;
        }

        // offset of the anchor from the pivot, depending on anchor flags and transform
        int relX;
        int relY = 0;

        switch (align) {
            case 0:
            case 20:
                relX = 0;
                break;

            case 2:
                // Applies regardless of transform. In Java, -boundsWidth >> 1 shifts the negated
                // width, which rounds toward negative infinity for odd widths.
                relX = -boundsWidth >> 1;
                break;

            case 17:
                if (transform == 0 || transform == 1) {
                    relX = -(boundsWidth >> 1);
                } else if (transform == 3 || transform == 2) {
                    relX = boundsWidth >> 1;
                } else {
                    relX = 0;
                }
                break;

            case 3:
                if (transform == 0 || transform == 5 || transform == 1 || transform == 4) {
                    // Example: align 3 with transform 0 and bounds 40x20 gives relX -20 here and
                    // relY -10 below, which centres the region on the pivot.
                    relX = -(boundsWidth >> 1);
                } else if (transform == 3 || transform == 6 || transform == 2 || transform == 7) {
                    relX = boundsWidth >> 1;
                } else {
                    relX = 0;
                }
                break;

            case 6:
                if (transform == 5 || transform == 4) {
                    relX = -(boundsWidth >> 1);
                } else if (transform == 6 || transform == 7) {
                    relX = boundsWidth >> 1;
                } else if (transform == 0 || transform == 3 || transform == 2 || transform == 1) {
                    relX = 0;
                } else {
                    relX = -boundsWidth >> 1;
                }
                break;

            case 10:
                if (transform == 0 || transform == 1) {
                    relX = -boundsWidth;
                } else if (transform == 5 || transform == 4) {
                    relX = -(boundsWidth >> 1);
                } else if (transform == 3 || transform == 2) {
                    relX = boundsWidth;
                } else if (transform == 6 || transform == 7) {
                    relX = boundsWidth >> 1;
                } else {
                    relX = 0;
                }
                break;

            case 24:
                if (transform == 0 || transform == 1) {
                    relX = -boundsWidth;
                } else if (transform == 3 || transform == 2) {
                    relX = boundsWidth;
                } else {
                    relX = 0;
                }
                break;

            case 33:
                if (transform == 0 || transform == 1) {
                    relX = -(boundsWidth >> 1);
                } else if (transform == 5 || transform == 4) {
                    relX = -boundsWidth;
                } else if (transform == 3 || transform == 2) {
                    relX = boundsWidth >> 1;
                } else if (transform == 6 || transform == 7) {
                    relX = boundsWidth;
                } else {
                    relX = 0;
                }
                break;

            case 36:
                if (transform == 5 || transform == 4) {
                    relX = -boundsWidth;
                } else if (transform == 6 || transform == 7) {
                    relX = boundsWidth;
                } else if (transform == 0 || transform == 3 || transform == 2 || transform == 1) {
                    relX = 0;
                } else {
                    relX = -boundsWidth >> 1;
                }
                break;

            case 40:
                if (transform == 0) {
                    relX = -boundsWidth;
                } else if (transform == 5) {
                    relX = -boundsWidth;
                } else if (transform == 3) {
                    relX = boundsWidth;
                } else if (transform == 6) {
                    relX = boundsWidth;
                } else if (transform == 2) {
                    relX = boundsWidth;
                } else if (transform == 7) {
                    relX = boundsWidth;
                } else if (transform == 1) {
                    relX = -boundsWidth;
                } else if (transform == 4) {
                    relX = -boundsWidth;
                } else {
                    relX = 0;
                }
                break;

            default:
                relX = 0;
        }

        // Vertical counterpart of the switch above, keyed on the same align and transform values;
        // align 2 is not listed here, so it gets relY 0.
        switch (align) {
            case 0:
            case 20:
                relY = 0;
                break;

            case 3:
                if (transform == 0 || transform == 6 || transform == 2 || transform == 4) {
                    relY = -(boundsHeight >> 1);
                } else if (transform == 5 || transform == 3 || transform == 7 || transform == 1) {
                    relY = boundsHeight >> 1;
                } else {
                    relY = 0;
                }
                break;

            case 6:
                if (transform == 0 || transform == 2) {
                    relY = -(boundsHeight >> 1);
                } else if (transform == 3 || transform == 1) {
                    relY = boundsHeight >> 1;
                } else {
                    relY = 0;
                }
                break;

            case 10:
                if (transform == 0) {
                    relY = -(boundsHeight >> 1);
                } else if (transform == 5) {
                    relY = boundsHeight;
                } else if (transform == 3) {
                    relY = boundsHeight >> 1;
                } else if (transform == 6) {
                    relY = -boundsHeight;
                } else if (transform == 2) {
                    relY = -boundsHeight >> 1;
                } else if (transform == 7) {
                    relY = boundsHeight;
                } else if (transform == 1) {
                    relY = boundsHeight >> 1;
                } else if (transform == 4) {
                    relY = -boundsHeight;
                } else {
                    relY = 0;
                }
                break;

            case 17:
                if (transform == 5 || transform == 7) {
                    relY = boundsHeight >> 1;
                } else if (transform == 6 || transform == 4) {
                    relY = -(boundsHeight >> 1);
                } else {
                    relY = 0;
                }
                break;

            case 24:
                if (transform == 5 || transform == 7) {
                    relY = boundsHeight;
                } else if (transform == 6 || transform == 4) {
                    relY = -boundsHeight;
                } else {
                    relY = 0;
                }
                break;

            case 33:
                if (transform == 0 || transform == 2) {
                    relY = -boundsHeight;
                } else if (transform == 5 || transform == 7) {
                    relY = boundsHeight >> 1;
                } else if (transform == 3 || transform == 1) {
                    relY = boundsHeight;
                } else if (transform == 6 || transform == 4) {
                    relY = -(boundsHeight >> 1);
                } else {
                    relY = 0;
                }
                break;

            case 36:
                if (transform == 0 || transform == 2) {
                    relY = -boundsHeight;
                } else if (transform == 3 || transform == 1) {
                    relY = boundsHeight;
                } else {
                    relY = 0;
                }
                break;

            case 40:
                if (transform == 0) {
                    relY = -boundsHeight;
                } else if (transform == 5) {
                    relY = boundsHeight;
                } else if (transform == 3) {
                    relY = boundsHeight;
                } else if (transform == 6) {
                    relY = -boundsHeight;
                } else if (transform == 2) {
                    relY = -boundsHeight;
                } else if (transform == 7) {
                    relY = boundsHeight;
                } else if (transform == 1) {
                    relY = boundsHeight;
                } else if (transform == 4) {
                    relY = -boundsHeight;
                } else {
                    relY = 0;
                }
                break;

            default:
                relY = 0;
        }

        // The anchor offsets are relative to the pivot, so adding it gives the local top-left
        // corner before the clip shift.
        relX += pivotX;
        relY += pivotY;
        Bitmap bitmap = image.getBitmap();
        // Continuing the align 3 example with pivot (100, 100): translated is (80, 90), the clip
        // spans (80, 90) to (120, 110), and the bitmap is drawn at (80 - boundsX, 90 - boundsY) so
        // only the chosen region shows.
        int translatedX = relX - clipShiftX;
        int translatedY = relY - clipShiftY;
        this.canvas.clipRect(translatedX, translatedY,
                translatedX + boundsWidth, translatedY + boundsHeight);
        this.canvas.drawBitmap(bitmap, translatedX - boundsX, translatedY - boundsY, this.paint);
        this.canvas.restore();

        if (bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
    
    public final void drawText(String text, int x, int y, int anchorPoint) {
        x += this.offsetX;
        y += this.offsetY;

        // Mask 13 takes bits 1, 4 and 8. Exactly 1 centres and exactly 8 right-aligns, while
        // anything else, including 1 and 8 together, stays left-aligned.
        switch (anchorPoint & 13) {
            case 1:
                this.paint.setTextAlign(android.graphics.Paint.Align.CENTER);
                break;

            case 8:
                this.paint.setTextAlign(android.graphics.Paint.Align.RIGHT);
            default:
        }

        if (this.textStyle == null) {
            this.textStyle = Font.getDefault();
        }

        // Mask 114 takes bits 2, 16, 32 and 64. Canvas draws text with y as the baseline, so each
        // matched flag moves y using the Font's getSize and getBaseline, and other values leave y
        // on the baseline.
        switch (anchorPoint & 114) {
            case 2:
                // Subtraction binds tighter than the shift, so this subtracts half of (size -
                // baseline): with size 20 and baseline 16, y moves up by 2.
                y -= this.textStyle.getSize() - this.textStyle.getBaseline() >> 1;
                break;

            case 16:
                y += this.textStyle.getBaseline();
                break;

            case 32:
                y -= this.textStyle.getSize() - this.textStyle.getBaseline();
            default:
        }

        this.canvas.drawText(text, x, y, this.paint);
        // Alignment goes back to LEFT so the next call starts from the default whatever anchor was
        // used here.
        this.paint.setTextAlign(android.graphics.Paint.Align.LEFT);
    }
    
    public final void resetAlpha() {
        this.paint.setAlpha(255);
    }
    
    public final void fillScreen(int color) {
        // The colour saved here is restored afterwards, so filling the screen does not change the
        // colour used by later draws.
        int oldColor = this.paint.getColor();
        this.setColor(color);
        // Covers the fixed 480x800 area and goes through fillRect, so the current offsets shift it
        // as well.
        this.fillRect(0, 0, 480, 800);
        this.setColor(oldColor);
    }

    public final void drawLine(int x0, int y0, int x1, int y1) {
        x0 += this.offsetX;
        y0 += this.offsetY;
        x1 += this.offsetX;
        y1 += this.offsetY;
        float oldWidth = this.paint.getStrokeWidth();
        // Lines are always drawn 2 pixels wide, and the previous width is put back afterwards.
        this.paint.setStrokeWidth(2.0F);
        this.canvas.drawLine((float) x0, (float) y0, (float) x1, (float) y1, this.paint);
        this.paint.setStrokeWidth(oldWidth);
    }
    
    public final void resetTransform() {
        // Clears the shared matrix and applies identity to this canvas, undoing any scale call.
        transform.reset();
        this.canvas.setMatrix(transform);
    }
    
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }
    
    public final void fillRect(int x, int y, int width, int height) {
        x += this.offsetX;
        y += this.offsetY;
        // The paint has to be switched to FILL for this draw. It is set back to STROKE, the style
        // the rest of the methods draw with.
        paint.setStyle(android.graphics.Paint.Style.FILL);
        this.canvas.drawRect(x,y,x+width,y+height, this.paint);
        this.paint.setStyle(android.graphics.Paint.Style.STROKE);
    }
    
    public final void strokeRect(int x, int y, int width, int height) {
        x += this.offsetX;
        y += this.offsetY;
        android.graphics.Paint.Style oldStyle = this.paint.getStyle();
        this.canvas.drawRect((float) x, (float) y, (float) (x + width), (float) (y + height), this.paint);
        this.paint.setStyle(oldStyle);
    }
}
