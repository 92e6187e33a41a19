package com.seltevia.FPCalculator;

import com.seltevia.FunctionProbe.Evaluatable;
import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

public class FunctionCanvas extends Canvas {

	private FunctionButton fsind = null;
	private FunctionButton fcosd;
	private FunctionButton ftand;
	private FunctionButton fsinr;
	private FunctionButton fcosr;
	private FunctionButton ftanr;
	private FunctionButton foox;
	private FunctionButton fatox;
	private FunctionButton fxtoa;
	private FunctionButton fabsx;
	private FunctionButton fquestion;
	private FunctionButton fsindinv;
	private FunctionButton fcosdinv;
	private FunctionButton ftandinv;
	private FunctionButton fsinrinv;
	private FunctionButton fcosrinv;
	private FunctionButton ftanrinv;
	private FunctionButton fatoxinv;
	private FunctionButton fxtoainv;
	private FunctionButton fdet;
	
	public static final double PI = 3.141592653589793;
	
	public static final int kMaxUser = 10;
	public FunctionButton [] fuser = new FunctionButton [kMaxUser];
	public Evaluator [] fUserFunctions = new Evaluator [kMaxUser];
	public boolean [] fUserDefined = new boolean [kMaxUser];
	public FunctionButton [] fuserInv = new FunctionButton [kMaxUser];
	public Evaluator [] fUserInvFunctions = new Evaluator [kMaxUser];
	public FunctionButton [] fGrapherButtons = new FunctionButton [kMaxUser];
	public int fNumGrapherButtons = 0;
	
	private boolean fRadians = true;
	private boolean fInverses = false;
	private boolean fSelectUserButtonMode = false;
	private int fSelectedUserButton = -1;

	public static final char kPi = '\u0001';
	public static final char kE = '\u0002';
	public static final char kClear = '\u0003';
	public static final char kClearAll = '\u0004';
	public static final char kChangeSign = 'i';
	public static final int ksind = 1;
	public static final int kcosd = 2;
	public static final int ktand = 3;
	public static final int ksinr = 4;
	public static final int kcosr = 5;
	public static final int ktanr = 6;
	public static final int ketox = 7;
	public static final int katox = 208;
	public static final int kxtoa = 207;
	public static final int koox = 10;
	public static final int kabsx = 11;
	public static final int ksindinv = 12;
	public static final int kcosdinv = 13;
	public static final int ktandinv = 14;
	public static final int ksinrinv = 15;
	public static final int kcosrinv = 16;
	public static final int ktanrinv = 17;
	public static final int ketoxinv = 18;
	public static final int katoxinv = 209;
	public static final int kxtoainv = 210;
	public static final int kquestion = 21;

	private Image fBackgroundImage = null;
	private Image fForegroundImage = null;
	private Graphics fBackgroundGraphics = null;
	private Graphics fForegroundGraphics = null;
	private DisplayField fDisplayField;
	private SpecialTextField fSpecialField;
	private CalcButtonCanvas fCalcButtons;
	private Calculator fCalc;
	private EditDisplayField fEditField;
	private int fImageWidth;

	boolean initialized = false;

	public FunctionCanvas(Color color, Calculator calculator, EditDisplayField efield, DisplayField df, 
												SpecialTextField stf, CalcButtonCanvas cbc) {
		setBackground(color);
		fDisplayField = df;
		fSpecialField = stf;
		fCalcButtons = cbc;
		fCalc = calculator;
		fEditField = efield;
	}

	public void clear() {
		fNumGrapherButtons = 0;
		fRadians = false;
		fInverses = false;
		fSelectedUserButton = -1;
		fSelectUserButtonMode = false;
		for (int i = 0; i < kMaxUser; ++i) {
			fUserDefined[i] = false;
		}
	}


