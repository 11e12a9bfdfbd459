/*
 * Runs a level-select scene of seven cards that scroll sideways. load builds each card's sprites
 * from sheet 5, places card i stride pixels to the right of card 0, and may pre-scroll to a
 * starting card. The touch callbacks only record positions and the pressed card. update turns
 * vertical finger movement into a drag or a decaying fling of scrollOffset, clamps it, and re-lays
 * every card part from stored base x values. draw clips the cards to the list rectangle and
 * chooses each card's parts from the unlock and record arrays in GameContext.
 */
package com.game.sms;

import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.Assets;
import com.android.draw.GameBitmap;
import com.android.draw.Painter;
import com.game.GameContext;
import com.c.f.SoundManager;
import com.c.g.GameUtils;
import com.c.g.KeyState;

/**
 * Level selection scene with a scrollable level list.
 */
public final class LevelScreen implements Scene {

	/**
	 * Set in load to the first unlocked card with no positive record; if that search yields 0 or
	 * finds nothing, GameContext.sceneIndex is used instead.
	 */
	public static int startLevel = 0;

	/**
	 * Added to every card part's base x; update and load keep it between levelX - 4 * stride and
	 * 0.
	 */
	static int scrollOffset;
	/**
	 * The x fields below are the unscrolled positions of card 0's parts, read once in load so each
	 * layout pass starts fresh instead of adding offsets up.
	 */
	int levelX;
	int iconX;
	int labelX;
	int lockX;
	int starX;
	int badgeX;
	int tagX;
	int pinX;
	int flagX;
	int numberX;
	int numberX1;
	int numberX2;
	int textX;
	int pointY;
	int pointX;
	/**
	 * Horizontal distance between neighbouring cards, measured in load from card 0 to the sprite
	 * that later cards are built from.
	 */
	int stride;

	/**
	 * List rectangle from the asset table, used both for the clip and for the hit test in
	 * onTouchDown.
	 */
	short[] bounds;

	// Touch state
	int downX;
	/**
	 * downY is the drag anchor, which update moves each time it scrolls; lastY is the newest move
	 * and prevY the move before it.
	 */
	int downY;
	int lastX;
	int lastY;
	int prevX;
	int prevY;
	/**
	 * True only when a touch starts outside the list rectangle; in that case the release is
	 * checked against the exit button.
	 */
	boolean pendingClick;
	/**
	 * Index of the card pressed in the current touch, or -1 for none.
	 */
	int selectedLevel;

	// Fling animation
	boolean flinging;
	/**
	 * Amount subtracted from velocity on each update while flinging.
	 */
	int scrollDecay = 2;
	int velocity = 0;
	/**
	 * Sign of the last movement step at release, which sets the fling direction; a value of 0 ends
	 * the fling.
	 */
	int dragDelta = 0;

	public boolean touching;

	// Sprites
	AnimatedSprite backdrop;
	AnimatedSprite title;
	AnimatedSprite header;
	AnimatedSprite footer;
	AnimatedSprite exitButton;
	AnimatedSprite pauseButton;
	AnimatedSprite volumeButton;
	AnimatedSprite helpButton;
	AnimatedSprite overlay;
	AnimatedSprite[] levelButtons;
	AnimatedSprite[] iconButtons;
	AnimatedSprite[] labelSprites;
	AnimatedSprite[] lockSprites;
	AnimatedSprite[] starSprites;
	AnimatedSprite[] badgeSprites;
	AnimatedSprite[] tagSprites;
	AnimatedSprite[] pinSprites;
	AnimatedSprite[] flagSprites;
	short[][] pointCoords;
	AnimatedSprite[][] numberSprites;
	AnimatedSprite[] textSprites;

	GameBitmap digitImage;
	AnimatedSprite levelSizeSprite;

