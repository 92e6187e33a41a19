/*
 * Holds one line of a calculator expression as an array of Node elements, each either a character
 * (kind 0) or a function (kind 2), along with a caret or selection, pixel layout, drawing and a
 * syntax check. Editing calls such as insert, backspace and deleteSelected shift fElement and then
 * call recalculatePositions. That method right-aligns elements so they end at the container's
 * resultLineLoc, or lays them out left to right from it when the row is editable. For syntax
 * checks, copyToArray reduces the elements to kTest codes in fTestArray, and testValid walks those
 * codes as a state machine. Rows that pass isValid can be replayed into the calculator canvases,
 * an Evaluator or an edit field. setMetric must run before character elements are laid out,
 * because their widths come from the static fMetric.
 */
package com.seltevia.FPCalculator;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * Because fContainer is transient and fMetric is static, neither is serialized, so a deserialized
 * row needs setRowContainer before it can lay out or draw a caret.
 */
public class Row implements Serializable {

    /**
     * Layout and caret drawing read resultLineLoc from it as the row's anchor x position.
     */
    transient protected RowContainer fContainer;	// the container this row is in
    /**
     * Bounds both fElement and fTestArray; insert and add return silently once fNumElements
     * reaches it.
     */
    protected final int kMaxElements = 100;		// maximum length, arbitrary constant
    protected int fNumElements;				// length of current row
    protected Node fElement[] = new Node[kMaxElements];	// positioning information for each element in row
    /**
     * Only indexes below fTestElements are meaningful, and copyToArray rebuilds the array from
     * fElement before each check.
     */
    protected int fTestArray[] = new int[kMaxElements]; // simplified version of fElements for syntax checking
    protected int fTestElements = 0;                   // # elements in fTestArray
    protected int fTop;					// vertical position
    protected int fHeight;				// height of line this element is in --- not expected to change
    /**
     * While fSelectedStop is -1, fSelectedStart is a caret index from 0 to fNumElements, the slot
     * where the next insert lands. Otherwise the two fields bound an inclusive element range that
     * may run in either direction, so several methods swap them before using it.
     */
    protected int fSelectedStart;			// -1 means no selection, 0 means selected left of first elem
    protected int fSelectedStop;			// -1 means no selection
    protected boolean fEditable = false;
    protected boolean fPassive = false; 		// if true, not selectable, not draggable
    protected boolean fInactive = false;		// if true, not selectable
    protected boolean fCancelled = false;	// if true, drawn in italics
    protected final int kSpacing = 3;			// pixels of padding around operators and functions

    /**
     * These codes are the symbols testValid reads; every character or function is reduced to one
     * of them.
     */
    public static final int kTestDigit = 1;
    public static final int kTestPeriod = 2;
    public static final int kTestOpenParen = 3;
    public static final int kTestCloseParen = 4;
    public static final int kTestOneOp = 5;
    public static final int kTestTwoOp = 6;
    public static final int kTestEquals = 7;
    public static final int kTestQuestion = 8;

    /**
     * When set on a non-editable row, draw paints fUserButtonName left of the first element and
     * left() widens to include it.
     */
    private boolean fDefineButtonRow = false;   // row is special case of defining button i
    // when fDefineButtonRow is true,
    // fUserButtonNumber should be set
    private int fUserButtonNumber = -1;         // which user button, if fDefineButtonRow is set
    private String fUserButtonName = "";        // name of user button

    /**
     * Set only by userButtonCancel; draw then crosses out the button name with two diagonal lines.
     */
    private boolean fUserButtonCancelled = false;

    private static final Font fFont = new Font("Helvetica", Font.PLAIN, 14);
    private static final Font fButtonNameFont = new Font("Times", Font.BOLD, 10);
    private static final Font fSmallNameFont = new Font("Times", Font.BOLD, 9);
    private static final Font fItalicFont = new Font("Helvetica", Font.ITALIC, 14);

    /**
     * Shared by all rows and measured from fFont, so character widths in both layout methods come
     * from the plain 14-point face.
     */
    protected static FontMetrics fMetric = null;  // set by setMetric

