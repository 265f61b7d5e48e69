package com.mibetix.hms.core.datatype.parameter.interfaces;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;

import java.awt.Component;
import java.io.Serializable;
import java.text.ParseException;

/**
 * An object representing a parameter.
 * 
 * @param <T> the type associated with the parameter
 */
public interface ParameterInterface<T extends Serializable> extends Serializable{
	/** the number of columns in a parameter panel row */
	public static final int NUM_COLUMNS = 7;
	/** the index of the parameter name in a JTable row created with getParameterPanelComponents */
	public static final int NAME_INDEX = 0;
	/** the index of the boolean parameter indicator box in a JTable row created with 
	 * getParameterPanelComponents */
	public static final int BOOLEAN_PARAMETER_BOX_INDEX = 1;
	/** the index of the lower bound in a JTable row created with getParameterPanelComponents */
	public static final int LOWER_BOUND_INDEX = 2;
	/** the index of the lower bound symbol in a JTable row created with getParameterPanelComponents */
	public static final int LOWER_BOUND_SYMBOL_INDEX = 3;
	/** the index of the content field in a JTable row created with getParameterPanelComponents */
	public static final int VALUE_FIELD_INDEX = 4;
	/** the index of the upper bound symbol in a JTable row created with getParameterPanelComponents */
	public static final int UPPER_BOUND_SYMBOL_INDEX = 5;
	/** the index of the upper bound in a JTable row created with getParameterPanelComponents */
	public static final int UPPER_BOUND_INDEX = 6;
	/**
	 * Reset the value of the parameter to the default value.
	 */
	public void reset();
	/**
	 * Updates a parameter panel to reflect the current value of the parameter.
	 */
	public void updatePanel();
	/**
	 * Checks the the data in the panel against the type and constraints of the parameter and if no
	 * <code>Exception</code>s are thrown it updates the data stored in this parameter to reflect the panel.
	 * 
	 * @return true if the data in this <code>ParameterInterface</code> changed.
	 * 
	 * @throws BoundException this exception is thrown when the value in a panel falls outside the bounds
	 * 						  of the associated interface
	 * @throws ParseException this insures that the contents of the panel will be parsable as type <T>
	 */
	public boolean finalizeParameterPanel() throws BoundException, ParseException;
	/**
	 * Checks the the data in the panel against the type and constraints of the parameter panel.
	 * 
	 * @return true if the data in this <code>ParameterInterface</code> changed.
	 * 
	 * @throws BoundException this exception is thrown when the value in a panel falls outside the bounds
	 * 						  of the associated parameter
	 * 
	 * @throws ParseException this insures that the contents of the panel will be parsable as type <T>
	 */
	public boolean checkParameterPanel() throws BoundException, ParseException;
	/**
	 * Create a clone of this specific instance of a class implementing the {@code ParameterInterface}
	 * interface.  This operation should yield an object that is exactly like this instance, but is is
	 * an independent object.
	 * @return an independent copy of this parameter
	 */
	public ParameterInterface<T> clone();
	/**
	 * @return an array containing the elements necessary to place the components of this parameter
	 * in an editable state on a parameter panel.
	 */
	public Component[] getParameterPanelComponents();
	/**
	 * @return the name of the parameter.
	 */
	public String getName();
	/**
	 * @return true if the parameter cannot be edited
	 */
	public boolean isLocked();
	/**
	 * @param lock sets whether the parameter can be edited
	 */
	public void setLock(boolean lock);
}
