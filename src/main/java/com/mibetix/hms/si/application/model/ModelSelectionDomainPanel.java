/*
 * Builds a panel where the user picks one of two interpolation models and whether and how site
 * data are transformed, and writes each confirmed choice into the site settings held by
 * SIApplication. Each control's action listener asks for confirmation unless
 * Application._isResetting is raised, then updates the site fields and either resets the model
 * through the given ModelBuilderPanel or clears derived visualization and mass metric data. A
 * refused change puts the control back. resetSettings and loadSettings work the other way,
 * rebuilding the controls from the site fields, and disableKriging forces the IDW choice. The
 * reset flag is shared global state, so these methods raise it around programmatic changes and
 * lower it afterwards.
 */
package com.mibetix.hms.si.application.model;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.gui.StaticMethods;
import com.mibetix.hms.si.application.SIApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel for selecting the interpolation model type and the data transformation.
 */
public class ModelSelectionDomainPanel extends JPanel
{
	/**
	 * SID
	 */
	private static final long serialVersionUID = -2860095086066830940L;

	/**
	 * The transform tooltip
	 */
	private static final String TRANSFORM_TIP = "<html>If enabled, each data point will be transformed before passing it to a model.</html>";
	
	/**
	 * The transform tooltip 2
	 */
	private static final String TRANSFORM_TIP2 = "<html>Select whether you want your site data to be transformed before passing it to a model, <br>and select which transformation type you wish to apply.</html>";
	
	/**
	 * The quantile transform tooltip
	 */
	private static final String QUANTILE_TRANSFORM_TIP = "<html>Transform each data point by replacing it with its percentile rank within the dataset.<p>This is equivalent to the \"Percent Rank\" function in Microsoft Excel.</html>";
	
	/**
	 * The log transform tooltip
	 */
	private static final String LOG_TRANSFORM_TIP = "<html>Transform each data point by replacing it with the natural log of itself.</html>";
	
	/**
	 * The model tooltip
	 */
	private static final String MODEL_TIP = "<html>Select the interpolation model which is used in the sampling optimization process.</html>";
	
	/**
	 * The kriging tooltip
	 */
	private static final String KRIGING_TIP = "<html>For details on Ordinary Kriging, click on the Model Parameters button after optimizing a model, or refer to the manual. </html>";
	
	/**
	 * The IDW tooltip
	 */
	private static final String IDW_TIP = "<html>For details on Inverse Distance Weighting, click on the Model Parameters button. </html>";
	
	/**
	 * The model selection group
	 */
	private final ButtonGroup _selectionGroup = new ButtonGroup();
	
	/**
	 * The transform group
	 */
	private final ButtonGroup _transformGroup = new ButtonGroup();
	
	/**
	 * The IDW button
	 */
	final JRadioButton _idwButton = new JRadioButton("Inverse Distance Weighting");
	
	/**
	 * The kriging button
	 */
	final JRadioButton _krigButton = new JRadioButton("Ordinary Kriging");
	
	/**
	 * The transform check box
	 */
	final JCheckBox _transformBox = new JCheckBox("Use Transform");
	
	/**
	 * The quantile transform
	 */
	final JRadioButton _quantileTransform = new JRadioButton("Quantile");
	
	/**
	 * The log transform
	 */
	final JRadioButton _logTransform = new JRadioButton("Logarithmic");

