/*
 * Edits the house rules on a form with three exclusive choice groups, and also holds the bankroll,
 * the bet and the game-started flag that other classes read directly. showSettings copies the
 * fields into the choice groups and applySettings copies the choices back. OK applies the choices,
 * Cancel reloads them from the fields, and both return to the main menu. loadSettings and
 * saveSettings keep the seven fields in record 1 of the "HouseRules" record store, in a fixed
 * order. loadSettings has to run first, because saveSettings neither creates the store nor adds
 * the record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HouseRulesForm
extends Form
implements CommandListener
{

	boolean modified = false;
	/**
	 * Default stake per hand; it is replaced by the stored value when loadSettings finds data.
	 */
	int bet = 10;

	boolean dealerHitsSoft17;
	/**
	 * Together with maxDoubleTotal this is the inclusive range of hand totals on which doubling is
	 * allowed; the default is 9 to 11.
	 */
	int minDoubleTotal;
	int maxDoubleTotal;
	boolean doubleAfterSplit;
	/**
	 * Persisted with the rules; MainMenu shows "Restart game" only while this is true.
	 */
	boolean gameStarted=false;
	int cash=1000;

	Command okCommand;
	Command cancelCommand;
	Display display;
	
	Blackjack midlet;
	
	ChoiceGroup softSeventeenGroup;
	ChoiceGroup doubleOnGroup;
	ChoiceGroup doubleAfterSplitGroup;
	
	HouseRulesForm(Blackjack midlet, Display display)
	{
		super("House Rules");
			
		this.display = display;
		this.midlet = midlet;
		
		dealerHitsSoft17 = false;
		minDoubleTotal=9;
		maxDoubleTotal=11;
		doubleAfterSplit=true;
		
		append("On soft 17:");
		softSeventeenGroup = new ChoiceGroup(null, Choice.EXCLUSIVE);
		softSeventeenGroup.append("dealer hits", null);
		softSeventeenGroup.append("dealer stands", null);
		append(softSeventeenGroup);

		append("Allow double on:");
		doubleOnGroup = new ChoiceGroup(null, Choice.EXCLUSIVE);
		doubleOnGroup.append("any cards", null);
		doubleOnGroup.append("9, 10 & 11", null);
		doubleOnGroup.append("10 & 11 only", null);
		append(doubleOnGroup);
		
		append("Double after split:");
		doubleAfterSplitGroup = new ChoiceGroup(null, Choice.EXCLUSIVE);
		doubleAfterSplitGroup.append("allowed", null);
		doubleAfterSplitGroup.append("not allowed", null);
		append(doubleAfterSplitGroup);

		// Puts the default rule values into the choice groups before the form is ever shown.
		showSettings();

		/* We create an "OK" command with the OK type and a "Cancel" command with the CANCEL type. */
		okCommand = new Command("OK", Command.OK, 0);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);

		this.addCommand(okCommand);
		this.addCommand(cancelCommand);
		this.setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d)
	{
		// Commands that arrive while this form is not on screen are ignored.
		if(!d.isShown()) return;

		/* The OK command returns the user to the main menu applying any changes made
		 * to the settings. The cancel command does the same but does not apply settings. */
		if (c==okCommand)
			applySettings();
		else if (c==cancelCommand)
			showSettings();
		// Both OK and Cancel end up back on the main menu.
		display.setCurrent(midlet.mainMenu);
	}
	
	public boolean isDoubleAllowed(Hand hand)
	{
		// Split hands can't double when the rule forbids it. Otherwise the total must lie in the
		// range, and getTotal counts a soft ace as 11. With 9 to 11, a 5 and a 5 (10) may double,
		// but an ace and an 8 (19) may not.
		if (!doubleAfterSplit && hand.isSplit()) return false;
		return (hand.getTotal() >= minDoubleTotal) && (hand.getTotal() <= maxDoubleTotal);
	}
	
	void showSettings()
	{
		softSeventeenGroup.setSelectedIndex(dealerHitsSoft17 ? 0 : 1, true);
		// The stored range is mapped back to an option by its minimum alone. Below 9 (the value 1
		// that "any cards" sets) selects option 0, exactly 9 selects option 1, and anything else
		// selects option 2.
		if (minDoubleTotal<9)
			doubleOnGroup.setSelectedIndex(0, true);
		else if (minDoubleTotal==9)
			doubleOnGroup.setSelectedIndex(1, true);
		else
			doubleOnGroup.setSelectedIndex(2, true);
		doubleAfterSplitGroup.setSelectedIndex(doubleAfterSplit ? 0 : 1, true);
		return;
	}

	void applySettings()
	{
		// Option 0 is "dealer hits", so selecting it makes the dealer hit on soft 17.
		dealerHitsSoft17=softSeventeenGroup.isSelected(0);
		if (doubleOnGroup.isSelected(0))
		{
			// "Any cards" becomes 1 to 21, which covers every hand total that isn't bust.
			minDoubleTotal=1;
			maxDoubleTotal=21;
		}
		else if (doubleOnGroup.isSelected(1))
		{
			minDoubleTotal=9;
			maxDoubleTotal=11;
		}
		else
		{
			minDoubleTotal=10;
			maxDoubleTotal=11;
		}
		doubleAfterSplit=doubleAfterSplitGroup.isSelected(0);
	}
	
	public synchronized void loadSettings()
	throws IOException, RecordStoreException
	{
		RecordStore rs=null;
		ByteArrayInputStream bain = null;
		DataInputStream din = null;
		try
		{
			// Passing true creates the store if it is missing. An empty store gets an empty
			// placeholder record, which becomes record 1 for saveSettings to overwrite later, and
			// the fields keep their defaults.
			rs = RecordStore.openRecordStore("HouseRules", true);
			if (rs.getNumRecords() == 0)
			{
				rs.addRecord(null, 0, 0);
			}
			else
			{
				// Fields are read in the same order saveSettings writes them: four ints, then
				// three booleans. Short data makes a read throw, and the exception propagates to
				// the caller. A null result leaves the defaults in place.
				byte[] data = rs.getRecord(1);
				if (data != null)
				{
					bain = new ByteArrayInputStream(data);
					din = new DataInputStream(bain);
					cash = din.readInt();
					bet = din.readInt();
					minDoubleTotal = din.readInt();
					maxDoubleTotal = din.readInt();
					dealerHitsSoft17 = din.readBoolean();
					doubleAfterSplit = din.readBoolean();
					gameStarted = din.readBoolean();
				}
			}
		}
		finally
		{
			// Close errors are swallowed so that the store is still closed and any read exception
			// is the one that propagates.
			if (din!=null){try{din.close();}catch(Exception e){}}
			if (rs!=null){try{rs.closeRecordStore();}catch(Exception e){}}
		}
	}

	/**
	 * This method saves the game settings to the RMS.
	 */
	public synchronized void saveSettings()
	throws IOException, RecordStoreException
	{
		RecordStore rs = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try
		{
			// The write order must match the read order in loadSettings exactly.
			dos.writeInt(cash);
			dos.writeInt(bet);
			dos.writeInt(minDoubleTotal);
			dos.writeInt(maxDoubleTotal);
			dos.writeBoolean(dealerHitsSoft17);
			dos.writeBoolean(doubleAfterSplit);
			dos.writeBoolean(gameStarted);

			byte[] data = bos.toByteArray();
			// Passing false means this does not create the store; it relies on loadSettings having
			// created the store and record 1.
			rs = RecordStore.openRecordStore("HouseRules", false);
			rs.setRecord(1, data, 0, data.length);
		}
		finally
		{
			try{dos.close();}catch(Exception e){}
			if (rs!=null){try{rs.closeRecordStore();}catch(Exception e){}}
		}
	}
}
