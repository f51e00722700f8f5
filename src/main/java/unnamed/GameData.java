package unnamed;

public final class GameData {
	public static byte[][][] moveSteps = new byte[22][][];

	public static short[][][] sheetFrames = new short[26][][];

	public static short[][][][] roomLayers;

	public static short[][] exitLinks;

	public static short[][][] exits;

	public static short[][] blockData = null;

	public static byte[][] actorStats;

	public static short[][][] patternData;

	public static short[][] patternIndex;

	/**
	 * MapLoader.wrapText adds this once per visible character as that character's width.
	 */
	public static int charWidth;

	public static int lineHeight;

	/**
	 * Has 22 rows, as does moveSteps.
	 */
	public static int[][] actorSheets = { { 0, 1, 3 }, { 0 }, { 14 }, { 5, 6 }, { 2 }, { 4 }, { 13 }, { 12 }, { 9 }, { 9 }, { 9 }, { 10 }, { 10 }, { 11 }, { 11 }, { 3 }, { 3 }, { 3 }, { 3 }, { 3 }, { 9 }, { 9 } };

	public static int[] ghostStartTiles = { 99, 98, 0, 2, 3, 97, 96, 95, 94 };

	public static int[] extraTiles = { 99, 18, 96 };

	public static String[] itemNames;

	public static short[][] itemTable;

	public static short[][] magics;

	public static String[] itemTexts;

	public static String[] areaNames = { "\u75af\u795e\u9662", "\u6d77\u5e95\u635e", "\u7d2b\u83dc\u6797", "\u75af\u795e\u53f0", "\u5973\u7687\u6bbf", "\u7d2b\u83dc\u6797" };

	public static String[] actorNames;

	/**
	 * Loading tips; drawLoading shows entry messageIndex when it is above 0.
	 */
	public static String[] messages;

	/**
	 * Per area, the area map's markers: frame of sheet 22, x, y. Markers of a frame below 4 stand
	 * for the area's rooms in order.
	 */
	public static short[][][] mapMarkers;

	public static String[] helpTexts;

	public static int[][] recipes;

	public static short[][][] deltaTable;

	public static int[] itemColors = { 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 5, 6, 5, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 5, 5, 5 };

	public static String[][] talkLines;

	public static short[][][] talkScripts;

	/**
	 * Holds the 29 consecutive values 61 to 89. Every value in routeCodes below falls in this
	 * range.
	 */
	public static short[] keyCodes = { 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89 };

	public static int[] tileCodes = { 104, 104, 2, 104, 104, 5, 24, 104, 104, 25, 104, 104, 9 };

	public static short[][] houseTiles = null;

	public static short[][] exitTiles = null;

	public static short[][] actorParts = null;

	/**
	 * Null until assigned. PlayerActor.start reaches stateStarts, actorFrames and
	 * actorPartRanges, so all three must be set before it runs.
	 */
	public static short[][] actorPartRanges = null;

	public static short[][] actorFrames = null;

	public static short[][] stateStarts = null;

	public static short[][] modeLimits = null;

	public static short[][] ghostAnimTable = null;

	public static short[][] effectParts = null;

	public static short[][] effectPartRanges = null;

	public static short[][] effectFrames = null;

	/**
	 * GhostActor.launch reads effectModeStarts, effectFrames and effectPartRanges, so these must be
	 * filled before any effect starts.
	 */
	public static short[][] effectModeStarts = null;

	static {
		// Built here but never stored anywhere
		short[][] routeCodes = {
				{ 61, 62, 63, 64, 67, 70, 71, 76, 77, 78, 82, 84, 85, 86, 88 }, 
				{ 72, 77, 78 }, 
				{ 73, 77, 78 }, 
				{ 74, 77, 78 }, 
				{ 75, 77, 78 },
				{ 61, 62, 63, 64, 67, 70, 71, 76, 77, 78, 82, 84, 85, 86, 88, 81, 87, 79, 80, 66 }, 
				{ 68, 69, 83, 86, 89 }, 
				{ 62, 65, 66, 88 }
		};
	}

