/*
 * Shows a non-modal dialog of statistics over the numeric rows of the table's selected column:
 * count, sum, mean, median, minimum and maximum. The constructor lays out a hint label and the
 * done button. It also collects the column's selected intervals, or one interval spanning every
 * row when none are selected. paint draws a grid of captions and then calls paintStats, which
 * recomputes every figure for the current interval, writes the values, marks that interval on the
 * column and repaints the table. Up and down keys move through the intervals; doYes clears the
 * mark and hides the dialog.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;

public class StatsDialog extends DialogSuperClass{

	private TablePanel fTablePanel;
	private Column fColumn;
	/**
	 * Dependent variable letter shown inside each caption, or a single space when the column's
	 * variable is not a letter.
	 */
	private String fVar;
	/**
	 * Intervals the statistics cycle through; never empty after construction, since a column with
	 * no selection gets one whole-column interval.
	 */
	private Interval[] fSelectedIntervals;
	private int fNumIntervals;
	/**
	 * Index into fSelectedIntervals of the interval being shown, kept within 0 to fNumIntervals-1
	 * by keyDown's wraparound.
	 */
	private int fCurrentInterval;

	public StatsDialog(TablePanel pTablePanel) {
		super(Master.gFrame);

		setModal(false);
		fTablePanel = pTablePanel;

		fColumn = fTablePanel.selectedColumn();
		char lDepVar = fColumn.depVar();
		if(Character.isLetter(lDepVar)) {
			Character dep = new Character(lDepVar);
			fVar =  dep.toString();
		} else
			fVar =  " ";

		setTitle(fp_resource.getString("str_column_statistics"));

		int inc = 0;
		// The dialog width starts at 300 pixels and is only ever widened, to 60 pixels more than
		// the hint text or the button text.
		int lWidth = 300;
		int lHeight;
		int lUsexTop;
		int lOKTop;
		String useString = fp_resource.getString("str_use_arrow_keys_to_switch_intervals");
		Label useLab = new Label(useString, Label.CENTER);
		lHeight = fDialogMetrics.getHeight();

		lUsexTop = inc + Master.gSmallTop;
		// The hint sits 160 pixels below the small top margin, under the grid that paint draws
		// down to gSmallTop+150.
		lUsexTop += 160;
		int lUsexWidth = ch_advance;
		lUsexWidth += fDialogMetrics.stringWidth(useString);
		if(lWidth < (lUsexWidth+60)) lWidth = (lUsexWidth+60);

		add(useLab);
		// Centres the label by offsetting half its width from the dialog's midpoint; the button
		// below is centred the same way.
		useLab.setBounds((lWidth/2) - (lUsexWidth/2), lUsexTop, lUsexWidth, lHeight);

		lOKTop = lUsexTop + lHeight + ch_ht;

		String OKString = fp_resource.getString("str_done");
		int OKWidth = ch_advance;
		OKWidth += fDialogMetrics.stringWidth(OKString);
		if(lWidth < (OKWidth+60)) lWidth = (OKWidth+60);

		add(fOK);
		fOK.setBounds((lWidth/2) - (OKWidth/2), lOKTop, OKWidth, lHeight+(3*ch_ht));
		fOK.setLabel(OKString);

		fNumIntervals = fColumn.getNumSelectedIntervals();

		if(fNumIntervals > 0){
			fSelectedIntervals = new Interval[fNumIntervals];
			fColumn.getSelectedIntervals(fSelectedIntervals);

			// Highlights the first selected interval on the column at once, matching the starting
			// fCurrentInterval of 0.
			fColumn.setSpecialInterval(fSelectedIntervals[0]);
		}else{
			fSelectedIntervals = new Interval[1];
			// Covers rows 0 to rows()-1; because the start is 0, the range rule in count() and the
			// others keeps row 0 included.
			fSelectedIntervals[0] = new Interval(0, fColumn.rows()-1);
			fNumIntervals = 1;
		}

		fCurrentInterval = 0;	

		int lTotH = lOKTop + lHeight + (4*ch_ht) + 10;
		setBounds (100, 100, lWidth, lTotH);
	}

	/**
	 * Clears the interval highlight that paintStats sets, repaints the table so the mark
	 * disappears, and hides the dialog.
	 */
	public void doYes(){
		fTablePanel.repaint();

		fColumn.setSpecialInterval(null);

		setVisible(false);
	}

	/**
	 * Draws a summation sign 8 pixels wide and 8 tall from (pLeft, pTop): a top bar, two diagonals
	 * meeting at mid-height and a bottom bar, each stroke doubled for two-pixel thickness.
	 */
	private void drawSumation(Graphics g, int pLeft, int pTop){
		int size = 4;

		g.drawLine(pLeft, pTop, pLeft+(2*size), pTop);
		g.drawLine(pLeft, pTop-1, pLeft+(2*size), pTop-1);


		g.drawLine(pLeft, pTop, pLeft+size, pTop+size);
		g.drawLine(pLeft+1, pTop, pLeft+size+1, pTop+size);
		g.drawLine(pLeft, pTop+(2*size), pLeft+size, pTop+size);
		g.drawLine(pLeft+1, pTop+(2*size), pLeft+size+1, pTop+size);

		g.drawLine(pLeft, pTop+(2*size), pLeft+(2*size), pTop+(2*size));
		g.drawLine(pLeft, pTop+(2*size)+1, pLeft+(2*size), pTop+(2*size)+1);
	}

	/**
	 * Draws var centred in a cell pWidth wide with its baseline at pTop, reading '&' as a
	 * summation glyph and '~' as an overline on the following character. A first pass measures
	 * width with the same rules, so '~' adds nothing, '&' adds 9 pixels and every other character
	 * adds its font width.
	 */
	private void drawSpecial(Graphics g, String var, int pLeft, int pTop, int pWidth){
		FontMetrics FM = g.getFontMetrics(g.getFont());
		int width = 0;
		for(int i=0; i<var.length(); i ++){
			char c = var.charAt(i);
			Character C = new Character(c);

			switch(c){
			case '~':
				break;
			case '&':
				width += 9;
				break;
			default:
				width += FM.charWidth(c);
				break;
			}
		}

		int pos = pLeft + ((pWidth - width)/2);

		for(int i=0; i<var.length(); i ++){
			char c = var.charAt(i);
			Character C = new Character(c);

			switch(c){
			case '~':
				i++;
				c = var.charAt(i);
				C = new Character(c);
				g.drawString(C.toString(), pos, pTop);
				// The overline runs 9 pixels above the baseline and stops two pixels short of the
				// character's width.
				g.drawLine(pos, pTop-9, pos+FM.charWidth(c)-2, pTop -9);
				pos += FM.charWidth(c);
				break;
			case '&':
				drawSumation(g, pos, (pTop-8));
				pos += 9;
				break;
			default:
				g.drawString(C.toString(), pos, pTop);
				pos += FM.charWidth(c);
				break;
			}
		}
	}

	/**
	 * Counts numeric rows in the current interval. An interval starting at s>0 reads rows s+1 to
	 * stop, while one starting at 0 reads from row 0, so (0,9) covers rows 0 to 9 and (3,9) covers
	 * rows 4 to 9. stop is clipped to the last row. sum, max, median and min use the same range.
	 */
	private int count(){
		int count = 0;
		int start, stop;
		start = fSelectedIntervals[fCurrentInterval].start()+1;
		stop = fSelectedIntervals[fCurrentInterval].stop();
		if(start == 1) start = 0;//special kludgy case. small hack.
		if(stop >= fColumn.rows()) stop = fColumn.rows()-1; //special kludgy case. small hack.
		for(int i=start; i<=stop; i++){
			if(fColumn.row(i).isNum()) count++;
		}

		return count;
	}

	private double sum(){
		double sum = 0.0;
		int start, stop;
		start = fSelectedIntervals[fCurrentInterval].start()+1;
		stop = fSelectedIntervals[fCurrentInterval].stop();
		if(start == 1) start = 0;//special kludgy case. small hack.
		if(stop >= fColumn.rows()) stop = fColumn.rows()-1; //special kludgy case. small hack.
		for(int i=start; i<=stop; i++){
			if(fColumn.row(i).isNum()){
				sum += fColumn.row(i).num();
			}
		}

		return sum;
	}

	/**
	 * Seeds the maximum from the first numeric row so all-negative data works; returns 0 when the
	 * range holds no numbers. min() mirrors this.
	 */
	private double max(){
		int found = 0;
		int start, stop;
		double max=0;
		start = fSelectedIntervals[fCurrentInterval].start()+1;
		stop = fSelectedIntervals[fCurrentInterval].stop();
		if(start == 1) start=0;//special kludgy case. small hack.
		if(stop >= fColumn.rows()) stop = fColumn.rows()-1; //special kludgy case. small hack.
		for(int i=start; i<=stop; i++){
			if(fColumn.row(i).isNum()){
				if(found == 0){
					max = fColumn.row(i).num();
					found = 1;
				}else{
					double Sum = fColumn.row(i).num();
					if(Sum > max) max=Sum;
				}
			}
		}

		if(found!=0) return max;
		return 0;
	}

	/**
	 * Copies the numeric rows into an array sized to the whole range, sorts the first count
	 * entries in descending order and takes the middle. Sorted 9,7,4,2 gives Index 2 and (7+4)/2 =
	 * 5.5; sorted 9,7,4 gives 7. Returns 0 when no row is numeric.
	 */
	private double median(){
		int count = 0;
		int start, stop;
		int i, j;
		int max;
		double maxVal;
		start = fSelectedIntervals[fCurrentInterval].start()+1;
		stop = fSelectedIntervals[fCurrentInterval].stop();
		if(start == 1) start = 0;//special kludgy case. small hack.
		if(stop >= fColumn.rows()) stop = fColumn.rows()-1; //special kludgy case. small hack.

		int size = stop-start+1;
		double medians[] = new double[size];
		for(int s=start; s<=stop; s++){
			if(fColumn.row(s).isNum()){
				medians[count] = fColumn.row(s).num();
				count++;
			}
		}

		//this is a selection sort.  sorry...

		for(i=0; i<count; i++){
			// Each pass finds the largest remaining value and swaps it into position i, so the
			// filled part ends up in descending order.
			max = i;
			maxVal = medians[i];
			for(j=(i+1); j<count; j++){
				if(medians[j] > maxVal){
					max = j;
					maxVal = medians[j];
				}
			}

			if(max != i){
				medians[max] = medians[i];
				medians[i] = maxVal;
			}
		}

		if(count == 0) return 0;

		int Index = count/2;
		double Median;

		if((count%2) == 0){
			//even
			Median = medians[(Index-1)];
			Median += medians[Index];
			Median = Median/2.0;
		}else{
			// odd
			Median = medians[Index];
		}

		return Median;
	}

	private double min(){
		int found = 0;
		int start, stop;
		double min=0;
		start = fSelectedIntervals[fCurrentInterval].start()+1;
		stop = fSelectedIntervals[fCurrentInterval].stop();
		if(start == 1) start = 0;//special kludgy case. small hack.
		if(stop >= fColumn.rows()) stop=fColumn.rows()-1; //special kludgy case. small hack.
		for(int i=start; i<=stop; i++){
			if(fColumn.row(i).isNum()){
				if(found == 0){
					min = fColumn.row(i).num();
					found = 1;
				}else{
					double Sum = fColumn.row(i).num();
					if(Sum < min) min = Sum;
				}
			}
		}

		if(found!=0) return min;
		return 0;
	}

	/**
	 * Computes all six figures for the current interval and draws them under paint's matching
	 * captions: count and sum on the first row, mean and median on the second, min and max on the
	 * third. Mean is 0 for an interval with no numbers rather than a division by zero.
	 */
	private void paintStats(Graphics g){
		int Width = getSize().width;
		int halfWidth = Width/2;
		int Height = getSize().height;
		int midHeight = 50;

		int count = count();
		double sum = sum();
		double max = max();
		double min = min();
		double mean = (count == 0) ? 0 : sum/(double)(count);
		double median = median();

		int ypos = Master.gSmallTop;

		Font curFont = g.getFont();
		// Values use a 12-point font, which is restored afterwards so later drawing keeps the
		// dialog's font.
		g.setFont(new Font("Helvetica", 0, 12));

		int xpos =0;
		ypos += 39;

		// Each cell is cleared before drawing because keyDown calls this method directly, and the
		// previous interval's value would otherwise show through.
		g.clearRect(xpos+1,ypos-10,halfWidth-5,20);

		drawSpecial(g, utils.num2str(count), xpos, ypos, halfWidth);

		xpos += halfWidth;
		g.clearRect(xpos+1,ypos-10,halfWidth-5,20);

		drawSpecial(g,utils.num2str(sum),xpos,ypos, halfWidth);

		ypos += midHeight;
		g.clearRect(xpos+1,ypos-10,halfWidth-5,20);

		drawSpecial(g,utils.num2str(median),xpos,ypos, halfWidth);

		xpos=xpos-halfWidth;
		g.clearRect(xpos+1,ypos-10,halfWidth-5,20);

		drawSpecial(g,utils.num2str(mean),xpos,ypos, halfWidth);

		ypos += midHeight;
		g.clearRect(xpos+1,ypos-10,halfWidth-5,20);

		drawSpecial(g,utils.num2str(min),xpos,ypos, halfWidth);

		xpos += halfWidth;
		g.clearRect(xpos+1,ypos-10,halfWidth-5,20);

		drawSpecial(g,utils.num2str(max),xpos,ypos, halfWidth);

		g.setFont(curFont);

		// Marks the shown interval on the column and repaints the table so the highlight follows
		// the interval being summarised.
		fColumn.setSpecialInterval(fSelectedIntervals[fCurrentInterval]);
		fTablePanel.repaint();
	}

	/**
	 * Up steps back and down steps forward through the intervals, wrapping at both ends, so up
	 * from 0 goes to fNumIntervals-1. Values are redrawn through a fresh Graphics that is then
	 * disposed. Other keys go to the superclass.
	 */
	public boolean keyDown(Event evt, int key) {
		boolean retval;

		switch(key){
		case Event.UP:
			fCurrentInterval--;
			if(fCurrentInterval < 0) fCurrentInterval = fNumIntervals-1;
			Graphics lUpGraphics = getGraphics();
			paintStats(lUpGraphics);
			lUpGraphics.dispose();
			retval = false;
			break;
		case Event.DOWN:
			fCurrentInterval++;
			if(fCurrentInterval >= fNumIntervals) fCurrentInterval = 0;
			Graphics lDownGraphics = getGraphics();
			paintStats(lDownGraphics);
			lDownGraphics.dispose();
			retval = false;
			break;
		default:
			retval = super.keyDown(evt, key);
			break;
		}

		return  retval;
	}

	/**
	 * Draws a vertical divider at half the width and three horizontal rules 50 pixels apart, then
	 * the six captions carrying the variable letter, then the values through paintStats.
	 */
	public void paint(Graphics g){
		g.setColor(Color.black);

		int inc = 0;
		inc = Master.gSmallTop;
		int Width = getSize().width;
		int halfWidth = Width/2;
		int Height = getSize().height;
		int midHeight = 50;

		g.drawLine(halfWidth,5+inc,halfWidth,3*midHeight+inc);
		g.drawLine(5,midHeight+inc,Width-5,midHeight+inc);
		g.drawLine(5,(2*midHeight)+inc,Width-5,(2*midHeight)+inc);
		g.drawLine(5,(3*midHeight)+inc,Width-5,(3*midHeight)+inc);

		int xpos =0;
		int ypos;
		ypos = 20 + inc;

		drawSpecial(g, fp_resource.getString("str_count")+" #("+fVar+")", xpos,ypos, halfWidth);

		xpos += halfWidth;

		// drawSpecial turns the '&' into the summation glyph.
		drawSpecial(g, fp_resource.getString("str_sum")+" &("+fVar+")", xpos,ypos, halfWidth);

		ypos += midHeight;

		drawSpecial(g,fp_resource.getString("str_median")+" M("+fVar+")", xpos,ypos, halfWidth);

		xpos -= halfWidth;

		// The '~' puts an overline on the variable letter for the mean.
		drawSpecial(g, fp_resource.getString("str_mean")+" (~"+fVar+")", xpos,ypos, halfWidth);

		ypos += midHeight;

		drawSpecial(g, fp_resource.getString("str_min")+"("+fVar+")", xpos,ypos, halfWidth);

		xpos += halfWidth;

		drawSpecial(g, fp_resource.getString("str_max")+"("+fVar+")", xpos,ypos, halfWidth);

		paintStats(g);
	}
}
