/*
 * The same horizontal-or-vertical stretch choice as a laid-out dialog, with OK and Cancel in a
 * bottom flow panel and two 60-by-60 SFButton panels in the center acting as paired toggles. Each
 * button's click listener selects itself, deselects the other and sets fMode to 7 (horizontal) or
 * 6 (vertical), so only one button is outlined and it matches fMode. doYes passes fMode to FPAxes,
 * and doCancel resets the toolbar to mode 1 and the axes to mode 0.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.Drawers;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class StretchFrameNew extends DialogSuperClass {

    private FPAxes fAxes;
    private Grapher fGrapher;
    int fMode;
    SFButton horiz, vert;

    public StretchFrameNew(FPAxes axes, Grapher parent) {
        super(parent);
        setTitle(fp_resource.getString("str_stretch"));

        fAxes = axes;
        fGrapher = parent;

        int extra = Master.gSmallTop;
        setBounds(0, 0, 160, 150+extra);

        setLayout(new BorderLayout());

        Panel panel = new Panel(new FlowLayout(FlowLayout.CENTER, 10,10));
            panel.add(fOK);
            panel.add(fCancel);
        add(panel, BorderLayout.SOUTH);
        panel = new Panel(new FlowLayout(FlowLayout.CENTER, 10,20));
            // orientation 0 = horizontal, 1 = vertical
            panel.add(horiz = new SFButton(this, 0));
                horiz.setSelected(true);
                // The listener reads vert only when a click arrives, and by then the constructor
                // has assigned it.
                horiz.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        horiz.setSelected(true);
                        vert.setSelected(false);
                        fMode = 7;
                    }
                });
            panel.add(vert = new SFButton(this, 1));
                vert.setSelected(false);
                vert.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        vert.setSelected(true);
                        horiz.setSelected(false);
                        fMode = 6;
                    }
                });
        add(panel, BorderLayout.CENTER);

        // Starts at 7 to agree with horiz being selected above.
        fMode = 7;
    }

    public void doYes() {
        fAxes.mode(fMode);
        setVisible(false);
    }

    public void doCancel() {
        fGrapher.setToolbarMode(1);
        fAxes.mode(0);
        setVisible(false);
    }

    /**
     * A drawn toggle: orientation 0 shows the horizontal stretch symbol and any other value shows
     * the vertical one, and being selected adds an outline.
     */
    static class SFButton extends Panel {
        private final StretchFrameNew owner;
        boolean selected;
        int orientation;

        public SFButton(StretchFrameNew sfn, int orientation) {
            owner = sfn;
            this.orientation = orientation;
        }

        boolean getSelected() {return selected;}
        void setSelected(boolean b) {
            // Repaints only on an actual change, so setting the same state again does nothing.
            if (selected != b) {
                selected = b;
                repaint();
            }
        }

        /**
         * The fixed 60-by-60 size makes the outlines at 0..59 and 1..58 frame the panel exactly,
         * and the minimum size is the same so a layout cannot shrink it.
         */
        public Dimension getPreferredSize() {
            return new Dimension(60, 60);
        }
        public Dimension getMinimumSize() {
            return this.getPreferredSize();
        }

        public void paint(Graphics g) {
            g.setColor(Color.black);
            if (selected) {
                g.drawRect(0,0,59,59);
                g.drawRect(1,1,57,57);
            }
            switch (orientation) {

                case 0 :
                    Drawers.drawHorizStretchy(g, 10, 50, 10);
                    break;
                default :
                    Drawers.drawVertStretchy(g, 10, 50, 10);
            }
        }

    }
}
