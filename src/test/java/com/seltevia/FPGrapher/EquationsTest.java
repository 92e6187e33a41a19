package com.seltevia.FPGrapher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.TestProgram;
import com.seltevia.Utilities.YesNoDialog;

import java.awt.Color;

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
		int before = axes.objectList().numObjects();
		history.newEquation(eq);
		assertEquals(eq, before + 1, axes.objectList().numObjects());
		return (FPEquation) axes.objectList().last();
	}

	@Test
	public void typedEquationsGraphTheRightValues() throws Exception {
		String[] eqs = { "y=e^-x", "y=2*(-x+1)", "y=2ceil(x)", "y=2exp(x)", "y=sin(x)^2", "y=log(-x+5)", "y=e^(-x^2)" };
		double[] at1 = { Math.exp(-1), 0, 2, 2 * Math.E, Math.pow(Math.sin(1), 2), Math.log(4), Math.exp(-1) };
		for (int i = 0; i < eqs.length; i++) assertEquals(eqs[i], at1[i], enter(eqs[i]).eval(1), 1e-9);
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
		assertEquals(60.0, enter(eq.toString()).eval(2), 1e-9);
	}

	@Test
	public void constantPolarAndParametricEntries() throws Exception {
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
		v.stretchLR(0, 2, false);
		assertEquals(-4.0, v.evalX_(-2), 1e-9);
		FPParametricEquation e = new FPParametricEquation("y=t", "x=exp(t)+floor(t)", Color.black);
		assertEquals(Math.exp(1.5) + 1, e.evalX_(1.5), 1e-9);
	}

	@Test
	public void translatingExpKeepsTheFunction() throws Exception {
		FPEquation eq = enter("y=exp(x)");
		eq.translate(1, 0, false, false);
		assertTrue(eq.fEquationString, eq.fEquationString.contains("exp(("));
		assertEquals(1.0, eq.eval(1), 1e-9);
	}
}
