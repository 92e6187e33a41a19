/*
 * Draws a calculator key onto a canvas with plain Graphics calls rather than as an AWT component,
 * and tracks its selected and enabled state. All keys share one normal and one inverted image set
 * through setStaticVars, which must run first because the hit rectangle's size comes from that
 * image. The owning canvas passes mouse coordinates to either the momentary handlers (down, drag,
 * up) or the toggle handlers. Each handler reports whether the key changed or was activated, so
 * the caller knows when to repaint or act.
 */
package com.seltevia.FPCalculator;

import com.seltevia.Utilities.fp_resource;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

public class CalcButton {

	/**
	 * Shared by every key; drawing with a null image or observer would not show the key face.
	 */
	private static Image fImg, fImgInv;
	private static ImageObserver fObs;
	private static int fHeight, fWidth;

	private int fx, fy;
	private boolean fSelected;
	private boolean fEnabled = true;
	private String fLabel;

	private char fid;

	/**
	 * Keys sit on a 32-pixel grid with 1-based column and row, so column 3, row 2 lands at (64,
	 * 32).
	 */
	private final int kXGrid = 32, kYGrid = 32;
	private final int kXoffset = 0, kYoffset = 0;

	private static final Font Times18B = new Font("Times", Font.BOLD, 18);
	private static final Font Times10B = new Font("Times", Font.BOLD, 10);
	private static final Font Times12B = new Font("Times", Font.BOLD, 12);
	private static final Font Times14B = new Font("Times", Font.BOLD, 14);

	public CalcButton(String aLabel, char id, int col, int row) {
		fLabel = aLabel;
		fid = id;
		select(false);
		setPos(0,0);
		setPos(kXGrid*(col - 1), kYGrid*(row - 1));
		enable(true);
	}

	public static void setStaticVars(Image anImg, Image anInvImg, ImageObserver anObs) {
		fImg = anImg;
		fImgInv = anInvImg;
		fObs = anObs;
		// Image.getWidth and getHeight return -1 while the size is still unknown, which would
		// shrink the hit rectangle.
		fHeight = fImg.getHeight(fObs);
		fWidth = fImg.getWidth(fObs);
	}

	public void select(boolean isSelected) {
		fSelected = isSelected;
	}

	public boolean select() {
		return fSelected;
	}

	public char id() {
		return fid;
	}

	/**
	 * Returns true only when the state actually changes, so callers can skip redundant repaints.
	 */
	public boolean enable(boolean enable) {
		if (enable == fEnabled)
			return false;
		fEnabled = enable;
		return true;
	}

	public boolean enabled() {
		return fEnabled;
	}

	public void setPos(int x, int y) {
		fx = x + kXoffset;
		fy = y + kYoffset;
	}

	/**
	 * Chooses font and a small pixel nudge from the label's first character, then draws at
	 * (fx+10+dx, fy+22+dy). For example, "-" is drawn at (fx+12, fy+20). Labels starting with '+'
	 * but longer than one character are drawn as a stacked plus and minus. 'c' draws the localized
	 * clear text, and 'P' draws pi out of line segments.
	 */
	private void drawString(Graphics g) {
		int dx = 0, dy = 0;
		if (enabled())
			g.setColor(Color.black);
		else
			g.setColor(Color.darkGray);
		g.setFont(Times18B);
		// The label must not be empty, since charAt(0) would throw.
		switch (fLabel.charAt(0)) {
		case '/':
			dx = 1;
			break;
		case '.':
			dx = 1; dy = -3;
			break;
		case '=':
			dy = -2;
			break;
		case '-':
			dx = 2; dy = -2;
			break;
		case '+':
			if (fLabel.length() == 1) {
				dy = -2;
				dx = 1;
				break;
			} else {	// +- button: display on 2 lines
				int dxn = 9, dyn = 4;
				g.setFont(Times14B);
				g.drawString("+", fx + dxn + 2, fy + dyn + 13);
				g.drawString("-", fx + dxn + 3, fy + dyn + 19);
				return;
			}
		case '*':
			dy = 1;
			break;
		case '(':
		case ')':
			dy = -2;
			break;
		case 'C':	// "CE": make slightly smaller to draw
			g.setFont(Times12B);
			dx = -2; dy = -2;
			break;
		case 'I':	// Inv: make slightly smaller to draw
			g.setFont(Times10B);
			dx = -4; dy = -2;
			break;
		case 'e':
			dy = -2;
			dx = 1;
			break;
		case 'c':	// CLR
			{
				int dxn = 7, dyn = 4;
				g.setFont(Times10B);
				g.drawString(fp_resource.getString("str_clr"), fx + dxn + 3, fy + dyn + 15);
			}
			return;
		case 'P':	// pi
			{
				int dxn = 9+3, dyn = 4+7, height = 7, column = 4;
				CalcUtils.drawBoldLine(g, fx+dxn, fy+dyn, fx+dxn, fy+dyn+height);
				CalcUtils.drawBoldLine(g, fx+dxn+column, fy+dyn, fx+dxn+column, fy+dyn+height);
				CalcUtils.drawBoldLine(g, fx+dxn, fy+dyn, fx+dxn+column+2, fy+dyn);
				g.drawLine(fx+dxn-2, fy+dyn+2, fx+dxn, fy+dyn);
				g.drawLine(fx+dxn+column+1, fy+dyn+height, fx+dxn+column+3, fy+dyn+height-1);
			}
			return;
		}
		g.drawString(fLabel, fx + dx + 10, fy + dy + 22);
	}

