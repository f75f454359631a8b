import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The Blackjack MIDlet as MicroEmulator's headless mode runs it, started once
 * for the test run (and again only after a test has quit it).
 */
class Game
{
	static Blackjack midlet;
	static Displayable firstScreen;

	static Blackjack start() throws InterruptedException
	{
		if ((midlet == null) || (MIDletBridge.getCurrentMIDlet() != midlet))
		{
			Headless.main(new String[] {"--propertiesjad", "target/classes/META-INF/MANIFEST.MF",
				"--usesystemclassloader", "Blackjack"});
			midlet = (Blackjack) MIDletBridge.getCurrentMIDlet();
			for (int n = 0; (n < 100) && (midlet.display.getCurrent() == null); n++)
				Thread.sleep(100);
			firstScreen = midlet.display.getCurrent();
			shows(midlet.mainMenu);
		}
		return midlet;
	}

	/** Waits until the display shows the screen, as it does once the MIDlet's events have run. */
	static void shows(Displayable screen) throws InterruptedException
	{
		for (int n = 0; (n < 100) && (midlet.display.getCurrent() != screen); n++)
			Thread.sleep(100);
		assertSame(screen, midlet.display.getCurrent());
	}

	/** Selects a main menu item by its text, as the player does. */
	static void select(String item)
	{
		MainMenu menu = midlet.mainMenu;
		int index = -1;
		for (int n = 0; n < menu.size(); n++)
			if (menu.getString(n).equals(item))
				index = n;
		assertTrue(item + " is in the menu", index >= 0);
		menu.setSelectedIndex(index, true);
		menu.commandAction(List.SELECT_COMMAND, menu);
	}
}
