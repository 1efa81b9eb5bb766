package com.android.vending.licensing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the market licensing library and its licence server, which can't be had here:
 * every check is refused.
 */
public final class LicenseChecker
{
	private final String publicKey;
	
	public LicenseChecker(Context context, String publicKey, byte[] salt)
	{
		this.publicKey = publicKey;
	}
	
	public void checkAccess(LicenseCheckerCallback callback)
	{
		Log.i("LicenseChecker", "checkAccess with key " + publicKey + ": refused");
		// Always refuses at once, unlike the library, which asks the licence server.
		callback.dontAllow();
	}
}
