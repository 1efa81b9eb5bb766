/*
 * Runnable that calls resumeOutput on the given sound interface, so the resume can be queued as a
 * task.
 */
package com.welletec.android.library;

final class ResumeOutputTask implements Runnable
{
	private SoundInterfaceAT soundInterface;
	
	ResumeOutputTask(SoundInterfaceAT soundInterface)
	{
		this.soundInterface = soundInterface;
	}
	
	public final void run()
	{
		soundInterface.resumeOutput();
	}
}