	/**
	 * Per actor row: sheet, first frame, frame width and height, walking speed; row 2 is Caishen,
	 * row 3 Jiang Ziya. The player's rows
	 * have eight frames (stand, walk, walk, strike, strike, hurt, cast, down), the others four
	 * (stand, walk, strike, hurt).
	 */
	private static final int[][] bodies = { { 0, 0, 32, 48, 4 }, { 0, 0, 32, 48, 6 }, { 14, 0, 32, 52, 2 }, { 5, 0, 32, 52, 2 },
			{ 2, 0, 32, 40, 2 }, { 4, 0, 32, 40, 2 }, { 13, 0, 32, 40, 3 }, { 12, 0, 32, 40, 2 }, { 9, 0, 32, 40, 2 },
			{ 9, 4, 32, 40, 3 }, { 9, 8, 32, 40, 2 }, { 10, 0, 32, 40, 3 }, { 10, 4, 32, 40, 3 }, { 11, 0, 32, 40, 3 },
			{ 11, 4, 32, 40, 2 }, { 3, 4, 48, 64, 3 }, { 3, 8, 48, 64, 3 }, { 3, 12, 48, 64, 2 }, { 3, 16, 48, 64, 2 },
			{ 3, 20, 48, 64, 3 }, { 9, 12, 32, 40, 2 }, { 9, 16, 32, 40, 3 } };

	/**
	 * The 18 states as (frame, ticks) pairs, for the player's rows and for the others: 0 stand,
	 * 1 walk, 2 strike, 3 hurt, 4 get up, 5 knocked down, 6 die, 7 stand, 8 rage, 9 cast, 10 to 14
	 * unused moves, 15 to 17 burning, frozen, paralysed.
	 */
	private static final byte[][][] stateFrames = {
			{ { 0, 10 }, { 1, 4, 2, 4 }, { 3, 2, 4, 3, 0, 2 }, { 5, 3, 5, 3 }, { 5, 2, 0, 2 }, { 7, 4, 7, 4 }, { 7, 6, 7, 6, 7, 6, 7, 6 },
					{ 0, 10 }, { 6, 4, 0, 4, 6, 4, 0, 4 }, { 6, 3, 6, 3 }, { 5, 3 }, { 0, 3 }, { 3, 3 }, { 3, 3 }, { 3, 3 },
					{ 5, 10, 5, 10, 5, 10, 5, 10 }, { 5, 10, 5, 10, 5, 10, 5, 10 }, { 5, 10, 5, 10, 5, 10, 5, 10 } },
			{ { 0, 10 }, { 1, 4, 0, 4 }, { 2, 3, 2, 3, 0, 2 }, { 3, 3, 3, 3 }, { 3, 2, 0, 2 }, { 3, 4, 3, 4 }, { 3, 4, 3, 4, 3, 4, 3, 4 },
					{ 0, 10 }, { 2, 4, 0, 4, 2, 4, 0, 4 }, { 2, 3, 2, 3 }, { 3, 3 }, { 0, 3 }, { 2, 3 }, { 2, 3 }, { 2, 3 },
					{ 3, 10, 3, 10, 3, 10, 3, 10 }, { 3, 10, 3, 10, 3, 10, 3, 10 }, { 3, 10, 3, 10, 3, 10, 3, 10 } } };

	/**
	 * Per effect row, per mode, the frames as (sheet, frame, width, height, ticks): row 0 the figure
	 * drawn in menus (title, story, status, victory, the nine bestiary entries, the four
	 * attributes), row 1 the hit spark, rows 2 to 5 the fire, ice, thunder and plain magic, row 6
	 * the dog spirit, row 7 the casting glow.
	 */
	private static final short[][][] effectModes = {
			{ { 17, 0, 40, 50, 20 }, { 17, 3, 40, 50, 20 }, { 17, 0, 40, 50, 20 }, { 17, 1, 40, 50, 20 }, { 17, 15, 40, 50, 20 },
					{ 17, 16, 20, 16, 20 }, { 17, 18, 40, 50, 20 }, { 17, 19, 40, 50, 20 }, { 17, 11, 40, 50, 20 },
					{ 17, 13, 40, 50, 20 }, { 17, 12, 40, 50, 20 }, { 17, 21, 10, 10, 20 }, { 17, 2, 40, 50, 20 },
					{ 16, 32, 24, 24, 20 }, { 16, 33, 24, 24, 20 }, { 16, 34, 24, 24, 20 }, { 16, 28, 24, 24, 20 } },
			{ { 1, 4, 16, 16, 2, 1, 4, 16, 16, 2 } }, { { 1, 0, 24, 14, 3 } }, { { 1, 1, 24, 14, 3 } }, { { 1, 2, 24, 14, 3 } },
			{ { 1, 3, 24, 14, 3 } }, { { 3, 3, 20, 16, 8 } }, { { 1, 5, 32, 32, 3, 1, 5, 32, 32, 3 } } };

