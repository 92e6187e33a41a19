/*
 * Hosts the calculator's matrix view: a window with a MatrixView canvas in the centre, scrollbars
 * on the east and south, and a menubar built from calculator-made menu items. Scrollbar events
 * move the canvas to the current scrollbar values. Resizes and the first paint recompute the
 * scrollbar ranges from the canvas's page size. Closing the window turns the calculator's matrix
 * mode off. updateMenus enables items from the calculator's mode, its selected button and the
 * canvas's current matrix. allowSystemSolve and allowAutoInverse rebuild the tail of the matrix
 * commands menu by index, so they depend on its exact item count.
 */
package com.seltevia.FPCalculator;

import com.seltevia.FunctionProbe.WindowMenuHandler;
import com.seltevia.Utilities.FPMenuItem;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Scrollbar;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MatrixViewPanel extends Frame implements ItemListener {
  /**
   * Package-visible so other classes in the package can reach the calculator that owns this
   * window; the menus and itemStateChanged read and change its mode through it.
   */
  Calculator fCalc;

  private Scrollbar fVert, fHoriz;
  private MatrixView fField;
  private int fWidth, fHeight;
  /**
   * Starts false and is set by the first myResize, so paint recomputes the scrollbars only until
   * the first resize or paint has happened.
   */
  private boolean fInitialized = false;
  private MenuBar fMenuBar;
  private Menu fCalcMenu;
  private MenuItem fInverseMenu, fRadMenu, fAddMenu, fCreateMatrixMenu, fCallMatrixMenu, fClearMatrixViewMenu,
                   fAugmentMatrixMenu, fSolveSystemMenu, fRowOperationsMenu, fRenameMatrixMenu, fAddInverseMenu, fSelectMenu,
                   fEditMatrixMenu, fEditMenu, fDeleteMenu, fCalcOptionsMenu, fSendToGraph, fSaveMenu, fRevertMenu,
                   fInvertMatrixMenu;
  /**
   * Public; itemStateChanged keeps its check state equal to the calculator's own fMatrixViewMenu,
   * so both windows show the same mode.
   */
  public CheckboxMenuItem fMatrixViewMenu;
  private WindowMenuHandler fWindowMenuHandler;


  /**
  * Constructor
  */
  public MatrixViewPanel(Calculator calc, Color bgColor) {
    setTitle(fp_resource.getString("str_matrix_view"));

    fCalc = calc;

    setBackground(bgColor);
    fField   = new MatrixView(this, calc, bgColor);
    setLayout(new BorderLayout());

    // Makes the frame displayable before its components are added, so sizes exist when the
    // scrollbars and canvas are laid out.
    addNotify();
    validate();

    // The values of these scrollbars are the canvas offsets that handleEvent, scrollToBottom and
    // scrollToRight pass to fField.translate.
    add("East"  , fVert  = new Scrollbar(Scrollbar.VERTICAL));
    add("South" , fHoriz = new Scrollbar(Scrollbar.HORIZONTAL));
    add("Center", fField);

    // Each resize recomputes the scroll ranges, because the visible amount depends on the canvas's
    // new size.
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        myResize(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
      }
    });


    // Add the window listener (takes care of close, and closing)
    this.addWindowListener(new WindowAdapter () {
      // Hiding rather than disposing keeps this frame and its canvas for reuse, while matrix mode
      // is switched off in the calculator.
      public void windowClosing(WindowEvent e) {
        fCalc.setMatrixMode(false);
        setVisible(false);
      }

      // Only reached if the frame is disposed; it clears matrix mode there too.
      public void windowClosed(WindowEvent e) {
        fCalc.setMatrixMode(false);
      }
    });


    createMenus();
  }


  public void setVisible(boolean state)
  {
    // The frame's state changes first, so the window-menu handlers resync against the new
    // visibility.
    super.setVisible(state);

    // Each time we make a frame visible, we call this to make sure we
    // don't get mixed up.
    WindowMenuHandler.synchHandlers();
  }

  /**********
  * Scroll and window event handler
  **********/

  public boolean handleEvent(Event event) {
    // Uses the AWT 1.0 event model; any scroll event from either scrollbar translates by both
    // scrollbar values, so one shared handler is enough.
    if (    event.id == event.SCROLL_ABSOLUTE
         || event.id == event.SCROLL_LINE_DOWN
         || event.id == event.SCROLL_LINE_UP
         || event.id == event.SCROLL_PAGE_DOWN
         || event.id == event.SCROLL_PAGE_UP
       ) {
      fField.translate(fHoriz.getValue(), fVert.getValue());
      fField.repaint();

      return true;
    }
    else if (event.id == Event.WINDOW_DESTROY) {
      fCalc.setMatrixMode(false);
      setVisible(false);
      // The window is hidden, but returning false leaves the event marked as unhandled in the 1.0
      // event chain.
      return false;
    }
    else
      return super.handleEvent(event);
  }


  /*********
  * Get the field in which the matrices are computed
  *********/
  public MatrixView field() { return fField; }


  /**
   * The canvas does all drawing; this paint only triggers the first scrollbar setup, once the
   * frame has a real size.
   */
  public synchronized void paint(Graphics g) {

    if (!fInitialized)
      myResize();
  }


  /**********
  * Functions to set the vertical and horizontal scrollbar positions
  **********/
  public void setHScrollVal(int i) {
    fHoriz.setValue(i);
  }


  public void setVScrollVal(int i) {
    fVert.setValue(i);
  }
  /**********
  * Method to reposition that screen so that can see the matrix view bot
  **********/
  public void scrollToBottom()
  {
    // Set the vertical scroller to the bottom
    setVScrollVal(fVert.getMaximum());

    // Scroll the stuff
    fField.translate(fHoriz.getValue(), fVert.getValue());
  }


  /**
   * Moves 10 scroll units at a time; AWT clamps the value to the scrollbar's range, so repeated
   * calls stop at the right edge.
   */
  public void scrollToRight()
  {
    // Move the horizontal scroller to the right
    int i = fHoriz.getValue();
    i +=10;
    setHScrollVal(i);

    // Scroll the stuff
    fField.translate(fHoriz.getValue(), fVert.getValue());
  }


  /**
   * Range is the whole page and the visible amount is the canvas size. For example, a 400x300
   * canvas on a page 1200 high gives a vertical range of 0..1200 with 300 visible, and 30-unit
   * line and page steps (height/10).
   */
  public void setScrollSettings() {
    int height, width, totalHeight, totalWidth;

    height = fField.getSize().height;
    width  = fField.getSize().width;
    totalHeight = fField.pageHeight();
    totalWidth  = fField.pageWidth();

    fVert.setMinimum(0);
    fVert.setMaximum(totalHeight);
    fVert.setVisibleAmount(height);
    fHoriz.setMinimum(0);
    fHoriz.setMaximum(totalWidth);
    fHoriz.setVisibleAmount(width);

    fVert.setBlockIncrement(height/10);
    fHoriz.setBlockIncrement(width/10);
    fVert.setUnitIncrement(height/10);
    fHoriz.setUnitIncrement(width/10);
  }


  /*********
  * myResize
  *
  * Called when the window is resized and on the first paint.
  *********/
  public void myResize(int x, int y, int width, int height) {
    // The position and size arguments are ignored; the settings come from fField's own size and
    // page size.
    fInitialized = true;
    setScrollSettings();
  }


  public void myResize() {
    myResize(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
  }


  /**
   * Calls paint directly instead of letting the default update clear the background first.
   */
  public void update(Graphics g) {
    paint(g);
  }


  /**
   * Every item except the matrix view checkbox comes from the calculator's factory. Items kept in
   * fields are the ones updateMenus toggles or the allow methods move.
   */
  public void createMenus()
  {
    Menu menu;

    // Create a menubar
    fMenuBar = new MenuBar();
    fMenuBar.setFont(FPMenuItem.FNT);

    // Menus
    menu = new Menu(fp_resource.getString("str_file"));
    menu.setFont(FPMenuItem.FNT);

    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_new"),              KeyEvent.VK_N));
    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_open"),             KeyEvent.VK_O));
    menu.addSeparator();
    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_close")));
    menu.add(fSaveMenu   = fCalc.makeMenuItem(fp_resource.getString("str_save_window"),    KeyEvent.VK_S));
    menu.add(               fCalc.makeMenuItem(fp_resource.getString("str_save_window_as")));
    menu.add(fRevertMenu = fCalc.makeMenuItem(fp_resource.getString("str_revert")));
    menu.addSeparator();
    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_new_workspace")));
    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_load_workspace")));
    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_save_workspace")));
    menu.addSeparator();
    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_print_matrix_view"), KeyEvent.VK_P));
    menu.addSeparator();
    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_quit_function_probe"),      KeyEvent.VK_Q));

    fMenuBar.add(menu);

    menu = new Menu(fp_resource.getString("str_edit"));
    menu.setFont(FPMenuItem.FNT);

    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_cant_undo"), KeyEvent.VK_Z, false));
    menu.addSeparator();
    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_cut"),          KeyEvent.VK_X));
    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_copy"),         KeyEvent.VK_C));
    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_paste"),        KeyEvent.VK_V));
    menu.add(fCalc.makeClearMenuItem());
    menu.addSeparator();
    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_clear_history")));

    fMenuBar.add(menu);

    menu = new Menu(fp_resource.getString("str_send"));
    menu.setFont(FPMenuItem.FNT);

    menu.add(fCalc.makeMenuItem(fp_resource.getString("str_value_to_table")));
    menu.addSeparator();
    menu.add(fSendToGraph = fCalc.makeMenuItem(fp_resource.getString("str_button_to_grapher")));

    fMenuBar.add(menu);

    // The "Windows" menu
    fWindowMenuHandler = new WindowMenuHandler(this);
    fMenuBar.add(fWindowMenuHandler.menu());

    // The matrix commands menu
    fCalcMenu = new Menu(fp_resource.getString("str_matrix_commands"));
    fCalcMenu.setFont(FPMenuItem.FNT);

    // The "..." marks an item that opens a dialog.
    fCalcMenu.add(fAddMenu         = fCalc.makeMenuItem(fp_resource.getString("str_make_button") + "..."));
    fCalcMenu.add(fAddInverseMenu  = fCalc.makeMenuItem(fp_resource.getString("str_define_inverse")));
    fCalcMenu.add(fSelectMenu      = fCalc.makeMenuItem(fp_resource.getString("str_select_button")));
    fCalcMenu.add(fEditMenu        = fCalc.makeMenuItem(fp_resource.getString("str_edit_button")));
    fCalcMenu.add(fDeleteMenu      = fCalc.makeMenuItem(fp_resource.getString("str_delete_button")));
    fCalcMenu.addSeparator();

    fMatrixViewMenu = new CheckboxMenuItem(fp_resource.getString("str_matrix_view"));
    fMatrixViewMenu.setFont(FPMenuItem.FNT);
    // This checkbox is the only item built here rather than by the calculator, so this frame
    // listens to it through itemStateChanged.
    fMatrixViewMenu.addItemListener(this);
    fCalcMenu.add(fMatrixViewMenu);

    fCalcMenu.add(fClearMatrixViewMenu  = fCalc.makeMenuItem(fp_resource.getString("str_clear_matrix_view")));
    fCalcMenu.add(fCreateMatrixMenu     = fCalc.makeMenuItem(fp_resource.getString("str_create_matrix")));
    fCalcMenu.add(fCallMatrixMenu       = fCalc.makeMenuItem(fp_resource.getString("str_call_matrix")));
    fCalcMenu.add(fEditMatrixMenu       = fCalc.makeMenuItem(fp_resource.getString("str_edit_matrix")));
    fCalcMenu.add(fRenameMatrixMenu     = fCalc.makeMenuItem(fp_resource.getString("str_rename_matrix")));
    fCalcMenu.add(fAugmentMatrixMenu    = fCalc.makeMenuItem(fp_resource.getString("str_augment_matrix")));
    // The invert and solve items are created but not added; allowAutoInverse and allowSystemSolve
    // insert them later, after the row operations item.
    fInvertMatrixMenu         = fCalc.makeMenuItem(fp_resource.getString("str_invert_matrix"));
    fSolveSystemMenu          = fCalc.makeMenuItem(fp_resource.getString("str_solve_system"));
    fCalcMenu.add(fRowOperationsMenu    = fCalc.makeMenuItem(fp_resource.getString("str_row_operations")));
    fCalcMenu.addSeparator();
    fCalcMenu.add(fInverseMenu     = fCalc.makeMenuItem(fp_resource.getString("str_show_inverses"),      KeyEvent.VK_I));
    fCalcMenu.add(fRadMenu         = fCalc.makeMenuItem(fp_resource.getString("str_use_degrees")));
    fCalcMenu.add(fCalcOptionsMenu = fCalc.makeMenuItem(fp_resource.getString("str_calculator_options")));

    fMenuBar.add(fCalcMenu);

    // Set the frame's menubar
    setMenuBar(fMenuBar);
  }


  /**
   * For example, with matrix mode off and no button selected (-1), only Make button and Select
   * button stay enabled in the upper part, and every matrix item is disabled.
   */
  public void updateMenus()
  {
    // File menu
    fSaveMenu.setEnabled(fCalc.filename() != null);
    fRevertMenu.setEnabled(fCalc.filename() != null);

    // The calculator commands menu
    fAddMenu.setEnabled(!fCalc.matrixMode());
    // selectedButton returning -1 means no button is selected; every button-specific item needs a
    // selection.
    fAddInverseMenu.setEnabled(!fCalc.matrixMode() && fCalc.functions().selectedButton() != -1);
    fSelectMenu.setEnabled(!fCalc.matrixMode());
    fEditMenu.setEnabled(!fCalc.matrixMode() && fCalc.functions().selectedButton() != -1);
    fDeleteMenu.setEnabled(!fCalc.matrixMode() && fCalc.functions().selectedButton() != -1);

    // Matrix commands
    fClearMatrixViewMenu.setEnabled(fCalc.matrixMode());
    // Creating or calling a matrix needs both matrix mode and the canvas to accept a new matrix at
    // its current position.
    fCreateMatrixMenu.setEnabled(fCalc.matrixMode() && fField.allowMatrix());
    fRenameMatrixMenu.setEnabled(fCalc.matrixMode() && fField.isCurrentAMatrix());

    fCallMatrixMenu.setEnabled(fCalc.matrixMode() && fField.allowMatrix());
    fAugmentMatrixMenu.setEnabled(fCalc.matrixMode() && fField.isCurrentAMatrix());
    fEditMatrixMenu.setEnabled(fCalc.matrixMode() && fField.isCurrentAMatrix());
    // Inversion also requires the current matrix to be square.
    fInvertMatrixMenu.setEnabled(fCalc.matrixMode() && fField.isCurrentAMatrix() && fField.isCurrentSquare());

    // Set the "Split matrix" flag
    if (fField.isCurrentMatrixAugmented())
    {
      // The label and action command change together, so the command sent matches the visible
      // text.
      fAugmentMatrixMenu.setLabel(fp_resource.getString("str_split_matrix"));
      fAugmentMatrixMenu.setActionCommand(fp_resource.getString("str_split_matrix"));
    }
    else
    {
      fAugmentMatrixMenu.setLabel(fp_resource.getString("str_augment_matrix"));
      fAugmentMatrixMenu.setActionCommand(fp_resource.getString("str_augment_matrix"));
    }

    fSolveSystemMenu.setEnabled(fCalc.matrixMode() && fField.isCurrentAMatrix() && fField.system());
    fRowOperationsMenu.setEnabled(fCalc.matrixMode() && fField.isCurrentAMatrix());

    fInverseMenu.setEnabled(!fCalc.matrixMode());
    fRadMenu.setEnabled(!fCalc.matrixMode());

    // "Send to grapher"
    fSendToGraph.setEnabled(!fCalc.matrixMode() && fCalc.functions().selectedButton() != -1);

    // Set the "select button" item
    if (fCalc.functions().selectedButton() == -1)
    {
      fSelectMenu.setLabel(fp_resource.getString("str_select_button"));
      fSelectMenu.setActionCommand(fp_resource.getString("str_select_button"));
    }
    else
    {
      fSelectMenu.setLabel(fp_resource.getString("str_unselect_button"));
      fSelectMenu.setActionCommand(fp_resource.getString("str_unselect_button"));
    }

    // The window menu
    fWindowMenuHandler.updateMenu();
  }


  /**
  * On checkbox selection, do command
  */
  public void itemStateChanged(ItemEvent evt) {
    // For a CheckboxMenuItem the event item is its label, which is compared with the same resource
    // string used to create it.
    String item = (String)evt.getItem();

    if (item.equals(fp_resource.getString("str_matrix_view"))) {
      // Toggles the calculator's mode instead of reading the checkbox, then copies the result to
      // both checkboxes so they cannot drift apart.
      fCalc.setMatrixMode(!fCalc.matrixMode());
      fMatrixViewMenu.setState(fCalc.matrixMode());
      fCalc.fMatrixViewMenu.setState(fCalc.matrixMode());
    }
    else
      return;
  }


  /**********
  * Function to turn on system solving, or turn it off.  The main menu is updated
  * accordingly.
  *
  * Parameters:
  *   1) Boolean value specifying ON or OFF (ON corresponds to TRUE)
  **********/
  public void allowSystemSolve(boolean allow)
  {
    // The menu starts with 18 items (indices 0-17), whose tail is separator, show inverses, use
    // degrees, options. With allow true and last=17, indices 17..14 go and the solve item is added
    // before a new tail. With allow false, five items are removed, which assumes the solve item
    // currently sits just before that tail.
    int last = fCalcMenu.getItemCount() - 1;

    if (allow)
    {
      for (int i=last; i >= last - 3; i--) fCalcMenu.remove(i);

      fCalcMenu.add(fSolveSystemMenu);
      fCalcMenu.addSeparator();
      fCalcMenu.add(fInverseMenu);
      fCalcMenu.add(fRadMenu);
      fCalcMenu.add(fCalcOptionsMenu);
    }
    else
    {
      for (int i=last; i >= last - 4; i--) fCalcMenu.remove(i);

      fCalcMenu.addSeparator();
      fCalcMenu.add(fInverseMenu);
      fCalcMenu.add(fRadMenu);
      fCalcMenu.add(fCalcOptionsMenu);
    }
  }


  /**********
  * Function to turn automatic inversion on or off
  **********/
  public void allowAutoInverse(boolean allow)
  {
    // numRemove is 3, or 4 when the calculator reports system solving on, so the solve item is
    // removed with the tail and put back. The allow branch removes numRemove+1 items, and the
    // other branch numRemove+2 to also drop the invert item. The calculator's flag must match the
    // menu's current layout when this runs.
    int last = fCalcMenu.getItemCount() - 1;
    int numRemove = 3;

    if (fCalc.allowSystemSolve()) numRemove++;

    if (allow)
    {
      for (int i=last; i >= last - numRemove; i--) fCalcMenu.remove(i);

      // The invert item goes before the solve item, right after row operations.
      fCalcMenu.add(fInvertMatrixMenu);

      // Solve system?
      if (numRemove == 4)
        fCalcMenu.add(fSolveSystemMenu);

      fCalcMenu.addSeparator();
      fCalcMenu.add(fInverseMenu);
      fCalcMenu.add(fRadMenu);
      fCalcMenu.add(fCalcOptionsMenu);
    }
    else
    {
      for (int i=last; i >= last - numRemove - 1; i--) fCalcMenu.remove(i);

      if (numRemove == 4)
        fCalcMenu.add(fSolveSystemMenu);

      fCalcMenu.addSeparator();
      fCalcMenu.add(fInverseMenu);
      fCalcMenu.add(fRadMenu);
      fCalcMenu.add(fCalcOptionsMenu);
    }
  }



  /**********
  * Function to send keyDown events down into "field".
  **********/
  public boolean keyDown(Event evt, int code)
  {
    // The return value tells AWT whether the canvas handled the key.
    return fField.keyDown(evt, code);
  }

  /**********
  * Function to send keyUp events down into "field".
  **********/
  public boolean keyUp(Event evt, int code)
  {
    return fField.keyUp(evt, code);
  }
}
