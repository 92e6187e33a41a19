/*
 * Holds one table cell's text as an array of up to 50 single-character SubElements, along with the
 * number or string it stands for, and handles its layout, editing, caret and selection, and
 * drawing. The recalculate methods give each element a screen box. inside, handleMouse, handleDrag
 * and the draw methods then read those boxes back. Editing goes through insert, backspace and
 * deletekey, which change the elements around the caret, rebuild fStr and fNum with setStr and lay
 * the row out again. clearSelects ends editing by dropping the selection and turning the text into
 * a value: it evaluates equations and formats numbers with the Column's display settings.
 */
package com.seltevia.FPTable;

import com.seltevia.Utilities.BadComputationException;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

public class TableRow {
    /**
     * True when the row holds a number in fNum; it chooses the alignment, the formatting done in
     * clearSelects and which SubElement draw method is used.
     */
    protected boolean fIsNum;
    protected double fNum;
    protected String fStr;

    /**
     * Plain font for rows of active columns, italic for rows of inactive ones.
     */
    protected static final Font fFont = new Font("Times",Font.PLAIN,12);
    protected static final Font fItalicFont = new Font("Times",Font.ITALIC,12);
    /**
     * Static, so it is shared by every row and reassigned by each constructor from its container;
     * layout uses it for every element width.
     */
    protected static FontMetrics fMetric;

    protected TablePanel fContainer;

    protected static final Color kBackground = Color.white;
    protected static final Color kForeground = Color.black;

    protected static final int kMaxElements = 50;
    protected int fNumElements;
    /**
     * Characters of the row in order; only the first fNumElements entries are live, and additions
     * are silently dropped once kMaxElements is reached.
     */
    protected SubElement fElement[] = new SubElement[kMaxElements];

    /**
     * A value of -1 in fSelectedStart means no caret. With fSelectedStop at -1, fSelectedStart is
     * a caret position between elements, from 0 before the first element to fNumElements after the
     * last. Otherwise both are inclusive element indexes of a range, and start may exceed stop
     * after a backward drag.
     */
    protected int fSelectedStart;
    protected int fSelectedStop;

    /**
     * fTop, fLeft, fHeight and fWidth form the row box, stored by each recalculate method and
     * reused by edits that lay the row out again in place.
     */
    protected int fTop;

    protected int fLeft;

    protected int fHeight;

    protected int fWidth;

    /**
     * Pixel gap between the row edge and the first or last character for left and right alignment.
     */
    protected static final int kOffset = 3;

    private Column fColumn;
    /**
     * Row index passed to equation evaluation; a negative value stops plain text being evaluated
     * in clearSelects and insets the full-row highlight, and -3 makes text rows draw with draw and
     * drawInv.
     */
    protected int fRowNum = 0;

    /**
     * Builds an empty row with no selection and a zero box; fIsNum keeps its default false until
     * setStr or a set method changes it.
     */
    public TableRow(TablePanel container,Column col) {
        fContainer = container;
        fMetric = fContainer.getFontMetrics(fFont);

        fNumElements = 0;
        fSelectedStart = -1;
        fSelectedStop = -1;

        fTop = 0;
        fLeft = 0;
        fHeight = 0;
        fWidth = 0;

        fColumn = col;
        fStr = "";
    }

    /**
     * Fills the row with the characters of String.valueOf(num); for example, 2.0 gives the
     * elements '2', '.', '0'. add leaves a caret after each character, so the selection is reset
     * to none at the end.
     */
    public TableRow(TablePanel container,double num,Column col) {
        fContainer = container;
        fMetric = fContainer.getFontMetrics(fFont);

        fIsNum = true;
        fNum = num;
        fStr = String.valueOf(fNum);
        fColumn = col;

        fNumElements = 0;
        fTop = 0;
        fLeft = 0;
        fHeight = 0;
        fWidth = 0;
        fSelectedStart = -1;
        fSelectedStop = -1;

        for (int i = 0;i < fStr.length();i++) {
            add(fStr.charAt(i));
        }

        fSelectedStart = -1;
        fSelectedStop = -1;
    }

