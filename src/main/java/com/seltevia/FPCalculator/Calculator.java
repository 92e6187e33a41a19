package com.seltevia.FPCalculator;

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
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Calculator extends Frame implements ActionListener, ItemListener, FilenameFilter {
    
    private Font fMainFont;
    
    private MenuBar fMenuBar;
    private static CalcButtonCanvas fCalcButtons;
    private static FunctionCanvas fFunctions;
    private boolean fEditing;
    private boolean fDefiningButton = false;
    private final Color kBackground = Color.gray;
    private int fWidth, fHeight;
    
    private MatrixViewPanel fMatrixPanel;
    private MatrixView fMatrixCanvas;
    private SpecialFieldPanel fFieldPanel;
    private SpecialTextField fField;
    private DisplayField fDisplayField;
    private EditDisplayField fEditDisplayField;
    private EditButtons fEditButtons;
    private boolean fEditingButton = false;
    private boolean fDefiningInverse = false;
    private boolean fAllowDeterminants = false;
    private boolean fAllowSystemSolve = false;
    
    private Menu fCalcMenu;
    private MenuItem fInverseMenu,
    fRadMenu,
    fAddMenu,
    fCreateMatrixMenu,
    fCallMatrixMenu,
    fClearMatrixViewMenu,
    fAugmentMatrixMenu,
    fSolveSystemMenu,
    fRowOperationsMenu,
    fRenameMatrixMenu,
    fAddInverseMenu,
    fSelectMenu,
    fEditMatrixMenu,
    fEditMenu,
    fDeleteMenu,
    fCalcOptionsMenu,
    fSendToGraph,
    fSaveMenu, fRevertMenu,
    fInvertMatrixMenu;
    public CheckboxMenuItem fMatrixViewMenu;
    private boolean fMatrixMode = false;
    private boolean fAutoInverse = false;
    
    private final static String fFileExtension = ".clc";
    private WindowMenuHandler fWindowMenuHandler;
    private String fFileName = null;
    private String fFilePath = null;
    ActionListener editMenuActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            String command = event.getActionCommand();
            if (command.equals("str_clear")) {
                fCalcButtons.handleInput('\u0003', true);
            }
        }
    };
    
    public Calculator() {
        setTitle(fp_resource.getString("str_calculator"));
        setBackground(kBackground);
        setLayout(null);
        addNotify();
        validate();
        Evaluator.setParentFrame(this);
        fMatrixPanel = new MatrixViewPanel(this, kBackground);
        fMatrixCanvas = fMatrixPanel.field();
        fFieldPanel = new SpecialFieldPanel(this, kBackground);
        add(fFieldPanel);
        fField = fFieldPanel.field();
        fDisplayField = new DisplayField(this, kBackground);
        add(fDisplayField);
        fEditButtons = new EditButtons(this, fField);
        add(fEditButtons);
        fEditDisplayField = new EditDisplayField(this, fEditButtons, kBackground);
        add(fEditDisplayField);
        fEditButtons.setEditField(fEditDisplayField);
        fCalcButtons = new CalcButtonCanvas(kBackground, this, fDisplayField, fEditDisplayField, fField);
        add(fCalcButtons);
        fFunctions = new FunctionCanvas(kBackground, this, fEditDisplayField, fDisplayField,
        fField, fCalcButtons);
        
        add(fFunctions);
        fDisplayField.setVisible(true);
        fEditDisplayField.setVisible(false);
        fEditButtons.setVisible(false);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                myResize(getBounds().x, getBounds().y, getBounds().width,
                getBounds().height);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {     // hide the graphers' aux windows when calculator is activated
                switch (Master.numGraphers()) {
                    case 3:
                        Master.hideGrapherCAuxWindows();
                    case 2:
                        Master.hideGrapherBAuxWindows();
                    case 1:
                    default:
                        Master.hideGrapherAuxWindows();
                }
            }
            public void windowClosing(WindowEvent e) {
                if (Master.graphAVisible() || Master.graphBVisible() ||
                Master.graphCVisible() || Master.tableVisible())
                setVisible(false);
                else {
                    Master.sureToQuit();
                    setVisible(true);
                }
            }
        });
        createMenus();
        updateMenus();
        setDefaultSize();
        fMainFont = new Font("Helvetica", Font.BOLD, 12);
        setFocus();
        fEditing = false;
    } // end constructor
    
    public void update(Graphics g) { // kill erasing whole canvas
        paint(g);
    }
    
    public synchronized void setDefaultSize() {	// a resize event in between would change fWidth and fHeight
        
        int menuBarHeight = getInsets().top;
        int lOffset = Master.isWindows() ? 3 : 0;
        fHeight = 360;
        FontMetrics fm = getFontMetrics(fMenuBar.getFont());
        fWidth = fm.stringWidth(fp_resource.getString("str_file")) + 20 +
        fm.stringWidth(fp_resource.getString("str_edit")) + 20 +
        fm.stringWidth(fp_resource.getString("str_send")) + 20 +
        fm.stringWidth(fp_resource.getString("str_windows")) + 20 +
        fm.stringWidth(fp_resource.getString("str_calculator")) + 20 + 14;  // spacing between and around the menus
        fWidth = Math.max(240,
        fWidth);
        fFileName = null;
        fFilePath = null;
        Dimension d = getToolkit().getScreenSize();
        int sX, sY;
        sX = (d.width / 2) + 20;
        sY = (d.height / 2 - (fHeight + menuBarHeight + lOffset) / 2) + 60 + (Master.isWindows() ? 0:30);
        setLocation(sX, sY);
        setTitle(fp_resource.getString("str_calculator"));
        setSize(fWidth + 2 * lOffset, fHeight + menuBarHeight + lOffset);
        myResize(290, 210, fWidth + 2 * lOffset, fHeight + menuBarHeight + lOffset);
        fMatrixPanel.setBounds(sX - (fWidth + 2 * lOffset) - 60, sY + 50, fWidth * 2, fHeight + menuBarHeight + lOffset);
    }
    
    public void setDefaults() {
        fMatrixPanel.setVisible(false);
        fMatrixCanvas.clear();
        fMatrixCanvas.createImages(480, 360);
        fMatrixPanel.setHScrollVal(0);
        fMatrixPanel.setVScrollVal(0);
        MatrixView.dx = 0;
        MatrixView.dy = 0;
        fCalcButtons.clear();
        fFunctions.clear();
        fField.clear();
        fDisplayField.clear();
        fEditDisplayField.clear();
        fEditingButton = false;
        definingInverse(false);
        allowDeterminants(false);
        allowSystemSolve(false);
        hideInverses();
        setMatrixMode(false, false);
        setDefaultSize();
    }
    
    private void doNew() {
        new SureDialog(this, this, fp_resource.getString("str_are_you_sure"),
        fp_resource.getString("str_are_you_sure__any_changes_will_be_lost"),
        fp_resource.getString("str_yes"),
        fp_resource.getString("str_cancel"), null).setVisible(true);
    }
    
    public boolean autoInverse() { return fAutoInverse; }
    
    public void autoInverse(boolean value) {
        if (fAutoInverse == value) return;
        fAutoInverse = value;
        fMatrixPanel.allowAutoInverse(value);
    }
    
    public boolean allowDeterminants() { return fAllowDeterminants; }
    
    public boolean allowSystemSolve() { return fAllowSystemSolve; }
    
    public void allowDeterminants(boolean value) {
        fAllowDeterminants = value;
    }
    
    public void allowSystemSolve(boolean value)  {
        if (fAllowSystemSolve == value) return;
        int menuItemCount = fCalcMenu.getItemCount();
        int i = menuItemCount - 1;
        fAllowSystemSolve = value;
        if (fAllowSystemSolve) {
            for (i = menuItemCount - 1; i >= menuItemCount - 4; i--) {
                fCalcMenu.remove(i);
            }
            fCalcMenu.add(fSolveSystemMenu);
            fCalcMenu.addSeparator();
            fCalcMenu.add(fInverseMenu);
            fCalcMenu.add(fRadMenu);
            fCalcMenu.add(fCalcOptionsMenu);
        } else {
            for (i = menuItemCount - 1; i >= menuItemCount - 5; i--) {
                fCalcMenu.remove(i);
            }
            fCalcMenu.addSeparator();
            fCalcMenu.add(fInverseMenu);
            fCalcMenu.add(fRadMenu);
            fCalcMenu.add(fCalcOptionsMenu);
        }
        fMatrixPanel.allowSystemSolve(value);
    }
    
    public boolean editing() { return fEditing; }
    
    public void editing(boolean value) {
        fEditing = value;
        if (fEditing) {
            fEditDisplayField.setVisible(true);
            fEditButtons.setVisible(true);
            fDisplayField.setVisible(false);
        } else {
            fEditDisplayField.setVisible(false);
            fEditButtons.setVisible(false);
            fDisplayField.setVisible(true);
        }
        fCalcButtons.setButtonEnables();
    }
    
    public boolean editingButton() { return fEditingButton; }
    
    public void editingButton(boolean value) { fEditingButton = value; }
    
    public SpecialTextField specialField() { return fField; }
    
    public DisplayField displayField() { return fDisplayField; }
    
    public CalcButtonCanvas calcCanvas() { return fCalcButtons; }
    
    public FunctionCanvas functionCanvas() { return fFunctions; }
    
    public EditDisplayField editField() { return fEditDisplayField; }
    
    public MatrixViewPanel matrixFrame() { return fMatrixPanel; }
    
    public MatrixView matrixCanvas() { return fMatrixCanvas; }

    public boolean matrixView() { return fMatrixMode; }
    
    public void setMatrixMode(boolean value) { setMatrixMode(value, true); }
    
    public void setMatrixMode(boolean value, boolean refresh) {
        if (!value && fMatrixMode) {
            // taking matrix mode OFF
            fMatrixMode = false;
            fMatrixViewMenu.setState(false);	// update checkbox menus
            fMatrixPanel.fMatrixViewMenu.setState(false);
            if (refresh) {
                fCalcButtons.clearAll();
                fDisplayField.redraw();
                updateMenus();
                fMatrixPanel.setVisible(false);
                fFunctions.updateButtons();
                fCalcButtons.setButtonEnables();
                myResize();
            } else {
                fFunctions.updateButtons();
                fCalcButtons.setButtonEnables();
            }
            return;
        }
        if (value && !fMatrixMode) {
            // taking matrix mode ON
            fMatrixViewMenu.setState(true);
            fMatrixPanel.fMatrixViewMenu.setState(true);
            fMatrixMode = value;
            if (refresh) {
                fCalcButtons.clearAll();
                fDisplayField.redraw();
                updateMenus();
                fMatrixPanel.setVisible(true);
                fFunctions.updateButtons();
                fCalcButtons.setButtonEnables();
                myResize();
            } else {
                fFunctions.updateButtons();
                fCalcButtons.setButtonEnables();
            }
            return;
        }
    }
    
    public boolean matrixMode() { return fMatrixMode; }
    
    public FunctionCanvas functions() {
        return fFunctions;
    }
    
    public void definingInverse(boolean value) { fDefiningInverse = value; }
    
    public boolean definingInverse() { return fDefiningInverse; }
    
    public void definingButton(boolean value) {
        fDefiningButton = value;
        if (!value) {
            definingInverse(false);
        }
        fFunctions.defineButton(value);
    }
    
    public boolean definingButton() { return fDefiningButton; }
    
    public void itemStateChanged(ItemEvent ev) {
        String target = (String) ev.getItem();
        if (target.equals(fp_resource.getString("str_matrix_view"))) {
            setMatrixMode(!fMatrixMode);
            fMatrixViewMenu.setState(fMatrixMode);
            fMatrixPanel.fMatrixViewMenu.setState(fMatrixMode);
            return;
        }
    }
    
    public void toggleInverses() {
        if (fFunctions.inverses()) {
            hideInverses();
        } else {
            showInverses();
        }
    }
    
    public void showInverses() {
        functionCanvas().deselectUserButton();
        fFunctions.inverses(true);
        fInverseMenu.setLabel(fp_resource.getString("str_hide_inverses"));
        fInverseMenu.setActionCommand(fp_resource.getString("str_hide_inverses"));
        fCalcButtons.setInverseButtonState(true);
        updateMenus();
    }
    
    public void hideInverses() {
        hideInverses(true);
    }
    
    public void hideInverses(boolean shouldUpdateMenus) {
        functionCanvas().deselectUserButton();
        fFunctions.inverses(false);
        fInverseMenu.setLabel(fp_resource.getString("str_show_inverses"));
        fInverseMenu.setActionCommand(fp_resource.getString("str_show_inverses"));
        fCalcButtons.setInverseButtonState(false);
        if (shouldUpdateMenus) {
            updateMenus();
        }
    }
    
    public void actionPerformed(ActionEvent e) {
        String target = e.getActionCommand();
        if (target.equals(fp_resource.getString("str_save_window"))) {
            if (fFileName == null) return;
            save(fFilePath + fFileName + fFileExtension);
            return;
        }
        if (target.equals(fp_resource.getString("str_new"))) {
            doNew();
            return;
        }
        if (target.equals(fp_resource.getString("str_revert"))) {
            if (fFileName == null) return;
            load(fFilePath + fFileName + fFileExtension);
            return;
        }
        if (target.equals(fp_resource.getString("str_save_window_as"))) {
            doSave();
            return;
        }
        if (target.equals(fp_resource.getString("str_save_workspace"))) {
            Master.saveWorkspace();
            return;
        }
        if (target.equals(fp_resource.getString("str_load_workspace"))) {
            Master.loadWorkspace();
            return;
        }
        if (target.equals(fp_resource.getString("str_new_workspace"))) {
            Master.newWorkspace();
            return;
        }
        if (target.equals(fp_resource.getString("str_open"))) {
            doLoad();
            return;
        }
        if (target.equals(fp_resource.getString("str_close"))) {
            setVisible(false);
            return;
        }
        if (target.equals(fp_resource.getString("str_print_calculator"))) {
            fField.doPrint();
            return;
        }
        if (target.equals(fp_resource.getString("str_print_matrix_view"))) {
            fMatrixCanvas.doPrint();
            return;
        }
        if (target.equals(fp_resource.getString("str_value_to_table"))) {
            Master.sendValueToTable(fCalcButtons.number());
            return;
        }
        if (target.equals(fp_resource.getString("str_button_to_grapher"))) {
            int buttonNum = fFunctions.selectedButton();
            if (buttonNum == -1) return; // no button actually selected
            Master.sendButtonToGraph(buttonNum + 1);  // buttons are registered as B1, B2, ...
            return;
        }
        if (target.equals(fp_resource.getString("str_copy"))) {
            if (fEditing) return;
            StringSelection selectedText = new StringSelection(fDisplayField.displayStr());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selectedText, selectedText);
            return;
        }
        if (target.equals(fp_resource.getString("str_cut")) && !fEditing) {
            utils.showErrorDialog(this, fp_resource.getString("str_cannot_cut_the_display_try_copy"));
            return;
        }
        if (target.equals(fp_resource.getString("str_paste")) && !fEditing) {
            String pastedText = null;
            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable clipboardContentsTransferable = cb.getContents(this);
            try {
                pastedText = (String) clipboardContentsTransferable.getTransferData(DataFlavor.stringFlavor);
            } catch (UnsupportedFlavorException ufe) {
                utils.showErrorDialog(this, fp_resource.getString("str_error__cant_paste_a_nontext_clipboard"));
                return;
            } catch (IOException ioe) {
                utils.showErrorDialog(this, fp_resource.getString("str_error__in_io"));
                return;
            }
            double pastedValue;
            try {
                pastedValue = Double.valueOf(pastedText).doubleValue();
            } catch (NumberFormatException nfe) {
                utils.showErrorDialog(this, fp_resource.getString("str_error__clipboard_is_not_a_number"));
                return;
            }
            setCalcValueTo(pastedValue);
            return;
        }
        if (target.equals(fp_resource.getString("str_clear_matrix_view"))) {
            fMatrixCanvas.clear();
            return;
        }
        if (target.equals(fp_resource.getString("str_show_inverses"))) {
            showInverses();
            return;
        }
        if (target.equals(fp_resource.getString("str_hide_inverses"))) {
            functionCanvas().deselectUserButton();
            fFunctions.inverses(false);
            fInverseMenu.setLabel(fp_resource.getString("str_show_inverses"));
            fInverseMenu.setActionCommand(fp_resource.getString("str_show_inverses"));
            fCalcButtons.setInverseButtonState(false);
            updateMenus();
            return;
        }
        if (target.equals(fp_resource.getString("str_use_radians"))) {
            functionCanvas().deselectUserButton();
            fFunctions.radians(true);
            fRadMenu.setLabel(fp_resource.getString("str_use_degrees"));
            fRadMenu.setActionCommand(fp_resource.getString("str_use_degrees"));
            updateMenus();
            return;
        }
        if (target.equals(fp_resource.getString("str_use_degrees"))) {
            functionCanvas().deselectUserButton();
            fFunctions.radians(false);
            fRadMenu.setLabel(fp_resource.getString("str_use_radians"));
            fRadMenu.setActionCommand(fp_resource.getString("str_use_radians"));
            updateMenus();
            return;
        }
        if (target.equals(fp_resource.getString("str_make_button"))) {
            functionCanvas().deselectUserButton();
            editingButton(false);
            definingInverse(false);
            definingButton(true);
            fField.transferToEdit();
            fEditDisplayField.redraw();
            editing(true);
            return;
        }
        if (target.equals(fp_resource.getString("str_define_inverse"))) {
            editingButton(true);
            definingButton(true);
            definingInverse(true);
            editing(true);
            return;
        }
        if (target.equals(fp_resource.getString("str_create_matrix"))) {
            fMatrixCanvas.newMatrix();
            return;
        }
        if (target.equals(fp_resource.getString("str_rename_matrix"))) {
            new RenameMatrixFrame(this, fMatrixCanvas.currentMatrix()).setVisible(true);
            return;
        }
        if (target.equals(fp_resource.getString("str_edit_matrix"))) {
            new EditMatrixFrame(this, fMatrixCanvas.currentMatrix()).setVisible(true);
            return;
        }
        if (target.equals(fp_resource.getString("str_call_matrix"))) {
            new CallMatrixFrame(this).setVisible(true);
            return;
        }
        if (target.equals(fp_resource.getString("str_augment_matrix"))) {
            new AugmentTypeFrame(this, fMatrixCanvas.currentMatrix()).setVisible(true);
            return;
        }
        if (target.equals(fp_resource.getString("str_split_matrix"))) {
            fMatrixCanvas.splitMatrix();
            return;
        }
        if (target.equals(fp_resource.getString("str_invert_matrix"))) {
            Matrix inverse = fMatrixCanvas.currentMatrix().invert();
            if (inverse != null) {
                fMatrixCanvas.handleNewMatrix(inverse);
                fMatrixCanvas.redraw();
            }
            return;
        }
        if (target.equals(fp_resource.getString("str_solve_system"))) {
            Matrix solution = fMatrixCanvas.currentMatrix().solve();
            fMatrixCanvas.handleNewMatrix(solution);
            fMatrixCanvas.redraw();
            return;
        }
        if (target.equals(fp_resource.getString("str_select_button"))) {
            fFunctions.setSelectUserButtonMode();
            fSelectMenu.setLabel(fp_resource.getString("str_unselect_button"));
            fSelectMenu.setActionCommand(fp_resource.getString("str_unselect_button"));
            updateMenus();
            return;
        }
        if (target.equals(fp_resource.getString("str_unselect_button"))) {
            functionCanvas().deselectUserButton();
            fSelectMenu.setLabel(fp_resource.getString("str_select_button"));
            fSelectMenu.setActionCommand(fp_resource.getString("str_select_button"));
            updateMenus();
            return;
        }
        if (target.equals(fp_resource.getString("str_edit_button"))) {
            editingButton(true);
            editing(true);
            definingButton(true);
            fEditDisplayField.clearRow();
            fField.editButton(fFunctions.selectedButton());
            return;
        }
        if (target.equals(fp_resource.getString("str_delete_button"))) {
            fFunctions.deleteButton();
            myResize();      // redraw...need to because sizes of visible canvases may have changed
            fFunctions.repaint();
            fField.redraw();
            return;
        }
        if (target.equals(fp_resource.getString("str_row_operations"))) {
            new NewRowReduceDialog(this, fMatrixCanvas.currentMatrix()).setVisible(true);
            return;
        }
        if (target.equals(fp_resource.getString("str_calculator_options"))) {
            new CalcOptionsFrame(this).setVisible(true);
            return;
        }
        if (target.equals(fp_resource.getString("str_clear_history"))) {
            fCalcButtons.current(0);
            fField.clearHistory();
            fField.drawBackground();
            fField.repaint();
            return;
        }
        if (target.equals(fp_resource.getString("str_quit_function_probe"))) {
            Master.sureToQuit();
            return;
        }
    }
    
    public MenuItem makeMenuItem(String label) {
        MenuItem i = new FPMenuItem(label);
        i.setActionCommand(label);
        i.addActionListener(this);
        return i;
    }
    
    public MenuItem makeMenuItem(String label, int shortcut) {
        MenuItem m = makeMenuItem(label);
        m.setShortcut(new MenuShortcut(shortcut));
        return m;
    }
    
    public MenuItem makeMenuItem(String label, int shortcut, boolean isEnabled) {
        MenuItem m = makeMenuItem(label, shortcut);
        m.setEnabled(isEnabled);
        return m;
    }
    
    /** Edit › Clear, for this window and the matrix window. */
    MenuItem makeClearMenuItem() {
        MenuItem clearMenuItem = new FPMenuItem(fp_resource.getString("str_clear"), new MenuShortcut(KeyEvent.VK_B));
        clearMenuItem.setActionCommand("str_clear");
        clearMenuItem.addActionListener(editMenuActionListener);
        return clearMenuItem;
    }
    
    private void createMenus() {
        fMenuBar = new MenuBar();
        fMenuBar.setFont(FPMenuItem.FNT);
        Menu m;
        m = new Menu(fp_resource.getString("str_file"));
        m.setFont(FPMenuItem.FNT);
        m.add(makeMenuItem(fp_resource.getString("str_new"), KeyEvent.VK_N));
        m.add(makeMenuItem(fp_resource.getString("str_open"), KeyEvent.VK_O));
        m.addSeparator();
        m.add(makeMenuItem(fp_resource.getString("str_close")));
        m.add(fSaveMenu = makeMenuItem(fp_resource.getString("str_save_window"), KeyEvent.VK_S));
        m.add(makeMenuItem(fp_resource.getString("str_save_window_as")));
        m.add(fRevertMenu = makeMenuItem(fp_resource.getString("str_revert")));
        m.addSeparator();
        m.add(makeMenuItem(fp_resource.getString("str_new_workspace")));
        m.add(makeMenuItem(fp_resource.getString("str_load_workspace")));
        m.add(makeMenuItem(fp_resource.getString("str_save_workspace")));
        m.addSeparator();
        m.add(makeMenuItem(fp_resource.getString("str_print_calculator"), KeyEvent.VK_P));
        m.addSeparator();
        m.add(makeMenuItem(fp_resource.getString("str_quit_function_probe"), KeyEvent.VK_Q));
        fMenuBar.add(m);
        m = new Menu(fp_resource.getString("str_edit"));
        m.setFont(FPMenuItem.FNT);
        m.add(makeMenuItem(fp_resource.getString("str_cant_undo"), KeyEvent.VK_Z, false));
        m.addSeparator();
        m.add(makeMenuItem(fp_resource.getString("str_cut"), KeyEvent.VK_X));
        m.add(makeMenuItem(fp_resource.getString("str_copy"), KeyEvent.VK_C));
        m.add(makeMenuItem(fp_resource.getString("str_paste"), KeyEvent.VK_V));
        m.add(makeClearMenuItem());
        m.addSeparator();
        m.add(makeMenuItem(fp_resource.getString("str_clear_history")));
        fMenuBar.add(m);
        m = new Menu(fp_resource.getString("str_send"));
        m.setFont(FPMenuItem.FNT);
        m.add(makeMenuItem(fp_resource.getString("str_value_to_table")));
        m.addSeparator();
        m.add(fSendToGraph = makeMenuItem(fp_resource.getString("str_button_to_grapher")));
        fMenuBar.add(m);
        fWindowMenuHandler = new WindowMenuHandler(this);
        fMenuBar.add(fWindowMenuHandler.menu());
        fCalcMenu = m = new Menu(fp_resource.getString("str_calculator"));
        m.setFont(FPMenuItem.FNT);
        m.add(fAddMenu = makeMenuItem(fp_resource.getString("str_make_button")));
        m.add(fAddInverseMenu = makeMenuItem(fp_resource.getString("str_define_inverse")));
        m.add(fSelectMenu = makeMenuItem(fp_resource.getString("str_select_button")));
        m.add(fEditMenu = makeMenuItem(fp_resource.getString("str_edit_button")));
        m.add(fDeleteMenu = makeMenuItem(fp_resource.getString("str_delete_button")));
        m.addSeparator();
        fMatrixViewMenu = new CheckboxMenuItem(fp_resource.getString("str_matrix_view"));
        fMatrixViewMenu.setFont(FPMenuItem.FNT);
        fMatrixViewMenu.addItemListener(this);
        m.add(fMatrixViewMenu);
        m.add(fClearMatrixViewMenu = makeMenuItem(fp_resource.getString("str_clear_matrix_view")));
        m.add(fCreateMatrixMenu = makeMenuItem(fp_resource.getString("str_create_matrix")));
        m.add(fCallMatrixMenu = makeMenuItem(fp_resource.getString("str_call_matrix")));
        m.add(fEditMatrixMenu = makeMenuItem(fp_resource.getString("str_edit_matrix")));
        m.add(fRenameMatrixMenu = makeMenuItem(fp_resource.getString("str_rename_matrix")));
        m.add(fAugmentMatrixMenu = makeMenuItem(fp_resource.getString("str_augment_matrix")));
        fInvertMatrixMenu = makeMenuItem(fp_resource.getString("str_invert_matrix"));
        fSolveSystemMenu = makeMenuItem(fp_resource.getString("str_solve_system"));
        m.add(fRowOperationsMenu = makeMenuItem(fp_resource.getString("str_row_operations")));
        m.addSeparator();
        m.add(fInverseMenu = makeMenuItem(fp_resource.getString("str_show_inverses"), KeyEvent.VK_I));
        m.add(fRadMenu = makeMenuItem(fp_resource.getString("str_use_degrees")));
        m.add(fCalcOptionsMenu = makeMenuItem(fp_resource.getString("str_calculator_options")));
        fMenuBar.add(m);
        setMenuBar(fMenuBar);
    }
    
    public void updateMenus() {
        updateMenus(true);
    }
    
    public void updateMenus(boolean shouldForceUpdate) {
        fSaveMenu.setEnabled(fFileName != null);
        fRevertMenu.setEnabled(fFileName != null);
        fAddMenu.setEnabled(!fMatrixMode);
        fAddInverseMenu.setEnabled(!fMatrixMode && (fFunctions.selectedButton() != -1));
        fSelectMenu.setEnabled(!fMatrixMode);
        fEditMenu.setEnabled(!fMatrixMode && (fFunctions.selectedButton() != -1));
        fDeleteMenu.setEnabled(!fMatrixMode && (fFunctions.selectedButton() != -1));
        fClearMatrixViewMenu.setEnabled(fMatrixMode);
        fCreateMatrixMenu.setEnabled(fMatrixMode && fMatrixCanvas.allowMatrix());
        fRenameMatrixMenu.setEnabled(fMatrixMode && fMatrixCanvas.isCurrentAMatrix());
        fCallMatrixMenu.setEnabled(fMatrixMode && fMatrixCanvas.allowMatrix());
        fAugmentMatrixMenu.setEnabled(fMatrixMode && fMatrixCanvas.isCurrentAMatrix());
        fEditMatrixMenu.setEnabled(fMatrixMode && fMatrixCanvas.isCurrentAMatrix());
        fInvertMatrixMenu.setEnabled(fMatrixMode && fMatrixCanvas.isCurrentAMatrix() && fMatrixCanvas.isCurrentSquare());
        if (fMatrixCanvas.isCurrentMatrixAugmented()) { // want "split" menu item
            String splitLabel = fp_resource.getString("str_split_matrix");
            fAugmentMatrixMenu.setLabel(splitLabel);
            fAugmentMatrixMenu.setActionCommand(splitLabel);
        } else {
            String augmentLabel = fp_resource.getString("str_augment_matrix");
            fAugmentMatrixMenu.setLabel(augmentLabel + "...");
            fAugmentMatrixMenu.setActionCommand(augmentLabel);
        }
        fSolveSystemMenu.setEnabled(fMatrixMode && fMatrixCanvas.isCurrentAMatrix() && fMatrixCanvas.system());
        fRowOperationsMenu.setEnabled(fMatrixMode && fMatrixCanvas.isCurrentAMatrix());
        // show/hide inverse and radians/degrees only outside matrix mode
        fInverseMenu.setEnabled(!fMatrixMode);
        fRadMenu.setEnabled(!fMatrixMode);
        if (fSendToGraph != null) {
            fSendToGraph.setEnabled(!fMatrixMode && (fFunctions.selectedButton() != -1));
        }
        String s;
        if (fFunctions.selectedButton()==-1) {
            s = fp_resource.getString("str_select_button");
            fSelectMenu.setLabel(s);
            fSelectMenu.setActionCommand(s);
        } else {
            s = fp_resource.getString("str_unselect_button");
            fSelectMenu.setLabel(s);
            fSelectMenu.setActionCommand(s);
        }
        if (fFunctions.radians()) {
            s = fp_resource.getString("str_use_degrees");
        } else {
            s = fp_resource.getString("str_use_radians");
        }
        fRadMenu.setLabel(s);
        fRadMenu.setActionCommand(s);
        if (!fFunctions.inverses()) {
            s = fp_resource.getString("str_show_inverses");
        } else {
            s = fp_resource.getString("str_hide_inverses");
        }
        fInverseMenu.setLabel(s);
        fInverseMenu.setActionCommand(s);
        fMatrixPanel.updateMenus();
        fWindowMenuHandler.updateMenu();
        if (shouldForceUpdate) {
            Master.forceUpdate(this);
        }
    }
    
    public void setVisible(boolean b) {
        super.setVisible(b);
        WindowMenuHandler.synchHandlers();
    }
    
    public void setFocus() {
        fCalcButtons.requestFocus();
    }
    
    public boolean buttonsKeyDown(Event ev, int key) {
        return fCalcButtons.keyDown(ev, key);
    }
    
    public synchronized void myResize(int oldX, int oldY, int width, int height) {
        fWidth = width;
        fHeight = height;
        int menuBarHeight = getInsets().top;
        int lOffset = 0;
        if (Master.isWindows()) {
            lOffset = 3;
            fHeight = fHeight - lOffset;
        }
        fDisplayField.setBounds(lOffset, menuBarHeight, fWidth - 2 * lOffset, 30);
        fEditButtons.setBounds(lOffset, menuBarHeight, 40, 30);
        fEditDisplayField.setBounds(lOffset + 40 + 1, menuBarHeight, fWidth - 40 - 2 * lOffset, 30);
        int roughButtonSize = 0;
        fCalcButtons.setBounds((fWidth - 192) / 2, 30 + menuBarHeight, 240, 128);
        Point preferredSize = fFunctions.relocate(fWidth);
        int fPreferredWidth = preferredSize.x;
        int fPreferredHeight = preferredSize.y;
        int fIndent = (fWidth - fPreferredWidth) / 2;
        fFunctions.setBounds(fIndent,
        30 + 128 + menuBarHeight,
        fPreferredWidth,
        fPreferredHeight);
        fFieldPanel.setBounds(lOffset, 30 + 128 + fPreferredHeight + menuBarHeight,
        fWidth - 2 * lOffset,

        fHeight - 30 - 128 - fPreferredHeight - menuBarHeight);
        updateMenus();
    }
    
    public void myResize() {
        myResize(getLocation().x, getLocation().y, getSize().width, getSize().height);
    }
    
    public boolean handleEvent(Event event) {
        if (event.id==Event.WINDOW_DESTROY) {
            setVisible(false);
            return false;
        } else {
            return super.handleEvent(event);
        }
    }
    
    public void setCalcValueTo(double value) {
        fCalcButtons.setValueTo(value);
    }
    
    public boolean save(String filename) {
        try (FileOutputStream fos = new FileOutputStream(filename)) {
            GZIPOutputStream gos = new GZIPOutputStream(fos);
            ObjectOutputStream oos = new ObjectOutputStream(gos);
            CalcFileData data1 = new CalcFileData(this, fCalcButtons, fFunctions, fField);
            MatrixFileData data2 = new MatrixFileData(fMatrixCanvas);
            oos.writeObject(data1);
            oos.writeObject(data2);
            oos.flush();
            oos.close();
            return true;
        } catch (IOException ioe) {
            utils.showErrorDialog(this, fp_resource.getString("str_error__in_io_during_save") +
            ": " + ioe.getMessage());
            return false;
        }
    }
    
    public void doSave() {
        FileDialog fd = new FileDialog(this, fp_resource.getString("str_save_calculator"), FileDialog.SAVE);
        // default filename
        fd.setFile(fp_resource.getString("str_untitled") + ".clc");
        fd.setVisible(true);
        String filename = fd.getFile();
        String path = fd.getDirectory();
        if (filename != null) {
            if (!filename.endsWith(fFileExtension)) filename = filename + fFileExtension;
            if (!save(path + filename)) return;
            fFileName = filename.substring(0, filename.length() - 4);
            fFilePath = path;
            setTitle(fFileName);
        }
    }
    
    public void setFromFileData(CalcFileData data1, MatrixFileData data2) {
        CalcFileData.setStaticVariables(this);
        data1.getUserButtons(fFunctions);
        data1.getSpecialTextFieldData(fField);
        data1.setCalcSettings(this, fCalcButtons);
        data2.setMatrixData(fMatrixCanvas);
        myResize();
        updateMenus(false);
    }
    
    public boolean load(String filename) {
        CalcFileData data1;
        MatrixFileData data2;
        try (FileInputStream fis = new FileInputStream(filename)) {
            GZIPInputStream gis = new GZIPInputStream(fis);
            ObjectInputStream ois = new ObjectInputStream(gis) {
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!isCalculatorFileClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in calculator file");
                    }
                    return super.resolveClass(desc);
                }
            };
            data1 = (CalcFileData) ois.readObject(); // read in the data in the same
            data2 = (MatrixFileData) ois.readObject(); // order written out to file!
            ois.close();
        } catch (IOException ioe) {
            // not a readable calculator file
            File f = new File(filename);
            utils.showErrorDialog(this, utils.sprintf(
            fp_resource.getString("str_error__wrong_or_corrupt_file"),
            f.getName()));
            return false;
        } catch (Exception e) {
            utils.showErrorDialog(this, fp_resource.getString("str_error__in_io_during_load") +
            ": " + e.getMessage());
            return false;
        }
        setVisible(false);
        setFromFileData(data1, data2);
        Master.scanForEvaluators();
        setVisible(true);
        return true;
    }
    
    private static boolean isCalculatorFileClass(String name) {
        int i = 0;
        while (i < name.length() && name.charAt(i) == '[') i++;
        if (i > 0) {
            if (i >= name.length() || name.charAt(i) != 'L') return i < name.length(); // primitive array
            name = name.substring(i + 1, name.length() - 1);
        }
        return name.startsWith("com.seltevia.") || name.startsWith("java.lang.")
            || name.startsWith("java.util.") || name.startsWith("java.awt.")
            || name.startsWith("java.text.") || name.startsWith("java.math.");
    }
    
    public void doLoad() {
        FileDialog fd = new FileDialog(this, fp_resource.getString("str_load_calculator"), FileDialog.LOAD);
        fd.setFilenameFilter(this);
        fd.setVisible(true);
        String filename = fd.getFile();
        String path = fd.getDirectory();
        if (filename != null) {
            if (filename.endsWith(fFileExtension)) {
                if (!load(path + filename)) return;
                fFileName = filename.substring(0, filename.length() - 4);
                fFilePath = path;
                setTitle(fFileName);
                updateMenus(false);
            } else {
                // assume workspace...
                Master.loadWorkspace(path + filename);
            }
        }
    }
    
    public MenuBar menuBar() { return fMenuBar; }
    
    public String filename() { return fFileName; }
    
    public boolean accept(File dir, String name) {
        return name.endsWith(fFileExtension) || name.endsWith(".prb");
    }
    
    private static class SureDialog extends YesNoDialog {
        
        private final Calculator calculator;
        
        public SureDialog(Calculator calc, Frame parent, String title, String msg, String yesLabel, String noLabel, String helpContext) {
            super(parent, title, msg, yesLabel, noLabel, helpContext);
            this.calculator = calc;
        }
        
        public void doYes() {
            calculator.setDefaults();
            Master.scanForEvaluators();
            super.doYes();
        }
    }
} // end class
