/*
 * Builds the game's data files and placeholder PNGs from tables written in code, drawing headless
 * with Java2D. buildLayout fills layout[group][id] with rows {x, y, w, h, animation, action}; each
 * drawn element adds its frames to its group's UI animation (slot 54 + group).
 * buildActorAnimations fills the other animation slots. writeSheet then packs each animation's
 * frames and stores each frame's sheet position in the Frame, which writeAnimationFile reads, so
 * sheets must be written first. writeDataFile stores the layout and the effect and map tables,
 * writeStageFile builds seven stages' actor rows from templates through row(), and writeImages
 * draws the single images.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes the game's data files and placeholder images under src/main/assets:
 * data/data.bin (layout, then DataLoader's tables), data/a.bin (animations and their sheets under
 * anim/), data/m.bin (seven stages) and every image the code loads by name.
 * Run from the project root: java tools/GenData.java
 */
public class GenData {
    /**
     * Relative to the working directory; save and write put every output path under it.
     */
    static final String OUT = "src/main/assets/";

    // Colours (ARGB): controls, their states, panels and things in play.
    static final int BUTTON = 0xFF2F6FD6, PRESSED = 0xFFF0902A, LOCKED = 0xFF6E6E6E, ON = 0xFF2FA84F,
            OFF = 0xFF3C3C46, PANEL = 0xD0182038, TITLE = 0xFF7A5A10, LABEL = 0xE026324E, WHITE = 0xFFFFFFFF,
            GOLD = 0xFFFFD24A, GREY = 0xFFB0B0B0, CLEAR = 0x00000000, DIM = 0xFF8A8A96;
    /**
     * Shape codes for draw's switch; TEXT has no case there, so such a frame draws only its word.
     */
    static final int RECT = 0, ROUND = 1, OVAL = 2, TRI_UP = 3, TRI_DOWN = 4, OUTLINE = 5, DIAMOND = 6, TEXT = 7;

    /** One frame: a shape of a colour with a word on it; scale below 1 draws the shape smaller. */
    static final class Frame {
        /**
         * w and h are the frame's full box and its cell on the sheet; scale only shrinks the shape
         * drawn inside that box, and sx, sy are filled in by writeSheet.
         */
        int w, h, color, shape, textColor;
        String word;
        float scale = 1f;
        int sx, sy;

        Frame(int w, int h, int color, int shape, String word, int textColor) {
            this.w = w;
            this.h = h;
            this.color = color;
            this.shape = shape;
            this.word = word;
            this.textColor = textColor;
        }
    }

    /** Frames of one action; a layout action gets its size from the first element it is put on. */
    static final class Action {
        final List<Frame> frames = new ArrayList<>();
        final Object[] spec;
        /**
         * -1 until el first places the action; from then on it is the action's position in its
         * group's animation, so every element given the same Action object shares that one action.
         */
        int index = -1;

        Action(Object... spec) {
            this.spec = spec;
        }
    }

    /**
     * id is the slot in anims and the number written for the animation; image is the sheet path
     * under OUT, without ".png".
     */
    static final class Anim {
        final int id;
        final String image;
        final List<List<Frame>> actions = new ArrayList<>();

        Anim(int id, String image) {
            this.id = id;
            this.image = image;
        }
    }

    /**
     * 85 slots, of which the empty ones are written as absent; placed allows ids 0..79 per group,
     * so el fails for a larger id.
     */
    static final Anim[] anims = new Anim[85];
    static final short[][][] layout = new short[10][][];
    static final Action[][] placed = new Action[10][80];

    public static void main(String[] args) throws IOException {
        // Headless mode lets AWT draw into images without a display.
        System.setProperty("java.awt.headless", "true");
        buildLayout();
        buildActorAnimations();
        // Sheets are packed and written before the animation file, because packing sets the sx and
        // sy it writes.
        for (Anim a : anims) {
            if (a != null) {
                writeSheet(a);
            }
        }
        writeAnimationFile();
        writeDataFile();
        writeStageFile();
        writeImages();
    }

    // ---------------------------------------------------------------- layout

    /** {word, colour, shape[, textColour]} per frame; the frame size is the element's. */
    static Action act(Object... spec) {
        return new Action(spec);
    }

    static Action button(String word) {
        // Two frames: the normal colour, then the pressed colour.
        return act(word, BUTTON, ROUND, word, PRESSED, ROUND);
    }

    static Action label(String word) {
        return act(word, LABEL, ROUND);
    }

    static Action title(String word) {
        // A title is the only helper here that gives its word gold text instead of white.
        return act(word, TITLE, ROUND, GOLD);
    }

    static Action panel() {
        return act("", PANEL, ROUND);
    }

    /**
     * Adds or replaces element id of a group; an element with a null action is only a box
     * (animation -1).
     */
    static void el(int group, int id, int x, int y, int w, int h, Action action) {
        short[][] rows = layout[group];
        // Grows the group to id + 1 rows, keeping existing rows and filling new ones with an empty
        // box that has no animation. Worked: el(0, 1) on an empty group makes two rows, row 0
        // staying {0, 0, 0, 0, -1, 0}.
        if (rows == null || rows.length <= id) {
            short[][] grown = new short[id + 1][];
            for (int i = 0; i < grown.length; i++) {
                grown[i] = rows != null && i < rows.length ? rows[i] : new short[]{0, 0, 0, 0, -1, 0};
            }
            rows = layout[group] = grown;
        }
        int animation = -1, index = 0;
        if (action != null) {
            // Every element of a group draws from one animation, created on the group's first
            // drawn element.
            Anim anim = anims[54 + group];
            if (anim == null) {
                anim = anims[54 + group] = new Anim(54 + group, "anim/ui" + group);
            }
            // Only the first placement turns the spec into frames, at that element's w and h;
            // later elements that share the Action reuse those frames even if their box has
            // another size.
            if (action.index < 0) {
                Object[] s = action.spec;
                for (int i = 0; i < s.length; ) {
                    String word = (String) s[i++];
                    int color = (Integer) s[i++];
                    int shape = (Integer) s[i++];
                    // A text colour is read only when the item after the shape is an Integer,
                    // otherwise WHITE. Worked: button("BUY") is {"BUY", BUTTON, ROUND, "BUY",
                    // PRESSED, ROUND}, so after ROUND comes a String and both frames get white
                    // text; title's GOLD is read.
                    int text = i < s.length && s[i] instanceof Integer ? (Integer) s[i++] : WHITE;
                    action.frames.add(new Frame(w, h, color, shape, word, text));
                }
                action.index = anim.actions.size();
                anim.actions.add(action.frames);
            }
            animation = anim.id;
            index = action.index;
            placed[group][id] = action;
        }
        // Values are cast to short, so coordinates and sizes must fit in 16 bits.
        rows[id] = new short[]{(short) x, (short) y, (short) w, (short) h, (short) animation, (short) index};
    }