    /**
     * Stores the text unparsed with fIsNum false and keeps the given row number; setStr is not
     * called, so numeric-looking text stays non-numeric until it is edited or set.
     */
    public TableRow(TablePanel container,String str,Column col,int rownum) {
        fContainer = container;
        fMetric = fContainer.getFontMetrics(fFont);

        fIsNum = false;
        fStr = str;
        fNum = 0;
        fRowNum = rownum;
        fColumn = col;

        fNumElements = 0;
        fTop = 0;
        fLeft = 0;
        fHeight = 0;
        fWidth = 0;
        fSelectedStart = -1;
        fSelectedStop = -1;

        for (int i = 0;i < fStr.length();i++) {
            add(fStr.charAt(i));
        }

        fSelectedStart = -1;
        fSelectedStop = -1;
    }

    /**
     * Only the vertical range is tested, inclusive at both ends; x is ignored, so any point in the
     * row's horizontal band counts.
     */
    public boolean inside(int x, int y) {
        if (y < fTop)
            return false;
        if (y > fTop + fHeight)
            return false;

        return true;
    }

    /**
     * Empties the text, value and selection but leaves fIsNum and the layout box as they were.
     */
    public void clear() {
        fNumElements = 0;
        fSelectedStart = -1;
        fSelectedStop = -1;
        fStr = "";
        fNum = 0;
    }

    /**
     * Stores the box, then places the elements left to right starting kOffset pixels inside the
     * left edge, each 15 pixels high at the row top. For example, left 100 with widths 7 and 6
     * gives boxes 103-110 and 110-116. Line breaks are laid out inline like other characters.
     */
    public void recalculateFlushLeft(int left,int width,int top,int height) {
        fLeft = left;
        fWidth = width;
        fTop = top;
        fHeight = height;

        int x = fLeft + kOffset;
        int y = 0;

        for (int i = 0;i < fNumElements;i++) {
            fElement[i].theChar();

            int w = fElement[i].width(fMetric);
            fElement[i].setSpacing(x,x + w,top,15);
            x += w;
        }
    }

    /**
     * Works backwards from kOffset pixels inside the right edge so the last character ends there.
     * For example, left 100, width 80 and widths 7 then 6 give x = 177, so the last element gets
     * 171-177 and the one before it 164-171.
     */
    public void recalculateFlushRight(int left,int width,int top,int height) {
        fLeft = left;
        fWidth = width;
        fTop = top;
        fHeight = height;

        int x = fLeft + fWidth - kOffset;
        int y = 0;

        for (int i = fNumElements-1;i >= 0;--i) {
            fElement[i].theChar();

            int w = fElement[i].width(fMetric);
            fElement[i].setSpacing(x - w,x,top,15);
            x -= w;
        }
    }

    /**
     * Splits the elements into lines at each '\n' or '\r', centres each line in the width and
     * moves down 15 pixels per line.
     */
    public void recalculateFlushCenter(int left,int width,int top,int height) {
        fLeft = left;
        fWidth = width;
        fTop = top;
        fHeight = height;

        int x,y,li,li_end,lw;
        x = y = li = li_end = lw = 0;

        for (int i = 0;i < fNumElements;i++) {
            if ((fElement[i].theChar() == '\n') || fElement[i].theChar() == '\r') {
                li_end = i-1;
                lw = 0;
                for (int j = li;j <= li_end;j++)
                    lw += fElement[j].width(fMetric);

                x = fLeft + (fWidth - lw)/2;

                for (int j = li;j <= li_end;j++) {
                    fElement[j].theChar();

                    int w = fElement[j].width(fMetric);
                    fElement[j].setSpacing(x,x + w,top,15);
                    x += w;
                }

                // The break character gets a zero-width box at the end of its own line, before top
                // moves down.
                fElement[i].setSpacing(x,x,top,15);

                top += 15;
                li = i + 1;
            }
        }

        // Lays out the text after the last break, which is the whole row when there is no break.
        li_end = fNumElements - 1;

        lw = 0;
        for (int j = li;j <= li_end;j++)
            lw += fElement[j].width(fMetric);

        x = fLeft + (fWidth-lw)/2;

        for (int j = li;j <= li_end;j++) {
            fElement[j].theChar();

            int w = fElement[j].width(fMetric);
            fElement[j].setSpacing(x,x + w,top,15);
            x += w;
        }
    }

    /**
     * Non-empty text is left-aligned, and so are numbers when the container shows equations and
     * the column has an equation string; everything else, including empty text, is right-aligned.
     * The row number is stored after layout.
     */
    public void recalculatePositions(int left,int width,int top,int height,int rownum) {
        if ((!fIsNum && !fStr.equals("")) || (fIsNum && fContainer.displayAsEquations() && fColumn.equationString() != null))
            recalculateFlushLeft(left,width,top,height);
        else
            recalculateFlushRight(left,width,top,height);

        fRowNum = rownum;
    }

