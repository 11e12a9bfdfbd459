/*
 * Checked exception with no message; GameActivity.onDestroy catches and ignores it around
 * host.destroy.
 */
package com.android.activity;

public final class GameExitException extends Exception {
  public GameExitException() {
    super();
  }
}
