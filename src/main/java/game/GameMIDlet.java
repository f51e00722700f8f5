/*
 * Starts the game. The first startApp reads the three gameurl properties and qqurl from the
 * descriptor and builds the one GameCanvas, and every start shows it. Pause and destroy pass
 * through to the canvas, and quitApp ends the app through the static instance.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏入口，创建画布并显示
 */
public final class GameMIDlet extends MIDlet {
	private static GameMIDlet instance;

	/* 游戏推广链接，来自JAD */
	public String[] gameurl = new String[3];

	/* QQ游戏中心链接 */
	public String qqurl;

	GameCanvas canvas;

	public GameMIDlet() {
		instance = this;
	}

	protected final void startApp() {
		// Only the first start builds the canvas, so resuming after a pause keeps the game state
		// and does not read the properties again.
		if (canvas == null) {
			for (int i = 0; i < gameurl.length; i++) {
				gameurl[i] = getAppProperty("gameurl" + (i + 1));
			}
			qqurl = getAppProperty("qqurl");
			canvas = new GameCanvas(this, getAppProperty("MIDlet-Name"));
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected final void pauseApp() {
		if (canvas != null) {
			canvas.hideNotify();
		}
	}

	protected final void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.setExitRequested();
		}
	}

	/** 退出游戏 */
	public static void quitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
