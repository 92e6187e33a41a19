/*
 * Mutable pair of int bounds with a selection flag; its bounds can be set directly or copied from
 * another Interval.
 */
package com.seltevia.FPTable;

public class Interval		{
    private int		fStart = 0, fStop = 0;
    private boolean	fSelected = false;


    public Interval()	{
    }


    public Interval(int a1, int a2)		{
	fStart = a1;
	fStop = a2;
    }


    public Interval(Interval a1)	{
	fStart = a1.start();
	fStop = a1.stop();
    }


    public boolean equals(Interval iv)	{
	return ((iv.fStart == fStart) && (iv.fStop == fStop));
    }


    public void start(int val)		{
	fStart = val;
    }


    public int start()			{
	return fStart;
    }


    public void stop(int val)		{
	fStop = val;
    }


    public int stop()			{
	return fStop;
    }


    public void select(boolean val)	{
	fSelected = val;
    }


    public boolean select()		{
	return fSelected;
    }


    /**
     * Membership excludes start and includes stop: Interval(3, 5) holds 4 and 5 but not 3. When
     * start is 0, 0 also counts, so Interval(0, 5) holds 0 through 5.
     */
    public boolean inInterval(int num)	{
	if ( (num>fStart && num<=fStop) || (fStart==0 && num==0) )	{
	return true;
	}
	else	{
	    return false;
	}
    }


    public void set(int strt, int stp)	{
	fStart = strt;
	fStop = stp;
    }


    public void set(Interval iv)	{
	fStart = iv.start();
	fStop = iv.stop();
    }


}