	/**
	 * Fills the tables left null with the game's data. GameWorld calls it once, before any actor
	 * starts.
	 */
	public static void init() {
		if (stateStarts != null) {
			return;
		}
		stateStarts = new short[22][];
		actorFrames = new short[22][];
		actorPartRanges = new short[22][];
		actorParts = new short[22][];
		for (int row = 0; row < 22; row++) {
			int[] body = bodies[row];
			int frames = row < 2 ? 8 : 4;
			// Jiang Ziya carries his staff from sheet 6 as a second part.
			int parts = row == 3 ? 2 : 1;
			actorParts[row] = new short[frames * parts * 5];
			actorPartRanges[row] = new short[frames * 2];
			for (int f = 0; f < frames; f++) {
				short[] part = { (short) body[0], (short) (body[1] + f), (short) (-body[2] / 2), (short) -body[3], 0, 6, 0, 10, -30, 0 };
				System.arraycopy(part, 0, actorParts[row], f * parts * 5, parts * 5);
				actorPartRanges[row][f * 2] = (short) (f * parts * 5);
				actorPartRanges[row][f * 2 + 1] = (short) ((f + 1) * parts * 5);
			}
			byte[][] states = stateFrames[row < 2 ? 0 : 1];
			stateStarts[row] = new short[19];
			int total = 0;
			for (int s = 0; s < 18; s++) {
				stateStarts[row][s] = (short) total;
				total += states[s].length / 2;
			}
			stateStarts[row][18] = (short) total;
			actorFrames[row] = new short[total * 2];
			int n = 0;
			for (int s = 0; s < 18; s++) {
				for (int i = 0; i < states[s].length; i += 2) {
					actorFrames[row][n++] = (short) (states[s][i] * 2);
					actorFrames[row][n++] = states[s][i + 1];
				}
			}
			// Steps per tick: walking speed in state 1; the others push along the facing, so the
			// negative steps of hurt, knock-down and death carry the actor backwards.
			moveSteps[row] = new byte[][] { { 0 }, { (byte) body[4] }, { 2, 2, 1, 0 }, { -4, -3, -2, -1 }, { -1 }, { -4, -4, -3, -2, -1 },
					{ -2, -2, -1, -1 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 } };
		}
		effectModeStarts = new short[effectModes.length][];
		effectFrames = new short[effectModes.length][];
		effectPartRanges = new short[effectModes.length][];
		effectParts = new short[effectModes.length][];
		for (int row = 0; row < effectModes.length; row++) {
			short[][] modes = effectModes[row];
			int frames = 0;
			for (int m = 0; m < modes.length; m++) {
				frames += modes[m].length / 5;
			}
			effectModeStarts[row] = new short[modes.length + 1];
			effectFrames[row] = new short[frames * 2];
			effectPartRanges[row] = new short[frames * 2];
			effectParts[row] = new short[frames * 5];
			int f = 0;
			for (int m = 0; m < modes.length; m++) {
				effectModeStarts[row][m] = (short) f;
				for (int i = 0; i < modes[m].length; i += 5, f++) {
					short[] part = { modes[m][i], modes[m][i + 1], (short) (-modes[m][i + 2] / 2), (short) -modes[m][i + 3], 0 };
					System.arraycopy(part, 0, effectParts[row], f * 5, 5);
					effectPartRanges[row][f * 2] = (short) (f * 5);
					effectPartRanges[row][f * 2 + 1] = (short) (f * 5 + 5);
					effectFrames[row][f * 2] = (short) (f * 2);
					effectFrames[row][f * 2 + 1] = modes[m][i + 4];
				}
			}
			effectModeStarts[row][modes.length] = (short) f;
		}
		rooms();
		items();
		texts();
	}

