/*
 * Runs the screen where the player picks one of three heroes (slots) and, when
 * GameContext.smsEnabled is set, one of three helpers (levels), then starts the game or goes back.
 * load builds every sprite, image and spawn-table copy, and it must run before draw, the touch
 * handlers or update; unload frees what load created. Touch handlers set selectedSlot,
 * selectedLevel, pendingBuy and pendingBonus. draw reads those fields each frame and also steps
 * the dialogs' zoom animation. update ticks particle spawns at the selectors and the fade-out that
 * switches to screen 4.
 */
package com.game.sms;

import com.android.activity.GameActivity;

import android.view.Gravity;
import android.widget.Toast;

import com.engine.level.LevelData;
import com.engine.save.SaveManager;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.Assets;
import com.game.EffectManager;
import com.game.GameContext;
import com.game.effect.EffectItem;
import com.c.f.SoundManager;
import com.c.g.GameUtils;
import com.android.draw.GameBitmap;
import com.android.draw.Painter;

public final class StageScreen implements Scene
{
  /**
   * Animation ids indexed by selectedLevel, used with levelActions. load also gives them to the
   * three level buttons.
   */
  public static final int[] levelAnimIds;
  /**
   * Animation ids indexed by slot, used with slotActions. The slot selector and the three cost
   * sprites share them.
   */
  public static final int[] slotAnimIds;
  public static final int[][] slotActions;
  /**
   * Chosen hero, 0 to 2. It indexes infoSprites, slotEffects, barSizes and
   * GameContext.heroUnlocked, and load restores it from GameContext.selectedHero.
   */
  int selectedSlot;
  /**
   * Chosen helper, 0 to 2, or -1 for none. With -1, draw shows cornerSprites[3] and hides the
   * level selector, and update skips the helper effects. It is always -1 after load when SMS is
   * off.
   */
  int selectedLevel;
  /**
   * Get button of the bonus dialog as x, y, width and height. draw centres its image at y 519 +
   * 61/2 = 549, and a touch inside the box starts the payment.
   */
  public short[] modeRect = { 178, 519, 124, 61 };
  /**
   * Each row lists, for one slot, the four LevelData.spawnTables indexes that initTables copies
   * into slotEffects.
   */
  static final byte[][] sourceIdsA;
  /**
   * Rows 0 to 2 and rows 3 to 5 name the same three tables. Each helper therefore gets two copies
   * with separate counters, one for each effect point.
   */
  static final byte[][] sourceIdsB;
  /**
   * Particle system for the selector effects. It is null between unload and the next load, and
   * update and draw skip it then.
   */
  EffectManager effects;
  /**
   * Spawn point for slot effects. load takes the slot selector's x and its y minus 20.
   */
  int slotX;
  int slotY;
  /**
   * levelX/levelY and targetX/targetY are the two helper effect points. They sit 70 px left and 70
   * px right of the level selector's x, both at its y minus 10.
   */
  int levelX;
  int levelY;
  int targetX;
  int targetY;

  // Copies the shared spawn tables so this screen can tick its own counters.
  private void initTables()
  {
    // Only the fourth table of each slot is ever read by update, but all four are copied.
    // Entries whose source id is -1 stay null, so reading them would throw.
    slotEffects = new short[3][4][][];

    for (int i = 0; i < 3; ++i)
    {
      for (int j = 0; j < slotEffects[i].length; ++j)
      {
        if (sourceIdsA[i][j] == -1)
          continue;
        // Rows are allocated four shorts wide. A source row longer than four would throw in the
        // copy loop, and a shorter one leaves the trailing fields at zero.
        slotEffects[i][j] = new short[LevelData.spawnTables[sourceIdsA[i][j]].length][4];
        for (int k = 0; k < LevelData.spawnTables[sourceIdsA[i][j]].length; ++k)
        {
          for (int l = 0; l < LevelData.spawnTables[sourceIdsA[i][j]][k].length; ++l)
            slotEffects[i][j][k][l] = LevelData.spawnTables[sourceIdsA[i][j]][k][l];
        }
      }
    }
    // One table for each row of sourceIdsB. With selectedLevel 1, updateEffects reads row 4 for
    // the first point and row 1 for the second, and both are copies of table 17.
    effectsByMode = new short[6][1][][];
    for (int i = 0; i < 6; ++i)
    {
      for (int j = 0; j < effectsByMode[i].length; ++j)
      {
        if (sourceIdsB[i][j] == -1)
          continue;
        effectsByMode[i][j] = new short[LevelData.spawnTables[sourceIdsB[i][j]].length][4];
        for (int k = 0; k < LevelData.spawnTables[sourceIdsB[i][j]].length; ++k)
          for (int l = 0; l < LevelData.spawnTables[sourceIdsB[i][j]][k].length; ++l)
            effectsByMode[i][j][k][l] = LevelData.spawnTables[sourceIdsB[i][j]][k][l];
      }
    }
  }
  AnimatedSprite statusSprite;
  AnimatedSprite headerSprite;
  AnimatedSprite footerSprite;
  AnimatedSprite startSprite;
  AnimatedSprite backSprite;
  AnimatedSprite toggleSprite;
  AnimatedSprite bannerSprite;
  AnimatedSprite tipSprite;
  AnimatedSprite[] barSprites;
  AnimatedSprite[] barOverlays;
  AnimatedSprite[] slotSprites;
  AnimatedSprite[] detailSprites;
  AnimatedSprite[] glowSprites;
  AnimatedSprite[] glowOverlays;
  AnimatedSprite[] toggleSprites;
  AnimatedSprite[] toggleOverlays;
  AnimatedSprite titleSprite;
  AnimatedSprite statusBar;
  AnimatedSprite[] infoSprites;
  AnimatedSprite[] costSprites;
  AnimatedSprite toggleA;
  AnimatedSprite slotBadge;
  AnimatedSprite toggleB;
  AnimatedSprite toggleC;
  AnimatedSprite levelSelector;
  AnimatedSprite slotSelector;
  public GameBitmap[] progressImages;
  GameBitmap energyImage;
  short[] ribbonA;
  short[] ribbonB;
  short[] barRect;
  short[] digitRect;

