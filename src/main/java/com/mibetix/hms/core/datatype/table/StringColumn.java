/*
 * Keeps text cells in a String array, and the numeric and boolean accessors convert through that
 * text, so a double written with setDouble reads back by parsing the string it became.
 */
package com.mibetix.hms.core.datatype.table;

/**
 * A column of text (type code 5). Unset cells are null. Numbers read from it are parsed from the
 * text. The array constructors wrap the given array without copying.
 */
public class StringColumn extends Column {

	private static final long serialVersionUID = 6780137410682993532L;

	private String[] _values;

	public StringColumn() {
		this(0);
	}

	public StringColumn(int numRows) {
		this(new String[numRows], null);
	}

	public StringColumn(int numRows, String label) {
		this(new String[numRows], label);
	}

	public StringColumn(String[] values) {
		this(values, null);
	}

	public StringColumn(String[] values, String label) {
		super(5, values.length, null, label);
		_values = values;
	}

	@Override
	public Object getInternal() {
		return _values;
	}

	@Override
	void setInternal(Object values) {
		_values = (String[]) values;
	}

	@Override
	public String getString(int row) {
		return _values[row];
	}

	@Override
	public void setString(String value, int row) {
		_values[row] = value;
	}

	@Override
	public Object getObject(int row) {
		return _values[row];
	}

	@Override
	public void setObject(Object value, int row) {
		// Overrides the Column version, so a Number or Boolean is stored as its toString text
		// instead of going through setDouble or setBoolean.
		_values[row] = (value == null) ? null : value.toString();
	}

	@Override
	public double getDouble(int row) {
		// Parses the raw text without trimming; a null cell throws NullPointerException and
		// non-numeric text throws NumberFormatException.
		return Double.parseDouble(_values[row]);
	}

	@Override
	public void setDouble(double value, int row) {
		_values[row] = String.valueOf(value);
	}

	@Override
	public boolean getBoolean(int row) {
		// Gives false for null or any text other than "true" in any letter case.
		return Boolean.parseBoolean(_values[row]);
	}

	@Override
	public void setBoolean(boolean value, int row) {
		_values[row] = String.valueOf(value);
	}
}
