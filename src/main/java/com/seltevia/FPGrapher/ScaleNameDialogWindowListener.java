/*
 * A window listener for ScaleNameDialog that focuses the name field on activation and routes
 * window closing to doNo.
 */
package com.seltevia.FPGrapher;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ScaleNameDialogWindowListener extends WindowAdapter {
	private final ScaleNameDialog dialog;
	public void windowActivated(WindowEvent evt) {
		dialog.fTextField.requestFocus();
	}
	public void windowClosing(WindowEvent evt) {
		dialog.doNo();
	}
	ScaleNameDialogWindowListener(ScaleNameDialog snd) {
		this.dialog = snd;
	}
}
