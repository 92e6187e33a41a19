/*
 * Wraps one double as a row element: the Canvas constructor formats and measures a label so the
 * row can place and draw it, and draw paints that label in black.
 */
package com.seltevia.FPCalculator;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.Serializable;

public class MatrixNumber extends MatrixRowElement implements Serializable
{
    private String fLabel;
    private double fVal;

    
    public MatrixNumber(double val, Canvas c)
    {
        fVal = val;
        fLabel = CalcUtils.toString(val);

        FontMetrics fm = c.getFontMetrics(fFont);
        fWidth = fm.stringWidth(fLabel);
        fHeight = 14;
    }


    /**
     * Builds a zero-size element with no label; the evaluator uses these only to hold intermediate
     * values on its stack.
     */
    public MatrixNumber(double val)
    {
        fVal = val;
        fLabel = null;
        fWidth = 0;
        fHeight = 0;
    }


    public double val()
    {
        return fVal;
    }


    public void draw(Graphics g)
    {
        int left = fLeft + fSpacing;

        g.setFont(fFont);
        g.setColor(Color.black);
        g.drawString(fLabel, left, fTop + 13);
    }
}