    /**
     * A new row is empty and has no caret; top and height are pixel values used by drawing and by
     * the mouse hit tests.
     */
    public Row(RowContainer container, int top, int height) {
        fNumElements = 0;
        fContainer = container;
        fTop = top;
        fHeight = height;
        fSelectedStart = -1;
        fSelectedStop = -1;
    }

    public void setRowContainer(RowContainer container) {
        fContainer = container;
    }

    /**
     * Must be called once before any row with character elements is laid out, or charWidth is
     * called on a null fMetric.
     */
    public static void setMetric(Canvas canvas) {
        fMetric = canvas.getFontMetrics(fFont);
    }

    public void cancel(boolean cancelled) {
        fCancelled = cancelled;
    }

    public void passive(boolean passive) {
        fPassive = passive;
    }

    public boolean passive() {
        return fPassive;
    }

    public void editable(boolean editable) {
        fEditable = editable;
    }

    public boolean editable() {
        return fEditable;
    }

    public void inactive(boolean inactive) {
        fInactive = inactive;
    }

    public boolean inactive() {
        return fInactive;
    }

    public int top() {
        return fTop;
    }

    public void top(int top) {
        fTop = top;
    }

    public int userButtonNum() {
        return fUserButtonNumber;
    }

    public void userButtonNum(int userNum) {
        fUserButtonNumber = userNum;
    }

    public void userButtonName(String userName) {
        fUserButtonName = userName;
    }

    public String userButtonName() {
        return fUserButtonName;
    }

    public boolean isEmpty() {
        if (fNumElements == 0) return true;
        return false;
    }

    /**
     * Also resets the button number to -1, so userButtonNum no longer reports a button after
     * cancelling.
     */
    public void userButtonCancel() {
        fUserButtonCancelled = true;
        fUserButtonNumber = -1;
    }

    public boolean userButtonCancelled() {
        return fUserButtonCancelled;
    }

    public boolean defineButtonRow() {
        return fDefineButtonRow;
    }

    /**
     * The stored name gets a ":  " suffix, so userButtonName returns it with that separator, and
     * both drawing and left() measure the suffixed text.
     */
    public void defineButtonRow(boolean td, int number, String name) {
        fDefineButtonRow = td;
        fUserButtonNumber = number;
        fUserButtonName = name + ":  ";
    }

    /**
     * Only the count is reset; old Node references stay in the array past fNumElements and are
     * ignored.
     */
    public void clear() {
        fNumElements = 0;
        fSelectedStart = -1;
        fSelectedStop = -1;
    }

    /**
     * Maps element i to test code i one for one, so the test array has the same length as the row.
     * For example, the row ( 2 + 3 ) = becomes OpenParen, Digit, TwoOp, Digit, CloseParen, Equals.
     * Function types are grouped into one-argument operators, infix operators and the question
     * element, and any negative type, such as a user button, counts as one-argument.
     */
    private void copyToArray() {
        // copy element array to test array for syntax checking
        for (int i = 0; i < fNumElements; i++) {
            if (fElement[i].kind() == 0) {  // character element
                switch (fElement[i].theChar()) {
                    case '(':
                        fTestArray[i] = kTestOpenParen;
                        break;
                    case ')':
                        fTestArray[i] = kTestCloseParen;
                        break;
                    case '+':
                    case '-':
                    case '*':
                    case '/':
                        fTestArray[i] = kTestTwoOp;
                        break;
                    case '=':
                        fTestArray[i] = kTestEquals;
                        break;
                    case '.':
                        fTestArray[i] = kTestPeriod;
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
                        fTestArray[i] = kTestDigit;
                        break;
                }
            } else {  // function element
                switch (fElement[i].functionType()) {
                    // checked as one-argument operators, so a digit
                    // cannot come directly after them
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 105:
                        fTestArray[i] = kTestOneOp;
                        break;
                    case 207:   // checked as infix operators
                    case 208:
                    case 209:
                    case 210:
                        fTestArray[i] = kTestTwoOp;
                        break;
                    // Function 21 maps to the question code, which testValid treats like a decimal
                    // point except that it may not follow a digit.
                    case 21:
                        fTestArray[i] = kTestQuestion;
                        break;
                    default:    // user, inverse and grapher buttons take one argument too
                        if (fElement[i].functionType() < 0)
                            fTestArray[i] = kTestOneOp;
                }
            }
        }
        fTestElements = fNumElements;
    }

