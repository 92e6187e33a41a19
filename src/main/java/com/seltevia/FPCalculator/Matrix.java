/*
 * Holds a dense matrix of doubles, optionally with extra augmented columns to its right, and both
 * computes with it and draws it on an AWT canvas. times, plus, minus, the scalar operations,
 * leftMatrix, rightMatrix, invert and solve build new matrices and finish by calling
 * adjustColWidths, while changeSign, doRowOperation and doSwap edit the data in place. Layout
 * depends on the shared static FontMetrics set by setMetric, which must happen before any width is
 * computed or anything is drawn; adjustColWidths then supplies the column widths and total width
 * that draw uses to place brackets and right-align values. det and solve both copy the data into a
 * 1-based array and run a Crout decomposition with scaled partial pivoting, and invert calls solve
 * once per column. Errors from these operations appear as dialogs with a null result, except det,
 * which reports through a StringBuffer.
 */
package com.seltevia.FPCalculator;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * Position, size, selection and spacing fields (fLeft, fTop, fWidth, fHeight, fSelected, fSpacing)
 * are inherited from MatrixRowElement; this class sets fWidth and fHeight and reads the rest when
 * drawing.
 */
public class Matrix extends MatrixRowElement implements Serializable {
  /**
   * Dimensions of the main part; the augmented part always has fRows rows as well.
   */
  private int fRows;
  private int fCols;

  /**
   * Main values indexed [row][col] from 0; det and solve copy them into 1-based working arrays.
   */
  private double[][] fData;
  /**
   * Pixel width of each main column as measured by adjustColWidths, including the kHSpacing gap
   * for every column after the first.
   */
  private int [] fColWidth;
  /**
   * Set only by augment, which also allocates fAugmentData and fAugmentColWidth, so augmentValAt
   * needs augment to have been called first.
   */
  private boolean fAugmented;
  private int fNumAugmentCols;
  private double[][] fAugmentData;
  private int [] fAugmentColWidth;

  private String fName;

  /**
   * Row pitch in pixels: each row's baseline is 12 below the previous one, and fHeight grows by
   * this much per row.
   */
  private static final transient int kVSpacing = 12;
  private static final transient int kHSpacing = 8;
  /**
   * Vertical space reserved above the first row for the matrix name; it is added to fHeight and to
   * every row's y position.
   */
  public static final transient int kNameSpace = 15;
  
  private static final transient Font fNameFont = new Font("Courier", Font.BOLD, 12);
  private static final transient Font fScriptFont = new Font("Courier", Font.BOLD, 9);
  private static final transient Font fLabelFont = new Font("Courier", Font.BOLD, 12);
  private static final transient Font fMatrixFont = new Font("Courier", Font.PLAIN, 12);

  /**
   * Shared by all matrices and null until setMetric runs; adjustColWidths and draw both measure
   * text with it.
   */
  private static transient FontMetrics fMetric = null;

  /**
   * Counter behind newMatrixName; MatrixFileData saves it and writes it back when restoring.
   */
  public static transient int gMatrixNum = 0;

  public Matrix(int rows, int cols, String name) {
    fRows = rows;
    fCols = cols;
    fName = name;
    fData = new double[fRows][fCols];
    fColWidth = new int[fCols];
    fAugmented = false;
    fWidth = 0;
    // Height example: 3 rows give 12 * 3 + 15 = 51 pixels. Width stays 0 until adjustColWidths
    // measures the values.
    fHeight = kVSpacing * fRows + kNameSpace;
  }

  public static void setMetric(Canvas c) {
    fMetric = c.getFontMetrics(fMatrixFont);
  }

  public int numRows() { return fRows; }
  public int numCols() { return fCols; }
  public int getNumAugmentCols() { return fNumAugmentCols; }

  public boolean isSquare() { return (fRows == fCols); }

  public String name() { return fName; }
  public void name(String name) { fName = name; }

