/*
 * Singleton that pairs the bridge with the GameView and passes scene changes to the view.
 * getOrCreate builds both on first use. reset clears only the manager, so the next call reuses the
 * existing GameView unless GameView's own instance has been cleared as well.
 */
package com.android.draw;

import com.android.activity.GameBridge;

public final class SceneManager {
  private static SceneManager instance;
  
  public static SceneManager current() {
    return SceneManager.instance;
  }
  
  public static SceneManager getOrCreate(final GameBridge host) {
    if (SceneManager.instance == null) {
      final GameView gameView = GameView.getOrCreate(host);
      SceneManager.instance = new SceneManager(host, gameView);
      return SceneManager.instance;
    }
    return SceneManager.instance;
  }
  
  public static void reset() {
    SceneManager.instance = null;
  }
  
  private GameView view;
  protected final GameBridge host;
  
  private SceneManager(final GameBridge host, final GameView view) {
    this.host = host;
    this.view = view;
  }
  
  public final GameView getView() {
    return this.view;
  }
  
  public final void setScene(final Viewport scene) {
    // A null or non-Scene viewport is ignored and the current scene stays active.
    if ((scene == null) || !(scene instanceof Scene)) {
      return;
    }
    this.view.setScene((Scene)scene);
  }
}