  /**
   * Percentages of the base ribbon width that the fill covers, for each slot. Row 0 ({50, 50}) is
   * also the width of the overlay clip that draw uses for every slot.
   */
  public static final int[][] barSizes = { { 50, 50 }, { 100, 70 }, { 70, 100 } };

  /**
   * Indexed [slot][table][row][field]. update reads only table 3 of the selected slot.
   */
  short[][][][] slotEffects;

  /**
   * Indexed [pane][0][row][field]. There are six panes because each helper has two effect points.
   */
  short[][][][] effectsByMode;

  static
  {
    slotAnimIds = new int[] { 0, 1, 2 };
    slotActions = new int[][] { { 0 }, { 0 }, { 0 } };
    levelAnimIds = new int[] { 81, 82, 84 };
    levelActions = new int[][] { { 0, 1, 2, 3, 4 }, { 0, 1, 2, 3, 4 }, { 0, 1, 2, 3, 4 }, { 0, 1, 2, 3, 4 } };

    sourceIdsA = new byte[][] {
        { 4, 5, 6, 7 },
        { 0, 1, 2, 3 },
        { 8, 9, 10, 11 } };
    sourceIdsB = new byte[][] {
        { 16 },
        { 17 },
        { 18 },
        { 16 },
        { 17 },
        { 18 } };

  }
  /**
   * Five action indexes per level. The level buttons start at action 0 and the selector uses
   * action 3. Only rows 0 to 2 are read, since selectedLevel never exceeds 2.
   */
  public static final int[][] levelActions;
  /**
   * Blink counter for the dialog buttons. draw keeps it between 1 and 9 and shows the second image
   * on 5 to 9, so each cycle is four frames of one image and then five of the other.
   */
  public int animFrame;

  /**
   * Dialog hit boxes as x, y, width and height. confirmRect closes the bonus dialog, buyRect buys,
   * and cancelRect closes the buy dialog.
   */
  public short[] confirmRect;
  public short[] buyRect;
  public short[] cancelRect;

  int spareC;
  int spareD;

  /**
   * Zoom steps for the dialogs. scaleIndex moves one step per draw, so a dialog grows from 20% to
   * full size in four frames and shrinks back the same way.
   */
  public float[] scales;

  /**
   * Shared by both dialogs. A value of 0 is what lets the main-screen touch handling run.
   */
  public int scaleIndex;
  boolean shrinking;
  /**
   * Index 0 to 3 of the toggle whose buy dialog is open, or -1 when no buy dialog is open. draw
   * sets it back to -1 once the shrink reaches the smallest step.
   */
  public int pendingBuy;
  public AnimatedSprite[] lockedSprites;
  public AnimatedSprite[] endSprites;
  /**
   * Index 0 to 3 of the overlay whose bonus dialog is open, or -1. It is cleared the same way as
   * pendingBuy.
   */
  public int pendingBonus;
  AnimatedSprite[] cornerSprites;
  AnimatedSprite[] levelButtons;
  AnimatedSprite resultSprite;
  AnimatedSprite resultSprite2;
  /**
   * Dialog images are static. load loads them and unload recycles and nulls them.
   */
  public static GameBitmap bgImage;

  public static GameBitmap[] getImages;
  public static GameBitmap[] iconImages;
  public static GameBitmap[] numImages;
  public static GameBitmap excBgImage;
  public static GameBitmap[] excImages;
  /**
   * Static, but replaced on every load. Its frame is 0 when a helper is chosen, 1 when none is
   * chosen, and 2 when SMS is off.
   */
  public static AnimatedSprite modeButton;

  public StageScreen()
  {
    confirmRect = new short[] { 106, 210, 45, 45 };
    buyRect = new short[] { 180, 466, 120, 45 };
    cancelRect = new short[] { 50, 289, 45, 45 };
    spareC = 0;
    spareD = 0;
    scales = new float[] { 0.2F, 0.4F, 0.6F, 0.8F, 1.0F };
    scaleIndex = 0;
    shrinking = false; // 是否缩小

    selectedLevel = 0;
    selectedSlot = 0;
  }

