/*
 * Tabbed main panel holding the data tab and the settings tab. Mnemonics, icons and tooltips are
 * attached by looking up each tab's title, and the settings tab is selected at start.
 */
package com.mibetix.hms.si.application;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.gui.ProgressMonitorFrame;
import com.mibetix.hms.si.application.data.DataPanel;
import com.mibetix.hms.si.application.model.SettingsPanel;

import javax.swing.JTabbedPane;

public final class SIMainPanel extends JTabbedPane {
	
	private static final long serialVersionUID = 1311690105278393648L;
	
	public final static String DATA_TAB_FULL_NAME = "Sampling Data";
	public final static String MODEL_TAB_FULL_NAME = "Settings";
	public final static String DATA_TAB_TIP_STRING = "Load & view sampling data and summary statistics";
	public final static String MODEL_TAB_TIP_STRING = "Choose a model; set/optimize its parameters; set the objective functions";
	
	public final DataPanel _dataPanel;
	public final SettingsPanel _settingsPanel;
	
	public SIMainPanel(ProgressMonitorFrame progressMonitor) {
		
		// SCROLL_TAB_LAYOUT keeps the tabs in one scrolling row instead of wrapping them.
		super(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		
		// data panel work
		_dataPanel = new DataPanel(SIApplication.FILE_CHOOSER, progressMonitor);
		
		// model parameters panel
		_settingsPanel = new SettingsPanel();
		
		// insert panels
		addTab(DATA_TAB_FULL_NAME, _dataPanel);
		addTab(MODEL_TAB_FULL_NAME, _settingsPanel);
		
		// mnemonics
		setMnemonicAt(indexOfTab(DATA_TAB_FULL_NAME), (int)'D');
		setMnemonicAt(indexOfTab(MODEL_TAB_FULL_NAME), (int)'S');
		
		// mnemonic indices
		setDisplayedMnemonicIndexAt(indexOfTab(DATA_TAB_FULL_NAME), 9);
		setDisplayedMnemonicIndexAt(indexOfTab(MODEL_TAB_FULL_NAME), 0);
		
		// icons
		setIconAt(indexOfTab(DATA_TAB_FULL_NAME), Application.TABLE_ICON);
		setIconAt(indexOfTab(MODEL_TAB_FULL_NAME), Application.TOOLBOX_ICON);
		
		// tooltip text
		setToolTipTextAt(indexOfTab(DATA_TAB_FULL_NAME), DATA_TAB_TIP_STRING);
		setToolTipTextAt(indexOfTab(MODEL_TAB_FULL_NAME), MODEL_TAB_TIP_STRING);
		
		setSelectedIndex(indexOfTab(MODEL_TAB_FULL_NAME));
	}
	
}
