/*
 * Checks the rule code directly instead of through key presses: Round's settling and dealer play,
 * Hand totals and pairs, HouseRulesForm's double rules, the canvas's chip steps and Strategy's
 * choices. setUp starts the shared MIDlet for its display and makes a new HouseRulesForm before
 * each test, so rule fields a test sets stay in that test. Worked numbers in the asserts come from
 * hands built by hand(), with a stake of 10 when settling.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules that the jobs rest on: settling, the dealer's play, hand totals,
 * when a double is allowed, the bet's chip steps and the strategy expert.
 */
public class RulesTest
{
	/**
	 * The same bit codes Strategy uses, combined with | into the allowedActions argument.
	 */
	static final int HIT = 1, STAND = 2, DOUBLE = 4, SPLIT = 8;

	HouseRulesForm rules;

	@Before
	public void setUp() throws Exception
	{
		Blackjack midlet = Game.start();
		rules = new HouseRulesForm(midlet, midlet.display);
	}

	/**
	 * Builds a hand from ranks, all spades; rank 1 is an ace, and the asserts treat 10 and king
	 * (13) as a pair.
	 */
	static Hand hand(int... ranks)
	{
		Hand hand = new Hand(10);
		for (int n = 0; n < ranks.length; n++)
			hand.addCard(new Card(ranks[n], Card.SUIT_SPADES));
		return hand;
	}

	/**
	 * startRound deals first, then the player's and dealer's hands are replaced and only the
	 * player's hand is settled, so getWinnings is that hand's result alone.
	 */
	int settle(Hand player, Hand dealer)
	{
		Round round = new Round(rules);
		round.startRound();
		round.playerHands[0] = player;
		round.dealerHand = dealer;
		round.settleHand(player);
		return round.getWinnings();
	}

	@Test
	public void settleHand()
	{
		// The player's bust loses even though the dealer busts too.
		assertEquals(-10, settle(hand(10, 6, 10), hand(10, 6, 10)));	// the player busts first
		assertEquals(10, settle(hand(10, 2), hand(10, 6, 10)));		// the dealer busts
		// Blackjack pays 3:2, so the stake of 10 wins 15.
		assertEquals(15, settle(hand(1, 13), hand(10, 10)));		// blackjack pays 3:2
		assertEquals(0, settle(hand(10, 8), hand(9, 9)));			// push
		assertEquals(-10, settle(hand(10, 5, 6), hand(1, 12)));		// the dealer's blackjack beats 21
		assertEquals(0, settle(hand(1, 11), hand(1, 12)));			// blackjack against blackjack
		assertEquals(10, settle(hand(10, 9), hand(10, 8)));			// the higher total wins
		assertEquals(-10, settle(hand(10, 7), hand(10, 8)));		// the lower total loses
	}

	@Test
	public void dealerDrawsToSeventeenAndOnSoftSeventeenAsTheRuleSays()
	{
		Round round = new Round(rules);
		round.startRound();
		round.dealerHand = hand(10, 6);
		// Hard 16 draws; soft 17 stands or draws as dealerHitsSoft17 says; hard 17 stands even
		// while that rule is set.
		assertFalse(round.dealerStands());
		round.dealerHand = hand(1, 6);
		rules.dealerHitsSoft17 = false;
		assertTrue(round.dealerStands());
		rules.dealerHitsSoft17 = true;
		assertFalse(round.dealerStands());
		round.dealerHand = hand(10, 7);
		assertTrue(round.dealerStands());
	}

	@Test
	public void handTotalsAndPairs()
	{
		// An ace counts 11 while the total stays at most 21: ace and 6 is soft 17, adding a 10
		// makes it 1 + 6 + 10 = 17 hard, and two aces make 12.
		assertEquals(17, hand(1, 6).getTotal());
		assertTrue(hand(1, 6).isSoft());
		assertEquals(17, hand(1, 6, 10).getTotal());
		assertFalse(hand(1, 6, 10).isSoft());
		assertEquals(12, hand(1, 1).getTotal());
		assertTrue(hand(10, 13).isPair());
		assertFalse(hand(10, 9).isPair());
		assertTrue(hand(1, 13).isBlackjack());
		assertFalse(hand(1, 5, 5).isBlackjack());
	}

	@Test
	public void doubleIsAllowedAsTheHouseRulesSay()
	{
		// Each choice takes effect only after applySettings: with 9, 10 & 11, 5 + 4 = 9 may double
		// but 8 and 12 may not.
		rules.doubleOnGroup.setSelectedIndex(0, true);		// any cards
		rules.applySettings();
		assertTrue(rules.isDoubleAllowed(hand(10, 6)));
		rules.doubleOnGroup.setSelectedIndex(1, true);		// 9, 10 & 11
		rules.applySettings();
		assertTrue(rules.isDoubleAllowed(hand(5, 4)));
		assertFalse(rules.isDoubleAllowed(hand(5, 3)));
		assertFalse(rules.isDoubleAllowed(hand(10, 2)));
		rules.doubleOnGroup.setSelectedIndex(2, true);		// 10 & 11 only
		rules.applySettings();
		assertFalse(rules.isDoubleAllowed(hand(5, 4)));
		assertTrue(rules.isDoubleAllowed(hand(5, 5)));

		// The second constructor argument true makes the hand count as split here: its 11 may
		// double until doubles after a split are turned off.
		Hand split = new Hand(10, true);
		split.addCard(new Card(5, Card.SUIT_SPADES));
		split.addCard(new Card(6, Card.SUIT_SPADES));
		assertTrue(rules.isDoubleAllowed(split));
		rules.doubleAfterSplitGroup.setSelectedIndex(1, true);	// not after a split
		rules.applySettings();
		assertFalse(rules.isDoubleAllowed(split));
	}

