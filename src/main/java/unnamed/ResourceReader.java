/*
 * Reads numbered entries from a packed resource. The resource holds an int count, then that many
 * int sizes, then the entry bytes back to back, each XORed with a key. open, readNextEntry,
 * skipEntries and close share one static stream and position, so only one resource can be open at
 * a time. readEntry fetches a single entry on its own.
 */
package unnamed;

import java.io.DataInputStream;

public class ResourceReader
{
	public static DataInputStream stream;
	public static int[] entrySizes;
	public static byte xorKey = 0;
	public static int entryIndex;

	/**
	 * Any failure is swallowed, leaving stream or entrySizes null.
	 */
	public static void open(String resourceName, byte key, Class cls)
	{
		xorKey = key;
		entryIndex = 0;

		try
		{
			stream = new DataInputStream(cls.getResourceAsStream(resourceName));

			entrySizes = new int[stream.readInt()];
			for (int i = 0; i < entrySizes.length; i++)
			{
				entrySizes[i] = stream.readInt();
			}
		}
		catch (Exception ex)
		{}
	}

	public static void close()
	{
		entrySizes = null;
		try
		{
			stream.close();
		}
		catch (Exception ex)
		{
			System.out.println("" + ex);
		}
		stream = null;
	}

	public static byte[] readNextEntry()
	{
		// May be called at most once per entry, since entryIndex indexes entrySizes.
		byte[] data = new byte[entrySizes[entryIndex]];
		try
		{
			for (int i = 0; i < data.length; i++)
			{
				data[i] = (byte)(stream.readByte() ^ xorKey);
			}
		}
		catch (Exception ex)
		{
			System.out.println("" + ex);
		}

		entryIndex++;
		return data;
	}

	public static void skipEntries(int count)
	{
		try
		{
			for (int n = 0; n < count; n++)
			{
				stream.skipBytes(entrySizes[entryIndex]);
				entryIndex++;
			}
		}
		catch (Exception ex)
		{
			System.out.println("" + ex);
		}
	}

	/**
	 * Overwrites the shared static stream and key, so it must not run between open and close. For
	 * sizes 10, 20, 30 and target 2, it skips 30 bytes and reads 30. It returns null on failure.
	 */
	public static byte[] readEntry(int targetIndex, String resourceName, byte key, Class cls)
	{
		int skipBytes = 0;
		int dataSize = 0;
		byte[] data = null;

		xorKey = key;

		try
		{
			stream = new DataInputStream(cls.getResourceAsStream(resourceName));

			int totalEntries = stream.readInt();
			for (int i = 0; i < totalEntries; i++)
			{
				if (i < targetIndex)
				{
					skipBytes += stream.readInt();
				}
				else if (i == targetIndex)
				{
					dataSize = stream.readInt();
				}
				else
				{
					// Reads the remaining sizes so the stream sits at the first entry's data.
					stream.readInt();
				}
			}

			stream.skipBytes(skipBytes);
			data = new byte[dataSize];
			for (int i = 0; i < data.length; i++)
			{
				data[i] = (byte)(stream.readByte() ^ xorKey);
			}
			stream.close();
			stream = null;
		}
		catch (Exception ex)
		{
			try
			{
				stream.close();
			}
			catch (Exception e)
			{}
			stream = null;
		}

		return data;
	}
}
