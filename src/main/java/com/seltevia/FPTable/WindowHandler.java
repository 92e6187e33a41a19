package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowHandler extends WindowAdapter {
    private final Table table;

    public void windowActivated(WindowEvent e) {
        // The cases fall through: with three graphers C's and B's auxiliary windows are hidden,
        // with two only B's. A's are hidden in every case after the switch.
        switch (Master.numGraphers()) {
            case 3:
                Master.hideGrapherCAuxWindows();
            case 2:
                Master.hideGrapherBAuxWindows();
            default:
                break;
        }
        Master.hideGrapherAuxWindows();
    }

    public void windowClosing (WindowEvent e) {

        //  if all other windows are hidden, ask to quit instead of hiding the table
        if (!Master.graphAVisible() && !Master.graphBVisible() && !Master.graphCVisible() && !Master.calcVisible()) {
            Master.sureToQuit();
    
            //  keep the table shown if the program did not quit
            table.setVisible (true);
        } else {
            table.setVisible (false);
        }
    }

    //***************************
    //* Class Constructors
    //***************************
    WindowHandler (Table theOwner)
    {
        table = theOwner;
    }

}
