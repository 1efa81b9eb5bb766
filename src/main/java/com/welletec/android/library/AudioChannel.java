/*
 * Streams one sound source through its own AudioTrack, fed by a PlaybackMonitor thread that the
 * constructor starts. queueBuffer sets the source and moves state to 2; the monitor then calls
 * writeNextBlock until the track takes less than a full block. When a non-looping source nears its
 * end, drained and playbackTarget are set, and MixerThread calls advanceIfDrained, which stops
 * playback. stopPlayback either plays silence up to a target (playState 1) or stops the track to
 * drain (playState 2), and the monitor then resets the channel to state 0. queueBuffer and the
 * pause, hold and stop methods hold the channel's lock, while writeNextBlock runs on the monitor
 * thread without it.
 */
package com.welletec.android.library;

import android.media.AudioTrack;

final class AudioChannel
{
	final SoundInterfaceAT soundInterface;
	
	AudioTrack audioTrack;
	
	PlaybackMonitor monitor;
	
	/**
	 * 0 is idle, 2 is queued or playing, -1 is stopping; PlaybackMonitor and MixerThread branch on
	 * these values.
	 */
	volatile int state;
	/**
	 * Used while state is -1: 1 means silence is written up to playbackTarget, 2 means the track
	 * was stopped and is draining; it is 0 otherwise.
	 */
	volatile int playState;
	/* bit 1: paused through requestPause(), bit 2: held through holdPlayback() */
	volatile int pauseHolds;
	
	/**
	 * Total, in bufferBase units, that the playback head must pass before the channel stops; it is
	 * compared with getPlaybackHeadPosition.
	 */
	volatile int playbackTarget;
	
	boolean running;
	
	volatile boolean drained;
	volatile boolean looping;
	
	/**
	 * Current source, or the shared silence buffer once a source has been fully written.
	 */
	volatile short[] buffer;
	/**
	 * Read position inside buffer for the next block.
	 */
	volatile int bufferOffset;
	/**
	 * Running count of shorts accepted by the track since the channel was last reset.
	 */
	volatile int bufferBase;
	
	AudioChannel(SoundInterfaceAT soundInterface)
	{
		this.soundInterface = soundInterface;
		state = 0;
		playState = 0;
		// The channel starts held, so queueBuffer does not play until releaseHold clears bit 2.
		pauseHolds = 2;
		running = true;
		audioTrack = new AudioTrack(SoundInterfaceAT.g_StreamType, SoundInterfaceAT.g_SampleRateInHz, SoundInterfaceAT.g_ChannelConfig, SoundInterfaceAT.g_AudioFormat, SoundInterfaceAT.g_BufferSizeInBytes, AudioTrack.MODE_STREAM);
		monitor = new PlaybackMonitor(this);
		monitor.thread.start();
	}
	
	/**
	 * Snapshots the volatile source fields, writes one block of g_WriteSizeInShorts, then
	 * publishes the new source, offset and running total. The return value tells the monitor loop
	 * when to stop writing.
	 */
	boolean writeNextBlock() // returns true if write was incomplete
	{
		short[] ext = buffer;
		int extOff = bufferOffset;
		int base = bufferBase;
		int BufSize = SoundInterfaceAT.g_WriteSizeInShorts;
		
		int toWrite = 0;
		int limit = 0;
		
		boolean looping = this.looping;

		if (ext != soundInterface.m_SilenceBuffer)
		{
			// A looping source never runs out, so its limit is unbounded; otherwise the limit is
			// the count left in the original data.
			limit = looping ? Integer.MAX_VALUE : soundInterface.originalRemaining(ext.length, extOff);
			toWrite = soundInterface.positionInExtendedSource(ext.length, extOff, looping);
			
			// Here limit never exceeds BufSize, so the target is base plus limit; for example,
			// BufSize 1024, 300 left and base 5000 give target 5300 and set drained.
			if (limit <= BufSize)
			{
				/* we've approached the end of the buffer */
				playbackTarget = base + ((limit > BufSize) ? BufSize : limit);
				drained = true;
			}
		}

		int audioTrackWritten = audioTrack.write(ext, toWrite, BufSize);
		boolean incomplete = (audioTrackWritten < BufSize);
		
		int totalWritten = audioTrackWritten + base;
		int newExtOffset = extOff + audioTrackWritten;
		// The silence buffer has limit 0, so every write from it keeps silence as the source at
		// offset 0.
		if (audioTrackWritten >= limit)
		{
			/* we just wrote the final sample (possibly more) */
			newExtOffset = 0;
			ext = soundInterface.m_SilenceBuffer;
		}
		else
		{
			int originalLength = soundInterface.originalLength(ext.length);

			if (newExtOffset >= originalLength)
			{
				// Wraps a looping position; for example, offset 900 plus 1024 written on a
				// 1500-sample original gives 1924 % 1500 = 424.
				newExtOffset %= originalLength;
			}
		}
		
		buffer = ext;
		bufferOffset = newExtOffset;
		bufferBase = totalWritten;
		
		return incomplete;
	}
	
