/*
 * Hosts the table panel together with manually placed scrollbars. It also owns a 15-pixel strip at
 * the right edge of the header that holds a chain icon and a grow tag. setBounds lays out the
 * panel, both scrollbars and the strip by hand, because the layout is null. On the first call it
 * also builds the chain images that paint and inChain depend on. Scroll events move the panel to
 * the current scrollbar values. Pressing in the grow tag, dragging and releasing moves the shared
 * Column.dataTop, never above 45. Clicking the chain, when linked columns exist, toggles the
 * panel's actOnLinks flag.
 */
package com.seltevia.FPTable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;

public class TableHolder extends Panel
{

	private Table			fTable;
	private Scrollbar	fVert;
	private Scrollbar	fHoriz;
	private TablePanel			fPanel;
	private int					fWidth;
	private int					fHeight;
	/**
	 * Makes sure the chain images are built exactly once, on the first setBounds call; paint and
	 * inChain read those images.
	 */
	private boolean				fInitialized = false;
	private boolean				fGrowing = false;
	private Image				fActiveChainImage;
	private Image				fInactiveChainImage;

	public TableHolder(Table table, Color background)
	{
		fTable = table;
    setBackground(background);
		fPanel = new TablePanel(this, fTable, background);
		setLayout(null);
		add(fVert = new Scrollbar(Scrollbar.VERTICAL));
		add(fHoriz = new Scrollbar(Scrollbar.HORIZONTAL));
		add(fPanel);
	}

	/**
	 * Any scroll event from either bar reads both bar values, caps each at its maximum and then
	 * moves the panel to that pair.
	 */
	public boolean handleEvent(Event evt)
	{
		switch (evt.id)
		{
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
			case Event.SCROLL_ABSOLUTE:
				{
					int horiz, vert;
					horiz = fHoriz.getValue();
					if (horiz > fHoriz.getMaximum())
						horiz = fHoriz.getMaximum();
					vert = fVert.getValue();
					if (vert > fVert.getMaximum())
						vert = fVert.getMaximum();
					fPanel.translate(horiz, vert);
				}
				return true;
		}
		return super.handleEvent(evt);
	}

	public TablePanel panel()
	{
		return fPanel;
	}


	/**
	 * The grow tag is the band from dataTop - 5 to dataTop inside the rightmost 15 pixels. For
	 * example, with top = 60 a press at y = 57 and x = width - 10 falls inside it.
	 */
	private boolean inGrowTag(int x, int y)
	{
		int top = Column.dataTop();
		if (y < top - 5)
			return false;
		if (y > top)
			return false;
		if (x < getSize().width-15)
			return false;
		return true;
	}
	
	/**
	 * Builds two 15 by 35 offscreen images of the same chain, a black one for when links are acted
	 * on and a gray one for when they are not.
	 */
	public void makeChainImages()
	{
		fActiveChainImage = createImage(15, 35);
		fInactiveChainImage = createImage(15, 35);
		paintChain(fActiveChainImage.getGraphics(), Color.black);
		paintChain(fInactiveChainImage.getGraphics(), Color.gray);
	}

	/**
	 * With x = -1 and y = 2, the chain is a 2-pixel vertical bar at x = 7. Over it sit three
	 * rounded links 11 pixels apart, each with white highlights inside it.
	 */
	private void paintChain(Graphics g, Color c)
	{
		g.setColor(c);
		int x = -1;
		int y = 2;
		
		// draw thick line
		g.fillRect(x+8, 0, 2, 35);

		// fill links
		for (int i = 0; i < 3; i++)
			g.fillRoundRect(x+5, y+11*i, 8, 9, 6, 6);

		// draw highlights
		g.setColor(Color.white);
		for (int i = 0; i < 3; i++)
		{
      	g.drawLine(x+7, y+11*i+3, x+10, y+11*i+3);
      	g.drawLine(x+7, y+11*i+4, x+10, y+11*i+4);
			g.drawLine(x+7, y+11*i+1, x+7, y+11*i+6);
			g.drawLine(x+10, y+11*i+1, x+10, y+11*i+6);
		}
	}

	/**
	 * The hit box covers the rightmost 15 pixels, from the top down to the chain image's height.
	 * It reads fActiveChainImage, so the images must already exist.
	 */
	private boolean inChain(int x, int y)
	{
		if (x < getSize().width-15)
			return false;
		if (x > getSize().width)
			return false;
		if (y < 0)
			return false;
		if (y > fActiveChainImage.getHeight(this))
			return false;
		return true;
	}

	public void paint(Graphics g)
	{
		int top = Column.dataTop();
		
		// Draw drag-down bar.
		g.setColor(Color.white);
		// The strip is painted white down to dataTop; the chain is drawn only when some column is
		// linked, in black or gray according to actOnLinks.
		g.fillRect(getSize().width-15, 0, 15, top);
		if (fPanel.numLinkedCols() > 0)
			if (fPanel.actOnLinks())
				g.drawImage(fActiveChainImage, getSize().width - 15, 3, this);
			else
				g.drawImage(fInactiveChainImage, getSize().width - 15, 3, this);
			
		g.setColor(Color.black);
		g.drawRect(getSize().width-15, 0, 15, top);
		// The bottom 4 pixels of the strip are filled black to mark the grow tag that inGrowTag
		// hit-tests.
		g.fillRect(getSize().width-15, top-4, 15, 4);
	}

