/*
 * Implements an AWT panel that maps graph coordinates to pixels and draws axes, grid lines, tick
 * labels, axis titles, anchor lines and quick-rescale boxes for a graph owned by a Grapher. The
 * axis limits, tick spacing and log and polar flags are shared state; setBounds and setUpAxes turn
 * them into an origin and a pixels-per-unit scale, and every x2pxl/pxl2x style conversion reads
 * those values. Before painting, drawGridLines must run first because its call to
 * checkIfAxesOffscreen sets the axis pixel positions and broken-axis flags that drawTickLabels and
 * drawAxisLabels read. On log axes the stored limits are exponents of the base, so public getters
 * raise the base to them.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * Panel with a null layout, so the four rescale text fields are placed by hand in setBounds.
 */
public class FPAxesShell extends Panel {
	/**
	 * Owning window, used as the parent of the file dialog and to reach the toolbar when polar
	 * mode changes.
	 */
	Grapher fGrapher;
	/**
	 * Offscreen buffers recreated by createImages on every resize, each paired with a Graphics
	 * field below.
	 */
	protected Image fBackgroundImage = null, fForegroundImage = null;
	// for drawing into fBackgroundImage
	protected Graphics fBackgroundGraphics = null, fForegroundGraphics = null;
	/**
	 * Optional picture set by loadBackdrop or backdropImage; null means no backdrop.
	 */
	protected Image fBackdropImage = null;
	/**
	 * Panel size as last passed to setBounds; setUpAxes builds the pixel mapping from these.
	 */
	public int fWidth = 0, fHeight = 0;
	/**
	 * Major tick spacing in axis units; with pi spacing the drawing code multiplies it by PI, and
	 * on log axes it is in exponent units.
	 */
	protected double fMajXTick, fMajYTick;
	/**
	 * Bases for the log axes; the limits below hold exponents of these when the matching log flag
	 * is set.
	 */
	protected double fLogXBase, fLogYBase;
	// if true, draw log axis between integers, rather 1,2,3,...,9, 1, 2,3,...
	protected boolean fLogTickSpacing, fPiXTickSpacing, fPiYTickSpacing;
	/**
	 * Result of the last checkValid call; fInvalidStr holds the message of the last failed check.
	 */
	protected boolean fValid = true;
	protected Color fBackgroundColor = Color.white, fForegroundColor = Color.black,
		fTickLabelColor = Color.black, fGridColor = new Color(200,200,200);
	protected Font fTickFont = new Font("Helvetica", Font.PLAIN, 9);
	/**
	 * Metrics fetched once at construction; all label widths and centring use these for the 9
	 * point tick font.
	 */
	protected FontMetrics fTickMetrics = this.getFontMetrics(fTickFont);
	// true to show tick labels
	protected boolean fShowLabels = true;
	// mapping for all data points
	protected int fOriginX = 0, fOriginY = 0, fminXPxl = 0, fmaxXPxl = 1,
		fminYPxl = 0, fmaxYPxl = 1;
	/**
	 * Axis limits in axis units (exponents on log axes) plus the scale derived from them by
	 * setUpAxes; a zero scale marks that no layout has happened yet.
	 */
	protected double fMinX = 0.0, fMinY = 0.0, fMaxX = 1.0, fMaxY = 1.0,
		fPixelsPerXUnit = 0.0, fPixelsPerYUnit = 0.0;
	/**
	 * fLogX and fLogY switch the conversions and drawing to log handling; fLogMode is only stored
	 * and returned here.
	 */
	protected boolean fLogX, fLogY, fLogMode;
	protected static final Color kRegColor = Color.green;
	/**
	 * Position and size of the small register box drawn in the top left corner.
	 */
	protected static final int kRegLeft = 3, kRegTop = 3, kRegWidth = 80,
		kRegHeight = 11;
	/**
	 * Static, so the register font, on/off switch and last string are shared by every instance in
	 * the program.
	 */
	protected static Font fRegFont = new Font("Helvetica", Font.PLAIN, 9);
	protected static boolean fRegOn = true;
	protected static String fRegString = "";
	/**
	 * Clamp, in pixels, applied by the y conversions so huge values give bounded coordinates.
	 */
	public static final int kMaxY = 2000;
	protected TextField fMinXField, fMaxXField, fMinYField, fMaxYField;
	protected boolean fQuickRescaleEnabled, fShowGridLines;
	public boolean fShowAnchors;
	// true if color to change with transform
	private boolean fAutoColor;
	/**
	 * Values accepted by showTransform; stored only, this class draws nothing from them.
	 */
	public static final int kShowAll = 0, kHideAll = 1, kHideRecent = 2;
	// one of the three above
	private int fShowTransformMode = kHideAll;
	// true if currently in polar mode
	protected boolean fPolarMode;
	// true if allowed at all to go into polar mode
	private boolean fAllowPolars;
	// true if allowed at all to go into log mode
	private boolean fAllowLogs;
	// these are just default titles
	protected String fXLabel = "", fYLabel = "";
	// y label must be drawn bit by bit, then this guy must be rotated
	private Image fYLabelImage = null;
	/**
	 * Per-variable labels, units and characters read by currentVarForce.
	 */
	private GraphVariables fVariables;
	// index of the current variable
	protected int fCurrentVar;
	/**
	 * Characters of the current independent and dependent variables, refreshed by currentVarForce.
	 */
	public char gIndepChar = 'x', gDepChar = 'y';

	/**
	 * kBrokenTotal equals kBrokenSpace + 3 * kBrokenDelta (10 + 9 = 19), the pixel length of the
	 * zigzag drawn on a broken axis; tick loops skip positions inside it.
	 */
	private static final int kBrokenSpace = 10, kBrokenDelta = 3,
		kBrokenTotal = 19;
	/**
	 * Pixel row of the x axis and pixel column of the y axis after clamping to the panel, set by
	 * checkIfAxesOffscreen.
	 */
	private int aXAxisLoc, aYAxisLoc;
	private boolean
		aYLabelsOnLeft,  // true if ylabels are drawn to left of axis
		aXLabelsOnBottom, // true if xlabels are drawn on bottom of graph
		aXAxisBroken, aYAxisBroken;
	protected String fInvalidStr = "";

	/**
	 * Stores the limits and ticks as given, with no validation, and adds the four hidden rescale
	 * fields; the pixel scale stays zero until the first setBounds, so that first call lays out
	 * without rescaling.
	 */
	public FPAxesShell(double minx, double maxx, double miny, double maxy, 
		double xtick, double ytick, Grapher graphWrapper) {
			setLayout(null);
			// save a reference to the graph which created this class
			// instance
			fGrapher = graphWrapper;
			fMinX = minx;
			fMinY = miny;
			fMaxX = maxx;
			fMaxY = maxy;
			fMajXTick = xtick;
			fMajYTick = ytick;
			// now add the fields for quick rescales
			add(fMinXField = new TextField());
			add(fMaxXField = new TextField());
			add(fMinYField = new TextField());
			add(fMaxYField = new TextField());
			fMinXField.setVisible(false);
			fMaxXField.setVisible(false);
			fMinYField.setVisible(false);
			fMaxYField.setVisible(false);
			fVariables = new GraphVariables();
	}

	/**
	 * Records polar mode and asks the owner's toolbar to reposition, so fGrapher must already be
	 * set.
	 */
	public void polarMode(boolean state) {
		fPolarMode = state;
		// have to fix the toolbar positions
		fGrapher.toolbar().setUpPositions();
	}

	public boolean polarMode() {
		return fPolarMode;
	}

	public void logMode(boolean state) {
		fLogMode = state;
	}

	public boolean logMode() {
		return fLogMode;
	}

	public void allowPolars(boolean onOff) {
		fAllowPolars = onOff;
	}

	public boolean allowPolars() {
		return fAllowPolars;
	}

	public void allowLogs(boolean onOff) {
		fAllowLogs = onOff;
	}

	public boolean allowLogs() {
		return fAllowLogs;
	}

