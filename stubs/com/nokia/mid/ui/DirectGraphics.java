/*
 * Stand-in for Nokia UI's DirectGraphics, which no registry serves: drawing with a turn,
 * as the game calls it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	/** Turns an image by 270 degrees counter-clockwise. */
	int ROTATE_270 = 270;

	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
