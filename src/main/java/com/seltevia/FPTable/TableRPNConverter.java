/*
 * Converts a table equation string into a space-separated reverse Polish string. convert runs
 * text-rewriting passes in order: fixSubs turns unary minus into '@' negative literals or "(0-…)"
 * groups, fixMults inserts implicit '*', and fixDeltas wraps each D and its next character in
 * parentheses. convert2rpn then parses the result over nextThing tokens. getNextOperandPlus,
 * getNextOperandMult and getNextOperandPow gather the right operand for +/-, for *, /, mod, div
 * and functions, and for ^, and handleOpenParen recurses into convert2rpn for each parenthesized
 * block. Each emitted token is followed by a space, so doubled spaces are collapsed at the end,
 * and an unknown character met in any pass sets fBadToken and makes convert return null.
 */
package com.seltevia.FPTable;

import com.seltevia.Utilities.MyInt;
import com.seltevia.Utilities.fp_resource;

public class TableRPNConverter
{
	/**
	 * Token codes returned by nextThing and dispatched on by every pass; kBad and kEnd are the two
	 * codes that stop each scanning loop.
	 */
	private static final int kBad        = 0;
	private static final int kNumber     = 2;
	private static final int kAdd        = 3;
	private static final int kSub        = 4;
	private static final int kMult       = 5;
	private static final int kDiv        = 6;
	private static final int kPow        = 7;
	private static final int kSqrt       = 8;
	private static final int kSin        = 9;
	private static final int kCos        = 10;
	private static final int kTan        = 11;
	private static final int kASin       = 12;
	private static final int kACos       = 13;
	private static final int kATan       = 14;
	private static final int kE          = 15;
	private static final int kLn         = 16;
	private static final int kVariable   = 17;
	private static final int kOpenParen  = 18;
	private static final int kCloseParen = 19;
	private static final int kDiff       = 20;
	private static final int kFloor      = 21;
	private static final int kCalcButton = 22;
	private static final int kCeil       = 23;
	private static final int kCsc        = 24;
	private static final int kCot        = 25;
	private static final int kSec        = 26;
	private static final int kStep       = 27;
	private static final int kRound      = 28;
	private static final int kEnd        = 29;
	private static final int kOtherEq    = 30;
	private static final int kCosh       = 31;
	private static final int kSinh       = 32;
	private static final int kTanh       = 33;
	private static final int kSech       = 34;
	private static final int kCsch       = 35;
	private static final int kCoth       = 36;
	private static final int kASec       = 37;
	private static final int kACsc       = 38;
	private static final int kACot       = 39;
	
	private static final int kSgn        = 40;
	private static final int kFrac       = 41;
	private static final int kInt        = 42;
	private static final int kAbs        = 43;
	private static final int kMod        = 44;
	private static final int kIDiv       = 45;
	
	/**
	 * Static, so one tablePanel call sets the column source for every converter instance; it must
	 * be set before converting an equation that contains D, since getNextVariable dereferences it.
	 */
	private static TablePanel fTablePanel;
	
	// Set by nextThing on an unknown character; cleared at the start of convert.
	private boolean fBadToken;
	
	/**
	 * Writes c at pos, silently doing nothing when pos is outside the buffer.
	 */
	private static void mySetCharAt(StringBuffer sb, int pos, char c) {
		try {
			sb.setCharAt(pos, c);
		} catch(StringIndexOutOfBoundsException e) {
		}
	}

	/**
	 * Returns 0 instead of throwing when pos is out of range, which lets callers peek past the end
	 * or into an empty buffer (fixSubs reads buf[0] even after a kEnd).
	 */
	private static char myCharAt(StringBuffer sb, int pos) {
		char c = 0;

		try {
			c = sb.charAt(pos);
		} catch(StringIndexOutOfBoundsException e) {
			c = 0;
		}

		return c;
	}
	
	/**
	 * True when s2 occurs in s starting at pos; the length test first rules out a match that would
	 * run past the end of s.
	 */
	private boolean isEqual(String s, int pos, String s2)
	{
		int len = s.length();
	
		if(pos + s2.length() > len)
			return false;
		
		String subStr = null;
		
		try {
			subStr = s.substring(pos, pos + s2.length());
		} catch(StringIndexOutOfBoundsException e) {
			subStr = null;
			return false;
		}
		
		boolean flag = subStr.equals(s2);
		subStr = null;
		
		return flag;
	}

