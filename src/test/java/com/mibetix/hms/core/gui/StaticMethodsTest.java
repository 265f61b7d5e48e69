/*
 * Checks that selectAttributes finds labels in any case and keeps the requested order. Checks that
 * removeHTMLLeaderTags drops only the outer html tags of a name.
 */
package com.mibetix.hms.core.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.DoubleColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;

import org.junit.Test;

/**
 * Attribute selection by label and the html stripping of parameter names.
 */
public class StaticMethodsTest {

	@Test
	public void selectAttributesFindsLabelsInAnyCaseInTheGivenOrder() {
		MutableTable table = new MutableTable(new Column[] {
				new DoubleColumn(new double[] { 1 }, "Date"),
				new DoubleColumn(new double[] { 2 }, "EastCoordinate"),
				new DoubleColumn(new double[] { 3 }, "NorthCoordinate") });
		// Inputs come back in the order asked, so columns 2 then 1.
		table.selectAttributes(new String[] { "northcoordinate", "EastCoordinate" }, new String[] { "DATE" });
		assertArrayEquals(new int[] { 2, 1 }, table.getInputFeatures());
		assertArrayEquals(new int[] { 0 }, table.getOutputFeatures());
	}

	@Test(expected = RuntimeException.class)
	public void selectAttributesRejectsAnUnknownLabel() {
		// Elevation is not a label, so the selection fails even though Date matches.
		new MutableTable(new Column[] { new DoubleColumn(new double[] { 1 }, "Date") })
				.selectAttributes(new String[] { "Date", "Elevation" }, new String[0]);
	}

	@Test
	public void removeHTMLLeaderTagsKeepsInnerTags() {
		// The opening and closing html tags differ in case and both are removed, while the sub
		// tags stay.
		assertEquals("E<sub>0</sub> (Sill)", StaticMethods.removeHTMLLeaderTags("<HTML>E<sub>0</sub> (Sill)</html>"));
		// Text without html tags comes back unchanged.
		assertEquals("Nugget", StaticMethods.removeHTMLLeaderTags("Nugget"));
	}
}
