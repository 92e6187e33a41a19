package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.BadComputationException;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * This class represents a user-entered equation of the form x(t)=f(t)
 * and y(t)=g(t). It can be continuous (line) or discrete (points).
 * The method allocateTransients needs to be called on a reconstructed
 * object before any other.
 */
public class FPParametricEquation extends FPObject implements Serializable {

	/**
	 * The Reverse Polish Notation instructions are stored in the form
	 * of double values, rather than strings.
	 */
	protected double[] fInstructionsX = new double[50];
	protected double[] fInstructionsY = new double[50];
	/**
	 * After parsing, this holds the index just past kEnd. Each list starts with 50 slots: a constant
	 * takes two (kPushConst and its value), a 'B' or 'G' reference takes two (code and index), every
	 * other token one, plus one for kEnd. A longer equation gets a larger list when it is parsed.
	 */
	protected int fLastInstructionX;
	protected int fLastInstructionY;
	/**
	 * The stack is used for the evaluation of the Reverse Polish
	 * Notation. It is recreated for each new object of this type.
	 */
	public transient double[] fStack;

	/**
	 * The following constants define the different kinds of operators
	 * and functions. These are used as the elements of the Reverse
	 * Polish notation array.
	 */
	public final static transient int kEnd = 0;
	public final static transient int kPushConst = 1;
	public final static transient int kPushVar = 2;
	public final static transient int kAdd = 3;
	public final static transient int kSub = 4;
	public final static transient int kMult = 5;
	public final static transient int kDiv = 6;
	public final static transient int kPow = 7;
	public final static transient int kSqrt = 8;
	public final static transient int kSin = 9;
	public final static transient int kCos = 10;
	public final static transient int kTan = 11;
	public final static transient int kASin = 12;
	public final static transient int kACos = 13;
	public final static transient int kATan = 14;
	public final static transient int kE = 15;
	public final static transient int kLn = 16;
	public final static transient int kPushYVar = 17;
	public final static transient int kFloor = 18;
	public final static transient int kCalcButton = 19;
	public final static transient int kCeil = 20;
	public final static transient int kSec = 21;
	public final static transient int kCsc = 22;
	public final static transient int kCot = 23;
	public final static transient int kStep = 24;
	public final static transient int kRound = 25;
	public final static transient int kOtherEq = 26;
	public final static transient int kCosh = 31;
	public final static transient int kSinh = 32;
	public final static transient int kTanh = 33;
	public final static transient int kSech = 34;
	public final static transient int kCsch = 35;
	public final static transient int kCoth = 36;
	public final static transient int kASec = 37;
	public final static transient int kACsc = 38;
	public final static transient int kACot = 39;
	public final static transient int kSgn = 40;
	public final static transient int kFrac = 41;
	public final static transient int kInt = 42;
	public final static transient int kAbs = 43;
	public final static transient int kMod = 44;
	public final static transient int kIDiv = 45;
	/**
	 * The result of the evaluation was bad. This can occur in certain illegal
	 * operations (i.e. square root of a negative number) and indicates that
	 * a gap should be drawn in the curve at that point.
	 */
	protected final static transient double kBadResult = -0.1234567;
	/**
	 * The number of steps used when drawing the equation as a line or as
	 * discrete points.
	 */
	protected final static transient int kMaxSteps = 300;
	protected final static transient double kMaxSlope = 10.0;
	/**
	 * The following arrays keep track of the X and Y pixel coordinates of
	 * the samples that were generated during the curve calculation.
	 */
	protected transient int[] fX, fY;
	/**
	 * Snapshot taken by copyToOld. The fast stretch and translate methods always rebuild fX/fY
	 * from it, so repeated calls replace the previous offset instead of adding to it.
	 */
	protected transient int[] fOldX, fOldY;
	/**
	 * Each equation object has a converter object to translate the user
	 * supplied infix string to reverse Polish notation.
	 */
	protected FPRPNConverter fConverterX;
	protected FPRPNConverter fConverterY;
	/**
	 * Equations can be drawn as either continuous function lines or as
	 * sets of discrete points. These constants represent the two modes.
	 */
	public final static transient int kContinuous = 0;
	public final static transient int kDiscrete = 1;
	/**
	 * The user supplied equation string in infix format is also kept for
	 * reference purposes.
	 */
	
