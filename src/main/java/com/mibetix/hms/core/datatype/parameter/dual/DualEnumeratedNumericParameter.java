package com.mibetix.hms.core.datatype.parameter.dual;

/**
 * This form of enumerated Parameter is used when there is a set discrete,
 * numeric values to be used in analysis, each of which have a string
 * name associated with, but one must be selected in the user interface. 
 * This parameter allows the user to select a value from a pulldown menu 
 * and applies this choice for each side of the parameter. 
 * 
 * It can be easier to use the DualEnumeratedParameter, then to do a switch statement
 * to assign the string to a value, as it is here.
 *
 * @param <T>	The type of numeric value. Needs to be Comparable.
 */
public class DualEnumeratedNumericParameter<T extends Number & Comparable<T>> extends DualEnumeratedParameter {

	private static final long serialVersionUID = -6301691898585712489L;
	
	/**
	 * Index-aligned with options0: entry i is the value for option i.
	 */
	private T[] numericValues0;	//The numeric values used to pass to the function on the "Top"
	private T[] numericValues1;	//The numeric values used to pass to the function on the "Bottom"
	
	public DualEnumeratedNumericParameter(String newName, String newDescription,
			String[] newOptions0, String[] newOptions1,
			String[] newOptionDescriptions0, String[] newOptionDescriptions1,
			String defaultValue0, String defaultValue1, T[] newNumericValues0, T[] newNumericValues1) {
		
		super(newName, newDescription, newOptions0, newOptions1, newOptionDescriptions0, newOptionDescriptions1, 
				defaultValue0, defaultValue1);
		
		numericValues0=newNumericValues0;
		numericValues1=newNumericValues1;
		
		
	}

	/**
	 * Uses the index saved at the last finalize or update, not the live combo box selection.
	 */
	public T getNumericValue0() {
		return numericValues0[this.getSelectedIndex0()];
	}

	public T getNumericValue1() {
		return numericValues1[this.getSelectedIndex1()];
	}

	/**
	 * Copies as DualEnumeratedParameter does, keeping the numeric values of both sides.
	 */
	@Override
	public DualEnumeratedNumericParameter<T> clone(){
		DualEnumeratedNumericParameter<T> dep = new DualEnumeratedNumericParameter<T>(_name, _description, options0.clone(),
				options1.clone(), optionDescriptions0 == null ? null : optionDescriptions0.clone(),
				optionDescriptions1 == null ? null : optionDescriptions1.clone(), (String)_defaultValue0, (String)_defaultValue1,
				numericValues0.clone(), numericValues1.clone());
		dep.setLock(isLocked());
		return dep;
	}

}
