/*
 * Shows a calculator's history as a scrollable page of paired expression and result rows, drawn on
 * an AWT canvas. Rows live in two parallel arrays indexed alike; fLastRow is the row being typed,
 * and each new row shifts every older row down so the current one stays at the top. Drawing is
 * double-buffered: the background image holds the page, margin line and rows, while paint copies
 * it to the foreground image, adds selections and the dragged margin, and blits the result shifted
 * by the scroll offsets dx and dy. Mouse handlers turn those offsets back into page coordinates
 * before hit-testing rows.
 */
package com.seltevia.FPCalculator;

import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.util.Properties;

public class SpecialTextField extends Canvas implements RowContainer {
	private SpecialFieldPanel	fPanel;
	private Calculator			fCalc;

	public static final int		kMaxRows		= 50;
	/**
	 * Entry i here pairs with fRows[i]; only indexes 0 through fLastRow are in use.
	 */
	private ResultRow			fResults[]		= new ResultRow[kMaxRows];
	private Row					fRows[]			= new Row[kMaxRows];
	/**
	 * Index of the current (editable) row, not a count: with one row in use it is 0.
	 */
	private int					fLastRow;
	private int					fPageWidth		= 225;	// width and height of the
														// page on the screen
	private int					fPageHeight		= 0;
	private Image				fBackgroundImage	= null;
	private Image				fForegroundImage	= null;
	private Graphics			fBackgroundGraphics	= null;
	private Graphics			fForegroundGraphics	= null;
	// scroll offset of the page
	private int					dx, dy;

	private boolean				fDraggingMargin	= false;

	public static final int		kRowHeight		= 22;
	/**
	 * X position of the vertical line separating expressions from results; starts 70 pixels left
	 * of the page's right edge, e.g. 225 - 70 = 155.
	 */
	public int					fRightMargin	= fPageWidth - 70;
	// page indents used when printing
	static final int			XINDENT			= 40;
	static final int			YINDENT			= 40;

	/**
	 * Sets up only the first empty row pair; the buffer images are built later by clear, setBounds
	 * or a page resize, and paint draws nothing until then.
	 */
	public SpecialTextField(SpecialFieldPanel thePanel, Calculator theCalc, Color theColor) {
		super();

		fCalc = theCalc;
		fPanel = thePanel;
		setBackground(theColor);

		fLastRow = 0;
		dx = 0;
		dy = 0;

		Row.setMetric(this); // set the metric class for all rows
		Node.setMetric(this); // set the metric class for all the nodes

		fRows[fLastRow] = new Row(this, 0, kRowHeight);
		fResults[fLastRow] = new ResultRow(this, 0, kRowHeight);
	}

	/**
	 * Unlike clearHistory, this also resets the page to 225 by 100 and rebuilds and redraws the
	 * buffers.
	 */
	public void clear() {
		dx = 0;
		dy = 0;
		fDraggingMargin = false;
		fLastRow = 0;
		fPageWidth = 225;
		fPageHeight = 100;
		fRightMargin = fPageWidth - 70;

		fRows[fLastRow] = new Row(this, 0, kRowHeight);
		fResults[fLastRow] = new ResultRow(this, 0, kRowHeight);
		createImages(fPageWidth, fPageHeight);
		drawBackground();
	}

	/**
	 * Both buffers are always the same size as the page so paint can copy one onto the other at
	 * the origin.
	 */
	private void createImages(int width, int height) {
		fBackgroundImage = createImage(width, height);
		fBackgroundGraphics = fBackgroundImage.getGraphics();
		fForegroundImage = createImage(width, height);
		fForegroundGraphics = fForegroundImage.getGraphics();
	}

	public void transferToEdit() {
		fRows[fLastRow].selectAll();
		fRows[fLastRow].transferToEdit(fCalc.editField());
	}

	public String lastResult() {
		String aResult = fResults[fLastRow].string();
		if (aResult == null)
			return "";
		if (aResult.length() == 0)
			return "";
		// setDefineRow writes results such as "B1", so a leading 'B' marks a button definition
		// rather than a number.
		if (aResult.charAt(0) == 'B')
			return ""; // button definition rows have no numeric result
		return aResult;
	}

