package game;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Effect;
import unnamed.GameWorld;
import unnamed.PlayerActor;
import unnamed.GameData;
import unnamed.Objective;

/**
 * 游戏画布，引擎主控
 * 
 */
public final class GameCanvas extends FullCanvas implements Runnable {
	private boolean exitRequested = false;

	/* 游戏实现接口MIDlet */
	private GameMIDlet midlet;

	/* 游戏数据 */
	private GameWorld gameState;

	/* 图片 */
	private Image[][] images = new Image[26][];

	/* 动画 */
	private short frameTable[][] = { { 0, 36, -1 }, { 2, 40, 1 } };
	private int frameIndices[] = { 0, 1, 2, 3, 4, 5, 6, 7 };
	private int animFrames[][] = { { 20, 36, 24, 40, 20, 36, 24, 40 },
			{ 24, 40, 20, 36, 24, 40, 20, 36 } };

	/** 每帧时长（毫秒） */
	private int panelWidth = 160;

	/* 游戏参数 */

	/** 全局循环计数器 */
	private int counters[] = new int[100];
	private int counters2[] = { 0, 1, 50, 51, 2, 3, 4, 14 };
	private int colors[] = { 16758296, 16766331, 11508667, 16758296, 11721675,
			8826176, 16611657, 16766331 };
	private int indexMap[] = { 20, 1, 2, 5 };
	private int cursorXs[] = { 16766331, 11508667, 11721675, 16611657 };

	private int drawnCount = 0;

	/* 画布尺寸 */
	public int screenWidth;
	private int canvasHeight;
	public int centerX;

	private Image buttonImages[] = null;
	private Image coinImages[] = null;
	private Image backImages[] = null;
	private Image spriteSheet;
	private Image bgImage = null;
	private Image cursorImage = null;
	private int textY;
	private byte flags[] = { 0, 3, 0, -3, 0, 2, 0, -2, 0, 1, 0, -1, 0 };
	private byte byteData[] = { 3, 0, -3, 0, 2, 0, -2, 0, 1, 0, -1, 0, 0 };
	private byte byteBuffer[] = { 0, 0, 56, 65, 65, 65, 56, 40, 47, 47, 47, 69, 69, 53, 53,
			45, 60, 50, 60, 40, 44, 44 };

	/* UI界面辅助变量 */
	private int originY = 0;
	private int menuIndex = 0;
	private int pageIndex = 0;
	private int hitCount = 0;
	private int loopIndex = 0;
	/**
	 * These work out to 0, 49 and 98.
	 */
	private int columnOffsets[] = { 0, 160 * 49 / 160, 160 * 98 / 160 };

	private byte byteBuffers[][] = { { 16, 17, 18, 19 }, { 14, 15 }, { 20, 21 },
			{ 12, 13 }, { 22, 23 }, { 1, 40, 41, 43, 42 }, { 24, 25, 29, 30 },
			{ 31, 32, 29, 30 }, { 68, 69, 29, 30 }, { 56, 57 }, { 4 },
			{ 28, 61, 62, 63 }, { 9 }, { 64, 65, 66, 67 }, { 10, 11 },
			{ 58, 54, 59 }, { 58, 54, 53 }, { 50, 51, 52 }, { 48, 60, 49 },
			{ 55, 56, 57 }, { 72, 73, 74, 75 }, { 44, 45, 46 } };
	private Font font = Font.getFont(0, 0, 8);
	private int itemIds[] = { 6, 7, 8 };
	private int priceColors[] = { 11508667, 16611657, 16758296, 8826176 };
	private int levelIcons[] = { 10, 11, 12 };
	private int barColors[] = { 11508667, 16611657, 16758296 };
	private String pageTexts[][] = {
			{ "三国猛将4", "虎将银枪骏马！", "一骑横扫千军！", "免费下载(不含通信费)" },
			{ "野人岛3时空之轮", "超炫丽的画面！", "超可爱的内容！", "免费下载(不含通信费)" },
			{ "反恐特警3", "看尽警匪恩怨", "激享火爆枪战！", "免费下载(不含通信费)" },
			{ "温馨提示：免费下载（不含通信费），游戏过程中会收取部分功能费，具体资费游戏中会提示确认！" } };