    /**
     * Removes the inclusive range after ordering its ends and clamping stop to the last element,
     * shifting later elements left by the count. For example, 5 elements with start 3 and stop 1
     * become 1..3 with a count of 3, so element 4 moves to index 1 and 2 elements remain. fStr is
     * not rebuilt here; the callers do that.
     */
    public void deleteSelected() {
        if (!fColumn.active())
            return;

        if (fSelectedStart > fSelectedStop) {
            int tmp = fSelectedStart;
            fSelectedStart = fSelectedStop;
            fSelectedStop = tmp;
        }

        if (fSelectedStop > fNumElements-1)
            fSelectedStop = fNumElements-1;

        int count = fSelectedStop - fSelectedStart + 1;

        for (int i = fSelectedStart;i < fNumElements-count;i++)
            fElement[i] = fElement[i+count];

        fNumElements -= count;

        if (fNumElements < 0)
            fNumElements = 0;
    }

    /**
     * Rebuilds fStr from the elements and parses it with utils.str2num. On success fNum and fIsNum
     * are set; on FPNumberFormatException the row becomes text with fNum 0. An empty row is marked
     * numeric with an empty string, and text ending in a line break keeps its earlier flag and
     * value.
     */
    private void setStr() {
        fStr = "";

        if (fNumElements == 0) {
            fIsNum = true;
            return;
        }

        for (int i = 0;i < fNumElements;i++) {
            fStr += fElement[i].theChar();
        }

        if (fNumElements <= 0) {
            fNumElements = 0;
            fNum = 0;
            fIsNum = false;
            return;
        } else if ((fElement[fNumElements-1].theChar() == '\n') || (fElement[fNumElements-1].theChar() == '\r')) {
            return;
        }

        double val = 0;

        try {
            // A return equal to this fixed constant is handled exactly like a parse failure.
            if ((val = utils.str2num(fStr)) == -1.23456123)
                throw new FPNumberFormatException();
        } catch (FPNumberFormatException fne) {
            fIsNum = false;
            fNum = 0;
            return;
        }

        fNum = val;
        fIsNum = true;
    }

    /**
     * Types one character at the caret: '\b' and '\177' are passed to backspace and deletekey, a
     * selected range is replaced, and with no caret the character goes in at position 0. The caret
     * ends up after the new character, then fStr, fNum and the layout are refreshed.
     */
    public void insert(char ch) {
        if (!fColumn.active())
            return;

        if (ch == '\b') {
            backspace();
            return;
        } else if (ch == '\177') {
            deletekey();
            return;
        }

        // The full-array check comes before deleteSelected, so typing over a range in a full row
        // is ignored and the range is kept.
        if (fNumElements == kMaxElements)
            return;

        if (fSelectedStart == -1)
            fSelectedStart = 0;

        if (fSelectedStop != -1)
            deleteSelected();

        if (fNumElements == kMaxElements)
            return;

        // Shifts elements from the caret onward one place right; fNumElements below kMaxElements
        // keeps index fNumElements in bounds.
        for (int i = fNumElements;i > fSelectedStart;i--)
            fElement[i] = fElement[i-1];

        fElement[fSelectedStart] = new SubElement(ch);

        fSelectedStart += 1;

        fNumElements++;
        fSelectedStop = -1;

        setStr();
        recalculatePositions(fLeft,fWidth,fTop,fHeight,fRowNum);
    }

    /**
     * Removes the element just after the caret, or the range if there is one. A caret at the end,
     * or no caret at all, does nothing. deleteSelected leaves fSelectedStart at the range start,
     * so the caret stays where the text closes up.
     */
    public void deletekey() {
        if (!fColumn.active())
            return;

        if (fNumElements == 0)
            return;

        if (fSelectedStart < 0)
            return;

        if (fSelectedStop == -1) {
            if (fSelectedStart == fNumElements)
                return;

            fSelectedStop = fSelectedStart;
            deleteSelected();

            fSelectedStop = -1;
            setStr();
            recalculatePositions(fLeft,fWidth,fTop,fHeight,fRowNum);
        } else {
            deleteSelected();

            fSelectedStop = -1;
            setStr();
            recalculatePositions(fLeft,fWidth,fTop,fHeight,fRowNum);
        }

    }

