/*
 * Lets up to ten graph objects act as one: each stretch, mirror, translate, recalculate and
 * copyToOld call is passed on, in storage order, to every stored member. Members are the results
 * of copy() on the objects given to add, not those objects themselves. Drawing briefly gives each
 * member the group's colour and selection state, then restores its colour.
 */
package com.seltevia.FPGrapher;

import com.seltevia.Utilities.fp_resource;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

/** a group of objects **/
public class FPGroup extends FPObject
 implements Serializable
{
	/**
	 * Fixed capacity; add returns without error once ten members are stored.
	 */
	private static final int kMaxObjects = 10;
	private FPObject[] fObjects;
	/**
	 * Slots 0 to fNumObjects-1 hold members; every loop here relies on these being filled.
	 */
	private int fNumObjects;

	public FPGroup( Color color )
	{
		super();
		fObjects = new FPObject[ kMaxObjects ];
		fNumObjects=0;

		fEquationString = fp_resource.getString("str_group");
		fColor = color;
		fKind = 12;
	}

	public int numObjects()
	{
		return fNumObjects;
	}

	public FPObject objectNum(int i)
	{
		// The index is not checked against fNumObjects, so an index past the count returns null,
		// and 10 or more throws.
		return fObjects[ i ];
	}

	public boolean isEmpty()
	{
		return (fNumObjects==0);
	}

	public void stretchLR(double wAdjust, double pivotX, boolean recalculate)
  {
		for (int i=0 ; i < fNumObjects ; i++)
		{
			fObjects[i].stretchLR( wAdjust, pivotX, recalculate );
		}
	}

	public void stretchUD(double hAdjust, double pivotY, boolean recalculate)
  {
		for (int i=0 ; i < fNumObjects ; i++)
		{
			fObjects[i].stretchUD( hAdjust, pivotY, recalculate );
		}
	}

	public void fastStretchLR(int width,double hRatio)
	{
		for (int i=0 ; i < fNumObjects ; i++)
		{
			fObjects[i].fastStretchLR( width, hRatio );
		}
	}

	public void fastStretchUD(int height,double vRatio)
	{
		for (int i=0 ; i < fNumObjects ; i++)
		{
			fObjects[i].fastStretchUD( height, vRatio );
		}
	}

	public void mirrorx(double xCoord, boolean recalculate)
  {
		for (int i=0 ; i < fNumObjects ; i++)
		{
			fObjects[i].mirrorx( xCoord, recalculate );
		}
	}

	public void mirrory(double yCoord, boolean recalculate)
  {
		for (int i=0 ; i < fNumObjects ; i++)
		{
			fObjects[i].mirrory( yCoord, recalculate );
		}
	}


	public void mirrorxy(boolean mX, boolean mY)
	{
		for (int i=0 ; i < fNumObjects ; i++)
		{
			fObjects[i].mirrorxy( mX , mY );
		}
		// The group's own flag is set only after every member has mirrored.
		mirrorXY = true;
	}

	public void translate(double newX,double newY, boolean mX, boolean mY)
  {
		for (int i=0 ; i < fNumObjects ; i++)
		{
			fObjects[i].translate( newX , newY,  mX,  mY );
		}
	}

	public void allocateTransients(FPAxes axes)
	{
		for (int i=0 ; i < fNumObjects ; i++)
		{
			fObjects[i].allocateTransients( axes );
		}
	}

	public void calculate(FPAxes axes)
  {
  		// A deleted group skips recalculating all of its members.
  		if (deleted()) return;
		for (int i=0;i<fNumObjects;i++)
		{
			fObjects[i].calculate(axes);
			// Each member's freshly calculated state is saved as its old state right away.
			fObjects[i].copyToOld();
		}
	}

	public void fastTranslate(int newX,int newY)
	{
		for (int i=0 ; i < fNumObjects ; i++)
		{
			fObjects[i].fastTranslate( newX, newY );
		}
	}

	public FPObject copy()
	{
		FPGroup toReturn=new FPGroup( fColor );
		toReturn.fEquationString = fEquationString;
		toReturn.fColor = fColor;
		toReturn.fKind=fKind;
		// The count is copied first; the loop then fills the same number of slots with copies of
		// each member.
		toReturn.fNumObjects = fNumObjects;
		for (int i=0 ; i < fNumObjects ; i++)
		{
			toReturn.fObjects[i] = fObjects[i].copy();
		}
		return toReturn;
	}

	public void add(FPObject toAdd,FPAxes axes)
	{
		add( toAdd , axes , true );
	}

	/** add a copy of an object and, if rename is true, add its name to the group's name.
	**/
	public void add(FPObject toAdd ,FPAxes axes, boolean rename)
	{
		if (toAdd == null) { System.out.println(fp_resource.getString("str_error__attempted_to_group_null_object")); return; }
		if (toAdd.deleted() ) return;
		if (fNumObjects >= kMaxObjects) return;
		// An unnamed object is first defined in the history, so the getName calls below return its
		// name; adding A and then B names the group "A & B".
		if (axes.history().getName(toAdd) == null) axes.history().define( toAdd );

		if (rename)
		{
			if (fNumObjects == 0)
			{
				fEquationString =  axes.history().getName(toAdd);
			}
			else
			{
				fEquationString += " & "+ axes.history().getName(toAdd);
			}
		}

		// A copy is stored, so later edits to toAdd do not reach the group.
		fObjects[ fNumObjects ] = toAdd.copy();
		fNumObjects++;
	}

	public void clear()
	{
		for (int i=0 ; i < fNumObjects; i++)
		{
			// Nulling the slots drops the group's references to the old members, not just the
			// count.
			fObjects[i] = null;
		}
		fNumObjects = 0;
	}

	public void draw(Graphics g)
	{
		for (int i=0 ; i < fNumObjects ; i++)
		{
			// Saves the member's colour so it can be put back once the group has drawn it.
			Color c = fObjects[i].getColor();
			fObjects[i].setColor( fColor );

			// if the group is selected then select all objects in group
			if (select())
			{
				fObjects[i].select(true);
			}
			else
			{
				fObjects[i].select(false);
			}

			fObjects[i].draw(g);

  			// The member is left unselected after drawing, whatever its selection state was
  			// before.
  			fObjects[i].select(false);
  			fObjects[i].setColor( c );
		}
	}

	/** returns true if the click hits any object in the group
	**/
	public boolean mouseDown(int mouseX , int mouseY , FPAxes axes)
	{
		if (deleted()) return false;
		for (int i=0 ; i < fNumObjects ; i++)
		{
			// The first member that is hit returns true; later members are not checked.
			if (fObjects[i].mouseDown( mouseX , mouseY , axes ))
			{
				return true;
			}
		}
		return false;
	}

	/** save the current states of the members of the group as their old states
	**/
	public void copyToOld()
	{
		for (int i=0 ; i < fNumObjects ; i++)
		{
			fObjects[i].copyToOld();
		}
	}
}
