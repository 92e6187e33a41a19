/*
 * A small dialog where the user picks a horizontal or a vertical stretch before the stretch tool
 * acts on the axes. Clicks set fMode to 7 or 6 and repaint. paint outlines the box of the current
 * choice. OK passes fMode to FPAxes, and Cancel resets the tools. Both drawing and hit testing
 * take Master.gSmallTop into account, so the boxes line up with the clicks.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.Drawers;
import com.seltevia.Utilities.fp_resource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class StretchFrame extends DialogSuperClass {

    private FPAxes fAxes;
    private Grapher fGrapher;
    private int fMode;


    private static final int kLineLength = 40;
        private static final int kHLineX = 25;
        private static final int kHLineY = 45;
    private static final int kVLineX = 113;
        private static final int kVLineY = 25;
    /**
     * The hit areas are kept unshifted: drawing adds gSmallTop and clicks subtract it, so both
     * work in the same space.
     */
    private static final Rectangle kHRect =
        new Rectangle(17, 17, 56, 56);
    private static final Rectangle kVRect =
        new Rectangle(85, 17, 56, 56);



        public StretchFrame(FPAxes axes, Grapher parent) {
            super(parent);
            setTitle(fp_resource.getString("str_stretch"));

            fAxes = axes;
            fGrapher = parent;

            int extra = Master.gSmallTop;
            setBounds(0, 0, 160, 150+extra);

            // A null layout lets the OK and Cancel buttons keep the absolute bounds set below,
            // under the drawing area.
            setLayout(null);

            add(fOK);
            fOK.setBounds(15, 110+extra, 60, 18);

            add(fCancel);
            fCancel.setBounds(85, 110+extra, 60, 18);

            // 7 = horizontal stretch, 6 = vertical stretch
            fMode = 7;

            // Click and release both run the same handler, and running it twice for one click sets
            // the same mode again and only repaints.
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {handleMouseClicked(e);}
                public void mouseReleased(MouseEvent e) {handleMouseClicked(e);}
            });
        }

        public void doYes() {
            fAxes.mode(fMode);
            setVisible(false);
        }

        /**
         * Cancel puts the toolbar back in mode 1 and the axes in mode 0 instead of applying the
         * chosen stretch.
         */
        public void doCancel() {
            fGrapher.setToolbarMode(1);
            fAxes.mode(0);
            setVisible(false);
        }

        private void drawHLineRect(Graphics g) {
            int extra = Master.gSmallTop;
            g.drawRect(kHRect.x, kHRect.y + extra, kHRect.width, kHRect.height);
            g.drawRect(kHRect.x+1, kHRect.y+1 + extra, kHRect.width-2, kHRect.height-2);
        }

        private void drawVLineRect(Graphics g) {
            int extra = Master.gSmallTop;
            g.drawRect(kVRect.x, kVRect.y + extra, kVRect.width, kVRect.height);
            g.drawRect(kVRect.x+1, kVRect.y+1 + extra, kVRect.width-2, kVRect.height-2);
        }

        /**
         * Example with gSmallTop 20: a click at (30, 50) becomes (30, 30), which lies in kHRect (x
         * and y from 17 up to but not including 73), so the mode becomes 7. A click in neither box
         * keeps the mode but still repaints.
         */
        void handleMouseClicked(MouseEvent e) {
            int x = e.getX();
            int y = e.getY() - Master.gSmallTop;

            if (kHRect.contains(x, y))
                fMode = 7;
            else if (kVRect.contains(x, y))
                fMode = 6;

            this.repaint();
        }


        public void paint(Graphics g) {
            g.setColor(Color.black);
                int extra = Master.gSmallTop;
            Drawers.drawHorizStretchy(g, 25, 25+40, 25+3+extra);
                        Drawers.drawVertStretchy(g, 25+extra, 25+40+extra, 96);

            // Any mode other than 7 outlines the vertical box.
            if (fMode == 7)
                drawHLineRect(g);
            else
                drawVLineRect(g);
        }

}
