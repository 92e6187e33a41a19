/*
 * Shows one entry of the graph history as an AWT panel: item number, optional name and equation
 * text, or a transform marker and value for transformed items. The same panel also serves as the
 * input line where equations are typed or edited. Items live in a fixed array, with fCurrentItem
 * as the selection and -1 meaning none; addItem appends and selects, the transform setters tag the
 * newest item, and drawItemNumber renders one entry for both screen and printing. A mouse press on
 * the selected entry undeletes its object, opens it in fText (one line) or fTextA/fTextB (two
 * lines, chosen by fMode), or steps a point set's selected point. Enter in an editor goes through
 * actionPerformed, by fMode, to newEquation, newPolarEquation or doParametric; cut, copy and paste
 * act on whichever editor last gained focus.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Evaluatable;
import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.FPTextField;
import com.seltevia.Utilities.FocusRequester;
import com.seltevia.Utilities.MyInt;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;

public class HistoryArea extends Panel implements TextListener,ActionListener,FocusListener {
	private GraphHistoryFrame	fHistoryFrame;
	private int					fWidth,fHeight;
	private TextField			fText;
	FPTextField					fTextA,fTextB;
	/**
	 * The editor that most recently gained focus; null after focus is lost. doCut, doCopy and
	 * doPaste read it.
	 */
	Object						fFieldInFocus;
	private FPAxes				fAxes;
	private Grapher				fGrapher;
	private FPTextScroll		fTextScroll;
	private int					fMode;			// what mode (correspond with menus) is the grapher in??
	private boolean				fTextFieldHasFocus=false;
	private String				fComment=null;
	
	public static final int		kItemHeight=20;
	public static final int		kMaxItems=200;
	/**
	 * Fixed-capacity store: only slots 0..fNumItems-1 are live, and addItem refuses to grow past
	 * kMaxItems.
	 */
	public HistoryItem			fItemList[]=new HistoryItem[kMaxItems];
	public int					fNumItems;
	/**
	 * -1 means no item is selected; otherwise it is an index below fNumItems.
	 */
	private int					fCurrentItem;
	/**
	 * Lowered by erradicateLast and reset by clearAll; drawItemNumber forms fCount+1 for the
	 * unselected case.
	 */
	public int					fCount=0;

	private static final Font	kRegFont=new Font("serif",Font.BOLD,12);
	private static final Font	kItalFont=new Font("serif",Font.BOLD|Font.ITALIC,12);
	/**
	 * Static but filled in by the constructor, so the string-measuring methods need a HistoryArea
	 * to have been built first.
	 */
	private static FontMetrics	fRegMetrics,fItalMetrics;

	public  static final int	kShowAll=0;
	public  static final int	kHideAll=1;
	public  static final int	kHideLast=2;
	private int					fShowWhat=kShowAll;

	private static final int	kItemNumWidth=35;
	private static final int	kXFormWidth=55;
	private static final int	kScrollWidth=15;
	private static final int	kEquationSpacing=6;
	
	private static final Color	kBackgroundColor=new Color(230,230,230);
	private static final Color	kItemNameColor=new Color(0x990000); // dark red
	private static final Color	kItemNumColor=new Color(0x006600); // dark green
	private static final Color	kItemXFormColor=new Color(0x330066); // dark blue/purple
	private static final Color	kEquationColor=Color.black;

	/**
	 * Text baselines for the first and second line of an entry.
	 */
	private static final int   kLine1Y=18;
	private static final int	kLine2Y=35;

	// consructor, main initialization routine
	public HistoryArea(Grapher grapher, FPAxes axes) {
		fGrapher=grapher;
		fAxes=axes;
		fAxes.history(this);
		// Metrics are taken once here and reused for hit-testing and for placing strings side by
		// side.
		fRegMetrics=getFontMetrics(kRegFont);
		fItalMetrics=getFontMetrics(kItalFont);
		fHistoryFrame=new GraphHistoryFrame(fGrapher,this);
		fHistoryFrame.setBounds(100,100,573,180);
		setBackground(kBackgroundColor);
		// add text field for history item
		
		ArrowKeyAdapter tak=new ArrowKeyAdapter(this);
		
		// Single-line editor used outside modes 1 to 3; this panel listens for its text, Enter and
		// focus changes.
		fText=new HistoryTextField();
		fText.setFont(kRegFont);
		fText.setBackground(kBackgroundColor);
		fText.addTextListener(this);
		fText.addActionListener(this);
		fText.addFocusListener(this);
		fText.setVisible(false);
		fText.addKeyListener(tak);
		
		// Two-line editors for modes 1 to 3; the listener below swaps letters for Greek symbols as
		// the user types.
		fTextA=new TPTF(this,"",10);
		fTextA.addTextListener(new TextListener() {
			@Override
			public void textValueChanged(TextEvent e) {
				// TPTF.getText maps Θ and π back to T and P, so s holds every such letter, and
				// setText redisplays all of them as Greek. The caret is then put back where it
				// was, e.g. typing T after "r=2" shows "r=2Θ" with the caret kept at 4.
				TPTF source=(TPTF)e.getSource();
				int where=source.getCaretPosition();
				String s=source.getText();
				int loc=s.indexOf("P");
				if (loc>=0) { 
					s=s.substring(0,loc)+"\u03c0"+s.substring(loc+1,s.length());
					source.setText(s);
				}
				loc=s.indexOf("T");
				if (loc>=0) {
					source.setText(s.substring(0,loc)+"\u0398"+s.substring(loc+1,s.length()));
				}
				source.setCaretPosition(where);
			}	
		});
		fTextA.setFont(kRegFont);
		fTextA.setBackground(kBackgroundColor);
		fTextA.addTextListener(this);
		fTextA.addActionListener(this);
		fTextA.addFocusListener(this);
		fTextA.setVisible(false);
		fTextA.addKeyListener(tak);

		fTextB=new TPTF(this,"",10);
		fTextB.addTextListener(new TextListener() {
			@Override
			public void textValueChanged(TextEvent e) {
				// Same letter-to-Greek substitution as for fTextA, with the caret restored
				// afterwards.
				TPTF source=(TPTF)e.getSource();
				String s=source.getText();
				int where=source.getCaretPosition();
				int loc=s.indexOf("P");
				if (loc>=0) { 
					s=s.substring(0,loc)+"\u03c0"+s.substring(loc+1,s.length());
					source.setText(s);
				}
				loc=s.indexOf("T");
				if (loc>=0) {
					source.setText(s.substring(0,loc)+"\u0398"+s.substring(loc+1,s.length()));
				}
				source.setCaretPosition(where);
			}	
		});
		fTextB.setFont(kRegFont);
		fTextB.setBackground(kBackgroundColor);
		fTextB.addTextListener(this);
		fTextB.addActionListener(this);
		fTextB.addFocusListener(this);
		fTextB.setVisible(false);
		fTextB.addKeyListener(tak);
		
		// add scroller
		fTextScroll=new FPTextScroll(this,fAxes);
		// done adding components
		fMode=-1;
		// Null layout: setBounds positions every child by hand.
		setLayout(null);
		add(fText);
		add(fTextA);
		add(fTextB);
		add(fTextScroll);		
		fNumItems=0;
		fCurrentItem=-1;
		setTextFieldsVisible(false);
		// Enabling these events makes AWT call processKeyEvent and processMouseEvent on this panel
		// with no listener registered.
		enableEvents(AWTEvent.KEY_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK);
	}
	
	/**
	 * Shows the editor that matches fMode and focuses it, or hides all three editors. AWT clamps a
	 * caret position past the end of the text, so 100 puts the caret after any shorter text.
	 */
	public void setTextFieldsVisible(boolean b) {
		if (b) {
			if (fMode==1 || fMode==2 || fMode==3) {
				fText.setVisible(false);
				fTextA.setVisible(true);
				fTextB.setVisible(true);
				fTextA.requestFocus();
				fTextA.setCaretPosition(100);
			} else {
				fTextA.setVisible(false);
				fTextB.setVisible(false);
				fText.setVisible(true);
				fText.requestFocus();
				fText.setCaretPosition(100);
			}
		} else {
			fText.setVisible(false);
			fTextA.setVisible(false);
			fTextB.setVisible(false);
		}
	}
	
	/**
	 * Redraws the history window's canvas only while that window is on screen.
	 */
	private void updateHistoryFrame() {
		if (fHistoryFrame.isShowing()) {
			fHistoryFrame.canvas().redraw();
		}
	}
	
	// add this to the list
	public void addItem(FPObject object,String name, String label, String label2) {
		// At kMaxItems the new entry is dropped with an error dialog, and the selection stays as
		// it was.
		if (fNumItems==kMaxItems) {
			utils.showErrorDialog(fGrapher,fp_resource.getString("str_error__reached_maximum_number_of_items_in_history"));
			return;
		}
		// fCurrentItem is set before fNumItems grows, so the selection points at the new slot.
		fItemList[fNumItems]=new HistoryItem(object,name,label,label2,this);
		if (fAxes.autoDefine()) {
			fItemList[fNumItems].define();
		}
		fCurrentItem=fNumItems;
		fNumItems++;
		updateHistoryFrame();
	}
	
	// size this object
	public synchronized void setBounds(int x,int y,int w,int h) {
		super.setBounds(x,y,w,h);
		fWidth=this.getSize().width;
		fHeight=this.getSize().height;
		fText.setBounds(kItemNumWidth,2,fWidth-kScrollWidth-kXFormWidth-15,h-4);
		fTextA.setBounds(kItemNumWidth,2,fWidth-kScrollWidth-kXFormWidth-15,h/2-2);
		fTextB.setBounds(kItemNumWidth,h/2-1,fWidth-kScrollWidth-kXFormWidth-15,h/2-2);
		fTextScroll.setBounds(fWidth-kScrollWidth,0,kScrollWidth,h);
	}
	
	// check to see if we're in the left ellipsis of a conditional equation
	public boolean inLeftElipsis(int x) {
		String s=fItemList[fCurrentItem].label();
		int cloc=s.indexOf("{...");
		if (cloc>=0 && cloc<=s.length()) {
			if (x<kItemNumWidth+6+fRegMetrics.stringWidth(s.substring(0,cloc+1))) {
				return false;
			}
			if (x>kItemNumWidth+6+fRegMetrics.stringWidth(s.substring(0,cloc+4))) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
	
	// check to see if we're in the right ellipsis of a conditional equation
	public boolean inRightElipsis(int x) {
		String s=fItemList[fCurrentItem].label();
		int cloc=s.indexOf("...}");
		if (cloc>=0 && cloc<=s.length()) {
			if (x<kItemNumWidth+6+fRegMetrics.stringWidth(s.substring(0,cloc))) {
				return false;
			}
			if (x>kItemNumWidth+6+fRegMetrics.stringWidth(s.substring(0,cloc+3))) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
	
	// draw some text in the field
	public void drawInField(String s) {
		drawInField(this.getGraphics(),s);
	}
	
	public void drawInField(Graphics g,String s) {
		g.setFont(kRegFont);
		g.clearRect(fText.getLocation().x+2,fText.getLocation().y,fText.getSize().width+100,fText.getSize().height);
		utils.drawStringWithReplaceTheta(g,s,kItemNumWidth+kEquationSpacing,kLine1Y,fRegMetrics);
	}

	/**
	 * Like drawInField but for the lower row, clearing fTextB's row and drawing on the second
	 * baseline; paint uses it for one-shot comments.
	 */
	public void drawInLowerField(Graphics g,String s) {
		g.setFont(kRegFont);
		g.clearRect(fText.getLocation().x+2,fTextB.getLocation().y,fText.getSize().width+100,fTextB.getSize().height);
		utils.drawStringWithReplaceTheta(g,s,kItemNumWidth+kEquationSpacing,kLine2Y,fRegMetrics);
	}
	
	/**
	 * Stores text for the next paint to show on the lower line; paint clears it after drawing it
	 * once.
	 */
	public void comment(String s) {
		fComment=s;
	}

	// draw an up or down translation transform
	public void drawTransUD(String id) {
		drawTransUD(this.getGraphics(),id,this.getSize().width);
	}
	
	/**
	 * Clears the kXFormWidth-wide column that ends at xpos, writes the value there and starts the
	 * icon 20 px to its left. A leading '-' picks the down arrow (e.g. "-2.5"), any other first
	 * character picks the up arrow, and an empty id shows no icon.
	 */
	public void drawTransUD(Graphics g,String id, int xpos) {		
		g.setFont(kRegFont);
		g.clearRect(xpos-kXFormWidth,fText.getLocation().y,kXFormWidth,fText.getSize().height);
		g.drawString(id,xpos-kXFormWidth,kLine1Y);
		if (id.length()>0) {
			if (id.charAt(0)=='-') {
				g.drawImage(Grapher.kDownArrowIcon,xpos-kXFormWidth-16-4,fText.getLocation().y+5,this.getBackground(),this);
			} else {
				g.drawImage(Grapher.kUpArrowIcon,xpos-kXFormWidth-16-4,fText.getLocation().y+5,this.getBackground(),this);
			}
		}
	}

	// draw a left or right translation transform
	public void drawTransLR(String id) {
		drawTransLR(this.getGraphics(),id,this.getSize().width);
	}
	
	/**
	 * Like drawTransUD, except that '-' chooses the left arrow and anything else the right arrow.
	 */
	public void drawTransLR(Graphics g,String id, int xpos) {		
		g.setFont(kRegFont);
		g.clearRect(xpos-kXFormWidth,fText.getLocation().y,kXFormWidth,fText.getSize().height);
		g.drawString(id,xpos-kXFormWidth,kLine1Y);
		if (id.length()>0) {
			if (id.charAt(0)=='-') {
				g.drawImage(Grapher.kLeftArrowIcon,xpos-kXFormWidth-16-4,fText.getLocation().y+5,this.getBackground(),this);
			} else {
				g.drawImage(Grapher.kRightArrowIcon,xpos-kXFormWidth-16-4,fText.getLocation().y+5,this.getBackground(),this);
			}
		}
	}
	
	public void drawAnchor(String id) {
		drawAnchor(this.getGraphics(),id,this.getSize().width);
	}
	
	/**
	 * Draws the anchor value in the rightmost column. displayTransform calls it after a stretch
	 * draw, so it writes over the right part of the wider stretch column.
	 */
	public void drawAnchor(Graphics g,String id, int xpos) {
		g.setFont(kRegFont);
		g.clearRect(xpos-kXFormWidth,fText.getLocation().y,kXFormWidth,fText.getSize().height);
		g.drawString(id,xpos-kXFormWidth,kLine1Y);
		g.drawImage(Grapher.kAnchorIcon,xpos-kXFormWidth-16-4,fText.getLocation().y+5,this.getBackground(),this);
	}
	
	public void drawMirrorX(String id) {
		drawMirrorX(this.getGraphics(),id,this.getSize().width);
	}
	
	/**
	 * The mirror drawers share the column layout; displayTransform passes xpos-10, so they sit 10
	 * px further left.
	 */
	public void drawMirrorX(Graphics g,String id, int xpos) {
		g.setFont(kRegFont);
		g.clearRect(xpos-kXFormWidth,fText.getLocation().y,kXFormWidth,fText.getSize().height);
		g.drawString(id,xpos-kXFormWidth,kLine1Y);
		g.drawImage(Grapher.kMirrorXIcon,xpos-kXFormWidth-16-4,fText.getLocation().y+5,this.getBackground(),this);
	}
	
	public void drawMirrorY(String id) {
		drawMirrorY(this.getGraphics(),id,this.getSize().width);
	}
	
	public void drawMirrorY(Graphics g,String id, int xpos) {
		g.setFont(kRegFont);
		g.clearRect(xpos-kXFormWidth,fText.getLocation().y,kXFormWidth,fText.getSize().height);
		g.drawString(id,xpos-kXFormWidth,kLine1Y);
		g.drawImage(Grapher.kMirrorYIcon,xpos-kXFormWidth-16-4,fText.getLocation().y+5,this.getBackground(),this);
	}

	public void drawMirrorXY() {
		drawMirrorXY(this.getGraphics(),this.getSize().width);
	}
	
	/**
	 * Draws only the icon, 20 px left of xpos, with no value text and no clearing.
	 */
	public void drawMirrorXY(Graphics g,int xpos) {
		g.setFont(kRegFont);
		g.drawImage(Grapher.kMirrorXYIcon,xpos-16-4,fText.getLocation().y+5,this.getBackground(),this);
	}

	public void drawStretchLR(String id) {
		drawStretchLR(this.getGraphics(),id,this.getSize().width);
	}
	
	/**
	 * Uses a wider 137-px column cleared to the left of xpos and prefixes the factor with an
	 * asterisk; the icon goes 20 px left of that column.
	 */
	public void drawStretchLR(Graphics g,String id, int xpos) {		
		g.setFont(kRegFont);
		g.clearRect(xpos-137,fText.getLocation().y,137,fText.getSize().height);
		g.drawString("* "+id,xpos-137,kLine1Y);
		g.drawImage(Grapher.kStretchLRIcon,xpos-137-16-4,fText.getLocation().y+5,this.getBackground(),this);
	}
	
	public void drawStretchUD(String id) {
		drawStretchUD(this.getGraphics(),id,this.getSize().width);
	}
	
	public void drawStretchUD(Graphics g,String id, int xpos) {		
		g.setFont(kRegFont);
		g.clearRect(xpos-137,fText.getLocation().y,137,fText.getSize().height);
		g.drawString("*"+id,xpos-137,kLine1Y);
		g.drawImage(Grapher.kStretchUDIcon,xpos-137-16-4,fText.getLocation().y+5,this.getBackground(),this);
	}

	// main painting routine
	public void paint(Graphics g) {
		drawCurrentItem(g);
		g.setColor(Color.black);
		g.drawRect(0,0,this.getSize().width-1,this.getSize().height-1);
		// draw right hand line
		g.drawLine(kItemNumWidth,0,kItemNumWidth,this.getSize().height);
		if (fComment!=null) {
			drawInLowerField(g,fComment);
			comment(null);
		}
	}
	
	/**
	 * First display line: the y part for kinds 2 and 3, both cast to FPParametricEquation,
	 * otherwise the equation string. For kinds 0, 2 and 3 it becomes "y = ..." when the axes hide
	 * all transforms and obj is transformed, or hide the last one and obj is both last and
	 * transformed. A null obj gives an empty string.
	 */
	public String getObjectYString(FPObject obj) {
		String s="";
		if (obj==null) {
			return s;
		}
		
		if (obj.kind()==2 || obj.kind()==3) {
			s=((FPParametricEquation)obj).getEqYString();
		} else {
			s=obj.getEqString();
		}
		
		if (obj.kind()==0 &&
					((fAxes.showTransform()==kHideLast && obj.isLast() && obj.isXFormed()) ||
					(fAxes.showTransform()==kHideAll && obj.isXFormed()))) {
			s="y = ...";
		}
		
		if ((obj.kind()==2 || obj.kind()==3) &&
					((fAxes.showTransform()==kHideLast && obj.isLast() && obj.isXFormed()) ||
					(fAxes.showTransform()==kHideAll && obj.isXFormed()))) {
			s="y = ...";
		}
			
		return s;
	}

	/**
	 * Second display line: the x part for parametric kinds 2 and 3, masked under the same rule as
	 * getObjectYString, or the range string for kind 1. Every other kind, and null, give an empty
	 * string.
	 */
	public String getObjectXString(FPObject obj) {
		String s="";
		if (obj==null) {
			return s;
		}
		
		if (obj.kind()==2) {
			s=((FPParametricEquation)obj).getEqXString();
			if ((fAxes.showTransform()==kHideLast && obj.isLast() && obj.isXFormed()) ||
					(fAxes.showTransform()==kHideAll && obj.isXFormed())) {
				s="x = ...";
			}
		}
		if (obj.kind()==3) {
			s=((FPPolarParametric)obj).getEqXString();
			if ((fAxes.showTransform()==kHideLast && obj.isLast() && obj.isXFormed()) ||
					(fAxes.showTransform()==kHideAll && obj.isXFormed())) {
				s="x = ...";
			}
		}
		
		if (obj.kind()==1) {
			s=((FPPolarEquation)obj).getRangeString();
		}
				
		return s;
	}
	
	/**
	 * Loads the selected item's text into the editor that matches its layout. fCurrentItem must be
	 * valid, which is why editEquation calls this before clearing the selection.
	 */
	public void setTextFieldStrings() {
		FPObject obj=fItemList[fCurrentItem].object();
		if (fItemList[fCurrentItem].isDouble()) {
			fTextA.setText(getObjectYString(obj));
			fTextA.setCaretPosition(100);
			fTextB.setText(getObjectXString(obj));
			fTextB.setCaretPosition(100);
		} else {
			fText.setText(getObjectYString(obj));
			fText.setCaretPosition(1000);
		}
	}
	
	/**
	 * Renders a transformed item: a small dark-red triangle in the number column, the stored
	 * labels in italics, then the transform column chosen by xFormID. dx is 20 when xpos is not
	 * the panel width, as when printing passes 550, which shifts the triangle and labels right.
	 * IDs 3 and 4 draw the stretch factor and then the anchor, IDs 5 to 7 draw 10 px left of xpos,
	 * and other IDs such as 8 add no column.
	 */
	public void displayTransform(Graphics g, HistoryItem item, int xpos) {
		int dx=0;
		if (xpos!=this.getSize().width) {
			dx=20;
		}
		g.setColor(kItemNameColor);
		g.drawLine(dx+kItemNumWidth-6,kLine1Y,dx+kItemNumWidth-10,10);
		g.drawLine(dx+kItemNumWidth-10,10,dx+kItemNumWidth-14,kLine1Y);
		g.drawLine(dx+kItemNumWidth-6,kLine1Y,dx+kItemNumWidth-14,kLine1Y);
		g.setColor(Color.darkGray);
		g.setFont(kItalFont);
		// show equations
		String s1=item.label();
		String s2=item.label2();
		g.drawString(s1,kItemNumWidth+kEquationSpacing+dx,kLine1Y);
		if (item.isDouble()) {
			g.drawString(s2,kItemNumWidth+kEquationSpacing+dx,kLine2Y);
		}
		switch(item.xFormID()) {
			case 1:
				drawTransUD(g,utils.num2str(item.xFormVal()),xpos);
				break;
			case 2:
				drawTransLR(g,utils.num2str(item.xFormVal()),xpos);
				break;
			case 3:
				drawStretchUD(g,utils.num2str(item.xFormVal()),xpos);
				drawAnchor(g,utils.num2str(item.anchorVal()),xpos);
				break;
			case 4:
				drawStretchLR(g,utils.num2str(item.xFormVal()),xpos);
				drawAnchor(g,utils.num2str(item.anchorVal()),xpos);
				break;
			case 5:
				drawMirrorX(g,utils.num2str(item.xFormVal()),xpos-10);
				break;
			case 6:
				drawMirrorY(g,utils.num2str(item.xFormVal()),xpos-10);
				break;
			case 7:
				drawMirrorXY(g,xpos-10);
				break;
			default:
				break;
		}
	}
	
	// call the define routine
	public void define() {
		// Does nothing when no item is selected or the selected item's object was detached.
		if (fCurrentItem==-1) {
			return;
		}
		if (fItemList[fCurrentItem].object()==null) {
			return;
		}
		fItemList[fCurrentItem].define();
		this.repaint();
	}
	
	/**
	 * Defines only the first item holding obj, compared by identity.
	 */
	public void define(FPObject obj) {
		for (int i=0;i<fNumItems;i++) {
			if (fItemList[i].object()==obj) {
				fItemList[i].define();
				return;
			}
		}
	}
	
	/**
	 * Identity lookup; returns null when no item holds obj.
	 */
	public String getName(FPObject obj) {
		for (int i=0;i<fNumItems;i++) {
			if (fItemList[i].object()==obj) {
				return fItemList[i].name();
			}
		}
		return null;
	}
	
	public void handleDeletedPoint(Graphics g,FPObject obj) {
		FPPointSet pset=(FPPointSet)obj;
		int xpos=kItemNumWidth+kEquationSpacing;
		g.setFont(kRegFont);
		String s=pset.prefix();
		g.drawString(s,xpos,kLine1Y);
		xpos+=fRegMetrics.stringWidth(s);
		
		g.setFont(kItalFont);
		s=pset.middle();
		g.drawString(s,xpos,kLine1Y);
		xpos+=fRegMetrics.stringWidth(s);
		
		g.setFont(kRegFont);
		s=pset.postfix();
		g.drawString(s,xpos,kLine1Y);
	}
	
	// draw current item
	public void drawCurrentItem(Graphics g) {
		drawItemNumber(g,fCurrentItem);
	}
	
	public void drawItemNumber(Graphics g, int i) {
		drawItemNumber(g,i,false);
	}
	
	// draw the item number of the given item
	public void drawItemNumber(Graphics g,int i, boolean doingPrinting) {
		String s=""; // number to draw
		int	yoff=0;
		
		if (doingPrinting) {
			yoff=20;
		}
		
		g.setColor(kItemNumColor);
		g.setFont(kRegFont);
		if (i==-1) {
			s=fCount+1+".";
		} else {
			s=fItemList[i].num()+".";
			if (fItemList[i].xFormID()==0) {
				// The number is right-aligned to end 1 px left of the divider; transformed items
				// show displayTransform's triangle instead.
				g.drawString(s,kItemNumWidth-fRegMetrics.stringWidth(s)-1+yoff,kLine1Y);
			}
		}
		if (i==-1) {
			return;
		}

		// check if this item is transformed, of so just handle transformed
		HistoryItem item=fItemList[i];
		if (item.xFormID()!=0) {
			if (doingPrinting) {
				displayTransform(g,item,550);
			} else {
				displayTransform(g,item,this.getSize().width);
			}
			return;
		}
		
		// draw title if it exists
		if (item.name()!=null) {
			g.setColor(kItemNameColor);
			g.setFont(kRegFont);
			s=item.name()+" ";
			int yo=0;
			if (doingPrinting) {
				yo=-17;
			}
			g.drawString(s,kItemNumWidth-fRegMetrics.stringWidth(s)-1,kLine2Y+yo);
		}
		
		// skip drawing the equation while a text field is being edited
		if (fText.isVisible() || fTextA.isVisible()) {
			return;
		}
		
		if (item.object()==null) {
			return;
		}
		
		// finally, draw equation
		g.setColor(kEquationColor);
		g.setFont(kRegFont);
		FontMetrics fm=fRegMetrics;
		// Deleted objects are drawn in italics.
		if (item.object().deleted()) {
			g.setFont(kItalFont);
			fm=fItalMetrics;
		}
		
		// handle differently if its a point that's been deleted
		switch (item.object().kind()) {
			case 6:
			case 7:
			case 8:
				if (((FPPointSet)item.object()).isDeleted()) {
					handleDeletedPoint(g,item.object());
					return;
				}
				default:
		}
		
		String s1=getObjectYString(item.object());
		String s2=getObjectXString(item.object());
		
		// Stores the shown strings as labels, which inLeftElipsis and displayTransform later read.
		item.label(s1);
		item.label2(s2);
		
		// draw the first line, and the second line for double items

		if (doingPrinting) {
			yoff=20;
		}

		utils.drawStringWithReplaceTheta(g,s1,kItemNumWidth+kEquationSpacing+yoff,kLine1Y,fm);
		if (item.isDouble()) {
			utils.drawStringWithReplaceTheta(g,s2,kItemNumWidth+kEquationSpacing+yoff,kLine2Y,fm);
		}
	}
	
	// set selected item from mouse click
	public void setSelect(int which) {
		// An index outside -1..fNumItems-1 leaves the selection unchanged but still repaints. A
		// valid index hides the editors first.
		if (which>=-1 && which<fNumItems) {
			setTextFieldsVisible(false);
			fCurrentItem=which;
		}
		this.repaint();
	}
	
	// set selected item from object
	public void setSelect(FPObject obj) {
		// Switching to the object's kind hides the editors when the kind differs. An obj not in
		// the list changes only the mode.
		mode(obj.kind());
		for (int i=0;i<fNumItems;i++) {
			if (fItemList[i].object()==obj) {
				setSelect(i);
				return;
			}
		}
	}
	
	// just subtract the last item and go to the next to last item
	public void erradicateLast() {
		// Drops the newest item by shrinking the count; its slot is not cleared and is overwritten
		// by the next addItem. Example: with 3 items, fNumItems becomes 2, setSelect(1) hides the
		// editors, and the selection is then cleared to -1.
		if (fNumItems==0) {
			return;
		}
		fNumItems--;
		decrementCounter(fItemList[fNumItems].object());
		setSelect(fNumItems-1); // skips last item...
		fCurrentItem=-1;	// pick up last one again
		this.repaint();
	}
	
	// disconnect this object from this item
	public void unattach(FPObject obj) {
		// Detaches only the first item holding obj.
		for (int i=0;i<fNumItems;i++) {
			if (fItemList[i].object()==obj) {
				fItemList[i].unattach();
				return;
			}
		}
	}
	
	public void decrementCounter(FPObject obj) {
		fCount--;
	}
	
	public int currentItemNum() {
		return fCurrentItem;
	}
	
	public void updateString(FPObject obj,String name) {
		return;
	}
	
	public void updateString(FPObject obj) {
		return;
	}
	
	/**
	 * A repeated call with the same kind leaves the editors as they are; a new mode hides them.
	 */
	public void mode(int which) {
		if (fMode==which) {
			return;
		}
		fMode=which;
		setTextFieldsVisible(false);
	}
	
	/**
	 * Caret position 1000 is clamped to the end of the text.
	 */
	public void setText(String s) {
		fText.setText(s);
		fText.setCaretPosition(1000);
		this.repaint();
	}
	
	public void setText(String s1,String s2) {
		fTextA.setText(s1);
		fTextA.setCaretPosition(100);
		fTextB.setText(s2);
		fTextB.setCaretPosition(100);
		this.repaint();
	}
	
	/**
	 * Copies the selection of the focused editor to the system clipboard, splices it out and
	 * leaves the caret at the cut point. Example: "y=x^2" with selection 2..5 becomes "y=" with
	 * the caret at 2. Both branches do the same for TextField and FPTextField, and fFieldInFocus
	 * must have been set by focusGained.
	 */
	public void doCut() {
		if (fFieldInFocus instanceof TextField) {
			TextField tf=(TextField)fFieldInFocus;
			String selection=tf.getSelectedText();
			StringSelection ss=new StringSelection(selection);
			Clipboard clipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(ss,ss);
			// delete this from the string...
			int a,b;
			a=tf.getSelectionStart();
			b=tf.getSelectionEnd();
			String s=tf.getText();
			String s1=s.substring(0,a);
			String s2=s.substring(b,s.length());
			s=s1+s2;
			tf.setText(s);
			tf.setCaretPosition(a);
		} else {
			FPTextField tf=(FPTextField)fFieldInFocus;
			String selection=tf.getSelectedText();
			StringSelection ss=new StringSelection(selection);
			Clipboard clipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(ss,ss);
			// delete this from the string...
			int a,b;
			a=tf.getSelectionStart();
			b=tf.getSelectionEnd();
			String s=tf.getText();
			String s1=s.substring(0,a);
			String s2=s.substring(b,s.length());
			s=s1+s2;
			tf.setText(s);
			tf.setCaretPosition(a);
		}
	}
	
	/**
	 * Copies without changing the editor; the StringSelection also serves as the clipboard owner.
	 */
	public void doCopy() {
		String selection;
		if (fFieldInFocus instanceof TextField) {
			TextField tf=(TextField)fFieldInFocus;
			selection=tf.getSelectedText();
		} else {
			FPTextField tf=(FPTextField)fFieldInFocus;
			selection=tf.getSelectedText();
		}	
		StringSelection ss=new StringSelection(selection);
		Clipboard clipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(ss,ss);
	}
	
	/**
	 * Accepts only string-flavoured clipboard contents; other contents and I/O failures show an
	 * error and leave the editor untouched. The pasted text replaces the selection and the caret
	 * goes after it. Example: "y=x" with selection 2..3 and clipboard "sin(x)" gives "y=sin(x)"
	 * with the caret at 8.
	 */
	public void doPaste() {
		Clipboard clipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable contents=clipboard.getContents(this);
		String s="";
		try {
			s=(String)contents.getTransferData(DataFlavor.stringFlavor);
		} catch(UnsupportedFlavorException ex) {
			utils.showErrorDialog(fGrapher,fp_resource.getString("str_error__cant_paste_a_nontext_clipboard"));
			return;
		} catch(IOException iox) {
			utils.showErrorDialog(fGrapher,fp_resource.getString("str_error__in_io"));
			return;
		}
		// add this to the current text field
		TextField tf=(TextField)fFieldInFocus;
		int a=tf.getSelectionStart();
		int b=tf.getSelectionEnd();
		String s1=tf.getText();
		String s2=s1.substring(0,a);
		s2+=s;
		// When the selection reaches the end of the text there is no tail to keep.
		if (b<s1.length()) {
			s2+=s1.substring(b,s1.length());
		}
		tf.setText(s2);
		tf.setCaretPosition(a+s.length());
	}
	
	/**
	 * Passes focus to whichever editor is showing, checking fText first; when both are hidden it
	 * does nothing.
	 */
	public void requestFocus() {
		if (fText.isVisible()) { 
			new FocusRequester(fText);
		} else {
			if (fTextA.isVisible()) {
				new FocusRequester(fTextA);
			}
		}
	}
	
	public void clearSelect() {
		fCurrentItem=-1;
		this.repaint();
	}
	
	/**
	 * Nulls the live slots and restarts the numbering; it does not repaint.
	 */
	public void clearAll() {
		for (int i=0;i<fNumItems;i++) {
			fItemList[i]=null;
		}
		fNumItems=0;
		fCurrentItem=-1;
		fCount=0;
	}
	
	public HistoryItem currentItem() {
		if (fCurrentItem==-1) {
			return null;
		}
		return fItemList[fCurrentItem];
	}
	
	/**
	 * An out-of-range n gives null.
	 */
	public HistoryItem item(int n) {
		if (n<0) {
			return null;
		}
		if (n>=fNumItems) {
			return null;
		}
		return fItemList[n];
	}
	
	/**
	 * Writes any slot without changing fNumItems; setNumItems is what makes slots live.
	 */
	public void setItem(int n, HistoryItem item) {
		fItemList[n]=item;
	}
	
	/**
	 * Fills and shows the editors for the selected item, then clears the selection so
	 * drawItemNumber draws no entry while editing. The order matters because setTextFieldStrings
	 * reads fCurrentItem. Toolbar mode 4 goes with mode 0, and 16 with modes 1 to 3.
	 */
	private void editEquation() {
		setTextFieldStrings();
		setTextFieldsVisible(true);
		fCurrentItem=-1;
		switch (fMode) {
			case 0:
				fGrapher.toolbar().mode(4);
				break;
			case 1:
			case 2:
			case 3:
				fGrapher.toolbar().mode(16);
				break;
			default:
				break;
		}
		fGrapher.toolbar().repaint();
		this.repaint();
	}
	
	/**
	 * Up and down first cancel any active axes mode, which uses up the key press; otherwise they
	 * scroll the history. Left and right step the selected point of a point set (kinds 6 to 8) and
	 * redraw the axes and this panel, and do nothing for other items. Menus are refreshed only
	 * after a key was acted on.
	 */
	public void handleArrowKeys(int kc) {
		HistoryItem item=currentItem();
		switch(kc) {
			case KeyEvent.VK_UP:
				if (fAxes.getMode()!=0) {
					fAxes.clearMode();
					return;
				}
				fTextScroll.scrollUp();
				break;
			case KeyEvent.VK_DOWN:
				if (fAxes.getMode()!=0) {
					fAxes.clearMode();
					return;
				}
				fTextScroll.scrollDown();
				break;
			case KeyEvent.VK_LEFT:
				if (item==null || item.object()==null) {
					return;
				}
				int kind=item.object().kind();
				if (kind==6 ||
					kind==7 ||
					kind==8 ) {
					((FPPointSet)item.object()).decrementSelectedPoint();
					fAxes.repaint();
					this.repaint();
				} else {
					return;
				}
				break;
			case KeyEvent.VK_RIGHT:
				if (item==null || item.object()==null) {
					return;
				}
				kind=item.object().kind();
				if (kind==6 ||
					kind==7 ||
					kind==8 ) {
					((FPPointSet)item.object()).incrementSelectedPoint();
					fAxes.repaint();
					this.repaint();
				} else {
					return;
				}
				break;
			default:
				return;
		}
		fGrapher.handleMenus();
	}
	
	// process keyboard events
	public void processKeyEvent(KeyEvent e) {
		if (e.getID()!=KeyEvent.KEY_RELEASED) {
			return;
		}
		if (e.getKeyCode()==13 || e.getKeyCode()==KeyEvent.VK_ENTER) {
			undeleteCurrentItem();
		} else {
			handleArrowKeys(e.getKeyCode());
		}
	}
	
	// process mouse presses on the current item
	public void processMouseEvent(MouseEvent e) {
		if (e.getID()==MouseEvent.MOUSE_PRESSED) {
			HistoryItem item=currentItem();
			if (item==null) {				
				return;
			}
			if (item.xFormID()!=0) {
				return;
			}
			
			// if a valid object exists, edit it...
			if (item.object()!=null) {
				// check if we should edit it or do the undelete
				int kind=item.object().kind();
				if (kind==5 || kind==12) {
					if (item.object().deleted()) {
						undeleteCurrentItem();
						return;
					}
					setTextFieldStrings();
					setTextFieldsVisible(true);
					return;
				}
				
				if (kind==0 || kind==1 ||
					kind==2 || kind==3) {
						if (item.object().deleted()) {
							undeleteCurrentItem();
							return;
						}
						fMode=kind;
						editEquation();
						return;
				}
				
				if (kind==6 ||
					kind==7 ||
					kind==8 ) {
					if (inLeftElipsis(e.getX())) {
						((FPPointSet)item.object()).decrementSelectedPoint();
						fAxes.repaint();
						this.repaint();
						return;
					} 
					if (inRightElipsis(e.getX())) {
						((FPPointSet)item.object()).incrementSelectedPoint();
						fAxes.repaint();
						this.repaint();
						return;
					}
				}
			}
			
			// if nothing selected, edit grapher input...
			if (fMode==0 || fMode==2 || fMode==1 || fMode==3) {
				editEquation();
			}
		}
	}
	
	// keep a text object's string in sync with the text field
	public void textValueChanged(TextEvent e) {
		if (fCurrentItem==-1) {
			return;
		}
		FPObject obj=fItemList[fCurrentItem].object();
		if (obj==null) {
			return;
		}
		if (obj.kind()==5 || obj.kind()==12) {
			obj.setEqString(fText.getText());
		}
	}
		
	/**
	 * Requires r to be written as r in terms of T, returning early with an error otherwise. On
	 * success it hides the editors, resets the axes and toolbar modes, and builds an
	 * FPPolarEquation with t and the next palette colour. A parse failure selects the last axes
	 * object instead of adding one.
	 */
	public void newPolarEquation(String r, String t) {
		FPRPNConverter conv=new FPRPNConverter("r","T");
		char dept=conv.getDepVar(r);
		char indept=conv.getIndepVar(r);
		if (indept!='T') {		
			utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__independent_variable_must_be_t_in_polar_coordinates"));
			return;
		}
		if (dept!='r') {
			utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__dependent_variable_must_be_r_in_polar_coordinates"));
			return;
		}
		setTextFieldsVisible(false);
		fAxes.mode(0);
		fGrapher.toolbar().mode(1);
		fGrapher.toolbar().repaint();
		
		FPEquation pe=new FPPolarEquation(r,t,fGrapher.colorPalette().nextColor(),fAxes);

		if (!pe.badEquation()) {
			fAxes.addToList(pe);
			fAxes.drawBackground();
			fAxes.requestFocus();
		} else {
			fAxes.selectLast();
		}
	}
	
	/**
	 * Conditional equations are handled first, and a syntax error shows a dialog and keeps the
	 * editor open. Otherwise the variables of eq are compared with the axes' current pair. An
	 * unknown pair opens DefineVarPrompt and returns without adding anything, while a known pair
	 * switches the axes to it. The editor is then hidden, and the equation is added only if it
	 * parses.
	 */
	public void newEquation(String eq) {
		if (FPCondEquation.isCondEquation(eq)) {
			FPEquation ce=new FPCondEquation(eq,fGrapher.colorPalette().nextColor(),fAxes);
			if (!ce.badEquation()) {
				setTextFieldsVisible(false);
				fAxes.mode(0);
				fGrapher.toolbar().mode(1);
				fGrapher.toolbar().repaint();
				fAxes.addToList(ce);
				fAxes.drawBackground();
				fAxes.requestFocus();
			} else {
				utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_syntax_error_in_conditional_expression"));
				return;
			}
			return;
		}
		char currentIndepVariable=fAxes.currentIndepVar();
		char currentDepVariable=fAxes.currentDepVar();
		FPRPNConverter conv=new FPRPNConverter(String.valueOf(currentDepVariable),String.valueOf(currentIndepVariable));
		
		char dependentVariable=conv.getDepVar(eq);
		char independentVariable=conv.getIndepVar(eq);
		
		if (currentDepVariable!=dependentVariable || 
			 currentIndepVariable!=independentVariable) {
				 
			 int which=fAxes.variables().whichIndex(dependentVariable,independentVariable);
			 if (which<0) {
				 DefineVarPrompt dvp=new DefineVarPrompt(fAxes.parent(),eq,dependentVariable,independentVariable);
				 dvp.setVisible(true);
				 setTextFieldsVisible(false);
				 fAxes.mode(0);
				 fGrapher.toolbar().mode(1);
				 fGrapher.toolbar().repaint();
				 return;
			 } else {
				 fAxes.currentVar(which);
			 }
		 }
		 
		setTextFieldsVisible(false);
		fAxes.mode(0);
		fGrapher.toolbar().mode(1);
		fGrapher.toolbar().repaint();
		
		FPEquation ee=new FPEquation(eq,fGrapher.colorPalette().nextColor(),fAxes);

		if (!ee.badEquation()) {
			fAxes.addToList(ee);
			fAxes.drawBackground();
			fAxes.requestFocus();
		}
	}
	
	/**
	 * Restores a deleted object only when its kind fits the coordinate system. Polar mode refuses
	 * kinds 0, 2, 4 and 7 to 12, and refuses kind 6 unless it is an FPPolarPointSet. Cartesian
	 * mode refuses kinds 1 and 3 and polar point sets. Objects that are not deleted are left as
	 * they are.
	 */
	private void undeleteCurrentItem() {
		if (fCurrentItem<0) {
			return;
		}
		if (fCurrentItem>=fNumItems) {
			return;
		}
		if (fItemList[fCurrentItem].object()==null) {
			return;
		}
		// if object is a compatible type with the current mode, undelete, otherwise show message!
		if (fAxes.polarMode()) {
			switch (fItemList[fCurrentItem].object().kind()) {
				case 0:
				case 2:
				case 4:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
					utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__this_type_of_object_may_not_be_undeleted_in_polar_coordinates"));
					return;
				// A polar point set falls through to default and may be undeleted.
				case 6:
					if (!(fItemList[fCurrentItem].object() instanceof FPPolarPointSet)) {
						utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__a_cartesian_point_set_may_not_be_undeleted_in_polar_coordinates"));
						return;
					}
				default:
					break;
			}
		} else { // cartesian mode
			switch (fItemList[fCurrentItem].object().kind()) {
				case 1:
				case 3:
					utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__polar_objects_may_not_be_undeleted_in_cartesian_coordinates"));
					return;
				case 6:
					if (fItemList[fCurrentItem].object() instanceof FPPolarPointSet) {
						utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__polar_objects_may_not_be_undeleted_in_cartesian_coordinates"));
						return;
					}
					break;
				default:
					break;
			}
		
		}
		// there is an object, undelete it, remove the "deleted" comments, and re-draw...
		if (fItemList[fCurrentItem].object().deleted()) {
			fItemList[fCurrentItem].object().deleted(false);
			fAxes.selectObject(fItemList[fCurrentItem].object());
			fAxes.drawBackground();
			fAxes.repaint();
			this.repaint();
			fAxes.requestFocus();
		} 
	}
	
	/**
	 * Both components must use t as the independent variable; GenerateTFrame then takes over,
	 * receiving kind 2 or 3.
	 */
	public void doParametric(String xEq,String yEq,int kind) {
		FPRPNConverter conv=new FPRPNConverter("x","t");
		char indepVar=conv.getIndepVar(xEq);
		if (indepVar!='t') {
			utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__independent_variable_must_be_t_for_parametric_equations"));
			return;
		}
		indepVar=conv.getIndepVar(yEq);
		if (indepVar!='t') {
			utils.showErrorDialog(Master.gFrame,fp_resource.getString("str_error__independent_variable_must_be_t_for_parametric_equations"));
			return;
		}
		GenerateTFrame tFrame=new GenerateTFrame(fAxes,fGrapher,xEq,yEq,kind);
		tFrame.setVisible(true);
	}
	
	/**
	 * Enter in any editor dispatches by fMode. Mode 0 returns straight after newEquation, which
	 * does its own reset and keeps the editor open for a bad conditional. Modes 1 to 3 then hide
	 * the editors, reset the modes and redraw the axes, even after an error dialog; other modes
	 * reset without redrawing.
	 */
	public void actionPerformed(ActionEvent e) {
		switch (fMode) {
			case 0:
				newEquation(fText.getText());
				return;
			case 1:
				newPolarEquation(fTextA.getText(),fTextB.getText());
				break;
			case 2:
				doParametric(fTextA.getText(),fTextB.getText(),2);
				break;
			case 3:
				doParametric(fTextA.getText(),fTextB.getText(),3);
				break;
			default:
				setTextFieldsVisible(false);
				fAxes.mode(0);
				fGrapher.toolbar().mode(1);
				fGrapher.toolbar().repaint();
				fAxes.requestFocus();
				return; // nothing to do in this case...
		}
		setTextFieldsVisible(false);
		fAxes.mode(0);
		fGrapher.toolbar().mode(1);
		fGrapher.toolbar().repaint();
		fAxes.drawBackground();
		fAxes.requestFocus();
	}
	
	/**
	 * The transform setters tag the newest item, not the selected one, with the ID that
	 * displayTransform switches on; with no items they do nothing.
	 */
	public void setTranslateUD(double x) {
		if (fNumItems<1) {
			return;
		}
		fItemList[fNumItems-1].xFormID(1);
		fItemList[fNumItems-1].xFormVal(x);
	}

	public void setTranslateLR(double x) {
		if (fNumItems<1) {
			return;
		}
		fItemList[fNumItems-1].xFormID(2);
		fItemList[fNumItems-1].xFormVal(x);
	}
	
	public void setMirrorX(double x) {
		if (fNumItems<1) {
			return;
		}
		fItemList[fNumItems-1].xFormID(5);
		fItemList[fNumItems-1].xFormVal(x);
	}

	public void setMirrorY(double x) {
		if (fNumItems<1) {
			return;
		}
		fItemList[fNumItems-1].xFormID(6);
		fItemList[fNumItems-1].xFormVal(x);
	}
	
	public void setMirrorXY() {
		if (fNumItems<1) {
			return;
		}
		fItemList[fNumItems-1].xFormID(7);
	}

	public void setStretchLR(double a,double x) {
		if (fNumItems<1) {
			return;
		}
		fItemList[fNumItems-1].xFormID(4);
		// Stretches also keep an anchor value, which displayTransform shows beside the factor.
		fItemList[fNumItems-1].anchorVal(a);
		fItemList[fNumItems-1].xFormVal(x);
	}
	
	public void setStretchUD(double a,double x) {
		if (fNumItems<1) {
			return;
		}
		fItemList[fNumItems-1].xFormID(3);
		fItemList[fNumItems-1].anchorVal(a);
		fItemList[fNumItems-1].xFormVal(x);
	}
	
	/**
	 * Tags the newest item with ID 8, for which displayTransform draws no column; at least one
	 * item must exist.
	 */
	public void setCurrentItemXForm() {
		fItemList[fNumItems-1].xFormID(8);
	}
	
	public boolean inFocus() {
		return fTextFieldHasFocus;
	}
	
	/**
	 * Shared by all three editors, so fFieldInFocus names whichever one gained focus.
	 */
	public void focusGained(FocusEvent e) {
		fTextFieldHasFocus=true;
		fFieldInFocus=e.getComponent();
	}
	
	public void focusLost(FocusEvent e) {
		fTextFieldHasFocus=false;
		fFieldInFocus=null;
	}
	
	/**
	 * Sums heights from item n to the end: 40 for two-line items, kItemHeight otherwise. Example:
	 * one two-line and two one-line items from n give 80.
	 */
	public int getPrintedItemHeight(int n) {
		int ht=0;
		for (int i=n;i<fNumItems;i++) {
			if (fItemList[i].isDouble()) {
				ht+=40;
			} else {
				ht+=kItemHeight;
			}
		}
		return ht;
	}
	
	/**
	 * Prints items from startItem down the page, moving the origin down after each item and
	 * undoing the total move at the end, then stores the next unprinted index in startItem. The
	 * height check comes before each item, so the last one may run past height. Example: height 90
	 * with one-line items prints 5 items and returns 100.
	 */
	public int printItems(Graphics g,MyInt startItem, int height) {
		int n=startItem.get();
		int pageheight=0;
		while (pageheight<height && n<fNumItems) {
			drawItemNumber(g,n,true);
			if (fItemList[n].isDouble()) {
				pageheight+=40;
				g.translate(0,40);
			} else {
				pageheight+=kItemHeight;
				g.translate(0,kItemHeight);
			}
			n++;
		}	
		g.translate(0,-pageheight);
		startItem.set(n);
		return pageheight;
	}

	/**
	 * Each pass takes a new page Graphics from the PrintJob and writes the page header at (30,30).
	 * Items go below a 50-px header, in the page height less 90 px; for example, a 792-px page
	 * leaves 702 px. Disposing the Graphics finishes the page.
	 */
	public void print(PrintJob pJob) {
		Dimension pageDim=pJob.getPageDimension();
		MyInt startItem=new MyInt(0);
		int pageNo=0;
		while (startItem.get()<fNumItems) {
			pageNo++;
			Graphics pg=pJob.getGraphics();
			pg.setClip(0,0,pageDim.width,pageDim.height);
			pg.setFont(kRegFont);
			pg.drawString(fp_resource.getString("str_graph_history_page_")+pageNo,30,30);
			pg.translate(0,50);
			printItems(pg,startItem,pageDim.height-50-40);
			pg.dispose();
		}		
	}
	
	public int numItems() {
		return fNumItems;
	}
	
	public void setNumItems(int n) {
		fNumItems=n;
	}
	
	public GraphHistoryFrame frame() {
		return fHistoryFrame;
	}
	
	/**
	 * Copies named FPEquation items into evaluators and names, packed from index 0, and returns
	 * how many it stored; both arrays need room for them. Each name's text after its first
	 * character is read as a number and reported to Master, either as an equation or as another
	 * object.
	 */
	public int scanForEvaluators(Evaluatable[] evaluators, String[] names) {
		int j=0;
		for (int i=0;i<fNumItems;i++) {
			FPObject obj=fItemList[i].object();
			if (obj==null) {
				continue;
			}
			if (obj instanceof FPEquation) {
				if (fItemList[i].name()!=null) {
					evaluators[j]=(FPEquation)obj;
					names[j]=fItemList[i].name();
					int k;
					k=(int)utils._str2num(names[j].substring(1,names[j].length()));
					Master.equationDefined(k);
					j++;
				}
			} else {
				if (fItemList[i].name()!=null) {
					int k=(int)utils._str2num(fItemList[i].name().substring(1,fItemList[i].name().length()));
					Master.otherDefined(k);
				}
			}
		}
		return j;
	}
	
	// override text field to replace greek char with strings...
	static class TPTF extends FPTextField {
		
		private final HistoryArea historyArea;
		
		TPTF(HistoryArea historyArea, String s, int nc) {
			super(s,nc);
			this.historyArea = historyArea;
		}
		
		/**
		 * Maps Θ back to T and π back to P, so callers parse plain letters. Example: an editor
		 * showing "r=2Θ" returns "r=2T".
		 */
		public String getText() {
			String s=super.getText();
			if (s.indexOf("\u0398")>=0 || s.indexOf("\u03c0")>=0) {
				StringBuffer sb=new StringBuffer();
				for (int i=0;i<s.length();i++) {
					if (s.charAt(i)=='\u0398') {
						sb.append("T");
					} else {
						if (s.charAt(i)=='\u03c0') {
							sb.append("P");
						} else {
							sb.append(s.charAt(i));
						}
					}
				}
				return sb.toString();
			} else {
				return s;
			}
		}
	
		/**
		 * Inverse of getText: every T and P is shown as Θ and π.
		 */
		public void setText(String s) {
			if (s.indexOf("T")>=0 || s.indexOf("P")>=0) {
				StringBuffer sb=new StringBuffer();
				for (int i=0;i<s.length();i++) {
					if (s.charAt(i)=='T') {
						sb.append("\u0398");
					} else {
						if (s.charAt(i)=='P') {
							sb.append("\u03c0");
						} else {
							sb.append(s.charAt(i));
						}
					}
				}
				s=sb.toString();
			}
			super.setText(s);
		}
	}
}
