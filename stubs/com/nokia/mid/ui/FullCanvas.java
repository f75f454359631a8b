/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves:
 * only the members that the game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that covers the whole screen; the soft keys reach keyPressed.
 */
public abstract class FullCanvas extends Canvas
{
	/** The left soft key, as MicroEmulator sends it. */
	public static final int KEY_SOFTKEY1 = -6;
	/** The right soft key, as MicroEmulator sends it. */
	public static final int KEY_SOFTKEY2 = -7;

	/**
	 * addCommand never throws here, unlike Nokia's.
	 */
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
