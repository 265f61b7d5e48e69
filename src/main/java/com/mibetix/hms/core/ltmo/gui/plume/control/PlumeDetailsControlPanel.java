/*
 * Wraps a DecisionVariablesPanel built from the given table model in a single-cell grid under a
 * "Details" border, with a fixed 100 by 150 minimum and preferred size. It has no controls of its
 * own, so setupListeners does nothing.
 */
package com.mibetix.hms.core.ltmo.gui.plume.control;

import com.mibetix.hms.core.ltmo.gui.DecisionVariablesPanel;
import com.mibetix.hms.core.ltmo.gui.MOViewPanel;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeViewer;

import java.awt.Dimension;
import java.awt.GridLayout;

/**
 * A PlumeControlPanel which displays decision variables of all the plumes.
 */
public class PlumeDetailsControlPanel extends PlumeControlPanel {

	private static final long serialVersionUID = 5002868108550417347L;

	final PlumeViewer _viewer;

	public PlumeDetailsControlPanel(PlumeViewer viewer, MOViewPanel newTableModel) {
		
		super(new GridLayout(1,1));
		_titleString = "Details";
		
		_viewer = viewer;
		
		add(new DecisionVariablesPanel(newTableModel, false));
		
		setup();
		
		setMinimumSize(new Dimension(100, 150));
		setPreferredSize(new Dimension(100, 150));
	}

	void setupListeners() {

	}
}
