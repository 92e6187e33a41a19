/*
 * Keeps an editable straight line y = fM·x + fB on an FPAxes, drawn with a square tag at each end
 * and a triangular pivot marker. Hover (handleHighlights) and drag start (checkDrags) both
 * hit-test in the fixed order tag A, tag B, pivot, line. handleDrags then rotates about the pivot,
 * moves the pivot or shifts the intercept. Tag positions are cached and refreshed only by draw, so
 * tag hit tests use where the tags were last painted. checkDrags only sets flags, so resetDrags
 * must end each drag.
 */
package com.seltevia.FPGrapher;

import java.awt.Color;
import java.awt.Graphics;

public class FPLine
{
	/**
	 * Slope, intercept and pivot x are in graph units; the pivot's y is always taken from the
	 * line, so the pivot stays on it.
	 */
	private double fM, fB, fPivotX, fTagAx, fTagAy, fTagBx, fTagBy;
	private FPAxes fAxes;
	private Color fLineColor;
	private int fHighlight;
	/**
	 * handleDrags tests these as tag, pivot, line, so if more than one is set the tag wins.
	 */
	private boolean fDraggingTag, fDraggingPivot, fDraggingLine;
	private final Color kHighlightColor = Color.yellow;
	static public int kNoHighlight = 0, kHighlightTagA = 1, 
		kHighlightTagB = 2, kHighlightPivot = 3, kHighlightLine = 4;

	public FPLine(double m, double b, Color lineColor, FPAxes axes)
	{
		fM = m; fB = b;
		fPivotX = 0;
		fHighlight = kNoHighlight;
		fAxes = axes;
		fLineColor = lineColor;
		fDraggingLine = fDraggingPivot = fDraggingTag = false;
	}
	
	public Color getColor()
	{
		return fLineColor;
	}
	
	/**
	 * Returns true only when the hit part differs from the previous highlight, e.g. leaving tag A
	 * for empty space turns 1 into 0.
	 */
	public boolean handleHighlights(int x, int y)
	{
		int oldHighlight;
		oldHighlight = fHighlight;
		if (ptInTagA(x, y))
		{
			fHighlight = kHighlightTagA;
		}
		else if (ptInTagB(x, y))
		{
			fHighlight = kHighlightTagB;
		}
		else if (ptInPivot(x, y))
		{
			fHighlight = kHighlightPivot;
		}
		else if (ptInLine(x, y))
		{
			fHighlight = kHighlightLine;
		}
		else
			fHighlight = kNoHighlight;
		if (fHighlight != oldHighlight)
			return true;
		else
			return false;
	}

	public void setHighlight(int highlight)
	{
		fHighlight = highlight;
	}
	
	public int getHighlight()
	{
		return fHighlight;
	}
	
	public void resetDrags()
	{
		fDraggingTag = fDraggingPivot = fDraggingLine = false;
	}
	
	/**
	 * One flag serves both tags because rotateLine picks the highlighted end from the side of the
	 * pivot. Sets nothing and returns false on a miss.
	 */
	public boolean checkDrags(int x, int y)
	{
		if (ptInTagA(x, y))
		{
			fDraggingTag = true;
		}
		else if (ptInTagB(x, y))
		{
			fDraggingTag = true;
		}
		else if (ptInPivot(x, y))
		{
			fDraggingPivot = true;
		}
		else if (ptInLine(x, y))
		{
			fDraggingLine = true;
		}
		else
			return false;
		return true;
	}
	
	/**
	 * Takes graph coordinates, unlike the pixel-based hit tests.
	 */
	public boolean handleDrags(double x, double y)
	{
		if (fDraggingTag)
		{
			rotateLine(x, y);
		}
		else if (fDraggingPivot)
		{
			movePivot(x);
		}
		else if (fDraggingLine)
		{
			setB(x, y);
		}
		else 
			return false;
		return true;
	}
	
