/*
 * Runs a calculator keypad: it draws 24 buttons on an AWT canvas, turns mouse clicks and key
 * presses into input codes, and evaluates the typed infix expression with a stack of doubles that
 * holds pending left operands, operator codes and '(' markers. handleInput is the hub for every
 * code: in matrix view it forwards the code to the matrix canvas, in edit mode to handleEditInput,
 * and otherwise it runs the arithmetic state machine kept in fCurrent. A state change made through
 * current() calls setButtonEnables, which enables or disables buttons and redraws them into the
 * offscreen background image; paint copies that image, overlays selected buttons and blits the
 * result. '*', '/' and the kXToA, kAToX, kLogAX and kX1OA codes are folded when the next '*' or
 * '/' arrives, while '+', '-', ')', '=' and Enter unwind the stack down to the nearest '('.
 * Operands and results are echoed to the expression row field and the main display field.
 */
package com.seltevia.FPCalculator;

import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

/**
 * The button fields stay null until paint first calls initialize, and the mouse handlers and
 * setButtonEnables use them without null checks, so the canvas must have been painted before input
 * arrives.
 */
public class CalcButtonCanvas extends Canvas
{
	// Buttons
	private CalcButton f1, f2, f3, f4, f5, f6, f7, f8, f9, f0; 
	private CalcButton fPeriod, fEquals;
	private CalcButton fMult, fAdd, fSub, fDiv;
	private CalcButton fOpenParen, fCloseParen;
	private CalcButton fClear;
	private CalcButton fInv;
	private CalcButton fPi    = null;
	private CalcButton fE;
	private CalcButton fClearAll;
	private CalcButton fChangeSign;

    /**
     * Input codes for the non-character keys. None equals a digit, '.', '=', an arithmetic
     * operator or a parenthesis, so handleInput's switch can tell them apart, and the codes pushed
     * on fStack never match the '(' , '+' and '-' the fold loops test for.
     */
    public static final char kPi = 1;
    public static final char kE = 2;
    public static final char kClear = 3;
    public static final char kClearAll = 4;
    public static final char kChangeSign = 'i';
    public static final char kXToA = 207;
    public static final char kAToX = 208;
    public static final char kInv = 9;
    public static final char kReturn = 10;
    public static final char kLogAX = 209;
    public static final char kX1OA = 210;

	// offscreen drawing buffers
	private Image    fBackgroundImage   = null;
	/**
	 * The background image holds every button in its enabled or disabled look and is changed only
	 * by draw and setButtonEnables. The foreground is rebuilt on each paint from the background
	 * plus the selected buttons, so a press highlight never has to be erased from the background.
	 */
	private Image    fForegroundImage   = null;
	private Graphics fBackgroundGraphics = null;
	private Graphics fForegroundGraphics = null;
    
    /**
     * Both offscreen images use this fixed 192 by 128 size whatever the canvas size; draw fills at
     * the canvas size, and anything outside the image is clipped.
     */
    private static final int kBgndImageWidth = 192;
    private static final int kBgndImageHeight = 128;

	private Calculator fCalc;
	/**
	 * fEditField receives the keys in edit mode and the backspace from keyUp, fDisplayField shows
	 * the current operand or exponent, and fSpecialField collects the expression text and results
	 * row by row.
	 */
	private EditDisplayField fEditField;
	private DisplayField fDisplayField;
	private SpecialTextField fSpecialField;

	/**
	 * States of fCurrent. kNothing waits for an operand, kNumber means digits are being typed into
	 * fNumber, and kResult holds a finished operand that takes no more digits. kEndRow follows a
	 * completed row, and kPartialResult follows '=' while the row is still open.
	 */
	public static final int kNothing = 0;
	public static final int kNumber = 1;
	public static final int kResult = 2;
	public static final int kEndRow = 3;
	public static final int kPartialResult = 4;

	/**
	 * fDecimal uses these values as a flag that tells whether a point has been typed.
	 * fDecimalPlace reuses them as a count: the power of ten that divides the next fractional
	 * digit. kErrorMode is stored in fCurrent after a NaN and locks every button except clear all.
	 */
	private final int kPreDecimal = 0;
	private final int kPostDecimal = 1;
	private final int kErrorMode = -1;

	private int fCurrent;
	private int fDecimal     = kPreDecimal;
	private int fDecimalPlace = kPreDecimal;
	/**
	 * Count of unclosed '(' markers on fStack. '=' and Enter do nothing while it is above zero,
	 * and ')' is ignored at zero.
	 */
	private int fNumOpenParens = 0;
	/**
	 * Text of the operand being shown. Digit entry appends to it, so it must stay in step with
	 * fNumber.
	 */
	private String fDisplayString = "0";
	/**
	 * The right operand or running result. Each fold combines a popped left operand with it and
	 * stores the answer back here.
	 */
	private double fNumber = 0L;
	
	private final int kMaxStack = 20;
	/**
	 * Operands and operators share this stack as doubles. Each pending binary step is pushed as
	 * its left operand and then its operator code, while '(' is pushed alone as a marker. The
	 * stack starts with 20 slots, and push enlarges it when it is full.
	 */
	private double [] fStack = new double[kMaxStack];
	/**
	 * Number of used slots in fStack; the top element is at fStackIndex - 1.
	 */
	private int fStackIndex = 0;
	/**
	 * These flags decide how the end of handleInput shows fDisplayString: as an exponent, with a
	 * 1/ prefix for kX1OA, as a log expression, or plainly. They are cleared when the pending step
	 * is folded or when '(' or a multiplicative operator ends the number.
	 */
	private boolean fTypingExponent = false;
	private boolean fTypingInvExponent = false;
	private boolean fTypingLog = false;
	/**
	 * Text of the value entered before kLogAX, kept for the log display while the base is typed.
	 */
	private String fLogVal = "";
	
	boolean initialized = false;
	
	/**
	 * Stores the collaborators only. AWT's createImage returns null until a component is
	 * displayable, so the images and buttons are built later, from paint.
	 */
	public CalcButtonCanvas(Color theColor, Calculator theCalc, DisplayField theDisplay, EditDisplayField theModeView, SpecialTextField theSpcField)
	{ 
			setBackground(theColor);
			fDisplayField = theDisplay;
			fSpecialField = theSpcField;	
			fCalc = theCalc;
			fEditField = theModeView;
	}

	/**
	 * Resets the entry state and empties the stack by zeroing fStackIndex. It writes fCurrent
	 * directly, not through current(), so no buttons are redrawn; clearAll follows it with
	 * current() for that.
	 */
	public void clear()
	{
		fCurrent        	= kNothing;
		fDecimal       		= kPreDecimal;
		fDecimalPlace		= kPreDecimal;
		fNumOpenParens		= 0;
		fDisplayString		= "0";
		fNumber				= 0;
		fStackIndex			= 0;	
		fTypingExponent		= false;
		fTypingInvExponent	= false;	
		fTypingLog = false;
		fLogVal 	= "";
	}

