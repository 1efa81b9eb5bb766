/*
 * Lets a provider put a named cover over the CoverView and take it away again.
 */
package com.welletec.android.library;

/**
 * Shows and hides the CoverView's loading cover; show also gets the cover's name.
 */
public interface CoverScreenProvider
{
    void hide(CoverView cv);
    void show(CoverView cv, String coverName);
}
