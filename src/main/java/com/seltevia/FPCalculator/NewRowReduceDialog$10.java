package com.seltevia.FPCalculator;

import java.awt.Dimension;
import java.awt.TextArea;

final class NewRowReduceDialog$10 extends TextArea {

    /**
     * Fixed 160 by 60 pixel preferred size, whatever row and column counts are passed in.
     */
    public Dimension getPreferredSize() {
        return new Dimension(160, 60);
    }

    NewRowReduceDialog$10(String s, int i,
            int j, int k) {
        super(s, i, j, k);
    }
}
