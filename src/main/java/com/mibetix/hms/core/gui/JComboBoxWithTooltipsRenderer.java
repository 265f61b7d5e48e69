package com.mibetix.hms.core.gui;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo box list renderer that shows the tooltip of the item under selection in the popup list.
 */
public class JComboBoxWithTooltipsRenderer extends BasicComboBoxRenderer
{
	private static final long serialVersionUID = 6470245160873853402L;

	private final String[] _toolTips;

	/**
	 * @param toolTips one tooltip per item, in item order; may be null
	 */
	public JComboBoxWithTooltipsRenderer(String[] toolTips)
	{
		_toolTips = toolTips;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (isSelected && index >= 0 && _toolTips != null && index < _toolTips.length)
			list.setToolTipText(_toolTips[index]);
		return component;
	}
}
