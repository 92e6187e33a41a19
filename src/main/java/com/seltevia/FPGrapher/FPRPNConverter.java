/*
 * Turns an infix equation whose first two characters are a prefix such as "Y=" into a
 * space-separated RPN string. convert drives the pipeline: it strips spaces and drops the prefix,
 * fixSubs rewrites unary minus, fixMults inserts implied '*', and convert2rpn then parses by
 * recursive descent with one helper per precedence level (getNextOperandPlus, getNextOperandMult,
 * getNextOperandPow, getNextFunctionArg), recursing into bracketed blocks through handleOpenParen.
 * Both rewrites and the parser read the text through the tokenizer nextThing. That tokenizer
 * depends on the fIndepVar field to spot the independent variable, so changing the field changes
 * how later calls split the text. Each operand is written before its operator, every item is
 * followed by a space, and doubled spaces are collapsed at the end; a syntax error shows an error
 * dialog and yields null. The static replace and checkIfBuiltInFunction substitute text while
 * leaving built-in function names intact.
 */
package com.seltevia.FPGrapher;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.MyInt;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.io.Serializable;

// class for converting infix equations to RPN
public class FPRPNConverter implements Serializable {
  
  // thing types
  private static final int kBad = 0;
  /**
   * Token codes returned by nextThing and switched on by each pass. kBad is 0, so scanning loops
   * seed their state with kBad + 1 to run at least once, and they stop on kBad or kEnd.
   */
  private static final int kNumber = 2;
  private static final int kAdd = 3;
  private static final int kSub = 4;
  private static final int kMult = 5;
  private static final int kDiv = 6;
  private static final int kPow = 7;
  private static final int kSqrt = 8;
  private static final int kSin = 9;
  private static final int kCos = 10;
  private static final int kTan = 11;
  private static final int kASin = 12;
  private static final int kACos = 13;
  private static final int kATan = 14;
  /**
   * Produced for the name "exp"; the constant e instead comes back as a kNumber holding its
   * decimal value.
   */
  private static final int kE = 15;
  /**
   * Produced for the name "log".
   */
  private static final int kLn = 16;
  private static final int kVariable = 17;
  private static final int kOpenParen = 18;
  private static final int kCloseParen = 19;
  private static final int kYVariable = 20;
  private static final int kFloor = 21;
  /**
   * Produced for B followed by one digit; the parsers treat it like a function name that takes the
   * following argument.
   */
  private static final int kCalcButton = 22;
  private static final int kCeil = 23;
  private static final int kCsc = 24;
  private static final int kCot = 25;
  private static final int kSec = 26;
  private static final int kStep = 27;
  private static final int kRound = 28;
  /**
   * Returned only when the scan position equals the length of the text.
   */
  private static final int kEnd = 29;
  /**
   * nextThing produces this for G followed by one or two digits and prefers two, so "G12" is one
   * token.
   */
  private static final int kOtherEq = 30; // an independent equation
  private static final int kCosh = 31; // cos hyperbolic
  private static final int kSinh = 32; // sin hyperbolic
  private static final int kTanh = 33; // tan hyperbolic
  private static final int kSech = 34; // sec hyperbolic
  private static final int kCsch = 35; // csc hyperbolic
  private static final int kCoth = 36; // cot hyperbolic
  private static final int kASec = 37; // inverse sec
  private static final int kACsc = 38; // inverse csc
  private static final int kACot = 39; // inverse cot
  private static final int kSgn = 40; // signum
  private static final int kFrac = 41; // frac
  private static final int kInt = 42; // int
  private static final int kAbs = 43; // abs
  private static final int kMod = 44;
  private static final int kIDiv = 45; // integer division
  /**
   * Only stored and handed back by depVar; the conversion never reads it.
   */
  private String fDepVar;
  /**
   * Name matched by nextThing as the independent variable. Its length decides where it sits in the
   * chain of tests: longer than 4 before any function name, exactly 4 after the four-letter names,
   * shorter after the P and e constants. It must not be null, because nextThing reads its length
   * on every call.
   */
  private String fIndepVar;
  
  public FPRPNConverter(String depVar, String indepVar) {
    fDepVar = depVar;
    fIndepVar = indepVar;
  } // constructor
  
  /**
   * Gives the first character, e.g. 'Y' for "Y=x^2"; an empty string throws
   * StringIndexOutOfBoundsException.
   */
  public char getDepVar(String equationStr) {
    return equationStr.charAt(0);
  } // getDepVar
  
  /**
   * This works on a copy. After "Y=" it returns the first character of the first variable token.
   * It returns the converter's independent variable if there is none or if a bad token ends the
   * scan first.
   */
  public char getIndepVar(String equationStr) {
    MyInt pos = new MyInt(0);
    StringBuffer equation = new StringBuffer(equationStr);
    // Spaces are removed first so that substring(2) drops exactly the two-character prefix; the
    // text needs at least two characters.
    stripSpaces(equation);
    StringBuffer tempBuff = new StringBuffer(equation.toString().substring(2));
    StringBuffer thingStr = new StringBuffer();
    int thing = kBad + 1;
    // get next word
    while ((thing != kBad) && (thing != kEnd)) {
      // Each call moves pos past one token. P and e come back as kNumber, and a bad character ends
      // the loop, so neither is taken for a variable. For "Y=2t+1" with variable "x" the tokens
      // are 2 and then t, so the result is 't'.
      thing = nextThing(tempBuff, pos, thingStr);
      if (thing == kVariable)
        return thingStr.toString().charAt(0);
    } // while
    return fIndepVar.charAt(0);
  } // getIndepVar
  
  /**
   * Changes how nextThing splits every later equation, since it reads this field on each call.
   */
  public void indepVar(String newVars) {
    fIndepVar = newVars;
  } // indepVar
  
  public String indepVar() {
    
    return fIndepVar;
  } // indepVar
  
  public String depVar() {
    
    return fDepVar;
  } // depVar
  
  /**
   * A write at an out-of-range position is dropped without notice.
   */
  private static void mySetCharAt(StringBuffer buff, int pos, char c) {
    try {
      buff.setCharAt(pos, c);
    } catch (StringIndexOutOfBoundsException e) {
    }
  } // mySetCharAt
  
