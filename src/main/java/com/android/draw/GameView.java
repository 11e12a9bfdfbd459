/*
 * A singleton SurfaceView that draws the active Scene and passes it input. onDraw locks the
 * holder's canvas, scales it from game resolution to screen size, lets the scene render (through
 * an offscreen GameBitmap when useRenderer is set) and posts the result. A KeyMapper built lazily
 * from the first event's device translates key codes, and touch coordinates are mapped back to
 * game resolution. If the surface is destroyed while the activity is stopped, the scene is paused
 * and the view and SceneManager singletons are dropped, so the next getOrCreate builds fresh ones.
 */
package com.android.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.android.activity.GameActivity;
import com.android.activity.GameBridge;

import java.util.ArrayList;

public final class GameView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
  private static GameView instance;
  public static Resources resources;
  
  public static GameView getInstance() {
    return GameView.instance;
  }

  /**
   * Throws on a null host; once an instance exists it is returned whatever host is passed.
   */
  public static GameView getOrCreate(final GameBridge host) {
    if (host == null) {
      throw new NullPointerException("The first parameter is null but it must reference an object.");
    }
    if (GameView.instance == null) {
      GameView.instance = new GameView(host.getActivity());
    }
    return GameView.instance;
  }

  public Canvas canvas;
  public static boolean scaleToScreen = true;
  public static boolean useRenderer = true;
  /**
   * Starts at 320x455 and is replaced at surface size in surfaceChanged; scenes draw into it via
   * setBitmap, and Scene reads its width and height.
   */
  Bitmap buffer = Bitmap.createBitmap(320, 455, Bitmap.Config.ARGB_8888);
  KeyMapper keyMapper;

  private ArrayList pending = new ArrayList();
  private Scene scene;

  public GameBitmap frame = null;
  public Painter renderer = null;

  /**
   * Recomputed on every draw while scaleToScreen is set.
   */
  public float scaleX = 0;
  public float scaleY = 0;
  public float inverseScaleX = 0;
  public float inverseScaleY = 0;

  /**
   * Zero-length array used only as the monitor for the timed wait in onTouch.
   */
  byte[] lock = new byte[0];

  private GameView(final Context context) {
    super(context);

    this.getHolder().addCallback(this);
    GameView.resources = this.getResources();

    this.setOnTouchListener(this);
    this.setFocusable(true);
    this.setFocusableInTouchMode(true);
  }

  /**
   * The previous scene is paused only if it is a different object, so setting the same scene again
   * just resumes it once more.
   */
  public final void setScene(final Scene scene) {
    if (this.scene != null && this.scene != scene) {
      this.scene.pause();
    }

    this.scene = scene;

    if (scene != null) {
      scene.setBitmap(this.buffer);
      scene.resume();
    }

    this.postInvalidate();
  }

  @Override
  protected final void onDraw(final Canvas canvas) {
    try {
      // The canvas argument is ignored; lockCanvas returns null when the surface is not ready, and
      // then nothing is drawn.
      this.canvas = this.getHolder().lockCanvas();
      if (this.canvas == null || this.scene == null) {
      } else {
        // The scene's Painter is made once; later frames only swap in the canvas just locked.
        if (this.scene.renderer == null) {
          this.scene.renderer = new Painter(this.canvas);
        } else {
          this.scene.renderer.canvas = this.canvas;
        }

        try {
          if (GameView.scaleToScreen) {
              final Canvas c = this.canvas;

              c.setDrawFilter(new PaintFlagsDrawFilter(0,
                  Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

              // Example: a 1080x1920 screen with a 360x640 game gives scale 3.0 on both axes and
              // inverse 1/3.
              this.scaleX = (float) GameActivity.screenWidth
                  / GameActivity.gameWidth;
              this.scaleY = (float) GameActivity.screenHeight
                  / GameActivity.gameHeight;

              this.inverseScaleX = (float) GameActivity.gameWidth
                  / GameActivity.screenWidth;
              this.inverseScaleY = (float) GameActivity.gameHeight
                  / GameActivity.screenHeight;

              c.scale(this.scaleX, this.scaleY);
          }

          if (GameView.useRenderer) {
            // The frame is sized once from the game resolution; later changes to gameWidth or
            // gameHeight are not picked up.
            if (this.frame == null) {
              this.frame = GameBitmap.create(GameActivity.gameWidth,
                  GameActivity.gameHeight);
              this.renderer = this.frame.getCanvas();
            }
            this.scene.drawFrame(this.renderer);
            // Drawn at 0,0 under the canvas scale, so it fills the screen when scaleToScreen is
            // set.
            this.canvas.drawBitmap(this.frame.getBitmap(), 0, 0, null);
            } else {
              this.scene.drawFrame(this.scene.renderer);
            }
          } catch(final Exception e) {
            e.printStackTrace();
            System.out
                .println("Warning: unable to paint screen: "
                    + this.scene
                    + ", dimension="
                    + this.scene.getWidth()
                    + "x"
                    + this.scene.getHeight()
                    + ", isShown=" + this.scene.isShown() + e);
          } finally {
            // Posting in finally releases the locked surface even when the scene throws while
            // drawing.
            if (this.canvas != null) {
              this.getHolder().unlockCanvasAndPost(this.canvas);
            }
          }
        }
      } catch(final Exception e) {
        e.printStackTrace();
      }
    }

  @Override
  public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
      if (this.scene == null) {
        return false;
      }
      if (this.keyMapper == null) {
        // The character map comes from the first event's device and is reused for events from
        // every device.
        this.keyMapper = new KeyMapper(event.getDeviceId());
      }
      final int key = this.keyMapper.translateKey(keyCode, event);
      this.scene.onKeyDown(key);
      return true;
    }

  @Override
  public final boolean onKeyMultiple(final int keyCode, final int repeatCount, final KeyEvent event) {
      boolean consumed = false;
      if (this.scene != null) {
        if (this.keyMapper == null) {
          this.keyMapper = new KeyMapper(event.getDeviceId());
        }
        int key = this.keyMapper.translateKey(keyCode, event);
        consumed = true;
        // Repeats return true but never reach the scene.
        if (repeatCount > 0) {
          // repeated events are consumed without reaching the scene
        } else {
          // When no key is mapped, the event's characters are summed; "ab" gives 97 + 98 = 195,
          // and a single character gives its own code.
          if (key == 0) {
            final String s = event.getCharacters();
            if (s != null) {
              for (int i = 0; i < s.length(); i++) {
                key += s.charAt(i);
              }
            }
          }

          // A multiple event is delivered as an immediate down followed by an up.
          this.scene.onKeyDown(key);
          this.scene.onKeyUp(key);
        }
      }
      return consumed;
    }

  @Override
  public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
    if (this.scene == null) {
      return false;
    }
    if (this.keyMapper == null) {
      this.keyMapper = new KeyMapper(event.getDeviceId());
    }
    final int key = this.keyMapper.translateKey(keyCode, event);
    this.scene.onKeyUp(key);
    return true;
  }

  @Override
  protected final void onRestoreInstanceState(final Parcelable state) {}

  @Override
  protected final Parcelable onSaveInstanceState() {
    // No view state is saved, so the view starts fresh after recreation.
    return null;
  }

  @Override
  public final synchronized boolean onTouch(final View v, final MotionEvent event) {
    boolean consumed = true;

    final int action = event.getAction();
    final float x = event.getX();
    final float y = event.getY();

    // Example: x = 540 on a 1080-wide screen with a 360-wide game maps to 180.
    final float realX = x * GameActivity.gameWidth / GameActivity.screenWidth;
    final float realY = y * GameActivity.gameHeight / GameActivity.screenHeight;
    
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        if (this.scene != null) {
          this.scene.onPointerDown((int)realX, (int)realY);
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (this.scene != null) {
          this.scene.onPointerMove((int)realX, (int)realY);
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        if (this.scene != null) {
          this.scene.onPointerUp((int)realX, (int)realY);
        }
        break;
      }
      // Cancel and multi-pointer actions land here and are reported as not consumed.
      default: {
        consumed = false;
        break;
      }
    }
    
    // Blocks the calling thread for up to 70 ms per touch event, which throttles event delivery;
    // because the method is synchronized, concurrent calls wait their turn.
    synchronized(lock){
      try {
        lock.wait(70);
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
    return consumed;
  }

  @Override
  public final void surfaceChanged(final SurfaceHolder holder, final int format, final int w, final int h) {
    // The buffer is replaced at the new surface size; scenes bound earlier keep drawing into the
    // bitmap they were given in setScene.
    this.buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

    if (this.scene != null) {
      this.scene.setSize(w, h);
    }
    GameActivity.instance.resetSoftKeyboard();
  }

  @Override
  public final void surfaceCreated(final SurfaceHolder holder) {
  }

  @Override
  public final void surfaceDestroyed(final SurfaceHolder holder) {
    // Teardown happens only after onStop, not when the surface goes away during a plain pause.
    if (GameActivity.instance.stopped) {
      if (this.scene != null) {
        this.scene.pause();
      }
      if (SceneManager.current() != null) {
        SceneManager.reset();
      }
      GameView.instance = null;
    }
  }
}
