/*
 * Evaluates a recorded sequence of calculator key presses as a function of one input value. add
 * and clear build a list of elements, each either a key character or a function code. eval resets
 * the running state and replays the elements in order: characters go through handleInput and
 * function codes through process. handleInput parses digits into fNumber and applies operator
 * precedence with a stack of doubles that holds operands and operator codes together. A '?'
 * element loads the value passed to eval, so the same sequence can be evaluated at many points.
 */
package com.seltevia.FPCalculator;

import com.seltevia.FunctionProbe.Evaluatable;
import com.seltevia.FunctionProbe.Master;

import java.awt.Frame;
import java.io.Serializable;

public class Evaluator implements Evaluatable, Serializable {
	/**
	 * Capacity of fElement; both add methods silently drop elements once 30 are stored.
	 */
	protected final int kMaxElements = 30;
	protected int fNumElements;
	protected Node fElement[] = new Node[kMaxElements];

	/**
	 * States for fCurrent: a digit typed while the state is kNumber extends the number being
	 * entered, and in any other state it starts a new one.
	 */
	public final static int kNothing = 0;
	public final static int kNumber = 1;
	public final static int kResult = 2;
	public final static int kEndRow = 3;

	/**
	 * Also the starting fDecimalPlace, so the first digit after the point is divided by 10^1.
	 */
	private final int kPreDecimal = 0;
	private final int kPostDecimal = 1;

	private final static char kPi = 0x01;
	private final static char kE = 0x02;
	private final static char kClear = 0x03;
	private final static char kClearAll = 0x04;
	private final static char kChangeSign = 'i';
	public final static char kXToA = 0xcf;
	public final static char kAToX = 0xd0;
	public final static char kLogAX = 0xd1;
	public final static char kX1OA = 0xd2;
	
	/**
	 * Function codes for process. katox and kxtoa equal the operator key characters, kxtoainv
	 * equals kX1OA, and katoxinv (kAToX + 1) equals kLogAX. This lets process hand those codes to
	 * handleInput as binary operators.
	 */
	public final static int ksind = 1;
	public final static int kcosd = 2;
	public final static int ktand = 3;
	public final static int ksinr = 4;
	public final static int kcosr = 5;
	public final static int ktanr = 6;
	public final static int ketox = 7;
	public final static int katox = kAToX;
	public final static int kxtoa = kXToA;
	public final static int koox = 10;
	public final static int kabsx = 11;
	public final static int ksindinv = 12;
	public final static int kcosdinv = 13;
	public final static int ktandinv = 14;
	public final static int ksinrinv = 15;
	public final static int kcosrinv = 16;
	public final static int ktanrinv = 17;
	public final static int ketoxinv = 18;
	public final static int katoxinv = kAToX + 1;
	public final static int kxtoainv = kX1OA;
	public final static int kquestion = 21;
	public final static int kchangesign = kChangeSign;

	private int fCurrent = kEndRow;
	private int fDecimal = kPreDecimal;
	private int fDecimalPlace = kPreDecimal;
	private int fNumOpenParens = 0;
	private double fNumber;

	private final int kMaxStack = 20;
	/**
	 * Starts with 20 slots; push enlarges it when it is full.
	 */
	private double fStack[] = new double[kMaxStack];
	/**
	 * Count of used stack slots; the top of the stack is fStack[fStackIndex - 1].
	 */
	private int fStackIndex = 0;

	private double fInputNum = 0; // The value that a '?' takes
	private static transient Frame fParentFrame;
	
	public Evaluator() {
		fNumber = 0;
	}

	/**
	 * Copies only the element list and its count; the copy's running value, stack and input value
	 * start fresh, as after the constructor.
	 */
	public Evaluator copy() {
		Evaluator e = new Evaluator();
		for (int i = 0; i < fNumElements; ++i)
			e.fElement[i] = fElement[i].copy();
		e.fNumElements = fNumElements;
		return e;
	}

	public static void setParentFrame(Frame parentFrame) {
		fParentFrame = parentFrame;
	}

	private boolean stackEmpty() {
		return fStackIndex == 0;
	}

	/**
	 * When the array is full it doubles in size, e.g. 20 to 40 slots, keeping the first
	 * fStackIndex values.
	 */
	private void push(double num) {
		if (fStackIndex == fStack.length) {
			double larger[] = new double[fStack.length * 2];
			System.arraycopy(fStack, 0, larger, 0, fStackIndex);
			fStack = larger;
		}
		fStack[fStackIndex] = num;
		fStackIndex++;
	}

	/**
	 * An empty stack reads as 0.0 instead of failing, for peek and also for pop.
	 */
	private double peek() {
		if (stackEmpty())
			return 0.0;
		return fStack[fStackIndex - 1];
	}