    /**
     * Removes the element before the caret by stepping the caret back one place and deleting that
     * single element; at position 0 nothing happens. With a range it deletes the range just as
     * deletekey does.
     */
    public void backspace() {
        if (!fColumn.active())
            return;

        if (fNumElements == 0)
            return;

        if (fSelectedStart < 0)
            return;

        if (fSelectedStop == -1) {
            if (fSelectedStart == 0)
                return;

            fSelectedStart--;
            fSelectedStop = fSelectedStart;
            deleteSelected();

            fSelectedStop = -1;
            setStr();
            recalculatePositions(fLeft,fWidth,fTop,fHeight,fRowNum);
        } else {
            deleteSelected();

            fSelectedStop = -1;
            setStr();

            recalculatePositions(fLeft,fWidth,fTop,fHeight,fRowNum);

        }
    }

    /**
     * Appends at the end whatever the caret position and leaves the caret after the new character.
     * It does not call setStr, so fStr and fNum are the caller's job. Each call lays out the whole
     * row, so filling n characters costs n layouts.
     */
    public void add(char ch) {
        if (!fColumn.active())
            return;

        if (fNumElements == kMaxElements)
            return;

        fElement[fNumElements] = new SubElement(ch);
        fNumElements++;
        fSelectedStart = fNumElements;

        fSelectedStop = -1;

        recalculatePositions(fLeft,fWidth,fTop,fHeight,fRowNum);
    }

    /**
     * Screen x of the first element's left edge, or 0 for an empty row.
     */
    public int left() {
        int lft = 0;

        if (fNumElements > 0)
            lft = fElement[0].left();

        return lft;
    }

    /**
     * Screen x of the last element's right edge, or 0 for an empty row.
     */
    public int right() {
        int rt = 0;
        int rnum = fNumElements - 1;

        if (fNumElements > 0)
            rt = fElement[rnum].right();

        return rt;
    }

    public int top() {
        return fTop;
    }

    public int bottom() {
        return fTop + fHeight;
    }

    /**
     * Fills the row box with the column background, inset 2 pixels on the left and 1 on the right,
     * top and bottom.
     */
    public void erase(Graphics g) {
        g.setColor(fColumn.backgroundColor());
        g.fillRect(fLeft + 2,fTop + 1,fWidth - 3,fHeight - 2);
    }

    /**
     * True for either a caret or a range, since fSelectedStart is -1 only when neither exists.
     */
    public boolean selected() {
        return (fSelectedStart != -1);
    }

    /**
     * Steps the caret one place left and collapses any range; it returns false without changing
     * anything at position 0 or with no caret.
     */
    public boolean tryToMoveLeft() {
        if (fSelectedStart <= 0)
            return false;
        else {
            fSelectedStart--;
            fSelectedStop = -1;

            return true;
        }
    }

    /**
     * A caret steps right unless it is already at the end; a range collapses to a caret just after
     * its stop, unless stop is at or past the last element. Returns false whenever nothing moved.
     */
    public boolean tryToMoveRight() {
        if (fSelectedStart == -1)
            return false;
        else if (fSelectedStart == fNumElements)
            return false;
        else if (fSelectedStop == -1) {
            fSelectedStart++;
            fSelectedStop = -1;
        } else {
            if (fSelectedStop >= fNumElements-1)
                return false;

            fSelectedStart = fSelectedStop + 1;
            fSelectedStop = -1;
        }

        return true;
    }

