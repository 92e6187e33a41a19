/*
 * Asks for the name of a user-defined calculator button, prefilled with "b" and the number passed
 * in. Calling namingInverse or editingExisting before the dialog is shown changes which
 * function-canvas call gets the name on OK; otherwise a new button is made. Cancel takes the
 * calculator out of its defining and editing states and refreshes the layout, buttons and menus.
 * Closing the window is routed to doNo.
 */
package com.seltevia.FPCalculator;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.Component;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ButtonNameFrame extends DialogSuperClass {

	private Calculator fCalc;
	private int fMode;

	/**
	 * If both flags are set, doYes treats the name as an inverse, because that flag is tested
	 * first.
	 */
	private boolean fNamingInverse = false;
	private boolean fEditingExisting = false;

	DialogField fTextField;

	public ButtonNameFrame(Calculator aCalc, int name_num) {
		super(aCalc);
		setTitle(fp_resource.getString("str_button_name"));
		fCalc = aCalc;
		int height = Master.gSmallTop;
		setBounds(0,0,180,81+height);
		setLayout(null);
		// create the buttons, OK and Cancel
		add(fOK);
		fOK.setBounds(12,45+height,60,18);
		add(fCancel);
		fCancel.setBounds(90,45+height,60,18);
		// add a line of text explaining information required
		Component label = new Label(fp_resource.getString("str_name") + ": ");
		add(label);
		label.setBounds(12, 16+height, 46, 14);
		// For example, name_num 4 gives the default name "b4", selected so typing replaces it.
		add(fTextField = new DialogField("b"+String.valueOf(name_num)));
		setTextFieldColors(fTextField);
		fTextField.selectAll();
		fTextField.setBounds(55, 14+height, 90, 18);

		addWindowListener(new WindowAdapter() {
			// Focus is requested on each activation, so the name field is ready for typing
			// whenever the dialog comes forward.
			public void windowActivated(WindowEvent e) {
				fTextField.requestFocus();
			}
			public void windowClosing(WindowEvent ev) {
				doNo();
			}
		});
	}

	/**
	 * Replaces the default text with the given name and routes OK to defineInverse.
	 */
	public void namingInverse(String name) {
		fTextField.setText(name);
		fTextField.selectAll();
		fNamingInverse = true;
	}

	/**
	 * Replaces the default text with the given name and routes OK to editOldButton.
	 */
	public void editingExisting(String name) {
		fTextField.setText(name);
		fTextField.selectAll();
		fEditingExisting = true;
	}

	public void doYes() {
		setVisible(false);
		if (fNamingInverse) {
			fCalc.functionCanvas().defineInverse(fTextField.getText());
		} else if (fEditingExisting) {
			fCalc.functionCanvas().editOldButton(fTextField.getText());
		} else {
			fCalc.functionCanvas().makeNewButton(fTextField.getText());
		}
	}

	/**
	 * Clears all four calculator flags before resizing and repainting, so the canvas is drawn in
	 * its normal state.
	 */
	public void doCancel() {
		fCalc.definingButton(false);
		fCalc.definingInverse(false);
		fCalc.editingButton(false);
		fCalc.editing(false);
		fCalc.myResize();
		fCalc.functionCanvas().deselectUserButton();
		fCalc.functionCanvas().updateButtons();
		fCalc.updateMenus();
		setVisible(false);
	}
}
