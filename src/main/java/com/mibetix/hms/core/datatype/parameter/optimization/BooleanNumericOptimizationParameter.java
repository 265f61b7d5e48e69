package com.mibetix.hms.core.datatype.parameter.optimization;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.constraint.Constraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.TopBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.interfaces.OptimizableParameterInterface;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * A Parameter containing a Boolean and a numeric type.  If the Boolean value is true
 * the contents of the numeric field will be used, otherwise it will not be.
 * 
 * @param <T> the type associated with the parameter
 */
public abstract class BooleanNumericOptimizationParameter<T extends Number & Comparable<T>> implements
		OptimizableParameterInterface<T> {
	private static final long serialVersionUID = 1405960958201098541L;
	/** number of columns in a parameter panel */
	public static final int NUM_COLUMNS = 7;
	/** the name associated with this {@code BooleanNumericOptimizationParameter} */
	final String _name;
	/** the description of this {@code BooleanNumericOptimizationParameter} */
	final String _description;
	/** the boolean value of this parameter */
	Boolean _value;
	/**
	 * Kept even while the checkbox is unchecked, so checking it again restores the last number.
	 */
	T _numericValue = null;

	final Boolean _defaultValue;
	final T _defaultNumericValue;

	final Constraint<T> _bounds;
	/**
	 * Both random-range ends are BottomBoundedConstraints; subclasses read each end through
	 * getLowerBound.
	 */
	final BottomBoundedConstraint<T> _lowerBounds;
	final BottomBoundedConstraint<T> _upperBounds;

	/**
	 * Transient Swing state: neither field survives serialization, and field initializers do not
	 * run on deserialization, so both start null there.
	 */
	transient JTextComponent _valueField = null;
	transient JCheckBox _box = new JCheckBox();
	public boolean _locked = false;

	/**
	 * The Constructor for the BooleanNumericOptimizationParameter Object.
	 * 
	 * @param newName
	 *            the name associated with this parameter
	 * @param newDescription
	 *            the description of this parameter
	 * @param defaultBoolean
	 *            the default state of the checkbox
	 * @param defaultNumeric
	 *            the default numeric value of the parameter
	 * @param newBounds
	 *            the bounds on the value of this parameter
	 * @param lowerBounds
	 *            the lower end of the range for random values
	 * @param upperBounds
	 *            the upper end of the range for random values
	 */
	public BooleanNumericOptimizationParameter(final String newName, final String newDescription,
			Boolean	defaultBoolean, T defaultNumeric, Constraint<T> newBounds,
			BottomBoundedConstraint<T> lowerBounds,
			BottomBoundedConstraint<T> upperBounds) {
		_name = newName;
		_description = newDescription;
		_defaultValue = defaultBoolean;
		_value = _defaultValue;
		_defaultNumericValue = defaultNumeric;
		_numericValue = _defaultNumericValue;

		_bounds = newBounds;
		_lowerBounds = lowerBounds;
		_upperBounds = upperBounds;
		// The checkbox starts in the default state. _valueField is left to the subclass
		// constructor.
		_box.setSelected(_value);
	}

	public Boolean getValue() {
		return _value;
	}

	public void setValue(final Boolean obj) {
		_value = obj;
		// Pushes the new flag onto the checkbox; subclass overrides also rewrite the field text.
		this.updatePanel();
	}

	/**
	 * Get the numeric value of this {@code BooleanNumericOptimizationParameter}
	 * 
	 * @return the currently stored numeric value
	 */
	public T getNumericValue(){
		// Rebuilds the checkbox after deserialization. The checkbox state, not _value, decides
		// whether the number may be read.
		if(_box == null){
			_box = new JCheckBox();
			_box.setSelected(_value);
		}
		if(!_box.isSelected()){
			throw new RuntimeException("Can't get the numeric value when the checkbox is not selected.");
		}
		return _numericValue;
	}

	@Override
	public boolean finalizeParameterPanel() throws BoundException, ParseException {
		boolean val = false;
		// Computed before _value is overwritten below. True when the checkbox differs from the
		// stored flag.
		boolean val2 = _value^_box.isSelected();
		// The number is parsed only while checked, so invalid text in a disabled field never
		// throws.
		if(_box.isSelected()){
			val =  this.finalizeNumericValueField();
		}
		_value = _box.isSelected();
		if(val2 || val){
			return true;
		}
		return false;
	}

	@Override
	public boolean checkParameterPanel() {
		// Compares only the flag; the numeric field is not parsed or bounds-checked here.
		return (_value^_box.isSelected());
	}

	/**
	 * Update the panel containing the values of this 
	 * {@code BooleanNumericOptimizationParameter}
	 */
	@Override
	public void updatePanel() {
		_box.setSelected(_value);
	}

	@Override
	public void reset() {
		// Only the checkbox is reset; _value keeps its stored state until finalized.
		_box.setSelected(_defaultValue);
	}

	/**
	 * Replace the JCheckBox with a new one
	 */
	public void setupBox(){
		_box = new JCheckBox();
	}
	
	/**
	 * Updates the value of this {@code BooleanNumericOptimizationParameter} to reflect the panel.
	 * 
	 * @return true if the value of this 
	 * 		{@code BooleanNumericOptimizationParameter} changed.
	 * 
	 * @throws BoundException thrown if the value falls outside the valid bounds
	 * @throws ParseException thrown if the data cannot be interpreted correctly
	 */
	public abstract boolean finalizeNumericValueField() throws BoundException, ParseException;

	/**
	 * Check if the value of the field will change the parameter without updating the
	 * parameter.
	 * 
	 * @return true if the value of the field is valid and will change
	 * 		{@code BooleanNumericOptimizationParameter}
	 * 
	 * @throws BoundException thrown if the value falls outside the valid bounds
	 * @throws ParseException thrown if the data cannot be interpreted correctly
	 */
	public abstract boolean checkNumericValueField() throws BoundException, ParseException;

	/**
	 * Method to interpret the current value of textField as determined by the type
	 * of BooleanNumericOptimizationParameter
	 * 
	 * @return a value of type <T>
	 * 
	 * @throws BoundException thrown if the value falls outside the valid bounds
	 * @throws ParseException thrown if the data cannot be interpreted correctly
	 */
	public abstract T getCurrentNumericValue() throws BoundException, ParseException;

	/**
	 * Reset the contents of the text field to match the current value
	 */
	abstract void undoFieldChange();

	@Override
	public Component[] getParameterPanelComponents() {
		JPanel labelPanel = new JPanel(true);
		labelPanel.add( new JLabel( _name ) );
		labelPanel.setToolTipText(_description);

		// Slots are filled by the index constants. Unbounded sides get blank labels so every row
		// keeps all seven columns.
		Component[] components = new Component[NUM_COLUMNS];

		components[NAME_INDEX] = labelPanel;
		// Each call replaces the checkbox, so listeners and state on the previous one no longer
		// apply. Subclasses must set _valueField before this runs.
		_box = new JCheckBox();
		JPanel boxPanel = new JPanel(true);
		_box.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Unchecking commits the field. If parsing or bounds fail, the text reverts to the
				// stored value before the field is disabled.
				if (!_box.isSelected()) {
					try {
						finalizeNumericValueField();
					} catch (Exception ex) {
						undoFieldChange();
					}
					_valueField.setEnabled(false);
				} else {
					_valueField.setEnabled(true);
				}
			}
		});
		_box.setEnabled( !isLocked() );
		_valueField.setEnabled( !isLocked() );

		boxPanel.add(_box);
		components[BOOLEAN_PARAMETER_BOX_INDEX] = boxPanel;

		if(_bounds instanceof BottomBoundedConstraint)
		{
			JPanel lowerBoundPanel = new JPanel(true);
			JPanel lowerBoundSymbolPanel = new JPanel(true);
			lowerBoundPanel.add( new JLabel(
					((BottomBoundedConstraint<T>)_bounds).getLowerBound().toString() ) ); 
			lowerBoundSymbolPanel.add(new 
					JLabel( ((BottomBoundedConstraint<T>)_bounds).getLowerBoundType().getAbbreviation() ));
			components[LOWER_BOUND_INDEX] = lowerBoundPanel;
			components[LOWER_BOUND_SYMBOL_INDEX] = lowerBoundSymbolPanel;
		}
		else{
			components[LOWER_BOUND_INDEX] = new JLabel(" ");
			components[LOWER_BOUND_SYMBOL_INDEX] = new JLabel(" ");
		}

		components[VALUE_FIELD_INDEX] = _valueField;

		if(_bounds instanceof TopBoundedConstraint)
		{
			JPanel upperBoundPanel = new JPanel(true);
			JPanel upperBoundSymbolPanel = new JPanel(true);
			upperBoundPanel.add( new JLabel(
					((TopBoundedConstraint<T>)_bounds).getUpperBound().toString() ) );
			upperBoundSymbolPanel.add( new JLabel(
					((TopBoundedConstraint<T>)_bounds).getUpperBoundType().getAbbreviation() ));

			components[UPPER_BOUND_SYMBOL_INDEX] = upperBoundSymbolPanel;
			components[UPPER_BOUND_INDEX] = upperBoundPanel;
		}
		else{
			components[UPPER_BOUND_SYMBOL_INDEX] = new JLabel(" ");
			components[UPPER_BOUND_INDEX] = new JLabel(" ");
		}
		//  Put the parameter values back on the panel to reset the panel in case 
		//  they have somehow changed.
		this.updatePanel();
		return components;
	}

	@Override
	public abstract BooleanNumericOptimizationParameter<T> clone();

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public boolean isLocked(){
		return _locked;
	}

	/**
	 * Set whether this {@code ParameterInterface} is locked.
	 * @param lock the state to set the lock of this {@code ParameterInterface} to
	 */
	@Override
	public void setLock(boolean lock){
		this._locked = lock;
	}
}
