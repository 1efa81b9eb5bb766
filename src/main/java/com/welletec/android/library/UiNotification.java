/*
 * Wraps an action so any thread can have it run on the UI thread: issue queues the object itself
 * through Gateway, and run calls Action there.
 */
package com.welletec.android.library;

/**
 * Runs Action on the UI thread each time it is issued, from whichever thread issues it.
 */
public abstract class UiNotification implements Runnable
{
	public abstract void Action();
	
	/**
	 * The same object may be queued again before it runs; Action then runs once per issue.
	 */
	public final void issue()
	{
		Gateway.queueEvent(this);
	}
	
	public final void run()
	{
		Action();
	}
}