	/**
	 * Per room: area, width, the spawn points (x, y, actor row) and the exits (x, y, direction
	 * 0 right 1 up 2 left 3 down, linked room or -1 for the world map). Rooms 0 and 1 are the
	 * town; each battle area has a first room, a middle one and the deepest one, where its god
	 * waits. The deepest room of area 2 leads on to area 5.
	 */
	private static final short[][][] roomPlan = {
			{ { 0, 360 }, { 120, 230, 3 }, { 20, 240, 2, -1, 340, 240, 0, 1 } },
			{ { 0, 360 }, { 220, 230, 2 }, { 20, 240, 2, 0 } },
			{ { 1, 480 }, { 300, 220, 6, 380, 260, 9, 200, 270, 13 }, { 20, 240, 2, -1, 460, 240, 0, 3 } },
			{ { 1, 480 }, { 250, 220, 9, 330, 260, 13, 400, 230, 6 }, { 20, 240, 2, 2, 460, 240, 0, 4 } },
			{ { 1, 480 }, { 320, 240, 16, 200, 210, 13 }, { 20, 240, 2, 3 } },
			{ { 2, 480 }, { 300, 220, 5, 380, 260, 10, 200, 270, 12 }, { 20, 240, 2, -1, 460, 240, 0, 6 } },
			{ { 2, 480 }, { 250, 220, 10, 330, 260, 12, 400, 230, 14 }, { 20, 240, 2, 5, 460, 240, 0, 7 } },
			{ { 2, 480 }, { 320, 240, 18, 200, 210, 5 }, { 20, 240, 2, 6, 460, 240, 0, 14 } },
			{ { 3, 480 }, { 300, 220, 4, 380, 260, 8, 200, 270, 11 }, { 20, 240, 2, -1, 460, 240, 0, 9 } },
			{ { 3, 480 }, { 250, 220, 8, 330, 260, 11, 400, 230, 4 }, { 20, 240, 2, 8, 460, 240, 0, 10 } },
			{ { 3, 480 }, { 320, 240, 15, 200, 210, 11 }, { 20, 240, 2, 9 } },
			{ { 4, 480 }, { 300, 220, 7, 380, 260, 20, 200, 270, 21 }, { 20, 240, 2, -1, 460, 240, 0, 12 } },
			{ { 4, 480 }, { 250, 220, 20, 330, 260, 21, 400, 230, 7 }, { 20, 240, 2, 11, 460, 240, 0, 13 } },
			{ { 4, 480 }, { 320, 240, 19, 200, 210, 21 }, { 20, 240, 2, 12 } },
			{ { 5, 480 }, { 300, 220, 14, 380, 260, 12, 200, 270, 14 }, { 20, 240, 2, 7, 460, 240, 0, 15 } },
			{ { 5, 480 }, { 320, 240, 17, 250, 210, 14, 380, 270, 3 }, { 20, 240, 2, 14 } } };

