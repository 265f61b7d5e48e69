/*
 * Edits a String parameter in a multi-line text area whose row and column count is fixed at
 * construction. Each panel build makes a fresh text area, puts it in component slot 4 and fills
 * slots 1 to 3, 5 and 6 with blank labels. finalizeParameterPanel copies the area's text into the
 * stored value and reports whether it changed, while checkParameterPanel and getCurrentValue only
 * read the text.
 */
package com.mibetix.hms.core.datatype.parameter;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class BigStringParameter extends Parameter<String> {

  private static final long serialVersionUID = 7179833494119949828L;
  /**
   * Taken from a plain text field so the area gets the same border as a single-line JTextField.
   */
  private static final Border BORDER = (new JTextField()).getBorder();
  private transient JTextArea _valueField;
  private final int numRows;
  private final int numCols;

  public BigStringParameter(
    String newName, String newDescription, String defaultValue, int rows, int cols)
  {
    super(newName, newDescription, defaultValue);
    numRows = rows;
    numCols = cols;
    _valueField = new JTextArea(getValue(), numRows, numCols);
    _valueField.setBorder(BORDER);
  }

  @Override
  public BigStringParameter clone() {
    BigStringParameter bsp =
      new BigStringParameter(getName(), getDescription(), getDefaultValue(), numRows, numCols);
    bsp.setLock(isLocked());
    return bsp;
  }

  @Override
  public boolean finalizeParameterPanel() {
    String tempValue = _valueField.getText();
    // True when the text differs; e.g. stored "a" and typed "b" gives true, and "b" is then
    // stored.
    boolean result = !getValue().equals(tempValue);
    setValue(tempValue);
    return result;
  }

  @Override
  public boolean checkParameterPanel() {
    return !getValue().equals(_valueField.getText());
  }

  @Override
  public String getCurrentValue() {
    return _valueField.getText();
  }

  @Override
  public Component[] getParameterPanelComponents() {
    // a fresh text area is created for every panel
    _valueField = new JTextArea(getValue(), numRows, numCols);
    _valueField.setBorder(BORDER);

    Component[] components = super.getParameterPanelComponents();
    _valueField.setEnabled(!isLocked());
    components[1] = new JLabel(" ");
    components[2] = new JLabel(" ");
    components[3] = new JLabel(" ");
    components[4] = _valueField;
    components[5] = new JLabel(" ");
    components[6] = new JLabel(" ");
    updatePanel();
    return components;
  }

  @Override
  public void reset() {
    // Only the field changes; the stored value stays as it is until the next
    // finalizeParameterPanel.
    _valueField.setText(getDefaultValue());
  }

  @Override
  public void updatePanel() {
    // the field is transient, so it may be missing after deserialization
    if (_valueField == null) _valueField = new JTextArea(getValue(), numRows, numCols);
    _valueField.setText(getValue());
  }
}
