/*
 * Warns that a fill-between command would exceed the table's runaway-fill limit and asks whether
 * to continue. The constructor stores the pending count, values and direction. doYes passes them
 * unchanged to TablePanel.continueFillingBetween before handing on to YesNoDialog.doYes.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.YesNoDialog;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

public class ContinueFillingBetweenDialog extends YesNoDialog
{
    int numVals;
    boolean dir;
    double [] vals;
    TablePanel tablepanel;

    public ContinueFillingBetweenDialog (int numVals1, double [] vals1, boolean dir1, TablePanel tablepanel1)
    {
        super (Master.gFrame, fp_resource.getString("str_warning"), "", fp_resource.getString("str_yes"),
                fp_resource.getString("str_cancel"), null);

        // The two %d slots get the number of values to fill and the TablePanel's runaway-fill
        // setting, in that order.
        Object [] param = new Object [] {new Integer(numVals1), new Integer(tablepanel1.runawayFill())};
        String s = utils.sprintf (fp_resource.getString ("str_this_command_will_fill_d_new_values_which_is_past_the_runaway_fill_setting_d__continue"), param);
        label.setText (s);
        numVals = numVals1;
        vals = vals1;
        dir = dir1;
        tablepanel = tablepanel1;
        pack ();
    }

    public void doYes ()
    {
        // Continues the fill exactly as requested, with the stored count, values and direction.
        tablepanel.continueFillingBetween (numVals, vals, dir);
        super.doYes();
    }
}