	/**
	 * Drops all rows without resizing or redrawing the page; old row objects past index 0 stay in
	 * the arrays but fall outside the 0..fLastRow range.
	 */
	public void clearHistory() {
		fLastRow = 0;
		fRows[fLastRow] = new Row(this, 0, kRowHeight);
		fResults[fLastRow] = new ResultRow(this, 0, kRowHeight);
	}

	public void clearRow() {
		fRows[fLastRow].clear();
		if (fResults[fLastRow] != null)
			fResults[fLastRow].clear();
		fCalc.calcCanvas().clearAll();
	}

	/**
	 * Does nothing when the arrays are full (fLastRow reaches 49) or the current row is empty, so
	 * callers cannot stack blank rows.
	 */
	public void createNewRow() {// create a new row for the field
		if (fLastRow >= kMaxRows - 1)
			return;
		if (fRows[fLastRow].isEmpty())
			return;

		// The new row appears at the top, so the view scrolls back to it.
		dy = 0;
		fPanel.setVScrollVal(dy);
		int i;
		for (i = 0; i <= fLastRow; i++) {
			fRows[i].top(fRows[i].top() + kRowHeight);
			fResults[i].top(fResults[i].top() + kRowHeight);
		}
		fLastRow++;
		fRows[fLastRow] = new Row(this, 0, kRowHeight);
		fResults[fLastRow] = new ResultRow(this, 0, kRowHeight);
		// fRows[0] is the oldest and lowest row; e.g. if its top becomes 88 on a 100-pixel page,
		// 88 + 22 = 110 > 100, so the page grows to 120.
		if ((fRows[0].top() + kRowHeight) > fPageHeight) {
			fPageHeight = fRows[0].top() + kRowHeight + 10;
			createImages(fPageWidth, fPageHeight);
			drawBackground();
			fPanel.setScrollSettings();
		}
		fCalc.calcCanvas().current(0);
		repaint();
	}

	/**
	 * If theRow is empty, createNewRow will not advance and the passive row stays current.
	 */
	public void makePassiveRow(String theRow, String theResult) {
		clearRow();
		fRows[fLastRow].passive(true);
		pushStringToCurrentRow(theRow);
		pushStringToResult(theResult);
		createNewRow();
	}

	public void setResult(String theString) {
		fResults[fLastRow].clear();
		pushStringToResult(theString);
	}

	public int resultLineLoc() {
		return fRightMargin;
	}

	public int pageHeight() {
		return fPageHeight;
	}

	public int pageWidth() {
		return fPageWidth;
	}

	/**
	 * Must run after anything that moves the margin or page width, since row positions depend on
	 * them.
	 */
	public void recalculate() {
		for (int i = 0; i <= fLastRow; i++) {
			fRows[i].recalculatePositions();
			fResults[i].recalculatePositions();
		}
		// Grows the page if the lowest row's bottom lies below it, again with 10 pixels of slack.
		if (fRows[0].top() + kRowHeight > fPageHeight) {
			fPageHeight = fRows[0].top() + kRowHeight + 10;
			createImages(fPageWidth, fPageHeight);
			drawBackground();
		}
		fPanel.setScrollSettings();
		fPanel.setHScrollVal(dx);
	}

	/**
	 * The page only ever grows here; the margin keeps its distance from the right edge, e.g. width
	 * 225 to 300 with margin 155 moves the margin to 230.
	 */
	public void setBounds(int a, int b, int c, int d) {
		int oldpagewidth = fPageWidth, oldpageheight = fPageHeight;
		// save the original bounds
		if (c + dx > fPageWidth) {
			fPageWidth = c + dx;
		}
		super.setBounds(a, b, c, d);
		if (d > fPageHeight) {
			fPageHeight = d;
		}
		fRightMargin = fPageWidth - (oldpagewidth - fRightMargin);
		recalculate();
		if (fPageWidth != oldpagewidth || fPageHeight != oldpageheight) {
			createImages(fPageWidth, fPageHeight);
		}
		drawBackground();
	}

