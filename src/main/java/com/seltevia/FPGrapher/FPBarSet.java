/*
 * Holds a set of vertical bars, one per data point, each with a world-space width and a matching
 * pixel width, drawn from the axis baseline up or down to the point's y value. Bars come from an
 * existing point set plus FPBarSetData settings, or from addBar and prependBar. calculate and
 * copyToOld refresh the pixel widths and save them before the inherited point logic runs.
 * Stretching and mirroring change the widths first and then hand off to the superclass. The
 * equation string describes the selected bar as an interval and its height.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Evaluatable;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

public class FPBarSet extends FPPointSet implements Serializable {

	
	/**
	 * Tells where a bar sits relative to its point: kLeft puts the bar to the left of x, kCenter
	 * centres it on x, and kRight starts it at x.
	 */
	public final static transient int kLeft=0, kCenter=1, kRight=2;
	private int fPos=kRight;
	/**
	 * Fixed capacity of 400, which matches the limit checked in addBar and prependBar.
	 */
	private double [] fBarWidths=new double[400];
	/**
	 * Pixel widths for the current axes; the old copy is the base that fastStretchLR scales from.
	 * Because they are transient, allocateTransients must run again after deserialization.
	 */
	private transient int[]fBarWidthInts,  fOldBarWidthInts;
/**
 * When true, createEqString adds the selected bar's area and the total area to the text.
 */
boolean
	showArea=false; 
Color 
	selectedColor;
/**
 * Width times height for each slot; only the FPPointSet/FPBarSetData constructor fills these
 * arrays.
 */
