/*
 * Base type for graph objects that FPObjectList chains through the public next and prev fields. It
 * holds shared state (color, equation and transform strings, kind code, anchor, deletion and
 * variable index) and a set of operations that are empty here, so each object's behaviour comes
 * from overriding them. It is Serializable, but the transient selection flag and list links come
 * back as false and null after deserializing.
 */
package com.seltevia.FPGrapher;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

public class FPObject implements Serializable
{
	/**
	 * Transient: not saved, so a restored object starts unselected and unlinked.
	 */
	protected transient boolean fSelected;
	public	transient FPObject next, prev;
	protected transient static final Color fSelectColor = Color.yellow; 
	protected Color fColor;
	protected String fEquationString, fXFormString;
	/**
	 * One of the kind codes below; the constructor uses -1, matching kOther.
	 */
	protected int fKind;
	private boolean fAnchorX, fAnchorY;
	private double fAnchorVal = 0.0;
	private boolean fIsXFormed, fIsLast;
	protected boolean fDeleted;
	protected int fVarIndex;

	// object kinds
	public static final int kEquation = 0, kPolarEquation = 1, kParametricEquation = 2,
	kPolarParametric = 3, kRelation = 4, kFreeHand = 5, kPointSet = 6, kBarSet = 7, kSlopeSet = 8, 
	kHookedPoint = 9, kHookedBar = 10, kHookedSlope = 11, kGroup = 12, kCondEquation = 13, kOther = -1;
	public static final int kArrowSpacing = 20;
	/**
	 * Only ever set to true here, whatever arguments mirrorxy receives.
	 */
	protected boolean mirrorXY;
	
	public FPObject()
	{
		fSelected = false;
		next = null;
		prev = null;
		fKind = -1;
		fAnchorX = fAnchorY = false;
		fAnchorVal = 0.0;
		fIsXFormed = fDeleted = false;
		fIsLast = true;
		fVarIndex = 0;
	}
	
	/**
	 * Each flag has a same-named pair: the no-argument form reads it and the one-argument form
	 * writes it.
	 */
	public boolean isXFormed() { return fIsXFormed; }
	public void isXFormed(boolean val) { fIsXFormed = val; }
	public boolean isLast() { return fIsLast; }
	public void isLast(boolean val) { fIsLast = val; }
	public boolean anchorX() { return fAnchorX; }
	public void anchorX(boolean val) { fAnchorX = val; }
	public boolean anchorY() { return fAnchorY; }
	public void anchorY(boolean val) { fAnchorY = val; }
	public double anchorVal() { return fAnchorVal; }
	public void anchorVal(double val) { fAnchorVal = val; }
	public boolean deleted() { return fDeleted; }
	public void deleted(boolean deleted) { fDeleted = deleted; }
	public boolean isMirrorXY() { return mirrorXY; }
	
	public int kind() { return fKind; }
	
	public void calculate(FPAxes axes)
	{
	}
	
	public void draw(Graphics g)
	{
	}
	
	public void copyToOld()
	{
	}

	public void fastTranslate(int delxPxl, int delyPxl)
	{
	}
	
	public void translate(double nStartX, double nStartY, boolean bAnchorX, boolean bAnchorY)
	{
	}
	
	public void stretchLR(double parentMinX, double parentMaxX, boolean bStretchAll)
	{
	}

	public void stretchUD(double parentMinY, double parentMaxY, boolean bStretchAll)
	{
	}

	public void fastStretchLR(int pxlWidth, double oldWidth)
	{
	}
	
	public void fastStretchUD(int pxlHeight, double oldHeight)
	{
	}

	public void mirrorx(double xAxis, boolean bMirrorAll)
	{
	}
	
	public void mirrory(double yAxis, boolean bMirrorAll)
	{
	}

	public void mirrorxy(boolean bX, boolean bY)
	{
		mirrorXY = true;
	}
	
	/**
	 * Always false here, so FPObjectList's hit tests pass over a plain FPObject.
	 */
	public boolean mouseDown(int x, int y, FPAxes axes)
	{
		return (false);
	}
	
	/**
	 * Returns a fresh default object; none of this object's fields are carried over.
	 */
	public FPObject copy()
	{
		FPObject anObject;
		anObject = new FPObject();
		return (anObject);
	}

	public boolean select()
	{
		return (fSelected);
	}
	
	public void select(boolean bSelect)
	{
		fSelected = bSelect;
	}
	
	public String getEqString()
	{
		return (fEquationString);
	}
	
	public void setEqString(String eqString)
	{
		fEquationString = eqString;
	}
	
	public String getXFormString()
	{
		return (fXFormString);
	}
	
	public void setXFormString(String xFormString)
	{
		fXFormString = xFormString;
	}

	public Color getColor()
	{
		return fColor;
	}
	
	public void setColor(Color aColor)
	{
		fColor = aColor;
	}

	public void allocateTransients(FPAxes axes)
	{
	}

	public void drawHorizontalArrows(Graphics g, int yValue)
	{
	}

	public void drawVerticalArrows(Graphics g, int xValue)
	{
	}
	
	public int varIndex()
	{
		return fVarIndex;
	}
	
	public void varIndex(int index)
	{
		fVarIndex = index;
	}
	
}
