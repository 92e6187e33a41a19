/*
 * Checked exception signalling a failed computation, with an optional reason message.
 */
package com.seltevia.Utilities;

public class BadComputationException extends Exception
{
	public BadComputationException(String reason)
	{
		super(reason);
	}
	
	public BadComputationException()
	{
		super();
	}
}
