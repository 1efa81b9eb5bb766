/*
 * Holds the six EGL bit sizes, either as fixed defaults or read back from an actual config. It
 * maps the colour sizes to an Android PixelFormat so a requested and a chosen config can be
 * compared.
 */
package com.welletec.android.library;

import android.graphics.PixelFormat;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public final class EglConfigSpec {
	final public int red, green, blue, alpha, depth, stencil; 
	public EglConfigSpec() 
	{
		// Default attributes
		red   = 8;
		green = 8;
		blue  = 8;
		alpha = 0;
		depth = 24;
		stencil = 0;
	}
	public EglConfigSpec(EGL10 egl, EGLDisplay display, EGLConfig config)
	{
		// Read the attributes of the given config
		int r[] = { 0 };
		int g[] = { 0 };
		int b[] = { 0 };
		int a[] = { 0 };
		int s[] = { 0 };
		int d[] = { 0 };
		// A failed query leaves that value at 0.
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, r);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, g);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, b);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, a);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, d);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_STENCIL_SIZE, s);
		red   = r[0];
		green = g[0];
		blue  = b[0];
		alpha = a[0];
		depth = d[0];
		stencil = s[0];
	}
	/**
	 * Maps bit sizes to a PixelFormat. For example, 8/8/8/0 gives RGB_888, 5/6/5/0 gives RGB_565,
	 * 4/4/4/4 gives RGBA_4444, 8/8/8/8 gives RGBA_8888, and 5/5/5/1 stays RGBA_5551.
	 */
	final int chooseSurfaceFormat()
	{
		int result = PixelFormat.RGBA_5551;
		// With alpha, RGBA_5551 is kept only when every colour size is at most 5 and alpha is 1;
		// other sizes give 4444 if all four are at most 4, else 8888.
		if (alpha > 0)
		{
			if (red > 5 || green > 5 || blue > 5 || alpha > 1)
			{
                result = ((red <= 4 && green <= 4 && blue <= 4 && alpha <= 4) ? PixelFormat.RGBA_4444 : PixelFormat.RGBA_8888); 
			}
		}
		else
		{
			// Without alpha, 3/3/2 or smaller gives RGB_332, up to 5/6/5 gives RGB_565, and
			// anything larger, such as 8/8/8, gives RGB_888.
			result = ((red <= 3 && green <= 3 && blue <= 2) ? PixelFormat.RGB_332 : ((red <= 5 && green <= 6 && blue <= 5) ? PixelFormat.RGB_565 : PixelFormat.RGB_888));
		}
		return result;
	}
	@Override public final String toString() {
		return "{ R "+red+" G "+green+" B "+blue+" A "+alpha+" S "+stencil+" D "+depth+"}";
	}
}
