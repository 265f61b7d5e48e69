/*
 * Tests the Compare Plumes action on the optimization results of a twelve-location, single-date
 * IDW site. The test builds a population of eight seeded with the max-sampling individual and
 * finds another member that leaves some locations out. It selects that member and member 0 in a
 * standalone MOViewPanel and clicks Compare Plumes on the event thread. Once the visualization
 * thread ends, the main frame's subframe must be a PlumeFrame with three rows of one image each.
 * The max-sampling row and member 0's row must match pixel for pixel, and the partial plan's row
 * must differ. Use Defaults must then restore the dashboard's resolution and border defaults, and
 * the frame is closed at the end even if a check fails.
 */
package com.mibetix.hms.opt.application.runnable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.ga.EMOParameters;
import com.mibetix.hms.core.ga.EMOUnconstrainedNsgaPopulation;
import com.mibetix.hms.core.ga.OptimizationSites;
import com.mibetix.hms.core.ltmo.gui.MOViewPanel;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeFrame;
import com.mibetix.hms.core.ltmo.gui.plume.control.PlumeResolutionControlPanel;
import com.mibetix.hms.opt.application.SOApplication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Compare Plumes on the optimization results of a single-event (spatial) site.
 */
public class PlumeGeneratorTest {

	/**
	 * Depth-first search for the first button with this exact text, recursing into every nested
	 * container, buttons included. Returns null when there is none.
	 */
	private static AbstractButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if (c instanceof Container) {
				AbstractButton b = button((Container) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/**
	 * Images count as equal only when their sizes match and every cell is equal under
	 * Double.compare, which treats NaN as equal to NaN but 0.0 and -0.0 as different.
	 */
	private static boolean sameImage(MutableTable a, MutableTable b) {
		if (a.getNumRows() != b.getNumRows() || a.getNumColumns() != b.getNumColumns())
			return false;
		for (int r = 0; r < a.getNumRows(); r++)
			for (int c = 0; c < a.getNumColumns(); c++)
				if (Double.compare(a.getDouble(r, c), b.getDouble(r, c)) != 0)
					return false;
		return true;
	}

	@Test
	public void selectedPlansGetARowEachBelowTheMaxSamplingRow() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Application.MAIN_FRAME.setVisible(true);
			}
		});
		Site site = OptimizationSites.load(Application.IDW_STRING, 12, 1, "5/1/2020");
		EMOParameters params = SOApplication.getEMOParameters();
		params.populationSize = 8;
		// Seeding with the max-sampling individual fills member 0 with that plan.
		params.seedTable = params.getMaxSamplingIndividual();
		final EMOUnconstrainedNsgaPopulation pop = new EMOUnconstrainedNsgaPopulation(params, site,
				SOApplication._errorCalculators[SOApplication.DEFAULT_ERROR_CALCULATOR_INDEX],
				SOApplication._costCalculators[SOApplication.DEFAULT_COST_CALCULATOR_INDEX]);
		site._population = pop;
		// member 0 is the max-sampling seed (every gene 0, "On"); pick a plan that leaves some locations out
		MutableTable genes = pop.getTable();
		int other = -1;
		// Stops at the first member after 0 that qualifies. numOn counts the location genes equal
		// to 0.0.
		for (int j = 1; j < pop.getSize() && other < 0; j++) {
			int numOn = 0;
			for (int k = 0; k < site._numValidSamplingLocations; k++)
				numOn += genes.getDouble(j, k) == 0.0 ? 1 : 0;
			// At least three locations on and at least one off, so this plan's plume can differ
			// from full sampling.
			if (numOn >= 3 && numOn < site._numValidSamplingLocations)
				other = j;
		}
		// other stays -1 when no member qualifies.
		assertTrue(other > 0);

		final MOViewPanel moView = new MOViewPanel();
		final int selected = other;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				moView.updatePanel(pop);
				moView.setSelectionAndButtonsEnabled(true);
				// other is flagged before member 0, yet the frame is expected to list them as {0,
				// other}.
				moView._fitnessPlotPanel._fitnessTable.setSelectedFlag(true, selected);
				moView._fitnessPlotPanel._fitnessTable.setSelectedFlag(true, 0);
				button(moView, "Compare Plumes").doClick();
			}
		});
		// The click starts the visualization thread. Joining it, then flushing the event queue
		// with an empty task, lets the frame finish showing before the checks.
		Application._visualizationThread.join(120000);
		assertFalse("plume generation did not end", Application._visualizationThread.isAlive());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});

		final PlumeFrame frame = (PlumeFrame) Application.MAIN_FRAME.getSubFrame();
		try {
			assertTrue(frame.isVisible());
			assertArrayEquals(new int[] { 0, other }, frame._individuals);
			// Three rows, each holding exactly one column with one image.
			assertEquals(3, frame._plumeImages.length);
			for (int r = 0; r < 3; r++) {
				assertEquals(1, frame._plumeImages[r].length);
				assertEquals(1, frame._plumeImages[r][0].length);
			}
			MutableTable maxSampling = frame._plumeImages[0][0][0].getImageDataTable();
			// Row 1 is member 0, which is the max-sampling seed, so it must match row 0 exactly.
			// Row 2 is the partial plan, so it must differ.
			assertTrue(sameImage(maxSampling, frame._plumeImages[1][0][0].getImageDataTable()));
			assertFalse(sameImage(maxSampling, frame._plumeImages[2][0][0].getImageDataTable()));

			// after a recalculation with other values, Use Defaults shows the dashboard's defaults again
			frame._imageWidth = 300;
			frame._borderPadding = 30;
			final AbstractButton defaults = button(frame, "Use Defaults");
			final String[] shown = new String[2];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					defaults.doClick();
					defaults.doClick();
					Container resolution = SwingUtilities.getAncestorOfClass(PlumeResolutionControlPanel.class, defaults);
					// The resolution panel's BorderLayout centre holds the fields. Its components
					// at positions 1 and 3 are read as the resolution and border text fields.
					Container fields = (Container) ((BorderLayout) resolution.getLayout()).getLayoutComponent(BorderLayout.CENTER);
					shown[0] = ((JTextField) fields.getComponent(1)).getText();
					shown[1] = ((JTextField) fields.getComponent(3)).getText();
				}
			});
			assertArrayEquals(new String[] { SOApplication.DASHBOARD_SETTINGS.defaultPlumeResolution.getValue().toString(),
					SOApplication.DASHBOARD_SETTINGS.defaultPlumeBorder.getValue().toString() }, shown);
		} finally {
			// Closes the frame on the event thread in finally, so a failed check does not leave it
			// open.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					frame.close();
				}
			});
		}
	}
}
