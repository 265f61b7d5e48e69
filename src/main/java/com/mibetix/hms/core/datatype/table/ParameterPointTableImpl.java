package com.mibetix.hms.core.datatype.table;

/**
 * One point in a parameter space: a one-row table with one DoubleColumn per parameter, labelled
 * with the parameter's name.
 */
public class ParameterPointTableImpl extends MutableTable {

	private static final long serialVersionUID = -7261584350912284436L;

	public ParameterPointTableImpl(String[] names, double[] values) {
		super(names.length);
		for (int i = 0; i < names.length; i++)
			setColumn(new DoubleColumn(new double[] { values[i] }, names[i]), i);
	}

	public int getNumParameters() {
		return getNumColumns();
	}

	public double getValue(int i) {
		return getDouble(0, i);
	}
}
