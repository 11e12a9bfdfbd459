package com.engine.save;

import com.android.activity.GameActivity;
import com.game.GameContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the player's progress in the app's private storage: unlocked stages, the two best scores
 * of each stage, item counts, coins and the heroes. load reads the file into memory, restore puts
 * what it read into GameContext, and every save writes all of GameContext's progress at once.
 */
public final class SaveManager {
    private static final String FILE_NAME = "progress.dat";
    private static final int VERSION = 1;
    private static byte[] saved;

    private static File file() {
        return new File(GameActivity.instance.getFilesDir(), FILE_NAME);
    }

    /**
     * Reads the saved progress, if any, into memory. A missing or unreadable file leaves nothing
     * to restore, so the game starts fresh.
     */
    public static void load() {
        saved = null;
        File file = file();
        if (!file.exists()) {
            return;
        }
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            saved = data;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void begin() {
    }

    /**
     * Puts the progress read by load into GameContext. Without saved progress GameContext keeps
     * the values it starts with.
     */
    public static void restore() {
        if (saved == null) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved))) {
            if (in.readInt() != VERSION) {
                return;
            }
            for (int i = 0; i < GameContext.stageUnlocked.length; i++) {
                GameContext.stageUnlocked[i] = in.readBoolean();
            }
            readRecords(in);
            for (int i = 0; i < GameContext.itemCounts.length; i++) {
                GameContext.itemCounts[i] = in.readInt();
            }
            GameContext.coins = in.readInt();
            for (int i = 0; i < GameContext.heroUnlocked.length; i++) {
                GameContext.heroUnlocked[i] = in.readBoolean();
                GameContext.heroBought[i] = in.readBoolean();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void readRecords(DataInputStream in) throws IOException {
        for (int i = 0; i < GameContext.stageRecords.length; i++) {
            for (int j = 0; j < GameContext.stageRecords[i].length; j++) {
                GameContext.stageRecords[i][j] = in.readInt();
            }
        }
    }

    /**
     * Writes all of GameContext's progress to the file and keeps it as the saved copy.
     */
    public static void commit() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(VERSION);
            for (int i = 0; i < GameContext.stageUnlocked.length; i++) {
                out.writeBoolean(GameContext.stageUnlocked[i]);
            }
            for (int i = 0; i < GameContext.stageRecords.length; i++) {
                for (int j = 0; j < GameContext.stageRecords[i].length; j++) {
                    out.writeInt(GameContext.stageRecords[i][j]);
                }
            }
            for (int i = 0; i < GameContext.itemCounts.length; i++) {
                out.writeInt(GameContext.itemCounts[i]);
            }
            out.writeInt(GameContext.coins);
            for (int i = 0; i < GameContext.heroUnlocked.length; i++) {
                out.writeBoolean(GameContext.heroUnlocked[i]);
                out.writeBoolean(GameContext.heroBought[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        byte[] data = bytes.toByteArray();
        try (FileOutputStream out = new FileOutputStream(file())) {
            out.write(data);
            saved = data;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void finish() {
    }

    public static void saveGame() {
        commit();
    }

    public static void saveItems() {
        commit();
    }

    public static void saveEnergy() {
        commit();
    }

    public static void saveScores() {
        commit();
    }

    /**
     * Reads the saved progress again, so refreshSlots can show the stored records.
     */
    public static void loadGame() {
        load();
    }

    /**
     * Puts the stored best scores of every stage back into GameContext.stageRecords.
     */
    public static void refreshSlots() {
        if (saved == null) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved))) {
            if (in.readInt() != VERSION) {
                return;
            }
            in.skipBytes(GameContext.stageUnlocked.length);
            readRecords(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters a score among the stage's two best. Returns its rank (0 for the best) or -1 when it
     * beats neither.
     */
    public static int addScore(int score, int stage) {
        int[] records = GameContext.stageRecords[stage];
        for (int rank = 0; rank < records.length; rank++) {
            if (score > records[rank]) {
                System.arraycopy(records, rank, records, rank + 1, records.length - rank - 1);
                records[rank] = score;
                return rank;
            }
        }
        return -1;
    }
}
