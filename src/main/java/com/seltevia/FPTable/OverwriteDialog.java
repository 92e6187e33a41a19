/*
 * Yes/no warning shown before a fill that would overwrite existing data; on yes it runs the held
 * FillDialog's fill on the table panel, then lets YesNoDialog finish.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.YesNoDialog;
import com.seltevia.Utilities.fp_resource;

class OverwriteDialog extends YesNoDialog	{

    private TablePanel	tp;
    private FillDialog	fd;

    public OverwriteDialog(FillDialog fdp, TablePanel tp1)	{
	super(Master.gFrame,
	      fp_resource.getString("str_overwrite_warning"),
	      fp_resource.getString("str_this_fill_will_overwrite_some_existing_data_continue"),
	      fp_resource.getString("str_yes"),
	      fp_resource.getString("str_no"), null);

    fd = fdp;
    tp = tp1;

    }


    public void doYes()		{
	tp.fill(fd);
	super.doYes();
    }

}