	@Override
	public final void draw(Painter painter) {
		// The background image is drawn when load managed to load it; otherwise the screen is
		// cleared to 0.
		if (GameContext.backgroundImage != null) {
			painter.drawBitmapAligned(GameContext.backgroundImage, 0, 0, 0);
		} else {
			GameContext.clearScreen(painter, 0);
		}
		backdrop.draw(painter);
		title.draw(painter);
		header.draw(painter);
		exitButton.draw(painter);
		helpButton.draw(painter);
		pauseButton.draw(painter);

		// The overlay shows while the list is at least 25 px from its leftmost scroll limit.
		if (scrollOffset >= this.levelX - this.stride * 4 + 25) {
			overlay.draw(painter);
		}

		// Limits card drawing to the list rectangle so cards scrolled past its edges are cut off.
		painter.pushClip(bounds[0], bounds[1], bounds[2], bounds[3]);

		for (int i = 0; i < levelButtons.length; i++) {
			levelButtons[i].draw(painter);
			// Unlocked cards show a label and a badge; locked cards show an icon and a tag
			// instead.
			if (GameContext.stageUnlocked[i]) {
				labelSprites[i].draw(painter);
				badgeSprites[i].draw(painter);
				if (GameContext.stageRecords[i][0] > 0) {
					flagSprites[i].draw(painter);
					// One to three sprites depending on the score
					int starCount;
					// Cannot be true inside the score > 0 branch; starCount is never 0 here.
					if (GameContext.stageRecords[i][0] <= 0) {
						starCount = 0;
					} else if (GameContext.stageRecords[i][0] < 1500) {
						starCount = 1;
					} else if (GameContext.stageRecords[i][0] < 2500) {
						starCount = 2;
					} else {
						starCount = 3;
					}
					for (int j = 0; j < starCount; j++) {
						numberSprites[i][j].draw(painter);
						// The record digits are drawn from digitImage at this card's point only
						// when the point's y is not above the top of the clip.
						if (pointCoords[i][1] >= bounds[1]) {
							GameUtils.drawNumberRow(painter, digitImage,
									String.valueOf(GameContext.stageRecords[i][0]),
									pointCoords[i]);
							painter.pushClip(bounds[0], bounds[1], bounds[2], bounds[3]);
						}
					}
				} else {
					textSprites[i].draw(painter);
				}
			} else {
				iconButtons[i].draw(painter);
				tagSprites[i].draw(painter);
			}
		}
		// The clip is widened to the full 480 by 800 area so the pin of the pressed card can be
		// drawn outside the list rectangle.
		painter.pushClip(0, 0, 480, 800);
		if (selectedLevel >= 0) {
			pinSprites[selectedLevel].draw(painter);
		}
	}

	@Override
	public final void onTouchDown(int x, int y) {
		// All stored positions start at the down point, so a tap with no moves yields a dragDelta
		// of 0 at release. Velocity is cleared so a running fling stops moving.
		downX = x;
		downY = y;
		lastX = x;
		lastY = y;
		prevX = x;
		prevY = y;
		velocity = 0;
		touching = true;
		pendingClick = true;
		if (GameUtils.containsPoint(bounds, x, y)) {
			pendingClick = false;
		}
		// When several card bounds contain the point, the last matching index wins.
		if (!pendingClick) {
			for (int i = 0; i < levelButtons.length; i++) {
				if (levelButtons[i].bounds.contains(x, y)) {
					selectedLevel = i;
				}
			}
		}
	}

	@Override
	public final void onTouchUp(int x, int y) {
		touching = false;
		// Uses only the last move step. For example, prevY 300 and lastY 340 give -40, a velocity
		// of 40, and a fling that increases scrollOffset; a step of 100 is capped at 60.
		dragDelta = prevY - lastY;
		velocity = Math.abs(dragDelta);
		if (velocity < 60) {
			// keep velocity as is
		} else {
			velocity = 60;
		}
		flinging = true;
		prevY = 0;
		lastY = 0;

		// A card opens only when the release lands on the same card that was pressed. A drag of
		// more than 20 px has already cleared selectedLevel in update, so dragging never opens a
		// card.
		for (int i = 0; i < levelButtons.length; i++) {
			if (levelButtons[i].bounds.contains(x, y) && i == selectedLevel) {
				if (GameContext.stageUnlocked[i]) {
					// Both branches open the chosen stage's briefing (22).
					if (i == 1) {
						GameContext.sceneIndex = i;
						GameContext.setScreen(22);
					} else {
						GameContext.sceneIndex = i;
						GameContext.setScreen(22);
					}
				} else {
					GameContext.showToast("关卡尚未开启");
				}
			}
		}
		selectedLevel = -1;
		if (pendingClick) {
			pendingClick = false;
			if (exitButton.bounds.contains(x, y)) {
				// Reached only for touches that began outside the list rectangle.
				GameContext.setScreen(3);
			}
		}
	}