	protected String fEquationStringX, fEquationStringY;
	/**
	 * This keeps track of whether the function is continuous or discrete.
	 */
	protected int fMode = kContinuous;
	/**
	 * These are the minimum and maximum t values for continuous mode
	 * equations.
	 */
	protected double fMin, fMax;
	/**
	 * These are the start, stop and increment values for discrete
	 * mode equations.
	 */
	protected double fStart, fStop, fIncr;
	/**
	 * If this flag is true, then the equation string could not be parsed
	 * into an equation.
	 */
	protected boolean fBadEquation = false;

	/**
	 * The default constructor does nothing except call allocateTransients.
	 */
	public FPParametricEquation() {
		// The instruction arrays start as all zeros, so slot 0 already reads as kEnd. This
		// constructor creates no converters.
		allocateTransients(null);
	}

	/**
	 * A more meaningful constructor will evaluate the equation string for
	 * parameters x(t) and y(t). The t units are measured in radians.
	 */
	public FPParametricEquation(String inEquationStringY,
								String inEquationStringX,
								Color inColor) {
		fConverterX = new FPRPNConverter("x","t");
		fConverterY = new FPRPNConverter("y","t");

		// The Y string comes first in the parameter list; copy() passes the strings back in this
		// same order.
		fEquationStringY = inEquationStringY;
		fEquationStringX = inEquationStringX;
		fKind = 2;
		fColor = inColor;
		/* Parse the equation string into reverse Polish notation. */
		if (inEquationStringY.length() != 0 && inEquationStringX.length()!=0)
		{
			// Parsing runs only when both strings are non-empty. If either is blank, both lists
			// hold only kEnd.
			stringToEquationX(fEquationStringX);
			stringToEquationY(fEquationStringY);
		} else { /* Blank equations get an empty instruction list. */
			fInstructionsX[0] = (double) kEnd;
			fLastInstructionX = 0;
			fInstructionsY[0] = (double) kEnd;
			fLastInstructionY = 0;
		}

		allocateTransients(null); // this goes last
	}

	/**
	 * Allocates the transient arrays. All transient variables must be
	 * initialized by this method.
	 */
	public void allocateTransients ( FPAxes inAxes ) {
		// These fields are transient, so a deserialized object has none of them until this runs.
		// Each object gets its own stack and point arrays.
		fStack = new double[50];
		fX = new int[kMaxSteps];
		fY = new int[kMaxSteps];
		fOldX = new int[kMaxSteps];
		fOldY = new int[kMaxSteps];
	}

	/**
	 * Sets the mode of the equation (continuous or discrete).
	 */
	public void setTmode(int inMode) {
		fMode = inMode;
	}

	/**
	 * Sets the min and max values for an equation in continuous mode.
	 */
	public void setMinMax(double inMin, double inMax) {
		fMin = inMin;
		fMax = inMax;
	}

	/**
	 * Sets the start, stop and increment values for discrete mode.
	 */
	public void setDiscrete(double inStart, double inStop, double inIncr) {
		fStart = inStart;
		fStop = inStop;
		fIncr = inIncr;
	}

	/**
	 * Gets the equation string. This returns the x(t) equation string.
	 */
	public String getEqString() {
		return fEquationStringX;
	}
	public String getEqXString() {
		return fEquationStringX;
	}
	public String getEqYString() {
		return fEquationStringY;
	}

	/**
	 * Returns true if the user-supplied string could not be parsed
	 * into a valid reverse Polish notation string.
	 */
	public boolean badEquation() {
		return fBadEquation;
	}

	/**
	 * Converts the infix equation string to reverse Polish notation.
	 * The loop in this method takes all the space-separated tokens
	 * from the converted string and stores them in a double array as
	 * either one value for an operator or function, or two values for
	 * a real constant or a reference.
	 */
	protected void stringToEquationY(String inString) {
		fLastInstructionY = compile(fConverterY, inString, fInstructionsY);
	}

	/**
	 * The x equation takes the same functions as the y equation.
	 */
	protected void stringToEquationX(String inString) {
		fLastInstructionX = compile(fConverterX, inString, fInstructionsX);
	}