  /**
   * An out-of-range read gives '\0', which matches no digit, operator or bracket case, so callers
   * see it as no match; nextThing turns it into kBad.
   */
  private static char myCharAt(StringBuffer buff, int pos) {
    try {
      return buff.charAt(pos);
    } catch (StringIndexOutOfBoundsException e) {
      return '\0';
    }
  } // myCharAt
  
  /**
   * Reports whether comparand occurs in variable starting at pos, e.g. isEqual("2sqrt(x)", 1,
   * "sqrt") is true.
   */
  private boolean isEqual(String variable, int pos, String comparand) {
    int varLen = variable.length();
    // A comparand that would run past the end is a plain mismatch rather than an exception.
    if (pos + comparand.length() > varLen)
      return false;
    
    String substring;
    // The catch covers a negative pos, which substring rejects.
    try {
      substring = variable.substring(pos, pos + comparand.length());
    } catch (StringIndexOutOfBoundsException e) {
      return false;
    }
    return substring.equals(comparand);
  } // isEqual
  
  /**
   * Reads one token at startPos, puts its text into numStr, moves startPos past it and returns its
   * code. The tests run in a fixed order so that longer names win over their prefixes: "arcsin"
   * and "sinh" come before the sine name, and "sech" comes before "sec". Arc names come back in
   * short form, e.g. "arccos" as "acos". startPos must lie within the text; on kBad it is moved to
   * the end so scanning loops stop.
   */
  private int nextThing(StringBuffer infix, MyInt startPos, StringBuffer numStr)
  {
    
    // Cleared so that numStr holds only this token.
    numStr.setLength(0);
    int startIndex = startPos.get();
    // A space falls to the default case at the bottom and comes back as kBad, which is why callers
    // strip spaces first.
    int infixLen = infix.length(); // assume no spaces
    if (startIndex == infixLen)
      return kEnd;
    String infixStr = infix.toString();
    // A variable name longer than four characters is tried before every function name, so a name
    // that begins with one, such as "sinhval", stays whole.
    if ((fIndepVar.length() > 4)
        && (isEqual(infixStr, startIndex, fIndepVar))) {
      numStr.insert(0, fIndepVar);
      startPos.set(startIndex + fIndepVar.length());
      return kVariable;
    } // if
    else if (isEqual(infixStr, startIndex, "arccos")) {
      numStr.insert(0, "acos");
      startPos.set(startIndex + 6);
      return kACos;
    } // acos
    else if (isEqual(infixStr, startIndex, "arcsin")) {
      numStr.insert(0, "asin");
      startPos.set(startIndex + 6);
      return kASin;
    } // asin
    else if (isEqual(infixStr, startIndex, "arctan")) {
      numStr.insert(0, "atan");
      startPos.set(startIndex + 6);
      return kATan;
    } // atan
    else if (isEqual(infixStr, startIndex, "arcsec")) {
      numStr.insert(0, "asec");
      startPos.set(startIndex + 6);
      return kASec;
    } // asec
    else if (isEqual(infixStr, startIndex, "arccsc")) {
      numStr.insert(0, "acsc");
      startPos.set(startIndex + 6);
      return kACsc;
    } // acsc
    else if (isEqual(infixStr, startIndex, "arccot")) {
      numStr.insert(0, "acot");
      startPos.set(startIndex + 6);
      return kACot;
    } // acot
    else if (isEqual(infixStr, startIndex, "floor")) {
      numStr.insert(0, "floor");
      startPos.set(startIndex + 5);
      return kFloor;
    } // floor
    else if (isEqual(infixStr, startIndex, "round")) {
      numStr.insert(0, "round");
      startPos.set(startIndex + 5);
      return kRound;
    } // round
    else if (isEqual(infixStr, startIndex, "ceil")) {
      numStr.insert(0, "ceil");
      startPos.set(startIndex + 4);
      return kCeil;
    } // ceil
    else if (isEqual(infixStr, startIndex, "sqrt")) {
      numStr.insert(0, "sqrt");
      startPos.set(startIndex + 4);
      return kSqrt;
    } // sqrt
    else if (isEqual(infixStr, startIndex, "step")) {
      numStr.insert(0, "step");
      startPos.set(startIndex + 4);
      return kStep;
    } // step
    else if (isEqual(infixStr, startIndex, "sinh")) {
      numStr.insert(0, "sinh");
      startPos.set(startIndex + 4);
      return kSinh;
    } // sinh
    else if (isEqual(infixStr, startIndex, "cosh")) {
      numStr.insert(0, "cosh");
      startPos.set(startIndex + 4);
      return kCosh;
    } // cosh
    else if (isEqual(infixStr, startIndex, "tanh")) {
      numStr.insert(0, "tanh");
      startPos.set(startIndex + 4);
      return kTanh;
    } // tanh
    else if (isEqual(infixStr, startIndex, "csch")) {
      numStr.insert(0, "csch");
      startPos.set(startIndex + 4);
      return kCsch;
    } // csch
    else if (isEqual(infixStr, startIndex, "sech")) {
      numStr.insert(0, "sech");
      startPos.set(startIndex + 4);
      return kSech;
    } // sech
    else if (isEqual(infixStr, startIndex, "coth")) {
      numStr.insert(0, "coth");
      startPos.set(startIndex + 4);
      return kCoth;
    } // coth
    else if (isEqual(infixStr, startIndex, "frac")) {
      numStr.insert(0, "frac");
      startPos.set(startIndex + 4);
      return kFrac;
    } // frac
    else if ((fIndepVar.length() == 4)
        && (isEqual(infixStr, startIndex, fIndepVar))) {
      numStr.insert(0, fIndepVar);
      startPos.set(startIndex + fIndepVar.length());
      return kVariable;
    }
    // check for G00-G99
    else if ((startIndex < infixStr.length() - 2)
        && (infixStr.charAt(startIndex) == 'G')
        && (infixStr.charAt(startIndex + 1) >= '0')
        && (infixStr.charAt(startIndex + 1) <= '9')
        && (infixStr.charAt(startIndex + 2) >= '0')
        && (infixStr.charAt(startIndex + 2) <= '9')) {
      numStr.insert(0, infixStr.substring(startIndex, startIndex + 3));
      
      startPos.set(startIndex + 3);
      return kOtherEq;
    } else if (isEqual(infixStr, startIndex, fp_resource.sin)) {
      numStr.insert(0, fp_resource.sin);
      startPos.set(startIndex + fp_resource.sin.length());
      return kSin;
    } else if (isEqual(infixStr, startIndex, fp_resource.cos)) {
      numStr.insert(0, fp_resource.cos);
      startPos.set(startIndex + fp_resource.cos.length());
      return kCos;
    } else if (isEqual(infixStr, startIndex, fp_resource.tan)) {
      numStr.insert(0, fp_resource.tan);
      startPos.set(startIndex + fp_resource.tan.length());
      return kTan;
    } else if (isEqual(infixStr, startIndex, "exp")) {
      numStr.insert(0, "exp");
      startPos.set(startIndex + 3);
      return kE;
    } else if (isEqual(infixStr, startIndex, "log")) {
      numStr.insert(0, "log");
      startPos.set(startIndex + 3);
      return kLn;
    } else if (isEqual(infixStr, startIndex, "sec")) {
      numStr.insert(0, "sec");
      startPos.set(startIndex + 3);
      return kSec;
    } else if (isEqual(infixStr, startIndex, "csc")) {
      numStr.insert(0, "csc");
      startPos.set(startIndex + 3);
      return kCsc;
    } else if (isEqual(infixStr, startIndex, "cot")) {
      numStr.insert(0, "cot");
      startPos.set(startIndex + 3);
      return kCot;
    } else if (isEqual(infixStr, startIndex, "sgn")) {
      numStr.insert(0, "sgn");
      startPos.set(startIndex + 3);
      return kSgn;
    } else if (isEqual(infixStr, startIndex, "int")) {
      numStr.insert(0, "int");
      startPos.set(startIndex + 3);
      return kInt;
    } else if (isEqual(infixStr, startIndex, "abs")) {
      numStr.insert(0, "abs");
      startPos.set(startIndex + 3);
      return kAbs;
    } else if (isEqual(infixStr, startIndex, "mod")) {
      numStr.insert(0, "mod");
      startPos.set(startIndex + 3);
      return kMod;
    } else if (isEqual(infixStr, startIndex, "div")) {
      numStr.insert(0, "div");
      startPos.set(startIndex + 3);
      return kIDiv;
    } else if (startIndex < infixStr.length() - 1) {
      if ((infixStr.charAt(startIndex) == 'B')
          && (infixStr.charAt(startIndex + 1) >= '0')
          && (infixStr.charAt(startIndex + 1) <= '9') // check for B0-B9
      ) {
        numStr.insert(0, infixStr.substring(startIndex, startIndex + 2));
        startPos.set(startIndex + 2);
        return kCalcButton;
      } else if ((infixStr.charAt(startIndex) == 'G')
          && (infixStr.charAt(startIndex + 1) >= '0')
          && (infixStr.charAt(startIndex + 1) <= '9') // check for G0-G9
      ) {
        numStr.insert(0, infixStr.substring(startIndex, startIndex + 2));
        startPos.set(startIndex + 2);
        return kOtherEq;
      }
    } // else
    
    // P and e become decimal literals for pi and Euler's number, typed as kNumber. They come
    // before the variable tests, so a lone P or e is never a variable, even when fIndepVar is "e".
    if (infixStr.charAt(startIndex) == 'P') {
      
      numStr.insert(0, "3.14159265359");
      startPos.set(startIndex + 1);
      
      return kNumber;
    } // if
    else if (infixStr.charAt(startIndex) == 'e') {
      numStr.insert(0, "2.71828182846");
      startPos.set(startIndex + 1);
      return kNumber;
    } // else if
    else if (isEqual(infixStr, startIndex, fIndepVar)) {
      numStr.insert(0, fIndepVar);
      startPos.set(startIndex + fIndepVar.length());
      return kVariable;
    } else {
      
      char c = infixStr.charAt(startIndex);
      // Any other letter is taken as a one-letter variable, e.g. "t" when the variable is "x";
      // getIndepVar relies on this.
      if (Character.isLetter(c)) {
        numStr.insert(0, new Character(c).toString());
        startPos.set(startIndex + 1);
        return kVariable;
      }
    } // else
    // handle the rest of the characters
    String appendStr = "";
    try {
      appendStr = infixStr.substring(startIndex, startIndex + 1);
    } catch (StringIndexOutOfBoundsException e) {
    }
    
    // '@' is the marker fixSubs puts before a negated literal, as in "@-2.5". The digit scan
    // starts two places on, past "@-", and startIndex is later stepped back by one so the token
    // text keeps its minus: "@-2.5" gives "-2.5", and scanning resumes after the 5.
    char charAtStart = myCharAt(infix, startIndex);
    switch (charAtStart) {
      case '@':
        startIndex += 2;
        // allow wrapping to '.'!!
      case '.':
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
        int returnLoc;
        // The scan stops at the first character that is neither a digit nor '.', leaving returnLoc
        // on that character or at the end; extra dots stay inside the token.
        for (returnLoc = startIndex; returnLoc < infixLen; returnLoc++) {
          boolean c = false;
          switch (myCharAt(infix, returnLoc)) {
            case '.':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case '0':
              break;
            default:
              c = true;
              break;
          } // switch
          if (c == true)
            break;
        } // for
        if (charAtStart == '@')
          startIndex--;
        
        try {
          appendStr = infixStr.substring(startIndex, returnLoc);
        } catch (StringIndexOutOfBoundsException e) {
        }
        
        numStr.append(appendStr);
        startPos.set(returnLoc);
        return kNumber;
      case '^':
        numStr.append(appendStr);
        startPos.set(startIndex + 1);
        return kPow;
      case '+':
        numStr.append(appendStr);
        startPos.set(startIndex + 1);
        return kAdd;
      case '-':
        numStr.append(appendStr);
        startPos.set(startIndex + 1);
        return kSub;
      case '/':
        numStr.append(appendStr);
        startPos.set(startIndex + 1);
        return kDiv;
      case '*':
        numStr.append(appendStr);
        startPos.set(startIndex + 1);
        return kMult;
      case '(':
        numStr.append(appendStr);
        startPos.set(startIndex + 1);
        return kOpenParen;
      case ')':
        numStr.append(appendStr);
        startPos.set(startIndex + 1);
        return kCloseParen;
      case 'e':
        numStr.append(appendStr);
        startPos.set(startIndex + 1);
        return kNumber;
      // Any other character, such as a space, '=' or '\0', is an error; startPos moves to the end
      // so the next read gives kEnd.
      default:
        startPos.set(infixLen); // assume error
        return kBad;
    } // switch
  } // nextThing
  
