/*
 * Drives the emulated MIDlet from launch through its front-end screens with key presses and
 * frames, then checks world.mode and private fields that Emulator.get reads by reflection. Every
 * test builds a fresh Emulator. toMainMenu walks it through the logo, sound prompt, promotion page
 * and title. exitRequested reads the canvas's private flag, so a quit request can be seen without
 * anything stopping.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Start, main menu, help, about, sound, exit and pause, from the MIDlet's start.
 */
public class FrontEndTest {
	private static boolean exitRequested(Emulator e) {
		return ((Boolean) Emulator.get(GameCanvas.class, e.canvas, "exitRequested")).booleanValue();
	}

	/** Logo, sound prompt, promotion page, title, main menu. */
	private static Emulator toMainMenu(int soundKey) {
		Emulator e = new Emulator();
		assertTrue(e.until(1, 100));
		// The key passed answers the sound prompt; SOFT_RIGHT leaves sound off, as the first test
		// checks.
		e.key(soundKey);
		assertEquals(2, e.world.mode);
		assertTrue(e.until(3, 60));
		e.key('5');
		assertEquals(4, e.world.mode);
		return e;
	}

	@Test
	public void startPlaysLogoPromptPromotionAndTitle() {
		Emulator e = new Emulator();
		// Thirty frames in, the logo still shows, and the prompt must come within 61 more.
		e.frames(30);
		assertEquals(0, e.world.mode);
		assertTrue(e.until(1, 61));
		e.key(Emulator.SOFT_RIGHT);
		assertFalse(e.world.sound.on);
		// the promotion page's bar fills, then the title follows
		e.frames(20);
		assertEquals(2, e.world.mode);
		assertTrue(e.until(3, 40));
		e.key(Emulator.LEFT);
		assertEquals(4, e.world.mode);
	}

	@Test
	public void promotionLinkAsksForTheGameShownAndQuits() {
		Emulator e = new Emulator();
		e.until(1, 100);
		e.key(Emulator.SOFT_LEFT);
		e.key(Emulator.RIGHT);
		e.key(Emulator.RIGHT);
		// Two RIGHT presses leave pushType at 2, yet only the SOFT_LEFT that follows asks to quit.
		assertEquals(2, Emulator.get(unnamed.GameWorld.class, e.world, "pushType"));
		assertFalse(exitRequested(e));
		e.key(Emulator.SOFT_LEFT);
		assertTrue(exitRequested(e));
	}

	@Test
	public void mainMenuScrollsAndOpensItsCards() {
		Emulator e = toMainMenu(Emulator.SOFT_LEFT);
		for (int i = 0; i < 6; i++) {
			e.key(Emulator.RIGHT);
		}
		// Six RIGHT presses from index 0 scroll the list: the cursor is at 6 and the first row
		// shown is 2.
		assertEquals(6, Emulator.get(unnamed.GameWorld.class, e.world, "menuIndex"));
		assertEquals(2, Emulator.get(unnamed.GameWorld.class, e.world, "menuFirst"));
		e.key(Emulator.SOFT_LEFT);
		assertEquals(6, e.world.mode);
		// SOFT_RIGHT closes card 6, LEFT moves back to index 5, and FIRE then opens that card just
		// as SOFT_LEFT would.
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.LEFT);
		e.key(Emulator.FIRE);
		assertEquals(5, e.world.mode);
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(2, e.world.mode);
	}

	@Test
	public void helpPagesTurnAndVolumeChanges() {
		Emulator e = toMainMenu(Emulator.SOFT_LEFT);
		for (int i = 0; i < 5; i++) {
			e.key(Emulator.RIGHT);
		}
		e.key('5');
		e.key(Emulator.LEFT);
		// LEFT on the first help page wraps to page 4, and two RIGHT presses then go from 4 to 0
		// to 1, so the five pages turn in a ring.
		assertEquals(4, Emulator.get(unnamed.GameWorld.class, e.world, "helpPage"));
		e.key(Emulator.RIGHT);
		e.key(Emulator.RIGHT);
		assertEquals(1, Emulator.get(unnamed.GameWorld.class, e.world, "helpPage"));
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.LEFT);
		e.key('5');
		assertEquals(7, e.world.mode);
		for (int i = 0; i < 8; i++) {
			e.key('2');
		}
		// Eight presses of '2' stop at the top volume of 5; six of '8' then reach 0 with one press
		// to spare, and volume 0 also turns sound off.
		assertEquals(5, e.world.sound.volume);
		for (int i = 0; i < 6; i++) {
			e.key('8');
		}
		assertEquals(0, e.world.sound.volume);
		assertFalse(e.world.sound.on);
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(4, e.world.mode);
	}

	@Test
	public void exitPageQuitsTheMidlet() {
		Emulator e = toMainMenu(Emulator.SOFT_RIGHT);
		e.key(Emulator.LEFT);
		e.key(Emulator.SOFT_LEFT);
		assertEquals(8, e.world.mode);
		e.key(Emulator.LEFT);
		assertEquals(2, Emulator.get(unnamed.GameWorld.class, e.world, "downloadIndex"));
		e.key(Emulator.SOFT_RIGHT);
		assertTrue(exitRequested(e));
	}

	@Test
	public void hidingPausesAndFiveReturns() {
		Emulator e = new Emulator();
		e.canvas.hideNotify();
		assertEquals(0, e.world.mode);
		e = toMainMenu(Emulator.SOFT_RIGHT);
		e.key(Emulator.RIGHT);
		e.canvas.hideNotify();
		// The same hide leaves the logo at mode 0 but pauses the menu; '2' does nothing there, and
		// '5' returns with menuIndex still 1.
		assertEquals(33, e.world.mode);
		e.key('2');
		assertEquals(33, e.world.mode);
		e.key('5');
		assertEquals(4, e.world.mode);
		assertEquals(1, Emulator.get(unnamed.GameWorld.class, e.world, "menuIndex"));
		// the volume page comes back from the pause and still returns to the menu
		e.card(4);
		e.canvas.hideNotify();
		e.key('5');
		assertEquals(7, e.world.mode);
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(4, e.world.mode);
		// the platform's pause of the MIDlet pauses the game at once
		e.midlet.pauseApp();
		assertEquals(33, e.world.mode);
	}
}
