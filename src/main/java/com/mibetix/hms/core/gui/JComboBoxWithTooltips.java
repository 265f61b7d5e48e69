package com.mibetix.hms.core.gui;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Class to deal with the problem of tooltips for JComboBox entries.
 * The tooltips are shown by a {@link JComboBoxWithTooltipsRenderer}; the
 * sizes are computed from the widest and tallest entry.
 */

public class JComboBoxWithTooltips extends JComboBox
{
	private static final long serialVersionUID = -8878089508333362954L;

	final static int BUFFER_WIDTH = 30;
	final static int BUFFER_HEIGHT = 8;
	/**
	 * Sizing uses this constructor array, not the model, so items added to the model later do not
	 * change the size.
	 */
	final Object[] _objects;


	/**
	 * Constructor for JComboBoxWithTooltips.
	 * @param objects Object[]
	 * @param toolTips String[]
	 */
	public JComboBoxWithTooltips(final Object[] objects, final String[] toolTips)
	{
		super(objects);
		_objects = objects;
		setRenderer(new JComboBoxWithTooltipsRenderer(toolTips));
	}

	/**
	 * Returns minimum size of JComboBoxWithTooltips.
	 * @return Dimension
	 */
	public Dimension getMinimumSize()
	{
		// Width is the widest label plus 30 and height is the tallest plus 8. Labels of 120x16
		// give 150x24, and an empty array gives 30x8. A null entry throws.
		Dimension _size = new Dimension(0,0);
		for (int i=0; i<_objects.length; i++)
		{
			JLabel label = new JLabel(_objects[i].toString());
			_size.width  = Math.max(_size.width,  (int)label.getPreferredSize().getWidth());
			_size.height = Math.max(_size.height, (int)label.getPreferredSize().getHeight()); 
		}
		_size.width  += BUFFER_WIDTH;
		_size.height += BUFFER_HEIGHT; 
		
		return(_size);
	}
	
	/**
	 * Returns preferred size of JComboBoxWithTooltips.
	 * @return Dimension
	 */
	public Dimension getPreferredSize()
	{
		// Computed the same way as the minimum size, so preferred and minimum are always equal.
		Dimension _size = new Dimension(0,0);
		for (int i=0; i<_objects.length; i++)
		{
			JLabel label = new JLabel(_objects[i].toString());
			_size.width  = Math.max(_size.width,  (int)label.getPreferredSize().getWidth());
			_size.height = Math.max(_size.height, (int)label.getPreferredSize().getHeight()); 
		}
		_size.width  += BUFFER_WIDTH;
		_size.height += BUFFER_HEIGHT; 
		
		return(_size);
	}
}
