/*
 * A dialog that builds a list of sample points and hands it to an FPAxes for plotting, either
 * along one function (the fSampler equation) or in polar form. The constructor lays out every
 * control by absolute coordinates and leaves the iteration controls hidden. action() then shows
 * and hides controls as the user picks a method. paint() draws the text captions beside the
 * fields, and those captions change with fMode. OK calls doYes(), which runs doCalculation(): it
 * reads the fields, builds the x values from a table column, equal division or repeated iteration,
 * and passes them to samplePoints or samplePolarPoints.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;

public class SampleFrame extends DialogSuperClass {
	private Grapher fFP;
	/**
	 * Package-private so SampleFrameWindowListener can move focus to it when the window is
	 * activated.
	 */
	DialogField fStartX;
	/**
	 * Holds the final value in divide-equal and iterate-to-final modes, and the step count in
	 * iterate-fixed mode, as the captions in paint() show.
	 */
	private DialogField fStepSize;
	/**
	 * Number of segments; only shown and read in divide-equal mode.
	 */
	private DialogField fNumSteps;

	private FPAxes fAxes;
	private Samplable fSampler;

	private Checkbox fXAxis;
	private Checkbox fYAxis;
	private Checkbox fSecants;
	private Checkbox fLength;
	private Checkbox fTable;

	private Checkbox fDivideEqual;
	private Checkbox fIterateFinal;
	private Checkbox fIterateFixed;

	private Checkbox fPlus;
	private Checkbox fMinus;
	private Checkbox fMult;
	private Checkbox fDiv;
	private Checkbox fOther;
	/**
	 * Operand for the plus, minus, multiply and divide steps; starts at 1.0.
	 */
	private DialogField fValue;
	/**
	 * Right-hand side of a custom step; doCalculation prefixes it with "y=" and evaluates it on
	 * the previous x.
	 */
	private DialogField fRecRelation;

	/**
	 * Set only by setToSamplePolar; when true, doCalculation casts fSampler to FPPolarEquation.
	 */
	private boolean fSamplePolar = false;


	/**
	 * Defaults to 0, which equals kDivideEqual, so the dialog starts in that mode without mode()
	 * doing anything.
	 */
	private int fMode;
	private final static int kDivideEqual 	= 0;
	private final static int kIterateFinal 	= 1;
	private final static int kIterateFixed	= 2;

	/**
	 * Passed unchanged to fAxes.samplePoints.
	 */
	private int fKind = -1;
	/**
	 * Width of the widest left-column label plus 30; it fixes the x of the field column, the
	 * vertical divider in paint() and the button panel width.
	 */
	private int leftx;

	public SampleFrame(Color col, FPAxes axes, Grapher fp, Samplable equation, int kind)
	{
		super(fp);
		setTitle(fp_resource.getString("str_sequence_generator"));

		fAxes = axes;
		fFP = fp;
		fKind = kind;
		fSampler = equation;
		int top = Master.gSmallTop;
		setLayout(null);

		final int hspace = 10;
		int vspace = 23+top;
		int linespace = fDialogMetrics.getHeight()+2;

		final int betw = 4;

		int kind0w = 200;

		CheckboxGroup cb = new CheckboxGroup();
		String s9;
		s9 = fp_resource.getString("str_x_axis");
		add(fXAxis = new Checkbox(s9,  cb, true));
		// The extra 30 pixels leave room for the check box itself beside the label text.
		leftx = fDialogMetrics.stringWidth(s9)+30;
		fXAxis.setBounds(hspace,vspace,leftx,linespace);

		s9 = fp_resource.getString("str_y_axis");
		add(fYAxis = new Checkbox(s9,  cb, false));
		leftx = Math.max(leftx, fDialogMetrics.stringWidth(s9)+30);
		fYAxis.setBounds(hspace,vspace=vspace+linespace+betw,leftx,linespace);

		s9 = fp_resource.getString("str_length_along_fx");
		add(fLength = new Checkbox(s9,  cb, false));
		leftx = Math.max(leftx, fDialogMetrics.stringWidth(s9)+30);
		fLength.setBounds(hspace,vspace=vspace+linespace+betw,leftx,linespace);

		s9 = fp_resource.getString("str_selected_table_column");
		add(fTable = new Checkbox(s9,  null, false));
		leftx = Math.max(leftx, fDialogMetrics.stringWidth(s9)+30);
		fTable.setBounds(hspace,vspace=vspace+linespace+betw,leftx,linespace);

		// The table option is only selectable when Master reports a usable table column.
		if( !Master.tableColumnValid() ) fTable.setEnabled(false);

		// Leaves a blank row where paint() draws the divider and the "method" caption.
		vspace += linespace+4;						//separator bar

		int kind1w = 220;

		cb = new CheckboxGroup();
		s9 = fp_resource.getString("str_divide_into_equal_sections");
		add(fDivideEqual = new Checkbox(s9,  cb, true));
		leftx = Math.max(leftx, fDialogMetrics.stringWidth(s9)+30);
		fDivideEqual.setBounds(hspace,vspace=vspace+linespace+betw,leftx,linespace);

		s9 = fp_resource.getString("str_iterate_to_a_final_value");
		add(fIterateFinal = new Checkbox(s9,  cb, false));
		leftx = Math.max(leftx, fDialogMetrics.stringWidth(s9)+30);
		fIterateFinal.setBounds(hspace,vspace=vspace+linespace+betw,leftx,linespace);

		s9 = fp_resource.getString("str_iterate_to_a_fixed_number_of_times");
		add(fIterateFixed = new Checkbox(s9,  cb, false));
		leftx = Math.max(leftx, fDialogMetrics.stringWidth(s9)+30);
		fIterateFixed.setBounds(hspace,vspace=vspace+linespace+betw,leftx,linespace);

		// Bottom of the layout: three lines below the last method check box plus 8 pixels; it sets
		// both the button panel position and the dialog height.
		int mode23y = vspace+(linespace*3)+8;
		int fieldsx = leftx+ch_advance;
		// The field column restarts near the top, beside the first group of check boxes.
		vspace = 15+top;

		int dev = 3;
		int mult = 0;
		fStartX = new DialogField("");
		fStartX.setBounds(fieldsx,vspace, 60, linespace);
		add(fStartX);
		setTextFieldColors(fStartX);
	
		fStepSize = new DialogField("");
		fStepSize.setBounds(fieldsx,vspace=vspace+linespace+dev, 60, linespace);
		add(fStepSize);
		setTextFieldColors(fStepSize);

		fNumSteps = new DialogField("");
		fNumSteps.setBounds(fieldsx,vspace=vspace+linespace+dev, 60, linespace);
		add(fNumSteps);
		setTextFieldColors(fNumSteps);

		vspace += dev;
		fieldsx += 10;
		int iterw = 110;

		cb = new CheckboxGroup();
		s9 = fp_resource.getString("str_plus");
		add(fPlus = new Checkbox(s9,  cb, true));
		int boxw = fDialogMetrics.stringWidth(s9)+30;
		fPlus.setBounds(fieldsx,vspace=vspace+linespace+dev,boxw,linespace);
		// The operator controls start hidden because divide-equal is the initial mode and
		// mode(kDivideEqual) below does not change visibility.
		fPlus.setVisible(false);

		s9 = fp_resource.getString("str_minus");
		add(fMinus = new Checkbox(s9,  cb, false));
		boxw = Math.max(boxw, fDialogMetrics.stringWidth(s9)+30);
		fMinus.setBounds(fieldsx,vspace=vspace+linespace+dev,boxw,linespace);
		fMinus.setVisible(false);

		s9 = fp_resource.getString("str_multiplied_by");
		add(fMult = new Checkbox(s9,  cb, false));
		boxw = Math.max(boxw, fDialogMetrics.stringWidth(s9)+30);
		fMult.setBounds(fieldsx,vspace=vspace+linespace+dev,boxw,linespace);
		fMult.setVisible(false);

		s9 = fp_resource.getString("str_divided_by");
		add(fDiv = new Checkbox(s9,  cb, false));
		boxw = Math.max(boxw, fDialogMetrics.stringWidth(s9)+30);
		fDiv.setBounds(fieldsx,vspace=vspace+linespace+dev,boxw,linespace);
		fDiv.setVisible(false);

		vspace += dev;
		fValue = new DialogField("1.0");
		s9 = fp_resource.getString("str_the_value");
		fValue.setBounds(fieldsx+fDialogMetrics.stringWidth(s9)+4,vspace=vspace+linespace+dev,50,linespace+3);
		add(fValue);
		setTextFieldColors(fValue);
		fValue.setVisible(false);

		vspace += dev;
		s9 = fp_resource.getString("str_other_enter_below");
		add(fOther = new Checkbox(s9,  cb, false));
		boxw = Math.max(boxw,  fDialogMetrics.stringWidth(s9)+30);
		fOther.setBounds(fieldsx,vspace=vspace+linespace+dev,boxw,linespace);
		fOther.setVisible(false);

		s9 = fp_resource.getString("str_number_of_segments");
		// Widens the right column so the "number of segments" caption that paint() draws beside
		// fNumSteps fits.
		boxw = Math.max(boxw, fDialogMetrics.stringWidth(s9)+110);

		vspace += dev;
		fRecRelation = new DialogField("");
		// Indented by the width of "x->", which paint() draws in front of this field.
		fRecRelation.setBounds(fieldsx+fDialogMetrics.stringWidth("x->")+4,vspace=vspace+linespace+dev,iterw+10,linespace+3);
		add(fRecRelation);
		setTextFieldColors(fRecRelation);
		fRecRelation.setVisible(false);
		// Disabled because fPlus starts selected; action() enables it only when fOther is chosen.
		fRecRelation.setEnabled(false);
		fRecRelation.setEditable(false);


		Panel buttonPanel = new Panel( new FlowLayout(FlowLayout.CENTER, ch_advance, 0));
		buttonPanel.add(fOK);
		buttonPanel.add(fCancel);
		final int hhh=2;
		buttonPanel.setBounds(0,mode23y-((linespace+hhh*dev)), leftx, linespace+linespace+dev);
		add(buttonPanel);
		int w = leftx+boxw+ch_advance;
		int iterh = mode23y+linespace;

		setBounds(130,100,w,iterh);

		// A no-op at construction because fMode is already kDivideEqual; the setVisible(false)
		// calls above are what hide the iteration controls.
		mode(kDivideEqual);

		addWindowListener(new SampleFrameWindowListener(this));
	}
	/**
	 * Call after construction; relabels the axis choices for theta and r(theta), hides the y-axis
	 * choice, and makes doCalculation use the polar sampling path.
	 */
	public void setToSamplePolar() {
		fSamplePolar = true;
		fXAxis.setLabel(fp_resource.getString("str_along_theta"));
		fYAxis.setVisible(false);
		fLength.setLabel(fp_resource.getString("str_along_length_of_rtheta"));
	}
	/**
	 * Reads a field as a double, giving 0 for text that does not parse, so empty or bad input
	 * silently counts as zero.
	 */
	private static double getDouble(TextField field) {
		String str = field.getText();
		double val;
		try {
			val = Double.valueOf(str).doubleValue();
		}
		catch(NumberFormatException e) {
			val = 0;
		}
		return val;
	}
	/**
	 * Switches the visible controls: divide-equal shows only the segment count, and both iterate
	 * modes show the operators, operand and custom relation. A repeat of the current mode returns
	 * early without repainting.
	 */
	private void mode(int mode) {
		if (mode == fMode) return;
		fMode = mode;
		switch(fMode) {
		case kDivideEqual:
			fPlus.setVisible(false);
			fMinus.setVisible(false);
			fMult.setVisible(false);
			fDiv.setVisible(false);
			fValue.setVisible(false);
			fOther.setVisible(false);
			fRecRelation.setVisible(false);
			fNumSteps.setVisible(true);
			break;
		case kIterateFinal:
		case kIterateFixed:
			fPlus.setVisible(true);
			fMinus.setVisible(true);
			fMult.setVisible(true);
			fDiv.setVisible(true);
			fValue.setVisible(true);
			fOther.setVisible(true);
			fRecRelation.setVisible(true);
			fNumSteps.setVisible(false);
			break;
		}
		repaint();
	}

	/**
	 * Returns the result of the FPAxes sampling call, or false for a negative count; doYes closes
	 * the dialog only on true. The table option takes precedence over every method choice.
	 */
	public boolean doCalculation() {
		int N=0;
		FPEquation otherEq = new FPEquation();

		// 1 for x axis, 2 for y axis, 3 for length; 0 if none of the three grouped boxes is
		// checked.
		int x_y = 0;
		if (fXAxis.getState() == true)
			x_y = 1;
		else if (fYAxis.getState() == true)
			x_y = 2;
		else if (fLength.getState() == true)
			x_y = 3;
			
		double startx = getDouble(fStartX);

		// Fills a 500-slot buffer from the selected table column and samples the count that Master
		// returns.
		if (fTable.getState() == true) {			// table sampling
			double xsamples[] = new double[500];
			N = Master.tableColumnData(xsamples);
			if (fSamplePolar) {
				return fAxes.samplePolarPoints(N, xsamples,
										(FPPolarEquation)fSampler, x_y);
			} else {
				return fAxes.samplePoints(N, xsamples, fSampler, fKind, x_y);
			}
		}
		if (fMode == kDivideEqual) {				// evenly divide in range
			// Segments plus one gives the point count; for example, 4 segments gives N = 5.
			N = ((int)getDouble(fNumSteps))+1;
			if (N < 0) return false;
			double[] xsamples = new double[N];
			double endx = getDouble(fStepSize);
			// For example, start 0, end 1 and N = 5 give a step of 0.25 and samples 0, 0.25, 0.5,
			// 0.75, 1.
			double stepsize = (endx-startx)/(N-1);

			for (int i=0; i<N; i++) {
				// Each sample is computed from its index, so float error does not build up across
				// the samples.
				xsamples[i] = startx+i*stepsize;
			}
			// Pins the last sample to the exact end value.
			if (N > 1) xsamples[N-1] = endx;
			if (fSamplePolar) {
				return fAxes.samplePolarPoints(N, xsamples, 
										(FPPolarEquation)fSampler, x_y);
			} else {
				return fAxes.samplePoints(N, xsamples, fSampler, fKind, x_y);
			}
		}

		// Builds the custom step equation only when "other" is chosen; otherwise otherEq stays an
		// empty FPEquation that is never evaluated.
		if (fOther.getState() == true) {
			String e = "y=" + fRecRelation.getText();
			otherEq =  new FPEquation(e, Color.black, fAxes);
		}

		double x = startx;

		// Caps the counted iterations: the count loop breaks once N reaches 400.
		final int maxn = 400;
		double incr = getDouble(fValue);
		if (fMode != kIterateFixed) {
			double stoptest = getDouble(fStepSize);
			N = 1;
			// This pass only counts steps to the final value. It stops when x and the final value
			// fall in the same tenth (truncated), when x hits the final value exactly, or when x
			// passes it, and it drops the step that passed. For example, start 0, final 1, plus
			// 0.3 reaches 1.2 and ends with N = 4 (0, 0.3, 0.6, 0.9).
			while ((int)(x*10) != (int)(stoptest*10)) {
				x = utils.round(x, 6);
				if (++N >= maxn) break;

				if (fPlus.getState() == true) 			x += incr;
				else if (fMinus.getState() == true)		x -= incr;
				else if (fMult.getState() == true)		x *= incr;
				else if (fDiv.getState() == true)		x /= incr;
				else if (fOther.getState() == true) 	x = otherEq.eval_(x);

				// The direction of the test comes from whether the final value lies below or above
				// the start.
				if (startx > stoptest) {
					if (x == stoptest) {
						break;
					}
					else if (x < stoptest) {
						N--;
						break;
					}
				}
				else {
					if (x == stoptest) {
						break;
					}
					else if (x > stoptest) {
						N--;
						break;
					}
				}
			}
		}
		else {
			// In fixed mode the second field is the step count; a value of 0 yields an empty
			// sample array.
			N = (int) getDouble(fStepSize);
			if (N < 0) return false;
		}

		// Replays the same step rule from startx to fill N samples, rounding each to 6 places
		// before storing, as the count pass did.
		double xsamples[] = new double[N];
		x = startx;
		for (int i=0; i<N; i++) {
			x = utils.round(x, 6);
			xsamples[i] = x;
			if (fPlus.getState() == true) 			x += incr;
			else if (fMinus.getState() == true)		x -= incr;
			else if (fMult.getState() == true)		x *= incr;
			else if (fDiv.getState() == true)		x /= incr;
			else if (fOther.getState() == true) 	x = otherEq.eval_(x);
		}

		if (fSamplePolar) {
			return fAxes.samplePolarPoints(N, xsamples, (FPPolarEquation)fSampler, x_y);
		} else {
			return fAxes.samplePoints(N, xsamples, fSampler, fKind, x_y);
		}
	}
	/**
	 * A failed calculation keeps the dialog open.
	 */
	public void doYes()
	{
		if (!doCalculation()) return;
		setVisible(false);
	}
	/**
	 * Method radio buttons switch the mode. Operator and "other" choices toggle which of fValue
	 * and fRecRelation can be edited. The table box hides or restores every method control. Every
	 * event is still passed to super.action.
	 */
	public boolean action(Event e, Object o) {
		if  (e.target instanceof Checkbox) {
			Checkbox tar = (Checkbox)e.target;
			if (tar == fDivideEqual)		mode( kDivideEqual );
			else if (tar == fIterateFinal)	mode( kIterateFinal );
			else if (tar == fIterateFixed)	mode( kIterateFixed );

			else if (tar == fPlus ||
					 tar == fMinus ||
					 tar == fMult ||
					 tar == fDiv 				  )
			{
				fValue.setEnabled(true);
				fValue.setEditable(true);
				fRecRelation.setEditable(false);
				fRecRelation.setEnabled(false);
			}
			else if (tar == fOther) {
				fValue.setEnabled(false);
				fValue.setEditable(false);
				fRecRelation.setEnabled(true);
				fRecRelation.setEditable(true);
			}
			else if (tar == fTable) {
				if (fTable.getState() == true) {
					fPlus.setVisible(false);
					fMinus.setVisible(false);
					fMult.setVisible(false);
					fDiv.setVisible(false);
					fValue.setVisible(false);
					fOther.setVisible(false);
					fRecRelation.setVisible(false);
					fNumSteps.setVisible(false);
					fStartX.setVisible(false);
					fStepSize.setVisible(false);
					fDivideEqual.setVisible(false);
					fIterateFinal.setVisible(false);
					fIterateFixed.setVisible(false);
				}
				else {
					fStartX.setVisible(true);
					fStepSize.setVisible(true);
					fNumSteps.setVisible(true);
					fDivideEqual.setVisible(true);
					fIterateFinal.setVisible(true);
					fIterateFixed.setVisible(true);
					// fMode is reset so that mode() does not return early and really re-shows the
					// controls for the restored mode.
					int m = fMode;
					fMode = -1;
					mode(m);
				}
				repaint();
				repaint();
			}
		}
		return super.action(e,o);
	}
	/**
	 * Draws the captions and dividers that are not components, placing each one relative to the
	 * current bounds of its field; the captions depend on fMode and the table box.
	 */
	public void paint(Graphics g) {
		String x = "x";
		final int top = Master.gSmallTop;
		final int stacklx = leftx+15;

		int linespace = fDialogMetrics.getHeight();
		Dimension fmsize = getSize();

		g.setColor(Color.black);

		String label1a = fp_resource.getString("str_create_sequence_using");
		g.drawString(label1a+":", 4, top+16);

		// Horizontal dividers sit 4 pixels below fTable and below fIterateFixed, and the vertical
		// divider sits 15 pixels right of the label column.
		int midtabley = fTable.getLocation().y+fTable.getSize().height+4;
		g.drawLine(4,midtabley,stacklx,midtabley);
		g.drawLine(stacklx, top+4, stacklx, fmsize.height-4+top);

		int miditery = fIterateFixed.getLocation().y+fIterateFixed.getSize().height+4;
		g.drawLine(4,miditery,stacklx,miditery);

		if (fTable.getState() == false) {		// show text fields
			label1a = fp_resource.getString("str_method");
			g.drawString(label1a+":", 4, midtabley+linespace);

			String topstr = fp_resource.getString("str_initial_value");
			Point pt = fStartX.getLocation();
			int rcapline = pt.x+fStartX.getSize().width+4;
			// Moves pt.y down one line here, so the later captions are offset from this first
			// baseline.
			g.drawString(topstr, rcapline, pt.y += linespace+2);
			if (fMode == kIterateFixed) {
				topstr = fp_resource.getString("str_number_of_steps");
				g.drawString(topstr, rcapline, pt.y+linespace+2);
			}
			else if (fMode == kIterateFinal) {
				topstr = fp_resource.getString("str_final_value");
				g.drawString(topstr, rcapline, pt.y+linespace+2);
			}
			// The name of the iterated variable shown in captions is "T" for polar sampling and
			// "x" otherwise.
			if (fSamplePolar) x = "T";
			switch (fMode) {
			case kDivideEqual:
				// In divide-equal mode the second and third fields are labelled final value and
				// number of segments.
				pt.y += linespace+2;
				topstr = fp_resource.getString("str_final_value");
				g.drawString(topstr, rcapline, pt.y);
				topstr = fp_resource.getString("str_number_of_segments");
				g.drawString(topstr, rcapline, pt.y+linespace+2);
				break;
			case kIterateFinal:
			case kIterateFixed:
				String message_line;
				String[] args = new String[] {x, x};
				message_line = fp_resource.getString("str_s_will_be_the_previous_s");
				message_line = utils.sprintf(message_line, args);
				utils.drawStringWithReplaceTheta(g, message_line,
						pt.x+10, pt.y+(linespace*2)+8, fDialogMetrics);
				topstr = fp_resource.getString("str_the_value");
				Point pt2 = fValue.getLocation();

				int lx = pt.x;
				g.drawString(topstr, lx+10, pt2.y+linespace);
				topstr = ", " + fp_resource.getString("str_or");
				rcapline = pt2.x+fValue.getSize().width+4;
				g.drawString(topstr, rcapline, pt2.y+linespace);

				pt2 = fRecRelation.getLocation();
				String s = x + "->";
				utils.drawStringWithReplaceTheta(g, s, lx+10, pt2.y+linespace,
												fDialogMetrics);
				break;
			}
		}
		super.paint(g);
	}
}
