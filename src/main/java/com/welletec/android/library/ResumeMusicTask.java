/*
 * Runnable that calls resumeOutput on the given music player, so the resume can be queued as a
 * task.
 */
package com.welletec.android.library;

final class ResumeMusicTask implements Runnable
{
	private AudioPlayer.MusicPlayer player;
	
	ResumeMusicTask(AudioPlayer.MusicPlayer player)
	{
		this.player = player;
	}
	
	public final void run()
	{
		player.resumeOutput();
	}
}
