/*
 * Each test builds a fresh Emulator with inArea, which starts a new game, takes a task when one is
 * given and walks over the world map into the area's first room. The test then runs frames and
 * keys, and it writes GameWorld fields directly to force the case it checks. The private helpers
 * build on each other: kill makes one enemy die to one strike and keeps the player alive, killAll
 * and nextRoom call it, and sweep alternates between them until the objective is met. Every helper
 * loop has a limit, so a stuck game fails an assertion instead of hanging.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameData;
import unnamed.PlayerActor;

/**
 * Battle areas: rooms and exits, fighting, elements, growth, dog spirits, objectives, defeat and
 * the ending.
 */
public class AreaTest {
	/** Stands the player beside the enemy, facing it, and strikes until it falls. */
	private static void kill(Emulator e, int index) {
		PlayerActor foe = e.world.enemies[index];
		// With life 1, any strike that lands ends the enemy; the loop still retries up to 20
		// times, in case a strike misses.
		foe.life = 1;
		// Huge defence keeps the player alive through the enemy's hits during up to 20 × 20 frames
		// of attempts.
		e.world.player.defensePower = 100000;
		for (int i = 0; i < 20 && foe.alive; i++) {
			e.closePopups();
			// The player is placed again on each turn because the enemy's position is read fresh
			// each time; 24 pixels to its left with facing 0 puts it in front, while facing 1
			// turns the player away, where nothing is hit.
			e.world.player.x = foe.x - 24;
			e.world.player.y = foe.y;
			e.world.player.facing = 0;
			e.key('5');
			// Twenty frames let the swing finish, so the next '5' starts a new strike.
			e.frames(20);
		}
		assertFalse(foe.alive);
	}

	private static void killAll(Emulator e) {
		for (int i = 0; i < e.world.enemies.length; i++) {
			if (e.world.enemies[i].alive) {
				kill(e, i);
			}
		}
	}

	/** Walks through the exit on the right or on the left into the next room. */
	private static void nextRoom(Emulator e, boolean right) {
		int room = e.number("room");
		// The room number, read from the world's private field, shows whether the walk worked; up
		// to three attempts are made.
		for (int i = 0; i < 3 && e.number("room") == room; i++) {
			e.closePopups();
			// Positions 440 and 40 are close to the right and left edges of the room, which is 480
			// wide as the wall test uses it.
			e.world.player.x = right ? 440 : 40;
			e.hold(right ? Emulator.RIGHT : Emulator.LEFT, 30);
			// Waiting for mode 15 lets the room change settle before the room number is read
			// again.
			e.until(15, 40);
		}
		e.closePopups();
	}

	/** Clears the first two rooms of the area by turns until the objective is met. */
	private static void sweep(Emulator e) {
		for (int i = 0; i < 30 && !e.world.taskDone; i++) {
			killAll(e);
			// Even turns go right and odd turns go left, so the player moves back and forth
			// between the first two rooms and fights whatever each visit holds; the limit is 30
			// turns.
			nextRoom(e, i % 2 == 0);
		}
		assertTrue(e.world.taskDone);
	}

	/** Stops the enemies, so that a test decides who strikes. */
	private static void freeze(Emulator e) {
		for (int i = 0; i < e.world.enemies.length; i++) {
			// A timer of 100000 frames keeps every enemy from striking within any test's run, and
			// x 400 moves the enemies to the right, away from the player.
			e.world.enemies[i].attackTimer = 100000;
			e.world.enemies[i].x = 400;
		}
	}

	@Test
	public void roomsLinkByTheirExitsAndTheCameraFollows() {
		// Area 3 without a task starts in room 8 with its exit already open.
		Emulator e = new Emulator().inArea(3, -1);
		assertEquals(8, e.number("room"));
		assertTrue(e.world.exitOpen);
		assertTrue(e.world.enemies[0].alive);
		freeze(e);
		e.hold(Emulator.RIGHT, 20);
		assertTrue(e.world.sceneX < 0);
		// While the camera follows the player to the right, its offset stays between 0 and 240 −
		// 480 = −240.
		assertTrue(e.world.sceneX >= 240 - 480);
		e.hold(Emulator.RIGHT, 120);
		assertTrue(e.until(15, 40));
		assertEquals(9, e.number("room"));
		// Entering room 9 from the left puts the player near its left edge.
		assertTrue(e.world.player.x < 100);
		// back, and out of the first room to the world map
		e.hold(Emulator.LEFT, 40);
		assertTrue(e.until(15, 40));
		assertEquals(8, e.number("room"));
		freeze(e);
		e.world.player.x = 40;
		e.hold(Emulator.LEFT, 20);
		// Leaving the first room to the left gives mode 29 instead of another room.
		assertEquals(29, e.world.mode);
	}

