package com.seltevia.FPCalculator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class NewRowReduceDialog$12 extends WindowAdapter {

    private final NewRowReduceDialog outer;

    /**
     * Focus returns to fFieldB every time the window becomes active.
     */
    public void windowActivated(WindowEvent windowevent) {
        outer.fFieldB.requestFocus();
    }

    @Override
	public void windowClosing(WindowEvent windowevent) {
        outer.doNo();
    }

    NewRowReduceDialog$12(NewRowReduceDialog newrowreducedialog) {
        super();
        outer = newrowreducedialog;
    }
}
