/*
 * Shows a scroll-button canvas whose image has three states, normal, up pressed and down pressed,
 * all cut from the parent's icon strip. Mouse down and drag pick the state from the pointer's
 * height. Mouse up then steps the history area's current item back or forward. When that item
 * holds an object, the axes select the object; otherwise the axes selection is cleared and the
 * history row is selected.
 */
package com.seltevia.FPGrapher;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.TextField;

public class FPTextScroll extends Canvas {
	private TextField fText;
	private int fWidth,fHeight;
	private Image fImage,fImageUp,fImageDown,fCurrentImage;
	// History area whose items are scrolled through
	private HistoryArea fArea;
	private FPAxes fAxes;
	
public FPTextScroll(HistoryArea pArea,FPAxes pAxes) {
	super();
	fCurrentImage = null;
	fArea = pArea;
	fWidth = 0;
	fHeight = 0;
	setBackground(Color.white);
	fAxes = pAxes;
}

/**
 * Loads the parent's icons first if needed, then copies three side-by-side 15x44 slices of the
 * strip into separate images.
 */
public void loadImages() {
	Image allImages;
	if (fAxes.parent().fGrapherIcons!=null)
		allImages = fAxes.parent().fGrapherIcons;
	else {
		fAxes.parent().loadGrapherIcons();
		allImages = fAxes.parent().fGrapherIcons;
	} 
	fImage = createImage(15,44);
	fImageUp = createImage(15,44);
	fImageDown = createImage(15,44);
	fImage.getGraphics().drawImage(allImages,0,0,15,44,287,1,302,45,this);
	fImageDown.getGraphics().drawImage(allImages,0,0,15,44,303,1,318,45,this);
	fImageUp.getGraphics().drawImage(allImages,0,0,15,44,319,1,334,45,this);
	fCurrentImage = fImage;
}

public void setBounds(int x,int y,int w,int h) {
	super.setBounds(x,y,w,h);
	fWidth = w;
	fHeight = h;
}

/**
 * Nothing is drawn until setBounds has set a width, and the images are made on the first paint
 * instead of in the constructor.
 */
public void paint(Graphics g) {
	if (fWidth == 0)
		return;
	if (fCurrentImage == null)
		loadImages();	
	g.drawImage(fCurrentImage,0,0,this);
	g.setColor(Color.black);
	g.drawRect(0,0,getSize().width,getSize().height-1);
}

/**
 * Calls paint directly, skipping the background clear that the default update does.
 */
public void update(Graphics g) {
	paint(g);
}

// These two functions scrolls and also call the selection operation on the canvas

public void scrollUp() {
	// Moves to the previous item; from item 0 the index becomes -1 and the parent beeps.
	int i = fArea.currentItemNum();
	i--;
	if(i<0) {
		fAxes.parent().getToolkit().beep();
		return;
	}
	if (fArea.fItemList[i].object()!=null)
		fAxes.selectObject(fArea.fItemList[i].object());
	else {
		fAxes.clearSelect();
		fArea.setSelect(i);
		fAxes.repaint();	
	}
}
public void scrollDown() {
	int i = fArea.currentItemNum();
	i++;
	// Going past the last of fNumItems items beeps instead of moving.
	if(i>=fArea.fNumItems) {
		fAxes.parent().getToolkit().beep();
		return;
	}
	if (fArea.fItemList[i].object()!=null)
		fAxes.selectObject(fArea.fItemList[i].object());
	else {
		fAxes.clearSelect();
		fArea.setSelect(i);
		fAxes.repaint();	
	}
}
	
/**
 * Resets to the normal image before scrolling, so the button always looks released.
 */
public boolean mouseUp(Event e,int x,int y) {
	if (fArea.fNumItems==0) {
		fCurrentImage = fImage;
		repaint();
		return true;
	}
	if (fCurrentImage == fImageUp) {
		fCurrentImage = fImage;
		repaint();
		scrollUp();
	} else if (fCurrentImage == fImageDown) {
		fCurrentImage = fImage;
		repaint();
		scrollDown();
	}
	// If neither the up nor the down button is pressed, ignore click
	return true;
}
public boolean mouseDrag(Event e,int x,int y) {
	// The top 14 pixels act as the up button and the bottom 14 as the down button; with height 44,
	// y<14 means up and y>30 means down. When the state is unchanged, the method returns without
	// repainting.
	if	(y<14) {
		if (fCurrentImage == fImageUp)
			return true;
		fCurrentImage = fImageUp;
	} else if (y>fHeight-14) {
		if (fCurrentImage == fImageDown)
			return true;
		fCurrentImage = fImageDown;
	} else {
		if (fCurrentImage == fImage)
			return true;
		fCurrentImage = fImage;
	}
	repaint();
	return true;
}
public boolean mouseDown(Event e,int x,int y) {
	return mouseDrag(e,x,y);
}
public boolean keyDown(Event e,int key) {
	switch (key) {
		case  Event.BACK_SPACE:	// Backspace
				fAxes.deleteSelection();
			break;
		default:
			break;
	}
	return true;
}
}
