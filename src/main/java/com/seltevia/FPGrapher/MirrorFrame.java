/*
 * Shows a dialog where the user picks a mirror line (the y-axis, the x-axis or y = x) by clicking
 * a 120-pixel axes diagram, stored as mode 8, 9 or 10. Clicks and drags are hit-tested within 3
 * pixels of each line, update fMode and repaint so the chosen line is drawn thicker. OK hands the
 * mode to the plot axes, and Cancel resets the grapher's toolbar mode to 1 and the axes mode to 0,
 * then hides the dialog.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

public class MirrorFrame extends DialogSuperClass {

	// Members
    private FPAxes 	fAxes;
    private Grapher 	fFP;
    private int		fMode;		// 8 = y-axis, 9 = x-axis, 10 = y = x

    // Statics
    private final static int left 		= 50;
    private final static int top  		= 40;
    private final static int width   = 120;

    public MirrorFrame(FPAxes pPlotAxes, Grapher pFP) {
        super(pFP);

	    setTitle(fp_resource.getString("str_mirror"));
	    fAxes = pPlotAxes;
	    fFP = pFP;
        setBounds(0,0,220,220+Master.gSmallTop);
	    setLayout(null);

	    add(fOK);
	    fOK.setBounds (45,180+Master.gSmallTop, 60, 18);
	    add (fCancel);
	    fCancel.setBounds (115,180+Master.gSmallTop, 60, 18);

	    // The y-axis line is selected by default.
	    fMode = 8;	// Mirror along the y-axis
	}

    public void doYes()
	{
    	fAxes.mode (fMode);
    	setVisible (false);
  	}

    public void doCancel()
	{
		fFP.setToolbarMode(1);
		fAxes.mode(0);
		setVisible (false);
  }

	public void drawAxes(Graphics pGraphics) {

		int yTop = top + Master.gSmallTop;

		pGraphics.setColor(Color.white);
		pGraphics.fillRect(left,yTop,width,width);
		pGraphics.setColor(Color.black);
		pGraphics.drawLine(left,yTop+width/2,left+width,yTop+width/2);
		pGraphics.drawLine(left+width/2,yTop,left+width/2,yTop+width);
		// The diagonal runs from bottom-left to top-right, which is y = x on screen.
		pGraphics.drawLine(left,yTop+width,left+width,yTop);

		// Thicken the currently selected mirror line
		switch (fMode) {
			case 8:
				pGraphics.drawLine(left+width/2-1,yTop,left+width/2-1,yTop+width);
				pGraphics.drawLine(left+width/2+1,yTop,left+width/2+1,yTop+width);
				break;
			case 9:
				pGraphics.drawLine(left,yTop+width/2-1,left+width,yTop+width/2-1);
				pGraphics.drawLine(left,yTop+width/2+1,left+width,yTop+width/2+1);
				break;
			case 10:
				pGraphics.drawLine(left-1,yTop+width,left+width-1,yTop);
				pGraphics.drawLine(left+1,yTop+width,left+width+1,yTop);
				break;
		}
	}

    public boolean onXAxis(int xCoord, int yCoord) {

 		int yTop = top + Master.gSmallTop;

    	if (xCoord < left || xCoord > left+width) {
    		return(false);
    	}
    	if (yCoord < yTop+width/2-3) {
    		return(false);
    	}
    	if (yCoord > yTop+width/2+3) {
    		return(false);
    	}
    	return(true);
    }

	  public boolean onYAxis(int xCoord, int yCoord) {

 		int yTop = top + Master.gSmallTop;

	    if (yCoord < yTop || yCoord > yTop+width) {
	    	return(false);
	    }
	    if (xCoord < left-3+width/2) {
	    	return(false);
	    }
	    if (xCoord > left+3+width/2) {
	    	return(false);
	    }
	    return(true);
	  }

	    public boolean onYEqualsX(int xCoord, int yCoord) {

	 		int yTop = top + Master.gSmallTop;

	    	if (yCoord < yTop || yCoord > yTop+width) {
	    		return(false);
	    	}
	    	if (xCoord < left || xCoord > left+width) {
	    		return(false);
	    	}
	    	int y = yCoord - yTop;
	    	int x = xCoord - left;
	    	// Because screen y grows downward, the diagonal holds where x ≈ width - y; for
	    	// example, y = 20 matches x within 2 of 100.
	    	if (Math.abs((width - y) - x) < 3) {
	    		return(true);
	    	}
	    	return(false);
	    }

	public boolean mouseDown(Event evt, int xCoord, int yCoord) {

	  	// The tests run in order, so a click near the centre, where all three lines cross, selects
	  	// the x-axis.
	  	if (onXAxis(xCoord,yCoord)) {
	  		if (fMode == 9) {
	  			return(true);			// Ignore click if mode already selected
	  		}
	  		fMode = 9;
	  		repaint();
		} else if(onYAxis(xCoord,yCoord)) {
	  		if (fMode == 8) {
	  			return(true);			// Ignore click if mode already selected
	  		}
	  		fMode = 8;
	  		repaint();
		} else if (onYEqualsX(xCoord,yCoord)) {
	  		if (fMode == 10) {
	  			return(true);			// Ignore click if mode already selected
	  		}
	  		fMode = 10;
	  		repaint();
		}
		// The event is always passed on to the superclass after any mode change.
		return(super.mouseDown(evt,xCoord,yCoord));
  	}

	public boolean mouseDrag(Event evt, int xCoord, int yCoord) {
		//	Simply pass the event to mouseDown()
		return(mouseDown(evt,xCoord,yCoord));
  	}

	/**
	 * The prompt is drawn 20 pixels above the diagram, before the superclass paints.
	 */
	public void paint(Graphics pGraphics) {

 		int yTop = top + Master.gSmallTop;

		pGraphics.setColor(Color.black);
		String title = fp_resource.getString("str_mirror_along")+":";
		pGraphics.drawString(title,20,yTop-20);
		drawAxes(pGraphics);

		super.paint(pGraphics);
	}
}
