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
import javax.swing.JTextField;

/**
 * A Parameter containing a Boolean and an integer.  If the Boolean value is true
 * the values of the integer will be used, otherwise it will not be used.
 */
public class BooleanIntegerOptimizationParameter extends
		BooleanNumericOptimizationParameter<Integer> {
	private static final long serialVersionUID = -1521850299015739443L;
	/**
	 * The Constructor for the BooleanIntegerOptimizationParameter Object.
	 * 
	 * @param newName
	 *            the name associated with this parameter
	 * @param newDescription
	 *            the description of this parameter
	 * @param defaultBoolean
	 *            the default state of the checkbox
	 * @param defaultNumeric
	 *            the default integer value of the parameter
	 * @param newBounds
	 *            the bounds on the value of this parameter
	 * @param lowerBounds
	 *            the lower end of the range for random values
	 * @param upperBounds
	 *            the upper end of the range for random values
	 */
	public BooleanIntegerOptimizationParameter(final String newName, final String newDescription,
			Boolean	defaultBoolean, Integer defaultNumeric,
			Constraint<Integer> newBounds,
			BottomBoundedConstraint<Integer> lowerBounds,
			BottomBoundedConstraint<Integer> upperBounds) {
		super(newName, newDescription, defaultBoolean, defaultNumeric, 
				newBounds, lowerBounds, upperBounds);
		// Built after the super call. The finalize and check methods cast this field to
		// JFormattedTextField.
		_valueField = new JFormattedTextField(_numericValue);
		_valueField.setEnabled(_value);
	}

	/**
	 * commitEdit throws ParseException on text the formatter rejects. Bounds are checked before
	 * assignment, so a rejected value leaves _numericValue unchanged.
	 */
	@Override
	public boolean finalizeNumericValueField() throws ParseException, BoundException {
		((JFormattedTextField)_valueField).commitEdit();
		Integer val = (Integer) ((JFormattedTextField)_valueField).getValue();
		checkBounds(val);
		boolean result = !_numericValue.equals(val);
		_numericValue = val;
		return result;
	}

	@Override
	public boolean checkNumericValueField() throws ParseException, BoundException {
		((JFormattedTextField)_valueField).commitEdit();
		Integer value = (Integer) ((JFormattedTextField)_valueField).getValue();
		checkBounds(value);
		return !_numericValue.equals(value);
	}

	@Override
	public Integer getCurrentNumericValue() throws ParseException, BoundException {
		((JFormattedTextField)_valueField).commitEdit();
		Integer value = (Integer) ((JFormattedTextField)_valueField).getValue();
		checkBounds(value);
		return value;
	}

	/**
	 * LESS_THAN makes an end strict: lower bound 0 rejects 0 and accepts 1. An end is checked only
	 * if _bounds implements the matching interface.
	 */
	private void checkBounds(Integer value) throws BoundException {
		//  Check the lower bounds of the value
		if (_bounds instanceof BottomBoundedConstraint) {
			if (((BottomBoundedConstraint<Integer>)_bounds).getLowerBoundType() == BoundType.LESS_THAN) {
				if (value <= ((BottomBoundedConstraint<Integer>)_bounds).getLowerBound()) {
					throw new BoundException();
				}
			} else if (value < ((BottomBoundedConstraint<Integer>)_bounds).getLowerBound()) {
				throw new BoundException();
			}
		}
		//  Check the upper bounds of the value
		if (_bounds instanceof TopBoundedConstraint) {
			if (((TopBoundedConstraint<Integer>)_bounds).getUpperBoundType() == BoundType.LESS_THAN) {
				if (value >= ((TopBoundedConstraint<Integer>)_bounds).getUpperBound()) {
					throw new BoundException();
				}
			} else if (value > ((TopBoundedConstraint<Integer>)_bounds).getUpperBound()) {						
				throw new BoundException();
			}
		}
	}

	@Override
	public void updatePanel() {
		super.updatePanel();
		this.undoFieldChange();
	}

	@Override
	void undoFieldChange() {
		_valueField.setText(_numericValue.toString());
	}

	@Override
	public Component[] getParameterPanelComponents() {
		_box.setEnabled(!isLocked());
		// _valueField is transient and null after deserialization; it is rebuilt here from the
		// stored value.
		if (_valueField == null) {
			_valueField = new JFormattedTextField(_numericValue);			
			_valueField.setEnabled(_value && !isLocked());
		}
		return super.getParameterPanelComponents();
	}

	@Override
	public void reset() {
		// Only the panel is reset; the stored values follow once the panel is finalized.
		_box.setSelected(_defaultValue);
		_valueField.setEnabled(_box.isSelected());
		_valueField.setText(_defaultNumericValue.toString());
	}
	
	@Override
	public BooleanIntegerOptimizationParameter getRandomParameter(Random random){
		BooleanIntegerOptimizationParameter bp = this.clone();
		bp.setValue(random.nextBoolean());
		if(bp.getValue()){
			int min = bp._lowerBounds.getLowerBound();
			int max = bp._upperBounds.getLowerBound();
			if(max - min == 1 && bp._lowerBounds.getLowerBoundType().equals(BoundType.LESS_THAN)
					&& bp._upperBounds.getLowerBoundType().equals(BoundType.LESS_THAN)){
				throw new RuntimeException("Bounds are too close to each other.");
			} else{
				// Rounding makes both ends reachable: min 2, max 5 and a draw of 0.99 give 4.97,
				// rounded to 5. A strict end then moves the value one step inward.
				bp._numericValue = (int) Math.round(random.nextDouble()*(max-min)+min);
				if(bp._numericValue == min && bp._lowerBounds.getLowerBoundType().equals(BoundType.LESS_THAN)){
					bp._numericValue += 1;
				} else if(bp._numericValue == max && bp._upperBounds.getLowerBoundType().equals(BoundType.LESS_THAN)){
					bp._numericValue -= 1;
				}
			}
		}
		bp._box.setSelected(bp.getValue());
		// Finalizing from the text reruns checkBounds, so a value outside _bounds becomes a
		// RuntimeException.
		bp._valueField.setText(bp._numericValue.toString());
		try {
			bp.finalizeNumericValueField();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return bp;
	}

	@Override
	public BooleanIntegerOptimizationParameter clone(){
		BooleanIntegerOptimizationParameter bp = new BooleanIntegerOptimizationParameter(_name,
				_description, _defaultValue, _defaultNumericValue, _bounds.clone(),
				_lowerBounds.clone(), _upperBounds.clone());
		// setValue rewrites the field through updatePanel, so the current value's text is set
		// after it.
		bp.setValue(_value);
		bp._box.setSelected(bp.getValue());
		// The number reaches the copy by finalizing this text. Cloning therefore also applies the
		// bounds check and turns its failure into a RuntimeException.
		bp._valueField.setText(_numericValue.toString());
		try {
			bp.finalizeNumericValueField();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return bp;
	}
}
