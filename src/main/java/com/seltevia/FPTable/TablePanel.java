/*
 * Holds a spreadsheet-like table as a singly linked list of columns running from fFirstCol to
 * fLastCol, each placed by its left pixel offset, and carries out the user's edits on them. Most
 * edits act on the selected column and on the rows from fSelectedRow to fSelectedStopRow. They
 * take an undo snapshot with copyToUndo first, then change cells, then call reevaluate and redraw.
 * When fActOnLinks is set and the selected column is linked, several edits are repeated on every
 * column in fLinkedCols so that their rows stay aligned. The x, y, r, theta and t tags point at
 * columns whose values, paired row by row after an offset taken from their nudge factors, are sent
 * to the graph. Text import and export, the clipboard and printing also read and rebuild the same
 * list.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.MyStringTokenizer;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Properties;

/**
 * Every structural edit must keep fFirstCol, fLastCol, the next links and each column's left
 * offset consistent, because later layout and traversal depend on all four.
 */
public class TablePanel extends TableShell {
	/**
	 * Static, so it is shared by every TablePanel in the process: only the first setBounds call on
	 * any panel takes the one-time branch.
	 */
	private static boolean fInitialized = false;
	Table table;
	static final int XINDENT = 40;
	static final int YINDENT = 40;

	/**
	 * Builds five 64-pixel columns at lefts 0, 64, 128, 192 and 256. The x and r tags start on the
	 * first column, the y and theta ('q') tags on the second, and the t tag on the third.
	 */
	public TablePanel(TableHolder holder, Table table, Color color) {
		super(holder, table, color);
		this.table = table;
		int left = 0;

		fFirstCol = new Column(this, fNumRows, left, 64, fNumDecimalPlaces);
		Column column = fFirstCol;

		// Runs four times after the first column, so the table starts with five columns, and each
		// left grows by the 64-pixel width.
		for (int i = 1; i < 5; i++) {
			left += 64;
			column.next = new Column(this, fNumRows, left, 64, fNumDecimalPlaces);
			column = column.next;
		}

		// The last column built must become fLastCol, because appendColumn and insertColumn extend
		// the list from there.
		fLastCol = column;
		fXTag = new TableVariableTag(this, fFirstCol, 'x');
		fYTag = new TableVariableTag(this, fFirstCol.next, 'y');
		fRTag = new TableVariableTag(this, fFirstCol, 'r');
		fThTag = new TableVariableTag(this, fFirstCol.next, 'q');
		fTTag = new TableVariableTag(this, fFirstCol.next.next, 't');
	}

	@Override
	public void setBounds(int left, int top, int width, int height, boolean redraw) {
		if (fInitialized) {
			while (width > maxWidth()) {
				appendColumn();
			}
			while (height > maxHeight()) {
				addARowNoRedraw();
			}
		} else {
			// On the very first call one column and one row are added whatever the requested size
			// is.
			appendColumn();
			addARowNoRedraw();
			fInitialized = true;
		}
		
		// The superclass is sized only after the content has grown, so it lays out the enlarged
		// table.
		super.setBounds(left, top, width, height, redraw);
	}

	@Override
	public void setBounds(int left, int top, int width, int height) {
		setBounds(left, top, width, height, true);
	}

	/**
	 * Reapplies the panel's current location and size, so the table grows to fill its present area
	 * after its contents change.
	 */
	public void setBounds() {
		setBounds(getLocation().x, getLocation().y, getSize().width, getSize().height);
	}

	/**
	 * Returns false with no selection, on an unknown command, or when insertColumn fails. Every
	 * derived command inserts a new column straight after the selection and fills it from the
	 * selected column, which stays selected.
	 */
	public boolean doCommandOnColumn(String command) {
		if (fSelectedCol == null) {
			utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_error__no_column_selected"));
			return false;
		}
		
		if (command.equals("sort ascending")) {
			copyToUndo(fp_resource.getString("str_undo_sort"));
			doSort(true);
		} else if (command.equals("sort descending")) {
			copyToUndo(fp_resource.getString("str_undo_sort"));
			doSort(false);
		} else if (command.equals("difference")) {
			// The snapshot comes before the new column, so that Undo removes it.
			copyToUndo(fp_resource.getString("str_undo_difference"));
			if (!insertColumn()) {
				return false;
			}
			
			// The derived column's nudge factor is one more than its source's, so its values are
			// offset one nudge step from the values they were computed from.
			fSelectedCol.next.nudgeFactor(fSelectedCol.nudgeFactor() + 1);
			fSelectedCol.next.difference(fSelectedCol);
			redraw(true);
		} else if (command.equals("ratio")) {
			copyToUndo(fp_resource.getString("str_undo_ratio"));
			if (!insertColumn()) {
				return false;
			}
			
			fSelectedCol.next.nudgeFactor(fSelectedCol.nudgeFactor() + 1);
			fSelectedCol.next.ratio(fSelectedCol);
			redraw(true);
		} else if (command.equals("gmean")) {
			copyToUndo(fp_resource.getString("str_undo_geom_mean"));
			if (!insertColumn()) {
				return false;
			}
			
			fSelectedCol.next.nudgeFactor(fSelectedCol.nudgeFactor() + 1);
			fSelectedCol.next.gMean(fSelectedCol);
			redraw(true);
		} else if (command.equals("amean")) {
			copyToUndo(fp_resource.getString("str_undo_arith_mean"));
			if (!insertColumn()) {
				return false;
			}
			
			fSelectedCol.next.nudgeFactor(fSelectedCol.nudgeFactor() + 1);
			fSelectedCol.next.aMean(fSelectedCol);
			redraw(true);
		} else {
			return false;
		}
		
		return true;
	}

	/**
	 * Same pattern as the one-argument overload, with the extra value handed to accum along with
	 * the source column.
	 */
	public boolean doCommandOnColumn(String command, double value) {
		if (fSelectedCol == null) {
			utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_error__no_column_selected"));
			return false;
		}
		
		if (command.equals("accumulate")) {
			copyToUndo(fp_resource.getString("str_undo_accumulate"));
			if (!insertColumn()) {
				return false;
			}
			
			fSelectedCol.next.nudgeFactor(fSelectedCol.nudgeFactor() + 1);
			fSelectedCol.next.accum(fSelectedCol, value);
			redraw(true);
		} else {
			return false;
		}
		
		return true;
	}

	/**
	 * The caller must have a column selected. Passing the linked columns to sort lets their rows
	 * be reordered together with the selected column.
	 */
	public void doSort(boolean ascending) {
		if (fActOnLinks && fSelectedCol.linked()) {
			fSelectedCol.sort(ascending, fNumLinkedCols, fLinkedCols);
		} else {
			fSelectedCol.sort(ascending, 0, null);
		}
		
		// Values computed from the sorted column are refreshed before the redraw.
		reevaluate();
		redraw(true);
	}