	/**
	 * draw is true for printing (white page) and false on screen (light gray page).
	 */
	private synchronized void drawBackground(Graphics backgroundGraphics, boolean draw) {

		if (backgroundGraphics == null)
			return;
		if (draw)
			backgroundGraphics.setColor(Color.white);
		else
			backgroundGraphics.setColor(Color.lightGray);
		backgroundGraphics.fillRect(0, 0, fPageWidth, fPageHeight);
		backgroundGraphics.setColor(Color.black);
		backgroundGraphics.drawRect(0, 0, fPageWidth - 1, fPageHeight - 1);
		backgroundGraphics.drawLine(fRightMargin, 0, fRightMargin, fPageHeight);
		// draw vertical margin line

		for (int i = 0; i <= fLastRow; i++) {
			fRows[i].draw(backgroundGraphics);
			fResults[i].draw(backgroundGraphics);
		}
	}

	private synchronized void drawBackground(Graphics backgroundGraphics) {
		drawBackground(backgroundGraphics, false);
	}

	public synchronized void drawBackground() {
		drawBackground(fBackgroundGraphics, false);
	}

	/**
	 * The red line shows the margin while it is dragged; the black one in the background stays put
	 * until mouseUp redraws.
	 */
	private synchronized void drawForeground(Graphics theGraphics) {
		if (theGraphics == null)
			return;
		for (int i = 0; i <= fLastRow; i++) {
			fRows[i].drawSelected(theGraphics); // draw the selections
			fResults[i].drawSelected(theGraphics);
		}
		if (fDraggingMargin) {
			theGraphics.setColor(Color.red);
			theGraphics.drawLine(fRightMargin, 0, fRightMargin, fPageHeight);
			// draw vertical margin line
			theGraphics.setColor(Color.black);
		}
	}

	/**
	 * The update() method of components is overridden to paint directly,
	 * without clearing the canvas first.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Each printed sheet loses 80 pixels, the 40-pixel indent on both sides, and the page is cut
	 * into tiles of that size.
	 */
	public void doPrint() {
		Properties p = new Properties();
		PrintJob pjob = Toolkit.getDefaultToolkit().getPrintJob(fCalc, fp_resource.getString("str_calculator"),
				p);
		if (pjob == null)
			return;
		Graphics currGraphics;
		Dimension pageSize = pjob.getPageDimension();
		pageSize.width -= 80;
		pageSize.height -= 80;
		// E.g. a 225-pixel page on a 532-pixel printable width gives floor(0.42) + 1 = 1 column of
		// sheets.
		int xPages = (int) Math.floor(fPageWidth / (double) pageSize.width) + 1;
		int yPages = (int) Math.floor(fPageHeight / (double) pageSize.height) + 1;
		int x, y;
		for (int j = 0; j < yPages; j++) {
			y = YINDENT - j * pageSize.height;
			for (int i = 0; i < xPages; i++) {
				x = XINDENT - i * pageSize.width;
				currGraphics = pjob.getGraphics();
				// After this shift, the clip below covers page coordinates from i times the sheet
				// width and j times the sheet height, so each sheet shows one tile.
				currGraphics.translate(x, y);
				// move to this page
				currGraphics.setClip(XINDENT - x, YINDENT - y, pageSize.width, pageSize.height);
				// takes into account the indents at the left and top
				drawBackground(currGraphics, true);
				currGraphics.translate(-x, -y);
				// move back
				currGraphics.dispose();
			}
		}
		pjob.end();
	}

	/**
	 * The paint method draws the buffer onto the screen
	 */
	public synchronized void paint(Graphics g) {
		if ((fBackgroundImage == null) || (fForegroundImage == null))
			return;

		if (!fCalc.isShowing())
			return;

		// The foreground is rebuilt from the background on every paint, so selections never get
		// baked into the background.
		fForegroundGraphics.drawImage(fBackgroundImage, 0, 0, this);
		drawForeground(fForegroundGraphics);
		g.translate(-dx, -dy);
		g.drawImage(fForegroundImage, 0, 0, this);
		g.translate(dx, dy);
	}

	/**
	 * offset is a negative left edge; e.g. left -10 becomes -12, so dx, the page width and the
	 * margin all grow by 12 and the overflowing text moves back onto the page.
	 */
	public void doOffset(int offset) {
		offset -= 2;
		// a little bit extra
		dx -= offset;
		fPageWidth -= offset;
		fRightMargin -= offset;
		createImages(fPageWidth, fPageHeight);
		recalculate();
	}