  /**
   * Measures every value with fMetric and keeps the widest per column; each main column after the
   * first and every augmented column get kHSpacing extra so values never touch. Example: main
   * columns whose widest strings are 20 and 15 pixels get widths 20 and 23, one augmented column
   * at 10 gets 18, and fWidth = 20 + 23 + 18 + 14 = 75.
   */
  public void adjustColWidths() {
    // We begin by setting the width to 0. Later, width
    // will be computed.
    fWidth = 0;

    for (int col = 0; col < fCols; col++) {
      int curWidth = 0;
      fColWidth[col] = 0;
      for (int row = 0; row < fRows; row++) {
        curWidth = fMetric.stringWidth(CalcUtils.toString(fData[row][col]));

        if (col > 0)
          curWidth += kHSpacing;

        if (curWidth > fColWidth[col])
          fColWidth[col] = curWidth;
      }
      fWidth += fColWidth[col];
    }
    if (fAugmented) {
      for (int col = 0; col < fNumAugmentCols; col++) {
        int curWidth = 0;
        fAugmentColWidth[col] = 0;
        for (int row = 0; row < fRows; row++) {
          curWidth = fMetric.stringWidth(CalcUtils.toString(fAugmentData[row][col])) + kHSpacing;

          if (curWidth > fAugmentColWidth[col])
            fAugmentColWidth[col] = curWidth;
        }
        fWidth += fAugmentColWidth[col];
      }
    }
    // Values end 7 plus the column sum past the opening bracket, while draw puts the closing
    // bracket fWidth past it, so these 14 pixels leave a 7-pixel gap before that bracket.
    fWidth += 14;
  }

  /**
   * Replaces any previous augmented part with fresh zero-filled arrays of fRows by ncols; the
   * widths and fWidth are not updated until adjustColWidths runs.
   */
  public void augment(int ncols) {
    fAugmented = true;
    fNumAugmentCols = ncols;

    fAugmentData = new double[fRows][fNumAugmentCols];
    fAugmentColWidth = new int[fNumAugmentCols];
  }

  public boolean augmented() { return fAugmented; }


  /**
   * Returns the counter value from before the increment: with gMatrixNum at 0 the name is "M0" and
   * the counter becomes 1.
   */
  public static String newMatrixName() {
    gMatrixNum++;
    return "M"+(gMatrixNum-1);
  }

  public void autoName() { fName = newMatrixName(); }

  /**
   * Works in place on the main part only; the augmented part and the stored column widths are left
   * as they were.
   */
  public void changeSign() {
    // change the entire matrix to be multiplied by negative one.
    for (int row = 0; row < fRows; row++) {
      for (int col = 0; col < fCols; col++) {
        fData[row][col] *= -1.0;
      }
    }
  }

  /**
   * Row-by-column product: the result has fRows rows and rightSide.fCols columns, e.g. 2x3 times
   * 3x4 gives 2x4 with each entry a sum of 3 products. A null argument returns null with no
   * dialog; a dimension mismatch shows a dialog first. Augmented columns of either operand are
   * ignored.
   */
  public Matrix times(Matrix rightSide) {
    if (rightSide == null) return null;

    if (fCols != rightSide.fRows) {
      utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error_in_dimensions_of_matrix_multiplication"));
      return null;
    }
    Matrix product = new Matrix(fRows, rightSide.fCols, "");

    // Note: this is the standard, not-so-efficient approach
    for (int row = 0; row < fRows; row++) {
      for (int col = 0; col < rightSide.fCols; col++) {
        double sum = 0.0;
        for (int scalar = 0; scalar < fCols; scalar++)
          sum += fData[row][scalar] * rightSide.fData[scalar][col];

        product.setVal(row,col,sum);
      }
    }
    product.adjustColWidths();
    return product;
  }
  
  /**
   * Element-wise sum of the main parts; both must have identical dimensions, otherwise a dialog is
   * shown and null returned. The result is unnamed and not augmented.
   */
  public Matrix plus(Matrix rhs) {
    if (rhs == null) return null;

    if ((fCols != rhs.fCols) || (fRows != rhs.fRows)) {
      utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_error_in_dimensions_of_matrix_addition") );
      return null;
    }
    Matrix sum = new Matrix(fRows, fCols, "");

    // Note: this is the standard, not-so-efficient approach
    for (int row = 0; row < fRows; row++) {
      for (int col = 0; col < fCols; col++) {
          sum.setVal(row,col,this.fData[row][col] + rhs.valAt(row,col));
      }
    }
    sum.adjustColWidths();
    return sum;
  }

