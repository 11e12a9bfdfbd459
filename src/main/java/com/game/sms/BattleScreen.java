/*
 * Plays a stage briefing in which a task background fades in, zooms and slides inside a clipped
 * viewport while a two-speaker dialogue runs over it, ending with a switch to screen 20. load
 * prepares the sprites, text positions and first script line for the stage in
 * GameContext.sceneIndex. draw both renders and advances the state on every frame: it steps phase
 * from 0 to 3 and hands dialogue timing to drawScene, which calls loadScriptLine to move to the
 * next line. A touch release skips to screen 20 or goes back to screen 21, and unload recycles the
 * two background bitmaps.
 */
package com.game.sms;

import com.android.draw.GameBitmap;
import com.android.draw.Painter;
import com.engine.sprite.AnimatedSprite;
import com.engine.sprite.Assets;
import com.engine.sprite.TextLabel;
import com.game.GameContext;
import com.c.f.SoundManager;
import com.c.g.GameUtils;
import com.c.g.KeyState;

public final class BattleScreen implements Scene
{
    // Briefing lines per stage: text and speaker side (0 = left, 1 = right)
    static final String[][][] script = {
        {
            {"娜塔莎!为了缓解人族的压力",
                  "0"},
            {"我命你率领你部偷袭多米尼克星球",
                  "0"},
            {"是!长官!", "1"},
            {"多米尼克星球是敌人最大的物资供给星球",
                  "0"},
            {"务必在黎明之前拿下，立即出击", "0"},
            {"是", "1"}
            },  {
                {"娜塔莎!请报告发回你们的位置",
                  "0"},
                {"我们在纳塞尔星遇到大股敌人的围击",
                 "1"},
                {"娜塔莎!速度突围!","0"},
                {"你们是圣堂战士的骄傲!", "0"},
                {"是!全力突围","1"}
                }, {
                    {"库塔星球正在遭到敌人大批军舰的围击",
                      "0"},
                    {"娜塔莎，我命你速度带领你部去支援!", "0"},
                    {"是!长官!", "1"}
            }, {
                    {"敌人的援救部队已经被人族拦截", "0"},
                    {"我命令你速度歼灭这股舰", "0"},
                    {"是!长官!保证完成任务!","1"}
            }, {
                    {"刚刚收到消息", "0"},
                    {"贝拉星的敌人正在集结", "0"},
                    {"准备向我部进行偷袭", "0"},
                    {"我命令你现在立即去拦击", "0"},
                    {"是!长官!", "1"}
            }, {
                    {"敌人大势已去，必定会做最后一搏", "0"},
                    {"我命你部全部投入战斗", "0"},
                    {"是!长官!","1"},
                    {"现在去消灭安提拉星的敌人", "0"},
                    {"是", "1"}
            }, {
                    {"敌人已经节节败退了", "0"},
                    {"收复最后一个星球的时候到了", "0"},
                    {"我命你部击退敌人收复卡拉赞星", "0"},
                    {"是!长官!", "1"}
            }
    };
    int frameTick;
    /**
     * Alpha of the outgoing speaker's bar and box during a side change; it starts at 255 and drops
     * by 30 per frame in drawScene.
     */
    int fadeAlpha;
    /**
     * Side of the current line, 0 left and 1 right; it is -1 after load until loadScriptLine
     * parses the first line.
     */
    public int talkSide;
    /**
     * Side of the previous line, which picks the bar that fades out; -1 means there was no
     * previous line, so the first line never fades.
     */
    public int prevSide;
    public int scriptGroup;
    public int scriptLine;
    public String[] lines;
    public boolean fading;
    /**
     * Frames the current line has been shown outside a fade; once past 30 the next line loads, so
     * each line stays 31 frames.
     */
    int lineTimer;
    /**
     * Rects from asset group 9: [0] and [1] place the first text line, and leftPos[2] is the wrap
     * width used for both sides.
     */
    public short[] leftPos;
    public short[] rightPos;
    AnimatedSprite starField;
    AnimatedSprite hudBar;
    AnimatedSprite topPanel;
    AnimatedSprite skipButton;
    AnimatedSprite backButton;
    AnimatedSprite bottomPanelA;
    AnimatedSprite bottomPanelB;
    AnimatedSprite bottomPanelC;
    AnimatedSprite leftPortrait;
    AnimatedSprite rightPortrait;
    AnimatedSprite leftTalkBox;
    AnimatedSprite rightTalkBox;
    AnimatedSprite leftMenuBar;
    AnimatedSprite rightMenuBar;
    TextLabel leftTextLabel;
    TextLabel rightTextLabel;
    /**
     * x, y, width and height of the area the background is clipped to in every phase.
     */
    short[] viewport;
    /**
     * One sprite per stage, indexed by GameContext.sceneIndex and drawn only in phase 3.
     */
    AnimatedSprite[] unitSprites;
    public GameBitmap taskBackground;
    /**
     * Starts as the same object as taskBackground and is replaced by a rescaled copy on each zoom
     * step.
     */
    public GameBitmap scaledBackground;
    /**
     * Zoom steps done in phase 1; each widens the background by 5 pixels, up to 30 steps or 150
     * pixels.
     */
    int zoomStep;
    /**
     * 0 fade-in, 1 zoom, 2 slide, 3 hold with the stage unit; each phase advances from inside
     * draw.
     */
    int phase;
    int alpha;
    float travel;
    float scrollStep;
    float centerX;
    float spriteY;
    /**
     * Set once the script runs out, which stops drawScene from drawing or advancing the dialogue.
     */
    boolean finished;
    boolean lineShown = false;

