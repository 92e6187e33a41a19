/*
 * Base for modal AWT dialogs with no layout manager, so every component needs explicit bounds. It
 * sets shared colours and a shared font, and builds OK, No and Cancel buttons whose clicks go
 * through action() to doYes, doNo and doCancel. Those handlers only hide the dialog. label()
 * attaches captions beside text fields. validateField() checks numeric input and reports a failure
 * in an error dialog over the parent frame.
 */
package com.seltevia.Utilities;

import com.seltevia.Main;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;

public class DialogSuperClass extends Dialog
{
	protected static final Color kBackgroundColor 	= new Color(190, 190, 190);
	protected static final Color kTextFieldColor   	= new Color(245, 240, 240);
	protected static final Color kTextForeColor    	= new Color(0,0,0);
	protected static final Color kButtonColor		= new Color(150, 150, 150);
	protected static final int   kFontSize		   	= 12;	
	protected static final int   kPad			   	= 2;
	protected static final int   kDefaultItemHeight	= 14;
	protected static final int   kDefaultSpacing   	= 3;
	protected Button fOK;
	protected Button fNo;
	protected Button fCancel;
	protected int ch_advance;
	protected int ch_ht;
	/**
	 * Shared by all instances and set from Main.getDesiredFont() only by the first constructor
	 * call.
	 */
	protected static Font kDialogFont;
	protected FontMetrics fDialogMetrics;
	Frame parent;
	

	public DialogSuperClass(Frame parent)
	{
		// Modal, so showing the dialog blocks the caller until one of the do handlers hides it.
		super(parent, true);
		this.parent = parent;
		
		if (kDialogFont == null)
			kDialogFont = Main.getDesiredFont();
		
		fDialogMetrics = getFontMetrics(kDialogFont);

		setLayout(null);
		setResizable(false);
		setBackground(kBackgroundColor);
		setFont(kDialogFont);

		fOK = new Button(fp_resource.getString("str_ok"));
		setButtonColors(fOK);
		fNo = new Button(fp_resource.getString("str_no"));
		setButtonColors(fNo);
		fCancel = new Button(fp_resource.getString("str_cancel"));
		setButtonColors(fCancel);
		
		ch_advance = fDialogMetrics.getMaxAdvance();
		// A quarter of the line height, truncated: a 15-pixel line height gives 3.
		ch_ht	   = (int) (fDialogMetrics.getHeight() / 4.0);
	}
	
	public boolean handleEvent(Event evt)
	{
		if ( evt.id == Event.WINDOW_DESTROY ) 
		{
			dispose();
			// Returns false after disposing, so the close event is not reported as handled.
			return(false);
		}
		else	
			return(super.handleEvent( evt ));
	}
	
	protected void setTextFieldColors(TextField tf)
	{
		tf.setBackground(kTextFieldColor);
		tf.setForeground(kTextForeColor);
	}
	
	public static void setButtonColors(Button b)
	{
		b.setBackground(kButtonColor);
	}
	
	protected void paintBorder(Graphics g, Panel p)
	{
		int x = p.getLocation().x;
		int y = p.getLocation().y;
		int width  = p.getSize().width;
		int height = p.getSize().height;
		
		g.setColor(Color.black);
		g.drawRect( x, y, width, height);
	}
	
	public void doYes()
	{
		setVisible(false);
	}
	
	public void doNo()
	{
		setVisible(false);
	}
	
	public void doCancel()
	{
		setVisible(false);
	}
	
	public boolean action(Event evt, Object obj)
	{
		if (evt.target instanceof Button)
		{
			Button button = (Button) evt.target;
			if (button == fOK)			doYes();
			else if (button == fCancel) doCancel();
			else if (button == fNo)		doNo();
		}
		// Button clicks also go on to Dialog's default action handling after being dispatched
		// here.
		return(super.action(evt, obj));
	}
	
	public boolean keyDown(Event evt, int key)
	{
		// Enter (13 or 10) confirms; '.' (46) with Ctrl, Meta or Alt answers No. Both paths return
		// true, so the key does not reach the dialog a second time through its parent.
		if (key == 13 || key == 10) 	doYes();
		else
		if 	(key == 46
			&& ((evt.modifiers & Event.CTRL_MASK) != 0
			|| (evt.modifiers & Event.META_MASK) != 0
			|| (evt.modifiers & Event.ALT_MASK) != 0))
				doNo();
		else
			return(super.keyDown(evt, key));
		return(true);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension dim = tk.getScreenSize();
		// x and y are ignored: a 300x200 dialog on a 1024x768 screen lands at 362,284.
		super.setBounds((dim.width-width)/2, (dim.height-height)/2, width, height);
	}

	public void setBoundsWithoutCentering(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
	}
	
	/**
	 * The text field must already have its position, because the caption is placed 5 pixels to its
	 * left. A field at x 100 with a 40-pixel title gives a label at x 55.
	 */
	public Label label( TextField tf, String title)
	{
		int x = tf.getLocation().x;
		int y = tf.getLocation().y;

		Label lab = new Label(title);
		lab.setFont(kDialogFont);
		add(lab);
		int width = fDialogMetrics.stringWidth(title);
		lab.setBounds(x-width-5, y+1, width, 18);
		
		return(lab);
	}
	
	protected boolean validateField(TextField field)
	{
		try
		{
			// Only whether the conversion succeeds matters; the parsed value is discarded.
			utils.str2num(field.getText());
		}
		catch(FPNumberFormatException e)
		{
			reportBadNumberError( field );
			return(false);
		}
		return(true);
	}

	protected void reportBadNumberError( TextField badField )
	{
		String msg = fp_resource.getString("str_error__cant_convert_into_a_number");
		// Blank field text is left off the message, which would otherwise end in a bare colon.
		if (badField.getText().trim().length() > 0)
			msg += (": " + badField.getText());
			
		utils.showErrorDialog(parent, msg);
		// Focus goes back to the offending field with its text selected, ready to be typed again.
		badField.requestFocus();
		badField.selectAll();
	}
}
