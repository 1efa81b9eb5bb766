/*
 * Drives a resumed activity from Host under Robolectric. It checks the splash timing, the loading
 * cover, the per-frame path, rebuilding the GL view for another surface format, and the audio
 * tasks. waitFor advances the main looper's clock, so delayed UI tasks run without real waiting.
 */
package com.welletec.android.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import device.EglStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The launch's splash, the loading cover, the render loop, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest extends Host
{
	private static void waitFor(int seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
	
	@Test
	public void splashGoesThreeSecondsAfterResumeUnlessPausedMeanwhile()
	{
		ImageView splash = activity.coverScreen.cover;
		waitFor(2);
		// Pausing two seconds in stops the countdown: the splash is still attached after four
		// seconds.
		controller.pause();
		waitFor(2);
		assertSame(activity.coverScreen, splash.getParent());
		controller.resume();
		// After resume the three seconds start again: the splash is still there at two and gone at
		// three.
		waitFor(2);
		assertNotNull(activity.coverScreen.cover);
		waitFor(1);
		assertNull(activity.coverScreen.cover);
		assertNull(splash.getParent());
	}
	
	@Test
	public void loadingCoverShowsAfterFirstFrameOnceSplashIsGone()
	{
		Host.createSurface(activity);
		NativeGateway.SetCoverName("Loading");
		NativeGateway.SetInLoadingScreen(true);
		// Loading is set before the first frame, but the splash still covers the view, so no
		// loading cover is added yet.
		Host.drawFrames(activity, 1);
		// the splash is still up: the cover provider is not asked
		assertEquals(2, activity.coverScreen.getChildCount());
		waitFor(3);
		assertEquals(1, activity.coverScreen.getChildCount());
		// Sent twice to check that a repeated state adds only one cover view.
		NativeGateway.SetInLoadingScreen(true);
		NativeGateway.SetInLoadingScreen(true);
		Host.idle();
		assertEquals(2, activity.coverScreen.getChildCount());
		ImageView loading = (ImageView) activity.coverScreen.getChildAt(1);
		int pixel = ((BitmapDrawable) loading.getDrawable()).getBitmap().getPixel(0, 0);
		assertTrue("loading_cropped.jpg is green", Color.green(pixel) > Color.blue(pixel));
		// Clearing twice removes the loading view once and leaves one child, as before it was
		// shown.
		NativeGateway.SetInLoadingScreen(false);
		NativeGateway.SetInLoadingScreen(false);
		Host.idle();
		assertEquals(1, activity.coverScreen.getChildCount());
		assertNull(loading.getParent());
	}
	
	@Test
	public void loadingStateWaitsForFirstFrame()
	{
		waitFor(3);
		// Before the first frame, updates are paused, so the loading state shows nothing until a
		// frame is drawn.
		NativeGateway.SetInLoadingScreen(true);
		Host.idle();
		assertEquals(1, activity.coverScreen.getChildCount());
		Host.createSurface(activity);
		Host.drawFrames(activity, 1);
		assertEquals(2, activity.coverScreen.getChildCount());
	}
	
	@Test
	public void frameDispatchesInputRunsTasksAndFiresFirstFrameOnce()
	{
		int[] runs = { 0 };
		activity.renderTasks.add(() -> runs[0]++);
		Host.createSurface(activity);
		// Focus changes before the first frame; the test checks that it reaches the engine during
		// the frame.
		activity.onWindowFocusChanged(true);
		assertTrue(activity.updatesPaused);
		Host.output();
		Host.drawFrames(activity, 1);
		assertEquals(1, runs[0]);
		assertTrue(Host.output().contains("engine: inputWindowFocus(true)"));
		assertFalse(activity.updatesPaused);
		// Setting the flag back shows whether later frames run the first-frame action again; they
		// don't, so the flag stays set.
		activity.updatesPaused = true;
		Host.drawFrames(activity, 2);
		assertEquals(3, runs[0]);
		assertTrue(activity.updatesPaused);
	}
	
	@Test
	public void configWithOtherSurfaceFormatRebuildsGlView()
	{
		FatGLSurfaceView first = Host.glView(activity);
		// A config with sizes 5,6,5,0,16,0 makes the chooser pick another surface format, 4, which
		// replaces the GL view with a new one.
		Host.createSurface(activity, new EglStandIn(5, 6, 5, 0, 16, 0), 480, 320);
		FatGLSurfaceView rebuilt = Host.glView(activity);
		assertNotSame(first, rebuilt);
		assertNull(first.getParent());
		ConfigChooser chooser = ReflectionHelpers.getField(rebuilt, "mEGLConfigChooser");
		assertEquals(4, chooser.surfaceFormat);
		String engine = Host.output();
		// The first and last match being the same means the engine saw at most one surface
		// creation across the rebuild.
		assertEquals(engine.indexOf("engine: onRenderSurfaceCreated()"), engine.lastIndexOf("engine: onRenderSurfaceCreated()"));
		assertTrue(engine.contains("engine: onRenderSurfaceChanged(480, 320)"));
	}
	
	@Test
	public void pauseAndResumeRunRegisteredAudioTasks()
	{
		StringBuilder ran = new StringBuilder();
		activity.registerAudioTasks(() -> ran.append("resume "), () -> ran.append("pause "));
		controller.pause();
		assertFalse(activity.renderingActive);
		controller.resume();
		assertTrue(activity.renderingActive);
		// The first "resume" comes from registering while the activity is already resumed.
		assertEquals("resume pause resume ", ran.toString());
	}
}
