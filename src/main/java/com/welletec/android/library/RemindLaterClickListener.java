package com.welletec.android.library;

import android.app.Dialog;
import android.content.SharedPreferences;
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
        SharedPreferences.Editor prefsEditor = RateReminder.prefs.edit();
        long date_firstLaunch = RateReminder.prefs.getLong("initialDate", 0);
        
        // Reset timer
        prefsEditor.putLong("launch_count", 0);
        // Pushes initialDate one day ahead: 24 × 60 × 60 × 1000 = 86,400,000 ms from now.
        date_firstLaunch = System.currentTimeMillis() + (24 * 60 * 60 * 1000);
        prefsEditor.putLong("initialDate", date_firstLaunch);
        prefsEditor.commit();
        NativeGateway.FlurryLogEvent("Rate App - Remind me later", false, new String[]{null});
        dialog.dismiss();
    }
}
