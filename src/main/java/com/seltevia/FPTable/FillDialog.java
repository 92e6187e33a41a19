/*
 * Builds an AWT dialog that asks how to fill the table's selected column with a generated run of
 * numbers, then computes that run and hands it to the owning TablePanel. The constructor lays out
 * five null-layout panels sized from font metrics; showIterate and showComplexFill add optional
 * controls, and doFillBetween switches the dialog into a mode with both ends locked. On OK, doYes
 * either calls fillBetween directly or goes through checkForOverwrite, which counts the values
 * from getValues and asks before writing over non-empty rows. The flags set by the show and
 * fill-between methods steer tab order, focus and how getValues stops.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogButtonPanel;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.FocusRequester;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* FillDialog
   ======

 The Fill dialog allows the user to enter data to fill a column.

 There are options to fill the column up or down, to stop filling after
 a certain number of entries, and to stop after entring a certain value.
 A user-defined equation can also be used to generate the data

 The data is kept in an array which is restricted to 300 entries.
 */


public class FillDialog extends DialogSuperClass {

  /**
   * Table whose selected column and row are the fill target; it also receives the fill and
   * fillBetween callbacks with this dialog as argument.
   */
  private TablePanel fTablePanel;
  private Panel pFill, pDir,pEntry,pValues,pButtons;
  DialogField fInitialValue,
	  fValue;
  private DialogField fFinalValue,
	  fIterateValue,
	  fEquationField;
  private Checkbox fPlus, fMinus, fMultBy, fDivBy, fOther, fUp, fDown;
  private Label fTo, fFinal;
  /**
   * Set only by showIterate and showComplexFill; keyDown reads both for tab order, and getValues
   * reads fIterateOption to choose count mode.
   */
  private boolean fIterateOption = false, fComplexFill = false;

  /**
   * Set by doFillBetween; it makes doYes call fillBetween instead of checking for overwrites, and
   * moves initial focus to the step field.
   */
  boolean fFillBetween = false;
  private Checkbox fToChoice, fIterateChoice;
  private Label fIterateLabel, fOrLabel, fXLabel;
  /**
   * Variable letter given to DialogEquation: 'x' when the axis label is empty, otherwise the
   * label's first character.
   */
  private char fVar;

