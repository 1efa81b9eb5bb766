/*
 * Collects touch, accelerometer, window-focus, name-entry and player-name input from Android
 * callbacks and passes it to Gateway in dispatchPending, which GLRenderer calls on each
 * initialized frame. Touches are queued, while the accelerometer and player name keep only their
 * latest value. Focus and name-entry are sent only when they differ from the last dispatched
 * value. Disabling sensors or touch empties the touch queue.
 */
package com.welletec.android.library;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Android callbacks and dispatchPending run on different threads, and shared fields pass between
 * them through the synchronized methods; sensorsEnabled, set without one, is volatile.
 */
public final class InputHandler implements SensorEventListener {
	private volatile boolean sensorsEnabled=true;
	private Vector3 accelerometer=null;
	private String pendingPlayerName=null;

	/**
	 * Holds at most 32 samples; offer drops a sample when the queue is full instead of blocking.
	 */
	private Queue touchQueue=new ArrayBlockingQueue(32);
	
	/**
	 * Set by ACTION_DOWN; later actions are considered only while it is set.
	 */
	private boolean touchDown=false;
	private InputListener listener;
	

	/**
	 * The values last sent to Gateway. Both start false, so an initial false is never sent.
	 */
	private boolean lastWindowFocus=false;
	private boolean windowFocus=false;
	private boolean lastNameEntry=false;
	private boolean nameEntryInProgress=false;	
	public boolean touchEnabled=false;
	
	// Synchronized control
	private synchronized void enqueueTouch(TouchSample sample){touchQueue.offer(sample);}
	private synchronized void clearTouchQueue(){touchQueue.clear();}
	private synchronized Vector3 takeAccelerometer(){
		Vector3 result=accelerometer;
		accelerometer=null;
		return result;
	}
	private synchronized String takePlayerName(){
		String result=pendingPlayerName;
		pendingPlayerName=null;
		return result;
	}
	private synchronized TouchSample pollTouch(){
		return (TouchSample)touchQueue.poll();
	}
	public final void clearIfNotEnabled(){
		if(!touchEnabled){
			clearTouchQueue();
		}		
	}
	public final synchronized void setListener(InputListener listener){
		this.listener=listener;
	}
	public final synchronized void setPendingPlayerName(String playerName){
		pendingPlayerName=playerName;
	}
	public final void setSensorsEnabled(boolean enabled){
		sensorsEnabled=enabled;
		if(!sensorsEnabled) clearTouchQueue();
	}	
	// Android callbacks
	public final boolean handleMotionEvent(MotionEvent event){		
		final int action = event.getAction();
		// The bits above ACTION_MASK carry the pointer index.
		final int index = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int maskedAction = action & MotionEvent.ACTION_MASK;
		if (maskedAction == MotionEvent.ACTION_DOWN)
		{
			touchDown = true;
			if (sensorsEnabled && touchEnabled)
			{
				enqueueTouch(new TouchSample(event, maskedAction));
			}
		}
		else if (touchDown)
		{
			int action2=maskedAction;
			// Pointer 0 lifting while other pointers stay down counts as ACTION_UP and ends the
			// gesture.
			if(action2 == MotionEvent.ACTION_POINTER_UP && index==0) action2=MotionEvent.ACTION_UP;
			if (action2 == MotionEvent.ACTION_UP || action2 == MotionEvent.ACTION_CANCEL || action2 == MotionEvent.ACTION_MOVE)
			{
				// A move keeps the gesture open; up or cancel closes it, so later moves are
				// ignored until the next ACTION_DOWN.
				touchDown = action2 == MotionEvent.ACTION_MOVE;
				if (sensorsEnabled && index == 0 && touchEnabled)
				{
					enqueueTouch(new TouchSample(event, action2));
				}
			}
		}
		if (listener != null)
		{
			// Runs on every motion event, whatever the action or enabled state, and the event is
			// always reported as handled.
			listener.resetNameField();
		}
		return true;
	}

	// Hook on GLThread
	public final void dispatchPending(){
		if (!sensorsEnabled || !touchEnabled)
		{
			clearTouchQueue();
		}
		Vector3 acc=takeAccelerometer();
		if (acc != null)
		{
			Gateway.inputAccelerometerUpdate(acc.x, acc.y, acc.z);
		}
		// Copied once so the value compared is the same one that is sent and stored.
		boolean windowFocus=this.windowFocus;
		if (lastWindowFocus != windowFocus)
		{
			Gateway.inputWindowFocus(windowFocus);
			lastWindowFocus = windowFocus;
		}
		boolean nameEntryInProgress=this.nameEntryInProgress;
		if (lastNameEntry != nameEntryInProgress)
		{
			Gateway.inputNameEntryInProgress(nameEntryInProgress);
			lastNameEntry = nameEntryInProgress;
		}
		String playerName=takePlayerName();
		if(playerName!=null){
			Gateway.inputPlayerName(playerName);
		}
		// Drains every queued touch in arrival order.
		while(true){
			TouchSample sample=pollTouch();
			if(sample==null) break;
			Gateway.inputTouchEvent(sample.timestamp, sample.action, sample.x, sample.y);
		}
	}
	public final synchronized void setWindowFocus(boolean windowFocus){
		this.windowFocus=windowFocus;
	}
	public final synchronized void setNameEntryInProgress(boolean inProgress){
		this.nameEntryInProgress=inProgress;
	}	
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public final synchronized void onSensorChanged(SensorEvent event) {
		// Only process updates when enabled
		if(sensorsEnabled){
			final int type = event.sensor.getType();
			if (type == Sensor.TYPE_ACCELEROMETER)
			{
				if (accelerometer == null)
				{
					accelerometer = new Vector3();
				}
				// Values are negated and divided by standard gravity, so a device lying flat and
				// face up reports about 0, 0, -1.
				accelerometer.x = -event.values[0] / SensorManager.STANDARD_GRAVITY;
				accelerometer.y = -event.values[1] / SensorManager.STANDARD_GRAVITY;
				accelerometer.z = -event.values[2] / SensorManager.STANDARD_GRAVITY;
			}
		}
	}
}
