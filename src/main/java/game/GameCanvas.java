/*
 * Runs the game loop on its own thread and draws every game screen for the world object it
 * creates. The constructor builds a GameWorld, sizes an offscreen image from it and starts the
 * thread; run then repeats gameState.update, repaint and serviceRepaints, sleeping so that each
 * pass lasts at least 60 ms. Key events pass through mapKey into gameState, except in mode 37,
 * where raw codes are passed. paint binds the shared graphics field to the offscreen image, calls
 * gameState.render and then blits the image rotated onto the display. The public draw methods
 * paint through that graphics field, which only paint assigns, so they can draw only during a
 * paint call. All blinking and bobbing is timed from the counters array, which setCounters can
 * swap for a caller's array, and sprite sheets are cached in images by loadSheet and
 * loadBackground.
 */
package game;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.Effect;
import unnamed.GameWorld;
import unnamed.PlayerActor;
import unnamed.GameData;
import unnamed.MapLoader;

/**
 * 游戏画布，引擎主控
 * 
 */
public final class GameCanvas extends FullCanvas implements Runnable {

	/**
	 * Set by setExitRequested and openGameUrl. run reads it at the top of each pass, leaves its
	 * loop and then calls GameMIDlet.quitApp.
	 */
	private boolean exitRequested = false;

	/* 游戏实现接口MIDlet */
	private GameMIDlet midlet;

	/* 游戏数据 */
	private GameWorld gameState;

	/* 图片 */
	private Image[][] images = new Image[26][];

	/* 动画 */
	// per facing: transform mask, anchor, horizontal sign
	private short facingTable[][] = { { 0, 36, -1 }, { 2, 40, 1 } };
	/**
	 * Sprite transform codes passed to the region drawing calls. Each entry equals its own index,
	 * so transforms[k] passes k as the transform.
	 */
	private int transforms[] = { 0, 1, 2, 3, 4, 5, 6, 7 };
	/**
	 * Indexed by facing, then by transform code. Row 1 swaps LEFT and RIGHT of row 0 (20↔24,
	 * 36↔40), so a mirrored part stays attached on the same side of its offset point.
	 * Values are MIDP Graphics anchors: 20 top-left, 36 bottom-left, 24 top-right, 40
	 * bottom-right.
	 */
	private int facingAnchors[][] = { { 20, 36, 24, 40, 20, 36, 24, 40 },
			{ 24, 40, 20, 36, 24, 40, 20, 36 } };
	/**
	 * drawLeft and drawRight hold the screen x span of the tile drawScene is testing. They are
	 * scratch values that each tile overwrites.
	 */
	private int drawLeft;
	private int drawRight;
	/**
	 * transform and partOffset are scratch values for the part walks in drawAnimation and
	 * drawSprite. Each call sets them before use, so they carry no meaning between calls.
	 */
	private int transform;
	private int partOffset;

	/** 每帧时长（毫秒） */
	private int frameTime = 160;

	/* 游戏参数 */

	/**
	 * 全局循环计数器：counters[7] is the tick that drives most blinks and bounces in this class;
	 * counters[0] drives the logo timing, the slot row's back images and the push page arrows.
	 */
	private int counters[] = new int[100];
	/**
	 * Card types for drawSlotRow, indexed by the absolute slot number. The values 50 and 51 select
	 * the fixed text cards in drawItemCard, and every other value indexes cardGlyphs.
	 */
	private int slotRowCards[] = { 0, 1, 50, 51, 2, 3, 4, 14 };
	/**
	 * Fill colours, parallel to slotRowCards. Both arrays have 8 entries, so the last slot
	 * drawSlotRow can take is 7.
	 */
	private int slotRowColors[] = { 16758296, 16766331, 11508667, 16758296, 11721675,
			8826176, 16611657, 16766331 };
	/**
	 * The four card types that drawSlots shows. slotColors below gives the matching fill colour
	 * for each one.
	 */
	private int slotCards[] = { 20, 1, 2, 5 };
	private int slotColors[] = { 16766331, 11508667, 11721675, 16611657 };
	private Image image;
	private byte[] rawData;

	/**
	 * Counts the drawRegion calls and culled-in tiles of the current frame. run sets it back to 0
	 * after each frame.
	 */
	private int drawnCount = 0;

	/* 画布尺寸 */
	public int screenWidth;
	/**
	 * Height of the offscreen image and of every full-screen fill, copied from
	 * gameState.screenHeight in the constructor.
	 */
	private int canvasHeight;
	/**
	 * Horizontal centre used by most centred text and boxes, copied from gameState.centerX.
	 */
	public int centerX;

	/**
	 * buttonImages and thumbnailImages serve drawPushPage, and backImages serves drawSlotRow. Each
	 * of those screens sets the other screen's arrays to null, so only one set is held at a time.
	 */
	private Image buttonImages[] = null;
	private Image thumbnailImages[] = null;
	private Image backImages[] = null;
	private Image backImage;
	/**
	 * Every screen is drawn into this image. paint then copies it to the display rotated a quarter
	 * turn.
	 */
	private Image offscreen;
	/**
	 * Both logo images are loaded on the first drawLogo call and set back to null by
	 * drawSoundPrompt.
	 */
	private Image firstLogoImage = null;
	private Image secondLogoImage = null;
	private int centerY;
	/**
	 * shakeY and shakeX are read together at index shake - 1 by drawShop and drawGameFrame. Both
	 * must keep the same 13 entries that the range checks there allow.
	 */
	private byte shakeY[] = { 0, 3, 0, -3, 0, 2, 0, -2, 0, 1, 0, -1, 0 };
	private byte shakeX[] = { 3, 0, -3, 0, 2, 0, -2, 0, 1, 0, -1, 0, 0 };
	private int position;
	/**
	 * Pixel height above an actor's y at which markers and effects are placed, indexed by actor
	 * kind. It has 22 entries, so the kinds used must be 0 to 21.
	 */
	private byte headHeights[] = { 0, 0, 56, 65, 65, 65, 56, 40, 47, 47, 47, 69, 69, 53, 53,
			45, 60, 50, 60, 40, 44, 44 };

	/* UI界面辅助变量 */
	private int slideOffset = 0;
	private int menuIndex = 0;
	private int pageIndex = 0;
	private int scanWidth;
	private int hitCount = 0;
	private int loopIndex = 0;
	/**
	 * X offsets of the three tab positions, 49 px apart. Tab highlights are drawn at 46 plus the
	 * chosen offset.
	 */
	private int columnOffsets[] = { 0, 49, 98 };
	private String[][] textTables;

	/**
	 * Glyph frame ids on sheet 18, one row per card or banner type. The row length, from 1 to 5,
	 * picks the layout in drawItemCard and drawTitleBanner. drawItemCard substitutes row 21 for
	 * locked cards.
	 */
	private byte cardGlyphs[][] = { { 16, 17, 18, 19 }, { 14, 15 }, { 20, 21 },
			{ 12, 13 }, { 22, 23 }, { 1, 40, 41, 43, 42 }, { 24, 25, 29, 30 },
			{ 31, 32, 29, 30 }, { 68, 69, 29, 30 }, { 56, 57 }, { 4 },
			{ 28, 61, 62, 63 }, { 9 }, { 64, 65, 66, 67 }, { 10, 11 },
			{ 58, 54, 59 }, { 58, 54, 53 }, { 50, 51, 52 }, { 48, 60, 49 },
			{ 55, 56, 57 }, { 72, 73, 74, 75 }, { 44, 45, 46 } };
	/**
	 * The constructor measures this font to set GameData.charWidth and lineHeight, which wrapText
	 * and drawTextLines use for their fixed-pitch layout.
	 */
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * synthCards and synthColors feed drawSynthMenu, which indexes both by slot. synthColors has
	 * one more entry than synthCards needs.
	 */
	private int synthCards[] = { 6, 7, 8 };
	private int synthColors[] = { 11508667, 16611657, 16758296, 8826176 };
	/**
	 * slotListCards and slotListColors feed drawSlotList. Both have 3 entries.
	 */
	private int slotListCards[] = { 10, 11, 12 };
	private int slotListColors[] = { 11508667, 16611657, 16758296 };
	/**
	 * Rows 0 to 2 hold the text lines of the three promotion pages that drawPushPage and
	 * drawDownloadPage pick by index. drawPushPage uses row 3, a single line, as the header.
	 */
	private String pageTexts[][] = {
			{ "三国猛将4", "虎将银枪骏马！", "一骑横扫千军！", "免费下载(不含通信费)" },
			{ "野人岛3时空之轮", "超炫丽的画面！", "超可爱的内容！", "免费下载(不含通信费)" },
			{ "反恐特警3", "看尽警匪恩怨", "激享火爆枪战！", "免费下载(不含通信费)" },
			{ "温馨提示：免费下载（不含通信费），游戏过程中会收取部分功能费，具体资费游戏中会提示确认！" } };

	/** 构造函数 */
	public GameCanvas(GameMIDlet midlet, String name) {
		super();
		this.midlet = midlet;
		// The world is created first because the size and centre fields below are copied from it.
		gameState = new GameWorld(this, midlet);
		screenWidth = gameState.screenWidth;
		canvasHeight = gameState.screenHeight;
		centerX = gameState.centerX;
		centerY = gameState.centerY;
		// Every glyph is treated as this wide, so wrapText and drawTextLines lay out mixed text as
		// a fixed-pitch grid.
		GameData.charWidth = font.charWidth('张');
		GameData.lineHeight = font.getHeight();
		// The offscreen buffer is made once at the logical size and reused for every frame.
		offscreen = Image.createImage(screenWidth, canvasHeight);
		// The thread starts last, after every field is set, because run calls gameState.update at
		// once.
		new Thread(this).start();
	}

	private Graphics graphics;
	private DirectGraphics directGraphics;

	/** 先绘制到离屏图像，再旋转270度输出到屏幕 */
	protected final void paint(Graphics g) {
		// The graphics field is bound to the offscreen image on every paint, and all draw methods
		// write through it.
		graphics = offscreen.getGraphics();
		// The DirectGraphics wrapper is taken from the display's Graphics, since only it can draw
		// the rotated image.
		directGraphics = DirectUtils.getDirectGraphics(g);
		graphics.setFont(font);
		graphics.setColor(0x47543b);
		// The clip covers the full logical screen, so the screens render without leftover clipping
		// from the last frame.
		graphics.setClip(0, 0, screenWidth, canvasHeight);
		// gameState.render chooses the screen for the current mode and draws it through the draw
		// methods of this class.
		gameState.render();
		graphics.setClip(0, 0, 320, 240);

		// Anchor 20 is TOP|LEFT. ROTATE_270 turns the image before drawing, so a screenWidth by
		// canvasHeight buffer appears with its axes swapped on the display.
		directGraphics.drawImage(offscreen, 0, 0, 20, DirectGraphics.ROTATE_270);
	}

	/*
	 * 线程启动入口，主循环
	 */
	public final void run() {
		try {
			// Each pass is one frame: update the world, paint, then sleep out the rest of the
			// frame time.
			for (;;) {
				if (exitRequested)
					break;
				
				// frameTime is set to 60 on every pass, so the target frame length is 60 ms, not
				// the 160 the field starts with.
				frameTime = 60;
				// The start time is taken before update, so the measured time covers both logic
				// and drawing.
				long currentTime = System.currentTimeMillis();
				
				//更新动画状态和逻辑
				gameState.update();

				// 确信最后一次的图像处理，呈现给玩家
				repaint();
				// serviceRepaints blocks until paint has finished, so the elapsed time includes
				// rendering. For example, 25 ms of work leads to a 35 ms sleep, and work of 60 ms
				// or more leads to no sleep.
				serviceRepaints();
				long elapsed = System.currentTimeMillis() - currentTime;
				if (elapsed < frameTime)
					Thread.sleep(frameTime - elapsed);

				// The per-frame draw count starts again at 0 after each frame.
				drawnCount = 0;
			}
		} catch (Exception exception) {
			// Any exception, including an interrupted sleep, ends the loop and falls through to
			// the quit call.
			exception.printStackTrace();
		}
		// Reached both after an exit request and after an exception, so the application quits
		// either way.
		GameMIDlet.quitApp();
	}

	public final void keyPressed(int keyCode) {

		/** 状态37下直接传递原始按键码 */
		if (gameState.mode == 37) {
			gameState.keyPressed(keyCode);
			return;
		}
		// Codes that mapKey does not know become -1 and are still passed on to gameState.
		gameState.keyPressed(mapKey(keyCode));
	}

	public final void keyReleased(int keyCode) {

		/** 状态37下直接传递原始按键码 */
		if (gameState.mode == 37) {
			gameState.keyReleased(keyCode);
			return;
		}
		gameState.keyReleased(mapKey(keyCode));
	}

	/** 将按键码映射为游戏内部按键 */
	private int mapKey(int keyCode) {

		// -1 is returned for any code not listed. The negative codes are the device's direction,
		// soft and centre keys, and the letters are lower-case ASCII codes.
		int key = -1;
		// The digit keys share codes with letters laid out in the same grid: r t y, f g h, v b n
		// and m stand for 1 2 3, 4 5 6, 7 8 9 and 0. Results are 0 to 3 for right, left, up and
		// down, 4 for fire, 5 and 6 for the soft keys, and 10 to 16 for the other keys.
		switch (keyCode) {
		case -6: // 左软键
			key = 5;
			break;
		case -7: // 右软键
			key = 6;
			break;
		case -4: // 右
			key = 0;
			break;
		case -3: // 左
			key = 1;
			break;
		case -1: // 上
			key = 2;
			break;
		case -2: // 下
			key = 3;
			break;
		case -5: // 中间键
		case KEY_NUM5:
			key = 4;
			break;
		case KEY_NUM1:
		case 114: // r
			key = 10;
			break;
		case KEY_NUM3:
		case 121: // y
			key = 11;
			break;
		case KEY_NUM7:
		case 118: // v
			key = 12;
			break;
		case KEY_NUM9:
		case 110: // n
			key = 13;
			break;
		case 117: // u
			key = 15;
			break;
		case 106: // j
			key = 16;
			break;
		case KEY_NUM0:
		case 109: // m
			key = 14;
			break;
		case 103: // g
			key = 4;
			break;

		case KEY_NUM4:
		case 102: // f
			// 战斗用转义
			if (gameState.mode == 40) {
				key = 19;
			} else {
				key = 1;
			}
			break;
		case KEY_NUM8:
		case 98: // b
			// 战斗用转义
			if (gameState.mode == 40) {
				key = 18;
			} else {
				key = 3;
			}
			break;
		case KEY_NUM6:
		case 104: // h
			// 战斗用转义
			if (gameState.mode == 40) {
				key = 20;
			} else {
				key = 0;
			}
			break;
		case KEY_NUM2:
		case 116: // t
			// 战斗用转义
			if (gameState.mode == 40) {
				key = 17;
			} else {
				key = 2;
			}
			break;
		default:
			break;
		}
		return key;
	}