  public FillDialog(TablePanel pt, String cName, String dependentAxisLabel, 
		    Frame parent )
  {
    super(parent);
    int h = 14;
    // Row height for every control: 14 pixels, or the font height if that is taller.
    if (fDialogMetrics.getHeight() > h) h = fDialogMetrics.getHeight();
    int dsep = 3; // separation between rows of controls
    
    setTitle(fp_resource.getString("str_fill"));
    Label la;
    fTablePanel = pt;
    int columnLabelWidth, dirPanelWidth, entryPanelWidth;
    int columnLabelHeight, dirPanelHeight, entryPanelHeight,
      valuesPanelHeight, buttonsPanelHeight;
    // Three rows of controls; used below as a lower bound on the entry panel height.
    int	entryPanelThreeColumnHeight = h * 3;

    add(pFill = new Panel());
    add(pDir = new Panel());
    add(pEntry = new Panel());
    add(pValues = new Panel());
    add(pButtons = new DialogButtonPanel(this));

    // --calculate distances
    // "Direction:" label
    String s = fp_resource.getString("str_fill_direction");
    Label fillDirectionLabel = new Label(s);
    int directionLabelWidth = 5 + fDialogMetrics.stringWidth(s);
    // "Each entry will be the" label
    s = fp_resource.getString("str_each_entry_will_be_the");
    int entryLabelWidth = 5 + fDialogMetrics.stringWidth(s);
    Label eachEntryWillByLabel = new Label(s);
    // "previous entry" label
    Label previousEntryLabel = new Label(fp_resource.getString("str_previous_entry"));
    // ", or" label
    s = ", " + fp_resource.getString("str_or");
    fOrLabel = new Label(s);
    if (dependentAxisLabel.equals("")) {
      s = "x =>";
      fXLabel = new Label(s);
      fVar = 'x';
    }
    else {
      s = dependentAxisLabel + " =>";
      fXLabel = new Label(s);
      // For a label "y" the prompt reads "y =>" and the equation variable is 'y'; only the first
      // character is used, so "Time" gives 'T'.
      fVar = dependentAxisLabel.charAt(0);
    }
    // -- Direction panel
    CheckboxGroup cbg = new CheckboxGroup();
    s = fp_resource.getString("str_up");
    fUp = new Checkbox(s, cbg, false);
    if (5 + fDialogMetrics.stringWidth(s) > directionLabelWidth)
            directionLabelWidth = 5 + fDialogMetrics.stringWidth(s);
    s = fp_resource.getString("str_down");
    // Down starts selected, so getDirection returns true until the user picks Up.
    fDown = new Checkbox(s, cbg, true);
    if (5 + fDialogMetrics.stringWidth(s) > directionLabelWidth)
            directionLabelWidth = 5 + fDialogMetrics.stringWidth(s);

    // -- Each entry will be the panel
    cbg = new CheckboxGroup();
    fPlus = new Checkbox(fp_resource.getString("str_plus"),
            cbg, true);
    fMinus = new Checkbox(fp_resource.getString("str_minus"),
            cbg, false);
    fMultBy = new Checkbox(fp_resource.getString("str_multiplied_by"),
            cbg, false);
    fDivBy = new Checkbox(fp_resource.getString("str_divided_by"),
            cbg, false);
    s = fp_resource.getString("str_other_enter_below");
    if (5 + fDialogMetrics.stringWidth(s) > entryLabelWidth)
            entryLabelWidth = 5 + fDialogMetrics.stringWidth(s);
    fOther = new Checkbox(s, cbg, false);
    s = fp_resource.getString("str_the_value");
    Label theValueLabel = new Label(s);
    fValue = new DialogField("1.0");
    setTextFieldColors(fValue);
    // Puts the caret in the step field whenever the field becomes shown.
    fValue.addComponentListener(
                new java.awt.event.ComponentAdapter() {
                public void componentShown(ComponentEvent e) {
                    fValue.requestFocus();
                }
            });
    
    // -- "from ... (initial value)" panel
    // "From" label
    s = fp_resource.getString("str_from");
    Label fromLabel = new Label(s);
    int fromPanelWidth = 5 + fDialogMetrics.stringWidth(s);
    // "(initial value)"
    s = new StringBuffer("(").append(fp_resource.getString("str_initial_value")).append(")").toString();
    Label initialValueLabel = new Label(s);
    fromPanelWidth += fDialogMetrics.stringWidth(s)+ch_advance*6;
    // "to" label
    fTo = new Label(fp_resource.getString("str_to"));
    // "(final value)" label
    s = new StringBuffer("(").append(fp_resource.getString("str_final_value")).append(")").toString();
    fFinal = new Label(s);
    // "to", "iterate" checkboxes
    cbg = new CheckboxGroup();
    // The to/iterate radio pair is created here but only placed in the values panel by
    // showIterate.
    fToChoice = new Checkbox(fp_resource.getString("str_to"), cbg, true);
    s = fp_resource.getString("str_iterate");
    fIterateChoice = new Checkbox(s, cbg, false);
    // "(# of times)" label
    s = new StringBuffer("(").append(fp_resource.getString("str_no_of_times")).append(")").toString();
    fIterateLabel = new Label(s);
    // Fields to take above values
    fInitialValue = new DialogField("", 6);
    setTextFieldColors(fInitialValue);
    fInitialValue.addComponentListener(
                new java.awt.event.ComponentAdapter() {
                public void componentShown(ComponentEvent e) {
                    fInitialValue.requestFocus();
                }
            });
    fIterateValue = new DialogField("", 6);
    setTextFieldColors(fIterateValue);
    fFinalValue = new DialogField("", 6);
    setTextFieldColors(fFinalValue);
    // The equation field, like fOther, fXLabel and fOrLabel, is laid out below but only added to
    // the entry panel by showComplexFill.
    fEquationField = new DialogField("", 6);
    setTextFieldColors(fEquationField);

    // --sizes of panels
    entryLabelWidth += ch_advance;
    columnLabelHeight = Master.gSmallTop;
    columnLabelWidth = Math.max(160, ch_advance + fDialogMetrics.stringWidth(cName));
    dirPanelWidth = Math.max(110, directionLabelWidth + ch_advance);
    entryPanelWidth = Math.max(190,entryLabelWidth);
    // Entry height is the largest of 75, one text line plus ch_ht, and three rows plus 2*ch_ht;
    // with h=14 and ch_ht=10 that is max(75, 24, 62) = 75.
    entryPanelHeight = Math.max(75, fDialogMetrics.getHeight()
               + ch_ht);
    entryPanelHeight = Math.max(entryPanelHeight,
                                entryPanelThreeColumnHeight + ch_ht*2);
    dirPanelHeight =  entryPanelHeight;
    valuesPanelHeight = Math.max(105, h*6 + 5*ch_ht);
    buttonsPanelHeight = Math.max(70, fDialogMetrics.getHeight()+ 2*ch_ht);
    
    // --layout panels
    pFill.setBounds(0, columnLabelHeight, columnLabelWidth-1,
                    dirPanelHeight-1);
    pDir.setBounds(columnLabelWidth, columnLabelHeight,
                   dirPanelWidth-1, dirPanelHeight-1);
    // The entry panel forms the right-hand column and is given the full dialog height, while
    // fill/direction, values and buttons stack down the left.
    pEntry.setBounds(columnLabelWidth+dirPanelWidth, columnLabelHeight,
                     entryPanelWidth,
                     columnLabelHeight+entryPanelHeight+
                     valuesPanelHeight+buttonsPanelHeight);
    pValues.setBounds(0, columnLabelHeight+entryPanelHeight,
                      columnLabelWidth + dirPanelWidth -1,
                      valuesPanelHeight-1);
    pButtons.setBounds(0,
                       columnLabelHeight+entryPanelHeight+valuesPanelHeight,
                       columnLabelWidth +  dirPanelWidth -1,
                       buttonsPanelHeight);
    int dialogWidth = columnLabelWidth+dirPanelWidth+entryPanelWidth;
    int dialogHeight = columnLabelHeight+entryPanelHeight+
		    valuesPanelHeight+buttonsPanelHeight;


    // Dialog size is the sum of the three column widths by the sum of the four row heights.
    setBounds(100, 100, dialogWidth, dialogHeight);
    // --within the panels ...

    // Panel 1
    int yp = 10;
    pFill.setLayout(null);
    pFill.add(la = new Label(cName));
    la.setBounds(10, yp, 5+fDialogMetrics.stringWidth(la.getText()), h);
    // Added to the dialog itself rather than pFill, so (60, yp+20) is in dialog coordinates.
    add(la = new Label(dependentAxisLabel));
    la.setBounds(60,yp+20,50,h);
    la.setFont(new Font("Times", Font.PLAIN, 14));
    
    // Panel 2
    pDir.setLayout(null);
    pDir.add(fillDirectionLabel);
    pDir.add(fUp);
    pDir.add(fDown);
    fillDirectionLabel.setBounds(10, yp, directionLabelWidth, h);
    yp += h + dsep;
    fUp.setBounds(15, yp, directionLabelWidth-5, h);
    yp+= h + dsep;
    fDown.setBounds(15, yp, directionLabelWidth-5, h);

    // Panel 3
    pEntry.setLayout(null);
    pEntry.add(eachEntryWillByLabel);
    pEntry.add(previousEntryLabel);
    pEntry.add(fPlus);
    pEntry.add(fMinus);
    pEntry.add(fMultBy);
    pEntry.add(fDivBy);
    pEntry.add(theValueLabel);
    pEntry.add(fValue);

    // Each panel restarts its own vertical cursor, since bounds are relative to the panel.
    yp = 27;
    eachEntryWillByLabel.setBounds(10, yp, entryLabelWidth-10, h);
    yp+= h + dsep;
    previousEntryLabel.setBounds(10, yp, entryLabelWidth-10, h);
    yp+= h + dsep;

    yp += 3*dsep;
    fPlus.setBounds(20, yp, entryLabelWidth-20, h);
    yp+= h + dsep;
    fMinus.setBounds(20, yp, entryLabelWidth-20, h);
    yp+= h + dsep;
    fMultBy.setBounds(20, yp, entryLabelWidth-20, h);
    yp+= h + dsep;
    fDivBy.setBounds(20, yp, entryLabelWidth-20, h);
    yp+= h + dsep;

    yp += 3*dsep;
    int lab4Size =  5+fDialogMetrics.stringWidth(theValueLabel.getText());
    theValueLabel.setBounds(10, yp, lab4Size , h+6);
    // The step field sits a quarter character to the right of its label and is three characters
    // wide; the ", or" label follows it the same way.
    int x = 10 + lab4Size + (int) (0.25*ch_advance);
    int fsize = ch_advance*3;
    fValue.setBounds(x, yp, fsize, Math.max(21,h+6));

    x += fsize + (int) (0.25*ch_advance);
    fOrLabel.setBounds(x, yp, 5+fDialogMetrics.stringWidth(fOrLabel.getText()), h);

    yp+= h + dsep;
    yp+= 2*dsep;
    // Laid out even though it stays off screen unless showComplexFill adds it.
    fOther.setBounds(20, yp, entryLabelWidth, h);

    yp+= h + 3*dsep;
    lab4Size = 5+fDialogMetrics.stringWidth(fXLabel.getText());
    fXLabel.setBounds(20, yp, lab4Size , h);
    x = 20 + lab4Size + (int) (0.25*ch_advance);
    fEquationField.setBounds(x, yp, ch_advance*3, Math.max(21,h+6));

    // Panel 4
    pValues.setLayout(null);
    pValues.add(fromLabel);
    pValues.add(fInitialValue);
    pValues.add(initialValueLabel);
    pValues.add(fTo);
    pValues.add(fFinalValue);
    pValues.add(fFinal);

    yp = 25;
    // Label column width is the widest of "From", "to" and the iterate checkbox label, so the
    // initial, final and iterate fields start at the same x.
    lab4Size = Math.max(5+fDialogMetrics.stringWidth(fromLabel.getText()),
                        fDialogMetrics.stringWidth(fTo.getText()));
    lab4Size = Math.max(lab4Size+5,
                        5+fDialogMetrics.stringWidth(fIterateChoice.getLabel()));
    fromLabel.setBounds(10, yp, lab4Size-10, h + ch_ht);
    x = lab4Size + (int) (0.25*ch_advance);
    fInitialValue.setBounds(x, yp, 2*ch_advance, h);
    x += 2*ch_advance + (int) (0.25*ch_advance);
    initialValueLabel.setBounds(x, yp, ch_advance+ 
                                fDialogMetrics.stringWidth(initialValueLabel.getText()), h);

    yp += h + 2*ch_ht;
    // fTo and fToChoice share this slot; showIterate removes the plain label and adds the radio
    // button in its place.
    fTo.setBounds(10, yp, fromLabel.getSize().width - 10, h + ch_ht);
    fToChoice.setBounds(4, yp, fromLabel.getSize().width + 20, h + ch_ht);
    // Aligned under the initial value field and its caption by copying their x positions, which is
    // why those bounds must be set first.
    fFinalValue.setBounds(fInitialValue.getLocation().x,yp,2*ch_advance, h);
    fFinal.setBounds(initialValueLabel.getLocation().x,yp, 
	ch_advance+ fDialogMetrics.stringWidth(fFinal.getText()), h);

    yp += h + 2*ch_ht;
    x = 5+fDialogMetrics.stringWidth(fIterateChoice.getLabel());
    fIterateChoice.setBounds(4, yp, x+30, h + ch_ht);
    fIterateValue.setBounds(35+x, yp, 2*ch_advance, h);
    x = 5 + fDialogMetrics.stringWidth(fIterateLabel.getText());
    fIterateLabel.setBounds(fIterateValue.getLocation().x + 2*ch_advance+5, 
                            yp, 10+x, h);
    
    // Panel 5 (dialog only ... )
    pButtons.setLayout(null);
    pButtons.add(fOK);
    pButtons.add(fCancel);

    yp = 10;
    s = fp_resource.getString("str_ok");
    int wok = ch_advance+fDialogMetrics.stringWidth(s);
    s = fp_resource.getString("str_cancel");
    int wcan = ch_advance+fDialogMetrics.stringWidth(s);
    int sp = 20, fullWidth = wok + wcan+sp;
    // Centres OK and Cancel across the left columns; for a left width of 270 and buttons totalling
    // 150 it gives 60. Math.abs keeps the offset positive when the buttons are wider than that
    // space.
    double xp=Math.abs(columnLabelWidth+dirPanelWidth-fullWidth)/2.0;
    fOK.setBounds((int)xp, yp, wok, h+ch_ht);
    fCancel.setBounds((int)xp+wok+sp, yp, wcan, h+ch_ht);
    // On activation focus goes to the initial value, or to the step field in fill-between mode
    // where the initial field is disabled; closing the window acts like Cancel.
    addWindowListener(new WindowAdapter () {
		public void windowActivated (WindowEvent e) 
		{
        if (! fFillBetween)
          fInitialValue.requestFocus();
        else
          fValue.requestFocus();
	      }
	      public void 	windowClosing(WindowEvent e)
	      {
          doNo();
	      }

      });

  }

