/*
 * Dialog click handler that finishes the given activity whichever button was pressed, as the which
 * argument is ignored.
 */
package com.welletec.android.library;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener
{
	private FatAppActivity activity;
	
	ExitDialogListener(FatAppActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}

}
