/*
 * Keeps one table column: data cells in TableRow objects, an equation row and a label row above
 * them, drawing and hit-testing code, and a list of row intervals that split the column into
 * groups. updateVars parses the equation row into the letter the column defines, plus one of two
 * things. It is either a general equation, evaluated row by row through TableEquation against the
 * shared container, or a derived kind (difference, ratio, running total, geometric or arithmetic
 * mean) that reevaluate computes from one source column. The nudge factor shifts a column down by
 * half rows, and every evaluation path converts row indices through it. Columns find each other by
 * letter through a TablePanel held in a static field, so all columns share the one passed to the
 * latest constructor. The equation text is set first, then updateVars records the type and
 * dependencies, and reevaluate fills the cells.
 */
package com.seltevia.FPTable;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.BadComputationException;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Cells sit top to bottom: the equation and label rows above fDataTop, then data rows from
 * fDataTop, each kRowHeight high, pushed down by half-row nudge steps. Cell text lives in TableRow
 * objects; this class decides what goes into them and where they sit.
 */
public class Column {
    public Column next;

    /**
     * Capacity of fData. rows(int) clamps to it, and the range sort reads a bottom of kMaxRows as
     * the last live row; the last interval's stop is the literal 300, the same value.
     */
    public static final int kMaxRows = 300;
    public static final int kRowHeight = 15;
    /**
     * Count of live rows; the loops below read only fData[0..fRows-1]. The initial 14 is replaced
     * by the constructor.
     */
    private int fRows = 14;
    /**
     * Slots at or above the row count stay null until rows(int) grows the column; shrinking only
     * lowers fRows, so the objects past it are no longer read.
     */
    private TableRow[] fData = new TableRow[kMaxRows];

    /**
     * Header rows; row(int), handleMouse and drawRow use the same codes the constructor gives
     * them.
     */
    private TableRow fEquationRow;
    private TableRow fLabelRow;
    /**
     * Text of a general equation with its defining letter removed, so it starts with '=' ("y=x+1"
     * gives "=x+1"); updateDependencies skips that first character. It is null for an empty
     * equation row, a derived column or a rejected equation, and reevaluate() treats null as no
     * general equation.
     */
    private String fEquationString;
    /**
     * Letter this column defines, or '\0' when it defines none; other columns find it by this
     * letter through the container.
     */
    private char fDepVar;

    private int fWidth;

    /**
     * Shared by every column: the y of the first data row, below the header bands.
     */
    private static int fDataTop = 45;
    /**
     * Format settings; the setters for places and scientific notation set each numeric cell again
     * so its text is rebuilt.
     */
    private int fNumDecimalPlaces = 2;
    private boolean fScientific = false;
    private boolean fAddTrailingZeros = false;

    private int fX = 0;

    private boolean fLinked = false;
    /**
     * Static, so all columns use the container passed to the most recent constructor.
     */
    private static TablePanel fContainer;

    /**
     * Resize drag state: set by handleMouse on the grow tag, moved by handleDrag and cleared by
     * handleMouseUp, which takes the release x as the new right edge; fDraggingX only places the
     * red guide line.
     */
    private boolean fDraggingTag = false;
    private int fDraggingX = 0;

    /**
     * Number of half rows the data is pushed down. Layout offsets by fNudgeFactor * kRowHeight / 2
     * in integer pixels (1 gives 7, 2 gives 15), and the evaluation methods turn it into a
     * half-row index shift.
     */
    private int fNudgeFactor = 0;
    /**
     * Starting total of the last accumulation, kept so reevaluate() can rebuild it.
     */
    private double fAccumStart = 0.0;

    /**
     * Intervals in row order; neighbours share a boundary row (one's stop is the next one's
     * start), the first starts at 0 and the last stops at 300. fNumIntervals is 0 when the column
     * is not split, and the first split creates two; fSpecialInterval is an index here or -1.
     */
    private Interval[] fIntervals = new Interval[300];
    private int fNumIntervals = 0;
    private int fSpecialInterval = -1;
    /**
     * Next id handed out by the constructor; it only counts up.
     */
    public static int gIdentifier = 0;

    private int fID;

    /**
     * Widget modes pick the marker drawn beside numeric cells: none, a small chevron, or an arrow.
     */
    public static final int kNormal = 0;
    public static final int kDifference = 1;
    public static final int kAccumulate = 2;
    private int fWidgetMode = kNormal;

    // equation types
    public static final int kNormalEquation = 0;
    /**
     * updateVars picks one of these from the symbol after the optional "v=" prefix ('D', '!', '%',
     * '$', '#'); reevaluate() dispatches on it when there is no general equation.
     */
    public static final int kDeltaEquation = 1;
    public static final int kRatioEquation = 2;
    public static final int kAccumEquation = 3;
    public static final int kGMeanEquation = 4;
    public static final int kAMeanEquation = 5;
    private int fEquationType = kNormalEquation;

    /**
     * Size of fDepCols and of the identifier buffer in updateDependencies.
     */
    private static final int kMaxDepCols = 10;

    private boolean fActive = true;

    /**
     * fDependent and fNumColsDepOn are set together by updateDependencies and the derived-column
     * methods; fDepCols[0] is the source of a derived column.
     */
    private boolean fDependent = false;
    private int fNumColsDepOn = 0;
    private TableEquation fEq = null;
    private Column[] fDepCols = new Column[kMaxDepCols];

    private boolean fSelected = false;

    private Color fBackgroundColor = Color.white;
    private Color fForegroundColor = Color.black;

    /**
     * rows must not exceed kMaxRows, the length of fData. Each new column takes the current
     * gIdentifier as its id, advances it, and replaces the shared container.
     */
    public Column(TablePanel container, int rows, int xloc,
                  int width, int numDecimalPlaces) {
        fRows = rows;
        fContainer = container;

        // -3 is the equation row, -4 the label row
        fEquationRow = new TableRow(fContainer, "", this, -3);
        fLabelRow = new TableRow(fContainer, "", this, -4);
        fNumDecimalPlaces = numDecimalPlaces;
        for (int i = 0; i < fRows; i++) {
            fData[i] = new TableRow(fContainer, "", this, i);
        }
        fWidth = width;
        this.fActive = true;
        this.fX = xloc;
        fID = gIdentifier;
        gIdentifier++;
    }

    /**
     * Copies format flags only; unlike numDecimalPlaces(int) and sciNotation(boolean) it does not
     * rebuild existing cell text.
     */
    public void copyOptions(Column copy) {
        fNumDecimalPlaces = copy.fNumDecimalPlaces;
        this.fScientific = copy.fScientific;
        this.fAddTrailingZeros = copy.fAddTrailingZeros;
    }

    public static int dataTop() {
        return fDataTop;
    }

    public static void dataTop(int top) {
        fDataTop = top;
    }

    /**
     * Two rectangles one pixel apart make a two-pixel blue frame from the top of the column to
     * bottom(); the tag is redrawn over it.
     */
    public void drawHighlight(Graphics g) {
        g.setColor(Color.blue);
        for (int i = 0; i < 2; i++)
            g.drawRect(fX + i, i, fWidth - 2 * i, bottom() - 2 * i);
        g.setColor(Color.black);
        drawTag(g);
    }

    /**
     * Same 3 by 8 pixel area that inGrowTag accepts.
     */
    public void drawTag(Graphics g) {
        g.setColor(Color.black);
        g.fillRect((fX + fWidth) - 3, 0, 3, 8);
    }

    public TableRow equationRow() {
        return fEquationRow;
    }

    public TableRow labelRow() {
        return fLabelRow;
    }

    public int numDecimalPlaces() {
        return fNumDecimalPlaces;
    }

    /**
     * Each numeric cell is given its own value again so its text is formatted with the new place
     * count, then laid out again at its current top. Text and blank cells are left as they are.
     */
    public void numDecimalPlaces(int n) {
        fNumDecimalPlaces = n;
        for (int i = 0; i < fRows; i++)
            if (fData[i].isNum()) {
                fData[i].setVal(fData[i].num());
                fData[i].recalculatePositions(fX, fWidth, fData[i].top(), kRowHeight, i);
            }
    }

    public boolean addTrailingZeros() {
        return fAddTrailingZeros;
    }

    /**
     * Only stores the flag; cells are not reformatted here.
     */
    public void addTrailingZeros(boolean value) {
        fAddTrailingZeros = value;
    }

    public boolean sciNotation() {
        return fScientific;
    }

    /**
     * Reformats numeric cells the same way as numDecimalPlaces(int).
     */
    public void sciNotation(boolean sci) {
        fScientific = sci;
        for (int i = 0; i < fRows; i++)
            if (fData[i].isNum()) {
                fData[i].setVal(fData[i].num());
                fData[i].recalculatePositions(fX, fWidth, fData[i].top(), kRowHeight, i);
            }
    }

    public int left() {
        return fX;
    }

    public int right() {
        return fX + fWidth;
    }

    public int width() {
        return fWidth;
    }

