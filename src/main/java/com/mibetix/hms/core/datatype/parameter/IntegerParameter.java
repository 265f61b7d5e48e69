/*
 * Holds an integer setting that the user edits through a formatted text field and that must stay
 * within the bounds of its constraint. getParameterPanelComponents makes a fresh field and then
 * hands it to the shared layout. checkParameterPanel and getCurrentValue parse and bound-check the
 * typed text without storing it, while finalizeParameterPanel also stores it. Parse errors come
 * out as ParseException from commitEdit and range errors as BoundException, both before anything
 * is stored. setValue refreshes the field through updatePanel, so the field and the stored value
 * agree after each store.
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

public class IntegerParameter extends NumericParameter<Integer> {
	private static final long serialVersionUID = -668858374636986559L;

	public IntegerParameter(String newName, String newDescription, Integer defaultValue, Constraint<Integer> newBounds) {
		super(newName, newDescription, defaultValue, newBounds);
		// The field first shows the default, because the stored value equals the default right
		// after construction.
		this._valueField = new JFormattedTextField(getValue());
	}
	
	public void updatePanel() {
		// Creates the field if none exists, so a later setValue can always push its value into it.
		if(_valueField == null) {
			this._valueField = new JFormattedTextField(getValue());
		}
		((JFormattedTextField)this._valueField).setValue(getValue());
	}
	
	public boolean finalizeParameterPanel() throws BoundException, ParseException
	{
		boolean result = false;

		//Commit the value from the text field to an actual Integer object
		((JFormattedTextField)this._valueField).commitEdit();
		Integer value = (Integer) ((JFormattedTextField)this._valueField).getValue();
		
		// True when the parsed value differs from the stored one: with 5 stored, typing 7 gives
		// true and typing 5 gives false.
		result = !this.getValue().equals(value);

		// The value is checked before it is stored, so a BoundException leaves the stored value
		// unchanged.
		checkBounds(value);
		
		setValue(value);
		
		return result;
	}

	/**
	 * Runs the same parse and bounds check as finalizeParameterPanel but leaves the stored value
	 * alone, so it can report a pending change without committing it.
	 */
	public boolean checkParameterPanel() throws BoundException, ParseException
	{
		//Commit the value from the text field to an actual Integer object
		((JFormattedTextField)this._valueField).commitEdit();
		Integer value = (Integer) ((JFormattedTextField)this._valueField).getValue();
		
		checkBounds(value);
		
		return !this.getValue().equals(value);
	}
	
	public Integer getCurrentValue() throws BoundException, ParseException {
		((JFormattedTextField)this._valueField).commitEdit();
		Integer value = (Integer) ((JFormattedTextField)this._valueField).getValue();
		
		checkBounds(value);
		
		return value;
	}
	
	/**
	 * A LESS_THAN bound type excludes the bound itself, and any other type includes it. With a
	 * lower bound of 0, LESS_THAN rejects 0, while another type accepts 0 and rejects -1. With an
	 * upper bound of 10, LESS_THAN rejects 10, and another type rejects only 11 and up. A
	 * constraint implementing both interfaces is checked at both ends, and one implementing
	 * neither accepts any value.
	 */
	private void checkBounds(Integer value) throws BoundException {
		if(this._bounds instanceof BottomBoundedConstraint) {
			if(((BottomBoundedConstraint) this._bounds).getLowerBoundType() == BoundType.LESS_THAN) {
				if(value.intValue() <= ((Integer)((BottomBoundedConstraint) this._bounds).getLowerBound()).intValue()) {
					throw new BoundException();
				}
			} else if(value.intValue() < ((Integer)((BottomBoundedConstraint) this._bounds).getLowerBound()).intValue()) {
				throw new BoundException();
			}
		}
		if(this._bounds instanceof TopBoundedConstraint) {
			if(((TopBoundedConstraint) this._bounds).getUpperBoundType() == BoundType.LESS_THAN) {
				if(value.intValue() >= ((Integer)((TopBoundedConstraint) this._bounds).getUpperBound()).intValue()) {
					throw new BoundException();
				}
			} else if(value.intValue() > ((Integer)((TopBoundedConstraint) this._bounds).getUpperBound()).intValue()) {
				throw new BoundException();
			}
		}
	}

	public Component[] getParameterPanelComponents() {
		// A new field is made on each call; the inherited layout then sizes it, puts it in slot 4
		// and calls updatePanel to load the stored value.
		this._valueField = new JFormattedTextField(getValue());
		this._valueField.setEnabled(!isLocked());
		return super.getParameterPanelComponents();
	}

	/**
	 * Only the field text returns to the default; the stored value changes at the next
	 * finalizeParameterPanel.
	 */
	public void reset() {
		((JFormattedTextField)_valueField).setValue(this.getDefaultValue());
	}

	/**
	 * The copy gets the same default, a clone of the bounds, the current stored value and the lock
	 * state.
	 */
	public IntegerParameter clone() {
		IntegerParameter bp = new IntegerParameter(this.getName(), this.getDescription(), new Integer(this.getDefaultValue().intValue()).intValue(), this._bounds.clone());
		bp.setValue(new Integer(this.getValue().intValue()));
		bp.setLock(this.isLocked());
		return bp;
	}
}
