package com.mibetix.hms.core.datatype.parameter.optimization;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.Constraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.TopBoundedConstraint;

import java.awt.Component;
import java.util.Random;

import javax.swing.JTextField;

/**
 * A Parameter containing a Boolean and a Double.  If the Boolean value is true
 * the values of the Double will be used, otherwise it will not be used.
 */
public class BooleanDoubleOptimizationParameter extends
		BooleanNumericOptimizationParameter<Double> {
	private static final long serialVersionUID = -1521850299015739443L;
	/**
	 * The Constructor for the BooleanDoubleOptimizationParameter Object.
	 * 
	 * @param newName
	 *            the name associated with this parameter
	 * @param newDescription
	 *            the description of this parameter
	 * @param defaultBoolean
	 *            the default state of the checkbox
	 * @param defaultNumeric
	 *            the default numeric value of the parameter
	 * @param newBounds
	 *            the bounds on the value of this parameter
	 * @param lowerBounds
	 *            the lower end of the range for random values
	 * @param upperBounds
	 *            the upper end of the range for random values
	 */
	public BooleanDoubleOptimizationParameter(final String newName, final String newDescription,
			Boolean	defaultBoolean, Double defaultNumeric, 
			Constraint<Double> newBounds,
			BottomBoundedConstraint<Double> lowerBounds,
			BottomBoundedConstraint<Double> upperBounds) {
		super(newName, newDescription, defaultBoolean, defaultNumeric,
				newBounds, lowerBounds, upperBounds);
		// Created after the super call, so the base constructor must not touch _valueField. A null
		// defaultBoolean fails when unboxed here.
		_valueField = new JTextField(_numericValue.toString());
		_valueField.setEnabled(_value);
	}

	@Override
	public boolean finalizeNumericValueField() throws BoundException {
		// Bounds are checked before assignment, so a rejected entry leaves _numericValue
		// unchanged. Unparsable text throws NumberFormatException, not ParseException.
		Double val = Double.parseDouble(_valueField.getText());
		checkBounds(val);
		boolean result = !_numericValue.equals(val);
		_numericValue = val;
		return result;
	}

	@Override
	public boolean checkNumericValueField() throws BoundException {
		Double value = Double.parseDouble(_valueField.getText());
		checkBounds(value);
		return !_numericValue.equals(value);
	}

	@Override
	public Double getCurrentNumericValue() throws BoundException {
		Double val = Double.parseDouble(_valueField.getText());
		checkBounds(val);
		return val;
	}

	/**
	 * A LESS_THAN bound type makes that end strict: with lower bound 0, 0.0 is rejected and 0.1
	 * accepted. Otherwise the bound itself is allowed. An end is checked only if _bounds
	 * implements the matching interface. A parsed NaN fails none of these comparisons.
	 */
	private void checkBounds(Double tempValue) throws BoundException {
		//  Check the lower bounds of the value
		if (_bounds instanceof BottomBoundedConstraint) {
			if (((BottomBoundedConstraint<Double>)_bounds).getLowerBoundType() == BoundType.LESS_THAN) {
				if (tempValue <= ((BottomBoundedConstraint<Double>)_bounds).getLowerBound()) {
					throw new BoundException();
				}
			} else if (tempValue < ((BottomBoundedConstraint<Double>)_bounds).getLowerBound()) {
				throw new BoundException();
			}
		}
		//  Check the upper bounds of the value
		if (_bounds instanceof TopBoundedConstraint) {
			if (((TopBoundedConstraint<Double>)_bounds).getUpperBoundType() == BoundType.LESS_THAN) {
				if (tempValue >= ((TopBoundedConstraint<Double>)_bounds).getUpperBound()) {
					throw new BoundException();
				}
			} else if (tempValue > ((TopBoundedConstraint<Double>)_bounds).getUpperBound()) {						
				throw new BoundException();
			}
		}
	}

	@Override
	public void updatePanel() {
		super.updatePanel();
		// Restores the field text from the stored value, discarding unsaved edits.
		this.undoFieldChange();
	}

	@Override
	void undoFieldChange() {
		_valueField.setText(_numericValue.toString());
	}

	@Override
	public Component[] getParameterPanelComponents() {
		_box.setEnabled(!isLocked());
		// _valueField is transient, so after deserialization it is null and is rebuilt here from
		// the stored value.
		if (_valueField == null) {
			_valueField = new JTextField(_numericValue.toString());			
			_valueField.setEnabled(_value && !isLocked());
		}
		return super.getParameterPanelComponents();
	}

	@Override
	public void reset() {
		// Only the panel is reset; the stored values change once the panel is finalized.
		_box.setSelected(_defaultValue);
		_valueField.setEnabled(_box.isSelected());
		_valueField.setText(_defaultNumericValue.toString());
	}

	@Override
	public BooleanDoubleOptimizationParameter getRandomParameter(Random random){
		BooleanDoubleOptimizationParameter bp = this.clone();
		bp.setValue(random.nextBoolean());
		if(bp.getValue()){
			// Both ends of the random range are read with getLowerBound, the upper end from
			// _upperBounds. nextDouble lies in [0, 1), so with min 2 and max 5 a draw of 0.5 gives
			// 3.5.
			double min = bp._lowerBounds.getLowerBound();
			double max = bp._upperBounds.getLowerBound();
			if(max - min == Double.MIN_VALUE){
				throw new RuntimeException("Bounds are too close to each other.");
			} else{
				bp._numericValue = random.nextDouble()*(max-min)+min;
				if(bp._numericValue == min && bp._lowerBounds.getLowerBoundType().equals(BoundType.LESS_THAN)){
					bp._numericValue = Math.nextUp(bp._numericValue);
				} else if(bp._numericValue == max && bp._upperBounds.getLowerBoundType().equals(BoundType.LESS_THAN)){
					bp._numericValue = Math.nextAfter(bp._numericValue, Double.NEGATIVE_INFINITY);
				}
			}
		}
		bp._box.setSelected(bp.getValue());
		// Passing the drawn value back through the field reruns checkBounds, so a draw outside
		// _bounds surfaces as a RuntimeException.
		bp._valueField.setText(bp._numericValue.toString());
		try {
			bp.finalizeNumericValueField();
			return bp;
		} catch (BoundException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
	public BooleanDoubleOptimizationParameter clone(){
		BooleanDoubleOptimizationParameter bp = new BooleanDoubleOptimizationParameter(_name,
				_description, _defaultValue, new Double(_defaultNumericValue.doubleValue()), _bounds.clone(),
				_lowerBounds.clone(), _upperBounds.clone());
		// setValue triggers updatePanel, which rewrites the field text, so the copied number and
		// text are set afterwards.
		bp.setValue(_value);
		bp._box.setSelected(bp.getValue());
		bp._numericValue = new Double(_numericValue.doubleValue());
		bp._valueField.setText(bp._numericValue.toString());
		bp.setLock(isLocked());
		return bp;
	}

	@Override
	public boolean isLocked(){
		return _locked;
	}
}
