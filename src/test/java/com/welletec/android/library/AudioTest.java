/*
 * Reaches the engine's audio and file entry points through ResourceAccess, as the engine would. It
 * checks sound channels, the extended source layout, holds across activity pauses, music output
 * and reads at any offset in assets. ramp gives samples 1, 2, 3 and so on, so each sample's value
 * shows where it came from.
 */
package com.welletec.android.library;

import static android.media.AudioTrack.PLAYSTATE_PAUSED;
import static android.media.AudioTrack.PLAYSTATE_PLAYING;
import static org.junit.Assert.*;

import android.media.AudioTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Arrays;

/** Sound effects, music and asset files, as the engine reaches them through ResourceAccess. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest extends Host
{
	private ResourceAccess resources;
	
	@Before
	public void takeResources()
	{
		resources = (ResourceAccess) NativeGateway.getResourceManager();
	}
	
	private static short[] ramp(int length)
	{
		short[] samples = new short[length];
		for (int i = 0; i < length; i++)
			samples[i] = (short) (i + 1);
		return samples;
	}
	
	@Test
	public void soundEffectsPlayAndFollowTheActivity() throws Exception
	{
		assertSame(SoundInterfaceAT.class, resources.getSoundInterfaceATClass());
		SoundInterfaceAT sound = new SoundInterfaceAT(2, 4, 0);
		try
		{
			assertEquals(2, sound.getPlayerCount());
			sound.bufferData(1, ramp(3000), "shot");
			// Two players exist, so the third request finds none free and gets -1.
			assertEquals(0, sound.obtainUnusedPlayer());
			assertEquals(1, sound.obtainUnusedPlayer());
			assertEquals(-1, sound.obtainUnusedPlayer());
			// The empty buffer is loaded on its own daemon thread, so a hang fails the test after
			// five seconds instead of blocking it.
			Thread empty = new Thread(() -> sound.bufferData(2, new short[0], "empty"));
			empty.setDaemon(true);
			empty.start();
			empty.join(5000);
			assertFalse(empty.isAlive());
			// Play fails for the empty buffer 2 and for the unknown buffer 9; after the failures,
			// player 1 can be obtained again.
			assertFalse(sound.play(1, 2));
			assertFalse(sound.play(1, 9));
			assertEquals(1, sound.obtainUnusedPlayer());
			assertTrue(sound.play(0, 1));
			AudioTrack track = sound.m_Players[0].audioTrack;
			assertEquals(PLAYSTATE_PLAYING, track.getPlayState());
			sound.setLooping(0, true);
			assertTrue(sound.m_Players[0].looping);
			sound.setRate(0, 1.5f);
			sound.setVolume(0, 0.5f);
			sound.pause(0);
			assertEquals(PLAYSTATE_PAUSED, track.getPlayState());
			sound.resume(0);
			assertEquals(PLAYSTATE_PLAYING, track.getPlayState());
			// An activity pause stops the playing channel, and resume starts it again.
			controller.pause();
			assertEquals(PLAYSTATE_PAUSED, track.getPlayState());
			controller.resume();
			assertEquals(PLAYSTATE_PLAYING, track.getPlayState());
			sound.stop(0);
			assertTrue(sound.hasStopped(0));
		}
		finally
		{
			// Taken before finalise, which must end the channel's monitor thread.
			Thread monitor = sound.m_Players[0].monitor.thread;
			sound.finalise();
			assertFalse(monitor.isAlive());
		}
	}
	
	@Test
	public void extendedSourceAndPositionInIt()
	{
		SoundInterfaceAT sound = new SoundInterfaceAT(1, 2, 0);
		sound.bufferData(1, ramp(3000), "short");
		sound.bufferData(2, ramp(10000), "long");
		short[] shortExt = sound.m_Buffers[0], longExt = sound.m_Buffers[1];
		sound.finalise();
		// a source shorter than one block is repeated back from the end of the lead-in
		assertEquals(3000 + 2 * 8192, shortExt.length);
		assertEquals(809, shortExt[0]);
		assertEquals(3000, shortExt[2191]);
		assertEquals(1, shortExt[2192]);
		assertEquals(1, shortExt[5192]);
		assertEquals(3000, shortExt[8191]);
		assertEquals(1, shortExt[8192]);
		assertEquals(0, shortExt[8192 + 3000]);
		// a longer one leads in with its last block
		assertEquals(10000 - 8192 + 1, longExt[0]);
		assertEquals(10000, longExt[8191]);
		assertEquals(1, longExt[8192]);
		assertEquals(0, longExt[longExt.length - 1]);
		// Position 5000 lies at 8192 + 5000 in the source copy. When looping, it maps to the same
		// sample in the lead-in, 5000 − (10000 − 8192) = 3192, which holds 5001 just as index
		// 13192 does.
		assertEquals(8192 + 5000, sound.positionInExtendedSource(longExt.length, 5000, false));
		assertEquals(3192, sound.positionInExtendedSource(longExt.length, 5000, true));
	}
	
	@Test
	public void heldChannelWaitsForResumeAndIdlePauseIsIgnored()
	{
		// The channel is made while the activity is paused.
		controller.pause();
		SoundInterfaceAT sound = new SoundInterfaceAT(1, 1, 0);
		sound.bufferData(1, ramp(3000), "shot");
		sound.pause(0);
		// Two holds are expected here, and they keep the track from playing until the activity
		// resumes.
		assertEquals(2, sound.m_Players[0].pauseHolds);
		assertEquals(0, sound.obtainUnusedPlayer());
		assertTrue(sound.play(0, 1));
		AudioTrack track = sound.m_Players[0].audioTrack;
		assertNotEquals(PLAYSTATE_PLAYING, track.getPlayState());
		controller.resume();
		assertEquals(PLAYSTATE_PLAYING, track.getPlayState());
		sound.stop(0);
		sound.finalise();
	}
	
	@Test
	public void musicPlaysFollowsTheActivityAndIsReleased()
	{
		AudioPlayer.MusicPlayer music = (AudioPlayer.MusicPlayer) resources.getMusicPlayer();
		AudioTrack track = music.audioTrack;
		// The music track plays at once because the activity is resumed when the player registers
		// its tasks.
		assertEquals(PLAYSTATE_PLAYING, track.getPlayState());
		assertEquals(8192, music.write(new byte[8192], 8192));
		// 8192 bytes move the head by 4096 frames, two bytes per frame in this format.
		assertEquals(4096, track.getPlaybackHeadPosition());
		controller.pause();
		assertEquals(PLAYSTATE_PAUSED, track.getPlayState());
		controller.resume();
		assertEquals(PLAYSTATE_PLAYING, track.getPlayState());
		resources.release();
		// After release the track is uninitialized; the last pause checks that the released
		// player's pause task runs without touching the track.
		assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
		controller.pause();
	}
	
	@Test
	public void assetFilesReadAtAnyPosition() throws Exception
	{
		InputStream in = activity.getAssets().open("Default.png");
		byte[] expected = in.readAllBytes();
		in.close();
		// The engine's file handle is opaque; reading at 100 and then at 0 makes the stream go
		// back.
		Object file = resources.openForRead("Default.png");
		assertEquals(expected.length, resources.length(file));
		byte[] buffer = new byte[16];
		assertEquals(16, resources.read(file, 100, buffer));
		assertArrayEquals(Arrays.copyOfRange(expected, 100, 116), buffer);
		assertEquals(16, resources.read(file, 0, buffer));
		assertArrayEquals(Arrays.copyOf(expected, 16), buffer);
		// Nine bytes remain at the end, so the 16-byte buffer gets only nine.
		assertEquals(9, resources.read(file, expected.length - 9, buffer));
		resources.close(file);
		
		// level.zip is read like any other asset here: 11 bytes of text.
		Object level = resources.openForRead("level.zip");
		assertEquals(11, resources.length(level));
		assertEquals(11, resources.read(level, 0, buffer));
		assertEquals("level data\n", new String(buffer, 0, 11, "UTF-8"));
		resources.close(level);
		// An asset that can't be opened gives null rather than an exception.
		assertNull(resources.openForRead("missing.png"));
	}
}
