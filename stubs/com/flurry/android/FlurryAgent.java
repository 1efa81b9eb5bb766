package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics service, which no registry here serves: each call is logged
 * under the tag FlurryAgent and sent nowhere.
 */
public final class FlurryAgent
{
	public static void onStartSession(Context context, String apiKey)
	{
		Log.i("FlurryAgent", "onStartSession " + apiKey);
	}
	
	public static void onEndSession(Context context)
	{
		Log.i("FlurryAgent", "onEndSession");
	}
	
	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed)
	{
		// Only logs, unlike Flurry's agent, which reports the event to its service.
		Log.i("FlurryAgent", "logEvent " + eventId + " " + parameters + " timed " + timed);
	}
	
	public static void endTimedEvent(String eventId)
	{
		Log.i("FlurryAgent", "endTimedEvent " + eventId);
	}
}
