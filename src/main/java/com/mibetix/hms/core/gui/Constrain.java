package com.mibetix.hms.core.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Adds components to a GridBagLayout container in one call.
 */
public final class Constrain
{
	private static final Insets INSETS = new Insets(2, 2, 2, 2);

	private Constrain()
	{
	}

	/**
	 * Adds the component to the container with GridBagConstraints built from the arguments and
	 * small insets.
	 */
	public static void setConstraints(Container container, Component component, int gridx, int gridy,
			int gridwidth, int gridheight, int fill, int anchor, double weightx, double weighty)
	{
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;
		constraints.fill = fill;
		constraints.anchor = anchor;
		constraints.weightx = weightx;
		constraints.weighty = weighty;
		constraints.insets = (Insets) INSETS.clone();
		container.add(component, constraints);
	}
}
