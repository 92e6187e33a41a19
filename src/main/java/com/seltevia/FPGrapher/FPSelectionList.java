/*
 * Keeps the ordered selection of graph objects, up to 200, and applies user actions to each
 * member. addToList toggles membership, so adding an object that is already selected removes it.
 * Each stretch, mirror or translate saves the object's equation text as its transform string and
 * applies the change. It then sets the anchor and last/transformed flags, records a history entry
 * and returns the object to the axes list without selecting it. Delete, cut, group and ungroup
 * work through the undoer or the axes, and draw renders the selection highlighted, with optional
 * anchor lines.
 */
package com.seltevia.FPGrapher;

import java.awt.Color;
import java.awt.Graphics;

public class FPSelectionList {
private static final int kMaxSelections=200;
/**
 * Slots 0 to fLastSelection-1 hold the selection in the order it was added; cleared or freed slots
 * are set to null.
 */
private FPObject fObjectArray[] = new FPObject[kMaxSelections];
/**
 * Number of selected objects, and the index where the next one is appended.
 */
private int fLastSelection = 0;
private FPAxes fAxes;


   public FPSelectionList(FPAxes axes) {
      fAxes = axes;
   }


   public int numObjects() {
      return(fLastSelection);
   }

   public FPObject objectNum(int n) {
      return(fObjectArray[n]);
   }

   public boolean isEmpty() {
      return(!(fLastSelection!=0));
   }

   public boolean inList(FPObject obj) {
      for (int i=0; i<fLastSelection; i++)
         if (obj==fObjectArray[i]) return(true);
      return(false);
   }

   public boolean isCombEquationSelected() {
      for (int i=0; i<fLastSelection; i++) {
         // Any selected object of kind 13 makes this true.
         if (fObjectArray[i].kind() == 13)
             return(true);
      }
      return(false);
   }

   public void stretchLR(double newx1, double newx2, boolean sub) {
      for (int i=0; i<fLastSelection; i++) {
         fObjectArray[i].setXFormString(
                         fObjectArray[i].getEqString());
         // The stretch is anchored on X at newx1.
         fObjectArray[i].stretchLR(newx1,newx2,sub);
         fObjectArray[i].anchorY(false);
         fObjectArray[i].anchorX(true);
         fObjectArray[i].anchorVal(newx1);
         fObjectArray[i].isLast(true);
         fObjectArray[i].isXFormed(true);
         // History gains one item per selected object, each followed by the stretch bounds, so a
         // selection of n objects adds n items.
         fAxes.history().addItem(null,
                       fObjectArray[i].getXFormString(),"","");
         fAxes.history().setStretchLR(newx1,newx2);
         fAxes.addToListNoSelect(fObjectArray[i]);
      }
   }


   public void stretchUD(double newy1, double newy2, boolean sub) {
      for (int i=0; i<fLastSelection; i++) {
         fObjectArray[i].setXFormString(
                         fObjectArray[i].getEqString());
         fObjectArray[i].stretchUD(newy1,newy2,sub);
         fObjectArray[i].anchorX(false);
         fObjectArray[i].anchorY(true);
         fObjectArray[i].anchorVal(newy1);
         fObjectArray[i].isLast(true);
         fObjectArray[i].isXFormed(true);
         fAxes.history().addItem(null,
                         fObjectArray[i].getXFormString(),"","");
         fAxes.history().setStretchUD(newy1,newy2);
         fAxes.addToListNoSelect(fObjectArray[i]);
      }
   }


   public void fastStretchLR(int myxpxl, double newx2) {
      for (int i=0; i<fLastSelection; i++) {
          // The fast forms only forward to each object; they set no flags and record no history.
          fObjectArray[i].fastStretchLR(myxpxl,newx2);
      }
   }


   public void fastStretchUD(int myypxl, double newy2) {
      for (int i=0; i<fLastSelection; i++) {
          fObjectArray[i].fastStretchUD(myypxl,newy2);
      }
   }


   public void mirrorx(double height, boolean sub) {
      for (int i=0; i<fLastSelection; i++) {
         fObjectArray[i].setXFormString(
                         fObjectArray[i].getEqString());
         fObjectArray[i].mirrorx(height,sub);
         fObjectArray[i].anchorX(true);
         fObjectArray[i].anchorY(false);
         fObjectArray[i].anchorVal(height);
         fObjectArray[i].isLast(true);
         fObjectArray[i].isXFormed(true);
         fAxes.history().addItem(null,
                         fObjectArray[i].getXFormString(),"","");
         fAxes.history().setMirrorX(height);
         fAxes.addToListNoSelect(fObjectArray[i]);
      }
   }


   public void mirrory(double horiz, boolean sub) {
      for (int i=0; i<fLastSelection; i++) {
         fObjectArray[i].setXFormString(
                         fObjectArray[i].getEqString());
         fObjectArray[i].mirrory(horiz,sub);
         fObjectArray[i].anchorX(false);
         fObjectArray[i].anchorY(true);
         fObjectArray[i].anchorVal(horiz);
         fObjectArray[i].isLast(true);
         fObjectArray[i].isXFormed(true);
         fAxes.history().addItem(null,
                         fObjectArray[i].getXFormString(),"","");
         fAxes.history().setMirrorY(horiz);
         fAxes.addToListNoSelect(fObjectArray[i]);
      }
   }


