package com.seltevia.FPCalculator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NewRowReduceDialog$5 extends MouseAdapter {

    private final NewRowReduceDialog outer;

    /**
     * Each click advances fOpA through 1 and 2, wrapping from 2 back to 1.
     */
    public void mouseClicked(MouseEvent e) {
        outer.fOpA++;
        if (outer.fOpA > 2) {
            outer.fOpA = 1;
        }
    }

    NewRowReduceDialog$5(NewRowReduceDialog newrowreducedialog) {
        super();
        outer = newrowreducedialog;
    }
}
