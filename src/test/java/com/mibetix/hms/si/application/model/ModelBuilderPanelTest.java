/*
 * Drives the Settings tab's parameter dialogs from the test thread and checks what a save changes
 * on the site. Each test clicks a button on the Swing event thread and picks the showing
 * ApplicationParameterFrameAdapter out of the open windows. It then edits one text field, queues
 * the dialog's close and answers the confirmation with SISession.answer. An empty invokeAndWait
 * follows, so every event the save queued has run before the assertions read the site.
 */
package com.mibetix.hms.si.application.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;
import com.mibetix.hms.core.gui.ApplicationParameterFrameAdapter;
import com.mibetix.hms.core.prediction.model.parameters.IDWParameters;
import com.mibetix.hms.si.application.SIApplication;
import com.mibetix.hms.si.application.SISession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Saving new model parameters in the Settings tab's parameter dialog.
 */
public class ModelBuilderPanelTest {

	@Test
	public void savingIdwParametersDropsTheCachedImages() throws Exception {
		Site site = SISession.load(SISession.SAMPLE);
		site._modelType = "Inverse Distance Weighting";
		ModelBuilderPanel panel = SIApplication._mainPanel._settingsPanel._modelBuilderPanel;
		// Resetting after the type change is what the Inverse Distance Weighting button does, so
		// the site is set up for IDW.
		panel.resetModel();
		// Visualizing and then closing the frame leaves a cached model behind; the assertion below
		// confirms the cache exists before the save.
		SwingUtilities.invokeAndWait(SISession.visualize()::close);
		assertTrue(SIApplication.hasVisualizedModel());

		SwingUtilities.invokeAndWait(panel._modelParamSettingsButton::doClick);
		ApplicationParameterFrameAdapter dialog = null;
		// If several parameter dialogs are showing, the last one listed wins.
		for (Window window : Window.getWindows())
			if (window instanceof ApplicationParameterFrameAdapter && window.isShowing())
				dialog = (ApplicationParameterFrameAdapter) window;
		// The first tab holds TCE's p.
		JTextField p = SISession.find(dialog, JTextField.class);
		SwingUtilities.invokeAndWait(() -> p.setText("1.5"));
		// The close is queued rather than waited on, so this thread stays free to answer the save
		// prompt the close raises.
		SwingUtilities.invokeLater(dialog::close);
		SISession.answer(JOptionPane.YES_OPTION);
		// An empty task returns only after every event queued ahead of it has run, so the save's
		// work is finished here.
		SwingUtilities.invokeAndWait(() -> {
		});

		// A delta of 0 demands exactly 1.5 in the first COC's IDW distance-weighting power.
		assertEquals(1.5, ((IDWParameters) site._IDWmodelParameters[0])._distanceWeightingPower.getValue(), 0);
		assertFalse(SIApplication.hasVisualizedModel());
	}

	@Test
	public void savingKrigingSettingsRebuildsTheDefaultVariogram() throws Exception {
		Site site = SISession.load(SISession.SAMPLE);
		// The first COC's variogram parameters are summed into one number so a rebuild can be
		// detected by comparing before and after.
		double before = sumOfVariogramParameters(site);
		ModelBuilderPanel panel = SIApplication._mainPanel._settingsPanel._modelBuilderPanel;

		SwingUtilities.invokeAndWait(panel._modelVisSettingsButton::doClick);
		ApplicationParameterFrameAdapter dialog = null;
		for (Window window : Window.getWindows())
			if (window instanceof ApplicationParameterFrameAdapter && window.isShowing())
				dialog = (ApplicationParameterFrameAdapter) window;
		// 100 is the default number of pairs per lag; fewer pairs give more, finer lags.
		JTextField pairsPerLag = field(dialog, "100");
		SwingUtilities.invokeAndWait(() -> pairsPerLag.setText("5"));
		SwingUtilities.invokeLater(dialog::close);
		SISession.answer(JOptionPane.YES_OPTION);
		SwingUtilities.invokeAndWait(() -> {
		});

		assertEquals(5, site._visualizationSettings._numPairsPerLag.getValue().intValue());
		// This fails when the two sums are within 1e-9 of each other, so the variogram must have
		// been rebuilt with new values.
		assertNotEquals(before, sumOfVariogramParameters(site), 1e-9);
	}

	private static double sumOfVariogramParameters(Site site) {
		double sum = 0;
		for (DoubleOptimizationParameter parameter : site._bivariateFunctionParameters[0])
			sum += parameter.getValue();
		return sum;
	}

	/**
	 * Searches depth first from the given component and returns the first JTextField whose current
	 * text equals the given text, or null when none does.
	 */
	private static JTextField field(Component component, String text) {
		if (component instanceof JTextField && text.equals(((JTextField) component).getText()))
			return (JTextField) component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				JTextField found = field(child, text);
				if (found != null)
					return found;
			}
		return null;
	}
}