	/**
	 * Cuts two 32 by 32 faces from calc.gif, the left 32 pixels for the off face and the next 32
	 * for the on face. It then creates each button with a label, the code it fires and two layout
	 * numbers. If createImage returns null it returns early, every button stays null, and draw and
	 * drawForeground check fPi for that case.
	 */
	public void createButtons()
	{
		Image imgOff = createImage(32, 32);
		Image imgOn  = createImage(32, 32);
    
		if (imgOff == null || imgOn == null)
			return;
      
		Image image = utils.getImage("calc.gif", this);
		imgOff.getGraphics().drawImage(image, 0, 0, 32, 32, 0, 0, 32, 32, this);
		imgOn.getGraphics().drawImage(image, 0, 0, 32, 32, 32, 0, 64, 32, this);
		CalcButton.setStaticVars(imgOff, imgOn, this);
		
		// The second argument is the code that checkSelect later passes to handleInput, so it must
		// match a case in handleInput's switch.
		fPi   			= new CalcButton("Pi", kPi, 1, 3);
		fE   			= new CalcButton("e", kE, 2, 3);
		fClearAll   	= new CalcButton("ca", kClearAll, 1, 2);
		fInv   			= new CalcButton("INV", kInv, 1, 4);
		fChangeSign		= new CalcButton("+/-", kChangeSign, 2, 4);
		fClear    		= new CalcButton("CE", kClear, 1, 1);
		fOpenParen 		= new CalcButton("(", '(', 2, 1);
		fCloseParen 	= new CalcButton(")", ')', 2, 2);
		f0				= new CalcButton("0", '0', 3, 4);
		f1    			= new CalcButton("1", '1', 3, 3);
		f2 				= new CalcButton("2", '2', 4, 3);
		f3				= new CalcButton("3", '3', 5, 3);
		f4				= new CalcButton("4", '4', 3, 2);
		f5				= new CalcButton("5", '5', 4, 2);
		f6				= new CalcButton("6", '6', 5, 2);
		f7				= new CalcButton("7", '7', 3, 1);
		f8				= new CalcButton("8", '8', 4, 1);
		f9				= new CalcButton("9", '9', 5, 1);
		fPeriod  		= new CalcButton(".", '.', 4, 4);
		fEquals  		= new CalcButton("=", '=', 5, 4);
		fMult			= new CalcButton("*", '*', 6, 2); 
		fDiv   			= new CalcButton("/", '/', 6, 1);	
		fAdd   			= new CalcButton("+", '+', 6, 4);   	   
		fSub   			= new CalcButton("-", '-', 6, 3);			
	}

	/**
	 * Allocates both offscreen buffers at the fixed size; initialize calls it only while
	 * fBackgroundGraphics is still null.
	 */
	public void createImages()
	{
		fBackgroundImage = createImage(kBgndImageWidth, kBgndImageHeight);
		fBackgroundGraphics = fBackgroundImage.getGraphics();
		fForegroundImage = createImage(kBgndImageWidth, kBgndImageHeight);
		fForegroundGraphics = fForegroundImage.getGraphics();
	}

	/**
	 * The images must exist before current(kEndRow), because current runs setButtonEnables, which
	 * draws into fBackgroundGraphics. Starting in kEndRow enables digits, Pi, e, '(' and the
	 * operators, as after a finished row. drawBackground then paints the whole keypad.
	 */
	void initialize()
	{
		if (fBackgroundGraphics == null)
		{
			createImages();
		}
		
		if (fPi == null)
		{
			createButtons();
			current(kEndRow);
		}
	
		drawBackground();
		initialized = true;
	}


	/**
	 * Both drawBackground overloads take the same lock as paint, so a full background rebuild
	 * cannot interleave with paint copying the background.
	 */
	private synchronized void drawBackground(Graphics g)
	{
		if (g == null)
			return;

		draw(g);
	}

	public synchronized void drawBackground()
	{
		drawBackground(fBackgroundGraphics);
	}

	/**
	 * Lets each button draw over the copy of the background through drawIfSelected; the background
	 * image itself is left untouched.
	 */
	public void drawForeground(Graphics g)
	{
		if(fPi == null) return;
		
		fPi.drawIfSelected(g);
		fE.drawIfSelected(g);
		fClearAll.drawIfSelected(g);
		fChangeSign.drawIfSelected(g);
		fClear.drawIfSelected(g);
		fOpenParen.drawIfSelected(g);
		fCloseParen.drawIfSelected(g);
		f0.drawIfSelected(g);        
		f1.drawIfSelected(g); 
		f2.drawIfSelected(g);
		f3.drawIfSelected(g);    
		f4.drawIfSelected(g); 
		f5.drawIfSelected(g); 
		f6.drawIfSelected(g);   
		f7.drawIfSelected(g); 
		f8.drawIfSelected(g); 
		f9.drawIfSelected(g);
		fPeriod.drawIfSelected(g);
		fEquals.drawIfSelected(g);    
		fMult.drawIfSelected(g);
		fDiv.drawIfSelected(g);
		fAdd.drawIfSelected(g);    
		fSub.drawIfSelected(g);
		fInv.drawIfSelected(g);
	}

	/**
	 * Overrides update so AWT's default clear of the canvas is skipped; paint redraws from the
	 * offscreen image instead.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Double buffering: the background is copied into the foreground, selected buttons are drawn
	 * on top, and a single drawImage puts the result on screen. It returns quietly if either image
	 * could not be created.
	 */
	public synchronized void paint(Graphics g)
	{
		if (! initialized)
			initialize();

		if (fBackgroundImage == null)
			return;

		if (fForegroundImage == null)
			return;

		// Draw the background
		fForegroundGraphics.drawImage(fBackgroundImage, 0, 0, this);

		drawForeground(fForegroundGraphics);

		// Now draw everything to the canvas
		g.drawImage(fForegroundImage, 0, 0, this);
	}

	/**
	 * Fills the canvas area with black, then draws every button in its current enabled look. It
	 * serves for full background rebuilds; before the buttons exist it does only the fill.
	 */
	public void draw(Graphics g)
	{
		if (g == null)
			return;

		g.setColor(Color.black);
		g.fillRect(0, 0, getSize().width, getSize().height);

		if(fPi == null) return;

		fPi.draw(g);
		fE.draw(g);
		fClearAll.draw(g);
		fChangeSign.draw(g);
		fClear.draw(g);
		fOpenParen.draw(g);
		fCloseParen.draw(g);
		f0.draw(g);
		f1.draw(g); 
		f2.draw(g);
		f3.draw(g);
		f4.draw(g); 
		f5.draw(g); 
		f6.draw(g);
		f7.draw(g); 
		f8.draw(g); 
		f9.draw(g); 
		fPeriod.draw(g);
		fEquals.draw(g);
		fMult.draw(g);
		fDiv.draw(g);
		fAdd.draw(g);
		fSub.draw(g);
		fInv.draw(g);
	}

