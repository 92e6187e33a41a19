/*
 * Builds one graph window: an AWT frame holding a history strip above a plotting area (FPAxes),
 * with a floating toolbar, a color palette and a curve palette that follow the frame as it moves
 * and resizes. Menu choices arrive through the old AWT action method and are routed, by item
 * identity or by label text, to the axes, the history area, the undo helper or the program-wide
 * Master. After most actions, cantUndo drops the pending undo step and handleMenus re-enables the
 * menu items to suit the current selection. Graphs are saved and loaded as gzip-compressed
 * serialized GraphFileData, and New resets every axis setting through setToDefaultValues after a
 * confirmation dialog. Up to three graphers exist, told apart by fGrapherNum, and activating one
 * hides the other graphers' auxiliary windows.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Evaluatable;
import com.seltevia.FunctionProbe.Master;
import com.seltevia.FunctionProbe.WindowMenuHandler;
import com.seltevia.Utilities.FPMenuItem;
import com.seltevia.Utilities.YesNoDialog;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Implements FilenameFilter for the Open dialog, and ItemListener for the asymptote checkbox item,
 * which reports its changes as item events.
 */
public class Grapher extends Frame implements FilenameFilter, ItemListener {

    private Font fMainFont;
    private MenuBar fMenuBar;
    final private Color kBackground = Color.white;
    /**
     * Window width and height in pixels; setToDefaultValues seeds them, and mySetBounds overwrites
     * them from the frame's actual size on every layout.
     */
    private int fWidth;
    private int fHeight;
    private FPAxes fAxes;
    private HistoryArea fHistory;
    private FPObjectList fList;
    private UndoGrapher fUndoer;
    ColorPalette fColorPalette;
    /**
     * Dialog obtained from the axes; it is kept below the color palette and is hidden whenever the
     * frame is hidden.
     */
    Dialog fCurvePalette;
    /**
     * Floating toolbar kept 65 pixels above the frame's top-left corner, moved along in
     * componentMoved.
     */
    Toolbar fToolbar;
      /**
       * The icon images are static, so every grapher shares the set stored by the most recent
       * loadGrapherIcons call.
       */
      public static Image fGrapherIcons;
      public static Image fDisabledIcons;
      public static Image fSelectedIcons;
      public static Image kAnchorIcon;
      public static Image kStretchUDIcon;
      public static Image kUpArrowIcon;
      public static Image kDownArrowIcon;
      public static Image kLeftArrowIcon;
      public static Image kRightArrowIcon;
      public static Image kStretchLRIcon;
      public static Image kMirrorXIcon;
      public static Image kMirrorYIcon;
      public static Image kMirrorXYIcon;
      /**
       * Side length of each square icon that getIcon cuts from the transform icon sheet.
       */
      public static final int kIconSize = 16;

    /**
     * Many menu items kept in fields are enabled or relabelled by handleMenus; some are matched by
     * identity in action, while items without a field are found by their label text only.
     */
    private MenuItem fConnectPoints;
    private MenuItem fBarsFromPoints;
    private MenuItem fPointsFromBars;
    private MenuItem fAddOrdinates;
    private MenuItem fSlopesFromPoints;
    private MenuItem fPointsFromSlopes;
    private MenuItem fUndoMenu;
    private MenuItem fDeletePoint;
    private MenuItem fAddPoint;
    private MenuItem fGroup;
    private MenuItem fDefineObject;
    private MenuItem fSamplePoints;
    private MenuItem fSampleBars;
    private MenuItem fSampleSlopes;
    private MenuItem fFSPoints;
    private MenuItem fFSBars;
    private MenuItem fFSSlopes;
    private MenuItem fSendToCalc;
    private MenuItem fPointsToTable;
    private MenuItem fHistoryFrameMenu;
    private MenuItem fSampleAgain;
    private Menu fSampleMenu;
    private Menu fFreestandingMenu;
    private MenuItem fBarsToTableHeights;
    private MenuItem fBarsToTableAreas;
    private MenuItem fBarsToTableAccum;
    private MenuItem fSaveMenu;
    private MenuItem fRevertMenu;
    private MenuItem fClearBackdrop;
    /**
     * Checkbox whose state is read in itemStateChanged and passed on to the axes.
     */
    private CheckboxMenuItem fShowAsymptotes;

    /**
     * Static, so every grapher copies into and pastes from the same clipboard, which lets objects
     * move between graphs.
     */
    private static GrapherClipboard fGraphClip = new GrapherClipboard();
    /**
     * Suffix for single-graph files; doLoad hands any chosen file without it to the workspace
     * loader.
     */
    private static final String fFileExtension = ".gph";

    /**
     * Stored without the extension; null means the graph has no file yet, which makes handleMenus
     * disable Save and Revert.
     */
    private String fFileName = null;
    /**
     * Directory string from the file dialog; paths are built by plain concatenation as fFilePath +
     * fFileName + fFileExtension.
     */
    private String fFilePath = null;
    private AddOrdinatesFrame fAddOrdFrame;
    /**
     * Values 1 to 3 choose the title suffix in setToDefaultValues and decide, in windowActivated
     * and windowClosing, which graphers count as the other ones.
     */
    int fGrapherNum;
    private WindowMenuHandler fWindowMenuHandler;

    /**
     * Static, so shared by all graphers; it guards the show-and-raise block in windowActivated
     * against re-entry and is cleared at the end of every activation.
     */
    static boolean fActivating = false;

