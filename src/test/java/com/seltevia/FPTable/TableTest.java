/*
 * Drives the table window's panel and columns: formulas, save and open, undo, imports, linked
 * sorting, intervals, keyboard entry, drag selection, Fill dialogs, statistics and setup dialogs.
 * Before and after each test the table's values are reset, the window is shown and the queue
 * settles. Columns are reached by walking the next links from the first column. A heading is typed
 * into a column's equation row, and then its variables are updated and the panel re-evaluated, so
 * that formula columns recompute from their inputs.
 */
package com.seltevia.FPTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltevia.FPGrapher.FPBarSet;
import com.seltevia.FunctionProbe.Master;
import com.seltevia.TestProgram;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.YesNoDialog;
import com.seltevia.Utilities.fp_resource;

import java.awt.Checkbox;
import java.awt.Container;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.DebugGraphics;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TableTest {
	private Table table;
	private TablePanel panel;

	@Before
	public void setUp() throws Exception {
		TestProgram.start();
		table = Master.table();
		table.resetVals();
		table.setVisible(true);
		panel = table.tablePanel();
		TestProgram.settle();
	}

	@After
	public void tearDown() throws Exception {
		TestProgram.closeDialogs();
		table.resetVals();
		table.setVisible(true);
		TestProgram.settle();
	}

	private Column col(int i) {
		Column c = panel.firstCol();
		while (i-- > 0) c = c.next;
		return c;
	}

	/** Types a column's heading: a variable such as "x", or a formula such as "y=2*x+1". */
	private void define(Column c, String heading) {
		c.equationRow().set(heading);
		// updateVars must come before reevaluate, so the new heading's variable is known when the
		// formulas are recomputed.
		c.updateVars();
		panel.reevaluate();
	}

	/** x = 1..5 in the first column and y = 2*x+1 in the second. */
	private void xAndY() {
		define(col(0), "x");
		for (int i = 0; i < 5; i++) col(0).row(i).set(i + 1.0);
		// x = 1..5, so y is 3, 5, 7, 9, 11, and row 4 holds 2*5+1 = 11.
		define(col(1), "y=2*x+1");
	}

	private void changeX(int row, double value) {
		panel.getColumn('x').row(row).set(value);
		panel.reevaluate();
	}

	@Test
	public void formulasFollowTheirInputsAfterOpenAndUndo() throws Exception {
		xAndY();
		assertEquals(11.0, col(1).row(4).num(), 0.0);
		File f = File.createTempFile("table", ".tbl");
		f.deleteOnExit();
		assertTrue(table.save(f.getPath()));
		table.resetVals();
		table.load(f.getPath());
		// The panel is read again from the table after loading, and again after undo, so later
		// steps use the panel the table now holds.
		panel = table.tablePanel();
		changeX(2, 10);
		// Row 2's x becomes 10, so y must follow to 2*10+1 = 21. Likewise, after undo, x = 20 must
		// give 41.
		assertEquals(21.0, panel.getColumn('y').row(2).num(), 0.0);

		table.copyToUndo(fp_resource.getString("str_undo_sort"));
		table.undoer().undo();
		panel = table.tablePanel();
		changeX(3, 20);
		assertEquals(41.0, panel.getColumn('y').row(3).num(), 0.0);
	}

	@Test
	public void openAsksThenReachesTheFileDialog() throws Exception {
		// Open first asks a modal yes/no question. Answering yes must lead to the file dialog,
		// which is then hidden.
		YesNoDialog sure = TestProgram.opened(new Runnable() { public void run() { table.doLoad(); } },
				YesNoDialog.class);
		assertTrue(sure.isModal());
		sure.doYes();
		TestProgram.fileDialog().setVisible(false);
	}

	@Test
	public void cancelledImportKeepsTheTable() throws Exception {
		xAndY();
		int columns = panel.numColumns();
		// The import blocks in its file dialog, so it runs on its own thread. Hiding the dialog
		// cancels the import, and the column count and y values must be unchanged.
		Thread importer = new Thread(new Runnable() { public void run() { panel.doImport(); } });
		importer.start();
		TestProgram.fileDialog().setVisible(false);
		importer.join(5000);
		assertEquals(columns, panel.numColumns());
		assertEquals(11.0, col(1).row(4).num(), 0.0);
	}

	@Test
	public void formulaFunctions() throws Exception {
		define(col(0), "x");
		col(0).row(0).set(1.0);
		define(col(1), "y=exp(x)");
		assertEquals(Math.E, col(1).row(0).num(), 1e-9);
		define(col(2), "z=2exp(x)");
		assertEquals(2 * Math.E, col(2).row(0).num(), 1e-9);
		final com.seltevia.FPGrapher.FPAxes axes = Master.graphA().axes();
		// The graph equation is entered on the event thread with auto-define on, so its history
		// item gets a name. The table formula then calls that name as a function: at x = 1 it
		// gives 1²+1 = 2.
		java.awt.EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				axes.autoDefine(true);
				axes.history().newEquation("y=x^2+1");
				axes.autoDefine(false);
			}
		});
		String g = axes.history().item(axes.history().fNumItems - 1).name();
		define(col(3), "w=" + g + "(x)");
		assertEquals(2.0, col(3).row(0).num(), 1e-9);
	}

	@Test
	public void negatedVariableZeroPowerAndModFormulas() {
		define(col(0), "x");
		col(0).row(0).set(2.0);
		define(col(1), "y=3*-x");
		// With x = 2: 3*-2 = -6, 2^0 = 1, and (2+3) mod 3 = 2.
		assertEquals(-6.0, col(1).row(0).num(), 1e-9);
		define(col(2), "z=x^0");
		assertEquals(1.0, col(2).row(0).num(), 1e-9);
		define(col(3), "w=(x+3) mod 3");
		assertEquals(2.0, col(3).row(0).num(), 1e-9);
	}

	@Test
	public void circularFormulaIsRefused() {
		define(col(1), "x");
		define(col(0), "y=2*x");
		// The column x is redefined in terms of y, while y = 2*x already depends on x. This is
		// refused with a message, and no column named x is left.
		define(col(1), "x=y+1");
		assertNull(panel.getColumn('x'));
		assertFalse(TestProgram.shown(YesNoDialog.class).isEmpty());
	}

	@Test
	public void linkToggleDecidesWhetherLinkedColumnsSortTogether() {
		xAndY();
		define(col(1), "y");
		// The second column becomes plain data running 10, 9, 8, 7, 6 beside x = 1..5.
		for (int i = 0; i < 5; i++) col(1).row(i).set(10.0 - i);
		panel.actOnLinks(false);
		assertFalse(panel.actOnLinks());
		panel.linkColumn(col(0));
		panel.linkColumn(col(1));
		panel.fSelectedCol = col(0);
		panel.doSort(false);
		// With links not acted on, sorting x leaves the y values in place, so row 0 is still 10.
		// With links acted on, y is rearranged with x and row 0 becomes 6.
		assertEquals(10.0, col(1).row(0).num(), 0.0);
		panel.actOnLinks(true);
		panel.doSort(true);
		assertEquals(6.0, col(1).row(0).num(), 0.0);
	}

	@Test
	public void pastedFormulaCountsAsItsValue() {
		// Text set with a leading '=' is evaluated, so the cell holds the number 2*3 = 6.
		col(0).row(0).setVal("=2*3");
		assertTrue(col(0).row(0).isNum());
		assertEquals(6.0, col(0).row(0).num(), 0.0);
	}

	@Test
	public void barsToGraphAfterNudgeDown() throws Exception {
		define(col(0), "x");
		define(col(1), "y");
		for (int i = 0; i < 5; i++) {
			col(0).row(i).set(i + 1.0);
			col(1).row(i).set(2.0 * i);
		}
		panel.fXTag.column(col(0));
		panel.fYTag.column(col(1));
		panel.fSelectedCol = col(1);
		// Three nudges with the y column selected come before the bars are sent to the graph on
		// the event thread. The graph's last object must then be a bar set.
		for (int i = 0; i < 3; i++) panel.nudgeDown();
		java.awt.EventQueue.invokeAndWait(new Runnable() { public void run() { panel.sendBarsToGraph(); } });
		assertTrue(Master.graphA().axes().objectList().last() instanceof FPBarSet);
	}

	@Test
	public void deletingTheLastColumnDropsIt() {
		int columns = panel.numColumns();
		Column last = col(columns - 1);
		panel.fSelectedCol = last;
		panel.deleteColumn();
		assertEquals(columns - 1, panel.numColumns());
		// After the last column is deleted, the new last column's next link must be null.
		assertNull(col(columns - 2).next);
	}

	@Test
	public void undoAfterDifferenceRestoresTheColumns() {
		xAndY();
		int columns = panel.numColumns();
		panel.fSelectedCol = col(0);
		panel.doCommandOnColumn("difference");
		table.undoer().undo();
		// The column count is read from the table's current panel, since undo restores the table's
		// state.
		assertEquals(columns, table.tablePanel().numColumns());
	}

	@Test
	public void draggedIntervalReleasedOutsideIsRestored() {
		Column c = col(0);
		c.addInterval(2);
		c.addInterval(5);
		c.setOldIntervals();
		int intervals = c.numIntervals();
		panel.fSelectedCol = c;
		panel.makingIntervals(true);
		// A press 40 px below the data top starts a drag, and an interval is deleted mid-drag.
		// Releasing far outside the panel must put back the intervals saved by setOldIntervals.
		panel.handleMousePressed(c.left() + 5, Column.dataTop() + 40);
		c.deleteInterval(2);
		panel.handleMouseReleased(c.left() + 5, 100000);
		assertEquals(intervals, c.numIntervals());
	}

	/** The panel height of the middle of a row, as the mouse gives it. */
	private int rowY(Column c, int i) {
		// The middle of row i in the column's own coordinates, less the panel's vertical scroll
		// dy, gives the y that a mouse event would carry.
		return (c.row(i).top() + c.row(i).bottom()) / 2 - panel.dy;
	}

	/** The rows that end an interval, in each of the first two columns. */
	private String separators() {
		StringBuilder s = new StringBuilder();
		for (int k = 0; k < 2; k++) {
			for (int i = 0; i < col(k).rows(); i++) if (col(k).hasIntervalAt(i)) s.append(i).append(' ');
			s.append('|');
		}
		return s.toString();
	}

	@Test
	public void intervalsMadeAndMovedReachEveryLinkedColumn() {
		Column c = col(0);
		panel.linkColumn(c);
		panel.linkColumn(col(1));
		panel.fSelectedCol = c;
		int x = c.left() + 5;
		panel.makingIntervals(true);
		// Clicks in rows 6 and then 2 make two separators. Because both columns are linked, each
		// one appears in both.
		for (int row : new int[] {6, 2}) {
			panel.handleMousePressed(x, rowY(c, row));
			panel.handleMouseReleased(x, rowY(c, row));
		}
		assertEquals("2 6 |2 6 |", separators());
		panel.makingIntervals(false);
		// With interval making off, a press on the bottom edge of row 6 and a release in row 8
		// moves that separator to row 8 in both columns.
		panel.handleMousePressed(x, c.row(6).bottom() - panel.dy);
		panel.handleMouseReleased(x, rowY(c, 8));
		assertEquals("2 8 |2 8 |", separators());
		panel.makingIntervals(true);
		panel.handleMousePressed(x, rowY(c, 8));
		// With interval making on, pressing in row 8 and releasing in row 4 leaves separators at 2
		// and 4.
		panel.handleMouseReleased(x, rowY(c, 4));
		assertEquals("2 4 |2 4 |", separators());
	}

	@Test
	public void draggedTTagScrollsTheTable() {
		// XYT mode shows the t tag. The scan of the header area keeps the last pixel inside the
		// tag, and dragging from there past the right edge must scroll the table, making dx
		// positive.
		panel.varMode(TableShell.kXYTMode);
		panel.repositionTags();
		int px = 0, py = 0;
		for (int x = 0; x < panel.getSize().width; x++)
			for (int y = 0; y < Column.dataTop(); y++)
				if (panel.fTTag.inTag(x, y)) { px = x; py = y; }
		panel.handleMousePressed(px, py);
		panel.handleMouseDragged(panel.getSize().width + 40, py);
		assertTrue(panel.dx > 0);
		panel.handleMouseReleased(panel.getSize().width + 40, py);
	}

	/** A key typed into the table, as the keyboard sends it. */
	private void key(int code, char c) {
		// A pressed event with the key code is followed by a typed event with VK_UNDEFINED and the
		// character, the pair that AWT sends for a typed key.
		panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, code, c));
		panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	@Test
	public void tabMovesTypingToTheNextColumn() {
		define(col(0), "x");
		define(col(1), "y");
		panel.fSelectedCol = col(0);
		panel.selectRow(0);
		key(KeyEvent.VK_3, '3');
		// Tab commits 3 in the x column and moves entry to the y column. Enter then commits 9
		// there.
		key(KeyEvent.VK_TAB, '\t');
		key(KeyEvent.VK_9, '9');
		key(KeyEvent.VK_ENTER, '\n');
		assertEquals(3.0, col(0).row(0).num(), 0.0);
		assertEquals(9.0, col(1).row(0).num(), 0.0);
	}

	@Test
	public void upwardDragSelectsTheRangeAndADragInATypedCellKeepsTheEdit() {
		xAndY();
		Column c = col(0);
		c.row(5).set(6.0);
		int x = c.left() + 5;
		panel.handleMousePressed(x, rowY(c, 4));
		panel.handleMouseDragged(x, rowY(c, 2));
		panel.handleMouseReleased(x, rowY(c, 2));
		// Dragging upward from row 4 to row 2 selects three rows. Typing 9 replaces all three with
		// a single 9, and the 6 from row 5 moves up, giving 1, 2, 9, 6.
		assertEquals(3, panel.numRowsSelected());
		key(KeyEvent.VK_9, '9');
		key(KeyEvent.VK_ENTER, '\n');
		assertColumn(c, 1, 2, 9, 6);

		panel.handleMousePressed(x, rowY(c, 0));
		key(KeyEvent.VK_7, '7');
		// A press in the cell being edited, followed by a sideways drag, must keep the typed edit.
		// The press on row 3 then commits it, and y's row 0 must read 143.
		panel.handleMousePressed(x, rowY(c, 0));
		panel.handleMouseDragged(x + 10, rowY(c, 0));
		panel.handleMouseReleased(x + 10, rowY(c, 0));
		panel.handleMousePressed(x, rowY(c, 3));
		assertColumn(col(1), 143);
	}

	/** Chooses an item of the Table menu; returns the dialog of that kind that it shows. */
	private <T extends Window> T open(String key, Class<T> kind) throws Exception {
		// Table menu items that open a dialog carry "..." after their resource label.
		final MenuItem item = TestProgram.item(table.getMenuBar(), fp_resource.getString(key) + "...");
		return TestProgram.opened(new Runnable() { public void run() { TestProgram.choose(item); } }, kind);
	}

	/** Ticks the check box of a dialog that shows this label. */
	private static void tick(Container dialog, String key) {
		for (Checkbox c : TestProgram.find(dialog, Checkbox.class))
			if (c.getLabel().equals(fp_resource.getString(key))) c.setState(true);
	}

	/** Fill or Fill between on the selected cells: the step, its operation, and (for Fill) from and to. */
	private void fill(String menu, String step, String operation, String from, String to) throws Exception {
		FillDialog d = open(menu, FillDialog.class);
		List<DialogField> fields = TestProgram.find(d, DialogField.class);
		if (from != null) {
			d.fInitialValue.setText(from);
			// The "to" field is taken to be the dialog field that comes right after the
			// initial-value field in the found order.
			fields.get(fields.indexOf(d.fInitialValue) + 1).setText(to);
		}
		d.fValue.setText(step);
		tick(d, operation);
		d.doYes();
		TestProgram.settle();
	}

	private void assertColumn(Column c, double... values) {
		for (int i = 0; i < values.length; i++) assertEquals(values[i], c.row(i).num(), 1e-9);
	}

	@Test
	public void fillAddsOrMultipliesAndFillBetweenSteps() throws Exception {
		define(col(0), "x");
		define(col(1), "y");
		panel.fSelectedCol = col(0);
		panel.selectRow(0);
		fill("str_fill", "1", "str_plus", "1", "4");
		// From 1 to 4 in steps of +1 gives four cells, and row 4 stays empty. From 1 to 16 times 2
		// gives 1, 2, 4, 8, 16.
		assertColumn(col(0), 1, 2, 3, 4);
		assertTrue(col(0).row(4).isEmpty());
		panel.fSelectedCol = col(1);
		panel.selectRow(0);
		fill("str_fill", "2", "str_multiplied_by", "1", "16");
		assertColumn(col(1), 1, 2, 4, 8, 16);

		panel.fSelectedCol = col(0);
		panel.selectRows(0, 1);
		fill("str_fill_between", "0.25", "str_plus", null, null);
		// Fill between, with rows 0–1 (1 and 2) selected and a step of 0.25, inserts 1.25, 1.5 and
		// 1.75. This pushes 3 and 4 down.
		assertColumn(col(0), 1, 1.25, 1.5, 1.75, 2, 3, 4);
	}

	/** What the statistics dialog shows, by place: the line drawn at y and the half (L or R) it is in. */
	private static Map<String, String> shown(final StatsDialog d) {
		final Map<String, String> text = new TreeMap<String, String>();
		BufferedImage img = new BufferedImage(d.getWidth(), d.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Paints the dialog through a DebugGraphics that records each drawString. The key is the y
		// position plus L or R for the half the text starts in, and strings drawn at the same key
		// are joined.
		d.paint(new DebugGraphics(img.getGraphics()) {
			public void drawString(String s, int x, int y) {
				String place = y + (x < d.getWidth() / 2 ? "L" : "R");
				text.put(place, (text.containsKey(place) ? text.get(place) : "") + s);
			}
		});
		return text;
	}

	@Test
	public void statisticsLeaveOutBlankAndErrorCells() throws Exception {
		define(col(0), "x");
		double[] x = {4, -1, 0, 25, 1, 9};
		// Row 2 is left blank. Under sqrt, -1 gives an error cell, so only 2, 5, 1 and 3 count:
		// count 4, sum 11, mean 2.75, median (2+3)/2 = 2.50, minimum 1 and maximum 5.
		for (int i = 0; i < x.length; i++) if (i != 2) col(0).row(i).set(x[i]);
		define(col(1), "y=sqrt(x)");
		panel.fSelectedCol = col(1);
		panel.selectRow(-1);
		Map<String, String> stats = shown(open("str_show_statistics", StatsDialog.class));
		// The statistics lines are found at fixed offsets below the dialog's top margin.
		int top = Master.gSmallTop;
		assertEquals("4", stats.get((top + 39) + "L"));
		assertEquals("11", stats.get((top + 39) + "R"));
		assertEquals("2.75", stats.get((top + 89) + "L"));
		assertEquals("2.50", stats.get((top + 89) + "R"));
		assertEquals("1", stats.get((top + 139) + "L"));
		assertEquals("5", stats.get((top + 139) + "R"));
	}

	@Test
	public void columnSetupFormatsTheCellsAndTableSetupAllowsRecursionFills() throws Exception {
		define(col(0), "x");
		col(0).row(0).set(1.0 / 3);
		col(0).row(1).set(12345.678);
		panel.fSelectedCol = col(0);
		panel.selectRow(0);
		ColSetupDialog columnSetup = open("str_column_setup", ColSetupDialog.class);
		columnSetup.fDecimals.setText("3");
		columnSetup.doYes();
		// 1/3 with 3 decimals shows as "0.333". With scientific notation on, 12345.678 shows as
		// "1.235e+4".
		assertEquals("0.333", col(0).row(0).str());
		columnSetup = open("str_column_setup", ColSetupDialog.class);
		tick(columnSetup, "str_use_scientific_notation");
		columnSetup.doYes();
		assertEquals("1.235e+4", col(0).row(1).str());

		TableSetupDialog tableSetup = open("str_table_setup", TableSetupDialog.class);
		tick(tableSetup, "str_specify_number_of_iterations_in_fill_command");
		tick(tableSetup, "str_use_recursion_relation_during_fill");
		tableSetup.doYes();
		define(col(1), "y");
		panel.fSelectedCol = col(1);
		panel.selectRow(0);
		FillDialog fill = open("str_fill", FillDialog.class);
		List<DialogField> fields = TestProgram.find(fill, DialogField.class);
		fill.fInitialValue.setText("1");
		// With both table options ticked, the field two after the initial value takes the
		// iteration count, 4. The field after the step takes the recursion "2y+1".
		fields.get(fields.indexOf(fill.fInitialValue) + 2).setText("4");
		fields.get(fields.indexOf(fill.fValue) + 1).setText("2y+1");
		tick(fill, "str_iterate");
		tick(fill, "str_other_enter_below");
		fill.doYes();
		// Starting at 1, four iterations of 2y+1 give 3, 7, 15 and 31. Row 5 stays empty.
		assertColumn(col(1), 1, 3, 7, 15, 31);
		assertTrue(col(1).row(5).isEmpty());
	}
}
