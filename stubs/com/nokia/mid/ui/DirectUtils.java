/*
 * Stand-in for Nokia UI's DirectUtils, which no registry serves: hands out a DirectGraphics
 * that draws through MIDP's own Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {
	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
				// Nokia turns counter-clockwise, MIDP clockwise: 270 one way is 90 the other.
				int transform = manipulation == ROTATE_270 ? Sprite.TRANS_ROT90 : Sprite.TRANS_NONE;
				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
			}
		};
	}
}
