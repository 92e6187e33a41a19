/*
 * Holds one character of a rendered expression together with its on-screen box. It draws the
 * character either as plain text or, for a set of code characters, as a hand-drawn symbol such as
 * a triangle, a circled R or a summation-like mark. setSpacing places the box and width reports
 * the horizontal room the character needs. inside hit-tests a point against the box, and the draw
 * methods paint into it, optionally over a light grey highlight.
 */
package com.seltevia.FPTable;

import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class SubElement {
	private int fKind;
	private int fLeft;
	private int fRight;
	private int fTop;
	private int fHeight;
	private char fChar;

	/**
	 * These are the code characters that draw() switches on; width() tests the same characters by
	 * their literal values.
	 */
	public final static char kDelta = 'D';
	public final static char kRatio = '!';
	public final static char kAMean = '#';
	public final static char kGMean = '$';
	public final static char kAccum = '%';
	public final static char kTheta = 'T';
	public final static char kPi    = 'P';

	public SubElement() {

	}

	public SubElement(char c){
		fChar = c;
		fLeft = 0;
		fRight = 0;
		fTop = 0;
		fHeight = 0;
	}

	public char theChar() {
		return fChar;
	}

	/**
	 * Edges are inclusive: a point exactly on fRight or on fTop+fHeight counts as inside.
	 */
	public boolean inside(int pLeft, int pTop){
		if(pLeft < fLeft) return false; 
		if(pLeft > fRight) return false;
		if(pTop < fTop) return false;
		if(pTop > (fTop+fHeight)) return false;
		return true;
	}

	public void setSpacing(int pLeft, int pRight, int pTop, int pHeight) {
		fLeft = pLeft;
		fRight = pRight;
		fTop = pTop;
		fHeight = pHeight;
	}

	/**
	 * Draws a sigma-like shape 7 pixels wide and 8 tall. For pLeft 10 and pTop 0, the corners are
	 * (18,4), (11,4), (15,8), (11,12) and (18,12).
	 */
	private void drawAccum(Graphics pGraphics, int pLeft, int pRight, int pTop, int pHeight) {
		pTop++;

		pGraphics.setColor(Color.black);

		int X0 = pLeft + 8;
		int Y0 = pTop + 3;

		int X1 = pLeft + 1;
		int Y1 = Y0;

		int X2 = X0-3;
		int Y2 = Y0 + 4;

		int X3 = X1;
		int Y3 = Y2 + 4;

		int X4 = X0;
		int Y4 = Y3;

		pGraphics.drawLine(X0, Y0, X1, Y1);
		pGraphics.drawLine(X1, Y1, X2, Y2);
		pGraphics.drawLine(X2, Y2, X3, Y3);
		pGraphics.drawLine(X3, Y3, X4, Y4);
	}

	/**
	 * Draws a triangle with its apex at the box's horizontal centre. For left 0, right 10, top 0
	 * and height 20, the points are (1,16), (5,5) and (9,16).
	 */
	private void drawDelta(Graphics pGraphics, int pLeft, int pRight, int pTop, int pHeight) {
		pTop++;
		pHeight--;

		pGraphics.setColor(Color.black);

		int X0 = pLeft + 1;
		int X1 = (pLeft+pRight)/2;
		int X2 = pRight-1;
		int X3 = X1;

		int Y0 = pTop + pHeight -4;
		int Y1 = pTop + 4;
		int Y2 = Y0;

		pGraphics.drawLine(X0, Y0, X3, Y1);
		pGraphics.drawLine(X3, Y1, X2, Y2);
		pGraphics.drawLine(X0, Y0, X2, Y2);
	}

	/**
	 * Puts the baseline at (pHeight + ascent)/2 below pTop, draws a small R there in a 9-point
	 * font, then circles it with an oval filling the box.
	 */
	private void drawRatio(Graphics pGraphics, int pLeft, int pRight, int pTop, int pHeight) {
		pGraphics.setColor(Color.black);

		int lAscent = pGraphics.getFontMetrics(pGraphics.getFont()).getAscent();
		int lBase = (pHeight + lAscent)/2;
		lBase += pTop;

		int lInc = pLeft + 1;

		Font myFont = pGraphics.getFont();
		pGraphics.setFont(new Font("Times", 0, 9));
		pGraphics.drawString("R", lInc + 2, lBase - 1);
		pGraphics.setFont(myFont);

		pGraphics.drawOval(pLeft, pTop+2, pRight-pLeft, pHeight-3);
	}

	private void drawGMean(Graphics pGraphics, int pLeft, int pRight, int pTop, int pHeight) {
		pGraphics.drawString("~", pLeft + 1, pTop + 8);
	}

	/**
	 * Draws only a short bar near the top of the box; like the '$' mark, this code reports zero
	 * width.
	 */
	private void drawAMean(Graphics pGraphics, int pLeft, int pRight, int pTop, int pHeight) {
		pGraphics.drawLine(pLeft-1, pTop+2, pLeft+7, pTop+2);
	}

	/**
	 * Plain characters get a vertically centred baseline, so a height of 20 and an ascent of 12
	 * put it 16 pixels below fTop. Newline draws nothing.
	 */
	public void draw(Graphics pGraphics){
		char lChar[] = new char[1];

		switch(fChar){
		case kDelta:
			drawDelta(pGraphics, fLeft, fRight, fTop, fHeight);
			break;
		case kRatio:
			drawRatio(pGraphics, fLeft, fRight, fTop, fHeight);
			break;
		case kAMean:
			drawAMean(pGraphics, fLeft, fRight, fTop, fHeight);
			break;
		case kGMean:
			drawGMean(pGraphics, fLeft, fRight, fTop, fHeight);
			break;
		case kAccum:
			drawAccum(pGraphics, fLeft, fRight, fTop, fHeight);
			break;
		case kTheta:
			utils.drawTheta(pGraphics,fLeft,fTop+fHeight-4);
			break;
		case kPi:
			utils.drawPi(pGraphics,fLeft,fTop+fHeight-4);
			break;
		case '\n':
			break;	
		default:
			lChar[0] = fChar;
			int lAscent = pGraphics.getFontMetrics(pGraphics.getFont()).getAscent();
			int lBase = (fHeight + lAscent)/2;
			lBase += fTop;
			pGraphics.drawChars(lChar, 0, 1, fLeft, lBase);
			break;
		}
	}

	/**
	 * Draws fChar literally, even when it is one of the code characters.
	 */
	public void drawNoSpecialChars(Graphics pGraphics){
		char lChar[] = new char[1];

		lChar[0] = fChar;
		int lAscent = pGraphics.getFontMetrics(pGraphics.getFont()).getAscent();
		int lBase = (fHeight + lAscent)/2;
		lBase += fTop;
		pGraphics.drawChars(lChar, 0, 1, fLeft, lBase);
	}

	/**
	 * Fills the box in light grey, restores the caller's colour, then draws the character on top;
	 * newlines are skipped.
	 */
	public void drawInv(Graphics pGraphics) {
		if (fChar == '\n') return;

		Color lOrig = pGraphics.getColor();
		pGraphics.setColor(Color.lightGray);
		pGraphics.fillRect(left(), fTop, right() - left(), fHeight);
		pGraphics.setColor(lOrig);
		draw(pGraphics);
	}

	public void drawInvNoSpecialChars(Graphics pGraphics) {
		if (fChar == '\n') return;

		Color lOrig = pGraphics.getColor();
		pGraphics.setColor(Color.lightGray);
		pGraphics.fillRect(left(), fTop, right() - left(), fHeight);
		pGraphics.setColor(lOrig);
		drawNoSpecialChars(pGraphics);
	}

	public int left() { return fLeft; }
	public int right() { return fRight; }
	public int top() { return fTop; }
	public int bottom() { return fTop + fHeight; }

	/**
	 * Newline and the two mean marks take no room. '%' and '!' take the width of 'W', the delta
	 * takes two pixels more than 'x', and other characters take one pixel more than their own
	 * width.
	 */
	public int width(FontMetrics pMetrics) {
		switch (fChar) {
		case '\n':
			return 0;
		case '%':
		case '!':
			return pMetrics.charWidth('W');
		case '$':
		case '#':
			return 0;
		case 'D':
			return 2 + pMetrics.charWidth('x');
		default:
			return 1 + pMetrics.charWidth(fChar);
		}
	}
}
