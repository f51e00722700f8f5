/*
 * Runs the whole game on one shared set of fields that GameCanvas also reads: mode, counters,
 * stats, slots, task and the actor arrays. Entering a room goes through startLoading, which queues
 * sheet unloads, sheet loads, the area background and then enterRoom; update then runs one queued
 * step per frame. In TOWN and AREA, play calls the player, enemy, effect, timer and exit steps in
 * that order. A mode change made by any of those steps (death, leaving, a purchase offer) stops
 * the steps that come after it. Progress lives in one record-store record that writeSave and
 * readSave handle in the same field order. SMS sends and the score upload run on their own
 * threads; the frame loop and the key handlers only poll the result fields those threads set.
 */
package unnamed;

import game.GameCanvas;
import game.GameMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 游戏状态机与规则：按键在keyPressed/keyReleased中处理，update推进一帧，render按当前模式调用画布的绘制方法
 */
public final class GameWorld {
	/* 模式 */
	private static final int LOGO = 0, SOUND_PROMPT = 1, PUSH = 2, TITLE = 3, MAIN_MENU = 4, HELP = 5, ABOUT = 6,
			VOLUME = 7, DOWNLOAD = 8, CLEAR_SAVE = 9, NO_SAVE = 10, CUTSCENE = 11, STORY = 12, LOADING = 13, TOWN = 14,
			AREA = 15, MENU = 16, SYSTEM = 17, EQUIP_DETAIL = 18, EQUIP_ATTRIBUTE = 19, EQUIP_COMPARE = 20,
			ITEM_CHOICE = 21, SHOP = 22, BUY = 23, SYNTH = 24, FUSION = 25, UPGRADE = 26, REWARD = 27, MAP_MENU = 28,
			WORLD_MAP = 29, LEVEL_INFO = 30, BESTIARY = 31, PURCHASE = 32, PAUSE = 33, SCORE = 34, ENDING = 35,
			SCORE_RESULT = 36, QQ_INPUT = 37, AREA_MAP = 40;

	/** 任务数，最后一个任务的神仙被击败即通关 */
	private static final int TASKS = 18;

	/** 一秒的帧数 */
	private static final int SECOND = 16;

	/* 画面尺寸，中心点 */
	public int screenWidth = 240;

	public int screenHeight = 320;

	/**
	 * Set once from the starting 240x320 size, giving 120 and 160. Changing screenWidth or
	 * screenHeight later does not move these.
	 */
	public int centerX = screenWidth / 2;

	public int centerY = screenHeight / 2;

	/** 当前模式 */
	public int mode = LOGO;

	/**
	 * [0] ticks in the mode, [1] loading steps done, [5] talk source, [6] enemy whose bar shows,
	 * [7] global tick, [13] reward exp, [16] popup x, [20..23] materials won, [24] their sale,
	 * [26] level up on the reward panel.
	 */
	public int[] counters = new int[100];

	public PlayerActor player = new PlayerActor();

	/** 场景中的角色：城镇中[0]是姜子牙，[1]是财神 */
	public PlayerActor[] enemies = new PlayerActor[8];

	/** 菜单中绘制的人物 */
	public GhostActor figureActor = new GhostActor();

	/** 按远近排好的角色与特效 */
	public Vector drawList = new Vector();

	/** 当前任务 */
	public MapLoader task = emptyTask();

	/** 接了任务 */
	public boolean taskTaken = false;

	/** 任务目标已完成 */
	public boolean taskDone = false;

	/** 回城时的补满提示 */
	public boolean refillOffer = false;

	/** 对话中 */
	public boolean talking = false;

	/** 施放法宝时的闪光 */
	public boolean firing = false;

	/** 出口开放 */
	public boolean exitOpen = false;

	/**
	 * Set by objectiveMet while the area's return countdown runs. render draws figureActor in mode
	 * 3 while it is set. The countdown finishing or a new arrival clears it.
	 */
	public boolean victoryShown = false;

	/**
	 * True while the score screens show upload status. scoreKey and qqKey then offer only retry on
	 * failure and close.
	 */
	public boolean sending = false;

	/**
	 * Holds the auto argument of openPurchase. purchaseKey passes it on when pages 10 and 11 open
	 * the offer picked from them.
	 */
	public boolean autoSave = false;

	/** 场景偏移；姜子牙头顶的指示 */
	public int sceneX, sceneY, guideX, guideY;

	/** 掉落飘字：floatShown为1时显示floatKind种类的floatValue数值，位置floatX、floatY，floatRise上升 */
	public int floatShown, floatKind, floatValue, floatX, floatY, floatRise;

	/** 所在区域、回城倒计时秒数、倒计时进行中为-1、本任务的啸天犬、任务编号 */
	public int areaId, returnSeconds, returnCounting, taskDog, takenTask;

	/**
	 * [0] level, [1] exp, [3] tasks done, [4] equipped item, [7] gold, [11] dog spirits, [12] open
	 * locations, [13] rest skill, [14] all locations bought, [18] endless MP, [19] gods beaten,
	 * [20] treasures made.
	 */
	public int[] stats = new int[21];

	/** 法宝每次消耗的法力，当前属性 */
	public int manaCost, treasureAttribute;

	/** 对话：脚本条目、行、段 */
	public int talkEntry, talkLine, talkSection;

	/** [0] 站在开放的出口，[1] 站在关闭的出口 */
	public int[] entranceFlags = new int[2];

	/**
	 * startLoading draws this from 1 to messages.length - 1, so entry 0 is never picked.
	 */
	public int messageIndex;

	/** 背包光标、操作卡选项、卖出个数 */
	public int bagCursor, cardOption, sellCount;

	/** 背包：状态(0空 1有 2装备 3锁定)、道具、是否素材、个数、等级 */
	public short[][] slots = new short[20][5];

	/**
	 * Task log with entries ended by '|', newest first. giveTask puts a current entry at the
	 * front, and logDone swaps that first entry for a completed one.
	 */
	public StringBuffer logBuffer = new StringBuffer();

	/** 法宝属性：攻击、防御、法攻、生命、费用；列0当前，列1下一级 */
	public int[][] treasureStats = new int[5][2];

	/** 弹出框展开的格数与总格数 */
	public int popupOpened, popupRows;

	/** 升级前后：等级、生命、法力、攻击、法攻、防御 */
	public int[][] levelUpStats = new int[2][6];

	/** 被替换的道具 */
	public int replacedItem;

	/**
	 * First recipe of each synth tab. A recipe is recipeStart[tab] + row, so tab 1 row 2 is recipe
	 * 7.
	 */
	public int[] recipeStart = { 0, 5, 9 };

	/**
	 * Highest row in each tab, so the tabs hold recipes 0-4, 5-8 and 9-12.
	 */
	public int[] recipeLastIndex = { 4, 3, 3 };

	/** 所选配方每种素材是否持有 */
	public int[] materialsHeld = new int[3];

	/** 帮助页数减1 */
	public int helpLastPage = 4;

	/** 开场渐变的色调 */
	public int[] colorTable;

	/** 区域地图的移动 */
	public int offsetX, offsetY;

	public int[] priceSteps = { 4, 2, 2, 4, 4, 2, 4, 2 };

	/**
	 * Messages needed for each offer 0 to 7. smsStep counts successful sends in flagBytes[8 +
	 * offer] until this count is reached; offer 0 needs two sends and offer 1 needs one.
	 */
	public int[] thresholds = { 2, 1, 1, 2, 2, 1, 2, 1 };

	public int[] pricePerUnit = { 2, 2, 2, 2, 2, 2, 2, 2 };

	/**
	 * [8 + n] SMS sent for offer n, [16] rounds cleared, [17] points, [18] first clear, [19] the
	 * story starts again, [20] best points
	 */
	public byte[] flagBytes = new byte[24];

	/** 计费项，发送状态(1发送中 2失败 3成功) */
	public int chosenIndex, sendState;

	/**
	 * Besides volume and on, its flags bits record bought offers. grant sets bit offer. isSet(0)
	 * opens all locations, isSet(1) raises the level cap, isSet(2) unlocks slots 15-19, isSet(3)
	 * multiplies exp by 5 and isSet(4) gives endless MP.
	 */
	public Sound sound = new Sound();

	/** 选项行；积分页；本次积分 */
	public int optionRow, scorePage, roundPoints;

	/** 输入的QQ号 */
	public String qqNumber = "";

	/**
	 * Left edge of the PUSH banner. It starts at screenWidth and update moves it 2 px left per
	 * frame.
	 */
	public int bannerX;

	private GameCanvas canvas;

	/** 积分服务器的地址，JAD中的设置 */
	private String scoreUrl;

	private Random random = new Random();

	/** 声音页等返回的模式；暂停返回的模式另记，暂停不打断它们的返回 */
	private int returnMode, pausedMode;

	private int pushType, menuIndex, menuFirst, helpPage, downloadIndex;

	/* 游戏进行 */
	private int room, playMode = TOWN, heldKey = -1, shake, phase, page, tab, row, popupSeen, waveTimer;

	/**
	 * Spawn layer row 0 of the current room. [0] is the room width that follow and tickInRoom
	 * clamp to, [1] and [2] bound y, and [3] and [4] are read by areaOf and placeOf.
	 */
	private short[] roomInfo;

	/**
	 * battleEndlessMp comes from the revival grant and is cleared on entering town. wakeTalk makes
	 * the next town entry start script 2. capOffered keeps the level-cap offer from showing more
	 * than once per run.
	 */
	private boolean battleEndlessMp, wakeTalk, capOffered;

	/**
	 * castMagic sets this to 2. effectsStep post-decrements it, so firing stays true for two
	 * frames.
	 */
	private int flash;

	private Vector effects = new Vector();

	/**
	 * GhostActors for spells, sparks, glows and the dog spirit. effectsStep updates them and
	 * removes inactive ones, and sortDrawList draws them with the actors.
	 */
	private Vector effectActors = new Vector();

	/* 弹出框与提示 */
	private int popup = -1, popupPhase, notice = -1, noticeTick;

	/**
	 * FIFO of popup selections. showPopup appends, and popupStep takes the head whenever no popup
	 * is open.
	 */
	private Vector popups = new Vector();

	/* 读取 */
	private int loadRoom, loadFrom;

	/**
	 * Load steps as Integers: -1 - sheet unloads a sheet, 0-99 loads that sheet, 100 + area loads
	 * that area's background, and 200 enters the room.
	 */
	private Vector loadSteps = new Vector();

	/**
	 * Tracks sheets 0-14 only. The constructor loads sheets 15-25 once and keeps them.
	 */
	private boolean[] sheetLoaded = new boolean[15];

	/* 对话结束后的动作 */
	private int talkThen;

	/** 本任务获得的素材18到21 */
	private int[] taskMaterials = new int[4];

	/* 背包满时新得的道具，买下的价钱 */
	private int pendingItem = -1, choiceMode, choiceSlot, pendingPrice;

	/* 装备 */
	private int attrChoice;

	/**
	 * Row r holds before minus after for attack, defense, magic attack and life. equipKey fills
	 * column 1, and negative values mean the new treasure raises that stat.
	 */
	private int[][] equipBonus = new int[4][2];

	/* 合成 */
	private int[] fusionSlots = new int[3];

	/**
	 * Index of the recipe material nextFusion is asking about. It is -1 before the first, because
	 * nextFusion pre-increments it.
	 */
	private int fusionMaterial;

	/**
	 * Slot of the treasure just synthesized, or -1. On the success page it lets key 4 or 5 equip
	 * that treasure directly.
	 */
	private int madeSlot = -1;