    static void buildLayout() {
        // 0: title menu. The labels 2..6 are touch areas that are not drawn, so menu.png shows them.
        el(0, 1, 40, 100, 400, 120, title("VERTICAL SHOOTER"));
        el(0, 2, 120, 330, 240, 70, null);
        el(0, 6, 120, 420, 240, 60, null);
        el(0, 5, 120, 500, 240, 60, null);
        el(0, 3, 120, 580, 240, 60, null);
        el(0, 4, 120, 660, 240, 60, null);
        el(0, 7, 8, 760, 32, 32, null);
        el(0, 8, 440, 760, 32, 32, null);
        // The pressed START is drawn over the same box as the touch area 0/2.
        el(0, 9, 120, 330, 240, 70, act("START", PRESSED, ROUND));

        // 1: pause menu.
        el(1, 1, 80, 180, 320, 460, panel());
        el(1, 2, 140, 200, 200, 60, title("PAUSED"));
        el(1, 3, 140, 290, 240, 64, button("RESUME"));
        el(1, 6, 140, 380, 240, 64, button("SETTINGS"));
        el(1, 5, 140, 470, 240, 64, button("HELP"));
        el(1, 4, 140, 560, 240, 64, button("QUIT"));
        // One action of four icon frames, shared by the four icon elements.
        Action icons = act(">", ON, OVAL, "=", BUTTON, OVAL, "?", BUTTON, OVAL, "X", 0xFFC03030, OVAL);
        el(1, 7, 92, 300, 44, 44, icons);
        el(1, 10, 92, 390, 44, 44, icons);
        el(1, 9, 92, 480, 44, 44, icons);
        el(1, 8, 92, 570, 44, 44, icons);

        // 2: play HUD. The gift buttons of GameContext sit at (0, 740) and (420, 740), 60 x 60.
        el(2, 1, 0, 0, 480, 56, act("", PANEL, RECT));
        // GameContext.drawHud draws 2/2 but not the pause button 2/5, so 2/2 shows its word.
        el(2, 2, 400, 6, 72, 44, act("PAUSE", BUTTON, ROUND));
        // A translucent red overlay over the whole 480 x 800 screen.
        el(2, 3, 0, 0, 480, 800, act("", 0x50FF0000, RECT));
        el(2, 5, 400, 6, 72, 44, button("PAUSE"));
        el(2, 6, 250, 16, 110, 24, null);
        el(2, 7, 10, 14, 200, 28, null);
        Action items = act("LASER", 0xFFC03030, ROUND, "POWER", PRESSED, ROUND, "HEAL", ON, ROUND,
                "SHIELD", 0xFF3A7BD5, ROUND);
        el(2, 10, 68, 736, 56, 56, items);
        el(2, 9, 156, 736, 56, 56, items);
        el(2, 12, 244, 736, 56, 56, items);
        el(2, 8, 332, 736, 56, 56, items);
        el(2, 14, 125, 752, 30, 24, null);
        el(2, 15, 213, 752, 30, 24, null);
        el(2, 16, 301, 752, 30, 24, null);
        el(2, 13, 389, 752, 30, 24, null);
        el(2, 11, 404, 664, 72, 56, act("WING", BUTTON, ROUND, "WING ON", ON, ROUND));

        // 3: result. zhezhao (400 x 600) is drawn centred at (240, 430).
        el(3, 6, 120, 140, 240, 56, act("RESULT", TITLE, ROUND, GOLD, "VICTORY", ON, ROUND, "DEFEAT", 0xFFC03030, ROUND));
        el(3, 1, 140, 200, 200, 26, act("KILLS", CLEAR, TEXT, GOLD));
        el(3, 2, 60, 228, 360, 290, panel());
        el(3, 3, 46, 140, 20, 20, null);
        el(3, 4, 414, 140, 20, 20, null);
        // Parallel arrays: row i puts its sprite element rowSprites[i] and its digit element
        // rowDigits[i] at y 236 + 40i, so the seven rows span y 236..512.
        int[] rowSprites = {8, 13, 7, 12, 11, 9, 10};
        int[] rowDigits = {17, 23, 22, 21, 20, 19, 18};
        Action rowWords = act("COINS", CLEAR, TEXT, GOLD, "BONUS", CLEAR, TEXT, GOLD, "SCORE", CLEAR, TEXT, GOLD);
        for (int i = 0; i < 7; i++) {
            // Only the last two rows (sprites 9 and 10) get the shared three-word action; the
            // first five sprite slots are boxes only.
            el(3, rowSprites[i], 70, 236 + 40 * i, 100, 36, i < 5 ? null : rowWords);
            el(3, rowDigits[i], 200, 236 + 40 * i, 200, 36, null);
        }
        el(3, 14, 130, 530, 70, 70, act("", GOLD, DIAMOND, "", GOLD, DIAMOND, "", GOLD, DIAMOND, "", GOLD, DIAMOND));
        // The four medal frames grow to 1/4, 1/2, 3/4 and full size; 3/16 and 3/15 share them 75
        // px apart.
        scaleFrames(actionOf(3, 14));
        el(3, 16, 205, 530, 70, 70, actionOf(3, 14));
        el(3, 15, 280, 530, 70, 70, actionOf(3, 14));
        el(3, 5, 160, 630, 160, 60, act("BACK", BUTTON, ROUND, "CONTINUE", BUTTON, ROUND));

        // 4: hangar and shop.
        el(4, 1, 10, 52, 460, 180, panel());
        el(4, 2, 0, 0, 480, 48, title("HANGAR"));
        el(4, 3, 10, 52, 460, 180, null);
        el(4, 57, 20, 58, 60, 28, act("A", LABEL, ROUND, "B", LABEL, ROUND, "C", LABEL, ROUND));
        // Zero-size elements keep only a position.
        el(4, 40, 150, 142, 0, 0, null);
        el(4, 41, 340, 150, 0, 0, null);
        Action statWords = act("FIRE", CLEAR, TEXT, GOLD, "SPEED", CLEAR, TEXT, GOLD);
        el(4, 58, 16, 240, 68, 24, statWords);
        el(4, 59, 16, 270, 68, 24, statWords);
        el(4, 60, 88, 244, 200, 16, null);
        el(4, 61, 88, 274, 200, 16, null);
        el(4, 56, 290, 236, 6, 60, act("", DIM, RECT));
        el(4, 50, 300, 236, 170, 60, label("PLANE A|BALANCED"));
        el(4, 52, 300, 236, 170, 60, label("PLANE B|HEAVY FIRE"));
        el(4, 51, 300, 236, 170, 60, label("PLANE C|FAST"));
        el(4, 39, 10, 304, 460, 90, panel());
        int[] cards = {53, 55, 54};
        int[] locks = {69, 71, 70};
        for (int i = 0; i < 3; i++) {
            el(4, cards[i], 25 + 150 * i, 309, 130, 80, null);
            // Column 0 creates the lock action and the other two share it through actionOf(4, 69),
            // so 69 must be placed first; placed later, actionOf would return null and the element
            // would get no animation.
            el(4, locks[i], 25 + 150 * i, 309, 130, 80, i == 0 ? act("LOCKED", 0xC0303030, ROUND, GREY) : actionOf(4, 69));
        }
        el(4, 38, 20, 398, 120, 24, act("WINGMAN", CLEAR, TEXT, GOLD));
        int[] wings = {47, 49, 48};
        int[] corners = {42, 45, 43};
        int[] ends = {72, 73, 74};
        Action corner = act("", ON, OUTLINE);
        for (int i = 0; i < 3; i++) {
            el(4, wings[i], 25 + 110 * i, 428, 100, 72, null);
            el(4, corners[i], 22 + 110 * i, 425, 106, 78, corner);
            // Same order rule as the locks: 4/72 is placed on i == 0 before 4/73 and 4/74 share
            // it.
            el(4, ends[i], 25 + 110 * i, 428, 100, 72, i == 0 ? act("CLOSED", 0xC0303030, ROUND, GREY) : actionOf(4, 72));
        }
        el(4, 46, 355, 428, 110, 72, act("NO WING", BUTTON, ROUND, "NONE", LOCKED, ROUND, GREY, "OPEN WING", PRESSED, ROUND));
        el(4, 44, 352, 425, 116, 78, act("", ON, OUTLINE));
        el(4, 8, 20, 506, 140, 24, act("SHOP", CLEAR, TEXT, GOLD));
        // The first frame's word is empty, so it draws nothing; the second shows ENERGY.
        el(4, 7, 250, 506, 110, 24, act("", CLEAR, TEXT, "ENERGY", CLEAR, TEXT, GOLD));
        el(4, 64, 364, 506, 106, 24, null);
        el(4, 9, 10, 534, 460, 180, act("", PANEL, ROUND, "", PANEL, ROUND));
        // Four shop columns; each array holds one element id per column, in the same left-to-right
        // order.
        int[] bars = {10, 13, 12, 11}, slots = {14, 17, 16, 15}, glows = {18, 21, 20, 19},
                glowOverlays = {65, 66, 67, 68}, details = {22, 23, 25, 24}, buys = {26, 29, 28, 27},
                packs = {30, 33, 32, 31}, barOverlays = {34, 37, 36, 35};
        Action barAction = act("", 0xFF22304E, ROUND, "", 0xFF2E2A4E, ROUND, "", 0xFF203E3A, ROUND, "", 0xFF3E2E22, ROUND);
        Action detailAction = act("SHIELD", 0xFF3A7BD5, ROUND, "HEAL", ON, ROUND, "LASER", 0xFFC03030, ROUND,
                "POWER", PRESSED, ROUND);
        for (int i = 0; i < 4; i++) {
            // Columns start at 14, 129, 244 and 359; each is 107 px wide, leaving 8 px between
            // them.
            int x = 14 + 115 * i;
            el(4, bars[i], x, 538, 107, 172, barAction);
            el(4, slots[i], x, 538, 107, 172, null);
            el(4, barOverlays[i], x, 538, 107, 172, null);
            el(4, glowOverlays[i], x, 538, 107, 172, null);
            el(4, details[i], x + 8, 544, 91, 44, detailAction);
            // Column 0 creates the price, BUY and PACK actions; columns 1..3 share them through
            // actionOf.
            el(4, glows[i], x + 8, 592, 91, 20, i == 0 ? act("1000", CLEAR, TEXT, GOLD) : actionOf(4, 18));
            el(4, buys[i], x + 8, 616, 91, 40, i == 0 ? button("BUY") : actionOf(4, 26));
            el(4, packs[i], x + 8, 662, 91, 40, i == 0 ? act("PACK", 0xFF8A3FC0, ROUND, "PACK", PRESSED, ROUND) : actionOf(4, 30));
        }
        el(4, 62, 160, 740, 20, 20, null);
        el(4, 63, 300, 740, 20, 20, null);
        el(4, 4, 0, 720, 480, 80, act("", PANEL, RECT));
        el(4, 5, 20, 732, 140, 56, button("BACK"));
        el(4, 6, 320, 732, 140, 56, button("START"));

        // 5: stage list, a row of seven cards (stride 66).
        el(5, 1, 90, 20, 300, 60, title("SELECT STAGE"));
        el(5, 4, 0, 90, 480, 50, act("SECTORS", LABEL, RECT, GOLD));
        el(5, 5, 6, 150, 468, 340, panel());
        el(5, 3, 6, 150, 468, 340, null);
        el(5, 11, 12, 170, 62, 300, act("", 0xFF2A4A8A, ROUND, "", 0xFF3A3A44, ROUND));
        // The second card shares the first card's two frames 66 px further right, the stride of
        // the list.
        el(5, 12, 78, 170, 62, 300, actionOf(5, 11));
        el(5, 2, 10, 168, 66, 304, act("", PRESSED, OUTLINE));
        for (int i = 0; i < 7; i++) {
            // All seven stage labels use the first card's box; each act call makes a new action,
            // so each label gets its own.
            el(5, new int[]{14, 15, 20, 19, 18, 17, 16}[i], 12, 180, 62, 40, act("STAGE|" + (i + 1), CLEAR, TEXT, GOLD));
        }
        Action numbers = act("1", BUTTON, OVAL, "2", BUTTON, OVAL, "3", BUTTON, OVAL, "4", BUTTON, OVAL, "5", BUTTON,
                OVAL, "6", BUTTON, OVAL, "7", BUTTON, OVAL);
        // Seven frames, one per stage number; 5/13 is the locked version in grey.
        el(5, 23, 17, 230, 52, 52, numbers);
        el(5, 13, 17, 230, 52, 52, act("1", LOCKED, RECT, GREY, "2", LOCKED, RECT, GREY, "3", LOCKED, RECT, GREY,
                "4", LOCKED, RECT, GREY, "5", LOCKED, RECT, GREY, "6", LOCKED, RECT, GREY, "7", LOCKED, RECT, GREY));
        el(5, 24, 12, 292, 62, 24, act("LOCKED", CLEAR, TEXT, GREY));
        el(5, 30, 12, 292, 62, 24, act("CLEAR", ON, ROUND));
        el(5, 31, 12, 292, 62, 24, act("NEW", PRESSED, ROUND));
        Action star = act("", GOLD, DIAMOND);
        el(5, 26, 29, 322, 28, 28, star);
        el(5, 28, 29, 354, 28, 28, star);
        el(5, 27, 29, 386, 28, 28, star);
        el(5, 25, 12, 426, 62, 20, null);
        el(5, 21, 12, 450, 10, 10, null);
        el(5, 22, 64, 450, 10, 10, null);
        el(5, 29, 40, 500, 400, 30, act("TAP A STAGE TO PLAY", CLEAR, TEXT, GREY));
        el(5, 6, 20, 700, 140, 60, button("BACK"));
        el(5, 7, 0, 780, 10, 10, null);
        el(5, 8, 200, 780, 10, 10, null);
        el(5, 9, 300, 780, 10, 10, null);
        el(5, 10, 470, 780, 10, 10, null);

        // 6: about page.
        el(6, 2, 140, 80, 200, 60, title("ABOUT"));
        el(6, 1, 40, 160, 400, 420, panel());
        el(6, 7, 60, 180, 360, 380, null);
        // BACK acts on touch down; its release reaches the menu, where nothing is below y 720.
        el(6, 5, 160, 730, 160, 60, act("OK", BUTTON, ROUND, "BACK", BUTTON, ROUND));
        el(6, 3, 0, 780, 10, 10, null);
        el(6, 4, 100, 780, 10, 10, null);
        el(6, 6, 470, 780, 10, 10, null);

        // 7: settings panel. Each toggle pair: the lit one shows the state, the dim boxes under it
        // (stepButtons 5/7/6 for ON, speedButtons 9/18/11 for OFF) show where the other one is.
        // 7/1 is drawn twice, the second time over 7/2 and 7/3: it is only the title bar.
        el(7, 1, 40, 160, 400, 60, title("SETTINGS"));
        el(7, 3, 64, 250, 150, 60, label("MUSIC"));
        el(7, 2, 64, 350, 150, 60, label("SOUND"));
        el(7, 8, 64, 450, 150, 60, label("OPTION"));
        el(7, 5, 230, 250, 90, 60, act("ON", OFF, ROUND, DIM));
        el(7, 7, 230, 350, 90, 60, act("ON", OFF, ROUND, DIM));
        el(7, 6, 230, 450, 90, 60, act("ON", OFF, ROUND, DIM));
        Action offDim = act("OFF", OFF, ROUND, DIM, "OFF", OFF, ROUND, DIM, "OFF", OFF, ROUND, DIM);
        el(7, 9, 330, 250, 90, 60, offDim);
        el(7, 18, 330, 350, 90, 60, offDim);
        el(7, 11, 330, 450, 90, 60, offDim);
        el(7, 13, 230, 250, 90, 60, act("ON", ON, ROUND));
        el(7, 10, 330, 250, 90, 60, act("OFF", 0xFFC03030, ROUND));
        // The sound and option rows share the music row's lit ON and OFF actions.
        el(7, 15, 230, 350, 90, 60, actionOf(7, 13));
        el(7, 16, 330, 350, 90, 60, actionOf(7, 10));
        el(7, 14, 230, 450, 90, 60, actionOf(7, 13));
        el(7, 17, 330, 450, 90, 60, actionOf(7, 10));
        el(7, 4, 60, 620, 10, 10, null);
        el(7, 12, 160, 550, 160, 60, act("OK", PRESSED, ROUND, "BACK", BUTTON, ROUND));

        // 8: confirm dialog (exit game, quit to menu). YES and NO act on touch down, and the
        // release then reaches the menu or pause screen: they sit above those screens' buttons.
        el(8, 1, 40, 60, 400, 210, panel());
        el(8, 2, 60, 80, 360, 60, act("QUIT TO MENU?", CLEAR, TEXT, GOLD, "EXIT GAME?", CLEAR, TEXT, GOLD));
        Action yesNo = act("YES", BUTTON, ROUND, "NO", BUTTON, ROUND);
        el(8, 3, 70, 170, 150, 70, yesNo);
        el(8, 4, 260, 170, 150, 70, yesNo);

        // 9: briefing. task_bg (452 x 632) zooms in the viewport 9/2, and the dialogue is drawn
        // inside the viewport's clip, over its lower part.
        el(9, 1, 0, 0, 480, 56, title("BRIEFING"));
        el(9, 3, 10, 62, 460, 640, act("", 0xFF5A6A9A, OUTLINE));
        el(9, 2, 14, 66, 452, 632, null);
        el(9, 4, 10, 704, 460, 4, act("", DIM, RECT));
        int[] units = {18, 24, 23, 22, 20, 19, 21};
        for (int i = 0; i < 7; i++) {
            // Each target is a little redder and bluer: i x 0x0A0010 adds 10 to red and 16 to
            // blue, so i = 1 gives 0xFF498F7F and i = 6 gives 0xFF7B8FCF, with no carry into
            // green.
            el(9, units[i], 190, 150, 100, 100, act("TARGET" + (i + 1), 0xFF3F8F6F + i * 0x0A0010, OVAL));
        }
        Action strips = act("MISSION", LABEL, RECT, GOLD, "DESTROY THE ENEMY WAVES", LABEL, RECT,
                "DEFEAT THE BOSS", LABEL, RECT);
        el(9, 8, 24, 280, 432, 30, strips);
        el(9, 7, 24, 316, 432, 30, strips);
        el(9, 9, 24, 352, 432, 30, strips);
        el(9, 10, 24, 440, 100, 120, portrait("CMDR", 0xFF4A6AA0));
        el(9, 11, 24, 564, 100, 26, act("COMMANDER", LABEL, RECT, GOLD));
        el(9, 14, 130, 440, 326, 150, act("", 0xF0202840, ROUND));
        el(9, 16, 140, 466, 306, 120, null);
        el(9, 12, 356, 440, 100, 120, portrait("PILOT", 0xFFA0604A));
        el(9, 13, 356, 564, 100, 26, act("PILOT", LABEL, RECT, GOLD));
        // The left speech box shares the right one's frames.
        el(9, 15, 24, 440, 326, 150, actionOf(9, 14));
        el(9, 17, 34, 466, 306, 120, null);
        el(9, 5, 20, 716, 160, 64, button("BACK"));
        el(9, 6, 300, 716, 160, 64, button("SKIP"));
    }

