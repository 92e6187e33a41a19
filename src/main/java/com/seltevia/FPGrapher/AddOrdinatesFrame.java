/*
 * Non-modal dialog that combines two graphed equations into one whose ordinates are their sum or
 * difference. The caller passes both equations to show(), which also resets the options.
 * getEqString builds the combined equation text. doYes adds that text to the axes as a new
 * equation, and the sweep checkbox hands it to the axes for piecewise display. The close box,
 * doYes and doCancel all hide through the overridden setVisible, which clears the axes'
 * adding-ordinates mode and redraws.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.Filler;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AddOrdinatesFrame extends DialogSuperClass {
	private FPAxes fAxes;
	private Grapher fFP;

	private FPEquation fEq1, fEq2;

	private Checkbox fAdd, fSub, fSection;
	private String fS1, fS2;

	public AddOrdinatesFrame(FPAxes axes, Grapher parent) {
		super(parent);
		setModal(false);
		setTitle(fp_resource.getString("str_ordinates"));
		fAxes = axes ;
		fFP = parent ;
		fEq1 = null ;
		fEq2 = null ;

		setLayout(null);

		int left = 10 ;
		int top = 5 + Master.gSmallTop;
		int n = 15 ;
		int m = 5 ;
		int l = 155 ;

		CheckboxGroup g = new CheckboxGroup();
		Container p1 = new Panel(new GridLayout(2, 1));
		p1.add(fAdd = new Checkbox(fp_resource.getString("str_add_ordinates"), g, true));
		p1.add(fSub = new Checkbox(fp_resource.getString("str_subtract_ordinates"), g, false));
		Panel p2;
		p2 = new Panel(new BorderLayout());
		p2.add(p1, "North");
		p2.add(new Filler(20, 20), "Center");
		p2.add(fSection = new Checkbox(fp_resource.getString("str_by_sweeping"), null, false),
			"South");

		Panel	tPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 10, 0));
		tPanel.add(fOK); tPanel.add(fCancel);

		Panel m1 = new Panel(new BorderLayout(0, 10));
		m1.add(p2, "Center");
		m1.add(tPanel, "South");

		setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		add(m1);
		pack();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The close box acts as Cancel.
				doCancel();
			}
		});
	}

	/**
	 * Each opening starts from "add" with sweeping off, so choices from an earlier session do not
	 * carry over.
	 */
	public void show(FPEquation e1, FPEquation e2) {
		fSection.setState(false);
		fAdd.setState(true);
		fEq1 = e1;
		fEq2 = e2;
		super.setVisible(true);
	}

	/**
	 * Any hide clears the axes' adding-ordinates mode and redraws its background, so no overlay
	 * stays on the graph.
	 */
	public void setVisible(boolean visibility) {
		if (!visibility) {
			fAxes.addingOrdinates(false);
			fAxes.drawBackground();
			fAxes.repaint();
		}
		super.setVisible(visibility);
	}

	/**
	 * Example: eq1 "y=x^2" and eq2 "y = sin(x)". Spaces are stripped to "y=sin(x)", then "y=" is
	 * replaced to give "y=x^2+sin(x)" for add, or "y=x^2-(sin(x))" for subtract. The parentheses
	 * make the minus apply to all of eq2. With neither button set, the dialog hides and "" comes
	 * back.
	 */
	private String getEqString() {
		String newStr = "";
		StringBuffer tempEq2String = new StringBuffer(fEq2.getEqString());
		FPRPNConverter.stripSpaces(tempEq2String);

		if (fAdd.getState()) {
			newStr = new StringBuffer(String.valueOf(fEq1.getEqString()))
					 .append(FPRPNConverter.replace(tempEq2String.toString(), "y=", "+")).toString();
		} else if (fSub.getState()) {
			newStr = new StringBuffer(String.valueOf(fEq1.getEqString()))
					 .append(FPRPNConverter.replace(tempEq2String.toString(), "y=", "-("))
					 .append(")").toString();
		} else {
			setVisible(false);
			fAxes.repaint();
		}

		return newStr;
	}

	public FPEquation eq1() {
		return fEq1;
	}

	public FPEquation eq2() {
		return fEq2;
	}

	public void doYes() {
		String newStr = "";
		newStr = getEqString();

		// An empty string means no operation was chosen, so nothing is added; otherwise the new
		// equation takes the palette's next colour.
		if (!newStr.equals("")) {
			fAxes.addToList(new FPEquation(newStr, fFP.colorPalette().nextColor(),
											fAxes));
			fAxes.drawBackground();

		}

		fAxes.addingOrdinates(false);
		setVisible(false);
	}

	public void doCancel() {
		fAxes.addingOrdinates(false);
		fAxes.selectLast();
		setVisible(false);
	}

	/**
	 * Only the sweep checkbox is handled here. Unchecking it turns piecewise display off; checking
	 * it passes the combined equation to the axes and turns that display on. All other events go
	 * to the superclass.
	 */
	public boolean action(Event evt, Object arg) {
		String newStr = "";

		if (evt.target instanceof Checkbox) {
			Checkbox b = (Checkbox)evt.target;
			if (b == fSection) {
				if (!b.getState()) {
					fAxes.ordinatesInPieces(false);
					fAxes.repaint();
					return true;
				}

				newStr = getEqString();

				if (!newStr.equals("")) {
					fAxes.ordinateEquation(newStr);
					fAxes.ordinatesInPieces(true);
					fAxes.repaint();
					return true;
				}

			}
		}

		return super.action(evt, arg);
	}
}