	@Override
	public final void onTouchMove(int x, int y) {
		// Shifts the previous newest point into prevX and prevY so that onTouchUp can measure the
		// final step.
		prevX = lastX;
		prevY = lastY;
		lastX = x;
		lastY = y;
	}

	@Override
	public final void load() {
		if (digitImage == null) {
			digitImage = GameUtils.loadImage("nengliang", true);
		}
		backdrop = new AnimatedSprite(5, 5);
		title = new AnimatedSprite(5, 1);
		header = new AnimatedSprite(5, 4);
		footer = new AnimatedSprite(5, 7);
		exitButton = new AnimatedSprite(5, 6);
		pauseButton = new AnimatedSprite(5, 10);
		pauseButton.setFrame(2);
		volumeButton = new AnimatedSprite(5, 9);
		volumeButton.setFrame(0);
		helpButton = new AnimatedSprite(5, 8);
		helpButton.setFrame(1);
		overlay = new AnimatedSprite(5, 29);
		levelButtons = new AnimatedSprite[7];
		levelButtons[0] = new AnimatedSprite(5, 11);
		int firstFrame = GameContext.stageUnlocked[0] ? 0 : 1;
		levelButtons[0].setFrame(firstFrame);
		levelSizeSprite = new AnimatedSprite(5, 12);
		// For example, a card 0 at x 40 and a size sprite at x 150 give a stride of 110.
		stride = levelSizeSprite.bounds.getX() - levelButtons[0].bounds.getX();
		labelSprites = new AnimatedSprite[7];
		iconButtons = new AnimatedSprite[7];
		labelSprites[0] = new AnimatedSprite(5, 14);
		labelSprites[1] = new AnimatedSprite(5, 15);
		labelSprites[2] = new AnimatedSprite(5, 20);
		labelSprites[3] = new AnimatedSprite(5, 19);
		labelSprites[4] = new AnimatedSprite(5, 18);
		labelSprites[5] = new AnimatedSprite(5, 17);
		labelSprites[6] = new AnimatedSprite(5, 16);
		iconButtons[0] = new AnimatedSprite(5, 13);
		iconButtons[0].setFrame(0);
		lockSprites = new AnimatedSprite[7];
		starSprites = new AnimatedSprite[7];
		lockSprites[0] = new AnimatedSprite(5, 21);
		lockSprites[0].setFrame(0);
		starSprites[0] = new AnimatedSprite(5, 22);
		starSprites[0].setFrame(0);
		badgeSprites = new AnimatedSprite[7];
		tagSprites = new AnimatedSprite[7];
		badgeSprites[0] = new AnimatedSprite(5, 23);
		badgeSprites[0].setFrame(0);
		tagSprites[0] = new AnimatedSprite(5, 24);
		tagSprites[0].setFrame(0);
		flagSprites = new AnimatedSprite[7];
		flagSprites[0] = new AnimatedSprite(5, 30);
		pointCoords = new short[7][];
		pointCoords[0] = Assets.getRect(5, 25);
		numberSprites = new AnimatedSprite[7][3];
		numberSprites[0][0] = new AnimatedSprite(5, 26);
		numberSprites[0][1] = new AnimatedSprite(5, 28);
		numberSprites[0][2] = new AnimatedSprite(5, 27);
		pinSprites = new AnimatedSprite[7];
		pinSprites[0] = new AnimatedSprite(5, 2);
		textSprites = new AnimatedSprite[7];
		textSprites[0] = new AnimatedSprite(5, 31);
		levelX = levelButtons[0].bounds.getX();
		iconX = iconButtons[0].bounds.getX();
		labelX = labelSprites[0].bounds.getX();
		lockX = lockSprites[0].bounds.getX();
		starX = starSprites[0].bounds.getX();
		badgeX = badgeSprites[0].bounds.getX();
		tagX = tagSprites[0].bounds.getX();
		pinX = pinSprites[0].bounds.getX();
		flagX = flagSprites[0].bounds.getX();
		numberX = numberSprites[0][0].bounds.getX();
		numberX1 = numberSprites[0][1].bounds.getX();
		numberX2 = numberSprites[0][2].bounds.getX();
		textX = textSprites[0].bounds.getX();
		pointY = pointCoords[0][1];
		pointX = pointCoords[0][0];

		// Cards 1 to 6 copy card 0's x plus stride * i. The label sprites were already created
		// with their own entries, so only their position is set, with y copied from card 0.
		for (int i = 1; i < levelButtons.length; i++) {
			levelButtons[i] = new AnimatedSprite(5, 12);
			// Level button frame 0 marks an unlocked card and frame 1 a locked one.
			int frame = GameContext.stageUnlocked[i] ? 0 : 1;
			levelButtons[i].setFrame(frame);
			levelButtons[i].bounds.setX(levelButtons[0].bounds.getX() + stride * i);
			labelSprites[i].bounds.setY(labelSprites[0].bounds.getY());
			labelSprites[i].bounds.setX(labelSprites[0].bounds.getX() + stride * i);
			iconButtons[i] = new AnimatedSprite(5, 13);
			iconButtons[i].bounds.setX(iconButtons[0].bounds.getX() + stride * i);
			// The icon, lock, star, badge and tag parts use frame i, so each card shows its own
			// picture.
			iconButtons[i].setFrame(i);
			lockSprites[i] = new AnimatedSprite(5, 21);
			lockSprites[i].bounds.setX(lockSprites[0].bounds.getX() + stride * i);
			lockSprites[i].setFrame(i);
			starSprites[i] = new AnimatedSprite(5, 22);
			starSprites[i].bounds.setX(starSprites[0].bounds.getX() + stride * i);
			starSprites[i].setFrame(i);
			badgeSprites[i] = new AnimatedSprite(5, 23);
			badgeSprites[i].bounds.setX(badgeSprites[0].bounds.getX() + stride * i);
			badgeSprites[i].setFrame(i);
			tagSprites[i] = new AnimatedSprite(5, 24);
			tagSprites[i].bounds.setX(tagSprites[0].bounds.getX() + stride * i);
			tagSprites[i].setFrame(i);
			flagSprites[i] = new AnimatedSprite(5, 30);
			flagSprites[i].bounds.setX(flagSprites[0].bounds.getX() + stride * i);
			numberSprites[i][0] = new AnimatedSprite(5, 26);
			numberSprites[i][0].bounds.setX(numberSprites[0][0].bounds.getX() + stride * i);
			numberSprites[i][1] = new AnimatedSprite(5, 28);
			numberSprites[i][1].bounds.setX(numberSprites[0][1].bounds.getX() + stride * i);
			numberSprites[i][2] = new AnimatedSprite(5, 27);
			numberSprites[i][2].bounds.setX(numberSprites[0][2].bounds.getX() + stride * i);
			pinSprites[i] = new AnimatedSprite(5, 2);
			pinSprites[i].bounds.setX(pinSprites[0].bounds.getX() + stride * i);
			textSprites[i] = new AnimatedSprite(5, 31);
			textSprites[i].bounds.setX(textSprites[0].bounds.getX() + stride * i);
			pointCoords[i] = Assets.getRect(5, 25);
			// The x value of each point is shifted by stride, matching how update() scrolls it.
			pointCoords[i][0] = (short) (pointCoords[0][0] + stride * i);
		}
		bounds = Assets.getRect(5, 3);
		if (GameContext.backgroundImage == null) {
			GameContext.backgroundImage = GameUtils.loadImage("bg", true);
		}
		// Scrolling and selection reset each time the scene loads.
		scrollOffset = 0;
		selectedLevel = -1;
		SoundManager.getInstance().playSound(1);

		startLevel = 0;
		for (int i = 0; i < levelButtons.length; i++) {
			if (GameContext.stageUnlocked[i] && GameContext.stageRecords[i][0] <= 0) {
				startLevel = i;
				break;
			}
		}
		// For example, unlocked flags T, T, F with records 1200 and 0 give startLevel 1. When card
		// 0 is the first match, or no card matches, sceneIndex is used.
		if (startLevel == 0) {
			startLevel = GameContext.sceneIndex;
		}
		// Starting cards 0 to 3 leave the list unscrolled.
		if (startLevel < 4) {
			return;
		}
		// Shifts the start card into card 3's slot; for example, startLevel 5 gives -2 * stride.
		// The result is clamped to the same range that update uses.
		scrollOffset = stride * (3 - startLevel);
		if (scrollOffset >= 0) {
			scrollOffset = 0;
		}
		if (scrollOffset <= this.levelX - this.stride * 4) {
			scrollOffset = this.levelX - this.stride * 4;
		}
		// Applies the new offset immediately so the first draw already shows the scrolled layout.
		for (int i = 0; i < levelButtons.length; i++) {
			levelButtons[i].bounds.setX(levelX + stride * i + scrollOffset);
			labelSprites[i].bounds.setX(labelX + stride * i + scrollOffset);
			iconButtons[i].bounds.setX(iconX + stride * i + scrollOffset);
			lockSprites[i].bounds.setX(lockX + stride * i + scrollOffset);
			starSprites[i].bounds.setX(starX + stride * i + scrollOffset);
			badgeSprites[i].bounds.setX(badgeX + stride * i + scrollOffset);
			tagSprites[i].bounds.setX(tagX + stride * i + scrollOffset);
			flagSprites[i].bounds.setX(flagX + stride * i + scrollOffset);
			pinSprites[i].bounds.setX(pinX + stride * i + scrollOffset);
			numberSprites[i][0].bounds.setX(numberX + stride * i + scrollOffset);
			numberSprites[i][1].bounds.setX(numberX1 + stride * i + scrollOffset);
			numberSprites[i][2].bounds.setX(numberX2 + stride * i + scrollOffset);
			textSprites[i].bounds.setX(textX + stride * i + scrollOffset);
			pointCoords[i][0] = (short) (pointX + stride * i + scrollOffset);
		}
	}

