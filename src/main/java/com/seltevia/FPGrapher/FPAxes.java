/*
 * Implements an interactive graph area: an AWT component that holds the graphed objects (fList)
 * and the current selection (fSelectionList), paints them with double buffering, and turns key and
 * mouse events into edits according to the mode code in fMode. mode() changes modes by first
 * letting freeOldMode commit any half-built point, bar, slope, freehand or fitted-line object,
 * then preparing what the new mode needs. mouseDown records the press point in pixels and world
 * units, mouseDrag updates previews from it, and mouseUp or a Return key applies the edit, often
 * through doMouseUpOption. Lasting changes end with drawBackground, which rebuilds the off-screen
 * background, then repaint, which overlays the selection and the mode's preview.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Evaluatable;
import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.Drawers;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.MyDouble;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

/**
 * Builds on FPAxesShell, whose pixel/world conversions (pxl2x, x2pxl and their SuppressLog and
 * Delta forms), bounds fields and quick-rescale text fields are used throughout. At most one
 * object of each construction kind is in progress at a time, held in fFreeHand, fPointSet,
 * fBarSet, fSlopeSet or fLine until freeOldMode adds it to fList.
 */
public class FPAxes extends FPAxesShell {
	/**
	 * Every graphed object; drawn into the background image by drawBackground, and hit-tested by
	 * mouseDown.
	 */
	public FPObjectList fList;
	/**
	 * Subset of fList drawn on the foreground; transforms first call copy(fList,this) on it and
	 * then act on the result.
	 */
	public FPSelectionList fSelectionList;
	/**
	 * One of the k mode constants below. Most changes go through mode() so freeOldMode runs, but
	 * zoomByPercent, addPoints and some branches of mode() assign it directly and skip that
	 * cleanup.
	 */
	private int fMode;
	private boolean fInitialized=false;
	
	// Modes
	public static final int kNormal = 0;
	/**
	 * Values for fMode. Not every integer in the range is used, and each switch on fMode names the
	 * cases it handles, so a new mode needs a case in mode(), drawForeground, mouseDown, mouseDrag
	 * and mouseUp as required.
	 */
	public static final int kPoint = 1;
	public static final int kDrawing = 2;
	public static final int kZoom = 3;
	public static final int kTranslateUD = 4;
	public static final int kTranslateLR = 5;
	public static final int kStretchUD = 6;
	public static final int kStretchLR = 7;
	public static final int kMirrorX = 8;
	public static final int kMirrorY = 9;
	public static final int kMirrorXY = 10;
	public static final int kDrawBar = 11;
	public static final int kDrawObject = 12;
	/**
	 * kFitLine1 lets the user drag a line; kFitLine2 does the same against the selected point set
	 * and shows residuals and an error statistic; kFitLine3 fits a line at once inside mode() and
	 * returns to kNormal.
	 */
	public static final int kFitLine1 = 16;
	/**
	 * Hooked modes take y values from fHookingEvaluator, the object selected when the mode was
	 * entered, instead of from the mouse.
	 */
	public static final int kHookedPoint = 17;
	public static final int kHookedSlope = 18;
	public static final int kHookedBar = 19;
	public static final int kSampleHookedPoint = 20;
	public static final int kSampleHookedBar=21;
	public static final int kSampleHookedSlope = 22;
	public static final int kEquation = 23;
	public static final int kParametric = 24;
	public static final int kPolar = 25;
	public static final int kRelation = 26;
	public static final int kFitLine3 = 27;
	public static final int kDrawSlope = 28;
	public static final int kUnZoom = 29;
	public static final int kSampleHookedSlope2 = 30;
	public static final int kDrawTangent = 31;
	public static final int kFitLine2 = 32;
	public static final int kZoom2 = 33;

	/**
	 * A Frame cursor constant; mouseEnter reapplies it, so it must be kept in step with the mode.
	 */
	private int fCursor;
	/**
	 * Zoom drag rectangle in pixels; width 0 means no rectangle, which drawForeground checks
	 * before drawing.
	 */
	private Rectangle fZoomRect = new Rectangle();
	/**
	 * Null until the first press in kDrawing mode; later presses add a break to the same freehand,
	 * and freeOldMode adds it to fList on leaving the mode.
	 */
	private FPFreeHand fFreeHand = null;
	/**
	 * Anchor for stretch and mirror modes in world units; keyDown sets both fields to the same
	 * typed value and each mode reads only its own axis.
	 */
	private double fAnchorX=0;
	private double fAnchorY=0;
	/**
	 * True while the anchor line itself is being dragged; mouseDrag and mouseUp then move the
	 * anchor instead of transforming the selection.
	 */
	private boolean fDraggingAnchor=false;
	/**
	 * The set currently being built in the slope, point or bar modes, or the existing set chosen
	 * in addPoints; null when none.
	 */
	private FPSlopeSet fSlopeSet;
	private FPPointSet fPointSet;
	private FPBarSet fBarSet;
	/**
	 * Selected curve captured on entering a hooked or tangent mode; it must implement Evaluatable
	 * or the cast in mode() throws.
	 */
	private Evaluatable fHookingEvaluator=null;
	/**
	 * Pixel position of the point being placed in point, hooked-point and tangent modes; null when
	 * no press is in progress.
	 */
	private Point fDraggingPoint=null;
	/**
	 * Point on a curve near the mouse in kPoint mode, drawn with guide lines; null when the mouse
	 * is not near any curve.
	 */
	private Point fHotPoint=null;
	/**
	 * Bar being dragged, in pixels: x is the left edge of the press, y the top, width may be
	 * negative for a leftward drag, and height works as a flag (1 during a drag, -1 after
	 * mouseUp).
	 */
	private Rectangle fBarRect = new Rectangle();
	/**
	 * Pixel endpoints of the slope being dragged; fSlopePt1.x of -1 means no slope is in progress.
	 */
	private Point fSlopePt1;
	private Point fSlopePt2;

	/**
	 * Cap on shapes placed in one kDrawObject session; further requests in mode() are ignored.
	 */
	private final int kMaxDrawObjects=15;
	private int fNumDrawObjects=0;
	/**
	 * Only the first fNumDrawObjects entries are live; the array is reused each session by
	 * resetting the count.
	 */
	private DrawingObject [] fDrawObject = new DrawingObject [kMaxDrawObjects];
	/**
	 * Shape type for the next DrawingObject; -1 makes mode(kDrawObject) add nothing.
	 */
	private int fDrawObjectType=0;
	private Color fDrawObjectColor=null;
	private boolean fTranslatingDrawing=false;
	private boolean fDragLineLeft=false;
	private boolean fDragLineRight=false;
	private FPLine fLine;

