package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Evaluatable;
import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

/**
* A freehand drawing on the screen
**/
public class FPFreeHand extends FPPointSet
 implements Serializable,Samplable,Evaluatable
{
	/** The points are continuous unless there is a break
	* fBreaks[0] should be where the first break occurs
	*/
	private int fNumBreaks;
	private final int kMaxBreaks = 20;
	/**
	 * One cursor walks the break indices in order in draw, eval and sample, so they must be
	 * increasing.
	 */
	private int fBreaks[];

	public FPFreeHand( Color color , FPAxes axes)
	{
	  super( axes );
		fNumBreaks = 0;
		fBreaks = new int[kMaxBreaks];

		fEquationString = fp_resource.getString("str_freehand_drawing");
		fColor = color;
		fNumPoints = 0;
		fKind=5;
		fAxes = axes;
    fConnected = true;
	}

	/** creates a break at the *previous* point - so should be called only after point at mouse up is added if at all
	*/
	public void addBreak()
	{
		if (fNumBreaks < kMaxBreaks)
		{
			// Stores the index of the latest point, so the segment from that point to the next
			// added point is not drawn, evaluated or sampled. With no points it records -1. Breaks
			// past 20 are ignored.
			fBreaks[ fNumBreaks ] = fNumPoints-1;
			fNumBreaks++;
		}
	}

	/** basically points are added from the mouse one at a time so they are created in the view
	**/
	public void addPoint( double xvl , double yvl , int xint , int yint )
	{
		// Points beyond 400 are dropped without notice.
		if (fNumPoints == 400) return;
		fXint[ fNumPoints ] = xint;
		fYint[ fNumPoints ] = yint;
		fXval[ fNumPoints ] = xvl;
		fYval[ fNumPoints ] = yvl;
    fNumPoints ++;
	}

	public void draw(Graphics g)
	{
		boolean selected = select();
		int brk = 0;

		g.setColor( fColor );
		// draw solid line where there is supposed to be a line
		for (int i=0 ; i < fNumPoints-1 ; i++)
		{
			// Segment i joins point i to point i+1. When i is the next break, the segment is
			// skipped and the cursor moves on.
			if (brk >= fNumBreaks)  // there are no more breaks
			{
				g.drawLine( fXint[i], fYint[i], fXint[i+1], fYint[i+1] );
			}

			// if there are breaks left and this is one then skip these points
			else if (fBreaks[brk] == i)
			{
				brk++;
			}
			else
			{
				g.drawLine( fXint[i], fYint[i], fXint[i+1], fYint[i+1] );
			}
		}

		// draw triple line where there is a line
		if (selected)
		{
			// A selected drawing gets two extra strokes, one pixel right and one pixel down. Here
			// the segment ending at i is skipped when i-1 is a break.
			brk = 0;
			for (int i=1 ; i < fNumPoints; i++)
			{
				if (brk >= fNumBreaks)  // there are no more breaks
				{
					g.drawLine( fXint[i-1] + 1, fYint[i-1], fXint[i] + 1 , fYint[i] );
					g.drawLine( fXint[i-1] , fYint[i-1]+1, fXint[i] , fYint[i] + 1);
				}
				// if there are breaks left and this is one then skip these points
				else if (fBreaks[brk] == i -1)
				{
					brk++;
				}
				else
				{
					g.drawLine( fXint[i-1] + 1, fYint[i-1], fXint[i] + 1 , fYint[i] );
					g.drawLine( fXint[i-1] , fYint[i-1] + 1, fXint[i] , fYint[i] + 1);
				}
			}
		}  // end if select

	} // end of discontinuous draw routine

	/** returns a copy of this drawing **/
	public FPObject copy()
	{
		FPFreeHand toReturn=new FPFreeHand( fColor , fAxes );
		toReturn.fEquationString = fEquationString;
		toReturn.fColor = fColor;
		toReturn.fKind=fKind;
    toReturn.fConnected = fConnected;
		for (int i=0;i<fNumPoints;i++)
		{
			toReturn.fXint[i] = fXint[i];
			toReturn.fYint[i] = fYint[i];
			toReturn.fXval[i] = fXval[i];
			toReturn.fYval[i] = fYval[i];
			toReturn.fOldX[i]=fOldX[i];
			toReturn.fOldY[i]=fOldY[i];
		}
		toReturn.fNumPoints = fNumPoints;

		// copy breaks
		toReturn.fNumBreaks = fNumBreaks;
		for (int i=0 ; i < fNumBreaks ; i++)
		{
			toReturn.fBreaks[i] = fBreaks[i];
		}
		return toReturn;
	}

	/** freehand can't have a string equation like points, lines, circles, ovals, cond... etc...
	**/
	public void createEqString()
	{
	}

	public void drawHorizontalArrows(Graphics g, int height)
	{
		int q = 1;
		int k=0;
		g.setColor(Color.gray);
		// Scans every 20th pixel row. For each segment crossing the row, k is the crossing now and
		// h is where the same segment crossed in the old points. findIntercept returns -1000 when
		// there is no crossing.
		for (int y=0 ; y < height ; y+=20)
		{
			int brk = 0;
			for (int i=0 ; i < fNumPoints-1 ; i++)
			{
				// break segments are not drawn, so they get no arrows
				if (brk < fNumBreaks && fBreaks[ brk ] == i)
				{
					brk++;
				}
				// segments without an intercept don't count
				else if ( (k=utils.findIntercept( y, fYint[i], fXint[i], fYint[i+1], fXint[i+1] )) != -1000 )
				{
            	// only draw an arrow if the point moved far enough
    					int h=utils.findIntercept( y, fOldY[i], fOldX[i], fOldY[i+1], fOldX[i+1] );
    					// An arrow is drawn only if the crossing moved at least 4 pixels. Its head
    					// is four lines of growing half-length starting at k, so it points at the
    					// new position.
    					if ( Math.abs(h - k) >= 4  )
							{
								g.drawLine( k , y, h, y );
								q = (h < k) ? -1 : 1;
    						for (int j=0 ; j < 4; j++)
    						{
    								g.drawLine( k + q*j, y - j, k + q*j, y + j);
    						}
							} // end if arrow to draw
      	} // end if intercept found
  		} // end for
		} // end all arrows
	} // end of draw horizontalArrows

	public void drawVerticalArrows(Graphics g, int width)
	{
		int q=1;
		int k=0;
		g.setColor( Color.gray);
		// Same as drawHorizontalArrows, but on every 20th pixel column.
		for (int x=0 ; x < width ; x+=20)
		{
			int brk = 0;
			for (int i=0 ; i < fNumPoints-1 ; i++)
			{
				if (brk < fNumBreaks && fBreaks[ brk ] == i)
				{
					brk++;
				}
				else if ( (k = utils.findIntercept( x, fXint[i], fYint[i], fXint[i+1], fYint[i+1] )) != -1000 )
				{
    						int h=utils.findIntercept( x, fOldX[i], fOldY[i], fOldX[i+1], fOldY[i+1] );
    						if (Math.abs( h - k) >= 4 )
								{
  									g.drawLine( x, k, x, h );
                    // if we went backwards then draw arrows backwards too
  									q = (h < k) ? -1 : 1;
  									for (int j=0 ; j < 4 ; j++)
  									{
  										g.drawLine( x-j, k + q*j,  x + j, k + q*j);
  									}
								} // end if we need to draw arrows
      		} // end if intercept found
				} // end for each line
			}  // end for each arrow
	} // end of draw vertical arrows

	/** is there a line at x?
	to find out just call eval( someX)
	**/
	public double eval_(double x)
	{
		return eval(x);
	}

	public double eval(double xval)
	{
		double x = xval;
		fAxes.x2pxl(x);
		int brk = 0;

		// Returns the interpolated y of the first non-break segment whose x-range holds x, in
		// either direction. Segments whose start y is off screen are skipped. Returns -1.23456123
		// if no segment fits.
		for (int i=0; i < fNumPoints-1; i++)
		{
			if (brk < fNumBreaks && fBreaks[ brk ] == i)
			{
				brk++;
			}
			else if (fYval[i]<fAxes.minY() || fYval[i] > fAxes.maxY()) continue;  // skip points that are off screen
			else if ( (x >= fXval[i] && x <= fXval[i+1]) || (x <= fXval[i] && x >= fXval[i+1]))
			{
				return utils.interp( fXval[i], fYval[i], fXval[i+1], fYval[i+1], x);
			}
		}
		return -1.23456123;
	}

	public FPPointSet sample(int numSample,double[] values,int var)
	{
		FPPointSet self=new FPPointSet(fAxes.parent().colorPalette().nextColor(),fAxes);

		int numIntercepts = 0;
		int brk = 0;

		// 1= solve for y
		if (var==1)
		{
			for (int i=0 ; i<numSample ; i++)
			{
				double x = values[i];
				fAxes.x2pxl(x);
				numIntercepts = 0;
				brk = 0;
				for (int j=0 ; j < fNumPoints -1 ; j++)
				{
					if (brk < fNumBreaks && fBreaks[ brk ] == j)
					{
						brk++;
					}
					else if (fYval[j]<fAxes.minY() || fYval[j] > fAxes.maxY()) continue;  // skip points that are off screen
					else if ( (x >= fXval[j] && x <= fXval[j+1]) || (x <= fXval[j] && x >= fXval[j+1]))
					{
						// A second crossing for one x means the drawing is not a function. A
						// dialog is shown and null is returned, and the points gathered so far are
						// dropped.
						if (numIntercepts != 0)
						{
							utils.showErrorDialog(
								Master.gFrame,
								fp_resource.getString("str_computer_detects_drawing_is_multivalued_beginning_at")+" x ="+utils.num2str(x));
							return null;
						}
						double y = utils.interp( fXval[j], fYval[j], fXval[j+1], fYval[j+1], x);
						fAxes.y2pxl(y);
						self.addPoint( x , y );
						numIntercepts++;

						// skip over a vertical line segment
						while (fXval[j]==fXval[j+1])
						{
							// After a hit, vertical segments are stepped over so they count as one
							// crossing. Setting j to fNumPoints ends the scan.
							j++;
							if (j==fNumPoints-1)
							{
								j=fNumPoints; break;
							}
						}
					}
				}
			}
			return self;
		} // end sample along x
		// 2= solve for x
		else if (var==2)
		{
			// for each sample value
			for (int i=0 ; i<numSample ; i++)
			{
				double y = values[i];
				fAxes.y2pxl(y);
				numIntercepts = 0;
				brk = 0;

				// for each line
    			for (int j=0 ; j < fNumPoints -1 ; j++)
    			{
						if (brk < fNumBreaks && fBreaks[ brk ] == j)
						{
							brk++;
						}
						else if (fXval[j]<fAxes.minX() || fXval[j] > fAxes.maxX()) continue;  // skip points that are off screen
						else if ( (y >= fYval[j] && y <= fYval[j+1]) || (y <= fYval[j] && y >= fYval[j+1]))
						{
    			    	if (numIntercepts != 0)
    					  	{
        						utils.showErrorDialog(
        							Master.gFrame,
        							fp_resource.getString("str_computer_detects_drawing_is_multivalued_beginning_at")+" y ="+utils.num2str(y));
        						return null;
        				}
        				double x = utils.interp( fYval[j], fXval[j], fYval[j+1], fXval[j+1], y);
        				fAxes.y2pxl(x);
        				self.addPoint( x, y );
        				numIntercepts++;
							// skip over a horizontal line segment
							while (fYval[j]==fYval[j+1])
							{
								j++;
								if (j==fNumPoints-1)
								{
									j=fNumPoints; break;
								}
							}
    			  }   // end if intercept found
  				} // end for each line
			}  // end for each y
			return self;
		} // end if x solve
    // Only var 1 (sample along x) and var 2 (along y) are supported.
    utils.showErrorDialog( Master.gFrame , fp_resource.getString("str_drawings_may_not_be_sampled_along_length_fx"));
		return null;
	}
}
