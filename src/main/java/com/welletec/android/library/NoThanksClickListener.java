/*
 * Handles the "No thank you" button of a rate prompt: it zeroes the launch count, sets
 * dontshowagain, logs an analytics event and closes the dialog.
 */
package com.welletec.android.library;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class NoThanksClickListener implements View.OnClickListener
{
    private SharedPreferences.Editor prefsEditor;
    private Dialog dialog;
    
    NoThanksClickListener(SharedPreferences.Editor prefsEditor, Dialog dialog)
    {
        this.prefsEditor = prefsEditor;
        this.dialog = dialog;
    }
    
    public void onClick(View v)
    {
        // A null editor skips the preference writes, but the event is still logged and the dialog
        // still dismissed.
        if (null != prefsEditor)
        {
            prefsEditor.putLong("launch_count", 0);
            prefsEditor.putBoolean("dontshowagain", true);
            prefsEditor.commit();
        }
        // The {null} array produces an event with no parameters, because FlurryLogEvent stops at
        // the incomplete pair.
        NativeGateway.FlurryLogEvent("Rate App - No thank you", false, new String[] { null });
        dialog.dismiss();
    }
}