	private void clearScreen() {
		// Black fill over the whole logical screen.
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, canvasHeight);
	}

	/** 转到后台时的操作 */
	protected final void hideNotify() {
		// Going to the background in any mode other than 0, 1, 2 or 33 switches the world to mode
		// 33 and stops the music. Because 33 is excluded, a second hide while in that mode changes
		// nothing.
		if (gameState.mode != 0
				&& gameState.mode != 1
				&& gameState.mode != 33
				&& gameState.mode != 2) {
			gameState.setGameState(33, 0, 1);
			gameState.stopMusic();
		}
	}

	/** 返回前台时的操作 */
	protected final void showNotify() {
	}

	/** 按5键返回 */
	public final void drawReturnHint() {
		// Black screen with one white line centred on the screen centre.
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, canvasHeight);
		graphics.setColor(0xffffff);
		graphics.drawString("按5键返回", centerX, centerY, Graphics.BOTTOM
				| Graphics.HCENTER);
	}

	/** 绘制启动标志画面 */
	public final void drawLogo() {
		clearScreen();
		// The logo images are loaded once. A load failure is swallowed and leaves the image null.
		if (firstLogoImage == null) {
			try {
				firstLogoImage = Image.createImage("/data/logo1.png");
				secondLogoImage = Image.createImage("/data/logo3.png");
			} catch (Exception e) {
			}
		}
		// counters[0] drives the sequence: below 30 draws an orange screen with the first logo, 30
		// to 59 jumps straight to 60, and 60 to 89 draws the second logo on black. From 90 on only
		// the black clear remains.
		if (counters[0] < 30) {
			graphics.setColor(0xFF9000);
			graphics.fillRect(0, 0, screenWidth, canvasHeight);
			graphics.drawImage(firstLogoImage, screenWidth >> 1, canvasHeight >> 1,
					Graphics.HCENTER | Graphics.VCENTER);
		} else if (counters[0] < 60) {
			// Writing 60 here skips the rest of the gap. The write reaches the caller's array when
			// setCounters shared it.
			counters[0] = 60;
		} else if (counters[0] < 90 && counters[0] >= 60) {
			graphics.drawImage(secondLogoImage, screenWidth >> 1, canvasHeight >> 1,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/** 绘制声音音效的开启询问 */
	public final void drawSoundPrompt() {
		clearScreen();

		// The logo images are dropped once the sound prompt shows, since the logo screens come
		// before it.
		if (firstLogoImage != null) {
			firstLogoImage = null;
			secondLogoImage = null;
		}
		graphics.setColor(0xff0000);
		// The prompt sits above y 110, and the yes and no labels sit in the bottom left and right
		// corners, next to the two soft keys.
		graphics.drawString("是否开启声音?", centerX, 110, Graphics.BOTTOM
				| Graphics.HCENTER);
		graphics.drawString("是", 4, canvasHeight, Graphics.BOTTOM
				| Graphics.LEFT);
		graphics.drawString("否", screenWidth - 4, canvasHeight,
				Graphics.BOTTOM | Graphics.RIGHT);
	}

	/** 绘制地图场景及购买提示框 */
	public final void drawShop(int offsetX, int offsetY, int[][] aa, int room,
			MapLoader script, int shake) {
		// The shop screen reuses the scene drawing and adds soft key pieces, dialogue, HUD bars,
		// pointers and the optional refill dialog.
		clearScreen();
		int x = 0, y = 0;
		// A value of 1 to 13 picks a shake offset from shakeX and shakeY, which both have 13
		// entries. The offsets cycle right, down, left, up with size 3, then 2, then 1, and end at
		// 0. For example, 1 gives (3,0) and 2 gives (0,3). Any other value gives no offset.
		if (shake >= 1 && shake <= 13) {
			x = shakeX[shake - 1];
			y = shakeY[shake - 1];
		}
		// Only the scene takes the shake offset. The HUD and dialogs drawn afterwards stay still.
		drawScene(offsetX + x, offsetY + y, room);

		// Bottom soft key pieces. Anchor 36 is BOTTOM|LEFT and anchor 40 is BOTTOM|RIGHT.
		drawRegion(15, 13, 0, canvasHeight, 36, transforms[0]);
		drawRegion(18, 43, 22, canvasHeight, 36, transforms[0]);
		drawRegion(18, 42, 37, canvasHeight, 36, transforms[0]);
		drawRegion(15, 14, screenWidth, canvasHeight, 40,
				transforms[0]);

		// Dialogue is drawn before the HUD bars, so the bars sit on top where they overlap.
		drawDialogue(script);
		drawHudBars();

		/*
		 * 绘制地图物品的提示指向
		 */
		int talkTarget = gameState.player.talkTarget;
		// talkTarget is -1 when nothing is targeted. Otherwise it indexes gameState.enemies, here,
		// and not an actors array.
		if (talkTarget != -1) {
			drawTalkMarker(gameState.enemies[talkTarget].x + offsetX,
					gameState.enemies[talkTarget].y + offsetY,
					gameState.enemies[talkTarget].kind);
		}
		// The guide finger at guideX and guideY is drawn whenever talkTarget is not 0, which
		// includes -1.
		if (talkTarget != 0) {// 手指随着一上一下摆动
			byte[] step = { 0, 5 };
			int index = 0;
			// Within each 6-tick cycle the first 3 ticks use step 0 and the last 3 use step 5, so
			// the finger bobs 5 px.
			if (counters[7] % 6 > 2) {
				index = 1;
			}
			// With a task taken, frame 31 appears only once it is done. Otherwise frame 30
			// appears.
			if (gameState.taskTaken && gameState.taskDone) {
				drawRegion(16, 31, gameState.guideX + offsetX, gameState.guideY
						+ offsetY - 60 + step[index], Graphics.BOTTOM | Graphics.HCENTER,
						transforms[0]);
			} else {
				if (!gameState.taskTaken) {
					drawRegion(16, 30, gameState.guideX + offsetX,
							gameState.guideY + offsetY - 60 + step[index],
							Graphics.BOTTOM | Graphics.HCENTER, transforms[0]);
				}
			}
		}
		// The refill dialog is built as a top row, a middle row and a bottom row of pieces. Each
		// row is two halves mirrored around centerX, 10 px apart.
		if (gameState.refillOffer) {
			graphics.setColor(0x47543b);


			int rowY = 90;
			drawRegion(15, 2, centerX, rowY, 40, transforms[0]);
			drawRegion(15, 2, centerX, rowY, 36, transforms[2]);
			rowY += 10;
			drawRegion(15, 3, centerX, rowY, 40, transforms[0]);
			drawRegion(15, 3, centerX, rowY, 36, transforms[2]);
			drawRegion(15, 3, centerX, rowY, 24, transforms[0]);
			drawRegion(15, 3, centerX, rowY, 20, transforms[2]);
			rowY += 10;
			// Transforms 1 and 3 flip the top edge piece vertically, so it can serve as the bottom
			// edge.
			drawRegion(15, 2, centerX, rowY, 24, transforms[1]);
			drawRegion(15, 2, centerX, rowY, 20, transforms[3]);

			graphics.drawString("500金可补满生命和法力", centerX, 100, Graphics.BOTTOM
					| Graphics.HCENTER);
			graphics.drawString("是否购买", centerX, 116, Graphics.BOTTOM
					| Graphics.HCENTER);
			// The yes and no soft key pieces are raised to y 130, under the dialog.
			drawRegion(15, 13, 0, 130, 36, transforms[0]);
			drawRegion(15, 14, screenWidth, 130, 40, transforms[0]);
		}

		// For task objectives 9 and 7 a bobbing pointer sits at the fixed point 207, 288, and the
		// right soft key label shows only in the second half of each 6-tick cycle. For any other
		// task, or with no task, the label is steady.
		if (gameState.taskTaken
				&& (gameState.task.objective[0] == 9 || gameState.task.objective[0] == 7)) {
			byte[] step = { 0, 5 };// 一上一下摆动
			int index = 0;
			if (counters[7] % 6 > 2) {
				index = 1;
				drawRegion(18, 3, screenWidth - 22, canvasHeight, 40,
						transforms[0]);
			}
			drawRegion(15, 35, 207, 288 + step[index],
					Graphics.BOTTOM | Graphics.HCENTER, transforms[0]);
		} else {
			drawRegion(18, 3, screenWidth - 22, canvasHeight, 40,
					transforms[0]);
		}
	}

	/**
	 * 绘制帮助提示文字
	 */
	public final void drawNotice(int noticeIndex, int tick, int duration) {
		// A negative index draws nothing. The end ticks 2 and duration-3 are skipped as well.
		if (noticeIndex < 0) {
			return;
		}
		// Example with duration 10: ticks 3 to 6 draw the band and text, ticks 2 and 7 return
		// early, and ticks 0, 1, 8 and 9 draw only a 2 px white line.
		if (tick >= 2 && tick <= duration - 3) {
			if (tick == 2 || tick == duration - 3) {
				return;
			}
			// The text is drawn twice, first in a darker shade offset 1 px right, then in white
			// offset 1 px down, which gives a shadow.
			graphics.setColor(0xb1295b);
			graphics.fillRect(0, centerY - 25, canvasHeight, 30);
			graphics.setColor(0x9c2450);
			graphics.drawString(GameData.helpTexts[noticeIndex], centerX + 1, centerY,
					Graphics.BOTTOM | Graphics.HCENTER);
			graphics.setColor(0xffffff);
			graphics.drawString(GameData.helpTexts[noticeIndex], centerX, centerY + 1,
					Graphics.BOTTOM | Graphics.HCENTER);
		} else {
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, centerY - 25, screenWidth, 2);
		}
	}

	/**
	 * 在目标上方绘制上下摆动的提示标记
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param targetKind
	 *            目标类型，决定标记高度
	 */
	private void drawTalkMarker(int x, int y, int targetKind) {
		byte[] step = { 0, 5 };
		int index = 0;
		// This marker bobs with 2 frames per phase, faster than the 3-frame guide finger in drawShop.
		if (counters[7] % 4 > 1) {
			index = 1;
		}
		// targetKind indexes headHeights, which has 22 entries and sets how far above the target the
		// marker sits.
		drawRegion(15, 35, x, y - headHeights[targetKind] + step[index],
				Graphics.BOTTOM | Graphics.HCENTER, transforms[0]);
		// A second piece is stacked 15 px above the first and bobs with it.
		drawRegion(15, 20, x, y - headHeights[targetKind] + step[index] - 15,
				Graphics.BOTTOM | Graphics.HCENTER, transforms[0]);
	}

	/**
	 * 绘制地图页面、状态栏与特效
	 * @param offsetX
	 *            x偏移
	 * @param offsetY
	 *            y偏移
	 */
	public final void drawGameFrame(int offsetX, int offsetY, int[][] aa, int room,
			MapLoader script, Vector effects, int shake, PlayerActor[] actors) {
		// The main play screen is drawn in layers: the scene, floating gain text, the HUD, the
		// targeted enemy's bar, the stage objectives, the effects, the talk marker, dialogue and
		// the victory figure. Later layers cover earlier ones.
		clearScreen();

		int x = 0, y = 0;
		if (shake >= 1 && shake <= 13) {
			x = shakeX[shake - 1];
			y = shakeY[shake - 1];
		}

		/*
		 * 绘制地图(地图和背景层)
		 */
		drawScene(offsetX + x, offsetY + y, room);

		StringBuffer buf;
		// The floating gain text shows only while floatShown is exactly 1.
		if (gameState.floatShown == 1) {
			/** 状态字符 */
			String floatLabels[] = { "金钱+", "生命+", "法力+", "经验+" };
			int floatTextX = offsetX + gameState.floatX;
			// The text rises 3 px per step of floatRise. For example, floatRise 4 lifts it 12 px
			// above floatY.
			int floatTextY = offsetY + gameState.floatY - gameState.floatRise * 3;
			graphics.setColor(0x92c2);
			// Life (1) and mana (2) gains are shown with a percent sign. floatKind must be 0 to
			// 3 to index the label array.
			if (gameState.floatKind == 2 | gameState.floatKind == 1) {
				buf = new StringBuffer().append(floatLabels[gameState.floatKind])
						.append(gameState.floatValue).append("%");
				drawOutlinedText(buf.toString(), floatTextX, floatTextY, Graphics.BOTTOM
						| Graphics.HCENTER);
			} else {
				buf = new StringBuffer().append(floatLabels[gameState.floatKind])
						.append(gameState.floatValue);
				drawOutlinedText(buf.toString(), floatTextX, floatTextY, Graphics.BOTTOM
						| Graphics.HCENTER);
			}
		}
		// Bottom soft key pieces, the same as on the shop screen.
		drawRegion(15, 13, 0, canvasHeight, 36, transforms[0]);
		drawRegion(15, 14, screenWidth, canvasHeight, 40,
				transforms[0]);
		drawHudBars();

		// counters[6] holds the index into actors of the enemy whose bar is shown. Any negative
		// value hides the bar.
		if (counters[6] >= 0) {
			final PlayerActor enemy = actors[counters[6]];
			// The bar is 78 pixels wide. For example, 30 of 120 life gives 19 pixels. Negative
			// counts are drawn as an empty bar.
			int fill = enemy.life * 78 / enemy.maxLife;
			if (fill < 0) {
				fill = 0;
			}
			// The bar fills from the right: gap pixels of background stay on the left. With fill
			// 19, gap is 59 and the red part starts at x 127.
			int gap = 78 - fill;
			drawRegion(20, 44, 95, 317, 40, transforms[0]);
			drawRegion(20, 44, 95, 317, 36, transforms[2]);

			/*
			 * 体力值的更新
			 */
			graphics.setColor(0x233440);
			// Dark background first, then the red fill, then a darker 2 px stripe along its bottom
			// edge.
			graphics.fillRect(68, 303, 78, 7);
			graphics.setColor(0xf9105b);
			graphics.fillRect(68 + gap, 303, fill, 7);
			graphics.setColor(0x9e0039);
			graphics.fillRect(68 + gap, 308, fill, 2);
			drawRegion(20, 50, 110, 317 - 6, 40, transforms[0]);
			drawRegion(20, 50, 110, 317 - 6, 36, transforms[0]);
			drawRegion(20, 50, 70, 317 - 6, 36, transforms[0]);
			drawRegion(20, 52, 67, 317 - 6, 36, transforms[2]);
			drawRegion(20, 51, 148, 317 - 6, 40, transforms[2]);
			drawRegion(15, 27, screenWidth - 0, 285, 24, transforms[0]);
			drawRegion(15, 30, screenWidth - 17, 285, 24, transforms[0]);
			drawRegion(15, 30, screenWidth - 33, 285, 24, transforms[0]);
			drawRegion(15, 30, screenWidth - 49, 285, 24, transforms[0]);
			drawRegion(15, 5, screenWidth - 65, 285, 24, transforms[0]);

			// actorStats[kind][2] picks an element icon from 31 to 33. In the second half of each
			// 6-tick cycle 3 is added, giving 34 to 36, so the icon alternates. A negative value
			// shows no icon.
			final byte[] iconFrames = { 31, 32, 33 };
			int index = 0;
			if (counters[7] % 6 > 2) {
				index = 1;
			}
			if (GameData.actorStats[enemy.kind][2] >= 0) {
				if (index == 0) {
					drawIconSprite(
							iconFrames[GameData.actorStats[enemy.kind][2]],
							50 + 4, 304,
							Graphics.HCENTER | Graphics.VCENTER, transforms[0]);
				} else {
					drawIconSprite(
							iconFrames[GameData.actorStats[enemy.kind][2]] + 3,
							50 + 4, 304,
							Graphics.HCENTER | Graphics.VCENTER, transforms[0]);
				}
			}

			graphics.setColor(0x47543b);

			// The enemy's name is centred at x 200, in the HUD colour set just above.
			graphics.drawString(
					GameData.actorNames[enemy.kind], 130 + 70,
					312, Graphics.BOTTOM | Graphics.HCENTER);

			// At zero or less life the sprite slides in 10 pixels every other frame until it
			// reaches 50. It snaps back to 0 when life returns.
			if (enemy.life <= 0) {
				if (slideOffset < 50) {
					if (counters[7] % 2 == 0) {
						slideOffset += 10;
					}
				}
				drawRegion(17, 17, screenWidth - slideOffset, canvasHeight,
						Graphics.BOTTOM | Graphics.HCENTER, transforms[0]);
			} else {
				slideOffset = 0;
			}
		}

		// Objectives are drawn after the bars and before the effects, using the same camera
		// offsets as the scene.
		drawStageStatus(script, offsetX, offsetY, actors);

		// Effects are placed with gameState.sceneX and sceneY, not the offsets passed in.
		for (int i = 0; i < effects.size(); i++) {
			final Effect effect = ((Effect) effects.elementAt(i));
			int effectX = effect.x + gameState.sceneX;
			// The effect is lifted by its kind's head height and rises by twice its yOffset.
			int effectY = effect.y - headHeights[effect.kind] + gameState.sceneY
					+ (effect.yOffset << 1);
			// A damage of 0 or less draws the three-piece sprite. A positive damage is drawn as
			// a number.
			if (effect.damage <= 0) {
				// The three pieces sit side by side: the left one is right-anchored 7 px left of
				// centre and the right one is left-anchored 7 px right of it.
				drawRegion(20, 40, effectX - 7, effectY, Graphics.BOTTOM | Graphics.RIGHT,
						transforms[0]);
				drawRegion(20, 42, effectX, effectY, Graphics.BOTTOM | Graphics.HCENTER,
						transforms[0]);
				drawRegion(20, 41, effectX + 7, effectY, Graphics.BOTTOM | Graphics.LEFT,
						transforms[0]);
			} else {
				// digitStyle picks one of the five digit sets of drawNumber, so it must be 0 to 4.
				drawNumber(effect.damage, effectX, effectY, Graphics.BOTTOM
						| Graphics.LEFT, effect.digitStyle);
			}
		}

		/*
		 * 绘制地图物品的提示指向
		 */
		int talkTarget = gameState.player.talkTarget;
		// Here talkTarget indexes the actors parameter, unlike drawShop, which uses
		// gameState.enemies.
		if (talkTarget != -1) {
			drawTalkMarker(actors[talkTarget].x + offsetX,
					actors[talkTarget].y + offsetY, actors[talkTarget].kind);
		}

		// Dialogue is drawn near the end, so it covers the effects and markers.
		drawDialogue(script);

		// While victoryShown is set, the figure actor is drawn last, above everything else.
		if (gameState.victoryShown) {
			drawSprite(gameState.figureActor.frameParams(0, 0));
		}
	}

	/**
	 * 绘制带描边的文字
	 * 
	 * @param text
	 *            文字
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param anchor
	 *            锚点
	 */
	private void drawOutlinedText(String text, int x, int y, int anchor) {
		// Four 1 px offsets in a dark colour form an outline, then the text is drawn on top in a
		// light colour. The light colour stays set after the call.
		graphics.setColor(0x3f0302);
		graphics.drawString(text, x - 1, y, anchor);
		graphics.drawString(text, x, y - 1, anchor);
		graphics.drawString(text, x + 1, y, anchor);
		graphics.drawString(text, x, y + 1, anchor);
		graphics.setColor(0xd3ffff);
		graphics.drawString(text, x, y, anchor);
	}

    private void drawStageStatus(MapLoader mapLoader, int offsetX, int offsetY, PlayerActor[] actors) {
      // Nothing is drawn unless a task is taken and gameState.areaId matches this task's header[0].
      if (gameState.taskTaken && gameState.areaId == mapLoader.header[0]) {
         graphics.setColor(0xFFFFFF);
         // The countdown banner needs the task done, returnSeconds at 0 or more, and
         // returnCounting equal to -1.
         if (gameState.taskDone && gameState.returnSeconds >= 0 && gameState.returnCounting == -1) {
            graphics.setColor(0xB1295B);
            graphics.fillRect(0, centerY - 50, canvasHeight, 30);
            graphics.setColor(0xFFFFFF);
            // Anchor 33 is Graphics.BOTTOM | Graphics.HCENTER, so the text is centred on centerX
            // with its baseline area ending at centerY - 25.
            graphics.drawString("返回剩余时间:" + gameState.returnSeconds + "秒", centerX, centerY - 25, 33);
         }

         // Markers bob 5 px, and the phase changes every 2 ticks.
         int blink = 0;
         int[] bobOffsets = new int[] {0, 5};
         if (counters[7] % 4 > 1) {
            blink = 1;
         }

         // objective[0] picks the objective layout. Text rows sit at y 110, 130 and 150, so the
         // optional last line moves down a row when two counters are shown.
         switch(mapLoader.objective[0]) {
            // Objective type 0 is a kill count: objective[1] is the kind, objective[2] the target
            // and progress[0] the count so far.
            case 0:
               // A kind of -1 in objective[1] counts every enemy, and marks all live, active
               // ones except those in state 1.
               if (mapLoader.objective[1] == -1) {
                  drawOutlinedText("还需击杀:" + mapLoader.progress[0] + "/" + mapLoader.objective[2], 0, 110, 36);
               } else {
                  drawOutlinedText(GameData.actorNames[mapLoader.objective[1]] + ":" + mapLoader.progress[0] + "/" + mapLoader.objective[2], 0, 110, 36);
               }

               // actors may be null. Then no markers are drawn but the text still is.
               if (actors != null) {
                  for(int j = 0; j < actors.length; ++j) {
                     if (mapLoader.objective[1] == actors[j].kind && actors[j].alive && actors[j].active) {
                        drawRegion(15, 35, actors[j].x + offsetX, actors[j].y + offsetY - this.headHeights[actors[j].kind] + bobOffsets[blink], 33, transforms[0]);
                     } else if (mapLoader.objective[1] == -1 && actors[j].state != 1 && actors[j].alive && actors[j].active) {
                        drawRegion(15, 35, actors[j].x + offsetX, actors[j].y + offsetY - this.headHeights[actors[j].kind] + bobOffsets[blink], 33, transforms[0]);
                     }
                  }
               }

               // The extra counter line is drawn only while gameState.taskDog is 0, so it always
               // reads 0 over 1.
               if (gameState.taskDog == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + gameState.taskDog + "/1", 0, 130, 36);
               }
               break;
            // Objective type 1 tracks two kinds: objective[1] with target objective[2], and
            // objective[3] with target objective[4]. A kind is marked only while its target is
            // above 0.
            case 1:
               if (actors != null) {
                  for(int j = 0; j < actors.length; ++j) {
                     if (actors[j].alive && actors[j].active) {
                        if (mapLoader.objective[1] == actors[j].kind && mapLoader.objective[2] > 0) {
                           drawRegion(15, 35, actors[j].x + offsetX, actors[j].y + offsetY - this.headHeights[actors[j].kind] + bobOffsets[blink], 33, transforms[0]);
                        } else if (mapLoader.objective[3] == actors[j].kind && mapLoader.objective[4] > 0) {
                           drawRegion(15, 35, actors[j].x + offsetX, actors[j].y + offsetY - this.headHeights[actors[j].kind] + bobOffsets[blink], 33, transforms[0]);
                        }
                     }
                  }
               }

               drawOutlinedText(GameData.actorNames[mapLoader.objective[1]] + ":" + mapLoader.progress[0] + "/" + mapLoader.objective[2], 0, 110, 36);
               drawOutlinedText(GameData.actorNames[mapLoader.objective[3]] + ":" + mapLoader.progress[1] + "/" + mapLoader.objective[4], 0, 130, 36);
               if (gameState.taskDog == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + gameState.taskDog + "/1", 0, 150, 36);
               }
               break;
            // Objective type 2 shows only the time value in objective[1] and draws no markers.
            case 2:
               drawOutlinedText("需坚持时间:" + mapLoader.objective[1], 0, 110, 36);
               break;
            // Objective type 3 names the area from header[0] and shows the time in objective[2].
            case 3:
               drawOutlinedText("到达:" + GameData.areaNames[mapLoader.header[0]] + "深处", 0, 110, 36);
               drawOutlinedText("剩余时间:" + mapLoader.objective[2], 0, 130, 36);
               if (gameState.taskDog == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + gameState.taskDog + "/1", 0, 150, 36);
               }
               break;
            case 5:
               break;
            case 6:
               String[] bossNames = new String[] {
                     "\u54ea\u5412:", "雷震子:", "青蛙首领:", "土行孙:", "\u59b2\u5df1:", "姜子牙:"
               };
               // objective[1] indexes bossNames, so it must be 0 to 5 in this mode.
               drawOutlinedText("击杀" + bossNames[mapLoader.objective[1]] + mapLoader.progress[0] + "/1", 0, 110, 36);
               // In stage 9 only actors[0] gets a marker.
               if (gameState.takenTask == 9 && actors[0].alive && actors[0].active) {
                  drawRegion(15, 35, actors[0].x + offsetX, actors[0].y + offsetY - this.headHeights[actors[0].kind] + bobOffsets[blink], 33, transforms[0]);
               }
               if (gameState.taskDog == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + gameState.taskDog + "/1", 0, 130, 36);
               }
               break;
            // Objective type 10 counts items: objective[1] indexes itemNames, and progress[0] is
            // compared with objective[2].
            case 10:
               if (actors != null) {
                  for(int j = 0; j < actors.length; ++j) {
                     // In modes 10 to 12 the target id is compared with kind + 7, and a marker
                     // shows only while progress is still below its target.
                     if (actors[j].kind + 7 == mapLoader.objective[1] && mapLoader.progress[0] < mapLoader.objective[2] && actors[j].alive && actors[j].active) {
                        drawRegion(15, 35, actors[j].x + offsetX, actors[j].y + offsetY - this.headHeights[actors[j].kind] + bobOffsets[blink], 33, transforms[0]);
                     }
                  }
               }

               drawOutlinedText(GameData.itemNames[mapLoader.objective[1]] + ":" + mapLoader.progress[0] + "/" + mapLoader.objective[2], 0, 110, 36);
               if (gameState.taskDog == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + gameState.taskDog + "/1", 0, 130, 36);
               }
               break;
            // Objective type 11 mixes a kill count, objective[1] and [2], with an item count,
            // objective[3] and [4], shown on two lines.
            case 11:
               if (actors != null) {
                  for(int j = 0; j < actors.length; ++j) {
                     if (mapLoader.objective[1] == actors[j].kind && actors[j].alive && actors[j].active) {
                        drawRegion(15, 35, actors[j].x + offsetX, actors[j].y + offsetY - this.headHeights[actors[j].kind] + bobOffsets[blink], 33, transforms[0]);
                     } else if (actors[j].kind + 7 == mapLoader.objective[3] && mapLoader.progress[1] < mapLoader.objective[4] && actors[j].alive && actors[j].active) {
                        drawRegion(15, 35, actors[j].x + offsetX, actors[j].y + offsetY - this.headHeights[actors[j].kind] + bobOffsets[blink], 33, transforms[0]);
                     }
                  }
               }

               drawOutlinedText(GameData.actorNames[mapLoader.objective[1]] + ":" + mapLoader.progress[0] + "/" + mapLoader.objective[2], 0, 110, 36);
               drawOutlinedText(GameData.itemNames[mapLoader.objective[3]] + ":" + mapLoader.progress[1] + "/" + mapLoader.objective[4], 0, 130, 36);
               if (gameState.taskDog == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + gameState.taskDog + "/1", 0, 150, 36);
               }
               break;
            // Objective type 12 shows two item counts, objective[1] and [2] and objective[3] and
            // [4], and marks carriers of either item until its count is reached.
            case 12:
               if (actors != null) {
                  for(int j = 0; j < actors.length; ++j) {
                     if (actors[j].kind + 7 == mapLoader.objective[3] && mapLoader.progress[1] < mapLoader.objective[4] && actors[j].alive && actors[j].active) {
                        drawRegion(15, 35, actors[j].x + offsetX, actors[j].y + offsetY - this.headHeights[gameState.enemies[j].kind] + bobOffsets[blink], 33, transforms[0]);
                     } else if (actors[j].kind + 7 == mapLoader.objective[1] && mapLoader.progress[0] < mapLoader.objective[2] && actors[j].alive && actors[j].active) {
                        drawRegion(15, 35, actors[j].x + offsetX, actors[j].y + offsetY - this.headHeights[actors[j].kind] + bobOffsets[blink], 33, transforms[0]);
                     }
                  }
               }

               drawOutlinedText(GameData.itemNames[mapLoader.objective[1]] + ":" + mapLoader.progress[0] + "/" + mapLoader.objective[2], 0, 110, 36);
               drawOutlinedText(GameData.itemNames[mapLoader.objective[3]] + ":" + mapLoader.progress[1] + "/" + mapLoader.objective[4], 0, 130, 36);
               if (gameState.taskDog == 0) {
                  drawOutlinedText("\u5578\u5929\u72ac:" + gameState.taskDog + "/1", 0, 150, 36);
               }
               break;
            default:
               break;
         }
      }
   }

private void drawHudBars() {
      // The HUD frame pieces come first. The level, stats[0], is drawn with digit style 4 at 65,
      // 63.
      drawRegion(20, 43, 0, 0, 20, transforms[0]);
      drawRegion(20, 47, 68, 47, 36, transforms[0]);
      drawRegion(20, 44, 94, 46, 24, transforms[0]);
      drawRegion(20, 44, 94, 46, 20, transforms[2]);
      drawRegion(20, 45, 40, 63, 36, transforms[0]);
      drawNumber(gameState.stats[0], 65, 63, 36, 4);
      // Bar widths scale a value by its maximum using integer division, which truncates. For
      // example life 50 of maxLife 100 gives 50 * 61 / 100 = 30 of 61 pixels. A zero
      // maxLife, maxMana or maxExp throws ArithmeticException.
      int topBarWidth = gameState.player.life * 61 / gameState.player.maxLife;
      int midBarWidth = gameState.player.mana * 42 / gameState.player.maxMana;
      int bottomBarWidth = gameState.stats[1] * 60 / gameState.player.maxExp;
      // Each bar starts as a dark background of full width, so the part the value does not fill
      // stays dark.
      graphics.setColor(0x233440);
      graphics.fillRect(70, 20, 61, 7);
      // The top bar flashes only when resting is set and stats[13] is above 1. The middle bar
      // flashes at stats[13] above 0.
      if (gameState.player.resting && gameState.stats[13] > 1) {
         int blink = 0;
         if (counters[7] % 4 > 1) {
            blink = 1;
         }

         // The two phases swap between two shades of the fill, giving a pulse while resting.
         if (blink == 0) {
            graphics.setColor(0xF9105B);
            graphics.fillRect(70, 20, topBarWidth, 7);
            graphics.setColor(0x9E0039);
            graphics.fillRect(70, 25, topBarWidth, 2);
         } else {
            graphics.setColor(0xFC6898);
            graphics.fillRect(70, 20, topBarWidth, 7);
            graphics.setColor(0x9E0039);
            graphics.fillRect(70, 25, topBarWidth, 2);
         }
      } else {
         graphics.setColor(0xF9105B);
         graphics.fillRect(70, 20, topBarWidth, 7);
         graphics.setColor(0x9E0039);
         graphics.fillRect(70, 25, topBarWidth, 2);
      }

      // Frame pieces around the middle bar, drawn after the top bar so they overlap its ends.
      drawRegion(20, 51, 69, 28, 36, transforms[0]);
      drawRegion(20, 52, 132, 28, 40, transforms[0]);
      drawRegion(20, 50, 101, 28, 40, transforms[0]);
      drawRegion(20, 50, 101, 28, 36, transforms[0]);
      graphics.setColor(0x233440);
      graphics.fillRect(70, 30, 42, 7);
      if (gameState.player.resting && gameState.stats[13] > 0) {
         int blink = 0;
         if (counters[7] % 4 > 1) {
            blink = 1;
         }

         if (blink == 0) {
            graphics.setColor(0x6DCFF6);
            graphics.fillRect(70, 30, midBarWidth, 7);
            graphics.setColor(0x2F6BB5);
            graphics.fillRect(70, 35, midBarWidth, 2);
         } else {
            graphics.setColor(0x8BFBFF);
            graphics.fillRect(70, 30, midBarWidth, 7);
            graphics.setColor(0x3A83DE);
            graphics.fillRect(70, 35, midBarWidth, 2);
         }
      } else {
         graphics.setColor(0x6DCFF6);
         graphics.fillRect(70, 30, midBarWidth, 7);
         graphics.setColor(0x2F6BB5);
         graphics.fillRect(70, 35, midBarWidth, 2);
      }

      drawRegion(20, 51, 69, 38, 36, transforms[0]);
      drawRegion(20, 52, 113, 38, 40, transforms[0]);
      drawRegion(20, 50, 90, 38, 33, transforms[0]);
      // readyIcons holds the two frames of the ready icon. blink alternates them every 2 ticks.
      int blink = 0;
      int[] readyIcons = new int[] {48, 49};
      if (counters[7] % 4 > 1) {
         blink = 1;
      }

      // stats[4] holds the equipped item id, and a negative value means nothing is equipped. The
      // ready icon and the attribute slots below depend on it.
      if (gameState.stats[4] >= 0) {
         // The ready icon alternates between icons 48 and 49 only once mana reaches
         // gameState.manaCost. Below that it stays on icon 48.
         if (gameState.player.mana >= gameState.manaCost) {
            drawRegion(20, readyIcons[blink], 131, 43, 3, transforms[0]);
         } else {
            drawRegion(20, readyIcons[0], 131, 43, 3, transforms[0]);
         }
      }

      // The bottom bar is 60 px wide at 86, 54. For example, stats[1] 30 of maxExp 90 gives 20 px.
      graphics.setColor(0x233440);
      graphics.fillRect(86, 54, 60, 7);
      graphics.setColor(0xFFF20E);
      graphics.fillRect(86, 54, bottomBarWidth, 7);
      graphics.setColor(0xFF9C03);
      graphics.fillRect(86, 59, bottomBarWidth, 2);
      drawRegion(20, 51, 85, 62, 36, transforms[0]);
      drawRegion(20, 52, 147, 62, 40, transforms[0]);
      drawRegion(20, 50, 114, 62, 40, transforms[0]);
      drawRegion(20, 50, 114, 62, 36, transforms[0]);
      int itemIndex = gameState.stats[4];
      if (itemIndex < 0) {
         return;
      } else {
         // The three rows hold the slot x positions 171, 195 and 219. The row is chosen by the
         // attribute value in magics column 1, so that value must be 0 to 2 when it is below 3.
         short[][] iconSlots = new short[][] {{31, 171, 28, 34}, {32, 195, 28, 35}, {33, 219, 28, 36}};
         // treasureAttribute is the index of the attribute slot shown as selected.
         int selected = gameState.treasureAttribute;

         // itemTable[itemIndex][6] holds the slot count and the slot ids start at column 7.
         // magics[id][1] selects a row of iconSlots. Columns 1 and 2 are the x and y, column 0
         // is the icon for the selected slot and column 3 the icon for the others.
         for(int slot = 0; slot < GameData.itemTable[itemIndex][6]; ++slot) {
            // An attribute value of 3 or more draws icon 37 in the middle slot and stops the loop,
            // so no other slots appear.
            if (GameData.magics[GameData.itemTable[itemIndex][slot + 7]][1] >= 3) {
               drawIconSprite(37, iconSlots[1][1], iconSlots[1][2], 3, transforms[0]);
               break;
            }

            if (slot == selected) {
               drawIconSprite(iconSlots[GameData.magics[GameData.itemTable[itemIndex][slot + 7]][1]][0], iconSlots[GameData.magics[GameData.itemTable[itemIndex][slot + 7]][1]][1], iconSlots[GameData.magics[GameData.itemTable[itemIndex][slot + 7]][1]][2], 3, transforms[0]);
               // The underline mark under the selected slot appears only when the item has more
               // than one attribute to switch between.
               if (GameData.itemTable[itemIndex][6] > 1) {
                  drawRegion(20, 46, iconSlots[GameData.magics[GameData.itemTable[itemIndex][slot + 7]][1]][1], 54, 33, transforms[0]);
               }
            } else {
               drawIconSprite(iconSlots[GameData.magics[GameData.itemTable[itemIndex][slot + 7]][1]][3], iconSlots[GameData.magics[GameData.itemTable[itemIndex][slot + 7]][1]][1], iconSlots[GameData.magics[GameData.itemTable[itemIndex][slot + 7]][1]][2], 3, transforms[0]);
            }
         }

      }
   }

private void drawDialogue(MapLoader mapLoader) {
      if (gameState.talking) {
         int talkEntry = gameState.talkEntry;
         int talkLine = gameState.talkLine;
         int talkSection = gameState.talkSection;
         graphics.setColor(0x47543B);
         // counters[5] chooses the text source: 0 is a fixed line, 1 the task's opening talk, 2
         // GameData.talkScripts, and 3 the task's closing talk. Every indexed case draws nothing once
         // its index reaches the end of its array.
         if (counters[5] == 0) {
            // Counter value 0 shows a single fixed line that uses #1 and #0 colour markers, with
            // speaker 3 drawn on side 1.
            drawTalkPanel(3, new String[][] {{"我让你#1做的事情完成#0了吗"}}[0], 1, 0);
         } else if (counters[5] == 1) {
            if (talkSection < mapLoader.openingTalk[talkLine].length) {
               // In case 1, talkLine picks the speech entry and talkSection the first text line of
               // the page. openingSpeakers holds the speaker in column 0 and the side in column 2.
               drawTalkPanel(mapLoader.openingSpeakers[talkLine][0], mapLoader.openingTalk[talkLine], mapLoader.openingSpeakers[talkLine][2], talkSection);
            }
         } else if (counters[5] == 2) {
            if (talkEntry < GameData.talkScripts[talkSection].length) {
               // In case 2 the roles swap: talkSection picks the script, talkEntry its entry, and
               // talkLine the first text line. Column 3 of the entry indexes GameData.talkLines.
               drawTalkPanel(GameData.talkScripts[talkSection][talkEntry][0], GameData.talkLines[GameData.talkScripts[talkSection][talkEntry][3]], GameData.talkScripts[talkSection][talkEntry][2], talkLine);
            }
         } else if (counters[5] == 3 && talkSection < mapLoader.closingTalk[talkLine].length) {
            drawTalkPanel(mapLoader.closingSpeakers[talkLine][0], mapLoader.closingTalk[talkLine], mapLoader.closingSpeakers[talkLine][2], talkSection);
         }
      }

   }

private void drawTalkPanel(int speaker, String[] lines, int side, int offset) {
    // The panel is built in three columns: a centre piece with anchor 17, TOP|HCENTER, a mirrored
    // right edge and a left edge. It spans from y 245 to the bottom row at 303.
    drawRegion(15, 2, centerX, 245, 17, transforms[0]);
    drawRegion(15, 2, screenWidth, 245, 24, transforms[2]);
    drawRegion(15, 2, 0, 245, 20, transforms[0]);

    for (int i = 0; i < 3; i++) {
        // Three middle rows, 16 px apart, starting at y 255.
        drawRegion(15, 3, centerX, 255 + (i << 4), 17, transforms[0]);
        drawRegion(15, 3, screenWidth, 255 + (i << 4), 24, transforms[2]);
        drawRegion(15, 3, 0, 255 + (i << 4), 20, transforms[0]);
    }

    // Transforms 3 and 1 flip the top pieces vertically to close the panel at the bottom.
    drawRegion(15, 2, centerX, 303, 17, transforms[3]);
    drawRegion(15, 2, screenWidth, 303, 24, transforms[3]);
    drawRegion(15, 2, 0, 303, 20, transforms[1]);

    // --- Draw text ---
    drawTextLines(lines, 7, 258, offset, 2, 0x47543B);

    // --- Draw label panel ---
    drawRegion(15, 5, centerX - 24, 225, 24, transforms[0]);
    drawRegion(15, 30, centerX - 8, 225, 24, transforms[0]);
    drawRegion(15, 30, centerX, 225, 17, transforms[0]);
    drawRegion(15, 30, centerX + 8, 225, 20, transforms[0]);
    drawRegion(15, 27, centerX + 24, 225, 20, transforms[0]);

    graphics.setColor(0x47543B);
    graphics.drawString(GameData.actorNames[speaker], centerX, 250, 33);

    // The swaying marker in the bottom right of the panel.
    drawMarker(229, 309);

    // --- Draw portraits ---
    if (side == 0) {
        drawRegion(17, speaker, 0, 250, 36, transforms[0]);
        return;
    }
    if (side == 1) {
        // Ids 15 to 19 draw a right-side portrait made of three parts instead of a single region
        // picked by speaker.
        if (speaker >= 15 && speaker <= 19) {
            drawRegion(17, 23, screenWidth - 43, 242, 36, transforms[2]);
            drawRegion(17, 1, screenWidth, 250, 40, transforms[2]);
            drawRegion(17, 22, screenWidth + 3, 243, 40, transforms[2]);
        } else {
            drawRegion(17, speaker, screenWidth, 250, 40, transforms[0]);
        }
    }
}