	public void setDefineRow(int row, String theName) {
		fRows[fLastRow].defineButtonRow(true, row, theName);
		fResults[fLastRow].clear();
		// Stores the one-based button number, so row 0 gives "B1".
		String aString = new StringBuffer("B").append(row + 1).toString();
		// row+1 to get the actual button, 1,2,3...
		for (int i = 0; i < aString.length(); i++)
			fResults[fLastRow].add(aString.charAt(i));
	}

	public void setRowUserNum(int num) {
		fRows[fLastRow].userButtonNum(num); // set its number
	}

	public void pushchar(char theNode, int theRow) {
		// push a char on the given row
		fRows[theRow].add(theNode);
		fRows[theRow].recalculatePositions();
		// A negative left edge means the text grew past the page's left side.
		if (fRows[theRow].left() < 0)
			doOffset(fRows[theRow].left());
	}

	public void pushFunctionToCurrent(String functname, int numargs) {
		fRows[fLastRow].add(functname, numargs);
		if (fRows[fLastRow].left() < 0)
			doOffset(fRows[fLastRow].left());
	}

	public void pushStringToCurrentRow(String theString) {
		// push a string on the current row
		for (int i = 0; i < theString.length(); i++) {
			fRows[fLastRow].add(theString.charAt(i));
		}
		fRows[fLastRow].recalculatePositions(); // find out where the last pos
												// is
		if (fRows[fLastRow].left() < 0)
			doOffset(fRows[fLastRow].left());
	}

	public void endRowNoEqual(String res) {
		// sets the result and create a new row
		setResult(res);
		createNewRow();
	}

	public void endRowNoEqual() {
		createNewRow();
	}

	public void endRow(String res) {
		// push a equals to the rowtext and set the result
		pushchar('=', fLastRow);
		endRowNoEqual(res);
	}

	/**
	 * Only finished rows (below fLastRow) are searched; the first row defining that button is
	 * cancelled and every other finished row using it becomes inactive.
	 */
	public void cancelRow(int row) {
		for (int i = 0; i < fLastRow; i++) {
			if (fRows[i].userButtonNum() == row) {
				fRows[i].userButtonCancel();
				for (int j = 0; j < fLastRow; j++) {
					if (i == j)
						continue;
					if (fRows[j].functionUsed(row))
						fRows[j].inactive(true);
				}
				return;
			}
		}
	}

	public boolean isLastRowValid() {
		return fRows[fLastRow].isValid();
	}

	public void pushStringToResult(String res) {
		for (int i = 0; i < res.length(); i++)
			fResults[fLastRow].add(res.charAt(i));
		fResults[fLastRow].recalculatePositions();

		// E.g. a result whose right edge is at 230 widens the page to 245.
		if (fResults[fLastRow].right() + 15 > fPageWidth) { // leave 15 pixels of extra room
			fPageWidth = fResults[fLastRow].right() + 15;
			createImages(fPageWidth, fPageHeight);
			recalculate();
			drawBackground();
		}
	}

	public void pushToCurrentRow(char theNode) {
		pushchar(theNode, fLastRow);
	}

	public void clearSelect() {
		int i;
		for (i = 0; i <= fLastRow; i++) {
			fRows[i].clearSelect();
		}
	}

	// MOUSE EVENT HANDLERS
	// ////////////////////////////////////////////////////////////

	public synchronized boolean mouseUp(Event evt, int x, int y) {
		int i = 0;
		if (!fDraggingMargin) {
			try {
				// This pass only checks that the first selected result parses; on failure it
				// reports and stops before any selection is acted on.
				for (i = 0; i <= fLastRow; i++) {
					if (fResults[i].selectedRange() > 0) {
						fResults[i].num();
						break;
					}
				}
			}
			catch (FPNumberFormatException theException) {
				String errorstr = fp_resource.getString("str_error__cant_convert_into_a_number");
				if (fResults[i].string().trim().length() > 0) {
					errorstr = new StringBuffer(String.valueOf(errorstr)).append(": ").append(fResults[i].string()).toString();
				}
				utils.showErrorDialog(fCalc, errorstr);
				return true;
			}

			int i2;
			// The first selected row in index order wins: expression text goes to the edit field,
			// a result sets the calculator's value.
			for (i2 = 0; i2 <= fLastRow; i2++) {
				if (fRows[i2].selectedRange() > 0) {
					fCalc.editing(true); // editing is true
					if (fRows[i2].defineButtonRow() == true) {
						fCalc.definingButton(true);
					}
					fRows[i2].transferToEdit(fCalc.editField());
					// send the selected text to the edit field
					fRows[i2].clearSelect();
					repaint();
					return true;
				} else if (fResults[i2].selectedRange() > 0) {
					try {
						fCalc.setCalcValueTo(fResults[i2].num());
					} catch (FPNumberFormatException theException) {
					} // fail gracefully
					fResults[i2].clearSelect();
					return true;
				}
			}
		} else {
			fDraggingMargin = false;
			// Mouse coordinates are relative to the view, so the scroll offset is added to get the
			// page position.
			fRightMargin = x + dx;
			// take into account the translation
			recalculate();

			drawBackground();
			repaint();
		}
		return super.mouseUp(evt, x, y);
	}

