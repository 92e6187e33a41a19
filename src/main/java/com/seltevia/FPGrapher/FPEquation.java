/*
 * Compiles a one-variable equation or inequality into a flat postfix program, evaluates it on a
 * fixed stack, and samples it once per pixel column of an FPAxes so it can be drawn. Text goes
 * through FPRPNConverter into space-separated RPN, stringToEquation turns each token into an
 * opcode in fInstructions, and eval runs that program. calculate fills fX/fY with pixel
 * coordinates, marks undefined columns with -1001 and NaN results in skip, and finds asymptotes
 * for draw. Stretch, mirror and translate rewrite fEquationString and recompile it. The fast
 * variants instead move the pixel snapshot taken by copyToOld, so copyToOld must run before them.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Evaluatable;
import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.BadComputationException;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.io.Serializable;

/**
 * A graphed equation that is also Evaluatable and Samplable. Pixel arrays and the stack are
 * transient, so after deserialization allocateTransients must be called to recreate them before
 * calculate or eval.
 */
public class FPEquation extends FPObject implements Serializable, Evaluatable, Samplable {

  /**
   * Evaluation stack of 50 slots reused by every eval of this equation. An expression needing a
   * deeper stack runs past its end.
   */
  public transient double[] fStack;		
  
  /**
   * Opcodes are stored as doubles in fInstructions and cast back to int in eval's switch. The
   * values 27 to 30 are not assigned.
   */
  public static final transient int kEnd = 0;		
  public static final transient int kPushConst = 1;		
  public static final transient int kPushVar = 2;	
  public static final transient int kAdd = 3;
  public static final transient int kSub = 4;
  public static final transient int kMult = 5;
  public static final transient int kDiv = 6;
  public static final transient int kPow = 7;
  public static final transient int kSqrt = 8;
  public static final transient int kSin = 9;
  public static final transient int kCos = 10;
  public static final transient int kTan = 11;
  public static final transient int kASin = 12;
  public static final transient int kACos = 13;
  public static final transient int kATan = 14;
  public static final transient int kE = 15;
  public static final transient int kLn = 16;
  public static final transient int kPushYVar = 17;
  public static final transient int kFloor = 18;
  public static final transient int kCalcButton = 19;
  public static final transient int kCeil = 20;
  public static final transient int kSec = 21;
  public static final transient int kCsc = 22;
  public static final transient int kCot = 23;
  public static final transient int kStep = 24;
  public static final transient int kRound = 25;
  public static final transient int kOtherEq = 26;
  public static final transient int kCosh = 31;
  public static final transient int kSinh = 32;
  public static final transient int kTanh = 33;
  public static final transient int kSech = 34;
  public static final transient int kCsch = 35;
  public static final transient int kCoth = 36;
  public static final transient int kASec = 37;
  public static final transient int kACsc = 38;
  public static final transient int kACot = 39;
  public static final transient int kSgn = 40;
  public static final transient int kFrac = 41;
  public static final transient int kInt = 42;
  public static final transient int kAbs = 43;
  public static final transient int kMod = 44;
  public static final transient int kIDiv = 45;
  
  
  /**
   * Sentinel returned for an undefined result, such as a zero divisor or log of a non-positive
   * number. Callers compare against it with == to decide that a point is undefined.
   */
  protected static final transient double kBadResult = -1.23456123;
  /**
   * Caps the number of sampled columns and sets the length of every per-column array.
   */
  protected static final transient int kMaxSteps = 1500;
  /**
   * Number of valid entries in the per-column arrays, set by calculate to min(width, kMaxSteps).
   */
  protected transient int fNumSteps;
  protected static final transient double kMaxSlope = 10.0;

  /**
   * Pixel position of each sample. fY holds -1001 where neither this column nor the next is
   * defined.
   */
  protected transient int[] fX, fY;
  /**
   * Set by calculate where the evaluated value is NaN, for example (-8)^0.5 from Math.pow. Drawing
   * omits segments that touch such a point.
   */
  boolean[] skip;
  /**
   * Snapshot of fX/fY taken by copyToOld. The fast transforms offset from it, and the arrow
   * drawers compare against it.
   */
  protected transient int[] fOldX, fOldY;
  
  /**
   * Fill region for an inequality, rebuilt by calculate. It stays null for a plain equation, and
   * draw uses that null to choose the non-inequality path.
   */
  protected Polygon fPolygon = null;
  /**
   * Set by stringToEquation from the second character of the stripped text: '>' sets
   * fIsGreaterThan, and a following '=' sets fOrEqualTo.
   */
  protected boolean fInequality = false;
  protected boolean fOrEqualTo = false;
  protected boolean fIsGreaterThan = false;

  
  protected transient FPAxes fAxes;

  /**
   * Compiled program: opcodes stored as doubles, with the operand of kPushConst, kCalcButton and
   * kOtherEq in the following slot, and kEnd last. It starts with 50 slots, counting operands
   * and the kEnd, and is enlarged when an equation needs more.
   */
  protected double[] fInstructions = new double[50];
  /**
   * Write position in fInstructions. After compiling it points one slot past kEnd, and eval loops
   * up to and including it.
   */
  protected int fLastInstruction;

  /**
   * Per-column flags from findAsymptotes. draw and convertToFreehand break the curve at these
   * columns.
   */
  protected boolean[] fAsymptote = new boolean[kMaxSteps];

  /**
   * Built by the two-argument constructor with the axes' dependent and independent variable names.
   * The no-argument constructor leaves this and fAxes null.
   */
  protected FPRPNConverter fConverter;

  /**
   * True when the converter rejected the text. The previous instructions are then left in place.
   */
  protected boolean fBadEquation = false;

  /**
   * Set during eval by any jump-producing opcode (floor, ceil, step, round, sgn, frac, int, div).
   * It enables checkForDiscontinuity in draw and convertToFreehand.
   */
  protected boolean fWatchForDiscontinuities = false;

  /**
   * Statistics appended to the displayed equation text when showrss or showads is set.
   */
  double rss, ads;  
  boolean showrss, showads;
		
	public void setShowRSS(boolean showrss){this.showrss = showrss;}
	public boolean getShowRSS(){return showrss;}	
	public void setShowADS(boolean showads){this.showads = showads;}
	public boolean getShowADS(){return showads;}
	public void setRSS(double rss){this.rss = rss;}
	public double getRSS(){return rss;}	
	public void setADS(double ads){this.ads = ads;}
	public double getADS(){return ads;}	
	
	/**
	 * When both flags are set, only the RSS value is appended.
	 */
	public String getEqString(){
		String result = super.getEqString();
		if(showrss)
			result += "  :  "+fp_resource.getString("str_rss")+" = "+utils.num2str(rss);
		else if(showads)
			result += "  :  "+fp_resource.getString("str_asd")+" = "+utils.num2str(ads);		
		return result;
	}
		
  /**
   * Leaves fConverter and fAxes null, so stringToEquation and the transforms need the fields set
   * before use.
   */
  public FPEquation() {
    allocateTransients(null);
  }

