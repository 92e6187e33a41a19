/*
 * Draws and hit-tests a small round tag that shows a variable's letter above a column. The tag's
 * horizontal position is the column midpoint shifted by one of five slot offsets set with setPos.
 * While the dragging flag is set, draw places the tag at the last drag x instead, even when no
 * column is bound. Without a column and not dragging, the tag is neither drawn nor hit. The letter
 * 'q' is drawn as a small barred oval instead of text.
 */
package com.seltevia.FPTable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class TableVariableTag
{
	private TableShell fPanel;
	private Column fColumn;
	private char fChar;
	private boolean fDragging = false;
	private int fDragX = 0;
	private int fDragY = 0;
	/**
	 * The tag oval is 2*kRadius + 2 wide and 2*kRadius tall, which is 14 by 12.
	 */
	private static int kRadius = 6;
	private static final Font kFont = new Font("Courier", Font.PLAIN, 12);
	/**
	 * These are the slot values for setPos, covering centre, near left or right and far left or
	 * right of the column midpoint.
	 */
	public static final int kCenter = 0;
	public static final int kLeft = 1;
	public static final int kRight = 2;
	public static final int kFarLeft = 3;
	public static final int kFarRight = 4;
	private int fPos = 0;

	public TableVariableTag(TableShell panel, Column col, char c)
	{
		fPanel = panel;
		fColumn = col;
		fChar = c;
	}

	public void setPos(int pos)
	{
		fPos = pos;
	}

	/**
	 * Starts from the column midpoint. For left 100 and right 200 the midpoint is 150, giving
	 * centre 143, left 134, right 152, far left 125 and far right 161. Any other fPos gives 0.
	 */
	private int getX()
	{
		int x = 0;
		switch (fPos)
		{
			case kCenter :
				x = (fColumn.right() + fColumn.left()) / 2 - kRadius - 1;
				break;
			case kLeft :
				x = (fColumn.right() + fColumn.left()) / 2 - kRadius - 1 - kRadius - 1 - 2;
				break;
			case kRight :
				x = (fColumn.right() + fColumn.left()) / 2 + 2;
				break;
			case kFarLeft :
				x = (fColumn.right() + fColumn.left()) / 2 - kRadius - 1 - 2*(kRadius + 1 + 2);
				break;
			case kFarRight :
				x = (fColumn.right() + fColumn.left()) / 2 - kRadius - 1 + 2*(kRadius + 1 + 2);
				break;
		}
		return x;
	}
	
	public void draw(Graphics g)
	{
		// Dragging is checked first, so a tag being dragged is drawn even without a column.
		if (fDragging)
		{
			drawDragTag(g);
			return;
		}
		if (fColumn == null)
			return;
			draw(g, getX(), 2);
	}

	public void draw(Graphics g, int x, int y)
	{
		g.setColor(Color.black);
		g.fillOval(x, y, 2*kRadius + 2, 2*kRadius);
		g.setColor(Color.white);
		Font old = g.getFont();
		g.setFont(kFont);
		// 'q' gets a drawn oval with a horizontal bar across it instead of a text character.
		if (fChar == 'q')
		{
			g.drawOval(x + 4, y + 2, 6, 7);
			g.drawLine(x + 4, y + 5, x + 9, y + 5);
		}
		else
            g.drawString(String.valueOf(fChar), x + 3, y + 9);
		g.setFont(old);
	}
	
	public void drawDragTag(Graphics g)
	{
		draw(g, fDragX, 2);
	}

	public boolean inTag(int x, int y)
	{
		if (fColumn == null)
			return false;
		// Hit-testing uses the slot position, not the drag position. Vertically only the bottom
		// edge is checked, at 1 + 12 = 13, so any y above that counts as inside.
		int left = getX();
		int top = 1;
		
		if (x < left)
			return false;
		if (x > (left + 2*kRadius+2))
			return false;
    if (y > (top + 2*kRadius))
			return false;		
		return true;
	}

	public boolean dragging()
	{
		return fDragging;
	}
	
	public void dragging(boolean d)
	{
		fDragging = d;
	}
	
	public void setDragCoords(int x, int y)
	{
		// Subtracting kRadius from the pointer's x and y sets the oval's starting corner for
		// drawing the tag while it is dragged.
		fDragX = x - kRadius;
		fDragY = y - kRadius;
	}

	public void column(Column col)
	{
		fColumn = col;
	}

	public Column column()
	{
		return fColumn;
	}
}
