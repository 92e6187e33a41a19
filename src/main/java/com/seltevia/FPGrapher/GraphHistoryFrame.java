/*
 * Shows a GraphHistoryCanvas for a HistoryArea in a hand-laid-out window with one vertical and one
 * horizontal scrollbar, plus a File menu and a Window menu. Resize events and the first paint both
 * go through myResize. myResize keeps the frame no larger than the canvas page plus margins,
 * places the canvas and scrollbars, and then calls setScrollSettings so the scroll ranges match
 * the page size against the visible canvas. Moving either scrollbar passes both scroll values to
 * the canvas. Closing the window or choosing Close only hides the frame and then asks the grapher
 * to refresh its menus.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.WindowMenuHandler;
import com.seltevia.Utilities.FPMenuItem;
import com.seltevia.Utilities.fp_resource;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** This class defines the frame for showing and printing graph history. */
public class GraphHistoryFrame extends Frame implements ActionListener
{
    Grapher  fGrapher;

    private Scrollbar fVert;
    private Scrollbar fHoriz;
    private GraphHistoryCanvas fCanvas;
    private int   fWidth,fHeight;
    /**
     * Set by myResize; paint checks it so the layout runs once even if no resize event has arrived
     * yet.
     */
    private boolean fInitialized = false;

    private MenuBar fMenuBar;
    private WindowMenuHandler fWH;

    public GraphHistoryFrame(Grapher parent, HistoryArea area)
    {
	setTitle(fp_resource.getString("str_graph_history"));

	fGrapher = parent;

	fCanvas = new GraphHistoryCanvas(this, fGrapher, area);

	// With a null layout no child gets a size of its own, so myResize must set the bounds of the
	// canvas and both scrollbars.
	setLayout(null);

	add(fVert = new Scrollbar(Scrollbar.VERTICAL));
	add(fHoriz = new Scrollbar(Scrollbar.HORIZONTAL));

	add(fCanvas);

	addComponentListener(new ComponentAdapter() 
	    {
		public void componentResized(ComponentEvent evt) {
		    myResize(getBounds().x,getBounds().y,getBounds().width,getBounds().height);
		}
	    });

	addWindowListener(new WindowAdapter()
	    {
		public void windowClosing(WindowEvent evt)
		{
		    setVisible(false);
		    fGrapher.handleMenus();
		}
	    });

	// One listener serves both scrollbars and reads both values each time, so the canvas always
	// receives a full horizontal and vertical offset, whichever bar moved.
	AdjustmentListener lsnr = new AdjustmentListener() {
		public void adjustmentValueChanged(AdjustmentEvent e) 
		{
		    fCanvas.translate(fHoriz.getValue(),fVert.getValue());
		}
	    };
	fVert.addAdjustmentListener(lsnr);
	fHoriz.addAdjustmentListener(lsnr);

	createMenus();
    }

    /**
     * Draws nothing itself, since the child components paint themselves; it only triggers the
     * first layout.
     */
    public synchronized void paint(Graphics g)
    {
	if (fInitialized == false) { 
	    myResize();
	}
    }

    public GraphHistoryCanvas canvas() { return fCanvas; }

    public void setHScrollVal(int val) { fHoriz.setValue(val); }
    public void setVScrollVal(int val) { fVert.setValue(val);  }

    /**
     * The maximum is the page size and the visible amount is the canvas size, so the scroll value
     * runs from 0 to page minus canvas. For example, a page height of 800 and a canvas height of
     * 300 give values 0..500, and both increments are 300/10 = 30.
     */
    public void setScrollSettings()
    {
	int ch = fCanvas.getSize().height;
	int cw = fCanvas.getSize().width;
	int ph = fCanvas.pageHeight();
	int pw = fCanvas.pageWidth();

	fVert.setMinimum(0);
	fVert.setMaximum(ph);
	fVert.setVisibleAmount(ch);

	fHoriz.setMinimum(0);
	fHoriz.setMaximum(pw);
	fHoriz.setVisibleAmount(cw);

	fVert.setBlockIncrement(ch/10);
	fHoriz.setBlockIncrement(cw/10);
	fVert.setUnitIncrement(ch/10);
	fHoriz.setUnitIncrement(cw/10);
    }

