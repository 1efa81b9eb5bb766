/*
 * Runs each frame on the GL thread: it dispatches pending input, issues the license-check event
 * while no license check has completed, runs render tasks, draws through Gateway and issues the
 * first-frame event once. Nothing reaches Gateway until onSurfaceCreated finds that the chosen
 * config's surface format equals the requested one.
 */
package com.welletec.android.library;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//------------------------------------------------------------------------------------
final class GLRenderer implements GLSurfaceView.Renderer {
	private FatAppActivity activity;
	private ConfigChooser chooser;
	private boolean initialized = false;
	public GLRenderer(ConfigChooser chooser){
		this.chooser=chooser;
		activity=Gateway.getActivity();
	}
	@Override
	public final void onDrawFrame(GL10 gl) {
		if (initialized)
		{
			activity.inputHandler.dispatchPending();
			if (!activity.licenseChecked)
			{
				Gateway.gLicenseCheckRequired.issue();
			}
			for (Runnable task : activity.renderTasks)
			{
				task.run();
			}
			// The first-frame flag is set only when onRenderDrawFrame returns true, so frames
			// before that do not issue the event.
			if (Gateway.onRenderDrawFrame() && !activity.firstFrameRendered)
			{
				activity.firstFrameRendered = true;
				activity.firstFrameEvent.issue();
			}
		}
	}
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		if (initialized)
		{
			Gateway.onRenderSurfaceChanged(width, height, activity);
		}
	}
	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {		
		// Once initialized, later surface recreations skip the format check and go straight to
		// onRenderSurfaceCreated.
		if (!initialized)
		{
			// If the chosen config doesn't give the requested surface format, hand it over and don't render
			EglConfigSpec chosen = new EglConfigSpec(chooser.egl, chooser.display, config);
			if (chooser.surfaceFormat != chosen.chooseSurfaceFormat())
			{
				Gateway.queueEvent(new ConfigChosenTask(chooser, chosen));
				initialized = false;
			}
			else
			{
				initialized = true;
			}
		}		
		if (initialized)
		{
			Gateway.onRenderSurfaceCreated();
		}
	}
	
}
