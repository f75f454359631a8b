import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Each job of the game, started from the MIDlet as the player starts it.
 */
public class JobsTest
{
	static String[] items(MainMenu menu)
	{
		String[] items = new String[menu.size()];
		for (int n = 0; n < items.length; n++)
			items[n] = menu.getString(n);
		return items;
	}

	@Test
	public void startShowsTheSplashThenTheMainMenu() throws Exception
	{
		Blackjack midlet = Game.start();

		assertTrue(Game.firstScreen instanceof SplashScreen);

		String[] expected = midlet.houseRules.gameStarted
			? new String[] {"Go to table", "Restart game", "House rules", "Instructions", "About", "Quit"}
			: new String[] {"Go to table", "House rules", "Instructions", "About", "Quit"};
		assertArrayEquals(expected, items(midlet.mainMenu));
	}
}
