/*
 * Wraps an Android Bitmap as the image type the game draws with. Static factories build a new
 * wrapper around a new Bitmap: a blank one, one decoded from an asset stream or from bytes, or one
 * scaled or cropped from another GameBitmap. Drawing into an image goes through getCanvas. It
 * creates one Painter bound to the wrapped bitmap and returns that same Painter on later calls, so
 * its paint and clip state carry over. The recycle methods free the pixel memory, after which
 * Android does not allow the bitmap to be drawn from or into.
 */
package com.android.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.android.assets.AssetOpener;

import java.io.IOException;
import java.io.InputStream;

public final class GameBitmap {
    /**
     * Row-major 3x3 values in the order Matrix.setValues expects: this one negates x, the next
     * negates y, and both leave the other axis and the translation unchanged.
     */
    private static float[] flipXValues = new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    private static float[] flipYValues = new float[]{1.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    private static Matrix flipXMatrix = new Matrix();
    private static Matrix flipYMatrix = new Matrix();
    private Bitmap bitmap;
    private Painter painter;

    static {
        // Copied into the shared Matrix objects once, when the class loads.
        flipXMatrix.setValues(flipXValues);
        flipYMatrix.setValues(flipYValues);
    }

    private GameBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * RGB_565 stores 2 bytes per pixel and has no alpha channel, so every pixel of a created image
     * is opaque.
     */
    public static GameBitmap create(int width, int height) {
        Bitmap tempBitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.RGB_565);
        return new GameBitmap(tempBitmap);
    }

    /**
     * Resizes to newWidth and keeps the aspect ratio, so a 200x100 source with newWidth 100
     * becomes 100x50.
     */
    public static GameBitmap scale(GameBitmap bitmap, int newWidth) {
        Bitmap oldBitmap = bitmap.bitmap;
        Matrix matrix = new Matrix();
        int oldWidth = oldBitmap.getWidth();
        int oldHeight = oldBitmap.getHeight();
        float scaleX = (float) newWidth / oldWidth;
        // Algebraically this equals newWidth / oldWidth, the same factor as scaleX, so both axes
        // scale uniformly.
        float scaleY = (float) oldHeight / oldWidth * newWidth / oldHeight;
        matrix.postScale(scaleX, scaleY);
        // Passing true asks Android to filter while scaling, which smooths the result.
        Bitmap scaledBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldWidth, oldHeight, matrix, true);
        return new GameBitmap(scaledBitmap);
    }

    public static GameBitmap crop(GameBitmap bitmap, int x, int y, int width, int height) {
        Bitmap oldBitmap = bitmap.bitmap;
        // The rectangle must lie inside the source, or Bitmap.createBitmap throws
        // IllegalArgumentException.
        Bitmap croppedBitmap = Bitmap.createBitmap(oldBitmap, x, y, width, height);
        return new GameBitmap(croppedBitmap);
    }

    public static GameBitmap fromAsset(String path) throws IOException {
        InputStream stream = AssetOpener.openAsset(path);
        // A missing asset is reported as an IOException naming the path.
        if (stream == null) {
            throw new IOException("for " + path);
        } else {
            // BitmapFactory returns null when the data can't be decoded, and that null is wrapped
            // as is.
            Bitmap image = BitmapFactory.decodeStream(stream);
            stream.close();
            return new GameBitmap(image);
        }
    }
    
    public static GameBitmap fromBytes(byte[] bytes, int size){
    	// Only the first size bytes of the array are decoded.
    	Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, size);
    	return new GameBitmap(image);
    }

    public final void recycle() {
        // Needs a non-null bitmap and skips one that is already recycled.
        if (!this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
    }

    public final Painter getCanvas() {
        // The Painter is created once and then cached, so offsets, paint settings and clip saves
        // made through it persist between callers.
        if (this.painter == null) {
            Canvas rawCanvas = new Canvas();
            rawCanvas.setBitmap(this.bitmap);
            this.painter = new Painter(rawCanvas);
        }
        return this.painter;
    }

    public final int getWidth() {
        return this.bitmap.getWidth();
    }

    public final int getHeight() {
        return this.bitmap.getHeight();
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void recycleSafely(){
        // Unlike recycle, this tolerates a wrapper whose bitmap is null.
        if (this.bitmap != null) {
			Bitmap bitmap = this.bitmap;
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
    }
}
