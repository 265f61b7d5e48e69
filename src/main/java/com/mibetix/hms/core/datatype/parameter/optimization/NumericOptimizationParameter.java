/*
 * Lays out a numeric parameter as one row of seven components. Column 0 comes from the base class,
 * followed by a spacer, the lower bound value and its symbol, the value field, and the upper bound
 * symbol and value. Each bound pair is filled only when _bounds has the matching bounded
 * interface; otherwise it holds blank labels.
 */
package com.mibetix.hms.core.datatype.parameter.optimization;

import com.mibetix.hms.core.datatype.parameter.constraint.Constraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.TopBoundedConstraint;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public abstract class NumericOptimizationParameter<T extends Number & Comparable<T>> extends OptimizationParameter<T> {
	
	private static final long serialVersionUID = 20824271799525489L;
	/**
	 * This field is transient, so it is null after deserialization. Subclasses create it in their
	 * constructors and in getParameterPanelComponents before calling up to this class.
	 */
	transient JTextComponent _valueField = null;
	transient JTextComponent _lowerBoundValueField = null;
	transient JTextComponent _upperBoundValueField = null;
	
	public NumericOptimizationParameter(String newName, String newDescription, T defaultValue, Constraint<T> bounds, BottomBoundedConstraint<T> lowerBounds, BottomBoundedConstraint<T> upperBounds)
	{
		super(newName, newDescription, defaultValue, bounds, lowerBounds, upperBounds);
	}
	

	@Override
	public Component[] getParameterPanelComponents()
	{
		// _valueField must already be set here, because the enable call and column 4 use it.
		Component[] components = super.getParameterPanelComponents();
		
		components[1] = new JLabel(" ");
		
		JPanel lowerBoundPanel = new JPanel(true);
		JPanel lowerBoundSymbolPanel = new JPanel(true); 
		JPanel upperBoundPanel = new JPanel(true);
		JPanel upperBoundSymbolPanel = new JPanel(true);
		
		if(_bounds instanceof BottomBoundedConstraint)
		{
			lowerBoundPanel.add(new JLabel(((BottomBoundedConstraint<T>)_bounds).getLowerBound().toString()));
			lowerBoundSymbolPanel.add(new JLabel(((BottomBoundedConstraint<T>)_bounds).getLowerBoundType().getAbbreviation()));
			components[2] = lowerBoundPanel;
			components[3] = lowerBoundSymbolPanel;
		}
		else
		{
			components[2] = new JLabel(" ");
			components[3] = new JLabel(" ");
		}
		
		_valueField.setEnabled(!this.isLocked());
		
		components[4] = _valueField;

		if(_bounds instanceof TopBoundedConstraint)
		{
			upperBoundPanel.add(new JLabel(((TopBoundedConstraint<T>)_bounds).getUpperBound().toString()));
			upperBoundSymbolPanel.add(new JLabel(((TopBoundedConstraint<T>)_bounds).getUpperBoundType().getAbbreviation()));
			// The upper symbol comes before the upper number, mirroring the lower side, so the row
			// reads as lower bound, symbol, field, symbol, upper bound.
			components[5] = upperBoundSymbolPanel;
			components[6] = upperBoundPanel;
		}
		else
		{
			components[5] = new JLabel(" ");
			components[6] = new JLabel(" ");
		}
		
		// In both subclasses, updatePanel writes the stored value into the field, so the row opens
		// showing _value.
		updatePanel();
		
		return components;
	}

	@Override
	public Component[] getParameterOptimizationPanelComponents()
	{
		// Passed through unchanged; the base class returns null here.
		Component[] components = super.getParameterOptimizationPanelComponents();
	
		return components;
	}
	
	@Override
	public Component[] getParameterOptimizationSetupPanelComponents()
	{
		Component[] components = super.getParameterOptimizationSetupPanelComponents();
		
		return components;
	}
	
	@Override
	public String getName()
	{
		return _name;
	}

}