	/**
	 * Works out which buttons may be pressed in the current state and mode and redraws them into
	 * the background. In error mode every button except clear all is disabled and all are redrawn,
	 * and the method returns without a repaint. In the other modes a button is redrawn only when
	 * its enable call returns true.
	 */
	public void setButtonEnables()
	{
		if(fCurrent == kErrorMode)
		{
			// everything off but clear all
			fPi.enable(false);  // Pi
			fE.enable(false);
			fClearAll.enable(true);
			fChangeSign.enable(false);
			fClear.enable(false);
			fOpenParen.enable(false);
			fCloseParen.enable(false);
			f0.enable(false);
			f1.enable(false);
			f2.enable(false);
			f3.enable(false);
			f4.enable(false);
			f5.enable(false);
			f6.enable(false);
			f7.enable(false);
			f8.enable(false);
			f9.enable(false);
			fPeriod.enable(false);
			fEquals.enable(false);
			fMult.enable(false);
			fDiv.enable(false);
			fAdd.enable(false);
			fSub.enable(false);
			fInv.enable(false);
			
			fPi.draw(fBackgroundGraphics);  // Pi
			fE.draw(fBackgroundGraphics);
			fClearAll.draw(fBackgroundGraphics);
			fChangeSign.draw(fBackgroundGraphics);
			fClear.draw(fBackgroundGraphics);
			fOpenParen.draw(fBackgroundGraphics);
			fCloseParen.draw(fBackgroundGraphics);
			f0.draw(fBackgroundGraphics);
			f1.draw(fBackgroundGraphics);
			f2.draw(fBackgroundGraphics);
			f3.draw(fBackgroundGraphics);
			f4.draw(fBackgroundGraphics);
			f5.draw(fBackgroundGraphics);
			f6.draw(fBackgroundGraphics);
			f7.draw(fBackgroundGraphics);
			f8.draw(fBackgroundGraphics);
			f9.draw(fBackgroundGraphics);
			fPeriod.draw(fBackgroundGraphics);
			fEquals.draw(fBackgroundGraphics);
			fMult.draw(fBackgroundGraphics);
			fDiv.draw(fBackgroundGraphics);
			fAdd.draw(fBackgroundGraphics);
			fSub.draw(fBackgroundGraphics);
			fInv.draw(fBackgroundGraphics);
			return;
		}
		if(!fCalc.matrixView())
		{
			if(fCalc.editing())
			{
				// Edit mode only builds text, so every button is on except CE.
				if(fPi.enable(true))  // Pi
					fPi.draw(fBackgroundGraphics);
				if(fE.enable(true))
					fE.draw(fBackgroundGraphics);
				if(fClearAll.enable(true))
					fClearAll.draw(fBackgroundGraphics);
				if(fChangeSign.enable(true))
					fChangeSign.draw(fBackgroundGraphics);
				if(fClear.enable(false))
					fClear.draw(fBackgroundGraphics);
				if(fOpenParen.enable(true))
					fOpenParen.draw(fBackgroundGraphics);
				if(fCloseParen.enable(true))
					fCloseParen.draw(fBackgroundGraphics);
				if(f0.enable(true))
					f0.draw(fBackgroundGraphics);
				if(f1.enable(true))
					f1.draw(fBackgroundGraphics);
				if(f2.enable(true))
					f2.draw(fBackgroundGraphics);
				if(f3.enable(true))
					f3.draw(fBackgroundGraphics);
				if(f4.enable(true))
					f4.draw(fBackgroundGraphics);
				if(f5.enable(true))
					f5.draw(fBackgroundGraphics);
				if(f6.enable(true))
					f6.draw(fBackgroundGraphics);
				if(f7.enable(true))
					f7.draw(fBackgroundGraphics);
				if(f8.enable(true))
					f8.draw(fBackgroundGraphics);
				if(f9.enable(true))
					f9.draw(fBackgroundGraphics);
				if(fPeriod.enable(true))
					fPeriod.draw(fBackgroundGraphics);
				if(fEquals.enable(true))
					fEquals.draw(fBackgroundGraphics);
				if(fMult.enable(true))
					fMult.draw(fBackgroundGraphics);
				if(fDiv.enable(true))
					fDiv.draw(fBackgroundGraphics);
				if(fAdd.enable(true))
					fAdd.draw(fBackgroundGraphics);
				if(fSub.enable(true))
					fSub.draw(fBackgroundGraphics);
				if(fInv.enable(true))
					fInv.draw(fBackgroundGraphics);
			}
			else
			{
				// Normal entry. Pi, e and '(' need an empty operand slot, so they are off while a
				// number is typed or a result is held. +/- and the binary operators need an
				// operand, so they are off in kNothing. Digits are off after a result, which can
				// only be followed by an operator or ')'.
				if(fPi.enable(fCurrent != kNumber && fCurrent != kResult))  // Pi
					fPi.draw(fBackgroundGraphics);
				if(fE.enable(fCurrent != kNumber && fCurrent != kResult))
					fE.draw(fBackgroundGraphics);
				if(fClearAll.enable(true))
					fClearAll.draw(fBackgroundGraphics);
				if(fChangeSign.enable(fCurrent != kNothing))
					fChangeSign.draw(fBackgroundGraphics);
				if(fClear.enable(true))
					fClear.draw(fBackgroundGraphics);
				if(fOpenParen.enable(fCurrent != kNumber && fCurrent != kResult))
					fOpenParen.draw(fBackgroundGraphics);
				if(fCloseParen.enable((fCurrent != kNothing) && (fNumOpenParens > 0)))
					fCloseParen.draw(fBackgroundGraphics);
				if(f0.enable(fCurrent != kResult))
					f0.draw(fBackgroundGraphics);
				if(f1.enable(fCurrent != kResult)) 
					f1.draw(fBackgroundGraphics);
				if(f2.enable(fCurrent != kResult))
					f2.draw(fBackgroundGraphics);
				if(f3.enable(fCurrent != kResult))
					f3.draw(fBackgroundGraphics);
				if(f4.enable(fCurrent != kResult))
					f4.draw(fBackgroundGraphics);
				if(f5.enable(fCurrent != kResult))
					f5.draw(fBackgroundGraphics);
				if(f6.enable(fCurrent != kResult))
					f6.draw(fBackgroundGraphics);
				if(f7.enable(fCurrent != kResult))
					f7.draw(fBackgroundGraphics);
				if(f8.enable(fCurrent != kResult))
					f8.draw(fBackgroundGraphics);
				if(f9.enable(fCurrent != kResult))
					f9.draw(fBackgroundGraphics);
				// '.' is allowed when a new number is started, or when the number being typed has
				// no point yet; after typing 3.1 it is off.
				if(fPeriod.enable((fCurrent != kResult && (fDecimal == kPreDecimal || fCurrent != kNumber))))
					fPeriod.draw(fBackgroundGraphics);
				// '=' needs an operand, no pending '=' result and balanced parentheses; after '('
				// and '2' it stays off until ')'.
				if(fEquals.enable((fCurrent != kNothing && fCurrent != kPartialResult && fNumOpenParens == 0)))
					fEquals.draw(fBackgroundGraphics);    
				if(fMult.enable(fCurrent != kNothing))
					fMult.draw(fBackgroundGraphics);
				if(fDiv.enable(fCurrent != kNothing))
					fDiv.draw(fBackgroundGraphics);
				if(fAdd.enable(fCurrent != kNothing))
					fAdd.draw(fBackgroundGraphics);    
				if(fSub.enable(fCurrent != kNothing))
					fSub.draw(fBackgroundGraphics);
				if(fInv.enable(true))
					fInv.draw(fBackgroundGraphics);
			}
			repaint();
		}
		else
		{
			// Matrix view. Digits, '.', Pi and e are enabled only while the matrix canvas reports
			// mode 5, 6 or 8. The inverse button is enabled only in mode 2 with a square current
			// matrix and autoInverse on. The remaining buttons are always on.
			int mode = fCalc.matrixCanvas().current();
			boolean validMode = mode == 5 || mode == 6 || mode == 8;
			boolean allowMinus = true;
			boolean invAllowed = false;
			if(mode == 2 && fCalc.matrixCanvas().currentMatrix() != null
					&& fCalc.matrixCanvas().currentMatrix().square())
				invAllowed = true;
			if(fPi.enable(validMode))  // Pi
				fPi.draw(fBackgroundGraphics);
			if(fE.enable(validMode))
				fE.draw(fBackgroundGraphics);
			if(fClearAll.enable(true))
				fClearAll.draw(fBackgroundGraphics);
			if(fChangeSign.enable(allowMinus))
				fChangeSign.draw(fBackgroundGraphics);
			if(fClear.enable(true))
				fClear.draw(fBackgroundGraphics);
			if(fOpenParen.enable(true))
				fOpenParen.draw(fBackgroundGraphics);
			if(fCloseParen.enable(true))
				fCloseParen.draw(fBackgroundGraphics);
			if(f0.enable(validMode))
				f0.draw(fBackgroundGraphics);
			if(f1.enable(validMode)) 
				f1.draw(fBackgroundGraphics);
			if(f2.enable(validMode))
				f2.draw(fBackgroundGraphics);
			if(f3.enable(validMode))
				f3.draw(fBackgroundGraphics);
			if(f4.enable(validMode))
				f4.draw(fBackgroundGraphics);
			if(f5.enable(validMode))
				f5.draw(fBackgroundGraphics);
			if(f6.enable(validMode))
				f6.draw(fBackgroundGraphics);
			if(f7.enable(validMode))
				f7.draw(fBackgroundGraphics);
			if(f8.enable(validMode))
				f8.draw(fBackgroundGraphics);
			if(f9.enable(validMode))
				f9.draw(fBackgroundGraphics);
			if(fPeriod.enable((validMode && fDecimal == kPreDecimal)))
				fPeriod.draw(fBackgroundGraphics);
			if(fEquals.enable(true))
				fEquals.draw(fBackgroundGraphics);    
			if(fMult.enable(allowMinus))
				fMult.draw(fBackgroundGraphics);
			if(fDiv.enable(true))
				fDiv.draw(fBackgroundGraphics);
			if(fAdd.enable(allowMinus))
				fAdd.draw(fBackgroundGraphics);    
			if(fSub.enable(allowMinus))
				fSub.draw(fBackgroundGraphics);
			if(fInv.enable(fCalc.autoInverse() && invAllowed))
				fInv.draw(fBackgroundGraphics);
			repaint();
		}
	}

