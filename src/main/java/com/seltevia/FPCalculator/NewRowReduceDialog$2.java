package com.seltevia.FPCalculator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NewRowReduceDialog$2 extends MouseAdapter {

    private final NewRowReduceDialog outer;

    /**
     * Each click advances fOpB through 1 and 2, wrapping from 2 back to 1.
     */
    public void mouseClicked(MouseEvent e) {
        outer.fOpB++;
        if (outer.fOpB > 2) {
            outer.fOpB = 1;
        }
    }

    NewRowReduceDialog$2(NewRowReduceDialog newrowreducedialog) {
        super();
        outer = newrowreducedialog;
    }
}
