import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The main class for the Blackjack game.
 */
public class Blackjack extends MIDlet
{
	BlackjackCanvas gameScreen;
	HouseRulesForm houseRules;
	MainMenu mainMenu;
	AboutForm aboutForm;
	InstructionsForm instructionsForm;
	Display display;
	
	/**
	 * Store the licencee name and version number.
	 * Used in the About page.
	 */
	public String licenceeName=getAppProperty("Atatio-Licencee-Name");
	public String appVersion=getAppProperty("MIDlet-Version");
	public String appName=getAppProperty("MIDlet-Name");
	
	public Blackjack()
	{
		display = Display.getDisplay(this);
		houseRules = new HouseRulesForm(this, Display.getDisplay(this));
		
		try
		{
			houseRules.loadSettings();
		}
		catch(Exception e)
		{
			System.out.println("Error: rules.load() failed. "+e);
			// If the rules cannot be loaded from the RMS, start from scratch.
			houseRules = null;
			houseRules = new HouseRulesForm(this, Display.getDisplay(this));
		}
		
		mainMenu = new MainMenu(this, Display.getDisplay(this));
	}
	
	// Are we starting fresh, or coming back after app suspension? 
	public void startApp()
	{
		if (display.getCurrent() == null)
		{
			Image image = null;
			try { image = Image.createImage("/splash.png"); } 
			catch (Exception e) { 
				System.out.println("Error: createImage(\"images/splash.png\") failed. "+e);
			}

			SplashScreen splash = new SplashScreen(this, display, image);
			display.setCurrent(splash);							
			splash.startThread();
		}
		else
		{
			showMenu();
		}
	}
	
	public void showMenu()
	{
		Display.getDisplay(this).setCurrent(mainMenu);
	}
	
	public void pauseApp() {}
	
	// The destroyApp method is called by the Application Management Software (AMS) to ask the MIDlet to clean up and terminate. 
	public void destroyApp(boolean flag)
	{
	}
	
	public void exitSelected()
	{
		try
		{
			houseRules.saveSettings();
		}
		catch(Exception e)
		{
			System.out.println("Error saving rules: "+e);
		}		
		destroyApp(false);
		notifyDestroyed();
	}
}