    /**
     * Moves the column only; its rows keep their old x until the next recalculatePositions.
     */
    public void left(int left) {
        fX = left;
    }

    public boolean draggingTag() {
        return fDraggingTag;
    }

    /**
     * Red guide line at the current drag x, drawn while the tag is being dragged.
     */
    public void drawTagLine(Graphics g) {
        g.setColor(Color.red);
        g.drawLine(fDraggingX, 0, fDraggingX, 4000);
        g.setColor(Color.black);
    }

    public int rows() {
        return fRows;
    }

    /**
     * Growing creates fresh empty rows for the new slots; shrinking only lowers the count.
     * Requests above kMaxRows are cut down, e.g. 350 gives 300.
     */
    public void rows(int rows) {
        if (rows > kMaxRows)
            rows = kMaxRows;

        for (int i = fRows; i < rows; i++) {
            fData[i] = new TableRow(fContainer, "", this, i);
        }
        fRows = rows;
    }

    /**
     * Lays out the header rows, then the data rows from the nudged top in kRowHeight steps. Rows
     * above top are skipped but still advance the running y so later rows land in place; the loop
     * ends at the first row whose stored top, from its last layout, is below bottom.
     */
    public void recalculatePositions(int top, int bottom) {
        int rectTop = fDataTop + fNudgeFactor * kRowHeight / 2;
        fEquationRow.recalculateFlushCenter(fX, fWidth, kRowHeight, kRowHeight);

        fLabelRow.recalculateFlushCenter(fX, fWidth, 30, fDataTop - 30);

        for (int i = 0; i < fRows; i++) {
            if (rectTop < top) {
                rectTop += kRowHeight;
            } else if (fData[i].top() > bottom) {
                break;
            } else {
                fData[i].recalculatePositions(fX, fWidth, rectTop, kRowHeight, i);
                rectTop += kRowHeight;
            }
        }
    }

    /**
     * Lays out one data row at its nudged position, e.g. with fDataTop 45, nudge 1 and row 2 that
     * is 45 + 7 + 30 = 82; nothing is done if that y is outside top..bottom.
     */
    public void recalculatePositions(int row, int top, int bottom) {
        int rectTop = fDataTop + fNudgeFactor * kRowHeight / 2 + row * kRowHeight;
        if (rectTop < top || rectTop > bottom)
            return;

        fData[row].recalculatePositions(fX, fWidth, rectTop, kRowHeight, row);
    }

    /**
     * Cleared first, so null or an interval not found here leaves no special interval; matching
     * uses Interval.equals and takes the first hit.
     */
    public void setSpecialInterval(Interval a) {
        fSpecialInterval = -1;
        if (a == null)
            return;

        for (int i = 0; i < fNumIntervals; i++)
            if (a.equals(fIntervals[i])) {
                fSpecialInterval = i;
                return;
            }
    }

    /**
     * Bottom of the last row without the nudge offset, e.g. 14 rows give 45 + 210 = 255 with the
     * default top.
     */
    public int bottom() {
        return fDataTop + fRows * kRowHeight;
    }

    public int top() {
        return fDataTop;
    }

    /**
     * row(int) gives null for an index outside the live rows, so callers must pass a live row or a
     * header code.
     */
    public boolean tryToMoveLeft(int row) {
        return row(row).tryToMoveLeft();
    }

    public boolean tryToMoveRight(int row) {
        return row(row).tryToMoveRight();
    }

    /**
     * Arguments may come in either order. The bottom is clamped to the last row, and a top past
     * the rows returns at once. Each cleared row asks the container to reevaluate it at i +
     * fNudgeFactor / 2 in integer division, e.g. row 3 with nudge 3 is index 4.
     */
    public void clearSelects(int topRow, int bottomRow) {
        if (topRow > bottomRow) {
            int temp = topRow;
            topRow = bottomRow;
            bottomRow = temp;
        }
        if (topRow > fRows)
            return;
        if (bottomRow > fRows - 1)
            bottomRow = fRows - 1;

        for (int i = topRow; i <= bottomRow; i++) {
            fData[i].clearSelects();
            fContainer.reevaluate(i + fNudgeFactor / 2);
        }
    }

    /**
     * Linked columns get a gray equation band across the full width, others a white fill inset by
     * one pixel. The rules drawn after the header rows mark y 15 and 30, the line just above
     * fDataTop, and both sides of the header.
     */
    public void drawTopRows(Graphics g) {
        if (fLinked) {
            g.setColor(Color.gray);
            g.fillRect(fX, 0, fWidth, kRowHeight);
        } else {
            g.setColor(Color.white);
            g.fillRect(fX + 1, 1, fWidth - 2, kRowHeight - 2);
        }

        fEquationRow.draw(g);
        fLabelRow.draw(g);
        g.setColor(Color.black);

        for (int i = 1; i <= 2; i++)
            g.drawLine(fX, i * kRowHeight, fX + fWidth, i * kRowHeight);
        g.drawLine(fX, fDataTop - 1, fX + fWidth, fDataTop - 1);
        g.drawLine(fX, 0, fX, fDataTop);
        g.drawLine(fX + fWidth, 0, fX + fWidth, fDataTop);

        drawTag(g);
    }

    /**
     * Double magenta frame over the column as in drawHighlight, plus a black box around the band
     * top..bottom.
     */
    public void drawHighlightBorder(Graphics g, int top, int bottom) {
        g.setColor(Color.magenta.darker());
        for (int i = 0; i < 2; i++)
            g.drawRect(fX + i, i, fWidth - 2 * i, bottom() - 2 * i);
        g.setColor(Color.black);

        g.drawRect(fX, top, fWidth, bottom - top);
    }

    /**
     * Takes the codes handleMouse returns; -1 draws nothing. Any other value indexes fData
     * directly and must be a live row.
     */
    public void drawRow(Graphics g, int index, int left) {
        switch (index) {
            case -1:
                break;

            case -3:
                fEquationRow.draw(g, 0);
                break;

            case -4:
                fLabelRow.draw(g, 0);
                break;

            default:
                fData[index].draw(g, left);
                break;
        }
    }

    /**
     * Clears the band top..bottom in the background colour, then draws only rows that overlap it:
     * rows ending above top are passed over, and the first row starting at or below bottom ends
     * the loop. Numeric rows get the marker for the widget mode.
     */
    public void draw(Graphics g, int top, int bottom) {
        g.setColor(fBackgroundColor);
        g.fillRect(fX, top, fWidth, bottom - top);

        for (int i = 0; i < fRows; i++) {
            if (fData[i].bottom() > top) {
                if (fData[i].top() >= bottom)
                    break;

                fData[i].draw(g);

                if (fWidgetMode == kDifference && fData[i].isNum()) {
                    drawDifference(g, i);
                }
                if (fWidgetMode == kAccumulate && fData[i].isNum()) {
                    drawAccumulate(g, fData[i].top());
                }
            }
        }

        // shade the space the column is nudged down by
        g.setColor(Color.gray);
        // 7 pixels per nudge step below the data top.
        int nudgeTop = 7 * fNudgeFactor;
        g.fillRect(fX, fDataTop, fWidth, nudgeTop);
        g.setColor(Color.black);
        g.drawLine(fX, 0, fX, bottom());
        g.drawLine(fX + fWidth, 0, fX + fWidth, bottom());

        drawIntervals(g, top, bottom);
    }

    public void drawSelected(Graphics g, int top, int bottom) {
        drawSelectedRows(g, top, bottom, 0, fRows - 1);
    }

    /**
     * firstRow and lastRow must be live rows. Markers are drawn only for fully selected numeric
     * rows, the dark gray frame spans the two rows clipped to top..bottom, and the pen colour is
     * restored afterwards.
     */
    public void drawSelectedRows(Graphics g, int top, int bottom,
                                 int firstRow, int lastRow) {
        for (int i = firstRow; i <= lastRow; i++) {
            fData[i].drawSelected(g, top);
            if (fWidgetMode == kDifference && fData[i].allSelected() && fData[i].isNum()) {
                drawDifference(g, i);
            }
            if (fWidgetMode == kAccumulate && fData[i].allSelected() && fData[i].isNum()) {
                drawAccumulate(g, fData[i].top());
            }
        }

        Color bak = g.getColor();
        g.setColor(Color.darkGray);
        int localtop = fData[firstRow].top();
        if (localtop < top)
            localtop = top;
        int localleft = left();
        int localbottom = fData[lastRow].bottom();
        if (localbottom > bottom)
            localbottom = bottom;
        g.drawRect(localleft, localtop, right() - localleft, localbottom - localtop);
        g.setColor(bak);

        drawIntervals(g, top, bottom);
    }

    /**
     * Ends a resize: the width becomes the release x minus the left edge, e.g. left 100 and
     * release at 180 give 80. Returns false when no resize was in progress.
     */
    public boolean handleMouseUp(int x, int y) {
        if (fDraggingTag) {
            fDraggingTag = false;
            fWidth = x - fX;
            return true;
        }
        return false;
    }

