/*
 * Edits the display settings of the selected table column: decimal places, scientific notation,
 * and whether trailing zeros are hidden. The constructor fills the controls from the TablePanel's
 * current values. doYes writes them back and redraws the table. Bad decimal input is reported, and
 * nothing is changed in that case.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogButtonPanel;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ColSetupDialog extends DialogSuperClass
{
    public final static int kNo = 0;
    public final static int kYes = 1;
    private Panel			pTitle;
    private Panel			pChoices;
    private Panel			pButtons;
    private TablePanel		fTablePanel;
    DialogField				fDecimals;
    private Checkbox		fSciNotation;
    private Checkbox        fAddZeros;

    // ----------------------------------------------------------------------------
    public ColSetupDialog(Frame parentFrameH, TablePanel tablePanel)
    {
        super(parentFrameH);
        setTitle(fp_resource.getString("str_column_setup"));
        fTablePanel = tablePanel;

        // The vertical gap of 4 separates the title row, the choices and the buttons.
        setLayout(new BorderLayout(0, 4));

        add(pTitle = new Panel(new FlowLayout(FlowLayout.LEFT, 10, 0)), BorderLayout.NORTH);
        add(pChoices = new Panel(), BorderLayout.CENTER);
        add(pButtons = new DialogButtonPanel(this), BorderLayout.SOUTH);

        Label fMesg = new Label(fp_resource.getString("str_column_setup") + ":");

        Label chooseDecimalsLabel = new Label(fp_resource.getString("str_decimal_places_for_this_column"));
        // Starts with the column's current decimal-place count as text.
        fDecimals = new DialogField(String.valueOf(fTablePanel.colDecimalPlaces()));
        setTextFieldColors(fDecimals);
        fSciNotation = new Checkbox(fp_resource.getString("str_use_scientific_notation"),
                                    null, fTablePanel.colSciNotation());
        Column col = fTablePanel.selectedColumn();
        // The checkbox means "don't show", so it is the inverse of addTrailingZeros. When no
        // column is selected it starts checked.
        boolean state = (col == null ? true : !col.addTrailingZeros());
        fAddZeros = new Checkbox(fp_resource.getString("str_dont_show_trailing_zeros"), null, state);

        pTitle.add(fMesg);

        pChoices.setLayout(new FlowLayout(FlowLayout.CENTER, ch_advance >> 2, ch_ht));

        // Three rows: the decimals field with its label, then the trailing-zeros box, then the
        // scientific-notation box.
        Panel pTemp = new Panel(new GridLayout(3, 1, ch_advance, ch_ht >> 4));
        Panel pTemp0 = new Panel(new FlowLayout(FlowLayout.CENTER, ch_advance >> 2, ch_ht));

        pTemp0.add(fDecimals);
        pTemp0.add(chooseDecimalsLabel);
        pTemp.add(pTemp0);
        pTemp.add(fAddZeros);
        pTemp.add(fSciNotation);
        pChoices.add(pTemp);

        pButtons.setLayout(new FlowLayout(FlowLayout.CENTER, ch_advance, ch_ht));
        pButtons.add(fOK);
        pButtons.add(fCancel);

        // pack sizes the dialog from its layouts, and setLocation then fixes its position.
        pack();
        setLocation(100, 100);

        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) { fDecimals.requestFocus(); }
            public void windowClosing(WindowEvent e) { doNo(); }
        });
    }

    // ----------------------------------------------------------------------------
    public void paint(Graphics g)
    {
        Dimension sz = getSize();
        int yLoc = pTitle.getSize().height + Master.gSmallTop - 1;

        g.setColor(Color.black);
        g.drawLine(10, yLoc, sz.width - 10, yLoc);
        g.drawLine(10, yLoc + 3, sz.width - 10, yLoc + 3);
    }

    // ----------------------------------------------------------------------------
    public void doYes()
    {
        int decimals = 0;
        try
        {
            // The cast truncates toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
            decimals = (int) utils.getDouble(fDecimals);
        }
        catch (FPNumberFormatException e)
        {
            // Returns before any setting is applied, so a bad entry leaves the column unchanged.
            reportBadNumberError(fDecimals);
            return;
        }

        Column col = fTablePanel.selectedColumn();
        // The checkbox state is inverted back, because checked means "don't show trailing zeros".
        if (col != null)
            col.addTrailingZeros(!fAddZeros.getState());

        fTablePanel.colDecimalPlaces(decimals);
        fTablePanel.colSciNotation(fSciNotation.getState());

        // The dialog is hidden first, then the table redraws with the new settings.
        setVisible(false);
        fTablePanel.redraw(true);
    }

}