	public String displayString()
	{
		return fDisplayString;
	}

	public void displayString(String s)
	{
		fDisplayString = s;
	}

	/**
	 * Once fCurrent is kErrorMode, only kNothing is accepted, so error mode ends only through a
	 * clear. Every accepted change refreshes the button enables.
	 */
	public void current(int inCurrent)
	{
		if(fCurrent == kErrorMode && inCurrent != kNothing)
			return;
			
		fCurrent = inCurrent;
		setButtonEnables();
	}

	public int current()
	{
		return fCurrent;
	}

	public double number()
	{
		return fNumber;
	}

	/**
	 * A NaN value switches to error mode, which disables every button except clear all.
	 */
	public void number(double inNumber)
	{
		fNumber = inNumber;
		if(java.lang.Double.isNaN(inNumber))
			current(kErrorMode);
	}

	private boolean stackEmpty()
	{
		return fStackIndex == 0;
	}

	/**
	 * Doubles the capacity when full: the 21st push grows 20 slots to 40 and copies over the used
	 * part.
	 */
	private void push(double data)
	{
		if(fStackIndex == fStack.length)
		{
			double [] larger = new double[fStack.length * 2];
			System.arraycopy(fStack, 0, larger, 0, fStackIndex);
			fStack = larger;
		}
		fStack[fStackIndex] = data;
		fStackIndex++;
	}

	/**
	 * peek and pop return 0.0 on an empty stack instead of failing. pop only moves the index,
	 * which is how ')' discards its '(' marker.
	 */
	private double peek()
	{
		if(stackEmpty())
			return 0.0;
		return fStack[fStackIndex-1];
	}

	private double pop()
	{
		if(stackEmpty())
			return 0.0;
		fStackIndex--;
		return fStack[fStackIndex];
	}
	
	private void clearStack()
	{
		fStackIndex = 0;
	}

	/**
	 * Folds pending high-precedence steps into fNumber, top first. It stops at the bottom or at
	 * the first '(', '+' or '-', so additive steps wait for a lower-precedence key. Each step pops
	 * the operator code, then its left operand val, and combines val with fNumber. For 8 / 2
	 * followed by '*': the top is '/', val is 8, and fNumber 2 becomes 4.
	 */
	private void doOperationMult()
	{
		while(!stackEmpty())
		{
			// Operator codes are stored as doubles and read back by truncation to int, which
			// matches the char values that handleInput pushes.
			int thePeek = (int) peek();
			if(thePeek == '(' || thePeek == '+' || thePeek == '-')
				return;

			int op = (int) pop();
    		double val = pop();
    		switch (op)
    		{
    			case '*' :
    				fNumber *= val;
    				break;
    			case '/' :
    				// Dividing by zero does not give infinity: NaN is stored through number, which
    				// enters error mode.
    				if(fNumber == 0.0)
    				{
    					number(Double.NaN);
					}
    				else
						fNumber = val / fNumber;
    				break;
    			// kXToA: the earlier value is the base and the value just entered is the exponent,
    			// so val 2 and fNumber 3 give 8. A zero base with a non-positive exponent is
    			// treated as an error.
    			case kXToA :
    				if(val == 0.0 && fNumber <= 0.0)
    				{
						number(Double.NaN);
						fTypingExponent = false;
					}
    				else
    				{
    					try
    					{
	    					fNumber = Math.pow(val, fNumber);
	    				}
	    				catch(ArithmeticException ae)
	    				{
	    					number(Double.NaN);
						}
	    				    				
					}
					fDisplayField.setExponent("");
					fTypingExponent = false;
    				break;
    			// kAToX swaps the roles: the earlier value is the exponent, so val 3 and fNumber 2
    			// give 2^3 = 8.
    			case kAToX :
    				if(fNumber == 0.0 && val <= 0.0)
    				{
						number(Double.NaN);
    				}
    				else
    				{
    					try
    					{
	    					fNumber = java.lang.Math.pow(fNumber, val);
	    				}
	    				catch(ArithmeticException ae)
	    				{
	    					number(Double.NaN);
						}
	    					
 					}
					fDisplayField.setExponent("");
    				break;
     			// kLogAX: the earlier value is the argument and the new value is the base, so val
     			// 8 with base 2 gives log 8 / log 2 = 3. Both values must be positive and the base
     			// must not be 1. Otherwise a dialog is shown, clear all empties the stack, and the
     			// loop is left at once.
     			case kLogAX :
    				if(val <= 0.0 || fNumber <= 0.0)
    				{
    					utils.showErrorDialog(fCalc, fp_resource.getString("str_error__logs_require_positive_value"));
		
						handleInput((char) kClearAll, true);
		    			return;
		   			}
    				if(fNumber == 1.0)
    				{
    					utils.showErrorDialog(fCalc, fp_resource.getString("str_error__base_of_log_cant_be_"));
		
						handleInput((char) kClearAll, true);
		    			return;
		    		}
    				fNumber = Math.log(val) / Math.log(fNumber);	
    				fTypingLog = false;
    				break;
    			// kX1OA takes the fNumber-th root of the earlier value, so val 8 and fNumber 3
    			// give 8^(1/3), about 2. A zero root index is treated as an error.
    			case kX1OA :
    				if(fNumber == 0.0)
    				{
						number(Double.NaN);
    				}
    				else
    				{
    					try
    					{
    						fNumber = Math.pow(val,  (1.0/fNumber));	 
					    }
					    catch(ArithmeticException ae)
	    				{
	    					number(Double.NaN);
	    					break;
						}    				
						fTypingInvExponent = false;
	    				fTypingExponent = false;
						fDisplayField.setExponent("");
	    			}
    				break; 
    			case '+' :
    				fNumber += val;
    				break;
    			case '-' : 
   					// Left operand minus right: val 10 and fNumber 4 give 6.
   					fNumber = val - fNumber;
    				break;
    		}    
		}
	}