	/**
	 * Resizes while keeping the current pixels-per-unit scale: the limits are recentred around the
	 * old midpoint and widened or narrowed to fit the new size. For example, with 20 pixels per x
	 * unit and limits -10..10, a new width of 500 gives -12.5..12.5. The limit setters also
	 * re-estimate tick spacing on linear axes. The size is then stored, the rescale fields are
	 * placed 15 pixels in from each edge midpoint, buffers are recreated and setUpAxes rebuilds
	 * the mapping.
	 */
	public void setBounds(int x, int y, int width, int height) {
		int kRegWidth = 80, kRegHeight = 16, kTotalSpace = 15;
		// whenver we change the size, reset minx, maxx, miny, maxy to try to
		// keep the same scale
		if (fPixelsPerXUnit != 0.0 && fPixelsPerYUnit != 0.0) {
			double xCenter = (fMaxX + fMinX) / 2.0;
			double yCenter = (fMaxY + fMinY) / 2.0;
			minXNoLog(xCenter - width / (2.0 * fPixelsPerXUnit));
			maxXNoLog(xCenter + width / (2.0 * fPixelsPerXUnit));
			minYNoLog(yCenter - height / (2.0 * fPixelsPerYUnit));
			maxYNoLog(yCenter + height / (2.0 * fPixelsPerYUnit));
		}
		// Must run before setUpAxes, which reads getSize and returns early while the width is
		// still zero.
		super.setBounds(x, y, width, height);
		fWidth = width;
		fHeight = height;
		// now reposition the controls. These are just for quick rescales
		fMinXField.setBounds(kTotalSpace, height / 2 - kRegHeight / 2, kRegWidth,
			kRegHeight);
		fMaxXField.setBounds(width - kRegWidth - kTotalSpace, 
			height / 2 - kRegHeight / 2, kRegWidth, kRegHeight);
		fMaxYField.setBounds(width / 2 - kRegWidth / 2, kTotalSpace,
			kRegWidth, kRegHeight);
		fMinYField.setBounds(width / 2 - kRegWidth / 2, 
			height - kRegHeight - kTotalSpace, kRegWidth, kRegHeight);
		createImages(width, height);
		setUpAxes();
	}

	/**
	 * Lets the user pick a GIF through a file dialog; cancelling leaves the current backdrop
	 * unchanged.
	 */
	public void loadBackdrop() {
		FileDialog fd = new FileDialog(fGrapher, 
			fp_resource.getString("str_load_gif_file"), FileDialog.LOAD);
		fd.setFilenameFilter(new GIFFileFilter());
		fd.setVisible(true);
		String fileStr = fd.getFile();
		if (fileStr == null) {
			return;
		}
		fBackdropImage = utils.loadImageFile(fd.getDirectory() + fileStr);
		int count = 0;
		// AWT reports a negative height until the image size is known, so this waits at most five
		// times 100 ms for loading; after that the image is kept whether or not it has finished.
		while (fBackdropImage.getHeight(this) < 0 && ++count <= 5) {
			utils.pause(100);
		}
	}

	public void backdropImage(Image image) {
		fBackdropImage = image;
	}

	public Image backdropImage() {
		return fBackdropImage;
	}

	// reset stored backdrop image to null
	public void clearBackdrop() {
		fBackdropImage = null;
	}

	/**
	 * Sets up the axes and graph area. MUST be called after any settings change
	 * and only before data is added/changed
	 */
	public void setUpAxes() {
		// if this is zero, just forget it. Too early
		if (getSize().width == 0) {
			return;
		}
		// Puts x = 0 at the pixel that divides the width in the same ratio as the limits. Example:
		// width 400, limits -10..10 gives origin 200 and scale 399/20 = 19.95, so x = 10 maps to
		// 200 + (int)(199.5 + 0.5) = 400.
		fOriginX = -(int) (fWidth * fMinX / (fMaxX - fMinX));
		fPixelsPerXUnit = (fWidth - 1) / (fMaxX - fMinX);
		// The y origin counts up from the bottom edge. Example: height 300, limits -5..5 gives
		// origin 300 - 150 = 150 and scale 299/10 = 29.9, so y = 5 maps to row 0.
		fOriginY = fHeight + (int) (fHeight * fMinY / (fMaxY - fMinY));
		fPixelsPerYUnit = (fHeight - 1) / (fMaxY - fMinY);
		fminXPxl = 0;
		fmaxXPxl = fWidth;
		fminYPxl = fHeight;
		fmaxYPxl = 0;
	}

	// safe to overwrite current image
	public void createImages(int w, int h) {
		// Releases the old graphics contexts before the images they draw into are replaced.
		if (fBackgroundGraphics != null) {
			fBackgroundGraphics.dispose();
		}
		if (fForegroundGraphics != null) {
			fForegroundGraphics.dispose();
		}
		fBackgroundImage = createImage(w, h);
		fBackgroundGraphics = fBackgroundImage.getGraphics();
		fForegroundImage = createImage(w, h);
		fForegroundGraphics = fForegroundImage.getGraphics();
	}

	/**
	 * finds the proper pixel for a linear transformation, regardless
	 * of whether axes are in log mode or linear mode
	 * @param val			the current x value
	 * @return				returns the value in pxls
	 */
	public int x2pxlSuppressLog(double val) {
		// Adding 0.5 before the int cast rounds to the nearest pixel for non-negative products; x
		// results are not clamped.
		return fOriginX + (int) (val * fPixelsPerXUnit + (double) 0.5);
	}

	/**
	 * finds the proper pixel for a linear transformation, regardless
	 * of whether axes are in log mode or linear mode
	 * @param val			the current y value
	 * @return				returns the value in pxls
	 */
	public int y2pxlSuppressLog(double val) {
		// Subtracted from the origin because screen rows grow downward while y values grow upward.
		double tempVal = (fOriginY - (int) (val * fPixelsPerYUnit +
			(double) 0.5));
		// check overflow
		if (tempVal > kMaxY) {
			return kMaxY;
		} else if (tempVal < -kMaxY) {
			return -kMaxY;
		}
		return (int) tempVal;
	}


	/**
	 * finds the proper pixel for the current x value, either in log mode
	 * or non-log mode
	 * @param x			the current x value
	 * @return			returns the value in pxls
	 */
	public int x2pxl(double x) {
		// interrupt point tag if drawing from either previous point or to the
		// next
		if (x == -1.23456123) {
			// Returns the left edge for the tag value.
			return 0;
		}
		if (fLogX) {
			// Values at or below zero have no log, so they are pinned to the left edge.
			if (x <= 0.0) {
				return 0;
			}
			return fOriginX + (int) (utils.log(x, fLogXBase) *
				fPixelsPerXUnit + (double) 0.5);
		}
		// otherwise it's been a real point, just return its center
		return fOriginX + (int) (x * fPixelsPerXUnit + (double) 0.5);
	}

	/**
	 * finds the proper pixel for the current y value, either in log mode
	 * or non-log mode
	 * @param y			the current y value
	 * @return			returns the value in pxls
	 */
	public int y2pxl(double y) {
		// interruption tag
		if (y == -1.23456123) {
			return 0;
		}
		double tempVal;
		if (fLogY) {
			// Non-positive values on a log y axis are pinned to the bottom row.
			if (y <= 0.0) {
				return fHeight;
			}
			tempVal = (fOriginY - (int) (utils.log(y, fLogYBase) *
				fPixelsPerYUnit + (double) 0.5));
		} else {
			tempVal = (fOriginY - (int) (y * fPixelsPerYUnit + (double) 0.5));
		}
		// check overflow
		if (tempVal > kMaxY) {
			return kMaxY;
		} else if (tempVal < -kMaxY) {
			return -kMaxY;
		}
		// otherwise it's been a real point, just return its center
		return (int) tempVal;
	}

	/**
	 * Inverse of x2pxlSuppressLog apart from rounding; pixel 400 in the example above gives (400 -
	 * 200) / 19.95, about 10.03.
	 */
	public double pxl2xSuppressLog(int pxlXpos) {
		return (pxlXpos - fOriginX) / fPixelsPerXUnit;
	}

	public double pxl2ySuppressLog(int pxlYpos) {
		return (fOriginY - pxlYpos) / fPixelsPerYUnit;
	}

	/**
	 * Converts a pixel distance, not a position, so no origin is subtracted; the y version is not
	 * sign-flipped either.
	 */
	public double pxl2xDelta(int pxlXpos) {
		return pxlXpos / fPixelsPerXUnit;
	}

	public double pxl2yDelta(int pxlYpos) {
		return pxlYpos / fPixelsPerYUnit;
	}

	/** these are NOT offset from 0,0 */
	public int x2pxlDelta(double deltaXpos) {
		return (int) (fPixelsPerXUnit * deltaXpos);
	}

	/** these are NOT offset from 0,0 */
	public int y2pxlDelta(double deltaYpos) {
		return (int) (fPixelsPerYUnit * deltaYpos);
	}

	/**
	 * On a log axis the linear inverse yields an exponent, so the base is raised to it to give the
	 * data value.
	 */
	public double pxl2x(int pxlXpos) {
		if (fLogX) {
			return Math.pow(fLogXBase, (pxlXpos - fOriginX) / fPixelsPerXUnit);
		}
		return (pxlXpos - fOriginX) / fPixelsPerXUnit;
	}

	public double pxl2y(int pxlYpos) {
		if (fLogY) {
			return Math.pow(fLogYBase, 
				(fOriginY - pxlYpos) / fPixelsPerYUnit);
		}
		return (fOriginY - pxlYpos) / fPixelsPerYUnit;
	}

	public boolean logX() {
		return fLogX;
	}

	public boolean logY() {
		return fLogY;
	}

