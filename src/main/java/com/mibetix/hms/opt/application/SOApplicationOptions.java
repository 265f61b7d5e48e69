package com.mibetix.hms.opt.application;

import com.mibetix.hms.application.ApplicationOptions;
import com.mibetix.hms.core.datatype.parameter.BooleanParameter;
import com.mibetix.hms.core.datatype.parameter.Parameter;

/**
 * Application options of SampleOptimizer. The low data density warning is listed in the options
 * panel, so the Edit menu offers it.
 */
public final class SOApplicationOptions extends ApplicationOptions {

	private static final long serialVersionUID = 2419571361046530913L;

	public final BooleanParameter warnForLowDataDensity;
	
	public SOApplicationOptions() {
		super();
		
		// general parameters
		this.warnForLowDataDensity = new BooleanParameter("During data import, warn if the data " +
				"density for a sampling location or event is considered 'low'.", null, false);
		
		this.params = new Parameter[] { warnForLowDataDensity };
	}
}
