package com.mibetix.hms.core.datatype.table;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

/**
 * One column of a MutableTable: a backing array of values (kept by the subclass), a label and one
 * missing flag per row. The row operations here work on any backing array, so every subclass
 * shares them. Setters never change the missing flags.
 */
public abstract class Column implements Serializable, Cloneable {

	private static final long serialVersionUID = -2848006513715911623L;

	/** Type code: 0 int, 2 double, 5 String, 8 boolean. Read directly by MutableTable. */
	final int type;

	/** null until a label is set; MutableTable then names the column by its position. */
	private String _label;

	/** One flag per row, true where the value is missing. */
	private boolean[] _missing;

	/**
	 * @param missing the missing flags, kept by reference; null gives no missing rows
	 */
	Column(int type, int numRows, boolean[] missing, String label) {
		this.type = type;
		_missing = (missing == null) ? new boolean[numRows] : missing;
		_label = label;
	}

	/**
	 * Returns a new column of the given type code with numRows default cells, no label and nothing
	 * missing. Code -1 (an untyped parser column) gives a StringColumn.
	 */
	public static Column createColumn(int type, int numRows) {
		switch (type) {
		case 0:
			return new IntColumn(numRows);
		case 2:
			return new DoubleColumn(numRows);
		case 8:
			return new BooleanColumn(numRows);
		case 5:
		case -1:
			return new StringColumn(numRows);
		default:
			throw new IllegalArgumentException("Unsupported column type " + type);
		}
	}

	/** The backing array: double[] for type 2, int[] for type 0, and so on. */
	public abstract Object getInternal();

	abstract void setInternal(Object values);

	public int getType() {
		return type;
	}

	public int getNumRows() {
		return Array.getLength(getInternal());
	}

	public String getLabel() {
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}

	// ------------- missing flags -------------

	public boolean isValueMissing(int row) {
		return _missing[row];
	}

	public void setValueToMissing(boolean missing, int row) {
		_missing[row] = missing;
	}

	/** Replaces the flag array; the array is kept by reference. */
	public void setMissingValues(boolean[] missing) {
		_missing = missing;
	}

	// ------------- values -------------

	public abstract Object getObject(int row);

	public abstract double getDouble(int row);

	public abstract String getString(int row);

	public abstract void setDouble(double value, int row);

	public abstract void setString(String value, int row);

	public int getInt(int row) {
		return (int) getDouble(row);
	}

	public short getShort(int row) {
		return (short) getInt(row);
	}

	public long getLong(int row) {
		return (long) getDouble(row);
	}

	public float getFloat(int row) {
		return (float) getDouble(row);
	}

	public byte getByte(int row) {
		return (byte) getInt(row);
	}

	public boolean getBoolean(int row) {
		return getDouble(row) != 0;
	}

	public char[] getChars(int row) {
		String s = getString(row);
		return (s == null) ? null : s.toCharArray();
	}

	public char getChar(int row) {
		String s = getString(row);
		return (s == null || s.isEmpty()) ? 0 : s.charAt(0);
	}

	public byte[] getBytes(int row) {
		String s = getString(row);
		return (s == null) ? null : s.getBytes(StandardCharsets.UTF_8);
	}

	/** Numbers go through setDouble, Booleans through setBoolean, anything else as text. */
	public void setObject(Object value, int row) {
		if (value instanceof Number)
			setDouble(((Number) value).doubleValue(), row);
		else if (value instanceof Boolean)
			setBoolean((Boolean) value, row);
		else
			setString((value == null) ? null : value.toString(), row);
	}

	public void setInt(int value, int row) {
		setDouble(value, row);
	}

	public void setShort(short value, int row) {
		setInt(value, row);
	}

	public void setLong(long value, int row) {
		setDouble(value, row);
	}

	public void setFloat(float value, int row) {
		setDouble(value, row);
	}

	public void setByte(byte value, int row) {
		setInt(value, row);
	}

	public void setBoolean(boolean value, int row) {
		setDouble(value ? 1 : 0, row);
	}

	public void setChars(char[] value, int row) {
		setString(new String(value), row);
	}

	public void setChar(char value, int row) {
		setString(String.valueOf(value), row);
	}

	public void setBytes(byte[] value, int row) {
		setString(new String(value, StandardCharsets.UTF_8), row);
	}

	// ------------- row operations (values and flags move together) -------------

	private Object newArray(int length) {
		return Array.newInstance(getInternal().getClass().getComponentType(), length);
	}

	/** Appends n default cells (0, null or false), none of them missing. */
	public void addRows(int n) {
		int numRows = getNumRows();
		Object values = newArray(numRows + n);
		System.arraycopy(getInternal(), 0, values, 0, numRows);
		setInternal(values);
		_missing = Arrays.copyOf(_missing, numRows + n);
	}

	/** Removes count rows from pos; later rows shift up. */
	public void removeRows(int pos, int count) {
		int numRows = getNumRows();
		Object values = newArray(numRows - count);
		boolean[] missing = new boolean[numRows - count];
		System.arraycopy(getInternal(), 0, values, 0, pos);
		System.arraycopy(getInternal(), pos + count, values, pos, numRows - pos - count);
		System.arraycopy(_missing, 0, missing, 0, pos);
		System.arraycopy(_missing, pos + count, missing, pos, numRows - pos - count);
		setInternal(values);
		_missing = missing;
	}

	public void removeRow(int row) {
		removeRows(row, 1);
	}

	/** The column becomes exactly the given rows, in the given order. */
	public void keepRowsByIndex(int[] rows) {
		Object old = getInternal();
		Object values = newArray(rows.length);
		boolean[] missing = new boolean[rows.length];
		for (int i = 0; i < rows.length; i++) {
			System.arraycopy(old, rows[i], values, i, 1);
			missing[i] = _missing[rows[i]];
		}
		setInternal(values);
		_missing = missing;
	}

	public void swapRows(int a, int b) {
		Object values = getInternal();
		Object temp = newArray(1);
		System.arraycopy(values, a, temp, 0, 1);
		System.arraycopy(values, b, values, a, 1);
		System.arraycopy(temp, 0, values, b, 1);
		boolean m = _missing[a];
		_missing[a] = _missing[b];
		_missing[b] = m;
	}

	/** Compares two rows of this column; text by default, numbers in NumericColumn. */
	int compareRows(int a, int b) {
		return TableUtilities.compareStrings(getString(a), getString(b));
	}

	/**
	 * Reorders every column of t, this one included, so that this column ascends. Equal values
	 * keep their order.
	 */
	public void sort(MutableTable t) {
		int numRows = getNumRows();
		Integer[] order = new Integer[numRows];
		for (int i = 0; i < numRows; i++)
			order[i] = i;
		Arrays.sort(order, (a, b) -> compareRows(a, b));
		int[] rows = new int[numRows];
		for (int i = 0; i < numRows; i++)
			rows[i] = order[i];
		t.keepRows(rows);
	}

	/** A deep copy: values, missing flags, label and type. */
	@Override
	public Column clone() {
		try {
			Column c = (Column) super.clone();
			Object values = newArray(getNumRows());
			System.arraycopy(getInternal(), 0, values, 0, getNumRows());
			c.setInternal(values);
			c._missing = _missing.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** Equal when class, values and missing flags are equal. */
	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		Column c = (Column) o;
		return Objects.deepEquals(getInternal(), c.getInternal()) && Arrays.equals(_missing, c._missing);
	}

	@Override
	public int hashCode() {
		return Arrays.deepHashCode(new Object[] { getInternal() }) * 31 + Arrays.hashCode(_missing);
	}
}