    /**
     * Removes the inclusive selected range from the test array only, after putting the bounds in
     * ascending order. For example, start 4 and stop 2 become 2..4, so number is 3 and codes from
     * index 5 onward move down to index 2.
     */
    public void deleteTestSelected() {
        if (fSelectedStart > fSelectedStop) {
            int temp = fSelectedStart;
            fSelectedStart = fSelectedStop;
            fSelectedStop = temp;
        }
        int number = fSelectedStop - fSelectedStart + 1;
        for (int i = fSelectedStart; i < fTestElements - number; i++) {
            fTestArray[i] = fTestArray[i + number];
        }
        fTestElements = fTestElements - number;
    }

    /**
     * Simulates insert(x) on the test codes without touching fElement, so it can tell whether the
     * keystroke would keep the row syntactically valid. It modifies the real selection fields the
     * same way insert does: it defaults the caret to 0 and may swap start and stop.
     */
    private boolean insertTest(char x) {
        // insert a character into the test array and
        // return whether the syntax is still valid
        if (fNumElements == kMaxElements) return false;

        copyToArray();

        if (fSelectedStart == -1) fSelectedStart = 0;
        if (fSelectedStop != -1) deleteTestSelected();

        // Opens a gap at the caret by moving codes up one place, starting from the end so nothing
        // is overwritten.
        for (int i = fTestElements; i > fSelectedStart; i--) {
            fTestArray[i] = fTestArray[i - 1];
        }
        fTestElements = fTestElements + 1;

        switch (x) {
            case '(':
                fTestArray[fSelectedStart] = kTestOpenParen;
                break;
            case ')':
                fTestArray[fSelectedStart] = kTestCloseParen;
                break;
            case '+':
            case '-':
            case '*':
            case '/':
                fTestArray[fSelectedStart] = kTestTwoOp;
                break;
            case '=':
                fTestArray[fSelectedStart] = kTestEquals;
                break;
            case '.':
                fTestArray[fSelectedStart] = kTestPeriod;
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
                fTestArray[fSelectedStart] = kTestDigit;
                break;
        }
        // Only prefix validity is checked here, so a partial expression such as 2+ passes; the
        // trailing equals is required only by isValid.
        return testValid();
    }