  /**
   * The variable names must be read from the axes before stringToEquation, because it matches
   * tokens against fConverter.indepVar().
   */
  public FPEquation(String fEquationString, Color fColor, FPAxes fAxes) {
    allocateTransients(fAxes);

    char nVar = fAxes.currentIndepVar();
    char dVar = fAxes.currentDepVar();
    fConverter = new FPRPNConverter(String.valueOf(dVar), String.valueOf(nVar));

    this.fEquationString = fEquationString;
    this.fColor = fColor;
    fKind = 0;
    this.fAxes = fAxes;
    stringToEquation(fEquationString);
  }

  /**
   * Recreates the transient arrays, which a deserialized object lacks. fAsymptote is not transient
   * and is not reallocated here.
   */
  public void allocateTransients(FPAxes fAxes) {
    this.fAxes = fAxes;
    fStack = new double[50];

    fX = new int[kMaxSteps];
    fY = new int[kMaxSteps];

    fOldX = new int[kMaxSteps];
    fOldY = new int[kMaxSteps];
    skip = new boolean[kMaxSteps];
  }

  public boolean badEquation() {
    return fBadEquation;
  }

  /**
   * Recompiles from the new text. If conversion fails, fBadEquation is set and the old program
   * stays.
   */
  public void newEquationString(String fEquationString) {
    this.fEquationString = fEquationString;
    stringToEquation(fEquationString);
  }

	/**
	 * Expects the dependent variable as a single first character followed by the relation. For
	 * example, "y>=x^2" is read as a greater-than-or-equal inequality.
	 */
	protected void stringToEquation( String fEquationString )
	{
	    int start = 0, pos = 0;

	    StringBuffer input = new StringBuffer(fEquationString);

	    FPRPNConverter.stripSpaces(input);
	    String rawEquationString = input.toString();
	    
	    // Check to see if it is an inequality
	    fOrEqualTo = false;
	    // Text of three characters or fewer leaves fInequality at its previous value.
	    if(rawEquationString.length() > 2){
		    if(rawEquationString.charAt(1) == '>'){
		    	if(rawEquationString.length() > 3 && rawEquationString.charAt(2) == '='){
		    		fOrEqualTo = true;
		    	}
		    	fInequality = true;
		    	fIsGreaterThan = true;
		    }
		    else if(rawEquationString.charAt(1) == '<'){
		    	if(rawEquationString.length() > 3 && rawEquationString.charAt(2) == '='){
		    		fOrEqualTo = true;
		    	}
		    	fInequality = true;
		    	fIsGreaterThan = false;
		    }
		    else
		    	fInequality = false;
	    }
	    
	    // For an or-equal-to inequality, drop the first character before converting
	    if(fOrEqualTo)
	    	input = fConverter.convert( new StringBuffer(fEquationString.substring(1,fEquationString.length())) );
	    else
	    	input = fConverter.convert( new StringBuffer(fEquationString) );	    
	    	    		
	    // A null result from the converter means the text could not be parsed.
	    if ( input == null )
	    {
	    	fBadEquation = true;
	    	return;
	    }
	    fBadEquation = false;

	    String rpnEquationString = input.toString();

	    // Each RPN token is at least one character and uses at most two slots (opcode plus
	    // operand), so 2*length+1 slots always leave room for kEnd.
	    fLastInstruction = 0;
	    if (fInstructions.length < 2 * rpnEquationString.length() + 1)
	    	fInstructions = new double[2 * rpnEquationString.length() + 1];

	    // Tokens are read left to right between spaces. The order in which opcodes are written is
	    // the order eval executes them.
	    while ( true ) {
	      pos = utils.getNextSpace(rpnEquationString, start);
	      if ( pos == -1 ) return;
	      String s;
	      try {
		  s = rpnEquationString.substring(start, pos);
	      } catch (StringIndexOutOfBoundsException e ) {
		  break;
	      }
	      start = pos + 1;
		  
	      // The independent variable is tested first, so a variable name also spelled like a
	      // function is still pushed as the variable.
	      if ( s.equals(fConverter.indepVar()) ) {
		  fInstructions[fLastInstruction++] = kPushVar;
	      } else if (s.equals("+")) {
		    fInstructions[fLastInstruction++] = kAdd;
		} else if (s.equals("-")) {
		    fInstructions[fLastInstruction++] = kSub;
		} else if (s.equals("*")) {
		    fInstructions[fLastInstruction++] = kMult;
		} else if (s.equals("/")) {
		    fInstructions[fLastInstruction++] = kDiv;
		} else if (s.equals("^")) {
		    fInstructions[fLastInstruction++] = kPow;
		} else if (s.equals("sqrt")) {
		    fInstructions[fLastInstruction++] = kSqrt;
		} else if (s.equals(fp_resource.sin)) {
		  fInstructions[fLastInstruction++] = kSin;
	      } else if (s.equals("sin")) {
	    	  fInstructions[fLastInstruction++] = kSin;
		} else if (s.equals(fp_resource.cos)) {
		    fInstructions[fLastInstruction++] = kCos;
		} else if (s.equals("cos")) {
		    fInstructions[fLastInstruction++] = kCos;
		} else if (s.equals(fp_resource.tan)) {
		    fInstructions[fLastInstruction++] = kTan;
		} else if (s.equals("tan")) {
		    fInstructions[fLastInstruction++] = kTan;
		} else if (s.equals("sinh")) {
		    fInstructions[fLastInstruction++] = kSinh;
		} else if (s.equals("cosh")) {
		    fInstructions[fLastInstruction++] = kCosh;
		} else if (s.equals("tanh")) {
		    fInstructions[fLastInstruction++] = kTanh;
		} else if (s.equals("csch")) {
		    fInstructions[fLastInstruction++] = kCsch;
		} else if (s.equals("coth")) {
		    fInstructions[fLastInstruction++] = kCoth;
		} else if (s.equals("sech")) {
		    fInstructions[fLastInstruction++] = kSech;
		} else if (s.equals("asec")) {
			fInstructions[fLastInstruction++] = kASec;
		}  else if (s.equals("acsc")) {
		    fInstructions[fLastInstruction++] = kACsc;
		}  else if (s.equals("acot")) {
		    fInstructions[fLastInstruction++] = kACot;
		}  else if (s.equals("sgn")) {
		    fInstructions[fLastInstruction++] = kSgn;
		} else if (s.equals("frac")) {
		    fInstructions[fLastInstruction++] = kFrac;
		} else if (s.equals("int")) {
		    fInstructions[fLastInstruction++] = kInt;			
		} else if (s.equals("abs")) {
		    fInstructions[fLastInstruction++] = kAbs;			
		} else if (s.equals("mod")) {
		    fInstructions[fLastInstruction++] = kMod;			
		} else if (s.equals("div")) {
		    fInstructions[fLastInstruction++] = kIDiv;				
		} else if (s.equals("asin")) {
		    fInstructions[fLastInstruction++] = kASin;
		} else if (s.equals("acos")) {
		    fInstructions[fLastInstruction++] = kACos;
		} else if (s.equals("atan")) {
		    fInstructions[fLastInstruction++] = kATan;
		} else if (s.equals("step")) {
		    fInstructions[fLastInstruction++] = kStep;
		} else if (s.equals("round")) {
		    fInstructions[fLastInstruction++] = kRound;
		} else if (s.equals("sec")) {
		    fInstructions[fLastInstruction++] = kSec;
		} else if (s.equals("csc")) {
		    fInstructions[fLastInstruction++] = kCsc;
		} else if (s.equals("cot")) {
		    fInstructions[fLastInstruction++] = kCot;
		} else if (s.equals("exp")) {
		    fInstructions[fLastInstruction++] = kE;
		} else if (s.equals("log")) {
		    fInstructions[fLastInstruction++] = kLn;
		} else if (s.equals("floor")) {
		    fInstructions[fLastInstruction++] = kFloor;
		} else if (s.equals("ceil")) {
		    fInstructions[fLastInstruction++] = kCeil;			
		} else if (s.charAt(0) == 'B') {
		    fInstructions[fLastInstruction++] = kCalcButton;
		    fInstructions[fLastInstruction++] = s.charAt(1) - '0';
		} else if (s.charAt(0) == 'G') {
			double eqNumber = 0;
			boolean noerror = true;
			try{
				eqNumber = utils.str2num( s.substring(1, s.length()) );
		    }
		    catch(FPNumberFormatException e){noerror = false;}
		    if(noerror){
			    fInstructions[fLastInstruction++] = kOtherEq;
			    fInstructions[fLastInstruction++] = eqNumber;
	    	}
		} else {
			// Anything else is treated as a numeric literal. A token that Double.valueOf cannot
			// parse is silently dropped.
			double d = 0;
			boolean noerror = true;
			try{ d = Double.valueOf( s ).doubleValue(); }
			catch(NumberFormatException e){noerror = false;}
			if(noerror){
			    fInstructions[fLastInstruction++] = kPushConst;
			    fInstructions[fLastInstruction++] = d;
			}
		}
	      // Stops after the last token when no trailing space follows it.
	      if ( start >= rpnEquationString.length() ) break;
	    }
	    // Terminates the program. eval returns the stack top when it reaches this opcode.
	    fInstructions[fLastInstruction++] = kEnd;
	}

  
	/**
	 * Returns the index of the next space at or after start. It returns the string length when
	 * there is none.
	 */
	protected int getNextSpace( String fEquationString, int start )
	{
	    for ( int i = start; i < fEquationString.length(); i++ ) {
	      try {
		if ( ((char) fEquationString.charAt(i)) == ' ' ) return i;
	      } catch (StringIndexOutOfBoundsException e ) {}
	    }
	    return fEquationString.length();
	}