	public void draw(Graphics g) {
		g.drawImage(fImg, fx, fy, fObs);
		g.setColor(Color.black);
		drawString(g);
	}
	/**
	 * Draws the inverted face with white text over the normal one, only while selected.
	 */
	public void drawIfSelected(Graphics g) {
		if (fSelected) {
			g.drawImage(fImgInv, fx, fy, fObs);
			g.setColor(Color.white);
			drawString(g);
		}
	}

	/**
	 * Clears the selection and sets it again only if the point lies inside the inclusive rectangle
	 * from fx to fx+fWidth and fy to fy+fHeight. It returns true exactly when the selection
	 * flipped, either by leaving or by re-entering the key.
	 */
	public boolean handleMouseDrag(int x, int y) {
		if (! enabled())
			return false;
		boolean previous_state = fSelected;
		fSelected = false;
		if (x < fx)
			return previous_state;
		if (x > fx + fWidth)
			return previous_state;
		if (y < fy)
			return previous_state;
		if (y > fy + fHeight)
			return previous_state;
		fSelected = true;
		return ! previous_state;
	}

	/**
	 * Returns true and selects the key only if the press lands inside its rectangle; a miss also
	 * clears any earlier selection.
	 */
	public boolean handleMouseDown(int x, int y) {
		if (! enabled())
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
	 * Reports whether the key was still selected at release, which is what counts as a click; the
	 * release position is not tested.
	 */
	public boolean handleMouseUp(int x, int y) {
		if (! enabled())
			return false;
		boolean previous_state = fSelected;
		fSelected = false;
		return previous_state;
	}

	/**
	 * Selection state recorded at toggle mouse-down, restored if the pointer is dragged off the
	 * key.
	 */
	private boolean toggleval = false;

	/**
	 * A hit flips the selection. A miss leaves it unchanged but still records it, so a later drag
	 * sees no change.
	 */
	public boolean handleToggleMouseDown(int x, int y) {
		if (! enabled())
			return false;
		boolean ret_val = true;
		if (x < fx)
			ret_val = false;
		if (x > fx + fWidth)
			ret_val = false;
		if (y < fy)
			ret_val = false;
		if (y > fy + fHeight)
			ret_val = false;
		toggleval = fSelected;
		if (ret_val) fSelected = !fSelected;
		return ret_val;
	}
	/**
	 * Once the selection already equals the recorded state, this returns false. Otherwise a point
	 * outside the key restores the recorded state and returns true, and a point inside returns
	 * false.
	 */
	public boolean handleToggleMouseDrag(int x, int y) {
		if (! enabled())
			return false;
		boolean ret_val = true;
		if (x < fx)
			ret_val = false;
		if (x > fx + fWidth)
			ret_val = false;
		if (y < fy)
			ret_val = false;
		if (y > fy + fHeight)
			ret_val = false;
		if (fSelected == toggleval)
			return false;
		if (!ret_val) fSelected = toggleval;
		return !ret_val;
	}
	/**
	 * Only hit-tests the release point and leaves the selection as it is.
	 */
	public boolean handleToggleMouseUp(int x, int y) {
		if (! enabled())
			return false;
		boolean ret_val = true;
		if (x < fx)
			ret_val = false;
		if (x > fx + fWidth)
			ret_val = false;
		if (y < fy)
			ret_val = false;
		if (y > fy + fHeight)
			ret_val = false;
		return ret_val;
	}
}
