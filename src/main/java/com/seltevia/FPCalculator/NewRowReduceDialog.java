/*
 * Runs interactive row reduction on a copy of a matrix. The user picks rows and operators by
 * clicking small panels and labels, enters two factors, and presses a "Do it" button to apply a
 * scaled row combination or a row swap. action() checks the factors, calls the matrix's
 * doRowOperation or doSwap, appends a line to the history text and calls saveStep(), which stores
 * a snapshot of the matrix and the history so Undo can restore both. Click listeners only change
 * the row and operator fields, which action() reads on the next press. OK names the result and
 * passes it to the calculator's matrix canvas.
 */
package com.seltevia.FPCalculator;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// ------------------------------------------------------------------------------------
// NewRowReduceDialog.
// RowReduceDialog laid out with panels: the row labels and operators are components,
// nested below, that the user clicks to change them.
// ------------------------------------------------------------------------------------

public class NewRowReduceDialog extends DialogSuperClass
{
  private Calculator fCalc;
  Matrix fMatrix;

  private static final int kMaxSteps = 30;  // Maximum # of undo steps
  /**
   * Holds one snapshot per undo step; the entry at fCurrentStep is a copy of the current matrix,
   * and fStringList holds the history text at the same index.
   */
  private Matrix fMatrixList[] = new Matrix[kMaxSteps];
  private String fStringList[] = new String[kMaxSteps];
  /**
   * Index of the current snapshot, from 0 (the matrix as opened) up to kMaxSteps - 1.
   */
  private int fCurrentStep;

  /**
   * Row numbers are 1-based. fRowA is the row replaced, fRowB the row added to it, and fRowC and
   * fRowD the pair swapped; clicks cycle each one through 1..numRows().
   */
  int fRowA = 1;
  int fRowB = 2;
  int fRowC = 1;
  int fRowD = 2;
  int fOpA = 1; // 1=*, 2=/
  int fOpB = 1; // 1=+, 2=-
  int fOpC = 1; // 1=*, 2=/
  DialogField fFieldA;
  DialogField fFieldB;
  /**
   * Font descent, subtracted from a panel's height to place the baseline of its row label.
   */
  int descent;

  private Button fDoOp1;
  private Button fDoOp2;
  private Button fUndo;
  private TextArea fHistoryList;
  private Panel fMatrixPanel;
  /**
   * Kept so repaintPnls() can redraw the target row and its mirror on the right of "<=" together.
   */
  private Pnl fRowAPnl;
  private Pnl fRowEPnl;

  /**
   * Shows "R" and a row number in its colour; the subclasses paint it.
   */
  class Pnl extends Panel
  {
    Color c;

    Pnl( Color color )
    {
      c = color;
    }

    /**
     * Wide enough for the widest label, "R" plus the row count: with 12 rows it measures "R12" and
     * adds 4 pixels of margin.
     */
    public Dimension getPreferredSize()
    {
      return new Dimension( fDialogMetrics.stringWidth( "R" + fMatrix.numRows() ) + 4,
                            fDialogMetrics.getHeight() + 2 );
    }
  }

  /**
   * An operator that a click switches: type 0 between * and /, otherwise between + and -.
   */
  class OpLabel extends Label
  {
    /**
     * The first two entries serve type 0 and the last two any other type; current counts clicks
     * and selects within the pair.
     */
    String[] OPS = { "*", "/", "+", "-" };
    int current = 0;
    int type;

    OpLabel( int t )
    {
      type = t;
      // Starts on "*" or "+", matching the initial value 1 of fOpA, fOpB and fOpC. Each click
      // advances both the label and the dialog's operator field, so the two stay in step.
      setText( OPS[type != 0 ? 2 : 0] );
      addMouseListener( new OpLabelClick( this ) );
    }
  }

