/*
 * Two thread-safe latches: signal and complete set their flags, and each consume method returns
 * its flag and clears it only when asked. Each read-and-clear happens under the object's lock, so
 * a set cannot slip between the read and the clear.
 */
package com.welletec.android.library;

public final class OneShotFlags
{
	private boolean signaled = false;
	private boolean completed = false;

	public final synchronized void signal()
	{
		if (!signaled)
			signaled = true;
	}
	
	public final synchronized boolean consumeSignaled(boolean clear)
	{
		boolean val = signaled;
		
		if (clear)
			signaled = false;
		
		return val;
	}
	
	public final synchronized void complete()
	{
		completed = true;
	}
	
	public final synchronized boolean consumeCompleted(boolean clear)
	{
		boolean val = completed;
		
		if (clear)
			completed = false;
		
		return val;
	}
}
