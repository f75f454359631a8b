/*
 * Drives the running MIDlet through Game's helpers as a player would: each test takes the shared
 * MIDlet from Game.start or a new table from Game.table, presses soft keys on the BlackjackCanvas,
 * then checks the phase, hands, cash and screens that follow. All tests share one MIDlet and its
 * HouseRulesForm, so a rule, cash or menu change made in one test is seen by later tests unless it
 * is set back. The quit test ends the MIDlet, and the next Game.start starts it again because the
 * current MIDlet no longer matches. Screen changes arrive through the display's events, so checks
 * on the current screen go through Game.shows, which waits for them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Each job of the game, started from the MIDlet as the player starts it.
 */
public class JobsTest
{
	static final int LEFT = Game.LEFT;
	static final int RIGHT = Game.RIGHT;

	/**
	 * Copies the menu's item texts in order, so a whole menu can be compared with
	 * assertArrayEquals.
	 */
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
		// Restart game is listed only while houseRules.gameStarted is set, and that flag depends
		// on stored settings and earlier tests, so the expected list is chosen by it.
		String[] expected = midlet.houseRules.gameStarted
			? new String[] {"Go to table", "Restart game", "House rules", "Instructions", "About", "Quit"}
			: new String[] {"Go to table", "House rules", "Instructions", "About", "Quit"};
		assertArrayEquals(expected, items(midlet.mainMenu));
	}

	@Test
	public void aRoundIsDealtPlayedAndSettled() throws Exception
	{
		BlackjackCanvas table = Game.table();
		int cash = table.session.cash;

		Game.dealAces(table);
		// The index suit * 13 + rank - 1 gives each card one slot, e.g. rank 1 of suit 0 gives 0
		// and rank 13 of suit 3 gives 51, so a card found twice fails assertFalse.
		boolean[] inDeck = new boolean[52];	// the aces are moved, so each card is there once
		for (int n = 0; n < 52; n++)
		{
			Card card = table.round.deck.cards[n];
			int index = card.getSuit() * 13 + card.getRank() - 1;
			assertFalse(inDeck[index]);
			inDeck[index] = true;
		}
		assertEquals(2, table.round.getHand(0).getCardCount());
		assertEquals(2, table.round.getDealerHand().getCardCount());
		// A pair of aces opens on the split question, so RIGHT declines it before the hit phase.
		table.keyPressed(RIGHT);	// Split? No
		assertEquals(BlackjackCanvas.STATE_HIT, table.phase);
		table.keyPressed(LEFT);		// Hit
		assertEquals(3, table.round.getHand(0).getCardCount());
		assertFalse(table.round.isOver());
		table.keyPressed(RIGHT);	// Stand

		assertTrue(table.round.isOver());
		assertTrue(table.round.getDealerHand().getTotal() >= 17);
		assertEquals(BlackjackCanvas.STATE_OPTIONS, table.phase);
		// Winnings are negative on a loss, so this one sum covers a win, a push and a loss.
		assertEquals(cash + table.round.getWinnings(), table.session.cash);
	}

	@Test
	public void changeBetStepsByChipsAndGoesBackToDeal() throws Exception
	{
		BlackjackCanvas table = Game.table();
		// The soft keys' meanings change with the phase, as the notes beside each press say: two
		// Mores take 10 to 20, and after OK a Less takes 20 to 15.
		table.session.bet = 10;
		table.keyPressed(LEFT);		// Play
		table.keyPressed(RIGHT);	// Change Bet
		assertEquals(BlackjackCanvas.STATE_MORE_LESS, table.phase);
		table.keyPressed(RIGHT);	// More
		table.keyPressed(RIGHT);	// More
		// During More and Less the hand's bet follows each step at once; the session's bet is
		// checked only after OK.
		assertEquals(20, table.round.getHand(0).bet);
		table.keyPressed(LEFT);		// OK
		assertEquals(BlackjackCanvas.STATE_CHANGE_BET, table.phase);
		table.keyPressed(RIGHT);	// Change Bet
		table.keyPressed(LEFT);		// Less
		table.keyPressed(RIGHT);	// OK
		assertEquals(BlackjackCanvas.STATE_CHANGE_BET, table.phase);
		assertEquals(15, table.session.bet);
		assertEquals(15, table.round.getHand(0).bet);
	}

	@Test
	public void doubleDownDoublesTheBetAndDealsOneCard() throws Exception
	{
		BlackjackCanvas table = Game.table();
		Game.dealAces(table);
		// A 5 and a 6 replace the dealt aces, a hard 11 that is no pair, so declining the split
		// leads to the double question.
		Hand hand = Game.give(table.round.getHand(0), 5, 6);
		int bet = hand.bet;

		table.keyPressed(RIGHT);	// Split? No
		assertEquals(BlackjackCanvas.STATE_DOUBLE, table.phase);
		table.keyPressed(LEFT);		// Double? Yes

		// One key press doubles the stake and deals one card, and the round ends with no further
		// key.
		assertEquals(2 * bet, hand.bet);
		assertEquals(3, hand.getCardCount());
		assertTrue(table.round.isOver());
	}

	@Test
	public void splitAcesMakeTwoHandsOfOneCardMoreEach() throws Exception
	{
		BlackjackCanvas table = Game.table();
		Game.dealAces(table);
		// The fixed start deals the player a pair of aces, so a new round opens in the split
		// phase.
		assertEquals(BlackjackCanvas.STATE_SPLIT, table.phase);

		table.keyPressed(LEFT);		// Split? Yes
		assertEquals(2, table.round.handCount);
		assertEquals(1, table.round.getHand(1).getCardCount());
		table.keyPressed(LEFT);		// Hit: the first ace takes its card
		assertEquals(106, table.scrollX);
		table.keyPressed(LEFT);		// Hit: the second ace takes its card

		assertEquals(2, table.round.getHand(0).getCardCount());
		assertEquals(2, table.round.getHand(1).getCardCount());
		assertTrue(table.round.getHand(1).getFirstCard().isAce());
		assertTrue(table.round.isOver());
	}

	@Test
	public void keyOneFlashesTheExpertsChoice() throws Exception
	{
		BlackjackCanvas table = Game.table();
		Game.dealAces(table);
		// Hard 16 against a ten: Strategy.hits gives Hit because up is above 6, while against a
		// six it would stand.
		Hand hand = Game.give(table.round.getHand(0), 10, 6);
		Game.give(table.round.getDealerHand(), 10, 6);
		table.keyPressed(RIGHT);	// Split? No

		// KEY_NUM1 only moves the selection to the expert's choice; the phase stays and no card is
		// drawn.
		table.keyPressed(Canvas.KEY_NUM1);

		assertEquals(1, table.selected);	// Hit, on 16 against a ten
		assertEquals(BlackjackCanvas.STATE_HIT, table.phase);
		assertEquals(2, hand.getCardCount());
	}

	@Test
	public void optionsLeadToTheMenuWhereRestartGivesBackTheCash() throws Exception
	{
		BlackjackCanvas table = Game.table();
		Game.dealAces(table);
		table.keyPressed(RIGHT);	// Split? No
		table.keyPressed(RIGHT);	// Stand
		// With no cash, Play is not offered after the round, so LEFT changes nothing; Options
		// leads to the menu, where Restart game sets the cash to 1000 and returns to this same
		// table.
		table.session.cash = 0;

		table.keyPressed(LEFT);		// Play is not offered
		assertTrue(table.round.isOver());
		table.keyPressed(RIGHT);	// Options
		Game.shows(Game.midlet.mainMenu);
		Game.select("Restart game");
		Game.shows(table);

		assertEquals(1000, table.session.cash);
	}

	@Test
	public void houseRulesOkAppliesAndCancelKeeps() throws Exception
	{
		Blackjack midlet = Game.start();
		HouseRulesForm rules = midlet.houseRules;
		Game.select("House rules");
		Game.shows(rules);
		// The form's fields change only on OK: the first visit applies its choices, and Cancel
		// drops the second visit's change and sets the group back to the applied choice.
		rules.softSeventeenGroup.setSelectedIndex(0, true);		// dealer hits
		rules.doubleOnGroup.setSelectedIndex(2, true);			// 10 & 11 only
		rules.commandAction(rules.okCommand, rules);
		Game.shows(midlet.mainMenu);
		assertTrue(rules.dealerHitsSoft17);
		assertEquals(10, rules.minDoubleTotal);
		assertEquals(11, rules.maxDoubleTotal);

		Game.select("House rules");
		Game.shows(rules);
		rules.doubleAfterSplitGroup.setSelectedIndex(1, true);	// not allowed
		rules.commandAction(rules.cancelCommand, rules);
		Game.shows(midlet.mainMenu);
		assertTrue(rules.doubleAfterSplit);
		assertEquals(0, rules.doubleAfterSplitGroup.getSelectedIndex());
	}

	@Test
	public void quitSavesTheGameAndEndsTheMidlet() throws Exception
	{
		Blackjack midlet = Game.start();
		HouseRulesForm rules = midlet.houseRules;
		// Cash, bet and one rule are changed just before Quit, so the reload can tell the saved
		// values from those read at start.
		rules.cash = 1234;
		rules.bet = 25;
		rules.dealerHitsSoft17 = !rules.dealerHitsSoft17;

		Game.select("Quit");
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());

		// A new form loading the stored settings must see the values current when Quit was chosen.
		HouseRulesForm saved = new HouseRulesForm(midlet, midlet.display);
		saved.loadSettings();
		assertEquals(1234, saved.cash);
		assertEquals(25, saved.bet);
		assertEquals(rules.dealerHitsSoft17, saved.dealerHitsSoft17);
		assertEquals(rules.minDoubleTotal, saved.minDoubleTotal);
		assertEquals(rules.doubleAfterSplit, saved.doubleAfterSplit);
	}

	@Test
	public void instructionsAndAboutAreShownAndLeftWithBack() throws Exception
	{
		Blackjack midlet = Game.start();
		Game.select("Instructions");
		Game.shows(midlet.instructionsForm);
		Game.back(midlet.instructionsForm);

		Game.select("About");
		Game.shows(midlet.aboutForm);
		assertEquals("Blackjack (1.0.0)\n", ((StringItem) midlet.aboutForm.get(0)).getText());
		assertTrue(((StringItem) midlet.aboutForm.get(1)).getText().indexOf("non-commercial") > 0);
		Game.back(midlet.aboutForm);
	}

	@Test
	public void theExpiredMenuOffersOnlyExpiredAndQuit() throws Exception
	{
		Blackjack midlet = Game.start();
		// The expired menu is set on the shared menu, so the finally block sets it back for the
		// tests that follow.
		midlet.showMenu();
		Game.shows(midlet.mainMenu);
		midlet.mainMenu.setExpired(true);
		try
		{
			assertArrayEquals(new String[] {"Expired", "Quit"}, items(midlet.mainMenu));
			Game.select("Expired");
			// The pause gives a screen change time to happen before the check that the menu is
			// still shown.
			Thread.sleep(200);
			assertSame(midlet.mainMenu, midlet.display.getCurrent());
		}
		finally
		{
			midlet.mainMenu.setExpired(false);
		}
	}
}
