package com.mibetix.hms.core.ltmo;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.ParameterPointTableImpl;
import com.mibetix.hms.core.datatype.table.TableUtilities;
import com.mibetix.hms.core.ltmo.parameters.domain.SamplingConstraints;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Returns a TestTrainSubset of the example table.
 */
public class GetTableSubsetByFrequency {

	public static final int TRAIN = 0;
	public static final int TEST = 1;

	/**
	 * Returns a training set to minimize over, or a test set to validate
	 * the calculated coefficients
	 * @param exampleTableData Base table given to optimization routine. Inputs, outputs etc. are identified here.
	 * @param periodLengthsParameterPoint Period length index for each sampling location
	 * @param invertReturnedSubset Whether to return the complementary subset
	 * @param thisSite Site holding the dates and settings
	 * @return Either a train or test subset of size table.
	 */
	public static MutableTable getTableSubsetByFrequency(MutableTable exampleTableData,
			ParameterPointTableImpl periodLengthsParameterPoint,
			boolean invertReturnedSubset,
			Site thisSite) {
		
		// Get a hash to store the "number to multiply p by."
		HashMap<String, Integer> multiplierHash = new HashMap<String, Integer>();
		
		// Get the list of array entries to return.
		TreeSet<Integer> arrayIndexList = new TreeSet<Integer>();
		
		// populate hash with the frequencies 
		int numParameters = periodLengthsParameterPoint.getNumParameters();
		
		// The parameter point needs one value per sampling location, and the table exactly one
		// output column; anything else aborts.
		if (numParameters != thisSite._samplingLocationConstraints.getMinimums().length
				|| exampleTableData.getNumOutputFeatures() != 1)
					throw new RuntimeException();

		for (int i=0; i<numParameters; i++) {
			// Values are rounded to an integer index, e.g. 2.6 becomes 3.
			int value = (int)Math.round(periodLengthsParameterPoint.getValue(i));
			if (value > thisSite._samplingLocationConstraints.getMinimums()[i] ||
					value < thisSite._samplingLocationConstraints.getMaximums()[i]) {
				throw new RuntimeException();
			}
			// Keyed by the parameter's column label, which must have the same form as locationKey
			// below.
			multiplierHash.put( periodLengthsParameterPoint.getColumnLabel(i),value);
		}

		
		Column exampleDateData = exampleTableData.getColumn(GISMetaData.getTimeColumn(exampleTableData));
		int[] geoColumns = GISMetaData.getGeoColumns(exampleTableData);
		
		Column exampleXCoordinates = exampleTableData.getColumn(geoColumns[0]);
		Column exampleYCoordinates = exampleTableData.getColumn(geoColumns[1]);
		Column exampleZCoordinates = null;
		if (geoColumns.length == 3) exampleZCoordinates = exampleTableData.getColumn(geoColumns[2]);
		
		String locationKey;
		for (int i=0; i<exampleTableData.getNumRows(); i++) {
			// First check if we have a real sampling location or one we've interpolated.
			locationKey = exampleXCoordinates.getDouble(i) + "," + exampleYCoordinates.getDouble(i);
			if (geoColumns.length == 3) locationKey += ("," + exampleZCoordinates.getDouble(i));
			
			// Rows with a missing output value never appear in either subset.
			if (exampleTableData.isOutputValueMissing( i, 0)) continue;
			
			if (thisSite._dataIsSpatial) {
				// A location that is not in the plan is in neither subset.
				Integer value = multiplierHash.get(locationKey);
				if (value == null) continue;
				// == binds tighter than ^, so this is (value == 0) XOR invert. Value 0 selects the
				// row unless inverted.
				if (value.intValue() == 0 ^ invertReturnedSubset)
					arrayIndexList.add(new Integer(i));
				continue;
			} else {
				// Only include the date if it hasn't been explicitly disabled for
				// its reference period.
				double sampleDate = exampleDateData.getDouble(i);
				int dateIndex = getNormalizedDateIndex( sampleDate, thisSite._dates);
				// Invalid date entered
				if (dateIndex < 0) throw new RuntimeException();
				// Replaces the raw date with the site's quarter-end date at that index, which is
				// what the period test below uses.
				sampleDate = thisSite._dates[dateIndex];
				
				// See if it is explicitly disabled for the corresponding reference period in question.
				String cocName = exampleTableData.getOutputColumnLabel(0);
				int cocIndex = TableUtilities.getStringRowIndex(cocName, thisSite._cocNames);
				
				if (thisSite._excludedDates[cocIndex][dateIndex]) continue;
				// If this point is reached, this is a valid date for the overall space
				
				// If we get a null returned, it's not included in the reference period.
				Integer value = multiplierHash.get(locationKey);
				if (value == null) continue;
				// The last index of PERIOD_OPTIONS_SPATIO_TEMPORAL is handled apart: such rows
				// appear only in the inverted subset.
				if (value.intValue() == SamplingConstraints.PERIOD_OPTIONS_SPATIO_TEMPORAL.length - 1) {
					// An invalid value, therefore that it IS included in the reference period from one extreme
					// of the sampling period range or another.
					if (!thisSite._domain.equals("Spatio-temporal")) throw new RuntimeException();
					if (invertReturnedSubset) arrayIndexList.add(new Integer(i));
				} else {
					// This is now set so that if p days (or whatever period) is the "Period length," then a date to
					// include is one that is +- 3 days from the closet "reference period date". The frequency
					// alignment date (the first sampling date unless another is set) is subtracted to get the desired
					// normalization/alignment
					double periodLength = SamplingConstraints.PERIOD_OPTIONS_SPATIO_TEMPORAL[value.intValue()];
					sampleDate = sampleDate - thisSite._frequencyAlignmentSettings.getDate();
					// Example with period 30: a date 65 after _firstDate gives 5, so it is not
					// selected; 88 gives 28 ≥ 27, so it is selected.
					double pDistToPeriod = sampleDate % (periodLength);
					boolean result = ((pDistToPeriod <= 3) || (pDistToPeriod >= periodLength-3));
					// XOR with the flag makes calls with opposite flags split the eligible rows
					// between them.
					if (result ^ invertReturnedSubset) arrayIndexList.add(i);
				}
			}
		}
		
		// The TreeSet keeps row indices sorted and unique.
		return new MutableTable(exampleTableData, treeSetToIntArray(arrayIndexList));
	}
	
