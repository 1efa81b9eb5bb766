/*
 * Runs the billing flow under Robolectric. With no billing service registered, binding fails on
 * every frame and is retried; once a service stands in for the market's, the next frames connect
 * and record the support answer.
 */
package com.welletec.android.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.StoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Billing: retried each frame without a store, connected once the store's service is there. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest extends Host
{
	@Test
	public void billingRetriesWithoutStoreAndConnectsOnceThereIsOne()
	{
		Host.createSurface(activity);
		BillingTask task = (BillingTask) activity.renderTasks.stream().filter(t -> t instanceof BillingTask).findFirst().get();
		// The manager is private to the task, so it is read by reflection.
		BillingManager billing = ReflectionHelpers.getField(task, "m_billingManager");
		Host.drawFrames(activity, 3);
		assertTrue(billing.needsRetry);
		assertNull(billing.billingSupport);
		// At least one bind attempt is recorded per frame drawn.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size() >= 3);
		
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
			new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
			new ComponentName("com.android.vending", "MarketBillingService"), new StoreBillingService());
		// The test expects two frames to be enough for the retry to bind and the poll to record
		// support.
		Host.drawFrames(activity, 2);
		assertFalse(billing.needsRetry);
		assertEquals(BillingResponse.RESULT_OK, billing.billingSupport);
	}
}
