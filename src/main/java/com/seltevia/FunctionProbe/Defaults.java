/*
 * Fixed pixel sizes for controls, and positions and sizes for the graph, table and calculator
 * areas.
 */
package com.seltevia.FunctionProbe;

public class Defaults
{
    public final static int ChoiceHeight = 18;
    public final static int ButtonHeight = 18;
    public final static int EditTextHeight = 21;
    public final static int StaticTextHeight = 18;

    /**
     * The graph spans y 115 to 415, so TableTop 480 lies below it, and CalcLeft 290 starts right
     * of the table's right edge at 281.
     */
    public final static int GraphLeft = 10;
    public final static int GraphTop = 115;
    public final static int GraphHeight = 300;
    public final static int GraphWidth = 256;

    public final static int TableLeft = 10;
    public final static int TableTop = 480;
    public final static int TableWidth = 271;
    public final static int TableHeight = 165;

    public final static int CalcLeft = 290;
    public final static int CalcTop = 210;
    public final static int CalcWidth = 240;
    public final static int CalcHeight = 360;
}
