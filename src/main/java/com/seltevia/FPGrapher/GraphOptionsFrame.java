/*
 * A dialog that shows the display options held by an FPAxes and by the grapher's toolbar as
 * checkboxes. Each time it is shown, setVisible(true) first copies the current settings into the
 * boxes, so it always opens on live values. doYes writes every box back, lays out the toolbar
 * again, redraws the axes background, repaints the axes and hides the dialog. The left column
 * holds the transform choice, quick rescale, the regression criterion and the OK/Cancel buttons.
 * The right column holds eight independent feature checkboxes.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/** This class defines the object that displays the graph options frame. */

public class GraphOptionsFrame extends DialogSuperClass
{
    private FPAxes fAxes;
    private Grapher   fFP;
    private Checkbox fShowXForm;
    private Checkbox fHideAll;
    private Checkbox fHideRecent;
    private Checkbox fQuickRescale;
    private Checkbox fLeastSquares;
    private Checkbox fMinAbs;
    private Checkbox fBarGraphs;
    private Checkbox fGridLines;
    private Checkbox fAllowLogs;
    private Checkbox fParametric;
    private Checkbox fAutoDefine;
    private Checkbox fPolar;
    private Checkbox fShowAnchor;
    private Checkbox fAutoColors;

    /** Constructor: initializes the top-level graph options frame. */
    public GraphOptionsFrame(FPAxes ax, Grapher FP)
    {
	super(FP);
 	setTitle(fp_resource.getString("str_graph_window_options"));
	fAxes = ax;
	fFP = FP;

	int top = Master.gSmallTop + 8;
	int bigSpace  = 15, smallSpace = 3, extraWidth = 155;

	// Sharing one group makes the three transform boxes exclusive; they map to showTransform codes
	// 0 (show), 1 (hide all) and 2 (hide most recent).
	CheckboxGroup cbg = new CheckboxGroup();
	fHideAll = new Checkbox(fp_resource.getString("str_hide_all"), cbg,true);
	fShowXForm = new Checkbox(fp_resource.getString("str_show_transformations"), cbg,false);
	fHideRecent = new Checkbox(fp_resource.getString("str_hide_most_recent"), cbg,false);

	Panel p1 = new Panel(new GridLayout(3,1,0,0));
	p1.add(fShowXForm); p1.add(fHideAll); p1.add(fHideRecent);

	// A null group makes this a plain on/off box rather than a radio choice.
	fQuickRescale = new Checkbox( fp_resource.getString("str_quick_rescale"), null,false);

 	Panel part3 = new Panel(new BorderLayout(0,0)) ;
	{
	    Panel part4 = new Panel(new GridLayout(2,1,0,0));{
		// A fresh group keeps the two regression choices exclusive with each other but independent
		// of the transform group.
		cbg = new CheckboxGroup();
		part4.add(fLeastSquares = new Checkbox( fp_resource.getString("str_least_squares"), cbg,true));
		part4.add(fMinAbs = new Checkbox(      fp_resource.getString("str_least_absolute_deviation"), cbg,false));
	    } part3.add(new Label(fp_resource.getString("str_regression_criterion")), BorderLayout.NORTH);
	    part3.add(makeP(part4,smallSpace*2,0), BorderLayout.CENTER);
	}

	// The overridden paint draws a one-pixel black rule along the top edge to separate the buttons
	// from the options above.
	Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER, ch_advance,4)) {
		public void paint(Graphics g) {
		    Dimension d = getSize();
		    g.setColor(Color.black);
		    g.drawLine(0,0,d.width-1,0);
		}
	    };
	{
	    buttonPanel.add(fOK);
 	    buttonPanel.add(fCancel);
	}

	// Eight rows, one for each feature checkbox added below.
	Panel optionPanel = new Panel(new GridLayout(8,1,0,0));{
	    optionPanel.add(fBarGraphs= new Checkbox(fp_resource.getString("str_support_bar_graphsslope_sets"), null, false));
	    optionPanel.add(fAllowLogs = new Checkbox( fp_resource.getString("str_support_log_scales"), null, false));
	    optionPanel.add(fPolar = new Checkbox( fp_resource.getString("str_support_polar_coordinate_plane"), null, false));
	    optionPanel.add(fParametric = new Checkbox( fp_resource.getString("str_support_parametric_equations"), null, false));
	    optionPanel.add(fAutoDefine = new Checkbox( fp_resource.getString("str_autodefine_objects"), null, false));
	    optionPanel.add(fShowAnchor = new Checkbox(fp_resource.getString("str_show_reflectionanchor_lines"), null, false));
	    optionPanel.add(fAutoColors = new Checkbox( fp_resource.getString("str_autoassign_colors"), null, false));
	    optionPanel.add(fGridLines = new Checkbox( fp_resource.getString("str_show_grid_lines"), null, false));
	}

	Panel backgroundPanel = new Panel(new BorderLayout(1,6));
	{
	    Panel backgroundPanel1 = new Panel(new BorderLayout(1,0));
		// Its paint draws a black line down the right edge, dividing the left column from the
		// option column.
		Panel colors = new Panel(new FlowLayout(FlowLayout.CENTER,5,bigSpace-5)) {
			public void paint(Graphics g) {
			    Dimension d = getSize();
			    g.setColor(Color.black);
			    g.drawLine(d.width-1,0,d.width-1,d.height-1);
			}
		    };
	    {
		{
		    // Draws black rules above and below the quick-rescale box to set it apart from its
		    // neighbours.
		    Panel dummy = new Panel(new FlowLayout(FlowLayout.LEFT,0,1)) {
			public void paint(Graphics g) {
			    Dimension d = getSize();
			    g.setColor(Color.black);
			    g.drawLine(0,0,d.width-1,0);
			    g.drawLine(0,d.height-1,d.width-1,d.height-1);
			}
		    };
		    dummy.add(fQuickRescale);
		    backgroundPanel1.add(p1,BorderLayout.NORTH);
		    backgroundPanel1.add(dummy,BorderLayout.CENTER);
		    backgroundPanel1.add(makeP(part3,0,1),BorderLayout.SOUTH);
		} backgroundPanel.add(backgroundPanel1,BorderLayout.CENTER);
		backgroundPanel.add(buttonPanel, BorderLayout.SOUTH);
	    } colors.add(backgroundPanel);
	    // The horizontal gap between the two columns is 15 - 13 = 2 pixels.
	    setLayout(new BorderLayout(bigSpace - 13,0));
	    add(colors, BorderLayout.WEST);
	    // The option column is wrapped with a 5-pixel horizontal and a 10-pixel vertical flow gap.
	    add(makeP(optionPanel,smallSpace+2,bigSpace - 5),BorderLayout.EAST);
	}

	// The dialog is sized to the preferred sizes of the nested panels.
	pack();
    }

    /** Create a panel containing the specified component with the specified layout. */
    Panel makeP(Component c, int x, int y)
    {
	Panel p = new Panel(new FlowLayout(FlowLayout.CENTER,x,y));
	p.add(c);
	return p;
    }

    /** Make sure everything is set up properly in the frame. */
    public void setVisible(boolean t)
    {
	// Boxes are refreshed only when showing, so settings changed elsewhere appear each time the
	// dialog opens. For example, showTransform() returning 2 checks only the hide-most-recent box.
	if (t) {
	    fBarGraphs.setState(fFP.toolbar().showBars());
	    fGridLines.setState(fAxes.showGridLines());
	    fAutoColors.setState(fAxes.autoColor());
	    fShowAnchor.setState(fAxes.fShowAnchors);
	    fShowXForm.setState(fAxes.showTransform() == 0);
	    fHideAll.setState(fAxes.showTransform() == 1);
	    fHideRecent.setState(fAxes.showTransform() == 2);
	    fQuickRescale.setState(fAxes.quickRescale());
	    fParametric.setState(fFP.toolbar().showParametric());
	    fAutoDefine.setState(fAxes.autoDefine());
	    fPolar.setState(fAxes.allowPolars());
	    fAllowLogs.setState(fAxes.allowLogs());
	    fLeastSquares.setState(fAxes.leastSquaresMode());
	    // The two regression boxes are kept as complements of the single leastSquaresMode flag.
	    fMinAbs.setState(!fAxes.leastSquaresMode());
	}
	super.setVisible(t);
    }

    /** Handle the dialog "OK"-action. */
    public void doYes()
    {
	// Writes every setting back in one pass, so cancelling the dialog leaves the axes and toolbar
	// unchanged.
	fAxes.quickRescale(fQuickRescale.getState());
	fAxes.showGridLines(fGridLines.getState());
	fAxes.fShowAnchors = fShowAnchor.getState();
	fAxes.autoColor(fAutoColors.getState());
	fAxes.allowLogs(fAllowLogs.getState());
	fAxes.allowPolars(fPolar.getState());
	fFP.toolbar().showBars(fBarGraphs.getState());
	fFP.toolbar().showParametric(fParametric.getState());
	fAxes.autoDefine(fAutoDefine.getState());
	fAxes.leastSquaresMode(fLeastSquares.getState());
	// Runs after showBars and showParametric are set, so the toolbar is laid out with the new
	// flags.
	fFP.toolbar().setUpPositions();

	// If no transform box is selected, showTransform is left at its current value.
	if (fShowXForm.getState()) fAxes.showTransform(0);
	else if (fHideAll.getState()) fAxes.showTransform(1);
	else if (fHideRecent.getState()) fAxes.showTransform(2);

	// The background is redrawn before the repaint request so the axes reflect the new options.
	fAxes.drawBackground();
	fAxes.repaint(); 
	setVisible(false);
    }

}
