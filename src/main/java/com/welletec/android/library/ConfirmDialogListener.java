package com.welletec.android.library;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener
{
	private AlertDialogController activity;
	private DialogInfo dialogOwner;
	
	ConfirmDialogListener(AlertDialogController activity, DialogInfo dialogOwner)
	{
		this.activity = activity;
		this.dialogOwner = dialogOwner;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		// The click is ignored if the controller now shows a different DialogInfo than the one
		// this listener was made for.
		if (activity.currentInfo == dialogOwner)
		{
			activity.show(true);
		}
	}
}