	public void createButtons() {

		Image image = utils.getImage("calc.gif", this);

		Image upImage = createImage(64, 24);
		Image downImage = createImage(64, 24);
		upImage.getGraphics().drawImage(image, 0 ,0, 64, 24, 0, 96, 64, 120, this);
		downImage.getGraphics().drawImage(image, 0 ,0, 64, 24, 0, 120, 64, 144, this);

		FunctionButton.setStaticVars(upImage, downImage, this);

		fsind = new FunctionButton(new StringBuffer("%").append(fp_resource.sin).
																 append("dx").toString(), false);
		fcosd = new FunctionButton(new StringBuffer("%").append(fp_resource.cos).
																 append("dx").toString(), false);
		ftand = new FunctionButton(new StringBuffer("%").append(fp_resource.tan).
																 append("dx").toString(), false);
		fsinr = new FunctionButton(new StringBuffer("%").append(fp_resource.sin).
																 append("rx").toString(), true);
		fcosr = new FunctionButton(new StringBuffer("%").append(fp_resource.cos).
																 append("rx").toString(), true);
		ftanr = new FunctionButton(new StringBuffer("%").append(fp_resource.tan).
																 append("rx").toString(), true);
		fsindinv = new FunctionButton(new StringBuffer("%").append(fp_resource.sin).
																 append("Dx").toString(), false);
		fcosdinv = new FunctionButton(new StringBuffer("%").append(fp_resource.cos).
																 append("Dx").toString(), false);
		ftandinv = new FunctionButton(new StringBuffer("%").append(fp_resource.tan).
																 append("Dx").toString(), false);
		fsinrinv = new FunctionButton(new StringBuffer("%").append(fp_resource.sin).
																 append("Rx").toString(), false);
		fcosrinv = new FunctionButton(new StringBuffer("%").append(fp_resource.cos).
																 append("Rx").toString(), false);
		ftanrinv = new FunctionButton(new StringBuffer("%").append(fp_resource.tan).
																 append("Rx").toString(), false);
		fatox = new FunctionButton("%aX", true);
		fatoxinv = new FunctionButton("%log_ x", false);
		fxtoa = new FunctionButton("%xA", true);
		fxtoainv = new FunctionButton("%xI", false);
		foox = new FunctionButton("%1/x", true);
		fabsx = new FunctionButton("%abs x", true);
		fquestion = new FunctionButton("?", false);
		fdet = new FunctionButton(fp_resource.getString("str_det"), false);

		for (int i = 0; i < kMaxUser; ++i) {
			fuser[i] = new FunctionButton(new StringBuffer("j").append(
							String.valueOf(i + 1)).toString(), false);
			fuserInv[i] = new FunctionButton(new StringBuffer("j").append(
							String.valueOf(i + 1)).toString(), false);
		}
		fImageWidth = upImage.getWidth(this);
	}
	
	public void defineButton(boolean is) {
		if (is) {
			fEditField.clearRow();
		}
		fquestion.visible(is);
		fCalc.myResize();
		repaint();
	}
	
	public void defineGrapherButton(String func) {
		fGrapherButtons[fNumGrapherButtons] = new FunctionButton(func, true);
		++fNumGrapherButtons;
		fCalc.myResize();
		repaint();
	}
	

	public Point relocate(int w) {
		final int buttonWidth = 64;
		final int h = 24;
		int xunit = w / buttonWidth;
		if (xunit <= 0) xunit = 1;

		int x = 0;
		int y = 0;

		if (fsind == null) {
			return new Point(0, 0);
		}
		if (!fCalc.matrixView()) {
			if (fquestion.visible()) {
				fquestion.setLoc(x, y);
				++x;
				if (x >= xunit) {
					x = 0;
					++y;
				}
			}
			fsind.setLoc(x, y);
			fsinr.setLoc(x, y);
			fsindinv.setLoc(x, y);
			fsinrinv.setLoc(x, y);
			++x;
			if (x >= xunit) {
				x = 0;
				++y;
			}
			fcosd.setLoc(x, y);
			fcosr.setLoc(x, y);
			fcosdinv.setLoc(x, y);
			fcosrinv.setLoc(x, y);
			++x;
			if (x >= xunit) {
				x = 0;
				++y;
			}
			ftand.setLoc(x, y);
			ftanr.setLoc(x, y);
			ftandinv.setLoc(x, y);
			ftanrinv.setLoc(x, y);
			++x;
			if (x >= xunit) {
				x = 0;
				++y;
			}
			fatox.setLoc(x, y);
			fatoxinv.setLoc(x, y);
			++x;
			if (x >= xunit) {
				x = 0;
				++y;
			}
			fxtoa.setLoc(x, y);
			fxtoainv.setLoc(x, y);
			++x;
			if (x >= xunit) {
				x = 0;
				++y;
			}
			foox.setLoc(x, y);
			++x;
			if (x >= xunit) {
				x = 0;
				++y;
			}
			fabsx.setLoc(x, y);
			for (int i = 0; i < kMaxUser; ++i) {
				if (fUserDefined[i]) {
					++x;
					if (x >= xunit) {
						x = 0;
						++y;
					}
					fuser[i].setLoc(x, y);
					fuserInv[i].setLoc(x, y);
				}
			}
			for (int i = 0; i < fNumGrapherButtons; ++i) {
				++x;
				if (x >= xunit) {
					x = 0;
					++y;
				}
				fGrapherButtons[i].setLoc(x, y);
			}
		}
		else {
			fdet.setLoc(x, y);
			++x;
			if (x >= xunit) {
				x = 0;
				++y;
			}
		}
		return new Point(xunit * buttonWidth, (y + 1) * h);		
	}
	
