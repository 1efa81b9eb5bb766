package device;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL, which Robolectric has not got: it offers one config with the
 * sizes that it is given. Only the config calls that ConfigChooser and EglConfigSpec make answer;
 * the GL thread's other calls are not offered.
 */
public final class EglStandIn implements EGL10
{
	private final EGLConfig config = new EGLConfig() {};
	private final int[] attributes;
	
	public EglStandIn(int red, int green, int blue, int alpha, int depth, int stencil)
	{
		attributes = new int[] {
			EGL_RED_SIZE, red, EGL_GREEN_SIZE, green, EGL_BLUE_SIZE, blue,
			EGL_ALPHA_SIZE, alpha, EGL_DEPTH_SIZE, depth, EGL_STENCIL_SIZE, stencil };
	}
	
	public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config)
	{
		// Ignores attrib_list and offers the one config, unlike EGL, which returns only the
		// configs that match the requested attributes.
		return eglGetConfigs(display, configs, config_size, num_config);
	}
	
	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config)
	{
		// A null configs array gives a count of 0 here, whereas EGL then reports how many configs
		// it has in total.
		num_config[0] = (configs != null && config_size > 0) ? 1 : 0;
		if (num_config[0] > 0)
			configs[0] = config;
		return true;
	}
	
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value)
	{
		// An attribute outside these six, such as EGL_SAMPLES, gives false here, while a real EGL
		// config answers every standard attribute.
		for (int i = 0; i < attributes.length; i += 2)
		{
			if (attributes[i] == attribute && config == this.config)
			{
				value[0] = attributes[i + 1];
				return true;
			}
		}
		return false;
	}
	
	private static UnsupportedOperationException notOffered()
	{
		return new UnsupportedOperationException("not offered by the EGL stand-in");
	}
	
	public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { throw notOffered(); }
	public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { throw notOffered(); }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { throw notOffered(); }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { throw notOffered(); }
	public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { throw notOffered(); }
	public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { throw notOffered(); }
	public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { throw notOffered(); }
	public EGLContext eglGetCurrentContext() { throw notOffered(); }
	public EGLDisplay eglGetCurrentDisplay() { throw notOffered(); }
	public EGLSurface eglGetCurrentSurface(int r) { throw notOffered(); }
	public EGLDisplay eglGetDisplay(Object n) { throw notOffered(); }
	public int eglGetError() { throw notOffered(); }
	public boolean eglInitialize(EGLDisplay d, int[] v) { throw notOffered(); }
	public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { throw notOffered(); }
	public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { throw notOffered(); }
	public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { throw notOffered(); }
	public String eglQueryString(EGLDisplay d, int n) { throw notOffered(); }
	public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { throw notOffered(); }
	public boolean eglTerminate(EGLDisplay d) { throw notOffered(); }
	public boolean eglReleaseThread() { throw notOffered(); }
	public boolean eglWaitGL() { throw notOffered(); }
	public boolean eglWaitNative(int e, Object b) { throw notOffered(); }
}
