package game;

import java.lang.reflect.Field;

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
		Headless.main(new String[] { "--appclassloader", "system", "game.GameMIDlet", "--propertiesjad", "src/test/resources/test.jad" });
		midlet = (GameMIDlet) get(GameMIDlet.class, null, "instance");
		canvas = midlet.canvas;
		world = (GameWorld) get(GameCanvas.class, canvas, "gameState");
		canvas.setExitRequested();
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}
		set(GameCanvas.class, canvas, "exitRequested", Boolean.FALSE);
		// the loop's last frame may have counted on; the logo starts again
		world.setGameState(0, 0, 0);
		screen = Image.createImage(320, 240).getGraphics();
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
}
