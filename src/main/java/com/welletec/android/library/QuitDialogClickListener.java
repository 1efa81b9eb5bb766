/*
 * Quits the activity when any button of a dialog is clicked, whichever button it is.
 */
package com.welletec.android.library;

import android.content.DialogInterface;

final class QuitDialogClickListener implements DialogInterface.OnClickListener
{
    public void onClick(DialogInterface dlg, int nAction)
    {
        Gateway.getActivity().quit();
    }
}