    /** A speaker that plays in a loop: seven still frames, then one lighter (a blink). */
    static Action portrait(String word, int color) {
        // Eight frames of three items each (word, colour, shape) and no text colour, so the word
        // is white.
        Object[] spec = new Object[24];
        for (int i = 0; i < 8; i++) {
            spec[i * 3] = word;
            spec[i * 3 + 1] = i == 7 ? lighter(color, 40) : color;
            spec[i * 3 + 2] = RECT;
        }
        return act(spec);
    }

    /** The action already placed on element group/id, to share it. */
    static Action actionOf(int group, int id) {
        // Returns null if nothing has been placed on that element yet.
        return placed[group][id];
    }

    /** Frames that grow from small to full size (a one-shot pop-in). */
    static void scaleFrames(Action a) {
        for (int i = 0; i < a.frames.size(); i++) {
            // Frame i gets scale (i + 1) / n, so four frames get 0.25, 0.5, 0.75 and 1.
            a.frames.get(i).scale = (i + 1f) / a.frames.size();
        }
    }

    // ------------------------------------------------------- actor animations

    /** Adds an action of count frames w x h; every other frame is a shade lighter, or they grow. */
    static void action(Anim a, int count, int w, int h, int color, int shape, String word, boolean grow) {
        List<Frame> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Without grow, odd frames are 20 lighter, which makes a two-frame blink.
            Frame f = new Frame(w, h, i % 2 == 1 && !grow ? lighter(color, 20) : color, shape, word, WHITE);
            if (grow) {
                // The last frame is full size and the first about a third: for 6 frames the scales
                // run from 0.3 + 0.7 / 6 (about 0.42) up to 1.
                f.scale = 0.3f + 0.7f * (i + 1) / count;
            }
            frames.add(f);
        }
        a.actions.add(frames);
    }

    static Anim anim(int id, String name) {
        // Replaces any animation already in the slot.
        return anims[id] = new Anim(id, "anim/" + name);
    }

    static int lighter(int c, int step) {
        // >>> keeps the alpha from sign extension; alpha is kept and each colour channel is
        // clamped at 255. Worked: GOLD 0xFFFFD24A with step 40 gives red 255, green 250 and blue
        // 0x72.
        int a = c >>> 24, r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
        return (a << 24) | (Math.min(255, r + step) << 16) | (Math.min(255, g + step) << 8) | Math.min(255, b + step);
    }

    static void buildActorAnimations() {
        int[] heroColors = {0xFF2FC0E0, 0xFF3FD060, 0xFFB070F0};
        String[] heroNames = {"A", "B", "C"};
        for (int i = 0; i < 3; i++) {
            Anim a = anim(i, "hero" + i);
            // Each hero gets three two-frame actions: plain, then with "<" and ">" beside its
            // letter.
            action(a, 2, 80, 80, heroColors[i], TRI_UP, heroNames[i], false);
            action(a, 2, 80, 80, heroColors[i], TRI_UP, "<" + heroNames[i], false);
            action(a, 2, 80, 80, heroColors[i], TRI_UP, heroNames[i] + ">", false);
        }
        Anim shots = anim(3, "shots");
        action(shots, 1, 12, 28, 0xFFFFF060, ROUND, "", false);
        action(shots, 1, 14, 30, 0xFFFFE040, ROUND, "", false);
        action(shots, 1, 16, 32, 0xFFFFC020, ROUND, "", false);
        action(shots, 1, 18, 34, 0xFFFFA000, ROUND, "", false);
        action(shots, 1, 10, 22, 0xFF80FFC0, ROUND, "", false);
        Anim enemyShots = anim(4, "enemyshots");
        action(enemyShots, 2, 14, 14, 0xFFFF5050, OVAL, "", false);
        action(enemyShots, 2, 24, 24, 0xFFFF3070, OVAL, "", false);
        action(enemyShots, 2, 14, 34, 0xFFFF8030, ROUND, "", false);
        action(enemyShots, 2, 36, 36, 0xFFB03030, DIAMOND, "", false);
        Anim boom = anim(5, "explosions");
        action(boom, 6, 64, 64, 0xFFFF8C20, OVAL, "", true);
        action(boom, 8, 160, 160, 0xFFFF6010, OVAL, "", true);
        action(boom, 3, 24, 24, 0xFFFFFFA0, DIAMOND, "", true);
        Anim pickups = anim(6, "pickups");
        action(pickups, 4, 28, 28, GOLD, OVAL, "$", false);
        String[] itemWords = {"L", "P", "H", "S", "UP"};
        int[] itemColors = {0xFFC03030, PRESSED, ON, 0xFF3A7BD5, 0xFFE040E0};
        for (int i = 0; i < 5; i++) {
            action(pickups, 2, 40, 40, itemColors[i], ROUND, itemWords[i], false);
        }
        Anim wing = anim(7, "wingmen");
        int[] wingColors = {0xFF30C0A0, 0xFFA0D040, 0xFFF070A0};
        for (int i = 0; i < 3; i++) {
            action(wing, 2, 56, 56, wingColors[i], TRI_UP, "W" + (i + 1), false);
        }
        Anim fx = anim(12, "planefx");
        action(fx, 2, 120, 120, 0x803A7BD5, OVAL, "", false);
        action(fx, 6, 140, 140, 0x802FA84F, OVAL, "", true);
        action(fx, 8, 240, 240, 0x80FFFFFF, OVAL, "", true);
        action(fx, 2, 56, 100, 0xC0FF4040, RECT, "", false);
        action(fx, 1, 60, 40, 0x60000000, OVAL, "", false);
        action(fx, 4, 100, 100, 0x80E040E0, OVAL, "", true);
        Anim particles = anim(13, "particles");
        action(particles, 1, 4, 4, WHITE, RECT, "", false);
        action(particles, 3, 10, 10, 0xFFFFF080, DIAMOND, "", false);
        action(particles, 5, 32, 32, 0xA0A0A0A0, OVAL, "", true);
        action(particles, 4, 18, 18, GOLD, DIAMOND, "", false);
        action(particles, 2, 12, 12, 0xFF909090, RECT, "", false);
        // 39 and 41: the result screen's kill-kind icons first, then the stage banners.
        Anim stage = anim(39, "stagefx");
        String[] kinds = {"G", "B", "C", "X"};
        int[] kindColors = {0xFFD05030, 0xFFB04040, 0xFF904060, 0xFFC030C0};
        for (int i = 0; i < 4; i++) {
            action(stage, 1, 36, 36, kindColors[i], DIAMOND, kinds[i], false);
        }
        action(stage, 8, 400, 120, 0xD02FA84F, ROUND, "STAGE CLEAR", true);
        action(stage, 6, 200, 200, 0x80FFFFFF, OVAL, "", true);
        action(stage, 6, 400, 120, 0xD0C03030, ROUND, "GAME OVER", true);
        Anim warning = anim(41, "warning");
        action(warning, 1, 36, 36, 0xFFE06040, TRI_DOWN, "F", false);
        action(warning, 4, 440, 100, 0xD0C03030, ROUND, "WARNING", false);

        int[] fighterColors = {0xFFE05050, 0xFFE08040, 0xFFD050A0};
        Anim fighters = anim(46, "fighters");
        for (int i = 0; i < 3; i++) {
            action(fighters, 2, 56, 56, fighterColors[i], TRI_DOWN, "", false);
        }
        action(anim(47, "gunship"), 2, 96, 96, 0xFFB04040, TRI_DOWN, "GUN", false);
        action(anim(48, "bomber"), 2, 128, 112, 0xFF904060, TRI_DOWN, "BOMB", false);
        action(anim(49, "cruiser"), 2, 200, 240, 0xFF703050, RECT, "CRUISER", false);
        action(anim(50, "turret"), 1, 64, 64, 0xFF806040, OVAL, "T", false);
        for (int s = 0; s < 7; s++) {
            Anim boss = anim(bossAnimation(s), "boss" + s);
            // Worked: stage 1 gives 0xFFB048B0 and stage 6 0xFF60C060; blue never drops below
            // 0x60, so nothing borrows from green.
            int color = 0xFFC030C0 - s * 0x100010 + s * 0x001800;
            action(boss, 2, 280, 220, color, DIAMOND, "BOSS " + (s + 1), false);
            action(boss, 2, 280, 220, 0xFF802020, DIAMOND, "BOSS " + (s + 1), false);
        }
        action(anim(52, "carrier"), 2, 72, 48, 0xFFE0C040, ROUND, "+", false);
        Anim decor = anim(53, "decor");
        action(decor, 1, 120, 90, 0xFF3A4A34, OVAL, "", false);
        action(decor, 1, 90, 70, 0xFF4A4030, OVAL, "", false);
        action(decor, 1, 110, 110, 0xFF34404A, OVAL, "", false);
        // Map tiles: three variants per map image.
        int[] tileColors = {0xFF2A3A5A, 0xFF3A2A4A, 0xFF2A4A3A, 0xFF4A3A2A, 0xFF3A3A3A, 0xFF2A4A4A};
        // Slots 70..75 hold one action of three 32 px tile variants for each map image.
        for (int m = 0; m < 6; m++) {
            Anim tiles = anim(70 + m, "tiles" + m);
            List<Frame> frames = new ArrayList<>();
            for (int v = 0; v < 3; v++) {
                frames.add(new Frame(32, 32, v == 1 ? lighter(tileColors[m], 40) : tileColors[m], v == 2 ? DIAMOND : OVAL, "", WHITE));
            }
            tiles.actions.add(frames);
        }
        // Shop wingmen: action 0 the card, 3 the preview; 1, 2 and 4 as 0 and 3.
        int[] shopColors = {0xFF30C0A0, 0xFFA0D040, 0xFF808080, 0xFFF070A0};
        String[] shopWords = {"W1", "W2", "W-", "W3"};
        for (int i = 0; i < 4; i++) {
            Anim a = anim(81 + i, "shopwing" + i);
            // Actions 0..2 are 64 px and 3..4 are 96 px.
            for (int k = 0; k < 5; k++) {
                int size = k >= 3 ? 96 : 64;
                action(a, 1, size, size, shopColors[i], TRI_UP, shopWords[i], false);
            }
        }
    }

    /** Boss animation of a stage: 51 for the first, 64..69 for the others. */
    static int bossAnimation(int stage) {
        // The slots 64..69 lie between the UI animations (54..63) and the tile sets (70..75).
        return stage == 0 ? 51 : 63 + stage;
    }

    /** Map image of a stage (GameContext.loadMap): stage 6 reuses map4. */
    static int mapOf(int stage) {
        return stage == 6 ? 4 : stage;
    }

    // ---------------------------------------------------------------- drawing

    static void draw(Graphics2D g, Frame f, int x, int y) {
        float scale = f.scale;
        // The shape is scaled but at least 1 px, and centred in the full box. Worked: a 70 px
        // medal at scale 0.25 is 18 px wide (17.5 rounded), starting 26 px in.
        int w = Math.max(1, Math.round(f.w * scale)), h = Math.max(1, Math.round(f.h * scale));
        int sx = x + (f.w - w) / 2, sy = y + (f.h - h) / 2;
        g.setColor(new Color(f.color, true));
        switch (f.shape) {
            case RECT:
                g.fillRect(sx, sy, w, h);
                break;
            case ROUND:
                // Corner arcs are at most 16 px and at most half the shorter side.
                int arc = Math.min(16, Math.min(w, h) / 2);
                g.fillRoundRect(sx, sy, w, h, arc, arc);
                break;
            case OVAL:
                g.fillOval(sx, sy, w, h);
                break;
            case TRI_UP:
                g.fillPolygon(new int[]{sx + w / 2, sx + w, sx}, new int[]{sy, sy + h, sy + h}, 3);
                break;
            case TRI_DOWN:
                g.fillPolygon(new int[]{sx, sx + w, sx + w / 2}, new int[]{sy, sy, sy + h}, 3);
                break;
            case OUTLINE:
                // A 4 px stroke inset by 2 px keeps the outline inside the box.
                g.setStroke(new BasicStroke(4));
                g.drawRect(sx + 2, sy + 2, w - 4, h - 4);
                break;
            case DIAMOND:
                g.fillPolygon(new int[]{sx + w / 2, sx + w, sx + w / 2, sx}, new int[]{sy, sy + h / 2, sy + h, sy + h / 2}, 4);
                break;
            default:
                break;
        }
        if (f.word != null && !f.word.isEmpty()) {
            // The word is drawn over the full box and is not scaled with the shape.
            drawWord(g, f.word, x, y, f.w, f.h, f.textColor);
        }
    }

    /** The word centred in the box, in the largest bold size up to 26 that fits; '|' breaks lines. */
    static void drawWord(Graphics2D g, String word, int x, int y, int w, int h, int color) {
        String[] lines = word.split("\\|");
        int size = 26;
        FontMetrics fm;
        // Steps the size down from 26 until every line fits w - 6 wide and the lines together fit
        // h - 2 high; at size 8 it stops even if the text still does not fit.
        while (true) {
            g.setFont(new Font("DejaVu Sans", Font.BOLD, size));
            fm = g.getFontMetrics();
            int widest = 0;
            for (String line : lines) {
                widest = Math.max(widest, fm.stringWidth(line));
            }
            if (size <= 8 || (widest <= w - 6 && fm.getHeight() * lines.length <= h - 2)) {
                break;
            }
            size--;
        }
        g.setColor(new Color(color, true));
        // Centres the block of lines vertically; each line is centred on its own width.
        int top = y + (h - fm.getHeight() * lines.length) / 2;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x + (w - fm.stringWidth(lines[i])) / 2, top + fm.getHeight() * i + fm.getAscent());
        }
    }

    static Graphics2D graphics(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    static void save(BufferedImage image, String path) throws IOException {
        File file = new File(OUT + path + ".png");
        // Creates directories such as anim/ or sms1/ on first use.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    /** Packs an animation's frames, 2 px apart, into rows of at most 1024 px and writes the sheet. */
    static void writeSheet(Anim a) throws IOException {
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (List<Frame> action : a.actions) {
            for (Frame f : action) {
                // Shelf packing: a frame starts a new row when it would pass 1024 px and the row
                // is not empty, so a frame wider than 1024 px still gets a row of its own.
                if (x > 0 && x + f.w > 1024) {
                    x = 0;
                    y += rowHeight + 2;
                    rowHeight = 0;
                }
                f.sx = x;
                f.sy = y;
                width = Math.max(width, x + f.w);
                x += f.w + 2;
                // Worked for the shots animation: widths 12, 14, 16, 18 and 10 land at x 0, 14,
                // 30, 48 and 68, giving a 78 x 34 sheet.
                rowHeight = Math.max(rowHeight, f.h);
            }
        }
        // At least 1 x 1, so an animation with no frames still writes an image.
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, y + rowHeight), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(image);
        for (List<Frame> action : a.actions) {
            for (Frame f : action) {
                draw(g, f, f.sx, f.sy);
            }
        }
        g.dispose();
        save(image, a.image);
    }

    /** A single image: one shape filling it, with a word. */
    static void image(String path, int w, int h, int color, int shape, String word, int textColor) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(image);
        draw(g, new Frame(w, h, color, shape, word, textColor), 0, 0);
        g.dispose();
        save(image, path);
    }

    // ------------------------------------------------------------------ files

    static void writeAnimationFile() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Header: 1, the two shared keys, then seven lists of the animations each stage uses.
        out.writeInt(1);
        out.writeInt(KEY_A);
        out.writeInt(KEY_B);
        out.writeShort(7);
        for (int s = 0; s < 7; s++) {
            // Every stage uses the enemy animations 46..50, 52 and 53, plus its boss and its tile
            // set. Worked: stage 6 lists boss 69 and tiles 74 (map 4).
            int[] ids = {46, 47, 48, 49, 50, bossAnimation(s), 52, 53, 70 + mapOf(s)};
            out.writeShort(ids.length);
            for (int id : ids) {
                out.writeShort(id);
            }
        }
        out.writeShort(anims.length);
        for (Anim a : anims) {
            out.writeByte(a == null ? 0 : 1);
            if (a == null) {
                continue;
            }
            out.writeUTF(a.image);
            // Action and frame counts are written as single bytes, so the file holds only up to
            // 255 of each.
            out.writeByte(a.actions.size());
            for (List<Frame> action : a.actions) {
                out.writeByte(action.size());
                for (Frame f : action) {
                    // Eight shorts per frame: the sheet cell's x and y, the frame size, then -w/2,
                    // -h/2 and the size again.
                    out.writeShort(f.sx);
                    out.writeShort(f.sy);
                    out.writeShort(f.w);
                    out.writeShort(f.h);
                    out.writeShort(-f.w / 2);
                    out.writeShort(-f.h / 2);
                    out.writeShort(f.w);
                    out.writeShort(f.h);
                }
            }
        }
        write("data/a.bin", bytes);
    }

    static void writeDataFile() throws IOException {
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(block);
        // Every group 0..9 has at least one element, so none is null when it is written here.
        b.writeShort(layout.length);
        for (short[][] group : layout) {
            b.writeShort(group.length);
            // Six shorts per row, with no row length: readers take the width from the format.
            for (short[] row : group) {
                for (short v : row) {
                    b.writeShort(v);
                }
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The layout block is written with its byte length in front.
        out.writeInt(block.size());
        block.writeTo(out);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1);
        // stages: the shop's spawn tables {effect type, interval, count, counter}.
        out.writeShort(19);
        for (int i = 0; i < 19; i++) {
            short[][] rows;
            if (i == 3 || i == 7 || i == 11) {
                rows = new short[][]{{4, 6, -1, 0}, {6, 9, -1, 0}};
            } else if (i >= 16) {
                rows = new short[][]{{5, 8, -1, 0}};
            } else {
                rows = new short[][]{{4, 10, -1, 0}};
            }
            writeRows(out, rows);
        }
        // units {animation, action, speed, speedRandom, angle, spread, life, gravity, fade, 0...}.
        out.writeShort(2);
        writeRows(out, new short[][]{
                {5, 0, 0, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0},
                {5, 1, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0},
                {5, 2, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0},
                {13, 4, 4, 3, 0, 180, 12, 4, 1, 0, 0, 0, 0, 0}});
        writeRows(out, new short[][]{
                {13, 3, 1, 2, 90, 30, 20, 0, 1, 0, 0, 0, 0, 0},
                {13, 1, 2, 2, 90, 60, 14, 2, 1, 0, 0, 0, 0, 0},
                {13, 2, 1, 0, 90, 15, 10, 0, 1, 0, 0, 0, 0, 0}});
        // effects {unit group, unit index, count, spreadX, spreadY}.
        short[][][] effects = {
                {{0, 0, 1, 0, 0}, {0, 3, 4, 8, 8}},
                {{0, 1, 1, 0, 0}, {0, 0, 3, 40, 30}, {0, 3, 8, 16, 16}},
                {{0, 2, 1, 0, 0}},
                {{0, 1, 1, 0, 0}, {0, 3, 10, 10, 10}},
                {{1, 0, 1, 20, 4}},
                {{1, 1, 2, 10, 4}},
                {{1, 2, 1, 6, 2}}};
        // Seven effects; each row names a unit as (group, index), and all of them stay inside
        // group 0's four units and group 1's three.
        out.writeShort(effects.length);
        for (short[][] rows : effects) {
            writeRows(out, rows);
        }
        // paths: none.
        out.writeShort(0);
        // maps: tiles {animation, column, row} per stage, on a 15 x 200 grid.
        out.writeShort(7);
        for (int s = 0; s < 7; s++) {
            short[][] rows = new short[40][];
            for (int i = 0; i < rows.length; i++) {
                // 40 tiles per stage: column (7i + 3s) mod 15 and row 3 + 5i, so rows run from 3
                // to 198 inside the 200-row grid. Worked: stage 1, i = 2 gives column 17 mod 15 =
                // 2 and row 13.
                rows[i] = new short[]{(short) (70 + mapOf(s)), (short) ((i * 7 + s * 3) % 15), (short) (3 + i * 5)};
            }
            writeRows(out, rows);
        }
        write("data/data.bin", bytes);
    }

    static void writeRows(DataOutputStream out, short[][] rows) throws IOException {
        // Only the row count is written; readers must know how many shorts each row has.
        out.writeShort(rows.length);
        for (short[] row : rows) {
            for (short v : row) {
                out.writeShort(v);
            }
        }
    }

    static void write(String path, ByteArrayOutputStream bytes) throws IOException {
        File file = new File(OUT + path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
    }

    // ------------------------------------------------------------------ stages

    /** The stamp data/m.bin and data/a.bin share (GameSetup.keyA, keyB); keyB seeds the tiles. */
    static final int KEY_A = 1, KEY_B = 20240;
    /**
     * The map's height in px; with 32 px tiles that is the 200 rows the map tiles use.
     */
    static final int H = 6400;

    // Row templates (stage 0) from /tmp/contract/actor-rows.md; X, Y, id and the varying columns
    // are set by row().
    static final short[] FIGHTER = {3, 0, 0x26, 0, 2, -1, 46, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, -1, 2, 2, 0, 1, 10, 0};
    static final short[] ZIGZAG = {4, 0, 0x26, 0, 2, -1, 46, 1, 0, 0, 1, 3, 40, 1, 6, 0, 0, -1, 3, 3, 60, 1, 10, 0};
    static final short[] DIVER = {5, 0, 0x26, 0, 2, -1, 46, 2, 0, 0, 2, 5, 0, 0, 0, 0, 0, -1, 2, 2, 0, 1, 15, 0};
    static final short[] CROSSER = {6, 0, 0x26, 0, 2, -1, 46, 0, 0, 0, 0, 1, 30, 0, 6, 0, 1, -1, 3, 3, 5, 1, 10, 0};
    static final short[] CHASER = {7, 0, 0x26, 0, 2, -1, 46, 1, 0, 0, 0, -6, 0, 0, 0, 0, 4, -1, 2, 2, 0, 1, 10, 0};
    static final short[] GUNSHIP = {12, 0, 0x26, 0, 2, -1, 47, 0, 0, 0, 3, 3, 25, 0, 8, 1, 0, -1, 14, 14, 200, 3, 20, 0};
    static final short[] BOMBER = {26, 0, 0x26, 0, 2, -1, 48, 0, 0, 0, 0, 2, 35, 2, 8, 2, 0, -1, 30, 30, 0, 4, 30, 2};
    static final short[] CRUISER = {30, 0, 0x26, 0, 1, -1, 49, 0, 0, 0, 0, 1, 45, 3, 8, 3, 0, -1, 60, 60, 0, 6, 40, 1};
    static final short[] TURRET = {35, 0, 0x26, 0, 1, -1, 50, 0, 0, 0, 4, 0, 30, 0, 8, 1, 0, -1, 8, 8, 0, 2, 0, 0};
    static final short[] BOSS = {97, 0, 0x46, 0, 1, -1, 51, 0, 0, 0, 5, 2, 20, 4, 10, 4, 2, -1, 120, 120, 0, 10, 40, 5};
    static final short[] PICKUP = {45, 0, 0x06, 0, 2, -1, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 1, 1, 0, 0, 0, 0};
    static final short[] MINE = {46, 0, 0x26, 0, 2, -1, 4, 3, 0, 0, 0, 2, 0, 0, 0, 0, 0, -1, 3, 3, 0, 1, 15, 0};
    static final short[] CARRIER = {47, 0, 0x26, 0, 2, -1, 52, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, -1, 10, 10, 3, 3, 10, 4};
    static final short[] DECOR = {49, 0, 0x06, 0, 0, -1, 53, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 1, 1, 0, 0, 0, 0};

    /**
     * State shared with row() and pickup(): writeStageFile sets both before each stage is built.
     */
    static List<short[]> rows;
    static int stage;

    /** Adds a row of template t at (x, y), mirrored on odd stages and scaled to the stage. */
    static short[] row(short[] t, int x, int y) {
        // Works on a copy, so the templates stay the same for every stage.
        short[] r = t.clone();
        int c = r[0];
        // The id is the row's position in the stage, counting the three hero rows and the warning
        // row, so the first row added here gets id 4.
        r[1] = (short) rows.size();
        // Odd stages mirror x, except class 6 (CROSSER) and 47 (CARRIER) rows, which keep their
        // side. Worked: a stage 1 FIGHTER at 120 moves to 360.
        r[8] = (short) (stage % 2 == 1 && c != 6 && c != 47 ? 480 - x : x);
        r[9] = (short) y;
        boolean enemy = c >= 3 && c <= 44 || c == 97;
        if (enemy || c == 47) {
            // Columns 18 and 19 of enemies and carriers are scaled by (10 + 3 x stage) / 10 in
            // integer maths, with a minimum of 1. Worked: at stage 6 a FIGHTER's 2 becomes 5 and
            // the BOSS's 120 becomes 336.
            r[18] = r[19] = (short) Math.max(1, r[18] * (10 + 3 * stage) / 10);
        }
        if (enemy && r[14] > 0) {
            r[14] += stage;
        }
        if (enemy && r[12] > 0) {
            // A positive column 12 drops by 2 per stage, but not below 12. Worked: at stage 6 a
            // GUNSHIP's 25 becomes 13 and a ZIGZAG's 40 becomes 28.
            r[12] = (short) Math.max(r[12] - 2 * stage, 12);
        }
        rows.add(r);
        return r;
    }

    static void pickup(int x, int y, int kind, int value, int mode) {
        short[] r = row(PICKUP, x, y);
        // Column 7 is the action of the pickups animation (6): 0 is the coin, and 1..5 are the L,
        // P, H, S and UP items.
        r[7] = r[10] = (short) kind;
        r[15] = (short) value;
        r[16] = (short) mode;
    }

    static void writeStageFile() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Header: 1, the stage count 7 and the two keys; each stage's scene follows with its byte
        // length in front.
        out.writeInt(1);
        out.writeInt(7);
        out.writeInt(KEY_A);
        out.writeInt(KEY_B);
        for (stage = 0; stage < 7; stage++) {
            rows = new ArrayList<>();
            // The three hero rows (classes 0..2, animations 0..2) are added directly, not through
            // row(), so they are never mirrored or scaled.
            rows.add(new short[]{0, 0, 0x1E, 0, 2, -1, 0, 0, 240, H - 48, 0, 0, 3, 0, 1, 0, 0, -1, 100, 100, 0, 0, 0, 0});
            rows.add(new short[]{1, 1, 0x1E, 0, 2, -1, 1, 0, 240, H - 48, 0, 0, 2, 0, 1, 0, 0, -1, 80, 80, 0, 0, 0, 0});
            rows.add(new short[]{2, 2, 0x1E, 0, 2, -1, 2, 0, 240, H - 48, 0, 0, 3, 0, 2, 0, 0, -1, 120, 120, 0, 0, 1, 0});
            // The stage actor draws the boss warning, action 1 of animation 41.
            rows.add(new short[]{48, 3, 0x06, 0, 102, -1, 41, 1, 240, 0, 0, 0, 0, 0, 0, 0, 0, -1, 1, 1, 0, 0, 0, 0});
            int[][] decor = {{100, 5500, 0}, {380, 4800, 1}, {120, 4100, 2}, {360, 3400, 0}, {90, 2700, 1},
                    {400, 2000, 2}, {200, 1300, 0}};
            for (int[] d : decor) {
                // Column 7 picks one of the decor animation's three actions.
                row(DECOR, d[0], d[1])[7] = (short) d[2];
            }
            row(FIGHTER, 120, 5400);
            row(FIGHTER, 240, 5400);
            row(FIGHTER, 360, 5400);
            row(ZIGZAG, 140, 5000);
            row(ZIGZAG, 340, 5000);
            row(TURRET, 80, 4600);
            row(TURRET, 400, 4600);
            // Crossers start outside the 480 px screen on both sides, with column 20 set to +5 and
            // -5; class 6 is not mirrored, so they keep those sides.
            row(CROSSER, -40, 4400)[20] = 5;
            row(CROSSER, 520, 4300)[20] = -5;
            row(DIVER, 100, 4100);
            row(DIVER, 380, 4100);
            pickup(240, 3900, 0, 5, 3);
            // The gunship is added before its chasers so that its id exists; each chaser stores it
            // in column 17.
            short gunship = row(GUNSHIP, 240, 3600)[1];
            row(CHASER, 160, 4500)[17] = gunship;
            row(CHASER, 320, 4500)[17] = gunship;
            row(CARRIER, -60, 3400);
            row(MINE, 200, 3100);
            row(MINE, 300, 3000);
            row(BOMBER, 240, 2800);
            // 1 + stage % 4 cycles the items L, P, H and S over the stages: stage 0 gets L and
            // stage 4 gets L again.
            pickup(120, 2600, 1 + stage % 4, 0, 0);
            row(CRUISER, 240, 2300);
            row(FIGHTER, 60, 1900);
            row(FIGHTER, 180, 1900);
            row(FIGHTER, 300, 1900);
            row(FIGHTER, 420, 1900);
            row(ZIGZAG, 120, 1700);
            row(ZIGZAG, 360, 1700);
            row(GUNSHIP, 120, 1400);
            row(GUNSHIP, 360, 1400);
            row(TURRET, 80, 1100);
            row(TURRET, 400, 1100);
            pickup(360, 1000, 5, 0, 3);
            // The template's boss animation (51) is replaced by this stage's.
            row(BOSS, 240, 600)[6] = (short) bossAnimation(stage);

            ByteArrayOutputStream scene = new ByteArrayOutputStream();
            DataOutputStream s = new DataOutputStream(scene);
            // Scene header: 480 x H, 32 x 32 tiles, then 100 class flag bytes, of which only class
            // 48 (the warning row) is set.
            s.writeShort(480);
            s.writeShort(H);
            s.writeShort(32);
            s.writeShort(32);
            byte[] classFlags = new byte[100];
            classFlags[48] = 1;
            s.write(classFlags);
            s.writeShort(rows.size());
            for (short[] r : rows) {
                // Each row is written with its length in front (24 shorts for every template).
                s.writeShort(r.length);
                for (short v : r) {
                    s.writeShort(v);
                }
            }
            out.writeInt(scene.size());
            scene.writeTo(out);
        }
        write("data/m.bin", bytes);
    }

    // ------------------------------------------------------------------ images

    static void writeImages() throws IOException {
        image("awf/bg", 480, 800, 0xFF101830, RECT, "", WHITE);
        image("logo", 300, 120, 0xFF1F3A6A, ROUND, "LOGO", WHITE);
        image("awf/up", 480, 400, 0xFF27314F, RECT, "", WHITE);
        image("awf/down", 480, 400, 0xFF1C2540, RECT, "", WHITE);
        image("awf/load", 180, 40, CLEAR, TEXT, "LOADING...", GOLD);
        image("awf/zhezhao", 400, 600, 0xE0141A2C, ROUND, "", WHITE);
        image("awf/task_bg", 452, 632, 0xFF24406A, RECT, "", WHITE);
        image("awf/hp", 200, 20, 0xFF40D040, ROUND, "", WHITE);
        image("awf/pro0", 200, 16, 0xFF303040, RECT, "", WHITE);
        image("awf/pro1", 200, 16, 0xFFE05030, RECT, "", WHITE);
        image("awf/pro2", 200, 16, 0xFF30A0E0, RECT, "", WHITE);
        image("awf/pro3", 200, 16, GOLD, RECT, "", WHITE);
        for (int i = 0; i < 5; i++) {
            image("awf/" + i, 300, 60, 0xD026324E, ROUND, "TIP " + (i + 1), GOLD);
        }
        int[] maps = {0xFF0E1A30, 0xFF1A1030, 0xFF0E2420, 0xFF241A0E, 0xFF181818, 0xFF0E2028};
        for (int i = 0; i < maps.length; i++) {
            image("map/map" + i, 480, 800, maps[i], RECT, "", WHITE);
        }
        digits();
        // The five buttons are drawn at the same boxes as the menu's touch areas 0/2, 0/6, 0/5,
        // 0/3 and 0/4 (START, ABOUT, HELP, SETTINGS, EXIT), which the layout leaves undrawn.
        composite("menu", 480, 800, 0xFF141E3C, new Object[]{
                120, 330, 240, 70, BUTTON, "START", 120, 420, 240, 60, BUTTON, "ABOUT",
                120, 500, 240, 60, BUTTON, "HELP", 120, 580, 240, 60, BUTTON, "SETTINGS",
                120, 660, 240, 60, BUTTON, "EXIT"});
        composite("awf/help", 480, 800, 0xFF141E3C, new Object[]{
                40, 60, 400, 80, TITLE, "HELP",
                40, 180, 400, 420, CLEAR, "Drag to move your plane.|It fires by itself.||Item buttons at the bottom:|"
                        + "LASER, POWER, HEAL, SHIELD.||Shoot down the boss|to clear the stage.",
                40, 730, 400, 60, BUTTON, "TAP TO GO BACK"});
        // Pay dialog of the play screen (GameContext): 320 x 420 centred at (240, 400); close box
        // at (107, 211), rows at y 307, 365, 420, 483 with the count image at x 255.
        composite("sms1/bg", 320, 420, 0xFF182038, new Object[]{
                27, 21, 50, 50, 0xFFC03030, "X", 30, 110, 140, 40, CLEAR, "LASER",
                30, 168, 140, 40, CLEAR, "POWER", 30, 223, 140, 40, CLEAR, "HEAL", 30, 286, 140, 40, CLEAR, "SHIELD"});
        image("sms1/name_1", 100, 30, TITLE, ROUND, "BIG PACK", GOLD);
        image("sms1/name_2", 100, 30, TITLE, ROUND, "SMALL PACK", GOLD);
        image("sms1/20", 80, 36, CLEAR, TEXT, "x10", GOLD);
        image("sms1/10", 80, 36, CLEAR, TEXT, "x5", GOLD);
        image("sms1/get1", 124, 62, BUTTON, ROUND, "GET", WHITE);
        image("sms1/get2", 124, 62, PRESSED, ROUND, "GET", WHITE);
        image("sms1/gift_1", 60, 60, 0xFF8A3FC0, ROUND, "BIG|PACK", WHITE);
        image("sms1/gift_2", 60, 60, 0xFF8A3FC0, ROUND, "PACK", WHITE);
        // Shop dialogs (StageScreen). Pack: 400 x 420 centred, close at (106, 210), count image at
        // (190, 350), get button at (240, 549). Buy: 400 x 260 centred, close at (50, 289), icon at
        // (140, 392), buy button at (240, 488).
        composite("sms/bg", 400, 420, 0xFF182038, new Object[]{
                66, 20, 45, 45, 0xFFC03030, "X", 130, 20, 240, 45, CLEAR, "ITEM PACK"});
        composite("sms/exc_bg", 400, 260, 0xFF182038, new Object[]{
                10, 19, 45, 45, 0xFFC03030, "X", 170, 80, 210, 80, CLEAR, "BUY ONE|FOR 1000 ENERGY"});
        image("sms/get1", 124, 61, BUTTON, ROUND, "GET", WHITE);
        image("sms/get2", 124, 61, PRESSED, ROUND, "GET", WHITE);
        image("sms/exc1", 120, 45, BUTTON, ROUND, "BUY", WHITE);
        image("sms/exc2", 120, 45, PRESSED, ROUND, "BUY", WHITE);
        String[] icons = {"SHIELD", "HEAL", "LASER", "POWER"};
        int[] iconColors = {0xFF3A7BD5, ON, 0xFFC03030, PRESSED};
        String[] counts = {"x10", "x3", "x5", "x8"};
        for (int i = 0; i < 4; i++) {
            image("sms/icon_" + (i + 1), 64, 64, iconColors[i], ROUND, icons[i], WHITE);
            // The count is drawn in the right 90 px of a transparent 130 x 40 image.
            composite("sms/num_" + (i + 1), 130, 40, CLEAR, new Object[]{40, 0, 90, 40, CLEAR, counts[i]});
        }
    }

    /** nengliang: 11 cells of 15 x 15, the digits 0-9 and '-'. */
    static void digits() throws IOException {
        BufferedImage image = new BufferedImage(165, 15, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(image);
        String glyphs = "0123456789-";
        for (int i = 0; i < 11; i++) {
            // Each glyph gets a 21 x 17 box shifted 3 px left and 1 px up, so drawWord fits it
            // into 15 x 15 (21 - 6 wide, 17 - 2 high) and centres it on its 15 px cell.
            drawWord(g, glyphs.substring(i, i + 1), i * 15 - 3, -1, 21, 17, GOLD);
        }
        g.dispose();
        save(image, "awf/nengliang");
    }

    /** A background colour with boxes {x, y, w, h, colour, word} on it. */
    static void composite(String path, int w, int h, int background, Object[] boxes) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(image);
        // 480 px wide backgrounds fill the whole screen as rectangles; smaller dialogs are
        // rounded.
        draw(g, new Frame(w, h, background, w == 480 ? RECT : ROUND, "", WHITE), 0, 0);
        // Six entries per box: x, y, w, h, colour and word.
        for (int i = 0; i < boxes.length; i += 6) {
            int color = (Integer) boxes[i + 4];
            // Title, label and clear boxes get gold text, the rest white; a clear box draws only
            // its word.
            int text = color == TITLE || color == LABEL || color == CLEAR ? GOLD : WHITE;
            draw(g, new Frame((Integer) boxes[i + 2], (Integer) boxes[i + 3], color, color == CLEAR ? TEXT : ROUND,
                    (String) boxes[i + 5], text), (Integer) boxes[i], (Integer) boxes[i + 1]);
        }
        g.dispose();
        save(image, path);
    }
}
