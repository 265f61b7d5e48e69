/*
 * Stacks the model selection panel above a ModelBuilderPanel inside one bordered panel, and passes
 * load, reset and dispose requests to both of them.
 */
package com.mibetix.hms.si.application.model;

import com.mibetix.hms.application.Application;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SettingsPanel extends JPanel
{
	private static final long serialVersionUID = 87182528975255228L;

	/**
	 * Declared before the selection panel because field initializers run in textual order, and the
	 * selection panel's constructor wires its listeners to this instance.
	 */
	public final ModelBuilderPanel _modelBuilderPanel = new ModelBuilderPanel();
	public final ModelSelectionDomainPanel _modelSelectionDomainPanel = new ModelSelectionDomainPanel(_modelBuilderPanel);

	public SettingsPanel()
	{
		super(new GridBagLayout());

		final GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;

		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		add(_modelSelectionDomainPanel, c);

		// Row 1 stays empty, so the builder sits directly below the selection panel, with both
		// rows sharing the height equally.
		c.gridy = 2;
		add(_modelBuilderPanel, c);

		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));
	}
	
	/**
	 * The controls are set from the site settings first, and then the builder refreshes its
	 * buttons.
	 */
	public void loadModelPanelSettings()
	{
		_modelSelectionDomainPanel.loadSettings();
		_modelBuilderPanel.updateButtons();
	}
	
	public void dispose()
	{
		removeAll();
		_modelSelectionDomainPanel.removeAll();
		_modelBuilderPanel.removeAll();
	}
	
	/**
	 * The resetting flag is raised so the controls are restored without confirmation dialogs. It
	 * is always set back to false when the reset ends.
	 */
	public void resetModelPanelSettings() throws InterruptedException
	{
		Application._isResetting = true;
		try
		{
			_modelSelectionDomainPanel.resetSettings();
			_modelBuilderPanel.resetModel();
		}
		finally
		{
			Application._isResetting = false;
		}
	}
}