  @Override
  public final void draw(Painter g)
  {
    GameContext.clearScreen(g, 0);

    // While leaving, everything up to the ribbons is drawn with fadeAlpha, which update lowers by
    // 30 per tick.
    if (leaving)
      g.setAlpha(this.fadeAlpha);
    g.drawBitmapAligned(GameContext.backgroundImage,0,0,0);
    this.statusSprite.draw(g);
    this.headerSprite.draw(g);
    this.footerSprite.draw(g);

    this.startSprite.draw(g);
    this.backSprite.draw(g);
    this.toggleSprite.draw(g);
    this.bannerSprite.draw(g);
    this.tipSprite.draw(g);
    for (int i = 0; i < this.barSprites.length; i++)
    {
      this.barSprites[i].draw(g);
      this.slotSprites[i].draw(g);
      this.glowSprites[i].draw(g);
      this.glowOverlays[i].draw(g);
      this.detailSprites[i].draw(g);
      this.toggleSprites[i].draw(g);
      this.toggleOverlays[i].draw(g);
    }
    this.titleSprite.draw(g);
    // Index 3 is the corner graphic used when no helper is chosen, since selectedLevel is -1 then.
    this.cornerSprites[this.selectedLevel >= 0 ? this.selectedLevel : 3].draw(g);
    this.modeButton.draw(g);
    for (int i = 0; i < this.levelButtons.length; ++i)
      this.levelButtons[i].draw(g);
    // The end sprites appear only when SMS is off.
    if (!GameContext.smsEnabled) {
    for (int i = 0; i < this.endSprites.length; i++) {
    this.endSprites[i].draw(g);
    }
    }
    this.statusBar.draw(g);
    this.infoSprites[this.selectedSlot].draw(g);
    for (int i = 0; i < this.costSprites.length; i++)
    {
      this.costSprites[i].draw(g);
    }
    // A padlock sprite is drawn over each hero whose GameContext.heroUnlocked entry is false.
    for (int i = 0; i < this.lockedSprites.length; ++i)
    {
      if (!GameContext.heroUnlocked[i])
      {
        this.lockedSprites[i].draw(g);
      }
    }
    this.toggleA.draw(g);
    this.slotBadge.draw(g);
    this.toggleB.draw(g);
    this.toggleC.draw(g);
    this.resultSprite2.draw(g);
    this.resultSprite.draw(g);
    // Draws the coin total as digit images inside digitRect.
    GameUtils.drawNumberRow(g,energyImage,String.valueOf(GameContext.coins),digitRect);
    // The selectors and particles are clipped to barRect. The clip then goes back to the full 480
    // by 800 area.
    g.pushClip(barRect[0], barRect[1], barRect[2], barRect[3]);
    this.slotSelector.draw(g);
    if (this.selectedLevel >= 0)
      this.levelSelector.draw(g);
    if (effects != null)
      this.effects.draw(g);
    g.pushClip(0, 0, 480, 800);
    // Both ribbons first get the base image at full width. For slot 0 no fill is drawn over it,
    // because the fill block needs selectedSlot > 0.
    g.drawBitmapAligned(progressImages[0],ribbonA[0],ribbonA[1],0x14);
    g.drawBitmapAligned(progressImages[0],ribbonB[0],ribbonB[1],0x14);
    if (selectedSlot>0){
    // The clip width is a percentage of the bar image, so it shows a partial bar. With a 200 px
    // image and slot 1, the first bar shows 200 px and the second 140 px.
    g.pushClip(ribbonA[0],ribbonA[1],barSizes[selectedSlot][0]*progressImages[0].getWidth()/100,progressImages[0].getHeight());
    g.drawBitmapAligned(progressImages[3],ribbonA[0],ribbonA[1],0x14);
    g.pushClip(ribbonB[0],ribbonB[1],barSizes[selectedSlot][1]*progressImages[0].getWidth()/100,progressImages[0].getHeight());
    g.drawBitmapAligned(progressImages[3],ribbonB[0],ribbonB[1],0x14);
    }
    // This clip starts at ribbonA, is half the base image wide and four times its height. Both
    // overlay images are cut to that region.
    g.pushClip(ribbonA[0],ribbonA[1],barSizes[0][0]*progressImages[0].getWidth()/100,progressImages[0].getHeight()*4);
    g.drawBitmapAligned(progressImages[1],ribbonA[0],ribbonA[1],0x14);
    g.drawBitmapAligned(progressImages[2],ribbonB[0],ribbonB[1],0x14);
    g.pushClip(0, 0, 480, 800);
    // Alpha is restored before the dialogs, so they are drawn at full opacity even during the
    // fade.
    if (this.leaving)
      g.resetAlpha();

    // Purchase dialog, scaled in and out step by step
    if (this.pendingBuy >= 0)
    {
      // The scale stays in effect until resetTransform below. The dialog background is placed at
      // 240, 400 on the 480 by 800 area.
      g.scale(this.scales[this.scaleIndex],
          this.scales[this.scaleIndex]);
      g.drawBitmapAligned(StageScreen.excBgImage, 240,
          400, 3);
      g.drawBitmapAligned(StageScreen.iconImages[this.pendingBuy], 140, 392, 3);
      if (this.animFrame > 8)
        this.animFrame = 0;
      this.animFrame += 1;
      if (this.animFrame > 4)
        g.drawBitmapAligned(StageScreen.excImages[1], 240,
            this.buyRect[1] + this.buyRect[3] / 2, 3);
      else
        g.drawBitmapAligned(StageScreen.excImages[0], 240,
            this.buyRect[1] + this.buyRect[3] / 2, 3);

      g.resetTransform();
      // While opening, the index rises one step per frame and holds at the last step. Once
      // shrinking reaches step 0, the dialog closes by setting pendingBuy to -1.
      if (!this.shrinking)
      {
        if (this.scaleIndex >= this.scales.length - 1)
          this.scaleIndex = (this.scales.length - 1);
        else
          this.scaleIndex += 1;
      }
      else if (this.scaleIndex <= 0)
      {
        this.scaleIndex = 0;
        this.pendingBuy = -1;
      }
      else {
        this.scaleIndex -= 1;
      }
    }
    if (this.pendingBonus >= 0)
    {
      g.scale(this.scales[this.scaleIndex],
          this.scales[this.scaleIndex]);
      g.drawBitmapAligned(StageScreen.bgImage, 240,
          400, 3);
      g.drawBitmapAligned(StageScreen.iconImages[this.pendingBonus], 190, 392, 3);
      // The x is 240 minus half the background width plus 150. With a 400 px wide background that
      // gives 190.
      g.drawBitmapAligned(StageScreen.numImages[this.pendingBonus],
          240 - StageScreen.bgImage.getWidth() / 2 + 150,
          400 - StageScreen.bgImage.getHeight() / 2 + 160, 20);
      if (this.animFrame > 8)
        this.animFrame = 0;
      this.animFrame += 1;
      if (this.animFrame > 4)
        g.drawBitmapAligned(StageScreen.getImages[1],
            240,
            this.modeRect[1] + this.modeRect[3] / 2, 3);
      else
        g.drawBitmapAligned(StageScreen.getImages[0], 240,
            this.modeRect[1] + this.modeRect[3] / 2, 3);

      g.resetTransform();
      // Same grow and shrink rule as the buy dialog, on the same scaleIndex. Closing sets
      // pendingBonus to -1.
      if (!this.shrinking)
      {
        if (this.scaleIndex >= this.scales.length - 1)
          this.scaleIndex = (this.scales.length - 1);
        else
          this.scaleIndex += 1;
      }
      else if (this.scaleIndex <= 0)
      {
        this.scaleIndex = 0;
        this.pendingBonus = -1;
      }
      else {
        this.scaleIndex -= 1;
      }
    }
  }

