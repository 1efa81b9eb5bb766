/*
 * Lets a listener clear its name field whenever input arrives.
 */
package com.welletec.android.library;

/**
 * Told of every touch that InputHandler receives.
 */
public interface InputListener
{
	void resetNameField();
}
