package com.seltevia.FPCalculator;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

final class NewRowReduceDialog$11 extends Panel {

    private final NewRowReduceDialog outer;

    public Dimension getPreferredSize() {
        // At least 300 wide and 120 tall; a 250-pixel-wide matrix gives 100 + 2*250 = 600 wide.
        int i = Math.max(300, 100 + 2 * outer.fMatrix.width());
        int j = Math.max(6 * 20, 20 + outer.fMatrix.height());
        return new Dimension(i, j);
    }

    public void paint(Graphics g) {
        outer.fMatrix.draw(g);
        outer.fMatrix.drawRowLabels(g);
    }

    NewRowReduceDialog$11(NewRowReduceDialog newrowreducedialog) {
        super();
        outer = newrowreducedialog;
    }
}