	/**
	 * Appends one slot with no resizing. The caller must stay within fInstructions and finish with
	 * kEnd.
	 */
	public void addInstruction( double d )
	{
	    this.fInstructions[fLastInstruction++] = d;
	}

	/**
	 * Runs this equation's own program on its own stack. x feeds kPushVar, and y feeds kPushYVar.
	 */
	protected double eval( double x, double y) throws BadComputationException
	{
		return eval(this, fInstructions, fLastInstruction, fStack, x, y);
	}

	/**
	 * Runs a list of instructions on a stack; parametric equations run theirs here too. The
	 * step-like operators set the equation's fWatchForDiscontinuities, when there is one.
	 */
	static double eval( FPEquation eq, double[] fInstructions, int fLastInstruction, double[] fStack,
			double x, double y) throws BadComputationException
	{
		// Index of the stack top; -1 means empty. Pushes pre-increment it, and binary operators
		// combine the top two slots and then decrement it.
		int currentInstruction = -1;

	    // Operand-taking opcodes advance i themselves, so the operand slot is never decoded as an
	    // opcode.
	    for ( int i = 0; i <= fLastInstruction; i++ ) {
	    switch ( (int) fInstructions[i] ) {
	    case kEnd:
	        return fStack[currentInstruction];
		
	    case kPushConst:
		fStack[++currentInstruction] = fInstructions[++i];
		break;
			
	    case kPushVar:
		fStack[++currentInstruction] = x;
		break;
			
	    case kPushYVar:
		fStack[++currentInstruction] = y;
		break;
			
	    case kAdd:
		fStack[currentInstruction-1] += fStack[currentInstruction];
		currentInstruction--;
		break;
			
	    case kSub:
		fStack[currentInstruction-1] -= fStack[currentInstruction];
		currentInstruction--;
		break;
			
	    case kMult:
		fStack[currentInstruction-1] *= fStack[currentInstruction];
		currentInstruction--;
		break;
			
	    // Only an exact zero divisor is rejected. A divisor such as 1e-300 gives a very large
	    // quotient instead.
	    case kDiv:
		if ( fStack[currentInstruction] == 0 )
		    return kBadResult;
		fStack[currentInstruction-1] /= fStack[currentInstruction];
		currentInstruction--;
		break;
			
	    case kPow:
		try {
		fStack[currentInstruction-1] = Math.pow(fStack[currentInstruction-1], fStack[currentInstruction]);
		currentInstruction--;
		} catch (ArithmeticException e) {
		    return kBadResult;
		}
		break;
			
	    // A negative argument yields NaN, which is thrown as BadComputationException. eval_
	    // catches that and turns it into kBadResult.
	    case kSqrt:
		fStack[currentInstruction] = Math.sqrt(fStack[currentInstruction]);
		if(Double.isNaN(fStack[currentInstruction]))
			throw new BadComputationException("Negative square root.");
		break;
			
	    case kSin:
		fStack[currentInstruction] = Math.sin(fStack[currentInstruction]);
		break;
			
	    case kCos:
		fStack[currentInstruction] = Math.cos(fStack[currentInstruction]);
		break;
			
	    case kTan:
		fStack[currentInstruction] = Math.tan(fStack[currentInstruction]);
		break;
			
	    // Arguments outside [-1, 1] give kBadResult instead of NaN, so calculate treats them as
	    // undefined rather than skipped.
	    case kASin:
		if (Math.abs(fStack[currentInstruction]) > 1)
		    return kBadResult;
		fStack[currentInstruction] = Math.asin(fStack[currentInstruction]);
		break;
			
	    case kACos:
		if (Math.abs(fStack[currentInstruction]) > 1)
		    return kBadResult;
		fStack[currentInstruction] = Math.acos(fStack[currentInstruction]);
		break;
			
	    case kATan:
		fStack[currentInstruction] = Math.atan(fStack[currentInstruction]);
		break;
				
	    case kE:
		fStack[currentInstruction] = Math.exp(fStack[currentInstruction]);
		break;
			
	    // Log of zero or a negative number is undefined. Otherwise the natural log is taken.
	    case kLn:
		if ( fStack[currentInstruction] <= 0 )
		    return kBadResult;
		fStack[currentInstruction] = Math.log(fStack[currentInstruction]);
		break;
			
	    case kFloor:
		fStack[currentInstruction] = Math.floor(fStack[currentInstruction]);
		if (eq != null) eq.fWatchForDiscontinuities = true;
		break;
			
	    case kCeil:
		fStack[currentInstruction] = Math.ceil(fStack[currentInstruction]);
		if (eq != null) eq.fWatchForDiscontinuities = true;
		break;
		
	    // sec, csc and cot only reject an exact zero denominator. Near-zero values give large
	    // results that findAsymptotes may flag.
	    case kSec:
		if ( Math.cos(fStack[currentInstruction]) == 0 )
		    return kBadResult;
		fStack[currentInstruction] = 1 / Math.cos(fStack[currentInstruction]);
		break;
			
	    case kCsc:
		if ( Math.sin(fStack[currentInstruction]) == 0 )
		    return kBadResult;
		fStack[currentInstruction] = 1 / Math.sin(fStack[currentInstruction]);
		break;
			
	    case kCot:
		if ( Math.tan(fStack[currentInstruction]) == 0 )
		    return kBadResult;
		fStack[currentInstruction] = 1 / Math.tan(fStack[currentInstruction]);
		break;

	    // Zero counts as non-negative, so step(0) is 1.
	    case kStep:
		if( fStack[currentInstruction] >= 0 )
			fStack[currentInstruction] = 1;
		else
			fStack[currentInstruction] = 0;
		if (eq != null) eq.fWatchForDiscontinuities = true;
		break;

	    // Math.round rounds halves up: 2.5 becomes 3 and -2.5 becomes -2.
	    case kRound:
		fStack[currentInstruction] = Math.round(fStack[currentInstruction]);
		if (eq != null) eq.fWatchForDiscontinuities = true;
		break;
			
	    case kCosh:
		fStack[currentInstruction] = (Math.exp(fStack[currentInstruction]) 
					 + Math.exp(-fStack[currentInstruction]))/2;
		break;
		
	    case kSinh:
		fStack[currentInstruction] = (Math.exp(fStack[currentInstruction]) 
					 - Math.exp(-fStack[currentInstruction]))/2;
		break;
			
	    case kTanh:
		fStack[currentInstruction] = (Math.exp(fStack[currentInstruction]) 
					 - Math.exp(-fStack[currentInstruction]))
			/(Math.exp(fStack[currentInstruction]) + Math.exp(-fStack[currentInstruction]));
		break;

	    case kSech:
		fStack[currentInstruction] = (2 / (Math.exp(fStack[currentInstruction]) 
					 + Math.exp(-fStack[currentInstruction])));
		break;
		
	    case kCsch:
		fStack[currentInstruction] = (2 / (Math.exp(fStack[currentInstruction]) 
					 - Math.exp(-fStack[currentInstruction])));
		break;
			
	    case kCoth:
		fStack[currentInstruction] = (Math.exp(fStack[currentInstruction]) 
					 + Math.exp(-fStack[currentInstruction]))
			/(Math.exp(fStack[currentInstruction]) - Math.exp(-fStack[currentInstruction]));
		break;

		case kASec:
		  if(Math.abs(fStack[currentInstruction]) < 1)
		    return kBadResult;
		  fStack[currentInstruction] = Math.acos(1/fStack[currentInstruction]);
		  break;
		
		case kACsc:
		  if(Math.abs(fStack[currentInstruction]) < 1)
		    return kBadResult;
		  fStack[currentInstruction] = Math.asin(1/fStack[currentInstruction]);
		  break;
		
		// No range check is needed: 1/0 is Infinity, and atan(Infinity) is pi/2.
		case kACot:
		  fStack[currentInstruction] = Math.atan(1/fStack[currentInstruction]);
		  break;

		// Zero is given sign 1, not 0.
		case kSgn:
		  if(fStack[currentInstruction] < 0)
		    fStack[currentInstruction] = -1;
		  else
		    fStack[currentInstruction] = 1;
		  if (eq != null) eq.fWatchForDiscontinuities = true;
		  break;

		// Truncation keeps the sign: frac(2.7) is 0.7 and frac(-2.7) is -0.7.
		case kFrac:
		  // Subtract integer part
		  fStack[currentInstruction] -= ((int)(fStack[currentInstruction]));
		  if (eq != null) eq.fWatchForDiscontinuities = true;
		  break;

		// Truncates toward zero, so int(-2.7) is -2, unlike floor, which gives -3.
		case kInt:
		  // Only keep the integer part (truncate)
		  fStack[currentInstruction] =  ((int)(fStack[currentInstruction]));
		  if (eq != null) eq.fWatchForDiscontinuities = true;
		  break;

		case kAbs:
		  // Absolute value
		  fStack[currentInstruction] = Math.abs(fStack[currentInstruction]);
		  break;

		case kMod:
		  // Remainder of the truncated quotient, as kIDiv truncates: 5 mod 3 = 2, -5 mod 3 = -2
		  fStack[currentInstruction-1] = fStack[currentInstruction-1] % fStack[currentInstruction];
		  currentInstruction--;
		  break;

		// The quotient is cast to int. A zero divisor is not checked here: 7 div 0 casts Infinity
		// to Integer.MAX_VALUE.
		case kIDiv:
		  // Integer divide
		  fStack[currentInstruction-1] = (int)(fStack[currentInstruction-1] / fStack[currentInstruction]);
		  currentInstruction--;
		  if (eq != null) eq.fWatchForDiscontinuities = true;
		  break;

			// The operand is cast to int, so a stored 2.5 evaluates "G2". The named equation is
			// applied to the current stack top, replacing it.
			case kOtherEq:
				int i2 = (int)fInstructions[++i];
				String gnumber = "G"+i2;
				// Now, evaluate that equation
				fStack[currentInstruction] = Master.evaluate(gnumber, fStack[currentInstruction]);
	    		if(fStack[currentInstruction] == FPEquation.kBadResult)
	    			return FPEquation.kBadResult;
			  	break;
			  	
	    // Same as kOtherEq but for "B" names. A kBadResult from the called equation ends this
	    // evaluation.
	    case kCalcButton:

			int i1 = (int)fInstructions[++i];
			String number = "B"+i1;
			// Now, evaluate that equation
		    fStack[currentInstruction] = Master.evaluate(number, fStack[currentInstruction]);
		    if(fStack[currentInstruction] == FPEquation.kBadResult)
		    	return FPEquation.kBadResult;
		    break;
			
	    // An unknown opcode pushes 0 instead of failing.
	    default:
		fStack[++currentInstruction] = 0;
		break;
		}
	    }

	    // Reached only when no kEnd was met before fLastInstruction.
	    if ( fStack[currentInstruction] == kBadResult ) 
		return kBadResult;
	    else
		return fStack[currentInstruction];
	}
	
