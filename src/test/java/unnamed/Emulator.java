package unnamed;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import Container.GameMIDlet;

/**
 * Starts Container.GameMIDlet once in MicroEmulator's Headless mode and hands out the program's
 * own GameScreen, its loop stopped so that a test drives the ticks and keys itself.
 */
public class Emulator
{
	public static GameMIDlet midlet;
	public static boolean loopStarted;

	public static synchronized GameScreen screen() throws Exception
	{
		if (midlet == null)
		{
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Container.GameMIDlet"});
			midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
			// Display.setCurrent is carried out on the emulator's event thread
			for (int i = 0; i < 100 && midlet.display.getCurrent() == null; i++)
			{
				Thread.sleep(50);
			}
			loopStarted = midlet.screen.thread.isAlive();
			midlet.screen.shutdown();
			midlet.screen.thread.join();
		}
		return midlet.screen;
	}

	/** A new game on the first level, its enemies frozen so that only the test moves them. */
	public static GameScreen newGame() throws Exception
	{
		GameScreen screen = screen();
		screen.playing = false;
		press(Canvas.FIRE);
		screen.freezeTimer = 10000;
		return screen;
	}

	/** Presses and releases the key of a game action, then runs one tick. */
	public static void press(int action) throws Exception
	{
		GameScreen screen = screen();
		screen.keyPressed(screen.getKeyCode(action));
		screen.keyReleased(screen.getKeyCode(action));
		screen.tick();
	}

	public static void ticks(int n) throws Exception
	{
		for (int i = 0; i < n; i++)
		{
			screen().tick();
		}
	}
}