	/**
	 * The order matters. counters is shared with the canvas first, and GameData.init runs before
	 * any sheet, actor or save data is read.
	 */
	public GameWorld(GameCanvas canvas, GameMIDlet midlet) {
		this.canvas = canvas;
		scoreUrl = midlet.getAppProperty("scoreurl");
		canvas.setCounters(counters);
		GameData.init();
		colorTable = new int[20];
		for (int i = 0; i < colorTable.length; i++) {
			// Shift binds looser than subtraction, so each entry is (255 - i*255/19) << 24. The
			// top byte runs 255, 242, ... down to 0 at i = 19, and only the top byte is ever set.
			colorTable[i] = 255 - i * 255 / (colorTable.length - 1) << 24;
		}
		// Sheet 21 is skipped here. These sheets stay loaded for the whole run, outside
		// sheetLoaded's count.
		for (int sheet = 15; sheet <= 25; sheet++) {
			if (sheet != 21) {
				canvas.loadSheet(sheet);
			}
		}
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = new PlayerActor();
		}
		figureActor.launch(0, 0, 0, centerX, 200, 0, 0, 0, 0, 0, 0);
		// -1 means no enemy health bar is shown.
		counters[6] = -1;
		stats[4] = -1;
		// Reads only the bought flags, points, sound flags and level, so the menus and score
		// screens have them before Continue loads the rest.
		readSave(true);
	}

	/**
	 * header[0] = -1 never equals an areaId, so every task-area check fails for this placeholder.
	 * The sized arrays let objective, reward, roster and markers be read without a loaded task.
	 */
	private static MapLoader emptyTask() {
		MapLoader task = new MapLoader();
		task.header = new byte[] { -1, 0, 0, 0 };
		task.objective = new short[5];
		task.reward = new short[2];
		task.roster = new short[10];
		task.markers = new byte[10];
		return task;
	}

	/** 切换模式；remember为1时记下离开的模式 */
	public final void setGameState(int newMode, int tick, int remember) {
		// PAUSE keeps its own return mode, so pausing on a screen like VOLUME does not overwrite
		// where VOLUME returns to. counters[0] restarts the new mode's tick.
		if (remember == 1 && newMode == PAUSE) {
			pausedMode = mode;
		} else if (remember == 1) {
			returnMode = mode;
		}
		mode = newMode;
		counters[0] = tick;
	}

	public final void stopMusic() {
		sound.stop();
	}

	/* ========== 存档 ========== */

	/** 写入存档 */
	private void writeSave() {
		// The write order must match readSave field for field: 21 stats ints, 20x5 slot shorts, 24
		// flag bytes, sound flags, task state, materials, the log as UTF, life, mana, attribute
		// and popupSeen. Any exception is printed and the save is skipped.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < stats.length; i++) {
				out.writeInt(stats[i]);
			}
			for (int i = 0; i < slots.length; i++) {
				for (int j = 0; j < slots[i].length; j++) {
					out.writeShort(slots[i][j]);
				}
			}
			out.write(flagBytes);
			out.writeInt(sound.flags);
			out.writeBoolean(taskTaken);
			out.writeInt(task.taskId);
			out.writeBoolean(taskDone);
			out.writeInt(taskDog);
			out.writeInt(task.progress[0]);
			out.writeInt(task.progress[1]);
			for (int i = 0; i < taskMaterials.length; i++) {
				out.writeInt(taskMaterials[i]);
			}
			out.writeUTF(logBuffer.toString());
			out.writeInt(player.life);
			out.writeInt(player.mana);
			out.writeInt(treasureAttribute);
			out.writeInt(popupSeen);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("save", true);
			// Keeps a single record: id 1 is added on the first save and overwritten after that.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取存档；onlyFlags时只取已购买的标志、积分与等级。没有存档时返回false
	 */
	private boolean readSave(boolean onlyFlags) {
		// Returns false when the store is empty or any read throws. Fields already assigned before
		// an exception keep their new values.
		try {
			RecordStore store = RecordStore.openRecordStore("save", true);
			if (store.getNumRecords() == 0) {
				store.closeRecordStore();
				return false;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			store.closeRecordStore();
			// Stats and slots go into temporaries, so the flags-only read changes nothing but the
			// level, the flag bytes and the sound flags.
			int[] savedStats = new int[stats.length];
			for (int i = 0; i < savedStats.length; i++) {
				savedStats[i] = in.readInt();
			}
			short[][] savedSlots = new short[20][5];
			for (int i = 0; i < savedSlots.length; i++) {
				for (int j = 0; j < savedSlots[i].length; j++) {
					savedSlots[i][j] = in.readShort();
				}
			}
			in.readFully(flagBytes);
			sound.flags = in.readInt();
			// The level is copied even on the flags-only read, because the screens outside play
			// show it.
			stats[0] = savedStats[0];
			if (onlyFlags) {
				return true;
			}
			stats = savedStats;
			slots = savedSlots;
			taskTaken = in.readBoolean();
			int savedTask = in.readInt();
			taskDone = in.readBoolean();
			taskDog = in.readInt();
			// task.load runs before the saved progress is read back, so the reload cannot
			// overwrite the restored counts, and a collected dog spirit is hidden again.
			task = emptyTask();
			if (taskTaken) {
				task.load(savedTask);
				forgetCollectedDog();
			}
			task.progress[0] = in.readInt();
			task.progress[1] = in.readInt();
			for (int i = 0; i < taskMaterials.length; i++) {
				taskMaterials[i] = in.readInt();
			}
			logBuffer = new StringBuffer(in.readUTF());
			// Recalculates the maxima from the restored level and equipment before the saved life
			// and mana are written, so those saved values are what remain.
			refreshPlayer();
			player.life = in.readInt();
			player.mana = in.readInt();
			treasureAttribute = in.readInt();
			popupSeen = in.readInt();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 已收集的啸天犬不再标在地图上 */
	private void forgetCollectedDog() {
		// Does nothing while taskDog is 0. Once this task's dog is collected, marker value 2 (the
		// dog spot) is cleared so the dog neither spawns nor shows on the map.
		for (int i = 0; i < task.markers.length && taskDog != 0; i++) {
			if (task.markers[i] == 2) {
				task.markers[i] = 0;
			}
		}
	}

	private boolean saveExists() {
		try {
			RecordStore store = RecordStore.openRecordStore("save", true);
			int n = store.getNumRecords();
			store.closeRecordStore();
			return n > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/* ========== 新游戏、继续 ========== */

	/** 开始新游戏：已购买的标志、最高积分与声音保留 */
	private void newGame() {
		stats = new int[21];
		stats[0] = 1;
		stats[4] = -1;
		stats[7] = 1000;
		// Bought offers carry into a new game. Offer 0 opens all four locations, and without offer
		// 2 the last five bag slots start locked in state 3.
		if (sound.isSet(0)) {
			stats[12] = 4;
			stats[14] = 1;
		}
		slots = new short[20][5];
		for (int i = 15; i < slots.length && !sound.isSet(2); i++) {
			slots[i][0] = 3;
		}
		// 短信计数、通关次数、本次积分与首次通关清零，最高积分保留
		for (int i = 8; i <= 19; i++) {
			flagBytes[i] = 0;
		}
		taskTaken = false;
		taskDone = false;
		task = emptyTask();
		logBuffer = new StringBuffer();
		popupSeen = 0;
		treasureAttribute = 0;
		// resetPlayer runs first, so refreshPlayer computes level-1 maxima on a fresh actor and
		// refill then fills them.
		resetPlayer();
		refreshPlayer();
		player.refill();
		phase = 0;
		setGameState(CUTSCENE, 0, 0);
	}

	/** 主角重新出场，不再发飙 */
	private void resetPlayer() {
		player.start(0, 0, 160, 250, 0);
		player.raging = false;
		player.rageTimer = 0;
	}

	/* ========== 人物属性 ========== */

	/** 法宝在某等级时的数值 */
	private static int treasureValue(int base, int level) {
		// Adds half the base per level above 1, with integer division. Base 10 gives 10, 15, 20,
		// 25 and 30 for levels 1-5; base 5 at level 2 gives 5 + 2 = 7.
		return base + base * (level - 1) / 2;
	}

	/** 装备的背包格，没有时为-1 */
	private int equippedSlot() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i][0] == 2) {
				return i;
			}
		}
		return -1;
	}

	/** 法宝加成：攻击、防御、法攻、生命 */
	private static int[] treasureBonus(int item, int level) {
		// Reads item columns 2, 3, 4 and 11 (attack, defense, magic attack, life), each scaled by
		// treasureValue. A negative item gives all zeros.
		if (item < 0) {
			return new int[4];
		}
		short[] t = GameData.itemTable[item];
		return new int[] { treasureValue(t[2], level), treasureValue(t[3], level), treasureValue(t[4], level), treasureValue(t[11], level) };
	}

	/** 按等级与装备重算主角的属性，生命上限的变化同样加到当前生命 */
	private void refreshPlayer() {
		int level = stats[0];
		int slot = equippedSlot();
		int[] bonus = slot < 0 ? new int[4] : treasureBonus(slots[slot][1], slots[slot][4]);
		int oldLife = player.maxLife;
		player.kind = 0;
		// Level 1 gives life 100, mana 40, attack 12, defense 4, magic attack 12 and maxExp 35;
		// level 2 needs 80 exp.
		player.maxLife = 100 + 15 * (level - 1) + bonus[3];
		player.maxMana = 40 + 4 * (level - 1);
		player.attackPower = 12 + 4 * (level - 1) + bonus[0];
		player.defensePower = 4 + 2 * (level - 1) + bonus[1];
		player.magicAttack = 12 + 4 * (level - 1) + bonus[2];
		player.maxExp = 20 + 15 * level * level;
		// Moves current life by the change in the maximum, so damage taken stays the same. It is
		// skipped while maxLife is still 0 on a new actor.
		if (oldLife > 0) {
			player.life += player.maxLife - oldLife;
		}
		// Life never drops below 1 here, so a recalculation cannot kill the player.
		player.life = Math.max(1, Math.min(player.life, player.maxLife));
		player.mana = Math.min(player.mana, player.maxMana);
		stats[4] = slot < 0 ? -1 : slots[slot][1];
		manaCost = slot < 0 ? 0 : GameData.itemTable[stats[4]][12];
		// Resets the chosen attribute when the equipped treasure has fewer attributes than the
		// index held.
		if (slot >= 0 && treasureAttribute >= GameData.itemTable[stats[4]][6]) {
			treasureAttribute = 0;
		}
	}

	/** 法力无限：收集满啸天犬、购买或复活后的本场战斗 */
	private boolean endlessMp() {
		return stats[18] != 0 || sound.isSet(4) || battleEndlessMp;
	}

	/** 获得经验，够了就升级；返回实际获得的经验 */
	private int gainExp(int exp) {
		// The multiplied value is what gets added and returned, so reward screens show the boosted
		// exp.
		if (sound.isSet(3)) {
			exp *= 5;
		}
		int cap = sound.isSet(1) ? 99 : 30;
		stats[1] += exp;
		boolean up = false;
		// Loops so one big gain can give several levels. For example, at level 1 with 30 exp,
		// gaining 10 makes 40 ≥ 35, so the level becomes 2 with 5 exp left toward 80.
		while (stats[1] >= player.maxExp) {
			if (stats[0] >= cap) {
				// 到了免费的等级上限，提出一次开启上限
				stats[1] = player.maxExp - 1;
				// At the cap, exp is held one short of the next level. Only the free cap of 30,
				// reached in a battle area, opens offer 1, and only once.
				if (cap < 99 && mode == AREA && !capOffered) {
					capOffered = true;
					openPurchase(1, true);
				}
				break;
			}
			// Records the before stats only ahead of the first level gained, so the popup compares
			// the start and end of the whole gain.
			if (!up) {
				recordStats(0);
			}
			up = true;
			stats[1] -= player.maxExp;
			levelUp();
		}
		if (up) {
			recordStats(1);
			player.refill();
			showPopup(0);
		}
		return exp;
	}

	private void levelUp() {
		// refreshPlayer right after the increment makes the life-shift rule carry current damage
		// into the new maximum.
		stats[0]++;
		refreshPlayer();
		// 每升10级得10分
		if (stats[0] % 10 == 0) {
			addPoints(10);
		}
	}

	private void addPoints(int points) {
		// flagBytes[17] holds points for this run and flagBytes[20] the best so far. newGame keeps
		// [20].
		flagBytes[17] += points;
		if (flagBytes[17] > flagBytes[20]) {
			flagBytes[20] = flagBytes[17];
		}
	}

	private void recordStats(int when) {
		// Row 0 holds the stats before a level-up and row 1 the stats after; the level-up popup
		// reads them.
		levelUpStats[when] = new int[] { stats[0], player.maxLife, player.maxMana, player.attackPower, player.magicAttack, player.defensePower };
	}

	/* ========== 背包 ========== */

	/** 道具所在的背包格，没有时为-1 */
	public final int findSlot(int item) {
		// Matches held (1) and equipped (2) slots only, so empty and locked slots are skipped, and
		// returns the lowest index.
		for (int i = 0; i < slots.length; i++) {
			if ((slots[i][0] == 1 || slots[i][0] == 2) && slots[i][1] == item) {
				return i;
			}
		}
		return -1;
	}

	private static boolean material(int item) {
		return GameData.itemTable[item][0] == 1;
	}

	/**
	 * 放入背包：素材叠放，法宝各占一格。背包满时询问替换，返回false
	 */
	private boolean addItem(int item) {
		if (material(item)) {
			for (int i = 0; i < slots.length; i++) {
				// Materials stack up to 99 in a held slot; a full stack makes the next one go to a
				// new slot.
				if (slots[i][0] == 1 && slots[i][1] == item && slots[i][3] < 99) {
					slots[i][3]++;
					return true;
				}
			}
		}
		for (int i = 0; i < slots.length; i++) {
			if (slots[i][0] == 0) {
				// New slot layout: state 1, item, material flag, count 1, level 1.
				slots[i] = new short[] { 1, (short) item, (short) (material(item) ? 1 : 0), 1, 1 };
				return true;
			}
		}
		// With no empty slot the item waits in pendingItem and ITEM_CHOICE opens, remembering the
		// current mode. Callers treat false as not yet received.
		pendingItem = item;
		choiceMode = 0;
		choiceSlot = 0;
		setGameState(ITEM_CHOICE, 0, 1);
		return false;
	}

	/** 从背包格取走count个 */
	private void takeFrom(int slot, int count) {
		slots[slot][3] -= count;
		// Treasures (column 2 = 0) clear their slot on any take, whatever the count. Clearing the
		// equipped slot recalculates stats, so stats[4] becomes -1.
		if (slots[slot][3] <= 0 || slots[slot][2] == 0) {
			boolean wasEquipped = slots[slot][0] == 2;
			slots[slot] = new short[5];
			if (wasEquipped) {
				refreshPlayer();
			}
		}
	}

	/** 法宝属性表：当前等级与下一级 */
	private void fillTreasureStats(int item, int level) {
		int[] now = treasureBonus(item, level);
		// The next level is capped at 5, so at level 5 both columns are the same.
		int[] next = treasureBonus(item, Math.min(level + 1, 5));
		for (int r = 0; r < 4; r++) {
			treasureStats[r][0] = now[r];
			treasureStats[r][1] = next[r];
		}
		// The upgrade cost is column 5 times the current level. With column 5 at 300, going from
		// level 2 to 3 costs 600.
		treasureStats[4][0] = GameData.itemTable[item][5] * level;
		treasureStats[4][1] = treasureStats[4][0];
	}

	/* ========== 读取与场景 ========== */

	/** 房间所在区域 */
	private static int areaOf(int room) {
		// Row 0 of spawn layer 3 carries the room's area in [3] and its place in the area in [4].
		return GameData.roomLayers[room][3][0][3];
	}

	/** 房间在区域中的序号 */
	private static int placeOf(int room) {
		return GameData.roomLayers[room][3][0][4];
	}

	/** 区域的第一个房间 */
	private static int firstRoom(int area) {
		for (int r = 0; r < GameData.roomLayers.length; r++) {
			if (areaOf(r) == area) {
				return r;
			}
		}
		// Falls back to room 0, the town, when no room has that area.
		return 0;
	}

	/** 神仙编号对应的行：0哪吒 1雷震子 2青蛙首领 3土行孙 4妲己 5姜子牙 */
	private static int bossRow(int boss) {
		// Boss numbers 0-4 map to rows 15-19; any other number maps to row 3.
		return boss < 5 ? 15 + boss : 3;
	}

	private static boolean isBoss(int row) {
		// Row 3 counts as a boss here. placeActor only applies boss scaling outside town, and
		// spawn puts row 3 in enemies[0] in town.
		return row >= 15 && row <= 19 || row == 3;
	}

	/** 没有任务时镇守各区域的神仙，以及第一次遇到时的帮助页 */
	private static final int[] arenaGods = { -1, 16, 18, 15, 19, -1 }, arenaHelp = { -1, 6, 14, 5, 18, -1 };

	/** 房间里出现的角色：出生点的行，任务区域中换成任务的敌人 */
	private int[] roomRows(int target) {
		// Returns one row per spawn point; spawns[0] is the room info, so index s reads spawn s +
		// 1, and -1 leaves that point empty.
		short[][] spawns = GameData.roomLayers[target][3];
		int area = areaOf(target);
		int[] rows = new int[spawns.length - 1];
		// Town rooms keep their rows as laid out. Elsewhere bosses appear only as the arena god
		// with no task taken, or as the boss of a type 6 task.
		boolean taskArea = taskTaken && area == task.header[0];
		int pair = 0;
		for (int s = 0; s < rows.length; s++) {
			int r = spawns[s + 1][2];
			if (area == 0) {
				rows[s] = r;
			} else if (isBoss(r)) {
				boolean arena = !taskTaken && arenaGods[area] == r;
				boolean taskBoss = taskArea && task.objective[0] == 6 && bossRow(task.objective[1]) == r;
				rows[s] = arena || taskBoss ? r : -1;
			} else if (taskArea && task.roster[0] > 0) {
				// 任务的敌人按出生点轮流排开
				while (task.roster[pair * 2 + 1] == 0) {
					// Roster pairs are (row, count) at [0..5]. Pairs with a zero count are
					// skipped, so a roster of (5,2),(0,0),(7,1) fills the points 5, 7, 5, 7 in
					// turn.
					pair = (pair + 1) % 3;
				}
				rows[s] = task.roster[pair * 2];
				pair = (pair + 1) % 3;
			} else {
				rows[s] = r;
			}
		}
		return rows;
	}

	/**
	 * 开始读取：卸下不再需要的图片，读入房间角色的图片与背景，一帧一步
	 */
	private void startLoading(int target, int from) {
		loadRoom = target;
		loadFrom = from;
		boolean[] needed = new boolean[15];
		int[] rows = roomRows(target);
		// Rows 0 and 1 are the player's normal and rage rows, so their sheets are always kept.
		int[] always = { 0, 1 };
		for (int i = 0; i < always.length + rows.length; i++) {
			int r = i < always.length ? always[i] : rows[i - always.length];
			for (int k = 0; r >= 0 && k < GameData.actorSheets[r].length; k++) {
				needed[GameData.actorSheets[r][k]] = true;
			}
		}
		// Unloads are queued before loads, so a sheet that is no longer needed is freed before new
		// sheets come in.
		loadSteps.removeAllElements();
		for (int sheet = 0; sheet < needed.length; sheet++) {
			if (sheetLoaded[sheet] && !needed[sheet]) {
				loadSteps.addElement(new Integer(-1 - sheet));
			}
		}
		for (int sheet = 0; sheet < needed.length; sheet++) {
			if (needed[sheet] && !sheetLoaded[sheet]) {
				loadSteps.addElement(new Integer(sheet));
			}
		}
		// The last two steps are the area background and then enterRoom (200). Two unloads and
		// three loads make seven frames of loading.
		loadSteps.addElement(new Integer(100 + areaOf(target)));
		loadSteps.addElement(new Integer(200));
		counters[1] = 0;
		// Also stops any talk, so a talk never carries into the next room.
		messageIndex = 1 + random.nextInt(GameData.messages.length - 1);
		talking = false;
		setGameState(LOADING, 0, 0);
	}

	/** 读取的一步 */
	private void loadStep() {
		// Step value ranges follow loadSteps. counters[1] counts steps done, and update stops
		// calling this once every step has run.
		int step = ((Integer) loadSteps.elementAt(counters[1])).intValue();
		if (step < 0) {
			canvas.unloadSheet(-1 - step);
			sheetLoaded[-1 - step] = false;
		} else if (step < 100) {
			canvas.loadSheet(step);
			sheetLoaded[step] = true;
		} else if (step < 200) {
			canvas.loadBackground(step - 100);
		} else {
			enterRoom(loadRoom, loadFrom);
		}
		counters[1]++;
	}

	/**
	 * 进入房间：放置主角与角色，城镇或战斗开始
	 */
	private void enterRoom(int target, int from) {
		// Arriving means a new area or a from below 0: -1 from the world map, -2 for a new game,
		// continue or wake.
		boolean arrive = areaOf(target) != areaId || from < 0;
		room = target;
		roomInfo = GameData.roomLayers[target][3][0];
		areaId = areaOf(target);
		playMode = areaId == 0 ? TOWN : AREA;
		// 从哪个房间来，就站在通往它的出口旁边
		int x = areaId == 0 ? 160 : 60, y = 250;
		// The player stands beside the exit whose link is the room left. from = -1 also matches an
		// exit leading to the world map; from = -2 matches none, so the defaults 160 or 60 at y
		// 250 stay.
		for (int c = 0; c < GameData.exits[target].length; c++) {
			if (GameData.exitLinks[target][c] == from || from == -1 && GameData.exitLinks[target][c] == -1) {
				// Steps 40 px in from the exit; exit direction 0 places the player on the lower-x
				// side.
				x = GameData.exits[target][c][0] + (GameData.exits[target][c][2] == 0 ? -40 : 40);
				y = GameData.exits[target][c][1];
			}
		}
		// A player still in state 6 is revived at the new spot before the position is set.
		if (player.state == 6) {
			player.respawn(0, x, y);
		}
		player.x = x;
		player.y = y;
		// Faces toward the room's middle: facing 1 when standing in the right half.
		player.facing = x > roomInfo[0] / 2 ? 1 : 0;
		player.talkTarget = -1;
		heldKey = -1;
		effects.removeAllElements();
		effectActors.removeAllElements();
		counters[6] = -1;
		floatShown = 0;
		shake = 0;
		firing = false;
		spawn(roomRows(target));
		if (areaId == 0) {
			battleEndlessMp = false;
			// The guide marker follows enemies[0] only in room 0 of town; -1000 puts it off screen
			// elsewhere.
			guideX = room == 0 ? enemies[0].x : -1000;
			guideY = enemies[0].y;
			// 回城时生命或法力不满，询问是否花500金补满
			refillOffer = arrive && (player.life < player.maxLife || player.mana < player.maxMana);
		} else {
			refillOffer = false;
			startAreaRoom(arrive);
		}
		takenTask = taskTaken ? task.taskId : -1;
		setGameState(playMode, 0, 0);
		// Set by wakeInTown. The talk starts after the mode is set, so it shows over the town.
		if (wakeTalk && areaId == 0) {
			wakeTalk = false;
			startTalk(2, 2);
		}
		// The camera and draw order are worked out now, so the first frame after loading draws
		// correctly.
		follow();
		sortDrawList();
	}

	/** 放置房间的角色：城镇中姜子牙（第3行）在[0]、财神（第2行）在[1]，战斗中神仙总在[0] */
	private void spawn(int[] rows) {
		// All eight slots are cleared first, so an enemy from the previous room never stays.
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].alive = false;
			enemies[i].active = false;
			enemies[i].running = false;
		}
		short[][] spawns = GameData.roomLayers[room][3];
		int n = 0;
		// Town uses pass 0 only. In battle, pass 0 places bosses and pass 1 places the rest, so a
		// boss always takes enemies[0]. Rows {-1, 7, 16, 7} give 16 in [0] and the two 7s in [1]
		// and [2].
		for (int pass = 0; pass < 2; pass++) {
			for (int s = 0; s < rows.length; s++) {
				if (rows[s] < 0 || (areaId == 0 ? pass == 1 : isBoss(rows[s]) != (pass == 0))) {
					continue;
				}
				// Town slot index is 3 - row, so row 3 goes to [0] and row 2 to [1].
				placeActor(enemies[areaId == 0 ? 3 - rows[s] : n++], rows[s], spawns[s + 1][0], spawns[s + 1][1]);
			}
		}
	}

	/** 按行与等级设定角色并出场 */
	private void placeActor(PlayerActor a, int row, int x, int y) {
		// Each cleared round adds 10 levels. A level 3 actor has life 56, attack 17 and defense 7;
		// as a boss in an area that becomes life 336 and attack 25.
		int level = GameData.actorStats[row][0] + flagBytes[16] * 10;
		int life = 20 + 12 * level;
		a.kind = row;
		a.attackPower = 5 + 4 * level;
		a.defensePower = 1 + 2 * level;
		a.magicAttack = 0;
		// Town actors are never scaled, even on a boss row.
		if (isBoss(row) && areaId != 0) {
			life *= 6;
			a.attackPower = a.attackPower * 3 / 2;
		}
		a.maxLife = life;
		a.start(row, 0, x, y, 0);
		a.facing = player.x > x ? 0 : 1;
		a.alive = true;
		a.active = true;
		// The first attack comes after 30 to 59 frames.
		a.attackTimer = 30 + random.nextInt(30);
	}

	/** 镜头跟随主角，不超出房间 */
	private void follow() {
		int left = player.x - centerX;
		// Keeps the view inside the room. With a 480 px room and the player at x 400, left is 280,
		// clamped to 240, so sceneX is -240.
		left = Math.max(0, Math.min(left, roomInfo[0] - screenWidth));
		sceneX = -left;
		sceneY = 0;
	}

	/** 角色与特效按y排序后放入drawList，近的后画 */
	private void sortDrawList() {
		drawList.removeAllElements();
		Vector all = new Vector();
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i].active) {
				all.addElement(enemies[i]);
			}
		}
		all.addElement(player);
		for (int i = 0; i < effectActors.size(); i++) {
			all.addElement(effectActors.elementAt(i));
		}
		// Selection sort by y, smallest first, so farther actors are drawn first. On equal y, the
		// earlier element wins: enemies, then the player, then effect actors.
		while (all.size() > 0) {
			int nearest = 0;
			for (int i = 1; i < all.size(); i++) {
				if (((Actor) all.elementAt(i)).y < ((Actor) all.elementAt(nearest)).y) {
					nearest = i;
				}
			}
			drawList.addElement(all.elementAt(nearest));
			all.removeElementAt(nearest);
		}
	}

	/* ========== 战斗区域 ========== */

	/** 战斗房间开始：啸天犬、计时、第一次来时的提示 */
	private void startAreaRoom(boolean arrive) {
		waveTimer = 0;
		boolean taskArea = taskTaken && areaId == task.header[0];
		// The dog appears 100 px from the right edge only while this task's dog is uncollected and
		// this place is marked 2.
		if (taskArea && taskDog == 0 && task.markers[placeOf(room)] == 2) {
			GhostActor dog = new GhostActor();
			dog.launch(6, 0, 0, roomInfo[0] - 100, 230, 0, 0, 1, 0, 0, 0);
			effectActors.addElement(dog);
		}
		if (arrive) {
			returnCounting = 0;
			victoryShown = false;
			int type = task.objective[0];
			// Survive (2) and reach (3) tasks reload on each arrival, because timersStep counts
			// their seconds down inside task.objective.
			if (taskArea && !taskDone && (type == 2 || type == 3)) {
				// 计时从头开始
				task.load(task.taskId);
				forgetCollectedDog();
			}
			// Popups 8, the arena help and the task-type help each show once per save, because
			// showOnce records them in popupSeen.
			showOnce(8);
			if (!taskTaken && arenaHelp[areaId] >= 0) {
				showOnce(arenaHelp[areaId]);
			}
			if (taskArea && (type == 0 || type == 1)) {
				showOnce(2);
			} else if (taskArea && type == 6) {
				showOnce(3);
			} else if (taskArea && type == 2) {
				showOnce(4);
			}
		}
		checkPlace();
		exitOpen = exitsOpen();
	}

	/** 任务区域中还活着的敌人 */
	private int livingEnemies() {
		// Counts every slot still alive, whatever the task.
		int n = 0;
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i].alive) {
				n++;
			}
		}
		return n;
	}

	/** 在任务的区域中，目标还没完成 */
	private boolean pursuing() {
		// False outside the task's area and after the goal is met, so the counters and timers
		// stop.
		return taskTaken && !taskDone && areaId == task.header[0];
	}

	/** 出口是否开放：坚持时间的任务不能离开，击杀任务要先清空房间 */
	private boolean exitsOpen() {
		if (areaId == 0 || !pursuing()) {
			return true;
		}
		int type = task.objective[0];
		// Survive tasks keep exits shut until done; kill tasks (0, 1) keep them shut while
		// anything is alive.
		return type != 2 && !((type == 0 || type == 1) && livingEnemies() > 0);
	}

	/** 到达地点的任务：3到达最深处，5到达标记的地点 */
	private void checkPlace() {
		if (!pursuing()) {
			return;
		}
		int type = task.objective[0];
		// Type 3 compares the place index with objective[1]; type 5 looks for marker 1 at this
		// place.
		if (type == 3 && placeOf(room) == task.objective[1] || type == 5 && task.markers[placeOf(room)] == 1) {
			objectiveMet();
		}
	}

	/** 击杀计数 */
	private void countKill(int kind) {
		if (!pursuing()) {
			return;
		}
		short[] o = task.objective;
		int[] n = task.progress;
		// Objective layout: [1] and [3] are targets, [2] and [4] their counts. Type 0 with [1] =
		// -1 counts any kill; type 6 holds a boss number in [1].
		switch (o[0]) {
		case 0:
			if (o[1] == -1 || o[1] == kind) {
				n[0]++;
			}
			break;
		case 1:
			// Counts stop at each target, so extra kills of a finished kind do not count toward
			// the other.
			if (o[1] == kind && n[0] < o[2]) {
				n[0]++;
			} else if (o[3] == kind && n[1] < o[4]) {
				n[1]++;
			}
			break;
		case 6:
			if (bossRow(o[1]) == kind) {
				n[0] = 1;
			}
			break;
		case 11:
			if (o[1] == kind && n[0] < o[2]) {
				n[0]++;
			}
			break;
		}
		checkCounts();
	}

	/** 收集计数 */
	private void countItem(int item) {
		if (!pursuing()) {
			return;
		}
		short[] o = task.objective;
		int[] n = task.progress;
		// Type 10 uses the first target, type 11 the second (its first is a kill), and type 12
		// both.
		if ((o[0] == 10 || o[0] == 12) && o[1] == item && n[0] < o[2]) {
			n[0]++;
		} else if ((o[0] == 11 || o[0] == 12) && o[3] == item && n[1] < o[4]) {
			n[1]++;
		}
		checkCounts();
	}

	/** 目标需要的素材 */
	private boolean wanted(int item) {
		short[] o = task.objective;
		// drop uses this to make a needed material drop every time.
		return pursuing()
				&& ((o[0] == 10 || o[0] == 12) && o[1] == item || (o[0] == 11 || o[0] == 12) && o[3] == item);
	}

	private void checkCounts() {
		short[] o = task.objective;
		int[] n = task.progress;
		// Types 2, 3 and 5 finish in timersStep and checkPlace instead; tutorial types finish in
		// tutorialDone.
		boolean first = n[0] >= o[2], second = n[1] >= o[4];
		switch (o[0]) {
		case 0:
		case 10:
			if (first) {
				objectiveMet();
			}
			break;
		case 1:
		case 11:
		case 12:
			if (first && second) {
				objectiveMet();
			}
			break;
		case 6:
			if (n[0] > 0) {
				objectiveMet();
			}
			break;
		}
	}

	/** 任务目标完成：最后一个任务通关，其余倒计时回城 */
	private void objectiveMet() {
		// Runs once per task even if several counters pass their targets.
		if (taskDone) {
			return;
		}
		taskDone = true;
		exitOpen = true;
		// Task 17 is the last, so beating it ends the game instead of counting down.
		if (task.taskId == TASKS - 1) {
			ending();
			return;
		}
		if (areaId != 0) {
			// Five seconds on screen; returnCounting -1 marks that the countdown is running.
			returnSeconds = 5;
			returnCounting = -1;
			waveTimer = 0;
			victoryShown = true;
			figureActor.setMode(3);
		}
	}

	/** 计时：坚持、到达的剩余时间，完成后的回城倒计时 */
	private void timersStep() {
		// True once every 16 mode ticks.
		boolean second = counters[0] % SECOND == 0;
		boolean taskArea = taskTaken && areaId == task.header[0];
		if (taskArea && taskDone && returnCounting == -1) {
			// The decrement runs on each second boundary, giving 4, 3, 2, 1, 0, -1, so the town
			// load starts on the sixth boundary.
			if (second && --returnSeconds < 0) {
				returnCounting = 0;
				victoryShown = false;
				startLoading(0, -1);
			}
			return;
		}
		if (!taskArea || taskDone) {
			return;
		}
		short[] o = task.objective;
		// objective[1] is the seconds still to survive and is changed in place; reaching 0
		// completes the task.
		if (o[0] == 2 && second && --o[1] <= 0) {
			o[1] = 0;
			objectiveMet();
		} else if (o[0] == 3 && second && --o[2] <= 0) {
			// 时间到：任务失败，回城，任务保留
			o[2] = 0;
			// objective[2] is the time limit. The task stays taken, and the next arrival reloads
			// the limit.
			notice(42);
			startLoading(0, -1);
		} else if (o[0] == 2 && livingEnemies() == 0 && ++waveTimer > 3 * SECOND) {
			// 坚守时清空后再来一波
			waveTimer = 0;
			// Runs only while a survive task is still going: an empty room gets a new wave after
			// more than 48 frames.
			spawn(roomRows(room));
		}
	}

	/** 主角的一帧 */
	private void playerStep() {
		// Defeat is handled only after the death state has ended (prevState 6), so the fall
		// animation plays first.
		if (player.life <= 0 && player.state != 6 && player.prevState == 6) {
			defeat();
			return;
		}
		// States 0, 1 and 7 accept new actions; other states ignore held keys.
		boolean free = player.state == 0 || player.state == 1 || player.state == 7;
		int request = 0;
		if (heldKey >= 0 && free) {
			player.direction = heldKey;
			// Keys 0 and 1 also set facing; keys 2 and 3 move without turning.
			if (heldKey < 2) {
				player.facing = heldKey;
			}
			request = 1;
		}
		// 生命小于一半时发飙：变身后960帧内换成第1行，更强更快
		if (areaId != 0 && free && !player.raging && player.animRow == 0 && player.life > 0 && player.life * 2 < player.maxLife) {
			request = 8;
			showOnce(3);
		}
		tickInRoom(player, request);
		// The hit lands on tick 3 of the attack state, not on the key press.
		if (player.state == 2 && player.animTick == 3) {
			strike();
		}
		// 站着不动：凝神回复法力，强化凝神还回复生命
		if (player.resting && stats[13] > 0 && counters[7] % 8 == 0) {
			// Runs every 8 global ticks. With maxMana 40 that is +2 mana, and the strong rest
			// skill also adds life at maxLife/40, at least 1.
			player.mana = Math.min(player.maxMana, player.mana + Math.max(1, player.maxMana / 20));
			if (stats[13] > 1) {
				player.life = Math.min(player.maxLife, player.life + Math.max(1, player.maxLife / 40));
			}
		}
		// Endless MP keeps mana full every frame.
		if (endlessMp()) {
			player.mana = player.maxMana;
		}
	}

	/** 普通攻击：打到面前够得着的敌人，敌人陷入异常状态时伤害大增 */
	private void strike() {
		// Reach comes from the current animation row, so the rage row can reach farther.
		int reach = GameData.actorStats[player.animRow][1];
		int facing = player.facing == 0 ? 1 : -1;
		for (int i = 0; i < enemies.length; i++) {
			PlayerActor e = enemies[i];
			// Facing 0 strikes toward larger x. ahead is the distance in front of the player.
			int ahead = (e.x - player.x) * facing;
			// Town enemies are never hit. A target must be from 8 px behind to reach + 16 px ahead
			// and within 16 px in y.
			if (areaId == 0 || !e.alive || e.life <= 0 || ahead < -8 || ahead > reach + 16 || Math.abs(e.y - player.y) > 16) {
				continue;
			}
			// Attack 20 against defense 8 gives 16, scaled by 90-110%, so 14 to 17.
			int hit = Math.max(1, player.attackPower - e.defensePower / 2) * (90 + random.nextInt(21)) / 100;
			if (player.raging) {
				hit = hit * 3 / 2;
			}
			// Enemies in states 15-17 (burn, freeze, paralysis) take triple damage, which also
			// shakes the screen.
			if (e.state >= 15 && e.state <= 17) {
				hit *= 3;
				shake = 13;
			}
			hurtEnemy(i, hit, -1);
		}
	}

	/** 敌人受伤：status为属性时陷入烧伤、冰冻、麻痹 */
	private void hurtEnemy(int index, int hit, int status) {
		PlayerActor e = enemies[index];
		e.life = Math.max(0, e.life - hit);
		e.facing = player.x > e.x ? 0 : 1;
		// status -1 plays the hit reaction (3); 0-2 puts the enemy into state 15-17.
		tickInRoom(e, status >= 0 ? 15 + status : 3);
		effects.addElement(new Effect(e.x, e.y, e.kind, hit, 0));
		// Adds a damage number and a hit mark drawn 10 px higher; counters[6] then shows this
		// enemy's bar.
		effects.addElement(new Effect(e.x, e.y - 10, e.kind, 0, 0));
		counters[6] = index;
		// A hit worth at least a third of max life shakes the screen for 13 frames.
		if (hit * 3 >= e.maxLife) {
			shake = 13;
		}
	}

	/** 法术命中：同属性被抵抗，弱点属性伤害更高，其余属性使敌人陷入异常状态 */
	private void magicHit(int index, int magicRow) {
		PlayerActor e = enemies[index];
		int element = GameData.magics[magicRow][1];
		int own = GameData.actorStats[e.kind][2];
		// Power is a percent. Magic attack 20 at power 150 against defense 9 gives 30 - 3 = 27.
		int hit = Math.max(1, player.magicAttack * GameData.magics[magicRow][2] / 100 - e.defensePower / 3);
		// Element 3 does plain damage with no status. The enemy's own element takes a quarter, at
		// least 1.
		if (element == 3) {
			hurtEnemy(index, hit, -1);
		} else if (element == own) {
			hurtEnemy(index, Math.max(1, hit / 4), -1);
		} else {
			// 火怕雷、冰怕火、雷怕冰
			if (own >= 0 && new int[] { 2, 0, 1 }[own] == element) {
				// Weakness adds half: 27 becomes 40. An enemy with element -1 has no weakness.
				hit = hit * 3 / 2;
			}
			hurtEnemy(index, hit, element);
			showOnce(20);
		}
		GhostActor spark = new GhostActor();
		spark.launch(1, 0, 1, e.x, e.y - 10, 1, 0, 1, 0, 0, 0);
		effectActors.addElement(spark);
	}

	/** 施放装备的法宝 */
	private void castMagic() {
		// Checks run in order: no treasure, then short mana, then busy. A busy player spends
		// nothing and sees no notice.
		if (stats[4] < 0) {
			notice(39);
			return;
		}
		if (!endlessMp() && player.mana < manaCost) {
			notice(28);
			return;
		}
		if (player.state != 0 && player.state != 1 && player.state != 7) {
			return;
		}
		// Mana is spent only once the cast is certain to happen.
		if (!endlessMp()) {
			player.mana -= manaCost;
		}
		// Columns 7 onward hold one magic row per attribute, indexed by treasureAttribute.
		int magicRow = GameData.itemTable[stats[4]][7 + treasureAttribute];
		player.tick(9);
		int facing = player.facing == 0 ? 1 : -1;
		GhostActor magic = new GhostActor();
		// The spell starts 20 px ahead and 16 px up, moves in the player's facing, and carries its
		// magic row so magicHit knows the element.
		magic.launch(GameData.magics[magicRow][0], 0, 1, player.x + facing * 20, player.y - 16, 12, player.facing, 0, GameData.magics[magicRow][3], 0, magicRow);
		effectActors.addElement(magic);
		GhostActor glow = new GhostActor();
		glow.launch(7, 0, 1, player.x, player.y, 1, 0, 1, 0, 0, 0);
		effectActors.addElement(glow);
		// Drives firing for two frames through effectsStep.
		flash = 2;
		showOnce(7);
	}

	/** 角色的一步：走出或被推出房间时停在房间的边上 */
	private void tickInRoom(PlayerActor a, int request) {
		a.tick(request);
		// Clamping after every tick keeps knockback and walking inside the room: x stays 16 px
		// from each wall and y within the room's band.
		a.x = Math.max(16, Math.min(a.x, roomInfo[0] - 16));
		a.y = Math.max(roomInfo[1], Math.min(a.y, roomInfo[2]));
	}

	/** 主角受伤 */
	private void hurtPlayer(PlayerActor by, int hit) {
		// Hits after life reaches 0 are ignored, so the death reaction is not replaced.
		if (player.life <= 0) {
			return;
		}
		player.life = Math.max(0, player.life - hit);
		player.facing = by.x > player.x ? 0 : 1;
		tickInRoom(player, 3);
		// Player damage numbers use kind 0 for height and digit style 1.
		effects.addElement(new Effect(player.x, player.y, 0, hit, 1));
	}

	/** 敌人的一帧：走向主角，够得着就攻击 */
	private void enemiesStep() {
		for (int i = 0; i < enemies.length; i++) {
			PlayerActor e = enemies[i];
			// Slots not running (cleared by spawn or enemyDied) are skipped.
			if (!e.running) {
				continue;
			}
			// Rewards are given once the death state ends, the same pattern playerStep uses for
			// the player.
			if (e.alive && e.life <= 0 && e.state != 6 && e.prevState == 6) {
				enemyDied(e);
				continue;
			}
			// Town actors and dying enemies only animate.
			if (areaId == 0 || !e.alive) {
				e.tick(0);
				continue;
			}
			// Burn takes maxLife/30, at least 1, each second, and only while life is above 1.
			if (e.state == 15 && counters[7] % SECOND == 0 && e.life > 1) {
				// 烧伤每秒掉血
				e.life -= Math.max(1, e.maxLife / 30);
			}
			int request = 0;
			boolean free = e.state == 0 || e.state == 1 || e.state == 7;
			int dx = player.x - e.x, dy = player.y - e.y;
			int reach = GameData.actorStats[e.kind][1];
			// The attack timer counts down only while the enemy is free and the player is alive.
			if (free && player.life > 0) {
				e.facing = dx > 0 ? 0 : 1;
				// An attack needs horizontal range within reach and less than 14 px in y; the next
				// one waits 40 to 69 frames.
				if (--e.attackTimer <= 0 && Math.abs(dx) <= reach && Math.abs(dy) < 14) {
					request = 2;
					e.attackTimer = 40 + random.nextInt(30);
				} else if (Math.abs(dx) > reach - 8 || Math.abs(dy) > 6) {
					// Directions: 0 toward larger x, 1 toward smaller x, 2 toward smaller y, 3
					// toward larger y. The enemy moves in y on every third tick or once x is
					// already in reach.
					e.direction = Math.abs(dy) > 6 && (counters[7] % 3 == 0 || Math.abs(dx) <= reach) ? (dy < 0 ? 2 : 3) : (dx > 0 ? 0 : 1);
					request = 1;
				}
			}
			tickInRoom(e, request);
			// Damage lands on tick 4 of the attack and only if the player is still within reach +
			// 8 px and 16 px in y.
			if (e.state == 2 && e.animTick == 4 && Math.abs(player.x - e.x) <= reach + 8 && Math.abs(player.y - e.y) < 16) {
				hurtPlayer(e, Math.max(1, e.attackPower - player.defensePower / 2) * (90 + random.nextInt(21)) / 100);
			}
		}
	}

	/** 敌人倒下：经验、掉落、计数 */
	private void enemyDied(PlayerActor e) {
		e.alive = false;
		e.active = false;
		e.running = false;
		// Rounds cleared raise the exp level the same way they raise stats in placeActor.
		int level = GameData.actorStats[e.kind][0] + flagBytes[16] * 10;
		// Level 3 gives 14 exp, or 70 for a boss, before the x5 offer.
		int exp = gainExp((5 + 3 * level) * (isBoss(e.kind) ? 5 : 1));
		drop(e, exp);
		if (isBoss(e.kind)) {
			stats[19]++;
			// Only an arena god met with no task taken leaves a treasure.
			if (!taskTaken && arenaGods[areaId] == e.kind) {
				godTreasure(e.kind);
			}
		}
		countKill(e.kind);
		exitOpen = exitsOpen();
	}

	/** 镇守神仙的宝物 */
	private void godTreasure(int god) {
		// Gods on rows 15, 18 and 16 give items 0, 1 and 2 with popups 15-17; other bosses give a
		// random item from 28 to 30.
		int[] gods = { 15, 18, 16 };
		for (int i = 0; i < gods.length; i++) {
			if (gods[i] == god) {
				showPopup(15 + i);
				addItem(i);
				return;
			}
		}
		// If the bag is full, addItem opens ITEM_CHOICE and the notice still shows.
		addItem(28 + random.nextInt(3));
		notice(43);
	}

	/** 掉落：素材进背包，或金钱、生命、法力，或只显示经验 */
	private void drop(PlayerActor e, int exp) {
		int item = GameData.actorStats[e.kind][3];
		// A needed material always drops; otherwise the chance is 30%.
		if (item >= 0 && (wanted(item) || random.nextInt(100) < 30)) {
			giveMaterial(item);
			notice(35);
		}
		int roll = random.nextInt(100);
		// Rolls 0-39 give gold, 40-54 life, 55-69 mana and 70-99 only show the exp.
		if (roll < 40) {
			// Gold uses the base level only, not the round: base 10 at level 5 gives 20.
			int gold = GameData.actorStats[e.kind][4] * (1 + GameData.actorStats[e.kind][0] / 4);
			stats[7] += gold;
			floating(0, gold, e);
		} else if (roll < 55) {
			player.life = Math.min(player.maxLife, player.life + player.maxLife / 5);
			// Life and mana each restore a fifth of the maximum; the floating number shown is 20.
			floating(1, 20, e);
		} else if (roll < 70) {
			player.mana = Math.min(player.maxMana, player.mana + player.maxMana / 5);
			floating(2, 20, e);
		} else {
			floating(3, exp, e);
		}
	}

	private void floating(int kind, int value, Actor at) {
		floatShown = 1;
		floatKind = kind;
		floatValue = value;
		floatX = at.x;
		// Shown 50 px above the feet; effectsStep hides it after 16 frames.
		floatY = at.y - 50;
		floatRise = 0;
	}

	/** 获得素材：任务中记下18到21，收集目标计数 */
	private void giveMaterial(int item) {
		// Items 18-21 won during a task are tallied for the reward page, which can sell them.
		if (item >= 18 && item <= 21 && taskTaken) {
			taskMaterials[item - 18]++;
		}
		// Counting runs before addItem, so the item counts even if the bag is full and the player
		// declines it.
		countItem(item);
		addItem(item);
	}

	/** 特效与法术的一帧 */
	private void effectsStep() {
		// Both loops run backward, so removing an element does not skip the next one.
		for (int i = effectActors.size() - 1; i >= 0; i--) {
			GhostActor g = (GhostActor) effectActors.elementAt(i);
			g.update();
			// Rows 2-5 are spells. Each hits at most one enemy, the first within 24 px of its
			// position and 16 px above the enemy's feet, and then ends.
			if (g.animRow >= 2 && g.animRow <= 5) {
				for (int k = 0; k < enemies.length && g.active; k++) {
					PlayerActor e = enemies[k];
					// Enemies already at 0 life are skipped, so a spell passes dying enemies.
					if (e.alive && e.life > 0 && Math.abs(g.x - e.x) < 24 && Math.abs(g.y - (e.y - 16)) < 24) {
						magicHit(k, g.magicRow);
						g.active = false;
					}
				}
				// A spell that leaves the room horizontally ends without a hit.
				if (g.x < 0 || g.x > roomInfo[0]) {
					g.active = false;
				}
			} else if (g.animRow == 6 && Math.abs(player.x - g.x) < 24 && Math.abs(player.y - g.y) < 24) {
				// Row 6 is the dog spirit, collected when the player comes within 24 px.
				g.active = false;
				collectDog();
			}
			if (!g.active) {
				effectActors.removeElementAt(i);
			}
		}
		// Each Effect rises until rise returns false.
		for (int i = effects.size() - 1; i >= 0; i--) {
			if (!((Effect) effects.elementAt(i)).rise()) {
				effects.removeElementAt(i);
			}
		}
		// The pickup number shows for 16 frames.
		if (floatShown == 1 && ++floatRise > 15) {
			floatShown = 0;
		}
		// 施法时闪两帧
		firing = flash-- > 0;
	}

	/** 收集啸天犬元神：6个学会凝神，16个强化，32个法力无限 */
	private void collectDog() {
		// Marks this task's dog collected and clears its marker, so it does not return on a
		// re-entry or after a reload.
		taskDog = 1;
		// Reaching 6, 16 or 32 spirits unlocks a further reward through the checks below.
		task.markers[placeOf(room)] = 0;
		stats[11]++;
		showOnce(22);
		showPopup(1);
		if (stats[11] == 6) {
			stats[13] = 1;
			showPopup(12);
		} else if (stats[11] == 16) {
			stats[13] = 2;
			showPopup(13);
		} else if (stats[11] == 32) {
			stats[18] = 1;
			showPopup(9);
		}
	}

	/** 出口：走进开放的出口离开；-1通往世界地图 */
	private void exitsStep() {
		// Flags are rebuilt every frame, so standing away from exits clears them.
		entranceFlags[0] = 0;
		entranceFlags[1] = 0;
		exitOpen = exitsOpen();
		for (int c = 0; c < GameData.exits[room].length; c++) {
			short[] cell = GameData.exits[room][c];
			// Only an exit within 30 px in x and 40 px in y is looked at.
			if (Math.abs(player.x - cell[0]) > 30 || Math.abs(player.y - cell[1]) > 40) {
				continue;
			}
			// Maps the exit's direction to the key that walks into it: direction 0 takes key 0, 1
			// takes key 2, 2 takes key 1 and 3 takes key 3.
			int[] keys = { 0, 2, 1, 3 };
			boolean toward = heldKey == keys[cell[2]];
			if (!exitOpen) {
				entranceFlags[1] = 1;
				// The closed-exit notice waits while another notice is shown, so holding the key
				// does not restart it.
				if (toward && notice < 0) {
					notice(task.objective[0] == 2 ? 33 : 32);
				}
			} else {
				entranceFlags[0] = 1;
				// Leaving needs 20 px in x on top of walking toward the exit.
				if (toward && Math.abs(player.x - cell[0]) < 20) {
					int link = GameData.exitLinks[room][c];
					if (link == -1) {
						openWorldMap();
					} else {
						startLoading(link, room);
					}
					// Stops after starting the load, so no later exit is checked in the same
					// frame.
					return;
				}
			}
		}
	}

	/** 被打倒：可购买复活，否则回城醒来，任务保留 */
	private void defeat() {
		heldKey = -1;
		// Offer 7 is revival. Declining leads to wakeInTown through declinePurchase.
		openPurchase(7, false);
	}

	/** 回城醒来，生命法力补满 */
	private void wakeInTown() {
		player.respawn(0, player.x, player.y);
		player.refill();
		talkThen = 0;
		// from -2 matches no exit, so the player wakes at the town's default spot, and enterRoom
		// starts the wake talk.
		wakeTalk = true;
		startLoading(0, -2);
	}

	/** 通关：积分、下一轮更难，存档 */
	private void ending() {
		// The first-clear 10 points are given once per save; newGame resets flagBytes[18].
		if (flagBytes[18] == 0) {
			flagBytes[18] = 1;
			addPoints(10);
		}
		// Each round adds 10 enemy levels through placeActor and enemyDied.
		flagBytes[16]++;
		// The next Continue plays the opening again and then clears this.
		flagBytes[19] = 1;
		logDone();
		stats[3] = 0;
		taskTaken = false;
		taskDone = false;
		task = emptyTask();
		player.refill();
		// Keeps this run's points for the score screens before the save.
		roundPoints = flagBytes[17];
		writeSave();
		setGameState(ENDING, 0, 0);
	}

	/* ========== 对话、弹出框、提示 ========== */

	/**
	 * 开始对话：source 0固定的提醒，1任务开始，2脚本scriptId，3任务完成
	 */
	private void startTalk(int source, int scriptId) {
		talking = true;
		counters[5] = source;
		talkLine = 0;
		talkEntry = 0;
		// For source 2 the section is the script index. Sources 1 and 3 use it as the line offset,
		// two lines per page.
		talkSection = source == 2 ? scriptId : 0;
		heldKey = -1;
	}

	/** 5键显示下面两行，最后一段后结束对话 */
	private void talkKey() {
		// Sources 1 and 3 page through the task's text two lines at a time. Source 2 pages through
		// each script entry's lines; an entry of 5 lines shows 0-1, 2-3 and 4, then moves to the
		// next entry. Source 0 ends on one press.
		switch (counters[5]) {
		case 1:
		case 3:
			String[][] descs = counters[5] == 1 ? task.openingTalk : task.closingTalk;
			// Past a line's end the next text line starts at offset 0; past the last line the talk
			// ends.
			talkSection += 2;
			if (talkSection >= descs[talkLine].length) {
				talkSection = 0;
				if (++talkLine >= descs.length) {
					endTalk();
				}
			}
			break;
		case 2:
			// Each entry's [3] picks its line set in GameData.talkLines.
			talkLine += 2;
			if (talkLine >= GameData.talkLines[GameData.talkScripts[talkSection][talkEntry][3]].length) {
				talkLine = 0;
				if (++talkEntry >= GameData.talkScripts[talkSection].length) {
					endTalk();
				}
			}
			break;
		default:
			endTalk();
			break;
		}
	}

	/** 对话结束，做对话引出的事 */
	private void endTalk() {
		talking = false;
		// talkThen is cleared before acting, so a talk started from handIn or the shop does not
		// repeat the same action.
		int then = talkThen;
		talkThen = 0;
		if (then == 1) {
			handIn();
		} else if (then == 3) {
			tab = 0;
			setGameState(SHOP, 0, 0);
		}
	}

	private void showPopup(int selection) {
		// Duplicates are kept; the same selection can queue twice.
		popups.addElement(new Integer(selection));
	}

	/** 只在第一次出现的弹出框 */
	private void showOnce(int selection) {
		// One bit per selection in popupSeen, saved with the game. Selection 8 uses bit 256.
		if ((popupSeen & 1 << selection) == 0) {
			popupSeen |= 1 << selection;
			showPopup(selection);
		}
	}

	/** 弹出框：第2段逐格展开，第3段显示内容，按0关闭 */
	private void popupStep() {
		// Opening takes the queue head. Twelve rows open one per frame, then 9 more frames pass
		// before phase 3 lets key 14 close it.
		if (popup < 0) {
			popup = ((Integer) popups.elementAt(0)).intValue();
			popups.removeElementAt(0);
			popupPhase = 2;
			popupOpened = 0;
			popupRows = 12;
			// The left edge is centerX - 13 * 8, which is 16 px on a 240 px screen.
			counters[16] = centerX - (popupRows + 1) * 8;
			counters[17] = 0;
		} else if (popupPhase == 2 && popupOpened < popupRows) {
			popupOpened++;
		} else if (popupPhase == 2 && ++counters[17] > 8) {
			popupPhase = 3;
		}
	}

	private void notice(int index) {
		notice = index;
		// update hides it after 40 frames.
		noticeTick = 0;
	}

	/* ========== 城镇 ========== */

	/** 找到够得着的人物 */
	private void targetStep() {
		player.talkTarget = -1;
		// Only slots 0 and 1 can be talked to; if both are in range, slot 1 wins.
		for (int i = 0; i < 2; i++) {
			if (enemies[i].active && Math.abs(enemies[i].x - player.x) < 44 && Math.abs(enemies[i].y - player.y) < 30) {
				player.talkTarget = i;
			}
		}
	}

	/** 和姜子牙说话：交任务、提醒或给下一个任务；和财神说话后进商店 */
	private void talkTo(int who) {
		// Slot 1 talks and then opens the shop. Slot 0 hands in, reminds, gives the next of the 18
		// tasks, or after all tasks runs script 1.
		if (who == 1) {
			talkThen = 3;
			startTalk(2, 0);
		} else if (taskTaken && taskDone) {
			talkThen = 1;
			startTalk(3, 0);
		} else if (taskTaken) {
			startTalk(0, 0);
		} else if (stats[3] < TASKS) {
			giveTask(stats[3]);
		} else {
			startTalk(2, 1);
		}
	}

	/** 接任务：读取任务，记入日志，给任务的道具 */
	private void giveTask(int id) {
		task = new MapLoader();
		task.load(id);
		taskTaken = true;
		taskDone = false;
		taskMaterials = new int[4];
		// taskDog 1 means there is no dog to find; any marker 2 makes it 0.
		taskDog = 1;
		for (int i = 0; i < task.markers.length; i++) {
			if (task.markers[i] == 2) {
				taskDog = 0;
			}
		}
		takenTask = id;
		// The new entry goes first and ends with '|', so logDone can cut it back out.
		logBuffer.insert(0, "【当前】" + task.title + "：" + task.notes + "|");
		startTalk(1, 0);
		// roster[7] holds an item id plus 1 for a task item; 0 gives nothing.
		if (task.roster[7] > 0) {
			addItem(task.roster[7] - 1);
		}
	}

	/** 教学任务：9装备法宝，7查看法宝的详细 */
	private void tutorialDone(int type) {
		// Completes without objectiveMet, so no countdown starts; the player hands in as usual.
		if (taskTaken && !taskDone && task.objective[0] == type) {
			taskDone = true;
		}
	}

	/** 交任务：经验、金钱、进度、开放的功能与地点 */
	private void handIn() {
		int level = stats[0];
		// counters[13] gets the exp after the x5 offer, as returned by gainExp.
		counters[13] = gainExp(task.reward[1]);
		// Compares the level before and after to flag a level-up on the reward panel.
		counters[26] = stats[0] > level ? 1 : 0;
		stats[7] += task.reward[0];
		for (int i = 0; i < 4; i++) {
			counters[20 + i] = taskMaterials[i];
		}
		counters[24] = 0;
		stats[3]++;
		if (stats[3] == 8) {
			showOnce(21);
			showOnce(10);
		} else if (stats[3] == 15) {
			showOnce(19);
		}
		// 完成第2、5、9、13个任务后开放新的地点
		int[] opens = { 2, 5, 9, 13 };
		// stats[12] becomes the number of thresholds passed and never goes down. After the 5th
		// task it is 2.
		for (int i = 0; i < opens.length; i++) {
			if (stats[3] >= opens[i] && stats[12] < i + 1) {
				stats[12] = i + 1;
			}
		}
		// Uses the task still held, before it is cleared on leaving the reward panel.
		logDone();
		taskTaken = false;
		taskDone = false;
		page = 1;
		setGameState(REWARD, 0, 0);
	}

	/** 日志中当前的任务记为完成 */
	private void logDone() {
		// Cuts through the first '|'. With none, indexOf gives -1 and nothing is removed.
		int end = logBuffer.toString().indexOf('|');
		logBuffer.delete(0, end + 1);
		logBuffer.insert(0, "【完成】" + task.title + "|");
	}

	/** 奖励页逐项显示；第4项可卖出获得的素材 */
	private void rewardKey(int key) {
		if (key != 5 && key != 4) {
			return;
		}
		// Materials won set whether page 4, the sale page, appears at all.
		boolean won = counters[20] + counters[21] + counters[22] + counters[23] > 0;
		// Page 3 goes to page 4 only with materials won; otherwise the next press leaves the
		// panel.
		if (page < 3 || page == 3 && won) {
			page++;
		} else if (page == 4) {
			// Sells each won material still in the bag at its column 13 price, summing the sale in
			// counters[24]; page 6 shows instead while selling is locked.
			if (stats[3] >= 8 || stats[14] != 0) {
				for (int i = 0; i < 4; i++) {
					for (int n = 0; n < counters[20 + i]; n++) {
						int slot = findSlot(18 + i);
						if (slot >= 0) {
							takeFrom(slot, 1);
							stats[7] += GameData.itemTable[18 + i][13];
							counters[24] += GameData.itemTable[18 + i][13];
						}
					}
				}
				page = 5;
			} else {
				page = 6;
			}
		} else {
			// The finished task is replaced only now, because the reward pages read it.
			task = emptyTask();
			setGameState(TOWN, 0, 0);
		}
	}

	/** 补满生命法力，500金 */
	private void refill() {
		// Costs 500 gold; with less, only a notice shows and the offer stays.
		if (stats[7] >= 500) {
			stats[7] -= 500;
			player.refill();
			refillOffer = false;
		} else {
			notice(24);
		}
	}

	/* ========== 游戏菜单与背包 ========== */

	/** 背包格里的是法宝（不是空格、锁定格或素材） */
	private boolean treasureAt(int slot) {
		// Column 2 is the material flag, so held or equipped non-materials are treasures.
		return (slots[slot][0] == 1 || slots[slot][0] == 2) && slots[slot][2] == 0;
	}

	/** 背包的5列4行中按方向键移动：右、左、上、下，到边上绕回 */
	private static int gridMove(int slot, int key) {
		// Adding 19, 15 or 5 mod 20 means -1, -5 or +5 on the 5-wide grid. Slot 4 to the right
		// goes to 5, and slot 2 up goes to 17.
		return (slot + new int[] { 1, 19, 15, 5 }[key]) % 20;
	}

	/** 卖出是否开放：进度到8或购买了全部地点 */
	private boolean sellingOpen() {
		return stats[3] >= 8 || stats[14] != 0;
	}

	/** 菜单：第0页三个标签，第1页背包，第3页详细 */
	private void menuKey(int key) {
		if (page == 0) {
			if (key == 0 || key == 1) {
				// Adding 2 mod 3 steps back one tab.
				tab = (tab + (key == 0 ? 1 : 2)) % 3;
			} else if (key == 4 && tab == 1) {
				page = 1;
				row = 0;
			} else if (key == 5 && tab == 0) {
				openPurchase(10, false);
			} else if (key == 6) {
				setGameState(playMode, 0, 0);
			}
		} else if (page == 1 && row == 0) {
			if (key >= 0 && key <= 3) {
				bagCursor = gridMove(bagCursor, key);
			} else if (key == 4 && slots[bagCursor][0] == 3) {
				openPurchase(2, false);
			} else if (key == 4 && slots[bagCursor][0] != 0) {
				row = 1;
				cardOption = 0;
			} else if (key == 6) {
				page = 0;
			}
		} else if (page == 1 && row == 1) {
			if (key == 2 || key == 3) {
				// The three card options cycle, wrapping at both ends.
				cardOption = (cardOption + (key == 3 ? 1 : 2)) % 3;
			} else if (key == 4) {
				cardChosen();
			} else if (key == 6) {
				row = 0;
			}
		} else if (page == 1) {
			// 卖出：2确认，3选择个数
			if (row == 3 && (key == 0 || key == 1)) {
				// The count stays between 1 and the stack size.
				sellCount = Math.max(1, Math.min(slots[bagCursor][3], sellCount + (key == 0 ? 1 : -1)));
			} else if (key == 5) {
				int item = slots[bagCursor][1];
				int count = row == 3 ? sellCount : 1;
				// Pays column 13 per unit; takeFrom then empties the slot when the stack runs out.
				stats[7] += GameData.itemTable[item][13] * count;
				takeFrom(bagCursor, count);
				notice(41);
				row = 0;
			} else if (key == 6) {
				row = 0;
			}
		} else if (key == 6) {
			page = 1;
			row = 0;
		}
	}

	/** 操作卡：0装备，1详细，2卖出 */
	private void cardChosen() {
		// Equip needs a treasure; details works on any item and completes tutorial type 7.
		boolean treasure = treasureAt(bagCursor);
		if (cardOption == 0) {
			if (treasure) {
				fillTreasureStats(slots[bagCursor][1], slots[bagCursor][4]);
				setGameState(EQUIP_DETAIL, 0, 0);
			}
		} else if (cardOption == 1) {
			if (treasure) {
				fillTreasureStats(slots[bagCursor][1], slots[bagCursor][4]);
			}
			page = 3;
			tutorialDone(7);
		} else if (!sellingOpen()) {
			notice(36);
		} else if (slots[bagCursor][0] == 2) {
			notice(27);
		} else if (slots[bagCursor][2] == 1 && slots[bagCursor][3] > 1) {
			row = 3;
			sellCount = 1;
		} else {
			row = 2;
		}
	}

	/** 装备：详细、选择属性、装备前后对比 */
	private void equipKey(int key) {
		int item = slots[bagCursor][1];
		if (mode == EQUIP_DETAIL) {
			if (key == 5) {
				attrChoice = 0;
				// The figure shows the element of the first attribute, which is where attrChoice
				// starts.
				figureActor.setMode(13 + GameData.magics[GameData.itemTable[item][7]][1]);
				setGameState(EQUIP_ATTRIBUTE, 0, 0);
			} else if (key == 6) {
				setGameState(MENU, 0, 0);
			}
		} else if (mode == EQUIP_ATTRIBUTE) {
			int count = GameData.itemTable[item][6];
			if ((key == 0 || key == 1) && count > 1) {
				// Cycles through column 6's attribute count; one attribute means no cycling.
				attrChoice = (attrChoice + (key == 0 ? 1 : count - 1)) % count;
				figureActor.setMode(13 + GameData.magics[GameData.itemTable[item][7 + attrChoice]][1]);
			} else if (key == 5) {
				// 装备前减装备后，负数是提升
				int old = equippedSlot();
				int[] before = old < 0 ? new int[4] : treasureBonus(slots[old][1], slots[old][4]);
				int[] after = treasureBonus(item, slots[bagCursor][4]);
				// Re-equipping the same slot shows no change.
				if (old == bagCursor) {
					after = before;
				}
				for (int r = 0; r < 4; r++) {
					equipBonus[r][1] = before[r] - after[r];
				}
				setGameState(EQUIP_COMPARE, 0, 0);
			} else if (key == 6) {
				setGameState(EQUIP_DETAIL, 0, 0);
			}
		} else if (key == 5) {
			if (equip(bagCursor, attrChoice)) {
				page = 1;
				row = 0;
				setGameState(MENU, 0, 0);
			}
		} else if (key == 6) {
			setGameState(EQUIP_ATTRIBUTE, 0, 0);
		}
	}

	/** 装备背包格中的法宝，检查所需等级 */
	private boolean equip(int slot, int attribute) {
		int item = slots[slot][1];
		// Column 10 is the required level; below it a notice shows and nothing changes.
		if (stats[0] < GameData.itemTable[item][10]) {
			notice(25);
			return false;
		}
		int old = equippedSlot();
		// The old treasure goes back to held, so at most one slot is in state 2.
		if (old >= 0) {
			slots[old][0] = 1;
			if (slots[old][1] != item) {
				showPopup(23);
			}
		}
		slots[slot][0] = 2;
		// The attribute is set before refreshPlayer, which resets it if the new treasure has fewer
		// attributes.
		treasureAttribute = attribute;
		refreshPlayer();
		if (GameData.itemTable[item][6] > 1) {
			showOnce(11);
		}
		tutorialDone(9);
		return true;
	}

	/** 系统菜单：保存、继续、声音、主菜单 */
	private void systemKey(int key) {
		if (key == 0 || key == 1) {
			// Adding 3 mod 4 steps back one of the four tabs.
			tab = (tab + (key == 0 ? 1 : 3)) % 4;
		} else if (key == 4 || key == 5) {
			switch (tab) {
			case 0:
				writeSave();
				notice(29);
				setGameState(playMode, 0, 0);
				break;
			case 1:
				setGameState(playMode, 0, 0);
				break;
			case 2:
				setGameState(VOLUME, 0, 1);
				break;
			default:
				openMainMenu();
				break;
			}
		} else if (key == 6) {
			setGameState(playMode, 0, 0);
		}
	}

	/** 背包满：0询问，1选择替换的格，2替换完成 */
	private void choiceKey(int key) {
		// Mode 0 asks, 1 picks a slot, 2 shows the result. Declining drops the item and clears any
		// pending price.
		if (choiceMode == 0) {
			if (key == 5) {
				choiceMode = 1;
			} else if (key == 6) {
				pendingItem = -1;
				pendingPrice = 0;
				// Returns to the mode addItem remembered through setGameState.
				mode = returnMode;
			}
		} else if (choiceMode == 1) {
			if (key >= 0 && key <= 3) {
				choiceSlot = gridMove(choiceSlot, key);
			} else if (key == 4 && (slots[choiceSlot][0] == 1)) {
				replacedItem = slots[choiceSlot][1];
				slots[choiceSlot] = new short[] { 1, (short) pendingItem, (short) (material(pendingItem) ? 1 : 0), 1, 1 };
				choiceMode = 2;
				// A purchase is charged only here, once the item is in the bag.
				pay();
			} else if (key == 4 && slots[choiceSlot][0] == 2) {
				notice(44);
			} else if (key == 6) {
				choiceMode = 0;
			}
		} else if (key == 6 || key == 5) {
			pendingItem = -1;
			mode = returnMode;
		}
	}

	/* ========== 商店 ========== */

	private static final int[] goods = { 0, 1, 2, 3, 4, 5 }, goodsPrices = { 500, 500, 500, 8000, 8000, 8000 };

	/** 商店菜单：0合成 1升级 2购买；进度不够的锁着 */
	private void shopKey(int key) {
		// Adding 2 mod 3 steps back one tab.
		if (key == 0 || key == 1) {
			tab = (tab + (key == 0 ? 1 : 2)) % 3;
		} else if (key == 4 || key == 5) {
			// Upgrade opens after 15 tasks and the other tabs after 8; the all-locations offer
			// opens them all.
			boolean open = stats[14] != 0 || (tab == 1 ? stats[3] >= 15 : stats[3] >= 8);
			if (!open) {
				notice(36);
			} else if (tab == 0) {
				tab = 0;
				row = 0;
				page = 0;
				setGameState(SYNTH, 0, 0);
			} else if (tab == 1) {
				row = 0;
				page = 0;
				setGameState(UPGRADE, 0, 0);
			} else {
				row = 0;
				setGameState(BUY, 0, 0);
			}
		} else if (key == 6) {
			setGameState(TOWN, 0, 0);
		}
	}

	/** 购买：金钱不够时提供贷款 */
	private void buyKey(int key) {
		if (key == 2 || key == 3) {
			// Moving up adds goods.length - 1, which wraps back one row.
			row = (row + (key == 3 ? 1 : goods.length - 1)) % goods.length;
		} else if (key == 5) {
			if (stats[7] >= goodsPrices[row]) {
				// The price is held until the item is placed; with a full bag, ITEM_CHOICE charges
				// it on replacement or drops it on decline.
				pendingPrice = goodsPrices[row];
				if (addItem(goods[row])) {
					pay();
				}
			} else {
				notice(24);
				// Short of gold also opens the loan page (offer 11).
				openPurchase(11, true);
			}
		} else if (key == 6) {
			tab = 2;
			setGameState(SHOP, 0, 0);
		}
	}

	/** 买下的道具放进了背包才付钱 */
	private void pay() {
		// Nothing happens when no price is pending, so the ITEM_CHOICE path can call this for free
		// items too.
		if (pendingPrice > 0) {
			stats[7] -= pendingPrice;
			pendingPrice = 0;
			notice(38);
		}
	}

	/** 配方能否合成：0可以，1缺素材，2金钱不足 */
	public final int checkRequirements(int recipe) {
		int[] r = GameData.recipes[recipe];
		// Recipe layout: [0] product, [1] gold, [2] material count, [3..] materials. Missing
		// materials are reported before lack of gold.
		for (int m = 0; m < r[2]; m++) {
			if (findSlot(r[3 + m]) < 0) {
				return 1;
			}
		}
		return stats[7] < r[1] ? 2 : 0;
	}

	/** 合成素材选择画面画出的前10格中放着某道具的格数 */
	private int slotsHolding(int item) {
		int n = 0;
		// Looks only at the first 10 slots, the ones the fusion screen draws.
		for (int i = 0; i < 10; i++) {
			if ((slots[i][0] == 1 || slots[i][0] == 2) && slots[i][1] == item) {
				n++;
			}
		}
		return n;
	}

	/** 合成：0配方表，1配方详细，2成功 */
	private void synthKey(int key) {
		int recipe = recipeStart[tab] + row;
		if (page == 0) {
			if (key == 0 || key == 1) {
				tab = (tab + (key == 0 ? 1 : 2)) % 3;
				row = 0;
			} else if (key == 2 || key == 3) {
				// Moving up adds the last index, which wraps back one within the tab's rows.
				row = (row + (key == 3 ? 1 : recipeLastIndex[tab])) % (recipeLastIndex[tab] + 1);
			} else if (key == 4 || key == 5) {
				for (int m = 0; m < GameData.recipes[recipe][2]; m++) {
					// Marks which of the recipe's materials the bag holds anywhere.
					materialsHeld[m] = findSlot(GameData.recipes[recipe][3 + m]) < 0 ? 0 : 1;
				}
				page = 1;
			} else if (key == 6) {
				tab = 0;
				setGameState(SHOP, 0, 0);
			}
		} else if (page == 1) {
			if (key == 5) {
				int result = checkRequirements(recipe);
				if (result != 0) {
					notice(result == 1 ? 31 : 24);
					return;
				}
				// Each material starts at the first slot holding it; unused entries are -1.
				for (int m = 0; m < 3; m++) {
					fusionSlots[m] = m < GameData.recipes[recipe][2] ? findSlot(GameData.recipes[recipe][3 + m]) : -1;
				}
				// -1 makes nextFusion's pre-increment start at material 0.
				fusionMaterial = -1;
				nextFusion();
			} else if (key == 6) {
				page = 0;
			}
		} else if ((key == 4 || key == 5) && madeSlot >= 0) {
			// Equips the new treasure with attribute 0; on failure the page stays open.
			if (equip(madeSlot, 0)) {
				madeSlot = -1;
				page = 0;
			}
		} else if (key == 6) {
			page = 0;
		}
	}

	/** 下一种放在几个格中的素材让玩家选择用哪一个，都选好后合成 */
	private void nextFusion() {
		int recipe = recipeStart[tab] + row;
		// Steps through the rest of the materials; a material held in more than one of the ten
		// drawn slots stops the walk to let the player pick.
		while (++fusionMaterial < GameData.recipes[recipe][2]) {
			if (slotsHolding(GameData.recipes[recipe][3 + fusionMaterial]) > 1) {
				choiceSlot = fusionSlots[fusionMaterial];
				setGameState(FUSION, 0, 0);
				return;
			}
		}
		// With every choice made, synthesis runs at once.
		synthesize(recipe);
	}

	/** 选择合成用的素材 */
	private void fusionKey(int key) {
		int item = GameData.recipes[recipeStart[tab] + row][3 + fusionMaterial];
		if (key >= 0 && key <= 3) {
			// 光标只停在画出的10格中放着这种素材的格子上
			int step = key == 0 || key == 3 ? 1 : 9;
			// Step 9 mod 10 moves back one. nextFusion opens this screen only when at least two of
			// the ten drawn slots hold the item, so the loop always finds one.
			do {
				// The search wraps within slots 0-9.
				choiceSlot = (choiceSlot + step) % 10;
			} while (!((slots[choiceSlot][0] == 1 || slots[choiceSlot][0] == 2) && slots[choiceSlot][1] == item));
		} else if (key == 4 || key == 5) {
			fusionSlots[fusionMaterial] = choiceSlot;
			nextFusion();
		} else if (key == 6) {
			page = 1;
			setGameState(SYNTH, 0, 0);
		}
	}

	/** 合成：取走素材与金钱，法宝放入背包 */
	private void synthesize(int recipe) {
		int[] r = GameData.recipes[recipe];
		for (int m = 0; m < r[2]; m++) {
			// Takes one from each chosen slot; a single-count material slot is emptied.
			takeFrom(fusionSlots[m], 1);
		}
		stats[7] -= r[1];
		// Counts treasures made whether or not the bag has room.
		stats[20]++;
		page = 2;
		setGameState(SYNTH, 0, 0);
		// If the bag is full, addItem opens ITEM_CHOICE returning to SYNTH, and madeSlot stays -1
		// so there is no equip shortcut.
		madeSlot = -1;
		if (addItem(r[0])) {
			// Searches from the end for a held level-1 slot of the product, which is the new one
			// unless an older copy sits after it.
			for (int i = slots.length - 1; i >= 0 && madeSlot < 0; i--) {
				if (slots[i][0] == 1 && slots[i][1] == r[0] && slots[i][4] == 1) {
					madeSlot = i;
				}
			}
		}
	}

	/** 升级：0选择法宝，1升级详细；最高5级，费用为GameData.itemTable[id][5]乘等级 */
	private void upgradeKey(int key) {
		if (page == 0) {
			if (key >= 0 && key <= 3) {
				// row is used here as a bag slot index on the same 5x4 grid.
				row = gridMove(row, key);
			} else if (key == 4 || key == 5) {
				if (slots[row][0] == 1 || slots[row][0] == 2) {
					if (slots[row][2] == 1) {
						notice(37);
					} else if (slots[row][4] >= 5) {
						notice(34);
					} else {
						fillTreasureStats(slots[row][1], slots[row][4]);
						page = 1;
					}
				}
			} else if (key == 6) {
				tab = 1;
				setGameState(SHOP, 0, 0);
			}
		} else if (key == 5 && slots[row][4] < 5) {
			// Charges the cost at the current level, then refreshes stats and the table so the
			// next cost shows.
			if (stats[7] < treasureStats[4][0]) {
				notice(24);
			} else {
				stats[7] -= treasureStats[4][0];
				slots[row][4]++;
				// Stats change only if this slot is the equipped one, since refreshPlayer reads
				// the equipped slot.
				refreshPlayer();
				fillTreasureStats(slots[row][1], slots[row][4]);
				notice(40);
			}
		} else if (key == 6) {
			page = 0;
		}
	}

	/* ========== 地图 ========== */

	/** 世界地图上各开放数时地点对应的区域，次序与画布的地点表相同 */
	private static final int[][] locationAreas = { { 0 }, { 0, 3 }, { 0, 3, 1 }, { 0, 3, 2, 1 }, { 0, 3, 2, 1, 4 } };

	/** 各区域在世界地图上的位置，区域5在紫菜林深处 */
	private static final int[][] areaPositions = { { 75, 174 }, { 28, 228 }, { 154, 213 }, { 148, 95 }, { 87, 80 }, { 154, 213 } };

	/** 区域地图看的是哪个区域时，主角所在的区域 */
	private int homeArea;

	/** 地图菜单：区域地图、世界地图、神仙图鉴 */
	private void mapMenuKey(int key) {
		if (key == 0 || key == 1) {
			tab = (tab + (key == 0 ? 1 : 2)) % 3;
		} else if (key == 4 || key == 5) {
			if (tab == 0) {
				// areaId is swapped for the area being viewed and restored from homeArea on
				// leaving. Play code does not run in AREA_MAP, so the swap does not reach the
				// game.
				homeArea = areaId;
				if (areaId == 0) {
					// From town the map opens on the task's area, or area 1.
					areaId = taskTaken && task.header[0] > 0 ? task.header[0] : 1;
				}
				// The marker shows the player's place only on the player's own area; -1 hides it.
				row = areaId == homeArea ? placeOf(room) : -1;
				offsetX = 0;
				offsetY = 0;
				setGameState(AREA_MAP, 0, 0);
			} else if (tab == 1) {
				openWorldMap();
			} else {
				row = 0;
				setGameState(BESTIARY, 0, 0);
			}
		} else if (key == 6) {
			setGameState(playMode, 0, 0);
		}
	}

	/** 区域地图：上下在标记间移动，左右换区域，2468移动地图 */
	private void areaMapKey(int key) {
		int rooms = 0;
		// Only markers with type below 4 are rooms the cursor can stop on.
		for (int i = 0; i < GameData.mapMarkers[areaId].length; i++) {
			if (GameData.mapMarkers[areaId][i][0] < 4) {
				rooms++;
			}
		}
		if (key == 2 || key == 3) {
			// A hidden row (-1) starts from 0.
			row = (Math.max(row, 0) + (key == 3 ? 1 : rooms - 1)) % rooms;
		} else if (key == 0 || key == 1) {
			// Cycles areas 1 to 5. Key 0 from 5 gives 0 % 5 + 1 = 1; key 1 from 1 gives 4 % 5 + 1
			// = 5.
			areaId = (areaId + (key == 0 ? 0 : 3)) % 5 + 1;
			row = areaId == homeArea ? placeOf(room) : -1;
		} else if (key >= 17 && key <= 20) {
			// Keys 17-20 pan by 8 px.
			offsetY += key == 17 ? -8 : key == 18 ? 8 : 0;
			offsetX += key == 19 ? -8 : key == 20 ? 8 : 0;
		} else if (key == 6) {
			areaId = homeArea;
			tab = 0;
			setGameState(MAP_MENU, 0, 0);
		}
	}

	/** 打开世界地图，光标在所在的地点 */
	private void openWorldMap() {
		row = 0;
		// stats[12] (0-4) picks how many locations are listed.
		int[] areas = locationAreas[stats[12]];
		for (int i = 0; i < areas.length; i++) {
			// Area 5 has no location of its own, so it shares area 2's.
			if (areas[i] == (areaId == 5 ? 2 : areaId)) {
				row = i;
			}
		}
		// Clears the held direction so walking does not continue after the map closes.
		heldKey = -1;
		setGameState(WORLD_MAP, 0, 0);
	}

	/** 世界地图：左右选择地点，左软键前往，5键看地点信息；尚未开放的地点可以购买 */
	private void worldMapKey(int key) {
		int[] areas = locationAreas[stats[12]];
		// Moving past the last listed location while some are still closed offers to buy them all
		// (offer 0).
		if (key == 0 && row == areas.length - 1 && stats[12] < 4) {
			openPurchase(0, true);
		} else if (key == 0 || key == 1) {
			// Adding length - 1 steps back one location, wrapping.
			row = (row + (key == 0 ? 1 : areas.length - 1)) % areas.length;
		} else if (key == 4) {
			setGameState(LEVEL_INFO, 0, 0);
		} else if (key == 5) {
			// Travel starts at room 0 for town or at the area's first room. from -1 places the
			// player at the exit that leads to the world map.
			startLoading(areas[row] == 0 ? 0 : firstRoom(areas[row]), -1);
		} else if (key == 6) {
			setGameState(playMode, 0, 0);
		}
	}

	/* ========== 短信计费 ========== */

	/** 计费短信发往的号码 */
	private static final String SMS_ADDRESS = "sms://10658000";

	/** 发送结果：0未完成，1成功，2失败；发送在另一线程 */
	private volatile int smsResult;

	/**
	 * The page shown: an offer 0-7, 8 for send progress, 9 for sending or its result, 10 and 11
	 * for choice pages.
	 */
	private int offerPage;

	/**
	 * 打开计费页：0到7各项，10已购买的奖励，11贷款。auto表示是游戏主动提出
	 */
	private void openPurchase(int offer, boolean auto) {
		// Going from one purchase page to another keeps the mode to return to from before the
		// first.
		if (mode != PURCHASE) {
			returnMode = mode;
		}
		chosenIndex = offer;
		offerPage = offer;
		autoSave = auto;
		optionRow = 0;
		sendState = 0;
		// Stops walking while the page is open.
		heldKey = -1;
		setGameState(PURCHASE, 0, 0);
	}

	private void purchaseKey(int key) {
		// Page 10 leads to offer 3 or 4, and page 11 to offer 5 or 6, by optionRow.
		if (offerPage == 10 || offerPage == 11) {
			if (key == 2 || key == 3) {
				optionRow = 1 - optionRow;
			} else if (key == 5) {
				openPurchase((offerPage == 10 ? 3 : 5) + optionRow, autoSave);
			} else if (key == 6) {
				mode = returnMode;
			}
		} else if (offerPage == 9) {
			if (sendState == 2 && key == 6) {
				declinePurchase();
			} else if (sendState == 3 && key == 6) {
				// After a successful revival the game goes straight back to the battle area.
				mode = chosenIndex == 7 ? AREA : returnMode;
			}
		} else if (key == 5) {
			offerPage = 9;
			sendState = 1;
			smsResult = 0;
			// The send runs off the game thread; smsStep reads the result in update.
			new Thread(new Runnable() {
				public void run() {
					smsResult = sendSms() ? 1 : 2;
				}
			}).start();
		} else if (key == 6) {
			declinePurchase();
		}
	}

	/** 不买：复活不买则回城醒来 */
	private void declinePurchase() {
		// Declining revival wakes the player in town instead of going back.
		if (chosenIndex == 7) {
			wakeInTown();
		} else {
			mode = returnMode;
		}
	}

	/** 发一条计费短信，对方确认扣费才算成功 */
	private boolean sendSms() {
		try {
			// Any exception, including on opening or sending, gives false.
			MessageConnection connection = (MessageConnection) Connector.open(SMS_ADDRESS);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText("FS" + chosenIndex);
			connection.send(message);
			connection.close();
			// Success means send returned without throwing.
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 短信发出后：不够条数显示进度，够了给予所买的 */
	private void smsStep() {
		if (smsResult == 0) {
			return;
		}
		// A failed send shows the failure, and key 6 declines.
		if (smsResult == 2) {
			sendState = 2;
		} else if (++flagBytes[8 + chosenIndex] < thresholds[chosenIndex]) {
			offerPage = 8;
			sendState = 0;
		} else {
			// The count resets when the offer is granted, so buying again needs the full number of
			// sends.
			flagBytes[8 + chosenIndex] = 0;
			grant(chosenIndex);
			sendState = 3;
		}
		smsResult = 0;
	}

	/** 购买成功后给予：记入标志与存档 */
	private void grant(int offer) {
		// The bit saves the offer. Offers 1, 3 and 4 have no case, because their effect is read
		// through isSet.
		sound.set(offer);
		switch (offer) {
		case 0:
			stats[12] = 4;
			stats[14] = 1;
			break;
		case 2:
			for (int i = 0; i < slots.length; i++) {
				if (slots[i][0] == 3) {
					slots[i][0] = 0;
				}
			}
			break;
		case 5:
			stats[7] += 40000;
			break;
		case 6:
			stats[7] += 100000;
			break;
		case 7:
			// 复活：本场战斗法力无限、发飙，等级提升5级
			for (int i = 0; i < 5; i++) {
				levelUp();
			}
			player.respawn(0, player.x, player.y);
			player.refill();
			// Endless MP lasts until the next town entry.
			battleEndlessMp = true;
			// Request 8 puts the revived player into rage.
			player.tick(8);
			break;
		}
		// Saves at once, so the granted offer is kept even if the session ends.
		writeSave();
	}

	/* ========== 积分与上传 ========== */

	/** 积分页：左右翻页；第0页下一页，第1页上传，第2页登录主页 */
	private void scoreKey(int key) {
		// While an upload shows, 5 retries after a failure and 6 closes unless a send is still
		// running.
		if (sending) {
			if (sendState == 2 && key == 5) {
				upload();
			} else if (sendState != 1 && key == 6) {
				sending = false;
			}
		} else if (key == 0 || key == 1) {
			// Adding 3 mod 4 steps back one of the four pages.
			scorePage = (scorePage + (key == 0 ? 1 : 3)) % 4;
		} else if (key == 5 && scorePage == 0) {
			scorePage = 1;
		} else if (key == 5 && scorePage == 1) {
			qqNumber = "";
			setGameState(QQ_INPUT, 0, 1);
		} else if (key == 5 && scorePage == 2) {
			canvas.openHomepage();
		} else if (key == 6) {
			openMainMenu();
		}
	}

	/** QQ号输入：按键为原始键码，数字输入，*退格，左软键上传 */
	private void qqKey(int keyCode) {
		if (sending) {
			if (sendState == 2 && keyCode == -6) {
				upload();
			} else if (sendState != 1 && keyCode == -7) {
				sending = false;
			}
		} else if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 && qqNumber.length() < 12) {
			// Builds a new String on each digit.
			qqNumber += (char) keyCode;
		} else if (keyCode == Canvas.KEY_STAR && qqNumber.length() > 0) {
			qqNumber = qqNumber.substring(0, qqNumber.length() - 1);
		} else if (keyCode == -6 && qqNumber.length() > 0) {
			upload();
		} else if (keyCode == -7) {
			mode = returnMode;
		}
	}

	/** 上传QQ号、最高积分与它们的MD5签名到JAD中设置的积分服务器 */
	private void upload() {
		sending = true;
		sendState = 1;
		// Copies the values into finals for the thread, so later edits do not change the send in
		// progress.
		final String qq = qqNumber;
		final int points = flagBytes[20];
		final String url = scoreUrl;
		new Thread(new Runnable() {
			public void run() {
				// sendState is set on the upload thread and read by the key handlers and the
				// canvas.
				sendState = post(url, qq, points) ? 3 : 2;
			}
		}).start();
	}

	private static boolean post(String url, String qq, int points) {
		HttpConnection connection = null;
		try {
			// Form body of the number, the best points and a signature of both joined together.
			String body = "qq=" + qq + "&points=" + points + "&sign=" + new Md5().md5Hex(qq + points);
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.openOutputStream();
			out.write(body.getBytes());
			out.close();
			// Anything but HTTP 200 is a failure.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				return false;
			}
			DataInputStream in = new DataInputStream(connection.openInputStream());
			byte[] answer = new byte[2];
			// readFully throws when the reply is under two bytes, which returns false; otherwise
			// the reply must start with OK.
			in.readFully(answer);
			in.close();
			return answer[0] == 'O' && answer[1] == 'K';
		} catch (Exception e) {
			return false;
		} finally {
			// The connection is closed on every path, and errors from closing are ignored.
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/* ========== 按键 ========== */

	/** 按键按下 */
	public final void keyPressed(int key) {
		// Dispatches on mode; modes not listed, such as LOADING, ignore keys.
		switch (mode) {
		case SOUND_PROMPT:
			if (key == 5 || key == 6) {
				// Key 5 turns sound on and key 6 turns it off before the push page opens.
				sound.on = key == 5;
				bannerX = screenWidth;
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
				helpPage = (helpPage + (key == 0 ? 1 : helpLastPage)) % (helpLastPage + 1);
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
		case CLEAR_SAVE:
			if (key == 5) {
				// 新游戏写在旧存档上，保留的最高积分与已购买的标志也留在存档中
				newGame();
				// Saves at once so the new game replaces the old record.
				writeSave();
			} else if (key == 6) {
				mode = MAIN_MENU;
			}
			break;
		case VOLUME:
			if (key == 2 || key == 3) {
				// 音量为0时关闭声音，调高时重新开启
				sound.setVolume(sound.volume + (key == 2 ? 1 : -1));
				// Volume 0 turns sound off, and any higher volume turns it back on and plays.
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
				// Returns to the mode saved when PAUSE was entered through setGameState with
				// remember 1, and restarts the music.
				mode = pausedMode;
				sound.play();
			}
			break;
		case CUTSCENE:
			if (key == 14) {
				page = 0;
				setGameState(STORY, 0, 0);
			}
			break;
		case STORY:
			// Page 5 is the last story page; the next press loads town from -2.
			if (key == 14 && ++page > 5) {
				startLoading(0, -2);
			}
			break;
		case TOWN:
		case AREA:
			// Both play modes share one handler; areaId tells them apart.
			playKey(key);
			break;
		case MENU:
			menuKey(key);
			break;
		case SYSTEM:
			systemKey(key);
			break;
		case EQUIP_DETAIL:
		case EQUIP_ATTRIBUTE:
		case EQUIP_COMPARE:
			equipKey(key);
			break;
		case ITEM_CHOICE:
			choiceKey(key);
			break;
		case SHOP:
			shopKey(key);
			break;
		case BUY:
			buyKey(key);
			break;
		case SYNTH:
			synthKey(key);
			break;
		case FUSION:
			fusionKey(key);
			break;
		case UPGRADE:
			upgradeKey(key);
			break;
		case REWARD:
			rewardKey(key);
			break;
		case MAP_MENU:
			mapMenuKey(key);
			break;
		case AREA_MAP:
			areaMapKey(key);
			break;
		case WORLD_MAP:
			worldMapKey(key);
			break;
		case LEVEL_INFO:
			if (key == 6) {
				setGameState(WORLD_MAP, 0, 0);
			}
			break;
		case BESTIARY:
			if (key == 0 || key == 1) {
				row = (row + (key == 0 ? 1 : 8)) % 9;
			} else if (key == 6) {
				tab = 2;
				setGameState(MAP_MENU, 0, 0);
			}
			break;
		case PURCHASE:
			purchaseKey(key);
			break;
		case SCORE:
		case SCORE_RESULT:
			scoreKey(key);
			break;
		case ENDING:
			if (key == 14) {
				scorePage = 0;
				sending = false;
				setGameState(SCORE_RESULT, 0, 0);
			}
			break;
		case QQ_INPUT:
			qqKey(key);
			break;
		}
	}

	/** 按键松开：方向键松开后停下 */
	public final void keyReleased(int key) {
		// Only the direction being held is released, so letting go of another key keeps the
		// movement.
		if (key == heldKey) {
			heldKey = -1;
		}
	}

	/** 城镇与战斗中的按键 */
	private void playKey(int key) {
		// The order sets priority: an open popup, then talk, then the refill offer, then death
		// block every other key.
		if (popup >= 0) {
			if (key == 14 && popupPhase == 3) {
				popup = -1;
			}
		} else if (talking) {
			if (key == 4) {
				talkKey();
			}
		} else if (refillOffer) {
			if (key == 5) {
				refill();
			} else if (key == 6) {
				refillOffer = false;
			}
		} else if (player.life <= 0) {
			// While dead, keys do nothing until the purchase page opens.
			return;
		} else if (key >= 0 && key <= 3) {
			heldKey = key;
		} else if (key == 4 && areaId == 0) {
			if (player.talkTarget >= 0) {
				talkTo(player.talkTarget);
			}
		} else if (key == 4) {
			// In battle, key 4 attacks; strike lands later in playerStep.
			tickInRoom(player, 2);
		} else if (key == 5) {
			tab = 0;
			setGameState(SYSTEM, 0, 0);
		} else if (key == 6) {
			page = 0;
			tab = 0;
			row = 0;
			setGameState(MENU, 0, 0);
		} else if (key == 12 && stats[4] >= 0) {
			// Cycles the equipped treasure's attributes by column 6; the next cast uses the new
			// one.
			treasureAttribute = (treasureAttribute + 1) % GameData.itemTable[stats[4]][6];
		} else if (key == 13 && areaId != 0) {
			castMagic();
		} else if (key == 14) {
			tab = 0;
			setGameState(MAP_MENU, 0, 0);
		}
	}

	private void openMainMenu() {
		mode = MAIN_MENU;
		// The main menu always plays music on entry.
		sound.play();
	}

	private void mainMenuKey(int key) {
		if (key == 0 || key == 1) {
			// Adding 7 mod 8 steps back one of the eight cards.
			menuIndex = (menuIndex + (key == 0 ? 1 : 7)) % 8;
			// 五张卡片可见，选中的一张始终在行内
			if (menuIndex < menuFirst) {
				// Keeps a five-card window. Going to 6 with the window at 0 moves the first card
				// to 2.
				menuFirst = menuIndex;
			} else if (menuIndex > menuFirst + 4) {
				menuFirst = menuIndex - 4;
			}
		} else if (key == 6) {
			sound.stop();
			setGameState(PUSH, 0, 0);
		} else if (key == 4 || key == 5) {
			switch (menuIndex) {
			case 0:
				// With a save present, a new game asks for confirmation first.
				if (saveExists()) {
					mode = CLEAR_SAVE;
				} else {
					newGame();
				}
				break;
			case 1:
				continueGame();
				break;
			case 2:
				canvas.openQqUrl();
				break;
			case 3:
				scorePage = 0;
				sending = false;
				// Shows the points of the last run read or played.
				roundPoints = flagBytes[17];
				mode = SCORE;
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

	/** 继续：读回存档，回到城镇；通关后的第一次继续重新开始剧情 */
	private void continueGame() {
		// Resets the actor before readSave, so refreshPlayer inside it starts from a fresh player.
		resetPlayer();
		if (!readSave(false)) {
			mode = NO_SAVE;
		} else if (flagBytes[19] != 0) {
			// Cleared before the opening plays, so later Continues go straight to town.
			flagBytes[19] = 0;
			phase = 0;
			setGameState(CUTSCENE, 0, 0);
		} else {
			startLoading(0, -2);
		}
	}

	/* ========== 推进与绘制 ========== */

	/** 推进一帧 */
	public final void update() {
		// counters[7] is the global tick used for burn, rest and movement timing; it runs in every
		// mode.
		counters[7]++;
		figureActor.update();
		// Notices expire after 40 frames in any mode.
		if (notice >= 0 && ++noticeTick > 40) {
			notice = -1;
		}
		switch (mode) {
		case LOGO:
			// The logo lasts 90 frames.
			if (++counters[0] >= 90) {
				setGameState(SOUND_PROMPT, 0, 0);
			}
			break;
		case PUSH:
			// 公告向左滚动，整条移出后从右边重新进入
			bannerX -= 2;
			// The banner is 48 characters wide; once fully off the left it comes back from the
			// right.
			if (bannerX < -GameData.charWidth * 48) {
				bannerX = screenWidth;
			}
			// The push page moves to the title by itself after 57 frames.
			if (++counters[0] > 56) {
				setGameState(TITLE, 0, 0);
			}
			break;
		case CUTSCENE:
			// Each of phases 0-5 lasts one colorTable length, 20 frames; after phase 5 the story
			// begins.
			if (++counters[0] >= colorTable.length) {
				counters[0] = 0;
				// The story starts after phase 5 ends, so six phases play.
				if (++phase > 5) {
					page = 0;
					setGameState(STORY, 0, 0);
				}
			}
			break;
		case LOADING:
			// One step per frame. The final step has already entered the room and changed the
			// mode.
			if (counters[1] < loadSteps.size()) {
				loadStep();
			}
			break;
		case TOWN:
		case AREA:
			play();
			break;
		case PURCHASE:
			// Polls the SMS thread's result each frame.
			smsStep();
			counters[0]++;
			break;
		default:
			counters[0]++;
			break;
		}
	}

	/** 城镇与战斗的一帧；弹出框、对话、补满提示时暂停 */
	private void play() {
		counters[0]++;
		// Queued popups wait while a talk or the refill offer is open.
		if (popup >= 0 || popups.size() > 0 && !talking && !refillOffer) {
			popupStep();
			return;
		}
		if (!talking && !refillOffer) {
			if (shake > 0) {
				shake--;
			}
			playerStep();
			// Death can open the purchase page; the rest of the frame is skipped then.
			if (mode != playMode) {
				return;
			}
			enemiesStep();
			effectsStep();
			if (areaId == 0) {
				targetStep();
			} else {
				timersStep();
			}
			// timersStep may have started a load, so exits are not checked after it.
			if (mode == playMode) {
				exitsStep();
			}
		}
		// The camera and draw order update even while a talk holds the game.
		follow();
		sortDrawList();
	}

	/** 菜单中的人物 */
	private void figure(int figureMode, int x, int y) {
		// Setting the mode only on change keeps the animation from restarting every frame.
		if (figureActor.state != figureMode) {
			figureActor.setMode(figureMode);
		}
		figureActor.x = x;
		figureActor.y = y;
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
			figure(0, centerX, 200);
			canvas.drawTitle();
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
			canvas.drawNoSavePage();
			break;
		case CLEAR_SAVE:
			canvas.drawClearSaveConfirm();
			break;
		case PAUSE:
			canvas.drawReturnHint();
			break;
		case CUTSCENE:
			// Clamps the tick; phase 5 runs the fade in reverse.
			int tick = Math.min(counters[0], colorTable.length - 1);
			canvas.drawStage(phase == 5 ? colorTable.length - 1 - tick : tick, phase);
			break;
		case STORY:
			figure(1, centerX, 200);
			canvas.drawStoryPage(page);
			break;
		case LOADING:
			canvas.drawLoading(loadSteps.size());
			break;
		case TOWN:
			canvas.drawShop(sceneX, sceneY, null, room, task, shake);
			break;
		case AREA:
			if (victoryShown) {
				figure(3, centerX, 200);
			}
			canvas.drawGameFrame(sceneX, sceneY, null, room, task, effects, shake, enemies);
			break;
		case MENU:
			figure(2, centerX, centerY);
			canvas.drawGameMenu(page, page == 0 ? tab : row, slots);
			break;
		case SYSTEM:
			canvas.drawSlots(tab + 8);
			break;
		case EQUIP_DETAIL:
			canvas.drawEquipDetail(slots[bagCursor]);
			break;
		case EQUIP_ATTRIBUTE:
			figureActor.x = centerX;
			figureActor.y = 140;
			canvas.drawStageSelect(slots[bagCursor][1]);
			break;
		case EQUIP_COMPARE:
			canvas.drawEquipCompare(bagCursor, equipBonus);
			break;
		case ITEM_CHOICE:
			canvas.drawItemChoice(slots, pendingItem, choiceMode, choiceSlot);
			break;
		case SHOP:
			canvas.drawSynthMenu(tab);
			break;
		case BUY:
			canvas.drawMoneyPanel((byte) row);
			break;
		case SYNTH:
			canvas.drawSynthPanel(page, tab, row);
			break;
		case FUSION:
			canvas.drawFusionScreen(slots, choiceSlot);
			break;
		case UPGRADE:
			canvas.drawItemDialog(page, slots, treasureStats, row);
			break;
		case REWARD:
			canvas.drawRewardPanel(page, task);
			break;
		case MAP_MENU:
			canvas.drawSlotList(tab);
			break;
		case AREA_MAP:
			canvas.drawTaskTarget(areaId, row, task);
			break;
		case WORLD_MAP:
			// An area 5 task is shown at area 2's location, like openWorldMap.
			int taskArea = taskTaken ? task.header[0] : 0;
			canvas.drawLocationView(row, areaPositions[areaId], taskArea == 5 ? 2 : taskArea);
			break;
		case LEVEL_INFO:
			canvas.drawLevelInfo(locationAreas[stats[12]][row]);
			break;
		case BESTIARY:
			figure(4 + row, 190, 150);
			canvas.drawRecommendedTreasure(row);
			break;
		case PURCHASE:
			canvas.drawPurchaseMessage(offerPage);
			break;
		case SCORE:
			canvas.drawScoreMenu();
			break;
		case SCORE_RESULT:
			canvas.drawScoreResult();
			break;
		case ENDING:
			canvas.drawEndingSummary();
			break;
		case QQ_INPUT:
			canvas.drawQqNumberInput();
			break;
		}
		// Popups draw only over the play screens. Notices draw over every mode.
		if (popup >= 0 && (mode == TOWN || mode == AREA)) {
			canvas.drawPopup(popup, popupPhase);
		}
		if (notice >= 0) {
			// Passes the tick and the 40-frame limit that update uses to expire it.
			canvas.drawNotice(notice, noticeTick, 40);
		}
	}
}