  /**
   * Queues a focus request by the same rule as windowActivated before the dialog is shown.
   */
  public void setVisible(boolean b) {
      if (b) {
          if (!fFillBetween) new FocusRequester(fInitialValue);
          else new FocusRequester(fValue);
      }
      super.setVisible(b);
  }

  /**
   * Draws a border around each of the five panels.
   */
  public void paint(Graphics g) {
    paintBorder(g,pFill);
    paintBorder(g,pDir);
    paintBorder(g,pEntry);
    paintBorder(g,pValues);
    paintBorder(g,pButtons);
  }

  /**
   * Switches the values panel to offer either a final value or an iteration count; call before
   * showing so the controls are laid out when displayed.
   */
  public void showIterate() {
    fIterateOption = true;
    pValues.remove(fTo);
    pValues.add(fToChoice);
    pValues.add(fIterateChoice);
    pValues.add(fIterateValue);
    pValues.add(fIterateLabel);
  }

  /**
   * Adds the "other" operation with its equation field; without this call fOther never appears, so
   * getValues cannot reach the equation case.
   */
  public void showComplexFill() {
    fComplexFill = true;
    pEntry.add(fEquationField);
    pEntry.add(fXLabel);
    pEntry.add(fOther);
    pEntry.add(fOrLabel);
  }

