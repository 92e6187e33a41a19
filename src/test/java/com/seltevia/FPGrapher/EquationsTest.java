/*
 * Enters equations as typed in the grapher's history area and checks the values that the parsed
 * functions give at chosen points, along with the polar and parametric forms. Every test starts
 * the shared program and reads the first graph's axes and history. Each one closes any dialogs it
 * leaves open. A focused test also drives the entry field's key, focus and paint handlers and
 * counts the caret threads that it starts.
 */
package com.seltevia.FPGrapher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.TestProgram;
import com.seltevia.Utilities.FPTextField;
import com.seltevia.Utilities.YesNoDialog;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EquationsTest {
	private FPAxes axes;
	private HistoryArea history;

	@Before
	public void setUp() throws Exception {
		TestProgram.start();
		axes = Master.graphA().axes();
		history = axes.history();
	}

	@After
	public void tearDown() {
		TestProgram.closeDialogs();
	}

	/** Graph › New equation, as typed. */
	private FPEquation enter(String eq) {
		// The object count must rise by exactly one. The failure message is the equation itself,
		// so a failed assert names the input that broke.
		int before = axes.objectList().numObjects();
		history.newEquation(eq);
		assertEquals(eq, before + 1, axes.objectList().numObjects());
		return (FPEquation) axes.objectList().last();
	}

	@Test
	public void typedEquationsGraphTheRightValues() throws Exception {
		String[] eqs = { "y=e^-x", "y=2*(-x+1)", "y=2ceil(x)", "y=2exp(x)", "y=sin(x)^2", "y=log(-x+5)", "y=e^(-x^2)" };
		// Expected values at x = 1, in order: e^-1; 2*(-1+1) = 0; 2*ceil(1) = 2; 2e; sin²(1);
		// ln(-1+5) = ln 4; e^-(1²) = e^-1.
		double[] at1 = { Math.exp(-1), 0, 2, 2 * Math.E, Math.pow(Math.sin(1), 2), Math.log(4), Math.exp(-1) };
		for (int i = 0; i < eqs.length; i++) assertEquals(eqs[i], at1[i], enter(eqs[i]).eval(1), 1e-9);
		// 5 mod 3 = 2.
		assertEquals(2.0, enter("y=x mod 3").eval(5), 1e-9);
	}

	@Test
	public void conditionalEquationGraphsAbs() throws Exception {
		FPEquation eq = enter("y=if(x<0)then(-x)else(x)");
		assertEquals(2.0, eq.eval(-2), 1e-9);
		assertEquals(1.0, eq.eval(1), 1e-9);
	}

	@Test
	public void syntaxErrorShowsAMessage() throws Exception {
		// Each bad entry must leave the object list unchanged and show a message dialog. Dialogs
		// are closed inside the loop so the next entry's check starts from none.
		for (String eq : new String[] { "y=$", "y=(x,1)" }) {
			int before = axes.objectList().numObjects();
			history.newEquation(eq);
			assertEquals(eq, before, axes.objectList().numObjects());
			assertFalse(eq, TestProgram.shown(YesNoDialog.class).isEmpty());
			TestProgram.closeDialogs();
		}
	}

	@Test
	public void longEquationGraphs() throws Exception {
		StringBuilder eq = new StringBuilder("y=x");
		for (int i = 1; i < 30; i++) eq.append("+x");
		// The equation is x added 30 times, so at x = 2 it gives 60.
		assertEquals(60.0, enter(eq.toString()).eval(2), 1e-9);
	}

	@Test
	public void constantPolarAndParametricEntries() throws Exception {
		// The equations hold no variable, so the converter still returns the independent variable
		// that was passed to its constructor.
		assertEquals('T', new FPRPNConverter("r", "T").getIndepVar("r=2"));
		assertEquals('t', new FPRPNConverter("x", "t").getIndepVar("x=3"));
		FPPolarEquation circle = new FPPolarEquation("r=2", "", Color.black, axes);
		assertEquals(2.0, circle.eval(1), 0.0);
	}

	@Test
	public void parametricFunctionsCompute() throws Exception {
		FPParametricEquation v = new FPParametricEquation("y=abs(t)", "x=t", Color.black);
		assertEquals(2.0, v.evalY_(-2), 1e-9);
		assertEquals(-2.0, v.evalX_(-2), 1e-9);
		// A left-right stretch by 2 about 0 doubles x: at t = -2, x goes from -2 to -4.
		v.stretchLR(0, 2, false);
		assertEquals(-4.0, v.evalX_(-2), 1e-9);
		FPParametricEquation e = new FPParametricEquation("y=t", "x=exp(t)+floor(t)", Color.black);
		// At t = 1.5, x = e^1.5 + floor(1.5) = e^1.5 + 1.
		assertEquals(Math.exp(1.5) + 1, e.evalX_(1.5), 1e-9);
	}

	/**
	 * Counts the live caret threads of every entry field by the end of their class name. This
	 * works without a reference to the thread class.
	 */
	private static int caretThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getClass().getName().endsWith("FPTextField$CaretUpdaterThread")) n++;
		return n;
	}

	@Test
	public void twoLineEntryFieldKeysPaintingAndCaretThread() throws Exception {
		final FPTextField field = history.fTextA;
		final BufferedImage image = new BufferedImage(field.getWidth(), field.getHeight(), BufferedImage.TYPE_INT_RGB);
		field.setText("x=t");
		// Releasing F1 must leave the text as it was.
		field.getKeyListeners()[0].keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
		assertEquals("x=t", field.getText());
		field.getKeyListeners()[0].keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, InputEvent.SHIFT_MASK, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED));
		field.setText("");
		field.paint(image.getGraphics());

		// A paint while the caret blinks still draws the whole field.
		final BufferedImage blink = new BufferedImage(field.getWidth(), field.getHeight(), BufferedImage.TYPE_INT_RGB);
		field.getFocusListeners()[0].focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
		// The 700 ms sleep runs on the event thread after focus is gained, so the paint happens
		// after the caret has had time to blink.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try { Thread.sleep(700); } catch (InterruptedException e) { }
				field.paint(blink.getGraphics());
			}
		});
		field.getFocusListeners()[0].focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		// A pixel 5 from the right edge at mid-height must still be white, so the field's
		// background was painted whole.
		assertEquals(Color.white.getRGB(), blink.getRGB(blink.getWidth() - 5, blink.getHeight() / 2));

		int threads = caretThreads();
		// Each remove and add of the field may start a caret thread. The count must return to the
		// baseline taken before the loop.
		for (int i = 0; i < 3; i++) {
			history.remove(field);
			history.add(field);
		}
		// Waits up to 40 × 50 ms = 2 s for the extra threads to end before the count is compared.
		for (int t = 0; t < 40 && caretThreads() > threads; t++) Thread.sleep(50);
		assertEquals(threads, caretThreads());
	}

	@Test
	public void translatingExpKeepsTheFunction() throws Exception {
		FPEquation eq = enter("y=exp(x)");
		eq.translate(1, 0, false, false);
		// Translating right by 1 must keep the exp call and wrap its argument. At x = 1 the curve
		// gives 1, the value the original curve had at x = 0.
		assertTrue(eq.fEquationString, eq.fEquationString.contains("exp(("));
		assertEquals(1.0, eq.eval(1), 1e-9);
	}
}
