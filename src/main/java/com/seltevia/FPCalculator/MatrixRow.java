/*
 * Holds up to 20 row elements in order and lays them out right-aligned against the shared
 * container's right edge, so each new element pushes the earlier ones left. Every add reruns
 * recalculatePositions, which also centres each element vertically on the tallest one. Mouse hits,
 * selection and drawing loop over the stored elements, and the evaluator reads them back in order
 * through numElements and element.
 */
package com.seltevia.FPCalculator;

import java.awt.Graphics;
import java.io.Serializable;

public class MatrixRow implements Serializable
{
    private static final int kMaxElements = 20;

    private MatrixRowElement[] fElement = new MatrixRowElement[kMaxElements];
    private int fNumElements = 0;
    private int fHeight, fTop, fLeft;

    //Container defines the left and right positions of the row,
    //as well as the space that the row occupies on the Canvas.

    //Note: In the current implementation, it really only matters that
    //the container object has the right() method, since the left and
    //top values are assumed to be 0.
    protected static transient MatrixView fContainer;

    protected final int kSpacing = 3;


    /**
     * Because the field is static, this also replaces the container for every other row.
     */
    public MatrixRow(MatrixView c, int top) {
        fContainer = c;
        fTop = top;
        fNumElements = 0;
    }

    //Sets the container shared by all rows
    public static void setContainer(MatrixView m) {
        fContainer = m;
    }


    public void recalculatePositions() {
        // Walks from the last element leftwards, starting 5 pixels inside the right edge; with
        // right() at 200 and a 7-wide operator last, curpos is 195, its left becomes 195 - 6 - 7 =
        // 182, it is drawn from 185, and the next element ends at 182.
        int curpos = fContainer.right() - 5;
        int height = height();

        int top = fTop;
        for (int i = fNumElements - 1; i >= 0; i--) {
            int width = fElement[i].width();

            fElement[i].setSpacing(curpos - kSpacing * 2 - width, kSpacing);
            if (fElement[i] instanceof Matrix) {
                fElement[i].top((top + (height - fElement[i].height())/2));
            }
            else {
                // Non-matrix elements sit 7 pixels lower than centred, so in a 40-high row a
                // 14-high number gets top fTop + 7 + 13.
                fElement[i].top((top + 7 + (height - fElement[i].height())/2));
            }
            curpos -= kSpacing*2 + width;
        }
    }

    public Matrix getNamedMatrix(String s) {
        // Searches from the end, so the rightmost matrix with that name wins; s must not be null.
        for (int i = fNumElements - 1; i >= 0; i--)
            if (fElement[i] instanceof Matrix) {

                Matrix elem = (Matrix) fElement[i];
                if (s.equals(elem.name()))
                    return elem;
            }
        return null;
    }



    public void add(MatrixRowElement e)
    {
        // A full row drops the element without reporting it.
        if (fNumElements == kMaxElements)
            return;

        fElement[fNumElements] = e;
        fNumElements++;

        recalculatePositions();
    }


    public void draw(Graphics g)
    {
        for (int i = 0; i < fNumElements; i++)
            fElement[i].draw(g);
    }


    public void drawSelected(Graphics g)
    {
        for (int i = 0; i < fNumElements; i++)
            if (fElement[i].selected())
                fElement[i].draw(g);
    }


    public MatrixRowElement selectedElement()
    {
        for (int i = 0; i < fNumElements; i++)
            if (fElement[i].selected())
                return fElement[i];

        return null;
    }


    public MatrixRowElement element(int i)
    {
        return fElement[i];
    }


    public int numElements()
    {
        return fNumElements;
    }


    public boolean handleMouse(int x, int y)
    {
        // Selects the first element under the point and leaves the selection of the others
        // unchanged.
        for (int i = 0; i < fNumElements; i++)
            if (fElement[i].inElement(x, y))
            {
                fElement[i].select(true);
                return true;
            }

        return false;
    }


    public void clear()
    {
        // Only resets the count; positions are recalculated on the next add.
        fNumElements = 0;
    }


    public void clearSelect()
    {
        for (int i = 0; i < fNumElements; i++)
            fElement[i].select(false);
    }


    public int left()
    {
        // An empty row reports the container's right edge.
        int left = fContainer.right();

        for (int i = 0; i < fNumElements; i++)
            if (fElement[i].left() < left)
                left = fElement[i].left();

        return left;
    }


    public int top()
    {
        return fTop;
    }


    public int height()
    {
        int h = 0;

        for (int i = 0; i < fNumElements; i++)
            if (fElement[i].height() > h)
                h = fElement[i].height();

        return h;
    }
}
