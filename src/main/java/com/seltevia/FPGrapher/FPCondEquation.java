package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Evaluatable;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.io.Serializable;

/** A piecewise defined function. An if/elseif/else structure
**/
public class FPCondEquation extends FPEquation
 implements Serializable,Evaluatable,Samplable
{
	/**
	 * At most 5 conditions. The piece arrays have one extra slot for the else piece.
	 */
	private static final int kMaxConditions = 5;
	private int fNumConditions ;

	/** If item i in this array is empty then the function has no ith segment.
	* Otherwise fEquations[i] is the ith piece, built from the equation string fEqStrings[i].
	* fConditions[i] is the type of the i^th condition (kEqual, kLessThan, kGreaterThan, etc...)
	* fConditionVals[i] is the value in the [i]'th condition string. e.g. for if(x>5) fConditionVals[i] = 5
	**/
	private FPEquation fEquations[];
	private String fEqStrings[];
	private double[] fConditionVals;
	private int[] fConditions;

	/** conditions **/
	private static final int kEqual=0;
	private static final int kLessThan=1;
	private static final int kGreaterThan=2;
	private static final int kGreaterOrEqual=3;
	private static final int kLessOrEqual=4;
	private static final int kErrorCond=5;

	public FPCondEquation()
	{
		super();
		fConditionVals = new double[kMaxConditions];
		fConditions = new int[ kMaxConditions];
		// The extra slot holds the else piece.
		fEquations = new FPEquation[ kMaxConditions + 1 ];
		fEqStrings = new String[kMaxConditions + 1 ];
		fNumConditions=0;
		allocateTransients(null);
		fKind= 13;
		fWatchForDiscontinuities = true;
	}

	/** take a String as input. If the string cannot be parsed
	* then the equation is marked as bad.
	**/
	public FPCondEquation( String equationSt , Color color , FPAxes axes)
	{
	    super();
	    fConditionVals = new double[kMaxConditions];
	    fConditions = new int[kMaxConditions];
	    fEquations = new FPEquation[ kMaxConditions + 1 ];
	    fEqStrings = new String[kMaxConditions + 1 ];
	    fNumConditions=0;
	    allocateTransients(axes);
	    // axes must not be null in this constructor.
	    char x=axes.currentIndepVar();
	    char y=axes.currentDepVar();
 		fConverter=new FPRPNConverter(String.valueOf(y),String.valueOf(x));
		fEquationString = equationSt;
		fColor = color;
		fKind = 0;
		fAxes = axes;
		stringToEquation( fEquationString );
    fKind = 13;
	  fWatchForDiscontinuities = true;
	}

	public void allocateTransients(FPAxes axes)
	{
		if (fNumConditions >0)
		{
			// Uses <= so the else piece at index fNumConditions is included.
			for (int i=0; i <= fNumConditions; i++)
			{
				if (fEquations[ i ]!=null) fEquations[i].allocateTransients( axes );
			}
		}
		super.allocateTransients( axes );
	}

  /**
  *** Is this string in the format that defines a conditional equation:
	*** c=if(...)then(..){elseif(..)then(...)}else(..)   <--- optional parts in {}
  **/
	public static boolean isCondEquation( String equationSt )
	{
		StringBuffer sb = new StringBuffer(equationSt);
		FPRPNConverter.stripSpaces( sb );
		String eq = sb.toString();
		// Checks only the form: after spaces are removed, one character, '=', then "if". For
		// example "y = if(x<0)..." passes and the rest is not checked here.
		if (eq.length() < 6) return false;
		if (eq.charAt(1)!='=') return false;  // second character must be '='
		if (eq.charAt(2)!='i') return false;	// followed by "if"
		if (eq.charAt(3)!='f') return false;
		return true;
	}

	/**
	*** Starting at index fromIndex of sourceString, find the index of the next occurence of targetString in sourceString
	**/
	public static int findStartOfWord(String sourceString, int fromIndex, String targetString)
	{
		// The loop stops one position early, so a target is found only if at least one character
		// follows it. Returns -1 if there is no match.
		for (int i=fromIndex; i < sourceString.length()-targetString.length(); i++)
		{
			if (sourceString.substring(i,i+targetString.length() ).equals(targetString) ) return i;
		}
		return -1;
	}


	/**
	*** Get the type of the condition. This returns one of the static constant conditions:
	*** kEqual, kLessThan, kGreaterThan, kGreaterOrEqual, kLessOrEqual, or kErrorCond (which implies an unrecognized condition)
	**/
	protected int getConditionType( String condition )
	{
		// The first operator character decides the type. '>' and '<' look one character ahead for
		// '=', so "(x>=5)" is kGreaterOrEqual, not kEqual. The last character is never examined.
		// With no operator the result is kErrorCond.
		for (int i = 0 ; i < condition.length()-1 ; i++)
		{
			if (condition.charAt(i) == '=' )  return kEqual;
			if (condition.charAt(i) == '>' && condition.charAt(i+1) == '=' ) return kGreaterOrEqual;
			if (condition.charAt(i) == '<' && condition.charAt(i+1) == '=' ) return kLessOrEqual;
			if (condition.charAt(i) == '>' ) return kGreaterThan;
			if (condition.charAt(i) == '<' ) return kLessThan;
		}
		return kErrorCond;
	}

	/**
	*** condition is an if(x<3) style clause. extract the value from it. e.g. if(x<5) return 5.
	**/
	protected double getConditionVal(String condition) throws FPNumberFormatException
	{
		// Everything after the one- or two-character operator goes to str2num. The condition still
		// carries its parentheses, so the closing one is dropped first: "(x<=5)" passes "5". With no
		// operator this returns -1.23456123 rather than throwing.
		if (condition.endsWith(")")) condition = condition.substring(0, condition.length() - 1);
		for (int i=0 ; i < condition.length()-1 ; i++)
		{
			// strip off = and return the rest as a number
			if (condition.charAt(i) == '=' ) return utils.str2num( condition.substring( i+1 ,condition.length() ));
			if (condition.charAt(i) == '>') {
				if (condition.charAt(i+1) =='=') return utils.str2num( condition.substring( i+2 ,condition.length() ));
				else return utils.str2num( condition.substring( i+1 ,condition.length() ));
			}
			if (condition.charAt(i) == '<') {
				if (condition.charAt(i+1) =='=') return utils.str2num( condition.substring( i+2 ,condition.length() ));
				else return utils.str2num( condition.substring( i+1 ,condition.length() ));
			}
		}
		return -1.23456123;
	}

	/**
	*** does x meet the ith condition?
	**/
	private boolean fitsCondition(double x, int i)
	{
		// kErrorCond and any other value fall through to false, so a piece with an unrecognized
		// condition is never chosen.
		switch (fConditions[i])
		{
			case kEqual:
				return x == fConditionVals[i];
			case kLessThan:
				return x < fConditionVals[i];
			case kGreaterThan :
				return x > fConditionVals[i];
			case kGreaterOrEqual:
				return x >= fConditionVals[i];
			case kLessOrEqual :
				return x <= fConditionVals[i];
		}
		return false;
	}

	public double eval(double x)
	{
		// stop if there are no conditions
		if (fNumConditions == 0)
		{
			return -1.23456123;
		}
		else {
			int i =0;
			boolean foundOne = false;
			double val=-1.23456123;
			// Conditions are tested in order and the first match wins, so where conditions overlap
			// the earlier one takes x. If none matches, the else piece at index fNumConditions is
			// used. A missing piece gives -1.23456123.
			while ( i < fNumConditions )
			{
				if (fitsCondition(x,i))
				{
					foundOne = true;
					break;
				}
				i++;
			}
			if (!foundOne)
			{
				// no condition was met, so use fEquations[fNumConditions] -- the else clause.
				i=fNumConditions ;
				if (fEquations[i] != null) val = fEquations[i].eval_(x);
			}
			else
			{
				// there was a piecewise function chunk that contains x. (fEquations[i] is it)
				// Now check it isn't empty
				if (fEquations[i] != null) val = fEquations[ i ].eval_(x);
				else val = -1.23456123;
			}
			return val;
		}
	}

	/**
	 * Splits the string into conditions and pieces. For example, "y=if(x<0)then(-x)else(x)" gives
	 * condition "(x<0)", fEqStrings[0] "(-x)" and fEqStrings[1] "(x)", with fNumConditions 1. A
	 * missing "if", "then" or "else", or a condition value that fails to parse, sets fBadEquation
	 * and stops with only the parts read so far.
	 */
	protected void stringToEquation( String stringIn )
	{
		String eq;
		int startThen, startElseIf, startElse;
		int startIff=0;

		// while searching find end of this iff, find start of then, find start of elseif, find start of else
		eq = utils.stripSpaces( stringIn );

		// reset the number of conditions
		fNumConditions = 0;

		// start at 0 to find next word
		int curPos = 0;
		startIff = findStartOfWord( eq, curPos , "if" );   // always make start of search at end of last search
		if (startIff == -1) { fBadEquation=true; return; }

		startThen = findStartOfWord( eq, startIff+2 , "then");   // always make start of search at end of last search
		if (startThen==-1) { fBadEquation=true; return; }
		String condition = eq.substring( startIff + 2, startThen );

    // figure out other parts of the if
		boolean lastIff=false;

		// parse the first iff
		while( !lastIff )
		{
			if (fNumConditions >= kMaxConditions) { fBadEquation=true; return; }
			fConditions [ fNumConditions ] = getConditionType( condition );
			try {
			    fConditionVals[fNumConditions] = getConditionVal( condition );
		  }
			catch (FPNumberFormatException e )
			{
				fBadEquation = true;
				return;
			}
			fNumConditions++;
			curPos = startThen + 4;

			// parse another elseif
			startElseIf = findStartOfWord( eq, curPos , "elseif" );   // always make start of search at end of last search
			if (startElseIf== -1 ) lastIff = true;
			else
			{

				// if there are more elseifs:
				// now startElseIf points at first elseif
  		  fEqStrings[fNumConditions-1] = eq.substring( startThen + 4 , startElseIf );

				// find elseif in string, then check condition after elseif
				startThen = findStartOfWord( eq, startElseIf+6 , "then");   // always make start of search at end of last search
				if (startThen==-1) { fBadEquation=true; return; }

				// get condition from elseif clause
				condition = eq.substring( startElseIf + 6, startThen );
				curPos = startThen + 4;
			}
		}  // loop for each iff clause

	  // parse out else bit
		startElse = findStartOfWord( eq, curPos , "else" );   // always make start of search at end of last search
		if (startElse==-1) { fBadEquation=true; return; }

  	// The last condition's piece ends where else begins. The else piece runs to the end of the
  	// string and goes one slot higher, at index fNumConditions.
  	fEqStrings[ fNumConditions-1 ] = eq.substring( startThen + 4 , startElse );		// fNumConditions begins at 0 not 1, so subtract 1 to get index
		fEqStrings[ fNumConditions ] = eq.substring( startElse + 4 , eq.length() );   // enter this in the next box up

		// allocate equations for the different branches of the if(){} structure
		for (int i=0 ; i <= fNumConditions ; i++)
		{
		 	// Each piece is parsed as its own FPEquation, with "y=" put in front.
		 	fEquations[i]=new FPEquation("y="+fEqStrings[ i ], fColor , fAxes );
		}
	}

	/**
	 * Stretching, mirroring and translating leave a piecewise function unchanged. mirrorxy only
	 * sets the flag.
	 */
	public void stretchLR(double wAdjust, double pivotX, boolean recalculate)
	{
		// do nothing
	}

	public void stretchUD(double wAdjust, double pivotY, boolean recalculate)
	{
		// do nothing
	}

	public void mirrorx(double pivotX, boolean recalculate)
	{
	}

	public void mirrory(double pivotY, boolean recalculate)
	{
	}

	public void mirrorxy(boolean mX, boolean mY)
	{
		mirrorXY = true;
	}

	public void translate(double newX,double newY, boolean mX, boolean mY)
	{
  }

	public FPObject copy()
	{
		// The copy parses fEquationString again instead of copying the pieces. Only the sampled
		// fX/fY values up to fNumSteps are copied across.
		FPCondEquation self=new FPCondEquation( fEquationString , fColor, fAxes );
		// copy other fields
		for (int i=0;i<fNumSteps;i++)
		{
			self.fX[i] = fX[i];
			self.fY[i] = fY[i];
		}
		return self;
	}

}
