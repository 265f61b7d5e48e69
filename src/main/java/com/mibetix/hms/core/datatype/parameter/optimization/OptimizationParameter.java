package com.mibetix.hms.core.datatype.parameter.optimization;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.constraint.Constraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.interfaces.OptimizableParameterInterface;

import java.awt.Component;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Random;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This abstract class provides basic parameter/algorithm management methods.
 * 
 */
public abstract class OptimizationParameter<T extends Comparable<T> & Serializable> implements OptimizableParameterInterface<T> {
	private static final long serialVersionUID = -6086017999090405393L;
	
	/**
	 * Cells per parameter row; only index 0 is filled here, and subclasses fill the rest.
	 */
	public static final int NUM_COLUMNS = 7;

	final String _name;
	
	final String _description;

	T _value;
	
	final T _defaultValue;

	final Constraint<T> _bounds;
	
	/**
	 * Both optimization bounds are BottomBoundedConstraint, and their lower bound is read as the
	 * lower and upper end of the random range.
	 */
	final BottomBoundedConstraint<T> _optimizationLowerBound;
	
	final BottomBoundedConstraint<T> _optimizationUpperBound;
	
	private boolean _locked = false;
	
	/**
	 * This is the constructor of the OptimizationParameter.
	 * 
	 * @param newName This is the name of the parameter.
	 * @param newDescription This is the description of the parameter.
	 * @param defaultValue This is the default or starting value of the parameter.
	 * @param bounds These are the bounds of the parameter.
	 * @param lowerBounds This is the lower optimization bound.
	 * @param upperBounds This is the upper optimization bound.
	 */
	@SuppressWarnings("unchecked")
	public OptimizationParameter(String newName, String newDescription,
			T defaultValue, Constraint<T> bounds,
			BottomBoundedConstraint<T> lowerBounds, BottomBoundedConstraint<T> upperBounds ) {
		_name = newName;
		_description = newDescription;
		_optimizationLowerBound =  (BottomBoundedConstraint<T>) lowerBounds;
		_optimizationUpperBound = (BottomBoundedConstraint<T>) upperBounds;
		_defaultValue = (T) defaultValue;
		// _value and _defaultValue start as the same object; reset puts the default back into the
		// field only.
		_value = (T) defaultValue;
		_bounds = bounds;

	}

	
	/**
	 * This method sets the current value of the parameter and updates the panel.
	 * 
	 * @param obj This is the new value.
	 */
	public void setValue(T obj) {
		_value = obj;
		// Calls the subclass updatePanel so the field shows the new value; in the Double version
		// the field must already exist.
		updatePanel();
	}
	
	@Override
	public boolean isLocked() {
		return _locked;
	}
	
	@Override
	public void setLock(boolean lock) {
		_locked = lock;
	}
	
	/**
	 * This method gets a random parameter.
	 * 
	 * @return This is the random parameter value based on the parameter bounds.
	 */
	@Override
	public abstract OptimizationParameter<T> getRandomParameter(Random random);
	
	/**
	 * This method checks if current value of the parameter is in the bounds of
	 * the parameter.
	 * 
	 * @return This returns if the parameter is dirty or not.
	 * @throws BoundException This is an exception thrown if the value is not in the 
	 * boundary of the parameter.
	 * @throws ParseException This is thrown if the entered value cannot be parsed.
	 */
	@Override
	public abstract boolean finalizeParameterPanel() throws BoundException, ParseException;
	
	/**
	 * The implementations shown store the typed value before the bounds checks, so a
	 * BoundException still leaves the new value in place.
	 */
	public abstract boolean finalizeParameterOptimizationSetupPanel() throws BoundException, ParseException;
	
	/**
	 * This method clones the parameter object and returns it.
	 * 
	 * @return This is the cloned object.
	 */
	@Override
	public abstract OptimizationParameter<T> clone();
	
	/**
	 * This method gets the Swing components of the parameter.
	 * 
	 * @return These are the components to place in a panel.
	 */
	@Override
	public Component[] getParameterPanelComponents()
	{
		JPanel labelPanel = new JPanel(true);
		labelPanel.add(new JLabel(_name));
		labelPanel.setToolTipText(_description);
		// Array slots 1 to NUM_COLUMNS-1 stay null here for subclasses to fill.
		Component[] components = new Component[NUM_COLUMNS];
		components[0] = labelPanel;
		return components;
	}
	
	public Component[] getParameterOptimizationPanelComponents()
	{
		// Returns null unless overridden, so callers must handle a missing optimization panel.
		return null;
	}
	
	public Component[] getParameterOptimizationSetupPanelComponents()
	{
		return null;
	}


	public abstract T getValue();


	public abstract T getCurrentValue() throws BoundException, ParseException;
	
}
