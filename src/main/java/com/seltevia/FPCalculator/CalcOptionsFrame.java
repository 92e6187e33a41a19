/*
 * Shows an options dialog with three checkboxes for determinants, automatic system solving and
 * automatic matrix inversion. Each box starts from the calculator's current setting, and the
 * states are written back to the calculator when the user confirms.
 */
package com.seltevia.FPCalculator;

import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;

public class CalcOptionsFrame extends DialogSuperClass {

	private Calculator fCalc;
	private Checkbox fDeterminant;
	private Checkbox fSystemSolve;
	private Checkbox fAutoInverse;

	public CalcOptionsFrame (Calculator calc) {
		super(calc);
		setTitle(fp_resource.getString("str_calculator_options"));
		fCalc = calc;
		setLayout(new BorderLayout (10, 10));
		Panel boolPanel = new Panel(new GridLayout(3, 1, 5, 5));
		boolPanel.add(fDeterminant = new Checkbox(fp_resource.getString("str_allow_determinants"), null, fCalc.allowDeterminants()));
		boolPanel.add(fSystemSolve = new Checkbox(fp_resource.getString("str_allow_automatic_solutions_to_linear_systems"), null, fCalc.allowSystemSolve()));
		boolPanel.add(fAutoInverse = new Checkbox(fp_resource.getString("str_allow_automatic_inversion_of_matrices"), null, fCalc.autoInverse()));
		Panel ButtonsPanel = new Panel(new FlowLayout(FlowLayout.CENTER, ch_advance, ch_ht));
		ButtonsPanel.add(fOK);
		ButtonsPanel.add(fCancel);
		Panel TempPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		TempPanel.add(boolPanel);
		add(TempPanel, BorderLayout.CENTER);
		add(ButtonsPanel, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * The function canvas refreshes its buttons only after both the system-solve and determinant
	 * flags are set. The calculator canvas recomputes its button enables after the auto-inverse
	 * flag is set. Each refresh therefore sees the new values before the repaint.
	 */
	public void doYes() {
		fCalc.allowSystemSolve(fSystemSolve.getState());
		fCalc.allowDeterminants(fDeterminant.getState());
		fCalc.functionCanvas().updateButtons();
		fCalc.autoInverse(fAutoInverse.getState());
		fCalc.calcCanvas().setButtonEnables();
		fCalc.calcCanvas().repaint();
		setVisible(false);
	}
}
