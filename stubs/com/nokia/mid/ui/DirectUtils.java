/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves:
 * only the members that the game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils
{
	/** Returns a DirectGraphics that draws through the given Graphics. */
	public static DirectGraphics getDirectGraphics(Graphics graphics)
	{
		return new DirectGraphics(graphics);
	}
}