	/**
	 * Constructor
	 * 
	 * @param mbp ModelBuilderPanel which will be manipulated
	 */
	public ModelSelectionDomainPanel(final ModelBuilderPanel mbp)
	{
		// Passing true makes the panel double buffered, as with the two sub-panels below.
		super(true);
		
		final JPanel modelTransformPanel = new JPanel(true);
		final JPanel modelSelectionPanel = new JPanel(true);
		
		// setup event listeners
		setupListeners(mbp);

		// Setup gui layout
		modelSelectionPanel.setLayout(new BoxLayout(modelSelectionPanel, BoxLayout.Y_AXIS));
		modelTransformPanel.setLayout(new BoxLayout(modelTransformPanel, BoxLayout.Y_AXIS));
		
		// Grouping makes the two model buttons mutually exclusive; the listeners' undo step relies
		// on these being the only two buttons in the group.
		_selectionGroup.add(_idwButton);
		_selectionGroup.add(_krigButton);
		_quantileTransform.setToolTipText(QUANTILE_TRANSFORM_TIP);
		_logTransform.setToolTipText(LOG_TRANSFORM_TIP);
		_krigButton.setToolTipText(KRIGING_TIP);
		_idwButton.setToolTipText(IDW_TIP);
		_transformBox.setToolTipText(TRANSFORM_TIP);

		// The transform buttons form their own exclusive pair, independent of the model pair and
		// of the checkbox.
		_transformGroup.add(_quantileTransform);
		_transformGroup.add(_logTransform);

		modelSelectionPanel.add(_idwButton);
		modelSelectionPanel.add(_krigButton);
		modelSelectionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Model Type"));
		modelSelectionPanel.setToolTipText(MODEL_TIP);

		modelTransformPanel.add(_transformBox);
		modelTransformPanel.add(_logTransform);
		modelTransformPanel.add(_quantileTransform);
		modelTransformPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Data Transformation"));
		modelTransformPanel.setToolTipText(TRANSFORM_TIP2);

		// The panel is a one-row grid with the model type in column 0 and the transformation in
		// column 1, both filling their cells with equal horizontal weight.
		setLayout(new GridBagLayout());
		final GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 0.25;
		constraints.weighty = 1;

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		add(modelSelectionPanel, constraints);

		constraints.gridx = 1;
		add(modelTransformPanel, constraints);

		constraints.gridx = 2;
	}
	
	/**
	 * Builds the closing part of a confirmation message, listing what will be lost or recalculated.
	 */
	public static final String getWarningString(final boolean needToResetModel, final boolean needToResetResults, final boolean needToResetModelImages, final boolean needToResetMass)
	{
		// With nothing to report, only the closing tag is returned, because callers open their
		// message with <html> and rely on this method to close it.
		if(!needToResetModel && !needToResetModelImages && !needToResetMass && !needToResetResults)
			return "</html>";
		
		// For example, (true, false, false, true) yields a list holding the model settings item
		// and the mass metric item, followed by </ul></html>; the callers here always pass false
		// for the results flag.
		final StringBuilder builder = new StringBuilder("<br><br>If you choose \"Yes\",<ul>")
			.append((needToResetModel) ? "<li>Customized model settings will be lost</li>" : "")
			.append((needToResetResults) ? "<li>Optimization results will be lost</li>" : "")
			.append((needToResetModelImages) ? "<li>Generated plume images will need to be recalculated</li>" : "")
			.append((needToResetMass) ? "<li>Generated mass metric estimate(s) will need to be recalculated</li>" : "")
			.append("</ul></html>");
		
		return builder.toString();
	}

