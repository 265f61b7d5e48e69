package com.mibetix.hms.core.gui;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor for cells whose values are themselves components.
 */

public class ComponentEditor extends AbstractCellEditor implements TableCellEditor
{
	private static final long serialVersionUID = 4835021845058267102L;

	private Component       _value;

	/**
	 * Returns the component being edited.
	 * @return Object
	 */
	public Object getCellEditorValue()
	{
		return _value;
	}

	/**
	 * Stores the cell value, which must be a Component, and returns it as the
	 * editing component.
	 * @param table JTable
	 * @param value Object
	 * @param isSelected boolean
	 * @param row int
	 * @param column int
	 * @return Component
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
							   boolean isSelected, 
							   int row, int column)
	{
		// Throws ClassCastException for a non-Component value. The cell's own component is edited
		// in place, and that same instance is returned as the value.
		_value = (Component)value;
		return _value;
	}
}