	public void setHScrollVal(int val)
	{
		fHoriz.setValue(val);
	}

	public void setVScrollVal(int val)
	{
		fVert.setValue(val);
	}

	public int maxHScrollVal()
	{
		return fHoriz.getMaximum();
	}

	public void setScrollSettings()
	{
		// Both visible extents subtract the vertical bar's width, which treats the horizontal bar
		// as equally thick. The vertical page step also leaves out the header. For example, height
		// 400, bar width 15 and dataTop 60 give an extent of 385 and a page step of 325.
		int vwidth = fVert.getSize().width;
		int vertExtent = getSize().height - vwidth;
		int horizExtent = getSize().width - vwidth;
		int maxHeight = fPanel.maxHeight();
		int maxWidth = fPanel.maxWidth();
		
		fVert.setMinimum(0);
		fVert.setMaximum(maxHeight);
		fVert.setVisibleAmount(vertExtent);
		fHoriz.setMinimum(0);
		fHoriz.setMaximum(maxWidth);
		fHoriz.setVisibleAmount(horizExtent);
		fVert.setUnitIncrement(15);
		fHoriz.setUnitIncrement(64);
		fVert.setBlockIncrement(vertExtent - Column.dataTop());
		fHoriz.setBlockIncrement(horizExtent);
	}


	/**
	 * Sets the vertical bar to its maximum minus the visible extent and returns that computed
	 * value to the caller.
	 */
	public int scrollToBottom()
	{
		int vwidth = fVert.getSize().width;
		int vertExtent = getSize().height - vwidth;
		int maxHeight = fVert.getMaximum();
		int theValue = maxHeight - vertExtent; 
		
		fVert.setValue(theValue);
		
		return theValue;
	}

	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x,y,w,h);
		// The panel gets everything except a 15-pixel strip on the right and bottom. The vertical
		// bar starts at dataTop, which leaves the header part of the strip free for the chain and
		// the grow tag.
		fPanel.setBounds(0, 0, w-15, h-15, false);
		fVert.setBounds(w-15, Column.dataTop(), 15, h - 15 - Column.dataTop());
		fHoriz.setBounds(0, h-15, w-15, 15);
		// Scroll ranges are recomputed before the translate, so the panel is moved using values
		// that match the new size.
		setScrollSettings();
		fPanel.translate(fHoriz.getValue(), fVert.getValue());
		fPanel.requestFocus();
		if (!fInitialized)
		{
			fInitialized = true;
			makeChainImages();
		}
	}

	public void setBounds()
	{
		setBounds(getLocation().x, getLocation().y, getSize().width, getSize().height);
	}

	public boolean mouseUp(Event evt, int x, int y)
	{
		if (fGrowing)
		{
			// Releasing after a grow commits the pointer's y as the new dataTop, never less than
			// 45. The method then re-lays out, repaints and redraws the panel for the new header
			// height.
			fGrowing = false;
			if (y < 45)
				y = 45;
			Column.dataTop(y);
			setBounds();
			repaint();
			fPanel.redraw(false);
			return false;
		}
		else if (inChain(x,y) && fPanel.numLinkedCols() > 0)
		{
			// A click on the chain with linked columns present flips actOnLinks, and updateMenus
			// is then called on the table.
			boolean v = fPanel.actOnLinks();
			fPanel.actOnLinks(!v);
			fTable.updateMenus();
			repaint();
			fPanel.repaint();
		}
		return super.mouseUp(evt, x, y);
	}

		public boolean mouseDrag(Event evt, int x, int y)
		{
			// During a grow only a guide line is drawn; dataTop itself changes only on mouse up.
			if (fGrowing)
			{
				if (y < 45)
					y = 45;
				fPanel.drawDataLine(y);
				return false;
			}
			return super.mouseDrag(evt, x, y);
		}
	

	public boolean growing()
	{
		return fGrowing;
	}
	
	public boolean mouseDown(Event evt, int x, int y)
	{
		// A grow starts only when the press lands inside the grow tag; other presses go to the
		// superclass.
		if (inGrowTag(x,y))
		{
			if (y < 45)
				y = 45;
			fGrowing = true;	
			return false;
		}
		return super.mouseDown(evt, x, y);
	}

	public boolean mouseMove(Event evt, int x, int y)
	{
		// Shows a resize cursor while the pointer is over the grow tag, as a hint that it can be
		// dragged.
		if (inGrowTag(x,y))
		  setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		else
		  setCursor(Cursor.getDefaultCursor());
		return super.mouseMove(evt, x, y);
	}

	/**
	 * Overridden so repaints call paint directly without the default background clear.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}
}