	/**
	 * Compiles one equation into its instruction list and returns the index just past kEnd.
	 */
	private int compile(FPRPNConverter converter, String inString, double[] instructions) {
		int start =	 0;
		double value;
		boolean gotValue;

		// The converter yields space-separated RPN tokens. The loop below expects a space after
		// every token, including the last.
		StringBuffer rpn = converter.convert(new StringBuffer(inString));
		if (rpn == null) {
			fBadEquation = true;
			return 0;
		}
		inString = rpn.toString();
		// Each token with its trailing space is at least two characters and needs at most two
		// slots, plus one for kEnd.
		if (inString.length() + 1 > instructions.length) {
			instructions = new double[inString.length() + 1];
			if (converter == fConverterX) fInstructionsX = instructions;
			else fInstructionsY = instructions;
		}

		// Writing restarts at slot 0, so a re-parse overwrites the previous list. Old slots past
		// the new kEnd are left as they were, but eval stops at kEnd.
		int last = 0;
		while (true) {
			/* Find the space after the next token. */
			int i = utils.getNextSpace(inString,start);
			if (i==-1)
				return last;

			/* Copy the token between the two spaces and try to
			 * interpret it as a float. Move past the space.
			 */
			String thisString;
			try {
				thisString = inString.substring(start,i);
			} catch (StringIndexOutOfBoundsException e) {
				break;
			}
			start = i + 1;

			if (thisString.equals("t"))
				instructions[last++] = kPushVar;
			else if (thisString.equals("+"))
				instructions[last++] = kAdd;
			else if (thisString.equals("-"))
				instructions[last++] = kSub;
			else if (thisString.equals("*"))
				instructions[last++] = kMult;
			else if (thisString.equals("/"))
				instructions[last++] = kDiv;
			else if (thisString.equals("^"))
				instructions[last++] = kPow;
			else if (thisString.equals("sqrt"))
				instructions[last++] = kSqrt;
			else if (thisString.equals(fp_resource.sin) || thisString.equals("sin"))
				instructions[last++] = kSin;
			else if (thisString.equals(fp_resource.cos) || thisString.equals("cos"))
				instructions[last++] = kCos;
			else if (thisString.equals(fp_resource.tan) || thisString.equals("tan"))
				instructions[last++] = kTan;
			else if (thisString.equals("asin"))
				instructions[last++] = kASin;
			else if (thisString.equals("acos"))
				instructions[last++] = kACos;
			else if (thisString.equals("atan"))
				instructions[last++] = kATan;
			else if (thisString.equals("exp"))
				instructions[last++] = kE;
			else if (thisString.equals("log"))
				instructions[last++] = kLn;
			else if (thisString.equals("sinh"))
				instructions[last++] = kSinh;
			else if (thisString.equals("cosh"))
				instructions[last++] = kCosh;
			else if (thisString.equals("tanh"))
				instructions[last++] = kTanh;
			else if (thisString.equals("csch"))
				instructions[last++] = kCsch;
			else if (thisString.equals("coth"))
				instructions[last++] = kCoth;
			else if (thisString.equals("sech"))
				instructions[last++] = kSech;
			else if (thisString.equals("asec"))
				instructions[last++] = kASec;
			else if (thisString.equals("acsc"))
				instructions[last++] = kACsc;
			else if (thisString.equals("acot"))
				instructions[last++] = kACot;
			else if (thisString.equals("sgn"))
				instructions[last++] = kSgn;
			else if (thisString.equals("frac"))
				instructions[last++] = kFrac;
			else if (thisString.equals("int"))
				instructions[last++] = kInt;
			else if (thisString.equals("abs"))
				instructions[last++] = kAbs;
			else if (thisString.equals("mod"))
				instructions[last++] = kMod;
			else if (thisString.equals("div"))
				instructions[last++] = kIDiv;
			else if (thisString.equals("step"))
				instructions[last++] = kStep;
			else if (thisString.equals("round"))
				instructions[last++] = kRound;
			else if (thisString.equals("floor"))
				instructions[last++] = kFloor;
			else if (thisString.equals("ceil"))
				instructions[last++] = kCeil;
			else if (thisString.equals("sec"))
				instructions[last++] = kSec;
			else if (thisString.equals("csc"))
				instructions[last++] = kCsc;
			else if (thisString.equals("cot"))
				instructions[last++] = kCot;
			else if (thisString.charAt(0) == 'B') {
				// Only the single character after 'B' becomes the index, so "B7" stores 7 and
				// "B12" stores 1.
				instructions[last++] = kCalcButton;
				instructions[last++] = thisString.charAt(1) - '0';
			} else if (thisString.charAt(0) == 'G') {
				// The rest of the token after 'G' is the index. If it does not parse as a number,
				// the equation is flagged bad and parsing stops.
				instructions[last++] = kOtherEq;
				try {
					instructions[last++] =
						utils.str2num(thisString.substring(1,thisString.length()));
				} catch (FPNumberFormatException e) {
					fBadEquation = true;
					return last;
				}
			} else {
				// A token that is neither a known name nor a number emits nothing, so it silently
				// drops out of the list.
				gotValue = true;
				try {
					value = Double.valueOf(thisString).doubleValue();
				} catch (NumberFormatException e) {
					value = 0.0;
					gotValue = false;
				}

				if (gotValue) {
					instructions[last++] = kPushConst;
					instructions[last++] = value;
				}
			}

			/* Stop when the end of the string has been reached. */
			if (i < inString.length() - 1)
				continue;
			else
				break;
		}
		// The loop ends when the last space is the final character of the converted string, or
		// when the substring cannot be taken.
		instructions[last++] = kEnd;
		return last;
	}


