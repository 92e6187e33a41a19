/*
 * A dialog that lets the user apply row operations to a copy of a matrix, shows each step in a
 * history box and hands the result back to the calculator on OK. The constructor works out every
 * screen coordinate from font metrics and matrix size and stores them in fields that painting and
 * mouse hit-testing both read. Clicks on row and operator labels cycle the settings, the Do It
 * buttons change fMatrix through action(), and each change is saved as a snapshot for Undo. Labels
 * and arrows are drawn straight onto the dialog, while fields and buttons are AWT components.
 */
package com.seltevia.FPCalculator;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.TextArea;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// ------------------------------------------------------------------------------------
// RowReduceDialog.
// Let the user do row operations, and display the results.  
// ------------------------------------------------------------------------------------


public class RowReduceDialog extends DialogSuperClass 
{
  private Calculator fCalc;
  Matrix fMatrix;
  
  private static final int kMaxSteps = 30;  // Maximum # of undo steps
  /**
   * Snapshots of the matrix, with the history text at the same index, so that Undo can restore
   * both together; index 0 holds the starting state.
   */
  private Matrix fMatrixList[] = new Matrix[kMaxSteps];
  private String fStringList[] = new String[kMaxSteps];
  /**
   * Index of the newest snapshot; it never goes past kMaxSteps - 1, so up to 29 steps can be
   * undone.
   */
  private int fCurrentStep;
  
  /**
   * Row numbers are 1-based and are cycled by mouse clicks from 1 up to numRows(), then back to 1.
   */
  int fRowA = 1; 
  int fRowB = 2;
  int fRowC = 1;
  int fRowD = 2;
  int fOpA = 1; // 1=*, 2=/
  int fOpB = 1; // 1=+, 2=-
  int fOpC = 1; // 1=*, 2=/
  private DialogField fFieldA;
  DialogField fFieldB;
  
  private Button fDoOp1;
  private Button fDoOp2;
  private TextArea fHistoryList;

  int kRowWidth = 20;
  int kOpWidth = 10;
  private int kFieldWidth = 45;
  private int kHistoryHeight = 60;
  private int ht;
  private static int kWindowWidth; // Is set equal to max( 300, 100 + 2 * matrix.width() )
  private static int kHistoryTop; // Is set equal to kMatrixTop + matrix.height() + gSmallTop
  
  // X-coordinates
  static int kRowAx;
  private static int kArrowx; // Is set equal to kRowAx + kRowWidth
  private static int kRowEx; // Is set equal to kArrowx + 14
  static int kOpCx; // Is set equal to kRowEx + kRowWidth
  private static int kFieldBx; // Is set equal to kOpCx + kOpWidth
  static int kOpBx; // Is set equal to kFieldBx + kFieldWidth + 2
  static int kRowBx; // Is set equal to kOpBx + kOpWidth + 2
  static int kOpAx; // Is set equal to kRowBx + kRowWidth
  private static int kFieldAx; // Is set equal to kOpAx + kOpWidth
  private static int kButton1x; // Is set equal to kFieldAx + kFieldWidth + 18

  static int kRowCx; // Is set equal to kRowAx + 70
  private static int kArrow2x; // Is set equal to kRowCx + kRowWidth
  static int kRowDx; // Is set equal to kArrow2x + 20
  private static int kButton2x; // Is set equal to kRowDx + kRowWidth + 18
  
