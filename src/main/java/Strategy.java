/**
 * The strategy expert: recommends the basic strategy action for a hand
 * against the dealer's up card, in Round.playAction's codes.
 */
public class Strategy
{
	private static final int HIT=1;
	private static final int STAND=2;
	private static final int DOUBLE=4;
	private static final int SPLIT=8;

	/**
	 * Returns the action that basic strategy recommends, among those on offer:
	 * allowedActions holds their codes as bits (split, double, hit and stand).
	 */
	public int getAction(Hand hand, Card upCard, int allowedActions, HouseRulesForm rules)
	{
		// An ace counts as 11 here, so up runs from 2 to 11, and bounds such as up <= 9 leave the
		// ace out.
		int up = upCard.isAce() ? 11 : upCard.getBlackjackValue();

		// The order is split, then double, then hit or stand. The first action that is on offer
		// and advised wins, so a pair of eights never reaches the double check.
		if (((allowedActions & SPLIT) != 0) && hand.isPair()
			&& splits(hand.getFirstCard().getBlackjackValue(), up, rules.doubleAfterSplit))
			return SPLIT;
		if (((allowedActions & DOUBLE) != 0) && rules.isDoubleAllowed(hand) && doubles(hand, up))
			return DOUBLE;
		// When hit is not on offer this gives stand, even where hitting is advised.
		return (((allowedActions & HIT) != 0) && hits(hand, up)) ? HIT : STAND;
	}

	// Pairs: some are split only when a double after the split is allowed.
	private boolean splits(int value, int up, boolean doubleAfterSplit)
	{
		switch (value)
		{
		case 1:
		case 8:
			return true;
		case 9:
			// Nines are split against 2 to 9 but not against 7, and never against a ten or an ace.
			return (up <= 9) && (up != 7);
		case 7:
			return up <= 7;
		case 6:
			return (up <= 6) && (doubleAfterSplit || (up >= 3));
		case 4:
			return doubleAfterSplit && ((up == 5) || (up == 6));
		case 2:
		case 3:
			return (up <= 7) && (doubleAfterSplit || (up >= 4));
		default:
			return false;	// fives and tens are played as hard totals
		}
	}

	private boolean doubles(Hand hand, int up)
	{
		int total = hand.getTotal();

		if (hand.isSoft())
		{
			// Soft 19 and above never doubles; below that, the range of up cards narrows as the
			// total falls.
			if (total >= 19) return false;
			if (total >= 17) return (up >= 3) && (up <= 6);
			if (total >= 15) return (up >= 4) && (up <= 6);
			return (total >= 13) && (up >= 5) && (up <= 6);
		}
		// Eleven doubles against everything but an ace (11).
		if (total == 11) return up <= 10;
		if (total == 10) return up <= 9;
		if (total == 9) return (up >= 3) && (up <= 6);
		return false;
	}

	private boolean hits(Hand hand, int up)
	{
		int total = hand.getTotal();

		if (hand.isSoft())
			return (total <= 17) || ((total == 18) && (up >= 9));
		if (total <= 11) return true;
		if (total == 12) return (up < 4) || (up > 6);
		if (total <= 16) return up > 6;
		return false;
	}
}
