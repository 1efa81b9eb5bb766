/*
 * UI notification bound to one activity that calls its update unless that activity's updatesPaused
 * flag is set when the action runs.
 */
package com.welletec.android.library;

final class ActivityUpdateAction extends UiNotification
{
	private FatAppActivity activity;
	
	ActivityUpdateAction(FatAppActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void Action()
	{
		if (!activity.updatesPaused)
			activity.update();
	}
}
