/*
 * Gives the engine one music stream. MusicPlayer owns a streaming AudioTrack that the engine
 * writes PCM into. When the player is made, it registers resume and pause tasks with the activity,
 * and these play and pause the track as the activity resumes and pauses. release frees the track
 * and drops the player; after that, write returns an error instead of touching the track.
 */
package com.welletec.android.library;

import android.media.AudioTrack;

/**
 * The engine's music output, made by ResourceAccess on first use.
 */
final class AudioPlayer
{
	/**
	 * Made together with the AudioPlayer, so the track and its activity tasks exist from first use
	 * onwards.
	 */
	MusicPlayer mMusicPlayer = new MusicPlayer();
	
	void release()
	{
		mMusicPlayer.release();
		mMusicPlayer = null;
	}
	
	/**
	 * One streaming AudioTrack in the format of SoundInterfaceAT's channels, fed PCM by the engine.
	 * It starts held and follows the activity's pause and resume.
	 */
	static final class MusicPlayer
	{
		volatile AudioTrack audioTrack = new AudioTrack(SoundInterfaceAT.g_StreamType, SoundInterfaceAT.g_SampleRateInHz, SoundInterfaceAT.g_ChannelConfig, SoundInterfaceAT.g_AudioFormat, SoundInterfaceAT.g_BufferSizeInBytes, AudioTrack.MODE_STREAM);
		
		MusicPlayer()
		{
			// If the activity is already resumed, registerAudioTasks runs the resume task at once,
			// so a player made then is already playing when this returns.
			Gateway.getActivity().registerAudioTasks(new ResumeMusicTask(this), new PauseMusicTask(this));
		}
		
		/**
		 * Takes count bytes of 16-bit PCM in native order; returns the number of bytes written, or a
		 * negative AudioTrack error once released.
		 */
		int write(byte[] data, int count)
		{
			// Reads the volatile field once, so a release on another thread can't turn it null
			// between the check and the write.
			AudioTrack track = audioTrack;
			return track == null ? AudioTrack.ERROR_INVALID_OPERATION : track.write(data, 0, count);
		}
		
		synchronized void pauseOutput()
		{
			if (audioTrack != null)
				audioTrack.pause();
		}
		
		synchronized void resumeOutput()
		{
			if (audioTrack != null)
				audioTrack.play();
		}
		
		/**
		 * Synchronized with pauseOutput and resumeOutput, so a pause or resume that runs after
		 * this sees null and does nothing.
		 */
		synchronized void release()
		{
			audioTrack.release();
			audioTrack = null;
		}
	}
}