  @Override
  public final void onTouchDown(int pointerX,int pointerY)
  {
    // All input is ignored once start has been pressed.
    if (leaving)
      return;

    // Main-screen controls respond only while no dialog is visible, which means scaleIndex is 0.
    if (this.scaleIndex <= 0)
    {
      // A level button selects its helper and plays sound 11 only when the choice changes. This
      // loop does not check smsEnabled, so a helper can be picked even with SMS off.
      for (int i = 0; i < 3; i++)
      {
       {
          if (!this.levelButtons[i].bounds.contains(pointerX,pointerY))
            continue;
          if (this.selectedLevel != i)
            SoundManager.getInstance().playSound(11);
          this.selectedLevel = i;
          this.levelSelector.setAnimation(levelAnimIds[this.selectedLevel], levelActions[this.selectedLevel][3]);
          if (!GameContext.smsEnabled)
            continue;
          this.modeButton.setFrame(0);
          continue;
        }
      }

      // With SMS off, the mode button only copies the current helper to
      // GameContext.pendingPayType. With SMS on, it clears the helper choice; when none is chosen,
      // the tap does nothing.
      if (this.modeButton.bounds.contains(pointerX,pointerY))
      {
        if (!GameContext.smsEnabled)
          GameContext.pendingPayType = this.selectedLevel;
        else if (this.selectedLevel >= 0)
        {
          SoundManager.getInstance().playSound(11);
          this.selectedLevel = -1;
          this.modeButton.setFrame(1);
        }
      }

      // A cost sprite picks the hero slot and moves the slot selector and the badge to it.
      for (int i = 0; i < 3; i++)
        if (this.costSprites[i].bounds.contains(pointerX,pointerY))
        {

          if (this.selectedSlot != i)
            SoundManager.getInstance().playSound(11);
          this.selectedSlot = i;
          this.slotSelector.setAnimation(this.slotAnimIds[this.selectedSlot], this.slotActions[this.selectedSlot][0]);
          this.slotBadge.setFrame(this.selectedSlot);
        }

      // Frame 1 highlights the toggle or overlay under the finger and frame 0 is idle. onTouchUp
      // sets them all back to 0.
      for (int i = 0; i < this.toggleSprites.length; i++)
        if (this.toggleSprites[i].bounds.contains(pointerX,pointerY))
          this.toggleSprites[i].setFrame(1);
        else
          this.toggleSprites[i].setFrame(0);

      for (int i = 0; i < this.toggleOverlays.length; i++)
        if (this.toggleOverlays[i].bounds.contains(pointerX,pointerY))
          this.toggleOverlays[i].setFrame(1);
        else
          this.toggleOverlays[i].setFrame(0);
      // Returning here keeps a main-screen touch out of the dialog handling below.
      return;
    }
    // Dialog buttons respond only when the dialog is fully grown and not closing, so taps during
    // the animation are ignored.
    if ((this.pendingBonus >= 0) && (!this.shrinking) && (this.scaleIndex >= this.scales.length - 1))
    {
      if (GameUtils.containsPoint(modeRect, pointerX, pointerY))
      {
        // Bonus index to payment item: 0→0, 1→3, 2→2, 3→1. showPayDialog receives the item plus 2,
        // so bonus 1 passes 5.
        switch (this.pendingBonus)
        {
        case 0:
          GameContext.pendingPayItem = 0;
          break;
        case 1:
          GameContext.pendingPayItem = 3;
          break;
        case 2:
          GameContext.pendingPayItem = 2;
          break;
        case 3:
          GameContext.pendingPayItem = 1;
          break;
        }
        GameContext.showPayDialog((byte)(GameContext.pendingPayItem + 2));
       }

      // This only starts the shrink; draw closes the dialog when it reaches step 0.
      if (GameUtils.containsPoint(confirmRect, pointerX, pointerY))
        this.shrinking = true;
    }
    if ((this.pendingBuy >= 0) && (!this.shrinking) && (this.scaleIndex >= this.scales.length - 1))
    {
      // Each tap on buyRect costs 1000 coins. The dialog stays open after a purchase, so further
      // taps buy again until coins drop below 1000; then a short centred toast is shown instead.
      if (GameUtils.containsPoint(buyRect, pointerX, pointerY))
        if (GameContext.coins < 1000)
        {
          Toast toast = Toast.makeText(GameActivity.instance, "能量石不足", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER,0,0);
          toast.show();
        }
        else
        {
          GameContext.coins -= 1000;
          // Buy index to item count: 0→itemCounts[3], 1→[2], 2→[0], 3→[1]. This is the same order
          // as the bonus mapping.
          switch (this.pendingBuy)
          {
          case 0:
            GameContext.itemCounts[3] += 1;
            break;
          case 1:
            GameContext.itemCounts[2] += 1;
            break;
          case 2:
            GameContext.itemCounts[0] += 1;
            break;
          case 3:
            GameContext.itemCounts[1] += 1;
            break;
          }
          // Items and energy are both saved right after the purchase, so the new item and the coin
          // deduction are stored together.
          SaveManager.saveItems();
          SaveManager.saveEnergy();

        }

      // This only starts the shrink of the buy dialog.
      if (GameUtils.containsPoint(cancelRect, pointerX, pointerY))
        this.shrinking = true;
    }
  }

