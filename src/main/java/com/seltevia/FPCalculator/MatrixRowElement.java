/*
 * Base row element holding a box (left, top, width, height) plus inner spacing and a selected
 * flag. MatrixRow sets left and spacing through setSpacing and top through top(int); subclasses
 * set width and height and override draw. All instances share one 12-point font.
 */
package com.seltevia.FPCalculator;

import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;

public class MatrixRowElement implements Serializable
{
    protected int fWidth, fHeight, fTop, fLeft, fSpacing;
    protected boolean fSelected = false;
                                                     
    protected static final transient Font fFont = new Font("Helvetica", Font.PLAIN, 12);


    public MatrixRowElement()
    {
        fSpacing = 0;
        fLeft = 0;
        fTop = 0;

        fHeight = 0;
        fWidth = 0;
    }

    public int width()
    {
        return fWidth;
    }


    public int height()
    {
        return fHeight;
    }


    public int top()
    {
        return fTop;
    }

    public void top(int t)
    {
    	fTop = t;
    }


    public int left()
    {
        return fLeft;
    }


    public void setSpacing(int left, int spacing)
    {
        fLeft = left;
        fSpacing = spacing;
    }


    public void select(boolean b)
    {
        fSelected = b;
    }


    public boolean selected()
    {
        return fSelected;
    }


    public boolean inElement(int x, int y)
    {
        // The hit box includes every edge and starts at fLeft, not at the spacing-shifted point
        // where subclasses draw.
        if (x >= fLeft && x <= fLeft + fWidth &&
            y >= fTop && y <= fTop + fHeight)
            return true;
        else
            return false;
    }


    //To be overriden by classes that extend MatrixRowElement
    public void draw(Graphics g)
    {
    }
}
