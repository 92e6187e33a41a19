/*
 * Collects the range of the parameter t for a pair of expressions and, on OK, builds a parametric
 * or polar parametric equation from them and adds it to the axes. Two grouped checkboxes choose a
 * continuous range (min and max t) or a discrete one (start, stop and increment). Picking one
 * enables its own fields and clears and disables the other group's. doYes checks only the active
 * group, sets t mode 0 for continuous or 1 for discrete, passes the parsed numbers, then redraws
 * the axes and hides the dialog.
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
import java.awt.Event;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class GenerateTFrame extends DialogSuperClass
{
	private FPAxes fAxes; // reference to my Graph
	private Grapher fFP;
	private Checkbox fCont;
	private Checkbox fDiscrete;
	DialogField fMinT;
	private DialogField fMaxT;
	private DialogField fStartT;
	private DialogField fStopT;
	private DialogField fIncr;
	/**
	 * The two expression strings, passed in this order to the equation's constructor.
	 */
	private String fS1;
	private String fS2;
	/**
	 * Chooses what doYes builds: 2 gives an FPParametricEquation and 3 an FPPolarParametric. Any
	 * other value builds nothing but still redraws and hides the dialog.
	 */
	private int fKind = -1;

	public GenerateTFrame(FPAxes	axes,
						  Grapher	fp, 
						  String	s1,
						  String	s2,
						  int		theKind)
	{
		super(fp);

		setTitle(fp_resource.getString("str_criteria_for_t"));
		fS1		= s1;
		fS2		= s2;
		fKind = theKind;
		fAxes = axes;
		fFP	= fp;

		// The height grows by Master.gSmallTop because every row starts from yBoth, which is
		// shifted by the same amount.
		setBounds(130,100,182,200+Master.gSmallTop);
		setLayout(null);

		int     xBoth  = 10;
		int     yBoth  = 5+Master.gSmallTop;
		int     tall  = 15;
		int     space = 5;
		int     wide  = 155;
		// All text fields start at x 130, just right of x 125, where paint right-aligns their
		// labels.
		int 	x2 = 120;
		int     y2 = yBoth;

		CheckboxGroup fGroup = new CheckboxGroup();

		add(fCont = new Checkbox(fp_resource.getString("str_continuous"), fGroup, true));
		fCont.setBounds(xBoth,y2,wide,tall);
		y2 += space+tall;
		// The second advance leaves an empty row (25 to 40 plus gSmallTop), where paint draws the
		// "define range" heading at baseline 37 plus gSmallTop.
		y2 += space+tall;

		add(fMinT = new DialogField());
		setTextFieldColors(fMinT);
		fMinT.setBounds(xBoth + x2,y2,40,tall);
		y2 += space+tall;

		add(fMaxT = new DialogField());
		setTextFieldColors(fMaxT);
		fMaxT.setBounds(xBoth + x2,y2,40,tall);

		y2 += space+tall;

		add(fDiscrete = new Checkbox(fp_resource.getString("str_discrete"), fGroup, false));
		fDiscrete.setBounds(xBoth,y2,wide,tall);
		y2 += space+tall;

		add(fStartT = new DialogField());
		setTextFieldColors(fStartT);
		fStartT.setBounds(xBoth + x2,y2,40,tall);
		y2 += space+tall;

		// The discrete fields start disabled because the continuous box starts checked.
		fStartT.setEnabled(false);

		add(fStopT = new DialogField());
		setTextFieldColors(fStopT);
		fStopT.setBounds(xBoth + x2,y2,40,tall);
		y2 += space+tall;

		fStopT.setEnabled(false);

		add(fIncr = new DialogField());
		setTextFieldColors(fIncr);
		fIncr.setBounds(xBoth + x2,y2,40,tall);

		fIncr.setEnabled(false);

		// fIncr's row was not advanced past, so adding 30 leaves a 15-pixel gap below that 15-tall
		// field before the buttons.
		y2 += 30;
		add(fOK);
		fOK.setBounds(25,y2,55,18);

		add(fCancel);
		fCancel.setBounds(95,y2,55,18);

		addWindowListener(new WindowAdapter() 
						  {
							  // Each time the window is activated, focus moves to the min-t field.
							  public void windowActivated(WindowEvent e)
								  {
									  fMinT.requestFocus();
								  }

				  			  public void windowClosing(WindowEvent e) 
				  				  {
									  // Closing the window goes through doNo, the same path as
									  // Cancel.
									  doNo();
								  }
						  });
	}

	/**
	 * Only the selected mode's fields are checked, so the other mode's cleared fields never block
	 * OK. The && stops at the first field that fails.
	 */
	boolean validateData()
	{
		if (fCont.getState())
			{
				return (validateField(fMinT)
						&& validateField(fMaxT));
			}
		else
			{
				return (validateField(fStartT) 
						&& validateField(fStopT) 
						&& validateField(fIncr));
			}
	}

	public void doYes()
	{
		if (!validateData())
			return;

		// If str2num throws FPNumberFormatException, addToList, the redraw and the hide are all
		// skipped, so the dialog stays open.
		try
			{
			if (fKind == 2) // parametric
				{
					FPParametricEquation	sParam;
					
					// Each new equation takes the next color from the grapher's palette.
					sParam = new FPParametricEquation(fS1, fS2, fFP.colorPalette().nextColor());

					if (fCont.getState())
						{  // ON means Continuous...

							sParam.setTmode(0);
							sParam.setMinMax(utils.str2num(fMinT.getText()),
											 utils.str2num(fMaxT.getText()));
						}
					else
						{
							sParam.setTmode(1);
							sParam.setDiscrete(utils.str2num(fStartT.getText()),
											   utils.str2num(fStopT.getText()),
											   utils.str2num(fIncr.getText()));
						}

					fAxes.addToList(sParam);
				}
			else 
				if (fKind == 3) // polar parametric
					{
						FPParametricEquation	sParam;
						
						sParam = new FPPolarParametric(fS1, fS2, fFP.colorPalette().nextColor());

						if (fCont.getState())
							{  // ON means Continuous...

								sParam.setTmode(0);
								sParam.setMinMax(utils.str2num(fMinT.getText()),
												 utils.str2num(fMaxT.getText()));
							}
						else
							{
								sParam.setTmode(1);
								sParam.setDiscrete(utils.str2num(fStartT.getText()),
												   utils.str2num(fStopT.getText()),
												   utils.str2num(fIncr.getText()));
							}

						fAxes.addToList(sParam);
					}

			fAxes.drawBackground();
			fAxes.repaint();			
			setVisible(false);
			}
		catch (FPNumberFormatException n)
			{
			}
	}

	/**
	 * Old-style AWT event hook. Every event still reaches super.action, so the OK and Cancel
	 * buttons keep working after a checkbox is handled.
	 */
	public boolean action(Event e, Object arg)
	{
		if (e.target instanceof Checkbox) 
			{
				Checkbox	theItem = (Checkbox) e.target;

				if (theItem == fCont)
					{
						fMinT.setEnabled(true);
						fMaxT.setEnabled(true);

						fStartT.setText("");
						fStartT.setEnabled(false);

						fStopT.setText("");
						fStopT.setEnabled(false);

						fIncr.setText("");
						fIncr.setEnabled(false);
						fMinT.requestFocus();
					}
				else if (theItem == fDiscrete)
					{
						fMinT.setText("");
						fMinT.setEnabled(false);

						fMaxT.setText("");
						fMaxT.setEnabled(false);

						fStartT.setEnabled(true);
						fStopT.setEnabled(true);
						fIncr.setEnabled(true);

						fStartT.requestFocus();
					}
			}
		return super.action(e,arg);
	}

	/**
	 * Labels are right-aligned to x 125 and placed every 20 pixels at y+17. For example, min t
	 * sits at 57 plus gSmallTop, inside fMinT's span of 45 to 60. The doubled step before "make t
	 * from" skips the Discrete checkbox row, matching the layout in the constructor.
	 */
	public void paint(Graphics g)
	{
		String s;
		int x = 35;
		int	y = 40+Master.gSmallTop;

		g.setColor(Color.black);

		g.drawString(fp_resource.getString("str_define_range_for_t")+":", x, y-3);

		s = fp_resource.getString("str_min_t")+":";
		g.drawString(s, 125-fDialogMetrics.stringWidth(s), y+17);
		y += 20;

		s = fp_resource.getString("str_max_t")+":";
		g.drawString(s, 125-fDialogMetrics.stringWidth(s), y+17);
		y += 20;
		y += 20;

		s = fp_resource.getString("str_make_t_from")+":";
		g.drawString(s, 125-fDialogMetrics.stringWidth(s), y+17);
		y += 20;

		s = fp_resource.getString("str_to")+":";
		g.drawString(s, 125-fDialogMetrics.stringWidth(s), y+17);
		y += 20;

		s = fp_resource.getString("str_in_increments_of");
		g.drawString(s, 125-fDialogMetrics.stringWidth(s), y+17);

		super.paint(g);
	}
}
