/*
 * Walks the map screens by key: the map menu, the area map with its cursor, panning and area
 * switch, the world map with locations opened by stats[12] and travel between them, and the
 * bestiary.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The map menu, area map, world map with travel and location info, and the bestiary.
 */
public class MapTest {
	@Test
	public void mapMenuOpensAreaMapWorldMapAndBestiary() {
		Emulator e = new Emulator().inArea(3, 2);
		e.key('0');
		assertEquals(28, e.world.mode);
		e.key('5');
		assertEquals(40, e.world.mode);
		// the cursor stands on the player's room, the task's place and dog are marked
		assertEquals(0, e.number("row"));
		assertArrayEquals(new byte[] { 0, 1, 2 }, new byte[] { e.world.task.markers[0], e.world.task.markers[1], e.world.task.markers[2] });
		e.key(Emulator.DOWN);
		assertEquals(1, e.number("row"));
		e.key('2');
		e.key('6');
		// '2' pans up and '6' pans right, each by 8.
		assertEquals(-8, e.world.offsetY);
		assertEquals(8, e.world.offsetX);
		e.key(Emulator.RIGHT);
		assertEquals(4, e.world.areaId);
		// On area 4 the row reads -1, and SOFT_RIGHT then comes back to area 3.
		assertEquals(-1, e.number("row"));
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(3, e.world.areaId);
		e.key(Emulator.RIGHT);
		e.key('5');
		assertEquals(29, e.world.mode);
		e.key('5');
		assertEquals(30, e.world.mode);
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(15, e.world.mode);
		e.key('0');
		e.key(Emulator.LEFT);
		e.key('5');
		assertEquals(31, e.world.mode);
		e.key(Emulator.LEFT);
		assertEquals(8, e.number("row"));
		assertEquals(12, e.world.figureActor.state);
		e.key(Emulator.SOFT_RIGHT);
		e.key(Emulator.SOFT_RIGHT);
		assertEquals(15, e.world.mode);
	}

	@Test
	public void locationsOpenByProgressAndTravelLandsThere() {
		Emulator e = new Emulator().newGameToTown();
		e.hold(Emulator.LEFT, 40);
		assertEquals(29, e.world.mode);
		assertEquals(0, e.number("row"));
		// only the town is open: going on offers to open every location
		e.key(Emulator.RIGHT);
		assertEquals(32, e.world.mode);
		assertEquals(0, e.world.chosenIndex);
		e.key(Emulator.SOFT_RIGHT);
		// Raising stats[12] to 2 opens more locations, so RIGHT now moves the cursor instead of
		// opening the offer.
		e.world.stats[12] = 2;
		e.key(Emulator.RIGHT);
		e.key(Emulator.RIGHT);
		assertEquals(2, e.number("row"));
		e.key(Emulator.SOFT_LEFT);
		assertTrue(e.until(15, 40));
		assertEquals(1, e.world.areaId);
		assertEquals(2, e.number("room"));
		e.closePopups();
		e.world.player.x = 40;
		e.hold(Emulator.LEFT, 10);
		assertEquals(29, e.world.mode);
		// Leaving again from x 40, the world map keeps its cursor on the location just visited,
		// row 2.
		assertEquals(2, e.number("row"));
		e.key(Emulator.LEFT);
		e.key(Emulator.LEFT);
		e.key(Emulator.SOFT_LEFT);
		assertTrue(e.until(14, 40));
		assertEquals(0, e.number("room"));
	}
}
