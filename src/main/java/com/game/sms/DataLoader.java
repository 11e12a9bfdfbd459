/*
 * A background thread that runs the startup loading steps for LogoScreen, driven by the shared
 * progress counter. Each loop pass increments owner.progress and performs the step that matches
 * the new value. Some steps jump progress ahead (9 to 48, 50 to 75, 80 to 95), so only 21 passes
 * run: 1–9, 49–50, 76–80 and 96–100, and the pass at 100 does nothing. LogoScreen.update polls the
 * same counter and leaves its screen once the counter reaches 100.
 */
package com.game.sms;

import com.engine.data.DataDecoder;
import com.engine.level.LevelData;
import com.engine.save.SaveManager;
import com.engine.setup.GameSetup;
import com.engine.sprite.Assets;
import com.game.GameContext;
import com.c.f.SoundManager;
import com.c.g.GameUtils;

import java.io.DataInputStream;

// Performs one loading step per iteration until progress reaches 100
final class DataLoader extends Thread {
    /**
     * The screen whose volatile progress field this thread alone writes.
     */
    final LogoScreen owner;

    DataLoader(LogoScreen logo) {
        super();
        owner = logo;
    }

    @Override
    public final void run() {
        try {
            while (owner.progress < 100) {
                LogoScreen logo = owner;
                // Because this runs before each step is handled, the first step is progress 1 and
                // the last is 99; the increment that reaches 100 ends the loop.
                logo.progress++;
                if (logo.progress == 1) {
                    GameContext.soundManager = SoundManager.getInstance();
                    SoundManager.getInstance().musicEnabled = true;
                    SoundManager.getInstance().soundEnabled = true;
                } else if (logo.progress == 2) {
                    GameSetup.init();
                } else if (logo.progress == 3) {
                    // data.bin is read strictly in order: three blocks skipped by their int length
                    // prefix, one int discarded, then five tables, each a short count followed by
                    // its rows. Any change to the file layout must keep these reads in the same
                    // sequence, and try-with-resources closes the stream on every exit.
                    try (DataInputStream stream = GameUtils.openStream("data/data.bin")) {
                        stream.skip(stream.readInt());
                        stream.skip(stream.readInt());
                        stream.skip(stream.readInt());
                        stream.readInt();
                        // The first table holds groups of four-short rows and goes to
                        // LevelData.spawnTables.
                        short groupCount = stream.readShort();
                        short[][][] groups = new short[groupCount][][];
                        for(int gi = 0; gi < groupCount; gi++) {
                            short rowCount = stream.readShort();
                            short[][] rows = new short[rowCount][];
                            for(int ri = 0; ri < rowCount; ri++) {
                                rows[ri] = new short[]{stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort()};
                            }
                            groups[gi] = rows;
                        }
                        LevelData.spawnTables = groups;
                        short unitGroupCount = stream.readShort();
                        short[][][] unitGroups = new short[unitGroupCount][][];
                        for(int ui = 0; ui < unitGroupCount; ui++) {
                            short unitRowCount = stream.readShort();
                            short[][] unitRows = new short[unitRowCount][];
                            for(int ri = 0; ri < unitRowCount; ri++) {
                                // Unit rows are 14 shorts; only unit[4] is transformed as it is
                                // read.
                                short[] unit = new short[14];
                                unit[0] = stream.readShort();
                                unit[1] = stream.readShort();
                                unit[2] = stream.readShort();
                                unit[3] = stream.readShort();
                                unit[4] = stream.readShort();
                                // unit[4] is brought into 0–359 and then mapped to 256 minus its
                                // 256/360 share: 90 gives 192, -90 becomes 270 and gives 64, and 0
                                // gives 256. The multiply is done in int, so it cannot overflow a
                                // short.
                                if(unit[4] < 0) unit[4] = (short)(unit[4] + 360);
                                unit[4] = (short)(256 - (unit[4] * 256 / 360));
                                unit[5] = stream.readShort();
                                unit[6] = stream.readShort();
                                unit[7] = stream.readShort();
                                unit[8] = stream.readShort();
                                unit[9] = stream.readShort();
                                unit[10] = stream.readShort();
                                unit[11] = stream.readShort();
                                unit[12] = stream.readShort();
                                unit[13] = stream.readShort();
                                unitRows[ri] = unit;
                            }
                            unitGroups[ui] = unitRows;
                        }
                        LevelData.units = unitGroups;
                        short effectGroupCount = stream.readShort();
                        short[][][] effectGroups = new short[effectGroupCount][][];
                        for(int ei = 0; ei < effectGroupCount; ei++) {
                            short effectRowCount = stream.readShort();
                            short[][] effectRows = new short[effectRowCount][];
                            for(int ri = 0; ri < effectRowCount; ri++) {
                                effectRows[ri] = new short[]{stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort()};
                            }
                            effectGroups[ei] = effectRows;
                        }
                        LevelData.effects = effectGroups;
                        short pathCount = stream.readShort();
                        short[][] pathRows = new short[pathCount][];
                        for(int pi = 0; pi < pathCount; pi++) {
                            // The count is doubled, so each path entry is two signed bytes: a
                            // count of 3 reads 6 bytes.
                            int pathLength = stream.readShort() << 1;
                            short[] pathCells = new short[pathLength];
                            for(int j = 0; j < pathLength; j++) {
                                pathCells[j] = stream.readByte();
                                pathRows[pi] = pathCells;
                            }
                        }
                        LevelData.paths = pathRows;
                        short mapGroupCount = stream.readShort();
                        short[][][] mapGroups = new short[mapGroupCount][][];
                        for(int mi = 0; mi < mapGroupCount; mi++) {
                            short mapRowCount = stream.readShort();
                            short[][] mapRows = new short[mapRowCount][];
                            for(int ri = 0; ri < mapRowCount; ri++) {
                                mapRows[ri] = new short[]{stream.readShort(), stream.readShort(), stream.readShort()};
                            }
                            mapGroups[mi] = mapRows;
                        }
                        LevelData.maps = mapGroups;
                    } catch (Exception e) {
                        // A read failure here is only printed; loading goes on, and the tables
                        // assigned before the failure keep their new values.
                        e.printStackTrace();
                    }
                } else if (logo.progress == 4
                           || logo.progress == 5
                           || logo.progress == 6
                           || logo.progress == 7) {
                } else if (logo.progress == 8) {
                    Assets.load();
                    Assets.unload();
                } else if (logo.progress == 9) {
                    DataDecoder.decodeFile("data/a.bin", GameContext.sceneIndex, GameSetup.stageCount, GameSetup.dataVersion);
                    DataDecoder.init(GameSetup.dataVersion);
                    // Jumps ahead; the next pass is 49, which does nothing, and then 50.
                    logo.progress = 48;
                } else if (logo.progress == 50) {
                    SaveManager.load();
                    // The next passes, 76–79, do nothing, and 80 jumps to 95.
                    logo.progress = 75;
                } else if(logo.progress == 80){
                    logo.progress = 95;
                } else {
                    if (logo.progress == 99) {
                        // initialized is set between begin and commit, after every earlier step has
                        // already run.
                        SaveManager.begin();
                        SaveManager.restore();
                        GameContext.initialized = true;
                        SaveManager.commit();
                        SaveManager.finish();
                    }
                }
            }
        } catch (Exception e) {
            // An exception outside step 3 ends the thread with progress below 100, so
            // LogoScreen.update never switches screens.
            e.printStackTrace();
        }
    }
}
