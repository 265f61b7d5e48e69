package com.mibetix.hms.core.datatype.table.transform;

/**
 * Class used to hold upper and lower bounds.
 */
final class BoundPair<T> {

	final T lowBound;
	/**
	 * Not final: QuantileTransformation raises it when a repeated value is seen while ranking.
	 */
	T upperBound;

	BoundPair(T lowBound, T upperBound) {
		this.lowBound = lowBound;
		this.upperBound = upperBound;
	}

	void setUpperBound(T upperBound) {
		this.upperBound = upperBound;
	}
}
