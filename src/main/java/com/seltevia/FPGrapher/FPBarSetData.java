package com.seltevia.FPGrapher;

/*
*	This object is just an intermediate storage place for the settings used to build a bar set.
*/
public class FPBarSetData {

	public
		boolean
		leftmostPointHasBar,
		specifyWidth, allBarsSameWidth,useMinimumDistance;
	/**
	 * Compared with FPBarSet.kLeft, kCenter and kRight; other values leave widths zero.
	 */
	public
		int
		alignment;
	public	
		double 
		barWidth;	
	
	
}
