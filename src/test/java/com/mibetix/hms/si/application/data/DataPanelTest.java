/*
 * Checks that loading sampling data through SISession fills the shared SIApplication site's COCs,
 * locations, quarters, domain and model type, and fills the Sampling Data panel. The date tests
 * first load the shipped sample so that SIApplication._thisSite and _mainPanel exist. They then
 * rewrite one date in a copy of that file, parse the copy straight into the site's _samplingData
 * and rerun processData. That reruns the same derivation without the file-loading screens.
 */
package com.mibetix.hms.si.application.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.file.input.DataParsingException;
import com.mibetix.hms.core.file.input.SampleOptimizerSamplingDataFileParser;
import com.mibetix.hms.si.application.SIApplication;
import com.mibetix.hms.si.application.SISession;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loading sampling data into the SampleInterpolator site and showing it on the Sampling Data tab.
 */
public class DataPanelTest {

	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards, so the edited CSV copies
	 * never outlive a test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theShippedSampleLoadsAndShowsItsSummaryAndTable() throws Exception {
		Site site = SISession.load(SISession.SAMPLE);

		assertArrayEquals(new String[] { "TCE", "PCE" }, site._enabledCOCStrings);
		assertEquals(12, site._numValidSamplingLocations);
		assertArrayEquals(new String[] { "Q1 2019", "Q2 2019", "Q3 2019", "Q4 2019", "Q1 2020", "Q2 2020" }, site._allValidDateStrings);
		assertEquals("Spatio-temporal", site._domain);
		assertEquals("Ordinary Kriging", site._modelType);

		DataPanel panel = SIApplication._mainPanel._dataPanel;
		// The summary panel must be attached to this panel and visible, not just created.
		assertSame(panel, panel._dataInfoPanel.getParent());
		assertTrue(panel._dataInfoPanel.isVisible());
		assertEquals("COC's: 2", panel._numContams.getText());
		assertEquals("Number of samples: 72", panel._numSamps.getText());
		assertEquals(1, panel._tablePanel.getComponentCount());
	}

	@Test
	public void krigingStaysWhenOnlyAnExcludedDateIsSparse() throws Exception {
		// sparseSample writes its data into the given temporary file and returns it for load to
		// read.
		Site site = SISession.load(SISession.sparseSample(folder.newFile("sparse.csv")));

		assertArrayEquals(new String[] { "TCE", "PCE" }, site._enabledCOCStrings);
		// The sparse file has an excluded entry at COC index 2, date index 6, while _numValidDates
		// at index 1 stays 7.
		assertTrue(site._excludedDates[2][6]);
		assertEquals(7, site._numValidDates[1]);
		// Every date kriging uses has at least 8 samples; the excluded BENZ must not make the
		// kriging check read PCE's dates by TCE's count and so take in PCE's excluded quarter.
		assertEquals("Ordinary Kriging", site._modelType);
	}

	@Test
	public void aSampleOnTheLastDayOfSeptemberFallsInTheThirdQuarter() throws Exception {
		// Loading first sets up the static site and main panel that the lines below overwrite and
		// reprocess.
		SISession.load(SISession.SAMPLE);
		List<String> lines = Files.readAllLines(SISession.SAMPLE.toPath());
		// September 30 is the final day of Q3, so the sample must stay in Q3 2019 and the
		// six-quarter list must come out unchanged.
		lines.replaceAll(line -> line.replace("8/14/2019", "9/30/2019"));
		File file = folder.newFile("september.csv");
		Files.write(file.toPath(), lines);
		// The edited copy is parsed into a table and put in the site directly, as if the file had
		// just been loaded.
		SIApplication._thisSite._samplingData = new SampleOptimizerSamplingDataFileParser(file).createTable();
		SIApplication._mainPanel._dataPanel.processData(true, Application.PROGRESS_MONITOR);
		assertArrayEquals(new String[] { "Q1 2019", "Q2 2019", "Q3 2019", "Q4 2019", "Q1 2020", "Q2 2020" },
				SIApplication._thisSite._allValidDateStrings);
	}

	@Test
	public void twoDatesInOneQuarterAreRejected() throws Exception {
		SISession.load(SISession.SAMPLE);
		List<String> lines = Files.readAllLines(SISession.SAMPLE.toPath());
		// Only the second line of the file moves to 3/20/2019; the rest keep 2/15/2019, so Q1 2019
		// ends up with two different dates.
		lines.set(1, lines.get(1).replace("2/15/2019", "3/20/2019"));
		File file = folder.newFile("twodates.csv");
		Files.write(file.toPath(), lines);
		SIApplication._thisSite._samplingData = new SampleOptimizerSamplingDataFileParser(file).createTable();
		try {
			SIApplication._mainPanel._dataPanel.processData(true, Application.PROGRESS_MONITOR);
			// Reached only if processData returns normally instead of throwing.
			fail("two dates in Q1 2019 were accepted");
		} catch (DataParsingException e) {
			// Passing the message first makes JUnit show the actual text when the prefix does not
			// match.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Date 03/20/2019, which falls in Q1 2019, is invalid"));
		}
	}
}
