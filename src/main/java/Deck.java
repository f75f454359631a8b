import java.util.Random;

/**
 * The Deck holds up to 52 Cards and allows them to be dealt in a random order.
 */
public class Deck
{
	protected Card[] cards;
	protected int nextCardIndex;
	
	public Deck()
	{
		cards = new Card[52];
	
		int n=0;
		for(int i=0; i<=3; i++)			// For each suit
		{
			for(int j=1; j<=13; j++)	// For each rank
			{
				cards[n] = new Card(j, i);
				n++;
			}
		}
		
		nextCardIndex = 0;
	}
	
	// Shuffle the deck.
	public void shuffle()
	{
		Random r = new Random();
		for (int i=0; i<52; i++)
		{
			int j = (r.nextInt() >>> 1) % 52;
			Card c = cards[i];
			cards[i] = cards[j];
			cards[j] = c;
		}
		
		nextCardIndex = 0;
	}
	
	/**
	 * Shuffles the deck, then puts the Ace of Spades first and the
	 * Ace of Hearts third.
	 */
	public void shuffleWithFixedStart()
	{
		shuffle();
		int[] suits = { Card.SUIT_SPADES, Card.SUIT_HEARTS };
		for (int k=0; k<2; k++)			// Swap each ace into its place
		{
			for (int i=0; i<52; i++)
			{
				if (cards[i].isAce() && cards[i].getSuit()==suits[k])
				{
					Card c = cards[2*k];
					cards[2*k] = cards[i];
					cards[i] = c;
				}
			}
		}
		nextCardIndex=0;
	}
	
	/*
	 * Returns the number of cards not yet dealt.
	 */
	public int cardsRemaining()
	{
		return 52 - nextCardIndex;
	}

	public Card dealCard()
	{
		if (nextCardIndex == 52)
			shuffle();
		
		/* Increment the card 'pointer' to the next card in the pile while returning
		 * the card we're now pointing to.
		 */
		nextCardIndex++;
		return cards[nextCardIndex-1];
	}
	
}
