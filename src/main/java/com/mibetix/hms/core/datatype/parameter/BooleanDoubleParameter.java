/*
 * Binds a Double to the inherited on/off parameter through a plain text field. Check, finalize and
 * read each parse the field text with Double.parseDouble and test it against the bounds, so the
 * same input throws the same BoundException in all three; only finalizeNumericValueField stores
 * the number. The field is rebuilt on each panel build and refilled from the stored number by
 * updatePanel and undoFieldChange.
 */
package com.mibetix.hms.core.datatype.parameter;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.Constraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.TopBoundedConstraint;

import java.awt.Component;

import javax.swing.JTextField;

public class BooleanDoubleParameter extends BooleanNumericParameter<Double> {

  private static final long serialVersionUID = -1521850299015739443L;

  public BooleanDoubleParameter(
    String newName, String newDescription, Boolean defaultBoolean, Double defaultNumeric,
    Constraint<Double> newBounds)
  {
    super(newName, newDescription, defaultBoolean, defaultNumeric, newBounds);
    _valueField = new JTextField(_numericValue.toString());
  }

  @Override
  public boolean finalizeNumericValueField() throws BoundException {
    // Text that cannot be parsed throws NumberFormatException before the bounds are checked, and
    // nothing is stored.
    Double val = Double.parseDouble(_valueField.getText());
    checkBounds(val);
    // The comparison is between Doubles, so typing "1.50" against a stored 1.5 reports no change.
    boolean result = !_numericValue.equals(val);
    _numericValue = val;
    return result;
  }

  @Override
  public boolean checkNumericValueField() throws BoundException {
    Double value = Double.parseDouble(_valueField.getText());
    checkBounds(value);
    return !_numericValue.equals(value);
  }

  @Override
  public Double getCurrentNumericValue() throws BoundException {
    Double value = Double.parseDouble(_valueField.getText());
    checkBounds(value);
    return value;
  }

  /**
   * LESS_THAN makes a bound strict and any other type makes it inclusive; e.g. with lower bound 0,
   * the value 0 fails only under LESS_THAN. Both sides are tested when the constraint has both.
   */
  private void checkBounds(Double value) throws BoundException {
    if (_bounds instanceof BottomBoundedConstraint) {
      if (((BottomBoundedConstraint<Double>) _bounds).getLowerBoundType() == BoundType.LESS_THAN) {
        if (value <= ((BottomBoundedConstraint<Double>) _bounds).getLowerBound())
          throw new BoundException();
      } else if (value < ((BottomBoundedConstraint<Double>) _bounds).getLowerBound())
        throw new BoundException();
    }
    if (_bounds instanceof TopBoundedConstraint) {
      if (((TopBoundedConstraint<Double>) _bounds).getUpperBoundType() == BoundType.LESS_THAN) {
        if (value >= ((TopBoundedConstraint<Double>) _bounds).getUpperBound())
          throw new BoundException();
      } else if (value > ((TopBoundedConstraint<Double>) _bounds).getUpperBound())
        throw new BoundException();
    }
  }

  @Override
  public void updatePanel() {
    super.updatePanel();
    // Runs after the superclass so the text is rewritten from the stored number, which drops
    // unsaved edits.
    undoFieldChange();
  }

  @Override
  void undoFieldChange() {
    _valueField.setText(_numericValue.toString());
  }

  @Override
  public Component[] getParameterPanelComponents() {
    _valueField = new JTextField(_numericValue.toString());
    _valueField.setEnabled(!isLocked());
    return super.getParameterPanelComponents();
  }

  @Override
  public void reset() {
    // Only the widgets are reset; the stored boolean and number change at the next finalize.
    _box.setSelected(getDefaultValue());
    _valueField.setEnabled(_box.isSelected());
    _valueField.setText(defaultNumericValue.toString());
  }

  @Override
  public BooleanDoubleParameter clone() {
    // The bounds are cloned rather than shared; the value, checkbox, number, field text and lock
    // are then copied onto the new instance.
    BooleanDoubleParameter bdp =
      new BooleanDoubleParameter(getName(), getDescription(), getDefaultValue(), new Double(
        defaultNumericValue.doubleValue()), _bounds.clone());
    bdp.setValue(getValue());
    bdp._box.setSelected(bdp.getValue());
    bdp._numericValue = new Double(_numericValue.doubleValue());
    bdp._valueField.setText(bdp._numericValue.toString());
    bdp.setLock(isLocked());
    return bdp;
  }
}