	// Constructors
	public FPAxes(double minX,double maxX,double minY,double maxY,double pixelsPerXUnit,
								double pixelsPerYUnit,Grapher grapher) {
		// The history area is not set here; history(HistoryArea) must be called before any mode
		// change or edit, since those use fHistory.
		super(minX,maxX,minY,maxY,pixelsPerXUnit,pixelsPerYUnit,grapher);
		fList = new FPObjectList(this);
		fSelectionList = new FPSelectionList(this);
		fMode = kNormal;
		fCursor = Frame.DEFAULT_CURSOR;
		fCurvePalette = new CurvePalette(this,fGrapher);
		// Enter in any of the four quick-rescale fields applies all visible fields at once through
		// quickRescalesChanged.
		ActionListener quickScaleListener=new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				quickRescalesChanged();
			}
		};
		fMinXField.addActionListener(quickScaleListener);
		fMaxXField.addActionListener(quickScaleListener);
		fMinYField.addActionListener(quickScaleListener);
		fMaxYField.addActionListener(quickScaleListener);
	}

	/**
	 * Builds an equation from the current variable names, e.g. eqNum 3 with y and x gives
	 * "y=B3(x)", adds it selected, redraws, and returns to the arrow mode.
	 */
	public void getFromCalc(int eqNum) {
		// Adds the equation y=B<eqNum>(x) in the current variable names.
		String eqString=gDepChar+"="+"B"+eqNum+"("+gIndepChar+")";
		addToList(new FPEquation(eqString,fGrapher.colorPalette().nextColor(),this));
		drawBackground();
		clearMode();
	}
	/**
	 * Resets both the axes mode and the toolbar so they agree.
	 */
	public void clearMode() {
		mode(kNormal);
		fGrapher.toolbar().mode(1);
		fGrapher.toolbar().repaint();
		repaint();
	}
	/**
	 * mode() calls this after fMode already holds the new mode, which the kDrawObject test depends
	 * on. Each branch commits the object of the mode being left and clears the field holding it.
	 */
	public void freeOldMode(int oldMode) {
		// Called when changing from one mode to another.
		if ( (oldMode==kDrawObject) && (fMode!=kDrawObject) ) {
			drawObjectsToFreehand();
			fCurvePalette.setVisible(false);
		} else if (oldMode==kDrawing) {
			if (fFreeHand == null) return;
			if (fFreeHand != null) {
				addToList(fFreeHand);
				fFreeHand = null;
				drawBackground();
				repaint();
			}
		} else if ((oldMode==kPoint) || (oldMode==kHookedPoint)) {
			if (fPointSet == null) return;
			if (fPointSet.numPoints() > 0) {
				// When fAdding is set the set already sits in fList (chosen in addPoints), so it
				// is only redrawn, not added a second time.
				if (!fAdding) addToList(fPointSet);
				drawBackground();
				repaint();
			}
			// Clearing the set here leaves the next mode free to create its own; fAdding is
			// cleared even when nothing was drawn.
			fPointSet=null;
			fAdding=false;
		} else if ((oldMode==kDrawBar) || (oldMode==kHookedBar)) {
			if (fBarSet == null) return;
			if (fBarSet.numPoints() > 0) {
				if (!fAdding) addToList(fBarSet);				
				drawBackground();
				repaint();
			}
			fBarSet=null;
			fAdding=false;
		} else if ((oldMode==kDrawSlope) || (oldMode==kHookedSlope)) {
			if (fSlopeSet == null) return;
			if (fSlopeSet.numPoints() > 0) {
				if (!fAdding) addToList(fSlopeSet);				
				drawBackground();
				repaint();
			}
			fSlopeSet=null;
			fAdding=false;
		} else if ((oldMode==kFitLine1) || (oldMode==kFitLine2)) {
			if (fLine == null) return;
			if (fLine != null) {				
				// Turns the dragged line into an equation string of the form dep = m indep + b
				// using the line's slope and intercept.
				addToList(new FPEquation(gDepChar+"="+utils.num2str(fLine.getM())+gIndepChar+" + "+utils.num2str(fLine.getB()),fLine.getColor(),this));
				fLine=null;
				fGrapher.setToolbarMode(1);
				drawBackground();
				repaint();
				fPointSet=null;
			}
		}
		
	}
	public int getMode() {
		return fMode;
	}
	/**
	 * Switches to a new mode: commits the old mode's work, then sets cursor, selection and
	 * history-area state for the new one.
	 */
	public void mode(int mode) {
		int oldMode=fMode;
		// -1 marks no drag in progress, which stops the stretch previews in drawForeground.
		newiy=oldiy=newix=oldix=-1;
		fGrapher.toolbar().repaint();
		// Re-selecting the same mode is ignored, except kDrawObject, where each call adds a shape.
		if ((oldMode==mode) && (oldMode!=kDrawObject)) return;
		fMode=mode;
		freeOldMode(oldMode);
		switch (mode) {
			case kDrawing:
				fSelectionList.clear();
				fHistory.clearSelect();
				fHistory.repaint();
				fGrapher.handleMenus();
				break;
			case kHookedPoint:
				// Falls through to kPoint after capturing the curve, so hooked points share the
				// point-set setup.
				fHookingEvaluator = (Evaluatable)selectedObject();
			case kPoint:
				fCursor = Frame.CROSSHAIR_CURSOR;
				// In polar mode the set stores clicks as (theta, r) pairs, matching mouseUp.
				if (fPolarMode)
					fPointSet = new FPPolarPointSet(fGrapher.colorPalette().nextColor(),this);
				else fPointSet = new FPPointSet(fGrapher.colorPalette().nextColor(),this);
				fSelectionList.clear();
				fHistory.clearSelect();
				fHistory.repaint();
				fGrapher.handleMenus();				
				break;
			case kDrawBar:
				fBarRect = new Rectangle();
				fCursor = Frame.CROSSHAIR_CURSOR;
				fBarSet = new FPBarSet(fGrapher.colorPalette().nextColor(),this);
				fBarSet.setPos(2);
				fSelectionList.clear();
				fHistory.clearSelect();
				fHistory.repaint();
				fGrapher.handleMenus();				
				break;
			case kHookedSlope:
				// Falls through to kDrawSlope after capturing the curve.
				fHookingEvaluator = (Evaluatable)selectedObject();
			case kDrawSlope:
				// -1 coordinates mark that no slope has been started yet.
				fSlopePt1 = new Point(-1,-1);
				fSlopePt2 = new Point(-1,-1);
				fCursor = Frame.CROSSHAIR_CURSOR;
				fSlopeSet = new FPSlopeSet(fGrapher.colorPalette().nextColor(),this);
				fSelectionList.clear();
				fHistory.clearSelect();
				fHistory.repaint();
				fGrapher.handleMenus();				
				break;
			case kZoom:
				fCursor = Frame.CROSSHAIR_CURSOR;
				fSelectionList.clear();
				fHistory.clearSelect();
				fHistory.repaint();
				fGrapher.handleMenus();
				repaint();
				break;
			case kZoom2:
				// The dialog is shown and the axes return to kNormal at once; fMode is set
				// directly, so freeOldMode is not called for this step.
				new ZoomPercentDialog(this,fGrapher).setVisible(true);
				fGrapher.toolbar().setToArrowMode();
				fCursor=Frame.DEFAULT_CURSOR;
				fMode=kNormal;
				repaint();
				break;
			case kUnZoom:
				// Restores the centre and scales saved by the last zoom; once the stack is empty
				// the toolbar shows only the magnify state.
				fZoomCoords.pop(this);
				if (fZoomCoords.isEmpty()) fGrapher.toolbar().setMag();
				setUpAxes();
				drawBackground();
				fGrapher.toolbar().setToArrowMode();
				fGrapher.toolbar().repaint();
				fCursor=Frame.DEFAULT_CURSOR;
				fMode=kNormal;
				repaint();
				break;
			case kTranslateUD:
				fCursor = Frame.HAND_CURSOR;
				fXFormString="";
				fHistory.drawTransUD("0");
				break;
			case kTranslateLR:
				fCursor = Frame.HAND_CURSOR;
				fXFormString="";
				fHistory.drawTransLR("0");
				break;
			case kStretchUD:
			case kStretchLR:
			case kMirrorX:
			case kMirrorY:
				// The anchor goes on the axis if zero is visible, otherwise 10 pixels inside the
				// nearer edge; for an x range [5,15] it becomes 5 plus ten pixels' width in x
				// units.
				if (fMinX > 0) fAnchorX = fMinX+pxl2xDelta(10);
				else if (fMaxX < 0) fAnchorX = fMaxX-pxl2xDelta(10);
				else fAnchorX=0;
				if (fMinY > 0) fAnchorY = fMinY+pxl2yDelta(10);
				else if (fMaxY < 0) fAnchorY = fMaxY-pxl2yDelta(10);
				else fAnchorY=0;
				repaint();
				fCursor = Frame.DEFAULT_CURSOR;
				fXFormString="";
				// The anchor is not yet fixed, so typed characters in keyDown edit the anchor
				// before the stretch factor.
				fAnchorSet=false;
				fAnchorString="";
				fHistory.drawAnchor("0");
				break;
			case kMirrorXY:
				// Mirrors the selection in both axes at once on entry, then falls through to
				// default to reset the cursor and history mode.
				fSelectionList.copy(fList,this);
				fSelectionList.mirrorxy(fLogX,fLogY);
				fSelectionList.calculate(this);
				selectLast();
				drawBackground();
				repaint();
			default:
				fCursor = Frame.DEFAULT_CURSOR;
				fHistory.mode(-1);
				break;
			case kEquation:
				fHistory.clearSelect();	// or the field's text would rename the selected item
				if (polarMode()) {
					fHistory.mode(1);
					fHistory.setText("r = ","0 <= T <= 2P");
				}
				else {
					fHistory.mode(0);
					fHistory.setText(gDepChar+" = ");
				}
				fHistory.setTextFieldsVisible(true);
				fHistory.requestFocus();
				break;
			case kParametric:
				if (polarMode()) {
					fHistory.mode(3);
					fHistory.setText("r = ","T = ");
				}
				else {
					fHistory.mode(2);
					fHistory.setText(gDepChar+" = ",gIndepChar+" = ");
				}
				fHistory.setTextFieldsVisible(true);
				fHistory.requestFocus();
				break;
			case kRelation:
				fHistory.clearSelect();
				fHistory.mode(4);
				fHistory.setTextFieldsVisible(true);
				fHistory.setText("0 < ");
				fHistory.requestFocus();
				break;
			case kHookedBar:
				fHookingEvaluator = (Evaluatable) selectedObject();
				fBarRect = new Rectangle();
				fCursor = Frame.CROSSHAIR_CURSOR;
				fBarSet = new FPBarSet(fGrapher.colorPalette().nextColor(),this);
				fBarSet.setPos(2);
				fSelectionList.clear();
				fHistory.clearSelect();
				fHistory.repaint();
				fGrapher.handleMenus();				
				break;
			case kFitLine2:
				// Needs a point set selected; the cast throws otherwise. Falls through to the
				// shared line setup.
				fPointSet = (FPPointSet)selectedObject();
			case kFitLine1:				
				fLine = new FPLine(1,0,fGrapher.colorPalette().nextColor(),this);
				fSelectionList.clear();
				fHistory.clearSelect();
				fHistory.repaint();
				repaint();
				break;
			case kFitLine3: {
				// Fit a line to the single selected point set and record the fit statistic.
				String statName="";
				MyDouble stat=new MyDouble(0);
				// The fit runs only when exactly one point set is selected; otherwise the mode
				// just returns to kNormal and nothing is added.
				if ((fSelectionList.numObjects()==1) && (fSelectionList.objectNum(0) instanceof FPPointSet)) {
					FPPointSet pointSet=(FPPointSet)fSelectionList.objectNum(0);
					MyDouble slope=new MyDouble(0);
					MyDouble intercept=new MyDouble(0);
					// Least-squares mode fits by residual sum of squares; otherwise by absolute
					// deviation. The fitting methods fill slope, intercept and stat through the
					// MyDouble holders.
					if (fLeastSquaresMode) {
						pointSet.fitLineLeastSquares(slope,intercept,stat);
						statName=fp_resource.getString("str_rss");
					} else {
						pointSet.fitLineMinAbs(slope,intercept,stat);
						statName=fp_resource.getString("str_asd");
					}
					String eqString=gDepChar+"="+utils.num2str(slope.get())+gIndepChar+"+"+utils.num2str(intercept.get());
					// Records the fitted equation and its statistic as a history line before the
					// equation object itself is added.
					history().addItem(null,fp_resource.getString("str_auto_fit")+": "+eqString+" , "+statName+" = "+utils.num2str(stat.get()),"","");
					history().setCurrentItemXForm();
					FPEquation equation=new FPEquation(eqString,fGrapher.colorPalette().nextColor(),this);
					if (fLeastSquaresMode) {
						equation.setShowRSS(true);
						equation.setRSS(stat.get());
					} else {
						equation.setShowADS(true);
						equation.setADS(stat.get());
					}
					addToList(equation);
					drawBackground();
				}
				// fMode is set directly back to kNormal; the toolbar is reset to match.
				fGrapher.setToolbarMode(1);
				fCursor=Frame.DEFAULT_CURSOR;
				fMode=kNormal;
				// statName stays empty when no fit ran, so the comment line is written only after
				// a fit.
				if (!statName.equals("")) {
					history().comment(fp_resource.getString("str_auto_fit")+" "+statName+" = "+utils.num2str(stat.get()));
				}
				break;
			}
			case kDrawTangent:
				fHookingEvaluator = (Evaluatable)selectedObject();
				fSelectionList.clear();
				fHistory.clearSelect();
				fHistory.repaint();
				fGrapher.handleMenus();
				break;
			case kDrawObject:				
				// Only the first entry into the mode clears the shape list and picks a new colour;
				// repeat calls keep both.
				if (oldMode != kDrawObject) {
					fNumDrawObjects=0;
					fDrawObjectColor = fGrapher.colorPalette().nextColor();
					fCurvePalette.setVisible(true);
					fSelectionList.clear();
					fHistory.clearSelect();
					fHistory.repaint();
				}
				// Each placed shape starts at the same pixel box, so new shapes appear on top of
				// one another until dragged.
				if ((fDrawObjectType != -1) && (fNumDrawObjects < kMaxDrawObjects)) {
					fDrawObject[fNumDrawObjects] = new DrawingObject(20,20,120,120,fDrawObjectType,fDrawObjectColor);
					fNumDrawObjects++;
					fCursor = Frame.HAND_CURSOR;
					repaint();
				}
				break;
		}
		setCursor(Cursor.getPredefinedCursor(fCursor));
		// Leaving stretch or mirror modes repaints so the anchor line drawn in drawForeground
		// disappears.
		if ((oldMode == FPAxes.kStretchLR) || (oldMode == FPAxes.kStretchUD) || (oldMode == FPAxes.kMirrorX) || (oldMode == FPAxes.kMirrorY)) {
			repaint();
		}
	}
	/**
	 * Axes changes invalidate every object's cached drawing, so recalculation follows;
	 * setUpAxesNoCalculate skips it for callers that recalculate themselves.
	 */
	public void setUpAxes() {
		super.setUpAxes();
		recalculate();
	}
	public void setUpAxesNoCalculate() {
		super.setUpAxes();
	}
	public void zoomByPercent(double pctDemag) {
		// Rescales the visible range about its center to pctDemag percent of its size.
		double ratio=pctDemag/100.0;
		double xmid=(fMaxX+fMinX)/2;
		double ymid=(fMaxY+fMinY)/2;
		double xdist = xmid-fMinX;
		double ydist = ymid-fMinY;
		// Saves the old centre and scales so kUnZoom can restore them.
		fZoomCoords.push((fMaxX+fMinX)/2,(fMaxY+fMinY)/2,fPixelsPerXUnit,fPixelsPerYUnit);
		minXNoLog(xmid-xdist*ratio);
		maxXNoLog(xmid+xdist*ratio);
		minYNoLog(ymid-ydist*ratio);
		maxYNoLog(ymid+ydist*ratio);
		setUpAxes();
		drawBackground();
		fGrapher.toolbar().setMagUnmag();
		fGrapher.toolbar().repaint();
		fGrapher.toolbar().setToArrowMode();
		this.fGrapher.toolbar().repaint();
		this.fCursor=Frame.DEFAULT_CURSOR;
		this.fMode=kNormal;
		repaint();
	}
	/**
	 * -1 unless exactly one object is selected.
	 */
	public int kindOfObjectSelected() {
		if (fSelectionList.numObjects()!=1) return -1;
		return fSelectionList.objectNum(0).kind();
	}
	public boolean isCurrentPointDeleted() {
		if (fSelectionList.numObjects()==1) {
			FPObject obj=fSelectionList.objectNum(0);
			if (obj instanceof FPPointSet) return ((FPPointSet)obj).isDeleted();
		}
		return false;
	}
	public void deletePoint() {
		if (fSelectionList.numObjects()==1) {
			FPObject obj=fSelectionList.objectNum(0);
			if (obj instanceof FPPointSet) ((FPPointSet)obj).togglePointDeleted();
		}
	}
	/**
	 * Reopens the single selected point, bar or slope set for adding items by switching into its
	 * construction mode directly; fAdding then stops freeOldMode from adding the set to fList
	 * again.
	 */
	public void addPoints() {
		if (fSelectionList.numObjects()==1) {
			this.fCursor = Frame.CROSSHAIR_CURSOR;
			setCursor(Cursor.getPredefinedCursor(fCursor));
			// kind 6, 7 and 8 are cast to point, bar and slope sets; any other kind still sets
			// fAdding and clears the selection without changing mode.
			switch (fSelectionList.objectNum(0).kind()) {
				case 6:
					fPointSet=(FPPointSet)fSelectionList.objectNum(0);
					fMode=FPAxes.kPoint;
					fGrapher.toolbar().mode(5);
					break;
				case 7:
					fBarSet=(FPBarSet)fSelectionList.objectNum(0);
					fMode=FPAxes.kDrawBar;
					fGrapher.toolbar().mode(8);
					break;
				case 8:
					fSlopeSet=(FPSlopeSet)fSelectionList.objectNum(0);
					fSlopePt1 = new Point(-1,-1);
					fSlopePt2 = new Point(-1,-1);
					fMode=FPAxes.kDrawSlope;
					fGrapher.toolbar().mode(7);
					break;				
			}
			fAdding=true;
			fSelectionList.clear();
			fHistory.clearSelect();
			fHistory.repaint();
			fGrapher.handleMenus();
			fGrapher.toolbar().repaint();
		}
		
	}
	/**
	 * Ordinates need exactly two selected kind-0 equations, both on variable pair 0; only then is
	 * the mode turned on.
	 */
	public void addingOrdinates(boolean adding) {
		// Cleared first, so every early return below leaves the mode off.
		fAddingOrdinates=false;
		// Turning the mode off also stops the dashed piece divider in drawForeground.
		if (!adding) ordinatesInPieces(false);
		if (adding) {
			if (fSelectionList == null) return;
			if (fSelectionList.numObjects()!=2) return;
			if ((fSelectionList.objectNum(0).kind()!=0) 
				|| (fSelectionList.objectNum(1).kind()!=0)) return;
			if ((fSelectionList.objectNum(0).varIndex()!=0) 
				|| (fSelectionList.objectNum(1).varIndex()!=0)) {
				utils.showErrorDialog(fGrapher,fp_resource.getString("str_error__both_equations_must_use_the_default_xy_variable_pair"));
				return; 
			}
			fAddingOrdinates=true;
			// Only reached with two kind-0 objects, which are cast to FPEquation for the ordinate
			// dialog.
			fGrapher.addOrdFrame().show((FPEquation)fSelectionList.objectNum(0),(FPEquation)fSelectionList.objectNum(1));
		}
	}
	public boolean addingOrdinates() {
		return fAddingOrdinates;
	}
	public void ordinatesInPieces(boolean val) {
		fOrdinatesInPieces=val;
	}
	public boolean ordinatesInPieces() {
		return fOrdinatesInPieces;
	}
	/**
	 * Builds and calculates the equation drawn in pieces, and puts the divider back at pixel x 15;
	 * dragging it in mouseDrag moves fOrdinateMaxX.
	 */
	public void ordinateEquation(String equationString) {
		fOrdinateEquation = new FPEquation(equationString,fGrapher.colorPalette().nextColor(),this);
		fOrdinateEquation.calculate(this);
		fOrdinateMaxX=15;
	}
	/**
	 * Toggles each selected point set independently, so a mixed selection ends up mixed again.
	 */
	public void connectPoints() {
		int numObjs=fSelectionList.numObjects();
		for (int i=0;i<numObjs;i++) {
			FPObject obj=fSelectionList.objectNum(i);
			if (obj instanceof FPPointSet) ((FPPointSet)obj).connected(!((FPPointSet)obj).connected());
		}
		fGrapher.handleMenus();
		drawBackground();
		repaint();
	}
	/**
	 * Only a single selected point set opens the dialog; the bar set is made there.
	 */
	public void barsFromPoints() {
		if (fSelectionList.numObjects()==1) {
			FPObject obj=fSelectionList.objectNum(0);
			if (obj instanceof FPPointSet) {
				new BarsFromPointsFrame(Color.white,this,fGrapher,(FPPointSet)obj).setVisible(true);
			}
		}
	}
	public void slopesFromPoints() {
		if (fSelectionList.numObjects()==1) {
			FPObject obj=fSelectionList.objectNum(0);
			if (obj instanceof FPPointSet) {
				addToList(new FPSlopeSet((FPPointSet)obj,this));
				drawBackground();
				repaint();
			}
		}
	}	
	/**
	 * Converts every selected bar set to a point set and adds each; the last one added ends up
	 * selected.
	 */
	public void pointsFromBars() {
		int numObjs=fSelectionList.numObjects();
		for (int i=0;i<numObjs;i++) {
			FPObject obj=fSelectionList.objectNum(i);
			if (obj instanceof FPBarSet) {
				FPPointSet barPoints=((FPBarSet)obj).barsToPoints();
				barPoints.calculate(this);
				addToList((FPObject)barPoints);
			}
		}
		selectLast();
		drawBackground();
		repaint();
	}
	/**
	 * Same as pointsFromBars, for slope sets.
	 */
	public void pointsFromSlopes() {
		int numObjs=fSelectionList.numObjects();
		for (int i=0;i<numObjs;i++) {
			FPObject obj=fSelectionList.objectNum(i);
			if (obj instanceof FPSlopeSet) {
				FPSlopeSet slopeSet=(FPSlopeSet)obj;
				FPPointSet slopePoints=slopeSet.slopesToPoints();
				slopePoints.calculate(this);
				addToList(slopePoints);
			}
		}
		selectLast();
		drawBackground();
		repaint();
	}
	/**
	 * Adds sent (x,y) data as a new point set, first switching the current variable pair to depVar
	 * and indepVar when both are given.
	 */
	public void createPointSet(double [] x,double [] y,int numPoints,
													char depVar, char indepVar) {
		if (fPolarMode) {
			utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__can_only_send_xy_points_in_cartesian_coordinates"));
			return;
		}
		// A '\0' in either name keeps the current variable pair.
		if (indepVar != '\0' && depVar!='\0') {
			int index=variables().whichIndex(indepVar,depVar);
			if (index>=0) {
				currentVar(index);
			} else {
				// If new variable pair, create it.
				variables().add(indepVar,depVar,"","","","",fGrapher);
				// The new pair is the last entry, so it becomes current.
				currentVar(variables().numVars()-1);
			}
		}
		FPPointSet pointSet = new FPPointSet(fGrapher.colorPalette().nextColor(),this);
		// The set is tagged with the pair chosen above; addToListNoSelect then sets it again from
		// fCurrentVar, which now holds the same index.
		pointSet.varIndex(currentVar());
		for (int i=0;i<numPoints;i++) {
			pointSet.addPoint(x[i],y[i]);
		}
		pointSet.calculate(this);
		addToList(pointSet);
		drawBackground();
		repaint();
	}
	public void createPolarPointSet(double [] r,double [] theta, int numPoints) {
		if (!fPolarMode) {
			utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__can_only_send_rt_points_in_polar_coordinates"));
			return;
		}
		FPPolarPointSet pointSet = new FPPolarPointSet(fGrapher.colorPalette().nextColor(),this);
		for (int i=0;i<numPoints;i++) {
			// The point set takes theta first and r second.
			pointSet.addPoint(theta[i],r[i]);
		}
		pointSet.calculate(this);
		addToList(pointSet);
		drawBackground();
		repaint();
	}
	/**
	 * Bars run between consecutive left edges, so numBars values give numBars-1 bars and the last
	 * height is not used. Example: xLeft {0,1,3}, heights {5,6,7}, numBars 3 gives bars [0,1] of
	 * height 5 and [1,3] of height 6.
	 */
	public void createBarSet(double [] xLeft,double [] heights,int numBars) {
		FPBarSet barSet = new FPBarSet(fGrapher.colorPalette().nextColor(),this);
		for (int i=0;i<numBars-1;i++) {
			barSet.addBar(xLeft[i],heights[i],xLeft[i+1]-xLeft[i]);
		}
		barSet.calculate(this);
		addToList(barSet);
		drawBackground();
		repaint();
	}
	/**
	 * Opens the sampling dialog for the first selected object when it is Samplable; kind 1 objects
	 * are sampled in polar form.
	 */
	public void sampleEquation(int sampleMode) {
		FPObject obj=fSelectionList.objectNum(0);
		if (obj instanceof Samplable) {
			SampleFrame f = new SampleFrame(Color.white,this,fGrapher,(Samplable)obj, sampleMode);
			if (obj.kind()==1) f.setToSamplePolar();
			f.setVisible(true);	
		}
	}
	public boolean sampleAgainEnabled() {
		return SampleAgainAvailable;
	}
	/**
	 * Repeats the last successful sampling on the current selection with the stored count, array,
	 * kind and mode.
	 */
	public boolean sampleAgain() {
		if (selectedObject()==null) {
			utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__nothing_selected_to_sample"));
			return false;
		}
		if (SampleAgainArray==null) {
			utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__no_valid_sampling_data_stored"));
			return false;
		}
		boolean ret;
		// Polar equations take the polar path, which ignores the stored kind.
		if (selectedObject() instanceof FPPolarEquation)
			return samplePolarPoints(SampleAgainPoints,SampleAgainArray,(FPPolarEquation)selectedObject(),SampleAgainMode);
		ret=samplePoints(SampleAgainPoints,SampleAgainArray,(Samplable)selectedObject(),SampleAgainKind,SampleAgainMode);
		return ret;
	}
	/**
	 * Samples pts points from obj and adds the result in the form kind asks for. Returns false,
	 * with nothing added, when pts is 0 or sampling yields null or no points.
	 */
	public boolean samplePoints(int pts, double [] a, Samplable obj,int kind,int mode) {
		FPPointSet newObj;
		if (pts==0) return false;
		newObj = obj.sample(pts,a,mode);
		if (newObj == null) return false;
		if (newObj.numPoints() == 0) {
			utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__no_points_satisfy_sampling_criteria"));
			return false;
		}
		// Settings are stored only after a non-empty sample, so sampleAgain repeats the last
		// sampling that worked.
		SampleAgainPoints=pts;
		SampleAgainArray=a;
		SampleAgainKind=kind;
		SampleAgainMode=mode;
		SampleAgainAvailable=true;
		newObj.calculate(this);
		// Kind 7 hands the sampled points to the bars dialog instead of adding them directly.
		if (kind==7) {
			new BarsFromPointsFrame(Color.white,this,fGrapher,newObj).setVisible(true);
			return true;
		}
		else if (kind==-8) {
			FPSlopeSet ret=new FPSlopeSet(newObj,this,true);
			ret.calculate(this);
			addToList(ret);
			drawBackground();
			repaint();
			return true;
		}
		else if (kind==8) {
			FPSlopeSet ret=new FPSlopeSet(newObj,this);
			ret.calculate(this);
			addToList(ret);
			drawBackground();
			repaint();
			return true;			
		}
		addToList((FPObject)newObj);
		drawBackground();
		repaint();
		return true;
	}
	/**
	 * Polar counterpart of samplePoints; an empty sample is still added, and SampleAgainKind is
	 * left as the last cartesian sampling set it.
	 */
	public boolean samplePolarPoints(int pts, double [] a, FPPolarEquation obj, int mode) {
		FPPointSet newObj;
		if (pts==0) return false;
		newObj = obj.samplePolar(pts,a,mode);
		if (newObj == null) return false;
		SampleAgainPoints=pts;
		SampleAgainArray=a;
		SampleAgainMode=mode;
		SampleAgainAvailable=true;
		newObj.calculate(this);
		addToList((FPObject)newObj);
		drawBackground();
		repaint();
		return true;
	}
	// Routines for drawing the axes background on the background image.
	private void drawBackground(Graphics g) {
		// The background graphics can be null before the images exist.
		if (g== null) return;
		// Draw background on the image
		g.setColor(fBackgroundColor);
		g.fillRect(0,0,fWidth,fHeight);
		// checkValid decides fValid; invalid settings draw only a red message instead of the
		// graph.
		checkValid();
		if (fValid) {
			if (fBackdropImage != null) {
				// Centres the backdrop image; an image larger than the area gets negative offsets
				// and is cropped on both sides.
				int xLocation = (fWidth - fBackdropImage.getWidth(this))/2;
				int yLocation = (fHeight - fBackdropImage.getHeight(this))/2;
				g.drawImage(fBackdropImage,xLocation,yLocation,this);
			}
			// Inequalities go first so grid lines, labels and objects are drawn over their
			// shading.
			fList.drawInequalities(g);
			drawGridLines(g);
			drawTickLabels(g);
			fList.draw(g);
			if (addingOrdinates()) {
				fGrapher.addOrdFrame().eq1().drawArrows(g,5,this);
				fGrapher.addOrdFrame().eq2().drawArrows(g,15,this);
			}
		} else {
			getFontMetrics(g.getFont());
			
			g.setColor(Color.red);
			int nextY=utils.drawCenteredString(g,fp_resource.getString("str_invalid_settings"),fWidth,150);
			nextY=utils.drawCenteredString(g,fInvalidStr,fWidth,nextY);
		}
		g.setColor(Color.black);
		// Two black lines form the border along the bottom of the graph.
		g.drawLine(0,fHeight+1,fWidth,fHeight+1);
		g.drawLine(0,fHeight,fWidth,fHeight);
	}
	/**
	 * Synchronized with paint and the mouse handlers so the background image is not rebuilt while
	 * being copied.
	 */
	public synchronized void drawBackground() {
		drawBackground(fBackgroundGraphics);
	}

	// Routines for mouse dragging and drawing on the foreground.
	private synchronized void drawForeground(Graphics g) {
		if (!fValid) return;
		fSelectionList.draw(g,this);
		drawAxisLabels(g);
		drawRescales(g);
		// Two adjacent dashed lines make a two-pixel divider at fOrdinateMaxX; the equation is
		// drawn only up to that pixel.
		if (fOrdinatesInPieces) {
			g.setColor(Color.black);
			utils.drawDashedLine(g,fOrdinateMaxX,fminYPxl,fOrdinateMaxX,fmaxYPxl);
			utils.drawDashedLine(g,fOrdinateMaxX+1,fminYPxl,fOrdinateMaxX+1,fmaxYPxl);
			fOrdinateEquation.drawToMax(g,fOrdinateMaxX);
		}
		switch (fMode) {
		case kNormal:
			return;
		case kTranslateUD:
			fSelectionList.drawVerticalArrows(g,getSize().width);
			return;
		case kTranslateLR:
			fSelectionList.drawHorizontalArrows(g,getSize().height);
			return;
		case kMirrorX:
			drawAnchorLineX(g,fAnchorX);
			return;
		case kStretchLR:
			drawAnchorLineX(g,fAnchorX);
			if (fDraggingAnchor) return;
			// newiy is -1 outside a drag, so no stretch preview is drawn until the mouse moves.
			if (newiy == -1) return;
			g.setColor(Color.darkGray);
			Drawers.drawHorizStretchy(g,x2pxlSuppressLog(fAnchorX),newix,oldiy);
			return;
		case kMirrorY:
			drawAnchorLineY(g,fAnchorY);
			return;
		case kStretchUD:
			drawAnchorLineY(g,fAnchorY);
			if (fDraggingAnchor) return;
			if (newiy == -1) return;
			g.setColor(Color.darkGray);
			Drawers.drawVertStretchy(g,y2pxlSuppressLog(fAnchorY),newiy,oldix);
			return;
		case kDrawing:
			if (fFreeHand != null) fFreeHand.draw(g);
			return;
		case kPoint:
		case kHookedPoint:
			if (fPointSet != null) fPointSet.draw(g);
			if (fDraggingPoint != null) {
				fPointSet.drawPoint(g,fDraggingPoint.x,fDraggingPoint.y);
			}
			// Guide lines run from the hot point to the origin in polar mode, or to both axes
			// otherwise.
			if (fHotPoint != null) {
				g.setColor(Color.darkGray);
				if (fPolarMode) {
					g.drawLine(fHotPoint.x,fHotPoint.y,fOriginX,fOriginY);
				} else {
					g.drawLine(fHotPoint.x,fHotPoint.y,fOriginX,fHotPoint.y);
					g.drawLine(fHotPoint.x,fHotPoint.y,fHotPoint.x,fOriginY);				
				}
			}
			return;
		case kDrawSlope:
		case kHookedSlope:
			// While no slope is being dragged only the finished slopes are drawn.
			if (fSlopePt1.x==-1) {
				if (fSlopeSet == null) return;
				fSlopeSet.draw(g);
			} else {
				fSlopeSet.drawSlope(g,fSlopePt1.x,fSlopePt1.y,fSlopePt2.x,fSlopePt2.y,false);
				fSlopeSet.draw(g);
			}
			return;
		case kDrawBar:
		case kHookedBar:
			// height greater than 0 means a bar drag is in progress; mouseUp sets it to -1.
			if (fBarRect.height>0) {
				int yTop,height;
				int xLeft,width;
				// Normalises the bar so it spans from the origin line to the dragged y either way.
				// Example: origin 200, y 150 gives top 150, height 50; y 260 gives top 200, height
				// 60.
				if (fOriginY>fBarRect.y) { 
					yTop=fBarRect.y;
					height=fOriginY-fBarRect.y;
				} else {
					yTop=fOriginY;
					height=fBarRect.y-fOriginY;
				}
				// A leftward drag has negative width; the left edge then moves left by that
				// amount.
				if (fBarRect.width<0) {
					width=-fBarRect.width;
					xLeft=fBarRect.x-width;
				} else {
					width=fBarRect.width;
					xLeft=fBarRect.x;
				}
				g.setColor(fBarSet.getColor());
				g.fillRect(xLeft,yTop,width,height);
				g.setColor(Color.black);
				g.drawRect(xLeft,yTop,width,height);
				fBarSet.draw(g);
			} else {
				if (fBarSet==null) return;
				fBarSet.draw(g);
			}
			return;
		case kFitLine1:
		case kFitLine2:
			if (fLine==null) return;
			fLine.draw(g);
			// Residuals against the dragged line are shown only in fit mode 2, which has a point
			// set.
			if (fMode==kFitLine2) {
				fPointSet.drawResiduals(g,fLine.getM(),fLine.getB(),this);
			}
			return;
		case kFitLine3:
			break;
		case kZoom:
			if (fZoomRect.width == 0) return;
			g.setColor(Color.pink);
			g.drawRect(fZoomRect.x,fZoomRect.y,fZoomRect.width,fZoomRect.height);
			return;
		case kDrawObject:
			// Draws every placed shape in order, so later shapes paint over earlier ones.
			for (int i=0;i<fNumDrawObjects;i++) {
				fDrawObject[i].draw(g);
			}
			return;
		case kMirrorXY:
			return;
		case kEquation:			
			return;
		case kParametric:
			return;
		case kRelation:
			break;
		case kDrawTangent:
			if (fLine!=null) {
				fLine.drawLine(g);
				if (fDraggingPoint != null) {
					g.setColor(Color.black);
					int halfWidth=1;
					g.fillRect(fDraggingPoint.x-halfWidth,fDraggingPoint.y-halfWidth,2*halfWidth+1,2*halfWidth+1);
				}
			}
			break;
		}
	}

	// Use this to add an object to the object list so that it is also selected.
	public void addToList(FPObject obj) {
		addToListNoSelect(obj);
		// The object is added before it is selected, so the history entry exists when selectObject
		// highlights it.
		selectObject(obj);

	}

	// Use this to add an object to the object list DO NOT CALL THIS DIRECTLY
	// unless you know what you're doing!
	public void addToListNoSelect(FPObject obj) {
		// Every new object is tagged with the current variable pair, overriding any index it
		// carried.
		obj.varIndex(fCurrentVar);
		addToListNoHistory(obj);
		// Kind 2 and 3 objects are listed with their y and x parts, kind 1 with its range text,
		// and any other kind with its equation string alone.
		if (obj.kind()==2) {
			FPParametricEquation p=(FPParametricEquation)obj;
			fHistory.addItem(p,p.getEqYString(),p.getEqXString(),"");
		} else if (obj.kind()==3) {
			FPParametricEquation p=(FPPolarParametric)obj;
			fHistory.addItem(p,p.getEqYString(),p.getEqXString(),"");
		} else if (obj.kind()==1) {
			FPPolarEquation e=(FPPolarEquation)obj;
			fHistory.addItem(e,e.getEqString(),e.getRangeString(),"");				
		} else {
			fHistory.addItem(obj,obj.getEqString(),"","");
		}
	}
	public void addToListNoHistory(FPObject obj) {
		fList.addToList(obj,this);
	}

	// Paints directly, without clearing the component first.
	public void update(Graphics g) {
		paint(g);				
	}
	
	// Paint copies the background image into the foreground image, draws the
	// foreground on top and puts the result on the supplied Graphics.
	public synchronized void paint(Graphics g) {
		// Nothing is painted until both off-screen images exist.
		if (fBackgroundImage==null) return;
		if (fForegroundImage==null) return;
		// The foreground starts as a fresh copy of the background each time, so overlays from the
		// last paint never linger.
		fForegroundGraphics.drawImage(fBackgroundImage,0,0,this);
		drawForeground(fForegroundGraphics);
		g.drawImage(fForegroundImage,0,0,this);
	}
	
	/**
	 * Applies a typed translation when Return is pressed; an empty string skips the move but still
	 * recalculates and returns to the arrow mode.
	 */
	private void handleXFormKey(int mode) {
		double value=0;
		// A bad number shows an error with the typed text and leaves the selection unmoved.
		if (!fXFormString.equals("")) {
			try {
				value = utils.str2num(this.fXFormString);
				fSelectionList.copy(fList,this);
				if (mode == FPAxes.kTranslateUD) {
					fSelectionList.translate(0,value,fLogX,fLogY);
				} else if (mode == FPAxes.kTranslateLR) {
					fSelectionList.translate(value,0,fLogX,fLogY);
				}
			} catch (FPNumberFormatException e) {
				String errStr=fp_resource.getString("str_error__cant_convert_into_a_number");
				if (fXFormString.trim().length()>0) errStr+=": "+fXFormString;
				utils.showErrorDialog(fGrapher,errStr);
			}				
		}
		// Resets the preview offset used by keyDown so the next typed value starts from zero.
		if ((mode==FPAxes.kTranslateUD) || (mode==FPAxes.kTranslateLR)) translatevalue=0;
		fSelectionList.calculate(this);
		fHistory.setSelect(fSelectionList.first());
		fGrapher.toolbar().setToArrowMode();
		drawBackground();
		repaint();	
		return;
	}

	/**
	 * Handles typing in the transform modes (translate amount, mirror anchor, stretch anchor and
	 * factor) and, when no quick-rescale field is open, keys as commands.
	 */
	public boolean keyDown(Event event,int key) {
		// Key combinations with Meta, Alt or Ctrl go to the base class untouched.
		if ((event.modifiers & Event.META_MASK) != 0 || (event.modifiers & Event.ALT_MASK) !=0
			|| (event.modifiers & Event.CTRL_MASK) != 0) return super.keyDown(event,key);
		if ((fMode==kTranslateUD) || (fMode==kTranslateLR)) {
			if ((key==Return) || (key==Enter)) {
				handleXFormKey(fMode);
				return true;
			} else if (key==Backspace) {
				// Backspace on an empty string does nothing.
				if (fXFormString.length()>=1) fXFormString = fXFormString.substring(0,fXFormString.length()-1);
			} else {
				fXFormString = fXFormString + (char)key;
			}
			// An unparseable partial entry such as "-" keeps the last valid preview value.
			try {
				translatevalue = utils.str2num(fXFormString);
 			} catch (FPNumberFormatException e) {
				// ignore it;
			}			
			if (fMode==kTranslateUD) {
				fHistory.drawTransUD(fXFormString);
				// The preview moves the selection by the pixel equivalent of the typed value
				// without recalculating objects.
				fSelectionList.fastTranslate(0,-y2pxlDelta(translatevalue));
			} else {
				fHistory.drawTransLR(fXFormString);
				fSelectionList.fastTranslate(x2pxlDelta(translatevalue),0);
			}
			repaint();
			return true;
		} else if ((fMode==FPAxes.kMirrorX) || (fMode==FPAxes.kMirrorY)) {
			// Return applies the mirror about the current anchor.
			if ((key==Return) || (key==Enter)) {
				doMouseUpOption(fMode,0,0);
				return true;
			} else if (key==Backspace) {
				if (fAnchorString.length()>=1)
						fAnchorString=fAnchorString.substring(0,fAnchorString.length()-1);
			} else {
				fAnchorString = fAnchorString + (char)key;
			}
			double val;
			try {
				val = utils.str2num(fAnchorString);
			} catch (FPNumberFormatException e) {
				val=(fMode==FPAxes.kMirrorY) ? fAnchorY : fAnchorX;
			}
			// Typed text that does not parse keeps the current anchor on the mode's axis.
			fAnchorX=fAnchorY=val;
			fHistory.drawAnchor(fAnchorString);
			repaint();
			return true;
		} else if ((fMode==kStretchUD) || (fMode==kStretchLR)) {
			// Two phases: the first Return fixes the anchor (taking the current one if nothing was
			// typed), the next applies the stretch.
			if ((key==Return) || (key==Enter)) {
				// The first Return fixes the anchor, the next one applies the stretch.
				if (!fAnchorSet) {
					// The anchor is only checked here; fAnchorX and fAnchorY already hold the
					// value from earlier keystrokes.
					if (fAnchorString.equals("")) fAnchorString=String.valueOf(fAnchorX);
					try {
						utils.str2num(fAnchorString);
						fAnchorSet=true;
					} catch(FPNumberFormatException e) {
						String errStr=fp_resource.getString("str_error__cant_convert_into_a_number");
						if (fAnchorString.trim().length()>0) errStr+=": "+fAnchorString;
						utils.showErrorDialog(fGrapher,errStr);									
					}
				} else {
					doMouseUpOption(fMode,0,0);
				}
				fHistory.drawAnchor(fAnchorString);
				repaint();
				return true;
			} else if (key==Backspace) {
				if (!fAnchorSet) {
					if (fAnchorString.length()>0)
							fAnchorString=fAnchorString.substring(0,fAnchorString.length()-1);
				} else {
					if (fXFormString.length()>0) fXFormString = fXFormString.substring(0,fXFormString.length()-1);
				}
			} else if (Character.isLetterOrDigit((char)key) || (key=='.') || (key=='-')) {
				if (fAnchorSet) fXFormString = fXFormString + (char)key;
				else fAnchorString = fAnchorString + (char)key;
			}
			// Before the anchor is fixed, keystrokes only move the anchor line.
			if (!fAnchorSet) {
				double val;
				try {
					val = utils.str2num(fAnchorString);
				} catch (FPNumberFormatException e) {
					val=(fMode==FPAxes.kStretchUD) ? fAnchorY : fAnchorX;
				}
				fAnchorX=fAnchorY=val;
				fHistory.drawAnchor(fAnchorString);
				repaint();
				return true;
			}
			// A partial factor that does not parse keeps the previous stretchvalue.
			try {
				stretchvalue = utils.str2num(fXFormString);
			} catch (FPNumberFormatException e) {
				// ignore it;
			}
			if (fMode==FPAxes.kStretchLR) {
				fHistory.drawStretchLR(fXFormString);
				fHistory.drawAnchor(fAnchorString);
				fSelectionList.fastStretchLR(x2pxlSuppressLog(fAnchorX),stretchvalue);
			} else {
				fHistory.drawStretchUD(fXFormString);
				fHistory.drawAnchor(fAnchorString);
				fSelectionList.fastStretchUD(y2pxlSuppressLog(fAnchorY),stretchvalue);
			}
			// Reset so the next keystroke previews from an unstretched start.
			stretchvalue=1;
			repaint();
			return true;					
		} else if (!fMinXField.isVisible() && !fMaxXField.isVisible() && !fMinYField.isVisible() && !fMaxYField.isVisible()) {
			switch (key) {
			case Backspace:
			// 127 is the ASCII delete character; like Backspace it deletes the selection.
			case 127:
				deleteSelection();
				return true;
			case Return:
			case Enter:
				fGrapher.toolbar().setToArrowMode();
				return true;
			case UpArrow:
				// Passes the java.awt.event.KeyEvent codes for the arrow keys.
				fHistory.handleArrowKeys(38);
				return true;
			case DownArrow:
				fHistory.handleArrowKeys(40);
				return true;
			case LeftArrow:
				switch (fMode) {
					case kHookedBar:
						// In hooked bar mode, Left prepends a bar as wide as the first one, ending
						// where it starts, with its height taken from the curve; e.g. a first bar
						// at x 2 of width 0.5 adds one over [1.5,2].
						if (fBarSet.numPoints()>=1) {
							double w=fBarSet.width(0);
							double xNew=fBarSet.getX(0)-w;
							double h=FPBarSet.getBarHeight(xNew,xNew+w,fHookingEvaluator);
							fBarSet.prependBar(xNew,h,w);
							repaint();
							return true;
						}
						break;
					// Same for slopes: the new slope spans the first slope's dx, with both ends
					// evaluated on the curve.
					case kHookedSlope:
						if (fSlopeSet.numPoints()>=1) {
							double w=fSlopeSet.dx(0);
							double xNew=fSlopeSet.getX(0)-w;
							double y1=fHookingEvaluator.eval_(xNew);
							double y2=fHookingEvaluator.eval_(xNew+w);
							fSlopeSet.prependSlope(xNew,y1,xNew+w,y2);
							repaint();
							return true;
						}
						break;
					case kHookedPoint:
						if (fPointSet.numPoints()>=2) {
							// Extrapolates by the spacing of the first two points: points at 1 and
							// 1.5 give a new point at 0.5, with y from the curve.
							double xNew=2*fPointSet.getX(0)-fPointSet.getX(1);
							double yNew=fHookingEvaluator.eval_(xNew);
							fPointSet.prependPoint(xNew,yNew);
							repaint();
							return true;
						}
						break;
				}
				// Without an applicable hooked set, Left is passed on to the history area.
				fHistory.handleArrowKeys(37);
				return true;
			case RightArrow:
				switch (fMode) {
					case kHookedBar:
						// Right arrow mirrors the Left cases at the other end of each set,
						// appending instead of prepending.
						int n=fBarSet.numPoints();
						if (n>=1) {
							double w=fBarSet.width(n-1);
							double xNew=fBarSet.getX(n-1)+w;
							double h=FPBarSet.getBarHeight(xNew,xNew+w,fHookingEvaluator);
							fBarSet.addBar(xNew,h,w);
							repaint();
							return true;
						}
						break;
					case kHookedSlope:
						n=fSlopeSet.numPoints();
						if (n>=1) {
							double w=fSlopeSet.dx(n-1);
							double xNew=fSlopeSet.getX(n-1)+w;
							double y1=fHookingEvaluator.eval_(xNew);
							double y2=fHookingEvaluator.eval_(xNew+w);
							fSlopeSet.addSlope(xNew,y1,xNew+w,y2);
							repaint();
							return true;
						}
						break;
					case kHookedPoint:
						n=fPointSet.numPoints();
						if (n>=2) {
							// Example: last two points at 3 and 3.5 give a new point at 4.
							double xNew=2*fPointSet.getX(n-1)-fPointSet.getX(n-2);
							double yNew=fHookingEvaluator.eval_(xNew);
							fPointSet.addPoint(xNew,yNew);
							repaint();
							return true;
						}
						break;
				}
				fHistory.handleArrowKeys(39);
				return true;
			}
			// Other keys are not consumed.
			return false;
		} else {
			return super.keyDown(event,key);
		}
	}
	public boolean mouseEnter(Event evt,int x,int y) {
		this.setCursor(Cursor.getPredefinedCursor(fCursor));
		return true;
	}
	/**
	 * Updates cursor and status text as the mouse moves; the first switch handles the anchor line,
	 * the second the mode-specific feedback.
	 */
	public boolean mouseMove(Event evt,int x,int y) {
		switch (fMode) {
			case kMirrorY:
			case kStretchUD:
				// Within 4 pixels of the anchor line the resize cursor shows; mirror modes return
				// here either way, while stretch modes away from the line fall to the second
				// switch.
				if (Math.abs(y-y2pxlSuppressLog(fAnchorY)) < 4) {
					fCursor = Frame.N_RESIZE_CURSOR;
					this.setCursor(Cursor.getPredefinedCursor(fCursor));
					return true;
				} else if (fMode==FPAxes.kMirrorY) {
					fCursor=Frame.DEFAULT_CURSOR;
					this.setCursor(Cursor.getPredefinedCursor(fCursor));
					return true;
				}
				break;
			case kMirrorX:
			case kStretchLR:
				if (Math.abs(x-x2pxlSuppressLog(fAnchorX)) < 4) {
					fCursor = Frame.E_RESIZE_CURSOR;
					this.setCursor(Cursor.getPredefinedCursor(fCursor));
					return true;
				} else if (fMode==FPAxes.kMirrorX) {
					fCursor=Frame.DEFAULT_CURSOR;
					this.setCursor(Cursor.getPredefinedCursor(fCursor));
					return true;
				}
		}
		switch (fMode) {
			case kPoint:
				if (!fPolarMode) {
					// The first visible Evaluatable object whose curve lies within 4 pixels of the
					// mouse vertically wins; its point becomes the hot point.
					for (int i=0;i<fList.numObjects();i++) {
						if ((!fList.objectNum(i).deleted()) && (fList.objectNum(i) instanceof Evaluatable)) {
							Evaluatable obj=(Evaluatable)fList.objectNum(i);
							double xval=pxl2xSuppressLog(x);
							double yval=obj.eval_(xval);
							int yPxl=y2pxlSuppressLog(yval);
							if (Math.abs(y-yPxl) < 4) {
								fHotPoint=new Point(x,yPxl);
								repaint();
								fHistory.drawInField("("+gIndepChar+","+gDepChar+") = ("+utils.num2str(xval)+","+utils.num2str(yval)+")");
								return true;
							}
						}
					}
					// No curve is near, so the hot point is cleared; a repaint is needed only if
					// one was showing.
					if (fHotPoint != null) {
						fHotPoint = null;
						repaint();
					}
				} else {
					// In polar mode the mouse angle is evaluated on each polar equation, and the
					// hit test requires closeness in both x and y.
					for (int i=0;i<fList.numObjects();i++) {
						if ((!fList.objectNum(i).deleted()) && (fList.objectNum(i) instanceof FPPolarEquation)) {
							FPEquation obj=(FPPolarEquation)fList.objectNum(i);
							double xpxl=pxl2xSuppressLog(x);
							double ypxl=pxl2ySuppressLog(y);
							double theta=FPPolarEquation.getTheta(xpxl,ypxl);
							double r=obj.eval_(theta);
							double yPos=r*Math.sin(theta);
							double xPos=r*Math.cos(theta);
							int yval=y2pxlSuppressLog(yPos);
							int xval=x2pxlSuppressLog(xPos);
							if ((Math.abs(y-yval) < 4) && (Math.abs(x-xval) < 4)) {
								fHotPoint=new Point(xval,yval);
								repaint();
								fHistory.drawInField("(r,T) = ("+utils.num2str(r)+","+utils.num2str(theta)+")");
								return true;
							}
						}
					}
					if (fHotPoint != null) {
						fHotPoint = null;
						repaint();
					}
				}
				// Without a nearby curve the field shows the raw mouse position in the current
				// coordinate system.
				if (!fPolarMode) fHistory.drawInField("("+gIndepChar+","+gDepChar+") = ("+utils.num2str(pxl2x(x))+","+utils.num2str(pxl2y(y))+")");
				else {
					double xpxl=pxl2x(x);
					double ypxl=pxl2y(y);
					double r=Math.sqrt(xpxl*xpxl+ypxl*ypxl);
					double theta=FPPolarEquation.getTheta(xpxl,ypxl);
					fHistory.drawInField("(r,T) = ("+utils.num2str(r)+","+utils.num2str(theta)+")");
				}
				return true;
			case FPAxes.kFitLine1:
			case FPAxes.kFitLine2:
				// The line reports whether its highlight changed, so repaints happen only then.
				if (fLine.handleHighlights(x,y)) {
					repaint();
				}
				return true;
			case FPAxes.kTranslateLR:
			case FPAxes.kTranslateUD:
			case FPAxes.kStretchLR:
			case FPAxes.kStretchUD:
				// The hand cursor shows while the mouse is over the selection.
				if (fSelectionList.mouseMove(x,y,this)) {
					fCursor = Frame.HAND_CURSOR;
				} else {
					fCursor = Frame.DEFAULT_CURSOR;
				}
				setCursor(Cursor.getPredefinedCursor(fCursor));
				return true;
		}
		return true;
	}
	public boolean mouseExit(Event evt,int x,int y) {
		// Clears the shell's shared status string when the mouse leaves.
		FPAxesShell.fRegString="";
		repaint();
		setCursor(Cursor.getPredefinedCursor(Frame.DEFAULT_CURSOR));
		return true;

	}
	/**
	 * Applies the transform of the given mode to a copy of the selection and recalculates; returns
	 * early, with nothing redrawn, when nothing changes or for other modes.
	 */
	private void doMouseUpOption(int mode,int x,int y) {
		double val=1;
		switch (mode) {
			case FPAxes.kTranslateLR:
				// A translate is applied only if the mouse moved along that axis, using the world
				// distance from the press point.
				if (x != oldix) {
					fSelectionList.copy(fList,this);
					fSelectionList.translate(pxl2xSuppressLog(x)-oldx,0,fLogX,fLogY);
					fSelectionList.calculate(this);
				} else {
					return;
				}
				break;
			case FPAxes.kTranslateUD:
				if (y != oldiy) {
					fSelectionList.copy(fList,this);
					fSelectionList.translate(0,pxl2ySuppressLog(y)-oldy,fLogX,fLogY);
					fSelectionList.calculate(this);
				} else {
					return;
				}
				break;
			case FPAxes.kStretchLR:
				if (!fXFormString.equals("")) {
					try {
						// A typed factor of 2 makes stretchLR receive 0.5, while the vertical
						// stretch below uses the factor as typed.
						double xFormVal = utils.str2num(fXFormString);
						fSelectionList.copy(fList,this);
						// Stretch in X means to divide by the stretch factor
						fSelectionList.stretchLR(fAnchorX,1/xFormVal,fLogX);
						fSelectionList.calculate(this);
					} catch(FPNumberFormatException e) {
						String errStr=fp_resource.getString("str_error__cant_convert_into_a_number");
						if (fXFormString.trim().length()>0) errStr+=": "+fXFormString;
						utils.showErrorDialog(fGrapher,errStr);									
					}
				}				
				break;
			case FPAxes.kStretchUD:
				if (!fXFormString.equals("")) {
					try {
						double xFormVal = utils.str2num(fXFormString);
						fSelectionList.copy(fList,this);
						fSelectionList.stretchUD(fAnchorY,xFormVal,fLogY);
						fSelectionList.calculate(this);
					} catch(FPNumberFormatException e) {
						String errStr=fp_resource.getString("str_error__cant_convert_into_a_number");
						if (fXFormString.trim().length()>0) errStr+=": "+fXFormString;
						utils.showErrorDialog(fGrapher,errStr);									
					}
				}				
				break;
			case FPAxes.kMirrorX:
				fSelectionList.copy(fList,this);
				fSelectionList.mirrorx(fAnchorX,fLogX);
				fSelectionList.calculate(this);
				break;
			case FPAxes.kMirrorY:
				fSelectionList.copy(fList,this);
				fSelectionList.mirrory(fAnchorY,fLogY);
				fSelectionList.calculate(this);
				break;
			// Any other mode leaves everything unchanged.
			default:
				return;
		}
		// Each successful transform selects the first selected object in the history and returns
		// the toolbar to the arrow.
		fHistory.setSelect(fSelectionList.first());
		fGrapher.toolbar().setToArrowMode();
		drawBackground();
		repaint();
	}
	/**
	 * Finishes a press: commits the construction step of the current mode or applies the pending
	 * transform.
	 */
	public synchronized boolean mouseUp(Event evt, int x, int y) {
		// -1 marks "no drag in progress", which stops the stretch previews in drawForeground. The
		// press point stays, for the tests below of whether the mouse moved.
		newiy=newix=-1;
		fCursor = Frame.DEFAULT_CURSOR;
		setCursor(Cursor.getPredefinedCursor(fCursor));
		// Ending an ordinate-divider or anchor drag consumes the release, so no transform is
		// applied by it.
		if (fDraggingOrdinateMax) {
			fDraggingOrdinateMax=false;
			return true;
		} else if (fDraggingAnchor) {
			fDraggingAnchor = false;
			if ((fMode==FPAxes.kStretchLR) || (fMode==FPAxes.kMirrorX)) {
				fAnchorX=pxl2xSuppressLog(x);
				repaint();
				fAnchorSet=true;
				return true;
			} else if ((fMode==FPAxes.kStretchUD) || (fMode==FPAxes.kMirrorY)) {
				fAnchorY=pxl2ySuppressLog(y);
				repaint();
				fAnchorSet=true;
				return true;
			}
			return true;
		}
		switch (fMode) {
			case kHookedPoint:
				// Hooked points take x from the release and y from the curve, whatever the mouse
				// height.
				double xVal=pxl2x(x);
				double yVal=fHookingEvaluator.eval_(xVal);
				fPointSet.addPoint(xVal,yVal);
				fDraggingPoint=null;
				repaint();
				return true;
			case kPoint:
				// Polar clicks are stored as (theta, r), converting the world position with the
				// radius formula.
				if (fPolarMode) {
					double xpxl=pxl2x(x);
					double ypxl=pxl2y(y);
					double r=Math.sqrt(xpxl*xpxl+ypxl*ypxl);
					double theta=FPPolarEquation.getTheta(xpxl,ypxl);
					fPointSet.addPoint(theta,r);
				} else fPointSet.addPoint(pxl2x(x),pxl2y(y));
				fDraggingPoint=null;
				repaint();
				return true;
			case FPAxes.kDrawing:
				return true;
			case kHookedSlope:
			case kDrawSlope:				
				// Converts both pixel endpoints to world units; fSlopePt2 is kept so a shift-click
				// can chain the next slope from it.
				fSlopeSet.addSlope(pxl2x(fSlopePt1.x),pxl2y(fSlopePt1.y),
										  pxl2x(fSlopePt2.x),pxl2y(fSlopePt2.y));
				fSlopePt1=new Point(-1,-1);
				repaint();
				return true;
			case FPAxes.kHookedBar:
			case FPAxes.kDrawBar:
				// Width in world units is the pixel width mapped through pxl2x and shifted by
				// pxl2x(0), so a negative pixel width gives a negative bar width.
				fBarSet.addBar(pxl2x(fBarRect.x),pxl2y(fBarRect.y),pxl2x(fBarRect.width)-pxl2x(0));
				fBarRect.height=-1;
				repaint();
				return true;
			case FPAxes.kDrawObject:
				// Every shape gets the release, ending whichever one was dragged.
				for (int i=0;i<fNumDrawObjects;i++) {
						fDrawObject[i].mouseUp();
				}
				return true;
			case FPAxes.kZoom:
				// Zooms only if the mouse moved on both axes; the press corner becomes minX and
				// maxY and the release corner maxX and minY.
				if ((oldix!=x) && (oldiy!=y)) {
					fZoomCoords.push((fMaxX+fMinX)/2,(fMaxY+fMinY)/2,fPixelsPerXUnit,fPixelsPerYUnit);
					fGrapher.toolbar().setMagUnmag();
					minX(oldx);
					maxY(oldy);
					maxX(pxl2x(x));
					minY(pxl2y(y));
					setUpAxes();
					drawBackground();
					repaint();
				}
				// The zoom rectangle and mode are reset whether or not a zoom happened.
				fZoomRect.width=0;
				fZoomRect.height=0;
				this.fGrapher.setToolbarMode(1);
				mode(FPAxes.kNormal);
				selectLast();
				return true;
			case FPAxes.kFitLine1:
			case FPAxes.kFitLine2:
				fLine.resetDrags();
				return true;
			case FPAxes.kFitLine3:
				return true;
			case FPAxes.kMirrorXY:
			case FPAxes.kParametric:
			case FPAxes.kRelation:
			case FPAxes.kEquation:
			case FPAxes.kPolar:
				return true;
			case kDrawTangent:
				// The tangent line is committed as an equation at release and the toolbar returns
				// to the arrow.
				addToList(new FPEquation(gDepChar+"="+utils.num2str(fLine.getM())+gIndepChar+" + "+utils.num2str(fLine.getB()),fLine.getColor(),this));
				fLine=null;
				fDraggingPoint=null;
				this.fGrapher.toolbar().setToArrowMode();
				drawBackground();
				repaint();
				return true;
			default:
				// In remaining modes such as the transforms, an empty selection means there is
				// nothing to apply.
				if (fSelectionList.isEmpty()) return true;
				doMouseUpOption(fMode,x,y);
				return true;
		}
	}
	public synchronized boolean mouseDrag(Event evt, int x, int y) {
		// Divider and anchor drags take priority over the mode's own drag handling.
		if (fDraggingOrdinateMax) {
			fOrdinateMaxX=x;
			repaint();
			fHistory.drawInField(gIndepChar+" ="+utils.num2str(pxl2x(x)));
			return true;
		} else if (fDraggingAnchor) {
			if ((fMode==FPAxes.kStretchLR) || (fMode==FPAxes.kMirrorX)) {
				fAnchorX=pxl2xSuppressLog(x);
				repaint();
				fAnchorString=utils.num2str(fAnchorX);
				fHistory.drawAnchor(fAnchorString);
				return true;
			} else if ((fMode==FPAxes.kStretchUD) || (fMode==FPAxes.kMirrorY)) {
				fAnchorY=pxl2ySuppressLog(y);
				repaint();
				fAnchorString=utils.num2str(fAnchorY);
				fHistory.drawAnchor(fAnchorString);
				return true;
			} else {
				// An anchor drag in any other mode is simply ended.
				fDraggingAnchor=false;
				return true;
			}
		}
		// Recording the drag position lets drawForeground show stretch previews.
		newix=x;
		newiy=y;
		switch (fMode) {
			case FPAxes.kTranslateUD:
				double diff=pxl2y(y)-oldy;
				// The preview shifts by pixels from the press point; the status text shows the
				// same shift in world units.
				fSelectionList.fastTranslate(0,y-oldiy);
				fCursor = Frame.MOVE_CURSOR;
				setCursor(Cursor.getPredefinedCursor(fCursor));
				repaint();
				fXFormString=utils.num2str(diff);
				fHistory.drawTransUD(fXFormString);
				return true;
			case FPAxes.kTranslateLR:
				diff=pxl2x(x)-oldx;
				fSelectionList.fastTranslate(x-oldix,0);
				fCursor = Frame.MOVE_CURSOR;
				setCursor(Cursor.getPredefinedCursor(fCursor));
				repaint();
				fXFormString=utils.num2str(diff);
				fHistory.drawTransLR(fXFormString);
				return true;
			case FPAxes.kStretchLR:
				// The stretch factor is the ratio of distances from the anchor: anchor at pixel
				// 100, press at 200 and mouse at 300 give 2.
				int anchorPxl=x2pxlSuppressLog(fAnchorX);
				diff=(x-anchorPxl)/(double)(oldix-anchorPxl);
				fSelectionList.fastStretchLR(anchorPxl,diff);
				fXFormString=utils.num2str(diff);
				fHistory.drawStretchLR(fXFormString);
				fHistory.drawAnchor(fAnchorString);
				fCursor = Frame.MOVE_CURSOR;
				setCursor(Cursor.getPredefinedCursor(fCursor));
				repaint();
				return true;
			case FPAxes.kStretchUD:
				anchorPxl=y2pxlSuppressLog(fAnchorY);
				diff=(y-anchorPxl)/(double)(oldiy-anchorPxl);
				fSelectionList.fastStretchUD(anchorPxl,diff);
				fXFormString=utils.num2str(diff);
				fHistory.drawStretchUD(fXFormString);
				fHistory.drawAnchor(fAnchorString);
				fCursor = Frame.MOVE_CURSOR;
				setCursor(Cursor.getPredefinedCursor(fCursor));
				repaint();
				return true;
			case kHookedPoint:
				// The dragged point keeps the mouse x but snaps to the curve's y; mouseMove then
				// refreshes the hot point and status text.
				fDraggingPoint.x=x;
				double xval=pxl2x(x);
				double yval=fHookingEvaluator.eval_(xval);
				fDraggingPoint.y=y2pxl(yval);
				fHistory.drawInField("("+gIndepChar+","+gDepChar+") = ("+utils.num2str(pxl2x(x))+","+utils.num2str(yval)+")");
				repaint();
				return mouseMove(evt,x,y);
			case kPoint:
				fDraggingPoint.x=x;
				fDraggingPoint.y=y;
				repaint();
				return mouseMove(evt,x,y);
			case FPAxes.kDrawing:
				// A drag with no movement adds no point.
				if ((x == oldix) && (y == oldiy)) {
					return true;
				} else {
					// The segment is drawn straight onto the screen instead of through repaint,
					// and the point is stored in world and pixel form.
					Graphics g = this.getGraphics();
					g.setColor(fFreeHand.getColor());
					g.drawLine(oldix, oldiy,x, y);
					g.dispose();
					xval=pxl2x(x);
					yval=pxl2y(y);
					fFreeHand.addPoint(xval, yval,x,y);
					// Moving the stored pixel position makes the next segment start where this one
					// ended.
					oldix = x;
					oldiy = y;
					return true;
				}
			case FPAxes.kZoom:
				// Width and height can be negative when dragging up or left of the press point.
				fZoomRect.width=x-fZoomRect.x;
				fZoomRect.height=y-fZoomRect.y;
				repaint();
				return true;
			case kHookedSlope:
			case kDrawSlope:
				fSlopePt2.x=x;
				// In hooked mode the second end snaps to the curve.
				if (fMode==kHookedSlope) fSlopePt2.y=y2pxl(fHookingEvaluator.eval_(pxl2x(x)));
				else fSlopePt2.y=y;
				repaint();
				// Slope in world units; e.g. endpoints (1,2) and (3,8) give m = 3.
				double slope=(pxl2y(fSlopePt2.y)-pxl2y(fSlopePt1.y))/(pxl2x(fSlopePt2.x)-pxl2x(fSlopePt1.x));				
				fHistory.drawInField("("+gDepChar+"2-"+gDepChar+"1)/("+gIndepChar+"2-"+gIndepChar+"1) = "+
															"("+utils.num2str(pxl2y(fSlopePt2.y))+"-"+utils.num2str(pxl2y(fSlopePt1.y))+")/"+
															"("+utils.num2str(pxl2x(fSlopePt2.x))+"-"+utils.num2str(pxl2x(fSlopePt1.x))+")"+
															"    m = "+
															utils.num2str(slope));
				return true;
			case kFitLine1:
				if (fLine.handleDrags(pxl2x(x),pxl2y(y))) {
					repaint();
					fHistory.drawInField(gDepChar+"="+utils.num2str(fLine.getM())+gIndepChar+
											" + "+utils.num2str(fLine.getB()));													
				}
				fCursor = Frame.MOVE_CURSOR;
				setCursor(Cursor.getPredefinedCursor(fCursor));
				return true;
			case kFitLine2:
				if (fLine.handleDrags(pxl2x(x),pxl2y(y))) {
					repaint();
					if (fLeastSquaresMode) {
						fHistory.drawInField(gDepChar+"="+utils.num2str(fLine.getM())+gIndepChar+
												" + "+utils.num2str(fLine.getB())+"  :  "+fp_resource.getString("str_rss")+
												" = "+utils.num2str(fPointSet.totalError(fLine.getM(),fLine.getB(),this)));
					} else {
						fHistory.drawInField(gDepChar+"="+utils.num2str(fLine.getM())+gIndepChar+
												" + "+utils.num2str(fLine.getB())+"  :  "+fp_resource.getString("str_asd")+
												" = "+utils.num2str(fPointSet.totalDev(fLine.getM(),fLine.getB(),this)));
					}
				}
				fCursor = Frame.MOVE_CURSOR;
				setCursor(Cursor.getPredefinedCursor(fCursor));
				return true;
			case kHookedBar:
			case kDrawBar:
				fBarRect.width=x-fBarRect.x;
				if (fMode==kHookedBar) {
					// In hooked mode the bar top comes from the curve over the dragged x interval,
					// not from the mouse.
					fBarRect.y=y2pxl(FPBarSet.getBarHeight(pxl2x(fBarRect.x),pxl2x(x),fHookingEvaluator));
				} else fBarRect.y=y;
				repaint();
				fHistory.drawInField("["+gIndepChar+"1,"+gIndepChar+"2],"+gDepChar+
															" = ["+utils.num2str(pxl2x(fBarRect.x))+","+
															utils.num2str(pxl2x(x))+"],"+
															utils.num2str(pxl2y(fBarRect.y)));
				return true;
			case FPAxes.kDrawObject:
				// Only the first shape that accepts the drag moves, by the pixel change since the
				// last accepted position.
				for (int i=0;i<fNumDrawObjects;i++) {
						if (fDrawObject[i].mouseDrag(x-oldix,y-oldiy,x,y)) {
							oldix=x;
							oldiy=y;
							fCursor = Frame.MOVE_CURSOR;
							setCursor(Cursor.getPredefinedCursor(fCursor));
							repaint();
							break;
						}
					}
				return true;
			case kDrawTangent:
				fDraggingPoint.x=x;
				yval=fHookingEvaluator.eval_(pxl2x(x));
				fDraggingPoint.y=y2pxl(yval);
				// The tangent slope is a forward difference over one pixel's width in x units at
				// the dragged point.
				double dx=pxl2xDelta(1);
				slope=(fHookingEvaluator.eval_(pxl2x(x)+dx)-yval)/dx;
				fLine.setM(slope);
				fLine.setB(pxl2x(x),yval);
				repaint();
				fHistory.drawInField(gDepChar+"="+utils.num2str(fLine.getM())+gIndepChar+
											" + "+utils.num2str(fLine.getB()));													
				return true;
		}
		return true;
	}
	/**
	 * Handles a press: rescale controls and axis arrows first, then the ordinate divider, then the
	 * current mode's press, then hit-testing and selection.
	 */
	public synchronized boolean mouseDown(Event evt,int x,int y) {
		// handleRescales consumes the press when it lands on a rescale control.
		if (handleRescales(x,y)) return true;
		if (handleAxesArrows(x,y)) {
			setUpAxes();
			fList.recalculate(this);
			drawBackground();
			repaint();
			return true;
		} else if (fOrdinatesInPieces && (Math.abs(x-fOrdinateMaxX)<4)) {
			fDraggingOrdinateMax=true;
			return true;
		}
		// Drawing mode stores the press in log-aware units, like the points it adds; other modes
		// use linear units for their pixel arithmetic.
		if (fMode==FPAxes.kDrawing) {
			oldx=pxl2x(x);
			oldy=pxl2y(y);
		} else {
			oldx=pxl2xSuppressLog(x);
			oldy=pxl2ySuppressLog(y);
		}
		oldix=x;
		oldiy=y;
		switch (fMode) {
			case kStretchLR:
			case kMirrorX:
				// Near the anchor line the press starts an anchor drag; elsewhere, mirror modes
				// apply the mirror at once.
				if (Math.abs(x-x2pxlSuppressLog(fAnchorX)) < 4) {
					fDraggingAnchor=true;
					fCursor = Frame.MOVE_CURSOR;
					setCursor(Cursor.getPredefinedCursor(fCursor));
					return true;
				} else if (fMode==kMirrorX) {
					doMouseUpOption(fMode,0,0);
					return true;
				}
				break;
			case kStretchUD:
			case kMirrorY:
				if (Math.abs(y-y2pxlSuppressLog(fAnchorY)) < 4) {
					fDraggingAnchor=true;
					fCursor = Frame.MOVE_CURSOR;
					setCursor(Cursor.getPredefinedCursor(fCursor));
					return true;
				} else if (fMode==kMirrorY) {
					doMouseUpOption(fMode,0,0);
					return true;
				}
				break;
			case kHookedPoint:
				// mouseDrag fills in the point's position on the curve.
				fDraggingPoint=new Point(0,0);
				return mouseDrag(evt,x,y);
			case kPoint:
				fDraggingPoint=new Point(x,y);
				repaint();
				return true;			
			case FPAxes.kDrawing:
				// The first press creates the freehand; later presses add a break so strokes stay
				// separate.
				if (fFreeHand==null) fFreeHand = new FPFreeHand(fGrapher.colorPalette().nextColor(),this);
				else fFreeHand.addBreak();
				fFreeHand.addPoint(oldx,oldy,oldix,oldiy);
				return true;
			case FPAxes.kZoom:
				fZoomRect.x=x;
				fZoomRect.y=y;
				fZoomRect.width=0;
				fZoomRect.height=0;
				return true;
			case kHookedSlope:
			case kDrawSlope:
				// Shift-press chains from the end of the previous slope instead of starting at the
				// mouse.
				if (evt.shiftDown() && (fSlopeSet.numPoints() > 0)) {
					fSlopePt1.x=fSlopePt2.x;
					fSlopePt1.y=fSlopePt2.y;
				} else {
					fSlopePt1.x=x;
					if (fMode==kHookedSlope) fSlopePt1.y=y2pxl(fHookingEvaluator.eval_(pxl2x(x)));
					else fSlopePt1.y=y;

				}
				return mouseDrag(evt,x,y);
			case kHookedBar:
			case kDrawBar:
				// Marks a bar drag as started for drawForeground.
				fBarRect.height=1;
				// Shift-press starts the new bar at the right edge of the previous one, e.g. x 100
				// with width 30 gives 130.
				if (evt.shiftDown() && (fBarSet.numPoints() > 0)) fBarRect.x+=fBarRect.width;
				else {
					if (fMode==kHookedBar) {
						fBarRect.y=y2pxl(fHookingEvaluator.eval_(pxl2x(x)));
					} else fBarRect.y=y;
					fBarRect.x=x;
					fBarRect.width=0;
				}
				return mouseDrag(evt,x,y);
			case FPAxes.kDrawObject:
				for (int i=0;i<fNumDrawObjects;i++) {
					if (fDrawObject[i].mouseDown(x,y)) return true;
				}
				// A press that misses every shape leaves the mode, which turns the shapes into a
				// freehand.
				mode(FPAxes.kNormal);
				return true;
			case kDrawTangent:
				fLine=new FPLine(0,0,Color.blue,this);
				fDraggingPoint=new Point(0,0);
				return mouseDrag(evt,x,y);
			case FPAxes.kFitLine1:
			case FPAxes.kFitLine2:
				// A press on one of the line's handles starts dragging it; a press elsewhere
				// commits the line as an equation.
				if (fLine.checkDrags(x,y)) {
					repaint();
					return true;
				} else if (fLine != null) {				
					FPEquation equation=new FPEquation(gDepChar+"="+utils.num2str(fLine.getM())+gIndepChar+" + "+utils.num2str(fLine.getB()),fLine.getColor(),this);
					addToList(equation);
					if (fMode==kFitLine2) {
						if (fLeastSquaresMode) {
							equation.setShowRSS(true);
							equation.setRSS(fPointSet.totalError(fLine.getM(),fLine.getB(),this));
						} else {
							equation.setShowADS(true);
							equation.setADS(fPointSet.totalDev(fLine.getM(),fLine.getB(),this));
						}
					}
					// fLine is cleared before mode() runs, so freeOldMode finds no line and does
					// not add it a second time.
					fLine=null;
					fGrapher.setToolbarMode(1);
					mode(FPAxes.kNormal);
					drawBackground();
					repaint();
				}
				return true;
		}
		// Remaining modes hit-test the object list; null means empty space.
		FPObject obj = fList.handleMouseDown(x,y,this);
		switch (fMode) {
			case kTranslateUD:
			case kTranslateLR:
			case kStretchLR:
			case kStretchUD:
			case kMirrorX:
			case kMirrorY:
				// Transform modes leave the press unconsumed after the anchor checks.
				return false;
			default:
				if (obj == null) {
					// Shift-click on empty space selects the last object; a plain click returns to
					// the arrow mode.
					if (evt.shiftDown()) {
						selectLast();
						fGrapher.handleMenus();
					} else {						
						fGrapher.toolbar().setToArrowMode();
					}
					return true;
				} else {
					if (!evt.shiftDown()) {
						 // Check to see if it's in the selection already.
						if (fSelectionList.mouseMove(x,y,this)) {
							FPObject newObj= fList.checkUnderneath(x,y,fSelectionList.last());
							if (newObj==null) {
								repaint();
								fHistory.repaint();
								// Fix the stretch anchor at its current position
								if (((fMode==FPAxes.kStretchUD) || (fMode==FPAxes.kStretchLR))
										&& (fAnchorSet==false)) {
									fAnchorSet=true;
									if (fMode==FPAxes.kStretchUD) fAnchorString=utils.num2str(fAnchorY);
									else fAnchorString=utils.num2str(fAnchorX);
									fHistory.drawAnchor(fAnchorString);
								}
								// A single selected object stays selected; with several, the
								// selection falls to the clicked object below.
								if (fSelectionList.numObjects() == 1) return true;
							} else obj=newObj;
						}
						fSelectionList.clear();
					}
					// Shift-click adds to the selection; a plain click has already cleared it.
					selectObjectWithoutClearing(obj);
					fGrapher.handleMenus();
					repaint();
					return true;
				}
		}		
	}
	public void clearSelect() {
		fSelectionList.clear();
		fGrapher.handleMenus();
	}
	public void deleteSelection() {
		fSelectionList.delete();
		drawBackground();
		repaint();
		fHistory.repaint();
		fGrapher.handleMenus();
	}
	public void deleteOthers() {
		fSelectionList.deleteOthers(fList);
		drawBackground();
		fGrapher.handleMenus();
		repaint();
	}
	public void selectAll() {
		clearSelect();
		for (int i=0;i<fList.numObjects();i++) {
			fSelectionList.addToList(fList.objectNum(i));
		}
		fGrapher.handleMenus();
		repaint();
	}
	/**
	 * A combined equation in the selection counts as nothing selected.
	 */
	public boolean somethingSelected() {
		if (fSelectionList.isEmpty()) return false;
		if (fSelectionList.isCombEquationSelected()) return false;
		return true;
	}
	public int numSelectedObjects() {
		return fSelectionList.numObjects();
	}
	public FPObject selectedObject() {
		return selectedObject(0);		
	}
	public FPObject selectedObject(int i) {
		return fSelectionList.objectNum(i);
	}
	public void selectObject(int objectNum) {
		selectObject(fList.objectNum(objectNum));
	}
	/**
	 * The first call hides the quick-rescale fields; every call rebuilds the background for the
	 * new size.
	 */
	public void setBounds(int x,int y,int w,int h) {
		if (!this.fInitialized) {
			fMinXField.setVisible(false);
			fMaxXField.setVisible(false);
			fMinYField.setVisible(false);
			fMaxYField.setVisible(false);
			this.fInitialized=true;
		}
		super.setBounds(x,y,w,h);
		drawBackground();
	}
	public void selectObjectWithoutClearing(FPObject obj) {
		fSelectionList.addToList(obj);
		fHistory.setSelect(obj);
		// Selecting an object also switches the current variable pair to the object's.
		currentVar(obj.varIndex());
		fGrapher.handleMenus();
		repaint();
	}
	public void selectObject(FPObject obj) {
		fSelectionList.clear();
		selectObjectWithoutClearing(obj);
	}
	public void selectLast() {
		// Does nothing when the list is empty.
		if (fList.last()==null) return;
		selectObject(fList.last());
	}
	public void doCut(GrapherClipboard clipboard) {
		clipboard.placeOnClipboard(fSelectionList.groupToCut(this));
		drawBackground();
		repaint();
	}
	public void doCopy(GrapherClipboard clipboard) {
		clipboard.placeOnClipboard(fSelectionList.groupToCopy(this));
	}
	/**
	 * Each pasted object is recalculated for these axes and added in turn, so the last pasted ends
	 * up selected.
	 */
	public void doPaste(GrapherClipboard clipboard) {
		FPGroup group = clipboard.getFromClipboard();
		if (group != null) {
			FPObject obj;
			for (int i=0;i<group.numObjects();i++) {
				obj = group.objectNum(i);
				obj.calculate(this);
				addToList(obj);
			}
			drawBackground();
			repaint();
		}

	}
	public FPObject firstFPObject() {
		return fList.first();
	}
	public FPObjectList objectList() {
		return fList;
	}
	/**
	 * Resets zoom history along with the objects.
	 */
	public void clearAll() {
		clearSelect();
		fList.clearAll();
		fZoomCoords=new ZoomCoords();
		parent().toolbar().setMag();
	}
	/**
	 * Applies each visible field in turn; a field that does not parse stops the rest, after
	 * earlier fields are set but before axes are rebuilt.
	 */
	private void quickRescalesChanged() {
		try {
			if (fMinXField.isVisible()) minX(utils.getDouble(fMinXField));
			if (fMaxXField.isVisible()) maxX(utils.getDouble(fMaxXField));
			if (fMinYField.isVisible()) minY(utils.getDouble(fMinYField));
			if (fMaxYField.isVisible()) maxY(utils.getDouble(fMaxYField));
			setUpAxes();
			drawBackground();
			repaint();
		} catch (FPNumberFormatException e) {
			// Do nothing.
		}		
	}
	/**
	 * Prints the background over as many pages as the component needs, each with a 40-pixel
	 * margin.
	 */
	public void doPrint() {
		Properties p = new Properties();
		PrintJob pJob=Toolkit.getDefaultToolkit().getPrintJob(this.fGrapher,fp_resource.getString("str_graph"),p);
		if (pJob == null) return; // User cancelled.
		Dimension pd=pJob.getPageDimension();
		Dimension sc=this.getSize(); 
		// 80 pixels cover the left and right (or top and bottom) margins.
		pd.width-=80;
		pd.height-=80;
		// Example: width 600 on a printable width of 532 gives 2 pages across.
		int xpages=(int)Math.floor(sc.width/(double)pd.width)+1;
		int ypages=(int)Math.floor(sc.height/(double)pd.height)+1;
		for(int y=0;y<ypages;y++) {
			// Shifts the drawing so page y shows the strip starting at y times the page height,
			// offset by the margin.
			int po_y = 40-y*pd.height;
			for(int x=0;x<xpages;x++) {
				int po_x = 40-x*pd.width;
				Graphics g=pJob.getGraphics();
				g.translate(po_x,po_y);
				int w = pd.width;
				int h = pd.height;
				// The last page's width is cut to what remains: for the example, page 1 starts at
				// 532 and gets 68 pixels.
				if (40-po_x+w > sc.width) w = sc.width-40+po_x;
				if (40-po_y+h > sc.height) h = sc.height-40+po_y;
				g.setClip(40-po_x,40-po_y,w,h);
				this.drawBackground(g);
				g.translate(-po_x,-po_y);
				g.dispose();
			} 
		}			
		pJob.end();
	}
	public void drawObjectType(int type) {
		fDrawObjectType=type;
	}
	/**
	 * Joins all placed shapes into one freehand with breaks between them, adds it selected, and
	 * returns the toolbar to the arrow.
	 */
	public void drawObjectsToFreehand() {
		FPFreeHand freeHand = new FPFreeHand(fDrawObjectColor,this);
		for (int i=0;i<fNumDrawObjects;i++) {
			fDrawObject[i].appendToFreehand(this,freeHand);
			if (i != fNumDrawObjects-1) freeHand.addBreak();
		}
		addToList(freeHand);
		this.fGrapher.setToolbarMode(1);
		drawBackground();
		repaint();		
	}
	public Dialog curvePalette() {
		return fCurvePalette;
	}
	/**
	 * Only a single kind-0 object is sent; it is given a name first if the history has none.
	 */
	public void sendToCalculator() {
		if (fSelectionList==null) return;
		if (fSelectionList.numObjects()!=1) return;
		FPObject obj=fSelectionList.objectNum(0);
		if (obj.kind()!=0) return;
		FPEquation eq=(FPEquation)obj;
		String s=fHistory.getName(obj);
		if (s==null) {
			fHistory.define(obj);
			s=fHistory.getName(obj);
		}
		Master.sendGrapherButton(s);
	}
	public void defineSelection() {
		if (fSelectionList==null) return;
		if (fSelectionList.numObjects()!=1) return;
		fHistory.define();						
	}
	/**
	 * Grouping requires at least two selected objects.
	 */
	public void groupSelection() {
		if (fSelectionList==null) {
			utils.showErrorDialog(fGrapher,fp_resource.getString("str_error__null_selection"));
			return;
		}
		if (fSelectionList.numObjects()<2) {
			utils.showErrorDialog(fGrapher,fp_resource.getString("str_error__must_have_multiple_objects_selected"));
			return;
		}
		fSelectionList.group(this);
		drawBackground();
		repaint();
		fGrapher.handleMenus();
	}
	public void ungroup() {
		fSelectionList.ungroup(this);
		drawBackground();
		repaint();
		fGrapher.handleMenus();
	}
	public HistoryArea history() {
		return fHistory;
	}
	public void history(HistoryArea h) {
		fHistory=h;
	}
	public boolean isVarIndexUsed(int index) {
		return fList.isVarIndexUsed(index);
	}
	/**
	 * Recalculates the in-progress construction sets too, since they are not yet in fList.
	 */
	public void recalculate() {
		fList.recalculate(this);
		if (fFreeHand != null) fFreeHand.calculate(this);
		if (fPointSet != null) fPointSet.calculate(this);
		if (fBarSet != null) fBarSet.calculate(this);
		if (fSlopeSet != null) fSlopeSet.calculate(this);
	}
	public boolean showAsymptotes() {
		return fShowAsymptotes;
	}
	/**
	 * Asymptote display changes every object's calculation, so all are recalculated before
	 * redrawing.
	 */
	public void showAsymptotes(boolean val) {
		fShowAsymptotes=val;
		recalculate();
		drawBackground();
		repaint();
	}
	public boolean autoDefine() {
		return fAutoDefine;
	}
	public void autoDefine(boolean val) {
		fAutoDefine=val;
	}	
	public void leastSquaresMode(boolean val) {
		fLeastSquaresMode=val;
	}
	public boolean leastSquaresMode() {
		return fLeastSquaresMode;
	}	

	/**
	 * Character codes compared in keyDown: carriage return, line feed and backspace.
	 */
	public final static int Return  = 0x0D;
	public final static int Enter = 0x0A;
	public final static int Backspace = 0x08;
	/**
	 * Arrow key codes as sent by the old java.awt.Event key events.
	 */
	public final static int LeftArrow = 1006;
	public final static int RightArrow = 1007;
	public final static int UpArrow = 1004;
	public final static int DownArrow = 1005;
	/**
	 * World and pixel position of the last press; drawing and draw-object drags also move the
	 * pixel copy.
	 */
	private double oldx,oldy;
	private int oldix,oldiy;
	/**
	 * Current drag pixel position, -1 when no drag is in progress.
	 */
	private int newix=0,newiy=0;
	private boolean fAdding=false;
	private boolean fLeastSquaresMode=true;
	private ZoomCoords fZoomCoords = new ZoomCoords();
	private boolean fAddingOrdinates=false;
	private boolean fOrdinatesInPieces=false;
	private FPEquation fOrdinateEquation;
	/**
	 * Pixel x of the divider when ordinates are shown in pieces.
	 */
	private int fOrdinateMaxX=400;
	private boolean fDraggingOrdinateMax=false;
	/**
	 * Text typed or derived during translate and stretch; modes entering a transform reset it to
	 * "".
	 */
	private String fXFormString=null;
	private String fAnchorString=null;
	private Dialog fCurvePalette;
	private HistoryArea fHistory;
	/**
	 * True once the stretch anchor is fixed; keyDown then sends typed characters to the factor
	 * instead of the anchor.
	 */
	private boolean fAnchorSet=false;
	private boolean fShowAsymptotes=false;
	private boolean fAutoDefine=false;
	
	// Settings of the last sampling, used by sampleAgain.
	private int SampleAgainPoints;
	private int SampleAgainKind;
	private int SampleAgainMode;
	private double [] SampleAgainArray;
	private boolean SampleAgainAvailable=false;

	/**
	 * Live preview values for typed translate and stretch amounts; stretchvalue returns to 1 after
	 * each preview.
	 */
	double translatevalue=0;
	double stretchvalue=1;
	static final int XINDENT = 40;
	static final int YINDENT = 40;
}
