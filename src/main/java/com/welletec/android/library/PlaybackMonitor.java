/*
 * Worker loop for one AudioChannel. In state 2 it writes blocks until the track takes less than a
 * full block, then waits for an interrupt. While stopping, it writes silence continuously
 * (playState 1), or it polls until the playback head returns to 0 and then resets the channel to
 * idle (playState 2). writeBuffers counts itself in the shared mActiveWorkerCount so that
 * MixerThread polls while any writer is busy.
 */
package com.welletec.android.library;

final class PlaybackMonitor implements Runnable
{
	private AudioChannel channel;
	Thread thread;

	volatile int stopRequest;
	
	PlaybackMonitor(AudioChannel channel)
	{
		this.channel = channel;
		stopRequest = 0;
		thread = new Thread(this);
	}
	
	private boolean shouldContinue()
	{
		try
		{
			Thread.sleep(SoundInterfaceAT.g_RecoverySleepInterval);
		}
		catch (InterruptedException e)
		{
		}
		
		// Returns false only when stopRequest is 1; an interrupt just ends the sleep early.
		return (stopRequest != 1);
	}
	
	private void writeBuffers()
	{
		// The first active worker, taking the count from 0 to 1, interrupts the inspector so it
		// switches from waiting to timed polling.
		if (channel.running && channel.soundInterface.mActiveWorkerCount.getAndIncrement() == 0)
		{
			channel.soundInterface.m_Inspector.thread.interrupt();
		}
		
		boolean incomplete;
		// Writes repeatedly and stops at the first block the track does not fully accept.
		do
		{
			incomplete = channel.writeNextBlock();
		}
		while (!incomplete);
		
		if (channel.running)
		{
			channel.soundInterface.mActiveWorkerCount.getAndDecrement();
		}
	}
	
	public final void run()
	{
		synchronized (this)
		{
			boolean mustSleep = false;
			while (stopRequest != 1)
			{
				if (mustSleep)
				{
					try { wait(); } catch (InterruptedException e) {}
				
					if (stopRequest == 1)
					{
						break;
					}
				}
				
				mustSleep = true;
				
				/* mutually exclusive states */
				if (channel.state == -1) /* stopping */
				{
					if (channel.playState == 1) /* writing silence */
					{
						writeBuffers();
						// Silence keeps being written without waiting until finishSilence moves
						// the channel to draining.
						mustSleep = false;
					}
					else if (channel.playState == 2) /* draining */
					{
						boolean interrupted = !shouldContinue();
						if (!interrupted)
						{
							// Polls every g_RecoverySleepInterval until the head resets to 0 after
							// the stop; an interrupt ends the poll only if stopRequest is 1.
							while (channel.audioTrack.getPlaybackHeadPosition() > 0)
							{
								interrupted = !shouldContinue();
							}
							
							if (!interrupted)
							{
								// Resets the playback fields to idle values but keeps hold bit 2,
								// so a held channel stays held.
								channel.pauseHolds &= ~1;
								channel.looping = false;
								channel.drained = false;
								channel.buffer = null;
								channel.bufferOffset = 0;
								channel.bufferBase = 0;
								channel.playState = 0;
								channel.state = 0;
							}
						}
					}
				}
				else if (channel.state == 2) /* playing / buffered */
				{
					writeBuffers();
					// If a stop changed the state during writing, the loop continues at once to
					// handle it.
					mustSleep = (channel.state == 2);
				}
			}
		}
	}
}