  /**
   * validateData runs first; fill-between mode skips the overwrite check because both ends come
   * from doFillBetween.
   */
  public void doYes() {
    if (! validateData()) return;
    if (fFillBetween) fTablePanel.fillBetween(this);
    else
      checkForOverwrite();
  }

  /**
   * Looks at exactly the rows the fill would write and either asks via OverwriteDialog at the
   * first non-empty one or fills at once.
   */
  private void checkForOverwrite()
  {
    Column c = fTablePanel.selectedColumn();
    String s;

    if (c == null) {
      s = fp_resource.getString("str_error__operation_on_null_column");
      utils.showErrorDialog(Master.gFrame, s);
      super.doYes();
      return;
    }
    // A negative row number, meaning no row is selected, is treated as row 0.
    int rmin = fTablePanel.selectedRowNum();

    if (rmin < 0)
      rmin = 0;
    // Values are generated only to learn how many rows the fill spans.
    double vals[] = new double[300];
    int nvals = getValues(vals);

    // True means down: rows rmin to rmin+nvals-1, clipped at numRows. Up walks backwards, so
    // rmin=5 and nvals=3 checks rows 5, 4 and 3, clipped at row 0.
    if (getDirection() == true) {
      for (int i=rmin;i < rmin + nvals && i < fTablePanel.numRows();i++) {
        if (!c.row(i).isEmpty()) {
          new OverwriteDialog(this, fTablePanel).setVisible(true);

          return;
        }
      }
    }
    else {
      for (int i=rmin;i > rmin - nvals && i >= 0;i--) {
        if (!c.row(i).isEmpty()) {
          new OverwriteDialog(this, fTablePanel).setVisible(true);

          return;
        }
      }
    }
    // Reached only when every target row is empty.
    fTablePanel.fill(this);
  }