  // Y-coordinates
  static int kOp1y;  // Is set equal to kHistoryTop + kHistoryHeight + 35
  static int kOp2y;  // Is set equal to  kOp1y + 27;
  private static int kOKy; // Is set equal to kOp2y + 55
  private static final int kMatrixTop = 40;
  private static Button fUndo;
  
  
  public RowReduceDialog( Calculator calc, Matrix mat )
  {
    super( calc );
    int gSmallTop = Master.gSmallTop;  // Find margin for small dialogs
    
    setTitle( mat.name() );
    
    // A copy is edited so that the caller's matrix stays unchanged if the dialog is cancelled.
    fMatrix = mat.copy();
    fMatrix.name( "" );
    
    fMatrix.adjustColWidths();
    fMatrix.top( 20 + gSmallTop );
    
    fCurrentStep = 0;
    fMatrixList[fCurrentStep] = fMatrix.copy();
    fStringList[fCurrentStep] = "";
    
    ht = fDialogMetrics.getHeight();
    // The row label cell grows with the font's character advance but never drops below 20 pixels.
    kRowWidth = Math.max( 20, ch_advance );
    kOpWidth = 10;
    kFieldWidth = 45;
    
    kHistoryHeight = Math.max( 60, ht * 3 );
    
    // For a 200-pixel-wide matrix this gives max(300, 500) = 500; narrow matrices still get a
    // 300-pixel window.
    kWindowWidth = Math.max( 300, 100 + fMatrix.width() * 2 );
    
    // The first row of controls is laid out left to right from here; with a 300 window and
    // kRowWidth 20: kRowAx 20, kArrowx 40, kRowEx 54, kOpCx 74, kFieldBx 84, kOpBx 131, kRowBx
    // 143, kOpAx 163, kFieldAx 173, kButton1x 236.
    kRowAx = (kWindowWidth / 2) - 130; 
  
    kArrowx = kRowAx + kRowWidth;
    kRowEx = kArrowx + 14;
    kOpCx = kRowEx + kRowWidth;
    kFieldBx = kOpCx + kOpWidth;      
    kOpBx = kFieldBx + kFieldWidth + 2;
    kRowBx = kOpBx + kOpWidth + 2;
    kOpAx = kRowBx + kRowWidth;
    kFieldAx = kOpAx + kOpWidth;      
    
    kButton1x = kFieldAx + kFieldWidth + 18;
    
    // Second line of stuff:
    kRowCx = kRowAx + 70;
    
    kArrow2x = kRowCx + kRowWidth;
    kRowDx = kArrow2x + 20;
    kButton2x = kRowDx + kRowWidth + 18;
    
    // This must follow the kWindowWidth calculation, since centring uses it.
    adjustMatrixLeft();
    
    fCalc = calc;
    setLayout( null );

    // Vertical layout stacks matrix, history box, the two operation lines, Undo and then
    // OK/Cancel, each placed relative to the one above.
    kHistoryTop = kMatrixTop + mat.height() + gSmallTop;
    kOp1y = kHistoryTop + kHistoryHeight + 35;
    kOp2y = kOp1y + 27;
    kOKy = kOp2y + 55;
    
    fFieldA = new DialogField( "1" );
    fFieldB = new DialogField( "1" );
    add( fFieldA );
    add( fFieldB );
    setTextFieldColors( fFieldA );
    setTextFieldColors( fFieldB );
    // The fields sit 12 pixels above the kOp1y text baseline, so they line up with the labels
    // drawn by the paint methods.
    fFieldA.setBounds( kFieldAx, kOp1y - 12, kFieldWidth, ht );
    fFieldB.setBounds( kFieldBx, kOp1y - 12, kFieldWidth, ht );
    
    fDoOp1 = new Button( fp_resource.getString( "str_do_it" ) );
    fDoOp2 = new Button( fp_resource.getString( "str_do_it" ) );
    DialogSuperClass.setButtonColors( fDoOp1 );
    DialogSuperClass.setButtonColors( fDoOp2 );
    fDoOp1.setBounds( kButton1x, kOp1y - 13, 50, ht );
    fDoOp2.setBounds( kButton2x, kOp2y - 13, 50, ht );
    add( fDoOp1 );
    add( fDoOp2 );
    
    fHistoryList = new TextArea( "", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY );
    fHistoryList.setEditable( false );
    fHistoryList.setFont( fp_resource.getFont( "font_row_ops_history_window" ) );
    add( fHistoryList );
    fHistoryList.setBounds( (kWindowWidth / 2) - 80, kHistoryTop, 160, kHistoryHeight );
    fHistoryList.setBackground( Color.white );
    
    this.add( fOK );
    this.add( fCancel );

    setBounds( 100, 100, kWindowWidth, kOKy + 20 + 40 );
    fOK.setBounds( (kWindowWidth / 2) - 10 - 70, kOKy, 70, ht );
    fCancel.setBounds( (kWindowWidth / 2) + 10, kOKy, 70, ht );

    // Put in an Undo button:
    fUndo = new Button( fp_resource.getString( "str_undo" ) );
    fUndo.setBounds( (kWindowWidth / 2) - 40, kOKy - 35, 80, ht );
    DialogSuperClass.setButtonColors( fUndo );
    add( fUndo );

    addWindowListener( new WindowAdapter() {
      public void windowActivated( WindowEvent evt )
      {
        // Focus goes to field B, whose value scales row A in every operation.
        fFieldB.requestFocus();
      }

      public void windowClosing( WindowEvent evt )
      {
        // Closing the window counts as Cancel, so fMatrix is not passed back.
        doNo();
      }
    } );
    
    // Hit-testing uses the same coordinates that the paint methods draw at; a press in the band
    // from 10 above to 5 below a line's baseline selects that line, then x picks the label.
    addMouseListener( new MouseAdapter() {
      public void mousePressed( MouseEvent e ) {
        int x = e.getX();
        int y = e.getY();
        int topOffset = 0;
        
        if ( (y > kOp1y - 10 + topOffset) && (y < kOp1y + 5 + topOffset) ) {
          if ( (x > kRowAx) && (x < kRowAx + kRowWidth) ) {
            // Row A also sets the row shown as E, so both labels are repainted.
            fRowA++;
            if ( fRowA > fMatrix.numRows() ) {
              fRowA = 1;
            }
            // Only the changed label is redrawn, using a short-lived Graphics that must be
            // disposed, so the rest of the dialog is not repainted.
            Graphics g = getGraphics();
            paintRowA( g );
            paintRowE( g );
            g.dispose();
          }
          
          else if ( (x > kRowBx) && (x < kRowBx + kRowWidth) ) {
            fRowB++;
            if ( fRowB > fMatrix.numRows() ) {
              fRowB = 1;
            }
            Graphics g = getGraphics();
            paintRowB( g );
            g.dispose();
          }

          else if ( (x > kOpAx) && (x < kOpAx + kOpWidth) ) {
            // Operator codes toggle between 1 and 2; action() uses them minus 1 as indexes into
            // its symbol arrays.
            fOpA++;
            if ( fOpA > 2 ) {
              fOpA = 1;
            }
            Graphics g = getGraphics();
            paintOpA( g );
            g.dispose();
          }

          else if ( (x > kOpBx) && (x < kOpBx + kOpWidth) ) {
            fOpB++;
            if ( fOpB > 2 ) {
              fOpB = 1;
            }
            Graphics g = getGraphics();
            paintOpB( g );
            g.dispose();
          }

          else if ( (x > kOpCx) && (x < kOpCx + kOpWidth) ) {
            fOpC++;
            if ( fOpC > 2 ) {
              fOpC = 1;
            }
            Graphics g = getGraphics();
            paintOpC( g );
            g.dispose();
          }
        }

        else if ( (y > kOp2y - 10 + topOffset) && (y < kOp2y + 5 + topOffset) ) {
          if ( (x > kRowCx) && (x < kRowCx + kRowWidth) ) {
            fRowC++;
            if ( fRowC > fMatrix.numRows() ) {
              fRowC = 1;
            }
            Graphics g = getGraphics();
            paintRowC( g );
            g.dispose();
          }
          
          else if ( (x > kRowDx) && (x < kRowDx + kRowWidth) ) {
            fRowD++;
            if ( fRowD > fMatrix.numRows() ) {
              fRowD = 1;
            }
            Graphics g = getGraphics();
            paintRowD( g );
            g.dispose();
          }
          
        }
      }
    } );

  }
  
