/*
 * Asks for a matrix name in a single text field. On confirmation it passes the entered text
 * unchanged to the matrix canvas's callMatrix, then hides itself.
 */
package com.seltevia.FPCalculator;

import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CallMatrixFrame extends DialogSuperClass {

	private Calculator fCalc;
	private int fMode;
	DialogField fTextField;

	public CallMatrixFrame (Calculator calc) {
		super(calc);
		setTitle(fp_resource.getString("str_call_matrix"));
		fCalc = calc;
		Container ButtonsPanel = new Panel();
		ButtonsPanel.add(fOK);
		ButtonsPanel.add(fCancel);
		Container temp = new Panel(new GridLayout(1, 2, 10, 0));
		temp.add(new Label(new StringBuffer(fp_resource.getString("str_name")).append(": ").toString(), Label.RIGHT));
		temp.add(fTextField = new DialogField(""));
		setTextFieldColors(fTextField);
		fTextField.selectAll();
		Container bigger = new Panel();
		bigger.add(temp);
		setLayout(new BorderLayout());
		add(bigger, BorderLayout.CENTER);
		add(ButtonsPanel, BorderLayout.SOUTH);
		setLocation(130, 100);
		pack();
		// Focus is requested on every activation, not only the first, so the name field is ready
		// for typing each time the dialog comes forward.
		addWindowListener(new WindowAdapter() {
			public void windowActivated (WindowEvent e) {
				fTextField.requestFocus();
			}
		});
	}

	public void doYes() {
		fCalc.matrixCanvas().callMatrix(fTextField.getText());
		setVisible(false);
	}
}
