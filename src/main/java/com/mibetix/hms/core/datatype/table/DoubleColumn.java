package com.mibetix.hms.core.datatype.table;

/**
 * A column of doubles (type code 2). Array constructors wrap the given arrays without copying;
 * a boolean[] argument holds the missing flags.
 */
public class DoubleColumn extends NumericColumn {

	private static final long serialVersionUID = -3309851620953245783L;

	private double[] _values;

	public DoubleColumn() {
		this(0);
	}

	public DoubleColumn(int numRows) {
		this(new double[numRows], null, null);
	}

	public DoubleColumn(int numRows, String label) {
		this(new double[numRows], null, label);
	}

	public DoubleColumn(int numRows, boolean[] missing, String label) {
		this(new double[numRows], missing, label);
	}

	public DoubleColumn(double[] values) {
		this(values, null, null);
	}

	public DoubleColumn(double[] values, String label) {
		this(values, null, label);
	}

	public DoubleColumn(double[] values, boolean[] missing, String label) {
		super(2, values.length, missing, label);
		_values = values;
	}

	@Override
	public Object getInternal() {
		return _values;
	}

	@Override
	void setInternal(Object values) {
		_values = (double[]) values;
	}

	@Override
	public double getDouble(int row) {
		return _values[row];
	}

	@Override
	public void setDouble(double value, int row) {
		_values[row] = value;
	}

	/** Double.toString, so the text matches keys built by string concatenation of doubles. */
	@Override
	public String getString(int row) {
		return Double.toString(_values[row]);
	}

	@Override
	public Object getObject(int row) {
		return _values[row];
	}
}
