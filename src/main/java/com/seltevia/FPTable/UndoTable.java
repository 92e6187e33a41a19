/*
 * Takes a snapshot of a TablePanel's whole state and can rebuild the table from it. copyToUndo
 * reads the panel settings and the four variable-tag column IDs. It then walks the column list
 * from firstCol through next, storing each column's attributes, intervals, dependencies and every
 * row's value in parallel arrays indexed by column position. undo clears the panel, replays the
 * snapshot in the same column order, restores the panel settings and re-evaluates. undo returns at
 * once until copyToUndo has run.
 */
package com.seltevia.FPTable;

import java.awt.Color;

public class UndoTable
{
  private TablePanel tpanel;

  /**
   * True once copyToUndo has filled the snapshot; undo does nothing while it is false.
   */
  private boolean fUndoable;
  /**
   * Key passed to copyToUndo and returned by undoString; reset to empty whenever undoable(false)
   * is called.
   */
  private String fUndoString;

  //local copy of TablePanel attributes
  private int NumColumns;
  private int NumRows;
  //these next are indexed by NumColumns
  private int[] NumIntervals;
  /**
   * Per column, the interval boundary positions: a column with n intervals stores n-1 entries, and
   * a column with one interval keeps null here.
   */
  private int[][] IntervalLoc;
  private String[] EquationStr;
  private String[] LabelStr;
  private int[] NumDecPlaces;
  private boolean[] Scientific;
  private char[] DepVar;
  private int [] Width;
  private int [] NudgeFactor;
  private int [] WidgetMode;
  private boolean [] Active;
  private boolean [] Dependent;
  private double [] AccumStart;
  private int [] EqType;
  private boolean[] Linked;
  private Color [] Colors;
  private int[] ID;
  private int idCounter;

  /**
   * Per column and row, IsNum decides whether undo writes back the Num or the Str value for that
   * cell.
   */
  private boolean[][] IsNum;
  private String[][] Str;
  private double[][] Num;


  /**
   * Dependents[c] holds the indices of the columns that column c depends on, and
   * NumColsDependsOn[c] holds how many of its slots are used.
   */
  private int[][] Dependents;
  private int[] NumColsDependsOn;


  private int varmode;
  private boolean displayasequations;
  private int runawayfill;
  private boolean allowiteratefill;
  private boolean allowcomplexfill;
  private boolean showdependencies;
  private boolean actonlinks;
  private int numdecimalplaces;

  private int DX;
  private int DY;
  private int xTagColID;
  private int yTagColID;
  private int rTagColID;
  private int thTagColID;

  public UndoTable(TablePanel initializer)
  {
    tpanel = initializer;
    fUndoable = false;
    fUndoString = "";
  }

  public String undoString() { return fUndoString; }
  public boolean undoable() { return fUndoable; }
  public void undoable(boolean flag)
  {
    fUndoable = flag;
    if (!fUndoable) fUndoString = "";
  }

  /**
   * Replaces any earlier snapshot; when there is at least one column, every per-column array is
   * allocated afresh on each call.
   */
  public void copyToUndo(String undokey)
  {
    fUndoString = undokey;

    NumColumns = tpanel.numColumns();
    NumRows = tpanel.numRows();

    xTagColID = tpanel.getVarColID("x");
    yTagColID = tpanel.getVarColID("y");
    rTagColID = tpanel.getVarColID("r");
    thTagColID = tpanel.getVarColID("theta");

    actonlinks = tpanel.actOnLinks();
    numdecimalplaces = tpanel.numDecimalPlaces();
    showdependencies = tpanel.showDependencies();
    allowcomplexfill = tpanel.allowComplexFill();
    allowiteratefill = tpanel.allowIterateFill();
    runawayfill = tpanel.runawayFill();
    displayasequations = tpanel.displayAsEquations();
    DX = tpanel.dx;
    DY = tpanel.dy;
    varmode = tpanel.varMode();

    // With no columns no arrays are allocated, and the column loop in undo then runs zero times.
    if (NumColumns > 0)
    {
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

      // Each column gets room for 20 dependency indices, which getDepColIndices fills.
      Dependents = new int[NumColumns][20];
      NumColsDependsOn = new int[NumColumns];

      ID = new int[NumColumns];
      Colors = new Color[NumColumns];
      // Saves the global column identifier counter so that undo can put it back.
      idCounter = Column.gIdentifier;

      Column column = tpanel.firstCol();
      for (int c=0; c < NumColumns; c++)
      {
        NumIntervals[c] = column.numIntervals();
        EquationStr[c] = column.equationRow().str();
        LabelStr[c] = column.labelRow().str();
        NumDecPlaces[c] = column.numDecimalPlaces();
        Scientific[c] = column.sciNotation();
        DepVar[c] = column.depVar();
        Width[c] = column.width();
        NudgeFactor[c] = column.nudgeFactor();
        WidgetMode[c] = column.widgetMode();
        Active[c] = column.active();
        Dependent[c] = column.dependent();
        //fills Dependents[c] and returns how many columns this one depends on
        NumColsDependsOn[c] = column.getDepColIndices(Dependents[c]);
        AccumStart[c] = column.accumStart();
        EqType[c] = column.equationType();
        Linked[c] = column.linked();
        Colors[c] = column.foregroundColor();
        ID[c] = column.getID();

        //copy the intervals
        if (NumIntervals[c] > 1)
        {
          IntervalLoc[c] = new int[NumIntervals[c]-1];
          for (int i=0; i < NumIntervals[c]-1; i++)
            IntervalLoc[c][i] = column.intervalLoc(i);
        }
        
        //copy the row values
        IsNum[c] = new boolean[NumRows];
        Str[c] = new String[NumRows];
        Num[c] = new double[NumRows];
        for (int r=0; r < NumRows; r++)
        {
          TableRow row = column.row(r);
  
          IsNum[c][r] = row.isNum();
          Str[c][r] = row.str();
          Num[c][r] = row.num();
        }
        // Columns are read in list order, and undo appends them in that same order.
        column = column.next;
      }
    }

    fUndoable = true;
  }

