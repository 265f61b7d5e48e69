/*
 * Keeps the Settings tab's controls in step with SOApplication._thisSite. loadModelPanelSettings
 * copies the site's model type, transform, error combination and enabled state into the controls.
 * Each control's listener sends the wanted value to a change method, which asks through confirm
 * and only then writes it to the site. A model type change, or a transform change under kriging,
 * rebuilds the default model parameters through resetModel; other changes only drop images, mass
 * estimates or optimization results. The controls are then reloaded from the site, so a declined
 * dialog puts the old selection back. The five buttons open site parameter panels in a frame whose
 * close saves after confirmation.
 */
package com.mibetix.hms.opt.application.model;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;
import com.mibetix.hms.core.datatype.parameter.panels.ParameterPanel;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.transform.LogarithmicTransformation;
import com.mibetix.hms.core.datatype.table.transform.QuantileTransformation;
import com.mibetix.hms.core.datatype.table.transform.RankingTransformation;
import com.mibetix.hms.core.gui.ApplicationParameterFrameAdapter;
import com.mibetix.hms.core.gui.InputPanel;
import com.mibetix.hms.core.ltmo.GetTableSubsetByFrequency;
import com.mibetix.hms.core.ltmo.parameters.domain.FrequencyAlignmentSettingsPanel;
import com.mibetix.hms.core.prediction.model.kriging.KrigingModel;
import com.mibetix.hms.core.prediction.model.kriging.bivariate.LinearCombinationFunction;
import com.mibetix.hms.core.prediction.model.parameters.IDWParameters;
import com.mibetix.hms.core.prediction.model.parameters.ModelParameters;
import com.mibetix.hms.opt.application.SOApplication;
import com.mibetix.hms.si.application.model.ModelSelectionDomainPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Settings tab of SampleOptimizer: the interpolation model and data transform used to compute the
 * error objectives, how the COC errors are combined, and buttons opening the site's genetic
 * algorithm, sampling constraint, COC weighting, location grouping and frequency alignment
 * settings. A change that makes optimization results or model images stale asks first and resets
 * them.
 */
public class SettingsPanel extends JPanel
{
	private static final long serialVersionUID = -1592946722452718383L;

	/**
	 * Setting a radio button's selection in code fires no action event, so loadModelPanelSettings
	 * can mirror the site without starting a change; the site changes only from user clicks
	 * through the listeners.
	 */
	private final JRadioButton _idwButton = new JRadioButton(Application.IDW_STRING);
	private final JRadioButton _krigButton = new JRadioButton(Application.KRIGING_STRING);
	private final JCheckBox _transformBox = new JCheckBox("Use Transform");
	private final JRadioButton _quantileTransform = new JRadioButton(Application.QUANTILE_TRANSFORM_STRING);
	private final JRadioButton _logTransform = new JRadioButton(Application.LOGARITHMIC_TRANSFORM_STRING);
	/**
	 * The selection is set from the site's string by setSelectedItem, so the site's
	 * _combineObjectives is expected to be one of these three items.
	 */
	private final JComboBox<String> _combinationBox = new JComboBox<String>(new String[] {
			SOApplication.MAXIMUM_ERROR_STRING, SOApplication.ADDITIVE_ERROR_STRING, SOApplication.NO_COMBINATION_STRING });

	/**
	 * Each button opens one site panel through openSettingsFrame; whether it can be used is
	 * decided in loadModelPanelSettings.
	 */
	private final JButton _gaButton = new JButton("Genetic Algorithm Settings", Application.DNA_ICON);
	private final JButton _constraintsButton = new JButton("Sampling Location Constraints", Application.CONFIGURE_ICON);
	private final JButton _weightingButton = new JButton("COC Weighting", Application.EDIT_ICON);
	private final JButton _groupingButton = new JButton("Sampling Location Grouping", Application.EDIT_ICON);
	private final JButton _alignmentButton = new JButton("Frequency Alignment", Application.CALENDAR_ICON);

