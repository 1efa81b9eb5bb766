/*
 * Handles the "Remind me later" button by resetting the launch count, moving the start date one
 * day past now, logging an event and closing the dialog.
 */
package com.welletec.android.library;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.View;

final class RemindLaterClickListener implements View.OnClickListener
{
    private Dialog dialog;
    
    RemindLaterClickListener(Dialog dialog)
    {
        this.dialog = dialog;
    }
    
    public void onClick(View v)
    {
        // Takes a fresh editor from RateReminder.prefs instead of receiving one, so
        // RateReminder.prefs must already be set.
        SharedPreferences.Editor prefsEditor = RateReminder.prefs.edit();
        
        // Reset timer
        prefsEditor.putLong("launch_count", 0);
        // Pushes initialDate one day ahead of now.
        long date_firstLaunch = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
        prefsEditor.putLong("initialDate", date_firstLaunch);
        // commit writes synchronously, so the new values are stored before the dialog closes.
        prefsEditor.commit();
        NativeGateway.FlurryLogEvent("Rate App - Remind me later", false, new String[]{null});
        dialog.dismiss();
    }
}
