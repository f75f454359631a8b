/*
 * Draws a blackjack table on a Nokia full-screen canvas and turns soft-key and number-key presses
 * into game actions. The constructor loads chip, card and court images, cuts rank glyphs from a
 * font strip, and creates the Round and Strategy before starting a round. keyPressed is the hub:
 * it maps the key to a button index, may check the Strategy hint, runs the action for the current
 * phase, scrolls to the active hand, then lets advanceState choose the next phase, whose button
 * captions come from BUTTON_LABELS. paint redraws the felt, hands, totals and buttons, then either
 * a result message or the cash and bet chip stacks. Animation uses busy-wait pauses that repaint
 * synchronously and set isAnimating, which hides the buttons and makes key presses ignored until
 * the pause ends.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlackjackCanvas extends FullCanvas {

	static final String CURRENCY_SYMBOL = "$";
	static final String BET_PUSHED_MSG = "Bet Pushed";
	static final String BLACKJACK_MSG = "Blackjack!";
	static final String LOSE_PREFIX = "Lose $";
	static final String WIN_PREFIX = "Win $";
	static final String BET_LABEL = "Bet: ";
	static final String CASH_LABEL = "Cash: ";
	/**
	 * One row per phase, indexed by the STATE_ constants: entry 0 is drawn bottom-right and
	 * answers key index 0, entry 1 is drawn bottom-left and answers key index 1, and entry 2 is a
	 * centred caption drawn only when non-empty.
	 */
	static final String[][] BUTTON_LABELS = {{"No", "Yes", "Split?"}, {"No", "Yes", "Double?"}, {"Stand", "Hit", ""}, {"Options", "Play", ""}, {"Change Bet", "Deal", ""}, {"More", "Less", ""}, {"More", "OK", ""}, {"OK", "Less", ""}};

	static final int ALIGN_CENTER = 1;
	static final int ALIGN_BOTTOM = 2;
	static final int ALIGN_LEFT = 4;
	static final int ALIGN_RIGHT = 8;

	static final int NO_SELECTION = -1;

	/**
	 * Set for the whole of keyPressed, so a press that arrives while an earlier one is still
	 * animating is dropped.
	 */
	boolean keyLocked;

	HouseRulesForm session;
	Round round;
	Strategy strategy;
	/**
	 * Button index 0 or 1 that the strategy hint recommends and that flashes, or NO_SELECTION when
	 * no hint is pending.
	 */
	int selected;
	Blackjack midlet;
	Display display;
	Font countFont;
	Font buttonFont;
	Image purpleChip;
	Image blackChip;
	Image greenChip;
	Image redChip;
	Image yellowChip;
	Image jackImage;
	Image queenImage;
	Image kingImage;
	Image[] suitImages;
	Image[][] rankGlyphs;
	/**
	 * Current STATE_ value; it selects the BUTTON_LABELS row and decides what each key does.
	 */
	int phase;
	boolean isAnimating = false;
	boolean dealing = false;

	Image cardFont;
	Image cardFace;
	Image cardBack;

	static final int START_CASH = 1000;

	static final int STATE_SPLIT = 0;
	static final int STATE_DOUBLE = 1;
	static final int STATE_HIT = 2;
	static final int STATE_OPTIONS = 3;
	static final int STATE_CHANGE_BET = 4;
	static final int STATE_MORE_LESS = 5;
	static final int STATE_MORE_OK = 6;
	static final int STATE_OK_LESS = 7;

	static final int PLAYER_SIDE = 0;
	static final int DEALER_SIDE = 1;

	/**
	 * Toggled during a hint flash; drawButtons inverts the selected button's colours while it is
	 * true.
	 */
	boolean flashOn;

	static final int RANK_SIX = 6;
	static final int PLAYER_X = 16;
	static final int RANK_TEN = 10;
	static final int CARD_HEIGHT = 46;
	static final int CARD_WIDTH = 35;
	static final int MESSAGE_Y = 90;
	static final int PIP_OFFSET = 3;
	static final int ORIGIN = 0;
	static final int CARD_SPACING = 14;
	static final int DEALER_Y = 45;
	static final int MAX_PIPS = 3;
	static final int SPLIT_LIMIT = 3;
	static final int CHIP_STEP_X = 19;
	static final int CHIP_LIMIT = 21;
	static final int PIP_MARGIN = 8;
	static final int TABLE_COLOR = 0x2f5f4f;
	static final int TEXT_COLOR = 0xfffff0;

	/**
	 * Horizontal scroll in pixels; player hands sit 106 px apart, so a value of index * 106 brings
	 * that hand to the left edge.
	 */
	int scrollX = 0;
	int scrollY = 0;

	public BlackjackCanvas(Blackjack midlet, Display display, HouseRulesForm session) {

		this.midlet = midlet;
		this.display = display;

		buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		countFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

		try {
			yellowChip = Image.createImage("/yellowchip.png");
			redChip = Image.createImage("/redchip.png");
			greenChip = Image.createImage("/greenchip.png");
			blackChip = Image.createImage("/blackchip.png");
			purpleChip = Image.createImage("/purplechip.png");
		} catch (IOException e) {
			System.out.println("Error: Image.createImage(/chips.png) failed");
		}

		try {
			cardFont = Image.createImage("/cardfont.png");
			Image cardImage = Image.createImage("/card.png");

			System.gc();

			// card.png holds the face at x 0 and the back at x 35, so drawing it shifted by
			// -CARD_WIDTH copies the back into a card-sized image.
			cardBack = Image.createImage(CARD_WIDTH, CARD_HEIGHT);
			cardBack.getGraphics().drawImage(cardImage, -CARD_WIDTH, 0,
					Graphics.TOP | Graphics.LEFT);

			cardFace = Image.createImage(CARD_WIDTH, CARD_HEIGHT);
			cardFace.getGraphics().drawImage(cardImage, 0, 0,
					Graphics.TOP | Graphics.LEFT);

			suitImages = new Image[4];
			suitImages[Card.SUIT_CLUBS] = Image.createImage("/clubs.png");
			suitImages[Card.SUIT_SPADES] = Image.createImage("/spades.png");
			suitImages[Card.SUIT_HEARTS] = Image.createImage("/hearts.png");
			suitImages[Card.SUIT_DIAMONDS] = Image.createImage("/diamonds.png");

			jackImage = Image.createImage("/jack.png");
			queenImage = Image.createImage("/queen.png");
			kingImage = Image.createImage("/king.png");

			// The font strip holds 6x11 glyphs, one per rank at x = rank * 6; the top row fills
			// colour index 1 and the row 11 px below fills colour index 0, matching
			// Card.getColorIndex.
			rankGlyphs = new Image[2][13];
			for (int rank = 0; rank < 13; rank++) {
				rankGlyphs[1][rank] = Image.createImage(6, 11);
				rankGlyphs[1][rank].getGraphics().drawImage(cardFont,
						-(rank * 6), 0, Graphics.TOP | Graphics.LEFT);

				rankGlyphs[0][rank] = Image.createImage(6, 11);
				rankGlyphs[0][rank].getGraphics().drawImage(cardFont,
						-(rank * 6), -11, Graphics.TOP | Graphics.LEFT);
			}
		} catch (IOException e) {
			System.out.println("Error: Image.createImage(/cardfont.png) failed");
		}

		this.session = session;

		strategy = new Strategy();

		selected = NO_SELECTION;

		round = new Round(session);

		// With no cash left, resetGame refills it to START_CASH before the round starts.
		phase = STATE_OPTIONS;
		if (session.cash > 0) {
			startRound();
		} else {
			resetGame();
		}

		System.gc();
	}

	/**
	 * Lowers the bet one chip at a time until it fits the cash; for example bet 30 with cash 20
	 * drops by 25 to 5 and stops.
	 */
	public void startRound() {
		scrollX = 0;
		scrollY = 0;
		while (session.bet > session.cash) {
			lowerBet();
		}
		round.startRound();
	}

	public void showNotify() {
	}

	public void hideNotify() {
	}

	public void resetGame() {
		session.cash = START_CASH;
		startRound();
		repaint();
	}

	/**
	 * Deals player, dealer, player, dealer, with a repaint after each card and half-second gaps;
	 * dealing stays true meanwhile so drawCounts shows no totals.
	 */
	public void dealRound() {

		dealing = true;

		round.playerHands[0].addCard(round.deck.dealCard());
		pause(0);
		round.dealerHand.addCard(round.deck.dealCard());
		pause(500);
		round.playerHands[0].addCard(round.deck.dealCard());
		pause(500);
		round.dealerHand.addCard(round.deck.dealCard());
		pause(500);

		dealing = false;

		// A natural blackjack settles the only hand at once, and counting it as finished keeps
		// finishedHandCount in step with the scroll position.
		if (round.playerHands[0].isBlackjack()) {
			round.roundOver = true;
			round.settleHand(round.playerHands[0]);
			round.finishedHandCount++;
		}

		// Cash is credited only when the round has ended here; otherwise doAction credits it after
		// the dealer plays.
		if (round.isOver()) {
			session.cash += round.getWinnings();
		}
	}

	public boolean isDealing() {
		return dealing;
	}

	/**
	 * Player hands are shifted by offsetX, so scrolling slides them while the dealer row stays
	 * fixed.
	 */
	public void drawHands(Graphics graphics, int offsetX, int offsetY) {

		// The hole card is shown only once every player hand is done and the view has scrolled
		// back to the first hand; drawCards then lays out dealer cards from index 1 onward at x
		// 54.
		if (round.allHandsFinished() && (scrollX == 0)) {
			if (round.dealerHand.getCardCount() > 0) {
				drawCard(graphics, round.dealerHand.getCard(0), 16, 10);
			}
			drawCards(graphics, round.dealerHand, 54, 10, 1, -1);
		} else {
			// the dealer's second card stays face down until the players are done
			if (round.dealerHand.getCardCount() > 0) {
				drawCard(graphics, round.dealerHand.getCard(0), 16, 10);
			}
			if (round.dealerHand.getCardCount() > 1) {
				drawCard(graphics, round.dealerHand.getCard(1), 54, 10, false);
			}
		}

		for (int i = 0; i < round.handCount; i++) {
			drawCards(graphics, round.getHand(i), offsetX + PLAYER_X + i * 106, 66, 0, 1);
		}
	}

	/**
	 * Totals are hidden while the view is mid-scroll or cards are still being dealt, because the
	 * positions would not match the cards.
	 */
	public void drawCounts(Graphics graphics) {

		if ((round.handCount == 1) && (round.getHand(0).getCardCount() < 2)) {
			return; // game just started and no cards yet dealt
		}

		if (isScrolled() || isDealing()) {
			return;
		}

		graphics.setFont(countFont);
		graphics.setColor(TEXT_COLOR);

		if (round.allHandsFinished()) {

			graphics.drawString(String.valueOf(round.dealerHand.getTotal()), 1,
					10, Graphics.TOP | Graphics.LEFT);

			for (int i = 0; i < round.handCount; i++) {
				// Totals go two per row at x 1 and 107; hands 2 and 3 drop one font height, so
				// hand 3 is drawn at x 107, y 66 plus the font height.
				graphics.drawString(String.valueOf(round.getHand(i).getTotal()),
						(i % 2) * 106
								+ 1, 66 + (i < 2 ? 0 : 1)
								* countFont.getHeight(), Graphics.TOP
								| Graphics.LEFT);
			}
		} else {
			// During play only the dealer's first card value and the current hand's total are
			// shown.
			graphics.drawString(String.valueOf(round.dealerHand.getCard(0)
					.getBlackjackValue()), 1, 10, Graphics.TOP | Graphics.LEFT);
			graphics.drawString(String.valueOf(round.getCurrentHand().getTotal()), 1, 66,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Buttons stay hidden while busy unless a hint is flashing, since the flash runs inside pauses
	 * that set isAnimating.
	 */
	public void drawButtons(Graphics graphics) {

		if (isBusy() && (selected == NO_SELECTION)) {
			return;
		}

		graphics.setFont(buttonFont);

		// The left button is left out when it could not act: Play with no cash, or Less when
		// chipBelow gives 0 (a bet of 1 or less).
		if (!(((phase == STATE_OPTIONS) && (session.cash <= 0)) || (((phase == STATE_OK_LESS) || (phase == STATE_MORE_LESS)) && (chipBelow(session.bet) == 0)))) {
			drawLabel(graphics, getHeight(), BUTTON_LABELS[phase][1], ((selected == 1) && flashOn), ALIGN_LEFT);
		}

		if (BUTTON_LABELS[phase][2].length() > 0) {
			drawLabel(graphics, getHeight(), BUTTON_LABELS[phase][2], false, ALIGN_CENTER);
		}

		// More is left out when chipAbove returns 0, meaning no larger chip fits inside the cash.
		if (!(((phase == STATE_MORE_LESS) || (phase == STATE_MORE_OK)) && (chipAbove(session.bet) == 0))) {
			drawLabel(graphics, getHeight(), BUTTON_LABELS[phase][0], ((selected == 0) && flashOn), ALIGN_RIGHT);
		}
	}

	/**
	 * Breaks amount into 500, 100, 25, 5 and 1 chips and draws one stack per colour, left to
	 * right, each chip 3 px above the one below; a negative or zero amount draws nothing.
	 */
	public void drawChips(Graphics graphics, int centerX, int centerY,
			int stackGap, final int amount) {

		int yellowCount = 0;
		int redCount = 0;
		int greenCount = 0;
		int blackCount = 0;
		int purpleCount = 0;

		int remainder = 0;

		int subtotal = 0;

		int totalCount = 0;

		if (amount < 0) {
			return;
		}

		remainder = amount;

		// Before the greedy split, one chip of each denomination below the bet's tier is held back
		// so the stacks show smaller colours. For example amount 1000 with bet 10 takes one red,
		// green and black first, leaving 870, which splits into 1 purple, 3 black, 2 green and 4
		// red: 500+400+75+25 = 1000.
		if ((remainder > 1) && (session.bet < 5)) {
			yellowCount++;
			remainder--;
		}

		if ((remainder > 5) && (session.bet < 25)) {
			redCount++;
			remainder -= 5;
		}

		if ((remainder > 25) && (session.bet < 100)) {
			greenCount++;
			remainder -= 25;
		}

		if ((remainder > 100) && (session.bet < 500)) {
			blackCount++;
			remainder -= 100;
		}

		if ((remainder > 500) && (session.bet >= 500)) {
			purpleCount++;
			remainder -= 500;
		}

		// Each step keeps the remainder below the current denomination, and totalCount counts how
		// many colours have chips.
		subtotal = remainder % 500;
		purpleCount += (remainder - subtotal) / 500;
		remainder = subtotal;
		if (purpleCount > 0) {
			totalCount++;
		}

		subtotal = remainder % 100;
		blackCount += (remainder - subtotal) / 100;
		remainder = subtotal;
		if (blackCount > 0) {
			totalCount++;
		}

		subtotal = remainder % 25;
		greenCount += (remainder - subtotal) / 25;
		remainder = subtotal;
		if (greenCount > 0) {
			totalCount++;
		}

		subtotal = remainder % 5;
		redCount += (remainder - subtotal) / 5;
		remainder = subtotal;
		if (redCount > 0) {
			totalCount++;
		}

		yellowCount += remainder;
		if (yellowCount > 0) {
			totalCount++;
		}

		// One stack is nudged right by half a step, and four or more start one step further left
		// so the row stays roughly centred.
		if (totalCount < 2) {
			centerX += CHIP_STEP_X / 2 + stackGap;
		} else if (totalCount > 3) {
			centerX -= CHIP_STEP_X + stackGap;
		}

		// Each colour's first chip advances x by one step plus stackGap, so empty colours take no
		// space.
		for (int i = 0; i < purpleCount; i++) {
			if (i == 0) {
				centerX += CHIP_STEP_X + stackGap;
			}
			graphics.drawImage(purpleChip, centerX + PIP_OFFSET, centerY - i * PIP_OFFSET, Graphics.TOP|Graphics.LEFT);
		}

		for (int i = 0; i < blackCount; i++) {
			if (i == 0) {
				centerX += CHIP_STEP_X + stackGap;
			}
			graphics.drawImage(blackChip, centerX + PIP_OFFSET, centerY - i * PIP_OFFSET, Graphics.TOP|Graphics.LEFT);
		}

		for (int i = 0; i < greenCount; i++) {
			if (i == 0) {
				centerX += CHIP_STEP_X + stackGap;
			}
			graphics.drawImage(greenChip, centerX + PIP_OFFSET, centerY - i * PIP_OFFSET, Graphics.TOP|Graphics.LEFT);
		}

		for (int i = 0; i < redCount; i++) {
			if (i == 0) {
				centerX += CHIP_STEP_X + stackGap;
			}
			graphics.drawImage(redChip, centerX + PIP_OFFSET, centerY - i * PIP_OFFSET, Graphics.TOP|Graphics.LEFT);
		}

		for (int i = 0; i < yellowCount; i++) {
			if (i == 0) {
				centerX += CHIP_STEP_X + stackGap;
			}
			graphics.drawImage(yellowChip, centerX + PIP_OFFSET, centerY - i * PIP_OFFSET, Graphics.TOP|Graphics.LEFT);
		}
	}

	/**
	 * y is the label's bottom edge; the box is the font height plus a 1 px border on each side,
	 * and highlighting swaps the fill and text colours. An empty string draws nothing.
	 */
	public void drawLabel(Graphics graphics, int y, String string, boolean highlighted, int alignment) {

		int top;
		int x = 0;
		int borderWidth = 1;
		int textSpacing = 1;
		int textWidth;
		int textHeight;

		if (string.length() == 0) {
			return;
		}

		textHeight = borderWidth + graphics.getFont().getHeight()
				+ borderWidth;
		textWidth = borderWidth + graphics.getFont().stringWidth(string)
				+ borderWidth;
		top = y - textHeight;

		if (alignment == ALIGN_LEFT) {
			x = 0;
		}

		if (alignment == ALIGN_CENTER) {
			x = (getWidth() / 2 - textWidth / 2);
		}

		if (alignment == ALIGN_RIGHT) {
			x = (getWidth() - textWidth);
		}

		if (highlighted) {
			graphics.setColor(TEXT_COLOR);
		} else {
			graphics.setColor(TABLE_COLOR);
		}
		graphics.fillRect(x, top, textWidth, textHeight);
		graphics.setColor(0x000000);
		graphics.drawRect(x, top, textWidth, textHeight);
		if (highlighted) {
			graphics.setColor(TABLE_COLOR);
		} else {
			graphics.setColor(TEXT_COLOR);
		}
		graphics.drawString(string, x + borderWidth + textSpacing, top
				+ borderWidth + textSpacing, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Spreads cards over 55 px and never more than 38 px apart: 2 cards give 38, 3 give 27 and 5
	 * give 13. Positions count from startCard, so the first drawn card sits at x.
	 */
	public void drawCards(Graphics graphics, Hand hand, int x, int y,
			int startCard, int cardSide) {

		int spacing = 38;

		if (hand.getCardCount() > 1) {
			spacing = 55 / (hand.getCardCount() - 1);
		}

		if (spacing > 38) {
			spacing = 38;
		}

		for (int i = startCard; i < hand.getCardCount(); i++) {
			drawCard(graphics, hand.getCard(i), x + spacing * (i - startCard),
					y);
		}
	}

	public void drawCard(Graphics graphics, Card card, int x, int y) {
		drawCard(graphics, card, x, y, true);
	}

	public void drawCard(Graphics graphics, Card card, int x, int y,
			boolean faceUp) {

		int glyphMargin = 2;

		// Cards wholly off the left or right edge are skipped, which matters while hands scroll.
		if ((x + CARD_WIDTH < 0) || (x > getWidth())) {
			return;
		}

		graphics.setColor(0x000000);
		graphics.drawRect(x - 1, y - 1, CARD_WIDTH + 1, CARD_HEIGHT + 1);

		if (faceUp) {
			graphics.drawImage(cardFace, x, y, Graphics.TOP | Graphics.LEFT);

			// The corner glyph is picked by colour index and by rank - 1, so ranks run from 1 to
			// 13.
			graphics.drawImage(rankGlyphs[card.getColorIndex()][(card.rank - 1)], x
					+ glyphMargin - 1, y, Graphics.TOP | Graphics.LEFT);

			// Court cards draw the portrait, a suit mark at its top-left, and a second suit mark
			// rotated 180 degrees with Nokia DirectGraphics, anchored at the portrait's
			// bottom-right.
			if (card.rank == Card.JACK_RANK) {
				graphics.drawImage(jackImage, x + PIP_MARGIN + 1, y + PIP_OFFSET, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(suitImages[card.suit], x + PIP_MARGIN, y + PIP_OFFSET, Graphics.TOP | Graphics.LEFT);
				DirectUtils.getDirectGraphics(graphics).drawImage(suitImages[card.suit],
						x + PIP_MARGIN + jackImage.getWidth() + 2,
						y + PIP_OFFSET + jackImage.getHeight(), Graphics.BOTTOM | Graphics.RIGHT, 180);
			}
			if (card.rank == Card.QUEEN_RANK) {
				graphics.drawImage(queenImage, x + PIP_MARGIN, y + PIP_OFFSET, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(suitImages[card.suit], x + PIP_MARGIN, y + PIP_OFFSET, Graphics.TOP | Graphics.LEFT);
				DirectUtils.getDirectGraphics(graphics).drawImage(suitImages[card.suit],
						x + PIP_MARGIN + queenImage.getWidth(), y + PIP_OFFSET + queenImage.getHeight(), Graphics.BOTTOM | Graphics.RIGHT, 180);
			}
			if (card.rank == Card.KING_RANK) {
				graphics.drawImage(kingImage, x + PIP_MARGIN, y + PIP_OFFSET, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(suitImages[card.suit], x + PIP_MARGIN, y + PIP_OFFSET, Graphics.TOP | Graphics.LEFT);
				DirectUtils.getDirectGraphics(graphics).drawImage(suitImages[card.suit],
						x + PIP_MARGIN + kingImage.getWidth(), y + PIP_OFFSET + kingImage.getHeight(), Graphics.BOTTOM | Graphics.RIGHT, 180);
			} else {
				// Jacks and queens also reach this call, because only the king test has an else,
				// but drawPips has no case for ranks 11 and 12 and draws nothing for them.
				drawPips(graphics, card, x + 9, y + 4, 24, 38);
			}
		} else {
			graphics.drawImage(cardBack, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * The pip area is inset by 4 px on each side; with drawCard's values the columns fall at x +
	 * 13, the middle and x + 29, over a height of 30.
	 */
	public void drawPips(Graphics graphics, Card card, int x, int y, int width, int height) {

		x += 4;
		width -= 8;
		height -= 8;

		// Ace to 3 use one centre column; 4 and 6 use two side columns; 5 and 9 add one centre
		// pip; 7, 8 and 10 place centre pips in the upper or lower half.
		switch (card.rank) {
			case Card.ACE_RANK :
			case 2 :
			case 3 :
				drawSuitColumn(graphics, card.rank, card.suit, x + width / 2, y, height);
				break;

			case 4 :
			case RANK_SIX :
				drawSuitColumn(graphics, card.rank / 2, card.suit, x, y, height);
				drawSuitColumn(graphics, card.rank / 2, card.suit, x + width, y, height);
				break;

			case 5 :
			case 9 :
				drawSuitColumn(graphics, 1, card.suit, x + width / 2, y, height);
				drawSuitColumn(graphics, (card.rank - 1) / 2, card.suit, x, y, height);
				drawSuitColumn(graphics, (card.rank - 1) / 2, card.suit, x + width, y, height);
				break;

			case 7 :
				drawSuitColumn(graphics, 3, card.suit, x, y, height);
				drawSuitColumn(graphics, 1, card.suit, x + width / 2, y, height / 2);
				drawSuitColumn(graphics, 3, card.suit, x + width, y, height);
				break;

			case 8 :
				drawSuitColumn(graphics, 3, card.suit, x, y, height);
				drawSuitColumn(graphics, 1, card.suit, x + width / 2, y, height / 2);
				drawSuitColumn(graphics, 1, card.suit, x + width / 2, y + height / 2, height / 2);
				drawSuitColumn(graphics, 3, card.suit, x + width, y, height);
				break;

			case RANK_TEN :
				drawSuitColumn(graphics, 4, card.suit, x, y, height);
				drawSuitColumn(graphics, 1, card.suit, x + width / 2, y, height / 2 - 8);
				drawSuitColumn(graphics, 1, card.suit, x + width / 2, y + (height + 8) / 2, height / 2 - 8);
				drawSuitColumn(graphics, 4, card.suit, x + width, y, height);
				break;
		}
	}

	/**
	 * An odd count puts one pip at the vertical middle and spreads the even rest from y to y +
	 * height. For example 3 pips over 30 px land at 15, then 0 and 30, and a single pip sits only
	 * at the middle.
	 */
	public void drawSuitColumn(Graphics g, int symbols, int suit, int x, int y, int height) {

		int spacing = height;

		if (symbols % 2 == 1) {
			g.drawImage(suitImages[suit], x, y + height / 2, Graphics.TOP | Graphics.HCENTER);
			symbols--;
		}

		if (symbols > 1) {
			spacing = height / (symbols - 1);

			for (int i = 0; i < symbols; i++) {
				g.drawImage(suitImages[suit], x, y + i * spacing, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	/**
	 * Drawing order matters: the felt is cleared first, then hands, totals and buttons, and the
	 * message or chip display goes last so it sits on top.
	 */
	public void paint(Graphics graphics) {

		int offsetX = -scrollX;
		int offsetY = -scrollY;

		graphics.setColor(TABLE_COLOR);
		graphics.fillRect(0, 0, getWidth(), getHeight());

		drawHands(graphics, offsetX, offsetY);
		drawCounts(graphics);
		drawButtons(graphics);

		// Result text waits until no pause or scroll is running; a single hand with zero winnings
		// is a push, and a single winning natural shows the blackjack text.
		if (round.isOver() && !isBusy()) {
			if ((round.handCount == 1) && (round.getWinnings() == 0)) {
				drawLabel(graphics, MESSAGE_Y + graphics.getFont().getHeight() / 2, BET_PUSHED_MSG, false, ALIGN_CENTER);
			} else if ((round.handCount == 1) && (round.getWinnings() > 0) && round.getHand(0).isBlackjack()) {

				drawLabel(graphics, MESSAGE_Y + graphics.getFont().getHeight() / 2, BLACKJACK_MSG, false, ALIGN_CENTER);
			} else if (round.getWinnings() < 0) {
				drawLabel(graphics, MESSAGE_Y + graphics.getFont().getHeight()
						/ 2, LOSE_PREFIX + (-round.getWinnings()), false, ALIGN_CENTER);
			} else if (round.getWinnings() >= 0) {
				drawLabel(graphics, MESSAGE_Y + graphics.getFont().getHeight()
						/ 2, WIN_PREFIX + (round.getWinnings()), false, ALIGN_CENTER);
			}
		} else if (!isBusy()
				&& ((phase == STATE_CHANGE_BET) || (phase == STATE_MORE_LESS) || (phase == STATE_MORE_OK) || (phase == STATE_OK_LESS))) {

			graphics.setColor(TEXT_COLOR);
			// In betting phases a ring is drawn for the bet spot, the bet chips are stacked at y
			// 29 and the remaining cash at y 85.
			graphics.drawArc(22, 19, 41, 44, 0, 360);

			drawChips(graphics, ORIGIN, 85, 3, session.cash - round.getTotalBet());
			drawChips(graphics, ORIGIN, 29, 1, round.getTotalBet());

			graphics.setFont(countFont);
			graphics.setColor(TEXT_COLOR);
			graphics.drawString(CURRENCY_SYMBOL + (session.cash - round.getTotalBet()), ORIGIN, 66, Graphics.TOP | Graphics.LEFT);

			if ((phase == STATE_MORE_LESS) || (phase == STATE_MORE_OK) || (phase == STATE_OK_LESS)) {
				graphics.setFont(countFont);
				graphics.setColor(TEXT_COLOR);
				graphics.drawString(CURRENCY_SYMBOL + round.getTotalBet(), ORIGIN, 10, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * True until scrollX reaches the current hand's 106 px slot.
	 */
	public boolean isScrolled() {
		return (scrollX != round.getCurrentIndex() * 106);
	}

	/**
	 * Also busy once all hands are finished but the round is not over, which covers the dealer's
	 * turn.
	 */
	public boolean isBusy() {
		return (isAnimating || isScrolled() || (round.allHandsFinished() && !round.isOver()));
	}

	/**
	 * Returns 1 when the strategy's best action is this phase's Yes or Hit action (button 1) and 0
	 * when it is No or Stand; phases without a decision give NO_SELECTION.
	 */
	public int isRecommended(int state) {

		int recommendation;
		// actions on offer: 8 split, 4 double, 1 hit + 2 stand
		int allowedActions;

		switch (state) {
			case STATE_SPLIT :
				allowedActions = 8;
				break;

			case STATE_DOUBLE :
				allowedActions = 4;
				break;

			case STATE_HIT :
				allowedActions = 3;
				break;

			default :
				return NO_SELECTION;
		}

		// The bitmask tells the strategy which actions are on offer: 8 split, 4 double, 3 for hit
		// and stand together.
		int bestAction = strategy.getAction(round.getCurrentHand(), round.getDealerHand().getUpCard(), allowedActions, session);

		recommendation = 0;
		switch (state) {
			case STATE_SPLIT :
				if (bestAction == 8) {
					recommendation = 1;
				}
				break;

			case STATE_DOUBLE :
				if (bestAction == 4) {
					recommendation = 1;
				}
				break;

			case STATE_HIT :
				if (bestAction == 1) {
					recommendation = 1;
				}
				break;
		}

		return recommendation;
	}

	/**
	 * After the action, if no hand remains in play, the view scrolls back to the first hand and
	 * the dealer draws one step per second until the round ends; the winnings are then added to
	 * cash.
	 */
	public void doAction(int action) {

		round.playAction(action);

		if (round.allHandsFinished()) {
			scrollTo(ORIGIN);
			// A stand or an all-bust result repaints at once; otherwise only the player band is
			// repainted and held for a second so the last card can be seen before the dealer
			// plays.
			if ((action == 2) || round.allHandsBusted()) {
				repaint();
				serviceRepaints();
			} else {
				repaint(0, 66, getWidth(), 112);
				serviceRepaints();
				pause(1000);
			}
			while (!round.isOver()) {
				round.playDealerTurn();
				pause(1000);
			}
			if (!round.allHandsBusted()) {
				pause(500);
			}
			session.cash += round.getWinnings();
		}
		repaint();
	}

	/**
	 * Picks the next chip size for the bet's tier, or 0 when adding it would pass the cash; for
	 * example bet 20 with cash 22 gives 5, but 25 > 22, so 0.
	 */
	public int chipAbove(int bet) {

		int chip = 0;

		if (bet < 5) {
			chip = 1;
		} else if (bet < 25) {
			chip = 5;
		} else if (bet < 100) {
			chip = 25;
		} else {
			chip = 100;
		}

		if (chip + bet > session.cash) {
			chip = 0;
		}

		return chip;
	}

	public void raiseBet() {

		int chip = chipAbove(session.bet);

		session.bet += chip;

		// While a round is in progress the first hand's stake is kept equal to the session bet.
		if (!round.isOver()) {
			round.getHand(0).bet += chip;
		}

		repaint();
		serviceRepaints();
	}

	/**
	 * The boundaries are inclusive so lowering undoes raising: 20 + 5 = 25 and 25 - 5 = 20, and
	 * 100 + 100 = 200 and 200 - 100 = 100.
	 */
	public int chipBelow(int bet) {

		int chip = 0;

		if (bet <= 1) {
			chip = 0;
		} else if (bet <= 5) {
			chip = 1;
		} else if (bet <= 25) {
			chip = 5;
		} else if (bet <= 100) {
			chip = 25;
		} else {
			chip = 100;
		}

		return chip;
	}

	public void lowerBet() {

		int chip = chipBelow(session.bet);

		session.bet -= chip;

		if (!round.isOver()) {
			round.getHand(0).bet -= chip;
		}

		repaint();
		serviceRepaints();
	}

	/**
	 * Key index 0 is soft key 2 or 9, index 1 is soft key 1, 5 or 7, and 3 is key 1, which asks
	 * for the hint; any other key releases the lock and does nothing.
	 */
	public void keyPressed(int keyCode) {

		int key = 0;

		if (isBusy() || keyLocked) {
			return;
		}

		keyLocked = true;

		switch (keyCode) {

			case KEY_SOFTKEY2:
			case KEY_NUM9:
				key = 0;
				break;

			case KEY_SOFTKEY1:
			case KEY_NUM5:
			case KEY_NUM7:
				key = 1;
				break;

			case KEY_NUM1:
				key = 3;
				break;

			default:
				keyLocked = false;
				return;
		}

		if ((phase == STATE_OPTIONS) && (key == 0)) {
			// Options jumps to the midlet's main menu, but the rest of the method still runs.
			display.setCurrent(midlet.mainMenu);
		}

		// The hint is computed on key 3, or automatically when session.modified is set and no hint
		// is pending; any other press clears the pending hint.
		if (((phase == STATE_SPLIT) || (phase == STATE_DOUBLE) || (phase == STATE_HIT))
				&& ((key == 3) || (session.modified && (selected == NO_SELECTION)))) {
			selected = isRecommended(phase);
		} else {
			selected = NO_SELECTION;
		}

		// The action runs only if the key matches the hint or no hint exists. Otherwise the
		// recommended button flashes three times, and since selected stays set, advanceState keeps
		// the phase; the next press clears the hint and is then accepted.
		if ((key != 3) && ((key == selected) || (selected == NO_SELECTION))) {

			selected = NO_SELECTION;

			switch (phase) {

				case STATE_SPLIT:
					if (key == 1) {
						doAction(8);
					}
					break;

				case STATE_DOUBLE:
					if (key == 1) {
						doAction(4);
					}
					break;

				case STATE_HIT:
					if (key == 1) {
						doAction(1);
					} else {
						doAction(2);
					}
					break;

				case STATE_OPTIONS:
					if ((session.cash > 0) && (key == 1)) {
						startRound();
					}
					break;

				case STATE_CHANGE_BET:
					if (key == 1) {
						dealRound();
					}
					break;

				case STATE_MORE_LESS:
					if (key == 1) {
						lowerBet();
					} else {
						raiseBet();
					}
					break;

				case STATE_MORE_OK:
					if (key == 0) {
						raiseBet();
					}
					break;

				case STATE_OK_LESS:
					if (key == 1) {
						lowerBet();
					}
					break;
			}
		} else if ((phase == STATE_SPLIT) || (phase == STATE_DOUBLE)
				|| (phase == STATE_HIT)) {
			for (int i = 0; i < 6; i++) {
				flashOn = i % 2 == 0;
				pause(200);
			}
		}

		// Brings the first unfinished hand into view, for example after a split or after a hand
		// finishes.
		if (!round.isOver()) {
			scrollTo(round.finishedHandCount * 106);
		}

		// A hint request never changes the phase.
		if (key != 3) {
			advanceState(key);
		}

		repaint();

		keyLocked = false;

		System.gc();
	}

	/**
	 * Moves toward x in 10 px steps, repainting only the player band from y 56. The downward loop
	 * can stop below x, for example 212 down to 102 for a target of 106, and the upward loop then
	 * snaps to 106.
	 */
	public void scrollTo(int x) {

		int delta = 10;

		while (scrollX > x) {
			if (scrollX < delta) {
				scrollX = x;
			} else {
				scrollX -= delta;
			}
			pauseRepaint(0, 0, 56, getWidth(), 66);
		}

		while (scrollX < x) {
			if (x - scrollX < delta) {
				scrollX = x;
			} else {
				scrollX += delta;
			}
			pauseRepaint(0, 0, 56, getWidth(), 66);
		}
	}

	/**
	 * The checks are ordered: a finished round returns to Options, then the betting phases, then
	 * split, then double, and otherwise hit or stand. A pending hint keeps the phase as it is.
	 */
	public void advanceState(int key) {

		if (selected != NO_SELECTION) {
			return;
		}

		// MORE_OK and OK_LESS loop while the bet is changed; their OK button returns to
		// CHANGE_BET, where Deal falls through to the play checks below.
		if (round.isOver()) {
			phase = STATE_OPTIONS;
		} else if (phase == STATE_OPTIONS) {
			phase = STATE_CHANGE_BET;
		} else if ((phase == STATE_CHANGE_BET) && (key == 0)) {
			phase = STATE_MORE_LESS;
		} else if (phase == STATE_MORE_LESS) {

			if (key == 0) {
				phase = STATE_MORE_OK;
			} else {
				phase = STATE_OK_LESS;
			}
		} else if (((phase == STATE_MORE_OK) && (key == 1))
				|| ((phase == STATE_OK_LESS) && (key == 0))) {

			phase = STATE_CHANGE_BET;
		} else if (((phase == STATE_MORE_OK) && (key == 0))
				|| ((phase == STATE_OK_LESS) && (key == 1))) {
			// the bet was changed, stay in the current phase
		} else if (((session.cash - round.getTotalBet()) >= round.getHand(0).bet)
				&& (round.handCount < SPLIT_LIMIT + 1) && (phase != STATE_SPLIT)
				&& (phase != STATE_DOUBLE) && round.getCurrentHand().isPair()) {
			// Split is offered when the remaining cash covers another first-hand stake, there are
			// fewer than four hands and the hand is a pair; after split is declined the phase is
			// STATE_SPLIT, so the next pass moves on to double.
			phase = STATE_SPLIT;
		} else if (((session.cash - round.getTotalBet()) >= round.getHand(0).bet)
				&& (phase != STATE_DOUBLE)
				&& (round.getCurrentHand().getCardCount() == 2)
				&& session.isDoubleAllowed(round.getCurrentHand())) {
			// Double needs the same spare cash, exactly two cards and the house rules' approval;
			// declining it leads to STATE_HIT.
			phase = STATE_DOUBLE;
		} else {
			phase = STATE_HIT;
		}
	}

	public void pause(long duration) {
		pauseRepaint(duration, 0, 0, getWidth(), getHeight());
	}

	/**
	 * Busy-waits for duration ms with isAnimating set, then repaints the region and services the
	 * repaint synchronously before clearing the flag, so paint runs while isBusy is still true.
	 */
	public void pauseRepaint(long duration, int x, int y, int width, int height) {

		long t1, t2;

		isAnimating = true;
		t1 = System.currentTimeMillis();
		t2 = 0;

		// t2 starts at 0, so the clock is read at least once even when duration is 0.
		while (t1 + duration > t2) {
			t2 = System.currentTimeMillis();
		}

		this.repaint(x, y, width, height);
		this.serviceRepaints();

		isAnimating = false;
	}


}