	/**
	 * Evaluates one of the two reverse Polish instruction lists, the same way
	 * as FPEquation does.
	 */
	protected double eval(	double inInstructions[],
							int inNumberOfSteps,
							double x,
							double y) throws BadComputationException {
		return FPEquation.eval(null, inInstructions, inNumberOfSteps, fStack, x, y);
	}

	/**
	 * The following two methods evaluate the x-parameter and y-parameter equations, respectively.
	 */
	protected double evalX(double x) throws BadComputationException{
		// The parameter t is passed in the x slot. The y slot is always 0.0 here, so kPushYVar
		// would push 0.
		return eval(fInstructionsX, fLastInstructionX, x,0.0);
	}
	protected double evalY(double x) throws BadComputationException{
		return eval(fInstructionsY, fLastInstructionY, x,0.0);
	}

	/**
	 * This version catches the illegal operation exception and
	 * returns the magic kBadResult value for skipping over
	 * illegal points.
	 */
	double evalX_(double x) {
		// Preset to kBadResult, so a failed evaluation returns it after printing the stack trace.
		double y = kBadResult;
		try {
			y = eval(fInstructionsX,fLastInstructionX,x,0.0);
		} catch (BadComputationException e) {
            e.printStackTrace();
		}
		return y;
	}
	double evalY_(double x) {
		double y = kBadResult;
		try {
			y = eval(fInstructionsY,fLastInstructionY,x,0.);
		} catch (BadComputationException e) {
            e.printStackTrace();
		}
		return y;
	}
	/**
	 * Quickly stretches the previously computed pixel coordinates about
	 * the given center pixel without changing the equation strings.
	 */
	public void fastStretchLR(int inCenterPixel, double inScale) {
		// For example, with center 100 and scale 2, an old x of 110 becomes 120. The cast
		// truncates toward zero.
		int steps = getNumSteps();
		for (int i = 0; i < steps; i++)
			fX[i] = inCenterPixel + (int) (inScale * (fOldX[i] - inCenterPixel));
	}
	public void fastStretchUD(int inCenterPixel, double inScale) {
		int steps = getNumSteps();
		for (int i = 0; i < steps; i++)
			fY[i] = fOldY[i] == -1001 ? -1001 : inCenterPixel + (int) (inScale * (fOldY[i] - inCenterPixel));
	}