  /**
   * One-variable form used for plotting. y is fixed at 0.
   */
  public double eval(double x) throws BadComputationException {
    return eval(x, 0.0);
  }
  
  /**
   * Any BadComputationException is reported and turned into kBadResult, so callers only need the
   * sentinel check.
   */
  public double eval_(double x){
	  double result = kBadResult;
	  try{
		  result = eval(x);
	  }
	  catch(BadComputationException e){e.printStackTrace();}
	  return result;
  }

  /**
   * Scales snapshot pixels about the axis column without re-evaluating. For example, axis 100, old
   * x 150 and power 2 give 200.
   */
  public void fastStretchLR(int xAxisPos, double power) {
    for (int i=0; i<fNumSteps; i++) {
      fX[i] = xAxisPos + ((int)(power * (fOldX[i] - xAxisPos)));
    }
  }
    
  public void fastStretchUD(int yAxisPos, double power) {
    for (int i=0; i<fNumSteps; i++) {
      fY[i] = yAxisPos + ((int)(power * (fOldY[i] - yAxisPos)));
    }
  }
    
  /**
   * Substitutes the independent variable in the text and recompiles. In linear mode the variable
   * becomes a + p*(x - a), where a is the axis value and p is the power.
   */
  public void stretchLR(double xAxisPos, double power, boolean log) {
	  fConverter.depVar();		
    String iVar = fConverter.indepVar();
      
		// In log mode the variable becomes x^p * base^(a(1-p)), which is the same scaling done in
		// log space.
		if (log) {
		    if (Math.abs(xAxisPos) < 0.00000001) 
			fEquationString = FPRPNConverter.replace(fEquationString, iVar, "("+iVar+"^"+utils.num2str(power, 2)+")");
		    else {
			fEquationString = FPRPNConverter.replace(fEquationString, iVar, "("+iVar+"^"+utils.num2str(power, 2)+"*"+fAxes.logXBase()+"^"+utils.num2str(xAxisPos*(1-power), 2)+")");
		    }
		} else {
		    if (Math.abs(xAxisPos) < 0.00000001) 
			fEquationString = FPRPNConverter.replace(fEquationString, iVar, "("+utils.num2str(power, 2)+iVar+")");
		    else {
				fEquationString = FPRPNConverter.replace(fEquationString, iVar, "("+utils.num2str(xAxisPos, 2)+"-"+utils.num2str(-power, 2)+"*("+iVar+"-"+utils.num2str(xAxisPos, 2)+"))");
		    }
		}
		// The sign cleanups happen after compiling, so they change only the stored text that later
		// edits start from.
		stringToEquation(fEquationString);
		fEquationString = FPRPNConverter.replace(fEquationString, "--", "+");
		fEquationString = FPRPNConverter.replace(fEquationString, "+-", "-");
  }

