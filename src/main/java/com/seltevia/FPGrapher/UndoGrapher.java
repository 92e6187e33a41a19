/*
 * Keeps a single level of undo for the grapher: either the last batch of deleted objects or the
 * last created object. objectsDeleted and objectCreated record the action and set fUndoString to
 * the matching resource string. undo chooses which action to reverse by comparing fUndoString with
 * those strings. After either reversal, undoable(false) clears the record.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.fp_resource;

public class UndoGrapher {

    private FPAxes fAxes;
    private Grapher fGrapher;
    private FPObject fObject;
    private static final int kMaxObjects = 20;
    private FPObject fDeletedObjects[] = new FPObject[kMaxObjects];
    private int fNumDeletedObjects = 0;

    private boolean fUndoable;
    private String fUndoString;


    public UndoGrapher(Grapher grapher, FPAxes axes) {
        fAxes = axes;
        fGrapher = grapher;

        fObject = null;

        fUndoable = false;
        fUndoString = "";
    }

    public String undoString() {return fUndoString;}
    public boolean undoable() {return fUndoable;}
    public void undoable(boolean b) {
        fUndoable = b;
        if (!fUndoable) {
            fObject = null;
            fUndoString = "";
        }
    }

    /**
     * Copies the first nums references into the fixed array of kMaxObjects slots, replacing any
     * earlier deletion record.
     */
    public void objectsDeleted(FPObject[] obs, int nums) {
        for (int i=0; i<nums; i++)
            fDeletedObjects[i] = obs[i];
        fNumDeletedObjects = nums;

        undoable(true);
        fUndoString = fp_resource.getString("str_undo_delete_objects");
    }

    public void objectCreated(FPObject ob) {
        undoable(true);
        fObject = ob;
        fUndoString = fp_resource.getString("str_undo_create_object");
    }

    public void undo() {

        if (fUndoString.equals(fp_resource.getString("str_undo_delete_objects"))) {
            for(int i=0; i<fNumDeletedObjects; i++) {

                // Restoring clears each object's deleted flag. The first selection replaces the
                // current one, and the rest are added to it.
                fDeletedObjects[i].deleted(false);
                if (i == 0) fAxes.selectObject(fDeletedObjects[i]);
                else fAxes.selectObjectWithoutClearing(fDeletedObjects[i]);
            }
            undoable(false);
            fAxes.selectLast();
            fAxes.drawBackground();
            fAxes.repaint();

        } else if (fUndoString.equals(fp_resource.getString("str_undo_create_object"))) {

            // Reverses a creation by removing the object from the list and erasing the last
            // history entry.
            fAxes.objectList().removeFromList(fObject);
            fAxes.history().erradicateLast();
            undoable(false);
            fAxes.selectLast();
            fAxes.drawBackground();
            fAxes.repaint();
        }
    }

}
