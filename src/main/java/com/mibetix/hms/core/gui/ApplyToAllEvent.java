/*
 * An AWT event that carries only its source, using the fixed event id 1001.
 */
package com.mibetix.hms.core.gui;

import java.awt.AWTEvent;

public class ApplyToAllEvent extends AWTEvent
{
	private static final long serialVersionUID = 2882545205934094364L;

	public ApplyToAllEvent(Object newSource)
	{
		super(newSource, 1001);
	}
}