	// Figures out what the next token is and returns its type
	// as well as sticking the characters used into buf
	// and setting pos to the first character after the token
	private int nextThing(StringBuffer fLine, MyInt pos, StringBuffer buf) 
	{
		// Clearing buf makes it hold only this token's text, so callers that peek ahead with the
		// same buf lose the earlier token's text.
		buf.setLength(0);
		int p = pos.get();
		int len = fLine.length();
		int n = 0;
		char c;
		
		if(p == len)
			return kEnd;
		
		String s = fLine.toString();
		
		// Multi-letter names are tried from longest to shortest: the arc forms come before sin,
		// cos and tan, and the hyperbolic names before their short forms, or "sinh" would split
		// into sin plus a variable h. The arc names are rewritten to a short spelling in buf, e.g.
		// arccos becomes acos.
		if(isEqual(s, p, "arccos")) {
			buf.insert(0, "acos");
			pos.set(p+6);
			return kACos;
		}
		
		if(isEqual(s, p, "arcsin")) {
			buf.insert(0, "asin");
			pos.set(p+6);
			return kASin;
		}

		if(isEqual(s, p, "arctan")) {
			buf.insert(0, "atan");
			pos.set(p+6);
			return kATan;
		}
			
		if(isEqual(s, p, "arcsec")) {
			buf.insert(0, "asec");
			pos.set(p+6);
			return kASec;
		}

		if(isEqual(s, p, "arccsc")) {
			buf.insert(0, "acsc");
			pos.set(p+6);
			return kACsc;
		}
		
		if(isEqual(s, p, "arccot")) {
			buf.insert(0, "acot");
			pos.set(p+6);
			return kACot;
		}

		if(isEqual(s, p, "floor")) {
			buf.insert(0, "floor");
			pos.set(p+5);
			return kFloor;
		}

		if(isEqual(s, p, "round")) {
			buf.insert(0, "round");
			pos.set(p+5);
			return kRound;
		}	

		if(isEqual(s, p, "sqrt")) {
			buf.insert(0, "sqrt");
			pos.set(p+4);
			return kSqrt;
		}

		if(isEqual(s, p, "step")) {
			buf.insert(0, "step");
			pos.set(p+4);
			return kStep;
		}

		if(isEqual(s, p, "ceil")) {
			buf.insert(0, "ceil");
			pos.set(p+4);
			return kCeil;
		}

		if(isEqual(s, p, "sinh")) {
			buf.insert(0, "sinh");
			pos.set(p+4);
			return kSinh;
		}

		if(isEqual(s, p, "cosh")) {
			buf.insert(0, "cosh");
			pos.set(p+4);
			return kCosh;
		}

		if(isEqual(s, p, "tanh")) {
			buf.insert(0, "tanh");
			pos.set(p+4);
			return kTanh;
		}

		if(isEqual(s, p, "csch")) {
			buf.insert(0, "csch");
			pos.set(p+4);
			return kCsch;
		}

		if(isEqual(s, p, "sech")) {
			buf.insert(0, "sech");
			pos.set(p+4);
			return kSech;
		}

		if(isEqual(s, p, "coth")) {
			buf.insert(0, "coth");
			pos.set(p+4);
			return kCoth;
		}

		if(isEqual(s, p, "frac")) {
			buf.insert(0, "frac");
			pos.set(p+4);
			return kFrac;
		}	

		// The two-digit G form is tested before the one-digit form further down, so G12 becomes
		// one token instead of G1 followed by the number 2; the p < length-2 guard keeps p+2
		// inside the string.
		if(p < s.length()-2 && s.charAt(p) == 'G' && s.charAt(p+1) >= '0' && s.charAt(p+1) <= '9'
				&& s.charAt(p+2) >= '0' && s.charAt(p+2) <= '9') {
			// G followed by two digits
			buf.insert(0, s.substring(p, p+3));
			pos.set(p+3);
			return kOtherEq;
		}
						
		// Each resource spelling is tried before the plain three-letter name and advances pos by
		// its own length.
		if(isEqual(s, p, fp_resource.sin)) {
			buf.insert(0, fp_resource.sin);
			pos.set(p+fp_resource.sin.length());
			return kSin;
		}

		if(isEqual(s, p, "sin")) {
			buf.insert(0, "sin");
			pos.set(p+3);
			return kSin;
		}

		if(isEqual(s, p, fp_resource.cos)) {
			buf.insert(0, fp_resource.cos);
			pos.set(p+fp_resource.cos.length());
			return kCos;
		}

		if(isEqual(s, p, "cos")) {
			buf.insert(0, "cos");
			pos.set(p+3);
			return kCos;
		}

		if(isEqual(s, p, fp_resource.tan)) {
			buf.insert(0, fp_resource.tan);
			pos.set(p+fp_resource.tan.length());
			return kTan;
		}

		if(isEqual(s, p, "tan")) {
			buf.insert(0, "tan");
			pos.set(p+3);
			return kTan;
		}

		// Reached only after the longer names, so exp is caught before the single letter e, and
		// log yields the kLn code.
		if(isEqual(s, p, "exp")) {
			buf.insert(0, "exp");
			pos.set(p+3);
			return kE;
		}

		if(isEqual(s, p, "log")) {
			buf.insert(0, "log");
			pos.set(p+3);
			return kLn;
		}

		if(isEqual(s, p, "sec")) {
			buf.insert(0, "sec");
			pos.set(p+3);
			return kSec;
		}

		if(isEqual(s, p, "csc")) {
			buf.insert(0, "csc");
			pos.set(p+3);
			return kCsc;
		}

		if(isEqual(s, p, "cot")) {
			buf.insert(0, "cot");
			pos.set(p+3);
			return kCot;
		}

		if(isEqual(s, p, "sgn")) {
			buf.insert(0, "sgn");
			pos.set(p+3);
			return kSgn;
		}

		if(isEqual(s, p, "int")) {
			buf.insert(0, "int");
			pos.set(p+3);
			return kInt;
		}

		if(isEqual(s, p, "abs")) {
			buf.insert(0, "abs");
			pos.set(p+3);
			return kAbs;
		}

		if(isEqual(s, p, "mod")) {
			buf.insert(0, "mod");
			pos.set(p+3);
			return kMod;
		}

		if(isEqual(s, p, "div")) {
			buf.insert(0, "div");
			pos.set(p+3);
			return kIDiv;
		}

		// Not a function, so start munching characters
		if(p < s.length()-1) {
			if(s.charAt(p) == 'B' && s.charAt(p+1) >= '0' && s.charAt(p+1) <= '9') {
				buf.insert(0, s.substring(p, p+2));
				pos.set(p+2);
				return kCalcButton;
			}
			if(s.charAt(p) == 'G' && s.charAt(p+1) >= '0' && s.charAt(p+1) <= '9') {
				buf.insert(0, s.substring(p, p+2));
				pos.set(p+2);
				return kOtherEq;
			}
		}
			
		c = s.charAt(p);

		// P and e expand to fixed decimal literals and D to the dif operator, so these three
		// letters never become variables.
		if(s.charAt(p) == 'P') {
			buf.insert(0, "3.14159265359");
			pos.set(p+1);
			return kNumber;
		}
		
		if(s.charAt(p) == 'e') {
			buf.insert(0, "2.71828182846");
			pos.set(p+1);
			return kNumber;
		}
		
		if(c == 'D') {
			buf.insert(0, "dif");
			pos.set(p+1);
			return kDiff;
		}

		// Any other letter is a one-character variable, so "xy" scans as two variables.
		if(Character.isLetter(c)) {
			buf.insert(0, new Character(c).toString());
			pos.set(p+1);
			return kVariable;
		}
		
		String cStr = "";
		
		try {
			cStr = s.substring(p, p+1);
		} catch(StringIndexOutOfBoundsException e) {
			cStr = "";
		}
			
			c = myCharAt(fLine, p);
		
		// Operators and parentheses are single characters: buf receives that character and pos
		// moves one past it.
		switch(c) {
		case '+':
			buf.append(cStr);
			pos.set(p + 1);
			return kAdd;
			
		case '-':
			buf.append(cStr);
			pos.set(p + 1);
			return kSub;
			
		case '*':
			buf.append(cStr);
			pos.set(p + 1);
			return kMult;
			
		case '/':
			buf.append(cStr);
			pos.set(p + 1);
			return kDiv;
			
		case '^':
			buf.append(cStr);
			pos.set(p + 1);
			return kPow;
			
		case '(':
			buf.append(cStr);
			pos.set(p + 1);
			return kOpenParen;
			
		case ')':
			buf.append(cStr);
			pos.set(p + 1);
			return kCloseParen;

		// '@' marks a negative literal written by fixSubs. For "@-3", p skips '@' and '-', the
		// digit scan starts at 3, then p-- below steps back onto '-', so the token text is "-3"
		// and pos ends after the digits.
		case '@':
			p += 2;
		// No break here, deliberate fallthrough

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
		case '.':
			// Consumes digits and dots with no limit on dots, so "1.2.3" is one number token; n
			// stops at the first other character or at len.
			for(n = p; n < len; n++) {
			int shouldBreak = 0;
			
			switch(myCharAt(fLine, n)) {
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
			case '.':
				continue;
				
			default:
				shouldBreak = 1;
			}
			
			if(shouldBreak == 1)
				break;
			}
					if(c == '@')
				p--;
					
			try {
			cStr = s.substring(p, n);
			} catch(StringIndexOutOfBoundsException e) {
				cStr = "";
			}
			
			buf.append(cStr);
			pos.set(n);
			return kNumber;

				
				
			// Setting pos to len makes the next call return kEnd, so every scan loop stops after a
			// bad character.
			default:
				// Whatever this token is, we don't know it
				fBadToken = true;
				pos.set(len);
				return kBad;
				}
		}
			