    @Override
    public final void draw(Painter painter) {
        if(GameContext.backgroundImage != null)
            painter.drawBitmapAligned(GameContext.backgroundImage, 0, 0, 0);
        else
            GameContext.clearScreen(painter, 0);

        painter.pushClip(0, 0, 480, 800);

        starField.draw(painter);
        hudBar.draw(painter);

        topPanel.draw(painter);

        // The phase logic lives in draw, so the animation advances once per drawn frame rather
        // than per update call.
        switch (phase)
        {
        case 0:
            // Fade-in trace: alpha goes 0, 40, … 240, then 280 is clamped to 255 and phase 1
            // starts, seven frames in all.
            if (this.alpha < 255){
                this.alpha = this.alpha + 40;
            }
            if(this.alpha >= 255){
                this.alpha = 255;
                phase = 1;
            }
            painter.pushClip(viewport[0], viewport[1],
                    viewport[2], viewport[3]);
            // A black fill under the clip, so the partly transparent bitmap fades in from black
            // and not from the star field.
            painter.setColor(0);
            painter.fillRect(0, 0, 480, 800);
            painter.setAlpha(alpha);
            painter.drawBitmapAt(scaledBackground, centerX, spriteY);
            painter.resetAlpha();
            break;
        case 1:
            if(zoomStep < 30)
            {
                zoomStep++;
                // Each step scales from the original taskBackground rather than from the previous
                // copy, to a width of original + 5 * zoomStep, so step 30 gives +150.
                this.scaledBackground = GameBitmap.scale(this.taskBackground,
                        this.taskBackground.getWidth() + zoomStep * 5);
            }
            else
            {
                phase = 2;
            }
            painter.pushClip(viewport[0], viewport[1],
                    viewport[2], viewport[3]);
            painter.drawBitmapAt(this.scaledBackground, this.centerX, this.spriteY);
            // The dialogue starts here, during the zoom, not after the background animation ends.
            drawScene(painter);
            break;
        case 2:
        {
            // travel takes the values 0, 3, … 39 before it stops, so the slide lasts 14 frames and
            // centerX gains 70 in total.
            if(travel < 40.0F)
            {
                travel += 3.0F;
                // The vertical step is height / width * 3, so the image moves along its own aspect
                // slope while x moves 5 per frame.
                scrollStep = (float)this.scaledBackground.getHeight() /
                             ((float)this.scaledBackground.getWidth()) * 3.0F;
                centerX += 5.0F;
                spriteY -= scrollStep;
            }
            else
            {
                phase = 3;
                // Sound 0x24 plays once, on the frame phase 3 begins.
                SoundManager.getInstance().playSound(0x24);
            }

            painter.pushClip(viewport[0], viewport[1],
                    viewport[2], viewport[3]);
            painter.drawBitmapAt(this.scaledBackground, this.centerX, this.spriteY);
            drawScene(painter);
            break;
        }
        case 3:
        painter.pushClip(viewport[0], viewport[1], viewport[2], viewport[3]);
        painter.drawBitmapAt(this.scaledBackground, this.centerX, this.spriteY);
        // Indexed by sceneIndex, the same value that load copies into scriptGroup.
        this.unitSprites[GameContext.sceneIndex].draw(painter);
        drawScene(painter);
        break;
        }

        // Full-screen clip again, so the buttons and panels drawn last sit on top of the viewport.
        painter.pushClip(0, 0, 480, 800);

        backButton.draw(painter);
        skipButton.draw(painter);
        bottomPanelB.draw(painter);
        bottomPanelC.draw(painter);
        bottomPanelA.draw(painter);
    }