	public void logX(boolean state) {
		fLogX = state;
	}

	public void logY(boolean state) {
		fLogY = state;
	}

	/** raw axis limits, without converting from log space */
	public double minYNoLog() {
		return fMinY;
	}

	public double minXNoLog() {
		return fMinX;
	}

	public double maxYNoLog() {
		return fMaxY;
	}

	public double maxXNoLog() {
		return fMaxX;
	}

	/**
	 * Setters that store the value as given, treating it as an exponent on log axes; on linear
	 * axes the major tick is re-estimated from the new range.
	 */
	public void minXNoLog(double x) {
		fMinX = x;
		if (fLogX == false) {
			// make sure range is okay
			xMajTick(utils.getTickSpacingEstimate(fMinX, fMaxX));
		}
	}

	public void maxXNoLog(double x) {
		fMaxX = x;
		if (fLogX == false) {
			xMajTick(utils.getTickSpacingEstimate(fMinX, fMaxX));
		}
	}

	public void minYNoLog(double y) {
		fMinY = y;
		if (fLogY == false) {
			// make sure range is okay
			yMajTick(utils.getTickSpacingEstimate(fMinY, fMaxY));
		}
	}

	public void maxYNoLog(double y) {
		fMaxY = y;
		if (fLogY == false) {
			yMajTick(utils.getTickSpacingEstimate(fMinY, fMaxY));
		}
	}

	/**
	 * Getters that return data values: on a log axis the stored exponent is raised to the base, so
	 * base 10 with fMinY = 2 returns 100.
	 */
	public double minY() {
		if (fLogY) {
			return Math.pow(fLogYBase, fMinY);
		}
		return fMinY;
	}

	public double minX() {
		if (fLogX) {
			return Math.pow(fLogXBase, fMinX);
		}
		return fMinX;
	}

	public double maxY() {
		if (fLogY) {
			return Math.pow(fLogYBase, fMaxY);
		}
		return fMaxY;
	}

	public double maxX() {
		if (fLogX) {
			return Math.pow(fLogXBase, fMaxX);
		}
		return fMaxX;
	}

	public double pixelsPerXUnit() {
		return fPixelsPerXUnit;
	}

	public double pixelsPerYUnit() {
		return fPixelsPerYUnit;
	}

	public double xMajTick() {
		return fMajXTick;
	}

	public double yMajTick() {
		return fMajYTick;
	}

	/**
	 * setters for the axis limits. On log axes the value is stored as a
	 * power of the base; on linear axes the tick spacing is re-estimated
	 */
	public void minX(double x) {
		if (fLogX) {
			fMinX = utils.log(x, fLogXBase);
		} else {
			fMinX = x;
			xMajTick(utils.getTickSpacingEstimate(fMinX, fMaxX));
		}
	}

	public void minY(double y) {
		if (fLogY) {
			fMinY = utils.log(y, fLogYBase);
		} else {
			fMinY = y;
			yMajTick(utils.getTickSpacingEstimate(fMinY, fMaxY));
		}
	}

	public void maxX(double x) {
		if (fLogX) {
			fMaxX = utils.log(x, fLogXBase);
		} else {
			fMaxX = x;
			xMajTick(utils.getTickSpacingEstimate(fMinX, fMaxX));
		}
	}

	public void maxY(double y) {
		if (fLogY) {
			fMaxY = utils.log(y, fLogYBase);
		} else {
			fMaxY = y;
			yMajTick(utils.getTickSpacingEstimate(fMinY, fMaxY));
		}
	}

	public void xMajTick(double tick) {
		fMajXTick = tick;
	}

	public void yMajTick(double tick) {
		fMajYTick = tick;
	}

	/** methods for seeing whether a value is within range of axes */
	public boolean inYRange(double y) {
		return (y <= fMaxY && y >= fMinY);
	}

	public boolean inXRange(double x) {
		return (x <= fMaxX && x >= fMinX);
	}

	public void setColors(Color backgroundC, Color foregroundC, 
		Color tickLabelC) {
		fBackgroundColor = backgroundC;
		fForegroundColor = foregroundC;
		fTickLabelColor = tickLabelC;
	}

	public void setColors(Color backgroundC, Color foregroundC, 
		Color tickLabelC, Color gridC) {
		fBackgroundColor = backgroundC;
		fForegroundColor = foregroundC;
		fTickLabelColor = tickLabelC;
		fGridColor = gridC;
	}

	/**
	 * Builds the x title as label plus parenthesised units; an empty label clears the title even
	 * when units are given.
	 */
	public void xLabel(String xlabel, String units) {
		if (xlabel.length() > 0) {
			if (units.length() > 0) {
				fXLabel = xlabel + " (" + units + ")";
			} else {
				fXLabel = xlabel;
			}
		} else {
			fXLabel = "";
		}
	}

