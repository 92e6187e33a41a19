/*
 * A serializable record of one change in a history list: the object affected, two display labels,
 * transform text, an optional generated name, and a transform code (one of the k constants) with
 * its amount and anchor value. Building an item with a non-null object increments the parent
 * HistoryArea's counter and takes the new count as its number, so items are numbered 1, 2, 3 in
 * creation order. Items without an object keep -1. define gives the item a name through Master's
 * numbering.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;

import java.io.Serializable;

/** This class defines a component of the history list.  A history list
    is a list of changes made to an object. */
public class HistoryItem implements Serializable
{
    private FPObject fObject;
    private String fLabel,fLabel2,fTransform;
    private String fName;
    private boolean fIsDouble;

    /** Each item in the history list is numbered 1..num */
    private int fNum;

    /**
     * Codes stored in fXFormID; kNone is the constructor's default, and kOther covers any other
     * transform.
     */
    public final static transient int kNone        = 0;
    public final static transient int kTranslateUD = 1;
    public final static transient int kTranslateLR = 2;
    public final static transient int kStretchUD   = 3;
    public final static transient int kStretchLR   = 4;
    public final static transient int kMirrorX     = 5;
    public final static transient int kMirrorY     = 6;
    public final static transient int kMirrorXY    = 7;
    public final static transient int kOther       = 8;

    private int    fXFormID;
    private double fXFormVal, fAnchorVal;

    /**
     * Not serialized, so it is null after deserialization; only the constructor uses it.
     */
    private transient HistoryArea fParent;

    public HistoryItem(FPObject obj, String label, String label2,
		       String transform, HistoryArea parent)
    {
	fNum   = -1;
	fXFormID    = kNone;
	fXFormVal   = 0;
	fAnchorVal  = 0;

	fObject = obj;
	fParent = parent;
	// Null labels become empty strings, so label() and label2() return null only if a setter
	// stores null.
	if (label  == null) fLabel = ""; else fLabel = label;
	if (label2 == null) fLabel2= ""; else fLabel2= label2;
	fTransform= transform;

	if (fObject != null) {
	    // object kinds 1, 2 and 3 are the double-valued ones
	    fIsDouble = ( (fObject.kind() == 2) || 
			  (fObject.kind() == 3) ||
			  (fObject.kind() == 1) );
	    // The parent must be non-null whenever the object is non-null, because it supplies the
	    // running count.
	    fParent.fCount++;
	    fNum = fParent.fCount;
	} else {
	    fIsDouble = false;
	}
	fName = null;
    }

    public double xFormVal() { return fXFormVal; }
    public double anchorVal(){ return fAnchorVal; }
    public int    xFormID()  { return fXFormID; }
    public void   xFormVal(double x) {fXFormVal = x; }
    public void   anchorVal(double x){fAnchorVal= x; }
    public void   xFormID(int i)     {fXFormID   = i; }

    public int    num() { return fNum; }

    public void label(String label) { fLabel = label; }
    public void label2(String label){ fLabel2= label; }

    public String label() {return fLabel;}
    public String label2(){return fLabel2;}

    public String xform() {return fTransform;}
    public FPObject object() { return fObject; }
    /**
     * Once detached, define does nothing and isDouble keeps the value computed at construction.
     */
    public void unattach(){ fObject = null;}

    public boolean isDouble() {return fIsDouble;}

    public void name(String s) { fName = s; }
    
    public String name() { return fName; }

    public void define()
    {
	if (fObject == null) return;
	  
	// Kinds 0 and 1 are registered as equations under "G" plus the next equation number, and the
	// object is cast to FPEquation. For example, a nextEqNumber of 3 gives "G3". Every other kind
	// gets "S" plus the next other number and no evaluator.
	switch (fObject.kind()) {
	case 0:
	case 1:
	    {
		int gnum = Master.nextEqNumber();
		fName = new StringBuffer().append("G").append(gnum).toString();
		Master.addEvaluator((FPEquation)fObject,fName);
		Master.equationDefined(gnum);
		break;
	    }
	default:
	    {
		int snum = Master.nextOtherNumber();
		fName = new StringBuffer().append("S").append(snum).toString();
		Master.otherDefined(snum);
	    }
	}
    }

}
