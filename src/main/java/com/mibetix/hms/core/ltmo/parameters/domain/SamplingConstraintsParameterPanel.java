package com.mibetix.hms.core.ltmo.parameters.domain;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.dual.DualEnumeratedNumericParameter;
import com.mibetix.hms.core.datatype.parameter.panels.ParameterPanel;

import java.text.ParseException;

import javax.swing.JOptionPane;

/**
 * A panel for holding a {@link SamplingConstraints} object.
 */
public class SamplingConstraintsParameterPanel extends ParameterPanel {

	/**
	 * The serial version unique identifier (UID).
	 */
	private static final long serialVersionUID = 2526236211771331646L;

	/**
	 * Constructs a <code>SamplingConstraintsParameterPanel</code> with the given parameters.
	 * 
	 * @param params
	 * 		the array of <code>DualEnumeratedNumericParameter</code> objects to display
	 */
	public SamplingConstraintsParameterPanel(DualEnumeratedNumericParameter<Double>[] params) {
		super(params);
	}

	@Override
	public boolean finalizePanel() throws BoundException, ParseException {
		// If the parameters array is empty
		if(_params.length == 0) return false;
		// Check each constraint
		for(int i = 1; i < _params.length; i++) {
			// Options run from most to least frequent, so the maximum position may not exceed the
			// minimum. For example, maximum Annually (2) with minimum Quarterly (0) is rejected.
			// This happens before anything is finalized, so nothing is applied.
			if(((DualEnumeratedNumericParameter<Double>) _params[i]).getCurrentlySelectedIndex1() < ((DualEnumeratedNumericParameter<Double>) _params[i]).getCurrentlySelectedIndex0()) {
				JOptionPane.showMessageDialog(this, "Error with constraint for location " + _params[i].getName() + ": Maximum frequency must be equal to or more frequent than minimum frequency.", "Error", JOptionPane.ERROR_MESSAGE);
				throw new BoundException();
			}
		}
		boolean changed = false;
		for(int i = 1; i < _params.length; i++) {
			// The finalize call is evaluated first, so every parameter is finalized even after a
			// change is found.
			if(_params[i].finalizeParameterPanel() == true && changed == false) changed = true;
		}
		return changed;
	}
}
