/*
 * UI notification that starts Gateway's current activity, skipping the call when none is
 * registered.
 */
package com.welletec.android.library;

final class ActivityStartAction extends UiNotification
{
	@Override
	public void Action()
	{
		FatAppActivity activity = Gateway.getActivity();
		if (activity != null)
			activity.start();
	}
}
