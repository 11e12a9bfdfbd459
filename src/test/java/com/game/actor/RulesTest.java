/*
 * Tests actor rules inside a running stage: when scene rows from GameData.sceneActors spawn, how
 * the slot table gives out and retires ids, which contacts hurt the player, and how revive and a
 * boss's death end a stage. Each test starts stage 0 through PlayBase, whose billing answers
 * unpaid unless replaced. Dynamic actors are built from 24-entry short arrays whose columns 8 and
 * 9 take the plane's position, so they meet it in the next frames. Scene rows are found by class
 * id in column 0 and spawn mode in column 16.
 */
package com.game.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.engine.data.GameData;
import com.game.GameContext;
import com.game.host.HostSurfaceView;
import com.game.host.TestBilling;
import com.game.play.PlayBase;
import com.game.sms.PlayScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest extends PlayBase {

    /**
     * Scans from row 3 for the first row with the given class in column 0 and mode in column 16.
     * It fails the test when no row matches, so a changed stage table gives a clear error.
     */
    private static int row(int classId, int mode) {
        for (int id = 3; id < GameData.sceneActors.length; id++) {
            if (GameData.sceneActors[id][0] == classId && GameData.sceneActors[id][16] == mode) {
                return id;
            }
        }
        throw new AssertionError("no row of class " + classId);
    }

    private static boolean placed(int id) {
        // Slot index -1 means not placed yet; the tests read -2 as removed.
        return GameContext.actorSlotIndex[id] != -1;
    }

    private static short[] enemy(int classId, int pattern, int hp, int power) {
        Player plane = GameContext.player;
        // Column 10 takes the pattern, 18 and 19 the current and full hp, as the player's
        // props[18] and [19] are used, and 22 the power that contact deals.
        return new short[]{(short) classId, 0, 0x26, 0, 2, -1, 46, 0, plane.props[8], plane.props[9], (short) pattern, 0, 0, 0, 0, 0, 0, -1,
            (short) hp, (short) hp, 0, 0, (short) power, 0};
    }

    private static short[] enemyBullet(int damage) {
        Player plane = GameContext.player;
        // Class 46 with 1 hp; column 22 is the damage a hit takes, exactly 7 for 7 as the shield
        // test shows.
        return new short[]{46, 0, 0x26, 0, 2, -1, 4, 0, plane.props[8], plane.props[9], 1, 0, 0, 0, 0, 0, 0, -1, 1, 1, 0, 0, (short) damage, 0};
    }

    @Test
    public void specksComeInBothColours() {
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < 64; i++) {
            Particle speck = new Particle();
            speck.spawn();
            colours.add(speck.color);
        }
        // Passes only if 64 spawns produce exactly two distinct colour values.
        assertEquals(2, colours.size());
    }

    @Test
    public void spawnModesFollowTheirLinesWaitsAndBoss() {
        play(0);
        int crosser = row(6, 1);
        int coin = row(45, 3);
        int behind = row(7, 4);
        // The row a mode 4 row waits on is read from its column 17.
        int gunship = GameData.sceneActors[behind][17];
        int boss = row(97, 2);
        // mode 1: 200 px into the screen; mode 3: 600 px
        GameContext.cameraY = GameData.sceneActors[crosser][9] - 170;
        // With cameraY 170 below the row's y, the row is 170 px in, 30 short of mode 1's 200. It
        // must not spawn within 100 ms, but as cameraY falls each frame the depth grows past 200.
        host.waitMs(100);
        assertFalse(placed(crosser));
        assertTrue(host.waitFor(() -> placed(crosser), 3000));
        // mode 4 waits for the row it names
        GameContext.actorInfo[gunship][2] &= ~2;
        // With bit 2 of the gunship's info cleared, the mode 4 row stays out even 1000 px in.
        // Setting the bit again releases it, and the gunship is placed too.
        GameContext.cameraY = GameData.sceneActors[behind][9] - 1000;
        host.waitMs(400);
        assertFalse(placed(behind));
        GameContext.actorInfo[gunship][2] |= 2;
        assertTrue(host.waitFor(() -> placed(behind), 3000));
        assertTrue(placed(gunship));
        // 570 px in is 30 short of mode 3's 600.
        GameContext.cameraY = GameData.sceneActors[coin][9] - 570;
        host.waitMs(100);
        assertFalse(placed(coin));
        assertTrue(host.waitFor(() -> placed(coin), 3000));
        // mode 2: 400 px into the screen; class 97 is the boss
        GameContext.cameraY = GameData.sceneActors[boss][9] - 370;
        // 370 px in is 30 short of mode 2's 400. bossActor stays null until then and afterwards
        // holds the row's actor, whose props[1] is its row id.
        host.waitMs(100);
        assertNull(GameContext.bossActor);
        assertTrue(host.waitFor(() -> GameContext.bossActor != null, 3000));
        assertEquals(boss, GameContext.bossActor.props[1]);
    }

    @Test
    public void slotTableHandsOutRuntimeIdsAndNeverRespawnsRemovedSceneActors() {
        play(0);
        host.tapElement(2, 5);
        assertTrue(host.waitForScreen(6, 1000));
        // Dynamic ids are the last 150 indices of actorSlotIndex, e.g. each created actor's
        // props[1] must be at least length - 150.
        int first = GameContext.actorSlotIndex.length - 150;
        List<Actor> made = new ArrayList<>();
        Actor actor;
        // createDynamicActor returns null once no slot is free. Each id it gives must lead back
        // through actorSlotIndex to the same actor in actors.
        while ((actor = GameContext.createDynamicActor(enemyBullet(1))) != null) {
            assertTrue(actor.props[1] >= first);
            assertEquals(actor, GameContext.actors[GameContext.actorSlotIndex[actor.props[1]]]);
            made.add(actor);
        }
        assertTrue(made.size() > 100);
        // Once the table is full, removing one actor marks its id -2, and the next create must
        // reuse exactly that id.
        Actor freed = made.remove(50);
        GameContext.removeActor(freed);
        assertEquals(-2, GameContext.actorSlotIndex[freed.props[1]]);
        actor = GameContext.createDynamicActor(enemyBullet(1));
        assertEquals(freed.props[1], actor.props[1]);
        made.add(actor);
        // Every filler bullet is removed so the table has room again when the stage resumes.
        for (Actor each : made) {
            GameContext.removeActor(each);
        }
        int fighter = row(3, 0);
        host.tapElement(1, 3);
        assertTrue(host.waitForScreen(5, 1000));
        assertTrue(host.waitFor(() -> placed(fighter), 3000));
        Actor scene = GameContext.actors[GameContext.actorSlotIndex[fighter]];
        int kills = GameContext.killCounts[scene.props[15]];
        // Damage equal to the fighter's hp, props[18], kills it. That adds one kill for its kind
        // in props[15] and marks its row -2, which must still hold after 300 ms more play.
        scene.damage(scene.props[18]);
        assertTrue(host.waitFor(() -> GameContext.actorSlotIndex[fighter] == -2, 3000));
        assertEquals(kills + 1, GameContext.killCounts[scene.props[15]]);
        host.waitMs(300);
        assertEquals(-2, GameContext.actorSlotIndex[fighter]);
    }

    @Test
    public void shieldBlinkContactAndGroundGunsDecideDamage() {
        play(0);
        Player plane = GameContext.player;
        int hp = plane.props[18];
        // With the shield on, a 7-damage bullet on the plane leaves hp unchanged for 300 ms.
        GameContext.shieldActive = true;
        GameContext.shieldTime = 100;
        GameContext.createDynamicActor(enemyBullet(7));
        host.waitMs(300);
        assertEquals(hp, plane.props[18]);
        GameContext.shieldActive = false;
        // Two 7-damage bullets arrive together. 200 ms after the first hit, hp is only 7 lower, so
        // one blink lets through a single hit.
        GameContext.createDynamicActor(enemyBullet(7));
        GameContext.createDynamicActor(enemyBullet(7));
        assertTrue(host.waitFor(() -> plane.props[18] < hp, 3000));
        host.waitMs(200);
        assertEquals(hp - 7, plane.props[18]);
        // the second bullet waits on the plane until its blink is over
        assertTrue(host.waitFor(() -> plane.props[18] == hp - 14, 3000));
        // Waits 1200 ms so the second hit's blink is over before the contact checks.
        host.waitMs(1200);
        // A class 35 actor with power 10 on the plane takes no hp. The class 3 rammer next to it
        // takes 10 and loses at least 5 of its own 20 hp.
        GameContext.createDynamicActor(enemy(35, 4, 20, 10));
        host.waitMs(300);
        assertEquals(hp - 14, plane.props[18]);
        Actor rammer = GameContext.createDynamicActor(enemy(3, 0, 20, 10));
        assertTrue(host.waitFor(() -> plane.props[18] == hp - 24, 3000));
        assertTrue(rammer.props[18] <= 15);
    }

    @Test
    public void paidReviveContinuesAndDestroyedBossClearsStage() {
        play(0);
        // TestBilling(1) pays every request at once. A 5-damage bullet at 1 hp kills the plane,
        // and the paid revive brings it back to full hp, props[19], with play going on at screen
        // 5.
        GameContext.payManager = new TestBilling(1);
        Player plane = GameContext.player;
        plane.props[18] = 1;
        GameContext.createDynamicActor(enemyBullet(5));
        assertTrue(host.waitFor(() -> Actor.playerDead, 3000));
        assertTrue(host.waitFor(() -> !Actor.playerDead, 3000));
        assertEquals(plane.props[19], plane.props[18]);
        host.waitMs(300);
        assertEquals(5, GameContext.screenId);
        // Setting cameraY to 150 brings the boss row to its spawn depth. 1000 damage destroys the
        // boss, setting stageClear, and the result screen 7 follows with stageResult 1.
        GameContext.cameraY = 150;
        assertTrue(host.waitFor(() -> GameContext.bossActor != null, 3000));
        ((GenericActor) GameContext.bossActor).damage(1000);
        assertTrue(host.waitFor(() -> Actor.stageClear, 3000));
        assertTrue(host.waitForScreen(7, 10000));
        assertEquals(1, PlayScene.stageResult);
    }
}
