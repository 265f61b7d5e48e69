package com.mibetix.hms.core.datatype.parameter.panels;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.datatype.parameter.interfaces.ParameterInterface;
import com.mibetix.hms.core.gui.InputPanel;
import com.mibetix.hms.core.gui.StaticMethods;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * @Description ParameterPanel is used to generate the panel containing the
 *              ParameterInterface objects. Note that when interacting with this
 *              class, the ParameterPanel will not update the values of the
 *              parameters in the ParameterInterface objects until a build
 *              command is issued. Therefore, if the parameter panel needs to
 *              reflect changes in data underneath, it should call the
 *              softReset() method after data, which is passed to the builder,
 *              is updated.
 * 
 */
public class ParameterPanel extends InputPanel
{
	/**
	 * Serialization version for this panel class.
	 */
	private static final long serialVersionUID = 5698436139947054048L;
	
	/**
	 * Public change-state codes; nothing in this class reads them.
	 */
	public static final int NO_CHANGE = 0;
	public static final int CHANGED_1 = 1;
	public static final int CHANGED_2 = 2;
	
	/**
	 * Pointer to the ParameterInterface objects containing the parameter data
	 * for a particular processor.
	 * */
	protected final ParameterInterface<?>[] _params;
	
	// the panel containing information about the processor from which this generated
	private final JScrollPane _infoPane;

	//The panel used to title what parameters will be displayed in the ParameterPanel
	private final TitlePanel _titlePanel;

	//Boolean array to determine if enabled, same size as _params array
	private final boolean[] _enabledParameters;

	/**
	 * This is a helper method for all the built in constructors used to make
	 * the panel.
	 * 
	 * @param params
	 *            The final parameter array that should be shown
	 * @param titlePanel
	 *            The title panel to use with the ParameterPanel
	 * @param infoPane
	 *            The pane showing information from the ParameterPanelGenerator
	 * @param enabledParameters
	 *            The enabled parameters (same length as params if it is not
	 *            null.)
	 */
	ParameterPanel(final ParameterInterface<?>[] params, final TitlePanel titlePanel,
			final JScrollPane infoPane, final boolean[] enabledParameters)
	{
		// The title panel goes NORTH and the info/parameter area goes CENTER of this BorderLayout.
		super(new BorderLayout());

		_params = params;
		_infoPane = infoPane;
		_titlePanel = titlePanel;
		_enabledParameters = enabledParameters;

		// Runs after every field is assigned, because setupPanel reads all four.
		setupPanel();
	}

