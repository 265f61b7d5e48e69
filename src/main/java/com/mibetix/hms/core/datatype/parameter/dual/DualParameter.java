/*
 * Holds a two-sided parameter: a name, a description, a lock flag, and for each side a committed
 * value that starts at its default. Subclasses supply value access and widgets.
 * getParameterPanelComponents here returns a seven-slot array with only slot 0 set: the name
 * label, whose tooltip is the description. Subclasses fill the remaining slots.
 */
package com.mibetix.hms.core.datatype.parameter.dual;

import com.mibetix.hms.core.datatype.parameter.interfaces.ParameterInterface;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class DualParameter<T extends Serializable> implements
		ParameterInterface<T> {
	
	private static final long serialVersionUID = 4639216432824799712L;

	final String _name;
	final String _description;
	T _value0;
	T _value1;
	final T _defaultValue0;
	final T _defaultValue1;
	private boolean _locked=false;
	
	public DualParameter(String newName, String newDescription, T defaultValue0, T defaultValue1){
		_name=newName;
		_description=newDescription;
		_defaultValue0=defaultValue0;
		_defaultValue1=defaultValue1;
		_value0 = _defaultValue0;
		_value1 = _defaultValue1;
	}	
	
	public abstract T getValue0();
	
	public abstract T getValue1();
	
	/**
	 * Stores the committed value, then calls the subclass's updatePanel so its widgets show it.
	 */
	public void setValue0(T obj){
		_value0 = obj;
		updatePanel();
	}
	
	public void setValue1(T obj){
		_value1 = obj;
		updatePanel();
	}
	
	public abstract T getCurrentValue0();

	public abstract T getCurrentValue1();
	
	@Override
	public abstract DualParameter<T> clone();
	
	@Override
	public Component[] getParameterPanelComponents() {
		
		JPanel labelPanel = new JPanel(true);
		labelPanel.add(new JLabel(_name));
		labelPanel.setToolTipText(_description);
		Component[] components = new Component[7];
		components[0]=labelPanel;

		return components;
	}
	

	@Override
	public String getName() {
		return _name;
	}
	
	@Override
	public boolean isLocked() {
		return this._locked;
	}

	@Override
	public void setLock(boolean lock) {
		this._locked=lock;		
	}

	
}
