/*
 * Holds up to 400 plotted points, each stored as world values (fXval/fYval) and as pixel positions
 * (fXint/fYint) taken from the axes, plus a deleted flag that hides a point from drawing and from
 * the fits without removing it. The stretch, mirror and translate methods change only the world
 * values and rebuild the text, so calculate must run afterwards to refresh the pixels. During a
 * drag, copyToOld snapshots the pixels, the fast* methods move pixels relative to that snapshot,
 * and the arrow painters compare the pixels with it. The selected index drives the "(x,y) = {…}"
 * text, and two line fits are offered: least squares and least absolute deviation.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.MyDouble;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

public class FPPointSet extends FPObject implements Serializable
{
	/**
	 * Fixed capacity of every array; addPoint and prependPoint silently ignore points once it is
	 * reached.
	 */
	protected static final transient int kMaxPoints = 400;
	/**
	 * Transient, so these arrays and fAxes are not serialized; allocateTransients must run again
	 * after deserialization before anything touches pixels or axes.
	 */
	protected transient int[] fXint;
	protected transient int[] fYint;
	protected transient int[] fOldX, fOldY;
	protected transient FPAxes fAxes;

	protected boolean fConnected = false;
	/**
	 * Only the first fNumPoints entries are meaningful; the rest keep stale or zero values.
	 */
	protected double[] fXval = new double[kMaxPoints];
	protected double[] fYval = new double[kMaxPoints];
	protected boolean[] fDeleted = new boolean[kMaxPoints];
	public static final String kElipsis = "...";

	protected int fNumPoints;
	/**
	 * -1 means no point is selected; other values may be left out of range by selectedPoint(int).
	 */
	protected int fSelectedPoint = -1;

	public FPPointSet(Color pColor,FPAxes pAxes)
	{
		super();
		fEquationString = "";
		fColor = pColor;
		fNumPoints = 0;
		fKind = 6;
			
		// The pixel arrays have no initializer, so they must be allocated here before addPoint can
		// write to them.
		allocateTransients(pAxes);
	}
	
	public FPPointSet(FPAxes pAxes)
	{
		super();
		fEquationString = "";
		fColor = Color.red;
		fNumPoints = 0;
		fKind = 6;
		
		allocateTransients(pAxes);
	}

	public void allocateTransients(FPAxes pAxes)
	{
		fAxes = pAxes;
		fXint = new int[kMaxPoints];
		fYint = new int[kMaxPoints];
		fOldX = new int[kMaxPoints];
		fOldY = new int[kMaxPoints];
	}
	
	/**
	 * Converts through fAxes at once, so axes must be set; rebuilding the text selects point 0 if
	 * nothing was selected.
	 */
	public void addPoint(double x,double y)
	{
		if (fNumPoints == kMaxPoints)
			return;
		// -1.23456123 marks a pen-up value
		if ((x == -1.23456123) || (y == -1.23456123))
			return;
		fXint[fNumPoints] = (int)fAxes.x2pxl(x);
		fYint[fNumPoints] = (int)fAxes.y2pxl(y);
	  fXval[fNumPoints] = x;
	  fYval[fNumPoints] = y;
	  fDeleted[fNumPoints] = false;
		fNumPoints++;
		createEqString();
	}
	
	/**
	 * Unlike addPoint, it does not rebuild the text, and fSelectedPoint keeps its index.
	 */
	public void prependPoint(double x,double y)
	{
		if (fNumPoints == kMaxPoints)
			return;
		if ((x == -1.23456123) || (y == -1.23456123))
			return;
		// Copies from the top down so no entry is overwritten before it moves; with 3 points,
		// index 3 takes 2, then 2 takes 1, then 1 takes 0.
		for (int i=fNumPoints; i>0; i--)
		{
			fXint[i] = fXint[i-1];
			fYint[i] = fYint[i-1];
		  fXval[i] = fXval[i-1];
		  fYval[i] = fYval[i-1];
			fDeleted[i] = fDeleted[i-1];
		}
		fXint[0] = (int)fAxes.x2pxl(x);
		fYint[0] = (int)fAxes.y2pxl(y);
	  fXval[0] = x;
	  fYval[0] = y;
	  fDeleted[0] = false;
		fNumPoints++;
	}

	public boolean currentPointDeleted()
	{
		if (fSelectedPoint < 0)
			return false;
		return fDeleted[fSelectedPoint];
	}
	
	public void deleteSelectedPoint()
	{
		if (fSelectedPoint < 0)
			return;
		fDeleted[fSelectedPoint] = true;
	}
	
	public void togglePointDeleted()
	{
		if (fSelectedPoint < 0)
			return;
		fDeleted[fSelectedPoint] = fDeleted[fSelectedPoint]?false:true;
	}
	
	public int numPoints()
	{
		return fNumPoints;
	}
	public boolean connected()
	{
		return fConnected;
	}
	
	public void connected(boolean pConnected)
	{
		fConnected = pConnected;
	}
	
	public double getX(int i)
	{
		return fXval[i];
	}
	
	public double getY(int i)
	{
		return fYval[i];
	}
	/**
	 * Returns the whole 400-slot array, so callers must bound loops with numPoints().
	 */
	public double[] xvals()
	{
		return fXval;
	}
	public double[] yvals()
	{
		return fYval;
	}
	/**
	 * The ellipsis signals that points exist before the selected one, which is the case whenever
	 * it is not index 0.
	 */
	protected String prefix()
	{
	    String yvar = String.valueOf(fAxes.variables().depVar(fVarIndex));
	    String xvar = String.valueOf(fAxes.variables().indepVar(fVarIndex));

		String result = "("+xvar+","+yvar+") = {";
		if (fSelectedPoint > 0)
			result += kElipsis;
		return result;
	}

	/**
	 * Adds an ellipsis when points follow the selected one, then closes the brace.
	 */
	protected String postfix()
	{
		String result = "";
		if (fSelectedPoint < fNumPoints - 1)
			result += kElipsis;
		result += "}";
		return result;
	}

	/**
	 * Needs fSelectedPoint to be a valid index.
	 */
	protected String middle()
	{
		return "("+utils.num2str(fXval[fSelectedPoint])+","+
			utils.num2str(fYval[fSelectedPoint])+")";
	}
	
	/**
	 * For 3 points with index 1 selected, the result is the prefix with an ellipsis, the selected
	 * pair, an ellipsis and "}"; with index 0 selected, no leading ellipsis appears.
	 */
	protected void createEqString()
	{
		fEquationString = "";
		if (fNumPoints == 0)
			return;
		// The selection is forced to 0 before the axes check, so it becomes valid even when no
		// text can be built.
		if (fSelectedPoint == -1)
			fSelectedPoint = 0;
		if (fAxes == null)
			return;
		fEquationString = prefix()+middle()+postfix();
	}
	
	/**
	 * Scales pixel x about origin from the snapshot: origin 100, old 150 and amount 2 give 200.
	 * The y values are reset from the snapshot, so copyToOld must come first.
	 */
	public void fastStretchLR(int origin, double amount)
	{
		for (int i=0; i<fNumPoints; i++)
		{
			fXint[i] = origin + (int)((fOldX[i]-origin)*amount);
			fYint[i] = fOldY[i];
		}
	}

	public void fastStretchUD(int origin, double amount)
	{
		for (int i=0; i<fNumPoints; i++)
		{
			fYint[i] = origin + (int)((fOldY[i]-origin)*amount);
		}
	}

	/**
	 * In the linear case x' = origin + (x − origin)/amount, so origin 0, x 4 and amount 2 give 2.
	 * The log branch applies the same rule to log_base x, since
	 * x^(1/amount)·base^(origin(1−1/amount)) has that logarithm.
	 */
	public void stretchLR(double origin, double amount, boolean logScales)
	{
		if (logScales)
		{
			for (int i=0; i<fNumPoints; i++)
			{
					fXval[i] = Math.pow(fXval[i],1.0/amount) *
						Math.pow(fAxes.logXBase(), origin*(1.0-1.0/amount));
			}
		}
		else
		{
			for (int i=0; i<fNumPoints; i++)
				fXval[i] = origin + (fXval[i]-origin)/amount;
		}
		createEqString();
	}

	/**
	 * Multiplies by amount where stretchLR divides; the log branch again applies the linear rule
	 * to log_base y.
	 */
	public void stretchUD(double origin, double amount, boolean logScales)
	{
		if (logScales)
		{
			for (int i=0; i<fNumPoints; i++)
			{
				fYval[i] = Math.pow(fYval[i],amount) *
					Math.pow(fAxes.logYBase(), origin*(1.0-amount));
			}
		}
		else
		{
			for (int i=0; i<fNumPoints; i++)
				fYval[i] = origin + (fYval[i]-origin)*amount;
		}
		createEqString();
	}

	/**
	 * Linear reflection gives 2m − x, so m 1 and x 3 give −1; the log branch gives base^(2m)/x,
	 * which reflects log_base x about m.
	 */
	public void mirrorx(double mirrorPt,boolean logScales)
	{
		if (logScales)
		{
			for (int i=0; i<fNumPoints; i++)
			{
				fXval[i] = 1.0/fXval[i] * Math.pow(fAxes.logXBase(), mirrorPt*2);
			}
		}
		else
		{
			for (int i=0; i<fNumPoints; i++)
				fXval[i] = 2.0*mirrorPt - fXval[i];
		}
		createEqString();
	}
	
	public void mirrory(double mirrorPt,boolean logScales)
	{
		if (logScales)
		{
			for (int i=0; i<fNumPoints; i++)
			{
				fYval[i] = 1.0/fYval[i] * Math.pow(fAxes.logYBase(), mirrorPt*2);
			}
		}
		else
		{
			for (int i=0; i<fNumPoints; i++)
				fYval[i] = 2.0*mirrorPt - fYval[i];
		}
		createEqString();
	}

	/**
	 * Swaps the world x and y of every point and sets the inherited mirrorXY flag.
	 */
	public void mirrorxy(boolean lsx,boolean lsy)
 	{
 		for (int i=0; i<fNumPoints; i++)
 		{
 			double h = fXval[i];
 			fXval[i] = fYval[i];
 			fYval[i] = h;
 		}
 		createEqString();
		mirrorXY = true;
 	}

	/**
	 * On a log axis, multiplying by base^d shifts the logarithm of each value by d.
	 */
	public void translate(double dx,double dy,boolean lsx,boolean lsy)
	{
		for (int i=0; i<fNumPoints; i++)
 		{
	 		if (lsx)
	 			fXval[i] *= Math.pow(fAxes.logXBase(),dx);
	 		else
	 			fXval[i] += dx;
	 		if (lsy)
	 			fYval[i] *= Math.pow(fAxes.logYBase(),dy);
	 		else
	 			fYval[i] += dy;
	 	}
 		createEqString();
	}
	
	/**
	 * Must run before the fast* methods and the arrow painters, which all read fOldX/fOldY.
	 */
	public void copyToOld()
	{
		for (int i=0; i<fNumPoints; i++)
		{
			fOldX[i] = fXint[i];
			fOldY[i] = fYint[i];
		}
	}
	
	public void fastTranslate(int dx,int dy)
	{
		for (int i=0; i<fNumPoints; i++)
		{
			fXint[i] = fOldX[i] + dx;
			fYint[i] = fOldY[i] + dy;
		}
	}
	/**
	 * The copy shares the same fAxes object; each array is copied element by element for the first
	 * fNumPoints entries.
	 */
	public FPObject copy()
	{
		FPPointSet h = new FPPointSet(fColor, fAxes);
		h.fEquationString = fEquationString;
		h.fColor = fColor;
		h.fKind = fKind;
		h.fConnected = fConnected;
		for (int i=0; i<fNumPoints; i++)
		{
			h.fXint[i] = fXint[i];
			h.fYint[i] = fYint[i];
			h.fXval[i] = fXval[i];
			h.fYval[i] = fYval[i];
			h.fOldX[i] = fOldX[i];
			h.fOldY[i] = fOldY[i];
			h.fDeleted[i] = fDeleted[i];
		}
		h.fNumPoints = fNumPoints;
		h.fSelectedPoint = fSelectedPoint;
		return h;
	}

	public int selectedPoint()
	{
		return fSelectedPoint;
	}

	/**
	 * Returns -1 when every later point is deleted or none exists.
	 */
	private int nextNotDeletedPoint(int pIndex)
	{
		for (int i = pIndex + 1; i <= fNumPoints - 1; i++)
		{
			if (!fDeleted[i])
				return i;
		}
		return -1;
	}
		
	public void drawPoint(Graphics g,int px, int py)
	{
		int offset = 2;
		g.setColor(fColor);
	
		g.fillRect(px - offset, py - offset, 2*offset+1, 2*offset+1);
	}

	/**
	 * Draws connecting lines that skip deleted points, then a square for each point that is not
	 * deleted: 3×3 normally, 5×5 when the set is selected, and 7×7 for the selected point.
	 */
	public void draw(Graphics g)
	{
		boolean wBold = select();
		
		int i,j;
		g.setColor(fColor);
	
		if (fConnected)
		{
			for (i=0 ; i<fNumPoints-1; i++)
			{
				if (!fDeleted[i])
				{
					j = nextNotDeletedPoint(i);
					if (j == -1)
						break;
					g.drawLine(fXint[i],fYint[i],
					   fXint[j],fYint[j]);
				  // Setting i to j−1 makes the loop increment land on j; for points 0–3 with 1
				  // deleted, it draws 0→2 and then 2→3.
				  i = j-1;
				}
			}
			if (wBold)
			{
				for (i=0; i<fNumPoints - 1; i++)
				{
					if (!fDeleted[i])
					{
						j = nextNotDeletedPoint(i);
						if (j == -1)
							break;
						// The bold pass repeats each segment shifted one pixel right and one pixel
						// down to thicken it.
						g.drawLine(fXint[i]+1,fYint[i],
					   	fXint[j]+1,fYint[j]);
				  	g.drawLine(fXint[i],fYint[i]+1,
					   	fXint[j],fYint[j]+1);
				  	i = j-1;
				 	}
				}
			}
		}
	
		int offset = 1;
		if (wBold)
			offset = 2;
	
		for (i=0 ; i<fNumPoints; i++)
		{
			if (!fDeleted[i])
			{
				g.fillRect(fXint[i]-offset,fYint[i]-offset,2*offset+1,2*offset+1);
				if ((i == fSelectedPoint) && wBold)
			  {
				 		g.fillRect(fXint[i]-offset-1,fYint[i]-offset-1,2*offset+3,2*offset+3);
			  }
			}
		}
	}
	
	/**
	 * Recomputes every pixel from the world values with the given axes; it does nothing while the
	 * whole object is marked deleted.
	 */
	public void calculate(FPAxes pAxes)
	{	
		if (deleted())
		  return;
		
		for (int i=0; i<fNumPoints; i++)
		{
			fXint[i] = (int)pAxes.x2pxl(fXval[i]);
			fYint[i] = (int)pAxes.y2pxl(fYval[i]);
		}
	}

	/**
	 * Stores n even when it is out of range (such as -1), but rebuilds the text only for a valid
	 * index.
	 */
	public void selectedPoint(int n)
	{
		fSelectedPoint = n;
		if ((fSelectedPoint < 0) || (fSelectedPoint >= fNumPoints))
			return;
		createEqString();
	}
	
	public boolean isDeleted(int pIndex)
	{
		if (pIndex < 0)
			return false;
		if (pIndex >= fNumPoints)
			return false;
		return fDeleted[pIndex];
	}
	
	// isDeleted() -- return true if currently selected point is deleted
	public boolean isDeleted()
	{
		if ((fSelectedPoint < 0) || (fSelectedPoint >= fNumPoints))
			return false;
		return fDeleted[fSelectedPoint];
	}
	
	/**
	 * The first point within 5 pixels on both axes wins, deleted points included, and becomes
	 * selected. Otherwise the selection is cleared, and for connected sets each consecutive pair
	 * is tested against utils.distance with the same threshold, without selecting anything.
	 */
	public boolean mouseDown(int xa, int ya,FPAxes pAxes)
	{ 	
		if (deleted())
			return false;

		for (int i=0; i<fNumPoints ; i++) // Is cursor on any point?
		{
			if ((Math.abs(xa-fXint[i]) < 6) && (Math.abs(ya-fYint[i]) < 6))
			{
				selectedPoint(i);
				return true;
			}
		}
		selectedPoint(-1); // We're not on a point
		if (!fConnected)
		return false;
	
		for (int i=0; i < fNumPoints-1; i++) // Is cursor on any line segment?
		{
			if (utils.distance(fXint[i],fYint[i],
				fXint[i+1],fYint[i+1],xa,ya) < 6)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * From index 0 this yields -1, which clears the selection but leaves the old text.
	 */
	public void decrementSelectedPoint()
	{
		if (fSelectedPoint < 0)
			return;
		selectedPoint(fSelectedPoint-1);
	}
	
	/**
	 * From the last point this yields fNumPoints, an out-of-range index that leaves the text
	 * unchanged.
	 */
	public void incrementSelectedPoint()
	{
		if (fSelectedPoint >= fNumPoints)
			return;
		selectedPoint(fSelectedPoint+1);
	}


	/**
	 * For each point moved at least 4 pixels horizontally since the snapshot, draws a gray line
	 * from old to new and a 7-line triangle whose tip is at the new position. The triangle widens
	 * back toward the old one: direction -1 when the point moved right.
	 */
	public void drawHorizontalArrows(Graphics g,int yoffset)
	{
		int i,j,x,oldx,y;
		int kArrowSize = 7;
		int direction = 1;
		int delta = 0;
		g.setColor(Color.gray);
		for (i=0; i<fNumPoints; i++)
		{
			x = fXint[i];
			oldx = fOldX[i];
			if (Math.abs(oldx-x) < 4)
			  continue;
			y = fYint[i];
			g.drawLine(x,y,oldx,y);
			if (oldx < x)
				direction = -1;
			else
				direction = 1;
			for (j=0; j < kArrowSize; j++)
			  g.drawLine(x+j*direction,y-j,
			             x+j*direction,y+j);
		}
	}

	/**
	 * Vertical counterpart of drawHorizontalArrows, comparing fYint with fOldY.
	 */
	public void drawVerticalArrows(Graphics g,int xoffset)
	{
		int i,j,x,oldy,y;
		int kArrowSize = 7;
		int direction = 1;
		int delta = 0;

		g.setColor(Color.gray);
		for (i=0; i<fNumPoints; i++)
		{
			y = fYint[i];
			oldy = fOldY[i];
			if (Math.abs(oldy-y) < 4)
			  continue;
			x = fXint[i];
			g.drawLine(x,y,x,oldy);
			if (oldy < y)
				direction = -1;
			else
				direction = 1;
			for (j=0; j < kArrowSize; j++)
			  g.drawLine(x-j,y+j*direction,
			             x+j,y+j*direction);
		}
	}

	/**
	 * For each point that is not deleted, draws a vertical segment from it to the line y = a + b·x
	 * at the same pixel column, with 5-pixel ticks at both ends.
	 */
	public void drawResiduals(Graphics g,double b,double a,FPAxes pAxes)
	{
		g.setColor(Color.darkGray);
		for (int i=0; i<fNumPoints; i++)
		{
			if (isDeleted(i))
				continue;
			int x = fXint[i];
			int y = fYint[i];
			int nx1 = x;
			int ny1 = pAxes.y2pxl(a+b*pAxes.pxl2x(fXint[i]));
	
			g.drawLine(nx1,y,nx1,ny1);
			g.drawLine(nx1-2,y,nx1+2,y);
			g.drawLine(nx1-2,ny1,nx1+2,ny1);
		}
	}
	
	/**
	 * Mean squared vertical residual, using world values recovered from the rounded pixels; it is
	 * 0 when no point is counted.
	 */
	public double aveError(double b,double a,FPAxes pAxes)
	{ 	
		double xa,ya,aerror=0,sq=0;
		int n = 0;
		aerror = 0;
		for (int i=0; i<fNumPoints; i++)
		{
			if (isDeleted(i))
				continue;
			ya = pAxes.pxl2y(fYint[i]);
			xa = pAxes.pxl2x(fXint[i]);
			sq = (ya - (b*xa+a));
			aerror += sq*sq;
			n++;
		}
		if (n > 0)
			aerror /= n;
		return aerror;
	}

	/**
	 * Same sum as aveError without dividing by the count.
	 */
	public double totalError(double b,double a,FPAxes pAxes)
	{ 	
		double ya,xa,aerror=0,sq=0;
		aerror = 0;
		for (int i=0; i<fNumPoints; i++)
		{
			if (isDeleted(i))
				continue;
			ya = pAxes.pxl2y(fYint[i]);
			xa = pAxes.pxl2x(fXint[i]);
			sq = (ya - (b*xa+a));
			aerror += sq*sq;
		}
	
		return aerror;
	}
	
	/**
	 * Sum of absolute residuals, taken from the stored world values rather than from pixels.
	 */
	public double totalDev(double b,double a,FPAxes pAxes)
	{ 	
		int n;
		double ya,xa,aerror=0;
		aerror = 0;
		n = 0;
		for (int i=0; i<fNumPoints; i++)
		{
			if (isDeleted(i))
				continue;
			ya = getY(i);
			xa = getX(i);
			aerror += Math.abs((ya - (b*xa+a)));
			n++;
		}
	
		return aerror;
	}

	/**
	 * Closed-form normal equations. The first argument gets the slope, and the last gets the
	 * expanded sum of squared residuals. For (0,1), (1,3), (2,5): s=3, sx=3, sxx=5, sy=9, sxy=13,
	 * delta=6, slope 2, intercept 1, error 0. With fewer than two distinct x values, delta is 0
	 * and the results become infinite or NaN.
	 */
	public void fitLineLeastSquares(MyDouble pb,MyDouble pa,MyDouble pError)
	{
		double s, sx, sy, sxx, syy, sxy, xa, ya;
		s = sx = sy = sxx = syy = sxy = 0.0;
		for (int i=0; i<fNumPoints; i++)
		{
			if (isDeleted(i))
				continue;
			xa = getX(i);
			ya = getY(i);
			sx += xa;
			sy += ya;
			sxx += xa*xa;
			sxy += xa*ya;
			syy += ya*ya;
			s++;
		}
		double delta = s*sxx - sx*sx;
		pb.set((1.0/delta)*(s*sxy - sx*sy)); // slope
		pa.set((1.0/delta)*(-sx*sxy + sxx*sy)); // y-intercept
		pError.set(syy - 2.0*pb.get()*sxy - 2.0*pa.get()*sy +
									pb.get()*pb.get()*sxx + 2.0*pb.get()*pa.get()*sx +
									((pa.get()*pa.get())*s));
	}

	/**
	 * For a fixed slope a, returns the median of y − a·x over the points that are not deleted.
	 * That is the intercept minimizing the total absolute deviation. For values 5, 1, 3, the sort
	 * gives 5, 3, 1 and index 1 yields 3.
	 */
	private double bOfa(double a) // Minimize the sum of the absolute values
	{
		if (fNumPoints == 0)
			return 0.0;
		double[] b = new double[fNumPoints];
		int count = 0;
		for (int i=0; i<fNumPoints; i++)
		{
			if (isDeleted(i))
				continue;
			b[count++] = getY(i) - a*getX(i);
		}
	
		// Simple selection sort, descending; the middle element is the median
			
		int k;
		double bmax;
		for (int i=0; i<count; i++)
		{
			bmax=b[i];
			k = i;
			for (int j=i+1; j<count; j++)
				if (b[j] > bmax)
				{
					bmax = b[j];
					k = j;
				}
			if (k != i)
			{
				b[k] = b[i];
				b[i] = bmax;
			}
		}
		// With an even count this picks the lower middle value; with no counted points it returns
		// 0.0 from the fresh array.
		return b[count/2];
	}

	private double sgn(double x)
	{
		if (x > 0.0)
			return 1.0;
		else if (x < 0.0)
			return -1.0;
		else
			return 0.0;
	}
		
	/**
	 * Each call reruns bOfa, which is a quadratic sort, once per point, so one evaluation costs
	 * about n^3 steps. Here sgn yields 1, -1 or 0 by the sign.
	 */
	private double func(double x) // Derivative of total abs error
	{
		double sum = 0.0;
		for (int i=0; i<fNumPoints; i++)
		{
			if (isDeleted(i))
				continue;
			sum += getX(i)*sgn(getY(i)-bOfa(x)-x*getX(i));
		}
		return sum;
	}

	/**
	 * Widens the interval on the side with the smaller |f| by 1.6 times its width until the signs
	 * differ. For x1=1, x2=3 with |f1|<|f2|, x1 becomes −2.2. The bounds are written back only on
	 * success.
	 */
	private boolean brac(MyDouble spx1,MyDouble spx2)
	{
		int kMaxIter = 50;
		double kFactor = 1.6;
		double x1 = spx1.get();
		double x2 = spx2.get();
		double f1 = func(x1);
		double f2 = func(x2);
		for (int i=1; i < kMaxIter; i++)
		{
			if (f1*f2 < 0.0)
			{
				spx1.set(x1);
				spx2.set(x2);
				return true;
			}
			if (Math.abs(f1) < Math.abs(f2))
			{
				x1 += kFactor*(x1-x2);
				f1 = func(x1);
			}
			else
			{
				x2 += kFactor*(x2-x1);
				f2 = func(x2);
			}
		}
		return false;
	}

	/**
	 * Because fitLineLeastSquares writes the slope into its first argument, the local a holds the
	 * least-squares slope, and the search starts one unit either side of it.
	 */
	private double root()
	{
		int kMaxIter = 40;
		double kDeltaT = 0.001;
		MyDouble b = new MyDouble(0.0);
		MyDouble a = new MyDouble(0.0);
		MyDouble error = new MyDouble(0.0);
		fitLineLeastSquares(a,b,error);
		MyDouble x1 = new MyDouble(a.get() - 1.0);
		MyDouble x2 = new MyDouble(a.get() + 1.0);
		if (!brac(x1,x2))	// Bracket the root
			return 0.0;
		
		double f1 = func(x1.get());
		double x, rtn, dx, fmid;
		// Recomputes the sign check on the bracketed ends before bisecting.
		if (f1*func(x2.get()) >= 0)
		{
			utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error_in_finding_root"));
			return 0.0;
		}
		// rtn starts at the end where func is negative, and dx points toward the other end, so rtn
		// stays on the negative side.
		if (f1 < 0.0)
		{
			rtn = x1.get();
			dx = x2.get() - x1.get();
		}
		else
		{
			rtn = x2.get();
			dx = x1.get() - x2.get();
		}
		for (int j=1; j<= kMaxIter; j++)
		{
			// Halving from an initial width of 2 drops dx below 0.001 after 11 steps, well within
			// the 40 allowed.
			dx *= 0.5;
			x = rtn + dx;
			fmid = func(x);
			if (fmid <= 0.0)
				rtn = x;
			if (Math.abs(dx) < kDeltaT)
				return rtn;
			if (fmid == 0.0)
				return rtn;
		}
		utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__too_many_iterations_in_root_finding"));
		return 0.0;
	}

	/**
	 * The first argument receives the slope from root and the second the median intercept for that
	 * slope; error is the sum of absolute residuals. A failed bracket makes the slope 0 without
	 * any dialog.
	 */
	public void fitLineMinAbs(MyDouble a,MyDouble b,MyDouble error)
 	{
 		a.set(root());
		b.set(bOfa(a.get()));
 		int n = 0;
 		double eps = 0.0;
		for (int i=0; i<fNumPoints; i++)
		{
			if (isDeleted(i))
				continue;
			eps += Math.abs(getY(i)-(a.get()*getX(i) + b.get()));
			n++;
		}
		error.set(eps);
  	}
}
