/*
 * Binds an Integer to the inherited on/off parameter through a formatted text field. Each check,
 * finalize or read first calls commitEdit, which parses the typed text into the field's value or
 * throws ParseException. It then tests the result against the bounds, and only
 * finalizeNumericValueField stores it. Each path here that creates the field uses
 * JFormattedTextField, because the other methods cast the field to that type.
 */
package com.mibetix.hms.core.datatype.parameter;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.Constraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.TopBoundedConstraint;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.JFormattedTextField;

public class BooleanIntegerParameter extends BooleanNumericParameter<Integer> {

	private static final long serialVersionUID = -7184261547139953895L;

	public BooleanIntegerParameter(String newName, String newDescription,
			Boolean defaultBoolean, Integer defaultNumeric,
			Constraint<Integer> newBounds) {
		super(newName, newDescription, defaultBoolean, defaultNumeric,
				newBounds);
		// Built from the stored Integer, which sets the field's initial value and picks a number
		// formatter for it.
		_valueField = new JFormattedTextField(_numericValue);
	}

	@Override
	public boolean finalizeNumericValueField() throws BoundException,
			ParseException {
		((JFormattedTextField) _valueField).commitEdit();
		// Reads the value that commitEdit has just parsed; invalid text has already thrown
		// ParseException, which leaves the stored number unchanged.
		Integer val = (Integer) ((JFormattedTextField) _valueField).getValue();
		checkBounds(val);
		// E.g. stored 5 and typed 7 returns true and stores 7, while typed 5 returns false.
		boolean result = !_numericValue.equals(val);
		_numericValue = val;
		return result;
	}

	@Override
	public boolean checkNumericValueField() throws BoundException,
			ParseException {
		((JFormattedTextField) _valueField).commitEdit();
		Integer value = (Integer) ((JFormattedTextField) _valueField)
				.getValue();
		checkBounds(value);
		return !_numericValue.equals(value);
	}

	@Override
	public Integer getCurrentNumericValue() throws BoundException,
			ParseException, NumberFormatException {
		((JFormattedTextField) _valueField).commitEdit();
		Integer value = (Integer) ((JFormattedTextField) _valueField)
				.getValue();
		checkBounds(value);
		return value;
	}

	/**
	 * Same rules as the Double version: LESS_THAN excludes the bound and other types include it,
	 * e.g. upper bound 10 rejects 10 only under LESS_THAN.
	 */
	private void checkBounds(Integer value) throws BoundException {
		if (_bounds instanceof BottomBoundedConstraint) {
			if (((BottomBoundedConstraint<Integer>) _bounds).getLowerBoundType() == BoundType.LESS_THAN) {
				if (value <= ((BottomBoundedConstraint<Integer>) _bounds).getLowerBound())
					throw new BoundException();
			} else if (value < ((BottomBoundedConstraint<Integer>) _bounds).getLowerBound())
				throw new BoundException();
		}
		if (_bounds instanceof TopBoundedConstraint) {
			if (((TopBoundedConstraint<Integer>) _bounds).getUpperBoundType() == BoundType.LESS_THAN) {
				if (value >= ((TopBoundedConstraint<Integer>) _bounds).getUpperBound())
					throw new BoundException();
			} else if (value > ((TopBoundedConstraint<Integer>) _bounds).getUpperBound())
				throw new BoundException();
		}
	}

	@Override
	public void updatePanel() {
		// This guard comes before the superclass call, whose own fallback would create a plain
		// JTextField that undoFieldChange cannot cast.
		if (_valueField == null)
			_valueField = new JFormattedTextField(_numericValue);
		super.updatePanel();
		// A missing field is built here as a formatted one. This then writes the stored number into it.
		undoFieldChange();
	}

	@Override
	void undoFieldChange() {
		((JFormattedTextField) _valueField).setValue(_numericValue);
	}

	@Override
	public Component[] getParameterPanelComponents() {
		// A new formatted field is made on each build, and it is disabled when the parameter is
		// locked.
		_valueField = new JFormattedTextField(_numericValue);
		_valueField.setEnabled(!isLocked());
		return super.getParameterPanelComponents();
	}

	@Override
	public void reset() {
		// Only the widgets are reset; the stored boolean and number are untouched until finalize.
		_box.setSelected(getDefaultValue());
		_valueField.setEnabled(_box.isSelected());
		((JFormattedTextField) _valueField).setValue(defaultNumericValue);
	}

	@Override
	public BooleanIntegerParameter clone() {
		BooleanIntegerParameter bdp = new BooleanIntegerParameter(getName(),
				getDescription(), getDefaultValue(), new Integer(
				defaultNumericValue.intValue()), _bounds.clone());
		bdp.setValue(getValue());
		bdp._box.setSelected(bdp.getValue());
		bdp._numericValue = new Integer(_numericValue.intValue());
		// This sets the text, not the value, so the copy's formatted value stays at the default
		// until its next commitEdit.
		bdp._valueField.setText(bdp._numericValue.toString());
		bdp.setLock(isLocked());
		return bdp;
	}
}