	/**
	 * Depth-first search that returns true if col1 is col2 or can be reached from col2 through
	 * getDependencies, directly or transitively. A new ten-entry buffer is used on each level, so
	 * recursion does not overwrite the caller's list.
	 */
	public boolean inDependenceTree(Column col1, Column col2) {
		Column[] dependencies = new Column[10];
		int numDependencies = col2.getDependencies(dependencies);
		if (col1 == col2) {
			return true;
		}
		
		for (int i = 0; i < numDependencies; i++) {
			if (col1 == dependencies[i]) {
				return true;
			}
			
			if (inDependenceTree(col1, dependencies[i])) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Only direct dependencies are checked: a column can be deleted when no column, itself
	 * included, lists it in getDependencies.
	 */
	public boolean deleteable(Column col) {
		Column[] dependencies = new Column[10];

		for (Column column = fFirstCol; column != null; column = column.next) {
			int numDependencies = column.getDependencies(dependencies);
			
			for (int i = 0; i < numDependencies; i++) {
				if (col == dependencies[i]) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * A column can be nudged up only while its nudge factor is above zero.
	 */
	public boolean canNudgeUp() {
		if (fSelectedCol == null) {
			return false;
		}
		
		return fSelectedCol.nudgeFactor() > 0;
	}

	/**
	 * Returns the first active column whose variable matches, or null when the loop runs off the
	 * end of the list.
	 */
	public Column getColumn(char var) {
		Column column;

		for (column = fFirstCol; column != null; column = column.next) {
			if (column.active() && column.depVar() == var) {
				break;
			}
		}

		return column;
	}

	/**
	 * Walks the list comparing IDs. A negative id returns null without searching.
	 */
	public Column getColumn(int id) {
		Column column = fFirstCol;
		if (id < 0) {
			return null;
		}
		
		while (column != null) {
			if (column.getID() == id) {
				return column;
			}
			
			column = column.next;
		}
		
		return null;
	}

	// -1.23456123 is returned as a marker for "no numeric value available"
	public double getColRowVal(int colID, int row) {
		if (row < 0) {
			return -1.23456123;
		}

		Column col = getColumn(colID);
		if (col == null) {
			return -1.23456123;
		}
		
		TableRow tableRow = col.row(row);
		if (tableRow == null) {
			return -1.23456123;
		}
		
		if (tableRow.isNum()) {
			return tableRow.num();
		}
		
		return -1.23456123;
	}

	/**
	 * Converts the index through the column's nudge adjustment and returns the next numeric value
	 * below that row minus its value, skipping blank rows. For example, with 5 at the adjusted
	 * row, a blank row after it and 9 after that, the result is 4.
	 */
	public double getDifference(int colID, double index) {
		double val1;

		if (index < 0) {
			return -1.23456123;
		}

		Column col = getColumn(colID);
		if (col == null) {
			return -1.23456123;
		}
		
		int adjIndex = col.getIndexAdjustedForNudge(index);
		// An adjusted index of -999 is reported as -0.7654321, a value distinct from the general
		// marker.
		if (adjIndex == -999) {
			return -0.7654321;
		}
		
		if (adjIndex < 0) {
			return -1.23456123;
		}
		
		TableRow tableRow = col.row(adjIndex);
		if (!tableRow.isNum()) {
			return -1.23456123;
		}
		
		val1 = tableRow.num();

		// The search stops at the last row. If no later numeric row exists, the general marker is
		// returned.
		for (int row = adjIndex + 1; row < fNumRows; row++) {
			tableRow = col.row(row);
			if (tableRow.isNum()) {
				return tableRow.num() - val1;
			}
		}

		return -1.23456123;
	}

	/**
	 * Finds the active column for the variable and reads the numeric value at the nudge-adjusted
	 * index. Unlike getDifference, a -999 index gives the general marker and a missing row gives
	 * -0.7654321.
	 */
	public double getVal(char var, double index) {
		if (index < 0) {
			return -1.23456123;
		}

		Column col = getColumn(var);
		if (col == null) {
			return -1.23456123;
		}
		
		int adjIndex = col.getIndexAdjustedForNudge(index);
		if (adjIndex == -999) {
			return -1.23456123;
		}
		
		TableRow tableRow = col.row(adjIndex);
		if (tableRow == null) {
			return -0.7654321;
		}
		
		if (tableRow.isNum()) {
			return tableRow.num();
		}
		
		return -1.23456123;
	}

	/**
	 * Zero-based position of col in the list, or -1 when it is not linked in.
	 */
	public int getColumnIndex(Column col) {
		int i = 0;
		Column column = fFirstCol;

		while (column != null) {
			if (column == col) {
				return i;
			}
			
			i++;
			column = column.next;
		}
		
		return -1;
	}

	/**
	 * Inverse of getColumnIndex: it returns the column at zero-based position n, or null when n is
	 * negative or past the end.
	 */
	public Column getIndexedColumn(int n) {
		if (n < 0) {
			return null;
		}
		
		int i = 0;
		Column column = fFirstCol;

		while (column != null) {
			if (n == i) {
				return column;
			}
			
			i++;
			column = column.next;
		}
		
		return null;
	}

	/**
	 * Writes n values into the selected column starting at the selected row. A vertical fill goes
	 * downward and adds rows as needed. Otherwise the fill goes upward.
	 */
	public void continueFilling(int n, double[] data, boolean dirVertical) {
		int row = fSelectedRow;
		copyToUndo(fp_resource.getString("str_undo_fill"));

		// An upward fill needing more rows than lie above the selection inserts the shortfall
		// first. For example, from row 2 with n = 5, two rows are inserted, row becomes 4, and the
		// values land in rows 4, 3, 2, 1 and 0.
		if (!dirVertical && n - 1 > row) {
			fSelectedCol.insertRows(-1, n - (row + 1));
			row += n - (row + 1);
		}

		for (int i = 0; i < n; i++) {
			fSelectedCol.row(row).set(data[i]);
			if (dirVertical) {
				row++;
				// A row is added only while another value remains, so no blank row is left after
				// the last one.
				if (row >= fNumRows && i < n - 1) {
					addARowNoRedraw();
				}
				
				// Once the table reaches 300 rows the user is told and filling stops. The value
				// just written is kept.
				if (fNumRows == 300) {
					utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_error__exceeded_maximum_number_of_rows") + " (" + 300 + ")");
					break;
				}
			} else {
				row--;
				// Stepping past row 0 is an error only while values remain. Writing the last value
				// into row 0 ends normally.
				if (row < 0 && i < n - 1) {
					utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_error__filled_past_top_row"));
					break;
				}
			}
		}

		reevaluate();
		redraw(true);
	}

	/**
	 * Inserts n rows at the selected row and then writes data[0] through data[n], one more value
	 * than rows inserted, starting at the selected row. Linked columns get n blanks at the same
	 * place so that rows stay paired.
	 */
	public void continueFillingBetween(int n, double[] data, boolean dirVertical) {
		int row = fSelectedRow;
		copyToUndo(fp_resource.getString("str_undo_fill_between"));
		fSelectedCol.insertRows(row, n);

		if (fActOnLinks && fSelectedCol.linked()) {
			for (int i = 0; i < fNumLinkedCols; i++) {
				if (fSelectedCol != fLinkedCols[i]) {
					fLinkedCols[i].insertAllBlanks(n, row, row + 1);
				}
			}
		}

		for (int i = 0; i <= n; i++) {
			fSelectedCol.row(row).set(data[i]);
			if (dirVertical) {
				row++;
				if (row >= fNumRows) {
					addARowNoRedraw();
				}
				
				// Reaching 300 rows returns straight away, without the reselection, reevaluation
				// and redraw below.
				if (fNumRows == 300) {
					return;
				}
			} else {
				row--;
				if (row < 0) {
					utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_error__filled_past_top_row"));
					return;
				}
			}
		}

		// Restores the row selection and selects the whole contents of the first filled cell.
		selectRow(fSelectedRow);
		fSelectedCol.row(fSelectedRow).selectAll();
		reevaluate();
		redraw(true);
	}

	/**
	 * Values come from the dialog into a 300-slot buffer, and the dialog is closed before filling.
	 * A count at or above fRunawayFill is first confirmed through ContinueFillingDialog, which is
	 * given the same data and this panel.
	 */
	public void fill(FillDialog fillDialog) {
		if (fSelectedCol == null) {
			return;
		}
		
		if (fSelectedRow < 0) {
			return;
		}

		double[] data = new double[300];
		int n = fillDialog.getValues(data);
		boolean dirVertical = fillDialog.getDirection();
		fillDialog.doNo();
		
		if (n >= fRunawayFill) {
			ContinueFillingDialog continueFillingDialog = new ContinueFillingDialog(n, data, dirVertical, this);
			continueFillingDialog.setVisible(true);
		} else {
			continueFilling(n, data, dirVertical);
		}
	}

	/**
	 * An unreadable count aborts before the undo snapshot, so nothing is recorded. Linked columns
	 * receive the same number of blanks as the selected column gets rows, so pairs stay aligned.
	 */
	public void insertBetween(InsertBetweenDialog insertBetweenDialog) {
		if (fSelectedCol == null) {
			return;
		}

		int n = 0;
		
		try {
			n = insertBetweenDialog.getValue();
		} catch (FPNumberFormatException e) {
			return;
		}

		copyToUndo(fp_resource.getString("str_undo_insert_between"));
		// A range spanning more than one row limits the insertion to that range. Otherwise it runs
		// over the whole column, from row 0 to the last row.
		if (fSelectedRow >= 0 && fSelectedStopRow >= 0 && fSelectedRow != fSelectedStopRow) {
			fSelectedCol.insertBetween(insertBetweenDialog, fSelectedRow, fSelectedStopRow);
			if (fActOnLinks && fSelectedCol.linked()) {
				for (int i = 0; i < fNumLinkedCols; i++) {
					if (fSelectedCol != fLinkedCols[i]) {
						fLinkedCols[i].insertAllBlanks(n, fSelectedRow, fSelectedStopRow);
					}
				}
			}
		} else {
			fSelectedCol.insertBetween(insertBetweenDialog, 0, fNumRows - 1);
			if (fActOnLinks && fSelectedCol.linked()) {
				for (int i = 0; i < fNumLinkedCols; i++) {
					if (fSelectedCol != fLinkedCols[i]) {
						fLinkedCols[i].insertAllBlanks(n, 0, fNumRows - 1);
					}
				}
			}
		}

		selectRow(fSelectedRow);
		reevaluate();
		redraw(true);
	}

	/**
	 * Like fill, but inserts the values between the selected cell and the cell below it. Both
	 * failures tell the user why.
	 */
	public void fillBetween(FillDialog fillDialog) {
		if (fSelectedCol == null) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_must_have_a_column_selected"));
			return;
		}

		if (fSelectedRow < 0) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_must_have_data_cells_selected"));
			return;
		}

		double[] data = new double[300];
		// n becomes the index of the last value read, matching the inclusive loop in
		// continueFillingBetween.
		int n = fillDialog.getValues(data) - 1;
		// drop the last value if it repeats the cell that follows the selection
		if (data[n] == fSelectedCol.row(fSelectedRow + 1).num()) {
			n--;
		}

		int row = fSelectedRow;
		boolean dirVertical = fillDialog.getDirection();
		fillDialog.doNo();

		if (n >= fRunawayFill) {
			ContinueFillingBetweenDialog continueFillingBetweenDialog = new ContinueFillingBetweenDialog(n, data, dirVertical, this);
			continueFillingBetweenDialog.setVisible(true);
		} else {
			continueFillingBetween(n, data, dirVertical);
		}
	}

	public void doEliminateBlanks() {
		if (fSelectedCol == null) {
			return;
		}
		
		copyToUndo(fp_resource.getString("str_undo_eliminate_blanks"));
		// The snapshot is taken first so that Undo restores the removed blank cells.
		fSelectedCol.eliminateBlanks();
		reevaluate();
		redraw(true);
	}

	/**
	 * Inserts a column before the selection that numbers the selected column's numeric rows 1, 2,
	 * 3 and so on, leaving blanks where the source is blank. For example, 5, blank, 7 becomes 1,
	 * blank, 2.
	 */
	public void doIndex() {
		if (fSelectedCol == null) {
			return;
		}
		
		copyToUndo(fp_resource.getString("str_undo_index"));
		// insertColumnBefore leaves fSelectedCol unchanged, so the loop still reads the original
		// column.
		Column col = insertColumnBefore();
		int n = 1;

		for (int i = 0; i < fNumRows; i++) {
			if (fSelectedCol.row(i).isNum()) {
				col.row(i).setVal(n);
				n++;
			}
		}

		col.numDecimalPlaces(0);
		char var = fSelectedCol.getDepVar();
		// A variable of 0 means the column has none, so the label has no variable suffix.
		if (var == 0) {
			col.labelRow().set(fp_resource.getString("str_index"));
		} else {
			col.labelRow().set(fp_resource.getString("str_index_for") + " " + var);
		}
		
		redraw(true);
	}

	/**
	 * Requires a selected column. A linked selection nudges every column in fLinkedCols whether or
	 * not fActOnLinks is set.
	 */
	public void nudgeUp() {
		copyToUndo(fp_resource.getString("str_undo_nudge_up"));
		
		if (fSelectedCol.linked()) {
			for (int i = 0; i < fNumLinkedCols; i++) {
				fLinkedCols[i].nudgeUp();
			}
		} else {
			fSelectedCol.nudgeUp();
		}
		
		reevaluate();
		redraw(true);
	}

	public void nudgeDown() {
		copyToUndo(fp_resource.getString("str_undo_nudge_down"));
		
		if (fSelectedCol.linked()) {
			for (int i = 0; i < fNumLinkedCols; i++) {
				fLinkedCols[i].nudgeDown();
			}
		} else {
			fSelectedCol.nudgeDown();
		}
		
		reevaluate();
		redraw(true);
	}

	public void colDecimalPlaces(int n) {
		if (fSelectedCol == null) {
			return;
		}
		
		fSelectedCol.numDecimalPlaces(n);
	}

	/**
	 * Reports 2 decimal places when no column is selected.
	 */
	public int colDecimalPlaces() {
		if (fSelectedCol == null) {
			return 2;
		}
		
		return fSelectedCol.numDecimalPlaces();
	}

	public void colSciNotation(boolean sciNotation) {
		if (fSelectedCol == null) {
			return;
		}
		
		fSelectedCol.sciNotation(sciNotation);
	}

	public boolean colSciNotation() {
		if (fSelectedCol == null) {
			return false;
		}
		
		return fSelectedCol.sciNotation();
	}

	/**
	 * Recomputes row positions for the visible band, from dy to dy plus the panel height.
	 */
	public void colRecalculate() {
		if (fSelectedCol == null) {
			return;
		}
		
		fSelectedCol.recalculatePositions(dy, dy + getSize().height);
	}

	/**
	 * Turning on an inactive column that has a variable is refused when another active column
	 * already holds that variable. This keeps each variable in at most one active column, which
	 * getColumn(char) relies on.
	 */
	public void colActive(boolean active) {
		if (fSelectedCol == null) {
			return;
		}
		
		if (!fSelectedCol.active() && active && fSelectedCol.depVar() != 0) {
			Column col = getColumn(fSelectedCol.depVar());
			if (col != null) {
				utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_error__variable_already_exists_in_an_active_column"));
				return;
			}
		}
		
		fSelectedCol.active(active);
		// Only the drawing changes, so no reevaluation is requested.
		redraw(false);
	}

	/**
	 * Refuses when another column depends on the selection or when it is the only column.
	 * Otherwise it unlinks the column, moves any tag pointing at it, splices it out and closes the
	 * gap.
	 */
	public void deleteColumn() {
		if (fSelectedCol == null) {
			return;
		}

		if (!deleteable(fSelectedCol)) {
			utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_error__another_column_is_dependent_upon_this_one_and_so_it_may_not_be_deleted"));
			return;
		}
		
		if (fLastCol == fFirstCol) {
			utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_error__you_may_not_delete_the_last_column_from_the_table"));
			return;
		}

		copyToUndo(fp_resource.getString("str_undo_delete_column"));

		// Removes the column from fLinkedCols by shifting later entries down one place, keeping
		// their order.
		if (fSelectedCol.linked()) {
			for (int i = 0; i < fNumLinkedCols; i++) {
				if (fLinkedCols[i] == fSelectedCol) {
					for (int j = i; j < fNumLinkedCols - 1; j++) {
						fLinkedCols[j] = fLinkedCols[j + 1];
					}
					
					fNumLinkedCols--;
					break;
				}
			}
		}

		Column col1 = null;
		// Tags on the deleted column move to its successor, or to the first column when the
		// deleted one was last.
		if (fSelectedCol == fLastCol) {
			col1 = fFirstCol;
		} else {
			col1 = fSelectedCol.next;
		}
		
		if (fXTag.column() == fSelectedCol) {
			fXTag.column(col1);
		}
		
		if (fYTag.column() == fSelectedCol) {
			fYTag.column(col1);
		}
		
		if (fRTag.column() == fSelectedCol) {
			fRTag.column(col1);
		}
		
		if (fThTag.column() == fSelectedCol) {
			fThTag.column(col1);
		}
		
		if (fTTag.column() == fSelectedCol) {
			fTTag.column(col1);
		}
		
		repositionTags();

		Column column1;
		// Removing the head makes the next column the head at left 0. Closing the gap then starts
		// from it.
		if (fFirstCol == fSelectedCol) {
			fFirstCol = fSelectedCol.next;
			fFirstCol.left(0);
			column1 = fFirstCol;
		} else {
			column1 = prevColumn();
			// Deleting the tail makes the previous column both last and selected. Nothing lies to
			// its right, so no shifting is needed.
			if (fSelectedCol == fLastCol) {
				fLastCol = column1;
				column1.next = null;
				fSelectedCol = column1;
				return;
			}
			
			column1.next = fSelectedCol.next;
		}
		
		// The selection moves to the column that followed the deleted one.
		fSelectedCol = fSelectedCol.next;
		Column column2 = column1;

		// shift the remaining columns left to close the gap
		while (column2.next != null) {
			// Each left is its predecessor's left plus width, so columns of any width pack tightly
			// from the first one.
			column2.next.left(column2.left() + column2.width());
			column2 = column2.next;
		}
	}

	/**
	 * Inserts a 64-pixel column straight after the selection that copies its options and joins the
	 * links if linking is global. Later columns move right by 64. The selection itself does not
	 * change.
	 */
	public boolean insertColumn() {
		if (fSelectedCol == null) {
			return false;
		}

		Column col = fSelectedCol.next;
		// When the selection is last, the new column is placed at its right edge and becomes
		// fLastCol.
		if (col == null) {
			fSelectedCol.next = new Column(this, fNumRows, fSelectedCol.right(), 64, fNumDecimalPlaces);
			fSelectedCol.next.copyOptions(fSelectedCol);
			if (globallyLinked()) {
				linkColumn(fSelectedCol.next);
			}
			
			fLastCol = fSelectedCol.next;
			fLastCol.next = null;
			return true;
		}

		fSelectedCol.next = new Column(this, fNumRows, col.left(), 64, fNumDecimalPlaces);
		fSelectedCol.next.copyOptions(fSelectedCol);
		if (globallyLinked()) {
			linkColumn(fSelectedCol.next);
		}
		
		fSelectedCol.next.next = col;
		Column column = col;

		while (column != null) {
			column.left(column.left() + 64);
			column = column.next;
		}

		return true;
	}

	/**
	 * Inserts a 64-pixel column before the selection and returns it, or returns null with no
	 * selection. Unlike insertColumn it does not copy the selected column's options. The selection
	 * stays on the same column.
	 */
	public Column insertColumnBefore() {
		if (fSelectedCol == null) {
			return null;
		}

		if (fSelectedCol == fFirstCol) {
			Column col = new Column(this, fNumRows, 0, 64, fNumDecimalPlaces);
			if (globallyLinked()) {
				linkColumn(col);
			}
			
			col.next = fFirstCol;
			fFirstCol = col;
			Column column = col.next;
			
			while (column != null) {
				column.left(column.left() + 64);
				column = column.next;
			}
			
			return fFirstCol;
		}

		Column col = fFirstCol;
		// Walks from the head to the column whose next is the selection, so the selection must be
		// in the list.
		while (col.next != fSelectedCol) {
			col = col.next;
		}

		Column newcol = new Column(this, fNumRows, col.next.left(), 64, fNumDecimalPlaces);
		if (globallyLinked()) {
			linkColumn(newcol);
		}
		
		col.next = newcol;
		newcol.next = fSelectedCol;
		Column column = fSelectedCol;

		while (column != null) {
			column.left(column.left() + 64);
			column = column.next;
		}

		return newcol;
	}

	/**
	 * When acting on links, every linked column gets the intervals. Otherwise only the selection
	 * does. The first test also covers a linked selection with an empty fLinkedCols, which is then
	 * still updated.
	 */
	public void addIntervals(IntervalsDialog dialog) {
		if (fSelectedCol == null) {
			return;
		}

		if (!fActOnLinks || fNumLinkedCols == 0 || !fSelectedCol.linked()) {
			fSelectedCol.addIntervals(dialog);
		}
		
		if (fActOnLinks && fSelectedCol.linked()) {
			for (int i = 0; i < fNumLinkedCols; i++) {
				fLinkedCols[i].addIntervals(dialog);
			}
			return;
		}
	}

	public void deleteIntervals() {
		if (fSelectedCol == null) {
			return;
		}

		// Same split as addIntervals: either the linked columns or the selection alone lose their
		// intervals.
		if (!fActOnLinks || fNumLinkedCols == 0 || !fSelectedCol.linked()) {
			fSelectedCol.deleteIntervals();
		}
		
		if (fActOnLinks && fSelectedCol.linked()) {
			for (int i = 0; i < fNumLinkedCols; i++) {
				fLinkedCols[i].deleteIntervals();
			}
			return;
		}
	}

	public boolean selectedColHasIntervals() {
		if (fSelectedCol == null) {
			return false;
		}
		
		return fSelectedCol.hasIntervals();
	}

	public int numDecimalPlaces() {
		return fNumDecimalPlaces;
	}

	public void numDecimalPlaces(int n) {
		fNumDecimalPlaces = n;
	}

	public void showDependencies(boolean show) {
		fShowDependencies = show;
	}

	public boolean showDependencies() {
		return fShowDependencies;
	}

	public boolean allowComplexFill() {
		return fAllowComplexFill;
	}

	public boolean allowIterateFill() {
		return fAllowIterateFill;
	}

	public void allowComplexFill(boolean allow) {
		fAllowComplexFill = allow;
	}

	public void allowIterateFill(boolean allow) {
		fAllowIterateFill = allow;
	}

	/**
	 * Empty when nothing is selected or the selected column has no variable (0). Otherwise it is
	 * the one-character variable name.
	 */
	public String currentVar() {
		if (fSelectedCol == null) {
			return "";
		}
		
		char var = fSelectedCol.depVar();
		if (var == 0) {
			return "";
		}
		
		return String.valueOf(var);
	}

	public Column selectedColumn() {
		return fSelectedCol;
	}

	public int selectedRowNum() {
		return fSelectedRow;
	}

	public int runawayFill() {
		return fRunawayFill;
	}

	public void runawayFill(int runaway) {
		fRunawayFill = runaway;
	}

	/**
	 * With nothing selected it reports active, whereas isEmptyColumn reports empty and deleteable
	 * reports false.
	 */
	public boolean colActive() {
		if (fSelectedCol == null) {
			return true;
		}
		
		return fSelectedCol.active();
	}

	public boolean isEmptyColumn() {
		if (fSelectedCol == null) {
			return true;
		}
		
		return fSelectedCol.isEmpty();
	}

	public boolean dependent() {
		if (fSelectedCol != null) {
			return fSelectedCol.dependent();
		}
		
		return false;
	}

	public boolean deleteable() {
		if (fSelectedCol != null) {
			return deleteable(fSelectedCol);
		}
		
		return false;
	}

	public Color foregroundColor() {
		if (fSelectedCol == null) {
			return Color.black;
		} else {
			return fSelectedCol.foregroundColor();
		}
	}

	public void foregroundColor(Color color) {
		if (fSelectedCol == null) {
			return;
		}
		
		fSelectedCol.foregroundColor(color);
	}

	/**
	 * Pairs x row i with y row i plus overlap, where overlap is half the nudge-factor difference
	 * truncated toward zero. For example, x nudge 2 and y nudge 0 pair x row 0 with y row 1. One
	 * pass counts the pairs where both cells are numeric, and a second pass fills arrays of
	 * exactly that size. Mode 0 uses the x and y tags and mode 2 uses r and theta. Any other mode
	 * sends nothing.
	 */
	public void sendPointsToGraph() {
		Column xCol, yCol, rCol, thetaCol;
		int overlap = 0;
		int j = 0;

		if (!allowSendPointsToGraph()) {
			return;
		}

		if (varMode() == 0) {
			xCol = fXTag.column();
			yCol = fYTag.column();
			overlap = (int) ((xCol.nudgeFactor() - yCol.nudgeFactor()) / 2.0);
			
			for (int i = 0; i < fNumRows; i++) {
				int k = i + overlap;
				// Partner rows that fall outside the table are skipped rather than counted.
				if (k < 0 || k >= fNumRows) {
					continue;
				}
				
				if (xCol.row(i).isNum() && yCol.row(k).isNum()) {
					j++;
				}
			}

			if (j == 0) {
				utils.showErrorDialog(fTable, fp_resource.getString("str_error__no_valid_points_in_columns"));
				return;
			}

			double[] xData = new double[j];
			double[] yData = new double[j];
			j = 0;
			
			for (int i = 0; i < fNumRows; i++) {
				int k = i + overlap;
				if (k < 0 || k >= fNumRows) {
					continue;
				}
				
				if (xCol.row(i).isNum() && yCol.row(k).isNum()) {
					xData[j] = xCol.row(i).num();
					yData[j] = yCol.row(k).num();
					j++;
				}
			}

			Master.sendPointsToGraph(xData, yData, j, xCol.depVar(), yCol.depVar());
		} else if (varMode() == 2) {
			rCol = fRTag.column();
			thetaCol = fThTag.column();
			overlap = (int) ((rCol.nudgeFactor() - thetaCol.nudgeFactor()) / 2.0);
			
			for (int i = 0; i < fNumRows; i++) {
				int k = i + overlap;
				if (k < 0 || k >= fNumRows) {
					continue;
				}
				
				if (rCol.row(i).isNum() && thetaCol.row(k).isNum()) {
					j++;
				}
			}
			
			if (j == 0) {
				utils.showErrorDialog(fTable, fp_resource.getString("str_error__no_valid_points_in_columns"));
				return;
			}

			double[] rData = new double[j];
			double[] thetaData = new double[j];
			j = 0;
			
			for (int i = 0; i < fNumRows; i++) {
				int k = i + overlap;
				if (k < 0 || k >= fNumRows) {
					continue;
				}
				
				if (rCol.row(i).isNum() && thetaCol.row(k).isNum()) {
					rData[j] = rCol.row(i).num();
					thetaData[j] = thetaCol.row(k).num();
					j++;
				}
			}

			Master.sendPolarPointsToGraph(rData, thetaData, j);
		}
	}

	// bars are possible when the x and y columns are offset by an odd number of nudges
	public boolean allowSendBarsToGraph() {
		if (varMode() != 0) {
			return false;
		}

		Column xCol = fXTag.column();
		Column yCol = fYTag.column();
		if (xCol == null) {
			return false;
		}
		
		if (yCol == null) {
			return false;
		}

		// For example, nudges 3 and 0 give 1.5, which truncates to 1, so bars are allowed. Nudges
		// 2 and 0 give exactly 1, so they are not.
		double overlap = (xCol.nudgeFactor() - yCol.nudgeFactor()) / 2.0;
		int ioverlap = (int) overlap;
		return overlap != ioverlap;
	}

	/**
	 * In mode 0 points and bars are mutually exclusive. In other modes both polar tags must be set
	 * and their nudge difference must be even.
	 */
	public boolean allowSendPointsToGraph() {
		if (varMode() == 0) {
			return !allowSendBarsToGraph();
		}

		Column rCol = fRTag.column();
		Column thetaCol = fThTag.column();
		if (rCol == null) {
			return false;
		}
		
		if (thetaCol == null) {
			return false;
		}

		double overlap = (rCol.nudgeFactor() - thetaCol.nudgeFactor()) / 2.0;
		int ioverlap = (int) overlap;
		return overlap == ioverlap;
	}

	/**
	 * Pairs rows exactly as sendPointsToGraph does, while remembering the last x row that was
	 * paired. If the x cell after it is numeric, one extra entry with that x and y 0 closes off
	 * the final bar. Example: numeric x in rows 0 to 3, numeric y in rows 0 to 2 and overlap 0
	 * give three pairs plus (x row 3, 0), four entries in all.
	 */
	public void sendBarsToGraph() {
		Column xCol, yCol;
		int i, j = 0;
		boolean nextXInvalid = false;
		int nextX = 0;
		int overlap = 0;

		if (!allowSendBarsToGraph()) {
			return;
		}

		if (varMode() == 0) {
			xCol = fXTag.column();
			yCol = fYTag.column();

			overlap = (int) ((xCol.nudgeFactor() - yCol.nudgeFactor()) / 2.0);
			
			for (i = 0; i < fNumRows; i++) {
				int m = i + overlap;
				if (m < 0 || m >= fNumRows) {
					continue;
				}
				
				if (xCol.row(i).isNum() && yCol.row(m).isNum()) {
					nextX = i;
					j++;
				}
			}

			if (j == 0) {
				utils.showErrorDialog(fTable, fp_resource.getString("str_error__no_valid_points_in_xy_columns"));
				return;
			}

			// the x value after the last bar closes off the final bar
			if (nextX >= fNumRows - 1) {
				// A last pair on the final row has no following x, so no closing entry is added.
				nextXInvalid = true;
			} else {
				nextXInvalid = !xCol.row(nextX + 1).isNum();
				if (!nextXInvalid) {
					j++;
				}
			}

			double[] xData = new double[j];
			double[] yData = new double[j];
			int k = 0;
			
			for (i = 0; i < fNumRows; i++) {
				int m = i + overlap;
				if (m < 0 || m >= fNumRows) {
					continue;
				}
				
				if (xCol.row(i).isNum() && yCol.row(m).isNum()) {
					xData[k] = xCol.row(i).num();
					yData[k] = yCol.row(m).num();
					k++;
				}
			}

			if (!nextXInvalid) {
				xData[k] = xCol.row(nextX + 1).num();
				yData[k] = 0.0;
			}
			
			Master.sendBarsToGraph(xData, yData, j);
		}
	}

	/**
	 * Requires exactly one selected cell, and it must be numeric. Each failure shows its own
	 * message.
	 */
	public void sendValueToCalc() {
		if (fSelectedCol == null) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__must_have_a_column_selected"));
			return;
		}
		
		if (fSelectedRow < 0 || fSelectedStopRow < 0) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__must_have_a_valid_cell_selected"));
			return;
		}
		
		if (fSelectedRow != fSelectedStopRow) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__must_have_only_a_single_cell_selected"));
			return;
		}
		
		if (!fSelectedCol.row(fSelectedRow).isNum()) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__must_have_a_cell_with_a_numeric_entry_selected"));
			return;
		}

