/*
 * Exercises MutableTable over IntColumn, StringColumn, DoubleColumn and BooleanColumn:
 * multi-column and single-column sorting, row subsets, unique values, case-insensitive attribute
 * selection, and joining tables by row and by column. Every test but the last starts from
 * samples(), a seven-row table whose row 3 value cell is flagged missing. Results are checked
 * through assertColumn, which reads each cell of a column back with getString.
 */
package com.mibetix.hms.core.datatype.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The MutableTable rules the programs rely on, over the Column classes.
 */
public class MutableTableTest {

	/** Date, SiteID and a value per row, in the shape of the sampling data. */
	private static MutableTable samples() {
		// Seven rows over two dates and three sites; the dates repeat, so sorting by date alone
		// leaves ties for SiteID to break, and two 38457 MW-1 rows stay tied even then.
		MutableTable t = new MutableTable(new Column[] {
				new IntColumn(new int[] { 38457, 38367, 38457, 38367, 38457, 38367, 38457 }, "Date"),
				new StringColumn(new String[] { "MW-3", "MW-2", "MW-1", "MW-1", "MW-2", "MW-3", "MW-1" }, "SiteID"),
				new DoubleColumn(new double[] { 7, 6, 5, 4, 3, 2, 1 }, "TCE") });
		// Flags row 3 (date 38367, MW-1, value 4) as missing in column 2; the value 4 stays stored
		// and is read back after sorting.
		t.setValueToMissing(true, 3, 2);
		return t;
	}

	/**
	 * Compares a whole column as strings, so an int cell reads as "38367" and a double cell as
	 * "4.0".
	 */
	private static void assertColumn(MutableTable t, int col, String... expected) {
		String[] actual = new String[t.getNumRows()];
		for (int r = 0; r < actual.length; r++)
			actual[r] = t.getString(r, col);
		assertArrayEquals(expected, actual);
	}

	@Test
	public void sortingMovesWholeRowsWithTheirMissingFlags() throws Exception {
		MutableTable t = samples();
		// Sorting on date then SiteID puts the three 38367 rows first, MW-1 to MW-3, then the four
		// 38457 rows.
		t.multiSort(new int[] { 0, 1 });
		assertColumn(t, 0, "38367", "38367", "38367", "38457", "38457", "38457", "38457");
		assertColumn(t, 1, "MW-1", "MW-2", "MW-3", "MW-1", "MW-1", "MW-2", "MW-3");
		// Source row 3 (38367, MW-1, 4) is now row 0, and its missing flag moved with it.
		assertEquals(4.0, t.getDouble(0, 2), 0);
		assertTrue(t.isValueMissing(0, 2));
		for (int r = 1; r < t.getNumRows(); r++)
			assertFalse(t.isValueMissing(r, 2));

		// sortByColumn orders every column of the table by the one column.
		t.sortByColumn(2);
		// The missing cell is ordered by its stored value, so 4.0 lands at row 3 rather than being
		// dropped or pushed to the end.
		assertColumn(t, 2, "1.0", "2.0", "3.0", "4.0", "5.0", "6.0", "7.0");
		assertColumn(t, 1, "MW-1", "MW-3", "MW-2", "MW-1", "MW-1", "MW-2", "MW-3");
		assertTrue(t.isValueMissing(3, 2));
	}

	@Test
	public void subsetKeepsTheGivenRowsInTheGivenOrder() {
		MutableTable t = samples();
		// The constructor takes source row indices, so source rows 3, 0 and 5 become rows 0, 1 and
		// 2.
		MutableTable subset = new MutableTable(t, new int[] { 3, 0, 5 });
		assertColumn(subset, 1, "MW-1", "MW-3", "MW-3");
		assertColumn(subset, 2, "4.0", "7.0", "2.0");
		// The missing flag of source row 3 follows it to row 0.
		assertTrue(subset.isValueMissing(0, 2));
		assertFalse(subset.isValueMissing(1, 2));
		// The source table is left whole.
		assertEquals(7, t.getNumRows());
		assertEquals("MW-1", t.getString(2, 1));
	}

	@Test
	public void uniqueValuesAreSortedAndSkipMissingCells() {
		MutableTable t = samples();
		// Column 2 lacks "4.0" because the only cell holding 4 is flagged missing.
		assertArrayEquals(new String[] { "MW-1", "MW-2", "MW-3" }, t.uniqueValues(1));
		assertArrayEquals(new String[] { "1.0", "2.0", "3.0", "5.0", "6.0", "7.0" }, t.uniqueValues(2));
	}

	@Test
	public void selectAttributesMatchesLabelsIgnoringCase() {
		MutableTable t = samples();
		// Labels match ignoring case and keep the order asked, so the inputs are columns 1 then 0.
		t.selectAttributes(new String[] { "siteid", "DATE" }, new String[] { "Tce" });
		assertArrayEquals(new int[] { 1, 0 }, t.getInputFeatures());
		assertArrayEquals(new int[] { 2 }, t.getOutputFeatures());
		assertArrayEquals(new String[] { "SiteID", "Date" }, t.getInputNames());
		// getOutputDouble reads through the output feature list: index 0 is column 2, where row 2
		// holds 5.
		assertEquals(5.0, t.getOutputDouble(2, 0), 0);
		try {
			// EastCoordinate is not a label of samples(), so the call must throw.
			t.selectAttributes(new String[] { "EastCoordinate" }, new String[0]);
			fail("an unknown label must be rejected");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void concatenateByRowAndAppendColumnsCopyValuesAndTypes() {
		MutableTable first = new MutableTable(new Column[] { new IntColumn(new int[] { 1, 2 }, "Date"),
				new StringColumn(new String[] { "MW-1", "MW-2" }, "SiteID") });
		MutableTable second = new MutableTable(new Column[] { new IntColumn(new int[] { 3 }, "Other"),
				new StringColumn(new String[] { "MW-9" }, "Name") });
		// Rows are stacked by position; column 1 keeps first's label SiteID, not second's Name.
		MutableTable rows = MutableTable.concatenateByRow(new MutableTable[] { first, second });
		assertColumn(rows, 0, "1", "2", "3");
		assertColumn(rows, 1, "MW-1", "MW-2", "MW-9");
		assertEquals("SiteID", rows.getColumnLabel(1));
		// Type 0 for the IntColumn and 5 for the StringColumn, the codes the parser test also
		// expects for Date and SiteID.
		assertEquals(0, rows.getColumnType(0));
		assertEquals(5, rows.getColumnType(1));

		BooleanColumn flags = new BooleanColumn(new boolean[] { true, false });
		// This BooleanColumn is built without a label, so the label is set afterwards.
		flags.setLabel("DidSampleExist");
		MutableTable extra = new MutableTable(new Column[] { flags, new DoubleColumn(new double[] { 0.5, 1.5 }, "X") });
		// appendColumns returns a new table of first's columns followed by extra's, leaving first
		// with its two columns.
		MutableTable joined = MutableTable.appendColumns(first, extra);
		assertEquals(4, joined.getNumColumns());
		assertEquals(2, first.getNumColumns());
		// Type 8 is the BooleanColumn's code, and its label and values carry over.
		assertEquals(8, joined.getColumnType(2));
		assertEquals("DidSampleExist", joined.getColumnLabel(2));
		assertTrue(joined.getBoolean(0, 2));
		assertFalse(joined.getBoolean(1, 2));
		assertEquals(1.5, joined.getDouble(1, 3), 0);
		assertColumn(joined, 1, "MW-1", "MW-2");
	}
}