  /**
   * Inserts strBuff followed by a space at posToInsert and returns the index just past the
   * inserted text. For example, inserting "12" at 0 into an empty buffer gives "12 " and returns
   * 3. The space is appended to strBuff itself, so the caller's buffer grows by one space on each
   * call.
   */
  private static int insert(StringBuffer exprBuff, int posToInsert,
      StringBuffer strBuff) {
    strBuff.append(" ");
    int strLen = strBuff.length();
    try {
      exprBuff.insert(posToInsert, (Object) strBuff);
    } catch (StringIndexOutOfBoundsException e) {
    }
    return posToInsert + strLen;
  } // insert
  
  /**
   * Same as insert but without the trailing space; strBuff is left as it was.
   */
  private static int insertNoSpace(StringBuffer exprBuff, int posToInsert,
      StringBuffer strBuff) {
    int strLen = strBuff.length();
    try {
      exprBuff.insert(posToInsert, (Object) strBuff);
    } catch (StringIndexOutOfBoundsException e) {
    }
    return posToInsert + strLen;
  } // insertNoSpace
  
  /**
   * Makes implied multiplication explicit by inserting '*' between an operand (number, variable or
   * ')') and a following number, variable, '(' or function name. For example, "2x" becomes "2*x",
   * "(x+1)(x-1)" becomes "(x+1)*(x-1)" and "3sqrt(x)" becomes "3*sqrt(x)". After an insert the
   * scan resumes at the start of the right-hand token, so "2xy" gets two inserts.
   */
  private void fixMults(StringBuffer exprBuff) {
    // Reused for each insert. Because insert appends a space to it every time, it reads "*", then
    // "* ", then "*  ". The resume position adds its current length, so the scan steps past those
    // spaces, which nextThing would otherwise read as kBad; convert strips them afterwards.
    StringBuffer fixedInfix = new StringBuffer("*");
    
    MyInt pos = new MyInt(0);
    int thingType = kBad + 1;
    StringBuffer thingStr = new StringBuffer();
    while ((thingType != kBad)
        && (thingType != kEnd)) {
      thingType = nextThing(exprBuff, pos, thingStr);
      switch (thingType) {
        case kMult:
        case kDiv:
        case kAdd:
        case kMod:
        case kIDiv:
        case kSub:
        case kPow:
          break;
        
        case kVariable:
        case kYVariable:
        case kNumber:
        case kCloseParen:
          // curPos is where the following token starts, and it is also where '*' goes.
          int curPos = pos.get();
          int lastPos = curPos;
          // Peeking moves pos past the following token; each branch below decides whether that
          // token stays consumed.
          switch (nextThing(exprBuff, pos, thingStr)) {
            case kNumber:
            case kOpenParen:
            case kVariable:
            case kYVariable:
              insert(exprBuff, curPos, fixedInfix);
              // Resumes on the right-hand token itself so that it can serve as the left side of
              // the next check.
              pos.set(lastPos + fixedInfix.length());
              break;
            // An operator stays consumed, because what follows an operator never needs '*'.
            case kSub:
            case kAdd:
            case kMult:
            case kDiv:
            case kPow:
            case kMod:
            case kIDiv:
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
              insert(exprBuff, curPos, fixedInfix);
              pos.set(lastPos + fixedInfix.length());
              break;
            default:
              // For ')', kEnd or kBad, step back so the outer loop reads that token itself; a ')'
              // then gets its own check.
              pos.set(curPos);
              break;
          } // switch
          break;
        default:
          break;
      } // switch
    } // while
  } // fixMults
  
