/*
 * Doubly linked list of FPObjects threaded through their own next and prev fields, with first,
 * last and a running count. Objects are appended at the end after being calculated, and each
 * addition is reported to the undoer. Drawing and mouse hit tests walk from first to last.
 * Inequality equations are drawn only by drawInequalities and everything else only by draw, so
 * together the two paint each non-deleted object once.
 */
package com.seltevia.FPGrapher;

import java.awt.Graphics;

public class FPObjectList
{
	private FPAxes fAxes;
	public FPObject fFirst, fLast;
	private int fNumObjects;
	
	public FPObjectList(FPAxes axes)
	{
		fFirst = fLast = null;
		fNumObjects = 0;
		fAxes = axes;
	}
	
	public int numObjects()
	{
		return(fNumObjects);
	}
	
	public FPObject last()
	{
		return(fLast);
	}

	public FPObject first()
	{
		return(fFirst);
	}
	
	/**
	 * Counts back from the end: with A, B, C added in order, 0 gives C, 2 gives A and 3 gives
	 * null.
	 */
	public FPObject objectNum(int objectNum)
	{
		int i;
		FPObject anObject;
		anObject = fLast;
		if (objectNum >= fNumObjects)
			return(null);
		for (i = 0; i < objectNum; i++)
		{
			anObject = anObject.prev;
		}
		return(anObject);
	}
	
	/**
	 * Matches by identity and does nothing if the object is absent; the removed object's own next
	 * and prev are left as they were.
	 */
	public void removeFromList(FPObject object)
	{
		FPObject anObject;
		anObject = fFirst;
		while (anObject != null)
		{
			if (anObject == object)
			{
				if (anObject == fFirst)
				{
					if (fFirst.next != null)
						fFirst.next.prev = null;
					else
						fLast = null;
					fFirst = fFirst.next;
				}
				else if (anObject == fLast)
				{
					fLast = fLast.prev;
					fLast.next = null;
				}
				else
				{
					anObject.prev.next = anObject.next;
					anObject.next.prev = anObject.prev;
				}
				fNumObjects--;
				return;
			}
			anObject = anObject.next;
		}		
	}
	
	/**
	 * The object is calculated before linking and reported to the undoer only after it is in the
	 * list.
	 */
	public void addToList(FPObject object, FPAxes axes)
	{
		object.calculate(axes);
		if (fFirst == null)
		{
			fFirst = object;
			fLast = object;
			fFirst.prev = null;
			fFirst.next = null;
			fLast.prev = null;
			fLast.next = null;
			fNumObjects++;
		}
		else
		{
			fLast.next = object;
			object.prev = fLast;
			object.next = null;
			fLast = object;
			fNumObjects++;				
		}
		axes.parent().undoer().objectCreated(object);
	}
	
	public void recalculate(FPAxes axes)
	{
		FPObject anObject;
		anObject = fFirst;
		while (anObject != null)
		{
			anObject.calculate(axes);
			anObject = anObject.next;
		}
	}
	
	/**
	 * Only equations flagged as inequalities are drawn here; draw skips exactly these.
	 */
	public void drawInequalities(Graphics g)
	{
		FPObject anObject;
		anObject = fFirst;
		while (anObject != null)
		{
			if (anObject.kind() == FPObject.kEquation && 
					((FPEquation) anObject).inequality() && 
					!anObject.deleted())
				anObject.draw(g);
			anObject = anObject.next;
		}	
	}
	
	public void draw(Graphics g)
	{
		FPObject anObject;
		anObject = fFirst;
		while (anObject != null)
		{
			if (anObject.kind() == FPObject.kEquation)
			{
				if (!((FPEquation) anObject).inequality() && !anObject.deleted())
					anObject.draw(g);
			}
			else if (!anObject.deleted())
				anObject.draw(g);
			anObject = anObject.next;
		}
	}
	
	/**
	 * The earliest-added object whose mouseDown returns true wins, and every object after it is
	 * deselected.
	 */
	public FPObject handleMouseDown(int x, int y, FPAxes axes)
	{
		FPObject anObject, handledObject;
		anObject = fFirst;
		while (anObject != null)
		{
			if (anObject.mouseDown(x, y, axes))
			{
				handledObject = anObject;
				anObject = anObject.next;
				while (anObject != null)
				{
					anObject.select(false);
					anObject = anObject.next;
				}
				return (handledObject);
			}
			anObject = anObject.next;
		}
		return (null);
	}
	
	/**
	 * Cycles through overlapping hits: with A, B and C all hit, a selected B gives C, C gives A,
	 * and A gives B. Returns null if selectedObj is not at or after the first hit.
	 */
	public FPObject checkUnderneath(int x, int y, FPObject selectedObj)
	{
		FPObject anObject, tmpObject, handledObject;
		anObject = fFirst;
		while (anObject != null)
		{
			if (anObject.mouseDown(x, y, fAxes))
			{
				handledObject = anObject;
				tmpObject = anObject;
				while (tmpObject != null)
				{
					if (selectedObj == tmpObject)
					{
						break;
					}
					tmpObject = tmpObject.next;
				}
				if (tmpObject == null)
					return (null);
				anObject = tmpObject;
				anObject = anObject.next;
				while (anObject != null)
				{
					if (anObject.mouseDown(x, y, fAxes))
						return(anObject);
					anObject = anObject.next;
				}
				if (selectedObj != handledObject)
					return(handledObject);
				else
					return (null);
			}
			anObject = anObject.next;
		}
		return (null);		
	}
	
	/**
	 * Each object is detached from the history and unlinked; next is read before the links are
	 * cleared.
	 */
	public void clearAll()
	{
		FPObject anObject, tmpObject;
		anObject = fFirst;
		while (anObject != null)
		{
			tmpObject = anObject;
			anObject = anObject.next;
			fAxes.history().unattach(tmpObject);
			tmpObject.prev = null;
			tmpObject.next = null;
		}
		fFirst = fLast = null;
		fNumObjects = 0;
	}
	
	/**
	 * Scans every object, deleted ones included.
	 */
	public boolean isVarIndexUsed(int index)
	{
		FPObject anObject;
		anObject = fFirst;
		while (anObject != null)
		{
			if (anObject.varIndex() == index)
				return true;
			anObject = anObject.next;
		}
		return false;
	}
}
