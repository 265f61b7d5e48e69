package com.mibetix.hms.core.datatype.table;

/**
 * A column of numbers. MutableTable treats these columns as numeric without scanning them; rows
 * compare numerically and text written to them is parsed as a number.
 */
public abstract class NumericColumn extends Column {

	private static final long serialVersionUID = 4106283749527717360L;

	NumericColumn(int type, int numRows, boolean[] missing, String label) {
		super(type, numRows, missing, label);
	}

	/**
	 * Returns {min, max} over all rows, starting from +infinity and -infinity.
	 */
	public double[] getMinMax() {
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < getNumRows(); i++) {
			double d = getDouble(i);
			if (d > max)
				max = d;
			if (d < min)
				min = d;
		}
		return new double[] { min, max };
	}

	/** Parses the text as a number; a NumberFormatException escapes. */
	@Override
	public void setString(String value, int row) {
		setDouble(Double.parseDouble(value.trim()), row);
	}

	@Override
	int compareRows(int a, int b) {
		return Double.compare(getDouble(a), getDouble(b));
	}
}
