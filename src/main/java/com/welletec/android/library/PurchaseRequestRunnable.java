package com.welletec.android.library;

/**
 * Forwards product.surfaceFormat and callback to the cover screen's onConfigChosen when run.
 */
final class PurchaseRequestRunnable implements Runnable
{
    private ConfigChooser product;
    private EglConfigSpec callback;
    
    PurchaseRequestRunnable(ConfigChooser product, EglConfigSpec callback)
    {
        this.product = product;
        this.callback = callback;
    }
    
    public void run()
    {
        Gateway.getActivity().coverScreen.onConfigChosen(product.surfaceFormat, callback);
    }
}
