/*
 * Covers starting and loading a game: the opening cutscene and story pages, room loading that
 * frees the image sheets a room doesn't use, saving and continuing across a second Emulator that
 * keeps the record store, clearing a save for a new game, and reading resources whole through
 * InPieces. The last test presses no keys. It runs every animation row of the game data through
 * its states and checks that the frames stay inside their part tables.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.GameData;
import unnamed.GhostActor;
import unnamed.MapLoader;
import unnamed.PlayerActor;

/**
 * The opening, loading, new game, continue and the save.
 */
public class StartTest {
	private static boolean sheet(Emulator e, int index) {
		// A sheet counts as loaded when its row of the canvas's private images array is not null.
		return ((Image[][]) Emulator.get(GameCanvas.class, e.canvas, "images"))[index] != null;
	}

	@Test
	public void openingPlaysCutsceneAndStoryThenLoadsTheTown() {
		Emulator e = new Emulator().toMainMenu();
		e.card(0);
		assertEquals(11, e.world.mode);
		e.frames(45);
		assertEquals(2, e.number("phase"));
		e.key('0');
		assertEquals(12, e.world.mode);
		for (int page = 1; page <= 5; page++) {
			e.key('0');
			assertEquals(page, e.number("page"));
		}
		e.key('0');
		assertEquals(13, e.world.mode);
		assertTrue(e.world.messageIndex > 0);
		assertTrue(e.until(14, 40));
		// When loading ends, counters[1] has counted one for each entry of loadSteps.
		assertEquals(((java.util.Vector) e.field("loadSteps")).size(), e.world.counters[1]);
		assertEquals(3, e.world.enemies[0].kind);
		assertTrue(e.world.player.running);
		assertTrue(e.world.drawList.contains(e.world.player));
	}

	@Test
	public void loadingKeepsOnlyTheSheetsTheRoomNeeds() {
		Emulator e = new Emulator().newGameToTown();
		assertTrue(sheet(e, 0) && sheet(e, 1) && sheet(e, 3) && sheet(e, 5) && sheet(e, 6));
		assertFalse(sheet(e, 14));
		// the town's right exit leads to Caishen's yard
		e.hold(Emulator.RIGHT, 60);
		assertTrue(e.until(14, 40));
		assertEquals(1, e.number("room"));
		assertEquals(2, e.world.enemies[1].kind);
		assertTrue(sheet(e, 14));
		// After the move to room 1, sheet 14 is loaded and the town's sheets 5 and 6 are freed.
		assertFalse(sheet(e, 5) || sheet(e, 6));
	}

	@Test
	public void saveComesBackAfterARestart() {
		Emulator e = new Emulator().newGameToTown();
		e.world.stats[7] = 4321;
		e.hold(Emulator.LEFT, 2);
		e.key('5');
		while (e.world.talking) {
			e.key('5');
		}
		assertTrue(e.world.taskTaken);
		int hp = e.world.player.life - 7;
		e.world.player.life = hp;
		// SOFT_LEFT opens the system menu, and '5' on its first row saves, leaving the game in the
		// town.
		e.key(Emulator.SOFT_LEFT);
		e.key('5');
		assertEquals(14, e.world.mode);

		// Emulator(true) keeps the record store of the run before, so continuing on card 1
		// restores the gold, task, slot and life that were saved.
		Emulator again = new Emulator(true).toMainMenu();
		// the score page shows the saved level
		assertEquals(e.world.stats[0], again.world.stats[0]);
		again.card(1);
		assertTrue(again.until(14, 40));
		assertEquals(4321, again.world.stats[7]);
		assertTrue(again.world.taskTaken);
		assertEquals(0, again.world.task.taskId);
		assertEquals(0, again.world.slots[0][1]);
		assertEquals(1, again.world.slots[0][0]);
		assertEquals(hp, again.world.player.life);
		assertEquals(e.world.logBuffer.toString(), again.world.logBuffer.toString());
	}

