package com.mibetix.hms.core.datatype.table.transform;

import com.mibetix.hms.core.datatype.table.MutableTable;

import java.util.TreeMap;

/**
 * A transformation that may be applied to a single output column of a data table.
 * The transformation maps each output value to its (interpolated) rank,
 * from 0 to the number of rows minus one.
 *
 */
public class RankingTransformation implements ReversibleTransformation {

	private static final long serialVersionUID = -1373617316873277499L;
	
	/**
	 * Rank i (0 to numRanks-1) to the i-th smallest output value of the constructing table; ties
	 * occupy consecutive ranks.
	 */
	private final TreeMap<Integer,Double> rankToValueMap;
	private final int numRanks;

	/**
	 * Constructor.
	 */
	public RankingTransformation(MutableTable table) {

		this.rankToValueMap = new TreeMap<Integer,Double>();

		if (table.getNumOutputFeatures() != 1) {
			throw new RuntimeException("Only supports transforming one output.");
		}
		
		this.numRanks = table.getNumRows();
		
		// Create a clone of the input table. Sort the clone, leaving the input table unchanged.
		// We will need a mapping from rank to the column value. We'll store that in a TreeMap.
		MutableTable sortedTable = table.clone();
		// The clone keeps the caller's row order unchanged.
		sortedTable.sortByColumn(sortedTable.getOutputFeatures()[0]);
		
		for (int i = 0; i < numRanks; i++)
			rankToValueMap.put(i, sortedTable.getOutputDouble(i, 0));
	}


	/**
	 * @see Transformation#transform(MutableTable)
	 */
	public void transform(MutableTable table) {
		
		// Maps each output value to a fractional rank. With sorted values 10, 20, 40, value 30
		// becomes 1 + (30-20)/(40-20) = 1.5.
		int numberOfRows = table.getNumRows();
		double smallestValue = rankToValueMap.get(0);
		double largestValue = rankToValueMap.get(numRanks-1);
		
		for (int i = 0; i < numberOfRows; i++) {
			
			double value = table.getOutputDouble(i, 0);
			
			// Linear search
			if (value <= smallestValue)
				value = 0;
			else if (value >= largestValue)
				value = numRanks-1;
			else {
				for (int j = 0; j < numRanks-1; j++) {
					double currentValue = rankToValueMap.get(j);
					// An exact match takes the first rank holding that value, so ties map to their
					// lowest rank.
					if (currentValue == value) {
						value = j;
						break;
					}
					else {
						double nextValue = rankToValueMap.get(j+1);
						if (value < nextValue) {
							value = ((value - currentValue) / (nextValue - currentValue)) + j;
							break;
						}
					}
				}					
			}
			
			table.setOutputDouble(value, i, 0);
		}
	}

	/**
	 * @see ReversibleTransformation#untransform(MutableTable)
	 */
	public void untransform(MutableTable table) {
		
		if (table.getNumPredictionCols() != 1) {
			throw new RuntimeException("Only supports transforming one prediction column");
		}
		
		int numberOfTestExamples = table.getNumTestExamples();
		
		for (int i = 0; i < numberOfTestExamples; i++) {
			
			// Inverse of transform: the fractional part interpolates between the values at the two
			// enclosing ranks.
			double value = table.getTestPredictionDouble(i, 0);
			
			int lowerKey = (int) Math.floor(value);
			int higherKey = (int) Math.ceil(value);
			if (lowerKey >= numRanks-1)
				value = rankToValueMap.get(numRanks-1);
			else if (higherKey <= 0)
				value = rankToValueMap.get(0);
			else {
				
				// With sorted values 10, 20, 40, rank 1.5 gives 0.5 * (40-20) + 20 = 30; a whole
				// rank returns its stored value.
				double lowerValue = rankToValueMap.get(lowerKey);
				double higherValue = rankToValueMap.get(higherKey);
				if (lowerValue == higherValue)
					value = lowerValue;
				else
					value = ((value - lowerKey) * (higherValue - lowerValue)) + lowerValue;
			}
			
			table.setTestPredictionDouble(value, i, 0);
		}
	}

}
