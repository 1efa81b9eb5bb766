/*
 * Links a player-name EditText to input handling. Focus changes on that field tell the
 * InputHandler whether name entry is in progress, and names from Gateway are copied into the
 * field. resetNameField drops focus, hides the soft keyboard and restores the last known name. The
 * activity's layout, input manager and input handler are captured at construction, so Gateway must
 * already hold an activity.
 */
package com.welletec.android.library;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

public final class PlayerNameEditor implements View.OnFocusChangeListener, Gateway.PlayerNameListener, InputListener
{
	EditText editText;
	/**
	 * Shown until onPlayerNameChange supplies a name.
	 */
	String playerName = "Player";
	
	public final InputMethodManager inputMethodManager;
	public final RelativeLayout layout;
	public final InputHandler inputController;
	
	public PlayerNameEditor()
	{
		FatAppActivity a = Gateway.getActivity();
		inputMethodManager = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		layout = a.mainLayout;
		inputController = a.inputHandler;
	}
	
	@Override
	public final void resetNameField()
	{
		if (editText != null && editText.hasFocus())
		{
			// Turning focusable off and on clears the focus while leaving the field able to take
			// it again.
			editText.setFocusable(false);
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			editText.setText(playerName);
		}
	}
	
	public final void onFocusChange(View v, boolean hasFocus)
	{
		if (v == editText)
		{
			inputController.setNameEntryInProgress(hasFocus);
		}
	}
	
	public final void onPlayerNameChange(String name)
	{
		playerName = name;
		if (editText != null)
		{
			editText.setText(playerName);
		}
	}

}
