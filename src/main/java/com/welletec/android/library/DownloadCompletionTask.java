/*
 * Reports each inactive download to Gateway, completed ones with their slice sizes and data and
 * the rest as failures, then releases each download's handle in the manager's id table.
 */
package com.welletec.android.library;

import java.util.ArrayList;
import java.util.Iterator;

final class DownloadCompletionTask implements Runnable {
	private DownloadManager m_downloadManager = null;

	DownloadCompletionTask(DownloadManager downloadManager){m_downloadManager = downloadManager;}
	@Override
	public final void run(){
		final ArrayList inactiveDownloads = m_downloadManager.inactiveDownloads();
		if (inactiveDownloads != null)
		{
			final Iterator i = inactiveDownloads.iterator();
			while (i.hasNext())
			{
				final DownloadManager.Download download = (DownloadManager.Download)i.next();
				if (download.complete)
				{
					final int[] sizes = new int[download.sliceSizes.size()];
					for (int j = 0; j < download.sliceSizes.size(); ++j)
					{
						sizes[j] = (Integer) download.sliceSizes.get(j);
					}
					// toArray fills the one-element template when there is exactly one slice and
					// allocates a larger array for more; with no slices it returns the template
					// holding a single null.
					Gateway.downloadCompleted(download.handle, sizes, (byte[][]) download.slices.toArray(new byte[1][]));
				}
				else
				{
					Gateway.downloadFailed(download.handle);
				}
				m_downloadManager.mDownloads.release(download.handle);
			}
		}
	}	
}
