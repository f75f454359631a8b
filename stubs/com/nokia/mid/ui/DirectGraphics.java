/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves:
 * only the members that the game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics
{
	private Graphics graphics;

	DirectGraphics(Graphics graphics)
	{
		this.graphics = graphics;
	}

	/**
	 * Draws the image turned by the manipulation, in degrees counter-clockwise
	 * (0, 90, 180 or 270), with the anchor applied to the turned image.
	 */
	public void drawImage(Image image, int x, int y, int anchor, int manipulation)
	{
		// Flips and combined values draw unturned here, unlike Nokia's.
		int transform = Sprite.TRANS_NONE;
		if (manipulation == 90)
			transform = Sprite.TRANS_ROT270;
		else if (manipulation == 180)
			transform = Sprite.TRANS_ROT180;
		else if (manipulation == 270)
			transform = Sprite.TRANS_ROT90;
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}
}
