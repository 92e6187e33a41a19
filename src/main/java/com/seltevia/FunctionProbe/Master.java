/*
 * Master is the static hub that ties together one calculator, one table and up to three graph
 * windows (A, B, C), so other parts of the program reach them without holding references. The send
 * methods route bars, points, polar points or calculator button tags to a grapher. When more than
 * one grapher exists, a dialog asks which one. The data is staged in static fields that the
 * dialog's button callbacks read later. A registry of labelled evaluators is rebuilt from the
 * calculator and grapher histories after a workspace is loaded from a gzipped serialized file. The
 * constructor must run before any static method that uses fGrapher, fCalc or fTable, since these
 * stay null until then.
 */
package com.seltevia.FunctionProbe;

import com.seltevia.FPCalculator.Calculator;
import com.seltevia.FPGrapher.Grapher;
import com.seltevia.FPTable.Table;
import com.seltevia.Main;
import com.seltevia.Utilities.YesNoDialog;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Master {
  public static final boolean ENABLEGRAPHER = true;
  public static final boolean ENABLETABLE = true;
  public static final boolean ENABLECALCULATOR = true;

  /**
   * Set once from the host OS name. It drives the Windows-only values of gTop, gSmallTop and
   * windowsOffset(), and the early return in forceUpdate.
   */
  private static boolean fWindows =
    (Main.getHostOS().indexOf("Windows") >= 0);

  /**
   * evaluate() returns this sentinel when no registered label matches.
   */
  public static final double gBadResult = -1.23456123;
  public static final String gTheta = "T";
  public static final char gThetaChar = 'T';

  public static final String gPi = "P";
  public static final char gPiChar = 'P';

  public static final char gDeltaChar = 'D';

  private static Table fTable;
  private static Calculator fCalc;
  /**
   * Grapher B and C stay null until addGrapher or createGrapherB/createGrapherC runs, and
   * numGraphers(n) sets them back to null, so every B/C access must allow for null.
   */
  private static Grapher fGrapher, fGrapherB, fGrapherC;

  /**
   * Hidden parent for every dialog here; the constructor parks it off-screen at (-100, -100) with
   * size 10x10.
   */
  public static Frame gFrame;

  /**
   * addGrapher never raises this past 3. The send methods only handle the values 1, 2 and 3.
   */
  private static int fNumGraphers = 1;

  static public final int kMaxEvaluators = 200;
  /**
   * fEvaluators and fEvaluatorLabels are parallel arrays, and only indices below fNumEvaluators
   * are live.
   */
  private static Evaluatable[] fEvaluators = new Evaluatable[kMaxEvaluators];
  private static int fNumEvaluators = 0;
  private static String[] fEvaluatorLabels = new String[kMaxEvaluators];
  /**
   * Flags mark which equation or other-object numbers are taken. The next* methods never hand out
   * slot 0, because their search starts at 1.
   */
  private static boolean[] fDefinedEquations = new boolean[kMaxEvaluators];
  private static boolean[] fDefinedOther = new boolean[kMaxEvaluators];

  /**
   * Both stay 0 except on Windows, where the constructor sets them to 54 and 27.
   */
  public static int gTop = 0;
  public static int gSmallTop = 0;

  public static final String gExtension = ".prb";
  /** Workspace, graph and table files may hold only the program's own and java classes. */
  public static final ObjectInputFilter gFileFilter = ObjectInputFilter.Config.createFilter("com.seltevia.**;java.**;!*");

  /**
   * Staging area for a pending send: the sendXToGraph methods fill these before showing a dialog,
   * and the dialog callbacks read them once a button is pressed. The arrays are held by reference,
   * and a second send before the first dialog is answered overwrites them.
   */
  private static double[] Xvals, Yvals;
  private static int Num;
  private static char xChar, yChar;

  public Master() {
    // Creates the off-screen parent frame first, then grapher A (numbered 1), the calculator and
    // the table. The static accessors return null until this has run.
    gFrame = new Frame();
    gFrame.setBounds(-100, -100, 10, 10);

    if (fWindows) {
      gTop = 54;
      gSmallTop = 27;
    }

    fGrapher = new Grapher(1);
    fCalc = new Calculator();
    fTable = new Table();
  }

  public static void sendGrapherButton(String theButton) {
    fCalc.functionCanvas().defineGrapherButton(theButton);
  }

  public static void clearEvaluators() {
    // Only the count is reset. Old labels and evaluator references stay in the arrays but are
    // ignored, because every lookup stops at fNumEvaluators.
    fNumEvaluators = 0;
    for (int i = 0; i < kMaxEvaluators; i++) {
      fDefinedEquations[i] = false;
      fDefinedOther[i] = false;
    }
  }

  public static void equationDefined(int eqNum) {
    fDefinedEquations[eqNum] = true;
  }

  /**
   * Returns the lowest free number from 1 upward. For example, with 1 and 2 marked it returns 3,
   * and it returns 0 when all of 1..199 are taken.
   */
  public static int nextEqNumber() {
    for (int i = 1; i < kMaxEvaluators; i++) {
      if (!fDefinedEquations[i]) return i;
    }
    return 0;
  }

  public static void otherDefined(int otherNum) {
    fDefinedOther[otherNum] = true;
  }

  public static int nextOtherNumber() {
    for (int i = 1; i < kMaxEvaluators; i++) {
      if (!fDefinedOther[i]) return i;
    }
    return 0;
  }

  public static void addEvaluator(Evaluatable e, String label) {
    // Linear search by label, so adding a label that is already present replaces its evaluator in
    // place and keeps its slot. A null label throws here.
    for (int i = 0; i < fNumEvaluators; i++) {
      // if found it, just update it
      if (label.equals(fEvaluatorLabels[i])) {
        fEvaluators[i] = e;
        return;
      }
    }

    // if too many, forget it
    if (fNumEvaluators == kMaxEvaluators) {
      utils.showErrorDialog(gFrame, fp_resource.getString("str_error__too_many_evaluators"));
      return;
    }

    // if got this far, then need to add it
    fEvaluators[fNumEvaluators] = e;
    fEvaluatorLabels[fNumEvaluators] = label;
    fNumEvaluators++;
  }

  public static double evaluate(String label, double x) {
    // The first slot whose label matches wins. Its evaluator computes the value for x.
    for (int i = 0; i < fNumEvaluators; i++) {
      if (label.equals(fEvaluatorLabels[i])) {
        return fEvaluators[i].eval_(x);
      }
    }
    return gBadResult;
  }

  public static Grapher graphA() {
    return fGrapher;
  }

  public static Grapher graphB() {
    return fGrapherB;
  }

  public static Grapher graphC() {
    return fGrapherC;
  }

  public static Calculator calculator() {
    return fCalc;
  }

  public static Table table() {
    return fTable;
  }

  public static void showTable() {
    fTable.setVisible(true);
  }

  public static void showCalc() {
    fCalc.setVisible(true);
  }

  public static void showGrapher() {
    // Before grapher A comes forward, any visible B or C has its axes mode cleared. B and C are
    // null-checked because they may not exist, but fGrapher is assumed to exist.
    if (fGrapherB != null && fGrapherB.isVisible()) {
      fGrapherB.axes().clearMode();
    }
    if (fGrapherC != null && fGrapherC.isVisible()) {
      fGrapherC.axes().clearMode();
    }

    fGrapher.setVisible(true);
  }

  public static void showGrapherB() {
    // Does nothing when grapher B has not been created. showGrapherC below follows the same
    // pattern for C.
    if (fGrapherB == null) return;

    if (fGrapher.isVisible()) {
      fGrapher.axes().clearMode();
    }
    if (fGrapherC != null && fGrapherC.isVisible()) {
      fGrapherC.axes().clearMode();
    }

    fGrapherB.setVisible(true);
  }

  public static void showGrapherC() {
    if (fGrapherC == null) return;

    if (fGrapher.isVisible()) {
      fGrapher.axes().clearMode();
    }
    if (fGrapherB != null && fGrapherB.isVisible()) {
      fGrapherB.axes().clearMode();
    }

    fGrapherC.setVisible(true);
  }

  /**
   * The three dialog buttons map in order to graphers A, B and C. Each callback reads the staged
   * Xvals/Yvals/Num instead of copies of its own.
   */
  private static class SendBarsDialog extends YesNoDialog {
    public SendBarsDialog(Frame parentFrame,
                      String dialogTitle, String message,
                      String text_a, String text_b, String text_c) {
      super(parentFrame, dialogTitle, message, text_a, text_b, text_c);
    }

    public void doYes() {
      sendBarsToGraphA(Xvals, Yvals, Num);
      super.doYes();
    }

    public void doNo() {
      sendBarsToGraphB(Xvals, Yvals, Num);
      super.doYes(); // to close the window
    }

    public void doCancel() {
      sendBarsToGraphC(Xvals, Yvals, Num);
      super.doYes(); // to close the window
    }
  }

  public static void sendBarsToGraph(double[] x,
                                     double[] y, int numElements) {
    // The arrays are staged before the switch so that the dialog callbacks can find them later.
    Xvals = x;
    Yvals = y;
    Num = numElements;

    Component c = null;

    switch (fNumGraphers) {
      case 1:
        sendBarsToGraphA(x, y, numElements);
        return;
      // With two graphers the third button text is null, so only the A and B choices carry labels.
      case 2:
        // need to ask where to send data
        c = new Master.SendBarsDialog(gFrame,
                                  fp_resource.getString("str_send_to"),
                                  fp_resource.getString("str_which_graph"),
                                  graphATitle(), graphBTitle(), null);
        break;
      case 3:
        c = new Master.SendBarsDialog(gFrame,
                                  fp_resource.getString("str_send_to"),
                                  fp_resource.getString("str_which_graph"),
                                  graphATitle(), graphBTitle(), graphCTitle());
        break;
    }

    // Precondition: fNumGraphers is 1, 2 or 3. Case 1 returns early, so only the dialog cases
    // reach here.
    c.setVisible(true);
  }

  public static void sendBarsToGraphA(double[] x,
                                      double[] y, int numElements) {
    fGrapher.createBarSet(x, y, numElements);
  }

  public static void sendBarsToGraphB(double[] x,
                                      double[] y, int numElements) {
    fGrapherB.createBarSet(x, y, numElements);
  }

  public static void sendBarsToGraphC(double[] x,
                                      double[] y, int numElements) {
    fGrapherC.createBarSet(x, y, numElements);
  }

  /**
   * Same button-to-grapher mapping as SendBarsDialog, but it routes point sets.
   */
  private static class SendPointsDialog extends YesNoDialog {
    public SendPointsDialog(Frame parentFrame,
                      String dialogTitle, String message,
                      String text_a, String text_b, String text_c) {
      super(parentFrame, dialogTitle, message, text_a, text_b, text_c);
    }

    public void doYes() {
      sendPointsToGraphA(Xvals, Yvals, Num);
      super.doYes();
    }

    public void doNo() {
      sendPointsToGraphB(Xvals, Yvals, Num);
      super.doYes(); // to close the window
    }

    public void doCancel() {
      sendPointsToGraphC(Xvals, Yvals, Num);
      super.doYes(); // to close the window
    }
  }

  public static void sendPointsToGraph(double[] x,
                                       double[] y, int numElements,
                                       char cx, char cy) {
    Xvals = x;
    Yvals = y;
    Num = numElements;
    // xChar and yChar are staged as well, because sendPointsToGraphA/B/C take their axis
    // characters from these fields rather than from parameters.
    xChar = cx;
    yChar = cy;

    Component c = null;

    switch (fNumGraphers) {
      case 1:
        sendPointsToGraphA(x, y, numElements);
        return;
      case 2:
        c = new Master.SendPointsDialog(gFrame,
                                    fp_resource.getString("str_send_to"),
                                    fp_resource.getString("str_which_graph"),
                                    graphATitle(), graphBTitle(), null);
        break;
      case 3:
        c = new Master.SendPointsDialog(gFrame,
                                    fp_resource.getString("str_send_to"),
                                    fp_resource.getString("str_which_graph"),
                                    graphATitle(), graphBTitle(), graphCTitle());
        break;
    }
    c.setVisible(true);
  }

  public static void sendPointsToGraphA(double[] x, double[] y, int numPoints) {
    // The axis characters come from the last sendPointsToGraph call, so a direct call uses
    // whatever was staged then.
    fGrapher.createPointSet(x, y, numPoints, xChar, yChar);
  }

  public static void sendPointsToGraphB(double[] x, double[] y, int numPoints) {
    if (fGrapherB == null) return;

    fGrapherB.createPointSet(x, y, numPoints, xChar, yChar);
  }

  public static void sendPointsToGraphC(double[] x, double[] y, int numPoints) {
    if (fGrapherC == null) return;

    fGrapherC.createPointSet(x, y, numPoints, xChar, yChar);
  }

  private static class SendPolarPointsDialog extends YesNoDialog {
    public SendPolarPointsDialog(Frame parentFrame,
                      String dialogTitle, String message,
                      String text_a, String text_b, String text_c) {
      super(parentFrame, dialogTitle, message, text_a, text_b, text_c);
    }

    public void doYes() {
      sendPolarPointsToGraphA(Xvals, Yvals, Num);
      super.doYes();
    }

    public void doNo() {
      sendPolarPointsToGraphB(Xvals, Yvals, Num);
      super.doYes(); // to close the window
    }

    public void doCancel() {
      sendPolarPointsToGraphC(Xvals, Yvals, Num);
      super.doYes(); // to close the window
    }
  }

  /**
   * Same flow as sendPointsToGraph: r is staged in Xvals and theta in Yvals, and no axis
   * characters are staged.
   */
  public static void sendPolarPointsToGraph(double[] r,
                                            double[] theta,
                                            int numPoints) {
    Xvals = r;
    Yvals = theta;
    Num = numPoints;

    Component c = null;

    switch (fNumGraphers) {
      case 1:
        sendPolarPointsToGraphA(r, theta, numPoints);
        return;
      case 2:
        c = new Master.SendPolarPointsDialog(gFrame,
                                    fp_resource.getString("str_send_to"),
                                    fp_resource.getString("str_which_graph"),
                                    graphATitle(), graphBTitle(), null);
        break;
      case 3:
        c = new Master.SendPolarPointsDialog(gFrame,
                                    fp_resource.getString("str_send_to"),
                                    fp_resource.getString("str_which_graph"),
                                    graphATitle(), graphBTitle(), graphCTitle());
        break;
    }
    c.setVisible(true);
  }

  public static void sendPolarPointsToGraphA(double[] r, double[] theta, int numPoints) {
    fGrapher.createPolarPointSet(r, theta, numPoints);
  }

  public static void sendPolarPointsToGraphB(double[] r, double[] theta, int numPoints) {
    if (fGrapherB == null) return;

    fGrapherB.createPolarPointSet(r, theta, numPoints);
  }

  public static void sendPolarPointsToGraphC(double[] r, double[] theta, int numPoints) {
    if (fGrapherC == null) return;

    fGrapherC.createPolarPointSet(r, theta, numPoints);
  }

  private static class SendButtonDialog extends YesNoDialog {
    public SendButtonDialog(Frame parentFrame,
                        String dialogTitle, String message,
                        String text_a, String text_b, String text_c) {
      super(parentFrame, dialogTitle, message, text_a, text_b, text_c);
    }

    public void doYes() {
      sendButtonToGraphA(Num);
      super.doYes();
    }

    public void doNo() {
      sendButtonToGraphB(Num);
      super.doYes(); // to close the window
    }

    public void doCancel() {
      sendButtonToGraphC(Num);
      super.doYes(); // to close the window
    }
  }

  public static void sendButtonToGraph(int butTag) {
    // The button tag reuses the Num field, since no arrays travel with a button send.
    Num = butTag;

    Component c = null;

    switch (fNumGraphers) {
      case 1:
        sendButtonToGraphA(butTag);
        return;
      case 2:
        c = new Master.SendButtonDialog(gFrame,
                                    fp_resource.getString("str_send_to"),
                                    fp_resource.getString("str_which_graph"),
                                    graphATitle(), graphBTitle(), null);
        break;
      case 3:
        c = new Master.SendButtonDialog(gFrame,
                                    fp_resource.getString("str_send_to"),
                                    fp_resource.getString("str_which_graph"),
                                    graphATitle(), graphBTitle(), graphCTitle());
        break;
    }
    c.setVisible(true);
  }

  public static void sendButtonToGraphA(int tag) {
    // Hands the calculator button tag to grapher A's axes. The B and C variants below return
    // quietly when that grapher is absent.
    fGrapher.axes().getFromCalc(tag);
  }

  public static void sendButtonToGraphB(int tag) {
    if (fGrapherB == null) return;

    fGrapherB.axes().getFromCalc(tag);
  }

  public static void sendButtonToGraphC(int tag) {
    if (fGrapherC == null) return;

    fGrapherC.axes().getFromCalc(tag);
  }

  /**
   * Each of these three is null-safe and does nothing for a grapher that does not exist.
   */
  public static void hideGrapherAuxWindows() {
    if (fGrapher == null) return;
    fGrapher.hideAuxWindows();
  }

  public static void hideGrapherBAuxWindows() {
    if (fGrapherB == null) return;
    fGrapherB.hideAuxWindows();
  }

  public static void hideGrapherCAuxWindows() {
    if (fGrapherC == null) return;
    fGrapherC.hideAuxWindows();
  }

  public static void sendValueToCalc(double result) {
    fCalc.setCalcValueTo(result);
  }

  public static void sendValueToTable(double result) {
    fTable.setValueTo(result);
  }

  public static void sendPointsToTable(double[] x,
                                       double[] y, int numElements, char xChar, char yChar) {
    fTable.sendPointsToTable(x, y, numElements, xChar, yChar);
  }

  public static void sendBarsToTable(double[] x,
                                     double[] y,
                                     double[] width,
                                     int numElements, String xyString, char fillChar) {
    fTable.sendBarsToTable(x, y, width, numElements, xyString, fillChar);
  }

  public static void forceUpdate(Frame f) {
    if (fWindows) return;

    if (!f.isVisible()) return;
    if (!f.isShowing()) return;

    return;
  }

  public static boolean isWindows() {
    return fWindows;
  }

  public static int windowsOffset() {
    // 23 on Windows, 0 on any other OS.
    if (fWindows) return 23;
    else return 0;
  }

  public static int numGraphers() {
    return fNumGraphers;
  }

  /**
   * Graphers past the new count are closed already; they are dropped here.
   */
  public static void numGraphers(int n) {
    fNumGraphers = n;
    // Any grapher above the new count loses its reference; for example, n = 1 sets both B and C to
    // null.
    if (n < 3) fGrapherC = null;
    if (n < 2) fGrapherB = null;
  }

  public static void createGrapherB() {
    // The title is the localized graph name plus " B". Any earlier B reference is replaced.
    fGrapherB = new Grapher(2);
    fGrapherB.setTitle(fp_resource.getString("str_graph") + " B");
  }

  public static void createGrapherC() {
    fGrapherC = new Grapher(3);
    fGrapherC.setTitle(fp_resource.getString("str_graph") + " C");
  }

  public static void addGrapher() {
    // At three graphers the request is refused with an error dialog and the count is left
    // unchanged.
    if (fNumGraphers > 2) {
      utils.showErrorDialog(gFrame, fp_resource.getString("str_error__already_have__graphers"));
      return;
    }

    fNumGraphers++;

    if (fNumGraphers == 2) {
      // Existing graphers have their axes mode cleared before the new window appears.
      fGrapher.axes().clearMode();
      createGrapherB();
      // Grapher A is renamed to "<graph> A" only while it still has the default title, so a custom
      // title is kept.
      if (fGrapher.getTitle().equals(fp_resource.getString("str_graph")))
        fGrapher.setTitle(fp_resource.getString("str_graph") + " A");
      fGrapherB.setVisible(true);
    } else if (fNumGraphers == 3) {
      fGrapher.axes().clearMode();
      fGrapherB.axes().clearMode();
      createGrapherC();
      fGrapherC.setVisible(true);
    }
  }

  /**
   * These title getters fall back to localized defaults when the window is absent, and the send
   * dialogs use them as button labels.
   */
  public static String graphATitle() {
    if (fGrapher != null) return fGrapher.getTitle();
    return fp_resource.getString("str_graph");
  }

  public static String graphBTitle() {
    if (fGrapherB != null) return fGrapherB.getTitle();
    return fp_resource.getString("str_graph") + " B";
  }

  public static String graphCTitle() {
    if (fGrapherC != null) return fGrapherC.getTitle();
    return fp_resource.getString("str_graph") + " C";
  }

  public static String calcTitle() {
    if (fCalc != null) return fCalc.getTitle();
    return fp_resource.getString("str_calculator");
  }

  public static String tableTitle() {
    if (fTable != null) return fTable.getTitle();
    return fp_resource.getString("str_table");
  }

  public static boolean graphAVisible() {
    if (fGrapher != null) return fGrapher.isVisible();
    return false;
  }

  public static boolean graphBVisible() {
    if (fGrapherB != null) return fGrapherB.isVisible();
    return false;
  }

  public static boolean graphCVisible() {
    if (fGrapherC != null) return fGrapherC.isVisible();
    return false;
  }

  public static boolean calcVisible() {
    if (fCalc != null) return fCalc.isVisible();
    return false;
  }

  public static boolean tableVisible() {
    if (fTable != null) return fTable.isVisible();
    return false;
  }

  public static boolean somethingVisible() {
    // True if any of the five windows exists and is visible; missing graphers count as not
    // visible.
    return tableVisible() || calcVisible() ||
      graphAVisible() || graphBVisible() || graphCVisible();
  }

  private static class QuitDialog extends YesNoDialog {
    public QuitDialog(Frame parentFrame,
                        String dialogTitle, String message,
                        String text_a, String text_b, String text_c) {
      super(parentFrame, dialogTitle, message, text_a, text_b, text_c);
    }

    /**
     * The program quits only if the save succeeded. If the user cancels the file dialog or the
     * write fails, the dialog just closes and the program keeps running.
     */
    public void doYes() {
      // attempt to save file
      if (saveWorkspace()) System.exit(0);
      super.doYes(); // for closing dialog
    }

    public void doNo() {
      // Exits at once, without saving.
      System.exit(0);
    }
  }

  public static void sureToQuit() {
    Component c = new Master.QuitDialog(gFrame,
                                fp_resource.getString("str_save_workspace"),
                                fp_resource.getString("str_save_workspace_before_quitting"),
                                fp_resource.getString("str_yes"),
                                fp_resource.getString("str_no"),
                                fp_resource.getString("str_cancel"));
    c.setVisible(true);
  }

  /**
   * Returns false when the file dialog is cancelled or the write throws an IOException, and true
   * once the object has been written and the stream closed.
   */
  public static boolean saveWorkspace() {
    String fileName;
    String directory;
    FileOutputStream dataFile = null;
    GZIPOutputStream zippedFile;
    ObjectOutputStream objectOut;

    // get file name and write to it
    FileDialog fd = new FileDialog(gFrame,
      fp_resource.getString("str_save_workspace"), FileDialog.SAVE);
    fd.setFile(fp_resource.getString("str_untitled") + gExtension);
    fd.setVisible(true);

    fileName = fd.getFile();
    directory = fd.getDirectory();
    if (fileName == null) return false; // cancelled

    // append extension if necessary
    if (!fileName.endsWith(gExtension)) {
      fileName += gExtension;
    }

    // attempt to write out the file
    try {
      // create a new file output stream
      dataFile = new FileOutputStream(directory + fileName);
      zippedFile = new GZIPOutputStream(dataFile);
      // The chain is object stream, then gzip, then file. Closing objectOut closes the whole chain
      // and writes the gzip trailer.
      objectOut = new ObjectOutputStream(zippedFile);

      // write all the data
      WorkspaceFileData wfd = new WorkspaceFileData();
      objectOut.writeObject(wfd);

      // clean up and close the files
      objectOut.flush();
      objectOut.close();
    } catch (IOException e) {
      utils.showErrorDialog(gFrame,
                                fp_resource.getString("str_error__in_io_during_save") + ": " + e.getMessage());
      return false;
    } finally {
      // Closes the underlying file if an exception struck before objectOut.close() ran.
      if (dataFile != null) try { dataFile.close(); } catch (IOException ignored) { }
    }

    return true;
  }

  public static void loadWorkspace(String filePath) {
    FileInputStream dataFile = null;
    GZIPInputStream zippedFile;
    ObjectInputStream objIn;
    WorkspaceFileData wfd;

    try {
      // open file
      dataFile = new FileInputStream(filePath);
      zippedFile = new GZIPInputStream(dataFile);
      objIn = new ObjectInputStream(zippedFile);
      // The filter must be set before readObject so that disallowed classes are rejected as the
      // stream is read.
      objIn.setObjectInputFilter(gFileFilter);

      // read all the data
      wfd = (WorkspaceFileData)objIn.readObject();
      objIn.close();
    } catch (IOException e) {
      File f = new File(filePath);
      String s = utils.sprintf(fp_resource.getString("str_error__wrong_or_corrupt_file"),
                                f.getName());
      utils.showErrorDialog(gFrame, s);
      return;
    } catch (Exception e) {
      utils.showErrorDialog(gFrame,
                                fp_resource.getString("str_error__in_io_during_load") + ": " + e.getMessage());
      return;
    } finally {
      if (dataFile != null) try { dataFile.close(); } catch (IOException ignored) { }
    }

    // now invoke the sync routine to get everything back up and running
    wfd.setWorkspaceData();
    scanForEvaluators();
  }

  public static void loadWorkspace() {

    // get file name and read from it
    FileDialog fd = new FileDialog(gFrame,
      fp_resource.getString("str_load_workspace"), FileDialog.LOAD);

    // Limits the listing to names ending in .prb.
    fd.setFilenameFilter(new ProbeFilenameFilter());
    fd.setVisible(true);

    String fileName = fd.getFile();
    if (fileName == null) return; // cancelled

    String path = fd.getDirectory() + fileName;
    loadWorkspace(path);
  }

  public static void scanForEvaluators() {
    // The registry is cleared first, and the scratch arrays are reused for each source. Each scan
    // returns the count it filled, and only that many entries are added.
    clearEvaluators();
    Evaluatable[] e = new Evaluatable[kMaxEvaluators];
    String[] label = new String[kMaxEvaluators];

    int numE = fCalc.functionCanvas().scanForEvaluators(e, label);
    // Sources are added in order: calculator, then grapher A, B and C. Because addEvaluator
    // replaces entries by label, a later source overrides an earlier one with the same label.
    for (int i = 0; i < numE; i++) {
      addEvaluator(e[i], label[i]);
    }

    numE = fGrapher.axes().history().scanForEvaluators(e, label);
    for (int i = 0; i < numE; i++) {
      addEvaluator(e[i], label[i]);
    }

    // B and C are scanned only when the grapher count says they exist. This relies on the count
    // and the references being kept in step.
    if (fNumGraphers > 1) {
      numE = fGrapherB.axes().history().scanForEvaluators(e, label);
      for (int i = 0; i < numE; i++) {
        addEvaluator(e[i], label[i]);
      }
      if (fNumGraphers > 2) {
        numE = fGrapherC.axes().history().scanForEvaluators(e, label);
        for (int i = 0; i < numE; i++) {
          addEvaluator(e[i], label[i]);
        }
      }
    }
  }

  private static class NewWorkspaceDialog extends YesNoDialog {
    public NewWorkspaceDialog(Frame parentFrame,
                          String dialogTitle, String message,
                          String text_a, String text_b, String text_c) {
      super(parentFrame, dialogTitle, message, text_a, text_b, text_c);
    }

    public void doYes() {
      // Hides itself first rather than calling super.doYes, then tears down and resets the
      // workspace.
      setVisible(false);

      // close grapher b and c
      clearEvaluators();
      // B and C are disposed before numGraphers(1) sets their references to null, so their windows
      // are closed as well as dropped.
      if (fGrapherB != null) fGrapherB.dispose();
      if (fGrapherC != null) fGrapherC.dispose();
      numGraphers(1);

      // set grapher,  calculator, and table to defaults
      fGrapher.setToDefaultValues();
      fCalc.setDefaults();
      fTable.resetVals();

      // make sure they're visible now
      fTable.setVisible(true);
      fCalc.setVisible(true);
      fGrapher.setVisible(true);
    }
  }

  public static void newWorkspace() {
    // The second button is labelled Cancel and goes to doNo, which this dialog leaves to
    // YesNoDialog.
    Component c = new Master.NewWorkspaceDialog(gFrame,
                                fp_resource.getString("str_are_you_sure"),
                                fp_resource.getString("str_are_you_sure__any_changes_will_be_lost"),
                                fp_resource.getString("str_yes"),
                                fp_resource.getString("str_cancel"),
                                null);
    c.setVisible(true);
  }

  public static boolean tableColumnValid() {
    return fTable.columnValid();
  }

  /**
   * Passes the caller's buffer through to the table, along with the table's return value.
   */
  public static int tableColumnData(double[] data) {
    return fTable.columnData(data);
  }
}
