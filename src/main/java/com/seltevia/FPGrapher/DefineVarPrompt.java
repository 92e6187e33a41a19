/*
 * A yes/no prompt saying that a variable pair is undefined; on yes it hides itself and opens a
 * VariablesDialog with the equation and the pair. The message lists the independent variable
 * first.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.YesNoDialog;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

public class DefineVarPrompt extends YesNoDialog{
	private String fEq;
	private char fDep,fIndep;
	private Grapher fParent;
	
	public DefineVarPrompt(Grapher parent,String eq,char dep,char indep){
		super(parent,fp_resource.getString("str_undefined_variable_pair"),"",fp_resource.getString("str_yes"),fp_resource.getString("str_no"),null);
		
		String st=utils.sprintf(fp_resource.getString("str_variable_pair_dd_is_not_defined__define_it_now"),new Object[] {String.valueOf(indep),String.valueOf(dep)});
		label.setText(st);
		fEq=eq;fDep=dep;fIndep=indep;
		fParent=parent;
		// Packing after the label text is set lets the dialog size fit the message.
		pack();
	}
	public void doYes(){
		setVisible(false);
		new VariablesDialog(fParent,fEq,fDep,fIndep).setVisible(true);
	}
}
