/*
 * Dialog that turns a point set into a bar set drawn on the axes. Three radio groups choose the
 * bar alignment, the width style, and how an end bar's width or the common width is found. The
 * constructor places every control by hand from font metrics, and mode() relabels and shows or
 * hides the third group when either of the first two changes. paint draws the frames and captions
 * around the groups. doYes copies the control states into an FPBarSetData, then builds, calculates
 * and adds the FPBarSet to the axes.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.FocusRequester;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;

public class BarsFromPointsFrame extends DialogSuperClass {
	private FPAxes fAxes;

	private Grapher fFP ;

	// Bar position
	private Checkbox fLeft, fCenter, fRight ;

	//	Bar Width
	private Checkbox fBarSpecial, fBarsSame ;
	/**
	 * Third radio group, whose meaning depends on the width style. With per-bar widths, fC1 means
	 * no bar on the end point; with equal widths, it means use the closest-point distance. fC3 and
	 * fC4 start disabled.
	 */
	public Checkbox fC1, fC2, fC3, fC4 ;

	/**
	 * Alignment codes held in fBarPos and copied unchanged into the bar data.
	 */
	private final int kLeft = 0 ;
	private final int kCenter = 1 ;
	private final int kRight = 2 ;
	public int fBarPos = kRight ;
	public final int kSpecify = 0 ;
	public final int kSame = 1 ;
	public int fBarWidth = kSpecify ;
	public DialogField fWidthText, fXCoordText ;
	private FPPointSet fPoints;

	public BarsFromPointsFrame(Color white, FPAxes axes, Grapher parent,
							   FPPointSet pointSet) {
		super(parent);

		setTitle(fp_resource.getString("str_create_bars_from_points"));
		fAxes = axes;
		fFP = parent ;
		int l, n, m, y ;
		int left = 20, top = 5 + Master.gSmallTop;
		int height = fDialogMetrics.getHeight();
		setLayout(null);

		CheckboxGroup cg = new CheckboxGroup();

		//	Add the panel for the bar positions
		add(fLeft = new Checkbox(fp_resource.getString("str_bars_on_left"), cg, false));
		// Each position checkbox is its label width plus 30 for the box, with half a character
		// advance between them. After the row, left holds the row's full width, which pw later
		// uses as a minimum dialog width.
		l = fDialogMetrics.stringWidth(fp_resource.getString("str_bars_on_left")) + 30 ;
		n = ch_advance / 2 ;
		fLeft.setBounds(left, top, l, height) ;
		left += l + n ;
		add(fCenter = new Checkbox(fp_resource.getString("str_bars_centered"), cg, false));
		l = fDialogMetrics.stringWidth(fp_resource.getString("str_bars_centered")) + 30;
		fCenter.setBounds(left, top, l, height);
		left += l + n ;
		add(fRight = new Checkbox(fp_resource.getString("str_bars_on_right"), cg, true));
		l = fDialogMetrics.stringWidth(fp_resource.getString("str_bars_on_right")) + 30 ;
		fRight.setBounds(left, top, l, height) ;
		left += l + n ;
		// Skipping two line heights leaves room for the framed caption that paint draws above the
		// width-style group.
		top += 2 * height + 10 ;

		//	Bar width method

		CheckboxGroup cg2 = new CheckboxGroup();
		l = 25 ;
		add(fBarSpecial = new Checkbox(fp_resource.getString("str_bar_width_extends_to_next_point"), cg2, true));
		int bpw;	// BarPanel width
		bpw = fDialogMetrics.stringWidth(fp_resource.getString("str_bar_width_extends_to_next_point")) + 30 ;
		fBarSpecial.setBounds(l, top, bpw, height) ;

		int pw = Math.max(left, bpw) ;
		m = 5 ;
		top += height + m;
		add(fBarsSame = new Checkbox(fp_resource.getString("str_all_bars_are_the_same_width"), cg2, false));
		bpw = fDialogMetrics.stringWidth(fp_resource.getString("str_all_bars_are_the_same_width")) + 30 ;
		pw = Math.max(pw, bpw) ;
		fBarsSame.setBounds(l, top, bpw, height);

		//	Width determination
		y = top + height + m ;
		// Two more line heights leave space for the second frame's caption.
		top = y + height + height;
		CheckboxGroup cg3 = new CheckboxGroup();
		add(fC1 = new Checkbox(fp_resource.getString("str_no_bar_on_rightmost_point"), cg3, true));
		// fC1 is sized from the longest label mode() may give it, so relabelling does not clip it.
		bpw = fDialogMetrics.stringWidth(fp_resource.getString("str_use_distance_between_two_closest_points")) + 30 ;
		pw = Math.max(pw, bpw) ;
		fC1.setBounds(l, top, bpw, height);
		top += height + m ;
		String s1 = fp_resource.getString("str_enter_bar_width") + ":";
		String s2 = fp_resource.getString("str_enter_x_coordinate") + ":";
		// fC2 and fC3 share one width, so both text fields start at the same x, l + bpw + 5.
		bpw = Math.max(fDialogMetrics.stringWidth(s1) + 30, fDialogMetrics.stringWidth(s2) + 30);
		pw = Math.max(pw, bpw) ;
		add(fC2 = new Checkbox(s1, cg3, false)) ;
		fC2.setBounds(l, top, bpw, height) ;
		add(fWidthText = new DialogField()) ;
		setTextFieldColors(fWidthText);
		fWidthText.setBounds(l + bpw + 5, top, 80, height) ;
		top += height + m ;
		add(fC3 = new Checkbox(s2, cg3, false));
		add(fXCoordText = new DialogField()) ;
		setTextFieldColors(fXCoordText);
		fXCoordText.setBounds(l + bpw + 5, top, 80, height) ;
		fC3.setBounds(l, top, bpw, height) ;
		fC3.setEnabled(false) ;
		top += height + m ;
		add(fC4 = new Checkbox(fp_resource.getString("str_set_with_mouse"), cg3, false));
		bpw = fDialogMetrics.stringWidth(fp_resource.getString("str_set_with_mouse")) + 30 ;
		pw = Math.max(pw, bpw) ;
		fC4.setBounds(l, top, bpw, height) ;
		fC4.setEnabled(false) ;
		top += 2 * height ;

		//	Dialog buttons
		height = fDialogMetrics.getHeight();
		int okwidth = fDialogMetrics.stringWidth(fOK.getLabel()) + 8;
		int cancelwidth = fDialogMetrics.stringWidth(fCancel.getLabel()) + 8;
		int wid = okwidth + cancelwidth + ch_advance ;
		// Centres the OK/Cancel pair in width pw; for example, pw 300 and wid 120 put OK at x 90.
		int buttonLeft = pw / 2 - wid / 2 ;
		add(fOK);
		fOK.setBounds(buttonLeft, top, okwidth, height);
		add(fCancel);
		fCancel.setBounds(buttonLeft + okwidth + ch_advance, top, cancelwidth, height) ;
		top += height + 16 ;

		fPoints = pointSet ;
		// The dialog is as wide as its widest row, and its height is the running top.
		setBounds(130, 100, pw, top);
	}

	/**
	 * Each call from action passes the current value for one argument. If the position changed,
	 * only fBarPos is updated and w is ignored; otherwise only fBarWidth is. Any change selects
	 * fC1 and disables both text fields, as the fC1 branch of action does.
	 */
	private void mode(int b, int w) {
		//	Respond to radio buttons for setting bar mode
		if (b == fBarPos && w == fBarWidth)
			return ;

		fC1.setState(true) ;

		fWidthText.setEnabled(false) ;

		fXCoordText.setEnabled(false) ;


		if (fBarPos != b) {
			fBarPos = b ;

			// Centred bars relabel the first width style as contiguous; left and right bars extend
			// to the next point.
			switch (fBarPos) {
			case kLeft:
			case kRight:
				fBarSpecial.setLabel(fp_resource.getString("str_bar_width_extends_to_next_point"));
				break;
			case kCenter:
				fBarSpecial.setLabel(fp_resource.getString("str_bars_contiguous"));
				break;
			default:
				break;
			}
		} else {
			fBarWidth = w ;
		}

		// With per-bar widths, left and right alignment show all four end-bar options, naming the
		// leftmost or rightmost point; centred alignment hides the group.
		if (fBarWidth == kSpecify) {
			switch (fBarPos) {
			case kLeft:
				fC1.setLabel(fp_resource.getString("str_no_bar_on_leftmost_point"));
				fC1.setVisible(true) ;
				fC2.setLabel(fp_resource.getString("str_enter_bar_width") + ":");
				fC2.setVisible(true) ;
				fC3.setLabel(fp_resource.getString("str_enter_x_coordinate") + ":");
				fC3.setVisible(true) ;
				fC4.setLabel(fp_resource.getString("str_set_with_mouse"));
				fC4.setVisible(true) ;

				fWidthText.setVisible(true) ;
				fXCoordText.setVisible(true) ;

				break ;
			case kCenter:
				fC1.setVisible(false) ;
				fC2.setVisible(false) ;
				fC3.setVisible(false) ;
				fC4.setVisible(false) ;

				fWidthText.setVisible(false) ;
				fXCoordText.setVisible(false) ;

				break ;
			case kRight:
				fC1.setLabel(fp_resource.getString("str_no_bar_on_rightmost_point"));
				fC1.setVisible(true) ;
				fC2.setLabel(fp_resource.getString("str_enter_bar_width") + ":");
				fC2.setVisible(true) ;
				fC3.setLabel(fp_resource.getString("str_enter_x_coordinate") + ":");
				fC3.setVisible(true) ;
				fC4.setLabel(fp_resource.getString("str_set_with_mouse"));
				fC4.setVisible(true) ;

				fWidthText.setVisible(true) ;
				fXCoordText.setVisible(true) ;
				break ;
			default:
				break ;
			}
		} else if (fBarWidth == kSame) {
			fC1.setLabel(fp_resource.getString("str_use_distance_between_two_closest_points"));
			fC1.setVisible(true) ;
			fC2.setLabel(fp_resource.getString("str_enter_width") + ":");
			fC2.setVisible(true) ;
			fC3.setVisible(false) ;
			fC4.setVisible(false) ;

			fWidthText.setVisible(true) ;
			fXCoordText.setVisible(false) ;

		}

		repaint();
	}

	/**
	 * The dialog hides before the bars are built. fC1 sets both leftmostPointHasBar (negated) and
	 * useMinimumDistance, matching its two labels.
	 */
	public void doYes() {
		setVisible(false) ;

		FPBarSetData data = new FPBarSetData();

		data.alignment = fBarPos ;
		data.leftmostPointHasBar = !fC1.getState() ;
		data.specifyWidth = fC2.getState() ;
		data.allBarsSameWidth = (fBarWidth != kSpecify) ;
		data.useMinimumDistance = fC1.getState() ;

		// A blank or unparsable width falls back to 1.0, even when no width option was chosen.
		try {
			data.barWidth = utils.getDouble(fWidthText);
		} catch (FPNumberFormatException e) {
			data.barWidth = 1.0 ;
		}

		FPBarSet bars = new FPBarSet(fPoints, data, fAxes);
		bars.calculate(fAxes);
		fAxes.addToList(bars);
		fAxes.drawBackground() ;
		fAxes.repaint() ;
	}

	public boolean action(Event evt, Object arg) {
		if (evt.target instanceof Checkbox) {
			Checkbox b = (Checkbox)evt.target;

			if (b == fLeft) {
				mode(kLeft, fBarWidth);
			} else if (b == fCenter) {
				mode(kCenter, fBarWidth);
			} else if (b == fRight) {
				mode(kRight, fBarWidth);
			} else if (b == fBarSpecial) {
				mode(fBarPos, kSpecify);
			} else if (b == fBarsSame) {
				mode(fBarPos, kSame);
			} else if (b == fC1) {
				fWidthText.setEnabled(false) ;
				fXCoordText.setEnabled(false) ;
			} else if (b == fC2) {
				fWidthText.setEnabled(true) ;
				fXCoordText.setEnabled(false) ;
				new FocusRequester(fWidthText);
			} else if (b == fC3) {
				fWidthText.setEnabled(false) ;
				fXCoordText.setEnabled(true) ;
			} else if (b == fC4) {
				fWidthText.setEnabled(false) ;
				fXCoordText.setEnabled(false) ;
			}
		}

		return super.action(evt, arg) ;
	}

	public void paint(Graphics g) {
		//	Special painting for this frame:
		//	draw a rectangular box around each of the two
		//	panels of checkboxes.

		int w, y;

		g.setColor(Color.black);

		Dimension size = getSize();
		w = size.width;

		int height = fDialogMetrics.getHeight();
		int desc20 = height / 2;
		int desc = fDialogMetrics.getAscent();

		// Rule under the position row, 4 px below its checkboxes.
		y = fLeft.getLocation().y + fLeft.getSize().height + 4;
		g.drawLine(4, y, w - 4, y);
		y = fBarSpecial.getLocation().y - (desc20 + 2);

		//	Box around Bar Width

		g.drawRect(21, y, w - 21 - 21, height + fBarSpecial.getSize().height * 2 + 4);
		String s = fp_resource.getString("str_bar_width_style");
		// Clearing a band behind the caption blanks that stretch of the frame's top edge, so the
		// text sits in a gap in the border.
		g.clearRect(41, y - desc / 2, fDialogMetrics.stringWidth(s) + 6, height);
		g.drawString(s, 44, y + desc / 2);

		y = fC1.getLocation().y - (desc20 + 2);
		// This reduces to centred alignment with per-bar widths, the one case where mode() hides
		// the whole group; centred bars with equal widths still get a frame.
		if ((fBarPos == kCenter || fBarWidth == kSame) && !(fBarWidth == kSame)) {
			// Centered bars have no width options, don't draw box
		} else {
			g.drawRect(21, y, getSize().width - 21 - 21, height + fC1.getSize().height * 4 + 16);
		}
		// The caption follows the mode: equal widths gets a general bar-width title, per-bar
		// widths names the leftmost or rightmost bar, and centred gets none.
		if (fBarWidth == kSame) {
			g.clearRect(41, y - desc / 2, fDialogMetrics.stringWidth(fp_resource.getString("str_bar_width")) + 6, height);
			g.drawString(fp_resource.getString("str_bar_width"), 44, y + desc / 2);
		} else {
			switch (fBarPos) {
			case kLeft:
				g.clearRect(41, y - desc / 2, fDialogMetrics.stringWidth(fp_resource.getString("str_leftmost_bar_width")) + 6, height);
				g.drawString(fp_resource.getString("str_leftmost_bar_width"), 44, y + desc / 2);
				break;
			case kCenter:
				break;
			case kRight:
				g.clearRect(41, y - desc / 2, fDialogMetrics.stringWidth(fp_resource.getString("str_rightmost_bar_width")) + 6, height);
				g.drawString(fp_resource.getString("str_rightmost_bar_width"), 44, y + desc / 2);
				break;
			default:
				break;
			}
		}
	}
}
