/**
 * A Card keeps track of a single playing card's suit and rank.
 */
public class Card
{
	/**
	 * Suit codes 0 to 3 follow the order Deck builds its cards in, suit by suit, each with ranks 1
	 * to 13.
	 */
	public static final int SUIT_SPADES=0;
	public static final int SUIT_HEARTS=1;
	public static final int SUIT_CLUBS=2;
	public static final int SUIT_DIAMONDS=3;
	public static final int COLOR_BLACK=0;
	public static final int ACE_LOW_VALUE=1;
	public static final int ACE_RANK=1;
	public static final int JACK_RANK=11;
	public static final int QUEEN_RANK=12;
	public static final int KING_RANK=13;

	int suit;
	int rank;

	public Card(int rank, int suit)
	{
		this.rank = rank;
		this.suit = suit;
	}

	public int getSuit()
	{
		return suit;
	}

	public int getRank()
	{
		return rank;
	}

	public int getBlackjackValue()
	{
		// Jack, queen and king all count 10, and an ace counts 1 here; Hand decides when an ace
		// counts 11. For example, rank 12 gives 10.
		return (rank>10) ? 10 : rank;
	}

	public int getColorIndex()
	{
		// Returns 1 for spades and clubs and 0 for hearts and diamonds.
		return (this.suit==SUIT_SPADES || this.suit==SUIT_CLUBS) ? 1 : 0;
	}
	
	public boolean isAce() { return getRank()==ACE_RANK; }

}
