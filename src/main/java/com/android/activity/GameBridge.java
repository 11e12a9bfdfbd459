/*
 * Base class for the game controller. The constructor publishes the new object in a static field,
 * attach stores the activity, and GameActivity calls the subclass's destroy, pause and resume
 * through the lifecycle.
 */
package com.android.activity;

import java.util.HashMap;

public abstract class GameBridge{
  
  private final HashMap cache;
  public static GameBridge instance;
  
  private GameActivity activity;
  
  protected GameBridge() {
    this.cache = new HashMap();
    GameBridge.instance = this; 
  }
  
  public final void attach(final GameActivity activity) {
    this.activity = activity;
  }
  
  protected abstract void destroy();
  protected abstract void pause();
  
  protected abstract void resume();
  public final GameActivity getActivity() {
    return this.activity;
  }
  
  public final void finishActivity() {
    GameActivity.audioManager = null;
    if(this.activity != null){
      this.activity.finishGame();
    }
  }
   
  
 }
