/*
 * Evaluates a function at x; only eval declares BadComputationException.
 */
package com.seltevia.FunctionProbe;

import com.seltevia.Utilities.BadComputationException;

public interface Evaluatable
{
    public double eval(double x) throws BadComputationException;
    public double eval_(double x);
}
