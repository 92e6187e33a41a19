/*
 * Small non-modal window of eight colour squares in two rows of four. Clicking a square makes it
 * the current colour and applies it to the axes' selection list; dragging only moves the
 * highlight. nextColor reads the same current index and cycles through the squares when the axes
 * ask for automatic colouring.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogSuperClass;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ColorPalette extends DialogSuperClass {

	FPAxes fAxes;
	Grapher fFP;
	private final int kNumColors = 8;
	private final int kSquareSide = 20;
	Rectangle[] fRects = new Rectangle[kNumColors];
	Color[] fColors = new Color[kNumColors];
	/**
	 * Index of the highlighted square, or -1 for none.
	 */
	int fSelected = -1;
	/**
	 * Starting at the last index makes the first automatic nextColor wrap to 0, which is blue.
	 */
	int fCurrentColor = kNumColors - 1;

	public ColorPalette(Color white, FPAxes axes, Grapher parent) {
		super(parent);
		setModal(false);
		setTitle("");
		fAxes = axes;
		fFP = parent;
		int deltay = 0;
		if (Master.isWindows()) {
			deltay = 20 ;
		}
		// Width is 4×20+2×10 = 100; height is 2×20+10+20 = 70, plus 20 on Windows.
		setBounds(400, 115, 4 * kSquareSide + 2 * 10, 2 * kSquareSide + 2 * 5 + 4 * 5 + deltay);
		setLayout(null);

		setValues();

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				int mx = evt.getX();
				int my = evt.getY();

				// Clearing first means a click outside every square leaves nothing highlighted and
				// returns early; the parent window is raised either way.
				fSelected = -1;
				for (int i = 0; i < kNumColors; ++i) {
					if (fRects[i].contains(mx, my)) {
						fSelected = i;
						repaint();
					}
				}

				fFP.toFront();

				if (fSelected == -1) return;

				fCurrentColor = fSelected;

				fAxes.fSelectionList.setColor(fColors[fSelected]);
				fAxes.drawBackground();
				fAxes.repaint();

				// The highlight is dropped after the colour is applied, so only the colour change
				// remains.
				fSelected = -1;

				repaint();
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent evt) {
				int mx = evt.getX();
				int my = evt.getY();

				for (int i = 0; i < kNumColors; ++i) {
					if (fRects[i].contains(mx, my)) {
						// No repaint while the pointer stays within the already highlighted
						// square.
						if (fSelected == i) return;
						fSelected = i;
						repaint();
					}
				}
			}
		});
	}

	private void setValues() {
		int extra = Master.gSmallTop;
		// Two rows of four colour squares
		int left = 10, top = 10+extra;
		for (int row = 0; row < 2; ++row) {
			for (int col = 0; col < 4; ++col) {
				// Index is row*4+col; for example, index 5 is row 1, column 1, at (30, 30 +
				// gSmallTop).
				fRects[row * 4 + col] = new Rectangle(left + col * kSquareSide, top + row * kSquareSide, kSquareSide, kSquareSide);
			}
		}

		fColors[0] = Color.blue;
		fColors[1] = Color.red;
		fColors[2] = Color.green.darker();
		fColors[3] = Color.magenta.darker();
		fColors[4] = Color.cyan.darker();
		fColors[5] = Color.darkGray;
		fColors[6] = Color.orange.darker();
		fColors[7] = Color.black;
	}

	/**
	 * Without automatic colouring, this returns the last clicked colour every time.
	 */
	public Color nextColor() {
		if (fAxes.autoColor()) {
			++fCurrentColor;
			if (fCurrentColor == kNumColors) fCurrentColor = 0;
		}
		return fColors[fCurrentColor];
	}

	/**
	 * Paints straight over the window, skipping AWT's default background clear.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		for (int i = 0; i < kNumColors; ++i) {
			g.setColor(fColors[i]);
			g.fillRect(fRects[i].x, fRects[i].y, fRects[i].width, fRects[i].height);
			g.setColor(Color.black);
			g.drawRect(fRects[i].x, fRects[i].y, fRects[i].width, fRects[i].height);
			if (fSelected == i)
				g.drawRect(fRects[i].x + 1, fRects[i].y + 1, fRects[i].width - 2, fRects[i].height - 2);
		}
	}

	//	Ignore standard setBounds
	public void setBounds(int x, int y, int width, int height) {
		setBoundsWithoutCentering(x, y, width, height);
	}
}		// class ColorPalette