		Master.sendValueToCalc(fSelectedCol.row(fSelectedRow).num());
	}

	public void doPaste() {
		if (fSelectedCol == null) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__must_have_a_column_selected"));
			return;
		}
		
		if (fSelectedRow < 0) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__must_be_in_data_class"));
			return;
		}

		String str;
		// Only plain text can be pasted. Other clipboard contents, or an I/O failure, show an
		// error and change nothing.
		Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
		try {
			str = (String) t.getTransferData(DataFlavor.stringFlavor);
		} catch (UnsupportedFlavorException e) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__cant_paste_a_nontext_clipboard"));
			return;
		} catch (IOException e) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__in_io"));
			return;
		}

		MyStringTokenizer strTokenizer = new MyStringTokenizer(str);
		int n = strTokenizer.countTokens();
		int row = fSelectedRow;

		// Tokens go into consecutive rows from the selection down. addARow grows the table as
		// needed, and pasting stops once it reaches 300 rows, skipping the reevaluation at the
		// end.
		for (int i = 0; i < n; i++) {
			fSelectedCol.row(row).setVal(strTokenizer.nextToken());
			row++;
			
			if (row >= fNumRows) {
				addARow();
			}
			
			if (fNumRows == 300) {
				utils.showErrorDialog(fTable, fp_resource.getString("str_error__exceeded_maximum_number_of_rows"));
				return;
			}
		}

		reevaluate();
		redraw(true);
	}

	public void doClear() {
		if (fSelectedCol == null) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__must_have_a_column_selected"));
			return;
		}
		
		if (fSelectedRow < 0) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__must_be_in_data_cell"));
			return;
		}

		// Clears the inclusive range by setting each cell to an empty string. If the stop row is
		// above the start row, nothing is cleared.
		for (int i = fSelectedRow; i <= fSelectedStopRow; i++) {
			fSelectedCol.row(i).setVal("");
		}
		
		reevaluate();
		redraw(true);
	}

	public void doCut() {
		// The copy runs before deleteCells so that the clipboard holds the cells before they are
		// removed.
		doCopy();
		deleteCells();
	}

	public void doCopy() {
		if (fSelectedCol == null) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__must_have_a_column_selected"));
			return;
		}
		
		if (fSelectedRow < 0) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__must_be_in_data_cell"));
			return;
		}

		String str = "";
		
		// Cell strings are joined with carriage returns and none follows the last one. For
		// example, cells 1, 2 and an empty cell give "1\r2\r".
		for (int i = fSelectedRow; i <= fSelectedStopRow; i++) {
			str += fSelectedCol.row(i).str();
			if (i != fSelectedStopRow) {
				str += "\r";
			}
		}

		StringSelection stringSelection = new StringSelection(str);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, stringSelection);
	}

	public void setValueTo(double val) {
		if (fSelectedCol == null) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__must_have_a_column_selected"));
			return;
		}
		
		if (fSelectedRow < 0) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__must_have_data_cells_selected_in_table"));
			return;
		}

		for (int i = fSelectedRow; i <= fSelectedStopRow; i++) {
			fSelectedCol.row(i).setVal(val);
		}
		
		reevaluate();
		redraw(true);
	}

	/**
	 * Adds two columns at the front holding bar edges and bar values. While fSelectedCol is still
	 * the old first column, the first insertColumnBefore puts a column at the head and the second
	 * puts one between it and the old first column. Selection is then cleared and dx is reset to
	 * 0.
	 */
	public void sendBarsToTable(double[] x, double[] y, double[] widths, int n, String name, char varIndep) {
		fSelectedCol = fFirstCol;
		selectRow(0);
		insertColumnBefore();
		recalculate();
		insertColumnBefore();
		fSelectedCol = null;
		selectRow(-1);
		dx = 0;
		int MODE = 0;
		Column xCol = fFirstCol;
		Column yCol = fFirstCol.next;
		
		fFirstCol.labelRow().set(String.valueOf(varIndep));
		fFirstCol.next.labelRow().set(name);

		// The name chooses what goes in the value column. Heights copies y, areas stores y times
		// width, and accum stores the running sum of areas. For example, y 2, 3 with widths 0.5, 1
		// give areas 1, 3 and accum 1, 4. Any other name returns after the columns are labelled.
		if (name.equals("heights") || name.equals(fp_resource.getString("str_heights"))) {
			MODE = 1;
		} else if (name.equals("areas") || name.equals(fp_resource.getString("str_areas"))) {
			MODE = 2;
		} else if (name.equals("accum") || name.equals(fp_resource.getString("str_accum"))) {
			MODE = 3;
		} else {
			return;
		}

		double area = 0.0;
		
		int row;
		for (row = 0; row < n; row++) {
			if (row >= fNumRows) {
				addARowNoRedraw();
			}
			
			if (fNumRows == 300) {
				utils.showErrorDialog(fTable, fp_resource.getString("str_error__exceeded_maximum_number_of_rows"));
				return;
			}
			
			xCol.row(row).setVal(x[row]);
			area += y[row] * widths[row];
			
			switch (MODE) {
			case 1:
				yCol.row(row).setVal(y[row]);
				break;
			case 2:
				yCol.row(row).setVal(y[row] * widths[row]);
				break;
			case 3:
				yCol.row(row).setVal(area);
				break;
			}
		}

		// Needs n of at least one, because the closing edge reads x[n - 1] and widths[n - 1].
		if (row >= fNumRows) {
			addARowNoRedraw();
		}
		
		if (fNumRows == 300) {
			utils.showErrorDialog(fTable, fp_resource.getString("str_error__exceeded_maximum_number_of_rows"));
			return;
		}
		
		// right edge of the last bar
		xCol.row(row).setVal(x[row - 1] + widths[row - 1]);
		// Nudges 0 and 1 differ by an odd amount, which is the offset allowSendBarsToGraph treats
		// as bars.
		xCol.nudgeFactor(0);
		yCol.nudgeFactor(1);
		redraw(true);
	}

	/**
	 * Adds two front columns exactly as sendBarsToTable does and fills them with the point
	 * coordinates. The horizontal and vertical variables are given to them as equations.
	 */
	public void sendPointsToTable(double[] x, double[] y, int n, char vert, char horiz) {
		fSelectedCol = fFirstCol;
		selectRow(0);
		insertColumnBefore();
		recalculate();
		insertColumnBefore();
		fSelectedCol = null;
		selectRow(-1);
		dx = 0;
		Column xCol = fFirstCol;
		Column yCol = fFirstCol.next;
		
		xCol.labelRow().set(fp_resource.getString("str_horiz"));
		yCol.labelRow().set(fp_resource.getString("str_vert"));
		// Any older active column with the same variable is deactivated, with a warning, before
		// the new equation is set. Searching first ensures getColumn finds the older column and
		// not the new one.
		Column column = getColumn(horiz);
		
		if (column != null) {
			column.active(false);
			String str = utils.sprintf(fp_resource.getString("str_warning__c_was_already_defined_in_another_column_made_that_column_inactive"), String.valueOf(horiz));
			utils.showWarningDialog(Master.gFrame, str);
		}
		
		xCol.equationRow().set(String.valueOf(horiz));
		xCol.updateVars();
		column = getColumn(vert);
		
		if (column != null) {
			column.active(false);
			String str = utils.sprintf(fp_resource.getString("str_warning__c_was_already_defined_in_another_column_made_that_column_inactive"), String.valueOf(vert));
			utils.showWarningDialog(Master.gFrame, str);
		}
		
		yCol.equationRow().set(String.valueOf(vert));
		yCol.updateVars();

		for (int row = 0; row < n; row++) {
			if (row >= fNumRows) {
				addARowNoRedraw();
			}
			
			if (fNumRows == 300) {
				utils.showErrorDialog(fTable, fp_resource.getString("str_error__exceeded_maximum_number_of_rows"));
				return;
			}
			
			xCol.row(row).setVal(x[row]);
			yCol.row(row).setVal(y[row]);
		}

		redraw(true);
	}

	/**
	 * Appends a column at a caller-chosen position and width. It also starts the list when the
	 * list is empty, and joins the links when linking is global.
	 */
	public Column appendColumn(int left, int width, int numDecimalPlaces) {
		Column col;
		col = new Column(this, fNumRows, left, width, numDecimalPlaces);
		
		if (fLastCol != null && fFirstCol != null) {
			fLastCol.next = col;
			fLastCol = col;
		} else {
			fFirstCol = fLastCol = col;
		}
		
		if (globallyLinked()) {
			linkColumn(col);
		}
		
		return col;
	}

	/**
	 * The x and r tags go to the first column. The y, theta and t tags go to the second column, or
	 * to the first when there is only one. Nothing is reassigned on an empty table, but the tags
	 * are still repositioned.
	 */
	public void resetTags() {
		if (fFirstCol != null) {
			fXTag.column(fFirstCol);
			fRTag.column(fFirstCol);
			
			if (fFirstCol.next != null) {
				fYTag.column(fFirstCol.next);
				fThTag.column(fFirstCol.next);
				fTTag.column(fFirstCol.next);
			} else {
				fYTag.column(fFirstCol);
				fThTag.column(fFirstCol);
				fTTag.column(fFirstCol);
			}
		}
		
		repositionTags();
	}

	/**
	 * Drops the selection and links and then empties the list by clearing both ends. The row count
	 * is left as it was for the next columns created.
	 */
	public void clearTable() {
		clearSelectsNoUpdate();
		unlinkColumns();
		Column column = firstCol();
		Column col;
		
		for (; column != null; column = col) {
			col = column.next;
			column = null;
		}

		fLastCol = fFirstCol = null;
	}

	/**
	 * Appends a 64-pixel column at the right edge of the last one, or at left 0 when the list is
	 * empty.
	 */
	public void appendColumn() {
		if (fLastCol == null) {
			fFirstCol = new Column(this, fNumRows, 0, 64, fNumDecimalPlaces);
			if (globallyLinked()) {
				linkColumn(fFirstCol);
			}
			
			fLastCol = fFirstCol;
			return;
		}

		fLastCol.next = new Column(this, fNumRows, fLastCol.right(), 64, fNumDecimalPlaces);
		if (globallyLinked()) {
			linkColumn(fLastCol.next);
		}
		
		fLastCol = fLastCol.next;
		fLastCol.next = null;
	}

	/**
	 * Splits the table into pages, each page's printable area being 80 pixels smaller than the
	 * page in each direction. The page count per axis is floor(size / area) + 1. For example, a
	 * table 900 wide on a 612-wide page gives 532 usable pixels and 2 pages across.
	 */
	public void doPrint() {
		if (fLastCol == null) {
			return;
		}

		Properties props = new Properties();
		PrintJob printJob = Toolkit.getDefaultToolkit().getPrintJob(fTable, fp_resource.getString("str_table"), props);
		if (printJob == null) {
			return;
		}

		Dimension pDim = printJob.getPageDimension();
		int width = fLastCol.right();
		int height = fLastCol.bottom();
		pDim.width -= 80;
		pDim.height -= 80;
		int nPagesWidth = (int) Math.floor((double) width / pDim.width) + 1;
		int nPagesHeight = (int) Math.floor((double) height / pDim.height) + 1;

		for (int j = 0; j < nPagesHeight; j++) {
			// A 40-pixel margin is kept, and each page's offset moves the table so that slice j
			// lands on that page.
			int offsetY = 40 - j * pDim.height;
			
			for (int i = 0; i < nPagesWidth; i++) {
				int offsetX = 40 - i * pDim.width;
				// Each getGraphics call from a PrintJob starts a new page, and the page is
				// finished by disposing of it.
				Graphics graphics = printJob.getGraphics();
				graphics.translate(offsetX, offsetY);
				graphics.setClip(40 - offsetX, 40 - offsetY, pDim.width, pDim.height);
				printBackground(graphics);
				graphics.translate(-offsetX, -offsetY);
				graphics.dispose();
			}
		}

		printJob.end();
	}

	public void doImport() {
		Column col = null;
		// The table is emptied once a file is chosen, after the undo snapshot. A cancelled dialog
		// leaves it as it was and calls cantUndo.
		int n = 0;

		FileDialog fileDialog = new FileDialog(fTable, fp_resource.getString("str_open_text_file"), FileDialog.LOAD);
		fileDialog.setFilenameFilter(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".txt");
			}
		});
		
		fileDialog.setVisible(true);
		String fileName = fileDialog.getFile();
		if (fileName != null) {
			FileInputStream fis = null;
			
			try {
				String path = fileDialog.getDirectory() + fileName;
				fis = new FileInputStream(path);
				InputStreamReader reader = new InputStreamReader(fis);
				StreamTokenizer tokenizer = new StreamTokenizer(reader);
				tokenizer.eolIsSignificant(true);
				copyToUndo(fp_resource.getString("str_undo_import"));
				clearTable();
				// clearTable has made fFirstCol null, so the first field of the file creates the
				// first column.
				col = fFirstCol;
				int row = 0;
				
				// StreamTokenizer reports numbers as -2 and words as -3, filling the row left to
				// right and appending columns when a row has more fields than the table. End of
				// line (10) or end of file (-1) moves to the next row and back to the first
				// column. Other token types, such as quoted strings, are passed over.
				while (n != -1) {
					n = tokenizer.nextToken();
					if (n == -2) {
						if (col == null) {
							appendColumn();
							col = fLastCol;
						}
						
						if (row >= fNumRows) {
							addARowNoRedraw();
						}
						
						col.row(row).set(tokenizer.nval);
						col = col.next;
					} else if (n == -3) {
						if (col == null) {
							appendColumn();
							col = fLastCol;
						}
						
						if (row >= fNumRows) {
							addARowNoRedraw();
						}
						
						col.row(row).set(tokenizer.sval);
						col = col.next;
					} else if (n == 10 || n == -1) {
						row++;
						col = fFirstCol;
					}
				}
				
				fis.close();
			} catch (Exception e) {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e1) {
					}
				}
				new File(fileName);
				String str = utils.sprintf(fp_resource.getString("str_error__file_not_text"), fileName);
				utils.showErrorDialog(fTable, str);
				return;
			}

			// The old tag columns were discarded by clearTable, so the tags are pointed at the new
			// first columns before the panel is resized and redrawn.
			resetTags();
			fTable.setBounds();
			redraw(true);
		} else {
			cantUndo();
		}
	}

	public void doExport() {
		String path;
		FileDialog fileDialog = new FileDialog(Master.gFrame, fp_resource.getString("str_save_as_text_file") + "...", FileDialog.SAVE);
		fileDialog.setFile(fp_resource.getString("str_untitled") + ".txt");
		fileDialog.setVisible(true);
		
		String fileName = fileDialog.getFile();
		String directory = fileDialog.getDirectory();
		if (fileName != null) {
			// Only names ending in .txt are accepted. Any other name is refused without writing.
			if (!fileName.endsWith(".txt")) {
				utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_error__file_must_end_with_") + ".txt");
				return;
			}
			
			try {
				path = directory + fileName;
				FileWriter writer = new FileWriter(path);
				int maxSize = 1000;
				char[] arr = new char[maxSize];
				
				// Each row becomes the columns' values joined by tabs and ended by a newline.
				// Numbers are formatted with num2str and other cells are written as their text.
				for (int row = 0; row < fNumRows; row++) {
					Column col = fFirstCol;
					String rowStr = "";
					
					while (col != null) {
						TableRow tableRow = col.row(row);
						if (tableRow.isNum()) {
							rowStr += utils.num2str(tableRow.num());
						} else {
							rowStr += tableRow.str();
						}
						
						if (col == fLastCol) {
							rowStr += '\n';
							break;
						} else {
							rowStr += '\t';
						}
						
						col = col.next;
					}

					// The character buffer grows to fit longer rows, so each row goes to the
					// writer in a single write call.
					if (rowStr.length() > arr.length) {
						arr = new char[rowStr.length()];
					}
					rowStr.getChars(0, rowStr.length(), arr, 0);
					writer.write(arr, 0, rowStr.length());
				}

				writer.flush();
				writer.close();
			} catch (IOException e) {
				utils.showErrorDialog(Master.gFrame,
						fp_resource.getString("str_error__in_io_during_save") + ":" + e.getMessage());
			}
		}
	}

	/**
	 * Maps x, y, r and theta to their tag columns' IDs. Any other name, or a tag with no column,
	 * gives -1.
	 */
	public int getVarColID(String varName) {
		Column col = null;

		if (varName.equals("x")) {
			col = fXTag.column();
		} else if (varName.equals("y")) {
			col = fYTag.column();
		} else if (varName.equals("r")) {
			col = fRTag.column();
		} else if (varName.equals("theta")) {
			col = fThTag.column();
		}

		if (col == null) {
			return -1;
		} else {
			return col.getID();
		}
	}

	/**
	 * Counterpart of getVarColID. An id of -1, or one that matches no column, leaves the tags
	 * unchanged.
	 */
	public void setVarColID(String varName, int id) {
		if (id == -1) {
			return;
		}
		
		Column col = getColumn(id);
		if (col == null) {
			return;
		}

		if (varName.equals("x")) {
			fXTag.column(col);
		} else if (varName.equals("y")) {
			fYTag.column(col);
		} else if (varName.equals("r")) {
			fRTag.column(col);
		} else if (varName.equals("theta")) {
			fThTag.column(col);
		}
	}

	public boolean columnValid() {
		if (fSelectedCol == null) {
			return false;
		}
		
		return fSelectedCol.hasNumericEntries();
	}

	/**
	 * Returns 0 when nothing is selected. Otherwise the selected column fills data and returns its
	 * count.
	 */
	public int columnData(double[] data) {
		if (fSelectedCol == null) {
			return 0;
		}
		
		return fSelectedCol.columnData(data);
	}
}
