/*
 * Builds the plume visualization window for a chosen set of individuals and starts computing their
 * plumes on a background thread. The constructor picks the individuals, lays out the control
 * panels in one grid column, then calls startPlumeComputation. updatePlumes re-reads the image
 * width and marks the plume table changed. On reset it also reinitializes the panels and either
 * builds and shows the split-pane window the first time or swaps in the new plume pane.
 */
package com.mibetix.hms.core.ltmo.gui.plume;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.ga.EMOUnconstrainedNsgaPopulation;
import com.mibetix.hms.core.ltmo.LTMOUtilities;
import com.mibetix.hms.core.ltmo.gui.MOViewPanel;
import com.mibetix.hms.core.ltmo.gui.plume.control.PlumeResolutionControlPanel;
import com.mibetix.hms.opt.application.SOApplication;
import com.mibetix.hms.opt.application.runnable.PlumeGenerator;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Frame container for the plume viewer and associated control panel.
 */
public class PlumeFrame extends PlumeViewer {
	private static final long serialVersionUID = -7379710742976986800L;

	/**
	 * Default thickness in pixels of white border around an individual layer.
	 */
	public static final int DEFAULT_BORDER_PADDING = 10;

	public MOViewPanel _om = null;
		
	/**
	 * Width of the plume image.
	 */
	public int _imageWidth = (Integer) SOApplication.DASHBOARD_SETTINGS.defaultPlumeResolution.getValue();
	
	/**
	 * Thickness in pixels of the white border for an individual layer.
	 */
	public int _borderPadding = (Integer) SOApplication.DASHBOARD_SETTINGS.defaultPlumeBorder.getValue();

	/**
	 * Panel for choosing the resolution of the plume image.
	 */
	private final PlumeResolutionControlPanel _resolutionPanel = new PlumeResolutionControlPanel (this, SOApplication._thisSite._dataIsSpatial, SOApplication.DASHBOARD_SETTINGS.defaultPlumeResolution, SOApplication.DASHBOARD_SETTINGS.defaultPlumeBorder);

	/**
	 * List of individuals for which plumes will be generated.
	 */
	public int [] _individuals;
	
	public PlumeFrame (MOViewPanel om){
		super ("Plume Visualizations", Application.MAIN_FRAME, om, SOApplication._thisSite, SOApplication._siteFileName, "All Sampling Locations Max Sampling");
		setLocationRelativeTo(_superFrame);
		setIconImage(Application.SO_ICON);
		_om = om;
		EMOUnconstrainedNsgaPopulation pop = _om.getPopulation();
		// With no selected rows, every population index is used, so a population of size 4 gives
		// {0, 1, 2, 3}.
		if (_om.getSelected().getRowCount() == 0){
			_individuals = new int [pop.getSize()];
			for (int i = 0; i < _individuals.length; i++){
				_individuals [i] = i;
			}
		} else {
			_individuals = _om.getSelectedRows();
		}
		// The array is replaced by the deduplicated result before sorting. The return value of
		// sortIndividuals is not used.
		_individuals = LTMOUtilities.removeDuplicateIndividuals(_individuals, pop);
		LTMOUtilities.sortIndividuals(_individuals, pop);		
		// This only takes effect when assertions are enabled; the Swing calls below are meant to
		// run on the event dispatch thread.
		assert SwingUtilities.isEventDispatchThread();
		getContentPane().removeAll();
		_controlPanel.removeAll();

		// Each panel goes one row below the last, since gridheight stays 1. The color panel fills
		// both ways; the panels after it only stretch horizontally.
		_controlPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		_controlPanel.add (_colorPanel, constraints);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy += constraints.gridheight;
		_controlPanel.add (_resolutionPanel, constraints);
		// The time panel is added only for the "Spatio-temporal" domain, and updatePlumes
		// initializes it only for that domain too.
		if (SOApplication._thisSite._domain.equals("Spatio-temporal")) {
			constraints.gridy ++;
			_controlPanel.add(_timePanel, constraints);
		}
		constraints.gridy += constraints.gridheight;
		_controlPanel.add (_zoomPanel, constraints);
		constraints.gridy += constraints.gridheight;
		_controlPanel.add (_labelPanel, constraints);
		constraints.gridy += constraints.gridheight;
		// The details panel gets weight 200, so it takes most spare height. The save panel gets 50
		// only when more than one individual is shown, and 0 otherwise.
		constraints.weighty = 200.0;
		constraints.fill = GridBagConstraints.BOTH;
		_controlPanel.add (_detailsPanel, constraints);
		constraints.gridy += constraints.gridheight;
		if (_individuals.length > 1){
			constraints.weighty = 50.0;
		} else {
			constraints.weighty = 0.0;
		}
		_controlPanel.add (_savePanel, constraints);
		_controlPanel.validate();

		// Computation starts only after the layout exists, because the generator receives this
		// frame.
		startPlumeComputation(pop);
	}
	
	public void startPlumeComputation(final EMOUnconstrainedNsgaPopulation pop){
		// The new thread is stored in the shared Application field, replacing any earlier
		// reference, and it reports through the shared progress monitor.
		Application._visualizationThread = new Thread(new PlumeGenerator (_individuals, pop, this, SOApplication.PROGRESS_MONITOR));
		Application._visualizationThread.setName("Plume Generator Thread");
		Application._visualizationThread.start();
	}

	@Override
    public void updatePlumes (boolean reset){
		// Re-reading the dashboard setting lets a changed resolution take effect on the next
		// update.
		_imageWidth = (Integer) SOApplication.DASHBOARD_SETTINGS.defaultPlumeResolution.getValue();
		_plumeTable.changed();
		if (reset){
			_zoomPanel.init();
			_labelPanel.init();
			_colorPanel.init(reset);
			_savePanel.init();
			// The split pane is built only while the frame is still hidden, so later resets just
			// replace its right component.
			if(!isVisible()){
				final JSplitPane splitpane = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, _controlPanel, _plumePane);
				splitpane.setOneTouchExpandable(true);
				// A negative location makes JSplitPane size the divider from the components'
				// preferred sizes. The divider is widened by 10%, rounded, so a width of 10
				// becomes 11.
				splitpane.setDividerLocation(-1);
				splitpane.setDividerSize((int) Math.round(splitpane.getDividerSize()*1.1));
				setContentPane(splitpane);
				validate();
				repaint();
				// The height grows by 70 pixels in the spatio-temporal domain to make room for the
				// time panel.
				Dimension frameSize = new Dimension(Application.MINIMUM_SCREEN_SIZE.width,
						Application.MINIMUM_SCREEN_SIZE.height + (SOApplication._thisSite._domain.equals("Spatio-temporal") ? 70 : 0));
				setMinimumSize(frameSize);
				setPreferredSize(frameSize);
				setSize(frameSize);
				setLocationRelativeTo(_superFrame);
				// The new frame follows the parent frame, minimizing with it or maximizing if it
				// is maximized.
				if (_superFrame.isMinimized()){
					iconifyRecursively();
				} else if ((_superFrame.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0){
					setExtendedState (getExtendedState() | Frame.MAXIMIZED_BOTH);
				}
				setVisible(true);
				Application.PROGRESS_MONITOR.closeMonitor();
			} else {
				((JSplitPane) getContentPane()).setRightComponent(_plumePane);
				validate();
				repaint();
				Application.PROGRESS_MONITOR.closeMonitor();
			}				
		}
		if (SOApplication._thisSite._domain.equals("Spatio-temporal")){
			_timePanel.init(_currentPeriod);
		}		
	}
}
