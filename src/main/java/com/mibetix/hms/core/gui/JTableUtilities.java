package com.mibetix.hms.core.gui;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Static helpers for JTables.
 */
public final class JTableUtilities
{
	private JTableUtilities()
	{
	}

	/**
	 * Sets every row to the height of the tallest rendered cell of the table, plus the margin.
	 * @param table JTable
	 * @param margin extra pixels per row
	 */
	public static void packRowsToSameHeight(JTable table, int margin)
	{
		int numRows = table.getRowCount();
		if (numRows == 0)
			return;
		int height = 0;
		for (int row = 0; row < numRows; row++)
			for (int column = 0; column < table.getColumnCount(); column++)
			{
				// Tables may give no renderer for a cell they do not show yet.
				TableCellRenderer renderer = table.getCellRenderer(row, column);
				if (renderer != null)
					height = Math.max(height, table.prepareRenderer(renderer, row, column).getPreferredSize().height);
			}
		if (height + margin > 0)
			table.setRowHeight(height + margin);
	}
}
