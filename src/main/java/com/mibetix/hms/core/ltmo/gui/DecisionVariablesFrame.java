/*
 * Opens a plan-details window showing a DecisionVariablesPanel for the given MOViewPanel. The
 * window copies the main frame's screen position, size and window state.
 */
package com.mibetix.hms.core.ltmo.gui;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.gui.ApplicationFrame;

import java.awt.Frame;

/**
 * Frame displaying the details of a plan.
 */

public class DecisionVariablesFrame extends ApplicationFrame
{
	private static final long serialVersionUID = 1182410631370121757L;
	
	public DecisionVariablesFrame(MOViewPanel newTableModel)
	{
		super("Plan Details", Application.MAIN_FRAME);
		this.setIconImage(Application.SO_ICON);
		this.setLocation(Application.MAIN_FRAME.getLocationOnScreen());
		this.setMinimumSize(Application.MINIMUM_SCREEN_SIZE);
		this.setSize(Application.MAIN_FRAME.getSize());
		this.setContentPane(new DecisionVariablesPanel(newTableModel, true));
		// A minimized main frame makes this window open iconified; otherwise a maximized one makes
		// it open maximized. OR-ing keeps any state bits already set.
		if(Application.MAIN_FRAME.isMinimized())
		{
			this.setExtendedState(this.getExtendedState() | Frame.ICONIFIED);
		}
		else if((Application.MAIN_FRAME.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0)
		{
			this.setExtendedState(this.getExtendedState() | Frame.MAXIMIZED_BOTH);
		}
		validate();
	}
}
