/*
 * Checks the back and menu keys against the AlertDialogController. setBackAction sets the back
 * key's dialog and action, a key press shows the dialog or acts at once, and checkBackSignal and
 * checkOptionsSignal let the engine poll the result. pressBack presses back, lets queued UI tasks
 * run and returns the latest dialog, or null when none was shown.
 */
package com.welletec.android.library;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The back and options buttons, as the host presses them and the engine sets and polls them. */
@RunWith(RobolectricTestRunner.class)
public class ButtonsTest extends Host
{
	private AlertDialog pressBack()
	{
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Host.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
	
	private static void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		Host.idle();
	}
	
	@Test
	public void backAsksYesOrNoAndYesSignalsTheEngineOnce()
	{
		// Action 0 with a title and message: back shows a yes-or-no dialog.
		NativeGateway.setBackAction(0, "Quit?", "Leave the game?");
		Host.idle();
		AlertDialog dialog = pressBack();
		assertTrue(dialog.isShowing());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		// Answering no raises no signal.
		assertFalse(NativeGateway.checkBackSignal(true));
		dialog = pressBack();
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(NativeGateway.checkBackSignal(true));
		// Polling with true clears the signal, so the second poll finds none; action 0 leaves the
		// activity running.
		assertFalse(NativeGateway.checkBackSignal(true));
		assertFalse(activity.isFinishing());
	}
	
	@Test
	public void yesWithActionOneFinishes()
	{
		NativeGateway.setBackAction(1, "Quit?", "Leave the game?");
		click(pressBack(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void backWithoutTitleActsAtOnce()
	{
		NativeGateway.setBackAction(0, null, null);
		assertNull(pressBack());
		// Polling with false leaves the signal set, so the following poll with true still sees it.
		assertTrue(NativeGateway.checkBackSignal(false));
		assertTrue(NativeGateway.checkBackSignal(true));
		assertFalse(NativeGateway.checkBackSignal(true));
	}
	
	@Test
	public void replacedBackActionDismissesStaleDialog()
	{
		NativeGateway.setBackAction(0, "Quit?", "Leave the game?");
		AlertDialog dialog = pressBack();
		assertTrue(dialog.isShowing());
		// Setting a new action while the old dialog is open closes that dialog.
		NativeGateway.setBackAction(0, "Restart?", "Start the level again?");
		Host.idle();
		assertFalse(dialog.isShowing());
	}
	
	@Test
	public void optionsKeySignalsTheEngineOnce()
	{
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(NativeGateway.checkOptionsSignal(true));
		// The menu key raises the signal once; the first poll with true clears it.
		assertFalse(NativeGateway.checkOptionsSignal(true));
	}
}
