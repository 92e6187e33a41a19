package com.seltevia.FPCalculator;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Dialog showing the matrix entries beside one new column of entry fields; on OK it appends that
 * column to the matrix.
 */
public class AugmentColFrame extends DialogSuperClass {

	private Calculator fCalc;
	private int fMode;
	DialogField fFieldArray[][];
	DialogField fAugArray[];		// array of text fields for augment entries
	private int fRows, fCols;		// num rows & cols of matrix
	private String fName;
	Matrix fMatrix;
	static final int kHorPad = 10, kVerPad = 10;	// h/v padding for text fields

	public AugmentColFrame(Calculator aCalc, Matrix aMatrix) {
		super(aCalc);
		setTitle(aMatrix.name());
		fMatrix = aMatrix;
		fCalc = aCalc;
		int rows = aMatrix.numRows();
		int cols = aMatrix.numCols();
		fRows = rows;
		fCols = cols;
		fFieldArray = new DialogField[rows][cols];
		fAugArray = new DialogField[rows];
		setLayout(null);
		// calculate various dimensions
		int top = Master.gSmallTop + 15;
		// Fields are at least 70 px wide, and each column step adds 10 px of padding. With
		// ch_advance 40 a field is 70 wide with a step of 80, so column j starts at 10+80j.
		int dxps = (int)Math.max(70, ch_advance*1.5);	// field width
		int dx = kHorPad + dxps;
		int dyps = Math.max(16, 4*ch_ht);
		int dy = kVerPad + dyps;
		// create grid of text fields for matrix entries
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				fFieldArray[i][j] = new DialogField(
					CalcUtils.toString(fMatrix.valAt(i, j)));
				add(fFieldArray[i][j]);
				setTextFieldColors(fFieldArray[i][j]);
				fFieldArray[i][j].setBounds(kHorPad + j*dx,
					top + i*dy, dxps, dyps);
			}
		}
		// The augment fields take the next column slot after the matrix, at index cols.
		int j = cols;
		// create text field for augment entries, to right of matrix edit fields
		for (int i = 0; i < rows; i++) {
			fAugArray[i] = new DialogField("0");
			add(fAugArray[i]);
			setTextFieldColors(fAugArray[i]);
			fAugArray[i].setBounds(kHorPad + j*dx, top + i*dy, dxps, dyps);
			fAugArray[i].selectAll();
		}
		// calculate button dimensions
		int butWidth1 = (int)(fDialogMetrics.stringWidth(fOK.getLabel()) + ch_advance*.25);
		int butHt = (int)(ch_ht*5);
		int butWidth2 = (int)(fDialogMetrics.stringWidth(fCancel.getLabel()) + ch_advance*.25);
		int pad = (int)(ch_advance*.75);
		// The dialog is wide enough for cols+1 field columns or for both buttons, whichever is
		// larger. With 3 columns and a step of 80 that is 10+4*80=330.
		int width = Math.max(kHorPad + (cols+1)*dx, butWidth1+butWidth2+pad);
		int height = top + rows*dy + 5;
		int buttonBase = height;
		// create the buttons, OK and Cancel
		add(fOK);
		add(fCancel);
		// Both buttons are inset by the same margin: half the width left after the two buttons and
		// a quarter-character gap. This keeps the pair centered.
		fOK.setBounds((width-(butWidth1+butWidth2+(int)(ch_advance*.25)))/2, buttonBase, butWidth1, butHt);
		fCancel.setBounds(width - (width-(butWidth1+butWidth2+(int)(ch_advance*.25)))/2-butWidth2, buttonBase, butWidth2, butHt);
		// size and place frame
		setBounds(130, 100, width, buttonBase+butHt+10);
		addWindowListener(new WindowAdapter() {
			// Matrix fields are disabled on every activation, so they are shown but cannot be
			// edited. Focus goes to the first augment field, which requires at least one row.
			public void windowActivated(WindowEvent e) {
				// gray out matrix entry fields
				for (int i = 0; i < fMatrix.numRows(); i++)
					for (int j = 0; j < fMatrix.numCols(); j++)
						fFieldArray[i][j].setEnabled(false);
				// give focus to first text field for augmented elements
				fAugArray[0].requestFocus();
			}
			public void windowClosing(WindowEvent ev) {
				doNo();
			}
		});
	}

	public void doYes() {
		// check for numeric entry errors
		int foo = 0;
		try {
			for (; foo < fMatrix.numRows(); foo++)
				utils.getDouble(fAugArray[foo]);
		} catch (FPNumberFormatException expt) {
			String errS = fp_resource.getString("str_error__cant_convert_into_a_number");
			// The field text is added to the message only when it is not blank.
			if (fAugArray[foo].getText().trim().length() > 0)
				errS += ": " + fAugArray[foo].getText();
			utils.showErrorDialog(fCalc, errS);
			return;
		}
		// insert 1 column to right of matrix
		(fMatrix).augment(1);
		// copy augment entries into the matrix
		for (int i = 0; i < fMatrix.numRows(); i++)
			try {
				// Column 0 here is the first augmented column, not the first matrix column.
				fMatrix.setAugmentVal(i, 0, utils.getDouble(fAugArray[i]));
			} catch (FPNumberFormatException expt) {
				// entries were already validated above
			}
		// Column widths are adjusted before the canvas recalculates, resizes and redraws.
		fMatrix.adjustColWidths();
		fCalc.matrixCanvas().recalculate();
		fCalc.matrixCanvas().myResize();
		fCalc.matrixCanvas().redraw();
		fCalc.updateMenus();
		setVisible(false);
	}
	public void paint(Graphics g) {
		// Draws a vertical line 5 px left of the augment column, from 3 px above the first field
		// to 3 px below the last, before the components paint.
		int left = fAugArray[0].getLocation().x - 5;
		int top = fAugArray[0].getLocation().y - 3;
		int bottom = fAugArray[fRows-1].getLocation().y + fAugArray[fRows-1].getSize().height+3;
		g.setColor(Color.black);
		g.drawLine(left, top, left, bottom);
		super.paint(g);
	}
}
