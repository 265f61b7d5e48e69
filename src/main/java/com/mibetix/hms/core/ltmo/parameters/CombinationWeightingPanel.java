package com.mibetix.hms.core.ltmo.parameters;

import com.mibetix.hms.core.datatype.parameter.DoubleParameter;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.panels.ParameterPanel;

import java.text.ParseException;

import javax.swing.JOptionPane;

public class CombinationWeightingPanel extends ParameterPanel {

  private static final long serialVersionUID = -8637008589363639217L;
  private static final String ERROR_STRING =
      "Parameters must add up to exactly 1.";
  /** How far a sum may stray from 1.0 through the rounding of its decimal weights. */
  private static final double ROUNDING_TOLERANCE = 1e-12;

  public CombinationWeightingPanel(final DoubleParameter[] params) {
    super(params);
  }

  /**
   * Checks every field, then requires the current values to sum to 1.0 within rounding. On failure
   * it shows a dialog, if asked, before throwing. An empty panel returns false without the sum check.
   */
  @Override
  public boolean checkPanel(final boolean showDialogOnError)
      throws BoundException, ParseException {
    if (_params.length == 0) {
      return false;
    }
    boolean changed = false;
    // The loop does not stop at the first change, so every field is checked. A bad field throws
    // before the sum is tested.
    for (int i = 0; i < _params.length; ++i) {
      if (_params[i].checkParameterPanel()) {
        if (!changed) {
          changed = true;
        }
      }
    }
    double sum = 0.0;
    for (int i = 0; i < _params.length; ++i) {
      sum += ((DoubleParameter) _params[i]).getCurrentValue();
    }
    if (Math.abs(sum - 1.0) > ROUNDING_TOLERANCE) {
      if (showDialogOnError) {
        JOptionPane.showMessageDialog(this, ERROR_STRING, "Parameter Error",
            JOptionPane.ERROR_MESSAGE);
      }
      throw new BoundException();
    }
    return changed;
  }

  /**
   * Finalizes every field first, then sums the stored values. The exception here carries the
   * message text.
   */
  @Override
  public boolean finalizePanel() throws BoundException, ParseException {
    if (_params.length == 0) {
      return false;
    }
    boolean changed = false;
    for (int i = 0; i < _params.length; ++i) {
      if (_params[i].finalizeParameterPanel()) {
        if (!changed) {
          changed = true;
        }
      }
    }
    double sum = 0.0;
    for (int i = 0; i < _params.length; ++i) {
      sum += ((DoubleParameter) _params[i]).getValue().doubleValue();
    }
    if (Math.abs(sum - 1.0) > ROUNDING_TOLERANCE) {
      JOptionPane.showMessageDialog(this, ERROR_STRING, "Parameter Error",
          JOptionPane.ERROR_MESSAGE);
      throw new BoundException(ERROR_STRING);
    }
    return changed;
  }
}
