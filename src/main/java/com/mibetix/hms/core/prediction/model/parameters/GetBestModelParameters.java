/*
 * Picks the position of the smallest or largest value in an array of scores, with both searches
 * handing each comparison to betterThan along with one of the direction flags below.
 */
package com.mibetix.hms.core.prediction.model.parameters;

public class GetBestModelParameters {
	
    
    public static final boolean MINIMIZING = false;
    
    public static final boolean MAXIMIZING = true;
	
    /**
     * Scans from index 1 against the current best. Because the comparison is strict, ties keep the
     * earliest index, so {3,1,1} gives 1. An empty array returns 0.
     */
    public static int getMinimumIndex(double[] values) {
        int ii, numParams;
        int minIdx = 0;
        numParams = values.length;
        for (ii = 1; ii < numParams; ii++) {
            if (betterThan(values, ii, minIdx, MINIMIZING)) {
                minIdx = ii;
            }
        }
        return minIdx;
    }

    public static int getMaximumIndex(double[] values) {
        int ii, numParams;
        int maxIdx = 0;
        numParams = values.length;
        for (ii = 1; ii < numParams; ii++) {
            if (betterThan(values, ii, maxIdx, MAXIMIZING)) {
                maxIdx = ii;
            }
        }
        return maxIdx;
    }

    /**
     * A value never beats an equal one, and any comparison involving NaN is false, so NaN never
     * wins.
     */
    public static boolean betterThan(double[] values, int idx1, int idx2, boolean isMaximizing) {
        if (isMaximizing == true) {
            if (values[idx1] > values[idx2]) {
                return true;
            } else {
                return false;
            }
        } else {
            if (values[idx1] < values[idx2]) {
                return true;
            } else {
                return false;
            }
        }
    }
}
