/*
 * Edits the range, tick spacing and coordinate kind of a graph's FPAxes, with a small MiniAxes
 * preview and a list of named scales kept on disk. When shown, setVisible copies the axes'
 * settings into the text fields, checkboxes and preview, and records them as an untitled scale at
 * the end of the scale menu. An edit is committed by Enter or by leaving a changed field. It goes
 * through handleTextField, which keeps exponent and value fields in step, and then setMiniAxesVals
 * copies the visible fields into the preview, which is redrawn. Checkboxes switch between
 * Cartesian, polar and log layouts by toggling which fields are visible, and doYes writes the
 * preview and field values back to the axes. Saved scales are one Scales object, serialized
 * through gzip to GraphScales.dat.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Serves as focus and text listener for its own fields: focus events select text or process a
 * finished edit, and text events only note that an edit is pending.
 */
public class RescaleFrame extends DialogSuperClass implements FocusListener, TextListener {
    
    // ------------------------------------------------------------------ member data
    
    private DialogField fMinX;
    private DialogField fMaxX;
    private DialogField fMinY;
    private DialogField fMaxY;
    private DialogField fXMajTick;
    private DialogField fYMajTick;

    /**
     * The graph axes being rescaled; read each time the dialog is shown and written only in doYes.
     */
    private FPAxes fAxes;
    /**
     * Owner frame for the error and confirmation dialogs this class opens.
     */
    private Frame fParent;
    
    /**
     * The Cartesian, polar and log boxes share one CheckboxGroup, so selecting one clears the
     * other two; Cartesian starts selected.
     */
    private Checkbox fCartesian;
    private Checkbox fPolar;
    private Checkbox fLog;

    /**
     * These have no group, so neither, either or both axes can be logarithmic; they are shown only
     * while log mode is on.
     */
    private Checkbox fLogX;
    private Checkbox fLogY;
    
    /**
     * A grouped pair with empty labels that chooses log-spaced or evenly spaced ticks; paint draws
     * a sample scale to the right of each box in place of text.
     */
    private Checkbox fLogTick;
    private Checkbox fRegTick;
    
    /**
     * Working copy of the settings being edited; doYes and saveScale read ranges, ticks and bases
     * from it.
     */
    private MiniAxes fMiniAxes;
    
    private Button fSaveScale;
    private Button fDeleteScale;
    /**
     * Saved scales; item i of fChoice names scale i, and fChoice carries one extra last item for
     * the untitled scale.
     */
    private Scales fScales;
    /**
     * Snapshot of the axes taken each time the dialog is shown; setScale uses it when the menu's
     * last index, numScales, is chosen.
     */
    private Scale fUntitledScale;
    private Choice fChoice;
    
    /**
     * Set by any text change and cleared once an edit is processed, so focusLost recomputes only
     * after typing; one flag is shared by all fields.
     */
    private boolean fValueChanged = false;

    /**
     * Labels that show the log base beside each exponent field; setXBase, setYBase and
     * handleTextField keep them equal to the base fields' text.
     */
    private Label fMaxYBase;
    private Label fMinYBase;
    private Label fMaxXBase;
    private Label fMinXBase;
    
    private Label fXTickBase;
    private Label fYTickBase;
    
    /**
     * Each log quantity is a pair: an exponent field drawn raised beside its base label, and a
     * value field, kept so that the base raised to the exponent equals the value; with base 10,
     * exponent 2 pairs with value 100.
     */
    private DialogField fMaxYExp;
    private DialogField fMaxYVal;
    private DialogField fMinYExp;
    private DialogField fMinYVal;
    private DialogField fMaxXExp;
    private DialogField fMaxXVal;
    private DialogField fMinXExp;
    private DialogField fMinXVal;
    private DialogField fXTickExp;
    private DialogField fXTickVal;
    private DialogField fYTickExp;
    private DialogField fYTickVal;

    /**
     * Editable log base for each axis, starting at 10; read by handleTextField, doLogX, doLogY and
     * setMiniAxesVals, which skip their base-dependent work when it is unreadable.
     */
    private DialogField fBaseX;
    private DialogField fBaseY;
    
    /**
     * A relative name, so the file is read from and written to the process's working directory.
     */
    private static final String kScalesFilename = "GraphScales.dat";

    // value that marks a field without a usable number
    private static final double BAD_DOUBLE = -1.23456123;

