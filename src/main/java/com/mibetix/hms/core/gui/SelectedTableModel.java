/*
 * Presents only chosen rows of a MutableTable as a read-only Swing table model. Row r of the model
 * is row selectedRows[r] of the table, while column names and count come straight from the table.
 */
package com.mibetix.hms.core.gui;

import com.mibetix.hms.core.datatype.table.MutableTable;

import javax.swing.table.DefaultTableModel;

public class SelectedTableModel
extends DefaultTableModel {
	private static final long serialVersionUID = -2724632284159446828L;

	private MutableTable tbl = null;
	/**
	 * Null means zero rows; a duplicate index shows the same table row twice.
	 */
	private int[] selectedRows = null;

	/**
	 * Creates a customized table model.
	 * 
	 * @param t
	 *            the MutableTable to use
	 * @param rows
	 *            the selected rows
	 */
	public SelectedTableModel(MutableTable t, int[] rows) {
		super();
		tbl = t;
		selectedRows = rows;
	}

	public int getRowCount() {
		if (selectedRows != null)
			return selectedRows.length;
		return 0;
	}

	public int getColumnCount() {
		return tbl.getNumColumns();
	}

	public String getColumnName(int i) {
		return tbl.getColumnLabel(i);
	}

	/**
	 * Example: with rows {4, 9}, model row 1 reads table row 9.
	 */
	public Object getValueAt(int r, int c) {
		return tbl.getString(selectedRows[r], c);
	}

	public boolean isCellEditable(int r, int c) {
		return false;
	}
}
