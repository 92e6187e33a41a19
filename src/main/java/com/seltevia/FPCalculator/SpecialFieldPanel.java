/*
 * A panel that holds a SpecialTextField with a vertical and a horizontal scrollbar, placed by hand
 * instead of by a layout manager. setBounds sizes all three children and refreshes the scrollbar
 * ranges from the field's page size, and any scroll event then moves the field's contents by the
 * current scrollbar values. The field can also push its position back through setHScrollVal and
 * setVScrollVal.
 */
package com.seltevia.FPCalculator;

import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;

public class SpecialFieldPanel extends Panel 
{
  private Calculator fCalc;
  private Scrollbar fVert;
  private Scrollbar fHoriz;
  private SpecialTextField fField;
  private int fWidth, fHeight;
  private boolean fInitialized = false;
  
  public SpecialFieldPanel( Calculator parent, Color bgCol )
  {
    fCalc = parent;
    setBackground( bgCol );
    fField = new SpecialTextField( this, parent, bgCol );
    setLayout( null );
    add( fVert = new Scrollbar( Scrollbar.VERTICAL ) );
    add( fHoriz = new Scrollbar( Scrollbar.HORIZONTAL ) );
    add( fField );
  }
  
  public boolean handleEvent( Event evt )
  {
    switch ( evt.id ) {
      case Event.SCROLL_ABSOLUTE:
      case Event.SCROLL_LINE_DOWN:
      case Event.SCROLL_LINE_UP:
      case Event.SCROLL_PAGE_DOWN:
      case Event.SCROLL_PAGE_UP:
        // Both offsets are passed at once, whichever scrollbar sent the event.
        fField.translate( fHoriz.getValue(), fVert.getValue() );
        return true;
      default:
        return super.handleEvent( evt );
    }
  }
  
  public SpecialTextField field()
  {
    return fField;
  }
  
  public synchronized void paint( Graphics g )
  {
    // The border stops 15 pixels short of each edge, where the scrollbars sit.
    utils.fancyBorder( g, getSize().width - 15, getSize().height - 15 );
  }
  
  public void setHScrollVal( int tx )
  {
    fHoriz.setValue( tx );
  }
  
  public void setVScrollVal( int ty )
  {
    fVert.setValue( ty );
  }
  
  public void setScrollSettings( )
  {
    // The vertical bar's width is used as the thickness of both bars, so the visible amounts are
    // the panel's size minus one bar.
    int scrollHeight = fVert.getSize().width;
    int fieldHeight = getSize().height - scrollHeight;
    int fieldWidth  = getSize().width - scrollHeight;
    int vertMax = fField.pageHeight();
    int horizMax = fField.pageWidth();
    fVert.setMinimum( 0 );
    fVert.setMaximum( vertMax );
    fVert.setVisibleAmount( fieldHeight );
    fHoriz.setMinimum( 0 );
    fHoriz.setMaximum( horizMax );
    fHoriz.setVisibleAmount( fieldWidth );
    fVert.setUnitIncrement( 22 );
    fHoriz.setUnitIncrement( 10 );
  }
  
  public void setBounds( int x, int y, int w, int h ) {
    super.setBounds( x, y, w, h );
    
    //      Margin, where scrollbar width is 15:
    fField.setBounds( 4, 4, w - 15 - 4 - 4, h - 15 - 4 - 4 );
    fVert.setBounds( w - 15, 0, 15, h - 15 );
    fHoriz.setBounds( 0, h - 15, w - 15, 15 );
    
    setScrollSettings();
    // The field is re-translated because resizing may change the scrollbar values.
    fField.translate( fHoriz.getValue(), fVert.getValue() );
  }
  
  /**
   * Paints without clearing the background first, unlike the default update.
   */
  public void update( Graphics g )
  {
    paint( g );
  }

}