	private double pop() {
		if (stackEmpty())
			return 0.0;
		--fStackIndex;
		return fStack[fStackIndex];
	}

	private void clearStack() {
		fStackIndex = 0;
	}

	/**
	 * Operations are performed in reverse order, since we're popping values
	 * off of the stack
	 */
	/**
	 * This method is called when we encounter a '*' or '/' in the input. If the
	 * stack contains previous '+' or '-', we don't pop anything of the stack,
	 * since the '*' or '/' needs to take precedence. If we find a '+',
	 * '-' or '(' on the stack, we stop popping items off the stack, since they
	 * were saved to be processed later.
	 */
	private void doOperationMult() {
		int operation;
		double theStackNumber;
		// Every operand is pushed just before its operator and '(' is pushed alone, so the top is
		// always an operator code or '('. That lets peek read it as an operator, then pop take the
		// operator and its left operand.
		while (!stackEmpty()) {
			operation = (int) peek();
			if (operation == (int) '+' || operation == (int) '-')
				return;
			if (operation == (int) '(')
				return;
			operation = (int) pop();
			theStackNumber = pop();
			// In each case fNumber is the right operand and theStackNumber the left one, so 8 / 2
			// pops 8 and divides it by the current 2.
			switch ((char) operation) {
			case '+':
				fNumber = theStackNumber + fNumber;
				break;
			case '-':
				fNumber = theStackNumber - fNumber;
				break;
			case '*':
				fNumber = theStackNumber * fNumber;
				break;
			case '/':
				fNumber = theStackNumber / fNumber;
				break;
			// Stacked number raised to fNumber. Zero to a negative power gives NaN, as in
			// doOperationPlus.
			case Evaluator.kXToA:
				//x^a
				if ((theStackNumber == 0) && (fNumber < 0)) {
					fNumber = Double.NaN;
					break;
				} else {
					try {
						fNumber = Math.pow(theStackNumber, fNumber);
					} catch (ArithmeticException e) {
						fNumber = Double.NaN;
						break;
					}
				}				
				break;
			// Here the current value is the base: 2, this key, then 3 gives 3^2 = 9. A zero base
			// with a negative exponent gives NaN.
			case Evaluator.kAToX:
				//a^x
				if ((fNumber == 0) && (theStackNumber < 0)) {
					fNumber = Double.NaN;
					break;
				} else {
					try {
						fNumber= Math.pow(fNumber,theStackNumber);
					} catch (ArithmeticException e){
						fNumber = Double.NaN;
						break;
					}
				}
				break;
			// Logarithm of the stacked number in base fNumber: 8, this key, then 2 gives log 8 /
			// log 2 = 3. A base of 1 or any non-positive argument leaves fNumber unchanged.
			case Evaluator.kLogAX:
				//log a x
				if (fNumber == 1 || !(fNumber > 0) || !(theStackNumber > 0))
					break;
				fNumber = Math.log(theStackNumber) / Math.log(fNumber);
				break;
			// Root: 8 then 3 gives 8^(1/3) = 2, as on the keypad. A zero index leaves fNumber
			// unchanged.
			case Evaluator.kX1OA:
				//x^(1/a)
				if (fNumber == 0) break;
				fNumber = Math.pow(theStackNumber,1/fNumber); 
				break;
			}

		}
	}

	/**
	 * Folds every pending operation into fNumber, whatever its precedence, until it reaches a '('
	 * (left in place) or empties the stack. Trace for 2+3*4=: the stack holds 2,'+',3,'*' and
	 * fNumber is 4. Popping '*' gives 12, then '+' gives 14.
	 */
	private void doOperationPlus() {
		int operation;
		double theStackNumber;
		while (!stackEmpty()) {
			operation = (int) peek();
			if (operation == '(')
				return;
			operation = (int) pop();
			theStackNumber = pop();
			switch ((char) operation) {
			case '+':
				fNumber = theStackNumber + fNumber;
				break;
			case '-':
				fNumber = theStackNumber - fNumber;
				break;
			case '*':
				fNumber = theStackNumber * fNumber;
				break;
			case '/':
				fNumber = theStackNumber / fNumber;
				break;
			case Evaluator.kXToA:
				//x^a
				if ((theStackNumber == 0) && (fNumber < 0)) {
					fNumber = Double.NaN;
				} else {
					fNumber = Math.pow(theStackNumber, fNumber);
				}
				break;
			case Evaluator.kAToX:
				//a^x
				if ((fNumber == 0) && (theStackNumber < 0)) {
					fNumber = Double.NaN;
				} else {
					fNumber= Math.pow(fNumber,theStackNumber);
				}
				break;
			case Evaluator.kLogAX:
				//log a x
				if (fNumber == 1 || !(fNumber > 0) || !(theStackNumber > 0))
					break;
				fNumber = Math.log(theStackNumber) / Math.log(fNumber);
				break;
			case Evaluator.kX1OA:
				//x^(1/a)
				if (fNumber == 0) break;
				fNumber = Math.pow(theStackNumber,1/fNumber); 
				break;
			}
		}
	}

