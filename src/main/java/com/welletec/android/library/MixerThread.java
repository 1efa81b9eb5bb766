/*
 * Inspector loop over the first m_ClientPlayerCount channels. It stops channels whose source has
 * drained once the head passes the target, and it ends the silence phase of stopping channels.
 * While any PlaybackMonitor is writing (mActiveWorkerCount above zero) it polls every
 * g_InspectorSleepInterval. Otherwise it waits until interrupted, which writeBuffers does when the
 * count rises from zero.
 */
package com.welletec.android.library;

final class MixerThread implements Runnable
{
	private SoundInterfaceAT soundInterface;
	public Thread thread;
	/**
	 * 1 means stopped or stop requested, which is also the initial value; 0 means running.
	 */
	private volatile int state;
	
	MixerThread(SoundInterfaceAT soundInterface)
	{
		this.soundInterface = soundInterface;
		state = 1;
	}
	
	public final void start()
	{
		// Clears the stop flag before creating the thread; a second start while the thread exists
		// only resets the flag.
		state = 0;
		
		if (thread == null)
		{
			thread = new Thread(this);
			thread.start();
		}
	}
	
	public final void stop()
	{
		state = 1;
		
		if (thread != null)
		{
			try
			{
				thread.interrupt();
				// The interrupt breaks the sleep or wait so the loop sees state 1 and exits,
				// letting join return.
				thread.join();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			thread = null;
		}
	}

	public final void run()
	{
		// The loop holds its own lock so that wait() is legal; it is woken by interrupts.
		synchronized (this)
		{
			while (state != 1)
			{
				for (int i = 0; i < soundInterface.m_ClientPlayerCount; ++i)
				{
					AudioChannel channel = soundInterface.m_Players[i];
					
					if (channel.state == 2)
					{
						if (channel.drained)
						{
							channel.advanceIfDrained();
						}
					}
					else if (channel.state == -1)
					{
						channel.finishSilence();
					}
				}
				
				if (soundInterface.mActiveWorkerCount.get() > 0)
				{
					try
					{
						Thread.sleep(SoundInterfaceAT.g_InspectorSleepInterval);
					}
					catch (InterruptedException e)
					{
					}
				}
				else
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
					}
				}
			}

		}
	}
}
