/*
 * Checks that the MIDlet showed its loaded GameScreen with the loop running, and that quit stops a
 * restarted loop within two seconds.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
	@Test
	public void theMidletShowsItsLoadedScreenAndQuitStopsTheLoop() throws Exception
	{
		GameScreen screen = Emulator.screen();
		assertTrue(Emulator.loopStarted);
		assertSame(screen, Emulator.midlet.display.getCurrent());
		for (int i = 0; i < screen.images.length; i++)
		{
			assertNotNull(screen.images[i]);
		}
		assertEquals(7, screen.font.glyphHeights[0]);
		assertEquals(screen.texts[0], screen.message);

		// Emulator stopped the loop, so it is started again before quit.
		screen.start();
		Emulator.midlet.quit();
		screen.thread.join(2000);
		assertFalse(screen.thread.isAlive());
	}
}