    /**
     * A row counts as complete only if its prefix is valid and it ends in equals. For example,
     * 2+3= gives Digit TwoOp Digit Equals and passes, while 2+3 passes testValid but fails here.
     * An empty row returns false from testValid first, so index fTestElements - 1 is never read at
     * -1.
     */
    public boolean isValid() {
        // return false if not a valid syntax
        // and make call to testValid
        copyToArray();
        if (testValid()) {
            if (fTestArray[fTestElements - 1] == kTestEquals) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tracks the kind of the previous symbol in lastItem and the count of unclosed parentheses in
     * nestCount, and rejects any symbol that may not follow that kind. Digits go to PrePeriod, and
     * a decimal point or question goes to PostPeriod. Every prefix of a valid expression is
     * accepted, so (2+ returns true. Codes outside the kTest set change nothing.
     */
    private boolean testValid() {
        // return false if not a valid syntax
        String lastItem = "Nothing";
        int nestCount = 0;

        if (fTestElements == 0) return false;

        for (int i = 0; i < fTestElements; i++) {
            switch (fTestArray[i]) {
                // A digit cannot follow equals, a closing parenthesis or a one-argument function.
                // Once a point has been seen, the state stays PostPeriod until a non-digit
                // arrives, so a second point in the same number is caught below.
                case kTestDigit:
                    if (lastItem.equals("Equals")) return false;
                    if (lastItem.equals("Close")) return false;
                    if (lastItem.equals("OneOp")) return false;
                    if (!lastItem.equals("PostPeriod"))
                        lastItem = "PrePeriod";
                    break;
                // Either symbol ends a run in PostPeriod, so 1.2.3 fails at the second point. A
                // question directly after digits fails, but one after an operator or open
                // parenthesis is allowed.
                case kTestPeriod:
                case kTestQuestion:
                    if (fTestArray[i] == kTestQuestion && lastItem.equals("PrePeriod"))
                        return false;
                    if (lastItem.equals("Equals")) return false;
                    if (lastItem.equals("Close")) return false;
                    if (lastItem.equals("OneOp")) return false;
                    if (lastItem.equals("PostPeriod")) return false;
                    lastItem = "PostPeriod";
                    break;
                // An infix operator needs a complete operand before it: digits, a closing
                // parenthesis or a one-argument function result. This rejects a leading operator
                // and doubled operators such as 2++.
                case kTestTwoOp:
                    if (lastItem.equals("Nothing")) return false;
                    if (lastItem.equals("Equals")) return false;
                    if (lastItem.equals("Open")) return false;
                    if (lastItem.equals("TwoOp")) return false;
                    lastItem = "TwoOp";
                    break;
                // One-argument functions act as postfix operators. They need a value before them,
                // as in 4 sqrt, and the digit rule above stops a number from following them.
                case kTestOneOp:
                    if (lastItem.equals("Nothing")) return false;
                    if (lastItem.equals("Equals")) return false;
                    if (lastItem.equals("Open")) return false;
                    if (lastItem.equals("TwoOp")) return false;
                    lastItem = "OneOp";
                    break;
                // Equals needs a finished operand and all parentheses closed, so (2+3= fails with
                // nestCount 1.
                case kTestEquals:
                    if (lastItem.equals("Nothing")) return false;
                    if (lastItem.equals("Equals")) return false;
                    if (lastItem.equals("Open")) return false;
                    if (nestCount > 0) return false;
                    if (lastItem.equals("TwoOp")) return false;
                    lastItem = "Equals";
                    break;
                // An opening parenthesis may start the row or follow an operator, another opening
                // parenthesis or a question. It cannot follow a value, so there is no implicit
                // multiplication.
                case kTestOpenParen:
                    if (lastItem.equals("PrePeriod")) return false;
                    if (lastItem.equals("PostPeriod")) return false;
                    if (lastItem.equals("Equals")) return false;
                    if (lastItem.equals("Close")) return false;
                    if (lastItem.equals("OneOp")) return false;
                    lastItem = "Open";
                    nestCount++;
                    break;
                // A closing parenthesis must close an open one and follow a value, so () and 2)
                // fail.
                case kTestCloseParen:
                    if (lastItem.equals("Nothing")) return false;
                    if (lastItem.equals("Equals")) return false;
                    if (lastItem.equals("Open")) return false;
                    if (lastItem.equals("TwoOp")) return false;
                    if (nestCount <= 0) return false;
                    nestCount--;
                    lastItem = "Close";
                    break;
            }
        }
        return true;
    }

    /**
     * Places elements left to right starting at resultLineLoc. Digits and points get no padding,
     * other characters and every function get kSpacing on each side, and a function labelled "?"
     * gets a fixed width of 12. For example, with 8-pixel characters from x, the row 1+2 gives 1
     * at x..x+8, + at x+8..x+22 and 2 at x+22..x+30. Elements of any other kind keep their
     * previous positions.
     */
    public void recalculateFlushLeft() {
        // calculate positions of each element left-justified, for editing mode
        int currentPos = fContainer.resultLineLoc();
        int spacing = 0;
        for (int i = 0; i < fNumElements; i++) {
            switch (fElement[i].kind()) {
                case 0:  // character element
                    char c = fElement[i].theChar();
                    switch (c) {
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
                            spacing = 0;
                            break;
                        default:
                            spacing = kSpacing;
                    }
                    int width = fMetric.charWidth(fElement[i].theChar());
                    fElement[i].setSpacing(currentPos, currentPos + width + 2 * spacing, spacing);
                    currentPos = currentPos + width + 2 * spacing;
                    break;
                case 2:  // function element
                    if (fElement[i].label().equals("?")) {
                        int userWidth = 12;
                        fElement[i].setSpacing(currentPos, currentPos + userWidth + kSpacing * 2,
                                kSpacing);
                        currentPos = currentPos + userWidth + kSpacing * 2;
                    } else {
                        int itemwidth = fElement[i].itemWidth();
                        fElement[i].setSpacing(currentPos, currentPos + itemwidth + kSpacing * 2,
                                kSpacing);
                        currentPos = currentPos + itemwidth + kSpacing * 2;
                    }
                    break;
            }
        }
    }

    /**
     * Non-editable rows are right-aligned. The loop runs from the last element back to the first,
     * so the last element's right edge sits at resultLineLoc and each earlier element ends where
     * the next one begins. Passive rows drop the padding around characters but keep it around
     * functions.
     */
    public void recalculatePositions() {
        // calculate positions of each element, with spacings
        int currentPos = fContainer.resultLineLoc();
        int spacing = 0;
        if (fEditable) {
            recalculateFlushLeft();
            return;
        }
        for (int i = fNumElements - 1; i >= 0; i--) {
            switch (fElement[i].kind()) {
                case 0:  // character element
                    char c = fElement[i].theChar();
                    switch (c) {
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
                            spacing = 0;
                            break;
                        default:
                            spacing = kSpacing;
                    }
                    if (fPassive) {
                        spacing = 0;
                    }
                    int width = fMetric.charWidth(fElement[i].theChar());
                    fElement[i].setSpacing(currentPos - width - 2 * spacing, currentPos, spacing);
                    currentPos = currentPos - width - 2 * spacing;
                    break;
                case 2:  // function element
                    if (fElement[i].label().equals("?")) {
                        int userWidth = 12;
                        fElement[i].setSpacing(currentPos - userWidth - kSpacing * 2, currentPos,
                                kSpacing);
                        currentPos = currentPos - userWidth - kSpacing * 2;
                    } else {
                        int itemwidth = fElement[i].itemWidth();
                        fElement[i].setSpacing(currentPos - itemwidth - kSpacing * 2, currentPos,
                                kSpacing);
                        currentPos = currentPos - itemwidth - kSpacing * 2;
                    }
                    break;
            }
        }
    }

    /**
     * Removes the inclusive selected range and leaves fSelectedStart at the first removed index,
     * which is where the caret belongs afterward; callers reset fSelectedStop themselves. For
     * example, with 12+3 and the range 1..2, number is 2, the 3 moves to index 1 and the row
     * becomes 13.
     */
    public void deleteSelected() {
        // delete the selected region

        if (fSelectedStart > fSelectedStop) {
            int temp = fSelectedStart;
            fSelectedStart = fSelectedStop;
            fSelectedStop = temp;
        }
        int number = fSelectedStop - fSelectedStart + 1;
        for (int i = fSelectedStart; i < fNumElements - number; i++) {
            fElement[i] = fElement[i + number];
        }
        fNumElements = fNumElements - number;
        if (fNumElements < 0) fNumElements = 0;
    }

    public void printall() {
        for (int i = 0; i < fNumElements; i++)
            System.out.println(fElement[i].theChar());
        System.out.println(" ");
    }

    /**
     * Replaces any selection with the character and leaves a caret just after it. Repeated calls
     * therefore type characters in order, and the row is laid out again each time.
     */
    public void insert(char x) {
        // insert a character in row
        if (fNumElements == kMaxElements) return;

        if (fSelectedStart == -1) fSelectedStart = 0;
        if (fSelectedStop != -1) deleteSelected();
        if (fNumElements == kMaxElements) return;

        // Moves elements at and after the caret up one slot, working from the top down so no
        // element is overwritten before it is moved.
        for (int i = fNumElements; i > fSelectedStart; i--) {
            fElement[i] = fElement[i - 1];
        }
        fElement[fSelectedStart] = new Node(x);
        fSelectedStart += 1;
        fNumElements += 1;
        fSelectedStop = -1;
        recalculatePositions();
    }

    /**
     * With a caret, the element before it becomes a one-element selection and is deleted, so a
     * caret at 3 removes element 2 and ends at 2. With a range, the whole range goes. A caret at 0
     * or no caret does nothing.
     */
    public void backspace() {
        // delete the item before the selected start
        if (fNumElements == 0) return;
        if (fSelectedStart < 0) return;
        if (fSelectedStop == -1) { // no range selected: delete the element before the caret
            if (fSelectedStart == 0) return;
            fSelectedStart--;
            fSelectedStop = fSelectedStart;
            deleteSelected();
            fSelectedStop = -1;
            recalculatePositions();
        } else {
            deleteSelected();
            fSelectedStop = -1;
            recalculatePositions();
        }
    }

    /**
     * Works the same way as the character insert but stores a function Node, leaving the caret
     * after it.
     */
    public void insert(String name, int functionKey) {
        // insert a function in row

        if (fNumElements == kMaxElements) return;

        if (fSelectedStart == -1) fSelectedStart = 0;
        if (fSelectedStop != -1) deleteSelected();

        if (fNumElements == kMaxElements) return;
        for (int i = fNumElements; i > fSelectedStart; i--) {
            fElement[i] = fElement[i - 1];
        }
        fNumElements++;

        fElement[fSelectedStart] = new Node(name, functionKey);
        fSelectedStart += 1;
        fSelectedStop = -1;
        recalculatePositions();
    }

    /**
     * Appends without changing the selection and, unlike the function add, without laying the row
     * out again; a caller that needs positions must call recalculatePositions.
     */
    public void add(char x) {
        // add an character to the end of row
        if (fNumElements == kMaxElements) return;

        fElement[fNumElements] = new Node(x);
        fNumElements += 1;
    }

    public void add(String name, int functionKey) {
        // add an element to the end of row
        if (fNumElements == kMaxElements) return;

        fElement[fNumElements] = new Node(name, functionKey);
        fNumElements += 1;
        recalculatePositions();
    }

    /**
     * Returns the smallest left edge over the elements, or 0 for an empty row. Non-editable
     * define-button rows subtract the suffixed name's width under fMetric so the label fits inside
     * the bounds.
     */
    public int left() {
        int result = 0;
        if (fNumElements > 0) result = fElement[0].left();
        for (int i = 0; i < fNumElements; i++)
            if (fElement[i].left() < result) result = fElement[i].left();
        if (fDefineButtonRow && !fEditable) {
            result -= fMetric.stringWidth(fUserButtonName);
        }

        return result;
    }

    /**
     * Returns the largest right edge over the elements, or 0 for an empty row.
     */
    public int right() {
        int result = 0;
        for (int i = 0; i < fNumElements; i++)
            if (fElement[i].right() > result)
                result = fElement[i].right();
        return result;
    }

    public void clearSelect() {
        fSelectedStart = -1;
        fSelectedStop = -1;
    }

    /**
     * The font is chosen again before each element, italic when the row is cancelled, because
     * Node.draw may leave another font set. The button label ends at the first element's left
     * edge, and its baseline is the row's vertical middle plus 3. When the button is cancelled,
     * two diagonals cross out the label up to 8 pixels before the first element.
     */
    public void draw(Graphics g) {
        for (int i = 0; i < fNumElements; i++) {
            if (fCancelled) {
                g.setFont(fItalicFont);
            } else {
                g.setFont(fFont);
            }
            fElement[i].draw(g, fTop, fHeight);
        }

        if (!fEditable && fDefineButtonRow && fNumElements > 0) {
            int left = fElement[0].left() -
                    g.getFontMetrics(fButtonNameFont).stringWidth(fUserButtonName);
            int top = fTop + (fHeight / 2) + 3;
            CalcUtils.drawLeft(g, fUserButtonName, left, top, fButtonNameFont, fSmallNameFont);
            if (fUserButtonCancelled) {
                g.drawLine(left, top - 8, fElement[0].left() - 8, top + 2);
                g.drawLine(left, top + 2, fElement[0].left() - 8, top - 8);
            }
        }
    }

    /**
     * Draws an upward-pointing wedge 3 pixels wide on each side, with its tip 2 pixels above the
     * row's bottom at x, and only in editable rows.
     */
    private void drawCaret(Graphics g, int x) {
        if (!fEditable) return;
        g.setColor(Color.black);

        g.drawLine(x, fTop + fHeight - 2, x + 3, fTop + fHeight - 2 + 3);
        g.drawLine(x, fTop + fHeight - 2, x - 3, fTop + fHeight - 2 + 3);
    }

    /**
     * In caret mode, the caret goes at the caret element's left edge, or after the last element's
     * right edge when the caret is at the end, or at resultLineLoc when the row is empty. A range
     * is inverse-drawn from its lower to its higher bound whichever way it was dragged, and
     * nothing is drawn if the upper bound lies past the row's end.
     */
    public void drawSelected(Graphics g) {
        if (fPassive) return;
        if (fInactive) return;
        if (fSelectedStart == -1) return;
        //draw selected region
        g.setFont(fFont);

        if (fSelectedStop == -1) {//draw a caret
            if (fSelectedStart == fNumElements) {
                if (fSelectedStart == 0)
                    drawCaret(g, fContainer.resultLineLoc());
                else
                    drawCaret(g, fElement[fSelectedStart - 1].right());
            } else
                drawCaret(g, fElement[fSelectedStart].left());
            return;
        }
        int first = 0;
        int last = 0;
        if (fSelectedStart > fSelectedStop) {
            first = fSelectedStop;
            last = fSelectedStart;
        } else {
            first = fSelectedStart;
            last = fSelectedStop;
        }
        for (int i = first; i <= last; i++) {
            if (last < fNumElements)
                fElement[i].drawInv(g, fTop, fHeight);
        }
    }

    /**
     * Extends a selection from the anchor that handleMouse left in fSelectedStart to the element
     * under x. Left of the row, it selects to element 0. Past the end, it selects to the last
     * element but returns false. An anchor at the end slot is pulled back to the last element so
     * both bounds index real elements. For example, an anchor of 5 in a 5-element row dragged over
     * element 1 becomes the range 4..1.
     */
    public boolean handleDrag(int x, int y) {
        // make a selection by dragging;
        // return true if the drag ended over the row's elements
        if (fPassive) return false;
        if (fInactive) return false;
        if (fSelectedStart == -1) return false;
        fSelectedStop = -1;        // assume no selection
        if (fNumElements == 0) return false;        // empty row
        if (x < fElement[0].left()) {
            fSelectedStop = 0;
            if (fSelectedStart >= fNumElements) fSelectedStart = fNumElements - 1;
            return true;  // dragged to beginning of row
        }
        for (int i = 0; i < fNumElements; i++) {
            if (x >= fElement[i].left() && x < fElement[i].right()) {
                fSelectedStop = i;
                if (fSelectedStart >= fNumElements) fSelectedStart = fNumElements - 1;
                return true; // dragged over an element
            }
        }
        fSelectedStop = fNumElements - 1;               // beyond last item
        if (fSelectedStart >= fNumElements) fSelectedStart = fNumElements - 1;
        return false;
    }

    public boolean handleMouse(int x, int y) {
        return handleMouse(x, y, false);
    }

    /**
     * Clears the selection and then hit-tests within 5 pixels above or below the row. Non-editable
     * rows select a whole clicked element, while editable rows place a caret before or after it,
     * whichever edge is nearer. For example, for an element spanning 20..30, a click at 27 gives 7
     * > 3, so the caret goes after it. With off set, any x right of the last element puts the
     * caret at the end; otherwise x must be within 5 pixels of it. A click exactly on an edge
     * matches no element and returns false.
     */
    public boolean handleMouse(int x, int y, boolean off) {
        // try to place a caret. Return true if successfully placed one.

        if (fPassive) return false;
        if (fInactive) return false;
        fSelectedStart = -1; // no selection until a position is found
        fSelectedStop = -1;
        if (y < fTop - 5) return false;
        if (y > fTop + fHeight + 5) return false;
        if (fNumElements == 0) {
            fSelectedStart = 0;
            fSelectedStop = -1;
            return true;  // empty row, so place caret at beginning
        }
        if (x < fElement[0].left()) { // clicked before beginning of row
            fSelectedStop = -1;
            fSelectedStart = 0;
            if (!fEditable) {
                fSelectedStop = 0;
            }
            return true;
        }
        if ((x > fElement[fNumElements - 1].right() && (off || x < fElement[fNumElements - 1].right() + 5))) {
            fSelectedStart = fNumElements;
            fSelectedStop = -1;
            return true;  // right of last item
        }
        for (int i = 0; i < fNumElements; i++) {
            if (x > fElement[i].left() && x < fElement[i].right()) {
                fSelectedStart = i;
                fSelectedStop = -1;
                if (!fEditable) {
                    fSelectedStop = i;
                } else {
                    if (x - fElement[i].left() > fElement[i].right() - x)
                        fSelectedStart = i + 1;    // closer to end of this element
                }
                return true;
            }
        }
        return false;
    }

    /**
     * On an empty row the stop becomes -1, which means a caret at 0 rather than a range.
     */
    public void selectAll() {
        fSelectedStart = 0;
        fSelectedStop = fNumElements - 1;
    }

    /**
     * Returns the number of selected elements, 0 in caret mode; it also puts the bounds in
     * ascending order as a side effect.
     */
    public int selectedRange() {
        if (fSelectedStop == -1) return 0;
        if (fSelectedStart > fSelectedStop) {
            int temp = fSelectedStart;
            fSelectedStart = fSelectedStop;
            fSelectedStop = temp;
        }
        return fSelectedStop - fSelectedStart + 1;
    }

    /**
     * Replays a complete, valid row element by element into the calculator's canvases, as if each
     * character and function were entered again. An invalid row leaves the target untouched.
     */
    public void transferRow(SpecialTextField target, Calculator theCalc) {
        // do not clear target if row not valid
        if (!isValid()) return;
        target.clearRow();
        for (int i = 0; i < fNumElements; i++) {
            if (fElement[i].kind() == 0) {
                theCalc.calcCanvas().handleInput(fElement[i].theChar(), false);
            } else if (fElement[i].kind() == 2) {
                theCalc.functionCanvas().process(fElement[i].functionType(),
                        fElement[i].label(), false);
            }
        }
    }

    /**
     * Copies the selected elements into the edit field in order. Define-button rows always copy
     * the whole row and then drop the selection, while other rows in caret mode return without
     * clearing the target.
     */
    public void transferToEdit(EditDisplayField target) {
        // useful if define button: select whole row
        if (fDefineButtonRow) {
            fSelectedStart = 0;
            fSelectedStop = fNumElements - 1;
        }

        if (fSelectedStop == -1) return;

        if (fSelectedStart > fSelectedStop) {
            int temp = fSelectedStart;
            fSelectedStart = fSelectedStop;
            fSelectedStop = temp;
        }
        target.clearRow();
        for (int i = fSelectedStart; i <= fSelectedStop; i++) {
            if (fElement[i].kind() == 0)
                target.pushToCurrentRow(fElement[i].theChar());
            else if (fElement[i].kind() == 2)
                target.pushFunctionToCurrent(fElement[i].label(), fElement[i].functionType());
        }
        target.redraw();
        // clear selection for define button
        if (fDefineButtonRow) {
            fSelectedStart = -1;
            fSelectedStop = -1;
        }
    }

    /**
     * Feeds characters and functions to the evaluator in row order, but only when the row is a
     * complete expression ending in equals.
     */
    public void transferToEvaluator(Evaluator eval) {
        // do not fill eval if row not valid
        if (!isValid()) return;
        for (int i = 0; i < fNumElements; i++) {
            if (fElement[i].kind() == 0) {
                eval.add(fElement[i].theChar());
            } else if (fElement[i].kind() == 2) {
                eval.add(fElement[i].label(), fElement[i].functionType());
            }
        }
    }

    /**
     * Concatenates only the character elements and skips functions, so the row 2, sqrt, = yields
     * "2=".
     */
    public String string() {
        String result = "";
        for (int i = 0; i < fNumElements; i++)
            if (fElement[i].kind() == 0)
                result += fElement[i].theChar();
        return result;
    }

    /**
     * User button defNum is stored as function type -defNum - 1, so button 0 is -1 and button 3 is
     * -4. Define-button, passive and inactive rows never report a use.
     */
    public boolean functionUsed(int defNum) {
        if (defineButtonRow()) return false;
        if (passive()) return false;
        if (fInactive) return false;

        for (int i = 0; i < fNumElements; i++) {
            if (fElement[i].kind() == 2 &&
                    fElement[i].functionType() == -defNum - 1)
                return true;
        }
        return false;
    }

    public int numElements() {
        return fNumElements;
    }

    /**
     * The index should be between 0 and numElements() - 1; slots past the count hold stale or
     * missing nodes.
     */
    public int elementKind(int index) {
        return fElement[index].kind();
    }

    public int elementFunction(int index) {
        return fElement[index].functionType();
    }

    public String elementFunctionName(int index) {
        return fElement[index].label();
    }

    public char elementChar(int index) {
        return fElement[index].theChar();
    }
}
