/*
 * Tests the SampleOptimizer data loader on generated CSVs of TCE and PCE values. Before each test,
 * a fresh options object and main frame are set up. loadingACsvBuildsTheSiteToOptimize runs
 * DataPanel.loadDataFile on its IO thread. The other tests use process, which parses the CSV into
 * the site's sampling data and calls processData directly, so a rejection surfaces as a
 * DataParsingException instead of a dialog. The cases cover a quarterly spatio-temporal site, a
 * date on a quarter's last day, leaving out sparse locations and dates, the single-date spatial
 * case, and too few locations.
 */
package com.mibetix.hms.opt.application.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.file.input.DataParsingException;
import com.mibetix.hms.core.file.input.SampleOptimizerSamplingDataFileParser;
import com.mibetix.hms.core.ltmo.LTMOUtilities;
import com.mibetix.hms.opt.application.SOApplication;
import com.mibetix.hms.opt.application.SOApplicationOptions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Loading sampling data into the SampleOptimizer site, as the program does after start-up or a drop.
 */
public class DataPanelTest {

	/**
	 * Six mid-quarter dates from Q1 2020 to Q2 2021. Their expected labels run "Q1 2020" through
	 * "Q2 2021".
	 */
	private static final String[] QUARTERS = { "1/15/2020", "4/15/2020", "7/15/2020", "10/15/2020", "1/15/2021", "4/15/2021" };