	private void stopPlayback()
	{
		state = -1;
		audioTrack.setStereoVolume(0.0f, 0.0f);
		audioTrack.setPlaybackRate(SoundInterfaceAT.g_SampleRateInHz);
		// A paused or stopped track is restarted muted on silence, with the target set to
		// everything written so far, so queued data plays out before the real stop. A playing
		// track is stopped and left to drain.
		if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
		{
			buffer = soundInterface.m_SilenceBuffer;
			playbackTarget = bufferBase;
			audioTrack.play();
			playState = 1;
		}
		else
		{
			audioTrack.stop();
			playState = 2;
		}
		// Wakes the monitor from its wait or sleep so it handles the new playState.
		monitor.thread.interrupt();
	}
	
	private void pauseTrack()
	{
		if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
			audioTrack.pause();
	}
	
	private void resumeTrack()
	{
		if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
		{
			audioTrack.play();
			// Wakes the monitor so it resumes writing blocks.
			monitor.thread.interrupt();
		}
	}
	
	public final void queueBuffer(short[] buf)
	{
		synchronized (this)
		{
			buffer = buf;
			state = 2; /* buffering */
			// With any pause bit set, the buffer stays queued without starting the track;
			// releasePause or releaseHold starts it later.
			if (pauseHolds == 0)
			{
				audioTrack.play();
				monitor.thread.interrupt();
			}
		}
	}

	final void requestPause()
	{
		synchronized (this)
		{
			// Only a channel in state 2 takes the request bit; in other states the call does
			// nothing.
			if (state > 0)
			{
				pauseHolds |= 1;
				if (state == 2)
				{
					/* queued... */
					pauseTrack();
				}
			}
		}
	}
	
	final void releasePause()
	{
		synchronized (this)
		{
			if (state > 0)
			{
				pauseHolds &= ~1;
				if (pauseHolds == 0)
				{
					if (state == 2)
					{
						resumeTrack();
					}
				}
			}
		}
	}

	final void holdPlayback()
	{
		synchronized (this)
		{
			// Unlike requestPause, the hold bit is set in any state, so a later queueBuffer waits
			// for releaseHold.
			pauseHolds |= 2;
			if (state == 2)
			{
				/* queued... */
				pauseTrack();
			}
		}
	}

	final void releaseHold()
	{
		synchronized (this)
		{
			pauseHolds &= ~2;
			if (pauseHolds == 0)
			{
				if (state == 2)
				{
					resumeTrack();
				}
			}
		}
	}

	final void haltIfPlaying()
	{
		synchronized (this)
		{
			if (state == 2)
			{
				stopPlayback();
			}
		}
	}
	
	final void advanceIfDrained()
	{
		synchronized (this)
		{
			// Stops once the head has moved past the target; for example, head 5301 against target
			// 5300 gives 1.
			if (state == 2 && audioTrack.getPlaybackHeadPosition() - playbackTarget > 0)
			{
				stopPlayback();
			}
		}
	}

	final void finishSilence()
	{
		synchronized (this)
		{
			// When the head passes the silence target, a second stopPlayback finds the track
			// playing, stops it and moves to draining.
			if (state == -1 && playState == 1 && audioTrack.getPlaybackHeadPosition() - playbackTarget > 0)
			{
				stopPlayback();
			}
		}
	}
}
