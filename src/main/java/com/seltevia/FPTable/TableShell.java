/*
 * Shows a scrollable grid of columns in an AWT panel, and lets the user select, edit and
 * restructure it with keyboard and mouse. Columns form a singly linked list from fFirstCol through
 * `next`, laid out left to right. Scrolling only shifts the drawing origin by dx and dy, so
 * content coordinates are screen coordinates plus that offset. Drawing is double buffered.
 * drawBackground renders the column bodies, the header rows and any tags not being dragged into
 * one image. paint copies that image into a second one, adds the selection, the intervals and any
 * dragged tag, then blits the result. The listeners set up in the constructor send each event to a
 * handle* method. Those methods update one shared selection (a column plus a start and stop row,
 * where header rows use negative codes), the tag drag state and the interval drag state. When
 * links apply, they repeat each edit on every linked column.
 */
package com.seltevia.FPTable;

import com.seltevia.Utilities.fp_resource;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * The buffers must exist (setBounds creates them) before paint shows anything, and fFirstCol,
 * fLastCol and the tags in use for the current fVarMode must be set before any handler runs.
 */
public class TableShell extends Panel  {

	/**
	 * Scroll host: receives scroll-bar settings and positions whenever dx, dy or the content
	 * extent change.
	 */
	protected TableHolder fPanel;
	/**
	 * Owner that is told about undo steps and asked to refresh its menus after selection changes.
	 */
	protected Table fTable;
			  
	/**
	 * Row count applied to every column by setRows and addARow, so all columns stay the same
	 * height.
	 */
	protected int fNumRows = 14;
	public static final int kDefaultColumnWidth = 64;
	
	protected static final int kDefaultColumns = 5;
	// The visible screen area is translated by [dx, dy]
	// REMEMBER TO JUST TRANSLATE, NOT REALLY SCROLL FOR EFFICIENCY!
	
	private Image fBackgroundImage = null;
	private Image fForegroundImage = null;
	private Graphics fBackgroundGraphics = null;
	private Graphics fForegroundGraphics = null;
	
	/**
	 * Scroll offsets in pixels. For example, a click at panel x=10 with dx=128 lands on content
	 * x=138.
	 */
	public int dx, dy;
	
	protected int fNumDecimalPlaces = 2;
	/**
	 * Head of the column list, walked through `next` by nearly every method.
	 */
	protected Column fFirstCol;
	/**
	 * Tail of the list; its right and bottom edges bound the content for scrolling, tag drops and
	 * the outer frame.
	 */
	protected Column fLastCol;
	
	/**
	 * Room for 30 columns; only the first fNumLinkedCols slots are in use, and
	 * linkColumn/linkColumns append without a bound check.
	 */
	protected Column[] fLinkedCols = new Column[30];
	protected int fNumLinkedCols = 0;
	protected boolean fGloballyLinked = false;
	/**
	 * When true and the selected column is linked, deletes, inserts, range typing and interval
	 * edits are repeated on every linked column.
	 */
	protected boolean fActOnLinks = true;
    	
	/**
	 * -1 means no row. kEquationRow and kLabelRow are header rows, and values of 0 or more are
	 * data rows. fSelectedStopRow is the other end of a range. During a drag it may be above
	 * fSelectedRow; the release puts the two in order.
	 */
	protected int fSelectedRow = -1;
	protected int fSelectedStopRow = -1;
	/**
	 * Selected column, or null for no selection; most handlers return early while it is null.
	 */
	protected Column fSelectedCol = null;

	/**
	 * Draggable markers that name a column; which ones are drawn and hit-tested depends on
	 * fVarMode.
	 */
	protected TableVariableTag fXTag, fYTag, fTTag, fThTag, fRTag;
				
	/**
	 * When true, paint outlines every column the selected column depends on, directly or through
	 * further dependencies.
	 */
	protected boolean fShowDependencies = false;
	protected boolean fAllowComplexFill = false;
	protected boolean fAllowIterateFill = false;
	
	/**
	 * Column-pick mode: clicks toggle column selection, and paint shows only the background with
	 * selected columns in pink.
	 */
	protected boolean fSelectingColumns = false;
	
	/**
	 * Interval separator states: making starts a drag on the next press, dragging follows the
	 * pointer until release, and selecting sends clicks to the column's interval picking.
	 */
	protected boolean fMakingIntervals = false;
	protected boolean fDraggingInterval = false;
	protected boolean fSelectingIntervals = false;
	
	protected int fNumOldIntervals = 0;
	/**
	 * 300 Interval objects, allocated once in the constructor and overwritten by setOldIntervals;
	 * fNumOldIntervals says how many are valid.
	 */
	protected Interval[] fOldIntervals = new Interval[300];
	
	protected int fRunawayFill = 50;
	
	/**
	 * Data row under the pointer while an interval separator is dragged, or -1 when there is none.
	 */
	protected int fDragRow = -1;
	
	protected boolean fDisplayAsEquations = false;

	/**
	 * Header rows get their own negative codes, distinct from -1 (no row) and from the -2 that
	 * Column.handleMouse returns for a hit on the column itself.
	 */
	private static final int kEquationRow = -3;
	private static final int kLabelRow = -4;
	
	/**
	 * Set when a keystroke edits the selection and cleared by selectRows; handleLostFocus commits
	 * an edit only while it is true.
	 */
	private boolean fRowValueChanged = false;
	
	/**
	 * Tag modes: the first two draw X and Y, the last two draw R and Th, and modes 1 and 3 also
	 * draw T.
	 */
	public static final int kXYMode = 0;
	public static final int kXYTMode = 1;
	public static final int kRThMode = 2;
	public static final int kRThTMode = 3;
	
	private int fVarMode = kXYMode;

	static Column[] cols = new Column[30];

	/**
	 * Fills the interval pool and wires key, mouse and motion listeners that pass raw panel
	 * coordinates to the handle* methods. Buffers are not made here.
	 */
	public TableShell(TableHolder panel, Table table, Color theColor) {
		
		fTable = table;
		fPanel = panel;
		
		this.setBackground(theColor);
		this.setFocusTraversalKeysEnabled(false);	// Tab reaches the key listener below
		
		dx = 0;
		dy = 0;
		
		// Loop bound matches the 300-slot fOldIntervals array.
		for(int i = 0; i < 300; i++) {
			fOldIntervals[i] = new Interval();
		}
			
		// keyPressed and keyTyped arrive in turn for one keystroke and share `handled`. keyTyped
		// forwards the character to handleKeyTyped only when keyPressed left `handled` false.
		this.addKeyListener(new KeyAdapter() {
			  boolean handled = false;
			  public synchronized void keyPressed(KeyEvent event) {
			    handled = false;
			    // Control, Meta and Alt chords set `handled` so their characters are not inserted
			    // into a cell.
			    if ((event.getModifiers() & Event.CTRL_MASK)  != 0 ||
			  			(event.getModifiers() & Event.META_MASK)  != 0 ||
			  			(event.getModifiers() & Event.ALT_MASK)  != 0) 
				{
				  handled = true;
				  return;
				}
				
				// Arrow keys return with `handled` still false. AWT sends no keyTyped event for
				// such action keys, so nothing is inserted.
				switch(event.getKeyCode()) {
					case KeyEvent.VK_UP:
						handleUpKey();
						return;
						
					case KeyEvent.VK_DOWN:
						handleDownKey();
						return;
						
					case KeyEvent.VK_LEFT:
						handleLeftKey();
						return;
						
					case KeyEvent.VK_RIGHT:
						handleRightKey();
						return;
				}
			  	
			  	// Remember this keystroke if we munge it; 
			  	// because our keyPressed consumes keys above 
			  	// and keyTyped seems to find other keys, 
			  	// these should be discrete:
			  	handled = true;
			  	
				// From here `handled` is true unless a case resets it, so Tab and Enter do not
				// also insert characters.
				switch (event.getKeyCode()) {
			  		case KeyEvent.VK_TAB: 
			  			handleTabKey();
			  			break;
			  	
			  		case KeyEvent.VK_BACK_SPACE:
			  		case KeyEvent.VK_DELETE:
			  			// When only one row is selected, handleBackspaceKey returns false.
			  			// keyTyped then passes the backspace or delete character to handleKeyTyped
			  			// for the cell's own insert.
			  			if(!handleBackspaceKey()) {
			  				handled = false;
			  				return;
			  			}
			  			break;
					
			  		case KeyEvent.VK_ENTER:
			  		case 13:
			  			handleReturnKey();
			  			break;
			  		
				  	default:
				  		// If not any key handled above, handleKeyTyped 
				  		// will catch it on the next event for 
				  		// detecting "normal" keys:
				  		handled = false; 
				  		break;
			  	}
			  }
			  
			  public synchronized void keyTyped(KeyEvent event) {
			  	if(!handled) handleKeyTyped(event.getKeyChar());
			  }
		});
		
		// Mouse positions go out unshifted; each handler adds dx/dy, except header-band hits,
		// which keep the screen y.
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				handleMousePressed(event.getX(), event.getY());
			}

