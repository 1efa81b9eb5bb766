/*
 * Picks the EGL config for a GL surface from the requested bit sizes, keeping the EGL handle and
 * display so the renderer can read the chosen config's attributes back later. If no config
 * matches, the first config EGL lists is used instead, and null is returned if there are none.
 */
package com.welletec.android.library;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

final class ConfigChooser implements GLSurfaceView.EGLConfigChooser{
	final int surfaceFormat;
	private EglConfigSpec requested;
	EGL10 egl;
	EGLDisplay display;
	ConfigChooser(EglConfigSpec requested, int surfaceFormat){
		this.requested=requested;
		this.surfaceFormat=surfaceFormat;
	}
	@Override
	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		this.egl=egl;
		this.display=display;
		int configSpec[] = {
			EGL10.EGL_RED_SIZE, requested.red,
			EGL10.EGL_GREEN_SIZE, requested.green,
			EGL10.EGL_BLUE_SIZE, requested.blue,
			EGL10.EGL_ALPHA_SIZE, requested.alpha,
			EGL10.EGL_DEPTH_SIZE, requested.depth,
			EGL10.EGL_STENCIL_SIZE, requested.stencil,
			EGL10.EGL_NONE
		};
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		numConfigs[0] = 0;
		EGLConfig config = null;
		// Only one slot is asked for, so numConfigs[0] ends as 0 or 1; it starts at 0 so a call
		// that writes nothing reads as no match.
		egl.eglChooseConfig(display, configSpec, configs, 1, numConfigs);
		if (numConfigs[0] > 0)
		{
			config = configs[0];
		}
		else
		{
			// Fall back to the first available config
			egl.eglGetConfigs(display, configs, 1, numConfigs);
			if (numConfigs[0] > 0)
			{
				config = configs[0];
			}
		}
		return config;
	}
}