	/**
	 * Returns a TestTrainSubset of the example table.
	 */
	public static MutableTable[][] getTableSubsetByDate(
			MutableTable exampleTableData,
			ParameterPointTableImpl periodLengthsParameterPoint,
			Site thisSite) {
		
		// Get the number of valid dates of this reference period
		if (exampleTableData.getNumOutputFeatures() != 1) { throw new RuntimeException(); }
		String cocName = exampleTableData.getOutputColumnLabel(0);
		int cocIndex = TableUtilities.getStringRowIndex(cocName, thisSite._cocNames);
		// One train/test pair is built for each valid date of this output column.
		int numDates = thisSite._numValidDates[cocIndex];
		
		// Two slots (train and test) for each valid date.
		MutableTable[][] resultTables = new MutableTable[numDates][2];
		
		// Get a hash to store the "number to multiply p by."
		HashMap<String, Integer> multiplierHash = new HashMap<String, Integer>();
		
		// Get the list of array entries to return.
		TreeSet<Integer> arrayIndexList;
		
		// populate hash with the frequencies 
		int numParameters = periodLengthsParameterPoint.getNumParameters();
		
		if (numParameters != thisSite._samplingLocationConstraints.getMinimums().length)
					throw new RuntimeException();

		int value;
		for (int i=0; i<numParameters; i++) {
			value = (int)Math.round(periodLengthsParameterPoint.getValue(i));
			if (value > thisSite._samplingLocationConstraints.getMinimums()[i] ||
					value < thisSite._samplingLocationConstraints.getMaximums()[i]) {
				throw new RuntimeException();
			}
			multiplierHash.put( periodLengthsParameterPoint.getColumnLabel(i),value);
		}

		
		Column exampleDateData = exampleTableData.getColumn(GISMetaData.getTimeColumn(exampleTableData));
		int[] geoColumns = GISMetaData.getGeoColumns(exampleTableData);
		
		Column exampleXCoordinates = exampleTableData.getColumn(geoColumns[0]);
		Column exampleYCoordinates = exampleTableData.getColumn(geoColumns[1]);
		Column exampleZCoordinates = null;
		if (geoColumns.length == 3) exampleZCoordinates = exampleTableData.getColumn(geoColumns[2]);
		
		// The flag flips after each subset, so j = 0 builds the plain subset and j = 1 its
		// complement.
		boolean invertReturnedSubset = false;
		
		String locationKey;

		double sampleDate;
		int numRows = exampleTableData.getNumRows();

		// For each date, we need two subsets.
		for (int i=0; i<numDates; i++) {
			for (int j=0; j<2; j++) {
				arrayIndexList = new TreeSet<Integer>();
								
				for (int k=0; k<numRows; k++) {
					// First check if we have a real sampling location or one we've interpolated.
					// TODO: some other NaNs here
					if (exampleTableData.isOutputValueMissing( k, 0)) continue;
					
					// The z coordinate is appended when present, matching the label form.
					locationKey = exampleXCoordinates.getDouble(k) + "," + exampleYCoordinates.getDouble(k);
					if (geoColumns.length == 3) locationKey += ("," + exampleZCoordinates.getDouble(k));
					
					if (thisSite._dataIsSpatial) {
						if (multiplierHash.get(locationKey).intValue() == 0 ^ invertReturnedSubset)
							arrayIndexList.add(k);
						continue;
					} else {
						sampleDate = exampleDateData.getDouble(k);
						int dateIndex = getNormalizedDateIndex( sampleDate, thisSite._dates);
						// Invalid date entered
						if (dateIndex < 0) throw new RuntimeException();
						
						// Rows are kept only when their quarter-end date, rounded, equals that of
						// the i-th valid date.
						sampleDate = Math.round(getNormalizedValidDate( sampleDate));
						if (sampleDate != Math.round(getNormalizedValidDate( thisSite._validDates[cocIndex][i])))
							continue;
						// If this point is reached, this is a valid date for this subset.
						// But was this date explicitly disabled for the overall space this date resides in?
						if (thisSite._excludedDates[cocIndex][dateIndex]) continue;
						
						// If we get a null returned, it's not included in the reference period.
						Integer value1 = multiplierHash.get(locationKey);
						if (value1 == null) continue;
						if (value1.intValue() == SamplingConstraints.PERIOD_OPTIONS_SPATIO_TEMPORAL.length - 1) {
							// An invalid value, therefore it IS included in the reference period from one extreme
							// of the sampling period range or another.
							if (!thisSite._domain.equals("Spatio-temporal")) throw new RuntimeException();
							if (invertReturnedSubset) {
								arrayIndexList.add(k);
							}
						} else {
							// This is now set so that if p days (or whatever period) is the "Period length," then a date to
							// include is one that is +- 3 days from the closet 'reference period date'.  The frequency
							// alignment date (the first sampling date unless another is set) is subtracted to get the desired
							// normalization/alignment
							double periodLength = SamplingConstraints.PERIOD_OPTIONS_SPATIO_TEMPORAL[value1.intValue()];
							sampleDate = sampleDate - thisSite._frequencyAlignmentSettings.getDate();
							double pDistToPeriod = sampleDate % (periodLength);
							boolean result = ((pDistToPeriod <= 3) || (pDistToPeriod >= periodLength-3));
							if (result ^ invertReturnedSubset) arrayIndexList.add(k);
						}
					}
				}

				resultTables[i][j] = new MutableTable(exampleTableData,
						treeSetToIntArray( arrayIndexList),
						getNormalizedDateString(
								thisSite._validDates[cocIndex][i],
								thisSite._dates, thisSite._dateStrings));

				// With exactly two passes per date, the flag is back to false at the start of each
				// date.
				invertReturnedSubset = !invertReturnedSubset;
			}
		}
		
		return resultTables;
	}
	
	
	private static int[] treeSetToIntArray(TreeSet<Integer> intList) {
		Iterator<Integer> iter = intList.iterator();
		int[] outputArr = new int[intList.size()];
		int index = 0;
		while(iter.hasNext()) {
			// TreeSet iteration gives ascending indices.
			outputArr[index]= ((Integer)iter.next()).intValue();
			index++;
		}
		return outputArr;
	}
	
