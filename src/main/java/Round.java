public class Round
{
	Deck deck;
	Hand dealerHand;
	Hand[] playerHands;
	
	int finishedHandCount;	// How many hands have been finished.	
	int handCount;			// How many hands are we currently playing? (A hand becomes two with split)
	int winnings;			// How much have we won or lost in this round?
	boolean roundOver=true;			// Has this round been completed? 
	
	HouseRulesForm rules;
	
	public Round(HouseRulesForm rules)
	{
		this.rules=rules;
		deck = new Deck();
		deck.shuffle();
		playerHands = new Hand[4];
	}

	public int getTotalBet()
	{
		int bet=0;
		for (int n=0; n<handCount; ++n)
			bet+=playerHands[n].bet;
		return bet;
	}
	
	public boolean isOver()
	{
		return roundOver;
	}
	
	public Hand getHand(int index)
	{
		return (index < handCount) ? playerHands[index] : playerHands[0];
	}	
	
	public void startRound()
	{
		// We haven't finished any hands and currently only have one hand.
		finishedHandCount=0;
		handCount=1;
		winnings=0;
		roundOver=false;
	
		dealerHand = new Hand(rules.bet);
		playerHands[0] = new Hand(rules.bet);
	}

	public void settleHand(Hand ph)
	{
		// Settles the given player hand against the dealer's hand
		// and adds the result to the winnings.
		
		if (ph.getTotal() > 21)
			winnings-=ph.bet;
		else if (dealerHand.getTotal() > 21)
			winnings+=ph.bet;
		
		/* Natural blackjacks pay a 3:2 premium (3*betSize/2, rounded down). */
		else if (ph.isBlackjack() && (handCount < 2) && (!dealerHand.isBlackjack()))
			winnings+=(3*ph.bet)/2;
		else if ((dealerHand.isBlackjack() && !ph.isBlackjack()) || (dealerHand.getTotal() > ph.getTotal()))
			winnings-=ph.bet;
		else if ((dealerHand.getTotal() >21) || (ph.getTotal() > dealerHand.getTotal())) 
			winnings += ph.bet;
		return;
	}
	
	public int getWinnings()
	{
		return winnings;
	}
	
	public Hand getCurrentHand()
	{
		return playerHands[getCurrentIndex()];
	}
	
	public int getCurrentIndex()
	{
		return (finishedHandCount<handCount) ? finishedHandCount : 0;
	}
	
	public Hand getDealerHand()
	{
		return dealerHand;
	}
	
	public void hit(Hand ph)
	{
		ph.addCard(deck.dealCard());
		if (ph.getTotal() > 21) finishedHandCount++; // Player busted
		// Split Aces get a single card and that's it.		
		Card firstCard = ph.getCard(0);
		if ((ph.getCardCount()==2) && firstCard.isAce() && (handCount > 1))
			finishedHandCount++;
	}
	
	public void playDealerTurn()
	{
		if (!dealerStands())
		{
			// Dealer must hit if his total is <=16, as long as it's not a soft 17.
			dealerHand.addCard(deck.dealCard());
		}
		roundOver=dealerStands();
		if (roundOver)
			settleAllHands();
	}
	
	public boolean allHandsBusted()
	{
		for (int n=0; n<handCount; ++n)
			if (!getHand(n).isBusted()) return false;
		return true;
	}
	
	public boolean dealerStands()
	{
		// Dealer must hit if his total is <=16, as long as it's not a soft 17.
		return (dealerHand.getTotal() > 16) && (!rules.dealerHitsSoft17 || !dealerHand.isSoft() || (dealerHand.getTotal() != 17));
	}
	
	public void doubleDown(Hand ph)
	{
		if (rules.isDoubleAllowed(ph))
		{
			// Double down
			ph.bet*=2;
			ph.addCard(deck.dealCard());
			finishedHandCount++;	// We only get one card if we double down
		}
		return;
	}
	
	public void split(Hand ph)
	{
		// Split - the second card of the pair moves to a new hand.
		
		if ((handCount < 4) && ph.isPair())
		{
			Card split = new Card(ph.getCard(1).getRank(), ph.getCard(1).getSuit());
			playerHands[handCount] = new Hand(rules.bet, true);
			playerHands[handCount].addCard(split);
			ph.removeCardAt(1);
			
			handCount++;	// We're now playing one more hand
		}
		return;
	}
	
	public void stand(Hand ph)
	{
		/* Standing only finishes the hand once it holds more than one card. */
		if (ph.getCardCount() > 1)
			finishedHandCount++;
	}

	public boolean allHandsFinished()
	{
		return finishedHandCount >= handCount;
	}
	
	public void playAction(int action)
	{
		switch(action)
		{
		case 1:
			hit(getCurrentHand());
			break;
		case 2:
			stand(getCurrentHand());
			break;
		case 4:
			doubleDown(getCurrentHand());
			break;
		case 8:
			split(getCurrentHand());
			break;
		default:
			return;
		}
	}
	
	public void settleAllHands()
	{
		for (int n=0; n<handCount; ++n)
			settleHand(playerHands[n]);
	}
	
}