	private int smallestUnusedUser() {
		for (int i = 0; i < kMaxUser; ++i) {
			if (fUserDefined[i] == false) {
				return i;
			}
		}
		return -1;
	}
	
	public int scanForEvaluators(Evaluatable [] funcArray, String [] labels) {
		int count = 0;
		for (int i = 0; i < kMaxUser; ++i) {
			if (fUserDefined[i] == true) {
				funcArray [count] = fUserFunctions[i];
				labels [count] = new StringBuffer("B").append(i + 1).toString();
				++count; 
			}
		}
		return count;
	}
			
	public void makeNewButton(String fname) {
		int whichUser = smallestUnusedUser();
		if (whichUser == -1) {
			utils.showErrorDialog(Master.gFrame, 
					            fp_resource.getString("str_error__already_have_max__of_user_buttons"));
		}
		else {
			fquestion.visible(false);
			fUserFunctions[whichUser] = new Evaluator();
			fuser[whichUser].visible(true);
			fUserDefined[whichUser] = true;
			fuser[whichUser].label(fname);
			fEditField.row().transferToEvaluator(fUserFunctions[whichUser]);
			if (!fSpecialField.isLastRowValid()) {
				fSpecialField.clearRow();
			} else {
				fSpecialField.createNewRow();
			}
			fEditField.transferRow(fSpecialField);
			fSpecialField.setDefineRow(whichUser, fname);
			Master.addEvaluator(fUserFunctions[whichUser], 
													new StringBuffer("B").append(whichUser + 1).toString());
			fSpecialField.endRowNoEqual();
			fCalc.definingButton(false);
			fCalc.myResize();
			repaint();
			fCalc.updateMenus();
		}
	}
	
	public void deselectUserButton() {
		fSelectUserButtonMode = false;
		fSelectedUserButton = -1;
		repaint();
		fCalc.updateMenus();
	}
	
	public void editOldButton() {
		fquestion.visible(false);
		ButtonNameFrame bnf = new ButtonNameFrame(fCalc, fCalc.functionCanvas().userButtonNum());
		bnf.editingExisting(fuser[fSelectedUserButton].label());
		bnf.setTitle("Rename Button?");
		bnf.setVisible(true);
	}
	
	public void editOldButton(String name) {
		fUserFunctions[fSelectedUserButton ] = new Evaluator();
		fuser[fSelectedUserButton].visible(true);
		fuser[fSelectedUserButton].label(name);
		fEditField.row().transferToEvaluator(fUserFunctions[fSelectedUserButton]);
		fSpecialField.cancelRow(fSelectedUserButton);
		if (!fSpecialField.isLastRowValid()) {
			fSpecialField.clearRow();
		} else {
			fSpecialField.createNewRow();
		}
		fEditField.transferRow(fSpecialField);
		fSpecialField.setDefineRow(fSelectedUserButton, name);
		Master.addEvaluator(fUserFunctions[fSelectedUserButton], new StringBuffer("B").append(fSelectedUserButton + 1).toString());
		fSpecialField.endRowNoEqual("");
		fCalc.myResize();
		deselectUserButton();
		repaint();
		fCalc.updateMenus();
	}
	
