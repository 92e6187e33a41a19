package com.seltevia.FPGrapher;

import com.seltevia.Utilities.fp_resource;
import com.seltevia.Utilities.utils;

import java.awt.Frame;
import java.io.Serializable;

/** List of registered variables.  Each entry in the list contains both
    the dependent and independent variables. */
public class GraphVariables implements Serializable {
    /** Maximum number of variables. */   
    private static final int kMaxVars = 20;
    /** Dependent variables. */	
    private char[] cDepVar = new char[kMaxVars];
    /** Independent variables. */	
    private char[] cIndepVar = new char[kMaxVars];
    /** Individual independent labels. */	
    private String[] cIndepLabel = new String[kMaxVars];
    /** Individual independent units. */	
    private String[] cIndepUnits = new String[kMaxVars];
    /** Individual dependent labels. */	
    private String[] cDepLabel = new String[kMaxVars];
    /** Individual dependent units. */	
    private String[] cDepUnits = new String[kMaxVars];
    /** Number of variables. */	
    private int cNumVars = 1;
    
    /** Initialize the variable list. */
    public GraphVariables()
    {
	// Slot 0 always holds the default y/x pair; delete refuses index 0.
	cDepVar[0] = 'y';
	cIndepVar[0] = 'x';
	cIndepLabel[0] = "";
	cIndepUnits[0] = "";
	cDepLabel[0] = "";
	cDepUnits[0] = "";
    }

    /** Add a new variable pairing. */
    public void add(char dv, char iv, String dvlabel, String dvunits, 
		    String ivlabel, String ivunits, Frame frame)
    {
	int i;

	// Capacity of 20 includes the default pair; when full an error is shown and nothing is added.
	if (cNumVars == kMaxVars) {
	    utils.showErrorDialog(frame,fp_resource.getString("str_error__too_many_variables_already_defined"));
	    return;
	}

	// check to see if  this permutation already exists
	for (i = 0; i < cNumVars; ++i)
	    if ( cDepVar[i] == dv && cIndepVar[i] == iv) {
		utils.showErrorDialog(frame,
				      utils.sprintf(fp_resource.getString("str_error__variable_pair_dd_already_defined"),
						    new Object[] { String.valueOf(dv), String.valueOf(iv)}));
		return;
	    }
      
	cDepVar[cNumVars] = dv;
	cIndepVar[cNumVars] = iv;
	cIndepLabel[cNumVars] = ivlabel;
	cIndepUnits[cNumVars] = ivunits;
	cDepLabel[cNumVars] = dvlabel;
	cDepUnits[cNumVars] = dvunits;
	cNumVars++;
    }

    /** Change an existing variable. */
    public void change(int ind, String dvlabel, String dvunits, String ivlabel,
		       String ivunits)
    {
	// ind is not checked against numVars; an index of 20 or more throws
	// ArrayIndexOutOfBoundsException.
	cIndepLabel[ind] = ivlabel;
	cIndepUnits[ind] = ivunits;
	cDepLabel[ind] = dvlabel;
	cDepUnits[ind] = dvunits;
    }

    /** Delete a variable item from the list. */
    public void delete(int i, Frame frame)
    {
	// Index 0 is the default pair and cannot be removed.
	if (i <= 0) {
	    utils.showErrorDialog(frame, fp_resource.getString("str_error__cant_delete_default_variables"));
	    return;
	}
        
	if (i >= cNumVars) {
	    utils.showErrorDialog(frame, fp_resource.getString("str_error__tried_to_delete_nonexistent_variables"));
            return;
       }

	// Shifts later entries down one to keep the list contiguous, e.g. deleting 1 of 3 moves entry
	// 2 to slot 1; the old last slot is left beyond cNumVars.
	for (int j = i; j < cNumVars-1; ++j) {
	    cDepVar[j] = cDepVar[j+1];
	    cIndepVar[j] = cIndepVar[j+1];
	    cIndepLabel[j] = cIndepLabel[j+1];
	    cIndepUnits[j] = cIndepUnits[j+1];
	    cDepLabel[j] = cDepLabel[j+1];
            cDepUnits[j] = cDepUnits[j+1];
	}
	cNumVars--;
    }

    /** Return if a variable pair exists in the list. */
    public boolean isDefined(char depv, char indepv)
    {
	for (int i = 0; i < cNumVars; ++i)
	    if (cDepVar[i] == depv && cIndepVar[i] == indepv) return true;
	return false;
    }

    /** Return the index of given variable pairs. */
    public int whichIndex(char depv, char indepv)
    {
	for (int i = 0; i < cNumVars; ++i)
	    if (cDepVar[i] == depv && cIndepVar[i] == indepv) return i;
	// Returns -1 when the pair is not registered.
	return -1;
    }

    public int numVars() { return cNumVars; }

    /**
     * Accessors do not check ind against numVars.
     */
    public char depVar(int ind)  { return cDepVar[ind];  }
    public char indepVar(int ind){ return cIndepVar[ind];}
    public String depLabel(int ind)  { return cDepLabel[ind];  }
    public String indepLabel(int ind){ return cIndepLabel[ind];}
    public String depUnits(int ind)  { return cDepUnits[ind];  }
    public String indepUnits(int ind){ return cIndepUnits[ind];}
}
