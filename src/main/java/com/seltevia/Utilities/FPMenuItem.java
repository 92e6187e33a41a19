/*
 * Menu item whose constructors both apply one shared font, read once from the font_menus resource.
 */
package com.seltevia.Utilities;

import java.awt.Font;
import java.awt.MenuItem;
import java.awt.MenuShortcut;

public class FPMenuItem extends MenuItem 
{
	public static final Font FNT = fp_resource.getFont("font_menus");
	
	public FPMenuItem(String label) 
	{
		super(label);
		setFont(FNT);
	}
	
    public FPMenuItem(String label, MenuShortcut s) 
    {
		super(label, s);
		setFont(FNT);
    }
}