  public NewRowReduceDialog( Calculator calc, Matrix mat )
  {
    super( calc );
    fCalc = calc;
    setTitle( mat.name() );
    descent = fDialogMetrics.getDescent();

    // Works on a copy with an empty name; doYes() gives it a name once accepted.
    fMatrix = mat.copy();
    fMatrix.name( "" );
    fMatrix.adjustColWidths();
    fMatrix.top( 20 );
    adjustMatrixLeft();

    // Step 0 is the matrix as opened with empty history, the floor Undo cannot go below.
    fCurrentStep = 0;
    fMatrixList[fCurrentStep] = fMatrix.copy();
    fStringList[fCurrentStep] = "";

    fFieldA = new DialogField( "1", 4 );
    fFieldB = new DialogField( "1", 4 );
    setTextFieldColors( fFieldA );
    setTextFieldColors( fFieldB );
    fDoOp1 = new Button( fp_resource.getString( "str_do_it" ) );
    fDoOp2 = new Button( fp_resource.getString( "str_do_it" ) );
    DialogSuperClass.setButtonColors( fDoOp1 );
    DialogSuperClass.setButtonColors( fDoOp2 );
    fUndo = new Button( fp_resource.getString( "str_undo" ) );
    DialogSuperClass.setButtonColors( fUndo );
    // saveStep() enables it after the first operation, and it is disabled again when Undo returns
    // to step 0.
    fUndo.setEnabled( false );

    // First line: RA <= RA c b (+/-) RB a A [Do it]
    Panel line1 = new Panel( new FlowLayout( FlowLayout.CENTER, 2, 0 ) );
    // The blue panel is the clickable target row. The black panel after "<=" shows the same fRowA
    // and has no click listener of its own.
    line1.add( fRowAPnl = new RowAPnl( this, this, Color.blue ) );
    fRowAPnl.addMouseListener( new RowAClick( this ) );
    line1.add( new Label( "<=" ) );
    line1.add( fRowEPnl = new RowEPnl( this, this, Color.black ) );
    // Each operator label gets two listeners: its own OpLabelClick, which switches the text, and
    // an Op?Click, which switches the matching field.
    OpLabel opC = new OpLabel( 0 );
    opC.addMouseListener( new OpCClick( this ) );
    line1.add( opC );
    line1.add( fFieldB );
    OpLabel opB = new OpLabel( 1 );
    opB.addMouseListener( new OpBClick( this ) );
    line1.add( opB );
    Pnl rowB = new RowBPnl( this, this, Color.blue );
    rowB.addMouseListener( new RowBClick( this ) );
    line1.add( rowB );
    OpLabel opA = new OpLabel( 0 );
    opA.addMouseListener( new OpAClick( this ) );
    line1.add( opA );
    line1.add( fFieldA );
    line1.add( fDoOp1 );

    // Second line: RC <=> RD [Do it]
    Panel line2 = new Panel( new FlowLayout( FlowLayout.CENTER, 2, 0 ) );
    Pnl rowC = new RowCPnl( this, this, Color.blue );
    rowC.addMouseListener( new RowCClick( this ) );
    line2.add( rowC );
    line2.add( new Label( "<=>" ) );
    Pnl rowD = new RowDPnl( this, this, Color.blue );
    rowD.addMouseListener( new RowDClick( this ) );
    line2.add( rowD );
    line2.add( fDoOp2 );

    fHistoryList = new HistoryList( "", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY );
    fHistoryList.setEditable( false );
    fHistoryList.setFont( fp_resource.getFont( "font_row_ops_history_window" ) );
    fHistoryList.setBackground( Color.white );
    Panel history = new Panel( new FlowLayout( FlowLayout.CENTER ) );
    history.add( fHistoryList );

    Panel undo = new Panel( new FlowLayout( FlowLayout.CENTER ) );
    undo.add( fUndo );
    Panel buttons = new Panel( new FlowLayout( FlowLayout.CENTER, ch_advance, ch_ht ) );
    buttons.add( fOK );
    buttons.add( fCancel );

    Panel controls = new Panel( new GridLayout( 0, 1, 0, 5 ) );
    controls.add( line1 );
    controls.add( line2 );
    controls.add( undo );
    controls.add( buttons );

    setLayout( new BorderLayout() );
    // MatrixPanel reads fMatrix on every paint and size request, so a repaint picks up the fMatrix
    // that Undo puts in place.
    add( fMatrixPanel = new MatrixPanel( this ), BorderLayout.NORTH );
    add( history, BorderLayout.CENTER );
    add( controls, BorderLayout.SOUTH );
    addWindowListener( new WindowHandler( this ) );
    pack();
  }

  /**
   * Both panels draw fRowA, so a change to that row must redraw both.
   */
  void repaintPnls()
  {
    fRowAPnl.repaint();
    fRowEPnl.repaint();
  }

  /**
   * Sets the left spacing so the matrix is centred in max(300, 100 + 2 * width). A matrix 80 wide
   * gets (300 - 80) / 2 = 110; one 150 wide gets (400 - 150) / 2 = 125.
   */
  private void adjustMatrixLeft()
  {
    // Centres the matrix in the width that MatrixPanel asks for.
    fMatrix.setSpacing( (Math.max( 300, 100 + 2 * fMatrix.width() ) - fMatrix.width()) / 2, 0 );
  }