	@Test
	public void hitsAtTheWallsKeepThePlayerAndTheEnemiesInTheRoom() {
		Emulator e = new Emulator().inArea(3, -1);
		freeze(e);
		PlayerActor foe = e.world.enemies[0];
		e.world.player.defensePower = 100000;
		e.world.player.x = 20;
		// Four enemy hits from the right against the player at x 20, next to the left wall, must
		// not push the player past x 16.
		for (int i = 0; i < 4; i++) {
			foe.x = e.world.player.x + 24;
			foe.y = e.world.player.y;
			foe.attackTimer = 0;
			e.frames(30);
		}
		assertTrue(e.world.player.x >= 16);
		foe.attackTimer = 100000;
		e.frames(30);
		int x = e.world.player.x;
		// Walking right still moves the player afterwards, so the player is not stuck against the
		// wall.
		e.hold(Emulator.RIGHT, 10);
		assertTrue(e.world.player.x > x);
		// Huge life keeps the enemy alive through the three strikes at x 460, and it must end at
		// or left of 480 − 16 = 464.
		foe.life = foe.maxLife = 100000;
		foe.x = 460;
		for (int i = 0; i < 3; i++) {
			foe.attackTimer = 100000;
			e.world.player.x = foe.x - 24;
			e.world.player.y = foe.y;
			e.world.player.facing = 0;
			e.key('5');
			e.frames(20);
		}
		assertTrue(foe.x <= 480 - 16);
	}

	@Test
	public void strikesHurtByAttackAgainstDefenceAndKillsGiveExp() {
		Emulator e = new Emulator().inArea(3, -1);
		freeze(e);
		PlayerActor foe = e.world.enemies[0];
		foe.x = e.world.player.x + 30;
		foe.y = e.world.player.y;
		e.world.player.facing = 0;
		int life = foe.life;
		e.key('5');
		e.frames(4);
		int hit = life - foe.life;
		// The expected damage is attack minus half the defence, within ±10%: with attack 40 and
		// defence 10, plain is 35, so a hit from 31 to 38 passes.
		int plain = e.world.player.attackPower - foe.defensePower / 2;
		assertTrue(hit >= plain * 90 / 100 && hit <= plain * 110 / 100);
		assertEquals(0, e.world.counters[6]);
		assertEquals(3, foe.state);
		assertFalse(e.world.drawList.isEmpty());
		// behind the player nothing is hit
		e.world.player.facing = 1;
		life = foe.life;
		// Thirty frames let the first swing end, so this '5' starts a new strike.
		e.frames(30);
		e.key('5');
		e.frames(4);
		assertEquals(life, foe.life);
		int exp = e.world.stats[1];
		kill(e, 0);
		assertTrue(e.world.stats[1] > exp);
	}

	@Test
	public void enemiesWalkUpAndStrikeThePlayer() {
		Emulator e = new Emulator().inArea(3, -1);
		PlayerActor foe = e.world.enemies[0];
		// Here the enemies are not frozen: within 20 frames the enemy must close in, and within
		// 400 more it must land a hit.
		int distance = Math.abs(foe.x - e.world.player.x);
		int life = e.world.player.life;
		e.frames(20);
		assertTrue(Math.abs(foe.x - e.world.player.x) < distance);
		e.frames(400);
		assertTrue(e.world.player.life < life);
	}

