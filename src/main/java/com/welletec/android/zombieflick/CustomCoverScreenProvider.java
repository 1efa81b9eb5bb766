package com.welletec.android.zombieflick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welletec.android.library.CoverScreenProvider;
import com.welletec.android.library.CoverView;
import com.welletec.android.library.FatAppActivity;
import com.welletec.android.library.Gateway;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adds one full-screen asset image to the CoverView when the cover is shown. Removes it
 * when the cover is hidden.
 */
final class CustomCoverScreenProvider implements CoverScreenProvider {

	@Override
	public final void hide( final CoverView cv )
	{
		Log.i( "FatApps", "CustomCoverScreenProvider: hide" );
		// The null check means repeated hide calls do nothing after the first.
		if (coverView != null)
		{
			cv.removeView( coverView );
			coverView = null; // free the bitmap/view
		}
	}

	@Override
	public final void show( final CoverView cv, final String coverName )
	{
		Log.i( "FatApps", "CustomCoverScreenProvider: show "+coverName+" (ignored)" );
		
		// A second show call while the image is up adds nothing. The cover name is only logged.
		if (coverView == null)
		{
			final FatAppActivity act = Gateway.getActivity();
			coverView = new ImageView( act );
			
		    try
			{
				final InputStream is = act.getAssets().open( "loading_cropped.jpg" );
				final Bitmap bm = BitmapFactory.decodeStream(is);
				is.close();
				
				coverView.setScaleType( ImageView.ScaleType.FIT_CENTER );
				coverView.setBackgroundColor( Color.BLACK ); // will be background of horizontal letterbox
				coverView.setImageBitmap( bm );
				// FILL_PARENT in both directions covers the whole CoverView. FIT_CENTER keeps the
				// aspect ratio, so the black background fills the leftover bands.
				cv.addView( coverView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );
			}
			catch( final IOException e )
			{
				e.printStackTrace();
			}
		}
	}
	
	private ImageView coverView;

}