	/**
	 * Stretching the curve left-right (in the x direction) involves
	 * modifying the x(t) function.
	 */
	public void stretchLR(double inCenterValue, double inScale,
						  boolean inIsPowerScale) {
		if (inIsPowerScale)
		{
			// In power scale the result is x^s * 10^((1-s)c), a stretch about c in log10 units.
			// For example, c=1, s=2, x=100 gives 100^2 * 10^-1 = 1000, and log10 goes from 2 to 3
			// = 1 + 2*(2-1). A center within 1e-8 of zero drops the 10^ term.
			if (Math.abs(inCenterValue) < 1e-8)
				fEquationStringX =
					FPRPNConverter.replace(fEquationStringX,"=","=(") + ")^" + utils.num2str(inScale);
			else
				fEquationStringX =
					FPRPNConverter.replace(fEquationStringX,"=","=(") + ")" +
					"^" + utils.num2str(inScale) + "*10^" +
					utils.num2str((1.0-inScale)*inCenterValue);
		} else {
			if (Math.abs(inCenterValue) < 1e-8)
			{
				// These edits assume the string has the form "x=expr"; the expression after '=' is
				// wrapped in parentheses.
				fEquationStringX = FPRPNConverter.replace(fEquationStringX,"=","=(");
				fEquationStringX = fEquationStringX + ")*" + utils.num2str(inScale);
			}
			else
			{
				fEquationStringX = FPRPNConverter.replace(fEquationStringX,"=","=(");
				// Gives (x-c)*s + c. For example, c=2, s=2, x=6 gives 10, the same as UD.
				fEquationStringX = fEquationStringX + "-" + utils.num2str(inCenterValue)
								+ ")*" + utils.num2str(inScale)
								+ "+" + utils.num2str(inCenterValue);
			}
		}
		stringToEquationX(fEquationStringX);
	}
	public void stretchUD(double inCenterValue, double inScale,
						  boolean inIsPowerScale) {
		if (inIsPowerScale) {
			if (Math.abs(inCenterValue) < 1e-8)
			{
				fEquationStringY =
					FPRPNConverter.replace(fEquationStringY,"=","=(") + ")^" + utils.num2str(inScale);
			}
			else
			{
				fEquationStringY =
					FPRPNConverter.replace(fEquationStringY,"=","=(") + ")" +
					"^" + utils.num2str(inScale) + "*10^" +
					utils.num2str((1.0-inScale)*inCenterValue);
			}
		} else {
			if (Math.abs(inCenterValue) < 1e-8)
			{
				fEquationStringY = FPRPNConverter.replace(fEquationStringY,"=","=(");
				fEquationStringY = fEquationStringY + ")*" + utils.num2str(inScale);
			}
			else
			{
				fEquationStringY = FPRPNConverter.replace(fEquationStringY,"=","=(");
				// Gives (y-c)*s + c. For example, c=1, s=3, y=2 gives 4.
				fEquationStringY = fEquationStringY + "-" + utils.num2str(inCenterValue)
								+ ")*" + utils.num2str(inScale)
								+ "+" + utils.num2str(inCenterValue);
			}
		}
		stringToEquationY(fEquationStringY);
	}

	/**
	 * Mirror operations change the f(t) or the g(t) function.
	 */
	public void mirrorx(double inCenter, boolean inIsPowerScale)
	{
		// Power scale gives 1/x * 10^(2c), which is -u + 2c in log10 units. Linear scale gives
		// -(x) + 2c; for example, c=3, x=5 gives 1. A center within 0.001 of zero adds no term.
		if (inIsPowerScale)
		{
			fEquationStringX =
				FPRPNConverter.replace(fEquationStringX,"=","=1/(") + ")";
			if (Math.abs(inCenter) > 0.001)
				fEquationStringX += "*10^" + utils.num2str(2.0*inCenter);
		}
		else
		{
			fEquationStringX =
				FPRPNConverter.replace(fEquationStringX,"=","=-(") + ")";
			if (Math.abs(inCenter) > 0.001)
				fEquationStringX += "+" + utils.num2str(2.0*inCenter);
		}
		stringToEquationX(fEquationStringX);
	}
	public void mirrory(double inCenter,boolean inIsPowerScale)
	{
		if (inIsPowerScale)
		{
			fEquationStringY =
				FPRPNConverter.replace(fEquationStringY,"=","=1/(") + ")";
			if (Math.abs(inCenter) > 0.001)
				fEquationStringY += "*10^" + utils.num2str(2.0*inCenter);
		}
		else
		{
			fEquationStringY =
				FPRPNConverter.replace(fEquationStringY,"=","=-(") + ")";
			if (Math.abs(inCenter) > 0.001)
				fEquationStringY += "+" + utils.num2str(2.0*inCenter);
		}
		stringToEquationY(fEquationStringY);
	}
	public void mirrorxy(boolean inCenterX, boolean inCenterY)
	{
		// Swaps the x(t) and y(t) functions (symmetry about y=x)
		String y = fEquationStringY;
		// Relies on each string starting with a one-character name. For example, "x=cos(t)"
		// becomes "y=cos(t)".
		fEquationStringY = "y" + fEquationStringX.substring(1,fEquationStringX.length());
		fEquationStringX = "x" + y.substring(1,y.length());
		stringToEquationX(fEquationStringX);
		stringToEquationY(fEquationStringY);
		mirrorXY = true;
	}

