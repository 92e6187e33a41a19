/*
 * Provides the OK and Cancel buttons shown while an expression or user button is being edited, and
 * applies the choice to the calculator. OK starts disabled and is switched by okEnable as the edit
 * row becomes valid or invalid. On OK the edited row is either finished as a button definition or
 * copied into the SpecialTextField as a new row. Cancel clears every editing and definition flag.
 */
package com.seltevia.FPCalculator;

import com.seltevia.Utilities.fp_resource;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;

/**
*	Panel holding the OK and Cancel buttons used while editing an expression.
*/
public class EditButtons extends Panel {
	private Button fOk;
	private Button fCancel;
	private SpecialTextField fSTField;
	private EditDisplayField fEditField;
	private Calculator fCalc;
	public static final int kDefaultWidth = 40;
	
	public EditButtons(Calculator i_parent, SpecialTextField i_STField) 
	{
		setLayout(null); // we'll place it ourselves
		fCalc = i_parent;
		fSTField = i_STField;
		Font font = new Font("Times", Font.PLAIN, 9);
		fOk = new Button(fp_resource.getString("str_ok"));
		add(fOk);
		fOk.setFont(font);
		fOk.setBounds(3,3,kDefaultWidth - 3,12);
		fOk.setBackground(Color.white);
		fOk.setEnabled(false);

		fCancel = new Button(fp_resource.getString("str_cancel"));
		add(fCancel);
		fCancel.setBounds(3,16,kDefaultWidth - 3,12);
		fCancel.setFont(font);
		fCancel.setBackground(Color.white);
	}

	public void setEditField( EditDisplayField i_editField ) {
		fEditField = i_editField;
	}

	public void okEnable( boolean enable ) {
		fOk.setEnabled( enable );
	}

	public boolean action(Event evt, Object arg) 
	{
		if( evt.target instanceof Button )
		{
			// Buttons are told apart by their localized labels, so these comparisons must use the
			// same resource keys as the constructor.
			String bname = (String)arg;
			if( bname.equals( fp_resource.getString("str_ok") ) )
      	{
      		fCalc.editing( false );
				if( fCalc.definingButton() )
				{
					if( fCalc.definingInverse() ) {
						fCalc.functionCanvas().defineInverse();
						fCalc.editingButton( false );
					} else {
						if( fCalc.editingButton() ) {
							fCalc.functionCanvas().editOldButton();
		      			fCalc.editingButton( false );
						} else
							new ButtonNameFrame(fCalc, fCalc.functionCanvas().userButtonNum() + 1).setVisible(true);
					}
				} else {
					fCalc.definingButton( false );
					// Requires setEditField to have been called first. The new row is created
					// before transferRow fills it, and the background is redrawn before the
					// repaint.
					fSTField.createNewRow();
					fEditField.transferRow( fSTField );
					fSTField.drawBackground();
					fSTField.repaint();
				}
      	}
      	else if( bname.equals( fp_resource.getString("str_cancel") ) )
      	{
      		fCalc.definingButton( false );
      		fCalc.editingButton( false );
      		fCalc.editing( false );
      		fCalc.functionCanvas().deselectUserButton();
      	}
      }

      // Runs for every action, whether or not it came from a button, and returning true marks the
      // event as handled.
      fSTField.clearSelect();
      fSTField.repaint();
		return true;
	}
}