    /**
     * Ends editing and commits the text. Empty text is reset through set(""). Text starting with
     * '=' is evaluated at fRowNum and replaced by its value, or by the localized undefined string
     * on failure. Other text, when fRowNum is not negative, is tried as an equation by prefixing
     * '=': the sentinel result gives the error string and an exception gives undefined. Text on a
     * negative row number is kept as typed.
     */
    public void clearSelects() {
        fSelectedStart = -1;
        fSelectedStop = -1;

        if (!fIsNum) {
            if (fStr == null)
                set("");
            else if (fStr.length() == 0)
                set("");
            else if (fStr.charAt(0) == '=') {
                TableEquation te = new TableEquation(fStr,fContainer);

                try {
                    double val = te.eval(fContainer,fRowNum);
                    if ((val == -1.23456123) || (val == -0.7654321))
                        throw new BadComputationException();

                    set(val);
                } catch (BadComputationException bce) {
                    set(fp_resource.getString("str_undefined"));
                    return;
                }
            } else if (fRowNum < 0)
                ;
            else {
                try {
                    TableEquation te = new TableEquation("=" + fStr,fContainer);
                    double val = te.eval(fContainer,fRowNum);

                    if ((val == -1.23456123) || (val == -0.7654321))
                        set(fp_resource.getString("str_error"));
                    else
                        set(val);
                } catch (BadComputationException bce) {
                    set(fp_resource.getString("str_undefined"));
                    return;
                }

                return;
            }
        } else {
            // For numbers shown as equations, the column's equation string replaces the text; with
            // none, fStr becomes "=" so that the formatting below sees non-empty text and rebuilds
            // it.
            if (fContainer.displayAsEquations()) {// their eq string
                fStr = fColumn.equationString();

                fNumElements = 0;
                if (fStr != null) {
                    for (int i = 0;i < fStr.length();i++)
                        add(fStr.charAt(i));

                    return;
                } else {
                    fStr = "=";
                }
            }
        }

        // Reached by numeric rows and right after an '=' equation was set to its value above. A
        // NaN or infinite value shows as the undefined string; otherwise the column settings
        // choose plain or scientific format, with or without trailing zeros.
        if (fIsNum) {
            if (fStr == null)
                set("");
            else if (fStr.length() == 0)
                set("");
            else {
                String novel = "";

                if (Double.isNaN(fNum) || Double.isInfinite(fNum))
                    novel = fp_resource.getString("str_undefined");
                else {
                    if (fColumn.addTrailingZeros()) {
                        if (fColumn.sciNotation())
                            novel = utils.num2scistrwith0s(fNum,fColumn.numDecimalPlaces());
                        else
                            novel = utils.num2strwith0s(fNum,fColumn.numDecimalPlaces());
                    } else if (fColumn.sciNotation())
                        novel = utils.num2scistr(fNum,fColumn.numDecimalPlaces());
                    else
                        novel = utils.num2str(fNum,fColumn.numDecimalPlaces());
                }

                // Elements are rebuilt only when the formatted text differs, so an unchanged value
                // keeps its elements.
                if (!fStr.equals(novel)) {
                    fStr = novel;
                    fNumElements = 0;

                    for (int i = 0;i < fStr.length();i++)
                        add(fStr.charAt(i));
                }
            }
        }
    }

    /**
     * Passing 0 as min_top trims off any part of the row above y 0.
     */
    public void draw(Graphics g) {
        draw(g,0);
    }

    /**
     * Clips to the row box trimmed at min_top, returning if the row lies wholly above it; for
     * example, fTop 10, fHeight 20 and min_top 25 leave a 5-pixel band from y 25. Only elements
     * overlapping the row box are drawn, '\n' is skipped, and the clip is reset to a large fixed
     * rectangle at the end.
     */
    public void draw(Graphics g,int min_top) {
        int left = fLeft;
        int right = fLeft + fWidth;
        int top = fTop;
        int height = fHeight;

        if (min_top > fTop) {
            top = min_top;
            height = fHeight - (min_top-fTop);

            if (height < 0)
                return;
        }

        g.setClip(fLeft,top,fWidth,height);

        erase(g);

        if (fColumn.active())
            g.setFont(fFont);
        else
            g.setFont(fItalicFont);

        g.setColor(fColumn.foregroundColor());

        for (int i = 0;i < fNumElements;i++) {
            if (fElement[i].theChar() == '\n')
                continue;

            if (fElement[i].right() < left)
                continue;
            else if (fElement[i].left() > right)
                continue;
            else if (fElement[i].bottom() < fTop)
                continue;
            else if (fElement[i].top() > fTop + fHeight)
                continue;

            // Text rows use drawNoSpecialChars unless fRowNum is -3; numbers always use draw.
            if ((!(isNum())) && (fRowNum != -3))
                fElement[i].drawNoSpecialChars(g);
            else
                fElement[i].draw(g);
        }

        g.setClip(-16000,-16000,32000,32000);
    }

    /**
     * Draws a red I-beam whose stem runs from tp+2 to tp+14 at lft-1, with forked strokes at both
     * ends, then restores the foreground colour.
     */
    private void drawCaret(Graphics g,int lft,int tp) {
        g.setColor(Color.red);
        g.drawLine(lft-1,tp + 15-1,lft + 2-1,tp + 15 + 1);
        g.drawLine(lft-1,tp + 15-1,lft - 2-1,tp + 15 + 1);
        g.drawLine(lft-1,tp + 2,lft-1,tp + 15-1);
        g.drawLine(lft-1,tp + 2,lft + 2-1,tp);
        g.drawLine(lft-1,tp + 2,lft - 2-1,tp);
        g.setColor(kForeground);
    }