	@Test
	public void treasureMagicCostsMpAndItsElementDecidesTheStatus() {
		Emulator e = new Emulator().inArea(3, 0);
		freeze(e);
		// Slot state 2 is what BagTest's equipping leaves, stats[4] 0 names item 0 as the
		// treasure, and manaCost 5 is what one cast must take.
		e.world.slots[0][0] = 2;
		e.world.stats[4] = 0;
		e.world.manaCost = 5;
		PlayerActor foe = e.world.enemies[0];
		// a fire enemy resists the fire gourd
		assertEquals(0, GameData.actorStats[foe.kind][2]);
		foe.x = e.world.player.x + 60;
		foe.y = e.world.player.y;
		int mp = e.world.player.mana;
		// Key '9' casts the treasure's magic, and the cost is taken at once.
		e.key('9');
		assertEquals(mp - 5, e.world.player.mana);
		e.closePopups();
		e.frames(20);
		// A state below 15 means the resisted spell left no status on the enemy.
		assertTrue(foe.state < 15);
		// an ice enemy burns, and a plain strike on it hits three times as hard
		foe.kind = 5;
		// Life 1000 keeps kind 5 alive through the spell and the strike that follows.
		foe.life = foe.maxLife = 1000;
		e.frames(30);
		foe.x = e.world.player.x + 50;
		foe.y = e.world.player.y;
		e.key('9');
		assertTrue(e.world.firing);
		e.frames(10);
		assertEquals(15, foe.state);
		e.closePopups();
		e.world.player.x = foe.x - 30;
		int life = foe.life;
		e.frames(10);
		e.key('5');
		e.frames(4);
		int plain = e.world.player.attackPower - foe.defensePower / 2;
		// Only the lower bound is checked: with plain 35, the tripled hit must be at least 35 × 3
		// × 90 / 100 = 94.
		assertTrue(life - foe.life >= plain * 3 * 90 / 100);
		// without MP nothing is cast
		e.world.player.mana = 2;
		e.frames(30);
		e.key('9');
		assertEquals(2, e.world.player.mana);
		// with endless MP nothing is spent
		e.world.stats[18] = 1;
		e.key('9');
		// Mana was 2 just before, so reaching maxMana shows that this flag also fills the mana up,
		// not only that it skips the cost.
		assertEquals(e.world.player.maxMana, e.world.player.mana);
	}

	@Test
	public void belowHalfTheRagingPlayerIsStrongerAndFaster() {
		Emulator e = new Emulator().inArea(3, -1);
		freeze(e);
		// One point below half life sets state 8 on the next frame, and after the popup the player
		// is raging and drawn with animation row 1.
		e.world.player.life = e.world.player.maxLife / 2 - 1;
		e.frame();
		assertEquals(8, e.world.player.state);
		e.closePopups();
		e.frames(20);
		assertTrue(e.world.player.raging);
		assertEquals(1, e.world.player.animRow);
		e.world.player.x = 240;
		int x = e.world.player.x;
		e.hold(Emulator.LEFT, 4);
		// In 4 held frames the player must cover more than 16 pixels, which is over 4 per frame.
		assertTrue(x - e.world.player.x > 4 * 4);
		e.world.player.life = e.world.player.maxLife;
		// With full life again, the rage is over after 960 frames and row 0 is back.
		e.frames(960);
		assertEquals(0, e.world.player.animRow);
	}

	@Test
	public void standingStillRestoresMpAndWithTheSecondSkillHp() {
		Emulator e = new Emulator().inArea(3, -1);
		freeze(e);
		e.world.player.mana = 0;
		e.world.player.life = e.world.player.maxLife - 10;
		e.frames(60);
		// Without stats[13], 60 frames of standing restore nothing; level 1 restores mana only,
		// and level 2 also restores life.
		assertEquals(0, e.world.player.mana);
		e.world.stats[13] = 1;
		e.frames(60);
		assertTrue(e.world.player.resting);
		assertTrue(e.world.player.mana > 0);
		assertEquals(e.world.player.maxLife - 10, e.world.player.life);
		e.world.stats[13] = 2;
		e.frames(60);
		assertTrue(e.world.player.life > e.world.player.maxLife - 10);
	}