	public void defineInverse() {
		fquestion.visible(false);
		ButtonNameFrame bnf = new ButtonNameFrame(fCalc, fCalc.functionCanvas().userButtonNum());
		bnf.namingInverse(new StringBuffer(String.valueOf(fuser[fSelectedUserButton].label())).append("^-^1").toString());
		bnf.setVisible(true);
	}
		
	public void defineInverse(String name) {
		fUserInvFunctions[fSelectedUserButton ] = new Evaluator();
		fuserInv[fSelectedUserButton].visible(true);
		fuserInv[fSelectedUserButton].label(name);
		fuser[fSelectedUserButton].setInverse(true);
		fEditField.row().transferToEvaluator(fUserInvFunctions[fSelectedUserButton]);
		if (!fSpecialField.isLastRowValid()) {
			fSpecialField.clearRow();
		} else {
			fSpecialField.createNewRow();
		}
		fEditField.transferRow(fSpecialField);
		fSpecialField.setDefineRow(fSelectedUserButton, fuserInv[fSelectedUserButton].label());
		fSpecialField.setRowUserNum(-1);	// so that Edit button finds the button's own row
		fSpecialField.endRowNoEqual("");
		fCalc.myResize();
		fCalc.definingInverse(false);
		deselectUserButton();
		updateButtons();
		repaint();
		fCalc.updateMenus();
	}

	public void createImages(int width, int height) {
		fBackgroundImage = createImage(width, height);
		fBackgroundGraphics = fBackgroundImage.getGraphics();
		fForegroundImage = createImage(width, height);
		fForegroundGraphics = fForegroundImage.getGraphics();
	}
	
	public int maxWidth() {
		return 4 * fImageWidth;
	}

	void initialize() {
		Dimension d = getSize();
		createImages(d.width, d.height);
		if (fsind == null) {
			createButtons();
		}

		drawBackground();
	}

	private synchronized void drawBackground(Graphics g) {
		if (g == null) {
			return;
		}
		g.setColor(getBackground());
		g.fillRect(0, 0, getSize().width, getSize().height);
		draw(g);
	}

	public synchronized void drawBackground() {
		drawBackground(fBackgroundGraphics);
	}

	public void drawForeground(Graphics g) {
		fsind.drawIfSelected(g);
		fcosd.drawIfSelected(g);
		ftand.drawIfSelected(g);
		fsinr.drawIfSelected(g);
		fcosr.drawIfSelected(g);
		ftanr.drawIfSelected(g);
		fatox.drawIfSelected(g);
		fxtoa.drawIfSelected(g);
		foox.drawIfSelected(g);
		fabsx.drawIfSelected(g);
		fsindinv.drawIfSelected(g);
		fcosdinv.drawIfSelected(g);
		ftandinv.drawIfSelected(g);
		fsinrinv.drawIfSelected(g);
		fcosrinv.drawIfSelected(g);
		ftanrinv.drawIfSelected(g);
		fatoxinv.drawIfSelected(g);
		fxtoainv.drawIfSelected(g);
		fquestion.drawIfSelected(g);
		fdet.drawIfSelected(g);

		for (int i = 0; i < kMaxUser; ++i) {
			if (fUserDefined[i] == true) {
		      if (fSelectUserButtonMode == true && fSelectedUserButton == i) {
		      	fuser[i].select(true);
		      	fuser[i].drawIfSelected(g);
		      	fuser[i].select(false);
	  	    } else {
				  	fuserInv[i].drawIfSelected(g);
					  fuser[i].drawIfSelected(g);
				  } 
			}
		}
		for (int i = 0; i < fNumGrapherButtons; ++i) {
			fGrapherButtons[i].drawIfSelected(g);
		}
	}
	
	public void update(Graphics g) {
		paint(g);
	}

	public synchronized void paint(Graphics graphics) {
		if (!initialized) {
			initialize();
		}
		if (fBackgroundImage == null) {
			return;
		}
		if (fForegroundImage == null) {
			return;
		}

		fForegroundGraphics.drawImage(fBackgroundImage, 0, 0, this);
		drawForeground(fForegroundGraphics);
		graphics.drawImage(fForegroundImage, 0, 0, this);
	}

