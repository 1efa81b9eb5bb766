/*
 * Base for the activity tests: before each test it builds and sets up the game activity through
 * Robolectric, and after the test it destroys that activity. Its static helpers play the GL
 * thread's part by calling the view's renderer directly to create the surface and draw frames, and
 * they drain the main looper after each step so that posted work runs. A static block copies
 * everything written to System.out into a buffer, which output() returns and clears, so a test can
 * check what was printed between two points.
 */
package com.welletec.android.library;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.welletec.android.zombieflick.ZombieFlickActivity;

import device.EglStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.microedition.khronos.egl.EGL10;

/**
 * The host's part in the tests: Robolectric starts the activity, and these calls do what a
 * device's GL thread would, with the EGL stand-in. What reaches the engine stand-in is printed to
 * System.out, which is kept here as well. A test class that extends it has the game launched before
 * each test and ended after it.
 */
public class Host
{
	/**
	 * The controller keeps the lifecycle reachable for pause, resume and stop; activity is the
	 * same object, typed as FatAppActivity.
	 */
	protected ActivityController<ZombieFlickActivity> controller;
	protected FatAppActivity activity;
	
	@Before
	public void launchGame()
	{
		controller = launch();
		activity = controller.get();
	}
	
	@After
	public void endGame()
	{
		end();
	}

	/**
	 * The buffer is shared by every test in the JVM, so launch() empties it through output() to
	 * drop text left by earlier tests.
	 */
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	
	static
	{
		final PrintStream console = System.out;
		// Every byte goes both to the original console and into printed; the lock matches the one
		// in output(), so a read-and-reset never interleaves with a write.
		System.setOut(new PrintStream(new OutputStream()
		{
			@Override
			public void write(int b)
			{
				console.write(b);
				synchronized (printed) { printed.write(b); }
			}
		}, true));
	}
	
	/** What was printed since the last call. */
	public static String output()
	{
		synchronized (printed)
		{
			String text = printed.toString();
			printed.reset();
			return text;
		}
	}
	
	/**
	 * Kept so that end() can destroy the activity made by the latest launch.
	 */
	private static ActivityController<ZombieFlickActivity> launched;
	
	public static ActivityController<ZombieFlickActivity> launch()
	{
		output();
		return launched = Robolectric.buildActivity(ZombieFlickActivity.class).setup();
	}
	
	/** Ends the launched activity, so that the next test's activity can take Gateway's place. */
	public static void end()
	{
		launched.destroy();
	}
	
	public static FatGLSurfaceView glView(FatAppActivity activity)
	{
		// Returns the first FatGLSurfaceView among the cover screen's direct children, or null; it
		// is looked up on each call because createSurface may find it replaced.
		CoverView cover = activity.coverScreen;
		for (int i = 0; i < cover.getChildCount(); i++)
			if (cover.getChildAt(i) instanceof FatGLSurfaceView)
				return (FatGLSurfaceView) cover.getChildAt(i);
		return null;
	}
	
	static GLSurfaceView.Renderer renderer(FatAppActivity activity)
	{
		// The renderer sits in GLSurfaceView's private mRenderer field, so it is read by
		// reflection.
		return ReflectionHelpers.getField(glView(activity), "mRenderer");
	}
	
	/**
	 * Creates the surface with the given config, as the GL thread does; where the GL view is rebuilt
	 * for the config, the new view's surface is created too.
	 */
	public static void createSurface(FatAppActivity activity, EGL10 egl, int width, int height)
	{
		FatGLSurfaceView view = glView(activity);
		// The config chooser, also a private field, is asked to choose from the given egl, so the
		// config's sizes come from that argument.
		GLSurfaceView.EGLConfigChooser chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		renderer(activity).onSurfaceCreated(null, chooser.chooseConfig(egl, null));
		renderer(activity).onSurfaceChanged(null, width, height);
		idle();
		// If creating the surface led to a new GL view, the call repeats on that view, and stops
		// once a created surface leaves the view in place.
		if (glView(activity) != view)
			createSurface(activity, egl, width, height);
	}
	
	public static void createSurface(FatAppActivity activity)
	{
		createSurface(activity, new EglStandIn(8, 8, 8, 0, 24, 0), 800, 480);
	}
	
	public static void drawFrames(FatAppActivity activity, int frames)
	{
		for (int i = 0; i < frames; i++)
		{
			// Each frame is drawn and then the looper is drained, so main-thread work posted
			// during a frame runs before the next frame.
			renderer(activity).onDrawFrame(null);
			idle();
		}
	}
	
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}
