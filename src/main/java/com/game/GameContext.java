/*
 * Runs the game's main loop and keeps nearly all shared game state in static fields. A thread
 * started by onResume calls Scene.redraw at most once per 70 ms. Each drawFrame first applies any
 * finished purchase result, then replaces the active screen object when screenId has changed,
 * updates and draws that screen, and finally draws the sliding banner on top. When the active
 * screen is this object, screen 30 plays the stage intro, 5 runs play and 31 runs the exit, with
 * update spawning actors as the camera scrolls up and turning finger drags into player directions.
 * Actors sit in a 300-slot table kept in step with an id-to-slot index. Byte-coded actor scripts
 * are scanned once by preScanScript and matched each time by checkScript.
 */
package com.game;

import android.pay.PayManager;
import android.pay.PayManagerImpl;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.android.activity.GameActivity;
import com.android.draw.Font;
import com.android.draw.GameBitmap;
import com.android.draw.Painter;
import com.android.draw.Scene;
import com.engine.anim.Animation;
import com.engine.anim.AnimationInstance;
import com.engine.anim.AnimationPlayer;
import com.engine.data.GameData;
import com.engine.font.ImageFont;
import com.engine.map.GameMap;
import com.engine.media.MediaClip;
import com.engine.save.SaveManager;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.Assets;
import com.game.actor.Actor;
import com.game.actor.DecorActor;
import com.game.actor.GenericActor;
import com.game.actor.Helper;
import com.game.actor.Particle;
import com.game.actor.PickupActor;
import com.game.actor.Player;
import com.game.actor.ShotActor;
import com.game.actor.SpecialActor;
import com.game.actor.StageActor;
import com.game.config.Config;
import com.game.effect.EffectItem;
import com.game.font.Fonts;
import com.game.sms.BattleScreen;
import com.game.sms.HelpScene;
import com.game.sms.HomeScene;
import com.game.sms.IntroScene;
import com.game.sms.LevelScreen;
import com.game.sms.LogoScreen;
import com.game.sms.MenuScene;
import com.game.sms.MenuScreen;
import com.game.sms.PlayScene;
import com.game.sms.StageScreen;
import com.c.f.SoundManager;
import com.game.timer.Timers;
import com.c.g.GameUtils;
import com.c.g.KeyState;

import java.util.Random;

/**
 * One object plays two roles. It is the drawing surface that receives the platform's key, pointer
 * and show/hide callbacks, and it is the screen that drawFrame uses for every screen id with no class
 * of its own. The constructor stores this single object in both instance and gameScreen.
 */
public final class GameContext extends Scene implements com.game.sms.Scene, Runnable {
    /**
     * Set by startHurtFlash. While it is true and hp is 10 or more, drawGame draws hurtOverlay and
     * clears the flag once hurtFlashTimer passes 12.
     */
    public static boolean hurtFlash;
    /**
     * onPause and onResume only test this field for null. The sound calls themselves always
     * go through SoundManager.getInstance().
     */
    public static SoundManager soundManager;
    public static boolean running;
    /**
     * Holds the raw code of the last pressed key. onKeyUp sets it back to 0.
     */
    public static int lastKey;
    /**
     * Step the intro passes to player.move. It starts at 22 and drops by one every second frame
     * until introZoom ends.
     */
    static int introStep;
    static int introRate;
    static int introTick;
    static int introOffset;
    /**
     * Finger movement measured between two update samples, in screen pixels. It is passed on as
     * move speed.
     */
    static int dragDeltaX;
    static int dragDeltaY;
    public static Player player;
    /**
     * Holds one row per actor id, shared with produceActor. Columns read here: 0 is the class id,
     * 2 the flag bits, 6 the animation id, 9 the y compared with the camera, 16 the spawn mode and
     * 17 the id of an actor this one waits for.
     */
    public static short[][] actorInfo;
    /**
     * First slot that addActor scans when nextFreeSlot has run past the end. initActiveActors sets
     * it to the first slot after the load-time actors.
     */
    public static short slotSearchStart;
    /**
     * Slot that addActor fills next. It holds 300 when the last search found no empty slot, which
     * makes the next addActor search again from slotSearchStart.
     */
    public static short nextFreeSlot;
    /**
     * The 300 live-actor slots, null when empty. Each actor also keeps its own index in
     * actor.slot.
     */
    public static Actor[] actors;
    /**
     * Maps a slot to the id of the actor in it, or -1 when the slot is empty. It is kept in step
     * with actorSlotIndex by addActor and removeActor.
     */
    public static short[] slotActorIds;
    /**
     * initActiveActors sets it to the first of the 150 ids reserved for runtime actors.
     * createDynamicActor then sets it to the id it hands out.
     */
    public static int lastDynamicId;
    /**
     * Maps an actor id to its slot. -1 means the actor was never placed and -2 means it was
     * removed. The length is the scene's actor count plus 150 reserved ids.
     */
    public static short[] actorSlotIndex;
    /**
     * Fill counts for the five team id lists below. initActiveActors resets them and only appends
     * while a count is below the list's length of 300.
     */
    public static short myTeamCount;
    public static short myKeyTeamCount;
    public static short enemyTeamCount;
    public static short enemyKeyTeamCount;
    public static short midTeamCount;
    /**
     * The scene's single StageActor. produceActor rejects a second one, and updateActors checks
     * StageActor.status through it each frame.
     */
    public static Actor stageActor;
    /**
     * scrollCamera only scrolls or accelerates on frames where this value is divisible by the
     * matching interval.
     */
    public static int frameCount;
    /**
     * Set by spawnActors when it produces a class-97 actor in spawn mode 2. initPlayer clears it.
     */
    public static Actor bossActor;
    /**
     * Extra pixels added to an actor's y in spawn mode 0, chosen by the actor's class id in
     * spawnActors.
     */
    static int spawnMargin;
    static int spawnMarginX;
    /**
     * Set to 5 when play (screen 5) starts.
     */
    static int controlState;
    public static boolean restartFlag;
    public static GameBitmap giftImage1;
    public static GameBitmap giftImage2;
    public static GameBitmap mapImage;
    /**
     * HUD parts built in load for screen 30 and drawn by drawHud. itemButtons index 0 to 3 line up
     * with itemCounts and with buttonPressed.
     */
    static AnimatedSprite hudPanel;
    static AnimatedSprite hudFrame;
    static AnimatedSprite[] itemButtons;
    static short[][] itemCountRects;
    static AnimatedSprite helperButton;
    /**
     * Layout rectangle of the hp bar. drawHud uses its x and y for the clip and the image, and its
     * height for the clip's height and vertical centre.
     */
    static short[] hpBarRect;
    static short[] coinRect;
    static AnimatedSprite pauseButton;
    static GameBitmap digitImage;
    static GameBitmap hpImage;
    public static int bonusCount;
    /**
     * Bonus points handed to submitScore by winStage and loseStage. load for screen 30 resets it.
     */
    public static int bonusScore;
    public static int[] loadedAnimations;
    /**
     * Index of the current stage. Screen 30 plays sound sceneIndex + 4, and submitScore records
     * the score under this index.
     */
    public static int sceneIndex;
    public static int score;
    /**
     * Rank returned by SaveManager.addScore in submitScore. A negative value means the score did not
     * enter the records.
     */
    public static int rank;
    /**
     * Shield duration. A shield item sets it to 200, and another shield item is accepted while the
     * shield is still active only once this drops below 20.
     */
    public static int shieldTime;
    public static boolean shieldActive;
    /**
     * Chooses how initPlayer enters a stage. 0 and 1 build a new Player and go to the intro
     * (screen 30). 2 keeps the existing player, moves it and goes straight to play (screen 5)
     * unless resumeSilent is set.
     */
    public static byte enterMode;
    public static int sceneTimer;
    /**
     * Top-left corner of the 480 by 800 view in map pixels. Actors are drawn at their map position
     * minus these values.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * scrollSpeed is the number of pixels the camera moves up per scroll step. scrollAccel is
     * added to it every scrollAccelInterval frames. A scroll happens every scrollInterval frames.
     * An interval of 0 turns that part off.
     */
    public static int scrollSpeed;
    public static int scrollInterval;
    public static int scrollAccel;
    public static int scrollAccelInterval;
    public static Actor cameraTarget;
    public static int groupCursor;
    public static int groupSelected;
    /**
     * findGroup scans the first groupSizes[g] ids of each groups[g], for g below groupCount.
     */
    public static int groupCount;
    public static byte[] groupSizes;
    public static short[][] groups;
    public static int groupIndex;
    public static Actor selectedActor;
    /**
     * Screen that was asked for. drawFrame builds a new screen object whenever this differs from
     * currentScreenId, so setting it is how any code switches screens.
     */
    public static int screenId;
    static GameBitmap payGetImage;
    static GameBitmap payGetPressedImage;
    static GameBitmap payPrice10Image;
    static GameBitmap payPrice20Image;
    /**
     * True while the finger is on the purchase dialog's get button, which makes drawGame show the
     * pressed image.
     */
    static boolean payGetPressed;
    static Toast toast;
    static AnimatedSprite hurtOverlay;
    /**
     * Up to five tip images, loaded on demand by showTip and freed in unload when leaving screen
     * 31.
     */
    public static GameBitmap[] tipImages;
    static boolean tipVisible;
    static int tipDelay;
    static int tipFrame;
    static int tipIndex;
    static int tipX;
    /**
     * Direction and silent flag that initPlayer uses when enterMode is 2.
     */
    private static int resumeDirection;
    private static boolean resumeSilent;
    /**
     * Banner state used at the end of drawFrame. bannerX is the centre x of the text, bannerStep is
     * the acceleration step count, and bannerHold is the pause counter at the screen centre.
     */
    public static String bannerText;
    public static int bannerHold;
    public static boolean bannerLeaving;
    public static boolean bannerVisible;
    public static boolean bannerFromLeft;
    public static int bannerX;
    public static int bannerStep;
    public static ImageFont currentImageFont;
    public static boolean payEnabled;
    /**
     * 0 or 1, the kind of gift dialog on show. It picks the title and price images and is the item
     * sent to payManager.request when the player confirms.
     */
    static int payDialogType;
    static GameBitmap payBackground;
    static GameBitmap payTitle1;
    static GameBitmap payTitle2;
    /**
     * Id of the screen object currently in currentScreen. It lags behind screenId until the next
     * drawFrame.
     */
    public static int currentScreenId;
    /**
     * Script ids below localScriptCount index the local condition and conduct tables. Higher ids
     * index the global tables after subtracting localScriptCount.
     */
    private static short localScriptCount;
    private static byte[][][] localConditions;
    private static byte[][][] localConducts;
    private static byte[][][] globalConditions;
    private static byte[][][] globalConducts;
    private static String[] scriptTexts;
    /**
     * Cursor for preScanScript. readConductParam reads scanData at scanOffset and moves the offset
     * on.
     */
    private static byte[] scanData;
    private static int scanOffset;
    /**
     * State of the script that checkScript most recently started: the actor, its conduct bytes,
     * the read offset, the step and the conduct count taken from the first byte.
     */
    private static byte scriptReturnScreen;
    private static Actor scriptActor;
    private static byte[] scriptConducts;
    private static int scriptStep;
    private static int scriptOffset;
    private static int scriptConductCount;
    /**
     * Answer compared by script condition 9. Once a condition matches, it is reset to -1 so one
     * answer fires only one script.
     */
    private static int dialogResult;
    /**
     * Painter handed to the most recent drawFrame.
     */
    public static Painter painter;
    public static GameContext instance;
    public static com.game.sms.Scene currentScreen;
    public static GameContext gameScreen;
    public static Thread gameThread;
    public static GameBitmap backgroundImage;
    public static int coins;
    public static boolean helperActive;
    public static Helper helper;
    public static boolean demoMode;
    /**
     * Per-run state. animationCache and mediaClips have fixed sizes of 5 and 10.
     */
    public static boolean initialized = false;
    public static Animation[] animationCache = new Animation[5];
    public static MediaClip[] mediaClips = new MediaClip[10];
    public static int loadStep = 0;
    /**
     * Unlock state for seven stages, with only the first open at start.
     */
    public static boolean[] stageUnlocked;
    /**
     * Three heroes, matching the three hero rows that initActiveActors expects at the start of
     * actorInfo.
     */
    public static boolean[] heroUnlocked;
    public static boolean[] heroBought;
    public static int selectedHero;
    public static int helperType;
    public static EffectManager effectLayer;
    /**
     * Music ids of the briefing. Id 1 is the track the level list already plays.
     */
    public static int[] soundIds = {1};
    /**
     * Effects that the EffectManager keeps.
     */
    public static EffectItem[] effectItems;
    /**
     * Two ints per stage for seven stages.
     */
    public static int[][] stageRecords;
    /**
     * Counts of the four usable items. Index i belongs to itemButtons[i], and the purchase grants
     * in drawFrame add to these same slots.
     */
    public static int[] itemCounts;
    public static int hurtFlashTimer;
    /**
     * Kills per kind. submitScore scores index 0 at 2 points each and indexes 1 to 4 at 10 points
     * each.
     */
    public static int[] killCounts;
    /**
     * Set by onPause so that run() does not call exitGame when its loop stops because the app
     * was hidden.
     */
    public static boolean hideRequested;
    static boolean introZoom;
    static boolean introMove;
    public static boolean bossAlert;
    public static int stageCounter;
    /**
     * Rectangles given as x, y, width, height in screen pixels. They are used for hit tests with
     * GameUtils.containsPoint and to centre images.
     */
    public static final short[] pauseButtonRect;
    public static final short[] giftButtonRect1;
    public static final short[] giftButtonRect2;
    /**
     * Only one player slot. updateActors and update always use players[0].
     */
    public static Player[] players;
    /**
     * Team id lists built by initActiveActors. Each holds up to 300 ids, matching the 300 actor
     * slots.
     */
    public static short[] myTeam;
    public static short[] myKeyTeam;
    public static short[] enemyTeam;
    public static short[] enemyKeyTeam;
    public static short[] midTeam;
    // draw order lists, filled per frame by layer value
    private static short[] groundLayer;
    private static short[] defaultLayer;
    /**
     * These lists hold at most 10, 5 and 1 entries, so at most that many actors can be on layers
     * 100, 101 and 102 in one frame. Raising those numbers means growing the arrays.
     */
    private static short[] highLayer;
    private static short[] lowLayer;
    private static short[] topLayer;
    private static short[] overlayLayer;
    /**
     * Flips between 0 and 1 every frame while the player is in state 0, 1 or 7. On phase 1
     * drawActors skips the player, which makes it flicker.
     */
    static int blinkPhase;
    public static final short[][] actorGroups;
    /**
     * When true, drawActors draws effectLayer before the player. Otherwise it draws it after the
     * helper.
     */
    public static boolean effectsUnder;
    static int sceneStep;
    static boolean firstEnter;
    public static int lastStage;
    public static int lastScene;
    // byte sizes of the parameters of each script condition / conduct
    private static final byte[][] conditionParamSizes;
    /**
     * checkScript and preScanScript must read every parameter of an id in table order. Each read
     * moves the offset by the listed width, so skipping one would make the next byte be read as an
     * id.
     */
    private static final byte[][] conductParamSizes;
    public static byte[] saveData;
    /**
     * State values that scripts can test. condition 8 compares them, and updateActors sets index 9
     * to 1 when the stage actor reports status -1.
     */
    public static short[] systemStates;
    /**
     * Script variables compared by condition 5.
     */
    public static short[] systemVars;
    public static short[] taskStates;
    /**
     * First slot that updateActors visits, or -1 to start at slot 0. updateActors sets it back to
     * -1 after every pass.
     */
    private static int updateStart;
    public static AnimationInstance[] animationInstances;
    /**
     * Frame timing values of 70, with a speed factor of 1.
     */
    public static long frameDelay;
    public static long defaultFrameDelay;
    public static int speedFactor;
    static short[][] imageClips;
    static short[][][][] sceneLayouts;
    public static int currentLayout;
    public static final int[] sceneAnimationIds;
    /**
     * Animation ids that releaseScene keeps loaded when it frees a scene's animations.
     */
    public static final int[] sharedAnimationIds;
    public static int[] stageStars;
    public static String message;
    public static byte messageType;
    static int[] bestScores;
    static Random random;
    static int[] lastScores;
    public static int totalKills;
    public static int totalCoins;
    public static int totalTime;
    public static int totalPlays;
    public static boolean tutorialShown;
    public static int tutorialStep;
    public static int bannerAccel;
    public static boolean musicOn;
    /**
     * 0 selects the system font and 2 the image font set by setImageFont. The banner in drawFrame only
     * draws its text in mode 0.
     */
    public static int fontMode;
    public static Font bannerFont;
    public static ImageFont[] imageFonts;
    public static boolean smsEnabled;
    /**
     * Three purchase options. Only the first is on at class load, and the constructor switches all
     * of them on.
     */
    public static boolean[] payOptions;
    public static PayManager payManager;
    /**
     * -1 marks that no purchase is pending.
     */
    public static int pendingPayItem;
    public static int pendingPayType;
    public static int pendingPayScreen;
    public static int pendingPayResult;
    /**
     * While true, update freezes play on screen 5, drawGame draws the dialog, and touches on
     * screen 5 go only to the dialog's get and close areas.
     */
    static boolean payDialogVisible;
    /**
     * Up to eight background particles, created and reused by drawActors.
     */
    public static Particle[] particles;
    /**
     * Frames since the last particle spawn. It is compared with particleInterval, which is
     * re-rolled after every spawn.
     */
    public static int particleTimer;
    public static int particleInterval;
    /**
     * Fade-in alpha for screen 30. It rises by 20 per update from 0 to 255, after which fading
     * turns false.
     */
    int fadeAlpha;
    boolean fading;
    /**
     * Touch tracking. touchX/Y is the latest finger point and prevTouchX/Y the one before, both
     * set by onTouchDown and onTouchMove. sampleX/Y and lastSampleX/Y let update measure finger motion
     * between frames.
     */
    int sampleX;
    int sampleY;
    int lastSampleX;
    int lastSampleY;
    int touchX;
    int touchY;
    int moveX;
    int moveY;
    int prevTouchX;
    int prevTouchY;
    public boolean hidden = false;
    /**
     * Index 0 to 3 are the item buttons and 4 the helper button. onTouchDown sets them, onTouchMove
     * clears one when the finger leaves its button, and onTouchUp only acts on a button that is
     * still marked, so a tap must start and end on the same button.
     */
    boolean[] buttonPressed = new boolean[5];
    int pressIndex = 0;

