/*
 * Base class for a game screen. Subclasses implement drawFrame and override the empty input and
 * lifecycle hooks, which GameView calls. pause and resume set the running flag reported by isShown
 * before calling the hooks, and the size comes from the current GameView's buffer instead of
 * Viewport's fields.
 */
package com.android.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.activity.GameBridge;

public abstract class Scene extends Viewport {
  /**
   * Runs a draw on the calling thread; onDraw locks its own canvas, so the argument passed does
   * not matter.
   */
  public static void redraw() {
    final GameView view = GameView.getInstance();
    if (view != null) {
      view.onDraw(view.canvas);
    }
  }
  
  private boolean running;
  
  protected Canvas canvas;
  public Painter renderer;
  
  public Scene() {
    // GameView.setScene later binds this canvas to its buffer bitmap.
    this.canvas = new Canvas();
  }
  
  protected abstract void drawFrame(Painter renderer);
  
  @Override
  public final int getHeight() {
    // Requires GameBridge.instance to be set, since getOrCreate throws on a null host when no view
    // exists yet.
    return GameView.getOrCreate(GameBridge.instance).buffer.getHeight();
  }
  
  @Override
  public final int getWidth() {
    return GameView.getOrCreate(GameBridge.instance).buffer.getWidth();
  }
  
  @Override
  public final boolean isShown() {
    return this.running;
  }
  
  protected void onKeyDown(final int key) {
  }
  
  protected void onKeyUp(final int key) {
  }
  
  protected void onPause() {
  }
  
  protected void onPointerDown(final int x, final int y) {
  }
  
  protected void onPointerMove(final int x, final int y) {
  }
  
  protected void onPointerUp(final int x, final int y) {
  }
  
  protected void onResume() {
  }
  
  protected final void pause() {
    this.running = false;
    this.onPause();
  }
  
  protected final void resume() {
    this.running = true;
    this.onResume();
  }
  
  public final void setBitmap(final Bitmap target) {
    this.canvas.setBitmap(target);
  }
  
  @Override
  protected final void setSize(final int width, final int height) {
  }
}
