/*
 * Checked exception raised when utils.str2num cannot parse text as a number.
 */
package com.seltevia.Utilities;

public class FPNumberFormatException extends Exception
{
	public FPNumberFormatException()
	{
		super();
	}
	
	public FPNumberFormatException(String msg)
	{
		super(msg);
	}
}
