/*
 * Builds the main window's tab pane: the data, settings and optimizer panels are created once and
 * added as tabs, after which each tab's mnemonic, icon and tooltip are set by looking up its index
 * from the same title constant used when adding it. The pane also becomes the drop target for
 * files, handing drops to the shared listener held by SOApplication.
 */
package com.mibetix.hms.opt.application;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.gui.ProgressMonitorFrame;
import com.mibetix.hms.opt.application.data.DataPanel;
import com.mibetix.hms.opt.application.model.SettingsPanel;
import com.mibetix.hms.opt.application.optimization.SamplingPlanOptimizerPanel;

import java.awt.dnd.DropTarget;

import javax.swing.JTabbedPane;

/**
 * Three tabs, Sampling Data, Settings and Optimizer, each found by its title. Files dropped on the
 * panel go to SOApplication's drop listener.
 */
public final class SOMainPanel extends JTabbedPane {

	private static final long serialVersionUID = -3215480390163127415L;

	private final static String DATA_TAB_FULL_NAME = "Sampling Data";
	private final static String MODEL_TAB_FULL_NAME = "Settings";
	private final static String OPTIMIZER_TAB_FULL_NAME = "Optimizer";
	private final static String DATA_TAB_TIP_STRING = "Load & view sampling data and summary statistics (drop a .csv or .site file here)";
	private final static String MODEL_TAB_TIP_STRING = "Choose a model and the settings of the sampling plan optimization";
	private final static String OPTIMIZER_TAB_TIP_STRING = "Optimize sampling plans and view the results";

	/**
	 * Public so other code can reach the panels directly; DataPanel, for example, resets model
	 * settings through SOApplication._mainPanel._settingsPanel.
	 */
	public final DataPanel _dataPanel;
	public final SettingsPanel _settingsPanel;
	public final SamplingPlanOptimizerPanel _samplingPlanOptimizerPanel;

	public SOMainPanel(ProgressMonitorFrame progressMonitor) {

		// With the scroll layout, tabs that do not fit the width stay on one row and scroll
		// instead of wrapping into extra rows.
		super(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

		_dataPanel = new DataPanel();
		_settingsPanel = new SettingsPanel();
		_samplingPlanOptimizerPanel = new SamplingPlanOptimizerPanel();

		// insert panels
		addTab(DATA_TAB_FULL_NAME, _dataPanel);
		addTab(MODEL_TAB_FULL_NAME, _settingsPanel);
		addTab(OPTIMIZER_TAB_FULL_NAME, _samplingPlanOptimizerPanel);

		// mnemonics
		setMnemonicAt(indexOfTab(DATA_TAB_FULL_NAME), (int) 'D');
		setMnemonicAt(indexOfTab(MODEL_TAB_FULL_NAME), (int) 'S');
		setMnemonicAt(indexOfTab(OPTIMIZER_TAB_FULL_NAME), (int) 'O');
		// Index 9 is the 'D' of "Sampling Data", since "Sampling " is 9 characters; the other two
		// tabs underline their first letter. Changing a title means checking these indexes too.
		setDisplayedMnemonicIndexAt(indexOfTab(DATA_TAB_FULL_NAME), 9);
		setDisplayedMnemonicIndexAt(indexOfTab(MODEL_TAB_FULL_NAME), 0);
		setDisplayedMnemonicIndexAt(indexOfTab(OPTIMIZER_TAB_FULL_NAME), 0);

		// icons
		setIconAt(indexOfTab(DATA_TAB_FULL_NAME), Application.TABLE_ICON);
		setIconAt(indexOfTab(MODEL_TAB_FULL_NAME), Application.TOOLBOX_ICON);
		setIconAt(indexOfTab(OPTIMIZER_TAB_FULL_NAME), Application.DNA_ICON);

		// tooltip text
		setToolTipTextAt(indexOfTab(DATA_TAB_FULL_NAME), DATA_TAB_TIP_STRING);
		setToolTipTextAt(indexOfTab(MODEL_TAB_FULL_NAME), MODEL_TAB_TIP_STRING);
		setToolTipTextAt(indexOfTab(OPTIMIZER_TAB_FULL_NAME), OPTIMIZER_TAB_TIP_STRING);

		// dropped .csv and .site files
		new DropTarget(this, SOApplication.DATA_DROP_EVENT_LISTENER);
	}

	/**
	 * Clears the optimizer panel after the site's optimization results were reset.
	 */
	public void resetSamplingPlanOptimizerPanel() {
		// Only the optimizer panel is cleared here; the other two tabs keep their contents.
		_samplingPlanOptimizerPanel.reset();
	}

}
