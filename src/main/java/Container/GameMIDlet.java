/*
 * Sets up the game in the constructor, not in startApp: it shows a new GameScreen, gives it a
 * back-reference to this MIDlet, and starts it. The lifecycle callbacks are empty.
 */
package Container;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

public class GameMIDlet extends MIDlet
{
	public Display display = null;
	public GameScreen screen = null;

	public GameMIDlet()
	{
		display = Display.getDisplay(this);
		screen = new GameScreen();
		screen.midlet = this;
		display.setCurrent(screen);
		screen.start();
	}

	public void startApp()
	{}

	public void pauseApp()
	{}

	public void destroyApp(boolean unconditional)
	{}

	/**
	 * Calls the screen's shutdown before notifyDestroyed, because destroyApp does nothing to the
	 * screen.
	 */
	public void quit()
	{
		screen.shutdown();
		notifyDestroyed();
	}
}
