/*
 * Tests writing the SampleOptimizer site to a .site file and reading it back. The first test gives
 * an optimization site one generation of results, saves it, and reopens the file. It compares the
 * reopened population member by member and checks that the Optimizer tab's MOViewPanel shows it.
 * The second test points the site file at a device that rejects writes and answers the resulting
 * error dialog from the test thread while the save runs on its own thread.
 */
package com.mibetix.hms.opt.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.ga.EMOUnconstrainedNsgaPopulation;
import com.mibetix.hms.core.ga.OptimizationSites;
import com.mibetix.hms.core.ltmo.gui.MOViewPanel;
import com.mibetix.hms.si.application.SISession;

import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A site saved with its optimization results opens with them shown in the Optimizer tab.
 */
public class SiteFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aSavedSiteOpensWithItsResults() throws Exception {
		SwingUtilities.invokeAndWait(() -> Application.MAIN_FRAME.setVisible(true));
		Site saved = OptimizationSites.load(8, 1, OptimizationSites.QUARTERS);
		// nextGeneration on a population of six yields generation 1, which the reopened population
		// must match.
		EMOUnconstrainedNsgaPopulation pop = OptimizationSites.population(saved, 6).nextGeneration();
		saved._population = pop;
		SOApplication.changed(true);
		File file = new File(folder.getRoot(), "results.site");
		// The target is set directly, so no file chooser is shown.
		SOApplication._siteFile = file;
		assertTrue(SOApplication.saveSiteFile());

		// Opening continues after this call returns. The loop waits until the site object has been
		// replaced and the main panel is back as the content pane, or until two minutes pass.
		SOApplication.openSiteFile(file);
		long end = System.currentTimeMillis() + 120000;
		while ((SOApplication._thisSite == saved || Application.MAIN_FRAME.getContentPane() != SOApplication._mainPanel)
				&& System.currentTimeMillis() < end)
			Thread.sleep(20);
		// An empty task queued behind any pending event-thread work returns only after that work
		// has run, so the panel updates from the load are done before the checks.
		SwingUtilities.invokeAndWait(() -> { });

		Site opened = SOApplication._thisSite;
		assertNotSame(saved, opened);
		assertEquals("results.site", Application.MAIN_FRAME.getTitle());
		assertEquals(1, opened._population.getCurrentGeneration());
		assertEquals(pop.getSize(), opened._population.getSize());
		for (int j = 0; j < pop.getSize(); j++)
			for (int k = 0; k < pop.getNumObjectives(); k++)
				assertEquals(pop.getMember(j).getObjective(k), opened._population.getMember(j).getObjective(k), 0);
		MOViewPanel shown = null;
		// Scans only the panel's direct children and keeps the last MOViewPanel found.
		for (Component c : SOApplication._mainPanel._samplingPlanOptimizerPanel.getComponents())
			if (c instanceof MOViewPanel)
				shown = (MOViewPanel) c;
		assertSame(opened._population, shown.getPopulation());
	}

	@Test
	public void aSiteThatCannotBeWrittenIsNotSaved() throws Exception {
		SwingUtilities.invokeAndWait(() -> Application.MAIN_FRAME.setVisible(true));
		OptimizationSites.load(3, 1, OptimizationSites.QUARTERS);
		SOApplication.changed(true);
		// a device that is always full; the zip's data reaches it when the stream is closed
		SOApplication._siteFile = new File("/dev/full");
		boolean[] saved = { true };
		// The save blocks on its error dialog, so it runs on a separate thread while this thread
		// answers the dialog through SISession.answer.
		Thread save = new Thread(() -> saved[0] = SOApplication.saveSiteFile());
		save.start();
		assertTrue(SISession.answer(JOptionPane.OK_OPTION).toString().contains("File could not be saved."));
		// After the dialog is answered, the save must return false. saved starts as true so that a
		// save that never returns also fails the check.
		save.join(60000);
		assertFalse(saved[0]);
	}
}
