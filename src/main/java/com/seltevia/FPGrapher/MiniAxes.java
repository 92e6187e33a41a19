/*
 * Draws a small preview of a graph's axes on an AWT panel, including grid lines, tick marks, tick
 * labels, the axis lines and an outline. The axis range and the panel size map user values to
 * pixels through an origin and a pixels-per-unit scale. setBounds stores the size and calls
 * setUpAxes, and x2pxl/y2pxl use that mapping in every drawing helper. When an axis is
 * logarithmic, its range is stored in exponent form, so the mapping and the grid work in
 * exponents. Each paint first runs checkValid, then either draws the grid and labels or shows a
 * red message explaining why the settings are rejected.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;

public class MiniAxes extends Panel {

	// Object status variables
	private int fWidth;		// Width in pixels
	/**
	 * Both dimensions are set only in setBounds, and paint fills and centres text within them.
	 */
	private int fHeight;	// Height in pixels
	// Variables to control the appearance
	private double fMajXTick;
	/**
	 * Major tick spacing is in stored units, which are exponents when the axis is logarithmic.
	 */
	private double fMajYTick;

	private double fLogXBase = 10;
	private double fLogYBase = 10;
	/**
	 * This only takes effect on an axis whose log flag is also set; with it off, a log axis gets
	 * evenly spaced ticks at fMajXTick/fMajYTick.
	 */
	private boolean fLogTickSpacing = true;  // Draw lines, ticks, and labels at equal log intervals

	private boolean fValid = true;

	protected Font fTickFont = new Font("Helvetica",Font.PLAIN,5);
	/**
	 * The metrics are taken once, when the panel is built, and are used to centre and right-align
	 * tick labels.
	 */
	protected FontMetrics fTickMetrics = getFontMetrics(fTickFont);

	private Color fBackgroundColor = Color.white;
	private Color fForegroundColor = Color.black;

	protected Color fTickLabelColor = Color.black;
	protected Color fGridColor = new Color(200,200,200);

	// Relationship between actual axes coordinates and screen coordinates in pixels
	private int fOriginX = 0;
	/**
	 * Pixel position of user value 0, which may lie outside the panel; set by setUpAxes.
	 */
	private int fOriginY = 0;
	/**
	 * Pixel ends of the drawable area; Y "min" is the bottom row (the panel height) and Y "max" is
	 * row 0, because screen y grows downward.
	 */
	private int fminXPxl = 0;
	private int fmaxXPxl = 1;
	private int fminYPxl = 0;
	private int fmaxYPxl = 1;
	/**
	 * In log mode these four hold exponents, not values; the public getters and setters convert.
	 */
	private double fMinX = 0;
	private double fMinY = 0;
	private double fMaxX = 1;
	private double fMaxY = 1;
	private double fPixelsPerXUnit = 1.0;
	private double fPixelsPerYUnit = 1.0;
	private boolean fLogX = false;
	private boolean fLogY = false;
	private boolean fPolarMode = false;

	/**
	 * Limit on the magnitude of any y pixel returned by y2pxl, so far-off values still give
	 * bounded drawing coordinates.
	 */
	private final int kMaxY = 2000;
	private String fInvalidString = "";

	/**
	 * Both major ticks start at pXTick, and no pixel mapping exists until setBounds runs.
	 */
	public MiniAxes(double pXMin, double pXMax, double pYMin, double pYMax, double pXTick) {
		setLayout(null);
		fMinX = pXMin;
		fMinY = pYMin;
		fMaxX = pXMax;
		fMaxY = pYMax;
		fMajXTick = pXTick;
		fMajYTick = pXTick;
	}

	public void setBounds(int pLeft, int pTop, int pWidth, int pHeight) {
		super.setBounds(pLeft, pTop, pWidth, pHeight);
		fWidth = pWidth;
		fHeight = pHeight;
		setUpAxes();
	}

	/**
	 * Rebuilds the value-to-pixel mapping from fWidth/fHeight and the stored range; it does
	 * nothing while the panel has zero width. Range setters do not call it, so it must be run
	 * after the range changes.
	 */
	public void setUpAxes() {
		if (getSize().width == 0) {
			return;
		}
		// Example: width 201, x range -5..5 gives origin -(int)(-100.5) = 100 and scale 200/10 =
		// 20, so x2pxl(0) = 100 and x2pxl(5) = 200.
		fOriginX = -(int)(fWidth * fMinX / (fMaxX - fMinX));
		fPixelsPerXUnit = (fWidth - 1) / (fMaxX - fMinX);
		// Example: height 101, y range -1..1 gives origin 101 + (int)(-50.5) = 51 and scale 50, so
		// y2pxl(1) = 1 and y2pxl(-1) = 100.
		fOriginY = fHeight + (int)(fHeight * fMinY / (fMaxY - fMinY));
		fPixelsPerYUnit = (fHeight - 1) / (fMaxY - fMinY);

		fminXPxl = 0;
		fmaxXPxl = getSize().width;
		fminYPxl = getSize().height;
		fmaxYPxl = 0;
	}

    public int x2pxl(double pNum) {
    	return(fOriginX + (int)(pNum * fPixelsPerXUnit + 0.5));
    }

    public int y2pxl(double pNum) {
    	// The int cast truncates toward zero, so the +0.5 rounds only non-negative products to
    	// nearest.
    	double yDub = fOriginY - (int)(pNum * fPixelsPerYUnit + 0.5);
		if(yDub > kMaxY) {
			return(kMaxY);
		} else if(yDub < -kMaxY) {
			return(-kMaxY);
		} else {
			return((int)yDub);
		}
    }

	/**
	 * Inverse of x2pxl, with the result passed through utils.truncate; in log mode it yields an
	 * exponent.
	 */
	public double pxl2x(int pNum) {
		return(utils.truncate((pNum - fOriginX) / fPixelsPerXUnit));
	}

	public double pxl2y(int pNum) {
		return(utils.truncate((fOriginY - pNum) / fPixelsPerYUnit));
	}

	public boolean logX() {
		return(fLogX);
	}

	public boolean logY() {
		return(fLogY);
	}

	/**
	 * Flipping a log flag does not convert the stored range, so set the flag before calling the
	 * min/max setters.
	 */
	public void logX(boolean pBool) {
		fLogX = pBool;
	}

	public void logY(boolean pBool) {
		fLogY = pBool;
	}

	/**
	 * In log mode, returns the log base raised to the stored exponent.
	 */
	public double minY() {
		if(fLogY) {
			return(Math.pow(fLogYBase,fMinY));
		} else {
			return(fMinY);
		}
	}

	public double minX() {
		if(fLogX) {
			return(Math.pow(fLogXBase,fMinX));
		} else {
				return(fMinX);
		}
	}

	public double maxY() {
		if(fLogY) {
			return(Math.pow(fLogYBase,fMaxY));
		} else {
			return(fMaxY);
		}
	}

	public double maxX() {
		if(fLogX) {
			return(Math.pow(fLogXBase,fMaxX));
		} else {
			return(fMaxX);
		}
	}

	public double xMajTick() {
		return(fMajXTick);
	}

	public double yMajTick() {
		return(fMajYTick);
	}

	public void minY(double num) {
		if(fLogY) {
			// Stores utils.log(num, base), which the getter undoes with Math.pow; this relies on
			// log mode already being on.
			fMinY = utils.log(num, fLogYBase);
		} else {
			fMinY = num;
		}
	}

	public void minX(double num) {
		if(fLogX) {
			fMinX = utils.log(num, fLogXBase);
		} else {
			fMinX = num;
		}
	}

	public void maxY(double num) {
		if(fLogY) {
			fMaxY = utils.log(num, fLogYBase);
		} else {
			fMaxY = num;
		}
	}

	public void maxX(double pNum) {
		if(fLogX) {
			fMaxX = utils.log(pNum, fLogXBase);
		} else {
			fMaxX = pNum;
		}
	}

	public void xMajTick(double pNum) {
		fMajXTick = pNum;
	}

	public void yMajTick(double pNum) {
		fMajYTick = pNum;
	}

	public void polarMode(boolean pBool) {
		fPolarMode = pBool;
	}

	public boolean polarMode() {
		return(fPolarMode);
	}

    /**
     * Draws one grid curve per multiple of the X major tick, out to 1.5 times the larger of the
     * two maxima, then draws both axes through the true origin. The horizontal and vertical radii
     * are converted separately, so the curves are ellipses when the two scales differ.
     */
    public void drawPolarGridLines(Graphics g) {
		int x, y;

		double maxR;	// Maximum radius
		// Determine appropriate radius so that at least one full circle is drawn
		if(fMaxY > fMaxX) {
			maxR = 1.5 * fMaxY;
		}
		else
		{
			maxR = 1.5 * fMaxX;
		}
		// Draw circles, starting at the origin and expanding outwards
		int xOrig = x2pxl(0);
		int yOrig = y2pxl(0);
		g.setColor(fGridColor);
		for(double i = fMajXTick; i <= maxR; i+=fMajXTick) {
			x = x2pxl(i) - xOrig;
			y = yOrig - y2pxl(i);
			g.drawOval(xOrig-x, yOrig-y, 2*x, 2*y);
		}
		g.setColor(Color.black);
		g.drawLine(x2pxl(0), fminYPxl, x2pxl(0), fmaxYPxl);
		g.drawLine(fminXPxl,y2pxl(0),fmaxXPxl,y2pxl(0));
    }


	/**
	 * Gives the truncated count of whole spacings between the two values, for example 0 to 10 by 3
	 * gives 3. It gives 10000 for zero or negative spacing.
	 */
	public int numTicks(double first, double last, double spacing) {
    	if(spacing <= 0) {
    		return(10000);
    	}
    	return((int)((last - first) / spacing));
    }

	/**
	 * Row where the X ticks and X axis are drawn. If the real origin is within 5 px of the top or
	 * below height-10, it falls back to height-10; for example, height 100 and origin 95 give 90.
	 */
	private int yOrig()
	{
	    int yOrig = fOriginY;
	    if (yOrig <= 5 || yOrig > getSize().height - 10)
    		yOrig = getSize().height - 10;
	    return yOrig;
	}

	/**
	 * Column for the Y ticks and Y axis; it falls back to 10 when the real origin is left of 10 or
	 * right of the panel.
	 */
	private int xOrig()
	{
	    int xOrig = fOriginX;
	    if(xOrig < 10 || xOrig > getSize().width)
    		xOrig = 10;
	    return xOrig;
	}

	/**
	 * Draws minor grid lines inside each unit of exponent, at offset utils.log(i, base) from each
	 * whole exponent, plus short ticks on the X axis row.
	 */
	private void drawLogXLines(Graphics g)
	{
		int x = 0;
    	int yOrig = yOrig();
		double xLabel;	// Position of tick label in log units
    	double xLabelStart = utils.findMin(fMinX, 1);
    	double xLabelIncrement = 1;
    	double xSmallTickIncrement = 0.1;	// Tick increment in the range [0,logXBase]
    	// With an integer base, steps are 1/base, so base 10 gives i = 0.1 to 0.9, which is nine
    	// lines per unit; other bases use a step of 0.1.
    	if(fLogXBase == (int)fLogXBase) {
			xSmallTickIncrement = 1.0 / fLogXBase;
		}
    	for(xLabel = xLabelStart; xLabel <= fMaxX; xLabel+=xLabelIncrement) {
			// The 0.001 margin matters because 0.1 added nine times gives 0.9999999999999999,
			// which would otherwise pass a <= 1.0 test and draw one extra line.
			for(double i = xSmallTickIncrement; i <= 1.0 - .001; i+=xSmallTickIncrement) {
				x = x2pxl(xLabel + utils.log(i,fLogXBase));
				g.setColor(fGridColor);
				g.drawLine(x, 0, x, fHeight);
				g.setColor(fTickLabelColor);
				g.drawLine(x, yOrig-1, x, yOrig);
			}
		}
	}

	/**
	 * Draws full-height grid lines at each major tick, then 2-pixel ticks just above the X axis
	 * row at a tenth of the major spacing (for example, every 0.1 for a tick of 1).
	 */
	private void drawRegXLines(Graphics g)
	{
		int x = 0;
		int yOrig = yOrig();
		double xLabel;	// Position of tick label in user units
    	g.setColor(fGridColor);
    	xLabel = utils.findMin(fMinX, fMajXTick);
    	int yTop = fminYPxl;
    	int yBottom = fmaxYPxl;
    	for(; xLabel <= fMaxX; xLabel += fMajXTick) {
			x = x2pxl(xLabel);
			g.drawLine(x, yTop, x, yBottom);
		}
    	// Draw X-axis small tick marks
    	g.setColor(Color.black);
    	double xSmallTickIncrement = fMajXTick / 10.0;
    	// This branch is reached only for a log axis drawn with even spacing; an integer base then
    	// divides the major tick by the base.
    	if(fLogX && fLogXBase == (int)fLogXBase) {
			xSmallTickIncrement = fMajXTick / fLogXBase;
		}
    	for(xLabel = utils.findMin(fMinX, xSmallTickIncrement); xLabel <= fMaxX; xLabel+=xSmallTickIncrement) {
			x = x2pxl(xLabel);
			g.drawLine(x, yOrig - 2, x, yOrig);
		}
	}

	/**
	 * Mirrors drawLogXLines for Y: full-width minor lines and 3-pixel ticks centred on the Y axis
	 * column.
	 */
	private void drawLogYLines(Graphics g)
	{
		int y = 0;
		int xOrig = xOrig();
		double yLabel;	// Position of tick label in log units
    	double yLabelStart = utils.findMin(fMinY, 1);
    	double yLabelIncrement = 1;
    	double ySmallTickIncrement = 0.1;	// Tick increment in the range [0,logYBase]
		if(fLogYBase == (int)fLogYBase) {
			ySmallTickIncrement = 1.0 / fLogYBase;
		}
    	for(yLabel = yLabelStart; yLabel <= fMaxY; yLabel+=yLabelIncrement) {
			for(double i = ySmallTickIncrement; i <= 1.0 - .001; i+=ySmallTickIncrement) {
				y = y2pxl(yLabel + utils.log(i,fLogYBase));
				g.setColor(fGridColor);
				g.drawLine(0, y, fWidth, y);
				g.setColor(fTickLabelColor);
				g.drawLine(xOrig-1, y, xOrig+1, y);
			}
		}
	}

	/**
	 * Mirrors drawRegXLines for Y, with small ticks drawn 2 pixels to the right of the Y axis
	 * column.
	 */
	private void drawRegYLines(Graphics g)
	{
		int y = 0;
		int xOrig = xOrig();
		int xLeft = fminXPxl;
		int xRight = fmaxXPxl;
    	double yLabel;	// Position of tick label in user units
    	g.setColor(fGridColor);
    	yLabel = utils.findMin(fMinY, fMajYTick);
    	for(; yLabel <= fMaxY; yLabel += fMajYTick) {
			y = y2pxl(yLabel);
			g.drawLine(xLeft, y, xRight, y);
		}
		// Draw Y-axis small tick marks
    	g.setColor(Color.black);
    	double ySmallTickIncrement = fMajYTick / 10.0;	// Tick increment in user units
    	if(fLogY && fLogYBase == (int)fLogYBase) {
			ySmallTickIncrement = fMajYTick / fLogYBase;
		}
    	for(yLabel = utils.findMin(fMinY, ySmallTickIncrement); yLabel <= fMaxY; yLabel+=ySmallTickIncrement) {
			y = y2pxl(yLabel);
			g.drawLine(xOrig, y, xOrig + 2, y);
		}
	}

	/**
	 * Labels each whole exponent as the base followed by a raised exponent. The base, cast to int,
	 * ends where the centred exponent begins and sits 5 pixels lower (yOrig+11 against yOrig+6).
	 */
	private void drawLogXLabels(Graphics g) {
		int x = 0;
		int yOrig = yOrig();

		double xLabel;	// Position of tick label in units determined by Log System
    	double xLabelStart = utils.findMin(fMinX, 1);
    	double xLabelIncrement = 1;
		g.setFont(fTickFont);
		for(xLabel = xLabelStart; xLabel <= fMaxX; xLabel+=xLabelIncrement) {
			x = x2pxl(xLabel);
			g.drawLine(x, yOrig-1, x, yOrig+1);
			String valueString = utils.num2str(xLabel);
			g.drawString(String.valueOf((int)fLogXBase),x-(int)(fTickMetrics.stringWidth(valueString)/2.0)-fTickMetrics.stringWidth(String.valueOf((int)fLogXBase)),yOrig+11);
			g.drawString(valueString,x-(int)(fTickMetrics.stringWidth(valueString)/2.0),yOrig+6);
		}
	}

	private void drawRegXLabels(Graphics g)
	{
		int x = 0;
		int yOrig = yOrig();

		double xLabel;	// Position of tick label in user units
    	g.setFont(fTickFont);
    	xLabel = utils.findMin(fMinX, fMajXTick);
    	for(; xLabel <= fMaxX; xLabel+=fMajXTick) {
			x = x2pxl(xLabel);
			g.drawLine(x, yOrig-1, x, yOrig+1);
			String valueString = utils.num2str(xLabel);
			// Zero gets a tick mark but no label.
			if(xLabel != 0) {
				g.drawString(valueString,x-(int)(fTickMetrics.stringWidth(valueString)/2.0),yOrig+6);
			}
		}
	}

	private void drawLogYLabels(Graphics g) {
		int y = 0;
		int xOrig = xOrig();

		double yLabel;	// Position of tick label in log units
    	double yLabelStart = utils.findMin(fMinY, 1);
    	double yLabelIncrement = 1;
		g.setFont(fTickFont);
		for(yLabel = yLabelStart; yLabel <= fMaxY; yLabel+=yLabelIncrement) {
			y = y2pxl(yLabel);
			g.drawLine(xOrig-1,y,xOrig+1,y);
			String valueString = utils.num2str(yLabel);
			// The base and exponent are right-aligned together so they end 2 pixels left of the
			// axis, with the exponent drawn 2 pixels higher than the base.
			g.drawString(String.valueOf((int)fLogYBase),xOrig-2-fTickMetrics.stringWidth(valueString+String.valueOf((int)fLogYBase)),y+4);
			g.drawString(valueString,xOrig-2-fTickMetrics.stringWidth(valueString),y+2);
		}
	}

	private void drawRegYLabels(Graphics g)
	{
		int y = 0;
		int xOrig = xOrig();

		double yLabel;	// Position of tick label in user units
    	g.setFont(fTickFont);
    	yLabel = utils.findMin(fMinY, fMajYTick);
    	for(; yLabel <= fMaxY; yLabel+=fMajYTick) {
			y = y2pxl(yLabel);
			g.drawLine(xOrig-1,y,xOrig+1,y);
			String valueString = utils.num2str(yLabel);
			if(yLabel != 0) {
				g.drawString(valueString,xOrig-2-fTickMetrics.stringWidth(valueString),y+2);
			}
		}
	}


    //  Processing: Draw grid lines and small tick marks
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	public void drawGridLines(Graphics g) {
		// Polar mode replaces the whole rectangular grid.
		if(polarMode()) {
			drawPolarGridLines(g);
			return;
		}
		// Log spacing is used only when both the axis log flag and fLogTickSpacing are set.
		if(fLogX && fLogTickSpacing) {
			drawLogXLines(g);
		} else {
			drawRegXLines(g);
		}
		if(fLogY && fLogTickSpacing) {
			drawLogYLines(g);
		} else {
			drawRegYLines(g);
		}
 	}

    //  Processing: Draw tick labels on the edges of the graph
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	protected void drawTickLabels(Graphics g) {
		 int xOrig = xOrig();
		 int yOrig = yOrig();
		// Draw ticks and tick labels
		g.setColor(Color.black);
		if(fLogX && fLogTickSpacing) {
			drawLogXLabels(g);
		} else {
			drawRegXLabels(g);
		}
		if(fLogY && fLogTickSpacing) {
			drawLogYLabels(g);
		} else {
			drawRegYLabels(g);
		}

		// Draw Axes
		g.setColor(Color.black);
		// The axes use the clamped origin, so they stay visible even when zero lies outside the
		// range.
		g.drawLine(xOrig, fminYPxl, xOrig, fmaxYPxl);
		g.drawLine(fminXPxl, yOrig, fmaxXPxl, yOrig);
 	}

    /* ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * update
	 * Purpose:    Redraw the graph screen without clearing it first.
	 * Input:      Graphics context
	 * Output:     <NA>
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
     */
	public void update(Graphics g) {
		// Calling paint directly skips AWT's default background clear; paint fills the background
		// itself.
		paint(g);
	}


	//  Purpose:    Paint the entire canvas
	//  Input:      Graphics context
	//  Output:     <NA>
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    public synchronized void paint(Graphics g)
    {
    	if(g == null)
	    	{
			return;
    	}

		// First clear the entire screen
		g.setColor(fBackgroundColor);
		// Clears fWidth by fHeight, the size recorded in setBounds.
		g.fillRect(0,0,fWidth,fHeight);

		// Validation runs on every paint, so changes to the range or ticks show up without a
		// separate call.
		checkValid();
		if(fValid) {
			drawGridLines(g);
		    drawTickLabels(g);
		}

		// Finally, draw the outline
		g.setColor(Color.black);
		g.drawRect(0,0,getSize().width-1,getSize().height-1);

		if(!fValid) {
			g.setColor(Color.red);
			// The second message line starts at the y returned for the first line, so it sits
			// below it.
			int yStart = utils.drawCenteredString(g, fp_resource.getString("str_invalid_settings"), fWidth, 100);
			utils.drawCenteredString(g,fInvalidString, fWidth, yStart);
		}
	}


	public void logXBase(double pNum) {
		fLogXBase = pNum;
	}

	public void logYBase(double pNum) {
		fLogYBase = pNum;
	}

	public double logXBase() {
		return(fLogXBase);
	}

	public double logYBase() {
		return(fLogYBase);
	}

	public void logTickSpacing(boolean pBool) {
		fLogTickSpacing = pBool;
	}

	public boolean logTickSpacing() {
		return(fLogTickSpacing);
	}

	/**
	 * Resets fValid, then runs each check in turn. A later failure overwrites fInvalidString, so
	 * the message shown belongs to the last check that failed. Ranges are compared in stored
	 * units, which are exponents on log axes.
	 */
	public boolean checkValid() {
		// Example: range 0 to 10 with a major tick of 0.4 gives 25 spans, which is more than 20,
		// so the settings are rejected.
		int maxGridLines = 20;
		fValid = true;
		if(fMinX >= fMaxX) {
			fValid = false;
			fInvalidString = fp_resource.getString("str_axes_min_ge_max");
		}
		if(fMinY >= fMaxY) {
			fValid = false;
			if(polarMode()) {
				fInvalidString = "r <= 0";
			} else {
				fInvalidString = fp_resource.getString("str_axes_min_ge_max");
			}
		}
		if(!fLogX && !fLogY) {
			if(fMajXTick <= 0) {
				fValid = false;
				fInvalidString = fp_resource.getString("str_axes_ticks_se_zero");
			} else if((fMaxX - fMinX) / fMajXTick > maxGridLines) {
				fValid = false;
				fInvalidString = fp_resource.getString("str_too_many_x_grid_lines");
			}
			if(fMajYTick <= 0) {
				fValid = false;
				fInvalidString = fp_resource.getString("str_axes_ticks_se_zero");
			} else if((fMaxY - fMinY) / fMajYTick > maxGridLines) {
				fValid = false;
				fInvalidString = fp_resource.getString("str_too_many_y_grid_lines");
			}
		}

		// Tick checks on a log axis apply only when it uses even spacing, because log spacing
		// ignores the major tick.
		if(fLogX) {
			if(!fLogTickSpacing) {
				if(fMajXTick <= 0) {
					fValid = false;
					fInvalidString = fp_resource.getString("str_axes_ticks_se_zero");
				} else if((fMaxX - fMinX) / fMajXTick > maxGridLines) {
					fValid = false;
					fInvalidString = fp_resource.getString("str_too_many_x_grid_lines");
				}
			}
		} else {
			if(fMajXTick <= 0) {
				fValid = false;
				fInvalidString = fp_resource.getString("str_axes_ticks_se_zero");
			} else if((fMaxX - fMinX) / fMajXTick > maxGridLines) {
				fValid = false;
				fInvalidString = fp_resource.getString("str_too_many_x_grid_lines");
			}
		}

		if(fLogY) {
			if(!fLogTickSpacing) {
				if(fMajYTick <= 0) {
					fValid = false;
					fInvalidString = fp_resource.getString("str_axes_ticks_se_zero");
				} else if((fMaxY - fMinY) / fMajYTick > maxGridLines) {
					fValid = false;
					fInvalidString = fp_resource.getString("str_too_many_y_grid_lines");
				}
			}
		} else {
			if(fMajYTick <= 0) {
				fValid = false;
				fInvalidString = fp_resource.getString("str_axes_ticks_se_zero");
			} else if((fMaxY - fMinY) / fMajYTick > maxGridLines) {
				fValid = false;
				if(polarMode()) {
					fInvalidString = fp_resource.getString("str_too_many_r_grid_lines");
				} else {
					fInvalidString = fp_resource.getString("str_too_many_y_grid_lines");
				}
			}
		}

		// -1.23456123 marks a value that could not be read
		if(fMinX == -1.23456123) {
			fValid = false;
			fInvalidString = fp_resource.getString("str_min_x_invalid");
		} else if(fMaxX == -1.23456123) {
			fValid = false;
			fInvalidString = fp_resource.getString("str_max_x_invalid");
		} else if(fMinY == -1.23456123) {
			fValid = false;
			fInvalidString = fp_resource.getString("str_min_y_invalid");
		} else if(fMaxY == -1.23456123) {
			fValid = false;
			fInvalidString = fp_resource.getString("str_max_y_invalid");
		}
		return(fValid);
	}


}
