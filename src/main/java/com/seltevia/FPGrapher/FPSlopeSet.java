package com.seltevia.FPGrapher;

import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * Slope i runs from the base-class point (fXval[i],fYval[i]) to the second point
 * (fXval2[i],fYval2[i]); index i of every array describes the same slope, and capacity is 400
 * slopes.
 */
public class FPSlopeSet extends FPPointSet implements Serializable {
	/**
	 * Sized to match the 400-slope limit that addSlope and prependSlope enforce.
	 */
	private double[] fXval2 = new double[400]; // Values corresponding to x POINTs (2nd point) of slopes
	private double[] fYval2 = new double[400]; // Values corresponding to y POINTs (2nd point) of slopes
	/**
	 * Transient screen arrays are not serialized; allocateTransients rebuilds them after loading.
	 */
	private transient int[] fXint2; // Screen pixel of FPSlopeSet x points (2nd point) of slopes
	private transient int[] fYint2; // Screen pixel of FPSlopeSet y points (2nd point) of slopes
	private transient int[] fOldX2; // old x point in pixels (2nd point) of slopes
	private transient int[] fOldY2; // old y point in pixels (2nd point) of slopes
	
// Contructor that create an empty FPSlopeSet
public FPSlopeSet(Color c,FPAxes a) {
	super(a);
	fEquationString = "";
	
	fColor = c;
	fNumPoints = 0;
	fKind = 8;
	allocateTransients(a);
}
// Contructor that converts a FPPointSet into a FPSlopeSet
// 		Each slope runs from the first point to one of the following points
public FPSlopeSet(FPPointSet p, FPAxes a,boolean pIsContinuous) {
	super(a);

	fEquationString = "";
	
	fColor = p.getColor();
	fKind = 8;
	allocateTransients(a);
	
	// Every slope starts at point 0 of p, so n points give n-1 slopes fanning out from the first
	// point.
	for(int i=0;i<p.fNumPoints-1;i++) {
		fXint[i] = p.fXint[0];
		fYint[i] = p.fYint[0];
		fXval[i] = p.fXval[0];
		fYval[i] = p.fYval[0];
		fOldX[i] = p.fOldX[0];
		fOldY[i] = p.fOldY[0];

		
		fXint2[i] = p.fXint[i+1];
		fYint2[i] = p.fYint[i+1];
		fXval2[i] = p.fXval[i+1];
		fYval2[i] = p.fYval[i+1];
		fOldX2[i] = p.fOldX[i+1];
		fOldY2[i] = p.fOldY[i+1];
	}
	fNumPoints = p.fNumPoints - 1;
	createEqString();
}
// Constructor that converts a FPPointSet into a FPSlopeSet
// 		This will prune out deleted points
public FPSlopeSet(FPPointSet p, FPAxes a) {
	super(a);

	fEquationString = "";
	
	fColor = p.getColor();
	fKind = 8;
	allocateTransients(a);
	
	fNumPoints = 0;
	int i=0,j;
	// Chains each kept point to the next kept point: with point 1 deleted, points 0,2,3 give
	// slopes 0-2 and 2-3. The last point only ends a slope, so the loop stops one short.
	while (i<p.fNumPoints-1) {
		if(!p.isDeleted(i)) {
			fXint[fNumPoints] = p.fXint[i];
			fYint[fNumPoints] = p.fYint[i];
			fXval[fNumPoints] = p.fXval[i];
			fYval[fNumPoints] = p.fYval[i];
			fOldX[fNumPoints] = p.fOldX[i];
			fOldY[fNumPoints] = p.fOldY[i];
			j=i+1;
			while((j<p.fNumPoints) && (p.isDeleted(j)))
				j++;
			// No kept point follows, so the trailing kept point starts no slope.
			if (j==p.fNumPoints)
				break;
			fXint2[fNumPoints] = p.fXint[j];
			fYint2[fNumPoints] = p.fYint[j];
			fXval2[fNumPoints] = p.fXval[j];
			fYval2[fNumPoints] = p.fYval[j];
			fOldX2[fNumPoints] = p.fOldX[j];
			fOldY2[fNumPoints] = p.fOldY[j];
			fNumPoints++;
		}
		i++;
	}
	createEqString();
}
// Allocates the screen arrays of the second points, then those of the base class
public void allocateTransients(FPAxes a) {
	fAxes = a;
	fXint2 = new int[400];
	fYint2 = new int[400];
	fOldX2 = new int[400];
	fOldY2 = new int[400];
	super.allocateTransients(a);
}
//
//	dx and dy return the difference between points 1 and 2 along the dimension
//    specified
//
public double dx(int i) {
	return fXval2[i]-fXval[i];
}
public double dy(int i) {
	return fYval2[i]-fYval[i];
}
/**
 * A vertical slope (dx 0) gives an infinite or NaN result rather than an exception. Example: (1,2)
 * to (3,8) gives dy 6, dx 2, m 3.
 */
public double m(int i) {
	return dy(i)/dx(i);
}
public void addSlope(double x1,double y1,double x2,double y2) {
	// A full set silently drops the new slope.
	if (fNumPoints==400)
		return;
	// A slope with any coordinate equal to -1.23456123 is dropped without change.
	if ((x1==-1.23456123) || (y1==-1.23456123) || (x2==-1.23456123) || (y2==-1.23456123))
		return;
	fXint[fNumPoints] = fAxes.x2pxl(x1);
	fYint[fNumPoints] = fAxes.y2pxl(y1);
	fXint2[fNumPoints] = fAxes.x2pxl(x2);
	fYint2[fNumPoints] = fAxes.y2pxl(y2);
	fXval[fNumPoints] = x1;
	fYval[fNumPoints] = y1;
	fXval2[fNumPoints] = x2;
	fYval2[fNumPoints] = y2;
	fDeleted[fNumPoints] = false;
	
	fNumPoints++;
	createEqString(); // Create equation since we added a point
}
public void prependSlope(double x1,double y1,double x2,double y2) {
	if (fNumPoints==400)
		return;
	if ((x1==-1.23456123) || (y1==-1.23456123) || (x2==-1.23456123) || (y2==-1.23456123))
		return;
	// Shifts from the top down so no entry is overwritten before it is moved; slot 0 is then free
	// for the new slope.
	for (int i=fNumPoints;i>0;i--) {
		fXint[i] = fXint[i-1];
		fYint[i] = fYint[i-1];
		fXint2[i] = fXint2[i-1];
		fYint2[i] = fYint2[i-1];
		fXval[i] = fXval[i-1];
		fXval2[i] = fXval2[i-1];
		fYval[i] = fYval[i-1];
		fYval2[i] = fYval2[i-1];
		fDeleted[i] = fDeleted[i-1];
	}
	fXint[0] = fAxes.x2pxl(x1);
	fYint[0] = fAxes.y2pxl(y1);
	fXint2[0] = fAxes.x2pxl(x2);
	fYint2[0] = fAxes.y2pxl(y2);
	fXval[0] = x1;
	fYval[0] = y1;
	fXval2[0] = x2;
	fYval2[0] = y2;
	fDeleted[0] = false;
	
	fNumPoints++;
	createEqString(); // Create equation since we added a point
}
// Recompute the screen pixels of the second points
public void calculate(FPAxes pAxes) {
	// A deleted set skips both its own and the base-class recomputation.
	if (deleted())
		return;
	for (int i=0;i<fNumPoints;i++) {
		fXint2[i] = pAxes.x2pxl(fXval2[i]);
		fYint2[i] = pAxes.y2pxl(fYval2[i]);
	}
	super.calculate(pAxes);
}
/**
 * Snapshot the current pixels; the fast rubber-band moves below offset from this snapshot, so call
 * it before them.
 */
public void copyToOld() {
	for (int i=0;i<fNumPoints;i++) {
		fOldX2[i] = fXint2[i];
		fOldY2[i] = fYint2[i];
	}
	super.copyToOld();
}
/**
 * Offsets are from the snapshot, not cumulative: two calls with (5,0) leave points 5 pixels right,
 * not 10.
 */
public void fastTranslate(int x,int y) {
	for (int i=0;i<fNumPoints;i++) {
	 	fXint2[i] = fOldX2[i]+x;
	 	fYint2[i] = fOldY2[i]+y;
	}
	super.fastTranslate(x,y);
}
/**
 * On a log axis a shift of x multiplies by 10^x, so x=1 scales values by 10.
 */
public void translate(double x,double y,boolean pLogX,boolean pLogY) {
	for (int i=0;i<fNumPoints;i++) {
		if (pLogX)
			fXval2[i] *= Math.pow(10.0,x);
		else
			fXval2[i] += x;
		if (pLogY)
			fYval2[i] *= Math.pow(10.0,y);
		else
			fYval2[i] += y;
	}
	super.translate(x,y,pLogX,pLogY);
}
// Creates a deep copy of the object
public FPObject copy() {
	FPSlopeSet p = new FPSlopeSet(fColor,fAxes);
	p.fEquationString = fEquationString;
	p.fKind = fKind;
	
	for(int i=0;i<fNumPoints;i++) {
		p.fXint[i] = fXint[i];
		p.fYint[i] = fYint[i];
		p.fXval[i] = fXval[i];
		p.fYval[i] = fYval[i];
		p.fOldX[i] = fOldX[i];
		p.fOldY[i] = fOldY[i];

		p.fXint2[i] = fXint2[i];
		p.fYint2[i] = fYint2[i];
		p.fXval2[i] = fXval2[i];
		p.fYval2[i] = fYval2[i];
		p.fOldX2[i] = fOldX2[i];
		p.fOldY2[i] = fOldY2[i];
		p.fDeleted[i] = fDeleted[i];
	
	}
	p.fNumPoints = fNumPoints;
	return p;
}

/** 	Convert a FPSlopeSet into a corresponding FPPointSet */

public FPPointSet slopesToPoints() {
	FPPointSet v = new FPPointSet(fAxes);
	v.fColor = fColor;
	v.fKind = 6;
	for(int i=0;i<fNumPoints;i++) {
		v.fXint[i] = fXint[i];
		v.fYint[i] = fYint[i];
		v.fXval[i] = fXval[i];
		v.fYval[i] = fYval[i];
		v.fOldX[i] = fOldX[i];
		v.fOldY[i] = fOldY[i];
	}
	if (fNumPoints == 0)
		return v;
	int i = fNumPoints-1;
	v.fXint[fNumPoints] = fXint2[i];
	v.fYint[fNumPoints] = fYint2[i];
	v.fXval[fNumPoints] = fXval2[i];
	v.fYval[fNumPoints] = fYval2[i];
	v.fOldX[fNumPoints] = fOldX2[i];
	v.fOldY[fNumPoints] = fOldY2[i];
	v.fNumPoints = fNumPoints+1;
	v.createEqString();
	return v;

}

/** Draw a single slope into the graphics context */

public void drawSlope(Graphics g,int x1,int y1,int x2,int y2,boolean thick) {

	int inc = 0; // Default dot size
	
	g.setColor(fColor);
	// Screen y grows downward, so y2<y1 means the second point is higher. The slope is drawn as a
	// right triangle: the hypotenuse plus run and rise legs.
	if (y2<y1) {
		g.drawLine(x1,y1,x2,y1);
		g.drawLine(x1,y1,x2,y2);
		g.drawLine(x2,y1,x2,y2);
		// A selected set draws each line doubled, offset by one pixel.
		if(select()) {
			g.drawLine(x1+1,y1,x2+1,y1);
			g.drawLine(x1,y1+1,x2,y1+1);

			g.drawLine(x1+1,y1,x2+1,y2);
			g.drawLine(x1,y1+1,x2,y2+1);

			g.drawLine(x2+1,y1,x2+1,y2);
			g.drawLine(x2,y1+1,x2,y2+1);

			// The selected slope gets one more line on the inner side of each leg.
			if (thick) {
				g.drawLine(x1,y1-1,x2,y1-1);
				g.drawLine(x2-1,y1,x2-1,y2);
			}
		}
	} else {
		g.drawLine(x1,y1,x1,y2);
		g.drawLine(x1,y2,x2,y2);
		g.drawLine(x1,y1,x2,y2);

		if(select()) {
			g.drawLine(x1+1,y1,x1+1,y2);
			g.drawLine(x1,y1+1,x1,y2+1);

			g.drawLine(x1+1,y2,x2+1,y2);
			g.drawLine(x1,y2+1,x2,y2+1);

			g.drawLine(x1,y1+1,x2,y2+1);
			g.drawLine(x1+1,y1,x2+1,y2);

			if (thick) {
				g.drawLine(x1-1,y1,x1-1,y2);
				g.drawLine(x1,y2-1,x2,y2-1);			
			}
		}
	}
	if(select())
		inc = 1;
	// Dot is 1 pixel across normally and 3 (2*1+1) when the set is selected, centred on the
	// endpoint.
	g.fillOval(x1-inc,y1-inc,2*inc+1,2*inc+1);
	g.fillOval(x2-inc,y2-inc,2*inc+1,2*inc+1);
	
	// Draw the little black circle outlining
	g.setColor(Color.black);
	g.drawOval(x1-inc,y1-inc,2*inc+1,2*inc+1);
	g.drawOval(x2-inc,y2-inc,2*inc+1,2*inc+1);
}	
//
// Draw the slope set
//
public synchronized void draw(Graphics g) {
	for(int i=0;i<fNumPoints;i++) {
		if (!fDeleted[i])
		 	drawSlope(g,fXint[i],fYint[i],fXint2[i],fYint2[i],(i==fSelectedPoint));
	}
}
protected String prefix() {
	String depVar = String.valueOf(fAxes.variables().depVar(fVarIndex));
	String indepVar = String.valueOf(fAxes.variables().indepVar(fVarIndex));
	String prefix = "("+depVar+"2-"+depVar+"1)/("+indepVar+"2-"+indepVar+"1) = {";
	if (fSelectedPoint > 0)
		prefix += "...";
	return prefix;
}
protected String middle() {
	String depVar = String.valueOf(fAxes.variables().depVar(fVarIndex));
	String indepVar = String.valueOf(fAxes.variables().indepVar(fVarIndex));
	return "("+utils.num2str(fYval2[fSelectedPoint])+"-"+utils.num2str(fYval[fSelectedPoint])+")/"+
	"("+utils.num2str(fXval2[fSelectedPoint])+"-"+utils.num2str(fXval[fSelectedPoint])+")";
}
	//
	// 	This function creates the equation string from the selected slope
	//		and its value m
	//
protected void createEqString() {

	fEquationString = "";
	if (fNumPoints == 0)
		return;
	// With no selection the first slope is shown.
	if (fSelectedPoint == -1)
		fSelectedPoint=0;

	String depVar = String.valueOf(fAxes.variables().depVar(fVarIndex));
	String indepVar = String.valueOf(fAxes.variables().indepVar(fVarIndex));
	String prefixPart =  "("+depVar+"2-"+depVar+"1)/("+indepVar+"2-"+indepVar+"1) =";
	String pointPart = "("+utils.num2str(fYval2[fSelectedPoint])+"-"+
		utils.num2str(fYval[fSelectedPoint])+")/"+
		"("+utils.num2str(fXval2[fSelectedPoint])+"-"+utils.num2str(fXval[fSelectedPoint])+
		")";
	String inequalityPart = "";
	// Display the slope of the currently selected point
	String mPart;
	// A vertical slope shows "Infinity" instead of dividing by zero.
	if (fXval2[fSelectedPoint]==fXval[fSelectedPoint])
		mPart = "Infinity";
	else
		mPart = utils.num2str((fYval2[fSelectedPoint]-fYval[fSelectedPoint])/(fXval2[fSelectedPoint]-fXval[fSelectedPoint]));
	// Example: (1,2) to (3,8) gives "(8-2)/(3-1)" and m = 3.
	inequalityPart = "     m = "+mPart;

	// Ellipses mark that slopes exist before and/or after the one shown.
	if (fNumPoints == 1)
			fEquationString = prefixPart+" {"+pointPart+"}"+inequalityPart;
		else if (fSelectedPoint == 0)
			fEquationString = prefixPart+" {"+pointPart+"..."+"}"+inequalityPart;
		else if (fSelectedPoint == fNumPoints-1)
			fEquationString = prefixPart+" "+"{"+"..."+pointPart+"}"+inequalityPart;	
		else
			fEquationString = prefixPart+" "+"{"+"..."+pointPart+"..."+"}"+inequalityPart;	
}
//
// The next list of methods overriding base class for rubber banding
//
public void fastStretchLR(int x,double factor) {
	for (int i=0;i<fNumPoints;i++) {
	 	// Example: anchor 100, snapshot 150, factor 2 gives 200; the int cast truncates toward
	 	// zero.
	 	fXint2[i] = x + (int)((fOldX2[i]-x)*factor);
	 	fYint2[i] = fOldY2[i];
	}
	super.fastStretchLR(x,factor);
}
public void fastStretchUD(int y,double factor) {
	for (int i=0;i<fNumPoints;i++) {
	 	fYint2[i] = y + (int)((fOldY2[i]-y)*factor);
	}
	super.fastStretchUD(y,factor);
}
// Final change for Stretch
//		<pIsLogX> selects the logarithmic stretch
public void stretchLR(double x,double factor,boolean pIsLogX) {
	// Log mode is the linear stretch applied to log10: log v' = x + (log v - x)/factor. With x=0,
	// v=100, factor 2, v becomes 10.
	if (pIsLogX) {
		// log stuff
		for(int i=0;i<fNumPoints;i++)
			fXval2[i] = (Math.pow(fXval2[i],1/factor))*Math.pow(10.0,x*(1.0-1.0/factor));
	} else {
		// Example: anchor 0, value 4, factor 2 gives 2.
		for(int i=0;i<fNumPoints;i++)
			fXval2[i] = x + ((fXval2[i]-x)/factor);
	} 
	super.stretchLR(x,factor,pIsLogX);
}
// Final change for Stretch
//
public void stretchUD(double y,double factor,boolean pIsLogY) {
	// Log mode is log v' = y + (log v - y)*factor. With y=0, v=10, factor 2, v becomes 100.
	if (pIsLogY) {
		// log stuff
		for(int i=0;i<fNumPoints;i++)
			fYval2[i] = Math.pow(fYval2[i],factor)*Math.pow(10.0,y*(1.0-factor));
	} else {
		for(int i=0;i<fNumPoints;i++)
			fYval2[i] = y + ((fYval2[i]-y)*factor);
	} 
	super.stretchUD(y,factor,pIsLogY);
}
//
// Mirrored around x=<center>. If <pIsLogX> == true, then the <center> is actually
//		10^<center>.
public void mirrorx(double center,boolean pIsLogX) {
	// Log mode mirrors log10 about center: v' = 10^(2*center)/v. With center 1, 1000 becomes 0.1.
	// A zero value gives infinity.
	if(pIsLogX) {
		for(int i=0;i<fNumPoints;i++)
			fXval2[i] = (1/fXval2[i])*Math.pow(10.0,center*2.0);
	} else {
		// Example: center 1, value 3 gives -1.
		for(int i=0;i<fNumPoints;i++)
			fXval2[i] = 2.0*center-fXval2[i];
	}
	super.mirrorx(center,pIsLogX);
}
public void mirrory(double center,boolean pIsLogY) {
	if(pIsLogY) {
		for(int i=0;i<fNumPoints;i++)
			fYval2[i] = (1/fYval2[i])*Math.pow(10.0,center*2.0);
	} else {
		for(int i=0;i<fNumPoints;i++)
			fYval2[i] = 2.0*center-fYval2[i];
	}

	super.mirrory(center,pIsLogY);
}
/**
 * Swapping x and y mirrors about y=x on both linear and log axes, so the log flags are not needed
 * here.
 */
public void mirrorxy(boolean pIsLogX,boolean pIsLogY) {
// These are trivial, as we mirror about y=x
	double temp;
	for(int i=0;i<fNumPoints;i++) {
		temp = fXval2[i];
		fXval2[i] = fYval2[i];
		fYval2[i] = temp;
	}

	super.mirrorxy(pIsLogX,pIsLogY);
}
//
// 	See if a selection has been made
//
public boolean mouseDown(int x,int y,FPAxes a) {
	if (deleted())
		return false;
		
	// Check to see if a point (at screen location x[i]...) is chosen
	for (int i=0;i<fNumPoints;i++) {	
		if ((Math.abs(x-fXint[i])<4)&&(Math.abs(y-fYint[i])<4)) {
			selectedPoint(i);
			return true;
		}
		if ((Math.abs(x-fXint2[i])<4)&&(Math.abs(y-fYint2[i])<4)) {
			selectedPoint(i);
			return true;
		}
	}
	
	// See if a point (anyplace on the line) is hit
	for (int i=0;i<fNumPoints;i++) {	
		// Line hits use a 6 pixel threshold against the hypotenuse and the two legs, placed as
		// drawSlope draws them.
		if		( utils.distance(fXint[i],fYint[i],fXint2[i],fYint2[i],x,y) <  6) {
			selectedPoint(i);
			return true;
		}
		if ( fYint2[i] > fYint[i]) {
			if (utils.distance(fXint[i],fYint[i],fXint[i],fYint2[i],x,y) <  6) {
				selectedPoint(i);
				return true;
			} else if (utils.distance(fXint[i],fYint2[i],fXint2[i],fYint2[i],x,y) <  6) {
				selectedPoint(i);
				return true;
			}
		} else {
			if (utils.distance(fXint2[i],fYint[i],fXint2[i],fYint2[i],x,y) <  6) {
				selectedPoint(i);
				return true;
			} else if (utils.distance(fXint[i],fYint[i],fXint2[i],fYint[i],x,y) <  6) {
				selectedPoint(i);
				return true;
			}

		}
	}
	// A miss clears the selection.
	selectedPoint(-1);
	return false;
}
}
