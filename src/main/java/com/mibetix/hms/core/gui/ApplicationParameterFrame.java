package com.mibetix.hms.core.gui;

import com.mibetix.hms.application.Application;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * Frame for editing InputPanels. On close it checks them for changes and, when confirmation text
 * is given, asks whether to save.
 */
public class ApplicationParameterFrame extends ApplicationFrame
{
	private static final long serialVersionUID = -2215230284452092658L;

	public static final String DEFAULT_CONFIRMATION_STRING = "Do you wish to save these changes?";

	/**
	 * Single-panel and one-dimensional constructors wrap their panels as one row, so close() can
	 * always walk a two-dimensional array.
	 */
	public final InputPanel[][] _parameterPanels;

	public final String _confirmText;

	/**
	 * Create a new ApplicationParameterFrame with a single {@link InputPanel panel} and a specific
	 * confirmation text.
	 * 
	 * @param title
	 *            String
	 * @param parent
	 *            ApplicationFrame
	 * @param panel
	 *            InputPanel
	 * @param confirmText
	 *            String
	 */
	public ApplicationParameterFrame(final String title, final ApplicationFrame parent,
			final InputPanel panel, final String confirmText)
	{
		super(title, parent);
		_parameterPanels = new InputPanel[][]
		{
		{ panel } };
		_confirmText = confirmText;
		this.setContentPane(panel);
		pack();

	}

	/**
	 * Create a new ApplicationParameterFrame with a single {@link InputPanel panel} and no
	 * confirmation text.
	 * 
	 * @param title
	 *            String
	 * @param parent
	 *            ApplicationFrame
	 * @param panel
	 *            InputPanel
	 */
	public ApplicationParameterFrame(final String title, final ApplicationFrame parent,
			final InputPanel panel)
	{
		this(title, parent, panel,null);
	}

	/**
	 * Create a new ApplicationParameterFrame with a array of {@link InputPanel panels} and a specific
	 * confirmation text.
	 * 
	 * @param title
	 *            String
	 * @param parent
	 *            ApplicationFrame
	 * @param panels
	 *            InputPanel[]
	 * @param panelNames
	 *            String[]
	 * @param confirmText
	 *            String
	 */
	public ApplicationParameterFrame(final String title, final ApplicationFrame parent,
			final InputPanel[] panels, String[] panelNames, final String confirmText)
	{
		super(title, parent);
		_parameterPanels = new InputPanel[][]
		{ panels };
		_confirmText = confirmText;
		// Any count other than one builds tabs, so an empty array gives an empty tab pane.
		// panelNames needs at least as many entries as there are panels.
		if (_parameterPanels[0].length != 1)
		{
			JTabbedPane parameterTabbedPane = new JTabbedPane();
			parameterTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

			for (int i = 0; i < _parameterPanels[0].length; i++)
			{
				parameterTabbedPane.addTab(panelNames[i], _parameterPanels[0][i]);
			}

			this.setContentPane(parameterTabbedPane);
		}
		else
		{
			this.setContentPane(_parameterPanels[0][0]);
		}

		// Only this array constructor and the single-panel constructor pack the frame.
		pack();
	}

	/**
	 * Create a new ApplicationParameterFrame with a array of {@link InputPanel panels} and no
	 * confirmation text.
	 * 
	 * @param title
	 *            String
	 * @param parent
	 *            ApplicationFrame
	 * @param panels
	 *            InputPanel[]
	 * @param panelNames
	 *            String[]
	 */
	public ApplicationParameterFrame(final String title, final ApplicationFrame parent,
			final InputPanel[] panels, String[] panelNames)
	{
		super(title, parent);
		_parameterPanels = new InputPanel[][]
		{ panels };
		_confirmText = null;

		if (panels.length != 1)
		{
			JTabbedPane parameterTabbedPane = new JTabbedPane();
			parameterTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

			for (int i = 0; i < _parameterPanels[0].length; i++)
			{
				parameterTabbedPane.addTab(panelNames[i], _parameterPanels[0][i]);
			}

			this.setContentPane(parameterTabbedPane);
		}
		else
		{
			this.setContentPane(_parameterPanels[0][0]);
		}

	}

	/**
	 * Create a new ApplicationParameterFrame with a 2d array of {@link InputPanel
	 * panels} that are organised in to a tabbed pane of tabbed panes, i.e. a main tabbed pane
	 * holding a number of sub tabbed panes. The number of main tabs is equal to the length of the
	 * outer array. The number of sub tab panels for each main tab is given by the length of the
	 * corresponding inner array. No confirmation text is used.
	 * 
	 * @param title
	 *            String
	 * @param parent
	 *            ApplicationFrame
	 * @param panels
	 *            InputPanel[][]
	 * @param horizontalPanelNames
	 *            String[]
	 * @param verticalPanelNames
	 *            String[]
	 */
	public ApplicationParameterFrame(final String title, final ApplicationFrame parent,
			final InputPanel[][] panels, String[] horizontalPanelNames,
			String[] verticalPanelNames)
	{
		super(title, parent);

		_parameterPanels = panels;
		_confirmText = null;

		// Only the outer length is tested. With one row, just panels[0][0] is shown, but close()
		// still checks every panel in that row.
		if (panels.length != 1)
		{
			JTabbedPane parameterTabbedPane = new JTabbedPane();
			parameterTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

			for (int i = 0; i < _parameterPanels.length; i++)
			{
				JTabbedPane tabbedPane = new JTabbedPane();
				tabbedPane.setTabPlacement(JTabbedPane.LEFT);
				for (int j = 0; j < _parameterPanels[i].length; j++)
				{
					// The same vertical names are reused for every main tab, so the array must be
					// as long as the longest inner array.
					tabbedPane.addTab(verticalPanelNames[j], panels[i][j]);
				}
				parameterTabbedPane.addTab(horizontalPanelNames[i], tabbedPane);
			}

			this.setContentPane(parameterTabbedPane);
		}
		else
		{
			this.setContentPane(_parameterPanels[0][0]);
		}

	}

	public void close()
	{
		boolean changed = false;
		try
		{
			// The break leaves only the inner loop, so checkPanel(true) still runs on later rows.
			// An exception from any check keeps the frame open.
			for (int i = 0; i < _parameterPanels.length; i++)
			{
				for (int j = 0; j < _parameterPanels[i].length; j++)
				{
					if (_parameterPanels[i][j].checkPanel(true))
					{
						changed = true;
						break;
					}
				}
			}
			// With no confirmation text the frame closes without finalizing any panel.
			if (changed && _confirmText != null)
			{
			    int option = 0;
			    
			    // While Application._isResetting is set, no dialog is shown. option stays 0, which
			    // equals YES_OPTION, so the panels are finalized.
			    if (!Application._isResetting)
			        option = JOptionPane.showConfirmDialog(this,
	                _confirmText, "Confirm changes",
	                JOptionPane.YES_NO_CANCEL_OPTION);
			    
				// Closing the dialog returns CLOSED_OPTION (-1). That is neither CANCEL nor YES,
				// so the frame closes without saving.
				if (option == JOptionPane.CANCEL_OPTION)
				{
					setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					return;
				}
				else if (option == JOptionPane.YES_OPTION)
				{
					// If finalizePanel throws partway through, the earlier panels stay finalized
					// and the catch below keeps the frame open.
					for (int i = 0; i < _parameterPanels.length; i++)
					{
						for (int j = 0; j < _parameterPanels[i].length; j++)
							_parameterPanels[i][j].finalizePanel();
					}
				}
			}
			super.close();
		}
		catch (Exception e)
		{
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}
	}
}