  /**
   * Wraps everything after "=" in parentheses and scales it about the value b. In linear mode this
   * gives (rhs - b)*(p) with b appended with its sign.
   */
  public void stretchUD(double yAxisPos, double power, boolean log) {
		// In log mode the right side becomes (rhs)^p * base^(b(1-p)). With b near zero only the
		// power is applied.
		if (log) {
		    if (Math.abs(yAxisPos) < 0.00000001) 
			fEquationString = FPRPNConverter.replace(fEquationString, "=", "= (") + ")^" + utils.num2str(power, 2);
		    else {
			fEquationString = FPRPNConverter.replace(fEquationString, "=", "= (") + ")"+"^"+utils.num2str(power)+"*"+fAxes.logYBase()+"^"+utils.num2str(yAxisPos*(1-power), 2);
		    }
		} else {
		    if (Math.abs(yAxisPos) < 0.00000001) 
			fEquationString = FPRPNConverter.replace(fEquationString, "=", "="+utils.num2str(power, 2)+"(") + ")";

		    else {
			fEquationString = FPRPNConverter.replace(fEquationString, "=", "= (");
			fEquationString = fEquationString + "-" + utils.num2str(yAxisPos, 2) + ")*(" + utils.num2str(power, 2) + ")"+utils.num2strwsign(yAxisPos);
		    }
		}
		stringToEquation(fEquationString);
		fEquationString = FPRPNConverter.replace(fEquationString, "--", "+");
		fEquationString = FPRPNConverter.replace(fEquationString, "+-", "-");
  }

  /**
   * Reflects about the vertical line at a by substituting x with -x, or with 2a - x. In log mode
   * it becomes x^-1 * base^(2a).
   */
  public void mirrorx(double xAxisPos, boolean log) {
    fConverter.depVar();		
    String iVar = fConverter.indepVar();
    
	if (log) {
	    if (Math.abs(xAxisPos) < 0.001) // around y axis
		fEquationString = FPRPNConverter.replace(fEquationString, iVar, "("+iVar+"^-1)");
	    else 
		fEquationString = FPRPNConverter.replace(fEquationString, iVar, "("+iVar+"^-1*"+fAxes.logXBase()+"^"+utils.num2str(2.0*xAxisPos, 2)+")");
	} else {
	    if (Math.abs(xAxisPos) < 0.001) // around y axis
		fEquationString = FPRPNConverter.replace(fEquationString, iVar, "(-"+iVar+")");
	    else
		fEquationString = FPRPNConverter.replace(fEquationString, iVar, "("+utils.num2str(2.0*xAxisPos, 2)+"-"+iVar+")");
	}
	stringToEquation(fEquationString);
  }

  /**
   * Reflects about the horizontal line at b. In linear mode the right side becomes -(rhs) - (-2b);
   * in log mode it becomes 1/(rhs) * base^(2b).
   */
  public void mirrory(double yAxisPos, boolean log) {
	  if (log) {
		    fEquationString = FPRPNConverter.replace(fEquationString, "=", "=1/(");
			fEquationString = fEquationString+")";
			if (Math.abs(yAxisPos) > 0.001)
			    fEquationString = fEquationString+"*"+fAxes.logYBase()+"^"+utils.num2str(2.0*yAxisPos, 2);
		} else {
		    fEquationString = FPRPNConverter.replace(fEquationString, "=", "=-(");
			fEquationString = fEquationString+")";
			if (Math.abs(yAxisPos) > 0.001)
			    fEquationString = fEquationString+"-"+utils.num2str(-2.0*yAxisPos, 2);
		}
		stringToEquation(fEquationString);
  }
			
	public void mirrorxy( boolean logx, boolean logy )
	{
		// The equation itself is left unchanged; only the flag is set
		mirrorXY = true;
	}
	
  /**
   * Shifting right by dx substitutes x with (x - dx). Shifting up appends "-(-dy)", which the sign
   * cleanup turns into "+dy". In log mode both become multiplications by base powers.
   */
  public void translate(double dx, double dy, boolean logx, boolean logy) {
    fConverter.depVar();		
    String iVar = fConverter.indepVar();
    
    if (dx != 0) {
			if (logx) {
			    fEquationString = FPRPNConverter.replace(fEquationString, iVar, "("+iVar+"*"+fAxes.logXBase()+"^"+
					  utils.num2str(-dx, 2)+")");
			} else {
			    fEquationString = FPRPNConverter.replace(fEquationString, iVar, "("+iVar+"-"+utils.num2str(dx, 2)+")");
			}
		}	
	
	
	  if (dy != 0) {
			if (logy) {
			    fEquationString = FPRPNConverter.replace(fEquationString, "=", "=(")+")*"+fAxes.logYBase()+"^"+utils.num2str(dy, 2);
			} else {
			    fEquationString = fEquationString+"-"+utils.num2str(-dy, 2);
			}
		}
		// Unlike the stretch methods, spaces are stripped and signs simplified before compiling
		// here, so the compiled program matches the stored text.
		StringBuffer stripped = new StringBuffer(fEquationString);
		FPRPNConverter.stripSpaces(stripped);
		fEquationString = stripped.toString();
		fEquationString = FPRPNConverter.replace(fEquationString, "--", "+");
		fEquationString = FPRPNConverter.replace(fEquationString, "+-", "-");
		stringToEquation(fEquationString);
	}

  
  /**
   * Samples over an x-range widened to also cover the y-range. With x in [-10, 10] and y in [-20,
   * 5], the range becomes [-20, 10]. It then copies the defined samples into a freehand curve and
   * finally restores the axes and recalculates.
   */
  public FPFreeHand convertToFreehand()
  {	
    double x, y;
    FPFreeHand fhand;
    
    fhand = new FPFreeHand(fColor, fAxes);
    int count = 0;
    double saveminx = fAxes.minX();
    double savemaxx = fAxes.maxX();
    double saveminy = fAxes.minY();
        double savemaxy = fAxes.maxY();
        double newminx = saveminx;
        if (saveminy < newminx) newminx = saveminy;
        double newmaxx = savemaxx;
        if (savemaxy > newmaxx) newmaxx = savemaxy;
        double savexmajtick = fAxes.xMajTick();
        double saveymajtick = fAxes.yMajTick();
        fAxes.minX(newminx);
        fAxes.maxX(newmaxx);
        fAxes.setUpAxesNoCalculate();
        calculate(fAxes);

    // A run of undefined columns adds one break, only at its first column, and only when the
    // column before it was defined.
    for (int i=0; i<fNumSteps; i++) {
      if (fY[i] == -1001) {
        if (i>0 && fY[i-1] != -1001) fhand.addBreak();
        continue;
      }
      x = fAxes.pxl2x(fX[i]);
      y = fAxes.pxl2y(fY[i]);
	  // Beside an asymptote the points are still added, but the break is added only at the flagged
	  // column itself.
	  if (i>0) {
		  if(fAsymptote[i]||fAsymptote[i-1])
		  {	//if near an asymptote, make a break
			  if(fAsymptote[i])//only break at the asymptote point itself
			  	fhand.addBreak();
	      }else if(fWatchForDiscontinuities && i>1 && i<fNumSteps-1){
	      	// If the function has jumps (floor, ceil, step, ...), then watch for breaks
	      	if(checkForDiscontinuity(fY[i-2],fY[i-1],fY[i],fY[i+1]))
	      		fhand.addBreak();
	      }
	      
	  }
	  fhand.addPoint(x, y);
      count++;
    }
    // Tick spacing is restored along with the range before recomputing this equation's pixels for
    // the normal view.
    fAxes.minX(saveminx); fAxes.maxX(savemaxx); fAxes.xMajTick(savexmajtick); fAxes.yMajTick(saveymajtick);
    fAxes.setUpAxesNoCalculate();
    calculate(fAxes);

    // Null means no column was defined anywhere in the widened range.
    if (count == 0) return null;
    return fhand;
  }

