/*
 * Static helpers that outline a box between two coordinates along one axis and draw a spring
 * inside it. The fixed third argument gives the position on the other axis, and start and finish
 * may come in either order.
 */
package com.seltevia.Utilities;

import java.awt.Graphics;

public class Drawers
{
	// Draws a zig-zag "spring" inside a 35 pixel wide box spanning start..finish
	public static void drawVertStretchy(Graphics g, int start, int finish, int height)
	{
		int width = 35;
		
		int nSegs = 5;
		int min = 0;
		int max = 0;
		int oldHeight=0;
		int yLoc = start;
		if(finish>start) {
				oldHeight = finish-start;
		} else {
				oldHeight = start-finish;
				yLoc = finish;
				
		}
		// In this method, height is the x coordinate of the box's left edge, so the box spans
		// height to height+35.
		g.drawRect(height,yLoc, width,oldHeight);
		// The division is done on integers before widening. A 52-pixel span gives 10-pixel
		// segments, so the last zig ends at yLoc+47 and the closing line reaches the bottom
		// centre.
		double segHeight = oldHeight/nSegs;
		g.drawLine(height+width/2, yLoc,height, yLoc+(int) (segHeight/4.0));
		g.drawLine(height+width, yLoc+(int) (segHeight*(nSegs-1+0.75)),
		height+width/2, yLoc+(int) (oldHeight));
		for (int j=0;j<nSegs;j++ )
		{		
				
				
				g.drawLine(height, yLoc+(int) (segHeight * (j+0.25)),
					height+width, yLoc+(int) (segHeight * (j+0.75)));
				// The last segment stops after its stroke to the right, where the closing line
				// drawn before the loop joins it.
				if(j==nSegs-1) break;
				g.drawLine(height+width, yLoc+(int) (segHeight * (j+0.75)),
				height, yLoc+(int) (segHeight * (j+1.25)));
			
		}
	}
	public static void drawHorizStretchy(Graphics g, int start, int finish, int height)
	{
		int width = 35;
		int nSegs = 5;
		int min = 0;
		int max = 0;
		int oldWidth  =0;
		int xLoc  = start;
		if(finish>start) {
				oldWidth = finish-start;
		} else {
				oldWidth = start-finish;
				xLoc = finish;
				
		}
		g.drawRect(xLoc,height,oldWidth,width);
		// Segments are truncated in the same way as in the vertical version; here, height is the y
		// coordinate of the box's top edge.
		double segWidth = oldWidth/nSegs;
		g.drawLine(xLoc,height+width/2, xLoc+(int) (segWidth/4.0),height);
		g.drawLine(xLoc+(int)(segWidth*(nSegs-1+0.75)),height+width,xLoc+oldWidth,height+width/2);
		for (int j=0;j<nSegs;j++ )
		{		
				
				
				g.drawLine(xLoc+(int) (segWidth * (j+0.25)),height,
				xLoc+(int) (segWidth * (j+0.75)),height+width);
				if(j==nSegs-1) break;
				g.drawLine(xLoc+(int) (segWidth * (j+0.75)),height+width,
				xLoc+(int) (segWidth * (j+1.25)),height);
			
		}
	}
}