	/** 构造函数 */
	public GameCanvas(GameMIDlet midlet1, String str) {
		super();
		this.midlet = midlet1;
		gameState = new GameWorld(this, midlet);
		screenWidth = gameState.screenWidth;
		canvasHeight = gameState.screenHeight;
		centerX = gameState.cameraX;
		textY = gameState.cameraY;
		// These metrics come from the same font that paint() sets, so text layout elsewhere
		// matches what is drawn.
		GameData.scoreBase = font.charWidth('张');
		GameData.levelCount = font.getHeight();
		spriteSheet = Image.createImage(screenWidth, canvasHeight);
		// The loop thread starts here, so update() can run before the first paint.
		new Thread(this).start();
	}

	private Graphics graphics;
	private DirectGraphics directGraphics;

	/** 先绘制到离屏图像，再旋转270度输出到屏幕 */
	protected final void paint(Graphics g) {
		// The drawing helpers all use this field, so they only work while render() is running
		// inside paint().
		graphics = spriteSheet.getGraphics();
		directGraphics = DirectUtils.getDirectGraphics(g);
		graphics.setFont(font);
		graphics.setColor(0x47543b);
		graphics.setClip(0, 0, screenWidth, canvasHeight);
		gameState.render();
		graphics.setClip(0, 0, 320, 240);

		// The scene is drawn into an off-screen image of the world's size, then blitted with
		// anchor 20 (TOP|LEFT) and a 270-degree rotation, so everything in render() uses unrotated
		// coordinates.
		directGraphics.drawImage(spriteSheet, 0, 0, 20, 270);
	}

	/*
	 * 线程启动入口，主循环
	 */
	public final void run() {
		try {
			for (;;) {
				if (exitRequested)
					break;
				
				// The target frame period is 60 ms. For example, if update and paint take 45 ms
				// the loop sleeps 15 ms; at 60 ms or more it does not sleep.
				panelWidth = 60;
				long currentTime = System.currentTimeMillis();
				
				//更新动画状态和逻辑
				gameState.update();

				// 确信最后一次的图像处理，呈现给玩家
				repaint();
				// This blocks until paint has finished, so the frame time includes drawing and
				// update() never runs during a paint.
				serviceRepaints();
				long d2;
				d2 = System.currentTimeMillis() - currentTime;
				if (d2 < panelWidth)
					Thread.sleep(panelWidth - d2);

				drawnCount = 0;
			}
		} catch (Exception exception) {
			// Any exception ends the loop, and the application then quits.
			exception.printStackTrace();
		}
		GameMIDlet.quitApp();
	}

	public final void keyPressed(int keyCode) {

		/** 状态37下直接传递原始按键码 */
		if (gameState.mode == 37) {
			gameState.pushState(keyCode);
			return;
		}
		gameState.pushState(mapKey(keyCode));
	}

	public final void keyReleased(int keyCode) {

		/** 状态37下直接传递原始按键码 */
		if (gameState.mode == 37) {
			// Releases use the same mapping as presses, so a key's press and release carry the
			// same code as long as the mode does not change in between.
			gameState.popState(keyCode);
			return;
		}
		gameState.popState(mapKey(keyCode));
	}

