/*
 * Fills a dual enumerated numeric slot with fixed labels only: it holds no options, values or
 * numbers, so its value getters return null and its panel checks report no change. The constructor
 * can pass only nulls upward because DualEnumeratedParameter skips its default-index lookup for
 * PlaceHolderParameterInterface instances.
 */
package com.mibetix.hms.core.datatype.parameter.dual;

import com.mibetix.hms.core.datatype.parameter.interfaces.PlaceHolderParameterInterface;

import java.awt.Component;

import javax.swing.JLabel;

public class DualEnumeratedNumericPlaceHolderParameter extends DualEnumeratedNumericParameter<Integer> implements
		PlaceHolderParameterInterface {

	private static final long serialVersionUID = 4110435395575382510L;
	private final String[] _names;

	public DualEnumeratedNumericPlaceHolderParameter(String[] names) {
		super(null, null, null, null, null, null, null, null, null, null);
		this._names=names;
	}

	@Override
	public DualEnumeratedNumericPlaceHolderParameter clone(){
		// Copies the names element by element so the clone does not share this array.
		String[] names = new String[_names.length];
		for(int i=0; i<names.length;i++){
			names[i]=_names[i];
		}
		return new DualEnumeratedNumericPlaceHolderParameter(names);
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

	@Override
	public void reset() {
		
	}

	@Override
	public void updatePanel() {
		
	}
	
	@Override
	public Component[] getParameterPanelComponents() {
		
		Component[] components = new Component[7];
		
		// Builds its own seven slots instead of calling the superclass. _names must hold exactly
		// seven entries, or a RuntimeException is thrown; a null entry becomes a blank label.
		if(this._names.length!=components.length){
			throw new RuntimeException();
		}
				
		for(int i=0;i<this._names.length;i++){
			components[i]= (this._names[i]==null ? new JLabel(" ") : new JLabel(this._names[i]));
		}
		
		return components;
	}


}