	/**
	 * Folds every pending step down to the nearest '(' or the bottom and leaves the '(' for the
	 * caller to pop. Multiplicative steps sit nearer the top, so they are applied first. For 2 + 3
	 * * 4 the stack holds 2 '+' 3 '*' with fNumber 4: first 3 * 4 = 12, then 2 + 12 = 14.
	 */
	private void doOperationPlus()
	{
		while(true)
		{
			if(stackEmpty())
				return;
			int thePeek = (int) peek();
			if(thePeek == '(')
				return;

			int op = (int) pop();
    		double val = pop();
    		switch (op)
    		{
    			case '*' :
   					fNumber *= val;
    				break;
    			case '/' :
    				if(fNumber == 0.0)
    					number(Double.NaN);
    				else
						fNumber = val / fNumber;
    				break;
    			case '+' :
    				fNumber += val;
    				break;
    			case '-' :
					fNumber = val - fNumber;			
    				break;
 				case kXToA :
    				if(val == 0.0 && fNumber <= 0.0)
    					number(Double.NaN);
    				else
    				{
    					try
    					{
	    					fNumber = Math.pow(val, fNumber);
	    				}
	    				catch(ArithmeticException ae)
	    				{
	    					number(Double.NaN);
						}
					}
					fDisplayField.setExponent("");
					fTypingExponent = false;
    				break;
    			case kAToX :
    				if(fNumber == 0.0 && val <= 0.0)
    					number(Double.NaN);
    				else
    				{
    					try
    					{
	    					fNumber = java.lang.Math.pow(fNumber, val);
	    				}
	    				catch(ArithmeticException ae)
	    				{
	    					number(Double.NaN);
						}
					}
					fDisplayField.setExponent("");
    				break;
     			// The same log checks as in doOperationMult; the clear all empties the stack, so
     			// returning here ends the unwinding.
     			case kLogAX :
    				if(val <= 0.0 || fNumber <= 0.0)
    				{
    					utils.showErrorDialog(fCalc, fp_resource.getString("str_error__logs_require_positive_value"));
		
						handleInput((char) kClearAll, true);
		    			return;
		   			}
    				if(fNumber == 1.0)
    				{
    					utils.showErrorDialog(fCalc, fp_resource.getString("str_error__base_of_log_cant_be_"));
		
						handleInput((char) kClearAll, true);
		    			return;
		    		}
    				fNumber = Math.log(val) / Math.log(fNumber);	    		
    				fTypingLog = false;
   					break;
      			case kX1OA :
    				if(fNumber == 0.0)
    					number(Double.NaN);
    				else
    				{
    					try
    					{
    						fNumber = Math.pow(val,  (1.0/fNumber));	 
					    }
					    catch(ArithmeticException ae)
	    				{
	    					number(Double.NaN);
	    					break;
						}    				
						fTypingInvExponent = false;
	    				fTypingExponent = false;
						fDisplayField.setExponent("");
	    			}
    				break; 
    		}    
		}
	}

    
	/**
	 * In edit mode the keys only build text in the edit field's current row; nothing is evaluated
	 * here. Pi and e also set fNumber and fDisplayString to their values. Unknown codes return
	 * before the final redraw.
	 */
	public void handleEditInput(char inChar)
	{
       	RowContainer canvas = fEditField;
       	
      	switch(inChar)
      	{
      	case kPi:
      		fNumber = java.lang.Math.PI;
			fDisplayString = CalcUtils.toString(fNumber);
			canvas.pushStringToCurrentRow(fDisplayString);
			break;
		case kE:
      		fNumber = java.lang.Math.E;
			fDisplayString = CalcUtils.toString(fNumber);
			canvas.pushStringToCurrentRow(fDisplayString);
			break;
		case kClear:
			canvas.clearRow();
			break;
			// CE and clear all both just clear the current row here.
			case kClearAll:
			canvas.clearRow();
			break;
		case kX1OA:
			canvas.pushFunctionToCurrent("%xI", kX1OA);
			break;	  
		case kLogAX:
			canvas.pushFunctionToCurrent("%log_ x", kLogAX);
			break;	  
		case kAToX:
			canvas.pushFunctionToCurrent("%aX", kAToX);
	    	break;	  
		case kXToA:
			canvas.pushFunctionToCurrent("%xA", kXToA);
			break;	  
      	case kChangeSign:
			canvas.pushFunctionToCurrent("+/-", kChangeSign);
			break;
		// Ends the row with fDisplayString, which edit mode changes only for Pi and e.
		case '=':
			canvas.endRow(fDisplayString);
			break;
		case '(':
		case ')':
			canvas.pushToCurrentRow(inChar);
			break;
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
		case '.':
		case '+':
		case '-':
		case '*':
		case '/':
			canvas.pushToCurrentRow(inChar);
			canvas.redraw();
			break;
		default:
			return;
		}
		
		fEditField.redraw();		
		fEditField.repaint();		
    }

    
	/**
	 * Handles one input code. inShowDisplay only controls whether the row field and display field
	 * are repainted; state and text change either way. Most cases end by refreshing the display
	 * field from fDisplayString, which the early returns and the default case skip.
	 */
	public void handleInput(char inChar, boolean inShowDisplay)
	{
		if(fCalc.matrixView())
		{
			fCalc.matrixCanvas().matrixViewInput(inChar);
			return;
		}
		if(fCalc.editing())
		{
			handleEditInput(inChar);
			return;
		}
		boolean repaint = inShowDisplay;
		switch(inChar)
		{
		// Pi and e fill an empty operand slot and are refused when a number or result is already
		// there. After '=', the open row is first ended through endRowNoEqual, so the constant
		// starts a new row.
		case kPi:
			if(fCurrent == kNumber || fCurrent == kResult)
				return;
				
			if(fCurrent == kPartialResult)
			{
				fSpecialField.endRowNoEqual(fDisplayString);
				current(kEndRow);
			}
				
			fNumber = java.lang.Math.PI;
			fDisplayString = CalcUtils.toString(fNumber);
			fSpecialField.setResult(fDisplayString);
			fSpecialField.pushStringToCurrentRow(fDisplayString);
			current(kResult);
			if(repaint)
				fSpecialField.redraw();
			break;
		case kE:
			if(fCurrent == kNumber || fCurrent == kResult)
				return;
				
			if(fCurrent == kPartialResult)
			{
				fSpecialField.endRowNoEqual(fDisplayString);
				current(kEndRow);
			}
				
			fNumber = java.lang.Math.E;
			fDisplayString = CalcUtils.toString(fNumber);
			fSpecialField.setResult(fDisplayString);
			fSpecialField.pushStringToCurrentRow(fDisplayString);
			current(kResult);
			if(repaint)
				fSpecialField.redraw();
			break;
		// CE discards only the operand being entered and keeps the pending operators on the stack,
		// so 5 + 7 CE 2 = gives 7.
		case kClear:
			if(fCurrent == kResult || fCurrent == kPartialResult)
			{
				fSpecialField.endRowNoEqual(fDisplayString);
				current(kEndRow);
			}
			fNumber = 0.0;
			fDisplayString = "0";
			fSpecialField.setResult("");
			current(kNothing);
			break;
		case kClearAll:
			clearAll();
			fSpecialField.clearRow();
			if(repaint)
				fSpecialField.redraw();
			break;
		// kX1OA, kAToX, kXToA and kLogAX act as binary operators: each pushes the current value
		// and its code, then waits in kNothing for the second operand; without a value they are
		// ignored. They push without folding the stack, so they bind to the next operand before
		// any pending step.
		case kX1OA:
			if(fCurrent == kNothing)
				return;
  			fTypingExponent = true;
  			fTypingInvExponent = true;
  			push(fNumber);
  			push((double) inChar);
  			fDisplayString = "_";
    		fSpecialField.pushFunctionToCurrent("%xI", inChar);
    		current(kNothing);
    		if(repaint)
    			fSpecialField.redraw();
  			break;
		// +/- negates the current value and marks it as a result; a number still being typed, or
		// the value after a finished row, is first written to the row.
		case kChangeSign:
			if(fCurrent == kNothing)
				return;

			if((fCurrent == kNumber) || (fCurrent == kEndRow))
			{
				fSpecialField.pushStringToCurrentRow(fDisplayString);
			}
				
			fNumber = -fNumber;
			fDisplayString = CalcUtils.toString(fNumber);
			fSpecialField.setResult(fDisplayString);
			fSpecialField.pushFunctionToCurrent("+/-", kChangeSign);
			current(kResult);
			if(repaint)
				fSpecialField.redraw();
			break;
		case kAToX:
			if(fCurrent == kNothing)
				return;
  			push(fNumber);
  			push((double) inChar);
  			// kAToX shows the earlier value in the exponent field while the base is typed. No
  			// typing flag is set, so the final display step shows the base plainly.
  			fDisplayField.setExponent(fDisplayString);
  			fDisplayString = "_";
    		fSpecialField.pushFunctionToCurrent("%aX", inChar);
    		current(kNothing);
    		if(repaint)
    			fSpecialField.redraw();
			break;
		case kXToA:
			if(fCurrent == kNothing)
				return;
  			fTypingExponent = true;
  			push(fNumber);
  			push((double) inChar);
  			fDisplayString = "_";
    		fSpecialField.pushFunctionToCurrent("%xA", inChar);
    		current(kNothing);
    		if(repaint)
    			fSpecialField.redraw();
			break;
		case kLogAX:
			if(fCurrent == kNothing)
				return;
  			fTypingLog = true;
  			push(fNumber);
  			push((double) inChar);
  			fDisplayString = "_";
  			// Keeps the argument's text for the log display built at the end of handleInput.
  			fLogVal = CalcUtils.toString(fNumber);
    		fSpecialField.pushFunctionToCurrent("%log_ x", inChar);
    		current(kNothing);
    		if(repaint)
    			fSpecialField.redraw();
			break;
		// Enter completes the row: pending steps are folded, and the row is closed with the
		// result, through endRowNoEqual when '=' already added one. It is ignored with nothing
		// entered, right after a finished row, or while parentheses are open.
		case kReturn:
			if((fCurrent == kNothing) || (fCurrent == kEndRow))
				return;
				
			if(fNumOpenParens > 0)
				return; // nothing to do while parentheses are still open
				
			if(fCurrent == kNumber)
			{
				fSpecialField.pushStringToCurrentRow(fDisplayString);
			}
				
			doOperationPlus();
			fDisplayString = CalcUtils.toString(fNumber);
			if(fCurrent == kPartialResult)
				fSpecialField.endRowNoEqual(fDisplayString);
			else
				fSpecialField.endRow(fDisplayString);
			current(kEndRow);
			if(repaint)
				fSpecialField.redraw();
			break;
		// '=' evaluates and shows the result but leaves the row open in kPartialResult. A second
		// '=' is ignored, an operator continues from the result, and a digit, '.', Pi, e or '('
		// starts a new row.
		case '=':
			if((fCurrent == kNothing) || (fCurrent == kPartialResult))
				return;
				
			if(fNumOpenParens > 0)
				return; // nothing to do while parentheses are still open
				
			if((fCurrent == kNumber) || (fCurrent == kEndRow))
			{
				fSpecialField.pushStringToCurrentRow(fDisplayString);
			}
				
			doOperationPlus();
			fDisplayString = CalcUtils.toString(fNumber);
			current(kPartialResult);
			fSpecialField.pushStringToCurrentRow("=");
			fSpecialField.setResult(fDisplayString);
			if(repaint)
				fSpecialField.redraw();
			break;
		// '*' and '/' first fold the pending step unless the top is '+' or '-', which gives
		// left-to-right order at equal precedence: in 8 / 2 * 3, '*' folds 8 / 2 = 4 and the
		// result is 12. A pending '+' or '-' is left for later, so multiplication binds tighter.
		case '/':
		case '*':
			if((fCurrent == kNothing))
				return;

			if((fCurrent == kNumber) || (fCurrent == kEndRow))
			{
				// The typed number ends here, so the exponent and log display modes stop.
				fTypingExponent = false;
				fTypingInvExponent = false;
				fTypingLog = false;
				fSpecialField.pushStringToCurrentRow(fDisplayString);
				fSpecialField.setResult(fDisplayString);
			}
				
			if(!stackEmpty())
			{
				int op = (int) peek();
	    		if(op == '+' || op == '-')
	    		{
	    			// handle this way once add is hit
	    		}
	    		else
	    		{
	    			doOperationMult();
					fDisplayString = CalcUtils.toString(fNumber);
					fSpecialField.setResult(fDisplayString);
	    		}
	    	}
			// Pushes the left operand and then the operator code, the pair that each fold pops in
			// reverse order.
			push(fNumber);
			push((double) inChar);
			current(kNothing);
			fSpecialField.pushToCurrentRow(inChar);
			if(repaint)
				fSpecialField.redraw();
			break;
		// '+' and '-' fold everything down to the nearest '(' before pushing, so after 2 * 3 + the
		// stack holds 6 followed by '+'.
		case '+':
		case '-':
			if((fCurrent == kNothing))
				return;

			if((fCurrent == kNumber) || (fCurrent == kEndRow))
			{
				fSpecialField.pushStringToCurrentRow(fDisplayString);
				fSpecialField.setResult(fDisplayString);
			}
				
			if(!stackEmpty())
			{
				doOperationPlus();
				fDisplayString = CalcUtils.toString(fNumber);
				fSpecialField.setResult(fDisplayString);
	    	}
  			fSpecialField.setResult(fDisplayString);
			push(fNumber);
			push((double) inChar);
			current(kNothing);
			fSpecialField.pushToCurrentRow(inChar);
			if(repaint)
				fSpecialField.redraw();
			break;
		// '(' is allowed only where an operand is expected. It pushes a marker at which
		// doOperationMult and doOperationPlus stop.
		case '(':
			if((fCurrent == kNumber) || (fCurrent == kResult))
				return;

			fTypingExponent = false;
			fTypingInvExponent = false;
			fTypingLog = false;
				
			if(fCurrent == kPartialResult)
			{
				fSpecialField.endRowNoEqual(fDisplayString);
				current(kEndRow);
			}
				
			push((double) inChar);
			fNumOpenParens++;
			fSpecialField.pushToCurrentRow(inChar);
			current(kNothing);
			if(repaint)
				fSpecialField.redraw();
			break;
		// ')' folds the group down to its '(' and pops that marker, leaving the group's value as a
		// result. For (2 + 3) the stack holds '(' 2 '+' with fNumber 3, so fNumber becomes 5 and
		// the stack is back to its state before '('.
		case ')':
			if(fCurrent == kNothing)
				return;
			if(fNumOpenParens == 0)
				return; // ignore

   			if(fCurrent == kNumber)
			{
				fSpecialField.pushStringToCurrentRow(fDisplayString);
			}
				
			fNumOpenParens--;
			doOperationPlus();
			pop(); // take the '(' off the stack
			fDisplayString = CalcUtils.toString(fNumber);
			fSpecialField.setResult(fDisplayString);
			current(kResult);
			fSpecialField.pushToCurrentRow(inChar);
			if(repaint)
				fSpecialField.redraw();
			break;
		// '.' starts "0." when no number is being typed, or adds a point once to the typed number;
		// a second point is ignored.
		case '.':
			if(fCurrent == kResult)
				break;
		
			if(fCurrent == kPartialResult)
			{
				fSpecialField.endRowNoEqual(fDisplayString);
				current(kEndRow);
			}
						
			if(fCurrent == kNumber)
			{
				if(fDecimal == kPreDecimal)
				{
        			fDisplayString = fDisplayString + ".";
        			fDecimalPlace = kPostDecimal;
       				fDecimal = kPostDecimal;
   				}
   			}
			else
			{
				current(kNumber);
				fDisplayString = "0.";
				fDecimalPlace = kPostDecimal;
    			fNumber = 0.0;
				fDecimal = kPostDecimal;
			}
			break;
		// Digits build fNumber by arithmetic as well as in text. Before the point, 12 followed by
		// 3 gives 12 * 10 + 3 = 123. After the point, fDecimalPlace gives the divisor: 1.2
		// followed by 5 adds 5 / 10^2 to give 1.25 and moves the place to 3.
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			if(fCurrent == kResult)
				break;
		
			if(fCurrent == kPartialResult)
			{
				fSpecialField.endRowNoEqual(fDisplayString);
				current(kEndRow);
			}
						
			if(fCurrent == kNumber)
			{
				if(fDecimal == kPreDecimal)
					fNumber = fNumber * 10.0 + inChar - '0';
				else
				{		
					try
					{
						fNumber =  fNumber + (inChar - '0') / java.lang.Math.pow(10.0, fDecimalPlace);
						fDecimalPlace = fDecimalPlace + 1;
					}
					catch(ArithmeticException ae)
					{
						number(Double.NaN);
						break;
					}
				}
				fDisplayString += (String.valueOf(inChar - '0'));
			}
			else
			{
				fDisplayString = String.valueOf(inChar - '0');
				fNumber = inChar - '0';
				fDecimal = kPreDecimal;
				fDecimalPlace = kPreDecimal;
				current(kNumber);
			}
			break;
		// Any other code resets the operand to 0 and returns before the display update.
		default:
			// unknown
			current(kNothing);
			fDisplayString = "0";
    		fNumber = 0.0;
			return;
		}

		// Shows the operand according to the typing mode: in the exponent field, prefixed with 1/
		// for kX1OA; as a log string that combines the typed text with fLogVal; or plainly.
		if(fTypingExponent)
		{
			if(fTypingInvExponent)
				fDisplayField.setExponent("1/" + fDisplayString);
  			else
  				fDisplayField.setExponent(fDisplayString);
  		}
  		else if(fTypingLog)
  		{
  			fDisplayField.setDisplay("log~" + fDisplayString + "#" + fLogVal);			
  		}
  		else
			fDisplayField.setDisplay(fDisplayString);

		if(repaint)
			fDisplayField.repaint();
	}

