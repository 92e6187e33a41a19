/*
 * Drives the first graph window through its menus and its axes methods: save and open, undo, point
 * sets, ordinates, sampling, close, the history window, copy and paste, and background images.
 * Before each test the window is reset to default values and shown. Afterwards any dialogs are
 * closed, the axes return to mode 0 and the window is reset again. Between these steps the test
 * waits for the event queue to settle, so later checks see the finished state. Menu items are
 * found by their resource labels.
 */
package com.seltevia.FPGrapher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.TestProgram;
import com.seltevia.Utilities.YesNoDialog;
import com.seltevia.Utilities.fp_resource;

import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.FileDialog;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GraphMenusTest {
	private Grapher grapher;
	private FPAxes axes;

	@Before
	public void setUp() throws Exception {
		TestProgram.start();
		grapher = Master.graphA();
		grapher.setToDefaultValues();
		grapher.setVisible(true);
		axes = grapher.axes();
		TestProgram.settle();
	}

	@After
	public void tearDown() throws Exception {
		TestProgram.closeDialogs();
		// Mode 0 is set before the reset so that a tool left active by a test does not carry over.
		axes.mode(0);
		grapher.setToDefaultValues();
		grapher.setVisible(true);
		TestProgram.settle();
	}

	private String s(String key) {
		// Menu items are found by the same resource text that the menus show, so a lookup key is
		// used rather than a literal label.
		return fp_resource.getString(key);
	}

	private FPObject enter(String eq) {
		// Unlike the helper in the equation tests, this one does not check that an object was
		// added. It simply returns the last object in the list.
		axes.history().newEquation(eq);
		return axes.objectList().last();
	}

	/** Two equations, selected and grouped with Graph › Group; returns the group. */
	private FPObject groupOfTwo() {
		FPObject a = enter("y=x");
		FPObject b = enter("y=2x");
		// The first call clears any earlier selection. The second adds b without dropping a, so
		// both equations are grouped.
		axes.selectObject(a);
		axes.selectObjectWithoutClearing(b);
		axes.groupSelection();
		return axes.objectList().last();
	}

	@Test
	public void groupAndLogAxesSurviveSaveAndOpenAndNewResetsThem() throws Exception {
		groupOfTwo();
		axes.logX(true);
		axes.minX(1);
		axes.maxX(1000);
		File f = File.createTempFile("graph", ".gph");
		f.deleteOnExit();
		assertTrue(grapher.save(f.getPath()));
		grapher.setToDefaultValues();
		grapher.load(f.getPath());
		// After the save and reload, the last object must have the kind value it had when saved,
		// and the log scale and the 1 to 1000 x range must come back.
		assertEquals(12, axes.objectList().last().kind());
		assertTrue(axes.logX());
		assertEquals(1.0, axes.minX(), 1e-9);
		assertEquals(1000.0, axes.maxX(), 1e-6);

		grapher.setToDefaultValues();
		// A reset restores the default x range of -4 to 4.
		assertEquals(-4.0, axes.minX(), 1e-9);
		assertEquals(4.0, axes.maxX(), 1e-9);
	}

	@Test
	public void undoRemovesOnlyTheNewObject() {
		FPObject first = enter("y=x");
		enter("y=2x");
		grapher.undoer().undo();
		assertEquals(first, axes.objectList().last());
		// The first undo takes away only y=2x, leaving the first equation listed and not marked
		// deleted.
		assertFalse(first.deleted());
		grapher.undoer().undo();
		// A second undo leaves the first equation as the last object.
		assertEquals(first, axes.objectList().last());
	}

	@Test
	public void pointSetsDrawnAfterAddPointsAreKept() {
		FPPointSet set = new FPPointSet(axes);
		set.addPoint(1, 1);
		axes.addToList(set);
		axes.selectObject(set);
		// The set is selected and add-points mode is entered, then left. A later click in point
		// mode must make a new object, not extend this set.
		axes.addPoints();
		axes.mode(0);
		int objects = axes.objectList().numObjects();
		axes.mode(FPAxes.kPoint);
		// The same event is passed to both mouseDown and mouseUp at (60, 60), which is a click
		// with no drag.
		Event e = new Event(axes, 0, Event.MOUSE_DOWN, 60, 60, 0, 0);
		axes.mouseDown(e, 60, 60);
		axes.mouseUp(e, 60, 60);
		axes.mode(0);
		assertEquals(objects + 1, axes.objectList().numObjects());
	}

	@Test
	public void ordinatesOnAnotherVariablePairRefuseAndKeepDrawing() {
		// The v/u pair is added only when missing, so a repeated run does not define it twice.
		if (!axes.variables().isDefined('v', 'u')) axes.variables().add('v', 'u', "v", "", "u", "", grapher);
		FPObject a = enter("v=u");
		FPObject b = enter("v=2u");
		// A non-zero index shows that these equations use a variable pair other than the first.
		assertTrue(a.varIndex() != 0);
		axes.selectObject(a);
		axes.selectObjectWithoutClearing(b);
		axes.addingOrdinates(true);
		// Adding ordinates across this pair is refused: the flag stays off and a message dialog is
		// shown. The background must still draw afterwards.
		assertFalse(axes.addingOrdinates());
		assertFalse(TestProgram.shown(YesNoDialog.class).isEmpty());
		axes.drawBackground();
	}

	@Test
	public void sampleAgainOnAPolarEquationGivesPolarPoints() {
		FPPolarEquation circle = new FPPolarEquation("r=2", "", Color.black, axes);
		axes.addToList(circle);
		axes.selectObject(circle);
		// Samples the circle at the angles 0, 1 and 2. The circle is then selected again, so
		// sampleAgain works on it and must add a polar point set.
		assertTrue(axes.samplePolarPoints(3, new double[] {0, 1, 2}, circle, 1));
		axes.selectObject(circle);
		assertTrue(axes.sampleAgain());
		assertTrue(axes.objectList().last() instanceof FPPolarPointSet);
	}

	@Test
	public void closeOnTheLastWindowAsksToQuit() throws Exception {
		// The calculator and table windows are hidden so the grapher is the last window shown. The
		// finally block shows them again even when an assert fails.
		Master.calculator().setVisible(false);
		Master.table().setVisible(false);
		try {
			TestProgram.choose(TestProgram.item(grapher.getMenuBar(), s("str_close")));
			TestProgram.settle();
			assertFalse(TestProgram.shown(YesNoDialog.class).isEmpty());
			assertTrue(grapher.isVisible());
		} finally {
			TestProgram.closeDialogs();
			Master.calculator().setVisible(true);
			Master.table().setVisible(true);
		}
	}

	@Test
	public void variablesPreviewShowsAYNameEqualToTheXName() {
		VariablesDialog d = new VariablesDialog(grapher);
		d.xEntries.setName("time");
		d.yEntries.setName("dist");
		// Focus events from the y name field drive the preview. The second one comes after the y
		// name has been set to match the x name.
		d.focusLost(new java.awt.event.FocusEvent(d.yEntries.name, java.awt.event.FocusEvent.FOCUS_LOST));
		d.yEntries.setName("time");
		d.focusLost(new java.awt.event.FocusEvent(d.yEntries.name, java.awt.event.FocusEvent.FOCUS_LOST));
		assertEquals("time", d.graphPanel.ylbl);
	}

	@Test
	public void historyWindowCloseUpdatesTheMenu() throws Exception {
		TestProgram.choose(TestProgram.item(grapher.getMenuBar(), s("str_show_graph_history_window")));
		TestProgram.settle();
		GraphHistoryFrame history = TestProgram.shown(GraphHistoryFrame.class).get(0);
		TestProgram.choose(TestProgram.item(history.getMenuBar(), s("str_close")));
		TestProgram.settle();
		assertNotNull(TestProgram.item(grapher.getMenuBar(), s("str_show_graph_history_window")));
	}

	@Test
	public void pasteAddsWhatWasCopiedAndNothingBefore() throws Exception {
		enter("y=x");
		int objects = axes.objectList().numObjects();
		// A new, empty clipboard must paste nothing. Only after Copy does Paste add one object.
		axes.doPaste(new GrapherClipboard());
		assertEquals(objects, axes.objectList().numObjects());
		axes.selectLast();
		TestProgram.choose(TestProgram.item(grapher.getMenuBar(), s("str_copy")));
		TestProgram.choose(TestProgram.item(grapher.getMenuBar(), s("str_paste")));
		assertEquals(objects + 1, axes.objectList().numObjects());
	}

	@Test
	public void newEquationOrRelationKeepsTheGroupsName() throws Exception {
		FPObject group = groupOfTwo();
		String name = group.getEqString();
		TestProgram.choose(TestProgram.item(grapher.getMenuBar(), s("str_new_equation")));
		TestProgram.settle();
		assertEquals(name, group.getEqString());
		axes.mode(0);
		// The last history item is selected before relation mode is entered, so the group's name
		// must survive both the menu path and the mode path.
		axes.history().setSelect(axes.history().fNumItems - 1);
		axes.mode(FPAxes.kRelation);
		TestProgram.settle();
		assertEquals(name, group.getEqString());
	}

	@Test
	public void historyWindowShowsItsFirstEntryBelowTheMenuBar() throws Exception {
		TestProgram.choose(TestProgram.item(grapher.getMenuBar(), s("str_show_graph_history_window")));
		TestProgram.settle();
		GraphHistoryFrame history = TestProgram.shown(GraphHistoryFrame.class).get(0);
		// The history canvas must start at or below the window's top inset, so its first entry is
		// not hidden under the menu bar.
		assertTrue(history.canvas().getY() >= history.getInsets().top);
		history.setVisible(false);
	}

	/** The backdrop's colour at a spot near the origin that no axis, grid line or label covers. */
	private int nearOrigin() {
		axes.drawBackground();
		// Reads the pixel 6 right of and 6 above the origin's screen point in the freshly drawn
		// background.
		return ((BufferedImage) axes.fBackgroundImage).getRGB(axes.x2pxl(0) + 6, axes.y2pxl(0) - 6);
	}

	@Test
	public void backgroundImageIsDrawnUntilCleared() throws Exception {
		File gif = File.createTempFile("backdrop", ".gif");
		gif.deleteOnExit();
		// A 20×20 all-red GIF is used, so the spot near the origin reads red only while the image
		// is drawn.
		BufferedImage red = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 20, 20);
		ImageIO.write(red, "gif", gif);
		final MenuItem select = TestProgram.item(grapher.getMenuBar(), s("str_select_background") + "...");
		// Choosing the menu item blocks while the file dialog is open, so it runs on its own
		// thread. This thread fills in the dialog, hides it to accept, and waits up to 5 s for the
		// chooser to finish.
		Thread chooser = new Thread(new Runnable() { public void run() { TestProgram.choose(select); } });
		chooser.start();
		FileDialog dialog = TestProgram.fileDialog();
		dialog.setDirectory(gif.getParent() + File.separator);
		dialog.setFile(gif.getName());
		dialog.setVisible(false);
		chooser.join(5000);
		assertEquals(Color.red.getRGB(), nearOrigin());
		TestProgram.choose(TestProgram.item(grapher.getMenuBar(), s("str_clear_background")));
		assertTrue(Color.red.getRGB() != nearOrigin());
	}
}
