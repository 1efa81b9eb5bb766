/*
 * Handles the name field's Enter or Done action: it drops and restores focusability, hides the
 * soft keyboard and hands the typed text to the input controller as the pending player name.
 */
package com.welletec.android.library;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionHandler implements TextView.OnEditorActionListener {
	private PlayerNameEditor host;
	EditorActionHandler(PlayerNameEditor host) {
		this.host=host;
	}
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE)
		{
			// reset focusability
			host.editText.setFocusable(false);
			host.editText.setFocusable(true);
			host.editText.setFocusableInTouchMode(true);
			host.inputMethodManager.hideSoftInputFromWindow(host.editText.getWindowToken(), 0);
			host.inputController.setPendingPlayerName(host.editText.getText().toString());
			// Returning true marks the action as consumed; other actions return false so default
			// handling still applies.
			result = true;
		}
		return result;
	}
}
