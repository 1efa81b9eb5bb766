package com.welletec.android.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

//----------------------------------------------------------------------------
public final class AlertDialogController implements DialogInterface.OnDismissListener{

	public Activity activity = null;
	public DialogInfo dialogInfo = new DialogInfo();
	public OneShotFlags callbacks = new OneShotFlags();

	private AlertDialog dialog = null;
	DialogInfo currentInfo = null;
	//------------------------------------------------------------------------
	public final void dismiss(){
		if(dialog!=null) dialog.dismiss();
	}
	/**
	 * Unless confirmed, and with both title and message set, shows a Yes/No dialog. Otherwise it
	 * acts at once: action 1 finishes the activity, and any other action signals the callbacks.
	 */
	public final void show(boolean confirmed){
		DialogInfo info = dialogInfo;
		if (!confirmed && info.title != null && info.message != null)
		{
			// Only one dialog at a time; onDismiss clears dialog so a later call can build a new
			// one.
			if (dialog == null)
			{
				// Remembered so dismissStale can tell when dialogInfo has been replaced.
				currentInfo = info;
				AlertDialog.Builder builder = new AlertDialog.Builder(Gateway.getActivity());
				dialog = builder.create();
				dialog.setTitle(info.title);
				dialog.setMessage(info.message);
				dialog.setButton2("No", new NoOpDialogListener());
				dialog.setButton("Yes", new ConfirmDialogListener(this,info));
				dialog.setOnDismissListener(this);
				dialog.show();
			}
		}
		else
		{
			if (info.action == 1){
				if(activity!=null){
					activity.finish();
					// Cleared so finish runs only once.
					activity = null;
				}
			}else{
				callbacks.signal();
			}
		}
	}
	public final void dismissStale(){
		// Compares references, so only a replaced DialogInfo counts as stale.
		if (dialog != null && currentInfo != dialogInfo)
		{
			dialog.dismiss();
		}
	}	
	//------------------------------------------------------------------------
	// Track when the dialog is dismissed
	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.dialog=null;
	}

}
