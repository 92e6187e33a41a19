/*
 * Interface for producing a sampled point set over an interval.
 */
package com.seltevia.FPGrapher;

public interface Samplable {
	public FPPointSet sample(int pStartIndex, double[] pInterval, int pNumPoints);
}