    static {
        stageUnlocked = new boolean[]{true, false, false, false, false, false, false};
        heroUnlocked = new boolean[]{true, false, false};
        heroBought = new boolean[3];
        selectedHero = 0;
        helperType = 0;
        effectLayer = null;
        // A pair of ints for each of the seven stages.
        stageRecords = new int[7][2];
        itemCounts = new int[4];
        hurtFlashTimer = 0;
        killCounts = new int[5];
        hideRequested = false;
        introZoom = false;
        introMove = false;
        bossAlert = false;
        stageCounter = 0;
        // The pause rect covers (410, 75) to (460, 125). drawGame draws the gift images at the
        // centres of their rects, which gives (0 + 30, 740 + 30) = (30, 770) and (420 + 30, 740 +
        // 30) = (450, 770).
        pauseButtonRect = new short[]{410, 75, 50, 50};
        giftButtonRect1 = new short[]{0, 740, 60, 60};
        giftButtonRect2 = new short[]{420, 740, 60, 60};
        players = new Player[1];
        myTeam = new short[300];
        myKeyTeam = new short[300];
        enemyTeam = new short[300];
        enemyKeyTeam = new short[300];
        midTeam = new short[300];
        groundLayer = new short[300];
        defaultLayer = new short[300];
        highLayer = new short[10];
        lowLayer = new short[300];
        topLayer = new short[5];
        overlayLayer = new short[1];
        blinkPhase = 0;
        actorGroups = new short[][]{{0, 3, 6, 7}, {1, 4, 10, 59, 60, 64}, {2, 5, 8, 9, 62, 63, 61}};
        effectsUnder = false;
        sceneStep = 0;
        firstEnter = true;
        lastStage = 0;
        lastScene = 0;
        // Row n holds the parameter widths for condition id n. Ids 5 to 8 read a 2-byte index, a
        // 1-byte operator and a 2-byte target in checkScript, and id 9 reads a 2-byte text id.
        conditionParamSizes = new byte[][]{{0}, {0}, {0}, {0}, {0}, {2, 1, 2}, {2, 1, 2}, {2, 1, 2}, {2, 1, 2},
                {2}, {1, 1}};
        // Row n holds the parameter widths in bytes for conduct id n, and readConductParam looks
        // them up by id and position. There are 27 rows, so ids 0 to 26.
        conductParamSizes = new byte[][]{{2, 1, 1}, {2, 2, 2, 1}, {1, 2, 2, 1}, {2, 2, 2, 1}, {2}, {2, 1},
                {2, 2, 1}, {1, 2, 2}, {1, 2, 2}, {1, 2, 2}, {1, 2, 1, 2, 2}, {2, 2, 1, 2}, {2, 2, 1}, {2, 1}, {1},
                {2, 1, 2}, {2, 1, 2}, {1}, {1}, {1}, {2, 2}, {2, 2, 2}, {1, 2}, {2, 2, 2}, {2}, {2, 2}, {2}};
        saveData = null;
        systemStates = new short[100];
        systemVars = new short[50];
        taskStates = new short[50];
        // -1 makes the first updateActors pass start at slot 0.
        updateStart = -1;
        animationInstances = new AnimationInstance[60];
        frameDelay = 70L;
        defaultFrameDelay = 70L;
        speedFactor = 1;
        imageClips = new short[][]{
                {0, 0, 0, 24, 24},
                {0, 24, 0, 24, 24},
                {0, 48, 0, 24, 24},
                {0, 72, 0, 24, 24},
                {0, 0, 24, 24, 24},
                {0, 24, 24, 24, 24},
                {0, 48, 24, 24, 24},
                {0, 72, 24, 24, 24},
                {0, 0, 48, 24, 24},
                {0, 24, 48, 24, 24},
                {0, 48, 48, 24, 24},
                {0, 72, 48, 24, 24},
                {0, 0, 0, 88, 74},
                {1, 7, 0, 14, 26, 4},
                {1, 7, 0, 14, 26},
                {1, 7, 37, 35, 4},
                {1, 66, 0, 52, 23, 4},
                {1, 66, 0, 52, 23},
                {1, 8, 26, 13, 11},
                {1, 0, 0, 7, 79, 4},
                {1, 7, 42, 48, 31, 4},
                {1, 7, 42, 48, 31},
                {1, 0, 0, 7, 79},
                {1, 22, 0, 13, 8, 4},
                {1, 22, 0, 13, 8},
                {1, 89, 64, 17, 17},
                {4, 205, 0, 32, 32},
                {2, 146, 0, 32, 32},
                {1, 55, 31, 11, 41},
                {1, 7, 74, 36, 5},
                {1, 7, 74, 36, 5, 4},
                {1, 22, 8, 12, 12},
                {1, 21, 21, 12, 12},
                {1, 42, 31, 13, 12},
                {1, 66, 36, 13, 11},
                {1, 66, 53, 6, 25},
                {1, 67, 23, 25, 13},
                {1, 93, 24, 25, 13},
                {1, 35, 0, 31, 31},
                {1, 66, 50, 6, 2},
                {1, 89, 47, 17, 17},
                {3, 0, 0, 32, 32},
                {1, 109, 47, 5, 33},
                {1, 81, 38, 10, 8},
                {1, 104, 38, 11, 8},
                {3, 90, 1, 22, 22},
                {3, 82, 11, 7, 15},
                {3, 148, 0, 3, 17},
                {3, 112, 0, 14, 15},
                {3, 113, 13, 10, 8},
                {3, 82, 0, 5, 4},
                {3, 83, 26, 5, 6},
                {3, 135, 0, 13, 18},
                {1, 72, 64, 17, 17},
                {4, 0, 0, 32, 32},
                {3, 158, 0, 32, 32},
                {4, 88, 0, 5, 19},
                {4, 163, 0, 17, 34},
                {4, 146, 0, 17, 34},
                {4, 121, 23, 26, 11},
                {4, 101, 0, 24, 24},
                {4, 82, 0, 3, 11},
                {4, 146, 0, 17, 74},
                {4, 121, 22, 26, 12},
                {4, 126, 3, 20, 20},
                {1, 72, 47, 17, 17},
                {2, 0, 0, 32, 32},
                {2, 127, 0, 19, 32, 4},
                {2, 0, 0, 32, 33},
                {2, 127, 0, 19, 32},
                {2, 84, 20, 7, 11},
                {2, 100, 0, 14, 24},
                {5, 0, 23, 68, 23},
                {5, 79, 37, 6, 9},
                {5, 68, 19, 16, 18},
                {5, 84, 19, 16, 18},
                {5, 100, 19, 16, 18},
                {5, 0, 0, 8, 22},
                {5, 0, 0, 8, 22, 4},
                {5, 8, 0, 15, 22},
                {5, 25, 0, 8, 22},
                {5, 38, 0, 16, 22},
                {5, 25, 0, 8, 22, 4},
                {5, 59, 4, 13, 14},
                {5, 72, 4, 15, 14},
                {5, 25, 0, 16, 22, 4},
                {5, 25, 0, 16, 22},
                {5, 100, 4, 15, 14},
                {5, 87, 4, 13, 14}};
        sceneLayouts = new short[][][][]{
                {{{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81,
                -97, 14, -81, -97, 15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93,
                15, -59, -93, 18, -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83,
                -40, 19, 82, 39, 23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25,
                -66, -69, 25, -50, -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26,
                -53, 25, -66, -37, 25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21,
                25, -26, -21, 25, -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11,
                25, -26, 11, 25, -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43,
                25, -26, 43, 25, -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 26, -50, -4, 27, -50, 43, 28, -1, -64,
                28, 9, -64, 28, 19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40,
                31, 2, -98, 32, 19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35,
                37, -71, 35, 37, -56, 35, 56, -71, 35, 56, -56, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38,
                -1, 11, 38, 29, 11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1,
                -45, 39, 1, -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19,
                -66, 39, 19, -63, 39, 19, -60, 39, 19, -57, 39, 19, -78, 39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37,
                -54, 39, 37, -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 39, 56, -45, 39, 56,
                -66, 39, 56, -63, 39, 56, -60, 39, 56, -57, 39, 56, -78, 39, 56, -75, 39, 56, -72, 39, 56, -69, 40, -42,
                -61, 40, -42, -45, 40, -26, -45, 40, -26, -61, 41, -50, -52, 42, -20, -53, 43, -27, -62, 44, -27, -41,
                38, -1, 56, 38, 29, 56, 38, 59, 56, 41, 31, 51, 45, 58, 39, 45, 2, 39, 46, 23, 71, 46, 37, 71, 47, 23,
                31, 47, 37, 31, 48, 9, 26, 48, 50, 26, 48, -8, 37, 48, 65, 41, 49, -7, 48, 49, 60, 52, 50, 23, 40, 50,
                37, 40},
                {12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 26, -50, -4, 27, -50, 43, 28, -1, -64, 28, 9, -64, 28,
                19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98, 32,
                19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35,
                37, -56, 35, 56, -71, 35, 56, -56, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38,
                29, 11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1,
                -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19,
                -63, 39, 19, -60, 39, 19, -57, 39, 19, -78, 39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -54, 39, 37,
                -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56,
                -63, 39, 56, -60, 39, 56, -57, 39, 56, -78, 39, 56, -75, 39, 56, -72, 39, 56, -69, 40, -42, -61, 40,
                -42, -45, 40, -26, -45, 40, -26, -61, 41, -50, -52, 42, -20, -53, 43, -27, -62, 44, -27, -41, 38, -1,
                56, 38, 29, 56, 38, 59, 56, 41, 31, 51, 47, 23, 31, 47, 37, 31, 50, 23, 40, 50, 37, 40, 51, 23, 68, 51,
                37, 68, 52, 7, 53, 52, -3, 38, 52, 52, 35, 52, 60, 50}},
                {{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 27, -50, 43, 28, -1, -64, 28, 9, -64, 28, 19, -64, 28,
                29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98, 32, 19, -98, 33,
                37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35, 37, -56, 35,
                56, -71, 35, 56, -56, 53, -42, 3, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38, 29,
                11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1, -48,
                39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 1, -66, 39, 1, -63, 39,
                1, -60, 39, 1, -57, 39, 1, -75, 39, 1, -72, 39, 1, -69, 39, 37, -54, 39, 37, -51, 39, 37, -48, 39, 37,
                -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 53, -42, -13, 39, 56, -45, 54, -50, -4, 53, -26, 3, 53, -26,
                -13, 55, -50, -52, 42, -20, -5, 43, -28, -14, 44, -28, 7, 39, 19, -57, 39, 19, -60, 39, 19, -63, 39, 19,
                -66, 39, 19, -69, 39, 19, -72, 39, 37, -57, 39, 37, -60, 39, 37, -63, 56, 50, 20, 56, 9, 19, 57, 37,
                -16, 58, 22, -16, 59, 41, 23, 59, 21, 51, 38, 29, 56, 38, 59, 56, 58, 38, 15, 38, -1, 56, 60, 41, 37,
                57, 21, 15, 60, 20, 38, 54, 30, 49, 61, 31, 65, 61, 28, 65},
                {12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 27, -50, 43, 28, -1, -64, 28, 9, -64, 28, 19, -64, 28,
                29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98, 32, 19, -98, 33,
                37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35, 37, -56, 35,
                56, -71, 35, 56, -56, 53, -42, 3, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38, 29,
                11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1, -48,
                39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 1, -66, 39, 1, -63, 39,
                1, -60, 39, 1, -57, 39, 1, -78, 39, 1, -75, 39, 1, -72, 39, 1, -69, 39, 37, -54, 39, 37, -51, 39, 37,
                -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 53, -42, -13, 39, 56, -45, 54, -50, -4, 53,
                -26, 3, 39, 56, -57, 53, -26, -13, 55, -50, -52, 42, -20, -5, 43, -28, -14, 44, -28, 7, 39, 19, -57, 39,
                19, -60, 39, 19, -63, 39, 19, -66, 39, 19, -69, 39, 19, -72, 39, 37, -57, 39, 37, -60, 39, 37, -63, 39,
                37, -66, 39, 19, -75, 62, 38, 4, 57, 22, -16, 38, -1, 56, 63, 20, 26, 38, 59, 56, 63, 45, 44, 38, 29,
                56, 56, 51, 46, 56, 9, 46, 57, 38, 16, 64, 40, 36, 62, 22, 37, 64, 20, 36, 54, 30, 48}},
                {{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 26, -50, -4, 28, -1, -64, 28, 9, -64, 28, 19, -64, 28,
                29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 65, -42, 35, 31, 2, -98, 32,
                19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35,
                37, -56, 35, 56, -71, 35, 56, -56, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38,
                29, 11, 38, 29, -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1,
                -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19,
                -63, 39, 19, -60, 39, 19, -57, 39, 19, -78, 39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -54, 39, 37,
                -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56,
                -63, 39, 56, -60, 39, 56, -57, 39, 56, -78, 39, 56, -75, 39, 56, -72, 39, 56, -69, 65, -42, 51, 65, -26,
                51, 66, -50, 43, 65, -26, 35, 55, -50, -52, 42, -20, 43, 43, -27, 34, 44, -27, 55, 38, -1, 56, 67, 38,
                45, 38, 29, 56, 38, 59, 56, 68, 30, 48, 67, 39, 13, 69, 20, 13, 70, 23, 67, 69, 20, -17, 67, 39, -17,
                69, 20, 45, 67, 39, 45, 68, 30, 48, 70, 36, 67, 71, 30, 26},
                {12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -109, 16, 50, -99, 15, -22, -109, 17, 12, -99, 15, -57, -109, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 25, -66, -69, 25, -50,
                -69, 25, -34, -69, 25, -26, -69, 25, -66, -53, 25, -50, -53, 25, -34, -53, 25, -26, -53, 25, -66, -37,
                25, -50, -37, 25, -34, -37, 25, -26, -37, 25, -66, -21, 25, -50, -21, 25, -34, -21, 25, -26, -21, 25,
                -66, -5, 25, -50, -5, 25, -34, -5, 25, -26, -5, 25, -66, 11, 25, -50, 11, 25, -34, 11, 25, -26, 11, 25,
                -66, 27, 25, -50, 27, 25, -34, 27, 25, -26, 27, 25, -66, 43, 25, -50, 43, 25, -34, 43, 25, -26, 43, 25,
                -66, 59, 25, -50, 59, 25, -34, 59, 25, -26, 59, 26, -50, -4, 28, -1, -64, 28, 9, -64, 28, 19, -64, 28,
                29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98, 32, 19, -98, 33,
                37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71, 35, 37, -56, 35,
                56, -71, 35, 56, -56, 36, -63, 97, 36, -63, 97, 37, 61, 97, 38, -1, -19, 38, -1, 11, 38, 29, 11, 38, 29,
                -19, 38, 59, 11, 38, 59, -19, 38, 59, 41, 38, 29, 41, 38, -1, 41, 39, 1, -45, 39, 1, -48, 39, 1, -51,
                39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19, -63, 39, 19, -60, 39, 19, -57,
                39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51,
                39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56, -63, 39, 56, -60, 39, 56, -57, 39, 56, -75, 39, 56, -72,
                39, 56, -69, 55, -50, -52, 38, -1, 56, 38, 29, 56, 67, 37, 13, 69, 22, 13, 38, 59, 56, 71, 30, 13, 69,
                22, -17, 67, 37, -17, 70, 23, 63, 67, 37, 45, 70, 36, 63, 69, 22, 45, 65, -26, 35, 68, 30, 49, 43, -27,
                34, 65, -26, 51, 42, -20, 43, 44, -27, 55, 65, -42, 35, 65, -42, 51, 66, -50, 43}}},
                {{{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81,
                -97, 14, -81, -97, 15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93,
                15, -59, -93, 18, -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83,
                -40, 19, 82, 39, 23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 28, -1,
                -64, 28, 9, -64, 28, 19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49,
                -40, 31, 2, -98, 32, 19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19,
                -56, 35, 37, -71, 35, 37, -56, 35, 56, -71, 35, 56, -56, 39, 1, -45, 39, 1, -48, 39, 1, -51, 39, 1, -54,
                39, 19, -54, 39, 19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19, -63, 39, 19, -60, 39, 19, -57,
                39, 19, -78, 39, 19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -54, 39, 37, -51, 39, 37, -48, 39, 37, -45,
                39, 56, -54, 39, 56, -51, 39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56, -63, 39, 56, -60, 39, 56, -57,
                39, 56, -78, 39, 56, -75, 39, 56, -72, 39, 56, -69, 25, -65, -75, 25, -49, -75, 25, -49, -59, 25, -65,
                -59, 25, -33, -59, 25, -33, -75, 25, -49, -43, 25, -65, -43, 25, -33, -43, 41, -48, -58}},
                {{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 28, -1, -64, 28, 9, -64,
                28, 19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98,
                32, 19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71,
                35, 37, -56, 35, 56, -71, 35, 56, -56, 39, 1, -45, 39, 1, -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39,
                19, -51, 39, 19, -48, 39, 19, -45, 39, 1, -66, 39, 1, -63, 39, 1, -60, 39, 1, -57, 39, 1, -75, 39, 1,
                -72, 39, 1, -69, 39, 37, -54, 39, 37, -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39, 56, -51, 39, 56,
                -48, 39, 56, -45, 39, 19, -57, 39, 19, -60, 39, 19, -63, 39, 19, -66, 39, 19, -69, 39, 19, -72, 39, 37,
                -57, 39, 37, -60, 39, 37, -63, 25, -65, -75, 25, -49, -75, 25, -33, -75, 25, -33, -59, 25, -49, -43, 25,
                -65, -43, 25, -65, -59, 25, -33, -43, 54, -48, -58}},
                {{12, 44, 1, 12, 44, 73, 12, 44, -73, 12, -44, -73, 12, -44, 73, 12, -44, 1, 13, 81, -97, 14, -81, -97,
                15, 56, -107, 16, 50, -99, 15, -22, -107, 17, 12, -99, 15, -57, -107, 15, -32, -93, 15, -59, -93, 18,
                -24, -101, 18, -67, -101, 19, 82, -40, 20, 64, 94, 21, -64, 94, 22, -83, 39, 22, -83, -40, 19, 82, 39,
                23, 79, -80, 24, -80, -80, 15, -23, 103, 15, -23, 103, 15, 22, 103, 15, 8, 103, 28, -1, -64, 28, 9, -64,
                28, 19, -64, 28, 29, -64, 28, 39, -64, 28, 49, -64, 28, 60, -64, 29, 11, -40, 30, 49, -40, 31, 2, -98,
                32, 19, -98, 33, 37, -98, 34, 55, -99, 35, 1, -56, 35, 1, -71, 35, 19, -71, 35, 19, -56, 35, 37, -71,
                35, 37, -56, 35, 56, -71, 35, 56, -56, 39, 1, -45, 39, 1, -48, 39, 1, -51, 39, 1, -54, 39, 19, -54, 39,
                19, -51, 39, 19, -48, 39, 19, -45, 39, 19, -66, 39, 19, -63, 39, 19, -60, 39, 19, -57, 39, 19, -78, 39,
                19, -75, 39, 19, -72, 39, 19, -69, 39, 37, -54, 39, 37, -51, 39, 37, -48, 39, 37, -45, 39, 56, -54, 39,
                56, -51, 39, 56, -48, 39, 56, -45, 39, 56, -66, 39, 56, -63, 39, 56, -60, 39, 56, -57, 39, 56, -78, 39,
                56, -75, 39, 56, -72, 39, 56, -69, 25, -65, -75, 25, -49, -75, 25, -33, -75, 25, -33, -59, 25, -49, -43,
                25, -65, -43, 25, -65, -59, 25, -33, -43, 66, -48, -58}}},
                {{{72, 0, -1}, {73, 0, -1}, {74, 0, 0}, {75, 0, 0}, {76, 0, 0}}},
                {{{77, -8, -1, 78, 0, -1},
                {77, -8, -1, 78, 15, -1, 79, 3, -1},
                {77, -8, -1, 78, 30, -1, 79, 3, -1, 79, 18, -1},
                {77, -8, -1, 78, 45, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1},
                {77, -8, -1, 78, 60, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1},
                {77, -8, -1, 78, 75, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1, 79, 63, -1}},
                {{77, -8, -1, 78, 75, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1, 79, 63, -1}},
                {{77, -8, -1, 78, 75, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1, 79, 63, -1},
                {77, -8, -1, 78, 60, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1, 79, 48, -1},
                {77, -8, -1, 78, 45, -1, 79, 3, -1, 79, 18, -1, 79, 33, -1},
                {77, -8, -1, 78, 30, -1, 79, 3, -1, 79, 18, -1},
                {77, -8, -1, 78, 15, -1, 79, 3, -1},
                {77, -8, -1, 78, 0, -1}}},
                {{{80, -12, -1, 81, 0, -1, 82, 12, -1},
                {80, -20, -1, 81, -8, -1, 82, 20, -1, 81, 8, -1, 83, -9, 0, 84, 9, 0},
                {85, 24, -1, 81, -8, -1, 86, -21, -1, 81, 8, -1, 83, -11, 0, 84, 11, 0},
                {85, 30, -1, 81, -16, -1, 86, -29, -1, 81, 16, -1, 81, 0, -1, 83, -19, 0, 84, 19, 0}},
                {{85, 30, -1, 81, -16, -1, 86, -29, -1, 81, 16, -1, 81, 0, -1, 83, -19, 0, 84, 19, 0},
                {85, 30, -1, 81, -16, -1, 86, -29, -1, 81, 16, -1, 81, 0, -1, 87, 19, 0, 88, -19, 0}}}};
        // -1 means no layout is selected yet.
        currentLayout = -1;
        sceneAnimationIds = new int[]{0, 1, 2, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62,
                63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 81, 82, 83, 84};
        sharedAnimationIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 12, 13, 39, 41};
        stageStars = new int[7];
        message = null;
        messageType = 0;
        bestScores = new int[2];
        random = new Random();
        lastScores = new int[2];
        totalKills = 0;
        totalCoins = 0;
        totalTime = 0;
        totalPlays = 0;
        tutorialShown = false;
        tutorialStep = 0;
        // Each banner frame moves it by bannerAccel times the growing step count: 20, then 40,
        // then 60 pixels, and so on.
        bannerAccel = 20;
        musicOn = true;
        fontMode = 0;
        bannerFont = Fonts.defaultFont;
        imageFonts = new ImageFont[1];
        smsEnabled = false;
        // Only the first option is on until the constructor turns all of them on.
        payOptions = new boolean[]{true, false, false};
        payManager = null;
        pendingPayItem = -1;
        pendingPayType = -1;
        pendingPayScreen = -1;
        pendingPayResult = -1;
        payDialogVisible = false;
        particles = new Particle[8];
        particleTimer = 0;
        // The first particle appears once particleTimer passes 15, so on the 16th drawActors call.
        // After that the gap is re-rolled with GameUtils.randomRange(20, 40).
        particleInterval = 15;
    }

    /**
     * Builds the single game surface, turns on full screen and payments, and picks the first
     * screen.
     */
    public GameContext() {
        instance = this;
        // full screen
        GameActivity.instance.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        // From here on payManager is set, so showPayDialog reaches the manager from then on.
        payManager = new PayManagerImpl();
        payEnabled = true;
        smsEnabled = true;
        for (int index = 0; index < payOptions.length; index++) {
            payOptions[index] = true;
        }
        gameScreen = this;
        // currentScreenId -1 differs from screenId 0, so the first drawFrame builds the screen for id
        // 0, which is a LogoScreen.
        currentScreenId = -1;
        screenId = 0;
    }

    /**
     * Reads parameter number index of a condition from actor.conditionData, using the byte width
     * from conditionParamSizes, and moves actor.conditionOffset past it. For example, condition
     * 5's operator has width 1, so the offset moves by one byte.
     */
    private static int readConditionParam(Actor actor, int conditionId, int index) {
        byte size = conditionParamSizes[conditionId][index];
        int value = GameUtils.readBytesAsInt(actor.conditionData, actor.conditionOffset, size);
        actor.conditionOffset = (short) (size + actor.conditionOffset);
        return value;
    }

    /**
     * Creates an actor at runtime and gives it an id from the 150 ids that initActiveActors
     * reserved after the scene's own ids. It returns null when all 150 ids are taken.
     */
    public static final Actor createDynamicActor(short[] info) {
        // The search starts at the first reserved id. For example, with 200 scene ids the table
        // holds 350 entries and the search runs over ids 200 to 349.
        int id = actorSlotIndex.length - 150;
        while (true) {
            if (id >= actorSlotIndex.length) {
                if (Config.debug) {
                    System.out.println("ERROR >> CGame():createObject():\u6269\u5c55\u4eba\u6570\u5df2\u5df2\u7ecf\u8d85\u8fc7\uff1a150, \u8bf7\u7a0b\u5e8f\u52a0\u5927\u6269\u5c55\u6570\uff01");
                }
                id = -1;
                break;
            }
            short slot = actorSlotIndex[id];
            // Both -1 (never used) and -2 (removed) count as free, so ids of removed runtime
            // actors are handed out again.
            if (slot == -1 || slot == -2) {
                lastDynamicId = id;
                break;
            }
            id++;
        }
        Actor actor;
        if (id == -1) {
            actor = null;
        } else {
            actor = newActor(info[0]);
            if (actor != null) {
                // init gets a private copy of info, so the caller's array is not shared with the
                // new actor.
                short[] copy = new short[info.length];
                System.arraycopy(info, 0, copy, 0, info.length);
                actor.init(copy);
                // The id is written after init, so it replaces any id that init took from info.
                // addActor then indexes actorSlotIndex by this id.
                actor.props[1] = (short) id;
                addActor(actor);
            }
        }
        return actor;
    }

    /**
     * Selects the image font. A null font falls back to the system font (mode 0), which is the
     * only mode the banner draws text in.
     */
    public static void setImageFont(ImageFont font) {
        fontMode = 2;
        currentImageFont = font;
        if (font == null) {
            System.out.println("\u5f53\u524d\u8bbe\u7f6e\u7684\u56fe\u7247\u5b57\u4e3anull\uff0c\u6240\u4ee5\u5f3a\u5236\u4f7f\u7528\u4e86\u7cfb\u7edf\u5b57");
            fontMode = 0;
        }
    }

    /**
     * Fills the whole 480 by 800 screen with one colour.
     */
    public static void clearScreen(Painter g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 480, 800);
    }

    /**
     * Shows a short toast centred on screen.
     */
    public static void showToast(String text) {
        (toast = Toast.makeText(GameActivity.instance, text, Toast.LENGTH_SHORT)).setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Runs one pass over the actor slots, then the player, then the stage actor. With runLogic
     * false, actors are not updated, but removal checks still run, and removed actors leave their
     * slots at once.
     */
    private static void updateActors(boolean runLogic) {
        int slot;
        // A non-negative updateStart lets a pass begin at a later slot. The value is consumed by
        // this pass.
        if (updateStart >= 0) {
            slot = updateStart;
        } else {
            slot = 0;
        }
        for (; slot < 300; slot++) {
            Actor actor = actors[slot];
            // The stage actor is skipped here because its checkRemove result is handled through
            // StageActor.status further down.
            if (actor != null && !(actor instanceof StageActor)) {
                if (runLogic) {
                    actor.update();
                }
                if (actor.checkRemove()) {
                    removeActor(actor);
                }
            }
        }
        updateStart = -1;
        // The loop body runs once, for the one player.
        for (int index = 0; index <= 0; index++) {
            if (runLogic) {
                players[0].update();
            }
            // A removed player is not taken out of the slot table. Instead the death point is
            // stored in screen coordinates, flag 1024 is set and Actor.playerDead is raised, which
            // makes drawActors run the death effects.
            if (players[0].checkRemove()) {
                Actor.deathX = players[0].props[8] - cameraX;
                Actor.deathY = players[0].props[9] - cameraY;
                players[0].setFlag(1024);
                player.active = false;
                Actor.playerDead = true;
            }
        }
        // Flag 1024 on the stage actor stops the status check. checkRemove runs for its effect on
        // StageActor.status, and the result is then read.
        if (stageActor != null && !stageActor.hasFlag(1024)) {
            stageActor.checkRemove();
            // Status 1 removes the stage actor, starts the clear effect and timer 6, and sets
            // status back to 0 so this branch runs only once.
            if (StageActor.status == 1) {
                removeActor(stageActor);
                stageActor = null;
                StageActor.status = 0;
                Actor.stageClear = true;
                Actor.clearAnim = true;
                Actor.clearTimer = 0;
                Actor.clearStep = 0;
                Timers.start(6, 5000);
            } else if (StageActor.status == -1) {
                systemStates[9] = 1;
                StageActor.status = 0;
            }
        }
    }

    /**
     * Loads the scene's actor rows. It resets the slot tables, reserves 150 extra ids for runtime
     * actors, produces actors whose class is flagged for load, and sorts every non-special actor
     * into the ally, enemy or middle team lists by its flag bits.
     */
    public static void initActiveActors(short[][] baseInfo) {
        // Ids 0 to 2 are the hero rows; the debug check requires their class to be 2 or less. They
        // are not produced here, because initPlayer builds the player from
        // actorInfo[selectedHero].
        int id = 3;
        System.out.println(">>NOTE: \u672c\u6e38\u620f\u9700\u8981\u53ef\u9009\u4e3b\u89d23\u4e2a!\u3000\u8bf7\u5b89\u6807\u51c6\u8bbe\u7f6e");
        if (Config.debug) {
            if (baseInfo.length < 3) {
                System.out.println(">>ERROR: initActiveActors(baseInfo):\u573a\u666f" + sceneIndex
                        + "\u4e0a\u6ca1\u6709\u70b9\u8db33\u4e2a\u4e3b\u89d2!!");
                return;
            }
            for (int index = 0; index < 3; index++) {
                if (baseInfo[index][0] > 2) {
                    System.out.println(">>ERROR: initActiveActors(baseInfo):\u573a\u666f" + sceneIndex
                            + "\u4e2d, \u524d3\u4e2a\u4e3b\u89d2\u5bf9\u8c61\u4e2d\u7684\u7b2c" + index
                            + "\u4e0d\u662f\u4e3b\u89d2\u5bf9\u8c61!!\u8bf7\u66f4\u6539!!");
                    return;
                }
            }
        }
        actorInfo = baseInfo;
        // The scene's own ids end here, so the first reserved runtime id equals the old
        // actorCount.
        lastDynamicId = GameData.actorCount;
        // reserve 150 ids for actors created while playing
        GameData.actorCount += 150;
        actors = new Actor[300];
        slotSearchStart = 0;
        nextFreeSlot = 0;
        int length = (slotActorIds = new short[300]).length;
        // Every slot and every id starts as empty or never placed.
        while (--length >= 0) {
            slotActorIds[length] = -1;
        }
        int idCount = (actorSlotIndex = new short[GameData.actorCount]).length;
        while (--idCount >= 0) {
            actorSlotIndex[idCount] = -1;
        }
        stageActor = null;
        myTeamCount = 0;
        myKeyTeamCount = 0;
        enemyTeamCount = 0;
        enemyKeyTeamCount = 0;
        midTeamCount = 0;
        // Visits only the scene's own ids. The 150 reserved ids have no rows in baseInfo.
        for (; id < GameData.actorCount - 150; id++) {
            if (Config.debug && (baseInfo[id][2] & 2) != 2) {
                System.out.println("DEBUG >> produceActor():actorID=" + id
                        + " \u662f\u4e0d\u6fc0\u6d3b\u7684\u5bf9\u8c61\uff01'\u6fc0\u6d3b'\u6807\u8bb0\u4e3a\u7a7a");
            }
            // Enemy bits win. For example, flags 0x28 (enemy 0x20 plus ally 8) become 0x20, so the
            // actor goes only into enemyTeam.
            if ((baseInfo[id][2] & 0x20) == 32 || (baseInfo[id][2] & 0x40) == 64) {
                if (Config.debug && ((baseInfo[id][2] & 8) == 8 || (baseInfo[id][2] & 0x10) == 16)) {
                    System.out.println(">>\u6821\u6b63actorFlag: \u6b64\u5bf9\u8c61\u88ab\u540c\u65f6\u8bbe\u7f6e\u6210\u654c\u65b9\u548c\u6211\u65b9,\u8bf7\u786e\u5b9a\u5e76\u4fee\u6539!! actorID="
                            + id);
                }
                baseInfo[id][2] &= ~8;
                baseInfo[id][2] &= ~0x10;
            }
            // Classes with bit 1 set in GameData.classFlags are produced at load. All others wait
            // for spawnActors.
            if ((GameData.classFlags[baseInfo[id][0]] & 1) == 1) {
                produceActor(id);
            }
            // Ally bits 8 or 0x10 put the id in myTeam, and 0x10 also in myKeyTeam. Enemy bits
            // 0x20 or 0x40 put it in enemyTeam, and 0x40 also in enemyKeyTeam. With none of these
            // bits it goes to midTeam.
            if (!Actor.isSpecialClass(actorInfo[id][0])) {
                if ((actorInfo[id][2] & 8) != 8 && (actorInfo[id][2] & 0x10) != 16) {
                    if ((actorInfo[id][2] & 0x20) != 32 && (actorInfo[id][2] & 0x40) != 64) {
                        if (midTeamCount < midTeam.length) {
                            midTeam[midTeamCount++] = (short) id;
                        } else if (Config.debug) {
                            System.out.println("WARNNING >> actorMidTeam object list is full!");
                        }
                    } else {
                        if (enemyTeamCount < enemyTeam.length) {
                            enemyTeam[enemyTeamCount++] = (short) id;
                        } else if (Config.debug) {
                            System.out.println("WARNNING >> actorEnemyTeam object list is full!");
                        }
                        if ((actorInfo[id][2] & 0x40) == 64) {
                            if (enemyKeyTeamCount < enemyKeyTeam.length) {
                                enemyKeyTeam[enemyKeyTeamCount++] = (short) id;
                            } else if (Config.debug) {
                                System.out.println("WARNNING >> actorEnemyKeyTeam object list is full!");
                            }
                        }
                    }
                } else {
                    if (myTeamCount < myTeam.length) {
                        myTeam[myTeamCount++] = (short) id;
                    } else if (Config.debug) {
                        System.out.println("WARNNING >> actorMyTeam object list is full!");
                    }
                    if ((actorInfo[id][2] & 0x10) == 16) {
                        if (myKeyTeamCount < myKeyTeam.length) {
                            myKeyTeam[myKeyTeamCount++] = (short) id;
                        } else if (Config.debug) {
                            System.out.println("WARNNING >> actorMyKeyTeam object list is full!");
                        }
                    }
                }
            }
        }
        // Later slot searches start after the load-time actors, so addActor's wrap-around scan
        // does not revisit slots below this point.
        slotSearchStart = nextFreeSlot;
        if (Config.debug && stageActor == null) {
            System.out.println(">>\u672c\u573a\u666f\u6ca1\u6709\u5173\u5361\u5bf9\u8c61!!\u8bf7\u8bbe\u7f6e!!");
        }
    }

    /**
     * Returns false only when there is no pay manager. Types 0 and 1 open the in-game gift dialog,
     * which makes the request later when the get button is released. Any other type goes to the
     * manager at once.
     */
    public static boolean showPayDialog(byte type) {
        boolean shown = false;
        if (payManager == null) {
            System.out.println("\u8bf4\u660e\u5f53\u524d\u5e76\u4e0d\u662f\u8ba1\u8d39\u7248\u672c");
        } else {
            if (type != 0 && type != 1) {
                payManager.request(type);
            } else {
                payDialogType = type;
                payDialogVisible = true;
                payGetPressed = false;
            }
            shown = true;
        }
        return shown;
    }

    // operator: 0 >, 1 >=, 2 ==, 3 <=, 4 <, 5 !=
    public static boolean compare(int value, int operator, int target) {
        // Any operator code outside 0 to 5 gives false. For example, compare(5, 1, 5) is true
        // because 5 >= 5, while compare(5, 0, 5) is false.
        boolean result = true;
        switch (operator) {
            case 0:
                if (value <= target) {
                    result = false;
                }
                break;
            case 1:
                if (value < target) {
                    result = false;
                }
                break;
            case 2:
                if (value != target) {
                    result = false;
                }
                break;
            case 3:
                if (value > target) {
                    result = false;
                }
                break;
            case 4:
                if (value >= target) {
                    result = false;
                }
                break;
            case 5:
                if (value == target) {
                    result = false;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Works out the final score from kills, bonus, win and hp bonus, and stores it in the records.
     * It returns whether the score was ranked.
     */
    private static boolean submitScore(int hpBonus, int bonus, boolean won) {
        boolean ranked = true;
        GameContext.score = 0;
        // Example: kills {10, 3, 0, 1, 0}, bonus 50, a win and hpBonus 750 give 20 + 30 + 10 + 50
        // + 1000 + 750 = 1860.
        GameContext.score = killCounts[0] * 2;
        for (int index = 1; index < killCounts.length; index++) {
            GameContext.score += killCounts[index] * 10;
        }
        GameContext.score += bonus;
        if (won) {
            GameContext.score += 1000;
        }
        // hpBonus is added inside the call, so the score that is stored and kept in score includes
        // it. Scores are saved only when addScore returns a rank of 0 or more.
        if ((rank = SaveManager.addScore(GameContext.score += hpBonus, GameContext.sceneIndex)) < 0) {
            ranked = false;
        } else {
            SaveManager.saveScores();
        }
        return ranked;
    }

    /**
     * Frees the actor's slot and marks its id as removed. It returns false when the id had no
     * slot.
     */
    public static boolean removeActor(Actor actor) {
        boolean removed = true;
        short id = actor.props[1];
        short slot = actorSlotIndex[id];
        switch (slot) {
            case -2:
            case -1:
                removed = false;
                break;
            default:
                actors[slot] = null;
                slotActorIds[slot] = -1;
                // -2 lets createDynamicActor hand the id out again. spawnActors only spawns ids
                // still at -1, so a removed scene actor does not come back.
                actorSlotIndex[id] = -2;
                break;
        }
        return removed;
    }

    /**
     * Creates and places an actor from a private copy of info. The id is whatever init takes from
     * the row, unlike createDynamicActor, which assigns one.
     */
    public static final Actor createActor(short[] info) {
        Actor actor = newActor(info[0]);
        if (actor != null) {
            short[] copy = new short[info.length];
            System.arraycopy(info, 0, copy, 0, info.length);
            actor.init(copy);
            addActor(actor);
        }
        return actor;
    }

    /**
     * Attaches the actor's script, chosen by props[5], and walks all its conduct bytes once. This
     * marks actors that contain a dialog conduct and records the task ids that conduct 15 flags
     * with a third parameter of 1. A negative script id leaves the actor without a script.
     */
    public static void preScanScript(Actor actor) {
        short scriptId = actor.props[5];
        if (scriptId >= 0) {
            // Ids below localScriptCount use the local tables. For example, with 4 local scripts,
            // id 6 uses global entry 2.
            if (scriptId < localScriptCount) {
                actor.conditions = localConditions[scriptId];
                actor.conducts = localConducts[scriptId];
            } else {
                actor.conditions = globalConditions[scriptId - localScriptCount];
                actor.conducts = globalConducts[scriptId - localScriptCount];
            }
            actor.prepareScript();
            // conducts[index] is the conduct list that runs when condition entry index passes, so
            // the walk covers every entry.
            for (int index = 0; index < actor.conditions.length; index++) {
                scanData = actor.conducts[index];
                scanOffset = 0;
                // The first byte is the number of conducts. Each conduct is an id byte followed by
                // parameters whose widths come from conductParamSizes.
                byte count = scanData[scanOffset++];
                int scanned = 0;
                while (scanned < count) {
                    scanned++;
                    byte conductId = scanData[scanOffset++];
                    switch (conductId) {
                        case 0:
                            {
                                if (Config.debug) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u4fee\u6539\u89d2\u8272\u72b6\u6001 conductID="
                                            + conductId);
                                }
                                readConductParam(conductId, 0);
                                readConductParam(conductId, 1);
                                readConductParam(conductId, 2);
                                continue;
                            }
                        case 1:
                            {
                                if (Config.debug) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u79fb\u52a8\u89d2\u8272 conductID="
                                            + conductId);
                                }
                                readConductParam(conductId, 0);
                                readConductParam(conductId, 1);
                                readConductParam(conductId, 2);
                                readConductParam(conductId, 3);
                                continue;
                            }
                        case 2:
                            {
                                if (Config.debug) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u4f20\u9001\u6307\u4ee4 conductID="
                                            + conductId);
                                }
                                readConductParam(conductId, 0);
                                readConductParam(conductId, 1);
                                readConductParam(conductId, 2);
                                readConductParam(conductId, 3);
                                continue;
                            }
                        case 3:
                            {
                                if (Config.debug) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u589e\u52a0\u89d2\u8272 conductID="
                                            + conductId);
                                }
                                readConductParam(conductId, 0);
                                readConductParam(conductId, 1);
                                readConductParam(conductId, 2);
                                readConductParam(conductId, 3);
                                continue;
                            }
                        case 4:
                            {
                                if (Config.debug) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u5220\u9664\u89d2\u8272 conductID="
                                            + conductId);
                                }
                                readConductParam(conductId, 0);
                                continue;
                            }
                        case 5:
                            {
                                if (Config.debug) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u4fee\u6539\u89d2\u8272\u52a8\u4f5c conductID="
                                            + conductId);
                                }
                                readConductParam(conductId, 0);
                                readConductParam(conductId, 1);
                                continue;
                            }
                        case 6:
                            {
                                if (Config.debug) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u89d2\u8272\u5c5e\u6027 conductID="
                                            + conductId);
                                }
                                readConductParam(conductId, 0);
                                readConductParam(conductId, 1);
                                readConductParam(conductId, 2);
                                continue;
                            }
                        case 7:
                            if (Config.debug) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u589e\u52a0\u7269\u54c1 conductID="
                                        + conductId);
                            }
                            readConductParam(conductId, 0);
                            readConductParam(conductId, 1);
                            readConductParam(conductId, 2);
                            continue;
                        case 8:
                            if (Config.debug) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u589e\u52a0\u88c5\u5907 conductID="
                                        + conductId);
                            }
                            readConductParam(conductId, 0);
                            readConductParam(conductId, 1);
                            readConductParam(conductId, 2);
                            continue;
                        case 9:
                            if (Config.debug) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u5b66\u5230\u6280\u80fd conductID="
                                        + conductId);
                            }
                            readConductParam(conductId, 0);
                            readConductParam(conductId, 1);
                            readConductParam(conductId, 2);
                            continue;
                        case 10:
                            {
                                if (Config.debug) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u5bf9\u8bdd conductID="
                                            + conductId);
                                }
                                readConductParam(conductId, 0);
                                readConductParam(conductId, 1);
                                readConductParam(conductId, 2);
                                readConductParam(conductId, 3);
                                readConductParam(conductId, 4);
                                // Marks the actor as having a dialog conduct.
                                actor.hasDialog = true;
                                continue;
                            }
                        case 11:
                            {
                                if (Config.debug) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u521b\u5efa\u5730\u7269 conductID="
                                            + conductId);
                                }
                                readConductParam(conductId, 0);
                                readConductParam(conductId, 1);
                                readConductParam(conductId, 2);
                                readConductParam(conductId, 3);
                                continue;
                            }
                        case 12:
                            {
                                if (Config.debug) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u5220\u9664\u5730\u7269 conductID="
                                            + conductId);
                                }
                                readConductParam(conductId, 0);
                                readConductParam(conductId, 1);
                                readConductParam(conductId, 2);
                                continue;
                            }
                        case 13:
                            if (Config.debug) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u6539\u53d8\u89d2\u8272\u6709\u6548\u6027 conductID="
                                        + conductId);
                            }
                            readConductParam(conductId, 0);
                            readConductParam(conductId, 1);
                            continue;
                        case 14:
                            {
                                if (Config.debug) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u6539\u53d8\u7cfb\u7edf\u72b6\u6001 conductID="
                                            + conductId);
                                }
                                readConductParam(conductId, 0);
                                continue;
                            }
                        case 15:
                            {
                                if (Config.debug) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u4efb\u52a1\u72b6\u6001\u503c conductID="
                                            + conductId);
                                }
                                // Task ids are stored as strings. The third parameter must be 1,
                                // and the contains check keeps each id listed once.
                                int taskId = readConductParam(conductId, 0);
                                readConductParam(conductId, 1);
                                if (readConductParam(conductId, 2) == 1
                                        && !actor.taskIds.contains(String.valueOf(taskId))) {
                                    actor.taskIds.addElement(String.valueOf(taskId));
                                }
                                continue;
                            }
                        case 16:
                            {
                                if (Config.debug) {
                                    System.out.println("DEBUG >>\u3000preScanScript():\u7cfb\u7edf\u53d8\u91cf conductID="
                                            + conductId);
                                }
                                readConductParam(conductId, 0);
                                readConductParam(conductId, 1);
                                readConductParam(conductId, 2);
                                continue;
                            }
                        case 17:
                            if (Config.debug) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u64ad\u653e\u97f3\u4e50 conductID="
                                        + conductId);
                            }
                            readConductParam(conductId, 0);
                            continue;
                        case 18:
                            if (Config.debug) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u64ad\u653e\u7279\u6548 conductID="
                                        + conductId);
                            }
                            readConductParam(conductId, 0);
                            continue;
                        case 19:
                            if (Config.debug) {
                                System.out.println("DEBUG >>\u3000preScanScript():\u505c\u6b62\u97f3\u4e50 conductID="
                                        + conductId);
                            }
                            readConductParam(conductId, 0);
                            continue;
                        default:
                            if (Config.debug) {
                                System.out.println("DEBUG >>\u3000preScanScript(): no match the conduct!");
                            }
                            continue;
                    }
                }
            }
            // The cursor is cleared so no stale bytes stay shared between calls.
            scanData = null;
            scanOffset = 0;
        }
    }

    /**
     * The change takes effect on the next drawFrame, which compares screenId with currentScreenId.
     */
    public static void setScreen(int id) {
        GameContext.screenId = id;
    }

    /**
     * Draws one play frame: the scene and HUD, then the hurt overlay, the sliding tip, the two
     * gift buttons and, when open, the purchase dialog on top.
     */
    public static void drawGame(Painter g) {
        Timers.tick();
        drawActors(g);
        drawHud(g);
        // Below 10 hp the overlay stays on every frame. Above that it only shows during a hurt
        // flash, for 13 frames: the timer reaches 13, which is over 12, and the flash ends.
        if (player.props[18] < 10) {
            hurtOverlay.draw(g);
        } else if (hurtFlash) {
            hurtOverlay.draw(g);
            if (++hurtFlashTimer > 12) {
                hurtFlashTimer = 0;
                hurtFlash = false;
            }
        }
        // A tip stays at x 240 for 30 frames, then moves right by 50 pixels a frame until x passes
        // its width plus 480. For example, a 200-wide tip hides after 240 + 50 × 9 = 690 > 680, so
        // after 9 moving frames.
        if (tipVisible) {
            if (tipDelay < 30) {
                tipDelay++;
            } else if ((tipX += 50) > tipImages[tipIndex].getWidth() + 480) {
                tipVisible = false;
            }
            g.drawBitmapAligned(tipImages[tipIndex], tipX, 150, 17);
        }
        g.drawBitmapAligned(giftImage1, giftButtonRect1[0] + giftButtonRect1[2] / 2, giftButtonRect1[1] + giftButtonRect1[3] / 2, 3);
        g.drawBitmapAligned(giftImage2, giftButtonRect2[0] + giftButtonRect2[2] / 2, giftButtonRect2[1] + giftButtonRect2[3] / 2, 3);
        if (payDialogVisible) {
            g.drawBitmapAligned(payBackground, 240, 400, 3);
            // Dialog type 0 shows the first title with the 20 price image on all four rows. Type 1
            // shows the second title with the 10 price image.
            if (payDialogType == 0) {
                g.drawBitmapAligned(payTitle1, 289, 266, 20);
                g.drawBitmapAligned(payPrice20Image, 255, 307, 20);
                g.drawBitmapAligned(payPrice20Image, 255, 365, 20);
                g.drawBitmapAligned(payPrice20Image, 255, 420, 20);
                g.drawBitmapAligned(payPrice20Image, 255, 483, 20);
            } else {
                g.drawBitmapAligned(payTitle2, 289, 266, 20);
                g.drawBitmapAligned(payPrice10Image, 255, 307, 20);
                g.drawBitmapAligned(payPrice10Image, 255, 365, 20);
                g.drawBitmapAligned(payPrice10Image, 255, 420, 20);
                g.drawBitmapAligned(payPrice10Image, 255, 483, 20);
            }
            // The get button image follows payGetPressed, which onTouchDown and onTouchMove set while
            // the finger is inside x 178 to 302, y 540 to 602.
            if (payGetPressed) {
                g.drawBitmapAligned(payGetPressedImage, 240, 540, 17);
            } else {
                g.drawBitmapAligned(payGetImage, 240, 540, 17);
            }
        }
    }

    /**
     * Looks for the first script entry, from actor.scriptIndex on, whose trigger and conditions
     * all pass. It then makes that entry's conduct list the running script and moves scriptIndex
     * past it. When no entry passes, scriptIndex goes back to 0.
     */
    public static void checkScript(Actor actor) {
        for (int index = actor.scriptIndex; index < actor.conditions.length; index++) {
            actor.conditionData = actor.conditions[index];
            // Byte 0 is the trigger type. Type 0 goes on only when the player is near. Type 1
            // clears pressed keys and skips the entry. Types 2 and 3 are skipped. Any other type
            // goes straight to the condition checks.
            switch (actor.conditionData[0]) {
                case 0:
                    if (isNearPlayer(actor)) {
                        if (Config.debug) {
                            System.out.println("DEBUG >>\u3000script precondition:\u4e3b\u89d2\u9760\u8fd1NPC");
                        }
                        break;
                    }
                    continue;
                case 1:
                    {
                        KeyState.clearPressed();
                        continue;
                    }
                case 2:
                case 3:
                    continue;
                default:
                    break;
            }
            // Byte 1 is the condition count. Conditions are joined with AND, and the loop stops at
            // the first one that fails.
            actor.conditionOffset = 1;
            byte count = actor.conditionData[actor.conditionOffset++];
            int checked = 0;
            boolean passed = true;
            while (passed && checked < count) {
                checked++;
                byte conditionId = actor.conditionData[actor.conditionOffset++];
                switch (conditionId) {
                    case 5:
                        {
                            int varIndex = readConditionParam(actor, conditionId, 0);
                            int operator = readConditionParam(actor, conditionId, 1);
                            int target = readConditionParam(actor, conditionId, 2);
                            // Checks a script variable. Its 2-byte index must be below 50, the
                            // size of systemVars.
                            passed = compare(systemVars[varIndex], operator, target);
                            continue;
                        }
                    case 6:
                        {
                            if (actor.props == null) {
                                passed = false;
                                continue;
                            }
                            int propIndex = readConditionParam(actor, conditionId, 0);
                            int operator = readConditionParam(actor, conditionId, 1);
                            int target = readConditionParam(actor, conditionId, 2);
                            // The actor's props are only checked for null here; the values
                            // compared are the player's props.
                            passed = compare(player.props[propIndex], operator, target);
                            continue;
                        }
                    case 7:
                        {
                            readConditionParam(actor, conditionId, 0);
                            int operator = readConditionParam(actor, conditionId, 1);
                            int target = readConditionParam(actor, conditionId, 2);
                            System.out.println("\u7269\u54c1\u6761\u4ef6,\u8fd8\u6ca1\u6709\u5b9e\u73b0\uff01");
                            passed = compare(0, operator, target);
                            continue;
                        }
                    case 8:
                        {
                            int stateIndex = readConditionParam(actor, conditionId, 0);
                            int operator = readConditionParam(actor, conditionId, 1);
                            int target = readConditionParam(actor, conditionId, 2);
                            // Checks a system state. Its index must be below 100, the size of
                            // systemStates.
                            passed = compare(systemStates[stateIndex], operator, target);
                            continue;
                        }
                    case 9:
                        {
                            int textId = readConditionParam(actor, conditionId, 0);
                            // The condition holds a text id whose text, trimmed, must be an
                            // integer. The entry matches when the last dialog answer equals that
                            // integer.
                            int textIndex = Integer.parseInt(scriptTexts[textId].trim());
                            if (Config.debug && (textIndex <= 0 || textIndex > 4)) {
                                System.out.println("WARNNING >> checkCondition(): \u5bf9\u8bdd\u4e2d\u5305\u542b ,textIndex="
                                        + textIndex + " maybe illegal!");
                            }
                            // The answer is consumed on a match, so one answer satisfies only one
                            // entry.
                            if (dialogResult == textIndex) {
                                passed = true;
                            } else {
                                passed = false;
                            }
                            if (passed) {
                                dialogResult = -1;
                            }
                            continue;
                        }
                    default:
                        continue;
                }
            }
            if (passed) {
                // The next check starts after this entry and wraps around. For example, with 3
                // entries, passing entry 2 sets scriptIndex to 0.
                actor.scriptIndex = (short) ((index + 1) % actor.conditions.length);
                actor.scriptRunning = true;
                byte[] conducts = actor.conducts[index];
                // The current screen is saved as the screen to come back to, and the conduct
                // cursor is reset. The conduct count is taken from byte 0 of the list.
                scriptReturnScreen = (byte) screenId;
                GameContext.scriptActor = actor;
                scriptConducts = conducts;
                scriptStep = 0;
                scriptOffset = 0;
                scriptConductCount = scriptConducts[scriptOffset++];
                return;
            }
        }
        actor.scriptIndex = 0;
    }

    /**
     * Stage 6 reuses the map4 image. Every other index loads map/map plus its index.
     */
    public static void loadMap(int index) {
        if (index == 6) {
            mapImage = GameUtils.loadImage("map/map4", false);
        } else {
            mapImage = GameUtils.loadImage("map/map" + index, false);
        }
    }

    /**
     * Draws the HUD. It draws each item button with its count, shows the helper button only when a
     * helper type is chosen (helperType 0 or more), draws the coin count and clips the hp bar to
     * the player's hp share.
     */
    public static void drawHud(Painter g) {
        hudPanel.draw(g);
        hudFrame.draw(g);
        for (int index = 0; index < itemButtons.length; index++) {
            itemButtons[index].draw(g);
            GameUtils.drawNumberRow(g, digitImage, String.valueOf(itemCounts[index]), itemCountRects[index]);
            // The clip goes back to full screen after each number, so the next button is drawn
            // unclipped.
            g.pushClip(0, 0, 480, 800);
        }
        if (helperType >= 0) {
            helperButton.draw(g);
        }
        GameUtils.drawNumberRow(g, digitImage, String.valueOf(coins), coinRect);
        // clip the hp bar to the current share of max hp
        g.pushClip(hpBarRect[0], hpBarRect[1], hpImage.getWidth() * player.props[18] / player.props[19], hpBarRect[3] + 10);
        // The clip above needs props[19] (max hp) to be non-zero. For example, a 200-pixel-wide
        // image with 30 of 40 hp shows 200 × 30 / 40 = 150 pixels.
        g.drawBitmapAligned(hpImage, hpBarRect[0], hpBarRect[1] + hpBarRect[3] / 2 + 4, 6);
        g.pushClip(0, 0, 480, 800);
    }

    /**
     * Uses the actor's trigger rectangle when it has one. Otherwise it uses the Manhattan distance
     * in map pixels, which must be under three tile widths: with 32-pixel tiles, dx 40 and dy 50
     * give 90 < 96, which counts as near.
     */
    public static boolean isNearPlayer(Actor actor) {
        Actor hero = GameContext.player;
        boolean near;
        if (actor.hasTriggerArea()) {
            short[] area = actor.getTriggerArea();
            near = GameUtils.isInsideRect(hero.props[8], hero.props[9], area[0], area[1], area[2], area[3]);
        } else {
            near = Math.abs(actor.props[8] - hero.props[8]) + Math.abs(actor.props[9] - hero.props[9]) < GameMap.tileWidth * 3;
        }
        return near;
    }

    /**
     * Returns the index of the first group whose first groupSizes[g] entries contain id, or -1
     * when none does.
     */
    public static int findGroup(int id) {
        for (int group = 0; group < groupCount; group++) {
            for (int member = 0; member < groupSizes[group]; member++) {
                if (groups[group][member] == id) {
                    return group;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the map, then actors in fixed layer order. Within a layer, lower slots are drawn
     * first, so actors in later slots appear on top. The player, effects, helper and the overlay
     * layer come after the actor layers.
     */
    public static void drawActors(Painter g) {
        GameMap.draw(g, cameraX, cameraY);
        int slot = 300;
        int overlayCount = 0;
        int topCount = 0;
        int lowCount = 0;
        int highCount = 0;
        int defaultCount = 0;
        int groundCount = 0;
        // The loop runs downward from slot 299, sorting drawable actors into layer lists. When it
        // passes slot 0 it draws everything and returns.
        while (true) {
            slot--;
            if (slot < 0) {
                // Lists were filled from high slots down, and reading them backwards draws the
                // lowest slot first.
                while (--groundCount >= 0) {
                    Actor actor = actors[groundLayer[groundCount]];
                    actor.draw(g, actor.props[8] - cameraX, actor.props[9] - cameraY);
                }
                // On a spawn frame, the first empty particle slot gets a new particle, or the
                // first finished one is reused. If all eight are busy, nothing spawns.
                if (++particleTimer > particleInterval) {
                    particleTimer = 0;
                    particleInterval = GameUtils.randomRange(20, 40);
                    for (int index = 0; index < particles.length; index++) {
                        if (particles[index] == null) {
                            particles[index] = new Particle();
                            particles[index].spawn();
                            break;
                        }
                        if (particles[index].isFinished()) {
                            particles[index].spawn();
                            break;
                        }
                    }
                }
                for (int index = 0; index < particles.length; index++) {
                    if (particles[index] != null && !particles[index].isFinished()) {
                        particles[index].update();
                        particles[index].draw(g);
                    }
                }
                while (--lowCount >= 0) {
                    Actor actor = actors[lowLayer[lowCount]];
                    actor.draw(g, actor.props[8] - cameraX, actor.props[9] - cameraY);
                }
                while (--defaultCount >= 0) {
                    Actor actor = actors[defaultLayer[defaultCount]];
                    actor.draw(g, actor.props[8] - cameraX, actor.props[9] - cameraY);
                }
                while (--highCount >= 0) {
                    Actor actor = actors[highLayer[highCount]];
                    actor.draw(g, actor.props[8] - cameraX, actor.props[9] - cameraY);
                }
                while (--topCount >= 0) {
                    Actor actor = actors[topLayer[topCount]];
                    actor.draw(g, actor.props[8] - cameraX, actor.props[9] - cameraY);
                }
                if (effectsUnder) {
                    effectLayer.draw(g);
                }
                // the player blinks only in states 0, 1 and 7
                if (GameContext.player.props[3] != 0 && GameContext.player.props[3] != 1 && GameContext.player.props[3] != 7) {
                    blinkPhase = 0;
                } else {
                    blinkPhase = ++blinkPhase % 2;
                }
                // On phase 0 the shadow and player are drawn. On phase 1 the player is left out,
                // and the bomb, heal and laser effects are drawn and advanced instead.
                if (blinkPhase == 0) {
                    GameContext.player.drawShadow(g, GameContext.player.props[8] - cameraX, GameContext.player.props[9] - cameraY);
                    GameContext.player.draw(g, GameContext.player.props[8] - cameraX, GameContext.player.props[9] - cameraY);
                } else {
                    if (Player.bombActive) {
                        Player.updateBomb();
                        Player.drawBomb(g);
                    }
                    if (Player.healActive) {
                        Player.drawHeal(g);
                    }
                    if (Player.laserActive) {
                        GameContext.player.drawLaser(g);
                        GameContext.player.updateLaser();
                    }
                }
                // Clear and death effects run only after updateActors has raised stageClear or
                // playerDead.
                if (Actor.stageClear || Actor.playerDead) {
                    Actor.updateEffects();
                    Actor.drawEffects(g);
                }
                if (helperActive && helper != null) {
                    helper.draw(g);
                }
                if (!effectsUnder) {
                    effectLayer.draw(g);
                }
                // On blink phase 1 the laser has already been drawn and advanced above.
                if (Player.laserActive && blinkPhase == 0) {
                    GameContext.player.drawLaser(g);
                    GameContext.player.updateLaser();
                }
                // The overlay list holds one actor, so layer 102 is always drawn last.
                while (--overlayCount >= 0) {
                    Actor actor = actors[overlayLayer[overlayCount]];
                    actor.draw(g, actor.props[8] - cameraX, actor.props[9] - cameraY);
                }
                return;
            }
            Actor actor = actors[slot];
            // Only actors with flag 4 are drawn. Layer values 0, 1, 100, 101 and 102 have their
            // own lists, and every other value goes to the default list.
            if (actor != null && actor.hasFlag(4)) {
                switch (actor.props[4]) {
                    case 0:
                        groundLayer[groundCount] = (short) slot;
                        groundCount++;
                        continue;
                    case 1:
                        lowLayer[lowCount] = (short) slot;
                        lowCount++;
                        continue;
                    case 100:
                        highLayer[highCount] = (short) slot;
                        highCount++;
                        continue;
                    case 101:
                        topLayer[topCount] = (short) slot;
                        topCount++;
                        continue;
                    case 102:
                        overlayLayer[overlayCount] = (short) slot;
                        overlayCount++;
                        continue;
                    default:
                        defaultLayer[defaultCount] = (short) slot;
                        defaultCount++;
                        continue;
                }
            }
        }
    }

    /**
     * Puts the actor in nextFreeSlot and records the slot in all three tables. It then moves
     * nextFreeSlot on to the next empty slot, scanning forward to 299 and then from
     * slotSearchStart. When the table is full it only logs, and the actor stays unplaced.
     */
    private static void addActor(Actor actor) {
        // 300 means the last search found nothing, so this search starts again from
        // slotSearchStart in case removeActor has freed a slot.
        if (GameContext.nextFreeSlot >= 300) {
            int found = 0;
            for (int slot = GameContext.slotSearchStart; slot < 300; slot++) {
                if (actors[slot] == null) {
                    GameContext.nextFreeSlot = (short) slot;
                    found = 1;
                    break;
                }
            }
            if (found == 0) {
                if (Config.debug) {
                    System.out.println("WARRNING >> \u5bf9\u8c61\u5217\u8868\u5df2\u7ecf\u6ee1\u4e86\uff01\u65e0\u6cd5\u52a0\u5165\u6b64\u4eba\uff1a"
                            + actor.toString());
                }
                return;
            }
        }
        // The slot is recorded in actors[], slotActorIds, actorSlotIndex and the actor's own slot
        // field. Later lookups depend on all four matching.
        actors[GameContext.nextFreeSlot] = actor;
        slotActorIds[GameContext.nextFreeSlot] = actor.props[1];
        actorSlotIndex[actor.props[1]] = GameContext.nextFreeSlot;
        actors[GameContext.nextFreeSlot].slot = GameContext.nextFreeSlot;
        // The search for the next free slot begins at the slot just filled, which is no longer
        // null, and moves forward.
        int slot = GameContext.nextFreeSlot;
        while (true) {
            if (slot >= 300) {
                // Wrap-around search from slotSearchStart up to the filled slot. If that also
                // fails, nextFreeSlot becomes 300.
                for (int retry = GameContext.slotSearchStart; retry < GameContext.nextFreeSlot; retry++) {
                    if (actors[retry] == null) {
                        GameContext.nextFreeSlot = (short) retry;
                        return;
                    }
                }
                GameContext.nextFreeSlot = 300;
                if (Config.debug) {
                    System.out.println("WARRNING >> \u5bf9\u8c61\u5217\u8868\u5df2\u7ecf\u6ee1\u4e86\uff01\u65e0\u6cd5\u52a0\u5165\u6b64\u4eba\uff1a"
                            + actor.toString());
                }
                break;
            }
            if (actors[slot] == null) {
                GameContext.nextFreeSlot = (short) slot;
                break;
            }
            slot++;
        }
    }

    /**
     * Loads tip image index on first use (index must be 0 to 4) and starts it at the screen centre
     * with a 30-frame pause before it slides away.
     */
    public static void showTip(int index) {
        if (tipImages == null) {
            tipImages = new GameBitmap[5];
        }
        if (tipImages[index] == null) {
            tipImages[index] = GameUtils.loadImage("" + index, true);
        }
        tipVisible = true;
        tipDelay = 0;
        tipFrame = 0;
        GameContext.tipIndex = index;
        tipX = 240;
    }

    /**
     * Creates the actor for scene id from its shared row and places it. A second StageActor in a
     * scene is refused and null is returned.
     */
    private static Actor produceActor(int id) {
        Actor actor = newActor(actorInfo[id][0]);
        if (actor != null && actor instanceof StageActor) {
            if (stageActor != null) {
                System.out.println(">>\u5df2\u7ecf\u6709\u4e86\u5173\u5361\u5bf9\u8c61!,\u8bf7\u53bb\u6389\u8fd9\u4e2a\u5bf9\u8c61: actorID="
                        + id);
                if (Config.debug) {
                    System.out.println(">>\u5df2\u7ecf\u6709\u4e86\u5173\u5361\u5bf9\u8c61!,\u8bf7\u53bb\u6389\u8fd9\u4e2a\u5bf9\u8c61: actorID="
                            + id);
                }
                return null;
            }
            stageActor = actor;
            System.out.println(">>\u83b7\u5f97\u5173\u5361\u5bf9\u8c61!! actorID=" + id);
            if (Config.debug) {
                System.out.println(">>\u83b7\u5f97\u5173\u5361\u5bf9\u8c61!! actorID=" + id);
            }
        }
        if (actor != null) {
            if (Config.debug) {
                System.out.println("DEBUG >> produceActor():actorID=" + id);
            }
            // The shared actorInfo row is passed in itself, not a copy as in createActor.
            actor.init(actorInfo[id]);
            addActor(actor);
        } else if (Config.debug) {
            System.out.println("ERROR >> loadScene()->produceActor():\u5bf9\u8c61\u521b\u5efa\u5931\u8d25! classID="
                    + actorInfo[id][0] + ",actorID=" + id);
        }
        return actor;
    }

    /**
     * Reads parameter index of a conduct at scanOffset, with its width from conductParamSizes, and
     * moves the offset past it.
     */
    private static int readConductParam(int conductId, int index) {
        byte size = conductParamSizes[conductId][index];
        int value = GameUtils.readBytesAsInt(scanData, scanOffset, size);
        scanOffset = size + scanOffset;
        return value;
    }

    /**
     * Class ids 45 to 49 map to the special actor types, and every other id gives a GenericActor,
     * so it never returns null.
     */
    private static Actor newActor(int classId) {
        Actor actor;
        switch (classId) {
            case 45:
                actor = new PickupActor();
                break;
            case 46:
                actor = new ShotActor();
                break;
            case 47:
                actor = new SpecialActor();
                break;
            case 48:
                actor = new StageActor();
                break;
            case 49:
                actor = new DecorActor();
                break;
            default:
                actor = new GenericActor();
                break;
        }
        return actor;
    }

    /**
     * Frees the map, stops the frame loop and tells the app controller to pause and then quit.
     */
    public static void exitGame() {
        GameMap.destroy();
        running = false;
        AppController.instance.pause();
        AppController.instance.quit();
    }

    // centers the camera on the given point, keeping it inside the map; -1 leaves an axis unchanged
    private static void setCamera(int x, int y) {
        // Vertical centring. For example, on a 3200-pixel-tall map, y 3248 is clamped to 2800 and
        // cameraY becomes 2400, which shows the bottom 800 rows. y 100 is raised to 400, giving
        // cameraY 0.
        if (y != -1) {
            if (y < 400) {
                y = 400;
            } else if (y > GameMap.height - 400) {
                y = GameMap.height - 400;
            }
            cameraY = y - 400;
        }
        if (x != -1) {
            // A map wider than the screen plus four tiles gets a two-tile margin. For example,
            // with 32-pixel tiles and a 1000-wide map, x is clamped to 304 to 696, so cameraX
            // stays between 64 and 456.
            if (480 < GameMap.width - (GameMap.tileWidth << 2)) {
                if (x < (GameMap.tileWidth << 1) + 240) {
                    x = (GameMap.tileWidth << 1) + 240;
                } else if (x > GameMap.width - ((GameMap.tileWidth << 1) + 240)) {
                    x = GameMap.width - ((GameMap.tileWidth << 1) + 240);
                }
                cameraX = x - 240;
            } else {
                // Narrower maps are centred. cameraX is negative when the map is less than 480
                // wide.
                cameraX = (GameMap.width >> 1) - 240;
            }
        }
    }

    /**
     * Drops the scene data, frees all animations except the shared ones, unloads the map and
     * recycles the map image. Load the next scene after this.
     */
    public static void releaseScene() {
        GameData.sceneLayers = null;
        GameData.sceneTiles = null;
        GameData.sceneAttributes = null;
        GameData.sceneActors = null;
        GameData.sceneScripts = null;
        GameData.sceneTexts = null;
        if (loadedAnimations != null) {
            Animation.releaseExcept(loadedAnimations, GameData.animations, GameData.animationImages, sharedAnimationIds);
        }
        GameMap.unload();
        if (mapImage != null) {
            mapImage.recycle();
        }
        mapImage = null;
    }

    /**
     * Places the player for the enterMode set by the caller, resets scrolling and puts the camera
     * on the player. It also sets the next screen: the intro (30) for a new player, or play (5)
     * for a resumed one unless resumeSilent is set.
     */
    public static void initPlayer() {
        bossActor = null;
        switch (enterMode) {
            case 0:
            case 1:
                {
                    player = null;
                    int hero = GameContext.selectedHero;
                    Player created = new Player();
                    created.init(actorInfo[hero]);
                    // Id 0 with no script (-1). Flag 4 is the same draw flag drawActors tests on
                    // other actors.
                    created.props[1] = 0;
                    created.props[5] = -1;
                    created.setFlag(4);
                    player = created;
                    // The start point is the map's horizontal centre, 80 pixels below the top of
                    // the last tile row. setCamera then clamps the view to the map bottom.
                    created.setPosition((short) (GameMap.width >> 1), (short) (GameMap.height - GameMap.tileHeight + 80));
                    players[0] = player;
                    screenId = 30;
                    break;
                }
            case 2:
                // A resumed player is placed at the top of the last tile row, without the 80-pixel
                // offset used for a new player.
                player.setPosition((short) (GameMap.width >> 1), (short) (GameMap.height - GameMap.tileHeight));
                player.setDirection((short) resumeDirection);
                if (!resumeSilent) {
                    screenId = 5;
                }
                break;
            default:
                break;
        }
        sceneTimer = 0;
        KeyState.reset();
        scrollSpeed = 1;
        scrollAccel = 0;
        scrollAccelInterval = 1;
        scrollInterval = 1;
        // All scroll intervals are 1, so scrollCamera moves the camera up by scrollSpeed on every
        // call.
        setCamera((cameraTarget = player).props[8], cameraTarget.props[9]);
    }

    /**
     * Ends the stage as won. The hp bonus is hp per mille: 30 of 40 hp gives 750, so a full-health
     * win adds 1000.
     */
    public static void winStage() {
        submitScore(player.props[18] * 1000 / player.props[19], bonusScore, true);
        PlayScene.stageResult = 1;
        screenId = 7;
    }

    /**
     * Ends the stage as lost with no hp bonus and no win bonus, then shows the result screen (7).
     */
    public static void loseStage() {
        submitScore(0, bonusScore, false);
        PlayScene.stageResult = 0;
        screenId = 7;
    }

    /**
     * Loads the image font once. If loading fails the slot stays null, so setImageFont falls back
     * to the system font.
     */
    public static void loadImageFont() {
        if (imageFonts[0] == null) {
            imageFonts[0] = new ImageFont();
            if (!imageFonts[0].load("font/font0.ttf")) {
                System.out.println("\u5f53\u524d\u56fe\u7247\u5b57\u52a0\u8f7d\u5931\u8d25");
                imageFonts[0] = null;
            }
        }
    }

    /**
     * Frees the image font if there is one and clears the slot so loadImageFont can load it again.
     */
    public static void releaseImageFont() {
        if (imageFonts[0] != null) {
            imageFonts[0].release();
        }
        imageFonts[0] = null;
    }

    /**
     * Loads each purchase dialog image only if it is not loaded yet, so calling this again costs
     * nothing.
     */
    public static void loadPayImages() {
        if (payBackground == null) {
            payBackground = GameUtils.loadImage("sms1/bg", false);
        }
        if (payTitle1 == null) {
            payTitle1 = GameUtils.loadImage("sms1/name_1", false);
        }
        if (payTitle2 == null) {
            payTitle2 = GameUtils.loadImage("sms1/name_2", false);
        }
        if (payGetImage == null) {
            payGetImage = GameUtils.loadImage("sms1/get1", false);
        }
        if (payGetPressedImage == null) {
            payGetPressedImage = GameUtils.loadImage("sms1/get2", false);
        }
        if (payPrice10Image == null) {
            payPrice10Image = GameUtils.loadImage("sms1/10", false);
        }
        if (payPrice20Image == null) {
            payPrice20Image = GameUtils.loadImage("sms1/20", false);
        }
    }

    /**
     * Frees the stage's effect layer, helper and HUD images and resets the camera and scroll
     * speed. The next load for screen 30 builds them again.
     */
    public static void releaseStage() {
        if (effectLayer != null) {
            effectLayer.release();
            effectLayer = null;
        }
        if (helper != null) {
            helper = null;
        }
        if (digitImage != null) {
            digitImage.recycle();
            digitImage = null;
        }
        if (hpImage != null) {
            hpImage.recycle();
            hpImage = null;
        }
        cameraX = 0;
        cameraY = 0;
        scrollSpeed = 0;
    }

    /**
     * A hit during the first five frames of a flash restarts it, which keeps the overlay on. Later
     * hits in the same flash are ignored until it ends.
     */
    public static void startHurtFlash() {
        if (!hurtFlash) {
            hurtFlash = true;
            hurtFlashTimer = 0;
        } else if (hurtFlashTimer < 5) {
            hurtFlashTimer = 0;
        }
    }

    // creates the not yet spawned actors whose trigger line has come into view
    private static void spawnActors() {
        // Scene ids are walked from the highest down to 3. Hero rows 0 to 2 and the 150 reserved
        // runtime ids are never spawned here.
        int id = actorSlotIndex.length - 150;
        while (--id >= 3) {
            switch (actorSlotIndex[id]) {
                case -1:
                    // Only ids never placed (-1) are spawned, and only if they have flag bit 2 and
                    // a row at least 15 long.
                    if ((actorInfo[id][2] & 2) == 2 && actorInfo[id].length >= 15) {
                        short animationId = actorInfo[id][6];
                        // Each candidate's animation is prepared every frame until the actor
                        // spawns.
                        GameData.animations[animationId].prepare(0, 0);
                        switch (actorInfo[id][0]) {
                            case 3:
                                spawnMargin = 0;
                                spawnMarginX = 0;
                                break;
                            case 4:
                                spawnMargin = 0;
                                spawnMarginX = 0;
                                break;
                            case 5:
                                spawnMargin = 32;
                                break;
                            case 6:
                                spawnMargin = 32;
                                break;
                            case 7:
                                spawnMargin = 32;
                                break;
                            case 8:
                                spawnMargin = 32;
                                break;
                            case 9:
                                spawnMargin = 32;
                                break;
                            case 10:
                                spawnMargin = 32;
                                break;
                            case 11:
                                spawnMargin = 32;
                                break;
                            case 12:
                                spawnMargin = 16;
                                break;
                            case 13:
                                spawnMargin = 48;
                                break;
                            case 14:
                                spawnMargin = 16;
                                break;
                            case 15:
                                spawnMargin = 16;
                                break;
                            case 16:
                                spawnMargin = 16;
                                break;
                            case 17:
                                spawnMargin = 16;
                                break;
                            case 18:
                                spawnMargin = 16;
                                break;
                            case 19:
                                spawnMargin = 16;
                                break;
                            case 20:
                                spawnMargin = 16;
                                break;
                            case 21:
                                spawnMargin = 16;
                                break;
                            case 22:
                                spawnMargin = 16;
                                break;
                            case 23:
                                spawnMargin = 16;
                                break;
                            case 24:
                                spawnMargin = 32;
                                break;
                            case 25:
                                spawnMargin = 16;
                                break;
                            case 26:
                                spawnMargin = 96;
                                break;
                            case 27:
                                spawnMargin = 80;
                                break;
                            case 28:
                                spawnMargin = 80;
                                break;
                            case 29:
                                spawnMargin = 64;
                                break;
                            case 30:
                                spawnMargin = 136;
                                break;
                            case 31:
                                spawnMargin = 160;
                                break;
                            case 32:
                                spawnMargin = 144;
                                break;
                            case 33:
                                spawnMargin = 144;
                                break;
                            case 34:
                                spawnMargin = 134;
                                break;
                            case 35:
                                spawnMargin = 40;
                                break;
                            case 36:
                                spawnMargin = 16;
                                break;
                            case 37:
                                spawnMargin = 16;
                                break;
                            case 38:
                                spawnMargin = 16;
                                break;
                            default:
                                spawnMargin = 0;
                                break;
                        }
                        // Column 16 sets the spawn line against column 9, the y. Mode 0 spawns
                        // when cameraY < y + margin. Modes 1 to 3 spawn when y lies more than 200,
                        // 400 or 600 pixels below the view top. Mode 4 spawns when y is more than
                        // 900 below it, that is 100 past the bottom of the screen.
                        switch (actorInfo[id][16]) {
                            case 0:
                                if (cameraY < actorInfo[id][9] + spawnMargin) {
                                    produceActor(id);
                                }
                                continue;
                            case 1:
                                // Example: cameraY 1000 and y 1350 give 1200 < 1350, so the actor
                                // spawns. Because the camera moves up, cameraY only falls and the
                                // condition stays true once met.
                                if (cameraY + 200 < actorInfo[id][9]) {
                                    produceActor(id);
                                }
                                continue;
                            case 2:
                                if (cameraY + 400 < actorInfo[id][9]) {
                                    // A class-97 actor becomes bossActor, and the current sound is
                                    // stopped when it appears.
                                    if (actorInfo[id][0] == 97) {
                                        bossActor = produceActor(id);
                                        SoundManager.getInstance().pauseMusic();
                                        continue;
                                    }
                                    produceActor(id);
                                }
                                continue;
                            case 3:
                                if (cameraY + 400 + 200 < actorInfo[id][9]) {
                                    produceActor(id);
                                }
                                continue;
                            // Column 17 names an actor that must be placed first, or holds -1 for
                            // none. Any slot value other than -1, including removed (-2), lets
                            // this one spawn.
                            case 4:
                                if (cameraY + 800 < actorInfo[id][9] - 100
                                        && (actorInfo[id][17] == -1 || actorSlotIndex[actorInfo[id][17]] != -1)) {
                                    produceActor(id);
                                }
                                continue;
                            default:
                                continue;
                        }
                    }
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Moves the view up by scrollSpeed on scroll frames until cameraY reaches 0. setCamera keeps
     * cameraY within the map. The pixels moved are added to GameMap.scrollOffset, wrapped at the
     * map image's height.
     */
    private static void scrollCamera() {
        int oldCameraY = GameContext.cameraY;
        if (GameContext.cameraY > 0) {
            // Example: with both intervals 1 and scrollAccel 0, speed stays 3, so cameraY goes
            // 1000, 997, 994 and so on.
            if (scrollAccelInterval > 0 && frameCount % scrollAccelInterval == 0) {
                scrollSpeed += scrollAccel;
            }
            if (scrollInterval > 0 && frameCount % scrollInterval == 0) {
                GameContext.cameraY -= scrollSpeed;
                setCamera(-1, GameContext.cameraY + 400);
            }
        }
        // At cameraY 0 nothing moves, so the offset stays the same. mapImage must be loaded
        // because its height is the divisor.
        GameMap.scrollOffset = (oldCameraY - GameContext.cameraY + GameMap.scrollOffset) % mapImage.getHeight();
    }

    @Override
    protected final void onKeyDown(int key) {
        // Negative key codes are folded to positive ones. The key's bit is added to KeyState.currentKeys
        // until onKeyUp clears it.
        lastKey = key;
        KeyState.currentKeys = KeyState.toMask(key < 0 ? -key : key) | KeyState.currentKeys;
    }

    /**
     * Touch events reach the screen only after drawFrame has finished switching to it, so a screen
     * that is leaving never sees input.
     */
    @Override
    protected final void onPointerMove(int x, int y) {
        if (currentScreen != null && currentScreenId == screenId) {
            currentScreen.onTouchMove(x, y);
        }
    }

    /**
     * Called for each repaint from run(). It applies a finished purchase, switches screen objects
     * if needed, updates and draws the active screen, draws the banner and finally advances the
     * key state.
     */
    @Override
    protected final void drawFrame(Painter graphics) {
        boolean payShowing;
        if (payManager != null) {
            if (payManager != null) {
                // Result 1 grants the item that the manager reports and saves the new item counts.
                // Item 0 adds 10 of each item, item 1 adds 5 of each, and items 2 to 5 add 10, 8,
                // 5 and 3 to a single item kind.
                if (payManager.getResult() == 1) {
                    switch (payManager.getItem()) {
                        case 0:
                            itemCounts[0] += 10;
                            itemCounts[1] += 10;
                            itemCounts[2] += 10;
                            itemCounts[3] += 10;
                            SaveManager.saveItems();
                            break;
                        case 1:
                            itemCounts[0] += 5;
                            itemCounts[1] += 5;
                            itemCounts[2] += 5;
                            itemCounts[3] += 5;
                            SaveManager.saveItems();
                            break;
                        case 2:
                            itemCounts[3] += 10;
                            SaveManager.saveItems();
                            break;
                        case 3:
                            itemCounts[1] += 8;
                            SaveManager.saveItems();
                            break;
                        case 4:
                            itemCounts[0] += 5;
                            SaveManager.saveItems();
                            break;
                        case 5:
                            itemCounts[2] += 3;
                            SaveManager.saveItems();
                            break;
                        // Item 6 revives the player. Hp is set to its maximum, the player and
                        // stage actor are reset, StageActor.status is cleared so no stage result
                        // is pending, and a revive animation is set up.
                        case 6:
                            {
                                // revive the player with full hp
                                Player.laserTimer = 0;
                                player.props[18] = player.props[19];
                                player.setState((short) 1);
                                player.reset();
                                StageActor.status = 0;
                                stageActor.reset();
                                Actor.reviveState = new short[2];
                                Animation animation = GameData.animations[Actor.reviveAnimationId];
                                AnimationPlayer animationPlayer = new AnimationPlayer(animation);
                                animationPlayer.setAction(Actor.reviveAction);
                                animationPlayer.setFrame(0);
                                break;
                            }
                        default:
                            break;
                    }
                    // The records are committed and the manager is reset after any successful
                    // result, so each purchase is applied only once.
                    SaveManager.commit();
                    payManager.reset();
                } else if (payManager.getResult() == 2) {
                    switch (payManager.getItem()) {
                        case 6:
                            loseStage();
                            break;
                        default:
                            break;
                    }
                    payManager.reset();
                }
            }
            // While the manager's own screen is showing, the active screen is still drawn but not
            // updated.
            payShowing = payManager.isShowing();
        } else {
            payShowing = false;
        }
        // The old screen is released before currentScreenId changes, so its unload() still sees
        // its own id.
        if (currentScreenId != screenId) {
            if (currentScreen != null) {
                currentScreen.unload();
                currentScreen = null;
            }
            byte nextId = (byte) screenId;
            com.game.sms.Scene next = null;
            switch (nextId) {
                case 0:
                case 1:
                    next = new LogoScreen();
                    break;
                case 3:
                    next = new MenuScreen();
                    break;
                case 4:
                    next = new IntroScene();
                    break;
                case 6:
                    next = new MenuScene();
                    break;
                case 7:
                    next = new PlayScene();
                    break;
                case 8:
                    break;
                case 15:
                    next = new HomeScene();
                    break;
                case 16:
                    next = new HelpScene();
                    break;
                case 20:
                    next = new StageScreen();
                    break;
                case 21:
                    next = new LevelScreen();
                    break;
                case 22:
                    next = new BattleScreen();
                    break;
                // Ids with no class of their own, such as play (5), intro (30) and exit (31), fall
                // back to this object. Id 8 gets no screen at all.
                default:
                    if (gameScreen != null) {
                        next = gameScreen;
                    }
                    break;
            }
            currentScreen = next;
            if (next == null) {
                System.out.println("current screen is null, plz check ScreenFactory Class");
            }
            if (currentScreen != null) {
                currentScreen.load();
            }
            currentScreenId = screenId;
        }
        GameContext.painter = graphics;
        if (currentScreen == null) {
            System.out.println("CGame.paint():Current Screen is null");
        }
        if (currentScreen != null) {
            // update may change screenId. In that case this frame's draw is skipped and the next
            // drawFrame builds the new screen.
            if (!payShowing && currentScreenId == screenId) {
                currentScreen.update();
            }
            if (currentScreenId == screenId) {
                currentScreen.draw(graphics);
            }
        }
        // sliding banner text with an underline
        if (bannerVisible) {
            // Banner from the left: it slides in, accelerating, until its centre would pass 240.
            // There it is held at 240, then it slides out past x 480. From the right the same
            // thing happens mirrored, leaving below x 0.
            if (bannerFromLeft) {
                if (bannerLeaving) {
                    graphics.pushClip(0, 0, 480, 800);
                    bannerStep++;
                    // Leaving: the step grows each frame. For example, with accel 20 and a step
                    // count that goes 1, 2, 3, x grows by 20, 40, 60 from 240, giving 260, 300,
                    // 360, until it passes 480.
                    if ((bannerX += bannerAccel * bannerStep) > 480) {
                        bannerVisible = false;
                        bannerLeaving = false;
                        bannerStep = 0;
                    }
                    switch (fontMode) {
                        case 0:
                            graphics.setColor(16777215);
                            graphics.setTextStyle(bannerFont);
                            graphics.drawText(bannerText, bannerX, 80, 17);
                            break;
                        default:
                            break;
                    }
                    graphics.setColor(16777215);
                    // The underline's right end is pulled in as the banner moves right, using
                    // bannerText.length() × Fonts.charWidth as the text width.
                    graphics.drawLine(0, 110, 480 - (bannerX - 240 - (bannerText.length() * Fonts.charWidth >> 1)) * 2, 110);
                } else {
                    graphics.pushClip(0, 0, 480, 800);
                    bannerStep++;
                    // On the first frame at the centre bannerHold becomes 20. Every later frame
                    // lowers it by one, and when it drops below 5, after 16 more frames, leaving
                    // starts. bannerStep-- keeps the step the same while the banner is held.
                    if ((bannerX += bannerAccel * bannerStep) > 240) {
                        bannerX = 240;
                        bannerStep--;
                        if (bannerHold <= 0) {
                            bannerHold = 20;
                        } else if (--bannerHold < 5) {
                            bannerLeaving = true;
                            bannerX = 240;
                            bannerHold = 0;
                        }
                    }
                    switch (fontMode) {
                        case 0:
                            graphics.setTextStyle(bannerFont);
                            graphics.setColor(16777215);
                            graphics.drawText(bannerText, bannerX, 80, 17);
                            break;
                        default:
                            break;
                    }
                    graphics.setColor(16777215);
                    graphics.drawLine(480 - bannerX * 2, 105, 480, 105);
                }
            } else if (bannerLeaving) {
                graphics.pushClip(0, 0, 480, 800);
                bannerStep++;
                if ((bannerX -= bannerAccel * bannerStep) < 0) {
                    bannerVisible = false;
                    bannerLeaving = false;
                    bannerStep = 0;
                }
                switch (fontMode) {
                    case 0:
                        graphics.setTextStyle(bannerFont);
                        graphics.setColor(16777215);
                        graphics.drawText(bannerText, bannerX, 80, 17);
                        break;
                    default:
                        break;
                }
                graphics.setColor(16777215);
                graphics.drawLine(480 - bannerX * 2, 105, 480, 105);
            } else {
                graphics.pushClip(0, 0, 480, 800);
                bannerStep++;
                // Entering from the right: x falls by accel × step until it would pass 240, then
                // it is held as above. The underline grows from the right until it covers the full
                // width at the centre.
                if ((bannerX -= bannerAccel * bannerStep) < 240) {
                    bannerX = 240;
                    bannerStep--;
                    if (bannerHold <= 0) {
                        bannerHold = 20;
                    } else if (--bannerHold < 5) {
                        bannerLeaving = true;
                        bannerX = 240;
                        bannerHold = 0;
                    }
                }
                switch (fontMode) {
                    case 0:
                        graphics.setTextStyle(bannerFont);
                        graphics.setColor(16777215);
                        graphics.drawText(bannerText, bannerX, 80, 17);
                        break;
                    default:
                        break;
                }
                graphics.setColor(16777215);
                graphics.drawLine(0, 105, 480 - (bannerX - 240) * 2, 105);
            }
        }
        // Keys are advanced last, after the screen has read this frame's input.
        KeyState.update();
    }

    @Override
    protected final void onKeyUp(int key) {
        // Removes only this key's bit from KeyState.currentKeys, so other keys held down stay set.
        int mask = KeyState.toMask(key < 0 ? -key : key);
        lastKey = 0;
        KeyState.currentKeys = ~mask & KeyState.currentKeys;
    }

    @Override
    protected final void onPointerDown(int x, int y) {
        if (currentScreen != null && currentScreenId == screenId) {
            currentScreen.onTouchDown(x, y);
        }
    }

    /**
     * Drawing for the screens this object stands for. Play uses drawGame. The intro fades the
     * scene in through fadeAlpha while fading is true. The exit draws scene and HUD without the
     * overlays.
     */
    @Override
    public final void draw(Painter g) {
        switch (screenId) {
            case 5:
                drawGame(g);
                break;
            case 30:
                clearScreen(g, 0);
                if (fading) {
                    g.setAlpha(fadeAlpha);
                }
                drawActors(g);
                drawHud(g);
                if (fading) {
                    g.resetAlpha();
                }
                break;
            case 31:
                clearScreen(g, 0);
                drawActors(g);
                drawHud(g);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onPointerUp(int x, int y) {
        if (currentScreen != null && currentScreenId == screenId) {
            currentScreen.onTouchUp(x, y);
        }
    }

    /**
     * Stops the frame loop without quitting. hideRequested tells run() not to call exitGame, and
     * gameThread is cleared so onResume can start a new thread.
     */
    @Override
    protected final void onPause() {
        hidden = true;
        hideRequested = true;
        if (gameThread != null) {
            running = false;
            gameThread = null;
            if (soundManager != null) {
                SoundManager.getInstance().pauseMusic();
            }
        }
    }

    /**
     * On the play screen: while the purchase dialog is open, only its get and close areas react.
     * Otherwise the gift buttons open dialog 0 or 1, and any other touch starts a drag and marks
     * the buttons under the finger.
     */
    @Override
    public final void onTouchDown(int x, int y) {
        int button = 0;
        switch (screenId) {
            case 5:
                if (payDialogVisible) {
                    if (x > 178 && x < 302 && y > 540 && y < 602) {
                        payGetPressed = true;
                    } else {
                        payGetPressed = false;
                    }
                    // close button of the pay dialog
                    if (x > 107 && x < 157 && y > 211 && y < 261) {
                        payDialogVisible = false;
                    }
                    break;
                }
                if (GameUtils.containsPoint(giftButtonRect1, x, y)) {
                    showPayDialog((byte) 0);
                    break;
                }
                if (GameUtils.containsPoint(giftButtonRect2, x, y)) {
                    showPayDialog((byte) 1);
                    break;
                }
                // The drag starts at the touch point, so the first onTouchMove measures from there.
                touchX = x;
                lastSampleX = x;
                prevTouchX = x;
                touchY = y;
                lastSampleY = y;
                prevTouchY = y;
                for (int index = 0; index < buttonPressed.length; index++) {
                    buttonPressed[index] = false;
                }
                // Every item button under the finger is marked, and index 4 marks the helper
                // button. The marks are checked again on release.
                for (; button < itemButtons.length; button++) {
                    if (itemButtons[button].bounds.contains(x, y)) {
                        buttonPressed[button] = true;
                    }
                }
                if (helperButton.bounds.contains(x, y)) {
                    buttonPressed[4] = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * On release, confirms the purchase dialog or, away from the gift buttons, ends the drag and
     * triggers the pause button or a marked item or helper button under the finger. An empty item
     * asks for a purchase of its kind.
     */
    @Override
    public final void onTouchUp(int x, int y) {
        switch (screenId) {
            case 5:
                if (payDialogVisible) {
                    payGetPressed = false;
                    // Releasing on the get button closes the dialog and requests dialog type 0 or
                    // 1 from the pay manager. Releasing anywhere else only un-highlights the
                    // button.
                    if (x > 178 && x < 302 && y > 540 && y < 602) {
                        payDialogVisible = false;
                        payManager.request((byte) payDialogType);
                    }
                    break;
                }
                // A release on a gift button leaves the drag state and the button marks as they
                // are.
                if (!GameUtils.containsPoint(giftButtonRect1, x, y) && !GameUtils.containsPoint(giftButtonRect2, x, y)) {
                    sampleX = 0;
                    sampleY = 0;
                    lastSampleY = 0;
                    lastSampleX = 0;
                    prevTouchX = 0;
                    touchY = 0;
                    touchX = 0;
                    prevTouchY = 0;
                    if (pauseButton.bounds.contains(x, y)) {
                        screenId = 6;
                    }
                    // Laser: a charge is used only when no laser is running. The laser timer
                    // restarts and the player goes to state 1.
                    if (itemButtons[0].bounds.contains(x, y) && buttonPressed[0]) {
                        if (itemCounts[0] > 0) {
                            if (!Player.laserActive) {
                                player.startLaser();
                                itemCounts[0]--;
                                Player.laserTimer = 0;
                                player.setState((short) 1);
                            }
                        } else {
                            // Each empty item asks for its own purchase: laser 4, power 3, heal 5,
                            // shield 2. In drawFrame these ids add 5, 8, 3 and 10 to the item that
                            // asked.
                            showPayDialog((byte) 4);
                        }
                    }
                    if (itemButtons[1].bounds.contains(x, y) && buttonPressed[1]) {
                        if (itemCounts[1] > 0) {
                            // Power-up is refused once props[22] reaches 3, and no charge is used
                            // then.
                            if (player.props[22] < 3) {
                                player.powerUp();
                                itemCounts[1]--;
                            }
                        } else {
                            showPayDialog((byte) 3);
                        }
                    }
                    if (itemButtons[2].bounds.contains(x, y) && buttonPressed[2]) {
                        if (itemCounts[2] > 0) {
                            // Heal is used if hp is below its maximum or no heal effect is active.
                            // It sets hp to the maximum.
                            if (player.props[18] < player.props[19] || !Player.healActive) {
                                Player.healActive = true;
                                itemCounts[2]--;
                                Player.startHeal();
                                player.props[18] = player.props[19];
                                SoundManager.getInstance().playSound(34);
                            }
                        } else {
                            showPayDialog((byte) 5);
                        }
                    }
                    if (itemButtons[3].bounds.contains(x, y) && buttonPressed[3]) {
                        if (itemCounts[3] > 0) {
                            // A shield is used when none is active or fewer than 20 units remain,
                            // and it lasts 200.
                            if (!shieldActive || shieldTime < 20) {
                                shieldActive = true;
                                itemCounts[3]--;
                                shieldTime = 200;
                                SoundManager.getInstance().playSound(35);
                            }
                        } else {
                            showPayDialog((byte) 2);
                        }
                    }
                    // The helper button switches the helper to state 2 when it is active, or
                    // activates it in state 1 when it is not. The button frame then shows whether
                    // helperActive is set.
                    if (helperType >= 0 && helperButton.bounds.contains(x, y) && buttonPressed[4]) {
                        if (helperActive) {
                            helper.setState(2);
                            SoundManager.getInstance().playSound(31);
                        } else {
                            helperActive = true;
                            helper.setState(1);
                            SoundManager.getInstance().playSound(31);
                        }
                    }
                    if (helperActive) {
                        helperButton.setFrame(1);
                    } else {
                        helperButton.setFrame(0);
                    }
                    // All marks are cleared, so the next tap must press a button again.
                    for (int index = 0; index < buttonPressed.length; index++) {
                        buttonPressed[index] = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the frame loop after the app becomes visible. A new thread starts only if
     * onPause has cleared the old one, so two loops never run at once.
     */
    @Override
    protected final void onResume() {
        hideRequested = false;
        hidden = false;
        running = true;
        if (gameThread == null) {
            (gameThread = new Thread(this)).start();
            if (soundManager != null) {
                SoundManager.getInstance().resumeMusic();
            }
        }
    }

    /**
     * While dragging on the play screen, moves the player by the finger's movement and keeps it 15
     * pixels inside the visible screen. Buttons the finger has slid off are unmarked, so releasing
     * there does nothing.
     */
    @Override
    public final void onTouchMove(int x, int y) {
        switch (screenId) {
            case 5:
                if (payDialogVisible) {
                    if (x > 178 && x < 302 && y > 540 && y < 602) {
                        payGetPressed = true;
                        break;
                    }
                    payGetPressed = false;
                    break;
                }
                // prevTouchX is 0 until a drag has started, so moves without a recorded onTouchDown,
                // or after onTouchUp has reset the values, do not move the player.
                if (!GameUtils.containsPoint(giftButtonRect1, x, y) && !GameUtils.containsPoint(giftButtonRect2, x, y) && prevTouchX > 0) {
                    for (int index = 0; index < itemButtons.length; index++) {
                        if (buttonPressed[index] && !itemButtons[index].bounds.contains(x, y)) {
                            buttonPressed[index] = false;
                        }
                    }
                    prevTouchX = touchX;
                    prevTouchY = touchY;
                    touchX = x;
                    touchY = y;
                    // the player follows the finger, kept 15 pixels inside the screen
                    player.props[8] += (short) (touchX - prevTouchX);
                    player.props[9] += (short) (touchY - prevTouchY);
                    // Example: a finger moving from (200, 600) to (230, 590) moves the player +30,
                    // -10. A player at screen x 470 is then pulled back to cameraX + 465.
                    if (player.props[8] - cameraX > 465) {
                        player.props[8] = (short) (cameraX + 465);
                    }
                    if (player.props[8] - cameraX < 15) {
                        player.props[8] = (short) (cameraX + 15);
                    }
                    if (player.props[9] - cameraY > 785) {
                        player.props[9] = (short) (cameraY + 800 - 15);
                    }
                    if (player.props[9] - cameraY < 15) {
                        player.props[9] = (short) (cameraY + 15);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the screen this object is standing in for. Play (5) clears drag state and loads the
     * gift images. The intro (30) builds the whole stage HUD, effect layer and helper and resets
     * item and kill state. The exit (31) sets the player state and plays its sound.
     */
    @Override
    public final void load() {
        switch (screenId) {
            case 5:
                dragDeltaY = 0;
                dragDeltaX = 0;
                sampleX = 0;
                sampleY = 0;
                lastSampleY = 0;
                lastSampleX = 0;
                touchY = 0;
                touchX = 0;
                prevTouchX = 0;
                prevTouchY = 0;
                // The player starts play standing still, facing no direction (8).
                controlState = 5;
                players[0].setMoveDirection(8);
                players[0].setFaceDirection(8);
                KeyState.reset();
                if (giftImage1 == null) {
                    giftImage1 = GameUtils.loadImage("sms1/gift_1", false);
                }
                if (giftImage2 == null) {
                    giftImage2 = GameUtils.loadImage("sms1/gift_2", false);
                }
                break;
            // Starts the stage music for this stage (sound sceneIndex + 4) and puts the player in
            // state 5 for the intro.
            case 30:
                SoundManager.getInstance().playSound(sceneIndex + 4);
                KeyState.reset();
                player.setState((short) 5);
                players[0].setMoveDirection(8);
                players[0].setFaceDirection(8);
                if (restartFlag) {
                    restartFlag = false;
                }
                shieldActive = false;
                shieldTime = 0;
                bossAlert = false;
                // The intro starts with a step size of 22 and then a slow glide, both run by
                // update for screen 30.
                introZoom = true;
                introMove = false;
                scrollSpeed = 3;
                introStep = 22;
                introRate = 1;
                introTick = 0;
                introOffset = 0;
                (effectLayer = new EffectManager()).init();
                if (helperType >= 0) {
                    (helper = new Helper()).setup(helperType);
                }
                helperActive = false;
                bonusCount = 0;
                bonusScore = 0;
                // The HUD widgets and rectangles come from layout group 2. itemButtons[i] shows
                // frame i, and its count is drawn in itemCountRects[i].
                hudPanel = new AnimatedSprite(2, 1);
                hudFrame = new AnimatedSprite(2, 2);
                itemButtons = new AnimatedSprite[4];
                itemCountRects = new short[4][];
                itemButtons[3] = new AnimatedSprite(2, 8);
                itemButtons[2] = new AnimatedSprite(2, 12);
                itemButtons[1] = new AnimatedSprite(2, 9);
                itemButtons[0] = new AnimatedSprite(2, 10);
                for (int index = 0; index < itemButtons.length; index++) {
                    itemButtons[index].setFrame(index);
                }
                itemCountRects[3] = Assets.getRect(2, 13);
                itemCountRects[2] = Assets.getRect(2, 16);
                itemCountRects[1] = Assets.getRect(2, 15);
                itemCountRects[0] = Assets.getRect(2, 14);
                helperButton = new AnimatedSprite(2, 11);
                if (helperActive) {
                    helperButton.setFrame(1);
                } else {
                    helperButton.setFrame(0);
                }
                hpBarRect = Assets.getRect(2, 7);
                coinRect = Assets.getRect(2, 6);
                pauseButton = new AnimatedSprite(2, 5);
                if (digitImage == null) {
                    digitImage = GameUtils.loadImage("nengliang", true);
                }
                if (hpImage == null) {
                    hpImage = GameUtils.loadImage("hp", true);
                }
                hurtOverlay = new AnimatedSprite(2, 3);
                // Kill counts and the bonus are reset so submitScore only counts this run.
                for (int index = 0; index < killCounts.length; index++) {
                    killCounts[index] = 0;
                }
                bonusScore = 0;
                Player.bombActive = false;
                Player.laserActive = false;
                Player.powerActive = false;
                Player.healActive = false;
                Player.playerDead = false;
                Player.stageClear = false;
                // The stage fades in from alpha 0. update raises it by 20 per frame.
                fading = true;
                fadeAlpha = 0;
                break;
            case 31:
                player.setState((short) 5);
                players[0].setMoveDirection(8);
                players[0].setFaceDirection(8);
                SoundManager.getInstance().playSound(33);
                break;
            default:
                break;
        }
    }

    /**
     * When leaving the exit screen (31), frees stage resources and the tip images. Leaving any
     * other screen id frees nothing here.
     */
    @Override
    public final void unload() {
        switch (currentScreenId) {
            case 31:
                releaseStage();
                if (tipImages != null) {
                    for (int index = 0; index < tipImages.length; index++) {
                        if (tipImages[index] != null) {
                            tipImages[index].recycle();
                            tipImages[index] = null;
                        }
                    }
                    tipImages = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Advances the screen this object stands for. Play (5) spawns, updates actors and scrolls the
     * camera, then converts finger motion into the player's move and face directions. The intro
     * (30) fades in and moves the player into place. The exit (31) moves the player up until it
     * leaves the screen.
     */
    @Override
    public final void update() {
        switch (screenId) {
            case 5:
                // An open purchase dialog freezes the whole play frame, including spawning,
                // scrolling and input.
                if (!payDialogVisible) {
                    spawnActors();
                    if (effectLayer != null) {
                        effectLayer.update();
                    }
                    updateActors(true);
                    scrollCamera();
                    // turn the finger movement of this frame into move and face directions
                    sampleX = touchX;
                    sampleY = touchY;
                    // Finger motion since the last sample. For example, touchX 230 after
                    // lastSampleX 200 gives moveX 30, and the sample is then moved forward so the
                    // next frame measures only new motion.
                    moveX = dragDeltaX = sampleX - lastSampleX;
                    moveY = dragDeltaY = sampleY - lastSampleY;
                    lastSampleX = sampleX;
                    lastSampleY = sampleY;
                    // Direction codes as used here: 0 right, 1 down-right, 2 down, 3 down-left, 4
                    // left, 5 up-left, 6 up, 7 up-right, 8 none. A move direction is set only for
                    // motion over 10 pixels per axis.
                    if (Math.abs(moveX) > 10 && Math.abs(moveY) > 10) {
                        if (moveX < 0) {
                            if (moveY < 0) {
                                players[0].setMoveDirection(5);
                            } else {
                                players[0].setMoveDirection(3);
                            }
                        } else if (moveY < 0) {
                            players[0].setMoveDirection(7);
                        } else {
                            players[0].setMoveDirection(1);
                        }
                    } else if (Math.abs(moveX) > 10) {
                        if (moveX < 0) {
                            players[0].setMoveDirection(4);
                        } else {
                            players[0].setMoveDirection(0);
                        }
                    } else if (Math.abs(moveY) > 10) {
                        if (moveY < 0) {
                            players[0].setMoveDirection(6);
                        } else {
                            players[0].setMoveDirection(2);
                        }
                    } else {
                        players[0].setMoveDirection(8);
                    }
                    // Small motion (1 to 10 pixels) only turns the player and leaves the move at
                    // 8. When one axis is over 10 and the other is small, the player moves along
                    // the big axis and faces the diagonal. For example, moveX 15, moveY -4 gives
                    // move 0 and face 7.
                    if (Math.abs(moveX) > 0 && Math.abs(moveY) > 0) {
                        if (Math.abs(moveX) > 10 && Math.abs(moveY) > 10) {
                            if (moveX < 0) {
                                if (moveY < 0) {
                                    players[0].setMoveDirection(5);
                                    players[0].setFaceDirection(8);
                                } else {
                                    players[0].setMoveDirection(3);
                                    players[0].setFaceDirection(8);
                                }
                            } else if (moveY < 0) {
                                players[0].setMoveDirection(7);
                                players[0].setFaceDirection(8);
                            } else {
                                players[0].setMoveDirection(1);
                                players[0].setFaceDirection(8);
                            }
                        } else if (Math.abs(moveX) > 10) {
                            if (moveX < 0) {
                                if (moveY < 0) {
                                    players[0].setMoveDirection(4);
                                    players[0].setFaceDirection(5);
                                } else {
                                    players[0].setMoveDirection(4);
                                    players[0].setFaceDirection(3);
                                }
                            } else if (moveY < 0) {
                                players[0].setMoveDirection(0);
                                players[0].setFaceDirection(7);
                            } else {
                                players[0].setMoveDirection(0);
                                players[0].setFaceDirection(1);
                            }
                        } else if (Math.abs(moveY) > 10) {
                            if (moveY < 0) {
                                if (moveX < 0) {
                                    players[0].setMoveDirection(6);
                                    players[0].setFaceDirection(5);
                                } else {
                                    players[0].setMoveDirection(6);
                                    players[0].setFaceDirection(7);
                                }
                            } else if (moveX < 0) {
                                players[0].setMoveDirection(2);
                                players[0].setFaceDirection(3);
                            } else {
                                players[0].setMoveDirection(2);
                                players[0].setFaceDirection(1);
                            }
                        } else if (moveX < 0) {
                            if (moveY < 0) {
                                players[0].setFaceDirection(5);
                                players[0].setMoveDirection(8);
                            } else {
                                players[0].setFaceDirection(3);
                                players[0].setMoveDirection(8);
                            }
                        } else if (moveY < 0) {
                            players[0].setFaceDirection(7);
                            players[0].setMoveDirection(8);
                        } else {
                            players[0].setFaceDirection(1);
                            players[0].setMoveDirection(8);
                        }
                        // Speed is the size of the finger motion on each axis, so a faster drag
                        // moves the player faster.
                        players[0].setMoveSpeed(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                    } else if (Math.abs(moveX) > 0) {
                        if (Math.abs(moveX) > 10) {
                            if (moveX < 0) {
                                players[0].setMoveDirection(4);
                                players[0].setFaceDirection(8);
                            } else {
                                players[0].setMoveDirection(0);
                                players[0].setFaceDirection(8);
                            }
                        } else if (moveX < 0) {
                            players[0].setFaceDirection(4);
                            players[0].setMoveDirection(8);
                        } else {
                            players[0].setFaceDirection(0);
                            players[0].setMoveDirection(8);
                        }
                        players[0].setMoveSpeed(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                    } else if (Math.abs(moveY) > 0) {
                        if (Math.abs(moveY) > 10) {
                            if (moveY < 0) {
                                players[0].setMoveDirection(6);
                                players[0].setFaceDirection(8);
                            } else {
                                players[0].setMoveDirection(2);
                                players[0].setFaceDirection(8);
                            }
                        } else if (moveY < 0) {
                            players[0].setFaceDirection(6);
                            players[0].setMoveDirection(8);
                        } else {
                            players[0].setFaceDirection(2);
                            players[0].setMoveDirection(8);
                        }
                        players[0].setMoveSpeed(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                    } else {
                        players[0].setMoveDirection(8);
                        players[0].setFaceDirection(8);
                    }
                    // The second pass runs without actor logic, so actors are only checked for
                    // removal. The camera scrolls again, and both calls see the same frameCount,
                    // so they either both scroll or both don't.
                    updateActors(false);
                    if (helperActive && helper != null) {
                        helper.update();
                    }
                    scrollCamera();
                    // The second sample only sees finger motion that arrived since the first one.
                    // With none, both deltas are 0 and the player ends the frame with move and
                    // face direction 8.
                    sampleX = touchX;
                    sampleY = touchY;
                    moveX = dragDeltaX = sampleX - lastSampleX;
                    moveY = dragDeltaY = sampleY - lastSampleY;
                    lastSampleX = sampleX;
                    lastSampleY = sampleY;
                    if (Math.abs(moveX) > 10 && Math.abs(moveY) > 10) {
                        if (moveX < 0) {
                            if (moveY < 0) {
                                players[0].setMoveDirection(5);
                            } else {
                                players[0].setMoveDirection(3);
                            }
                        } else if (moveY < 0) {
                            players[0].setMoveDirection(7);
                        } else {
                            players[0].setMoveDirection(1);
                        }
                    } else if (Math.abs(moveX) > 10) {
                        if (moveX < 0) {
                            players[0].setMoveDirection(4);
                        } else {
                            players[0].setMoveDirection(0);
                        }
                    } else if (Math.abs(moveY) > 10) {
                        if (moveY < 0) {
                            players[0].setMoveDirection(6);
                        } else {
                            players[0].setMoveDirection(2);
                        }
                    } else {
                        players[0].setMoveDirection(8);
                    }
                    if (Math.abs(moveX) > 0 && Math.abs(moveY) > 0) {
                        if (Math.abs(moveX) > 10 && Math.abs(moveY) > 10) {
                            if (moveX < 0) {
                                if (moveY < 0) {
                                    players[0].setMoveDirection(5);
                                    players[0].setFaceDirection(8);
                                } else {
                                    players[0].setMoveDirection(3);
                                    players[0].setFaceDirection(8);
                                }
                            } else if (moveY < 0) {
                                players[0].setMoveDirection(7);
                                players[0].setFaceDirection(8);
                            } else {
                                players[0].setMoveDirection(1);
                                players[0].setFaceDirection(8);
                            }
                        } else if (Math.abs(moveX) > 10) {
                            if (moveX < 0) {
                                if (moveY < 0) {
                                    players[0].setMoveDirection(4);
                                    players[0].setFaceDirection(5);
                                } else {
                                    players[0].setMoveDirection(4);
                                    players[0].setFaceDirection(3);
                                }
                            } else if (moveY < 0) {
                                players[0].setMoveDirection(0);
                                players[0].setFaceDirection(7);
                            } else {
                                players[0].setMoveDirection(0);
                                players[0].setFaceDirection(1);
                            }
                        } else if (Math.abs(moveY) > 10) {
                            if (moveY < 0) {
                                if (moveX < 0) {
                                    players[0].setMoveDirection(6);
                                    players[0].setFaceDirection(5);
                                } else {
                                    players[0].setMoveDirection(6);
                                    players[0].setFaceDirection(7);
                                }
                            } else if (moveX < 0) {
                                players[0].setMoveDirection(2);
                                players[0].setFaceDirection(3);
                            } else {
                                players[0].setMoveDirection(2);
                                players[0].setFaceDirection(1);
                            }
                        } else if (moveX < 0) {
                            if (moveY < 0) {
                                players[0].setFaceDirection(5);
                                players[0].setMoveDirection(8);
                            } else {
                                players[0].setFaceDirection(3);
                                players[0].setMoveDirection(8);
                            }
                        } else if (moveY < 0) {
                            players[0].setFaceDirection(7);
                            players[0].setMoveDirection(8);
                        } else {
                            players[0].setFaceDirection(1);
                            players[0].setMoveDirection(8);
                        }
                        players[0].setMoveSpeed(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                    } else if (Math.abs(moveX) > 0) {
                        if (Math.abs(moveX) > 10) {
                            if (moveX < 0) {
                                players[0].setMoveDirection(4);
                                players[0].setFaceDirection(8);
                            } else {
                                players[0].setMoveDirection(0);
                                players[0].setFaceDirection(8);
                            }
                        } else if (moveX < 0) {
                            players[0].setFaceDirection(4);
                            players[0].setMoveDirection(8);
                        } else {
                            players[0].setFaceDirection(0);
                            players[0].setMoveDirection(8);
                        }
                        players[0].setMoveSpeed(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                    } else if (Math.abs(moveY) > 0) {
                        if (Math.abs(moveY) > 10) {
                            if (moveY < 0) {
                                players[0].setMoveDirection(6);
                                players[0].setFaceDirection(8);
                            } else {
                                players[0].setMoveDirection(2);
                                players[0].setFaceDirection(8);
                            }
                        } else if (moveY < 0) {
                            players[0].setFaceDirection(6);
                            players[0].setMoveDirection(8);
                        } else {
                            players[0].setFaceDirection(2);
                            players[0].setMoveDirection(8);
                        }
                        players[0].setMoveSpeed(Math.abs(dragDeltaX), Math.abs(dragDeltaY));
                    } else {
                        players[0].setMoveDirection(8);
                        players[0].setFaceDirection(8);
                    }
                    // Pressed-key flags are cleared at the end of the frame, after every check
                    // this frame has read them.
                    KeyState.clearPressed();
                }
                break;
            case 30:
                // The fade takes 13 frames (20 × 13 = 260, clamped to 255), then sound 33 plays
                // and the intro movement starts on the next frame.
                if (fading) {
                    fadeAlpha += 20;
                    if (fadeAlpha >= 255) {
                        fadeAlpha = 255;
                        fading = false;
                        SoundManager.getInstance().playSound(33);
                    }
                    break;
                }
                spawnActors();
                player.update();
                scrollCamera();
                // The player moves by introStep. Each value is used for two frames from 22 down
                // to 2, which is 42 frames. When it reaches 1, the glide starts with one more step
                // of 2.
                if (introZoom) {
                    if (introStep <= 1) {
                        introStep = 2;
                        introZoom = false;
                        introMove = true;
                    }
                    player.move(introStep, introStep);
                    if (++introTick % 2 == 0) {
                        introStep--;
                        introTick = 0;
                    }
                    break;
                }
                // The glide moves the player by 1 per frame until it is more than 500 pixels below
                // the view top.
                if (introMove) {
                    player.move(1, 1);
                    if (player.props[9] - cameraY > 500) {
                        introMove = false;
                    }
                    break;
                }
                // Hands over to play with scroll speed 3 and the player in state 3.
                screenId = 5;
                scrollSpeed = 3;
                player.setState((short) 3);
                break;
            case 31:
                effectLayer.update();
                updateActors(true);
                scrollCamera();
                player.move(20, 20);
                // Once the player is within 50 pixels of the view top, the clear screen (21) takes
                // over.
                if (player.props[9] - cameraY < 50) {
                    screenId = 21;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Frame loop. Each pass repaints once and then yields until 70 ms have passed since the pass
     * began. A loop whose thread is no longer gameThread ends, so a quick hide and show never leaves
     * two loops. When running turns false for any reason other than onPause, the game exits.
     */
    @Override
    public final void run() {
        while (running && gameThread == Thread.currentThread()) {
            // The deadline is taken before the repaint, so a repaint that takes longer than 70 ms
            // starts the next frame with no wait.
            long frameEnd = System.currentTimeMillis() + 70L;
            Scene.redraw();
            while (frameEnd > System.currentTimeMillis()) {
                Thread.yield();
            }
        }
        if (!running && !hideRequested) {
            exitGame();
        }
    }
}