	@Test
	public void expLevelsUpWithHistoryAndPointsEveryTenLevels() {
		Emulator e = new Emulator().inArea(3, -1);
		// Level 9 with exp one short of maxExp, so a single kill crosses into level 10.
		e.world.stats[0] = 9;
		e.world.stats[1] = e.world.player.maxExp - 1;
		int attack = e.world.player.attackPower;
		kill(e, 0);
		assertEquals(10, e.world.stats[0]);
		// levelUpStats keeps one row per level reached: row 0 for level 9 and row 1 for level 10.
		assertEquals(9, e.world.levelUpStats[0][0]);
		assertEquals(10, e.world.levelUpStats[1][0]);
		assertTrue(e.world.player.attackPower > attack);
		assertEquals(10, e.world.flagBytes[17]);
		assertEquals(0, e.number("popup"));
	}

	@Test
	public void killObjectivesCountTheirKindsAndTheReturnBringsThePlayerHome() {
		Emulator e = new Emulator().inArea(3, 2);
		// Task 2 has header type 3, which counts kills of kind 4 up to 5, and the exit stays shut
		// until the room is cleared.
		assertEquals(3, e.world.task.header[0]);
		assertFalse(e.world.exitOpen);
		int mice = 0;
		for (int round = 0; round < 10 && !e.world.taskDone; round++) {
			for (int i = 0; i < e.world.enemies.length; i++) {
				if (e.world.enemies[i].alive) {
					mice += e.world.enemies[i].kind == 4 ? 1 : 0;
					kill(e, i);
					// Progress follows the kind-4 kills but stops at the target of 5.
					assertEquals(Math.min(mice, 5), e.world.task.progress[0]);
				}
			}
			// the cleared room opens; the next one has more
			assertTrue(e.world.exitOpen);
			e.world.player.x = 440;
			e.hold(Emulator.RIGHT, 30);
			e.until(15, 40);
		}
		assertTrue(e.world.taskDone);
		// Once the task is done, returnCounting −1 and a returnSeconds from 0 to 5 start the
		// countdown; 16 × 6 + 2 frames outlast six seconds at the 16 frames a second this test
		// counts, and then the town's mode 14 follows.
		assertEquals(-1, e.world.returnCounting);
		assertTrue(e.world.returnSeconds >= 0 && e.world.returnSeconds <= 5);
		e.frames(16 * 6 + 2);
		assertTrue(e.until(14, 40));
		assertTrue(e.world.taskTaken);
		assertTrue(e.world.taskDone);
	}

	@Test
	public void everyObjectiveTypeCounts() {
		// 1: two kinds
		Emulator e = new Emulator().inArea(1, 6);
		sweep(e);
		assertEquals(4, e.world.task.progress[0]);
		assertEquals(4, e.world.task.progress[1]);
		// 2: hold out, the area cannot be left meanwhile
		e = new Emulator().inArea(1, 7);
		assertFalse(e.world.exitOpen);
		freeze(e);
		// Sixteen times 29 frames stop just short of the hold-out time, and 20 more frames cross
		// it.
		e.frames(16 * 29);
		assertFalse(e.world.taskDone);
		e.frames(20);
		assertTrue(e.world.taskDone);
		// its dog spirit waits in the room held
		e.world.player.x = 370;
		e.world.player.y = 230;
		e.frame();
		assertEquals(1, e.world.taskDog);
		// 3: the deepest room in time
		e = new Emulator().inArea(1, 8);
		freeze(e);
		nextRoom(e, true);
		assertFalse(e.world.taskDone);
		nextRoom(e, true);
		assertTrue(e.world.taskDone);
		// 6: the god of the task
		e = new Emulator().inArea(1, 9);
		nextRoom(e, true);
		nextRoom(e, true);
		assertEquals(16, e.world.enemies[0].kind);
		assertEquals(9, e.world.takenTask);
		kill(e, 0);
		assertTrue(e.world.taskDone);
		// 10, 11, 12: drops of the kinds named go into the bag
		int[] tasks = { 5, 10, 11 };
		int[] areas = { 3, 2, 2 };
		for (int t = 0; t < tasks.length; t++) {
			e = new Emulator().inArea(areas[t], tasks[t]);
			sweep(e);
			short[] objective = e.world.task.objective;
			assertTrue(e.world.findSlot(objective[objective[0] == 11 ? 3 : 1]) >= 0);
		}
		// 5: the marked place
		e = new Emulator().inArea(2, 12);
		freeze(e);
		nextRoom(e, true);
		assertFalse(e.world.taskDone);
		nextRoom(e, true);
		assertTrue(e.world.taskDone);
	}

