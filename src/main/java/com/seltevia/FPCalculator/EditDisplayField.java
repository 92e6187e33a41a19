/*
 * Edits a single expression row on a double-buffered canvas and keeps the OK button in step with
 * whether that row is valid. The border and the row's text are drawn into a background image. Each
 * paint copies that image into a foreground image and draws the row's selection on top before
 * showing it. Text and functions enter through the RowContainer push methods or pushchar. Mouse
 * clicks and drags go to the row for selection, and transferRow moves the finished row into a
 * SpecialTextField when OK is pressed.
 */
package com.seltevia.FPCalculator;

import com.seltevia.Utilities.utils;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
*	Canvas in which the user edits an expression row.
*/
public class EditDisplayField extends Canvas implements RowContainer {
	private Font fMainFont;
	private Font fSmallFont; //fontti ^
	private FontMetrics fMainMetric;
	private Calculator fCalc;
	private EditButtons fEditButtons;
	private Row fRow;

	private final int kSpacing = 3;

	private Image fBackgroundImage = null;
	private Image fForegroundImage = null;
	private Graphics fBackgroundGraphics = null;
	private Graphics fForegroundGraphics = null;	

	public EditDisplayField(Calculator calc, EditButtons editButtons, Color bg) 
	{
		fCalc = calc;
		fEditButtons = editButtons;
		setBackground(bg);
		fMainFont = new Font("Times",Font.BOLD,18);
		fSmallFont = new Font("Times",Font.BOLD,14);
		fMainMetric = getFontMetrics(fMainFont);
		// The row is built with 5 and one less than the main font size, which gives 17 for the
		// 18-point font.
		fRow = new Row(this, 5, fMainFont.getSize() - 1);
		fRow.editable(true);
	}
	
	public void clear() 
	{
		fRow.clear();
	}

	public Row row()
	{
		return fRow;
	}
	
	public void createImages(int width, int height) {
		fBackgroundImage = createImage(width, height);
		fBackgroundGraphics = fBackgroundImage.getGraphics();
		fForegroundImage = createImage(width, height);
		fForegroundGraphics = fForegroundImage.getGraphics();
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x,y,width,height);
		createImages(width, height);
		drawBackground();
	}
	
	/**
	 * The row text is drawn into the background image, so changes to the row's content need
	 * drawBackground or redraw before they appear.
	 */
	private synchronized void drawBackground(Graphics g)
	{
		if( g==null )
			return;
		g.setFont(fMainFont);
		utils.fancyBorder(g, getSize().width, getSize().height);
		g.setColor(Color.black);
		fRow.draw(g);
	}
	
	public synchronized void drawBackground() {
		drawBackground(fBackgroundGraphics);
	}

	private synchronized void drawForeground(Graphics g) {
		g.setFont(fMainFont);
		// Only the selection is drawn on each paint, which is why the drag and click handlers need
		// only repaint.
		fRow.drawSelected(g);
	}

	public void update(Graphics g) {
		paint(g);
	}

	public synchronized void paint(Graphics g) {
		if( fBackgroundImage == null )
			return;
		if( fForegroundImage == null )
			return;

		fForegroundGraphics.drawImage(fBackgroundImage, 0,0, this);
		drawForeground(fForegroundGraphics);
		g.drawImage(fForegroundImage, 0,0, this);
	}

	public void createNewRow ()
	{
	}

	public void clearRow() 
	{
		fRow.clear();
		drawBackground();
		fEditButtons.okEnable( false );
	}

	public void setResult(String s)
	{
	}

	public void endRow( String expression )
	{
		// The expression argument is ignored; the row itself gets the '=', and OK follows the
		// row's validity.
		fRow.insert('=');
		fEditButtons.okEnable( fRow.isValid() );
	}

	public void doBackspace()
	{
		fRow.backspace();
		fEditButtons.okEnable( fRow.isValid() );
	}
	
	public void transferRow(SpecialTextField view)
	{
		// The target row is cleared first so the edited row replaces its contents rather than
		// adding to them.
		view.clearRow();
		fRow.transferRow( view, fCalc );
	}

	public void pushchar(char c)
	{
		// Unlike the push methods, this uses add rather than insert and leaves the OK button
		// unchanged.
		fRow.add(c);		
	}
		
	public void pushToCurrentRow(char c)
	{
		fRow.insert(c);		
		fEditButtons.okEnable( fRow.isValid() );
	}

	public void pushStringToCurrentRow(String s)
	{
		for( int ii=0; ii<s.length(); ii++ )
			fRow.insert(s.charAt(ii));
		fEditButtons.okEnable( fRow.isValid() );
	}	

	public void pushFunctionToCurrent(String fn, int type)
	{
		fRow.insert( fn, type );
		fEditButtons.okEnable( fRow.isValid() );
	}	

	public synchronized void redraw()
	{
		drawBackground();
		repaint();
	}

    public int resultLineLoc()
    {
	    return 5;
    }

	/**
	*	forward a key press to the calculator's buttons
	*/
	public boolean keyDown(Event evt, int key)
	{
		fCalc.setFocus(); // don't let the control get focus
		fCalc.buttonsKeyDown(evt, key);  // let the command handle the key press
		return false;
	}

	/**
	*	try to handle a mouse drag operation - if the row does something with it, repaint
	*  the canvas
	*/
	public synchronized boolean mouseDrag(Event evt, int x, int y)
	{
		if( fRow.handleDrag( x, y ) ) {
			this.repaint();
			fCalc.setFocus();
			return true;
		}
		fCalc.setFocus();
		return false;
	}

	/**
	*	try to handle a mouse down operation - if the row does something with it, repaint
	*  the canvas
	*/
	public synchronized boolean mouseDown(Event evt, int x, int y)
	{
		if( fRow.handleMouse( x, y, true ) ) { // true means select it
			this.repaint();
			fCalc.setFocus();
			return true;
		}
		fCalc.setFocus();
		return false;
	}
}
