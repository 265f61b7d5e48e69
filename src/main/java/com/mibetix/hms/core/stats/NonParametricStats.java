package com.mibetix.hms.core.stats;

import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.StringColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class NonParametricStats {
	
	/**
	 * Method to calculate quantile-like statistics of many columns at once
	 * @param data Table.
	 * @param quantiles Requested number of quantiles.
	 * @return MutableTable containing highest, lowest, and n quantile values -- only for each numeric column in the original data set.
	 * @throws InterruptedException
	 */
	public static MutableTable findQuantiles(MutableTable data, int quantiles) throws InterruptedException {
		int numQuantiles = quantiles;
		ArrayList<String> scalarColumnLabels = new ArrayList<String>();
		ArrayList<double[]> quantSets = new ArrayList<double[]>();
		
		int numCols = data.getNumColumns();
		int numRows = data.getNumRows();
		// With fewer rows than requested, the count drops to rows-2, never below 0. Example: 5
		// rows and 10 requested give 3 quantiles.
		if (numRows < numQuantiles) {
			numQuantiles = numRows-2;
			if (numQuantiles < 0) numQuantiles = 0;
		}
		
		// find the quantile statistics on each column, only saving statistics for columns that
		// are numeric. the number of quantiles is reduced when there are fewer rows than requested
		for (int i=0; i < numCols; i++) {
			if (!data.isColumnNumeric(i)) continue;
			scalarColumnLabels.add(data.getColumnLabel(i));
			quantSets.add(NonParametricStats.findQuantiles(data, i, numQuantiles));
		}
		
		numRows = quantSets.size();
		// Column layout is label, Min, numQuantiles quantiles, Max.
		numCols = numQuantiles+3;
		
		// transfer the data from each quantile statistics array to a single MutableTable for convenience
		MutableTable quantTable = new MutableTable(numCols);
		quantTable.setColumn(new StringColumn(numRows),0);
		for (int i=1; i<numCols; i++) {
			quantTable.setColumn(new DoubleColumn(numRows),i);
		}
		quantTable.setColumnLabel("OriginalColumnName",0);
		quantTable.setColumnLabel("Min",1);
		quantTable.setColumnLabel("Max",numCols-1);
		for (int i=2; i<numCols-1; i++) {
			// Percent labels are truncated to int. Example: 3 quantiles give 25, 50, 75; 2 give 33
			// and 66.
			int quantPercent = (int) ((i-1.0)*100.0/(numQuantiles+1.0));
			quantTable.setColumnLabel(quantPercent + "% Quantile",i);
		}

		for (int i=0; i < numRows; i++) {
			double[] currentQuants = quantSets.get(i);
			String currentLabel = scalarColumnLabels.get(i);
			quantTable.setString(currentLabel, i, 0);
			for (int j=1; j < numCols; j++) {
				quantTable.setDouble(currentQuants[j-1], i, j);
			}
		}
		return quantTable;
	}

	/**
	 * Method to calculate means of many columns at once
	 * @param data Table.
	 * @return MutableTable containing mean values -- only for each numeric column in the original data set.
	 */
	public static MutableTable findMeans(MutableTable data) {
		ArrayList<String> scalarColumnLabels = new ArrayList<String>();
		ArrayList<Double> quantSets = new ArrayList<Double>();
		
		int numCols = data.getNumColumns();
		
		// extract average values on each column, only needing averages for columns 
		// that are numeric
		for (int i=0; i < numCols; i++) {
			if (!data.isColumnNumeric(i)) continue;
			scalarColumnLabels.add(data.getColumnLabel(i));
			quantSets.add(data.getMean(i));
		}
		
		int numSets = quantSets.size();
		
		// transfer the data from each mean statistic to a single MutableTable for convenience
		MutableTable quantTable = new MutableTable(new Column[] {new StringColumn(numSets,"OriginalColumnName"), new DoubleColumn(numSets,"Average")});
		for (int i=0; i<numSets; i++) {
			quantTable.setString(scalarColumnLabels.get(i), i, 0);
			quantTable.setDouble(quantSets.get(i), i, 1);
		}

		return quantTable;
	}
	
	/**
	 * Find mean of an array of doubles.
	 * @param values array of values to average
	 * @return mean average
	 */
	public static double findMean(double[] values) {
		return findMean(values,0,values.length-1);
	}

	/**
	 * Find mean of an array of integers
	 * @param values array of values to average
	 * @return mean average
	 */
	public static double findMean(int[] values) {
		return findMean (values, 0, values.length-1);
	}
	
	/**
	 * Find mean of an array of doubles.
	 * @param values array of values to average
	 * @param rowStart first row to accept when calculating the average
	 * @param rowEnd last row to accept when calculating the average
	 * @return mean average
	 */
	public static double findMean(double[] values, int rowStart, int rowEnd) {
		// The range is inclusive at both ends. rowEnd below rowStart is not rejected: rowEnd =
		// rowStart-1 sums nothing and returns 0/0, which is NaN. That includes an empty array
		// passed through the single-argument overload.
		if ((rowEnd > values.length-1 || rowStart < 0)) {
			throw new IllegalArgumentException();
		}
		double sum = 0;
		for (int i=rowStart; i<=rowEnd; i++) {
			sum += values[i];
		}
		// Divides by the inclusive count. Example: rows 2..5 divide by 4.
		return sum/(rowEnd-rowStart+1);
	}
	
	/**
	 * Find mean of a range of an array of integers
	 * @param values array of values to average
	 * @param rowStart first row to accept when calculating the average
	 * @param rowEnd last row to accept when calculating the average
	 * @return mean average
	 */
	public static double findMean (int[] values, int rowStart, int rowEnd) {
		if ((rowEnd > values.length-1 || rowStart < 0)) {
			throw new IllegalArgumentException();
		}
		double sum = 0;
		for (int i=rowStart; i<=rowEnd; i++) {
			sum += values[i];
		}
		return sum/(rowEnd-rowStart+1);
	}
	
	/**
	 * Find sample standard deviation of an array of double values
	 * @param values
	 * @return standard deviation
	 */
	public static double findStdDev (double[] values) {
		int numRows = values.length;
		double mean = findMean(values);
		double sumDiff = 0;
		for (int i=0; i<numRows; i++) {
			sumDiff += Math.pow((values[i]-mean), 2);
		}
		// n-1 denominator. A single value gives 0/0, which is NaN.
		double deviation = Math.pow((sumDiff / (numRows-1)), 0.5);
		return deviation;
	}
	
	/**
	 * Find sample standard deviation of an array of integers
	 * @param values
	 * @return standard deviation
	 */
	public static double findStdDev (int[] values) {
		int numRows = values.length;
		double mean = findMean(values);
		double sumDiff = 0;
		for (int i=0; i<numRows; i++) {
			sumDiff += Math.pow((values[i]-mean), 2);
		}
		double deviation = Math.pow((sumDiff / (numRows-1)), 0.5);
		return deviation;
	}
	
	/**
	 * Find sample standard deviation of a range of an array of double values
	 * @param values
	 * @param rowStart
	 * @param rowEnd
	 * @return standard deviation
	 */
	public static double findStdDev (double[] values, int rowStart, int rowEnd) {
		if ((rowEnd > values.length-1 || rowStart < 0)) {
			throw new IllegalArgumentException();
		}
		double mean = findMean(values,rowStart,rowEnd);
		double sumDiff = 0;
		for (int i=rowStart; i<=rowEnd; i++) {
			sumDiff += Math.pow((values[i]-mean), 2);
		}
		// rowEnd-rowStart equals the range count minus one, which matches the n-1 denominator of
		// the whole-array version.
		double deviation = Math.pow((sumDiff / (rowEnd-rowStart)), 0.5);
		return deviation;
	}

	/**
	 * Find sample standard deviation of a range of an array of integers
	 * @param values
	 * @param rowStart
	 * @param rowEnd
	 * @return standard deviation
	 */
	public static double findStdDev (int[] values, int rowStart, int rowEnd) {
		// Bounds are checked only inside findMean. It runs before any indexing here, so a bad
		// range still throws IllegalArgumentException.
		double mean = findMean(values,rowStart,rowEnd);
		double sumDiff = 0;
		for (int i=rowStart; i<=rowEnd; i++) {
			sumDiff += Math.pow((values[i]-mean), 2);
		}
		double deviation = Math.pow((sumDiff / (rowEnd-rowStart)), 0.5);
		return deviation;
	}
	
/**
 * measure the median of a numeric column
 * @param table
 * @param colNum
 * @return median, or NaN for an empty table
 */
	
	public static double median(MutableTable table, int colNum) {
		int nsamples = table.getNumRows();
		double sample_median = 0.0;
		if (nsamples == 0) {
			return (Double.NaN);
		}
		if (nsamples == 1) {
			sample_median = table.getDouble(0, colNum);
        }
		else{
			Column col = table.getColumn(colNum);
			double[] d = new double[col.getNumRows()];
			for (int i=0; i < d.length; i++) {
				d[i] = col.getDouble(i);
			}
			Arrays.sort(d);
			// floor and ceil of (n-1)/2 name the same index for odd n and the two middle indexes
			// for even n. Example: n=4 averages d[1] and d[2], and n=5 uses d[2] twice.
			sample_median = (d[(int)Math.floor(((double)nsamples - 1)/2)] + d[(int)Math.ceil(((double)nsamples - 1)/2)])/2;
		}
		return (sample_median);
	} 

	
	/**
	 * measure the mode of a column
	 * @param table
	 * @param colNum
	 * @return most frequent value
	 */
	public static String mode(MutableTable table, int colNum) {
		HashMap<String, Integer> uniques = table.uniqueValuesWithCountsHashMap(colNum);
		Iterator<String> ii = uniques.keySet().iterator();
		int[] counts = new int[uniques.size()];
		String[] values = new String[uniques.size()];
		int idx = 0;
		while (ii.hasNext()) {
			values[idx] = (String) ii.next();
			counts[idx] = ((Integer)uniques.get(values[idx])).intValue();
			idx++;
		}
        // A single distinct value whose row 0 is missing makes the result "0" rather than that
        // value.
        if (idx == 1 && table.isValueMissing(0,colNum)) return new String("0");
		int maximum =0;
		int maxIndex=0;
		for (int i=0; i<counts.length; i++) {
			// Only a strictly greater count replaces the leader, so a tie goes to whichever value
			// HashMap iteration yields first, and that order is unspecified.
			if (i==0 || counts[i] > maximum) {
				maxIndex=i;
				maximum = counts[i];
			}
		}
		return values[maxIndex];
	} 
	
	/**
	 * measure the standard deviation of a numeric column
	 * @param table
	 * @param colNum
	 * @return standard deviation
	 */
	public static double standardDeviation(MutableTable table, int colNum) {
        double stddev = Math.sqrt(variance(table,colNum));
		return (stddev);
	} 
	
	/**
	 * measure the sample variance of a numeric column
	 * @param table
	 * @param colNum
	 * @return variance, or 0 for fewer than two rows
	 */
	public static double variance(MutableTable table, int colNum) {
		double nsamples = table.getNumRows();
		double sample_variance = 0.0;
		// Fewer than two rows return 0 here, while findStdDev over a single value returns NaN.
		if (nsamples<=1) {
			sample_variance = 0.0;
		}
		else{
			//calculate the mean
			double total = 0.0;
			for (int i=0; i<nsamples; i++) {
				total = total + table.getDouble(i,colNum);
			}
			double sample_mean = total/nsamples;
			
			//calculate total sum of square of deviation from mean
			double sum_of_sq_of_deviation = 0;
			for (int i=0; i<nsamples; i++) {
				sum_of_sq_of_deviation += (table.getDouble(i,colNum)-sample_mean)*(table.getDouble(i,colNum)-sample_mean);
			}
			sample_variance = sum_of_sq_of_deviation/(nsamples-1);
		}
		return (sample_variance);
	} 
	
	/**
	 * Find quantiles of a single column from a MutableTable data structure
	 * @param data Table to scrape quantiles from.
	 * @param columnIdx Column to use to find quantiles.
	 * @param numQuantiles Number of quantiles to measure.
	 * @return double[] of sorted quantiles -- minimum, quantiles..., maximum
	 * @throws InterruptedException
	 */
	public static double[] findQuantiles(MutableTable data, int columnIdx, int numQuantiles) throws InterruptedException {
		int[] comparisonColumns = new int[1];
		comparisonColumns[0] = columnIdx;
		int[] sortedOrder = data.multiSortIndex(comparisonColumns);
		int numRows = sortedOrder.length;
		if (numQuantiles == 0 && numRows == 0) {
			return new double[2];
		}
		// The table-wide findQuantiles reads numQuantiles+2 entries from this array, so its length
		// must stay minimum, quantiles, maximum.
		double[] quants= new double[numQuantiles+2];
		
		//min and max are easy
		quants[0]=data.getDouble(sortedOrder[0],columnIdx);
		quants[quants.length-1]=data.getDouble(sortedOrder[numRows-1],columnIdx);
		double fracSet;
		int startIdx;
		double leftover, quantLow;
		for (int i=0; i<numQuantiles; i++) {
			// Quantile i sits at fraction (i+1)/(numQuantiles+1) of the sorted rows and is
			// linearly interpolated toward the next row. Example: 10 rows, 3 quantiles, i=0 gives
			// fracSet 0.25, startIdx 2, leftover 0.5, so the result is halfway between sorted rows
			// 2 and 3.
			fracSet = (i+1.0)/(numQuantiles+1.0);
			startIdx = (int) (fracSet*numRows);
			leftover = fracSet*numRows-startIdx;
			quantLow = data.getDouble(sortedOrder[startIdx],columnIdx);
			// When startIdx is the last row, reading startIdx+1 throws, and the quantile falls
			// back to the last sorted value.
			try {
				quants[i+1] = quantLow + leftover*(data.getDouble(sortedOrder[startIdx+1],columnIdx) - quantLow);
			}
			catch (Exception exc) {
				quants[i+1] = quantLow;
			}
		}
		return quants;
	}
	
	/**
	 * Find quantiles of a double[]
	 * @param data Array to find quantiles.
	 * @param numQuantiles Number of quantiles to measure.
	 * @return double[] of sorted quantiles -- minimum, quantiles..., maximum
	 */
	public static double[] findQuantiles(double[] data, int numQuantiles) {
		// Arrays.sort reorders the caller's array in place. An empty array throws at data[0].
		Arrays.sort(data);
		double[] quants= new double[numQuantiles+2];
		int numRows = data.length;
		
		//min and max are easy
		quants[0]=data[0];
		quants[quants.length-1]=data[numRows-1];
		double fracSet;
		int startIdx;
		double leftover, quantLow;
		for (int i=0; i<numQuantiles; i++) {
			fracSet = (i+1.0)/(numQuantiles+1.0);
			startIdx = (int) (fracSet*numRows);
			leftover = fracSet*numRows-startIdx;
			quantLow = data[startIdx];
			try {
				quants[i+1] = quantLow + leftover*(data[startIdx+1] - quantLow);
			}
			catch (Exception exc) {
				quants[i+1] = quantLow;
			}
		}
		return quants;
	}

	/**
	 * Find quantiles of a Double[]
	 * @param data Array to find quantiles.
	 * @param numQuantiles Number of quantiles to measure.
	 * @return Double[] of sorted quantiles -- minimum, quantiles..., maximum
	 */
	public static Double[] findQuantiles(Double[] data, int numQuantiles) {
		// Sorts the caller's array in place, as the double[] version does.
		Arrays.sort(data);
		Double[] quants= new Double[numQuantiles+2];
		int numRows = data.length;
		
		//min and max are easy
		quants[0]=data[0];
		quants[quants.length-1]=data[numRows-1];
		double fracSet;
		int startIdx;
		double leftover, quantLow;
		for (int i=0; i<numQuantiles; i++) {
			fracSet = (i+1.0)/(numQuantiles+1.0);
			startIdx = (int) (fracSet*numRows);
			leftover = fracSet*numRows-startIdx;
			quantLow = data[startIdx];
			try {
				quants[i+1] = quantLow + leftover*(data[startIdx+1] - quantLow);
			}
			catch (Exception exc) {
				quants[i+1] = quantLow;
			}
		}
		return quants;
	}
	
	/**
	 * Find quantiles of an ArrayList
	 * @param dataList ArrayList to find quantiles.
	 * @param numQuantiles Number of quantiles to measure.
	 * @return Double[] of sorted quantiles -- minimum, quantiles..., maximum
	 */
	public static Double[] findQuantiles(ArrayList<Double> dataList, int numQuantiles) {
		// The list itself stays unordered because only the copy made by toArray is sorted.
		return findQuantiles(dataList.toArray(new Double[dataList.size()]),numQuantiles);
	}
	
	/**
	 * Finds deviations, means, skewnesses, and kurtosises for all quantifiable columns
	 * and returns the results for each column in a table of numerical result values along with
	 * the names of the columns
	 * @param data Table holding the data.
	 * @return Table holding the columns with the descriptive statistics within.
	 */
	public static MutableTable calculateStatistics(MutableTable data) {
		int numCols = data.getNumColumns();
		int numRows = data.getNumRows();
		String[] columnNames = new String[numCols];
		double[] deviations = new double[numCols];
		double[] means = new double[numCols];
		double[] skewnesses = new double[numCols];
		double[] kurtosises = new double[numCols];
		int numDoubleCols = 0;
		double deviation, mean, skewness, kurtosis;
		// Numeric columns are packed into the front of these arrays in column order.
		// numDoubleCols-1 is the slot of the current one.
		for (int k=0; k<numCols; k++) {
			if (data.isColumnNumeric(k)) {
				numDoubleCols++;
				mean = 0;
				for (int i=0; i<numRows; i++) {
					mean += data.getDouble(i,k);
				}
				mean = mean/numRows;
				double sum_diff2 = 0;
				double sum_diff3 = 0;
				double sum_diff4 = 0;
				double diff = 0;
				double diffTally = 0;
				for (int i=0; i<numRows; i++) {
					diff = data.getDouble(i,k)-mean;
					diffTally = diff;
					diffTally *= diff;
					sum_diff2 += diffTally;
					diffTally *= diff;
					sum_diff3 += diffTally;
					diffTally *= diff;
					sum_diff4 += diffTally;
				}
				// Sample deviation with an n-1 denominator. A constant column or a single row
				// makes it 0, and skewness and kurtosis then come out as 0/0, which is NaN.
				deviation = Math.pow((sum_diff2 / (numRows-1)), 0.5);
				skewness = sum_diff3 / ((numRows-1)*deviation*deviation*deviation);
				// Kurtosis is scaled by (n-1) and the sample deviation to the fourth power, and 3
				// is not subtracted.
				kurtosis = sum_diff4 / ((numRows-1)*deviation*deviation*deviation*deviation);
				deviations[numDoubleCols-1] = deviation;
				means[numDoubleCols-1] = mean;
				columnNames[numDoubleCols-1] = data.getColumnLabel(k);
				skewnesses[numDoubleCols-1] = skewness;
				kurtosises[numDoubleCols-1] = kurtosis;
			}
		}
		// Copies only the filled slots, so every result column has one entry per numeric column.
		double[] devs = new double[numDoubleCols];
		double[] mns = new double[numDoubleCols];
		double[] skews = new double[numDoubleCols];
		double[] kurts = new double[numDoubleCols];
		String[] labels = new String[numDoubleCols];
		for (int i=0; i < numDoubleCols; i++) {
			labels[i]=columnNames[i];
			devs[i]=deviations[i];
			mns[i] = means[i];
			kurts[i] = kurtosises[i];
			skews[i] = skewnesses[i];
		}
		MutableTable stats = new MutableTable(5);
		stats.setLabel("Stats For"+data.getLabel());
		StringColumn col1 = new StringColumn(labels);
		col1.setLabel("OriginalColumnName");
		stats.setColumn(col1, 0);
		DoubleColumn col2 = new DoubleColumn(mns);
		col2.setLabel("Mean");
		stats.setColumn(col2, 1);
		DoubleColumn col3 = new DoubleColumn(devs);
		col3.setLabel("Standard Deviation");
		stats.setColumn(col3, 2);
		DoubleColumn col4 = new DoubleColumn(skews);
		col4.setLabel("Skewness");
		stats.setColumn(col4, 3);
		DoubleColumn col5 = new DoubleColumn(kurts);
		col5.setLabel("Kurtosis");
		stats.setColumn(col5, 4);
		return stats;
	}
	
	/**
	 * Calculate RMS for an array of double values. Throws an exception if the array is length 0.
	 * @param values
	 * @return root mean square
	 */
		
	public double rms(double[] values) {
		int numValues = values.length;
		if (values.length == 0) {
			throw new IllegalArgumentException("Input array must be of length > 0");
		}
		double sum = 0;
		for (int i=0; i<numValues; i++) {
			// Each value is squared before summing, so the result is never negative.
			sum += Math.pow(values[i] , 2);
		}
		sum = Math.sqrt(sum/values.length);
		return sum;
	} 
	
	/**
	 * Get the Pearson product-moment correlation coefficient (PMCC) between two tuple data sets provided by the user,
	 * using a single-pass algorithm. Pairs containing an infinite value are skipped. If series lengths differ,
	 * throws IllegalArgumentException; if fewer than 3 pairs remain, returns Double.NaN.
	 * If the values are correlated perfectly, returns 1. If anti-correlated perfectly, returns -1.

	 * @param x
	 * @param y
	 * @return correlation coefficient
	 */
	public static double getPMCC(double[] x, double[] y) {
		if (x.length != y.length) {
			throw new IllegalArgumentException();
		}
		ArrayList<Double> xList = new ArrayList<Double>();
		ArrayList<Double> yList = new ArrayList<Double>();
		// The placeholder at index 0 lets the loop below use 1-based indexes. It is never read, so
		// every list holds one more entry than there are kept pairs.
		xList.add(Double.NEGATIVE_INFINITY);
		yList.add(Double.NEGATIVE_INFINITY);
		for (int i=0; i< x.length; i++) {
			if (Double.isInfinite(x[i]) || Double.isInfinite(y[i])) continue;
			xList.add(x[i]);
			yList.add(y[i]);
		}
		xList.trimToSize();
		yList.trimToSize();
		// A size below 4 means fewer than 3 finite pairs, which yields NaN.
		if (xList.size() < 4) return (Double.NaN);
		Double[] xArray = xList.toArray(new Double[xList.size()]);
		Double[] yArray = yList.toArray(new Double[yList.size()]);
		
		int N = xArray.length - 1;	// we use I=1 to N indexing in this approach
		double sum_sq_x = 0;
		double sum_sq_y = 0;
		double sum_coproduct = 0;
		double mean_x = xArray[1];
		double mean_y = yArray[1];
		
		// Single-pass update: the deltas are taken against the running means before those means
		// move. Swapping the mean updates above the sums would change every result. sweep is
		// (i-1)/i, for example 0.5 at i=2.
		for (int i=2; i <=N; i++) {
			double sweep = (i-1.0)/i;
			double delta_x = xArray[i] - mean_x;
			double delta_y = yArray[i] - mean_y;
			sum_sq_x += delta_x * delta_x * sweep;
			sum_sq_y += delta_y * delta_y * sweep;
			sum_coproduct += delta_x * delta_y * sweep;
			mean_x += delta_x / i;
			mean_y += delta_y / i;
		}
		
		double pop_sd_x = Math.sqrt( sum_sq_x / N );
		double pop_sd_y = Math.sqrt( sum_sq_y / N );
		double cov_x_y = sum_coproduct / N;
		double pmcc = cov_x_y / (pop_sd_x * pop_sd_y);
		
		// The clamp only absorbs rounding just beyond ±1. A larger magnitude throws instead of
		// being clamped.
		if (Math.abs(pmcc) > 1.000000001)
			throw new RuntimeException ("Illegal value calculated - possible algorithmic error");
		if (pmcc > 1) pmcc = 1.0;
		if (pmcc < -1) pmcc = -1.0;
		return (pmcc);
	}
}