  /**
   * Centres the matrix horizontally, for example (300 - 200) / 2 = 50 pixels of left spacing, and
   * is called again after every change because adjustColWidths can alter the matrix width.
   */
  private void adjustMatrixLeft()
  {
    int w = fMatrix.width();
    fMatrix.setSpacing( (kWindowWidth - w) / 2, 0 );
  }
  
  final void paintRowA( final Graphics g )
  {
    // The old label is erased first, because these methods are also called outside paint() and
    // would otherwise draw over the previous text.
    g.clearRect( kRowAx, kOp1y - 10, kRowWidth - 1, 17 );
    g.setColor( Color.blue );
    g.drawString( ("A" + fRowA), kRowAx, kOp1y );
  }
  
  final void paintRowE( final Graphics g )
  {
    g.clearRect( kRowEx, kOp1y - 10, kRowWidth - 1, 17 );
    g.setColor( Color.black );
    g.drawString( ("E" + fRowA), kRowEx, kOp1y );
  }

  /**
   * Code 1 draws the letter "a" standing for field A's multiplier; code 2 draws a division sign.
   */
  final void paintOpA( final Graphics g )
  {
    g.clearRect( kOpAx, kOp1y - 10, kOpWidth - 1, 17 );
    g.setColor( Color.black );
    if ( fOpA == 1 ) {
      g.drawString( "a", kOpAx, kOp1y + 2 );
    } else {
      g.drawString( "/", kOpAx, kOp1y );
    }
  }
  