  /**
   * Same rules as plus, computing this minus rhs entry by entry.
   */
  public Matrix minus(Matrix rhs) {
    if (rhs == null) return null;

    if ((fCols != rhs.fCols) || (fRows != rhs.fRows) ) {
      utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_error_in_dimensions_of_matrix_subtraction") );
      return null;
    }
    Matrix difference = new Matrix(fRows, fCols, "");

    // Note: this is the standard, not-so-efficient approach
    for (int row = 0; row < fRows; row++) {
      for (int col = 0; col < fCols; col++) {
          difference.setVal(row,col,this.fData[row][col] - rhs.valAt(row,col) );
      }
    }
    difference.adjustColWidths();
    return difference;
  }

  /**
   * Multiplies the main part only into a new unnamed matrix; augmented columns are not carried
   * over.
   */
  public Matrix scalarMult(double scalar) {
    Matrix scaledMatrix = new Matrix(fRows, fCols, "");
    for (int row = 0; row < fRows; row++) {
      for (int col = 0; col < fCols; col++) {
        scaledMatrix.fData[row][col] = scalar * fData[row][col];
      }
    }

    scaledMatrix.adjustColWidths();
    return scaledMatrix;
  }

  /**
   * Adds offset to every main entry of a new matrix, e.g. offset 2 turns a row [1, -3] into [3,
   * -1].
   */
  public Matrix scalarAdd(double offset) {
    Matrix dstMatrix = new Matrix(fRows, fCols, "");
    for (int row = 0; row < fRows; row++) {
      for (int col = 0; col < fCols; col++) {
        dstMatrix.fData[row][col] = offset + fData[row][col];
      }
    }

    dstMatrix.adjustColWidths();
    return dstMatrix;
  }

  /**
   * Indices are 0-based; an out-of-range row or column is ignored without any error, leaving the
   * matrix unchanged.
   */
  public void setVal(int row, int col, double val)
  {
    if (row < 0 || col < 0)
      return;

    if (row >= fRows || col >= fCols)
      return;

    fData[row][col] = val;
  }

  public double valAt(int row, int col) {
    // No bounds checking is performed
    return fData[row][col];
  }

  public double augmentValAt(int row, int col) {
    return fAugmentData[row][col];
  }

  /**
   * Ignored without any error when the matrix is not augmented or the indices fall outside fRows
   * by fNumAugmentCols.
   */
  public void setAugmentVal(int row, int col, double val)
  {
    if (!fAugmented) return;

    if (row < 0 || col < 0)
      return;

    if (row >= fRows || col >= fNumAugmentCols)
      return;

    fAugmentData[row][col] = val;
  }

