package com.mibetix.hms.core.datatype.table;

/**
 * A column of ints (type code 0), used for dates and plan numbers. Doubles written to it are
 * rounded. The array constructor wraps the given array without copying.
 */
public class IntColumn extends NumericColumn {

	private static final long serialVersionUID = 2290316587400264183L;

	private int[] _values;

	public IntColumn(int numRows) {
		this(new int[numRows], null);
	}

	public IntColumn(int[] values, String label) {
		super(0, values.length, null, label);
		_values = values;
	}

	@Override
	public Object getInternal() {
		return _values;
	}

	@Override
	void setInternal(Object values) {
		_values = (int[]) values;
	}

	@Override
	public int getInt(int row) {
		return _values[row];
	}

	@Override
	public void setInt(int value, int row) {
		_values[row] = value;
	}

	@Override
	public double getDouble(int row) {
		return _values[row];
	}

	@Override
	public void setDouble(double value, int row) {
		_values[row] = (int) Math.round(value);
	}

	@Override
	public String getString(int row) {
		return Integer.toString(_values[row]);
	}

	@Override
	public Object getObject(int row) {
		return _values[row];
	}
}