  final void paintOpB( final Graphics g )
  {
    g.clearRect( kOpBx, kOp1y - 10, kOpWidth - 1, 17 );
    g.setColor( Color.black );
    if ( fOpB == 1 ) {
      g.drawString( "b", kOpBx, kOp1y );
    } else {
      g.drawString( "-", kOpBx + 2, kOp1y );
    }
  }
  
  final void paintOpC( final Graphics g )
  {
    g.clearRect( kOpCx, kOp1y - 10, kOpWidth - 1, 17 );
    g.setColor( Color.black );
    if ( fOpC == 1 ) {
      g.drawString( "c", kOpCx, kOp1y + 2 );
    } else {
      g.drawString( "/", kOpCx, kOp1y );
    }
  }
  
  final void paintRowB( final Graphics g )
  {
    g.clearRect( kRowBx, kOp1y - 10, kRowWidth - 1, 17 );
    g.setColor( Color.blue );
    g.drawString( ("B" + fRowB), kRowBx, kOp1y );
  }

  final void paintRowC( final Graphics g )
  {
    g.clearRect( kRowCx, kOp2y - 10, kRowWidth - 1, 17 );
    g.setColor( Color.blue );
    g.drawString( ("C" + fRowC), kRowCx, kOp2y );
  }
  
  final void paintRowD( final Graphics g )
  {
    g.clearRect( kRowDx, kOp2y - 10, kRowWidth - 1, 17 );
    g.setColor( Color.blue );
    g.drawString( ("D" + fRowD), kRowDx, kOp2y );
  }
  
  ///////////////////////////////////////////////////////////////////////////////////////////////////
  
  private void paintArrow( final Graphics g )
  {
    g.setColor( Color.black );
    // Draws the shaft, then a head from vertical lines that grow 2i+1 pixels tall, so the tip sits
    // at kArrowx and the arrow points left toward row A.
    g.fillRect( kArrowx + 3, kOp1y - 6, 7, 3 );
    for ( int i = 0; i < 5; i++ ) {
      g.drawLine( kArrowx + i, kOp1y - 5 + i, kArrowx + i, kOp1y - 5 - i );
    }
  }
  
  private void paintArrow2( final Graphics g )
  {
    g.setColor( Color.black );
    // Same head as paintArrow, plus a mirrored head 16 pixels to the right, giving a double arrow
    // for the swap line.
    g.fillRect( kArrow2x + 3, kOp2y - 6, 10, 3 );
    for ( int i = 0; i < 5; i++ ) {
      g.drawLine( kArrow2x + i, kOp2y - 5 + i, kArrow2x + i, kOp2y - 5 - i );
      g.drawLine( kArrow2x + 16 - i, kOp2y - 5 + i, kArrow2x + 16 - i, kOp2y - 5 - i );
    }
  }
  
  ///////////////////////////////////////////////////////////////////////////////////////////////
  
  public void paint( Graphics g )
  {
    paintRowA( g );
    paintArrow( g );
    paintOpA( g );
    paintOpB( g );
    paintOpC( g );
    paintRowB( g );
    paintRowC( g );
    paintRowD( g );
    paintRowE( g );
    paintArrow2( g );
    
    fMatrix.draw( g );
    fMatrix.drawRowLabels( g );
    
    // Components such as fields and buttons are painted last by the superclass.
    super.paint( g );
  }
  
  public void doYes()
  {
    // The edited matrix gets a name and is handed to the matrix canvas before the superclass
    // closes the dialog.
    fMatrix.autoName();
    fCalc.matrixCanvas().handleNewMatrix( fMatrix );
    super.doYes();
  }
  