	@Test
	public void theDogSpiritOfTheTaskAreaIsPickedUp() {
		Emulator e = new Emulator().inArea(3, 2);
		assertEquals(0, e.world.taskDog);
		for (int room = 0; room < 2; room++) {
			killAll(e);
			nextRoom(e, true);
		}
		assertEquals(10, e.number("room"));
		// Five spirits held become six, and stats[13] goes to 1, the level that the standing test
		// uses for mana.
		e.world.stats[11] = 5;
		e.hold(Emulator.RIGHT, 120);
		assertEquals(1, e.world.taskDog);
		assertEquals(6, e.world.stats[11]);
		assertEquals(1, e.world.stats[13]);
	}

	@Test
	public void aCollectedDogSpiritStaysOffTheMapWhenTheTimedTaskStartsAgain() {
		Emulator e = new Emulator().inArea(1, 8);
		freeze(e);
		e.world.player.x = 370;
		e.world.player.y = 230;
		e.frame();
		assertEquals(1, e.world.taskDog);
		e.closePopups();
		e.world.player.x = 40;
		e.hold(Emulator.LEFT, 20);
		assertEquals(29, e.world.mode);
		e.key(Emulator.SOFT_LEFT);
		assertTrue(e.until(15, 60));
		// The spirit is taken first, then the player leaves and enters again with SOFT_LEFT on the
		// world map; markers[0] stays 0, so the spirit is not placed again.
		assertEquals(0, e.world.task.markers[0]);
	}

	@Test
	public void defeatOffersReviveAndOtherwiseWakesInTown() {
		Emulator e = new Emulator().inArea(3, 2);
		freeze(e);
		e.world.player.life = 0;
		// Life 0 gives mode 32 with chosenIndex 7 within 40 frames; SOFT_RIGHT declines, and the
		// player wakes in town with full life, the task still taken and a talk open.
		e.frames(40);
		assertEquals(32, e.world.mode);
		assertEquals(7, e.world.chosenIndex);
		e.key(Emulator.SOFT_RIGHT);
		assertTrue(e.until(14, 40));
		assertEquals(e.world.player.maxLife, e.world.player.life);
		assertTrue(e.world.taskTaken);
		assertTrue(e.world.talking);
	}

	@Test
	public void godsWithoutATaskGiveTheirTreasure() {
		Emulator e = new Emulator().inArea(3, -1);
		nextRoom(e, true);
		nextRoom(e, true);
		// Two rooms to the right, area 3 without a task holds kind 15; killing it sets stats[19],
		// puts item 0 in the bag and queues popup 15.
		assertEquals(15, e.world.enemies[0].kind);
		kill(e, 0);
		assertEquals(1, e.world.stats[19]);
		assertTrue(e.world.findSlot(0) >= 0);
		assertTrue(((java.util.Vector) e.field("popups")).contains(Integer.valueOf(15)));
	}

	@Test
	public void theLastGodEndsTheStoryAndTheNextRoundIsHarder() {
		Emulator e = new Emulator().inArea(4, 17);
		nextRoom(e, true);
		nextRoom(e, true);
		// Task 17 in area 4 ends at kind 19, and killing it leads to mode 35 with the log text
		// shown.
		assertEquals(19, e.world.enemies[0].kind);
		kill(e, 0);
		assertEquals(35, e.world.mode);
		assertTrue(e.world.logBuffer.toString().startsWith("【完成】"));
		assertEquals(10, e.world.flagBytes[17]);
		// Key '0' moves on to mode 36, SOFT_RIGHT goes to the main menu's mode 4, and card 1
		// starts the next round: the level is kept, stats[3] is back to 0 and flagBytes[16] is 1.
		e.key('0');
		assertEquals(36, e.world.mode);
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(4, e.world.mode);
		int level = e.world.stats[0];
		e.card(1);
		assertEquals(11, e.world.mode);
		assertEquals(level, e.world.stats[0]);
		assertEquals(0, e.world.stats[3]);
		assertEquals(1, e.world.flagBytes[16]);
	}
}
