/*
 * Keeps one weight per named input as a DoubleParameter, starting every weight at an equal share
 * of 1.0, and builds the editing panel over that same parameter array so the weights read back
 * here are those parameters' values.
 */
package com.mibetix.hms.core.ltmo.parameters;

import com.mibetix.hms.core.datatype.parameter.DoubleParameter;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.DualBoundConstraint;

import java.io.Serializable;

public class CombinationWeighting implements Serializable {

  private static final long serialVersionUID = 5579306788352316270L;
  private final int _numParams;
  private final DoubleParameter[] _params;

  public CombinationWeighting(final String[] parameters) {
    _numParams = parameters.length;
    _params = new DoubleParameter[_numParams];
    final double defaultValue = 1.0 / _numParams;
    for (int i = 0; i < _numParams; ++i) {
      _params[i] = new DoubleParameter(parameters[i], "", defaultValue,
          new DualBoundConstraint<Double>(0.0, BoundType.LESS_THAN, 1.0,
              BoundType.LESS_THAN));
    }
  }

  public CombinationWeightingPanel getParameterPanel() {
    return new CombinationWeightingPanel(_params);
  }

  public double getWeight(final int index) {
    return _params[index].getValue().doubleValue();
  }

  /**
   * Compares exactly against 1.0 / count, so with three inputs each weight must equal the double
   * nearest one third; with no inputs the loop is skipped and the result is true.
   */
  public boolean isDefault() {
    final double defaultValue = 1.0 / _numParams;
    for (int i = 0; i < _numParams; ++i) {
      if (_params[i].getValue().doubleValue() != defaultValue) {
        return false;
      }
    }
    return true;
  }
}
