/*
 * Builds a small dialog for renaming a matrix, with a name field and OK and Cancel buttons.
 * Confirming stores the typed text as the matrix name and redraws the calculator's matrix canvas.
 * Closing the window counts as cancelling.
 */
package com.seltevia.FPCalculator;

import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class RenameMatrixFrame extends DialogSuperClass {

    private Calculator fCalc;
    DialogField fTextField;
    private Matrix fMatrix;
    private int fMode;

    public RenameMatrixFrame(Calculator calculator, Matrix matrix) {
        super(calculator);
        setTitle(fp_resource.getString("str_rename_matrix"));
        fCalc = calculator;
        fMatrix = matrix;
        Panel panel = new Panel();
        panel.add(fOK);
        panel.add(fCancel);
        Panel panel1;
        (panel1 = new Panel(new GridLayout(1, 2, 10, 0))).add(new Label((new StringBuffer(String.valueOf(fp_resource.getString("str_name")))).append(": ").toString(), Label.RIGHT));
        panel1.add(fTextField = new DialogField(""));
        setTextFieldColors(fTextField);
        // The field starts empty; selecting all lets typing replace whatever it holds.
        fTextField.selectAll();
        Panel panel2;
        (panel2 = new Panel()).add(panel1);
        setLayout(new BorderLayout());
        add(panel2, "Center");
        add(panel, "South");
        setLocation(130, 100);
        pack();
        // Gives the field focus each time the window is activated, and routes the close box to
        // doNo.
        addWindowListener(new WindowAdapter() {

            public void windowActivated(WindowEvent windowevent) {
                fTextField.requestFocus();
            }

            public void windowClosing(WindowEvent windowevent) {
                doNo();
            }

        });
    }

    /**
     * Redraws after renaming so the new name shows, then hides the dialog.
     */
    public void doYes() {
        fMatrix.name(fTextField.getText());
        fCalc.matrixCanvas().redraw();
        setVisible(false);
    }
}
