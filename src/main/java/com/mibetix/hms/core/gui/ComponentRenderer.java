package com.mibetix.hms.core.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer for cells whose values are themselves components: the value is shown as
 * it is.
 */
public class ComponentRenderer implements TableCellRenderer
{
	/**
	 * Returns the cell value, which must be a Component.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		return (Component) value;
	}
}