  /**
   * Needs setMetric and adjustColWidths to have run, since positions come from fColWidth and
   * fWidth. Draws the name, two bracket shapes at fLeft + fSpacing and fWidth further right, then
   * right-aligned values, and for augmented matrices a dotted divider and the augmented values.
   */
  public void draw(Graphics g) {
    int x;
    final int kTopOffset = 12;
    final int kLeftOffset = 7;

    // Fill the background of the matrix if it is selected
    if (fSelected) {
        g.setColor( Color.black );
        g.fillRect( fLeft, fTop, fWidth+6,
            fHeight+3 );

        g.setColor( Color.white );
    }
    else
      g.setColor(Color.black);


    //** Draw the name of the matrix on the left hand side ***
    g.setFont (fNameFont);

    x = fLeft + fSpacing ;
    CalcUtils.drawLeft(g, fName, fLeft,
      fTop + 12, fNameFont, fScriptFont);

    // x and y are the top left corner of the matrix.
    int x2 = x + 5;
    // Brackets start at the lower edge of the name band and reach fTop + fHeight; each edge is
    // drawn twice one pixel apart, making it two pixels thick.
    int y = fTop + kNameSpace;
    int y2 = y - 1;
    int h = fTop + fHeight;
    // Drawing the first two ]'s
    g.drawLine(x, y, x2, y);
    g.drawLine(x, y2, x2, y2);
    g.drawLine(x, y, x, h);
    g.drawLine(x - 1, y, x - 1, h);
    g.drawLine(x, h, x2, h);
    g.drawLine(x, h + 1, x2, h + 1);

    x = x + fWidth;
    x2 = x - 5;
    y = fTop + kNameSpace;
    y2 = y - 1;
    h = fTop + fHeight;
    // draw the next two ]'s
    g.drawLine(x, y, x2, y);
    g.drawLine(x, y2, x2, y2);
    g.drawLine(x, y, x, h);
    g.drawLine(x + 1, y, x + 1, h);
    g.drawLine(x, h, x2, h);
    g.drawLine(x, h + 1, x2, h + 1);

    /** Drawing the matrix values here. Do not confuse this with drawing
      the matrix itself **/
    g.setFont(fMatrixFont);

    x = fLeft + fSpacing + kLeftOffset;
    // x advances by each column width before drawing, so it marks the column's right edge and each
    // value is drawn to end there. Row baselines are fTop + 15 + 12 + row * 12, e.g. fTop + 51 for
    // row 2.
    for (int col = 0; col < fCols; col++) {
      x += fColWidth[col];
        for (int row = 0; row < fRows; row++)
        {
          String val = CalcUtils.toString(fData[row][col]);

          g.drawString(val, x - fMetric.stringWidth(val),
            fTop + kNameSpace + kTopOffset + row * kVSpacing );
        }
    }

    // x now sits at the right edge of the last main column, which the divider and the augmented
    // columns continue from.
    if (!fAugmented)
      return;
      // Draw the ::
      int dotX = x + 3;
      /** the ::'s are actually "|"s signs but their spacing is increased
       so they look like ::'s
        The first two-dots **/
      for (int dot = fTop + kNameSpace ;
        dot < fTop + fHeight + 2; dot +=4)
        g.drawLine(dotX, dot, dotX, dot + 2);

      /** Now the value spaces on the right of the vertical two dots
      the values refer to the augmented portion of the matrix **/
      for (int col = 0; col < fNumAugmentCols; col++) {
        // Augmented columns use the same right-edge scheme; their widths already include
        // kHSpacing, which leaves room after the divider drawn 3 pixels past the main part.
        x += fAugmentColWidth[col];
        for (int row = 0; row < fRows; row++)
        {
          String val = CalcUtils.toString(fAugmentData[row][col]);
          g.drawString(val, x - fMetric.stringWidth(val),
            fTop + kNameSpace + kTopOffset + row * kVSpacing );
        }
      }
    }

  //*********************************************
  public void drawRowLabels(Graphics g) {
    int y;
    int x;

    final int kTopOffset = 12;
    final int kLeftOffset = 7;
    final int kMaxLabelWidth = 30;
    x = fLeft + fSpacing;
    y = fTop + kNameSpace;
    g.setFont(fLabelFont);

    x += kLeftOffset;
    for (int row = 0; row < fRows; row++) {
        // Labels R1, R2, ... are 1-based, matching the row numbers doRowOperation and doSwap take,
        // and start 30 pixels left of the value area on the same baselines as the rows.
        g.drawString("R" + (row+1), x - kMaxLabelWidth, y + kTopOffset + row * kVSpacing );
    }
  }

  /**
   * Returns an unaugmented copy of the main part with an empty name; widths are recomputed, so its
   * fWidth does not count augmented columns.
   */
  public Matrix leftMatrix()
  {
    Matrix leftMatr;
    leftMatr = new Matrix(fRows, fCols, "");

    for (int row = 0; row < fRows; row++) {
        for (int col = 0; col < fCols; col++)
          leftMatr.fData[row][col] = fData[row][col];
    }
   for (int col=0; col < fCols; col++) {
     leftMatr.fColWidth[col] = fColWidth[col];
   }
   leftMatr.adjustColWidths();
   return leftMatr;
  }