  /**
   * Rewrites a leading '-' as "0-". After an operator, a function or '(', it handles a '-' that
   * follows. A following literal of digits gets the '@' marker. Anything else gets "(0" inserted before the
   * '-' and a ')' inserted further on.
   */
  private void fixSubs(StringBuffer exprBuff) {
    StringBuffer fixedInfix = new StringBuffer("@");
    StringBuffer paren = new StringBuffer("(0");
    StringBuffer closeParen = new StringBuffer(")");
    
    // handle unary minus: a negated number is marked with '@',
    // anything else is wrapped as (0-...)
    MyInt pos = new MyInt(0);
    int thingType = kBad + 1;
    StringBuffer thingStr = new StringBuffer();
    int curPos = pos.get();
    thingType = nextThing(exprBuff, pos, thingStr);
    // A leading minus becomes a subtraction from zero: "-x+1" becomes "0-x+1", and the scan
    // resumes on the '-'.
    if (myCharAt(thingStr, 0) == '-') {
      pos.set(insertNoSpace(exprBuff, curPos, new StringBuffer("0")));
    } else { // reset
      // Rewinds so the loop below reads the first token again.
      pos.set(curPos);
    }
    // If the first token was kBad or kEnd, for example on empty text, the loop never runs.
    while ((thingType != kBad)
        && (thingType != kEnd)) {
      switch (thingType = nextThing(exprBuff, pos, thingStr)) {
        case kMult:
        case kDiv:
        case kAdd:
        case kSub:
        case kMod:
        case kIDiv:
        case kPow:
        case kSin:
        case kCos:
        case kTan:
        case kASin:
        case kACos:
        case kATan:
        case kE:
        case kLn:
        case kOpenParen:
        case kSqrt:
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
          // Any operator, function name or '(' may be followed by a unary minus; curPos is the
          // position just after it.
          curPos = pos.get(); // used to look for the '-'
          
          // Two tokens are read ahead here. Each branch below resets pos, so these reads only look
          // and consume nothing.
          if (nextThing(exprBuff, pos, thingStr) == kSub) {
            switch (nextThing(exprBuff, pos, thingStr)) {
              case kNumber:
                // The pi and e constants fall through to the (0-...) wrap below.
                if (!Character.isLetter(myCharAt(exprBuff, curPos + 1))) {
                  // The '@' goes before the '-', so "x*-2" becomes "x*@-2", which nextThing then
                  // reads as the single number "-2". Scanning resumes on the '@'.
                  insertNoSpace(exprBuff, curPos, fixedInfix);
                  pos.set(pos.get() + fixedInfix.length());
                  pos.set(curPos);
                  break;
                }
              case kAdd:
              case kSub:
              case kMult:
              case kDiv:
              case kPow:
              case kVariable:
              case kYVariable:
              case kSin:
              case kCos:
              case kTan:
              case kASin:
              case kACos:
              case kATan:
              case kE:
              case kLn:
              case kOpenParen:
              case kSqrt:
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
                // Inserts "(0" before the '-', then parses one multiplicative operand after it
                // into a throwaway buffer just to learn where it ends, and puts ')' there. For
                // example, "2*-x" becomes "2*(0-x)" and "2^-sqrt(x)" becomes "2^(0-sqrt(x))".
                // Inside brackets the operand stops at the ')', so "(2*-x)" becomes "(2*(0-x))". A
                // bad token inside throws IllegalArgumentException out to convert.
                pos.set(insertNoSpace(exprBuff, curPos, paren));
                
                StringBuffer tempStrBuff = new StringBuffer();
                
                MyInt tempMyInt = new MyInt(0);
                pos.set(getNextOperandMult(exprBuff, pos.get() + 1, tempStrBuff,
                    tempMyInt));
                
                insertNoSpace(exprBuff, pos.get(), closeParen);
                
                // continue just after the inserted '('
                pos.set(curPos + 1);
                break;
              default: // none other
                // A '-' followed by ')' or by the end of the text is left as it is.
                pos.set(curPos);
                break;
            } // switch
          } // if
          else {
            // No '-' follows, so rewind and let the loop read that token normally.
            pos.set(curPos); // ignore
          }
          break;
        
        default:
          break;
      } // switch
    } // while
  } // fixSubs
  
