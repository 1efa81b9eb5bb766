package com.welletec.android.library;

final class ViewRemovalTask implements Runnable 
{
	private CoverView view;
	private int hideRequests;
	
	ViewRemovalTask(CoverView view, int hideRequests)
	{
		this.view = view;
		this.hideRequests = hideRequests;
	}
	public final void run() {
		// Acts only while the view's hideRequests still equals the count captured when this task
		// was made; otherwise it does nothing.
		if (hideRequests == view.hideRequests)
		{
			if (view.cover != null)
			{
				view.removeView(view.cover);
				view.clearCover();
			}
		}
	}

}