  public boolean action( Event evt, Object obj )
  {
    // Both values are parsed before anything changes, so a bad entry leaves the matrix and the
    // history untouched.
    double valA = 0.0;
    double valB = 0.0;
    // Indexed by operator code - 1: code 1 gives '*' or '+', code 2 gives '/' or '-'.
    char [] opStr1 = { '*', '/' };
    char [] opStr2 = { '+', '-' };
    
    if ( evt.target instanceof Button ) {
      Button b = (Button) evt.target;
      if ( b == fDoOp1 ) {
        try {
          valA = utils.getDouble( fFieldA );
        } catch ( FPNumberFormatException pnfe ) {
          String msg = fp_resource.getString( "str_error__cant_convert_into_a_number" );
          if ( fFieldA.getText().trim().length() > 0 ) { 
            msg = msg + ": " + fFieldA.getText();
          }   
          utils.showErrorDialog( fCalc, msg );
          // Returning false here skips super.action, so the dialog stays open.
          return false;
        }
        
        try {
          valB = utils.getDouble( fFieldB );
        } catch ( FPNumberFormatException pnfe ) {
          String msg = fp_resource.getString( "str_error__cant_convert_into_a_number" );
          if ( fFieldB.getText().trim().length() > 0 ) {
            msg = msg + ": " + fFieldB.getText();
          }
          utils.showErrorDialog( fCalc, msg );
          return false;
        }
        
        // Zero is rejected as a divisor in either field, and B is also rejected as zero when
        // multiplying, so valB is never zero past this point; A may be zero when multiplying.
        if ( ((valA == 0.0) && (fOpA == 2)) || ((valB == 0.0) && (fOpC == 2)) ) { 
          utils.showErrorDialog( Master.gFrame, fp_resource.getString( "str_error__divide_by_" ) );
          return false;
        } else if ( valB == 0.0 ) {
          utils.showErrorDialog( Master.gFrame, fp_resource.getString( "str_error__first_parameter_cant_be_" ) );
          return false;
        }
        
        // Column widths and centring are recomputed because the new entries may be wider or
        // narrower.
        fMatrix.doRowOperation( fRowA, fRowB, fOpA, fOpB, fOpC, valA, valB );
        fMatrix.adjustColWidths();
        adjustMatrixLeft();
                                
        // When A is zero only the scaling of row A by B is logged, for example "R1 <= R1 *2";
        // otherwise row B's term is added, as in "R1 <= R1 *2 +  R2 * 3".
        if ( valA != 0.0 ) {
          fHistoryList.append( "R" + fRowA + " <= R" + fRowA + " " + opStr1[fOpC - 1] + CalcUtils.toString( valB ) + " " + 
                               opStr2[fOpB - 1] + " " + " R" + fRowB + " " + 
                               opStr1[fOpA - 1] + " " + CalcUtils.toString( valA ) + "\n" );
        } else {
          fHistoryList.append( "R" + fRowA + " <= R" + fRowA + " " + opStr1[fOpC - 1] + CalcUtils.toString( valB ) + "\n" );
        }
        
        // Set up undo button:
        if ( fCurrentStep == kMaxSteps - 1 ) {
          // Undo history is full: drop the oldest step
          System.arraycopy( fMatrixList, 1, fMatrixList, 0, kMaxSteps - 1 );
          System.arraycopy( fStringList, 1, fStringList, 0, kMaxSteps - 1 );
        } else {
          fCurrentStep++;
        }
        fUndo.setEnabled( true );
        fMatrixList[fCurrentStep] = fMatrix.copy();
        // The full history text is stored, so Undo can restore it in one go rather than trimming
        // lines.
        fStringList[fCurrentStep] = fHistoryList.getText();
        
        repaint();
      }
      
      else if ( b == fDoOp2 ) {
        // Row swap uses the second line's C and D rows; a swap of a row with itself is still
        // logged and recorded as a step.
        fMatrix.doSwap( fRowC, fRowD );
        fMatrix.adjustColWidths();
        adjustMatrixLeft();
        
        fHistoryList.append( "R" + fRowC + " <=> R" + fRowD + "\n" );

        // Set up undo button:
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

        repaint();
      }
      
      else if ( (b == fUndo) && (fCurrentStep > 0) ) {
        fCurrentStep--;
        fHistoryList.setText( fStringList[fCurrentStep] );
        // A copy is taken so that later edits do not change the stored snapshot, allowing the same
        // step to be restored again.
        fMatrix = fMatrixList[fCurrentStep].copy();
        adjustMatrixLeft();
        // The vertical position is reset because the restored copy may not keep the top that was
        // set on the live matrix.
        fMatrix.top( 20 + Master.gSmallTop );
        repaint();
        if ( fCurrentStep == 0 ) {
          fUndo.setEnabled( false );
        }
      }
      
    }
    
    // Every event, including the buttons handled above, also reaches the superclass, which may act
    // on OK and Cancel.
    return super.action( evt, obj );
  }
  
}
