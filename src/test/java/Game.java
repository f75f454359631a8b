import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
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
	static final int LEFT = -6;		// the left soft key
	static final int RIGHT = -7;	// the right soft key
	static Blackjack midlet;
	static Displayable firstScreen;

	static Blackjack start() throws InterruptedException
	{
		// The MIDlet is started anew only when there is none, or when a test has quit it and it is
		// no longer current.
		if ((midlet == null) || (MIDletBridge.getCurrentMIDlet() != midlet))
		{
			Headless.main(new String[] {"--propertiesjad", "target/classes/META-INF/MANIFEST.MF",
				"--usesystemclassloader", "Blackjack"});
			midlet = (Blackjack) MIDletBridge.getCurrentMIDlet();
			// This waits at most 100 x 100 ms = 10 s for the first screen, which the start test
			// checks is the splash.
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
		// The wait has the same 10 s cap, so a screen that never appears fails the assert rather
		// than hanging.
		for (int n = 0; (n < 100) && (midlet.display.getCurrent() != screen); n++)
			Thread.sleep(100);
		assertSame(screen, midlet.display.getCurrent());
	}

	/** Selects a main menu item by its text, as the player does. */
	static void select(String item)
	{
		MainMenu menu = midlet.mainMenu;
		int index = -1;
		// If the text appears twice, the last match is taken.
		for (int n = 0; n < menu.size(); n++)
			if (menu.getString(n).equals(item))
				index = n;
		assertTrue(item + " is in the menu", index >= 0);
		menu.setSelectedIndex(index, true);
		// Setting the index alone fires nothing, so the select command is sent as a key press
		// would send it.
		menu.commandAction(List.SELECT_COMMAND, menu);
	}

	/** A new table, as Go to table makes it: Play and Options are offered. */
	static BlackjackCanvas table() throws InterruptedException
	{
		// gameScreen is cleared, so the wait below is for the screen this selection sets, not one
		// left by an earlier test.
		start().gameScreen = null;
		select("Go to table");
		shows(midlet.gameScreen);
		return midlet.gameScreen;
	}

	/** Play, then Deal from a deck that gives the player a pair of aces. */
	static void dealAces(BlackjackCanvas table)
	{
		table.keyPressed(LEFT);
		// The fixed shuffle comes after Play and before Deal, so the deal draws from it.
		table.round.deck.shuffleWithFixedStart();
		table.keyPressed(LEFT);
	}

	/** Puts these two cards into the hand in place of those dealt. */
	static Hand give(Hand hand, int firstRank, int secondRank)
	{
		// Only the cards change; the hand's bet and other state stay as dealt.
		hand.clearCards();
		hand.addCard(new Card(firstRank, Card.SUIT_CLUBS));
		hand.addCard(new Card(secondRank, Card.SUIT_HEARTS));
		return hand;
	}

	/** Presses the screen's Back command (a private field of the form). */
	static void back(Displayable screen) throws Exception
	{
		// getDeclaredField searches only the form's own class, not its superclasses.
		Field field = screen.getClass().getDeclaredField("backCommand");
		field.setAccessible(true);
		((CommandListener) screen).commandAction((Command) field.get(screen), screen);
		shows(midlet.mainMenu);
	}
}
