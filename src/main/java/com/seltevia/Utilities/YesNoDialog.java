/*
 * Shows one message with up to three buttons labelled by the caller; a null label omits that
 * button. Each button handler records YES, NO or CANCEL, then defers to the superclass, and
 * getReturnValue reads that record.
 */
package com.seltevia.Utilities;

import com.seltevia.FunctionProbe.Master;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;

public class YesNoDialog extends DialogSuperClass {
   
   public static final int NO = 0;
   public static final int YES = 1;
   public static final int CANCEL = -1;
   
   protected Label label;
   protected Frame fParent;
   int return_value;
   
   public YesNoDialog(Frame parent, String title, String message,
            String bYes, String bNo, String bCancel) {
      super(parent);
      fParent = parent;
      setTitle(title);
      // Where Master.isWindows reports false, the dialog is non-modal, so showing it does not
      // block the caller.
      if (!Master.isWindows()) setModal(false);
      setLayout(new BorderLayout(15,15));
      label = new Label(message);
      // Empty labels fill north, west and east, adding blank margins beside the 15-pixel gaps
      // around the message.
      add("North", new Label(""));
      add("Center", label);
      add("West", new Label(""));
      add("East", new Label(""));
      DialogButtonPanel bpanel = new DialogButtonPanel(this);
      bpanel.setLayout(new FlowLayout(FlowLayout.CENTER, ch_advance, ch_ht));
      if (bYes != null) {
         bpanel.add(fOK);
         fOK.setLabel(bYes);
      }
      if (bNo != null) {
         bpanel.add(fNo);
         fNo.setLabel(bNo);
      }
      if (bCancel != null) {
         bpanel.add(fCancel);
         fCancel.setLabel(bCancel);
      }
      add("South", bpanel);
      pack();
      bpanel.requestFocus();
      // Set last, so the result stays CANCEL until a button handler runs.
      return_value = CANCEL;
   }
   
   public void doYes() {
      return_value = YES;
      super.doYes();
   }
   
   public void doNo() {
      return_value = NO;
      super.doNo();
   }
   
   public void doCancel() {
      return_value = CANCEL;
      super.doCancel();
   }
   
   public int getReturnValue() {
      return return_value;
   }
   
   public void paint(Graphics g) {
   }
   
   public void setVisible(boolean b) {
      if (b) {
         fParent.getToolkit().beep();
         // Before showing, the dialog beeps and moves to the screen's top-left corner, keeping its
         // packed size.
         super.setBounds(0,0,getSize().width,getSize().height);
      }
      super.setVisible(b);
   }
}
