/*
 * Shows an operator symbol as a fixed 7 by 14 pixel row element; the evaluator reads only the
 * first character of its label to choose the operation.
 */
package com.seltevia.FPCalculator;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

public class MatrixOp extends MatrixRowElement implements Serializable
{
    private String fLabel;


    public MatrixOp(String s)
    {
        fLabel = s;
        fWidth = 7;
        fHeight = 14;
    }


    public void draw(Graphics g)
    {
        int left = fLeft + fSpacing;

        g.setFont(fFont);
        g.setColor(Color.black);
        g.drawString(fLabel, left, fTop + 13);
    }


    public String label()
    {
        return fLabel;
    }
}
