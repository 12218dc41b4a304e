/*
 * Tests ResourceReader on the game's pack: readEntry by index with a XOR key, null for a missing
 * pack, and the open, readNextEntry, skipEntries and close sequence reading the same bytes as
 * readEntry.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ResourceReaderTest
{
	static byte[] entry(int index, int key)
	{
		return ResourceReader.readEntry(index, GameScreen.PACK, (byte)key, GameScreen.class);
	}

	@Test
	public void readEntryPicksTheEntryByIndexAndAppliesTheKey()
	{
		byte[] plain = entry(GameScreen.FONT_ENTRY, 0);
		assertEquals(" ABC", new String(plain, 0, 4));
		byte[] keyed = entry(GameScreen.FONT_ENTRY, 0x5A);
		for (int i = 0; i < plain.length; i++)
		{
			// The key XORs every byte; with key 0 the bytes are as stored.
			assertEquals(plain[i] ^ 0x5A, keyed[i]);
		}
		assertNull(ResourceReader.readEntry(0, "/missing.bin", (byte)0, GameScreen.class));
	}

	@Test
	public void openReadNextEntryAndSkipEntriesWalkTheSamePack()
	{
		// readEntry ends a sequence started by open, so the expected entries are read first
		byte[][] expected = {entry(0, 0), entry(GameScreen.FONT_ENTRY, 0), entry(GameScreen.FONT_ENTRY + 1, 0)};
		ResourceReader.open(GameScreen.PACK, (byte)0, GameScreen.class);
		assertArrayEquals(expected[0], ResourceReader.readNextEntry());
		// Entry 0 was just read, so skipping FONT_ENTRY - 1 more lands on FONT_ENTRY.
		ResourceReader.skipEntries(GameScreen.FONT_ENTRY - 1);
		assertArrayEquals(expected[1], ResourceReader.readNextEntry());
		assertArrayEquals(expected[2], ResourceReader.readNextEntry());
		ResourceReader.close();
	}
}
