package com.seltevia.FPCalculator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NewRowReduceDialog$16 extends MouseAdapter {

	private final NewRowReduceDialog.OpLabel outer;

	public void mouseClicked(MouseEvent mouseevent) {
		outer.current++;
		// Alternates between two OPS entries: 0 and 1 when type is 0, otherwise 2 and 3.
		outer.setText(outer.OPS[outer.current % 2 + (outer.type != 0 ? 2 : 0)]);
	}

	NewRowReduceDialog$16(NewRowReduceDialog.OpLabel oplabel) {
		super();
		outer = oplabel;
	}
}