  /**
   * Names the edited copy automatically and hands it to the matrix canvas before the superclass
   * handles the accept.
   */
  public void doYes()
  {
    fMatrix.autoName();
    fCalc.matrixCanvas().handleNewMatrix( fMatrix );
    super.doYes();
  }

  /**
   * Handles the two "Do it" buttons and Undo, then passes the event on to the superclass. The
   * error paths return false without passing it on.
   */
  public boolean action( Event evt, Object obj )
  {
    double valA = 0.0;
    double valB = 0.0;
    char [] opStr1 = { '*', '/' };
    char [] opStr2 = { '+', '-' };

    if ( evt.target instanceof Button ) {
      Button b = (Button) evt.target;
      if ( b == fDoOp1 ) {
        try {
          // A field that does not parse shows an error for that field and leaves the matrix and
          // history unchanged.
          valA = utils.getDouble( fFieldA );
        } catch ( FPNumberFormatException pnfe ) {
          reportBadNumberError( fFieldA );
          return false;
        }

        try {
          valB = utils.getDouble( fFieldB );
        } catch ( FPNumberFormatException pnfe ) {
          reportBadNumberError( fFieldB );
          return false;
        }

        // Division by a zero factor is rejected first. A zero valB under * then fails the next
        // check, so row A is never scaled by zero, while a zero valA under * is allowed.
        if ( ((valA == 0.0) && (fOpA == 2)) || ((valB == 0.0) && (fOpC == 2)) ) {
          utils.showErrorDialog( Master.gFrame, fp_resource.getString( "str_error__divide_by_" ) );
          return false;
        } else if ( valB == 0.0 ) {
          utils.showErrorDialog( Master.gFrame, fp_resource.getString( "str_error__first_parameter_cant_be_" ) );
          return false;
        }

        // The three operator codes must stay within 1..2, because they also index opStr1 and
        // opStr2 below.
        fMatrix.doRowOperation( fRowA, fRowB, fOpA, fOpB, fOpC, valA, valB );
        fMatrix.adjustColWidths();
        adjustMatrixLeft();

        // A zero valA contributes nothing from row B, so the history records only the scaling of
        // row A.
        if ( valA != 0.0 ) {
          fHistoryList.append( "R" + fRowA + " <= R" + fRowA + " " + opStr1[fOpC - 1] + CalcUtils.toString( valB ) + " " +
                               opStr2[fOpB - 1] + " " + " R" + fRowB + " " +
                               opStr1[fOpA - 1] + " " + CalcUtils.toString( valA ) + "\n" );
        } else {
          fHistoryList.append( "R" + fRowA + " <= R" + fRowA + " " + opStr1[fOpC - 1] + CalcUtils.toString( valB ) + "\n" );
        }
        saveStep();
      }

      else if ( b == fDoOp2 ) {
        // A swap takes no factors, so nothing is checked; equal fRowC and fRowD are passed through
        // as they are.
        fMatrix.doSwap( fRowC, fRowD );
        fMatrix.adjustColWidths();
        adjustMatrixLeft();

        fHistoryList.append( "R" + fRowC + " <=> R" + fRowD + "\n" );
        saveStep();
      }

      else if ( (b == fUndo) && (fCurrentStep > 0) ) {
        // Undo does nothing at step 0. Otherwise it moves back one snapshot and restores the
        // history text along with it.
        fCurrentStep--;
        fHistoryList.setText( fStringList[fCurrentStep] );
        // Restores a copy so that later operations leave the stored snapshot intact for another
        // Undo.
        fMatrix = fMatrixList[fCurrentStep].copy();
        adjustMatrixLeft();
        fMatrix.top( 20 );
        fMatrixPanel.repaint();
        // Snapshots past the current step stay in the lists until the next saveStep() overwrites
        // them.
        if ( fCurrentStep == 0 ) {
          fUndo.setEnabled( false );
        }
      }

    }

    return super.action( evt, obj );
  }

  /**
   * Records the state after an operation. Below the cap it moves to the next slot. At step 29 it
   * shifts both lists down one place, dropping step 0, and reuses slot 29, so 30 snapshots are
   * kept and Undo can no longer reach the matrix as opened.
   */
  private void saveStep()
  {
    if ( fCurrentStep == kMaxSteps - 1 ) {
      // Undo history is full: drop the oldest step
      System.arraycopy( fMatrixList, 1, fMatrixList, 0, kMaxSteps - 1 );
      System.arraycopy( fStringList, 1, fStringList, 0, kMaxSteps - 1 );
    } else {
      fCurrentStep++;
    }
    fUndo.setEnabled( true );
    // Stores a copy rather than fMatrix itself, since later operations act on fMatrix.
    fMatrixList[fCurrentStep] = fMatrix.copy();
    fStringList[fCurrentStep] = fHistoryList.getText();
    fMatrixPanel.repaint();
  }