	public void draw(Graphics g) {
		fsind.draw(g);
		fcosd.draw(g);
		ftand.draw(g);
		fsinr.draw(g);
		fcosr.draw(g);
		ftanr.draw(g);
		fatox.draw(g);
		fxtoa.draw(g);
		foox.draw(g);
		fabsx.draw(g);
		fsindinv.draw(g);
		fcosdinv.draw(g);
		ftandinv.draw(g);
		fsinrinv.draw(g);
		fcosrinv.draw(g);
		ftanrinv.draw(g);
		fatoxinv.draw(g);
		fxtoainv.draw(g);
		fquestion.draw(g);
		fdet.draw(g);
		for (int i = 0; i < kMaxUser; ++i) {
			if (fUserDefined[i] == true) {
				fuser[i].draw(g);
				fuserInv[i].draw(g);
			}
		}
		for (int i = 0; i < fNumGrapherButtons; ++i) {
			fGrapherButtons[i].draw(g);
		}
	}

	public synchronized boolean mouseDown(Event event, int x, int y) {
			fsind.handleMouseDown(x, y);
			fcosd.handleMouseDown(x, y);
			ftand.handleMouseDown(x, y);
			fsinr.handleMouseDown(x, y);
			fcosr.handleMouseDown(x, y);
			ftanr.handleMouseDown(x, y);
			fatox.handleMouseDown(x, y);
			fxtoa.handleMouseDown(x, y);
			foox.handleMouseDown(x, y);
			fabsx.handleMouseDown(x, y);
			fsindinv.handleMouseDown(x, y);
			fcosdinv.handleMouseDown(x, y);
			ftandinv.handleMouseDown(x, y);
			fsinrinv.handleMouseDown(x, y);
			fcosrinv.handleMouseDown(x, y);
			ftanrinv.handleMouseDown(x, y);
			fatoxinv.handleMouseDown(x, y);
			fxtoainv.handleMouseDown(x, y);
			fquestion.handleMouseDown(x, y);
			fdet.handleMouseDown(x, y);
			for (int i = 0; i < kMaxUser; ++i) {
				if (fUserDefined[i] == true) {
					fuser[i].handleMouseDown(x, y);
					fuserInv[i].handleMouseDown(x, y);
				}
			}
			for (int i = 0; i < fNumGrapherButtons; ++i) {
				fGrapherButtons[i].handleMouseDown(x, y);
			}
			repaint();
			fCalc.setFocus();
		return false;
	}
	
	public void inverses(boolean b) {
		fInverses = b;
		updateButtons();
	}
	
	public boolean inverses() {
		return fInverses;
	}
	
	public void radians(boolean b) {
		fRadians = b;
		updateButtons();
	}

	public boolean radians() {
		return fRadians;
	}
	
	public void updateButtons() {
		boolean b = fCalc.matrixView();
		fsind.visible(!fRadians && !fInverses && !b);
		fcosd.visible(!fRadians && !fInverses && !b);
		ftand.visible(!fRadians && !fInverses && !b);
		fsinr.visible(fRadians && !fInverses && !b);
		fcosr.visible(fRadians && !fInverses && !b);
		ftanr.visible(fRadians && !fInverses && !b);
		fatox.visible(!fInverses && !b);
		fxtoa.visible(!fInverses && !b);
		fabsx.visible(!b);
		foox.visible(!b);
		fsindinv.visible(!fRadians && fInverses && !b);
		fcosdinv.visible(!fRadians && fInverses && !b);
		ftandinv.visible(!fRadians && fInverses && !b);
		fsinrinv.visible(fRadians && fInverses && !b);
		fcosrinv.visible(fRadians && fInverses && !b);
		ftanrinv.visible(fRadians && fInverses && !b);
		fatoxinv.visible(fInverses && !b);
		fxtoainv.visible(fInverses && !b);
		if (b) {
			fquestion.visible(false);
			fdet.visible(fCalc.allowDeterminants());
		}
		else {
			fdet.visible(false);
		}
		if (b) {
			for (int i = 0; i < kMaxUser; ++i) {
				if (fUserDefined[i] == true) {
					fuser[i].visible(false);
					fuserInv[i].visible(false);
				}
			}
		} else {
			for (int i = 0; i < kMaxUser; ++i) {
				if (fUserDefined[i] == true) {
					fuser[i].visible(!fInverses);
					if (fuser[i].inverse()) {
						fuserInv[i].visible(fInverses);
					} else {
						fuserInv[i].visible(false);
					}
				}
			}
		}
		for (int i = 0; i < fNumGrapherButtons; ++i) {
			fGrapherButtons[i].visible(!b && !fInverses);
		}
		drawBackground();
		repaint();
	}
	