	/**
	 * Translation operations involve changing the f(t) and the g(t) functions.
	 */
	public void translate(double inDeltaX, double inDeltaY,
						  boolean inIsPowerScaleX, boolean inIsPowerScaleY)
	{
		// Shifts of 0.001 or less leave the string unchanged. In linear scale "+d" is appended; in
		// power scale the expression is multiplied by 10^d. Both lists are re-parsed either way.
		if (Math.abs(inDeltaX) > 0.001)
		{
			if (inIsPowerScaleX)
				fEquationStringX =
					FPRPNConverter.replace(fEquationStringX,"=","=(") +
						")*10^" + utils.num2str(inDeltaX);
			else
				fEquationStringX += "+" + utils.num2str(inDeltaX);
		}
		if (Math.abs(inDeltaY) > 0.001)
		{
			if (inIsPowerScaleY)
				fEquationStringY =
					FPRPNConverter.replace(fEquationStringY,"=","=(") +
						")*10^" + utils.num2str(inDeltaY);
			else
				fEquationStringY += "+" + utils.num2str(inDeltaY);
		}
		stringToEquationX(fEquationStringX);
		stringToEquationY(fEquationStringY);
	}

	/**
	 * Quickly shifts the previously computed pixel coordinates by the
	 * given offsets without changing the equation strings.
	 */
	public void fastTranslate(int inOffsetX, int inOffsetY) {
		int steps = getNumSteps();
		for (int i = 0; i < steps; i++) {
			if (fY[i] == -1001) continue;

			// Reads from fOld, so copyToOld must have run since the last calculate.
			fX[i] = fOldX[i] + inOffsetX;
			fY[i] = fOldY[i] + inOffsetY;
		}
	}

	/**
	 * The following method copies the array of pixel coordinates from
	 * the new version to the old version.
	 */
	public void copyToOld() {
		// All kMaxSteps entries are copied, whatever the mode.
		for (int i = 0; i < kMaxSteps; i++) {
			fOldX[i] = fX[i];
			fOldY[i] = fY[i];
		}
	}

	/**
	 * Returns a copy of this equation, including its computed points
	 * and mode settings.
	 */
	public FPObject copy() {
		FPParametricEquation theCopy =
			new FPParametricEquation(fEquationStringY,fEquationStringX,fColor);
		// The constructor re-parses both strings, so the copy gets its own instruction lists. Only
		// the first getNumSteps() points are copied, and fOldX/fOldY are not.
		for (int i = 0; i < getNumSteps(); i++) {
			theCopy.fX[i] = fX[i];
			theCopy.fY[i] = fY[i];
		}
		// We must copy all mode-related variables.
		theCopy.fMode = fMode;
		theCopy.fMin = fMin;
		theCopy.fMax = fMax;
		theCopy.fStart = fStart;
		theCopy.fStop = fStop;
		theCopy.fIncr = fIncr;
		return theCopy;
	}

	protected int getNumSteps() {
		int steps;
		// For discrete mode, start 0, stop 1 and incr 0.25 give 5 points. Because the cast
		// truncates toward zero, stop 0.1 below start still gives 1. With fIncr 0 and stop above
		// start the quotient is infinite; the cast gives Integer.MAX_VALUE, and adding 1 wraps the
		// count negative.
		if (fMode == kContinuous) {
			steps = kMaxSteps;
		} else {
			// The number of steps for discrete equations is limited
			// to kMaxSteps.
			steps = ((int) ((fStop - fStart)/fIncr)) + 1;
			if (steps > kMaxSteps) {
				steps = kMaxSteps;
			}
		}
		return steps;
	}

