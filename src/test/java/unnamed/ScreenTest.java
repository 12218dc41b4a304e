/*
 * Checks the screen's outputs: the message text wrapping and its UP and DOWN scroll limits, that
 * the HUD, enemies and game-over view paint without error, and that playSound hands the right pack
 * sound to the audio system, as seen through TestMixerProvider.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class ScreenTest
{
	@Test
	public void theMessageTextFromThePackWrapsAndDownScrollsIt() throws Exception
	{
		GameScreen screen = Emulator.screen();
		screen.playing = false;
		screen.message = screen.texts[0];
		screen.scroll = 0;
		Image image = Image.createImage(176, 220);
		screen.paint(image.getGraphics());
		int lines = screen.font.countLines(screen.message);
		// The text needs more lines than the box holds, or DOWN could not scroll.
		assertTrue(lines > screen.font.boxHeight / screen.font.getLineHeight());
		Emulator.press(Canvas.UP);
		assertEquals(0, screen.scroll);
		Emulator.press(Canvas.DOWN);
		assertEquals(1, screen.scroll);
		// More DOWN presses than lines: the scroll stops where the last lines fill the box.
		for (int i = 0; i < lines; i++)
		{
			Emulator.press(Canvas.DOWN);
		}
		assertEquals(lines - screen.font.boxHeight / screen.font.getLineHeight(), screen.scroll);
	}

	@Test
	public void theHudAndTheGameOverScoreDrawWithTheFont() throws Exception
	{
		GameScreen screen = Emulator.newGame();
		screen.score = 1234567890;
		screen.level = 2;
		screen.startLevel();
		((Actor)screen.actors.elementAt(1)).attrs[6] = 0;
		Image image = Image.createImage(176, 220);
		// No asserts: the test passes if painting a ten-digit score, level 2's field and the
		// game-over view throws nothing.
		screen.paint(image.getGraphics());
		screen.playing = false;
		screen.gameOver = true;
		screen.paint(image.getGraphics());
	}

	@Test
	public void playSoundPlaysThePackEntryOfTheSoundItIsGiven() throws Exception
	{
		GameScreen screen = Emulator.screen();
		ResourceReader.open(GameScreen.PACK, (byte)0, GameScreen.class);
		int entries = ResourceReader.entrySizes.length;
		ResourceReader.close();
		// the four sounds are the last entries of the pack
		byte[] wav = ResourceReader.readEntry(entries - 4 + 2, GameScreen.PACK, (byte)0, GameScreen.class);
		// Sound 2 must open a clip with the frame count of entry entries - 4 + 2, and start it.
		screen.playSound(2, 1);
		assertEquals(AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav)).getFrameLength(), TestMixerProvider.openedFrames);
		assertTrue(TestMixerProvider.started);
	}
}
