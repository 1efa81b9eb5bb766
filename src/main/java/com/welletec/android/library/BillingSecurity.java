/*
 * Holds the app's public billing key in one static field.
 */
package com.welletec.android.library;

/**
 * The app's public key for the market's billing service.
 */
public final class BillingSecurity
{
	public static String base64PublicKey;
}