	/**
	 * Divides the site table by sample date AND reference period.
	 * @param thisSite
	 * @return 2d array of tables divided by sampling date AND reference period
	 */
	public static MutableTable[][] divideTableBySamplingPeriod(Site thisSite) {
		// make a copy of the _samplingData table; its dates are normalized below
		MutableTable samplingDataCopy = thisSite._samplingData.clone();
		
		// One array per enabled output column. findNextEnabledCOC turns counter, starting at -1,
		// into that column's index.
		MutableTable[][] resultTables = new MutableTable[thisSite._numEnabledCOCs][];
		int numRows = samplingDataCopy.getNumRows();
		//Get nearest valid date
		int counter = -1;
		for (int k=0; k < thisSite._numEnabledCOCs; k++) {
			counter = thisSite.findNextEnabledCOC(counter);
			resultTables[k] = new MutableTable[thisSite._numValidDates[counter]];
			for (int i=0; i<thisSite._numValidDates[counter]; i++) {
				TreeSet<Integer> rows = new TreeSet<Integer>();
				for (int j=0; j<numRows; j++) {
					// Overwrites column 0 of the clone with quarter-end dates, so the site's own
					// table keeps its dates. A quarter-end date normalizes to itself, so repeating
					// this on every pass is stable.
					samplingDataCopy.setDouble(getNormalizedValidDate(samplingDataCopy.getDouble(j, 0)), j, 0);
					// A row joins when its date equals the valid date, its value for this output
					// column is present, and its location name in column 1 is a valid sampling
					// location.
					if ((samplingDataCopy.getDouble(j, 0) == thisSite._validDates[counter][i]) &&
							(!samplingDataCopy.isValueMissing( j, thisSite._numNonConcentrationColumns + counter)) &&
							(TableUtilities.getStringRowIndex(samplingDataCopy.getString(j, 1),
									thisSite._validSamplingLocationNameStrings) >= 0)) {
						if(!rows.contains(j)) {
							rows.add(j);
						}
					}
				}
				Integer[] integerArray = rows.toArray(new Integer[rows.size()]);
				int[] intArray = new int[integerArray.length];
				for( int l = 0; l < integerArray.length; l++ ) {
					intArray[l] = integerArray[l].intValue();	
				}
				resultTables[k][i] = new MutableTable(samplingDataCopy, intArray);
				resultTables[k][i].setLabel( thisSite._cocNames[counter] + " - "
						+ LTMOUtilities.convertToGregorianDate(
								thisSite._validDates[counter][i], LTMOUtilities.longFormat));
				// Among the concentration columns, only the one labelled with this output's name
				// survives.
				for (int j=thisSite._numNonConcentrationColumns; j<resultTables[k][i].getNumColumns(); j++) {
					if (!resultTables[k][i].getColumnLabel(j).equals(thisSite._cocNames[counter])) {
						resultTables[k][i].removeColumn(j);
						j=thisSite._numNonConcentrationColumns-1; // Restart the scan, since removing a
						// column shifts the later columns down.
					}
				}
			}
		}
		
		return resultTables;
	}
	
