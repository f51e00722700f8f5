/*
 * Stand-in for Nokia UI's FullCanvas, which no registry serves: a MIDP Canvas that takes the
 * whole screen. Only what the game uses is here.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