    /**
     * Renders the dialogue and drives its timing. While a side change fades, lineTimer is frozen,
     * so the new line's 31 frames only start after the fade.
     */
    private void drawScene(Painter painter) {
        if (!this.finished)
        {
            if(this.fading)
            {
                switch (this.prevSide)
                {
                case 0:
                    // The alpha only steps while the bar is visible; otherwise fadeAlpha is left
                    // alone and fading stays set.
                    if (this.leftMenuBar.isVisible())
                    {
                        // Fade trace from 255: 225, 195, … 15, then -15 is clamped to 0. On the
                        // next frame fadeAlpha is not above 1, so fading ends and nothing is
                        // drawn, and the old bar shows for nine frames.
                        if (fadeAlpha > 1) {
                            fadeAlpha -= 30;
                        } else {
                            fadeAlpha = 1;
                            fading = false;
                        }
                        if (fadeAlpha < 0)
                            fadeAlpha = 0;
                        painter.setAlpha(fadeAlpha);
                    }

                    if(fading)
                    {
                        leftMenuBar.draw(painter);
                        leftTalkBox.draw(painter);
                    }
                    break;
                case 1:
                    if (this.rightMenuBar.isVisible())
                    {
                        if (fadeAlpha > 1) {
                            fadeAlpha -= 30;
                        } else {
                            fadeAlpha = 1;
                            fading = false;
                        }
                        if (fadeAlpha < 0)
                            fadeAlpha = 0;
                        painter.setAlpha(fadeAlpha);
                    }
                    if(fading)
                    {
                        rightMenuBar.draw(painter);
                        rightTalkBox.draw(painter);
                    }
                    break;
                }
                // Restores full alpha for anything drawn after the dialogue.
                painter.resetAlpha();
            }
            else
            {
                painter.resetAlpha();
                switch (this.talkSide)
                {
                case 0:
                    leftPortrait.draw(painter);
                    leftTalkBox.draw(painter);
                    // This sound call runs on each frame the line is shown, not once per line.
                    SoundManager.getInstance().playSound(GameContext.soundIds[0]);
                    if (leftPortrait.isVisible()) {
                        // Left lines are spaced font size + 4 apart, starting 10 above leftPos[1];
                        // the right side below uses the font size alone.
                        for (int i = 0; i < this.lines.length; i++) {
                            GameUtils.drawText(painter, this.lines[i],
                                          this.leftPos[0],
                                          this.leftPos[1] - 10 + (GameContext.bannerFont.getSize() + 4) * i);
                        }
                    }
                    break;
                case 1:
                    rightPortrait.draw(painter);
                    rightTalkBox.draw(painter);
                    SoundManager.getInstance().playSound(GameContext.soundIds[0]);
                    if(this.rightPortrait.isVisible())
                    {
                        for(int i = 0; i < this.lines.length; i++)
                            GameUtils.drawText(painter,
                                            this.lines[i], this.rightPos[0],
                                this.rightPos[1] - 10 + GameContext.bannerFont.getSize() * i);
                    }
                    break;
                }
                this.lineTimer++;
                if(this.lineTimer > 30)
                {
                    // Advancing past the last line makes loadScriptLine end the scene.
                    scriptLine++;
                    loadScriptLine(script);
                }
            }
        }
    }

    /**
     * Moves to script[scriptGroup][scriptLine], or ends the briefing when scriptLine has run past
     * the group. drawScene bumps scriptLine before calling; load sets it to 0.
     */
    private void loadScriptLine(String[][][] scriptData)
    {
        this.finished = false;
        if (this.scriptLine >= scriptData[this.scriptGroup].length)
        {
            // Ends the same way a skip tap does, by switching to screen 20.
            finished = true;
            GameContext.setScreen(20);
        }
        else
        {
            // prevSide takes the old side before talkSide is overwritten; in the other order the
            // comparison below would always find the sides equal.
            this.prevSide = this.talkSide;
            this.talkSide = Integer.parseInt(scriptData[this.scriptGroup][this.scriptLine][1]);
            SoundManager.getInstance().playSound(GameContext.soundIds[0]);
            this.lines = GameUtils.wrapText(scriptData[this.scriptGroup][this.scriptLine][0],
                    this.leftPos[2]);
            // A fade happens only when the side changes after the first line: sides 0, 0, 1 fade
            // once, on the third line. All four portrait and bar sprites are reset alongside it.
            if((this.prevSide >= 0) && (this.prevSide != this.talkSide))
            {
                this.fading = true;
                this.fadeAlpha = 255;
                this.leftPortrait.reset();this.leftMenuBar.reset();this.rightPortrait.reset();this.rightMenuBar.reset();
            }
            else
            {
                this.fading = false;
            }
            // The timer restarts for each new line.
            this.lineTimer = 0;
            this.lineShown = true;
        }

    }