	/**
	 * Builds roomLayers, exits and exitLinks from roomPlan. Layers 0, 1, 2 and 4 are floor,
	 * wall, decoration and foreground tiles (x, y, image of the area's pack); layer 3 is not drawn:
	 * its first entry is width, top and bottom of the floor, area and the room's place in the area,
	 * then come the spawn points.
	 */
	private static void rooms() {
		roomLayers = new short[roomPlan.length][5][][];
		exits = new short[roomPlan.length][][];
		exitLinks = new short[roomPlan.length][];
		int place = 0;
		for (int room = 0; room < roomPlan.length; room++) {
			short[][] plan = roomPlan[room];
			int width = plan[0][1];
			int columns = (width + 119) / 120;
			roomLayers[room][0] = new short[columns][];
			roomLayers[room][1] = new short[columns][];
			roomLayers[room][2] = new short[][] { { 60, 130, 2 }, { (short) (width - 100), 130, 2 } };
			roomLayers[room][4] = new short[][] { { (short) (width / 2 - 12), 240, 3 } };
			for (int c = 0; c < columns; c++) {
				roomLayers[room][0][c] = new short[] { (short) (c * 120), 170, 0 };
				roomLayers[room][1][c] = new short[] { (short) (c * 120), 70, 1 };
			}
			if (room > 0 && plan[0][0] != roomPlan[room - 1][0][0]) {
				place = 0;
			}
			int spawns = plan[1].length / 3;
			roomLayers[room][3] = new short[spawns + 1][];
			roomLayers[room][3][0] = new short[] { (short) width, 190, 300, plan[0][0], (short) place++ };
			for (int s = 0; s < spawns; s++) {
				roomLayers[room][3][s + 1] = new short[] { plan[1][s * 3], plan[1][s * 3 + 1], plan[1][s * 3 + 2] };
			}
			int exitCount = plan[2].length / 4;
			exits[room] = new short[exitCount][];
			exitLinks[room] = new short[exitCount];
			for (int e = 0; e < exitCount; e++) {
				exits[room][e] = new short[] { plan[2][e * 4], plan[2][e * 4 + 1], plan[2][e * 4 + 2] };
				exitLinks[room][e] = plan[2][e * 4 + 3];
			}
		}
		mapMarkers = new short[6][][];
		for (int area = 0; area < 6; area++) {
			int count = area == 0 || area == 5 ? 2 : 3;
			mapMarkers[area] = new short[count * 2 - 1][];
			for (int i = 0; i < count; i++) {
				mapMarkers[area][i] = new short[] { (short) i, (short) (10 + i * 70), (short) (60 + (i & 1) * 40) };
			}
			// the paths between the rooms follow them in the table
			for (int i = 0; i + 1 < count; i++) {
				mapMarkers[area][count + i] = new short[] { (short) (4 + i), (short) (60 + i * 70), (short) (90 + (i & 1) * 20) };
			}
		}
	}

