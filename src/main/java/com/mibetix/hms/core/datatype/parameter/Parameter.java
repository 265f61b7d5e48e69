package com.mibetix.hms.core.datatype.parameter;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.interfaces.ParameterInterface;

import java.awt.Component;
import java.io.Serializable;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Holds a name, description, current and default value, and a lock flag. Subclasses supply the
 * value field for the panel row.
 */
public abstract class Parameter<T extends Serializable> implements ParameterInterface<T> {
	private static final long serialVersionUID = -3958740857586732669L;
	/** The name of this property (e.g. "Baseflow Y-int") */
	private final String _name;
	/** The description for this property (as would go in a tool tip) */
	private final String _description;
	/** The current value of this property (an immutable object) */
	private T _value;
	/** The default value of this property. */
	private T _defaultValue;
	/** Whether or not this property is locked against editing in the panel. */
	private boolean _locked = false;
	
	
	/**
	 * updatePanel is not called here, because an override would run before subclass fields are
	 * initialised.
	 */
	Parameter(String newName, String newDescription, T defaultValue) {
		this._name = newName;
		this._description = newDescription;
		this._defaultValue = defaultValue;
		this._value = _defaultValue;
	}
	
	/**
	 * Lock or unlock the parameter (i.e. - make it editable or not)
	 * @param lock lock or not?
	 */
	public void setLock(boolean lock) {
		this._locked = lock;
	}
	
	public boolean isLocked() {
		return this._locked;
	}

	public String getDescription() {
		return _description;
	}

	/**
	 * Each setter calls updatePanel so the field shows the new value.
	 */
	public void setValue(T obj) {
		_value = obj;
		updatePanel();
	}

	public void setDefaultValue(T obj) {
		_defaultValue = obj;
		updatePanel();
	}

	public void setValueAndDefault(T obj) {
		_value = obj;
		_defaultValue = obj;
		updatePanel();
	}
	
	public abstract Parameter<T> clone();

	public Component[] getParameterPanelComponents() {
		// Name construction
		JPanel labelPanel = new JPanel(true);
		JLabel labelLabel = new JLabel(_name);
		labelPanel.add(labelLabel);
		labelPanel.setToolTipText(_description);
		// Always seven slots with only slot 0 filled; subclasses fill slots 1 to 6.
		// PlaceHolderParameter requires exactly seven names.
		Component[] components = new Component[7];
		components[0] = labelPanel;
		return components;
	}

	public T getValue() {
		return _value;
	}
	
	public T getDefaultValue() {
		return _defaultValue;
	}
	
	/**
	 * Get the current value of the parameter for the running tool in its current state.
	 * Throws a ParseException if the entered text cannot be parsed, or a BoundException
	 * if the value is out of bounds.
	 */
	public abstract T getCurrentValue() throws BoundException, ParseException;

	public String getName() {
		return _name;
	}
}
