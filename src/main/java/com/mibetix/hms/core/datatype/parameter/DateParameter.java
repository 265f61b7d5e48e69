/*
 * Stores a date as a Double and edits it in a formatted text field that parses and shows
 * yyyy-MM-dd text. LTMOUtilities converts between the Double and a Date in both directions.
 * updatePanel and reset go from value to field. finalizeParameterPanel, checkParameterPanel and
 * getCurrentValue commit the typed text, convert it back and run checkBounds. Only
 * finalizeParameterPanel writes the value. getParameterPanelComponents builds a new field and
 * places the lower bound, its symbol, the field, the upper symbol and the upper bound in slots 2
 * to 6.
 */
package com.mibetix.hms.core.datatype.parameter;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.Constraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.BottomBoundedConstraint;
import com.mibetix.hms.core.datatype.parameter.constraint.interfaces.TopBoundedConstraint;
import com.mibetix.hms.core.ltmo.LTMOUtilities;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A date parameter. The underlying value is an ltmo double; dates are entered in the format yyyy-MM-dd. The
 * getDateValue method returns the equivalent Gregorian date.
 *
 */
public class DateParameter extends Parameter<Double> {

    private static final long serialVersionUID = -6515235964855441851L;
    /**
     * Checked on each read of the field. A lower or upper limit applies only when the object
     * implements BottomBoundedConstraint or TopBoundedConstraint.
     */
    private Constraint<Double> _bounds = null;
    private transient JLabel _lowerBoundLabel = null;
    private transient JPanel _lowerBoundPanel = null;
    private transient JLabel _lowerBoundSymbolLabel = null;
    private transient JPanel _lowerBoundSymbolPanel = null;
    /**
     * Transient and rebuilt on demand. getParameterPanelComponents replaces it, so later reads use
     * the field last put on a panel.
     */
    transient JFormattedTextField _valueField = null;
    private transient JLabel _upperBoundLabel = null;
    private transient JPanel _upperBoundPanel = null;
    private transient JLabel _upperBoundSymbolLabel = null;
    private transient JPanel _upperBoundSymbolPanel = null;

    /**
     * Constructs a date parameter. As with the other numeric parameters, this takes a ltmo double as the underlying
     * value. The Gregorian date however is passed to the javax swing date field, so the date should be in yyyy-mm-dd
     * format.
     *
     * @param newName the name of the parameter.
     * @param newDescription the description of the parameter.
     * @param defaultValue the default value of the paramter.
     * @param newBounds the double constraint.
     */
    public DateParameter(String newName, String newDescription, Double defaultValue, Constraint<Double> newBounds) {
        super(newName, newDescription, defaultValue);
        // May be null. In that case checkBounds lets every value through and the panel shows
        // blanks for both bounds.
        _bounds = newBounds;
        _valueField = new JFormattedTextField(new SimpleDateFormat("yyyy-MM-dd"));

    }

    /**
     * Returns the result of {@code LTMOUtilities.convertToGregorianDate(this.getValue())}. Mainly a convenience method
     *
     * @return Returns the result of {@code LTMOUtilities.convertToGregorianDate(this.getValue())}.
     */
    public Date getDateValue() {
        return LTMOUtilities.convertToGregorianDate(this.getValue());
    }

    @Override
    public void updatePanel() {
        if (_valueField == null) {
            _valueField = new JFormattedTextField(new SimpleDateFormat("yyyy-MM-dd"));
        }
        // Shows the stored Double as a Date so the yyyy-MM-dd format can render it.
        _valueField.setValue(LTMOUtilities.convertToGregorianDate(this.getValue()));
    }

    @Override
    public boolean finalizeParameterPanel() throws BoundException, ParseException {
        // commitEdit parses the typed text into the field's value and throws ParseException if it
        // does not match yyyy-MM-dd. This makes the Date read next reflect the typed text.
        _valueField.commitEdit();
        Double newValue = LTMOUtilities.convertFromGregorianDate((Date) _valueField.getValue());
        // A BoundException stops here, before setValue, leaving the stored value unchanged.
        this.checkBounds(newValue);

        boolean result = !getValue().equals(newValue);
        setValue(newValue);

        return result;
    }

    @Override
    public boolean checkParameterPanel() throws BoundException, ParseException {
        // Commits the field like finalizeParameterPanel but never calls setValue, so the stored
        // value stays as it was.
        _valueField.commitEdit();
        Double newValue = LTMOUtilities.convertFromGregorianDate((Date) _valueField.getValue());
        this.checkBounds(newValue);

        return (!getValue().equals(newValue));
    }

