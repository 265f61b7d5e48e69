package com.mibetix.hms.core.datatype.parameter;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.constraint.Constraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.TopBoundedConstraint;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * BooleanNumericParameter["X"] comprises a boolean parameter and a numeric
 * value "X". The boolean stores the activation of the value "X".
 * 
 * The panel conditions on the boolean value and does not activate the linked
 * numeric field until it is true, thus:
 * 
 * <Name> [ ]Activate <> <Bounds> <> [ ] <X>
 * 
 */
public abstract class BooleanNumericParameter<T extends Number & Comparable<T>> extends Parameter<Boolean> {

	private static final long serialVersionUID = -6933768694742716925L;

	/** the parameter bounds */
	public Constraint<T> _bounds;

	/** the numeric value field */
	transient JTextComponent _valueField = null;

	/** numeric value of this parameter */
	public T _numericValue = null;

	/** the default numeric value of this parameter */
	T defaultNumericValue;

	/** the boolean value of this parameter */
	transient JCheckBox _box = new JCheckBox();

	/**
	 * visible for subclasses in other packages to instantiate when calling
	 * their abstract super-constructor
	 */
	public BooleanNumericParameter(String newName, String newDescription,
			Boolean defaultBoolean, T defaultNumeric, Constraint<T> newBounds) {
		super(newName, newDescription, defaultBoolean);
		this.defaultNumericValue = defaultNumeric;
		this._numericValue = defaultNumeric;
		this._bounds = newBounds;
		// The checkbox starts from the default boolean.
		_box.setSelected(getValue());
	}

	/**
	 * No bound check is done here. If no field exists yet, a plain text field is created to hold
	 * the text.
	 */
	public void setNumericValue(T numericValue) {
		this._numericValue = numericValue;
		if (_valueField == null)
			_valueField = new JTextField();
		_valueField.setText(_numericValue.toString());
	}

	public void setDefaultNumericValue(T numericValue) {
		if (numericValue == null)
			throw new IllegalArgumentException(
					"Can't set the default value to null");
		this.defaultNumericValue = numericValue;
	}

	public void setNumericValueAndDefaultNumericValue(T numericValue) {
		// The default is set first, so a null argument throws before the current value changes.
		setDefaultNumericValue(numericValue);
		setNumericValue(numericValue);
	}

	public T getDefaultNumericValue() {
		return defaultNumericValue;
	}

	/**
	 * Stores the interface panel entries and reports whether anything changed.
	 */
	@Override
	public boolean finalizeParameterPanel() throws BoundException, ParseException {
		// XOR: true when the checkbox differs from the stored boolean.
		boolean val2 = getValue() ^ _box.isSelected();
		// The numeric field is stored only while checked. It runs before setValue, so a bound or
		// parse failure leaves the boolean unchanged too.
		boolean val = _box.isSelected() ? finalizeNumericValueField() : false;
		setValue(_box.isSelected());
		// Equivalent to returning val2 || val.
		if (val2 == false && val == false)
			return false;
		return true;
	}

	/**
	 * Verifies that the panel contains valid information without changing any
	 * of the local data.
	 */
	@Override
	public boolean checkParameterPanel() throws BoundException, ParseException {
		boolean val2 = getValue() ^ _box.isSelected();
		boolean val = _box.isSelected() ? checkNumericValueField() : false;
		if (val2 == false && val == false)
			return false;
		return true;
	}

	public abstract boolean finalizeNumericValueField() throws BoundException,
			ParseException;

	public abstract boolean checkNumericValueField() throws BoundException,
			ParseException;

	/**
	 * Undoes the field change and restores the value.
	 * 
	 */
	abstract void undoFieldChange();

	public T getNumericValue() {
		// The checkbox is transient, so it is rebuilt here after deserialization.
		if (_box == null) {
			_box = new JCheckBox();
			_box.setSelected(getValue());
		}
		return _numericValue;
	}

	/**
	 * Reports whether the interface panel entries differ from the stored
	 * values.
	 */
	@Override
	public Boolean getCurrentValue() throws BoundException, ParseException {
		// Same test as checkParameterPanel: true when either the boolean or the numeric field
		// differs.
		boolean val2 = getValue() ^ _box.isSelected();
		boolean val = _box.isSelected() ? checkNumericValueField() : false;
		if (val2 == false && val == false)
			return false;
		return true;
	}

	public abstract T getCurrentNumericValue() throws BoundException,
			ParseException;

	/**
	 * Synchronizes the panel widgets with the stored values.
	 */
	@Override
	public void updatePanel() {
		// the widgets are transient, so they may be missing after
		// deserialization
		if (_box == null)
			_box = new JCheckBox();
		if (_valueField == null)
			_valueField = new JTextField();

		_box.setSelected(getValue());
		_box.setEnabled(!isLocked());
		// The field is editable only while the box is checked and the parameter is unlocked.
		_valueField.setEnabled(_box.isSelected() && !isLocked());
	}

	@Override
	public Component[] getParameterPanelComponents() {
		// Slot layout: 1 checkbox, 2 lower bound, 3 its symbol, 4 field, 5 upper symbol, 6 upper
		// bound. The row reads bound, symbol, field, symbol, bound.
		Component[] components = super.getParameterPanelComponents();

		// A new checkbox per panel. The old listener stays on the old box.
		_box = new JCheckBox();
		JPanel boxPanel = new JPanel(true);
		_box.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// On unchecking, valid text is stored as the number and any failure restores the
				// stored number. Either way the field is then disabled.
				if (!_box.isSelected()) {
					try {
						finalizeNumericValueField();
					} catch (Exception e) {
						undoFieldChange();
					}
					_valueField.setEnabled(false);
				} else
					_valueField.setEnabled(!isLocked());
			}
		});
		_box.setEnabled(!isLocked());
		boxPanel.add(_box);
		components[1] = boxPanel;

		if (_bounds instanceof BottomBoundedConstraint<?>) {
			JPanel lowerBoundPanel = new JPanel(true);
			JPanel lowerBoundSymbolPanel = new JPanel(true);
			lowerBoundPanel.add(new JLabel(
					((BottomBoundedConstraint<T>) _bounds).getLowerBound()
							.toString()));
			lowerBoundSymbolPanel.add(new JLabel(
					((BottomBoundedConstraint<T>) _bounds).getLowerBoundType()
							.getAbbreviation()));

			components[2] = lowerBoundPanel;
			components[3] = lowerBoundSymbolPanel;
		} else {
			components[2] = new JLabel(" ");
			components[3] = new JLabel(" ");
		}
		// Subclasses create _valueField before calling this, so the slot never receives the
		// previous panel's field.
		components[4] = _valueField;
		if (_bounds instanceof TopBoundedConstraint<?>) {
			JPanel upperBoundPanel = new JPanel(true);
			JPanel upperBoundSymbolPanel = new JPanel(true);
			upperBoundPanel.add(new JLabel(
					((TopBoundedConstraint<T>) _bounds).getUpperBound()
							.toString()));
			upperBoundSymbolPanel.add(new JLabel(
					((TopBoundedConstraint<T>) _bounds).getUpperBoundType()
							.getAbbreviation()));

			components[5] = upperBoundSymbolPanel;
			components[6] = upperBoundPanel;
		} else {
			components[5] = new JLabel(" ");
			components[6] = new JLabel(" ");
		}
		// The new checkbox starts unselected. updatePanel sets it from the stored boolean and
		// applies the lock.
		updatePanel();
		return components;
	}

	@Override
	public abstract BooleanNumericParameter<T> clone();
}