	public SettingsPanel()
	{
		super(new GridBagLayout());

		final ButtonGroup modelGroup = new ButtonGroup();
		modelGroup.add(_idwButton);
		modelGroup.add(_krigButton);
		final ButtonGroup transformGroup = new ButtonGroup();
		transformGroup.add(_quantileTransform);
		transformGroup.add(_logTransform);

		final JPanel modelPanel = new JPanel(true);
		modelPanel.setLayout(new BoxLayout(modelPanel, BoxLayout.Y_AXIS));
		modelPanel.add(_idwButton);
		modelPanel.add(_krigButton);
		modelPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Model Type"));
		modelPanel.setToolTipText("<html>Select the interpolation model which is used in the sampling optimization process.</html>");

		final JPanel transformPanel = new JPanel(true);
		transformPanel.setLayout(new BoxLayout(transformPanel, BoxLayout.Y_AXIS));
		transformPanel.add(_transformBox);
		transformPanel.add(_logTransform);
		transformPanel.add(_quantileTransform);
		transformPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Data Transformation"));
		transformPanel.setToolTipText("<html>Select whether you want your site data to be transformed before passing it to a model, <br>and select which transformation type you wish to apply.</html>");

		final JPanel combinationPanel = new JPanel(true);
		combinationPanel.add(_combinationBox);
		combinationPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "COC Error Objectives"));
		combinationPanel.setToolTipText("<html>With more than one COC, select whether their error ratios are optimized separately<br>or combined into one objective.</html>");

		// Two columns of buttons, so the five buttons leave the last row half filled.
		final JPanel buttonPanel = new JPanel(new GridLayout(0, 2, 5, 5), true);
		buttonPanel.add(_gaButton);
		buttonPanel.add(_constraintsButton);
		buttonPanel.add(_weightingButton);
		buttonPanel.add(_groupingButton);
		buttonPanel.add(_alignmentButton);
		final JPanel optimizationPanel = new JPanel(true);
		optimizationPanel.add(buttonPanel);
		optimizationPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Optimization Settings"));

		// First row: the model, transform and combination panels share the width equally and keep
		// their preferred height. Second row: the button panel spans all three columns and takes
		// all extra height.
		final GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 0;
		c.gridy = 0;
		c.gridx = 0;
		add(modelPanel, c);
		c.gridx = 1;
		add(transformPanel, c);
		c.gridx = 2;
		add(combinationPanel, c);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 3;
		c.weighty = 1;
		add(optimizationPanel, c);
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));

		setupListeners();
		loadModelPanelSettings();
	}

	/**
	 * Mirrors the site's settings into the controls without resetting anything, and enables what
	 * the site's data allows.
	 */
	public void loadModelPanelSettings()
	{
		// A null _gaParameters means the site has no processed data; every control below is then
		// disabled.
		final Site site = SOApplication._thisSite;
		final boolean hasData = site._gaParameters != null;
		(site._modelType.equals(Application.KRIGING_STRING) ? _krigButton : _idwButton).setSelected(true);
		_transformBox.setSelected(site._transformOn);
		(site._transformType.equals(Application.QUANTILE_TRANSFORM_STRING) ? _quantileTransform : _logTransform).setSelected(true);
		// setSelectedItem may fire the combo box's action listener; changeCombination then finds
		// the site's own value and does nothing.
		_combinationBox.setSelectedItem(site._combineObjectives);

		_idwButton.setEnabled(hasData);
		// Kriging is offered only when every valid date has enough samples, as checked in
		// krigingAllowed.
		_krigButton.setEnabled(hasData && krigingAllowed(site));
		_transformBox.setEnabled(hasData);
		// While the transform is off, the type buttons still show the stored type but cannot be
		// changed.
		_quantileTransform.setEnabled(hasData && site._transformOn);
		_logTransform.setEnabled(hasData && site._transformOn);
		// With one enabled COC there is nothing to combine.
		_combinationBox.setEnabled(hasData && site._numEnabledCOCs > 1);
		_gaButton.setEnabled(hasData);
		_constraintsButton.setEnabled(hasData);
		// Weights are used only when the errors of several COCs are added.
		_weightingButton.setEnabled(hasData && site._numEnabledCOCs > 1
				&& site._combineObjectives.equals(SOApplication.ADDITIVE_ERROR_STRING));
		_groupingButton.setEnabled(hasData);
		// Spatial data has a single date, so there is no frequency to align
		_alignmentButton.setEnabled(hasData && !site._dataIsSpatial);
	}

	/**
	 * Builds the model defaults for newly processed data and shows the settings. Called on a
	 * worker thread.
	 */
	public void resetModelPanelSettings() throws InterruptedException, InvocationTargetException
	{
		// resetModel runs on the calling thread, and only the control update goes to the event
		// dispatch thread. invokeAndWait returns after it has run and rethrows its failure as
		// InvocationTargetException.
		resetModel();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				loadModelPanelSettings();
			}
		});
	}

	/**
	 * Rebuilds the default model parameters of every enabled COC for the site's model type: IDW
	 * parameters, or the kriging variogram function fitted to the binned variograms of all
	 * sampling periods. Model images and mass estimates made with the old model are dropped.
	 */
	private void resetModel() throws InterruptedException
	{
		final Site site = SOApplication._thisSite;
		// Both arrays are indexed by enabled COC. Only the one for the chosen model type gets
		// filled; the other keeps null entries.
		site._IDWmodelParameters = new ModelParameters[site._numEnabledCOCs];
		site._bivariateFunctionParameters = new DoubleOptimizationParameter[site._numEnabledCOCs][];
		// Defaults replace any model settings the user made, which is why confirm warns about them
		// when resetsModel is set.
		site._hasCustomModelSettings = false;
		if (site._modelType.equals(Application.IDW_STRING)) {
			for (int i = 0; i < site._numEnabledCOCs; i++)
				site._IDWmodelParameters[i] = new IDWParameters();
		} else {
			// tables is indexed first by enabled COC, then over the tables of that COC; each table
			// is binned separately below.
			final MutableTable[][] tables = GetTableSubsetByFrequency.divideTableBySamplingPeriod(site);
			for (int i = 0; i < site._numEnabledCOCs; i++) {
				final MutableTable[] binnedTables = new MutableTable[tables[i].length];
				for (int j = 0; j < tables[i].length; j++) {
					tables[i][j].setInputFeatures(new int[] { 2, 3 });
					tables[i][j].setOutputFeatures(new int[] { site._numNonConcentrationColumns });
					// The transform works in place on the table before binning, so the variogram
					// is fitted to transformed values. Quantile and ranking transforms are built
					// from the same table they transform, and any other type falls through to the
					// logarithmic transform.
					if (site._transformOn) {
						if (site._transformType.equals(Application.QUANTILE_TRANSFORM_STRING))
							new QuantileTransformation(tables[i][j]).transform(tables[i][j]);
						else if (site._transformType.equals(Application.RANKING_TRANSFORM_STRING))
							new RankingTransformation(tables[i][j]).transform(tables[i][j]);
						else
							new LogarithmicTransformation().transform(tables[i][j]);
					}
					// When outlier removal or the range cutoff is switched off, 0 is passed in
					// place of its numeric setting, so that setting is ignored.
					binnedTables[j] = KrigingModel.createBinnedVariogram(tables[i][j],
							site._visualizationSettings._removeOutliers.getValue().booleanValue(),
							site._visualizationSettings._removeOutliers.getValue().booleanValue()
									? site._visualizationSettings._removeOutliers.getNumericValue().doubleValue() : 0,
							site._visualizationSettings._variogramRangeCutoff.getValue().booleanValue()
									? site._visualizationSettings._variogramRangeCutoff.getNumericValue().doubleValue() : 0,
							site._visualizationSettings._numPairsPerLag.getValue().intValue(),
							site._visualizationSettings._meanOrMedian.getValue());
				}
				// The largest lag and semivariance over all periods bound the variogram function
				final MutableTable concatTable = MutableTable.concatenateByRow(binnedTables);
				// Element [1] of getMinMax is taken as the maximum of column 0 and column 1. Only
				// the function's parameter array is kept in the site.
				site._bivariateFunctionParameters[i] = new LinearCombinationFunction(
						concatTable.getMinMax(0)[1], concatTable.getMinMax(1)[1]).getParameters();
			}
		}
		// Mass estimates and model images were made with the old model, so both are dropped;
		// applyModelChange clears the same data when no model is rebuilt.
		if (SOApplication.hasMassMetricData())
			SOApplication.resetMassMetricData();
		if (SOApplication.hasVisualizedModel())
			SOApplication.resetModelVisualizationData();
	}

	/**
	 * Kriging needs at least SOApplication.MIN_NUM_SAMPLES_KRIGING samples on every valid date of
	 * every enabled COC.
	 */
	private static boolean krigingAllowed(final Site site)
	{
		// Example: if the minimum is m and one enabled COC has date 0 excluded with 2 samples and
		// date 1 with m samples, the result is true. One more valid date with m-1 samples makes it
		// false. With no enabled COCs the result is true.
		for (int i = 0; i < site._numEnabledCOCs; i++) {
			// Maps the enabled index to the COC index used by the per-COC date arrays.
			final int coc = site._enabledCOCsIntArray[i];
			for (int j = 0; j < site._numDates; j++)
				if (!site._excludedDates[coc][j] && site._numSamplesPerDate[coc][j] < SOApplication.MIN_NUM_SAMPLES_KRIGING)
					return false;
		}
		return true;
	}

	private void setupListeners()
	{
		_idwButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				changeModelType(Application.IDW_STRING);
			}
		});
		_krigButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				changeModelType(Application.KRIGING_STRING);
			}
		});
		_transformBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				// A transform listener pairs the clicked value with the site's stored other
				// transform setting, so only one of the two can differ.
				changeTransform(_transformBox.isSelected(), SOApplication._thisSite._transformType);
			}
		});
		_quantileTransform.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				changeTransform(SOApplication._thisSite._transformOn, Application.QUANTILE_TRANSFORM_STRING);
			}
		});
		_logTransform.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				changeTransform(SOApplication._thisSite._transformOn, Application.LOGARITHMIC_TRANSFORM_STRING);
			}
		});
		_combinationBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				// asked once the list has closed
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						changeCombination((String) _combinationBox.getSelectedItem());
					}
				});
			}
		});

		// Constraints, weighting and alignment pass true, so saving them resets existing results;
		// GA settings and grouping pass false.
		_gaButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				openSettingsFrame(_gaButton.getText(), new ParameterPanel(SOApplication._thisSite._gaParameters.params), false);
			}
		});
		_constraintsButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				openSettingsFrame(_constraintsButton.getText(),
						SOApplication._thisSite._samplingLocationConstraints.getParameterPanel(), true);
			}
		});
		_weightingButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				openSettingsFrame(_weightingButton.getText(),
						SOApplication._thisSite._combinationWeighting.getParameterPanel(), true);
			}
		});
		_groupingButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				openSettingsFrame(_groupingButton.getText(),
						SOApplication._thisSite._samplingLocationGrouping.getParameterPanel(), false);
			}
		});
		_alignmentButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				openSettingsFrame(_alignmentButton.getText(),
						new FrequencyAlignmentSettingsPanel(SOApplication._thisSite._frequencyAlignmentSettings), true);
			}
		});
	}

	private void changeModelType(final String modelType)
	{
		final Site site = SOApplication._thisSite;
		// Clicking the model already selected only reloads. A declined dialog leaves the site as
		// it was, and the reload below moves the radio selection back.
		if (!site._modelType.equals(modelType)
				&& confirm("Are you sure that you want to change the model type to " + modelType + "?", true, true)) {
			site._modelType = modelType;
			// A model type change always rebuilds the defaults, since IDW and kriging keep
			// different parameters.
			applyModelChange(true);
		}
		loadModelPanelSettings();
	}

	/**
	 * Only kriging depends on the transform through its fitted variogram, so only kriging resets
	 * the model; any transform change makes results and images stale.
	 */
	private void changeTransform(final boolean transformOn, final String transformType)
	{
		final Site site = SOApplication._thisSite;
		final boolean kriging = site._modelType.equals(Application.KRIGING_STRING);
		// Example: with kriging and the transform on, clicking the log button while quantile is
		// stored gives unequal types. The dialog warns about model settings and images, and yes
		// rebuilds the variogram defaults. Under IDW the same click only drops images, mass
		// estimates and results.
		if ((transformOn != site._transformOn || !transformType.equals(site._transformType))
				&& confirm("Are you sure that you want to change the transform settings?", kriging, true)) {
			site._transformOn = transformOn;
			site._transformType = transformType;
			applyModelChange(kriging);
		}
		loadModelPanelSettings();
	}

	private void changeCombination(final String combination)
	{
		final Site site = SOApplication._thisSite;
		// Checked here and not in the listener, because the listener's invocation runs later and
		// the site may have changed meanwhile.
		if (!combination.equals(site._combineObjectives)) {
			// Both reset flags are false: a combination change leaves model settings, images and
			// mass estimates in place and drops only optimization results.
			if (confirm("Are you sure that you want to change how the COC errors are combined?", false, false)) {
				site._combineObjectives = combination;
				if (SOApplication.hasOptimizationResults())
					SOApplication.resetResults();
				SOApplication.changed(true);
			}
			// The reload also updates the weighting button, which works only for additive
			// combination with several COCs.
			loadModelPanelSettings();
		}
	}

	/**
	 * Asks for a change, listing what it makes stale; while the application is resetting the
	 * change is taken without a dialog.
	 */
	private static boolean confirm(final String question, final boolean resetsModel, final boolean resetsImages)
	{
		if (Application._isResetting)
			return true;
		// Each warning flag is ANDed with whether that data exists now, so the dialog lists only
		// what the change would drop. Optimization results are listed whenever they exist.
		return JOptionPane.showConfirmDialog(Application.MAIN_FRAME, "<html>" + question
				+ ModelSelectionDomainPanel.getWarningString(resetsModel && SOApplication.hasCustomModelSettings(),
						SOApplication.hasOptimizationResults(), resetsImages && SOApplication.hasVisualizedModel(),
						resetsImages && SOApplication.hasMassMetricData()),
				"Confirm changes", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	private void applyModelChange(final boolean resetModel)
	{
		// Only InterruptedException is caught. Any other exception from resetModel propagates once
		// the cursor is restored, and the result reset below is then skipped.
		try {
			Application.setBusyCursor();
			if (resetModel) {
				resetModel();
			} else {
				if (SOApplication.hasVisualizedModel())
					SOApplication.resetModelVisualizationData();
				if (SOApplication.hasMassMetricData())
					SOApplication.resetMassMetricData();
			}
			if (SOApplication.hasOptimizationResults())
				SOApplication.resetResults();
			SOApplication.changed(true);
		} catch (InterruptedException e) {
			// the variogram fit was interrupted; the site keeps the new setting
		} finally {
			Application.setDefaultCursor();
		}
	}

	/**
	 * Opens a settings panel of the site in a frame. On close, changes are saved after
	 * confirmation; those that make the optimization results stale reset them.
	 */
	private void openSettingsFrame(final String title, final InputPanel panel, final boolean changeResetsResults)
	{
		// The busy cursor covers building and showing the frame and is restored at the end.
		Application.MAIN_FRAME.takeFocus();
		Application.setBusyCursor();
		final ApplicationParameterFrameAdapter frame = new ApplicationParameterFrameAdapter(title, Application.MAIN_FRAME, panel) {
			private static final long serialVersionUID = 3209712466195840447L;

			@Override
			public void close() {
				try {
					// checkPanel(true) validates the edited values. When it returns false, the
					// frame closes without asking and without saving.
					if (panel.checkPanel(true)) {
						// Results are reset only when this panel affects them and some exist.
						final boolean resetResults = changeResetsResults && SOApplication.hasOptimizationResults();
						// During an application reset the changes are saved without a dialog.
						final int option = Application._isResetting ? JOptionPane.YES_OPTION
								: JOptionPane.showConfirmDialog(this, "<html>Do you wish to save these changes to " + title + "?"
										+ ModelSelectionDomainPanel.getWarningString(false, resetResults, false, false),
										"Confirm changes", JOptionPane.YES_NO_CANCEL_OPTION);
						// Cancel switches to DO_NOTHING_ON_CLOSE so the window stays open.
						if (option == JOptionPane.CANCEL_OPTION) {
							setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
							return;
						}
						// No skips finalizePanel, so the edits are discarded and the frame closes.
						if (option == JOptionPane.YES_OPTION) {
							panel.finalizePanel();
							if (resetResults)
								SOApplication.resetResults();
							SOApplication.changed(true);
						}
					}
					setDefaultCloseOperation(DISPOSE_ON_CLOSE);
					super.close();
				} catch (Exception e) {
					// A value that fails its check keeps the frame open
					setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				}
			}
		};
		frame.setIconImage(Application.SO_ICON);
		// Long lists of sampling locations scroll inside the frame
		frame.setContentPane(new JScrollPane(panel));
		frame.pack();
		// Each side of the packed size is capped at MINIMUM_SCREEN_SIZE. Example: a 900x1400 frame
		// under a 1024x768 limit becomes 900x768, and the scroll pane takes the rest.
		frame.setSize(new Dimension(Math.min(frame.getWidth(), Application.MINIMUM_SCREEN_SIZE.width),
				Math.min(frame.getHeight(), Application.MINIMUM_SCREEN_SIZE.height)));
		frame.setLocationRelativeTo(Application.MAIN_FRAME);
		frame.setVisible(true);
		frame.toFront();
		Application.setDefaultCursor();
	}
}
