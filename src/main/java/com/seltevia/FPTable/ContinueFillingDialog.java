/*
 * Warns that a fill command would exceed the runaway-fill limit and asks whether to go on. The
 * stored count, values and direction are passed to TablePanel.continueFilling only when the user
 * chooses Yes in doYes.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.YesNoDialog;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

public class ContinueFillingDialog extends YesNoDialog
{
    int numVals;
    boolean dir;
    double [] vals;
    TablePanel tablepanel;

    public ContinueFillingDialog (int numVals1, double [] vals1, boolean dir1, TablePanel tablepanel1)
    {
        super (Master.gFrame, fp_resource.getString("str_warning"), "", fp_resource.getString("str_yes"),
                fp_resource.getString("str_cancel"), null);

        // Fills the message with the requested value count first, then the runaway-fill limit.
        Object [] param = new Object [] {new Integer(numVals1), new Integer(tablepanel1.runawayFill())};
        String s = utils.sprintf (fp_resource.getString("str_this_command_will_fill_d_new_values_which_is_past_the_runaway_fill_setting_d__continue"), param);
        label.setText (s);
        numVals = numVals1;
        vals = vals1;
        dir = dir1;
        tablepanel = tablepanel1;
        pack ();
    }

    public void doYes ()
    {
        // Resumes the fill with the same arguments captured when the dialog was built.
        tablepanel.continueFilling (numVals, vals, dir);
        super.doYes();
    }
}
