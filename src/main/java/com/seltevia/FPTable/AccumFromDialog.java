/*
 * Asks for a starting number and runs the "accumulate" command on the selected table column with
 * it. The constructor places its title, field and button panels with absolute bounds computed from
 * font metrics. doYes reads the field. It sends the value to TablePanel.doCommandOnColumn only
 * when the value parses; otherwise it shows an error and keeps the dialog open.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogButtonPanel;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AccumFromDialog extends DialogSuperClass
{
    private Panel			pTitle;
    private Panel			pChoices;
    private Panel			pButtons;
    DialogField				fDecimals;
    private TablePanel		fTablePanel;

    // ----------------------------------------------------------------------------
    public AccumFromDialog(TablePanel tablePanel1)
    {
        // The parent is always the application frame Master.gFrame, whatever window opened the
        // dialog.
        super(Master.gFrame);
        fTablePanel = tablePanel1;
        setTitle(fp_resource.getString("str_accumulate_starting_from") + "...");

        add(pTitle = new Panel());
        add(pChoices = new Panel());
        add(pButtons = new DialogButtonPanel(this));

        // Width is at least 200 pixels or the title's pixel width, and grows later to fit the
        // label and the buttons.
        int w = Math.max(200, fDialogMetrics.stringWidth(getTitle()));
        int ht_0 = Math.max(30, fDialogMetrics.getHeight() + ch_ht);
        int ht_1 = Math.max(50, fDialogMetrics.getHeight() + ch_ht);
        int ht_2 = Math.max(45, fDialogMetrics.getHeight() + ch_ht);

        // Each row is at least 17 pixels tall, or the font height plus 4 if that is larger.
        int line_ht = Math.max(17, fDialogMetrics.getHeight() + 4);
        int top_0 = Master.gSmallTop;
        int left_0 = 0;
        int top_1 = top_0;

        Label fMesg = new Label(fp_resource.getString("str_accumulate_starting_from") + ":");
        fDecimals = new DialogField("0");
        setTextFieldColors(fDecimals);

        int shift_lft_0 = 6;
        int shift_top_0 = 10;
        pTitle.setLayout(null);
        pTitle.add(fMesg);
        int fMesgW = fDialogMetrics.stringWidth(fMesg.getText());
        // All three panels use null layout, so every child needs explicit bounds or it will not be
        // visible.
        fMesg.setBounds(10, shift_top_0, fMesgW, line_ht);
        w = Math.max(w, fMesgW + 20);

        shift_lft_0 = 0; shift_top_0 = 10;
        pChoices.setLayout(null);
        pChoices.add(fDecimals);
        // The field starts at x=20 and is fMesgW-20 wide, so its right edge lines up with
        // x=fMesgW.
        fDecimals.setBounds(shift_lft_0 + 20, shift_top_0, fMesgW - 20, line_ht);

        pButtons.setLayout(null);
        pButtons.add(fOK);
        pButtons.add(fCancel);

        shift_lft_0 = 10; shift_top_0 = 10;
        String strText1 = fp_resource.getString("str_ok");
        int strLen1 = fDialogMetrics.stringWidth(strText1) + ch_advance;
        int strLen_All = strLen1;
        String strText2 = fp_resource.getString("str_cancel");
        int strLen2 = fDialogMetrics.stringWidth(strText2) + ch_advance;
        strLen_All += strLen2;
        // Keeps at least 60 pixels beyond the combined button widths.
        w = Math.max(w, strLen_All + 60);
        int distBetween = 20;
        // Centres the two buttons and the 20-pixel gap. Example: w=200 and buttons totalling 100
        // give (200-120)/2 = 40, so OK sits at x=40 and Cancel at 40+strLen1+20.
        double leftPoint = Math.abs(w - (strLen_All + distBetween))/2.;

        fOK.setBounds((int) leftPoint, shift_top_0, strLen1, line_ht);
        fCancel.setBounds((int) leftPoint + strLen1 + distBetween, shift_top_0, strLen2, line_ht);

        // The panels are stacked vertically with each top offset by the heights above it. The
        // dialog's own height adds top_0 and one line_ht for the window chrome.
        pTitle.setBounds(0, top_1, w, ht_0);
        pChoices.setBounds(0, top_1 + ht_0 + 2, w, ht_1 - 1);
        pButtons.setBounds(0, top_1 + ht_0 + ht_1 + ch_ht, w, ht_2 + 10);
        setBounds(100, 100, w, ht_0 + ht_1 + ht_2 + top_0 + line_ht);

        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                fDecimals.selectAll();
                fDecimals.requestFocus();
            }
            public void windowClosing(WindowEvent e) { doNo(); }
        });
    }

    // ----------------------------------------------------------------------------
    public void paint(Graphics g)
    {
    }

    // --------------------------------------------------------------------------------
    public void doYes()
    {
        double amount = 0.0;
        try
        {
            // On a parse failure, the field keeps focus and its text is selected so it can be
            // retyped at once.
            amount = utils.getDouble(fDecimals);
        }
        catch (FPNumberFormatException e)
        {
            String errmsg = fp_resource.getString("str_error__cant_convert_into_a_number");
            if (fDecimals.getText().trim().length() > 0)
                errmsg += ": " + fDecimals.getText();
            utils.showErrorDialog(Master.gFrame, errmsg);
            fDecimals.requestFocus();
            fDecimals.selectAll();
            return;
        }

        // The column only changes after the value has parsed successfully.
        fTablePanel.doCommandOnColumn("accumulate", amount);
        super.doYes();
    }

}
