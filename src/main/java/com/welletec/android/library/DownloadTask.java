/*
 * Runnable that performs one download, marking it complete only when performDownload returns
 * normally; IOExceptions are swallowed, and onThreadExit runs in every case, even after another
 * exception.
 */
package com.welletec.android.library;

import java.io.IOException;

final class DownloadTask implements Runnable
{
	private DownloadManager.Download download;
	
	DownloadTask(DownloadManager.Download download)
	{
		this.download = download;
	}
	
	public final void run()
	{
		try
		{
			try
			{
				download.performDownload();
				download.complete = true;
			}
			catch (IOException e)
			{
			}
		}
		finally
		{
			download.onThreadExit();
		}
	}
}
