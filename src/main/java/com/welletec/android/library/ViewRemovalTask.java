package com.welletec.android.library;

final class ViewRemovalTask implements Runnable 
{
	private CoverView view;
	private int index;
	
	ViewRemovalTask(CoverView view, int index)
	{
		this.view = view;
		this.index = index;
	}
	public final void run() {
		// Acts only while hideRequests still equals the index captured when this task was made;
		// otherwise it does nothing.
		if (index == view.hideRequests)
		{
			if (view.cover != null)
			{
				view.removeView(view.cover);
				view.clearCover();
			}
		}
	}

}
