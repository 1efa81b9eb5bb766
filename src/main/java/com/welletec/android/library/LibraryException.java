/*
 * Checked exception for library failures, with or without a detail message.
 */
package com.welletec.android.library;

public final class LibraryException extends Exception
{

	public LibraryException()
	{
		super();
	}
	
	public LibraryException(String detail)
	{
		super(detail);
	}
}
