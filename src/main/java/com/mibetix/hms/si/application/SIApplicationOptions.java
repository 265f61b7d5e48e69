/*
 * Application options for this program, adding one boolean flag that defaults to false.
 */
package com.mibetix.hms.si.application;

import com.mibetix.hms.application.ApplicationOptions;
import com.mibetix.hms.core.datatype.parameter.BooleanParameter;
import com.mibetix.hms.core.datatype.parameter.Parameter;

public final class SIApplicationOptions extends ApplicationOptions {

	private static final long serialVersionUID = -6968406362611120966L;

	public final BooleanParameter warnForLowDataDensity;
	
	public SIApplicationOptions() {
		super();
		
		// general parameters
		this.warnForLowDataDensity = new BooleanParameter("During data import, warn if the data " +
				"density for a sampling location or event is considered 'low'.", null, false);
		
		// The empty array keeps the flag out of the options panel, and makes SIMainMenu.buildMenu
		// leave out the Edit menu.
		this.params = new Parameter[0];
	}
}
