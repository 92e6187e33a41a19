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
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

// ------------------------------------------------------------------------------------
// NewRowReduceDialog.
// RowReduceDialog laid out with panels: the row labels and operators are components
// (NewRowReduceDialog$1 ... $16) that the user clicks to change them.
// The dialog itself makes no anonymous classes, whose names would clash with those.
// ------------------------------------------------------------------------------------

public class NewRowReduceDialog extends DialogSuperClass
{
  private Calculator fCalc;
  Matrix fMatrix;

  private static final int kMaxSteps = 30;  // Maximum # of undo steps
  private Matrix fMatrixList[] = new Matrix[kMaxSteps];
  private String fStringList[] = new String[kMaxSteps];
  private int fCurrentStep;

  int fRowA = 1;
  int fRowB = 2;
  int fRowC = 1;
  int fRowD = 2;
  int fOpA = 1; // 1=*, 2=/
  int fOpB = 1; // 1=+, 2=-
  int fOpC = 1; // 1=*, 2=/
  DialogField fFieldA;
  DialogField fFieldB;
  int descent;

  private Button fDoOp1;
  private Button fDoOp2;
  private Button fUndo;
  private TextArea fHistoryList;
  private Panel fMatrixPanel;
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
    String[] OPS = { "*", "/", "+", "-" };
    int current = 0;
    int type;

    OpLabel( int t )
    {
      type = t;
      setText( OPS[type != 0 ? 2 : 0] );
      addMouseListener( new NewRowReduceDialog$16( this ) );
    }
  }

  public NewRowReduceDialog( Calculator calc, Matrix mat )
  {
    super( calc );
    fCalc = calc;
    setTitle( mat.name() );
    descent = fDialogMetrics.getDescent();

    fMatrix = mat.copy();
    fMatrix.name( "" );
    fMatrix.adjustColWidths();
    fMatrix.top( 20 );
    adjustMatrixLeft();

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
    fUndo.setEnabled( false );

    // First line: RA <= RA c b (+/-) RB a A [Do it]
    Panel line1 = new Panel( new FlowLayout( FlowLayout.CENTER, 2, 0 ) );
    line1.add( fRowAPnl = new NewRowReduceDialog$13( this, this, Color.blue ) );
    fRowAPnl.addMouseListener( new NewRowReduceDialog$14( this ) );
    line1.add( new Label( "<=" ) );
    line1.add( fRowEPnl = new NewRowReduceDialog$15( this, this, Color.black ) );
    OpLabel opC = new OpLabel( 0 );
    opC.addMouseListener( new NewRowReduceDialog$1( this ) );
    line1.add( opC );
    line1.add( fFieldB );
    OpLabel opB = new OpLabel( 1 );
    opB.addMouseListener( new NewRowReduceDialog$2( this ) );
    line1.add( opB );
    Pnl rowB = new NewRowReduceDialog$3( this, this, Color.blue );
    rowB.addMouseListener( new NewRowReduceDialog$4( this ) );
    line1.add( rowB );
    OpLabel opA = new OpLabel( 0 );
    opA.addMouseListener( new NewRowReduceDialog$5( this ) );
    line1.add( opA );
    line1.add( fFieldA );
    line1.add( fDoOp1 );

    // Second line: RC <=> RD [Do it]
    Panel line2 = new Panel( new FlowLayout( FlowLayout.CENTER, 2, 0 ) );
    Pnl rowC = new NewRowReduceDialog$6( this, this, Color.blue );
    rowC.addMouseListener( new NewRowReduceDialog$7( this ) );
    line2.add( rowC );
    line2.add( new Label( "<=>" ) );
    Pnl rowD = new NewRowReduceDialog$8( this, this, Color.blue );
    rowD.addMouseListener( new NewRowReduceDialog$9( this ) );
    line2.add( rowD );
    line2.add( fDoOp2 );

    fHistoryList = new NewRowReduceDialog$10( "", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY );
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
    add( fMatrixPanel = new NewRowReduceDialog$11( this ), BorderLayout.NORTH );
    add( history, BorderLayout.CENTER );
    add( controls, BorderLayout.SOUTH );
    addWindowListener( new NewRowReduceDialog$12( this ) );
    pack();
  }

  void repaintPnls()
  {
    fRowAPnl.repaint();
    fRowEPnl.repaint();
  }

  private void adjustMatrixLeft()
  {
    // Centres the matrix in the width that NewRowReduceDialog$11 asks for.
    fMatrix.setSpacing( (Math.max( 300, 100 + 2 * fMatrix.width() ) - fMatrix.width()) / 2, 0 );
  }

  public void doYes()
  {
    fMatrix.autoName();
    fCalc.matrixCanvas().handleNewMatrix( fMatrix );
    super.doYes();
  }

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

        if ( ((valA == 0.0) && (fOpA == 2)) || ((valB == 0.0) && (fOpC == 2)) ) {
          utils.showErrorDialog( Master.gFrame, fp_resource.getString( "str_error__divide_by_" ) );
          return false;
        } else if ( valB == 0.0 ) {
          utils.showErrorDialog( Master.gFrame, fp_resource.getString( "str_error__first_parameter_cant_be_" ) );
          return false;
        }

        fMatrix.doRowOperation( fRowA, fRowB, fOpA, fOpB, fOpC, valA, valB );
        fMatrix.adjustColWidths();
        adjustMatrixLeft();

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
        fMatrix.doSwap( fRowC, fRowD );
        fMatrix.adjustColWidths();
        adjustMatrixLeft();

        fHistoryList.append( "R" + fRowC + " <=> R" + fRowD + "\n" );
        saveStep();
      }

      else if ( (b == fUndo) && (fCurrentStep > 0) ) {
        fCurrentStep--;
        fHistoryList.setText( fStringList[fCurrentStep] );
        fMatrix = fMatrixList[fCurrentStep].copy();
        adjustMatrixLeft();
        fMatrix.top( 20 );
        fMatrixPanel.repaint();
        if ( fCurrentStep == 0 ) {
          fUndo.setEnabled( false );
        }
      }

    }

    return super.action( evt, obj );
  }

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
    fMatrixList[fCurrentStep] = fMatrix.copy();
    fStringList[fCurrentStep] = fHistoryList.getText();
    fMatrixPanel.repaint();
  }
}