  /**
   * Prefills the initial value field.
   */
  public void setStartValue(double val)
  {
	  fInitialValue.setText(String.valueOf(val));
  }

  /**
   * Both ends are written into the fields and locked, so getValues runs from v1 toward v2 and only
   * the step and operation remain editable; doYes then routes to fillBetween.
   */
  public void doFillBetween(double v1, double v2)
  {
	  fInitialValue.setText(String.valueOf(v1));
	  fFinalValue.setText(String.valueOf(v2));
	  fFillBetween = true;
	  fInitialValue.setEnabled(false);
	  fInitialValue.setEditable(false);
	  fFinalValue.setEnabled(false);
	  fFinalValue.setEditable(false);
  }

/**
 * Tab moves initial, final, iterate (if shown), step, equation (if shown); from any other field,
 * or the last one, it returns to the initial value. Other keys go to the superclass.
 */
public boolean keyDown (Event evt, int key)
{
	if (key == '\t')
	{
		DialogField toField = fInitialValue;

		// Each else binds to the nearest open if, so the inner iterate test belongs only to the
		// final-value branch.
		if (fInitialValue.inFocus())
			toField = fFinalValue;
      
    else if (fFinalValue.inFocus())
      if (fIterateOption == true)
        toField = fIterateValue;
      else
        toField = fValue;
    else if (fIterateValue.inFocus())
      toField = fValue;
    else if (fValue.inFocus() && fComplexFill == true)
        toField = fEquationField;
    // Selecting the text lets typing replace the old value.
    toField.selectAll();
	toField.requestFocus();
	// Returning true consumes the Tab so AWT does not also move focus.
	return true; // To indicate that the event is handled
    }
    else
	return super.keyDown(evt, key);
  }


