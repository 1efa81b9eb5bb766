/*
 * Dialog click handler that does nothing, for buttons whose click needs no action.
 */
package com.welletec.android.library;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener
{
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
