/*
 * Plays the town through the Emulator: talking to Jiang Ziya to take, be reminded of and hand in a
 * task, Caishen opening his shop, the refill offer on coming back hurt, the popups that hand-ins
 * queue, and the system menu. Most checks read world.mode and world.stats after a key press or a
 * walk held for some frames.
 */
package game;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * The town, talk, tasks, popups, the reward panel and the system menu.
 */
public class TownTest {
	@Test
	public void jiangZiyaGivesRemindsAndTakesBackATask() {
		Emulator e = new Emulator().newGameToTown();
		e.hold(Emulator.LEFT, 2);
		assertEquals(0, e.world.player.talkTarget);
		e.key('5');
		assertTrue(e.world.talking);
		// counters[5] is 1 for this first talk; it reads 0 for the reminder and 3 for the hand-in
		// later.
		assertEquals(1, e.world.counters[5]);
		assertEquals(0, e.world.talkLine);
		e.key('5');
		assertEquals(1, e.world.talkLine);
		while (e.world.talking) {
			e.key('5');
		}
		assertTrue(e.world.taskTaken);
		assertEquals(9, e.world.task.objective[0]);
		// not done yet: the fixed reminder, closed by one press
		e.key('5');
		assertEquals(0, e.world.counters[5]);
		e.key('5');
		assertFalse(e.world.talking);
		// the tutorial is done by equipping the treasure given
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.RIGHT);
		e.key('5');
		e.key('5');
		e.key('5');
		e.key(Emulator.SOFT_LEFT);
		e.key(Emulator.SOFT_LEFT);
		e.key(Emulator.SOFT_LEFT);
		assertTrue(e.world.taskDone);
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(14, e.world.mode);
		int gold = e.world.stats[7];
		e.key('5');
		assertEquals(3, e.world.counters[5]);
		while (e.world.talking) {
			e.key('5');
		}
		assertEquals(27, e.world.mode);
		// The hand-in adds 200 gold, 30 to counters[13] and to stats[1], and one to progress in
		// stats[3], then clears taskTaken for the next task.
		assertEquals(gold + 200, e.world.stats[7]);
		assertEquals(30, e.world.counters[13]);
		assertEquals(30, e.world.stats[1]);
		assertEquals(1, e.world.stats[3]);
		assertFalse(e.world.taskTaken);
		assertTrue(e.world.logBuffer.toString().startsWith("【完成】装备法宝"));
		// the panel shows its lines one by one, then returns to the town
		for (int type = 2; type <= 3; type++) {
			e.key(Emulator.SOFT_LEFT);
			assertEquals(type, e.number("page"));
		}
		e.key(Emulator.SOFT_LEFT);
		assertEquals(14, e.world.mode);
		// the next task follows
		e.talk();
		assertEquals(1, e.world.task.taskId);
	}

	@Test
	public void caishenTalksThenOpensTheShop() {
		Emulator e = new Emulator().newGameToTown();
		e.hold(Emulator.RIGHT, 60);
		e.until(14, 40);
		e.walkToTarget(Emulator.RIGHT);
		assertEquals(1, e.world.player.talkTarget);
		e.talk();
		assertEquals(22, e.world.mode);
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(14, e.world.mode);
	}

	@Test
	public void comingBackHurtOffersARefillForGold() {
		Emulator e = new Emulator().newGameToTown();
		e.world.player.life = 10;
		e.world.stats[7] = 499;
		// out through the gate to the world map and back into the town
		e.hold(Emulator.LEFT, 40);
		assertEquals(29, e.world.mode);
		e.key(Emulator.SOFT_LEFT);
		assertTrue(e.until(14, 40));
		assertTrue(e.world.refillOffer);
		e.key(Emulator.SOFT_LEFT);
		assertTrue(e.world.refillOffer);
		// With 499 gold the refill is refused and offered again; at 600 it fills life and leaves
		// 100, so it costs 500.
		assertEquals(10, e.world.player.life);
		assertEquals(499, e.world.stats[7]);
		e.world.stats[7] = 600;
		e.key(Emulator.SOFT_LEFT);
		assertFalse(e.world.refillOffer);
		assertEquals(e.world.player.maxLife, e.world.player.life);
		assertEquals(100, e.world.stats[7]);
	}

	@Test
	public void handingInOpensShopAtEightAndUpgradingAtFifteen() {
		Emulator e = new Emulator().newGameToTown();
		int[] progress = { 7, 14 };
		for (int p = 0; p < progress.length; p++) {
			e.closePopups();
			e.world.stats[3] = progress[p];
			e.hold(Emulator.LEFT, 2);
			e.talk();
			e.world.taskDone = true;
			e.talk();
			while (e.world.mode == 27) {
				e.key(Emulator.SOFT_LEFT);
			}
			// Handing in at progress 7 and 14 reaches 8 and 15, the shop and upgrading levels the
			// test's name gives.
			assertEquals(progress[p] + 1, e.world.stats[3]);
		}
		Vector waiting = (Vector) e.field("popups");
		assertTrue(waiting.contains(Integer.valueOf(19)));
		// These hand-ins queue popup 19, mark bit 21 or bit 10 as seen, and set stats[12] to 4.
		assertTrue((e.number("popupSeen") & (1 << 21 | 1 << 10)) != 0);
		assertEquals(4, e.world.stats[12]);
		// the popup grows, shows, and 0 closes it
		e.frame();
		int shown = e.number("popup");
		assertTrue(shown >= 0);
		assertEquals(2, e.number("popupPhase"));
		e.key('0');
		// While the popup grows, in phase 2, '0' leaves it shown; once popupOpened reaches
		// popupRows, in phase 3, '0' moves on to the next popup.
		assertEquals(shown, e.number("popup"));
		e.frames(25);
		assertEquals(e.world.popupRows, e.world.popupOpened);
		assertEquals(3, e.number("popupPhase"));
		e.key('0');
		assertTrue(shown != e.number("popup"));
		e.closePopups();
		assertEquals(14, e.world.mode);
	}

	@Test
	public void systemMenuResumesSetsSoundAndLeaves() {
		Emulator e = new Emulator().newGameToTown();
		e.key(Emulator.SOFT_LEFT);
		assertEquals(17, e.world.mode);
		e.key(Emulator.RIGHT);
		e.key('5');
		assertEquals(14, e.world.mode);
		e.key(Emulator.SOFT_LEFT);
		e.key(Emulator.RIGHT);
		e.key(Emulator.RIGHT);
		e.key('5');
		assertEquals(7, e.world.mode);
		e.key('8');
		assertEquals(2, e.world.sound.volume);
		// '8' lowers the volume to 2, and SOFT_RIGHT returns to the system menu it came from, not
		// to the town.
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(17, e.world.mode);
		e.key(Emulator.RIGHT);
		e.key('5');
		assertEquals(4, e.world.mode);
	}
}
