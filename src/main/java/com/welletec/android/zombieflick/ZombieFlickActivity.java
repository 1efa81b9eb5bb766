/*
 * Sets up the game's main activity: after the base setup it locks landscape orientation, takes the
 * app name from resources, may show a rating prompt, installs the custom cover screen, sets the
 * app and license keys, and starts billing with the same public key.
 */
package com.welletec.android.zombieflick;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.welletec.android.library.BillingManager;
import com.welletec.android.library.BillingSecurity;
import com.welletec.android.library.FatAppActivity;
import com.welletec.android.library.RateReminder;

public class ZombieFlickActivity extends FatAppActivity {

	@Override
	public void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
		this.setAppName( this.getString( R.string.app_name ) );
		RateReminder.showRatePrompt( this );
		// The provider shows one asset image as the cover and ignores the cover name.
		coverScreen.setProvider(new CustomCoverScreenProvider());
		setAppKey( "YOUR_APP_KEY" );
		setLicenseKey("YOUR_LICENSE_PUBLIC_KEY", saltBytes );
		BillingSecurity.base64PublicKey = "YOUR_LICENSE_PUBLIC_KEY";
		BillingManager.initialize(this);
	}

	// replace with your own salt
	private static final byte[] saltBytes = { 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0 };
	
}