  public void undo()
  {
    if (!fUndoable) return;

    //clear the table
    tpanel.clearTable();
    tpanel.numRows(NumRows);

    //set static table state
    Column.gIdentifier = idCounter;

    // x is the left edge of the next appended column: widths 80 and 60 place the columns at 0 and
    // 80, leaving x at 140.
    int x = 0;

    //append and set attributes of columns in same order they were found
    for (int c=0; c < NumColumns; c++)
    {
      //append column and increase x
      Column column = tpanel.appendColumn(x,Width[c],NumDecPlaces[c]);
      x += Width[c];

      //restore the intervals
      for (int i=0; i < NumIntervals[c]-1; i++)
        column.addInterval(IntervalLoc[c][i]);
      
      //set column attributes
      column.equationRow().set(EquationStr[c]);
      column.labelRow().set(LabelStr[c]);
      column.depVar(DepVar[c]);
      column.nudgeFactor(NudgeFactor[c]);
      column.widgetMode(WidgetMode[c]);
      column.active(Active[c]);
      column.dependent(Dependent[c]);
      column.accumStart(AccumStart[c]);
      column.equationType(EqType[c]);
      column.foregroundColor(Colors[c]);

      // Dependencies and the saved ID are set before linkColumn is called for linked columns.
      column.setDependencies(NumColsDependsOn[c],Dependents[c]);
      column.setID(ID[c]);

      //link the column if necessary to relink dependencies
      if (Linked[c]) tpanel.linkColumn(column);

      //set the table values
      for (int r=0; r < NumRows; r++)
      {
        // Cell values are written after linking, each as a number or a string according to IsNum.
        if (IsNum[c][r]) column.row(r).set(Num[c][r]);
        else column.row(r).set(Str[c][r]);
      }

      // Scientific notation is only ever switched on here, never explicitly off.
      if (Scientific[c]) column.sciNotation(true);
    }

    // The variable tags are pointed back at the column IDs saved in the snapshot, which setID
    // above restored.
    tpanel.setVarColID("x",xTagColID);
    tpanel.setVarColID("y",yTagColID);
    tpanel.setVarColID("r",rTagColID);
    tpanel.setVarColID("theta",thTagColID);

    tpanel.dx = DX;
    tpanel.dy = DY;
    // The scroll bars are moved to match the restored offsets.
    tpanel.panel().setHScrollVal(DX);
    tpanel.panel().setVScrollVal(DY);
    tpanel.varMode(varmode);

    tpanel.displayAsEquations(displayasequations);
    tpanel.runawayFill(runawayfill);
    tpanel.allowIterateFill(allowiteratefill);
    tpanel.allowComplexFill(allowcomplexfill);
    tpanel.showDependencies(showdependencies);
    tpanel.numDecimalPlaces(numdecimalplaces);

    //reevaluate the table once new columns created
    tpanel.actOnLinks(actonlinks);
    // fUndoable stays true after undo, so calling undo again replays the same snapshot.
    tpanel.updateVars();
    tpanel.reevaluate();
    tpanel.redraw(true);
  }
}