	/**
	 * Every finished row using the button is marked cancelled, then the first row defining it is
	 * loaded into the edit field for editing.
	 */
	public void editButton(int row) {
		fCalc.editing(true);
		int i;
		for (i = 0; i < fLastRow; i++) {
			if (fRows[i].functionUsed(row)) {
				fRows[i].cancel(true);
				fResults[i].cancel(true);
			}
		}
		drawBackground();
		for (i = 0; i < fLastRow; i++) {
			if (fRows[i].userButtonNum() == row) {
				fRows[i].transferToEdit(fCalc.editField());
				repaint();
				return;
			}
		}
	}

	public synchronized boolean mouseDrag(Event evt, int x, int y) {
		// Converts view coordinates into page coordinates, as the row hit tests expect.
		x += dx;
		y += dy; // take into account the translation
		if (fDraggingMargin) {
			fRightMargin = x;
			repaint();
			return true;
		}

		for (int i = 0; i <= fLastRow; i++) {
			if (fRows[i].handleDrag(x, y)) {
				repaint();
				return true;
			}
		}
		return false;
	}

	public synchronized boolean mouseDown(Event evt, int x, int y) {
		x += dx;
		y += dy; // take into account the translation

		// A press within 3 pixels of the margin starts a drag; e.g. margin 155, x 20 and dx 137
		// give 157, which is 2 away.
		if (Math.abs(x - fRightMargin) < 4) {
			fDraggingMargin = true;
			return true;
		}

		// clear all selections for all rows
		int i;
		for (i = 0; i <= fLastRow; i++) {
			fRows[i].clearSelect();
			fResults[i].clearSelect();
		}

		for (i = 0; i <= fLastRow; i++) {
			if (fRows[i].handleMouse(x, y)) {
				repaint();
				return true;
			} else if (fResults[i].handleMouse(x, y)) {
				repaint();
				return true;
			}
		}
		// Repaints even on a miss so the selections cleared above disappear.
		repaint(); // if nothing is selected;
		return false;
	}

	// end mouse event handlers
	// ///////////////
	public boolean keyDown(Event evt, int key) {
		fCalc.setFocus();
		fCalc.buttonsKeyDown(evt, key);
		return false;
	}

	public synchronized void redraw() {
		drawBackground();
		repaint();
	}

	/**
	 * Offsets are absolute, not added to the previous values.
	 */
	public void translate(int x, int y) {
		dx = x;
		dy = y;
		repaint();
	}

	/**
	 * Returns the current row's index, which is one less than the number of rows in use.
	 */
	public int numRows() {
		return fLastRow;
	}

	/**
	 * Sets the index only; rows up to it must be filled through setRow and setResultRow.
	 */
	public void numRows(int theNum) {
		fLastRow = theNum;
	}

	/**
	 * Reattaches the row to this container and recomputes its layout, so a row built elsewhere
	 * takes this page's metrics.
	 */
	public void setRow(int i, Row newrow) {
		fRows[i] = newrow;
		fRows[i].setRowContainer(this);
		fRows[i].recalculatePositions();
	}

	public void setResultRow(int i, ResultRow newresultrow) {
		fResults[i] = newresultrow;
		fResults[i].setRowContainer(this);
		fResults[i].recalculatePositions();
	}

	public Row row(int i) {
		return fRows[i];
	}

	public ResultRow resultRow(int i) {
		return fResults[i];
	}
}
