package com.mibetix.hms.core.gui;

/**
 * Offers only the constructors without confirmation text, so the inherited close() never prompts
 * and never finalizes the panels.
 */
public abstract class ApplicationParameterFrameAdapter extends ApplicationParameterFrame
{

	private static final long serialVersionUID = 4878502010200936517L;

	/**
	 * Create a new ApplicationParameterFrameAdapter with a single {@link InputPanel panel} and no
	 * confirmation text.
	 * 
	 * @param title
	 *            String
	 * @param parent
	 *            ApplicationFrame
	 * @param panel
	 *            InputPanel
	 */
	public ApplicationParameterFrameAdapter(final String title, final ApplicationFrame parent,
			final InputPanel panel)
	{
		// The parent must be non-null; the frame registers itself as the parent's sub-frame.
		super(title, parent, panel);
	}

	/**
	 * Create a new ApplicationParameterFrameAdapter with a array of {@link InputPanel panels} and no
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
	public ApplicationParameterFrameAdapter(final String title, final ApplicationFrame parent,
			final InputPanel[] panels, String[] panelNames)
	{
		// This array form does not pack the frame, so size and layout are left to the caller.
		super(title, parent, panels, panelNames);
	}

	/**
	 * Create a new ApplicationParameterFrameAdapter with a 2d array of {@link InputPanel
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
	public ApplicationParameterFrameAdapter(final String title, final ApplicationFrame parent,
			final InputPanel[][] panels, String[] horizontalPanelNames, String[] verticalPanelNames)
	{
		// If panels has one outer row, only panels[0][0] is displayed; the other panels in that
		// row are still checked on close.
		super(title, parent, panels, horizontalPanelNames, verticalPanelNames);
	}

}