	/** A fresh site and main window, as SOApplication.main sets them up. */
	@Before
	public void newSite() throws Exception {
		Application.APPLICATION_PARAMS = SOApplication.SO_APPLICATION_PARAMS = new SOApplicationOptions();
		SOApplication.initializeMainFrame();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Application.MAIN_FRAME.setVisible(true);
			}
		});
	}

	/** One row: location n sits at a coordinate of its own, with TCE and PCE values. */
	private static String row(String date, int n, int d) {
		// Example: n = 3, d = 1 gives L03 at (130, 211) with TCE 1 + 46 % 17 = 13 and PCE 2 + 26 %
		// 19 = 9. The date index d shifts both values, so each date's data differs. TCE stays in
		// 1..17 and PCE in 2..20, so neither is ever zero.
		return date + ",L" + (n < 10 ? "0" : "") + n + "," + (100 + 10 * n) + "," + (200 + (37 * n) % 50) + ","
				+ (1 + (13 * n + 7 * d) % 17) + "," + (2 + (5 * n + 11 * d) % 19);
	}

	/** Locations 1..numLocations sampled on every date given. */
	private static List<String> rows(int numLocations, String... dates) {
		List<String> rows = new ArrayList<String>();
		// The outer loop runs over dates, so the rows are grouped by date, and each group lists
		// locations 1..numLocations.
		for (int d = 0; d < dates.length; d++)
			for (int n = 1; n <= numLocations; n++)
				rows.add(row(dates[d], n, d));
		return rows;
	}

	private static File csv(List<String> rows) throws IOException {
		File file = File.createTempFile("so-data", ".csv");
		file.deleteOnExit();
		List<String> lines = new ArrayList<String>();
		lines.add("Date,SiteID,EastCoordinate,NorthCoordinate,TCE,PCE");
		lines.addAll(rows);
		Files.write(file.toPath(), lines);
		return file;
	}

	/** What the data loader does, without its error dialogs. */
	private static Site process(List<String> rows) throws Exception {
		// Builds the sampling table from a temporary CSV with the parser directly, skipping
		// loadDataFile and its IO thread.
		SOApplication._thisSite._samplingData = new SampleOptimizerSamplingDataFileParser(csv(rows)).createTable();
		SOApplication._mainPanel._dataPanel.processData(true, Application.PROGRESS_MONITOR);
		return SOApplication._thisSite;
	}

	/**
	 * GregorianCalendar months count from zero, so day(2020, 2, 31) is 31 March 2020.
	 */
	private static double day(int year, int month, int date) {
		return LTMOUtilities.convertFromGregorianDate(new GregorianCalendar(year, month, date).getTime());
	}

	@Test
	public void loadingACsvBuildsTheSiteToOptimize() throws Exception {
		DataPanel.loadDataFile(csv(rows(10, QUARTERS)), Application.PROGRESS_MONITOR);
		// Waits up to two minutes for the IO thread that loadDataFile started.
		Application._ioThread.join(120000);
		assertFalse("loading did not finish", Application._ioThread.isAlive());

		Site site = SOApplication._thisSite;
		assertEquals(10, site._numValidSamplingLocations);
		assertArrayEquals(new String[] { "TCE", "PCE" }, site._enabledCOCStrings);
		assertArrayEquals(new String[] { "Q1 2020", "Q2 2020", "Q3 2020", "Q4 2020", "Q1 2021", "Q2 2021" }, site._dateStrings);
		// The first date is the end of Q1, 31 March, not the sample's 15 January. The alignment
		// settings' first date must match it.
		assertEquals(day(2020, 2, 31), site._dates[0], 0);
		assertEquals(site._dates[0], site._frequencyAlignmentSettings._firstDate, 0);
		assertEquals(6, site._allValidDatesArray.length);
		assertEquals("Spatio-temporal", site._domain);
		// each valid location's name and coordinates belong together
		for (int i = 0; i < site._numValidSamplingLocations; i++)
			assertEquals(site._validSamplingLocationNameStrings[i], site._nameMap.get(site._validSamplingLocationCoordinateStrings[i]));
		assertEquals(10, site._samplingLocationConstraints.getMinimums().length);
		assertNotNull(site._gaParameters);
		assertTrue(site._combinationWeighting.isDefault());
		// The default combination weighting gives the weight at index 1 a value of 0.5.
		assertEquals(0.5, site._combinationWeighting.getWeight(1), 0);
		assertNotNull(site._bivariateFunctionParameters[1]);
		assertNotNull(site._samplingLocationGrouping);
	}

	@Test
	public void aSampleOnTheLastDayOfSeptemberFallsInTheThirdQuarter() throws Exception {
		String[] dates = QUARTERS.clone();
		// 30 September is the last day of Q3. The labels must stay as before, so this date must
		// not spill into Q4.
		dates[2] = "9/30/2020";
		Site site = process(rows(10, dates));
		assertArrayEquals(new String[] { "Q1 2020", "Q2 2020", "Q3 2020", "Q4 2020", "Q1 2021", "Q2 2021" }, site._dateStrings);
	}

	@Test
	public void sparseLocationsAndEventsAreLeftOutOfThePlan() throws Exception {
		// Starts with ten locations on six quarters, then adds three rows for L11 and a seventh
		// date with five locations, using d = 6.
		List<String> rows = rows(10, QUARTERS);
		// L11 has 3 samples, fewer than a location needs; Q3 2021 has 5, fewer than kriging needs
		for (int d = 0; d < 3; d++)
			rows.add(row(QUARTERS[d], 11, d));
		for (int n = 1; n <= 5; n++)
			rows.add(row("7/15/2021", n, 6));
		Site site = process(rows);

		assertEquals(10, site._numValidSamplingLocations);
		assertFalse(Arrays.asList(site._validSamplingLocationNameStrings).contains("L11"));
		assertEquals(10, site._samplingLocationConstraints.getMinimums().length);
		// The seventh date is counted, but it is excluded for both COCs (index 0 and 1), which
		// leaves six valid dates.
		assertEquals(7, site._numDates);
		assertTrue(site._excludedDates[0][6] && site._excludedDates[1][6]);
		assertEquals(6, site._validDates[0].length);
		assertEquals(6, site._allValidDatesArray.length);
	}

	@Test
	public void singleEventDataIsOptimizedSpatially() throws Exception {
		// Twelve locations sampled on one date.
		Site site = process(rows(12, "5/1/2020"));

		assertTrue(site._dataIsSpatial);
		assertEquals("Spatial", site._domain);
		// the constraints are built for the spatial domain: every location "On" to "Off"
		assertTrue(site._samplingLocationConstraints.areAllDefaults("Spatial"));
		assertEquals(1.0, site._samplingLocationConstraints.getMinimums()[0], 0);
	}

	@Test
	public void tooFewLocationsForTheModelRejectTheFile() throws Exception {
		try {
			// Five locations on six quarters must raise a DataParsingException whose message
			// starts with "Insufficient data".
			process(rows(5, QUARTERS));
			fail("five locations were accepted for kriging");
		} catch (DataParsingException e) {
			assertTrue(e.getMessage().startsWith("Insufficient data"));
		}
	}
}
