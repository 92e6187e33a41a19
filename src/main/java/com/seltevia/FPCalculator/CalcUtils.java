/*
 * Static drawing and formatting helpers for calculator labels and numbers. Each text drawer works
 * in two passes. It first sums character widths from the font metrics, using the small font for
 * marked characters, then draws one character at a time and advances x by the same widths. The
 * centered variants clamp the measured width to wid minus 8 and stop once the pen passes x plus
 * wid minus 4. The left and right-justified variants do no clipping.
 */
package com.seltevia.FPCalculator;

import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 *    This class contains some utilities widely used in this program.
 */
public class CalcUtils {

	/** Draws a centered button label. A label starting with '%' is made of
	 *  special codes (A/X lowercase letter, D/R letter with -1 exponent,
	 *  I = 1/a, _ = subscript a, d/r small subscript letters); any other
	 *  label is drawn with drawCenter.
	 */
	public static void drawSpecial(Graphics g, String s, int x, int wid,
		int base, Font bigFont, Font smallFont) {
		int i;
		int left;
		FontMetrics bigFontMets = g.getFontMetrics(bigFont);
		FontMetrics smallFontMets = g.getFontMetrics(smallFont);
		int length = 0;

		// The first character is read unconditionally, so s must be non-empty. The '%' marker is
		// skipped because both loops start at index 1.
		if (s.charAt(0) != '%') {
			drawCenter(g, s, x, wid, base, bigFont, smallFont);
			return;
		}
		for (i = 1; i < s.length(); i++) {
			char ch = s.charAt(i);
			Character c = new Character(ch);
			switch (ch) {
				case 'A': case 'X':
					c = new Character(Character.toLowerCase(ch));
					length += smallFontMets.stringWidth(c.toString()); break;
				// Only the width of "-1" is counted for these codes, because the drawing pass
				// places the lowercase letter and the "-1" at the same x, one above the other.
				case 'R': case 'D':
					c = new Character(Character.toLowerCase(ch));
					length += smallFontMets.stringWidth("-1"); break;
				case 'r':
				case 'd':
					c = new Character(ch);
					length += smallFontMets.charWidth(ch); break;
				case 'I':
					length += smallFontMets.stringWidth("1/a"); break;
				case '_':
					length += smallFontMets.stringWidth("a"); break;
				default:
					length += bigFontMets.charWidth(ch); break;
			}
		}
			// With wid 60 and a measured length of 80, length becomes 52 and left becomes x plus
			// 4, which leaves a 4-pixel margin on the left.
			if (length > wid - 8)
				length = wid - 8;
		left = x + (wid - length) / 2;
		for (i = 1; i < s.length(); i++) {
			char ch = s.charAt(i);
			Character c = new Character(ch);
			switch (ch) {
				case 'A': case 'X':
					c = new Character(Character.toLowerCase(ch));
					g.setFont(smallFont);
					g.drawString(c.toString(), left, base - 3);
					left += smallFontMets.stringWidth(c.toString()); break;
				case 'R': case 'D':
					c = new Character(Character.toLowerCase(ch));
					g.setFont(smallFont);
					g.drawString(c.toString(), left, base - 3 + 5);
					g.drawString("-1", left, base - 3);
					left += smallFontMets.stringWidth("-1"); break;
				case 'r':
				case 'd':
					c = new Character(ch);
					g.setFont(smallFont);
					g.drawString(c.toString(), left, base + 2);
					left += smallFontMets.charWidth(ch); break;
				case 'I':
					g.setFont(smallFont);
					g.drawString("1/a", left, base - 3);
					left += smallFontMets.stringWidth("1/a"); break;
				case '_':
					g.setFont(smallFont);
					g.drawString("a", left, base + 2);
					left += smallFontMets.stringWidth("a"); break;
				default:
					g.setFont(bigFont);
					g.drawString(c.toString(), left, base);
					left += bigFontMets.charWidth(ch); break;
			}
			// Drawing stops as soon as the pen passes 4 pixels short of the right edge, so an
			// overlong label is cut off instead of running past the given width.
			if (left > x + wid - 4)
				return;
		}
	}

