package com.mibetix.hms.core.ltmo;

import com.mibetix.hms.core.datatype.table.BooleanColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;

import java.util.HashMap;

/**
 * Add unsampled locations of a location table to the sampling table.
 * Optionally a column "DidSampleExist" is added, which indicates whether a
 * row holds a real sample or was added here (and possibly wrong).
 * These can be deleted for parameter fine tuning.
 */
public class AddUnsampledLocations {

	/**
	 * Appends one row per location in geoLocationTable that has no exact coordinate match in
	 * sampTable. New rows get that location's coordinates, defaultDate as time, and a site ID from
	 * nameMap. Throws RuntimeException when a location key is not in nameMap.
	 */
	public static void addUnsampledLocations(MutableTable sampTable, MutableTable geoLocationTable, double defaultDate, boolean addBoolColumn, HashMap<String, String> nameMap) {	
		// TODO: SIMPLIFY
		int i, j, k;
		
		// Does each sampLoc identified occur in the original table?
		boolean[] isSampled = new boolean[geoLocationTable.getNumRows()];
		int numNotSampled = 0;
		int numSamples = sampTable.getNumRows();

		for (i=0; i<geoLocationTable.getNumRows(); i++) {
			// isSampled is indexed by location row, so the copy loop below can walk it in step
			// with l.
			isSampled[i] = doesSampleExist( sampTable, geoLocationTable, i);
			if (!isSampled[i]) numNotSampled++;
		}
		
		// Appended rows occupy indices numSamples..numRows-1. For example, 10 samples and 3
		// unsampled locations give new rows 10, 11 and 12.
		int numRows = numSamples + numNotSampled;
		int numCols = sampTable.getNumColumns();
		
		// Do this if no new records need created.
		if (numNotSampled == 0)  {
			// With nothing to add, the table is left unchanged unless the flag column is
			// requested.
			if (!addBoolColumn) return;
			addBooleanColumn(sampTable, numRows, numSamples);
			return;
		}

		// Add rows as need be
		sampTable.addRows(numNotSampled);

		// Get our data
		int[] sampGeoCols = GISMetaData.getGeoColumns(sampTable);
		int[] locGeoCols = GISMetaData.getGeoColumns(geoLocationTable);
		int currentGeoCol = 0;
		boolean isGeoCol = false;
		// l walks location rows. Exactly numNotSampled entries of isSampled are false, so each
		// appended row takes one unsampled location, in table order.
		int l = 0;
		
		// copy our values over - barfy right now to iterate over rows
		for (i=numSamples; i<numRows; i++) {
			// move l to the next row that has no samples
			while (isSampled[l]) l++;

			// Update values for geographic columns
			for (j=0; j<numCols; j++) {
				
				isGeoCol = false;
				// Geographic columns are matched by position: the k-th geo column of sampTable
				// takes the k-th geo column of the location table.
				for (k=0; k<sampGeoCols.length; k++) {
					if (sampGeoCols[k] == j) {
						isGeoCol = true;
						currentGeoCol = k;
						break;
					}
				}
				
				if (isGeoCol) {
					double posValue = geoLocationTable.getDouble(l, locGeoCols[currentGeoCol]);
					sampTable.setDouble( posValue, i, j);
				} else  {
					// set to missing and set to 0
					sampTable.setValueToMissing( true, i, j);
					
					// Non-geographic cells are marked missing; 0 is only a placeholder value.
					sampTable.setDouble(0, i, j);
				}
			}
			l++;
		}
		
		int timeColIdx = GISMetaData.getTimeColumn(sampTable);
		// Update scalar columns
		for (i=numSamples; i<numRows; i++) {
			// The time column is the one non-geographic column cleared of missing here, since
			// every new row gets defaultDate.
			sampTable.setValueToMissing( false, i, timeColIdx);
			sampTable.setDouble(defaultDate, i, timeColIdx);
		}
		
		String idString = null;
		String queryString;
		
		// Update these columns
		for (i=numSamples; i<numRows; i++) {
			// Column 1 receives the site ID looked up below.
			sampTable.setValueToMissing( false, i, 1);
			// we need to check to see if this record has a corresponding sampling location
			queryString = sampTable.getString(i, sampGeoCols[0]) + "," + sampTable.getString(i, sampGeoCols[1]);
			if (sampGeoCols.length > 2)
				queryString += "," + sampTable.getString(i, sampGeoCols[2]);
			idString = (String)nameMap.get(queryString);
			// A location with no entry in nameMap aborts the call after rows have already been
			// added.
			if (idString == null)
				throw new RuntimeException("AddUnsampledLocations: location does not have a site ID");
			sampTable.setString(idString, i, 1);
		}
		
		if (addBoolColumn)
			addBooleanColumn(sampTable, numRows, numSamples);
	}
	
	/**
	 * Flags rows 0..numSamples-1 true and the rest false, which relies on new rows sitting at the
	 * end.
	 */
	private static void addBooleanColumn(MutableTable sampTable, int numRows, int numSamples) {
		// Create our new, boolean complementary column
		boolean[] sampleExisted = new boolean[numRows];
		int i;
		for (i=0; i<numSamples; i++)
			sampleExisted[i] = true;
		for (;i<numRows; i++)
			sampleExisted[i] = false;
		
		

		BooleanColumn bc = new BooleanColumn(sampleExisted);
		bc.setLabel(GISMetaData.WAS_SAMPLED_LABEL);
		sampTable.addColumn(bc);
	}

    /**
     * We check if a row corresponds to a sample in the table
     * @param sampTable Table with full, real data
     * @param locTable Table with geographic location data
     * @param rowIdx The row we're looking at in locTable
     * @return true or false as to whether there is a sample at this position
     */
    public static boolean doesSampleExist(
            MutableTable sampTable,
            MutableTable locTable,
            int rowIdx) {

        int numSampRows = sampTable.getNumRows();
        int numGeoCols = GISMetaData.getNumGeoColumns(locTable);

        // Linear scan with exact double equality on every geo column; returns on the first full
        // match.
        for (int i=0; i<numSampRows; i++) {
            boolean matches = true;
            for (int j=0; j<numGeoCols; j++) {
                if (locTable.getDouble(rowIdx, GISMetaData.getGeoColumns(locTable)[j]) !=
                        sampTable.getDouble(i, GISMetaData.getGeoColumns(sampTable)[j])) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }
}
