/*
 * Listens for resize events on a table window and reapplies the window's current bounds, so the
 * table's own setBounds lays its holder out at the new size.
 */
package com.seltevia.FPTable;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {
    private final Table table;

    public void componentResized(ComponentEvent e) {
        table.setBounds (table.getBounds().x, table.getBounds().y,
                         table.getBounds().width, table.getBounds().height);
    }

    //***************************
    //* Class Constructors
    //***************************
    ResizeListener (Table owner)
    {
        table = owner;
    }

}
