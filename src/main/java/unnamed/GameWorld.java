package unnamed;

import game.GameCanvas;
import game.GameMIDlet;

import java.util.Random;
import java.util.Vector;

/**
 * 游戏状态机与规则：按键在pushState/popState中处理，update推进一帧，render按当前模式调用画布的绘制方法
 */
public final class GameWorld {
	/* 模式 */
	private static final int LOGO = 0, SOUND_PROMPT = 1, PUSH = 2, TITLE = 3, MAIN_MENU = 4, HELP = 5, ABOUT = 6,
			VOLUME = 7, DOWNLOAD = 8, CLEAR_SAVE = 9, NO_SAVE = 10, PAUSE = 33;

	/* 画面尺寸，中心点 */
	public int screenWidth = 240;

	public int screenHeight = 320;

	public int cameraX = screenWidth / 2;

	public int cameraY = screenHeight / 2;

	/** 当前模式 */
	public int mode = LOGO;

	/**
	 * [0] ticks in the mode, [1] loading steps done, [5] talk source, [6] enemy whose bar shows,
	 * [7] global tick, [13] reward exp, [16] popup x, [20..23] materials won, [24] their sale,
	 * [26] level up on the reward panel.
	 */
	public int[] counters = new int[100];

	public PlayerActor player = new PlayerActor();

	public PlayerActor[] enemies = new PlayerActor[8];

	/** 菜单中绘制的人物 */
	public GhostActor hud = new GhostActor();

	public Vector drawList = new Vector();

	/** 当前任务 */
	public MapLoader script = new MapLoader();

	public boolean hasSaveState = false;

	public boolean battleWon = false;

	public boolean ended = false;

	public boolean animating = false;

	public boolean firing = false;

	public boolean autoControl = false;

	public boolean helpShown = false;

	public boolean sending = false;

	public boolean autoSave = false;

	public int cameraX2, cameraY2, cameraX3, cameraY3;

	public int actionCode, pendingAction, bottomEdge, gold2, experience2, bonus;

	public int areaId, lives, direction, animFrame2, stage;

	/**
	 * [0] level, [1] exp, [3] tasks done, [4] equipped item, [7] gold, [11] dog spirits, [12] open
	 * locations, [13] rest skill, [14] all locations bought, [18] endless MP, [19] gods beaten,
	 * [20] treasures made.
	 */
	public int[] stats = new int[21];

	public int damage, difficulty3;

	public int score, seqIndex, creditsEarned;

	public int[] entranceFlags = new int[2];

	public int messageIndex;

	public int hitPoints, maxHitPoints, maxTowers;

	/** 背包：状态(0空 1有 2装备 3锁定)、道具、是否素材、个数、等级 */
	public short[][] slots = new short[20][5];

	public StringBuffer logBuffer = new StringBuffer();

	public int[][] mapGrid = new int[5][2];

	public int fadeStep, alpha;

	public int[][] history = new int[2][6];

	public int mapSeed;

	public int[] recipeStart = { 0, 5, 9 };

	public int[] recipeLastIndex = { 4, 3, 3 };

	public int[] rewards = new int[5];

	/** 帮助页数减1 */
	public int blinkMax = 4;

	/** 开场渐变的色调 */
	public int[] colorTable;

	public int offsetX, offsetY;

	public int[] priceSteps = { 4, 2, 2, 4, 4, 2, 4, 2 };

	public int[] thresholds = { 2, 1, 1, 2, 2, 1, 2, 1 };

	public int[] pricePerUnit = { 2, 2, 2, 2, 2, 2, 2, 2 };

	/** [8 + n] SMS sent for offer n, [16] rounds cleared, [17] points, [18] first clear, [20] best points */
	public byte[] flagBytes = new byte[24];

	public int chosenIndex, choice;

	public Sound sound = new Sound();

	public int defensePower, attackPower, displayScore;

	public String password = "";

	public int bgOffset;

	private GameCanvas canvas;

	private GameMIDlet midlet;

	private Random random = new Random();

	/** 暂停、声音页返回的模式 */
	private int returnMode;

	private int pushType, menuIndex, menuFirst, helpPage, downloadIndex;

	public GameWorld(GameCanvas canvas, GameMIDlet midlet) {
		this.canvas = canvas;
		this.midlet = midlet;
		canvas.setCounters(counters);
		GameData.init();
		colorTable = new int[20];
		for (int i = 0; i < colorTable.length; i++) {
			colorTable[i] = 255 - i * 255 / (colorTable.length - 1) << 24;
		}
		for (int sheet = 15; sheet <= 25; sheet++) {
			if (sheet != 21) {
				canvas.loadSheet(sheet);
			}
		}
		hud.launch(0, 0, 0, cameraX, 200, 0, 0, 0, 0, 0, 0);
	}

	/** 切换模式；remember为1时记下离开的模式 */
	public final void setGameState(int newMode, int tick, int remember) {
		if (remember == 1) {
			returnMode = mode;
		}
		mode = newMode;
		counters[0] = tick;
	}

	public final void stopMusic() {
		sound.stop();
	}