    /**
     * Paints the selection over the row content: nothing without a caret, a caret for a caret
     * position, or inverted characters for a range. It uses the same min_top clipping as draw.
     */
    public void drawSelected(Graphics g,int min_top) {
        int left = fLeft;
        int right = fLeft + fWidth;
        int top = fTop;
        int height = fHeight;

        if (min_top > fTop) {
            top = min_top;
            height = fHeight - (min_top-fTop);

            if (height < 0)
                return;
        }

        g.setClip(fLeft,top,fWidth,height);

        if (fColumn.active())
            g.setFont(fFont);
        else
            g.setFont(fItalicFont);

        int off = 0; // inset of the highlight when the row number is negative

        if (fRowNum < 0)
            off = 1;

        if (fSelectedStart == -1) {
            g.setClip(-16000,-16000,32000,32000);
        } else if (fSelectedStop == -1) {
            // Caret after the last element: an empty row gets a gray fill of its whole box instead
            // of a caret. After a trailing '\n', the caret goes to the row's horizontal middle one
            // line below the last non-break element; otherwise it sits at the right edge of the
            // last element.
            if (fSelectedStart == fNumElements) {
                if (fSelectedStart == 0) {
                    g.setColor(Color.lightGray);
                    g.fillRect(fLeft + 1 + off,fTop + off,fWidth - 1 - 2 * off,fHeight - 2 * off);
                } else {
                    int lft = 0;
                    int tp = 0;

                    if (fElement[fSelectedStart - 1].theChar() == '\n') {
                        lft = (left + right)/2;

                        for (int i = fSelectedStart - 2;i >= 0;i--) {
                            if (fElement[i].theChar() != '\n') {
                                tp = fElement[i].top() + 15;    // new line
                                break;
                            }
                        }
                    } else {
                        lft = fElement[fSelectedStart - 1].right();
                        tp = fElement[fSelectedStart - 1].top();
                    }

                    // The caret is drawn only when its x falls within the row's horizontal span.
                    if ((lft < left) || (lft > right))
                        ;
                    else
                        drawCaret(g,lft,tp);
                }

                g.setClip(-16000,-16000,32000,32000);
                return;
            }

            if (fElement[fSelectedStart] == null) {
                g.setClip(-16000,-16000,32000,32000);
                return;
            }

            int lft = 0;
            int tp = 0;

            // A caret inside the text sits at the left edge of the element after it. When that
            // element is a '\n', the caret sits at the right edge of the element before it, or of
            // element 0 when the caret is at 0.
            if (fElement[fSelectedStart].theChar() == '\n') {
                int editindex = fSelectedStart - 1;

                if (editindex < 0)
                    editindex = 0;

                lft = fElement[editindex].right();
                tp = fElement[editindex].top();
            } else {
                lft = fElement[fSelectedStart].left();
                tp = fElement[fSelectedStart].top();
            }

            if ((lft < left) || (lft > right))
                ;
            else {
                drawCaret(g,lft,tp);
                g.setClip(-16000,-16000,32000,32000);
            }
        } else {
            // The range ends are ordered first; a range covering every element also gets a gray
            // fill of the box. Stop is clamped to the last element, and each element in range that
            // overlaps horizontally is drawn inverted.
            int startindex = 0,stopindex = 0;

            if (fSelectedStart > fSelectedStop) {
                startindex = fSelectedStop;
                stopindex = fSelectedStart;
            } else {
                startindex = fSelectedStart;
                stopindex = fSelectedStop;
            }

            if (startindex == 0 && stopindex >= fNumElements-1) {
                g.setColor(Color.lightGray);
                g.fillRect(fLeft + 1 + off,fTop + off,fWidth - 1 - 2 * off,fHeight - 2 * off);
            }

            if ((stopindex > fNumElements-1) && (fNumElements > 0))
                stopindex = fNumElements-1;

            g.setColor(fColumn.foregroundColor());

            for (int i = startindex;i <= stopindex;i++) {
                if (fElement[i].right() < left)
                    ;
                else if (fElement[i].left() > right)
                    ;
                else if ((!(isNum())) && (fRowNum != -3))
                    fElement[i].drawInvNoSpecialChars(g);
                else
                    fElement[i].drawInv(g);
            }

            g.setClip(-16000,-16000,32000,32000);
        }
    }

