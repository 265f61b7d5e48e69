package com.mibetix.hms.core.datatype.parameter;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A boolean and text parameter combination. This class has a string value which can be set independently of the
 * boolean value. The text field is only editable while the check box is selected.
 *
 */
public class BooleanTextParameter extends Parameter<Boolean> {

    private static final long serialVersionUID = -6933768694742716925L;
    /**
     * Transient, so this field is null after deserialization; it is rebuilt lazily by the panel
     * methods.
     */
    transient JTextComponent _valueField = null;
    private String _stringValue = null;
    private String _defaultStringValue;
    transient JCheckBox _box = new JCheckBox();

    /**
     * Constructs a new boolean text parameter. Sets the default values.
     *
     * @param newName the name of the parameter.
     * @param newDescription the description of the parameter.
     * @param defaultBoolean the default boolean.
     * @param defaultString the default string value.
     */
    public BooleanTextParameter(String newName, String newDescription, Boolean defaultBoolean,
            String defaultString) {
        super(newName, newDescription, defaultBoolean);
        // A null default string is rejected here, before any field is set.
        if (defaultString == null) {
            throw new IllegalArgumentException();
        }
        this.setStringValueAndDefaultStringValue(defaultString);
        // The check box starts out matching the stored boolean.
        _box.setSelected(this.getValue().booleanValue());
    }

    /**
     * Sets the current string value and shows it in the text field.
     *
     * @param stringValue The new string value
     */
    public void setStringValue(String stringValue) {
        _stringValue = stringValue;
        // The constructor reaches here before any text field exists, so one is created to hold the
        // text.
        if (_valueField == null) {
            _valueField = new JTextField();
        }
        _valueField.setText(_stringValue);
    }

    /**
     * Sets the default string value. The default value must not be null, and this method will throw an
     * IllegalArgumentException if this occurs.
     *
     * @param numericValue new default string value
     */
    public void setDefaultStringValue(String numericValue) {
        if (numericValue == null) {
            throw new IllegalArgumentException("Can't set the default value to null");
        }
        _defaultStringValue = numericValue;
    }

    /**
     * Sets the default string value and the current string value to the same value. Does not affect the boolean value
     * of this parameter.
     *
     * @param stringValue the string value
     */
    public void setStringValueAndDefaultStringValue(String stringValue) {
        this.setDefaultStringValue(stringValue);
        this.setStringValue(stringValue);
    }

    /**
     * Get the default string value.
     *
     * @return default string value
     */
    public String getDefaultStringValue() {
        return _defaultStringValue;
    }

    @Override
    public boolean finalizeParameterPanel() throws BoundException, ParseException {
        // The XOR is true when the check box differs from the stored boolean. It must be taken
        // before setValue below overwrites that boolean.
        boolean val2 = getValue().booleanValue() ^ _box.isSelected();
        boolean val;
        // The text is only read while the box is selected; an unselected box leaves the string
        // value untouched and counts as no text change.
        if (_box.isSelected()) {
            val = finalizeNumericValueField();
        } else {
            val = false;
        }
        setValue(_box.isSelected());
        if (!val2 && !val) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean checkParameterPanel() throws BoundException, ParseException {
        boolean val2 = getValue().booleanValue() ^ _box.isSelected();
        boolean val;
        if (_box.isSelected()) {
            val = checkNumericValueField();
        } else {
            val = false;
        }
        if (!val2 && !val) {
            return false;
        } else {
            return true;
        }
    }

    public boolean finalizeNumericValueField() throws BoundException {
        String val = this.getCurrentNumericValue();
        // Compares before overwriting so the result reports whether the text differed from the
        // last committed string.
        boolean result = !_stringValue.equals(val);
        _stringValue = val;

        return result;
    }

    /**
     * Same comparison as finalizeNumericValueField, but nothing is stored.
     */
    public boolean checkNumericValueField() throws BoundException {
        String value = this.getCurrentNumericValue();

        return (!_stringValue.equals(value));
    }

    public String getCurrentNumericValue() throws BoundException {
        String result = _valueField.getText();

        return result;
    }

    void undoFieldChange() {
        // Restores the field to the last committed string.
        _valueField.setText(_stringValue);
    }

    /**
     * Reads the current string value from this parameter.
     *
     * @return The current string value
     */
    public String getStringValue() {
        // The box is transient; after deserialization it is recreated and synced to the stored
        // boolean.
        if (_box == null) {
            _box = new JCheckBox();
            _box.setSelected(this.getValue().booleanValue());
        }
        return _stringValue;
    }

    @Override
    public Boolean getCurrentValue() throws BoundException, ParseException {
        // Returns whether the check box or, while it is selected, the text differs from the stored
        // values, not the check box state itself.
        boolean val2 = getValue().booleanValue() ^ _box.isSelected();
        boolean val;
        if (_box.isSelected()) {
            val = checkNumericValueField();
        } else {
            val = false;
        }
        if (!val2 && !val) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void updatePanel() {
        if (_box == null) {
            _box = new JCheckBox();
        }
        if (_valueField == null) {
            _valueField = new JTextField(_stringValue);
        }
        _box.setSelected((this.getValue()));
        _box.setEnabled(!this.isLocked());
        // The text is editable only while the box is selected and the parameter is unlocked.
        _valueField.setEnabled(_box.isSelected() && !isLocked());
    }

    @Override
    public Component[] getParameterPanelComponents() {
        if (_box == null) {
            _box = new JCheckBox();
        }

        if (_valueField == null) {
            _valueField = new JTextField(_stringValue);
        }
        Component[] components = super.getParameterPanelComponents();
        JPanel boxPanel = new JPanel(true);

        // Unchecking the box commits the current text to the string value. If that throws, the
        // field is put back to the last committed string. Each call adds another listener to the
        // same check box.
        _box.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (!_box.isSelected()) {
                    try {
                        finalizeNumericValueField();
                    } catch (Exception e) {
                        undoFieldChange();
                    }
                    _valueField.setEnabled(false);
                } else {
                    _valueField.setEnabled(!isLocked());
                }
            }
        });
        _box.setEnabled(!this.isLocked());
        boxPanel.add(_box);
        // Slot 1 holds the check box and slot 4 the text field; the other slots hold blank labels.
        components[1] = boxPanel;
        components[2] = new JLabel(" ");
        components[3] = new JLabel(" ");
        components[4] = _valueField;
        components[5] = new JLabel(" ");
        components[6] = new JLabel(" ");

        // Runs last so the box and field enabled states match the stored value and lock.
        updatePanel();
        return components;
    }

    @Override
    public void reset() {
        // Only the widgets change; the stored values stay until the panel is finalized.
        _box.setSelected(this.getDefaultValue().booleanValue());
        _valueField.setEnabled(_box.isSelected());
        _valueField.setText(_defaultStringValue);
    }

    @Override
    public BooleanTextParameter clone() {
        BooleanTextParameter bdp = new BooleanTextParameter(this.getName(), this.getDescription(),
                this.getDefaultValue(), this.getDefaultStringValue());
        // The constructor set both strings to the default, so the current string and boolean are
        // copied afterwards.
        bdp.setValue(this.getValue());
        bdp.setStringValue(_stringValue);
        bdp.setLock(this.isLocked());
        return bdp;
    }
}
