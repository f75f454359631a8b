/*
 * Shows the main menu as an implicit list built from the menuItems table, and switches screens
 * when an item is chosen. Which items appear depends on the expired flag and on
 * houseRules.gameStarted. A selection is matched back to its ITEM constant by looking its text up
 * in menuItems. The game canvas and the instruction and about forms are created only when first
 * needed. The midlet's houseRules must be set before construction, because buildMenu reads it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends List
implements CommandListener
{

	private Display display;
	private Blackjack midlet;
	
	/**
	 * The order of this array must match the ITEM constants, because the constants index it and
	 * commandAction compares them with the loop index.
	 */
	String[] menuItems={
		"Go to table",
		"Restart game",
		"House rules",
		"Instructions",
		"About",
		"Quit",
		"Expired"
	};

	public static final int ITEM_GO_TO_TABLE=0;
	public static final int ITEM_RESTART_GAME=1;
	public static final int ITEM_HOUSE_RULES=2;
	public static final int ITEM_INSTRUCTIONS=3;
	public static final int ITEM_ABOUT=4;
	public static final int ITEM_QUIT=5;
	public static final int ITEM_EXPIRED=6;
	
	private boolean expired=false;
	
	public MainMenu(Blackjack midlet, Display display)
	{
		super("Main Menu",List.IMPLICIT);
		this.display = display;
		this.midlet = midlet;
		buildMenu();
		this.setCommandListener(this);
	}
	
	public void setExpired(boolean e)
	{
		expired=e;
		buildMenu();
	}
	
	private void buildMenu()
	{
		// The list is rebuilt from scratch each time. When expired, only "Expired" and "Quit" are
		// shown; otherwise "Restart game" appears only once a game has started.
		deleteAll();
		if (expired)
		{
			append(menuItems[ITEM_EXPIRED],null);
			append(menuItems[ITEM_QUIT],null);
		}
		else
		{
			append(menuItems[ITEM_GO_TO_TABLE],null);
			if (midlet.houseRules.gameStarted)
				append(menuItems[ITEM_RESTART_GAME],null);
			append(menuItems[ITEM_HOUSE_RULES],null);
			append(menuItems[ITEM_INSTRUCTIONS],null);
			append(menuItems[ITEM_ABOUT],null);
			append(menuItems[ITEM_QUIT],null);
		}
	}
	
	public void commandAction(Command c, Displayable d)
	{
		// The loop has no bound and ends at the return once the selected text is found. It
		// compares with ==, so a match depends on getString giving back the same String instance
		// taken from menuItems.
		String selectedItem=this.getString(this.getSelectedIndex());
		
		for (int n=0; ; ++n)
		{
			if (menuItems[n]==selectedItem)
			{
				switch(n)
				{
				case ITEM_GO_TO_TABLE:
					if (midlet.gameScreen==null)
						midlet.gameScreen = new BlackjackCanvas(midlet, Display.getDisplay(midlet), midlet.houseRules);
					// On the first visit to the table, "Restart game" is inserted at position 1,
					// straight after "Go to table", which is always first. The game is marked as
					// started and the selection stays on "Go to table".
					if (!midlet.houseRules.gameStarted)
					{
						insert(ITEM_RESTART_GAME,menuItems[ITEM_RESTART_GAME],null);
						midlet.houseRules.gameStarted=true;
						setSelectedIndex(ITEM_GO_TO_TABLE,true);
					}
					display.setCurrent(midlet.gameScreen);
					// Dropping the help and about forms lets gc reclaim their memory while the
					// game runs; they are rebuilt on demand.
					midlet.instructionsForm=null;
					midlet.aboutForm=null;
					System.gc();
					break;
				case ITEM_RESTART_GAME:
					if (midlet.gameScreen==null)
						midlet.gameScreen = new BlackjackCanvas(midlet, Display.getDisplay(midlet), midlet.houseRules);
					midlet.gameScreen.resetGame();
					setSelectedIndex(ITEM_GO_TO_TABLE,true);
					display.setCurrent(midlet.gameScreen);
					midlet.instructionsForm=null;
					midlet.aboutForm=null;
					System.gc();
					break;
				case ITEM_HOUSE_RULES:
					// The choice groups are refreshed from the stored values, so choices left
					// unapplied from an earlier visit don't show.
					midlet.houseRules.showSettings();
					display.setCurrent(midlet.houseRules);
					break;
				case ITEM_INSTRUCTIONS:
					if (midlet.instructionsForm==null)
						midlet.instructionsForm=new InstructionsForm(midlet);
					display.setCurrent(midlet.instructionsForm);
					break;
				case ITEM_ABOUT:
					if (midlet.aboutForm==null)
						midlet.aboutForm=new AboutForm(midlet);
					display.setCurrent(midlet.aboutForm);
					break;
				case ITEM_QUIT:
					// "Expired" has no case, so choosing it only returns. Quit saves the settings
					// and ends the MIDlet.
					midlet.exitSelected();
				}
				return;
			}
		}
	}
}