  /**
   * Returns the augmented columns as an ordinary unnamed matrix, or null when there are none.
   */
  public Matrix rightMatrix()
  {
    if (!fAugmented) return null;
    Matrix rightMatr = new Matrix(fRows, fNumAugmentCols, "");
    for (int row = 0; row < fRows; row++)
      for (int col = 0; col < fNumAugmentCols; col++) {
        rightMatr.fData[row][col] = fAugmentData[row][col];
      }

    rightMatr.adjustColWidths();
    return rightMatr;
  }
  /**
   * Copies values, name, widths and layout position; the augmented part is copied into new arrays
   * created by augment, so later edits to the copy's values do not reach this matrix.
   */
  public Matrix copy()
  {
    Matrix copy = new Matrix(fRows, fCols, fName);

    for (int row = 0; row < fRows; row++) {
        for (int col = 0; col < fCols; col++) {
            copy.fData[row][col] = this.fData[row][col];
        }
    }
    for (int col=0; col < fCols; col++) {
      copy.fColWidth[col] = fColWidth[col];
    }

    copy.fWidth = fWidth;

    copy.fTop = fTop;
    copy.fLeft = fLeft;
    copy.fHeight = fHeight;
    copy.fSpacing = fSpacing;

    if (!fAugmented) return copy;

    copy.augment(fNumAugmentCols);
    for (int row = 0; row < fRows; row++)
      for (int col = 0; col < fNumAugmentCols; col++)
        copy.fAugmentData[row][col] = fAugmentData[row][col];

    for (int col=0; col < fNumAugmentCols; col++) {
      copy.fAugmentColWidth[col] = fAugmentColWidth[col];
    }


    copy.fTop = fTop;
    copy.fLeft = fLeft;
    copy.fWidth = fWidth;
    copy.fHeight = fHeight;
    copy.fSpacing = fSpacing;
    return copy;
  }

  /**
   * solve accepts exactly the matrices for which this returns true.
   */
  public boolean system() {
    // true if this is a square matrix augmented with a single column
    return (fAugmented && (fRows == fCols) && (fNumAugmentCols == 1) );
  }

