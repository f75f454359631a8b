/*
 * Holds one blackjack hand as a list of cards in the order dealt, together with its stake and a
 * split flag. Totals are worked out again on every call: the hard total counts each ace as 1, and
 * getTotal adds 10 when the hand is soft. Blackjack, pair and bust checks all build on these
 * totals.
 */
import java.util.Vector;

public class Hand
{
	private Vector cards;
	public int bet;
	boolean split;
	
	public Hand(int bet)
	{
		cards = new Vector();
		this.bet = bet;
		this.split = false;
	}
	
	public Hand(int bet, boolean split)
	{
		cards = new Vector();
		this.bet = bet;
		this.split = split;
	}
	
	public int getHardTotal()
	{
		int sum=0;
		for (int n=0; n<this.getCardCount(); ++n)
			sum+=getCard(n).getBlackjackValue();
		return sum;
	}

	public Card getFirstCard()
	{
		return getCard(0);
	}

	// The dealer's face-up card is the first one dealt.
	public Card getUpCard()
	{
		return getFirstCard();
	}
	
	public boolean isSplit()
	{
		return split;
	}
	
	public boolean hasAce()
	{
		boolean foundAce=false;
		for (int n=0; n<this.getCardCount(); ++n)
			if (getCard(n).isAce())
			{
				foundAce=true;
				break;
			}
		return foundAce;
	}
	
	public boolean isSoft()
	{
		// Only one ace can ever count 11, since two would add 20. Ace and 6 give hard 7, and
		// 7+10=17 is at most 21, so the hand is soft. Ace, 6 and 9 give hard 16, and 26 is over
		// 21, so it is hard.
		return hasAce() && (getHardTotal()+10 <= 21);
	}
	
	public int getTotal()
	{
		int sum = getHardTotal();

		if (isSoft())
			sum+=10;
	
		return sum;
	}
	
	public boolean isBlackjack()
	{
		// Needs exactly two cards, so an ace with a ten-value card counts, but three cards making
		// 21 do not.
		return getTotal()==21 && getCardCount()==2;
	}
	
	public boolean isPair()
	{
		// Compares blackjack values rather than ranks, so a king and a ten make a pair.
		return getCardCount()==2 && getCard(0).getBlackjackValue()==getCard(1).getBlackjackValue();
	}
	
	public boolean isBusted()
	{
		return getTotal()>21;
	}
				
	public void clearCards()
	{
		cards.removeAllElements();
	}
	
	public void addCard(Card card)
	{
		if (card==null)
		{
			return;
		}
	
		cards.addElement(card);
	}

	public void removeCard(Card card)
	{
		cards.removeElement(card);
		// Taking out any card marks the hand as split, and HouseRulesForm.isDoubleAllowed reads
		// this flag.
		split = true;
	}
	
	public void removeCardAt(int n)
	{
		if ((n<0) || (n>=cards.size())) return;
	
		cards.removeElementAt(n);
		split = true;
	}
	
	public int getCardCount()
	{
		return cards.size();
	}
	
	public Card getCard(int index)
	{
		// An out-of-range index gives null instead of throwing, so getFirstCard on an empty hand
		// returns null.
		if ((index<0) || (index>=cards.size()))
		{
			return null;
		}
		
		return (Card)cards.elementAt(index);
	}

}
