/*
 * Immutable record of one touch: the event time in seconds, the given action, and the position of
 * the pointer with id 0, or 0,0 when that pointer is absent from the event.
 */
package com.welletec.android.library;

import android.view.MotionEvent;

public final class TouchSample
{
	final float timestamp;
	final float x;
	final float y;
	final int action;
	
	TouchSample(MotionEvent event, int action)
	{
		// getEventTime is in milliseconds, so 1500 becomes 1.5.
		this.timestamp = event.getEventTime() / 1000.0F;
		this.action = action;
		
		int i = event.findPointerIndex(0);
		if (i != MotionEvent.INVALID_POINTER_ID)
		{
			this.x = event.getX(i);
			this.y = event.getY(i);
		}
		else
		{
			this.x = 0.0F;
			this.y = 0.0F;
		}
	}
}
