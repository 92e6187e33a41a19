/*
 * Lets the user pick a foreground colour for a table column from a fixed palette of eight.
 * setValues fills parallel arrays of swatch rectangles and colours. The constructor preselects the
 * swatch that matches the TablePanel's current colour. The nested ColorPanel draws the swatches
 * and updates fSelected on click or drag. doYes applies the selected colour, redraws the table and
 * hides the dialog.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ColorDialog extends DialogSuperClass
{
    private TablePanel	fTablePanel;
    private final int	kNumColors = 8;
    /**
     * Each swatch is a square whose side is one character advance of the dialog font.
     */
    private final int	kSquareSide = ch_advance;
    private Rectangle[]	fRects = new Rectangle[kNumColors];
    private Color[]		fColors = new Color[kNumColors];
    /**
     * -1 means no swatch is selected. It is also the index read by doYes.
     */
    private int			fSelected = -1;
    private int			fCurrentColor = 0;

    // --------------------------------------------------------------------------------
    public ColorDialog(Frame f, TablePanel tablePanel)
    {
        super(f);
        fTablePanel = tablePanel;
        setTitle(fp_resource.getString("str_select_column_color"));
        Color startColor = fTablePanel.foregroundColor();

        int top0 = Master.gSmallTop;
        // Four swatch columns plus 60 pixels of width; two swatch rows plus room for the buttons
        // and the top inset.
        setBounds(400, 140, 4*kSquareSide + 60, 2*kSquareSide + 30 + 6*ch_ht + top0);

        setLayout(new BorderLayout(10, 10));
        // Must run before the matching loop below, which reads fColors.
        setValues();

        Panel pButtons = new Panel(new FlowLayout(FlowLayout.CENTER, ch_advance >> 2, ch_ht));
        pButtons.add(fOK);
        pButtons.add(fCancel);

        add(new ColorPanel(this), BorderLayout.CENTER);
        add(pButtons, BorderLayout.SOUTH);

        // fix up current selection
        fSelected = -1;
        // Matches with Color.equals. If the current colour is not in the palette, fSelected stays
        // -1 and OK leaves the colour as it is.
        for (int k = 0; k < kNumColors; ++k)
        {
            if (startColor.equals(fColors[k]))
            {
                fSelected = k;
                break;
            }
        }
    }

    /**
     * Reads and writes the dialog's arrays and fSelected directly, so it shares that state with
     * the dialog instead of keeping its own.
     */
    static class ColorPanel extends Panel {
        private final ColorDialog fDialog;

        public ColorPanel(ColorDialog dialog) {
          fDialog= dialog;
          setSize(new Dimension(10+4*dialog.kSquareSide, 10+2*dialog.kSquareSide));
          // Clicking and dragging both select, so sweeping the mouse across the swatches keeps
          // following the pointer.
          addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            { handleColorSelection(e.getX(), e.getY()); }
          });
          addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e)
            { handleColorSelection(e.getX(), e.getY()); }
          });
        }

        /**
         * Hit-tests the swatches in index order and takes the first rectangle that contains the
         * point. It repaints only when the selection actually changes.
         */
        void handleColorSelection(int x, int y) {
            for (int k = 0; k < fDialog.kNumColors; ++k) {
                if (fDialog.fRects[k].contains(x, y)) {
                    if (fDialog.fSelected != k) {
                        fDialog.fSelected = k;
                        repaint();
                    }
                    break;
                }
            }
        }

        /**
         * Calls paint directly, so the panel is drawn over without clearing the background first.
         */
        public void update(Graphics g) { paint(g); }
        public void paint(Graphics g) {
          for (int k = 0; k < fDialog.kNumColors; ++k) {
            g.setColor(fDialog.fColors[k]);
            g.fillRect(fDialog.fRects[k].x, fDialog.fRects[k].y, fDialog.fRects[k].width, fDialog.fRects[k].height);
            g.setColor(Color.black);
            g.drawRect(fDialog.fRects[k].x, fDialog.fRects[k].y, fDialog.fRects[k].width, fDialog.fRects[k].height);
            g.setColor(Color.white);
            // The selected swatch gets a white outline drawn one pixel inside its black border.
            if (fDialog.fSelected == k)
              g.drawRect(fDialog.fRects[k].x+1, fDialog.fRects[k].y+1, fDialog.fRects[k].width-2, fDialog.fRects[k].height-2);
          }
          super.paint(g);
        }
    }


    // --------------------------------------------------------------------------------
    private void setValues()
    {
        int x0 = 30, y0 = 5;

        // two rows of four squares
        for (int row = 0; row < 2; ++row)
        {
            for (int col = 0; col < 4; ++col)
            {
                // Index k maps to row k/4 and column k%4. For example, k=5 sits at (30+side,
                // 5+side).
                fRects[row * 4 + col] =
			new Rectangle(x0 + col * kSquareSide, y0 + row * kSquareSide, kSquareSide, kSquareSide);
            }
        }

        fColors[0] = Color.blue;
        fColors[1] = Color.red;
        fColors[2] = Color.green.darker();
        fColors[3] = Color.magenta.darker();
        fColors[4] = Color.cyan.darker();
        fColors[5] = Color.darkGray;
        fColors[6] = Color.orange.darker();
        fColors[7] = Color.black;
    }

    // --------------------------------------------------------------------------------
    public void doYes()
    {
        // With no selection the colour is kept, but the table is still redrawn.
        if (fSelected >= 0)
            fTablePanel.foregroundColor(fColors[fSelected]);
        fTablePanel.redraw(false);
        setVisible(false);
    }

}
