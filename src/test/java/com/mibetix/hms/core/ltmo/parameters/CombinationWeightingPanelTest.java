package com.mibetix.hms.core.ltmo.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.si.application.SISession;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

import javax.swing.JTextField;

import org.junit.Test;

/** The COC weights typed into the Combination Weighting settings must add up to 1. */
public class CombinationWeightingPanelTest {

	/** Types the weights into the panel's fields, in the order they show. */
	private static void type(Component component, Queue<String> weights) {
		if (component instanceof JTextField)
			((JTextField) component).setText(weights.remove());
		else if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				type(child, weights);
	}

	/** A refused sum shows a modal dialog, so a refusal of good weights would hang without the timeout. */
	@Test(timeout = 60000)
	public void weightsAddingUpToOneInDecimalAreTakenAndOthersGetTheMessage() throws Exception {
		CombinationWeighting weighting = new CombinationWeighting(new String[] { "TCE", "PCE", "BENZ" });
		CombinationWeightingPanel panel = weighting.getParameterPanel();
		// 0.6 + 0.3 + 0.1 is 0.9999999999999999 in doubles
		type(panel, new ArrayDeque<String>(Arrays.asList("0.6", "0.3", "0.1")));
		assertTrue(panel.checkPanel(true));
		assertTrue(panel.finalizePanel());
		assertEquals(0.1, weighting.getWeight(2), 0.0);

		CombinationWeightingPanel reopened = weighting.getParameterPanel();
		type(reopened, new ArrayDeque<String>(Arrays.asList("0.6", "0.3", "0.2")));
		assertEquals("Parameters must add up to exactly 1.", SISession.refusal(reopened));
	}
}
