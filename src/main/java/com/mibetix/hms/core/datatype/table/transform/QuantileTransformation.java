/*
 * Maps a table's single output column onto quantiles from 0 to 1 and maps prediction quantiles
 * back to output values. The constructor sorts row indices by the output column, takes min and max
 * from the ends of that order, and records each distinct value's first and last 1-based sorted
 * position. transform sends each cell through mapForward, which caches its answers and records the
 * first value seen for each quantile. untransform interpolates only between quantiles recorded by
 * earlier transform calls, and it throws when a neighbouring quantile has not been recorded.
 */
package com.mibetix.hms.core.datatype.table.transform;

import com.mibetix.hms.core.datatype.table.MutableTable;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * A transformation that may be applied to a single output column of a data table.
 * The transformation will cause the output column to have the shape of a uniform
 * distribution from 0 to 1.
 *
 */
public class QuantileTransformation implements ReversibleTransformation {

	private static final long serialVersionUID = 7699166508979567820L;
	
	/**
	 * Keyed by distinct output value; lowBound and upperBound are its first and last 1-based
	 * positions in sorted order.
	 */
	private final HashMap<Double, BoundPair<Integer>> rankingMap;
	private final HashMap<Double, Double> valueToQuantileMap, quantileValueToRealValueMap;
	/**
	 * A TreeMap, so mapBackward can find the nearest recorded quantiles strictly below and above a
	 * prediction.
	 */
	private final TreeMap<Double,Double> quantileToValueMap;
	private final int numRows;
	private final double min, max;

	/**
	 * Constructor.
	 */
	public QuantileTransformation(MutableTable table) throws InterruptedException {

		this.rankingMap = new HashMap<Double, BoundPair<Integer>>();
		this.valueToQuantileMap = new HashMap<Double, Double>();
		this.quantileToValueMap = new TreeMap<Double, Double>();
		this.quantileValueToRealValueMap = new HashMap<Double, Double>();

		if (table.getNumOutputFeatures() != 1) {
			throw new RuntimeException("Only supports transforming one output.");
		}
		
		this.numRows = table.getNumRows();
		
		// The first and last of these indices are read as min and max, so the order is taken to be
		// ascending by the output column.
		int[] origOrder = table.multiSortIndex(new int[] { table.getOutputFeatures()[0] });
		if (origOrder.length == 0)
			throw new RuntimeException();
		
		min = table.getOutputDouble(origOrder[0], 0);
		max = table.getOutputDouble(origOrder[origOrder.length-1], 0);
		
		for (int j = 0; j < this.numRows; j++) {
			
			double sourceValue = table.getOutputDouble(origOrder[j], 0);
			
			// The first occurrence sets both bounds and later duplicates raise only upperBound;
			// e.g. sorted values 1,2,2,5 give value 2 the pair (2,3).
			if (!rankingMap.containsKey(sourceValue))
				rankingMap.put(sourceValue, new BoundPair<Integer>((j+1), (j+1)));
			else
				rankingMap.get(sourceValue).setUpperBound(j+1);
		}
	}

	/**
	 * @see Transformation#transform(MutableTable)
	 */
	public void transform(MutableTable table) {

		if (table.getNumOutputFeatures() != 1) {
			throw new RuntimeException("Only supports transforming one output.");
		}
		
		int numberRows = table.getNumRows();
		for (int j = 0; j < numberRows; j++)
			table.setOutputDouble(mapForward(table.getOutputDouble(j, 0)), j, 0);
	}

	/**
	 * @see ReversibleTransformation#untransform(MutableTable)
	 */
	public void untransform(MutableTable table) {
		
		if (table.getNumPredictionCols() != 1) {
			throw new RuntimeException("Only supports transforming one prediction column");
		}
		
		int numberRows = table.getNumTestExamples();
		for (int j = 0; j < numberRows; j++)
			table.setTestPredictionDouble(mapBackward(table.getTestPredictionDouble(j, 0)), j, 0);
	}

	private double mapForward(double value) {

		if (!valueToQuantileMap.containsKey(value)) {

			double quantile;
			if (value > max)
				throw new RuntimeException("Max value not calculated properly");
			if (value <= min)
				quantile = 0.0;
			else if (value >= max)
				quantile = 1.0;
			else {
				// Interior values must appear in the table given to the constructor. Example: for
				// 1,2,2,5 with value 2 and bounds (2,3), less is 1 and the quantile is 1/(1+4-3) =
				// 0.5, i.e. one row below against one row above.
				BoundPair<Integer> thisPair = rankingMap.get(value);
				double less = thisPair.lowBound - 1;
				quantile = less / ((less) + numRows - thisPair.upperBound);
			}
			valueToQuantileMap.put(value, quantile);
			// When several values share a quantile, the first one mapped stays the value it maps
			// back to.
			if (!quantileToValueMap.containsKey(quantile))
				quantileToValueMap.put(quantile, value);
			return quantile;

		} else
			return valueToQuantileMap.get(value);
	}

	private double mapBackward(double quantileValue) {

		if (!quantileValueToRealValueMap.containsKey(quantileValue)) {

			double result;
			if (quantileValue <= 0.0)
				result = min;
			else if (quantileValue >= 1.0)
				result = max;
			else {
				
				// Example: recorded quantiles 0.0→1, 0.5→2 and 1.0→5 with input 0.75 give
				// (0.75-0.5)/(1.0-0.5)*(5-2)+2 = 3.5.
				Double lowerQuantile = quantileToValueMap.lowerKey(quantileValue);
				Double upperQuantile = quantileToValueMap.higherKey(quantileValue);
				
				// A missing neighbour falls back to the edge quantile, which still has to be
				// recorded; otherwise the null check below throws.
				if (lowerQuantile == null)
					lowerQuantile = 0.0;
				if (upperQuantile == null)
					upperQuantile = 1.0;
				
				Double lowerValue = quantileToValueMap.get(lowerQuantile);
				Double upperValue = quantileToValueMap.get(upperQuantile);
				if (lowerValue == null || upperValue == null)
					throw new RuntimeException("QuantileTransform: could not find upper or lower quantiles in quantileToValueMap");				
				result = (quantileValue - lowerQuantile) / (upperQuantile - lowerQuantile) * (upperValue - lowerValue) + lowerValue;
			}
			
			quantileValueToRealValueMap.put(quantileValue, result);
			return result;
		} else
			return quantileValueToRealValueMap.get(quantileValue);
	}
}
