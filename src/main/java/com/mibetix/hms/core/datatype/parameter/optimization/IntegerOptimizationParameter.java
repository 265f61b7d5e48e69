/*
 * Holds an integer-valued optimization parameter that is edited through a JFormattedTextField.
 * Panel methods commit the typed text, read the field's value as an Integer, check it against the
 * constraint in _bounds, and in the finalize methods store it. Requesting panel components
 * rebuilds the field from the stored value. Random candidates are clones given a rounded draw
 * between the two optimization bounds.
 */
package com.mibetix.hms.core.datatype.parameter.optimization;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.Constraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.TopBoundedConstraint;

import java.awt.Component;
import java.text.ParseException;
import java.util.Random;

import javax.swing.JFormattedTextField;

public class IntegerOptimizationParameter extends NumericOptimizationParameter<Integer> {
	
	private static final long serialVersionUID = -6467383812688998375L;

	public IntegerOptimizationParameter(String newName, String newDescription,  Integer defaultValue, Constraint<Integer> constraint, BottomBoundedConstraint<Integer> lowerBoundCounstraint, BottomBoundedConstraint<Integer> upperBoundConstraint) {
		super(newName, newDescription, defaultValue, constraint, lowerBoundCounstraint, upperBoundConstraint);
		// The field is built from the Integer value, and the later methods cast its committed
		// value back to Integer.
		_valueField = new JFormattedTextField(_value);
	}

	@Override
	public void updatePanel() {
		// The fields are transient, so after deserialization _valueField can be null; it is
		// rebuilt here before the value is set.
		if(_valueField == null) _valueField = new JFormattedTextField(_value);
		((JFormattedTextField)_valueField).setValue(_value);
	}

	@Override
	public Integer getValue() {
		return new Integer(_value);
	}

	@Override
	public boolean checkParameterPanel() throws BoundException, ParseException {
		// Commits the typed text into the field and checks it; the stored value is not changed,
		// and the field keeps the typed value for finalizeParameterPanel.
		((JFormattedTextField)this._valueField).commitEdit();
		// The value is read after commitEdit, so it reflects the typed text; the stored value is
		// untouched by this method.
		Integer newValue = (Integer) ((JFormattedTextField)this._valueField).getValue();
		
		checkBounds(newValue);	
		
		return !_value.equals(newValue);
	}

	@Override
	public boolean finalizeParameterPanel() throws BoundException, ParseException {
		// commitEdit throws ParseException on text the formatter cannot read. The bound check runs
		// before result and _value are set, so either exception leaves the stored value unchanged.
		boolean result = false;
		((JFormattedTextField)this._valueField).commitEdit();
		Integer tempValue = (Integer) ((JFormattedTextField)this._valueField).getValue();
		checkBounds(tempValue);
		result = !_value.equals(tempValue);
		_value = tempValue;		
		return result;
	}
	
	/**
	 * This follows the same rules as the Double version and tests only _bounds. LESS_THAN bounds
	 * are exclusive: with an upper LESS_THAN bound of 10, the value 10 is rejected and 9 is
	 * accepted, while any other type accepts 10 as well.
	 */
	private void checkBounds(Integer value) throws BoundException {
		if(this._bounds instanceof BottomBoundedConstraint) {
			if(((BottomBoundedConstraint<Integer>)this._bounds).getLowerBoundType() == BoundType.LESS_THAN) {
				if(value <= ((BottomBoundedConstraint<Integer>)this._bounds).getLowerBound())
					throw new BoundException();
			} else {
				if(value < ((BottomBoundedConstraint<Integer>)this._bounds).getLowerBound())
					throw new BoundException();
			}
		}
		
		if(this._bounds instanceof TopBoundedConstraint) {
			if(((TopBoundedConstraint<Integer>)this._bounds).getUpperBoundType() == BoundType.LESS_THAN) {
				if(value >= ((TopBoundedConstraint<Integer>)this._bounds).getUpperBound())
					throw new BoundException();
			} else {
				if(value > ((TopBoundedConstraint<Integer>)this._bounds).getUpperBound())
					throw new BoundException();
			}
		}	
	}

