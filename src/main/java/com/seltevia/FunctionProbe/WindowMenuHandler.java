/*
 * Builds the Windows menu for one owner frame, with items to rename that frame and add a grapher,
 * plus check items for the table, the calculator and up to three graphers. Each handler registers
 * itself in the static handlers vector, and synchHandlers refreshes every one from Master, so all
 * menus show the same titles, check states and grapher entries. Picking a check item always shows
 * that window through Master and keeps the item checked, and the hide methods only clear the
 * check. The Graph B and C items are inserted after Graph A or removed as Master's grapher count
 * changes.
 */
package com.seltevia.FunctionProbe;

import com.seltevia.Utilities.FPMenuItem;
import com.seltevia.Utilities.fp_resource;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
* a class to handle the Windows menu
*/


public class WindowMenuHandler implements ActionListener, ItemListener {

    private Menu fMenu;
    private Frame fOwner;

    // checkbox menu items
    private CheckboxMenuItem fTable;
    private CheckboxMenuItem fCalc;
    private CheckboxMenuItem fGraphA;
    private CheckboxMenuItem fGraphB;
    private CheckboxMenuItem fGraphC;
    /**
     * Record whether the B and C items are currently in the menu, so updateMenu inserts or removes
     * each one only once.
     */
    private boolean fGraphBShowing;
    private boolean fGraphCShowing;
    // action menu items
    private MenuItem fRename;
    private MenuItem fAddGraph;
    // where to insert new graph window menu items
    private int fInsertLoc = 0;
    
    /**
     * Shared by all instances; every constructed handler is appended here and refreshed by
     * synchHandlers.
     */
    static Vector handlers = new Vector();

   /**
    * Construct a Windows Menu
    */
    public WindowMenuHandler(Frame owner) {
        // Graph B and C items are created here but only added to the menu by updateMenu once
        // Master reports enough graphers. The initial check states are overwritten at once by the
        // synchHandlers call at the end.
        fOwner = owner;
        fMenu = new Menu(fp_resource.getString("str_windows"));
        fMenu.setFont(FPMenuItem.FNT);
        fRename = new FPMenuItem(fp_resource.getString("str_rename_window")+"...");
        fAddGraph = new FPMenuItem(fp_resource.getString("str_add_graph_window"));
        fGraphA = new CheckboxMenuItem(fp_resource.getString("str_graph"));
        fGraphA.setFont(FPMenuItem.FNT);
        fGraphA.setShortcut(new MenuShortcut(KeyEvent.VK_G));
        fGraphB = new CheckboxMenuItem(fp_resource.getString("str_graph")+" B");
        fGraphB.setFont(FPMenuItem.FNT);
        fGraphC = new CheckboxMenuItem(fp_resource.getString("str_graph")+" C");
        fGraphC.setFont(FPMenuItem.FNT);
        fGraphA.setState(true);
        fGraphB.setState(true);
        // actionPerformed compares these fixed command strings, so the dispatch does not depend on
        // the localized labels.
        fAddGraph.setActionCommand("Add Graph Window");
        fAddGraph.addActionListener(this);
        fGraphA.addItemListener(this);
        fGraphB.addItemListener(this);
        fGraphC.addItemListener(this);
        fGraphBShowing = false;
        fGraphCShowing = false;

        fTable = new CheckboxMenuItem(fp_resource.getString("str_table"));
        fTable.setFont(FPMenuItem.FNT);
        fTable.setShortcut(new MenuShortcut(KeyEvent.VK_T));
        fTable.setState(true);
        fTable.addItemListener(this);

        fCalc = new CheckboxMenuItem(fp_resource.getString("str_calculator"));
        fCalc.setFont(FPMenuItem.FNT);
        fCalc.setShortcut(new MenuShortcut(KeyEvent.VK_L));
        fCalc.setState(true);
        fCalc.addItemListener(this);

        fRename.setActionCommand("Rename Window" + "...");
        fRename.addActionListener(this);

        fMenu.add(fRename); fInsertLoc++;
        fMenu.add(fAddGraph); fInsertLoc++;
        fMenu.addSeparator(); fInsertLoc++;
        fMenu.add(fTable); fInsertLoc++;
        fMenu.add(fCalc); fInsertLoc++;
        fMenu.add(fGraphA); fInsertLoc++;
       
        // any update of the menu should update all the windows
        handlers.addElement(this);
        // Refreshes the new handler's own menu along with every earlier one.
        synchHandlers();
    }


