/*
 * Dialog that lets the user pick the table's variable mode from a radio group. The constructor
 * builds the layout and preselects the checkbox matching the TablePanel's current mode. doYes maps
 * the selected checkbox back to a mode index (0 "x, y", 1 "x, y, t", 2 "r, Θ", 3 "r, T, t"),
 * repositions the variable tags, hides the dialog and redraws the table.
 */
package com.seltevia.FPTable;

import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.fp_resource;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

public class VariableTypeDialog extends DialogSuperClass
{
  /**
   * All four checkboxes share this group, so at most one is checked at a time; fXY starts checked.
   */
  private CheckboxGroup cg = new CheckboxGroup();
  private Checkbox fXY = new Checkbox("x, y", cg, true);
  private Checkbox fXYT = new Checkbox("x, y, t", cg, false);
  private Checkbox fRTH = new Checkbox("r, \u0398", cg, false);
  private Checkbox fRTHT = new Checkbox("r, T, t", cg, false);
  private Label fLabel;
  private TablePanel fTablePanel;

  private int itemHeight = 17;
  private int spacing = 6;
  private int panelWidth = 450;

  public VariableTypeDialog(Frame aOwner, TablePanel atp)
  {
    super(aOwner);
    fTablePanel = atp;
    setTitle(fp_resource.getString("str_variables"));
Label fTitle;

      fTitle = new Label(fp_resource.getString("str_select_variable_type"));
      Container panel = new Panel(new BorderLayout(10,10));
      
      //select the checkbox for the current variable mode
      switch (fTablePanel.varMode())
      {
        case 0: fXY.setState(true); break;
        case 1: fXYT.setState(true); break;
        case 2: fRTH.setState(true); break;
        case 3: fRTHT.setState(true); break;
        // Any other mode leaves the initial "x, y" selection in place.
        default: break;
      }
      
      panel.add(fTitle,BorderLayout.NORTH);
      Container check = new Panel(new GridLayout(2,1,10,10));
      check.add(fXY);
      check.add(fRTH);
      Container pc = new Panel();
      pc.add(check);
      panel.add(pc,BorderLayout.CENTER);

      Container buttonpanel = new Panel(new FlowLayout(FlowLayout.CENTER,
            ch_advance,ch_ht));
      buttonpanel.add(fOK);
      buttonpanel.add(fCancel);
      panel.add(buttonpanel,BorderLayout.SOUTH);
      
      setLayout(new FlowLayout());
      add(panel);
      pack();
    
  }
  
  public void paint(Graphics g)
  {
  }
  
  // set the variable type
  public void doYes()
  {
    // If no checkbox is checked, the mode stays unchanged; the tags are repositioned before the
    // dialog is hidden and the table redrawn.
    if (fXY.getState()) fTablePanel.varMode(0);
    else if (fXYT.getState()) fTablePanel.varMode(1);
    else if (fRTH.getState()) fTablePanel.varMode(2);
    else if (fRTHT.getState()) fTablePanel.varMode(3);
    fTablePanel.repositionTags();
    setVisible(false);
    fTablePanel.redraw(false);
  }
}
