package com.android.draw;

import android.media.AudioManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.android.activity.GameActivity;

/**
 * Turns Android key events into the game's key codes. Negative values stand for special keys.
 */
public final class KeyMapper {
  KeyCharacterMap charMap;
  
  public KeyMapper(final int deviceId) {
    this.charMap = KeyCharacterMap.load(deviceId);
  }
  
  public final int translateKey(final int key, final KeyEvent event) {
    // Menu, delete/clear and back return fixed codes before any lookup, so the isClear, isEscape
    // and isSelection flags below are always false.
    if (key == KeyEvent.KEYCODE_MENU) { // menu key
      return -111;
    } else if (key == KeyEvent.KEYCODE_DEL || key == KeyEvent.KEYCODE_CLEAR) {
      return -8;
    } else if (key == KeyEvent.KEYCODE_BACK) { // back key
      return -7;
    } else {
      final int keyCode = event.getKeyCode();
      final int metaState = event.getMetaState();
      // A value of 0 from the character map means the key has no printable character.
      int keyChar = this.charMap.get(keyCode, metaState);

      final boolean isClear = key == KeyEvent.KEYCODE_CLEAR;
      final boolean isEscape = key == KeyEvent.KEYCODE_BACK;
      final boolean isSelection = key == KeyEvent.KEYCODE_MENU;

      boolean isDPad;
      switch (key) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
          isDPad = true;
          break;
        case KeyEvent.KEYCODE_DPAD_UP:
          isDPad = true;
          break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
          isDPad = true;
          break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
          isDPad = true;
          break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          isDPad = true;
          break;
        default:
          isDPad = false;
      }

      final boolean isVolumeUp = key == KeyEvent.KEYCODE_VOLUME_UP;
      final boolean isVolumeDown = key == KeyEvent.KEYCODE_VOLUME_DOWN;
      final boolean isHome = key == KeyEvent.KEYCODE_HOME;

      if ((keyChar == 0) && (isHome || isDPad || isClear || isEscape || isSelection || isVolumeUp || isVolumeDown)) {
        if (isVolumeUp) {
          // Changes the music volume as a side effect and shows the system UI. It needs
          // GameActivity.audioManager to be non-null.
          GameActivity.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
          return -13;
        } else if (isVolumeDown) {
          GameActivity.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
          return -14;
        } else if (isEscape) {
          keyChar = 32768;
        } else if (isHome) {
          keyChar = 2097152;
        } else if (isSelection) {
          keyChar = 1048576;
        } else {
          // keys without a character keep their key code
          keyChar = key;
        }
      }
      
      return keyChar;
    }
  }
}
