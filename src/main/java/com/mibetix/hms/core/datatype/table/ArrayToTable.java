package com.mibetix.hms.core.datatype.table;

/**
 * Turns an array of doubles into a table: one row across v.length columns, or one column.
 */
public final class ArrayToTable {

	private ArrayToTable() {
	}

	/**
	 * @param byRow true for one row with a DoubleColumn per value, false for a single DoubleColumn
	 *            wrapping v
	 */
	public static MutableTable arrayToTable(double[] v, boolean byRow) {
		if (!byRow)
			return new MutableTable(new Column[] { new DoubleColumn(v) });
		Column[] columns = new Column[v.length];
		for (int i = 0; i < v.length; i++)
			columns[i] = new DoubleColumn(new double[] { v[i] });
		return new MutableTable(columns);
	}
}