	// which: below -1000 a grapher button, below -100 a user inverse button,
	// below 0 a user button; also for the buttons used inside a button (Evaluator)
	double evalButton(int which, double number) {
		if (which < -1000) {
			return Master.evaluate((new StringBuffer("G")).append(String.valueOf(-which - 1 - 1000)).toString(), number);
		}
		else if (which < -100) {
			return fUserInvFunctions[-which - 1 - 100].eval(number);
		}
		return fUserFunctions[-which - 1].eval(number);
	}

	// which: below -1000 a grapher button, below -100 a user inverse button,
	// below 0 a user button, otherwise one of the k* function codes
 	public void process(int which, String name, boolean shouldRepaint) {
		if (!fCalc.editing()) {
			int current = fCalcButtons.current();
			double number = fCalcButtons.number();
			if (which == kquestion) {
				fCalcButtons.number(number = 0.5);
			}
			if (current == 0 && which != kquestion) {
				return;
			}
			if (current == 3) {
				fSpecialField.createNewRow();
			}
			if ((current == 1 || current == 3) 
					&& which != kquestion) {
				fSpecialField.pushStringToCurrentRow(fCalcButtons.displayString());
			}
			if (which < 0) {
				fCalcButtons.number(number = evalButton(which, number));
			}
			else {
				switch (which) {
				case kcosdinv:
				case kcosrinv:
				case ksindinv:
				case ksinrinv:
					if (number < -1.0 || number > 1.0) {
						utils.showErrorDialog(fCalc, fp_resource.getString("str_error__the_inverse_trig_functions_require_an_argument_between__and_"));
						return;
					}
				}
				double radians = number * 0.017453292519943295;	// degrees to radians
				switch (which) {
				case ksind:
						if (number % 180.0 == 0.0) {
							number = 0.0;
							fCalcButtons.number(number);
						}
						else {
							number = Math.sin(radians);
							fCalcButtons.number(number);
						}
						break;
				case kcosd:
						if ((number - 90.0) % 180.0 == 0.0) {
							number = 0.0;
							fCalcButtons.number(number);
						}
						else {
							number = Math.cos(radians);
							fCalcButtons.number(number);
						}
						break;
				case ktand:
						if (number % 180.0 == 0.0) {
							number = 0.0;
						}
						else if ((number - 90.0) % 180.0 == 0.0) {
							number = Double.NaN;					
						}
						else {
							number = Math.tan(radians);
						}
						fCalcButtons.number(number);
						break;
				case ksinr:
						if (Math.IEEEremainder(number, PI) == 0.0) {
							number = 0.0;
							fCalcButtons.number(number);
						}
						else {
							number = Math.sin(number);
							fCalcButtons.number(number);
						}
						break;
				case kcosr:
						if (Math.IEEEremainder((number - PI / 2.0), PI) == 0.0) {
							number = 0.0;
							fCalcButtons.number(number);
						}
						else {
							number = Math.cos(number);
							fCalcButtons.number(number);
						}
						break;
				case ktanr:
						if (Math.IEEEremainder(number, PI) == 0.0) {
							number = 0.0;
						}
						else if (Math.IEEEremainder((number - PI / 2.0), PI) == 0.0) {
							number = Double.NaN;					
						}
						else {
							number = Math.tan(number);
						}
						fCalcButtons.number(number);
						break;
				case ksindinv:
						number = 180.0 / PI * Math.asin (number);
						fCalcButtons.number(number);
						break;
				case kcosdinv:
						number = 180 / PI * Math.acos(number);
						fCalcButtons.number(number);
						break;
				case ktandinv:
						number = 180 / PI * Math.atan(number);
						fCalcButtons.number(number);
						break;
				case ksinrinv:
						number = Math.asin(number);
						fCalcButtons.number(number);
						break;
				case kcosrinv:
						number = Math.acos(number);
						fCalcButtons.number(number);
						break;
				case ktanrinv:
						number = Math.atan(number);
						fCalcButtons.number(number);
						break;
				case kxtoainv:
						fCalcButtons.handleInput('\u00d2', shouldRepaint);
						return;
				case kxtoa:
						fCalcButtons.handleInput('\u00cf', shouldRepaint);
						return;
				case katox: 
						fCalcButtons.handleInput('\u00d0', shouldRepaint);
						return;
				case katoxinv: 
						fCalcButtons.handleInput('\u00d1', shouldRepaint);
						return;
				case koox:
						if (number == 0.0) {
							number = Double.NaN;
							fCalcButtons.number(number);
						}
						else {
							number = 1.0 /number;
							fCalcButtons.number(number);
						}
						break;
				case kabsx:
						number = Math.abs(number);
						fCalcButtons.number(number);
						break;
				case ketox:	
						number = Math.exp(number);
						fCalcButtons.number(number);
						break;
				case ketoxinv:
						number = Math.log(number);
						fCalcButtons.number(number);
						break;
				default:
						break;
					}
			}
			fCalcButtons.current(2);
			String str = CalcUtils.toString(number);
			fCalcButtons.displayString(str);
			fDisplayField.setDisplay(number);
			fSpecialField.setResult(fDisplayField.displayStr());
			fSpecialField.pushFunctionToCurrent(name, which);
			if (shouldRepaint) {
				fSpecialField.redraw();
				fDisplayField.repaint();
			}
		} else {
			fEditField.pushFunctionToCurrent(name, which);
			fEditField.redraw();
		}
	}

