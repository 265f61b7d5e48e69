package com.mibetix.hms.core.ltmo;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.datatype.table.BooleanColumn;
import com.mibetix.hms.core.datatype.table.Column;
import com.mibetix.hms.core.datatype.table.IntColumn;
import com.mibetix.hms.core.datatype.table.MutableTable;
import com.mibetix.hms.core.datatype.table.ParameterPointTableImpl;

import java.util.Arrays;

/**
 * Marks the samples of a table that a sampling plan keeps.
 */
public final class TagUsedSamples {

	private TagUsedSamples() {
	}

	/**
	 * Appends a BooleanColumn labelled GISMetaData.SCHEMA_COLUMN_LABEL that is true for exactly
	 * the rows GetTableSubsetByFrequency.getTableSubsetByFrequency(table, plan, false, site)
	 * selects: rows with an output value, at a location of the plan, that pass its period test.
	 * Rows added for unsampled locations have no output value and so are false.
	 * @param table sample table with time and geo inputs and one output
	 * @param plan period option index per sampling location, labelled by location key
	 * @param site the site holding the dates and settings
	 */
	public static void addUsedInSchemeColumn(MutableTable table, ParameterPointTableImpl plan, Site site) {
		int numRows = table.getNumRows();
		int numColumns = table.getNumColumns();

		// The subset is taken from a view of the table with one more column holding the row
		// numbers, so each selected row can be traced back.
		int[] rowNumbers = new int[numRows];
		for (int i = 0; i < numRows; i++)
			rowNumbers[i] = i;
		Column[] columns = Arrays.copyOf(table.getColumns(), numColumns + 1);
		columns[numColumns] = new IntColumn(rowNumbers, "Row");
		MutableTable numberedTable = new MutableTable(columns);
		numberedTable.setInputFeatures(table.getInputFeatures().clone());
		numberedTable.setOutputFeatures(table.getOutputFeatures().clone());

		MutableTable used = GetTableSubsetByFrequency.getTableSubsetByFrequency(numberedTable, plan, false, site);

		boolean[] inScheme = new boolean[numRows];
		for (int i = 0; i < used.getNumRows(); i++)
			inScheme[used.getInt(i, numColumns)] = true;
		BooleanColumn schemeColumn = new BooleanColumn(inScheme);
		schemeColumn.setLabel(GISMetaData.SCHEMA_COLUMN_LABEL);
		table.addColumn(schemeColumn);
	}
}
