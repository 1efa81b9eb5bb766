/*
 * Runs queued Runnables for the app's current activity and drops any that belong to an earlier
 * one. setActivity accepts an activity only when none is held and then advances a generation
 * counter. postTask and postTaskDelayed stamp each message's arg1 with that counter. handleMessage
 * runs a task only if its stamp still matches. clearActivity does not advance the counter, so
 * tasks queued before it still run until the next setActivity.
 */
package com.welletec.android.library;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ActivityHandler extends Handler
{
	private FatAppActivity activity = null;
	/**
	 * Counts the activities that setActivity has accepted; each posted message carries this value
	 * in arg1.
	 */
	private int generation = 0;
	
	public synchronized final FatAppActivity getActivity()
	{
		return activity;
	}

	public synchronized final void setActivity(FatAppActivity activity)
	{
		// A second activity is refused while one is held, so clearActivity must run before the
		// next setActivity.
		if (this.activity == null)
		{
			this.activity = activity;
			
			/* a new activity starts a new generation */
			generation += 1;
		}
		else
		{
			Log.e("Fatapps", "Attempt to create a second concurrent Activity.");
		}
	}

	public synchronized final void postTask(Runnable runnable)
	{
		if (activity != null)
		{
			// With no activity the task is silently dropped; otherwise what is 0, arg1 is the
			// generation and obj is the task.
			sendMessage(obtainMessage(0, generation, 0, runnable));
		}
	}

	public synchronized final void postTaskDelayed(Runnable runnable, int delayMillis)
	{
		if (activity != null)
		{
			sendMessageDelayed(obtainMessage(0, generation, 0, runnable), delayMillis);
		}
	}
	
	public synchronized final void clearActivity()
	{
		activity = null;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		/* Only run messages that were posted for the current activity generation. */
		if (msg.arg1 == generation)
		{
			Runnable task = (Runnable)msg.obj;
			task.run();
		}
		else
		{
			Log.w("Fatapps", "Activity recipient of message has been destroyed.");
		}
	}
}
