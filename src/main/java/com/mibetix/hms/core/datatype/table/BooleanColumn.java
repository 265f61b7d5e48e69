package com.mibetix.hms.core.datatype.table;

/**
 * A column of flags (type code 8). Numbers written to it are true when not 0; read as a number
 * a flag is 1 or 0. The array constructor wraps the given array without copying.
 */
public class BooleanColumn extends Column {

	private static final long serialVersionUID = -5518407291836950527L;

	private boolean[] _values;

	public BooleanColumn(int numRows) {
		this(new boolean[numRows]);
	}

	public BooleanColumn(boolean[] values) {
		super(8, values.length, null, null);
		_values = values;
	}

	@Override
	public Object getInternal() {
		return _values;
	}

	@Override
	void setInternal(Object values) {
		_values = (boolean[]) values;
	}

	@Override
	public boolean getBoolean(int row) {
		return _values[row];
	}

	@Override
	public void setBoolean(boolean value, int row) {
		_values[row] = value;
	}

	@Override
	public double getDouble(int row) {
		return _values[row] ? 1 : 0;
	}

	@Override
	public void setDouble(double value, int row) {
		_values[row] = value != 0;
	}

	@Override
	public String getString(int row) {
		return Boolean.toString(_values[row]);
	}

	@Override
	public void setString(String value, int row) {
		_values[row] = Boolean.parseBoolean(value.trim());
	}

	@Override
	public Object getObject(int row) {
		return _values[row];
	}
}
