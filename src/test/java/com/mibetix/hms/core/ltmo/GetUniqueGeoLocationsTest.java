/*
 * Writes a four-row sampling CSV to a temporary file, parses it into a new site's sampling table,
 * and checks the table of unique locations that GetUniqueGeoLocations builds from it. One test
 * keeps every location and one keeps only the site's valid location names. Both tests start from a
 * freshly parsed site made by loadSite.
 */
package com.mibetix.hms.core.ltmo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.file.input.SampleOptimizerSamplingDataFileParser;
import com.mibetix.hms.core.ltmo.facilityid.FacilityID;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The location table of sampling data read from a CSV file, as the data loader reads it.
 */
public class GetUniqueGeoLocationsTest {

	private static Site loadSite() throws Exception {
		File file = File.createTempFile("locations", ".csv");
		file.deleteOnExit();
		// MW-2 appears twice with the same coordinates but must still give a single row. MW-1's
		// only TCE value is "?", yet the first test still expects a row for it.
		Files.write(file.toPath(), ("Date,SiteID,EastCoordinate,NorthCoordinate,TCE\n"
				+ "1/5/2000,MW-2,10,20,1.5\n"
				+ "1/5/2000,MW-10,30,40,2\n"
				+ "4/5/2000,MW-1,50,60,?\n"
				+ "4/5/2000,MW-2,10,20,3\n").getBytes("US-ASCII"));
		Site site = new Site(new FacilityID());
		site._samplingData = new SampleOptimizerSamplingDataFileParser(file).createTable();
		return site;
	}

	@Test
	public void oneRowPerLocationInSiteIdOrder() throws Exception {
		Site site = loadSite();
		MutableTable locations = GetUniqueGeoLocations.getUniqueGeoLocations(site, false);

		// Row i must pair with uniqueValues(1)[i], as DataPanel pairs them.
		assertArrayEquals(site._samplingData.uniqueValues(1), new String[] { "MW-1", "MW-10", "MW-2" });
		assertEquals(3, locations.getNumRows());
		assertArrayEquals(new int[] { 1, 2 }, GISMetaData.getGeoColumns(locations));
		assertEquals("EastCoordinate", locations.getColumnLabel(1));
		assertEquals("NorthCoordinate", locations.getColumnLabel(2));
		// Names sort as strings, so MW-10 comes before MW-2, and the coordinates follow that
		// order: MW-1 (50, 60), MW-10 (30, 40), MW-2 (10, 20).
		double[][] expected = { { 50, 60 }, { 30, 40 }, { 10, 20 } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(site._samplingData.uniqueValues(1)[i], locations.getString(i, 0));
			assertEquals(expected[i][0], locations.getDouble(i, 1), 0);
			assertEquals(expected[i][1], locations.getDouble(i, 2), 0);
		}
	}

	@Test
	public void validOnlyKeepsTheValidLocations() throws Exception {
		Site site = loadSite();
		// The names are given as MW-2 then MW-1, yet the result comes out MW-1 then MW-2. MW-10 is
		// not listed, so it is dropped, and row 1 is MW-2 with east coordinate 10.
		site._validSamplingLocationNameStrings = new String[] { "MW-2", "MW-1" };
		MutableTable locations = GetUniqueGeoLocations.getUniqueGeoLocations(site, true);

		assertEquals(2, locations.getNumRows());
		assertEquals("MW-1", locations.getString(0, 0));
		assertEquals("MW-2", locations.getString(1, 0));
		assertEquals(10, locations.getDouble(1, 1), 0);
	}
}