  /**
   * A static class extending the inner class Pnl needs an enclosing instance for Pnl's
   * constructor. The second constructor argument supplies it through enclosing.super, and the
   * first is kept for reading the row fields.
   */
  static final class RowAPnl extends NewRowReduceDialog.Pnl {

    private final NewRowReduceDialog outer;

    public void paint(Graphics g) {
      Dimension dimension = getSize();
      g.setColor(getBackground());
      g.fillRect(0, 0, dimension.width - 1, dimension.height - 1);
      g.setColor(c);
      // Placing the baseline at the panel height minus the font descent keeps descenders inside
      // the panel; x = 2 uses the margin allowed for in getPreferredSize.
      g.drawString((new StringBuffer("R")).append(outer.fRowA).toString(), 2,
          dimension.height - outer.descent);
    }

    RowAPnl(NewRowReduceDialog dialog,
        NewRowReduceDialog enclosing, Color color) {
      enclosing.super(color);
      outer = dialog;
    }
  }

  /**
   * Advances the target row and wraps past the last row: with 3 rows, 3 becomes 1.
   */
  static final class RowAClick extends MouseAdapter {

    private final NewRowReduceDialog outer;

    public void mouseClicked(MouseEvent mouseevent) {
      outer.fRowA++;
      if (outer.fRowA > outer.fMatrix.numRows()) {
        outer.fRowA = 1;
      }
      outer.repaintPnls();
    }

    RowAClick(NewRowReduceDialog dialog) {
      super();
      outer = dialog;
    }
  }

  /**
   * Shows fRowA on the right of "<=", so it tracks the target row and is redrawn by repaintPnls().
   */
  static final class RowEPnl extends NewRowReduceDialog.Pnl {

    private final NewRowReduceDialog outer;

    public void paint(Graphics g) {
      Dimension dimension = getSize();
      g.setColor(getBackground());
      g.fillRect(0, 0, dimension.width - 1, dimension.height - 1);
      g.setColor(c);
      g.drawString((new StringBuffer("R")).append(outer.fRowA).toString(), 2,
          dimension.height - outer.descent);
    }

    RowEPnl(NewRowReduceDialog dialog,
        NewRowReduceDialog enclosing, Color color) {
      enclosing.super(color);
      outer = dialog;
    }
  }

  /**
   * Switches fOpC between 1 (*) and 2 (/); OpBClick and OpAClick do the same for their fields.
   */
  static final class OpCClick extends MouseAdapter {

    private final NewRowReduceDialog outer;

    public void mouseClicked(MouseEvent e) {
      outer.fOpC++;
      if (outer.fOpC > 2) {
        outer.fOpC = 1;
      }
    }

    OpCClick(NewRowReduceDialog dialog) {
      super();
      outer = dialog;
    }
  }

  static final class OpBClick extends MouseAdapter {

    private final NewRowReduceDialog outer;

    public void mouseClicked(MouseEvent e) {
      outer.fOpB++;
      if (outer.fOpB > 2) {
        outer.fOpB = 1;
      }
    }

    OpBClick(NewRowReduceDialog dialog) {
      super();
      outer = dialog;
    }
  }

  static final class RowBPnl extends NewRowReduceDialog.Pnl {

    private final NewRowReduceDialog outer;

    public void paint(Graphics g) {
      Dimension dimension = getSize();
      g.setColor(getBackground());
      g.fillRect(0, 0, dimension.width - 1, dimension.height - 1);
      g.setColor(c);
      g.drawString((new StringBuffer("R")).append(outer.fRowB).toString(), 2, dimension.height - outer.descent);
    }

    RowBPnl(NewRowReduceDialog dialog, NewRowReduceDialog enclosing, Color color) {
      enclosing.super(color);
      outer = dialog;
    }
  }

  static final class RowBClick extends MouseAdapter {

    private final NewRowReduceDialog outer;

    public void mouseClicked(MouseEvent mouseevent) {
      // Only this panel shows fRowB, so only the clicked source is redrawn.
      outer.fRowB++;
      if (outer.fRowB > outer.fMatrix.numRows()) {
        outer.fRowB = 1;
      }
      ((NewRowReduceDialog.Pnl) mouseevent.getSource()).repaint();
    }

    RowBClick(NewRowReduceDialog dialog) {
      super();
      outer = dialog;
    }
  }

  static final class OpAClick extends MouseAdapter {

    private final NewRowReduceDialog outer;

    public void mouseClicked(MouseEvent e) {
      outer.fOpA++;
      if (outer.fOpA > 2) {
        outer.fOpA = 1;
      }
    }

