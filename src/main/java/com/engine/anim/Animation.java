package com.engine.anim;

import com.android.draw.GameBitmap;
import com.android.draw.Painter;
import com.c.g.GameUtils;
import com.engine.data.GameData;

/**
 * One image and its frames, grouped in actions. A frame is a region of the image drawn with its
 * centre on the anchor, and a collision box relative to that anchor.
 */
public final class Animation {
    public int id;
    /** Asset path of the image, without ".png". */
    final String imageName;
    /** frames[action][frame] = {srcX, srcY, w, h, boxX, boxY, boxW, boxH}. */
    final short[][][] frames;

    public Animation(int id, String imageName, short[][][] frames) {
        this.id = id;
        this.imageName = imageName;
        this.frames = frames;
    }

    public int actionCount() {
        return frames.length;
    }

    public int frameCount(int action) {
        return frames[action].length;
    }

    /**
     * Makes sure the image is loaded into GameData.animationImages. The action and frame the
     * caller is about to draw are not needed: the whole image is loaded.
     */
    public void prepare(int action, int frame) {
        if (GameData.animationImages[id] == null) {
            try {
                GameData.animationImages[id] = GameBitmap.fromAsset(imageName + ".png");
            } catch (Exception e) {
                System.out.println("Animation " + id + ": no image " + imageName);
            }
        }
    }

    /**
     * Draws one frame with its centre at (x, y); flipX mirrors it left to right.
     */
    public void drawFrame(Painter g, int action, int frame, int x, int y, boolean flipX) {
        prepare(action, frame);
        GameBitmap image = GameData.animationImages[id];
        if (image == null) {
            return;
        }
        short[] f = frames[action][frame];
        g.drawTransformed(image, f[0], f[1], f[2], f[3], flipX ? 2 : 0, x, y, 3);
    }

    /**
     * Collision box of a frame, {dx, dy, w, h} relative to the anchor, as a new array.
     */
    public short[] frameBox(int action, int frame) {
        short[] f = frames[action][frame];
        return new short[]{f[4], f[5], f[6], f[7]};
    }

    /**
     * Recycles the images of loadedIds except those in keepIds. The frame tables stay, so a later
     * prepare loads an image again.
     */
    public static void releaseExcept(int[] loadedIds, Animation[] animations, GameBitmap[] images, int[] keepIds) {
        for (int i = 0; i < loadedIds.length; i++) {
            int id = loadedIds[i];
            if (!GameUtils.containsInt(id, keepIds) && id >= 0 && id < images.length && images[id] != null) {
                images[id].recycleSafely();
                images[id] = null;
            }
        }
    }
}
