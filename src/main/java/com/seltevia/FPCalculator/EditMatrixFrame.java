/*
 * Dialog for editing a matrix's values in a grid of text fields, one field per cell plus one per
 * augment column in each row. The fields are filled from the matrix on construction. doYes first
 * parses every field, and only if all succeed writes the values back, then adjusts the column
 * widths and redraws the matrix canvas. Closing the window acts like Cancel.
 */
package com.seltevia.FPCalculator;

import com.seltevia.Utilities.DialogField;
import com.seltevia.Utilities.DialogSuperClass;
import com.seltevia.Utilities.FPNumberFormatException;
import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class EditMatrixFrame extends DialogSuperClass
{
	private Calculator	     fCalc;
	private int				     fMode;
	DialogField fFieldArray[][];
	private Matrix			     fMatrix;
	
	public EditMatrixFrame(Calculator parent, Matrix matrix)
	{
		super(parent);
		
		setTitle( matrix.name() );

		fMatrix = matrix;
		fCalc = parent;
		
		// Augment columns sit to the right of the regular ones. A 3x3 matrix with one augment
		// column gets a 3x4 grid whose last column shows augmentValAt(r, 0).
		int ncols = matrix.numCols() + matrix.getNumAugmentCols();
		int nrows = matrix.numRows();
		
		fFieldArray = new DialogField[nrows][ncols];

		Panel fieldPanel = new Panel();
		fieldPanel.setLayout(new GridLayout(nrows, ncols, 5, 5));

		for( int ri=0; ri < nrows; ri++ )
			for( int ci=0; ci < ncols; ci++ )
			{
				fieldPanel.add( fFieldArray[ri][ci] = new DialogField(String.valueOf( ci < matrix.numCols() ?
					matrix.valAt(ri, ci) : matrix.augmentValAt(ri, ci - matrix.numCols()) ) ) );
				setTextFieldColors( fFieldArray[ri][ci] );
			}

		Panel buttonPanel = new Panel();
		buttonPanel.setLayout( new FlowLayout( FlowLayout.CENTER, 20, 10 ) );

		buttonPanel.add( fOK );
		buttonPanel.add( fCancel );

		this.setLayout(new BorderLayout());
		this.add(fieldPanel, "Center");
		this.add(buttonPanel, "South");
        
		pack();
		setLocation(130,100);
		addWindowListener(
			new WindowAdapter()
			{
				public void windowActivated(WindowEvent evt)
				{
					// Puts the cursor in the top-left cell each time the dialog is activated.
					fFieldArray[0][0].requestFocus();
				}
			
				public void windowClosing(WindowEvent evt)
				{
					doNo();
				}
			}
		);
	}
	
	public void doYes()
	{
	    int i=0, j=0, ii=0;
	    
	    // This first pass only validates and discards the parsed values, so a bad field stops the
	    // save before any cell of the matrix is changed.
	    try
	    {
			for( i=0; i < fMatrix.numRows(); i++ )
				for( j=0; j < fMatrix.numCols(); j++ )
				{
					double d = utils.getDouble( fFieldArray[i][j] );
				}
	
			if (fMatrix.augmented())
			{
				ii = fMatrix.numCols();
			    
				for( i=0; i < fMatrix.numRows(); i++ )
					for( j=0; j < fMatrix.getNumAugmentCols(); j++ )
					{
						double d = utils.getDouble( fFieldArray[i][j+ii] );
					}
			}
	    }
	    catch( FPNumberFormatException e )
	    {
	        String s = fp_resource.getString("str_error__cant_convert_into_a_number");
	        // i, j and ii still hold the failing field's position: ii is 0 during the main pass
	        // and numCols during the augment pass. Blank text is not appended to the message.
	        if ( fFieldArray[i][j+ii].getText().trim().length() > 0 )
	        	s += ": " + fFieldArray[i][j+ii].getText();
			utils.showErrorDialog( fCalc, s );
			return;
	    }
	    
		for( i=0; i < fMatrix.numRows(); i++ )
			for( j=0; j < fMatrix.numCols(); j++ )
				try
				{
					fMatrix.setVal( i, j, utils.getDouble( fFieldArray[i][j] ) );
				}
				catch( FPNumberFormatException e )
				{}  // should never happen, we won't look at this anyways

		if (fMatrix.augmented())
		{
			ii = fMatrix.numCols();
		    
			for( i=0; i < fMatrix.numRows(); i++ )
				for( j=0; j < fMatrix.getNumAugmentCols(); j++ )
					try
					{
						fMatrix.setAugmentVal( i, j, utils.getDouble( fFieldArray[i][j+ii] ) );
					}
					catch( FPNumberFormatException e )
					{}  // should never happen, we won't look at this anyways
		}
	
		// Runs after all values are written, so the widths reflect the new contents.
		fMatrix.adjustColWidths();
		fCalc.matrixCanvas().redraw();
		
		setVisible(false);
	}
}