   public void mirrorxy(boolean draggingPoint, boolean sub) {
      for (int i=0; i<fLastSelection; i++) {
         // Kind 0 objects are equations. Each is recalculated and replaced in the selection by its
         // freehand conversion, labelled "Inv(...)". When the conversion returns null, the object
         // is skipped and left untouched.
         if (fObjectArray[i].kind() == 0) {
            FPEquation eq = (FPEquation)fObjectArray[i];
            eq.calculate(fAxes);
            FPObject freehand = eq.convertToFreehand();
            if (freehand == null) continue;
            String eqstring = eq.getEqString();
            eqstring = "Inv("+eqstring+")";
            freehand.setEqString(eqstring);
            fObjectArray[i] = freehand;
         }
         fObjectArray[i].setXFormString(
                         fObjectArray[i].getEqString());
         fObjectArray[i].mirrorxy(draggingPoint,sub);
         // Neither anchor is set; draw uses isMirrorXY to choose the diagonal anchor line.
         fObjectArray[i].anchorX(false);
         fObjectArray[i].anchorY(false);
         fObjectArray[i].isLast(true);
         fObjectArray[i].isXFormed(true);
         fAxes.history().addItem(null,
                         fObjectArray[i].getXFormString(),"","");
         fAxes.history().setMirrorXY();
         fAxes.addToListNoSelect(fObjectArray[i]);
      }
   }


   public void translate(double newx, double newy, boolean sub, 
                         boolean oppsub) {
      for (int i=0; i<fLastSelection; i++) {
         if (Math.abs(newy) < .001) 
               fObjectArray[i].setXFormString(fObjectArray[i].getEqString());
         else fObjectArray[i].setXFormString(fObjectArray[i].getEqString());
         fObjectArray[i].translate(newx,newy,sub,oppsub);
         fObjectArray[i].anchorX(false);
         fObjectArray[i].anchorY(false);
         fObjectArray[i].isLast(true);
         fObjectArray[i].isXFormed(true);
         fAxes.history().addItem(null,
                         fObjectArray[i].getXFormString(),"","");
         // A vertical offset under 0.001 counts as a left-right move: newx 2 with newy 0.0005
         // records setTranslateLR(2). Otherwise only newy is recorded.
         if (Math.abs(newy) < .001) 
             fAxes.history().setTranslateLR(newx);
         else fAxes.history().setTranslateUD(newy);
         fAxes.addToListNoSelect(fObjectArray[i]);
      }
   }


   public void drawVerticalArrows(Graphics g, int myxpxl) {
      for (int i=0; i<fLastSelection; i++) {
          fObjectArray[i].drawVerticalArrows(g,myxpxl);
      }
   }


   public void drawHorizontalArrows(Graphics g, int myypxl) {
      for (int i=0; i<fLastSelection; i++) {
          fObjectArray[i].drawHorizontalArrows(g,myypxl);
      }
   }


   public void calculate(FPAxes axes) {
      for (int i=0; i<fLastSelection; i++) {
         fObjectArray[i].calculate(axes);
         // copyToOld runs after each recalculation, so the stored copy matches the new result.
         fObjectArray[i].copyToOld();
      }
   }


   public void fastTranslate(int deltax, int deltay) {
      for (int i=0; i<fLastSelection; i++) {
         fObjectArray[i].fastTranslate(deltax,deltay);
      }
   }


   public FPObject first() {
      if (fLastSelection == 0) return(null);
      return(fObjectArray[0]);
   }


   public FPObject last() {
      if (fLastSelection == 0) return(null);
      return(fObjectArray[fLastSelection-1]);
   }


   public void setColor(Color myColor) {
      for (int i=0; i<fLastSelection; i++) {
         fObjectArray[i].setColor(myColor);
      }
   }


   public void delete() {
      for (int i=0; i<fLastSelection; i++) {
         fObjectArray[i].deleted(true);
      }
      // The undoer receives the array and the count before clear() nulls the slots and resets the
      // count.
      fAxes.parent().undoer().objectsDeleted(fObjectArray,
                 fLastSelection);
      clear();
   }

   public void copy(FPObjectList list,FPAxes axes) {
      for (int i=0; i<fLastSelection; i++) {
         // The copy replaces the original in the selection and takes over its transform and anchor
         // flags; the original is recalculated and loses its last flag.
         FPObject newObj = fObjectArray[i].copy();
         fObjectArray[i].calculate(axes);
         fObjectArray[i].isLast(false);
         newObj.isXFormed(fObjectArray[i].isXFormed());
         newObj.anchorX(fObjectArray[i].anchorX());
         newObj.anchorY(fObjectArray[i].anchorY());
         newObj.anchorVal(fObjectArray[i].anchorVal());
         fObjectArray[i] = newObj;
      }
   }


