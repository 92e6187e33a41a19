/*
 * Offers an ascending or descending sort as a two-button radio group with ascending preselected.
 * On OK, doYes sends a sort command string through TablePanel.doCommandOnColumn and then hands off
 * to the superclass.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogButtonPanel;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

public class SortTypeDialog extends DialogSuperClass	{

    public final static int kAscend = 0;
    public final static int kDescend = 1;

    private TablePanel	fTablePanel;
    private Checkbox	fUp, fDown;


    public SortTypeDialog(TablePanel tp)		{
	super(Master.gFrame);
	fTablePanel = tp;
	setTitle(fp_resource.getString("str_select_sort_type"));

	setLayout(new FlowLayout());

	// pFrame stacks the prompt, the radio grid and the button row in a BorderLayout, and the outer
	// FlowLayout keeps pFrame at its preferred size.
	Panel pFrame = new Panel(new BorderLayout());

	Panel p1 = new Panel(),
	      p2 = new Panel(),
	      p3,
	      p4;

	Label l1 = new Label(fp_resource.getString("str_select_type_of_sort")+":", Label.LEFT);

	pFrame.add(p1, "North");
	pFrame.add(p2, "Center");

	p1.add(l1);

	CheckboxGroup g1 = new CheckboxGroup();
	fUp = new Checkbox(fp_resource.getString("str_ascending"),
			   g1, true);
	fDown = new Checkbox(fp_resource.getString("str_descending"),
			     g1, false);
	p4 = new Panel(new GridLayout(2, 1, 10, 10));

	p4.add(fUp);
	p4.add(fDown);
	p2.add(p4);

	p3 = new DialogButtonPanel(this);
	p3.setLayout(new FlowLayout(FlowLayout.CENTER, ch_advance, 10));
	p3.add(fOK);
	p3.add(fCancel);
	pFrame.add(p3, "South");

	add(pFrame);

	// The location is set before pack, and pack only changes the size, so the dialog still opens
	// at (100, 100).
	setLocation(100, 100);
	pack();
    }  // Constructor



    public void doYes()	{

	if(fDown.getState() == true)	{
	    fTablePanel.doCommandOnColumn("sort ascending");
	}
	else	{
	    fTablePanel.doCommandOnColumn("sort descending");
	}

	super.doYes();

    }

}