  /**
   * Must run before fastTranslate, fastStretchLR/UD and the arrow drawers, which all read the
   * snapshot.
   */
  public void copyToOld() {
   for (int i=0; i<fNumSteps; i++) { 
     fOldX[i] = fX[i];
     fOldY[i] = fY[i];
   }
  }

  /**
   * Offsets are measured from the snapshot, not accumulated. Calling it with the total drag
   * distance each time therefore does not compound.
   */
  public void fastTranslate(int dx, int dy) { 
    for (int i=0; i<fNumSteps; i++) {
      fX[i] = fOldX[i] + dx;
      fY[i] = fOldY[i] + dy;
    }
  }

  /**
   * The copy recompiles from the text and takes the current pixels. Its skip and asymptote flags
   * are not copied and come from its next calculate.
   */
  public FPObject copy() {
    FPEquation fobject;
    int i;

    fobject = new FPEquation(fEquationString, fColor, fAxes);
    for (i=0; i<fNumSteps; i++) {
      fobject.fX[i] = fX[i]; 
      fobject.fY[i] = fY[i];
    }
    fobject.fNumSteps = fNumSteps;
    return fobject;
  }

  public void select(boolean select) {
    fSelected = select;
  }

  /* Find any asymptotes */
  private void findAsymptotes(boolean findMax){
  	// Threshold in pixels for a jump that counts as a vertical asymptote.
  	int drawnMax = 200;
  	// First, initialize the asymptote array
  	for(int i = 0; i < fNumSteps; i++)
  		fAsymptote[i] = false;
  	if(!findMax)
  		return;
  	
  	// Now, check for straight lines too long, indicating vertical asymptotes
  	int y1, y2, y3, dy1, dy2;
  	// Tests each interior column against its two neighbours. For example, y = 10, 400, 20 rises
  	// 390 then falls 380, both beyond 200, with both neighbours positive, so the middle column is
  	// flagged.
  	for(int i = 1; i < fNumSteps-1; i++){
  		
  		// First, look for straight lines in the middle of range
  		y1 = fY[i-1];
  		y2 = fY[i  ];
  		y3 = fY[i+1];
  		
  		dy1 = y2-y1;
		dy2 = y3-y2;
  		if(dy1 > drawnMax && dy2 < -drawnMax && y1 > 0 && y3 > 0){
  			fAsymptote[i] = true;
  			continue;
  		} else if(dy1 < -drawnMax && dy2 > drawnMax && y1 < 0 && y3 < 0){
  			fAsymptote[i] = true;
  			continue;
  		}
  		
  		// Now look at the edges
  		else if(y1 < 0 && (y2 > drawnMax || y3 > drawnMax)){
  			// Near the canvas edge, a neighbour off one side paired with a far pixel on the other
  			// side flags this column and unflags the previous one.
  			fAsymptote[i]   = true;
  			fAsymptote[i-1] = false;
  		} else if(y1 > drawnMax && (y2 < 0 || y3 < 0)){
  			fAsymptote[i]   = true;
  			fAsymptote[i-1] = false;
  		} else
  			fAsymptote[i]   = false;
  	}
  }

  /** Check to see if this is a real discontinuity or not.
  */
  private boolean checkForDiscontinuity(int y1, int y2, int y3, int y4){
  	// Allows up to 5 pixels of variation in step size.
  	int margin = 5;
  	// Counts a jump only when the steps before and after it match. For y = 100, 100, 130, 130 the
  	// outer steps are both 0 and the middle step is 30, so it returns true. Smooth 100, 110, 120,
  	// 130 returns false.
  	int diff1= Math.abs(y2-y1);
  	int diff2= Math.abs(y3-y2);
  	int diff3= Math.abs(y4-y3) - diff1;
  	
  	if(Math.abs(diff3) > margin)
  		return false;
  	diff3 = diff2 - diff1;
  	if(Math.abs(diff3) > margin)
  		return true;
  	return false;
  }
  
  /* Bisect toward the edge between a defined and an undefined point 
  */ 	
 	private double checkForEdge(double x1, double x2){
		double xmid = x1;
		double y;
		
		// Each pass moves whichever end shares the midpoint's definedness, keeping the boundary
		// between them.
		for(int i = 0; i < 10; i++){
			xmid = (x2+x1)/2;
	  		y = eval_(xmid);
	  		if(y==kBadResult){
	  			if(eval_(x1)==kBadResult){
	  				x1 = xmid;
	  				xmid = (xmid+x2)/2;
	  			} else if(eval_(x2)==kBadResult){
	  				x2 = xmid;
	  				xmid = (x1+xmid)/2;
	  			}
	  		}else{
	  			if(eval_(x1)==kBadResult){
	  				x2 = xmid;
	  				xmid = (xmid+x1)/2;
	  			} else if(eval_(x2)==kBadResult){
	  				x1 = xmid;
	  				xmid = (x2+xmid)/2;
	  			}
	  		}	
	  		
	  		// Keep going while the midpoint is still undefined
	  		if(eval_(xmid)==kBadResult)
	  			i--;
	  	}
		// A pass is repeated while the midpoint is undefined, so the loop only exits with a point
		// where the equation evaluates.
		return xmid;
	}
	