			public void mouseReleased(MouseEvent event) {
				handleMouseReleased(event.getX(), event.getY());
			}
		});
		
		this.addMouseMotionListener(new MouseMotionListener() {
		  		public void mouseDragged(MouseEvent event) {
		  			handleMouseDragged(event.getX(), event.getY());
		  		}

				public void mouseMoved(MouseEvent event) {
					handleMouseMoved(event.getX(), event.getY());
				}
		  });
	}

	/**
	 * Both buffers match the panel size and are rebuilt on every setBounds. Component.createImage
	 * returns null until the panel is displayable, so this needs a displayed panel. It is
	 * synchronized with the drawing methods so a buffer is not swapped mid-draw.
	 */
	public synchronized void createImages(int w, int h) {
		fBackgroundImage = createImage(w, h);
		fBackgroundGraphics = fBackgroundImage.getGraphics();
		
		fForegroundImage = createImage(w, h);
		fForegroundGraphics = fForegroundImage.getGraphics();
	}
	
	/**
	 * Content x of the visible right edge.
	 */
	public int right() {
		return this.getSize().width + dx;
	}
	
	/**
	 * Uses the first column's bottom as the table height; setRows and addARow give every column
	 * the same row count.
	 */
	public int maxHeight() {
		return fFirstCol.bottom();
	}
	
	public int maxWidth() {
		return fLastCol.right();
	}
	
	public boolean equationRowSelected() {
		return fSelectedRow == kEquationRow;
	}
	
	public boolean labelRowSelected() {
		return fSelectedRow == kLabelRow;
	}
	
	/**
	 * Walks the whole list so each column refreshes its variables.
	 */
	public void updateVars() {
		Column col = fFirstCol;
		
		while(col != null) {
			col.updateVars();
			col = col.next;
		}
	}
	
	/**
	 * Recomputes row positions only for columns overlapping the visible strip, then updates the
	 * scroll bars. It stops at the first column starting past the right edge, relying on lefts
	 * increasing along the list.
	 */
	public void recalculate() {
		int cellX = 0;
		int maxY = this.getSize().height;
	
		Column col = fFirstCol;
		while(col != null) {				
			// recalculate it's top-rows, only if the column is visible:
			if(col.left() + col.width() > this.dx) {
				// Example: dx=100 and width=300. A column at left 0, width 64 is skipped (64 ≤
				// 100), and the loop ends at the first column with left > 400.
				if(col.left() > dx + this.getSize().width) break;
			
				// Positions are computed for the visible vertical range dy to dy+height.
				col.recalculatePositions(dy, dy + this.getSize().height);
				
				int maxCol = col.bottom();
				if(maxCol > maxY) maxY = maxCol;
			}
			
			col = col.next;
		}
		
		fPanel.setScrollSettings();
	}
	
	/**
	 * Rebuilds the buffers on every call, even when repositioning is skipped, because their size
	 * must match the new bounds.
	 */
	public void setBounds(int x, int y, int width, int height, boolean orepositionEverything) {		
		super.setBounds(x, y, width, height);
		    	
		// should always recalculate bounds, but may not have to reposition things:
		if(orepositionEverything) recalculate();

		// for now, create an offscreen image with the same bounds:
		createImages(this.getSize().width, this.getSize().height);
	}
	
	/**
	 * The AWT-facing overload always repositions.
	 */
	public void setBounds(int x, int y, int width, int height) {
		setBounds(x, y, width, height, true);
	}
	
	/**
	 * Reapplies the current bounds: a full recalculate plus fresh buffers.
	 */
	public void setBounds() {
		setBounds(this.getLocation().x, this.getLocation().y, this.getSize().width, this.getSize().height);
	}
	
	public TableHolder panel() {
		return fPanel;
	}
	
	public void cantUndo() {
		fTable.cantUndo();
	}
	
	public void copyToUndo(String action) {
		fTable.copyToUndo(action);
	}
	
	/**
	 * The red line goes straight onto the screen Graphics, outside both buffers, so any later
	 * paint covers it with the foreground image.
	 */
	public void drawDataLine(int y) {
		// Update me if I was covered up!
		repaint();
		
		// Then draw a red line
		Graphics g = this.getGraphics();
		g.setColor(Color.red);
		g.drawLine(0, y, this.getSize().width, y);
		g.setColor(Color.black);
	}

	/**
	 * Scrolls sideways when a content x lies off screen. Rightward example: width 300, dx 0, x 320
	 * gives move 25, applied only if 25 < maxWidth-300. Leftward it steps back 5 px per call, e.g.
	 * dx 40 gives 35.
	 */
	public void makeSureXVisible(int x) {			
		if(x > dx + this.getSize().width) {
			int move = x - this.getSize().width + 5;
						
			if(move < maxWidth() - this.getSize().width) {
				fPanel.setHScrollVal(move);
				translate(move, dy);
			}
			
		} else if(x < dx) {
			// Scrolling is skipped when stepping back would reach 0 or below.
			int move = dx - 5;
			if(move > 0) {
				fPanel.setHScrollVal(move);
				translate(move, dy);
			}
		}		
	}
	
	/**
	 * Gives tags that share a column distinct slot numbers through setPos, so they can be placed
	 * apart; a tag alone in its column gets slot 0.
	 */
	public void repositionTags() {
		switch(fVarMode) {
			case kXYMode:
				if(fXTag.column() == fYTag.column()) {
					fXTag.setPos(1);
					fYTag.setPos(2);
				} else {
					fXTag.setPos(0);
					fYTag.setPos(0);
				}
				break;
				
			case kXYTMode:
				// All three on one column comes first; otherwise each pair that shares a column
				// gets slots 1 and 2, and the third tag gets 0.
				if(fXTag.column() == fYTag.column() && fXTag.column() == fTTag.column()) {
					fXTag.setPos(3);
					fYTag.setPos(0);
					fTTag.setPos(4);
				} else if(fXTag.column() == fYTag.column()) {
					fXTag.setPos(1);
					fYTag.setPos(2);
					fTTag.setPos(0);
				} else if(fXTag.column() == fTTag.column()) {
					fXTag.setPos(1);
					fYTag.setPos(0);
					fTTag.setPos(2);
				} else if(fYTag.column() == fTTag.column()) {
					fXTag.setPos(0);
					fYTag.setPos(1);
					fTTag.setPos(2);
				} else {
					fXTag.setPos(0);
					fYTag.setPos(0);
					fTTag.setPos(0);
				}
				break;
				
			case kRThMode:
				if(fRTag.column() == fThTag.column()) {
					fRTag.setPos(1);
					fThTag.setPos(2);
				} else {
					fRTag.setPos(0);
					fThTag.setPos(0);
				}
				break;
				
			case kRThTMode:
				if(fRTag.column() == fThTag.column() && fRTag.column() == fTTag.column()) {
					fRTag.setPos(3);
					fThTag.setPos(0);
					fTTag.setPos(4);
				} else if(fRTag.column() == fThTag.column()) {
					fRTag.setPos(1);
					fThTag.setPos(2);
					fTTag.setPos(0);
				} else if(fRTag.column() == fTTag.column()) {
					fRTag.setPos(1);
					fThTag.setPos(0);
					fTTag.setPos(2);
				} else if(fThTag.column() == fTTag.column()) {
					fRTag.setPos(0);
					fThTag.setPos(1);
					fTTag.setPos(2);
				} else {
					fRTag.setPos(0);
					fThTag.setPos(0);
					fTTag.setPos(0);
				}
				break;
		}
	}
	
	/**
	 * Ends a tag drag by attaching the tag to the column under content x. A drop left of the first
	 * column clamps to the first, and past the last to the last. It returns false when this tag
	 * was not being dragged, so the caller tries the next tag.
	 */
	private boolean handleTagMouseUp(TableVariableTag tag, int x, int y) {
		if(tag.dragging()) {
			tag.dragging(false);
			
			if(x < fFirstCol.left()) {
				tag.column(fFirstCol);

			} else if(x <= fLastCol.right()) {
				Column col = fFirstCol;
				while(col != null) {
					if(x >= col.left() && x <= col.right()) {
						tag.column(col);
						break;	
					}
					col = col.next;
				}
			} else { // x > last column, just make last column
				tag.column(fLastCol);
			}
			
			// Slots are redone after the drop, because a tag may now share a column, and the
			// background is redrawn since resting tags live there.
			repositionTags();
			redraw(false);
			return true;
		}
		
		return false;
	}

	/**
	 * While dragging, only the tag's coordinates change. drawBackground skips a dragging tag, and
	 * drawForeground draws it at the drag point, so a repaint suffices.
	 */
	private boolean handleTagMouseDrag(TableVariableTag tag, int x, int y) {
		if(tag.dragging()) {
			tag.setDragCoords(x, y);
			repaint();
			return true;
		}
	
		return false;
	}
	
	/**
	 * A hit detaches the tag from its column and starts the drag. The background is redrawn so the
	 * tag vanishes from it and only the foreground copy follows the pointer.
	 */
	private boolean handleTagMouseDown(TableVariableTag tag, int x, int y) {
		if(tag.inTag(x, y)) {
			tag.column(null);
			tag.dragging(true);
			tag.setDragCoords(x, y);
			redraw(false);
			return true;
		}
		
		return false;
	}

	/**
	 * Leaves the selection alone when the same cell is hit again.
	 */
	private void clearSelects(Column c, int row) {
		if(fSelectedCol == c && fSelectedRow == row) return;
		clearSelects();
	}

	protected void selectRow(int row) {
		selectRows(row, row);
	}

	/**
	 * Every selection change resets fRowValueChanged, so a new cell starts with no pending edit.
	 */
	protected void selectRows(int row1, int row2) {
		fSelectedRow = row1;
		fSelectedStopRow = row2;
		fRowValueChanged = false;
		
		fTable.updateMenus();
	}

	/**
	 * For an equation header it commits the formula through updateVars and a full reevaluate
	 * before dropping the selection. The label header only clears its own highlight. Data rows
	 * clear the column's highlight over the selected range.
	 */
	protected void clearSelects() {
		fTable.updateMenus();
		
		if(fSelectedCol == null) {
			selectRow(-1);
			return;
		}
		
		if(equationRowSelected()) {
			fSelectedCol.equationRow().clearSelects();
			
			fSelectedCol.updateVars();
			reevaluate();
			
			fSelectedCol = null;
			selectRow(-1);
			return;
		}
		
		if(labelRowSelected()) {
			fSelectedCol.labelRow().clearSelects();
			fSelectedCol = null;
			selectRow(-1);
			return;
		}
		
		fSelectedCol.clearSelects(fSelectedRow, fSelectedStopRow);
		selectRow(-1);
		fSelectedCol = null;
	}
	
	/**
	 * Grows every column by one row, then scrolls to the bottom and adopts the dy that
	 * scrollToBottom returns, without redrawing.
	 */
	protected void addARowNoRedraw() {
		fNumRows++;
	
		Column col = fFirstCol;
		while(col != null) {
			col.rows(fNumRows);
			col = col.next;
		}			

		fPanel.setScrollSettings();
		dy = fPanel.scrollToBottom();
	}

	protected void addARow() {
		addARowNoRedraw();
		redraw(true);
	}

	/**
	 * Sets the row count on every column and refreshes the scroll bars, but does not redraw.
	 */
	public void setRows(int rows) {
		fNumRows = rows;
	
		Column col = fFirstCol;
		while(col != null) {
			col.rows(fNumRows);
			col = col.next;
		}			
		
		fPanel.setScrollSettings();
	}

	// Does bounds check and then just update one cell:
	public void updateCell(Column col, int row) {
		// Redraws one cell into the background buffer only; callers must repaint to show it.
		// Dependent columns, rows past the end and row -1 are ignored. Header codes (below -1)
		// take the last branch.
		if(col == null) return;
		if(col.dependent()) return;
		if(row >= fNumRows || row == -1) return;
		
		if(row >= 0) {
			// Bounds check:
			TableRow theRow = col.row(row);
			// Rows scrolled fully above the header band or below the panel are not drawn.
			if(theRow.bottom() < dy + Column.dataTop()) return;
			if(theRow.top() > dy + this.getSize().height) return;
	
			// Moves the buffer into content coordinates; the opposite translate after the loop
			// restores it.
			fBackgroundGraphics.translate(-dx, -dy);
			theRow.draw(fBackgroundGraphics, dy + Column.dataTop());
			
			Column newCol = fFirstCol;
			while(newCol != null) {
				if(newCol.dependent()) {
					// Dependent columns with equation types 1 to 5 are re-evaluated and redrawn
					// whole. Others are re-evaluated only at the row matching the edit.
					if(newCol.equationType() != 1 &&
					newCol.equationType() != 2 &&
					newCol.equationType() != 3 &&
					newCol.equationType() != 5 && 
					newCol.equationType() != 4) 
					{
						// Integer halving: with nudgeFactor 3 the edited row 5 re-evaluates row 6.
						newCol.reevaluate(row + col.nudgeFactor() / 2);
				
						if(newCol.right() >= dx && newCol.left() <= (dx + this.getSize().width)) {
							// Row in the dependent column that lines up with the edited row:
							double val = col.nudgeFactor()  - newCol.nudgeFactor();
							val = val / 2.0;	
							if(val == (int)val) {
								val += row;
							} else {
								val = row + (int)val - 1;
							}
							
							// Safety check
							if(val < fNumRows && val >= 0) {
								newCol.row((int)val).draw(fBackgroundGraphics);	
							}
						}
					} else {
						// regen all top rows:
						newCol.reevaluate();
						
						// Off-screen dependent columns are still re-evaluated but not drawn.
						if(newCol.right() < dx || newCol.left() > (dx + this.getSize().width)) {
							newCol = newCol.next;
							continue;
						}
						
						// The column body is drawn scrolled. The header rows are then drawn with
						// the vertical offset undone, because they stay pinned while data scrolls.
						newCol.draw(fBackgroundGraphics, dy, dy + this.getSize().height);
						fBackgroundGraphics.translate(0, dy);
						newCol.drawTopRows(fBackgroundGraphics);
						fBackgroundGraphics.translate(0, -dy);
					}
				}
				
				newCol = newCol.next;
			}
			
			fBackgroundGraphics.translate(dx, dy);
		
		} else {
			// Header rows shift only horizontally, since they never scroll vertically.
			fBackgroundGraphics.translate(-dx, 0);
			col.row(row).draw(fBackgroundGraphics);
			fBackgroundGraphics.translate(dx, 0);
		}
	}

	/**
	 * Walks the list to find the column whose `next` is the selection; returns null for the first
	 * column.
	 */
	public Column prevColumn() {
		if(fSelectedCol == null) return null;
	
		Column otherCol = fFirstCol;
		
		do {
			if(otherCol.next == fSelectedCol) return otherCol;
			otherCol = otherCol.next;
		} while(otherCol != null);
		
		return null;
	}
	
	/**
	 * Changes only the drawing offset and fully redraws. Callers sync the scroll bars themselves
	 * through fPanel.
	 */
	public void translate(int newdx, int newdy) {
		dx = newdx;
		dy = newdy;
		
		redraw(true);
	}
	
	public void reevaluate() {
		Column col = fFirstCol;
		
		while(col != null) {
			col.reevaluate();
			col = col.next;
		}
	}
	
	/**
	 * Re-evaluates one row index in every column.
	 */
	public void reevaluate(int row) {
		Column col = fFirstCol;
		
		while(col != null) {
			col.reevaluate(row);
			col = col.next;
		}
	}

	public boolean selectColumns() {
		return fSelectingColumns;
	}
	
	/**
	 * Clears every column's selected flag both when entering and when leaving column-pick mode.
	 */
	public void selectColumns(boolean isSelecting) {
		fSelectingColumns = isSelecting;
	
		Column col = fFirstCol;
		while(col != null) {
			col.selected(false);
			col = col.next;
		}
	}

	/**
	 * Deletes the rows from fSelectedRow to fSelectedStopRow, which mouse release keeps in
	 * ascending order. This happens in the selected column, or in every linked column when links
	 * apply. The selection then collapses to the start row.
	 */
	public void deleteCells() {
		if(fSelectedCol == null) return;
		
		if(fSelectedCol.linked() && fActOnLinks) {
			for(int i = 0; i < fNumLinkedCols; i++) {
				fLinkedCols[i].deleteRows(fSelectedRow, fSelectedStopRow);
			}
		} else {
			fSelectedCol.deleteRows(fSelectedRow, fSelectedStopRow);
		}

		fSelectedCol.row(fSelectedRow).selectAll();
		selectRow(fSelectedRow);
	}

	/**
	 * Inserts one row around the selection in the selected or all linked columns. The row at
	 * fSelectedRow is then blanked and selected alone.
	 */
	public void insertCell() {
		if(fSelectedCol == null) return;

		if(fSelectedCol.linked() && fActOnLinks) {
			for(int i = 0; i < fNumLinkedCols; i++) {
				fLinkedCols[i].insertRows(fSelectedRow - 1, 1);
				fLinkedCols[i].row(fSelectedRow).setVal("");
			}
		} else {
			fSelectedCol.insertRows(fSelectedRow - 1, 1);
			fSelectedCol.row(fSelectedRow).setVal("");
		}
	
		fSelectedCol.row(fSelectedRow).selectAll();
		selectRow(fSelectedRow);
	}
	
	public int varMode() {
		return fVarMode;
	}
	
	public void varMode(int mode) {
		fVarMode = mode;
	}
	
	public Table parent() {
		return fTable;
	}
				
	public boolean inDataRows() {
		return fSelectedRow >= 0;
	}
	
	public boolean columnSelected() {
		return fSelectedCol != null;
	}
	
	/**
	 * Counts the inclusive range; rows 2 to 4 give 3. A header or empty selection counts 0.
	 */
	public int numRowsSelected() {
		if(fSelectedCol == null) return 0;
		else if(fSelectedRow < 0) return 0;
		else if(fSelectedStopRow < 0) return 0;
		else return fSelectedStopRow - fSelectedRow + 1;
	}
	
	public int numColumns() {
		int i = 0;
		Column col = fFirstCol;
		
		while(col != null) {
			i++;
			col = col.next;
		}
		
		return i;
	}
	
	public int numRows() {
		return fNumRows;
	}
	
	public void numRows(int rows) {
		fNumRows = rows;
	}
	
	public Column firstCol() {
		return fFirstCol;
	}
	
	public boolean displayAsEquations() {
		return fDisplayAsEquations;
	}
	
	public void displayAsEquations(boolean flag) {
		fDisplayAsEquations = flag;
	}
	
	/**
	 * Drops the selection without committing header edits or clearing the column's highlights,
	 * unlike clearSelects.
	 */
	public void clearSelectsNoUpdate() {
		fSelectedCol = null;
		selectRow(-1);
	}
	
	/**
	 * Scrolls vertically so a content y is visible. Above the data area it lands just under the
	 * header band (dy = point - dataTop). Below it, it sits at the bottom edge; e.g. height 200
	 * and point 250 give dy=50.
	 */
	public void makeVPointVisible(int point) {
		if(point < dy + Column.dataTop()) {
			dy = point - Column.dataTop();					
			translate(dx, dy);
			
			fPanel.setVScrollVal(dy);		
			fPanel.repaint();		
					
		} else if(point > dy + this.getSize().height) {
			dy = point - this.getSize().height;					
			translate(dx, dy);
			
			fPanel.setVScrollVal(dy);
			fPanel.repaint();			
		}
	}
	
	/**
	 * Adjusts at most one axis per call, checking top, bottom, right and left in that order and
	 * returning after the first change. A row off screen both vertically and sideways needs a
	 * second call.
	 */
	public void makeCurrentRowVisible() {
		if(fSelectedCol == null) return;
		if(fSelectedRow < 0) return;
		
		TableRow row = fSelectedCol.row(fSelectedRow);
		if(row == null) return;
		
		if(row.top() < dy + Column.dataTop()) {
			dy = row.top() - Column.dataTop();
			translate(dx, dy);
			
			fPanel.setVScrollVal(dy);			
			fPanel.repaint();
			
			return;
		}
		
		if(row.bottom() > dy + this.getSize().height) {
			dy = row.bottom() - this.getSize().height;
			translate(dx, dy);
			
			fPanel.setVScrollVal(dy);			
			fPanel.repaint();

			return;
		}
		
		if(fSelectedCol.right() > dx + this.getSize().width) {
			dx = fSelectedCol.right() - this.getSize().width;	
			fPanel.setHScrollVal(dx);
			translate(dx, dy);
			
			fPanel.repaint();
			
			return;
		}
		
		if(fSelectedCol.left() < dx)	{
			dx = fSelectedCol.left();	
			fPanel.setHScrollVal(dx);
			translate(dx, dy);
			
			fPanel.repaint();
			
			return;
		}
	}
	
	/**
	 * Commits an equation edit: refresh the column's variables, reevaluate all columns, clear the
	 * header highlight, then redraw.
	 */
	private boolean equationRowLostFocus() {
		fSelectedCol.updateVars();
		reevaluate();
		
		fSelectedCol.equationRow().clearSelects();
		redraw(false);
		return false;
	}
	
	private boolean labelRowLostFocus() {
		redraw(false);
		return false;
	}
	
	/**
	 * Redraws the edited cell into the background so its new value shows once the highlight is
	 * gone.
	 */
	private boolean regularRowLostFocus() {
		fSelectedCol.row(fSelectedRow).clearSelects();
		updateCell(fSelectedCol, fSelectedRow);
		return false;
	}

	/**
	 * Commits a pending edit only when the cell was changed. Every path returns false, so the
	 * callers' !handleLostFocus() branches always go on to move the selection.
	 */
	private boolean handleLostFocus() {
		if(fSelectedCol == null) return false;		
		if(!fRowValueChanged) return false;
		
		if(fSelectedRow >= 0) return regularRowLostFocus();
	 
		if(labelRowSelected()) return labelRowLostFocus();
		if(equationRowSelected()) return equationRowLostFocus();
		
		return false;
	}

	/**
	 * Moves the selection up. Data rows count down to 0, then go to the label header and then the
	 * equation header, which stays put.
	 */
	final void handleUpKey() {
		if(fSelectedCol == null) return;
			
		if(!handleLostFocus()) {
			// Example: row 0 becomes kLabelRow (-4), and another Up makes it kEquationRow (-3).
			if(fSelectedRow > 0) fSelectedRow--;
			else if(fSelectedRow == 0) fSelectedRow = kLabelRow;
			else if(labelRowSelected()) fSelectedRow = kEquationRow;
		}
		
		selectRow(fSelectedRow);
		fSelectedCol.row(fSelectedRow).selectAll();
		
		makeCurrentRowVisible();
		repaint();
	}
	
	/**
	 * Moves down: equation header to label header, then to row 0, then through the data rows.
	 */
	final void handleDownKey() {
		if(fSelectedCol == null) return;
	
		if(!handleLostFocus()) {
			if(fSelectedRow >= 0) fSelectedRow++;
			else if(equationRowSelected()) fSelectedRow = kLabelRow;
			else if(labelRowSelected()) fSelectedRow = 0;
	
			// Clamps at the last data row instead of running past fNumRows.
			if(fSelectedRow == fNumRows) fSelectedRow--;
		}
		
		selectRow(fSelectedRow);
		fSelectedCol.row(fSelectedRow).selectAll();
		
		makeCurrentRowVisible();
		repaint();
	}
	
	/**
	 * The column gets first use of Left through tryToMoveLeft; if it consumes the key, only a
	 * repaint follows. Otherwise the selection moves to the previous column on the same row,
	 * stopping at the first column.
	 */
	final void handleLeftKey() {
		if(fSelectedCol == null) return;
	
		if(fSelectedCol.tryToMoveLeft(fSelectedRow)) {
			repaint();
			return;
		}
		
		if(fSelectedCol == fFirstCol) return;
		
		if(!handleLostFocus()) fSelectedCol = prevColumn();
		
		fSelectedCol.row(fSelectedRow).selectAll();
		makeCurrentRowVisible();
		
		repaint();
	}
	
	final void handleRightKey() {
		if(fSelectedCol == null) return;
	
		if(fSelectedCol.tryToMoveRight(fSelectedRow)) {
			repaint();
			return;
		}
		
		if(fSelectedCol == fLastCol) return;
		
		if(!handleLostFocus()) fSelectedCol = fSelectedCol.next;
		
		selectRow(fSelectedRow);
		fSelectedCol.row(fSelectedRow).selectAll();
		
		makeCurrentRowVisible();
		repaint();
	}
	
	/**
	 * Tab cycles through the columns, wrapping from the last to the first. With no row selected it
	 * starts at row 0.
	 */
	final void handleTabKey() {
		if(handleLostFocus()) return;
		
		if(fSelectedCol == null) {
			fSelectedCol = fFirstCol;
			
		} else {
			fSelectedCol = fSelectedCol.next;
			// Wraps to the first column after the last.
			if(fSelectedCol == null) fSelectedCol = fFirstCol;
		}
		
		if(fSelectedRow == -1) selectRow(0);
		else selectRow(fSelectedRow);
		
		fSelectedCol.row(fSelectedRow).selectAll();
		makeCurrentRowVisible();
		
		repaint();
	}
	
	/**
	 * Handles only a multi-row range, which is deleted as one undoable step. Dependent columns
	 * report the key as handled but keep their rows. A single row returns false so the character
	 * reaches the cell.
	 */
	final boolean handleBackspaceKey() {
		if(fSelectedRow != fSelectedStopRow) {
			if(fSelectedCol.dependent()) return true;
			
			// The undo snapshot is taken before the rows change.
			copyToUndo(fp_resource.getString("str_undo_delete_cells"));
			deleteCells();
			reevaluate();
			
			redraw(true);
			
			return true;
		}
		
		return false; // Not handled!
	}
	
	/**
	 * Enter starts at row 0 of the first column when nothing is selected. It goes from the
	 * equation header to the label header, inserts a newline in the label, and otherwise moves
	 * down a row.
	 */
	final void handleReturnKey() {
		if(fSelectedCol == null) {
			fSelectedCol = fFirstCol;
			selectRow(0);
		} else if(!handleLostFocus()) {
			if(equationRowSelected()) {
				selectRow(kLabelRow);
				fSelectedCol.labelRow().selectAll();
			
			} else {
				// When you hit return in a label row, you actually insert a newline:
				if(fSelectedRow == kLabelRow) {
					fSelectedCol.labelRow().insert('\n');
					// Re-lays out the label text centered over the column, 30 px high, just above
					// the column's top, the same layout handleKeyTyped uses.
					fSelectedCol.labelRow().recalculateFlushCenter(fSelectedCol.left(), fSelectedCol.width(), 30, fSelectedCol.top() - 30);
					
					updateCell(fSelectedCol, fSelectedRow);
					
					fRowValueChanged = true;
					cantUndo();
					
					fTable.updateMenus();
					
					repaint();
					return;
				}
				
				fSelectedRow++;
				selectRow(fSelectedRow);
			}
		}
		
		// Reselecting after the move clears fRowValueChanged for the new cell.
		selectRow(fSelectedRow);
		
		if(fSelectedRow >= fNumRows) {
			// Example: with 14 rows, Enter on row 13 gives 14. A dependent column steps back to
			// 13; any other gets a 15th row through addARow.
			if(fSelectedCol.dependent()) {
				fSelectedRow--;
			} else {
				addARow();
			}
		}

		fSelectedCol.row(fSelectedRow).selectAll();
		makeCurrentRowVisible();
		
		repaint();
	}

	public boolean selectIntervals() {
		return fSelectingIntervals;
	}
	
	/**
	 * Entering or leaving interval selection clears the selected column's interval picks.
	 */
	public void selectIntervals(boolean isSelecting) {
		fSelectingIntervals = isSelecting;
		
		if(fSelectedCol == null) return;
		fSelectedCol.deselectIntervals();
	}
	
	public void draggingInterval(boolean isDragging) {
		fDraggingInterval = isDragging;
	}
	
	/**
	 * Any change of the making flag also ends an interval drag and forgets the drag row.
	 */
	public void makingIntervals(boolean isMaking) {
		fMakingIntervals = isMaking;

		draggingInterval(false);
		fDragRow = -1;
	}
	
	/**
	 * Applies the saved intervals from setOldIntervals to the selected column, or, when links
	 * apply, to every linked column.
	 */
	public void setIntervals() {
		if (fSelectedCol == null) {
			return;
		}

		if (!fActOnLinks || fNumLinkedCols == 0 || !fSelectedCol.linked()) {
			fSelectedCol.setIntervals(fNumOldIntervals, fOldIntervals);
		}
		
		if (fActOnLinks && fSelectedCol.linked()) {
			for (int i = 0; i < fNumLinkedCols; i++) {
				fLinkedCols[i].setIntervals(fNumOldIntervals, fOldIntervals);
			}
			return;
		}
	}

	/**
	 * Copies values into the preallocated pool with set. num must not exceed 300 or the length of
	 * `intervals`.
	 */
	public void setOldIntervals(int num, Interval[] intervals) {
		fNumOldIntervals = num;	
		
		for(int i = 0; i < num; i++) 
			fOldIntervals[i].set(intervals[i]);
	}
	
	public int numOldIntervals() {
		return fNumOldIntervals;
	}

	public void selectAllIntervals() {
		if(fSelectedCol == null) return;
		
		selectIntervals(true);
		fSelectedCol.selectAllIntervals();
	}
	
	public int numLinkedCols() {
		return fNumLinkedCols;
	}
	
	public boolean globallyLinked() {
		return fGloballyLinked;
	}

	/**
	 * Turning global links on rebuilds the link list from every column. Turning it off only clears
	 * the flag; unlinkColumns does the unlinking.
	 */
	public void globallyLinked(boolean flag) {
		fGloballyLinked = flag;

		if(flag) {
			fNumLinkedCols = 0;
	
			Column col = fFirstCol;
			while(col != null) {
				linkColumn(col);
				col = col.next;
			}
			
			fPanel.repaint();
		}
	}
	
	/**
	 * Rebuilds the link list from scratch: selected columns are linked in list order, and all
	 * others are unlinked.
	 */
	public void linkColumns() {
		fNumLinkedCols = 0;
		
		Column col = fFirstCol;
		while(col != null) {
			if(col.selected()) {
				fLinkedCols[fNumLinkedCols] = col;
				col.linked(true);
				fNumLinkedCols++;
			} else {
				col.linked(false);
			}
			
			col = col.next; 
		}
		
		fPanel.repaint();
	}

	/**
	 * Appends without checking for duplicates or capacity.
	 */
	public void linkColumn(Column col) {
		fLinkedCols[fNumLinkedCols] = col;
		col.linked(true);
		fNumLinkedCols++;
	}
	
	public void unlinkColumns() {
		for(int i = 0; i < fNumLinkedCols; i++) {
			fLinkedCols[i].linked(false);
		}
		
		fNumLinkedCols = 0;
		// Called with false, so only the flag changes and the list is not rebuilt.
		globallyLinked(false);
		
		fPanel.repaint();
	}
	
	public boolean actOnLinks() {
		return fActOnLinks;
	}

	public void actOnLinks(boolean flag) {
		fActOnLinks = flag;
	}

	/**
	 * The background is redrawn at once; only the screen update is delayed by `delay`
	 * milliseconds.
	 */
	public void redraw(boolean recalculate, long delay) {
		if(recalculate) recalculate();
		
		drawBackground();
		repaint(delay);
	}

	public void redraw(boolean recalculate) {
		redraw(recalculate, 0L);
	}

	protected void drawBackground(Graphics g) {
		drawBackground(g, false);
	}
	
	/**
	 * Draws the whole table unscrolled for printing, then paints white beyond the clip bounds,
	 * using 10000 px as a large fill extent.
	 */
	protected void printBackground(Graphics g) {
		if(g == null) return;
		// finds out the size of the initial clip rectangle printing:
		Rectangle clipRect = g.getClip().getBounds();
		
		drawBackground(g, true);
		
		getSize();
		g.setColor(Color.white);
		g.fillRect(clipRect.width, 0, 10000, 10000);
		g.fillRect(0, clipRect.height, 10000, 10000);
	}

	/**
	 * Renders column bodies, then header rows and resting tags. The translations
	 * (-tempDx,-tempDy), (0,+tempDy) and (+tempDx,0) cancel out, so the reused background Graphics
	 * ends at its starting origin.
	 */
	protected void drawBackground(Graphics g, boolean printing) {
		if(g == null) return;
		Column col;
	
		int tempDx = dx;
		int tempDy = dy;
		
		if(printing) {
			tempDx = 0;
			tempDy = 0;
		}
		
		// Draw a white rectangle for the foundation:
		g.setColor(Color.white);
		g.fillRect(0, 0, getSize().width, getSize().height);
		g.setColor(Color.black);
		
		// Account for a scrolled window!!!	
		g.translate(-tempDx, -tempDy);
		col = fFirstCol;

		while(col != null) {					
			// Now only draw the column if it's visible:
			if((col.right() < tempDx || col.left() > (tempDx + getSize().width)) && !printing) {
				col = col.next;
				continue;
			}
		
			if(col.selected()) col.backgroundColor(Color.pink);		
			else col.backgroundColor(Color.white);
			
			// Printing draws every row down to the last column's bottom instead of only the
			// visible range.
			if(printing) col.draw(g, 0, fLastCol.bottom());
			else col.draw(g, tempDy, tempDy + getSize().height);
			
			col = col.next;
		}
		
		// Header rows are drawn with only the horizontal offset so they stay at the top.
		g.translate(0, tempDy);
		g.setColor(Color.black);
	
		col = fFirstCol;
		while(col != null) {
			// only draw if it's visible!
			if((col.right() < tempDx || col.left() > (tempDx + this.getSize().width)) && !printing) {
				col = col.next;
				continue;
			}
			
			col.drawTopRows(g);
			col = col.next;
		}

		// Dragged tags are left out here and drawn in the foreground instead.
		if(fVarMode == kXYMode || fVarMode == kXYTMode) {
			if(!fXTag.dragging()) fXTag.draw(g);
			if(!fYTag.dragging()) fYTag.draw(g);
		} else {
			if(!fRTag.dragging()) fRTag.draw(g);
			if(!fThTag.dragging()) fThTag.draw(g);
		}
		
		if(fVarMode == kXYTMode || fVarMode == kRThTMode) {
			if(!fTTag.dragging()) fTTag.draw(g);
		}
		
		g.translate(tempDx, 0);
		g.setColor(Color.black);
		
		if(fLastCol != null) g.drawRect(0, 0, fLastCol.right(), fLastCol.bottom());
	}

	/**
	 * Renders into the background buffer, synchronized with createImages so the buffer is not
	 * replaced mid-draw.
	 */
	public synchronized void drawBackground() {
		Graphics g =  fBackgroundGraphics;
		drawBackground(g);
	}
	
	/**
	 * Draws over a fresh copy of the background: all tags, including dragged ones at their drag
	 * point, then the selection. Every exit undoes the translations applied so far, leaving the
	 * shared foreground Graphics at its starting origin.
	 */
	private synchronized void drawForeground(Graphics g) {
		if(g == null) return;
		int i, j;
		int startRow, stopRow;

		Column tempCol;
		
		// Header-level drawing shifts only horizontally.
		g.translate(-dx, 0);

		if(fVarMode == kXYMode || fVarMode == kXYTMode) {
			fXTag.draw(g);
			fYTag.draw(g);
		} else {
			fRTag.draw(g);
			fThTag.draw(g);
		}
		
		if(fVarMode == kXYTMode || fVarMode == kRThTMode) {
			fTTag.draw(g);
		}

		if(fSelectedCol == null) {
			g.translate(dx, 0);
			return;
		}
		
		if(equationRowSelected()) {
			fSelectedCol.drawRow(g, fSelectedRow, 0);	
			fSelectedCol.equationRow().drawSelected(g, 0);
			
			g.translate(dx, 0);
			return;
		}
	
		if(labelRowSelected()) {
			fSelectedCol.drawRow(g, fSelectedRow, 0);
			fSelectedCol.labelRow().drawSelected(g, 0);
						
			g.translate(dx, 0);
			return;
		}
				
		// Account for a scrolled window!!!	
		g.translate(0, -dy);
		
		// Interval marks are drawn for every column, not just the selected one.
		tempCol = fFirstCol;
		while(tempCol != null) {
			tempCol.drawIntervals(g, dy + Column.dataTop(), dy + this.getSize().height);
			tempCol = tempCol.next;
		}
		
		// During an interval drag only the red separator under the pointer is drawn, with no row
		// highlight.
		if(fDraggingInterval) {
			if(fDragRow >= 0) {
				g.setColor(Color.red);
				fSelectedCol.drawIntSep(g, fSelectedCol.row(fDragRow).bottom());
				g.setColor(Color.black);
			}
			
			g.translate(dx, dy);
			return;
		}
		
		if(fSelectedCol.draggingTag()) {
			fSelectedCol.drawTagLine(g);

			g.translate(dx, dy);
			return;
		}
		
		// should only happen if the user has just deleted the rows.
		if(fSelectedRow == -1 || fSelectedCol == null) {
			g.translate(dx, dy);
			return;
		}
	
		// first check if we need to do anything:
		if(fSelectedRow == fSelectedStopRow) {			
			// A single-row selection that is fully scrolled out of view draws nothing.
			TableRow theRow;
			theRow = fSelectedCol.row(fSelectedRow);

			if(theRow.bottom() < dy + Column.dataTop()) {
				g.translate(dx, dy);
				return;
			}
		
			if(theRow.top() > dy + this.getSize().height) {
				g.translate(dx, dy);
				return;
			}
					
			// Redraws the row itself, then its selection highlight over the visible rows.
			fSelectedCol.drawRow(g, fSelectedRow, dy + Column.dataTop());
			
			fSelectedCol.drawSelectedRows(g, dy + Column.dataTop(), dy + this.getSize().height, fSelectedRow, fSelectedStopRow);
			
			g.translate(dx, dy);
			return;
		}
		
		i = 0;
		j = 0;
	
		// The range can run either way during a vertical drag, so it is ordered before the rows are
		// drawn.
		if(fSelectedRow > fSelectedStopRow) {
			startRow = fSelectedStopRow;
			stopRow = fSelectedRow;
		} else {
			startRow = fSelectedRow;
			stopRow = fSelectedStopRow;
		}

		// A range selects the full text of each row in it, in every linked column or only the
		// selected one, then draws the highlight limited to the visible rows.
		if(fSelectedCol.linked() && fActOnLinks) {
			for(i = 0; i < fNumLinkedCols; i++) {
				for(j = startRow; j <= stopRow; j++) {
					// If not previously selected, select
					fLinkedCols[i].row(j).selectAll();	
				}
				
				fLinkedCols[i].drawSelectedRows(g, dy + Column.dataTop(), dy + this.getSize().height, startRow, stopRow);
			}
		} else {
			for(j = startRow; j <= stopRow; j++) {
				// If not previously selected, select
				fSelectedCol.row(j).selectAll();	
			}

			fSelectedCol.drawSelectedRows(g, dy + Column.dataTop(), dy + this.getSize().height, startRow, stopRow);
		}
	
		// Account for a scrolled window!!!
		g.translate(dx, dy);
	}

	/**
	 * Skips AWT's default clearing before paint; the buffered image covers the whole panel anyway.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Outlines each column found through getDependencies, recursing into their dependencies; the
	 * selected column itself is not outlined. Each level uses a fresh 30-slot array.
	 */
	public void drawDependencies(Graphics g, Column c) {
		if(c == null) return;
	
		Column[] cols = new Column[30];
		int num = c.getDependencies(cols);
		
		if(c != fSelectedCol)
			c.drawHighlightBorder(g, dy, dy + (this).getSize().height);
		
		for(int i = 0; i < num; i++) {
			drawDependencies(g, cols[i]);
		}
	}

	/**
	 * The outlines are drawn in content coordinates and the translation is undone afterward.
	 */
	public void drawDependencies(Graphics g) {
		// Assumes that g is parallel to Shell
		
		if(fSelectedCol == null) return;
		g.translate(-dx, -dy);
		drawDependencies(g, fSelectedCol);
		g.translate(dx, dy);
	}
	
	/**
	 * Sets the cursor by mode. It then copies the background into the foreground, adds the
	 * selection layers and blits. With a selected column that is not dragging a tag, the cursor is
	 * left as it was.
	 */
	public void paint(Graphics g) {		
		if(fMakingIntervals || fDraggingInterval) setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		else if(fSelectingColumns || fSelectingIntervals) setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		else if(fSelectedCol != null) {
			if(fSelectedCol.draggingTag()) setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		} else if(fPanel.growing()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		} else {
			setCursor(Cursor.getDefaultCursor());
		}

		if(fBackgroundImage == null) return;
		if(fForegroundImage == null) return;
	
		fForegroundGraphics.drawImage(fBackgroundImage, 0, 0, this);
		
		if(!fSelectingColumns) {
			// Only draw foreground if we are not in copy mode:
			if(!fSelectingIntervals) drawForeground(fForegroundGraphics);
			if(fSelectedCol != null) {
				// The column highlight shifts only horizontally. Selected intervals shift on both
				// axes, and the final translate restores the origin.
				fForegroundGraphics.translate(-dx, 0);
				fSelectedCol.drawHighlight(fForegroundGraphics);
				fForegroundGraphics.translate(0, -dy);
				fSelectedCol.drawSelectedIntervals(fForegroundGraphics);
				fForegroundGraphics.translate(dx, dy);
			}
		}
		
		if(fShowDependencies) drawDependencies(fForegroundGraphics);
		
		g.drawImage(fForegroundImage, 0, 0, this);	
	}
	
	/**
	 * Inserts a typed character into the selected header or cell. When a range is selected, typing
	 * replaces it: rows after the first are deleted, the first row is cleared and gets the
	 * character, and the selection collapses to that row.
	 */
	public void handleKeyTyped(int key) {
		if(fSelectedCol == null) return;
		if(fSelectedRow == -1) return;

		fRowValueChanged = true;
		// Each keystroke tells the table that undo is no longer possible.
		cantUndo();
		
		fTable.updateMenus();

		if(equationRowSelected()) {
			fSelectedCol.equationRow().insert((char)key);
			fSelectedCol.equationRow().recalculateFlushCenter(fSelectedCol.left(), fSelectedCol.width(), 15, 15);
			
			repaint();
			return;
		}
		
		if(labelRowSelected()) {		
			fSelectedCol.labelRow().insert((char)key);
			fSelectedCol.labelRow().recalculateFlushCenter(fSelectedCol.left(), fSelectedCol.width(), 30, fSelectedCol.top() - 30);
			
			repaint();
			return;
		}
		
		// Dependent columns accept no typed data.
		if(fSelectedCol.dependent()) return;
	
		if(fSelectedRow == fSelectedStopRow) {
			fSelectedCol.row(fSelectedRow).insert((char)key);
			repaint();
			return;
		}
				
		if(fSelectedCol.linked() && fActOnLinks) {
			for(int i = 0; i < fNumLinkedCols; i++) {
				fLinkedCols[i].deleteRows(fSelectedRow + 1, fSelectedStopRow);
			}
		} else {
			fSelectedCol.deleteRows(fSelectedRow + 1, fSelectedStopRow);
		}

		fSelectedCol.row(fSelectedRow).set("");
		fSelectedCol.row(fSelectedRow).insert((char)key);
			
		// selectRow clears fRowValueChanged again here; the full reevaluate and redraw that follow
		// already show the change.
		selectRow(fSelectedRow);
		reevaluate();
		redraw(true);
	}

	/**
	 * Records whether exactly two rows were selected, so release can refresh the menus on change.
	 * It then routes the press to interval making, header-band hits (tags first, then column
	 * headers), separator drags or cell selection.
	 */
	public synchronized boolean handleMousePressed(int x, int y) {	
		Column col;

		// Remember whether exactly two rows were selected, so the menus can be updated on release:
		twoWereSelected = numRowsSelected() == 2;
		
		if(fSelectingColumns) return false;
		if(fSelectingIntervals) return false;
		
		if(fMakingIntervals) {
			draggingInterval(true);
			// Interval making expects a selected column; the press row becomes the drag's starting
			// row.
			fDragRow = fSelectedCol.inWhatRow(x + dx, y + dy);
			mousedownrow = fDragRow;
			
			repaint();
			return false;
		}
		
		// Header-band hits use the screen y, since header rows never scroll vertically; only x
		// gets the dx offset.
		if(y < Column.dataTop()) {
			int handled;
			
			// First check if we're dragging the line:
			int contentX = x + dx;
			
			if(fVarMode == kXYMode || fVarMode == kXYTMode) {
				if(handleTagMouseDown(fXTag, contentX, y)) return false;
				if(handleTagMouseDown(fYTag, contentX, y)) return false;
			} else {
				if(handleTagMouseDown(fRTag, contentX, y)) return false;
				if(handleTagMouseDown(fThTag, contentX, y)) return false;
			}
			
			if(fVarMode == kXYTMode || fVarMode == kRThTMode) {
				if(handleTagMouseDown(fTTag, contentX, y)) return false;
			}
			
			// For now, check all columns:
			col = fFirstCol;
			while(col != null) {
				if((handled = col.handleMouse(contentX, y)) != -1) {
					// -2 selects the column with no row.
					if(handled == -2) {
						fSelectedCol = col;
						selectRow(-1);
						
						repaint();
						
						// not part of "clear Selects"---handle the event here:
						return true;
					}
					
					if(handled == kEquationRow) {
						// Clicking the equation header that is already selected keeps the
						// selection, so a formula edit can continue.
						if((fSelectedCol != col || fSelectedRow != kEquationRow) && !handleLostFocus()) {
							fSelectedCol = col;
							selectRow(kEquationRow);
						}
						
						repaint();
						
						// not part of "clear Selects"---handle the event here
						return true;
					}
					
					if(handled == kLabelRow) {
						if(!handleLostFocus()) {
							fSelectedCol = col;
							selectRow(kLabelRow);
						}
						
						repaint();
						
						// not part of "clear Selects"---handle the event here
						return true;
					}
				}
				col = col.next;
			}
			
			return false;
		}
		
		int contentX = x + dx;
		int contentY = y + dy;
		int pressedInterval;
		
		if(fSelectedCol != null) {
			// if we're in an interval row:
			if((pressedInterval = fSelectedCol.inIntervalSep(contentX, contentY)) >= 0) {
				updateCell(fSelectedCol, fSelectedRow);
				
				if(fActOnLinks && fSelectedCol.linked()) {
					for(int i = 0; i < fNumLinkedCols; i++) {
						// Don't want to delete intervals from ourself:
						if(fLinkedCols[i] != fSelectedCol) {
							fLinkedCols[i].deleteInterval(pressedInterval);
						}
					}
				}
				
				fDragRow = pressedInterval;
				mousedownrow = fDragRow;
				draggingInterval(true);
				repaint();
				return false;
			}
		}
		
		col = fFirstCol;		
	
		while(col != null) {
			int i;
			// i is the clicked data row. The selection changes only for a different cell.
			// Dependent or inactive columns select the row's whole text.
			if((i = (col.handleMouse(contentX, contentY))) != -1) {
				if(fSelectedCol == null) {
				 	fSelectedCol = col;
				 	selectRows(i, i);
				} else {
					if((fSelectedRow != i || fSelectedCol != col) && !handleLostFocus()) {
						fSelectedCol = col;
						selectRows(i, i);
					}

					if(fSelectedCol.dependent() || !fSelectedCol.active()) {
						fSelectedCol.row(fSelectedRow).selectAll();
					}
				}
			
				repaint();
				return true;
			}
			
			col = col.next;
		}

		// Just do a hack repaint() so it deselects:
		repaint();
	
		return false;
	}
	
	/**
	 * Drag priority: interval drag, tag drag, header-band drag, then text drag within the anchor
	 * row, then vertical range extension.
	 */
	public synchronized boolean handleMouseDragged(int x, int y) {
		if(fSelectingColumns) return false;
		if(fSelectingIntervals) return false;

		if(fDraggingInterval) {
			fDragRow = fSelectedCol.inWhatRow(x + dx, y + dy);
			repaint();
			return false;
		}

		if(fMakingIntervals) return false;
	
		// now check to see if we're dragging a tag:
		if(fVarMode == kXYMode || fVarMode == kXYTMode) {
			// Keeps 15 px on either side of the dragged tag visible, scrolling as needed.
			if(handleTagMouseDrag(fXTag, x + dx, y)) {
				// put mouse drag correct!
				makeSureXVisible(x + dx + 15);
				makeSureXVisible(x + dx - 15);
				return false;
			}
			
			if(handleTagMouseDrag(fYTag, x + dx, y)) {
				// put mouse drag correct!
				makeSureXVisible(x + dx + 15);
				makeSureXVisible(x + dx - 15);
				return false;
			}
		} else {
			if(handleTagMouseDrag(fRTag, x + dx, y)) {
				// put mouse drag correct!
				makeSureXVisible(x + dx + 15);
				makeSureXVisible(x + dx - 15);
				return false;
			}
			
			if(handleTagMouseDrag(fThTag, x + dx, y)) {
				// put mouse drag correct!
				makeSureXVisible(x + dx + 15);
				makeSureXVisible(x + dx - 15);
				return false;
			}
		}

		if(fVarMode == kXYTMode || fVarMode == kRThTMode) {
			if(handleTagMouseDrag(fTTag, x + dx, y)) {
				makeSureXVisible(x + dx + 15);
				makeSureXVisible(x + dx - 15);
				return false;
			}
		}
		
		if(fSelectedCol == null) return false;

		// In the header band, a column-tag drag or a selected header gets the drag, and row
		// selection is skipped.
		if(y < Column.dataTop()) {
			if(fSelectedCol.draggingTag()) {
				if(fSelectedCol.handleDrag(x + dx, y)) {
					repaint();
				}
				
				// He's handling it:
				return true;
			}
				
			if(equationRowSelected()) {								
				if(fSelectedCol.handleDrag(x + dx, y)) {
					repaint();
				}
				
				// Don't check for row selection or anything
				return true;
			}
			
			if(labelRowSelected()) {
				if(fSelectedCol.handleDrag(x + dx, y)) {
					repaint();
				}
				
				// Don't check for row selection or anything
				return true;
			}
		}

		// shouldn't happen:
		if(fSelectedRow < 0) return false;
		
		int contentX = x + dx;
		int contentY = y + dy;
	
		TableRow row = fSelectedCol.row(fSelectedRow);
		
		// Inside the anchor row the range collapses to that row. The drag then selects text, or
		// the whole row for a dependent column.
		if(row.inside(contentX, contentY)) {
			fSelectedStopRow = fSelectedRow;
			if(fSelectedCol.dependent()) {
				row.selectAll();
				repaint();
				
				// He's handling it:
				return true;
			}
			
			if(row.handleDrag(contentX, contentY)) {
				repaint();
				
				// He's handling it
				return true;
			}	
		}
		
		// Check for appropriate vertical drag, if we're in the middle of some cells:
		int i = 0;
		
		// Scans rows for the one under the pointer; it becomes the stop row and may be above the
		// anchor.
		while(i < fSelectedCol.rows()) {
			if(fSelectedCol.row(i).inside(contentX, contentY)) {
				fSelectedStopRow = i;
				makeVPointVisible(contentY);
				
				repaint();
				
				// He's handling it
				return true;
			}
			
			i++;
		}

		// If we're above or below, set it to top or bottom row, respectively
		if(contentY < fSelectedCol.top()) {
			// Above the column the stop row clamps to 0; below it, to the last row.
			fSelectedStopRow = 0;
		} else if(contentY > fSelectedCol.bottom()) {
			fSelectedStopRow = fSelectedCol.rows() - 1;
		}

		if(contentY >= Column.dataTop() && contentY <= fSelectedCol.bottom()) {
			makeVPointVisible(contentY);
		}
		repaint();

		return false;
	}

	private boolean twoWereSelected = false;
	private int mousedownrow = -1;
	
	/**
	 * Puts the range in order, refreshes the menus if the two-row state changed, then finishes
	 * whichever mode or drag is active. The first handler that applies returns.
	 */
	public synchronized boolean handleMouseReleased(int x, int y) {
		int contentX = x + dx;
		int contentY = y + dy;
	
		// An upward drag leaves the range reversed. It is put in order where the drag ends.
		if(fSelectedStopRow >= 0 && fSelectedStopRow < fSelectedRow) {
			// Example: anchor 7 dragged up to 3 gives fSelectedRow 3 and fSelectedStopRow 7.
			int top = fSelectedStopRow;
			fSelectedStopRow = fSelectedRow;
			fSelectedRow = top;
		}

		// check if we have exactly two selected rows:
		boolean twoSelected = numRowsSelected() == 2;
		// Then if we've changed, update the menus!
		if(twoSelected != twoWereSelected) {
			// Menus are refreshed only when the exactly-two-rows state flips.
			twoWereSelected = twoSelected;
			fTable.updateMenus();
		}
			
		// Toggles the selected flag of the column under the pointer; a release between columns
		// does nothing.
		if(fSelectingColumns) {
			Column col = fFirstCol;
		
			while(col != null) {
				if(contentX < col.left()) {
					col = col.next; 
					continue;
				}
				
				if(contentX > col.left() + col.width()) {
					col = col.next; 
					continue;
				}
				
				// Reverse the selection state:
				boolean selected = col.selected();
				col.selected(!selected);			
				
				redraw(false);
				return true;
			}
			
			return false;
		}
		
		
		if(fSelectingIntervals) {
			if(fSelectedCol == null) {
				selectIntervals(false);
				repaint();
				return false;
			}
			
			// A click outside the selected column leaves interval selection; a click inside goes
			// to the column, and processing then continues with the checks below.
			if(contentX < fSelectedCol.left() || contentX > fSelectedCol.right()) {
				selectIntervals(false);
				repaint();
				return false;
			}
				
			fSelectedCol.handleClickInInterval(contentX, contentY);
			repaint();
		}
	
		// Ends a separator drag. A release off every row applies the saved intervals again.
		// Otherwise the interval moves from the press row to the release row.
		if(fDraggingInterval) {
			draggingInterval(false);
			fDragRow = -1;
			
			if(fSelectedCol == null) {
				makingIntervals(false);
				repaint();
				return false;
			}
			
			int whatRow = fSelectedCol.inWhatRow(contentX, contentY);

			// if the guy dragged off screen:
			if(whatRow < 0) {
				makingIntervals(false);
				setIntervals();
				redraw(false);			
				return false;
			}
			
			// When links apply, the single-column update is skipped and the loop below updates
			// every linked column instead.
			if(fActOnLinks && fNumLinkedCols > 0 && fSelectedCol.linked()) {
				;
			} else { // not linked or we don't do linked things
				// Press on row 4 and release on row 6 removes 4 and adds 6. Press and release on
				// row 4, where an interval exists, just removes it.
				if(whatRow != mousedownrow || !fSelectedCol.hasIntervalAt(whatRow)) {
					fSelectedCol.deleteInterval(mousedownrow);
					fSelectedCol.addInterval(whatRow);
				} else {
					fSelectedCol.deleteInterval(whatRow);					
				}
			}
			
			if(fActOnLinks && fSelectedCol.linked()) {
				for(int i = 0; i < fNumLinkedCols; i++) {
					if(whatRow != mousedownrow || !fLinkedCols[i].hasIntervalAt(whatRow)) {
						fLinkedCols[i].deleteInterval(mousedownrow);
						fLinkedCols[i].addInterval(whatRow);						
					} else {
						fLinkedCols[i].deleteInterval(whatRow);
					}
				}		
			} 
			redraw(false);			
			return false;
		}
	
		if(fMakingIntervals) {
			redraw(false);
			return false;
		}
	
		if(fVarMode == kXYMode || fVarMode == kXYTMode) {
			if(handleTagMouseUp(fXTag, contentX, contentY)) return false;
			if(handleTagMouseUp(fYTag, contentX, contentY)) return false;
		} else {
			if(handleTagMouseUp(fRTag, contentX, contentY)) return false;
			if(handleTagMouseUp(fThTag, contentX, contentY)) return false;
		}

		if(fVarMode == kXYTMode || fVarMode == kRThTMode) {
			if(handleTagMouseUp(fTTag, contentX, contentY)) return false;
		}
	
		// When a column finishes a resize on release, every following column's left is reset to
		// its predecessor's left plus width. Example: left 0 and width 80 put the next column at
		// 80.
		Column col = fFirstCol;
		while(col != null) {
			if(col.handleMouseUp(contentX, contentY)) {
				// take care of reassigning left of anybody to the right of me
				Column theCol = col;
				while(theCol.next != null) {
					theCol.next.left(theCol.left() + theCol.width());					
					theCol = theCol.next;
				}
				fSelectedCol = null;
				redraw(true);

				return false;
			}
			
			col = col.next;
		}
		
		return false;
	}

	/**
	 * In the header band, hovering over a column's grow tag shows a resize cursor; everywhere else
	 * the default returns.
	 */
	public boolean handleMouseMoved(int x, int y) {
		if(y < Column.dataTop()) {
			int contentX = x + dx;
			Column col = fFirstCol;
			
			while(col != null) {
				if(col.inGrowTag(contentX, y)) {
					setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					return true;
				}
				
				col = col.next;
			}
		}

		setCursor(Cursor.getDefaultCursor());
		return true;
	}

}
