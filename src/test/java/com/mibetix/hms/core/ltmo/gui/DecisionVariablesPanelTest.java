/*
 * Drives the Plan Details panel of an optimized site from end to end. Setup loads a site and its
 * population under a German locale, then builds the MO view and the DecisionVariablesPanel on the
 * Swing thread. Each test runs a save action whose dialogs the test thread answers through
 * SISession. The written CSV file or .mdb database is read back, and each plan's locations are
 * compared with sampled, which reads them from the population's genes. The default locale is
 * restored after each test.
 */
package com.mibetix.hms.core.ltmo.gui;

import static org.junit.Assert.assertEquals;

import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Row;
import com.mibetix.hms.application.Application;
import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.ga.EMOUnconstrainedNsgaPopulation;
import com.mibetix.hms.core.ga.OptimizationSites;
import com.mibetix.hms.gems.GemsUtilities;
import com.mibetix.hms.si.application.SISession;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Plan Details of a spatial site: the plan table saved to a .csv file and the plans exported to a
 * GEMS database hold each plan's own sampling locations.
 */
public class DecisionVariablesPanelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Site _site;
	private EMOUnconstrainedNsgaPopulation _pop;
	private DecisionVariablesPanel _panel;

	/**
	 * This is read when JUnit creates the test instance, before showAllPlans switches the default
	 * locale, so restoreLocale gets the original back.
	 */
	private final Locale _locale = Locale.getDefault();

	@Before
	public void showAllPlans() throws Exception {
		// the panel's cells are written with the default locale's decimal comma and read back
		Locale.setDefault(Locale.GERMANY);
		// the progress monitor pops up over the main frame
		SwingUtilities.invokeAndWait(() -> Application.MAIN_FRAME.setVisible(true));
		_site = OptimizationSites.load(8, 1, "5/1/2020");
		_pop = OptimizationSites.population(_site, 8);
		final MOViewPanel moView = new MOViewPanel();
		// invokeAndWait returns only after _panel is assigned, so the tests never see it null.
		SwingUtilities.invokeAndWait(() -> {
			moView.updatePanel(_pop);
			_panel = new DecisionVariablesPanel(moView, true);
		});
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(_locale);
	}

	/** The names of the locations plan n (1-based) samples: genes at index 0, "On". */
	private List<String> sampled(int plan) {
		MutableTable genes = _pop.getTable();
		List<String> names = new ArrayList<String>();
		// Only the first _numValidSamplingLocations columns are location genes, and the list
		// follows their column order.
		for (int k = 0; k < _site._numValidSamplingLocations; k++)
			if (genes.getDouble(plan - 1, k) == 0.0)
				names.add(_site._nameMap.get(genes.getColumnLabel(k)));
		return names;
	}

	/** Runs a save action, answers its file chooser with file and closes the message it ends with. */
	private static String answer(Runnable action, File file) throws Exception {
		// This uses invokeLater, not invokeAndWait, because the action blocks in modal dialogs
		// that only this thread answers. The file chooser is answered first, then the final
		// message, whose text is returned.
		SwingUtilities.invokeLater(action);
		SISession.answer(file);
		return (String) SISession.answer(JOptionPane.OK_OPTION);
	}

	@Test
	public void thePlanTableSavedToCsvListsEachPlansLocations() throws Exception {
		File csv = new File(folder.getRoot(), "plans.csv");
		_panel._saveArray[0] = true;
		_panel._numOn = 1;
		assertEquals("The report was saved to disk.", answer(() -> _panel.trySave(true), csv));

		List<String> lines = Files.readAllLines(csv.toPath());
		String[] header = lines.get(0).split(",");
		assertEquals("Plan #", header[0]);
		// There is one line per plan plus the header.
		assertEquals(_panel._individualNames.length + 1, lines.size());
		for (String line : lines.subList(1, lines.size())) {
			String[] fields = line.split(",");
			List<String> on = new ArrayList<String>();
			// Header fields 1 to _numValidSamplingLocations name the locations, so the On cells
			// must list each plan's locations in gene column order.
			for (int k = 1; k <= _site._numValidSamplingLocations; k++)
				if (fields[k].equals("On"))
					on.add(header[k]);
			assertEquals("Plan " + fields[0], sampled(Integer.parseInt(fields[0])), on);
		}
	}

	@Test
	public void eachPlanExportedToGemsGetsItsOwnLocations() throws Exception {
		File mdb = new File(folder.getRoot(), "gems.mdb");
		// Index 0 is left as it is, and every other entry is selected.
		for (int i = 1; i < _panel._saveArray.length; i++)
			_panel._saveArray[i] = true;
		assertEquals("Location group(s) creation successful.", answer(() -> _panel.tryExport(), mdb));

		Map<Object, List<String>> groups = new HashMap<Object, List<String>>();
		Map<String, Object> ids = new HashMap<String, Object>();
		try (Database db = DatabaseBuilder.open(mdb)) {
			for (Row row : db.getTable(GemsUtilities.LOCATION_GROUPS_TABLE)) {
				ids.put(row.getString(GemsUtilities.GROUP_NAME_COLUMN), row.get(GemsUtilities.GROUP_ID_COLUMN));
				groups.put(row.get(GemsUtilities.GROUP_ID_COLUMN), new ArrayList<String>());
			}
			// Every member row must name a group id read above; otherwise get returns null and the
			// add throws.
			for (Row row : db.getTable(GemsUtilities.LOCATION_GROUP_MEMBERS_TABLE))
				groups.get(row.get(GemsUtilities.GROUP_ID_COLUMN)).add(row.getString(GemsUtilities.LOCATION_NAME_COLUMN));
		}
		assertEquals(_panel._individualNames.length, groups.size());
		for (String name : _panel._individualNames)
			assertEquals(name, sampled(Integer.parseInt(name.substring(5))), groups.get(ids.get("_" + name)));
	}
}
