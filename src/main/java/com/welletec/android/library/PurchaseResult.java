/*
 * Outcome of a purchase, with fromIndex mapping a numeric index to a constant.
 */
package com.welletec.android.library;

public enum PurchaseResult
{
    PURCHASED,
    CANCELED,
    REFUNDED;
    
    public static PurchaseResult fromIndex(int idx)
    {
        PurchaseResult[] values = PurchaseResult.values();
        // Out-of-range indices map to CANCELED: 0 gives PURCHASED, 2 gives REFUNDED, and -1 or 3
        // gives CANCELED.
        if( idx < 0 || idx >= values.length )
        {
            return CANCELED;
        }
        
        return values[ idx ];
    }
}
