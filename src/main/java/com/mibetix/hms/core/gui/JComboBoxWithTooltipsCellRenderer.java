package com.mibetix.hms.core.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A {@link JComboBoxWithTooltips} that renders its own table cell, showing its current
 * selection. The same box serves as the cell's editor through a
 * {@link JComboBoxWithTooltipsCellEditor}.
 */
public class JComboBoxWithTooltipsCellRenderer extends JComboBoxWithTooltips implements TableCellRenderer
{
	private static final long serialVersionUID = -1877296036719411573L;

	/**
	 * @param items Object[]
	 * @param toolTips one tooltip per item
	 */
	public JComboBoxWithTooltipsCellRenderer(Object[] items, String[] toolTips)
	{
		super(items, toolTips);
	}

	/**
	 * Returns this box, with the table's selection colours.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