    @Override
    public final void onTouchDown(int x, int y) {}

    /**
     * Acts on release; skip is tested first, so if the two areas overlap, skip wins.
     */
    @Override
    public final void onTouchUp(int x, int y) {
        if(skipButton.bounds.contains(x, y))
        {
            GameContext.setScreen(20);
        }
        else if(backButton.bounds.contains(x, y))
        {
            GameContext.setScreen(21);
        }
    }

    @Override
    public final void onTouchMove(int x, int y) {}

    @Override
    public final void load()
    {
        // The shared background lives in GameContext and is loaded only once; taskBackground is
        // reloaded only after unload has cleared it.
        if(GameContext.backgroundImage == null)
        {
            GameContext.backgroundImage = GameUtils.loadImage("bg", true);
        }

        if(this.taskBackground == null)
        {
            this.taskBackground = GameUtils.loadImage("task_bg", true);
        }

        this.starField = new AnimatedSprite(9, 3);
        this.hudBar = new AnimatedSprite(9, 1);
        this.topPanel = new AnimatedSprite(9, 4);
        this.skipButton = new AnimatedSprite(9, 6);
        this.backButton = new AnimatedSprite(9, 5);
        this.bottomPanelA = new AnimatedSprite(9, 9);
        this.bottomPanelA.setFrame(2);
        this.bottomPanelB = new AnimatedSprite(9, 8);
        this.bottomPanelB.setFrame(0);
        this.bottomPanelC = new AnimatedSprite(9, 7);
        this.bottomPanelC.setFrame(1);

        this.leftPortrait = new AnimatedSprite(9, 10);
        this.leftPortrait.play();
        this.rightPortrait = new AnimatedSprite(9, 12);
        this.rightPortrait.play();
        this.leftTalkBox = new AnimatedSprite(9, 14);
        this.rightTalkBox = new AnimatedSprite(9, 15);
        this.leftTextLabel = new TextLabel(9, 16);
        this.rightTextLabel = new TextLabel(9, 17);
        this.leftMenuBar = new AnimatedSprite(9, 11);
        this.leftMenuBar.play();
        this.rightMenuBar = new AnimatedSprite(9, 13);
        this.rightMenuBar.play();

        this.viewport = Assets.getRect(9, 2);

        this.unitSprites = new AnimatedSprite[7];
        this.unitSprites[0] = new AnimatedSprite(9, 18);
        this.unitSprites[1] = new AnimatedSprite(9, 24);
        this.unitSprites[2] = new AnimatedSprite(9, 23);
        this.unitSprites[3] = new AnimatedSprite(9, 22);
        this.unitSprites[4] = new AnimatedSprite(9, 20);
        this.unitSprites[5] = new AnimatedSprite(9, 19);
        this.unitSprites[6] = new AnimatedSprite(9, 21);

        this.phase = 0;
        // The zoom starts from the unscaled image, and alpha 0 lets phase 0 fade it in.
        this.scaledBackground = this.taskBackground;
        this.alpha = 0;
        this.scrollStep = 0.0F;
        this.travel = 0.0F;
        this.centerX = 240.0F;
        // The starting y is the vertical middle of the viewport: y 100 with height 400 gives 300.
        this.spriteY = this.viewport[1] + this.viewport[3] / 2;
        this.frameTick = 0;

        // Called before scriptGroup is read from GameContext.sceneIndex.
        GameContext.loadPayImages();

        this.scriptGroup = GameContext.sceneIndex;
        this.leftPos = Assets.getRect(9, 16);
        this.rightPos = Assets.getRect(9, 17);
        this.scriptLine = 0;
        // Both sides are -1, so the first loadScriptLine cannot start a fade.
        this.talkSide = -1;
        this.prevSide = -1;

        loadScriptLine(script);
    }

    @Override
    public final void unload()
    {
        if(this.taskBackground != null)
        {
            this.taskBackground.recycleSafely();
            this.taskBackground = null;
        }

        // scaledBackground may still be the same object as taskBackground if no zoom step ran
        // before unload.
        if(this.scaledBackground != null)
        {
            this.scaledBackground.recycleSafely();
            this.scaledBackground = null;
        }
    }

    @Override
    public final void update() {
        KeyState.isEnabled();
    }

}
