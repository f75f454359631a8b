import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Displays a copyright blurb and disclaimer.
 */
public class AboutForm extends Form
 implements CommandListener
{
	private Display display;
	private Command backCommand;

	private Blackjack midlet;
	
	public AboutForm(Blackjack midlet)
	{		
		super("About");
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		
		
		append(this.midlet.appName+" ("+this.midlet.appVersion+")\n");
		if (this.midlet.licenceeName==null)
			append("Copyright Example Games Ltd. 2002. All rights reserved. For non-commercial use only. info@examplegames.example");
		else
			append("Copyright Example Games Ltd. 2002. All rights reserved. Distributed under licence by "+this.midlet.licenceeName+".");
		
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
			midlet.showMenu();
	}
}
