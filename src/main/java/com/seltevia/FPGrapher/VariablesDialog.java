/*
 * Edits the grapher's list of variable pairs, where each pair is a one-character dependent and
 * independent variable, each with a label and a unit. fCurrentVar steps through the list with the
 * arrow strip, and the index equal to numVars() is a blank slot for entering a new pair.
 * setTextFields copies the selected pair into the y and x EntriesPanel groups, setLabels mirrors
 * those fields into the GraphPanel preview, and handleHighlights enables Save, Delete, the arrows
 * and the variable fields to suit the current index. Save adds a new pair or changes an existing
 * pair's labels and units, and Done makes the selected pair current on the axes.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Enumeration;
import java.util.Vector;

public class VariablesDialog extends DialogSuperClass
    implements TextListener, FocusListener, ActionListener
{
    private Grapher fGrapher;
    private GraphVariables fVars;
    /**
     * Ranges from 0 to fVars.numVars(); the top value is the blank new-entry slot, not a stored
     * pair.
     */
    private int fCurrentVar;
    private Button fDone;
    private Button fDelete;

    private static final Font fFont = new Font("serif", Font.BOLD, 12);
    /**
     * Measured with fFont so that GraphPanel can size and centre labels it draws in that same
     * font.
     */
    private FontMetrics fMetrics = getFontMetrics(fFont);

    /**
     * Last values seen by focusLost; an unchanged field returns early, which skips the relabel and
     * repaint.
     */
    private String oldDepVar = "";
    private String oldDepLabel = "";
    private String oldDepUnits = "";
    private String oldIndepVar = "";
    private String oldIndepLabel = "";
    private String oldIndepUnits = "";

    /**
     * When non-null, Done hides the dialog and passes this equation to the grapher's history.
     */
    private String fEq = null; // set by the equation constructor

    EntriesPanel xEntries;
    EntriesPanel yEntries;
    GraphPanel graphPanel;
    ArrowButtons arrows;

    public VariablesDialog(Grapher g)
    {
        super(g);
        fGrapher = g;

        doInit();
        // On activation the y name field takes focus; closing the window goes through doNo rather
        // than Done.
        addWindowListener( new WindowAdapter()
        {
            public void windowActivated(WindowEvent e)
            {
                yEntries.name.requestFocus();
            }
            public void windowClosing(WindowEvent e)
            {
                doNo();
            } });
    }

    /**
     * this(g) first runs doInit on the axes' current pair; the given pair is then appended with
     * empty labels and units and shown as the last entry.
     */
    public VariablesDialog(Grapher g,
                           String eq, char depVar, char indepVar)
    {
        this(g);
        fEq = eq;

        fVars.add(depVar, indepVar, "", "", "", "", fGrapher);
        fCurrentVar = fVars.numVars()-1;
        setTextFields();
    }

    void doInit()
    {
        setTitle(fp_resource.getString("str_variables"));

        fCurrentVar = fGrapher.axes().currentVar();

        fVars = fGrapher.axes().variables();

        arrows = new ArrowButtons(this);
        arrows.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                arrowClicked(e);
            } });

        xEntries = new EntriesPanel(this);
        yEntries = new EntriesPanel(this);

        graphPanel = new GraphPanel(this);

        xEntries.addFocusListener(this);
        yEntries.addFocusListener(this);

        xEntries.addActionListener(this);
        yEntries.addActionListener(this);

        xEntries.var.addTextListener(this);
        yEntries.var.addTextListener(this);

        // AWT's default update clears the background before calling paint; calling paint directly
        // skips that clear.
        Panel graphAndEntriesP = new Panel(new BorderLayout())
        {
            public void update(Graphics g)
            {
                paint(g);
            }
        };
        graphAndEntriesP.add(graphPanel, "Center");
        graphAndEntriesP.add(xEntries, "South");

        Panel yAndButtonsP = new Panel(new BorderLayout(0, 40));
        yAndButtonsP.add(yEntries, "North");
        yAndButtonsP.add(makeButtonsPanel(), "South");

        Panel pg1 = new Panel(new FlowLayout(FlowLayout.CENTER, 0, 0))
        {
            public void update(Graphics g)
            {
                paint(g);
            }
        };
        pg1.add(yAndButtonsP);
        pg1.add(graphAndEntriesP);

        Panel p1 = new Panel(new BorderLayout(0, 10))
        {
            public void update(Graphics g)
            {
                paint(g);
            }
        };
        p1.add(pg1, "Center");
        p1.add(arrows, "South");

        setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        add(p1);

        pack();

        setTextFields();
    }

    /**
     * There is no bounds check here: ArrowButtons only records a visible arrow, and
     * handleHighlights hides left at 0 and right at the blank slot, so the index stays within
     * 0..numVars().
     */
    void arrowClicked(ActionEvent e)
    {
        if ( arrows.clicked == arrows.LEFT )
        {
            fCurrentVar--;
            setTextFields();
        }
        else
        {
            fCurrentVar++;
            setTextFields();
        }
    }

    Panel makeButtonsPanel()
    {
        // fOK comes from the superclass and is relabelled as Save.
        fOK.setLabel(fp_resource.getString("str_save"));
        fDelete = new Button(fp_resource.getString("str_delete"));
        fDone = new Button(fp_resource.getString("str_done"));

        Panel pb = new Panel(new GridLayout(3, 1, 0, 10));
        pb.add(fOK);
        pb.add(fDelete);
        pb.add(fDone);

        Panel p = new Panel(new FlowLayout(FlowLayout.CENTER, 4, 4));
        p.add(pb);

        return p;
    }

    /**
     * At the blank slot all six fields are cleared; otherwise the stored pair's chars and strings
     * are loaded, and the preview and button states are refreshed from the fields.
     */
    public void setTextFields()
    {
        if ( fCurrentVar == fVars.numVars() )
        {
            xEntries.setName("");
            xEntries.setUnit("");
            xEntries.setVar("");

            yEntries.setName("");
            yEntries.setUnit("");
            yEntries.setVar("");
        }
        else
        {
            yEntries.setVar(String.valueOf(fVars.depVar(fCurrentVar)));
            yEntries.setName(fVars.depLabel(fCurrentVar));
            yEntries.setUnit(fVars.depUnits(fCurrentVar));

            xEntries.setVar(String.valueOf(fVars.indepVar(fCurrentVar)));
            xEntries.setName(fVars.indepLabel(fCurrentVar));
            xEntries.setUnit(fVars.indepUnits(fCurrentVar));
        }

        setLabels();
        handleHighlights();
    }

    public void update(Graphics g)
    {
        paint(g);
    }

    /**
     * Refused with an error when the axes use this index; after a delete the same index is
     * redisplayed.
     */
    private void delete()
    {
        if ( !fGrapher.axes().isVarIndexUsed(fCurrentVar) )
        {
            fVars.delete(fCurrentVar, fGrapher);
            setTextFields();
        }
        else
            utils.showErrorDialog(
                fGrapher,
                fp_resource.getString("str_error__these_variables_are_currently_used_and_may_not_be_deleted"));
    }

    /**
     * Keeps each variable field to one char by keeping only the last char typed, e.g. "x" plus a
     * typed "t" gives "xt", then "t".
     */
    public void textValueChanged(TextEvent e)
    {
        TextField t = (TextField)e.getSource();

        if (t == yEntries.var)
        {
            String s = yEntries.getVar();
            int l = s.length();
            if ( l > 1)
                yEntries.setVar(s.substring(l-1,l));
        }

        if (t == xEntries.var)
        {
            String s = xEntries.getVar();
            int l = s.length();
            if ( l > 1)
                xEntries.setVar(s.substring(l-1,l));
        }
        handleHighlights();
    }

    /**
     * Callers must ensure both variable fields hold exactly one char, or charAt(0) throws; doYes
     * checks this.
     */
    private void doAddNew()
    {
        char newDepVar = yEntries.getVar().charAt(0);
        char newIndepVar = xEntries.getVar().charAt(0);

        if ( !fVars.isDefined(newDepVar, newIndepVar) )
        {
            fVars.add(newDepVar, newIndepVar, yEntries.getName(),
                      yEntries.getUnit(), xEntries.getName(),
                      xEntries.getUnit(), fGrapher);
            // The new pair is last, so the selection moves onto it; the fields already show its
            // values, and leaving the blank slot makes handleHighlights disable the variable
            // fields.
            fCurrentVar = fVars.numVars()-1;

            handleHighlights();
        }
        else
        {
            String msg = utils.sprintf(fp_resource.getString("str_error__variable_pair_dd_already_defined"),
                                       new Object[] {String.valueOf(newDepVar),
                                                     String.valueOf(newIndepVar)});
            utils.showErrorDialog(fGrapher, msg);
        }
    }

    /**
     * Both variable fields must hold one char; at the blank slot a pair is added, otherwise only
     * labels and units of the selected pair may change.
     */
    public void doYes()
    {
        if ( (yEntries.getVar().length() == 1) &&
             (xEntries.getVar().length() == 1) )
        {
            if (fCurrentVar == fVars.numVars())
                doAddNew();
            else
            {
                char depVar = yEntries.getVar().charAt(0); 
                char indepVar = xEntries.getVar().charAt(0);

                // The variable chars of an existing pair are fixed; any difference is reported as
                // an error instead of being saved.
                if (depVar == fVars.depVar(fCurrentVar) &&
                    indepVar == fVars.indepVar(fCurrentVar))
                    fVars.change(fCurrentVar,
                                 yEntries.getName(), yEntries.getUnit(),
                                 xEntries.getName(), xEntries.getUnit());

                else
                    utils.showErrorDialog(fGrapher, fp_resource.getString("str_error__cant_change_the_variables_names"));
            }
        }
        else
            utils.showErrorDialog(fGrapher, fp_resource.getString("str_error__must_have_variables_defined"));
    }

    /**
     * Save needs one char in each variable field; Delete is off for index 0 and for the blank
     * slot.
     */
    public void handleHighlights()
    {
        if (xEntries.getVar().length() ==1 &&
            yEntries.getVar().length() == 1)
            fOK.setEnabled(true);
        else
            fOK.setEnabled(false);

        if (fCurrentVar == 0 || fCurrentVar == fVars.numVars())
            fDelete.setEnabled(false);
        else
            fDelete.setEnabled(true);

        arrows.showLeft = (fCurrentVar == 0 ? false : true);
        arrows.showRight = (fCurrentVar == fVars.numVars() ? false : true);
        arrows.repaint();

        // The variable fields are editable only on the blank slot, which is exactly when the right
        // arrow is hidden.
        xEntries.var.setEnabled(arrows.showRight ? false : true);
        yEntries.var.setEnabled(arrows.showRight ? false : true);
    }

    /**
     * Old AWT event hook for the Done and Delete buttons; every event still goes on to the
     * superclass.
     */
    public boolean action(Event evt, Object what)
    {
        if (evt.target instanceof Button)
        {
            if (evt.target == fDone)
            {
                // The blank slot is never passed to the axes; Done there leaves the axes' current
                // pair as it was.
                if (fCurrentVar < fVars.numVars())
                {
                    fGrapher.axes().currentVarForce(fCurrentVar);
                    fGrapher.axes().repaint();
                }

                if (fEq != null)
                {
                    setVisible(false);
                    fGrapher.history().newEquation(fEq);
                }

                super.doYes();
            }
            else if (evt.target == fDelete)
                delete();
        }

        return super.action(evt, what);
    }

    /**
     * Fired by Enter in any of the six entry fields, so pressing Enter acts like Save.
     */
    public void actionPerformed(ActionEvent e)
    {
        doYes();
    }

    /**
     * Selects the whole field on entry; focusLost clears the selection with select(0,0).
     */
    public void focusGained(FocusEvent e)
    {
        ((TextField)e.getSource()).selectAll();
    }

    /**
     * Copies the current field text into the preview, so it shows unsaved edits too.
     */
    public void setLabels()
    {
        graphPanel.xlbl = xEntries.getName();
        graphPanel.xunit = xEntries.getUnit();
        graphPanel.xvar = xEntries.getVar();

        graphPanel.ylbl = yEntries.getName();
        graphPanel.yunit = yEntries.getUnit();
        graphPanel.yvar = yEntries.getVar();

        graphPanel.repaint();
    }

    /**
     * Label and unit caches are updated together for each axis, and a variable field is also
     * trimmed to its last char, as in textValueChanged.
     */
    public void focusLost(FocusEvent e)
    { // keeps track of the user's edits; the labels are only
        // redrawn when something changed.
        TextField t = (TextField)e.getSource();

        t.select(0,0);
        if (t == yEntries.name || t == yEntries.unit)
        {
            if ( t == yEntries.name && t.getText().equals(oldDepLabel) )
                return;
            if ( t == yEntries.unit && t.getText().equals(oldDepUnits) )
                return;
            oldDepLabel = yEntries.getName();
            oldDepUnits = yEntries.getUnit();
        }
        else if (t == yEntries.var)
        {
            String s = yEntries.getVar();
            int l = s.length();
            if ( s.equals(oldDepVar) )
                return;
            if (l > 1)
                yEntries.setVar(s.substring(l-1,l));
            oldDepVar = s;
        }
        else if (t == xEntries.name || t == xEntries.unit)
        {
            if ( t == xEntries.name && t.getText().equals(oldIndepLabel) )
                return;
            if ( t == xEntries.unit && t.getText().equals(oldIndepUnits) )
                return;
            oldIndepLabel = xEntries.getName();
            oldIndepUnits = xEntries.getUnit();
        }
        else if (t == xEntries.var)
        {
            String s = xEntries.getVar();
            int l = s.length();
            if ( s.equals(oldIndepVar) )
                return;
            if (l > 1)
                xEntries.setVar(s.substring(l-1,l));
            oldIndepVar = s;
        }

        setLabels();
        handleHighlights();
    }

    /**
     * Three labelled fields (name, unit, variable) in a 3 by 2 grid, one group per axis.
     */
    static class EntriesPanel extends Panel
    {
        private final VariablesDialog dialog;
        DialogField name;
        DialogField unit;
        DialogField var;

        public EntriesPanel(VariablesDialog d)
        {
            super();
            dialog = d;

            name = new DialogField("", 8);
            unit = new DialogField("", 8);
            var = new DialogField("", 8);

            Panel p = new Panel(new GridLayout(3, 2, 0, 5));
            p.add(new Label(fp_resource.getString("str_name"), Label.RIGHT));
            p.add(name);
            p.add(new Label(fp_resource.getString("str_unit"), Label.RIGHT));
            p.add(unit);
            p.add(new Label(fp_resource.getString("str_var"), Label.RIGHT));
            p.add(var);

            setLayout(new FlowLayout(FlowLayout.CENTER));
            add(p);
        }

        /**
         * Listeners are registered on each field, not on the panel, so event sources are the
         * TextFields themselves.
         */
        public void addActionListener(ActionListener a)
        {
            name.addActionListener(a);
            unit.addActionListener(a);
            var.addActionListener(a);
        }
        public void removeActionListener(ActionListener a)
        {
            name.removeActionListener(a);
            unit.removeActionListener(a);
            var.removeActionListener(a);
        }
        /**
         * Overrides the Panel version, which is why the dialog's focus handlers can cast the event
         * source to TextField.
         */
        public void addFocusListener(FocusListener f)
        {
            name.addFocusListener(f);
            unit.addFocusListener(f);
            var.addFocusListener(f);
        }
        public void removeFocusListener(FocusListener f)
        {
            name.removeFocusListener(f);
            unit.removeFocusListener(f);
            var.removeFocusListener(f);
        }

        public String getName()
        {
            return name.getText();
        }

        public String getUnit()
        {
            return unit.getText();
        }

        public String getVar()
        {
            return var.getText();
        }

        public void setName(String n)
        {
            name.setText(n);
        }

        public void setUnit(String u)
        {
            unit.setText(u);
        }
        public void setVar(String v)
        {
            var.setText(v);
        }
    }

    /**
     * Custom-painted pair of arrows, blue when active, gray when hidden and black while pressed,
     * which sends an ActionEvent to its own listener list.
     */
    static class ArrowButtons extends Panel
    {
        private final VariablesDialog dialog;
        boolean showRight;
        boolean showLeft;
        boolean rightDown;
        boolean leftDown;

        Color color;

        final int W = 20;
        final int H = 30;

        final int NONE = 0;
        final int LEFT = 1;
        final int RIGHT = 2;
        /**
         * NONE, LEFT or RIGHT, set on mouse press and read by the dialog when the click's action
         * fires.
         */
        int clicked;

        Vector actionListeners;

        final Dimension dim = new Dimension(100, H);

        ArrowButtons(VariablesDialog d)
        {
            super();
            dialog = d;

            showRight = true;
            color = Color.blue;
            clicked = NONE;

            actionListeners = new Vector();

            // Press records the arrow and press state, click fires the action, and release clears
            // the press state and repaints only when an arrow was down.
            addMouseListener( new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    handleMousePressed(e);
                }
                public void mouseClicked(MouseEvent e)
                {
                    handleMouseClicked(e);
                }
                public void mouseReleased(MouseEvent e)
                {
                    boolean b = (rightDown || leftDown) ? true : false;
                    rightDown = leftDown = false;
                    if ( b )
                        repaint();
                } } );
        }

        void handleMousePressed(MouseEvent e)
        {
            rightDown = leftDown = false;

            int x = e.getX();
            int y = e.getY();
            if ( showLeft && insideLeft(x, y) )
            {
                clicked = LEFT;
                leftDown = true;
            }
            else if ( showRight && insideRight(x, y) )
            {
                clicked = RIGHT;
                rightDown = true;
            }
            else
                clicked = NONE;

            repaint();
        }

        /**
         * Only x is tested; at the preferred width of 100, w/2 is 50 and w/4-10 is 15, so the left
         * arrow spans x 12 to 35 and the right spans 65 to 88.
         */
        boolean insideLeft(int x, int y)
        {
            Dimension d = getSize();
            return x >= d.width/2-(d.width/4-10)-W-3 &&
                x <= d.width/2-(d.width/4-10);
        }

        boolean insideRight(int x, int y)
        {
            Dimension d = getSize();
            return x >= d.width/2+(d.width/4-10) &&
                x <= d.width/2+(d.width/4-10)+W+3;
        }

        /**
         * Fires only if the press landed on a visible arrow; clicked keeps its value until the
         * next press.
         */
        void handleMouseClicked(MouseEvent e)
        {
            rightDown = leftDown = false;

            if ( clicked != NONE ) // clicked is set on mouse pressed
                fireActionPerformed(
                    new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));

            repaint();
        }

        public void addActionListener(ActionListener a)
        {
            actionListeners.addElement(a);
        }

        public void removeActionListener(ActionListener a)
        {
            actionListeners.removeElement(a);
        }

        void fireActionPerformed(ActionEvent e)
        {
            Enumeration listeners = actionListeners.elements();
            while ( listeners.hasMoreElements() )
                ((ActionListener)listeners.nextElement()).actionPerformed(e);
        }

        public void update(Graphics g)
        {
            paint(g);
        }

        /**
         * With width 100 the square covers x 65 to 75; x-- in the loop passes the old x, giving
         * vertical lines at x 88 down to 75 with half-heights 0 to 13, a head pointing right.
         */
        public void drawRightArrow(Graphics g, Dimension d)
        {
            g.setColor(color);
            if ( !showRight )
                g.setColor(Color.gray);
            else if ( rightDown )
                g.setColor(Color.black);

            int x, y;
            x = d.width/2+(d.width/4-10);
            y = H/2;
            g.fillRect(x, y-5, 10, 10);
            x += W+3;
            for (int i=0; i<14; i++)
                g.drawLine(x, y+i, x--, y-i);
        }

        /**
         * Mirror of the right arrow: the square covers x 25 to 35, and lines at x 12 to 25 grow in
         * half-height, a head pointing left.
         */
        public void drawLeftArrow(Graphics g, Dimension d)
        {
            g.setColor(color);
            if ( !showLeft )
                g.setColor(Color.gray);
            else if ( leftDown )
                g.setColor(Color.black);

            int x, y;
            x = d.width/2-(d.width/4-10);
            y = d.height/2;
            g.fillRect(x-10, y-5, 10, 10);
            x -= W+3;
            for (int i=0; i<14; i++)
                g.drawLine(x+i, y+i, x+i, y-i);
        }

        public void paint(Graphics g)
        {
            Dimension d = getSize();
            drawRightArrow(g, d);
            drawLeftArrow(g, d);
        }

        public Dimension getPreferredSize()
        {
            return dim;
        }
    }

    /**
     * Preview of the graph's axes, with the entered labels, units and variable letters drawn
     * around them.
     */
    static class GraphPanel extends Panel
    {
        private final VariablesDialog dialog;
        String xlbl;
        String xvar;
        String xunit;
        String ylbl;
        String yvar;
        String yunit;
        final Dimension dim;
        final int axis_length;
        Image yimg;

        GraphPanel(VariablesDialog d)
        {
            super();
            dialog = d;

            xlbl = "";
            xvar = "";
            xunit = "";
            ylbl = "";
            yvar = "";
            yunit = "";
            dim = new Dimension(210, 210);
            // Axes start at (25, 14) and run 170 pixels, which fits inside the 210 square
            // preferred size.
            axis_length = 170; // assume size still 210,210
        }

        public Dimension getPreferredSize()
        {
            return dim;
        }

        public void paint(Graphics g)
        {
            Dimension d = getSize();
            g.setColor(Color.white);
            g.fillRect(0, 0, d.width-1, d.height-1);

            g.setColor(Color.black);
            g.drawLine(25, 14, 25, 14+axis_length);
            g.drawLine(25, 14+axis_length, 25+axis_length, 14+axis_length);

            paintAxisLabels(g);
        }

        public void update(Graphics g)
        {
            paint(g);
        }

        /**
         * Builds "label (unit)", e.g. "Height (m)", but leaves yimg null for an empty label, so no
         * y label is drawn; rebuilt on every paint.
         */
        private void makeYLabel()
        {
            yimg = null;

            if (ylbl.length() == 0)
                return;

            String s = ylbl;
            if ( yunit.length() > 0 )
                s = s+" ("+yunit+")";

            int w, h;
            w = dialog.fMetrics.stringWidth(s);
            h = 18;

            Image i = createImage(w, h);
            Graphics g = i.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, w, h);
            g.setColor(Color.black);
            g.setFont(fFont);
            g.drawString(s, 0, h-3);
            g.dispose();

            // Draws the text horizontally off-screen, then grabs its pixels; if interrupted, yimg
            // stays null and nothing is drawn.
            int[] pix = new int[w*h];
            PixelGrabber pg = new PixelGrabber(i, 0, 0, w, h, pix, 0, w);

            try { pg.grabPixels(); }
            catch (InterruptedException ie)	{ ie.printStackTrace(); return; }

            // The rotated buffer is h wide and w tall, so the source has swapped dimensions and a
            // scan width of h.
            yimg = createImage(
                new MemoryImageSource(h, w,
                                      utils.rot90Pixels(pix, w, h),
                                      0 , h));
        }

        public boolean imageUpdate(Image img, int info,
                                   int x, int y, int width, int height)
        {
            return true;
        }

        String makeXLabel()
        {
            if (xlbl.length() > 0 && xunit.length() > 0)
                return xlbl+" ("+xunit+")";
            else
                return xlbl;
        }

        /**
         * The y axis runs at x 25 from y 14 to 184, and the x axis runs along y 184 to x 195.
         */
        private void paintAxisLabels(Graphics g)
        {
            int xinc = 10;
            int yinc = 10;

            int xo = 25;
            int yo = 14;

            int axisLength = 170;

            g.setColor(Color.black);
            g.setFont(fFont);

            String s = makeXLabel();
            // The x label is centred under the axis with its baseline at 184 + 15 = 199; e.g. a
            // 50-pixel label starts at x 25 + 60 = 85.
            g.drawString(
                s,
                xo+(axisLength-dialog.fMetrics.stringWidth( s ))/2,
                yo+axisLength+3*yinc/2);

            makeYLabel();
            if ( yimg != null )
                g.drawImage(yimg, xo-2*xinc,
                            yo+(axisLength-yimg.getHeight(this))/2,
                            this);

            // The variable letters sit just beyond the axis ends: y above the top at (23, 12), x
            // past the right end at (198, 187).
            g.drawString(yvar, xo-2, yo-2);
            g.drawString(xvar, xo+axisLength+3, yo+axisLength+3);
        }
    }
}