	/**
	 * The highest-level method for evaluating the mathematics and storing the
	 * result in an array.
	 */
	public void calculate(FPAxes inAxes) {
		if (deleted()) return;

		double i, start, step;
		if (fMode == kContinuous) {
			i = kMaxSteps;
			start = fMin;
			// Continuous mode always takes 300 samples, endpoints included. For example, fMin 0
			// and fMax 2.99 give a step of 0.01.
			step = (fMax - fMin) / (i - 1);
		} else {
			i = ((int) ((fStop - fStart)/fIncr)) + 1;
			if (i > kMaxSteps) {
				i = kMaxSteps;
			}
			start = fStart;
			step = fIncr;
		}
		double x = start;
		for (int k = 0; k < i; k++) {
			// Both functions are evaluated at the same t.
			double xval = evalX_(x);
			double yval = evalY_(x);
			int xtemp, ytemp;
			if (xval == kBadResult) {
				// -1001 marks a gap. A bad x marks both coordinates, so draw can test fY alone in
				// continuous mode. Any real result equal to kBadResult is also drawn as a gap.
				xtemp = -1001;
				ytemp = -1001;
			} else {
				xtemp = inAxes.x2pxl(xval);
				if (yval == kBadResult) {
					ytemp = -1001;
				} else {
					ytemp = inAxes.y2pxl(yval);
				}
			}
			fX[k] = xtemp;
			fY[k] = ytemp;
			x = x + step;
		}
	}

	protected Color darker(Color inColor) {
		// Each call scales every channel by 0.98 and truncates, so a channel of 200 becomes 196
		// and then 192. Any nonzero channel drops by at least 1 per call.
		double factor = 0.98;
		return new Color( Math.max((int) (inColor.getRed() * factor), 0),
						  Math.max((int) (inColor.getGreen() * factor), 0),
						  Math.max((int) (inColor.getBlue() * factor), 0));
	}
	/**
	 * Draws the equation line or points.
	 */
	public void draw(Graphics inG) {
		boolean isIt = select();
		int n;
		inG.setColor(fColor);
		if (fMode == kContinuous) {
			n = kMaxSteps;
			for (int i = 1; i < n; i++) {
				// A segment is skipped if either end is a gap.
				if (fY[i]==-1001 || fY[i-1]==-1001) continue;

				inG.drawLine(fX[i-1],fY[i-1], fX[i],fY[i]);
				if (isIt) {
					// When selected, two extra lines offset by one pixel thicken the curve.
					inG.drawLine(fX[i-1]+1,fY[i-1], fX[i]+1,fY[i]);
					inG.drawLine(fX[i-1],fY[i-1]+1, fX[i],fY[i]+1);
				}
			}
		} else {
			if (isIt) {
				inG.setColor(FPObject.fSelectColor);
			}
			Color c = inG.getColor();
			// We have to limit the number of steps for discrete equations.
			n = ((int) ((fStop - fStart)/fIncr)) + 1;
			if (n > kMaxSteps) {
				n = kMaxSteps;
			}
			for (int i = 0; i < n; i++) {
				inG.setColor(c);
				if (fY[i]!=-1001 && fX[i]!=-1001) {
					// A 5-pixel dot spans from 2 pixels left of the point to 2 pixels right of it,
					// with a black outline.
					inG.fillOval(fX[i]-2,fY[i]-2,5,5);
					inG.setColor(Color.black);
					inG.drawOval(fX[i]-2,fY[i]-2,5,5);
				}
				// Each later point is slightly darker than the one before, so the shading follows
				// increasing t.
				c = darker(c);
			}
		}
	}

	/**
	 * Since the equation can be either in continuous mode or it could be in
	 * discrete mode, we have to recognize the mouse click event separately.
	 */
	public boolean mouseDown(int inX, int inY, FPAxes inAxes) {
		if (deleted()) return false;

		if (fMode == kContinuous) {
			for (int i = 0; i < kMaxSteps - 1; i++) {
				// A hit is any click closer than 4 to a segment between consecutive samples, as
				// measured by utils.distance.
				if (utils.distance(fX[i],fY[i],fX[i+1],fY[i+1],inX,inY) < 4) {
					return true;
				}
			}
		} else {
			int n = ((int) ((fStop - fStart)/fIncr)) + 1;
			if (n > kMaxSteps)
				n = kMaxSteps;
			int r = 4;
			for (int i = 0; i < n; i++) {
				// The hit area is a square box: up to 3 pixels off the point in each direction.
				if (Math.abs(inX - fX[i]) < r && Math.abs(inY - fY[i]) < r) {
					return true;
				}
			}
		}
		return false;
	}

}