  /**
   * Copies the data into 1-based xmat (index 0 unused) and factors it by Crout's method with
   * scaled partial pivoting; the determinant is the product of the diagonal after factoring, with
   * its sign flipped once per row swap. Failures append a message to errStr and return the fixed
   * value -1.23456123, so callers tell failure apart by checking errStr.
   */
  public double det(StringBuffer errStr) {
    double value;
    double wrkScaleCoef;
    double wrkScaleCoefMax;
    double wrkSum;
    double scaleRevert;
    int iExchgAxes = 0;
    double wrkDivide;
    double wrkExchg;

    if (fRows != fCols) {
      errStr.append(fp_resource.getString("str_error__matrix_must_be_square_to_take_the_determinant"));
      return -1.23456123;
    }

    int no_rows = fRows;
    int no_cols = fRows;
    double [][] xmat = new double[no_rows+1][no_cols+1];
   /*********** reading values into the 2D array **********/
    for (int col = 1; col <= no_cols; col++) {
      for (int row = 1; row <= no_rows; row++) {
        xmat[row][col] = fData[row-1][col-1];
      }
    }
    value = 1.0; /*** Initializaing the function value ***/
    // Compute scale factors
    double [] scalef = new double[no_rows+1];
    scaleRevert = 1.0;
    // Each row's scale is the reciprocal of its largest absolute entry, so pivots are compared
    // relative to their row's size; a row that is entirely zero stops with the singular message.
    for (int i = 1; i <= no_rows; i++){
      wrkScaleCoefMax = 0.0;
      for (int j = 1; j <= no_cols; j++){
        wrkScaleCoef = Math.abs( xmat[i][j] );
        if (wrkScaleCoef > wrkScaleCoefMax) wrkScaleCoefMax = wrkScaleCoef;
      }
      if (wrkScaleCoefMax == 0.0) {
        errStr.append(fp_resource.getString("str_error__this_is_a_singular_matrix"));
        return -1.23456123;
      }
      scalef[i] = 1.0 / wrkScaleCoefMax;
    }
    // Loop over columns of Crout reduction
    for (int j = 1 ; j <= no_cols; j++) {
      // Upper triangle above the diagonal
      for (int i = 1; i < j; i++) {
        wrkSum = xmat[i][j];
        for (int  k = 1; k < i; k++) wrkSum -= xmat[i][k]*xmat[k][j] ;
        xmat[i][j] = wrkSum;
      }
      wrkScaleCoefMax = 0.0;
      // Diagonal and lower entries are reduced, then the row with the largest scaled magnitude is
      // chosen as pivot; because of >=, a tie goes to the lower row.
      for (int i = j; i <= no_rows; i++) {
        // Diagonal and below, searching for the pivot
        wrkSum = xmat[i][j];
        for (int  k = 1; k < j; k++)  wrkSum -= xmat[i][k]*xmat[k][j] ;
        xmat[i][j] = wrkSum;
        wrkScaleCoef = scalef[i] * Math.abs(wrkSum);
        if (wrkScaleCoef >= wrkScaleCoefMax) {
          iExchgAxes = i;
          wrkScaleCoefMax = wrkScaleCoef;
        }
      }
      // Do we need to interchange axes ?
      if (j != iExchgAxes) {
        for (int k = 1; k <= no_rows; k++) {
          wrkExchg      = xmat[iExchgAxes][k];
          xmat[iExchgAxes][k] = xmat[j][k];
          xmat[j][k]        = wrkExchg;
        }
        scaleRevert = -scaleRevert;
        scalef[iExchgAxes] = scalef[j];
      }
      // Divide by pivot element if possible
      if ( (xmat[j][j]) == 0.0 ) xmat[j][j] = 1e-10;
      // Below-diagonal entries are divided by the pivot to form the lower factor; the last column
      // has no entries below the diagonal.
      if ( j != no_rows ) {
        wrkDivide = 1.0 / xmat[j][j];
        for ( int i = j+1; i <= no_rows; i++) xmat[i][j] *= wrkDivide;
      }
    }// Crout's reduction loop ends here
    /** Computation of the function value **/
    for (int col = 1; col <= no_cols; col++) {
      value *= xmat[col][col];
    }
    value *= scaleRevert;
    return value;
  }

  public boolean square() {
    return (fRows == fCols);
  }

  /**
   * Builds the inverse one column at a time: column c is the solution of this matrix times x
   * equals the c-th unit vector. The full factorisation is repeated for each column; if any solve
   * fails, its dialog has already been shown and null is returned.
   */
  public Matrix invert() {
    // first determine whether the matrix is square
    if (fRows != fCols) {
      utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_error__cant_take_inverse_of_nonsquare_matrix"));
      return null;
    }
    // note fRows is equal to fCols
    int no_rows = fRows;
    // the inverse matrix is named with a superscript -1
    Matrix inverse = new Matrix(no_rows, no_rows, fName
      + "^-^1" ) ;

    // Solve once for each unit vector; each solution is one column of the inverse.
    for (int c = 0; c < no_rows; c++){

          // leftMatrix gives a fresh unaugmented copy each pass, so the unit vector added here
          // does not disturb this matrix.
          Matrix ixmat = leftMatrix();

          ixmat.augment(1);
          for (int row = 0; row < no_rows; row++)
            ixmat.setAugmentVal(row, 0, 0.0);
          ixmat.setAugmentVal(c, 0, 1.0) ;

         Matrix result = ixmat.solve();
         if (result == null) return null;
         for (int row = 0; row < no_rows; row++) {
          inverse.setVal(row, c, result.fAugmentData[row][0] ) ;
         }
         }

  inverse.adjustColWidths();
  return inverse;
  }


