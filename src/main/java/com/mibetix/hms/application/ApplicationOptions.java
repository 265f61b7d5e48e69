/*
 * Serializable holder for the application's parameter array and two fixed install-directory paths;
 * the help menu builds its PDF paths from the short 8.3-style form.
 */
package com.mibetix.hms.application;

import com.mibetix.hms.core.datatype.parameter.Parameter;

import java.io.Serializable;

public class ApplicationOptions implements Serializable
{
	private static final long serialVersionUID = -2688372139341167193L;
	
	public Parameter<?>[] params;
        
	public final String appLocation = "C:/Program Files/Northwind Analytics/SampleOptimizer & SampleTracker/";
	public final String appShortLocation = "C:/PROGRA~1/NORTHW~1/SAMPLE~1/";
}