private void drawTextLines(String[] textLines, int startX, int startY, int offset, int maxLines, int baseColor) {
    int[] colorMap = new int[] {0x47543B, 0xFF0000}; // colours selected by "#n" markers in the text
    int currentColor = baseColor;
    graphics.setColor(currentColor);

    // Each of the maxLines rows keeps its own y even when its line is skipped, so a negative
    // offset leaves blank rows at the top.
    for (int i = 0; i < maxLines; i++) {
        int line = offset + i;
        if (line <= -1 || line >= textLines.length) {
            continue;
        }

        String text = textLines[line];
        int charPos = 0;

        for (int j = 0; j < text.length(); j++) {
            char c = text.charAt(j);
            // A '#' is followed by one digit, which picks colorMap entry 0 or 1. Neither character
            // is drawn or takes a cell, and the chosen colour carries over to later lines.
            if (c == '#') {
                j++;
                // Any digit other than 0 or 1 would fall outside colorMap, and a '#' at the end of
                // a line has no digit to read.
                int logicalColor = Integer.parseInt(text.charAt(j) + "");
                currentColor = colorMap[logicalColor];
                continue;
            }

            graphics.setColor(currentColor);
            // Fixed-pitch layout: x grows by GameData.charWidth per drawn character and y by
            // GameData.lineHeight per row; markers do not move x. Anchor 20 is Graphics.TOP |
            // Graphics.LEFT.
            int charX = startX + charPos * GameData.charWidth;
            int charY = startY + i * GameData.lineHeight;
            graphics.drawChar(c, charX, charY, 20);
            charPos++;
        }
    }
}

    /*
     * Draws the game scene. images is indexed by
     * sheet number: sheets from loadSheet hold one image, and sheet 21 holds the background tile set.
     */
    private void drawScene(int offsetX, int offsetY, int room) {
        // The screen is cleared to black first, so while firing is set everything outside the
        // sprites stays black.
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, this.screenWidth, this.canvasHeight);
        // When firing is set, the background layers, the front layer and the exit arrows are all
        // skipped, and only the sprites and the indicator are drawn.
        if (!this.gameState.firing) {
            this.graphics.setColor(6990317);
            // A flat colour behind the tiles.
            this.graphics.fillRect(0, 0, this.screenWidth, this.canvasHeight);

            // Layer 0 is the back layer. Each tile row is x, y and an index into the tile images
            // in images[21], with offsets added to the positions.
            for (int tile = 0; tile < GameData.roomLayers[room][0].length; ++tile) {
                this.drawLeft = GameData.roomLayers[room][0][tile][0] + offsetX;
                this.drawRight = this.drawLeft + this.images[21][GameData.roomLayers[room][0][tile][2]].getWidth();
                // Only the horizontal span is tested: a tile is drawn when any part of it overlaps
                // 0 to screenWidth. For example, with screenWidth 240, a tile at x -50 that is 40
                // wide ends at -10 and is skipped.
                if (this.drawRight >= 0 && this.drawLeft <= this.screenWidth) {
                    this.graphics.drawImage(this.images[21][GameData.roomLayers[room][0][tile][2]], this.drawLeft, GameData.roomLayers[room][0][tile][1] + offsetY, 20);
                    ++this.drawnCount;
                }
            }

            // Layers 1 and 2 follow in the same way. Layer 3 is not drawn here.
            for (int tile = 0; tile < GameData.roomLayers[room][1].length; ++tile) {
                this.drawLeft = GameData.roomLayers[room][1][tile][0] + offsetX;
                this.drawRight = this.drawLeft + this.images[21][GameData.roomLayers[room][1][tile][2]].getWidth();
                if (this.drawRight >= 0 && this.drawLeft <= this.screenWidth) {
                    this.graphics.drawImage(this.images[21][GameData.roomLayers[room][1][tile][2]], this.drawLeft, GameData.roomLayers[room][1][tile][1] + offsetY, 20);
                    ++this.drawnCount;
                }
            }

            for (int tile = 0; tile < GameData.roomLayers[room][2].length; ++tile) {
                this.drawLeft = GameData.roomLayers[room][2][tile][0] + offsetX;
                this.drawRight = this.drawLeft + this.images[21][GameData.roomLayers[room][2][tile][2]].getWidth();
                if (this.drawRight >= 0 && this.drawLeft <= this.screenWidth) {
                    this.graphics.drawImage(this.images[21][GameData.roomLayers[room][2][tile][2]], this.drawLeft, GameData.roomLayers[room][2][tile][1] + offsetY, 20);
                    ++this.drawnCount;
                }
            }
        }

        // Sprites are drawn in drawList order, so later entries cover earlier ones.
        Vector drawList = this.gameState.drawList;
        int size = drawList.size();
        for (int index = 0; index < size; ++index) {
            this.drawSprite(((Actor) drawList.elementAt(index)).frameParams(offsetX, offsetY));
        }

        // The indicator sits 55 px above the player. Player states 15 to 17 choose icon 1, and
        // otherwise the first entrance flag set to 1 picks icon 0 or icon 1.
        if (this.gameState.player.state >= 15 && this.gameState.player.state <= 17) {
            this.drawIndicator(offsetX + this.gameState.player.x, offsetY + this.gameState.player.y - 55, 1);
        } else if (this.gameState.entranceFlags[0] == 1) {
            this.drawIndicator(offsetX + this.gameState.player.x, offsetY + this.gameState.player.y - 55, 0);
        } else if (this.gameState.entranceFlags[1] == 1) {
            this.drawIndicator(offsetX + this.gameState.player.x, offsetY + this.gameState.player.y - 55, 1);
        }

        if (this.gameState.firing) {
            return;
        }

        // Layer 4 comes after the sprites, so it covers them.
        for (int tile = 0; tile < GameData.roomLayers[room][4].length; ++tile) {
            this.drawLeft = GameData.roomLayers[room][4][tile][0] + offsetX;
            this.drawRight = this.drawLeft + this.images[21][GameData.roomLayers[room][4][tile][2]].getWidth();
            if (this.drawRight >= 0 && this.drawLeft <= this.screenWidth) {
                this.graphics.drawImage(this.images[21][GameData.roomLayers[room][4][tile][2]], this.drawLeft, GameData.roomLayers[room][4][tile][1] + offsetY, 20);
                ++this.drawnCount;
            }
        }

        if (this.gameState.exitOpen) {
            // bounce cycles 1, 2, 3, 4 and changes every 2 ticks. For example, tick 6 gives 6 / 2
            // % 4 + 1 = 4.
            int bounce = this.counters[7] / 2 % 4 + 1;

            for (int cell = 0; cell < GameData.exits[room].length; ++cell) {
                // Cell 0 is skipped in rooms other than 0 while stats[3] is 0.
                if (this.gameState.stats[3] != 0 || room == 0 || cell != 0) {
                    // Each exit cell is x, y and a direction from 0 to 3, which indexes
                    // arrowParams.
                    short direction = GameData.exits[room][cell][2];
                    short cellX = GameData.exits[room][cell][0];
                    short cellY = GameData.exits[room][cell][1];
                    // per direction: anchor, x offset, y offset, transform
                    int[][] arrowParams = new int[][]{{6, 0, 0, this.transforms[2]}, {33, 0, 0, 0}, {10, 0, 0, 0}, {33, 0, 0, this.transforms[3]}};
                    // Arrow positions use gameState.sceneX and sceneY, not the offsets passed in.
                    int x = this.gameState.sceneX + cellX;
                    int y = this.gameState.sceneY + cellY;
                    // Directions 0 and 2 bounce sideways using piece 39 of sheet 15. Directions 1
                    // and 3 bounce up and down using piece 20 of sheet 17.
                    if (direction != 1 && direction != 3) {
                        this.drawRegion(15, 39, x + arrowParams[direction][1] + bounce, y + arrowParams[direction][2], arrowParams[direction][0], arrowParams[direction][3]);
                    } else {
                        this.drawRegion(17, 20, x + arrowParams[direction][1], y + arrowParams[direction][2] + bounce, arrowParams[direction][0], arrowParams[direction][3]);
                    }

                    // Extra marker beside the first cell of room 0, only when that room has more
                    // than one cell.
                    if (room == 0 && cell == 0 && GameData.exits[room].length != 1) {
                        if (GameData.exits[room][cell][2] == 2) {
                            this.drawRegion(18, 1, this.gameState.sceneX + GameData.exits[room][cell][0] - 23, this.gameState.sceneY + GameData.exits[room][cell][1] - 18, 40, this.transforms[0]);
                            this.drawRegion(18, 40, this.gameState.sceneX + GameData.exits[room][cell][0] - 23, this.gameState.sceneY + GameData.exits[room][cell][1] - 18, 36, this.transforms[0]);
                        } else if (GameData.exits[room][cell][2] == 0) {
                            this.drawRegion(18, 1, this.gameState.sceneX + GameData.exits[room][cell][0] + 23, this.gameState.sceneY + GameData.exits[room][cell][1] - 18, 40, this.transforms[0]);
                            this.drawRegion(18, 40, this.gameState.sceneX + GameData.exits[room][cell][0] + 23, this.gameState.sceneY + GameData.exits[room][cell][1] - 18, 36, this.transforms[0]);
                        }
                    }
                }
            }
        }

    }

    private void drawIndicator(int x, int y, int type) {
        int[] icons = new int[]{43, 44, 45, 46, 47};
        // Every 3 ticks the base switches between pieces 42 and 41, and the icon between 7 and 11
        // px above y, so the icon bobs 4 px. type indexes icons and must be 0 to 4.
        int blink = 0;
        if (this.counters[7] % 6 > 2) {
            blink = 1;
        }

        if (blink == 0) {
            this.drawRegion(15, 42, x, y, 33, this.transforms[0]);
            this.drawRegion(15, icons[type], x, y - 7, 33, this.transforms[0]);
            return;
        }
        this.drawRegion(15, 41, x, y, 33, this.transforms[0]);
        this.drawRegion(15, icons[type], x, y - 11, 33, this.transforms[0]);
    }

    // params: table, first entry, end entry, x, y, facing; each entry holds 5 values
    private void drawAnimation(int[] params) {
        // Each part in the table takes five values: sheet, frame, x offset, y offset and transform
        // code. params[1] and params[2] mark the range of offsets to walk.
        this.partOffset = params[1];
        while (this.partOffset < params[2]) {
            // Facing 1 has mask 2. In the MIDP transform codes XOR 2 adds or removes a horizontal
            // mirror: 0 and 2, 1 and 3, 4 and 6, 5 and 7 swap.
            this.transform = this.transforms[GameData.effectParts[params[0]][this.partOffset + 4]] ^ this.facingTable[params[5]][0];
            // The x offset is multiplied by the facing's sign, -1 or 1, and subtracted, so it
            // mirrors with the facing. For example, offset 10 at x 100 gives 110 when facing 0 and
            // 90 when facing 1.
            this.drawRegion(GameData.effectParts[params[0]][this.partOffset], GameData.effectParts[params[0]][this.partOffset + 1], params[3] - GameData.effectParts[params[0]][this.partOffset + 2] * this.facingTable[params[5]][2], params[4] + GameData.effectParts[params[0]][this.partOffset + 3], this.facingAnchors[params[5]][GameData.effectParts[params[0]][this.partOffset + 4]], this.transform);
            this.partOffset += 5;
        }
    }

    // like drawAnimation, params[6] selects the frame table
    private void drawSprite(int[] params) {
        // Same walk as drawAnimation, over actorParts when params[6] is 0 and effectParts
        // otherwise.
        if (params[6] == 0) {
            // Each part takes five values, so params[2] is the offset just past the last part.
            this.partOffset = params[1];
            while (this.partOffset < params[2]) {
                this.transform = this.transforms[GameData.actorParts[params[0]][this.partOffset + 4]] ^ this.facingTable[params[5]][0];
                this.drawRegion(GameData.actorParts[params[0]][this.partOffset], GameData.actorParts[params[0]][this.partOffset + 1], params[3] - GameData.actorParts[params[0]][this.partOffset + 2] * this.facingTable[params[5]][2], params[4] + GameData.actorParts[params[0]][this.partOffset + 3], this.facingAnchors[params[5]][GameData.actorParts[params[0]][this.partOffset + 4]], this.transform);
                this.partOffset += 5;
            }
        } else {
            this.partOffset = params[1];
            while (this.partOffset < params[2]) {
                this.transform = this.transforms[GameData.effectParts[params[0]][this.partOffset + 4]] ^ this.facingTable[params[5]][0];
                this.drawRegion(GameData.effectParts[params[0]][this.partOffset], GameData.effectParts[params[0]][this.partOffset + 1], params[3] - GameData.effectParts[params[0]][this.partOffset + 2] * this.facingTable[params[5]][2], params[4] + GameData.effectParts[params[0]][this.partOffset + 3], this.facingAnchors[params[5]][GameData.effectParts[params[0]][this.partOffset + 4]], this.transform);
                this.partOffset += 5;
            }
        }
    }

    private void drawRegion(int sheet, int frame, int x, int y, int anchor, int transform) {
        // The sheet must already be loaded by loadSheet; sheetFrames holds x, y, width and height of
        // each frame inside the one sheet image.
        this.graphics.drawRegion(this.images[sheet][0], GameData.sheetFrames[sheet][frame][0], GameData.sheetFrames[sheet][frame][1], GameData.sheetFrames[sheet][frame][2], GameData.sheetFrames[sheet][frame][3], transform, x, y, anchor);
        // Every region drawn counts toward the per-frame total.
        ++this.drawnCount;
    }

    public final void loadBackground(int index) {
        // The old tile set is released before the new one loads, so both are not held at once.
        this.images[21] = null;
        // index must be 0 to 5. Indexes 0 and 4 load the same set.
        String[] names = new String[]{"d4.png", "d1.png", "d2.png", "d3.png", "d4.png", "d2.png"};
        // loadImages returns null if the first read fails, or a partly filled array if a later
        // read fails.
        this.images[21] = loadImages("/pic/" + names[index]);
    }

    // resource layout: image count, then each image's byte length, then the image data
    private Image[] loadImages(String path) {
        Image[] result = null;
        int totalSize = 0;
        int offset = 0;
        DataInputStream in = null;

        try {
            in = new DataInputStream(this.getClass().getResourceAsStream(path));
            byte[] countBytes = new byte[4];
            in.readFully(countBytes);
            // Counts and sizes are 4-byte big-endian ints, the format readInt reads.
            int count = new DataInputStream(new ByteArrayInputStream(countBytes)).readInt();
            result = new Image[count];
            int[] sizes = new int[count];
            byte[] sizeBytes = new byte[count * 4];
            in.readFully(sizeBytes);
            DataInputStream sizeStream = new DataInputStream(new ByteArrayInputStream(sizeBytes));

            // The sizes are summed so that all image data can be read in one readFully. For
            // example, count 2 with sizes 100 and 250 reads 350 bytes, and the images start at
            // offsets 0 and 100.
            for (int index = 0; index < count; ++index) {
                sizes[index] = sizeStream.readInt();
                totalSize += sizes[index];
            }

            byte[] data = new byte[totalSize];
            in.readFully(data);

            for (int index = 0; index < sizes.length; ++index) {
                // Each image is decoded from its own slice of the shared buffer.
                result[index] = Image.createImage(data, offset, sizes[index]);
                offset += sizes[index];
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }

        return result;
    }

    public final void drawLoading(int total) {
        // Nothing is drawn once counters[1] is above total.
        if (this.counters[1] > total) {
            return;
        }
        // Releases the slot row's back images (backImages) if drawSlotRow has loaded them.
        if (this.backImages != null) {
            this.backImages = null;
            collectGarbage();
        }
        this.graphics.setColor(13208584);
        this.graphics.fillRect(0, 0, this.screenWidth, this.canvasHeight);
        drawBox(this.centerX, this.centerY - 40, 6, 1);
        // The portrait is drawn only if sheet 17 has been loaded.
        if (this.images[17] != null) {
            this.drawRegion(17, 1, 25, this.centerY - 34, 36, this.transforms[0]);
        }
        // Message index 0 shows no text. Other values index GameData.messages, wrapped to 202 px
        // and limited to 3 lines.
        if (this.gameState.messageIndex > 0) {
            drawTextLines(wrapText(GameData.messages[this.gameState.messageIndex], 202), 20, this.centerY - 30, 0, 3, 4674619);
        }
        // Eleven empty slots 20 px apart from x 10, then as many filled slots as the progress
        // gives.
        for (int slot = 0; slot < 11; slot++) {
            this.drawRegion(15, 31, 10 + slot * 20, 280, 36, this.transforms[0]);
        }
        // progress bar of 11 slots
        int filled = this.counters[1] * 11 / total;
        // For example, counters[1] 5 with total 10 fills 5 slots. A total of 0 throws
        // ArithmeticException.
        for (int slot = 0; slot < filled; slot++) {
            this.drawRegion(15, 17, 10 + slot * 20, 280, 36, this.transforms[0]);
        }
    }

    public final void setCounters(int[] counters) {
        // The array is shared, not copied, so writes made here, such as in drawLogo and
        // drawRewardPanel, show in the caller's array.
        this.counters = counters;
    }

    // sprite sheet layout: frame count, 4 shorts per frame, image byte length, image data
    public final void loadSheet(int index) {
        // A loaded sheet stays cached until unloadSheet. A second call for the same index reads
        // nothing.
        if (this.images[index] == null) {
            DataInputStream in = null;
            try {
                in = new DataInputStream(this.getClass().getResourceAsStream("/pic/" + index + ".znn"));
                byte[] countBytes = new byte[4];
                in.readFully(countBytes);
                int frameCount = new DataInputStream(new ByteArrayInputStream(countBytes)).readInt();
                // The * binds before <<, so this is frameCount * 8 bytes, four shorts per frame.
                // For example, 10 frames take 80 bytes.
                byte[] frameBytes = new byte[frameCount * 2 << 2];
                in.readFully(frameBytes);
                DataInputStream frameStream = new DataInputStream(new ByteArrayInputStream(frameBytes));
                // The frame table for this sheet is replaced, and drawRegion reads x, y, width and
                // height from it.
                GameData.sheetFrames[index] = new short[frameCount][4];

                for (int frame = 0; frame < frameCount; ++frame) {
                    for (int value = 0; value < GameData.sheetFrames[index][frame].length; ++value) {
                        GameData.sheetFrames[index][frame][value] = frameStream.readShort();
                    }
                }

                byte[] sizeBytes = new byte[4];
                in.readFully(sizeBytes);
                int imageSize = new DataInputStream(new ByteArrayInputStream(sizeBytes)).readInt();
                byte[] imageBytes = new byte[imageSize];
                in.readFully(imageBytes);
                Image image = Image.createImage(imageBytes, 0, imageSize);
                // The sheet is stored as a single image array, which drawRegion reads at element
                // 0.
                this.images[index] = new Image[1];
                this.images[index][0] = image;
                return;
            } catch (IOException e) {
                return;
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public final void unloadSheet(int index) {
        // Both the image and its frame table are dropped, so the next loadSheet call reads the
        // sheet again.
        this.images[index] = null;
        GameData.sheetFrames[index] = null;
        collectGarbage();
    }

    /**
     * Page 0 shows the tabbed status, bag and log views picked by mode. Page 1 shows the bag grid,
     * with mode choosing the option card, the sell prompt or the sell count. Page 3 shows item
     * detail. Other pages draw only the frame and the header labels at the end.
     */
    public final void drawGameMenu(int page, int mode, short[][] items) {
        this.drawFrame();
        if (page == 0) {
            //屏幕最顶部
            this.drawRegion(15, 18, 46, 40, 36, this.transforms[0]);
            this.drawRegion(15, 18, this.screenWidth - 46, 40, 40, this.transforms[2]);
            this.drawRegion(15, 5, 46 + this.columnOffsets[mode] - 1, 41, 36, this.transforms[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[mode] + 18, 41, 36, this.transforms[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[mode] + 26, 41, 36, this.transforms[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[mode] + 34, 41, 36, this.transforms[0]);
            this.drawArrowPair(10, this.screenWidth - 10, 20);
            if (mode == 0) {
                //屏幕属性
                //屏幕中间信息描述
                this.drawBox(this.centerX, 50, 9, 0);
                this.drawBox(this.centerX, 220, 3, 1);

                int treasure = this.gameState.stats[4];
                // The figure is drawn shifted 65 px left and 38 px up from its usual place.
                this.drawSprite(this.gameState.figureActor.frameParams(-65, -38));

                this.graphics.setColor(4674619);
                this.graphics.drawString("生命: " + this.gameState.player.life + "/" + this.gameState.player.maxLife, 80, 80, 36);
                this.graphics.drawString("法力: " + this.gameState.player.mana + "/" + this.gameState.player.maxMana, 80, 102, 36);
                this.graphics.drawString("经验: " + this.gameState.stats[1] + "/" + this.gameState.player.maxExp, 80, 124, 36);
                this.graphics.drawString("等级:  " + this.gameState.stats[0], 30, 145, 36);
                this.graphics.drawString("攻击:  " + this.gameState.player.attackPower, 110, 145, 36);
                this.graphics.drawString("防御:  " + this.gameState.player.defensePower, 110, 167, 36);
                this.graphics.drawString("法攻:  " + this.gameState.player.magicAttack, 110, 189, 36);
                // stats[18] at 0 shows the stats[11] count out of 32. Any other value shows the
                // full message.
                if (this.gameState.stats[18] == 0) {
                    this.graphics.drawString("啸天犬收集: " + this.gameState.stats[11] + "/32", 20, 282, 36);
                } else {
                    this.graphics.drawString("啸天犬收集:(满)法力无限", 20, 282, 36);
                }

                this.graphics.drawString("所持金钱数: " + this.gameState.stats[7], 25, 210, 36);
                this.graphics.drawString("法宝:", 20, 250, 36);
                // The int overload of drawOutlinedText colours the item name by
                // GameData.itemColors.
                if (treasure >= 0) {
                    this.drawIconSprite(treasure, 80, 235, 3, this.transforms[0]);
                    this.drawOutlinedText(treasure, 100, 250, 36);
                }

                this.drawNavButtons(false, true);

            } else if (mode == 1) {
                //屏幕道具
                this.drawRegion(15, 20, 46 + this.columnOffsets[mode] + 20, 32, 20, this.transforms[0]);
                this.drawItemGrid(items, 39, 68);
                this.drawBox(this.centerX, 210, 3, 1);


                //屏幕下部提示文字
                this.graphics.setColor(4674619);
                this.graphics.drawString("按5键进入道具选择", this.centerX, 250, 33);
                this.drawNavButtons(true, true);
            } else if (mode == 2) {
                //屏幕剧情
                this.drawBox(this.centerX, 50, 13, 1);
                // Without taskTaken the log is not drawn, only a placeholder line.
                if (this.gameState.taskTaken) {
                    // The log is wrapped to 208 px and shows at most 9 lines.
                    this.drawTextLines(this.wrapText(this.gameState.logBuffer.toString(), 208), 17, 54, 0, 9, 4674619);
                    this.drawNavButtons(false, true);
                } else {
                    this.graphics.drawString("未接受任务", this.centerX, this.centerY, 33);
                    this.drawNavButtons(false, true);
                }
            }

            // The blinking hint appears only while taskTaken is set and script.objective[0] is 9
            // or 7.
            if (this.gameState.taskTaken && (this.gameState.task.objective[0] == 9

                    || this.gameState.task.objective[0] == 7)) {
                int blink = 0;
                if (this.counters[7] % 6 > 2) {
                    blink = 1;
                }

                // In the bag view the hint points at the grid. In the other views it points at a
                // tab, at x 20 for the log and at x 220 for the status view.
                if (mode == 1) {
                    if (blink == 1) {
                        this.drawRegion(15, 42, 150, 66, 33, this.transforms[0]);
                        this.drawRegion(20, 5, 150, 59, 33, this.transforms[0]);
                    } else {
                        this.drawRegion(15, 41, 150, 66, 33, this.transforms[0]);
                        this.drawRegion(20, 5, 150, 55, 33, this.transforms[0]);
                    }
                } else {
                    if (blink == 1) {
                        this.graphics.setColor(4674619);
                        if (mode == 2) {
                            this.drawRegion(15, 42, 20, 50, 33, this.transforms[0]);
                            this.drawRegion(20, 4, 20, 43, 33, this.transforms[0]);
                        } else {
                            this.drawRegion(15, 42, 220, 50, 33, this.transforms[0]);
                            this.drawRegion(20, 6, 220, 43, 33, this.transforms[0]);
                        }
                    } else {
                        this.graphics.setColor(255 << 16);
                        if (mode == 2) {
                            this.drawRegion(15, 41, 20, 50, 33, this.transforms[0]);
                            this.drawRegion(20, 4, 20, 39, 33, this.transforms[0]);
                        } else {
                            this.drawRegion(15, 41, 220, 50, 33, this.transforms[0]);
                            this.drawRegion(20, 6, 220, 39, 33, this.transforms[0]);
                        }
                    }

                    // The rectangle uses whatever colour the blink phase just set, so its outline
                    // flashes.
                    this.graphics.drawRect(94, 2, 50, 40);
                }
            }
        } else if (page == 1) {
            // Page 1 always highlights the bag tab, column 1, whatever mode is.
            this.drawRegion(15, 18, 46, 40, 36, this.transforms[0]);
            this.drawRegion(15, 18, this.screenWidth - 46, 40, 40, this.transforms[2]);
            this.drawRegion(15, 5, 46 + this.columnOffsets[1] - 1, 41, 36, this.transforms[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[1] + 18, 41, 36, this.transforms[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[1] + 26, 41, 36, this.transforms[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[1] + 34, 41, 36, this.transforms[0]);
            this.drawItemGrid(items, 39, 68);
            this.drawBox(this.centerX, 210, 3, 1);
            // The side arrows sit 7 px in from each edge, 30 px above centre.
            this.drawArrowPair(7, this.screenWidth - 7, this.centerY - 30);
            int cursorFrame = 0;
            int[] cursorFrames = new int[]{8, 9};
            if (this.counters[7] % 4 > 1) {
                cursorFrame = 1;
            }

            // the selected slot sits in a grid of five columns
            int row = this.gameState.bagCursor / 5;
            int column = this.gameState.bagCursor % 5;
            // Cells are 32 px apart, starting at (38, 66), and the two cursor halves sit 36 px
            // apart. For bagCursor 7 this gives row 1 and column 2, so the left half is at x 102,
            // the right half at x 138, and both are at y 98.
            this.drawRegion(15, cursorFrames[cursorFrame], 38 + (column << 5), 66 + (row << 5), 20, this.transforms[0]);
            this.drawRegion(15, cursorFrames[cursorFrame], 74 + (column << 5), 66 + (row << 5), 24, this.transforms[2]);
            // Mode 0 adds a bobbing hint under the cursor for task objectives 9 and 7.
            if (this.gameState.taskTaken && (this.gameState.task.objective[0] == 9 || this.gameState.task.objective[0] == 7) && mode == 0) {
                int blink = 0;
                if (this.counters[7] % 6 > 2) {
                    blink = 1;
                }

                if (blink == 1) {
                    this.drawRegion(15, 42, 74 + (column << 5), 110 + (row << 5), 33, this.transforms[0]);
                    this.drawRegion(20, 5, 74 + (column << 5), 110 + (row << 5) - 7, 33, this.transforms[0]);
                } else {
                    this.drawRegion(15, 41, 74 + (column << 5), 110 + (row << 5), 33, this.transforms[0]);
                    this.drawRegion(20, 5, 74 + (column << 5), 110 + (row << 5) - 11, 33, this.transforms[0]);
                }
            }

            // A value of 0 in items[bagCursor][0] means an empty slot and 3 means one that cannot
            // be used. When [2] is 1 the entry is shown with its count from [3]; otherwise it is
            // shown with its level from [4]. bagCursor must be a valid index into both items and
            // gameState.slots.
            if (items[this.gameState.bagCursor][0] == 0) {
                this.graphics.drawString("啥都没有", this.centerX, 250, 33);
            } else if (items[this.gameState.bagCursor][0] == 3) {
                this.graphics.drawString("无法使用", this.centerX, 250, 33);
            } else if (items[this.gameState.bagCursor][2] == 1) {
                this.graphics.drawString("道具名称:", 22, 240, 36);
                this.graphics.drawString("道具个数:", 22, 265, 36);
                if (items[this.gameState.bagCursor][0] > 0) {
                    this.drawOutlinedText(items[this.gameState.bagCursor][1], this.centerX + 9, 240, 33);
                    this.graphics.drawString("" + items[this.gameState.bagCursor][3], this.centerX + 9, 265, 33);
                }
            } else {
                this.graphics.drawString("法宝名称:", 22, 240, 36);
                this.graphics.drawString("法宝等级:", 22, 265, 36);
                if (items[this.gameState.bagCursor][0] > 0) {
                    this.drawOutlinedText(items[this.gameState.bagCursor][1], this.centerX + 25, 240, 33);
                    this.graphics.drawString("" + items[this.gameState.bagCursor][4], this.centerX + 9, 265, 33);
                }
            }

            // A value of 2 in column 0 of the world's slot marks the item as equipped.
            if (this.gameState.slots[this.gameState.bagCursor][0] == 2) {
                this.graphics.drawString("已装备", 200, 265, 40);
            }

            // The option card opens right of the cursor for columns 0 to 2 and left for 3 and 4,
            // and from row 2 down it opens higher. For example, bagCursor 13 is row 2, column 3,
            // which puts the card at 82, 99 with corner 3.
            if (mode == 1) {

                if (row < 2 && column < 3) {
                    this.drawOptionCard(38 + (column << 5) + 36, 66 + (row << 5) + 14, this.gameState.cardOption, 0);
                } else if (row < 2 && column >= 3) {
                    this.drawOptionCard(38 + (column << 5) - 52, 66 + (row << 5) + 14, this.gameState.cardOption, 1);
                } else if (row >= 2 && column < 3) {
                    this.drawOptionCard(38 + (column << 5) + 36, 90 + (row << 5) - 55, this.gameState.cardOption, 2);
                } else if (row >= 2 && column >= 3) {
                    this.drawOptionCard(38 + (column << 5) - 52, 90 + (row << 5) - 55, this.gameState.cardOption, 3);
                }
            } else if (mode == 2) {
                // Mode 2 is a sell confirmation box. Its rows are 16 px apart and it ends with
                // vertically flipped top pieces.
                this.drawRegion(15, 2, this.centerX, 104, 40, this.transforms[0]);
                this.drawRegion(15, 2, this.centerX, 104, 36, this.transforms[2]);
                this.drawRegion(15, 3, this.centerX, 120, 40, this.transforms[0]);
                this.drawRegion(15, 3, this.centerX, 120, 36, this.transforms[2]);
                this.drawRegion(15, 3, this.centerX, 120, 24, this.transforms[0]);
                this.drawRegion(15, 3, this.centerX, 120, 20, this.transforms[2]);
                this.drawRegion(15, 2, this.centerX, 136, 24, this.transforms[1]);
                this.drawRegion(15, 2, this.centerX, 136, 20, this.transforms[3]);
                // Column 13 of itemTable is shown as the price of one piece.
                this.graphics.drawString("每件售出价格" + GameData.itemTable[items[this.gameState.bagCursor][1]][13], this.centerX, 120, 33);
                this.graphics.drawString("是否卖到此道具", this.centerX, 140, 33);
                this.drawRegion(15, 13, this.centerX - 100, 152, 33, this.transforms[0]);
                this.drawRegion(15, 14, this.centerX + 100, 152, 33, this.transforms[0]);
            } else if (mode == 3) {
                // Mode 3 is a taller box with a count line and a price line. The arrows either
                // side of the count show it can be changed.
                this.drawRegion(15, 2, this.centerX, 104, 40, this.transforms[0]);
                this.drawRegion(15, 2, this.centerX, 104, 36, this.transforms[2]);
                this.drawRegion(15, 3, this.centerX, 120, 40, this.transforms[0]);
                this.drawRegion(15, 3, this.centerX, 120, 36, this.transforms[2]);
                this.drawRegion(15, 3, this.centerX, 120, 24, this.transforms[0]);
                this.drawRegion(15, 3, this.centerX, 120, 20, this.transforms[2]);
                this.drawRegion(15, 3, this.centerX, 136, 24, this.transforms[0]);
                this.drawRegion(15, 3, this.centerX, 136, 20, this.transforms[2]);
                this.drawRegion(15, 2, this.centerX, 152, 24, this.transforms[1]);
                this.drawRegion(15, 2, this.centerX, 152, 20, this.transforms[3]);
                this.graphics.drawString("请选择卖出个数", this.centerX, 120, 33);
                this.graphics.drawString("" + this.gameState.sellCount + "个", this.centerX, 140, 33);
                // The total is the unit price from itemTable column 13 times the chosen count,
                // sellCount.
                this.graphics.drawString("卖出价格:" + GameData.itemTable[items[this.gameState.bagCursor][1]][13] * this.gameState.sellCount, this.centerX, 160, 33);
                // Arrows 50 px either side of centre, beside the count.
                this.drawArrowPair(this.centerX - 50, this.centerX + 50, 130);
                this.drawRegion(15, 13, this.centerX - 100, 168, 33, this.transforms[0]);
                this.drawRegion(15, 14, this.centerX + 100, 168, 33, this.transforms[0]);
            }

            this.graphics.setColor(4674619);
            this.drawNavButtons(true, true);
        } else if (page == 3) {
            this.drawRegion(15, 18, 46, 40, 36, this.transforms[0]);
            this.drawRegion(15, 18, this.screenWidth - 46, 40, 40, this.transforms[2]);
            this.drawRegion(15, 5, 46 + this.columnOffsets[1] - 1, 41, 36, this.transforms[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[1] + 18, 41, 36, this.transforms[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[1] + 26, 41, 36, this.transforms[0]);
            this.drawRegion(15, 27, 46 + this.columnOffsets[1] + 34, 41, 36, this.transforms[0]);
            this.drawBox(this.centerX, 50, 13, 1);
            this.graphics.drawString(GameData.itemNames[items[this.gameState.bagCursor][1]], this.centerX, 75, 33);
            if (items[this.gameState.bagCursor][2] == 1) {
                this.graphics.drawString("道具简介:", 18, 90, 36);
                this.drawWrappedText(this.graphics, GameData.itemTexts[items[this.gameState.bagCursor][1]], 19, 100, 201, 4674619);
            } else {
                this.graphics.drawString("法宝属性:", 18, 90, 36);
                String[] attributeNames = new String[]{"等级", "生命", "攻击", "防御", "法攻"};

                for (int index = 0; index < attributeNames.length; ++index) {
                    this.graphics.drawString(attributeNames[index], 40, 110 + index * 23, 36);
                    // Rows are 23 px apart, starting at y 110. Level comes from the item row and
                    // life from treasureStats[3][0]. The other three values come from treasureStats[0..2][0],
                    // so index 4 reads treasureStats[2][0].
                    if (index == 0) {
                        //等级
                        this.graphics.drawString("" + items[this.gameState.bagCursor][4], 120, 110 + index * 23, 36);
                    } else if (index == 1) {
                        //生命
                        this.graphics.drawString("" + this.gameState.treasureStats[3][0], 120, 110 + index * 23, 36);
                    } else {
                        //其他
                        this.graphics.drawString("" + this.gameState.treasureStats[index - 2][0], 120, 110 + index * 23, 36);
                    }
                }

                this.graphics.drawString("法宝简介:", 18, 225, 36);
                this.drawWrappedText(this.graphics, GameData.itemTexts[items[this.gameState.bagCursor][1]], 19, 235, 201, 4674619);
            }

            this.drawNavButtons(false, true);
        }

        // The three tab labels are drawn last, over the tab bar, for every page.
        this.drawRegion(18, 34, 71, 30, 33, this.transforms[0]);
        this.drawRegion(18, 33, 119, 30, 33, this.transforms[0]);
        this.drawRegion(18, 35, 167, 30, 33, this.transforms[0]);
    }

    private void drawOptionCard(int x, int y, int selected, int corner) {
        this.graphics.setColor(12480768);
        // A card 52 by 76 px with a border 2 px thick. Lines at 25 and 50 split it into three
        // option rows.
        this.graphics.fillRect(x, y, 52, 76);
        this.graphics.setColor(16771977);
        this.graphics.fillRect(x + 2, y + 2, 48, 72);
        this.graphics.setColor(12480768);
        this.graphics.fillRect(x + 6, y + 25, 40, 1);
        this.graphics.fillRect(x + 6, y + 50, 40, 2);
        // corner places piece 6, mirrored as needed, at the card corner nearest the bag cursor.
        // The caller derives it from the cursor quadrant.
        if (corner == 0) {
            this.drawRegion(15, 6, x + 2, y, 24, this.transforms[0]);
        } else if (corner == 1) {
            this.drawRegion(15, 6, x + 50, y, 20, this.transforms[2]);
        } else if (corner == 2) {
            this.drawRegion(15, 6, x + 2, y + 41, 24, this.transforms[1]);
        } else if (corner == 3) {
            this.drawRegion(15, 6, x + 50, y + 41, 20, this.transforms[3]);
        }

        // The three option labels, frames 3, 4 and 7 of sheet 18, are centred in their rows. The
        // selected row swaps its label for a highlighted frame and adds an underline.
        this.drawRegion(18, 3, x + 26, y + 21, 33, this.transforms[0]);
        this.drawRegion(18, 4, x + 26, y + 45, 33, this.transforms[0]);
        this.drawRegion(18, 7, x + 26, y + 69, 33, this.transforms[0]);
        if (selected == 0) {
            this.drawRegion(15, 19, x + 26, y + 25, 40, this.transforms[0]);
            this.drawRegion(15, 19, x + 26, y + 25, 36, this.transforms[2]);
            this.drawRegion(18, 6, x + 26, y + 21, 33, this.transforms[0]);
        } else if (selected == 1) {
            this.drawRegion(15, 19, x + 26, y + 49, 40, this.transforms[0]);
            this.drawRegion(15, 19, x + 26, y + 49, 36, this.transforms[2]);
            this.drawRegion(18, 8, x + 26, y + 45, 33, this.transforms[0]);
        } else if (selected == 2) {
            this.drawRegion(15, 19, x + 26, y + 73, 40, this.transforms[0]);
            this.drawRegion(15, 19, x + 26, y + 73, 36, this.transforms[2]);
            this.drawRegion(18, 5, x + 26, y + 69, 33, this.transforms[0]);
        }

        // Task objective 9 frames the first option with a blinking box and adds a hand pointer
        // when that option is selected. Objective 7 does the same for the second option.
        if (this.gameState.taskTaken && this.gameState.task.objective[0] == 9) {
            int blink = 0;
            if (this.counters[7] % 6 > 2) {
                blink = 1;
            }

            if (blink == 1) {
                this.graphics.setColor(4674619);
                this.graphics.drawRect(x - 5, y - 2, 60, 28);
                if (selected == 0) {
                    this.drawRegion(15, 42, x + 65, y + 22, 33, this.transforms[0]);
                    this.drawRegion(20, 5, x + 65, y + 22 - 7, 33, this.transforms[0]);
                }
            } else {
                this.graphics.setColor(255 << 16);
                this.graphics.drawRect(x - 5, y - 2, 60, 28);
                if (selected == 0) {
                    this.drawRegion(15, 41, x + 65, y + 22, 33, this.transforms[0]);
                    this.drawRegion(20, 5, x + 65, y + 22 - 11, 33, this.transforms[0]);
                }
            }

            // Transform 6 rotates the pointer piece so it points across at the framed row. Anchor
            // 10 is VCENTER|RIGHT.
            this.drawRegion(15, 35, x, y + 11, 10, this.transforms[6]);
        } else if (this.gameState.taskTaken && this.gameState.task.objective[0] == 7) {
            int blink = 0;
            if (this.counters[7] % 6 > 2) {
                blink = 1;
            }

            if (blink == 1) {
                this.graphics.setColor(4674619);
                this.graphics.drawRect(x - 5, y + 24, 60, 28);
                if (selected == 1) {
                    this.drawRegion(15, 42, x + 65, y + 49, 33, this.transforms[0]);
                    this.drawRegion(20, 5, x + 65, y + 49 - 7, 33, this.transforms[0]);
                }
            } else {
                this.graphics.setColor(255 << 16);
                this.graphics.drawRect(x - 5, y + 24, 60, 28);
                if (selected == 1) {
                    this.drawRegion(15, 41, x + 65, y + 49, 33, this.transforms[0]);
                    this.drawRegion(20, 5, x + 65, y + 49 - 11, 33, this.transforms[0]);
                }
            }

            this.drawRegion(15, 35, x, y + 36, 10, this.transforms[6]);
        }
    }

    /**
     * Clears the screen, draws piece 19 at the bottom centre as two mirrored halves, then draws
     * the gameState.figureActor figure on top.
     */
    public final void drawTitle() {
        this.clearScreen();
        this.drawRegion(19, 0, this.centerX, this.canvasHeight, 40, this.transforms[0]);
        this.drawRegion(19, 0, this.centerX, this.canvasHeight, 36, this.transforms[2]);
        this.drawSprite(this.gameState.figureActor.frameParams(0, 0));
    }

    public final void drawSlots(int selected) {
        this.drawFrame();
        this.graphics.setColor(4674619);
        // The caller passes 8 to 11 for the four slots. Any other value matches no slot, so no
        // card is raised.
        selected -= 8;
        boolean raised = false;
        // raised switches every 4 ticks, so the selected card moves between y 74 and 70. The
        // others stay at 84.
        if (this.counters[7] % 8 > 3) {
            raised = true;
        }

        int[] bounceOffsets = new int[]{4, 0};

        for (int slot = 0; slot < 4; ++slot) {
            if (slot == selected) {
                // Cards are 37 px apart, starting at x 50.
                this.drawItemCard(50 + slot * 37, 70 + bounceOffsets[raised ? 1 : 0], this.slotColors[slot], true, this.slotCards[slot]);
            } else {
                this.drawItemCard(50 + slot * 37, 84, this.slotColors[slot], false, this.slotCards[slot]);
            }
        }

        this.drawArrowPair(4, this.screenWidth - 4, 168);
        this.drawNavButtons(true, true);
    }

    public final void drawFrame() {
        // Border pieces at x 0, 108 and 132, top and bottom. Transform 1 flips them vertically for
        // the bottom edge.
        this.drawRegion(15, 1, 0, 0, 20, this.transforms[0]);
        this.drawRegion(15, 1, 108, 0, 20, this.transforms[0]);
        this.drawRegion(15, 1, 132, 0, 20, this.transforms[0]);
        this.drawRegion(15, 1, 0, this.canvasHeight, 36, this.transforms[1]);
        this.drawRegion(15, 1, 108, this.canvasHeight, 36, this.transforms[1]);
        this.drawRegion(15, 1, 132, this.canvasHeight, 36, this.transforms[1]);

        // Twelve rows of mirrored side pieces 16 px apart, starting at y 64.
        for (int row = 0; row < 12; ++row) {
            this.drawRegion(15, 0, this.centerX, 64 + (row << 4), 24, this.transforms[0]);
            this.drawRegion(15, 0, this.centerX, 64 + (row << 4), 20, this.transforms[2]);
        }
    }

    public final void drawBox(int x, int y, int rows, int style) {
        // A box centred on x: a top edge, rows of 16 px middle pieces, then a bottom edge at y +
        // 10 + rows * 16. For example, rows 3 at y 220 puts the bottom at 278.
        this.drawRegion(15, 2, x, y, 24, this.transforms[0]);
        this.drawRegion(15, 2, x, y, 20, this.transforms[2]);

        for (int row = 0; row < rows; ++row) {
            this.drawRegion(15, 3, x, y + 10 + (row << 4), 24, this.transforms[0]);
            this.drawRegion(15, 3, x, y + 10 + (row << 4), 20, this.transforms[2]);
        }

        this.drawRegion(15, 2, x, y + 10 + (rows << 4), 24, this.transforms[1]);
        // Style 0 closes the bottom right with a flipped top piece. Any other style uses piece 4
        // there instead.
        if (style == 0) {
            this.drawRegion(15, 2, x, y + 10 + (rows << 4), 20, this.transforms[3]);
        } else {
            this.drawRegion(15, 4, x, y + 10 + (rows << 4), 20, this.transforms[0]);
        }

    }

    private void drawItemCard(int x, int y, int color, boolean selected, int cardType) {
        // Depending on the progress flags, some cards show entry 21 instead
        if (cardType == 6 && gameState.stats[3] < 8 && gameState.stats[14] == 0) {
            cardType = 21;
        } else if (cardType == 7 && gameState.stats[3] < 15 && gameState.stats[14] == 0) {
            cardType = 21;
        } else if (cardType == 8 && gameState.stats[3] < 8 && gameState.stats[14] == 0) {
            cardType = 21;
        }

        graphics.setColor(0x3F0302);
        // The card is 33 by 145 px. It has a dark border 3 px wide, a fill that turns pale when
        // selected, a shadow piece below and a 2 px edge on the right.
        graphics.fillRect(x, y, 33, 145);
        if (selected) {
            graphics.setColor(0xFDFDDA);
        } else {
            graphics.setColor(color);
        }
        graphics.fillRect(x + 3, y + 3, 27, 142);
        drawRegion(15, 25, x + 35, y + 150, 40, transforms[0]);
        graphics.setColor(0x808064);
        graphics.fillRect(x + 33, y + 1, 2, 145);
        if (selected) {
            // Anchor 6 is VCENTER|LEFT, so the selected corner piece is centred on the card's top
            // left corner.
            drawRegion(15, 15, x, y, 6, transforms[0]);
        }
        // Types 50 and 51 draw fixed text in six rows 17 pixels apart instead of glyphs from
        // cardGlyphs.
        if (cardType == 50) {
            String[] lines = {"Q", "Q", "游", "戏", "中", "心"};
            graphics.setColor(0xFF, 0, 0);
            for (int i = 0; i < 6; i++) {
                graphics.drawString(lines[i], x + 15, y + 12 + i * 17, Graphics.HCENTER | Graphics.TOP);
            }
            return;
        }
        if (cardType == 51) {
            String[] lines = {"游", "戏", "积", "分", "查", "询"};
            graphics.setColor(0xFF, 0, 0);
            for (int i = 0; i < 6; i++) {
                graphics.drawString(lines[i], x + 15, y + 12 + i * 17, Graphics.HCENTER | Graphics.TOP);
            }
            return;
        }
        // Glyphs are spread vertically over the card according to their count
        int len = cardGlyphs[cardType].length;
        // Four, three, two or five glyphs are spread down the card. A row with one glyph draws
        // none here.
        if (len == 4) {
            drawRegion(18, cardGlyphs[cardType][0], x + 9, y + 21, 6, transforms[0]);
            drawRegion(18, cardGlyphs[cardType][1], x + 9, y + 55, 6, transforms[0]);
            drawRegion(18, cardGlyphs[cardType][2], x + 9, y + 87, 6, transforms[0]);
            drawRegion(18, cardGlyphs[cardType][3], x + 9, y + 117, 6, transforms[0]);
        } else if (len == 2) {
            drawRegion(18, cardGlyphs[cardType][0], x + 9, y + 39, 6, transforms[0]);
            drawRegion(18, cardGlyphs[cardType][1], x + 9, y + 99, 6, transforms[0]);
        } else if (len == 3) {
            drawRegion(18, cardGlyphs[cardType][0], x + 9, y + 36, 6, transforms[0]);
            drawRegion(18, cardGlyphs[cardType][1], x + 9, y + 71, 6, transforms[0]);
            drawRegion(18, cardGlyphs[cardType][2], x + 9, y + 107, 6, transforms[0]);
        } else if (len == 5) {
            drawRegion(18, cardGlyphs[cardType][0], x + 9, y + 20, 6, transforms[0]);
            drawRegion(18, cardGlyphs[cardType][1], x + 9, y + 46, 6, transforms[0]);
            drawRegion(18, cardGlyphs[cardType][2], x + 9, y + 72, 6, transforms[0]);
            drawRegion(18, cardGlyphs[cardType][3], x + 9, y + 99, 6, transforms[0]);
            drawRegion(18, cardGlyphs[cardType][4], x + 9, y + 124, 6, transforms[0]);
        }
    }

    public final void drawNavButtons(boolean leftEnabled, boolean rightEnabled) {
        // The left button is piece 13 with label 0. The right one is piece 14 with labels 40 and
        // 1, all 2 px in from the corners.
        if (leftEnabled) {
            drawRegion(15, 13, 2, canvasHeight - 2, 36, transforms[0]);
            drawRegion(18, 0, 27, canvasHeight - 2, 36, transforms[0]);
        }
        if (rightEnabled) {
            drawRegion(15, 14, screenWidth - 2, canvasHeight - 2, 40, transforms[0]);
            drawRegion(18, 40, screenWidth - 27, canvasHeight - 2, 40, transforms[0]);
            drawRegion(18, 1, screenWidth - 43, canvasHeight - 2, 40, transforms[0]);
        }
    }

    public final void drawArrowPair(int leftX, int rightX, int y) {
        int blink = 0;
        // The arrows step 4 px in and out, 3 ticks per phase. Transforms 6 and 5 rotate the same
        // piece to point left and right.
        if (counters[7] % 6 > 2) {
            blink = 1;
        }
        int[] offsets = {4, 0};
        drawRegion(15, 32, leftX + offsets[blink], y, 6, transforms[6]);
        drawRegion(15, 32, rightX - offsets[blink], y, 10, transforms[5]);
    }

    public final void drawSlotRow(int selected, int first, int last) {
        // The push page images are dropped when this row shows, and the row's own images load
        // once.
        buttonImages = null;
        thumbnailImages = null;
        if (backImages == null) {
            backImages = new Image[2];
            try {
                backImages[0] = Image.createImage("/data/push/this1.png");
                backImages[1] = Image.createImage("/data/push/this2.png");
            } catch (Exception e) {
                System.out.println("pic is error");
            }
        }

        drawFrame();
        int blink = 0;
        if (counters[7] % 8 > 3) {
            blink = 1;
        }
        int[] offsets = {4, 0};

        int column = 0;
        // slotRowColors and slotRowCards are indexed by the absolute slot i, while x uses the position in
        // the row. Cards sit 37 pixels apart: 33 wide plus the 2-pixel edge at x + 33, leaving a
        // 2-pixel gap.
        for (int i = first; i <= last; i++) {
            // column counts the cards drawn so far, so the first card of the row is always at x
            // 29, whatever first is.
            int x = 29 + column * 37;
            if (i == selected) {
                drawItemCard(x, 70 + offsets[blink], slotRowColors[i], true, slotRowCards[i]);
            } else {
                drawItemCard(x, 84, slotRowColors[i], false, slotRowCards[i]);
            }
            column++;
        }

        drawArrowPair(4, screenWidth - 4, 168);
        graphics.setColor(0xFF0000);
        // counters[0] / 2 % 2 swaps the two images every 2 counts.
        if (counters[0] / 2 % 2 == 0) {
            graphics.drawImage(backImages[0], screenWidth, canvasHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            graphics.drawImage(backImages[1], screenWidth, canvasHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
        // Only the left button is drawn, since the right corner holds the image.
        drawNavButtons(true, false);
    }

    public final void drawAboutPage() {
        drawFrame();
        drawTitleBanner(4);
        String[] lines = {"游戏名称：", "疯神榜", "发行商：示例科技", "客服电话：", "0000-00000000", "开发商：示例工作室"};
        for (int i = 0; i < lines.length; i++) {
            graphics.drawString(lines[i], centerX, 70 + i * 20, Graphics.HCENTER | Graphics.BOTTOM);
        }
        drawNavButtons(false, true);
    }

    public final void drawIntroPage(int page) {
        drawFrame();
        drawTitleBanner(3);
        String[][] content = {
            {"游戏简介：", "   游戏以封神演义为大背景的原创搞笑动作游戏，玩家将和主角杨戬一同游历这个诙谐生动的神话世界，体验利用身边的众多法宝华丽的击溃眼前的敌人的快感。"},
            {"游戏控制：", "   6428键：上下左右移动|   5键：普通攻击|   9键：使用法宝攻击|   7键：切换当前法宝的属性|   0键：游戏地图"},
            {"人物属性介绍：", "生命：角色当前的生命上限|法术：角色当前的法力上限|攻击：角色物理攻击能够造成的伤害|法攻：角色法术攻击能够造成的伤害|防御：角色抵抗物理攻击的能力"},
            {"法宝介绍：", "火属性：给予敌人火系伤害|冰属性：给予敌人冰系伤害|雷属性：给予敌人雷系伤害|混合属性法宝：同时具备多种属性的法宝。|无属性法宝：突破属性限制的最强法宝。"},
            {"法宝介绍：", "属性抗性：敌人对特定属性的攻击具有很强的抗性，甚至免疫。|法术影响：敌人受到非抗性的属性攻击后陷入的异常状态，此时使用物理攻击会对其造成特效。"}
        };
        graphics.setColor(0x47543B);
        // page must be 0 to 4 to index content. The counter below reads page + 1 over helpLastPage +
        // 1.
        graphics.drawString(content[page][0], 15, 80, Graphics.LEFT | Graphics.BOTTOM);
        // '|' in the text starts a new line in drawWrappedText.
        drawWrappedText(graphics, content[page][1], 10, 100, 220, 0x47543B);
        graphics.drawString(page + 1 + "/" + (gameState.helpLastPage + 1), centerX, 310, Graphics.HCENTER | Graphics.BOTTOM);
        drawArrowPair(centerX - 30, centerX + 30, 300);
        drawNavButtons(false, true);
    }

    public final void drawVolumeHelp(int level) {
        drawFrame();
        drawTitleBanner(2);
        String msg = "按2、8键可以调节音量的大小";
        // Five empty slots 24 px apart at y 247, then level filled slots, so level is expected to
        // be 0 to 5.
        for (int i = 0; i < 5; i++) {
            drawRegion(15, 31, 65 + i * 24, 247, 36, transforms[0]);
        }
        for (int i = 0; i < level; i++) {
            drawRegion(15, 17, 65 + i * 24, 247, 36, transforms[0]);
        }
        drawRegion(17, 1, 0, 140, 36, transforms[0]);
        drawArrowPair(35, 208, 235);

        // The message box is drawn as a dark fill with a lighter fill 2 px smaller inside, plus
        // tabs on both sides. The corners are one piece mirrored by transforms 2, 3 and 1.
        int bgColor = 0xE0A800;
        int innerColor = 0xFFFAE7;
        graphics.setColor(bgColor);
        graphics.fillRect(61, 57, 165, 87);
        graphics.setColor(innerColor);
        graphics.fillRect(61, 59, 165, 83);
        graphics.setColor(bgColor);
        graphics.fillRect(53, 72, 7, 56);
        graphics.setColor(innerColor);
        graphics.fillRect(55, 72, 7, 56);
        graphics.setColor(bgColor);
        graphics.fillRect(226, 72, 8, 56);
        graphics.setColor(innerColor);
        graphics.fillRect(226, 72, 6, 56);
        drawRegion(15, 28, 53, 57, 20, transforms[2]);
        drawRegion(15, 28, 226, 57, 20, transforms[0]);
        drawRegion(15, 28, 53, 144, 36, transforms[3]);
        drawRegion(15, 28, 226, 144, 36, transforms[1]);
        // A tail piece on the left side of the box, toward the portrait.
        drawRegion(15, 29, 55, 117, 24, transforms[0]);
        drawWrappedText(graphics, msg, 55, 59, 165, 0x47543B);
        drawNavButtons(true, true);
    }

    public final void setExitRequested() {
        exitRequested = true;
    }

    // Draws text one character per cell; '|' moves on to the next line
    private void drawWrappedText(Graphics g, String str, int x, int y, int width, int color) {
        // The cell width comes from one CJK glyph, and perLine cells fit the width. Half the
        // leftover width centres the grid. For example, width 220 with 12 px glyphs gives 18 cells
        // and x0 = x + 2.
        int charWidth = font.charWidth('一');
        int fontHeight = font.getHeight();
        int perLine = width / charWidth;
        int leftOver = width % charWidth;
        int x0 = leftOver / 2 + x;
        int offset = 0;
        g.setColor(color);
        for (int i = 0; i < str.length(); i++) {
            String ch = str.substring(i, i + 1);
            // A '|' moves offset so the next character lands at the start of a row. For example,
            // '|' at i 2 adds 15, so i 3 maps to cell 18, the first cell of row 1. A '|' already
            // at a row start lowers offset by one, so it takes no cell.
            if (ch.equals("|") || ch == null) {
                if ((i + offset) % perLine != 0) {
                    offset += perLine - (i + offset) % perLine - 1;
                } else {
                    offset--;
                }
            } else {
                // idx is the cell number. Its row is idx / perLine and its column idx % perLine.
                int idx = i + offset;
                g.drawString(ch, x0 + idx % perLine * charWidth,
                        y + fontHeight * (idx / perLine), Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public final void drawRewardPanel(int type, MapLoader map) {
        drawFrame();
        drawTitleBanner(12);
        drawBox(centerX, 50, 13, 1);
        // Cases fall through so that higher types also show the lower lines
        switch (type) {
            case 5:
            case 6:
                // This line reads counters[27], which the case 4 code only sets after this line
                // runs. The value used is the one left by the previous call.
                graphics.drawString("素材卖出总金钱:" + counters[24], 20, 175 + counters[27] * 25, Graphics.LEFT | Graphics.BOTTOM);
            case 4: {
                int row = 0;
                for (int i = 20; i <= 23; i++) {
                    if (counters[i] != 0) {
                        // Counters 20 to 23 pair with itemNames 18 to 21. Only non-zero ones take
                        // a row, 25 pixels apart, and the number of rows is kept in counters[27].
                        graphics.drawString(GameData.itemNames[i - 2] + "   " + counters[i] + "个",
                                20, 175 + row * 25, Graphics.LEFT | Graphics.BOTTOM);
                        drawBlinkingText("卖出", 160, 175 + row * 25, Graphics.HCENTER | Graphics.BOTTOM);
                        row++;
                    }
                }
                // The number of sold material rows is stored for the line above to use on the next
                // call.
                counters[27] = row;
            }
            case 3:
                graphics.drawString("战斗中获取素材:", 20, 150, Graphics.LEFT | Graphics.BOTTOM);
            case 2:
                graphics.drawString("获取任务奖励金钱:" + map.reward[0], 20, 125, Graphics.LEFT | Graphics.BOTTOM);
            case 1:
                graphics.drawString("获得经验:" + counters[13], 20, 75, Graphics.LEFT | Graphics.BOTTOM);
                graphics.drawString("等级:" + gameState.stats[0], 20, 100, Graphics.LEFT | Graphics.BOTTOM);
                // The bar is 77 px wide inside a frame. For example, stats[1] 40 of maxExp 80
                // fills 38 px.
                int expWidth = gameState.stats[1] * 77 / gameState.player.maxExp;
                graphics.setColor(0x381801);
                graphics.fillRect(100, 88, 79, 9);
                graphics.setColor(0xFDFDDA);
                graphics.fillRect(101, 89, 77, 7);
                graphics.setColor(0xACAC8C);
                graphics.fillRect(101, 90, 77, 5);
                graphics.setColor(0xF8D25F);
                graphics.fillRect(101, 90, expWidth, 5);
                drawRegion(15, 7, 179, 97, 40, transforms[0]);
                // The blinking level-up text shows only while counters[26] is 1.
                if (counters[26] == 1) {
                    drawBlinkingText("等级提升", 130, 100, Graphics.HCENTER | Graphics.BOTTOM);
                }
        }
        drawNavButtons(true, false);
    }

    private void drawNumber(int value, int x, int y, int anchor, int digitStyle) {
        // Each row holds the first drawRegion argument, an offset added to the character code, and
        // the digit step. With '0' being code 48, digit 0 maps to frame 30, 10, 10, 20 or 0 for
        // styles 0 to 4. value should be non-negative, since a '-' would go through the same offset.
        int[][] params = {{20, -18, 9}, {20, -38, 13}, {20, -38, 13}, {20, -28, 19}, {20, -48, 9}};
        String str = Integer.toString(value);
        int last = str.length() - 1;
        // Only anchors 20, 36, 24 and 40 draw anything. Other anchors draw no digits.
        switch (anchor) {
            case 20:
            case 36: {
                // Left aligned: digit i sits at x + i * step, moved 1 px left for every three
                // digits after it. For example, 1234 in style 0 puts its digits at x - 1, x + 9, x
                // + 18 and x + 27.
                for (int i = 0; i <= last; i++) {
                    drawRegion(params[digitStyle][0], str.charAt(i) + params[digitStyle][1],
                            x + i * params[digitStyle][2] - (last - i) / 3, y, anchor, transforms[0]);
                }
                return;
            }
            case 24:
            case 40: {
                // Right aligned: the last digit sits at x and earlier digits step left. For
                // example, 1234 in style 0 puts its digits at x - 28, x - 18, x - 9 and x.
                for (int i = last; i >= 0; i--) {
                    drawRegion(params[digitStyle][0], str.charAt(i) + params[digitStyle][1],
                            x - (last - i) * params[digitStyle][2] - (last - i) / 3, y, anchor, transforms[0]);
                }
                return;
            }
        }
    }

    public final void drawEquipCompare(int slotIndex, int[][] bonus) {
        drawFrame();
        drawTitleBanner(10);
        drawBox(centerX, 50, 10, 0);
        drawBox(centerX, 240, 1, 1);

        graphics.drawString("装备前", 40, 80, Graphics.LEFT | Graphics.BOTTOM);
        // The left column describes the item now equipped, stats[4], and shows the text for none
        // when that value is negative.
        if (gameState.stats[4] < 0) {
            graphics.drawString("无", 50, 110, Graphics.LEFT | Graphics.BOTTOM);
        } else {
            drawIconSprite(GameData.itemTable[gameState.stats[4]][1], 55, 110,
                    Graphics.HCENTER | Graphics.BOTTOM, transforms[0]);
        }

        graphics.drawString("属性:", 20, 135, Graphics.LEFT | Graphics.BOTTOM);
        // In an itemTable row, [6] is the attribute count and [7] onward point into magics.
        // Only the first entry is checked for the value 3, which shows 无.
        if (gameState.stats[4] < 0 || GameData.magics[GameData.itemTable[gameState.stats[4]][7]][1] == 3) {
            graphics.drawString("无", 70, 135, Graphics.LEFT | Graphics.BOTTOM);
        } else {
            for (int i = 0; i < GameData.itemTable[gameState.stats[4]][6]; i++) {
                drawIconSprite(31 + GameData.magics[GameData.itemTable[gameState.stats[4]][i + 7]][1],
                        69 + i * 26, 125, Graphics.HCENTER | Graphics.VCENTER, transforms[0]);
            }
        }

        graphics.drawString("生命:", 20, 157, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("" + gameState.player.maxLife, 62, 157, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("攻击:", 20, 179, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("" + gameState.player.attackPower, 62, 179, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("防御:", 20, 201, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("" + gameState.player.defensePower, 62, 201, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("法攻:", 20, 223, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("" + gameState.player.magicAttack, 62, 223, Graphics.LEFT | Graphics.BOTTOM);

        // Five arrows between the columns, one per stat row.
        drawRegion(15, 35, centerX - 2, 133, 33, transforms[6]);
        drawRegion(15, 35, centerX - 2, 155, 33, transforms[6]);
        drawRegion(15, 35, centerX - 2, 177, 33, transforms[6]);
        drawRegion(15, 35, centerX - 2, 199, 33, transforms[6]);
        drawRegion(15, 35, centerX - 2, 221, 33, transforms[6]);

        graphics.drawString("装备后", 140, 80, Graphics.LEFT | Graphics.BOTTOM);
        // The right column shows the item in slot slotIndex of the world's slots.
        drawIconSprite(GameData.itemTable[gameState.slots[slotIndex][1]][1], 155, 110,
                Graphics.HCENTER | Graphics.BOTTOM, transforms[0]);
        graphics.drawString("属性:", 135, 135, Graphics.LEFT | Graphics.BOTTOM);
        if (GameData.magics[GameData.itemTable[gameState.slots[slotIndex][1]][7]][1] == 3) {
            graphics.drawString("无", 182, 135, Graphics.LEFT | Graphics.BOTTOM);
        } else {
            for (int i = 0; i < GameData.itemTable[gameState.slots[slotIndex][1]][6]; i++) {
                drawIconSprite(31 + GameData.magics[GameData.itemTable[gameState.slots[slotIndex][1]][i + 7]][1],
                        188 + i * 26, 125, Graphics.HCENTER | Graphics.VCENTER, transforms[0]);
            }
        }

        graphics.drawString("生命:", 135, 157, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("攻击:", 135, 179, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("防御:", 135, 201, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("法攻:", 135, 223, Graphics.LEFT | Graphics.BOTTOM);

        // Unchanged values use the text colour, losses red and gains green (bonus is before minus after)
        if (bonus[3][1] == 0) {
            // For example, bonus[3][1] of 5 shows maxLife - 5 in red. Bonus rows 3, 0, 1 and 2 are
            // life, attack, defense and magic attack.
            graphics.setColor(0x47543B);
        } else if (bonus[3][1] > 0) {
            graphics.setColor(0xFF0000);
        } else if (bonus[3][1] < 0) {
            graphics.setColor(0x16BC00);
        }
        graphics.drawString("" + (gameState.player.maxLife - bonus[3][1]), 177, 157, Graphics.LEFT | Graphics.BOTTOM);

        if (bonus[0][1] == 0) {
            graphics.setColor(0x47543B);
        } else if (bonus[0][1] > 0) {
            graphics.setColor(0xFF0000);
        } else if (bonus[0][1] < 0) {
            graphics.setColor(0x16BC00);
        }
        graphics.drawString("" + (gameState.player.attackPower - bonus[0][1]), 177, 179, Graphics.LEFT | Graphics.BOTTOM);

        if (bonus[1][1] == 0) {
            graphics.setColor(0x47543B);
        } else if (bonus[1][1] > 0) {
            graphics.setColor(0xFF0000);
        } else if (bonus[1][1] < 0) {
            graphics.setColor(0x16BC00);
        }
        graphics.drawString("" + (gameState.player.defensePower - bonus[1][1]), 177, 201, Graphics.LEFT | Graphics.BOTTOM);

        if (bonus[2][1] == 0) {
            graphics.setColor(0x47543B);
        } else if (bonus[2][1] > 0) {
            graphics.setColor(0xFF0000);
        } else if (bonus[2][1] < 0) {
            graphics.setColor(0x16BC00);
        }
        graphics.drawString("" + (gameState.player.magicAttack - bonus[2][1]), 177, 223, Graphics.LEFT | Graphics.BOTTOM);

        graphics.setColor(0x47543B);
        graphics.drawString("装备前后对比", centerX, 265, Graphics.HCENTER | Graphics.BOTTOM);
        // The left soft key gets label 4 of sheet 18 in place of the usual navigation label.
        drawRegion(15, 13, 2, canvasHeight - 2, 36, transforms[0]);
        drawRegion(18, 4, 27, canvasHeight - 2, 36, transforms[0]);
        drawNavButtons(false, true);
    }

    public final void drawSynthMenu(int selected) {
        drawFrame();
        String[] subLabels = {"\u4f4e\u7ea7\u7684\u6cd5\u5b9d\u53ef\u4ee5\u5408\u6210\u4e3a\u66f4\u52a0\u5f3a\u529b\u7684\u9ad8\u7ea7\u6cd5\u5b9d\u54e6", "\u6cd5\u5b9d\u4e5f\u53ef\u4ee5\u5347\u7ea7\u7684\u54e6", "\u672c\u5546\u5e97\u53ea\u63d0\u4f9b\u4f4e\u7ea7\u6cd5\u5b9d"};
        graphics.setColor(0x47543B);
        // The selected card bobs up and down every four ticks
        int frame = counters[7] % 8 > 3 ? 1 : 0;
        int yOff = new int[]{ 4, 0}[frame];
        // synthColors is indexed by slot too, so it must be at least as long as synthCards. Cards are
        // 50 px apart: slot 2 is at x 150.
        for (int slot = 0; slot < synthCards.length; slot++) {
            if (slot == selected) {
                drawItemCard((slot * 50) + 50, yOff + 50, synthColors[slot], true, synthCards[slot]);
            } else {
                drawItemCard((slot * 50) + 50, 64, synthColors[slot], false, synthCards[slot]);
            }
        }
        drawArrowPair(4, screenWidth - 4, 125);
        drawBox(centerX, 220, 3, 1);
        // selected indexes subLabels, so it must be 0 to 2.
        drawWrappedText(graphics, subLabels[selected], 20, 227, 198, 0x47543B);
        drawNavButtons(true, true);
    }

    public final void drawStoryPage(int page) {
        clearScreen();
        drawFrame();
        String[] storyPages = {"\u5546\u671d\u672b\u671f\uff0c\u59dc\u5b50\u7259\u4e3a\u6267\u884c\u539f\u59cb\u5929\u5c0a\u7684\u5c01\u795e\u8ba1\u5212\uff0c\u94f2\u9664\u4e86\u65e0\u6570\u5728\u4eba\u95f4\u4f5c\u4e71\u7684\u5996\u602a\u5e76\u7387\u9886\u5468\u519b\u6210\u529f\u5360\u9886\u671d\u6b4c\u3002",
            "",
            "\u4f46\u59dc\u5b50\u7259\u5374\u88ab\u59b2\u5df1\u7f8e\u8272\u6240\u4fd8\uff0c\u975e\u4f46\u4e0d\u964d\u7f6a\u4e8e\u5979\uff0c\u66f4\u4e0d\u65ad\u5411\u5979\u8868\u8fbe\u7231\u610f\uff0c\u4f46\u5c61\u906d\u62d2\u7edd\u2026\u2026",
            "",
            "\u5143\u59cb\u5929\u5c0a\u77e5\u9053\u59dc\u5b50\u7259\u501f\u516c\u52a1\u4e4b\u4fbf\u5f87\u79c1\u821e\u5f0a\uff0c\u5927\u53d1\u96f7\u9706\uff0c\u4fbf\u5c06\u4ed6\u8d2c\u4e3a\u75af\u795e\u9662\u9662\u957f\u3002\u53d7\u5230\u53cc\u91cd\u6253\u51fb\u7684\u59dc\u5b50\u7259\u75db\u4e0d\u6b32\u751f\u2026\u2026", "\u65f6\u95f4\u8fd8\u5728\u6d41\u901d\uff0c\u751f\u6d3b\u8fd8\u5f97\u7ee7\u7eed\u3002\u59dc\u5b50\u7259\u53ea\u5f97\u5f3a\u6253\u7cbe\u795e\u5c06\u75af\u795e\u9662\u7ecf\u8425\u4e0b\u53bb\u2026\u2026\u4f46\u4ed6\u53d1\u73b0\u81ea\u5df1\u5e74\u8001\u4f53\u8870\uff0c\u65e0\u529b\u4e00\u4eba\u652f\u6491\u8d77\u8fd9\u4efd\u5de5\u4f5c\uff0c\u7279\u522b\u662f\u53d1\u751f\u4e86\u67d0\u4e2a\u4e8b\u4ef6\u4ee5\u540e\u3002\u4e8e\u662f\u4ed6\u5728\u201c51\u5de5\u4f5c\u201d\u62db\u8058\u7f51\u4e0a\u53d1\u5e03\u4e86\u4e00\u6761\u62db\u8058\u4fe1\u606f\u3002\u6545\u4e8b\u5c31\u662f\u4ece\u4e24\u540d\u6c42\u804c\u8005\u7684\u51fa\u73b0\u5f00\u59cb\u2026\u2026"};
        // Pages 1 and 3 show only a picture, and their storyPages entries are empty. Pages 0, 2
        // and 4 add the gameState.figureActor figure and start text at centerY + 50. Page 5 starts at centerY - 90.
        // Any page above 5 throws on the array index.
        if (page == 1) {
            drawRegion(25, 0, centerX, centerY, 3, transforms[0]);
        } else if (page == 3) {
            drawRegion(24, 0, centerX, centerY, 3, transforms[0]);
        } else {
            if (page != 4 && page != 0 && page != 2) {
                drawTextLines(wrapText(storyPages[page], 208), 20, centerY - 90, 0, 10, 0x47543B);
            } else {
                drawSprite(gameState.figureActor.frameParams(0, 0));
                drawTextLines(wrapText(storyPages[page], 208), 20, centerY + 50, 0, 5, 0x47543B);
            }
        }
        graphics.setColor(0xff0000);
        // Anchor 40, BOTTOM|RIGHT, pins the hint to the bottom right corner.
        graphics.drawString("按0键继续", screenWidth, canvasHeight, 40);
    }

    /**
     * Mode 0 is the recipe list, 1 the recipe detail and 2 the result message. Any other mode
     * draws only the frame and the title banner.
     */
    public final void drawSynthPanel(int mode, int tab, int selected) {
        drawFrame();
        drawTitleBanner(6);
        if (mode == 0) {
            // Mode 0 shows the tab bar with tab highlighting the chosen tab, the tab label glyphs,
            // then the recipe list with a selection bar.
            drawRegion(15, 18, 46, 81, 36, transforms[0]);
            drawRegion(15, 18, screenWidth - 46, 81, 40, transforms[2]);
            drawRegion(15, 5, (46 + columnOffsets[tab]) - 1, 82, 36, transforms[0]);
            drawRegion(15, 27, 46 + columnOffsets[tab] + 18, 82, 36, transforms[0]);
            drawRegion(15, 27, 46 + columnOffsets[tab] + 26, 82, 36, transforms[0]);
            drawRegion(15, 27, 46 + columnOffsets[tab] + 34, 82, 36, transforms[0]);
            drawArrowPair(18, 227, 65);
            drawRegion(18, 36, 69, 71, 40, transforms[0]);
            drawRegion(18, 39, 73, 71, 36, transforms[0]);
            drawRegion(18, 38, 116, 71, 40, transforms[0]);
            drawRegion(18, 39, 122, 71, 36, transforms[0]);
            drawRegion(18, 37, 166, 70, 40, transforms[0]);
            drawRegion(18, 39, 169, 71, 36, transforms[0]);
            drawBox(centerX, 81, 9, 1);
            drawBox(centerX, 256, 1, 0);
            // The bar ends at 112 + selected * 22, which lines up with the row baselines at 109 +
            // row * 22.
            drawSelectionBar(112 + (selected * 22));
            graphics.setColor(0x47543B);
            // recipeLastIndex is inclusive. Row n shows recipes entry recipeStart[tab] + n.
            for (int row = 0; row <= gameState.recipeLastIndex[tab]; row++) {
                // A result of 0 draws the recipe's item name with its item colour. Any other
                // result draws it in grey as plain text.
                if (gameState.checkRequirements(row + gameState.recipeStart[tab]) == 0) {
                    drawOutlinedText(GameData.recipes[row + gameState.recipeStart[tab]][0], 30, 109 + (row * 22), 36);
                } else {
                    graphics.setColor(0xAFB0AE);
                    graphics.drawString(GameData.itemNames[GameData.recipes[row + gameState.recipeStart[tab]][0]], 30, 109 + (row * 22), 36);
                }
                // Column 1 of the recipe row is its price, drawn at x 160.
                graphics.drawString("" + GameData.recipes[row + gameState.recipeStart[tab]][1], 160, 109 + (row * 22), 36);
            }
            graphics.setColor(0x47543B);
            drawBox(centerX, 256, 1, 0);
            graphics.drawString("\u6240\u6301\u91d1\u94b1\u6570:   " + gameState.stats[7], 30, 285, 36);
            drawNavButtons(true, true);
            return;
        } else if (mode == 1) {
            // Column 0 of the recipe row is the item id that all the detail lines below read from
            // itemTable.
            int itemId = GameData.recipes[gameState.recipeStart[tab] + selected][0];
            drawBox(centerX, 45, 14, 1);
            graphics.setColor(0x47543B);
            drawOutlinedText(itemId, centerX, 65, 33);
            graphics.drawString("\u88c5\u5907\u6240\u9700\u7b49\u7ea7:", 20, 90, 36);
            // The level value turns red while stats[0] is below column 10 of the item's itemTable
            // row.
            if (gameState.stats[0] < GameData.itemTable[itemId][10]) {
                graphics.setColor(0xff0000);
            } else {
                graphics.setColor(0x47543B);
            }
            graphics.drawString("" + GameData.itemTable[itemId][10], 130, 90, 36);
            graphics.setColor(0x47543B);
            graphics.drawString("\u5c5e\u6027:", 20, 115, 36);
            // Column 6 counts the attributes, which are stored from column 7 on. Each one picks
            // its icon from magics column 1: value 3 uses sprite 37 at its own position, other
            // values use sprite 31 + value.
            for (int attr = 0; attr < GameData.itemTable[itemId][6]; attr++) {
                if (GameData.magics[GameData.itemTable[itemId][attr + 7]][1] == 3) {
                    drawIconSprite(37, 90 + (attr * 45), 105, 3, transforms[0]);
                } else {
                    drawIconSprite(31 + GameData.magics[GameData.itemTable[itemId][attr + 7]][1], 80 + (attr * 45), 110, 3, transforms[0]);
                }
            }
            // The level line is fixed at 1. The stats come from itemTable columns 11, 2, 3 and 4.
            graphics.drawString("\u7b49\u7ea7: 1", 20, 140, 36);
            graphics.drawString("\u751f\u547d:", 20, 165, 36);
            graphics.drawString("" + GameData.itemTable[itemId][11], 60, 165, 36);
            graphics.drawString("\u653b\u51fb:", 120, 165, 36);
            graphics.drawString("" + GameData.itemTable[itemId][2], 160, 165, 36);
            graphics.drawString("\u9632\u5fa1:", 20, 190, 36);
            graphics.drawString("" + GameData.itemTable[itemId][3], 60, 190, 36);
            graphics.drawString("\u6cd5\u653b:", 120, 190, 36);
            graphics.drawString("" + GameData.itemTable[itemId][4], 160, 190, 36);
            graphics.drawString("\u5408\u6210\u6240\u9700\u7d20\u6750:", 20, 215, 36);
            // Column 2 holds the material count and the material ids start at column 3. materialsHeld is
            // indexed by material position, not by id.
            int materialCount = GameData.recipes[gameState.recipeStart[tab] + selected][2];
            // Materials are laid out in two columns
            for (int m = 0; m < materialCount; m++) {
                if (m % 2 == 0) {
                    graphics.drawString(GameData.itemNames[GameData.recipes[gameState.recipeStart[tab] + selected][m + 3]], 17, 240 + ((m / 2) * 25), 36);
                    // A held count below 1 turns the count red, and the "/1" after it is always
                    // drawn in the normal colour.
                    if (gameState.materialsHeld[m] < 1) {
                        graphics.setColor(0xff0000);
                    }
                    graphics.drawString("" + gameState.materialsHeld[m], 105, 240 + ((m / 2) * 25), 40);
                    graphics.setColor(0x47543B);
                    graphics.drawString("/1", 105, 240 + ((m / 2) * 25), 36);
                } else {
                    graphics.drawString(GameData.itemNames[GameData.recipes[gameState.recipeStart[tab] + selected][m + 3]], 122, 240 + ((m / 2) * 25), 36);
                    if (gameState.materialsHeld[m] < 1) {
                        graphics.setColor(0xff0000);
                    }
                    graphics.drawString("" + gameState.materialsHeld[m], 208, 240 + ((m / 2) * 25), 40);
                    graphics.setColor(0x47543B);
                    graphics.drawString("/1", 208, 240 + ((m / 2) * 25), 36);
                }
            }
            // Grid lines around the material list, with a divider at x 120.
            graphics.setColor(14723072);
            graphics.fillRect(17, 215, 206, 1);
            graphics.fillRect(17, 265, 206, 1);
            graphics.fillRect(120, 215, 1, 50);
            graphics.setColor(0x47543B);
            graphics.drawString("\u9700\u8981\u91d1\u94b1:", 150, 284, 40);
            // The price turns red when it is above the money in stats[7].
            if (GameData.recipes[gameState.recipeStart[tab] + selected][1] <= gameState.stats[7]) {
                graphics.setColor(0x47543B);
            } else {
                graphics.setColor(0xff0000);
            }
            graphics.drawString("" + GameData.recipes[gameState.recipeStart[tab] + selected][1], 152, 284, 36);
            drawRegion(15, 13, 2, this.canvasHeight, 36, transforms[0]);
            drawRegion(18, 24, 27, this.canvasHeight, 36, transforms[0]);
            drawRegion(18, 25, 43, this.canvasHeight, 36, transforms[0]);
            drawNavButtons(false, true);
            return;
        } else if (mode == 2) {
            drawBox(centerX, 90, 6, 0);
            String[] messages = {"\u5408\u6210\u6210\u529f", "\u662f\u5426\u7acb\u5373\u88c5\u5907\u6b64\u6cd5\u5b9d", "\u63095\u952e\u7acb\u5373\u88c5\u5907"};
            for (int line = 0; line < messages.length; line++) {
                graphics.drawString(messages[line], centerX, 136 + (line * 22), 33);
            }
            drawRegion(15, 13, 2, this.canvasHeight - 2, 36, transforms[0]);
            drawRegion(18, 70, 27, this.canvasHeight - 2, 36, transforms[0]);
            drawRegion(15, 14, screenWidth - 2, this.canvasHeight - 2, 40, transforms[0]);
            drawRegion(18, 71, screenWidth - 27, this.canvasHeight - 2, 40, transforms[0]);
        }
    }

    private void drawSelectionBar(int y) {
        graphics.setColor(0xB4DDC6);
        // A 175 px bar whose bottom edge is at y, with 1 px highlight lines near its top and
        // bottom and end caps 18 px from each side.
        graphics.fillRect(33, y - 23, 175, 23);
        graphics.setColor(0xFFEB89);
        graphics.fillRect(33, y - 2, 175, 1);
        graphics.fillRect(33, y - 22, 175, 1);
        drawRegion(15, 34, 18, y - 1, 36, transforms[0]);
        drawRegion(15, 34, screenWidth - 18, y - 1, 40, transforms[2]);
    }

    public final void drawPopup(int popupId, int phase) {
        // Popup ids -1, those beyond helpTexts and any call while gameState.mode is 1 draw
        // nothing. Popup ids 15 to 23 therefore also need helpTexts to be longer than the
        // popup id.
        if (popupId == -1 || popupId >= GameData.helpTexts.length
                || gameState.mode == 1) {
            return;
        }

        // Phase 2 draws a panel that grows one 16-pixel row per popupOpened, then a closing piece.
        // Its text appears only once popupOpened has reached popupRows.
        if (phase == 2) {
            String text = GameData.helpTexts[popupId];

            // popupOpened 0 is tested first, so with popupRows 0 only the top piece is drawn and the text
            // never shows.
            if (gameState.popupOpened == 0) {
                // Pieces are 16 px apart, starting at x counters[16]. For example, popupOpened 2
                // with popupRows 4 draws pieces at x0, x0 + 16 and x0 + 32, and the end cap at x0
                // + 48.
                drawRegion(15, 5, this.counters[16], 80, 24, transforms[0]);
            } else if (gameState.popupOpened == gameState.popupRows) {
                drawRegion(15, 5, this.counters[16], 80, 24, transforms[0]);
                for (int i = 1; i < gameState.popupOpened; i++) {
                    drawRegion(15, 30, this.counters[16] + (i << 4), 80, 24, transforms[0]);
                }
                drawRegion(15, 27, this.counters[16] + (gameState.popupOpened << 4), 80, 24, transforms[0]);
                graphics.setColor(4674619);
                graphics.drawString(text, centerX, 105, 33);
            } else {
                drawRegion(15, 5, this.counters[16], 80, 24, transforms[0]);
                for (int i = 1; i <= gameState.popupOpened; i++) {
                    drawRegion(15, 30, this.counters[16] + (i << 4), 80, 24, transforms[0]);
                }
                drawRegion(15, 27, this.counters[16] + (gameState.popupOpened << 4) + 16, 80, 24, transforms[0]);
            }
        } else if (phase == 3) {

            // Phase 3 draws a full popup chosen by popupId.
            if (popupId == 0) {
                drawBox(centerX, 70, 10, 1);
                graphics.setColor(16711680);
                graphics.drawString("\u7b49\u7ea7\u63d0\u5347", centerX, 95, 33);
                // Six labels, so levelUpStats[0] and levelUpStats[1] must each hold at least six values.
                // Rows are 23 pixels apart, from y 115 to 230.
                String[] statNames = { "\u7b49\u7ea7:", "\u751f\u547d:", "\u6cd5\u529b:", "\u653b\u51fb:", "\u6cd5\u653b", "\u9632\u5fa1" };
                for (int i = 0; i < statNames.length; i++) {
                    // Each row starts in the normal colour, and the new value turns green only
                    // when it is larger than the old one.
                    graphics.setColor(4674619);
                    graphics.drawString(statNames[i], 30, 115 + i * 23, 36);
                    graphics.drawString(new StringBuffer().append("").append(gameState.levelUpStats[0][i]).toString(), 90, 115 + i * 23, 33);
                    drawRegion(15, 35, centerX + 20, 115 + i * 23, 33, transforms[6]);
                    if (gameState.levelUpStats[0][i] < gameState.levelUpStats[1][i]) {
                        graphics.setColor(1489920);
                    }
                    graphics.drawString(new StringBuffer().append("").append(gameState.levelUpStats[1][i]).toString(), 180, 115 + i * 23, 33);
                }
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 212, 245, 40);

            } else if (popupId == 1) {
                drawBox(centerX, centerY - 25, 4, 1);
                drawRegion(17, 1, 25, centerY - 20, 36, transforms[0]);
                // #1 and #0 mark red and normal text for drawTextLines. The thresholds are 6, 16
                // and 32: for example, stats[11] 10 asks for 6 more toward 16, and from 32 on no
                // extra sentence is added.
                String msg = new StringBuffer().append("\u5df2\u6536\u96c6\u54ee\u5929\u72ac\u5143\u795e#1").append(gameState.stats[11]).append("#0\u4e2a\uff0c").toString();
                if (gameState.stats[11] < 6) {
                    msg = new StringBuffer().append(msg).append("\u5b66\u4f1a#1\u51dd\u795e\u5fc3\u6cd5#0\u8fd8\u9700\u6536\u96c6#1").append(6 - gameState.stats[11]).append("#0\u4e2a\uff01").toString();
                } else if (gameState.stats[11] < 16) {
                    msg = new StringBuffer().append(msg).append("\u5f3a\u5316#1\u51dd\u795e\u5fc3\u6cd5#0\u8fd8\u9700\u6536\u96c6#1").append(16 - gameState.stats[11]).append("#0\u4e2a\uff01").toString();
                } else if (gameState.stats[11] < 32) {
                    msg = new StringBuffer().append(msg).append("\u83b7\u5f97#1\u6cd5\u529b\u65e0\u9650#0\u8fd8\u9700\u6536\u96c6#1").append(32 - gameState.stats[11]).append("#0\u4e2a\uff01").toString();
                }
                drawTextLines(wrapText(msg, 208), 20, centerY - 18, 0, 3, 4674619);
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 213, 214, 40);

            } else if (popupId == 2 || popupId == 3 || popupId == 4) {
                drawBox(centerX, centerY - 40, 6, 1);
                drawRegion(17, 1, 25, centerY - 34, 36, transforms[0]);
                graphics.setColor(4674619);
                String hint = "";
                if (popupId == 2) {
                    graphics.drawString("\u4efb\u52a1\u63d0\u793a:", 20, centerY - 12, 36);
                    hint = "\u53ea\u6709\u5c06\u6240\u5728\u533a\u57df\u5185\u7684\u6742\u5175\u5168\u90e8\u6e05\u7a7a\u624d\u80fd\u79bb\u5f00\u3002";
                } else if (popupId == 3) {
                    graphics.drawString("\u7231\u5fc3\u5c0f\u8d34\u58eb:", 20, centerY - 12, 36);
                    hint = "\u4e3b\u89d2\u751f\u547d\u5c0f\u4e8e\u4e00\u534a\uff0c\u5c31\u4f1a\u53d1\u98d9\uff0c\u653b\u51fb\u529b\u4e0a\u5347\uff0c\u79fb\u52a8\u901f\u5ea6\u63d0\u9ad8\u3002";
                } else if (popupId == 4) {
                    graphics.drawString("\u4efb\u52a1\u63d0\u793a:", 20, centerY - 12, 36);
                    hint = "\u4e0d\u80fd\u66f4\u6362\u533a\u57df\uff0c\u5728\u65f6\u95f4\u8017\u5c3d\u524d\u575a\u6301\u4e0b\u53bb\uff01";
                }
                drawTextLines(wrapText(hint, 208), 20, centerY - 10, 0, 3, 4674619);
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 213, 231, 40);

            } else if (popupId == 15 || popupId == 16 || popupId == 17) {
                drawBox(centerX, centerY - 40, 6, 1);
                drawRegion(17, 1, 25, centerY - 34, 36, transforms[0]);
                graphics.setColor(4674619);
                graphics.drawString("\u606d\u559c\u83b7\u5f97:", 20, centerY - 12, 36);
                drawIconSprite(popupId - 15, 30, centerY + 12, 36, transforms[0]);
                drawOutlinedText(popupId - 15, centerX, centerY + 12, 33);
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 213, 231, 40);

            } else if (popupId == 19 || popupId == 20 || popupId == 21 || popupId == 22) {
                // Four entries, indexed by popupId - 19 for popup ids 19 to 22.
                String[] hints = {
                    "\u6cd5\u5b9d\u5347\u7ea7\u5df2\u5f00\u542f,\u73b0\u5728\u53ef\u4ee5\u53bb#1\u8d22\u795e#0\u5904\u82b1\u94b1,\u628a\u81ea\u5df1\u7684#1\u6cd5\u5b9d\u5f3a\u5316#0,\u5f3a\u5316\u540e\u7684\u6cd5\u5b9d\u4f1a\u66f4\u52a0#1\u5f3a\u5927#0",
                    "\u9488\u5bf9#1\u654c\u4eba\u7684\u5f31\u70b9\u8fdb\u884c\u6cd5\u672f\u653b\u51fb#0\u53ef\u4f7f\u654c\u4eba#1\u51fa\u73b0\u7834\u7efd#0\uff0c\u6bd4\u5982\u706b\u70e7\u3001\u51b0\u51bb\u6216\u9ebb\u75f9\u3002#1\u4f7f\u75285\u952e\u7684\u666e\u901a\u653b\u51fb#0\u53bb\u653b\u51fb#1\u51fa\u73b0\u7834\u7efd\u7684\u654c\u4eba#0\u53ef\u4ee5\u9020\u6210#1\u975e\u5e38\u9ad8\u7684\u4f24\u5bb3#0",
                    "\u5f00\u542f#1\u6cd5\u5b9d\u8d2d\u4e70#0\u548c#1\u5356\u51fa#0\uff01\u627e#1\u8d22\u795e#0\u53ef\u8d2d\u4e70\u6cd5\u5b9d\u548c\u5408\u6210\u6cd5\u5b9d\u3002\u5728#1\u9053\u5177\u5305#0\u4e2d\u53ef\u5356\u51fa\u591a\u4f59\u7684\u6cd5\u5b9d\u3002",
                    "\u6536\u96c6\u54ee\u5929\u72ac\u5143\u795e\u6709#1\u5956\u52b1#0\uff0c\u54ee\u5929\u72ac\u7684\u6536\u96c6\u6570\u53ef\u4ee5\u5728\u72b6\u6001\u754c\u9762\u91cc\u67e5\u8be2"
                };
                drawBox(centerX, centerY - 70, 8, 1);
                drawRegion(17, 1, 25, centerY - 64, 36, transforms[0]);
                drawTextLines(wrapText(hints[popupId - 19], 208), 20, centerY - 60, 0, 5, 4674619);
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 213, 234, 40);

            } else if (popupId == 23) {
                drawBox(centerX, centerY - 40, 6, 1);
                drawRegion(17, 1, 25, centerY - 34, 36, transforms[0]);
                graphics.setColor(4674619);
                graphics.drawString("\u60a8\u7684\u6cd5\u5b9d\u5df2\u66ff\u6362", centerX, 182, 33);
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 206, 232, 40);

            } else {
                drawBox(centerX, centerY - 45, 9, 1);
                drawRegion(17, 1, 25, centerY - 39, 36, transforms[0]);
                drawHelpPage(popupId);
                graphics.setColor(16711680);
                graphics.drawString("\u63090\u952e\u7ee7\u7eed", 213, 275, 40);
            }
        }
    }

    public final void drawHelpPage(int pageId) {
        graphics.setColor(4674619);

        String[] titles = {
            "\u6cd5\u672f\u4f7f\u7528",
            "\u88c5\u5907\u53d8\u66f4",
            "\u6cd5\u5b9d\u7684\u5c5e\u6027",
            "\u5c0f\u5730\u56fe",
            "\u5c5e\u6027\u76f8\u514b",
            "\u6cd5\u5b9d\u5408\u6210",
            "\u5c5e\u6027\u5207\u6362",
            "\u51dd\u795e",
            "\u6cd5\u5b9d\u5347\u7ea7",
            "\u52a8\u4f5c\u89e3\u9664"
        };
        String[] bodies = {
            "",
            "",
            "",
            "\u53ef\u4ee5\u901a\u8fc7\u6309\u201c0\u201d\u67e5\u770b\u5730\u56fe\uff0c\u4e86\u89e3\u5f53\u524d\u7684\u6240\u5728\u4f4d\u7f6e\u3001\u76ee\u6807\u7684\u4f4d\u7f6e\u4ee5\u53ca\u54ee\u5929\u72ac\u7684\u6240\u5728\u4f4d\u7f6e",
            "\u83b7\u5f97\u65e0\u9650\u6cd5\u529b\uff0c\u53ef\u4ee5\u65e0\u9650\u5236\u4f7f\u7528\u6cd5\u672f\u3002",
            "\u5408\u6210\u529f\u80fd\u5df2\u5f00\u653e,\u4f60\u53ef\u4ee5\u53bb#1#0\u8d22\u795e\u90a3\u91cc,\u5408\u6210\u9ad8\u7ea7\u6cd5\u5b9d\u4e86!",
            "\u53cc\u5c5e\u6027\u6cd5\u5b9d\u5177\u6709\u4e24\u79cd\u57fa\u672c\u5c5e\u6027\uff0c\u90a3\u4e48\uff0c\u6309\u201c7\u201d\u952e\u6765\u8bd5\u8bd5\u6cd5\u5b9d\u7684\u5c5e\u6027\u8f6c\u53d8\u5427\uff1f",
            "\u5b66\u4f1a\u51dd\u795e\u5fc3\u6cd5\uff0c\u505c\u6b62\u4e00\u5207\u884c\u52a8\u540e\u53ef\u4ee5\u56de\u590d\u6cd5\u529b",
            "\u5b66\u4f1a\u5f3a\u5316\u51dd\u795e\u5fc3\u6cd5\uff0c\u505c\u6b62\u4e00\u5207\u884c\u52a8\u540e\u53ef\u4ee5\u56de\u590d\u6cd5\u529b\u548c\u751f\u547d",
            "\u3002"
        };

        // Pages 5, 6, 14 and 18 show a wrapped line and three item icons 30 px apart. Page 7 shows
        // the three element icons with their labels.
        if (pageId == 5) {
            drawTextLines(wrapText("\u672a\u63a5\u4efb\u52a1\u65f6\u53ef\u4ee5\u8fdb\u5165#1\u75af\u795e\u53f0#0\u4e0e#1\u54ea\u5412#0\u6218\u6597\uff0c\u80dc\u5229\u540e\u53ef\u80fd\u83b7\u5f97\u4ee5\u4e0b#1\u73cd\u8d35#0\u9053\u5177\uff1a", 205), 20, 128, 0, 3, 4674619);
            int x0 = centerX - 30;
            drawIconSprite(25, x0, 240, 3, transforms[0]);
            drawIconSprite(0, x0 + 30, 240, 3, transforms[0]);
            drawIconSprite(28, x0 + 60, 240, 3, transforms[0]);
        } else if (pageId == 6) {
            drawTextLines(wrapText("\u672a\u63a5\u4efb\u52a1\u65f6\u53ef\u4ee5\u8fdb\u5165#1\u6d77\u5e95\u635e#0\u4e0e#1\u96f7\u9707\u5b50#0\u6218\u6597\uff0c\u80dc\u5229\u540e\u53ef\u80fd\u83b7\u5f97\u4ee5\u4e0b#1\u73cd\u8d35#0\u9053\u5177\uff1a", 205), 20, 128, 0, 3, 4674619);
            int x0 = centerX - 30;
            drawIconSprite(27, x0, 240, 3, transforms[0]);
            drawIconSprite(2, x0 + 30, 240, 3, transforms[0]);
            drawIconSprite(30, x0 + 60, 240, 3, transforms[0]);
        } else if (pageId == 14) {
            drawTextLines(wrapText("\u672a\u63a5\u4efb\u52a1\u65f6\u53ef\u4ee5\u8fdb\u5165#1\u7d2b\u83dc\u6797#0\u4e0e#1\u571f\u884c\u5b59#0\u6218\u6597\uff0c\u80dc\u5229\u540e\u53ef\u80fd\u83b7\u5f97\u4ee5\u4e0b#1\u73cd\u8d35#0\u9053\u5177\uff1a", 205), 20, 128, 0, 3, 4674619);
            int x0 = centerX - 30;
            drawIconSprite(26, x0, 240, 3, transforms[0]);
            drawIconSprite(1, x0 + 30, 240, 3, transforms[0]);
            drawIconSprite(29, x0 + 60, 240, 3, transforms[0]);
        } else if (pageId == 18) {
            drawTextLines(wrapText("\u672a\u63a5\u4efb\u52a1\u65f6\u53ef\u4ee5\u8fdb\u5165#1\u5973\u7687\u6bbf#0\u4e0e#1\u59b2\u5df1#0\u6218\u6597\uff0c\u80dc\u5229\u540e\u53ef\u80fd\u83b7\u5f97\u4ee5\u4e0b#1\u73cd\u8d35#0\u9053\u5177\uff1a", 205), 20, 128, 0, 3, 4674619);
            int x0 = centerX - 30;
            drawIconSprite(28, x0, 240, 3, transforms[0]);
            drawIconSprite(29, x0 + 30, 240, 3, transforms[0]);
            drawIconSprite(30, x0 + 60, 240, 3, transforms[0]);
        } else if (pageId == 7) {
            drawIconSprite(31, 40, 150, 3, transforms[0]);
            graphics.drawString("\u4ee3\u8868\u706b\u5c5e\u6027", 70, 160, 36);
            drawIconSprite(32, 40, 175, 3, transforms[0]);
            graphics.drawString("\u4ee3\u8868\u51b0\u5c5e\u6027", 70, 185, 36);
            drawIconSprite(33, 40, 200, 3, transforms[0]);
            graphics.drawString("\u4ee3\u8868\u96f7\u5c5e\u6027", 70, 210, 36);
        } else {
            // Any other page reads titles and bodies at pageId - 5. Both arrays have 10 entries,
            // so such pages must be 5 to 14.
            graphics.drawString(titles[pageId - 5], 20, 142, 36);
            drawTextLines(wrapText(bodies[pageId - 5], 208), 20, 142, 0, 5, 4674619);
        }
    }

    public final void drawNoSavePage() {
        drawFrame();
        // Anchor 17 is TOP|HCENTER, so the piece hangs from y 80.
        drawRegion(18, 47, centerX, 80, 17, transforms[0]);
        drawNavButtons(false, true);
    }

    public final void drawItemChoice(short[][] inventory, int newItemIdx, int mode, int replaceSlot) {
        drawFrame();
        drawTitleBanner(13);
        drawItemGrid(inventory, 40, 45);
        drawBox(centerX, 185, 5, 1);

        // Mode 0 offers the new item, mode 1 picks the slot to replace, and mode 2 confirms the
        // swap.
        if (mode == 0) {
            // overwrite or skip
            graphics.drawString("\u83b7\u5f97\u6cd5\u5b9d:", 19, 212, 36);
            drawIconSprite(newItemIdx, 76, 212, 36, transforms[0]);
            drawOutlinedText(newItemIdx, 110, 212, 36);
            drawTextLines(wrapText("\u9053\u5177\u5305#1\u5df2\u6ee1#0\uff0c\u662f\u5426\u5e0c\u671b\u66ff\u6362\u9053\u5177\u5305\u4e2d\u7684\u9053\u5177\uff1f\u6309#1\u786e\u5b9a#0\u66ff\u6362\u9053\u5177,\u6309#1\u8fd4\u56de#0\u653e\u5f03\u8be5\u9053\u5177", 205), 18, 218, 0, 10, 4674619);
            drawNavButtons(true, true);

        } else if (mode == 1) {
            // pick slot to replace
            int cursorStyle = 0;
            int[] cursorFrames = new int[]{ 8, 9 };
            if (counters[7] % 4 > 1) cursorStyle = 1;
            // The cursor is placed on a 32 px grid that starts at 39, 43, next to the item grid
            // drawn at 40, 45.
            int row = replaceSlot / 5;
            int col = replaceSlot % 5;
            drawRegion(15, cursorFrames[cursorStyle], 39 + (col << 5), 43 + (row << 5), 20, transforms[0]);
            drawRegion(15, cursorFrames[cursorStyle], 75 + (col << 5), 43 + (row << 5), 24, transforms[2]);
            graphics.drawString("\u8bf7\u9009\u62e9\u60f3\u8981\u88ab\u66ff\u6362\u6389\u7684\u9053\u5177", centerX, 220, 33);
            graphics.setColor(16711680);
            graphics.drawString("\u6309\u201c5\u201d\u952e\u5c06\u5176\u66ff\u6362\u4e3a:", 30, 250, 36);
            drawIconSprite(newItemIdx, 170, 250, 36, transforms[0]);
            drawRegion(15, 13, 2, canvasHeight - 2, 36, transforms[0]);
            drawRegion(18, 66, 27, canvasHeight - 2, 36, transforms[0]);
            drawRegion(18, 67, 43, canvasHeight - 2, 36, transforms[0]);
            drawNavButtons(false, true);

        } else if (mode == 2) {
            // swap done
            graphics.setColor(4674619);
            graphics.drawString("\u64cd\u4f5c\u5df2\u6210\u529f", 25, 220, 36);
            // The old item's name comes from gameState.replacedItem and the new one from newItemIdx.
            // Both must be valid indices into itemNames.
            drawTextLines(wrapText(new StringBuffer().append("\u9053\u5177#1").append(GameData.itemNames[gameState.replacedItem]).append("#0\u5df2\u88ab\u66ff\u6362\u4e3a#1").append(GameData.itemNames[newItemIdx]).toString(), 205), 18, 240, 0, 10, 4674619);
            drawNavButtons(false, true);
        }
    }

    public final void drawFusionScreen(short[][] inventory, int selectedSlot) {
        drawFrame();

        // background box for inventory grid area
        graphics.setColor(14723072);
        // A bag grid of 5 by 2 cells with a filled background, a 2 px border and corner pieces.
        graphics.fillRect(39, 68, 161, 66);
        graphics.setColor(4129538);
        graphics.fillRect(37, 70, 2, 60);
        graphics.fillRect(200, 70, 2, 60);
        graphics.fillRect(41, 66, 157, 2);
        graphics.fillRect(41, 133, 157, 2);

        drawRegion(15, 23, 37, 66, 20, transforms[2]);
        drawRegion(15, 23, 202, 66, 24, transforms[0]);
        drawRegion(15, 23, 37, 134, 36, transforms[3]);
        drawRegion(15, 23, 202, 134, 40, transforms[1]);

        for (int ci = 0; ci < 5; ci++) {
            for (int ri = 0; ri < 2; ri++) {
                drawRegion(15, 11, 40 + (ci << 5), 69 + (ri << 5), 20, transforms[0]);
                // slot is ri * 5 + ci, so inventory needs at least 10 rows. A slot shows an icon
                // only when column 0 is above 0.
                int slot = ri * 5 + ci;
                if (inventory[slot][0] > 0) {
                    // Column 1 of the item row is used directly as the frame on sheet 16, without
                    // the layered icons of drawIconSprite.
                    drawRegion(16, GameData.itemTable[inventory[slot][1]][1], 37 + (ci << 5) + 18, 69 + (ri << 5) + 28, 33, transforms[0]);
                }
            }
        }

        int cursorStyle = 0;
        int[] cursorFrames = new int[]{ 8, 9 };
        // This uses the same two-tick blink as the slot picker in drawItemChoice. The cursor's
        // origin is 38,66, so the cursor offsets differ from that one.
        if (counters[7] % 4 > 1) cursorStyle = 1;
        int cursorRow = selectedSlot / 5;
        int cursorColumn = selectedSlot % 5;
        drawRegion(15, cursorFrames[cursorStyle], 38 + (cursorColumn << 5), 66 + (cursorRow << 5), 20, transforms[0]);
        drawRegion(15, cursorFrames[cursorStyle], 74 + (cursorColumn << 5), 66 + (cursorRow << 5), 24, transforms[2]);

        drawBox(centerX, 150, 2, 0);
        drawBox(centerX, 200, 3, 1);

        if (inventory[selectedSlot][0] > 0) {
            // The level from column 4, then the item name.
            graphics.drawString(new StringBuffer().append("").append(inventory[selectedSlot][4]).append("\u7ea7").append(GameData.itemNames[inventory[selectedSlot][1]]).toString(), centerX, 185, 33);
        }
        String[] fusionHelp = new String[]{ "\u60a8\u7684\u5408\u6210\u7d20\u6750\u91cd\u590d", "\u8bf7\u9009\u62e9\u4e00\u79cd\u7528\u4e8e\u5408\u6210" };
        for (int i = 0; i < fusionHelp.length; i++) {
            graphics.drawString(fusionHelp[i], centerX, 228 + i * 25, 33);
        }
        drawNavButtons(true, true);
    }

  public final void drawItemDialog(
      int mode,
      short[][] itemList,
      int[][] treasureStats,
      int currentItem) {
    drawFrame();
    drawTitleBanner(7);
    // Mode 0 is the upgrade list with a cursor. Mode 1 shows the current and next-level stats of
    // the selected treasure.
    if (mode == 0) {
      drawItemGrid(itemList, 38, 48);
      int frame = 0;
      int[] cursorFrames = new int[] { 8, 9 };
      if (counters[7] % 4 > 1) {
        frame = 1;
      }
      int row = currentItem / 5;
      int column = currentItem % 5;
      drawRegion(
          15,
          cursorFrames[frame],
          38 + (column << 5),
          46 + (row << 5),
          20,
          transforms[0]);
      drawRegion(
          15,
          cursorFrames[frame],
          74 + (column << 5),
          46 + (row << 5),
          24,
          transforms[2]);

      drawBox(centerX, 180, 5, 1);
      String[] textMessage = new String[] {
          "请选择要升级的道具",
          "按5键或确定键升级"
      };
      // Empty slots, 0 or less, and unusable ones, 3 or more, show only the navigation buttons and
      // skip the name.
      if (itemList[currentItem][0] <= 0 || itemList[currentItem][0] >= 3) {
        drawNavButtons(false, true);
        return;
      }
      // Column 2 equal to 1 marks a material, which cannot be upgraded.
      if (itemList[currentItem][2] == 1) {
        graphics.drawString("道具名称:", 20, 210, 36);

        graphics.setColor(16711680);
        graphics.drawString("素材类不可升级", centerX, 232, 33);

        graphics.setColor(4674619);
        graphics.drawString(
            textMessage[0],
            centerX,
            254,
            33);

        drawNavButtons(false, true);
      } else {
        graphics.drawString("法宝名称:", 20, 210, 36);
        graphics.drawString("法宝等级:", 20, 232, 36);
        graphics.drawString(
            "" + itemList[currentItem][4] + "级",
            100,
            232,
            36);
        // Level 5 is the highest, and it shows in red.
        if (itemList[currentItem][4] == 5) {
          graphics.setColor(16711680);
          graphics.drawString("已满级", 143, 232, 36);
          graphics.setColor(4674619);
          graphics.drawString(
              textMessage[0],
              centerX,
              254,
              33);
        } else if (this.gameState.stats[7] < GameData.itemTable[itemList[currentItem][1]][5]
            * itemList[currentItem][4]) {
          graphics.setColor(16711680);
          graphics.drawString("金钱不足", 143, 232, 36);
          graphics.setColor(4674619);
          for (int line = 0; line < textMessage.length; line++) {
            graphics.drawString(
                textMessage[line],
                centerX,
                254 + line * 22,
                33);
          }
        } else {
          graphics.setColor(1489920);
          graphics.drawString("可以升级", 143, 232, 36);
          graphics.setColor(4674619);
          for (int line = 0; line < textMessage.length; line++) {
            graphics.drawString(
                textMessage[line],
                centerX,
                254 + line * 22,
                33);
          }
        }

        graphics.setColor(4674619);
        drawNavButtons(true, true);
      }

      // The name is drawn last, and only for slots that passed the check above.
      drawOutlinedText(itemList[currentItem][1], 100, 210, 36);
    } else if (mode == 1) {
      drawBox(centerX, 50, 10, 1);
      drawBox(centerX, 250, 1, 0);
      graphics.drawString(
          GameData.itemNames[itemList[currentItem][1]],
          25,
          77,
          36);

      graphics.drawString("法宝属性", centerX + 30, 77, 33);

      String[] propertyList = new String[] {
          "等级",
          "生命",
          "攻击",
          "防御",
          "法攻"
      };
      // Row 0 is the level, row 1 reads treasureStats[3], and rows 2 to 4 read treasureStats[0] to
      // treasureStats[2]. Column 0 holds the current value and column 1 the next-level value.
      for (int i = 0; i < propertyList.length; i++) {
        graphics.setColor(4674619);
        graphics.drawString(propertyList[i], 27, 95 + i * 23, 36);
        if (i == 0) {
          graphics.drawString(
              "" + itemList[currentItem][4],
              80,
              95 + i * 23,
              36);
        } else if (i == 1) {
          graphics.drawString(
              "" + treasureStats[3][0],
              80,
              95 + i * 23,
              36);
        } else {
          graphics.drawString(
              "" + treasureStats[i - 2][0],
              80,
              95 + i * 23,
              36);
        }

        // At level 5 the next-level column and its arrows are left out.
        if (itemList[currentItem][4] != 5) {
          drawRegion(15, 35, centerX + 10, 95 + i * 23, 33,
              this.transforms[6]);
          graphics.setColor(1489920);
          if (i == 0) {
            graphics.drawString(
                "" + (itemList[currentItem][4] + 1),
                160,
                95 + i * 23,
                36);
          } else if (i == 1) {
            graphics.drawString(
                "" + treasureStats[3][1],
                160,
                95 + i * 23,
                36);
          } else {
            graphics.drawString(
                "" + treasureStats[i - 2][1],
                160,
                95 + i * 23,
                36);
          }

        }
      }

      graphics.setColor(4674619);
      // The cost line uses treasureStats[4][0] and turns red when stats[7] is below it.
      if (this.gameState.stats[7] < treasureStats[4][0]) {
        graphics.setColor(16711680);
      }

      if (itemList[currentItem][4] != 5) {
        graphics.drawString(
            "需要金钱:" + treasureStats[4][0],
            220,
            224,
            40);

      }

      graphics.setColor(4674619);
      graphics.drawString(
          "所持金钱数:   " + this.gameState.stats[7],
          32,
          280,
          36);

      drawRegion(15, 13, 2, canvasHeight - 2, 36,
          this.transforms[0]);
      drawRegion(18, 31, 27, canvasHeight - 2, 36,
          this.transforms[0]);
      drawRegion(18, 32, 43, canvasHeight - 2, 36,
          this.transforms[0]);

      drawNavButtons(false, true);
    }

  }

  public final void collectGarbage() {
    // A garbage collection is requested, then the thread yields to give it a chance to run.
    Runtime.getRuntime().gc();
    Thread.yield();
  }

  public final void drawClearSaveConfirm() {
    drawFrame();
    drawTitleBanner(0);
    drawBox(centerX, 150, 6, 1);
    String[] messageList = new String[] {
        "注意",
        "按左软键清除存档",
        "按右软键返回"
    };
    for (int i = 0; i < messageList.length; i++) {
      graphics.drawString(messageList[i], centerX, 180 + i * 25, 33);
    }

    // Transform 2 mirrors the portrait on the left.
    drawRegion(17, 4, 10, 154, 36, this.transforms[2]);
    drawNavButtons(true, true);
  }

  public final void drawSlotList(int selected) {
    drawFrame();
    graphics.setColor(4674619);
    int frame = 0;
    if (counters[7] % 8 > 3) {
      frame = 1;
    }

    int[] bobOffsets = new int[] {
        4,
        0
    };
    // Cards are placed 50 pixels apart. slotListColors must have at least as many entries as
    // slotListCards.
    for (int card = 0; card < slotListCards.length; card++) {
      if (card == selected) {
        drawItemCard(
            55 + card * 50,
            50 + bobOffsets[frame],
            slotListColors[card],
            true,
            slotListCards[card]);

      } else {
        drawItemCard(
            55 + card * 50,
            64,
            slotListColors[card],
            false,
            slotListCards[card]);

      }
    }

    drawArrowPair(4, screenWidth - 4, 125);

    drawNavButtons(true, true);
  }

  public final void drawLocationView(
      int locationIndex,
      int[] currentPos,
      int taskArea) {
    short[][] taskMarkerPositions = new short[][] {
        { 71, 136 },
        { 30, 200 },
        { 170, 158 },
        { 133, 52 },
        { 18, 28 }
    };

    // Row stats[12] lists the reachable locations as x, y and card type. Row n holds n + 1
    // entries, so stats[12] must be 0 to 4.
    short[][][] locationTable = new short[][][] {
        { { 75, 174, 15 } },
        { { 75, 174, 15 }, { 148, 95, 16 } },
        { { 75, 174, 15 }, { 148, 95, 16 }, { 28, 228, 18 } },
        { { 75, 174, 15 }, { 148, 95, 16 }, { 154, 213, 17 },
            { 28, 228, 18 } },
        { { 75, 174, 15 }, { 148, 95, 16 }, { 154, 213, 17 },
            { 28, 228, 18 }, { 87, 80, 19 } }
    };

    graphics.setColor(3821932);
    graphics.fillRect(0, 0, screenWidth, canvasHeight);
    drawRegion(23, 0, 0, 16, 20, transforms[0]);

    // One marker per reachable location, stats[12] + 1 in all.
    for (int location = 0;
        location <= this.gameState.stats[12];
        location++) {
      drawRegion(
          17,
          21,
          locationTable[this.gameState.stats[12]][location][0],
          locationTable[this.gameState.stats[12]][location][1],
          3,
          this.transforms[0]);

    }

    // locationIndex must be at most stats[12] to fall inside the row. Its card type, 15 to 19, is
    // drawn at the top right.
    drawItemCard(205, 10, 16771977, true, locationTable[gameState.stats[12]][locationIndex][2]);

    // The second region of this pair is the one used for the task-location legend entry further down.
    // It is drawn at the taskMarkerPositions entry only when a task is taken.
    if (this.gameState.taskTaken) {
      // taskArea indexes taskMarkerPositions, so it must be 0 to 4.
      drawRegion(15, 37,
          taskMarkerPositions[taskArea][0],
          taskMarkerPositions[taskArea][1],
          3,
          this.transforms[0]);

      drawRegion(22, 8,
          taskMarkerPositions[taskArea][0],
          taskMarkerPositions[taskArea][1],
          3,
          this.transforms[0]);

    }

    // The player's position comes from currentPos as x, y.
    drawMarker(currentPos[0], currentPos[1]);
    drawBox(centerX, 245, 3, 1);
    // A legend of three rows 20 px apart, each with its symbol at x 65 and its label at x 85.
    drawRegion(15, 10, 65, 275, 33,
        this.transforms[0]);

    graphics.drawString("当前所在位置", 85, 270, 36);

    drawRegion(17, 21, 65, 290, 33,
        this.transforms[0]);

    graphics.drawString("可以前往的关卡", 85, 290, 36);

    drawRegion(22, 8, 65, 310, 33,
        this.transforms[0]);

    graphics.drawString("任务地点", 85, 310, 36);

    drawRegion(15, 14, screenWidth - 2, canvasHeight - 2, 40,
        this.transforms[0]);

    drawRegion(18, 3, screenWidth - 27, canvasHeight - 2, 40,
        this.transforms[0]);

    drawNavButtons(true, false);
  }

  public final void drawTaskTarget(
      int levelIndex,
      int selectedMarker,
      MapLoader taskData) {
    drawFrame();
    // The map scrolls with gameState.offsetX and offsetY. Every marker is placed relative to this
    // origin.
    int originX = this.gameState.offsetX + 20;
    int originY = this.gameState.offsetY + 48;
    // Cursor offset per map, relative to the marker
    byte[][] cursorOffsets = new byte[][] {
        { 0 },
        { 24, 20 },
        { 25, 20 },
        { 26, 20 },
        { 26, 20 },
        { 24, 20 }
    };
    for (int i = 0; i < GameData.mapMarkers[levelIndex].length; i++) {
      // Each row of mapMarkers[levelIndex] is a frame on sheet 22, then an x and a y.
      drawRegion(22, GameData.mapMarkers[levelIndex][i][0],
          originX + GameData.mapMarkers[levelIndex][i][1],
          originY + GameData.mapMarkers[levelIndex][i][2],
          20, this.transforms[0]);
      graphics.setColor(16711680);
      if (i == selectedMarker) {
        drawMarker(
            originX + GameData.mapMarkers[levelIndex][i][1] + cursorOffsets[levelIndex][0],
            originY + GameData.mapMarkers[levelIndex][i][2] + cursorOffsets[levelIndex][1]);
      }

      // Task markers appear only in the task's first area, only for marker types below 4, and only
      // when a task is taken. markers must have an entry for every marker of this level.
      if (this.gameState.areaId == taskData.header[0]) {
        if (GameData.mapMarkers[levelIndex][i][0] < 4 && this.gameState.taskTaken
            && taskData.markers[i] == 1) {
          drawRegion(15, 37,
              originX + GameData.mapMarkers[levelIndex][i][1],
              originY + GameData.mapMarkers[levelIndex][i][2],
              3, this.transforms[0]);
          drawRegion(22, 8,
              originX + GameData.mapMarkers[levelIndex][i][1],
              originY + GameData.mapMarkers[levelIndex][i][2],
              3, this.transforms[0]);
        } else if (GameData.mapMarkers[levelIndex][i][0] < 4 && this.gameState.taskTaken
            && taskData.markers[i] == 2) {
          // Marker value 2 draws a different pair of pieces, offset 15, 20 from the marker.
          drawRegion(17, 16,
              originX + GameData.mapMarkers[levelIndex][i][1] + 15,
              originY + GameData.mapMarkers[levelIndex][i][2] + 20,
              3, this.transforms[0]);
          drawRegion(3, 3,
              originX + GameData.mapMarkers[levelIndex][i][1] + 15,
              originY + GameData.mapMarkers[levelIndex][i][2] + 20,
              3, this.transforms[0]);
        }
      }
    }

    // One box at the top for the area name and one at the bottom for the legend.
    drawBox(centerX, 0, 1, 0);
    drawBox(centerX, 235, 4, 0);
    graphics.drawString(
        GameData.areaNames[levelIndex],
        centerX,
        24,
        33);

    drawRegion(15, 37, 39, 250, 3, this.transforms[0]);
    drawRegion(22, 8, 39, 250, 3, this.transforms[0]);
    graphics.drawString("任务目标所在地点", 58, 263, 36);
    drawRegion(15, 10, 39, 287, 33, this.transforms[0]);
    graphics.drawString("主角当前位置", 58, 285, 36);
    graphics.drawString("按2、4、6、8键移动地图", 20, 305, 36);
    int bottomArrowY = 250;
    int topArrowY = 40;

    int frame = 0;
    if (this.counters[7] % 6 > 2) {
      frame = 1;
    }

    int[] bobOffsets = new int[] {
        4,
        0
    };
    // Up and down arrows bob 4 px toward each other, 3 ticks per phase.
    drawRegion(15, 32, centerX, topArrowY + bobOffsets[frame], 17,
        this.transforms[0]);
    drawRegion(15, 32, centerX, bottomArrowY - bobOffsets[frame], 33,
        this.transforms[1]);
    drawArrowPair(4, screenWidth - 4, 159);

    drawNavButtons(false, true);
  }

  // Splits text into lines: '|' forces a break, '#' skips the following character
  private String[] wrapText(String msg, int maxWidth) {
    // An empty message skips the loop and returns null, not an empty array.
    String[] result = null;
    int startIdx = 0;
    int width = 0;
    int i = 0;
    while (startIdx < msg.length()) {
      // Once i passes the end, the rest of the text becomes the last line.
      if (i > msg.length() - 1) {
        result = appendString(result,
            msg.substring(startIdx));
        return result;
      }

      // A '|' closes the current line without the bar. A '|' at the very end adds no empty line
      // after it.
      if (msg.charAt(i) == '|') {
        result = appendString(result,
            msg.substring(startIdx, i));
        startIdx = i + 1;
        width = 0;
      } else if (msg.charAt(i) == '#') {
        i++;
      } else {
        // Every other character adds one fixed width. With maxWidth 208 and charWidth 12, 17
        // characters reach 204 and the 18th would make 216, so each line holds 17.
        width += GameData.charWidth;
        if (width > maxWidth) {
          result = appendString(result, msg.substring(startIdx, i));
          startIdx = i;
          width = 0;
          // The line breaks before the character that overflowed, and i is stepped back so that
          // character starts the next line.
          i--;
        }
      }
      i++;
    }
    return result;
  }

  private static String[] appendString(String[] original, String toAppend) {
    // A null array becomes a one-element array. Otherwise the array is copied into a new one that
    // is one element longer.
    if (original == null) {
      original = new String[1];
      original[0] = toAppend;
      return original;
    } else {
      String[] extended = new String[original.length + 1];
      System.arraycopy(original, 0, extended, 0, original.length);
      extended[extended.length
          - 1] = toAppend;
      return extended;
    }
  }

  public final void drawEndingSummary() {
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, canvasHeight);
    graphics.setColor(16777215);
    String[] messageList = new String[] {
        "通关评价",
        "人物等级:" + this.gameState.stats[0],
        "战胜神仙次数:" + this.gameState.stats[19],
        "合成法宝数量:" + this.gameState.stats[20],
        "封神榜:",
        "下次读取进度后",
        "游戏将重新开始",
        "难度大幅度提升",
        "人物属性道具保留",
        "按0键返回主菜单"
    };

    // The scroll line ends with one of two words, chosen by whether findSlot finds item 16.
    if (gameState.findSlot(16) != -1) {
      messageList[4] = messageList[4] + "合成";
    } else {
      messageList[4] = messageList[4] + "未合成";
    }

    for (int i = 0; i < messageList.length; i++) {
      graphics.drawString(messageList[i], centerX,
          40 + i * 25, 33);

    }

  }

  public final void drawEquipDetail(short[] slot) {
    drawFrame();
    drawRegion(15, 18, 46, 40, 36, transforms[0]);
    drawRegion(15, 18, screenWidth - 46, 40, 40,
        this.transforms[2]);

    drawRegion(15, 5, 46 + columnOffsets[1] - 1, 41,
        36, transforms[0]);

    drawRegion(15, 27, 46 + columnOffsets[1] + 18, 41,
        36, transforms[0]);

    drawRegion(15, 27, 46 + columnOffsets[1] + 26, 41,
        36, transforms[0]);

    drawRegion(15, 27, 46 + columnOffsets[1] + 34, 41,
        36, transforms[0]);

    drawBox(centerX, 50, 13, 1);
    int itemId = slot[1];
    drawOutlinedText(itemId, 70, 78, 36);

    // Whether the item is a material is read from the gameState's current slot, not from the slot passed in.
    if (this.gameState.slots[this.gameState.bagCursor][2] == 1) {
      graphics.drawString("道具简介:", 18, 92, 36);

      drawWrappedText(graphics, GameData.itemTexts[itemId],
          19, 100, 201, 4674619);

    } else {
      // The item's frame on sheet 16 sits next to its name, which is drawn above at x 70.
      drawRegion(
          16,
          GameData.itemTable[itemId][1],
          50,
          78,
          33,
          transforms[0]);

      graphics.drawString("装备所需等级:", 20, 100, 36);

      // The required level from itemTable column 10 turns red while stats[0] is below it.
      if (this.gameState.stats[0] < GameData.itemTable[itemId][10]) {
        graphics.setColor(16711680);
      } else {
        graphics.setColor(4674619);
      }

      graphics.drawString(
          "" + GameData.itemTable[itemId][10],
          140,
          100,
          36);

      graphics.setColor(4674619);

      graphics.drawString("法宝属性:", 20, 122, 36);

      // itemTable[id][6] gives the number of attribute icons, and their ids start at
      // itemTable[id][7]. Icons are spaced 28 pixels apart.
      for (int attr = 0; attr < GameData.itemTable[itemId][6]; attr++) {
        if (GameData.magics[GameData.itemTable[itemId][attr + 7]][1] == 3) {
          drawIconSprite(37, 120 + attr * 28, 120, 3,
              this.transforms[0]);

        } else {
          drawIconSprite(
              31
                  + GameData.magics[GameData.itemTable[itemId][attr + 7]][1],
              120 + attr * 28,
              113,
              3,
              this.transforms[0]);

        }
      }

      // These are the same treasureStats rows drawItemDialog receives: row 3 is life, then
      // rows 0 to 2 are attack, defense and magic attack.
      graphics.drawString("生命:", 20, 144, 36);

      graphics.drawString(
          "" + this.gameState.treasureStats[3][0],
          60,
          144,
          36);

      graphics.drawString("攻击:", 140, 144, 36);

      graphics.drawString(
          "" + this.gameState.treasureStats[0][0],
          180,
          144,
          36);

      graphics.drawString("防御:", 20, 166, 36);

      graphics.drawString(
          "" + this.gameState.treasureStats[1][0],
          60,
          166,
          36);

      graphics.drawString("法攻:", 140, 166, 36);

      graphics.drawString(
          "" + this.gameState.treasureStats[2][0],
          180,
          166,
          36);

      graphics.drawString("法宝简介:", 20, 188, 36);

      drawWrappedText(graphics, GameData.itemTexts[itemId],
          21, 187, 194, 4674619);

      // The bottom row of labels replaces the usual left button text.
      drawRegion(15, 13, 2, canvasHeight - 2, 36,
          this.transforms[0]);

      drawRegion(18, 28, 27, canvasHeight - 2, 36,
          this.transforms[0]);

      drawRegion(18, 61, 43, canvasHeight - 2, 36,
          this.transforms[0]);

      drawRegion(18, 62, 59, canvasHeight - 2, 36,
          this.transforms[0]);

      drawRegion(18, 63, 75, canvasHeight - 2, 36,
          this.transforms[0]);

    }

    // The tab labels are drawn in the order 33, 34, 35, while drawGameMenu uses 34, 33, 35.
    drawRegion(18, 33, 71, 30, 33, transforms[0]);
    drawRegion(18, 34, 119, 30, 33, transforms[0]);
    drawRegion(18, 35, 167, 30, 33, transforms[0]);
    drawNavButtons(false, true);
  }

  public final void drawStageSelect(int itemId) {
    drawFrame();
    drawTitleBanner(11);
    drawSprite(gameState.figureActor.frameParams(0, 0));
    // The arrows show only when the item has more than one attribute to cycle through.
    if (GameData.itemTable[itemId][6] > 1) {
      drawArrowPair(10, screenWidth - 10, 118);
    }
    drawRegion(15, 13, 2, canvasHeight - 2, 36,
        this.transforms[0]);

    drawRegion(18, 4, 27, canvasHeight - 2, 36,
        this.transforms[0]);

    drawNavButtons(false, true);
  }

  private void drawOutlinedText(int itemId, int x, int y, int anchor) {
    int[] nameColors = new int[] {
        4674619,
        16646122,
        6674541,
        4044011,
        11689977,
        16359727,
        15348043
    };
    // Colour 0 draws the plain name. Other values 1 to 6 draw a black outline and then the name in
    // nameColors.
    if (GameData.itemColors[itemId] == 0) {
      graphics.setColor(4674619);
      graphics.drawString(GameData.itemNames[itemId], x, y, anchor);
    } else {
      graphics.setColor(0);
      graphics.drawString(GameData.itemNames[itemId], x - 1, y, anchor);
      graphics.drawString(GameData.itemNames[itemId], x + 1, y, anchor);
      graphics.drawString(GameData.itemNames[itemId], x, y - 1, anchor);
      graphics.drawString(GameData.itemNames[itemId], x, y + 1, anchor);
      graphics.setColor(nameColors[GameData.itemColors[itemId]]);
      graphics.drawString(GameData.itemNames[itemId], x, y, anchor);
    }

    // The normal text colour is restored for whatever the caller draws next.
    graphics.setColor(4674619);
  }

  private void drawItemGrid(short[][] items, int originX, int originY) {
    graphics.setColor(14723072);
    // A grid of 5 by 4 cells of 32 px each over a 161 by 129 background, framed by a 2 px border
    // and corner pieces.
    graphics.fillRect(originX, originY, 161, 129);
    graphics.setColor(4129538);
    graphics.fillRect(originX - 2, originY + 2, 2, 125);
    graphics.fillRect(originX + 161, originY + 2, 2, 125);
    graphics.fillRect(originX + 2, originY - 2, 157, 2);
    graphics.fillRect(originX + 2, originY + 129, 157, 2);
    drawRegion(15, 23, originX - 2, originY - 2, 20,
        transforms[2]);

    drawRegion(15, 23, originX + 163, originY - 2, 24,
        transforms[0]);

    drawRegion(15, 23, originX - 2, originY + 131, 36,
        transforms[3]);

    drawRegion(15, 23, originX + 163, originY + 131, 40,
        transforms[1]);
    for (int i = 0; i < 5; i++) {
      for (int j = 0; j < 4; j++) {
        drawRegion(
            15,
            11,
            originX + 1 + (i << 5),
            originY + 1 + (j << 5),
            20,
            transforms[0]);

        // Cells are numbered row by row, j * 5 + i, so items needs at least 20 rows.
        int itemIdx = j * 5 + i;
        if (items[itemIdx][0] <= 0
            || items[itemIdx][0] >= 3) {
          // Only value 3 draws the lock piece. Empty cells, 0 or below, draw nothing more.
          if (items[itemIdx][0] == 3) {
            drawRegion(
                15,
                40,
                originX + 1 + (i << 5),
                originY + 7 + (j << 5),
                20,
                transforms[0]);

          }
        } else {
          // The icon is centred in its cell, 15 and 16 px from the cell's corner.
          drawIconSprite(
              GameData.itemTable[items[itemIdx][1]][1],
              originX + 1 + (i << 5) + 15,
              originY + 1 + (j << 5) + 16,
              3,
              transforms[0]);

          // Materials, with column 2 equal to 1, also show their count from column 3 in digit
          // style 4.
          if (items[itemIdx][2] == 1) {
            drawNumber(
                items[itemIdx][3],
                39 + (i << 5) + 30,
                68 + (j << 5) + 30,
                40, 4);

          }
        }
      }
    }
  }

  private void drawIconSprite(
      int id,
      int x,
      int y,
      int anchor,
      int spriteTransform) {
    // Each icon id lists the frames on sheet 16 to stack, from the bottom up. Ids 25 to 36 pair a
    // base, 35 to 38, with an element overlay, 32 to 34. There are 38 entries, so ids must be 0 to
    // 37.
    byte[][] iconTable = new byte[][] {
        { 0 },
        { 1 },
        { 2 },
        { 3 },
        { 4 },
        { 5 },
        { 6 },
        { 7 },
        { 8 },
        { 9 },
        { 10 },
        { 17 },
        { 12 },
        { 13 },
        { 14 },
        { 11 },
        { 16 },
        { 16 },
        { 21 },
        { 20 },
        { 24 },
        { 25 },
        { 15 },
        { 22 },
        { 23 },
        { 36, 32 },
        { 36, 33 },
        { 36, 34 },
        { 35, 32 },
        { 35, 33 },
        { 35, 34 },
        { 37, 32 },
        { 37, 33 },
        { 37, 34 },
        { 38, 32 },
        { 38, 33 },
        { 38, 34 },
        { 28 }
    };

    for (int layer = 0; layer < iconTable[id].length; layer++) {
      // For icons 31 to 36 the second layer is drawn one pixel higher
      if (id >= 31 && id <= 36 && layer == 1) {
        drawRegion(16, iconTable[id][layer], x, y - 1,
            anchor, spriteTransform);
      } else {
      drawRegion(16, iconTable[id][layer], x, y, anchor,
          spriteTransform);
      }
    }
  }

    /*
     * The game's menus, shops, info pages and stage intros, drawn into the shared graphics field.
     */
    /**
     * Draws a marker whose upper part sways left and right with the frame counter.
     *
     * @param x : anchor x
     * @param y : anchor y
     */
    private void drawMarker(int x, int y) {
        int side = 0;
        // The upper piece sways 2 px left and right every 2 ticks, over a fixed base 8 px lower.
        int[] offsets = {-2, 2};
        if(this.counters[7] % 4 > 1) {
            side = 1;
        }
        this.drawRegion(15, 24, x, y, 33, this.transforms[0]);
        this.drawRegion(15, 10, x + offsets[side], y - 8, 33, this.transforms[0]);
    }

    /**
     * Level info page; level 0 shows facility labels, the others the guardian and drop labels.
     *
     * @param level : level index
     */
    public final void drawLevelInfo(int level) {
        this.drawFrame();
        this.drawRegion(15, 5, this.centerX - 32, 40, 40, this.transforms[0]);
        this.drawRegion(15, 30, this.centerX - 16, 38, 40, this.transforms[0]);
        this.drawRegion(15, 30, this.centerX - 0, 38, 40, this.transforms[0]);
        this.drawRegion(15, 30, this.centerX - 0, 38, 36, this.transforms[0]);
        this.drawRegion(15, 30, this.centerX + 16, 38, 36, this.transforms[0]);
        this.drawRegion(15, 27, this.centerX + 32, 40, 36, this.transforms[0]);
        // Level 0 to 4 maps to banner rows 15 to 19 of cardGlyphs.
        short[] bannerIndices = new short[] {15, 18, 17, 16, 19};
        // Level must be 0 to 4, the size of both bannerIndices and sections; the banner drawn here
        // covers the narrower one just drawn above.
        this.drawTitleBanner(bannerIndices[level]);
        String[][] sections = new String[][]{{"姜子牙所管理的疯神院。", "姜子牙、财神", "领取任务、合成法宝、升级法宝"}, {"众仙度假休闲的圣地。", "雷震子", "雷葫芦、雷结晶"}, {"纣王最爱的园林", "土行孙", "冰葫芦、冰结晶"}, {"当年姜子牙的封神之地", "哪吒", "火葫芦、火结晶"}, {"妲己华丽的宫殿", "妲己", "不知道"}};
        this.drawBox(this.centerX, 50, 14, 0);
        if(level == 0) {
            this.graphics.drawString("关卡信息:", 20, 75, 36);
            this.graphics.drawString("设施:", 20, 225, 36);
            this.graphics.drawString("作用:", 20, 247, 36);
        } else {
            this.graphics.drawString("关卡信息:", 20, 75, 36);
            this.graphics.drawString("镇守仙人:", 20, 225, 36);
            this.graphics.drawString("掉落道具:", 20, 247, 36);
        }

        // The description gets up to 6 lines, the name 1 line at x 100 and the detail 2 lines.
        String[] infoLines = this.wrapText(sections[level][0], 205);
        this.drawTextLines(infoLines, 18, 100, 0, 6, 4674619);
        String[] nameLines = this.wrapText(sections[level][1], 205);
        this.drawTextLines(nameLines, 100, 207, 0, 1, 4674619);
        String[] detailLines = this.wrapText(sections[level][2], 205);
        this.drawTextLines(detailLines, 18, 247, 0, 2, 4674619);
        this.drawNavButtons(false, true);
    }

    /**
     * In-game shop item list; {@code selected} is the selected row index.
     *
     * @param selected : shop row index
     */
    public final void drawMoneyPanel(byte selected) {
        this.drawFrame();
        this.drawTitleBanner(8);
        this.drawBox(this.centerX, 60, 9, 1);
        this.drawBox(this.centerX, 232, 2, 0);
        // The bar ends at 92 + selected * 22, which covers row selected, whose text sits at 90 +
        // selected * 22.
        this.drawSelectionBar(92 + selected * 22);
        String[] items = new String[]{"火葫芦", "冰葫芦", "雷葫芦", "火结晶", "冰结晶", "雷结晶"};
        int[] prices = new int[]{500, 500, 500, 8000, 8000, 8000};
        int row = 0;

        while(true) {
            // After the last row the loop draws the footer and breaks.
            if(row >= items.length) {
                this.graphics.setColor(4674619);
                this.graphics.drawString("所持金钱数:   " + this.gameState.stats[7], 32, 280, 36);
                this.drawRegion(15, 13, 2, this.canvasHeight - 2, 36, this.transforms[0]);
                this.drawRegion(18, 68, 27, this.canvasHeight - 2, 36, this.transforms[0]);
                this.drawRegion(18, 69, 43, this.canvasHeight - 2, 36, this.transforms[0]);
                this.drawNavButtons(false, true);
                break;
            }

            this.graphics.setColor(4674619);
            this.graphics.drawString(items[row], 30, 90 + row * 22, 36);
            // prices the player cannot afford are shown in red
            if(prices[row] > this.gameState.stats[7]) {
                this.graphics.setColor(16711680);
            } else {
                this.graphics.setColor(4674619);
            }

            this.graphics.drawString("" + prices[row], 160, 90 + row * 22, 36);
            ++row;
        }
    }

    /**
     * Recommended treasure page; {@code index} selects the entry.
     *
     * @param index : entry index
     */
    public final void drawRecommendedTreasure(int index) {
        this.drawFrame();
        this.drawBox(this.centerX, 40, 12, 1);
        this.drawSprite(this.gameState.figureActor.frameParams(0, 50));
        String[] labels = new String[]{"神仙名称：", "自身属性：", "惧怕弱点：", "可能掉落：", "推荐法宝："};
        String[] drops = new String[]{"火葫芦、火结晶", "雷葫芦、雷结晶", "冰葫芦、冰结晶", "火葫芦 、冰葫芦、雷葫芦、雷结晶、火结晶、冰结晶", "火葫芦、火魔晶", "雷葫芦、雷魔晶", "冰葫芦、冰魔晶", "火葫芦、冰葫芦、雷葫芦、雷魔晶、火魔晶、冰魔晶", "很多很多钱"};
        // Only row 2 is read here. It picks the recommended element for index 0 to 8.
        byte[][] table = new byte[][]{{6, 5, 7, 4, 6, 5, 7, 4, 3}, {0, 2, 1, -1, 0, 2, 1, -1, -1}, {2, 1, 0, -1, 2, 1, 0, -1, -1}, {4, 3, 5, 7, 12, 13, 14, 15, 16}};
        this.graphics.drawString("推荐装备法宝属性:", 25, 65, 36);
        // Value 3 shows icon 37 at x 190, and other values show icon 31 plus the value at x 180.
        if(table[2][index] == 3) {
            this.drawIconSprite(37, 190, 60, 3, this.transforms[0]);
        } else {
            this.drawIconSprite(31 + table[2][index], 180, 60, 3, this.transforms[0]);
        }

        this.graphics.drawString(labels[3], 25, 95, 36);
        // The drop list wraps in a 150 px column beside its label.
        this.drawWrappedText(this.graphics, drops[index], 30, 95, 150, 4674619);
        this.drawNavButtons(false, true);
    }

    /**
     * Draws the title banner with the glyph frames stored for {@code index}.
     *
     * @param index : entry in the glyph frame table
     */
    private void drawTitleBanner(int index) {
        // Index must fall inside cardGlyphs; drawLevelInfo passes codes from its own table and
        // drawMoneyPanel passes 8.
        int length = this.cardGlyphs[index].length;
        // The banner plate is eight pieces across, from centerX - 48 to centerX + 48.
        this.drawRegion(15, 5, this.centerX - 48, 40, 40, this.transforms[0]);
        this.drawRegion(15, 30, this.centerX - 32, 38, 40, this.transforms[0]);
        this.drawRegion(15, 30, this.centerX - 16, 38, 40, this.transforms[0]);
        this.drawRegion(15, 30, this.centerX - 0, 38, 40, this.transforms[0]);
        this.drawRegion(15, 30, this.centerX - 0, 38, 36, this.transforms[0]);
        this.drawRegion(15, 30, this.centerX + 16, 38, 36, this.transforms[0]);
        this.drawRegion(15, 30, this.centerX + 32, 38, 36, this.transforms[0]);
        this.drawRegion(15, 27, this.centerX + 48, 40, 36, this.transforms[0]);
        // Four glyphs sit 20 px apart with a 10 px gap in the middle. Three are centred. Two sit
        // 25 px either side. One is drawn right-anchored at centerX + 10.
        if(length == 4) {
            this.drawRegion(18, this.cardGlyphs[index][0], this.centerX - 25, 32, 40, this.transforms[0]);
            this.drawRegion(18, this.cardGlyphs[index][1], this.centerX - 5, 32, 40, this.transforms[0]);
            this.drawRegion(18, this.cardGlyphs[index][2], this.centerX + 5, 32, 36, this.transforms[0]);
            this.drawRegion(18, this.cardGlyphs[index][3], this.centerX + 25, 32, 36, this.transforms[0]);
        } else if(length == 3) {
            this.drawRegion(18, this.cardGlyphs[index][0], this.centerX - 10, 32, 40, this.transforms[0]);
            this.drawRegion(18, this.cardGlyphs[index][1], this.centerX + 0, 32, 33, this.transforms[0]);
            this.drawRegion(18, this.cardGlyphs[index][2], this.centerX + 10, 32, 36, this.transforms[0]);
        } else if(length == 2) {
            this.drawRegion(18, this.cardGlyphs[index][0], this.centerX - 25, 32, 40, this.transforms[0]);
            this.drawRegion(18, this.cardGlyphs[index][1], this.centerX + 25, 32, 36, this.transforms[0]);
        } else {
            this.drawRegion(18, this.cardGlyphs[index][0], this.centerX + 10, 32, 40, this.transforms[0]);
        }
    }

    /**
     * Outlined text whose outline color blinks with the frame counter.
     *
     * @param text : label
     * @param x : x
     * @param y : y
     * @param anchor : (unused align hint)
     */
    private void drawBlinkingText(String text, int x, int y, int anchor) {
        // The outline switches colour every 3 ticks. All five draws use anchor 33, BOTTOM|HCENTER.
        if(this.counters[7] % 6 > 2) {
            this.graphics.setColor(6849733);
        } else {
            this.graphics.setColor(8646897);
        }

        this.graphics.drawString(text, x - 1, y, 33);
        this.graphics.drawString(text, x + 1, y, 33);
        this.graphics.drawString(text, x, y - 1, 33);
        this.graphics.drawString(text, x, y + 1, 33);
        this.graphics.setColor(4674619);
        this.graphics.drawString(text, x, y, 33);
    }

    /**
     * Fills a w x h area at the origin with an ARGB color; opaque colors use fillRect,
     * translucent ones drawRGB, fully transparent ones draw nothing.
     *
     * @param g : target graphics
     * @param x : (unused)
     * @param y : (unused)
     * @param w : width
     * @param h : height
     * @param argb : color ARGB
     */
    private static void fillArgbRect(Graphics g, int x, int y, int w, int h, int argb) {
        // A zero or negative size draws nothing.
        if (w <= 0 || h <= 0) {
            return;
        }
        int alpha = argb & 0xFF000000;
        // Only the alpha byte is compared: fully opaque colours use fillRect and fully transparent
        // ones draw nothing.
        if (alpha == 0xFF000000) {
            g.setColor(argb);
            g.fillRect(0, 0, w, h);
        } else if (alpha != 0x00000000) {
            // The buffer is filled by doubling: the filled part is copied onto the rest. For
            // example, length 10 fills 1, 2, 4, 8 and then 10.
            int len = w * h;
            int[] buf = new int[len];
            buf[0] = argb;
            int filledLength = 1;
            while (filledLength < len) {
                int copyLen = filledLength;
                if (filledLength + copyLen > len) {
                    copyLen = len - filledLength;
                }
                System.arraycopy(buf, 0, buf, filledLength, copyLen);
                filledLength += copyLen;
            }
            // processAlpha true makes drawRGB blend the translucent colour with what is already
            // drawn.
            g.drawRGB(buf, 0, w, 0, 0, w, h, true);
        }
    }

    /**
     * Stage intro picture.
     *
     * @param fadeStep : cutscene fade step, index into the gameState's color table
     * @param phase : intro phase, clamped to 5
     */
    public final void drawStage(int fadeStep, int phase) {
        // Frames on sheet 17 for each phase. Phases above 5 are treated as 5.
        int[] regions = new int[] {4, 3, 6, 5, 7, 0};
        if(phase > 5) {
            phase = 5;
        }

        int[] xs = new int[] {47, 201, 210, 60, 27, 158};
        int[] ys = new int[] {254, 170, 87, 37, 92, 82};
        int[] anchors = new int[] {36, 24, 24, 20, 20, 24};
        int[] pieceTransforms = new int[] {0, 2, 2, 2, 0, 2};
        // Phases 0, 1 and 5 draw one picture and then cover it with the translucent colour
        // colorTable[fadeStep].
        if(phase == 0 || phase == 1 || phase == 5) {
            this.drawRegion(17, regions[phase], xs[phase], ys[phase], anchors[phase], pieceTransforms[phase]);
            fillArgbRect(this.graphics, 0, 0, this.screenWidth, this.canvasHeight, this.gameState.colorTable[fadeStep]);
        } else if(phase == 3) {
            this.clearScreen();
            // The fade step decides how many of the three pictures appear; a step above
            // colorTable.length clears the screen and draws none.
            if(fadeStep <= 5) {
                // Steps up to 5 show one picture and steps up to 15 show two.
                this.drawRegion(17, regions[2], xs[2], ys[2], anchors[2], pieceTransforms[2]);
            } else if (fadeStep <= 15) {
                this.drawRegion(17, regions[2], xs[2], ys[2], anchors[2], pieceTransforms[2]);
                this.drawRegion(17, regions[3], xs[3], ys[3], anchors[3], pieceTransforms[3]);
            } else if (fadeStep <= this.gameState.colorTable.length) {
                this.drawRegion(17, regions[2], xs[2], ys[2], anchors[2], pieceTransforms[2]);
                this.drawRegion(17, regions[3], xs[3], ys[3], anchors[3], pieceTransforms[3]);
                this.drawRegion(17, regions[4], xs[4], ys[4], anchors[4], pieceTransforms[4]);
            }
        } else if(phase == 4) {
            // shake the three pictures by one pixel depending on the fade step parity
            xs[2] += (fadeStep & 1) == 0 ? 1: -1;
            xs[3] += (fadeStep & 1) == 0 ? 1: -1;
            xs[4] += (fadeStep & 1) == 0 ? 1: -1;
            ys[2] += (fadeStep & 1) == 0 ? 1: -1;
            ys[3] += (fadeStep & 1) == 0 ? 1: -1;
            ys[4] += (fadeStep & 1) == 0 ? 1: -1;
            this.drawRegion(17, regions[2], xs[2], ys[2], anchors[2], pieceTransforms[2]);
            this.drawRegion(17, regions[3], xs[3], ys[3], anchors[3], pieceTransforms[3]);
            this.drawRegion(17, regions[4], xs[4], ys[4], anchors[4], pieceTransforms[4]);
            fillArgbRect(this.graphics, 0, 0, this.screenWidth, this.canvasHeight, this.gameState.colorTable[fadeStep]);
        }

        // The skip hint is drawn for every phase except 0.
        if(phase != 0) {
            this.graphics.setColor(16777215);
            this.graphics.drawString("按0键跳过", this.centerX, this.canvasHeight - 2, 33);
        }
    }

    /**
     * Shop / SMS purchase screen for entry {@code id} (0–7) or special flows (8–11).
     *
     * @param id : message id
     */
    public final void drawPurchaseMessage(int id) {
        this.drawFrame();
        // Entries 0 to 7 fill in their figures from the world's priceSteps, thresholds and
        // pricePerUnit. Entry 8 is empty.
        String[] messages = new String[]{"封神尚未成功，同志还需努力啊！立刻开启后面所有关卡。资费" + this.gameState.priceSteps[0] + "元，需发" + this.gameState.thresholds[0] + "条短信，" + this.gameState.pricePerUnit[0] + "元/条，不含通信费。", "感觉人生遇到瓶颈了吗，啸天犬为您排忧解难！立刻开启全部等级上限.资费" + this.gameState.priceSteps[1] + "元，需发" + this.gameState.thresholds[1] + "条短信，" + this.gameState.pricePerUnit[1] + "元/条，不含通信费。", "背包里装的不是东西，都是寂寞。当然包大了就不会寂寞了。立刻开启全部包位.资费" + this.gameState.priceSteps[2] + "元，需发" + this.gameState.thresholds[2] + "条短信，" + this.gameState.pricePerUnit[2] + "元/条，不含通信费", "神仙速成辅导班开课了!立刻让您杀怪经验变为原来的5倍.资费" + this.gameState.priceSteps[3] + "元，需发" + this.gameState.thresholds[3] + "条短信，" + this.gameState.pricePerUnit[3] + "元/条，不含通信费", "没有法力的神仙不是一个好神仙，立即获得无限法力的能力让你体验到纯神仙的感觉.资费" + this.gameState.priceSteps[4] + "元，需发" + this.gameState.thresholds[4] + "条短信，" + this.gameState.pricePerUnit[4] + "元/条，不含通信费", "财神小额贷款！立刻获得四万金.资费" + this.gameState.priceSteps[5] + "元，需发" + this.gameState.thresholds[5] + "条短信，" + this.gameState.pricePerUnit[5] + "元/条，不含通信费", "财神巨额贷款！立刻获得十万金.资费" + this.gameState.priceSteps[6] + "元，需发" + this.gameState.thresholds[6] + "条短信，" + this.gameState.pricePerUnit[6] + "元/条，不含通信费", "神仙当然不能这么轻易就死掉！复活后本场战斗无限法力，无限觉醒，等级直接提升5级.资费" + this.gameState.priceSteps[7] + "元，需发" + this.gameState.thresholds[7] + "条短信，" + this.gameState.pricePerUnit[7] + "元/条，不含通信费。", ""};
        this.graphics.setColor(16711680);
        // Ids 0 to 7 show their message wrapped inside the screen width less 30, with both
        // buttons.
        if(id < 8 && id >= 0) {
            this.drawWrappedText(this.graphics, messages[id], 14, 50, this.screenWidth - 30, 4674619);
            this.drawNavButtons(true, true);
        }

        String text;
        switch(id) {
            case 8:
                this.graphics.setColor(3014622);
                // The sent count is read from flagBytes[8 + chosenIndex], and the remaining count
                // is the threshold less that. For example, threshold 2 with 1 sent leaves 1.
                byte sent = this.gameState.flagBytes[8 + this.gameState.chosenIndex];
                int remaining = this.gameState.thresholds[this.gameState.chosenIndex] - sent;
                String prefix = "";
                // With autoSave set, choices 0 and 6 add a fixed description before the progress
                // sentence.
                if(this.gameState.autoSave) {
                    if(this.gameState.chosenIndex == 0) {
                        prefix = "封神尚未成功，同志还需努力啊！立刻开启后面所有关卡。资费4元，需发2条短信，2元/条(不含通信费)，";
                    } else if(this.gameState.chosenIndex == 6) {
                        prefix = "财神巨额贷款！立刻获得十万金。资费4元，需发2条短信，2元/条(不含通信费)，";
                    }
                }

                text = prefix + "您已经发了" + sent + "条短信,还需要再发" + remaining + "条短信才能购买成功";
                this.drawWrappedText(this.graphics, text, 6, 50, this.screenWidth - 30, 4674619);
                this.drawNavButtons(true, true);
                break;
            // Case 9 shows the send status. Status 1 has no buttons, and 2 and 3 offer only the
            // right button.
            case 9:
                if(this.gameState.sendState == 1) {
                    this.graphics.drawString("发送中", this.centerX, this.centerY, 33);
                } else if(this.gameState.sendState == 2) {
                    this.graphics.drawString("发送失败", this.centerX, this.centerY, 33);
                    this.drawNavButtons(false, true);
                } else if(this.gameState.sendState == 3) {
                    this.graphics.drawString("发送成功", this.centerX, this.centerY, 33);
                    this.drawNavButtons(false, true);
                }
                break;
            case 10:
                StringBuffer bought = new StringBuffer();
                String[] bonusNames = new String[]{"五倍经验", "无限法力", "金钱四万", "金钱十万"};
                int bonus = 0;

                // Bonuses 0 to 3 are looked up as flags 3 to 6 of gameState.sound. Each bought one
                // adds its name.
                while(bonus < bonusNames.length) {
                    if(this.gameState.sound.isSet(bonus + 3)) {
                        bought.append(bonusNames[bonus]);
                    }
                    ++bonus;
                }

                // every name is four characters long
                for(int part = 0; part < bought.length() / 4; ++part) {
                    text = bought.toString();
                    // The shift binds after the addition, so part 1 takes characters 4 to 8 of the
                    // joined names.
                    String bonusName = text.substring(part << 2, part + 1 << 2);
                    // optionRow serves as the highlighted row in both option lists.
                    if(this.gameState.optionRow == part) {
                        this.drawPanel(bonusName, this.centerX, 70 + part * 35, true);
                    } else {
                        this.drawPanel(bonusName, this.centerX, 70 + part * 35, false);
                    }
                }

                this.drawNavButtons(true, true);
                break;
            case 11:
                // Case 11 lists the two loan options, 35 px apart, starting at y 100.
                String[] loans = new String[]{"金钱四万", "金钱十万"};
                int loan = 0;

                while(loan < loans.length) {
                    if(this.gameState.optionRow == loan) {
                        this.drawPanel(loans[loan], this.centerX, 100 + loan * 35, true);
                    } else {
                        this.drawPanel(loans[loan], this.centerX, 100 + loan * 35, false);
                    }
                    ++loan;
                }

                this.drawNavButtons(true, true);
        }

    }

    /*
     * The promotion pages, the download page and the score and upload screens.
     * Each public draw method clears the screen and then paints through the shared graphics field.
     * Anchors follow the Graphics constants: 17 = TOP|HCENTER, 20 = TOP|LEFT, 33 = BOTTOM|HCENTER, 36
     * = BOTTOM|LEFT (left soft-key label), 40 = BOTTOM|RIGHT (right soft-key label).
     */
    private void drawPanel(String text, int x, int y, boolean withArrows) {
        // Eight pieces 12 px apart form a plate centred on x. Its two end caps sit 1 px lower.
        drawRegion(15, 27, x - 36, y + 1, 40, this.transforms[2]);
        drawRegion(15, 30, x - 24, y, 40, this.transforms[0]);
        drawRegion(15, 30, x - 12, y, 40, this.transforms[0]);
        drawRegion(15, 30, x, y, 40, this.transforms[0]);
        drawRegion(15, 30, x, y, 36, this.transforms[0]);
        drawRegion(15, 30, x + 12, y, 36, this.transforms[0]);
        drawRegion(15, 30, x + 24, y, 36, this.transforms[0]);
        drawRegion(15, 27, x + 36, y + 1, 36, this.transforms[0]);
        graphics.setColor(4674619);
        // The text is centred on centerX, not on x.
        graphics.drawString(text, this.centerX, y - 4, 33);
        byte side = 0;
        int[] arrowOffsets = {-3, 3};
        if (this.counters[7] % 4 > 1) {
            side = 1;
        }
        if (withArrows) {
            // With x = 100 the left arrow sits at x 41 and then 35 in turn, mirrored at 159 and
            // 165 on the right side.
            this.drawRegion(15, 22, x - 62 - arrowOffsets[side], y - 5, 40, this.transforms[0]);
            this.drawRegion(15, 22, x + 62 + arrowOffsets[side], y - 5, 36, this.transforms[2]);
        }
    }
    
    public final void drawPushPage(int type) {
        this.clearScreen();
        if (this.backImages != null) {
            this.backImages = null;
            this.collectGarbage();
        }
        // The button and thumbnail images are loaded together whenever either array is missing. A
        // failure prints a message and leaves later entries null.
        if (this.buttonImages == null || this.thumbnailImages == null) {
            this.buttonImages = new Image[9];
            this.thumbnailImages = new Image[3];
            try {
                this.buttonImages[0] = Image.createImage("/data/push/loading.png");
                this.buttonImages[1] = Image.createImage("/data/push/11.png");
                this.buttonImages[2] = Image.createImage("/data/push/21.png");
                this.buttonImages[3] = Image.createImage("/data/push/31.png");
                this.buttonImages[4] = Image.createImage("/data/push/12.png");
                this.buttonImages[5] = Image.createImage("/data/push/22.png");
                this.buttonImages[6] = Image.createImage("/data/push/32.png");
                this.buttonImages[7] = Image.createImage("/data/push/left.png");
                this.buttonImages[8] = Image.createImage("/data/push/right.png");
                this.thumbnailImages[0] = Image.createImage("/data/push/game1.png");
                this.thumbnailImages[1] = Image.createImage("/data/push/game2.png");
                this.thumbnailImages[2] = Image.createImage("/data/push/game3.png");
            }
            catch (Exception e) {
                System.out.println("pic is error");
            }
        }
        // type 0 to 2 shows its own thumbnail and uses images 4 to 6 in place of 1 to 3 for its
        // own button, so the current page's button looks different.
        switch (type) {
        case 0: {
            this.graphics.drawImage(this.buttonImages[4], this.centerX - 36, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.buttonImages[2], this.centerX, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.buttonImages[3], this.centerX + 36, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.thumbnailImages[0], this.centerX, 25, 17);
            break;
        }
        case 1: {
            this.graphics.drawImage(this.buttonImages[1], this.centerX - 36, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.buttonImages[5], this.centerX, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.buttonImages[3], this.centerX + 36, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.thumbnailImages[1], this.centerX, 25, 17);
            break;
        }
        case 2: {
            this.graphics.drawImage(this.buttonImages[1], this.centerX - 36, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.buttonImages[2], this.centerX, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.buttonImages[6], this.centerX + 36, this.canvasHeight - 40, 33);
            this.graphics.drawImage(this.thumbnailImages[2], this.centerX, 25, 17);
            break;
        }
        }
        // The side arrows move 5 px in and out, switching every 5 counts of counters[0].
        if (this.counters[0] / 5 % 2 == 0) {
            this.graphics.drawImage(this.buttonImages[7], 5, this.canvasHeight - 50, 36);
            this.graphics.drawImage(this.buttonImages[8], this.screenWidth - 5, this.canvasHeight - 50, 40);
        } 
        else {
            this.graphics.drawImage(this.buttonImages[7], 10, this.canvasHeight - 50, 36);
            this.graphics.drawImage(this.buttonImages[8], this.screenWidth - 10, this.canvasHeight - 50, 40);
        }
        this.graphics.drawImage(this.buttonImages[0], this.centerX, this.canvasHeight - 30, 33);
        this.graphics.setColor(0xFF, 0, 0);
        // The red bar grows 2 px per count of counters[0], starting at x 63.
        this.graphics.fillRect(63, this.canvasHeight - 37, this.counters[0] << 1, 6);
        // The header comes from pageTexts[3][0], placed at x = gameState.bannerX, so pageTexts
        // needs at least four rows.
        this.graphics.drawString(this.pageTexts[3][0], this.gameState.bannerX, 4, 20);
        this.graphics.setColor(0xFF, 0xFF, 0xFF);
        // The page's text lines are 19 px apart, starting at y 110.
        for (int ii = 0; ii < this.pageTexts[type].length; ++ii) {
            this.graphics.drawString(this.pageTexts[type][ii], this.centerX, 110 + ii * 19, 17);
        }
        this.graphics.drawString("免费下载", 2, this.canvasHeight - 2, 36);
        this.graphics.drawString("返回", this.screenWidth - 2, this.canvasHeight - 2, 40);
    }

    public final void openGameUrl(int index) {
        try {
            // The address comes from the midlet's gameurl list. Any exception is ignored, and the
            // loop is then told to end, so the application quits after the request.
            this.midlet.platformRequest(this.midlet.gameurl[index]);
        }
        catch (Exception ex) {}
         this.exitRequested = true;
    }


    public final void openQqUrl() {
        try {
            // The address comes from the midlet's qqurl field. Failures are ignored, and the game
            // keeps running.
            this.midlet.platformRequest(this.midlet.qqurl);
        }
        catch (Exception ex) {}
    }


    public final void openHomepage() {
        try {
            // Opens a fixed address. Failures are ignored, and the game keeps running.
            this.midlet.platformRequest("http://publisher.example");
        }
        catch (Exception ex) {}
    }


    public final void drawDownloadPage(int index) {
        this.clearScreen();
        // The background tile set and the slot row images are released before the download page is
        // drawn.
        this.unloadSheet(21);
        this.backImages = null;
         this.graphics.setColor(0xFF, 0xFF, 0xFF);
        if (this.thumbnailImages == null) {
            this.thumbnailImages = new Image[3];
            try {
                this.thumbnailImages[0] = Image.createImage("/data/push/game1.png");
                this.thumbnailImages[1] = Image.createImage("/data/push/game2.png");
                this.thumbnailImages[2] = Image.createImage("/data/push/game3.png");
            }
            catch (Exception ex) {}
        }
        this.graphics.drawImage(this.thumbnailImages[index], this.centerX, 20, 17);
         for (int ii = 0; ii < this.pageTexts[index].length; ++ii) {
            this.graphics.drawString(this.pageTexts[index][ii], this.centerX, 120 + ii * 20, 17);
        }
        this.graphics.drawString("下载", 2, this.canvasHeight - 2, 36);
        this.graphics.drawString("退出", this.screenWidth - 2, this.canvasHeight - 2, 40);
    }


    private void drawUploadInfo() {
        // The text uses '|' to break after the score line. The highest score comes from
        // flagBytes[20].
        this.drawWrappedText(this.graphics, ("您的最高积分是:" + this.gameState.flagBytes[20] + "分|" + "免费上传(不含通信费)QQ游戏积分,挑战QQ手游PK台，前50名有机会赢取丰厚礼品，更可PK榜主，" + "赢取N73、PSP等大奖！"), 15, 40, this.screenWidth - 30, 16379313);
        this.graphics.setColor(16379313);
        this.graphics.drawString("免费上传", 4, this.canvasHeight - 4, 36);
        this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
    }


    private void drawScoreRules() {
        this.drawWrappedText(this.graphics, "游戏中玩家等级每升10级得10分；玩家第一次通关后得10分", 15, 60, this.screenWidth - 30, 16379313);
        this.graphics.setColor(16379313);
        this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
    }


    private void drawPkPlatformInfo() {
        this.drawWrappedText(this.graphics, "登陆QQ手游PK台|查询QQ游戏积分排行", 25, 60, this.screenWidth - 30, 16379313);
        this.graphics.setColor(16379313);
        this.graphics.drawString("登录", 4, this.canvasHeight - 4, 36);
        this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
    }


    public final void drawScoreMenu() {
        this.clearScreen();
        // When not sending, scorePage 0 to 3 chooses the page, and other values draw only the page
        // counter and arrows.
        if (!this.gameState.sending) {
        	this.graphics.setColor(16379313);
            String[] pageTitles = {"QQ游戏积分", "积分上传", "QQ手游PK台", "游戏积分规则"};
            // scorePage is the page index, shown as "n/4" starting from 1.
            this.graphics.drawString(((this.gameState.scorePage + 1) + "/" + (pageTitles.length)), this.centerX, this.canvasHeight - 4, 33);
            // Left and right arrows 12 px either side of the page counter.
            this.drawRegion(15, 32, this.centerX - 12, this.canvasHeight - 6, 40, this.transforms[6]);
            this.drawRegion(15, 32, this.centerX + 12, this.canvasHeight - 6, 36, this.transforms[5]);
            if(this.gameState.scorePage == 0) {
            	this.graphics.setColor(16379313);
                this.graphics.drawString(pageTitles[0], this.centerX, 6, 17);
                this.graphics.drawString("当前等级：" + this.gameState.stats[0], this.centerX, 80, 33);
                // The current score is read from flagBytes[17] and the highest from flagBytes[20].
                this.graphics.drawString("当前积分" + this.gameState.flagBytes[17] + "分", this.centerX, 100, 33);
                this.graphics.drawString("最高积分" + this.gameState.flagBytes[20] + "分", this.centerX, 120, 33);
                this.graphics.drawString("下一页", 4, this.canvasHeight - 4, 36);
            } else if(this.gameState.scorePage == 1) {
            	this.graphics.drawString(pageTitles[1], this.centerX, 6, 17);
            	this.drawUploadInfo();
            } 
            else if(this.gameState.scorePage == 2) {
                this.graphics.drawString(pageTitles[2], this.centerX, 6, 17);
                this.drawPkPlatformInfo();
            } 
            else if(this.gameState.scorePage == 3) {
            	this.graphics.drawString(pageTitles[3], this.centerX, 6, 17);
            	this.drawScoreRules();
            }
        } 
        else {
        	// While sending, sendState picks the status. 1 means in progress and has no soft keys, 2
        	// means failed, 3 means succeeded. Other values show a blank screen.
        	this.graphics.setColor(16379313);
            if(this.gameState.sendState == 1) {
                this.graphics.drawString("积分上传中", this.centerX, this.centerY, 33);
            } 
            else if(this.gameState.sendState == 2) {
                this.graphics.drawString("上传失败", this.centerX, this.centerY, 33);
                this.graphics.drawString("继续", 4, this.canvasHeight - 4, 36);
                this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
            } 
            else if(this.gameState.sendState == 3) {
                this.graphics.drawString("上传成功", this.centerX, this.centerY, 33);
                this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
            }
        }
    }
    
    public final void drawQqNumberInput() {
        this.clearScreen();
        if (!this.gameState.sending) {
           
        	final int x =  40;
        	final int y = 40;
        	String label = "QQ号";
        	
            this.graphics.setColor(0xFF, 0xFF, 0xFF);
            this.graphics.drawString(label, x, y, 20);
            // A white box 120 by 20 to the right of the label. The clip limits the text to that
            // box.
            this.graphics.fillRect(x + 40, y, 120, 20);
            this.graphics.setClip(x + 40, y, 121, 21);
            this.graphics.setColor(0, 0, 0);
            // Up to 14 characters are drawn from the box's left edge.
            if (this.gameState.qqNumber.length() <= 14) {
            	 this.graphics.drawString(this.gameState.qqNumber, x + 40, y + 3, 20);
            }
            else {
                // scroll left so the last 14 characters stay inside the input box
                final int hiddenChars = this.gameState.qqNumber.length() - 14;
                // A 20-character entry gives hiddenChars = 6, so the text starts 36 px left, at x 44. Its
                // last 14 characters (84 px at 6 px each) then fall in x 80..164, inside the 120
                // px box.
                graphics.drawString(this.gameState.qqNumber, x + 40 - hiddenChars * 6, y + 3, 20);
            }
            // The clip is restored to the full screen for the text and labels below.
            this.graphics.setClip(0, 0, this.screenWidth, this.canvasHeight);
            this.drawWrappedText(this.graphics, "请输入您的QQ号参与QQ游戏积分榜排名|*号为退格键", 15, 70, this.screenWidth - 30, 16379313);
            this.graphics.setColor(16379313);
            this.graphics.drawString("免费上传", 4, this.canvasHeight - 4, 36);
            this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
        }
        else if(this.gameState.sendState == 1) {
        	this.graphics.setColor(16379313);
            this.graphics.drawString("积分上传中", this.centerX, this.centerY, 33);
        } 
        else if(this.gameState.sendState == 2) {
        	this.graphics.setColor(16379313);
            this.graphics.drawString("上传失败", this.centerX, this.centerY, 33);
            this.graphics.setColor(16379313);
            this.graphics.drawString("继续", 4, this.canvasHeight - 4, 36);
            this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
        } 
        else if(this.gameState.sendState == 3) {
        	this.graphics.setColor(16379313);
            this.graphics.drawString("积分上传成功", this.centerX, this.centerY, 33);
            this.graphics.setColor(16379313);
            this.graphics.drawString("返回", this.screenWidth - 4, this.canvasHeight - 4, 40);
        }
    }
    
    public final void drawScoreResult() {
        this.clearScreen();
        String[] pageTitles = {"游戏得分", "QQ游戏积分榜", "QQ手游PK台", "游戏积分规则"};
        this.graphics.setColor(16379313);
        // The same paging layout as drawScoreMenu, with different page titles.
        this.graphics.drawString(((this.gameState.scorePage + 1) + "/" + (pageTitles.length)), this.centerX, this.canvasHeight - 4, 33);
        this.drawRegion(15, 32, this.centerX - 12, this.canvasHeight - 5, 40, this.transforms[6]);
        this.drawRegion(15, 32, this.centerX + 12, this.canvasHeight - 5, 36, this.transforms[5]);
        if (this.gameState.scorePage == 0) {
            this.graphics.drawString(pageTitles[0], this.centerX, 6, 17);
            this.graphics.setColor(16379313);
            // This screen always reports 10 points for the run. The current score comes from
            // roundPoints, not from flagBytes[17] as in drawScoreMenu.
            this.graphics.drawString("本次得分:10分", this.centerX, 80, 33);
            this.graphics.drawString("累积最高分" + this.gameState.flagBytes[20] + "分", this.centerX, 120, 33);
            this.graphics.drawString("当前积分" + this.gameState.roundPoints+"分", this.centerX, 100, 33);
            this.graphics.drawString("下一页", 4, this.canvasHeight - 4, 36);
        } 
        else if(this.gameState.scorePage == 1) {
        	this.graphics.drawString(pageTitles[1], this.centerX, 6, 17);
        	this.drawUploadInfo();
        } 
        else if(this.gameState.scorePage == 2) {
        	this.graphics.drawString(pageTitles[2], this.centerX, 6, 17);
            this.drawPkPlatformInfo();
        } 
        else if(this.gameState.scorePage == 3) {
        	this.graphics.drawString(pageTitles[3], this.centerX, 6, 17);
            this.drawScoreRules();
        }
    }
}
