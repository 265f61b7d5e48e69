package com.mibetix.hms.core.ga;

import java.io.Serializable;

/**
 * A named objective of a multi-objective search. The name labels the objective's column in the
 * population table and its axis in the results plot; the objective decides which of two values
 * is better.
 */
public abstract class Objective implements Serializable
{
	private static final long serialVersionUID = -2304856470918836552L;

	private final String _name;

	protected Objective(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * Orders two values of this objective: negative when value0 is better than value1, zero when
	 * they are equally good and positive when value0 is worse.
	 */
	public abstract int compare(double value0, double value1);
}