	@Test
	public void chipsStepAtTheirEdgesAndNeverAboveTheCash()
	{
		// rules.cash is set after the canvas is built, so chipAbove reads the form's cash when
		// called: with 30, a bet of 24 still steps by 5 but 25 gets 0.
		BlackjackCanvas table = new BlackjackCanvas(Game.midlet, Game.midlet.display, rules);
		assertEquals(1, table.chipAbove(4));
		assertEquals(5, table.chipAbove(5));
		assertEquals(25, table.chipAbove(25));
		assertEquals(100, table.chipAbove(100));
		assertEquals(0, table.chipBelow(1));
		assertEquals(1, table.chipBelow(5));
		assertEquals(5, table.chipBelow(25));
		assertEquals(25, table.chipBelow(100));
		assertEquals(100, table.chipBelow(101));
		rules.cash = 30;
		assertEquals(5, table.chipAbove(24));
		assertEquals(0, table.chipAbove(25));
	}

	@Test
	public void strategyFollowsTheChart()
	{
		// Traced through getAction: hard 16 against a ten hits because up is above 6, against a
		// six it stands, and an ace counts as up 11, so it hits.
		Strategy expert = new Strategy();
		Card ten = new Card(10, Card.SUIT_CLUBS), six = new Card(6, Card.SUIT_CLUBS);
		Card seven = new Card(7, Card.SUIT_CLUBS), ace = new Card(1, Card.SUIT_CLUBS);

		// hard totals
		assertEquals(HIT, expert.getAction(hand(10, 6), ten, HIT | STAND, rules));
		assertEquals(STAND, expert.getAction(hand(10, 6), six, HIT | STAND, rules));
		assertEquals(HIT, expert.getAction(hand(10, 6), ace, HIT | STAND, rules));
		// Hard 12 against a 3 hits because up is below 4.
		assertEquals(HIT, expert.getAction(hand(10, 2), new Card(3, Card.SUIT_CLUBS), HIT | STAND, rules));
		// soft totals
		assertEquals(STAND, expert.getAction(hand(1, 7), seven, HIT | STAND, rules));
		// Soft 18 hits against up 9 or more, so a ten hits while the seven above stands.
		assertEquals(HIT, expert.getAction(hand(1, 7), ten, HIT | STAND, rules));
		// only what is on offer: with stand alone, never hit
		assertEquals(STAND, expert.getAction(hand(1, 5), six, STAND, rules));
		// pairs, some split only when a double after the split is allowed
		assertEquals(SPLIT, expert.getAction(hand(8, 8), ten, SPLIT, rules));
		// Ten and king are a pair, but splits gives false for value 10, and with only SPLIT on
		// offer the choice falls to STAND.
		assertEquals(STAND, expert.getAction(hand(10, 13), six, SPLIT, rules));
		// Two fours split against a 5 only while doubleAfterSplit is set.
		assertEquals(SPLIT, expert.getAction(hand(4, 4), new Card(5, Card.SUIT_CLUBS), SPLIT, rules));
		rules.doubleAfterSplit = false;
		// With doubleAfterSplit off the pair is not split, and hard 8 neither doubles nor stands,
		// so it hits as any total of 11 or less does.
		assertEquals(HIT, expert.getAction(hand(4, 4), new Card(5, Card.SUIT_CLUBS), SPLIT | HIT | STAND, rules));
		// doubles, only where on offer and allowed
		assertEquals(DOUBLE, expert.getAction(hand(5, 6), six, DOUBLE, rules));
		// Hard 11 against a six would double, but DOUBLE is not on offer, so it hits.
		assertEquals(HIT, expert.getAction(hand(5, 6), six, HIT | STAND, rules));
		rules.minDoubleTotal = 10;
		// minDoubleTotal 10 rules out doubling 9, so the hand hits although doubles would choose 9
		// against a six.
		assertEquals(HIT, expert.getAction(hand(5, 4), six, DOUBLE | HIT | STAND, rules));
		rules.minDoubleTotal = 1;
		rules.maxDoubleTotal = 21;
		// Soft 18 doubles against ups 3 to 6 once the allowed range 1 to 21 includes it.
		assertEquals(DOUBLE, expert.getAction(hand(1, 7), six, DOUBLE, rules));
	}
}
