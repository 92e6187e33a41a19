/*
 * Asks for a new title for the given frame, with the field prefilled with the current title and
 * fully selected so typing replaces it. OK, through doYes, copies the text into the frame's title
 * and then runs the superclass handling; closing the window goes through doNo.
 */
package com.seltevia.FunctionProbe;

import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
* a class to prompt for the new name of a window. 
* This class starts with Title, and two buttons, OK and Cancel.
*/

public class WindowNameDialog extends DialogSuperClass {

    private Frame fFrame;
    DialogField fTextField;

    public WindowNameDialog(Frame frame) {
        super(frame);
        setTitle(fp_resource.getString("str_rename"));
        fFrame = frame;
        // buttons panel
        Panel panButtons = new Panel (new FlowLayout(FlowLayout.CENTER,ch_advance,ch_ht));
        panButtons.add(fOK);
        panButtons.add(fCancel);
        
        // text field panel
        Panel panTextField = new Panel();
        panTextField.add(new Label(fp_resource.getString("str_name") + ":"));
        // The field starts with the owner frame's current title.
        panTextField.add(fTextField = new DialogField(frame.getTitle()));
        setTextFieldColors(fTextField);
        fTextField.selectAll();
        setLayout(new BorderLayout(ch_advance,ch_ht));
        add(panTextField, BorderLayout.CENTER);
        add(panButtons, BorderLayout.SOUTH);

        addWindowListener(new WindowAdapter() {
            // Each time the dialog becomes active, focus returns to the text field, so typed keys
            // go straight into the name.
            public void windowActivated(WindowEvent evt) {
                fTextField.requestFocus();
            }
            public void windowClosing(WindowEvent e) {
                doNo();
            }
        });
        pack();
    }

    public void doYes() {
        fFrame.setTitle(fTextField.getText());
        super.doYes();  
    }
}
