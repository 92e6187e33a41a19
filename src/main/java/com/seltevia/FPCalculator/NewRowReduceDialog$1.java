package com.seltevia.FPCalculator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class NewRowReduceDialog$1 extends MouseAdapter {

    private final NewRowReduceDialog outer;

    /**
     * Each click advances fOpC through 1 and 2, wrapping from 2 back to 1.
     */
    public void mouseClicked(MouseEvent e) {
        outer.fOpC++;
        if (outer.fOpC > 2) {
            outer.fOpC = 1;
        }
    }

    NewRowReduceDialog$1(NewRowReduceDialog newrowreducedialog) {
        super();
        outer = newrowreducedialog;
    }
}
