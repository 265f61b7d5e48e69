package com.mibetix.hms.core.ltmo.gui.plume;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a plume table cell by its value, which is the component itself: the PlumeImage, or a
 * placeholder panel carrying a tooltip where there is no plume.
 */
public class PlumeImageRenderer implements TableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		return (Component) value;
	}
}
