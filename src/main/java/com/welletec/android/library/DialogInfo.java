/*
 * Holds the back button's action code with an optional dialog title and message; without a title
 * and message no dialog is shown.
 */
package com.welletec.android.library;

/**
 * What the back button does: without a title and message it acts at once.
 */
public final class DialogInfo
{
	final int action;
	final String title;
	final String message;
	
	/**
	 * The default is action 0 with no dialog, so back acts at once until another action is set.
	 */
	DialogInfo()
	{
		this(0, null, null);
	}
	
	DialogInfo(int action, String title, String message)
	{
		this.action = action;
		this.title = title;
		this.message = message;
	}
}
