/*
 * Billing result codes mapped by ordinal; fromCode returns RESULT_ERROR for any code outside 0..6,
 * for example -1 or 7.
 */
package com.welletec.android.library;

public enum BillingResponse
{
	RESULT_OK,
	RESULT_USER_CANCELED,
	RESULT_SERVICE_UNAVAILABLE,
	RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR,
	RESULT_ERROR;
	
	public static BillingResponse fromCode(int code)
	{
		BillingResponse[] values = values();
		return (code >= 0 && code < values.length ? values[code] : RESULT_ERROR);
	}
}
