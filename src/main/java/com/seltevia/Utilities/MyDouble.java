package com.seltevia.Utilities;

/**
 * Mutable double holder, used as an out-parameter.
 */
public class MyDouble
{
	double fValue;

	public MyDouble(double value)
	{
		fValue = value;
	}

	public double get()
	{
		return fValue;
	}

	public void set(double value)
	{
		fValue = value;
	}
}
