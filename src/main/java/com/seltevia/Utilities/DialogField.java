/*
 * Text field that selects all its text on gaining focus, so typing replaces it, and clears the
 * selection on losing focus. It records focus in fInFocus for inFocus().
 */
package com.seltevia.Utilities;

import java.awt.Event;
import java.awt.TextField;

public class DialogField extends TextField
{
	public boolean	fInFocus = false;
	public DialogField(String txt)
	{
		super(txt);
	}

	public DialogField(String txt, int cols)
	{
		super(txt, cols);
	}


	public DialogField()
	{
		super();
	}
	
	public void setBounds(int x, int y, int width, int height)
	{
		// A requested height of 14 becomes 20; width and position pass through unchanged.
		if (height < 20)
			height = 20;
		super.setBounds(x, y, width, height);
	}

	public boolean gotFocus(Event evt, Object obj)
	{
		fInFocus = true;
		selectAll();
		return(super.gotFocus(evt, obj));
	}

	public boolean lostFocus(Event evt, Object obj)
	{
		fInFocus = false;
		select(0,0);
		return(super.lostFocus(evt, obj));
	}

	public boolean inFocus()
	{
		return(fInFocus);
	}
}
