/*
 * Covers the licence check the activity starts after drawing frames: its refusal is logged to
 * analytics and turns off touch and accelerometer input. It also checks how LicenseCheckListener
 * treats each application error, and how NativeGateway's analytics calls turn string arrays into
 * event parameters. Results are read from Robolectric's log under the LicenseChecker and
 * FlurryAgent tags.
 */
package com.welletec.android.library;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.android.vending.licensing.LicenseCheckerCallback.ApplicationErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The licence check after the first frames, and the analytics events. */
@RunWith(RobolectricTestRunner.class)
public class LicenceAndAnalyticsTest extends Host
{
	private static List<String> logged(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}
	
	@Test
	public void licenceIsCheckedOnceAndTheRefusalTurnsInputOff()
	{
		Host.createSurface(activity);
		NativeGateway.setInputEnable(true);
		// Five frames are drawn in all, three directly and two with looper drains, yet the checker
		// logs only one check.
		for (int frame = 0; frame < 3; frame++)
			Host.renderer(activity).onDrawFrame(null);
		Host.drawFrames(activity, 2);
		assertEquals(List.of("checkAccess with key YOUR_LICENSE_PUBLIC_KEY: refused"), logged("LicenseChecker"));
		assertTrue(activity.licenseChecked);
		assertFalse(activity.licensed);
		assertTrue(logged("FlurryAgent").contains("logEvent Licence Result {Allowed=False} timed false"));
		
		// After the refusal, a touch and a sensor reading are both ignored, so the next frame
		// prints only the draw call.
		Host.glView(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		activity.inputHandler.onSensorChanged(org.robolectric.shadows.SensorEventBuilder.newBuilder()
			.setSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER))
			.setValues(new float[] { 1, 2, 3 }).build());
		Host.output();
		Host.drawFrames(activity, 1);
		assertEquals("engine: onRenderDrawFrame()\n", Host.output());
	}
	
	@Test
	public void onlyTamperingErrorsRefuseTheLicence()
	{
		LicenseCheckListener listener = new LicenseCheckListener(activity);
		for (ApplicationErrorCode code : ApplicationErrorCode.values())
		{
			// licensed is set again before each code so that each case is judged on its own; only
			// CHECK_IN_PROGRESS leaves it true.
			activity.licensed = true;
			listener.applicationError(code);
			assertEquals(code.toString(), code == ApplicationErrorCode.CHECK_IN_PROGRESS, activity.licensed);
		}
	}
	
	@Test
	public void eventsReachAnalyticsWithTheirParameters()
	{
		NativeGateway.FlurryLogEvent("Level", false, new String[] { "a", "1", "b", "2" });
		// Parameters come as key and value pairs; here the empty key's pair and the b=3 after it
		// are both left out, so only a=1 remains.
		NativeGateway.FlurryLogEvent("Boss", true, new String[] { "a", "1", "", "2", "b", "3" });
		// With an odd count, the last key, which has no value, is left out.
		NativeGateway.FlurryLogEvent("Odd", false, new String[] { "a", "1", "b" });
		NativeGateway.FlurryEndTimedEvent("Boss");
		// Pausing and stopping ends the analytics session, which is the last logged call; the
		// first is the session start with the app key.
		controller.pause().stop();
		List<String> logged = logged("FlurryAgent");
		assertEquals("onStartSession YOUR_APP_KEY", logged.get(0));
		assertTrue(logged.contains("logEvent Level {a=1, b=2} timed false"));
		assertTrue(logged.contains("logEvent Boss {a=1} timed true"));
		assertTrue(logged.contains("logEvent Odd {a=1} timed false"));
		assertTrue(logged.contains("endTimedEvent Boss"));
		assertEquals("onEndSession", logged.get(logged.size() - 1));
	}
}
