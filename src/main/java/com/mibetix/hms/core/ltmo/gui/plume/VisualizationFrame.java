/*
 * Turns a plume viewer into a standalone window. The constructor restacks the control panel with
 * color, zoom, label and save sections, plus a time section when the site's domain is
 * "Spatio-temporal". updatePlumes refreshes those sections, then rebuilds the content as a split
 * pane with the controls left of the plume pane. It also sizes and shows the window and copies the
 * main frame's iconified or maximized state.
 */
package com.mibetix.hms.core.ltmo.gui.plume;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.gui.ApplicationFrame;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.JSplitPane;

/**
 * A PlumeViewer visualization instance.
 *
 */
public class VisualizationFrame extends PlumeViewer {

	private static final long serialVersionUID = -2408078331956701047L;

	public VisualizationFrame(String title, ApplicationFrame superFrame, Site thisSite,
			String siteFileName, String maxSamplingString) {
		
		super(title, superFrame, thisSite, siteFileName, maxSamplingString);
		
		setIconImage(Application.SO_ICON);
		
		// Content stays empty here; updatePlumes installs the split pane.
		getContentPane().removeAll();
		
		_controlPanel.removeAll();

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		
		_controlPanel.add(_colorPanel, constraints);

		if (thisSite._domain.equals("Spatio-temporal")) {
			// gridheight keeps its default of 1, so each section drops one row: color 0, time 1
			// when present, then zoom, label and save.
			constraints.gridy += constraints.gridheight;
			_controlPanel.add(_timePanel, constraints);
		}
		
		constraints.gridy += constraints.gridheight;
		_controlPanel.add(_zoomPanel, constraints);
		
		constraints.gridy += constraints.gridheight;
		_controlPanel.add(_labelPanel, constraints);

		
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridy += constraints.gridheight;
		_controlPanel.add(_savePanel, constraints);

		_controlPanel.validate();
	}

	@Override
	public void updatePlumes(boolean reset) {

		_plumeTable.changed();
		_zoomPanel.init();
		_labelPanel.init();
		// The color panel's init passes false to its tryUpdate, so it recolors without calling
		// back into updatePlumes.
		_colorPanel.init(reset);
		_savePanel.init();
		
		
		// Minimum and preferred size are the application minimum plus 70 pixels of height; a
		// smaller current window is grown to it.
		Dimension frameSize = new Dimension(Application.MINIMUM_SCREEN_SIZE.width, 
				Application.MINIMUM_SCREEN_SIZE.height + 70);
		setMinimumSize(frameSize);
		setPreferredSize(frameSize);
		
		Dimension currentSize = getSize();
		if (currentSize.height < frameSize.height || currentSize.width < frameSize.width) {
			setSize(frameSize);
		}

		getContentPane().removeAll();
		JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				_controlPanel, _plumePane);

		splitpane.setOneTouchExpandable(true);
		// A location of -1 places the divider by the controls' preferred size; the divider is then
		// widened by 10%, e.g. 10 pixels to 11.
		splitpane.setDividerLocation(-1);
		splitpane.setDividerSize((int)Math.round(splitpane.getDividerSize() * 1.10));
		
		setContentPane(splitpane);
		
		validate();
		repaint();
		
		if (!isVisible()) {
			_superFrame.takeFocus();
			setLocationRelativeTo(_superFrame);
			setVisible(true);
		}

		// Takes over the main frame's full extended state when it is iconified or maximized; a
		// normal main frame leaves this window as it is.
		int state = Application.MAIN_FRAME.getExtendedState();
		
		if ((state & Frame.ICONIFIED) != 0) {
			setExtendedState(state | Frame.ICONIFIED);
		}
		else if ((state & Frame.MAXIMIZED_BOTH) != 0) {
			setExtendedState(state | Frame.MAXIMIZED_BOTH);
		}
		
		if (_thisSite._domain.equals("Spatio-temporal")) {
			_timePanel.init(_currentPeriod);
		}
	}

}
