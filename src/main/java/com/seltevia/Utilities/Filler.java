/*
 * A panel with no content that reports one fixed size as both preferred and minimum, so layouts
 * keep that space empty.
 */
package com.seltevia.Utilities;

import java.awt.Dimension;
import java.awt.Panel;

public class Filler extends Panel {
   final Dimension dim;
   
   /**
    * One argument gives a square.
    */
   public Filler(int sizex) {
      this(sizex, sizex);
   }
   
   public Filler(int sizex, int sizey) {
      dim = new Dimension(sizex, sizey);
   }
   
   public Dimension getPreferredSize() {
      return dim;
   }
   
   public Dimension getMinimumSize() {
      return dim;
   }
}
