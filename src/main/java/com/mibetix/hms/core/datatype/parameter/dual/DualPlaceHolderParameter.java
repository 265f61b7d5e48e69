/*
 * Fills a dual-parameter row with fixed text. The names given at construction become the row's
 * labels, every value getter returns null, and both panel checks return false, so nothing is ever
 * committed or reported as changed.
 */
package com.mibetix.hms.core.datatype.parameter.dual;

import com.mibetix.hms.core.datatype.parameter.interfaces.ParameterInterface;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * Defines a place holder "Plug" parameter. It holds no value and
 * does not do anything besides showing its labels.
 */

public class DualPlaceHolderParameter extends DualParameter<String> implements ParameterInterface<String> {

	private static final long serialVersionUID = 4110435395575382510L;
	private final String[] _names;

	public DualPlaceHolderParameter(String[] names) {
		super(null, null, null, null);
		_names=names;
	}

	@Override
	public DualPlaceHolderParameter clone(){
		String[] names = new String[_names.length];
		for(int i=0; i<names.length;i++){
			names[i]=_names[i];
		}
		return new DualPlaceHolderParameter(names);
	}
	
	@Override
	public String getValue1() {
		return null;
	}

	@Override
	public String getValue0() {
		return null;
	}

		
	@Override
	public boolean finalizeParameterPanel() {
		return false;
	}

	@Override
	public boolean checkParameterPanel() {
		return false;
	}
	
	public String getCurrentValue0(){
		return null;
	}
	
	public String getCurrentValue1(){
		return null;
	}

	@Override
	public void reset() {
		
	}

	@Override
	public void updatePanel() {
		
	}
	
	@Override
	public Component[] getParameterPanelComponents() {
		
		// The superclass array has seven slots and its name label in slot 0 is overwritten by
		// _names[0]. _names must therefore hold exactly seven entries, or a RuntimeException is
		// thrown; null entries show as blank labels.
		Component[] _components = super.getParameterPanelComponents();
		
		if(_names.length!=_components.length){
			throw new RuntimeException();
		}
				
		for(int i=0;i<_names.length;i++){
			_components[i]= (_names[i]==null ? new JLabel(" ") : new JLabel(_names[i]));
		}
		
		updatePanel();
		
		return _components;
	}

}