  /**
   * Solves the square system held in the main part and the single augmented column, using the same
   * Crout factorisation as det followed by forward and back substitution. The result is an
   * identity main part with the solution as its augmented column, e.g. [[2,0],[0,4]] with [4,8]
   * gives the identity with [2,2].
   */
  public Matrix solve() {
    int pivrow = 0;
    double x_maxval;
    double x_dummyval;
    double x_magval;
    double x_sdetval;
    double x_sumval;
    int ixnzrow;
    double x_cdiv;


  if (fRows != fCols) {
    utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_error__nonsquare_matrix"));
    return null;
  }

  if (!fAugmented || fNumAugmentCols != 1){
    utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_matrix_not_augmented_a_single_col"));
    return null;
  }

  int no_rows = fRows;
  /**An array of pivot elements that maintain the pivoting **/
  int [] pa = new int[no_rows+1];
  double [][] xmat = new double[no_rows+1][no_rows+1];
  /*********** reading values into the 2D array **********/
  for (int col = 1; col <= no_rows; col++) {
      for (int row = 1; row <= no_rows; row++) {
          xmat[row][col] = fData[row-1][col-1];
        }
   }

  double [] scaleNo = new double[no_rows+1];   // scaleNo is the scaling vector
  x_sdetval = 1.0;
  for  (int row = 1; row <= no_rows; row++) {
      /** This part is for calculating the scaling vector  */
      x_maxval = 0.0;
      for  (int col = 1; col <= no_rows; col++) {
          x_dummyval = Math.abs(xmat[row][col]);
          if (x_dummyval > x_maxval) {
              x_maxval = x_dummyval;
            }
        }
      if (x_maxval == 0.0)
        {
          utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__singular_matrix"));
          return null;
        }
      scaleNo[row] = 1.0 / x_maxval;
    }

  for  (int col = 1; col <= no_rows; col++) {
  /** Crout's reduction */
    for  (int row = 1; row < col; row++) {
        x_sumval = xmat[row][col];
      for  (int inrow = 1; inrow <= (row - 1); inrow++) {
            x_sumval = x_sumval - xmat[row][inrow] * xmat[inrow][col];
        }
        xmat[row][col] = x_sumval;
    }
    x_maxval = 0.0;
  /** pivot search */
  for  (int row = col; row <= no_rows; row++) {
      x_sumval = xmat[row][col];
      for  (int inrow = 1; inrow <= col - 1; inrow++) {
          x_sumval = x_sumval - xmat[row][inrow] * xmat[inrow][col] ;
        }
      xmat[row][col] = x_sumval;
      x_magval = scaleNo[row] * Math.abs(x_sumval);
      if (x_magval >= x_maxval) {
          x_maxval = x_magval;
          pivrow = row;
        }
    }
  // row swapping
  if (col != pivrow) {
      for  (int ix = 1; ix <= no_rows; ix++) {
        x_maxval = xmat[pivrow][ix];
        xmat[pivrow][ix] = xmat[col][ix];
        xmat[col][ix] = x_maxval;
        }
     x_sdetval = - x_sdetval;
     scaleNo[pivrow] = scaleNo[col];
    }
        pa[col] = pivrow ;
        // As in det, a zero pivot becomes 1e-10, so a singular system gives values divided by
        // 1e-10 rather than an error.
        if ( (xmat[col][col]) == 0.0 ) xmat[col][col]=1e-10;
        if ( col != no_rows ) {
          x_cdiv = 1.0 / xmat[col][col];
          for  (int row = col+1; row <= no_rows; row++) xmat[row][col] = x_cdiv * xmat[row][col];
        }
    }
  ///////////////////////////
  /* This part performs the forward substitution */
  int iptr[] = pa ;
  ixnzrow = 0;
  /** This is the array that contains the answer */
  double [] x = new double[no_rows+1];
  /************* populating the x vector *****************/
/*** There is only one augmented column, so it is copied directly ***/
  for ( int row = 1; row <= no_rows; row++ ) x[row] = fAugmentData[row-1][0];

  int nk = 0;
  // Forward substitution with the unit lower factor: the value for each row is taken from position
  // pa[row], and that slot receives x[row] in exchange, replaying the row swaps in order. ixnzrow
  // remembers the first row with a nonzero value, so the sums skip the leading zeros of the
  // right-hand side.
  for (int row = 1; row <= no_rows; row++) {
    nk = iptr[row];
    x_sumval = x[nk];
    x[nk] = x[row];
  /* Skip leading zero entries until the first non zero value */
    if ( ixnzrow != 0 ) for (int row1 = ixnzrow; row1 <= row-1; row1++)
      x_sumval = x_sumval - xmat[row][row1]*x[row1];
    else if ( x_sumval != 0.0 ) ixnzrow = row;
    x[row] = x_sumval;
  }
  /**Now for the back substitution **/
  for ( int row = no_rows ; row >= 1;  row-- ) {
      x_sumval = x[row];
      for ( int col = row + 1; col <= no_rows; col++ )x_sumval = x_sumval - xmat[row][col]*x[col];
      x[row] =  x_sumval / xmat[row][row];
    }
  /** Now the vector x holds the solution */
  Matrix solution = new Matrix(no_rows, no_rows, "");
  // Create solution matrix to the dimension of the matrix fRows x fRows

  for (int row = 0; row < no_rows; ++row)
    solution.setVal(row, row, 1.0);       // The left part of the result is the identity matrix

  //create another single column to store the solution matrix
  solution.augment(1);
  for (int row = 0; row < no_rows; row++) {
         solution.setAugmentVal(row, 0, x[row+1] );
  }
  solution.adjustColWidths();
  return solution;// the solution matrix
  }
  // end of solving facility