	/**
	 * Prints each variable found; the 10-slot array must hold every variable occurrence.
	 */
	public void printIndepVars(String equation) {
		String[] vars = new String[10];
		int n = getIndepVars(vars, equation);
		for(int i = 0; i < n; i++) {
			System.out.println(vars[i]);
		}
	}

	/**
	 * Each variable occurrence takes a slot, duplicates included, so vars must be at least as long
	 * as the count of letters read as variables; returns that count.
	 */
	public int getIndepVars(String[] vars, String equation) {
		MyInt pos = new MyInt(0);
		StringBuffer buf = new StringBuffer();
		int vIndex = 0;
		int thing = kNumber;
			
		StringBuffer fLine = new StringBuffer(equation);

		while(thing != kBad && thing != kEnd) {
			thing = nextThing(fLine, pos, buf);
			switch(thing) {
			case kVariable:
				vars[vIndex++] = buf.toString();
				break;
				
			default:
				break;
			}
		}

		return vIndex;
	}

	/**
	 * The separating space is appended to buf itself, so a buffer reused across calls grows by one
	 * space per call; the returned position is just past the inserted text and its space.
	 */
	private static int insert(StringBuffer fLine, int p, StringBuffer buf) {
		buf.append(" ");
		int len = buf.length();
		try {
			fLine.insert(p, (Object) buf);
		} catch(StringIndexOutOfBoundsException e) {
		}
		return p + len;
	}