	/**
	 * Normalize a date for a reference period
	 * @param date in question, NOT aligned.
	 * @return date, aligned.
	 */
	public static double getNormalizedValidDate(double date) {
		
		Date gregorianDate = LTMOUtilities.convertToGregorianDate(date);
		// Calendar.getInstance uses the default time zone and locale.
		Calendar cal = Calendar.getInstance();
		cal.setTime(gregorianDate);
		// COMMENT: MAKE SURE THIS GIVES A VALID REFERENCE PERIOD!
		int month = cal.get(Calendar.MONTH);
		// Calendar months are zero-based: Jan–Mar map to 31 Mar, Apr–Jun to 30 Jun, Jul to 30 Sep
		// to 29 Sep, and everything later to 30 Dec of the same year.
		int day = cal.get(Calendar.DAY_OF_MONTH);
		double newDate;
		
		// The extra isn't needed, but clarifies what's going on.
		if ((month < 2) || ((month == 2) && (day <= 31))) {
			// Just set to 31 March
			cal.set(Calendar.MONTH, 2);
			cal.set(Calendar.DAY_OF_MONTH, 31);
			newDate = LTMOUtilities.convertFromGregorianDate( cal.getTime());
		} else if ((month < 5) || ((month == 5) && (day <= 30))) {
			// Just set to 30 June
			cal.set(Calendar.MONTH, 5);
			cal.set(Calendar.DAY_OF_MONTH, 30);
			newDate = LTMOUtilities.convertFromGregorianDate( cal.getTime());
		} else if ((month < 8) || ((month == 8) && (day <= 30))) {
			// Just set to 29 September
			cal.set(Calendar.MONTH, 8);
			cal.set(Calendar.DAY_OF_MONTH, 29);
			newDate = LTMOUtilities.convertFromGregorianDate( cal.getTime());
		} else {
			// Just set to 30 December
			cal.set(Calendar.MONTH, 11);
			cal.set(Calendar.DAY_OF_MONTH, 30);
			newDate = LTMOUtilities.convertFromGregorianDate( cal.getTime());
		}
		
		return newDate;
	}

