package com.seltevia.FPCalculator;

import java.awt.Dimension;
import java.io.Serializable;

// Everything that has to be stored is in MatrixView and in MatrixRow.
public class MatrixFileData implements Serializable {

  private int numrows;
  private MatrixRow [] rows;
  private int pageheight;
  private int pagewidth;
  private int DX; //Horz Scroll Position
  private int DY; // Vert Scroll Position
  private double number;
  private int current;
  private int decimal;
  private int decimalplace;
  private int numopenparens;
  private String displaystring;
  private int currentMatrixCount;
  private boolean showing;

  // The MatrixView window's size and location
  private int windowHeight;
  private int windowWidth;
  private int windowTop;
  private int windowLeft;

  /**
   * Snapshot of a MatrixView's state and window geometry for saving. The row array is fixed at 100
   * entries.
   */
  public MatrixFileData(MatrixView container) {
    rows = new MatrixRow[100]; // no. of rows

    // Save window info
    Dimension d = container.parent().getSize();
    windowHeight = d.height;
    windowWidth = d.width;


    windowTop = container.parent().getLocation().y;
    windowLeft = container.parent().getLocation().x;

    showing = container.parent().isShowing();

    // Save scroll offsets
    DX = MatrixView.dx;
    DY = MatrixView.dy;

    numrows = container.numRows();

    // The bound is inclusive, so numrows + 1 rows are stored; numrows must not exceed 99.
    for (int row = 0; row <= numrows; row++) {
      rows[row] = container.row(row);
    }

    pageheight = container.pageHeight();
    pagewidth = container.pageWidth();
    number = container.number();

    current = container.current();
    decimal = container.decimal();
    decimalplace = container.decimalPlace();
    numopenparens = container.numOpenParens();
    displaystring = container.displayString();
    // Saves the global matrix-name counter so names created after a restore do not repeat earlier
    // ones.
    currentMatrixCount = Matrix.gMatrixNum;
  }

  public void setMatrixData(MatrixView container) {
    // make it be just as it was before it was saved
    container.parent().setVisible(false);
    container.parent().setBounds(windowLeft,
      windowTop, windowWidth, windowHeight);

    // The container is registered before any rows are installed.
    MatrixRow.setContainer(container);

    container.numRows(numrows);

    for (int row = 0; row <= numrows; row++) {
      container.setRow(row, rows[row]);
    }

    container.number(number);
    container.current(current);
    container.decimal(decimal);
    container.decimalPlace(decimalplace);
    container.numOpenParens(numopenparens);
    container.displayString(displaystring);

    Matrix.gMatrixNum = currentMatrixCount;
    // Adopt the right offset;
    MatrixView.dx = DX;
    MatrixView.dy = DY;

    container.parent().setHScrollVal(DX);
    container.parent().setVScrollVal(DY);
    container.parent().setScrollSettings();

    container.createImages(pagewidth, pageheight);

    // Show the parent window
    if (showing)
      container.parent().setVisible(true);
  }
}
