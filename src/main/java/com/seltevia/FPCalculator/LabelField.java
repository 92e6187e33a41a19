package com.seltevia.FPCalculator;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.TextField;

/**
 * This class draws labels directly to the canvas. You tell it where the
 * TextField would be, and it puts the label to its left, right justified
 * to that TextField's left border.
 */
public class LabelField {
	private String fLabel;
	private Font fFont = new Font("Helvetica", Font.BOLD, 12);
	private int fX, fY;

	public LabelField(TextField guessTextField, String label) {
		fLabel = label;
		// The label ends 4 pixels left of the field, with its baseline 13 pixels below the field
		// top. The location is read once, so later moves of the field are not followed.
		fX = guessTextField.getLocation().x - 4;
		fY = guessTextField.getLocation().y + 13;
	}

	public void draw(Graphics g) {
		int width = g.getFontMetrics(fFont).stringWidth(fLabel);
		g.setFont(fFont);
		g.drawString(fLabel, fX - width, fY);
	}
}
