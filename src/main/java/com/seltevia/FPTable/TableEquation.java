/*
 * Compiles an infix equation into a flat array of numeric instructions and evaluates that array on
 * a stack for a given x. The constructor passes the text through the shared static
 * TableRPNConverter to get a space-separated postfix string. stringToEquation turns each token
 * into one of three things: an opcode, a single-letter variable stored as its char value, or an
 * opcode followed by an operand slot. eval walks the array, pushing constants and variable values
 * fetched from the TablePanel and applying operators on the static fStack, which every instance
 * shares; a result comes back only when kEnd is met with exactly one value left. hasDifference
 * scans the same array for the difference opcode.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.BadComputationException;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

public class TableEquation {
	/**
	 * Starts with 50 slots and is enlarged for a longer equation. A constant, B call or G call
	 * uses two slots, any other token one, and kEnd one more.
	 */
	protected double [] fInstructions = new double [50];
	/**
	 * Number of slots in use. Once stringToEquation finishes, it is one past the kEnd slot, and
	 * eval reads up to and including that index.
	 */
	protected int fLastInstruction;
	/**
	 * Evaluation stack shared by all instances because it is static; eval treats index -1 as
	 * empty, and the depth is fixed at 50 values.
	 */
	protected static double [] fStack = new double [50];
	/**
	 * Opcodes are small integers kept apart from variable codes: an ASCII letter is stored as its
	 * char value, 65 or more, above every opcode here, so eval can tell the two apart with
	 * Character.isLetter.
	 */
	public static final int kEnd = -1, kPushConst = 1;
	public static final int kAdd = 3, kSub = 4, kMult = 5, 
      kDiv = 6, kPow = 7, kSqrt = 8, kSin = 9, kCos = 10, kTan = 11, 
		kASin = 12, kACos = 13, kATan = 14, kE = 15, kLn = 16, kDiff = 17, 
		kFloor = 21, kCalcButton = 22, kCeil = 23, kCsc = 24, kCot = 25, kSec = 26, kStep = 27, kRound = 28, 
      kOtherEq = 30;
      
	public static final transient int kCosh = 31, kSinh = 32, kTanh = 33, kSech = 34, kCsch = 35, kCoth = 36,
		kASec = 37, kACsc = 38, kACot = 39, kSgn = 40, kFrac = 41, kInt = 42,
		kAbs = 43, kMod = 44, kIDiv = 45;
   // kMod is the remainder of the truncated quotient
   // kIDiv is integer division
   
	protected static final double kBadResult = -1.23456123;
   /**
    * Sentinels compared exactly against results. A kBadResult from getVal or getDifference is
    * returned to the caller as the result. A kErrorResult from getVal, or a kBadResult from
    * Master.evaluate, makes eval throw.
    */
   public static final double kErrorResult = -0.7654321;
   
   private String fEquationString;
   
	/**
	 * One converter serves all instances; each constructor points it at its own panel before
	 * converting.
	 */
	private static TableRPNConverter fConverter = new TableRPNConverter();
         
   /**
    * Tolerance kTan uses to decide that an angle lies on a multiple of pi or on an asymptote.
    */
   private static final double threshhold = 1.e-12;
   
	/**
	 * For empty text, one zero slot is stored with fLastInstruction 0 and no kEnd; eval then reads
	 * opcode 0, reaches the default case and throws BadComputationException.
	 */
	public TableEquation (String equationString, TablePanel tablePanel){
      fEquationString = equationString;
      // Set before stringToEquation so the shared converter holds this panel when convert runs.
      fConverter.tablePanel(tablePanel);
   // str might be completely empty. If so, store a single zero instruction.
      if (equationString.length() == 0){
			fInstructions[0] = 0.0;
			fLastInstruction = 0;
		}
		else 
			stringToEquation(equationString);
	}
	
	/**
	 * Tokenises the postfix text. Each token is the text up to the next space, and the loop stops
	 * as soon as no space is found. A word that matches no name and does not parse as a number
	 * adds no slot.
	 */
	private void stringToEquation(String equationString) {
	
		int nextSpaceIndex = 0;
		int currentIndex = 0;
		
		String nextWord;
		
		// convert to RPN
      StringBuffer rpnString = fConverter.convert(new StringBuffer(equationString));
      
      // On null, the array keeps its all-zero initial slots and fLastInstruction stays 0, the same
      // state as for empty text.
      if (rpnString == null)
         return;
		
   	equationString = rpnString.toString();
      
      
      fLastInstruction = 0;
      // Each token with its trailing space is at least two characters and needs at most two slots.
      if (fInstructions.length < equationString.length() + 1)
         fInstructions = new double[equationString.length() + 1];
      
		do {
			nextSpaceIndex = utils.getNextSpace(equationString, currentIndex);
			// Returning here skips the kEnd write at the end, so the postfix text must end in a
			// space for eval to find kEnd.
			if (nextSpaceIndex == -1)
				return;
				
			try {
				nextWord = equationString.substring(currentIndex, nextSpaceIndex);
			}
			catch ( StringIndexOutOfBoundsException foo) {
				break;
			}
			
			/* If the string has syntax errors, this will fail. 
			It may even crash. nextWord is the next filter 
			instruction and nextSpaceIndex is the index of the 
			next " " in the input string.
			*/
			
			currentIndex = nextSpaceIndex + 1;
			
			// operator
			if (nextWord.length() == 1) {
				char c = nextWord.charAt(0);
				// A single letter is a variable; its char code is stored unchanged and resolved
				// later by eval through TablePanel.getVal.
				if (Character.isLetter(c))
					fInstructions[fLastInstruction++] = c;
				else {
					switch(c) {
						case '*' :
							fInstructions[fLastInstruction++] = kMult ;
							break;
						case '+' :
							fInstructions[fLastInstruction++] = kAdd ;
							break;
						case '-' :
							fInstructions[fLastInstruction++] = kSub ;
							break;
						case '/' :
							fInstructions[fLastInstruction++] = kDiv ;
							break;
						case '^' :
							fInstructions[fLastInstruction++] = kPow ;
							break;
						default :
							// assume it's a single-digit number
							double nextNumber = 0;
							boolean isANumber = true;
							try {
								nextNumber = Double.valueOf(nextWord).doubleValue();
							} catch ( NumberFormatException foo) {
								isANumber = false;
							}
							// A single character that is neither a letter, an operator nor a digit
							// is dropped.
							if (isANumber) {
								fInstructions[fLastInstruction++] = kPushConst ;
								fInstructions[fLastInstruction++] = nextNumber ;
							}
						} 
				}
			}
			
			// number or function.
			else {
				if (nextWord.equals("sqrt")) {
					fInstructions[fLastInstruction++] = kSqrt ;
				}
				
				else if (nextWord.equals(fp_resource.sin) || nextWord.equals("sin")) {
					fInstructions[fLastInstruction++] = kSin ;
				}
				
				else if (nextWord.equals(fp_resource.cos) || nextWord.equals("cos")) {
					fInstructions[fLastInstruction++] = kCos ;
				}
				
				else if (nextWord.equals(fp_resource.tan) || nextWord.equals("tan")) {
					fInstructions[fLastInstruction++] = kTan ;
					}					
				else if (nextWord.equals("asin")) {
					fInstructions[fLastInstruction++] = kASin ;
				}
				
				else if (nextWord.equals("acos")) {
					fInstructions[fLastInstruction++] = kACos ;
				}
				
				else if (nextWord.equals("atan")) {
					fInstructions[fLastInstruction++] = kATan ;
					}
					
				else if (nextWord.equals("log")) {
					fInstructions[fLastInstruction++] = kLn ;
					}					
					
				else if (nextWord.equals("exp")) {
					fInstructions[fLastInstruction++] = kE ;
					}
					
				else if (nextWord.equals("dif")) {
					fInstructions[fLastInstruction++] = kDiff ;
					}					
					
				else if (nextWord.equals("step")) {
					fInstructions[fLastInstruction++] = kStep;
					}		
         else if (nextWord.equals("round")) {
					fInstructions[fLastInstruction++] = kRound;
					}		
            
				else if (nextWord.equals("sec")) {
					fInstructions[fLastInstruction++] = kSec;
					}				
            
				else if (nextWord.equals("csc")) {
					fInstructions[fLastInstruction++] = kCsc;
					}		
            
				else if (nextWord.equals("cot")) {
					fInstructions[fLastInstruction++] = kCot;
					}		
            
				else if (nextWord.equals("sinh")) {
					fInstructions[fLastInstruction++] = kSinh;
					}		
            
				else if (nextWord.equals("cosh")) {
					fInstructions[fLastInstruction++] = kCosh;
					}		
            
				else if (nextWord.equals("tanh")) {
					fInstructions[fLastInstruction++] = kTanh;
					}		
            
				else if (nextWord.equals("csch")) {
					fInstructions[fLastInstruction++] = kCsch;
					}		
            
				else if (nextWord.equals("coth")) {
					fInstructions[fLastInstruction++] = kCoth;
					}		
            
				else if (nextWord.equals("sech")) {
					fInstructions[fLastInstruction++] = kSech;
					}		
					
				else if (nextWord.equals("asec")) {
					fInstructions[fLastInstruction++] = kASec;
					}				
            
				else if (nextWord.equals("acsc")) {
					fInstructions[fLastInstruction++] = kACsc;
					}		
            
				else if (nextWord.equals("acot")) {
					fInstructions[fLastInstruction++] = kACot;
					}		
					
				else if (nextWord.equals("sgn")) {
					fInstructions[fLastInstruction++] = kSgn;
					}		
            
				else if (nextWord.equals("frac")) {
					fInstructions[fLastInstruction++] = kFrac;
					}		
            
				else if (nextWord.equals("int")) {
					fInstructions[fLastInstruction++] = kInt;
					}		
            
				else if (nextWord.equals("abs")) {
					fInstructions[fLastInstruction++] = kAbs;
					}		
            
				else if (nextWord.equals("mod")) {
					fInstructions[fLastInstruction++] = kMod;
					}		
				 
				else if (nextWord.equals("div")) {
					fInstructions[fLastInstruction++] = kIDiv;
					}		
   				else if (nextWord.equals("floor")) {
					fInstructions[fLastInstruction++] = kFloor;
					}		
            
				else if (nextWord.equals("ceil")) {
					fInstructions[fLastInstruction++] = kCeil;
					}		
            
				else if (nextWord.charAt(0) == 'B') {
					fInstructions[fLastInstruction++] = kCalcButton;
					fInstructions[fLastInstruction++] = nextWord.charAt(1) - '0';
				}
				
            				
				else if (nextWord.charAt(0) == 'G') {
					boolean isANumber = true;
               double nextNumber = 0;
               try {
                  nextNumber = utils.str2num(nextWord.substring(1, nextWord.length()));
               } catch (FPNumberFormatException foo) {
                  isANumber = false;
            }
            if (isANumber) {
               fInstructions[fLastInstruction++] = kOtherEq ;
               fInstructions[fLastInstruction++] = nextNumber ;
            }
         }         
            
  				else {
					boolean isANumber = true;
					double nextNumber = 0;
					try {
						nextNumber = Double.valueOf(nextWord).doubleValue();
					} catch ( NumberFormatException foo) {
						isANumber = false;
					}
					if (isANumber) {
						fInstructions[fLastInstruction++] = kPushConst ;
						fInstructions[fLastInstruction++] = nextNumber ;
					}
				}
			}
		} while (currentIndex < equationString.length());
		// kEnd takes the slot after the last token, and fLastInstruction ends one past it.
		fInstructions[fLastInstruction] = kEnd;
		fLastInstruction++;
	}
	
	
	public double eval (TablePanel tablePanel, double x) throws BadComputationException {
		return eval(tablePanel, x, false);
	}
   
   /**
    * Steps over the operand slot of each two-slot opcode, so a pushed constant 17, the value of
    * kDiff, is not mistaken for the opcode.
    */
   public boolean hasDifference(){
		for (int count = 0; count < fLastInstruction; count++)
			if (fInstructions[count] == kDiff)
				return true;
			else if (fInstructions[count] == kPushConst || fInstructions[count] == kCalcButton || fInstructions[count] == kOtherEq)
				count++;
		return false;
   }
   
	/**
	 * Runs the instruction array on fStack, with sP indexing the top and -1 meaning empty. With
	 * symbolic true, every variable reads as 0.5 instead of calling getVal. Calls on any instances
	 * must not overlap, since they all share fStack.
	 */
	public double eval (TablePanel tablePanel, double x, boolean symbolic) throws BadComputationException {
		int funcIndex, sP = -1;
		char c;
		for (int count = 0; count <= fLastInstruction; count++) {
			if (((int) fInstructions[count]) == kEnd) {
				// kEnd succeeds only with a single value on the stack; for example, "2 3 " leaves
				// sP at 1 and throws.
				if (sP != 0) {
					showError();
					throw new BadComputationException();
				} else return fStack[sP];
			}
			c = (char) fInstructions[count];
			
			if (Character.isLetter(c)) {
            if (symbolic)
               fStack[++sP] = .5;
            else{
               double val = tablePanel.getVal(c, x);
               // A kBadResult from the panel ends evaluation and becomes the returned value;
               // kErrorResult becomes an exception.
               if (val == kBadResult)
                  return kBadResult;
               if (val == kErrorResult)
                  throw new BadComputationException();
               fStack[++sP] = val;
            }
			} else {
				try{
					switch((int) fInstructions[count]) {
						case kPushConst:
							if (sP < -1) {
								showError();
								throw new BadComputationException();
							}
							fStack[++sP] = fInstructions[++count] ;
							break;
						case kAdd:
							if (sP < 1) {
								showError();
								throw new BadComputationException();
							}
							// Binary operators fold the top two values into sP-1 and pop one; "8 2
							// / " leaves 4 alone on the stack.
							fStack[sP - 1] += fStack[sP] ;
							sP--;
							if (Double.isInfinite(fStack[sP]))
								throw new BadComputationException();
							break;
						case kSub:
							if (sP < 1) {
								showError();
								throw new BadComputationException();
							}
							fStack[sP - 1] -= fStack[sP];
							sP--;
							break;
						case kMult:
							if (sP < 1) {
								showError();
								throw new BadComputationException();
							}
							fStack[sP - 1] *= fStack[sP];
							sP--;
							if (Double.isInfinite(fStack[sP])) {
								throw new BadComputationException();
							}
							break;
						case kDiv:
							if (sP < 1) {
								showError();
								throw new BadComputationException();
							}
							// Only an exact zero divisor is refused.
							if (fStack[sP] == 0) {
								throw new BadComputationException();
							}
							fStack[sP - 1] /= fStack[sP];
							sP--;
							break;
						case kPow:
							if (sP < 1) {
								showError();
								throw new BadComputationException();
							}
							// 0^0 is refused; any power that overflows to infinity throws after
							// the pop.
							if (fStack[sP] == 0 && fStack[sP - 1] == 0) {
								throw new BadComputationException();
							}
							try {
								fStack[sP - 1] = Math.pow(fStack[sP - 1],fStack[sP]);
								sP--;
							}
							catch (ArithmeticException foo) {
								throw new BadComputationException();
							}
							if (Double.isInfinite(fStack[sP]))
								throw new BadComputationException();
							break;
						case kSqrt:
							if (sP < 0) {
								showError();
								throw new BadComputationException();
							}
							fStack[sP] = Math.sqrt(fStack[sP]);
							// Math.sqrt returns NaN for a negative argument, and that NaN is
							// turned into the exception.
							if (Double.isNaN(fStack[sP])) {
								throw new BadComputationException("Negative square root.");
							}
							break;
						case kSin:
							if (sP < 0) {
								showError();
								throw new BadComputationException();
							}
							fStack[sP] = Math.sin(fStack[sP]);
							break;
						case kCos:
							if (sP < 0) {
								showError();
								throw new BadComputationException();
							}
							fStack[sP] = Math.cos(fStack[sP]);
							break;
						case kTan:
							if (sP < 0) {
								showError();
								throw new BadComputationException();
							}
							double period = Math.PI;
							double r = fStack[sP];
							// IEEEremainder gives the signed distance to the nearest multiple of
							// pi. An angle within 1e-12 of k·pi yields exactly 0, so tan(Math.PI)
							// is 0 rather than about -1.2e-16. An angle within 1e-12 of pi/2 +
							// k·pi is an asymptote and throws.
							if (Math.abs(Math.IEEEremainder(r, period)) < threshhold)
								r = 0;
							else if (Math.abs(Math.IEEEremainder(r - Math.PI/2, period)) < threshhold)
								throw new BadComputationException();
							else
								r = Math.tan(r);
							fStack[sP] = r;
							break;
						case kASin:
							if (sP < 0) {
								showError();
								throw new BadComputationException();
							}
							// asin and acos accept only values in [-1, 1].
							if (Math.abs(fStack[sP]) > 1)
								throw new BadComputationException();
							fStack[sP] = Math.asin(fStack[sP]);
							break;
						case kACos:
							if (sP < 0) {
								showError();
								throw new BadComputationException();
							}
							if (Math.abs(fStack[sP]) > 1)
								throw new BadComputationException();
							fStack[sP] = Math.acos(fStack[sP]);
							break;
						case kATan:
							if (sP < 0) {
								showError();
								throw new BadComputationException();
							}
							fStack[sP] = Math.atan(fStack[sP]);
							break;
						case kE:
							if (sP < 0) {
								showError();
								throw new BadComputationException();
							}
							fStack[sP] = Math.exp(fStack[sP]);
							if (Double.isInfinite(fStack[sP])) {
								throw new BadComputationException();
							}
							break;
						case kLn:
							if (sP < 0) {
								showError();
								throw new BadComputationException();
							}
							// The log of zero or of a negative number is refused.
							if (fStack[sP] <= 0) {
								throw new BadComputationException();
							}
							fStack[sP] = Math.log(fStack[sP]);
							break;
						case kCsc:
							// This case and those after it, down to kCeil, assume at least one
							// value on the stack, or two for kMod and kIDiv. Only an exact zero
							// sine, tangent or cosine is refused.
							if (Math.sin(fStack[sP]) == 0)
								throw new BadComputationException();
							fStack[sP] = 1.0 / Math.sin(fStack[sP]);
							break;
						case kCot:
							if (Math.tan(fStack[sP]) == 0)
								throw new BadComputationException();
							fStack[sP] = 1.0 / Math.tan(fStack[sP]);
							break;
						case kSec:
							if (Math.cos(fStack[sP]) == 0)
								throw new BadComputationException();
							fStack[sP] = 1.0 / Math.cos(fStack[sP]);
							break;
						case kStep:
							// Zero counts as non-negative, so step(0) is 1.
							if (fStack[sP] >= 0)
								fStack[sP] = 1;
							else 
								fStack[sP] = 0;
							break;
                     
						case kRound:
							// Math.round rounds halves upward, so -2.5 becomes -2 and 2.5 becomes
							// 3.
							fStack[sP] = Math.round(fStack[sP]);
                     break;
                     
						case kSinh:
							// Each hyperbolic function is built from exp(v) and exp(-v); for
							// example, cosh(0) = (1 + 1) / 2 = 1.
							fStack[sP] = (Math.exp(fStack[sP]) - Math.exp(-fStack[sP]))/2.0;
							break;
						case kCosh:
							fStack[sP] = (Math.exp(fStack[sP]) + Math.exp(-fStack[sP]))/2.0;
							break;
						case kTanh:
							fStack[sP] = (Math.exp(fStack[sP]) - Math.exp(-fStack[sP]))/(Math.exp(fStack[sP]) + Math.exp(-fStack[sP]));
							break;
						case kSech:
							fStack[sP] = 2.0/(Math.exp(fStack[sP]) + Math.exp(-fStack[sP]));
							break;
						case kCsch:
							fStack[sP] = 2.0/(Math.exp(fStack[sP]) - Math.exp(-fStack[sP]));
							break;
						case kCoth:
							fStack[sP] = (Math.exp(fStack[sP]) + Math.exp(-fStack[sP]))/(Math.exp(fStack[sP]) - Math.exp(-fStack[sP]));
							break;
						case kASec:
							// Domain is |v| >= 1, computed through the reciprocal: asec(2) =
							// acos(0.5) = pi/3.
							if (Math.abs(fStack[sP]) < 1)
								throw new BadComputationException();
							fStack[sP] = Math.acos(1.0/fStack[sP]);
							break;
						case kACsc:
							if (Math.abs(fStack[sP]) < 1)
								throw new BadComputationException();
							fStack[sP] = Math.asin(1.0/fStack[sP]);
							break;
						case kACot:
							// At 0, 1.0/0 is positive infinity in double arithmetic, and its atan
							// is pi/2.
							fStack[sP] = Math.atan(1.0/fStack[sP]);
							break;
						case kSgn:
							// Zero counts as positive, so sgn(0) is 1.
							if (fStack[sP] < 0)
								fStack[sP] = -1;
							else 
								fStack[sP] = 1;
							break;
						case kFrac:
							// The int cast truncates toward zero, so the fractional part keeps its
							// sign: -2.7 gives about -0.7, and int gives -2.
							fStack[sP] = fStack[sP] - (int) fStack[sP];
							break;
						case kInt:
							fStack[sP] = (int) fStack[sP];
							break;
						case kAbs:
							fStack[sP] = Math.abs(fStack[sP]);
							break;
						case kMod:
							// The quotient is truncated, as in kIDiv, so the result has the sign
							// of the dividend. For example, 7 mod 4 = 3 and -7 mod 4 = -3.
							fStack[sP - 1] = fStack[sP - 1] % fStack[sP];
							sP--;
							break;
						case kIDiv:
							// The quotient is truncated toward zero: -7 div 2 is (int) -3.5 = -3.
							fStack[sP - 1] = (int) (fStack[sP - 1] / fStack[sP]);
							sP--;
							break;
   					case kFloor:
							fStack[sP] = Math.floor(fStack[sP]);
							break;
   					case kCeil:
							fStack[sP] = Math.ceil(fStack[sP]);
							break;
   					case kCalcButton:
							// The operand slot rebuilds the function name, e.g. "B3".
							// Master.evaluate applies that function to the top value and replaces
							// it in place.
							double varIndex = fInstructions[++count];
							funcIndex = (int) varIndex;
							StringBuffer funcName = new StringBuffer("B");
							fStack[sP] = Master.evaluate(funcName.append(funcIndex).toString(), fStack[sP]);
   						if (fStack[sP] == kBadResult)
   							throw new BadComputationException();
							break;
   					case kOtherEq:
							varIndex = fInstructions[++count];
							funcIndex = (int) varIndex;
							funcName = new StringBuffer("G");
							fStack[sP] = Master.evaluate(funcName.append(funcIndex).toString(), fStack[sP]);
   						if (fStack[sP] == kBadResult){
                     throw new BadComputationException();
                  }
							break;
							
   					case kDiff:
							if (sP < 0) {
								showError();
								throw new BadComputationException();
							}
							// The top value, truncated to int, is the index passed to
							// getDifference, and -1 is refused. A kBadResult from the panel is
							// returned at once as the result, whatever else is on the stack.
							if ((int) fStack[sP] == -1)
								throw new BadComputationException();
							else {
								fStack[sP] = tablePanel.getDifference((int) fStack[sP],x);
								if (fStack[sP] == kBadResult){
                           return fStack[sP];
                        }
							}
							break;
   					// Any slot that is neither a known opcode nor a letter throws, such as the 0
   					// stored for empty text.
   					default:
   						if (sP < -1) {
                        showError();
                        throw new BadComputationException();
                     }
                     throw new BadComputationException();
					}
				}
				catch (ArithmeticException foo) {
					throw new BadComputationException();
				}
			}
		}
		// Reached only when the loop passes fLastInstruction without meeting kEnd.
		return fStack[sP];
	}
	private void showError(){}

}
