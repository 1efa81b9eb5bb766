package com.welletec.android.library;

/**
 * Two result callbacks; the second also carries a message.
 */
public interface PurchaseListener
{
    void onPurchaseResult(CoverView cv);
    void onPurchaseResultWithMessage(CoverView cv, String message);
}
