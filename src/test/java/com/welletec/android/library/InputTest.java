/*
 * Checks that touches, accelerometer readings and window focus are queued by the activity and
 * reach the engine only when a frame is drawn, reading the engine lines printed to System.out. It
 * also exercises the name entry field that NativeGateway creates. Before each test the surface is
 * created, input is enabled and earlier printed text is dropped, so each frame's output holds only
 * that frame.
 */
package com.welletec.android.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Touches, the accelerometer and focus reaching the engine, and the name entry field. The licence
 * stand-in refuses after the first frame, and touches and the accelerometer are off from then on,
 * so those are sent before it.
 */
@RunWith(RobolectricTestRunner.class)
public class InputTest extends Host
{
	@Before
	public void enableInput()
	{
		Host.createSurface(activity);
		NativeGateway.setInputEnable(true);
		Host.idle();
		Host.output();
	}
	
	private void touch(int action, float x, float y)
	{
		// An event time of 1500 ms reaches the engine as 1.500, so time is passed in seconds; the
		// final 0 is the meta state.
		Host.glView(activity).dispatchTouchEvent(MotionEvent.obtain(0, 1500, action, x, y, 0));
	}
	
	private String frame()
	{
		Host.drawFrames(activity, 1);
		return Host.output();
	}
	
	private static int count(String text, String part)
	{
		// A split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
		// the number of occurrences, and quote makes part literal. For example, "a,b," split on
		// "," gives three pieces, a count of 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}
	
	@Test
	public void touchesReachTheEngineOnTheNextFrameWhileEnabled()
	{
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_MOVE, 30, 40);
		touch(MotionEvent.ACTION_UP, 50, 60);
		// Touches are only queued, so nothing prints until a frame; they then come out in order
		// with actions 0, 2 and 1 for down, move and up.
		assertEquals("", Host.output());
		assertTrue(frame().contains("engine: inputTouchEvent(1.500, 0, 10.0, 20.0)\nengine: inputTouchEvent(1.500, 2, 30.0, 40.0)\nengine: inputTouchEvent(1.500, 1, 50.0, 60.0)\n"));
	}
	
	@Test
	public void disablingInputDropsQueuedAndNewTouches()
	{
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		// Disabling input drops the down that is already queued as well as the up sent afterwards.
		NativeGateway.setInputEnable(false);
		Host.idle();
		touch(MotionEvent.ACTION_UP, 10, 20);
		assertEquals(0, count(frame(), "inputTouchEvent"));
	}
	
	@Test
	public void touchQueueRules()
	{
		// pointer 1 lifting is not queued; pointer 0 lifting ends the touch
		touch(MotionEvent.ACTION_DOWN, 1, 1);
		// The pointer index sits in the action's upper bits. Index 1 lifting is dropped, while the
		// plain POINTER_UP for index 0 is queued as action 1, as the check on 3.0, 3.0 shows.
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 2);
		touch(MotionEvent.ACTION_POINTER_UP, 3, 3);
		// after an up, nothing is queued until the next down
		touch(MotionEvent.ACTION_MOVE, 4, 4);
		// a full queue (32) drops new touches
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		// The queue already holds three entries (down at 1,1, up at 3,3, down at 5,5), so moves
		// 100 to 128, which are 29 entries, fill it to 32; the move at 129 is the first one
		// dropped.
		for (int i = 0; i < 40; i++)
			touch(MotionEvent.ACTION_MOVE, 100 + i, 100);
		String engine = frame();
		assertEquals(32, count(engine, "inputTouchEvent"));
		assertTrue(engine.contains("inputTouchEvent(1.500, 1, 3.0, 3.0)\nengine: inputTouchEvent(1.500, 0, 5.0, 5.0)"));
		assertFalse(engine.contains("2.0, 2.0"));
		assertFalse(engine.contains("4.0, 4.0"));
		assertTrue(engine.contains("128.0, 100.0"));
		assertFalse(engine.contains("129.0, 100.0"));
	}
	
	@Test
	public void accelerometerAndFocusReachTheEngine()
	{
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added before pause and resume, so that resuming registers the listener
		// with a manager that now has an accelerometer.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		controller.pause().resume();
		// Each value is divided by minus standard gravity: 9.80665 gives -1.000, 4.903325 gives
		// -0.500 and -19.6133 gives 2.000.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
			.setValues(new float[] { 9.80665f, 4.903325f, -19.6133f }).build());
		activity.onWindowFocusChanged(true);
		String engine = frame();
		assertTrue(engine.contains("engine: inputAccelerometerUpdate(-1.000, -0.500, 2.000)"));
		assertTrue(engine.contains("engine: inputWindowFocus(true)"));
		// A repeated focus with the same value is not passed on, so the next frame prints only the
		// draw call.
		activity.onWindowFocusChanged(true);
		assertEquals("engine: onRenderDrawFrame()\n", frame());
		controller.pause();
		// Pausing unregisters the input handler from the sensor manager.
		assertFalse(shadowOf(sensors).hasListener(activity.inputHandler));
	}
	
	@Test
	public void nameFieldSendsTheTypedNameAndFollowsTheEngine()
	{
		NativeGateway.createNameEntryField(100, 50, 200, 40, 8);
		Host.idle();
		EditText field = activity.playerNameEditor.editText;
		assertSame(activity.mainLayout, field.getParent());
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) field.getLayoutParams();
		// The field is placed so that its text, not its padding, sits at the given x and y: the
		// margins shrink by the padding and the width grows by it.
		assertEquals(100 - field.getPaddingLeft(), place.leftMargin);
		assertEquals(50 - field.getPaddingTop(), place.topMargin);
		assertEquals(200 + field.getPaddingLeft() + field.getPaddingRight(), place.width);
		// The last argument becomes the length filter's maximum, and the field starts with the
		// text Player.
		assertEquals(8, ((InputFilter.LengthFilter) field.getFilters()[0]).getMax());
		assertEquals("Player", field.getText().toString());
		
		assertTrue(field.requestFocus());
		// Focusing the field tells the engine that name entry is under way, and the done action
		// sends the typed text.
		assertTrue(frame().contains("engine: inputNameEntryInProgress(true)"));
		field.setText("Zed");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(frame().contains("engine: inputPlayerName(Zed)"));
		
		field.requestFocus();
		field.setText("Typo");
		// A touch on the GL view during editing drops the unsent text and returns the field to
		// Player, not to the name sent earlier; updatePlayerName then sets the text from the
		// engine.
		touch(MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals("Player", field.getText().toString());
		NativeGateway.updatePlayerName("Zed");
		Host.idle();
		assertEquals("Zed", field.getText().toString());
		
		NativeGateway.destroyNameEntryField();
		Host.idle();
		// Destroying the field removes it from the layout and clears the editor's reference to it.
		assertNull(field.getParent());
		assertNull(activity.playerNameEditor.editText);
	}
}
