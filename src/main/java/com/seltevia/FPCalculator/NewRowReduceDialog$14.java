package com.seltevia.FPCalculator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NewRowReduceDialog$14 extends MouseAdapter {

	private final NewRowReduceDialog outer;

	/**
	 * Cycles fRowA through 1..numRows(), wrapping to 1, then repaints every row panel.
	 */
	public void mouseClicked(MouseEvent mouseevent) {
		outer.fRowA++;
		if (outer.fRowA > outer.fMatrix.numRows()) {
			outer.fRowA = 1;
		}
		outer.repaintPnls();
	}

	NewRowReduceDialog$14(NewRowReduceDialog newrowreducedialog) {
		super();
		outer = newrowreducedialog;
	}
}
