package com.mibetix.hms.core.ltmo.parameters.domain;

import com.mibetix.hms.core.datatype.parameter.dual.DualEnumeratedNumericParameter;
import com.mibetix.hms.core.datatype.parameter.dual.DualEnumeratedNumericPlaceHolderParameter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An object which holds constraints related to sampling.
 */
public class SamplingConstraints implements Serializable {

	/**
	 * The serial version unique identifier (UID).
	 */
	private static final long serialVersionUID = -7197804722403318955L;
	/** The possible sampling periods, in days, for spatio-temporal optimization, from most to least frequent; 0 means off. */
	public static final Double[] PERIOD_OPTIONS_SPATIO_TEMPORAL = new Double[] {91.3125d, 182.625d, 365.25d, 730.5d, 1095.75d, 1461.00d, 1826.25, 0.0d};
	/** The possible options for spatial optimization. */
	public static final Double[] PERIOD_OPTIONS_SPATIAL = new Double[] {0.0d, 1.0d};
	/** The possible sampling periods, in days, for temporal optimization, from most to least frequent. */
	public static final Double[] PERIOD_OPTIONS_TEMPORAL = new Double[] {91.3125d, 182.625d, 365.25d, 730.5d, 1095.75d, 1461.00d, 1826.25};
	/** The names of the possible sampling frequencies for spatio-temporal optimization, from most to least frequent, ending with Off */
	public static final String[] PERIOD_OPTIONS_SPATIO_TEMPORAL_STRINGS = new String[] {"Quarterly", "Semi-Annually", "Annually", "Every 2 years", "Every 3 years", "Every 4 years", "Every 5 years", "Off"};
	/** The names of the possible options for spatial optimization */
	public static final String[] PERIOD_OPTIONS_SPATIAL_STRINGS = new String[] {"On", "Off"};
	/** The names of the possible sampling frequencies for temporal optimization, from most to least frequent */
	public static final String[] PERIOD_OPTIONS_TEMPORAL_STRINGS = new String[] {"Quarterly", "Semi-Annually", "Annually", "Every 2 years", "Every 3 years", "Every 4 years", "Every 5 years"};
	/** The array of IDs of the sampling locations to study */
	private final String[] _samplingLocationIDs;
	/** The number of unique sampling locations */
	private final int _numParams;
	/** The list of parameters, one per sampling location */
	private final ArrayList<DualEnumeratedNumericParameter<Double>> _params;
	
	/**
	 * Constructor
	 * 
	 * @param samplingLocationIDs
	 * 		The array of IDs of the sampling locations to study
	 * @param domain
	 * 		the spatial domain
	 */
	public SamplingConstraints(String[] samplingLocationIDs, String domain) {
		_samplingLocationIDs = samplingLocationIDs;
		_numParams = _samplingLocationIDs.length;
		_params = new ArrayList<DualEnumeratedNumericParameter<Double>>(_numParams);
		// The domain must be one of these exact strings. Any other value, including a misspelling,
		// gets the temporal options, and a null domain throws.
		if(domain.equals("Spatio-temporal")) {
			for(int i = 0; i < _numParams; i++) {
				// The periods are fractions and multiples of a 365.25-day year: 91.3125 is a
				// quarter, 182.625 a half, and 1826.25 five years. Each name array must be the
				// same length as its period array. The first selection defaults to the most
				// frequent option and the second to the last option (Off, or every 5 years for
				// temporal).
				_params.add(i, new DualEnumeratedNumericParameter<Double>(_samplingLocationIDs[i], "", PERIOD_OPTIONS_SPATIO_TEMPORAL_STRINGS, 
						PERIOD_OPTIONS_SPATIO_TEMPORAL_STRINGS, null, null, PERIOD_OPTIONS_SPATIO_TEMPORAL_STRINGS[0], 
						PERIOD_OPTIONS_SPATIO_TEMPORAL_STRINGS[PERIOD_OPTIONS_SPATIO_TEMPORAL_STRINGS.length-1], 
						PERIOD_OPTIONS_SPATIO_TEMPORAL, PERIOD_OPTIONS_SPATIO_TEMPORAL));
			}
		}
		else if(domain.equals("Spatial")) {
			for(int i = 0; i < _numParams; i++) {
				// For the spatial domain the defaults are "On" for the first selection and "Off"
				// for the second.
				_params.add(i, new DualEnumeratedNumericParameter<Double>(_samplingLocationIDs[i], "", PERIOD_OPTIONS_SPATIAL_STRINGS, 
						PERIOD_OPTIONS_SPATIAL_STRINGS, null, null, PERIOD_OPTIONS_SPATIAL_STRINGS[0], 
						PERIOD_OPTIONS_SPATIAL_STRINGS[1], 
						PERIOD_OPTIONS_SPATIAL, PERIOD_OPTIONS_SPATIAL));
			}
		}
		else {
			for(int i = 0; i < _numParams; i++) {
				_params.add(i, new DualEnumeratedNumericParameter<Double>(_samplingLocationIDs[i], "", PERIOD_OPTIONS_TEMPORAL_STRINGS, 
						PERIOD_OPTIONS_TEMPORAL_STRINGS, null, null, PERIOD_OPTIONS_TEMPORAL_STRINGS[0], 
						PERIOD_OPTIONS_TEMPORAL_STRINGS[PERIOD_OPTIONS_TEMPORAL_STRINGS.length-1], 
						PERIOD_OPTIONS_TEMPORAL, PERIOD_OPTIONS_TEMPORAL));
			}
		}
	}
	
