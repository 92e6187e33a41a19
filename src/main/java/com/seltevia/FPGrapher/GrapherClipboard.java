/*
 * A private named clipboard that acts as its own owner and its own Transferable. placeOnClipboard
 * stores the result of obj.copy() and registers this object as the contents. getFromClipboard
 * reads the stored object back through the single FPGroup data flavor and casts it to FPGroup.
 * lostOwnership drops the stored object, so later reads return null.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.fp_resource;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/** This class defines a specialized clipboard for use with the Grapher. */
public class GrapherClipboard extends Clipboard implements ClipboardOwner, Transferable
{
    private FPObject theObject = null;
    private DataFlavor FPObjectFlavor = null;

    public GrapherClipboard() {
	super(fp_resource.getString("str_grapher_clipboard"));
	
	try {
	    // This is the only flavor offered or accepted, and its representation class is FPGroup.
	    FPObjectFlavor = new DataFlavor(Class.forName("com.seltevia.FPGrapher.FPGroup"),
					    "Function Probe Group");
	} catch (ClassNotFoundException e) {
	    FPObjectFlavor = null;
	    System.out.println(fp_resource.getString("str_error__fpgroup_class_not_found"));
	}
    }

    /** Clear the clipboard. */
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
	theObject = null;
    }

    /** Returns the object held on the clipboard. */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
	// Returns the stored object, which is null before anything is placed or after lostOwnership.
	if (FPObjectFlavor.equals(flavor)) return theObject;
	else throw new UnsupportedFlavorException(flavor);
    }

    public DataFlavor[] getTransferDataFlavors()
    {
	DataFlavor[] flavors = new DataFlavor[1];
	flavors[0]           = FPObjectFlavor;
	return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor df)
    {
	return FPObjectFlavor.equals(df);
    }

    /** Put an FPObject onto the clipboard. */
    public void placeOnClipboard(FPObject obj)
    {
	theObject = obj.copy();
	// Because the same object is both the new owner and the old one, placing again does not
	// trigger lostOwnership; only the stored object changes.
	setContents(this, this);
    }

    /** Get an FPGroup from the clipboard. */
    public FPGroup getFromClipboard()
    {
	Object ret = null;
	Transferable xferable = getContents(this);
	// getContents returns null until placeOnClipboard has run at least once.
	if (xferable == null) return null;	// nothing copied yet

	try {
	    ret = xferable.getTransferData(FPObjectFlavor);
            return (FPGroup) ret;
	} catch (UnsupportedFlavorException e) {
	    System.out.println("Error -- can't paste this clipboard onto axes");
	    return null;
	} catch (IOException e) {
	    System.out.println("Error -- in i/o");
	    return null;
	}
    }

}