	/**	 Draws a centered string with _xxx^yyy incorporated
	 */
	public static void drawCenter(Graphics g, String s, int x, int wid,
		int base, Font bigFont, Font smallFont) {
		int i;
		int left;
		FontMetrics bigFontMets = g.getFontMetrics(bigFont);
		FontMetrics smallFontMets = g.getFontMetrics(smallFont);
		int length = 0;
		int subscript = 0;
		int superscript = 0;

		// A '^' or '_' marks only the next character as small. The flags reset after that
		// character, so "x^2y" draws x and y large and only the 2 small, 3 pixels above the
		// baseline.
		for (i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			Character c = new Character(ch);
			switch (ch) {
				case '^':
					superscript = 1;
					subscript = 0; break;
				case '_':
					subscript = 1;
					superscript = 0; break;
				default:
					if (subscript == 0 && superscript == 0)
						length += bigFontMets.charWidth(ch);
					else
						length += smallFontMets.charWidth(ch);
					subscript = superscript = 0; break;
			}
		}
		if (length > wid - 8)
			length = wid - 8;
		left = x + (wid - length) / 2;
		for (i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			Character c = new Character(ch);
			switch (ch) {
				case '^':
					superscript = 1;
					subscript = 0; break;
				case '_':
					subscript = 1;
					superscript = 0; break;
				default:
					if (superscript == 1) {
						g.setFont(smallFont);
						g.drawString(c.toString(), left, base - 3);
						left += smallFontMets.charWidth(ch);
						subscript = superscript = 0;
					} else if (subscript == 1) {
						g.setFont(smallFont);
						g.drawString(c.toString(), left, base + 2);
						left += smallFontMets.charWidth(ch);
						subscript = superscript = 0;
					} else {
						g.setFont(bigFont);
						g.drawString(c.toString(), left, base);
						left += bigFontMets.charWidth(ch);
					} break;
			}
			if (left > x + wid - 4)
				return;
		}
	}

	/**	 Draws a centered string (just regular chars)
	 */
	public static void drawCenter(Graphics g, String s, int x, int wid,
		int base, Font bigFont) {
		int i;
		int left;
		FontMetrics bigFontMets = g.getFontMetrics(bigFont);
		int length = 0;

		for (i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			length += bigFontMets.charWidth(ch);
		}
		if (length > wid - 8)
			length = wid - 8;
		left = x + (wid - length) / 2;
		for (i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			Character c = new Character(ch);
			g.setFont(bigFont);
			g.drawString(c.toString(), left, base);
			left += bigFontMets.charWidth(ch);
			if (left > x + wid - 4)
				return;
		}
	}

	/**
	 * Uses the same one-character '^'/'_' markup as drawCenter, but starts at x with no centering
	 * and no clipping, so the caller must leave room for the whole string.
	 */
	public static void drawLeft(Graphics g, String s, int x, int base,
		Font bigFont, Font smallFont) {
		int i;
		int left;
		FontMetrics bigFontMets = g.getFontMetrics(bigFont);
		FontMetrics smallFontMets = g.getFontMetrics(smallFont);
		int subscript = 0;
		int superscript = 0;

		left = x;
		for (i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			Character c = new Character(ch);
			switch (ch) {
				case '^':
					superscript = 1;
					subscript = 0; break;
				case '_':
					subscript = 1;
					superscript = 0; break;
				default:
					if (superscript == 1) {
						g.setFont(smallFont);
						g.drawString(c.toString(), left, base - 3);
						left += smallFontMets.charWidth(ch);
						subscript = superscript = 0;
					} else if (subscript == 1) {
						g.setFont(smallFont);
						g.drawString(c.toString(), left, base + 2);
						left += smallFontMets.charWidth(ch);
						subscript = superscript = 0;
					} else {
						g.setFont(bigFont);
						g.drawString(c.toString(), left, base);
						left += bigFontMets.charWidth(ch);
					} break;
			}
		}
	}

