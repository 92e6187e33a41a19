/*
 * A window listener for SampleFrame: activating the window puts focus on the start-value field,
 * and closing the window runs the dialog's doNo.
 */
package com.seltevia.FPGrapher;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SampleFrameWindowListener extends WindowAdapter {
	private final SampleFrame frame;
	public void windowActivated(WindowEvent evt) {
		frame.fStartX.requestFocus();
	}
	public void windowClosing(WindowEvent evt) {
		frame.doNo();
	}
	SampleFrameWindowListener(SampleFrame sf) {
		this.frame = sf;
	}
}
