/*
 * Captures a serializable snapshot of the calculator: the ten user function buttons with their
 * evaluators and inverses, up to fifty text-field rows with their result rows, the keypad entry
 * state, the window bounds and the option flags. The constructor reads everything from the live
 * calculator, its button canvas, its function canvas and its text field. The three restore methods
 * later write the same values back into those objects. setStaticVariables covers a setting that
 * lives in none of the fields here.
 */
package com.seltevia.FPCalculator;

import java.awt.Dimension;
import java.io.Serializable;

public class CalcFileData implements Serializable {
	/**
	 * The five ten-slot user arrays are filled and restored index by index from the FunctionCanvas
	 * arrays of the same names, so slot i stays aligned across all of them.
	 */
	private FunctionButton fuser[] = new FunctionButton[10];
	private Evaluator fUserFunctions[] = new Evaluator[10];
	private boolean fUserDefined[] = new boolean[10];
	private FunctionButton fuserInv[] = new FunctionButton[10];
	private Evaluator fUserInvFunctions[] = new Evaluator[10];
	private int LastRow = 0;
	/**
	 * Rows and Results have fifty slots each. The loops fill indexes 0 through LastRow inclusive,
	 * which is LastRow plus one entries, so LastRow must stay at or below 49.
	 */
	private Row Rows[] = new Row[50];
	private ResultRow Results[] = new ResultRow[50];
	private double number;
	private int current;
	private int decimal;
	private int decimalplace;
	private int numopenparens;
	private String displaystring;
	private int windowHeight;
	private int windowWidth;
	private int windowTop;
	private int windowLeft;
	private boolean allowdeterminants;
	private boolean allowsystemsolve;
	private boolean radians;
	private boolean showinverses;
	private boolean matrixmode;
	private boolean autoinverse;

	public CalcFileData (Calculator calc, CalcButtonCanvas cb, 
						 FunctionCanvas fc,	SpecialTextField tf) {
		int i;
		for (i = 0; i < 10; i++) {
			fuser[i] = fc.fuser[i];
			fUserFunctions[i] = fc.fUserFunctions[i];
			fUserDefined[i] = fc.fUserDefined[i];
			fuserInv[i] = fc.fuserInv[i];
			fUserInvFunctions[i] = fc.fUserInvFunctions[i];
		}
		LastRow = tf.numRows();
		for (i = 0; i <= LastRow; i++) {
			Rows[i] = tf.row(i);
			Results[i] = tf.resultRow(i);
		}
		number = cb.number();
		current = cb.current();
		decimal = cb.decimal();
		decimalplace = cb.decimalPlace();
		numopenparens = cb.numOpenParens();
		displaystring = cb.displayString();
		Dimension size = calc.getSize();
		windowHeight = size.height;
		windowWidth = size.width;
		windowTop = calc.getLocation().y;
		windowLeft = calc.getLocation().x;
		allowdeterminants = calc.allowDeterminants();
		allowsystemsolve = calc.allowSystemSolve();
		autoinverse = calc.autoInverse();
		radians = fc.radians();
		showinverses = fc.inverses();
		matrixmode = calc.matrixMode();
	}

	/**
	 * The Evaluator parent frame is set through a static call and is not among this object's
	 * fields, so it is not carried in the saved data and has to be set separately.
	 */
	public static void setStaticVariables (Calculator calc) {
		Evaluator.setParentFrame(calc);
	}

	public void getUserButtons (FunctionCanvas fc) {
		for (int i = 0; i < 10; i++) {
			fc.fuser[i] = fuser[i];
			fc.fUserFunctions[i] = fUserFunctions[i];
			fc.fUserDefined[i] = fUserDefined[i];
			fc.fuserInv[i] = fuserInv[i];
			fc.fUserInvFunctions[i] = fUserInvFunctions[i];
		}
		fc.radians(radians);
	}

	public void getSpecialTextFieldData (SpecialTextField tf) {
		int i;
		tf.numRows(LastRow);
		for (i = 0; i <= LastRow; i++) {
			tf.setRow(i, Rows[i]);
			tf.setResultRow(i, Results[i]);
		}
	}

	public void setCalcSettings (Calculator calc, CalcButtonCanvas cb) {
		cb.number(number);
		cb.current(current);
		cb.decimal(decimal);
		cb.decimalPlace(decimalplace);
		cb.numOpenParens(numopenparens);
		cb.displayString(displaystring);
		// The saved string goes both into the button canvas and straight into the display field,
		// which is then repainted so the restored text shows at once.
		calc.displayField().setDisplay(displaystring);
		calc.displayField().repaint();
		calc.allowDeterminants(allowdeterminants);
		calc.allowSystemSolve(allowsystemsolve);
		calc.autoInverse(autoinverse);
		if (showinverses) {
			calc.showInverses();
		} else {
			calc.hideInverses();
		}
		calc.setMatrixMode(matrixmode, false);
		// Applies the saved bounds last. Left and top came from getLocation, and width and height
		// from getSize, when the snapshot was taken.
		calc.setBounds(windowLeft, windowTop, windowWidth, windowHeight);
	}
}