  @Override
  public final void onTouchUp(int pointerX, int pointerY) {
    if (this.leaving)
      return;
    if (this.scaleIndex <= 0)
    {
      // Start leaves only when the selected hero is unlocked. A release on start with a locked
      // hero still returns without doing anything else.
      if (this.startSprite.bounds.contains(pointerX, pointerY))
      {
        if (GameContext.heroUnlocked[this.selectedSlot])
        {
          this.leaving = true;
          GameContext.selectedHero = this.selectedSlot;
          // The helper is stored for the game. With SMS off it is always -1, whatever the level
          // buttons set.
          GameContext.helperType = this.selectedLevel;
          if (!GameContext.smsEnabled) {
            GameContext.helperType = -1;
          }
        }
        return;
      }

      if (this.backSprite.bounds.contains(pointerX, pointerY))
      {
        // Screen 21 is set at once, without the fade used by start.
        GameContext.setScreen(21);
        return;
      }

      // Releasing over a buy toggle or a bonus overlay opens its dialog for that index. Every
      // toggle and overlay is reset to its idle action first.
      for (int i = 0; i < this.toggleSprites.length; i++)
      {
        this.toggleSprites[i].setFrame(0);
        if (!this.toggleSprites[i].bounds.contains(pointerX, pointerY)) {
          continue;
        }
       {
          // Resetting the shared animation state makes the dialog start at 20% and grow from
          // there.
          this.pendingBuy = i;
          this.shrinking = false;
          this.scaleIndex = 0;
          this.animFrame = 0;
        }
      }

      for (int i = 0; i < this.toggleOverlays.length; i++)
      {
        this.toggleOverlays[i].setFrame(0);
        if (!this.toggleOverlays[i].bounds.contains(pointerX, pointerY)) {
          continue;
        }
       {
          this.pendingBonus = i;
          this.shrinking = false;
          this.scaleIndex = 0;
          this.animFrame = 0;
        }
      }

    }
  }

  @Override
  public final void onTouchMove(int pointerX, int pointerY)
  {
    if (this.leaving)
      return;
    // Hover highlight works like the one in onTouchDown, and only while no dialog is visible.
    if (this.scaleIndex <= 0)
    {
      for (int i = 0; i < this.toggleSprites.length; i++)
        if (this.toggleSprites[i].bounds.contains(pointerX, pointerY))
          this.toggleSprites[i].setFrame(1);
        else {
          this.toggleSprites[i].setFrame(0);
        }
      for (int i = 0; i < this.toggleOverlays.length; i++)
        if (this.toggleOverlays[i].bounds.contains(pointerX, pointerY)) {
          this.toggleOverlays[i].setFrame(1);
          continue;
        } else
          this.toggleOverlays[i].setFrame(0);
    }
  }

