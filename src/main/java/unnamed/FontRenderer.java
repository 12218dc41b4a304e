/*
 * Draws text with bitmap fonts, where each glyph is a cell in a grid image. loadFont parses a
 * slot's character list, cell size, column count and per-glyph advances. setFont then picks the
 * slot used by every later measurement and draw. Call setGraphics before drawing, and setBox
 * before drawWrapped or countLines. drawString clips to one cell per glyph and draws the whole
 * sheet shifted into place. splitLine breaks text into lines that fit a width, and drawWrapped
 * draws them inside the box. The saved clip fields are shared between these methods and
 * setClipRect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FontRenderer
{
	public final int slotCount = 2;
	public Image[] glyphImages = new Image[slotCount];
	public int[] glyphWidths = new int[slotCount];
	public int[] glyphHeights = new int[slotCount];
	public int[] glyphColumns = new int[slotCount];
	public String[] fontChars = new String[slotCount];
	public int[][] glyphAdvances = new int[slotCount][];
	public int[] charCounts = new int[slotCount];

	public int fontIndex = 0;
	public int charSpacing = 0;
	public int lineSpacing = 0;

	public int boxX = 0;
	public int boxY = 0;
	public int boxWidth = 0;
	public int boxHeight = 0;

	public int scaleFactor = 1;

	public int index = 0;
	public int counter = 0;
	public int repeatCount = 1;
	public int offset = 0;

	public Graphics graphics;

	public int savedClipX = 0;
	public int savedClipY = 0;
	/**
	 * Large defaults mean an intersecting setClipRect before any draw leaves the requested
	 * rectangle unchanged.
	 */
	public int savedClipWidth = 200000;
	public int savedClipHeight = 200000;

	/**
	 * When true, each glyph clip is intersected with the saved clip; when false, it replaces it,
	 * so glyphs can spill past a drawWrapped box.
	 */
	public boolean clipIntersect = false;

	/**
	 * Fills one slot, 0 or 1 since slotCount is 2, and must run before setFont selects that slot.
	 */
	public void loadFont(byte[] data, Image image, int slot, Class cls)
	{
		glyphImages[slot] = image;
		parseFontData(data, slot);
	}

	// Maps single-byte Cyrillic codes (Windows-1251) to Unicode characters
	public char decodeChar(byte b)
	{
		// Non-negative bytes map to the char with the same value.
		if (b < 0)
		{
			switch (b)
			{
				case -88: return (char)(b + 9 - 64432);
				case -72: return (char)(b + 73 - 64432);
				case -71: return (char)(b + 7437 - 64432);
				default: return (char)(b - 64432);
			}
		}
		return (char)b;
	}

	/**
	 * The data must hold every terminator: a byte-13-terminated character list, then three
	 * byte-13-terminated decimal numbers (cell width, cell height, columns). After those come one
	 * advance per character, each ended by a space or byte 13. A missing terminator runs off the
	 * array.
	 */
	public void parseFontData(byte[] data, int slot)
	{
		int pos = 0;
		StringBuffer sb = new StringBuffer();

		while (data[pos] != 13)
		{
			sb.append(decodeChar(data[pos]));
			pos++;
		}
		fontChars[slot] = new String(sb);
		sb = null;
		charCounts[slot] = fontChars[slot].length();
		glyphAdvances[slot] = new int[charCounts[slot]];
		// Skips the terminator here and one more byte before each number; for example, digits "12"
		// parse as 1*10+2 = 12.
		pos++;

		glyphWidths[slot] = 0;
		pos++;
		while (data[pos] != 13)
		{
			glyphWidths[slot] = (10 * glyphWidths[slot]) + (data[pos] - 48);
			pos++;
		}
		pos++;

		glyphHeights[slot] = 0;
		pos++;
		while (data[pos] != 13)
		{
			glyphHeights[slot] = (10 * glyphHeights[slot]) + (data[pos] - 48);
			pos++;
		}
		pos++;

		glyphColumns[slot] = 0;
		pos++;
		while (data[pos] != 13)
		{
			glyphColumns[slot] = (10 * glyphColumns[slot]) + (data[pos] - 48);
			pos++;
		}
		pos++;

		for (int glyph = 0; glyph < charCounts[slot]; glyph++)
		{
			glyphAdvances[slot][glyph] = 0;
			// Skips the byte before each advance, which is the previous separator.
			pos++;
			while ((data[pos] != 32) && (data[pos] != 13))
			{
				glyphAdvances[slot][glyph] = (10 * glyphAdvances[slot][glyph]) + (data[pos] - 48);
				pos++;
			}
		}
		data = null;
	}

	public void setFont(int index)
	{
		fontIndex = index;
	}

	public void setSpacing(int spacing)
	{
		charSpacing = spacing;
	}

	public int getLineHeight()
	{
		return lineSpacing + glyphHeights[fontIndex];
	}

	public void setGraphics(Graphics g)
	{
		graphics = g;
	}

	public void setClipRect(int clipX, int clipY, int clipW, int clipH)
	{
		if (clipIntersect)
		{
			int x = max(clipX, savedClipX);
			int w = min(savedClipX + savedClipWidth - x, clipX + clipW - x);
			int y = max(clipY, savedClipY);
			int h = min(savedClipY + savedClipHeight - y, clipY + clipH - y);
			graphics.setClip(x, y, w, h);
		}
		else
		{
			graphics.setClip(clipX, clipY, clipW, clipH);
		}
	}

	public int min(int a, int b)
	{
		return a < b ? a : b;
	}

	public int max(int a, int b)
	{
		return a > b ? a : b;
	}

	public int getAdvance(char c)
	{
		// Every measured or drawn character, space included, must be in the font's character
		// string, since indexOf gives -1 otherwise.
		return glyphAdvances[fontIndex][indexOfChar(c)];
	}

	/**
	 * Spacing is added after every character, including the last: advances 5 and 6 with spacing 1
	 * give 13 for two characters.
	 */
	public int getStringWidth(String s)
	{
		int width = 0;
		for (int i = 0; i < s.length(); i++)
		{
			width += getAdvance(s.charAt(i));
			width += charSpacing;
		}
		return width;
	}

	public int indexOfChar(int c)
	{
		return fontChars[fontIndex].indexOf(c);
	}

	public void drawString(String s, int x, int y, int flags)
	{
		savedClipX = graphics.getClipX();
		savedClipY = graphics.getClipY();
		savedClipWidth = graphics.getClipWidth();
		savedClipHeight = graphics.getClipHeight();

		int penX = x;

		// Flag bit 1 centres on x and bit 8 right-aligns to x, as with Graphics.HCENTER and RIGHT.
		if ((flags & 1) != 0)
		{
			penX -= getStringWidth(s) / 2;
		}
		else if ((flags & 8) != 0)
		{
			penX -= getStringWidth(s);
		}

		for (int i = 0; i < s.length(); i++)
		{
			int charIndex = indexOfChar(s.charAt(i));
			// Spaces draw nothing but still advance the pen by their glyph advance.
			if (s.charAt(i) != ' ')
			{
				setClipRect(penX, y, glyphWidths[fontIndex], glyphHeights[fontIndex]);
				// With 16 columns, index 18 is row 1, column 2, so the sheet is drawn 2 cells left
				// and 1 cell up, and the clip shows only that cell.
				int row = charIndex / glyphColumns[fontIndex];
				int col = charIndex % glyphColumns[fontIndex];
				graphics.drawImage(glyphImages[fontIndex], penX - col * glyphWidths[fontIndex], y - row * glyphHeights[fontIndex], Graphics.TOP | Graphics.LEFT);
			}
			penX += glyphAdvances[fontIndex][charIndex];
			penX += charSpacing;
		}

		graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
	}

	/**
	 * Empty text gives 0, while text of only spaces gives 1, because splitLine drops the spaces
	 * and returns one empty line.
	 */
	public int countWrappedLines(String s, int maxWidth)
	{
		int count = 0;
		String[] parts = new String[2];
		parts[1] = s;
		while (parts[1].length() != 0)
		{
			splitLine(parts, maxWidth);
			count++;
		}
		return count;
	}

	public int countLines(String s)
	{
		return countWrappedLines(s, boxWidth);
	}

	/**
	 * result[1] is the remaining text and result[0] receives the next line. Leading spaces are
	 * dropped. The break goes at the last space before the width overflows, or at a newline, and
	 * the separator is removed. With no separator the line is cut at the overflowing character, or
	 * after it when it is the first, so that each call uses up at least one character.
	 */
	public void splitLine(String[] result, int maxWidth)
	{
		int width = 0;
		int i = 0;

		int leadIndex = 0;
		while (leadIndex < result[1].length())
		{
			if (result[1].charAt(leadIndex) != ' ') break;
			leadIndex++;
		}
		result[1] = result[1].substring(leadIndex);

		int split = -1;
		int newline = -1;

		// Example with width 10, all advances 4 and spacing 0: for "ab cd", the space at index 2
		// sets split and pushes the width to 12. The result is "ab", with "cd" left.
		for (i = 0; i < result[1].length(); i++)
		{
			if (result[1].charAt(i) == ' ') split = i;
			if (result[1].charAt(i) == '\n') { split = i; newline = i; break; }

			width += glyphAdvances[fontIndex][indexOfChar(result[1].charAt(i))];
			width += charSpacing;

			if (width > maxWidth) break;
		}

		// Running off the end means the rest fits, so it becomes the last line.
		if (i >= result[1].length())
		{
			result[0] = result[1];
			result[1] = "";
			return;
		}

		if (split == -1 && newline == -1)
		{
			if (i == 0) i = 1;
			result[0] = result[1].substring(0, i);
			result[1] = result[1].substring(i);
		}
		else
		{
			result[0] = result[1].substring(0, split);
			result[1] = result[1].substring(split + 1);
		}
	}

	public void setBox(int bx, int by, int bw, int bh)
	{
		boxX = bx;
		boxY = by;
		boxWidth = bw;
		boxHeight = bh;
	}

	public void drawWrapped(String s, int padding, int flags, boolean strict)
	{
		int x = boxX;
		int y = boxY + padding;
		int xEnd = boxX + boxWidth;
		int yEnd = boxY + boxHeight;
		// drawString overwrites the saved clip fields, so keep the original clip locally
		int clipX = savedClipX = graphics.getClipX();
		int clipY = savedClipY = graphics.getClipY();
		int clipWidth = savedClipWidth = graphics.getClipWidth();
		int clipHeight = savedClipHeight = graphics.getClipHeight();

		setClipRect(boxX, boxY, boxWidth, boxHeight);

		String[] parts = new String[2];
		parts[0] = "";
		parts[1] = s;

		if ((flags & 1) != 0)
		{
			x += boxWidth / 2;
		}
		else if ((flags & 8) != 0)
		{
			x += boxWidth;
		}

		if (strict)
		{
			// Strict mode draws only lines wholly inside the box bottom and skips lines starting
			// above boxY. A negative padding scrolls lines off the top.
			while (y + getLineHeight() <= yEnd)
			{
				splitLine(parts, boxWidth);
				if (y >= boxY)
				{
					drawString(parts[0], x, y, flags);
				}
				y += getLineHeight();
			}
		}
		else
		{
			// Loose mode also draws lines partly above or below the box, leaving the box clip to
			// cut them. Both loops run by height, so once the text is used up they draw empty
			// lines.
			while (y <= yEnd)
			{
				splitLine(parts, boxWidth);
				if (y + getLineHeight() > boxY)
				{
					drawString(parts[0], x, y, flags);
				}
				y += getLineHeight();
			}
		}

		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public String decodeString(byte[] data)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++)
		{
			char c = decodeChar(data[i]);
			// A backslash drops itself and keeps the next byte, turning "n" into a newline. A
			// backslash must not be the last byte.
			if (c == '\\')
			{
				i++;
				c = decodeChar(data[i]);
				if (c == 'n') c = '\n';
			}
			sb.append(c);
		}
		return new String(sb);
	}
}
