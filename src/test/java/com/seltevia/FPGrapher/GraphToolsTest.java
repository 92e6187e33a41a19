/*
 * Exercises the graph tools on the first graph's axes: line fitting, zoom and translate clicks,
 * grid lines, the toolbar, slope fans, the translate frame, invalid limits, preset curves,
 * arrow-key selection and the colour palette. The click helper sets a mode and then sends a
 * mouse-down followed by a mouse-up at one point. After each test, dialogs are closed and the axes
 * go back to mode 0.
 */
package com.seltevia.FPGrapher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.TestProgram;
import com.seltevia.Utilities.MyDouble;
import com.seltevia.Utilities.fp_resource;

import java.awt.Event;
import java.awt.event.MouseEvent;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GraphToolsTest {
	private Grapher grapher;
	private FPAxes axes;

	@Before
	public void setUp() throws Exception {
		TestProgram.start();
		grapher = Master.graphA();
		axes = grapher.axes();
	}

	@After
	public void tearDown() {
		TestProgram.closeDialogs();
		axes.mode(0);
	}

	private void click(int mode, int x, int y) {
		axes.mode(mode);
		Event e = new Event(axes, 0, Event.MOUSE_DOWN, x, y, 0, 0);
		axes.mouseDown(e, x, y);
		// The same event object is reused with its id changed to MOUSE_UP, so the up comes at the
		// same spot as the down.
		e.id = Event.MOUSE_UP;
		axes.mouseUp(e, x, y);
	}

	private FPPointSet points(double[][] xy) {
		FPPointSet p = new FPPointSet(axes);
		for (double[] pt : xy) p.addPoint(pt[0], pt[1]);
		return p;
	}

	@Test
	public void leastAbsoluteDeviationFitsTheLine() {
		MyDouble a = new MyDouble(0), b = new MyDouble(0), err = new MyDouble(0);
		// All four points lie on y = 2x + 1, so the least-absolute-deviation fit must give a = 2
		// and b = 1 with no residual.
		points(new double[][] {{0, 1}, {1, 3}, {2, 5}, {3, 7}}).fitLineMinAbs(a, b, err);
		assertEquals(2.0, a.get(), 1e-3);
		assertEquals(1.0, b.get(), 1e-3);
	}

	@Test
	public void singleClicksWithZoomAndTranslateChangeNothing() {
		double minX = axes.minX(), maxX = axes.maxX();
		// A zoom click with no drag must leave the axes valid and the x limits unchanged.
		click(FPAxes.kZoom, 100, 100);
		assertTrue(axes.checkValid());
		assertEquals(minX, axes.minX(), 0.0);
		assertEquals(maxX, axes.maxX(), 0.0);

		axes.history().newEquation("y=x");
		int objects = axes.objectList().numObjects();
		axes.selectLast();
		// A translate click with no drag must not add a moved copy of the selected line.
		click(FPAxes.kTranslateLR, 100, 100);
		assertEquals(objects, axes.objectList().numObjects());
	}

	private int gridPixels() {
		// Draws only the grid lines onto a fresh image and counts the pixels in the axes' grid
		// colour. A count of 0 means no grid was drawn.
		BufferedImage img = new BufferedImage(axes.getSize().width, axes.getSize().height, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		axes.drawGridLines(g);
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == axes.fGridColor.getRGB()) n++;
		return n;
	}

	@Test
	public void gridLinesFollowTheOption() {
		axes.showGridLines(false);
		assertEquals(0, gridPixels());
		axes.showGridLines(true);
		assertTrue(gridPixels() > 0);
	}

	@Test
	public void lineToolsReachableWithoutBarsAndSlopes() {
		Toolbar toolbar = grapher.toolbar();
		toolbar.setNoBarsAndSlopes();
		// With bars and slopes taken off the toolbar, a click at (170, 10) must still select the
		// tool whose mode is 16. setUpPositions then puts the toolbar layout back.
		toolbar.mouseDown(null, 170, 10);
		toolbar.mouseUp(null, 170, 10);
		assertEquals(16, axes.getMode());
		toolbar.setUpPositions();
	}

	@Test
	public void fanSlopesOfThreePointsAreTwoAndHaveTheirText() {
		FPSlopeSet fan = new FPSlopeSet(points(new double[][] {{0, 0}, {1, 1}, {2, 4}}), axes, true);
		// Three points give two slopes, one for each neighbouring pair.
		assertEquals(2, fan.fNumPoints);
		assertTrue(fan.getEqString().length() > 0);
	}

	@Test
	public void translateBoxesReactWhereDrawn() {
		TranslateFrame frame = new TranslateFrame(axes, grapher);
		frame.handleMouseClicked(100, 20);
		frame.doYes();
		assertEquals(FPAxes.kTranslateUD, axes.getMode());
	}

	@Test
	public void invalidAxesNameTheirLimit() {
		double maxX = axes.maxX();
		axes.fMaxX = -1.23456123;
		// With the maximum x set to this value, the check must report the maximum-x message. The
		// old value is then restored and checked again, so later tests start with valid axes.
		axes.checkValid();
		assertEquals(fp_resource.getString("str_max_x_invalid"), axes.fInvalidStr);
		axes.fMaxX = maxX;
		axes.checkValid();
	}

	@Test
	public void presetCurveIsCommittedOnce() {
		int objects = axes.objectList().numObjects();
		// Clearing the preset type and entering draw mode first makes sure the sine preset is set
		// fresh. A single mouse-down then must add exactly one object.
		axes.drawObjectType(-1);
		axes.mode(FPAxes.kDrawObject);
		axes.drawObjectType(DrawingObject.kSine);
		axes.mode(FPAxes.kDrawObject);
		Event e = new Event(axes, 0, Event.MOUSE_DOWN, 300, 300, 0, 0);
		axes.mouseDown(e, 300, 300);
		assertEquals(objects + 1, axes.objectList().numObjects());
	}

	@Test
	public void arrowSelectsStepMovesOnAndAPaletteSquareRecolours() {
		axes.history().newEquation("y=1");
		FPObject first = axes.objectList().last();
		axes.history().newEquation("y=-1");
		FPObject second = axes.objectList().last();
		axes.clearSelect();
		// A click at x = 2 on the line y = 1 selects the first equation. The down-arrow key then
		// steps the selection to the second.
		click(FPAxes.kNormal, axes.x2pxl(2), axes.y2pxl(1));
		assertEquals(first, axes.selectedObject());
		axes.keyDown(new Event(axes, 0, Event.KEY_ACTION, 0, 0, Event.DOWN, 0), Event.DOWN);
		assertEquals(second, axes.selectedObject());
		java.awt.Color firstColor = first.getColor();
		ColorPalette palette = grapher.colorPalette();
		// Square 3 is used unless it already holds the second object's colour, in which case
		// square 4 is used. This way the click always changes the colour.
		int k = palette.fColors[3].equals(second.getColor()) ? 4 : 3;
		java.awt.Rectangle square = palette.fRects[k];
		// The click lands 5 px inside the chosen square. Only the selected second object takes its
		// colour; the first keeps its own.
		palette.dispatchEvent(new MouseEvent(palette, MouseEvent.MOUSE_CLICKED, 0, 0, square.x + 5, square.y + 5, 1, false));
		assertEquals(palette.fColors[k], second.getColor());
		assertEquals(firstColor, first.getColor());
	}
}
