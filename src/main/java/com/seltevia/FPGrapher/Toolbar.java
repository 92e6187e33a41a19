/*
 * Shows a non-modal palette of 32-pixel icon cells in columns and turns mouse gestures into
 * drawing modes on an FPAxes. A press or drag picks the icon under the pointer in fSelected and
 * grows the window downward to show a column's extra icons. The release shrinks the window back to
 * one row, then either sends a mode number to the axes or opens a transform dialog. Icon images
 * are cut from sheets held on Grapher the first time paint finds the arrow icon without an image.
 * The polar or rectangular images and enabled states are applied only once that extraction has
 * succeeded.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.ButtonImage;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;

public class Toolbar extends DialogSuperClass
{
	private FPAxes fAxes;
	/**
	 * Sized so every icon constant, the largest being kMag2 at 28, indexes a slot; slot 0 is
	 * created but never positioned or drawn.
	 */
	private static final int kNumIcons=30;
	private ToolbarIcon[] fIcons = new ToolbarIcon[kNumIcons];
	/**
	 * Shared by all toolbars; enable and setMag swap these into the magnifier and equation cells
	 * depending on polar mode.
	 */
	private static Image fMag,fEq1,fEq2,fEq3,fEqR1,fEqR2,fEqR3;
	ButtonImage magunmag;
	public static final int kArrow			= 1;
	public static final int kMag			= 2;
	public static final int kMag2			= 28;
	public static final int kCurve1			= 3;
	public static final int kEq1			= 4;
	public static final int kPoint1			= 5;
	public static final int kLine1			= 6;
	public static final int kSlope1			= 7;
	public static final int kBar1			= 8;
	public static final int kTranslate		= 9;
	public static final int kMirror			= 10;
	public static final int kStretch		= 11;
	public static final int kCurve2			= 12;
	public static final int kCurve3			= 13;
	public static final int kCurve4			= 14;
	public static final int kCurve5			= 15;
	public static final int kEq2			= 16;
	public static final int kEq3			= 17;
	public static final int kPoint2			= 18;
	public static final int kPoint3			= 19;
	public static final int kLine2			= 26;
	public static final int kLine3			= 27;
	public static final int kSlope2			= 20;
	public static final int kSlope3			= 21;
	public static final int kSlope4			= 22;
	public static final int kSlope5			= 23;
	public static final int kBar2			= 24;
	public static final int kBar3			= 25;
	/**
	 * 0 means no part of a split magnifier is marked, 1 the upper-right triangle and 2 the
	 * lower-left one; mouseUp maps 1 to mode 3 and 2 to mode 29.
	 */
	private int fMagHighlight=0;
	/**
	 * Index of the icon under the last press or drag; paint, mouseUp and the hit tests all read
	 * it.
	 */
	private int fSelected;
	public Grapher fFP;
	/**
	 * Added on Windows to the left offset and to the window height, next to Master.gSmallTop,
	 * which is the height added above the icons.
	 */
	private static final int kWindowsOffset=6;
	private boolean fShowBars=true;
	/**
	 * Read by setUpPositions and mouseDrag, so a change only moves icons after setUpPositions runs
	 * again.
	 */
	private boolean fShowParametric=false;
	private boolean fShowRelation=false;
	private static final int kDeltaY=32;
	
	public boolean showParametric() {return fShowParametric;}
	public void showParametric(boolean value) {fShowParametric=value;}

	public boolean showRelation() {return fShowRelation;}
	public void showRelation(boolean value) {fShowRelation=value;}
	
	public boolean showBars() {return fShowBars;}
	public void showBars(boolean value) {fShowBars=value;}

	/**
	 * Puts the two-part button image into the magnifier cell (index 2 is kMag); once its image no
	 * longer equals fMag, handleMag treats the cell as two triangles.
	 */
	public void setMagUnmag(){
		fIcons[2].enabledImage(magunmag.getEnabledUp(),magunmag.getEnabledDown());
		repaint();
	}
	/**
	 * Restores the single magnifier image and clears any triangle mark, so handleMag goes back to
	 * plain selection.
	 */
	public void setMag(){
		fIcons[2].enabledImage(fMag,sel10);
		fMagHighlight=0;
		repaint();
	}

	/**
	 * Copies one 32x32 cell from column c, row r of a sheet; for c=2, r=1 the source is x 63..95,
	 * y 32..64, one pixel left of the cell, and column 0 is clamped to start at x 0. Returns null
	 * when createImage cannot make an image yet.
	 */
	private Image subImage(Image i,int c,int r)
	{
		Image result=createImage(32,32);
		if (result==null) return null;
		Graphics rg=result.getGraphics();
		rg.drawImage(i,0,0,32,32,((c*32)-1<0)?0:(c*32)-1,r*32,c*32+31,(r*32+32),this);
		rg.dispose();
		return result;
	}
	
	public Toolbar(Color bg,FPAxes a,Grapher FP)
	{
		super(FP);
		setModal(false);
		setTitle(fp_resource.getString("str_toolbar"));
		fAxes=a;
		fFP=FP;
		int top=Master.gSmallTop+5;
		setLayout(null);
		// Makes the dialog displayable before any painting, which createImage in subImage needs to
		// return an image.
		this.addNotify();
		validate();
		for (int i=0;i<kNumIcons;i++)
		{
			fIcons[i]=new ToolbarIcon(this);
		}
		setUpPositions();
		// The toolbar starts with the arrow selected.
		fSelected=Toolbar.kArrow;
		magunmag=fp_resource.getButtonImage("magunmagbutton");
	}
	/**
	 * Stays false until loadImages has assigned every icon; enable checks it before swapping
	 * images that are still null.
	 */
	private boolean Initialized=false;
	/**
	 * The two digits in each name are the column and row given to subImage; the en, sel and dis
	 * groups come from Grapher.fGrapherIcons, fSelectedIcons and fDisabledIcons.
	 */
	private static Image en10,en02,en03,en04,en30,en21,en22,en23,en00,en20,en43,en40,en31,en32,en50,en41,en42,en44,en60,
						 en51,en52,en63,en64,en70,	en61,en62,en80,en81,en82;
	private static Image sel10,sel02,sel03,sel04,sel30,sel21,sel22,sel23,sel00,sel20,sel43,sel44,sel40,sel31,sel32,
						 sel50,sel41,sel42,sel60,sel51,sel52,sel63,sel64,sel70,sel61,sel62,sel80,sel81,sel82;
	private static Image dis01,dis02,dis03,dis04,dis31,dis32,dis41,dis42,dis60,
						 dis51,dis52,dis63,dis64,dis61,dis62,dis80,dis81,dis82;
	
	/**
	 * Called from paint while the arrow icon has no image, so it runs again on the next paint
	 * until extraction works.
	 */
	public void loadImages()
	{
		int extra=4;
		int top=Master.gSmallTop+extra;
		Graphics g=getGraphics();
		if ((Grapher.fGrapherIcons==null)||(Grapher.fDisabledIcons==null))
		{
			if (g!=null) g.drawString("Loading Toolbar Images...",30,top+18+extra);
			fFP.loadGrapherIcons();
		}
		// The cut images are static, so the cutting happens once for all toolbars, while the
		// per-icon assignments below run on every call.
		if (en00==null) // Only do this when we first get a real graphics object to work with
		{
			if (g!=null)
			{
				g.clearRect(2,2,getSize().width-4,getSize().height-4);
				g.drawString("Extracting Toolbar Icons...",30,top+18+extra);
			}
			Image temp=Grapher.fGrapherIcons;
			Image temp2=Grapher.fDisabledIcons;
			Image temp3=Grapher.fSelectedIcons;
			en00=subImage(temp,0,0);
			// No image could be created, so return before Initialized is set; the arrow icon keeps
			// no image and the next paint retries.
			if (en00==null)
			{
				if (g!=null) g.dispose();
				return;
			}
			en02=subImage(temp,0,2);
			en03=subImage(temp,0,3);
			en04=subImage(temp,0,4);
			en10=subImage(temp,1,0);
			en20=subImage(temp,2,0);
			en21=subImage(temp,2,1);
			en22=subImage(temp,2,2);
			en23=subImage(temp,2,3);
			en30=subImage(temp,3,0);
			en31=subImage(temp,3,1);
			en32=subImage(temp,3,2);
			en40=subImage(temp,4,0);
			en41=subImage(temp,4,1);
			en42=subImage(temp,4,2);
			en43=subImage(temp,4,3);
			en44=subImage(temp,4,4);
			en50=subImage(temp,5,0);
			en51=subImage(temp,5,1);
			en52=subImage(temp,5,2);
			en60=subImage(temp,6,0);
			en61=subImage(temp,6,1);
			en62=subImage(temp,6,2);
			en63=subImage(temp,6,3);
			en64=subImage(temp,6,4);
			en70=subImage(temp,7,0);
			en80=subImage(temp,8,0);
			en81=subImage(temp,8,1);
			en82=subImage(temp,8,2);
			sel00=subImage(temp3,0,0);
			sel02=subImage(temp3,0,2);
			sel03=subImage(temp3,0,3);
			sel04=subImage(temp3,0,4);
			sel10=subImage(temp3,1,0);
			sel20=subImage(temp3,2,0);
			sel21=subImage(temp3,2,1);
			sel22=subImage(temp3,2,2);
			sel23=subImage(temp3,2,3);
			sel30=subImage(temp3,3,0);
			sel31=subImage(temp3,3,1);
			sel32=subImage(temp3,3,2);
			sel40=subImage(temp3,4,0);
			sel41=subImage(temp3,4,1);
			sel42=subImage(temp3,4,2);
			sel43=subImage(temp3,4,3);
			sel44=subImage(temp3,4,4);
			sel50=subImage(temp3,5,0);
			sel51=subImage(temp3,5,1);
			sel52=subImage(temp3,5,2);
			sel60=subImage(temp3,6,0);
			sel61=subImage(temp3,6,1);
			sel62=subImage(temp3,6,2);
			sel63=subImage(temp3,6,3);
			sel64=subImage(temp3,6,4);
			sel70=subImage(temp3,7,0);
			sel80=subImage(temp3,8,0);
			sel81=subImage(temp3,8,1);
			sel82=subImage(temp3,8,2);
			dis02=subImage(temp2,0,2);
			dis03=subImage(temp2,0,3);
			dis04=subImage(temp2,0,4);
			dis31=subImage(temp2,3,1);
			dis32=subImage(temp2,3,2);
			dis41=subImage(temp2,4,1);
			dis42=subImage(temp2,4,2);
			dis51=subImage(temp2,5,1);
			dis52=subImage(temp2,5,2);
			dis60=subImage(temp2,6,0);
			dis61=subImage(temp2,6,1);
			dis62=subImage(temp2,6,2);
			dis63=subImage(temp2,6,3);
			dis64=subImage(temp2,6,4);
			dis80=subImage(temp2,8,0);
			dis81=subImage(temp2,8,1);
			dis82=subImage(temp2,8,2);
		}
		// Keep the single magnifier image and both sets of equation images so setMag and enable
		// can swap them without cutting them again.
		fMag=en10;
		fEq1=en02;
		fEq2=en03;
		fEq3=en04;
		fEqR1=en30;
		fEqR2=en21;
		fEqR3=en22;
		fIcons[kArrow].images(en00,sel00);
		fIcons[kMag	 ].images(en10,sel10);
		fIcons[kMag2 ].images(en23,sel23);
		fIcons[kCurve1].images(en20,sel20);
		fIcons[kCurve2].images(en43,sel43);
		fIcons[kEq1	 ].images(en30,sel30);
		fIcons[kEq2	 ].images(en21,sel21);
		fIcons[kEq3	 ].images(en22,sel22);
		fIcons[kPoint1].images(en40,sel40);
		// Icons given three images get a disabled picture; the two-image icons are the ones enable
		// always switches on.
		fIcons[kPoint2].images(en31,dis31,sel31);
		fIcons[kPoint3].images(en32,dis32,sel32);
		fIcons[kLine1].images(en50,sel50);
		fIcons[kLine2].images(en41,dis41,sel41);
		fIcons[kLine3].images(en42,dis42,sel42);
		fIcons[kSlope1].images(en60,dis60,sel60);
		fIcons[kSlope2].images(en51,dis51,sel51);
		fIcons[kSlope3].images(en52,dis52,sel52);
		fIcons[kSlope4].images(en63,dis63,sel63);
		fIcons[kSlope5].images(en64,dis64,sel64);
		fIcons[kBar1].images(en70,sel70);
		fIcons[kBar2].images(en61,dis61,sel61);
		fIcons[kBar3].images(en62,dis62,sel62);
		fIcons[kTranslate].images(en80,dis80,sel80);
		fIcons[kMirror].images(en81,dis81,sel81);
		fIcons[kStretch].images(en82,dis82,sel82);
		Initialized=true;
		// Applies the polar or rectangular images now that Initialized is true.
		enable(false,false);
		if (g!=null)
		{
			g.clearRect(2,2,getSize().width-4,getSize().height-4);
			g.dispose();
		}
	} //END load images
	
	public void setUpPositions()
	{
		int top=0;
		int extra=0;
		if (Master.isWindows())
		{
			top=Master.gSmallTop;
			extra=kWindowsOffset;
		}
		int x=extra;
		// Every column restarts at this y; alternates sit 32 pixels apart below it.
		int y=-1+top;
		fIcons[kArrow].setPos(x,y);
		fIcons[kMag].setPos(x+=31,y);
		fIcons[kMag2].setPos(x,y+=32);
		y=-1+top;
		fIcons[kCurve1].setPos(x+=34,y);
		fIcons[kCurve2].setPos(x,y+=32);
		y=-1+top;
		fIcons[kEq1].setPos(x+=31,y);
		// A hidden optional equation icon is placed 1000 pixels lower, so it is never drawn in the
		// visible area and checkY never reaches it.
		if (!fShowParametric) fIcons[kEq2].setPos(x,(y+32)+1000); // Move them off screen
			else fIcons[kEq2].setPos(x,y+=32);
		if (!fShowRelation) fIcons[kEq3].setPos(x,(y+=32)+1000);
			else fIcons[kEq3].setPos(x,y+=32);
		y=-1+top;
		fIcons[kPoint1].setPos(x+=31,y);
		fIcons[kPoint2].setPos(x,y+=32);
		fIcons[kPoint3].setPos(x,y+=32);
		y=-1+top;
		fIcons[kSlope1].setPos(x+=31,y);
		fIcons[kSlope2].setPos(x,y+=32);
		fIcons[kSlope3].setPos(x,y+=32);
		fIcons[kSlope4].setPos(x,y+=32);
		fIcons[kSlope5].setPos(x,y+=32);
		y=-1+top;
		fIcons[kBar1].setPos(x+=31,y);
		fIcons[kBar2].setPos(x,y+=32);
		fIcons[kBar3].setPos(x,y+=32);
		y=-1+top;
		fIcons[kLine1].setPos(x+=31,y);
		fIcons[kLine2].setPos(x,y+=32);
		fIcons[kLine3].setPos(x,y+=32);
		y=-1+top;
		fIcons[kTranslate].setPos(x+=34,y);
		fIcons[kMirror].setPos(x+=31,y);
		fIcons[kStretch].setPos(x+=31,y);
		enable(false,false);
		// Polar width 158 stops at the slope column, leaving arrow through point visible; the full
		// width 348 is stretch's left edge 316 plus 32. Both heights show only the first row.
		if (fAxes.polarMode()) setSize(158+2*extra,31+top+extra);
		else if (!fShowBars) setNoBarsAndSlopes();
			else setSize(348+2*extra,31+top+extra);

	}
	
	/**
	 * Drops the slope and bar columns and pulls lines and transforms left by 62, two 31-pixel
	 * columns, so the width shrinks from 348 to 286.
	 */
	public void setNoBarsAndSlopes()
	{
		// First remove the Bars and slopes and repack remaining icons
		fIcons[kBar1].moveDown();
		fIcons[kBar2].moveDown();
		fIcons[kBar3].moveDown();
		fIcons[kSlope1].moveDown();
		fIcons[kSlope2].moveDown();
		fIcons[kSlope3].moveDown();
		fIcons[kSlope4].moveDown();
		fIcons[kSlope5].moveDown();
		fIcons[kLine1].shift(-62);
		fIcons[kLine2].shift(-62);
		fIcons[kLine3].shift(-62);
		fIcons[kTranslate].shift(-62);
		fIcons[kMirror].shift(-62);
		fIcons[kStretch].shift(-62);
		int top=0;
		int extra=0;
		if (Master.isWindows())
		{
			top=Master.gSmallTop;
			extra=kWindowsOffset;
		}
		// Recompute window size
		setSize(286+2*extra,top+32-1+extra);
	}
	
	/**
	 * Translate, mirror and stretch are enabled only while the axes report a selection.
	 */
	public void enableTransforms()
	{
		boolean enable=fAxes.somethingSelected();
		fIcons[kTranslate].enable(enable);
		fIcons[kMirror].enable(enable);
		fIcons[kStretch].enable(enable);
		repaint();
	}
	
	/**
	 * Head icons of each column are always enabled; the lower point, slope and bar icons follow
	 * all, and the lower line icons follow the second flag.
	 */
	public void enable(boolean all,boolean slopesAndSlopes)
	{
		fIcons[kArrow].enable(true);
		fIcons[kMag].enable(true);
		fIcons[kMag2].enable(true);
		fIcons[kCurve1].enable(true);
		fIcons[kCurve2].enable(true);
		fIcons[kEq1].enable(true);
		fIcons[kEq2].enable(true);
		fIcons[kEq3].enable(true);
		fIcons[kPoint1].enable(true);
		fIcons[kPoint2].enable(all);
		fIcons[kPoint3].enable(all);
		fIcons[kLine1].enable(true);
		fIcons[kLine2].enable(slopesAndSlopes);
		fIcons[kLine3].enable(slopesAndSlopes);
		fIcons[Toolbar.kSlope1].enable(true);
		fIcons[Toolbar.kSlope2].enable(all);
		fIcons[Toolbar.kSlope3].enable(all);
		fIcons[Toolbar.kSlope4].enable(all);
		fIcons[Toolbar.kSlope5].enable(all);
		fIcons[Toolbar.kBar1].enable(true);
		fIcons[Toolbar.kBar2].enable(all);
		fIcons[Toolbar.kBar3].enable(all);
		// The images below are null until loadImages runs, and the transform icons are also left
		// untouched until then.
		if (!Initialized) return;
		if (fAxes.polarMode())
		{
			// Polar mode uses the column 0 sheet cells for point and equations; otherwise the
			// column 2 to 4 cells are used.
			fIcons[kPoint1].enabledImage(en44,sel44);
			fIcons[kEq1].enabledImage(fEq1,sel02);
			fIcons[kEq2].enabledImage(fEq2,sel03);
			fIcons[kEq3].enabledImage(fEq3,sel04);
		}
		else
		{
			fIcons[kPoint1].enabledImage(en40,sel40);
			fIcons[kEq1].enabledImage(fEqR1,sel30);
			fIcons[kEq2].enabledImage(fEqR2,sel21);
			fIcons[kEq3].enabledImage(fEqR3,sel22);
		}
		enableTransforms();
	}
	
	public void mode(int val)
	{
		fSelected=val;
	}
	
	private void invert(Graphics g,int x,int y,int w,int h)
	{
		g.setXORMode(Color.white);
		g.setColor(Color.black);
		g.fillRect(x,y,w,h);
		g.setPaintMode();
	}

	/**
	 * Draws straight over the existing content by calling paint directly.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Marks the chosen triangle of the split magnifier by XOR-filling it; the diagonal from (x,y)
	 * to (x+32,y+32) splits the cell the same way handleMag's relx comparison does.
	 */
	private void drawMagIcon(Graphics g)
	{
		int x=fIcons[kMag].x();
		int y=fIcons[kMag].y();
		fIcons[kMag].draw(g,this,fSelected==kMag);
		if ((fSelected==kMag) && fIcons[kMag].isEnabled())
		{
			if (fMagHighlight!=0)
			{
				Polygon p=new Polygon();
				p.addPoint(x,y);
				p.addPoint(x+32,y+32);
				if (fMagHighlight==1) p.addPoint(x+32,y);
				else if (fMagHighlight==2) p.addPoint(x,y+32);
				g.setXORMode(Color.white);
				g.setColor(Color.black);
				g.fillPolygon(p);
				g.setPaintMode();
			}
		}
		g.drawRect(x,y,31,31);
	}
	
	private void drawIcon(Graphics g,int i)
	{
		fIcons[i].draw(g,this,fSelected==i);
		g.drawRect(fIcons[i].x(),fIcons[i].y(),31,31);
	}

	/**
	 * With the window collapsed, a selected alternate is drawn in its column's head cell so the
	 * chosen variant still shows; nothing is drawn if it is not selected.
	 */
	private void drawIconInLoc(Graphics g,int i,int start)
	{
		if (fSelected!=i) return;
		int x=fIcons[start].x();
		int y=fIcons[start].y();
		fIcons[i].drawInLoc(g,this,x,y,true);
		g.drawRect(x,y,31,31);
	}

	public void paint(Graphics g)
	{
		// First paint with a real graphics object triggers image extraction.
		if (fIcons[kArrow].image()==null) loadImages();
		g.setColor(Color.black);
		int top=0;
		int extra=0;
		if (Master.isWindows())
		{
			top=Master.gSmallTop;
			extra=kWindowsOffset;
		}
		drawIcon(g,kArrow);
		// The collapsed height is 31+top+extra, so a larger height means some column is expanded.
		if (getSize().height>(32+top+extra-1))
		{
			if (fSelected==kMag2)
			{
				// Clears the area below the first row on both sides of this column so only the
				// expanded column's icons remain there.
				g.clearRect(0,32+top,fIcons[kMag2].x(),150);
				g.clearRect(fIcons[kMag2].x()+31,32+top,500,150);
				drawIcon(g,kMag2);
				drawMagIcon(g);
			}
			else drawMagIcon(g);
		}
		else drawMagIcon(g);
		drawIcon(g,kCurve1);
		if (getSize().height>(32+top+extra-1))
		{
			if (fSelected==kCurve2)
			{
				g.clearRect(0,32+top,fIcons[kCurve1].x(),150);
				g.clearRect(fIcons[kCurve1].x()+31,32+top,500,150);
				drawIcon(g,kCurve2);
			}
		}
		else drawIconInLoc(g,kCurve2,kCurve1);
		drawIcon(g,kEq1);
		if (getSize().height>(32+top+extra-1))
		{
			if ((fSelected==kEq2)||(fSelected==kEq3))
			{
				g.clearRect(0,32+top,fIcons[kEq1].x(),150);
				g.clearRect(fIcons[kEq1].x()+31,32+top,500,150);
				drawIcon(g,kEq2);
				drawIcon(g,kEq3);
			}
		}
		else
		{
			drawIconInLoc(g,kEq2,kEq1);
			drawIconInLoc(g,kEq3,kEq1);
		}
		drawIcon(g,kPoint1);
		if (getSize().height>(32+top+extra-1))
		{
			if ((fSelected==kPoint2)||(fSelected==kPoint3))
			{
				g.clearRect(0,32+top,fIcons[kPoint1].x(),150);
				g.clearRect(fIcons[kPoint1].x()+31,32+top,500,150);
				drawIcon(g,kPoint2);
				drawIcon(g,kPoint3);
			}
		}
		else
		{
			drawIconInLoc(g,kPoint2,kPoint1);
			drawIconInLoc(g,kPoint3,kPoint1);
		}
		drawIcon(g,kLine1);
		if (getSize().height>(32+top+extra-1))
		{
			if ((fSelected==kLine2)||(fSelected==kLine3))
			{
				g.clearRect(0,32+top,fIcons[kLine1].x(),150);
				g.clearRect(fIcons[kLine1].x()+31,32+top,500,150);
				drawIcon(g,kLine2);
				drawIcon(g,kLine3);
			}
		}
		else
		{
			drawIconInLoc(g,kLine2,kLine1);
			drawIconInLoc(g,kLine3,kLine1);
		}
		drawIcon(g,kSlope1);
		if (getSize().height>(32+top+extra-1))
		{
			if ((fSelected==kSlope2)||(fSelected==kSlope3)||(fSelected==kSlope4)||(fSelected==kSlope5))
			{
				g.clearRect(0,32+top,fIcons[kSlope1].x(),150);
				g.clearRect(fIcons[kSlope1].x()+31,32+top,500,150);
				drawIcon(g,kSlope2);
				drawIcon(g,kSlope3);
				drawIcon(g,kSlope4);
				drawIcon(g,kSlope5);
			}
		}
		else
		{
			drawIconInLoc(g,kSlope2,kSlope1);
			drawIconInLoc(g,kSlope3,kSlope1);
			drawIconInLoc(g,kSlope4,kSlope1);
			drawIconInLoc(g,kSlope5,kSlope1);
		}
		drawIcon(g,kBar1);
		if (getSize().height>(32+top+extra-1))
		{
			if ((fSelected==kBar2)||(fSelected==kBar3))
			{
				g.clearRect(0,32+top,fIcons[kBar1].x(),150);
				g.clearRect(fIcons[kBar1].x()+31,32+top,500,150);
				drawIcon(g,kBar2);
				drawIcon(g,kBar3);
			}
		}
		else
		{
			drawIconInLoc(g,kBar2,kBar1);
			drawIconInLoc(g,kBar3,kBar1);
		}
		drawIcon(g,kTranslate);
		drawIcon(g,kMirror);
		drawIcon(g,kStretch);
	}

	/**
	 * A press is handled exactly like a drag, so the icon under the pointer is selected at once.
	 */
	public boolean mouseDown(Event e,int x,int y)
	{
		return mouseDrag(e,x,y);
	}
	
	public void setToArrowMode()
	{
		mode(kArrow);
		repaint();
		fAxes.mode(0);
	}
	
	public boolean mouseUp(Event e, int x, int y)
	{
		int top=0;
		int extra=0;
		if (Master.isWindows())
		{
			top=Master.gSmallTop;
			extra=kWindowsOffset;
		}
		// Collapses back to one row before acting on the choice.
		setSize(getSize().width,31+top+extra);
		// A disabled selection falls back to the arrow, which resets the axes to mode 0.
		if (!fIcons[fSelected].isEnabled()) fSelected=kArrow;
		switch(fSelected)
		{
			case(kArrow): 
			{
				fAxes.mode(0);
				fFP.toFront();
				return true;
			}
			case(kMag):
			{
				// The single image or the upper triangle gives mode 3 and the lower triangle mode
				// 29; with the split image and no triangle marked, no mode is sent.
				if ((fIcons[kMag].image()==fMag)||(fMagHighlight==1)) fAxes.mode(3);
				else if (fMagHighlight==2) fAxes.mode(29);
				fFP.toFront();
				return true;
			}
			case(kCurve1):
			{
				fAxes.mode(2);
				fFP.toFront();
				return true;
			}
			case(kEq1):
			{
				fFP.toFront();
				fAxes.mode(23);
				return true;
			}
			case(kPoint1):
			{
				fAxes.mode(1);
				fFP.toFront();
				return true;
			}
			case(kLine1):
			{
				fAxes.mode(16);
				fFP.toFront();
				return true;
			}
			case(kSlope1):
			{
				fAxes.mode(28);
				fFP.toFront();
				return true;
			}
			case(kBar1):
			{
				fAxes.mode(11);
				fFP.toFront();
				return true;
			}
			case (kTranslate):
			{
				// Transform icons open a dialog on the axes instead of setting a mode.
				new TranslateFrame(fAxes,fFP).setVisible(true);
				fFP.toFront();
				return true;
			}
			case (kMirror):
			{
				new MirrorFrame(fAxes,fFP).setVisible(true);
				fFP.toFront();
				return true;
			}
			case (kStretch):
			{
				new StretchFrameNew(fAxes,fFP).setVisible(true);
				fFP.toFront();
				return true;
			}
			case (kCurve2):
			{
				fAxes.drawObjectType(-1);
				fAxes.mode(12);
				fFP.toFront();
				return true;
			}
			case(kEq2):
			{
				fFP.toFront();
				fAxes.mode(24);
				return true;
			}
			case(kEq3):
			{
				fFP.toFront();
				fAxes.mode(26);
				return true;
			}
			case(kPoint2):
			{
				fAxes.mode(17);
				fFP.toFront();
				return true;
			}
			case(kPoint3):
			{
				// These sample cases call sampleEquation with a code and do not bring the Grapher
				// window to the front.
				fAxes.sampleEquation(6);
				return true;
			}
			case(kLine2):
			{
				fAxes.mode(32);
				fFP.toFront();
				return true;
			}
			case(kLine3):
			{
				fAxes.mode(27);
				fFP.toFront();
				return true;
			}
			case(kSlope2):
			{
				fAxes.mode(18);
				fFP.toFront();
				return true;
			}
			case(kSlope3):
			{
				fAxes.sampleEquation(8);
				return true;
			}
			case(kSlope4):
			{
				fAxes.sampleEquation(-8);
				return true;
			}
			case(kSlope5):
			{
				fAxes.mode(31);
				fFP.toFront();
				return true;
			}
			case(kBar2):
			{
				fAxes.mode(19);
				fFP.toFront();
				return true;
			}
			case(kBar3):
			{
				fAxes.sampleEquation(7);
				return true;
			}
			case(kMag2):
			{
				fAxes.mode(33);
				fFP.toFront();
				return true;
			}
		}
		// Any selection without its own case resets the axes to mode 0.
		fAxes.mode(0);
		fFP.toFront();
		return true;
	}

	/**
	 * Picks icon ii when the pointer is more than 2 pixels below its top, or when its top is 0.
	 * Callers test a column from the bottom icon up, so the first match is the lowest icon whose
	 * top the pointer has passed. With top 0, lines at y -1, 31 and 63 and the pointer at y 40,
	 * Line3 needs y above 65 and fails, and Line2 needs above 33 and wins.
	 */
	private boolean checkY(int y,int ii)
	{
		if ((y>fIcons[ii].y()+2)||(fIcons[ii].y()==0))
		{
			if (fSelected==ii) return true;
			fSelected=ii;
			repaint();
			return true;
		}
		else return false;
	} // END checkY
	
	/**
	 * Height is given without top and extra; it returns true only when the size changed, so
	 * callers repaint only then.
	 */
	private boolean setHeight(int height)
	{
		int top=0;
		int extra=0;
		if (Master.isWindows())
		{
			top=Master.gSmallTop;
			extra=kWindowsOffset;
		}
		if (getSize().height-top-extra==height) return false;
		else
		{
			setSize(getSize().width,height+top+extra);
			return true;
		}
	}
	
	/**
	 * Works only in the first row; the magnifier column's lower icon is handled by checkY before
	 * this is reached.
	 */
	private boolean handleMag(int x,int y)
	{
		int top=Master.gSmallTop;
		if (y<top) return false;
		if (y>32+top) return false;
		if (x>fIcons[kMag].x())
		{
			if (setHeight(31+0)) repaint(); // Erase other icons if this is where we are
			if (fIcons[kMag].image()==fMag)
			{
				if (fSelected==kMag) return true;
				fSelected=kMag;
				repaint();
				return true;
			}
			else
			{
				// Reset the highlighting when newly selected
				if (fSelected!=kMag)
				{
					fSelected=kMag;
					fMagHighlight=0;
				}
				int relx=x-fIcons[kMag].x();
				// Check if we are in the upper triangle
				if ((relx>=y-top)&&(fMagHighlight==1)) return true;
				if (relx>=y-top)
				{
					fMagHighlight=1; // Set highlighting to upper triangle
					repaint();
					return true;
				}
				// Now if we got this far relx is in the lower triangle
				if (fMagHighlight==2) return true;
				fMagHighlight=2; // Set highlighting to lower triangle
				repaint();
				return true;
			}
		}
		return false;
	}

	/**
	 * Selects icon when the pointer is right of its left edge; callers test columns right to left,
	 * so the first match is the column under the pointer.
	 */
	private boolean checkSingle(int x, int icon)
	{
		if (x>fIcons[icon].x())
		{
			if (setHeight(31+0)) repaint(); // Erase other icons if this is where we are
			if (fSelected==icon) return true;
			else
			{
				fSelected=icon;
				repaint();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tests columns from the rightmost leftward, so each x test matches the column under the
	 * pointer. Below the first row the window grows to show that column: 64 for two rows, 96 for
	 * three, 160 for the five slope icons. Always returns true, even when nothing matched.
	 */
	public boolean mouseDrag(Event e, int x, int y)
	{
		int top=Master.gSmallTop;
		if (checkSingle(x,kStretch)) return true; // Stretch
		if (checkSingle(x,kMirror)) return true; // Mirror
		if (checkSingle(x,kTranslate)) return true; // TRANSLATE
		if (x>fIcons[kLine1].x()) // Lines
		{
			if (y>(32+top+0)) setHeight(96);
			else setHeight(31+0);
			if (checkY(y,kLine3)) return true;
			if (checkY(y,kLine2)) return true;
			if (checkY(y,kLine1)) return true;
		}
		if (x>fIcons[kBar1].x()) // Bars
		{
			if (y>(32+top+0)) setHeight(96);
			else setHeight(31+0);
			if (checkY(y,kBar3)) return true;
			if (checkY(y,kBar2)) return true;
			if (checkY(y,kBar1)) return true;
		}
		if (x>fIcons[kSlope1].x()) // Slopes
		{
			if (y>(32+top+0)) setHeight(160);
			else setHeight(31+0);
			if (checkY(y,kSlope5)) return true;
			if (checkY(y,kSlope4)) return true;
			if (checkY(y,kSlope3)) return true;
			if (checkY(y,kSlope2)) return true;
			if (checkY(y,kSlope1)) return true;
		}
		if (x>fIcons[kPoint1].x())
		{
			// In polar mode the point column shows only its head icon, so it is picked like a
			// single icon and the height is left alone.
			if (fAxes.polarMode())
			{
				if (checkSingle(x,kPoint1)) return true;
			} // END if polarMode
			else
			{
				if (y>(32+top)) setHeight(96);
				else setHeight(31+0);
				if (checkY(y,kPoint3)) return true;
				if (checkY(y,kPoint2)) return true;
				if (checkY(y,kPoint1)) return true;
			} // END not polar mode
		}
		if (x>fIcons[kEq1].x())
		{
			if (y>(32+top))
			{
				// The equation column grows by one row for each optional equation icon that
				// setUpPositions placed on screen.
				if (fShowParametric&&fShowRelation) setHeight(96);
				else if (!fShowParametric&&!fShowRelation) setHeight(31+0);
				else setHeight(64);
			}
			else setHeight(31+0);
			if (checkY(y,kEq3)) return true;
			if (checkY(y,kEq2)) return true;
			if (checkY(y,kEq1)) return true;
		}
		if (x>fIcons[kCurve1].x())
		{
			if (y>(32+top)) setHeight(64);
			else setHeight(31+0);
			if (checkY(y,kCurve2)) return true;
			if (checkY(y,kCurve1)) return true;
		}
		if (x>fIcons[kMag].x())
		{
			if (y>(32+top)) setHeight(64);
			else setHeight(31+0);
			if (checkY(y,kMag2)) return true;
			if (handleMag(x,y)) return true;
		}
		// Only the arrow column is left; a pointer left of its edge changes nothing.
		if (checkSingle(x,kArrow)) return true; // Arrow
		return true;
	}

	/**
	 * Every setBounds call goes to the superclass's setBoundsWithoutCentering with the same
	 * values.
	 */
	public void setBounds(int x, int y, int width, int height) {
		setBoundsWithoutCentering(x, y, width, height);
	}
}