  /**
   * Rebuilds all pixel arrays from the current axes. Deleted objects are left untouched.
   */
  public void calculate(FPAxes axes) {

    if(deleted()) return;
    double x1, y1, x2, y2;
    int fy;

    // One sample per pixel column, up to kMaxSteps (1500) columns. That is the
    // length of fX, fY, fOldX, fOldY, skip and fAsymptote.
    fNumSteps = Math.min(axes.getSize().width, kMaxSteps);
    double step = 1;
    // A greater-than region is closed along the top edge, pixel 0. A less-than region is closed
    // along the bottom edge, at the canvas height.
    if (fInequality) {
    	fPolygon = new Polygon();
    	if(fIsGreaterThan)
    		fPolygon.addPoint(0,0);
    	else
    		fPolygon.addPoint(0,axes.getSize().height);
    } else
    	fPolygon = null;

    axes.pxl2x(0);
    // Each column also evaluates the next column, so the curve can be pulled to the exact edge of
    // its domain.
    for (int i=0; i<fNumSteps; i++) {
    	int x = (int)(i * step);
		x1 = axes.pxl2x(x);
		y1 = eval_(x1);
		x2 = axes.pxl2x(x+(int)(Math.ceil(step)));
		y2 = eval_(x2);
		// If this column is undefined but the next is defined, the point moves to the bisected
		// edge, and its pixel x changes accordingly.
		if (y1 == kBadResult) {
			if (y2 != kBadResult) {
			    x1 = checkForEdge(x1, x2);
			    y1 = eval_(x1);
			    x = axes.x2pxl(x1);
			    fy = axes.y2pxl(y1);
   		    } else {
				// -1001 marks an undefined point
				fy = -1001;
			    }
		} else {
			// If this column is defined but the next is not, the point also moves to the edge.
			// This keeps the curve running right up to where the domain ends.
			if (y2 == kBadResult) {
				x1 = checkForEdge(x1, x2);
				y1 = eval_(x1);
				x = axes.x2pxl(x1);
				}
			fy = axes.y2pxl(y1);
		}
		fX[i] = x;
		fY[i] = fy;
		// skip must be cleared each pass because the array is reused across calculations.
		skip[i] = false;
		if (Double.isNaN(y1))
			skip[i] = true;
		// Undefined columns join the polygon at pixel y -1001.
		if (fInequality) fPolygon.addPoint(x, fy);
	}
	/* Finish polygon */
	if (fInequality) {
		if(fIsGreaterThan)
    		fPolygon.addPoint(axes.getSize().width,0);
    	else
    		fPolygon.addPoint(axes.getSize().width,axes.getSize().height);
   }	
  	// Runs after every column is filled, since each test reads the columns on both sides.
  	findAsymptotes(true);
	}

			/**
			 * Draws a vertical line from the x-axis to the curve every 20 pixels from startX, each
			 * ending in a small arrowhead at the curve.
			 */
			public void drawArrows(Graphics g, int startX, FPAxes theAxes)
		{
			int inc = 20, x;
			FPAxes funAxes = theAxes;

			x = startX;
			int y = funAxes.y2pxl(0.0);

			g.setColor(fColor);

			while(x < funAxes.fWidth)
			{
				// Evaluated directly per column rather than read from fY, so startX need not align
				// with the sample columns.
				int fyVal = funAxes.y2pxl(eval_(funAxes.pxl2x(x)));
				g.drawLine(x, fyVal, x, y);
				if(fyVal > y)
				{
					g.drawLine(x, fyVal, x-3, fyVal-4);
					g.drawLine(x, fyVal, x+3, fyVal-4);
				} else
				{
					g.drawLine(x, fyVal, x-3, fyVal+4);
					g.drawLine(x, fyVal, x+3, fyVal+4);
				}

				x += inc;
			}
		}
  
  
  /**
   * Draws the solid curve up to and including the first segment whose right end reaches pixel x.
   * drawExtra is always true, so each segment is thickened by one pixel.
   */
  public void drawToMax(Graphics g, int x) {
  		boolean drawExtra = true;
	    g.setColor(fColor);
	    for ( int i=1; i<fNumSteps; i++) {
			if (fY[i] != -1001 && fY[i-1] != -1001) {
				if(skip[i-1] || skip[i]){
					// A skipped segment still ends the drawing once pixel x is reached.
					if(fX[i] >= x) return;
					continue;
				}
				g.drawLine(fX[i-1], fY[i-1], fX[i], fY[i]);
				if (drawExtra) {
				    g.drawLine(fX[i-1]+1, fY[i-1], fX[i]+1, fY[i]);
				    g.drawLine(fX[i-1], fY[i-1]+1, fX[i], fY[i]+1);
				}
			    if(fX[i] >= x) return;
	    	}
	    }
	}

  /**
   * Draws a dashed vertical line down the full height at the column, and only when the axes show
   * asymptotes.
   */
  private void drawAsymptote(Graphics g, int xpos) {
    if (fAxes.showAsymptotes()){
		g.setColor( Color.black );
		utils.drawDashedLine(g, xpos, 0, xpos, 1000);
	}
  }

  /**
   * Draws the boundary of a strict inequality in black dashes, marking asymptotes in place of
   * dashes.
   */
  public void drawDashed(Graphics g) {
	boolean drawExtra = select();
	int increment;
	
	// The condition never changes inside the loop, so increment ends up as 5 when the first two
	// columns are under 3 pixels apart, and as 1 otherwise.
	for( increment=1; increment<5 && fX[1]-fX[0]<3; increment++)
		;
	
    // Stepping by twice the increment leaves a gap as long as each dash. With increment 5, a dash
    // spans columns i-1 to i+4 and the next starts 10 columns later.
    for ( int i=1; i<fNumSteps-(increment-1); i=i+increment+increment) {
	  g.setColor( Color.black );
      if (fY[i] != -1001 && fY[i-1] != -1001) {
		if (fAsymptote[i] || fAsymptote[i-1] || skip[i] || skip[i-1]) {
		    if (fAsymptote[i]) drawAsymptote(g, fX[i]);
		} else {
		    g.drawLine(fX[i-1], fY[i-1], fX[i+(increment-1)], fY[i+(increment-1)]);
		    if (drawExtra) {
				g.drawLine(fX[i-1]+1, fY[i-1], fX[i+(increment-1)]+1, fY[i+(increment-1)]);
				g.drawLine(fX[i-1], fY[i-1]+1, fX[i+(increment-1)], fY[i+(increment-1)]+1);
		    }
		}
	    }
    }
  }

  /**
   * For inequalities the fill is drawn first. A strict inequality then gets a dashed boundary, and
   * a non-strict one gets a solid black boundary drawn over the fill.
   */
  public void draw(Graphics g) {
	boolean drawExtra = select();

    g.setColor(fColor);
	// draw relies on fPolygon being non-null exactly when calculate ran with an inequality.
	if(fPolygon != null) {
		g.fillPolygon(fPolygon);	
		if(!fOrEqualTo) {
			drawDashed(g);
			return;
	    }
    }
    // A segment is drawn only when both ends are defined, neither is flagged as an asymptote,
    // neither is NaN, and it is not a detected jump.
    for ( int i=1; i<fNumSteps; i++) {
	  if (fPolygon != null)
		  g.setColor( Color.black );
	  else
		  g.setColor(fColor);
      if (fY[i] != -1001 && fY[i-1] != -1001) {
		    if (fAsymptote[i] || fAsymptote[i-1]) {
			if (fAsymptote[i]) drawAsymptote(g, fX[i]);
		    }else if (fWatchForDiscontinuities && i>1 && i<fNumSteps-1 && checkForDiscontinuity(fY[i-2],fY[i-1],fY[i],fY[i+1])) {
			// leave a gap at the discontinuity
		    } else if(!skip[i] && !skip[i-1]){
			g.drawLine(fX[i-1], fY[i-1], fX[i], fY[i]);
			if (drawExtra) {
			    g.drawLine(fX[i-1]+1, fY[i-1], fX[i]+1, fY[i]);
			    g.drawLine(fX[i-1], fY[i-1]+1, fX[i], fY[i]+1);
			}
		    }
	    }
    }
  }

