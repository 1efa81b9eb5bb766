/*
 * A GLSurfaceView that sets its surface format, wires up a ConfigChooser and a GLRenderer that
 * share that format, and passes touch events to the activity's input handler.
 */
package com.welletec.android.library;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public final class FatGLSurfaceView extends GLSurfaceView{
	private int m_surfaceFormat;	
	private final InputHandler input;
	public FatGLSurfaceView(FatAppActivity context, EglConfigSpec configSpec, boolean useDefaults) {
		super(context);
		input=context.inputHandler;
		if (useDefaults)
		{
			// chooseSurfaceFormat never returns TRANSPARENT, so a view built from defaults always
			// reports its chosen config through ConfigChosenTask.
			m_surfaceFormat = PixelFormat.TRANSPARENT;
		}
		else
		{
			m_surfaceFormat = configSpec.chooseSurfaceFormat();
		}
		
		getHolder().setFormat(m_surfaceFormat);
		ConfigChooser chooser=new ConfigChooser(configSpec, m_surfaceFormat);
		setEGLConfigChooser(chooser);
		setRenderer(new GLRenderer(chooser));
	}
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return input.handleMotionEvent(event);
	}
	
}
