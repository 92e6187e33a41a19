package com.seltevia;

import static org.junit.Assert.assertTrue;

import com.seltevia.FunctionProbe.Master;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashOkShowsCalculatorTableAndGraph() throws Exception {
		TestProgram.start();
		assertTrue(Master.calculator().isVisible());
		assertTrue(Master.table().isVisible());
		assertTrue(Master.graphA().isVisible());
	}
}
