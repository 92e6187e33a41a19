/*
 * Shows the calculator's current value and exponent on a double-buffered canvas. A border is drawn
 * into a background image whenever the bounds change. Each paint copies that image into a
 * foreground image, draws the value text on top and then draws the result to the screen. The
 * row-building calls of RowContainer are accepted but do nothing here, so only setDisplay,
 * setExponent and clear change what is shown. Repaints are suppressed while the calculator is
 * editing.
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

public class DisplayField extends Canvas implements RowContainer {
	/**
	 * Static, so each constructor call replaces the fonts and metrics seen by every instance.
	 */
	private static Font fMainFont;
	private static Font fSmallFont; //fontti ^
	private static FontMetrics fMainMetric;
	private Calculator fCalc;
	private String fDisplayString = "0";
	private String fExponentString = "";

	private final int kSpacing = 3;

	private Image fBackgroundImage = null;
	private Image fForegroundImage = null;
	private Graphics fBackgroundGraphics = null;
	private Graphics fForegroundGraphics = null;	

	public DisplayField(Calculator calc, Color bg) 
	{
		fCalc = calc;
		setBackground(bg);
		fMainFont = new Font("Times",Font.BOLD,18);
		fSmallFont = new Font("Times",Font.BOLD,10);
		fMainMetric = getFontMetrics(fMainFont);
	}
	
	public void clear() {
		setDisplay("0");
		fExponentString = "";
	}

	public void setDisplay( String i_displayString ) {
		fDisplayString = i_displayString;
	}

	public void setDisplay( double i_double ) {
		fDisplayString = CalcUtils.toString( i_double );
	}

	public void setResult( String i_resultString ) {
	}

	public void setExponent( String i_exponential ) {
		fExponentString = i_exponential;
	}

	public String displayStr() {
		return fDisplayString;
	}

	public String exponentStr() {
		return fExponentString;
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
	 * The graphics are null until setBounds has created the images, so a call before layout does
	 * nothing.
	 */
	private synchronized void drawBackground(Graphics g)
	{
		if( g==null )
			return;
		g.setFont(fMainFont);
		utils.fancyBorder(g, getSize().width, getSize().height);
	}
	
	public synchronized void drawBackground() {
		drawBackground(fBackgroundGraphics);
	}

	private synchronized void drawForeground(Graphics g) {
		g.setFont(fMainFont);
		g.setColor(Color.black);

		// right justify numbers in display area during calculator operation
		CalcUtils.drawRightJust(g, fDisplayString + "^" + fExponentString, 
			getSize().width - 25, getSize().height - 8, fMainFont, fSmallFont);
	}

	/**
	 * Overrides the AWT default, which clears the canvas before painting, so the buffered image is
	 * drawn straight over the old contents.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public synchronized void paint(Graphics g) {
		// The images exist only after setBounds; until then nothing is drawn.
		if( fBackgroundImage == null )
			return;
		if( fForegroundImage == null )
			return;

		fForegroundGraphics.drawImage(fBackgroundImage, 0,0, this);
		drawForeground(fForegroundGraphics);
		g.drawImage(fForegroundImage, 0,0, this);
	}

	public void createNewRow () {
	}

	public void clearRow() {
	}

	public void endRow( String expression )
	{
	}

	public void pushToCurrentRow(char c)
	{
	}

	public void pushStringToCurrentRow(String s)
	{
	}

	public void pushFunctionToCurrent(String fn, int type)
	{
	}

	public synchronized void redraw()
	{
	}


    public int resultLineLoc()
    {
	    // Measured from the right edge; for a field 200 pixels wide this gives 140.
	    return getSize().width - 60;
    }

	/**
	*	forward a key press to the calculator's buttons
	*/
	public boolean keyDown(Event evt, int key)
	{
		fCalc.setFocus(); // don't let the control get focus
		fCalc.buttonsKeyDown(evt, key);  // let the command handle the key press
		// Returning false leaves the event unconsumed under the AWT 1.0 event model, so containing
		// components can still see it.
		return false;
	}

	public void repaint()
	{
		// While an expression is being edited this canvas is not refreshed at all.
		if ( fCalc.editing() )
			return;
		super.repaint();
	}
}
