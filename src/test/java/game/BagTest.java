/*
 * Each test starts a new game in town, writes items straight into GameWorld.slots, drives the menu
 * with keys, and checks the mode, cursors, slots, stats and gold. A slot holds five shorts: a
 * state (1 held and 2 equipped as the tests use them, 3 locked, 0 after a sale), the item, the
 * item's itemTable column 0, a count and a level. bagAt is the shared way into the bag page with
 * the cursor on a chosen slot.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameData;

/**
 * The in-game menu, the bag, equipping, selling and the full bag.
 */
public class BagTest {
	private static void put(Emulator e, int slot, int item, int count, int level) {
		e.world.slots[slot] = new short[] { 1, (short) item, (short) GameData.itemTable[item][0], (short) count, (short) level };
	}

	/** Opens the bag page of the menu with the cursor on a slot. */
	private static void bagAt(Emulator e, int slot) {
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.RIGHT);
		e.key('5');
		// The cursor loop has no limit, so a slot the cursor cannot reach hangs the test.
		while (e.world.bagCursor != slot) {
			e.key(Emulator.RIGHT);
		}
	}

	@Test
	public void menuTabsBagAndReturn() {
		Emulator e = new Emulator().newGameToTown();
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(16, e.world.mode);
		e.key(Emulator.LEFT);
		assertEquals(2, e.number("tab"));
		e.key(Emulator.RIGHT);
		e.key(Emulator.RIGHT);
		e.key('5');
		assertEquals(1, e.number("page"));
		e.key(Emulator.DOWN);
		// DOWN moves from slot 0 to slot 5, so a row has five slots, and LEFT then steps back one.
		assertEquals(5, e.world.bagCursor);
		e.key(Emulator.LEFT);
		assertEquals(4, e.world.bagCursor);
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(0, e.number("page"));
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(14, e.world.mode);
	}

	@Test
	public void equippingGoesThroughDetailsAttributeAndComparison() {
		Emulator e = new Emulator().newGameToTown();
		e.world.stats[0] = 20;
		put(e, 0, 0, 1, 1);
		put(e, 1, 12, 1, 1);
		bagAt(e, 0);
		e.key('5');
		e.key('5');
		// Two presses of '5' open the item's details, mode 18, where treasureStats shows the
		// item's column 2.
		assertEquals(18, e.world.mode);
		assertEquals(GameData.itemTable[0][2], e.world.treasureStats[0][0]);
		e.key(Emulator.SOFT_LEFT);
		e.key(Emulator.SOFT_LEFT);
		assertEquals(20, e.world.mode);
		// At level 20 the base attack is 12 + 4 × 19 = 88, and the equipped treasure's column 2 is
		// added to it.
		int attack = 12 + 4 * 19;
		e.key(Emulator.SOFT_LEFT);
		assertEquals(0, e.world.stats[4]);
		assertEquals(2, e.world.slots[0][0]);
		assertEquals(attack + GameData.itemTable[0][2], e.world.player.attackPower);
		// the two-attribute treasure: the arrows pick the attribute, the comparison shows the change
		e.key(Emulator.RIGHT);
		e.key('5');
		e.key('5');
		e.key(Emulator.SOFT_LEFT);
		assertEquals(19, e.world.mode);
		e.key(Emulator.RIGHT);
		assertEquals(1, e.number("attrChoice"));
		// The shown state becomes 13 plus column 1 of the magics row that item 12's column 8
		// names.
		assertEquals(13 + GameData.magics[GameData.itemTable[12][8]][1], e.world.figureActor.state);
		e.key(Emulator.SOFT_LEFT);
		int[][] bonus = (int[][]) e.field("equipBonus");
		// equipBonus[0][1] holds item 0's column 2 minus item 12's.
		assertEquals(GameData.itemTable[0][2] - GameData.itemTable[12][2], bonus[0][1]);
		e.key(Emulator.SOFT_LEFT);
		assertEquals(12, e.world.stats[4]);
		// The swap frees slot 0 back to state 1 and marks slot 1 with state 2, and
		// treasureAttribute keeps the attribute picked with RIGHT.
		assertEquals(1, e.world.slots[0][0]);
		assertEquals(2, e.world.slots[1][0]);
		assertEquals(1, e.world.treasureAttribute);
		assertEquals(attack + GameData.itemTable[12][2], e.world.player.attackPower);
		java.util.Vector waiting = (java.util.Vector) e.field("popups");
		assertTrue(waiting.contains(Integer.valueOf(23)) && waiting.contains(Integer.valueOf(11)));
	}

	@Test
	public void equippingNeedsTheRequiredLevel() {
		Emulator e = new Emulator().newGameToTown();
		put(e, 0, 12, 1, 1);
		bagAt(e, 0);
		e.key('5');
		e.key('5');
		e.key(Emulator.SOFT_LEFT);
		e.key(Emulator.SOFT_LEFT);
		e.key(Emulator.SOFT_LEFT);
		assertEquals(20, e.world.mode);
		// At the new game's level the same keys end in mode 20 with nothing equipped, so stats[4]
		// stays −1.
		assertEquals(-1, e.world.stats[4]);
		assertEquals(1, e.world.slots[0][0]);
	}

	@Test
	public void sellingOpensAtEightAndCountsPieces() {
		Emulator e = new Emulator().newGameToTown();
		put(e, 0, 18, 5, 1);
		put(e, 1, 0, 1, 1);
		e.world.slots[1][0] = 2;
		int gold = e.world.stats[7];
		bagAt(e, 0);
		e.key('5');
		e.key(Emulator.DOWN);
		e.key(Emulator.DOWN);
		e.key('5');
		// With a low stats[3] the sale stops at row 1; once it is 8, the sale goes on to row 3.
		assertEquals(1, e.number("row"));
		e.world.stats[3] = 8;
		e.key('5');
		assertEquals(3, e.number("row"));
		e.key(Emulator.RIGHT);
		e.key(Emulator.RIGHT);
		e.key(Emulator.RIGHT);
		// The count starts at 1, three RIGHT presses make it 4 and LEFT takes it back to 3, so
		// three pieces are sold at column 13 each and two remain.
		assertEquals(4, e.world.sellCount);
		e.key(Emulator.LEFT);
		e.key(Emulator.SOFT_LEFT);
		assertEquals(gold + 3 * GameData.itemTable[18][13], e.world.stats[7]);
		assertEquals(2, e.world.slots[0][3]);
		// the equipped treasure is kept
		e.key(Emulator.RIGHT);
		e.key('5');
		e.key(Emulator.UP);
		e.key('5');
		assertEquals(1, e.number("row"));
		// The equipped slot also stops at row 1 and stays equipped.
		assertEquals(2, e.world.slots[1][0]);
		// an unequipped one is sold after the question
		e.world.slots[1][0] = 1;
		e.key('5');
		assertEquals(2, e.number("row"));
		e.key(Emulator.SOFT_LEFT);
		// An unequipped slot asks at row 2, and SOFT_LEFT sells it, which empties the slot to
		// state 0.
		assertEquals(0, e.world.slots[1][0]);
	}

	@Test
	public void aLockedSlotOffersMoreBagSpace() {
		Emulator e = new Emulator().newGameToTown();
		// Slot 15 starts locked, so with slots 0 to 14 filled the bag is full; opening slot 15
		// gives mode 32 with choice 2.
		assertEquals(3, e.world.slots[15][0]);
		bagAt(e, 15);
		e.key('5');
		assertEquals(32, e.world.mode);
		assertEquals(2, e.world.chosenIndex);
	}

	@Test
	public void aNewItemInAFullBagReplacesOneOrIsGivenUp() {
		Emulator e = new Emulator().newGameToTown();
		for (int slot = 0; slot < 15; slot++) {
			put(e, slot, slot % 3, 1, 1);
		}
		e.world.stats[3] = 8;
		e.world.stats[7] = 20000;
		// With task 8 and 20000 gold, buying at Caishen's shop into the full bag gives mode 21 in
		// choiceMode 0.
		e.toCaishen();
		e.key(Emulator.LEFT);
		e.key('5');
		e.key(Emulator.DOWN);
		e.key(Emulator.DOWN);
		e.key(Emulator.DOWN);
		e.key(Emulator.SOFT_LEFT);
		assertEquals(21, e.world.mode);
		assertEquals(0, e.number("choiceMode"));
		e.key(Emulator.SOFT_LEFT);
		e.key(Emulator.RIGHT);
		e.key('5');
		assertEquals(2, e.number("choiceMode"));
		assertEquals(1, e.world.replacedItem);
		// Choosing slot 1 replaces its item with item 3, and replacedItem reads 1.
		assertEquals(3, e.world.slots[1][1]);
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(23, e.world.mode);
		// given up: the bag stays as it is
		e.key(Emulator.SOFT_LEFT);
		assertEquals(21, e.world.mode);
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(23, e.world.mode);
		// Only one held slot has item 3, and the gold shows that a single price of 8000 was paid.
		int crystals = 0;
		for (int slot = 0; slot < 20; slot++) {
			crystals += e.world.slots[slot][1] == 3 && e.world.slots[slot][0] == 1 ? 1 : 0;
		}
		assertEquals(1, crystals);
		// only the item kept is paid for
		assertEquals(20000 - 8000, e.world.stats[7]);
	}
}
