/*
 * Lets the user choose how a table column is split into intervals: by mouse click, after every
 * given number of cells or entries, or at multiples of a value, with a just-before or just-after
 * choice for the multiples break. The options go into a nine-row grid under a title. On OK, doYes
 * either calls makingIntervals(true) or passes the whole dialog to addIntervals, with the settings
 * held in the dialog's public checkboxes and fields.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogButtonPanel;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.Filler;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

public class IntervalsDialog extends DialogSuperClass {

    private Panel		pTitle, pChoices, pButtons;

    private TablePanel		fTablePanel;

    /**
     * fMouseClick, fNumCells, fNumEntries and fMultiples form one mode radio group, and mouse
     * click starts selected.
     */
    public Checkbox		fMouseClick, fNumCells, fNumEntries, fSumValues, fMultiples;

    public Checkbox		fSumBefore, fSumAfter, fGreater, fGE, fMultBefore, fMultAfter;

    public DialogField		fCells, fEntries, fSum, fMultiple;



    public IntervalsDialog(TablePanel tp)	{
	super(Master.gFrame);
	fTablePanel = tp;
	setTitle(fp_resource.getString("str_create_inervals_options"));
	setLayout(new BorderLayout(0, 0));

	pTitle = new Panel(new FlowLayout(FlowLayout.LEFT, 10, 0));
	add(pTitle, "North");

	pChoices = new Panel(new FlowLayout(FlowLayout.CENTER, 20, 5));
	add(pChoices, "Center");

	pButtons = new DialogButtonPanel(this);
	add(pButtons, "South");

	// interval choices
	CheckboxGroup group = new CheckboxGroup();
	fMouseClick = new Checkbox(fp_resource.getString("str_mouse_click"), group, true);
	fNumCells = new Checkbox(fp_resource.getString("str_number_of_cells"), group, false);
	fNumEntries = new Checkbox(fp_resource.getString("str_number_of_entries"), group, false);
	fMultiples = new Checkbox(fp_resource.getString("str_multiples"), group, false);

	// fields
	fCells = new DialogField("  ");
	fEntries = new DialogField("  ");
	fSum = new DialogField("  ");
	fMultiple = new DialogField("  ");

	setTextFieldColors(fCells);
	setTextFieldColors(fEntries);
	setTextFieldColors(fSum);
	setTextFieldColors(fMultiple);

	// radio buttons
	CheckboxGroup b1Group = new CheckboxGroup();
	String justBefore = fp_resource.getString("str_just_before");
	String justAfter = fp_resource.getString("str_just_after");
	fSumBefore = new Checkbox(justBefore, b1Group, true);
	fSumAfter = new Checkbox(justAfter, b1Group, false);

	CheckboxGroup b2Group = new CheckboxGroup();
	fGreater = new Checkbox("> ", b2Group, true);
	fGE = new Checkbox(">=", b2Group, false);

	CheckboxGroup b3Group = new CheckboxGroup();
	// The multiples break position has its own group and defaults to just before.
	fMultBefore = new Checkbox(justBefore, b3Group, true);
	fMultAfter = new Checkbox(justAfter, b3Group, false);

	// Now, construct title for the dialog box
	pTitle.add(new Label(fp_resource.getString("str_create_intervals_by")+":", Label.LEFT));

	// now, place all items in their positions.
	Panel pane = new Panel(new GridLayout(9, 1, 0, 0));
	Panel a1 = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));

	pane.add(fMouseClick);
	pane.add(fNumCells);
	// A 20-pixel filler indents the option row under its radio button.
	a1.add(new Filler(20, 0));
	a1.add(new Label(fp_resource.getString("str_place_break_after_every")));
	a1.add(fCells);
	a1.add(new Label(fp_resource.getString("str_cells")));

	pane.add(a1);
	pane.add(fNumEntries);

	a1 = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	a1.add(new Filler(20, 0));
	a1.add(new Label(fp_resource.getString("str_place_break_after_every")));
	a1.add(fEntries);
	a1.add(new Label(fp_resource.getString("str_entries")));

	pane.add(a1);

	pane.add(fMultiples);
	String a = fp_resource.getString("str_place_break");
	a1 = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	a1.add(new Filler(20, 0));
	a1.add(new Label(a));
	a1.add(fMultBefore);
	a1.add(new Label(fp_resource.getString("str_multiples_of")));
	a1.add(fMultiple);

	pane.add(a1);
	a1 = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	// This row is indented by the width of the place-break label plus 34 pixels, which puts
	// fMultAfter to the right of where that label sits in the row above.
	a1.add(new Filler(fDialogMetrics.stringWidth(a)+34, 0));
	a1.add(fMultAfter);

	pane.add(a1);
	pane.add(new Label("("+fp_resource.getString("str_will_use_integer_values_of_the_multiples")+")", Label.CENTER));

	pChoices.add(pane);

	pButtons.setLayout(new FlowLayout(FlowLayout.CENTER, ch_advance, 10));
	pButtons.add(fOK);
	pButtons.add(fCancel);

	// pack sizes the dialog to its components' preferred sizes before it is placed at (100, 100).
	pack();
	setLocation(100, 100);

    }  // constructor



    /**
     * Draws nothing and so replaces any painting DialogSuperClass.paint would do; the components
     * still paint themselves.
     */
    public void paint(Graphics g)	{
    }


    public void doYes()	{
	// The dialog is hidden before the table panel acts on it, and the table is redrawn with
	// redraw(false) on both paths.
	setVisible(false);
	if(fMouseClick.getState())	{
	    fTablePanel.makingIntervals(true);
	}
	else	{
	    fTablePanel.addIntervals(this);
	}
	fTablePanel.redraw(false);
    }


}  // IntervalsDialog
