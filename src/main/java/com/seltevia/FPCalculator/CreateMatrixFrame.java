/*
 * Collects a name and a row and column count for a new matrix, plus an identity checkbox that is
 * visible only while the two counts are equal. On confirmation it either builds a square identity
 * matrix and passes it straight to the matrix canvas, or opens a NewMatrixFrame to enter values of
 * the given size. The last used counts are kept in static fields, so every dialog opened later
 * starts with them.
 */
package com.seltevia.FPCalculator;

import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CreateMatrixFrame extends DialogSuperClass {

	private Calculator fCalc;
	DialogField fNameField;
	private DialogField fRowsField;
	private DialogField fColsField;
	private Checkbox fIdentity;
	/**
	 * These counts are shared by all instances. setRows, setCols and each parse in doYes update
	 * them, and they are read to prefill the fields and to decide whether the checkbox is visible.
	 */
	static int oldRows = 2;
	static int oldCols = 2;

	public CreateMatrixFrame (Calculator calc, String newName) {
		super(calc);
		setTitle(fp_resource.getString("str_new_matrix"));
		fCalc = calc;
		setBounds(130, 100, 150, 125);
		Container bigPanel = new Panel(new BorderLayout(0, 5));
		Panel panel1 = new Panel(new GridLayout(1, 2, 10, 10));
		panel1.add(new Label(new StringBuffer(fp_resource.getString("str_name")).append(":").toString(), Label.RIGHT));
		panel1.add(fNameField = new DialogField(newName, 6));
		setTextFieldColors(fNameField);
		fNameField.selectAll();
		bigPanel.add(panel1, BorderLayout.NORTH);
		Panel back = new Panel(new GridLayout(2, 1, 0, 4));
		back.add(new Label(new StringBuffer(fp_resource.getString("str_rows")).append(":").toString(), Label.CENTER));
		back.add(new Label(new StringBuffer(fp_resource.getString("str_cols")).append(":").toString(), Label.CENTER));
		Panel frontBack = new Panel(new GridLayout(2, 1, 0, 4));
		frontBack.add(fRowsField = new DialogField(String.valueOf(oldRows)));
		frontBack.add(fColsField = new DialogField(String.valueOf(oldCols)));
		Panel RowCols = new Panel();
		RowCols.add(back);
		RowCols.add(frontBack);
		bigPanel.add(RowCols, BorderLayout.CENTER);
		setTextFieldColors(fRowsField);
		setTextFieldColors(fColsField);
		bigPanel.add(fIdentity = new Checkbox(fp_resource.getString("str_identity_matrix"), null, false), BorderLayout.SOUTH);
		fIdentity.setVisible(oldRows == oldCols);
		Panel ButtonsPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 20, 10));
		ButtonsPanel.add(fOK);
		ButtonsPanel.add(fCancel);
		setLayout(new BorderLayout());
		Container bigger = new Panel();
		bigger.add(bigPanel);
		add(bigger, BorderLayout.CENTER);
		add(ButtonsPanel, BorderLayout.SOUTH);
		pack();
		addWindowListener(new WindowAdapter() {
			public void windowActivated (WindowEvent e) {
				fNameField.requestFocus();
			}
			public void windowClosing (WindowEvent e) {
				doNo();
			}
		});
	}

	/**
	 * Fills the rows field and stores the count statically, then rechecks whether the identity
	 * option applies. setCols does the same for columns.
	 */
	public void setRows (int rows) {
		fRowsField.setText(String.valueOf(rows));
		oldRows = rows;
		fIdentity.setVisible(oldRows == oldCols);
	}

	public void setCols (int cols) {
		fColsField.setText(String.valueOf(cols));
		oldCols = cols;
		fIdentity.setVisible(oldRows == oldCols);
	}

	public void doYes() {
		Matrix m;

		try {
			// The cast drops any fraction, so an entry of 2.7 becomes 2. oldRows is stored before
			// the columns are parsed, so a bad column entry still leaves the new row count in
			// place for the next dialog.
			oldRows = (int)utils.getDouble(fRowsField);
		} catch (FPNumberFormatException fnfe1) {
			String s1 = fp_resource.getString("str_error__cant_convert_into_a_number");
			// The error names the offending text only when the field is non-blank. The method then
			// returns without hiding the window, so the user can correct the entry.
			if (fRowsField.getText().trim().length() > 0)
				s1 += ": " + fRowsField.getText();
			utils.showErrorDialog(fCalc, s1);
			return;
		}
		try {
			oldCols = (int)utils.getDouble(fColsField);
		} catch (FPNumberFormatException fnfe1) {
			String s1 = fp_resource.getString("str_error__cant_convert_into_a_number");
			if (fColsField.getText().trim().length() > 0)
				s1 += ": " + fColsField.getText();
			utils.showErrorDialog(fCalc, s1);
			return;
		}
		// The identity matrix is square using the row count; it is built only while the
		// checkbox is shown and the row count equals the column count.
		if (fIdentity.isVisible() && fIdentity.getState() && oldRows == oldCols) {
			m = new Matrix(oldRows, oldRows, fNameField.getText());
			for (int i = 0; i < oldRows; i++) {
				m.setVal(i, i, 1.0);
			}
			m.adjustColWidths();
			fCalc.matrixCanvas().handleNewMatrix(m);
			setVisible(false);
		} else {
			// Every other case, including a checked box with unequal counts, hands the name and
			// counts to NewMatrixFrame and hides this dialog.
			NewMatrixFrame frame = new NewMatrixFrame(fCalc, fNameField.getText(),
				 oldRows, oldCols);
			frame.setVisible(true);
			setVisible(false);
		}
	}

	/**
	 * Action events whose target is a TextField recheck whether the counts are equal and show or
	 * hide the identity box to match. Unparsable input leaves the visibility as it was, and the
	 * static counts are not changed here.
	 */
	public boolean action (Event e, Object obj) {
		if (e.target instanceof TextField) {
			try {
				int rows = (int)utils.getDouble(fRowsField);
				int cols = (int)utils.getDouble(fColsField);
				fIdentity.setVisible(rows == cols);
			} catch (FPNumberFormatException fnfe) {}
		}
		return super.action(e, obj);
	}
}