	@Override
	public Integer getCurrentValue() throws BoundException, ParseException {
		((JFormattedTextField)this._valueField).commitEdit();
		// Returns the committed, bound-checked value without storing it.
		Integer newValue = (Integer) ((JFormattedTextField)this._valueField).getValue();
		
		checkBounds(newValue);	
		
		return newValue;
	}
	
	@Override
	public Component[] getParameterPanelComponents() {
		// The field is recreated on each call from the stored value, dropping unsaved text, before
		// the superclass puts it in column 4.
		_valueField =  new JFormattedTextField(this._value);
		_valueField.setEnabled(!isLocked());
		return super.getParameterPanelComponents();
	}
	
	/**
	 * This sets the field's value, not _value; a later finalize call stores it.
	 */
	@Override
	public void reset() {
		((JFormattedTextField)this._valueField).setValue(this._defaultValue);
	}

	@Override
	public IntegerOptimizationParameter getRandomParameter(Random random)
	{
		// Works on a copy, so this parameter's value is not changed.
		IntegerOptimizationParameter bp = clone();
		
		// Check if the bounds are too close to each other for the random integer algorithm
		// to work properly.
		int min = bp._optimizationLowerBound.getLowerBound();
		// Both limits are read with getLowerBound. Two exclusive limits one apart, such as 2 and
		// 3, leave no integer inside, so the method throws. Otherwise the rounded draw can hit
		// either endpoint: with min 0 and max 3, a scaled 2.7 rounds to 3. An exclusive endpoint
		// is then moved one step inward.
		int max = bp._optimizationUpperBound.getLowerBound();
		if(max - min == 1 && bp._optimizationLowerBound.getLowerBoundType().equals(BoundType.LESS_THAN) ) 
			if(bp._optimizationUpperBound.getLowerBoundType().equals(BoundType.LESS_THAN))
				throw new RuntimeException("Bounds are too close to each other.");
		
		
		// Pick a random integer
		bp._value = (int)Math.round(random.nextDouble() * (max - min) + min);
		
		// Since possible values needs to be within the bounds, check if we generated a number
		// on an exclusive bound and, if so, move it inside by one.
		if(bp._value == min && bp._optimizationLowerBound.getLowerBoundType().equals(BoundType.LESS_THAN))
			bp._value++;
		else if(bp._value == max && bp._optimizationUpperBound.getLowerBoundType().equals(BoundType.LESS_THAN))
			bp._value--;
		
		// now set the randomly selected value.
		bp.setValue(bp._value);
		
		return bp;		
	}

	@Override
	public IntegerOptimizationParameter clone()
	{
		// Bounds are cloned and the value and lock are copied, so the clone changes independently;
		// setValue refreshes the field the clone's constructor made.
		IntegerOptimizationParameter bp = new IntegerOptimizationParameter(_name, _description, new Integer(_defaultValue), _bounds.clone(), _optimizationLowerBound.clone(), this._optimizationUpperBound.clone());
		bp.setValue(new Integer(_value));
		bp.setLock(this.isLocked());
		return bp;
	}
	
	@Override
	public boolean finalizeParameterOptimizationSetupPanel() throws BoundException, ParseException {
		boolean result = false;
		((JFormattedTextField)this._valueField).commitEdit();
		Integer tempValue = (Integer) ((JFormattedTextField)this._valueField).getValue();
		
		// The result is taken from the committed field value before the bound check; _value is
		// assigned only if the check passes.
		result = !this._value.equals(tempValue);
		// As in the Double version, the value is checked before it is stored, so a
		// BoundException leaves the stored value untouched.
		checkBounds(tempValue);
		_value = tempValue;		
		return result;
	}
	
}
