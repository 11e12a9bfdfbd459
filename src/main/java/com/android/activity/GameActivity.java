/*
 * Runs the game inside an Android activity. onCreate loads the game controller class by reflection
 * as a GameBridge, attaches this activity to it and shows the shared GameView. Lifecycle callbacks
 * are forwarded to the bridge as pause, resume and destroy, and key events go to the view through
 * SceneManager. Screen size, the audio manager, the bridge and the activity itself are kept in
 * static fields, which GameView, KeyMapper and Scene read directly. Teardown ends the whole
 * process, not just the activity.
 */
package com.android.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.Vibrator;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;

import com.android.draw.GameView;
import com.android.draw.SceneManager;

public class GameActivity extends Activity {
  /**
   * Logical game resolution. GameView divides by these values, and divides them by the screen
   * size, to scale drawing and touch coordinates, so a zero value gives infinite or NaN scale
   * factors in float math.
   */
  public static int gameHeight;
  public static int gameWidth;
  /**
   * Set by the constructor, so it refers to the most recently built activity; GameView reads
   * stopped and calls resetSoftKeyboard through it.
   */
  public static GameActivity instance;
  static public AudioManager audioManager;
  public static GameBridge host;
  public static KeyguardManager.KeyguardLock keyguardLock;
  public static KeyguardManager keyguardManager;
  public static int screenHeight;
  public static int screenWidth;
  
  /**
   * Makes finishGame and onDestroy run host.destroy at most once; onResume clears it again.
   */
  public boolean finishing;
  public Handler handler;
  public boolean keyboardShown;
  public boolean killProcessOnExit = true;
  /**
   * Set true in onStop and false in onPause; GameView.surfaceDestroyed tears down the view and
   * scene manager only while this is true.
   */
  public boolean stopped = false;
  public Vibrator vibrator;
  
  public GameActivity() {
    GameActivity.instance = this;
  }
 
  /**
   * Returns early unless keyboardShown is set, so it does nothing until something marks the
   * keyboard as visible.
   */
  private void hideSoftKeyboard() {
    if(!this.keyboardShown) {
      System.out.println("Canceling the hiding of the softkeyboard as it is not visible anyway.");
      return;
    }
    
    // getOrCreate builds a SceneManager and GameView if none exist yet.
    final GameView view = SceneManager.getOrCreate(GameActivity.host).getView();
    final InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
    imm.isActive(view);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		imm.isActive(view);
    this.keyboardShown = false;
  }
   
  /**
   * Setting finishing before the direct onDestroy call makes onDestroy skip host.destroy and turns
   * repeated calls into no-ops.
   */
  public final void finishGame() {
    if(!this.finishing) {
      this.finishing = true;
      this.onDestroy();
      super.finish();
    }
  }
  
  public final void resetSoftKeyboard() {
    this.hideSoftKeyboard();
    this.keyboardShown = false;
  }
  
  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    // Every exception from configuration handling is swallowed.
    try{
      super.onConfigurationChanged(newConfig);
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      }
    }catch(Exception ignore){}
  }
  
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GameActivity.keyguardManager = (KeyguardManager)this.getSystemService(KEYGUARD_SERVICE);
    // Disables the keyguard while the activity runs, using a lock with an empty tag.
    GameActivity.keyguardLock = GameActivity.keyguardManager.newKeyguardLock("");
    GameActivity.keyguardLock.disableKeyguard();
    this.handler = new Handler();
    this.vibrator = (Vibrator)this.getSystemService(VIBRATOR_SERVICE);
    this.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
    this.getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
        LayoutParams.FLAG_KEEP_SCREEN_ON);
    final Display display = getWindowManager().getDefaultDisplay();
    // The screen size is read once at creation; GameView uses it for every scale factor.
    GameActivity.screenWidth = display.getWidth();
    GameActivity.screenHeight = display.getHeight();
    GameActivity.audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
    try {
      // The named class must extend GameBridge and have a public no-arg constructor; that
      // constructor also sets GameBridge.instance, which Scene relies on.
      GameActivity.host = (GameBridge)Class.forName("com.game.AppController").newInstance();
      GameActivity.host.attach(this);
      // attach must come first because GameView.getOrCreate reads the activity from the host as
      // its context.
      this.setContentView(GameView.getOrCreate(GameActivity.host));
    } 
    catch (final Exception e) {
      e.printStackTrace();
      // Any failure here, such as a missing class or a failed cast, prints the trace and finishes
      // the game.
      this.finishGame();
    }
  }
  
  @Override
  protected void onDestroy() {
    // Order: hide the keyboard, drop the SceneManager singleton, call host.destroy unless already
    // finishing, then end the process.
    this.hideSoftKeyboard();
    super.onDestroy();
    SceneManager.getOrCreate(GameActivity.host);
    SceneManager.reset();
    if (!this.finishing) {
      this.finishing = true;
      try{
        // Java rejects a catch of a checked exception that the try body cannot throw, and this
        // unreachable throw lets the catch below compile.
        if (false) {
          throw (GameExitException) null;
        }
        GameActivity.host.destroy();
      }catch(final GameExitException ignore){}
    }
    
    if(this.killProcessOnExit) {
      // Kills the process by pid; System.exit follows as a second way out.
      android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    System.exit(0);
  }
  
  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    final GameView view = SceneManager.getOrCreate(GameActivity.host).getView();
    return view.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyMultiple(final int keyCode, final int repeatCount, final KeyEvent event) {
    final GameView view = SceneManager.getOrCreate(GameActivity.host).getView();
    return view.onKeyMultiple(keyCode, repeatCount, event);
  }

  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent event) {
    final GameView view = SceneManager.getOrCreate(GameActivity.host).getView();
    return view.onKeyUp(keyCode, event);
  }
  
  @Override
  protected void onPause() {
    // Pausing alone does not allow GameView to discard its surface state; only onStop sets
    // stopped.
    this.stopped = false;
    try {
      this.hideSoftKeyboard();
      // Failures in the host's pause are logged and do not stop super.onPause from running.
      GameActivity.host.pause();
    } 
    catch (final Exception e) {
      e.printStackTrace();
    }
    super.onPause();
  }
  
  @Override
  protected void onRestart() {
    super.onRestart();
  }
  
  @Override
  public void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // The manager's view may be a new GameView if surfaceDestroyed dropped the old one while the
    // activity was stopped.
    this.setContentView(SceneManager.getOrCreate(GameActivity.host).getView());
    // Hardware volume keys adjust the music stream while this activity is in front.
    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    this.finishing = false;
    try {
      GameActivity.host.resume();
    } 
    catch (final Exception ignore) {
    }
  }
  
  @Override
  public void onSaveInstanceState(final Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
  }
  
  @Override
  protected void onStart() {
    super.onStart();
  }
  
  @Override
  protected void onStop() {
    // stopped is set first so that a surfaceDestroyed arriving after this discards the view;
    // host.pause runs in both onPause and onStop, so a full stop pauses the host twice.
    this.stopped = true;
    this.hideSoftKeyboard();
    GameActivity.host.pause();
    super.onStop();
  }

  /**
   * Result receiver that ignores every result. It is built on a null Handler.
   */
  static class IgnoringResultReceiver extends ResultReceiver {
    @Override
    protected void onReceiveResult(final int resultCode, final Bundle resultData) {
    }

    protected IgnoringResultReceiver() {
      super((Handler) null);
    }
  }
}
