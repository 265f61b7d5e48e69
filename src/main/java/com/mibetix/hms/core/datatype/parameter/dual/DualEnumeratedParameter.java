/*
 * Lets the user pick one string from a list on each of two sides through a pair of dropdowns. Each
 * side keeps a committed value and index apart from the live selection in its box.
 * DualBoxParameter's getParameterPanelComponents calls setupBox and then updatePanel.
 * checkParameterPanel detects edits and finalizeParameterPanel commits them. Every method that
 * casts a box to JComboBox needs setupBox to have run first, since the boxes start as check boxes.
 */
package com.mibetix.hms.core.datatype.parameter.dual;

import com.mibetix.hms.core.datatype.parameter.interfaces.PlaceHolderParameterInterface;
import com.mibetix.hms.core.datatype.table.TableUtilities;
import com.mibetix.hms.core.gui.JComboBoxWithTooltips;

import java.io.Serializable;

import javax.swing.JComboBox;

public class DualEnumeratedParameter extends DualBoxParameter{

	private static final long serialVersionUID = 2335099027897270331L;
	
	final String[] options0;
	final String[] options1;
	final String[] optionDescriptions0;
	final String[] optionDescriptions1;
	private int selectedIndex0;
	private int selectedIndex1;

	public DualEnumeratedParameter(String newName,
			String newDescription, String[] newOptions0, String[] newOptions1, String[] newOptionDescriptions0, String[] newOptionDescriptions1,
			String defaultValue0, String defaultValue1) {
		super(newName, newDescription, defaultValue0, defaultValue1);
		
		options0 = newOptions0;
		options1 = newOptions1;
		optionDescriptions0=newOptionDescriptions0;
		optionDescriptions1=newOptionDescriptions1;

		// Placeholder subclasses pass null options and defaults, so they skip this. Otherwise each
		// side's starting index is the row of its default string in its own options array.
		if(!(this instanceof PlaceHolderParameterInterface)){
			selectedIndex0 = TableUtilities.getStringRowIndex(defaultValue0,options0);
			selectedIndex1 = TableUtilities.getStringRowIndex(defaultValue1,options1);
		}
	}

	/**
	 * Builds a fresh parameter from element copies of the arrays, so nothing is shared. The copy
	 * starts from the defaults, not the committed values; only the lock state carries over.
	 */
	public DualEnumeratedParameter clone(){
		
		String[] newOptions0 = new String[options0.length];
		String[] newOptions1 = new String[options1.length];
		// descriptions are optional, so a missing set stays missing
		String[] newDescriptions0= optionDescriptions0 == null ? null : new String[optionDescriptions0.length];
		String[] newDescriptions1= optionDescriptions1 == null ? null : new String[optionDescriptions1.length];

		for(int i = 0; i<newOptions0.length;i++){
			newOptions0[i]=options0[i];
		}
		for(int i = 0; i<newOptions1.length;i++){
			newOptions1[i]=options1[i];
		}
		for(int i=0; newDescriptions0 != null && i<optionDescriptions0.length;i++){
			newDescriptions0[i]= optionDescriptions0[i];
		}
		for(int i=0; newDescriptions1 != null && i<optionDescriptions1.length;i++){
			newDescriptions1[i]= optionDescriptions1[i];
		}
		
		DualEnumeratedParameter dep = new DualEnumeratedParameter(_name, _description, newOptions0, newOptions1,
				newDescriptions0, newDescriptions1,(String)_defaultValue0, (String)_defaultValue1);
		dep.setLock(isLocked());
		return dep;
	}
	
	/**
	 * A side with descriptions gets a JComboBoxWithTooltips so each option can show its
	 * description; a side without them gets a plain JComboBox.
	 */
	@Override
	void setupBox(){		
		if(this.optionDescriptions0==null){
			box0 = new JComboBox<String>(options0);
		}else{
			box0 = new JComboBoxWithTooltips(options0, optionDescriptions0);
		}
		if(this.optionDescriptions1==null){
			box1 = new JComboBox<String>(options1);
		}else{
			box1 = new JComboBoxWithTooltips(options1, optionDescriptions1);
		}
	}
	
	@Override
	public String getValue0() {
		return (String)_value0;
	}

	@Override
	public String getValue1() {
		return (String)_value1;
	}
	
	@Override
	public String getCurrentValue0() {
		return (String)((JComboBox)box0).getSelectedItem();
	}

	@Override
	public String getCurrentValue1() {
		return (String)((JComboBox)box1).getSelectedItem();
	}
	
	/**
	 * Commits only the sides whose box differs from the committed value, taking that side's index
	 * too, and returns true if either changed. For example, committed "A"/"B" with boxes showing
	 * "A"/"C" updates side 1 only and returns true.
	 */
	@Override
	public boolean finalizeParameterPanel() {
		
		boolean val = false;
		
		if(!_value0.equals(((JComboBox)box0).getSelectedItem())){
			_value0=(Serializable)((JComboBox)box0).getSelectedItem();
			selectedIndex0 = ((JComboBox)box0).getSelectedIndex();
			val = true;
		}
		
		if(!_value1.equals(((JComboBox)box1).getSelectedItem())){
			_value1=(Serializable)((JComboBox)box1).getSelectedItem();
			selectedIndex1 = ((JComboBox)box1).getSelectedIndex();
			val = true;
		}
		 
		return val;
	}

	@Override
	public boolean checkParameterPanel() {
		
		if(_value0.equals(((JComboBox)box0).getSelectedItem())&&_value1.equals(((JComboBox)box1).getSelectedItem())){
			return false;
		}
		
		return true;
	}

	/**
	 * Moves only the boxes back to the defaults; the committed values change only when
	 * finalizeParameterPanel runs afterwards.
	 */
	@Override
	public void reset() {

		((JComboBox)box0).setSelectedItem(_defaultValue0);
		((JComboBox)box1).setSelectedItem(_defaultValue1);

	}

	/**
	 * Re-reads the indices from the boxes, so getSelectedIndex0/1 track whatever setValue0/1
	 * stored.
	 */
	@Override
	public void updatePanel() {
				
		((JComboBox)box0).setSelectedItem(_value0);
		selectedIndex0 = ((JComboBox)box0).getSelectedIndex();
		
		((JComboBox)box1).setSelectedItem(_value1);
		selectedIndex1 = ((JComboBox)box1).getSelectedIndex();

	}

	/**
	 * Committed index, which DualEnumeratedNumericParameter uses to pick its numeric value;
	 * getCurrentlySelectedIndex0 gives the live one instead.
	 */
	public int getSelectedIndex0() {
		return selectedIndex0;
	}
	
	public int getSelectedIndex1() {
		return selectedIndex1;
	}
	
	public int getCurrentlySelectedIndex0(){
		return ((JComboBox)box0).getSelectedIndex();
	}

	public int getCurrentlySelectedIndex1(){
		return ((JComboBox)box1).getSelectedIndex();
	}
}
