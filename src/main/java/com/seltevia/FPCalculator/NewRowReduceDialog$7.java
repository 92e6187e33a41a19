package com.seltevia.FPCalculator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NewRowReduceDialog$7 extends MouseAdapter {

    private final NewRowReduceDialog outer;

    /**
     * Cycles fRowC through 1..numRows(); only the clicked panel repaints, so the event source must
     * be a Pnl.
     */
    public void mouseClicked(MouseEvent mouseevent) {
        outer.fRowC++;
        if (outer.fRowC > outer.fMatrix.numRows()) {
            outer.fRowC = 1;
        }
        ((NewRowReduceDialog.Pnl) mouseevent.getSource()).repaint();
    }

    NewRowReduceDialog$7(NewRowReduceDialog newrowreducedialog) {
        super();
        outer = newrowreducedialog;
    }
}
