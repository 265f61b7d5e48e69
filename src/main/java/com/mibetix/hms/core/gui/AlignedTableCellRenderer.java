package com.mibetix.hms.core.gui;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default table cell renderer with a fixed horizontal alignment.
 */
public class AlignedTableCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 2730187648411902317L;

	/**
	 * @param alignment a SwingConstants horizontal alignment, such as SwingConstants.RIGHT
	 */
	public AlignedTableCellRenderer(int alignment)
	{
		setHorizontalAlignment(alignment);
	}
}
