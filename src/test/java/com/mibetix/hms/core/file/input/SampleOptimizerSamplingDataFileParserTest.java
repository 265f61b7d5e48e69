package com.mibetix.hms.core.file.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibetix.hms.core.datatype.table.MutableTable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Parses a small sampling-data CSV the way SI and SO load it.
 */
public class SampleOptimizerSamplingDataFileParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void parsesTypesLabelsDatesAndMissingCells() throws Exception {
		File csv = folder.newFile("data.csv");
		Files.write(csv.toPath(), ("Date,SiteID,EastCoordinate,NorthCoordinate,TCE\n"
				+ "1/15/2005,MW-1,100.5,200.25,3.5\n"
				+ "2005-04-15,MW-2,110,210,?\n").getBytes(StandardCharsets.UTF_8));

		MutableTable t = new SampleOptimizerSamplingDataFileParser(csv).createTable();

		assertEquals(2, t.getNumRows());
		int[] types = { 0, 5, 2, 2, 2 };
		String[] labels = { "Date", "SiteID", "EastCoordinate", "NorthCoordinate", "TCE" };
		for (int c = 0; c < types.length; c++) {
			assertEquals(types[c], t.getColumnType(c));
			assertEquals(labels[c], t.getColumnLabel(c));
		}
		// Days since 1899-12-30, as whole numbers in the int date column.
		assertEquals(38367, t.getInt(0, 0));
		assertEquals(38457, t.getInt(1, 0));
		assertEquals("MW-2", t.getString(1, 1));
		assertEquals(200.25, t.getDouble(0, 3), 0);
		assertEquals(3.5, t.getDouble(0, 4), 0);
		assertFalse(t.isValueMissing(0, 4));
		assertTrue(t.isValueMissing(1, 4));
		assertFalse(t.isValueMissing(1, 3));

		// A short line among the data, such as an empty row of a two-column sheet, costs no row.
		Files.write(csv.toPath(), ("Date,SiteID,EastCoordinate,NorthCoordinate,TCE\n"
				+ "1/15/2005,MW-1,100.5,200.25,3.5\n,\n"
				+ "2005-04-15,MW-2,110,210,?\n").getBytes(StandardCharsets.UTF_8));
		t = new SampleOptimizerSamplingDataFileParser(csv).createTable();
		assertEquals("MW-2", t.getString(t.getNumRows() - 1, 1));
	}
}
