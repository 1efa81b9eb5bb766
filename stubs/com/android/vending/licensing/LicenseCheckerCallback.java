package com.android.vending.licensing;

/**
 * Stand-in for the market licensing library's callback, which no registry here serves.
 */
public interface LicenseCheckerCallback
{
	void allow();
	
	void dontAllow();
	
	void applicationError(ApplicationErrorCode errorCode);
	
	/**
	 * The first three tell of tampering; CHECK_IN_PROGRESS does not.
	 */
	enum ApplicationErrorCode
	{
		INVALID_PACKAGE_NAME,
		NON_MATCHING_UID,
		NOT_MARKET_MANAGED,
		/**
		 * The library's enum also has INVALID_PUBLIC_KEY and MISSING_PERMISSION.
		 */
		CHECK_IN_PROGRESS
	}
}
