/*
 * Receives the licence check result and logs each outcome to Flurry as a Licence Result event
 * whose Allowed parameter is true, False or the error. allow and dontAllow set the licensed flag
 * on Gateway's current activity and turn the stored activity's sensor input on or off.
 * applicationError clears licensed only for the invalid package, non-matching uid and
 * not-market-managed codes and leaves it unchanged for the rest.
 */
package com.welletec.android.library;

import android.util.Log;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class LicenseCheckListener implements LicenseCheckerCallback {

	private FatAppActivity activity;
	
	public LicenseCheckListener()
	{
	}
	
	LicenseCheckListener(FatAppActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void allow() {
		Log.i("FlurryAgent", "Licence Check - allowed");

		Map<String,String> params = new HashMap<String, String>();
		params.put("Allowed", "true");
		FlurryAgent.logEvent("Licence Result", params, false);
		// licensed is set through Gateway's current activity, while sensors go through the
		// activity passed in at construction; the two can differ.
		Gateway.getActivity().licensed = true;
		activity.inputHandler.setSensorsEnabled(true);
	}

	@Override
	public void applicationError(ApplicationErrorCode reason) {

		Map<String,String> params = new HashMap<String, String>();
		params.put("Allowed", "Error " + reason);
		FlurryAgent.logEvent("Licence Result", params, false);
		Log.i("FlurryAgent", "Licence Check - Error = " + reason);
		// Do not allow the app to run if the check failed due
		// to some tampering e.g. bad package or non-matching uid, etc.
		if (reason == ApplicationErrorCode.INVALID_PACKAGE_NAME || reason == ApplicationErrorCode.NON_MATCHING_UID || reason == ApplicationErrorCode.NOT_MARKET_MANAGED) {
			Gateway.getActivity().licensed = false;
		}
	}

	@Override
	public void dontAllow() {
		Log.i("FlurryAgent", "Licence Check - Not Allowed");

		Map<String,String> params = new HashMap<String, String>();
		params.put("Allowed", "False");
		FlurryAgent.logEvent("Licence Result", params, false);
		Gateway.getActivity().licensed = false;
		activity.inputHandler.setSensorsEnabled(false);
	}

}
