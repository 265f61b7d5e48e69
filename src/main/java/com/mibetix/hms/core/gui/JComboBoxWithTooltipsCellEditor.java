package com.mibetix.hms.core.gui;

import javax.swing.DefaultCellEditor;

/**
 * Cell editor using a {@link JComboBoxWithTooltips}.
 */
public class JComboBoxWithTooltipsCellEditor extends DefaultCellEditor
{
	private static final long serialVersionUID = -3040701335656829990L;

	/**
	 * Creates a new JComboBoxWithTooltipsCellEditor with box.
	 * @param box JComboBoxWithTooltips
	 */
	public JComboBoxWithTooltipsCellEditor(JComboBoxWithTooltips box)
	{
		// As with any combo-box DefaultCellEditor, editing stops when an item is selected; the
		// tooltip renderer set on the box stays in use.
		super(box);
	}
}