	public static String getNormalizedValidDateString(double date) {
		GregorianCalendar cal = LTMOUtilities.convertToGregorianCalendar(date);
		
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String dateString;
		
		// The extra isn't needed, but clarifies what's going on.
		if ((month < 2) || ((month == 2) && (day <= 31))) {
			// Just set to 31 March
			cal.set( cal.get(Calendar.YEAR), 2, 31);
			// The labels follow the same boundaries as getNormalizedValidDate, so 30 Sep gives
			// "Q3".
			dateString = "Q1 " + cal.get(Calendar.YEAR);
		} else if ((month < 5) || ((month == 5) && (day <= 30))) {
			// Just set to 30 June
			cal.set( cal.get(Calendar.YEAR), 5, 30);
			dateString = "Q2 " + cal.get(Calendar.YEAR);
		} else if ((month < 8) || ((month == 8) && (day <= 30))) {
			// Just set to 29 September
			cal.set( cal.get(Calendar.YEAR), 8, 29);
			dateString = "Q3 " + cal.get(Calendar.YEAR);
		} else {
			// Just set to 30 December
			cal.set( cal.get(Calendar.YEAR), 11, 30);
			dateString = "Q4 " + cal.get(Calendar.YEAR);
		}
		
		return dateString; 
	}
	
	
	/**
	 * Callers treat a negative result as a date whose quarter end is not in dates.
	 */
	public static int getNormalizedDateIndex( double date, double[] dates) {
		return TableUtilities.getDoubleRowIndex(
				getNormalizedValidDate(date), dates);
	}
	public static String getNormalizedDateString( double date, double[] dates,
			String[] dateStrings) {
		// Assumes the normalized date is present in dates.
		return dateStrings[TableUtilities.getDoubleRowIndex(
				getNormalizedValidDate(date), dates)];
	}
}
