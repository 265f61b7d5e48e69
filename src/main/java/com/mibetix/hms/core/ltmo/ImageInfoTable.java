package com.mibetix.hms.core.ltmo;

import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;

/**
 * Extent and cell size of a plume image: one row per dimension (x, y and, in 3-D, z) with the
 * columns Min, Max and Resolution, in the coordinates of the sampling data.
 */
public class ImageInfoTable extends MutableTable {

	private static final long serialVersionUID = -3146120712861937452L;

	private static final int MIN_COLUMN = 0;
	private static final int MAX_COLUMN = 1;
	private static final int RESOLUTION_COLUMN = 2;

	private static final int X_ROW = 0;
	private static final int Y_ROW = 1;

	/**
	 * @param minMaxes minMaxes[dimension] = {min, max}
	 * @param resolutions the cell size of each dimension
	 */
	public ImageInfoTable(double[][] minMaxes, double[] resolutions) {
		super(3);
		double[] mins = new double[minMaxes.length];
		double[] maxes = new double[minMaxes.length];
		for (int i = 0; i < minMaxes.length; i++) {
			mins[i] = minMaxes[i][0];
			maxes[i] = minMaxes[i][1];
		}
		setColumn(new DoubleColumn(mins, "Min"), MIN_COLUMN);
		setColumn(new DoubleColumn(maxes, "Max"), MAX_COLUMN);
		setColumn(new DoubleColumn(resolutions.clone(), "Resolution"), RESOLUTION_COLUMN);
	}

	public double getXMin() {
		return getDouble(X_ROW, MIN_COLUMN);
	}

	public double getXMax() {
		return getDouble(X_ROW, MAX_COLUMN);
	}

	public double getYMin() {
		return getDouble(Y_ROW, MIN_COLUMN);
	}

	public double getYMax() {
		return getDouble(Y_ROW, MAX_COLUMN);
	}
}