	public int userButtonNum() {
		return smallestUnusedUser();
	}
	
	public void setSelectUserButtonMode() {
		fSelectUserButtonMode = true;
		fSelectedUserButton = -1;
	}
		
	public void deleteUserButton(int user) {
		fSpecialField.cancelRow(user);
		deselectUserButton();
		fUserDefined[user] = false;
		fuser[user].visible(false);
		fuser[user].setInverse(false);
		fuserInv[user].visible(false);
		fCalc.myResize();
	}
	
	public void deleteButton() {
		if (fSelectUserButtonMode == false) {
			return;
		}
		if (fSelectedUserButton == -1) {
			return;
		}
		deleteUserButton(fSelectedUserButton);
		fCalc.updateMenus();
	} 

	public synchronized boolean mouseUp(Event event, int x, int y) {
		if (fsind.handleMouseUp(x, y)) {
			process(ksind, fsind.label(), true);
		}
		if (fcosd.handleMouseUp(x, y)) {
			process(kcosd, fcosd.label(), true);
		}
		if (ftand.handleMouseUp(x, y)) {
			process(ktand, ftand.label(), true);
		}
		if (fsinr.handleMouseUp(x, y)) {
			process(ksinr, fsinr.label(), true);
		}
		if (fcosr.handleMouseUp(x, y)) {
			process(kcosr, fcosr.label(), true);
		}
		if (ftanr.handleMouseUp(x, y)) {
			process(ktanr, ftanr.label(), true);
		}
		if (fatox.handleMouseUp(x, y)) {
			process(katox, fatox.label(), true);
		}
		if (fxtoa.handleMouseUp(x, y)) {
			process(kxtoa, fxtoa.label(), true);
		}
		if (foox.handleMouseUp(x, y)) {
			process(koox, foox.label(), true);
		}
		if (fabsx.handleMouseUp(x, y)) {
			process(kabsx, fabsx.label(), true);
		}
		if (fsindinv.handleMouseUp(x, y)) {
			process(ksindinv, fsindinv.label(), true);
		}
		if (fcosdinv.handleMouseUp(x, y)) {
			process(kcosdinv, fcosdinv.label(), true);
		}
		if (ftandinv.handleMouseUp(x, y)) {
			process(ktandinv, ftandinv.label(), true);
		}
		if (fsinrinv.handleMouseUp(x, y)) {
			process(ksinrinv, fsinrinv.label(), true);
		}
		if (fcosrinv.handleMouseUp(x, y)) {
			process(kcosrinv, fcosrinv.label(), true);
		}
		if (ftanrinv.handleMouseUp(x, y)) {
			process(ktanrinv, ftanrinv.label(), true);
		}
		if (fatoxinv.handleMouseUp(x, y)) {
			process(katoxinv, fatoxinv.label(), true);
		}
		if (fxtoainv.handleMouseUp(x, y)) {
			process(kxtoainv, fxtoainv.label(), true);
		}
		if (fquestion.handleMouseUp(x, y)) {
			process(kquestion, fquestion.label(), true);
		}
		if (fdet.handleMouseUp(x, y)) {
			fCalc.matrixCanvas().determinant();
		}
		for (int i = 0; i < kMaxUser; ++i) {
			if (fUserDefined[i] == true) {
				if (fuser[i].handleMouseUp(x, y)) {
					if (fSelectUserButtonMode == true && fSelectedUserButton == -1) {
						fSelectedUserButton = i;
						fCalc.updateMenus();
						repaint();
						return true;
					}
					process(-i - 1, fuser[i].label(), true);
					break;
				} else if (fuserInv[i].handleMouseUp(x, y)) {		
					if (fSelectUserButtonMode == true && fSelectedUserButton == -1) {
						return true;
					}
					process(-i - 1 - 100, fuserInv[i].label(), true);
					break;
				}
			}
		}
			for (int i = 0; i < fNumGrapherButtons; ++i) {
				if (fGrapherButtons[i].handleMouseUp(x, y)) {
					String label = fGrapherButtons[i].label();
					try {
						process(-(int) utils.str2num(
									label.substring(1, label.length())) - 1 - 1000, 
									label, true);
					} catch (FPNumberFormatException fpe) {
						// label carries no usable number; ignore the click
					}
				}
			}
		if (fCalc.editingButton() == false) {
			deselectUserButton();
		}
		fCalc.setFocus();
		repaint();
		return false;
	}
	