    /**
     * True when the ordered range starts at 0 and reaches the last element; a lone caret always
     * gives false, because its -1 stop becomes the lower end.
     */
    public boolean allSelected() {
        int startindex = 0,stopindex = 0;

        if (fSelectedStart > fSelectedStop) {
            startindex = fSelectedStop;
            stopindex = fSelectedStart;
        } else {
            startindex = fSelectedStart;
            stopindex = fSelectedStop;
        }

        return ((startindex == 0) && (stopindex >= fNumElements-1));
    }

    /**
     * Finds the first element whose box spans y, then advances while elements start at or above y.
     * It returns the first index and the index one past the last as a Point, or (-1,-1) when no
     * box spans y; x is not used.
     */
    private Point findSelectedRowElements(int x, int y) {
        /** Return the index of elements that are on the same row as the cursor */
        int starti = -1, stopi = -1, i = 0;

        for (i = 0;i < fNumElements;i++) {
            if ((y >= fElement[i].top()) && (y <= fElement[i].bottom())) {
                starti = i;
                stopi = starti;

                while ((stopi < fNumElements) && (fElement[stopi].top() <= y))
                    stopi++;

                break;
            }
        }
        return new Point(starti,stopi);
    }

    /**
     * Extends the selection from the anchor in fSelectedStart. Dragging above or below the row
     * selects everything if a caret exists. Inside the row, the stop becomes the line's first
     * element when the pointer is left of it, the element under the pointer, or stopi when the
     * pointer is past the line's end. Returns false with no anchor, with an empty row or when y
     * falls between lines.
     */
    public boolean handleDrag(int x, int y) {
        if (y < fTop) {
            if (fSelectedStart == -1)
                return false;
            selectAll();
            return true;
        } else if (y > fTop + fHeight) {
            if (fSelectedStart == -1)
                return false;
            selectAll();
            return true;
        }

        if (fSelectedStart == -1)
            return false;
        fSelectedStop = -1; /* In case they only clicked for the caret */

        if (fNumElements == 0)
            return false;

        Point ir = findSelectedRowElements(x,y);
        int starti = (int)ir.getX();
        int stopi = (int)ir.getY();

        if ((starti == -1) || (stopi == -1))
            return false;

        if (x < fElement[starti].left()) {
            fSelectedStop = starti;
            return true;
        }

        for (int i = starti;i < stopi;i++) {
            if (fElement[i].inside(x,y)) {
                fSelectedStop = i;
                // A caret at the very end becomes the last element index, so the range stays
                // within the elements.
                if (fSelectedStart >= fNumElements)
                    fSelectedStart = fNumElements-1;

                return true;
            }
        }

        fSelectedStop = stopi;
        if (fSelectedStart >= fNumElements)
            fSelectedStart = fNumElements-1;

        return true;
    }

    /**
     * Places a caret from a click and drops any range; a click outside the box returns false and
     * leaves no caret. An empty row, or a click below the last element, puts the caret at the end.
     */
    public boolean handleMouse(int x, int y) {
        fSelectedStart = -1;

        if (y < fTop)
            return false;
        else if (y > fTop + fHeight)
            return false;
        else if (x < fLeft)
            return false;
        else if (x > fLeft + fWidth)
            return false;

        if (fNumElements == 0) {
            fSelectedStart = 0;
            fSelectedStop = -1;

            return true;
        }

        if (y > fElement[fNumElements-1].bottom()) {
            fSelectedStart = fNumElements;
            fSelectedStop = -1;

            return true;
        }

        Point ir = findSelectedRowElements(x,y);
        int starti = (int)ir.getX();
        int stopi = (int)ir.getY();

        if ((starti == -1) || (stopi == -1))
            return false;

        // Left of the line's first element, the caret goes to starti + 1, or to 0 when starti is
        // 0.
        if (x < fElement[starti].left()) {
            fSelectedStart = starti + 1;
            if (starti == 0)
                fSelectedStart = 0;

            fSelectedStop = -1;

            return true;
        }

        for (int i = starti;(i < stopi) && (i != fNumElements);i++) {
            if (fElement[i].inside(x,y)) {
                fSelectedStart = i;
                fSelectedStop = -1;

                // Over an element, the caret goes before or after it by the nearer half; for
                // example, an element spanning 10-18 clicked at x 15 gives 5 > 3, so the caret
                // goes after it.
                if (x - fElement[i].left() > fElement[i].right() - x) {
                    fSelectedStart = i + 1;
                }

                return true;
            }
        }

        fSelectedStart = stopi;
        fSelectedStop = -1;

        return true;
    }

