/*
 * Renders a cell as a RotatedTextLabel centred by glue in a horizontal Box whose minimum, maximum
 * and preferred sizes are all the label's minimum size; String values get a new label.
 */
package com.mibetix.hms.core.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TextLabelRenderer extends JComponent implements TableCellRenderer {
	
	private static final long serialVersionUID = 2461028506098346325L;
	
	public TextLabelRenderer() {
		
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, 
			boolean isSelected, boolean hasFocus, int row, int column) {
					
		RotatedTextLabel rot = null;
		Box box = new Box(BoxLayout.X_AXIS);
		
		// Any non-String value must already be a RotatedTextLabel, or the cast throws
		// ClassCastException.
		if (value instanceof String)		
			rot = new RotatedTextLabel((String)value);		
		else
			rot = (RotatedTextLabel)value;
		
		box.add(Box.createVerticalGlue());
		box.add(Box.createHorizontalGlue());
		box.add(rot);
		box.add(Box.createHorizontalGlue());
		box.add(Box.createVerticalGlue());
						
		rot.setBackground(getBackground());
		
		box.setMinimumSize(rot.getMinimumSize());
		box.setMaximumSize(rot.getMinimumSize());
		box.setPreferredSize(rot.getMinimumSize());
										
		return box;
	}
}
