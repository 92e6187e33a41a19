/*
 * Holds points given in polar form by storing them as Cartesian values and pixels, and shows the
 * selected point in polar form again. Both add methods drop a point once 400 are held, or when
 * either coordinate equals the undefined marker.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.io.Serializable;

public class FPPolarPointSet extends FPPointSet implements Serializable {

   public FPPolarPointSet(Color color, FPAxes axes) {
      super(color,axes);
   }

   public FPPolarPointSet(FPAxes axes) {
      super(axes);
   }

   public void addPoint(double newtheta, double newr) {
      if (fNumPoints == 400) return;
      if (newtheta == -1.23456123 || newr == -1.23456123) return;
      double newx = newr*Math.cos(newtheta);
      double newy = newr*Math.sin(newtheta);

          fXint[fNumPoints] = fAxes.x2pxl(newx);
          fYint[fNumPoints] = fAxes.y2pxl(newy);
          fXval[fNumPoints] = newx;
          fYval[fNumPoints] = newy;
          fDeleted[fNumPoints] = false;
          fNumPoints++;
          // Only addPoint rebuilds the equation string; prependPoint does not.
          createEqString();
   }


   public void prependPoint(double newtheta, double newr) 
   {
      if (fNumPoints == 400) return;
      if (newr == -1.23456123 || newtheta == -1.23456123) return;
      int i;
      // Walks from the end toward the front so that each entry moves up one slot before it is
      // overwritten, freeing index 0 for the new point.
      for (i=fNumPoints; i>0; i--) {
         fXint[i] = fXint[i-1];
         fYint[i] = fYint[i-1];
         fXval[i] = fXval[i-1];
         fYval[i] = fYval[i-1];
         fDeleted[i] = fDeleted[i-1];
      }

      double newx = newr*Math.cos(newtheta);
      double newy = newr*Math.sin(newtheta);
      fXint[0] = fAxes.x2pxl(newx);
      fYint[0] = fAxes.y2pxl(newy);
      fXval[0] = newx;
      fYval[0] = newy;
      fDeleted[0] = false;
      fNumPoints++;
   }

   protected String prefix() {
      String s = "("+"r"+","+"T"+") = {";
      // The "..." marks that points come before the selected one.
      if (fSelectedPoint > 0) s = s+"...";
      return(s);
   }

   /**
    * Converts the stored Cartesian values back to polar form: (0,-2) gives r = 2 and, through
    * getTheta, theta = −π/2.
    */
   protected String middle() {
      double r = Math.sqrt(fXval[fSelectedPoint]*
                           fXval[fSelectedPoint]+
                           fYval[fSelectedPoint]*
                           fYval[fSelectedPoint]);
      double theta = FPPolarEquation.getTheta(
                                         fXval[fSelectedPoint],
                                         fYval[fSelectedPoint]);
      return("("+utils.num2str(r)+","+utils.num2str(theta)+")");
   }

}
