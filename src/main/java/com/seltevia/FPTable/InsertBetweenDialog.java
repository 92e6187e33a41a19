/*
 * Collects the settings for inserting values between the existing entries of a table column, then
 * passes itself to TablePanel.insertBetween, which reads the choices back through the accessor
 * methods. Four radio choices set the mode. Arithmetic mean, geometric mean and blanks share one
 * count field, while close value swaps in an interval-size panel with less, greater and both
 * options, plus a gap panel. Layout is absolute: the constructor sizes a left column of choices
 * and buttons and a right column whose panels overlap. action() toggles their visibility and moves
 * the count prompt to the row of the selected choice, and focus follows the mode on window
 * activation and on Tab.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogButtonPanel;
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
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class InsertBetweenDialog extends DialogSuperClass {

    /**
     * pOptSpecs covers the same right-hand area as pIntervalOpt and pGapOpt, and only one of these
     * two sets is visible at a time.
     */
    private Panel		pTitle, pChoices, pOptSpecs,
				pGapOpt, pIntervalOpt, pButtons;

    private CheckboxGroup	fInsertChoices;
    private Checkbox		fArithMean, fGeomMean, fCloseVal, fBlanks;
    private Checkbox		fGreater, fLess, fBoth, fGap;

    private Label		fNumToInsert;
    DialogField			fValue;
    private DialogField		fInterval, fGapText;

    /**
     * itemHeight is raised in the constructor to at least the font height, and with spacing it
     * sets the row pitch used by both the constructor and action().
     */
    private int			itemHeight = 17;
    private int			spacing = 6;
    private TablePanel		fTablePanel;


    public InsertBetweenDialog(TablePanel tp)	{
	super(Master.gFrame);
	int		fw1, fw2, w2, h1;
	int		xx, yy, cw, y, ww;
	int		ft = 190, f1	= 450;
	Label		labelTitle;
	String		ititle		= fp_resource.getString("str_insert_between_values_in_column"),
			aMean		= fp_resource.getString("str_arithmetic_mean"),
			gMean		= fp_resource.getString("str_geometric_mean"),
			closeValue	= fp_resource.getString("str_close_value"),
			blanks		= fp_resource.getString("str_blanks"),
			less		= fp_resource.getString("str_less_than_current_values"),
			greater		= fp_resource.getString("str_greater_than_current_values"),
			both		= fp_resource.getString("str_both"),
			numToInsert	= fp_resource.getString("str_number_of_means_to_insert")+":",
			gapString;
	fTablePanel = tp;
	setTitle(ititle);

	fInsertChoices = new CheckboxGroup();
	fArithMean = new Checkbox(aMean, fInsertChoices, true);
	fGeomMean = new Checkbox(gMean, fInsertChoices, false);
	fCloseVal = new Checkbox(closeValue, fInsertChoices, false);
	fBlanks = new Checkbox(blanks, fInsertChoices, false);

	pTitle = new Panel(new FlowLayout(FlowLayout.CENTER, 2, 2));
	add(pTitle);
	pChoices = new Panel();
	add(pChoices);
	pOptSpecs = new Panel();
	add(pOptSpecs);
	pIntervalOpt = new Panel();
	add(pIntervalOpt);
	pGapOpt = new Panel();
	add(pGapOpt);
	pButtons = new DialogButtonPanel(this);
	add(pButtons);

	// fw2 first holds the width of the OK and Cancel labels plus three character advances, so the
	// button row fits in the left column.
	fw2 = fDialogMetrics.stringWidth(fOK.getLabel());
	fw2 += fDialogMetrics.stringWidth(fCancel.getLabel()) + ch_advance * 3;
	// w2, the left column width, is the largest of 190, each choice label plus one character
	// advance, and the button row width.
	w2 = ft;
	fw1 = fw2;
	w2 = Math.max(w2, fDialogMetrics.stringWidth(aMean)+ch_advance);
	w2 = Math.max(w2, fDialogMetrics.stringWidth(gMean)+ch_advance);
	w2 = Math.max(w2, fDialogMetrics.stringWidth(closeValue)+ch_advance);
	w2 = Math.max(w2, fDialogMetrics.stringWidth(blanks)+ch_advance);
	w2 = Math.max(w2, fw1);
	// fw1, the full dialog width, is at least 450 and grows to fit the count prompt, its two
	// margins and the left column.
	fw1 = f1;
	fw1 = Math.max(fw1, fDialogMetrics.stringWidth(numToInsert)+ch_advance*2+w2);
	itemHeight = Math.max(itemHeight, fDialogMetrics.getHeight());
	fw2 = fw1 - w2; // width of column 2....description or values
	// h1 is the title row height, and choiceH and inputH are six and two rows of h1 - 2*ch_ht
	// each. For example, a 15-pixel font with ch_ht 3 gives h1 27, a row of 21, choiceH 126 and
	// inputH 42.
	h1 = fDialogMetrics.getHeight() + ch_ht * 4;

	int choiceH = (h1 - ch_ht*2) * 6;
	int inputH = (h1 - ch_ht*2) * 2;
	int commonH = choiceH + inputH;

	yy		= Master.gSmallTop;
	xx		= 0;

	pTitle.setBounds(xx, yy, fw1, h1-1);
	yy += h1;
	// The right-hand panels all start at x = w2 and overlap: pOptSpecs spans all of commonH,
	// pIntervalOpt spans its top half plus one item, and pGapOpt fills the space below that; the
	// buttons sit under the choices.
	pChoices.setBounds(xx, yy, w2-1, choiceH);
	pOptSpecs.setBounds(xx + w2, yy, fw2, commonH);
	pIntervalOpt.setBounds(xx + w2, yy, fw2, commonH/2 + itemHeight - 1);
	pGapOpt.setBounds(xx + w2, yy + commonH/2 + itemHeight, fw2, commonH/2);
	pButtons.setBounds(xx, yy+choiceH, w2-1, inputH);

	// The height is yy (top inset plus title row) plus both column heights, so the dialog ends at
	// the bottom of the button panel.
	setBounds(100, 100, fw1, yy+choiceH+inputH);

	labelTitle = new Label(ititle);
	pTitle.add(labelTitle);

	pChoices.setLayout(null);
	pChoices.add(fArithMean);
	pChoices.add(fGeomMean);
	pChoices.add(fCloseVal);
	pChoices.add(fBlanks);
	xx = 20;
	int ww2 = w2 - ch_advance / 2;

	// Rows start at y 10 and step by itemHeight + spacing; action() uses the same pitch to line
	// the count prompt up with the selected choice.
	y = 10;
	fArithMean.setBounds(xx, y, ww2, itemHeight);
	y = y + itemHeight + spacing;
	fGeomMean.setBounds(xx, y, ww2, itemHeight);
	y = y + itemHeight + spacing;
	fCloseVal.setBounds(xx, y, ww2, itemHeight);
	y = y + itemHeight + spacing;
	fBlanks.setBounds(xx, y, ww2, itemHeight);
	y = y + itemHeight + spacing;

	int startY = 10;
	// The dialog opens in arithmetic-mean mode, so only the count panel is shown.
	pIntervalOpt.setVisible(false);
	pGapOpt.setVisible(false);
	// The count field is 35 pixels wide and defaults to 1; action() uses the same width when it
	// moves the field.
	cw = 35;
	fNumToInsert = new Label(numToInsert);
	fValue = new DialogField("1");
	setTextFieldColors(fValue);
	pOptSpecs.setLayout(null);
	pOptSpecs.add(fNumToInsert);
	pOptSpecs.add(fValue);
	xx = 20;
	ww = fDialogMetrics.stringWidth(fNumToInsert.getText());
	fNumToInsert.setBounds(xx, startY, ww, itemHeight);
	xx += ww + 4;
	fValue.setBounds(xx, startY, cw, itemHeight);

	Label lblSizeOfInterval = new Label(fp_resource.getString("str_size_of_interval_"));
	// Interval size defaults to 0.2, and "less than current values" starts selected in its own
	// group.
	fInterval = new DialogField("0.2");
	setTextFieldColors(fInterval);
	CheckboxGroup iSet = new CheckboxGroup();
	fLess = new Checkbox(less, iSet, true);
	fGreater = new Checkbox(greater, iSet, false);
	fBoth = new Checkbox(both, iSet, false);
	pIntervalOpt.setLayout(null);
	pIntervalOpt.add(lblSizeOfInterval);
	pIntervalOpt.add(fInterval);
	pIntervalOpt.add(fLess);
	pIntervalOpt.add(fGreater);
	pIntervalOpt.add(fBoth);
	startY = 10;
	xx = 20;
	y = startY;
	ww = fDialogMetrics.stringWidth(lblSizeOfInterval.getText());
	lblSizeOfInterval.setBounds(xx, y, ww, itemHeight);
	// The interval field is as wide as its label and sits 10 pixels after it; the three direction
	// radios get twice that width plus 5.
	fInterval.setBounds(xx + ww + 10, y, ww, itemHeight);
	y = y + itemHeight + spacing;
	fLess.setBounds(xx, y, ww * 2 + 5, itemHeight);
	y = y + itemHeight + spacing;
	fGreater.setBounds(xx, y, ww * 2 + 5, itemHeight);
	y = y + itemHeight + spacing;
	fBoth.setBounds(xx, y, ww * 2 + 5, itemHeight);

	// A null group makes fGap an independent on/off checkbox rather than a radio button.
	fGap = new Checkbox(fp_resource.getString("str_insert_gap"), null, false);
	gapString = fp_resource.getString("str_text_for_gap");
	Label lblGap = new Label(gapString);
	fGapText = new DialogField("");
	setTextFieldColors(fGapText);
	pGapOpt.setLayout(null);
	pGapOpt.add(fGap);
	pGapOpt.add(fGapText);
	pGapOpt.add(lblGap);
	y = startY;
	xx = 20;
	fGap.setBounds(xx, y, fw2, itemHeight);
	y = y + itemHeight + spacing;
	// The gap text field is 70 pixels wide and its label starts 80 pixels further in, leaving a
	// 10-pixel gap.
	fGapText.setBounds(xx, y, 70, itemHeight);
	xx = xx + 80;
	lblGap.setBounds(xx, y, fw2, itemHeight);

	pButtons.setLayout(new FlowLayout(FlowLayout.CENTER, ch_advance, ch_ht));
	pButtons.add(fOK);
	pButtons.add(fCancel);

	// Handle close box events
	addWindowListener
	    ( new WindowAdapter()	{
		    // Each time the window is activated, focus goes to the count field, or to the
		    // interval field in close-value mode, with its text selected, so typing replaces
		    // the previous value.
		    public void windowActivated(WindowEvent e)	{
			if (fCloseVal.getState())	{
			    fInterval.selectAll();
			    fInterval.requestFocus();
			}
			else	{
			    fValue.selectAll();
			    fValue.requestFocus();
			}
		    }
		    // An AWT dialog does not close itself, so the close box is routed to doNo.
		    public void windowClosing(WindowEvent e)	{
			doNo();
		    }
		});
    }  // constructor


    /**
     * Runs for every action event on the dialog. It switches panels for a newly chosen mode,
     * always repositions the count prompt and field, then returns the result of
     * DialogSuperClass.action.
     */
    public boolean action(Event evt, Object arg)	{
	Object	obj = evt.target;
	int	y0 = 10, y1 = fGeomMean.getState() ? 1 : (fBlanks.getState() ? 3 : 0), y;
	int w;

	if (obj instanceof Checkbox)	{
	    Checkbox fCheck = (Checkbox)obj;
	    if (fCheck == fArithMean)	{
		fNumToInsert.setText(fp_resource.getString("str_number_of_means_to_insert")+":");
		pOptSpecs.setVisible(true);
		pIntervalOpt.setVisible(false);
		pGapOpt.setVisible(false);
		fValue.selectAll();
		fValue.requestFocus();
		// y1 is the row index of the checkbox in pChoices: arithmetic mean is 0, geometric mean 1
		// and blanks 3. Close value leaves it at 0; any event that is not a checkbox keeps the
		// row of the currently selected mode.
		y1 = 0;
	    }
	    else if (fCheck == fGeomMean)	{
		String numToInsert = fp_resource.getString("str_number_of_means_to_insert")+":";
		fNumToInsert.setText(numToInsert);
		pOptSpecs.setVisible(true);
		pIntervalOpt.setVisible(false);
		pGapOpt.setVisible(false);
		fValue.selectAll();
		fValue.requestFocus();
		y1 = 1;
	    }
	    else if (fCheck == fBlanks)	{
		// Blanks reuses the count field under a different prompt.
		String num = fp_resource.getString("str_number_of_blanks_to_insert")+":";
		fNumToInsert.setText(num);
		pOptSpecs.setVisible(true);
		pIntervalOpt.setVisible(false);
		pGapOpt.setVisible(false);
		fValue.selectAll();
		fValue.requestFocus();
		y1 = 3;
	    }
	    else if (fCheck == fCloseVal)	{
		// Close value hides the count panel and shows the interval and gap panels. Focus goes to
		// the interval field, while the gap text is only selected.
		pOptSpecs.setVisible(false);
		pIntervalOpt.setVisible(true);
		pGapOpt.setVisible(true);
		fInterval.selectAll();
		fInterval.requestFocus();
		fGapText.selectAll();
	    }
	}
	// For geometric mean y1 is 1, so with the default itemHeight 17 and spacing 6 the prompt moves
	// to y 10 + 23 = 33, the same row as fGeomMean; blanks gives 10 + 69 = 79.
	y = y0 + (itemHeight + spacing) * y1;
	w = fDialogMetrics.stringWidth(fNumToInsert.getText());
	fNumToInsert.setBounds(20, y, w, itemHeight);
	// The field sits 4 pixels after the prompt (20 + w + 4), as in the constructor; this runs in
	// close-value mode too, while the panel is hidden.
	fValue.setBounds(w+24, y, 35, itemHeight);

	return super.action(evt, arg);
    }


    /**
     * Catches Tab (key code 9) and returns true to mark it handled; every other key goes to the
     * superclass.
     */
    public boolean keyDown(Event evt, int key)	{
	if (key == 9)	{
	    // tab....switch focus to next field in the dialog
	    if (fCloseVal.getState() == true)	{
		if (fInterval.inFocus() == true)	{
		    fGapText.selectAll();
		    fGapText.requestFocus();
		}
		else	{
		    fInterval.selectAll();
		    fInterval.requestFocus();
		}
	    }
	    else	{
		fValue.selectAll();
		fValue.requestFocus();
	    }
	    return true;
	}
	else	{
	    return super.keyDown(evt, key);
	}
    }


    public void paint(Graphics g)	{
	g.setColor(Color.black);
	g.fillRect (0, 40, getSize().width-1, getSize().height-41);
	paintBorder(g, pGapOpt);
    }


    /**
     * insertBetween reads every setting back through the accessors below while the dialog is still
     * intact; the table is redrawn before the dialog is hidden.
     */
    public void doYes()	{
	fTablePanel.insertBetween(this);
	fTablePanel.redraw(true);
	setVisible(false);
    }


    /**
     * The four mode accessors read one radio group, so at most one returns true.
     */
    public boolean aMean()		{
	return fArithMean.getState();
    }


    public boolean gMean()		{
	return fGeomMean.getState();
    }


    public boolean closeVal()		{
	return fCloseVal.getState();
    }


    public boolean blanks()		{
	return fBlanks.getState();
    }


    /**
     * Parses the count as a double and truncates toward zero, so 2.9 gives 2 and -1.5 gives -1; a
     * parse failure surfaces as the FPNumberFormatException that utils.getDouble declares.
     */
    public int getValue()
	throws FPNumberFormatException	{
	return((int) utils.getDouble(fValue));
    }


    public double interval()
	throws FPNumberFormatException	{
	// The interval is returned unrounded, and FPNumberFormatException from utils.getDouble passes
	// through.
	return(utils.getDouble(fInterval));
    }


    public boolean gap()		{
	return fGap.getState();
    }


    public String gapText()		{
	return fGapText.getText();
    }


    /**
     * greater, less and both share one radio group, so at most one is true.
     */
    public boolean greater()		{
	return fGreater.getState();
    }


    public boolean less()		{
	return fLess.getState();
    }


    public boolean both()		{
	return fBoth.getState();
    }


    static class BorderPanel extends Panel	{
	private final InsertBetweenDialog 	owner;

	public BorderPanel(InsertBetweenDialog iBetween)	{
	    super();
	    owner = iBetween;
	}

	public void paint(Graphics g)	{
	    g.setColor(Color.black);
	    Dimension d1 = getSize();
	    g.drawRect(0, 0, d1.width, d1.height);
	}

    }


}  // InsertBetweenDialog
