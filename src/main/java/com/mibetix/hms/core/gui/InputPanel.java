package com.mibetix.hms.core.gui;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;

import java.awt.LayoutManager;
import java.text.ParseException;

import javax.swing.JPanel;

/**
 * A panel holding user input values.
 */
public abstract class InputPanel extends JPanel
{
	
	private static final long serialVersionUID = -4941799942794912033L;

	/**
	 * Creates a new InputPanel with a LayoutManager.
	 * @param l LayoutManager
	 */
	public InputPanel(LayoutManager l)
	{
		super(l);
	}

	/** Finalises the values inputted by the user.
	 * 
	 * @return boolean */
	abstract public boolean finalizePanel() throws BoundException, ParseException;
	
	
	
	/**
	 * Checks the values of this panel.
	 * 
	 * @param checkConstraints boolean
	 * @return boolean
	 */
	abstract public boolean checkPanel(boolean checkConstraints) throws BoundException, ParseException;
}
