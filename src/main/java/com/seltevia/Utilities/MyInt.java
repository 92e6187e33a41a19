package com.seltevia.Utilities;

/**
 * Mutable int holder, used as an out-parameter.
 */
public class MyInt
{
	int fValue;

	public MyInt(int value)
	{
		fValue = value;
	}

	public int get()
	{
		return fValue;
	}

	public void set(int value)
	{
		fValue = value;
	}
}
