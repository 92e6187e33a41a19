/*
 * Builds a dialog that generates a sequence of x values and a sequence of y values, then adds the
 * paired points to an FPAxes graph. The constructor lays out two mirrored columns of AWT
 * components with absolute bounds. action switches each column's mode through modeX and modeY,
 * which show or hide the operation controls, and paint draws the text labels beside the fields to
 * match the current modes. On OK, doYes runs validateData and then doCalculation, which builds
 * both arrays, pairs them up to the shorter length and passes the result on according to fKind.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;

public class FreeStandingFrame extends DialogSuperClass
{
	private FPAxes fAxes;
	private Grapher fFP;
	/**
	 * Start value; a second field whose meaning depends on the mode (final value when dividing or
	 * iterating to a value, number of steps for a fixed iteration count); and the segment count,
	 * used only when dividing.
	 */
	private DialogField fStartX, fStepSizeX, fNumStepsX;
	private Checkbox    fLengthX, fDivideEqualX, fIterateFinalX, fIterateFixedX;
	/**
	 * Operation radio group for the iterate modes; fOtherX selects the recurrence typed into
	 * fRecRelationX instead of the constant in fValueX.
	 */
	private Checkbox fPlusX, fMinusX, fMultX, fDivX, fOtherX;
	private DialogField fValueX, fRecRelationX;
	/**
	 * Current x mode, one of the k constants below; as an int field it starts at 0, the same value
	 * as kDivideEqual.
	 */
	private int   fModeX;
	private DialogField fStartY, fStepSizeY, fNumStepsY;
	private Checkbox    fLengthY, fDivideEqualY, fIterateFinalY, fIterateFixedY;
	private Checkbox fPlusY, fMinusY, fMultY, fDivY, fOtherY;
	private DialogField fValueY, fRecRelationY;
    private int fModeY;
	/**
	 * Set by the first paint so that init runs once the dialog is on screen.
	 */
	private boolean fInitialized = false;
	private static final int kDivideEqual = 0;
	private static final int kIterateFinal = 1;
	private static final int kIterateFixed = 2;
	/**
	 * Chooses what doCalculation does with the points; only 6, 7 and 8 produce output.
	 */
	private int fKind = -1;

	//----------------------------------------

	public FreeStandingFrame
	( FPAxes axes,Grapher FP,int kind )
	{
		// Construct dialog frame
		super( FP );
		setTitle( fp_resource.getString("str_d_sequence_generator") );

		// Data
		fAxes = axes;
		fFP = FP;
		fKind = kind;

		// Set up layout
		String kDivideEqualStr = fp_resource.getString("str_divide_into_equal_sections");
		String kIterateFinalStr = fp_resource.getString("str_iterate_to_a_value");
		String kIterateFixedStr = fp_resource.getString("str_iterate_fixed_number_of_times");

		// i is the running y coordinate, h the row height, hh the gap between rows, and ww the
		// column width.
		int top = Master.gSmallTop, head_height = top+23;
		int i, h = 15, hh = 4;
		int w = 200, ww = 200;

		setLayout(null);

		i = head_height;
		// Row height grows to fit the font, and the column width grows to fit the longest mode
		// label plus 25 pixels for the box.
		h = Math.max(h,fDialogMetrics.getHeight()+2);
		ww = Math.max(ww,fDialogMetrics.stringWidth(kDivideEqualStr)+25);
		ww = Math.max(ww,fDialogMetrics.stringWidth(kIterateFinalStr)+25);
		ww = Math.max(ww,fDialogMetrics.stringWidth(kIterateFixedStr)+25);

		CheckboxGroup groupX = new CheckboxGroup();
		// Each mode box is placed one row below the running y, so the first sits a row under
		// head_height, leaving space for the title and the Method label that paint draws.
		add( fDivideEqualX = new Checkbox(kDivideEqualStr,groupX,true) );
		fDivideEqualX.setBounds( 10,i+h+hh,ww,h); i += h+hh;

		add( fIterateFinalX = new Checkbox(kIterateFinalStr,groupX,false) );
		fIterateFinalX.setBounds( 10,i+h+hh,ww,h); i += h+hh;

		add( fIterateFixedX = new Checkbox(kIterateFixedStr,groupX,false) );
		fIterateFixedX.setBounds( 10,i+h+hh,ww,h); i += h+hh;
		// Leave space for the horizontal line that paint draws under the mode boxes.
		i += Math.max(30,20+fDialogMetrics.getHeight());

		fStartX = new DialogField("");
		fStartX.setBounds( 10,i,60,h); add(fStartX); i += h+hh;
		setTextFieldColors( fStartX );

		fStepSizeX = new DialogField("");
		fStepSizeX.setBounds( 10,i,60,h); add(fStepSizeX); i += h+hh;
		setTextFieldColors( fStepSizeX );

		fNumStepsX = new DialogField("");
		fNumStepsX.setBounds( 10,i,60,h); add(fNumStepsX);
		setTextFieldColors( fNumStepsX );
        i += 3;

		// The operation boxes are indented by iplus and start hidden; modeX shows them only in the
		// iterate modes.
		int iplus = 10;
		int w2 = ww-iplus;
		CheckboxGroup groupX2 = new CheckboxGroup();
		add( fPlusX  = new Checkbox(fp_resource.getString("str_plus"),groupX2,true ) );
		fPlusX.setBounds( 10+iplus,i+h+hh,w2,h);  i += h+hh;
		fPlusX.setVisible(false);

		add( fMinusX = new Checkbox(fp_resource.getString("str_minus"),groupX2,false) );
		fMinusX.setBounds( 10+iplus,i+h+hh,w2,h); i += h+hh;
		fMinusX.setVisible(false);

		add( fMultX  = new Checkbox(fp_resource.getString("str_multiplied_by"),groupX2,false) );
		fMultX .setBounds( 10+iplus,i+h+hh,w2,h);	 i += h+hh;
		fMultX.setVisible(false);

		add( fDivX   = new Checkbox(fp_resource.getString("str_divided_by"),groupX2,false) );
		fDivX  .setBounds( 10+iplus,i+h+hh,w2,h);	  i += h+hh;
		fDivX.setVisible(false);

		i += 3;
		// Width of the painted "the value" label plus 4, so that the value field sits just to the
		// right of that label.
		w = fDialogMetrics.stringWidth(fp_resource.getString("str_the_value"))+4;
		
		fValueX = new DialogField("1.0");
		fValueX.setBounds( 10+iplus+w,i+h+hh,50,h+3); i += h+hh;
		add(fValueX);
		fValueX.setVisible(false);
		setTextFieldColors( fValueX );
		i +=3;

		String fRecString = fp_resource.getString("str_other_enter_below");
		add( fOtherX = new Checkbox(fRecString,groupX2,false) );
		// Shifted right by the width of "x->" and sized to its own label plus 25 pixels for the
		// box.
		fOtherX.setBounds( 10+iplus+fDialogMetrics.stringWidth("x->")+4,i+h+hh,fDialogMetrics.stringWidth(fRecString)+25,h); i += h+hh;
		fOtherX.setVisible(false);

		i += 3;
		fRecRelationX = new DialogField("");
		// The recurrence field starts disabled, and action enables it only when the "other"
		// operation is picked.
		fRecRelationX.setBounds( 10+iplus+30,i+h+hh,w2-ch_advance/2,h+3); i += h+hh;
		add(fRecRelationX);
		fRecRelationX.setVisible(false);
		fRecRelationX.setEnabled( false );
		setTextFieldColors( fRecRelationX );

		// The y column repeats the x layout, starting ww+50 pixels from the left and again at
		// head_height.
		int i2 = ww+50, h2 = h, hh2 = 4;
		i = head_height;
		CheckboxGroup groupY = new CheckboxGroup();
		add( fDivideEqualY = new Checkbox(kDivideEqualStr,groupY,true) );
		fDivideEqualY.setBounds( i2,i+h2+hh2,ww,h2); i += h2+hh2;

		add( fIterateFinalY = new Checkbox(kIterateFinalStr,groupY,false) );
		fIterateFinalY.setBounds( i2,i+h2+hh2,ww,h2); i += h2+hh2;

		add( fIterateFixedY = new Checkbox(kIterateFixedStr,groupY,false) );
		fIterateFixedY.setBounds( i2,i+h2+hh2,ww,h2); i += h2+hh2;
		i += Math.max(30,20+fDialogMetrics.getHeight());

		fStartY = new DialogField("");
		fStartY.setBounds( i2,i,60,h2); add(fStartY); i += h2+hh2;
		setTextFieldColors( fStartY );

		fStepSizeY = new DialogField("");
		fStepSizeY.setBounds( i2,i,60,h2); add(fStepSizeY); i += h2+hh2;
		setTextFieldColors( fStepSizeY );

		fNumStepsY = new DialogField("");
		fNumStepsY.setBounds( i2,i,60,h2); add(fNumStepsY);
		setTextFieldColors( fNumStepsY );
        i += 3;

		iplus = 10;
		w2 = ww-iplus;
		CheckboxGroup groupY2 = new CheckboxGroup();
		add( fPlusY  = new Checkbox(fp_resource.getString("str_plus"),groupY2,true) );
		fPlusY.setBounds( i2+iplus,i+h2+hh2,w2,h2);  i += h2+hh2;
		fPlusY.setVisible(false);

		add( fMinusY = new Checkbox(fp_resource.getString("str_minus"),groupY2,false) );
		fMinusY.setBounds( i2+iplus,i+h2+hh2,w2,h2); i += h2+hh2;
		fMinusY.setVisible(false);

		add( fMultY  = new Checkbox(fp_resource.getString("str_multiplied_by"),groupY2,false) );
		fMultY .setBounds( i2+iplus,i+h2+hh2,w2,h2);	 i += h2+hh2;
		fMultY.setVisible(false);

		add( fDivY   = new Checkbox(fp_resource.getString("str_divided_by"),groupY2,false) );
		fDivY  .setBounds( i2+iplus,i+h2+hh2,w2,h2);	 i += h2+hh2;
		fDivY.setVisible(false);

		i += 3;

		fValueY = new DialogField("1.0");
		fValueY.setBounds( i2+iplus+w,i+h2+hh2,50,h2+3); i += h2+hh2;
		add(fValueY);
		fValueY.setVisible(false);
		setTextFieldColors( fValueY );
		i += 3;
		String fRecStringY = fp_resource.getString("str_other_enter_below");
		add( fOtherY = new Checkbox(fRecStringY,groupY2,false) );
		fOtherY.setBounds( i2+iplus+fDialogMetrics.stringWidth("y->")+4,i+h2+hh2,fDialogMetrics.stringWidth(fRecStringY)+25,h2); i += h2+hh2;
		fOtherY.setVisible(false);

		i += 3;
		fRecRelationY = new DialogField("");
		fRecRelationY.setBounds( i2+iplus+30,i+h2+hh2,w2-ch_advance/2,h2+3); i += h2+hh2;
		add(fRecRelationY);
		fRecRelationY.setVisible(false);
		fRecRelationY.setEnabled( false );
		setTextFieldColors( fRecRelationY );

		int edit_height = i;

		// Buttons go two rows below the last edit row, and the dialog is wide enough for both
		// columns plus 80 pixels.
		i = edit_height+h+h;
		int w3 = ww*2+80;

		int h3 = i+h+top;
		int w_ok = fDialogMetrics.stringWidth(fOK.getLabel()); w_ok = Math.max(65,w_ok+10);
		int w_cancel = fDialogMetrics.stringWidth(fCancel.getLabel()); w_cancel = Math.max(65,w_cancel+10);
		int h_ok = fDialogMetrics.getHeight()+4;
		// Centres OK and Cancel together, e.g. w3=480 with two 65-pixel buttons gives (480-130)/2
		// = 175, less half a character advance for the gap placed between them.
		int x_ok = (w3-(w_ok+w_cancel))/2-ch_advance/2;

		add( fOK ); 	setButtonColors( fOK );
		fOK.setBounds( x_ok,i+15,w_ok,h_ok);
		add( fCancel );	setButtonColors( fCancel );
		fCancel.setBounds( x_ok+w_ok+ch_advance,i+15,w_cancel,h_ok);

		// These calls return at once because the mode fields already equal kDivideEqual; the
		// divide-equal layout comes from the setVisible calls above.
		modeX(kDivideEqual);
		modeY(kDivideEqual);

		setBounds( 0,0,w3,h3 );
	}

	//----------------------------------------

	private void init()
	{
		modeX(kDivideEqual);
		modeY(kDivideEqual);
	}

	//----------------------------------------

	private void modeX( int which ) {
		// Skipping an unchanged mode avoids needless visibility changes and repaints.
		if ( which == fModeX ) return;
		fModeX = which;
		switch( fModeX ) {
		case kDivideEqual:
			fPlusX.setVisible(false);
			fMinusX.setVisible(false);
			fMultX .setVisible(false);
			fDivX  .setVisible(false);
			fValueX.setVisible(false);
			fOtherX.setVisible(false);
			fRecRelationX.setVisible(false);
			// The segment count is used only when dividing; the iterate modes use the value or
			// recurrence fields instead.
			fNumStepsX.setVisible(true);
			break;
		case kIterateFinal:
		case kIterateFixed:
			fPlusX.setVisible(true);
			fMinusX.setVisible(true);
			fMultX .setVisible(true);
			fDivX  .setVisible(true);
			fValueX.setVisible(true);
			fOtherX.setVisible(true);
			fRecRelationX.setVisible(true);
			fNumStepsX.setVisible(false);
			break;
		}
		repaint();
	}

	//----------------------------------------

	private void modeY( int which ) {
		if ( which == fModeY ) return;
		fModeY = which;
		switch( fModeY ) {
		case kDivideEqual:
			fPlusY.setVisible(false);
			fMinusY.setVisible(false);
			fMultY .setVisible(false);
			fDivY  .setVisible(false);
			fValueY.setVisible(false);
			fOtherY.setVisible(false);
			fRecRelationY.setVisible(false);
			fNumStepsY.setVisible(true);
			break;
		case kIterateFinal:
		case kIterateFixed:
			fPlusY.setVisible(true);
			fMinusY.setVisible(true);
			fMultY .setVisible(true);
			fDivY  .setVisible(true);
			fValueY.setVisible(true);
			fOtherY.setVisible(true);
			fRecRelationY.setVisible(true);
			fNumStepsY.setVisible(false);
			break;
		}
		// Repaint so paint redraws the labels, which depend on fModeY.
		repaint();
	}

	//----------------------------------------

	void reportBadNumber(
		DialogField field
	) {
		String errorStr = fp_resource.getString("str_error__cant_convert_into_a_number");
                // The offending text is appended only when the field is not blank, so an empty
                // field gives just the bare message.
                if (field.getText().trim().length() > 0) {
                    errorStr += ": " + field.getText();
                }
		utils.showErrorDialog(fFP,errorStr);
	}

	//----------------------------------------

	boolean validateData(
	) {
		double d;
		// Each field doCalculation will read is parsed once, in the same order; the first one that
		// fails is reported and stops the check.
		try{ d = utils.getDouble(fStartX);		 }
		catch( FPNumberFormatException e ) { reportBadNumber(fStartX); 	return false; }

		// Dividing reads the segment count, while both iterate modes read the operation value.
		if ( fModeX == kDivideEqual ) {
			try{ d = utils.getDouble(fNumStepsX)+1;	 }
			catch( FPNumberFormatException e ) { reportBadNumber(fNumStepsX); 	return false; }
		}
		else {
			try{ d = utils.getDouble(fValueX);	 }
			catch( FPNumberFormatException e ) { reportBadNumber(fValueX); 	return false; }
		}

		try{ d = utils.getDouble(fStepSizeX);	 }
		catch( FPNumberFormatException e ) { reportBadNumber(fStepSizeX); 	return false; }



		try{ d = utils.getDouble(fStartY);		 }
		catch( FPNumberFormatException e ) { reportBadNumber(fStartY); 		return false; }

		if ( fModeY == kDivideEqual ) {
			try{ d = 1+utils.getDouble(fNumStepsY);  }
			catch( FPNumberFormatException e ) { reportBadNumber(fNumStepsY); 	return false; }
		}
		else {
			try{ d = utils.getDouble(fValueY);		 }
			catch( FPNumberFormatException e ) { reportBadNumber(fValueY); 	return false; }
		}

		try{ d = utils.getDouble(fStepSizeY);		 }
		catch( FPNumberFormatException e ) { reportBadNumber(fStepSizeY); 	return false; }

		return true;
	}

	public void doCalculation(
	)
			throws FPNumberFormatException
	{
		double	d;
		FPEquation recEqu = new FPEquation();

		double x0 = utils.getDouble(fStartX);

		// Create first array of x's
		int xlen; double[] x;
		if ( fModeX == kDivideEqual ) {
			// Segments plus one gives the point count, e.g. 5 segments give 6 points; a negative
			// count is clamped to an empty array.
			xlen = Math.max( 0, 1 + (int) utils.getDouble(fNumStepsX) );
			x = new double[ xlen ];
			double max = utils.getDouble(fStepSizeX);
			// Here fStepSizeX holds the final value: start 0, final 10, 5 segments give scale 2
			// and x = 0,2,4,6,8,10.
			double scale = (max-x0)/( xlen-1 );
			for( int i = 0; i < xlen; i++ ) {
				x[i] = x0; x0 += scale;
			}
		}
		else { // kIterateFinal or kIterateFixed
			xlen = 1;
			// The recurrence is built as an equation in x and evaluated at the previous term to
			// get the next one.
			if ( fOtherX.getState() ) { // use recursive equation
				String Ystring = "y="+fRecRelationX.getText();
				recEqu = new FPEquation(Ystring,Color.black,fAxes);
			}
			double rx, dscale = utils.getDouble(fValueX);
			if ( fModeX != kIterateFixed ) {
				double max = x0;
				// Iterating to a final value first counts the terms by applying the operation
				// until the value, truncated to tenths, equals the target: start 1, final 3, plus
				// 0.5 counts 5 terms. The ++xlen test caps the count at 21 when the target is
				// never hit.
				int tenxmax = (int) (utils.getDouble(fStepSizeX)*10);
				while( (int)(max*10) != tenxmax && ++xlen <= 20 ) {
					if      ( fPlusX.getState() ) max += dscale;
					else if ( fMinusX.getState() ) max -= dscale;
					else if ( fMultX.getState() ) max *= dscale;
					else if ( fDivX.getState() ) max /= dscale;
					else if ( fOtherX.getState() ) max = recEqu.eval_( max );
				}
			}
			else {
				// In fixed mode fStepSizeX holds the number of terms, truncated and clamped at 0.
				xlen = Math.max( 0, (int) utils.getDouble(fStepSizeX) );
			}
			x = new double[ xlen ];
			// The terms are regenerated from the start with the same operation, so the array holds
			// start, op(start), and so on, with xlen entries.
			rx = x0;
			for( int i = 0; i < xlen; i++ ) {
				x[i] = rx;
				if ( fPlusX.getState() ) rx += dscale;
				else if ( fMinusX.getState() ) rx -= dscale;
				else if ( fMultX.getState() ) rx *= dscale;
				else if ( fDivX.getState() ) rx /= dscale;
				else if ( fOtherX.getState() ) { 
					rx = recEqu.eval_( rx );
				}
			}
		}

		d = utils.getDouble(fStartY);
		int ylen; double[] y;
		if ( fModeY == kDivideEqual ) {
			ylen = Math.max( 0, 1 + (int) utils.getDouble(fNumStepsY) );
			y = new double[ ylen ];
			double max = utils.getDouble(fStepSizeY);
			double scale = (max-d)/( ylen-1 );
			for( int i = 0; i < ylen; i++ ) { 
				y[i] = d; d += scale;
			}
		}
		else { // kIterateFinal or kIterateFixed
			ylen = 1;
			if ( fOtherY.getState() ) { // use recursive equation
				// The y recurrence is typed in terms of y, so each y becomes x before the equation
				// is built, because eval_ takes its argument as x.
				String Ystring = "y="+FPRPNConverter.replace(fRecRelationY.getText(),"y","x");
				recEqu = new FPEquation(Ystring,Color.black,fAxes);
			}
			double ry, dscale = utils.getDouble(fValueY);
			if ( fModeY != kIterateFixed ) {
				double max = d;
				int tenymax = (int) (utils.getDouble(fStepSizeY)*10);
				while( (int)(max*10) != tenymax && ++ylen <= 20 ) {
					if      ( fPlusY.getState() ) max += dscale;
					else if ( fMinusY.getState() ) max -= dscale;
					else if ( fMultY.getState() ) max *= dscale;
					else if ( fDivY.getState() ) max /= dscale;
					else if ( fOtherY.getState() ) max = recEqu.eval_( max );
				}
			}
			else {
				ylen = Math.max( 0, (int) utils.getDouble(fStepSizeY) );
			}
			y = new double[ ylen ];
			ry = d;
			for( int i = 0; i < ylen; i++ ) {
				y[i] = ry;
				if ( fPlusY.getState() ) ry += dscale;
				else if ( fMinusY.getState() ) ry -= dscale;
				else if ( fMultY.getState() ) ry *= dscale;
				else if ( fDivY.getState() ) ry /= dscale;
				else if ( fOtherY.getState() ) { 
					ry = recEqu.eval_( ry );
				}
			}
		}

		FPPointSet set = new FPPointSet(fFP.colorPalette().nextColor(),fAxes);
		// Points pair x[i] with y[i] up to the shorter array, so extra terms in the longer
		// sequence are dropped.
		int len = xlen < ylen ? xlen : ylen;
		// An empty pairing adds nothing to the axes and opens no dialog.
		if ( len == 0 ) return;
		for( int i = 0; i < len; i++ ) {
			set.addPoint(x[i],y[i]);
		}
		if ( fKind == 6 ) { // plot the points
			// The set is added, the selection is cleared, and the background is redrawn before
			// selectLast marks the new set.
			fAxes.addToList( set );
			fAxes.clearSelect();
			fAxes.drawBackground();
			fAxes.repaint();
			fAxes.selectLast();
		}
		else if ( fKind == 8 ) // draw slopes through the points
		{
			FPSlopeSet sset = new FPSlopeSet( set,fAxes );
			fAxes.addToList( sset );
			fAxes.clearSelect();
			fAxes.drawBackground();
			fAxes.repaint();
			fAxes.selectLast();
		}
		else if ( fKind == 7 ) { // make bars from the points
			// This kind opens a further dialog on the point set rather than adding it to the axes.
			BarsFromPointsFrame frame = new BarsFromPointsFrame(Color.white,fAxes,fFP, set );
			frame.setVisible(true);
		}
	}

	//----------------------------------------

	public void doYes (
	) {
		// The calculation runs only after every field has parsed. A parse error during calculation
		// is ignored, and the superclass doYes still runs.
		if ( validateData() ) {
			try { doCalculation();    }
			catch( FPNumberFormatException e ) {}
			super.doYes();
		}
	}

	//----------------------------------------

	public boolean action(
		Event evt
		, Object what
	) {
		Object source;

		// Only checkbox events are handled here: mode boxes switch the column layout, and
		// operation boxes choose between the value field and the recurrence field.
		if ( evt.target instanceof Checkbox ) {
			source = evt.target; // the source must be a check box
			if      ( source == fDivideEqualX  ) modeX(kDivideEqual);
			else if ( source == fIterateFinalX ) modeX(kIterateFinal);
			else if ( source == fIterateFixedX ) modeX(kIterateFixed);
			else if ( source == fPlusX || source == fMinusX || source == fMultX  || source == fDivX )
			{
				fValueX.setEnabled(true);
				fRecRelationX.setEnabled(false);
			}
			else if (source==fOtherX) {
				fValueX.setEnabled(false);
				fRecRelationX.setEnabled(true);
			}
			else if ( source == fDivideEqualY  ) modeY(kDivideEqual);
			else if ( source == fIterateFinalY ) modeY(kIterateFinal);
			else if ( source == fIterateFixedY ) modeY(kIterateFixed);
			else if ( source == fPlusY   || source == fMinusY   || source == fMultY    || source == fDivY )
			{
				fValueY.setEnabled(true);
				fRecRelationY.setEnabled(false);}
			else if (source==fOtherY) { 
				fValueY.setEnabled(false);
				fRecRelationY.setEnabled(true);
			}
		}

        // Every event, handled or not, is passed on so the superclass can handle the OK and Cancel
        // buttons.
        return super.action( evt, what );
	}

	//----------------------------------------

	public void paint(
		Graphics g
	) {
		// set up the modes on the first paint
		if ( fInitialized == false ) { fInitialized = true; init(); }

		int top = Master.gSmallTop;
		Dimension d = getSize();
		int h1 = fDialogMetrics.getAscent(), h2 = h1+top;
		// w3_ is the y of the lower divider, 20 pixels above the buttons. h3_ is the line just
		// under the iterate-fixed box.
		int w3_ = d.height-fOK.getSize().height-20, w4 = 4;
		int h3_ = fIterateFixedX.getLocation().y+fIterateFixedX.getSize().height+w4; // horizontal line position

		g.setColor( Color.black );
		String strX = fp_resource.getString("str_x_values");
		// The title is centred in the left half; the vertical line at d.width/2 separates the two
		// columns.
		g.drawString( strX, d.width/4-fDialogMetrics.stringWidth(strX)/2,h1+top );
		g.drawLine  ( 4,h3_,d.width-8,h3_ );
		g.drawLine  ( d.width/2,top+4,d.width/2,w3_ );
		g.drawLine  ( 4,w3_,d.width-8,w3_ );
		g.drawString( fp_resource.getString("str_method")+":",4,h1+h1+top );

		Point pt1 = fStartX.getLocation();
		int h5 = pt1.y+fDialogMetrics.getHeight(), w5 = pt1.x+fStartX.getSize().width+8;
		// Labels are painted to the right of the start field, at a fixed x shared by the rows
		// below it.
		g.drawString( fp_resource.getString("str_initial_value"),w5,h5 );

		pt1  = fStepSizeX.getLocation();
		h5  = pt1.y + fDialogMetrics.getHeight();
		
		// The label on the second field tells the user which meaning it has in the current mode.
		if ( fModeX == kIterateFixed )
			g.drawString( fp_resource.getString("str_number_of_steps"),w5,h5 );
		if ( fModeX == kIterateFinal )
			g.drawString( fp_resource.getString("str_final_value"),w5,h5 );
		switch( fModeX )
		{
			// Dividing also labels the segment-count row, which is visible only in this mode.
			case kDivideEqual:
			g.drawString( fp_resource.getString("str_final_value"),w5,h5 );
			pt1  = fNumStepsX.getLocation();
			h5  = pt1.y + fDialogMetrics.getHeight();
			g.drawString( fp_resource.getString("str_number_of_segments"),w5,h5 );
			break;
			case kIterateFinal:
			case kIterateFixed:
			pt1  = fNumStepsX.getLocation();
			h5  = pt1.y + fDialogMetrics.getHeight();
			// In the iterate modes the hidden segment row holds an explanatory line, and the value
			// and recurrence rows get the "the value", ", or" and "x ->" labels.
			g.drawString( fp_resource.getString("str_x_will_be_the_previous_x"),10,h5 );
			pt1  = fValueX.getLocation();
			h5  = pt1.y + fDialogMetrics.getHeight();
			g.drawString( fp_resource.getString("str_the_value"),15,h5 );
			w5 = pt1.x+fValueX.getSize().width+4;
			g.drawString ( ",  "+fp_resource.getString("str_or"),w5,h5 );
			pt1 = fRecRelationX.getLocation();
			g.drawString( "x ->",15,pt1.y+fDialogMetrics.getHeight() );
			break;
		}

		int w3 = d.width/2, w4_ = 4;
		String strY = fp_resource.getString("str_y_values");
		// The y labels mirror the x ones, shifted right by half the dialog width.
		g.drawString( strY, w3+d.width/4-fDialogMetrics.stringWidth(strY)/2,h1+top );
		g.drawString( fp_resource.getString("str_method")+":",w3+w4_,h1+h2 );

		pt1 = fStartY.getLocation();
                
		h5 = pt1.y+fDialogMetrics.getHeight(); w5 = pt1.x+fStartY.getSize().width+8;
		g.drawString( fp_resource.getString("str_initial_value"),w5,h5 );

                pt1  = fStepSizeX.getLocation();
		h5  = pt1.y + fDialogMetrics.getHeight();

		if ( fModeY == kIterateFixed )
			g.drawString( fp_resource.getString("str_number_of_steps"),w5,h5 );
                
		if ( fModeY == kIterateFinal )
			g.drawString( fp_resource.getString("str_final_value"),w5,h5 );

		// Same mode-dependent labels as for x, offset into the right column by w3.
		switch( fModeY )
		{
			case kDivideEqual:
				g.drawString( fp_resource.getString("str_final_value"),w5,h5 );
				pt1  = fNumStepsY.getLocation();
				h5  = pt1.y + fDialogMetrics.getHeight();
				g.drawString( fp_resource.getString("str_number_of_segments"),w5,h5 );
				break;
			case kIterateFinal:
			case kIterateFixed:
				pt1  = fNumStepsY.getLocation();
				h5  = pt1.y + fDialogMetrics.getHeight();
				g.drawString( fp_resource.getString("str_y_will_be_the_previous_y"),10+w3,h5 );
				pt1  = fValueY.getLocation();
				h5  = pt1.y + fDialogMetrics.getHeight();
				g.drawString( fp_resource.getString("str_the_value"),15+w3,h5 );
				w5 = pt1.x+fValueY.getSize().width+4;
				g.drawString( ",  "+fp_resource.getString("str_or"),w5,h5 );
				pt1 = fRecRelationY.getLocation();
				g.drawString( "y ->",15+w3,pt1.y+fDialogMetrics.getHeight() );
				break;
		}
		
	}

} // End of class
