package com.mibetix.hms.opt.application.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.file.input.SampleOptimizerSamplingDataFileParser;
import com.mibetix.hms.core.ltmo.gui.MOViewPanel;
import com.mibetix.hms.opt.application.SOApplication;
import com.mibetix.hms.opt.application.SOApplicationOptions;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Optimization runs started from the Optimizer tab of a loaded site.
 */
public class SamplingPlanOptimizerPanelTest {

	private Site _site;
	private SamplingPlanOptimizerPanel _panel;

	/** Locations L1..L{numLocations} sampled on every date, loaded as the data loader loads a CSV. */
	private static Site load(String modelType, int numLocations, String... dates) throws Exception {
		List<String> lines = new ArrayList<String>();
		lines.add("Date,SiteID,EastCoordinate,NorthCoordinate,TCE");
		for (int d = 0; d < dates.length; d++)
			for (int n = 1; n <= numLocations; n++)
				lines.add(dates[d] + ",L" + n + "," + (100 + 10 * n) + "," + (200 + (37 * n) % 50) + "," + (1 + (13 * n + 7 * d) % 17));
		File csv = File.createTempFile("so-site", ".csv");
		csv.deleteOnExit();
		Files.write(csv.toPath(), lines);
		Application.APPLICATION_PARAMS = SOApplication.SO_APPLICATION_PARAMS = new SOApplicationOptions();
		SOApplication.initializeMainFrame();
		SOApplication._thisSite._modelType = modelType;
		SOApplication._thisSite._samplingData = new SampleOptimizerSamplingDataFileParser(csv).createTable();
		SOApplication._mainPanel._dataPanel.processData(true, Application.PROGRESS_MONITOR);
		return SOApplication._thisSite;
	}

	@Before
	public void loadSite() throws Exception {
		// the progress monitor pops up over the main frame
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Application.MAIN_FRAME.setVisible(true);
			}
		});
		_site = load(Application.KRIGING_STRING, 10, "1/15/2020", "4/15/2020", "7/15/2020", "10/15/2020");
		_site._gaParameters.populationSize.setValue(6);
		_panel = SOApplication._mainPanel._samplingPlanOptimizerPanel;
	}

	private void start() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				_panel.startOptimization();
			}
		});
	}

	private MOViewPanel moViewPanel() {
		for (Component c : _panel.getComponents())
			if (c instanceof MOViewPanel)
				return (MOViewPanel) c;
		return null;
	}

	@Test
	public void aRunShowsEveryGenerationAndEndsWithTheLast() throws Exception {
		_site._gaParameters.maxGenerations.setValue(3);
		start();
		Application._optimizationThread.join(120000);
		assertFalse("the run did not end", Application._optimizationThread.isAlive());

		assertEquals(3, _site._population.getCurrentGeneration());
		assertEquals(2, _site._oldPopulation.getCurrentGeneration());
		assertSame(_site._population, moViewPanel().getPopulation());
		assertFalse(_panel.isInAbortedState());
		assertTrue(SOApplication._unsavedChanges);
		assertTrue(SOApplication._mainMenu.isEnabled());
	}

	@Test
	public void cancellingStopsTheRunInAnAbortedStateUntilReset() throws Exception {
		_site._gaParameters.maxGenerations.setValue(100000);
		start();
		assertFalse("the menu stays usable during the run", SOApplication._mainMenu.isEnabled());
		long end = System.currentTimeMillis() + 120000;
		while (_site._population == null && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertNotNull("no generation was shown", _site._population);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Application.PROGRESS_MONITOR.close();
			}
		});
		Application._optimizationThread.join(120000);
		assertFalse("the run did not stop", Application._optimizationThread.isAlive());

		assertTrue(_panel.isInAbortedState());
		assertTrue(SOApplication.hasOptimizationResults());
		assertTrue(_site._population.getCurrentGeneration() < 100000);
		assertSame(_site._population, moViewPanel().getPopulation());
		assertTrue(SOApplication._mainMenu.isEnabled());

		SOApplication.resetResults();
		assertFalse(_panel.isInAbortedState());
		assertFalse(SOApplication.hasOptimizationResults());
		assertNull(moViewPanel().getPopulation());
	}
}