	@Test
	public void newGameOverASaveAsksBeforeClearingIt() {
		Emulator e = new Emulator().toMainMenu();
		e.card(1);
		// With no save yet, card 1 shows mode 10 instead of continuing.
		assertEquals(10, e.world.mode);
		e.key(Emulator.SOFT_RIGHT);
		e.card(0);
		e.key('0');
		for (int i = 0; i < 6; i++) {
			e.key('0');
		}
		e.until(14, 100);
		e.key(Emulator.SOFT_LEFT);
		e.key('5');
		e.key(Emulator.SOFT_LEFT);
		e.key(Emulator.RIGHT);
		e.key(Emulator.RIGHT);
		e.key(Emulator.RIGHT);
		e.key('5');
		assertEquals(4, e.world.mode);
		e.key('5');
		// Now that a save exists, a new game asks first; SOFT_RIGHT refuses, and SOFT_LEFT clears
		// the save and starts the opening.
		assertEquals(9, e.world.mode);
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(4, e.world.mode);
		e.key('5');
		e.world.flagBytes[20] = 40;
		e.key(Emulator.SOFT_LEFT);
		assertEquals(11, e.world.mode);
		// the best points stay in the record store
		assertEquals(40, new Emulator(true).world.flagBytes[20]);
	}

	/** Sheets, a background pack and a task read whole from streams that hand them out in pieces. */
	@Test
	public void resourcesReadWholeFromAStreamInPieces() throws Exception {
		Emulator e = new Emulator();
		InPieces loader = new InPieces();
		// the world the canvas makes loads sheets 15 to 25
		Class type = loader.loadClass("game.GameCanvas");
		// The class from InPieces is a different class from game.GameCanvas, so the canvas is
		// built and used only through reflection.
		Object canvas = type.getConstructor(GameMIDlet.class, String.class).newInstance(e.midlet, "");
		// its loop ends before another emulator looks for the loop of its own canvas
		Thread loop = Emulator.loop();
		type.getMethod("setExitRequested").invoke(canvas);
		loop.join();
		type.getMethod("loadBackground", int.class).invoke(canvas, 1);
		Image[][] images = (Image[][]) Emulator.get(type, canvas, "images");
		Image[][] whole = (Image[][]) Emulator.get(GameCanvas.class, e.canvas, "images");
		// Sheets read in pieces of 64 bytes must match the widths of sheets loaded whole, and row
		// 21 must hold all 4 images.
		assertEquals(whole[15][0].getWidth(), images[15][0].getWidth());
		assertEquals(4, images[21].length);
		MapLoader task = new MapLoader();
		task.load(1);
		Object inPieces = loader.loadClass("unnamed.MapLoader").newInstance();
		inPieces.getClass().getMethod("load", int.class).invoke(inPieces, 1);
		// A MapLoader from each loader reads task 1, and their notes and objectives must match.
		assertEquals(task.notes, Emulator.get(inPieces.getClass(), inPieces, "notes"));
		assertArrayEquals(task.objective, (short[]) Emulator.get(inPieces.getClass(), inPieces, "objective"));
	}

	/** Every actor row has all 18 states, every effect row all its modes, frames that exist. */
	@Test
	public void everyRowAnimatesThroughItsStates() {
		new Emulator();
		for (int row = 0; row < GameData.moveSteps.length; row++) {
			PlayerActor a = new PlayerActor();
			a.maxLife = 10;
			a.start(row, 0, 100, 200, 0);
			for (int state = 0; state < 18; state++) {
				a.respawn(state, 100, 200);
				for (int t = 0; t < 60; t++) {
					a.tick(0);
					assertTrue(a.partEnd <= GameData.actorParts[a.animRow].length);
				}
			}
		}
		for (int row = 0; row < GameData.effectModeStarts.length; row++) {
			// The loop stops one short of the row's length, so m+1 is always an index of the row.
			for (int m = 0; m + 1 < GameData.effectModeStarts[row].length; m++) {
				GhostActor g = new GhostActor();
				g.launch(row, m, 0, 10, 10, 2, 0, 0, 1, 0, 0);
				for (int t = 0; t < 60; t++) {
					g.update();
				}
				assertTrue(g.partEnd <= GameData.effectParts[row].length);
			}
		}
	}
}
