/*
 * Base for the plume control panels: a subclass sets _titleString and then calls setup, which on
 * the event thread, directly or through invokeLater, draws an etched titled border with that
 * string and calls the subclass's setupListeners.
 */
package com.mibetix.hms.core.ltmo.gui.plume.control;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Superclass for the plume visualization control panels.
 */
public abstract class PlumeControlPanel extends JPanel {

	private static final long serialVersionUID = -2257247937047468593L;

	String _titleString = "";
	
	/**
	 * The false argument turns off double buffering for the panel.
	 */
	PlumeControlPanel(LayoutManager lm) {
		
		super(lm, false);
	}
	
	PlumeControlPanel() {
		//Default result of a super() call, left here for clarity.
		super();
	}
	
	void setup() {
		
		if(SwingUtilities.isEventDispatchThread()) {
			setupEvent();
		}
		else {
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					setupEvent();
				}
			});
		}		
	}

	final void setupEvent() {
		
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), _titleString));
		setupListeners();
	}
	
	abstract void setupListeners();
}
