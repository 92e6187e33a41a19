/*
 * Lets the user choose how to augment a matrix, either with one column of typed values or with an
 * identity block. On OK, the identity choice extends the matrix in place, then refreshes the
 * matrix canvas and the calculator menus. The single-column choice instead opens an
 * AugmentColFrame, which collects the values and does the augmenting itself. Either way this
 * dialog hides afterwards.
 */
package com.seltevia.FPCalculator;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;

public class AugmentTypeFrame extends DialogSuperClass {
	private Calculator fCalc;
	private Checkbox fSingleCol;
	private Checkbox fIdentity;
	private Matrix fMatrix;
	private Panel buttons;

	public AugmentTypeFrame(Calculator aCalc, Matrix aMatrix) {
		super(aCalc);
		setTitle(fp_resource.getString("str_augment"));
		fCalc = aCalc;
		fMatrix = aMatrix;
		int top = Master.gSmallTop;
		// outer panel for the options and the OK, Cancel buttons
		Container p = new Panel(new BorderLayout(10, 10));
		Container p1 = new Panel(new GridLayout(2, 1, 10, 5));
		// Sharing one CheckboxGroup makes the two choices exclusive, and the single-column choice
		// starts selected.
		CheckboxGroup cg = new CheckboxGroup();
		p1.add(fSingleCol = new Checkbox(fp_resource.getString("str_augment_with_single_column"), cg, true));
		p1.add(fIdentity = new Checkbox(fp_resource.getString("str_identity_matrix"), cg, false));
		p.add(p1, "Center");
		buttons = new Panel(new FlowLayout(FlowLayout.CENTER, 20, 10));
		buttons.add(fOK);
		buttons.add(fCancel);
		p.add(buttons, "South");
		setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
		add(p);
		pack();
	}
	public void paint(Graphics g) {}	// override default frame paint

	public void doYes() {
		if (fIdentity.getState()) {
			// Appends as many columns as there are rows and puts 1 on the diagonal of the new
			// block, indexed from the block's own first column; a 3x3 matrix A becomes [A | I]
			// with 3 added columns.
			fMatrix.augment(fMatrix.numRows());
			for (int i = 0; i < fMatrix.numRows(); i++)
				fMatrix.setAugmentVal(i, i, 1.);
			fMatrix.adjustColWidths();
			fCalc.matrixCanvas().recalculate();
			fCalc.matrixCanvas().myResize();
			fCalc.matrixCanvas().redraw();
			fCalc.updateMenus();
			dispose();
		} else {
			// The new dialog performs the augment only when its OK succeeds, so nothing changes
			// here.
			AugmentColFrame f = new AugmentColFrame(fCalc, fMatrix);
			f.setVisible(true);
		}
		setVisible(false);
	}
}
