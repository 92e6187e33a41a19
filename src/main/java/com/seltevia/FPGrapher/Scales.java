/*
 * A fixed-capacity, serializable list of up to 30 Scale records, kept packed from index 0 with
 * numScales giving the live count.
 */
package com.seltevia.FPGrapher;

import java.io.Serializable;

public class Scales implements Serializable {
	private static final int kMaxScales = 30;
	public int numScales;
	public Scale[] theScales;

	public Scales() {
		numScales = 0;
		theScales = new Scale[kMaxScales];
	}
	public void addScale(double minx, double maxx, double miny, double maxy,
						 double majorxspacing, double majoryspacing,
						 boolean logx, boolean logy,
						 boolean polar, boolean logtick, double basex, double basey,
						 String name)
	{
		// Adding to a full list is silently ignored.
		if (numScales >= kMaxScales) {
			return;
		}
		theScales[numScales] = new Scale(minx, maxx, miny, maxy,
							  majorxspacing, majoryspacing,
							  logx, logy,
							  polar, logtick, basex, basey,
							  name);
		numScales++;
	}
	public void delete(int n) {
		// Index 0 and indexes at or past numScales are ignored, so the first scale is never
		// removed.
		if (n <= 0)
			return;
		if (n >= numScales)
			return;
		// Shifts later entries down one slot and clears the old last slot so the array stays
		// packed.
		for (int i= n; i< (numScales-1); i++) {
			theScales[i] = theScales[i+1];
		}
		theScales[numScales-1] = null;
		numScales--;
	}
	/**
	 * No range check: indexes from numScales to 29 return null, and others throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public Scale getScale( int n ) {
		return theScales[n];
	}
}
