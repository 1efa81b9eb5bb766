/*
 * Fetches URLs on threads of their own and collects finished downloads for the engine. download
 * gives each one a handle from an IdAllocator and starts its thread. The body is read into 16 KB
 * slices, and when the thread ends the download joins the finished list under the manager's lock.
 * DownloadCompletionTask, run each frame, takes that list through inactiveDownloads and passes the
 * results to the engine.
 */
package com.welletec.android.library;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads run on threads of their own; DownloadCompletionTask hands the results to the engine
 * on the render thread.
 */
public final class DownloadManager
{
	final IdAllocator mDownloads = new IdAllocator();
	private ArrayList finished = new ArrayList();
	
	public DownloadManager()
	{
		Gateway.getActivity().renderTasks.add(new DownloadCompletionTask(this));
	}
	
	/**
	 * Starts downloading url's body and returns the download's handle.
	 */
	public int download(String url)
	{
		Download download = new Download(url);
		// The handle is set before the thread starts, so the thread never sees a download without
		// one.
		download.handle = mDownloads.allocateId(download);
		new Thread(new DownloadTask(download)).start();
		return download.handle;
	}
	
	/**
	 * The downloads finished since the last call, or null when there are none.
	 */
	synchronized ArrayList inactiveDownloads()
	{
		// Returns null rather than an empty list, so a frame with nothing finished allocates
		// nothing.
		if (finished.isEmpty())
			return null;
		ArrayList result = finished;
		// Swapped for a new list, so the caller owns the returned one and threads that finish
		// later add to the new list.
		finished = new ArrayList();
		return result;
	}
	
	final class Download
	{
		private final String url;
		int handle;
		volatile boolean complete = false;
		final ArrayList slices = new ArrayList();
		final ArrayList sliceSizes = new ArrayList();
		
		Download(String url)
		{
			this.url = url;
		}
		
		void performDownload() throws IOException
		{
			InputStream in = new URL(url).openStream();
			try
			{
				while (true)
				{
					// A new array per slice because each one is kept; a read may fill only part of
					// it, and sliceSizes records how much.
					byte[] slice = new byte[16384];
					int size = in.read(slice);
					if (size < 0)
						break;
					slices.add(slice);
					sliceSizes.add(size);
				}
			}
			finally
			{
				in.close();
			}
		}
		
		void onThreadExit()
		{
			// Locks the manager, the same lock inactiveDownloads uses, because each download's own
			// thread adds here.
			synchronized (DownloadManager.this)
			{
				finished.add(this);
			}
		}
	}
}
