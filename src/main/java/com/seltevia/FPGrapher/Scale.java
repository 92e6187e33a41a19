/*
 * An immutable-by-convention record of one saved graph scale: ranges, major tick spacings, log
 * flags and bases, polar flag and a name. It is Serializable so it can be stored with Scales.
 */
package com.seltevia.FPGrapher;

import java.io.Serializable;

public class Scale implements Serializable {
	public double minx, miny, maxx, maxy;
	public double majorxspacing, majoryspacing;
	public boolean logx, logy, logtick;
	public double basex, basey;
	public boolean polar;
	public String scalename;

	public Scale(double minx, double maxx, double miny, double maxy,
				 double majorxspacing, double majoryspacing,
				 boolean logx, boolean logy,
				 boolean polar, boolean logtick, double basex, double basey,
				 String name)
	{
		this.minx = minx; this.miny = miny;
		this.maxx = maxx; this.maxy = maxy;
		this.majorxspacing = majorxspacing; this.majoryspacing = majoryspacing;
		// Polar scales never keep a log axis; for example, logx true with polar true stores logx
		// as false.
		this.logx = logx && !polar;this.logy = logy && !polar;
		this.logtick = logtick;
		this.basex = basex; this.basey = basey;
		this.polar = polar;
		scalename = name;
	}
}
