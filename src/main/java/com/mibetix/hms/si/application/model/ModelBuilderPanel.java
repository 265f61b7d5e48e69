/*
 * Builds the ModelBuilder button panel and wires each button to a dialog or task that reads and
 * rewrites the model settings held in SIApplication._thisSite. Button labels are computed from
 * that site when the panel is constructed, so the site must exist first; updateButtons later
 * retitles the parameters button and enables the two variogram buttons only for Ordinary Kriging.
 * The three settings frames share one close pattern: detect edits, confirm them, finalize on Yes,
 * and clear visualized model and mass metric data when the saved change affects the model.
 * resetModel rebuilds default per-COC parameters, then calls updateButtons and setFoldsBounds,
 * which narrows the fold-count and variogram-cutoff bounds to the current site data.
 */
package com.mibetix.hms.si.application.model;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.datatype.parameter.constraint.BoundType;
import com.mibetix.hms.core.datatype.parameter.constraint.DualBoundConstraint;
import com.mibetix.hms.core.datatype.parameter.interfaces.ParameterInterface;
import com.mibetix.hms.core.datatype.parameter.optimization.DoubleOptimizationParameter;
import com.mibetix.hms.core.datatype.parameter.panels.ParameterPanel;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.transform.LogarithmicTransformation;
import com.mibetix.hms.core.datatype.table.transform.QuantileTransformation;
import com.mibetix.hms.core.datatype.table.transform.RankingTransformation;
import com.mibetix.hms.core.gui.ApplicationParameterFrameAdapter;
import com.mibetix.hms.core.gui.StaticMethods;
import com.mibetix.hms.core.gui.graph.variogram.VariogramFrame;
import com.mibetix.hms.core.ltmo.GetTableSubsetByFrequency;
import com.mibetix.hms.core.ltmo.parameters.ModelVisualizationSettingsPanel;
import com.mibetix.hms.core.prediction.model.kriging.KrigingModel;
import com.mibetix.hms.core.prediction.model.kriging.bivariate.LinearCombinationFunction;
import com.mibetix.hms.core.prediction.model.parameters.IDWParameters;
import com.mibetix.hms.core.prediction.model.parameters.ModelParameters;
import com.mibetix.hms.si.application.SIApplication;
import com.mibetix.hms.si.application.runnable.ModelVisualizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The <code>ModelBuilderPanel</code> class is the panel with the model fitting,
 * variogram and model visualization buttons.
 * 
 * @see ModelSelectionDomainPanel
 * 
 */
public class ModelBuilderPanel extends JPanel {
	
	/** the serial version ID */
	private static final long serialVersionUID = 3613187582880680479L;
	/** "Visualize variogram" button string */
	public static final String VARIOGRAM_VIS_STRING = "Visualize variogram";
	/** the panel tip (for tool tips) */
	private static final String PANEL_TIP = 
		"<html><b>ModelBuilder\u2122</b>'s features include" +
		" automatic or manual model parameter fitting and model visualization.</html>";
	/** the mass metric frame type */
	public static final int MASS_FRAME = 0;
	/** the model frame type */
	public static final int MODEL_FRAME = 1;
	/** the model parameters settings button tool tip (for tool tips) */
	private static final String MODEL_PARAMETERS_SETTINGS_TIP =
		"<html>When <i>Inverse Distance Weighting</i> is selected as the model type, <br>" +
		"this button allows you to view and adjust the model parameter value(s).<br>" + 
		"<br>When <i>Ordinary Kriging</i> is selected as the model type, this button allows you <br>" +
		"to view details about the model.</html>";
	/** the variogram view button tool tip (for tool tips) */
	private static final String VIEW_VARIOGRAM_TIP = 
		"<html>When <i>Ordinary Kriging</i> is selected as the model type, this button<br>" + 
		"allows you to view the optimized variogram.</html>";
	/** the view variogram details button tool tip (for tool tips) */
	private static final String VIEW_VARIOGRAM_DETAILS_TIP = 
		"<html>When <i>Ordinary Kriging</i> is selected as the model type, this button<br>" + 
		"allows you to view the details of the optimized variogram.</html>";
	/** the model visualization settings button tool tip (for tool tips) */
	private static final String MODEL_VIS_SETTINGS_TIP = 
		"<html>These settings control how the model visualization process takes place.<br>" +
		"The resolution settings within affect the model visualization images.</html>";
	/** the model visualization button tool tip (for tool tips) */
	private static final String MODEL_VISUALIZATION_TIP = 
		"<html>Visualize the COC levels in the site.</html>";
	/** the variogram parameters string */
	private static final String VARIOGRAM_PARAMETERS_STRING = "Variogram Parameters";
	/** the model parameters button */
	final JButton _modelParamSettingsButton = new JButton(SIApplication._thisSite._modelType +
			(SIApplication._thisSite._modelType.equals("Inverse Distance Weighting") ?
					" Model Parameters" : " Details"), Application.EDIT_ICON);
	/** the view variograms button */
	final JButton _viewVariogramButton = new JButton(VARIOGRAM_VIS_STRING +
			(SIApplication._thisSite._numEnabledCOCs > 1 ||
				(SIApplication._thisSite._numEnabledCOCs == 1 &&
						SIApplication._thisSite._numValidDates[SIApplication._thisSite._enabledCOCsIntArray[0]] > 1)
					? "s" : ""),
			new ImageIcon(ModelBuilderPanel.class.getResource("/com/mibetix/hms/icons/variogram.png")));
	/** the view variogram details button */
	final JButton _viewVariogramDetailsButton = new JButton("Ordinary Kriging " +
			VARIOGRAM_PARAMETERS_STRING, Application.EDIT_ICON);
	/** the model visualization settings button */
	final JButton _modelVisSettingsButton = new JButton("Model Visualization Settings", Application.CONFIGURE_ICON);
	/** the visualize model button */
	public final JButton _modelVisButton = new JButton("Visualize Model", Application.PLUME_ICON);
	/** the frame type */
	public volatile int _frameType = MODEL_FRAME;
	
