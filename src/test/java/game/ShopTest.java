/*
 * Checks Caishen's shop through key presses after shop has put a new game at a chosen progress
 * with 50000 gold and opened the shop. put writes item slots directly, so synthesis and upgrading
 * have materials and levels to work on. Gold, progress and other counters are read from
 * world.stats before and after each action.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameData;

/**
 * Caishen's shop: locks, buying, synthesis with the fusion choice, upgrading.
 */
public class ShopTest {
	private static void put(Emulator e, int slot, int item, int level) {
		// Element 0 starts at 1; synthesis sets a used slot's element 0 to 0, and the upgrade test
		// sets it to 2 before upgrading.
		e.world.slots[slot] = new short[] { 1, (short) item, (short) GameData.itemTable[item][0], 1, (short) level };
	}

	/** A new game with the progress given, talking to Caishen into his shop. */
	private static Emulator shop(int progress) {
		Emulator e = new Emulator().newGameToTown();
		e.world.stats[3] = progress;
		e.world.stats[7] = 50000;
		e.toCaishen();
		assertEquals(22, e.world.mode);
		return e;
	}

	@Test
	public void cardsOpenByProgress() {
		Emulator e = shop(7);
		// At progress 7 none of the three cards opens, and three RIGHT presses bring the cursor
		// back to the first card.
		for (int card = 0; card < 3; card++) {
			e.key('5');
			assertEquals(22, e.world.mode);
			e.key(Emulator.RIGHT);
		}
		e.world.stats[3] = 8;
		e.key('5');
		assertEquals(24, e.world.mode);
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.RIGHT);
		e.key('5');
		assertEquals(22, e.world.mode);
		// The second card needs stats[14] set as well as progress 8.
		e.world.stats[14] = 1;
		e.key('5');
		assertEquals(26, e.world.mode);
	}

	@Test
	public void buyingNeedsTheGold() {
		Emulator e = shop(8);
		e.key(Emulator.LEFT);
		e.key('5');
		assertEquals(23, e.world.mode);
		e.key(Emulator.DOWN);
		e.key(Emulator.SOFT_LEFT);
		// The second item costs 500, so 50000 becomes 49500; with 499 left the purchase is refused
		// and offer 11 opens instead.
		assertEquals(50000 - 500, e.world.stats[7]);
		assertEquals(1, e.world.slots[0][1]);
		e.world.stats[7] = 499;
		e.key(Emulator.SOFT_LEFT);
		assertEquals(499, e.world.stats[7]);
		assertEquals(0, e.world.slots[1][0]);
		assertEquals(32, e.world.mode);
		assertEquals(11, e.world.chosenIndex);
	}

	@Test
	public void synthesisAsksWhichOfTheSameMaterialsToUse() {
		Emulator e = shop(8);
		e.world.stats[0] = 10;
		put(e, 0, 0, 1);
		put(e, 1, 18, 1);
		put(e, 2, 0, 3);
		put(e, 12, 0, 2);
		assertEquals(0, e.world.checkRequirements(0));
		assertEquals(1, e.world.checkRequirements(1));
		e.key('5');
		e.key('5');
		assertEquals(1, e.number("page"));
		assertArrayEquals(new int[] { 1, 1, 0 }, e.world.materialsHeld);
		e.key(Emulator.SOFT_LEFT);
		assertEquals(25, e.world.mode);
		assertEquals(0, e.number("choiceSlot"));
		e.key(Emulator.RIGHT);
		// RIGHT skips slot 1, whose item 18 isn't this material, and from slot 2 wraps to 0,
		// because slot 12 lies past the ten slots drawn.
		assertEquals(2, e.number("choiceSlot"));
		// the cursor stays on the ten slots drawn
		e.key(Emulator.RIGHT);
		assertEquals(0, e.number("choiceSlot"));
		e.key(Emulator.LEFT);
		e.key('5');
		assertEquals(24, e.world.mode);
		assertEquals(2, e.number("page"));
		// Choosing slot 2 keeps slot 0 at level 1, frees slot 2 and takes 2000 gold.
		assertEquals(50000 - 2000, e.world.stats[7]);
		assertEquals(1, e.world.stats[20]);
		assertEquals(1, e.world.slots[0][4]);
		assertEquals(0, e.world.slots[2][0]);
		// the material's slot, freed, takes the treasure made
		int made = e.world.findSlot(6);
		assertEquals(1, made);
		e.key('5');
		assertEquals(6, e.world.stats[4]);
		assertEquals(2, e.world.slots[made][0]);
		e.world.stats[7] = 100;
		put(e, 3, 18, 1);
		assertEquals(2, e.world.checkRequirements(0));
	}

	@Test
	public void upgradingCostsByLevelUpToFive() {
		Emulator e = shop(15);
		put(e, 0, 0, 1);
		put(e, 1, 18, 1);
		e.world.slots[0][0] = 2;
		e.key(Emulator.RIGHT);
		e.key('5');
		assertEquals(26, e.world.mode);
		e.key(Emulator.RIGHT);
		e.key('5');
		assertEquals(0, e.number("page"));
		e.key(Emulator.LEFT);
		e.key('5');
		assertEquals(1, e.number("page"));
		int attack = e.world.player.attackPower;
		for (int level = 1; level < 5; level++) {
			int gold = e.world.stats[7];
			assertEquals(GameData.itemTable[0][5] * level, e.world.treasureStats[4][0]);
			e.key(Emulator.SOFT_LEFT);
			// Each upgrade costs the item's base cost times its current level, so levels 1 to 4
			// cost 1, 2, 3 and 4 times the base, ten times it in all, and at level 5 a press costs
			// nothing.
			assertEquals(gold - GameData.itemTable[0][5] * level, e.world.stats[7]);
			assertEquals(level + 1, e.world.slots[0][4]);
		}
		assertTrue(e.world.player.attackPower > attack);
		int gold = e.world.stats[7];
		e.key(Emulator.SOFT_LEFT);
		assertEquals(gold, e.world.stats[7]);
		e.key(Emulator.SOFT_RIGHT);
		e.key('5');
		assertEquals(0, e.number("page"));
	}
}
