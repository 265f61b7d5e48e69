/*
 * Builds a spatio-temporal site with one COC, two quarter-end dates and three constrained
 * locations. It adds a plan giving each location a frequency option and a six-row sample table. It
 * then checks the boolean column that TagUsedSamples appends to mark which rows the plan keeps.
 */
package com.mibetix.hms.core.ltmo;

import static org.junit.Assert.assertEquals;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.IntColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.ParameterPointTableImpl;
import com.mibetix.hms.core.datatype.table.StringColumn;
import com.mibetix.hms.core.ltmo.facilityid.FacilityID;
import com.mibetix.hms.core.ltmo.parameters.domain.FrequencyAlignmentSettings;
import com.mibetix.hms.core.ltmo.parameters.domain.SamplingConstraints;

import org.junit.Test;

/**
 * The "IsInSamplingScheme" column marks exactly the samples a plan keeps.
 */
public class TagUsedSamplesTest {

	private static final int Q1_2000 = 36616; // 31 March 2000
	private static final int Q2_2000 = 36707; // 30 June 2000

	@Test
	public void marksTheSamplesThePlanKeeps() {
		Site site = new Site(new FacilityID());
		site._domain = "Spatio-temporal";
		site._cocNames = new String[] { "TCE" };
		site._dates = new double[] { Q1_2000, Q2_2000 };
		// The array is all false, so neither date is excluded for TCE.
		site._excludedDates = new boolean[1][2];
		site._samplingLocationConstraints = new SamplingConstraints(new String[] { "A", "B", "C" }, site._domain);
		// Periods are aligned to Q1_2000, which is why the annual location B keeps its Q1 sample
		// and drops Q2.
		site._frequencyAlignmentSettings = new FrequencyAlignmentSettings(Q1_2000);

		// A quarterly, B annually, C off.
		ParameterPointTableImpl plan = new ParameterPointTableImpl(
				new String[] { "10.0,20.0", "30.0,40.0", "50.0,60.0" }, new double[] { 0, 2, 7 });

		// The last row is an unsampled location added with no value.
		DoubleColumn tce = new DoubleColumn(new double[] { 1, 2, 3, 4, 5, 0 }, "TCE");
		tce.setValueToMissing(true, 5);
		MutableTable samples = new MutableTable(new Column[] {
				new IntColumn(new int[] { Q1_2000, Q2_2000, Q1_2000, Q2_2000, Q1_2000, Q2_2000 }, "Date"),
				new StringColumn(new String[] { "A", "A", "B", "B", "C", "D" }, "SiteID"),
				new DoubleColumn(new double[] { 10, 10, 30, 30, 50, 70 }, "EastCoordinate"),
				new DoubleColumn(new double[] { 20, 20, 40, 40, 60, 80 }, "NorthCoordinate"),
				tce });
		// Date and the two coordinates are inputs and TCE is the output. The plan's keys match
		// these coordinates as "east,north" strings.
		samples.setInputFeatures(new int[] { 0, 2, 3 });
		samples.setOutputFeatures(new int[] { 4 });

		TagUsedSamples.addUsedInSchemeColumn(samples, plan, site);

		int column = GISMetaData.getSchemaColumn(samples);
		// The new column follows the five existing ones, at index 5.
		assertEquals(5, column);
		// A is kept at both dates and B only at Q1. C is switched off, and D, absent from the
		// plan, is not kept.
		boolean[] expected = { true, true, true, false, false, false };
		for (int i = 0; i < expected.length; i++)
			assertEquals("row " + i, expected[i], samples.getBoolean(i, column));
		// Tagging adds a column but removes no rows.
		assertEquals(6, samples.getNumRows());
	}
}
