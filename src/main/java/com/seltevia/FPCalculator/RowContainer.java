/*
 * Declares the callbacks that rows use on their container: the result-line position, adding input
 * to the current row, row control, setting a result and redrawing.
 */
package com.seltevia.FPCalculator;

public interface RowContainer {

    public abstract int resultLineLoc();

    public abstract void pushStringToCurrentRow(String s);

    public abstract void pushFunctionToCurrent(String s, int i);

    public abstract void redraw();

    public abstract void pushToCurrentRow(char c);

    public abstract void clearRow();

    public abstract void endRow(String s);

    public abstract void createNewRow();

    public abstract void setResult(String s);
}