  /**
   * Hit test: the curve is evaluated 2 pixels either side of the click, and the resulting y-band
   * is widened by 5 pixels. For example, fy1 = 100 and fy2 = 110 accept clicks with y from 95 to
   * 115.
   */
  public boolean mouseDown(int x, int y, FPAxes theAxes) {
    int low, high;

    if (deleted()) return false;

    // 2 pixels on either side
    double x1 = theAxes.pxl2x(x - 2);
    double x2 = theAxes.pxl2x(x + 2);
    double y1 = eval_(x1);
    double y2 = eval_(x2);
    int fy1 = theAxes.y2pxl(y1);
    int fy2 = theAxes.y2pxl(y2);

    if (fy1 > fy2) {
      high = fy1 + 5; low = fy2 - 5;
    } else { 
      high = fy2 + 5; low = fy1 - 5;
    }
    if (y >= low && y <= high) return true;
    return false;
  }

  /**
   * Builds a point table in one of three modes. Mode 1 evaluates the given x values. Mode 2 solves
   * for x at the given y values. Mode 3 picks curve points at the given arc-length offsets. Any
   * other mode returns an empty table.
   */
  public FPPointSet sample( int numSamplePoints, double[] rawSamplePoints, int mode ){
    double[] x = rawSamplePoints;	
    // Spacing of the scan grid over the visible x-range. For example, minX -10, maxX 10 and 501
    // steps give 0.04.
    double dx = ((fAxes.maxX()-fAxes.minX())/(fNumSteps-1));

    FPPointSet fSampleTable = new FPPointSet(fAxes.parent().colorPalette().nextColor(), fAxes);
    double x1 = 0;
    double x2 = 0;
    double y1 = 0;
    double y2 = 0;

    // Domain
    if(mode == 1){
      // Undefined x values are added with kBadResult as their y.
      for( int i=0; i<numSamplePoints; i++ ){
          fSampleTable.addPoint( x[i], eval_(x[i]) );
      }
      return fSampleTable;
    }

    // Range
    if(mode == 2){
      // Scans every grid interval for a crossing of yval and interpolates x within it. A second
      // crossing means the curve is not one-to-one, so an error dialog is shown and null is
      // returned.
      boolean found = false;
      for( int i=0; i<numSamplePoints; i++ ){
        double yval = x[i];
        found = false;
        for(int j = 0; j < fNumSteps-1; j++){
          x1 = fAxes.minX()+j*dx;
          x2 = x1 + dx;
          y1 = eval_(x1);
          y2 = eval_(x2);
          if (y1 == kBadResult || y2 == kBadResult) continue;

          if(((yval >= y1 && yval <= y2) || (yval <= y1 && yval >= y2))){
            if(found){
              utils.showErrorDialog(Master.gFrame, fp_resource.getString("str_computer_detects_drawing_is_multivalued_beginning_at")+" y ="+utils.num2str(yval));
              return null;
            }
            fSampleTable.addPoint(utils.interp(y1,x1,y2,x2,yval), yval);
            found = true;
          }
        }
      }
      return fSampleTable;
    }

    // Distance
    if(mode == 3){
      // Rewrites the caller's array in place into offsets from its first entry.
      for(int i=1; i<numSamplePoints; i++){ x[i]=x[i]-x[0];}x[0] = 0;
      int index = 0;
      double pixLength = 0;
      double dy;

      fSampleTable.addPoint( fAxes.pxl2x(fX[0]), fAxes.pxl2y( fY[0] ));
      index++;

      // Accumulates polyline length in graph units over the pixel samples. The first point is
      // added unconditionally.
      for(int i=0; i<fNumSteps-1;i++){
        dx = fAxes.pxl2x(fX[i+1]) - fAxes.pxl2x(fX[i]);
        dy = fAxes.pxl2y(fY[i+1]) - fAxes.pxl2y(fY[i]);
        pixLength += Math.sqrt(dx*dx+dy*dy);
        // Each time the running length passes the next offset, the start point of the current
        // segment is recorded. This continues until numSamplePoints points exist or the samples
        // run out.
        if(pixLength > x[index]){
          index++;
          fSampleTable.addPoint( fAxes.pxl2x(fX[i]), fAxes.pxl2y( fY[i] ));
          if(index >= numSamplePoints)
            return fSampleTable;
        }
      }
    }
    return fSampleTable;
  }

  /**
   * Every 40 pixel rows, draws a gray line from where the current curve crosses the row to where
   * the snapshot curve crossed it, with a wedge marking the current crossing.
   */
  public void drawHorizontalArrows(Graphics g, int height) {
    int toX, rightX, y;
    int increment = 40;
    int delta = 1;

    g.setColor(Color.gray);
    for (y=0; y<height; y=y+increment) {
      for (int i=0; i<fNumSteps-1; i++) {
	// An intercept of -1000 means the segment does not cross this row.
	toX = utils.findIntercept(y, fY[i], fX[i], fY[i+1], fX[i+1]);
	if (toX != -1000) {
	  rightX = utils.findIntercept(y, fOldY[i], fOldX[i], fOldY[i+1], fOldX[i+1]);
	  if (Math.abs(rightX - toX) < 4) continue;

	  g.drawLine(toX, y, rightX, y);
	  // The wedge grows in the direction of the old crossing, so its point sits at the new
	  // crossing.
	  if (rightX < toX) delta = -1; else delta = 1;
	  for (int j=0; j<4; j++) 
	    g.drawLine(toX+delta*j, y-j, toX+delta*j, y+j); 
	}
      }
    }
  }

  /**
   * Column-wise counterpart of drawHorizontalArrows, every 40 pixels. It draws vertical lines from
   * the current curve to the snapshot curve.
   */
  public void drawVerticalArrows(Graphics g, int width) {
    int toY, downY, x;
    int increment = 40;
    int delta = 1;

    g.setColor(Color.gray);
    for (x=0; x<width; x=x+increment) {
      for (int i=0; i<fNumSteps-1; i++) {
	toY = utils.findIntercept(x, fX[i], fY[i], fX[i+1], fY[i+1]);
	if (toY != -1000) {
	  downY = utils.findIntercept(x, fOldX[i], fOldY[i], fOldX[i+1], fOldY[i+1]);
	  if (Math.abs(downY - toY) < 4) continue;

	  g.drawLine(x, toY, x, downY);
	  if (downY < toY) delta = -1; else delta = 1;
	  for (int j=0; j<4; j++) 
	    g.drawLine(x-j, toY+delta*j, x+j, toY+delta*j); 
	}
      }
    }
  }
  
  /**
   * Reflects the text last compiled by stringToEquation.
   */
  public boolean inequality(){
		return fInequality;
  }

  
}
