package com.seltevia.FPCalculator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

final class NewRowReduceDialog$8 extends NewRowReduceDialog.Pnl {

    private final NewRowReduceDialog outer;

    /**
     * Clears to the background, then draws R plus fRowD, its baseline lifted by the outer descent
     * so descenders stay visible.
     */
    public void paint(Graphics g) {
        Dimension dimension = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, dimension.width - 1, dimension.height - 1);
        g.setColor(c);
        g.drawString((new StringBuffer("R")).append(outer.fRowD).toString(), 2, dimension.height - outer.descent);
    }

    NewRowReduceDialog$8(NewRowReduceDialog newrowreducedialog, NewRowReduceDialog newrowreducedialog1, Color color) {
        // Pnl is an inner class, so its constructor needs an enclosing dialog instance.
        newrowreducedialog1.super(color);
        outer = newrowreducedialog;
    }
}
