import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Displays a description of the rules of Blackjack.
 */
public class InstructionsForm extends Form implements CommandListener
{
	private Display display;
	private Command backCommand;

	private Blackjack midlet;
	
	public InstructionsForm(Blackjack midlet)
	{
		super("Instructions");
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		
		append("In Blackjack, you and the dealer are dealt two cards each. The objective is to collect cards that add up closer to 21 than the dealer, without going over 21. Cards are worth their face value with the exception of Kings, Queens, and Jacks which are each worth 10 and Aces which are worth either 1 or 11.\nRemember, you can consult the strategy expert at anytime by pressing Key 1.");
		
		/* We create a "Back" command with the BACK type, used to leave this screen. */
		backCommand = new Command("Back", Command.BACK, 0);
		this.addCommand(backCommand);
		this.setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d)
	{	
		if(!d.isShown()) return;
	
		/* The back command returns the user to the previous screen by displaying the menu form. */
		if (c==backCommand)
		{
			midlet.showMenu();
		}
	}
}
