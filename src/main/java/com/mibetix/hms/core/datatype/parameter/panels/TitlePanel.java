package com.mibetix.hms.core.datatype.parameter.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel which is used to title the respective ParameterPanel.
 */
public class TitlePanel extends JPanel
{
	/**
	 * Serialization version for this panel class.
	 */
	private static final long serialVersionUID = -6573623840815294014L;

	// the title that will be associated with this panel
	public String _title;

	public TitlePanel(final String[] titles)
	{
		super(new GridBagLayout(), true);

		final GridBagConstraints constraints = new GridBagConstraints();

		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.gridy = 0;

		// Exactly seven titles are required, one per parameter-row column laid out by
		// ParameterPanel.
		if (titles.length != 7)
		{
			throw new RuntimeException();
		}

		for (int ii = 0; ii < 7; ii++)
		{
			constraints.gridx = ii;

			if (ii == 0)
			{
				constraints.fill = GridBagConstraints.NONE;
				constraints.anchor = GridBagConstraints.WEST;
			}
			else
			{
				if (ii == 4)
				{
					// The box can expand horizontally
					constraints.fill = GridBagConstraints.HORIZONTAL;
					constraints.anchor = GridBagConstraints.CENTER;
				}
				else if ((ii == 1) || (ii == 5))
				{
					constraints.fill = GridBagConstraints.NONE;
					constraints.anchor = GridBagConstraints.CENTER;
				}
			}

			// A null title becomes a one-space label, so the column still holds a component.
			if (titles[ii] != null)
			{
				add(new JLabel(titles[ii]), constraints);
			}
			else
			{
				add(new JLabel(" "), constraints);
			}
		}
	}

	/**
	 * Constructor of the TitlePanel. Should be used to set the title of the
	 * component (i.e. parameter panel).
	 * 
	 * @param title
	 *            The title that will be displayed
	 */
	public TitlePanel(final String title)
	{
		super(true);
		// ParameterPanel reads this field for its empty-panel note. The array constructor leaves
		// it null.
		_title = title;
		add(new JLabel(title));
	}
}