    public void myResize(int x, int y, int w,int h)
    {     
	// kSB is the scrollbar thickness
	int kCanvX = 4, kCanvY = getInsets().top + 4, kCanvW = 4, kSB = 15;
	int top = getInsets().top;
	int nh = h,nw = w;

	// The vertical margin is kCanvY + kCanvW + kSB. For example, with a top inset of 20, kCanvY is
	// 24 and the margin is 24 + 4 + 15 = 43; a height of 800 against a page height of 600 leaves
	// 757 > 600, so the height shrinks to 643.
	if ((h - kSB - kCanvY - kCanvW) > fCanvas.pageHeight())
	    nh = fCanvas.pageHeight() + kCanvY + kCanvW + kSB;
	if ((w - kSB) > fCanvas.pageWidth())
	    nw = fCanvas.pageWidth() + kSB;
	if (nw != w || nh != h) {
	    setBounds(x,y,nw,nh);
	}

	// The children are placed using the incoming w and h. If setBounds above changed the size, AWT
	// raises another componentResized, which runs this method again with the reduced size.
	fCanvas.setBounds(kCanvX,kCanvY, w - kSB   - kCanvX - kCanvW, 
			  h - kSB - kCanvY - kCanvW);

	// The vertical bar starts below the top inset, while the horizontal bar starts at x 0 and
	// stops short of the vertical bar's column.
	fVert.setBounds(w-kSB,top,kSB,h-kSB - top);
	fHoriz.setBounds(0,h-kSB,w-kSB,kSB);
	
	fInitialized = true;
	setScrollSettings();
    }

    public void myResize()
    { 
	myResize(getBounds().x,getBounds().y,getBounds().width,getBounds().height);
    }

    /**
     * Calls paint directly, skipping the default background clear done by update.
     */
    public void update(Graphics g) { paint(g); }

    /** Handle menu commands. */
    public void actionPerformed(ActionEvent evt) 
    {
	// makeMenuItem uses each label as its action command, so these comparisons must use exactly
	// the strings from createMenus, including the "..." suffix on the print item.
	String cmd = evt.getActionCommand();

	if (cmd.equals(fp_resource.getString("str_close"))) {
	    setVisible(false);
	    fGrapher.handleMenus();
	}
	else if (cmd.equals(fp_resource.getString("str_print_graph_history") +"..."))
	    fCanvas.doPrint();
    }

    public MenuItem makeMenuItem(String label)
    {
	MenuItem item = new FPMenuItem(label);
	item.setActionCommand(label);
	item.addActionListener(this);
	return item;
    }

    public MenuItem makeMenuItem(String label, int ch)
    {
	MenuItem item = makeMenuItem(label);
	item.setShortcut(new MenuShortcut(ch));
	return item;
    }

    public void createMenus()
    {
        Menu m;
	fMenuBar = new MenuBar();
	fMenuBar.setFont(FPMenuItem.FNT);

	m = new Menu(fp_resource.getString("str_file")); m.setFont(FPMenuItem.FNT);
	m.add(makeMenuItem(fp_resource.getString("str_close")));
	m.add(makeMenuItem(fp_resource.getString("str_print_graph_history") + "...", KeyEvent.VK_P));
        fMenuBar.add(m);

	// The Window menu comes from WindowMenuHandler; updateMenus relies on fWH, which is set only
	// here.
	fWH = new WindowMenuHandler(this);
	fMenuBar.add(fWH.menu());

        setMenuBar(fMenuBar);
    }

    public void updateMenus() { fWH.updateMenu(); }

}
