/*
 * Adapts a MutableTable to Swing's table model, passing column names, counts and writes straight
 * through to it while presenting every cell as read-only text.
 */
package com.mibetix.hms.core.ltmo.gui;

import com.mibetix.hms.core.datatype.table.MutableTable;

import javax.swing.table.AbstractTableModel;

public class PopulationTableAbstractTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = -8047068423271547921L;
	
	private final MutableTable _table;
	
	public PopulationTableAbstractTableModel(final MutableTable vt, final int[] individuals) {
		_table = vt;
	}
	
	@Override
	public String getColumnName(final int col) {
		return _table.getColumnLabel(col);
	}
	
	@Override
	public int getRowCount() {
		return _table.getNumRows();
	}

	@Override
	public int getColumnCount() {
		return _table.getNumColumns();
	}

	@Override
	public Class<?> getColumnClass(final int col) {
		if (_table.isColumnNumeric(col)) {
			return Integer.class;
		}
		else {
			return String.class;
		}
	}

	@Override
	public Object getValueAt(final int row, final int col) {
		// Missing values, and any NullPointerException while reading the string, show as an empty
		// cell instead of failing the render.
		if (_table.isValueMissing(row, col))
			return "";
		
		try {
			return _table.getString(row, col);
		}
		catch(NullPointerException e) {
			return "";
		}
	}
	
	@Override
	public void setValueAt(final Object aValue, final int row, final int column) {
		// Writes go straight to the underlying table; edits made in a JTable cannot reach this
		// method because isCellEditable returns false.
		_table.setObject(aValue, row, column);
	}
	
	@Override
	public boolean isCellEditable(final int row, final int col) {
		return false;
	}

}