	/**
	 * Add event listeners
	 */
	void setupListeners(final ModelBuilderPanel mbp)
	{	
		_idwButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// Acts only when the click leaves IDW selected and the stored model type differs,
				// so clicking the already chosen button, or a doClick that matches the site state,
				// changes nothing.
				if(_idwButton.isSelected() && !SIApplication._thisSite._modelType.equals(_idwButton.getText()))
				{
					// Zero equals JOptionPane.YES_OPTION, so while Application._isResetting is
					// true the dialog is skipped and the change is applied as if confirmed.
					int option = 0;
					
					if(!Application._isResetting)
						option = JOptionPane.showConfirmDialog(Application.MAIN_FRAME, new StringBuilder("<html>Are you sure that you want to change the model type to ").append(StaticMethods.removeHTMLLeaderTags(_idwButton.getText())).append("?").
							append(getWarningString(SIApplication.hasCustomModelSettings(), false, SIApplication.hasVisualizedModel(), SIApplication.hasMassMetricData())).toString(),
							"Confirm changes", JOptionPane.YES_NO_OPTION);
					
					if(option == JOptionPane.YES_OPTION)
					{				
						try
						{
							Application.setBusyCursor();			
							// The button label itself is stored as the model type, and every other
							// comparison in this panel uses the same label strings.
							SIApplication._thisSite._modelType = _idwButton.getText();
							// Resetting the model discards the customized settings and derived
							// data that the dialog warns about; an InterruptedException from it is
							// swallowed, and the finally block restores the cursor either way.
							mbp.resetModel();
						}
						catch(final InterruptedException exc)
						{
							//do nothing
						}
						finally
						{
							Application.setDefaultCursor();
						}
					}
					else
					{
						// toggle the selection state back
						_idwButton.setSelected(!_idwButton.isSelected());
						// setSelected(false) on the selected member of a ButtonGroup has no effect
						// by itself, so selecting the other button is what restores the previous
						// choice; setSelected fires no action event, so neither listener runs
						// again.
						_krigButton.setSelected(!_krigButton.isSelected());
					}
				}

			}
		});

		_krigButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event)
			{	
				// Same flow as the IDW listener with the roles of the two buttons swapped.
				if(_krigButton.isSelected() && !SIApplication._thisSite._modelType.equals(_krigButton.getText()))
				{					
					int option = 0;
					
					if(!Application._isResetting)
						option = JOptionPane.showConfirmDialog(Application.MAIN_FRAME, new StringBuilder("<html>Are you sure that you want to change the model type to ").append(StaticMethods.removeHTMLLeaderTags(_krigButton.getText())).append("?").
							append(getWarningString(SIApplication.hasCustomModelSettings(), false, SIApplication.hasVisualizedModel(), SIApplication.hasMassMetricData())).toString(),
							"Confirm changes", JOptionPane.YES_NO_OPTION);
					
					if(option == JOptionPane.YES_OPTION)
					{			
						try
						{
							Application.setBusyCursor();
							SIApplication._thisSite._modelType = _krigButton.getText();
							mbp.resetModel();
						}
						catch(final InterruptedException exc)
						{
							//do nothing
						}
						finally
						{
							Application.setDefaultCursor();
						}
					}
					else
					{
						// toggle the selection state back
						_krigButton.setSelected(!_krigButton.isSelected());
						_idwButton.setSelected(!_idwButton.isSelected());
					}
				}
			}
		});

		_transformBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// Whether the current model is kriging decides both the warning (custom settings
				// count as lost only under kriging) and which cleanup runs below.
				final boolean kriging = SIApplication._thisSite._modelType.equals("Ordinary Kriging");
				
				int option = 0;
				
				// The checkbox has no guard on its previous state, so every toggle asks for
				// confirmation unless a reset is in progress.
				if(!Application._isResetting)
					option = JOptionPane.showConfirmDialog(Application.MAIN_FRAME, new StringBuilder("<html>Are you sure that you want to change the transform settings?").append(getWarningString(((SIApplication.hasCustomModelSettings() && kriging)),false, SIApplication.hasVisualizedModel(), SIApplication.hasMassMetricData())).toString(),
						"Confirm changes", JOptionPane.YES_NO_OPTION);
				
				// On refusal the checkbox is flipped back, because it has already toggled by the
				// time the action event arrives.
				if(option == JOptionPane.YES_OPTION)
				{
					try
					{
						Application.setBusyCursor();
						
						// The transform type buttons are enabled only while a transform is on, and
						// they change together with the site flag.
						if(_transformBox.isSelected()) 
						{
							_logTransform.setEnabled(true);
							_quantileTransform.setEnabled(true);
							SIApplication._thisSite._transformOn = true;
						}
						else 
						{
							_logTransform.setEnabled(false);
							_quantileTransform.setEnabled(false);
							SIApplication._thisSite._transformOn = false;
						}
						// Under kriging the whole model is rebuilt; under IDW only the plume
						// visualization and the mass metric estimates are cleared, and each only
						// if it exists.
						if (kriging)	
							mbp.resetModel();
						else
						{
							if(SIApplication.hasVisualizedModel())
								SIApplication.resetModelVisualizationData();
							if(SIApplication.hasMassMetricData())
								SIApplication.resetMassMetricData();
						}
					}
					catch(final InterruptedException exc)
					{
						//do nothing
					}
					finally
					{
						Application.setDefaultCursor();
					}
				}
				else
					_transformBox.setSelected(!_transformBox.isSelected());
			}
		});

		_quantileTransform.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// The guard compares with the stored transform type, so clicking the transform
				// that is already active does nothing.
				if(_quantileTransform.isSelected() && !SIApplication._thisSite._transformType.equals("Quantile"))
				{		
					final boolean kriging = SIApplication._thisSite._modelType.equals("Ordinary Kriging");
					
					int option = 0;
					
					if(!Application._isResetting)
						option = JOptionPane.showConfirmDialog(Application.MAIN_FRAME, new StringBuilder("<html>Are you sure that you want to change the transform settings?").append(getWarningString(((SIApplication.hasCustomModelSettings() && kriging)),false, SIApplication.hasVisualizedModel(), SIApplication.hasMassMetricData())).toString(),
							"Confirm changes", JOptionPane.YES_NO_OPTION);
					
					if(option == JOptionPane.YES_OPTION)
					{
						try
						{
							Application.setBusyCursor();
							// Only the type string changes here; whether any transform is applied
							// at all is still governed by _transformOn.
							SIApplication._thisSite._transformType = "Quantile";
							if(kriging)
								mbp.resetModel();
							else
							{
								if(SIApplication.hasVisualizedModel())
									SIApplication.resetModelVisualizationData();
								if(SIApplication.hasMassMetricData())
									SIApplication.resetMassMetricData();
							}
						}
						catch(final InterruptedException exc)
						{
							//do nothing
						}
						finally
						{
							Application.setDefaultCursor();
						}
					}
					else
					{
						// toggle the selection state back
						_quantileTransform.setSelected(!_quantileTransform.isSelected());				
						// Same two-button undo as in the model listeners.
						_logTransform.setSelected(!_logTransform.isSelected());				
					}
				}

			}
		});

		_logTransform.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// Mirrors the quantile listener, with "Logarithmic" as the stored value.
				if(_logTransform.isSelected() && !SIApplication._thisSite._transformType.equals("Logarithmic"))
				{	
					final boolean kriging = SIApplication._thisSite._modelType.equals("Ordinary Kriging");
					
					int option = 0;
					
					if(!Application._isResetting)
						option = JOptionPane.showConfirmDialog(Application.MAIN_FRAME, new StringBuilder("<html>Are you sure that you want to change the transform settings?").append(getWarningString(((SIApplication.hasCustomModelSettings() && kriging)),false, SIApplication.hasVisualizedModel(), SIApplication.hasMassMetricData())).toString(),
							"Confirm changes", JOptionPane.YES_NO_OPTION);
					
					if(option == JOptionPane.YES_OPTION)
					{
						try
						{
							Application.setBusyCursor();
							SIApplication._thisSite._transformType = "Logarithmic";
							if(kriging)
								mbp.resetModel();
							else
							{
								if(SIApplication.hasVisualizedModel())
									SIApplication.resetModelVisualizationData();
								if(SIApplication.hasMassMetricData())
									SIApplication.resetMassMetricData();
							}
						}
						catch(final InterruptedException exc)
						{
							//do nothing
						}
						finally
						{
							Application.setDefaultCursor();
						}
					}
					else
					{
						// toggle the selection state back
						_logTransform.setSelected(!_logTransform.isSelected());				
						_quantileTransform.setSelected(!_quantileTransform.isSelected());			
					}
				}
			}
		});
	}
	
	/**
	 * Rebuilds the controls from the site settings. These must hold one of the two model labels,
	 * one of the two transform names and one of three domain names, or a RuntimeException is
	 * thrown. The doClick calls select the matching buttons, and their listeners find the site
	 * already matching and leave the site state alone.
	 */
	public final void resetSettings()
	{
		if((SIApplication._thisSite._modelType.equals("Ordinary Kriging") || SIApplication._thisSite._modelType.equals("Inverse Distance Weighting")) && (SIApplication._thisSite._transformType.equals("Logarithmic") || SIApplication._thisSite._transformType.equals("Quantile")) && (SIApplication._thisSite._domain.equals("Spatio-temporal") || SIApplication._thisSite._domain.equals("Spatial") || SIApplication._thisSite._domain.equals("Temporal")))
		{
			_krigButton.setEnabled(true);
			_idwButton.setEnabled(true);
			_krigButton.setSelected(false);
			_idwButton.setSelected(false);
			_quantileTransform.setSelected(false);
			_logTransform.setSelected(false);
			// The flag is raised before the clicks so that any listener that does apply a change
			// skips its confirmation dialog.
			Application._isResetting = true;
			if(SIApplication._thisSite._modelType.equals("Ordinary Kriging"))
				_krigButton.doClick();
			else
				_idwButton.doClick();

			// The checkbox and both transform buttons are switched on for the moment because
			// doClick has no effect on a disabled button; the real on/off state from _transformOn
			// is applied right after the click.
			_transformBox.setSelected(true);
			_quantileTransform.setEnabled(true);
			_logTransform.setEnabled(true);
			if(SIApplication._thisSite._transformType.equals("Quantile"))
				_quantileTransform.doClick();
			else
				_logTransform.doClick();

			_transformBox.setSelected(SIApplication._thisSite._transformOn);
			_quantileTransform.setEnabled(SIApplication._thisSite._transformOn);
			_logTransform.setEnabled(SIApplication._thisSite._transformOn);
			// The flag is lowered only on normal completion; SettingsPanel.resetModelPanelSettings
			// also lowers it in a finally block.
			Application._isResetting = false;
		}
		else
			throw new RuntimeException();
	}

	/**
	 * Like resetSettings, but it sets the buttons directly with setSelected, so no action listener
	 * runs and no site field or model changes. It also accepts "Ranking" as a transform type,
	 * which, not being "Quantile", selects the logarithmic button.
	 */
	public final void loadSettings()
	{
		if((SIApplication._thisSite._modelType.equals("Ordinary Kriging") || SIApplication._thisSite._modelType.equals("Inverse Distance Weighting")) && (SIApplication._thisSite._transformType.equals("Logarithmic") || SIApplication._thisSite._transformType.equals("Quantile") || SIApplication._thisSite._transformType.equals("Ranking")) && (SIApplication._thisSite._domain.equals("Spatio-temporal") || SIApplication._thisSite._domain.equals("Spatial") || SIApplication._thisSite._domain.equals("Temporal")))
		{
			if(!_krigButton.isEnabled()) _krigButton.setEnabled(true);
			if(!_idwButton.isEnabled()) _idwButton.setEnabled(true);
			if(SIApplication._thisSite._modelType.equals("Ordinary Kriging"))
			{
				if(!_krigButton.isSelected()) _krigButton.setSelected(true);
			}
			else if(!_idwButton.isSelected()) _idwButton.setSelected(true);

			Application._isResetting = true;
			if(SIApplication._thisSite._transformType.equals("Quantile"))
			{
				if(!_quantileTransform.isSelected()) _quantileTransform.setSelected(true);
			}
			else if(!_logTransform.isSelected()) _logTransform.setSelected(true);

			_transformBox.setSelected(SIApplication._thisSite._transformOn);
			_quantileTransform.setEnabled(SIApplication._thisSite._transformOn);
			_logTransform.setEnabled(SIApplication._thisSite._transformOn);
			Application._isResetting = false;
		}
		else
			throw new RuntimeException();
	}
	
	/**
	 * Forces IDW and then disables the kriging button. If IDW is not yet selected, doClick with
	 * the flag raised runs the IDW listener without a dialog; that listener stores the IDW label
	 * and resets the model when the site held a different type.
	 */
	public void disableKriging()
	{
		if(!_idwButton.isSelected())
		{
			Application._isResetting = true;
			_idwButton.doClick();
			Application._isResetting = false;
		}
		
		_krigButton.setEnabled(false);
	}
}