    OpAClick(NewRowReduceDialog dialog) {
      super();
      outer = dialog;
    }
  }

  static final class RowCPnl extends NewRowReduceDialog.Pnl
  {

    private final NewRowReduceDialog outer;

    public void paint(Graphics g)
    {
      Dimension dimension = getSize();
      g.setColor(getBackground());
      g.fillRect(0, 0, dimension.width - 1, dimension.height - 1);
      g.setColor(c);
      g.drawString((new StringBuffer("R")).append(outer.fRowC).toString(), 2, dimension.height - outer.descent);
    }

    RowCPnl(NewRowReduceDialog dialog, NewRowReduceDialog enclosing, Color color)
    {
      enclosing.super(color);
      outer = dialog;
    }
  }

  static final class RowCClick extends MouseAdapter {

    private final NewRowReduceDialog outer;

    public void mouseClicked(MouseEvent mouseevent) {
      outer.fRowC++;
      if (outer.fRowC > outer.fMatrix.numRows()) {
        outer.fRowC = 1;
      }
      ((NewRowReduceDialog.Pnl) mouseevent.getSource()).repaint();
    }

    RowCClick(NewRowReduceDialog dialog) {
      super();
      outer = dialog;
    }
  }

  static final class RowDPnl extends NewRowReduceDialog.Pnl {

    private final NewRowReduceDialog outer;

    public void paint(Graphics g) {
      Dimension dimension = getSize();
      g.setColor(getBackground());
      g.fillRect(0, 0, dimension.width - 1, dimension.height - 1);
      g.setColor(c);
      g.drawString((new StringBuffer("R")).append(outer.fRowD).toString(), 2, dimension.height - outer.descent);
    }

    RowDPnl(NewRowReduceDialog dialog, NewRowReduceDialog enclosing, Color color) {
      enclosing.super(color);
      outer = dialog;
    }
  }

  static final class RowDClick extends MouseAdapter {

    private final NewRowReduceDialog outer;

    public void mouseClicked(MouseEvent mouseevent) {
      outer.fRowD++;
      if (outer.fRowD > outer.fMatrix.numRows()) {
        outer.fRowD = 1;
      }
      ((NewRowReduceDialog.Pnl) mouseevent.getSource()).repaint();
    }

    RowDClick(NewRowReduceDialog dialog) {
      super();
      outer = dialog;
    }
  }

  /**
   * Changes only the label text; the operator used in the calculation is the dialog field switched
   * by the label's other listener.
   */
  static final class OpLabelClick extends MouseAdapter {

    private final NewRowReduceDialog.OpLabel outer;

    public void mouseClicked(MouseEvent mouseevent) {
      outer.current++;
      // current % 2 picks within the pair and the offset picks the pair, so a type 1 label after
      // one click shows OPS[1 + 2], "-".
      outer.setText(outer.OPS[outer.current % 2 + (outer.type != 0 ? 2 : 0)]);
    }

    OpLabelClick(NewRowReduceDialog.OpLabel label) {
      super();
      outer = label;
    }
  }

  /**
   * Keeps a fixed preferred size of 160 by 60 pixels, so the history area does not grow with its
   * text.
   */
  static final class HistoryList extends TextArea {

    public Dimension getPreferredSize() {
      return new Dimension(160, 60);
    }

    HistoryList(String s, int i,
        int j, int k) {
      super(s, i, j, k);
    }
  }

  static final class MatrixPanel extends Panel {

    private final NewRowReduceDialog outer;

    public Dimension getPreferredSize() {
      // Uses the same width as adjustMatrixLeft(), so the centring and the panel agree. The height
      // is at least 120, or 20 more than the matrix.
      int i = Math.max(300, 100 + 2 * outer.fMatrix.width());
      int j = Math.max(6 * 20, 20 + outer.fMatrix.height());
      return new Dimension(i, j);
    }

    public void paint(Graphics g) {
      outer.fMatrix.draw(g);
      outer.fMatrix.drawRowLabels(g);
    }

    MatrixPanel(NewRowReduceDialog dialog) {
      super();
      outer = dialog;
    }
  }

  static final class WindowHandler extends WindowAdapter {

    private final NewRowReduceDialog outer;

    /**
     * Puts the cursor in the field for valB each time the dialog is activated.
     */
    public void windowActivated(WindowEvent windowevent) {
      outer.fFieldB.requestFocus();
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
      // Closing the window is handled the same way as doNo().
      outer.doNo();
    }

    WindowHandler(NewRowReduceDialog dialog) {
      super();
      outer = dialog;
    }
  }
}
