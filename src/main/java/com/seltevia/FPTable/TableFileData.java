/*
 * Records a table panel's window bounds, global settings and every column's setup and cell
 * contents in plain arrays, indexed by column position, so the whole table can be serialized. The
 * constructor reads the panel. It follows the column list from firstCol through next. setTableData
 * writes the snapshot back into a panel. It clears the panel, appends the columns left to right in
 * saved order and restores their data. After that it restores the variable-tag column IDs, the
 * scroll offsets and the settings, and finally calls updateVars. The shared counter
 * Column.gIdentifier is saved and then reset, so IDs handed out after a restore continue from the
 * saved value.
 */
package com.seltevia.FPTable;

import java.awt.Color;
import java.awt.Dimension;
import java.io.Serializable;

public class 
TableFileData implements Serializable
{
/**
 * NumColumns sets the length of every per-column array, and NumRows sets the length of each
 * column's cell arrays.
 */
private int NumColumns, NumRows;
private int[] NumIntervals;
/**
 * IntervalLoc[i] holds NumIntervals[i] - 1 boundaries. For example, 3 intervals give 2 locations.
 * The entry stays null when a column has one interval or fewer.
 */
private int[][] IntervalLoc;
private String[] EquationStr, LabelStr;
private int[] NumDecPlaces;
private boolean[] Scientific;
private char[] DepVar;
private int[] Width;
private int[] NudgeFactor, WidgetMode;
private boolean[] Active;
private boolean[] Dependent;
private double[] AccumStart;
private int[] EqType;
private boolean[] Linked;
private Color[] Colors;
private int[] ID;
private int idCounter;
private boolean[][] IsNum;
private String[][] Str;
private double[][] Num;
/**
 * Each row of Dependents has 20 fixed slots, and NumColsDependsOn[i] says how many of them column
 * i actually filled.
 */
private int[][] Dependents;
private int[] NumColsDependsOn;
private int windowTop, windowLeft, windowHeight, windowWidth;
private int varmode;
private boolean displayasequations;

private int runawayfill;
private boolean allowiteratefill;
private boolean allowcomplexfill;
private boolean showdependencies;
private boolean actonlinks;
private int numdecimalplaces;
private int DX, DY;
/**
 * These are column IDs rather than positions, so they still resolve once setTableData gives each
 * rebuilt column its saved ID.
 */
private int xTagColID, yTagColID, rTagColID, thTagColID;

public TableFileData(TablePanel theTablePanel)
{ 
	int i, j;
	Dimension	d;
	Column currCol;
	TableRow r;

	// stuff to remember the size of windows and positions
	d = theTablePanel.parent().getSize();
	windowHeight = d.height;
	windowWidth = d.width;
	windowTop = theTablePanel.parent().getLocation().y; 
	windowLeft = theTablePanel.parent().getLocation().x; 

	// global stuff
	NumColumns = theTablePanel.numColumns();
	NumRows = theTablePanel.numRows();
	// convert column indices to ID
	xTagColID = theTablePanel.getVarColID("x");
	yTagColID = theTablePanel.getVarColID("y");
	rTagColID = theTablePanel.getVarColID("r");
	thTagColID = theTablePanel.getVarColID("theta");
	actonlinks = theTablePanel.actOnLinks();
	numdecimalplaces = theTablePanel.numDecimalPlaces();
	showdependencies = theTablePanel.showDependencies();
	allowcomplexfill = theTablePanel.allowComplexFill();
	allowiteratefill = theTablePanel.allowIterateFill();
	runawayfill = theTablePanel.runawayFill();
	displayasequations = theTablePanel.displayAsEquations();
	DX = theTablePanel.dx;
	DY = theTablePanel.dy;
	varmode = theTablePanel.varMode();

	// Window bounds and global settings are already recorded at this point, so a table with no
	// columns still keeps them. The per-column arrays stay null, and the loop in setTableData then
	// runs zero times without touching them.
	if (NumColumns <=0)
			return;
	NumIntervals = new int[NumColumns];
	IntervalLoc = new int[NumColumns][];
	EquationStr = new String[NumColumns];
	LabelStr = new String[NumColumns];
	NumDecPlaces = new int[NumColumns];
	Scientific = new boolean[NumColumns];
	DepVar = new char[NumColumns];
	Width = new int[NumColumns];
	NudgeFactor = new int[NumColumns];
	WidgetMode = new int[NumColumns];
	Active = new boolean[NumColumns];
	Dependent = new boolean[NumColumns];
	AccumStart = new double[NumColumns];
	EqType = new int[NumColumns];
	Linked = new boolean[NumColumns];
	IsNum = new boolean[NumColumns][];
	Str = new String[NumColumns][];
	Num = new double[NumColumns][];
	Dependents = new int[NumColumns][20];
	NumColsDependsOn = new int[NumColumns];  
	ID = new int[NumColumns];
	Colors = new Color[NumColumns];

	// remember the common column identifier
	idCounter = Column.gIdentifier;

	// per column stuff
	currCol = theTablePanel.firstCol();
	// The loop follows next links, so the panel's column list must hold at least NumColumns
	// columns.
	for (i=0; i<NumColumns; i++)
	{
		NumIntervals[i] = currCol.numIntervals();			
		EquationStr[i] = currCol.equationRow().str();
		LabelStr[i] = currCol.labelRow().str();
		NumDecPlaces[i] = currCol.numDecimalPlaces();
		Scientific[i] = currCol.sciNotation();
		DepVar[i] = currCol.depVar();
		Width[i] = currCol.width();
		NudgeFactor[i] = currCol.nudgeFactor();
		WidgetMode[i] = currCol.widgetMode();
		Active[i] = currCol.active();
		Dependent[i] = currCol.dependent();
		// getDepColIndices fills the preallocated 20-slot row and returns how many slots it used.
		NumColsDependsOn[i] = currCol.getDepColIndices(Dependents[i]);
		AccumStart[i] = currCol.accumStart();
		EqType[i] = currCol.equationType();
		Linked[i] = currCol.linked();
		Colors[i] = currCol.foregroundColor();
		ID[i] = currCol.getID();
		if (NumIntervals[i] > 1)
		{
			IntervalLoc[i] = new int[NumIntervals[i] - 1];
			for (j=0; j<(NumIntervals[i] - 1); ++j)
				IntervalLoc[i][j] = currCol.intervalLoc(j);
		}
		IsNum[i] = new boolean[NumRows];
		Str[i] = new String[NumRows];
		Num[i] = new double[NumRows];
		// Every cell keeps both its text and its number; on restore, IsNum decides which of the
		// two is written back.
		for (j=0; j<NumRows; j++)
		{
			r = currCol.row(j);
			IsNum[i][j] = r.isNum();
			Str[i][j] = r.str();
			Num[i][j] = r.num();
		}
		currCol = currCol.next;
	}
}

//-----------------------------------------------------------------------------------------------

public void setTableData(TablePanel theTablePanel)
{
	int i, j;
	int thisleft = 0;
	Column currCol;

	// The parent window is hidden and moved to its saved bounds before the table is cleared and
	// rebuilt.
	theTablePanel.parent().setVisible(false);
	theTablePanel.parent().setBounds(windowLeft, windowTop, windowWidth, windowHeight);
	theTablePanel.clearTable();
	theTablePanel.numRows(NumRows);

	// return next available ID number to its original value
	Column.gIdentifier = idCounter;

	// Columns are placed side by side by adding up widths. For example, widths 80 and 60 give left
	// edges 0 and 80, and the next column would start at 140.
	for (i=0; i<NumColumns; i++)
	{
		currCol = theTablePanel.appendColumn(thisleft, Width[i], NumDecPlaces[i]);
		thisleft += Width[i];
		// When a column has one interval or fewer, this loop runs zero times, so its null
		// IntervalLoc entry is never read.
		for (j=0; j<(NumIntervals[i] - 1); ++j)
			currCol.addInterval(IntervalLoc[i][j]);
		currCol.equationRow().set(EquationStr[i]);
		currCol.labelRow().set(LabelStr[i]);
		currCol.depVar(DepVar[i]);
		currCol.nudgeFactor(NudgeFactor[i]);
		currCol.widgetMode(WidgetMode[i]);
		currCol.active(Active[i]);
		currCol.dependent(Dependent[i]);
		currCol.accumStart(AccumStart[i]);
		currCol.equationType(EqType[i]);
		currCol.foregroundColor(Colors[i]);
		currCol.setDependencies(NumColsDependsOn[i], Dependents[i]);
		// The saved ID replaces whatever ID appendColumn gave the new column, so saved
		// dependencies and variable tags keep pointing at the right column.
		currCol.setID(ID[i]);

		if (Linked[i])
			theTablePanel.linkColumn(currCol);
	
		// do data 
		for (j=0; j<NumRows; j++)
		{
			// The saved IsNum flag picks between the numeric and the text setter for each cell.
			if (IsNum[i][j])
				currCol.row(j).set(Num[i][j]);
			else
			 	currCol.row(j).set(Str[i][j]);
		}
		if (Scientific[i])
		    currCol.sciNotation(true);
	}

	// set ID of var tags
	theTablePanel.setVarColID("x", xTagColID);
	theTablePanel.setVarColID("y", yTagColID);
	theTablePanel.setVarColID("r", rTagColID);
	theTablePanel.setVarColID("theta", thTagColID);

	// maintain scroll info	
	theTablePanel.dx = DX;
	theTablePanel.dy = DY;
	theTablePanel.panel().setHScrollVal(DX);
	theTablePanel.panel().setVScrollVal(DY);

	theTablePanel.varMode(varmode);
	theTablePanel.displayAsEquations(displayasequations);
	theTablePanel.runawayFill(runawayfill);
	theTablePanel.allowIterateFill(allowiteratefill);
	theTablePanel.allowComplexFill(allowcomplexfill);
	theTablePanel.showDependencies(showdependencies);
	theTablePanel.numDecimalPlaces(numdecimalplaces);
	theTablePanel.actOnLinks(actonlinks);
	// Formulas are compiled again from their text, so that they follow their inputs.
	theTablePanel.updateVars();
}

}
