package unnamed;

public final class GameData {
	public static byte[][][] tileSets = new byte[22][][];

	public static short[][][] shortMaps = new short[26][][];

	public static short[][][][] pathTables;

	public static short[][] pathLinks;

	public static short[][][] cellData;

	public static short[][] blockData = null;

	public static byte[][] spriteSheet;

	public static short[][][] patternData;

	public static short[][] patternIndex;

	/**
	 * MapLoader.wrapText adds this once per visible character as that character's width.
	 */
	public static int scoreBase;

	public static int levelCount;

	/**
	 * Has 22 rows, as does tileSets.
	 */
	public static int[][] levelLinks = { { 0, 1, 3 }, { 0 }, { 14 }, { 5, 6 }, { 2 }, { 4 }, { 13 }, { 12 }, { 9 }, { 9 }, { 9 }, { 10 }, { 10 }, { 11 }, { 11 }, { 3 }, { 3 }, { 3 }, { 3 }, { 3 }, { 9 }, { 9 } };

	public static int[] ghostStartTiles = { 99, 98, 0, 2, 3, 97, 96, 95, 94 };

	public static int[] extraTiles = { 99, 18, 96 };

	public static String[] levelNames;

	public static short[][] frameTable;

	public static short[][] tileCosts;

	public static String[] labels;

	public static String[] textTable = { "\u75af\u795e\u9662", "\u6d77\u5e95\u635e", "\u7d2b\u83dc\u6797", "\u75af\u795e\u53f0", "\u5973\u7687\u6bbf", "\u7d2b\u83dc\u6797" };

	public static String[] hintNames;

	public static String[] helpTexts;

	public static int[][] stateMap;

	public static short[][][] deltaTable;

	public static int[] modeTable = { 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 5, 6, 5, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 5, 5, 5 };

	public static String[][] nameTable;

	public static short[][][] frameMap;

	/**
	 * Holds the 29 consecutive values 61 to 89. Every value in routeCodes below falls in this
	 * range.
	 */
	public static short[] keyCodes = { 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89 };

	public static int[] tileCodes = { 104, 104, 2, 104, 104, 5, 24, 104, 104, 25, 104, 104, 9 };

	public static short[][] houseTiles = null;

	public static short[][] exitTiles = null;

	public static short[][] scatterTargets = null;

	/**
	 * Null until assigned. PlayerActor.start reaches stateStarts, stateDurations and
	 * tilePositions, so all three must be set before it runs.
	 */
	public static short[][] tilePositions = null;

	public static short[][] stateDurations = null;

	public static short[][] stateStarts = null;

	public static short[][] modeLimits = null;

	public static short[][] ghostAnimTable = null;

	public static short[][] ghostRoutes = null;

	public static short[][] ghostPositions = null;

	public static short[][] ghostDurations = null;

	/**
	 * GhostActor.launch reads ghostStarts, ghostDurations and ghostPositions, so these must be
	 * filled before any ghost starts.
	 */
	public static short[][] ghostStarts = null;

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
}
