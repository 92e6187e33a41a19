/*
 * A non-modal palette dialog that shows four curve-shape icons in a 2x2 grid and lets the user
 * pick one. Pressing or dragging highlights the icon under the pointer in fSelected. Releasing
 * over an icon passes the matching DrawingObject kind to the axes, switches the axes to mode 12
 * and brings the grapher forward. The icon images are cut from the grapher's shared icon strip on
 * the first paint.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

public class CurvePalette extends DialogSuperClass{
	private FPAxes fAxes;
	private static final int kNumIcons=4;
	private static final int kIconWidth=32;
	private static final int kIconHeight=32;
	/**
	 * Indexed by the kCurve constants and filled on the first paint, so a null first slot means
	 * the images are not loaded yet.
	 */
	private Image fIcon[]=new Image[kNumIcons];
	private Image fEq1=null, fEq2, fEq3, fEqR1, fEqR2, fEqR3;
	public static final int kCurve1=0;
	public static final int kCurve2=1;
	public static final int kCurve3=2;
	public static final int kCurve4=3;
	/**
	 * Top-left corner of each icon cell in dialog coordinates, filled by setUpPositions and read
	 * by both drawing and hit testing.
	 */
	private int xloc[]=new int[kNumIcons];
	private int yloc[]=new int[kNumIcons];
	/**
	 * Index of the highlighted icon, or -1 when none is highlighted.
	 */
	private int fSelected;
	private Grapher fFP;
	private final static int kDeltaY=32;
	
	public CurvePalette(FPAxes axes,Grapher grf){
		super(grf);
		
		this.setModal(false);
		this.setTitle(fp_resource.getString("str_curve_shapes"));
		fAxes=axes;
		fFP=grf;
		
		// The height fits two 32-pixel icon rows below Master.gSmallTop plus 10 pixels of margin.
		setBounds(0,0,144,2*kIconHeight+Master.gSmallTop+10);
		// Positions must be set before the first paint or mouse event, since both read xloc and
		// yloc.
		setUpPositions();
		fSelected=-1;
	}
	// Copies one icon cell (column col, row row) out of the icon strip image.
	private Image subImage(Image im,int col,int row){
		Image out=createImage(kIconWidth,kIconHeight);
		out.getGraphics().drawImage(im, 0,0,kIconWidth,kIconHeight,
				col*kIconWidth-1, row*kIconHeight, (col+1)*kIconWidth-1, (row+1)*kIconHeight,
				this);
		return out;
	}
	private void loadImages(){
		// The strip lives in a static field on Grapher, so it is loaded once and shared.
		if (Grapher.fGrapherIcons==null) fFP.loadGrapherIcons();
		Image im=Grapher.fGrapherIcons;
		// All four icons come from column 1, rows 1 to 4 of the strip; for example, row 2 copies
		// source rows 64 to 96.
		fIcon[0]=subImage(im,1,1);
		fIcon[1]=subImage(im,1,2);
		fIcon[2]=subImage(im,1,3);
		fIcon[3]=subImage(im,1,4);

	}
	public void setUpPositions(){		
		int btop=Master.gSmallTop;
		int bleft=40;
		// With bleft 40 and 32-pixel icons, the columns start at x 40 and 72 and the rows at
		// gSmallTop and gSmallTop+32.
		xloc[0]=bleft;yloc[0]=btop;
		xloc[1]=bleft+kIconWidth;yloc[1]=btop;
		xloc[2]=bleft;yloc[2]=btop+kIconHeight;
		xloc[3]=bleft+kIconWidth;yloc[3]=btop+kIconHeight;
	}
	private void invert(Graphics g,int x,int y,int w,int h){
		// XOR against white flips each pixel covered by the black fill, inverting the icon as a
		// highlight, and setPaintMode restores normal drawing.
		g.setXORMode(Color.white);
		g.setColor(Color.black);
		g.fillRect(x,y,w,h);
		g.setPaintMode();
	}
	public void update(Graphics g){
		// Calling paint directly skips AWT's default background clear before repainting.
		paint(g);
	}
	private void drawIcon(Graphics g,int idx){
		g.drawImage(fIcon[idx],xloc[idx],yloc[idx],this);
		if (fSelected==idx){
			invert(g,xloc[idx],yloc[idx],kIconWidth,kIconHeight);		
		}
		// Drawing the border after the inversion keeps it black, and width-1 keeps it inside the
		// 32x32 cell.
		g.drawRect(xloc[idx],yloc[idx],kIconWidth-1,kIconHeight-1);
		
	}
	public void paint(Graphics g){		
		if (fIcon[0]==null) loadImages();		
		g.setColor(Color.black);
		drawIcon(g,kCurve1);
		drawIcon(g,kCurve2);
		drawIcon(g,kCurve3);
		drawIcon(g,kCurve4);
	}
	public boolean mouseDown(Event evt,int x,int y){
		// A press is handled like a drag so the icon under the pointer is highlighted at once.
		return mouseDrag(evt,x,y);
	}
	public boolean mouseUp(Event evt,int x,int y){
		// The icon order is sine, exponential, line, quadratic, so kCurve3 maps to kLine and
		// kCurve4 to kQuad.
		switch(fSelected){
			case kCurve1: fAxes.drawObjectType(DrawingObject.kSine); break;
			case kCurve2: fAxes.drawObjectType(DrawingObject.kExp); break;
			case kCurve3: fAxes.drawObjectType(DrawingObject.kLine); break; 
			case kCurve4: fAxes.drawObjectType(DrawingObject.kQuad); break;
			// A release with nothing highlighted consumes the event and leaves the axes unchanged.
			default: return true;
		}
		fAxes.mode(12);
		fFP.toFront();
		fSelected=-1;
		repaint();
		return super.mouseUp(evt,x,y);
	}
	private boolean inIcon(int x,int y,int idx){
		// Both bounds are inclusive, so a point on a shared edge such as x=72 matches the earlier
		// icon in mouseDrag's check order.
		if ((x>=xloc[idx]) && (x<=xloc[idx]+kIconWidth) && (y>=yloc[idx]) && (y<=yloc[idx]+kIconHeight)){
			if (fSelected!=idx){
				fSelected=idx;
				repaint();
			}
			return true;
		}
		return false;
	}
	public boolean mouseDrag(Event evt,int x,int y){
		if (inIcon(x,y,kCurve1))
		return true;
		if (inIcon(x,y,kCurve2))
		return true;
		if (inIcon(x,y,kCurve3))
		return true;
		if (inIcon(x,y,kCurve4))
		return true;
		// Leaving every icon clears the highlight, so a release there selects nothing.
		if (fSelected!=-1){
			fSelected=-1;
			repaint();
		}
		return super.mouseDrag(evt,x,y);
	}
	public void setBounds(int x,int y,int width,int height) {
		// Placing the dialog at the given position skips the centering that setBounds would
		// otherwise do.
		setBoundsWithoutCentering(x,y,width,height);
	}
}