	/**
	 * Sets up the panel with the parameters desired and shows the appropriate
	 * dependencies
	 */
	private void setupPanel()
	{
		final JButton resetButton = new JButton("Revert to Defaults");
		final JPanel buttonPanel = new JPanel(true);
		final JPanel bodyPanel = new JPanel(new GridBagLayout());
		final JPanel parameterPanel = new JPanel(new BorderLayout());
		final JScrollPane parameterPane = new JScrollPane(parameterPanel);

		final GridBagConstraints constraints = new GridBagConstraints();

		JPanel overallPanel;
		// Two equal columns only when there is both an info pane and at least one parameter; the
		// info pane is added first, so it sits to the left of the parameters.
		if (_infoPane == null || _params.length == 0)
		{
			overallPanel = new JPanel(new GridLayout(1, 1));
		}
		else
		{
			overallPanel = new JPanel(new GridLayout(1, 2));
		}

		// the reset button is only enabled if some parameter is not locked
		boolean anyEnabled = false;
		// An empty array leaves the reset button disabled, and a fully locked set does too.
		for (int kk = 0; kk < _params.length; kk++)
		{
			if (!_params[kk].isLocked())
			{
				anyEnabled = true;
				break;
			}
		}
		resetButton.setEnabled(anyEnabled);

		buttonPanel.add(resetButton);
		// With no parameters, the reset button and grid body are left out and a note is shown
		// under a blank spacer row instead.
		if (_params.length > 0)
		{
			parameterPanel.add(buttonPanel, BorderLayout.NORTH);
			parameterPanel.add(bodyPanel, BorderLayout.CENTER);
		}
		else
		{
			// Falls back to generic wording when there is no title panel.
			final JLabel note = new JLabel("There are no configurable parameters for "
					+ (_titlePanel == null ? "this component." : _titlePanel._title + "."));

			final JPanel notePanel = new JPanel(true);
			final JPanel blankPanel = new JPanel(true);

			notePanel.add(note);
			blankPanel.add(new JLabel(" "));

			parameterPanel.add(blankPanel, BorderLayout.NORTH);
			parameterPanel.add(notePanel, BorderLayout.CENTER);
		}

		if (_params.length > 0)
		{
			constraints.weightx = 1;
			constraints.weighty = 1;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;

			for (int ii = 0; ii < _params.length; ii++)
			{
				final Component[] components = _params[ii].getParameterPanelComponents();

				// Assign the position of the parameter in the main panel.

				constraints.gridy = ii;

				// Every parameter must supply at least seven components, one per grid column 0 to
				// 6, in the same column order as TitlePanel's seven titles. Row ii is the
				// parameter's position in the array.
				for (int jj = 0; jj < 7; jj++)
				{
					constraints.gridx = jj;
					// The shared constraints are reset for each column because column 4 sets fill
					// and weights that would otherwise carry over to columns 5 and 6.
					// GridBagLayout copies the constraints on add, so reusing one object is fine.
					constraints.fill = GridBagConstraints.NONE;
					constraints.weightx = 0;
					constraints.weighty = 0;

					if (jj == 0)
					{
						constraints.anchor = GridBagConstraints.WEST;
					}
					else
					{
						if (jj == 4)
						{
							// The box can expand horizontally
							constraints.fill = GridBagConstraints.HORIZONTAL;
							constraints.weightx = 1;
							constraints.weighty = 1;
							constraints.anchor = GridBagConstraints.CENTER;
						}
						else if ((jj == 1) || (jj == 5))
						{
							constraints.anchor = GridBagConstraints.CENTER;
						}

					}

					// A hidden parameter adds nothing, so its row stays empty. It is still reset,
					// finalized, checked and counted. When given, the array must be at least as
					// long as _params.
					if ((_enabledParameters == null) || (_enabledParameters[ii]))
					{
						bodyPanel.add(components[jj], constraints);
					}
				}
			}

		}

		if (_infoPane != null)
		{
			overallPanel.add(_infoPane);
		}

		if (_titlePanel != null)
		{
			add(_titlePanel, BorderLayout.NORTH);
		}
		overallPanel.add(parameterPane);

		add(overallPanel, BorderLayout.CENTER);

		resetButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Resets every parameter, including hidden and locked ones.
				for (int ii = 0; ii < _params.length; ii++)
				{
					_params[ii].reset();
				}
			}
		});

	}

	/**
	 * Given a subset of the parameters to display, construct a panel containing
	 * the parameters.
	 * 
	 * @param innerTitle
	 *            The inner title for the panel that will be shown to the user.
	 * @param infoPane
	 *            The panel that will display information about the processor to
	 *            the left of the parameters panel. If this is set to null, then
	 *            it will not show on the display.
	 * @param params
	 *            The set of parameters with which to populate the panel.
	 * @param enabledParams
	 *            Boolean vector denoting which parameters should be visible.
	 *            Must have length equal to the number of parameters in params.
	 *            Can be null if you desire all parameters.
	 */
	public ParameterPanel(final String innerTitle, final ParameterInterface<?>[] params,
			final JScrollPane infoPane, final boolean[] enabledParams)
	{
		this(params, innerTitle == null ? null : new TitlePanel(innerTitle), infoPane, enabledParams);
	}

	/**
	 * Given a subset of the parameters to display, construct a panel containing
	 * the parameters.
	 * 
	 * @param innerTitle
	 *            The inner title for the panel that will be shown to the user.
	 * @param infoPane
	 *            The panel that will display information about the processor to
	 *            the left of the parameters panel. If this is set to null, then
	 *            it will not show on the display.
	 * @param params
	 *            The set of parameters with which to populate the panel.
	 */
	public ParameterPanel(final String innerTitle, final ParameterInterface<?>[] params,
			final JScrollPane infoPane)
	{
		this(innerTitle, params, infoPane, null);
	}

	/**
	 * Given a subset of the parameters to display, construct a panel containing
	 * the parameters. No parameters will be hidden from the table.
	 * 
	 * @param title
	 *            The inner title for the panel that will be shown to the user.
	 */
	public ParameterPanel(final ParameterInterface<?>[] params, final String title)
	{
		this(title, params, null, null);
	}

	/**
	 * Construct a panel containing the set of parameters sent to the
	 * ParameterPanel. This will not use a title panel for the parameters.
	 * 
	 * @param params
	 *            The pre-initialized instances of the ParameterInterface class
	 *            that contain the values of each parameter. Note that the order
	 *            of the parameters will be considered to be the display order
	 */
	public ParameterPanel(final ParameterInterface<?>[] params)
	{
		this(null, params, null, null);
	}

	/**
	 * Construct a panel containing the set of parameters sent to the
	 * ParameterPanel. This will not use a title panel for the parameters or a
	 * scroll pane for the information.
	 * 
	 * @param params
	 *            The pre-initialized instances of the ParameterInterface class
	 *            that contain the values of each parameter. Note that the order
	 *            of the parameters will be considered to be the display order
	 * @param enabledParams
	 *            Sets which parameters are enabled.
	 */
	public ParameterPanel(final ParameterInterface<?>[] params, final boolean[] enabledParams)
	{
		this(null, params, null, enabledParams);
	}

	@Override
	public boolean finalizePanel() throws BoundException, ParseException
	{
		// No parameters means nothing can change.
		if (_params.length == 0)
			return false;
		boolean changed = false;

		for (int ii = 0; ii < _params.length; ii++)
		{
			try
			{
				// The call comes before the flag test, so every parameter is still finalized after
				// the first change; swapping the operands would skip the rest.
				if (_params[ii].finalizeParameterPanel() && !changed)
				{
					changed = true;
				}
			}
			catch (final BoundException ex)
			{
				JOptionPane.showMessageDialog(this, "<html>Error with parameter \""
						+ StaticMethods.removeHTMLLeaderTags(_params[ii].getName())
						+ "\": parameter must be within bounds.</html>", "Parameter Error",
						JOptionPane.ERROR_MESSAGE);

				// Finalizing stops at the first failing parameter. Earlier parameters have already
				// been finalized.
				throw ex;
			}
			catch (final Exception ex)
			{

				JOptionPane.showMessageDialog(this, "<html>Error with parameter \""
						+ StaticMethods.removeHTMLLeaderTags(_params[ii].getName())
						+ "\": parameter contains an "
						+ "invalid value.<p>Please make sure that the field contains a numeric value.</p></html>",
						"Parameter Error", JOptionPane.ERROR_MESSAGE);

				// Exceptions other than parse and number format errors are
				// not handled specifically and are reported as unknown.

				if (ex instanceof ParseException)
				{
					throw (ParseException) ex;
				}
				else if (ex instanceof NumberFormatException)
				{
					throw (NumberFormatException) ex;
				}
				else
				{
					// The original exception is replaced here and not attached as the cause.
					throw new RuntimeException("Unknown exception");
				}
			}
		}
		// True if at least one parameter reported a change.
		return changed;
	}

	/**
	 * Checks the ParameterPanel for errors.
	 * 
	 * @param showDialogOnError
	 *            whether to show a JOptionPane on error. Set false if knowing the error message matters, like on multi panel.
	 * @return whether the data has changed.
	 * @throws BoundException parameter is outside of the bounds of the model
	 * @throws ParseException parameter String is incorrect to parse to a Numerical value.
	 */
	@Override
	public boolean checkPanel(boolean showDialogOnError) throws BoundException, ParseException
	{
		if (_params.length == 0)
			return false;
		boolean changed = false;

		for (int ii = 0; ii < _params.length; ii++)
		{
			try
			{
				// Same operand order as in finalizePanel, so every parameter is checked.
				if (_params[ii].checkParameterPanel() && !changed)
				{
					changed = true;
				}
			}
			catch (final BoundException ex)
			{
				String message = "<html>Error with parameter \"" + StaticMethods.removeHTMLLeaderTags(_params[ii].getName()) + "\": parameter must be within bounds.</html>";
				
				if (showDialogOnError) {
					JOptionPane.showMessageDialog(this, message, "Parameter Error", JOptionPane.ERROR_MESSAGE);
					
					throw ex;
				} else {
					// Without a dialog, the HTML-stripped text travels in a new exception of the
					// same kind, so the caller can show or collect it. For example, a multi-panel
					// can do this.
					message = StaticMethods.removeHTMLLeaderTags(message);
					
					throw new BoundException(message);
				}
			}
			catch (final Exception ex)
			{
				String message = "<html>Error with parameter \"" + StaticMethods.removeHTMLLeaderTags(_params[ii].getName()) + "\": " +
						"parameter contains an invalid value." + "<p>Please make sure that the field contains a numeric value.</p></html>";
				

				if (showDialogOnError) {
					JOptionPane.showMessageDialog(this, message, "Parameter Error", JOptionPane.ERROR_MESSAGE);

					// Exceptions other than parse and number format errors are
					// not handled specifically and are reported as unknown.

					if (ex instanceof ParseException)
					{
						throw (ParseException) ex;
					}
					else if (ex instanceof NumberFormatException)
					{
						throw (NumberFormatException) ex;
					}
					else
					{
						throw new RuntimeException("Unknown exception");
					}
				} else {
					message = StaticMethods.removeHTMLLeaderTags(message);
					
					if (ex instanceof ParseException)
					{
						// Keeps the original error offset with the new message.
						throw new ParseException(message, ((ParseException) ex).getErrorOffset());
					}
					else if (ex instanceof NumberFormatException)
					{
						throw new NumberFormatException(message);
					}
					else
					{
						throw new RuntimeException("Unknown exception: " + message);
					}
				}
			}
		}
		return changed;
	}

	/**
	 * Pushes current parameter data back into the widgets without committing any edits.
	 */
	public void softReset()
	{
		for (int kk = 0; kk < _params.length; kk++)
		{
			_params[kk].updatePanel();
		}
	}

	public int getNumParams()
	{
		// Counts hidden parameters as well.
		return _params.length;
	}
}
