/*
 * Assigns each sampling location to one of a set of named groups, holding one choice parameter per
 * location ID, and turns the choices into group indexes, either as an array in location order or
 * as a map keyed by ID.
 */
package com.mibetix.hms.core.ltmo.parameters;

import com.mibetix.hms.core.datatype.parameter.EnumeratedParameter;
import com.mibetix.hms.core.datatype.table.TableUtilities;

import java.io.Serializable;
import java.util.HashMap;

public class SamplingLocationGrouping implements Serializable {

  private static final long serialVersionUID = -7197804722403318955L;
  private final String[] _samplingLocationIDs;
  private final int _numParams;
  private final EnumeratedParameter[] _params;
  private final String[] _locationGroupNames;

  public SamplingLocationGrouping(
      final String[] samplingLocationIDs,
      final String[] locationGroupNames) {
    _samplingLocationIDs = samplingLocationIDs;
    _numParams = _samplingLocationIDs.length;
    _params = new EnumeratedParameter[_numParams];
    _locationGroupNames = locationGroupNames;
    // Every location starts in the first group, so locationGroupNames must hold at least one entry
    // whenever samplingLocationIDs is non-empty, or index 0 throws.
    for (int i = 0; i < _numParams; ++i) {
      _params[i] = new EnumeratedParameter(_samplingLocationIDs[i], "",
          _locationGroupNames,
          _locationGroupNames,
          _locationGroupNames[0]);
    }
  }

  public int[] getGroupings() {
    final int[] result = new int[_numParams];
    for (int i = 0; i < _numParams; ++i) {
      result[i] =
          TableUtilities.getStringRowIndex(_params[i].getValue(),
              _locationGroupNames);
    }
    return result;
  }

  public HashMap<String, Integer> getGroupingMap() {
    final HashMap<String, Integer> result =
        new HashMap<String, Integer>();

    // With duplicate location IDs only the last one's group is kept, since HashMap.put replaces
    // the earlier entry.
    for (int i = 0; i < _numParams; ++i) {
      result.put(_samplingLocationIDs[i],
          TableUtilities.getStringRowIndex(
              _params[i].getValue(),
              _locationGroupNames));
    }
    return result;
  }

  public SamplingLocationGroupingPanel getParameterPanel() {
    return new SamplingLocationGroupingPanel(_params);
  }
}
