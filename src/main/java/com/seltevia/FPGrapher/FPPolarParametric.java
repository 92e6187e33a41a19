/*
 * Graphs a polar curve given parametrically, with theta and r each a function of t. The
 * constructor compiles both equation strings. calculate steps t, evaluates theta with the X
 * instructions and r with the Y instructions, and stores pixel coordinates in fX/fY for mouseDown
 * to hit-test. Transform requests do nothing, except mirrorxy, which sets a flag.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.io.Serializable;

public class FPPolarParametric extends FPParametricEquation 
                        implements Serializable 
{

   public FPPolarParametric(String eqstringy, String eqstringx,
                                    Color myColor)
   {
      // The X side yields T (theta) and the Y side yields r, both in terms of t.
      fConverterX = new FPRPNConverter("T","t");
      fConverterY = new FPRPNConverter("r","t");
      fEquationStringY = eqstringy;
      fEquationStringX = eqstringx;
      fKind = 3;
      fColor = myColor;
      // If either string is empty, both instruction lists are cleared and neither half is
      // compiled.
      if (eqstringy.length() == 0 || eqstringx.length() == 0) {
          fInstructionsX[0] = 0;
          fLastInstructionX = 0;
          fInstructionsY[0] = 0;
          fLastInstructionY = 0;
      }
      else {
         stringToEquationX(fEquationStringX);
         stringToEquationY(fEquationStringY);
      }
   }


   public void stretchLR(double x1, double x2) {
      return;
   }

   public void stretchUD(double y1, double y2) {
      return;
   }

   public void mirrorx(double x) {
      return;
   }

   public void mirrory(double y) {
      return;
   }

   public void mirrorxy() {
      mirrorXY = true;
   }

   public void translate(double dx, double dy) {
      return;
   }

   public FPObject copy() {
      FPParametricEquation copy = new FPPolarParametric(fEquationStringY,
                                  fEquationStringX, fColor);
      for (int i=0; i<getNumSteps(); i++) {
         (copy.fX)[i] = fX[i];
         (copy.fY)[i] = fY[i];
      }
      // Mode and t-range fields are copied too, so the copy samples the same t values.
      copy.fMode = fMode;
      copy.fMin = fMin;
      copy.fMax = fMax;
      copy.fStart = fStart;
      copy.fStop = fStop;
      copy.fIncr = fIncr;
      return((FPObject)copy);
   }


   public void calculate(FPAxes axes) {
      if (deleted()) return;
      double min,max,stepx;
      int nsteps;
      // Mode 0 spreads 300 samples from fMin to fMax inclusive. Otherwise t steps by fIncr from
      // fStart: for example start 0, stop 1 and incr 0.25 give 5 samples. The count is capped at
      // 300.
      if (fMode == 0) {
         max = fMax;
         nsteps = 300;
         min = fMin;
         stepx = ((double)(max-min))/(nsteps-1);
      }
      else {
         nsteps = (int)((fStop-fStart)/fIncr)+1;
         if (nsteps > 300) nsteps = 300;
         min = fStart;
         stepx = fIncr;
      }
      double x = min;
      for (int i=0; i<nsteps; i++) {
         double theta = evalX_(x);
         double r = evalY_(x);
         int xpxl,ypxl;
         // -0.1234567 marks an undefined value
         if (theta == -0.1234567) {
             xpxl = -1001;
             ypxl = -1001;
         }
         else {
            xpxl = axes.x2pxl(r*Math.cos(theta));
            if (r == -0.1234567) ypxl = -1001;
            else {
               ypxl = axes.y2pxl(r*Math.sin(theta));
            }
         }
         (fX)[i] = xpxl;
         (fY)[i] = ypxl;
         // t grows by stepx on each pass, so sample i is taken at min + i·stepx.
         x += stepx;
      }
   }

   public boolean mouseDown(int x, int y, FPAxes axes) {
      if (deleted()) return(false);
      int nsteps = getNumSteps();
      for (int i=0; i<nsteps-1; i++) {
         int dist = utils.distance(fX[i], fY[i], 
                                   fX[i+1], fY[i+1], x, y);
         if (dist <= 3) return(true);
      }
      return(false);
   }

}
