/*
 * Coins and items. props[10] is the kind: 0 a coin worth props[15] coins, 1 to 4 one more of
 * GameContext.itemCounts[kind - 1] (laser, power, heal, shield), 5 an instant power-up. Pickups
 * placed in the scene (speed 0) lie on the ground and scroll with it; dropped ones fall down the
 * screen at props[11] pixels per frame after a short sideways scatter. The plane collects one by
 * touching it.
 */
package com.game.actor;

import com.c.f.SoundManager;
import com.c.g.GameUtils;
import com.game.GameContext;

public final class PickupActor extends Actor {
    int scatter;

    /**
     * Drops the coins and the item (kind 1 to 5, 0 for none) of a destroyed enemy at map point
     * (x, y).
     */
    static void dropAll(int x, int y, int coins, int item) {
        for (int index = 0; index < coins; index++) {
            drop(x + GameUtils.randomRange(-20, 20), y + GameUtils.randomRange(-20, 20), 0, 1);
        }
        if (item > 0) {
            drop(x, y, item, 0);
        }
    }

    static PickupActor drop(int x, int y, int kind, int value) {
        short[] info = newRow(45, 6, 6, kind, x, y);
        info[10] = (short) kind;
        info[11] = 2;
        info[15] = (short) value;
        PickupActor pickup = (PickupActor) GameContext.createDynamicActor(info);
        if (pickup != null) {
            pickup.scatter = GameUtils.randomRange(-3, 3);
        }
        return pickup;
    }

    @Override
    public void update() {
        if (!active) {
            return;
        }
        anim.update();
        if (props[11] != 0) {
            followCamera();
            props[9] += props[11];
            props[8] += scatter;
            // The scatter slows by one every fourth frame.
            if (++timer % 4 == 0 && scatter != 0) {
                scatter += scatter > 0 ? -1 : 1;
            }
        }
        if (screenY() > 900) {
            active = false;
            return;
        }
        Player plane = GameContext.player;
        if (plane != null && plane.props[3] != 7 && plane.props[3] != 5 && !playerDead && overlaps(box(), plane.box())) {
            collect(plane);
        }
    }

    private void collect(Player plane) {
        active = false;
        int kind = props[10];
        switch (kind) {
            case 0:
                GameContext.coins += props[15];
                SoundManager.getInstance().playSound(30);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                GameContext.itemCounts[kind - 1]++;
                SoundManager.getInstance().playSound(37);
                break;
            default:
                // At full power the power-up is worth ten coins instead.
                if (plane.props[22] < 3) {
                    plane.powerUp();
                } else {
                    GameContext.coins += 10;
                    SoundManager.getInstance().playSound(30);
                }
                break;
        }
    }
}