	/**
	 * Fills itemTable, magics, recipes and actorStats.
	 */
	private static void items() {
		// itemTable: 0 material (1) or treasure (0), 1 icon, 2 attack, 3 defence, 4 magic attack,
		// 5 upgrade cost per level, 6 attribute count, 7 to 9 the attributes (rows of magics),
		// 10 required level, 11 life, 12 MP per cast, 13 price of one piece when sold.
		itemTable = new short[][] { { 0, 0, 3, 1, 8, 100, 1, 0, 0, 0, 1, 10, 5, 250 }, { 0, 1, 3, 1, 8, 100, 1, 1, 0, 0, 1, 10, 5, 250 },
				{ 0, 2, 3, 1, 8, 100, 1, 2, 0, 0, 1, 10, 5, 250 }, { 0, 3, 8, 3, 18, 400, 1, 3, 0, 0, 6, 30, 8, 4000 },
				{ 0, 4, 8, 3, 18, 400, 1, 4, 0, 0, 6, 30, 8, 4000 }, { 0, 5, 8, 3, 18, 400, 1, 5, 0, 0, 6, 30, 8, 4000 },
				{ 0, 6, 14, 5, 28, 600, 1, 6, 0, 0, 10, 50, 10, 1000 }, { 0, 7, 14, 5, 28, 600, 1, 7, 0, 0, 10, 50, 10, 1000 },
				{ 0, 8, 14, 5, 28, 600, 1, 8, 0, 0, 10, 50, 10, 1000 }, { 0, 9, 22, 8, 40, 900, 1, 9, 0, 0, 15, 80, 12, 3000 },
				{ 0, 10, 22, 8, 40, 900, 1, 10, 0, 0, 15, 80, 12, 3000 }, { 0, 11, 22, 8, 40, 900, 1, 11, 0, 0, 15, 80, 12, 3000 },
				{ 0, 12, 30, 10, 52, 1200, 2, 12, 11, 0, 20, 110, 14, 6000 }, { 0, 13, 30, 10, 52, 1200, 2, 13, 9, 0, 20, 110, 14, 6000 },
				{ 0, 14, 30, 10, 52, 1200, 2, 14, 10, 0, 20, 110, 14, 6000 }, { 0, 15, 36, 14, 60, 1500, 3, 9, 10, 11, 25, 140, 16, 10000 },
				{ 0, 16, 50, 20, 80, 2000, 1, 16, 0, 0, 30, 200, 20, 20000 }, { 0, 17, 40, 12, 64, 1500, 1, 17, 0, 0, 25, 150, 16, 8000 },
				{ 1, 18, 0, 0, 0, 0, 1, 18, 0, 0, 0, 0, 0, 200 }, { 1, 19, 0, 0, 0, 0, 1, 19, 0, 0, 0, 0, 0, 200 },
				{ 1, 20, 0, 0, 0, 0, 1, 20, 0, 0, 0, 0, 0, 200 }, { 1, 21, 0, 0, 0, 0, 1, 21, 0, 0, 0, 0, 0, 200 },
				{ 1, 22, 0, 0, 0, 0, 1, 22, 0, 0, 0, 0, 0, 800 }, { 1, 23, 0, 0, 0, 0, 1, 23, 0, 0, 0, 0, 0, 800 },
				{ 1, 24, 0, 0, 0, 0, 1, 24, 0, 0, 0, 0, 0, 800 }, { 1, 25, 0, 0, 0, 0, 1, 25, 0, 0, 0, 0, 0, 800 },
				{ 0, 26, 14, 5, 30, 600, 1, 26, 0, 0, 12, 50, 10, 1500 }, { 0, 27, 14, 5, 30, 600, 1, 27, 0, 0, 12, 50, 10, 1500 },
				{ 0, 28, 14, 5, 30, 600, 1, 28, 0, 0, 12, 50, 10, 1500 }, { 0, 29, 28, 10, 48, 1200, 1, 29, 0, 0, 18, 100, 14, 5000 },
				{ 0, 30, 28, 10, 48, 1200, 1, 30, 0, 0, 18, 100, 14, 5000 }, { 0, 31, 28, 10, 48, 1200, 1, 31, 0, 0, 18, 100, 14, 5000 } };
		// magics, per item the magic it casts: effect row, attribute (0 fire, 1 ice, 2 thunder,
		// 3 none), power in percent of the magic attack, speed.
		byte[] attributes = { 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 2, 0, 1, 2, 0 };
		magics = new short[32][];
		for (int id = 0; id < 32; id++) {
			magics[id] = new short[] { (short) (2 + attributes[id]), attributes[id], (short) (100 + itemTable[id][10] * 4), 6 };
		}
		// recipes, in three tabs: treasure made, price, material count, materials.
		recipes = new int[][] { { 6, 2000, 2, 0, 18 }, { 7, 2000, 2, 1, 19 }, { 8, 2000, 2, 2, 20 }, { 9, 6000, 3, 3, 6, 22 },
				{ 10, 6000, 3, 4, 7, 24 }, { 11, 6000, 3, 5, 8, 23 }, { 12, 12000, 2, 9, 11 }, { 13, 12000, 2, 10, 9 },
				{ 14, 12000, 2, 11, 10 }, { 15, 20000, 3, 12, 13, 14 }, { 17, 15000, 3, 21, 25, 5 }, { 16, 30000, 3, 15, 17, 21 },
				{ 31, 9000, 2, 28, 22 } };
		// actorStats, per actor row: level, reach, element (-1 none), material dropped (-1 none),
		// gold dropped.
		actorStats = new byte[][] { { 1, 36, -1, -1, 0 }, { 1, 44, -1, -1, 0 }, { 1, 0, -1, -1, 0 }, { 22, 40, -1, -1, 90 },
				{ 1, 30, 0, -1, 5 }, { 7, 30, 1, -1, 10 }, { 4, 32, 2, -1, 8 }, { 10, 30, -1, -1, 12 }, { 2, 30, 0, -1, 6 },
				{ 5, 30, 2, -1, 9 }, { 8, 30, 1, -1, 10 }, { 3, 32, 0, 18, 6 }, { 9, 32, 1, 19, 10 }, { 6, 32, 2, 20, 9 },
				{ 11, 34, -1, 21, 12 }, { 5, 44, 0, 22, 60 }, { 8, 44, 2, 23, 70 }, { 14, 44, 1, 24, 80 }, { 12, 44, 1, 25, 80 },
				{ 18, 44, -1, -1, 100 }, { 11, 34, -1, -1, 12 }, { 13, 36, -1, -1, 14 } };
	}

