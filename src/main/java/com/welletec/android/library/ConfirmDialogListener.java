/*
 * Click handler that calls show(true) on the dialog controller only while that controller still
 * shows the DialogInfo this listener was made for, so clicks on a replaced dialog are ignored.
 */
package com.welletec.android.library;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener
{
	private AlertDialogController controller;
	private DialogInfo info;
	
	ConfirmDialogListener(AlertDialogController controller, DialogInfo info)
	{
		this.controller = controller;
		this.info = info;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		if (controller.currentInfo == info)
		{
			controller.show(true);
		}
	}
}