    /**
     * Bounds are inclusive: x from right() - 3 to right(), y from 0 to 8.
     */
    public boolean inGrowTag(int x, int y) {
        if (x < fX + fWidth - 3 || x > fX + fWidth)
            return false;
        if (y < 0 || y > 8)
            return false;
        return true;
    }

    // returns -2 for the grow tag, -3 for the equation row, -4 for the label row,
    // the data row index, or -1 for no row
    public int handleMouse(int x, int y) {
        if (inGrowTag(x, y)) {
            fDraggingTag = true;
            fDraggingX = x;
            return -2;
        }

        if (fEquationRow.handleMouse(x, y)) {
            return -3;
        }
        if (fLabelRow.handleMouse(x, y)) {
            return -4;
        }

        for (int i = 0; i < fRows; i++)
            if (fData[i].handleMouse(x, y)) {
                return i;
            }

        return -1;
    }

    /**
     * Like handleMouse but for data rows only, and without starting a resize.
     */
    public int inWhatRow(int x, int y) {
        for (int i = 0; i < fRows; i++)
            if (fData[i].handleMouse(x, y)) {
                return i;
            }
        return -1;
    }

    /**
     * While resizing, only the guide x moves; otherwise the first row that takes the drag ends the
     * search.
     */
    public boolean handleDrag(int x, int y) {
        if (fDraggingTag) {
            fDraggingX = x;
            return true;
        }

        if (fEquationRow.handleDrag(x, y))
            return true;
        if (fLabelRow.handleDrag(x, y))
            return true;
        for (int i = 0; i < fRows; i++)
            if (fData[i].handleDrag(x, y))
                return true;
        return false;
    }

    public void setRowVal(int row, String value) {
        fData[row].setVal(value);
    }

    /**
     * Turns a container row into this column's row by removing half the nudge. Whole results are
     * used as they are and fractional ones rounded up: row 3 with nudge 1 gives 2.5, then 3; row 0
     * with nudge 2 gives -1 and so -999. Row 0 with nudge 1 gives -0.5, which rounds to -0.0; that
     * is not below zero, so 0 is returned.
     */
    public int getIndexAdjustedForNudge(double row) {
        double value = row - ((double) fNudgeFactor / 2.0);
        if (value == (int) value) {
            if (value < 0)
                return -999;
            return (int) value;
        }

        value = Math.ceil(value);
        if (value < 0)
            return -999;

        return (int) value;
    }

    /**
     * -3 and -4 map to the header rows; other values outside 0..fRows-1 give null.
     */
    public TableRow row(int row) {
        if (row == -3)
            return fEquationRow;
        if (row == -4)
            return fLabelRow;
        if (row >= fRows)
            return null;
        if (row < 0)
            return null;
        return fData[row];
    }

    public char depVar() {
        return fDepVar;
    }

    public void depVar(char v) {
        fDepVar = v;
    }

    /**
     * Parses the equation row text. State is reset first so any early return leaves a plain column
     * with no equation. The result is one of four: no variable, a letter alone, a derived column
     * (type set, fEquationString left null), or a general equation checked by a trial evaluation
     * and then linked to the columns it names.
     */
    public void updateVars() {
        fEquationString = null;
        fEq = null;
        fEquationType = kNormalEquation;

        fWidgetMode = kNormal;

        // With no text the column defines no letter and its dependency list is emptied.
        if (fEquationRow.str() == null) {
            depVar('\0');
            updateDependencies();
            return;
        }

        // Spaces are removed so "y = x + 1" parses as "y=x+1".
        String str = utils.stripSpaces(fEquationRow.str());
        depVar(getDepVar(str));

        // If another column already owns the letter, this equation row is cleared and the clash
        // reported; the '\0' test keeps a column with no letter from being rejected.
        Column mycolumn = fContainer.getColumn(fDepVar);

        if ((mycolumn != null) && (mycolumn != this) && (fDepVar != 0)) {
            fEquationRow.clear();
            depVar('\0');
            updateDependencies();
            utils.showErrorDialog(Master.gFrame,
                    fp_resource.getString("str_error__variable_already_defined_for_another_column"));
            return;
        }

        // we can't use the letters e, E, P, B, or G as variables
        switch (fDepVar) {
            case 'e':
            case 'E':
            case 'P':
            case 'B':
            case 'G':
                fEquationRow.clear();
                depVar('\0');
                updateDependencies();
                utils.showErrorDialog(Master.gFrame,
                        fp_resource.getString("str_error__the_letters_eepb_and_g_are_reserved_and_may_not_be_used_as_variable_names"));
                return;
        }

        // Without a "v=" prefix, a leading symbol alone makes a derived column, e.g. "Dx" or "%x".
        // getDepVar gives '\0' for those, the type and marker mode are set, and fEquationString
        // stays null so reevaluate() finds the source column through findDependentCol.
        if ((fDepVar == 0) && (str.length() > 0)) {
            switch (str.charAt(0)) {
                case 'D':
                    fEquationType = kDeltaEquation;
                    fWidgetMode = kDifference;
                    return;
                case '!':
                    fEquationType = kRatioEquation;
                    fWidgetMode = kDifference;
                    return;
                case '%':
                    fEquationType = kAccumEquation;
                    fWidgetMode = kAccumulate;
                    return;
                case '$':
                    fEquationType = kGMeanEquation;
                    fWidgetMode = kDifference;
                    return;
                case '#':
                    fEquationType = kAMeanEquation;
                    fWidgetMode = kDifference;
                    return;
            }
        }

        // With a prefix the symbol sits at index 2. "v=!x" (four characters) or "v=!()" (five)
        // selects the kind; any other five-character form drops the equation and dependencies but
        // keeps the letter. A '%' of any other length is reported as an error, while the other
        // symbols break out and are parsed as a general equation.
        if (str.length() > 2) {
            switch (str.charAt(2)) {
                // For 'D', only the five-character "v=D()" form selects a difference here; a
                // four-character "v=Dx" breaks out to the general-equation path.
                case 'D':
                    if (str.length() == 5) {
                        if ((str.charAt(3) == '(') && (str.charAt(4) == ')')) {
                            fEquationType = kDeltaEquation;
                            return;
                        } else {
                            fEquationString = null;
                            fEq = null;
                            updateDependencies();
                            return;
                        }
                    }
                    break;

                case '!':
                    if (str.length() == 4) {
                        fEquationType = kRatioEquation;
                        return;
                    }
                    if (str.length() == 5) {
                        if ((str.charAt(3) == '(') && (str.charAt(4) == ')')) {
                            fEquationType = kRatioEquation;
                            return;
                        } else {
                            fEquationString = null;
                            fEq = null;
                            updateDependencies();
                            return;
                        }
                    }
                    break;

                case '%':
                    if (str.length() == 4) {
                        fEquationType = kAccumEquation;
                        return;
                    }
                    if (str.length() == 5) {
                        if ((str.charAt(3) == '(') && (str.charAt(4) == ')')) {
                            fEquationType = kAccumEquation;
                            return;
                        } else {
                            fEquationString = null;
                            fEq = null;
                            updateDependencies();
                            return;
                        }
                    }
                    utils.showErrorDialog(Master.gFrame,
                            fp_resource.getString("str_error_in_equation"));

                    fEquationString = null;
                    fEq = null;
                    updateDependencies();

                    return;

                case '$':
                    if (str.length() == 4) {
                        fEquationType = kGMeanEquation;
                        return;
                    }
                    if (str.length() == 5) {
                        if ((str.charAt(3) == '(') && (str.charAt(4) == ')')) {
                            fEquationType = kGMeanEquation;
                            return;
                        } else {
                            fEquationString = null;
                            fEq = null;
                            updateDependencies();
                            return;
                        }
                    }
                    break;

                case '#':
                    if (str.length() == 4) {
                        fEquationType = kAMeanEquation;
                        return;
                    }
                    if (str.length() == 5) {
                        if ((str.charAt(3) == '(') && (str.charAt(4) == ')')) {
                            fEquationType = kAMeanEquation;
                            return;
                        } else {
                            fEquationString = null;
                            fEq = null;
                            updateDependencies();
                            return;
                        }
                    }
                    break;
            }

            // General equation: keep everything after the letter, e.g. "y=x+1" becomes "=x+1".
            fEquationString = str.substring(1);

            fEq = new TableEquation(fEquationString, fContainer);

            // Trial evaluation at row 0. An exception, or either of the two marker results that
            // reevaluate turns into an error or blank cell, rejects the equation: the row is
            // cleared, the table redrawn and the error reported.
            try {
                double fEquationVal = fEq.eval(fContainer, 0.0, true);
                if ((fEquationVal == -0.7654321) || (fEquationVal == -1.23456123))
                    throw (new BadComputationException());
            } catch (BadComputationException e) {
                fEquationRow.clear();
                fEquationString = null;
                fEq = null;
                depVar('\0');
                updateDependencies();
                fContainer.redraw(true);

                utils.showErrorDialog(Master.gFrame,
                        fp_resource.getString("str_error__invalid_equation"));

                return;
            }

            // updateDependencies throws for an undefined or circular variable after showing its
            // own dialog; here the equation and letter are cleared and the dependency count
            // zeroed.
            try {
                updateDependencies();
            } catch (UnknownVariableException e) {
                fEquationRow.clear();
                fEquationString = null;
                fEq = null;
                depVar('\0');
                fNumColsDepOn = 0;
                fDependent = false;
            }
        }
    }

