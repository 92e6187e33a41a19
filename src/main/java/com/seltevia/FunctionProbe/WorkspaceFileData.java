/*
 * Captures the whole workspace at construction: graph A's axes every time, B and C only when
 * Master reports that many graphers, the calculator and matrix contents, the table contents, and
 * whether each window was showing. setWorkspaceData applies a saved copy. It hides all current
 * windows, creates or disposes graphers to match the saved count, and loads each saved object into
 * its window. It then tells Master the count and shows again only the windows flagged as showing.
 * Being Serializable, these fields are the saved form of the workspace.
 */
package com.seltevia.FunctionProbe;

import com.seltevia.FPCalculator.CalcFileData;
import com.seltevia.FPCalculator.Calculator;
import com.seltevia.FPCalculator.MatrixFileData;
import com.seltevia.FPGrapher.GraphFileData;
import com.seltevia.FPGrapher.Grapher;
import com.seltevia.FPTable.Table;
import com.seltevia.FPTable.TableFileData;

import java.io.Serializable;

/** 
    * Container for Workspace
    * which allows serialization of calculator, table and grapher data, and window visibility
*/

public class WorkspaceFileData implements Serializable {

    /**
     * Drives both which graph fields are filled here and which case of the switch in
     * setWorkspaceData runs.
     */
    private int numgraphers = 0;
    private int numevaluators = 0;
    private GraphFileData gphDataA = null;
    private GraphFileData gphDataB = null;
    private GraphFileData gphDataC = null;
    private CalcFileData calcData = null;
    private MatrixFileData matrixData = null;
    private TableFileData tableData = null;
    private boolean graphAShowing = false;
    private boolean graphBShowing = false;
    private boolean graphCShowing = false;
    private boolean calcShowing = false;
    private boolean matrixShowing = false;
    private boolean tableShowing = false;

    /**
     * For example, with two graphers gphDataA and gphDataB are filled and gphDataC stays null with
     * graphCShowing false.
     */
    public WorkspaceFileData() {   
      numgraphers = Master.numGraphers();
      gphDataA = new GraphFileData (Master.graphA().axes());
      graphAShowing = Master.graphA().isShowing();
      if (numgraphers > 1) {
        gphDataB = new GraphFileData (Master.graphB().axes());
        graphBShowing = Master.graphB().isShowing();
        if (numgraphers > 2) {
            gphDataC = new GraphFileData (Master.graphC().axes());
            graphCShowing  = Master.graphC().isShowing();
        }
      }
      Calculator calculator = Master.calculator();
      calcData = new CalcFileData (calculator,
                                       calculator.calcCanvas(),calculator.functionCanvas(),
                                                            calculator.specialField());
      calcShowing = calculator.isShowing();

      matrixData = new MatrixFileData (calculator.matrixCanvas());
      matrixShowing = calculator.matrixFrame().isShowing();             

      Table table = Master.table();
      tableData = new TableFileData(table.tablePanel());
      tableShowing = table.isShowing();     
    }


    /**
     * Hiding every window first means only those flagged in the saved data end up visible.
     */
    public void setWorkspaceData() {
        Grapher gA = null;
        Grapher gB = null;
        Grapher gC = null;
        Calculator calc = Master.calculator();
        calc.setVisible(false);
        calc.matrixFrame().setVisible(false);
        Table table = Master.table();
        table.setVisible(false);
        gA = Master.graphA();
        gB = Master.graphB();
        gC = Master.graphC();
        gA.setVisible(false);
        if (Master.numGraphers() > 1) {
            gB.setVisible(false);
            if (Master.numGraphers() > 2)
                gC.setVisible(false);
        }
        // set number of graphers from file
        switch (numgraphers) {
            case 1: // destroy B and C
                if (Master.numGraphers() > 1)  gB.dispose();
                if (Master.numGraphers() > 2)  gC.dispose();
                break;
            case 2: // create B, destroy C
                if (Master.numGraphers() == 1) Master.createGrapherB();
                if (Master.numGraphers() == 3) gC.dispose();
                break;
            case 3: // create B and C
                if (Master.numGraphers() == 1) {
                    Master.createGrapherB();
                    Master.createGrapherC();
                }
                if (Master.numGraphers() == 2)
                    Master.createGrapherC();
                break;
        }
        // B and C are read again because the switch may have created them after the first lookup.
        gB = Master.graphB();
        gC = Master.graphC();

        // now set data in calc, table and graphers
        calc.setFromFileData(calcData,matrixData);
        table.setFromFileData(tableData);
        gA.setFromFileData(gphDataA);
        if (numgraphers > 1) {
            gB.setFromFileData(gphDataB);
            if (numgraphers > 2)
                gC.setFromFileData(gphDataC);
        }
        // set visibility of windows, if need be
        Master.numGraphers(numgraphers);
        if (calcShowing) calc.setVisible(true);
        if (matrixShowing) calc.matrixFrame().setVisible(true);
        if (tableShowing) table.setVisible(true);
        if (graphAShowing) gA.setVisible(true);
        if (graphBShowing) gB.setVisible(true);
        if (graphCShowing) gC.setVisible(true);
    }
}