	/**
	 * Same as insert without the trailing space; returns p plus the inserted length.
	 */
	private static int insertNoSpace(StringBuffer fLine, int p, StringBuffer buf)
	// copy of insert, but slightly different
	{
		int len = buf.length();
		try {
			fLine.insert(p, (Object) buf);
		} catch(StringIndexOutOfBoundsException e) {
		}
		return p + len;
	}

	/**
	 * Wraps each D and the one character after it in parentheses, e.g. "2*Dx" becomes "2*(Dx)", so
	 * convert2rpn reaches the D through handleOpenParen. After inserting, i moves onto the ')' and
	 * the loop step moves past it.
	 */
	private void fixDeltas(StringBuffer eq) {
		int i;

		for (i = 0; i < eq.length(); i++) {
			if (eq.charAt(i) == 'D') {
				
				int stupid = insertNoSpace(eq, i, new StringBuffer("("));
				stupid = insertNoSpace(eq, i + 3, new StringBuffer(")"));
				i += 3;
				if (i >= eq.length()) {
					return;
				}
			}
		}
	}
	/**
	 * Inserts an explicit '*' wherever a number, variable or ')' is directly followed by a
	 * function name, number, variable or '('. Example: in "2x", "* " goes in at 1 giving "2* x",
	 * pos skips the insert and x is read next; convert strips the space afterwards.
	 */
	private void fixMults(StringBuffer fLine) {
		StringBuffer multInsert = new StringBuffer("*");
		
		int len = fLine.length();
		int p, pNot;
		int thing = kNumber;
		
		MyInt pos = new MyInt(0);
		StringBuffer buf = new StringBuffer();
		
		while(thing != kBad && thing != kEnd) {
			thing = nextThing(fLine, pos, buf);
			
			switch(thing) {
			case kNumber:
			case kCloseParen:
			case kVariable: // Should work for a==-3b, and for stuff like xyz. dunno if that's desireable, though
				p      = pos.get();
				pNot   = nextThing(fLine, pos, buf);
				
				// The token after a trigger is read ahead; an operator stays consumed since it
				// never triggers an insert, while other tokens such as ')', D or kEnd rewind pos
				// so they are scanned again.
				switch(pNot) {
				case kAdd:
				case kSub:
				case kMult:
				case kDiv:
				case kPow:
				case kMod:
				case kIDiv:
					// Don't do multiplication
					break;
					
				// The function cases have no body and fall through into the multiply branch.
				case kSqrt:
				case kSin:
				case kCos:
				case kTan:
				case kASin:
				case kACos:
				case kATan:
				case kE:
				case kLn:
				case kFloor:
				case kCalcButton:
				case kCeil:
				case kCsc:
				case kCot:
				case kSec:
				case kStep:
				case kRound:
				case kOtherEq:
				case kCosh:
				case kSinh:
				case kTanh:
				case kSech:
				case kCsch:
				case kCoth:
				case kASec:
				case kACsc:
				case kACot:
				case kSgn:
				case kFrac:
				case kInt:
				case kAbs:
					
				case kNumber:
				case kVariable:
				case kOpenParen:
					// Multiply!
					insert(fLine, p, multInsert);
					pos.set(p+multInsert.length());
					break;
					
				default:
					// Rewind to just after the first token
					pos.set(p);
					break;
				}
				break;
			}
		}
		return;
	}
			