    public char getDepVar() {
        String str = utils.stripSpaces(fEquationRow.str());
        return getDepVar(str);
    }

    /**
     * Empty text gives '\0'; a single letter names the column with no equation; two characters
     * give '\0'. Longer text yields its first character when the second is '=', e.g. "y=x*2" gives
     * 'y', while "%ab" gives '\0'.
     */
    private char getDepVar(String str) {
        if (str.length() == 0)
            return '\0';
        if (str.length() == 1) {
            char c = str.charAt(0);
            if (Character.isLetter(c))
                return c;
            return '\0';
        }

        if (str.length() == 2)
            return '\0';
        if (str.charAt(1) != '=')
            return '\0';

        return str.charAt(0);
    }

    /**
     * Source column for a derived column, read from the raw equation text by length: four
     * characters ("y=Dx") take index 3, two ("Dx") take index 1. Any other length, or a general
     * equation, gives null.
     */
    public Column findDependentCol() {
        if (fEquationString == null) {
            String str = fEquationRow.str();
            if (str.length() == 4) {
                return fContainer.getColumn(str.charAt(3));
            }
            if (str.length() == 2) {
                return fContainer.getColumn(str.charAt(1));
            } else
                return null;
        }

        return null;
    }

    /**
     * indices must hold at least fNumColsDepOn entries; setDependencies maps such indices back to
     * columns.
     */
    public int getDepColIndices(int[] indices) {
        for (int i = 0; i < fNumColsDepOn; i++)
            indices[i] = fContainer.getColumnIndex(fDepCols[i]);
        return fNumColsDepOn;
    }

    /**
     * count must not exceed kMaxDepCols; fDependent is not changed here.
     */
    public void setDependencies(int count, int[] colNums) {
        fNumColsDepOn = count;
        for (int i = 0; i < count; i++)
            fDepCols[i] = fContainer.getIndexedColumn(colNums[i]);
    }

    /**
     * row is a container row. The cell is row minus half the nudge, cut to an int: nudge 1 and row
     * 3 give 2.5 and cell 2, while the equation is evaluated at the unshifted row. Derived
     * columns, which have no equation string, are not touched, and rows that map below zero are
     * skipped.
     */
    public void reevaluate(int row) {
        if (fEquationString == null)
            return;

        double realRow = row - ((double) fNudgeFactor / 2.0);
        if (realRow < 0)
            return;

        double value;

        try {
            value = fEq.eval(fContainer, row);
        } catch (BadComputationException e) {
            fData[(int) realRow].set(fp_resource.getString("str_undefined"));
            return;
        }

        // The two marker values become the error text and an empty cell; in equation display mode
        // the cell also carries the equation text.
        if (value == -0.7654321)
            fData[(int) realRow].set(fp_resource.getString("str_error"));
        else if (value == -1.23456123)
            fData[(int) realRow].set("");
        else if (fContainer.displayAsEquations())
            fData[(int) realRow].set(value, fEquationString);
        else
            fData[(int) realRow].set(value);
    }

    /**
     * Recomputes the whole column. A derived column finds its source on first use, resets the
     * marker mode and lets the matching method refill the cells and set the mode again; a column
     * with neither an equation nor a derived type is left alone.
     */
    public void reevaluate() {
        if (fEquationString == null) {
            switch (fEquationType) {
                case kDeltaEquation:
                case kRatioEquation:
                case kAccumEquation:
                case kGMeanEquation:
                case kAMeanEquation:
                    // Only looked up when no source is recorded yet, so a dependency already set
                    // wins over the text.
                    if (fDepCols[0] == null) {
                        fDepCols[0] = findDependentCol();

                        if (fDepCols[0] == null) {
                            fNumColsDepOn = 0;
                            utils.showErrorDialog(Master.gFrame,
                                    fp_resource.getString("str_error__trying_to_operate_on_null_column"));
                            return;
                        }

                        fNumColsDepOn = 1;
                    }
            }

            // The derived methods choose the mode from the nudge difference, so it starts from
            // normal.
            fWidgetMode = kNormal;

            switch (fEquationType) {
                case kNormalEquation:
                    break;

                case kDeltaEquation:
                    difference(fDepCols[0]);
                    break;

                case kRatioEquation:
                    ratio(fDepCols[0]);
                    break;

                case kGMeanEquation:
                    gMean(fDepCols[0]);
                    break;

                case kAMeanEquation:
                    aMean(fDepCols[0]);
                    break;

                case kAccumEquation:
                    accum(fDepCols[0], fAccumStart);
                    break;
            }

            return;
        }

        double value;

        // Each cell i is evaluated at i + fNudgeFactor / 2 as a double, e.g. cell 0 with nudge 1
        // at 0.5, the inverse of the shift in reevaluate(int).
        for (int i = 0; i < fRows; i++) {
            try {
                value = fEq.eval(fContainer, i + (double) fNudgeFactor / 2.0);
            } catch (BadComputationException e) {
                fData[i].set(fp_resource.getString("str_undefined"));
                continue;
            }

            if (value == -0.7654321)
                fData[i].set(fp_resource.getString("str_error"));
            else if (value == -1.23456123)
                fData[i].set("");
            else if (fContainer.displayAsEquations())
                fData[i].set(value, equationString());
            else
                fData[i].set(value);
        }
    }

    /**
     * Removes rows row1..row2 inclusive, given in either order, by copying each later row up by
     * the span and blanking the tail; the row count stays the same. With 10 rows, deleting 2..3
     * moves rows 4..9 to 2..7 and blanks 8 and 9. Numbers are copied as numbers, so they are
     * reformatted.
     */
    public void deleteRows(int row1, int row2) {
        if (row2 < row1) {
            int temp = row1;
            row1 = row2;
            row2 = temp;
        }

        for (int i = row1; i < fRows; i++) {
            int guy = i + row2 - row1 + 1;
            if (guy < fRows) {
                if (fData[guy].isNum()) {
                    fData[i].setVal(fData[guy].num());
                    continue;
                }
                fData[i].setVal(fData[guy].str());
                continue;
            }
            fData[i].setVal("");
        }
    }

    /**
     * Grows the column by count through the container, then shifts rows down: with 10 rows, row 2
     * and count 2, old rows 3..9 move to 5..11. Rows row+1..row+count keep stale content, and each
     * caller here writes them right after.
     */
    public void insertRows(int row, int count) {
        int guy = fRows;
        fContainer.setRows(guy + count);

        for (int i = guy + count - 1; i > row + count; i--)
            fData[i].setVal(fData[i - count]);
    }

    /**
     * Never goes below zero; nudgeDown and nudgeFactor(int) have no limit.
     */
    public void nudgeUp() {
        fNudgeFactor--;
        if (fNudgeFactor < 0)
            fNudgeFactor = 0;
    }

    public void nudgeDown() {
        fNudgeFactor++;
    }

    public void nudgeFactor(int val) {
        fNudgeFactor = val;
    }

    public int nudgeFactor() {
        return fNudgeFactor;
    }

    public boolean active() {
        return fActive;
    }

    public void active(boolean active) {
        fActive = active;
    }

    public boolean isEmpty() {
        for (int i = 0; i < fRows; i++)
            if (!row(i).isEmpty())
                return false;
        return true;
    }

    public boolean hasNumericEntries() {
        for (int i = 0; i < fRows; i++)
            if (row(i).isNum())
                return true;
        return false;
    }

    /**
     * ans must have room for every numeric cell; text and blanks are skipped, and the count filled
     * is returned.
     */
    public int columnData(double[] ans) {
        int index = 0;
        for (int i = 0; i < fRows; i++)
            if (row(i).isNum()) {
                ans[index] = row(i).num();
                index++;
            }
        return index;
    }

    /**
     * Rewrites the rows so that new row i holds old row mapping[i]. All rows are copied out first,
     * because writing in place would read rows already overwritten. mapping must give a valid
     * index for each live row, as sort builds it.
     */
    public void reoorder(int[] mapping) {
        double[] nums = new double[fRows];
        String[] strings = new String[fRows];
        boolean[] numbers = new boolean[fRows];

        int i, j;
        for (i = 0; i < fRows; i++) {
            nums[i] = fData[i].num();
            strings[i] = fData[i].str();
            numbers[i] = fData[i].isNum();
        }

        i = 0;
        for (i = 0; i < fRows; i++) {
            j = mapping[i];

            if (numbers[j]) {
                if (fContainer.displayAsEquations())
                    fData[i].set(nums[j], fEquationString);
                else
                    fData[i].set(nums[j]);
            } else
                fData[i].set(strings[j]);
        }
    }