    /**
     * Enter in any field processes that field at once and refreshes the preview, then clears
     * fValueChanged so a focus loss that follows does not process it again.
     */
    ActionListener textFieldListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            handleTextField((TextField) (e.getSource()));
            setMiniAxesVals();
            fMiniAxes.setUpAxes();
            fMiniAxes.repaint();
            RescaleFrame.this.repaint();
            fValueChanged = false;
        }
    };
    
    /**
     * One listener for all seven checkboxes; checkboxClicked tells them apart by identity.
     */
    ItemListener checkboxListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            checkboxClicked((Checkbox) (e.getSource()));
        }
    };
    
    // ------------------------------------------------------------------ constructor
    
    public RescaleFrame(FPAxes theAxes, Frame parent) {
        // Every control is placed by absolute coordinates, with each row shifted down by
        // Master.gSmallTop; scales are loaded before the menu is filled from them.
        super(parent);
        setTitle(fp_resource.getString("str_rescale"));
        
        fAxes = theAxes;
        fParent = parent;
        
        int buttonWidth = 70;
        int offset = Master.gSmallTop;
        int radioButtonHeight = 18;
        
        // With setLayout(null), the setBounds calls below are the whole layout; the dialog is 600
        // wide and 435 plus the offset high.
        setBounds(0,0,600,435 + offset);
        setLayout(null);
        fScales = loadScales();
        // loadScales returns null for a missing or unreadable file, so in that case the menu
        // starts with this one scale: -4 to 4 on both axes, ticks of 1, no logs or polar, and both
        // bases 10.
        if (fScales == null){
            fScales = new Scales();
            fScales.addScale(-4,4,-4,4,1,1,
                             false,false,false,false,10,10,fp_resource.getString("str_default"));
        }

        add(fChoice = new Choice());
        if (fScales != null) {
            // Menu item i names fScales.theScales[i]; setVisible appends the untitled item after
            // these.
            for (int i = 0; i < fScales.numScales; i++){
                fChoice.addItem(fScales.theScales[i].scalename);
            }
        }
        fChoice.setBounds( 25, offset+22, 100, 20 );
        // Choosing a menu item loads that scale into the fields and preview; the index maps
        // straight into fScales, and the last index means the untitled snapshot.
        fChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                int choice = fChoice.getSelectedIndex();
                setScale(choice);
            }
        });
        
        // Rows are 21 pixels apart (18 high plus a 3 pixel gap). Traced: Cartesian sits at
        // offset+73, polar at +94 and log at +115; after the +5 nudge, log x is at +141 and log y
        // at +162; after +18 the log-tick box is at +201, and after +2 the regular-tick box is at
        // +224.
        int topOfCheckBoxes = offset + 73;
        int rows = 0;
        
        int allLeft = 5;
        
        CheckboxGroup kindOfGraph = new CheckboxGroup();
        add(fCartesian  = new Checkbox(fp_resource.getString("str_cartesian_plane") ,kindOfGraph,true ));
        fCartesian.setBounds(allLeft,  topOfCheckBoxes + (rows * (radioButtonHeight + 3)), 138, radioButtonHeight);
        ++rows;

        add(fPolar      = new Checkbox(fp_resource.getString("str_polar_coordinates") ,kindOfGraph,false));
        fPolar.setBounds(allLeft, topOfCheckBoxes + (rows * (radioButtonHeight + 3)), 138, radioButtonHeight);
        ++rows;
        
        add(fLog        = new Checkbox(fp_resource.getString("str_log_scales"),kindOfGraph,false));
        fLog.setBounds(allLeft, topOfCheckBoxes + (rows * (radioButtonHeight + 3)), 138, radioButtonHeight);
        ++rows;
        topOfCheckBoxes += 5;

        int leftOfLogCheckboxes = 70;
        
        // Created hidden; setVisible and showLogs reveal the log boxes only in log mode.
        add(fLogX       = new Checkbox("x",null,false));
        fLogX.setBounds(allLeft + leftOfLogCheckboxes,  topOfCheckBoxes + (rows * (radioButtonHeight + 3)), 40, radioButtonHeight);
        fLogX.setVisible(false);
        ++rows;
        
        add(fLogY       = new Checkbox("y",null,false));
        fLogY.setBounds(allLeft + leftOfLogCheckboxes,  topOfCheckBoxes + (rows * (radioButtonHeight + 3)), 40, radioButtonHeight);
        fLogY.setVisible(false);
        ++rows;
        
        CheckboxGroup logTicks = new CheckboxGroup();
        topOfCheckBoxes += 18;
        
        // The label is empty; paintLogTicks draws a sample log scale just right of the box, and
        // handleMousePressed makes clicks on that sample select the box.
        add(fLogTick    = new Checkbox("", logTicks,true));
        fLogTick.setBounds(allLeft,  topOfCheckBoxes + (rows* (radioButtonHeight + 3)), 18, radioButtonHeight);
        ++rows;
        topOfCheckBoxes += 2;
        
        add(fRegTick    = new Checkbox("", logTicks,false));
        fRegTick.setBounds(allLeft, topOfCheckBoxes + (rows  * (radioButtonHeight + 3)), 18, radioButtonHeight);
        
        fPolar.addItemListener(checkboxListener);
        fCartesian.addItemListener(checkboxListener);
        fLog.addItemListener(checkboxListener);
        fLogX.addItemListener(checkboxListener);
        fLogY.addItemListener(checkboxListener);
        fRegTick.addItemListener(checkboxListener);
        fLogTick.addItemListener(checkboxListener);
       
        add(fSaveScale  = new Button(fp_resource.getString("str_save_scale")));
        DialogSuperClass.setButtonColors(fSaveScale);
        fSaveScale.setBounds(  5, offset+260, 135, radioButtonHeight);
        fSaveScale.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                ScaleNameDialog d = new ScaleNameDialog(RescaleFrame.this,fParent);
                d.setVisible(true);
            }
        } );

        // doDeleteScale checks the selected index before any confirmation is shown.
        add(fDeleteScale = new Button(fp_resource.getString("str_delete_scale")));
        DialogSuperClass.setButtonColors(fDeleteScale);
        fDeleteScale.setBounds( 5, offset + 285, 135, radioButtonHeight);
        fDeleteScale.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                doDeleteScale();
            }
        } );
        
        // fOK and fCancel are inherited buttons; only their placement is set here.
        add(fOK);
        fOK.setBounds( 30, offset+330, buttonWidth, radioButtonHeight );
        
        add(fCancel);
        fCancel.setBounds( 30, offset+360, buttonWidth, radioButtonHeight );
        
        // Text Boxes
        
        int textLabelWidth = 100;
        int textLabelHeight = 21;
        
        // Each field gets the same three listeners, this for focus and text and textFieldListener
        // for Enter, so every edit reaches handleTextField and setMiniAxesVals.
        fMinX = new DialogField();
        fMinX.setBounds( 160, offset+140, textLabelWidth, textLabelHeight);
        fMinX.addFocusListener(this);
        fMinX.addTextListener(this);
        fMinX.addActionListener(textFieldListener);
        setTextFieldColors(fMinX);
        
        fMaxX = new DialogField();
        setTextFieldColors(fMaxX);
        fMaxX.setBounds( 480, offset+140, textLabelWidth, textLabelHeight);
        fMaxX.addFocusListener(this);
        fMaxX.addTextListener(this);
        fMaxX.addActionListener(textFieldListener);
        
        fXMajTick = new DialogField();
        setTextFieldColors(fXMajTick);
        fXMajTick.setBounds( 220, offset+395, textLabelWidth, textLabelHeight);
        fXMajTick.addFocusListener(this);
        fXMajTick.addTextListener(this);
        fXMajTick.addActionListener(textFieldListener);
        
        fYMajTick = new DialogField();
        setTextFieldColors(fYMajTick);
        fYMajTick.setBounds(390, offset+395, textLabelWidth, textLabelHeight);
        fYMajTick.addFocusListener(this);
        fYMajTick.addTextListener(this);
        fYMajTick.addActionListener(textFieldListener);
        
        // minY & maxY
        fMinY = new DialogField();
        // Min y sits below the preview and max y above it, both at x 305, bracketing the 200-pixel
        // MiniAxes placed at offset+70.
        setTextFieldColors(fMinY);
        fMinY.setBounds(305, offset + 290, textLabelWidth, textLabelHeight);
        fMinY.addFocusListener(this);
        fMinY.addTextListener(this);
        fMinY.addActionListener(textFieldListener);
        
        fMaxY   = new DialogField();
        setTextFieldColors(fMaxY);
        fMaxY.setBounds(305, offset + 30, textLabelWidth, textLabelHeight);
        fMaxY.addFocusListener(this);
        fMaxY.addTextListener(this);
        fMaxY.addActionListener(textFieldListener);
       
        add(fMinX);
        add(fMaxX);
        add(fMinY);
        add(fMaxY);
        add(fXMajTick);
        add(fYMajTick);
        
        // The log-mode fields are built after the plain ones and start hidden.
        addLogStuff();

        // The little graph.
        fMiniAxes = new MiniAxes(0,1,0,1,1);
        // Its values are overwritten from the axes in setVisible before the dialog appears.
        add(fMiniAxes);
        fMiniAxes.setBounds(270,offset+70,200,200);
        
        // Window and gui stuff, followed by hacky drawing
        addWindowListener(new WindowAdapter() {
            // Closing the window behaves like Cancel.
            public void windowClosing(WindowEvent event) {
                doNo();
            }
        });

        addMouseListener(new MouseAdapter() {
            // Receives clicks on the dialog background itself, which is where the tick-style
            // samples are painted.
            public void mousePressed(MouseEvent event) {
                handleMousePressed(event);
            }
        });
    }
    
    // ------------------------------------------------------------------ the interesting stuff

    private void doDeleteScale() {
        // Index 0 is refused as the default scale, and the last index is the untitled item, which
        // exists only in the menu and not in the file. Any other selection opens a confirmation
        // dialog that quotes the scale's name and receives this frame.
        int selection = fChoice.getSelectedIndex();
        if (selection == 0) {
            utils.showErrorDialog(
                fParent,
                fp_resource.getString("str_error__you_can_not_delete_the_default_scale"));
            return;
        }
        if (selection == fChoice.getItemCount() - 1){
            utils.showErrorDialog(
                fParent,
                fp_resource.getString("str_error__cant_delete_this_scale_because_it_hasnt_been_saved"));
            return;
        }
        SureToDeleteScale d = new SureToDeleteScale(
            fParent,
            fp_resource.getString("str_are_you_sure"),
            fp_resource.getString("str_are_you_sure_you_want_to_delete_scale") + " \"" + fScales.theScales[selection].scalename + "\"?",
            fp_resource.getString("str_yes"),
            null, fp_resource.getString("str_no"), this);
        d.setVisible(true);
    }
    
    
    // kind of hackyish
    
    final void handleMousePressed(MouseEvent event) {
        // Does nothing unless the tick-style boxes are showing. A click strictly inside the
        // 100-pixel band right of a tick box, within its height, selects that box. For example,
        // with the log-tick box at x 5 and width 18, a click at x 60 in its vertical span selects
        // log ticks, while x 123 or beyond does not.
        if (! fLogTick.isShowing()) return;
        
        int x = event.getX();
        int y = event.getY();
        
        int checkBoxY = fLogTick.getBounds().y;
        int checkBoxX = fLogTick.getBounds().x;
        int checkBoxWidth = fLogTick.getBounds().width;
        int checkBoxHeight = fLogTick.getBounds().height;
        
        // if clicked on the text next to the checkbox, then it acts like you clicked the checkbox.
        if ((x > checkBoxX + checkBoxWidth) && (x < checkBoxX + checkBoxWidth + 100) &&
            (y > checkBoxY) && (y < checkBoxY + checkBoxHeight)) {
            // Checkbox.setState does not fire itemStateChanged, so the refresh that
            // checkboxClicked would run is done here by hand.
            fLogTick.setState(true);
            doLogX();
            doLogY();
            showLogs();
            setMiniAxesVals();
            fMiniAxes.setUpAxes();
            fMiniAxes.repaint();
            repaint();
        } else {
            
            checkBoxY = fRegTick.getBounds().y;
            checkBoxX = fRegTick.getBounds().x;
            checkBoxWidth = fRegTick.getBounds().width;
            checkBoxHeight = fRegTick.getBounds().height;
            
            if ((x > checkBoxX + checkBoxWidth) && (x < checkBoxX + checkBoxWidth + 100) &&
                (y > checkBoxY) && (y < checkBoxY + checkBoxHeight)) {
                fRegTick.setState(true);
                doLogX();
                doLogY();
                showLogs();
                setMiniAxesVals();
                fMiniAxes.setUpAxes();
                fMiniAxes.repaint();
                repaint();
            }
        }
    }
    
    /**
     * Builds the log-mode controls for min x, max x, min y, max y and both tick spacings. Each
     * group has a base label, an exponent field set 19 pixels higher and about 15 to the right
     * like a superscript, and a value field beside or below it. All of them are made invisible
     * before they are added, so the dialog opens in plain form until showLogs reveals them.
     */
    public void addLogStuff() {
        int xTop = 140;
        int bh = 21;
        int offset = Master.gSmallTop;

        fMinXBase = new Label("10");
        fMinXBase.setBounds(  198, offset+xTop, 30, bh);
        
        fMinXExp = new DialogField();
        setTextFieldColors(fMinXExp);
        fMinXExp.setBounds( 213, offset + xTop - 19, 50, bh);
        fMinXExp.addFocusListener(this);
        fMinXExp.addTextListener(this);
        fMinXExp.addActionListener(textFieldListener);
        
        fMinXVal = new DialogField();
        setTextFieldColors(fMinXVal);
        fMinXVal.setBounds(  183, offset+xTop + 24, 85, bh);
        fMinXVal.addFocusListener(this);
        fMinXVal.addTextListener(this);
        fMinXVal.addActionListener(textFieldListener);
        
        fMaxXBase = new Label("10");
        fMaxXBase.setBounds(  520, offset+xTop, 30, bh);
        
        fMaxXExp = new DialogField();
        setTextFieldColors(fMaxXExp);
        fMaxXExp.setBounds( 535, offset+xTop - 19, 50, bh);
        fMaxXExp.addFocusListener(this);
        fMaxXExp.addTextListener(this);
        fMaxXExp.addActionListener(textFieldListener);
        
        fMaxXVal = new DialogField();
        setTextFieldColors(fMaxXVal);
        fMaxXVal.setBounds( 505, offset+xTop + 24, 85, bh);
        fMaxXVal.addFocusListener(this);
        fMaxXVal.addTextListener(this);
        fMaxXVal.addActionListener(textFieldListener);
        
        int yLeft = 315;
        int yTop = 307;
        
        fMinYBase = new Label("10");
        fMinYBase.setBounds( yLeft, offset + yTop, 30, bh);
        
        fMinYExp = new DialogField();
        setTextFieldColors(fMinYExp);
        fMinYExp.setBounds( yLeft + 15, offset+yTop - 19, 50, bh);
        fMinYExp.addFocusListener(this);
        fMinYExp.addTextListener(this);
        fMinYExp.addActionListener(textFieldListener);
        
        fMinYVal = new DialogField();
        setTextFieldColors(fMinYVal);
        fMinYVal.setBounds( yLeft + 80, offset+yTop - 2, 85, bh);
        fMinYVal.addFocusListener(this);
        fMinYVal.addTextListener(this);
        fMinYVal.addActionListener(textFieldListener);

        yTop = 30;
        
        fMaxYBase = new Label("10");
        fMaxYBase.setBounds(yLeft, offset + yTop, 30, bh);
        
        fMaxYExp = new DialogField();
        setTextFieldColors(fMaxYExp);
        fMaxYExp.setBounds( yLeft + 15, offset+yTop - 19, 50, bh);
        fMaxYExp.addFocusListener(this);
        fMaxYExp.addTextListener(this);
        fMaxYExp.addActionListener(textFieldListener);
        
        fMaxYVal = new DialogField();
        setTextFieldColors(fMaxYVal);
        fMaxYVal.setBounds(yLeft + 80, offset+yTop - 2, 85, bh);
        fMaxYVal.addFocusListener(this);
        fMaxYVal.addTextListener(this);
        fMaxYVal.addActionListener(textFieldListener);

        fXTickBase = new Label("10");
        fXTickBase.setBounds(200, offset+390, 30, bh);
        
        fXTickExp = new DialogField();
        setTextFieldColors(fXTickExp);
        fXTickExp.setBounds( 220, offset+390 - 18, 50, bh);
        fXTickExp.addFocusListener(this);
        fXTickExp.addTextListener(this);
        fXTickExp.addActionListener(textFieldListener);
        
        fXTickVal = new DialogField();
        setTextFieldColors(fXTickVal);
        fXTickVal.setBounds( 190, offset+408 , 100, bh);
        fXTickVal.addFocusListener(this);
        fXTickVal.addTextListener(this);
        fXTickVal.addActionListener(textFieldListener);

        fYTickBase = new Label("10");
        fYTickBase.setBounds(400, offset+390, 30, bh);
        
        fYTickExp = new DialogField();
        setTextFieldColors(fYTickExp);
        fYTickExp.setBounds( 420, offset+390 - 18, 50, bh);
        fYTickExp.addFocusListener(this);
        fYTickExp.addTextListener(this);
        fYTickExp.addActionListener(textFieldListener);
        
        fYTickVal = new DialogField();
        setTextFieldColors(fYTickVal);
        fYTickVal.setBounds( 390, offset+408 , 100, bh);
        fYTickVal.addFocusListener(this);
        fYTickVal.addTextListener(this);
        fYTickVal.addActionListener(textFieldListener);

        
        // The base fields start at 10, like the base labels; label(...) builds a caption for each,
        // stored in fBaseXLabel and fBaseYLabel.
        fBaseX = new DialogField("10");
        fBaseX.setBounds(210,offset+20,35, bh);
        
        fBaseX.addFocusListener(this);
        fBaseX.addTextListener(this);
        fBaseX.addActionListener(textFieldListener);
        setTextFieldColors(fBaseX);
        fBaseXLabel = label(fBaseX,fp_resource.getString("str_x_base")+":");
        
        fBaseY = new DialogField("10");
        fBaseY.setBounds(210,offset+40,35, bh);
        
        fBaseY.addFocusListener(this);
        fBaseY.addTextListener(this);
        fBaseY.addActionListener(textFieldListener);
        setTextFieldColors(fBaseY);
        fBaseYLabel = label(fBaseY,fp_resource.getString("str_y_base")+":");
        
        // hide the whole mess.
        
        fBaseX.setVisible(false);
        fBaseXLabel.setVisible(false);
        fBaseY.setVisible(false);
        fBaseYLabel.setVisible(false);
        
        fMinXBase.setVisible(false);
        fMaxXBase.setVisible(false);
        fMinYBase.setVisible(false);
        fMaxYBase.setVisible(false);
        
        fMinXVal.setVisible(false);
        fMaxXVal.setVisible(false);
        fMinYVal.setVisible(false);
        fMaxYVal.setVisible(false);

        fMinXExp.setVisible(false);
        fMaxXExp.setVisible(false);
        fMinYExp.setVisible(false);
        fMaxYExp.setVisible(false);

        fXTickBase.setVisible(false);
        fXTickVal.setVisible(false);
        fXTickExp.setVisible(false);
        
        fYTickBase.setVisible(false);
        fYTickVal.setVisible(false);
        fYTickExp.setVisible(false);
        
        add(fMinXBase);
        add(fMaxXBase);
        add(fMinYBase);
        add(fMaxYBase);
        
        add(fMinXVal);
        add(fMinXExp);
        add(fMaxXVal);
        add(fMaxXExp);
        add(fMinYVal);
        add(fMinYExp);
        add(fMaxYVal);
        add(fMaxYExp);
        add(fXTickVal);
        add(fXTickExp);
        add(fYTickVal);
        add(fYTickExp);
        add(fBaseX);
        add(fBaseY);
        add(fBaseXLabel);
        add(fBaseYLabel);
        add(fXTickBase);
        add(fYTickBase);
    }
    
    /**
     * Makes the six plain fields visible without hiding any log fields.
     */
    private void showRegFields() {
        fMinX.setVisible(true);
        fMaxX.setVisible(true);
        fMinY.setVisible(true);
        fMaxY.setVisible(true);
        fYMajTick.setVisible(true);
        fXMajTick.setVisible(true);
    }
    /**
     * Lays out log mode from the current checkbox states; for each log axis, the base, exponent
     * and value fields replace the plain min and max fields. The tick fields follow a three-way
     * rule per axis: a plain axis shows the plain tick field, a log axis with regular ticks shows
     * the exponent and value tick pair, and a log axis with log ticks shows no tick field.
     */
    private void showLogs() {
        boolean lx, ly, tick;
        
        fLogX.setVisible(true);
        fLogY.setVisible(true);
        fLogTick.setVisible(true);
        fRegTick.setVisible(true);
        
        lx = fLogX.getState();
        fBaseX.setVisible(lx);
        fBaseXLabel.setVisible(lx);
        
        fMinXBase.setVisible(lx);
        fMinXExp.setVisible(lx);
        fMinXVal.setVisible(lx);
        
        fMaxXBase.setVisible(lx);
        fMaxXExp.setVisible(lx);
        fMaxXVal.setVisible(lx);
        
        fMinX.setVisible(! lx);
        fMaxX.setVisible(! lx);
        
        ly = fLogY.getState();
        
        fBaseY.setVisible(ly);
        fBaseYLabel.setVisible(ly);
        
        fMinYBase.setVisible(ly);
        fMinYExp.setVisible(ly);
        fMinYVal.setVisible(ly);
        
        fMaxYBase.setVisible(ly);
        fMaxYExp.setVisible(ly);
        fMaxYVal.setVisible(ly);
        
        fMinY.setVisible(! ly);
        fMaxY.setVisible(! ly);
        
        tick = fRegTick.getState() && fLogY.getState();
        
        fYMajTick.setVisible(! fLogY.getState());
        fYTickExp.setVisible(tick);
        fYTickVal.setVisible(tick);
        fYTickBase.setVisible(tick);
       
        tick = (fRegTick.getState() && fLogX.getState());
        
        fXMajTick.setVisible(! fLogX.getState());
        fXTickExp.setVisible(tick);
        fXTickVal.setVisible(tick);
        fXTickBase.setVisible(tick);
    }

    /**
     * Polar needs only a radius and one spacing, so only fMaxX, captioned max r by paint, and
     * fXMajTick stay visible; handleTextField mirrors fXMajTick into fYMajTick.
     */
    private void showPolar() {
        fMiniAxes.polarMode(true);
        
        fMaxX.setVisible(true);
        fMinX.setVisible(false);
        fMinY.setVisible(false);
        fMaxY.setVisible(false);
        fYMajTick.setVisible(false);
        fXMajTick.setVisible(true);
    }
    
    /**
     * Builds a square window centred on the origin from the radius: a max of 5 gives -5..5 on both
     * axes, and both tick spacings take the x spacing. Unlike setMiniAxesVals, it also sets up and
     * redraws the preview itself.
     */
    private void setMiniAxesValuesForPolar() {
        fMiniAxes.minX(-utils._getDouble(fMaxX));
        fMiniAxes.maxX(utils._getDouble(fMaxX));
        fMiniAxes.minY(-utils._getDouble(fMaxX));
        fMiniAxes.maxY(utils._getDouble(fMaxX));
        fMiniAxes.xMajTick(utils._getDouble(fXMajTick));
        fMiniAxes.yMajTick(utils._getDouble(fXMajTick));
        
        fMiniAxes.setUpAxes();
        fMiniAxes.repaint();
    }
    
    // a LOT of magic happens here
    
    public void setVisible(boolean val) {
        // On show, reloads every control from fAxes, so text left from an earlier cancelled
        // session is replaced. Checkbox states are set before doLogX, doLogY and showLogs read
        // them, and the preview's log flags and bases are set before its range and setUpAxes.
        // Hiding skips all of this.
        if (val) {
            fMinX.setText(utils.num2str(fAxes.minX()));
            
            fMaxX.setText(utils.num2str(fAxes.maxX()));
            
            fMinY.setText(utils.num2str(fAxes.minY()));
            
            fMaxY.setText(utils.num2str(fAxes.maxY()));
            
            
            fXMajTick.setText(utils.num2str(fAxes.xMajTick()));
            
            fYMajTick.setText(utils.num2str(fAxes.yMajTick()));
            
            fPolar.setState(fAxes.polarMode());
            fCartesian.setState(! fAxes.polarMode() && ! fAxes.logMode());
            
            fLog.setState(fAxes.logMode());
            
            fPolar.setEnabled(fAxes.allowPolars());
            fLog.setEnabled(fAxes.allowLogs());
            
            // In log mode the tick style, log boxes and bases come from the axes, and setXBase and
            // setYBase fill the base fields before doLogX and doLogY read them.
            if (fLog.getState()) {

                fLogTick.setState(fAxes.logTickSpacing());
                fRegTick.setState(! fAxes.logTickSpacing());
                
                fLogX.setVisible(true);
                fLogY.setVisible(true);
                fLogTick.setVisible(true);
                fRegTick.setVisible(true);
                
                fLogX.setState(fAxes.logX());
                fLogY.setState(fAxes.logY());
                
                fMiniAxes.logXBase(fAxes.logXBase());
                fMiniAxes.logYBase(fAxes.logYBase());
                
                setXBase(fAxes.logXBase());
                setYBase(fAxes.logYBase());
                
                fMiniAxes.logX(fLogX.getState());
                fMiniAxes.logY(fLogY.getState());
                
            } else {
                // hideLogs clears the log boxes, so they are then set back from the axes while the
                // preview stays non-log.
                hideLogs();
                fLogX.setState(fAxes.logX());
                fLogY.setState(fAxes.logY());
                fMiniAxes.logX(false);
                fMiniAxes.logY(false);
            
            }
            // The tick style is passed to the preview in every mode, not just log mode.
            fMiniAxes.logTickSpacing(fAxes.logTickSpacing());
                
            fMiniAxes.minX(fAxes.minX());
            fMiniAxes.maxX(fAxes.maxX());
            
            fMiniAxes.minY(fAxes.minY());
            fMiniAxes.maxY(fAxes.maxY());
            
            fMiniAxes.xMajTick(fAxes.xMajTick());
            fMiniAxes.yMajTick(fAxes.yMajTick());
            
            // Under regular ticks the axes hold a log axis's tick as an exponent, so the plain
            // field shows the base raised to it: base 10 and tick 2 show 100. doLogX then splits
            // min, max and tick into exponent and value fields.
            if (fLogX.getState()) {
                if (! fAxes.logTickSpacing()) {
                    fXMajTick.setText(utils.num2str(Math.pow(fAxes.logXBase(),fAxes.xMajTick())));
                }
                
                doLogX();
            }
            if (fLogY.getState()) {
                if (! fAxes.logTickSpacing()) {
                    fYMajTick.setText(utils.num2str(Math.pow(fAxes.logYBase(),fAxes.yMajTick())));
                }                
                doLogY();
            }
            if (fLog.getState()) {
                showLogs();
            }
            
            // Polar leaves only the radius and its spacing on screen, the same layout showPolar
            // makes.
            if (fPolar.getState()) {
                fMinX.setVisible(false);
                fMinY.setVisible(false);
                fMaxY.setVisible(false);
                fYMajTick.setVisible(false);
                fXMajTick.setVisible(true);
            }
            fMiniAxes.polarMode(fPolar.getState());
            
            fMiniAxes.setUpAxes();
            
            // The preview now matches the axes, so its settings become the untitled scale that
            // setScale returns to for the last menu index.
            fUntitledScale = new Scale(fMiniAxes.minX(), fMiniAxes.maxX(), 
                                       fMiniAxes.minY(), fMiniAxes.maxY(),
                                       fMiniAxes.xMajTick(), fMiniAxes.yMajTick(),
                                       fMiniAxes.logX(), fMiniAxes.logY(),
                                       fMiniAxes.polarMode(),
                                       fMiniAxes.logTickSpacing(),
                                       fMiniAxes.logXBase(), fMiniAxes.logYBase(),
                                       fp_resource.getString("str_untitled"));
            // A menu longer than the scale list still ends with the untitled item from an earlier
            // showing; removing it first leaves exactly one untitled item at the end, which is
            // then selected.
            if (fChoice.getItemCount() > fScales.numScales) {
                fChoice.remove(fScales.numScales);
            }
            fChoice.addItem(fp_resource.getString("str_untitled"));
            fChoice.select(fChoice.getItemCount() - 1);
            
        }
        super.setVisible(val);
    }

    /** setMiniAxesVals
     *
     * uses settings in the text fields to fill in the mini graphing axes (which
     * should match the rescale values perfectly)
     */

    private void setMiniAxesVals() {
        // Reads whichever fields the current mode shows. In log mode, a log axis takes its range
        // from the value fields, its tick from the tick exponent field and its base from the base
        // field when that is readable, while a plain axis uses the plain fields. Polar builds the
        // square window from max r, as setMiniAxesValuesForPolar does, but without redrawing;
        // Cartesian reads the six plain fields. Callers follow with setUpAxes and repaint.
        if (fLog.getState()) {
            double base;
            
            fMiniAxes.logTickSpacing(fLogTick.getState());
            
            fMiniAxes.logX(fLogX.getState());
            fMiniAxes.logY(fLogY.getState());
            
            if (fLogX.getState()) {
                base = utils._getDouble(fBaseX);
                if (base != BAD_DOUBLE) {
                    fMiniAxes.logXBase(base);
                }
                // A log axis cannot reach zero or below, so such a value blanks both the exponent
                // and value fields and puts BAD_DOUBLE into the preview. A positive value is also
                // copied into the plain field, so it survives a switch back to a linear axis.
                if (utils._getDouble(fMinXVal) <= 0) {
                    fMinXVal.setText("");
                    fMinXExp.setText("");
                    fMiniAxes.minX(BAD_DOUBLE);
                } else {
                    fMiniAxes.minX(utils._getDouble(fMinXVal));
                    fMinX.setText(fMinXVal.getText());
                }
                if (utils._getDouble(fMaxXVal) <= 0) {
                    fMaxXVal.setText("");
                    fMaxXExp.setText("");
                    fMiniAxes.maxX(BAD_DOUBLE);
                } else {
                    fMiniAxes.maxX(utils._getDouble(fMaxXVal));
                    fMaxX.setText(fMaxXVal.getText());
                }
                
                // The tick is taken from the exponent field even when the log tick style has
                // hidden it.
                fMiniAxes.xMajTick(utils._getDouble(fXTickExp));
                
            } else {
                fMiniAxes.minX(utils._getDouble(fMinX));
                fMiniAxes.maxX(utils._getDouble(fMaxX));
                fMiniAxes.xMajTick(utils._getDouble(fXMajTick));
            }
            if (fLogY.getState()) {
                
                base = utils._getDouble(fBaseY);
                if (base != BAD_DOUBLE) {
                    fMiniAxes.logYBase(base);
                }
            
                if (utils._getDouble(fMinYVal) <= 0) {
                    fMinYVal.setText("");
                    fMinYExp.setText("");
                    fMiniAxes.minY(BAD_DOUBLE);
                } else {
                    fMiniAxes.minY(utils._getDouble(fMinYVal));
                    fMinY.setText(fMinYVal.getText());
                }
                if (utils._getDouble(fMaxYVal) <= 0) {
                    fMaxYVal.setText("");
                    fMaxYExp.setText("");
                    fMiniAxes.maxY(BAD_DOUBLE);
                } else {
                    fMiniAxes.maxY(utils._getDouble(fMaxYVal));
                    fMaxY.setText(fMaxYVal.getText());
                }
                
                fMiniAxes.yMajTick(utils._getDouble(fYTickExp));
            } else {
                fMiniAxes.minY(utils._getDouble(fMinY));
                fMiniAxes.maxY(utils._getDouble(fMaxY));
                fMiniAxes.yMajTick(utils._getDouble(fYMajTick));
            }
            
        } else if (fPolar.getState()) {
            // max r is the only range input in polar; both axes run from its negation to it.
            double maxR;
            maxR = utils._getDouble(fMaxX);
            fMiniAxes.minX(-maxR);
            fMiniAxes.maxX(maxR);
            fMiniAxes.minY(-maxR);
            fMiniAxes.maxY(maxR);
            fMiniAxes.xMajTick(utils._getDouble(fXMajTick));
            fMiniAxes.yMajTick(utils._getDouble(fXMajTick));
        } else {
            fMiniAxes.minX(utils._getDouble(fMinX));
            fMiniAxes.maxX(utils._getDouble(fMaxX));
            fMiniAxes.xMajTick(utils._getDouble(fXMajTick));
            fMiniAxes.minY(utils._getDouble(fMinY));
            fMiniAxes.maxY(utils._getDouble(fMaxY));
            fMiniAxes.yMajTick(utils._getDouble(fYMajTick));
        }
    }
    
    // the final deed
    
    public void doYes() {
        // Refuses to commit while the preview reports invalid settings. Pi tick spacing is cleared
        // on both axes first and is turned on again only by a tick text ending in 'P'. A change
        // between polar and non-polar calls deleteSelection and deleteOthers on the axes. The axes
        // are then set up, recalculated, redrawn and repainted before the superclass finishes the
        // dialog.
        String tickStr;
        char lastChar;
        
        if (! fMiniAxes.checkValid()) {
            utils.showErrorDialog(Master.gFrame,
                fp_resource.getString("str_error__these_axis_settings_are_invalid"));
            return;
        }
        
        fAxes.piXTickSpacing(false);
        fAxes.piYTickSpacing(false);
        
        if (fPolar.getState()) {
            
            if (! fAxes.polarMode()) {
                fAxes.deleteSelection();
                fAxes.deleteOthers();
            }
            
            fAxes.polarMode(true);
            fAxes.logMode(false);
            fAxes.logX(false);
            fAxes.logY(false);
            fAxes.minX(fMiniAxes.minX());
            fAxes.maxX(fMiniAxes.maxX());
            fAxes.minY(fMiniAxes.minY());
            fAxes.maxY(fMiniAxes.maxY());
            // A tick text ending in 'P' stores the tick in multiples of pi: a preview tick of
            // 1.5708 is saved as 0.5 with pi spacing on, and in polar both axes receive it.
            tickStr = fXMajTick.getText();
            lastChar = tickStr.charAt(tickStr.length() - 1);
            if (lastChar == 'P') {
                fAxes.xMajTick(fMiniAxes.xMajTick() / Math.PI);
                fAxes.yMajTick(fMiniAxes.xMajTick() / Math.PI);
                fAxes.piXTickSpacing(true);
                fAxes.piYTickSpacing(true);
            } else {
                fAxes.xMajTick(fMiniAxes.xMajTick());
                fAxes.yMajTick(fMiniAxes.yMajTick());
            }
        } else if (fLog.getState() && (fLogX.getState() || fLogY.getState()) ) {
            if (fAxes.polarMode()) {
                fAxes.deleteSelection();
                fAxes.deleteOthers();
            }
            fAxes.polarMode(false);
            fAxes.logMode(true);
            
            if (fLogX.getState()) {
                fAxes.logX(true);
                fAxes.logXBase(fMiniAxes.logXBase());
                // The tick style is stored inside each log-axis branch, so it is set whenever
                // either axis is logarithmic.
                fAxes.logTickSpacing(fLogTick.getState());
                // The log range comes from the value fields and the tick from the exponent field,
                // not from the preview, though setMiniAxesVals filled the preview from the same
                // fields.
                fAxes.minX(utils._getDouble(fMinXVal));
                fAxes.maxX(utils._getDouble(fMaxXVal));
                fAxes.xMajTick(utils._getDouble(fXTickExp));
            } else {
                fAxes.logX(false);
                fAxes.minX(fMiniAxes.minX());
                fAxes.maxX(fMiniAxes.maxX());
                fAxes.xMajTick(fMiniAxes.xMajTick());
            }
            if (fLogY.getState()) {
                fAxes.logY(true);
                fAxes.logYBase(fMiniAxes.logYBase());
                fAxes.logTickSpacing(fLogTick.getState());
                
                fAxes.minY(utils._getDouble(fMinYVal));
                fAxes.maxY(utils._getDouble(fMaxYVal));
                fAxes.yMajTick(utils._getDouble(fYTickExp));
            } else {
                fAxes.logY(false);
                fAxes.minY(fMiniAxes.minY());
                fAxes.maxY(fMiniAxes.maxY());
                fAxes.yMajTick(fMiniAxes.yMajTick());
            }            
        } else {
            if (fAxes.polarMode() ) {
                fAxes.deleteSelection();
                fAxes.deleteOthers();
            }
            fAxes.polarMode(false);
            fAxes.logMode(false);
            fAxes.logX(false);
            fAxes.logY(false);
            fAxes.minX(fMiniAxes.minX());
            fAxes.maxX(fMiniAxes.maxX());
            fAxes.minY(fMiniAxes.minY());
            fAxes.maxY(fMiniAxes.maxY());
            // Each axis checks its own 'P' suffix, so x and y can differ in pi spacing.
            tickStr = fXMajTick.getText();
            lastChar = tickStr.charAt(tickStr.length() - 1);
            if (lastChar == 'P') {
                fAxes.xMajTick(fMiniAxes.xMajTick() / Math.PI);
                fAxes.piXTickSpacing(true);
            } else {
                fAxes.xMajTick(fMiniAxes.xMajTick());
            }
            tickStr = fYMajTick.getText();
            lastChar = tickStr.charAt(tickStr.length() - 1);
            if (lastChar == 'P') {
                fAxes.yMajTick(fMiniAxes.yMajTick() / Math.PI);
                fAxes.piYTickSpacing(true);
            } else {
                fAxes.yMajTick(fMiniAxes.yMajTick());
            }
        }
        
        // setUpAxes runs before recalculate and the redraws, so they use the new range.
        fAxes.setUpAxes();
        fAxes.recalculate();
        fAxes.drawBackground();
        fAxes.repaint();

        super.doYes();    
    }
    
    // ------------------------------------------------------------------ the ugly stuff

    private void hideLogs() {
        
        // Hides every log-mode control, and also clears both log boxes and the preview's log
        // flags, so leaving log mode forgets which axes were logarithmic.
        fLogX.setVisible(false);
        fLogY.setVisible(false);
        fLogTick.setVisible(false);
        fRegTick.setVisible(false);
        
        fMinXVal.setVisible(false);
        fMinXBase.setVisible(false);
        fMinXExp.setVisible(false);
        
        fMaxXVal.setVisible(false);
        fMaxXBase.setVisible(false);
        fMaxXExp.setVisible(false);
        
        fMinYExp.setVisible(false);
        fMinYVal.setVisible(false);
        fMinYBase.setVisible(false);
        
        fMaxYBase.setVisible(false);
        fMaxYVal.setVisible(false);
        fMaxYExp.setVisible(false);
        
        fXTickBase.setVisible(false);
        fXTickVal.setVisible(false);
        fXTickExp.setVisible(false);
        
        fYTickBase.setVisible(false);
        fYTickExp.setVisible(false);
        fYTickVal.setVisible(false);
        
        fLogX.setState(false);
        fLogY.setState(false);
        
        fMiniAxes.logX(false);
        fMiniAxes.logY(false);
        
        fBaseX.setVisible(false);
        fBaseY.setVisible(false);
        fBaseXLabel.setVisible(false);
        fBaseYLabel.setVisible(false);
    }

    /**
     * Writes the base to the base field and all three y base labels; setVisible and setScale call
     * it before doLogY reads fBaseY.
     */
    private void setYBase(double base) {
        String baseStr;
        
        baseStr = utils.num2str(base);
        
        fBaseY.setText(baseStr);
        fMinYBase.setText(baseStr);
        fMaxYBase.setText(baseStr);
        fYTickBase.setText(baseStr);
        
    }

    /**
     * The x counterpart of setYBase, writing the base to fBaseX and the three x base labels.
     */
    private void setXBase(double base) {
        String baseStr;
        
        baseStr = utils.num2str(base);
        
        fBaseX.setText(baseStr);
        fMinXBase.setText(baseStr);
        fMaxXBase.setText(baseStr);
        fXTickBase.setText(baseStr);
        
    }

    /**
     * When the log x box is ticked and fBaseX is readable, this converts the plain min, max and
     * (under regular ticks only) tick fields into log form. A positive value puts
     * utils.getPower(value, base) in the exponent field, the number in the value field, and the
     * value field's text back into the plain field; a non-positive value, which has no logarithm,
     * blanks the pair. The preview's log x flag follows the box in every case.
     */
    private void doLogX() {
        double base, value;
        
        boolean state = fLogX.getState();
        
        if (state) {
            value = utils._getDouble(fMinX);
            base = utils._getDouble(fBaseX);
            
            if (base != BAD_DOUBLE) {
                if (value > 0){
                    fMinXExp.setText(utils.num2str(utils.getPower(value, base)));
                    fMinXVal.setText(utils.num2str(value));
                    fMinX.setText(fMinXVal.getText());
                } else {
                    fMinXExp.setText("");
                    fMinXVal.setText("");
                }
                
                value = utils._getDouble(fMaxX);
                if (value > 0) {
                    fMaxXExp.setText(utils.num2str(utils.getPower(value, base)));
                    fMaxXVal.setText(utils.num2str(value));
                    fMaxX.setText(fMaxXVal.getText());
                } else {
                    fMaxXExp.setText("");
                    fMaxXVal.setText("");
                }
                
                // Under the log tick style the tick pair is left alone, because showLogs does not
                // show it.
                if (fRegTick.getState()) {
                    value = utils._getDouble(fXMajTick);
                    if (value > 0) {
                        fXTickExp.setText(utils.num2str(utils.getPower(value, base)));
                        fXTickVal.setText(utils.num2str(value));
                        fXMajTick.setText(fXTickVal.getText());
                    } else {
                        fXTickExp.setText("");
                        fXTickVal.setText("");
                    }
                }
            }
        } 
        fMiniAxes.logX(state);
    }
    
    /**
     * The same conversion as doLogX, for the y fields and fBaseY.
     */
    private void doLogY() {
        double base, value;
        
        boolean state = fLogY.getState();
        
        if (state) {
            value = utils._getDouble(fMinY);
            base = utils._getDouble(fBaseY);
            
            if (base != BAD_DOUBLE) {
                if (value > 0) {
                    fMinYExp.setText(utils.num2str(utils.getPower(value, base)));
                    fMinYVal.setText(utils.num2str(value));
                    fMinY.setText(fMinYVal.getText());
                } else {
                    fMinYExp.setText("");
                    fMinYVal.setText("");
                }
                
                value = utils._getDouble(fMaxY);
                if (value > 0) {
                    fMaxYExp.setText(utils.num2str(utils.getPower(value, base)));
                    fMaxYVal.setText(utils.num2str(value));
                    fMaxY.setText(fMaxYVal.getText());
                } else {
                    fMaxYExp.setText("");
                    fMaxYVal.setText("");
                }
                
                if ( fRegTick.getState() ) {
                    value = utils._getDouble(fYMajTick);
                    if (value > 0) {
                        fYTickExp.setText(utils.num2str(utils.getPower(value, base)));
                        fYTickVal.setText(utils.num2str(value));
                        fYMajTick.setText(fYTickVal.getText());
                    } else {
                        fYTickExp.setText("");
                        fYTickVal.setText("");
                    }
                }
            }
        } 
        fMiniAxes.logY(state);
    }
   
    /** checkboxClicked
     *
     * the user clicked on something.
     */
    
    void checkboxClicked(Checkbox cb) {
        
        // Dispatches on which checkbox changed. Polar and Cartesian first hide the log controls;
        // log mode shows log and plain fields before they are read. Every path pushes fields into
        // the preview and repaints both preview and dialog, so the painted captions match the new
        // mode; the polar path refreshes the preview through setMiniAxesValuesForPolar.
        if (cb == fPolar) {
            hideLogs();
            showPolar();
            setMiniAxesValuesForPolar();
            repaint();
        } else if (cb == fCartesian) {
            hideLogs();
            fMiniAxes.polarMode(false);
            showRegFields();
            setMiniAxesVals();
            fMiniAxes.setUpAxes();
            fMiniAxes.repaint();
            repaint();
        } else if (cb == fLog) {
            fMiniAxes.polarMode(false);
            showLogs();
            showRegFields();
            setMiniAxesVals();
            fMiniAxes.setUpAxes();
            fMiniAxes.repaint();
            repaint();
        } else if (cb == fLogX) {
            doLogX();
            showLogs();
            setMiniAxesVals();
            fMiniAxes.setUpAxes();
            fMiniAxes.repaint();
            repaint();
        } else if (cb == fLogY) {
            doLogY();
            showLogs();
            setMiniAxesVals();
            fMiniAxes.setUpAxes();
            fMiniAxes.repaint();
            repaint();
        } else if (cb == fRegTick || cb == fLogTick) {
            doLogX();
            doLogY();
            showLogs();
            setMiniAxesVals();
            fMiniAxes.setUpAxes();
            fMiniAxes.repaint();
            repaint();
        }
    }
    
    /**
     * Draws a two-decade log scale sample 20 pixels right of the log-tick box. Each i from 10 to
     * 100 maps to (log10(i) - 1) * 50 and is repeated 50 pixels further on, so 10 lands at 0 and
     * 50, 20 at about 15 and 65, and 100 at 50 and 100.
     */
    public void paintLogTicks(Graphics g) {
        Point whereIsIt = fLogTick.getLocation();
        
        int xStart = whereIsIt.x;
        int yStart = whereIsIt.y;
        
        xStart += 20;
        
        g.drawLine(xStart,yStart + 9, xStart + 100, yStart + 9);
        for (int i = 10; i <= 100; i += 10) {
            int x = (int) ((utils.log10(i) - 1) * 50);
            // Decade ticks for 10 and 100 start at y+2; the rest are shorter and start at y+5, all
            // ending on the baseline at y+9.
            if ( (i == 10) || (i == 100) ) {
                g.drawLine(xStart + x, yStart + 2, xStart + x, yStart + 9);
                g.drawLine(xStart + x + 50, yStart + 2, xStart + x + 50, yStart + 9);
            } else {
                g.drawLine(xStart + x, yStart + 5, xStart + x, yStart + 9);
                g.drawLine(xStart + x + 50, yStart + 5, xStart + x + 50, yStart + 9);
            }
        }
        
    }
    
    /**
     * Draws an evenly spaced sample 3 pixels lower beside the regular-tick box: a tick every 5
     * pixels over 100, long at 0, 50 and 100.
     */
    public void paintRegTicks(Graphics g) {
        Point whereIsIt = fRegTick.getLocation();
        
        int xStart = whereIsIt.x;
        int yStart = whereIsIt.y;
        
        xStart += 20;
        yStart += 3;
        
        g.drawLine(xStart,yStart + 9, xStart + 100, yStart + 9);
        for (int i = 0; i <= 100; i += 5) {
            if ( (i == 0) || (i == 50) || (i == 100)) {
                g.drawLine(xStart + i, yStart + 2, xStart + i, yStart + 9);
            } else {
                g.drawLine(xStart + i, yStart + 5, xStart + i, yStart + 9);
            }
        }
        
    }
    
    /**
     * Draws the captions and dividing lines that the null layout has no labels for. A vertical
     * line at x 145 splits the left option column from the fields, and a horizontal line at
     * offset+350 sets off the tick-spacing row. The captions depend on the mode: max r in polar,
     * min and max with '=' signs around the exponent and value fields for log axes, and plain
     * captions otherwise. super.paint runs last.
     */
    public void paint(Graphics g) {
        int offset = Master.gSmallTop;
        
        int split = 145;
        
        final int bottomTop = offset + 350;
        
        int bottomRight = getSize().width - 5;

        g.setColor(Color.black);
        g.drawString(fp_resource.getString("str_current_scale") + ":", 15, offset+18);
        g.drawLine(5,offset+45, split, offset+45);
        g.drawString(fp_resource.getString("str_planar_options") + ":",10,offset+63);
        g.drawLine(split, offset+5, split, getSize().height - 5 + offset);
        
        g.drawLine(5,offset+245, split, offset+245);
        
        g.drawLine(split, bottomTop, bottomRight, bottomTop);

        
        if (fPolar.getState()) {
            // In polar only the radius and its grid spacing are captioned, matching the two fields
            // showPolar leaves visible.
            g.drawString(fp_resource.getString("str_max_r"), fMaxX.getLocation().x + 10, fMaxX.getLocation().y - 4);
            g.drawString(fp_resource.getString("str_r_grid_spacing") + ":",151, bottomTop+30);
            
        } else if (fLog.getState()) {
            g.drawString(fp_resource.getString("str_on"),50, offset+144);
            g.drawString(fp_resource.getString("str_tick_style") + ":", 10, offset+192);
            paintLogTicks(g);
            paintRegTicks(g);
            
            // For a log x axis the captions sit left of the base labels and an '=' precedes each
            // value field, so a row reads as min x = base^exponent = value.
            if (fLogX.getState()) {
                if (fRegTick.getState()) {
                    g.drawString(fp_resource.getString("str_x_grid_spacing") + ":",151, bottomTop+15);
                }
                    g.drawString(fp_resource.getString("str_min_x") + "=",
                                 - 45 + fMinXBase.getLocation().x, 
                                 fMinXBase.getLocation().y + 12);
                    g.drawString("=",
                                 - 10 + fMinXVal.getLocation().x, 
                                 fMinXVal.getLocation().y + 12);
    
                    g.drawString(fp_resource.getString("str_max_x") + "=",
                                 - 47 + fMaxXBase.getLocation().x, 
                                 fMaxXBase.getLocation().y + 12);
                    g.drawString("=",
                                 - 10 + fMaxXVal.getLocation().x, 
                                 fMaxXVal.getLocation().y + 12);
            } else {
                g.drawString(fp_resource.getString("str_x_grid_spacing") + ":",165, bottomTop+25);
                g.drawString(fp_resource.getString("str_min_x"), 
                             30 + fMinX.getLocation().x, 
                             fMinX.getLocation().y - 4);
                g.drawString(fp_resource.getString("str_max_x"), 
                             30 + fMaxX.getLocation().x, 
                             fMaxX.getLocation().y - 4);
            }
            if (fLogY.getState()) {
                if (fRegTick.getState()) {
                    g.drawString(fp_resource.getString("str_y_grid_spacing") + ":",365, bottomTop+15);
                }
                    g.drawString(fp_resource.getString("str_min_y") + "=",
                                 fMinYBase.getLocation().x - 45,
                                 fMinYBase.getLocation().y + 12);
                    g.drawString(fp_resource.getString("str_max_y") + "=", 
                                 fMaxYBase.getLocation().x - 45,
                                 fMaxYBase.getLocation().y + 12);
                    g.drawString("=", 
                                 - 10 + fMinYVal.getLocation().x, 
                                 fMinYVal.getLocation().y + 12);
                    g.drawString("=", 
                                 - 10 + fMaxYVal.getLocation().x, 
                                 fMaxYVal.getLocation().y + 12);
            } else {
                g.drawString(fp_resource.getString("str_y_grid_spacing") + ":",365, bottomTop+25);
                // The min y caption goes below its field, 11 pixels past the field's height,
                // because the field sits under the preview.
                g.drawString(fp_resource.getString("str_min_y"), 
                             30 + fMinY.getLocation().x, 
                             fMinY.getLocation().y + fMinY.getSize().height + 11);
                             
                g.drawString(fp_resource.getString("str_max_y"), 
                             30 + fMaxY.getLocation().x, 
                             fMaxY.getLocation().y - 4);
                
            }
        } else {
            g.drawString(fp_resource.getString("str_x_grid_spacing") + ":",165, bottomTop+25);
            g.drawString(fp_resource.getString("str_min_x"), 
                         30 + fMinX.getLocation().x, 
                         fMinX.getLocation().y - 4);
            g.drawString(fp_resource.getString("str_max_x"), 
                         30 + fMaxX.getLocation().x, 
                         fMaxX.getLocation().y - 4);
            
            g.drawString(fp_resource.getString("str_y_grid_spacing") + ":",365, bottomTop+25);
            g.drawString(fp_resource.getString("str_min_y"), 
                         30 + fMinY.getLocation().x, 
                         fMinY.getLocation().y + fMinY.getSize().height + 11);
            g.drawString(fp_resource.getString("str_max_y"), 
                         30 + fMaxY.getLocation().x, 
                         fMaxY.getLocation().y - 4);
                
        }
        super.paint(g);
    }

    // boring text field stuff
    
    public void textValueChanged(TextEvent e) {
        // Only records that some field changed; the work waits for Enter or focus loss.
        fValueChanged = true;
    }
    
    /**
     * Keeps each exponent and value pair consistent after one side is edited. Editing an exponent
     * sets the value to the base raised to it (base 10 and exponent 2 give 100); editing a value
     * sets the exponent through utils.log. Each axis uses its own base and skips this sync when
     * that base is unreadable.
     */
    private void handleTextField(TextField source) {
        double value;
        double base;
        
        // value is read from whichever field fired, whether exponent, value, base or plain field.
        value = utils._getDouble(source);
        
        base = utils._getDouble(fBaseX);
        if (base != BAD_DOUBLE) {
             
            if (source == fMinXExp) {
                fMinXVal.setText(utils.num2str(Math.pow(base,value)));
            } else if (source == fMinXVal) {
                fMinXExp.setText(utils.num2str(utils.log(value,base)));
            } else if (source == fMaxXExp) {
                fMaxXVal.setText(utils.num2str(Math.pow(base,value)));
            } else if (source == fMaxXVal) {
                fMaxXExp.setText(utils.num2str(utils.log(value,base)));
            } else if (source == fXTickExp) {
                fXTickVal.setText(utils.num2str(Math.pow(base,value)));
            } else if (source == fXTickVal) {
                fXTickExp.setText(utils.num2str(utils.log(value,base)));
            }
        }
        
        base = utils._getDouble(fBaseY);
 
        if (base != BAD_DOUBLE) {
 
            if (source == fMinYVal) {
                fMinYExp.setText(utils.num2str(utils.log(value,base)));
            } else if (source == fMinYExp) {
                fMinYVal.setText(utils.num2str(Math.pow(base,value)));
            } else if (source == fMaxYExp) {
                fMaxYVal.setText(utils.num2str(Math.pow(base,value)));
            } else if (source == fMaxYVal) {
                fMaxYExp.setText(utils.num2str(utils.log(value,base)));
            } else if (source == fYTickExp) {
                fYTickVal.setText(utils.num2str(Math.pow(base,value)));
            } else if (source == fYTickVal) {
                fYTickExp.setText(utils.num2str(utils.log(value,base)));
            }
        }
        
        // Here value is the new base: the value fields stay, the base labels take the new text,
        // and only the three exponents are recomputed.
        if (source == fBaseX) {  
            if (value != BAD_DOUBLE) {
                String baseText = fBaseX.getText();

                fMinXBase.setText(baseText);
                fMaxXBase.setText(baseText);
                fXTickBase.setText(baseText);
                            
                fMinXExp.setText(utils.num2str(utils.log(utils._getDouble(fMinXVal),value)));
                fMaxXExp.setText(utils.num2str(utils.log(utils._getDouble(fMaxXVal),value)));
                fXTickExp.setText(utils.num2str(utils.log(utils._getDouble(fXTickVal),value)));
            } 
        } else if (source == fBaseY) {
            if (value != BAD_DOUBLE) {
                String baseText = fBaseY.getText();
                
                fMinYBase.setText(baseText);
                fMaxYBase.setText(baseText);
                fYTickBase.setText(baseText);
                
                fMinYExp.setText(utils.num2str(utils.log(utils._getDouble(fMinYVal),value)));
                fMaxYExp.setText(utils.num2str(utils.log(utils._getDouble(fMaxYVal),value)));
                fYTickExp.setText(utils.num2str(utils.log(utils._getDouble(fYTickVal),value)));
            }
        }
        
        // In polar there is one spacing, so the x tick text is copied to the y tick field.
        if ( (source == fXMajTick) && (fPolar.getState())) {
           fYMajTick.setText(fXMajTick.getText());
        }
    }

    public void focusLost(FocusEvent event) {
        
        if (! (event.getComponent() instanceof TextField)) {
            return;
        }
        
        TextField source = (TextField)(event.getComponent());
        
        // The selection from focusGained is cleared before any early return.
        source.select(0,0);
        
        // Nothing changed since the last processing, so the preview is left as it is.
        if (! fValueChanged) {
            return;
        }
        handleTextField(source);
        setMiniAxesVals();
        fMiniAxes.setUpAxes();
        fMiniAxes.repaint();
        repaint();
        fValueChanged = false;
    }
    
    /**
     * Selects all the text so that typing replaces the field's contents.
     */
    public void focusGained(FocusEvent event) {
        
        if (! (event.getComponent() instanceof TextField)) {
            return;
        }
        
        TextField source = (TextField)(event.getComponent());
        
        source.selectAll();
    }
    
    /**
     * Reads a single Scales object through a gzip stream. Any exception, including a missing file,
     * damaged data or an incompatible class, returns null, which the constructor answers with a
     * default scale.
     */
    public Scales loadScales() {

        try (FileInputStream fi = new FileInputStream(kScalesFilename)) {
            GZIPInputStream gi = new GZIPInputStream(fi);
            ObjectInputStream is = new ObjectInputStream(gi);
            Scales result = (Scales) is.readObject();
            is.close();
            return result;
            
        } catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Loads one scale into the controls and preview. Valid indexes run from 0 to numScales, the
     * last being the untitled snapshot; any other index shows an error. A scale that needs logs or
     * polar when the axes do not allow them is refused before any control changes. The plain
     * fields are filled first, then doLogX and doLogY split them into log fields, and
     * setMiniAxesVals pushes everything into the preview.
     */
    public void setScale(int selection){
        Scale theScale;
        
        if ((selection < 0) || (selection > fScales.numScales)) {
            utils.showErrorDialog(fParent,
                fp_resource.getString("str_error__scale_not_valid"));
            return;
        }
        if (selection == fScales.numScales) {
            theScale = fUntitledScale;
        } else {
            theScale = fScales.getScale(selection);
        }
        
        if (theScale.logx || theScale.logy) {
            if (! fAxes.allowLogs()) {
                utils.showErrorDialog(fParent,
                    fp_resource.getString("str_error__this_scale_requires_that_logs_be_enabled"));
                return;
            }
        
            fMiniAxes.logX(theScale.logx);
            fMiniAxes.logY(theScale.logy);
            
            fMiniAxes.logTickSpacing(theScale.logtick);
            
            fMiniAxes.logXBase(theScale.basex);
            fMiniAxes.logYBase(theScale.basey);
            
            fMiniAxes.polarMode(false);
            
            fLog.setState(true);
            
            fLogX.setState(theScale.logx);
            fLogY.setState(theScale.logy);
                
            if (theScale.logtick) {
                fLogTick.setState(true);
            } else {
                fRegTick.setState(true);
                theScale.logx = theScale.logx;
                theScale.logy = theScale.logy;
            }
                
            setXBase(theScale.basex);
            setYBase(theScale.basey);
            
            showLogs();
            
        } else {
            if (theScale.polar && ! fAxes.allowPolars()) {
                utils.showErrorDialog(fParent,
                    fp_resource.getString("str_error__this_scale_requires_that_polar_eqns_be_enabled"));
                return;
            }
            hideLogs();
            
            if (theScale.polar) {
                
                fLogX.setState(false);
                fLogY.setState(false);
                fPolar.setState(true);
                fMiniAxes.logX(false);
                fMiniAxes.logY(false);
                fMiniAxes.polarMode(true);
                showPolar();
            } else {
                fCartesian.setState(true);
                fLogX.setState(false);
                fLogY.setState(false);
                fMiniAxes.logX(false);
                fMiniAxes.logY(false);
                fMiniAxes.polarMode(false);
                showRegFields();
            }
       }
        
        fMinX.setText(utils.num2str(theScale.minx));
        
        fMinY.setText(utils.num2str(theScale.miny));
        
        fMaxX.setText(utils.num2str(theScale.maxx));
        
        fMaxY.setText(utils.num2str(theScale.maxy));
        
        
        fXMajTick.setText(utils.num2str(theScale.majorxspacing));
        
        fYMajTick.setText(utils.num2str(theScale.majoryspacing));
            
        // Under regular ticks a log scale holds its tick as an exponent, so the plain field gets
        // the base raised to it before doLogX converts it back: base 10 with spacing 1 shows 10.
        if (theScale.logx) {
            if (! theScale.logtick) {
                fXMajTick.setText(utils.num2str(Math.pow(theScale.basex,theScale.majorxspacing)));
            }
            doLogX();
        }
        if (theScale.logy) {
            if (! theScale.logtick) {
                fYMajTick.setText(utils.num2str(Math.pow(theScale.basey,theScale.majoryspacing)));
            }
            doLogY();
        }
        setMiniAxesVals();
        fMiniAxes.setUpAxes();
        fMiniAxes.repaint();
        repaint();
    }

    /**
     * Removes the selected scale from the list and the menu, reselects the same index, which now
     * names the next item, loads it and rewrites the file. Traced: with the menu [Default, A, B,
     * Untitled], deleting A leaves [Default, B, Untitled] and loads B, while deleting B leaves
     * index 2 on the untitled item.
     */
    public void deleteScale(){
        int sel = fChoice.getSelectedIndex();
        
        fScales.delete(sel);
        
        fChoice.remove(sel);
        fChoice.select(sel);
        
        setScale(sel);
        
        saveScales();
        
    }
    
    /**
     * Stores the preview's range, ticks and bases with the checkbox states under the name,
     * rewrites the file, and inserts the name just before the trailing untitled item. It then
     * selects the new item: [Default, Untitled] becomes [Default, name, Untitled], with index 1
     * selected.
     */
    public void saveScale(String name){
        fScales.addScale(fMiniAxes.minX(), fMiniAxes.maxX(),
                         fMiniAxes.minY(), fMiniAxes.maxY(),
                         fMiniAxes.xMajTick(), fMiniAxes.yMajTick(),
                         fLogX.getState(), fLogY.getState(),
                         fPolar.getState(), fLogTick.getState(),
                         fMiniAxes.logXBase(), fMiniAxes.logYBase(),
                         name);
        saveScales();
        
        fChoice.insert(name,fChoice.getItemCount() - 1);
        fChoice.select(fChoice.getItemCount() - 2);        
    }
    
    /**
     * Overwrites the whole file with the current list; closing the object stream flushes it and
     * finishes the gzip data. An IOException is reported with its message, and the in-memory list
     * is kept.
     */
    public void saveScales() {
        try (FileOutputStream fo = new FileOutputStream(kScalesFilename)) {
            GZIPOutputStream go = new GZIPOutputStream(fo);
            ObjectOutputStream os = new ObjectOutputStream(go);
            os.writeObject(fScales);
            os.flush();
            os.close();
        } catch (IOException ex) {
            utils.showErrorDialog(fParent,
                fp_resource.getString("str_error__in_io_during_save") + ":" + ex.getMessage());
        }
    }
    
    /**
     * Caption labels for the base fields, created in addLogStuff and shown or hidden together with
     * those fields.
     */
    Label fBaseXLabel, fBaseYLabel;

}