  /**
   * True means fill downward.
   */
  public boolean getDirection()
  {
    return fDown.getState();
  }

  /**
   * Accepts every input as it stands; doYes consults it before filling.
   */
  boolean validateData() { return true;}

  /**
   * Fills vals from index 0, starting with the initial value, and returns how many entries were
   * written, never more than vals.length.
   */
  public int getValues(double vals[])
  {
    double init = utils._getDouble(fInitialValue);
    double fin = utils._getDouble(fFinalValue);
    // The iteration count is truncated to an int.
    int iter = (int)utils._getDouble(fIterateValue);
    int nvals = 1;
    double diff = utils._getDouble(fValue);
    fDown.getState();
    char op = ' ';
    double initVal;
    DialogEquation eqn = null;

    initVal = init;
    vals[0] = init;

    // Keeps vals[iter] in range: with 300 slots a count of 500 becomes 299, giving 300 values.
    if (iter > vals.length - 1)
      iter = vals.length - 1;

    // The radio group always has one choice checked, so one of these branches sets op.
    if (fPlus.getState()) {
      op = '+';
    }
    else if (fMinus.getState()) {
      op = '-';
    }
    else if (fMultBy.getState()) {
      op = '*';
    }
    else if (fDivBy.getState()) {
      op = '/';
    }
    else if (fOther.getState()) {
      op = 'O';
      eqn = new DialogEquation(fEquationField.getText(), fVar);
    }
    // Count mode applies only when the iterate controls were added and the iterate choice is
    // checked; otherwise the final value bounds the run.
    if (fIterateOption == true && fToChoice.getState() == false) {
      // Example: initial 1, step 2, multiply, count 3 stores 1, 2, 4, 8 and returns 4; a count of
      // 0 stores only the initial value.
      for (int i=1;i <= iter;i++) {
        switch (op) {
        case '*':
          init *= diff;

          break;
        case '+':
          init += diff;

          break;
        case '-':
          init -= diff;

          break;
        case '/':
          init /= diff;

          break;
        case 'O':
          init = eqn.eval_(init);

          break;
        }
        // Rounded with utils.round(…, 6) before storing, and later steps continue from the rounded
        // value.
        init = utils.round(init, 6);
        vals[i] = init;
      }
      nvals = iter + 1;
    }
    else {
      // The direction of the stop test comes from comparing the initial and final values, not from
      // the Up/Down choice.
      while (true) {
        switch (op) {
        case '*':
          init *= diff;

          break;
        case '+':
          init += diff;

          break;
        case '-':
          init -= diff;

          break;
        case '/':
          init /= diff;

          break;
        case 'O':
          init = eqn.eval_(init);

          break;
        }
        // Falling runs stop below the final value, rising ones above it, so a value equal to it is
        // kept; 1 to 2 by +0.5 stores 1, 1.5, 2. The test uses the value before rounding.
        if (initVal > fin ? init < fin : init > fin)
          break;
        // stop when the array is full
        if (nvals >= vals.length)
          break;
        // If the operation never passes the final value, such as adding 0, the array-length check
        // above is what ends the loop.
        init = utils.round(init, 6);
        vals[nvals] = init;
        nvals++;
      }
    }

    // Count includes the initial value in vals[0].
    return nvals;
  }

}