	/**
	 * Every button gets the press and decides from the coordinates whether it was hit; the inverse
	 * button uses toggle handling. Returning false leaves the event unhandled in the AWT 1.0 event
	 * model.
	 */
	public synchronized boolean mouseDown(Event evt, int x, int y)
    {
		fPi.handleMouseDown(x, y);
		fE.handleMouseDown(x, y);
		fClearAll.handleMouseDown(x, y);
		fChangeSign.handleMouseDown(x, y);
		fClear.handleMouseDown(x, y);
		fOpenParen.handleMouseDown(x, y);
		fCloseParen.handleMouseDown(x, y);
		f0.handleMouseDown(x, y);
		f1.handleMouseDown(x, y);
		f2.handleMouseDown(x, y);
		f3.handleMouseDown(x, y);
		f4.handleMouseDown(x, y);
		f5.handleMouseDown(x, y);
		f6.handleMouseDown(x, y);
		f7.handleMouseDown(x, y);
		f8.handleMouseDown(x, y);
		f9.handleMouseDown(x, y);
		fPeriod.handleMouseDown(x, y);
		fEquals.handleMouseDown(x, y);
		fMult.handleMouseDown(x, y);
		fDiv.handleMouseDown(x, y);
		fAdd.handleMouseDown(x, y);
		fSub.handleMouseDown(x, y);
		fInv.handleToggleMouseDown(x, y);
		repaint();
        return false;
    }

