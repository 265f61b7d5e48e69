/*
 * Runs the SampleOptimizer genetic optimization from the Optimizer tab on a small kriging site
 * with ten locations, four quarters and a population of six. start calls startOptimization on the
 * event thread, and the run then continues on Application._optimizationThread, which the tests
 * join. One test lets a three-generation run finish. It checks the current and previous
 * generations, the population shown, the unsaved-changes flag and the re-enabled main menu. The
 * other test cancels a long run by closing the progress monitor and checks that the aborted state
 * lasts until resetResults.
 */
package com.mibetix.hms.opt.application.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.ga.OptimizationSites;
import com.mibetix.hms.core.ltmo.gui.MOViewPanel;
import com.mibetix.hms.opt.application.SOApplication;

import java.awt.Component;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Optimization runs started from the Optimizer tab of a loaded site.
 */
public class SamplingPlanOptimizerPanelTest {

	private Site _site;
	private SamplingPlanOptimizerPanel _panel;

	@Before
	public void loadSite() throws Exception {
		// the progress monitor pops up over the main frame
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Application.MAIN_FRAME.setVisible(true);
			}
		});
		// Kriging site: ten locations, argument 1, and four quarterly dates in 2020.
		_site = OptimizationSites.load(Application.KRIGING_STRING, 10, 1, "1/15/2020", "4/15/2020", "7/15/2020", "10/15/2020");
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

	/**
	 * Searches only the panel's direct children, and returns null when no MOViewPanel is there.
	 */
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
		// The previous generation is kept as _oldPopulation, one generation behind the current
		// one.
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
		// Waits until a first generation exists, so the cancelled run has results to keep.
		while (_site._population == null && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertNotNull("no generation was shown", _site._population);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Closing the progress monitor on the event thread is what cancels the run here.
				Application.PROGRESS_MONITOR.close();
			}
		});
		Application._optimizationThread.join(120000);
		assertFalse("the run did not stop", Application._optimizationThread.isAlive());

		assertTrue(_panel.isInAbortedState());
		assertTrue(SOApplication.hasOptimizationResults());
		// A limit of 100000 generations ensures the run is stopped by the cancel, not by reaching
		// its end.
		assertTrue(_site._population.getCurrentGeneration() < 100000);
		assertSame(_site._population, moViewPanel().getPopulation());
		assertTrue(SOApplication._mainMenu.isEnabled());

		// Reset clears the aborted state, the results, and the population shown.
		SOApplication.resetResults();
		assertFalse(_panel.isInAbortedState());
		assertFalse(SOApplication.hasOptimizationResults());
		assertNull(moViewPanel().getPopulation());
	}
}
