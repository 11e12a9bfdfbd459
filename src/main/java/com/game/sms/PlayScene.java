/*
 * Shows the end-of-stage results over the frozen game. It draws a dim layer, a shade image and
 * fixed panels, then reveals seven stat rows, one per five draws, followed by up to three medals
 * chosen by score. The static stageResult must be set before load, because it picks the banner
 * frame and sound, whether the next stage is unlocked and saved, and where the exit button leads.
 * The two images are loaded if null and recycled on unload. frameCount restarts at load, so the
 * reveal replays each time.
 */
package com.game.sms;

import com.android.draw.GameBitmap;
import com.android.draw.Painter;
import com.engine.save.SaveManager;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.Assets;
import com.game.GameContext;
import com.c.f.SoundManager;
import com.c.g.GameUtils;
import com.c.g.KeyState;

public final class PlayScene implements Scene {

    AnimatedSprite exitButton;
    /**
     * Parallel to digitFrames: row i draws digitSprites[i] and then its number inside the
     * rectangle digitFrames[i].
     */
    AnimatedSprite[] digitSprites;
    AnimatedSprite bonusBar;
    AnimatedSprite resultBanner;
    AnimatedSprite pauseButton;
    AnimatedSprite lifeBar;
    AnimatedSprite scoreBoard;
    short[][] digitFrames;
    GameBitmap digitImage;
    GameBitmap shadeImage;
    /**
     * Counts draw calls since load and paces the reveal of the rows and medals.
     */
    int frameCount;
    int digitCount;
    /**
     * The caller sets this before load. The code tests only for 0 and 1, so any other value acts
     * like 1 except that it unlocks nothing.
     */
    public static int stageResult;

    public PlayScene() {
        this.frameCount = 0;
        this.digitCount = 0;
    }

    @Override
    public final void draw(Painter v) {
        GameContext.drawActors(v);
        GameContext.drawHud(v);

        GameUtils.fillScreen(v, -872415232);
        v.drawBitmapAligned(this.shadeImage, 240, 430, 3);

        this.scoreBoard.draw(v);
        this.lifeBar.draw(v);
        this.bonusBar.draw(v);
        this.pauseButton.draw(v);
        this.resultBanner.draw(v);
        this.exitButton.draw(v);
        // digitCount is 0 for draws 1 to 4, rises by one every five draws, and stays at 6 from
        // draw 30 on. Because the loop runs while i <= digitCount, row 0 already shows on the
        // first draw. At draw 12, digitCount is 2 and rows 0 to 2 appear.
        this.digitCount = 0;
        this.frameCount++;
        if (this.frameCount >= 30) {
            this.digitCount = 6;
        } else if (this.frameCount >= 25) {
            this.digitCount = 5;
        } else if (this.frameCount >= 20) {
            this.digitCount = 4;
        } else if (this.frameCount >= 15) {
            this.digitCount = 3;
        } else if (this.frameCount >= 10) {
            this.digitCount = 2;
        } else if (this.frameCount >= 5) {
            this.digitCount = 1;
        }
        for (int i = 0; i <= this.digitCount; i++) {
            this.digitSprites[i].draw(v);
            // Rows 0-4 show killCounts[i], row 5 shows coins, and row 6 shows the total score.
            if (i < 5) {
                GameUtils.drawNumberAligned(v, this.digitImage, new StringBuilder().append(
                    GameContext.killCounts[i]).toString(), this.digitFrames[i]);
            }
            if (i == 5) {
                GameUtils.drawNumberAligned(v, this.digitImage, new StringBuilder().append(
                    GameContext.coins).toString(), this.digitFrames[i]);
            }
            if (i == 6) {
                GameUtils.drawNumberAligned(v, this.digitImage, new StringBuilder().append(
                    GameContext.score).toString(), this.digitFrames[i]);
            }
        }

        // A score of 0 or less gives no medal, 1 to 1499 gives one, 1500 to 2499 gives two, and
        // 2500 or more gives three. For example, a score of 1800 gives two.
        int medals = GameContext.score > 0 ? (GameContext.score >= 1500 ? (
            GameContext.score >= 2500 ? 3 : 2) : 1) : 0;

        // Medals start at draw 35, after all the rows, and each later medal waits until the one
        // before it isFinished, so they appear in sequence.
        if (this.frameCount >= 35) {
            if (medals > 0) {
                this.medalSprites[0].draw(v);
            }
            if (medals >= 2 && this.medalSprites[0].isFinished()) {
                this.medalSprites[1].draw(v);
            }
            if (medals >= 3 && this.medalSprites[1].isFinished()) {
                this.medalSprites[2].draw(v);
            }
        }
    }

    AnimatedSprite[] medalSprites;