   /**
    * Marks as deleted every object in list that is neither selected nor already deleted, and
    * reports them to the undoer as one batch. It returns early when list holds no more objects
    * than the selection.
    */
   public void deleteOthers(FPObjectList list) {
      int totalnum = list.numObjects();
      if (totalnum <= fLastSelection) return;
      FPObject deletedList[] = new FPObject[totalnum];
      boolean inSelectedList;
      int num = 0;
      for (int j=totalnum-1; j>=0; j--) {
          // Despite its name, the flag stays true only for objects outside the selection.
          inSelectedList = true;
          for (int i=0; i<fLastSelection; i++) {
              if (list.objectNum(j) == fObjectArray[i]) {
                  inSelectedList = false;
                  break;
              }
          }
          if (inSelectedList && 
              !(list.objectNum(j).deleted())) {
              deletedList[num] = list.objectNum(j);
              deletedList[num].deleted(true);
              num++;
          }
      }
      if (num > 0) fAxes.parent().undoer().objectsDeleted(deletedList,
                                                          num);
   }


   /**
    * Shifts the later entries left over pos and nulls the freed last slot, so the order is kept.
    */
   private void deleteFromList(int pos) {
      for (int i=pos; i<fLastSelection-1; i++) 
         fObjectArray[i] = fObjectArray[i+1];
      fObjectArray[fLastSelection-1] = null;
      fLastSelection--;
   }

   
   /**
    * Ignores null and deleted objects. An object already present is removed, which gives the
    * toggle. A new object is appended, dropped silently when 200 are held, and given copyToOld.
    */
   public void addToList(FPObject object) {
      if (object == null) return;
      if (object.deleted()) return;
   
      for (int i=0; i<fLastSelection; i++)
         if (object == fObjectArray[i]) {
            deleteFromList(i);
            return;
         }
      if (fLastSelection >= kMaxSelections) return;
      fObjectArray[fLastSelection++] = object;
      object.copyToOld();
   }


   public void clear() {
      for (int i=0; i<fLastSelection; i++) {
         fObjectArray[i] = null;
      }
      fLastSelection = 0;
   }


   public void draw(Graphics g,FPAxes axes) {
      boolean ineqfound = false;
      for (int i=0; i<fLastSelection; i++) {
          if (!fObjectArray[i].deleted()) {
             if (fObjectArray[i].kind() == 0
                 && ((FPEquation)fObjectArray[i]).inequality()) 
                    ineqfound = true;
             // select is switched on only around this draw, so the object is drawn normally
             // elsewhere.
             fObjectArray[i].select(true);
             fObjectArray[i].draw(g);
             fObjectArray[i].select(false);
             // Only one anchor line is drawn, checked in the order X anchor, Y anchor, then
             // mirror-xy.
             if (axes.fShowAnchors) {
                if (fObjectArray[i].anchorX())
                   axes.drawAnchorLineX(g, fObjectArray[i].anchorVal());
                else if (fObjectArray[i].anchorY())
                   axes.drawAnchorLineY(g, fObjectArray[i].anchorVal());
                else if (fObjectArray[i].isMirrorXY())
                   axes.drawAnchorLineXY(g, fObjectArray[i].anchorVal());
             }
          }
      }
      // When a selected equation is an inequality, grid lines and tick labels are drawn again on
      // top of it.
      if (ineqfound) {
          fAxes.drawGridLines(g);
          fAxes.drawTickLabels(g);
      }
   }

   public FPGroup groupToCut(FPAxes axes) {
      // The group is built before delete, because delete empties the selection.
      FPGroup newgroup = groupToCopy(axes);
      delete();
      return(newgroup);
   }

   public FPGroup groupToCopy(FPAxes axes) {
      FPGroup newgroup = new FPGroup(axes.parent().colorPalette().nextColor());
      for (int i=0; i<fLastSelection; i++)
         newgroup.add(fObjectArray[i], axes, false);
      return(newgroup);
   }


   public void group(FPAxes axes) {
      axes.addToList(groupToCut(axes));
   }


   public void ungroup(FPAxes axes) {
      // Acts only when the first selected object has kind 12, which is then cast to FPGroup.
      if (fObjectArray[0].kind() != 12) return;
      FPGroup gobj = (FPGroup)fObjectArray[0];
      // The group is deleted first. Each member is then added back to the axes and selected
      // without clearing, so the members become the new selection.
      delete();
      FPObject fpobj;
      for (int i=0; i<gobj.numObjects(); i++) {
         fpobj = gobj.objectNum(i);
         axes.addToListNoSelect(fpobj);
         axes.selectObjectWithoutClearing(fpobj);
      }
   }
 

   /**
    * Returns true when the point hits any non-deleted selected object, using that object's
    * mouseDown hit test.
    */
   public boolean mouseMove(int xpxl, int ypxl, FPAxes axes) {
      for (int i=0; i<fLastSelection; i++) {
         if (!fObjectArray[i].deleted()) {
            if (fObjectArray[i].mouseDown(xpxl,ypxl,axes)) {
               return(true);
            }
         }
      }
      return(false);
   }

}
