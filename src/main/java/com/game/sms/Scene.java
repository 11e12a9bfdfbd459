/*
 * Screen contract: load and unload around use, per-frame update and draw, and three touch
 * callbacks.
 */
package com.game.sms;

import com.android.draw.Painter;

public interface Scene {
    void draw(Painter painter);

    void onTouchDown(int x, int y);

    void onTouchUp(int x, int y);

    void onTouchMove(int x, int y);

    void load();

    void unload();

    void update();
}
