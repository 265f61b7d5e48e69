/*
 * Edits a Double through a text field; _valueField and _bounds come from NumericParameter. The
 * typed text is parsed with Double.parseDouble and checked against the bounds on every read. Only
 * finalizeParameterPanel stores the result, while updatePanel and reset write back into the field.
 */
package com.mibetix.hms.core.datatype.parameter;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.Constraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.TopBoundedConstraint;

import java.awt.Component;

import javax.swing.JTextField;

public class DoubleParameter extends NumericParameter<Double> {

    private static final long serialVersionUID = 9067197675701425169L;

    public DoubleParameter(String newName, String newDescription, Double defaultValue, Constraint<Double> newBounds) {
        super(newName, newDescription, defaultValue, newBounds);
        _valueField = new JTextField(this.getValue().toString());
    }

    @Override
    public void updatePanel() {
        super.updatePanel();
        _valueField.setText(this.getValue().toString());
    }

    @Override
    public boolean finalizeParameterPanel() throws BoundException {
        // parseDouble throws NumberFormatException for text that is not a number, and checkBounds
        // throws BoundException outside the limits. Either way, setValue is not reached.
        Double tempValue = Double.parseDouble(_valueField.getText());
        checkBounds(tempValue);
        // Compares with Double.equals, so typing 1.50 over a stored 1.5 is no change, but -0.0
        // over 0.0 is.
        boolean result = !getValue().equals(tempValue);
        setValue(tempValue);
        return result;
    }

    @Override
    public boolean checkParameterPanel() throws BoundException {
        Double tempValue = Double.parseDouble(_valueField.getText());
        checkBounds(tempValue);

        return (!getValue().equals(tempValue));
    }

    @Override
    public Double getCurrentValue() throws BoundException, NumberFormatException {
        Double tempValue = Double.parseDouble(_valueField.getText());
        this.checkBounds(tempValue);

        return tempValue;
    }

    /**
     * A LESS_THAN bound excludes the limit and any other type includes it. Example: an upper bound
     * of 10.0 with LESS_THAN rejects 10.0 and accepts 9.99; with another type, 10.0 is accepted.
     */
    private void checkBounds(Double tempValue) throws BoundException {
        if (_bounds instanceof BottomBoundedConstraint) {
            if (((BottomBoundedConstraint) _bounds).getLowerBoundType() == BoundType.LESS_THAN) {
                if (tempValue <= (Double) ((BottomBoundedConstraint) _bounds).getLowerBound()) {
                    throw new BoundException();
                }
            } else if (tempValue < (Double) ((BottomBoundedConstraint) _bounds).getLowerBound()) {
                throw new BoundException();
            }
        }

        if (_bounds instanceof TopBoundedConstraint) {
            if (((TopBoundedConstraint) _bounds).getUpperBoundType() == BoundType.LESS_THAN) {
                if (tempValue >= (Double) ((TopBoundedConstraint) _bounds).getUpperBound()) {
                    throw new BoundException();
                }
            } else if (tempValue > (Double) ((TopBoundedConstraint) _bounds).getUpperBound()) {
                throw new BoundException();
            }
        }
    }

    @Override
    public Component[] getParameterPanelComponents() {
        // Builds a fresh field showing the current value, disabled when locked, before the
        // inherited panel code runs.
        _valueField = new JTextField(this.getValue().toString());
        _valueField.setEnabled(!this.isLocked());
        return super.getParameterPanelComponents();
    }

    @Override
    public void reset() {
        // Shows the default in the field. The value changes only on finalizeParameterPanel.
        _valueField.setText(this.getDefaultValue().toString());
    }

    @Override
    public DoubleParameter clone() {

        // The copy gets a clone of the bounds, the current value and the lock state.
        DoubleParameter bp = new DoubleParameter(this.getName(), this.getDescription(), new Double(this.getDefaultValue()), _bounds.clone());
        bp.setValue(this.getValue());
        bp.setLock(this.isLocked());
        return bp;
    }
}
