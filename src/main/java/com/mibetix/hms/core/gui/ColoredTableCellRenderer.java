package com.mibetix.hms.core.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Right-aligned table cell renderer that paints marked cells in a given colour and the others
 * white. The marks are indexed by view row and view column.
 */
public class ColoredTableCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = -5146973385140520147L;

	private final Color _color;
	private final boolean[][] _coloredCells;

	/**
	 * @param color background of the marked cells
	 * @param coloredCells coloredCells[row][column] is true for a marked cell
	 */
	public ColoredTableCellRenderer(Color color, boolean[][] coloredCells)
	{
		_color = color;
		_coloredCells = coloredCells;
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		boolean colored = row >= 0 && row < _coloredCells.length
				&& column >= 0 && column < _coloredCells[row].length && _coloredCells[row][column];
		setBackground(colored ? _color : Color.WHITE);
		return this;
	}
}