	/**
	 * Renders the y title into an image turned a quarter turn so it can be drawn upright along the
	 * y axis.
	 */
	public void yLabel(String ylabel, String units) {
		// Cleared first so an empty label, or an interrupted pixel grab, leaves no stale image
		// behind.
		fYLabelImage = null;
		if (ylabel.length() > 0) {
			// string must be set up first
			if (units.length() > 0) {
				fYLabel = ylabel + " (" + units + ")";
			} else {
				fYLabel = ylabel;
			}
			int cushion = 3, totalWidth = fTickMetrics.stringWidth(fYLabel),
				totalHeight = 18;
			// only used for rotating y labels, create a large enough image
			Image labelImage = createImage(totalWidth, totalHeight);
			Graphics labelGraphics = labelImage.getGraphics();
			labelGraphics.setFont(fTickFont);
			// Baseline at 15 of 18 rows leaves 3 rows below for descenders.
			labelGraphics.drawString(fYLabel, 0, totalHeight - cushion);
			int pixels[] = new int[totalWidth * totalHeight];
			PixelGrabber pg = new PixelGrabber(labelImage, 0, 0, totalWidth,
				totalHeight, pixels, 0, totalWidth);
			try {
				pg.grabPixels();
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
			// The rotated buffer is totalHeight wide and totalWidth tall, the swap of the source
			// dimensions, with scanline length equal to the new width.
			Image tempImage = createImage(new MemoryImageSource(totalHeight,
				totalWidth, utils.rot90Pixels(pixels, totalWidth, totalHeight),
				0, totalHeight));
			// now to deal with the transparent parts
			ImageFilter whoopie = new TransparentFilter();
			FilteredImageSource fis = new FilteredImageSource(
				tempImage.getSource(), whoopie);
			fYLabelImage = createImage(fis);
		} else {
			fYLabel = "";
		}
	}

	/**
	 * Draws the axis titles beside the axes chosen by checkIfAxesOffscreen, so that must have run
	 * this paint.
	 */
	protected void drawAxisLabels(Graphics g) {
		int xAxisYPos = aXAxisLoc, yAxisXPos = aYAxisLoc;
		g.setColor(Color.black);
		g.setFont(fTickFont);
		int textWidth = fTickMetrics.stringWidth(fXLabel);
		int textHeight = fTickMetrics.stringWidth(fYLabel);
		int kTextHeight = 18;
		int xOffset = 0;
		if (!aXLabelsOnBottom) {
			// Moves the x title from 27 pixels below the axis to 22 pixels above it (27 - 49) when
			// tick labels sit above the axis.
			xOffset = -3 * kTextHeight / 2 - kTextHeight - 4;
		}
		int yOffset = 0;
		if (!aYLabelsOnLeft) {
			yOffset = 3 * kTextHeight;
		}
		// (3w/2 - textWidth)/2 centres the text at three quarters of the width; width 400 and text
		// 60 wide start at 270.
		g.drawString(fXLabel, (3 * getSize().width / 2 - textWidth) / 2,
			xAxisYPos + (3 * kTextHeight / 2) + xOffset);
		if (fYLabelImage != null) {
			// Placed 36 pixels left of the y axis, or 18 pixels right of it when tick labels are
			// on the right, and centred at a quarter of the panel height.
			g.drawImage(fYLabelImage, yAxisXPos - 2 * kTextHeight + yOffset, 
				(getSize().height / 2 - fYLabelImage.getHeight(this)) / 2, this);
		}
	}


	/**
	 * Draws concentric rings around the origin every major x tick, then the axes; in polar mode no
	 * straight grid or tick marks are drawn.
	 */
	public void drawPolarGridLines(Graphics g) {
		// Despite its name, the first value is the origin's pixel column; the second is its pixel
		// row.
		int pixelsPerUnit = x2pxl(0.0), origin = y2pxl(0.0);
		// Takes the largest absolute limit on either axis and grows it by half so the rings reach
		// the corners of the view.
		double trueMaxY = fMaxY;
		if (fMaxX > trueMaxY) {
			trueMaxY = fMaxX;
		}
		if (Math.abs(fMinX) > trueMaxY) {
			trueMaxY = Math.abs(fMinX);
		}
		if (Math.abs(fMinY) > trueMaxY) {
			trueMaxY = Math.abs(fMinY);
		}
		// need more than enough to fill it in
		trueMaxY *= 1.5;
		g.setColor(fGridColor);
		if (fShowGridLines) {
			for (double currentRadius = fMajXTick; currentRadius <= trueMaxY;
				currentRadius += fMajXTick) {
					// Radii are measured separately in x and y pixels, so unequal scales draw
					// ellipses.
					int xOffset = x2pxl(currentRadius) - pixelsPerUnit;
					int yOffset = origin - y2pxl(currentRadius);
					g.drawOval(pixelsPerUnit - xOffset, origin - yOffset, 
						2 * xOffset, 2 * yOffset);
			}
		}
		drawAxisLines(g);
	}

	/**
	 * Decides where each axis line is drawn and on which side labels go. An axis whose zero lies
	 * off the panel is clamped to one pixel inside the near edge, and the other axis is marked
	 * broken so its zigzag is drawn at the opposite end. Labels flip sides when the axis is within
	 * 15 pixels of an edge. Example: width 400 and y axis zero at column 450 clamps it to 398 and
	 * breaks the x axis.
	 */
	private void checkIfAxesOffscreen() {
		aYLabelsOnLeft = true;
		aXLabelsOnBottom = true;
		aXAxisBroken = false;
		aYAxisBroken = false;
		aYAxisLoc = x2pxlSuppressLog(0.0);
		if (aYAxisLoc < -1) {
			aYLabelsOnLeft = false;
			aXAxisBroken = true;
			aYAxisLoc = 1;
		} else if (aYAxisLoc < 15) {
			aYLabelsOnLeft = false;
		} else if (aYAxisLoc > getSize().width - 2) {
			if (aYAxisLoc > getSize().width) {
				aXAxisBroken = true;
			}
			aYAxisLoc = getSize().width - 2;
		}
		aXAxisLoc = y2pxlSuppressLog(0.0);
		if (aXAxisLoc < -1) {
			aYAxisBroken = true;
			aXAxisLoc = 1;
		} else if (aXAxisLoc > getSize().height - 2) {
			aXLabelsOnBottom = false;
			if (aXAxisLoc > getSize().height) {
				aYAxisBroken = true;
			}
			aXAxisLoc = getSize().height - 2;
		} else if (aXAxisLoc > getSize().height - 15) {
			aXLabelsOnBottom = false;
		}
	}

	/**
	 * Draws both axes, with a zigzag on a broken axis at the end away from the labels, then small
	 * arrowheads at all four ends of the plot.
	 */
	private void drawAxisLines(Graphics g) {
		// Locals with the same values as the class constants.
		int kBrokenSpace = 10, kBrokenDelta = 3;
		g.setColor(Color.black);
		if (!aYAxisBroken) {
			g.drawLine(aYAxisLoc, 0, aYAxisLoc, getSize().height);
		} else {
			if (aXLabelsOnBottom) {
				g.drawLine(aYAxisLoc, 0, aYAxisLoc, kBrokenSpace);
				g.drawLine(aYAxisLoc, kBrokenSpace, aYAxisLoc + kBrokenSpace, 
					kBrokenSpace + kBrokenDelta);
				g.drawLine(aYAxisLoc + kBrokenSpace, kBrokenSpace + kBrokenDelta,
					aYAxisLoc - kBrokenSpace, kBrokenSpace + 2 * kBrokenDelta);
				g.drawLine(aYAxisLoc - kBrokenSpace, kBrokenSpace + 2 * kBrokenDelta,
					aYAxisLoc, kBrokenSpace + 3 * kBrokenDelta);
				g.drawLine(aYAxisLoc, kBrokenSpace + 3 * kBrokenDelta, aYAxisLoc, 
					getSize().height);
			} else {
				g.drawLine(aYAxisLoc, 0, aYAxisLoc, getSize().height - kBrokenSpace - 
					3 * kBrokenDelta);
				g.drawLine(aYAxisLoc, getSize().height - kBrokenSpace - 3 * kBrokenDelta,
					aYAxisLoc + kBrokenSpace, getSize().height - kBrokenSpace - 
					2 * kBrokenDelta);
				g.drawLine(aYAxisLoc + kBrokenSpace, getSize().height - kBrokenSpace - 
					2 * kBrokenDelta, aYAxisLoc - kBrokenSpace, getSize().height - 
					kBrokenSpace - kBrokenDelta);
				g.drawLine(aYAxisLoc - kBrokenSpace, getSize().height - kBrokenSpace -
					kBrokenDelta, aYAxisLoc, getSize().height - kBrokenSpace);
				g.drawLine(aYAxisLoc, getSize().height - kBrokenSpace, aYAxisLoc,
					getSize().height);
			}
		}
		if (!aXAxisBroken) {
			g.drawLine(fminXPxl, aXAxisLoc, fmaxXPxl, aXAxisLoc);
		} else {
			if (aYLabelsOnLeft) {
				g.drawLine(0, aXAxisLoc, getSize().width - kBrokenSpace - 3 *
					kBrokenDelta, aXAxisLoc);
				g.drawLine(getSize().width - kBrokenSpace - 3 * kBrokenDelta, 
					aXAxisLoc, getSize().width - kBrokenSpace - 2 * kBrokenDelta,
					aXAxisLoc - kBrokenSpace);
				g.drawLine(getSize().width - kBrokenSpace - 2 * kBrokenDelta, 
					aXAxisLoc - kBrokenSpace, getSize().width - kBrokenSpace - 
					kBrokenDelta, aXAxisLoc + kBrokenSpace);
				g.drawLine(getSize().width - kBrokenSpace - kBrokenDelta, 
					aXAxisLoc + kBrokenSpace, getSize().width - kBrokenSpace, 
					aXAxisLoc);
				g.drawLine(getSize().width - kBrokenSpace, aXAxisLoc, 
					getSize().width, aXAxisLoc);
			} else {
				g.drawLine(0, aXAxisLoc, kBrokenSpace, aXAxisLoc);
				g.drawLine(kBrokenSpace, aXAxisLoc, kBrokenSpace + kBrokenDelta, 
					aXAxisLoc + kBrokenSpace);
				g.drawLine(kBrokenSpace + kBrokenDelta, aXAxisLoc + kBrokenSpace,
					kBrokenSpace + 2 * kBrokenDelta, aXAxisLoc - kBrokenSpace);
				g.drawLine(kBrokenSpace + 2 * kBrokenDelta, aXAxisLoc - 
					kBrokenSpace, kBrokenSpace + 3 * kBrokenDelta, aXAxisLoc);
				g.drawLine(kBrokenSpace + 3 * kBrokenDelta, aXAxisLoc, 
					getSize().width, aXAxisLoc);
			}
		}
		// draw the arrow heads at the ends of the axes
		for (int i = 0; i <= 4; i++) {
			g.drawLine(aYAxisLoc - i, fminYPxl - i, aYAxisLoc + i, fminYPxl - i);
			g.drawLine(aYAxisLoc - i, fmaxYPxl + i, aYAxisLoc + i, fmaxYPxl + i);
			g.drawLine(fminXPxl + i, aXAxisLoc - i, fminXPxl + i, aXAxisLoc + i);
			g.drawLine(fmaxXPxl - i, aXAxisLoc - i, fmaxXPxl - i, aXAxisLoc + i);
		}
	}

	/**
	 * Returns 10000 for non-positive spacing so any limit check treats it as too many ticks.
	 * Example: 0..10 with step 2 gives 5.
	 */
	private int numTicks(double start, double stop, double deltaStep) {
		if (deltaStep <= 0.0) {
			return 10000;
		}
		return (int) ((stop - start) / deltaStep);
	}

	/**
	 * Draws vertical grid lines at major ticks, then short minor marks on the x axis, skipping any
	 * that fall on a broken axis zigzag.
	 */
	private void drawRegXLines(Graphics g) {
		int xAxisYPos = aXAxisLoc;
		int xAxisXPos;
		// Scaled in place for pi spacing and divided back at the end; any new early return would
		// leave the field scaled.
		if (piXTickSpacing()) {
			fMajXTick *= Math.PI;
		}
		g.setColor(fGridColor);
		double currentTick = utils.findMin(fMinX, fMajXTick);
		int minYPixel = fminYPxl;
		int maxYPixel = fmaxYPxl;
		while (currentTick <= fMaxX) {
			xAxisXPos = x2pxlSuppressLog(currentTick);
			if ((aXAxisBroken && !aYLabelsOnLeft && xAxisXPos < kBrokenTotal) ||
				(aXAxisBroken && aYLabelsOnLeft && xAxisXPos > getSize().width -
				kBrokenTotal)) {
				currentTick += fMajXTick;
				continue;
			}
			if (fShowGridLines)
				g.drawLine(xAxisXPos, minYPixel, xAxisXPos, maxYPixel);
			currentTick += fMajXTick;
		}
		g.setColor(Color.black);
		// Minor marks at a tenth of a major tick, or at major/base on a log axis with a
		// whole-number base; base 10 with major 1 gives 0.1.
		double deltaTick = fMajXTick / 10;
		if (fLogX && fLogXBase == (int) fLogXBase) {
			deltaTick = fMajXTick / fLogXBase;
		}
		currentTick = utils.findMin(fMinX, deltaTick);
		while (currentTick <= fMaxX) {
			xAxisXPos = x2pxlSuppressLog(currentTick);
			if ((aXAxisBroken && !aYLabelsOnLeft && xAxisXPos < kBrokenTotal) ||
				(aXAxisBroken && aYLabelsOnLeft && xAxisXPos > getSize().width -
				kBrokenTotal)) {
				currentTick += deltaTick;
				continue;
			}
			// make a slash mark
			g.drawLine(xAxisXPos, xAxisYPos - 1, xAxisXPos, xAxisYPos + 1);
			currentTick += deltaTick;
		}
		if (piXTickSpacing()) {
			fMajXTick /= Math.PI;
		}
	}

	/**
	 * Mirror of drawRegXLines for horizontal grid lines and y axis marks, with the same in-place
	 * pi scaling that must be undone at the end.
	 */
	private void drawRegYLines(Graphics g) {
		int yAxisXPos = aYAxisLoc;
		int yAxisYPos;
		if (piYTickSpacing()) {
			fMajYTick *= Math.PI;
		}
		g.setColor(fGridColor);
		double currentTick = utils.findMin(fMinY, fMajYTick);
		int minXPixel = fminXPxl;
		int maxXPixel = fmaxXPxl;
		while (currentTick <= fMaxY) {
			yAxisYPos = y2pxlSuppressLog(currentTick);
			if ((aYAxisBroken && aXLabelsOnBottom && yAxisYPos < kBrokenTotal)
				|| (aYAxisBroken && !aXLabelsOnBottom && yAxisYPos > 
				getSize().height - kBrokenTotal)) {
				currentTick += fMajYTick;
				continue;
			}
			if (fShowGridLines)
				g.drawLine(minXPixel, yAxisYPos, maxXPixel, yAxisYPos);
			currentTick += fMajYTick;
		}
		g.setColor(Color.black);
		double deltaTick = fMajYTick / 10;
		if (fLogY && fLogYBase == (int) fLogYBase) {
			deltaTick = fMajYTick / fLogYBase;
		}
		currentTick = utils.findMin(fMinY, deltaTick);
		while (currentTick <= fMaxY) {
			yAxisYPos = y2pxlSuppressLog(currentTick);
			if ((aYAxisBroken && aXLabelsOnBottom && yAxisYPos < kBrokenTotal)
				|| (aYAxisBroken && !aXLabelsOnBottom && yAxisYPos > 
				getSize().height - kBrokenTotal)) {
				currentTick += deltaTick;
				continue;
			}
			// make a slash mark
			g.drawLine(yAxisXPos - 1, yAxisYPos, yAxisXPos + 1, yAxisYPos);
			currentTick += deltaTick;
		}
		if (piYTickSpacing()) {
			fMajYTick /= Math.PI;
		}
	}

	/**
	 * Draws lines within each whole exponent period at the log of evenly spaced fractions. For
	 * base 10 the fractions 0.1, 0.2, ... 1.0 give offsets from -1 up to 0 from the period start,
	 * which is the familiar 1, 2, ... 9 spacing of the next lower period. A whole-number base b
	 * uses steps of 1/b; base e uses a single line per period; other bases use steps of 0.1.
	 */
	private void drawLogXLines(Graphics g) {
		int xAxisYPos = aXAxisLoc, xAxisXPos;
		double logValue, logDelta = 0.1;
		if (fLogXBase == (int) fLogXBase) {
			logDelta = 1 / fLogXBase;
		} else if (fLogXBase == Math.E) {
			logDelta = 1.0;
		}
		double currentTick = utils.findMin(fMinX, 1.0);
		while (currentTick <= fMaxX) {
			logValue = logDelta;
			while (logValue <= 1.0) {
				xAxisXPos = x2pxlSuppressLog(currentTick + 
					utils.log(logValue, fLogXBase));
				if ((aXAxisBroken && !aYLabelsOnLeft && xAxisXPos < kBrokenTotal)
					|| (aXAxisBroken && aYLabelsOnLeft && xAxisXPos > 
					getSize().width - kBrokenTotal)) {
					logValue += logDelta;
					continue;
				}
				// draw the logarithmic axis gridlines
				g.setColor(fGridColor);
				if (fShowGridLines)
					g.drawLine(xAxisXPos, 0, xAxisXPos, fHeight);
				// draw slash marks
				g.setColor(fTickLabelColor);
				g.drawLine(xAxisXPos, xAxisYPos - 1, xAxisXPos, xAxisYPos + 1);
				logValue += logDelta;
			}
			// increments one logx period
			currentTick += 1;
		}
	}

	/**
	 * Mirror of drawLogXLines for the y axis.
	 */
	private void drawLogYLines(Graphics g) {
		int yAxisXPos =  aYAxisLoc, yAxisYPos;
		double logValue, logDelta = 0.1;
		if (fLogYBase == (int) fLogYBase) {
			logDelta = 1 / fLogYBase;
		} else if (fLogYBase == Math.E) {
			logDelta = 1.0;
		}
		double currentTick = utils.findMin(fMinY, 1.0);
		while (currentTick <= fMaxY) {
			logValue = logDelta;
			while (logValue <= 1.0) {
				yAxisYPos = y2pxlSuppressLog(currentTick + 
					utils.log(logValue, fLogYBase));
				if ((aYAxisBroken && aXLabelsOnBottom && yAxisYPos < kBrokenTotal)
					|| (aYAxisBroken && !aXLabelsOnBottom && yAxisYPos > 
					getSize().height - kBrokenTotal)) {
					logValue += logDelta;
					continue;
				}
				// draw the logarithmic axis gridlines
				g.setColor(fGridColor);
				if (fShowGridLines)
					g.drawLine(0, yAxisYPos, fWidth, yAxisYPos);
				// draw slash marks
				g.setColor(fTickLabelColor);
				g.drawLine(yAxisXPos - 1, yAxisYPos, yAxisXPos + 1, yAxisYPos);
				logValue += logDelta;
			}
			// increments one logy period
			currentTick += 1;
		}
	}

	/**
	 * Entry point for the grid pass; it also fixes the axis positions used by the later label
	 * passes, so it must be called before drawTickLabels and drawAxisLabels.
	 */
	public void drawGridLines(Graphics g) {
		checkIfAxesOffscreen();
		// function for polar plots
		if (polarMode()) {
			drawPolarGridLines(g);
			return;
		}
		// Log grids are drawn only when log tick spacing is on; otherwise a log axis gets the
		// regular grid at its major spacing in exponent units.
		if (fLogX && fLogTickSpacing) {
			drawLogXLines(g);
		} else {
			drawRegXLines(g);
		}
		if (fLogY && fLogTickSpacing) {
			drawLogYLines(g);
		} else {
			drawRegYLines(g);
		}
	}


	/**
	 * Draws major tick marks and their numbers along the x axis, below it or above it as
	 * checkIfAxesOffscreen chose. With pi spacing, each label is the tick divided by PI with a P
	 * suffix passed to utils.drawSpecialString, and 1 and -1 become P and -P. Otherwise labels
	 * come from utils.getTickString using the larger utils.getPower result of the two limits, and
	 * that power is shown once as x10 with a raised exponent when it is above 2 or at most -2.
	 */
	private void drawRegXLabels(Graphics g) {
		int xAxisYPos = aXAxisLoc, xAxisXPos;
		String tickStr;
		if (piXTickSpacing()) {
			double currentTick = utils.findMin(fMinX, fMajXTick * Math.PI);
			while (currentTick <= fMaxX) {
				xAxisXPos = x2pxlSuppressLog(currentTick);
				// draw the tick slash mark
				if ((aXAxisBroken && !aYLabelsOnLeft && xAxisXPos < kBrokenTotal)
					|| (aXAxisBroken && aYLabelsOnLeft && xAxisXPos > 
					getSize().width - kBrokenTotal)) {
					currentTick += fMajXTick * Math.PI;
					continue;
				}
				g.drawLine(xAxisXPos, xAxisYPos - 1, xAxisXPos, xAxisYPos + 1);
				// draw the tick string
				tickStr = utils.num2str(currentTick / Math.PI);
				if (tickStr.equals("1")) {
					tickStr = "P";
				} else if (tickStr.equals("-1")) {
					tickStr = "-P";
				} else {
					tickStr = utils.num2str(currentTick / Math.PI) + "P";
				}
				// The zero tick is not labelled; the tolerance absorbs rounding left by repeated
				// addition.
				if (Math.abs(currentTick) > 0.000001) {
					if (aXLabelsOnBottom) {
						utils.drawSpecialString(g, tickStr, 
							xAxisXPos - (int) (fTickMetrics.stringWidth(tickStr) 
							/ (double) 2.0), xAxisYPos + 15, fTickMetrics);
					} else {
						utils.drawSpecialString(g, tickStr, xAxisXPos, 
							xAxisYPos - 5, fTickMetrics);
					}
				}
				currentTick += fMajXTick * Math.PI;
			}
			return;
		}
		int maxPower = utils.getPower(fMinX), currentPower;
		if ((currentPower = utils.getPower(fMaxX)) > maxPower) {
			maxPower = currentPower;
		}
		double currentTick = utils.findMin(fMinX, fMajXTick);
		while (currentTick <= fMaxX) {
			xAxisXPos = x2pxlSuppressLog(currentTick);
			if ((aXAxisBroken && !aYLabelsOnLeft && xAxisXPos < kBrokenTotal) ||
				(aXAxisBroken && aYLabelsOnLeft && xAxisXPos > getSize().width -
				kBrokenTotal)) {
				currentTick += fMajXTick;
				continue;
			}
			// draw the tick slash mark
			g.drawLine(xAxisXPos, xAxisYPos - 1, xAxisXPos, xAxisYPos + 1);
			// draw the tick string
			tickStr = utils.getTickString(currentTick, maxPower);
			if (Math.abs(currentTick) > 0.000001) {
				if (aXLabelsOnBottom) {
					g.drawString(tickStr, xAxisXPos - (int) 
						(fTickMetrics.stringWidth(tickStr) / (double) 2.0), 
						xAxisYPos + 15);
				} else {
					g.drawString(tickStr, xAxisXPos, xAxisYPos - 5);
				}
			}
			currentTick += fMajXTick;
		}
		// for large or small magnitudes, display the power of ten
		if (maxPower > 2 || maxPower <= -2) {
			// Placed 25 pixels in from the right edge, with the exponent drawn 6 pixels above the
			// x10.
			int powerYPos, powerXPos = getSize().width - 25;
			if (aXLabelsOnBottom) {
				powerYPos = xAxisYPos + 28;
			} else {
				powerYPos = xAxisYPos - 15;
			}
			g.drawString("x10", powerXPos, powerYPos);
			g.drawString(String.valueOf(maxPower), powerXPos + fTickMetrics.stringWidth("x10"),
				powerYPos - 6);
		}
	}

	/**
	 * Mirror of drawRegXLabels for the y axis; labels are right-aligned 2 pixels left of the axis
	 * or start 4 pixels right of it, and the power is shown 25 pixels from the top.
	 */
	private void drawRegYLabels(Graphics g) {
		int yAxisXPos = aYAxisLoc, yAxisYPos;
		String tickStr;
		if (piYTickSpacing()) {
			double currentTick = utils.findMin(fMinY, fMajYTick * Math.PI);
			while (currentTick <= fMaxY) {
				yAxisYPos = y2pxlSuppressLog(currentTick);
				if ((aYAxisBroken && aXLabelsOnBottom && yAxisYPos < kBrokenTotal)
					|| (aYAxisBroken && !aXLabelsOnBottom && yAxisYPos > 
					getSize().height - kBrokenTotal)) {
					currentTick += fMajYTick * Math.PI;
					continue;
				}
				// draw the tick slash mark
				g.drawLine(yAxisXPos - 1, yAxisYPos, yAxisXPos + 1, yAxisYPos);
				// draw the tick string
				tickStr = utils.num2str(currentTick / Math.PI);
				if (tickStr.equals("1")) {
					tickStr = "P";
				} else if (tickStr.equals("-1")) {
					tickStr = "-P";
				} else {
					tickStr = utils.num2str(currentTick / Math.PI) + "P";
				}
				if (Math.abs(currentTick) > 0.000001) {
					if (aYLabelsOnLeft) {
						utils.drawSpecialString(g, tickStr, yAxisXPos - 2 - 
							fTickMetrics.stringWidth(tickStr), yAxisYPos + 4, fTickMetrics);
					} else {
						utils.drawSpecialString(g, tickStr, yAxisXPos + 4, 
							yAxisYPos + 4, fTickMetrics);
					}
				}
				currentTick += fMajYTick * Math.PI;
			}
			return;
		}
		int maxPower = utils.getPower(fMinY), currentPower;
		if ((currentPower = utils.getPower(fMaxY)) > maxPower) {
			maxPower = currentPower;
		}
		double currentTick = utils.findMin(fMinY, fMajYTick);
		while (currentTick <= fMaxY) {
			yAxisYPos = y2pxlSuppressLog(currentTick);
			if ((aYAxisBroken && aXLabelsOnBottom && yAxisYPos < kBrokenTotal) ||
				(aYAxisBroken && !aXLabelsOnBottom && yAxisYPos > getSize().height -
				kBrokenTotal)) {
				currentTick += fMajYTick;
				continue;
			}
			// draw the tick slash mark
			g.drawLine(yAxisXPos - 1, yAxisYPos, yAxisXPos + 1, yAxisYPos);
			// draw the tick string
			tickStr = utils.getTickString(currentTick, maxPower);
			if (Math.abs(currentTick) > 0.000001) {
				if (aYLabelsOnLeft) {
					g.drawString(tickStr, yAxisXPos - 2 - 
						fTickMetrics.stringWidth(tickStr), yAxisYPos + 4);
				} else {
					g.drawString(tickStr, yAxisXPos + 4, yAxisYPos + 4);
				}
			}
			currentTick += fMajYTick;
		}
		// for large or small magnitudes, display the power of ten
		if (maxPower > 2 || maxPower <= -2) {
			int powerXPos, powerYPos = 25;
			if (aYLabelsOnLeft) {
				powerXPos = yAxisXPos - 28;
			} else {
				powerXPos = yAxisXPos + 15;
			}
			g.drawString("x10", powerXPos, powerYPos);
			g.drawString(String.valueOf(maxPower), powerXPos + fTickMetrics.stringWidth("x10"),
				powerYPos - 6);
		}
	}

	/**
	 * Labels each log tick as the base with the exponent above and to its right. Example: exponent
	 * 2 in base 10 draws 10 with 2 raised 4 pixels. With log tick spacing, ticks fall on every
	 * whole exponent; otherwise at the major spacing.
	 */
	private void drawLogXLabels(Graphics g) {
		double majTick = fMajXTick;
		if (fLogTickSpacing) {
			majTick = 1;
		}
		int xAxisXPos, xAxisYPos = aXAxisLoc;
		double currentTick = utils.findMin(fMinX, majTick);
		while (currentTick <= fMaxX) {
			xAxisXPos = x2pxlSuppressLog(currentTick);
			if ((aXAxisBroken && !aYLabelsOnLeft && xAxisXPos < kBrokenTotal) ||
				(aXAxisBroken && aYLabelsOnLeft && xAxisXPos > getSize().width -
				kBrokenTotal)) {
				currentTick += majTick;
				continue;
			}
			g.drawLine(xAxisXPos, xAxisYPos - 1, xAxisXPos, xAxisYPos + 1);
			// draw the tick string as the base with the exponent above it
			String tickStr;
			if (currentTick == (int) currentTick) {
				tickStr = String.valueOf((int) currentTick);
			} else {
				tickStr = utils.num2str(currentTick);
			}
			int logYOffset = 0;
			// Moves both strings 24 pixels up so they sit above the axis.
			if (!aXLabelsOnBottom) {
				logYOffset = -24;
			}
			g.drawString(utils.num2str(fLogXBase), xAxisXPos - 
				(int) (fTickMetrics.stringWidth(tickStr) / (double) 2.0) - 
				fTickMetrics.stringWidth(utils.num2str(fLogXBase)) + 3, 
				xAxisYPos + 19 + logYOffset);
			g.drawString(tickStr, xAxisXPos - (int) 
				(fTickMetrics.stringWidth(tickStr) / (double) 2.0) + 3, 
				xAxisYPos + 15 + logYOffset);
			currentTick += majTick;
		}
	}

	/**
	 * Mirror of drawLogXLabels for the y axis, with the base placed on the same side as the other
	 * y labels.
	 */
	private void drawLogYLabels(Graphics g) {
		double majTick = fMajYTick;
		if (fLogTickSpacing) {
			majTick = 1;
		}
		int yAxisXPos = aYAxisLoc, yAxisYPos;
		double currentTick = utils.findMin(fMinY, majTick);
		while (currentTick <= fMaxY) {
			yAxisYPos = y2pxlSuppressLog(currentTick);
			if ((aYAxisBroken && aXLabelsOnBottom && yAxisYPos < kBrokenTotal) ||
				(aYAxisBroken && !aXLabelsOnBottom && yAxisYPos > 
				getSize().height - kBrokenTotal)) {
				currentTick += majTick;
				continue;
			}
			g.drawLine(yAxisXPos - 1, yAxisYPos, yAxisXPos + 1, yAxisYPos);
			// draw the tick string. In the case of log values, the value represents the actual
			// power of the base, not the actual number
			String tickStr;
			if (currentTick == (int) currentTick) {
				tickStr = String.valueOf((int) currentTick);
			} else {
				tickStr = utils.num2str(currentTick);
			}
			if (aYLabelsOnLeft) {
				g.drawString(utils.num2str(fLogYBase), 
					yAxisXPos - 2 - fTickMetrics.stringWidth(tickStr + 
					utils.num2str(fLogYBase)), yAxisYPos + 8);
				g.drawString(tickStr, yAxisXPos - 2 - 
					fTickMetrics.stringWidth(tickStr), yAxisYPos + 4);
			} else {
				g.drawString(utils.num2str(fLogYBase), 
					yAxisXPos + 4, yAxisYPos + 8);
				g.drawString(tickStr, yAxisXPos + 4 +
					fTickMetrics.stringWidth(utils.num2str(fLogYBase)),
				yAxisYPos + 4);
			}
			currentTick += majTick;
		}
	}

	/**
	 * Draws the label pass after the grid pass, and draws the axis lines last so ticks and grid do
	 * not cover them.
	 */
	protected void drawTickLabels(Graphics g) {
		int yAxisXPos = aYAxisLoc, xAxisYPos = aXAxisLoc;
		// if no labels option set, just forget it
		if (fShowLabels == false) {
			return;
		}
		g.setFont(fTickFont);
		g.setColor(Color.black);
		if (fLogX) {
			drawLogXLabels(g);
		} else {
			drawRegXLabels(g);
		}
		if (fLogY) {
			drawLogYLabels(g);
		} else {
			drawRegYLabels(g);
		}
		drawAxisLines(g);
	}

	public void autoColor(boolean state) {
		fAutoColor = state;
	}

	public boolean autoColor() {
		return fAutoColor;
	}

	public void showTransform(int mode) {
		fShowTransformMode = mode;
	}

	public int showTransform() {
		return fShowTransformMode;
	}

	public void showGridLines(boolean onOff) {
		fShowGridLines = onOff;
	}

	public boolean showGridLines() {
		return fShowGridLines;
	}

	/**
	 * Hiding all fields on every mode change means no edit box stays open when quick rescale is
	 * turned off.
	 */
	public void quickRescale(boolean state) {
		// hide all the textfields whenever the mode changes
		fMinXField.setVisible(false);
		fMaxXField.setVisible(false);
		fMinYField.setVisible(false);
		fMaxYField.setVisible(false);
		fQuickRescaleEnabled = state;
	}

	public boolean quickRescale() {
		return fQuickRescaleEnabled;
	}

	/**
	 * draws the little boxes at the edge of the drag region which
	 * are used for the rescale function
	 */
	protected void drawRescales(Graphics g) {
		int kRegWidth = 6, kRegHeight = 6, kRegLeft = 5;
		// don't bother if it's not enabled
		if (fQuickRescaleEnabled == false) {
			return;
		}
		int w = getSize().width, h = getSize().height;
		g.setColor(Color.lightGray);
		g.fillRect(kRegLeft, h / 2 - kRegHeight / 2, kRegWidth, kRegHeight);
		g.fillRect(w - kRegWidth - kRegLeft, h / 2 - kRegHeight / 2, 
			kRegWidth, kRegHeight);
		g.fillRect(w / 2 - kRegWidth / 2, kRegLeft, kRegWidth, kRegHeight);
		g.fillRect(w / 2 - kRegWidth / 2, h - kRegHeight - kRegLeft, 
			kRegWidth, kRegHeight);
		g.setColor(Color.black);
		g.drawRect(kRegLeft, h / 2 - kRegHeight / 2, kRegWidth, kRegHeight);
		g.drawRect(w - kRegWidth - kRegLeft, h / 2 - kRegHeight / 2, 
			kRegWidth, kRegHeight);
		g.drawRect(w / 2 - kRegWidth / 2, kRegLeft, kRegWidth, kRegHeight);
		g.drawRect(w / 2 - kRegWidth / 2, h - kRegHeight - kRegLeft, kRegWidth, 
			kRegHeight);
	}

	/**
	 * shows the little text fields for dragging, if mouse is in appropriate
	 * location
	 * @param x		mouse click x-position
	 * @param y		mouse click y-position
	 * @return		true if mouse inside particular element
	 */
	protected boolean handleRescales(int x, int y) {
		// trivial return
		if (fQuickRescaleEnabled == false) {
			return false;
		}
		// first check if in minx or maxx
		int kRegWidth = 6, kRegHeight = 6, kRegLeft = 5;
		int w = getSize().width, h = getSize().height;
		if (x >= kRegLeft && x <= kRegLeft + kRegWidth && y >= 
			h / 2 - kRegHeight / 2 && y <= h / 2 + kRegHeight / 2) {
			if (fMinXField.isVisible()) {
				fMinXField.setVisible(false);
				return true;
			}
			fMinXField.setText(utils.num2str(minX()));
			fMinXField.selectAll();
			fMinXField.setVisible(true);
			fMinXField.requestFocus();
			return true;
		} else if (x >= w - kRegWidth - kRegLeft && x <= w - kRegLeft &&
			y >= h / 2 - kRegHeight / 2 && y <= h / 2 + kRegHeight / 2) {
			if (fMaxXField.isVisible()) {
				fMaxXField.setVisible(false);
				return true;
			}
			fMaxXField.setText(utils.num2str(maxX()));
			fMaxXField.selectAll();
			fMaxXField.setVisible(true);
			fMaxXField.requestFocus();
			return true;
		} else if (x >= w / 2 - kRegWidth / 2 && x <= w / 2 + kRegWidth / 2 &&
			y >= kRegLeft && y <= kRegLeft + kRegHeight) {
			if (fMaxYField.isVisible()) {
				fMaxYField.setVisible(false);
				return true;
			}
			fMaxYField.setText(utils.num2str(maxY()));
			fMaxYField.selectAll();
			fMaxYField.setVisible(true);
			fMaxYField.requestFocus();
			return true;
		} else if (x >= w / 2 - kRegWidth / 2 && x <= w / 2 + kRegWidth / 2 &&
			y >= h - kRegHeight - kRegLeft && y <= h - kRegLeft) {
			if (fMinYField.isVisible()) {
				fMinYField.setVisible(false);
				return true;
			}
			fMinYField.setText(utils.num2str(minY()));
			fMinYField.selectAll();
			fMinYField.setVisible(true);
			fMinYField.requestFocus();
			return true;
		}
		return false;
	}

	/**
	 * Clicks within 5 pixels of an axis end shift that axis by a quarter of its range, so -10..10
	 * shifted left becomes -15..5. The limits change directly, without re-estimating ticks or
	 * rebuilding the pixel mapping, so setUpAxes must be called before the next conversion or
	 * draw.
	 */
	protected boolean handleAxesArrows(int x, int y) {
		int xAxis = aXAxisLoc, yAxis = aYAxisLoc, kThreshhold = 5;
		double oldMinX = fMinX, oldMaxX = fMaxX, oldMinY = fMinY,
			oldMaxY = fMaxY, xRange = oldMaxX - oldMinX,
			yRange = oldMaxY - oldMinY;
		// first check if in minx or maxx
		if (x < fminXPxl + kThreshhold) {
			if (y > xAxis - kThreshhold && y < xAxis + kThreshhold) {
				// shift the x range left
				fMaxX -= 0.25 * xRange;
				fMinX -= 0.25 * xRange;
				return true;
			}
		}
		if (x > fmaxXPxl - kThreshhold) {
			if (y > xAxis - kThreshhold && y < xAxis + kThreshhold) {
				// shift the x range right
				fMaxX += 0.25 * xRange;
				fMinX += 0.25 * xRange;
				return true;
			}
		}
		// fmaxYPxl is the top row, so this tests the top end of the y axis.
		if (y < fmaxYPxl + kThreshhold) {
			if (x > yAxis - kThreshhold && x < yAxis + kThreshhold) {
				// shift the y range up
				fMaxY += 0.25 * yRange;
				fMinY += 0.25 * yRange;
				return true;
			}
		}
		if (y > fminYPxl - kThreshhold) {
			if (x > yAxis - kThreshhold && x < yAxis + kThreshhold) {
				// shift the y range down
				fMaxY -= 0.25 * yRange;
				fMinY -= 0.25 * yRange;
				return true;
			}
		}
		return false;
	}

	// draws a vertical dashed line at the given x value and places the
	// anchor image on it
	public synchronized void drawAnchorLineX(Graphics g, double xValue) {
		// The icon sits 8 pixels left of the line and just below the vertical middle of the panel.
		int arrowXPos = x2pxlSuppressLog(xValue);
		g.setColor(Color.black);
		// two adjacent dashed lines give a thicker line
		utils.drawDashedLine(g, arrowXPos, fminYPxl, arrowXPos, fmaxYPxl);
		utils.drawDashedLine(g, arrowXPos + 1, fminYPxl, arrowXPos + 1, fmaxYPxl);
		g.drawImage(Grapher.kAnchorIcon, arrowXPos - 8, (getSize().height + 16) / 2, this);
	}

	// draws a horizontal dashed line at the given y value and places the
	// anchor image on it
	public synchronized void drawAnchorLineY(Graphics g, double yValue) {
		int arrowYPos = y2pxlSuppressLog(yValue);
		g.setColor(Color.black);
		// two adjacent dashed lines give a thicker line
		utils.drawDashedLine(g, fminXPxl, arrowYPos, fmaxXPxl, arrowYPos);
		utils.drawDashedLine(g, fminXPxl, arrowYPos + 1, fmaxXPxl, arrowYPos + 1);
		g.drawImage(Grapher.kAnchorIcon, (getSize().width + 16) / 2, 
			arrowYPos - 8, this);
	}

	// draws a diagonal dashed line across the graph and places the
	// anchor image near its upper end
	public synchronized void drawAnchorLineXY(Graphics g, double dataStart) {
		int yValue = y2pxlSuppressLog(dataStart);
		g.setColor(Color.black);
		// two adjacent dashed lines give a thicker line
		utils.drawDashedLine(g, fminXPxl, fminYPxl, fmaxXPxl, fmaxYPxl, 6, 6);
		utils.drawDashedLine(g, fminXPxl, fminYPxl + 1, fmaxXPxl, fmaxYPxl + 1, 6, 6);
		g.drawImage(Grapher.kAnchorIcon, fmaxXPxl - 32, fmaxYPxl + 8, this);
	}

	/**
	 * Paints straight onto the screen with a graphics context it obtains and then disposes.
	 */
	public void drawRegister(String registerString) {
		Graphics g = getGraphics();
		drawRegister(g, registerString);
		if (g != null) {
			g.dispose();
		}
	}

	protected void drawRegister(Graphics g, String registerString) {
		if (!fRegOn) {
			return;
		}
		g.setColor(kRegColor);
		g.setFont(fRegFont);
		g.fillRect(kRegLeft, kRegTop, kRegWidth, kRegHeight);
		g.setColor(Color.black);
		g.drawString(registerString, kRegLeft + 3, kRegTop + 9);
		// Saved in the static field so drawRegister(Graphics) can repaint the last text shown by
		// any instance.
		fRegString = registerString;
	}

	protected void drawRegister(Graphics g) {
		drawRegister(g, fRegString);
	}

	public void tickLabels(boolean state) {
		fShowLabels = state;
	}

	public Grapher parent() {
		return fGrapher;
	}

	public GraphVariables variables() {
		return fVariables;
	}

	public void variables(GraphVariables gv) {
		fVariables = gv;
	}

	/**
	 * Applies a variable's labels, units and characters unconditionally; use this after replacing
	 * the GraphVariables, since currentVar skips when the index is unchanged.
	 */
	public void currentVarForce(int varNo) {
		fCurrentVar = varNo;
		yLabel(fVariables.depLabel(varNo), fVariables.depUnits(varNo));
		xLabel(fVariables.indepLabel(varNo), fVariables.indepUnits(varNo));
		gIndepChar = fVariables.indepVar(varNo);
		gDepChar = fVariables.depVar(varNo);
	}

	public void currentVar(int var) {
		if (fCurrentVar == var) {
			return;
		}
		currentVarForce(var);
	}

	public int currentVar() {
		return fCurrentVar;
	}

	public char indepVar(int varNo) {
		return fVariables.indepVar(varNo);
	}

	public char currentIndepVar() {
		return fVariables.indepVar(fCurrentVar);
	}

	public char currentDepVar() {
		return fVariables.depVar(fCurrentVar);
	}

	/**
	 * Checks limits and tick spacing; fValid is reset each call and every failed check overwrites
	 * fInvalidStr, so the message reported is the last failure found. Linear axes may have at most
	 * 20 major intervals: 0..100 with tick 4 gives 25 and fails, and with pi spacing tick 1 gives
	 * 100/PI, about 31.8, and also fails. Log axes with log tick spacing skip the tick checks. The
	 * final chain reports only the first limit equal to the tag value.
	 */
	public boolean checkValid() {
		int kMaxXLines = 20, kMaxYLines = 20;
		fValid = true;
		if (fMinX >= fMaxX) {
			fValid = false;
			fInvalidStr = fp_resource.getString("str_axes_min_ge_max");
		}
		if (fMinY >= fMaxY) {
			fValid = false;
			fInvalidStr = fp_resource.getString("str_axes_min_ge_max");
		}
		if (!fLogX) {
			// tick spacing must be positive and must not produce too many grid lines
			if (fMajXTick <= 0.0) {
				fValid = false;
				fInvalidStr = fp_resource.getString("str_axes_ticks_se_zero");
			} else if ((fMaxX - fMinX) / fMajXTick > kMaxXLines && 
				!piXTickSpacing()) {
				fValid = false;
				fInvalidStr = fp_resource.getString("str_too_many_x_grid_lines");
			} else if ((fMaxX - fMinX) / (fMajXTick * Math.PI) > kMaxXLines && 
				piXTickSpacing()) {
				fValid = false;
				fInvalidStr = fp_resource.getString("str_too_many_x_grid_lines");
			}
		}
		if (!fLogY) {
			if (fMajYTick <= 0.0) {
				fValid = false;
				fInvalidStr = fp_resource.getString("str_axes_ticks_se_zero");
			} else if ((fMaxY - fMinY) / fMajYTick > kMaxYLines && 
				!piYTickSpacing()) {
				fValid = false;
				fInvalidStr = fp_resource.getString("str_too_many_y_grid_lines");
			} else if ((fMaxY - fMinY) / (fMajYTick * Math.PI) > kMaxYLines && 
				piYTickSpacing()) {
				fValid = false;
				fInvalidStr = fp_resource.getString("str_too_many_y_grid_lines");
			}
		}
		if (fLogX && !fLogTickSpacing) {
			if (fMajXTick <= 0.0) {
				fValid = false;
				fInvalidStr = fp_resource.getString("str_axes_ticks_se_zero");
			} else if ((fMaxX - fMinX) / fMajXTick > kMaxXLines) {
				fValid = false;
				fInvalidStr = fp_resource.getString("str_too_many_x_grid_lines");
			}
		}
		if (fLogY && !fLogTickSpacing) {
			if (fMajYTick <= 0.0) {
				fValid = false;
				fInvalidStr = fp_resource.getString("str_axes_ticks_se_zero");
			} else if ((fMaxY - fMinY) / fMajYTick > kMaxYLines) {
				fValid = false;
				fInvalidStr = fp_resource.getString("str_too_many_y_grid_lines");
			}
		}
		if (fMinX == -1.23456123) {
			fValid = false;
			fInvalidStr = fp_resource.getString("str_min_x_invalid");
		}
		else if (fMaxX == -1.23456123) {
			fValid = false;
			fInvalidStr = fp_resource.getString("str_max_x_invalid");
		}
		else if (fMinY == -1.23456123) {
			fValid = false;
			fInvalidStr = fp_resource.getString("str_min_y_invalid");
		}
		else if (fMaxY == -1.23456123) {
			fValid = false;
			fInvalidStr = fp_resource.getString("str_max_y_invalid");
		}
		return fValid;
	}

	public void logXBase(double base) {
		fLogXBase = base;
	}

	public void logYBase(double base) {
		fLogYBase = base;
	}

	public double logXBase() {
		return fLogXBase;
	}

	public double logYBase() {
		return fLogYBase;
	}

	/** true to place log axis ticks at whole powers of the base, with
	 * grid lines subdividing each period */
	public void logTickSpacing(boolean state) {
		fLogTickSpacing = state;
	}

	public boolean logTickSpacing() {
		return fLogTickSpacing;
	}

	/** true to show grid lines and tick spacing as multiples of PI */
	public void piXTickSpacing(boolean state) {
		fPiXTickSpacing = state;
	}

	public boolean piXTickSpacing() {
		return fPiXTickSpacing;
	}

	/** true to show grid lines and tick spacing as multiples of PI */
	public void piYTickSpacing(boolean state) {
		fPiYTickSpacing = state;
	}

	public boolean piYTickSpacing() {
		return fPiYTickSpacing;
	}
}
