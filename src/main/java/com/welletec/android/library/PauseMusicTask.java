/*
 * Runnable that calls pauseOutput on the given music player, so the pause can be queued as a task.
 */
package com.welletec.android.library;

final class PauseMusicTask implements Runnable
{
	private AudioPlayer.MusicPlayer player;
	
	PauseMusicTask(AudioPlayer.MusicPlayer player)
	{
		this.player = player;
	}
	
	public final void run()
	{
		player.pauseOutput();
	}
}