	/**
	 * Implements functions that handle numbers 0-9, '.', '+', '-', '/', '*',
	 * '=', '(' and ')'.
	 */
	public void handleInput(char ch) {
		// Updates fNumber, the stack and fCurrent for one key; binary operators leave their work
		// pending on the stack until a later key reduces it.
		switch (ch) {
		case '.':
			if (fCurrent != kNumber) {
				fCurrent = kNumber;
				fNumber = 0.0;
				fDecimal = kPostDecimal;
				fDecimalPlace = kPostDecimal;
			} else if (fDecimal == kPreDecimal) {
				fDecimal = kPostDecimal;
				fDecimalPlace = kPostDecimal;
			}
			break;
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			if (fCurrent != kNumber) {
				// The first digit after any non-number key replaces fNumber, so after an operator
				// the next operand starts from that digit.
				fNumber = ch - (int) '0';
				fDecimal = kPreDecimal;
				fDecimalPlace = kPreDecimal;
				fCurrent = kNumber;
			} else {
				if (fDecimal == kPreDecimal)
					fNumber = fNumber * 10 + ((double) ch) - (int) '0';
				else {
					// Fraction digits are scaled by the current place: after '.', the digit 5 adds
					// 5/10^1 = 0.5 and fDecimalPlace becomes 2, so the next digit adds a
					// hundredth.
					fNumber += ((double) (ch - '0')) / Math.pow(10, fDecimalPlace);
					++fDecimalPlace;
				}
			}
			break;
		case '+':
		case '-':
			// '+' and '-' have the lowest precedence, so everything back to the nearest '(' is
			// computed first. The top is then '(' or nothing, so the multiplicative check below
			// does nothing for them.
			if (!stackEmpty())
				doOperationPlus();
			// falls through
		case '*':
		case '/':
			// For '*' and '/', an earlier '*', '/' or power on top is applied first, left to
			// right. A '+' or '-' on top stays pending because it binds more loosely.
			if (!stackEmpty()) {
				int i = (int) peek();
				if (i != '+' && i != '-')
					doOperationMult();
			}
			push(fNumber);
			push(ch);
			fCurrent = kResult;
			break;
		case '(':
			fCurrent = kResult;
			push(ch);
			fNumOpenParens++;
			break;
		// Reduces the bracketed expression into fNumber, then pops the '(' marker. With no '(' on
		// the stack, the reduction empties it and the pop just returns 0.0.
		case ')':
			fCurrent = kResult;
			fNumOpenParens--;
			doOperationPlus();
			pop();
			break;
		case '=':
			fCurrent = kResult;
			doOperationPlus();
			break;
		// Power, log and root keys push without reducing anything, so they bind tighter than '*'.
		// For 2*3, x^a, 2, '=', fNumber becomes 3^2 = 9 and then 2*9 = 18.
		case Evaluator.kAToX:
		case Evaluator.kXToA:
		case Evaluator.kLogAX:
		case Evaluator.kX1OA:
			fCurrent = kResult;
			push(fNumber);
			push(ch);
			break;
		case kChangeSign: //change sign key
			fCurrent = kResult;
			fNumber = -fNumber;
			break;
		default: // includes: kPi, kE, kClear(C), kClearAll(Ac), '?'
			// Any other character, including the constant and clear codes, sets the value to 0 and
			// leaves the stack unchanged.
			fCurrent = kNothing;
			fNumber = 0;
		}
	}

