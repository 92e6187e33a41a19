/*
 * Holds a computed result as a row of characters. It lays the characters out left to right from
 * just past the container's result line and ignores any added after 100. A click inside the row
 * selects the whole row. It can turn its text into a number and marks a cancelled result with a
 * cross.
 */
package com.seltevia.FPCalculator;

import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.utils;

import java.awt.Graphics;
import java.io.Serializable;

public class ResultRow extends Row  implements Serializable {
	protected final int kSpacing = 0;

	public ResultRow(RowContainer rowcontainer, int i, int j) {
		super(rowcontainer, i, j);
	}

	public void recalculatePositions() {
		// Starts 10 pixels right of the result line; spacing comes out 0 in both branches, so each
		// character's span is exactly its glyph width and the next one starts at its right edge.
		int x = fContainer.resultLineLoc() + 10;
		int spacing = 0;
		for (int k = 0; k < fNumElements; k++) {
			if (fElement[k].kind() != 0) {
				continue;
			}
			char c = fElement[k].theChar();
			switch (c) {
			case 48: // '0'
			case 49: // '1'
			case 50: // '2'
			case 51: // '3'
			case 52: // '4'
			case 53: // '5'
			case 54: // '6'
			case 55: // '7'
			case 56: // '8'
			case 57: // '9'
			case 46: // '.'
				spacing = 0;
				break;

			default:
				spacing = 0;
				break;
			}
			int width = fMetric.charWidth(fElement[k].theChar());
			fElement[k].setSpacing(x, x + width + spacing * 2, spacing);
			x += width + spacing * 2;
		}

	}

	public void add(char c) {
		if (fNumElements == 100) {
			return;
		} else {
			fElement[fNumElements] = new Node(c);
			fNumElements++;
			return;
		}
	}

	@Override
	public boolean handleMouse(int x, int y) {
		// Clears the selection first so a miss leaves nothing selected; a click within 5 pixels of
		// the row vertically and between the first left edge and the last right edge selects every
		// element, and every path returns false.
		fSelectedStart = -1;
		if (fPassive)
			return false;
		if (y < fTop - 5)
			return false;
		if (y > fTop + fHeight + 5)
			return false;
		if (fNumElements == 0)
			return false;
		if (x < fElement[0].left())
			return false;
		if (x > fElement[fNumElements - 1].right())
			return false;
		fSelectedStart = 0;
		fSelectedStop = fNumElements - 1;
		return false;
	}

	/**
	 * Joins the characters and parses them with str2num; any node that is not a character makes
	 * the result 0.0.
	 */
	public double num() throws FPNumberFormatException {
		String s = "";
		for (int i = 0; i < fNumElements; i++) {
			if (fElement[i].kind() != 0)
				return 0.0D;
			s = (new StringBuffer(String.valueOf(s))).append(
					fElement[i].theChar()).toString();
		}

		return utils.str2num(s);
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		if (fNumElements <= 0)
			return;
		// The cross starts 5 pixels right of the last element and spans from y - 6 to y + 2, with
		// each stroke drawn twice, one pixel apart.
		int x = fElement[fNumElements - 1].right() + 5;
		int y = fTop + fHeight / 2 + 3;
		// A cancelled result is marked with a bold cross after the last element.
		if (fCancelled) {
			g.drawLine(x, y - 6, x + 8, y + 2);
			g.drawLine(x + 1, y - 6, x + 8 + 1, y + 2);
			g.drawLine(x, y + 2, x + 8, y - 6);
			g.drawLine(x + 1, y + 2, x + 8 + 1, y - 6);
		}
	}
}
