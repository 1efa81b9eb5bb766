/*
 * Drives NativeGateway's static calls against a launched activity and checks what they do on the
 * Android side: preferences, network and telephony details, alert dialogs with their buttons and
 * the intents those start, and RateReminder's launch counting. Results are read through
 * Robolectric shadows. After each call that hands work to the main thread, the test drains the
 * looper, so that dialogs and intents exist before they are looked up.
 */
package com.welletec.android.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Preferences, device and build info, dialogs and links, and the rate reminder. */
@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest extends Host
{
	@Test
	public void preferencesPersistOnCommitRemovalsToo()
	{
		// The set calls only stage values: the activity's preferences hold none of them until
		// CommitPrefs runs.
		NativeGateway.SetPrefInteger("coins", 5);
		NativeGateway.SetPrefString("name", "Zed");
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		assertFalse(prefs.contains("coins"));
		NativeGateway.CommitPrefs();
		assertEquals(5, prefs.getInt("coins", 0));
		assertEquals("Zed", NativeGateway.GetPrefString("name"));
		// Missing keys read as 0 and as the empty string, not null.
		assertEquals(0, NativeGateway.GetPrefInteger("missing"));
		assertEquals("", NativeGateway.GetPrefString("missing"));
		// A removal is staged like a set, so it takes effect only at the next commit, together
		// with the new level.
		NativeGateway.RemovePref("coins");
		NativeGateway.SetPrefString("level", "2");
		NativeGateway.CommitPrefs();
		assertFalse(prefs.contains("coins"));
		assertEquals("2", prefs.getString("level", null));
	}
	
	@Test
	public void deviceAndBuildInfo()
	{
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// With no active network the type is -1, yet the name still reads wifi; only a mobile
		// network makes the name come from the operator.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(-1, NativeGateway.GetNetworkType());
		assertEquals("wifi", NativeGateway.GetNetworkName());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(ConnectivityManager.TYPE_WIFI, NativeGateway.GetNetworkType());
		assertEquals("wifi", NativeGateway.GetNetworkName());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(telephony).setNetworkOperatorName("Undead Mobile");
		assertEquals(ConnectivityManager.TYPE_MOBILE, NativeGateway.GetNetworkType());
		assertEquals("Undead Mobile", NativeGateway.GetNetworkName());
		// Only a phone type of NONE makes the device count as a tablet; GSM does not.
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		assertTrue(NativeGateway.IsAOnTablet());
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		assertFalse(NativeGateway.IsAOnTablet());
		assertEquals("1-1", NativeGateway.GetUniqueBuildID());
		assertEquals("Zombie Flick", NativeGateway.getProductName());
	}
	
	/**
	 * Drains the main looper before fetching, so that the dialog from the preceding gateway call
	 * has been shown.
	 */
	private AlertDialog latestDialog()
	{
		Host.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
	
	/**
	 * Clicks, drains the looper, then returns the next intent the activity started, or null if the
	 * click started none; reading an intent also takes it off the shadow's queue.
	 */
	private Intent click(View button)
	{
		button.performClick();
		Host.idle();
		return shadowOf(activity).getNextStartedActivity();
	}
	
	@Test
	public void dialogsShowAndLinksStartTheViewIntent()
	{
		NativeGateway.ShowComingSoonToast();
		AlertDialog dialog = latestDialog();
		assertEquals("Ahem...", shadowOf(dialog).getTitle());
		// The coming-soon dialog's positive button only dismisses the dialog.
		assertNull(click(dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
		
		NativeGateway.ShowNotification("Sequel", "Out now", "http://127.0.0.1/sequel");
		dialog = latestDialog();
		assertEquals("Out now", shadowOf(dialog).getMessage());
		// On a notification that has a link, the neutral button starts nothing, while the positive
		// button, labelled Buy app, opens the link.
		assertNull(click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL)));
		NativeGateway.ShowNotification("Sequel", "Out now", "http://127.0.0.1/sequel");
		dialog = latestDialog();
		assertEquals("Buy app", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		Intent chooser = click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// The link goes through a chooser, so the view intent that carries the link is the
		// chooser's EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("http://127.0.0.1/sequel", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		// Without a link, the positive button reads Ok and starts nothing.
		NativeGateway.ShowNotification("News", "Nothing to buy", null);
		dialog = latestDialog();
		assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertNull(click(dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
		
		// openURL also goes through a chooser, while openMarket starts a plain ACTION_VIEW intent
		// for the given link.
		NativeGateway.openURL("http://127.0.0.1/news");
		Host.idle();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		NativeGateway.openMarket("market://details?id=sequel");
		Host.idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=sequel", market.getDataString());
	}
	
	/**
	 * Collects every Button under view, depth first; a Button's own children are not searched, and
	 * views that are neither kind are skipped.
	 */
	private static void buttons(View view, List<Button> found)
	{
		if (view instanceof Button)
			found.add((Button) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				buttons(((ViewGroup) view).getChildAt(i), found);
	}
	
	/** Launches 1 to 5 of a new build ask nothing; the 6th shows the dialog, whose buttons are returned. */
	private List<Button> sixLaunches()
	{
		// Clearing the reminder's preferences and Robolectric's dialog record makes each call
		// start again from launch one, with no dialog shown.
		RateReminder.prefs.edit().clear().commit();
		ShadowDialog.reset();
		for (int launch = 1; launch <= 5; launch++)
		{
			RateReminder.showRatePrompt(activity);
			assertNull(ShadowDialog.getLatestDialog());
		}
		RateReminder.showRatePrompt(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Rate Zombie Flick", shadowOf(dialog).getTitle());
		List<Button> found = new ArrayList<Button>();
		buttons(dialog.getWindow().getDecorView(), found);
		assertEquals(3, found.size());
		// Resetting again lets a later prompt call's dialog, or its absence, be told apart from
		// this one.
		ShadowDialog.reset();
		return found;
	}
	
	@Test
	public void rateReminderAsksOnTheSixthLaunch()
	{
		// Button 0 opens the store page and stores the current version; after that, the next
		// launch shows no dialog.
		Intent market = click(sixLaunches().get(0));
		assertEquals("market://details?id=com.welletec.android.zombieflick", market.getDataString());
		assertEquals("1-1", RateReminder.prefs.getString("CurrentVersion", null));
		RateReminder.showRatePrompt(activity);
		assertNull(ShadowDialog.getLatestDialog());
		
		click(sixLaunches().get(1));
		// Button 1 moves initialDate more than 23 hours past now, and the next launch finds
		// launch_count at 0, so counting starts over.
		assertTrue(RateReminder.prefs.getLong("initialDate", 0) > System.currentTimeMillis() + 23 * 3600 * 1000L);
		RateReminder.showRatePrompt(activity);
		assertEquals(0, RateReminder.prefs.getLong("launch_count", -1));
		
		click(sixLaunches().get(2));
		// Button 2 sets dontshowagain; the launch after it also leaves launch_count at 0.
		assertTrue(RateReminder.prefs.getBoolean("dontshowagain", false));
		RateReminder.showRatePrompt(activity);
		assertEquals(0, RateReminder.prefs.getLong("launch_count", -1));
		
		// Each of the three buttons logs its own analytics event with empty parameters, not timed.
		List<String> events = new ArrayList<String>();
		ShadowLog.getLogsForTag("FlurryAgent").forEach(log -> events.add(log.msg));
		assertTrue(events.contains("logEvent Rate App - Rate now {} timed false"));
		assertTrue(events.contains("logEvent Rate App - Remind me later {} timed false"));
		assertTrue(events.contains("logEvent Rate App - No thank you {} timed false"));
	}
}