	/**
	 * Takes the x where the line crosses minY and maxY, raises each to at least minX and returns
	 * the smaller. With both ranges -10..10 and m = 2, b = 0, the crossings are -5 and 5, so x =
	 * -5; with m = 0.5 they are -20 (raised to -10) and 20, giving -10.
	 */
	private double calcTagAx()
	{
		double ax, axMin, axMax; 
		ax = fAxes.minX();
		axMin = xOfy(fAxes.minY());
		if (axMin < ax)
			axMin = ax;
		axMax = xOfy(fAxes.maxY());
		if (axMax < ax)
			axMax = ax;
		if (axMin <= axMax)
			return axMin;
		else
			return axMax;
	}
	
	/**
	 * Mirror of calcTagAx: crossings are lowered to at most maxX and the larger is returned.
	 */
	private double calcTagBx()
	{
		double bx, bxMin, bxMax;
		bx = fAxes.maxX();
		bxMin = xOfy(fAxes.minY());
		if (bxMin > bx)
			bxMin = bx;
		bxMax = xOfy(fAxes.maxY());
		if (bxMax > bx)
			bxMax = bx;
		if (bxMin >= bxMax)
			return bxMin;
		else 
			return bxMax;
	}
	
	/**
	 * Reads fTagAx, so draw computes the x first.
	 */
	private double calcTagAy()
	{
		return fTagAx * fM + fB;
	}
	
	private double calcTagBy()
	{
		return fTagBx * fM + fB;
	}

	public double getTagAx()
	{
		return fTagAx;
	}
	
	public double getTagAy()
	{
		return fTagAy;
	}
	
	public double getTagBx()
	{
		return fTagBx;
	}
	
	public double getTagBy()
	{
		return fTagBy;
	}
	
	public void setM(double m)
	{
		fM = m;
	}

	public double getM()
	{
		return fM;
	}
	
	public double getB()
	{
		return (fB);
	}
	
	/**
	 * With fM of 0 the double division gives an infinite or NaN value rather than throwing.
	 */
	public double xOfy(double y)
	{
		return (y - fB)/fM;
	}
	
	public double yOfx(double x)
	{
		return fM * x + fB;
	}

	/**
	 * Converts the pixel x to graph x, evaluates the line, converts back and hits when the
	 * vertical pixel gap is under 10.
	 */
	public boolean ptInLine(int x, int y)
	{
		double xlocGraph, ylocLine;
		int ylocPxl;
		xlocGraph = fAxes.pxl2x(x);
		ylocLine = fM * xlocGraph + fB;
		ylocPxl = fAxes.y2pxl(ylocLine);
		if (Math.abs(y - ylocPxl) < 10)
			return (true);
		else
			return (false);
	}
	
	public boolean ptInTagA(int x, int y)
	{
		int xloc, yloc;
		xloc = fAxes.x2pxl(fTagAx);
		yloc = fAxes.y2pxl(fTagAy);
		if (Math.abs(y - yloc) < 8 && 
				Math.abs(x - xloc) < 8)
			return (true);
		else
			return (false);
	}
	
	public boolean ptInTagB(int x, int y)
	{
		int xloc, yloc;
		xloc = fAxes.x2pxl(fTagBx);
		yloc = fAxes.y2pxl(fTagBy);
		if (Math.abs(y - yloc) < 8 && 
				Math.abs(x - xloc) < 8)
			return (true);
		else
			return (false);
	}

	public boolean ptInPivot(int x, int y)
	{
		int xloc, yloc;
		xloc = fAxes.x2pxl(fPivotX);
		yloc = fAxes.y2pxl(fPivotX * fM + fB);
		if (Math.abs(y - yloc) < 10 && 
				Math.abs(x - xloc) < 10)
			return (true);
		else
			return (false);
	}

