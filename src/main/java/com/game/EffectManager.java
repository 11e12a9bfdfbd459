/*
 * Spawns and runs short-lived effects: the emitters of the stage screen and the explosions of
 * play. Effects are described by two tables of data.bin. LevelData.effects[type] lists rows of
 * {unit group, unit index, count, spread x, spread y}, and each row starts count items of the unit
 * LevelData.units[group][index], placed at random within the spread around the spawn point. A unit
 * row is {animation, action, speed, speed random, angle, angle spread in degrees, life, gravity,
 * fade, ...}; DataLoader has already turned the angle into 256 steps. All positions are screen
 * pixels, so callers in play subtract the camera first.
 */
package com.game;

import com.android.draw.Painter;
import com.c.g.GameUtils;
import com.engine.level.LevelData;
import com.game.effect.EffectItem;

public final class EffectManager {

    /**
     * Starts with room for 32 items in GameContext.effectItems. spawn grows the list when every
     * item is busy.
     */
    public void init() {
        GameContext.effectItems = new EffectItem[32];
    }

    /**
     * Spawns effect type at (x, y). speedX and speedY are added to every item's own speed, in
     * pixels per frame; the stage screen passes (0, -2) so its sparks drift up. An unknown type
     * spawns nothing.
     */
    public void spawn(int x, int y, int type, int speedX, int speedY) {
        if (LevelData.effects == null || LevelData.units == null || type < 0 || type >= LevelData.effects.length) {
            return;
        }
        short[][] rows = LevelData.effects[type];
        for (int index = 0; index < rows.length; index++) {
            short[] row = rows[index];
            short[] unit = LevelData.units[row[0]][row[1]];
            for (int count = 0; count < row[2]; count++) {
                // Example: angle 192 (90 degrees, up) with a 30 degree spread gives 171 to 213.
                int spread = unit[5] * 256 / 360;
                int angle = unit[4] + GameUtils.randomRange(-spread, spread);
                while (angle < 0) {
                    angle += 256;
                }
                while (angle > 256) {
                    angle -= 256;
                }
                int speed = (unit[2] + GameUtils.randomRange(0, unit[3])) << 4;
                int itemX = x + GameUtils.randomRange(-row[3], row[3]);
                int itemY = y + GameUtils.randomRange(-row[4], row[4]);
                freeItem().start(unit[0], unit[1], itemX, itemY,
                        GameUtils.getCosModify(speed, angle) + (speedX << 4),
                        GameUtils.getSinModify(speed, angle) + (speedY << 4),
                        unit[7], unit[6] > 0 ? unit[6] : 1, unit[8] == 1);
            }
        }
    }

    // Returns a finished item, growing the list by half (at least 8) when none is free.
    private static EffectItem freeItem() {
        EffectItem[] items = GameContext.effectItems;
        if (items == null) {
            items = GameContext.effectItems = new EffectItem[0];
        }
        for (int index = 0; index < items.length; index++) {
            if (items[index] == null) {
                items[index] = new EffectItem();
                return items[index];
            }
            if (items[index].finished) {
                return items[index];
            }
        }
        EffectItem[] grown = new EffectItem[items.length + Math.max(8, items.length / 2)];
        System.arraycopy(items, 0, grown, 0, items.length);
        GameContext.effectItems = grown;
        grown[items.length] = new EffectItem();
        return grown[items.length];
    }

    public void update() {
        EffectItem[] items = GameContext.effectItems;
        if (items == null) {
            return;
        }
        for (int index = 0; index < items.length; index++) {
            if (items[index] != null) {
                items[index].update();
            }
        }
    }

    public void draw(Painter g) {
        EffectItem[] items = GameContext.effectItems;
        if (items == null) {
            return;
        }
        for (int index = 0; index < items.length; index++) {
            if (items[index] != null) {
                items[index].draw(g);
            }
        }
    }

    /**
     * Drops every item. The next init starts an empty list again.
     */
    public void release() {
        GameContext.effectItems = null;
    }
}