    /**
     * Fills each blank by pulling up the next non-blank row below it and blanking that source,
     * e.g. 5, blank, blank, 7 becomes 5, 7, blank, blank. When nothing non-blank is left below a
     * blank, the scan ends.
     */
    public void eliminateBlanks() {
        for (int i = 0; i < fRows; i++)
            if ((!fData[i].isNum()) && (fData[i].str().equals(""))) {
                int j;
                for (j = i + 1; j < fRows; j++) {
                    if (fData[j].isNum()) {
                        fData[i].setVal(fData[j].num());
                        fData[j].setVal("");
                        break;
                    }
                    if ((!fData[j].isNum()) && (!fData[j].str().equals(""))) {
                        fData[i].setVal(fData[j].str());
                        fData[j].setVal("");
                        break;
                    }
                }
                if (j == fRows)
                    break;
            }
    }

    /**
     * Each checked option runs in turn, means before blanks before close values, with its count or
     * interval read from the dialog. A number format failure from the dialog ends the remaining
     * steps with nothing reported.
     */
    public void insertBetween(InsertBetweenDialog d, int firstRow, int lastRow) {
        try {
            if (d.aMean()) {
                int num = d.getValue();
                insertAMeans(num, firstRow, lastRow);
            }
            if (d.gMean()) {
                int num = d.getValue();
                insertGMeans(num, firstRow, lastRow);
            }
            if (d.blanks()) {
                int num = d.getValue();
                insertBlanks(num, firstRow, lastRow);
            }
            if (d.closeVal()) {
                double val = d.interval();
                insertCloseVals(firstRow, lastRow, val,
                        d.greater() || d.both(), d.less() || d.both(),
                        d.gap(), d.gapText());
            }
        } catch (FPNumberFormatException e) {
        }
    }

    /**
     * For each pair of numeric rows in firstRow..lastRow with only blanks between them, inserts
     * num rows right after the first and fills them with a geometric sequence; text between the
     * two breaks the pair. lastRow grows with each insertion, and i jumps to the second number's
     * new place so it starts the next pair.
     */
    public void insertGMeans(int num, int firstRow, int lastRow) {
        double number1 = 0, number2 = 0;
        int i = 0, j = 0, k = 0;

        for (i = firstRow; i < lastRow; i++)
            if (fData[i].isNum()) {
                for (j = i + 1; j <= lastRow; j++)
                    if (fData[j].isNum()) {
                        number1 = fData[i].num();
                        number2 = fData[j].num();
                        insertRows(i, num);
                        // number1 * factor^(k/(num+1)); 2 and 8 with num 1 give 2 * 4^0.5 = 4. A
                        // first value of 0 yields zeros, and a negative ratio gives NaN from
                        // Math.pow.
                        double factor;
                        if (number1 != 0)
                            factor = number2 / number1;
                        else
                            factor = 0;
                        for (k = 1; k <= num; k++) {
                            fData[i + k].setVal(number1 * Math.pow(factor, ((double) k) / ((double) (num + 1))));
                        }
                        i = j + (num - 1);
                        lastRow += num;
                        break;
                    } else if (!fData[j].str().equals("")) {
                        i = j + 1;
                        break;
                    }
                if (j > lastRow)
                    break;
            }
    }

    /**
     * Same pairing as insertGMeans, but with evenly spaced values.
     */
    public void insertAMeans(int num, int firstRow, int lastRow) {
        double number1 = 0.0, number2 = 0.0;
        int i = 0, j = 0, k = 0;

        for (i = firstRow; i < lastRow; i++)
            if (fData[i].isNum()) {
                for (j = i + 1; j <= lastRow; j++) {
                    if (fData[j].isNum()) {
                        number1 = fData[i].num();
                        number2 = fData[j].num();
                        insertRows(i, num);
                        // Weighted average stepping from number1 to number2: 2 and 8 with num 2
                        // give (4 + 8) / 3 = 4 and (2 + 16) / 3 = 6.
                        for (k = 1; k <= num; k++)
                            fData[i + k].setVal((number1 * (num - k + 1) + number2 * k) / (num + 1.0));
                        i = j + (num - 1);
                        lastRow += num;
                        break;
                    } else if (!fData[j].str().equals("")) {
                        i = j + 1;
                        break;
                    }
                }
                if (j > lastRow)
                    break;
            }
    }

    /**
     * Same pairing as insertGMeans, inserting empty cells instead of values.
     */
    public void insertBlanks(int num, int firstRow, int lastRow) {
        double number1 = 0, number2 = 0;
        int i = 0, j = 0, k = 0;

        for (i = firstRow; i < lastRow; i++)
            if (fData[i].isNum()) {
                for (j = i + 1; j <= lastRow; j++)
                    if (fData[j].isNum()) {
                        insertRows(i, num);
                        for (k = 1; k <= num; k++)
                            fData[i + k].set("");
                        i = j + (num - 1);
                        lastRow += num;
                        break;
                    } else if (!fData[j].str().equals("")) {
                        i = j + 1;
                        break;
                    }
                if (j > lastRow)
                    break;
            }
    }

    /**
     * Inserts num blanks after every row from firstRow up to lastRow, whatever it holds; the inner
     * loop always stops on its first pass. With rows 0..2 and num 1, blanks go after old rows 0
     * and 1, and lastRow ends at 4.
     */
    public void insertAllBlanks(int num, int firstRow, int lastRow) {
        int i = 0, j = 0, k = 0;

        for (i = firstRow; i < lastRow; i++) {
            for (j = i + 1; j <= lastRow; j++) {
                insertRows(i, num);
                for (k = 1; k <= num; k++)
                    fData[i + k].set("");
                i = j + (num - 1);
                lastRow += num;
                break;
            }
            if (j > lastRow)
                break;
        }
    }

    /**
     * For each numeric row in start..finish, this can add a row before with val - interval, a row
     * after with val + interval, and then a gap row with txt. For example, 10 with interval 0.5
     * and both flags gives 9.5, 10, 10.5. i and finish advance past each inserted row so new rows
     * are not processed again.
     */
    private void insertCloseVals(int start, int finish, double interval,
                                 boolean second, boolean ahead, boolean gap, String txt) {

        double val;

        int i;
        for (i = start; i <= finish; i++)
            if (fData[i].isNum()) {
                val = fData[i].num();
                if (ahead) {
                    // insertRows(i - 1, 1) opens slot i and pushes the value to i + 1, so i is
                    // stepped to follow it.
                    insertRows(i - 1, 1);
                    fData[i].set(val - interval);
                    i++;
                    finish++;
                }
                if (second) {
                    insertRows(i, 1);
                    i++;
                    finish++;
                    fData[i].set(val + interval);
                }
                if (gap) {
                    insertRows(i, 1);
                    i++;
                    finish++;
                    fData[i].set(txt);
                }
            }
    }

    /**
     * Rebuilds the dependency list from the identifiers the converter finds in the equation after
     * its '=', matching each by its first character. A self-reference shows a dialog and returns
     * with no dependencies recorded. A column that already depends on this one, or a letter no
     * column owns, shows a dialog and throws UnknownVariableException, which callers must handle.
     */
    public void updateDependencies() {
        fNumColsDepOn = 0;
        fDependent = false;
        if (fEquationString == null) {
            // without an equation the column depends on nothing
            return;
        }

        char var = depVar();
        String s = fEquationString.substring(1);

        String[] used = new String[kMaxDepCols];
        TableRPNConverter converter = new TableRPNConverter();
        int numUsed = converter.getIndepVars(used, s);

        for (int i = 0; i < numUsed; i++) {
            char c = used[i].charAt(0);
            if (c == var) {
                utils.showErrorDialog(fContainer.parent(),
                        fp_resource.getString("str_error__circular_definition"));
                return;
            }
            Column col = fContainer.getColumn(c);
            if ((col != null) && fContainer.inDependenceTree(this, col)) {
                // col already depends on this column, so the definition would go round in a circle
                utils.showErrorDialog(fContainer.parent(),
                        fp_resource.getString("str_error__circular_definition"));
                throw new UnknownVariableException(this);
            }
            if (col != null) {
                fDepCols[fNumColsDepOn] = col;
                fNumColsDepOn++;
                fDependent = true;
            } else {
                utils.showErrorDialog(fContainer.parent(),
                        fp_resource.getString("str_error__undefined_variable"));
                throw new UnknownVariableException(this);
            }
        }
    }

    /**
     * Unchecked, so updateDependencies can throw it without a throws clause; it carries the column
     * whose equation failed.
     */
    static class UnknownVariableException extends RuntimeException {
        private final com.seltevia.FPTable.Column column;

        UnknownVariableException(com.seltevia.FPTable.Column column) {
            this.column = column;
        }
    }

