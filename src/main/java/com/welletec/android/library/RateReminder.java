/*
 * Counts launches in shared preferences and shows a dialog with rate, remind-later and no-thanks
 * buttons once enough have been counted. The static fields read the current activity and
 * NativeGateway.gPrefs when the class is first initialised, so both must be ready before first
 * use. Nothing happens once dontshowagain is set or while CurrentVersion equals buildId.
 */
package com.welletec.android.library;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletec.android.zombieflick.R;

/**
 * Asks the player to rate the game once it has been launched a few times.
 */
public final class RateReminder
{

	private static final String appName = Gateway.getActivity().appName;
	/**
	 * Joins two build-number string resources with a dash; the result is compared with the stored
	 * CurrentVersion.
	 */
	static final String buildId = Gateway.getActivity().getString(R.string.Perforce_Number) + "-" + Gateway.getActivity().getString(R.string.SVN_Number);
	
	
	static final SharedPreferences prefs = NativeGateway.gPrefs;
	
	public static void showRatePrompt(Context context)
	{
		if (prefs.getBoolean("dontshowagain", false))
		{
			return;
		}
		
		// A missing CurrentVersion reads as "null" and so counts as a different build.
		if (buildId.equals(prefs.getString("CurrentVersion", "null"))) 
		{
			Log.i("FatApps", "CurrentVersion == UniqueID)");
		}
		else
		{
			SharedPreferences.Editor editor = prefs.edit();
	
			// Get date of first launch
			long initialDate = prefs.getLong("initialDate", 0);
			// The first call only records the time and shows nothing; a clock earlier than that
			// stored time skips counting.
			if (initialDate == 0) 
			{
				editor.putLong("initialDate", System.currentTimeMillis());
				editor.commit();
			}
			else if (System.currentTimeMillis() >= initialDate)
			{
				// The first call stores the date and the next stores count 1, so the dialog first
				// appears on the sixth call and again on each later call while the checks above
				// still pass.
				long launchCount = (prefs.getLong("launch_count", 0) + 1); 
				editor.putLong("launch_count", launchCount);
				editor.commit();
				
				if (launchCount >= 5L)
				{
					final Dialog dialog = new Dialog(context);
			        dialog.setTitle("Rate " + appName);
	
			        LinearLayout ll = new LinearLayout(context);
			        ll.setOrientation(LinearLayout.VERTICAL);
	
			        TextView tv = new TextView(context);
			        tv.setText("Thanks for playing " + appName + "! If you have time, please rate our game. Your comments and ratings are appreciated!");
			        tv.setWidth(300);
			        tv.setPadding(4, 0, 4, 10);
			        ll.addView(tv);
	
			        Button b1 = new Button(context);
			        b1.setText("Rate " + appName);
			        // All three listeners share this editor and the dialog.
			        b1.setOnClickListener(new RateNowClickListener(context, "market://details?id=com.welletec.android.zombieflick", editor, dialog));
			        ll.addView(b1);
	
			        Button b2 = new Button(context);
			        b2.setText("Remind me later");
			        b2.setOnClickListener(new RemindLaterClickListener(dialog));
			        ll.addView(b2);
	
			        Button b3 = new Button(context);
			        b3.setText("No, thanks");
			        b3.setOnClickListener(new NoThanksClickListener(editor, dialog));
			        ll.addView(b3);
	
			        dialog.setContentView(ll);        
			        dialog.show();        
				}
			}
		}
	}
}