  @Override
  public final void update()
  {
    if (this.effects != null)
    {
      int x = this.slotX;
      int y = this.slotY;
      int i = 0;
      // Rows use the same layout as in updateEffects. A row fires when its count is nonzero and
      // its counter is a multiple of the interval. With interval 5 it spawns every fifth tick,
      // lowers the count and restarts the counter. A negative count never reaches zero, so it
      // keeps firing, and an interval of 0 would throw on the modulo.
      while (i < this.slotEffects[this.selectedSlot][3].length)
      {
        this.slotEffects[this.selectedSlot][3][i][3] += 1;
        if (((this.slotEffects[this.selectedSlot][3][i][2] < 0) || (this.slotEffects[this.selectedSlot][3][i][2] > 0)) && (this.slotEffects[this.selectedSlot][3][i][3] != 0) && (this.slotEffects[this.selectedSlot][3][i][3] % this.slotEffects[this.selectedSlot][3][i][1] == 0))
        {
          this.effects.spawn(x, y, this.slotEffects[this.selectedSlot][3][i][0], 0, -2);
          short[] changed2 = this.slotEffects[this.selectedSlot][3][i];
          changed2[2] = (short)(changed2[2] - 1);
          this.slotEffects[this.selectedSlot][3][i][3] = 0;
        }
        i++;
      }
      // Helper effects tick only while a helper is chosen, and both effect points tick every
      // update.
      if (this.selectedLevel >= 0)
      {
        updateEffects(this.levelX, this.levelY, true);
        updateEffects(this.targetX, this.targetY, false);

      }
      // Particles already on screen advance after this tick's new spawns are added.
      this.effects.update();
    }

    // fadeAlpha starts at 255 and falls by 30 per update. After nine updates it reaches -15, is
    // clamped to 0, and screen 4 is set. Effects keep running during the fade.
    if (this.leaving)
    {
      this.fadeAlpha -= 30;
      if (this.fadeAlpha <= 0)
      {
        this.fadeAlpha = 0;
        GameContext.setScreen(4);
      }
    }
  }


  // Each row holds type, interval, remaining count and tick counter; a spawn fires when the counter hits the interval.
  private void updateEffects(int x, int y, boolean firstPane)
  {
    // With selectedLevel 2, the first point reads pane 5 and the second reads pane 2.
    int paneIdx = this.selectedLevel + (firstPane ? 3 : 0);
    for (int i = 0; i < this.effectsByMode[paneIdx][0].length; i++) {
      short[] changed = this.effectsByMode[paneIdx][0][i];
      changed[3] = ((short)(changed[3] + 1));

      // The first test is true only for a count of exactly 0, so exhausted rows are skipped. A
      // zero counter or a counter that is not a multiple of the interval also skips the row.
      if (((this.effectsByMode[paneIdx][0][i][2] >= 0) && (this.effectsByMode[paneIdx][0][i][2] <= 0)) ||
              (this.effectsByMode[paneIdx][0][i][3] == 0) ||
              (this.effectsByMode[paneIdx][0][i][3] % this.effectsByMode[paneIdx][0][i][1] != 0)) continue;
      this.effects.spawn(x, y, this.effectsByMode[paneIdx][0][i][0], 0, -2);
      changed[2] = ((short)(changed[2] - 1));

      this.effectsByMode[paneIdx][0][i][3] = 0;
    }
  }

