/*
 * Provides a table window: a frame whose menu bar drives a table panel inside a TableHolder, with
 * one-level undo, file save and load, and sending data to graphs and the calculator. The
 * constructor builds the native peer, then the menus, then the content, in that order; resetVals
 * rebuilds the holder, panel and undoer and runs again when a new table is confirmed. Menu picks
 * arrive in action, which calls into the panel, records or clears undo, and then calls
 * updateMenus. updateMenus enables, disables and relabels items from the panel's selection state.
 * Tables are saved as gzip-compressed serialized TableFileData and read back through a class
 * filter.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.FunctionProbe.WindowMenuHandler;
import com.seltevia.Utilities.FPMenuItem;
import com.seltevia.Utilities.YesNoDialog;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

//***************************************************************************
//*                          class Table
//***************************************************************************
public class Table extends Frame
                 implements FilenameFilter
{
    //************************       Fields       ***************************
    private MenuBar fMenuBar;                               // menu bar
    /**
     * Used as the background of both the frame and the table holder, so the margin around the
     * holder matches it.
     */
    private final Color kBackground = Color.white;          // background color
    /**
     * Current frame width and height; resetVals gives starting values and setBounds refreshes both
     * from getSize on each call.
     */
    private int fWidth;                                     // width
    private int fHeight;                                    // height
    /**
     * Menu items kept in fields so action can match picks by identity and updateMenus can enable
     * or relabel them; Close, the workspace entries and Quit are not stored and are matched by
     * label instead.
     */
    private MenuItem fFill, fFillBetween;                   // func menus
    private MenuItem fImport, fExport, fNew, fUndo;         // func menus
    private MenuItem fInsertBetween;                        // func menus
    private MenuItem fDifference, fRatio;                   // func menus
    private MenuItem fArithmetic, fGeometric;               // func menus
    private MenuItem fAccumulate, fSort;                    // func menus
    private MenuItem fNudgeUp, fNudgeDown, fInactivate;     // func menus
    private MenuItem fSelect, fLink, fUnlink;               // func menus
    private MenuItem fTableSetup, fColumnSetup, fIndex;     // func menus
    private MenuItem fShowStats, fEliminateBlanks;          // func menus
    private MenuItem fInsertCol, fDeleteCol;                // func menus
    private MenuItem fMake, fInsertCell, fDeleteCell;       // func menus
    private MenuItem fColumnColor;                          // func menus
    private MenuItem fSelectVariables;                      // func menus
    private MenuItem fSelectAllIntervals, fDeleteIntervals; // func menus
    private MenuItem fSelectIntervals;                      // func menus
    private MenuItem fSendPointsToGraph, fSendValueToCalc;  // func menus
    private MenuItem fBarsToGraph;                          // func menus
    private MenuItem fSaveMenu, fRevertMenu;                // file menus
    private MenuItem fCut, fCopy, fPaste, fClear;           // edit menus
    private MenuItem fSaveAsMenu, fOpen, fPrint;            // file menus
    private Menu fTableMenu;                                // table menu
    /**
     * A checkbox item, so action reads its state with getState and passes it to the panel.
     */
    private CheckboxMenuItem fShowDependencies;             // table menu
    /**
     * Name of the file last saved or opened, without the .tbl extension; null means the table has
     * no file, which disables Save and Revert and makes both return at once.
     */
    private String fFileName = null;                        // file name
    /**
     * Directory of that file, concatenated directly in front of fFileName and the extension to
     * rebuild the full path.
     */
    private String fFilePath = null;                        // file path
    private TableHolder fTableHolder;                       // table holder
    private TablePanel fTablePanel;                         // table panel
    /**
     * Holds one level of undo: copyToUndo is called before an undoable change and cantUndo clears
     * it.
     */
    private UndoTable fUndoer;                              // undo
    /**
     * Set by setMenuEnable and setMenuLabel only when an item really changes; updateMenus clears
     * it first and forces a refresh only if it ends up true.
     */
    private boolean statechanged;                           // menu changed
    /**
     * Appended on save when missing, stripped to form fFileName, and used by accept to pick files
     * to list.
     */
    private static final String fFileExtension = ".tbl";    // table extension
    private WindowMenuHandler fWindowMenuHandler;           // window menu

    //************************     Constructor     ***************************
    //***************************
    //* Table
    //***************************
    public Table()
    {
        // Creates the native peer first so that getGraphics and getInsets in resetVals return
        // usable values.
        addNotify();
        // Menus must exist before resetVals, which measures text in the menu bar font and reaches
        // updateMenus, and its menu items, through cantUndo.
        createMenus();
        resetVals();
        updateMenus();
        // Each resize reapplies the current bounds so the holder follows the frame; window
        // activation and closing go to WindowHandler.
        addComponentListener (new ResizeListener (this));
        addWindowListener (new WindowHandler (this));

        //  scroll to the top left corner
        fTableHolder.setVScrollVal (0);
        fTableHolder.setHScrollVal (0);
        // Lays the holder out against the bounds resetVals gave the frame.
        fTableHolder.setBounds();
    }

    //************************      Functions      ***************************
    //***************************
    //* cantUndo
    //***************************
    public void cantUndo()
    {
        // Turns undo off and refreshes the menus, so the Undo item is disabled and shows the
        // can't-undo label.
        fUndoer.undoable (false);
        updateMenus();
    }

    //***************************
    //* copyToUndo
    //***************************
    public void copyToUndo (String string)
    {
        // Called before a change with the label to show; updateMenus then enables Undo and shows
        // fUndoer.undoString() if the undoer reports it undoable.
        fUndoer.copyToUndo (string);
        updateMenus();
    }

    //***************************
    //* setVisible
    //***************************
    public void setVisible (boolean doShow)
    {
        super.setVisible (doShow);
        // After the visibility change the window menu handlers are resynchronised so the Windows
        // menus reflect it.
        WindowMenuHandler.synchHandlers();
    }

    //***************************
    //* resetVals
    //***************************
    public void resetVals()
    {
        // Hides the frame while its contents are replaced; nothing here shows it again, which
        // SureDialog.doYes does after a reset.
        setVisible (false);

        // Drops the old holder so a fresh holder, panel and undoer replace all table state, and
        // the file name is cleared with it.
        removeAll();
	    setTitle (fp_resource.getString ("str_table"));
	    setBackground (kBackground);
        setLayout (null);
        fFileName = null;
        fFilePath = null;

        // The new holder creates its own panel; fTablePanel and fUndoer must be refreshed from it
        // before cantUndo, since updateMenus queries fTablePanel.
        fTableHolder = new TableHolder (this, kBackground);
        add (fTableHolder);

        fTablePanel = fTableHolder.panel();

        fUndoer = new UndoTable (fTablePanel);
        cantUndo();

        // The top inset and a margin of 3 pixels on Windows, 0 elsewhere, pad the frame around the
        // holder.
        int aTop = getInsets().top;
        int topOffset = Master.isWindows() ? 3 : 0;

        //  get width and height
        fWidth = 271;
        // Height stays at 165; the width is recomputed below and 271 only serves as its lower
        // bound.
        fHeight = 165;

        // getGraphics needs the peer made by addNotify; the metrics use the menu bar font, the
        // same font the menu titles are drawn in.
        FontMetrics fm = getGraphics().getFontMetrics (fMenuBar.getFont());
        // Width is the widths of five resource strings plus 20 pixels after each of the first
        // four: titles totalling 230 pixels give 230 + 80 = 310, while a total of 180 gives 260,
        // which the next line raises to 271.
        fWidth =  fm.stringWidth (fp_resource.getString("str_file")       ) + 20 +
                  fm.stringWidth (fp_resource.getString("str_edit")       ) + 20 +
                  fm.stringWidth (fp_resource.getString("str_send")       ) + 20 +
                  fm.stringWidth (fp_resource.getString("str_windows")    ) + 20 +
                  fm.stringWidth (fp_resource.getString("str_calculator"));
        fWidth = Math.max (271, fWidth);

        //  get positions
        Toolkit tk = getToolkit();
        Dimension d = tk.getScreenSize();
        // Position comes from the screen size and graph A's size: a 1280x800 screen and a 400x300
        // graph give x = 640 - 400 - 15 = 225 and, on Windows, y = 400 - 200 + 300 + 10 = 510;
        // other systems add 45 to y.
        Dimension distFromCCalc = Master.graphA().getSize();
        // Width adds the margin on both sides and height adds the top inset and the bottom margin:
        // with fWidth 310, a 30-pixel inset and the Windows margin 3, the frame is 316 by 198.
        int x;
        int y;
        int w;
        int h;

        //  x
        x = d.width / 2 - distFromCCalc.width - 15;

        //  y
        y = d.height / 2 - distFromCCalc.height * 2 / 3 + (Master.isWindows() ? 0 : 45) +
            distFromCCalc.height + 10;

        //  width
        w = fWidth + 2 * topOffset;

        //  height
        h = fHeight + aTop + topOffset;

        //  set bounds
        setBounds (x, y, w, h);
    }

    //***************************
    //* doNew
    //***************************
    private void doNew()
    {
        // new dialog
        new SureDialog (this, this,
                        fp_resource.getString ("str_are_you_sure"),
                        fp_resource.getString ("str_are_you_sure__any_changes_will_be_lost"),
                        fp_resource.getString ("str_yes"),
                        fp_resource.getString ("str_cancel"), null).setVisible (true);
    }

    //*******************
    //*   createMenus() *
    //*******************
    private void createMenus()
    {
	    // The menu bar and the menus built here use FPMenuItem.FNT, the font resetVals measures
	    // titles with.
	    fMenuBar = new MenuBar();
        fMenuBar.setFont (FPMenuItem.FNT);

        Menu menu;

    //------------------------------ file menu -----------------------------
        menu = new Menu (fp_resource.getString ("str_file"));
        menu.setFont (FPMenuItem.FNT);
            // Shortcuts are plain MenuShortcut keys, so they use the platform's menu modifier key.
            menu.add (fNew = new FPMenuItem (fp_resource.getString ("str_new")));
                fNew.setShortcut (new MenuShortcut (KeyEvent.VK_N));

            menu.add (fOpen = new FPMenuItem (fp_resource.getString ("str_open")+"..."));
                fOpen.setShortcut (new MenuShortcut (KeyEvent.VK_O));

            menu.add (fImport = new FPMenuItem (fp_resource.getString ("str_open_text_file")+"..."));

            menu.addSeparator();

            // Close, the workspace items and Quit keep no field; action recognises them by
            // comparing the event argument with the same resource string.
            menu.add (new FPMenuItem (fp_resource.getString ("str_close")));
	        menu.add (fSaveMenu = new FPMenuItem (fp_resource.getString ("str_save_window")));
                fSaveMenu.setShortcut (new MenuShortcut (KeyEvent.VK_S));
	        // The ellipsis is part of the label, so action appends the same suffix when it matches
	        // Save As by label.
	        menu.add (fSaveAsMenu = new FPMenuItem (fp_resource.getString ("str_save_window_as")+"..."));
	        menu.add (fExport = new FPMenuItem (fp_resource.getString ("str_save_text_file")));
            menu.add (fRevertMenu = new FPMenuItem (fp_resource.getString ("str_revert")));

            menu.addSeparator();

            menu.add (new FPMenuItem (fp_resource.getString ("str_new_workspace")));
            menu.add (new FPMenuItem (fp_resource.getString ("str_load_workspace")));
            menu.add (new FPMenuItem (fp_resource.getString ("str_save_workspace")));

            menu.addSeparator();

            menu.add (fPrint = new FPMenuItem (fp_resource.getString ("str_print_table")+"..."));

            menu.addSeparator();
	        MenuItem mi;
            menu.add (mi = new FPMenuItem (fp_resource.getString ("str_quit_function_probe")));
                mi.setShortcut (new MenuShortcut (KeyEvent.VK_Q));
        fMenuBar.add (menu);

    //--------------------------------------------- edit menu -----------------------------------
        menu = new Menu (fp_resource.getString ("str_edit"));
        menu.setFont (FPMenuItem.FNT);
            // Starts with the can't-undo label; updateMenus swaps in the undoer's label when undo
            // becomes available. menu.add returns the item it adds, which is what the field keeps.
            fUndo               = menu.add (new FPMenuItem (fp_resource.getString ("str_cant_undo")));
                fUndo.setShortcut (new MenuShortcut (KeyEvent.VK_Z));
            menu.addSeparator(); 
            fCut                = menu.add (new FPMenuItem (fp_resource.getString ("str_cut")));
                fCut.setShortcut (new MenuShortcut (KeyEvent.VK_X));
            fCopy               = menu.add (new FPMenuItem (fp_resource.getString ("str_copy")));
                fCopy.setShortcut (new MenuShortcut (KeyEvent.VK_C));
            fPaste              = menu.add (new FPMenuItem (fp_resource.getString ("str_paste")));
                fPaste.setShortcut (new MenuShortcut (KeyEvent.VK_V));
            fClear              = menu.add (new FPMenuItem (fp_resource.getString ("str_clear")));

            menu.addSeparator();
            fInsertCell         = menu.add (new FPMenuItem (fp_resource.getString ("str_insert_cell")));
                fInsertCell.setShortcut (new MenuShortcut (KeyEvent.VK_I));
            fDeleteCell         = menu.add (new FPMenuItem (fp_resource.getString ("str_delete_cells")));

            menu.addSeparator();
            fInsertCol          = menu.add (new FPMenuItem (fp_resource.getString ("str_insert_column")));
            fDeleteCol 	        = menu.add (new FPMenuItem (fp_resource.getString ("str_delete_column")));
                fDeleteCol.setShortcut (new MenuShortcut (KeyEvent.VK_D));

            menu.addSeparator();
            fColumnColor 	    = menu.add (new FPMenuItem (fp_resource.getString ("str_select_column_color")));
        fMenuBar.add (menu);

    //------------------------------------------------- send menu ---------------------------------
        menu = new Menu (fp_resource.getString ("str_send"));
        menu.setFont (FPMenuItem.FNT);
            fSendPointsToGraph           = menu.add (new FPMenuItem (fp_resource.getString ("str_points_to_graph")));
            fBarsToGraph                 = menu.add (new FPMenuItem (fp_resource.getString ("str_bars_to_graph")));

            menu.addSeparator();
            fSendValueToCalc             = menu.add (new FPMenuItem (fp_resource.getString ("str_value_to_calculator")));
        fMenuBar.add (menu);

    //------------------------------------------------- window menu -------------------------------
        fWindowMenuHandler = new WindowMenuHandler (this);
        fMenuBar.add (fWindowMenuHandler.menu());

    //------------------------------------------ table menu -----------------------------------
        fTableMenu = new Menu (fp_resource.getString ("str_table"));
        fTableMenu.setFont (FPMenuItem.FNT);
        // Items in this menu are enabled by updateMenus, mostly only with a column selected and
        // neither column-selection nor interval-selection mode on.
        fFill = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_fill") + "..."));
            fFill.setShortcut (new MenuShortcut (KeyEvent.VK_F));
        fSort = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_sort_column") + "..."));

        fTableMenu.addSeparator();
        fDifference         = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_difference")));
        fRatio              = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_ratio")));
        fArithmetic         = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_arithmetic_mean")));
        fGeometric          = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_geometric_mean")));
        fAccumulate         = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_accumulate")+"..."));
        fIndex              = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_index_column")));

        fTableMenu.addSeparator();
        fFillBetween        = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_fill_between")+"..."));
        fInsertBetween      = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_insert_between")));

        fTableMenu.addSeparator();
        fShowStats          = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_show_statistics")+"..."));
        fNudgeUp            = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_nudge_up")));
        fNudgeDown          = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_nudge_down")));
    	fInactivate         = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_inactivate_column")));
 	    fEliminateBlanks    = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_eliminate_blanks")));
        fTableMenu.add (fShowDependencies  = new CheckboxMenuItem (fp_resource.getString ("str_show_dependencies")));
        fShowDependencies.setFont (FPMenuItem.FNT);

        fTableMenu.addSeparator();
        fSelect             = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_select_columns")));
        fLink    	        = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_link_columns")));
            fLink.setShortcut (new MenuShortcut(KeyEvent.VK_L));
        fUnlink    	        = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_unlink_columns")));

        // Interval commands go in a submenu that is added to the Table menu after its items exist.
        menu = new Menu (fp_resource.getString ("str_intervals"));
        menu.setFont (FPMenuItem.FNT);
            fMake           = menu.add (new FPMenuItem (fp_resource.getString ("str_make")));
            fDeleteIntervals= menu.add (new FPMenuItem (fp_resource.getString ("str_remove_all")));
            fSelectIntervals= menu.add (new FPMenuItem (fp_resource.getString ("str_select")));
            fSelectAllIntervals= menu.add (new FPMenuItem (fp_resource.getString ("str_select_all")));
        fTableMenu.add (menu);

        fTableMenu.addSeparator();
        fColumnSetup        = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_column_setup")+"..."));
        fSelectVariables    = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_select_variables")+"..."));
        fTableSetup = fTableMenu.add (new FPMenuItem (fp_resource.getString ("str_table_setup")+"..."));
        fMenuBar.add (fTableMenu);

        //  set menu
        setMenuBar (fMenuBar);
    }

    //***************************
    //* setBounds
    //***************************
    public synchronized void setBounds (int x, int y, int width, int height)
    {
        // Layout needs the panel, so calls arriving before resetVals has created it return without
        // moving or resizing the frame. The method is synchronized on the frame, so a resize event
        // and a direct call cannot interleave the size read-back and the holder layout.
        if (fTablePanel == null)
            return;

        int tablePanelWidth = fTablePanel.maxWidth() + 15;
        int tablePanelHeight = fTablePanel.maxHeight() + 15;

        //  compute offsets
        int aTop = getInsets().top;
        int topOffset;
        if (Master.isWindows()) {
            topOffset = 3;
        } else {
            topOffset = 0;
        }

        //  call super
        super.setBounds (x, y, width, height);

        //  get width and height
        fWidth = getSize().width;
        // The holder fills the frame minus the top inset and a margin on the sides and bottom: a
        // 316x198 frame with a 30-pixel inset on Windows puts it at (3, 30) sized 310 by 165.
        fHeight = getSize().height;

        //  set table holder sizes
        fTableHolder.setBounds (topOffset, aTop, fWidth - 2*topOffset, fHeight - aTop - topOffset);
    }

    //***************************
    //* setBounds
    //***************************
    public void setBounds()
    {
        // Re-applies the current location and size, which re-runs the holder layout without moving
        // the frame.
        setBounds (getLocation().x, getLocation().y, getSize().width, getSize().height);
    }

    //***************************
    //* action
    //***************************
    public boolean action (Event e, Object arg)
    {
        // Only menu picks are handled here; other events and unmatched items go to super.action.
        // Undoable commands call copyToUndo before changing data, the others call cantUndo, and
        // most end with updateMenus so enables follow the new state.
        if (e.target instanceof MenuItem)
        {   
            if (e.target == fNew) {
                // doNew only shows the confirmation dialog; the reset itself happens in
                // SureDialog.doYes.
                doNew();
                updateMenus();
                return false;
            }
            else if (e.target == fUndo) {
                // Undo is one level deep: right after undoing, cantUndo disables the item until
                // the next recorded change.
                fUndoer.undo();
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fPrint) {
                  fTablePanel.doPrint();
                  cantUndo();
                  return false;
            }
            else if (e.target == fImport) {
                fTablePanel.doImport();
                updateMenus();
                return false;
            }
            else if (e.target == fExport) {
                fTablePanel.doExport();
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fOpen) {
                // doLoad asks for confirmation and a file; undo is cleared whether or not a file
                // was actually loaded.
                doLoad();
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fDeleteIntervals) {
                // copyToUndo runs before the change, as in each undoable branch.
                copyToUndo (fp_resource.getString ("str_undo_delete_intervals"));
                fTablePanel.deleteIntervals();
                fTablePanel.redraw (false);
                updateMenus();
                return false;
            }

        //  --------------- file menu -------------------

            else if (arg.equals (fp_resource.getString ("str_close"))) {
                cantUndo();
                // Close only hides this frame and reports the event handled.
                this.setVisible (false);
                return true;
            }
            else if (arg.equals (fp_resource.getString ("str_new_workspace"))) {
                cantUndo();
                Master.newWorkspace();
                return true;
            }
            else if (arg.equals (fp_resource.getString ("str_load_workspace"))) {
                cantUndo();
                Master.loadWorkspace();
                return true;
            }
            else if (arg.equals (fp_resource.getString ("str_save_workspace"))) {
                cantUndo();
                Master.saveWorkspace();
                return true;
            }
            else if (arg.equals (fp_resource.getString ("str_save_window"))) {
                cantUndo();
                // Without a file name there is no path to write, so Save does nothing; updateMenus
                // keeps Save disabled in that state.
                if (fFileName == null) {
                    return true;
                }
                // Rebuilds the path from the stored directory, bare name and extension: directory
                // D and name run1 give D + run1.tbl.
                save (fFilePath + fFileName + fFileExtension);
                return true;
            }
            else if (arg.equals (fp_resource.getString ("str_revert"))) {
                copyToUndo (fp_resource.getString ("str_undo_revert"));
                if (fFileName == null) {
                    return true;
                }
                // Reloads the file last saved or opened; load hides the table, replaces its data
                // and shows it again.
                load (fFilePath + fFileName + fFileExtension);
                return true;
            }
            else if (arg.equals (fp_resource.getString ("str_save_window_as")+"...")) {
                // Save As always prompts through doSave, and only a successful save sets the title
                // and the name that Save uses afterwards.
                cantUndo();
                doSave();
                updateMenus();
                return false;
            }

        //  ------------ edit menu -----------------
            else if (e.target == fCut) {
                // Cut, copy, paste and clear need the cursor in data rows; otherwise an error
                // dialog is shown and the table is left alone.
                if (!fTablePanel.inDataRows()) {
                    utils.showErrorDialog (this,
                                           fp_resource.getString ("str_error__must_be_in_data_cells_to_cut"));
                    return true;
                }
                copyToUndo (fp_resource.getString ("str_undo_cut"));
                  fTablePanel.doCut();
                  updateMenus();
                  return true;
            }
            else if (e.target == fCopy) {
                if (!fTablePanel.inDataRows()) {
                    utils.showErrorDialog (this,
                                           fp_resource.getString ("str_error__must_be_in_data_cells_to_copy"));
                    return true;
                }
                // Copy leaves the table unchanged, so it neither records nor clears undo.
                fTablePanel.doCopy();
                updateMenus();
                return true;
            }
            else if (e.target == fPaste) {
                if (!fTablePanel.inDataRows()) {
                    utils.showErrorDialog (this,
                                           fp_resource.getString ("str_error__must_be_in_data_cells_to_paste"));
                    return true;
                }
                copyToUndo (fp_resource.getString ("str_undo_paste"));
                  fTablePanel.doPaste();
                  updateMenus();
                  return true;
            }
            else if (e.target == fClear) {
                if (!fTablePanel.inDataRows())
                {
                    utils.showErrorDialog (this,
                                           fp_resource.getString ("str_error__must_be_in_data_cells_to_clear"));
                    return true;
                }
                copyToUndo (fp_resource.getString ("str_undo_clear"));
                fTablePanel.doClear();
                updateMenus();
                return true;
            }

    //  ------------------ send menu -----------------------
        else if (e.target == fSendValueToCalc) {
                // Sending data to other windows is not undoable, so undo is cleared afterwards.
                fTablePanel.sendValueToCalc();
                cantUndo();
                updateMenus();
                return true;
            }
            else if (e.target == fSendPointsToGraph) {
                fTablePanel.sendPointsToGraph();
                cantUndo();
                updateMenus();
                return true;
            }

    //  ----------------- table menu -----------------------

            else if (e.target == fShowStats) {
                // Dialog-based commands build a new dialog on each pick and refresh the menus once
                // setVisible returns.
                StatsDialog sD = new StatsDialog (fTablePanel);
                sD.setVisible (true);
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fSort) {
                SortTypeDialog stD;
                stD = new SortTypeDialog (fTablePanel);
                stD.setVisible (true);
                updateMenus();
                return false;
            }
            else if (e.target == fDifference) {
                // Column commands are chosen by these fixed strings, which doCommandOnColumn
                // interprets.
                fTablePanel.doCommandOnColumn ("difference");
                updateMenus();
                return false;
            }
            else if (e.target == fAccumulate) {
                AccumFromDialog afD;
                afD = new AccumFromDialog (fTablePanel);
                afD.setVisible (true);
                updateMenus();
                return false;
            }
            else if (e.target == fRatio) {
                fTablePanel.doCommandOnColumn ("ratio");
                updateMenus();
                return false;
            }
            else if (e.target == fArithmetic) {
                fTablePanel.doCommandOnColumn ("amean");
                updateMenus();
                return false;
            }
            else if (e.target == fGeometric) {
                fTablePanel.doCommandOnColumn ("gmean");
                updateMenus();
                return false;
            }
            else if (e.target == fFill) {
                // The dialog shows its complex-fill and iterate parts only when the panel allows
                // them.
                FillDialog fD = new FillDialog (fTableHolder.panel(),
                                                fp_resource.getString ("str_fill")+":",
                                                fTablePanel.currentVar(), this);
                if (fTablePanel.allowComplexFill()) {
                    fD.showComplexFill();
                }
                if (fTablePanel.allowIterateFill()) {
                    fD.showIterate();
                }
                // When the selected cell holds a number it becomes the dialog's start value;
                // otherwise no start value is set.
                TableRow row = fTablePanel.selectedColumn().row (fTablePanel.selectedRowNum());
                if (row.isNum()) {
                    fD.setStartValue(row.num());
                }
                fD.setVisible (true);
                // After the dialog the panel is re-evaluated and fully redrawn.
                fTablePanel.reevaluate();
                fTablePanel.redraw (true);
                updateMenus();
                return false;
            }
            else if (e.target == fFillBetween) {
                FillDialog fD = new FillDialog (fTableHolder.panel(),
                                                fp_resource.getString ("str_fill_between")+":",
                                                fTablePanel.currentVar(), this);
                if (fTablePanel.allowComplexFill()) {
                    fD.showComplexFill();
                }
                if (fTablePanel.allowIterateFill()) {
                    fD.showIterate();
                }
                // Fill Between reads the selected row and the row after it, and both must hold
                // numbers: rows 4 and 5 holding 2 and 10 give first = 2 and last = 10; any failing
                // check shows an error and opens no dialog.
                Column col = fTablePanel.selectedColumn();
                int rows = fTablePanel.selectedRowNum();

                TableRow row = col.row (rows);
                if (!row.isNum()) {
                    utils.showErrorDialog (this,
                                           fp_resource.getString ("str_must_have_numeric_entries_in_data_cells_selected"));
                    return false;
                }

                double first = row.num();

                row = col.row (rows + 1);
                if (row == null) {
                    utils.showErrorDialog (this,
                                           fp_resource.getString ("str_error__null_row_this_is_a_bug__please_report"));
                    return false;
                }
                if (!row.isNum()) {
                    utils.showErrorDialog (this,
                                           fp_resource.getString ("str_must_have_numeric_entries_in_data_cells_selected"));
                    return false;
                }

                // Both end values go to the dialog before it is shown.
                fD.doFillBetween (first, row.num());

                fD.setVisible (true);
                updateMenus();
                return false;
            }
            else if (e.target == fInsertBetween) {
                InsertBetweenDialog  ibD = new InsertBetweenDialog (fTablePanel);
                ibD.setVisible (true);
                updateMenus();
                return false;
            }
            else if (e.target == fEliminateBlanks) {
                fTablePanel.doEliminateBlanks();
                updateMenus();
                return false;
            }
            else if (e.target == fIndex) {
                fTablePanel.doIndex();
                updateMenus();
                return false;
            }
            else if (e.target == fNudgeUp) {
                fTablePanel.nudgeUp();
                updateMenus();
                return false;
            }
            else if (e.target == fNudgeDown) {
                fTablePanel.nudgeDown();
                updateMenus();
                return false;
            }
            else if (e.target == fColumnSetup) {
                ColSetupDialog csD = new ColSetupDialog (this, fTablePanel);
                csD.setVisible (true);
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fTableSetup) {
                TableSetupDialog tsD = new TableSetupDialog (this, fTablePanel);
                tsD.setVisible (true);
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fInactivate) {
                // Toggles the selected column between active and inactive; updateMenus relabels
                // the item to match.
                fTablePanel.colActive (!fTablePanel.colActive());
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fShowDependencies) {
                // Passes the checkbox's state to the panel and repaints so the display follows it.
                fTablePanel.showDependencies (fShowDependencies.getState());
                fTablePanel.repaint();
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fInsertCol) {
                copyToUndo (fp_resource.getString ("str_undo_insert_column"));
                fTablePanel.insertColumn ();
                fTablePanel.redraw (true);
                updateMenus();
                return false;
            }
            else if (e.target == fDeleteCol) {
                // After a column is removed the panel recalculates, and the bounds are re-applied
                // so the holder lays out the changed table before the redraw.
                fTablePanel.deleteColumn ();
                fTablePanel.recalculate();
                setBounds (getLocation().x, getLocation().y, getSize().width, getSize().height);
                fTablePanel.redraw (true);
                updateMenus();
                return false;
            }
            else if (e.target == fInsertCell) {
                copyToUndo (fp_resource.getString ("str_undo_insert_cell"));
                fTablePanel.insertCell();
                fTablePanel.reevaluate();
                fTablePanel.redraw (true);
                updateMenus();
                return false;
            }
            else if (e.target == fDeleteCell) {
                copyToUndo (fp_resource.getString ("str_undo_delete_cells"));
                fTablePanel.deleteCells();
                fTablePanel.reevaluate();
                fTablePanel.redraw (true);
                updateMenus();
                return false;
            }
            else if (e.target == fSelect) {
                // Toggles column-selection mode; while it is on, updateMenus disables most table
                // commands and enables Link.
                fTablePanel.selectColumns (!fTablePanel.selectColumns());
                fTablePanel.redraw (false);
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fColumnColor) {
                ColorDialog cD = new ColorDialog (this, fTablePanel);
                cD.setVisible (true);
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fSelectVariables) {
                VariableTypeDialog vD = new VariableTypeDialog (this, fTablePanel);
                vD.setVisible (true);
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fLink) {
                // Linking also ends column-selection mode after joining the selected columns.
                fTablePanel.linkColumns ();
                fTablePanel.selectColumns (false);
                fTablePanel.redraw (false);
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fUnlink) {
                fTablePanel.unlinkColumns();
                fTablePanel.redraw (false);
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fMake) {
                // The undo label is recorded before the intervals dialog opens.
                copyToUndo (fp_resource.getString ("str_undo_make_intervals"));
                IntervalsDialog d = new IntervalsDialog (fTablePanel);
                d.setVisible (true);
                updateMenus();
                return false;
            }
            else if (e.target == fSelectIntervals) {
                // Toggles interval-selection mode, which updateMenus shows by relabelling the
                // item.
                fTablePanel.selectIntervals (!fTablePanel.selectIntervals());
                fTablePanel.repaint();
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fSelectAllIntervals) {
                fTablePanel.selectAllIntervals();
                fTablePanel.redraw (false);
                cantUndo();
                updateMenus();
                return false;
            }
            else if (e.target == fBarsToGraph) {
                fTablePanel.sendBarsToGraph();
                cantUndo();
                updateMenus();
                return false;
            }
            else if (arg.equals (fp_resource.getString ("str_quit_function_probe"))) {
                // Quit asks for confirmation through Master, then falls through to super.action
                // like unmatched items.
                Master.sureToQuit();
            }
        }
        return super.action (e, arg);
    }

    //******************
    //* setMenuEnables *
    //******************
    private void setMenuEnable (MenuItem mi, boolean value)
    {
        // Changes the item only when its state differs, and marks statechanged so updateMenus
        // knows a forced refresh is needed.
        if (value == mi.isEnabled())
            return;

        statechanged = true;
        mi.setEnabled (value);
    } 

    //******************
    //* setMenuLabel *
    //******************
    private void setMenuLabel (MenuItem mi, String label)
    {
        // Same rule for labels: an unchanged label leaves the item and statechanged as they were.
        if (mi.getLabel().equals (label))
            return;

        statechanged = true;
        mi.setLabel (label);
    } 

    //*******************
    //*   updateMenus() *
    //*******************
    public void updateMenus()
    {
        // State is read from the panel once and combined below; sc and si are the column-selection
        // and interval-selection modes, dep marks a dependent column.
        boolean col = fTablePanel.columnSelected ();
        boolean inDataRows = fTablePanel.inDataRows ();
        boolean twoEntries = (fTablePanel.numRowsSelected() == 2);
        boolean canNudgeUp = fTablePanel.canNudgeUp ();

        boolean dep = fTablePanel.dependent ();
        boolean delable = fTablePanel.deleteable ();
        boolean sc = fTablePanel.selectColumns ();
        boolean si = fTablePanel.selectIntervals ();
        boolean linkCols = (fTablePanel.numLinkedCols() > 0);

        // Cleared before the setters run, so only changes made in this call lead to
        // Master.forceUpdate.
        statechanged = false;

        // With a selected independent column, the cursor in data rows and neither mode on, Fill is
        // enabled; turning on column selection disables it.
        setMenuEnable (fFill, col && inDataRows && !dep && !sc && !si);
        setMenuEnable (fSort, col && !dep && !sc);
        setMenuEnable (fDifference, col && !sc && !si);
        setMenuEnable (fRatio, col && !sc && !si);
        setMenuEnable (fArithmetic, col && !sc && !si);
        setMenuEnable (fGeometric, col && !sc && !si);
        setMenuEnable (fAccumulate, col && !sc && !si);
        setMenuEnable (fIndex, col && !sc && !si);
        // Fill Between also needs exactly two selected rows, matching the two cells action reads.
        setMenuEnable (fFillBetween, col && twoEntries && inDataRows && !dep && !sc && !si);
        setMenuEnable (fInsertBetween, col && !dep && !sc && !si);
        setMenuEnable (fShowStats, col && !sc);
        // Nudge Up further needs the panel's canNudgeUp; Nudge Down has no such check.
        setMenuEnable (fNudgeUp, canNudgeUp && col && !sc && !si);
        setMenuEnable (fNudgeDown, col && !sc && !si);
        setMenuEnable (fInactivate, col && !sc && !si);
        setMenuEnable (fUndo, fUndoer.undoable());
        // The Undo label follows the undoer: its undo string when something can be undone,
        // otherwise the can't-undo text.
        if (fUndoer.undoable()) {
            setMenuLabel (fUndo, fUndoer.undoString());
        } else {
            setMenuLabel (fUndo, fp_resource.getString ("str_cant_undo"));
        }

        setMenuEnable (fDeleteIntervals, col && fTablePanel.selectedColHasIntervals());

        setMenuEnable (fBarsToGraph, fTablePanel.allowSendBarsToGraph());
        setMenuEnable (fSendPointsToGraph, fTablePanel.allowSendPointsToGraph());

        // The item reads Activate only for a selected inactive column; with no column selected it
        // keeps its default label.
        if (col && !fTablePanel.colActive()) {
            setMenuLabel (fInactivate, fp_resource.getString ("str_activate_column"));
        } else {
            setMenuLabel (fInactivate, fp_resource.getString ("str_inactivate_column"));
        }
        
        if (sc) { 
            setMenuLabel (fSelect, fp_resource.getString ("str_stop_selecting_columns"));
        } else {
            setMenuLabel (fSelect, fp_resource.getString ("str_select_columns"));
        }

        if (si) { 
            setMenuLabel (fSelectIntervals, fp_resource.getString ("str_stop_selecting_intervals"));
        } else {
            setMenuLabel (fSelectIntervals, fp_resource.getString ("str_select_intervals"));
        }

        // Re-set on each call so the Delete Cells label stays at its resource text.
        setMenuLabel (fDeleteCell, fp_resource.getString ("str_delete_cells"));
        setMenuEnable (fDeleteCell, !dep && col && (fTablePanel.numRowsSelected() > 0) && !sc && !si);
        setMenuEnable (fInsertCell, !dep && col && (fTablePanel.numRowsSelected() > 0) && !sc && !si);
        setMenuEnable (fEliminateBlanks, col && !dep && !sc && !si);
        setMenuEnable (fShowDependencies, col && !sc && !si);
        // Link is enabled only inside column-selection mode; Unlink only outside both modes and
        // when at least one column is linked.
        setMenuEnable (fLink, sc && !si);
        setMenuEnable (fUnlink, linkCols && !sc && !si);

        setMenuEnable (fColumnSetup, col && !sc);
        setMenuEnable (fMake, col && !sc && !si);
        setMenuEnable (fDeleteCol, col && delable && !sc && !si);

        setMenuEnable (fColumnColor, col);
        setMenuEnable (fSelectVariables, true);
        setMenuEnable (fSelectAllIntervals, col && !sc);
        setMenuEnable (fSelectIntervals, col && !sc);
        // Column selection cannot start while interval selection is on.
        setMenuEnable (fSelect, !si);

        // Save and Revert need a file name, which is set only after a successful save or .tbl
        // load.
        setMenuEnable (fSaveMenu, fFileName != null);
        setMenuEnable (fRevertMenu, fFileName != null);

        // The Windows menu is refreshed on every call, whether or not anything else changed.
        fWindowMenuHandler.updateMenu();

        // paint calls updateMenus, so this check keeps each repaint from forcing an update when no
        // item changed.
        if (statechanged) { 
            Master.forceUpdate (this);
        }
    }

    //***************************
    //* handleEvent
    //***************************
    public boolean handleEvent (Event e)
    {
        // A close through the old event model only hides the table and is passed on as not
        // handled.
        if (e.id == Event.WINDOW_DESTROY) {
            this.setVisible (false);
            return false;
        }
        return super.handleEvent (e);
    }

    //***************************
    //* mouseUp
    //***************************
    public boolean mouseUp (Event evt, int x, int y)
    {
        // Mouse-up events on the frame are reported as not handled.
        return false;
    }

    //***************************
    //* update
    //***************************
    public void update (Graphics g) 
    {
	    // Paints without the default background clear, so updates draw over what is already shown.
	    paint (g);
    }

    //***************************
    //* paint
    //***************************
    public void paint (Graphics g)
    {
        int gSmallTop = Master.gSmallTop;
        // Draws a line one pixel above Master.gSmallTop across the full width, then refreshes the
        // menus on each paint.
        g.drawLine (0, gSmallTop-1, getSize().width, gSmallTop-1);

        updateMenus();
    }

    //***************************
    //* setValueTo
    //***************************
    public void setValueTo (double value)
    {
        fTablePanel.setValueTo (value);
    }

    //***************************
    //* sendPointsToTable
    //***************************
    public void sendPointsToTable (double[] xArray, double[] yArray, int numArrays,
                                   char xVar, char yVar)
    {
        // Passes the coordinate arrays, their count and the variable letters straight to the
        // panel.
        fTablePanel.sendPointsToTable (xArray, yArray, numArrays, xVar, yVar);
    }

    //***************************
    //* sendBarsToTable
    //***************************
    public void sendBarsToTable (double[] data, double[] minCl, double[] maxCl,
                                 int numCells, String name, char typeIn)
    {
        // Passes the bar data, class bounds, cell count, name and type straight to the panel.
        fTablePanel.sendBarsToTable (data, minCl, maxCl, numCells, name, typeIn);
    }

    //***************************
    //* save
    //***************************
    public boolean save (String filePath)
    {
        // Writes a TableFileData built from the panel as a gzip-compressed serialization stream;
        // the file is opened first, so a bad path fails before any data is written.
        try (FileOutputStream fOut = new FileOutputStream (filePath))
        {
            GZIPOutputStream aFOut = new GZIPOutputStream (fOut);
            ObjectOutputStream ostream = new ObjectOutputStream (aFOut);
              TableFileData tfd = new TableFileData (fTablePanel);
              ostream.writeObject (tfd);
            ostream.flush();
            // Closing the object stream finishes the gzip data; the try block then closes the file
            // stream.
            ostream.close();

        } catch (IOException e)
          {
              // Any I/O failure shows the message with the exception text and returns false, so
              // doSave keeps the old name and title.
              utils.showErrorDialog (this,
                                     fp_resource.getString ("str_error__in_io_during_save")+e.getMessage());
            return false;
           }
        return true;
    }

    //***************************
    //* doSave
    //***************************
    public void doSave()
    {
        // The dialog suggests the untitled name with the .tbl extension.
        FileDialog d = new FileDialog (this, fp_resource.getString ("str_save_table"), FileDialog.SAVE);
        d.setFile (fp_resource.getString ("str_untitled")+fFileExtension);
        d.setVisible (true);

        //  get name and directory
        String name = d.getFile();
        String directory = d.getDirectory();

        // getFile is null when the dialog is cancelled, and then nothing is saved; a typed name
        // run1 is saved as run1.tbl.
        if (name != null)
        {
            //  if name does not end in ".tbl", append ".tbl"
            if (!name.endsWith (fFileExtension))
                name += fFileExtension;

            //  save file
            if (!save (directory+name))
                return;

            // Stores the name without its extension, so run1.tbl becomes run1, which is also the
            // new title.
            fFileName = name.substring (0, name.length() - fFileExtension.length());
            fFilePath = directory;
            setTitle (fFileName);
        }
    }

    //***************************
    //* setFromFileData
    //***************************
    public void setFromFileData (TableFileData tfd)
    {
        // Selections are cleared without an update before the file data is applied, then the panel
        // is fully redrawn.
        fTablePanel.clearSelectsNoUpdate();
        tfd.setTableData (fTablePanel);
        fTablePanel.redraw (true);
    }

    //***************************
    //* load
    //***************************
    public boolean load (String path)
    {
        TableFileData tfd;
        // Reads the format save writes: gzip around one serialized TableFileData.
        try (FileInputStream fIn = new FileInputStream (path))
        {
            GZIPInputStream aFIn = new GZIPInputStream (fIn);
            ObjectInputStream istream = new ObjectInputStream (aFIn);
            // The filter is set before readObject. It accepts classes under com.seltevia and java
            // packages, subpackages included, and rejects all others. A rejection surfaces as
            // InvalidClassException, an IOException, so it gets the wrong-or-corrupt message. A
            // file that is not gzip also fails with an IOException.
            istream.setObjectInputFilter (Master.gFileFilter);

        /*  Catch class exception thrown when data cannot be converted
                to the data structure.
        *****/
            tfd = (TableFileData) istream.readObject();
            istream.close();
        } catch (IOException e)
          {
              // Only the file's name, not its full path, goes into the error message.
              File f = new File (path);
              utils.showErrorDialog (this,
                                     utils.sprintf (fp_resource.getString ("str_error__wrong_or_corrupt_file"), f.getName()));
              return false;
           } catch (Exception e)
          {
              // Other failures, such as an object of another class or a class that cannot be
              // found, show the load error with the exception text.
              utils.showErrorDialog (this,
                                     fp_resource.getString ("str_error__in_io_during_load")+e.getMessage());
              return false;
           }

        //  close window
        this.setVisible (false);

        //  set table from file data
        setFromFileData (tfd);

        //  reopen window
        this.setVisible (true);
        // Data is applied while the window is hidden and it is shown afterwards even if it was
        // hidden before; doLoad sets the name only when this returns true.
        return true;
    }

    //***************************
    //* doLoad
    //***************************
    public void doLoad()
    {
        //  YesNoDialog
        YesNoDialog yD;
        // The warning must be answered before any file is chosen; any return value other than 1
        // ends the load.
        yD = new YesNoDialog (this, fp_resource.getString ("str_warning"),
                                    fp_resource.getString ("str_warning_table_will_be_lost"),
                                    fp_resource.getString ("str_yes"), fp_resource.getString ("str_no"),
                                    null);
        // The answer is read next, so the dialog must be modal here on every system.
        yD.setModal (true);
        yD.setVisible (true);
        //  if say no, return
        if (yD.getReturnValue() != 1)
            return;

        //  create dialog, set filter to accept .tbl and .prb files
        FileDialog d = new FileDialog (this, fp_resource.getString ("str_load_table"), FileDialog.LOAD);
        // The frame itself is the filename filter, passing only .tbl and .prb names.
        d.setFilenameFilter (this);
        d.setVisible (true);

        //  if name is not null
        String name = d.getFile();
        if (name != null)
        {
            // A .tbl file replaces this table's contents; any other chosen name is handed to
            // Master as a workspace to load.
            if (name.endsWith (fFileExtension)) {
                //  load table with name and directory (open window)
                if (!load (d.getDirectory() + name))
                    return;

                //  set buffer name
                fFileName = name.substring (0, name.length() - fFileExtension.length());
                // Title and name are set only after a successful load, then the menus refresh so
                // Save and Revert become available.
                fFilePath = d.getDirectory();
                setTitle (fFileName);

                updateMenus();

            } else {
                Master.loadWorkspace (d.getDirectory() + name);
            }
        }
    }

    //***************************
    //* accept
    //***************************
    public boolean accept (File dir, String name)
    {
        // Accepts names ending in .tbl or .prb, whatever the directory.
        return name.endsWith (fFileExtension) || name.endsWith (".prb");
    }

    //************************      Accessors      ***************************
    //**************************
    //*     table panel      *
    //**************************
    public TablePanel tablePanel()
    {
        return fTablePanel;
    }

    //**************************
    //*        undoer        *
    //**************************
    public UndoTable undoer()
    {
        return fUndoer;
    }

    //**************************
    //*   columnValid        *
    //**************************
    public boolean columnValid()
    {
        return fTablePanel.columnValid();
    }

    //**************************
    //*   column data        *
    //**************************
    public int columnData (double [] array)
    {
        return fTablePanel.columnData (array);
    }

    //*---------------------------------------------------------------------------------------*/
    //*-------------------------------------- sureDialog -------------------------------------*/
    //*---------------------------------------------------------------------------------------*/
    private static class SureDialog extends YesNoDialog
    {
        /**
         * The table to reset and the frame to show again; Table passes itself for both.
         */
        private final Table owner;
        Frame tbl;

        public SureDialog (Table _owner, Frame _tbl, String title, String msg,
                           String yesLabel, String noLabel, String cancelLabel)
        { 
            // The dialog is owned by the frame it reappears over.
            super (_tbl, title, msg, yesLabel, noLabel, cancelLabel);
            owner = _owner;
            tbl = _tbl;
        }

        /**
         * resetVals hides the table, so on Yes the dialog hides and the frame is shown again
         * before the normal Yes handling runs.
         */
        public void doYes()
        {
            //  pressed the yes button
            owner.resetVals();
            super.setVisible (false);
            tbl.setVisible (true);
            super.doYes();
        }
    }
}
