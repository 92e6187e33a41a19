package com.seltevia.FPCalculator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NewRowReduceDialog$4 extends MouseAdapter {

    private final NewRowReduceDialog outer;

    /**
     * Cycles fRowB through 1..numRows(); only the clicked panel repaints, so the event source must
     * be a Pnl.
     */
    public void mouseClicked(MouseEvent mouseevent) {
        outer.fRowB++;
        if (outer.fRowB > outer.fMatrix.numRows()) {
            outer.fRowB = 1;
        }
        ((NewRowReduceDialog.Pnl) mouseevent.getSource()).repaint();
    }

    NewRowReduceDialog$4(NewRowReduceDialog newrowreducedialog) {
        super();
        outer = newrowreducedialog;
    }
}