  @Override
  public final void load()
  {
    // The background lives in GameContext and is loaded only when missing. unload does not free
    // it.
    if (GameContext.backgroundImage == null)
      GameContext.backgroundImage = GameUtils.loadImage("bg", true);
    // draw uses image 0 as the ribbon base, image 3 as the slot fill, and images 1 and 2 as the
    // clipped overlays.
    progressImages = new GameBitmap[4];
    for (int i = 0; i < progressImages.length; ++i){
    this.progressImages[i] = GameUtils.loadImage("pro" + i, true);
    }
    // unload nulls this image, so every load reloads it.
    if (this.energyImage == null)
      this.energyImage = GameUtils.loadImage("nengliang", true);
    this.statusSprite = new AnimatedSprite(4, 1);
    this.headerSprite = new AnimatedSprite(4, 2);
    this.footerSprite = new AnimatedSprite(4, 4);

    this.startSprite = new AnimatedSprite(4, 6);
    this.backSprite = new AnimatedSprite(4, 5);
    this.toggleSprite = new AnimatedSprite(4, 9);

    this.toggleSprite.setFrame(1);

    this.bannerSprite = new AnimatedSprite(4, 8);

    this.bannerSprite.setFrame(0);

    this.tipSprite = new AnimatedSprite(4, 7);

    this.tipSprite.setFrame(1);

    this.barSprites = new AnimatedSprite[4];
    this.barOverlays = new AnimatedSprite[4];
    this.slotSprites = new AnimatedSprite[4];
    this.detailSprites = new AnimatedSprite[4];
    this.glowSprites = new AnimatedSprite[4];
    this.glowOverlays = new AnimatedSprite[4];
    this.toggleSprites = new AnimatedSprite[4];
    this.toggleOverlays = new AnimatedSprite[4];

    this.barSprites[0] = new AnimatedSprite(4, 10);
    this.barSprites[1] = new AnimatedSprite(4, 13);
    this.barSprites[2] = new AnimatedSprite(4, 12);
    this.barSprites[3] = new AnimatedSprite(4, 11);
    this.barOverlays[0] = new AnimatedSprite(4, 34);
    this.barOverlays[1] = new AnimatedSprite(4, 37);
    this.barOverlays[2] = new AnimatedSprite(4, 36);
    this.barOverlays[3] = new AnimatedSprite(4, 35);
    this.slotSprites[0] = new AnimatedSprite(4, 14);
    this.slotSprites[1] = new AnimatedSprite(4, 17);
    this.slotSprites[2] = new AnimatedSprite(4, 16);
    this.slotSprites[3] = new AnimatedSprite(4, 15);

    this.detailSprites[0] = new AnimatedSprite(4, 22);
    this.detailSprites[1] = new AnimatedSprite(4, 23);
    this.detailSprites[2] = new AnimatedSprite(4, 25);
    this.detailSprites[3] = new AnimatedSprite(4, 24);
    this.glowSprites[0] = new AnimatedSprite(4, 18);
    this.glowSprites[1] = new AnimatedSprite(4, 21);
    this.glowSprites[2] = new AnimatedSprite(4, 20);
    this.glowSprites[3] = new AnimatedSprite(4, 19);
    this.glowOverlays[0] = new AnimatedSprite(4, 65);
    this.glowOverlays[1] = new AnimatedSprite(4, 66);
    this.glowOverlays[2] = new AnimatedSprite(4, 67);
    this.glowOverlays[3] = new AnimatedSprite(4, 68);
    this.toggleSprites[0] = new AnimatedSprite(4, 26);
    this.toggleSprites[1] = new AnimatedSprite(4, 29);
    this.toggleSprites[2] = new AnimatedSprite(4, 28);
    this.toggleSprites[3] = new AnimatedSprite(4, 27);
    this.toggleOverlays[0] = new AnimatedSprite(4, 30);
    this.toggleOverlays[1] = new AnimatedSprite(4, 33);
    this.toggleOverlays[2] = new AnimatedSprite(4, 32);
    this.toggleOverlays[3] = new AnimatedSprite(4, 31);
    // Bars, glows, overlays and details show frame i, and every toggle and overlay starts at idle
    // frame 0.
    for (int i = 0; i < 4; ++i)
    {
      this.barSprites[i].setFrame(i);
      this.glowOverlays[i].setFrame(i);
      this.barOverlays[i].setFrame(i);
      this.detailSprites[i].setFrame(i);
      this.toggleOverlays[i].setFrame(0);
      this.toggleSprites[i].setFrame(0);
    }

    this.titleSprite = new AnimatedSprite(4,38);
    this.cornerSprites = new AnimatedSprite[4];
    this.cornerSprites[0] = new AnimatedSprite(4,42);
    this.cornerSprites[1] = new AnimatedSprite(4,45);
    this.cornerSprites[2] = new AnimatedSprite(4,43);
    this.cornerSprites[3] = new AnimatedSprite(4,44);
    this.modeButton = new AnimatedSprite(4,46);
    this.levelButtons = new AnimatedSprite[3];
    this.levelButtons[0] = new AnimatedSprite(4,47);
    this.levelButtons[1] = new AnimatedSprite(4,49);
    this.levelButtons[2] = new AnimatedSprite(4,48);
    for (int i = 0; i < levelButtons.length; ++i)
    {
      levelButtons[i].setAnimation(levelAnimIds[i], levelActions[i][0]);
    }
    this.statusBar = new AnimatedSprite(4, 39);
    this.infoSprites = new AnimatedSprite[3];
    this.infoSprites[0] = new AnimatedSprite(4, 50);
    this.infoSprites[1] = new AnimatedSprite(4, 52);
    this.infoSprites[2] = new AnimatedSprite(4, 51);
    this.costSprites = new AnimatedSprite[3];
    this.costSprites[0] = new AnimatedSprite(4, 53);
    this.costSprites[1] = new AnimatedSprite(4, 55);
    this.costSprites[2] = new AnimatedSprite(4, 54);
    for (int i = 0; i < this.costSprites.length; ++i) {
      this.costSprites[i].setAnimation(slotAnimIds[i], slotActions[i][0]);
    }
    this.toggleA = new AnimatedSprite(4,56);
    this.slotBadge = new AnimatedSprite(4, 57);
    this.toggleB = new AnimatedSprite(4, 58);

    this.toggleB.setFrame(0);
    this.toggleC = new AnimatedSprite(4, 59);
    this.toggleC.setFrame(1);
    this.slotSelector = new AnimatedSprite(4, 40);
    this.levelSelector = new AnimatedSprite(4, 41);
    // barRect is the clip that draw applies to the selectors and effects.
    barRect = Assets.getRect(4, 3);
    this.resultSprite = new AnimatedSprite(4,63);
    this.resultSprite2 = new AnimatedSprite(4,62);
    this.digitRect = Assets.getRect(4, 64);
    // The slot is restored from GameContext.selectedHero, which onTouchUp sets when start leaves
    // the screen.
    this.selectedSlot = GameContext.selectedHero;
    this.slotBadge.setFrame(this.selectedSlot);
    // The helper is restored only with SMS on. With SMS off, selectedLevel is forced to -1 and the
    // mode button shows frame 2.
    if (GameContext.smsEnabled)
    {
      this.selectedLevel = GameContext.helperType;

      this.modeButton.setFrame((this.selectedLevel >= 0) ? 0 : 1);
    } else {
      this.selectedLevel = -1;
      this.modeButton.setFrame(2);
    }
    this.slotSelector.setAnimation(this.slotAnimIds[this.selectedSlot], this.slotActions[this.selectedSlot][0]);
    if (this.selectedLevel >= 0) {
      this.levelSelector.setAnimation(levelAnimIds[this.selectedLevel], levelActions[this.selectedLevel][3]);
    }
    // With a level selector at x 200 and y 300, the helper points become (130, 290) and (270,
    // 290).
    this.slotX = this.slotSelector.bounds.getX();
    this.slotY = (this.slotSelector.bounds.getY() - 20);
    this.levelX = (this.levelSelector.bounds.getX() - 70);
    this.levelY = (this.levelSelector.bounds.getY() - 10);
    this.targetX = (this.levelSelector.bounds.getX() + 70);
    this.targetY = (this.levelSelector.bounds.getY() - 10);
    if (this.effects == null)
      this.effects = new EffectManager();
    // Effects are reset on each load, and GameContext.effectItems is emptied.
    this.effects.init();
    GameContext.effectItems = new EffectItem[0];

    // The tables are rebuilt on each load, so counters and remaining counts start fresh.
    initTables();
    leaving = false;
    fadeAlpha = 255;

    ribbonA = Assets.getRect(4,60);
    ribbonB = Assets.getRect(4,61);
    // Dialog images come from numbered files, so indexes 0 to 3 of iconImages load sms/icon_1 to
    // sms/icon_4.
    StageScreen.bgImage = GameUtils.loadImage("sms/bg", false);
    StageScreen.getImages = new GameBitmap[2];
    for (int i = 0; i < StageScreen.getImages.length; i++)
      StageScreen.getImages[i] = GameUtils.loadImage("sms/get" + (i + 1), false);
    StageScreen.iconImages = new GameBitmap[4];
    for (int i = 0; i < StageScreen.iconImages.length; i++)
      StageScreen.iconImages[i] = GameUtils.loadImage("sms/icon_" + (i + 1), false);
    StageScreen.numImages = new GameBitmap[4];
    for (int i = 0; i < StageScreen.numImages.length; i++)
      StageScreen.numImages[i] = GameUtils.loadImage("sms/num_" + (i + 1), false);
    StageScreen.excBgImage = GameUtils.loadImage("sms/exc_bg", false);
    StageScreen.excImages = new GameBitmap[2];
    for (int i = 0; i < StageScreen.excImages.length; i++)
      StageScreen.excImages[i] = GameUtils.loadImage("sms/exc" + (i + 1), false);
    // No dialog is open when the screen starts.
    this.pendingBuy = -1;
    this.pendingBonus = -1;
    this.animFrame = 0;
    this.endSprites = new AnimatedSprite[3];
    this.lockedSprites = new AnimatedSprite[3];
    this.lockedSprites[0] = new AnimatedSprite(4,69);
    this.lockedSprites[1] = new AnimatedSprite(4,71);
    this.lockedSprites[2] = new AnimatedSprite(4,70);
    this.endSprites[0] = new AnimatedSprite(4,72);
    this.endSprites[1] = new AnimatedSprite(4,73);
    this.endSprites[2] = new AnimatedSprite(4,74);
  }

