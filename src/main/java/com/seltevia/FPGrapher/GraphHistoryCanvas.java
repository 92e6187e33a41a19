/*
 * Renders the graph history into an off-screen image 550 pixels wide, copies it to the screen
 * shifted by the scroll offset dx, dy, and can print the same drawing over as many pages as its
 * height needs. drawBackground measures the printed items, enlarges the image when they no longer
 * fit, and redraws it. paint, redraw and translate all pass through drawBackground, so every
 * repaint re-renders the whole history. The font and its metrics are static and are reset by each
 * constructor.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.MyInt;
import com.seltevia.Utilities.fp_resource;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;

public class GraphHistoryCanvas extends Canvas
{
	private GraphHistoryFrame fFrame;
	private HistoryArea fHistory;

	private static Font		fMainFont;
	private static FontMetrics	fMainMetric;
	private Grapher         fGrapher;

	// Printing
	public static final int kPageWidth = 550;
	/**
	 * Current height of the back image. It only grows, through createImages, and it bounds the
	 * border and the number of printed pages.
	 */
	private int fPageHeight = 100;
	public static final int kPageHeightSteps = 30;

	private Image	 fBackgroundImage = null;
	private Graphics fBackgroundGraphics = null;

	private boolean	 fInitialized;
	
	/**
	 * Scroll offset into the page, set by translate and subtracted when the image is drawn.
	 */
	int 	     dx, dy;      // position into page

	static final int XINDENT = 40;
	static final int YINDENT = 40;

	public GraphHistoryCanvas(GraphHistoryFrame theFrame, Grapher fp, HistoryArea history)
	{
		fGrapher = fp;
		fFrame = theFrame;
	
		fMainFont  = new Font("Helvetica", Font.PLAIN, 14);
		fMainMetric = getFontMetrics(fMainFont);
		 
		fHistory = history;

		setBackground(Color.white);

		dx = 0;
		dy = 0;

		addComponentListener(new ComponentAdapter()
							 {
								 public void componentResized(ComponentEvent e)
									 {
										 myResize(getBounds().width, getBounds().height);
									 }
							 });


		addMouseListener(new MouseAdapter ()
						 {								 
							 public void mousePressed(MouseEvent evt)
								 {
									 int x, y;

									 x = evt.getX()+dx;
									 y = evt.getY()+dy;		
								 }

							 public void mouseReleased(MouseEvent evt)
								 {
									 int x, y;

									 x = evt.getX()+dx;
									 y = evt.getY()+dy;
								 }
						 });
	}

	/**
	 * createImage can return null, for example before the canvas is displayed. The graphics then
	 * stay null, and drawBackground(Graphics) returns early, yet fPageHeight still records the
	 * requested height.
	 */
	public void createImages(int theHeight)
	{
		if (fBackgroundGraphics != null)
			fBackgroundGraphics.dispose();
		fBackgroundImage = null;
		fBackgroundGraphics = null;

		fBackgroundImage = createImage(kPageWidth,theHeight);		
		fBackgroundGraphics = (fBackgroundImage == null) ? null : fBackgroundImage.getGraphics();
		fPageHeight = theHeight;
	}

	public int pageHeight()
	{
		return fPageHeight;
	}

	public int pageWidth()
	{
		return kPageWidth;
	}

	/**
	 * The first resize triggers the initial render. Every resize then asks the frame to update its
	 * scroll settings.
	 */
	public void myResize(int x, int y)
	{
		if (!fInitialized)
			{
				fInitialized = true;

				// create back buffer
				drawBackground();
			}
		
		if (x+dx>kPageWidth)
			x = kPageWidth-dx;

		if (y+dy>fPageHeight)
			y = fPageHeight-dy;

		fFrame.setScrollSettings();
	}

	private synchronized void drawBackground(Graphics g)
	{
		MyInt curY;

		if (g == null) // no back buffer
			return;

		g.setColor(Color.white);
		// A 32000-pixel-tall fill and item limit cover any history height, so the same routine
		// serves both the image and printer pages.
		g.fillRect(0,0,kPageWidth,32000);

		curY = new MyInt(0);
		fHistory.printItems(g, curY, 32000);

		g.setColor(Color.black);
		// The border outlines only the current page height, not the 32000-pixel fill.
		g.drawRect(0,0,kPageWidth-1,fPageHeight-1);
	}

	/**
	 * The needed height is the printed height plus 15 padding, but at least 170. For example, 100
	 * gives 115 and is raised to 170. A height of 400 gives 415, which exceeds 170, so the image
	 * is recreated at 415 tall.
	 */
	public synchronized void drawBackground()
	{
		// grow the back buffer to fit the printed history
		int iRequiredSize = fHistory.getPrintedItemHeight(0);
		iRequiredSize += 15; // some padding

		if (iRequiredSize < 170)
		{
			iRequiredSize = 170;
		}
		
		if (iRequiredSize > fPageHeight)
		{
			// create bigger
			createImages(iRequiredSize);
		}		
			
		drawBackground(fBackgroundGraphics);
	}
		
	/**
	 * Overridden so AWT's default clear is skipped; paint fills the whole area itself.
	 */
	@Override
	public void update(Graphics g)
	{
		paint(g);
	}

	public void doPrint()
	{
		PrintJob			job;
		Graphics			g;
		Properties 			props = new Properties();
		Dimension			psize;
		int					count, horiz, vert, pvert;
		int					offx, offy;
		
		job = Toolkit.getDefaultToolkit().getPrintJob(fFrame, fp_resource.getString("str_graph_history"), props);

		if (job == null)
			return;

		psize = job.getPageDimension();
		psize.width  -= 2*XINDENT;
		psize.height -= 2*YINDENT;

		// One column suffices because the page is 550 pixels wide.
		horiz = 1;
		// Worked example: a page of 792 minus 80 indent leaves 712. With fPageHeight at 1500,
		// pvert is 2 and 3 pages print, with offy at 40, -672 and -1384. Each clip then selects
		// rows 0, 712 and 1424 of the drawing.
		pvert = (int) Math.floor((double) fPageHeight/ (double) psize.height);
		vert  = pvert+1;

		for (count = 0; count<vert; count++)
			{
				offy = YINDENT-count*psize.height;

				for (int i = 0; i<horiz; i++)
					{
						offx = XINDENT+i*psize.width;

						g = job.getGraphics();
						g.translate(offx, offy);
						g.setClip(XINDENT-offx, YINDENT-offy, psize.width, psize.height);
						drawBackground(g);
						g.translate(-offx, -offy);
						g.dispose();
						g = null;
					}
			}

		job.end();
	}

	@Override
	public synchronized void paint(Graphics g)
	{
		// The image is created on the first paint if no resize has made it yet.
		if (fBackgroundImage == null)
		{
			// Not initialized yet.
			createImages(fPageHeight);
		}

		// draw background bitmap
		drawBackground();

		g.setColor(Color.lightGray);
		g.fillRect(0,0,this.getSize().width,this.getSize().height);
		// Shifting by the negative offset shows the scrolled part of the image, and the shift is
		// undone before the menus update.
		g.translate(-dx,-dy);
		g.drawImage(fBackgroundImage,0,0,this);
		g.translate(dx,dy);
		fFrame.updateMenus();
	}

	private void adjustHScrollbar()
	{
	}

	public synchronized void redraw()
	{
		drawBackground();
		repaint();
	}

	/**
	 * Sets the scroll offset absolutely, not by a delta, then re-renders and repaints.
	 */
	public void translate(int x, int y)
	{
		dx = x;
		dy = y;

		redraw();
	}
}
