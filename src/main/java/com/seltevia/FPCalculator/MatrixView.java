package com.seltevia.FPCalculator;

import com.seltevia.FunctionProbe.Master;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;

public class MatrixView
    extends Canvas {

  private static MatrixViewPanel fPanel;

  /**
   * Rows 0 through fLastRow are always populated, and every loop here runs up to it inclusively.
   */
  int fLastRow; //The array index of the last non empty row
  private static Font fMainFont;
  private static FontMetrics fMainMetric;
  private static Calculator fCalc; //Who I'm a part of
  public static final int kMaxMatrixRows = 100; //max number of rows in the view

  /**
   * Static, so every MatrixView shares these rows; the constructor and clear() both replace row 0.
   */
  static MatrixRow[] fRows = new MatrixRow[kMaxMatrixRows]; //The Matrix rows

  private int fPageWidth = 100;
  private int fPageHeight = 100;
  private static Image fBackgroundImage = null;
  private static Image fForegroundImage = null;
  private static Graphics fBackgroundGraphics = null;
  private static Graphics fForegroundGraphics = null;
  /**
   * Scroll offset of the page. Mouse coordinates add it to get page coordinates, and paint draws
   * shifted by its negative.
   */
  public static int dx;
  public static int dy;

  //The following are use for keeping state for building expressions
  private static double fNumber = 0.0;

  public static final int kNothing = 0;
  public static final int kNumber = 1;
  public static final int kMatrix = 2;
  public static final int kPlus = 3;
  public static final int kMinus = 4;
  public static final int kTimes = 5;
  public static final int kDiv = 6;
  public static final int kEquals = 7;
  public static final int kNum = 8;
  public static final int kError = 9;

  private static int fCurrent = kNothing;
  private static final int kPreDecimal = 0;
  private static final int kPostDecimal = 1;
  private static int fDecimal = kPreDecimal;
  /**
   * The power of ten that the next post-decimal digit is divided by; it is 1 right after the
   * point.
   */
  private static int fDecimalPlace = 0;
  private static int fNumOpenParens = 0;

  private static String fDisplayString = "0"; //the number, "fNumber" in text form

  private static Matrix fCurrentMatrix = null; //the last matrix created
  private static int fCurrentRows = 0;
  private static int fCurrentCols = 0;

  static final int XINDENT = 40;
  static final int YINDENT = 40;

  public MatrixView(MatrixViewPanel inVParent, Calculator inParent,
                    Color inBackground) {
    //Set the modules parents
    fCalc = inParent;

    fPanel = inVParent;

    //Set our background
    setBackground(inBackground);

    //Get the Font and simultaneously it's metric (can't have
    //one without the other)
    fMainFont = new Font("Helvetica", Font.PLAIN, 14);
    fMainMetric = getFontMetrics(fMainFont);

    fLastRow = 0;
    dx = 0;
    dy = 0;
    Matrix.setMetric(this);
    fRows[fLastRow] = new MatrixRow(this, 5);

    //Watches for the matrix view to be resized
    ComponentAdapter resizel = new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        myResize(getBounds().width, getBounds().height);
      }
    };

    this.addComponentListener(resizel);

    //Selects elements on press and picks up a clicked matrix on release
    MouseAdapter ml = new MouseAdapter() {

      public void mousePressed(MouseEvent e) {
        int xx = e.getX() + dx;
        int yy = e.getY() + dy;
        //because sometimes our pages are bigger than the screen, we need
        //to translate the screen to adjust
        int i;
        // Every selection is cleared first, so at most the first row that claims the point ends up
        // selected.
        for (i = 0; i <= fLastRow; i++) {
          fRows[i].clearSelect();
        }
        for (i = 0; i <= fLastRow; i++) {
          if (fRows[i].handleMouse(xx, yy)) {
            repaint();
            return;
          }
        }
        repaint();
      }

      public void mouseReleased(MouseEvent e) {
        int xx = e.getX() + dx;
        int yy = e.getY() + dy;
        //because sometimes our pages are bigger than the screen, we need
        //to translate the screen to adjust
        MatrixRowElement selected;
        int i;
        for (i = 0; i <= fLastRow; i++) {
          if (fRows[i].handleMouse(xx, yy)) {
            selected = fRows[i].selectedElement();
            if (selected != null) {
              // A clicked matrix is unselected and a copy is entered into the current expression,
              // leaving the original row as it was.
              if (selected instanceof Matrix) {
                selected.select(false);
                if (handleNewMatrix( ( (Matrix) selected).copy())) {
                  repaint();
                }
                return;
              }
              fRows[i].clearSelect();
            }
          }
        }
        for (i = 0; i <= fLastRow; i++) { //clear selections
          fRows[i].clearSelect();
        }
        repaint();
      }
    };

    this.addMouseListener(ml);
  }

  public void createImages() {
    createImages(fPageWidth, fPageHeight);
  }

  //Every once in a while, the screen gets too small to fit the page, so
  //it gets bigger
  public void createImages(int w, int h) {
    // Only an unchanged size with an existing buffer is skipped. createImage returns null while
    // the component is not displayable, and then the page size is left alone so paint can try
    // again later.
    if ( (fPageWidth == w) && (fPageHeight == h)) {
      if (fBackgroundImage != null) {
        return;
      }
    }
    fBackgroundImage = createImage(w, h);
    if (fBackgroundImage == null) {
      return;
    }
    fBackgroundGraphics = fBackgroundImage.getGraphics();
    fForegroundImage = createImage(w, h);
    fForegroundGraphics = fForegroundImage.getGraphics();
    fPageWidth = w;
    fPageHeight = h;
    // Positions are recalculated before drawing so the rows are laid out for the new page size.
    recalculate();
    drawBackground();
  }

  //Clears the current row
  public void clearRow() {
    fRows[fLastRow].clear();
  }

  public void recalculate() {
    int i = 0;
    for (i = 0; i <= fLastRow; i++) {
      fRows[i].recalculatePositions();
    }
  }

  public void myResize(int newx, int newy) {
    // The page only ever grows to cover the visible area plus the scroll offset. The second check
    // runs after the first may already have widened it.
    if (newx + dx > fPageWidth) { //if the new size is bigger than the page
      createImages(newx + dx, fPageHeight);
    }
    if (newy + dy > fPageHeight) {
      createImages(fPageWidth, newy + dy);
    }
    super.setSize(newx, newy);
  }

  public void myResize() {
    myResize(getSize().width, getSize().height);
  }

  //tries to find the determinate of a matrix
  public void determinant() {
    if ( (!isCurrentAMatrix()) || (fCurrentMatrix == null)) {
      utils.showErrorDialog(Master.gFrame,
                            fp_resource.getString(
          "str_error__cant_take_determinant__no_current_matrix"));
      return;
    }
    StringBuffer errString = new StringBuffer("");
    double d = fCurrentMatrix.det(errString);
    // det reports failure by returning exactly this value and writing the message into errString,
    // so only that exact result opens the error dialog; any other value, including zero, is shown
    // as the determinant.
    if (d == -1.23456123) {
        utils.showErrorDialog(Master.gFrame, errString.toString());
      return;
    }
    fCalc.specialField().makePassiveRow(new StringBuffer("det(").append(
        fCurrentMatrix.name()).append(") = ").toString(),
                                        CalcUtils.toString(d));
    fCalc.specialField().redraw();
  }

  private synchronized void drawBackground(Graphics g, boolean printing) {
    if (g == null) {
      return;
    }
    int i;
    if (printing) {
      g.setColor(Color.white);
    }
    else {
      g.setColor(Color.lightGray);
    }
    g.fillRect(0, 0, fPageWidth, fPageHeight);
    g.setColor(Color.black);
    g.drawRect(0, 0, fPageWidth - 1, fPageHeight - 1);
    g.setFont(fMainFont);
    for (i = 0; i <= fLastRow; i++) { //draw all the elements
      fRows[i].draw(g);
    }
  }

  //clears and draws the actual background
  private synchronized void drawBackground(Graphics g) {
    drawBackground(g, false);
  }

  public synchronized void drawBackground() {
    drawBackground(fBackgroundGraphics);
  }

  //draws the selected elements on an opaque graphic buffer
  private synchronized void drawForeground(Graphics g) {
    if (g == null) {
      return;
    }
    int i;
    g.setFont(fMainFont);
    for (i = 0; i <= fLastRow; i++) {
      fRows[i].drawSelected(g);
    }
  }

  /**
   * Overridden so the default clear-before-paint is skipped; the buffered image covers the whole
   * area anyway.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void doPrint() {
    Properties props = new Properties();
    PrintJob pjob = Toolkit.getDefaultToolkit().getPrintJob(fPanel,
        fp_resource.getString("str_matrix"), props);
    if (pjob == null) {
      return;
    }
    Dimension pageDim = pjob.getPageDimension();
    pageDim.width = pageDim.width - (2 * XINDENT);
    pageDim.height = pageDim.height - (2 * YINDENT);
    int paintWidth = fPageWidth;
    int paintHeight = fPageHeight;
    // Each printed page loses XINDENT and YINDENT on both sides. For example, a 612 x 792 page
    // leaves 532 x 712, and a 1000 pixel wide view needs floor(1000 / 532) + 1 = 2 pages across.
    int numHorizontalPages = (int) Math.floor( (double) paintWidth /
                                              (double) pageDim.width) + 1;
    int numVerticalPages = (int) Math.floor( (double) paintHeight /
                                            (double) pageDim.height) + 1;

    for (int i = 0; i < numVerticalPages; i++) { //i is the current page
      int yclip = YINDENT;
      int cury = yclip - i * pageDim.height;
      for (int j = 0; j < numHorizontalPages; j++) { //j is the current page
        int xclip = XINDENT;
        int curx = xclip - j * pageDim.width;

        // Each PrintJob.getGraphics call starts a new printed page and dispose sends it, so every
        // tile gets its own Graphics.
        Graphics g = pjob.getGraphics();
        g.translate(curx, cury);
        int clipWidth = pageDim.width;
        int clipHeight = pageDim.height;
        g.setClip(xclip - curx, yclip - cury, clipWidth, clipHeight);
        drawBackground(g, true);
        g.translate( -curx, -cury);
        g.dispose();
      }
    }
    pjob.end();
  }

  //draw the foreground on the offscreendrawn background, draw the whole thing
  //to the screen
  //We double buffer so that the already drawn background is reused instead
  //of redrawing the background every time
  public synchronized void paint(Graphics g) {
    if (fBackgroundImage == null) {
      createImages();
    }
    if (fForegroundImage == null) {
      return;
    }
    // The cached background is copied into the foreground buffer first, then selections are drawn
    // on top, so the background is redrawn only by drawBackground.
    fForegroundGraphics.drawImage(fBackgroundImage, 0, 0, this);
    drawForeground(fForegroundGraphics);
    // The shift by the scroll offset is undone afterwards because the Graphics belongs to the
    // caller.
    g.translate( -dx, -dy);
    g.drawImage(fForegroundImage, 0, 0, this);
    g.translate(dx, dy);
  }

  //we need to adjust the screen if no part of the current row is visible
  private void adjustHScrollbar() {
    //if it's less than ten, so is the last element in the row
    if (fRows[fLastRow].left() < 10) {
      dx = dx - (fRows[fLastRow].left() - 10);
      createImages(fPageWidth - fRows[fLastRow].left() + 10,
                   fPageHeight);
      fPanel.setScrollSettings();
      fPanel.setHScrollVal(dx);
    }
  }

  //adds a number to the current row, makes it a matrixNumber for
  //displaying purposes
  public void pushNumToCurrentRow(double i) {
    fRows[fLastRow].add(new MatrixNumber(i, this));
    adjustHScrollbar();
  }

  public void pushToCurrentRow(MatrixRowElement e) {
    fRows[fLastRow].add(e);
    adjustHScrollbar();
  }

  //selects the selected matrix
  public synchronized boolean mouseDrag(Event evt, int x, int y) {
    int xx = x + dx;
    int yy = y + dy;
    //because sometimes our pages are bigger than the screen, we need
    //to translate the screen to adjust
    int i;
    for (i = 0; i <= fLastRow; i++) { //clear selections so far
      fRows[i].clearSelect();
    }
    for (i = 0; i <= fLastRow; i++) {
      if (fRows[i].handleMouse(xx, yy)) { //if we came across an element
        repaint();
        return true;
      }
    }
    repaint();
    return false;
  }

  /**
   * Keys go to the calculator buttons. Returning false leaves the event unhandled in the AWT 1.0
   * event model.
   */
  public boolean keyDown(Event evt, int key) {
    fCalc.setFocus();
    fCalc.buttonsKeyDown(evt, key);
    return false;
  }

  //starts a brand new row; returns true if no more rows fit
  private boolean newRow() {
    if (fLastRow >= kMaxMatrixRows - 1) {
      return true;
    }
    fLastRow++;
    fRows[fLastRow] = new MatrixRow(this,
                                    fRows[fLastRow - 1].top() + fRows[fLastRow -
                                    1].height() + 5);
    //leave a five pixel space
    if (fRows[fLastRow].top() + 100 > fPageHeight) { //check to see if we need to enlarge the background image
      createImages(fPageWidth, fRows[fLastRow].top() + 100);
      fPanel.setScrollSettings();
      fPanel.scrollToBottom();
    }
    fPanel.scrollToRight();
    return false;
  }

  public Matrix currentMatrix() {
    return fCurrentMatrix;
  }

  //is the current element a matrix?
  public boolean isCurrentAMatrix() {
    if (fCurrentMatrix == null) {
      return false;
    }
    return ( (fCurrent == kMatrix) || (fCurrent == kEquals));

  }

  public boolean isCurrentMatrixAugmented() {
    if (fCurrentMatrix == null) {
      return false;
    }
    if (!isCurrentAMatrix()) {
      return false;
    }
    return fCurrentMatrix.augmented();
  }

  public boolean isCurrentSquare() {
    if (fCurrentMatrix == null) {
      return false;
    }
    return fCurrentMatrix.isSquare();
  }

  public boolean system() {
    if (fCurrentMatrix == null) {
      return false;
    }
    return fCurrentMatrix.system();
  }

  //tries to invert the matrix
  public void doInverse() {
    if (fCurrentMatrix == null) {
      return;
    }
    if (fCurrent != kMatrix) {
      return;
    }
    if (!fCurrentMatrix.square()) {
      return;
    }
    handleNewMatrix(fCurrentMatrix.invert());
    drawBackground();
    repaint();
  }

  //tries to split the matrix in two
  public void splitMatrix() {
    if (fCurrentMatrix == null) {
      return;
    }
    if (!fCurrentMatrix.augmented()) {
      return;
    }
    Matrix hold = fCurrentMatrix;
    handleNewMatrix(hold.leftMatrix());
    handleNewMatrix(hold.rightMatrix());
  }

  /**
   * A matrix is refused after a number, a division sign or an error.
   */
  public boolean allowMatrix() {
    return (fCurrent == kMatrix) || (fCurrent == kTimes) ||
        (fCurrent == kPlus) || (fCurrent == kMinus) || (fCurrent == kEquals) ||
        (fCurrent == kNothing);
  }

  //called after a matrix has been constructed, clicked, etc.
  public boolean handleNewMatrix(Matrix m) {
    if (m == null) {
      utils.showErrorDialog(Master.gFrame,
                            fp_resource.getString("str_error__tried_to_add_null_matrix"));
      return false;
    }
    if (!allowMatrix()) {
      utils.showErrorDialog(Master.gFrame,
                            fp_resource.getString(
          "str_error__a_matrix_may_not_be_entered_in_this_context"));
      return false;
    }
    // A matrix straight after another matrix cannot join the expression, so it starts a new row
    // instead.
    if (fCurrent == kMatrix) {
      newRow();
    }
    pushToCurrentRow(m);
    fCurrentMatrix = m;
    current(kMatrix);
    redraw();
    fCalc.updateMenus();
    return true;
  }

  public void newMatrix() {
    CreateMatrixFrame createMatrix = new CreateMatrixFrame(fCalc,
        Matrix.newMatrixName());
    // For multiplication, the new matrix's row count is preset to the current matrix's column
    // count; for + and -, both dimensions are copied.
    if (fCurrent == kTimes && fCurrentMatrix != null) {
      createMatrix.setRows(fCurrentMatrix.numCols());
    }
    else if (fCurrent == kPlus) {
      createMatrix.setRows(fCurrentMatrix.numRows());
      createMatrix.setCols(fCurrentMatrix.numCols());
    }
    else if (fCurrent == kMinus) {
      createMatrix.setRows(fCurrentMatrix.numRows());
      createMatrix.setCols(fCurrentMatrix.numCols());
    }
    else if (fCurrent == kNum) {
      // While a number is being typed, no matrix dialog is shown.
      return;
    }

    //the rest are don't cares
    createMatrix.setVisible(true);
  }

  /**
   * The result goes on a fresh row after "="; if no row is left, nothing more is pushed.
   */
  public void doScalarMult() {
    pushToCurrentRow(new MatrixOp("="));
    if (newRow()) {
      return;
    }
    if (fCurrentMatrix == null) {
      utils.showErrorDialog(Master.gFrame,
                            fp_resource.getString("str_error__null_matrix"));
      return;
    }
    Matrix m = fCurrentMatrix.scalarMult(fNumber);
    pushToCurrentRow(m);
    current(kMatrix);
    fCurrentMatrix = m;
  }

  public void callMatrix(String nameString) {
    Matrix m = null;
    // Later rows hold the newer version of a name, so the search starts from the bottom.
    for (int i = fLastRow; i >= 0; i--) {
      //search backwards since the most likely location to find the
      //most recent version
      m = fRows[i].getNamedMatrix(nameString);
      if (m != null) {
        handleNewMatrix(m.copy());
        return;
      }
    }
    utils.showWarningDialog(Master.gFrame, utils.sprintf(fp_resource.getString("str_cant_find_matrix"),nameString));
  }

  public synchronized void redraw() {
    drawBackground();
    repaint();
  }

  public void translate(int x, int y) {
    dx = x;
    dy = y;
  }

  /**
   * Button enables are refreshed only when the state actually changes.
   */
  public void current(int newCurrent) {
    if (fCurrent == newCurrent) {
      return;
    }
    fCurrent = newCurrent;
    fCalc.calcCanvas().setButtonEnables();
  }

  //ends a matrix row if an equals sign is hit
  public void endRow() {
    if ( (fCurrent != kMatrix) && (fCurrent != kNum)) {
      return;
    }
    if (fNumOpenParens != 0) {
      return;
    }
    if (fCurrent == kNum) {
      pushNumToCurrentRow(fNumber);
    }
    pushToCurrentRow(new MatrixOp("="));
    Matrix m = MatrixRowEvaluator.eval(fRows[fLastRow]);
    if (m == null) {
      // A failed evaluation is marked with "?" and leaves the view in kError, where allowMatrix
      // refuses new matrices until the entry is cleared.
      pushToCurrentRow(new MatrixOp("?"));
      current(kError);
    }
    else {
      pushToCurrentRow(m);
      m.autoName();
      current(kEquals);
    }
    fCurrentMatrix = m;
    newRow();
    redraw();
    fDisplayString = "0";
    fCalc.displayField().setDisplay(fDisplayString);
    fCalc.displayField().repaint();
    fCalc.updateMenus();
  }

  //Called when the user hits a button
  public void matrixViewInput(char action) {
    switch (action) {
      case '*':
        if ( (fCurrent != kMatrix) && (fCurrent != kNum) && (fCurrent != kEquals)) {
          return;
        }
        if (fCurrent == kNum) {
          pushNumToCurrentRow(fNumber);
        }
        // After '=', endRow has already opened a fresh row, so a copy of the result starts it and
        // the expression continues from the last answer.
        if (fCurrent == kEquals) {
          pushToCurrentRow(fCurrentMatrix.copy());
        }
        current(kTimes);
        pushToCurrentRow(new MatrixOp("*"));
        redraw();
        fDisplayString = "0";
        break;
      case '-':
        if ( (fCurrent != kMatrix) && (fCurrent != kNum) && (fCurrent != kEquals)) {
          return;
        }
        if (fCurrent == kNum) {
          pushNumToCurrentRow(fNumber);
        }
        if (fCurrent == kEquals) {
          pushToCurrentRow(fCurrentMatrix.copy());
        }
        current(kMinus);
        pushToCurrentRow(new MatrixOp("-"));
        redraw();
        fDisplayString = "0";
        break;
      case '+':
        if ( (fCurrent != kMatrix) && (fCurrent != kNum) && (fCurrent != kEquals)) {
          return;
        }
        if (fCurrent == kNum) {
          pushNumToCurrentRow(fNumber);
        }
        if (fCurrent == kEquals) {
          pushToCurrentRow(fCurrentMatrix.copy());
        }
        current(kPlus);
        pushToCurrentRow(new MatrixOp("+"));
        redraw();
        fDisplayString = "0";
        break;
      case '/':
        if ( (fCurrent != kMatrix) && (fCurrent != kNum) && (fCurrent != kEquals)) {
          return;
        }
        if (fCurrent == kNum) {
          pushNumToCurrentRow(fNumber);
        }
        if (fCurrent == kEquals) {
          pushToCurrentRow(fCurrentMatrix.copy());
        }
        current(kDiv);
        pushToCurrentRow(new MatrixOp("/"));
        redraw();
        fDisplayString = "0";
        break;
      // Clears only the number being typed; the row keeps its contents.
      case (char) 3: //a control C
        fNumber = 0;
        fDisplayString = "0";
        current(kNothing);
        break;
      // The constant is entered as a finished operand, which is why the state becomes kMatrix
      // rather than kNum.
      case (char) 1: //a control A
        if (fCurrent == kNum) {
          return; //there shouldn't be a number currently entered
        }
        if (fCurrent == kMatrix) {
          newRow();
        }
        pushNumToCurrentRow(Math.PI);
        redraw();
        current(kMatrix);
        fDisplayString = "0";
        break;
      case (char) 2: //a control B
        if (fCurrent == kNum) {
          return; //there shouldn't be a number currently entered
        }
        if (fCurrent == kMatrix) {
          newRow();
        }
        pushNumToCurrentRow(Math.E);
        redraw();
        current(kMatrix);
        fDisplayString = "0";
        break;
      case (char) 4: //a control D
        clearRow();
        fNumOpenParens = 0;
        fDisplayString = "0";
        current(kNothing);
        redraw();
        break;
      case '=':
        endRow();
        // endRow updates the display and menus itself, so the shared tail below is skipped.
        return; //return, doesn't break
      case '(':
        if (fCurrent == kNum) {
          return; //there shouldn't be a number currently entered
        }
        if (fCurrent == kMatrix) {
          newRow();
        }
        pushToCurrentRow(new MatrixOp("("));
        fNumOpenParens++;
        redraw();
        current(kNothing);
        fNumber = 0;
        fDisplayString = "0";
        break;
      case ')':
        if ( (fCurrent != kMatrix) && (fCurrent != kNum)) {
          return;
        }
        if (fNumOpenParens <= 0) {
          return;
        }
        if (fCurrent == kNum) {
          pushNumToCurrentRow(fNumber);
        }
        pushToCurrentRow(new MatrixOp(")"));
        fNumOpenParens--;
        redraw();
        current(kMatrix);
        fNumber = 0;
        fDisplayString = "0";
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
        // A digit cannot directly follow + or -, but it may follow * or /, where a number can be
        // the scalar operand.
        if ( (fCurrent == kMinus) || (fCurrent == kPlus)) {
          return;
        }
        if (fCurrent == kMatrix) {
          newRow();
        }
        if (fCurrent == kNum) {
          if (fDecimal == kPreDecimal) {
            // Digits before the point shift the value left, so with 12 entered, pressing 3 gives
            // 12 * 10 + 3 = 123.
            fNumber = (fNumber * 10f) + ( (float) action - '0');
          }
          else {
            // After the point, each digit is scaled by the current place and the place then
            // advances, so with "1." entered, 2 adds 2/10 for 1.2 and 5 then adds 5/100 for 1.25.
            fNumber += ( (double) (action - '0')) /
                Math.pow(10, fDecimalPlace);
            fDecimalPlace++;
          }
          fDisplayString = new StringBuffer(String.valueOf(fDisplayString)).append(String.
              valueOf(action - '0')).toString();
          break;
        }
        fDisplayString = String.valueOf(action - '0');
        fNumber = action - '0';
        fDecimal = kPreDecimal;
        fDecimalPlace = 0;
        current(kNum);
        break;
      case 'i':
        if (fCurrent != kNum) { //only allow sign changes when modifing a number
          return;
        }
        // The display is rebuilt from the value rather than from the typed text.
        fNumber = fNumber * -1;
        fDisplayString = CalcUtils.toString(fNumber);
        break;
      case '.':
        if (fCurrent == kMatrix) {
          newRow();
        }
        if (fCurrent == kNum) {
          // A second decimal point within one number is ignored.
          if (fDecimal == kPreDecimal) {
            fDisplayString = new StringBuffer(String.valueOf(fDisplayString)).append(".").
                toString();
            fDecimalPlace = 1;
            fDecimal = kPostDecimal;
          }
          break;
        }
        // A number that starts with a point is shown with a leading zero.
        fDisplayString = "0.";
        fDecimalPlace = 1;
        fNumber = 0;
        fDecimal = kPostDecimal;
        current(kNum);
        break;
      default:
        return;
    }
    fCalc.displayField().setDisplay(fDisplayString);
    fCalc.displayField().repaint();
    fCalc.updateMenus();
  }

  public void clear() {
    for (int i = 0; i <= fLastRow; i++) {
      fRows[i] = null;
    }
    fLastRow = 0;
    dx = 0;
    dy = 0;
    fRows[fLastRow] = new MatrixRow(this, 5);
    //leave a five pixel space
    createImages(getSize().width, getSize().height);
    fCurrent = kNothing;
    fNumOpenParens = 0;
    fDecimalPlace = 0;
    fDecimal = kPreDecimal;
    fCurrentMatrix = null;
    fCurrentRows = 0;
    fCurrentCols = 0;
    // Matrix numbering restarts together with the emptied view.
    Matrix.gMatrixNum = 0;
    drawBackground();
    repaint();
    fPanel.setHScrollVal(dx);
    fPanel.setVScrollVal(dy);
    fPanel.setScrollSettings();
  }

  //get the mainpanel
  public MatrixViewPanel parent() {
    return fPanel;
  }

  /**
   * Returns the index of the last row, which is one less than the count.
   */
  public int numRows() {
    return fLastRow;
  }

  /**
   * The caller must make sure rows 0 through nr exist, because every loop here dereferences them.
   */
  public void numRows(int nr) {
    fLastRow = nr;
  }

  //gets a row
  public MatrixRow row(int r) {
    return fRows[r];
  }

  public void setRow(int r, MatrixRow mr) {
    fRows[r] = mr;
  }

  /**
   * The right edge is the page width.
   */
  public int right() {
    return fPageWidth;
  }

  public int pageHeight() {
    return fPageHeight;
  }

  public int pageWidth() {
    return fPageWidth;
  }

  public void pageHeight(int h) {
    fPageHeight = h;
  }

  public void pageWidth(int w) {
    fPageWidth = w;
  }

  public void number(double n) {
    fNumber = n;
  }

  public double number() {
    return fNumber;
  }

  public int current() {
    return fCurrent;
  }

  public int decimal() {
    return fDecimal;
  }

  public void decimal(int d) {
    fDecimal = d;
  }

  public int decimalPlace() {
    return fDecimalPlace;
  }

  public void decimalPlace(int dp) {
    fDecimalPlace = dp;
  }

  public int numOpenParens() {
    return fNumOpenParens;
  }

  public void numOpenParens(int nop) {
    fNumOpenParens = nop;
  }

  public String displayString() {
    return fDisplayString;
  }

  public void displayString(String s) {
    fDisplayString = s;
  }

}