	@Override
	public final void unload() {
		// Only the digit image is released here; the sprites are kept, and the next load recreates
		// them.
		if (digitImage != null) {
			digitImage.recycleSafely();
			digitImage = null;
		}
	}

	@Override
	public final void update() {
		KeyState.isEnabled();
		if (touching) {
			// Moves of 20 px or less from the anchor do not scroll, so a tap keeps its selection.
			// A larger move adds the whole distance, resets the anchor and cancels the pressed
			// card.
			if (Math.abs(lastY - downY) > 20) {
				scrollOffset += this.lastY - this.downY;
				downY = lastY;
				selectedLevel = -1;
			}
		} else if (flinging) {
			// Velocity drops by scrollDecay each frame. For example, 10 moves the list by 8, 6, 4,
			// 2 and 0, a total of 20, and the fling ends on the next frame when velocity would
			// fall below 0.
			if (dragDelta > 0) {
				velocity -= scrollDecay;
				if (velocity < 0) {
					velocity = 0;
					flinging = false;
				}
				scrollOffset -= velocity;
			} else if (dragDelta == 0) {
				flinging = false;
			} else {
				velocity -= scrollDecay;
				if (velocity < 0) {
					velocity = 0;
					flinging = false;
				}
				scrollOffset += velocity;
			}
		}
		// Clamps to the range levelX - 4 * stride to 0; for example, levelX 40 and stride 110 give
		// a range of -400 to 0.
		if (scrollOffset >= 0) {
			scrollOffset = 0;
		}
		if (scrollOffset <= this.levelX - this.stride * 4) {
			scrollOffset = this.levelX - this.stride * 4;
		}
		// Rebuilds every x value from its base value plus stride * i plus the offset, so repeated
		// frames never accumulate drift.
		for (int i = 0; i < levelButtons.length; i++) {
			levelButtons[i].bounds.setX(levelX + stride * i + scrollOffset);
			labelSprites[i].bounds.setX(labelX + stride * i + scrollOffset);
			iconButtons[i].bounds.setX(iconX + stride * i + scrollOffset);
			lockSprites[i].bounds.setX(lockX + stride * i + scrollOffset);
			starSprites[i].bounds.setX(starX + stride * i + scrollOffset);
			badgeSprites[i].bounds.setX(badgeX + stride * i + scrollOffset);
			tagSprites[i].bounds.setX(tagX + stride * i + scrollOffset);
			flagSprites[i].bounds.setX(flagX + stride * i + scrollOffset);
			pinSprites[i].bounds.setX(pinX + stride * i + scrollOffset);
			numberSprites[i][0].bounds.setX(numberX + stride * i + scrollOffset);
			numberSprites[i][1].bounds.setX(numberX1 + stride * i + scrollOffset);
			numberSprites[i][2].bounds.setX(numberX2 + stride * i + scrollOffset);
			textSprites[i].bounds.setX(textX + stride * i + scrollOffset);
			pointCoords[i][0] = (short) (pointX + stride * i + scrollOffset);
		}
	}
}