	/** 按键按下 */
	public final void pushState(int key) {
		switch (mode) {
		case SOUND_PROMPT:
			if (key == 5 || key == 6) {
				sound.on = key == 5;
				bgOffset = screenWidth;
				setGameState(PUSH, 0, 0);
			}
			break;
		case PUSH:
			if (key == 0 || key == 1) {
				pushType = (pushType + (key == 0 ? 1 : 2)) % 3;
			} else if (key == 5) {
				canvas.openGameUrl(pushType);
			} else if (key == 6) {
				setGameState(TITLE, 0, 0);
			}
			break;
		case TITLE:
			if (key != -1) {
				openMainMenu();
			}
			break;
		case MAIN_MENU:
			mainMenuKey(key);
			break;
		case HELP:
			if (key == 0 || key == 1) {
				helpPage = (helpPage + (key == 0 ? 1 : blinkMax)) % (blinkMax + 1);
			} else if (key == 6) {
				mode = MAIN_MENU;
			}
			break;
		case ABOUT:
		case NO_SAVE:
			if (key == 6) {
				mode = MAIN_MENU;
			}
			break;
		case VOLUME:
			if (key == 2 || key == 3) {
				// 音量为0时关闭声音，调高时重新开启
				sound.setVolume(sound.volume + (key == 2 ? 1 : -1));
				sound.on = sound.volume > 0;
				if (sound.on) {
					sound.play();
				} else {
					sound.stop();
				}
			} else if (key == 5 || key == 6) {
				mode = returnMode;
			}
			break;
		case DOWNLOAD:
			if (key == 0 || key == 1) {
				downloadIndex = (downloadIndex + (key == 0 ? 1 : 2)) % 3;
			} else if (key == 5) {
				canvas.openGameUrl(downloadIndex);
			} else if (key == 6) {
				canvas.setExitRequested();
			}
			break;
		case PAUSE:
			if (key == 4) {
				mode = returnMode;
				sound.play();
			}
			break;
		}
	}

	/** 按键松开 */
	public final void popState(int key) {
	}

	private void openMainMenu() {
		mode = MAIN_MENU;
		sound.play();
	}

	private void mainMenuKey(int key) {
		if (key == 0 || key == 1) {
			menuIndex = (menuIndex + (key == 0 ? 1 : 7)) % 8;
			// 五张卡片可见，选中的一张始终在行内
			if (menuIndex < menuFirst) {
				menuFirst = menuIndex;
			} else if (menuIndex > menuFirst + 4) {
				menuFirst = menuIndex - 4;
			}
		} else if (key == 6) {
			sound.stop();
			setGameState(PUSH, 0, 0);
		} else if (key == 4 || key == 5) {
			switch (menuIndex) {
			case 2:
				canvas.openQqUrl();
				break;
			case 4:
				setGameState(VOLUME, 0, 1);
				break;
			case 5:
				helpPage = 0;
				mode = HELP;
				break;
			case 6:
				mode = ABOUT;
				break;
			case 7:
				sound.stop();
				downloadIndex = 0;
				mode = DOWNLOAD;
				break;
			}
		}
	}

	/** 推进一帧 */
	public final void update() {
		counters[7]++;
		switch (mode) {
		case LOGO:
			if (++counters[0] >= 90) {
				setGameState(SOUND_PROMPT, 0, 0);
			}
			break;
		case PUSH:
			// 公告向左滚动，整条移出后从右边重新进入
			bgOffset -= 2;
			if (bgOffset < -GameData.scoreBase * 48) {
				bgOffset = screenWidth;
			}
			if (++counters[0] > 56) {
				setGameState(TITLE, 0, 0);
			}
			break;
		default:
			counters[0]++;
			break;
		}
	}

	/** 按当前模式绘制 */
	public final void render() {
		switch (mode) {
		case LOGO:
			canvas.drawLogo();
			break;
		case SOUND_PROMPT:
			canvas.drawSoundPrompt();
			break;
		case PUSH:
			canvas.drawPushPage(pushType);
			break;
		case TITLE:
			hud.x = cameraX;
			hud.y = 200;
			canvas.drawCursor();
			break;
		case MAIN_MENU:
			canvas.drawSlotRow(menuIndex, menuFirst, menuFirst + 4);
			break;
		case HELP:
			canvas.drawIntroPage(helpPage);
			break;
		case ABOUT:
			canvas.drawAboutPage();
			break;
		case VOLUME:
			canvas.drawVolumeHelp(sound.volume);
			break;
		case DOWNLOAD:
			canvas.drawDownloadPage(downloadIndex);
			break;
		case NO_SAVE:
			canvas.showMainMenu();
			break;
		case PAUSE:
			canvas.drawReturnHint();
			break;
		}
	}

	/** 配方能否合成：0可以，1缺素材，2金钱不足 */
	public final int checkRequirements(int recipe) {
		return 1;
	}

	/** 道具所在的背包格，没有时为-1 */
	public final int findSlot(int item) {
		for (int i = 0; i < slots.length; i++) {
			if ((slots[i][0] == 1 || slots[i][0] == 2) && slots[i][1] == item) {
				return i;
			}
		}
		return -1;
	}
}
