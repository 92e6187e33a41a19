/*
 * A small dialog asking for a name under which to save a scale. The text field is prefilled with
 * the localized "untitled" string, and the whole of it is selected so typing replaces it. OK hands
 * the text to the parent RescaleFrame's saveScale and hides the dialog. Closing the window goes
 * through ScaleNameDialogWindowListener, which calls doNo.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

public class ScaleNameDialog extends DialogSuperClass {
	private RescaleFrame fParent;
	/**
	 * Package-private so the window listener can give it focus on activation.
	 */
	DialogField fTextField;

	public ScaleNameDialog(RescaleFrame parent, Frame f) {
		super(f);
		setTitle(fp_resource.getString("str_scale_name"));
		fParent = parent;

		Label l = new Label(fp_resource.getString("str_name") + ": ");
		Panel fNamepan = new Panel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		fNamepan.add(l);
		fNamepan.add(fTextField = new DialogField( fp_resource.getString("str_untitled") ));
		setTextFieldColors(fTextField);
		fTextField.selectAll();

		Panel fBpanel = new Panel(new FlowLayout(FlowLayout.CENTER, ch_advance, 5));
		fBpanel.add(fOK);
		fBpanel.add(fCancel);

		setLayout(new BorderLayout());
		add(fNamepan, "Center");
		add(fBpanel, "South");
		pack();
		addWindowListener(new ScaleNameDialogWindowListener(this));
	}
	public void doYes() {
		fParent.saveScale( fTextField.getText() );
		setVisible(false);
	}
}
