/*
 * Wraps one table row as a 2-D point for the hull code. Its x and y are read live from two
 * columns, while an angle and squared distance are measured once, at construction, from a chosen
 * origin row. Its ordering by that angle is what the Graham scan in ConvexHull relies on.
 */
package com.mibetix.hms.core.prediction.convexhull;

import com.mibetix.hms.core.datatype.table.MutableTable;

import java.io.Serializable;

/**
 * A Class used to rank the points for the Convex Hull Algorithm
 */

public class GrahamExample implements Comparable<GrahamExample>, Serializable{
	private static final long serialVersionUID = -4132009008520211151L;
	public final int rowIdx;
	private final MutableTable srcTable;
	private final double _angle;
	private final int originIdx;
	private final int xColIdx;
	private final int yColIdx;
	private final double distanceSquared;

	@SuppressWarnings("unused")
	public GrahamExample(MutableTable tbl, int rowIndex, int originRowIndex, int xColumnIndex, int yColumnIndex) {
		rowIdx = rowIndex;
		srcTable = tbl;
		originIdx = originRowIndex;
		xColIdx = xColumnIndex;
		yColIdx = yColumnIndex;


		double x = srcTable.getDouble(rowIdx, xColIdx) - srcTable.getDouble(originIdx, xColIdx);
		double y = srcTable.getDouble(rowIdx, yColIdx) - srcTable.getDouble(originIdx, yColIdx);
		distanceSquared = x * x + y * y;

		// atan2 gives (−π, π]; adding 2π maps negatives into [0, 2π), so offset (−1, −1) gives
		// −3π/4, stored as 5π/4.
		double angle = Math.atan2(y,x);
		if (angle < 0)
			angle += Math.PI * 2;
		_angle = angle;
	}


	public double getXValue() {

		return srcTable.getDouble(rowIdx, xColIdx);
	}

	public double getYValue() {
		return srcTable.getDouble(rowIdx, yColIdx);
	}

	public double getXOrigin() {
		return srcTable.getDouble(originIdx, xColIdx);
	}
	public double getYOrigin() {
		return srcTable.getDouble(originIdx, yColIdx);
	}

	public int getRowIdx(){
		return rowIdx;
	}

	/**
	 * Orders by ascending angle. For equal angles, nearer points come first below π and farther
	 * points first from π upward. Equal angle and distance return 0, which a TreeSet treats as a
	 * duplicate.
	 */
	public int compareTo(GrahamExample ge) {
		if (ge._angle > _angle)
			return -1;
		if (ge._angle < _angle)
			return 1;
		if (_angle < Math.PI) {
			if (distanceSquared > ge.distanceSquared)
				return 1;
			if (distanceSquared < ge.distanceSquared)
				return -1;
			return 0;
		}
		if (distanceSquared < ge.distanceSquared)
			return 1;
		if (distanceSquared > ge.distanceSquared)
			return -1;
		return 0;
	}

}
