package com.mibetix.hms.core.ltmo;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.StringColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Lists the distinct sampling locations of a site's sampling data.
 */
public final class GetUniqueGeoLocations {

	private static final int SITE_ID_COLUMN = Application.SAMPLING_DATA_LOCATION_ID_INDEX;
	private static final int EAST_COLUMN = Application.SAMPLING_DATA_EAST_COORD_INDEX;
	private static final int NORTH_COLUMN = Application.SAMPLING_DATA_NORTH_COORD_INDEX;

	private GetUniqueGeoLocations() {
	}

	/**
	 * Returns one row per distinct coordinate pair of site._samplingData, in ascending SiteID
	 * (String) order, the order of MutableTable.uniqueValues on the SiteID column. Column 0 holds
	 * the SiteID, columns 1 and 2 the EastCoordinate and NorthCoordinate (with those labels);
	 * the input features are {0, 1, 2}, so the coordinates are the geo columns.
	 * Rows with a missing SiteID or coordinate are left out.
	 * @param site the site
	 * @param validOnly keep only the locations of site._validSamplingLocationNameStrings
	 */
	public static MutableTable getUniqueGeoLocations(Site site, boolean validOnly) {
		final MutableTable data = site._samplingData;
		HashSet<String> validNames = null;
		if (validOnly)
			validNames = new HashSet<String>(Arrays.asList(site._validSamplingLocationNameStrings));

		ArrayList<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < data.getNumRows(); i++) {
			if (data.isValueMissing(i, SITE_ID_COLUMN) || data.isValueMissing(i, EAST_COLUMN)
					|| data.isValueMissing(i, NORTH_COLUMN))
				continue;
			if (validNames != null && !validNames.contains(data.getString(i, SITE_ID_COLUMN)))
				continue;
			rows.add(i);
		}
		// A stable sort, so the first row of each SiteID stays first.
		rows.sort(new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return data.getString(a, SITE_ID_COLUMN).compareTo(data.getString(b, SITE_ID_COLUMN));
			}
		});

		HashSet<String> seenLocations = new HashSet<String>();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<double[]> coordinates = new ArrayList<double[]>();
		for (int row : rows) {
			double east = data.getDouble(row, EAST_COLUMN);
			double north = data.getDouble(row, NORTH_COLUMN);
			if (seenLocations.add(east + "," + north)) {
				names.add(data.getString(row, SITE_ID_COLUMN));
				coordinates.add(new double[] { east, north });
			}
		}

		double[] easts = new double[coordinates.size()];
		double[] norths = new double[coordinates.size()];
		for (int i = 0; i < easts.length; i++) {
			easts[i] = coordinates.get(i)[0];
			norths[i] = coordinates.get(i)[1];
		}
		MutableTable locations = new MutableTable(new Column[] {
				new StringColumn(names.toArray(new String[names.size()]), data.getColumnLabel(SITE_ID_COLUMN)),
				new DoubleColumn(easts, Application.EAST_COORDINATE_STRING),
				new DoubleColumn(norths, Application.NORTH_COORDINATE_STRING) });
		locations.setInputFeatures(new int[] { 0, 1, 2 });
		return locations;
	}
}
