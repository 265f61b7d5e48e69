/*
 * Checks that SOMainMenu.setState sets the Save and Save As items by site state: a new site allows
 * neither, unsaved changes allow both, and a saved site allows only Save As. saveItems builds a
 * fresh menu for each state and reports the two flags as "save,saveAs".
 */
package com.mibetix.hms.opt.application;

import static org.junit.Assert.assertEquals;

import com.mibetix.hms.application.Application;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The save items follow the state of the site.
 */
public class SOMainMenuTest {

	private static String saveItems(final String state) throws Exception {
		Application.APPLICATION_PARAMS = SOApplication.SO_APPLICATION_PARAMS = new SOApplicationOptions();
		final String[] result = new String[1];
		// The menu is built and queried on the event thread. invokeAndWait blocks until result[0]
		// is filled.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				SOMainMenu menu = new SOMainMenu(SOApplication.APPLICATION_NAME_LONG);
				menu.setState(state);
				result[0] = menu._saveItem.isEnabled() + "," + menu._saveAsItem.isEnabled();
			}
		});
		return result[0];
	}

	@Test
	public void onlyChangesCanBeSavedAndOnlyDataSavedAs() throws Exception {
		assertEquals("false,false", saveItems("New State"));
		assertEquals("true,true", saveItems("Unsaved State"));
		assertEquals("false,true", saveItems("Saved State"));
	}
}
