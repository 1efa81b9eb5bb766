package com.welletec.android.zombieflick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.vending.billing.StoreBillingService;
import com.welletec.android.library.CoverView;
import com.welletec.android.library.FatGLSurfaceView;
import com.welletec.android.library.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The game's start: Android (here Robolectric) launches the activity, the store's billing service is
 * there, and the GL thread creates the surface and draws a few frames. Prints what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void launch()
	{
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
			new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
			new ComponentName("com.android.vending", "MarketBillingService"), new StoreBillingService());
		ActivityController<ZombieFlickActivity> controller = Host.launch();
		ZombieFlickActivity activity = controller.get();
		
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals("Zombie Flick", activity.getString(R.string.app_name));
		ViewGroup content = activity.findViewById(android.R.id.content);
		CoverView cover = (CoverView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(cover.getChildAt(0) instanceof FatGLSurfaceView);
		assertTrue(cover.getChildAt(1) instanceof ImageView);
		assertNotEquals(0, activity.getPreferences(0).getLong("initialDate", 0));
		
		Host.createSurface(activity);
		Host.drawFrames(activity, 3);
		System.out.println("The screen:");
		print(content, "  ");
		controller.pause().stop().destroy();
	}
	
	private static void print(View view, String indent)
	{
		System.out.println(indent + view.getClass().getSimpleName() + (view instanceof ImageView ? " showing " + ((ImageView) view).getDrawable() : ""));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