  /**
   * Removes each ' ' in place by shifting the tail left. i steps back after each removal so the
   * character moved into place is checked too, which clears runs like "2   x". Only the space
   * character is removed.
   */
  public static void stripSpaces(StringBuffer str1) {
    int strLen = str1.length();
    for (int i = 0; i < strLen; i++) {
      if (myCharAt(str1, i) != ' ')
        continue;
      for (int j = i; j < strLen - 1; j++)
        mySetCharAt(str1, j, myCharAt(str1, j + 1));
      try {
        str1.setLength(--strLen);
      } catch (StringIndexOutOfBoundsException e) {
      }
      i--;
    } // for
  } // stripSpaces
  
  /**
   * Collapses each run of spaces into one space. The RPN text contains such runs because insert
   * adds a space after a nested block's output, which already ends with one; a single trailing
   * space remains.
   */
  private static void stripDoubSpaces(StringBuffer str1) {
    int strLen = str1.length();
    for (int i = 0; i < strLen - 1; i++) {
      if ((myCharAt(str1, i + 1) == ' ')
          && (myCharAt(str1, i) == ' ')) { // strip
        
        for (int j = i; j < strLen - 1; j++)
          mySetCharAt(str1, j, myCharAt(str1, j + 1));
        try {
          str1.setLength(--strLen);
        } catch (StringIndexOutOfBoundsException e) {
        }
        i--;
      }
    } // for
  } // stripDoubSpaces
  
  // gets str inside matching parentheses
  // exclusive [)
  private static StringBuffer getParenBlock(StringBuffer infix, MyInt parenStart)
  {
    // parenStart must point just past the '(' that nextThing consumed, which is why the depth
    // starts at 1. For "(x+1)*2" with parenStart 1, the block is "x+1" and parenStart becomes 5,
    // just past the ')'. With no matching ')', the block is empty and parenStart moves to the end.
    int parenStatus = 1;
    int charLen = infix.length();
    int endParenLoc = parenStart.get();
    for (; endParenLoc < charLen; endParenLoc++) {
      if (myCharAt(infix, endParenLoc) == ')') {
        if (--parenStatus == 0)
          break;
      } else if (myCharAt(infix, endParenLoc) == '(')
        parenStatus++;
    } // for
    if (endParenLoc == charLen) {
      parenStart.set(charLen);
      return new StringBuffer();
    } else {
      StringBuffer returnVal = new StringBuffer(infix.toString().substring(
          parenStart.get(), endParenLoc));
      parenStart.set(endParenLoc + 1);
      return returnVal;
    } // else
  } // getParenBlock
  
