/*
 * Launches the activity without Host's per-test setup, first binding the billing intent to a
 * StoreBillingService instance so that the activity finds a billing service. It then checks the
 * launch state and, after a surface and three frames, prints the view tree; Host.end is called
 * after the test.
 */
package com.welletec.android.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.vending.billing.StoreBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game's start: Android (here Robolectric) launches the activity, the store's billing service is
 * there, and the GL thread creates the surface and draws a few frames. Prints what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@After
	public void end()
	{
		Host.end();
	}
	
	@Test
	public void launch()
	{
		// Robolectric answers bindService for this intent, addressed to the store's package, with
		// the given service as the bound object.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
			new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
			new ComponentName("com.android.vending", "MarketBillingService"), new StoreBillingService());
		FatAppActivity activity = (FatAppActivity) Host.launch().get();
		
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals("Zombie Flick", activity.appName);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content view's first child wraps the cover screen, whose children are the GL view
		// first and the cover view second.
		assertSame(activity.coverScreen, ((ViewGroup) content.getChildAt(0)).getChildAt(0));
		assertTrue(activity.coverScreen.getChildAt(0) instanceof FatGLSurfaceView);
		assertSame(activity.coverScreen.cover, activity.coverScreen.getChildAt(1));
		// The launch alone has stored a nonzero initialDate in the rate reminder's preferences.
		assertNotEquals(0, RateReminder.prefs.getLong("initialDate", 0));
		assertEquals("CustomCoverScreenProvider", ReflectionHelpers.getField(activity.coverScreen, "provider").getClass().getSimpleName());
		assertEquals("YOUR_LICENSE_PUBLIC_KEY", activity.licenseKey);
		// The first render task is the billing one, queued at launch.
		assertTrue(activity.renderTasks.get(0) instanceof BillingTask);
		
		Host.createSurface(activity);
		Host.drawFrames(activity, 3);
		System.out.println("The screen:");
		print(content, "  ");
	}
	
	private static void print(View view, String indent)
	{
		String image = "";
		if (view instanceof ImageView)
		{
			Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			// The colour is the top-left pixel with alpha masked off, printed as six hex digits; a
			// drawable that is not a BitmapDrawable would throw at the cast.
			image = String.format(" showing a %dx%d image of colour #%06X", bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixel(0, 0) & 0xFFFFFF);
		}
		// Each level of the tree is indented two more spaces.
		System.out.println(indent + view.getClass().getSimpleName() + image);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
