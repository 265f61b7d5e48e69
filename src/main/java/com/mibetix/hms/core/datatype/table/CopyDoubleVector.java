package com.mibetix.hms.core.datatype.table;

/**
 * Copies one row or one column of a table into a new array of doubles.
 */
public final class CopyDoubleVector {

	private CopyDoubleVector() {
	}

	/**
	 * @param byRow true to copy row index across all columns, false to copy column index over all
	 *            rows ({@link MutableTable#BY_ROW} is true)
	 */
	public static double[] copyDoubleVector(MutableTable t, int index, boolean byRow) {
		double[] v = new double[byRow ? t.getNumColumns() : t.getNumRows()];
		for (int i = 0; i < v.length; i++)
			v[i] = byRow ? t.getDouble(index, i) : t.getDouble(i, index);
		return v;
	}
}