  /**
   * Converts the bracketed text on its own with a fresh output counter and inserts the result at
   * rpnStrPos with a trailing space; curInfixPos ends just past the ')'. A null result, which
   * comes from a bad token at the block's own level, is turned into IllegalArgumentException so it
   * reaches convert the same way as errors from deeper helpers.
   */
  private void handleOpenParen(StringBuffer infix, MyInt curInfixPos, StringBuffer RPNStr,
      MyInt rpnStrPos)
  {
    MyInt parenRet = new MyInt(0);
    StringBuffer parenBlock = getParenBlock(infix, curInfixPos);
    StringBuffer nestedRPN = convert2rpn(parenBlock, parenRet);
    if (nestedRPN == null)
      throw new IllegalArgumentException();
    rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), nestedRPN));
  } // handleOpenParen
  
  /**
   * Collects the right operand of '^' into RPNStr: numbers, variables and bracketed blocks. It
   * stops in front of the next operator or function name and returns that position, so '^' takes
   * only the nearest operand and chained powers group from the left: "2^3^2" gives "2 3 ^ 2 ^". On
   * ')' it returns the position of that ')', at the end it returns the length, and a bad token
   * throws IllegalArgumentException.
   */
  private int getNextOperandPow(StringBuffer infix, int curInfixPos,
      StringBuffer RPNStr, MyInt rpnStrPos)
  {
    StringBuffer tempStrBuff = new StringBuffer();
    int retVal = 0;
    
    boolean somethingDone = true;
    MyInt myCurInfixPos = new MyInt(curInfixPos);
    while (somethingDone) {
      int thingStart = myCurInfixPos.get();
      int infixThingType = nextThing(infix, myCurInfixPos, tempStrBuff);
      switch (infixThingType) {
        case kSin:
        case kCos:
        case kTan:
        case kATan:
        case kASin:
        case kACos:
        case kE:
        case kLn:
        case kSqrt:
        case kVariable:
        case kYVariable:
        case kFloor:
        case kNumber:
        case kBad:
        case kAdd:
        case kSub:
        case kMult:
        case kDiv:
        case kPow:
        case kEnd:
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
          switch (infixThingType) {
            case kVariable:
            case kYVariable:
            case kNumber:
              rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), tempStrBuff));
              break;
            case kBad:
              throw new IllegalArgumentException();
            case kEnd:
              somethingDone = false;
              break;
            default:
              // stop in front of the operator or function
              somethingDone = false;
              retVal = thingStart;
              break;
          }
          break;
        case kOpenParen:
          handleOpenParen(infix, myCurInfixPos, RPNStr, rpnStrPos);
          break;
        case kCloseParen:
          somethingDone = false;
          retVal = myCurInfixPos.get() - 1;
          break;
        default: // ignore
          break;
      } // switch
      // continue the loop if there is another operand normal
    } // while loop
    // A retVal of 0 means no stop position was recorded, so the current scan position is returned.
    return (retVal == 0) ? myCurInfixPos.get() : retVal;
  } // getNextOperandPow
  
  /**
   * Collects a function's argument: a bracketed argument alone, so that "sin(x)^2" squares the
   * sine; any other argument as the right operand of '*'.
   */
  private int getNextFunctionArg(StringBuffer infix, int curInfixPos,
      StringBuffer RPNStr, MyInt rpnStrPos)
  {
    MyInt myCurInfixPos = new MyInt(curInfixPos);
    // Peeks using a copy of the position. Without a '(', parsing restarts from curInfixPos as for
    // the right operand of '*', so "sqrtx*2" with variable x takes only the x and gives "x sqrt 2
    // *".
    if (nextThing(infix, myCurInfixPos, new StringBuffer()) != kOpenParen)
      return getNextOperandMult(infix, curInfixPos, RPNStr, rpnStrPos);
    // The '(' is already consumed, so only the bracketed block is converted and the returned
    // position is just past the ')'. A following '^' is then handled by the caller and applies to
    // the function's result.
    handleOpenParen(infix, myCurInfixPos, RPNStr, rpnStrPos);
    return myCurInfixPos.get();
  } // getNextFunctionArg
  
  /**
   * Collects the right operand of '*', '/', mod or div. Within it, numbers and variables go out as
   * read, bracketed blocks recurse, a function name follows its converted argument, and '^' takes
   * its own operand first, so powers bind tighter. It stops in front of the next + - * / mod or
   * div, so those group from the left: "6/2*3" gives "6 2 / 3 *". At a ')' it returns the position
   * of that ')', and a bad token throws.
   */
  private int getNextOperandMult(StringBuffer infix, int curInfixPos,
      StringBuffer RPNStr, MyInt rpnStrPos)
  {
    StringBuffer tempStrBuff = new StringBuffer();
    int retVal = 0;
    MyInt tempMyInt = new MyInt(0);
    boolean somethingDone = true;
    MyInt myCurInfixPos = new MyInt(curInfixPos);
    
    while (somethingDone) {
      int infixThingType = nextThing(infix, myCurInfixPos, tempStrBuff);
      switch (infixThingType) {
        case kSin:
        case kCos:
        case kTan:
        case kATan:
        case kASin:
        case kACos:
        case kE:
        case kLn:
        case kSqrt:
        case kFloor:
        case kVariable:
        case kYVariable:
        case kNumber:
        case kBad:
        case kEnd:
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
          switch (infixThingType) {
            case kFloor:
            case kSin:
            case kCos:
            case kTan:
            case kASin:
            case kACos:
            case kATan:
            case kE:
            case kLn:
            case kSqrt:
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
              // The argument is built in a fresh buffer with its counter reset to 0; then the
              // argument and the function name are emitted in that order.
              tempMyInt.set(0);
              StringBuffer tempBuff = new StringBuffer();
              myCurInfixPos.set(getNextFunctionArg(infix, myCurInfixPos.get(),
                  tempBuff, tempMyInt));
              rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), tempBuff));
              rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), tempStrBuff));
              break;
            
            case kVariable:
            case kYVariable:
            case kNumber:
              rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), tempStrBuff));
              break;
            case kBad:
              throw new IllegalArgumentException();
            default: // kEnd
              somethingDone = false;
              break;
          }
          break;
        case kOpenParen:
          handleOpenParen(infix, myCurInfixPos, RPNStr, rpnStrPos);
          break;
        case kCloseParen:
          somethingDone = false;
          retVal = myCurInfixPos.get() - 1;
          break;
        // Handles '^' inside the operand: "2*x^2" gives the operand "x 2 ^" and the whole
        // expression "2 x 2 ^ *".
        case kPow:
          tempMyInt.set(0);
          StringBuffer operandBlock = new StringBuffer();
          myCurInfixPos.set(getNextOperandPow(infix, myCurInfixPos.get(),
              operandBlock, tempMyInt));
          rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), operandBlock));
          rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), tempStrBuff));
          break;
        case kMod:
        case kIDiv:
        case kMult:
        case kDiv:
        case kAdd:
        case kSub:
          somethingDone = false;
          // Operator text has the same length as its source ("mod" is 3, "*" is 1), so this is
          // where the operator starts, and the caller reads it next.
          retVal = myCurInfixPos.get() - tempStrBuff.length(); // assumes that i never changed the len
          break;
        default: // ignore
      } // switch
      // continue the loop if there is another operand normal
    } // while loop
    return (retVal == 0) ? myCurInfixPos.get() : retVal;
  } // getNextOperandMult
  
  /**
   * Collects the right operand of '+' or '-': everything up to the next + or - at this bracket
   * level. Within it, '*', '/', mod, div, '^' and functions each take their own operand, so they
   * bind first. It stops in front of the next + or -, so "1-2*3+4" gives "1 2 3 * - 4 +". On ')'
   * it returns the position of that ')', at the end it returns the length, and a bad token throws
   * IllegalArgumentException.
   */
  private int getNextOperandPlus(StringBuffer infix, int curInfixPos,
      StringBuffer RPNStr, MyInt rpnStrPos)
  {
    StringBuffer tempStrBuff = new StringBuffer();
    int retVal = 0;
    
    MyInt tempMyInt = new MyInt(0);
    boolean somethingDone = true;
    MyInt myCurInfixPos = new MyInt(curInfixPos);
    while (somethingDone) {
      int infixThingType = nextThing(infix, myCurInfixPos, tempStrBuff);
      switch (infixThingType) {
        case kCeil:
        case kStep:
        case kRound:
        case kOtherEq:
        case kLn:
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
        case kE:
        case kFloor:
        case kSqrt:
        case kCsc:
        case kCot:
        case kSec:
        case kSin:
        case kCos:
        case kTan:
        case kATan:
        case kASin:
        case kACos:
        case kNumber:
        case kVariable:
        case kYVariable:
        case kCalcButton:
        case kMult:
        case kDiv:
        case kMod:
        case kIDiv:
          switch (infixThingType) {
            case kVariable:
            case kYVariable:
            case kNumber:
              rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), tempStrBuff));
              break;
            default: // others
              tempMyInt.set(0);
              StringBuffer operandBlock = new StringBuffer();
              // Multiplicative operators take their operand through getNextOperandMult; function
              // names, including the B and G tokens, take theirs through getNextFunctionArg.
              // Either way the operand is emitted before the token.
              boolean multOp = infixThingType == kMult || infixThingType == kDiv
                  || infixThingType == kMod || infixThingType == kIDiv;
              myCurInfixPos.set(multOp ? getNextOperandMult(infix, myCurInfixPos.get(),
                  operandBlock, tempMyInt) : getNextFunctionArg(infix, myCurInfixPos.get(),
                  operandBlock, tempMyInt));
              rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), operandBlock));
              rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), tempStrBuff));
              break;
          }
          break;
        // Handles '^' directly after an operand inside the sum, e.g. "1+x^2" yields the operand "x
        // 2 ^".
        case kPow:
          tempMyInt.set(0);
          StringBuffer operandBlock = new StringBuffer();
          myCurInfixPos.set(getNextOperandPow(infix, myCurInfixPos.get(),
              operandBlock, tempMyInt));
          rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), operandBlock));
          rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), tempStrBuff));
          break;
        case kOpenParen:
          handleOpenParen(infix, myCurInfixPos, RPNStr, rpnStrPos);
          break;
        case kCloseParen:
          somethingDone = false;
          retVal = myCurInfixPos.get() - 1;
          break;
        case kSub:
        case kAdd:
          somethingDone = false;
          // '+' and '-' are one character long, so pos - 1 is the operator itself, left for the
          // caller to read.
          retVal = myCurInfixPos.get() - 1; // assumes that i never changed the len
          break;
        case kBad:
          throw new IllegalArgumentException();
        case kEnd:
          somethingDone = false;
          break;
        default: // ignore
          break;
      } // switch
      // continue the loop if there is another operand normal
    } // while loop
    return (retVal == 0) ? myCurInfixPos.get() : retVal;
  } // getNextOperandPlus
  
  /**
   * Main loop. Each operator takes its right operand through the helper for its precedence level
   * and is emitted after that operand. Parenthesized blocks recurse through handleOpenParen. The
   * result is null on a kBad token read here; one met in an operand or nested block throws
   * IllegalArgumentException.
   */
  private StringBuffer convert2rpn(StringBuffer infix, MyInt rpnStrPos) {
    StringBuffer tempStrBuff = new StringBuffer();
    
    MyInt tempMyInt = new MyInt(0);
    // Scanning starts at 0 of the given text. rpnStrPos is the caller's output position; both
    // callers pass 0 with the empty buffer below, so each insert appends.
    MyInt curInfixPos = new MyInt(0);
    int infixThingType;
    StringBuffer RPNStr = new StringBuffer();
    while (true) {
      infixThingType = nextThing(infix, curInfixPos, tempStrBuff);
      switch (infixThingType) {
        case kFloor:
        case kSin:
        case kCos:
        case kTan:
        case kATan:
        case kASin:
        case kACos:
        case kE:
        case kLn:
        case kSqrt:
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
          // A function name at this level: its argument is converted first and the name follows,
          // e.g. "sqrt(x)" gives "x sqrt".
          tempMyInt.set(0);
          StringBuffer operandBlock = new StringBuffer();
          curInfixPos.set(getNextFunctionArg(infix, curInfixPos.get(),
              operandBlock, tempMyInt));
          
          rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), operandBlock));
          rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), tempStrBuff));
          break;
        case kVariable:
        case kYVariable:
        case kNumber:
          // Operands go straight to the output; their operator is emitted later, after its right
          // operand.
          rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), tempStrBuff));
          break;
        
        case kMult:
        case kDiv:
        case kMod:
        case kIDiv:
          // Each binary operator fetches its right operand with the helper for its precedence and
          // is emitted after it, since its left operand is already in the output.
          tempMyInt.set(0);
          operandBlock = new StringBuffer();
          curInfixPos.set(getNextOperandMult(infix, curInfixPos.get(),
              operandBlock, tempMyInt));
          rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), operandBlock));
          rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), tempStrBuff));
          break;
        case kPow:
          tempMyInt.set(0);
          operandBlock = new StringBuffer();
          curInfixPos.set(getNextOperandPow(infix, curInfixPos.get(),
              operandBlock, tempMyInt));
          rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), operandBlock));
          rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), tempStrBuff));
          break;
        case kAdd:
        case kSub:
          tempMyInt.set(0);
          operandBlock = new StringBuffer();
          curInfixPos.set(getNextOperandPlus(infix, curInfixPos.get(),
              operandBlock, tempMyInt));
          rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), operandBlock));
          rpnStrPos.set(insert(RPNStr, rpnStrPos.get(), tempStrBuff));
          break;
        
        case kOpenParen:
          handleOpenParen(infix, curInfixPos, RPNStr, rpnStrPos);
          break;
        // Reaching ')' or the end finishes this level and returns what has been built.
        case kCloseParen:
          return RPNStr;
        case kEnd:
          return RPNStr;
        // A bad token read at this level gives null; handleOpenParen turns that into an exception,
        // and convert turns either into the error dialog.
        case kBad:
          return null;
        default:
          break;
      } // switch statement
    } // while loop
  } // convert2rpn
  
  /**
   * Converts a whole equation such as "Y = 2x^2 - 3". Spaces are removed from the caller's buffer
   * in place and the two-character prefix is dropped. After the rewrites, the text "2*x^2-3"
   * becomes "2 x 2 ^ * 3 - ", ending with a space. On a syntax error it shows the error dialog and
   * returns null.
   */
  public StringBuffer convert(StringBuffer infix) {
    StringBuffer RPNStr;
    stripSpaces(infix);
    // Precondition: at least two characters remain once spaces are removed.
    StringBuffer tempStrBuff = new StringBuffer(infix.toString().substring(2)); // strip off "Y="
    try {
      // fix the - to handle unary minus
      fixSubs(tempStrBuff);
      stripSpaces(tempStrBuff);
    
      // make implied multiplications explicit
      fixMults(tempStrBuff);
      // fixMults inserts '*' followed by spaces, which nextThing would read as kBad, so they are
      // removed before conversion.
      stripSpaces(tempStrBuff);
    
      // convert to RPN
      RPNStr = convert2rpn(tempStrBuff, new MyInt(0));
    } catch (IllegalArgumentException e) {
      // Exceptions from nested blocks and operand helpers land here, joining the null from a bad
      // token at the top level.
      RPNStr = null;
    }
    
    if (RPNStr == null) {
      // The message is shown over the application's main frame; callers must handle the null
      // return.
      utils.showErrorDialog(Master.gFrame,
          fp_resource.getString("str_syntax_error_in_equation"));
      return null;
    } // if
    
    // strip double spaces
    stripDoubSpaces(RPNStr);
    
    return RPNStr;
  } // convert()
  
  /**
   * Returns the built-in function name that starts at curPos, or null. Longer names are tried
   * first, so "sinh" wins over the sine name. The five-, four- and three-letter names need at
   * least one character after them, because the length tests are strict. The sine, cosine and
   * tangent names match either the fp_resource spelling or a literal three-letter form, and the
   * fp_resource spelling is returned.
   */
  public static String checkIfBuiltInFunction(String equation, int curPos) {
    String v = "";
    if (equation.length() > curPos + 5) {
      v = equation.substring(curPos, curPos + 5);
      if (v.equals("floor"))
        return v;
      if (v.equals("round"))
        return v;
    } // if
    if (equation.length() > curPos + 4) {
      v = equation.substring(curPos, curPos + 4);
      if (v.equals("sqrt"))
        return v;
      if (v.equals("sinh"))
        return v;
      if (v.equals("cosh"))
        return v;
      if (v.equals("tanh"))
        return v;
      if (v.equals("csch"))
        return v;
      if (v.equals("coth"))
        return v;
      if (v.equals("sech"))
        return v;
      if (v.equals("asec"))
        return v;
      if (v.equals("acsc"))
        return v;
      if (v.equals("acot"))
        return v;
      if (v.equals("frac"))
        return v;
      if (v.equals("asin"))
        return v;
      if (v.equals("acos"))
        return v;
      if (v.equals("atan"))
        return v;
      if (v.equals("step"))
        return v;
      if (v.equals("ceil"))
        return v;
    } // if
    // regionMatches gives false rather than throwing when the text is too short, so these tests
    // need no length guard.
    if (equation.regionMatches(curPos, fp_resource.sin, 0,
        fp_resource.sin.length()) ||
        equation.regionMatches(curPos, "sin", 0, 3))
      return fp_resource.sin;
    if (equation.regionMatches(curPos, fp_resource.cos, 0,
        fp_resource.cos.length()) ||
        equation.regionMatches(curPos, "cos", 0, 3))
      return fp_resource.cos;
    if (equation.regionMatches(curPos, fp_resource.tan, 0,
        fp_resource.cos.length()) ||
        equation.regionMatches(curPos, "tan", 0, 3))
      return fp_resource.tan;
    
    if (equation.length() > curPos + 3) {
      v = equation.substring(curPos, curPos + 3);
      if (v.equals("sgn"))
        return v;
      if (v.equals("int"))
        return v;
      if (v.equals("abs"))
        return v;
      if (v.equals("mod"))
        return v;
      if (v.equals("div"))
        return v;
      if (v.equals("sec"))
        return v;
      if (v.equals("csc"))
        return v;
      if (v.equals("cot"))
        return v;
      if (v.equals("log"))
        return v;
      if (v.equals("exp"))
        return v;
    } // if
    return null;
  } // checkIfBuiltInFunction
  
  /**
   * Replaces each occurrence of source with target but copies built-in function names unchanged.
   * For example, replace("exp(x)", "x", "t") gives "exp(t)", because the x inside exp is skipped.
   * After a match, i moves past the whole matched text.
   */
  public static String replace(String equation, String source, String target) {
    StringBuffer returnStr = new StringBuffer();
    // On a StringIndexOutOfBoundsException, the text built so far is returned.
    try {
      int len = 0, i = 0;
      // The loop stops where a full source no longer fits, and the characters left after that
      // point are copied unchanged below.
      for (i = 0; i <= equation.length() - source.length(); i++) {
        
        String v = checkIfBuiltInFunction(equation, i);
        
        if (v != null) {
          returnStr.append(v);
          i += v.length() - 1;
        } else if (source.equals(equation.substring(i, i + source.length()))) {
          returnStr.append(target);
          i += source.length() - 1;
        } else
          returnStr.append(equation.charAt(i));
      } // for
      len = equation.length() - i;
      while (len-- > 0)
        returnStr.append(equation.charAt(i++));
    } catch (StringIndexOutOfBoundsException e) {
    }
    return returnStr.toString();
  } // replace
  
} // FPRPNConverter