	/** 将按键码映射为游戏内部按键 */
	private int mapKey(int keyCode) {

		// Unmapped keys are passed on as -1.
		int key = -1;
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
		case 53: // 5
			key = 4;
			break;
		case 49: // 1
		case 114: // r
			key = 10;
			break;
		case 51: // 3
		case 121: // y
			key = 11;
			break;
		case 55: // 7
		case 118: // v
			key = 12;
			break;
		case 57: // 9
		case 110: // n
			key = 13;
			break;
		case 117: // u
			key = 15;
			break;
		case 106: // j
			key = 16;
			break;
		case 48: // 0
		case 109: // m
			key = 14;
			break;
		case 103: // g
			key = 4;
			break;

		// In mode 40 the digit keys 2, 4, 6 and 8 become the separate codes 17 to 20. In other
		// modes they act as the arrow directions.
		case 52: // 4
		case 102: // f
			// 战斗用转义
			if (gameState.mode == 40) {
				key = 19;
			} else {
				key = 1;
			}
			break;
		case 56: // 8
		case 98: // b
			// 战斗用转义
			if (gameState.mode == 40) {
				key = 18;
			} else {
				key = 3;
			}
			break;
		case 54: // 6
		case 104: // h
			// 战斗用转义
			if (gameState.mode == 40) {
				key = 20;
			} else {
				key = 0;
			}
			break;
		case 50: // 2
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
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, canvasHeight);
	}

	/** 转到后台时的操作 */
	protected final void hideNotify() {
		// Modes 0, 1, 2 and 33 are left as they are. Any other mode is switched to 33 and the
		// music stops, so hiding the app again while in 33 does nothing.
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
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, canvasHeight);
		graphics.setColor(0xffffff);
		graphics.drawString("按5键返回", centerX, textY, Graphics.BOTTOM
				| Graphics.HCENTER);
	}

	/** 绘制启动标志画面 */
	public final void drawLogo() {
		clearScreen();
		// The logo images are loaded only on the first call, and load errors are ignored.
		if (bgImage == null) {
			try {
				bgImage = Image.createImage("/data/logo1.png");
				cursorImage = Image.createImage("/data/logo3.png");
			} catch (Exception e) {
			}
		}
		if (counters[0] < 30) {
			graphics.setColor(0xFF9000);
			graphics.fillRect(0, 0, screenWidth, canvasHeight);
			graphics.drawImage(bgImage, screenWidth >> 1, canvasHeight >> 1,
					Graphics.HCENTER | Graphics.VCENTER);
		} else if (counters[0] < 60) {
			// The 30 to 59 range is skipped, so the second logo follows the first at once.
			counters[0] = 60;
		} else if (counters[0] < 90 && counters[0] >= 60) {
			graphics.drawImage(cursorImage, screenWidth >> 1, canvasHeight >> 1,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/** 绘制声音音效的开启询问 */
	public final void drawSoundPrompt() {
		clearScreen();

		// The logo images are no longer needed after the logo screen, so their references are
		// dropped.
		if (bgImage != null) {
			bgImage = null;
			cursorImage = null;
		}
		graphics.setColor(0xff0000);
		graphics.drawString("是否开启声音?", centerX, 110, Graphics.BOTTOM
				| Graphics.HCENTER);
		graphics.drawString("是", 4, canvasHeight, Graphics.BOTTOM
				| Graphics.LEFT);
		graphics.drawString("否", screenWidth - 4, canvasHeight,
				Graphics.BOTTOM | Graphics.RIGHT);
	}

	/** 绘制地图场景及购买提示框 */
	public final void drawShop(int n, int k, int[][] aa, int b,
			Objective objectives, int sx) {
		clearScreen();
		int x = 0, y = 0;
		// A value of 1 to 13 picks a shake offset from byteData and flags, which both have 13
		// entries. The offsets cycle right, down, left, up with size 3, then 2, then 1, and end at
		// 0. For example, 1 gives (3,0) and 2 gives (0,3). Any other value gives no offset.
		if (sx >= 1 && sx <= 13) {
			x = byteData[sx - 1];
			y = flags[sx - 1];
		}
		drawFrame(n + x, k + y, b);

		drawRegion(15, 13, 0, canvasHeight, 36, frameIndices[0]);
		drawRegion(18, 43, 22, canvasHeight, 36, frameIndices[0]);
		drawRegion(18, 42, 37, canvasHeight, 36, frameIndices[0]);
		drawRegion(15, 14, screenWidth, canvasHeight, 40,
				frameIndices[0]);

		drawDialogue(objectives);
		drawHudBars();

		/*
		 * 绘制地图物品的提示指向
		 */
		int curTileId = gameState.player.targetTile;
		if (curTileId != -1) {
			drawHeroMarker(gameState.enemies[curTileId].x + n,
					gameState.enemies[curTileId].y + k,
					gameState.enemies[curTileId].type);
		}
		if (curTileId != 0) {// 手指随着一上一下摆动
			byte[] step = { 0, 5 };
			int index = 0;
			// Bob phase: 3 frames at rest, then 3 frames lowered by 5 pixels.
			if (counters[7] % 6 > 2) {
				index = 1;
			}
			// With a save state, frame 31 appears only after a won battle. Without one, frame 30
			// appears.
			if (gameState.hasSaveState && gameState.battleWon) {
				drawRegion(16, 31, gameState.cameraX3 + n, gameState.cameraY3
						+ k - 60 + step[index], Graphics.BOTTOM | Graphics.HCENTER,
						frameIndices[0]);
			} else {
				if (!gameState.hasSaveState) {
					drawRegion(16, 30, gameState.cameraX3 + n,
							gameState.cameraY3 + k - 60 + step[index],
							Graphics.BOTTOM | Graphics.HCENTER, frameIndices[0]);
				}
			}
		}
		if (gameState.ended) {
			graphics.setColor(0x47543b);

			int centerX2 = centerX;

			int h = 90;
			drawRegion(15, 2, centerX2, h, 40, frameIndices[0]);
			drawRegion(15, 2, centerX2, h, 36, frameIndices[2]);
			h += 10;
			drawRegion(15, 3, centerX2, h, 40, frameIndices[0]);
			drawRegion(15, 3, centerX2, h, 36, frameIndices[2]);
			drawRegion(15, 3, centerX2, h, 24, frameIndices[0]);
			drawRegion(15, 3, centerX2, h, 20, frameIndices[2]);
			h += 10;
			drawRegion(15, 2, centerX2, h, 24, frameIndices[1]);
			drawRegion(15, 2, centerX2, h, 20, frameIndices[3]);

			graphics.drawString("500金可补满生命和法力", centerX2, 100, Graphics.BOTTOM
					| Graphics.HCENTER);
			graphics.drawString("是否购买", centerX2, 116, Graphics.BOTTOM
					| Graphics.HCENTER);
			drawRegion(15, 13, 0, 130, 36, frameIndices[0]);
			drawRegion(15, 14, screenWidth, 130, 40, frameIndices[0]);
		}

		if (gameState.hasSaveState
				&& (gameState.script.scoreBase[0] == 9 || gameState.script.scoreBase[0] == 7)) {
			byte[] step = { 0, 5 };// 一上一下摆动
			int index = 0;
			if (counters[7] % 6 > 2) {
				index = 1;
				drawRegion(18, 3, screenWidth - 22, canvasHeight, 40,
						frameIndices[0]);
			}
			drawRegion(15, 35, 207, 288 + step[index],
					Graphics.BOTTOM | Graphics.HCENTER, frameIndices[0]);
		} else {
			drawRegion(18, 3, screenWidth - 22, canvasHeight, 40,
					frameIndices[0]);
		}
	}

	/**
	 * 绘制帮助提示文字
	 */
	public final void drawMenuBar(int n, int menu, int selectedItem) {
		// A negative index draws nothing. The end values 2 and selectedItem-3 are skipped as well.
		if (n < 0) {
			return;
		}
		if (menu >= 2 && menu <= selectedItem - 3) {
			if (menu == 2 || menu == selectedItem - 3) {
				return;
			}
			graphics.setColor(0xb1295b);
			graphics.fillRect(0, textY - 25, canvasHeight, 30);
			graphics.setColor(0x9c2450);
			graphics.drawString(GameData.helpTexts[n], centerX + 1, textY,
					Graphics.BOTTOM | Graphics.HCENTER);
			graphics.setColor(0xffffff);
			graphics.drawString(GameData.helpTexts[n], centerX, textY + 1,
					Graphics.BOTTOM | Graphics.HCENTER);
		} else {
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, textY - 25, screenWidth, 2);
		}
	}

	/**
	 * 在目标上方绘制上下摆动的提示标记
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param heroType
	 *            目标类型，决定标记高度
	 */
	private void drawHeroMarker(int x, int y, int heroType) {
		byte[] step = { 0, 5 };
		int index = 0;
		// This marker bobs faster than the others, with 2 frames per phase.
		if (counters[7] % 4 > 1) {
			index = 1;
		}
		// heroType indexes byteBuffer, which has 22 entries and sets how far above the target the
		// marker sits.
		drawRegion(15, 35, x, y - byteBuffer[heroType] + step[index],
				Graphics.BOTTOM | Graphics.HCENTER, frameIndices[0]);
		drawRegion(15, 20, x, y - byteBuffer[heroType] + step[index] - 15,
				Graphics.BOTTOM | Graphics.HCENTER, frameIndices[0]);
	}

	/**
	 * 绘制地图页面、状态栏与特效
	 * @param n
	 *            x偏移
	 * @param k
	 *            y偏移
	 */
	public final void drawGameFrame(int n, int k, int[][] aa, int b,
			Objective objectives, Vector sx, int sxx, PlayerActor[] tempp) {
		clearScreen();

		int x = 0, y = 0;
		if (sxx >= 1 && sxx <= 13) {
			x = byteData[sxx - 1];
			y = flags[sxx - 1];
		}

		/*
		 * 绘制地图(地图和背景层)
		 */
		drawFrame(n + x, k + y, b);

		StringBuffer buf;
		if (gameState.actionCode == 1) {
			/** 状态字符 */
			String state[] = { "金钱+", "生命+", "法力+", "经验+" };
			int x2 = n + gameState.gold2;
			int y2 = k + gameState.experience2 - gameState.bonus * 3;
			graphics.setColor(0x92c2);
			// Gold (1) and HP (2) gains are shown with a percent sign. pendingAction must be 0 to
			// 3 to index the label array.
			if (gameState.pendingAction == 2 | gameState.pendingAction == 1) {
				buf = new StringBuffer().append(state[gameState.pendingAction])
						.append(gameState.bottomEdge).append("%");
				drawOutlinedText(buf.toString(), x2, y2, Graphics.BOTTOM
						| Graphics.HCENTER);
			} else {
				buf = new StringBuffer().append(state[gameState.pendingAction])
						.append(gameState.bottomEdge);
				drawOutlinedText(buf.toString(), x2, y2, Graphics.BOTTOM
						| Graphics.HCENTER);
			}
		}
		drawRegion(15, 13, 0, canvasHeight, 36, frameIndices[0]);
		drawRegion(15, 14, screenWidth, canvasHeight, 40,
				frameIndices[0]);
		drawHudBars();

		if (counters[6] >= 0) {
			final PlayerActor player = tempp[counters[6]];
			// The bar is 78 pixels wide. For example, 30 of 120 dots gives 19 pixels. Negative
			// counts are drawn as an empty bar.
			int index90 = player.dotCount * 78 / player.totalDots;
			if (index90 < 0) {
				index90 = 0;
			}
			// The filled part is drawn from the right, so it starts at 78 minus the fill, here 59.
			int index91 = 78 - index90;
			drawRegion(20, 44, 95, 317, 40, frameIndices[0]);
			drawRegion(20, 44, 95, 317, 36, frameIndices[2]);

			/*
			 * 体力值的更新
			 */
			graphics.setColor(0x233440);
			graphics.fillRect(68, 303, 78, 7);
			graphics.setColor(0xf9105b);
			graphics.fillRect(68 + index91, 303, index90, 7);
			graphics.setColor(0x9e0039);
			graphics.fillRect(68 + index91, 308, index90, 2);
			drawRegion(20, 50, 110, 317 - 6, 40, frameIndices[0]);
			drawRegion(20, 50, 110, 317 - 6, 36, frameIndices[0]);
			drawRegion(20, 50, 70, 317 - 6, 36, frameIndices[0]);
			drawRegion(20, 52, 67, 317 - 6, 36, frameIndices[2]);
			drawRegion(20, 51, 148, 317 - 6, 40, frameIndices[2]);
			drawRegion(15, 27, screenWidth - 0, 285, 24, frameIndices[0]);
			drawRegion(15, 30, screenWidth - 17, 285, 24, frameIndices[0]);
			drawRegion(15, 30, screenWidth - 33, 285, 24, frameIndices[0]);
			drawRegion(15, 30, screenWidth - 49, 285, 24, frameIndices[0]);
			drawRegion(15, 5, screenWidth - 65, 285, 24, frameIndices[0]);

			final byte[] iconFrames = { 31, 32, 33 };
			int index = 0;
			if (counters[7] % 6 > 2) {
				index = 1;
			}
			if (GameData.spriteSheet[player.type][2] >= 0) {
				if (index == 0) {
					drawIconSprite(
							iconFrames[GameData.spriteSheet[player.type][2]],
							50 + 4, 304,
							Graphics.HCENTER | Graphics.VCENTER, frameIndices[0]);
				} else {
					drawIconSprite(
							iconFrames[GameData.spriteSheet[player.type][2]] + 3,
							50 + 4, 304,
							Graphics.HCENTER | Graphics.VCENTER, frameIndices[0]);
				}
			}

			graphics.setColor(0x47543b);

			graphics.drawString(
					GameData.hintNames[player.type], 130 + 70,
					312, Graphics.BOTTOM | Graphics.HCENTER);

			// At zero or fewer dots the sprite slides in 10 pixels every other frame until it
			// reaches 50. It snaps back to 0 when dots return.
			if (player.dotCount <= 0) {
				if (originY < 50) {
					if (counters[7] % 2 == 0) {
						originY += 10;
					}
				}
				drawRegion(17, 17, screenWidth - originY, canvasHeight,
						Graphics.BOTTOM | Graphics.HCENTER, frameIndices[0]);
			} else {
				originY = 0;
			}
		}

		drawStageStatus(objectives, n, k, tempp);

		for (int k1 = 0; k1 < sx.size(); k1++) {
			final Effect effect = ((Effect) sx.elementAt(k1));
			int i3 = effect.x + gameState.cameraX2;
			// The effect is lifted by its slot height and drops by twice its bounce value.
			int l1 = effect.y - byteBuffer[effect.slot] + gameState.cameraY2
					+ (effect.bounce << 1);
			// A frameId of 0 or less draws the three-piece sprite. A positive frameId is drawn as
			// a number.
			if (effect.frameId <= 0) {
				drawRegion(20, 40, i3 - 7, l1, Graphics.BOTTOM | Graphics.RIGHT,
						frameIndices[0]);
				drawRegion(20, 42, i3, l1, Graphics.BOTTOM | Graphics.HCENTER,
						frameIndices[0]);
				drawRegion(20, 41, i3 + 7, l1, Graphics.BOTTOM | Graphics.LEFT,
						frameIndices[0]);
			} else {
				drawNumber(effect.frameId, i3, l1, Graphics.BOTTOM
						| Graphics.LEFT, effect.alpha);
			}
		}

		/*
		 * 绘制地图物品的提示指向
		 */
		int curTileId = gameState.player.targetTile;
		if (curTileId != -1) {
			drawHeroMarker(tempp[curTileId].x + n,
					tempp[curTileId].y + k, tempp[curTileId].type);
		}

		drawDialogue(objectives);

		if (gameState.helpShown) {
			loadImageSet(gameState.hud.cell(0, 0));
		}
	}

	/**
	 * 绘制带描边的文字
	 * 
	 * @param text
	 *            文字
	 * @param n
	 *            x坐标
	 * @param k
	 *            y坐标
	 * @param t
	 *            锚点
	 */
	private void drawOutlinedText(String text, int n, int k, int t) {
		// Four copies offset by one pixel make the outline, and the centred copy is drawn last so
		// it sits on top.
		graphics.setColor(0x3f0302);
		graphics.drawString(text, n - 1, k, t);
		graphics.drawString(text, n, k - 1, t);
		graphics.drawString(text, n + 1, k, t);
		graphics.drawString(text, n, k + 1, t);
		graphics.setColor(0xd3ffff);
		graphics.drawString(text, n, k, t);
	}

}
