package com.mibetix.hms.core.datatype.table;

import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * Shows a MutableTable in a JTable. With displayRowNumber, model column 0 holds the 1-based row
 * number and model column c shows table column c-1. Missing cells show as "" and cannot be
 * edited.
 */
public class TableAbstractTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 5208347195527810693L;

	private static final String ROW_NUMBER_COLUMN_NAME = "Row";

	private final MutableTable _table;

	private final boolean _displayRowNumber;

	/** Formats DoubleColumn cells; null shows them as Doubles. */
	private final NumberFormat _format;

	private boolean _editable = false;

	/**
	 * @param maxFractionDigits the most fraction digits shown for doubles, or a negative value to
	 *            show them unformatted
	 */
	public TableAbstractTableModel(MutableTable table, int maxFractionDigits, boolean displayRowNumber) {
		_table = table;
		_displayRowNumber = displayRowNumber;
		if (maxFractionDigits < 0) {
			_format = null;
		} else {
			// No grouping and a '.' decimal point, so the text parses back as a double.
			_format = NumberFormat.getNumberInstance(Locale.US);
			_format.setGroupingUsed(false);
			_format.setMaximumFractionDigits(maxFractionDigits);
		}
	}

	private boolean isRowNumberColumn(int col) {
		return _displayRowNumber && col == 0;
	}

	private int tableColumn(int col) {
		return _displayRowNumber ? col - 1 : col;
	}

	@Override
	public int getRowCount() {
		return _table.getNumRows();
	}

	@Override
	public int getColumnCount() {
		return _table.getNumColumns() + (_displayRowNumber ? 1 : 0);
	}

	@Override
	public String getColumnName(int col) {
		return isRowNumberColumn(col) ? ROW_NUMBER_COLUMN_NAME : _table.getColumnLabel(tableColumn(col));
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (isRowNumberColumn(col))
			return row + 1;
		if (isValueMissing(row, col))
			return "";
		Column column = _table.getColumn(tableColumn(col));
		if (column instanceof IntColumn)
			return column.getInt(row);
		if (column instanceof DoubleColumn)
			return (_format == null) ? (Object) column.getDouble(row) : _format.format(column.getDouble(row));
		return column.getString(row);
	}

	public boolean isValueMissing(int row, int col) {
		return !isRowNumberColumn(col) && _table.isValueMissing(row, tableColumn(col));
	}

	public void setEditable(boolean editable) {
		_editable = editable;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return _editable && !isRowNumberColumn(col) && !isValueMissing(row, col);
	}

	/**
	 * Writes a Number, or text parsed into the column's type. Text that is not a number leaves a
	 * numeric cell unchanged.
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		if (isRowNumberColumn(col))
			return;
		Column column = _table.getColumn(tableColumn(col));
		try {
			column.setObject(value, row);
		} catch (NumberFormatException e) {
			return;
		}
		fireTableCellUpdated(row, col);
	}

	public void removeRow(int row) {
		_table.removeRow(row);
		fireTableRowsDeleted(row, row);
	}

	public void removeColumn(int col) {
		if (isRowNumberColumn(col))
			return;
		_table.removeColumn(tableColumn(col));
		fireTableStructureChanged();
	}
}