    /**
     * deps must hold fNumColsDepOn entries; the references are copied, not the columns.
     */
    public int getDependencies(Column[] deps) {
        for (int i = 0; i < fNumColsDepOn; i++)
            deps[i] = fDepCols[i];
        return fNumColsDepOn;
    }

    /**
     * With fewer than two intervals the whole column is sorted. Otherwise each selected interval
     * is sorted on its own, and the whole column only when none is selected. Every range sort also
     * reorders the other columns.
     */
    public void sort(boolean descending, int numCol, Column[] columns) {
        if (fNumIntervals < 2) {
            sort(descending, 0, fRows - 1, numCol, columns);
            return;
        }

        boolean flipped = false;
        int topRow = 0;

        for (int i = 0; i < fNumIntervals; i++) {
            if (fIntervals[i].select()) {
                flipped = true;
                topRow = fIntervals[i].start();
                // The start row belongs to the previous interval, hence start + 1. The first
                // interval gives 1 and the last stops at 300, and the range sort maps both back to
                // the real ends.
                sort(descending, topRow + 1, fIntervals[i].stop(), numCol, columns);
            }
        }

        if (!flipped)
            sort(descending, 0, fRows - 1, numCol, columns);
    }

    /**
     * Sorts rows top..bot into text, then numbers, then blanks, sorting text and numbers each by
     * selection sort in the given direction. Ascending over 3, "b", blank, 1, "a" gives "a", "b",
     * 1, 3, blank with reorder 4, 1, 3, 0, 2. That mapping goes to every other column in columns
     * so rows stay aligned.
     */
    public void sort(boolean descending, int top, int bot, int numCol, Column[] columns) {
        double[] stuff = new double[fRows];
        int sIndex = 0;
        String[] strings = new String[fRows];
        int tIndex = 0;
        int[] indices = new int[fRows];
        int[] indices2 = new int[fRows];
        int[] indices3 = new int[fRows];
        int index3 = 0;
        int[] indices4 = new int[fRows];
        int[] reorder = new int[fRows];

        // A bot of kMaxRows means the last live row; a top of 1 is widened to 0.
        if (bot == kMaxRows)
            bot = fRows - 1;
        if (top == 1)
            top = 0;

        String g;

        int i;
        // Splits the range into numbers, text and blanks, each with its original row index.
        for (i = top; i <= bot; i++)
            if (fData[i].isNum()) {
                stuff[sIndex] = fData[i].num();
                indices[sIndex] = i;
                sIndex++;
            } else {
                g = fData[i].str();
                if (!g.equals("")) {
                    strings[tIndex] = g;
                    indices3[tIndex] = i;
                    tIndex++;
                } else {
                    indices4[index3] = i;
                    index3++;
                }
            }

        String temp, lowest;
        double val, valB;
        int ndx;

        for (i = 0; i < tIndex; i++) {
            lowest = strings[i];
            ndx = i;
            for (int j = i + 1; j < tIndex; j++) {
                if (descending) {
                    if (strings[j].compareTo(lowest) > 0) {
                        lowest = strings[j];
                        ndx = j;
                    }
                } else {
                    if (strings[j].compareTo(lowest) < 0) {
                        lowest = strings[j];
                        ndx = j;
                    }
                }
            }
            // indices2 records the source row of each chosen item in output order; the swap moves
            // the displaced item's row index with it so later picks stay matched.
            indices2[i] = indices3[ndx];
            if (ndx != i) {
                temp = strings[ndx];
                strings[ndx] = strings[i];
                strings[i] = temp;
                indices3[ndx] = indices3[i];
            }
        }

        for (i = 0; i < sIndex; i++) {
            val = stuff[i];
            ndx = i;
            for (int j = i + 1; j < sIndex; j++) {
                valB = stuff[j];
                if (descending) {
                    if (valB > val) {
                        val = valB;
                        ndx = j;
                    }
                } else {
                    if (valB < val) {
                        val = valB;
                        ndx = j;
                    }
                }
            }
            // Numbers follow the text entries in indices2.
            indices2[i + tIndex] = indices[ndx];
            if (ndx != i) {
                valB = stuff[ndx];
                stuff[ndx] = stuff[i];
                stuff[i] = valB;
                indices[ndx] = indices[i];
            }
        }

        // Rows outside the range map to themselves.
        for (i = 0; i < fRows; i++)
            reorder[i] = i;

        // now put the reordered stuff into the rows array
        for (i = 0; i < tIndex; i++) {
            fData[i + top].setVal(strings[i]);
            reorder[i + top] = indices2[i];
        }

        for (i = tIndex; i < tIndex + sIndex; i++) {
            fData[i + top].setVal(stuff[i - tIndex]);
            reorder[i + top] = indices2[i];
        }

        for (i = tIndex + sIndex; i < tIndex + sIndex + index3; i++) {
            fData[i + top].setVal("");
            reorder[i + top] = indices4[i - tIndex - sIndex];
        }

        // This column is already rewritten, so only the others apply the mapping.
        for (i = 0; i < numCol; i++)
            if (columns[i] != this)
                columns[i].reoorder(reorder);
    }

    /**
     * Delegates to the parsed equation; false when there is none.
     */
    public boolean hasDifference() {
        if (fEq == null)
            return false;
        return fEq.hasDifference();
    }