    /**
     * Every button whose release handler returns true fires its code through handleInput, in the
     * order below.
     */
    public synchronized boolean mouseUp(Event evt, int x, int y)
    {
		if(fClearAll.handleMouseUp(x, y))
		{
			handleInput((char) kClearAll, true);
		}    
		if(fPi.handleMouseUp(x, y))
		{
			handleInput((char) kPi, true);
		}    
		if(fE.handleMouseUp(x, y))
		{
			handleInput((char) kE, true);
		}    
		if(fChangeSign.handleMouseUp(x, y))
		{
			handleInput((char) kChangeSign, true);
		}    
		if(fClear.handleMouseUp(x, y))
		{
			handleInput((char) kClear, true);
		}    
		if(fOpenParen.handleMouseUp(x, y))
		{
			handleInput('(', true);
		}    
		if(fCloseParen.handleMouseUp(x, y))
		{
			handleInput(')', true);
		}    
		if(f0.handleMouseUp(x, y))
		{
			handleInput('0', true);
		}    
		if(f1.handleMouseUp(x, y))
		{
			handleInput('1', true);
		}    
		if(f2.handleMouseUp(x, y))
		{
			handleInput('2', true);
		}    
		if(f3.handleMouseUp(x, y))
		{
			handleInput('3', true);
		}    
		if(f4.handleMouseUp(x, y))
		{
			handleInput('4', true);
		}    
		if(f5.handleMouseUp(x, y))
		{
			handleInput('5', true);
		}    
		if(f6.handleMouseUp(x, y))
		{
			handleInput('6', true);
		}    
		if(f7.handleMouseUp(x, y))
		{
			handleInput('7', true);
		}    
		if(f8.handleMouseUp(x, y))
		{
			handleInput('8', true);
		}    
		if(f9.handleMouseUp(x, y))
		{
			handleInput('9', true);
		}    
		if(fPeriod.handleMouseUp(x, y))
		{
			handleInput('.', true);
		}    
		if(fEquals.handleMouseUp(x, y))
		{
			handleInput('=', true);
		}    
		if(fMult.handleMouseUp(x, y))
		{
			handleInput('*', true);
		}    
		if(fDiv.handleMouseUp(x, y))
		{
			handleInput('/', true);
		}    
		if(fAdd.handleMouseUp(x, y))
		{
			handleInput('+', true);
		}    
		if(fSub.handleMouseUp(x, y))
		{
			handleInput('-', true);
		}    
		// The inverse toggle either inverts the current matrix and drops its own selection, or
		// switches the inverse mode. On any other release its selection is resynced from the
		// function canvas.
		if(fInv.handleToggleMouseUp(x, y))
		{
			if(fCalc.matrixView())
			{
				fCalc.matrixCanvas().doInverse();
				fInv.select(false);
				repaint();				
			}
			else
			{
				fCalc.toggleInverses();
			}
		}
		else
		{
			fInv.select(fCalc.functionCanvas().inverses());
			repaint();
		}
		return false;
    }

