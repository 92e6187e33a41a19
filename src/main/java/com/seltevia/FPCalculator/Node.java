/*
 * Represents one item of an expression row, either a single character or a labelled function box;
 * the no-argument constructor gives kind -1. Widths come from one font metric shared by all nodes,
 * which setMetric must set before nodes are built, or widths stay 0. The row that owns a node
 * places it through setSpacing, and the draw methods paint it at that position, either normally or
 * inverted for a selection.
 */
package com.seltevia.FPCalculator;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.Serializable;

public class Node implements Serializable {
	public static final int kChar = 0;
	public static final int kImage = 1;
	public static final int kFunction = 2;
	public static final int kError = -1;
	private int fKind;
	private char fChar;
	private int fWidth;
	private String fLabel;
	private int fFunctionType;
	private int fLeft;
	private int fRight;
	private int fSpacing;
	private static final Font fBigFont = new Font("Times", Font.PLAIN, 10);
	private static final Font fSmallFont = new Font("Times", Font.PLAIN, 9);
	/**
	 * Null until setMetric runs.
	 */
	private static FontMetrics fMetric;
	private static final int kFunctionWidth = 30;
	private static final int kFunctionHeight = 18;

	public Node() {
		fLabel = null;
		fKind = -1;
	}

	public Node(char c) {
		fLabel = null;
		fKind = 0;
		fChar = c;
		fLeft = 0;
		fRight = 0;
		fSpacing = 0;
		setWidth();
	}

	public Node(String label, int functionType) {
		fLabel = null;
		fKind = 2;
		fFunctionType = functionType;
		fLabel = label;
		fLeft = 0;
		fRight = 0;
		fSpacing = 0;
		setWidth();
	}

	public static void setMetric(Canvas canvas) {
		fMetric = canvas.getFontMetrics(fBigFont);
	}

	/**
	 * A function box takes its label width plus 8, but at least 30 pixels: a label 15 pixels wide
	 * gives 23, which is raised to 30. A character takes its glyph width, and any other kind stays
	 * 0.
	 */
	private void setWidth() {
		fWidth = 0;
		if (fMetric == null) {
			return;
		}
		if (fKind == 2) {
			fWidth = fMetric.stringWidth(fLabel) + 8;
			if (fWidth < 30) {
				fWidth = 30;
			}
		} else if (fKind == 0) {
			fWidth = fMetric.charWidth(fChar);
		}
	}

	/**
	 * Builds a fresh node whose width is recomputed from the current metric, with left, right and
	 * spacing reset to 0; an error node gives null.
	 */
	public Node copy() {
		switch (fKind) {
		case 0: // '\0'
			return new Node(fChar);

		case 2: // '\002'
			return new Node(fLabel, fFunctionType);
		}
		return null;
	}

	public int kind() {
		return fKind;
	}

	public char theChar() {
		return fChar;
	}

	public void setChar(char c) {
		fChar = c;
	}

	public int functionType() {
		return fFunctionType;
	}

	public int itemWidth() {
		return fWidth;
	}

	public String label() {
		return fLabel;
	}

	public void setSpacing(int left, int right, int spacing) {
		fLeft = left;
		fRight = right;
		fSpacing = spacing;
	}

	public void drawFunction(Graphics g, int top, int height, boolean inverted) {
		// Centres the 18-pixel box vertically: with top 10 and height 30, y is 10 + 6 = 16.
		int y = top + (height - 18) / 2;
		g.setColor(Color.white);
		// When inverted, drawInv has already painted the background black, so only a white outline
		// and white label are drawn.
		if (!inverted) {
			g.fillRoundRect(fLeft + fSpacing, y, fWidth, 18, 4, 4);
			g.setColor(Color.black);
		}
		g.drawRoundRect(fLeft + fSpacing, y, fWidth, 18, 4, 4);
		Font font = g.getFont();
		// Labels with a non-negative function type go through drawSpecial, and the rest through
		// drawCenter, both within the box's left edge and width.
		if (fFunctionType >= 0) {
			CalcUtils.drawSpecial(g, fLabel, fLeft + fSpacing, fWidth, y
					+ (18 + g.getFontMetrics(g.getFont()).getAscent()) / 2 - 2,
					fBigFont, fSmallFont);
		} else {
			CalcUtils.drawCenter(g, fLabel, fLeft + fSpacing, fWidth, y
					+ (18 + g.getFontMetrics(g.getFont()).getAscent()) / 2 - 2,
					fBigFont, fSmallFont);
		}
		// Puts back the font saved before the label was drawn.
		g.setFont(font);
	}

	/**
	 * A "?" label is drawn as a filled 12 by 14 oval with the label in the opposite colour, and
	 * its baseline is one pixel higher than in a function box.
	 */
	public void drawQuestion(Graphics g, int top, int height, boolean inverted) {
		int y = top + (height - 18) / 2;
		if (inverted) {
			g.setColor(Color.white);
		} else {
			g.setColor(Color.black);
		}
		g.fillOval(fLeft + fSpacing, y + 2, 12, 14);
		Font font = g.getFont();
		if (inverted) {
			g.setColor(Color.black);
		} else {
			g.setColor(Color.white);
		}
		CalcUtils.drawSpecial(g, fLabel, fLeft + fSpacing, 12, y
				+ (18 + g.getFontMetrics(g.getFont()).getAscent()) / 2 - 3,
				fBigFont, fSmallFont);
		g.setFont(font);
		// Leaves black as the current colour whichever mode was used.
		g.setColor(Color.black);
	}

	public void draw(Graphics g, int top, int height) {
		if (fKind == 0) {
			char chars[] = new char[1];
			chars[0] = fChar;
			// Puts the baseline at top + (height + ascent) / 2, so the glyph sits roughly in the
			// middle of the row.
			int y = top + (height + g.getFontMetrics(g.getFont()).getAscent()) / 2;
			g.drawChars(chars, 0, 1, fLeft + fSpacing, y);
		} else if (fKind == 2) {
			if (fLabel.equals("?")) {
				drawQuestion(g, top, height, false);
			} else {
				drawFunction(g, top, height, false);
			}
		}
	}

	/**
	 * Fills the node's span from left to right in black, then draws in white; for a character,
	 * draw keeps that white colour.
	 */
	public void drawInv(Graphics g, int top, int height) {
		g.setColor(Color.black);
		g.fillRect(left(), top, right() - left(), height);
		g.setColor(Color.white);
		if (fKind == 0) {
			draw(g, top, height);
		} else if (fKind == 2) {
			if (fLabel.equals("?")) {
				drawQuestion(g, top, height, true);
			} else {
				drawFunction(g, top, height, true);
			}
		}
	}

	public int left() {
		return fLeft;
	}

	public int right() {
		return fRight;
	}
}
