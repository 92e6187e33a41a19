package com.seltevia.FPCalculator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.Serializable;

/*
 * I tried to make this class handle as many details as possible. However, for
 * speed, I have some constants that are absolute constants, based on the image
 * used for the buttons.
 */
public class FunctionButton implements Serializable {
	// These should be set before the constructors are called.
	private static transient Image fImg, fImgInv;
	private static transient ImageObserver fObs;

	private int fx, fy;
	private int fHeight, fWidth;
	private boolean fSelected;
	private String fLabel;
	private boolean fVisible;
	private boolean fInvDefined;

	public final static int kXGrid = 64;
	public final static int kYGrid = 24;
	private final int kXoffset = 0;
	private final int kYoffset = 1;

	private final static Font Times12B = new Font("Times", Font.BOLD, 12);
	private final static Font Times9B = new Font("Times", Font.BOLD, 9);

	public FunctionButton(String theLabel, boolean isVisible) {
		fLabel = theLabel;
		fHeight = fImg.getHeight(fObs);
		fWidth = fImg.getWidth(fObs);
		fVisible = isVisible;
		fInvDefined = false;
		select(false);
		setPos(0, 0);
	}

	public static void setStaticVars(Image theImg, Image theImgInv, ImageObserver theObs) {
		fImg = theImg;
		fImgInv = theImgInv;
		fObs = theObs;
	}

	public FunctionButton copy() {
		// Position and selection are not copied; the copy starts at (0, 0), unselected.
		FunctionButton button = new FunctionButton(fLabel, fVisible);
		button.fInvDefined = fInvDefined;
		return button;
	}

	public void setLoc(int x, int y) {
		// Grid cells are 64 by 24 pixels, shifted down by 1. For example, (2, 3) maps to (128,
		// 73).
		setPos(x * kXGrid, kYoffset + y * kYGrid);
	}

	public void setInverse(boolean b) {
		fInvDefined = b;
	}

	public boolean inverse() {
		return fInvDefined;
	}

	public String label() {
		return fLabel;
	}

	public void label(String label) {
		fLabel = label;
	}

	public void select(boolean isSelected) {
		fSelected = isSelected;
	}

	public void setPos(int x, int y) {
		fx = x;
		fy = y;
	}

	private void drawString(Graphics g) {
		int width = fImg.getWidth(fObs);
		// The baseline is 16 pixels below the top of the cell.
		CalcUtils.drawSpecial(g, fLabel, fx, width, fy - kYoffset + 16, Times12B, Times9B);
	}

	public boolean visible() {
		return fVisible;
	}

	public void visible(boolean value) {
		fVisible = value;
	}

	/**
	 * Draws the inverted image depending if the mouse event occurred inside the
	 * button.
	 ***************************************************************************/
	public void drawIfSelected(Graphics g) {
		if (!visible())
			return;
		if (fSelected) {
			g.drawImage(fImgInv, fx, fy, fObs);
			g.setColor(Color.white);
			// "?" is drawn on a filled 16x14 oval, with colours swapped so the label contrasts
			// with it.
			if (fLabel.equals("?")) {
				int radius = 8;
				g.fillOval(fx + fImg.getWidth(fObs) / 2 - radius, fy + 4, 2 * radius, 2 * radius - 2);
				g.setColor(Color.black);
			}
			drawString(g);
		}
	}

	/**
	 * Draws the animage object without the selection
	 ***************************************************************************/
	public void draw(Graphics g) {
		if (!visible())
			return;
		g.drawImage(fImg, fx, fy, fObs); // draws the image.
		g.setColor(Color.black);
		if (fLabel.equals("?")) {
			int radius = 8;
			g.fillOval(fx + fImg.getWidth(fObs) / 2 - radius, fy + 4, 2 * radius, 2 * radius - 2);
			g.setColor(Color.white);
		}
		drawString(g);
	}

	/**
	 * Checks the coordinates for the mouse drag method
	 ***************************************************************************/
	public boolean handleMouseDrag(int x, int y) {
		boolean old_selection;

		if (!visible())
			return false;
		old_selection = fSelected;
		fSelected = false;
		// The bounds test includes the right and bottom edges.
		if (x < fx)
			return old_selection;
		if (x > fx + fWidth)
			return old_selection;
		if (y < fy)
			return old_selection;
		if (y > fy + fHeight)
			return old_selection;
		fSelected = true;
		// Returns true only when the selection changed: on entering, or on leaving a selected
		// button.
		if (old_selection)
			return false;
		else
			return true;
	}

	/**
	 * Gets the coordinates for the mouse down method.
	 ***************************************************************************/
	public boolean handleMouseDown(int x, int y) {

		if (!visible())
			return false;
		fSelected = false;
		if (x < fx)
			return false;
		if (x > fx + fWidth)
			return false;
		if (y < fy)
			return false;
		if (y > fy + fHeight)
			return false;
		fSelected = true;
		return true;
	}

	/**
	 * Gets the coordinates for the mouse up method
	 ***************************************************************************/
	public boolean handleMouseUp(int x, int y) {
		boolean old_selection;

		if (!visible())
			return false;
		// Completes a click without checking coordinates; it returns true only if a drag left the
		// button selected.
		old_selection = fSelected;
		fSelected = false;
		return old_selection;
	}
}
