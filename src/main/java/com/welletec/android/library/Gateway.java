/*
 * Loads the engine's native library and holds the state the library shares with it. One
 * ActivityHandler lets getActivity and the event queue reach the current activity and its UI
 * thread. The class also holds the back-and-menu controller, the player-name listener and the
 * licence-check notification. Tasks queued here run on the UI thread through that handler; the
 * native methods carry input, frames, surface changes and download results into the engine.
 */
package com.welletec.android.library;

import com.android.vending.licensing.LicenseChecker;

/**
 * The engine's side of the library: its native methods, and the activity and UI thread that the
 * library's entry points reach through one ActivityHandler.
 */
public final class Gateway
{
	static
	{
		// Runs before any native method can be called, since every native call in this class needs
		// the library loaded.
		System.loadLibrary("gamecore");
	}
	
	/**
	 * The activity sets and clears itself here in onCreate and onDestroy; callers such as the
	 * licence notification check getActivity for null.
	 */
	static final ActivityHandler gHandler = new ActivityHandler();
	static PlayerNameListener gPlayerNameListener;
	static final AlertDialogController gButtonHandler = new AlertDialogController();
	
	/**
	 * Issued by GLRenderer on every frame until the activity's licence check has started; the
	 * check itself runs once.
	 */
	static final UiNotification gLicenseCheckRequired = new UiNotification()
	{
		@Override
		public void Action()
		{
			FatAppActivity act = getActivity();
			if (act != null && !act.licenseChecked)
			{
				// Set on the UI thread before the check starts, so repeated issues of this
				// notification start only one check.
				act.licenseChecked = true;
				new LicenseChecker(act, act.licenseKey, act.licenseSalt).checkAccess(new LicenseCheckListener(act));
			}
		}
	};
	
	public interface PlayerNameListener
	{
		void onPlayerNameChange(String name);
	}
	
	public static FatAppActivity getActivity()
	{
		return gHandler.getActivity();
	}
	
	/**
	 * Runs task later through the handler on the UI thread, whichever thread calls.
	 */
	public static void queueEvent(Runnable task)
	{
		gHandler.postTask(task);
	}
	
	public static void queueDelayedEvent(Runnable task, int delayMillis)
	{
		gHandler.postTaskDelayed(task, delayMillis);
	}
	
	// The engine
	static native void inputAccelerometerUpdate(float x, float y, float z);
	static native void inputWindowFocus(boolean focus);
	static native void inputNameEntryInProgress(boolean inProgress);
	static native void inputPlayerName(String name);
	static native void inputTouchEvent(float time, int action, float x, float y);
	static native boolean onRenderDrawFrame();
	static native void onRenderSurfaceChanged(int width, int height, FatAppActivity activity);
	static native void onRenderSurfaceCreated();
	static native void downloadCompleted(int handle, int[] sizes, byte[][] slices);
	static native void downloadFailed(int handle);
}