	/**
	 * Rewrites unary minus so the parser only sees binary operators. After an operator, function
	 * name or '(' a '-' before a number gets an '@' marker, read later as a negative literal, and
	 * a '-' before anything else turns the operand into "(0-operand)".
	 */
	private void fixSubs(StringBuffer fLine) {
		StringBuffer negSign = new StringBuffer("@");
		StringBuffer zeroPlus = new StringBuffer("(0");
		StringBuffer zeroSub = zeroPlus;
		
		StringBuffer negSign2 = new StringBuffer(")");
		int len = fLine.length();
		MyInt pos = new MyInt(0);
		StringBuffer buf = new StringBuffer();
		int thing = kBad;
		int p, pNot;
		
		// A leading '-' gets a 0 in front of it, so it is read as a subtraction
		p = pos.get();
		// The first token is only a probe; pos is put back so the loop rescans from the start, or
		// from the '-' when a 0 was inserted.
		thing = nextThing(fLine, pos, buf);
		if(myCharAt(buf, 0) == '-')
			pos.set(insertNoSpace(fLine, p, new StringBuffer("0")));
		else
			pos.set(p);
		
		while(thing != kBad && thing != kEnd) {
			thing = nextThing(fLine, pos, buf);
			
			switch(thing) {
			case kAdd:
			case kSub:
			case kMult:
			case kDiv:
			case kPow:
			case kMod:
			case kIDiv:
				
			case kSqrt:
			case kSin:
			case kCos:
			case kTan:
			case kASin:
			case kACos:
			case kATan:
			case kE:
			case kLn:
			case kOpenParen:
			case kFloor:
			case kCalcButton:
			case kCeil:
			case kCsc:
			case kCot:
			case kSec:
			case kStep:
			case kRound:
			case kOtherEq:
			case kCosh:
			case kSinh:
			case kTanh:
			case kSech:
			case kCsch:
			case kCoth:
			case kASec:
			case kACsc:
			case kACot:
			case kSgn:
			case kFrac:
			case kInt:
			case kAbs:
				// p marks the place just after the operator, where any inserted text goes.
				p = pos.get();
				pNot = nextThing(fLine, pos, buf);
				
				if(pNot == kSub) {
					pNot = nextThing(fLine, pos, buf);
					switch(pNot) {
					case kNumber:
						// "2*-3" becomes "2*@-3", and rescanning from p makes the next token the
						// number -3.
						insertNoSpace(fLine, p, negSign);
						pos.set(pos.get() + negSign.length());
						// Rescan from the operator so the @ is read as part of the number
						pos.set(p);
						break;
						
					case kAdd:
					case kSub:
					case kMult:
					case kDiv:
					case kPow:
					case kSqrt:
					case kSin:
					case kCos:
					case kTan:
					case kASin:
					case kACos:
					case kATan:
					case kE:
					case kLn:
					case kVariable:
					case kOpenParen:
					case kFloor:
					case kCalcButton:
					case kCeil:
					case kCsc:
					case kCot:
					case kSec:
					case kStep:
					case kRound:
					case kOtherEq:
					case kCosh:
					case kSinh:
					case kTanh:
					case kSech:
					case kCsch:
					case kCoth:
					case kASec:
					case kACsc:
					case kACot:
					case kSgn:
					case kFrac:
					case kInt:
					case kAbs:
					case kMod:
					case kIDiv:
						// Example: "2*-x" becomes "2*(0-x"; the operand scan from x ends at the
						// line end, endClose is bumped by one and ')' goes in after x, giving
						// "2*(0-x)". For "2*-x+1" the scan stops at '+' and the same bump puts ')'
						// just before it. The scan's RPN in numBuf is discarded; only its end
						// position is used, and pos then returns to the inserted 0.
						pos.set(insertNoSpace(fLine, p, zeroSub));
						{
							StringBuffer numBuf = new StringBuffer();
							MyInt tempPMyInt = new MyInt(0);
							int endClose = getNextOperandMult(fLine, pos.get()+1, numBuf, tempPMyInt);
							// After an unmatched ")" the reader returns one past it; otherwise the operand's end.
							if(myCharAt(fLine, endClose - 2) != ')')
								endClose++;
							insertNoSpace(fLine, endClose - 1, negSign2);
							pos.set(p+1);
						}
						break;

					default:
						pos.set(p);
						break;
					}
				} else
					pos.set(p);

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Removes every space by shifting the rest left one place and shortening; i-- rechecks the
	 * same index so runs of spaces are all removed.
	 */
	public static void stripSpaces(StringBuffer eq) 
	// Special compression for expression handling
	{
		int len = eq.length();
		int i;
		
		for(i = 0; i < len; i++) {
			if(myCharAt(eq, i) == ' ') {
				int j;
				for(j = i; j < len - 1; j++) {
					mySetCharAt(eq, j, myCharAt(eq, j + 1));
				}

				len--;
				try {
							eq.setLength(len);
				} catch(StringIndexOutOfBoundsException e) {
				}
				
				i--;
			}
		}
	}
	
	/**
	 * Whenever two adjacent spaces are found one is removed and the spot rechecked, so each run
	 * shrinks to a single space, e.g. "3   +" becomes "3 +".
	 */
	private static void stripDoubSpaces(StringBuffer eq) 
	// Special compression for RPN handling
	{
		int len = eq.length();
		int i;
		
		for(i = 0; i < len - 1; i++) {
			if(myCharAt(eq, i + 1) == ' ' && myCharAt(eq, i) == ' ') {
				int j;
				for(j = i; j < len - 1; j++) {
					mySetCharAt(eq, j, myCharAt(eq, j + 1));
				}

				len--;
				try {
					eq.setLength(len);
				} catch(StringIndexOutOfBoundsException e) {
				}

				i--;
			}
		}
	}
	
	/**
	 * pMyInt must point just after the '(' since numOpen starts at 1. For "(2+3)*4" with pMyInt at
	 * 1 it returns "2+3" and leaves pMyInt at 5, the '*'; with no matching ')' it returns an empty
	 * buffer and moves pMyInt to the end.
	 */
	private static StringBuffer getParenBlock(StringBuffer fLine, MyInt pMyInt) 
	// Returns a StringBuffer between pMyInt and the next close parenthesis
	// and sets pMyInt to the end of the close parenthesis
	{
		int p = pMyInt.get();
		int len = fLine.length();
		int numOpen = 1;
		
		while(p < len) {
			if(myCharAt(fLine, p) == ')') {
				if(--numOpen == 0)
					break;
			} else if(myCharAt(fLine, p) == '(') {
				numOpen++;
			}
			p++;
		}
		
		if(p == len) { // unbalanced parentheses
			pMyInt.set(len);
			return new StringBuffer();
		}
		
		StringBuffer retval = new StringBuffer(fLine.toString().substring(pMyInt.get(), p));
		
		pMyInt.set(p + 1);
		return retval;
	}
	
	/**
	 * Converts the block with its own output position and inserts its RPN at pout. If the block
	 * has an unknown token convert2rpn returns null and nothing is inserted, but nextThing has
	 * already set fBadToken, so convert still returns null.
	 */
	private void handleOpenParen(StringBuffer fLine, MyInt pos, StringBuffer rpn, MyInt pout) 
	// Recurses for us
	{
		MyInt localMyInt = new MyInt(0);
		StringBuffer paren = convert2rpn(getParenBlock(fLine, pos), localMyInt);
		
		if(paren != null)
			pout.set(insert(rpn, pout.get(), paren));
	}
	
	/**
	 * Collects only the immediate operand of ^: numbers, variables and groups are emitted, and any
	 * operator or function name stops the scan, returning that token's start so the caller reads
	 * it next. Thus in "2^3*4" the exponent is 3 and "*4" applies to the power, giving "2 3 ^ 4
	 * *".
	 */
	private int getNextOperandPow(StringBuffer fLine, int p, StringBuffer rpn, MyInt pout)
	// Returns an operand, including parentheses
	// Used to handle ^ as very high precedence command.
	{
		StringBuffer buf = new StringBuffer();
		MyInt localMyInt = new MyInt(0);
		int thing = kNumber;
		MyInt pMyInt = new MyInt(p); 
		
		while(true) {
			int start = pMyInt.get();
			thing = nextThing(fLine, pMyInt, buf);
			char c = myCharAt(buf, 0);
			
			switch(thing) {
			case kAdd:
			case kSub:
			case kMult:
			case kDiv:
			case kPow:
			
			case kSqrt:
			case kSin:
			case kCos:
			case kTan:
			case kASin:
			case kACos:
			case kATan:
			case kE:
			case kLn:
			case kFloor:
			case kCalcButton:
			case kCeil:
			case kCsc:
			case kCot:
			case kSec:
			case kStep:
			case kRound:
			case kOtherEq:
			case kCosh:
			case kSinh:
			case kTanh:
			case kSech:
			case kCsch:
			case kCoth:
			case kASec:
			case kACsc:
			case kACot:
			case kSgn:
			case kFrac:
			case kInt:
			case kAbs:
			case kMod:
			case kIDiv:
				return start;
				
			case kOpenParen:
				handleOpenParen(fLine, pMyInt, rpn, pout);
				break;
				
			case kNumber:
			case kVariable:
				pout.set(insert(rpn, pout.get(), buf));
				break;
				
			case kCloseParen:
				return pMyInt.get() + 1;
				
			case kEnd:
			case kBad:
				return pMyInt.get();
			}
		}
		
	}
	
	/**
	 * Reads the token after D; only a variable produces output, its column ID from fTablePanel or
	 * -1, and any other token is consumed with nothing written. Example: if x names the column
	 * with ID 2, "Dx" yields "2 " and convert2rpn then adds "dif".
	 */
	private int getNextVariable(StringBuffer fLine, int p, StringBuffer rpn, MyInt pout)
	// Reads a variable and writes its column ID into rpn (-1 if there is no such column)
	{
		StringBuffer buf = new StringBuffer();
		MyInt pMyInt = new MyInt(p); 
		
		int thing = nextThing(fLine, pMyInt, buf);
		
		if(thing == kVariable) {
			int id;
			Column c = fTablePanel.getColumn(buf.charAt(0));

			if(c == null)
				id = -1;
			else
				id = c.getID();

			StringBuffer idS = new StringBuffer(String.valueOf(id));
			pout.set(insert(rpn, pout.get(), idS));
		}
			
		return pMyInt.get();
		
	}
	
	/**
	 * Collects the right operand of *, /, mod, div or a function name: numbers, variables and
	 * groups are emitted, ^ binds tighter by pulling its own operand and emitting it before "^",
	 * and a nested function recurses. It stops at the next +, -, *, /, mod or div and returns that
	 * operator's start; after "2*" in "2*3^2+1" it emits "3 2 ^" and stops at '+'.
	 */
	private int getNextOperandMult(StringBuffer fLine, int p, StringBuffer rpn, MyInt pout)
	// Returns an operand, including parentheses
	// Used to handle * as high precedence command.
	{
		StringBuffer buf = new StringBuffer();
		MyInt localMyInt = new MyInt(0);
		int thing = kNumber;
		MyInt pMyInt = new MyInt(p);
		
		
		while(true) {
			thing = nextThing(fLine, pMyInt, buf);
			char c = myCharAt(buf, 0);
			
			switch(thing) {
			case kAdd:
			case kSub:
			case kMult:
			case kDiv: 
			case kMod:
			case kIDiv:
				// pMyInt is already past the operator, so subtracting its text length gives its
				// start; for mod and div that is three characters back.
				return pMyInt.get() - buf.length();
				
			case kPow:
				localMyInt.set(0);
				StringBuffer expToken = new StringBuffer();
	
				pMyInt.set(getNextOperandPow(fLine, pMyInt.get(), expToken, localMyInt));

				pout.set(insert(rpn, pout.get(), expToken));
				pout.set(insert(rpn, pout.get(), buf));
				break;
			
			case kSqrt:
			case kSin:
			case kCos:
			case kTan:
			case kASin:
			case kACos:
			case kATan:
			case kE:
			case kLn:
			case kFloor:
			case kCalcButton:
			case kCeil:
			case kCsc:
			case kCot:
			case kSec:
			case kStep:
			case kRound:
			case kOtherEq:
			case kCosh:
			case kSinh:
			case kTanh:
			case kSech:
			case kCsch:
			case kCoth:
			case kASec:
			case kACsc:
			case kACot:
			case kSgn:
			case kFrac:
			case kInt:
			case kAbs:
				localMyInt.set(0);
				expToken = new StringBuffer();
				
				pMyInt.set(getNextOperandMult(fLine, pMyInt.get(), expToken, localMyInt));

				pout.set(insert(rpn, pout.get(), expToken));
				pout.set(insert(rpn, pout.get(), buf));
				break;
			
			case kVariable:
			case kNumber:
				pout.set(insert(rpn, pout.get(), buf));
				break;
				
			case kOpenParen:
				handleOpenParen(fLine, pMyInt, rpn, pout);
				break;
				
			case kCloseParen:
				return pMyInt.get() + 1; // this will leave the kCloseParen unprocessed for the the kOpenParen
				
			case kEnd:
			case kBad:
				return pMyInt.get();
			}
		}
	}
	
	/**
	 * Collects the right operand of + or -, stopping at the next + or - so chains stay
	 * left-associative: "1-2-3" gives "1 2 - 3 -". Higher-precedence operators and function names
	 * inside are emitted after their operands, so "1+2*3" yields "2 3 *" here and "1 2 3 * +"
	 * overall.
	 */
	private int getNextOperandPlus(StringBuffer fLine, int p, StringBuffer rpn, MyInt pout)
	// Returns an operand, including parentheses
	// Used to handle + and - as high precedence command.
	{
		StringBuffer buf = new StringBuffer();
		MyInt localMyInt = new MyInt(0);
		int thing = kNumber;
		MyInt pMyInt = new MyInt(p); 
		
		while(true) {
			thing = nextThing(fLine, pMyInt, buf);
			char c = myCharAt(buf, 0);
			
			switch(thing) {
			case kAdd:
			case kSub:
				// + and - are one character, so one step back is the operator itself.
				return pMyInt.get() - 1; // stop at the next + or -
				
			case kMult:
			case kDiv:
			case kMod:
			case kIDiv:
			case kSqrt:
			case kSin:
			case kCos:
			case kTan:
			case kASin:
			case kACos:
			case kATan:
			case kE:
			case kLn:
			case kFloor:
			case kCalcButton:
			case kCeil:
			case kCsc:
			case kCot:
			case kSec:
			case kStep:
			case kRound:
			case kOtherEq:
			case kCosh:
			case kSinh:
			case kTanh:
			case kSech:
			case kCsch:
			case kCoth:
			case kASec:
			case kACsc:
			case kACot:
			case kSgn:
			case kFrac:
			case kInt:
			case kAbs:
				localMyInt.set(0);
				StringBuffer expToken = new StringBuffer();
				
				pMyInt.set(getNextOperandMult(fLine, pMyInt.get(), expToken, localMyInt));

				pout.set(insert(rpn, pout.get(), expToken));
				pout.set(insert(rpn, pout.get(), buf));
				break;

			case kPow:
				localMyInt.set(0);
				expToken = new StringBuffer();
				
				pMyInt.set(getNextOperandPow(fLine, pMyInt.get(), expToken, localMyInt));

				pout.set(insert(rpn, pout.get(), expToken));
				pout.set(insert(rpn, pout.get(), buf));
				break;
				
			case kVariable:
			case kNumber:
				pout.set(insert(rpn, pout.get(), buf));
				break;
				
			case kOpenParen:
				handleOpenParen(fLine, pMyInt, rpn, pout);
				break;
				
			case kCloseParen:
				return pMyInt.get() + 1; // this will leave the kCloseParen unprocessed for the the kOpenParen
				
			case kEnd:
			case kBad:
				return pMyInt.get();
			}
		}
	}
	
	/**
	 * pout is the write position in the new rpn buffer; callers pass a fresh MyInt(0), so each
	 * insert appends. Each operator's right operand is gathered by the reader for its precedence
	 * and emitted before the operator text.
	 */
	private StringBuffer convert2rpn(StringBuffer fLine, MyInt pout) 
	// converts fLine, starting at position 0, until end of line
	// or until close parenthesis, to rpn.
	// Returns null on an unknown token.
	{
		StringBuffer buf = new StringBuffer();
		StringBuffer lookAhead = new StringBuffer();
		MyInt localMyInt = new MyInt(0);
		MyInt pMyInt = new MyInt(0);
		int thing;
		StringBuffer rpn = new StringBuffer();
		
		while(true) {
			thing = nextThing(fLine, pMyInt, buf);
			
			switch(thing) {
			case kAdd:
			case kSub:
				localMyInt.set(0);
				
				StringBuffer expToken = new StringBuffer();
				pMyInt.set(getNextOperandPlus(fLine, pMyInt.get(), expToken, localMyInt));
				pout.set(insert(rpn, pout.get(), expToken));
				pout.set(insert(rpn, pout.get(), buf));
				break;
				
			case kMult:
			case kDiv:
			case kMod:
			case kIDiv:
				localMyInt.set(0);
				expToken = new StringBuffer();
				pMyInt.set(getNextOperandMult(fLine, pMyInt.get(), expToken, localMyInt));	
				pout.set(insert(rpn, pout.get(), expToken));
				pout.set(insert(rpn, pout.get(), buf));
				break;

			case kPow:
				localMyInt.set(0);
				expToken = new StringBuffer();
				pMyInt.set(getNextOperandPow(fLine, pMyInt.get(), expToken, localMyInt));	
				pout.set(insert(rpn, pout.get(), expToken));
				pout.set(insert(rpn, pout.get(), buf));
				break;
				
			case kVariable:
			case kNumber:
				pout.set(insert(rpn, pout.get(), buf));
				break;

			case kOpenParen:
				handleOpenParen(fLine, pMyInt, rpn, pout);
				break;
				
			case kEnd:
				return rpn;			
				
			case kCloseParen:
				return rpn;
				
			case kSqrt:
			case kSin:
			case kCos:
			case kTan:
			case kASin:
			case kACos:
			case kATan:
			case kE:
			case kLn:
			case kFloor:
			case kCalcButton:
			case kCeil:
			case kCsc:
			case kCot:
			case kSec:
			case kStep:
			case kRound:
			case kOtherEq:
			case kCosh:
			case kSinh:
			case kTanh:
			case kSech:
			case kCsch:
			case kCoth:
			case kASec:
			case kACsc:
			case kACot:
			case kSgn:
			case kFrac:
			case kInt:
			case kAbs:
				localMyInt.set(0);
				expToken = new StringBuffer();
				
				pMyInt.set(getNextOperandMult(fLine, pMyInt.get(), expToken, localMyInt));
				pout.set(insert(rpn, pout.get(), expToken));
				pout.set(insert(rpn, pout.get(), buf));
				break;
				
			// D reads the following variable and emits its column ID followed by "dif", e.g. "2
			// dif".
			case kDiff:
				localMyInt.set(0);
				expToken = new StringBuffer();
				
				pMyInt.set(getNextVariable(fLine, pMyInt.get(), expToken, localMyInt));
				pout.set(insert(rpn, pout.get(), expToken));
				pout.set(insert(rpn, pout.get(), buf));
				break;
				
			// null tells handleOpenParen and convert that a token was unknown.
			case kBad:
				return null;
			}
		}
	}
	
	public void tablePanel(TablePanel tp) {
		fTablePanel = tp;
	}
	
	/**
	 * eq must keep at least one character once spaces are removed, because its first character is
	 * dropped; an empty eq makes substring(1) throw. The first stripSpaces also modifies the
	 * caller's eq.
	 */
	public StringBuffer convert(StringBuffer eq)
	// Gets the equation from the StringBuffer eq, converts it to RPN,
	// and returns the value
	{
		StringBuffer rpn = new StringBuffer();
			
		fBadToken = false;
		stripSpaces(eq);
		StringBuffer fLine = new StringBuffer(eq.toString().substring(1));
		// Each pass reads the previous pass's output; the stripSpaces after fixMults removes the
		// spaces that insert adds after each '*'.
		fixSubs(fLine);
		stripSpaces(fLine);
		fixMults(fLine);
		stripSpaces(fLine);
		fixDeltas(fLine);
		rpn = convert2rpn(fLine, new MyInt(0));

		// fBadToken also catches unknown characters met during fixSubs and fixMults, not only
		// during the final conversion.
		if(rpn == null || fBadToken) {
			return null;
		}
		
		// Nested operands are inserted with their own trailing space plus another, e.g. "3 2 ^
		// *", so runs are collapsed to single spaces here.
		stripDoubSpaces(rpn);

		return rpn;
	}


	/**
	 * Replaces each non-overlapping occurrence of oldS scanning left to right, then copies the
	 * tail shorter than oldS. Example: replace("aaa","aa","b") appends "b" for the match at 0,
	 * jumps to 2, ends the loop and copies the trailing "a", giving "ba"; if oldS is longer than
	 * line, line is returned unchanged.
	 */
	public static String replace(String line, String oldS, String newS) {
		StringBuffer buf = new StringBuffer();
		
		int p;
		
		try {
			for(p = 0; p <= line.length() - oldS.length(); p++) {
				if(oldS.equals(line.substring(p, p + oldS.length()))) {
			buf.append(newS);
			p += (oldS.length() - 1);
				} else {
			buf.append(line.charAt(p));
				}
			}
	
			while(p < line.length())
		buf.append(line.charAt(p++));
		} catch(StringIndexOutOfBoundsException e) {
		}
		return buf.toString();
}
}
