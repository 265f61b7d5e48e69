/*
 * Holds a double-valued optimization parameter that is edited through a plain text field. Panel
 * methods parse the field text, check it against the constraint in _bounds, and in the finalize
 * methods store it in _value. Requesting panel components rebuilds the field from the stored
 * value, so any unsaved text is discarded. Random candidates are clones given a draw between the
 * two optimization bounds.
 */
package com.mibetix.hms.core.datatype.parameter.optimization;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.Constraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.TopBoundedConstraint;

import java.awt.Component;
import java.util.Random;

import javax.swing.JTextField;

public class DoubleOptimizationParameter extends NumericOptimizationParameter<Double>
{
	private static final long serialVersionUID = -2227679523134723625L;

	public DoubleOptimizationParameter(String newName, String newDescription, Double defaultValue, Constraint<Double> bounds, BottomBoundedConstraint<Double> lowerOptimizationBound, BottomBoundedConstraint<Double> upperOptimizationBound)
	{
		super(newName, newDescription, defaultValue, bounds, lowerOptimizationBound, upperOptimizationBound);
		// The field starts with the default value's text, so the check and finalize methods can
		// parse it even before any panel components are built.
		_valueField = new JTextField(_value.toString());
	}

	@Override
	public Double getValue()
	{
		return new Double(_value);
	}
	
	@Override
	public void updatePanel()
	{
		((JTextField)_valueField).setText(_value.toString());
	}

	@Override
	public boolean checkParameterPanel() throws BoundException
	{
		// This only validates and leaves the stored value alone. Text that is not a number makes
		// parseDouble throw NumberFormatException, which is unchecked and passes straight out.
		Double newValue = Double.parseDouble(((JTextField)_valueField).getText());
		checkBounds(newValue);
		return !_value.equals(newValue);
	}

	@Override
	public boolean finalizeParameterPanel() throws BoundException
	{
		boolean result = false;
		Double tempValue = Double.parseDouble(((JTextField)_valueField).getText());
		// The result is taken before the bound check, but _value is assigned only after it, so a
		// BoundException keeps the old value.
		result = !_value.equals(tempValue);
		checkBounds(tempValue);
		_value = tempValue;
		return result;
	}
	
	/**
	 * Only the constraint in _bounds is tested, not the optimization bounds. A LESS_THAN bound is
	 * exclusive: with a lower bound of 0, the value 0 is rejected, while any other bound type
	 * accepts 0 and rejects only values below it. A constraint that implements neither bounded
	 * interface lets every value through.
	 */
	private void checkBounds(Double tempValue) throws BoundException {
		if(this._bounds instanceof BottomBoundedConstraint) {
			if(((BottomBoundedConstraint<Double>)this._bounds).getLowerBoundType() == BoundType.LESS_THAN) {
				if(tempValue <= ((BottomBoundedConstraint<Double>)this._bounds).getLowerBound())
					throw new BoundException();
			} else {
				if(tempValue < ((BottomBoundedConstraint<Double>)this._bounds).getLowerBound())
					throw new BoundException();
			}
		}
		
		if(this._bounds instanceof TopBoundedConstraint) {
			if(((TopBoundedConstraint<Double>)this._bounds).getUpperBoundType() == BoundType.LESS_THAN) {
				if(tempValue >= ((TopBoundedConstraint<Double>)this._bounds).getUpperBound())
					throw new BoundException();
			} else {
				if(tempValue > ((TopBoundedConstraint<Double>)this._bounds).getUpperBound())
					throw new BoundException();
			}
		}	
	}
	
	@Override
	public Double getCurrentValue() throws BoundException {
		Double newValue = Double.parseDouble(((JTextField)_valueField).getText());
		this.checkBounds(newValue);
		return newValue; 
	}
	
	@Override
	public Component[] getParameterPanelComponents() {
		// A fresh field is made on each call showing the stored value, and the superclass then
		// places this field in column 4.
		_valueField = new JTextField(this._value.toString());
		_valueField.setEnabled(!isLocked());
		return super.getParameterPanelComponents();
	}

	/**
	 * Only the field text returns to the default; _value changes when a finalize method later
	 * reads the field.
	 */
	@Override
	public void reset()
	{
		((JTextField)_valueField).setText(_defaultValue.toString());		
	}

	@Override
	public DoubleOptimizationParameter getRandomParameter(Random random)
	{
		DoubleOptimizationParameter bp = clone();
		
		// Check if the bounds are too close to each other for the random double algorithm
		// to work properly.
		
		double min = bp._optimizationLowerBound.getLowerBound();
		// Both limits are read with getLowerBound, because each is a BottomBoundedConstraint. The
		// draw lies in [min, max): with min 1, max 3 and nextDouble 0.25, the value is 1.5.
		double max = bp._optimizationUpperBound.getLowerBound();
		if(max - min == Double.MIN_VALUE)
			throw new RuntimeException("Bounds are too close to each other");
		
		// Pick a random double
		double value = (random.nextDouble() * (max - min) + min);
		
		// Since possible values needs to be within the bounds, check if we generated a number
		// on an exclusive bound and, if so, nudge it inside by the smallest double step.
		if(value == min && bp._optimizationLowerBound.getLowerBoundType().equals(BoundType.LESS_THAN))
			value = Math.nextUp(value);
		else if(value == max && bp._optimizationUpperBound.getLowerBoundType().equals(BoundType.LESS_THAN))
			value = Math.nextAfter(value, Double.NEGATIVE_INFINITY);
		
		// now set the randomly selected value.
		bp.setValue(value);
		return bp;
	}

	@Override
	public DoubleOptimizationParameter clone()
	{
		// Bounds are cloned and the value and lock are copied, so changing the clone leaves this
		// parameter alone; setValue also refreshes the clone's own field.
		DoubleOptimizationParameter bp = new DoubleOptimizationParameter(_name, _description, new Double(_defaultValue), _bounds.clone(), _optimizationLowerBound.clone(), this._optimizationUpperBound.clone());
		bp.setValue(new Double(_value));
		bp.setLock(this.isLocked());
		return bp;
	}
	
	@Override
	public boolean finalizeParameterOptimizationSetupPanel() throws BoundException {
		boolean result = false;
		
		Double tempValue = Double.parseDouble(((JTextField)_valueField).getText());
		result = !_value.equals(tempValue);
		
		// As in finalizeParameterPanel, the value is checked before it is stored, so a
		// BoundException here leaves the stored value untouched.
		checkBounds(tempValue);
		_value = tempValue;
		return result;	
	}

}