  public void doRowOperation(int dstRow, int srcRow, int srcInvert, int srcNegate, int dstInvert, double srcScalar, double dstScalar) {
    // dstinvert  = 2 means, invert dstScalar
    // srcInvert = 2 means, invert srcScalar
    // srcNegate  = 2 means, negate

    dstRow--; srcRow--;

    // Rows are 1-based, as in the R labels. The destination row becomes dstScalar times itself
    // plus srcScalar times the source row; a scalar is inverted when its flag is 2, and the source
    // is negated after inversion when srcNegate is 2. Example: srcScalar 2 with srcInvert 2 and
    // srcNegate 2 adds -0.5 times the source row.
    double newSrcScalar = srcScalar;
    double newDstScalar = dstScalar;

    if (srcInvert == 2)
      newSrcScalar = 1.0 / srcScalar;

    if (dstInvert == 2)
      newDstScalar = 1.0 / dstScalar;

    // Negate if necessary
    if (srcNegate == 2)
      newSrcScalar *= -1.0;

    for (int col = 0; col < fCols; col++) {

      // Each result is converted to display text and parsed back, so the stored entry is the value
      // of its displayed text; if parsing fails the entry keeps its old value.
      try {
      fData[dstRow][col] =
        utils.str2num( CalcUtils.toString( newDstScalar * fData[dstRow][col]
        + newSrcScalar * fData[srcRow][col] ) );
      }
      catch (FPNumberFormatException e) {}
    }

    if (!fAugmented)
      return;

    // The same operation is applied to the augmented columns so both sides of a system stay
    // consistent.
    for (int col = 0; col < fNumAugmentCols; col++) {
      try {
      fAugmentData[dstRow][col] =
        utils.str2num( CalcUtils.toString( newDstScalar * fAugmentData[dstRow][col]
        + newSrcScalar * fAugmentData[srcRow][col] ) );
      }
      catch (FPNumberFormatException e) {}
    }
  }


  /**
   * Takes 1-based row numbers; swapping a row with itself returns at once, otherwise both the main
   * and augmented parts are exchanged.
   */
  public void doSwap(int src, int dst) {
    src--; dst--;
    if (src == dst) return;

    for (int col = 0; col < fCols; col++) {
      double temp = fData[src][col];
      fData[src][col] = fData[dst][col];
      fData[dst][col] = temp;
    }

    if (!fAugmented)
        return;

    for (int col = 0; col < fNumAugmentCols; col++) {
        double temp = fAugmentData[src][col];
        fAugmentData[src][col] = fAugmentData[dst][col];
        fAugmentData[dst][col] = temp;
    }
  }
}
