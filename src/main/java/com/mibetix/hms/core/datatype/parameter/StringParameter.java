/*
 * Holds free text edited through a plain text field, with no parsing or bounds, so any typed text
 * is accepted. getParameterPanelComponents rebuilds the field from the stored value and places it
 * in the middle slot with blank labels around it, and finalizeParameterPanel copies the text back
 * into the stored value.
 */
package com.mibetix.hms.core.datatype.parameter;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class StringParameter extends Parameter<String> {
	private static final long serialVersionUID = 9141071497469966486L;
	/**
	 * This initialiser runs after the superclass constructor, so the field shows the default
	 * value.
	 */
	private transient JTextField _valueField = new JTextField(this.getValue());

	public StringParameter(String newName, String newDescription, String defaultValue) {
		super(newName, newDescription, defaultValue);
	}

	public StringParameter clone() {
		// The copy's stored value starts equal to the default, because only the default is passed
		// on.
		StringParameter sp = new StringParameter(this.getName(), this.getDescription(), this.getDefaultValue());
		sp.setLock(this.isLocked());
		return sp;
	}

	public boolean finalizeParameterPanel() {
		String tempValue = _valueField.getText();
		
		// True when the typed text differs from the stored value, for example "b" typed over a
		// stored "a".
		boolean result = !this.getValue().equals(tempValue);

		setValue(tempValue);
		
		return result;
	}

	public boolean checkParameterPanel() {
		return !this.getValue().equals(_valueField.getText());
	}

	public String getCurrentValue() {
		return _valueField.getText();
	}

	public Component[] getParameterPanelComponents() {
		_valueField = new JTextField(getValue().toString());
		Dimension dim = _valueField.getMinimumSize();
		dim.width += 2;
		_valueField.setMinimumSize(dim);
		dim = _valueField.getPreferredSize();
		dim.width += 2;
		_valueField.setPreferredSize(dim);
		_valueField.setEnabled(!isLocked());
		Component[] components = super.getParameterPanelComponents();
		components[1] = new JLabel(" ");
		components[2] = new JLabel(" ");
		components[3] = new JLabel(" ");
		components[4] = _valueField;
		components[5] = new JLabel(" ");
		components[6] = new JLabel(" ");			
		updatePanel();
		return components;
	}

	public void reset() {
		// Only the field text changes; the stored value follows at the next
		// finalizeParameterPanel.
		_valueField.setText(this.getDefaultValue());
	}
	
	public void updatePanel() {
		if(_valueField == null) {
			this._valueField = new JTextField(this.getValue());
		}
		// This overwrites any typed text with the stored value, which setValue relies on to keep
		// the field in step.
		_valueField.setText(getValue());
	}
}