    /**
     * Number of elements in the range, or 0 for a caret or no selection; as a side effect it
     * reorders start and stop in place. For example, start 4 and stop 2 become 2..4 and the result
     * is 3.
     */
    public int selectedRange() {
        if (fSelectedStop < 0)
            return 0;

        if (fSelectedStart > fSelectedStop) {
            int tmp = fSelectedStart;
            fSelectedStart = fSelectedStop;
            fSelectedStop = tmp;
        }

        int range = fSelectedStop - fSelectedStart + 1;

        return range;
    }

    /**
     * On an empty row this gives start 0 and stop -1, which the rest of the code reads as a caret
     * at 0.
     */
    public void selectAll() {
        fSelectedStart = 0;
        fSelectedStop = fNumElements-1;
    }

    public boolean isEmpty() {
        if (fNumElements == 0)
            return true;
        else
            return false;
    }

    public boolean isNum() {
        return fIsNum;
    }

    public double num() {
        return fNum;
    }

    public String str() {
        return fStr;
    }

    /**
     * Stores the number but fills the elements from the column's equation string; when that is
     * null, the method returns with no elements and the selection is left unchanged.
     */
    public void set(double num,String eq) {
        String novel = "";

        fIsNum = true;

        fNum = num;

        fNumElements = 0;
        fStr = fColumn.equationString();

        if (fStr == null)
            return;

        for (int i = 0;i < fStr.length();i++)
            add(fStr.charAt(i));

        fSelectedStart = -1;
        fSelectedStop = -1;
    }

    /**
     * Marks the row numeric and formats the value with the column's decimal places, scientific
     * notation and trailing-zero settings, rebuilding the elements only when the text changes. In
     * the plain branch, adding 0.0 turns -0.0 into 0.0. The selection is cleared because add
     * leaves a caret.
     */
    public void set(double num) {
        String novel = "";

        fIsNum = true;

        fNum = num;

        if (!(fColumn.addTrailingZeros())) {
            if (fColumn.sciNotation())
                novel = utils.num2scistr(fNum,fColumn.numDecimalPlaces());
            else
                novel = utils.num2str(fNum + 0.0,fColumn.numDecimalPlaces());
        } else {
            if (fColumn.sciNotation())
                novel = utils.num2scistrwith0s(fNum,fColumn.numDecimalPlaces());
            else
                novel = utils.num2strwith0s(fNum,fColumn.numDecimalPlaces());
        }

        if (!fStr.equals(novel)) {
            fStr = novel;
            fNumElements = 0;

            for (int i = 0;i < fStr.length();i++)
                add(fStr.charAt(i));
        }

        fSelectedStart = -1;
        fSelectedStop = -1;

    }

    /**
     * Makes the row text, storing null as the empty string, and fills the elements without
     * parsing, so digits set here stay non-numeric.
     */
    public void set(String eq) {
        fIsNum = false;
        fNum = 0;
        fNumElements = 0;

        if (eq != null) {
            fStr = eq;
            for (int i = 0;i < fStr.length();i++)
                add(fStr.charAt(i));
        } else
            fStr = "";

        fSelectedStart = -1;
        fSelectedStop = -1;
    }

    public void setVal(double val) {
        set(val);
    }

    /**
     * Copies the other row's value; a number is formatted again with this row's column settings.
     */
    public void setVal(TableRow tri) {
        if (tri.isNum())
            set(tri.num());
        else
            set(tri.str());
    }

    /**
     * Empty text becomes empty text. Text starting with '=' is evaluated at fRowNum as in
     * clearSelects, with failure giving the undefined string. Other text becomes a number if
     * Double.valueOf parses it (for example, "1e3" gives 1000.0); otherwise it is kept as text.
     */
    public void setVal(String str) {
        if (str.length() == 0)
            set("");
        else if (str.charAt(0) == '=') {
            TableEquation te = new TableEquation(str,fContainer);

            try {
                double val = te.eval(fContainer,fRowNum);
                // Either fixed return value counts as a failed evaluation, the same as a
                // BadComputationException.
                if ((val == -1.23456123) || (val == -0.7654321))
                    throw new BadComputationException();
                set(val);
            } catch (BadComputationException bce) {
                set(fp_resource.getString("str_undefined"));
            }

            return;
        } else {
            try {
                double v = Double.valueOf(str).doubleValue();
                set(v);
            } catch (NumberFormatException nfe) {
                set(str);
            }

            return;
        }
    }
}
