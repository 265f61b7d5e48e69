/*
 * Replaces every output cell of a table with its natural log, and reverses that on the test
 * prediction columns with exp. A zero input is logged as TINY_VALUE. On the way back, any
 * prediction at or below that value's log becomes 0.0 again, so zeros survive the round trip.
 */
package com.mibetix.hms.core.datatype.table.transform;

import com.mibetix.hms.core.datatype.table.MutableTable;

/**
 * A <code>Transformation</code> that takes the log of each element.
 */
public class LogarithmicTransformation implements ReversibleTransformation {

	private static final long serialVersionUID = 6296744060202346415L;
	
	/**
	 * Used in place of zero, whose log would be negative infinity.
	 */
	private static final double TINY_VALUE = 1.0e-10;
	private static final double LOG_TINY = Math.log(TINY_VALUE);
		
	/**
	 * Constructor.
	 */
	public LogarithmicTransformation() {}

	/**
	 * @see Transformation#transform(MutableTable)
	 */
	public void transform(MutableTable table) {
		
		int outputColumns = table.getNumOutputFeatures();
		int numRows = table.getNumRows();
		
		for (int i = 0; i < outputColumns; i++) {
			for (int j = 0; j < numRows; j++) {
				
				double input = table.getOutputDouble(j, i);
				if (input == 0.0) {
					input = TINY_VALUE;
				}
				table.setOutputDouble(Math.log(input), j, i);
			}
		}
	}

	/**
	 * @see ReversibleTransformation#untransform(MutableTable)
	 */
	public void untransform(MutableTable table) {
		
		int numPreds = table.getNumPredictionCols();
		int numRows = table.getNumTestExamples();
		double bound = LOG_TINY;
				
		for (int i = 0; i < numPreds; i++) {
			for (int j = 0; j < numRows; j++) {

				double input = table.getTestPredictionDouble(j, i);				
				double result;
				// Example: a zero input became log(1e-10), which is about -23.03; it lands here
				// and returns to exactly 0.0 rather than 1e-10.
				if (input <= bound) {
					result = 0.0;
				}
				else {
					result = Math.exp(input);
				}
				table.setTestPredictionDouble(result, j, i);
			}
		}
	}
}