    public static void synchHandlers()  {
        Enumeration l = handlers.elements();
        while (l.hasMoreElements()) {
            WindowMenuHandler mh = (WindowMenuHandler) l.nextElement();
            mh.updateMenu();
        }
    }

 /**
  * Return the pull down menu for this handler
  */
    public Menu menu() {
        return fMenu;
    }

 /**
  * Handle button events
  */
    public  void actionPerformed (ActionEvent evt) {
        String arg = evt.getActionCommand();

        //  create a new grapher
        if (arg.equals("Add Graph Window")) {
            Master.addGrapher();
        }

        // rename a window
        else if (arg.equals("Rename Window" + "...")) {
            // synchHandlers runs right after setVisible returns, re-reading all titles from Master
            // so every window's menu shows the new name.
            WindowNameDialog dlg = new WindowNameDialog(fOwner);
            dlg.setVisible(true);
            // after a rename, every windows menu needs to be
            // resynch'ed
            synchHandlers();
        }
    }


 /**
  * Handle itemstate events
  */
    public void itemStateChanged(ItemEvent evt) {
        // The item is forced back to checked even when the user has just unchecked it, so choosing
        // an item never hides a window; it always shows the one matching the source.
        CheckboxMenuItem cbmi = (CheckboxMenuItem) evt.getSource();
        cbmi.setState(true);
        if (cbmi == fCalc) Master.showCalc();
        else if (cbmi ==  fTable) Master.showTable();
        else if (cbmi == fGraphA) Master.showGrapher();
        else if (cbmi == fGraphB) Master.showGrapherB();
        else if (cbmi == fGraphC) Master.showGrapherC();
    }

 /**
 * hide the grapher specified in argument
 */
    public void hideGrapher(int i) {
        // 1, 2 and 3 map to graphers A, B and C; any other value changes nothing.
        if (fGraphA == null) return;
        switch(i) {
        case 1:
            fGraphA.setState(false);
            break;
        case 2:
            fGraphB.setState(false);
            break;
        case 3:
            fGraphC.setState(false);
            break;
        }
    }


 /**
 * hide the calculator window
 */
    public void hideCalc() {
        if (fCalc == null) return;
            fCalc.setState(false);
    }

 /**
 * hide the table window
 */
    public void hideTable() {
        if (fTable == null) return;
            fTable.setState(false);
    }

    /**
     * update the checkbox menu items
     */
    public void updateMenu() {
        // turn "Add Graph Window" on or off . . .
        fAddGraph.setEnabled(Master.numGraphers() <= 2);
        // update checkbox menu item titles and states
        fGraphA.setLabel(Master.graphATitle());
        fGraphA.setState(Master.graphAVisible());
        fGraphB.setState(Master.graphBVisible());
        fGraphC.setState(Master.graphCVisible());
        if (Master.numGraphers() >= 2) {
            if (!fGraphBShowing) {
                // B goes right after A, and C right after B.
                fMenu.insert(fGraphB,fInsertLoc);
                fGraphBShowing = true;
            }
            fGraphB.setLabel(Master.graphBTitle());
        }
        else if (fGraphBShowing) {
            fMenu.remove(fGraphB);
            fGraphBShowing = false;
        }
        if (Master.numGraphers() == 3) {
            if (!fGraphCShowing) {
                fMenu.insert(fGraphC,fInsertLoc + 1);
                fGraphCShowing = true;
            }
            fGraphC.setLabel(Master.graphCTitle());
        }
        else if (fGraphCShowing) {
            fMenu.remove(fGraphC);
            fGraphCShowing = false;
        }
        fTable.setLabel(Master.tableTitle());
        fTable.setState(Master.tableVisible());
        fCalc.setLabel(Master.calcTitle());
        fCalc.setState(Master.calcVisible());
    } // WindowsMenuHandler::updateMenu()
}
