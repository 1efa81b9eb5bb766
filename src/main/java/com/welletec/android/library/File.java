/*
 * Lets the engine read an asset at any offset, although AssetManager only gives forward streams.
 * The constructor opens the asset, falling back to a second name. read moves the one open stream
 * to the wanted position, reopening it when it has to go back, and tracks where it stands in
 * streamPosition. determineLength reads a separate stream to the end to count the bytes. Read and
 * close failures are logged, and read then returns what it got so far.
 */
package com.welletec.android.library;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * An asset opened for reading at any position; the engine's handle from ResourceAccess.openForRead.
 */
final class File
{
	/**
	 * Stays -1 until determineLength succeeds.
	 */
	long length = -1;
	private final String name;
	private InputStream stream;
	private long streamPosition = 0;
	
	/**
	 * Opens name or, failing that, altName; throws when neither opens.
	 */
	File(AssetManager assets, String name, String altName) throws IOException
	{
		InputStream opened;
		try
		{
			opened = assets.open(name);
		}
		catch (IOException e)
		{
			if (altName == null)
				throw e;
			opened = assets.open(altName);
			// From here on the file is known by the name that opened, so reopening for the length
			// or to rewind uses altName.
			name = altName;
		}
		this.name = name;
		stream = opened;
	}
	
	void determineLength(AssetManager assets)
	{
		try
		{
			InputStream in = assets.open(name);
			byte[] block = new byte[8192];
			long total = 0;
			// Counts by reading to the end, since the stream gives no size.
			for (int n; (n = in.read(block)) > 0; )
				total += n;
			in.close();
			length = total;
		}
		catch (IOException e)
		{
			android.util.Log.w("FatApps", "Failed to find the length of " + name);
		}
	}
	
	/**
	 * Fills buffer from position and returns the count, fewer at the end of the file.
	 */
	int read(AssetManager assets, long position, byte[] buffer)
	{
		int count = 0;
		try
		{
			// Going back reopens the asset, because the stream only moves forward; reading at 0
			// after reading at 100 reopens it and reads from the start.
			if (position < streamPosition)
			{
				stream.close();
				stream = assets.open(name);
				streamPosition = 0;
			}
			while (streamPosition < position)
			{
				long skipped = stream.skip(position - streamPosition);
				// A skip that makes no progress ends the read with nothing read.
				if (skipped <= 0)
					return 0;
				streamPosition += skipped;
			}
			// A read may return less than asked, so this loops until the buffer is full or the
			// stream ends; with 9 bytes left and a 16-byte buffer it returns 9.
			for (int n; count < buffer.length && (n = stream.read(buffer, count, buffer.length - count)) > 0; )
				count += n;
			streamPosition += count;
		}
		catch (IOException e)
		{
			android.util.Log.w("FatApps", "Failed to read " + name);
		}
		return count;
	}
	
	void close()
	{
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
			android.util.Log.w("FatApps", "Failed to close " + name);
		}
	}
}
