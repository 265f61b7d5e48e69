/*
 * Renders table cells so that cells the model reports as missing a value are filled with this
 * renderer's colour (light grey unless one is given) and the rest are white. Editable cells then
 * take the look-and-feel's selection or focus colours and border on top of that, and every cell
 * gets the stored horizontal alignment.
 */
package com.mibetix.hms.core.gui;

import com.mibetix.hms.core.datatype.table.TableAbstractTableModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class EnabledTableCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1479522446189162851L;

	private final static Color DEFAULT_COLOR = Color.LIGHT_GRAY;

	private final Color _thisColor;
	private final TableAbstractTableModel _tableAbstractTableModel;
	private final int _numRowHeaderColumns;
	private final int _alignment;

	public EnabledTableCellRenderer(Color color, TableAbstractTableModel tatm,
			int alignment, int numRowHeaderColumns)
	{
		_thisColor = color;
		setOpaque(true);
		_tableAbstractTableModel = tatm;
		_numRowHeaderColumns = numRowHeaderColumns;
		_alignment = alignment;
	}

	public EnabledTableCellRenderer(TableAbstractTableModel tatm, int alignment,
			int numRowHeaderColumns)
	{
		this(DEFAULT_COLOR, tatm, alignment,numRowHeaderColumns);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		setFont(table.getFont());
		setValue(value);
		
		// cells with missing values are shown in this renderer's colour
		if (_tableAbstractTableModel != null)
		{
			// The view column is shifted by the row header count before asking the model; with 2
			// header columns, view column 0 is checked as model column 2.
			if (_tableAbstractTableModel.isValueMissing(row, column+_numRowHeaderColumns))
				setBackground(_thisColor);
			else
			{
				setBackground(Color.WHITE);
				setForeground(UIManager.getColor("Table.Foreground"));
			}
		}
		
		// These colours replace the missing-value background set above; if the UI manager has no
		// such colour (null), the earlier colour stays.
		if (table.isCellEditable(row, column))
		{
			setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder")
					: new EmptyBorder(1, 1, 1, 1));
			Color col;
			col = isSelected ? UIManager.getColor("Table.selectionForeground") : UIManager
					.getColor("Table.focusCellForeground");
			if (col != null)
			{
				super.setForeground(col);
			}
			col = isSelected ? UIManager.getColor("Table.selectionBackground") : UIManager
					.getColor("Table.focusCellBackground");
			if (col != null)
			{
				super.setBackground(col);
			}		
		}
		else
		{
			// Read-only cells never show a focus border.
			setBorder((System.getSecurityManager() != null) ? new EmptyBorder(1, 1, 1, 1)
					: noFocusBorder);
		}
		
		setHorizontalAlignment(_alignment);
				
		return this;
	}
}
