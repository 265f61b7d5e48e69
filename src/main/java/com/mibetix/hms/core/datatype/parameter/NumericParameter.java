/*
 * Lays out a numeric setting as a seven-slot row: name, spacer, lower bound value, lower bound
 * symbol, value field, upper bound symbol, upper bound value. Which bound labels appear depends on
 * whether the constraint implements the bottom-bounded or top-bounded interface, and a missing
 * bound leaves blank labels. Subclasses supply the concrete text field and parsing. They must
 * assign _valueField before calling getParameterPanelComponents here, because its size is read
 * without a null check.
 */
package com.mibetix.hms.core.datatype.parameter;

import com.mibetix.hms.core.datatype.parameter.constraint.Constraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.TopBoundedConstraint;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public abstract class NumericParameter<T extends Number & Comparable<T>> extends Parameter<T> {
	private static final long serialVersionUID = -2836423610368608196L;
	/**
	 * The constraint's bound interfaces decide both the labels shown here and the range checks in
	 * subclasses.
	 */
	public Constraint<T> _bounds;
	transient JTextComponent _valueField = null;
	
	
	
	NumericParameter(String newName, String newDescription, T defaultValue, Constraint<T> newBounds) {
		super(newName, newDescription, defaultValue);
		_bounds = newBounds;
	}
	
	 
	public Component[] getParameterPanelComponents() {

		Component[] components;
		components = super.getParameterPanelComponents();
		
		// Bound construction
		components[1] = new JLabel(" ");

		JPanel _lowerBoundPanel= new JPanel(true);
		JPanel _lowerBoundSymbolPanel= new JPanel(true);
		JPanel _upperBoundPanel= new JPanel(true);
		JPanel _upperBoundSymbolPanel= new JPanel(true);
		
		// With a lower bound of 0, the row shows 0 and then the bound type's abbreviation, so the
		// bound reads left to right toward the value.
		if(_bounds instanceof BottomBoundedConstraint) {
			_lowerBoundPanel.add(new JLabel(((BottomBoundedConstraint) _bounds).getLowerBound().toString()));
			_lowerBoundSymbolPanel.add(new JLabel(((BottomBoundedConstraint) _bounds).getLowerBoundType().getAbbreviation()));
			components[2] = _lowerBoundPanel;
			components[3] = _lowerBoundSymbolPanel;
		} else {
			components[2] = new JLabel(" ");
			components[3] = new JLabel(" ");			
		}
		Dimension dim = _valueField.getMinimumSize();
		dim.width += 2;
		_valueField.setMinimumSize(dim);
		dim = _valueField.getPreferredSize();
		dim.width += 2;
		_valueField.setPreferredSize(dim);
		_valueField.setEnabled(!isLocked());
		components[4] = _valueField;

		if(_bounds instanceof TopBoundedConstraint) {
			_upperBoundPanel.add(new JLabel(((TopBoundedConstraint) _bounds).getUpperBound().toString()));
			_upperBoundSymbolPanel.add(new JLabel(((TopBoundedConstraint) _bounds).getUpperBoundType().getAbbreviation()));
			components[5] = _upperBoundSymbolPanel;
			components[6] = _upperBoundPanel;
		} else {
			components[5] = new JLabel(" ");
			components[6] = new JLabel(" ");			
		}
		// Runs last so that a subclass override can load the stored value into the field just
		// placed in slot 4; the base version only creates a field if none exists.
		updatePanel();
		return components;
	}

	public void updatePanel() {
		if(_valueField == null) {
			this._valueField = new JTextField(((Number)getValue()).toString());
		}
	}

	
}
