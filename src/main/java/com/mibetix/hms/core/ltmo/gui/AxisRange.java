/*
 * Holds four optional axis bounds: minimum and maximum for X and Y. Each bound pairs a boolean
 * flag, initially false, with an unconstrained double. _params lists them in X-min, X-max, Y-min,
 * Y-max order for a parameter panel to edit.
 */
package com.mibetix.hms.core.ltmo.gui;

import com.mibetix.hms.core.datatype.parameter.BooleanDoubleParameter;
import com.mibetix.hms.core.datatype.parameter.constraint.Unconstrained;
import com.mibetix.hms.core.datatype.parameter.interfaces.ParameterInterface;

import java.io.Serializable;

public class AxisRange implements Serializable
{
	private static final long serialVersionUID = -4326732664462044229L;
	
	public final BooleanDoubleParameter _xMin = new BooleanDoubleParameter("X Axis Minimum", "If unchecked the default value will be used", false, Double.NEGATIVE_INFINITY, new Unconstrained<Double>());
	/**
	 * The maxima also start at negative infinity, so the number held by a bound whose flag is
	 * still false is not a usable limit.
	 */
	public final BooleanDoubleParameter _xMax = new BooleanDoubleParameter("X Axis Maximum", "If unchecked the default value will be used", false, Double.NEGATIVE_INFINITY, new Unconstrained<Double>());
	public final BooleanDoubleParameter _yMin = new BooleanDoubleParameter("Y Axis Minimum", "If unchecked the default value will be used", false, Double.NEGATIVE_INFINITY, new Unconstrained<Double>());
	public final BooleanDoubleParameter _yMax = new BooleanDoubleParameter("Y Axis Maximum", "If unchecked the default value will be used", false, Double.NEGATIVE_INFINITY, new Unconstrained<Double>());
	
	/**
	 * Same objects as the fields, so values edited through this array are what the fields return.
	 */
	public final ParameterInterface<?>[] _params = new ParameterInterface<?>[] {_xMin, _xMax, _yMin, _yMax};
}
