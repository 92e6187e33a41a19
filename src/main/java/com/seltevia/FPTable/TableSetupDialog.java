/*
 * Shows a dialog for the table's fill and display options. It has two number fields, for default
 * decimal places and the runaway-fill cell count, and three checkboxes, each preset from the
 * panel's current values. doYes validates both fields and writes every setting back to the panel.
 * It then repaints the panel and hides the dialog. Closing the window calls doNo. Tab toggles
 * focus between the two number fields.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class TableSetupDialog extends DialogSuperClass
{
	Panel pTitle;
	Panel pChoices;
	Panel pButtons;
	DialogField fFillValue;
	DialogField fDecimals;
	Checkbox bSpecifyIteration;
	Checkbox bComplex;
	Checkbox bGlobalLink;
	TablePanel fTablePanel;
	
	public TableSetupDialog(Frame parent, TablePanel table)
	{
		super(parent);
		setTitle(fp_resource.getString("str_table_setup"));
		fTablePanel = table;
		int dw = 370;  // dialog width
		int smallTop = 40;
		int theTab = 170;
		int smallMaxTxt = Master.gSmallTop;
		int smallMaxEgo = 0;

		Label lMaxEgoText = new Label(fp_resource.getString("str_table_setup")+":",Label.LEFT);
		
		Label lDecimalPlaces1 = new Label(fp_resource.getString("str_default_decimal_places"));
		fDecimals = new DialogField(String.valueOf(fTablePanel.numDecimalPlaces()), 2);
		setTextFieldColors(fDecimals);
		
		Label lFillValue = new Label(fp_resource.getString("str_runaway_fill_check_value_number_of_cells"));
		fFillValue = new DialogField(String.valueOf(fTablePanel.runawayFill()), 2);
		setTextFieldColors(fFillValue);

		bSpecifyIteration = new Checkbox(fp_resource.getString("str_specify_number_of_iterations_in_fill_command"), null, fTablePanel.allowIterateFill());

		bComplex = new Checkbox(fp_resource.getString("str_use_recursion_relation_during_fill"), null, fTablePanel.allowComplexFill());
		
		bGlobalLink = new Checkbox(fp_resource.getString("str_columns_globally_linked"), null, fTablePanel.globallyLinked());

		new Checkbox(fp_resource.getString("str_update_table_during_fill"), null, false);
		
		// The title panel draws two horizontal rules 3 pixels apart along its bottom edge, under
		// the heading label.
		pTitle = new Panel()
		{
			public void paint(Graphics g)
			{
				super.paint(g);
				Dimension d = getSize();

				g.setColor(Color.black);
				g.drawLine(0,d.height-4,d.width,d.height-4);
				g.drawLine(0,d.height-1,d.width,d.height-1);
			}
		};
		pTitle.setLayout(new FlowLayout());
		pTitle.add(lMaxEgoText);

		// The gaps come from the dialog's font metrics: the widest character advance for
		// horizontal gaps and half the line height for vertical ones.
		int gv = fDialogMetrics.getMaxAdvance();
		int ghv = (int)((double)fDialogMetrics.getHeight()/2.0);

		Container p1 = new Panel(new BorderLayout(10, ghv));
		p1.add(fDecimals, BorderLayout.WEST);
		p1.add(lDecimalPlaces1, BorderLayout.CENTER);
		// There is one grid row per setting: decimals, fill count, iteration, recursion and global
		// link.
		pChoices = new Panel(new GridLayout(5,1,5,5));
		pChoices.add(p1);

		Container p2 = new Panel(new BorderLayout(10, ghv));
		p2.add(fFillValue, BorderLayout.WEST);
		p2.add(lFillValue, BorderLayout.CENTER);
		pChoices.add(p2);
		pChoices.add(bSpecifyIteration);
		pChoices.add(bComplex);
		pChoices.add(bGlobalLink);
		
		Container pOKCancel = new Panel(new FlowLayout(FlowLayout.CENTER, gv, ghv));
		pOKCancel.add(fOK);
		pOKCancel.add(fCancel);

		Container p = new Panel(new BorderLayout(gv, ghv));
		p.add(pTitle, BorderLayout.NORTH);
		p.add(pChoices, BorderLayout.CENTER);
		p.add(pOKCancel, BorderLayout.SOUTH);
		
		setLayout(new FlowLayout(FlowLayout.CENTER, gv, ghv));
		
		add(p);

		// Each time the dialog is activated, focus goes to the decimals field with its text
		// selected. Closing the window is handled the same way as Cancel.
		addWindowListener(
			new WindowAdapter()
			{
				public void windowActivated(WindowEvent e)
				{
					fDecimals.selectAll();
					fDecimals.requestFocus();
				}
				public void windowClosing(WindowEvent e)
				{
					doNo();
				}
			}
		);
		pack();
	}

	boolean validateData()
	{
		// && stops early, so the decimals field is checked only when the fill field has already
		// passed.
		return validateField(fFillValue) && validateField(fDecimals);
	}

	public void doYes()
	{
		if (!validateData())
			return;
		// The checkbox states are applied first. A parse failure in the try block leaves both
		// numeric settings unchanged if it happens on the first field, and only decimals unchanged
		// if it happens on the second. Parsed numbers are truncated by the cast, so 3.7 becomes 3.
		fTablePanel.allowComplexFill(bComplex.getState());
		fTablePanel.allowIterateFill(bSpecifyIteration.getState());
		try
		{
			fTablePanel.runawayFill((int)utils.getDouble(fFillValue));
			fTablePanel.numDecimalPlaces((int)utils.getDouble(fDecimals));
		}
		catch (FPNumberFormatException ex) {}
		fTablePanel.globallyLinked(bGlobalLink.getState());
		fTablePanel.panel().repaint();
		fTablePanel.repaint();
		setVisible(false);
	}

	/**
	 * Tab always moves between the two number fields and is consumed here, so it does not reach
	 * the checkboxes.
	 */
	public boolean keyDown(Event evt, int key)
	{
		if (key == '\t')
		{
			if (fDecimals.inFocus())
			{
				fFillValue.selectAll();
				fFillValue.requestFocus();
			}
			else
			{
				fDecimals.selectAll();
				fDecimals.requestFocus();
			}
			return true;
		}
		return super.keyDown(evt, key);
	}
}
