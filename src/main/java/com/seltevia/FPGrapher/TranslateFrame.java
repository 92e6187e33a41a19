/*
 * A dialog where the user picks horizontal or vertical translation before the translate tool acts
 * on the axes. A mouse press inside one of two boxes sets fMode to 5 or 4 and repaints. paint
 * draws a double-headed arrow for each direction and outlines the chosen box. OK applies fMode to
 * FPAxes, and Cancel resets the toolbar to mode 1 and the axes to mode 0.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class TranslateFrame extends DialogSuperClass {

    private FPAxes fAxes;
    private Grapher fGrapher;
    private int fMode;


    //Arrow drawing constants
    private static final int kLineLength = 40;
    private static final int kLineWidth = 4;
    private static final int kArrowLength = 8;
    private static final int kHLineX = 25;
    private static final int kHLineY = 45;
    private static final int kVLineX = 113;
    private static final int kVLineY = 25;

    private static final Rectangle kHRect =
        new Rectangle(17, 17, 56, 56);
    private static final Rectangle kVRect =
        new Rectangle(85, 17, 56, 56);


    public TranslateFrame(FPAxes axes, Grapher parent) {
        super(parent);

        setTitle(fp_resource.getString("str_translate"));

        fAxes = axes;
        fGrapher = parent;

        //Put buttons and set dialog bounds:
        int extra = Master.gSmallTop;
        setBounds(0, 0, 160,150+extra);
        setLayout(null);
        add(fOK);
        fOK.setBounds(15,110+extra,60,18);
        add(fCancel);
        fCancel.setBounds(85,110+extra,60,18);

        // 5 = horizontal translate, 4 = vertical translate
        fMode = 5;

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                                handleMouseClicked(e.getX(), e.getY());
            }
        });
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
     * The boxes are tested where they are drawn: kHRect and kVRect, gSmallTop lower.
     */
    void handleMouseClicked(int x, int y) {
        y -= Master.gSmallTop;
        // A press outside both boxes changes nothing and does not repaint.
        if (kHRect.contains(x, y)) {        //within the horizontal box
            fMode = 5;
           this.repaint();
       } else if (kVRect.contains(x, y)) {    //within the vertical box
            fMode = 4;
            this.repaint();
       }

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

    public void paint(Graphics g) {
        g.setColor(Color.black);

        //Lines:
        int extra = Master.gSmallTop;
        // The bars are 4 pixels thick, centred on y 45 and x 113. The horizontal bar spans x 25 to
        // 64 and the vertical bar spans y 25 to 64, with gSmallTop added to every y.
        g.fillRect(25, 45-2+extra, 40, 4);
        g.fillRect(113-2, 25+extra, 4, 40);

        //Arrowheads at both ends of each line:
        for (int i = 0; i < kArrowLength; i++) {
            // Each step i draws a segment 2i+1 pixels long, so over i = 0..7 a triangle grows from
            // a one-pixel tip at 21 or 69 toward the bar. For example, i = 7 on the left draws x
            // 28 from y 38 to 52, overlapping the bar that begins at x 25.
            g.drawLine(21+i, 45-i+extra, 21+i, 45+i+extra);
            g.drawLine(69-i, 45-i+extra, 69-i, 45+i+extra);
            g.drawLine(113-i, 21+i+extra, 113+i, 21+i+extra);
            g.drawLine(113-i, 69-i+extra, 113+i, 69-i+extra);
        }

        // Any mode other than 5 outlines the vertical box.
        if (fMode == 5)
            drawHLineRect(g);
        else
            drawVLineRect(g);
    }

}
