import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A splash screen.
 * It is called from the Blackjack MIDlet's startApp() method and runs in its own thread,
 * showing the main menu once the delay has passed.
 */

public class SplashScreen extends FullCanvas
implements Runnable
{
	private Display            display     = null;
	private Blackjack      midlet      = null;
	private Image              splashImage = null;
	private volatile Thread    thread      = null;

	public SplashScreen(Blackjack midlet,
	Display display,
	Image splashImage)
	{
		this.display  = display;
		this.midlet      = midlet;
		this.splashImage = splashImage;
	}

	public void paint(Graphics g)
	{
		// Paint splash screen image.
		int x = this.getWidth()/2;
		int y = 0;
		g.drawImage(splashImage, x, y, Graphics.HCENTER|Graphics.TOP);
	}

	public void startThread()
	{
		thread = new Thread(this); // Create the thread object.
		thread.start();            // Starts this thread.
		// This causes a call to the run method.
	}

	public void stopThread()
	{
		thread  = null;
	}

	public void run()
	{
		final int delay  = 3000;

		Thread me = Thread.currentThread();
		try
		{
			// This thread runs until stopThread() is called.
			while (me == thread)
			{
				long mark = System.currentTimeMillis();
				repaint(); serviceRepaints();
				if((System.currentTimeMillis() - mark) < delay)
					synchronized(this) { this.wait(delay); }
				stopThread();
				midlet.showMenu();
			}
		}
		catch (InterruptedException e)
		{
			/* ignore */
		}
	}
}
