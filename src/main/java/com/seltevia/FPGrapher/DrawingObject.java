/*
 * A template curve (sine, exponential, parabola or straight line) held in a pixel rectangle that
 * the user can move and reshape. mouseDown hit-tests the handles to choose a drag mode, mouseDrag
 * applies it, and mouseUp clears it. draw renders the curve with its box and handles.
 * appendToFreehand samples the same curve into an FPFreeHand, converting pixels to axis values.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class DrawingObject{
	/**
	 * (x,y) is the anchor corner, and width and height go negative when the far corner is dragged
	 * left of or above it, so every routine handles both directions.
	 */
	private Rectangle fRect;
	
	public final static int kSine=12;
	public final static int kExp=13;
	public final static int kQuad=14;
	public final static int kLine=15;
	
	private int fKind;
	/**
	 * mouseDown sets at most one of these flags per press, and mouseUp clears them all.
	 */
	private boolean fTranslating=false;
	private boolean fDragLineLeft=false;
	private boolean fDragLineRight=false;
	private boolean fStretching=false;
	private Color fColor;
	
	public DrawingObject(int x,int y,int wd,int ht,int kind,Color color){
		fRect=new Rectangle(x,y,wd,ht);
		fKind=kind;
		fColor=color;
	}
	
	public void draw(Graphics g){
		g.setColor(fColor);
		
		switch(fKind){
			case kLine: drawLine(g,fRect); break;
			case kSine: drawSine(g,fRect); break;
			case kExp: drawExp(g,fRect); break;
			case kQuad: drawQuad(g,fRect); break;
			default: 
		}
	}
	
	/**
	 * mx,my are offsets added when translating, while dx,dy are the absolute pointer position that
	 * places the far corner; for example, with x=100 and dx=80 the width becomes -20.
	 */
	public boolean mouseDrag(int mx,int my,int dx,int dy){
		switch(fKind){
			case kSine:case kExp:case kQuad:
				if (fTranslating){
					fRect.x+=mx;
					fRect.y+=my;
					return true;
				}
				if (fStretching){
					fRect.width=dx-fRect.x;
					fRect.height=dy-fRect.y;
					return true;
				}
				break;
			case kLine:
				if(fTranslating){
					fRect.x+=mx;
					fRect.y+=my;
					return true;
				}
				if(fDragLineLeft){
					// The anchor moves to the pointer and the size shrinks by the same amount, so
					// the far end stays put: x=100, width=50, dx=110 gives width 40 at x=110,
					// ending at 150.
					fRect.width-=dx-fRect.x;
					fRect.height-=dy-fRect.y;
					fRect.x=dx;
					fRect.y=dy;
					return true;
				}
				if(fDragLineRight){
					fRect.width=dx-fRect.x;
					fRect.height=dy-fRect.y;
					return true;
				}
		}
		// Returned when no drag mode is active, which tells the caller the drag did not change
		// this object.
		return false;
	}
	public boolean mouseDown(int x,int y){
	
		switch(fKind){
			case kSine:case kExp:case kQuad:
				if (utils.ptInRect(x,y,fRect)){
					// The stretch handle resizes; any other point inside the rectangle moves the
					// whole shape.
					if (utils.ptInStretch(x,y,fRect)) fStretching=true;
					else fTranslating=true;
					return true;
				}
				return false;
			case kLine:
				if (utils.ptInRect(x,y,fRect)){
					if(utils.ptInUpperLeft(x,y,fRect)){
						fDragLineLeft=true;
					}else if (utils.ptInLowerRight(x,y,fRect)){
						fDragLineRight=true;
					}else fTranslating=true;
					return true;
				}
				return false;
		}
		return false;
	}
	public void mouseUp(){
		fDragLineLeft=false;
		fDragLineRight=false;
		fTranslating=false;
		fStretching=false;
	}
	public void appendToFreehand(FPAxes axes,FPFreeHand f){
		switch(fKind){
			case kSine: appendSine(axes,f,fRect); break;
			case kExp:  appendExp(axes,f,fRect); break;
			case kQuad: appendQuad(axes,f,fRect); break;
			case kLine: appendLine(axes,f,fRect); break;
			default: 
		}
	}
	public void drawRect(Graphics g,Rectangle r){
		// offsets of the stretch handle from the bottom-right corner
		int gx=-5,gy=-5;
		int x=r.x,y=r.y,x2=r.x+r.width,y2=r.y+r.height,w=r.width,h=r.height;
		g.setColor(Color.black);
		// Swapping gives drawRect a positive width, and setting gx to 0 keeps the 5x5 handle
		// inside the box at the dragged corner.
		if (x2<x){
			int tmp=x2;
			x2=x;
			x=tmp;
			w=-w;
			gx=0;
		}
		if (y2<y){
			g.drawRect(x,y2,w,-h);
			gy=0;
		}else{
			g.drawRect(x,y,w,h);
		}
		g.fillRect(r.x+r.width+gx,r.y+r.height+gy,5,5);
	}
	public void drawSine(Graphics g,Rectangle r){
		int x=r.x,x2=r.x+r.width;
		// The amplitude is half the box height and the midline is y+height.
		int y=r.y,y2=r.y+r.height,height=(y2-y)/2;
		double xangle=2*Math.PI/(x2-x);
		
		drawRect(g,r);
		
		if (x2<x){
			int tmp=x;
			x=x2;
			x2=tmp;
		}
		int lx=x,ly=y+height;
		
		g.setColor(fColor);
		for(int i=x;i<=x2;i++){
			// Screen y grows downward, so the sine is negated to rise first; with width 100,
			// i-x=25 gives sin(pi/2)=1 and ny lands on the top edge y.
			int ny=y+height+(int)(-height*Math.sin(xangle*(i-x)));
			g.drawLine(lx,ly,i,ny);
			lx=i;
			ly=ny;
		}
	}
	public void appendSine(FPAxes axes,FPFreeHand f,Rectangle r){
		int x=r.x,x2=r.x+r.width;
		int y=r.y,y2=r.y+r.height,height=(y2-y)/2;
		double xangle=2*Math.PI/(x2-x);
		
		if (x2<x){
			int tmp=x;
			x=x2;
			x2=tmp;
		}
		
		// One point per pixel column, in both axis and pixel coordinates.
		for(int i=x;i<=x2;i++){
			int ny=y+height+(int)(-height*Math.sin(xangle*(i-x)));
			f.addPoint(axes.pxl2x(i),axes.pxl2y(ny),i,ny);
		}
	}
	public void drawExp(Graphics g,Rectangle r){
		double kExpFactor=.03;
		int x=r.x,x2=r.x+r.width;
		int y=r.y,y2=r.y+r.height;
	
		drawRect(g,r);
		int lx=x,ly=y2;
		g.setColor(fColor);
		if (x2>x){
			// ff scales the curve to run from y2 at the anchor to y at the far end: at i=x2 the
			// exponential term becomes exactly y2-y; with width 100 the divisor is exp(3)-1, about
			// 19.09.
			double ff=(y2-y)/(Math.exp(kExpFactor*(x2-x))-1);
			for(int i=x;i<=x2;i++){
				int ny=y2-(int)(ff*(Math.exp(kExpFactor*(i-r.x))-1));
				g.drawLine(lx,ly,i,ny);
				lx=i;
				ly=ny;
			}
		}else{
			double ff=(y2-y)/(Math.exp(kExpFactor*(x-x2))-1);
			// For a leftward box the loop walks from x down to x2, mirroring the curve.
			for(int i=x;i>=x2;i--){
				int ny=y2-(int)(ff*(Math.exp(kExpFactor*(r.x-i))-1));
				g.drawLine(lx,ly,i,ny);
				lx=i;
				ly=ny;
			}
		}
	}
	public void appendExp(FPAxes axes,FPFreeHand f,Rectangle r){
		double kExpFactor=.03;
		int x=r.x,x2=r.x+r.width;
		int y=r.y,y2=r.y+r.height;
	
		if (x2>x){
			double ff=(y2-y)/(Math.exp(kExpFactor*(x2-x))-1);
			for(int i=x;i<=x2;i++){
				int ny=y2-(int)(ff*(Math.exp(kExpFactor*(i-r.x))-1));
				f.addPoint(axes.pxl2x(i),axes.pxl2y(ny),i,ny);
			}
		}else{
			double ff=(y2-y)/(Math.exp(kExpFactor*(x-x2))-1);
			for(int i=x;i>=x2;i--){
				int ny=y2-(int)(ff*(Math.exp(kExpFactor*(r.x-i))-1));
				f.addPoint(axes.pxl2x(i),axes.pxl2y(ny),i,ny);
			}
		}
	}
	public void drawQuad(Graphics g,Rectangle r){
		int x=r.x,x2=r.x+r.width;
		int y=r.y,y2=r.y+r.height;
	
		drawRect(g,r);
		
		int lx=x,ly=y;
		g.setColor(fColor);
		// a places the vertex at the bottom center and the ends at y: with width 100 and height
		// 60, a=0.024 and delta=50 gives 60.
		double a=(4.0*r.height)/(r.width*r.width);
		if (x2>x){
			for(int i=x;i<=x2;i++){
				double delta=i-(x+x2)/2.0;
				int ny=y2-(int)(a*delta*delta);
				g.drawLine(lx,ly,i,ny);
				lx=i;
				ly=ny;
			}
		}else{
			for(int i=x;i>=x2;i--){
				double delta=i-(x+x2)/2.0;
				int ny=y2-(int)(a*delta*delta);
				g.drawLine(lx,ly,i,ny);
				lx=i;
				ly=ny;
			}
		}
	}
	public void appendQuad(FPAxes axes,FPFreeHand f,Rectangle r){
		int x=r.x,x2=r.x+r.width;
		int y=r.y,y2=r.y+r.height;
		double a=(4.0*r.height)/(r.width*r.width);
		if (x2>x){
			for(int i=x;i<=x2;i++){
				double delta=i-(x+x2)/2.0;
				int ny=y2-(int)(a*delta*delta);				
				f.addPoint(axes.pxl2x(i),axes.pxl2y(ny),i,ny);
			}
		}else{
			for(int i=x;i>=x2;i--){
				double delta=i-(x+x2)/2.0;
				int ny=y2-(int)(a*delta*delta);
				f.addPoint(axes.pxl2x(i),axes.pxl2y(ny),i,ny);				
			}
		}
	}
	public void drawLine(Graphics g,Rectangle r){
		int x=r.x,x2=r.x+r.width;
		int y=r.y,y2=r.y+r.height;
	
		g.setColor(fColor);
		g.drawLine(x,y,x2,y2);
		
		g.setColor(Color.black);
		// Each direction case draws one 5x5 square at each endpoint; if the line is vertical or
		// horizontal, no case matches and no handles are drawn.
		if ((x2<x) && (y>y2)){
			g.fillRect(r.x+r.width,r.y+r.height,5,5);
			g.fillRect(r.x-5,r.y-5,5,5);
		}
		if ((x2<x) && (y<y2)){
			g.fillRect(r.x+r.width,r.y+r.height-5,5,5);
			g.fillRect(r.x-5,r.y,5,5);
		}
		if ((x2>x) && (y<y2)){
			g.fillRect(r.x,r.y,5,5);
			g.fillRect(r.x+r.width-5,r.y+r.height-5,5,5);
		}
		if ((x2>x) && (y>y2)){
			g.fillRect(r.x,r.y-5,5,5);
			g.fillRect(r.x+r.width-5,r.y+r.height,5,5);
		}
	}
	public void appendLine(FPAxes axes,FPFreeHand f,Rectangle r){
		int x=r.x,x2=r.x+r.width;
		int y=r.y,y2=r.y+r.height;
				// A line needs only its two endpoints.
				f.addPoint(axes.pxl2x(x),axes.pxl2y(y),x,y);
				f.addPoint(axes.pxl2x(x2),axes.pxl2y(y2),x2,y2);				
	}
}