	/**
	 * Create a <code>ModelBuilderPanel</code> object.
	 */
	public ModelBuilderPanel() {
		// GridBagLayout lets the single child cell stretch with the panel, because the constraints
		// below use fill BOTH with nonzero weights.
		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		//add mnemonics
		_modelParamSettingsButton.setMnemonic('P');
		_viewVariogramButton.setMnemonic('V');
		_viewVariogramDetailsButton.setMnemonic('D');
		_modelVisSettingsButton.setMnemonic('G');
		_modelVisButton.setMnemonic('I');
		//set tool tips
		_modelParamSettingsButton.setToolTipText(MODEL_PARAMETERS_SETTINGS_TIP);
		_viewVariogramButton.setToolTipText(VIEW_VARIOGRAM_TIP);
		_viewVariogramDetailsButton.setToolTipText(VIEW_VARIOGRAM_DETAILS_TIP);
		_modelVisSettingsButton.setToolTipText(MODEL_VIS_SETTINGS_TIP);
		_modelVisButton.setToolTipText(MODEL_VISUALIZATION_TIP);
		
		// The true argument requests double buffering; these three row panels keep JPanel's
		// default FlowLayout, so the buttons in one row sit side by side and centered.
		JPanel fittingPanel = new JPanel(true);
		JPanel settingsPanel = new JPanel(true);
		JPanel viewPanel = new JPanel(true);
		// Only the outer container uses GridBagLayout, stacking the three row panels vertically in
		// one column.
		JPanel overallButtonPanel = new JPanel(new GridBagLayout());
		
		fittingPanel.add(_modelParamSettingsButton);
		fittingPanel.add(_viewVariogramDetailsButton);
		fittingPanel.add(_viewVariogramButton);
		settingsPanel.add(_modelVisSettingsButton);
		viewPanel.add(_modelVisButton);
		
		// One constraints object is reused for every add; GridBagLayout copies the constraints
		// when a component is added, so changing gridy afterwards affects only later components.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = 1;
		
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		overallButtonPanel.add(fittingPanel, c);
		c.gridy = 1;
		overallButtonPanel.add(settingsPanel, c);
		c.gridy = 2;
		overallButtonPanel.add(viewPanel, c);
		
		// The outer container occupies cell (0, 0) of this panel and inherits fill BOTH and
		// weights of 1, so it grows with the available space.
		c.gridx = 0;
		c.gridy = 0;
		this.add(overallButtonPanel, c);
		setToolTipText(PANEL_TIP);
		
		// The titled border is set on the outer container, so its title frames all three rows
		// together.
		overallButtonPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				"ModelBuilder\u2122: Model Fitting, Visualization, and Analysis"));
		
		setupListeners();
	}
	
	/**
	 * Automatically sets up all of the <code>ActionListeners</code> for the 
	 * <code>JButtons</code> in the panel.
	 */
	private void setupListeners() {
		// Builds one ParameterPanel per enabled COC, paired with that COC's name, and opens them
		// together in one frame titled with this button's current text.
		_modelParamSettingsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Application.MAIN_FRAME.takeFocus();
				Application.setBusyCursor();
				// Both arrays are sized by the enabled-COC count, so index i is the position among
				// enabled COCs, not the site-wide COC index.
				final ParameterPanel[] parameterPanels = new ParameterPanel[SIApplication._thisSite._numEnabledCOCs];
				String[] parameterPanelStrings = new String[SIApplication._thisSite._numEnabledCOCs];
				JEditorPane textPane = null;
				// counter starts at -1 and each findNextEnabledCOC call receives the previous
				// result, so counter holds the site-wide index of the i-th enabled COC; it is used
				// only for _cocNames, while the parameter arrays are indexed by i.
				int counter = -1;
				try {
					for(int i = 0; i < SIApplication._thisSite._numEnabledCOCs; i++) {
						counter = SIApplication._thisSite.findNextEnabledCOC(counter);
						// The help page depends on the model type; a new pane is created for each
						// COC because a Swing component can belong to only one container.
						if(SIApplication._thisSite._modelType.equals("Inverse Distance Weighting")) {
							textPane = new JEditorPane(ModelBuilderPanel.class.getResource(
									"/com/mibetix/hms/core/prediction/model/idw/IDWModel.htm"));
						} else {
							textPane = new JEditorPane(ModelBuilderPanel.class.getResource(
									"/com/mibetix/hms/core/prediction/model/kriging/KrigingModel-0.htm"));
						}
						textPane.setEditable(false);
						// For IDW the panel edits the i-th IDW parameter set; for kriging it gets
						// an empty parameter list, so it only shows the description page.
						if(SIApplication._thisSite._modelType.equals("Inverse Distance Weighting")) {
							parameterPanels[i] = new ParameterPanel(
									null, SIApplication._thisSite._IDWmodelParameters[i]._params,
										new JScrollPane(textPane));
						} else {
							parameterPanels[i] = new ParameterPanel(
									"Ordinary Kriging", new ParameterInterface[] {}, new JScrollPane(textPane));
						}
						parameterPanelStrings[i] = SIApplication._thisSite._cocNames[counter];
					}
				} catch(Exception exception) {
					//the frame is opened with whatever panels were built
				}
				// The anonymous subclass replaces close so that closing the window is routed
				// through a save prompt.
				ApplicationParameterFrameAdapter modelParamFrame = new 
					ApplicationParameterFrameAdapter(_modelParamSettingsButton.getText(), 
															Application.MAIN_FRAME, parameterPanels, 
																parameterPanelStrings) {
					/** the serial version ID */
					private static final long serialVersionUID = -3672025095375505935L;
					
					/**
					 * Overrides the <code>ApplicationParameterFrame</code>'s close method.
					 */
					@Override
					public void close() {
						// option stays 0 when nothing changed; JOptionPane.YES_OPTION is also 0,
						// but the save branch lies inside if(change), so unchanged panels are
						// never finalized.
						int option = 0;
						try {
							boolean change = false;
							// The scan stops at the first panel whose checkPanel(true) returns
							// true, so one edited COC is enough to trigger the prompt.
							for(int i = 0; i < SIApplication._thisSite._numEnabledCOCs; i++) {
								if(parameterPanels[i].checkPanel(true)) {
									change = true;
									break;
								}
							}
							if(change) {
								// While Application._isResetting is set, no dialog is shown and
								// the answer is taken as Yes, so the edits are saved without user
								// interaction.
								option = !Application._isResetting ?
										JOptionPane.showConfirmDialog(this, 
												"<html>Do you wish to save these changes to " +
												_modelParamSettingsButton.getText() + "?" +
															ModelSelectionDomainPanel.getWarningString(false,
																	false, SIApplication.hasVisualizedModel(),
																		SIApplication.hasMassMetricData()),
												"Confirm changes", JOptionPane.YES_NO_CANCEL_OPTION) :
																			JOptionPane.YES_OPTION;
								// Cancel keeps the frame open: the close operation becomes
								// DO_NOTHING_ON_CLOSE and super.close is not reached. No falls
								// through to disposal without saving.
								if(option == JOptionPane.CANCEL_OPTION){
									setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
									return;
								} else {
									if(option == JOptionPane.YES_OPTION) {
										for(int i = 0; i < SIApplication._thisSite._numEnabledCOCs; i++) {
											// Every enabled COC's panel is finalized, not only the
											// one that changed.
											parameterPanels[i].finalizePanel();
										}
										// resetModel sets this flag back to false, so it marks
										// parameters saved from this frame as distinct from the
										// rebuilt defaults.
										SIApplication._thisSite._hasCustomModelSettings = true;
										// Saved parameters make any earlier visualized model and
										// mass metric data stale, so each is cleared when present.
										if(SIApplication.hasVisualizedModel()) {
											SIApplication.resetModelVisualizationData();
										}
										if(SIApplication.hasMassMetricData()) {
											SIApplication.resetMassMetricData();
										}
									}
								}
							}
							// Reached for Yes, No and unchanged panels; DISPOSE_ON_CLOSE is set
							// before super.close so a frame left in DO_NOTHING_ON_CLOSE by an
							// earlier Cancel can now be disposed.
							setDefaultCloseOperation(DISPOSE_ON_CLOSE);
							super.close();
						} catch(Exception e) {
							// Any exception while checking or saving leaves the frame open instead
							// of closing it.
							setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
						}
					}
				};
				modelParamFrame.setIconImage(Application.SO_ICON);
				// The frame is as wide as Application.MINIMUM_SCREEN_SIZE and 545 pixels tall, and
				// that size is also its minimum.
				final Dimension size = new Dimension(Application.MINIMUM_SCREEN_SIZE.width, 545);
				modelParamFrame.setMinimumSize(size);
				modelParamFrame.setSize(size);
				modelParamFrame.setLocationRelativeTo(Application.MAIN_FRAME);
				modelParamFrame.setVisible(true);
				modelParamFrame.toFront();
				// The busy cursor set at the start is restored once the frame is showing;
				// exceptions while building panels were swallowed above, so this line is still
				// reached in that case.
				Application.setDefaultCursor();
			}
		});
		
		// Opens the kriging variogram parameters, one panel per enabled COC built from
		// _bivariateFunctionParameters[i], which resetModel fills from the binned variograms.
		_viewVariogramDetailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Application.MAIN_FRAME.takeFocus();
				Application.setBusyCursor();
				final ParameterPanel[] parameterPanels = new ParameterPanel[SIApplication._thisSite._numEnabledCOCs];
				String[] parameterPanelStrings = new String[SIApplication._thisSite._numEnabledCOCs];
				JEditorPane textPane = null;
				int counter = -1;
				try {
					for(int i = 0; i < SIApplication._thisSite._numEnabledCOCs; i++) {
						counter = SIApplication._thisSite.findNextEnabledCOC(counter);
						textPane = new JEditorPane(ModelBuilderPanel.class.getResource(
								"/com/mibetix/hms/core/prediction/model/kriging/KrigingModel-1.htm"));
						textPane.setEditable(false);
						parameterPanels[i] = new ParameterPanel(null, 
																SIApplication._thisSite._bivariateFunctionParameters[i],
																	new JScrollPane(textPane), null);
						parameterPanelStrings[i] = SIApplication._thisSite._cocNames[counter];
					}
				} catch(Exception e1) {
					// Unlike the model parameters listener, a failure here restores the cursor,
					// reports the exception and opens no frame.
					Application.setDefaultCursor();
					JOptionPane.showMessageDialog(Application.MAIN_FRAME,
							"Unable to display the " + VARIOGRAM_PARAMETERS_STRING + ": " + e1,
							"Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				ApplicationParameterFrameAdapter variogramDetailsFrame = new 
					ApplicationParameterFrameAdapter(_viewVariogramDetailsButton.getText(),
															Application.MAIN_FRAME, parameterPanels,
																parameterPanelStrings) {
					/** the serial version ID */
					private static final long serialVersionUID = -6739426821555925180L;
					
					/**
					 * Overrides the <code>ApplicationParameterFrame</code>'s close method.
					 */
					@Override
					public void close() {
						int option = 0;
						try {
							boolean change = false;
							for(int i = 0; i < SIApplication._thisSite._numEnabledCOCs; i++) {
								if(parameterPanels[i].checkPanel(true)) {
									change = true;
									break;
								}
							}
							if(change) {
								// The prompt strips leading HTML tags from the button label
								// through StaticMethods.removeHTMLLeaderTags; the rest of this
								// close flow matches the model parameters frame.
								option = !Application._isResetting ?
										JOptionPane.showConfirmDialog(this, 
												"<html>Do you wish to save these changes to " +
												StaticMethods.removeHTMLLeaderTags(_viewVariogramDetailsButton.getText()) + "?" +
															ModelSelectionDomainPanel.getWarningString(false,
																	false, SIApplication.hasVisualizedModel(),
																		SIApplication.hasMassMetricData()),
												"Confirm changes", JOptionPane.YES_NO_CANCEL_OPTION) :
																			JOptionPane.YES_OPTION;
								if(option == JOptionPane.CANCEL_OPTION){
									setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
									return;
								} else {
									if(option == JOptionPane.YES_OPTION) {
										for(int i = 0; i < SIApplication._thisSite._numEnabledCOCs; i++) {
											parameterPanels[i].finalizePanel();
										}
										SIApplication._thisSite._hasCustomModelSettings = true;
										if(SIApplication.hasVisualizedModel()) {
											SIApplication.resetModelVisualizationData();
										}
										if(SIApplication.hasMassMetricData()) {
											SIApplication.resetMassMetricData();
										}
									}
								}
							}
							setDefaultCloseOperation(DISPOSE_ON_CLOSE);
							super.close();
						} catch(Exception e) {
							setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
						}
					}
				};
				variogramDetailsFrame 
					.setIconImage(Application.SO_ICON);
				// The variogram details frame starts at 950 by 430 pixels and cannot be shrunk
				// below that.
				final Dimension size = new Dimension(950, 430);
				variogramDetailsFrame.setMinimumSize(size);
				variogramDetailsFrame.setSize(size);
				variogramDetailsFrame.setLocationRelativeTo(Application.MAIN_FRAME);
				variogramDetailsFrame.setVisible(true);
				variogramDetailsFrame.toFront();
				Application.setDefaultCursor();
			}
		});
		
		_modelVisSettingsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Application.MAIN_FRAME.takeFocus();
				Application.setBusyCursor();
				// The third through sixth entries of the flag array passed to
				// ModelVisualizationSettingsPanel follow kriging, and the other entries are always
				// true; their meaning is decided inside that panel.
				final boolean kriging = SIApplication._thisSite._modelType.equals(
						"Ordinary Kriging");
				final ModelVisualizationSettingsPanel modelVisualizationSettingsPanel = 
					new ModelVisualizationSettingsPanel(new boolean[] {true, true, kriging, 
							kriging, kriging, kriging, true}, 
								SIApplication._thisSite._visualizationSettings);
				ApplicationParameterFrameAdapter modelVisualizationSettingsFrame = new 
					ApplicationParameterFrameAdapter(_modelVisSettingsButton.getText(), Application.MAIN_FRAME,
								modelVisualizationSettingsPanel) {
					/** the serial version ID */
					private static final long serialVersionUID = 4824383583177704881L;
					
					/**
					 * Overrides the <code>ApplicationParameterFrameAdapter</code>'s <code>close</code>
					 * method.
					 */
					@Override
					public void close() {
						int option = 0;
						try {
							// checkPanelInt reports the kind of change as an int; values of 0 or
							// below skip the prompt and close directly.
							int change = modelVisualizationSettingsPanel.checkPanelInt();
							if(change > 0) {
								// For change 1 the warning is built with false as its first
								// argument; for any larger value it passes hasCustomModelSettings,
								// so that warning also depends on whether custom model settings
								// exist.
								option = !Application._isResetting ?
									JOptionPane.showConfirmDialog(this, 
													"<html>Do you wish to save these changes to " +
															_modelVisSettingsButton.getText() + "?" +
																( change == 1 ?
																	ModelSelectionDomainPanel.getWarningString(false, false,
																			SIApplication.hasVisualizedModel(),
																				SIApplication.hasMassMetricData()) :
																					ModelSelectionDomainPanel.getWarningString(
																						SIApplication.hasCustomModelSettings(),
																							false, SIApplication.hasVisualizedModel(),
																								SIApplication.hasMassMetricData())),
													"Confirm changes", JOptionPane.YES_NO_CANCEL_OPTION) :
																									JOptionPane.YES_OPTION;
								if(option == JOptionPane.CANCEL_OPTION){
									setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
									return;
								} else {
									if(option == JOptionPane.YES_OPTION) {
										// finalizePanelInt is called only on Yes; a result other
										// than 1 or 2 saves the settings without touching the
										// model or its derived data.
										int result = modelVisualizationSettingsPanel.finalizePanelInt();
										//result 2 changes the kriging settings the default model is built from
										if(result == 2) {
											// resetModel can throw InterruptedException, which
											// reaches the catch below and keeps the frame open.
											resetModel();
										}
										//results 1 and 2 invalidate the computed model data
										if(result == 1 || result == 2) {
											if(SIApplication.hasVisualizedModel()) {
												SIApplication.resetModelVisualizationData();
											}
											if(SIApplication.hasMassMetricData()) {
												SIApplication.resetMassMetricData();
											}
										}
									}
								}
							}
							setDefaultCloseOperation(DISPOSE_ON_CLOSE);
							super.close();
						} catch(Exception e) {
							setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
						}
					}
				};
				modelVisualizationSettingsFrame.setIconImage(Application.SO_ICON);
				// The frame is pinned to its current size: minimum, maximum and preferred sizes
				// all equal getSize, and resizing is disabled.
				modelVisualizationSettingsFrame.setMinimumSize(modelVisualizationSettingsFrame.getSize());
				modelVisualizationSettingsFrame.setMaximumSize(modelVisualizationSettingsFrame.getSize());
				modelVisualizationSettingsFrame.setPreferredSize(modelVisualizationSettingsFrame.getSize());
				modelVisualizationSettingsFrame.setResizable(false);
				modelVisualizationSettingsFrame.setLocationRelativeTo(Application.MAIN_FRAME);
				modelVisualizationSettingsFrame.setVisible(true);
				modelVisualizationSettingsFrame.toFront();
				Application.setDefaultCursor();
			}
		});
		
		_modelVisButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Application.MAIN_FRAME.takeFocus();
				Application.setBusyCursor();
				// _frameType is written before the thread starts; the field is volatile, so the
				// new value is visible to other threads that read it.
				_frameType = MODEL_FRAME;
				// Visualization runs on its own thread, kept in Application._visualizationThread,
				// so the event thread returns at once; this listener does not restore the default
				// cursor.
				Application._visualizationThread = new Thread(new ModelVisualizer(Application.MAIN_FRAME));
				Application._visualizationThread.start();
			}
		});
		// VariogramFrame is built from the whole site and its constructor can throw
		// InterruptedException; in that case nothing is shown, and the finally block restores the
		// cursor on every path.
		_viewVariogramButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					Application.setBusyCursor();
					VariogramFrame variogramFrame = new VariogramFrame(_viewVariogramButton.getText(),
																			SIApplication._thisSite, null);
					Application.MAIN_FRAME.takeFocus();
					variogramFrame.setLocationRelativeTo(Application.MAIN_FRAME);
					variogramFrame.setVisible(true);
				} catch (InterruptedException e1) {
					/*
					 * the variogram calculation
					 * was interrupted
					 */
				} finally {
					Application.setDefaultCursor();
				}
			}
		});
	}
	
	/**
	 * Reset the models.
	 * 
	 * @throws InterruptedException if the operation is interrupted
	 */
	public void resetModel() throws InterruptedException {
		// Both arrays are replaced with new arrays sized by the enabled-COC count and the custom
		// flag is cleared; only the array for the current model type is filled below, so the other
		// holds only nulls.
		SIApplication._thisSite._IDWmodelParameters = new ModelParameters[SIApplication._thisSite._numEnabledCOCs];
		SIApplication._thisSite._bivariateFunctionParameters = new DoubleOptimizationParameter[SIApplication._thisSite._numEnabledCOCs][];
		SIApplication._thisSite._hasCustomModelSettings = false;
		// IDW defaults need no site data: each enabled COC gets a new IDWParameters.
		if(SIApplication._thisSite._modelType.equals("Inverse Distance Weighting")) {
			_modelParamSettingsButton.setText("Inverse Distance Weighting Parameters");
			for(int i = 0; i < SIApplication._thisSite._numEnabledCOCs; i++) {
				SIApplication._thisSite._IDWmodelParameters[i] = new IDWParameters();
			}
		} else {
			int counter = -1;
			//set bivariate function parameters
			MutableTable[][] tables = GetTableSubsetByFrequency.divideTableBySamplingPeriod(SIApplication._thisSite);
			for(int i = 0; i < SIApplication._thisSite._numEnabledCOCs; i++) {
				counter = SIApplication._thisSite.findNextEnabledCOC(counter);
				MutableTable[] combinedBinnedTables = new MutableTable[tables[i].length];
				for(int j = 0; j < tables[i].length; j++) {
					// Columns 2 and 3 are set as inputs and the column at index
					// _numNonConcentrationColumns as the output, so the variogram is built from
					// those input columns and that output column.
					tables[i][j].setInputFeatures(new int[] {2, 3});
					tables[i][j].setOutputFeatures(new int[] {
							SIApplication._thisSite._numNonConcentrationColumns});
					// The site's transform is applied to each table before binning; any
					// _transformType other than Quantile or Ranking falls through to the
					// logarithmic transform.
					if(SIApplication._thisSite._transformOn) {
						if(SIApplication._thisSite._transformType.equals("Quantile")) {
							new QuantileTransformation(tables[i][j]).transform(tables[i][j]);
						} else if(SIApplication._thisSite._transformType.equals("Ranking")) {
							new RankingTransformation(tables[i][j]).transform(tables[i][j]);
						} else {
							new LogarithmicTransformation().transform(tables[i][j]);
						}
					}
					// A disabled outlier removal or range cutoff is passed as 0; the pairs-per-lag
					// count and the mean-or-median choice are always taken from the visualization
					// settings.
					combinedBinnedTables[j] = KrigingModel.createBinnedVariogram(
							tables[i][j], SIApplication._thisSite._visualizationSettings._removeOutliers.getValue().booleanValue(),
								SIApplication._thisSite._visualizationSettings._removeOutliers.getValue().booleanValue() ?
										SIApplication._thisSite._visualizationSettings._removeOutliers.
												getNumericValue().doubleValue() : 0,
										SIApplication._thisSite._visualizationSettings._variogramRangeCutoff.getValue().booleanValue() ?
											SIApplication._thisSite._visualizationSettings._variogramRangeCutoff.
													getNumericValue().doubleValue() : 0,
													SIApplication._thisSite._visualizationSettings._numPairsPerLag.getValue().intValue(),
													SIApplication._thisSite._visualizationSettings._meanOrMedian.getValue());
				}
				// Binned rows from all periods are concatenated, and the [1] entries of getMinMax
				// for columns 0 and 1 seed the LinearCombinationFunction whose parameters become
				// this COC's defaults; for example, entries 250 and 3.2 give
				// LinearCombinationFunction(250, 3.2).
				MutableTable concatTable = MutableTable.concatenateByRow(combinedBinnedTables);
				SIApplication._thisSite._bivariateFunctionParameters[i] = (new LinearCombinationFunction(
						concatTable.getMinMax(0)[1], concatTable.getMinMax(1)[1])).getParameters();
			}
		}
		// updateButtons runs after the parameters are rebuilt so labels and variogram buttons
		// match the model type; derived data from the old model is then cleared, and
		// setFoldsBounds re-derives the bounds that depend on site data.
		updateButtons();
		if(SIApplication.hasMassMetricData()) {
			SIApplication.resetMassMetricData();
		}
		if(SIApplication.hasVisualizedModel()) {
			SIApplication.resetModelVisualizationData();
		}
		setFoldsBounds();
	}
	
	/**
	 * Update the button texts and enabled states for the current model type.
	 */
	public void updateButtons() {
		// Only the exact string Inverse Distance Weighting counts as IDW; every other model type
		// gets the kriging label and enabled variogram buttons.
		if(SIApplication._thisSite._modelType
				.equals("Inverse Distance Weighting")) {
			_modelParamSettingsButton.setText("Inverse Distance Weighting Parameters");
			_viewVariogramButton.setEnabled(false);
			_viewVariogramDetailsButton.setEnabled(false);
		} else {
			_modelParamSettingsButton.setText("Ordinary Kriging Details");
			_viewVariogramButton.setEnabled(true);
			_viewVariogramDetailsButton.setEnabled(true);
		}
	}
	
	/**
	 * Recalculate the number of folds possible and the variogram range cutoff
	 * bounds, and reset defaults.
	 */
	public void setFoldsBounds() throws InterruptedException {
		// minNumSamples becomes the smallest sample count over every non-excluded date of every
		// enabled COC; if all dates are excluded it stays Integer.MAX_VALUE and becomes the upper
		// bound.
		int minNumSamples = Integer.MAX_VALUE;
		int counter = -1;
		for(int i = 0; i < SIApplication._thisSite._numEnabledCOCs; i++) {
			counter = SIApplication._thisSite.findNextEnabledCOC(counter);
			for(int j = 0; j < SIApplication._thisSite._numDates; j++) {
				if(!SIApplication._thisSite._excludedDates[counter][j]) {
					int numSamps = SIApplication._thisSite._numSamplesPerDate[counter][j];
					if(numSamps < minNumSamples) {
						minNumSamples = numSamps;
					}
				}
			}
		}
		// The fold count is bounded to 2 through minNumSamples inclusive, and both current and
		// default values are lowered to minNumSamples when above it; for example, dates with 12, 7
		// and 9 samples give bounds [2, 7], and a fold count of 10 becomes 7.
		SIApplication._thisSite._uncertaintySettings._numFolds._bounds = new DualBoundConstraint<Integer>(
				2,  BoundType.LESS_THAN_OR_EQUAL, minNumSamples, BoundType.LESS_THAN_OR_EQUAL);
		if(SIApplication._thisSite._uncertaintySettings._numFolds._numericValue.intValue() > minNumSamples) {
			SIApplication._thisSite._uncertaintySettings._numFolds.setNumericValue(minNumSamples);
		}
		if(SIApplication._thisSite._uncertaintySettings._numFolds.getDefaultNumericValue().intValue() > minNumSamples) {
			SIApplication._thisSite._uncertaintySettings._numFolds.setDefaultNumericValue(minNumSamples);
		}
		//variogram bounds
		counter = -1;
		// The tables are divided and transformed again here, the same way as in resetModel, so
		// this method does not depend on tables prepared by resetModel.
		MutableTable[][] tables = GetTableSubsetByFrequency.divideTableBySamplingPeriod(SIApplication._thisSite);
		double minRange = Double.MAX_VALUE;
		for(int i = 0; i < SIApplication._thisSite._numEnabledCOCs; i++) {
			counter = SIApplication._thisSite.findNextEnabledCOC(counter);
			for(int j = 0; j < SIApplication._thisSite._numValidDates[counter]; j++) {
				tables[i][j].setInputFeatures(new int[] {2, 3});
				tables[i][j].setOutputFeatures(new int[] {
						SIApplication._thisSite._numNonConcentrationColumns});
				if(SIApplication._thisSite._transformOn) {
					if(SIApplication._thisSite._transformType.equals("Quantile")) {
						new QuantileTransformation(tables[i][j]).transform(tables[i][j]);
					} else if(SIApplication._thisSite._transformType.equals("Ranking")) {
						new RankingTransformation(tables[i][j]).transform(tables[i][j]);
					} else {
						new LogarithmicTransformation().transform(tables[i][j]);
					}
				}
				// This experimental variogram uses false and 1 for its remaining arguments,
				// independent of the visualization settings used for binning in resetModel.
				final MutableTable experimentalVariogram = KrigingModel.createExperimentalVariogram(
						tables[i][j], false, 1);
				final double[] minMax = ((DoubleColumn)experimentalVariogram.getColumn(0)).getMinMax();
				// rangeRatio divides the [0] entry of column 0's min/max pair by the [1] entry; a
				// column running from 5 to 200 gives 0.025. The smallest ratio over all COCs and
				// periods becomes the lower cutoff bound.
				final double rangeRatio = minMax[0] / minMax[1];
				if(rangeRatio < minRange) {
					minRange = rangeRatio;
				}
			}
		}
		// The cutoff is bounded to [minRange, 1]. A default below minRange is raised to it, so a
		// default of 0.01 with minRange 0.025 becomes 0.025, while 0.5 stays 0.5.
		SIApplication._thisSite._visualizationSettings._variogramRangeCutoff._bounds = new DualBoundConstraint<Double>(
				minRange, BoundType.LESS_THAN_OR_EQUAL, 1d, BoundType.LESS_THAN_OR_EQUAL);
		double defaultValue = SIApplication._thisSite._visualizationSettings._variogramRangeCutoff.getDefaultNumericValue()
				.doubleValue();
		if(defaultValue < minRange) {
			defaultValue = minRange;
			SIApplication._thisSite._visualizationSettings._variogramRangeCutoff.setDefaultNumericValue(defaultValue);
		}
		// The current cutoff is reset to the default on every call, so any previously chosen
		// cutoff value is replaced.
		SIApplication._thisSite._visualizationSettings._variogramRangeCutoff.setNumericValue(defaultValue);
	}
}
