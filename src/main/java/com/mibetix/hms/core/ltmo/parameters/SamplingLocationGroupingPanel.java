/*
 * Edits the location-to-group choices and reports whether finalizing changed any of them.
 */
package com.mibetix.hms.core.ltmo.parameters;

import com.mibetix.hms.core.datatype.parameter.EnumeratedParameter;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.panels.ParameterPanel;

import java.text.ParseException;

public class SamplingLocationGroupingPanel extends ParameterPanel {

  private static final long serialVersionUID = 2526236211771331646L;

  public SamplingLocationGroupingPanel(final EnumeratedParameter[] params) {
    super(params);
  }

  @Override
  public boolean finalizePanel() throws BoundException, ParseException {
    if (_params.length == 0) {
      return false;
    }
    boolean changed = false;
    // Finalizes every parameter even after one reports a change, so all edits are applied; an
    // exception stops the loop with earlier ones already applied.
    for (int i = 0; i < _params.length; ++i) {
      if (_params[i].finalizeParameterPanel()) {
        if (!changed) {
          changed = true;
        }
      }
    }
    return changed;
  }
}