	/**
	 * Fills the names and texts.
	 */
	private static void texts() {
		itemNames = new String[] { "火葫芦", "冰葫芦", "雷葫芦", "火结晶", "冰结晶", "雷结晶", "火灵珠", "冰灵珠", "雷灵珠", "乾坤圈", "混天绫", "雷公鞭", "风火轮",
				"照妖镜", "定海珠", "太极图", "封神榜", "打神鞭", "火精石", "冰精石", "雷精石", "木灵石", "哪吒之羽", "雷神之角", "蛙王之鳞", "土灵晶", "冰魔晶", "雷魔晶",
				"火魔晶", "冰魄刃", "雷霆锤", "烈焰枪" };
		itemTexts = new String[32];
		String[] elements = { "火", "冰", "雷", "无" };
		for (int id = 0; id < 32; id++) {
			if (itemTable[id][0] == 1) {
				itemTexts[id] = "合成法宝用的素材，" + itemNames[id] + "可以在财神处卖出" + itemTable[id][13] + "金。";
			} else {
				itemTexts[id] = "装备后可用9键施放" + elements[magics[id][1]] + "属性法术，每次消耗法力" + itemTable[id][12] + "点。";
			}
		}
		actorNames = new String[] { "杨戬", "哮天犬", "财神", "姜子牙", "火鼠精", "冰蛙怪", "雷鸟精", "石头怪", "火妖", "雷妖", "冰妖", "火狐", "冰狐", "雷狐", "树妖",
				"哪吒", "雷震子", "青蛙首领", "土行孙", "妲己", "天兵", "天将" };
		// 0 to 23 are the titles of the popups, the rest short notices.
		helpTexts = new String[] { "等级提升", "啸天犬元神", "任务提示", "爱心小贴士", "任务提示", "神仙挑战", "神仙挑战", "法宝的属性", "小地图", "法力无限", "法宝合成",
				"属性切换", "凝神", "强化凝神", "神仙挑战", "获得宝物", "获得宝物", "获得宝物", "神仙挑战", "法宝升级", "属性相克", "法宝买卖", "啸天犬", "法宝替换",
				"金钱不足", "等级不足", "背包已满", "已装备的法宝不能卖出", "法力不足", "游戏已保存", "该地点尚未开启", "素材不足", "消灭杂兵后才能离开", "坚持到时间结束才能离开",
				"已经满级了", "素材放入了背包", "该功能尚未开启", "素材类不可升级", "购买成功", "没有装备法宝", "升级成功", "卖出成功", "任务失败，时间已到", "获得了神仙的宝物", "已装备的法宝不能替换" };
		messages = new String[] { "", "生命小于一半时杨戬会发飙，攻击更强，跑得更快。", "用法宝的属性攻击敌人的弱点，敌人会陷入异常状态。", "敌人陷入异常状态时，用5键普通攻击能造成很高的伤害。",
				"按0键可以查看地图，了解任务地点和啸天犬的位置。", "收集啸天犬元神可以学会凝神心法，站着不动就能回复法力。", "财神那里可以买法宝、合成法宝和升级法宝。",
				"没有接任务时，可以去挑战镇守各地的神仙，赢取珍贵的宝物。", "按7键可以切换多属性法宝的属性。" };
		talkLines = new String[][] { { "欢迎光临#1财神#0小店！", "买法宝、合成、升级，", "童叟无欺，明码标价。" }, { "眼下没有别的差事了，", "去各处走走，挑战一下神仙吧。" },
				{ "主人，你在战斗中晕倒了，", "我把你背回了#1疯神院#0。", "任务还在，养好伤再去吧！" } };
		// talkScripts: per script, the entries as speaker, action, portrait side, talkLines line set.
		talkScripts = new short[][][] { { { 2, 0, 1, 0 } }, { { 3, 0, 1, 1 } }, { { 1, 0, 0, 2 } } };
	}
}