	/**
	 * Returns the array of minimum values for the sampling locations.
	 * 
	 * @return the array of minimum values
	 */
	public double[] getMinimums() {
		// Create empty array for return purposes
		double[] result = new double[_numParams];
		for(int i = 0; i < _numParams; i++) {
			// These values are option positions, not days. Because options run from most to least
			// frequent, a larger value means less frequent sampling. Minimums come from the second
			// selection.
			result[i] = _params.get(i).getSelectedIndex1();
		}
		return result;
	}
	
	/**
	 * Returns the array of maximum values for the sampling locations.
	 * 
	 * @return the array of maximum values
	 */
	public double[] getMaximums() {
		// Create empty array for return purposes
		double[] result = new double[_numParams];
		for(int i = 0; i < _numParams; i++) {
			// Maximums come from the first selection, which the panel requires to be at or before
			// the second.
			result[i] = _params.get(i).getSelectedIndex0();
		}
		return result;
	}
	
	/**
	 * Returns the Parameter Panel with all the frequency constraints.
	 * 
	 * @return the parameter panel
	 */
	public SamplingConstraintsParameterPanel getParameterPanel() {
		// Create array with column names plus location parameters
		DualEnumeratedNumericParameter[] params = new DualEnumeratedNumericParameter[_numParams+1];
		// Add column names
		params[0] = new DualEnumeratedNumericPlaceHolderParameter(new String[] {
				null, null, "Maximum Sampling", null, null, null, "Minimum Sampling"});
		// Loop over parameters
		for(int i = 0; i < _numParams; i++) {
			// Add parameter
			params[i+1] = _params.get(i);
		}
		// Element 0 is a header placeholder, so location i sits at position i+1. The panel's
		// checks start at 1 to skip it.
		return new SamplingConstraintsParameterPanel(params);
	}
	
	/**
	 * Returns a boolean indicating if all constraints are defaults.
	 * 
	 * @param domain
	 * 		the spatial domain
	 * @return
	 * 		the boolean indicating whether all constraints are defaults
	 */
	public boolean areAllDefaults(String domain) {
		// The defaults tested must match those set in the constructor, and the domain must be the
		// one used at construction. With no locations, this always returns true.
		if(domain.equals("Spatio-temporal")) {
			for(int i = 0; i < _numParams; i++) {
				DualEnumeratedNumericParameter<Double> param = _params.get(i);
				if(param.getSelectedIndex0() != 0) return false;
				if(param.getSelectedIndex1() != PERIOD_OPTIONS_SPATIO_TEMPORAL_STRINGS.length-1) return false;
			}
		}
		else if(domain.equals("Spatial")) {
			for(int i = 0; i < _numParams; i++) {
				DualEnumeratedNumericParameter<Double> param = _params.get(i);
				if(param.getSelectedIndex0() != 0) return false;
				if(param.getSelectedIndex1() != 1) return false;
			}
		}
		else {
			for(int i = 0; i < _numParams; i++) {
				DualEnumeratedNumericParameter<Double> param = _params.get(i);
				if(param.getSelectedIndex0() != 0) return false;
				if(param.getSelectedIndex1() != PERIOD_OPTIONS_TEMPORAL_STRINGS.length-1) return false;
			}
		}
		return true;
	}
}
