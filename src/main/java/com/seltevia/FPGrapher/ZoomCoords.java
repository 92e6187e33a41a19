/*
 * Keeps a bounded stack of up to eight saved views, each a centre point and pixels-per-unit scale
 * for both axes. push stores a view, pop takes back the latest and turns it into axis bounds for
 * the current panel size, and isEmpty reports whether anything is stored.
 */
package com.seltevia.FPGrapher;

public class ZoomCoords
{
    private static final int kMaxZooms = 8;
    private double fCenterX[] = new double[kMaxZooms];
    private double fCenterY[] = new double[kMaxZooms];
    private double fPixelsPerX[] = new double[kMaxZooms];
    private double fPixelsPerY[] = new double[kMaxZooms];
    private int fCurrent = 0;

    public ZoomCoords()
    {
        fCurrent = 0;
    }

    public void push( double centerX, double centerY, double pixelsPerX, double pixelsPerY )
    {
        if( fCurrent == kMaxZooms ) fCurrent = kMaxZooms - 1;
        fCenterX[fCurrent] = centerX;
        fCenterY[fCurrent] = centerY;
        fPixelsPerX[fCurrent] = pixelsPerX;
        fPixelsPerY[fCurrent] = pixelsPerY;

        // When full, the index stays at 8 (one past slot 7), so each further push overwrites the newest entry.
        ++fCurrent;
    }

    /**
     * Bounds are centre plus or minus half the panel size in units, e.g. width 400 at 20 pixels
     * per unit and centre 5 gives -5 to 15; an empty stack re-reads slot 0, and a zero scale is
     * skipped to avoid dividing by zero.
     */
    public void pop(FPAxes fpi)
    {
        if( --fCurrent < 0 ) fCurrent = 0;

        int pgWidth = fpi.getSize().width;
        int pgHeight = fpi.getSize().height;

        if(fPixelsPerX[fCurrent] != 0 && fPixelsPerY[fCurrent] != 0)
        {

            fpi.minXNoLog(fCenterX[fCurrent] - pgWidth/(2.0*fPixelsPerX[fCurrent]));
            fpi.maxXNoLog(fCenterX[fCurrent] + pgWidth/(2.0*fPixelsPerX[fCurrent]));
            fpi.minYNoLog(fCenterY[fCurrent] - pgHeight/(2.0*fPixelsPerY[fCurrent]));
            fpi.maxYNoLog(fCenterY[fCurrent] + pgHeight/(2.0*fPixelsPerY[fCurrent]));
        }
    }

    public boolean isEmpty() { return fCurrent == 0; }
}
