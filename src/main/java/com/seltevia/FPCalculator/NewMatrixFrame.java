package com.seltevia.FPCalculator;

import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
* Dialog for entering the values of a new matrix in the calculator.
*/
public class NewMatrixFrame extends DialogSuperClass {

  private Calculator fCalc;	// Pointer to calculator for calling calculator functions
  private int fMode;
  DialogField[][] fFieldArray;
  private int fRows, fCols;
  private String fName;

  /**
  * Constructor takes pointer to calculator, the matrix name (used as title), and the number of rows and columns.
  */
  public NewMatrixFrame(Calculator calc, String title, int rows, int cols)
  {
	super(calc);

	setTitle(title);
	fCalc = calc;
	fRows = rows;
	fCols = cols;
	fName = title;

	// Create matrix of fields
	fFieldArray = new DialogField[fRows][fCols];

	// GridLayout rejects zero rows with zero columns. The focus request on cell [0][0] also needs
	// at least one row and one column.
	Panel panel = new Panel(new GridLayout(fRows, fCols, 5, 5));

	for (int row=0; row<fRows; row++)
	  for (int col=0; col<fCols; col++)
	  {
		// Every cell starts at "0", so an untouched cell parses.
		panel.add(fFieldArray[row][col] = new DialogField("0"));
		setTextFieldColors(fFieldArray[row][col]);
	  }

	// Create a panel to hold buttons
	Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 20, 10));
	buttonPanel.add(fOK);
	buttonPanel.add(fCancel);

	// Layout the panel
	setLayout(new BorderLayout());
	add(panel, "Center");
	add(buttonPanel, "South");
	pack();

	// Put the frame in the right place
	setLocation(130, 100);

	addWindowListener(new WindowAdapter() {
	  public void windowActivated(WindowEvent evt) { fFieldArray[0][0].requestFocus(); }
	  public void windowClosing (WindowEvent evt) { doNo(); }
	});
  }

  /**
  * doYes
  *
  * Checks that every field holds a number; if so, builds the matrix and hands it
  * to the matrix view, otherwise shows an error.
  */
  public void doYes() {
	// row and col are declared outside the loops so the catch can report the cell that failed to
	// parse.
	int row=0, col=0;

	// Make sure all are numbers
	try
	{
	  // The first pass only validates. The matrix is built only once every cell is known to parse.
	  for (row=0; row<fRows; row++)
		for (col=0; col<fCols; col++)
		  utils.getDouble(fFieldArray[row][col]);
	}
	catch (FPNumberFormatException e)
	{
	  // This field didn't convert into a number.
	  String errMsg = fp_resource.getString("str_error__cant_convert_into_a_number");

	  // Make sure the text field is non-blank
	  if (fFieldArray[row][col].getText().trim().length() > 0)
		errMsg += ": " + fFieldArray[row][col].getText();

	  utils.showErrorDialog(fCalc, errMsg);
	  return;
	}

	// Create a new matrix
	Matrix mat = new Matrix(fRows, fCols, fName);

	for (row=0; row<fRows; row++)
	  for (col=0; col<fCols; col++)
	  {
		// Cannot fail here, since the first pass already parsed every cell.
		try {
		  mat.setVal(row, col, utils.getDouble(fFieldArray[row][col]));
		} catch (FPNumberFormatException e)							{}
	  }

	// Push this data out to the window
	mat.adjustColWidths();
	fCalc.matrixCanvas().handleNewMatrix(mat);

	setVisible(false);
  }
}