	public int selectedButton() {
		return fSelectedUserButton;
	}
	
	public synchronized boolean mouseDrag(Event event, int x, int y) {
		boolean repaintNow = false;
		if (fsind.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fcosd.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (ftand.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fsinr.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fcosr.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (ftanr.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fatox.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fxtoa.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (foox.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fabsx.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fsindinv.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fcosdinv.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (ftandinv.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fsinrinv.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fcosrinv.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (ftanrinv.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fatoxinv.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fxtoainv.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fquestion.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		if (fdet.handleMouseDrag(x, y)) {
			repaintNow = true;
		}
		for (int i = 0; i < kMaxUser; ++i) {
			if (fUserDefined[i] == true) {
				if (fuser[i].handleMouseDrag(x, y)) {
					repaintNow = true;
				}
				if (fuserInv[i].handleMouseDrag(x, y)) {
					repaintNow = true;
				}
			}
		} 
		for (int i = 0; i < fNumGrapherButtons; ++i) {
			if (fGrapherButtons[i].handleMouseDrag(x, y)) {
				repaintNow = true;
			}
		}
		if (repaintNow) {
			repaint();
		}
		return false;
	}

	public boolean keyDown(Event event, int key) {
		fCalcButtons.requestFocus();
		fCalcButtons.keyDown(event, key);
		return false;
	}

	public String userButtonLabel(int index) {
		return fuser[index].label();
	}
	
	public void userButtonLabel(int index, String label) {
		fuser[index].label(label);
		fuser[index].visible(true);
	}
	
	public Evaluator evaluator(int index) {
		return fUserFunctions[index];
	}
	
	public void setEvaluator(int index, int itemCount, int [] itemTypes, int [] itemNumbers, char [] itemStrings) {
		fUserFunctions[index] = new Evaluator();
		for (int i = 0; i < itemCount; ++i) {
			if (itemTypes[i] == 0) {
				fUserFunctions[index].add(itemStrings[i]);
			}
			else if (itemTypes[i] == 2) {
				fUserFunctions[index].add("", itemNumbers[i]);
			}
		}
	}
}