	/**
	 * Sets the inverse button's selected look from outside, for example to match the function
	 * canvas.
	 */
	public void setInverseButtonState(boolean inOn)
	{
			fInv.select(inOn);
			repaint();
	}

    
	/**
	 * Stops at the first button whose drag handler returns true and then repaints once; later
	 * buttons do not see that drag.
	 */
	public synchronized boolean mouseDrag(Event evt, int x, int y)
	{
		boolean repaint = false;
		
		if(fClearAll.handleMouseDrag(x, y))
		{
			repaint = true;
		}
		else if(fPi.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(fE.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(fChangeSign.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(fClear.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(fOpenParen.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(fCloseParen.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(f0.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(f1.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(f2.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(f3.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(f4.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(f5.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(f6.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(f7.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(f8.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(f9.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(fPeriod.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(fEquals.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(fMult.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(fDiv.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(fAdd.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(fSub.handleMouseDrag(x, y))
		{
			repaint = true;
		}    
		else if(fInv.handleToggleMouseDrag(x, y))
		{
			repaint = true;
		}
			
		if(repaint)
			repaint();
       return false;
    }

    
    /**
     * Keys without Ctrl, Meta or Alt only select the matching button, and the press fires on key
     * up. clearAllSelects first fires or clears any earlier selection, so a second key pressed
     * before the first is released still enters both. 'c', 'p' and 'e' stand for CE, Pi and e.
     * Keys with a modifier go to the superclass.
     */
    public boolean keyDown(Event event, int key)
    {
        if ((event.modifiers & Event.CTRL_MASK) == 0 &&
            (event.modifiers & Event.META_MASK) == 0 &&
            (event.modifiers & Event.ALT_MASK) == 0)
        {
            switch (key)
            {
            	case '0':
            		clearAllSelects();
            		f0.select(true); repaint();
            		break;
				case '1':
        	    	clearAllSelects();
            		f1.select(true); repaint();
            		break;
				case '2':
        	    	clearAllSelects();
            		f2.select(true); repaint();
            		break;
				case '3':
        	    	clearAllSelects();
            		f3.select(true); repaint();
            		break;
				case '4':
        	    	clearAllSelects();
            		f4.select(true); repaint();
            		break;
				case '5':
        	    	clearAllSelects();
            		f5.select(true); repaint();
            		break;
				case '6':
        	    	clearAllSelects();
            		f6.select(true); repaint();
            		break;
				case '7':
        	    	clearAllSelects();
            		f7.select(true); repaint();
            		break;
				case '8':
        	    	clearAllSelects();
            		f8.select(true); repaint();
            		break;
				case '9':
        	    	clearAllSelects();
            		f9.select(true); repaint();
            		break;
				case '.':
        	    	clearAllSelects();
            		fPeriod.select(true); repaint();
            		break;
				case '=':
        	    	clearAllSelects();
            		fEquals.select(true); repaint();
            		break;
				case '+':
        	    	clearAllSelects();
            		fAdd.select(true); repaint();
            		break;
				case '-':
        	    	clearAllSelects();
            		fSub.select(true); repaint();
            		break;
				case '*':
        	    	clearAllSelects();
            		fMult.select(true); repaint();
            		break;
				case '/':
        	    	clearAllSelects();
            		fDiv.select(true); repaint();
               		break;
				case '(':
        	    	clearAllSelects();
            		fOpenParen.select(true); repaint();
               		break;
				case ')':
        	    	clearAllSelects();
            		fCloseParen.select(true); repaint();
               		break;
 				case 'c':
        	    	clearAllSelects();
            		fClear.select(true); repaint();
               		break;
				case 'p':
        	    	clearAllSelects();
            		fPi.select(true); repaint();
               		break;
  				case 'e':
        	    	clearAllSelects();
            		fE.select(true); repaint();
               		break;
            	}
            return false;
        }

        return super.keyDown(event,key);
    }

	/**
	 * Resets the display fields and then the entry state. The final current call refreshes the
	 * button enables, which also shows that error mode is over.
	 */
	public void clearAll()
	{
  		fNumber = 0.0;
 		fNumOpenParens	= 0;
		fDisplayString 	= "0";
		fDisplayField.setDisplay(fDisplayString);                                   
		fDisplayField.setExponent("");
		clear();	
		current(kNothing);
		clearStack();
	}


	/**
	 * Inserts an outside value as a finished operand, like Pi. It is refused with a dialog when a
	 * number or result already fills the slot. Unlike handleInput, it always redraws.
	 */
	public void setValueTo(double theValue)
	{
		if((fCurrent == kNumber) ||
			(fCurrent == kResult))
		{
			utils.showErrorDialog(fCalc, fp_resource.getString("str_error__entering_a_number_doesnt_make_sense_here"));		
			return;
		}

		if(fCurrent == kPartialResult)
		{
			fSpecialField.endRowNoEqual(fDisplayString);
			current(kEndRow);
		}

		fNumber = theValue;
		fDisplayString = CalcUtils.toString(fNumber);
		fSpecialField.pushStringToCurrentRow(fDisplayString);
		current(kResult);
		fSpecialField.redraw();
		fDisplayField.setDisplay(theValue);
		fDisplayField.repaint();
	}

		
	/**
	 * Fires the button's input if it is selected and enabled. Either way, the button is left
	 * unselected.
	 */
	private boolean checkSelect(CalcButton theButton)
	{
		if(theButton.select() && theButton.enabled())
		{
			handleInput(theButton.id(), true);
			theButton.select(false);
			return true;
		}
		theButton.select(false);
		return false;
	}
	
	/**
	 * Fires the first selected and enabled button found in this order, then stops and returns
	 * true; each button checked up to that point is deselected. The inverse and +/- buttons are
	 * never checked.
	 */
	private boolean clearAllSelects()
	{  
		if(checkSelect(f0))
			return true;  
		if(checkSelect(f1))
			return true;    
		if(checkSelect(f2))
			return true;    
		if(checkSelect(f3))
			return true;   
		if(checkSelect(f4))
			return true;    
		if(checkSelect(f5))
			return true;    
		if(checkSelect(f6))
			return true;   
		if(checkSelect(f7))
			return true;    
		if(checkSelect(f8))
			return true;    
		if(checkSelect(f9))
			return true;    
		if(checkSelect(fEquals))
			return true;  
		if(checkSelect(fOpenParen))
			return true;  
		if(checkSelect(fCloseParen))
			return true;  
		if(checkSelect(fClear))
			return true;  
		if(checkSelect(fClearAll))
			return true;
		if(checkSelect(fPeriod))
			return true;
		if(checkSelect(fMult))	
			return true;
		if(checkSelect(fAdd))
			return true;
		if(checkSelect(fSub))
			return true;	
		if(checkSelect(fDiv))
			return true;
		if(checkSelect(fPi))
			return true;
		if(checkSelect(fE))
			return true;
		return false;
	}
	
	/**
	 * Backspace edits the row only in edit mode. Carriage return (13) or Event.ENTER completes the
	 * row as kReturn. Any other key fires the button selected on key down.
	 */
	public boolean keyUp(Event event, int key)
    {
    	if(key == Event.BACK_SPACE)
    	{
    		if(fCalc.editing())
    		{
				fEditField.doBackspace();
    			fEditField.redraw();
    			fEditField.repaint();
    		}
    	}
    	else if(key == 13 || key == Event.ENTER)
    	{
       		handleInput((char) kReturn, true);
       	}
       	else if(clearAllSelects())
       		repaint();

  	    return false;    
    }
	
	/**
	 * These accessors read and write the entry state directly, bypassing current(), so no button
	 * enables are refreshed.
	 */
	public int decimal()
	{
		return fDecimal;
	}
	
	public void decimal(int inDecimal)
	{
		fDecimal = inDecimal;
	}
	
	public int decimalPlace()
	{
		return fDecimalPlace;
	}
	
	public void decimalPlace(int inDecimalPlace)
	{
		fDecimalPlace = inDecimalPlace;
	}
	
	public int numOpenParens()
	{
		return fNumOpenParens;
	}
	
	public void numOpenParens(int inNumOpenParens)
	{
		fNumOpenParens = inNumOpenParens;
	}
}
