package com.seltevia.FPCalculator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NewRowReduceDialog$9 extends MouseAdapter {

    private final NewRowReduceDialog outer;

    /**
     * Cycles fRowD through 1..numRows(); only the clicked panel repaints, so the event source must
     * be a Pnl.
     */
    public void mouseClicked(MouseEvent mouseevent) {
        outer.fRowD++;
        if (outer.fRowD > outer.fMatrix.numRows()) {
            outer.fRowD = 1;
        }
        ((NewRowReduceDialog.Pnl) mouseevent.getSource()).repaint();
    }

    NewRowReduceDialog$9(NewRowReduceDialog newrowreducedialog) {
        super();
        outer = newrowreducedialog;
    }
}
