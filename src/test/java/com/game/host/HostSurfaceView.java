package com.game.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surface: Robolectric's SurfaceView holder locks no canvas, so this one locks a Canvas
 * on a screen-sized bitmap and the game's frames are really drawn.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
    /**
     * The last whole frame the game posted to its surface.
     */
    public static final Bitmap posted = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

    /** How many frames the game has posted. */
    public static volatile int frames;

    private final SurfaceHolder holder = new FakeSurfaceHolder() {
        private final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

        @Override
        public Canvas lockCanvas() {
            return new Canvas(screen);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (posted) {
                new Canvas(posted).drawBitmap(screen, 0, 0, null);
                frames++;
            }
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