	/**
	 * Swings the line through (x, y) while keeping its pivot point: with pivot x 0 on y = x + 2,
	 * dragging to (2, 6) gives m = 4 / 2 = 2 and b = 2. Drags within 0.01 of the pivot x are
	 * ignored, keeping the divisor from zero.
	 */
	public void rotateLine(double x, double y)
	{
		double lastM, lastYMin=30;
		
		if (Math.abs(x - fPivotX) > .01)
		{
			lastM = (y - (fM*fPivotX + fB)) / (x - fPivotX);
			if (x > fPivotX)
				fHighlight = kHighlightTagB;
			else
				fHighlight = kHighlightTagA;
			fM = lastM;
			fB = y - fM * x;
		}
	}
	
	public void movePivot(double x)
	{
		fPivotX = x;
	}
	
	public void setB(double x, double y)
	{
		fB = y - fM * x;
	}
	
	public void offsetPivot(double amt)
	{
		fPivotX += amt;
	}

	public void drawTag(Graphics g, double x, double y)
	{
		int xloc, yloc;
		xloc = fAxes.x2pxl(x);
		yloc = fAxes.y2pxl(y);
		g.fillRect(xloc - 3, yloc - 3, 7, 7);
	}
	
	public void drawPivot(Graphics g, double x, double y)
	{
		int xloc, yloc;
		xloc = fAxes.x2pxl(x);
		yloc = fAxes.y2pxl(y);
		// Eight rows, each 2i + 1 pixels wide at row yloc + i, form a triangle with its apex on
		// the pivot point.
		for (int i = 0; i < 8; i++)
		{
			g.drawLine(xloc-i, yloc + i, xloc + i, yloc + i);
		}
	}

	public void drawLine(Graphics g)
	{
		int ax, ay, bx, by;
		g.setColor(fLineColor);
		if (fHighlight == kHighlightLine)
			g.setColor(kHighlightColor);
		// Endpoints start at minX and maxX; when y2pxl returns exactly 2000 or -2000, that end is
		// replaced by the line's crossing of minY or maxY respectively.
		ax = fAxes.x2pxl(fAxes.minX());
		ay = fAxes.y2pxl(yOfx(fAxes.minX()));
		if (ay == 2000)
		{
			ay = fAxes.y2pxl(fAxes.minY());
			ax = fAxes.x2pxl(xOfy(fAxes.minY()));
		}
		else if (ay == -2000)
		{
			ay = fAxes.y2pxl(fAxes.maxY());
			ax = fAxes.x2pxl(xOfy(fAxes.maxY()));
		}
		bx = fAxes.x2pxl(fAxes.maxX());
		by = fAxes.y2pxl(yOfx(fAxes.maxX()));
		if (by == 2000)
		{
			by = fAxes.y2pxl(fAxes.minY());
			bx = fAxes.x2pxl(xOfy(fAxes.minY()));
		}
		else if (by == -2000)
		{
			by = fAxes.y2pxl(fAxes.maxY());
			bx = fAxes.x2pxl(xOfy(fAxes.maxY()));
		}
		g.drawLine(ax, ay, bx, by);
	}
	
	/**
	 * Tags are recomputed from the current axes on every paint; each marker is black unless it is
	 * the highlighted part.
	 */
	public synchronized void draw(Graphics g)
	{
		drawLine(g);
		fTagAx = calcTagAx();
		fTagAy = calcTagAy();
		fTagBx = calcTagBx();
		fTagBy = calcTagBy();
		if (fHighlight == kHighlightTagA)
			g.setColor(kHighlightColor);
		else
			g.setColor(Color.black);
		drawTag(g, fTagAx, fTagAy);
		if (fHighlight == kHighlightTagB)
			g.setColor(kHighlightColor);
		else
			g.setColor(Color.black);
		drawTag(g, fTagBx, fTagBy);
		if (fHighlight == kHighlightPivot)
			g.setColor(kHighlightColor);
		else
			g.setColor(Color.black);
		drawPivot(g, fPivotX, fM * fPivotX + fB);
	}
	
}