	/**
	 * Right-aligns s so that its last character ends at right. The markup differs from the other
	 * drawers: '~' starts subscript, '^' starts superscript and '#' returns to normal, and each
	 * mode lasts until the next marker. So "2^10#x" draws 2 large, then 10 small 5 pixels above
	 * the baseline, then x large. There is no clipping.
	 */
	public static void drawRightJust(Graphics g, String s, int right, int base,
		Font bigFont, Font smallFont) {
		int i;
		int left;
		FontMetrics bigFontMets = g.getFontMetrics(bigFont);
		FontMetrics smallFontMets = g.getFontMetrics(smallFont);
		int length = 0;
		int superscript = 0;
		int subscript = 0;

		for (i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			Character c = new Character(ch);
			switch (ch) {
				case '~':
					subscript = 1;
					superscript = 0; break;
				case '^':
					subscript = 0;
					superscript = 1; break;
				case '#':
					subscript = 0;
					superscript = 0; break;
				default:
					if (subscript == 0 && superscript == 0)
						length += bigFontMets.charWidth(ch);
					else
						length += smallFontMets.charWidth(ch); break;
			}
		}
		// The first character is placed at right minus the measured width. The flags are cleared
		// first because the measuring pass leaves them in whatever state the last marker set.
		left = right - length;
		subscript = 0;
		superscript = 0;
		g.setFont(bigFont);
		for (i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			Character c = new Character(ch);
			switch (ch) {
				case '^':
					superscript = 1;
					subscript = 0; break;
				case '~':
					superscript = 0;
					subscript = 1; break;
				case '#':
					superscript = 0;
					subscript = 0; break;
				default:
					if (superscript != 0) {
						g.setFont(smallFont);
						g.drawString(c.toString(), left, base - 5);
						left += smallFontMets.charWidth(ch);
					} else if (subscript != 0) {
						g.setFont(smallFont);
						g.drawString(c.toString(), left, base + 2);
						left += smallFontMets.charWidth(ch);
					} else {
						g.setFont(bigFont);
						g.drawString(c.toString(), left, base);
						left += bigFontMets.charWidth(ch);
					} break;
			}
		}
	}

	/**	 Draws a thick line
	 */
	static public void drawBoldLine (Graphics g, int x1, int y1, int x2, int y2) {
		// Thickens the line by drawing it again one pixel lower and once more one pixel to the
		// right.
		g.drawLine(x1, y1, x2, y2);
		g.drawLine(x1, y1 + 1, x2, y2 + 1);
		g.drawLine(x1 + 1, y1, x2 + 1, y2);
	}

	/**
	 * Rounds d to the nearest multiple of 10 to the minus decimals. With d 3.14159 and decimals 2,
	 * factor is 100, Math.round gives 314 and the result is 3.14, while 2.678 gives 2.68. Because
	 * factor is an int, the power of ten is exact only for decimals 0 through 9.
	 */
	static public double truncate (double d, int decimals) {
		int factor;

		factor = (int)Math.pow(10.0, (double)decimals);
		return ((double)Math.round(factor * d)) / factor;
	}

	public static String toString (double d) {
		int power;
		double multfactor;

		// NaN shows as the localized undefined text and zero as "0". Zero is handled here, before
		// utils.getPower is ever called on it.
		if (Double.isNaN(d)) {
			return fp_resource.getString("str_undefined");
		} else if (d == 0.0) {
			return "0";
		}
		power = utils.getPower(d);
		if (power < -324) {
			// Too small to represent
			return "0";
		}
		// Powers from -2 through 3 are written out directly. Any other power is written as the
		// mantissa from utils.getMultFactor followed by "E" and the power, so a power of -5 gives
		// a string ending in "E-5".
		if (power <= 3 && power > -3) {
				return utils.num2str(d, 7);
		}
		multfactor = utils.getMultFactor(d, power);
		return new StringBuffer(utils.num2str(multfactor, 7)).append("E").append(power).toString();
	}

}
