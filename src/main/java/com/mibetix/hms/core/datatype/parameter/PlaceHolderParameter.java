/*
 * Fills a panel row with fixed text labels and has no name, description or value of its own. Its
 * edit methods report no change and return nothing, so a panel can treat it like any other
 * parameter.
 */
package com.mibetix.hms.core.datatype.parameter;

import com.mibetix.hms.core.datatype.parameter.interfaces.ParameterInterface;
import com.mibetix.hms.core.datatype.parameter.interfaces.PlaceHolderParameterInterface;

import java.awt.Component;

import javax.swing.JLabel;

public class PlaceHolderParameter extends Parameter<String> implements ParameterInterface<String>, PlaceHolderParameterInterface {
	private static final long serialVersionUID = 4110435395575382510L;
	private final String[] _names;
	
	public PlaceHolderParameter(String[] names) {
		super(null, null, null);
		_names = names;
	}
	
	public PlaceHolderParameter clone() {
		// Copies the array element by element, so the clone's array is separate from this one.
		String[] names = new String[_names.length];
		for(int i=0; i<names.length; i++) {
			names[i] = _names[i];
		}
		return new PlaceHolderParameter(names);
	}

	public boolean finalizeParameterPanel() { 
		return false;
	}

	public boolean checkParameterPanel() {
		return false;
	}

	public String getCurrentValue() {
		return null;
	}
	
	public void reset() { /*Do nothing...it's a placeholder after all*/}

	public void updatePanel() { /*Do nothing*/ }
	
	public Component[] getParameterPanelComponents() {
		Component[] _components = super.getParameterPanelComponents();
		// The names must match the base layout's seven slots exactly, or a RuntimeException is
		// thrown; a null entry becomes a blank label, and slot 0 is replaced too.
		if(_names.length != _components.length)
			throw new RuntimeException();
		for(int i=0; i<_names.length; i++) {
			_components[i] = _names[i] == null ? new JLabel(" ") : new JLabel(_names[i]);
		}
		updatePanel();
		return _components;
	}
}
