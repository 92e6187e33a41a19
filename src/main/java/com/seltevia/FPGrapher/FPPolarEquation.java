/*
 * Graphs a polar curve r = f(T) over a theta range read from text such as "a <= T <= b". The
 * constructors create an RPN converter for r in terms of T. The four-argument constructor also
 * compiles the equation text and parses the range. calculate samples 300 thetas, evaluates r at
 * each and stores the pixels of (r cos T, r sin T) in fX/fY; mouseDown hit-tests those pixels and
 * copy duplicates them. Stretch, mirror and translate requests do nothing, except mirrorxy, which
 * only sets a flag.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.utils;

import java.awt.Color;
import java.io.Serializable;

public class FPPolarEquation extends FPEquation implements Serializable {
/**
 * Theta bounds in radians used by calculate and samplePolar; they default to 0 and 2π.
 */
private double fMinTheta;
private double fMaxTheta;
/**
 * Range text shown to the user; setThetaRange rewrites it in a normalized form.
 */
private String fRangeString;

   public FPPolarEquation(Color myColor, FPAxes axes) {
      fConverter = new FPRPNConverter("r","T");
      fEquationString = "";
      fInstructions[0] = 0;
      fLastInstruction = 0;
      fColor = myColor;
      fAxes = axes;
      fKind = 1;
      fRangeString = "0 < T < 2P";
      fMinTheta = 0;
      fMaxTheta = 2*Math.PI;
   }
   
   public FPPolarEquation(String eqstring, String range, Color myColor, 
                    FPAxes axes) 
   {
      fConverter = new FPRPNConverter("r","T");
      fEquationString = eqstring;
      fColor = myColor;
      fKind = 1;
      // An empty equation gets an empty instruction list instead of being compiled.
      if (eqstring.length() == 0) {
          fInstructions[0] = 0;
          fLastInstruction = 0;
      }
      else stringToEquation(eqstring);
      fRangeString = range;
      // Must follow the assignment of fRangeString, because setThetaRange parses that field.
      setThetaRange();
      fAxes = axes;
   }


   public String getRangeString() {
      return(fRangeString);
   }


   /**
    * Removes spaces, then takes the text before the first "<=" as the lower bound and the text
    * after the second "<=" as the upper bound. For example "1<=T<=3" gives 1 and 3 and is
    * rewritten as "1 <= T <= 3". A missing "<=" or a bound that str2num rejects keeps the defaults
    * 0 and 2π and resets the text to "0 <= T <= 2P".
    */
   private void setThetaRange() {
      fMinTheta = 0;
      fMaxTheta = 2*Math.PI;
      fRangeString = utils.stripSpaces(fRangeString);
      int num1,num2;
      num1 = FPCondEquation.findStartOfWord(fRangeString,0,"<=");
      if (num1 == -1) {
         fRangeString = "0 <= T <= 2P";
         return;
      }
      String s1 = fRangeString.substring(0,num1);
      double f1;
      try {
         f1 = utils.str2num(s1);
      }
      catch (FPNumberFormatException e) {
         fRangeString = "0 <= T <= 2P";
         return;
      }      
      // The search starts two characters past the first match, so the same "<=" is not found
      // again.
      num2 = FPCondEquation.findStartOfWord(fRangeString,num1+2,"<=");
      if (num2 == -1) {
         fRangeString = "0 <= T <= 2P";
         return;
      }
      String s2 = fRangeString.substring(num2+2,fRangeString.length());
      double f2;
      try {
         f2 = utils.str2num(s2);
      }
      catch (FPNumberFormatException e) {
         fRangeString = "0 <= T <= 2P";
         return;
      }
      // Both bounds are stored only after both have parsed, so a failure leaves neither one
      // changed.
      fMinTheta = f1;
      fMaxTheta = f2;
      fRangeString = s1+" <= T <= "+s2;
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
      // Building the copy from the strings recompiles its equation and re-parses its range; only
      // the first fNumSteps pixel coordinates are then copied across.
      FPEquation copy = new FPPolarEquation(fEquationString,fRangeString,
                       fColor,fAxes);
      for (int i=0; i<fNumSteps; i++) {
         (copy.fX)[i] = fX[i];
         (copy.fY)[i] = fY[i];
      }
      return((FPObject)copy);
   }


   public void calculate(FPAxes axes) {
      if (deleted()) return;
      double xmin = axes.minX();
      double xmax = axes.maxX();
      double ymin = axes.minY();
      double ymax = axes.maxY();
      fNumSteps = 300;
      for (int i=0; i<fNumSteps; i++) {
         // Dividing by fNumSteps-1 makes the last sample land exactly on fMaxTheta; for 0 to 2π
         // the step is 2π/299.
         double theta = fMinTheta+i*(fMaxTheta-fMinTheta)/
                                      (fNumSteps-1);
         double r = eval_(theta);
         int x,y;
         // -1.23456123 marks an undefined value
         if (r == -1.23456123) {
            // Undefined samples get pixel -1001 in both coordinates.
            x = -1001;
            y = -1001;
         }
         else {
            x = axes.x2pxl(r*Math.cos(theta));
            y = axes.y2pxl(r*Math.sin(theta));
         }
         fX[i] = x;
         fY[i] = y;
      }
   }

   /**
    * Returns the angle of (newx,newy) from the origin. Points on an axis are handled first, so
    * neither division sees a zero denominator. Otherwise the quadrant chooses the formula: (-1,1)
    * gives π/2 − atan(−1) = 3π/4, and (1,−1) gives 3π/2 − atan(−1) = 7π/4. The origin gives 0 and
    * the negative y axis gives −π/2.
    */
   public static double getTheta(double newx, double newy)
   {
       if (newx == 0) {
           if (newy > 0) return(Math.PI/2);
           else if (newy == 0) return(0);
           else return(-Math.PI/2);
       }
       else if (newy == 0) { 
           if (newx > 0) return(0);
           else if (newx == 0) return(0);
           else return(Math.PI);
       }
       else if (newx>0 && newy>0) 
           return(Math.atan(newy/newx));
       else if (newx<0 && newy>0) 
           return(Math.PI/2-Math.atan(newx/newy));
       else if (newx<0 && newy<0) 
           return(Math.PI+Math.atan(newy/newx));
       else return(3*Math.PI/2-Math.atan(newx/newy));
   }
      
   /**
    * Reports a hit when (x,y) is within 3 pixels, by utils.distance, of any segment joining
    * consecutive stored samples; it relies on calculate having filled fX/fY.
    */
   public boolean mouseDown(int x, int y, FPAxes axes) {
      if (deleted()) return(false);
      for (int i=0; i<fNumSteps-1; i++) {
         int dist = utils.distance(fX[i], fY[i], 
                                   fX[i+1], fY[i+1], x, y);
         if (dist <= 3) return(true);
      }
      return(false);
   }


   /**
    * The set takes the palette's next color. With samplemode 1 each dist entry is a theta; with 3
    * each is a target length along the curve; any other mode returns the set empty. num must not
    * exceed the length of dist.
    */
   public FPPolarPointSet samplePolar(int num,
                                      double dist[], int samplemode)
   {
      FPPolarPointSet pset = new FPPolarPointSet(
                      fAxes.parent().colorPalette().nextColor(), fAxes);
      if (samplemode == 1) {
         for (int i=0; i<num; i++) {
             double theta = dist[i];
             double r = eval_(theta);
             pset.addPoint(theta,r);
         }
         return(pset);
      }
      else if (samplemode == 3) {
         // estimate the distance along the curve by adding
         // up a bunch of samples
         int nsamples = 200;
         double d[] = new double[nsamples];
         double r[] = new double[nsamples];
         double theta[] = new double[nsamples];
         d[0] = 0;
         theta[0] = fMinTheta;
         r[0] = eval_(theta[0]);
         double delta = (fMaxTheta - fMinTheta)/nsamples;
         for (int i=1; i<nsamples; i++) {
             theta[i] = fMinTheta+i*delta;
             r[i] = eval_(theta[i]);
             double dx = r[i]-r[i-1];
             // Adds the polar arc-length element sqrt(dr² + (r·Δθ)²) to the running total.
             d[i] = d[i-1]+Math.sqrt(dx*dx+r[i]*delta*(r[i]*delta));
         }
         for (int i=0; i<num; i++) {
             // Uses the sample whose cumulative length is nearest the requested distance, so
             // several requests can map to the same sample.
             int nearest = utils.findClosestIndex(dist[i], d, nsamples);
             pset.addPoint(theta[nearest],r[nearest]);
         }
         return(pset);
      }
      else return(pset);
   }

}
