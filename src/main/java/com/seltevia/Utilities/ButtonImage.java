/*
 * Holds up to five images for a button's states in one array indexed by the public state
 * constants. Constructors that take fewer images leave the remaining slots null.
 */
package com.seltevia.Utilities;

import java.awt.Image;

public class ButtonImage 
{
	static public final int ENABLED_UP 		= 0;
	static public final int ENABLED_DOWN 	= 1;
	static public final int DISABLED 		= 2;
	static public final int ROLLOVER_UP	 	= 3;
	static public final int ROLLOVER_DOWN	= 4;
	
	static public final int MAX_IMGS	 	= 5;
	
	/**
	 * Public, and indexed by ENABLED_UP through ROLLOVER_DOWN; the rollover images can be read
	 * only through this array or getImage.
	 */
	public Image[] images = new Image[MAX_IMGS];
	
	public ButtonImage(Image en_up, Image en_down)
	{
		this(en_up, en_down, null, null, null);
	}
	
	public ButtonImage(Image en_up, Image en_down, Image disabled_down)
	{
		this(en_up, en_down, disabled_down, null, null);
	}
	
	public ButtonImage(Image en_up, Image en_down, Image disabled_down, 
		               Image ro_up, Image ro_down)
	{
		images[ENABLED_UP] = en_up;
		images[ENABLED_DOWN] = en_down;
		images[DISABLED] = disabled_down;
		images[ROLLOVER_UP] = ro_up;
		images[ROLLOVER_DOWN] = ro_down;
	}
	
	public Image getImage(int idx)
	{
		// Indexes out of range, such as -1 or MAX_IMGS (5), return null instead of throwing.
		if (idx >= 0 && idx < MAX_IMGS)
			return(images[idx]);
		return(null);
	}
	
	public Image getDisabled()
	{
		return(images[DISABLED]);
	}
	
	public Image getEnabledUp()
	{
		return(images[ENABLED_UP]);
	}
	
	public Image getEnabledDown()
	{
		return(images[ENABLED_DOWN]);
	}

}