  @Override
  public final void unload()
  {

    if (this.effects != null)
    {
      // effects is set to null after release, so update and draw skip it until the next load.
      this.effects.release();
      this.effects = null;
    }
    if (this.progressImages != null)
    {
      for (int i = 0; i < this.progressImages.length; ++i) {
        if (this.progressImages[i] != null)
        {
          this.progressImages[i].recycleSafely();
          this.progressImages[i] = null;
        }
      }
    }
    if (this.energyImage != null)
    {
      this.energyImage.recycleSafely();
      this.energyImage = null;
    }
    // The static dialog images are used here without null checks, so unload must follow a load.
    // The GameContext background is left loaded.
    StageScreen.bgImage.recycleSafely();

    StageScreen.bgImage = null;
    for (int i = 0; i < StageScreen.getImages.length; i++)
    {
      StageScreen.getImages[i].recycleSafely();
      StageScreen.getImages[i] = null;
    }
    StageScreen.getImages = null;
    for (int i = 0; i < StageScreen.numImages.length; i++)
    {
      StageScreen.numImages[i].recycleSafely();
      StageScreen.numImages[i] = null;
    }
    StageScreen.numImages = null;
    for (int i = 0; i < StageScreen.iconImages.length; i++)
    {
      StageScreen.iconImages[i].recycleSafely();
      StageScreen.iconImages[i] = null;
    }
    StageScreen.iconImages = null;
    StageScreen.excBgImage.recycleSafely();
    StageScreen.excBgImage = null;
    for (int i = 0; i < StageScreen.excImages.length; i++)
    {
      StageScreen.excImages[i].recycleSafely();
      StageScreen.excImages[i] = null;
    }
    StageScreen.excImages = null;
  }

  /**
   * Set when start is pressed with an unlocked hero. It blocks all input and drives the fade.
   */
  boolean leaving;
  /**
   * Alpha for the fade, from 255 down to 0.
   */
  int fadeAlpha;
}
