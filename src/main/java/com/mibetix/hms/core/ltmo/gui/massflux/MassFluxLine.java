package com.mibetix.hms.core.ltmo.gui.massflux;

import java.awt.geom.Line2D;
import java.io.Serializable;

/**
 * A named line drawn across the plume images through which mass flux is measured, with its flow
 * rate: one rate for every date, or one rate per valid date. The line's coordinates are fractions
 * of the padded image area.
 */
public class MassFluxLine implements Serializable {

	private static final long serialVersionUID = 7016381922364054816L;

	/** The flow rate choices; index 0 is one rate, index 1 one rate per date. */
	public static final String[] FLOW_RATE_OPTIONS = { "One Rate", "Multiple Rates" };
	public static final String[] FLOW_RATE_OPTIONS_TIPS = {
			"Use the same flow rate for every date",
			"Use a separate flow rate for each date" };

	private final Line2D.Double _line;
	private double[] _flowRates;
	private String _name;

	/**
	 * @param line the line, in fractions of the padded image area
	 * @param flowRates one rate, or one rate per valid date
	 * @param name the name shown for the line
	 */
	public MassFluxLine(Line2D.Double line, double[] flowRates, String name) {
		_line = line;
		_flowRates = flowRates;
		_name = name;
	}

	public Line2D.Double getLine() {
		return _line;
	}

	/**
	 * Returns the rates array itself; callers edit the rates in place.
	 */
	public double[] getFlowRates() {
		return _flowRates;
	}

	public void setFlowRates(double[] flowRates) {
		_flowRates = flowRates;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}
}
