/*
 * Runnable that calls pauseOutput on the given sound interface, so the pause can be queued as a
 * task.
 */
package com.welletec.android.library;

final class PauseOutputTask implements Runnable
{
	private SoundInterfaceAT soundInterface;
	
	PauseOutputTask(SoundInterfaceAT soundInterface)
	{
		this.soundInterface = soundInterface;
	}
	
	public final void run()
	{
		soundInterface.pauseOutput();
	}
}
