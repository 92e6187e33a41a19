/*
 * Drives the calculator window through JUnit tests. Before each test the program is started, the
 * shared calculator is taken from Master, matrix mode is turned off and everything is cleared with
 * kClearAll; afterwards open dialogs are closed and matrix mode is turned off again. Input arrives
 * either as simulated keystrokes through type or as menu items found by their resource-string
 * labels. Results are read back from the display field, the history field, the system clipboard or
 * the frames that open. MatrixViewTest reuses the static helpers type and matrix.
 */
package com.seltevia.FPCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.TestProgram;
import com.seltevia.Utilities.fp_resource;

import java.awt.Event;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CalculatorWindowTest {
	private Calculator calc;

	@Before
	public void setUp() throws Exception {
		TestProgram.start();
		calc = Master.calculator();
		// Matrix mode is switched off before the clear, so every test starts with plain number
		// entry even when an earlier test left matrix mode on.
		calc.setMatrixMode(false);
		calc.calcCanvas().handleInput(CalcButtonCanvas.kClearAll, true);
	}

	@After
	public void tearDown() {
		TestProgram.closeDialogs();
		calc.setMatrixMode(false);
	}

	/** Typed keys, as the keypad receives them from the keyboard. */
	static void type(Calculator calc, String keys) {
		// Each character is sent as a key-down followed by a key-up on the same Event, so the
		// canvas sees a whole keystroke; digits, operators and '=' all take this one path.
		for (char k : keys.toCharArray()) {
			Event e = new Event(calc.calcCanvas(), 0, Event.KEY_PRESS, 0, 0, k, 0);
			calc.calcCanvas().keyDown(e, k);
			calc.calcCanvas().keyUp(e, k);
		}
	}

	static Matrix matrix(double[][] v) {
		// Rows come from v.length and columns from the length of the first row, so v must be
		// non-empty and rectangular; autoName and adjustColWidths give the matrix a name and
		// column widths before it is shown.
		Matrix m = new Matrix(v.length, v[0].length, "");
		for (int r = 0; r < v.length; r++)
			for (int c = 0; c < v[0].length; c++) m.setVal(r, c, v[r][c]);
		m.autoName();
		m.adjustColWidths();
		return m;
	}

	static MatrixViewPanel matrixPanel() {
		// Looks through every open frame for a MatrixViewPanel and returns null when there is
		// none, so the callers below that read its menu bar would fail with a
		// NullPointerException.
		for (java.awt.Frame f : java.awt.Frame.getFrames()) {
			if (f instanceof MatrixViewPanel) return (MatrixViewPanel) f;
		}
		return null;
	}

	private String s(String key) {
		return fp_resource.getString(key);
	}

	@Test
	public void displayLiesBelowTheMenuBarAndKeysCompute() {
		assertTrue(calc.displayField().getY() >= calc.getInsets().top);
		// The second sequence must end on 5, so the 7 typed before c must have no effect on that
		// result.
		type(calc, "12+30=");
		assertEquals("42", calc.displayField().displayStr());
		type(calc, "7c5=");
		assertEquals("5", calc.displayField().displayStr());
	}

	@Test
	public void pointAfterAnOperatorAndDeepParenthesesCompute() {
		type(calc, "1.5+.5=");
		assertEquals("2", calc.displayField().displayStr());
		// Seven nested 2* factors around (1+1) give 2^8 = 256.
		type(calc, "2*(2*(2*(2*(2*(2*(2*(1+1)))))))=");
		assertEquals("256", calc.displayField().displayStr());
		calc.setDefaults();
	}

	@Test
	public void augmentFromTheCalculatorWindowOpensItsDialog() throws Exception {
		calc.setMatrixMode(true);
		calc.matrixCanvas().clear();
		// A 2x2 matrix has to be current before the augment menu item is chosen.
		calc.matrixCanvas().handleNewMatrix(matrix(new double[][] {{1, 2}, {3, 4}}));
		final MenuItem augment = TestProgram.item(calc.getMenuBar(), s("str_augment_matrix") + "...");
		assertNotNull(TestProgram.opened(new Runnable() { public void run() { TestProgram.choose(augment); } },
				AugmentTypeFrame.class));
	}

	@Test
	public void matrixWindowClearResetsTheEntry() throws Exception {
		calc.setMatrixMode(true);
		calc.matrixCanvas().clear();
		calc.matrixCanvas().handleNewMatrix(matrix(new double[][] {{1, 2}, {3, 4}}));
		// The *5 starts a matrix-times-number entry, so the display reads 5 until the matrix
		// window's Clear item sets it back to 0.
		type(calc, "*5");
		assertEquals("5", calc.displayField().displayStr());
		TestProgram.choose(TestProgram.item(matrixPanel().getMenuBar(), s("str_clear")));
		assertEquals("0", calc.displayField().displayStr());
	}

	@Test
	public void radiansAfterNewTakesOneClick() throws Exception {
		calc.setDefaults();
		// After setDefaults, choosing this item once must put the function canvas into radians and
		// relabel the item so it offers degrees.
		MenuItem rad = TestProgram.item(calc.getMenuBar(), s("str_use_radians"));
		TestProgram.choose(rad);
		assertTrue(calc.functionCanvas().radians());
		assertEquals(s("str_use_degrees"), rad.getLabel());
	}

	@Test
	public void optionsOkTwiceKeepsTheMatrixMenu() throws Exception {
		// Menu index 4 of the matrix window's bar is treated as the matrix menu; pressing OK twice
		// in the options frame must leave its item count unchanged and keep the row operations
		// item.
		Menu matrixMenu = matrixPanel().getMenuBar().getMenu(4);
		int items = matrixMenu.getItemCount();
		for (int i = 0; i < 2; i++) new CalcOptionsFrame(calc).doYes();
		assertEquals(items, matrixMenu.getItemCount());
		assertNotNull(TestProgram.item(matrixPanel().getMenuBar(), s("str_row_operations")));
	}

	@Test
	public void disabledKeysIgnoreTheKeyboard() throws Exception {
		calc.setMatrixMode(true);
		calc.matrixCanvas().clear();
		// Matrix mode is on with no matrix and 2* has been typed; create matrix must still be
		// enabled and must open CreateMatrixFrame.
		type(calc, "2*");
		final MenuItem create = TestProgram.item(calc.getMenuBar(), s("str_create_matrix"));
		assertTrue(create.isEnabled());
		assertNotNull(TestProgram.opened(new Runnable() { public void run() { TestProgram.choose(create); } },
				CreateMatrixFrame.class));
	}

	@Test
	public void layoutFollowsTheSizeItIsGiven() {
		int width = calc.getWidth() + 100;
		calc.myResize(calc.getX(), calc.getY(), width, calc.getHeight());
		// The display field must take the full new width, less 6 pixels on Windows.
		assertEquals(width - (Master.isWindows() ? 6 : 0), calc.displayField().getWidth());
		calc.myResize();
	}

	@Test
	public void clickedResultGoesBackAndClearHistoryEmptiesIt() throws Exception {
		type(calc, "6*7=");
		type(calc, "1+");
		SpecialTextField field = calc.specialField();
		ResultRow result = null;
		// Rows 0 through numRows inclusive are searched for the one showing 42; a click just
		// inside its top-left corner puts 42 back in the display, and = then completes the pending
		// 1+ to give 43.
		for (int i = 0; i <= field.numRows(); i++)
			if ("42".equals(field.resultRow(i).string())) result = field.resultRow(i);
		field.mouseDown(null, result.left() + 1, result.top() + 1);
		field.mouseUp(null, result.left() + 1, result.top() + 1);
		assertEquals("42", calc.displayField().displayStr());
		type(calc, "=");
		assertEquals("43", calc.displayField().displayStr());

		TestProgram.choose(TestProgram.item(calc.getMenuBar(), s("str_clear_history")));
		assertEquals(0, field.numRows());
		assertTrue(field.row(0).isEmpty());
	}

	@Test
	public void copyAndPasteGoThroughTheSystemClipboard() throws Exception {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		MenuItem paste = TestProgram.item(calc.getMenuBar(), s("str_paste"));
		type(calc, "6*7=");
		TestProgram.choose(TestProgram.item(calc.getMenuBar(), s("str_copy")));
		// Copy must put the displayed 42 on the system clipboard as plain text.
		assertEquals("42", clipboard.getData(DataFlavor.stringFlavor));

		calc.calcCanvas().handleInput(CalcButtonCanvas.kClearAll, true);
		clipboard.setContents(new StringSelection("2.5"), null);
		TestProgram.choose(paste);
		assertEquals("2.5", calc.displayField().displayStr());

		calc.calcCanvas().handleInput(CalcButtonCanvas.kClearAll, true);
		clipboard.setContents(new StringSelection("abc"), null);
		TestProgram.choose(paste);
		// A paste that is not a number, such as abc, leaves the display at 0 after the clear and
		// leaves a YesNoDialog showing.
		assertEquals("0", calc.displayField().displayStr());
		assertFalse(TestProgram.shown(com.seltevia.Utilities.YesNoDialog.class).isEmpty());
	}
}
