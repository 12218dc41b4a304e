/*
 * Tests FontRenderer against the pack's own font: parsing of the font data entry, string widths
 * and line splitting, clipping of wrapped text above the box, and Windows-1251 string decoding.
 * font() loads entry FONT_ENTRY again and reuses the glyph sheet image the game screen already
 * made.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FontRendererTest
{
	static FontRenderer font() throws Exception
	{
		GameScreen screen = Emulator.screen();
		FontRenderer font = new FontRenderer();
		font.loadFont(ResourceReader.readEntry(GameScreen.FONT_ENTRY, GameScreen.PACK, (byte)0, GameScreen.class),
			screen.font.glyphImages[0], 0, GameScreen.class);
		return font;
	}

	@Test
	public void parseFontDataReadsThePacksFont() throws Exception
	{
		FontRenderer font = font();
		assertTrue(font.fontChars[0].startsWith(" ABC"));
		assertEquals(font.fontChars[0].length(), font.charCounts[0]);
		assertEquals(5, font.glyphWidths[0]);
		assertEquals(7, font.glyphHeights[0]);
		assertEquals(16, font.glyphColumns[0]);
		assertEquals(4, font.getAdvance(' '));
		assertEquals(6, font.glyphAdvances[0][font.charCounts[0] - 1]);
	}

	@Test(timeout = 30000)
	public void widthsAndLineSplits() throws Exception
	{
		FontRenderer font = font();
		font.setSpacing(1);
		// Each glyph counts its advance plus the spacing; the space is 4 + 1, so A and B take 14
		// together.
		assertEquals(7 + 7 + 5, font.getStringWidth("AB "));
		font.setSpacing(0);

		// splitLine moves the first line that fits the width into parts[0] and leaves the rest in
		// parts[1]; leading spaces are dropped, a newline forces a break, and a word wider than
		// the width is cut.
		String[] parts = {"", "  AB CD"};
		font.splitLine(parts, 20);
		assertArrayEquals(new String[] {"AB", "CD"}, parts);
		parts[1] = "AB\nCD";
		font.splitLine(parts, 100);
		assertArrayEquals(new String[] {"AB", "CD"}, parts);
		parts[1] = "ABCDE";
		font.splitLine(parts, 20);
		assertArrayEquals(new String[] {"ABC", "DE"}, parts);
		assertEquals(2, font.countWrappedLines("ABCDE", 20));
		// Even at width 1 each line takes one character, so the count ends; the timeout turns a
		// split that never shortens the rest into a failure.
		assertEquals(2, font.countWrappedLines("AB", 1));
	}

	@Test
	public void strictWrappingSkipsTheLinesAboveTheBox() throws Exception
	{
		FontRenderer font = font();
		font.lineSpacing = 2;
		Image image = Image.createImage(60, 40);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 60, 40);
		font.setGraphics(g);
		font.setBox(0, 10, 60, 14);
		// The offset of -9 lifts A above the box, so BBB lands on its top line.
		font.drawWrapped("A\nBBB\nC", -9, 0, true);
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, 13, 12, 1, 1);
		assertEquals(0xFFFFFF, rgb[0] & 0xFFFFFF);
		// drawString clips to the glyph cell alone, so a line drawn above the box would show
		image.getRGB(rgb, 0, 1, 1, 3, 1, 1);
		assertEquals(0, rgb[0] & 0xFFFFFF);
	}

	@Test
	public void decodeStringEscapesAndWindows1251() throws Exception
	{
		byte[] data = {'A', '\\', 'n', 'B', '\\', '\\', (byte)0xC0, (byte)0xFF, (byte)0xA8, (byte)0xB8, (byte)0xB9};
		// \n and \\ are escapes; bytes 0xC0 to 0xFF map to А to я, 0xA8 and 0xB8 to Ё and ё, and
		// 0xB9 to №, as in Windows-1251.
		assertEquals("A\nB\\\u0410\u044F\u0401\u0451\u2116", new FontRenderer().decodeString(data));
	}
}
