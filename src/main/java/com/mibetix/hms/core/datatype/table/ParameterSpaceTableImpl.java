/*
 * Stores each parameter as a five-row DoubleColumn labelled with its name, so column i is
 * parameter i and the row constants select its minimum, maximum, default, resolution or type.
 */
package com.mibetix.hms.core.datatype.table;

/**
 * A parameter space: one DoubleColumn per parameter, labelled with its name, holding the rows
 * minimum, maximum, default, resolution and type.
 */
public class ParameterSpaceTableImpl extends MutableTable {

	private static final long serialVersionUID = 3514769203688150247L;

	/**
	 * The constructor and the getters index rows by these same positions.
	 */
	private static final int MIN_ROW = 0, MAX_ROW = 1, DEFAULT_ROW = 2, RESOLUTION_ROW = 3, TYPE_ROW = 4;

	public ParameterSpaceTableImpl(String[] names, double[] minValues, double[] maxValues, double[] defaults,
			int[] resolutions, int[] types) {
		super(names.length);
		for (int i = 0; i < names.length; i++) {
			double[] column = new double[5];
			column[MIN_ROW] = minValues[i];
			column[MAX_ROW] = maxValues[i];
			column[DEFAULT_ROW] = defaults[i];
			// The int resolution and type are widened into the double column, and getResolution
			// reads the resolution back through getInt.
			column[RESOLUTION_ROW] = resolutions[i];
			column[TYPE_ROW] = types[i];
			setColumn(new DoubleColumn(column, names[i]), i);
		}
	}

	public int getNumParameters() {
		return getNumColumns();
	}

	public String getName(int i) {
		return getColumnLabel(i);
	}

	public double getMinValue(int i) {
		return getDouble(MIN_ROW, i);
	}

	public double getMaxValue(int i) {
		return getDouble(MAX_ROW, i);
	}

	public int getResolution(int i) {
		return getInt(RESOLUTION_ROW, i);
	}
}
