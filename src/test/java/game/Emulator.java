package game;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import unnamed.GameWorld;

/**
 * Starts the MIDlet in MicroEmulator's headless device, then stops the canvas's loop so that a
 * test steps the world and paints the canvas itself, frame by frame.
 */
public final class Emulator {
	public final GameMIDlet midlet;

	public final GameCanvas canvas;

	public final GameWorld world;

	private final Graphics screen;

	public Emulator() {
		this(false);
	}

	/** keepSave: the record stores of an earlier start stay, as after closing and starting again */
	public Emulator(boolean keepSave) {
		this(keepSave, "src/test/resources/test.jad");
	}

	/** jad: the file the MIDlet's settings come from */
	public Emulator(boolean keepSave, String jad) {
		if (!keepSave) {
			delete(new File(System.getProperty("user.home"), ".microemulator"));
		}
		Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "game.GameMIDlet", "--propertiesjad", jad });
		midlet = (GameMIDlet) get(GameMIDlet.class, null, "instance");
		canvas = midlet.canvas;
		world = (GameWorld) get(GameCanvas.class, canvas, "gameState");
		Thread loop = loop();
		canvas.setExitRequested();
		try {
			loop.join();
		} catch (InterruptedException e) {
		}
		set(GameCanvas.class, canvas, "exitRequested", Boolean.FALSE);
		// the loop's last frame may have counted on; the logo starts again
		world.setGameState(0, 0, 0);
		screen = Image.createImage(320, 240).getGraphics();
	}

	/** The thread that runs the canvas's loop: the one with the loop's method on its stack. */
	static Thread loop() {
		for (int i = 0; i < 1000; i++) {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement call : thread.getValue()) {
					if (call.getClassName().equals(GameCanvas.class.getName()) && call.getMethodName().equals("run")) {
						return thread.getKey();
					}
				}
			}
			Thread.yield();
		}
		throw new IllegalStateException("the canvas's loop is not running");
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	public static Object get(Class type, Object owner, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void set(Class type, Object owner, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** One turn of the loop: update, then paint. */
	public void frame() {
		world.update();
		canvas.paint(screen);
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/** Presses and releases a key, as the device reports it, then runs a frame. */
	public void key(int keyCode) {
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		frame();
	}

	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	/** Frames until the world is in the mode, at most limit of them. */
	public boolean until(int mode, int limit) {
		for (int i = 0; i < limit && world.mode != mode; i++) {
			frame();
		}
		return world.mode == mode;
	}

	/** A private field of the world. */
	public Object field(String name) {
		return get(GameWorld.class, world, name);
	}

	public int number(String name) {
		return ((Integer) field(name)).intValue();
	}

	/** Logo, sound prompt (sound off), promotion page and title, to the main menu. */
	public Emulator toMainMenu() {
		until(1, 100);
		key(SOFT_RIGHT);
		until(3, 60);
		key('5');
		return this;
	}

	/** Moves the main menu to a card and opens it. */
	public void card(int index) {
		while (number("menuIndex") != index) {
			key(RIGHT);
		}
		key('5');
	}

	/** New game, the opening skipped, until the player stands in the town. */
	public Emulator newGameToTown() {
		toMainMenu();
		card(0);
		key('0');
		for (int i = 0; i < 6; i++) {
			key('0');
		}
		until(14, 100);
		return this;
	}

	/** Holds a key down for some frames. */
	public void hold(int keyCode, int frames) {
		canvas.keyPressed(keyCode);
		frames(frames);
		canvas.keyReleased(keyCode);
		frame();
	}

	/** Talks to the one in reach until the talk closes. */
	public void talk() {
		key('5');
		while (world.talking) {
			key('5');
		}
	}

	/** From the town, walks right to Caishen and talks with him until his shop opens. */
	public void toCaishen() {
		hold(RIGHT, 60);
		until(14, 40);
		walkToTarget(RIGHT);
		talk();
	}

	/** Frames with a key held until the player has someone in reach. */
	public void walkToTarget(int keyCode) {
		canvas.keyPressed(keyCode);
		for (int i = 0; i < 80 && world.player.talkTarget < 0; i++) {
			frame();
		}
		canvas.keyReleased(keyCode);
	}

	/**
	 * A new game with every location open, task taken when it is 0 or more, then out through the
	 * town's gate and over the world map into the area's first room.
	 */
	public Emulator inArea(int area, int task) {
		newGameToTown();
		world.stats[12] = 4;
		if (task >= 0) {
			world.stats[3] = task;
			hold(LEFT, 2);
			talk();
		}
		hold(LEFT, 40);
		int[] order = { 0, 3, 2, 1, 4 };
		while (order[number("row")] != area) {
			key(RIGHT);
		}
		key(SOFT_LEFT);
		until(area == 0 ? 14 : 15, 60);
		closePopups();
		return this;
	}

	/** Closes the popups that wait, each with 0 once it shows. */
	public void closePopups() {
		for (int i = 0; i < 400 && (number("popup") >= 0 || ((java.util.Vector) field("popups")).size() > 0); i++) {
			frame();
			if (number("popupPhase") == 3 && number("popup") >= 0) {
				key('0');
			}
		}
	}
}
