/*
 * Drives the calculator's row-reduce dialog through its rows, its operator label, its factor field
 * and its buttons, then reads the matrix and the history text back. The dialog's buttons are taken
 * by their index in the found list: 0 applies the operation, 1 swaps, 2 undoes and 3 is OK.
 */
package com.seltevia.FPCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.TestProgram;
import com.seltevia.Utilities.YesNoDialog;

import java.awt.Button;
import java.awt.TextArea;
import java.util.List;

import org.junit.Test;

public class RowOperationsTest {
	@Test
	public void rowOperationSwapUndoBadFactorAndOk() throws Exception {
		TestProgram.start();
		Calculator calc = Master.calculator();
		NewRowReduceDialog d = new NewRowReduceDialog(calc, CalculatorWindowTest.matrix(new double[][] {{1, 2, 3}, {4, 5, 6}, {7, 8, 10}}));
		List<NewRowReduceDialog.Pnl> rows = TestProgram.find(d, NewRowReduceDialog.Pnl.class);
		List<NewRowReduceDialog.OpLabel> ops = TestProgram.find(d, NewRowReduceDialog.OpLabel.class);
		List<Button> buttons = TestProgram.find(d, Button.class);
		TextArea history = TestProgram.find(d, TextArea.class).get(0);

		// R2 <= R2 * 1 - R1 * 3: row A to 2, row B from 2 round to 1, the +/- operator to -.
		TestProgram.click(rows.get(0));
		// Row 2 is clicked twice in a row, so this second click moves on from the role that the
		// first click gave it.
		TestProgram.click(rows.get(2));
		TestProgram.click(rows.get(2));
		TestProgram.click(ops.get(1));
		assertEquals("-", ops.get(1).getText());
		d.fFieldA.setText("3");
		TestProgram.press(buttons.get(0));
		// With row B as R1 and factor 3, R2 = [4,5,6]*1 - [1,2,3]*3 = [1,-1,-3], so column 1 is
		// 5-6 = -1 and column 2 is 6-9 = -3.
		assertEquals(-1.0, d.fMatrix.valAt(1, 1), 0.0);
		assertEquals(-3.0, d.fMatrix.valAt(1, 2), 0.0);
		assertTrue(history.getText().startsWith("R2 <= R2 *1 -  R1 * 3"));

		// Swap R1 and R3, then Undo the swap.
		TestProgram.click(rows.get(4));
		TestProgram.press(buttons.get(1));
		// After the swap, the old third row, which starts with 7, is on top.
		assertEquals(7.0, d.fMatrix.valAt(0, 0), 0.0);
		Button undo = buttons.get(2);
		TestProgram.press(undo);
		// Undo reverses only the swap: the first row starts with 1 again, and the row operation
		// applied earlier stays in place.
		assertEquals(1.0, d.fMatrix.valAt(0, 0), 0.0);
		assertEquals(-1.0, d.fMatrix.valAt(1, 1), 0.0);

		// A letter in a factor field: an error, nothing changes.
		d.fFieldA.setText("x");
		TestProgram.press(buttons.get(0));
		assertFalse(TestProgram.shown(YesNoDialog.class).isEmpty());
		assertEquals(-1.0, d.fMatrix.valAt(1, 1), 0.0);
		TestProgram.closeDialogs();

		// OK hands the result to the matrix view.
		calc.matrixCanvas().clear();
		TestProgram.press(buttons.get(3));
		Matrix result = calc.matrixCanvas().currentMatrix();
		assertEquals(-1.0, result.valAt(1, 1), 0.0);
		assertFalse(d.isVisible());
	}
}
