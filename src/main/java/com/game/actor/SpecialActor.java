/*
 * The bonus carrier: it crosses the screen sideways at props[20] pixels per frame, bobbing a
 * little. Shooting it down adds 200 to GameContext.bonusScore and one to bonusCount, and drops its
 * coins (props[21]) and item (props[23]). It does not count as a kill and does not ram the plane.
 */
package com.game.actor;

import com.c.f.SoundManager;
import com.c.g.GameUtils;
import com.game.GameContext;

public final class SpecialActor extends Actor {
    int baseY;

    @Override
    public void init(short[] info) {
        super.init(info);
        baseY = props[9];
    }

    @Override
    boolean isTarget() {
        return true;
    }

    @Override
    public void update() {
        if (!active) {
            return;
        }
        timer++;
        anim.update();
        // The bob rides on the camera-following base line, 12 pixels either way.
        baseY += GameContext.cameraY - lastCameraY;
        lastCameraY = GameContext.cameraY;
        props[8] += props[20];
        props[9] = (short) (baseY + GameUtils.getSinModify(12, (timer * 8) & 255));
        int x = screenX();
        if ((props[20] >= 0 && x > 560) || (props[20] < 0 && x < -80)) {
            active = false;
        }
    }

    @Override
    void damage(int amount) {
        if (!active) {
            return;
        }
        props[18] -= amount;
        if (props[18] > 0) {
            return;
        }
        active = false;
        GameContext.bonusScore += 200;
        GameContext.bonusCount++;
        explode(props[8], props[9], 0);
        SoundManager.getInstance().playSound(17);
        PickupActor.dropAll(props[8], props[9], props[21], props[23]);
    }
}