	/**
	 * Applies a one-argument function to fNumber in place, or forwards binary-operator codes to
	 * handleInput. Afterwards a following digit starts a new number.
	 */
	public void process(int function) {
		double theta;
		switch (function) {
		case ksindinv:
		case kcosdinv:
		case ksinrinv:
		case kcosrinv:
			// An out-of-range argument has no angle, so the result is NaN, as for the other
			// undefined values below.
			if (fNumber < -1 || fNumber > 1) {
				fNumber = Double.NaN;
			}
			break;
		}
		// Degrees to radians; only the degree cases use theta.
		theta = Math.PI / 180 * fNumber;
		switch (function) {
		case ksind:
			// Exact multiples of 180 give exactly 0, because the sine of the double nearest pi is
			// a tiny non-zero number.
			if (fNumber % 180 == 0)
				fNumber = 0.0;
			else			
				fNumber = Math.sin(theta);
			break;
		case kcosd:
			if ((fNumber - 90) % 180 == 0)
				fNumber = 0.0;
			else
				fNumber = Math.cos(theta);
			break;
		case ktand:
			// tan is 0 at multiples of 180 degrees, and NaN at 90 plus multiples of 180, where it
			// has no value.
			if (fNumber % 180 == 0) {
				fNumber = 0.0;
			} 
			else if ((fNumber - 90) % 180 == 0)	{
				fNumber = Double.NaN;
			} else fNumber = Math.tan(theta);
			break;
		case ksinr:
			// IEEEremainder is 0 only for exact multiples of the double value of pi, so only
			// inputs such as Math.PI itself take the exact-zero branch.
			if (Math.IEEEremainder(fNumber, Math.PI) == 0)
				fNumber = 0.0;
			else 
			fNumber = Math.sin(fNumber);
			break;
		case kcosr:
			if (Math.IEEEremainder(fNumber - Math.PI / 2, Math.PI) == 0)
				fNumber = 0.0;			
			else	
			fNumber = Math.cos(fNumber);
			break;
		case ktanr:
			if (Math.IEEEremainder(fNumber, Math.PI) == 0) {
				fNumber = 0.0;
			} else if (Math.IEEEremainder(fNumber - Math.PI / 2, Math.PI) == 0) {
				fNumber = Double.NaN;
			} else fNumber = Math.tan(fNumber);
			break;
		case ketox:
			fNumber = Math.exp(fNumber);
			break;
		case katox:
		case kxtoa:
			// Returns early because handleInput has already pushed the operand and operator and
			// set fCurrent.
			this.handleInput((char) function);
			return;
		case koox:
			if (fNumber == 0) {
				fNumber = Double.NaN;
			} else fNumber = 1 / fNumber;
			break;
		case kabsx:
			fNumber = Math.abs(fNumber);
			break;
		case ksindinv:
			fNumber = 180d / Math.PI * Math.asin(fNumber);
			break;
		case kcosdinv:
			fNumber = 180d / Math.PI * Math.acos(fNumber);
			break;
		case ktandinv:
			fNumber = 180d / Math.PI * Math.atan(fNumber);
			break;
		case ksinrinv:
			fNumber = Math.asin(fNumber);
			break;
		case kcosrinv:
			fNumber = Math.acos(fNumber);
			break;
		case ktanrinv:
			fNumber = Math.atan(fNumber);
			break;
		case ketoxinv:
			fNumber = Math.log(fNumber);
			break;
		case kxtoainv:
		case katoxinv:
			this.handleInput((char) function);
			return;
		case kquestion:
			fNumber = fInputNum;
			break;
		case kchangesign:
			fNumber = -fNumber;
			break;
		default:
			// A user, inverse or grapher button used inside this button.
			if (function < 0)
				fNumber = Master.calculator().functionCanvas().evalButton(function, fNumber);
		}
		// Set for every code except the forwarded operators, which return earlier.
		fCurrent = kResult;
	}

	public void clear() {
		fNumElements = 0;
	}

	/**
	 * Character element; eval replays it through handleInput.
	 */
	public void add(char c) {
		if (fNumElements == kMaxElements)
			return; // something really bad happened...
		fElement[fNumElements] = new Node(c);
		fNumElements++;
	}

	public void add(String label, int function) {
		if (fNumElements == kMaxElements)
			return; // something really bad happened...
		fElement[fNumElements] = new Node(label, function);
		fNumElements++;
	}

	public double eval_(double x) {
		return eval(x);
	}

	/**
	 * Resets every piece of running state first, so the result depends only on the stored elements
	 * and inputNum. The return is whatever fNumber holds after the last element.
	 */
	public double eval(double inputNum) {
		fInputNum = inputNum;
		fNumber = 0;
		fCurrent = kEndRow;
		fDecimal = kPreDecimal;
		fDecimalPlace = kPreDecimal;
		fNumOpenParens = 0;
		clearStack();
		for (int i = 0; i < fNumElements; i++) {
			// Kind 0 marks a key character; every other kind is replayed as a function code.
			if (fElement[i].kind() == 0) { // character element
				handleInput(fElement[i].theChar());
			} else {
				process(fElement[i].functionType());
			}
		}
		return fNumber;
	}

	/**
	 * Gets data from the Node array
	 ***************************************************************************/
	public int numElements() {
		return fNumElements;
	}

	public int elementKind(int index) {
		return fElement[index].kind();
	}

	public int elementFunction(int index) {
		return fElement[index].functionType();
	}

	public char elementChar(int index) {
		return fElement[index].theChar();
	}
}
