/*
 * Cover screen that shows the asset Default.png filling a CoverView on a black background. show
 * creates and adds the ImageView once, and hide removes it and forgets it. The cover name passed
 * to show has no effect on what is displayed.
 */
package com.welletec.android.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public final class DefaultCoverScreenProvider implements CoverScreenProvider
{
	private ImageView coverView;
	
	@Override
	public final void hide(CoverView view)
	{
		Log.i("FatApps", "DefaultCoverScreenProvider: hide");
		if (coverView != null)
		{
			view.removeView(coverView);
			coverView = null;
		}
	}
	
	@Override
	public final void show(CoverView view, String coverName)
	{
		// The cover name is only logged; the image shown is always Default.png.
		Log.i("FatApps", "DefaultCoverScreenProvider: show " + coverName + " (ignored)");
		// While a cover is up, repeated show calls do nothing.
		if (coverView == null)
		{
			// The current activity supplies both the view context and the assets, so one must be
			// registered.
			FatAppActivity a = Gateway.getActivity();
			coverView = new ImageView(a);
			
			try
			{
				InputStream i = a.getAssets().open("Default.png");
				Bitmap bm = BitmapFactory.decodeStream(i);
				i.close();
				
				// A 512x512 image is cropped to its centred 320x480 region, starting at x 96 and y
				// 16.
				if (bm.getWidth() == 512 && bm.getHeight() == 512)
				{
					bm = Bitmap.createBitmap(bm, (512 - 320) / 2, (512 - 480) / 2, 320, 480);
				}
				
				coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				coverView.setBackgroundColor(Color.BLACK);
				coverView.setImageBitmap(bm);
				view.addView(coverView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			catch (IOException e)
			{
				// If the asset cannot be read, coverView stays set without being added, so later
				// show calls do nothing until hide.
				e.printStackTrace();
			}
			
		}
	}
}
