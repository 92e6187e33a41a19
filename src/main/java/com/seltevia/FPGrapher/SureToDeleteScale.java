/*
 * A yes/no confirmation whose yes answer deletes the scale in the given RescaleFrame.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.YesNoDialog;

import java.awt.Frame;

public class SureToDeleteScale extends YesNoDialog {

    RescaleFrame fRF;

    public SureToDeleteScale(Frame parent, String title, String text,
                                String yes, String no, String help,
                                RescaleFrame rf) {

        super(parent, title, text, yes, no, help);
        fRF = rf;
    }

    public void doYes() {
        // The scale is deleted before the superclass's own yes handling runs.
        fRF.deleteScale();
        super.doYes();
    }
}