double[] areas;
double totalArea;
	
	public FPBarSet(Color co,FPAxes ax){
		super(ax);
		fEquationString="";
		fColor=co;
		selectedColor=fColor.darker();
		fNumPoints=0;
		fKind=7;
		allocateTransients(ax);
	}
	public FPBarSet(FPPointSet copy,FPBarSetData data,FPAxes ax){
		super(ax);
		fColor=copy.getColor();
		fKind=7;
		allocateTransients(ax);
// wid stays 0 if neither useMinimumDistance nor specifyWidth is set, so the same-width branches
// then make zero-width bars.
double wid=0,tempWid=0;
		//copy the data in copy to this object
		fNumPoints=0;
		for (int i=0;i<copy.fNumPoints;i++)
			if (! copy.isDeleted(i)){
				fXint[fNumPoints] = copy.fXint[i];
				fYint[fNumPoints] = copy.fYint[i];
				fXval[fNumPoints] = copy.fXval[i];
				fYval[fNumPoints] = copy.fYval[i];
				fOldX[fNumPoints] = copy.fOldX[i];
				fOldY[fNumPoints] = copy.fOldY[i];
				fNumPoints++;
			}
		fPos=data.alignment;

		// Each bar spans from the previous point to its own point. For x = 1, 3, 4 this gives
		// widths[1] = 2 and widths[2] = 1. Slot 0 is 0, or barWidth when a bar is requested with a
		// given width, and otherwise stays at its initial value.
		if (fPos==kLeft&&!data.allBarsSameWidth){
			for(int i=1;i<fNumPoints;i++){
				fBarWidths[i]=fXval[i]-fXval[i-1];
				fBarWidthInts[i]=fXint[i]-fXint[i-1];
			}
			if (!data.leftmostPointHasBar){
				fBarWidths[0]=0;
				fBarWidthInts[0]=0;
			}
			else 
				if (data.specifyWidth){
					fBarWidths[0]=data.barWidth;
					fBarWidthInts[0]=fAxes.x2pxlDelta(fBarWidths[0]);
				}
		}
		else if (fPos==kLeft&&data.allBarsSameWidth){
			// The smallest gap between neighbouring points becomes the common width, starting from
			// 10000, so one point leaves wid at 10000.
			if (data.useMinimumDistance){
				tempWid=0;
				wid=10000;
				for(int i=0;i<fNumPoints-1;i++){
					tempWid=fXval[i+1]-fXval[i];
					if(tempWid<wid)
						wid=tempWid;
				}
			}
			else if (data.specifyWidth)
				wid=data.barWidth;
			// Shifts every point down one slot and drops the first point, so each remaining bar
			// ends at its point. For x = 1, 3, 4 this leaves bars at 3 and 4, both of width 1.
			for(int i=0;i<fNumPoints-1;i++){
				fBarWidths[i]=wid;
				fBarWidthInts[i]=fAxes.x2pxlDelta(wid);
				fXint[i] = fXint[i+1];
				fYint[i] = fYint[i+1];
				fXval[i] = fXval[i+1];
				fYval[i] = fYval[i+1];
				fOldX[i] = fOldX[i+1];
				fOldY[i] = fOldY[i+1];
			}
			fNumPoints--;
		}
		else if (fPos==kRight&&!data.allBarsSameWidth){
			for(int i=1;i<fNumPoints;i++){
				fBarWidths[i-1]=fXval[i]-fXval[i-1];
				fBarWidthInts[i-1]=fXint[i]-fXint[i-1];
			}
			if (!data.leftmostPointHasBar){
				fBarWidths[fNumPoints-1]=0;
				fBarWidthInts[fNumPoints-1]=0;
			}
			else 
				if (data.specifyWidth){
					fBarWidths[fNumPoints-1]=data.barWidth;
					fBarWidthInts[fNumPoints-1]=fAxes.x2pxlDelta(fBarWidths[fNumPoints-1]);
				}
		}
		else if (fPos==kRight&&data.allBarsSameWidth){
			if (data.useMinimumDistance){
				tempWid=0;
				wid=10000;
				for(int i=0;i<fNumPoints-1;i++){
					tempWid=fXval[i+1]-fXval[i];
					if(tempWid<wid)
						wid=tempWid;
				}
			}
			else if (data.specifyWidth)
				wid=data.barWidth;
			// Only the first n-1 points get the width; decrementing the count drops the last point
			// from view.
			for(int i=0;i<fNumPoints-1;i++){
				fBarWidths[i]=wid;
				fBarWidthInts[i]=fAxes.x2pxlDelta(wid);
			}
			fNumPoints--;
		}
		else if (fPos==kCenter&&!data.allBarsSameWidth){
			// Interior bars take the smaller of their two gaps so centred bars don't overlap. For
			// x = 0, 1, 3, 4 the widths are 1, min(1, 2) = 1, min(2, 1) = 1, 1.
			if (fNumPoints == 1) {
				fBarWidths[0]=1;
				fBarWidthInts[0]=fAxes.x2pxlDelta(1);
			}
			else {
				fBarWidths[0]=fXval[1]-fXval[0];
				fBarWidths[fNumPoints-1] = fXval[fNumPoints-1]-fXval[fNumPoints-2];
				for (int i=1;i<fNumPoints-1;i++) {
					double t = fXval[i]-fXval[i-1];
					double u = fXval[i+1]-fXval[i];
					if (t < u)
						fBarWidths[i] = t;
					else
						fBarWidths[i] = u;
				}
				for (int i=0;i<fNumPoints;i++)
					fBarWidthInts[i]=fAxes.x2pxlDelta(fBarWidths[i]);
				}
			}
		else if (fPos==kCenter&&data.allBarsSameWidth){
			if (data.useMinimumDistance){
				tempWid=0;
				wid=10000;
				for(int i=0;i<fNumPoints-1;i++){
					tempWid=fXval[i+1]-fXval[i];
					if(tempWid<wid)
						wid=tempWid;
				}
			}
			else if (data.specifyWidth)
				wid=data.barWidth;
			for(int i=0;i<fNumPoints;i++){
				fBarWidths[i]=wid;
				fBarWidthInts[i]=fAxes.x2pxlDelta(wid);
			}
		}
		//Create area data as well
		areas=new double[fBarWidths.length];
		totalArea=0;
		for (int i=0;i<fBarWidths.length;i++){
			areas[i]=fBarWidths[i]*fYval[i];
			totalArea+=areas[i];
		}

		createEqString();
	}
	public  double getTotalArea(){return totalArea;};
	/**
	 * Sets fAxes and the pixel-width arrays before the superclass allocates its own transient
	 * arrays.
	 */
	public void allocateTransients(FPAxes ax){
		fAxes=ax;
		fBarWidthInts = new int[400];
		fOldBarWidthInts = new int[400];
		super.allocateTransients(ax);
	}
	
	public void addBar(double x,double y,double width){
		if (fNumPoints == 400) return;
		// Returns without adding when x or y equals this exact constant.
		if (x == -1.23456123 || y == -1.23456123) return;
		fXint[fNumPoints] = fAxes.x2pxl(x);
		fYint[fNumPoints] = fAxes.y2pxl(y);
		fXval[fNumPoints] = x;
		fYval[fNumPoints] = y;
		fBarWidths[fNumPoints] = width;
		fBarWidthInts[fNumPoints] = fAxes.x2pxlDelta(width);
		fDeleted[fNumPoints] = false;
		fNumPoints++;
		createEqString();
	}

	public void prependBar(double x,double y,double width){
		if (fNumPoints == 400) return;
		if (x == -1.23456123 || y == -1.23456123) return;
		// Moves every entry up one slot, from the top down so nothing is overwritten, to free slot
		// 0.
		for(int j = fNumPoints; j > 0; j--){
			fXint[j] = fXint[j-1];
			fYint[j] = fYint[j-1];
			fXval[j] = fXval[j-1];
			fYval[j] = fYval[j-1];
			fBarWidths[j] = fBarWidths[j-1];
			fBarWidthInts[j] = fBarWidthInts[j-1];
			fDeleted[j] = fDeleted[j-1];
		}
		fXint[0] = fAxes.x2pxl(x);
		fYint[0] = fAxes.y2pxl(y);
		fXval[0] = x;
		fYval[0] = y;
		fBarWidths[0] = width;
		fBarWidthInts[0] = fAxes.x2pxlDelta(width);
		fDeleted[0] = false;
		fNumPoints++;
		createEqString();
	}
	

	/**
	 * Rebuilds pixel widths from the world widths for the given axes; a deleted set is left
	 * untouched.
	 */
	public void  calculate(FPAxes ax){
		if (deleted())
			return;
		int i;

		for(i=0; i<fNumPoints ; i++) {
				fBarWidthInts[i] = ax.x2pxlDelta(fBarWidths[i]);
			}
		super.calculate(ax);
	}
	public void copyToOld(){
		int i;
		for(i=0; i<fNumPoints ; i++) {
			fOldBarWidthInts[i] = fBarWidthInts[i];
		}
		super.copyToOld();
	}
	
	/**
	 * Pixel widths are not copied; they stay zero in the copy until calculate rebuilds them from
	 * fBarWidths.
	 */
	public FPObject copy(){
		FPBarSet p=new FPBarSet(fColor,fAxes);
		p.fPos=fPos;
		p.fEquationString=fEquationString;
		p.fColor=fColor;
		p.fKind=fKind;
		for(int i=0;i<fNumPoints;i++){
			p.fXint[i]=fXint[i];
			p.fYint[i]=fYint[i];
			p.fXval[i]=fXval[i];
			p.fYval[i]=fYval[i];
			p.fOldX[i]=fOldX[i];
			p.fOldY[i]=fOldY[i];
			p.fDeleted[i]=fDeleted[i];
			p.fBarWidths[i]=fBarWidths[i];
		}
		p.fNumPoints=fNumPoints;
		return ((FPObject)p);
	}

	public void setPos(int pos){
		fPos = pos;
	}
	public double minWidth(){
		// An empty set reports 1 rather than a minimum.
		if (fNumPoints<=0) return 1;
		double min=fBarWidths[0];
		for(int i=1;i<fNumPoints;i++)
			if(fBarWidths[i]<min)
				min=fBarWidths[i];
		return min;
		}
	/**
	 * Returns a plain point set of the non-deleted points, using kind 6 where this class uses 7;
	 * widths are discarded.
	 */
	public FPPointSet barsToPoints(){

		FPPointSet newMe=new FPPointSet(fAxes);
		newMe.fColor=fColor;
		newMe.fKind=6;
		newMe.fNumPoints=0;
		for (int i=0;i<fNumPoints;i++)
			if (! isDeleted(i)){
				newMe.fXint[newMe.fNumPoints]= fXint[i];
				newMe.fYint[newMe.fNumPoints]= fYint[i];
				newMe.fXval[newMe.fNumPoints]= fXval[i];
				newMe.fYval[newMe.fNumPoints]= fYval[i]; 
				newMe.fOldX[newMe.fNumPoints]= fOldX[i];
				newMe.fOldY[newMe.fNumPoints]= fOldY[i]; 
				newMe.fNumPoints++; 
		}
		newMe.createEqString();
		return newMe;
	}

	public boolean contiguous(){
		//return true if all the bars touch;
		double dist=(fAxes.pxl2x(1)-fAxes.pxl2x(0));
		for (int i=0;i<fNumPoints-1;i++){
			if (Math.abs(getLeftDouble(i)+fBarWidths[i]-getLeftDouble(i+1))>2*dist) return false;
		}
		return true;
	}
	private double getLeftDouble(int i){
double
	wd=fBarWidths[i];
		switch(fPos){
			case kLeft:
				return fXval[i]-wd;
			case kCenter:
				return fXval[i]-wd/2;
			case kRight:
				return fXval[i];		
		}
		// Reached only when fPos is not one of the three alignment constants.
		return -1;
	}
	private int getLeft(int i){
int
	wd=fBarWidthInts[i];
		switch(fPos){
			case kLeft:
				return fXint[i]-wd;
			case kCenter:
				return fXint[i]-wd/2;
			case kRight:
				return fXint[i];		
		}
		return -1;
	}
	private Rectangle getRect(int i){
		// The baseline is the pixel row of y = 0, so bars grow up or down from it depending on the
		// sign of y.
		int 
	 		baseline=fAxes.y2pxlSuppressLog(0);
		 	Rectangle
				myRect=new Rectangle();
			myRect.width=fBarWidthInts[i];
			myRect.x=getLeft(i);
			if(fYint[i]<baseline){
				myRect.y=fYint[i];
				myRect.height=baseline-myRect.y;
			}
			else{
				myRect.y=baseline;
				myRect.height=fYint[i]-myRect.y;
			}
			// Mirroring can make widths negative; this flips the rectangle so x is its left edge.
			// For example, x 50 and width -10 become x 40 and width 10.
			if (myRect.width<0){
				myRect.width*=-1;
				myRect.x -=myRect.width;
			}
			return myRect;
	}
	public synchronized void draw(Graphics g){
	int
	i;
	boolean
		selected=select();
		for(i=0; i<fNumPoints; i++) {
			if (fDeleted[i]) continue;
			
		 	Rectangle
				myRect=getRect(i);
			// A zero pixel width can come from a zero world width or from a very narrow bar after
			// conversion to pixels.
			if(myRect.width==0)
				continue; //so near zero, draw nothing
			g.setColor(fColor);
			g.fillRect(myRect.x,myRect.y,myRect.width,myRect.height);
			g.setColor(Color.black);
			g.drawRect(myRect.x,myRect.y,myRect.width,myRect.height);
			// A selected set gets an outline inset by one pixel on every bar, and the selected bar
			// gets a second outline inset by two.
			if (selected){
				g.setColor(selectedColor);
				g.drawRect(myRect.x+1,myRect.y+1,myRect.width-2,myRect.height-2);
				if (fSelectedPoint==i)
					g.drawRect(myRect.x+2,myRect.y+2,myRect.width-4,myRect.height-4);
			}
		}
	}
	public boolean mouseDown(int  m_left,int m_top,FPAxes ax){ 
	if (deleted())
		return false;
	int 
	i;
		// On overlap the lowest-index bar wins the click.
		for(i=0; i<fNumPoints; i++) {
			if (fDeleted[i]) continue;
 			Rectangle
				r= getRect(i);
			if (r.contains(m_left,m_top)){
				selectedPoint(i);
				return true;
			}
		}
		return false;
	}  
	/*
	 *  This is an in place sort on the x pixel values.
	 *   The y pixel values are brought along.
	 */
	public synchronized void sortPoints(){
	int
	  temp,smallindex;
	int
		smallestx;
	boolean
		sorted=true;
	 
		for(int  i=0; i<fNumPoints-1; i++) {
			if (fXint[i+1]<fXint[i]){
				sorted=false;
				break;
			}
		}
		// The sort is skipped when already sorted. The loop below swaps pixel values, x and y values, widths and deletion flags.
		if (sorted) return;
			
			// Selection sort: each pass finds the smallest remaining x pixel and swaps it into
			// slot i.
			for(int  i=0; i<fNumPoints; i++) {
				smallestx=fXint[i];
				smallindex=i;
				for(int  j=i+1; j<fNumPoints; j++) {
					if (fXint[j]<smallestx){
						smallestx=fXint[j];
						smallindex=j;	
					}
				}
				if (smallindex!=i){
					fXint[smallindex]=fXint[i];
					fXint[i]=smallestx;
			 		temp=fYint[smallindex];
					fYint[smallindex]=fYint[i];
					fYint[i]=temp;
					temp=fBarWidthInts[smallindex];
					fBarWidthInts[smallindex]=fBarWidthInts[i];
					fBarWidthInts[i]=temp;
					double dtemp=fXval[smallindex];
					fXval[smallindex]=fXval[i];
					fXval[i]=dtemp;
					dtemp=fYval[smallindex];
					fYval[smallindex]=fYval[i];
					fYval[i]=dtemp;
					dtemp=fBarWidths[smallindex];
					fBarWidths[smallindex]=fBarWidths[i];
					fBarWidths[i]=dtemp;
					boolean btemp=fDeleted[smallindex];
					fDeleted[smallindex]=fDeleted[i];
					fDeleted[i]=btemp;
				}
			}
	}

	protected String prefix(){
		String
		 	depVarName=String.valueOf(fAxes.variables().depVar(fVarIndex)),
			indepVarName=String.valueOf(fAxes.variables().indepVar(fVarIndex));
		String
			s="";
		
			s="[("+indepVarName+"1,"+indepVarName+"2),"+depVarName+"] = {";
			// The ellipsis shows that bars come before the selected one.
			if (fSelectedPoint>0) s+="...";
		
		return s;
	}
	protected String middle(){
		String
		 	depVarName=String.valueOf(fAxes.variables().depVar(fVarIndex)),
			indepVarName=String.valueOf(fAxes.variables().indepVar(fVarIndex));
		String
			s="";
		// With no selection, bar 0 is used and also becomes the selection.
		if (fSelectedPoint==-1) fSelectedPoint=0;

		double
			x1=fXval[fSelectedPoint],
			x2=x1+fBarWidths[fSelectedPoint],
			y=fYval[fSelectedPoint];
		s="["+utils.num2str(x1)+","+utils.num2str(x2)+"],"+utils.num2str(y);
		return s;
	}
	//We make the x values coresponding to the least x value in the interval.
	protected void createEqString(){
		fEquationString="";
		if (fNumPoints==0)return;
String depVarName=String.valueOf(fAxes.variables().depVar(fVarIndex));
String indepVarName=String.valueOf(fAxes.variables().indepVar(fVarIndex));
		if (fSelectedPoint==-1) fSelectedPoint=0;
double
		x1=getLeftDouble(fSelectedPoint),
		x2=x1+fBarWidths[fSelectedPoint],
		y=fYval[fSelectedPoint];
String
	s="[("+indepVarName+"1,"+indepVarName+"2),"+depVarName+"] = ";
String
	middle="["+utils.num2str(x1)+","+utils.num2str(x2)+"],"+utils.num2str(y);
		// Ellipses mark the sides on which other bars exist. With x and y as the variable names,
		// selecting the middle of three bars gives [(x1,x2),y] = {...[a,b],c...}.
		if (fNumPoints==1)
			fEquationString=s+"{"+middle+"}";
		else if (fSelectedPoint==0)
			fEquationString=s+"{"+middle+"..."+"}";
		else if (fSelectedPoint==fNumPoints-1)
			fEquationString=s+"{"+"..."+middle+"}";
		else fEquationString=s+"{"+"..."+middle+"..."+"}";
		if (showArea){
			fEquationString+=", A= "+utils.num2str(areas[fSelectedPoint],2)+",\nArea sum ="+utils.num2str(totalArea,2);
		}
	}
	/**
	 * Scales from the widths saved by copyToOld, so repeated calls during one drag don't compound.
	 */
	public void fastStretchLR(int center,double factor){
		int
			i;
		for(i=0; i<fNumPoints ; i++) {
			fBarWidthInts[i]=(int)(fOldBarWidthInts[i]*factor);
		}
		super.fastStretchLR(center,factor);
	}
	public void stretchLR(double center,double factor,boolean useLog){
		int
			i;
		// Log mode raises each width to the power 1/factor, while linear mode divides by factor.
		// With factor 2, a width of 9 becomes 3 in log mode and 4.5 in linear mode.
		if (useLog){
			for(i=0; i<fNumPoints ; i++) 
				fBarWidths[i]=Math.pow(fBarWidths[i],1/factor);
		}
		else{//do linear compression
			for(i=0; i<fNumPoints ; i++) {
				fBarWidths[i]*=1/factor;
		}
		}//end of else do linear compression
		super.stretchLR(center,factor,useLog);
	}//end of stretchLR

	/**
	 * Negating the widths flips each bar to the other side of its point; getRect turns negative
	 * widths back into normal rectangles.
	 */
	public void mirrorx(double value,boolean isFirst){
		for(int i=0; i<fNumPoints ; i++) 
			fBarWidths[i]*=-1;
		super.mirrorx(value,isFirst);
	}
	public void mirrorxy(boolean isFirst,boolean first){
		for(int i=0; i<fNumPoints ; i++) 
			fBarWidths[i]*=-1;
		super.mirrorxy(isFirst,first);
	}
	public double width(int index){
		return fBarWidths[index];
	}
	/**
	 * Returns the internal 400-slot array itself, so changes by the caller change the bars.
	 */
	public double[] widths(){
		return fBarWidths;		
	}
	public double[] lefts(){
		double[]
			left=new double[fNumPoints];
		for(int i=0; i<fNumPoints ; i++) 
			left[i]=getLeftDouble(i);
		return left;
	}
	/**
	 * Uses whichever endpoint value is smaller in magnitude, and on a tie uses f(b). For f(a) = -3
	 * and f(b) = 2 it returns 2.
	 */
	public static double getBarHeight(double a,double b,Evaluatable f){
		double
			f1=f.eval_(a),
			f2=f.eval_(b);
			if (Math.abs(f1)<Math.abs(f2)) return f1;
		return f2;
	}
}
