/*
 * Asks for a percentage and applies it to the graph axes. The constructor builds the dialog: a
 * text field that starts at 100 with a "%" label, plus the inherited OK and Cancel buttons. doYes
 * parses the field and passes the number to FPAxes.zoomByPercent, then hides the dialog. If the
 * text cannot be parsed, an error dialog appears and this dialog stays open so the user can fix
 * the entry.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ZoomPercentDialog extends DialogSuperClass
{
    private FPAxes		fAxes;
    DialogField			fTextField;
    Frame parent;

    // --------------------------------------------------------------------------------
    public ZoomPercentDialog(FPAxes axes, Frame parent1)
    {
        super(parent1);

        this.parent = parent1;
        setTitle(fp_resource.getString("str_zoom"));

        fAxes = axes;

        Panel pButtons = new Panel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        pButtons.add(fOK);
        pButtons.add(fCancel);

        Panel pValue = new Panel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        // Starts at 100 and selects the whole text, so typing replaces the value instead of adding
        // to it.
        fTextField = new DialogField("100");
        setTextFieldColors(fTextField);
        fTextField.selectAll();
        pValue.add(new Label(fp_resource.getString("str_scale_axis_by")));
        pValue.add(fTextField);
        pValue.add(new Label("%"));

        setLayout(new BorderLayout());
        add(pValue, BorderLayout.CENTER);
        add(pButtons, BorderLayout.SOUTH);

        // Focus moves to the field on every activation, and the window close box goes through doNo
        // like Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                fTextField.requestFocus();
            }
            public void windowClosing(WindowEvent e) { doNo(); }
        });
        pack();

    }

    // --------------------------------------------------------------------------------
    public void doYes()
    {
        double percent = 1.0;
        try
        {
            // Any text utils.str2num rejects ends up in the catch below. The return there means
            // zoomByPercent is never called with a bad value.
            percent = utils.str2num(fTextField.getText());
        }
        catch (FPNumberFormatException e)
        {
            String errmsg = fp_resource.getString("str_error__cant_convert_into_a_number");
            // Blank input gets only the generic message; otherwise the bad text is appended after
            // a colon.
            if (fTextField.getText().trim().length() > 0)
                errmsg += ": " + fTextField.getText();
            utils.showErrorDialog(parent, errmsg);
            return;
        }

        // The parsed number is passed as typed, so entering 150 passes 150.0, not 1.5.
        fAxes.zoomByPercent(percent);
        setVisible(false);

    }

}
