/*
 * Renders a table cell as a rotated text label. A String value gets a new RotatedTextLabel, and
 * any other value must already be one, since it is cast. The label is centred between glue in a
 * vertical box.
 */
package com.mibetix.hms.core.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A TableCellRenderer that renders a Swing JPanel-derived RotatedTextLabel
 * 
 */
public class RotatedTextLabelRenderer extends JComponent implements TableCellRenderer {
	private static final long serialVersionUID = -7469524529714678167L;

	public Component getTableCellRendererComponent(JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
		// The box is pinned to the label's minimum size in all three size hints, so the layout
		// cannot stretch it, and the label takes this renderer's background.
		Box box = new Box(BoxLayout.Y_AXIS);
		RotatedTextLabel rot;
		if (value instanceof String) {
			rot = new RotatedTextLabel((String) value);
		} else
			rot = (RotatedTextLabel) value;
		box.add(Box.createVerticalGlue());
		box.add(Box.createHorizontalGlue());
		box.add(rot);
		box.add(Box.createHorizontalGlue());
		box.add(Box.createVerticalGlue());
		rot.setBackground(this.getBackground());
		box.setMinimumSize(rot.getMinimumSize());
		box.setMaximumSize(rot.getMinimumSize());
		box.setPreferredSize(rot.getMinimumSize());
		return box;
	}
}
