/*
 * Tests user-defined function buttons. Each button is made by choosing make button, entering its
 * keys, pressing the first edit button and naming it in ButtonNameFrame. It is then applied to a
 * single digit, and the result is read back as the canvas number. enter mixes keypad characters
 * with Integer codes sent to the function canvas: a negative code -slot-1 calls user button slot,
 * and Q marks where the button's input goes. Further tests select, edit, cancel, delete, invert,
 * graph, save and reload buttons.
 */
package com.seltevia.FPCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.seltevia.FPGrapher.FPEquation;
import com.seltevia.FunctionProbe.Master;
import com.seltevia.TestProgram;
import com.seltevia.Utilities.YesNoDialog;
import com.seltevia.Utilities.fp_resource;

import java.awt.Button;
import java.awt.TextField;
import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FunctionButtonsTest {
	/**
	 * A button defined as 10*Q= and applied to 5 gives 50, so Q stands in for the value the button
	 * receives.
	 */
	private static final Integer Q = FunctionCanvas.kquestion;
	private Calculator calc;
	private FunctionCanvas fc;

	@Before
	public void setUp() throws Exception {
		TestProgram.start();
		calc = Master.calculator();
		calc.setMatrixMode(false);
		calc.setDefaults();
		fc = calc.functionCanvas();
	}

	@After
	public void tearDown() {
		TestProgram.closeDialogs();
	}

	private void choose(String key) {
		TestProgram.choose(TestProgram.item(calc.getMenuBar(), fp_resource.getString(key)));
	}

	private List<Button> editButtons() {
		return TestProgram.find(TestProgram.find(calc, EditButtons.class).get(0), Button.class);
	}

	/** Keypad keys (characters) and function buttons (codes; a user button -slot-1). */
	private void enter(Object... keys) {
		for (Object k : keys) {
			if (k instanceof Integer) {
				int code = (Integer) k;
				// A negative code takes its label from user button -code-1, so -1 means slot 0;
				// every other code is given the label ?.
				fc.process(code, code < 0 ? fc.fuser[-code - 1].label() : "?", true);
			} else {
				calc.calcCanvas().handleInput((Character) k, true);
			}
		}
	}

	/** Make button: the definition, OK, then the name in the naming dialog. */
	private void define(String name, Object... keys) throws Exception {
		choose("str_make_button");
		enter(keys);
		final Button ok = editButtons().get(0);
		// Pressing the first edit button accepts the definition and must open ButtonNameFrame;
		// setting the name and calling doYes finishes the button.
		ButtonNameFrame naming = TestProgram.opened(new Runnable() { public void run() { TestProgram.press(ok); } },
				ButtonNameFrame.class);
		TestProgram.find(naming, TextField.class).get(0).setText(name);
		naming.doYes();
	}

	private double apply(int slot, char digit) {
		// Clearing first makes the digit the only input, so the canvas number after the user
		// button is that button's result.
		calc.calcCanvas().handleInput(CalcButtonCanvas.kClearAll, true);
		calc.calcCanvas().handleInput(digit, true);
		enter(-slot - 1);
		return calc.calcCanvas().number();
	}

	private void select(int slot) {
		choose("str_select_button");
		// The menu enters select mode, the slot is marked selected, and a mouse-up sent to the
		// canvas completes the selection.
		fc.fuser[slot].select(true);
		fc.mouseUp(null, 0, 0);
	}

	@Test
	public void buttonsInsideButtonsAndRootsCompute() throws Exception {
		define("b1", '1', '0', '*', Q, '=');
		// b2 is Q followed by user button slot 0 (-1), so b2(5) = b1(5) = 50; r uses kX1OA with 2,
		// and r(9) is expected to give 3.
		define("b2", Q, -1, '=');
		define("r", Q, CalcButtonCanvas.kX1OA, '2', '=');
		assertEquals(50.0, apply(0, '5'), 1e-9);
		assertEquals(50.0, apply(1, '5'), 1e-9);
		assertEquals(3.0, apply(2, '9'), 1e-9);
	}

	@Test
	public void buttonToGrapherDrawsThatButton() throws Exception {
		define("b1", '1', '0', '*', Q, '=');
		select(0);
		choose("str_button_to_grapher");
		FPEquation eq = (FPEquation) Master.graphA().axes().objectList().last();
		// b1 graphs as 10 times x, so its value at 2 is 20.
		assertEquals(20.0, eq.eval(2), 1e-9);
		define("a", Q, FunctionCanvas.ksinrinv, '=');
		select(1);
		choose("str_button_to_grapher");
		eq = (FPEquation) Master.graphA().axes().objectList().last();
		// Button a must evaluate to NaN at 2 in the grapher without opening any YesNoDialog.
		assertTrue(Double.isNaN(eq.eval(2)));
		assertTrue(TestProgram.shown(YesNoDialog.class).isEmpty());
	}

	@Test
	public void cancelThenMakeButtonAgain() throws Exception {
		define("b1", '1', '0', '*', Q, '=');
		select(0);
		choose("str_edit_button");
		// The second edit button cancels the edit; make button must still reach ButtonNameFrame
		// afterwards.
		TestProgram.press(editButtons().get(1));
		choose("str_make_button");
		enter(Q, '=');
		final Button ok = editButtons().get(0);
		assertNotNull(TestProgram.opened(new Runnable() { public void run() { TestProgram.press(ok); } },
				ButtonNameFrame.class));
	}

	@Test
	public void deleteKeepsTheOtherDefinitionsAndTheInverse() throws Exception {
		define("b1", '1', '0', '*', Q, '=');
		define("b2", '2', '+', Q, '=');
		select(0);
		choose("str_define_inverse");
		// The inverse defined for b1 is Q/10.
		enter(Q, '/', '1', '0', '=');
		final Button ok = editButtons().get(0);
		ButtonNameFrame naming = TestProgram.opened(new Runnable() { public void run() { TestProgram.press(ok); } },
				ButtonNameFrame.class);
		naming.doYes();
		select(0);
		choose("str_delete_button");
		select(1);
		choose("str_edit_button");
		// After slot 0 is deleted, editing slot 1 must show the keys 2+=; cancelling and then
		// defining b3 must not leave slot 0 marked as an inverse.
		assertEquals("2+=", calc.editField().row().string());
		TestProgram.press(editButtons().get(1));
		define("b3", Q, '=');
		assertFalse(fc.fuser[0].inverse());
	}

	@Test
	public void editThenMakeButtonMakesANewOne() throws Exception {
		define("b1", '1', '0', '*', Q, '=');
		select(0);
		choose("str_edit_button");
		define("b2", Q, '+', '1', '=');
		// b2 is Q+1, so 4 gives 5, while b1 in slot 0 still gives 40, which shows that editing
		// made a new button instead of changing b1.
		assertEquals(5.0, apply(1, '4'), 1e-9);
		assertEquals(40.0, apply(0, '4'), 1e-9);
	}

	@Test
	public void saveNewOpenBringsBackRowsButtonsAndDisplay() throws Exception {
		define("b1", '1', '0', '*', Q, '=');
		// 12*3= gives 36, and +4= then leaves 40 on the display.
		enter(CalcButtonCanvas.kClearAll, '1', '2', '*', '3', '=', '+', '4', '=');
		int rows = calc.specialField().numRows();
		File f = File.createTempFile("calc", ".clc");
		f.deleteOnExit();
		assertTrue(calc.save(f.getPath()));
		choose("str_new");
		// New asks for confirmation, and doYes on that dialog removes every user button.
		TestProgram.shown(YesNoDialog.class).get(0).doYes();
		assertEquals(0, fc.userButtonNum());
		// Loading must bring back the display of 40, the same number of history rows, and b1 still
		// computing 10 times its input.
		calc.load(f.getPath());
		assertEquals("40", calc.displayField().displayStr());
		assertEquals(rows, calc.specialField().numRows());
		assertEquals(1, fc.userButtonNum());
		assertEquals(50.0, apply(0, '5'), 1e-9);
	}
}
