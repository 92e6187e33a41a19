/*
 * Tests matrix arithmetic in the calculator's matrix view. setUp turns matrix mode on, clears the
 * view and makes the 2x2 matrix a current, and tearDown closes dialogs and turns matrix mode off.
 * Keys are typed through CalculatorWindowTest.type, and matrices are built with its matrix helper.
 */
package com.seltevia.FPCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.TestProgram;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.YesNoDialog;
import com.seltevia.Utilities.fp_resource;

import java.awt.Checkbox;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MatrixViewTest {
	private Calculator calc;
	private MatrixView view;
	private Matrix a;

	@Before
	public void setUp() throws Exception {
		TestProgram.start();
		calc = Master.calculator();
		calc.setMatrixMode(true);
		view = calc.matrixCanvas();
		view.clear();
		a = CalculatorWindowTest.matrix(new double[][] {{1, 2}, {3, 4}});
		view.handleNewMatrix(a);
	}

	@After
	public void tearDown() {
		TestProgram.closeDialogs();
		calc.setMatrixMode(false);
	}

	@Test
	public void divideThenMultiplyGoesLeftToRight() {
		// Operators are applied left to right, so a/2*4 gives 1/2*4 = 2 in the top-left entry and
		// 4/2*4 = 8 in the bottom-right entry.
		CalculatorWindowTest.type(calc, "/2*4=");
		Matrix r = view.currentMatrix();
		assertEquals(2.0, r.valAt(0, 0), 0.0);
		assertEquals(8.0, r.valAt(1, 1), 0.0);
	}

	@Test
	public void mismatchedSumMarksTheRowAndClearAllEmptiesIt() {
		CalculatorWindowTest.type(calc, "+");
		// A 3x3 added to the 2x2 cannot be summed, so = leaves no current matrix and the operator
		// at element 4 of the last history row shows ?.
		view.handleNewMatrix(CalculatorWindowTest.matrix(new double[][] {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}}));
		CalculatorWindowTest.type(calc, "=");
		assertNull(view.currentMatrix());
		assertEquals("?", ((MatrixOp) view.row(view.numRows() - 1).element(4)).label());

		calc.calcCanvas().handleInput(CalcButtonCanvas.kClearAll, true);
		view.handleNewMatrix(a);
		CalculatorWindowTest.type(calc, "*");
		// Typing * after a leaves two elements in the pending row, and kClearAll empties it.
		assertEquals(2, view.row(view.numRows()).numElements());
		calc.calcCanvas().handleInput(CalcButtonCanvas.kClearAll, true);
		assertEquals(0, view.row(view.numRows()).numElements());
	}

	@Test
	public void singularInverseIsRefused() throws Exception {
		calc.calcCanvas().handleInput(CalcButtonCanvas.kClearAll, true);
		Matrix singular = CalculatorWindowTest.matrix(new double[][] {{1, 2}, {0, 0}});
		view.handleNewMatrix(singular);
		view.doInverse();
		// Inverting a singular matrix must leave that matrix current and show a YesNoDialog.
		assertEquals(singular, view.currentMatrix());
		assertFalse(TestProgram.shown(YesNoDialog.class).isEmpty());
	}

	@Test
	public void editAndAugmentWithTheIdentity() throws Exception {
		a.augment(1);
		a.setAugmentVal(1, 0, 7);
		List<DialogField> fields = TestProgram.find(new EditMatrixFrame(calc, a), DialogField.class);
		// One augment column on a 2x2 matrix gives 6 fields, and the last field holds the 7 set at
		// augment row 1, column 0.
		assertEquals(6, fields.size());
		assertEquals("7.0", fields.get(5).getText());

		Matrix b = CalculatorWindowTest.matrix(new double[][] {{5, 6}, {7, 8}});
		view.handleNewMatrix(b);
		AugmentTypeFrame augment = new AugmentTypeFrame(calc, b);
		// Ticking the second checkbox and pressing OK augments b, after which the split matrix
		// menu item must exist.
		TestProgram.find(augment, Checkbox.class).get(1).setState(true);
		augment.doYes();
		assertNotNull(TestProgram.item(calc.getMenuBar(), fp_resource.getString("str_split_matrix")));
	}
}
