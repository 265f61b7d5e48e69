package com.mibetix.hms.core.ga;

/**
 * An objective whose smaller values are better, such as an error ratio or a sampling cost.
 */
public class MinimizingObjective extends Objective
{
	private static final long serialVersionUID = 6046405120811512877L;

	public MinimizingObjective(String name)
	{
		super(name);
	}

	@Override
	public int compare(double value0, double value1)
	{
		return Double.compare(value0, value1);
	}
}
