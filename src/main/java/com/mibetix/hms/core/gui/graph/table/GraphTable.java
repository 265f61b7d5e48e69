/*
 * Renders each cell with a selected flag read from a caller-supplied boolean grid indexed
 * [row][column].
 */
package com.mibetix.hms.core.gui.graph.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class GraphTable extends JTable {
	private static final long serialVersionUID = -1732903583051047344L;

	/**
	 * The array reference is kept as given, so the caller's later changes show on the next
	 * repaint.
	 */
	private final boolean[][] selected;
	
	public GraphTable(TableModel tm, TableColumnModel tcm, boolean[][] newSelected) {
		super(tm, tcm);
		selected = newSelected;
	}
	
	// Selection state comes from the supplied array rather than the table's selection model
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		// The focus flag is true only for the cell at both anchor indices while the table holds
		// focus.
		return renderer.getTableCellRendererComponent(this, getValueAt(row, column), 
				selected[row][column], (selectionModel.getAnchorSelectionIndex() == row && columnModel.getSelectionModel().getAnchorSelectionIndex() == column) && hasFocus(), row, column);	
	}

}
