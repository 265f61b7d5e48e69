/*
 * Checks that the start date set in FrequencyAlignmentSettingsPanel moves the events a semi-annual
 * plan keeps. quarterlySite builds a four-quarter site and makes it the program's current site.
 * keptDates runs GetTableSubsetByFrequency over two locations sampled every quarter and returns
 * the dates that survive. A custom start after the site's first date is refused with a message.
 */
package com.mibetix.hms.core.ltmo.parameters.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.IntColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.ParameterPointTableImpl;
import com.mibetix.hms.core.datatype.table.StringColumn;
import com.mibetix.hms.core.ltmo.GetTableSubsetByFrequency;
import com.mibetix.hms.core.ltmo.facilityid.FacilityID;
import com.mibetix.hms.opt.application.SOApplication;
import com.mibetix.hms.si.application.SISession;

import java.util.TreeSet;

import org.junit.Test;

/**
 * The start date chosen in the Frequency Alignment panel decides which events a plan's sampling
 * period keeps.
 */
public class FrequencyAlignmentSettingsPanelTest {

	// quarter ends of 2020, as the data panel normalizes them
	private static final int[] QUARTERS = { 43921, 44012, 44103, 44195 };

	/** The dates of the samples a plan sampling both locations semi-annually keeps. */
	private static TreeSet<Integer> keptDates(Site site) {
		MutableTable samples = new MutableTable(new Column[] {
				new IntColumn(new int[] { QUARTERS[0], QUARTERS[1], QUARTERS[2], QUARTERS[3], QUARTERS[0], QUARTERS[1], QUARTERS[2], QUARTERS[3] }, "Date"),
				new StringColumn(new String[] { "A", "A", "A", "A", "B", "B", "B", "B" }, "SiteID"),
				new DoubleColumn(new double[] { 10, 10, 10, 10, 30, 30, 30, 30 }, "EastCoordinate"),
				new DoubleColumn(new double[] { 20, 20, 20, 20, 40, 40, 40, 40 }, "NorthCoordinate"),
				new DoubleColumn(new double[] { 1, 2, 3, 4, 5, 6, 7, 8 }, "TCE") });
		samples.setInputFeatures(new int[] { 0, 2, 3 });
		samples.setOutputFeatures(new int[] { 4 });
		// Both locations get option 1, the semi-annual frequency named in this method's comment.
		// The keys match the coordinates as "east,north" strings.
		ParameterPointTableImpl semiAnnual = new ParameterPointTableImpl(new String[] { "10.0,20.0", "30.0,40.0" },
				new double[] { 1, 1 });
		MutableTable kept = GetTableSubsetByFrequency.getTableSubsetByFrequency(samples, semiAnnual, false, site);
		TreeSet<Integer> dates = new TreeSet<Integer>();
		for (int i = 0; i < kept.getNumRows(); i++)
			dates.add(kept.getInt(i, 0));
		// Each location has one row per date, so the row count equals twice the distinct dates
		// only when every kept date is kept at both A and B.
		assertEquals(2 * dates.size(), kept.getNumRows());
		return dates;
	}

	/** A site of the four quarters of 2020, made the program's current site. */
	private static Site quarterlySite() {
		Site site = new Site(new FacilityID());
		site._domain = "Spatio-temporal";
		site._cocNames = new String[] { "TCE" };
		site._dates = new double[] { QUARTERS[0], QUARTERS[1], QUARTERS[2], QUARTERS[3] };
		site._dateStrings = new String[] { "Q1 2020", "Q2 2020", "Q3 2020", "Q4 2020" };
		site._excludedDates = new boolean[1][4];
		site._samplingLocationConstraints = new SamplingConstraints(new String[] { "A", "B" }, site._domain);
		// Periods start at the first date unless the panel sets a custom start.
		site._frequencyAlignmentSettings = new FrequencyAlignmentSettings(site._dates[0]);
		// This is a static field, so the site stays current after the test ends; each test sets it
		// again by calling this method.
		SOApplication._thisSite = site;
		return site;
	}

	@Test
	public void aCustomStartDateShiftsTheEventsAPlanKeeps() throws Exception {
		Site site = quarterlySite();

		// by default the periods start with the first event, Q1 2020
		assertEquals("[43921, 44103]", keptDates(site).toString());

		// Q4 2019 chosen as the start moves the semi-annual events to Q2 and Q4
		FrequencyAlignmentSettingsPanel panel = new FrequencyAlignmentSettingsPanel(site._frequencyAlignmentSettings);
		panel._useCustomDateButton.doClick();
		// Index 3 is the fourth quarter, so with the year 2019 the start becomes Q4 2019, one
		// quarter before the first date.
		panel._quarterComboBox.setSelectedIndex(3);
		panel._yearField.setText("2019");
		assertTrue(panel.finalizePanel());
		// Six-month periods from Q4 2019 keep Q2 and Q4 2020. The new start reaches the site
		// passed to keptDates without any further calls.
		assertEquals("[44012, 44195]", keptDates(site).toString());
	}

	@Test
	public void aCustomStartAfterTheFirstDateIsRefusedWithTheMessageShown() throws Exception {
		FrequencyAlignmentSettingsPanel panel = new FrequencyAlignmentSettingsPanel(quarterlySite()._frequencyAlignmentSettings);
		panel._useCustomDateButton.doClick();
		// Index 2 is the third quarter; with the year field left as the panel set it, this places
		// the start after Q1 2020.
		panel._quarterComboBox.setSelectedIndex(2);
		assertEquals("Date must be prior to or equal to the 1st date in the dataset (Q1 2020)",
				SISession.refusal(panel));
	}
}