    /**
     * A lower bound of type LESS_THAN is strict and any other type is inclusive; the upper bound
     * follows the same rule. Example: a lower bound of 100.0 with LESS_THAN rejects 100.0 and
     * accepts 100.5, while with another type 100.0 passes.
     */
    private void checkBounds(Double newValue) throws BoundException {

        if (_bounds instanceof BottomBoundedConstraint) {
            if (((BottomBoundedConstraint) _bounds).getLowerBoundType() == BoundType.LESS_THAN) {
                if (newValue.compareTo((Double) ((BottomBoundedConstraint) _bounds).getLowerBound()) <= 0) {
                    throw new BoundException();
                }
            } else if (newValue.compareTo((Double) ((BottomBoundedConstraint) _bounds).getLowerBound()) < 0) {
                throw new BoundException();
            }
        }

        if (_bounds instanceof TopBoundedConstraint) {
            if (((TopBoundedConstraint) _bounds).getUpperBoundType() == BoundType.LESS_THAN) {
                if (newValue.compareTo((Double) ((TopBoundedConstraint) _bounds).getUpperBound()) >= 0) {
                    throw new BoundException();
                }
            } else if (newValue.compareTo((Double) ((TopBoundedConstraint) _bounds).getUpperBound()) > 0) {
                throw new BoundException();
            }
        }

    }

    @Override
    public Double getCurrentValue() throws BoundException, ParseException {
        // Returns the checked value without storing it.
        _valueField.commitEdit();
        Double newValue = LTMOUtilities.convertFromGregorianDate((Date) _valueField.getValue());
        this.checkBounds(newValue);
        return newValue;
    }

    @Override
    public Component[] getParameterPanelComponents() {
        Component[] components = super.getParameterPanelComponents();

        // Creates a new field on each call, enabled only while the parameter is unlocked.
        _valueField = new JFormattedTextField(new SimpleDateFormat("yyyy-MM-dd"));
        _valueField.setValue(this.getValue());
        _valueField.setEnabled(!this.isLocked());

        components[1] = new JLabel(" ");
        _lowerBoundPanel = new JPanel(true);
        _lowerBoundSymbolPanel = new JPanel(true);
        _upperBoundPanel = new JPanel(true);
        _upperBoundSymbolPanel = new JPanel(true);

        if (_bounds instanceof BottomBoundedConstraint) {
            // Formats the lower bound with the same yyyy-MM-dd pattern the field uses, so both
            // read alike.
            _lowerBoundLabel = new JLabel(new SimpleDateFormat("yyyy-MM-dd").format(LTMOUtilities.convertToGregorianDate(((Double) ((BottomBoundedConstraint) _bounds).getLowerBound()).doubleValue())));
            _lowerBoundPanel.add(_lowerBoundLabel);

            _lowerBoundSymbolLabel = new JLabel(((BottomBoundedConstraint) _bounds).getLowerBoundType().getAbbreviation());
            _lowerBoundSymbolPanel.add(_lowerBoundSymbolLabel);

            components[2] = _lowerBoundPanel;
            components[3] = _lowerBoundSymbolPanel;
        } else {
            components[2] = new JLabel(" ");
            components[3] = new JLabel(" ");
        }

        components[4] = _valueField;

        if (_bounds instanceof TopBoundedConstraint) {
            _upperBoundLabel = new JLabel(new SimpleDateFormat("yyyy-MM-dd").format(LTMOUtilities.convertToGregorianDate(((Double) ((TopBoundedConstraint) _bounds).getUpperBound()).doubleValue())));
            _upperBoundPanel.add(_upperBoundLabel);

            _upperBoundSymbolLabel = new JLabel(((TopBoundedConstraint) _bounds).getUpperBoundType().getAbbreviation());
            _upperBoundSymbolPanel.add(_upperBoundSymbolLabel);

            // The upper side mirrors the lower: the symbol goes in slot 5 next to the field and
            // the bound in slot 6.
            components[5] = _upperBoundSymbolPanel;
            components[6] = _upperBoundPanel;
        } else {
            components[5] = new JLabel(" ");
            components[6] = new JLabel(" ");
        }

        // updatePanel fills the new field with the stored value converted to a Date.
        updatePanel();
        return components;
    }

    @Override
    public void reset() {
        // Restores the field from the stored value, not from the default, discarding edits not yet
        // finalized.
        _valueField.setValue(LTMOUtilities.convertToGregorianDate(this.getValue()));
    }

    @Override
    public DateParameter clone() {
        return null;
    }
}
