/*
 * Serializable snapshot of a graph window: its bounds, axis limits and ticks, mode flags, toolbar
 * options, graphing variables and history items. The constructor reads these from an FPAxes, its
 * parent window and the toolbar. getGraphData writes them back into an FPAxes. It clears the axes,
 * restores the settings, then re-adds each history item's equation without creating history
 * entries and selects the last equation. Java serialization needs every stored field type,
 * including HistoryItem and GraphVariables, to be serializable.
 */
package com.seltevia.FPGrapher;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

public class GraphFileData implements Serializable
{
	// window data
	private int	windowTop;
	private int windowLeft;
	private int windowHeight;
	private int windowWidth;
	private boolean showGridLines;
	private double majXTick;
	private double majYTick;
	private double logXBase;
	private double logYBase;
	private boolean logTickSpacing;
	private boolean piXTickSpacing;
	private boolean piYTickSpacing;
	private double minX;
	private double minY;
	private double maxX;
	private double maxY;
	private boolean logX;
	private boolean logY;
	private boolean logMode;
	private boolean quickRescaleEnabled;
	private boolean showAnchors;
	private boolean autoColor;
	private boolean autoDefine;
	private int showTransformMode;
	private boolean polarMode;
	private boolean allowPolars;
	private boolean allowLogs;
	private boolean showBars;
	private boolean showParametric;
	private boolean leastSquaresMode;

	/**
	 * Holds whatever theAxes.variables() returned, and getGraphData hands it back unchanged.
	 */
	private GraphVariables	variables; // for graphing

	/**
	 * The index returned by currentVar(), restored after the variables.
	 */
	private int	currentVar;

	// equation data
	private int NumHistoryItems;
	/**
	 * Sized to NumHistoryItems. Entries whose object() is null are history lines without an
	 * equation.
	 */
	private HistoryItem[] theItems;
	/**
	 * The history's fCount, kept apart from numItems() and written back after the items are
	 * restored.
	 */
	private int historycount;
	private int historyeq;
	private int historyother;

	public GraphFileData(FPAxes theAxes)
	{
		// Grapher data
		Dimension	sWinSize = theAxes.parent().getSize();
		windowHeight = sWinSize.height;
		windowWidth = sWinSize.width;

		Point sWinOrig = theAxes.parent().getLocation();
		windowTop = sWinOrig.y;
		windowLeft = sWinOrig.x;

		majXTick = theAxes.xMajTick();
		majYTick = theAxes.yMajTick();

		logXBase = theAxes.logXBase();
		logYBase = theAxes.logYBase();

		logTickSpacing = theAxes.logTickSpacing();
		piXTickSpacing = theAxes.piXTickSpacing();
		piYTickSpacing = theAxes.piYTickSpacing();

		minX = theAxes.minX();
		maxX = theAxes.maxX();
		minY = theAxes.minY();
		maxY = theAxes.maxY();
		logX = theAxes.logX();
		logY = theAxes.logY();
		logMode = theAxes.logMode();

		quickRescaleEnabled = theAxes.quickRescale();
		showGridLines = theAxes.showGridLines();
		// Read directly from the fShowAnchors field, since no accessor is used for it.
		showAnchors   = theAxes.fShowAnchors;
		autoColor     = theAxes.autoColor();
		autoDefine    = theAxes.autoDefine();
		showTransformMode = theAxes.showTransform();
		polarMode = theAxes.polarMode();
		allowPolars = theAxes.allowPolars();
		allowLogs = theAxes.allowLogs();

		showBars = theAxes.parent().toolbar().showBars();
		showParametric = theAxes.parent().toolbar().showParametric();

		leastSquaresMode = theAxes.leastSquaresMode();
		
		variables = theAxes.variables(); // for graphing

		currentVar = theAxes.currentVar();

		// get data
		theAxes.setUpAxes();
		// Building a snapshot therefore also sets up and redraws the live axes.
		theAxes.drawBackground();

		historycount = theAxes.history().fCount;

		NumHistoryItems	= theAxes.history().numItems();
		theItems = new HistoryItem[NumHistoryItems];

		// Each slot stores what history().item(i) returns. With zero items the array is empty and
		// the loop is skipped.
		for (int i = 0; i<NumHistoryItems; i++)
			theItems[i] = theAxes.history().item(i);
	}

	public void getGraphData(FPAxes theAxes)
	{
		// The axes are cleared before anything is restored, so the re-added equations go onto an
		// empty list.
		theAxes.clearAll();

		theAxes.history().frame().setVisible(false);  // close subframe if any

		// The window is hidden and moved to the saved bounds. Nothing here shows it again, so the
		// caller must make it visible.
		theAxes.parent().setVisible(false);
		theAxes.parent().setBounds(windowLeft, windowTop, windowWidth, windowHeight);
		int real_width = theAxes.getSize().width;
		int real_height = theAxes.getSize().height;

		// set values

		theAxes.logXBase(logXBase);
		theAxes.logYBase(logYBase);
		theAxes.logTickSpacing(logTickSpacing);
		theAxes.piXTickSpacing(piXTickSpacing);
		theAxes.piYTickSpacing(piYTickSpacing);
		theAxes.logX(logX);
		theAxes.logY(logY);
		theAxes.logMode(logMode);
		// The limits come after the log settings, which decide how they are stored, and the
		// ticks after the limits, which estimate them.
		theAxes.minX(minX);
		theAxes.maxX(maxX);
		theAxes.minY(minY);
		theAxes.maxY(maxY);
		theAxes.xMajTick(majXTick);
		theAxes.yMajTick(majYTick);

		theAxes.quickRescale(quickRescaleEnabled);
		theAxes.showGridLines(showGridLines);
		theAxes.fShowAnchors	   = showAnchors;
		theAxes.autoColor(autoColor);
		theAxes.autoDefine(autoDefine);
		theAxes.showTransform(showTransformMode);
		theAxes.polarMode(polarMode);
		theAxes.allowPolars(allowPolars);
		theAxes.allowLogs(allowLogs);

		theAxes.parent().toolbar().showBars(showBars);
		theAxes.parent().toolbar().showParametric(showParametric);
		// Positions are recomputed only after both toolbar flags are set, so the layout reflects
		// both.
		theAxes.parent().toolbar().setUpPositions();

		theAxes.leastSquaresMode(leastSquaresMode);
		theAxes.variables(variables);
		theAxes.currentVar(currentVar);

		FPObject   anEq = null;
		// draw graph
		for (int i = 0; i<NumHistoryItems; i++)
			{
				// if an equation, initialize it
				if (theItems[i].object() != null)
					{
						theItems[i].object().allocateTransients(theAxes);			
						theAxes.addToListNoHistory(theItems[i].object());
						anEq = theItems[i].object();
					}

				theAxes.history().setItem(i, theItems[i]);
			}

		// fCount is restored after every slot is set, then the item count is fixed and the graph
		// redrawn.
		theAxes.history().fCount = historycount;

		theAxes.history().setNumItems(NumHistoryItems);
		theAxes.drawBackground();

		// The last equation found is selected. If no item carried an equation, nothing is
		// selected.
		if (anEq != null)
			theAxes.selectObject(anEq);
	}
};