    /**
     * Fills each cell with the change between successive numbers of the source column. Each
     * numeric source row is paired with the next numeric one; cells between them are blanked, cell
     * i gets b - a, and the scan resumes at the second number. If no later number exists the loop
     * stops without writing cell i. Source 2, blank, 5, 9 gives 3, blank, 4 in cells 0..2.
     */
    public void difference(Column mycolumn) {
        int top;
        // Row shift from the nudge difference d between this column and the source: even d gives d
        // / 2, odd d gives (d - 1) / 2 truncated, so d 2 gives 1, d 3 gives 1 and d -1 gives -1.
        // Cell i reads source row i + shift, and shifted rows outside the source are skipped.
        if ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0 == (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0))
            top = (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0);
        else
            top = (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor - 1) / 2.0);

        int j, k;
        double a, b;
        for (int i = 0; i < fRows - 1; i++) {
            k = i + top;
            if ((k < 0) || (k >= fRows)) {
                continue;
            }
            if (mycolumn.row(k).isNum()) {
                for (j = i + 1; j < fRows; j++) {
                    k = j + top;
                    if ((k < 0) || (k >= fRows)) {
                        continue;
                    }
                    if (mycolumn.row(k).isNum())
                        break;
                    else
                        fData[j].setVal("");
                }
                if (j == fRows) {
                    break;
                }
                a = mycolumn.row(i + top).num();
                b = mycolumn.row(j + top).num();
                fData[i].setVal(b - a);
                i = j - 1;
            } else {
                fData[i].setVal("");
            }
        }

        // An odd nudge difference leaves this column half a row off the source, and only then are
        // the chevron markers shown.
        if ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0 == (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0))
            widgetMode(kNormal);
        else
            widgetMode(kDifference);

        // Records the source as the only dependency. The equation row is rewritten as the optional
        // "v=" prefix plus 'D' plus the source's letter, or its equation text, or "()" when it has
        // neither, e.g. "y=Dx".
        fNumColsDepOn = 1;
        fDepCols[0] = mycolumn;
        fDependent = true;
        char var = 0;
        String s = "";
        char iden = 'D';

        if (fDepVar != 0)
            s = "" + fDepVar + "=";
        var = mycolumn.depVar();
        if (var == 0) {
            String temp = mycolumn.equationRow().str();
            if (temp.equals("")) {
                fEquationRow.set(s + iden + "()");
            } else
                fEquationRow.set(s + iden + temp);
        } else
            fEquationRow.set(s + iden + var);

        fEquationRow.recalculateFlushCenter(fX, fWidth, kRowHeight, kRowHeight);

        fEquationType = kDeltaEquation;
    }

    /**
     * Fills each cell with the running total of the source's numbers, starting from start. At the
     * first number, the cell just above receives the start value when there is one: start 0 and
     * source rows 1..3 of 1, 2, 3 give 0, 1, 3, 6. Non-numeric rows are blanked, and the last cell
     * is not written.
     */
    public void accum(Column mycolumn, double start) {
        int top;
        if ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0 == (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0))
            top = (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0);
        else
            top = (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor - 1) / 2.0);

        int k;
        double a;

        boolean foundFirst = false;
        a = start;
        fAccumStart = start;

        for (int i = 0; i < fRows - 1; i++) {
            k = i + top;
            if ((k < 0) || (k >= fRows)) {
                continue;
            }
            if (mycolumn.row(k).isNum()) {
                if (!foundFirst) {
                    foundFirst = true;
                    if (i > 0)
                        fData[i - 1].setVal(a);
                }
                a += mycolumn.row(k).num();
                fData[i].setVal(a);
            } else {
                fData[i].set("");
            }
        }

        // An odd nudge difference shows the arrow markers.
        if ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0 == (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0))
            widgetMode(kNormal);
        else
            widgetMode(kAccumulate);

        fNumColsDepOn = 1;
        fDepCols[0] = mycolumn;
        fDependent = true;
        char var = 0;
        String s = "";
        char iden = '%';
        String myString;

        // Equation text follows the same rule as difference, with '%' as the symbol.
        if (fDepVar != 0)
            s = "" + fDepVar + "=";
        var = mycolumn.depVar();
        if (var == 0) {
            myString = mycolumn.equationRow().str();
            if (myString.equals("")) {
                fEquationRow.set(s + iden + "()");
            } else {
                fEquationRow.set(s + iden + myString);
            }
        } else {
            fEquationRow.set(s + iden + var);

        }
        fEquationRow.recalculateFlushCenter(fX, fWidth, kRowHeight, kRowHeight);

        fEquationType = kAccumEquation;
    }

    /**
     * Like difference, but each pair gives the mean (a + b) / 2, e.g. 4 and 10 give 7. The
     * equation row names only the source letter or "()".
     */
    public void aMean(Column mycolumn) {
        int top;
        if ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0 == (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0))
            top = (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0);
        else
            top = (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor - 1) / 2.0);

        int j, k;
        double a, b;
        for (int i = 0; i < fRows - 1; i++) {
            k = i + top;
            if ((k < 0) || (k >= fRows)) {
                continue;
            }
            if (mycolumn.row(k).isNum()) {
                for (j = i + 1; j < fRows; j++) {
                    k = j + top;
                    if ((k < 0) || (k >= fRows)) {
                        continue;
                    }
                    if (mycolumn.row(k).isNum())
                        break;
                    else
                        fData[j].setVal("");
                }
                if (j == fRows) {
                    break;
                }
                a = mycolumn.row(i + top).num();
                b = mycolumn.row(j + top).num();
                fData[i].setVal((a + b) / 2.0);
                i = j - 1;
            } else {
                fData[i].setVal("");
            }
        }

        if ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0 == (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0))
            widgetMode(kNormal);
        else
            widgetMode(kDifference);

        fNumColsDepOn = 1;
        fDepCols[0] = mycolumn;
        fDependent = true;
        char var = 0;
        String s = "";
        char iden = '#';

        if (fDepVar != 0)
            s = "" + fDepVar + "=";
        var = mycolumn.depVar();
        if (var == 0)
            fEquationRow.set(s + iden + "()");
        else
            fEquationRow.set(s + iden + var);

        fEquationRow.recalculateFlushCenter(fX, fWidth, kRowHeight, kRowHeight);
        fEquationType = kAMeanEquation;
    }

    /**
     * Like difference, but each pair gives sqrt(a * b), e.g. 2 and 8 give 4; a negative product
     * gives NaN from Math.sqrt.
     */
    public void gMean(Column mycolumn) {
        int top;
        if ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0 == (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0))
            top = (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0);
        else
            top = (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor - 1) / 2.0);

        int j, k;
        double a, b;
        for (int i = 0; i < fRows - 1; i++) {
            k = i + top;
            if ((k < 0) || (k >= fRows)) {
                continue;
            }
            if (mycolumn.row(k).isNum()) {
                for (j = i + 1; j < fRows; j++) {
                    k = j + top;
                    if ((k < 0) || (k >= fRows)) {
                        continue;
                    }
                    if (mycolumn.row(k).isNum())
                        break;
                    else
                        fData[j].setVal("");
                }
                if (j == fRows) {
                    break;
                }
                a = mycolumn.row(i + top).num();
                b = mycolumn.row(j + top).num();
                try {
                    fData[i].setVal(Math.sqrt(a * b));
                } catch (ArithmeticException e) {
                    fData[i].setVal(fp_resource.getString("str_error"));
                }
                i = j - 1;
            } else {
                fData[i].setVal("");
            }
        }

        if ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0 == (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0))
            widgetMode(kNormal);
        else
            widgetMode(kDifference);

        fNumColsDepOn = 1;
        fDepCols[0] = mycolumn;
        fDependent = true;
        char var = 0;
        String s = "";
        char iden = '$';

        if (fDepVar != 0)
            s = "" + fDepVar + "=";
        var = mycolumn.depVar();
        if (var == 0)
            fEquationRow.set(s + iden + "()");
        else
            fEquationRow.set(s + iden + var);
        fEquationRow.recalculateFlushCenter(fX, fWidth, kRowHeight, kRowHeight);
        fEquationType = kGMeanEquation;
    }

    /**
     * Like difference, but each pair gives b / a, e.g. 2 then 8 gives 4; a zero first value leaves
     * the cell blank.
     */
    public void ratio(Column mycolumn) {
        int top;
        if ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0 == (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0))
            top = (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0);
        else
            top = (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor - 1) / 2.0);

        int j, k;
        double a, b;
        for (int i = 0; i < fRows - 1; i++) {
            k = i + top;
            if ((k < 0) || (k >= fRows)) {
                continue;
            }
            if (mycolumn.row(k).isNum()) {
                for (j = i + 1; j < fRows; j++) {
                    k = j + top;
                    if ((k < 0) || (k >= fRows)) {
                        continue;
                    }
                    if (mycolumn.row(k).isNum())
                        break;
                    else
                        fData[j].setVal("");
                }
                if (j == fRows) {
                    break;
                }
                a = mycolumn.row(i + top).num();
                b = mycolumn.row(j + top).num();
                if (a != 0)
                    fData[i].setVal(b / a);
                else
                    fData[i].setVal("");
                i = j - 1;
            } else {
                fData[i].setVal("");
            }
        }

        if ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0 == (int) ((double) (fNudgeFactor - mycolumn.fNudgeFactor) / 2.0))
            widgetMode(kNormal);
        else
            widgetMode(kDifference);

        fNumColsDepOn = 1;
        fDepCols[0] = mycolumn;
        fDependent = true;
        char var = 0;
        String s = "";
        char iden = '!';

        String myString;

        if (fDepVar != 0)
            s = "" + fDepVar + "=";
        var = mycolumn.depVar();
        if (var == 0) {
            myString = mycolumn.equationRow().str();
            if (myString.equals("")) {
                fEquationRow.set(s + iden + "()");
            } else
                fEquationRow.set(s + iden + myString);
        } else
            fEquationRow.set(s + iden + var);

        fEquationRow.recalculateFlushCenter(fX, fWidth, kRowHeight, kRowHeight);
        fEquationType = kRatioEquation;
    }

    /**
     * Hit test for interval separators. A y within 2 pixels of a boundary row's bottom, inside the
     * column, deletes that boundary and returns its row; otherwise -1. The last interval has no
     * separator, so it is not tested.
     */
    public int inIntervalSep(int x, int y) {
        int i = 0;
        int row = -1;
        if (x < fX)
            return -1;
        if (x > fX + fWidth)
            return -1;

        for (i = 0; i < fNumIntervals - 1; i++) {
            row = fIntervals[i].stop();
            int top = fData[row].bottom();
            if (y < top - 2)
                continue;
            if (y <= top + 2) {
                int cell = fIntervals[i].stop();
                deleteInterval(cell);
                return cell;
            }
        }
        return -1;
    }

    /**
     * Double line inset 5 pixels on the left and 10 on the right.
     */
    public void drawIntSep(Graphics g, int y) {
        g.drawLine(fX + 5, y - 1, fX + fWidth - 10, y - 1);
        g.drawLine(fX + 5, y + 1, fX + fWidth - 10, y + 1);
    }

    public void deselectIntervals() {
        for (int i = 0; i < fNumIntervals; i++)
            fIntervals[i].select(false);
    }

    public void selectAllIntervals() {
        for (int i = 0; i < fNumIntervals; i++)
            fIntervals[i].select(true);
    }

    /**
     * Toggles every interval that inInterval reports as holding row, unlike handleClickInInterval,
     * which toggles only the first.
     */
    public void selectInterval(int row) {
        for (int i = 0; i < fNumIntervals; i++)
            if (fIntervals[i].inInterval(row))
                fIntervals[i].select(!fIntervals[i].select());
    }

    /**
     * Draws a 7-pixel bar at the left edge over each selected interval, black for the special one.
     * The bar starts below the start row, which belongs to the previous interval, or at row 0 for
     * the first, and a stop of 300 means the last row. When the top minus the container's dy is
     * above fDataTop, it is pinned just below fDataTop plus dy.
     */
    public void drawSelectedIntervals(Graphics g) {
        int top = 0, bottom = 0, row = 0;
        for (int i = 0; i < fNumIntervals; i++) {
            if (fIntervals[i].select()) {
                if (fIntervals[i].start() > 0)
                    top = fData[fIntervals[i].start()].bottom();
                else
                    top = fData[0].top();
                if (i == fSpecialInterval)
                    g.setColor(Color.black);
                else
                    g.setColor(Color.blue);

                if (top - fContainer.dy < fDataTop)
                    top = fDataTop + 1 + fContainer.dy;

                if ((row = fIntervals[i].stop()) == 300)
                    row = fRows - 1;
                bottom = fData[row].bottom();

                g.fillRect(fX, top + 2, 7, bottom - top - 4);
            }
        }
    }

    /**
     * Finds the row under the point and toggles the first interval containing it; clicks outside
     * the data rows do nothing.
     */
    public void handleClickInInterval(int x, int y) {
        int row = inWhatRow(x, y);
        if (row < 0)
            return;
        for (int i = 0; i < fNumIntervals; i++)
            if (fIntervals[i].inInterval(row)) {
                fIntervals[i].select(!fIntervals[i].select());
                return;
            }
    }

    /**
     * One separator at the bottom of each interval's stop row except the last, skipped unless the
     * whole double line fits in top..bottom.
     */
    public void drawIntervals(Graphics g, int top, int bottom) {
        g.setColor(Color.black);
        int i = 0;
        int row = -1;
        for (i = 0; i < fNumIntervals - 1; i++) {
            row = fIntervals[i].stop();
            int y = fData[row].bottom();
            if (y - 1 < top)
                continue;
            if (y + 1 > bottom)
                continue;

            drawIntSep(g, y);
        }
    }

    /**
     * Merges the interval ending at row with the next one: 0-3, 3-7, 7-300 with 3 removed leaves
     * 0-7, 7-300. Later intervals are copied down one slot with set, and a row that is no boundary
     * changes nothing.
     */
    public void deleteInterval(int row) {
        for (int i = 0; i < fNumIntervals - 1; i++)
            if (fIntervals[i].stop() == row) {
                fIntervals[i].stop(fIntervals[i + 1].stop());
                for (int j = i + 1; j < fNumIntervals - 1; j++)
                    fIntervals[j].set(fIntervals[j + 1]);
                fNumIntervals--;
                return;
            }
    }

    /**
     * row must be below the last row, and an existing boundary is ignored. The first split makes
     * 0-row and row-300; later ones split the first interval containing row, e.g. 0-7, 7-300 plus
     * 3 gives 0-3, 3-7, 7-300. A new object goes into the free slot first so the shift can copy
     * into it with set.
     */
    public void addInterval(int row) {
        if ((row < 0) || (row >= fRows - 1))
            return;
        for (int i = 0; i < fNumIntervals - 1; i++)
            if (row == fIntervals[i].stop())
                return;

        if (fNumIntervals == 0) {
            fNumIntervals = 2;
            fIntervals[0] = new Interval(0, row);
            fIntervals[1] = new Interval(row, 300);
            return;
        }
        for (int i = 0; i < fNumIntervals; i++)
            if (fIntervals[i].inInterval(row)) {
                fIntervals[fNumIntervals] = new Interval();
                for (int j = fNumIntervals; j >= i + 1; j--)
                    fIntervals[j].set(fIntervals[j - 1]);
                fIntervals[i + 1].start(row);
                fIntervals[i].stop(row);
                fNumIntervals++;
                return;
            }
    }

    /**
     * Only the count is reset; the objects stay in the array.
     */
    public void deleteIntervals() {
        fNumIntervals = 0;
    }

    public boolean hasIntervals() {
        return fNumIntervals > 0;
    }

    public boolean hasIntervalAt(int row) {
        for (int i = 0; i < fNumIntervals - 1; i++)
            if (row == fIntervals[i].stop())
                return true;
        return false;
    }

    /**
     * Rebuilds the intervals from the dialog's chosen rule and stores a copy in the container. For
     * every N cells, boundaries fall at rows N-1, 2N-1 and so on, so N 5 with 14 rows gives 4 and
     * 9. For every N entries, non-blank cells are counted and addInterval(i + 1) is called at the
     * row of each Nth one.
     */
    public void addIntervals(IntervalsDialog d) {
        int locs = 0, guys = 0;

        if (d.fNumCells.getState()) {
            fNumIntervals = 0;
            locs = (int) utils._getDouble(d.fCells);
            for (int i = locs; locs > 0 && i < fRows; i += locs)
                addInterval(i - 1);
        } else if (d.fNumEntries.getState()) {
            fNumIntervals = 0;
            locs = (int) utils._getDouble(d.fEntries);
            guys = 0;
            for (int i = 0; i < fRows; i++) {
                if (fData[i].isNum() || !fData[i].str().equals("")) {
                    guys++;
                    if (guys == locs) {
                        guys = 0;
                        addInterval(i + 1);
                    }
                }
            }
        } else if (d.fMultiples.getState()) {
            double value = 0.0, check;
            fNumIntervals = 0;
            value = utils._getDouble(d.fMultiple);
            for (int i = 0; i < fRows; i++)
                if (fData[i].isNum()) {
                    check = fData[i].num();
                    if (check == (int) check) {
                        // For integer cells, compares ceil(|c / v|) with floor(|(|c| + 1) / v| -
                        // 0.0001). With v 5, c 10 gives 2 and 2 and matches; c 11 gives 3 and 2,
                        // and c 9 gives 2 and 1, so neither matches; c 0 gives 0 and 0. A match
                        // adds a boundary before the row or at it, as the dialog's option picks.
                        if ((int) Math.ceil(Math.abs(check / value)) == (int) Math.floor((Math.abs((Math.abs(check) + 1) / value) - 0.0001))) {
                            if (d.fMultBefore.getState())
                                addInterval(i - 1);
                            else
                                addInterval(i);
                        }
                    }
                }

        }

        setOldIntervals();
    }

    /**
     * Replaces the intervals with new objects built from the first number entries of oldIntervals.
     */
    public void setIntervals(int number, Interval[] oldIntervals) {
        fNumIntervals = number;
        for (int i = 0; i < number; i++)
            fIntervals[i] = new Interval(oldIntervals[i]);
    }

    public void setOldIntervals() {
        fContainer.setOldIntervals(fNumIntervals, fIntervals);
    }

    public int getNumSelectedIntervals() {
        int count = 0;
        for (int i = 0; i < fNumIntervals; i++)
            if (fIntervals[i].select())
                count++;
        return count;
    }

    /**
     * array must have room for getNumSelectedIntervals() entries; each entry is a new Interval
     * built from the stored one.
     */
    public void getSelectedIntervals(Interval[] array) {
        int count = 0;
        for (int i = 0; i < fNumIntervals; i++)
            if (fIntervals[i].select()) {
                array[count] = new Interval(fIntervals[i]);
                count++;
            }
    }

    public int numIntervals() {
        return fNumIntervals;
    }

    /**
     * Stop row of an interval; for the last one that is 300, not a live row.
     */
    public int intervalLoc(int interval) {
        return fIntervals[interval].stop();
    }

    /**
     * Small right-pointing chevron 3 pixels from the left edge, drawn from the row's top.
     */
    public void drawDifference(Graphics g, int location) {
        int top = fData[location].top();
        g.setColor(Color.black);
        g.drawLine(fX + 3, top + 5, fX + 3 + 3, top + 5 + 3);
        g.drawLine(fX + 3 + 3, top + 5 + 3, fX + 3, top + 5 + 6);
    }

    /**
     * Arrow marker: a diagonal stroke with two short strokes meeting at its lower right end.
     */
    public void drawAccumulate(Graphics g, int top) {
        g.setColor(Color.black);

        g.drawLine(fX + 2, top + 3, fX + 2 + 4, top + 3 + 4);
        g.drawLine(fX + 2 + 4, top + 3 + 4, fX + 2 + 2, top + 3 + 4);
        g.drawLine(fX + 2 + 4, top + 3 + 4, fX + 2 + 4, top + 3 + 2);
    }

    public boolean dependent() {
        return fDependent;
    }

    public void dependent(boolean dep) {
        fDependent = dep;
    }

    /**
     * Deselecting the column also deselects all its intervals.
     */
    public void selected(boolean s) {
        fSelected = s;
        if (!s)
            deselectIntervals();
    }

    public boolean selected() {
        return fSelected;
    }

    public Color backgroundColor() {
        return fBackgroundColor;
    }

    public void backgroundColor(Color c) {
        fBackgroundColor = c;
    }

    public Color foregroundColor() {
        return fForegroundColor;
    }

    public void foregroundColor(Color c) {
        fForegroundColor = c;
    }

    public String label() {
        return fLabelRow.str();
    }

    public String equationString() {
        return fEquationString;
    }

    public void widgetMode(int mode) {
        fWidgetMode = mode;
    }

    public int widgetMode() {
        return fWidgetMode;
    }

    public double accumStart() {
        return fAccumStart;
    }

    public void accumStart(double val) {
        fAccumStart = val;
    }

    public boolean linked() {
        return fLinked;
    }

    public void linked(boolean linked) {
        fLinked = linked;
    }

    /**
     * Sets the kind reevaluate() dispatches on when there is no general equation; updateVars and
     * the derived methods set it too.
     */
    public void equationType(int eq) {
        fEquationType = eq;
    }

    public int equationType() {
        return fEquationType;
    }

    public int getID() {
        return fID;
    }

    /**
     * Overrides the id taken from the counter; the counter itself is not changed.
     */
    public void setID(int id) {
        fID = id;
    }

}