    @Override
    public final void onTouchDown(int x, int y) {
        if (this.exitButton.bounds.contains(x, y)) {
            // Result 0 leads to scene 21. Otherwise the game goes to scene 31 and advances the
            // level, capped at index 6.
            if (stageResult == 0) {
                GameContext.setScreen(21);
            } else {
                GameContext.setScreen(31);
                if (GameContext.sceneIndex + 1 < 7) {
                    GameContext.sceneIndex++;
                }
            }
        }
    }

    @Override
    public final void onTouchUp(int x, int y) {
    }

    @Override
    public final void onTouchMove(int x, int y) {
    }

    @Override
    public final void load() {
        // The null checks skip reloading images that are still held. unload sets them to null, so
        // the next load fetches them again.
        if (this.digitImage == null) {
            this.digitImage = GameUtils.loadImage("nengliang", true);
        }
        if (this.shadeImage == null) {
            this.shadeImage = GameUtils.loadImage("zhezhao", true);
        }
        this.scoreBoard = new AnimatedSprite(3, 2);
        this.lifeBar = new AnimatedSprite(3, 3);
        this.pauseButton = new AnimatedSprite(3, 1);
        this.bonusBar = new AnimatedSprite(3, 4);
        this.resultBanner = new AnimatedSprite(3, 6);
        // The result banner frame reflects the stage result: 2 for 0, otherwise 1.
        this.resultBanner.setFrame(stageResult == 0 ? 2 : 1);
        this.exitButton = new AnimatedSprite(3, 5);
        this.exitButton.setFrame(1);
        this.digitSprites = new AnimatedSprite[7];
        this.digitFrames = new short[7][];
        this.digitSprites[0] = new AnimatedSprite(3, 8);
        this.digitSprites[1] = new AnimatedSprite(3, 13);
        this.digitSprites[2] = new AnimatedSprite(3, 7);
        this.digitSprites[3] = new AnimatedSprite(3, 12);
        this.digitSprites[4] = new AnimatedSprite(3, 11);
        this.digitSprites[5] = new AnimatedSprite(3, 9);
        this.digitSprites[6] = new AnimatedSprite(3, 10);
        this.digitFrames[0] = Assets.getRect(3, 17);
        this.digitFrames[1] = Assets.getRect(3, 23);
        this.digitFrames[2] = Assets.getRect(3, 22);
        this.digitFrames[3] = Assets.getRect(3, 21);
        this.digitFrames[4] = Assets.getRect(3, 20);
        this.digitFrames[5] = Assets.getRect(3, 19);
        this.digitFrames[6] = Assets.getRect(3, 18);
        // Rows 1 to 4 share animation 39 with different second arguments, row 0 uses animation 41,
        // and rows 5 and 6 use fixed frames.
        this.digitSprites[0].setAnimation(41, 0);
        this.digitSprites[1].setAnimation(39, 0);
        this.digitSprites[2].setAnimation(39, 1);
        this.digitSprites[3].setAnimation(39, 2);
        this.digitSprites[4].setAnimation(39, 3);
        this.digitSprites[5].setFrame(0);
        this.digitSprites[6].setFrame(2);
        this.medalSprites = new AnimatedSprite[3];
        this.medalSprites[0] = new AnimatedSprite(3, 14);
        this.medalSprites[1] = new AnimatedSprite(3, 16);
        this.medalSprites[2] = new AnimatedSprite(3, 15);

        // Save data is loaded here, ahead of the unlock and the saveGame call below.
        SaveManager.loadGame();
        SaveManager.refreshSlots();

        this.frameCount = 0;
        for (int i = 0; i < this.medalSprites.length; i++) {
            // The medals are placed at y 530 and reset, so the isFinished chain starts over on
            // each load.
            this.medalSprites[i].bounds.setY(530);
            this.medalSprites[i].reset();
        }

        // With result 1 the next level is unlocked and saved, up to index 6.
        if (stageResult == 1) {
            if (GameContext.sceneIndex + 1 < 7) {
                GameContext.stageUnlocked[GameContext.sceneIndex + 1] = true;
                SaveManager.saveGame();
            }
        }
        // Music is paused and a result sound is played: sound 28 when stageResult is 0, and sound
        // 27 otherwise.
        SoundManager.getInstance().pauseMusic();
        if (stageResult == 0) {
            SoundManager.getInstance().playSound(28);
        } else {
            SoundManager.getInstance().playSound(27);
        }
    }

    @Override
    public final void unload() {
        if (shadeImage != null) {
            this.shadeImage.recycleSafely();
            this.shadeImage = null;
        }
        if (digitImage != null) {
            this.digitImage.recycleSafely();
            this.digitImage = null;
        }
    }

    @Override
    public final void update() {
        KeyState.isEnabled();
    }
}