    /**
     * Construction order matters: the axes must exist before the history, palettes, toolbar,
     * ordinates frame and undo helper, which all take fAxes, and the menus and undo helper must
     * exist before setToDefaultValues, whose handleMenus call reads them.
     */
    public Grapher(int grapherNum) {

        fGrapherNum = grapherNum;

        // With a null layout, child positions come only from mySetBounds.
        setLayout(null);

        // Creates the native peer now, so that getGraphics in setToDefaultValues and createImage
        // in getIcon have something to draw with before the frame is first shown.
        addNotify();
        validate();
        fMainFont = new Font("Helvetica", Font.BOLD, 12);
        setBackground(kBackground);
        createMenus();
        // Axes start from -4 to 4 in both directions; setToDefaultValues sets the limits, ticks
        // and modes again right afterwards.
        fAxes = new FPAxes(-4.0, 4.0, -4.0, 4.0, 1.0, 0.2, this);
        fCurvePalette = fAxes.curvePalette();
        add(fAxes);

        fHistory = new HistoryArea(this, fAxes);
        add(fHistory);
        
        fColorPalette = new ColorPalette(Color.white, fAxes, this);

        int gTop = Master.gTop;
        int gSmallTop = Master.gSmallTop;
        
          fToolbar = new Toolbar(Color.white, fAxes, this);
        
          fAddOrdFrame = new AddOrdinatesFrame(fAxes, this);

        fUndoer = new UndoGrapher(this, fAxes);
        setToDefaultValues();

          // The toolbar goes 65 pixels above the frame's top-left corner with zero size, before
          // setUpPositions is called on it.
          fToolbar.setBounds(getLocation().x, getLocation().y - 65, 0, 0);
          fToolbar.setUpPositions();
          
          // Both palettes sit 20 pixels to the right of the frame, with the curve palette under
          // the color palette and a 35-pixel gap between them.
          fColorPalette.setLocation(getLocation().x + getSize().width + 20, getLocation().y);
          fCurvePalette.setLocation(getLocation().x + getSize().width + 20, 
                    getLocation().y + fColorPalette.getSize().height + 35);

        // Keeps the floating windows attached: a resize moves the palettes to the new right edge
        // and lays the children out again, and a move drags the toolbar and both palettes along
        // while keeping their current sizes.
        this.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                int gTop = 0;

                fColorPalette.setBounds(getLocation().x + getSize().width + 20, getLocation().y,
                    fColorPalette.getSize().width, fColorPalette.getSize().height);
                fCurvePalette.setBounds(getLocation().x + getSize().width + 20, getLocation().y
                    + fColorPalette.getSize().height + 35 , fCurvePalette.getSize().width,
                          fCurvePalette.getSize().height);
                // Lays out the history and axes for the new size; mySetBounds reads that size back
                // from the frame itself.
                mySetBounds(getLocation().x, getLocation().y, getSize().width,
                    getSize().height);
            }
            public void componentMoved(ComponentEvent e) {
				int gTop = Master.gTop;
				int gSmallTop = Master.gSmallTop;


                fToolbar.setBounds(getLocation().x, getLocation().y - 65,
                    fToolbar.getSize().width, fToolbar.getSize().height);
                fColorPalette.setBounds(getLocation().x + getSize().width + 20,
                    getLocation().y, fColorPalette.getSize().width,
                    fColorPalette.getSize().height);
                fCurvePalette.setBounds(getLocation().x + getSize().width + 20,
                    getLocation().y + fColorPalette.getSize().height + 35,
                    fCurvePalette.getSize().width, fCurvePalette.getSize().height);
            }
        });
        
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                // Shows the toolbar and color palette only when the toolbar is not showing; the
                // static flag stops this block from running again while it is still in progress.
                if (!fToolbar.isShowing() && !fActivating) {
                    fActivating = true;    
                    fToolbar.setVisible(true);
                    fColorPalette.setVisible(true);
                    toFront();
                }
                fActivating = false;    

                // Hides the auxiliary windows of every other grapher, with case 3 falling through
                // to case 2. With three graphers and grapher 2 active, case 3 hides C's windows,
                // case 2 skips B's, and the check below hides A's; with one grapher no case
                // matches.
                switch (Master.numGraphers()) {
                    case 3:
                        if (fGrapherNum != 3) {
                            Master.hideGrapherCAuxWindows();
						}
                        // falls through

                    case 2:
                        if (fGrapherNum != 2) 
                            Master.hideGrapherBAuxWindows();
                        break;
                }

                if (fGrapherNum != 1) {
                    Master.hideGrapherAuxWindows();
                }
                
            }

            // Closing only hides this graph and its floating windows while another graph, the
            // calculator or the table is still visible; when this is the last visible window,
            // Master.sureToQuit is called instead.
            public void windowClosing(WindowEvent e) {
                if ((Master.graphAVisible() && !(fGrapherNum == 1)) ||
                    (Master.graphBVisible() && !(fGrapherNum == 2)) ||
                    (Master.graphCVisible() && !(fGrapherNum == 3)) ||
                    Master.calcVisible() || Master.tableVisible()) {
                    setVisible(false);
                    fColorPalette.setVisible(false);
                    fToolbar.setVisible(false);
                    fCurvePalette.setVisible(false);
                    // The false argument refreshes this window's menus without calling
                    // Master.forceUpdate.
                    handleMenus(false);
                } else {
                    Master.sureToQuit();
                }
            }
        });
    }

    /**
     * Only asks for confirmation; the reset itself happens in SureDialog.doYes.
     */
    public void doNew() {
        new SureDialog(this, this,
            fp_resource.getString("str_are_you_sure"),
            fp_resource.getString("str_are_you_sure__any_changes_will_be_lost"),
            fp_resource.getString("str_yes"), fp_resource.getString("str_cancel"), null)
            .setVisible(true);
    }

    /**
     * Resets the window to a fresh graph: hides it, works out its size and position, restores
     * every axis and toolbar setting, empties the history and objects, forgets the file name and
     * sets the numbered title.
     */
    public void setToDefaultValues() {
        setTitle(fp_resource.getString("str_graph"));
        // The history frame and this frame are hidden first; SureDialog shows the frame again
        // after the reset.
        fHistory.frame().setVisible(false);
        setVisible(false);

        // On Windows the frame height gets Master.gTop plus 5 extra pixels; on other platforms
        // nothing is added.
        int gTop = 0;
        int gSmallTop = Master.gSmallTop;

        if (Master.isWindows())
            gTop = Master.gTop + 5;

        fHeight = 300;

      // Needs the peer created in the constructor, since getGraphics returns null without one. The
      // width is the sum of the five menu title widths plus the spacing, and never less than 256
      // pixels.
      FontMetrics FM = getGraphics().getFontMetrics(fMenuBar.getFont());
      fWidth = FM.stringWidth(fp_resource.getString("str_file"))
            + 20 + FM.stringWidth(fp_resource.getString("str_edit"))
            + 20 + FM.stringWidth(fp_resource.getString("str_send"))
            + 20 + FM.stringWidth(fp_resource.getString("str_windows"))
            + 20 + FM.stringWidth(fp_resource.getString("str_graph")) + 20 + 14;  // spacing between and around the menus

        fWidth = Math.max(256, fWidth);

        Dimension screenSize = getToolkit().getScreenSize();
        
        // Places the frame so its right edge is 15 pixels left of the screen center and its top
        // sits two thirds of its height above center. For a 1280 by 800 screen, width 256, height
        // 300 and gTop 0: x = 640 - 256 - 15 = 369 and y = 400 - 2*300/3 = 200.
        int x = (screenSize.width / 2) - fWidth - 15;
        int y = (screenSize.height / 2) - 2*(fHeight+gTop)/3 ;
        // The Frame's own setBounds has to run first, because mySetBounds lays out the children
        // from getSize, which must already hold the new size.
        super.setBounds(x, y, fWidth, fHeight + gTop);
        mySetBounds(x, y, fWidth, fHeight + gTop);

        // Linear axes first, so that the limits below are stored as they are.
        fAxes.logX(false);
        fAxes.logY(false);
        fAxes.minX(-4.0);
        fAxes.maxX(4.0);
        fAxes.minY(-4.0);
        fAxes.maxY(4.0);
        fAxes.xMajTick(1.0);
        fAxes.yMajTick(1.0);
        fAxes.logXBase(10.0);
        fAxes.logYBase(10.0);
        fAxes.setUpAxes();
        fAxes.logTickSpacing(true);
        fAxes.piXTickSpacing(false);
        fAxes.piYTickSpacing(false);
        fAxes.logMode(false);
        fAxes.quickRescale(false);
        fAxes.showGridLines(true);
        fAxes.fShowAnchors = false;
        fAxes.autoColor(true);
        fAxes.autoDefine(false);
        fAxes.showTransform(1);
        fAxes.polarMode(false);
        fAxes.allowPolars(true);
        fAxes.allowLogs(true);
        fToolbar.showBars(true);
        fToolbar.showParametric(true);
        fToolbar.setUpPositions();
        fAxes.leastSquaresMode(true);
        // Fresh variables with index 0 as the current one, set before clearAll empties the
        // objects.
        fAxes.variables(new GraphVariables());
        fAxes.currentVar(0);
        // History counter, selection and item count are reset together, so the strip is left with
        // no entries and nothing selected.
        fHistory.fCount = 0;
        fHistory.setSelect(-1);
        fAxes.clearAll();
        fHistory.setNumItems(0);
        fAxes.drawBackground();
        fFileName = null;
        fFilePath = null;
        // Graph 1 keeps the plain title, graphs 2 and 3 get B and C appended, and any other number
        // keeps the title set at the top.
        switch (fGrapherNum) {
            case 1:
                setTitle(fp_resource.getString("str_graph"));
                break;
            case 2:
                setTitle(fp_resource.getString("str_graph") + " B");
                break;
            case 3:
                setTitle(fp_resource.getString("str_graph") + " C");
                break;
        }
        // The false argument skips Master.forceUpdate.
        handleMenus(false);
    }

    /**
     * Hiding the frame also hides its toolbar and both palettes, while showing it leaves them
     * alone; windowActivated brings back the toolbar and color palette. The null checks cover
     * calls made before those windows exist, and WindowMenuHandler.synchHandlers is told of every
     * change.
     */
    public void setVisible(boolean show) {
        if (!show) {
            if (fToolbar != null) 
                fToolbar.setVisible(false);
            if (fColorPalette != null) 
                fColorPalette.setVisible(false);
            if (fCurvePalette != null) 
                fCurvePalette.setVisible(false);
        }
        super.setVisible(show);
        WindowMenuHandler.synchHandlers();
    }

    /**
     * Builds the File, Edit, Send, Windows and Graph menus. Labels come from fp_resource, and
     * action matches many items by those same strings, including the trailing "..." on dialog
     * items, so a label change here must be made there as well.
     */
    private void createMenus() {
        
        fMenuBar = new MenuBar();
        fMenuBar.setFont(FPMenuItem.FNT);

        Menu menu;
        MenuItem item;


        menu = new Menu(fp_resource.getString("str_file"));
        menu.setFont(FPMenuItem.FNT);
        menu.add(item = new FPMenuItem(fp_resource.getString("str_new")));
        item.setShortcut(new MenuShortcut('N'));
        menu.add(item = new FPMenuItem(fp_resource.getString("str_open") + "..."));
        item.setShortcut(new MenuShortcut('O'));
        menu.addSeparator();
        menu.add(item = new FPMenuItem(fp_resource.getString("str_close")));
        item.setShortcut(new MenuShortcut('W'));
        menu.add(fSaveMenu = new FPMenuItem(fp_resource.getString("str_save_window")));
        fSaveMenu.setShortcut(new MenuShortcut('S'));
        menu.add(item = new FPMenuItem(fp_resource.getString("str_save_window_as") + "..."));
        menu.add(fRevertMenu = new FPMenuItem(fp_resource.getString("str_revert")));
        menu.addSeparator();
        menu.add(item = new FPMenuItem(fp_resource.getString("str_new_workspace")));
        menu.add(item = new FPMenuItem(fp_resource.getString("str_load_workspace") + "..."));
        menu.add(item = new FPMenuItem(fp_resource.getString("str_save_workspace") + "..."));
        menu.addSeparator();
        menu.add(item = new FPMenuItem(fp_resource.getString("str_print_graph") + "..."));
        item.setShortcut(new MenuShortcut('P'));
        menu.addSeparator();
        menu.add(item = new FPMenuItem(fp_resource.getString("str_quit_function_probe")));
        item.setShortcut(new MenuShortcut('Q'));
        fMenuBar.add(menu);


        menu = new Menu(fp_resource.getString("str_edit"));
        menu.setFont(FPMenuItem.FNT);
        // Starts out as "can't undo"; handleMenus swaps in the undoer's description whenever
        // something can be undone.
        menu.add(fUndoMenu = new FPMenuItem(fp_resource.getString("str_cant_undo")));
        fUndoMenu.setShortcut(new MenuShortcut('Z'));
        menu.addSeparator();
        menu.add(item = new FPMenuItem(fp_resource.getString("str_cut")));
        item.setShortcut(new MenuShortcut('X'));
        menu.add(item = new FPMenuItem(fp_resource.getString("str_copy")));
        item.setShortcut(new MenuShortcut('C'));
        menu.add(item = new FPMenuItem(fp_resource.getString("str_paste")));
        item.setShortcut(new MenuShortcut('V'));
        menu.add(item = new FPMenuItem(fp_resource.getString("str_clear_selections")));
        item.setShortcut(new MenuShortcut('B'));
        menu.add(item = new FPMenuItem(fp_resource.getString("str_clear_others")));
        menu.add(item = new FPMenuItem(fp_resource.getString("str_select_all")));
        item.setShortcut(new MenuShortcut('A'));
        menu.addSeparator();
        menu.add(fDeletePoint = new FPMenuItem(fp_resource.getString("str_delete_point")));
        menu.add(fAddPoint = new FPMenuItem(fp_resource.getString("str_add_points")));
        menu.addSeparator();
        menu.add(item = new FPMenuItem(fp_resource.getString("str_select_background") + "..."));
        menu.add(fClearBackdrop = new FPMenuItem(fp_resource.getString("str_clear_background")));
        fMenuBar.add(menu);


        menu = new Menu(fp_resource.getString("str_send"));
        menu.setFont(FPMenuItem.FNT);
        menu.add(fPointsToTable = new FPMenuItem(fp_resource.getString("str_points_to_table")));
        menu.add(fBarsToTableHeights = new FPMenuItem(fp_resource.getString("str_bars_to_table_as_heights")));
        menu.add(fBarsToTableAreas = new FPMenuItem(fp_resource.getString("str_bars_to_table_as_areas")));
        menu.add(fBarsToTableAccum = new FPMenuItem(fp_resource.getString("str_accumulated_bar_areas_to_table")));
        menu.addSeparator();
        menu.add(fSendToCalc = new FPMenuItem(fp_resource.getString("str_equation_to_calculator_as_button")));
        fMenuBar.add(menu);


        // The Windows menu comes from WindowMenuHandler, and the history show/hide item is added
        // after a separator.
        fWindowMenuHandler = new WindowMenuHandler(this);
        fWindowMenuHandler.menu().addSeparator();
        // Its label flips between hide and show in handleMenus, and action handles both labels.
        fWindowMenuHandler.menu().add(fHistoryFrameMenu = new FPMenuItem(fp_resource.getString("str_hide_graph_history_window")));
        fMenuBar.add(fWindowMenuHandler.menu());


        menu = new Menu(fp_resource.getString("str_graph"));
        menu.setFont(FPMenuItem.FNT);
        menu.add(item = new FPMenuItem(fp_resource.getString("str_new_equation")));
        item.setShortcut(new MenuShortcut('E'));
        menu.add(fDefineObject = new FPMenuItem(fp_resource.getString("str_define_object")));
        menu.addSeparator();
        menu.add(item = new FPMenuItem(fp_resource.getString("str_rescale") + "..."));
        item.setShortcut(new MenuShortcut('R'));

          menu.add(item = new FPMenuItem(fp_resource.getString("str_variables") + "..."));

        menu.addSeparator();
        // The label flips to disconnect for connected point sets, so action matches this item by
        // identity rather than by its text.
        menu.add(fConnectPoints = new FPMenuItem(fp_resource.getString("str_connect_points")));
        fConnectPoints.setShortcut(new MenuShortcut('L'));
        // Item events for this checkbox go to itemStateChanged, not to action.
        menu.add(fShowAsymptotes = new CheckboxMenuItem(fp_resource.getString("str_show_asymptotes")));
        fShowAsymptotes.setFont(FPMenuItem.FNT);
        fShowAsymptotes.addItemListener(this);
        menu.addSeparator();
        // The sample and freestanding submenus hold items with identical labels, so action tells
        // them apart by identity.
        fSampleMenu = new Menu(fp_resource.getString("str_sample_from_curve"));
        fSampleMenu.setFont(FPMenuItem.FNT);
        fSampleMenu.add(fSamplePoints = new FPMenuItem(fp_resource.getString("str_point_set") + "..."));
        fSampleMenu.add(fSampleSlopes = new FPMenuItem(fp_resource.getString("str_slope_set") + "..."));
        fSampleMenu.add(fSampleBars = new FPMenuItem(fp_resource.getString("str_bar_set") + "..."));
        menu.add(fSampleMenu);
        menu.add(fSampleAgain = new FPMenuItem(fp_resource.getString("str_sample_again")));
        fFreestandingMenu = new Menu(fp_resource.getString("str_freestanding_sample"));
        fFreestandingMenu.setFont(FPMenuItem.FNT);
        fFreestandingMenu.add(fFSPoints = new FPMenuItem(fp_resource.getString("str_point_set") + "..."));
        fFreestandingMenu.add(fFSSlopes = new FPMenuItem(fp_resource.getString("str_slope_set") + "..."));
        fFreestandingMenu.add(fFSBars = new FPMenuItem(fp_resource.getString("str_bar_set") + "..."));
        menu.add(fFreestandingMenu);
        menu.add(fBarsFromPoints = new FPMenuItem(fp_resource.getString("str_bars_from_points")));
        menu.add(fPointsFromBars = new FPMenuItem(fp_resource.getString("str_points_from_bars")));
        menu.add(fSlopesFromPoints = new FPMenuItem(fp_resource.getString("str_slopes_from_points")));
        menu.add(fPointsFromSlopes = new FPMenuItem(fp_resource.getString("str_points_from_slopes")));
        // Relabelled to ungroup when a single kind-12 object is selected; action handles both
        // labels.
        menu.add(fGroup = new FPMenuItem(fp_resource.getString("str_group_selection")));
        menu.add(fAddOrdinates = new FPMenuItem(fp_resource.getString("str_addsubtract_ordinates")));
        menu.addSeparator();
        menu.add(item = new FPMenuItem(fp_resource.getString("str_graph_options") + "..."));
        fMenuBar.add(menu);


        setMenuBar(fMenuBar);
    }
    
    /**
     * Copies the 16 by 16 block whose top-left corner is (x, y) in bigImage into a new image; when
     * the sheet is null, the new image is returned with nothing drawn into it.
     */
    private Image getIcon(Image bigImage, int x, int y) {
      int width = kIconSize;
      int height = kIconSize;
      Image newIcon = createImage(width, height);

      if (bigImage != null)
        newIcon.getGraphics().drawImage(bigImage,
                              0,           0, width, height,
                              x,           y, x + width, y + height, this);
      return newIcon;
    }

  /**
   * Loads the three toolbar sheets and the transform icon sheet, and exits the program after an
   * error dialog if any of them fails to load, then cuts ten icons from the transform sheet.
   */
  public void loadGrapherIcons() {
     Image bigImage = utils.getImage("xformicons.gif", this);
     fGrapherIcons = utils.getImage("graphen.gif", this);
     fDisabledIcons = utils.getImage("graphdis.gif", this);
     fSelectedIcons = utils.getImage("graphsel.gif", this);
     if ((fDisabledIcons == null) || (fGrapherIcons == null) || 
         (fSelectedIcons == null) || (bigImage == null)) {
       utils.showErrorDialog(this, fp_resource.getString("str_couldnt_load_image_file"));
       System.exit(0);
     }
     // The icons form a two-column grid on a 17-pixel pitch, starting one pixel down: the icon in
     // column c and row r starts at (17c, 1 + 17r), so kMirrorXYIcon, column 1 and row 4, comes
     // from (17, 69).
     int offr = 1;
     int offc = 0;
     int iconstrider = 17;

     kAnchorIcon = getIcon(bigImage, offc, offr);
     kStretchUDIcon = getIcon(bigImage, offc + iconstrider, offr);
     kUpArrowIcon = getIcon(bigImage, offc, offr + iconstrider);
     kDownArrowIcon = getIcon(bigImage, offc + iconstrider, offr + iconstrider);
     kLeftArrowIcon = getIcon(bigImage, offc, offr + 2 * iconstrider);
     kRightArrowIcon = getIcon(bigImage, offc + iconstrider, offr + 2 * iconstrider);
     kStretchLRIcon = getIcon(bigImage, offc, offr + 3 * iconstrider);
     kMirrorYIcon = getIcon(bigImage, offc + iconstrider, offr + 3 * iconstrider);
     kMirrorXIcon = getIcon(bigImage, offc, offr + 4 * iconstrider);
     kMirrorXYIcon = getIcon(bigImage, offc + iconstrider, offr + 4 * iconstrider);
  }

    /**
     * Empty update: repaint requests end here without clearing or drawing anything, while paint
     * still runs when AWT asks the frame to paint itself.
     */
    public synchronized void update(Graphics g) {}

    /**
     * Lays out the children from the frame's current size: the 44-pixel history strip under the
     * top inset, and the axes below it filling the rest. On Windows m is 3, giving a 3-pixel
     * margin around the history and a 9-pixel one around the axes; a 300 by 400 frame with top
     * inset 30 gets history (3, 30, 294, 44) and axes (9, 83, 282, 308).
     */
    public synchronized void mySetBounds(int x, int y, int w, int h) {
        fWidth = getSize().width;
        fHeight = getSize().height;

		int gTop = getInsets().top;

        int m = 0;
        if (Master.isWindows()) {
            m = 3;
		}
        fHistory.setBounds(m, gTop, fWidth - 2*m, 44);
        fAxes.setBounds(3*m, gTop + 44 + 3*m, fWidth - 2*3 * m, fHeight - 44 - gTop - 2 * 3*m);
    }

    /**
     * Passes the mode straight to the toolbar.
     */
    public void setToolbarMode(int mode) {
        fToolbar.mode(mode);
    }

    /**
     * Old AWT action handler for every menu choice. Some items are matched by identity and the
     * others by comparing arg, the item label, with the resource string. Each handled branch
     * returns true, and anything unmatched, including non-menu events, goes on to Frame.action.
     */
    public boolean action(Event e, Object arg) {
        if (e.target instanceof MenuItem) {
            if (e.target == fDefineObject) {
                fAxes.defineSelection();
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_new_workspace"))) {
                Master.newWorkspace();
                return true;
            } else if (arg.equals(fp_resource.getString("str_load_workspace") + "...")) {
                Master.loadWorkspace();
                return true;
            } else if (arg.equals(fp_resource.getString("str_save_workspace") + "...")) {
                Master.saveWorkspace();
                return true;
            } else if (arg.equals(fp_resource.getString("str_close"))) {
                // the same as the close box: the last window asks to quit
                dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
                return true;
            } else if (arg.equals(fp_resource.getString("str_save_window"))) {
                // Without a file, Save does nothing, and handleMenus disables it as well. After
                // opening orbit.gph from directory D, this writes to D + "orbit" + ".gph".
                if (fFileName == null) 
                    return true;
                save(fFilePath + fFileName + fFileExtension);
                return true;
            } else if (arg.equals(fp_resource.getString("str_revert"))) {
                // Revert reloads the remembered file through load, which replaces the current
                // objects only if the read succeeds.
                if (fFileName == null) 
                    return true;
                load(fFilePath + fFileName + fFileExtension);
                return true;
            } else if (arg.equals(fp_resource.getString("str_save_window_as") + "...")) {
                doSave();
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_new"))) {
                doNew();
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_open") + "...")) {
                doLoad();
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_print_graph") + "...")) {
                fAxes.doPrint();
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_quit_function_probe"))) {
                Master.sureToQuit();
                return true;
            } else if (arg.equals(fp_resource.getString("str_hide_graph_history_window"))) {
                history().frame().setVisible(false);
                cantUndo();
                handleMenus();
                return true;
            } else if (arg.equals(fp_resource.getString("str_show_graph_history_window"))) {
                history().frame().setVisible(true);
                cantUndo();
                handleMenus(false);
                return true;
            } else if (arg.equals(fp_resource.getString("str_points_to_table"))) {
                // The selected object must report kind 6 and is cast to FPPointSet; its x and y
                // arrays go to the table along with the axes' dependent and independent variable
                // letters.
                if (fAxes.kindOfObjectSelected() == 6) {
                    FPPointSet ps = (FPPointSet) fAxes.selectedObject();
                    Master.sendPointsToTable(ps.xvals(), ps.yvals(), ps.numPoints(), fAxes.gDepChar, fAxes.gIndepChar);
                } else {
                    utils.showErrorDialog(this, fp_resource.getString("str_error__a_point_set_is_not_selected"));
                    return true;
                }
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_variables") + "...")) {
                new VariablesDialog(this).setVisible(true);
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_copy"))) {
                // While the history strip has focus, cut, copy and paste act on its text;
                // otherwise they act on graph objects through the clipboard shared by all
                // graphers. Paste does not call cantUndo.
                if (fHistory.inFocus()) 
                    fHistory.doCopy();
                else 
                    fAxes.doCopy(fGraphClip);
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_paste"))) {
                if (fHistory.inFocus()) 
                    fHistory.doPaste();
                else 
                    fAxes.doPaste(fGraphClip);
                return true;
            } else if (arg.equals(fp_resource.getString("str_cut"))) {
                if (fHistory.inFocus()) 
                    fHistory.doCut();
                else 
                    fAxes.doCut(fGraphClip);
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_rescale") + "...")) {
                fAxes.clearMode();
                new RescaleFrame(fAxes, this).setVisible(true);
                cantUndo();
                return true;
            } else if ((MenuItem)e.target == fConnectPoints) {
                fAxes.connectPoints();
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_sample_again"))) {
                fAxes.sampleAgain();
                return true;
            } else if (arg.equals(fp_resource.getString("str_new_equation"))) {
                fAxes.mode(23);
                setToolbarMode(4);
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_select_all"))) {
                fAxes.selectAll();
                return true;
            } else if (arg.equals(fp_resource.getString("str_select_background") + "...")) {
                // Redraws the background with the new image, waits 100 ms and repaints;
                // handleMenus then enables Clear Background once a backdrop exists.
                fAxes.loadBackdrop();
                fAxes.drawBackground();
                utils.pause(100);
                fAxes.repaint();
                cantUndo();
                handleMenus();
                return true;
            } else if (arg.equals(fp_resource.getString("str_equation_to_calculator_as_button"))) {
                fAxes.sendToCalculator();
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_clear_background"))) {
                fAxes.clearBackdrop();
                fAxes.drawBackground();
                utils.pause(100);
                fAxes.repaint();
                cantUndo();
                handleMenus();
                return true;
            } else if (e.target == fUndoMenu) {
                fUndoer.undo();
                cantUndo();
                handleMenus();
                return true;
            } else if (e.target == fBarsToTableHeights) {
                // Heights need a contiguous bar set, while the areas and accumulated branches
                // below send the same arrays with only a different label string.
                if (fAxes.kindOfObjectSelected() == 7) {
                    FPBarSet bs = (FPBarSet) fAxes.selectedObject();
                    
                    if (bs.contiguous()) {
                        Master.sendBarsToTable(bs.lefts(), bs.yvals(), bs.widths(), 
                                               bs.numPoints(), fp_resource.getString("str_heights"),
                                               fAxes.indepVar(bs.varIndex()));
                    } else {
                        utils.showErrorDialog(this, fp_resource.getString("str_error__a_bar_set_must_be_contiguous_to_be_sent_to_the_table"));
                        return true;
                    }
                } else {
                    utils.showErrorDialog(this, fp_resource.getString("str_error__a_bar_set_is_not_selected"));
                    return true;
                }
                cantUndo();
                return true;
            } else if (e.target == fBarsToTableAreas) {
                if (fAxes.kindOfObjectSelected() == 7) {
                    FPBarSet bs = (FPBarSet) fAxes.selectedObject();
                    Master.sendBarsToTable(bs.lefts(), bs.yvals(), bs.widths(), 
                                           bs.numPoints(), fp_resource.getString("str_areas"),
                                           fAxes.indepVar(bs.varIndex()));
                } else {
                    utils.showErrorDialog(this, fp_resource.getString("str_error__a_bar_set_is_not_selected"));
                    return true;
                }
                cantUndo();
                return true;
            } else if (e.target == fBarsToTableAccum) {
                if (fAxes.kindOfObjectSelected() == 7) {
                    FPBarSet bs = (FPBarSet) fAxes.selectedObject();
                    Master.sendBarsToTable(bs.lefts(), bs.yvals(), bs.widths(), 
                                           bs.numPoints(), fp_resource.getString("str_accum"),
                                           fAxes.indepVar(bs.varIndex()));
                } else {
                    utils.showErrorDialog(this, fp_resource.getString("str_error__a_bar_set_is_not_selected"));
                    cantUndo();
                    return true;
                }
                cantUndo();
                return true;
            } else if (e.target == fDeletePoint) {
                // After deleting or adding, the background is redrawn and repainted, and
                // cantUndo's menu refresh updates the Delete/Undelete label.
                fAxes.deletePoint();
                fAxes.drawBackground();
                fAxes.repaint();
                cantUndo();
                handleMenus();
                return true;
            } else if (e.target == fAddPoint) {
                fAxes.addPoints();
                fAxes.drawBackground();
                fAxes.repaint();
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_group_selection"))) {
                fAxes.groupSelection();
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_ungroup"))) {
                fAxes.ungroup();
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_bars_from_points"))) {
                fAxes.barsFromPoints();
                return true;
            } else if (arg.equals(fp_resource.getString("str_slopes_from_points"))) {
                fAxes.slopesFromPoints();
                return true;
            } else if (arg.equals(fp_resource.getString("str_points_from_bars"))) {
                fAxes.pointsFromBars();
                return true;
            } else if (arg.equals(fp_resource.getString("str_points_from_slopes"))) {
                fAxes.pointsFromSlopes();
                return true;
            } else if (e.target == fSamplePoints) {
                fAxes.sampleEquation(6);
                return true;
            } else if (e.target == fSampleBars) {
                fAxes.sampleEquation(7);
                return true;
            } else if (e.target == fSampleSlopes) {
                fAxes.sampleEquation(8);
                return true;
            } else if (e.target == fFSPoints) {
                fAxes.clearMode();
                new FreeStandingFrame(fAxes, this, 6).setVisible(true);
                return true;
            } else if (e.target == fFSBars) {
                fAxes.clearMode();
                new FreeStandingFrame(fAxes, this, 7).setVisible(true);
                return true;
            } else if (e.target == fFSSlopes) {
                fAxes.clearMode();
                new FreeStandingFrame(fAxes, this, 8).setVisible(true);
                return true;
            } else if (arg.equals(fp_resource.getString("str_clear_selections"))) {
                fAxes.deleteSelection();
                return true;
            } else if (arg.equals(fp_resource.getString("str_clear_others"))) {
                fAxes.deleteOthers();
                return true;
            } else if (arg.equals(fp_resource.getString("str_graph_options") + "...")) {
                new GraphOptionsFrame(fAxes, this).setVisible(true);
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_hide_graph"))) {
                ((MenuItem)e.target).setLabel(fp_resource.getString("str_show_graph"));
                setVisible(false);
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_show_graph"))) {
                ((MenuItem)e.target).setLabel(fp_resource.getString("str_hide_graph"));
                setVisible(true);
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_addsubtract_ordinates"))) {
                fAxes.mode(0);
                fToolbar.setToArrowMode();
                fToolbar.repaint();
                fAxes.addingOrdinates(true);
                fAxes.clearSelect();
                fAxes.drawBackground();
                fAxes.repaint();
                cantUndo();
                return true;
            } else if (arg.equals(fp_resource.getString("str_quit_function_probe"))) {
                Master.sureToQuit();
                return true;
            }
        }
        return super.action(e, arg);
    }

    /**
     * Compares the item text with the checkbox label, then passes the checkbox's new state to the
     * axes.
     */
    public void itemStateChanged(ItemEvent e) {
        if (((String)e.getItem()).equals(fp_resource.getString("str_show_asymptotes"))) {
            fAxes.showAsymptotes(fShowAsymptotes.getState());
            cantUndo();
        }
    }

    /**
     * Fills the history strip with str, gives it keyboard focus and clears the graph selection.
     */
    public void doNewEquation(String str) {
        fHistory.setText(str);
        fHistory.requestFocus();
        fAxes.clearSelect();
        fAxes.repaint();
    }

    /**
     * An old-model window destroy only hides the frame, and returning false leaves the event
     * unconsumed.
     */
    public boolean handleEvent(Event e) {
        if (e.id == Event.WINDOW_DESTROY) {
            setVisible(false);
            return false;
        }
        return super.handleEvent(e);
    }

    /**
     * These entry points hand the arrays and the count np to the axes unchanged.
     */
    public void createPointSet(double[] xv, double[] yv, int np, char xch, char ych) {
        fAxes.createPointSet(xv, yv, np, xch, ych);
    }
    
    public void createPolarPointSet(double[] th, double[] rv, int np) {
        fAxes.createPolarPointSet(th, rv, np);
    }

    public void createBarSet(double[] leftv, double[] heightv, int np) {
        fAxes.createBarSet(leftv, heightv, np);
    }

    /**
     * Hides the toolbar and the color palette without touching the frame itself.
     */
    public void hideAuxWindows() {
        fToolbar.setVisible(false);
        fColorPalette.setVisible(false);
    }

    /**
     * Writes a GraphFileData snapshot of the axes through gzip and Java serialization. Closing
     * outStream is what writes the gzip trailer, so the file is only complete after that call. On
     * an IOException an error dialog is shown and false is returned, which doSave uses to keep the
     * old name.
     */
    public boolean save(String fileName) {
        try (FileOutputStream fileStream = new FileOutputStream(fileName)) {
            GZIPOutputStream gzStream = new GZIPOutputStream(fileStream);
            ObjectOutputStream outStream = new ObjectOutputStream(gzStream);
            GraphFileData gfd = new GraphFileData(fAxes);
            outStream.writeObject(gfd);
            outStream.flush();
            outStream.close();
            return true;
        }
        catch (IOException savError) {
            utils.showErrorDialog(this, fp_resource.getString("str_error__in_io_during_save")
                                  + ": " + savError.getMessage());
            return false;
        }
    }

    /**
     * Save As proposes the resource's untitled name with the extension and appends ".gph" when the
     * typed name lacks it; only after a successful save does it store the name without the
     * extension and the directory. Typing orbit saves orbit.gph and titles the window orbit, while
     * a cancelled dialog gives a null name and nothing happens.
     */
    public void doSave() {
        FileDialog fd = new FileDialog(this, fp_resource.getString("str_save_graph"),
                                       FileDialog.SAVE);
        fd.setFile(fp_resource.getString("str_untitled") + fFileExtension);
        fd.setVisible(true);
        String fileName = fd.getFile();
        String fullPathName = fd.getDirectory();
        if (fileName != null) {
            if (!fileName.endsWith(fFileExtension)) {
                fileName += fFileExtension;
            }
            if (!save(fullPathName + fileName)) 
                return;
            fFileName = fileName.substring(0, fileName.length() -
                                           fFileExtension.length());
            fFilePath = fullPathName;
            setTitle(fFileName);
            handleMenus();
        }
    }

    /**
     * Clears the axes and the history before applying the data, then rebuilds the axes from the
     * restored settings and redraws.
     */
    public void setFromFileData(GraphFileData gfd) {
        fAxes.clearAll();
        fHistory.clearAll();
        gfd.getGraphData(fAxes);
        fAxes.setUpAxes();
        fAxes.drawBackground();
        fAxes.repaint();
    }

    /**
     * Reads a GraphFileData from a gzip-compressed serialized file. The filter from
     * Master.gFileFilter is set before readObject, so it vets every class in the stream; a
     * rejection arrives as an InvalidClassException, which is an IOException, and gets the
     * wrong-or-corrupt message naming only the file. Other failures, such as a file holding
     * another type, get the general load error, and nothing changes unless the read succeeds.
     */
    public boolean load(String fileName) {
        GraphFileData gfd;
        if (fileName == null) 
            return false;
        try (FileInputStream fileStream = new FileInputStream(fileName)) {
            GZIPInputStream gzStream = new GZIPInputStream(fileStream);
            ObjectInputStream inStream = new ObjectInputStream(gzStream);
            inStream.setObjectInputFilter(Master.gFileFilter);
            gfd = (GraphFileData) inStream.readObject();
            inStream.close();
        }
        catch (IOException e) {
            File gfx = new File(fileName);
            utils.showErrorDialog(this, utils.sprintf(fp_resource.getString("str_error__wrong_or_corrupt_file"), gfx.getName()));
            return false;
        }
        catch (Exception e) {
            utils.showErrorDialog(this, fp_resource.getString("str_error__in_io_during_load")
                                  + ": " + e.getMessage());
            return false;
        }
        setFromFileData(gfd);
        // With the objects replaced, Master rescans for evaluators and the frame is shown.
        Master.scanForEvaluators();
        setVisible(true);
        return true;
    }

    /**
     * Open: a .gph choice loads into this graph and takes over its name and title, and any other
     * choice, such as a .prb file the filter lets through, goes to Master.loadWorkspace.
     */
    public void doLoad() {
        FileDialog fd = new FileDialog(this, fp_resource.getString("str_load_graph"),
                                       FileDialog.LOAD);
        fd.setFilenameFilter(this);
        fd.setVisible(true);
        String filename = fd.getFile();
        if (filename != null) {
            if (filename.endsWith(fFileExtension)) {
                if (!load(fd.getDirectory() + filename))
                    return;
                fFileName = filename.substring(0, 
                            filename.length() - fFileExtension.length());
                fFilePath = fd.getDirectory();
                setTitle(fFileName);
                handleMenus();
            } else
                Master.loadWorkspace(fd.getDirectory() + filename);
        }
    }

    /**
     * Passes only names ending in ".gph" or ".prb", and the test is case-sensitive.
     */
    public boolean accept(File f, String s) {
        return s.endsWith(fFileExtension) || s.endsWith(".prb");
    }

    /**
     * The no-argument form always forces a Master update.
     */
    public void handleMenus() {
        handleMenus(true);
    }
    
    /**
     * Recomputes every menu's state from the selection. Kind flags are set only for a single, not
     * deleted object; with two selected, twoEqs needs both to be kind 0, and with none or three or
     * more every flag stays false. When force is true, Master.forceUpdate is also called with this
     * grapher.
     */
    public void handleMenus(boolean force) {
        int numSel = fAxes.numSelectedObjects();
        boolean allEquations = false;
        boolean allTrigs = false;
        boolean pointSets = false;
        boolean barSets = false;
        boolean twoEqs = false;
        boolean someEvaluatables = false;
        boolean slopeSets = false;
        boolean allLogs = false;
        boolean polarDrawn = fAxes.polarMode();

        if (numSel == 1) {
            FPObject fpo = fAxes.selectedObject();

            if (!fpo.deleted()) {
                someEvaluatables = fpo instanceof Evaluatable;
                allEquations = (fpo.kind() == 0);
                allTrigs = (fpo.kind() == 1);
                pointSets = (fpo.kind() == 6);
                barSets = (fpo.kind() == 7);
                slopeSets = (fpo.kind() == 8);
                allLogs = (fpo.kind() == 5);
                // Only a point set changes the Connect label; every other case resets it to
                // Connect further down.
                if (pointSets == true) {
                    if (((FPPointSet) fpo).connected()) 
                        fConnectPoints.setLabel(fp_resource.getString("str_disconnect_points"));
                    else
                        fConnectPoints.setLabel(fp_resource.getString("str_connect_points"));
                }
            }
        }
        if (numSel == 2) {
            if (fAxes.selectedObject(0).kind() == 0
                && fAxes.selectedObject(1).kind() == 0)
                twoEqs = true;
        }
        // Save and Revert need a remembered file, and Undo shows the undoer's own description
        // whenever an undo is possible.
        fSaveMenu.setEnabled(fFileName != null);
        fRevertMenu.setEnabled(fFileName != null);
        fUndoMenu.setEnabled(fUndoer.undoable());
        if (fUndoer.undoable()) 
            fUndoMenu.setLabel(fUndoer.undoString());
        else
            fUndoMenu.setLabel(fp_resource.getString("str_cant_undo"));
        fClearBackdrop.setEnabled(fAxes.backdropImage() != null);
        fDefineObject.setEnabled(numSel == 1);
        fToolbar.enable(someEvaluatables, pointSets);
        fConnectPoints.setEnabled(pointSets);
        if (!pointSets) 
            fConnectPoints.setLabel(fp_resource.getString("str_connect_points"));
        // Bars and slopes from points are disabled in polar mode, and so is the freestanding
        // submenu.
        fBarsFromPoints.setEnabled(pointSets && !polarDrawn);
        fSlopesFromPoints.setEnabled(pointSets && !polarDrawn);
        fPointsFromBars.setEnabled(barSets);
        fPointsFromSlopes.setEnabled(slopeSets);
        fBarsToTableAreas.setEnabled(barSets);
        fBarsToTableHeights.setEnabled(barSets);
        fBarsToTableAccum.setEnabled(barSets);
        // Sampling needs a single object of kind 0, 1 or 5, and Sample Again also needs the axes
        // to allow it.
        fSampleMenu.setEnabled(allEquations || allTrigs || allLogs);
        fSampleAgain.setEnabled((allEquations || allTrigs || allLogs) && fAxes.sampleAgainEnabled());
        fAddOrdinates.setEnabled(twoEqs);
        fPointsToTable.setEnabled(pointSets);
        fDeletePoint.setEnabled(pointSets || barSets || slopeSets);
        fAddPoint.setEnabled(pointSets || barSets || slopeSets);
        fFreestandingMenu.setEnabled(!polarDrawn);

        // The delete item reads Undelete when the axes' current point is already deleted, and its
        // noun follows the selected set type: bar, slope or point.
        String deletemsg = fp_resource.getString("str_delete");
        
        if (fAxes.isCurrentPointDeleted()) 
            deletemsg = fp_resource.getString("str_undelete");
        if (fSendToCalc != null) 
            fSendToCalc.setEnabled(allEquations);

        if (barSets) {
            fDeletePoint.setLabel(deletemsg + " " + fp_resource.getString("str_bar"));
            fAddPoint.setLabel(fp_resource.getString("str_add_bars"));
        } else if (slopeSets) {
            fDeletePoint.setLabel(deletemsg + " " + fp_resource.getString("str_slope"));
            fAddPoint.setLabel(fp_resource.getString("str_add_slopes"));
        } else {
            fDeletePoint.setLabel(deletemsg + " " + fp_resource.getString("str_point"));
            fAddPoint.setLabel(fp_resource.getString("str_add_points"));
        }
        
        // The label names what the item will do: hide while the history frame is showing, show
        // otherwise.
        if (history().frame().isShowing()) 
            fHistoryFrameMenu.setLabel(fp_resource.getString("str_hide_graph_history_window"));
        else
            fHistoryFrameMenu.setLabel(fp_resource.getString("str_show_graph_history_window"));

        // Two or more selected objects offer Group, a single kind-12 object offers Ungroup, and
        // otherwise the item reads Group and is disabled.
        if (numSel >= 2) {
            fGroup.setLabel(fp_resource.getString("str_group_selection"));
            fGroup.setEnabled(true);
        } else if ((numSel == 1) && (fAxes.selectedObject().kind() == 12)) {
            fGroup.setLabel(fp_resource.getString("str_ungroup"));
            fGroup.setEnabled(true);
        } else {
            fGroup.setLabel(fp_resource.getString("str_group_selection"));
            fGroup.setEnabled(false);
        }
        if (fWindowMenuHandler != null) 
            fWindowMenuHandler.updateMenu();
        if (force) 
            Master.forceUpdate(this);
    }

    /**
     * Drops the pending undo step and refreshes every menu with a forced update; most action
     * branches call it after changing the graph.
     */
    public void cantUndo() {
        fUndoer.undoable(false);
        handleMenus(true);
    }

    /**
     * Draws only the black rule along the bottom edge of the axes, while the child components
     * paint themselves.
     */
    public void paint(Graphics g) {
        g.setColor(Color.black);
        int ymax = fAxes.getLocation().y + fAxes.getSize().height;
        g.drawLine(0, ymax, fAxes.getSize().width, ymax);
    }

    public Toolbar toolbar() {
        return fToolbar;
    }

    public HistoryArea history() {
        return fHistory;
    }

    public FPAxes axes() {
        return fAxes;
    }

    public ColorPalette colorPalette() {
        return fColorPalette;
    }

    public AddOrdinatesFrame addOrdFrame() {
        return fAddOrdFrame;
    }

    public UndoGrapher undoer() {
        return fUndoer;
    }

    /**
     * Confirmation dialog for New: doYes resets the grapher, rescans evaluators, hides the dialog
     * and shows the graph again, which is needed because setToDefaultValues hides the frame.
     */
    private static class SureDialog extends YesNoDialog {
        private final Grapher grapher;
        Frame gph;
        
        /**
         * detector is the grapher to reset and frame is the dialog's owner; doNew passes the same
         * object for both and null for s5.
         */
        public SureDialog(Grapher detector, Frame frame, String s1, String s2,
                          String s3, String s4, String s5) {
            super(frame, s1, s2, s3, s4, s5);
            grapher = detector;
            gph = frame;
        }
        public void doYes() {
            grapher.setToDefaultValues();
            Master.scanForEvaluators();
            super.setVisible(false);
            gph.setVisible(true);
            super.doYes();
        }
    }
}
