/*
 * Handles the "Rate now" button: it opens the given url, resets the reminder's date, version and
 * launch count, logs an event and closes the dialog.
 */
package com.welletec.android.library;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RateNowClickListener implements View.OnClickListener
{
    private Context context;
    private String url;
    private SharedPreferences.Editor prefsEditor;
    private Dialog dialog;
    
    RateNowClickListener(Context context, String url, SharedPreferences.Editor prefsEditor, Dialog dialog)
    {
        this.context = context;
        this.url = url;
        this.prefsEditor = prefsEditor;
        this.dialog = dialog;
    }
    
    public void onClick(View v)
    {
        // The url is opened before the preferences are written, and it is opened even when
        // prefsEditor is null.
        context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(url) ) );
        if (null != prefsEditor)
        {
            // Zeroing initialDate, storing the current RateReminder.buildId and zeroing
            // launch_count resets the reminder state for this version.
            prefsEditor.putLong("initialDate", 0);
            prefsEditor.putString("CurrentVersion", RateReminder.buildId);
            
            prefsEditor.putLong("launch_count", 0);
            prefsEditor.commit();
        }
        // The {null} array yields a parameterless event.
        NativeGateway.FlurryLogEvent("Rate App - Rate now", false, new String[]{null});
        dialog.dismiss();
    }
}
