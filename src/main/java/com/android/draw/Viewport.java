/*
 * Holds the width, height and shown flag of a drawable area; setSize is the only writer of the
 * size, and since nothing here sets shown, isShown returns false unless a subclass overrides it.
 */
package com.android.draw;

public abstract class Viewport
{
  private int height;
  private boolean shown;
  private int width;
  protected void setSize(final int width, final int height)
  {
    this.width = width;
    this.height = height;
  }
  public int getHeight() {
    return this.height;
  }
  
  public int getWidth() {
    return this.width;
  }
  
  public boolean isShown() {
    return this.shown;
  }
}
