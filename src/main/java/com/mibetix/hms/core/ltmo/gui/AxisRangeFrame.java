package com.mibetix.hms.core.ltmo.gui;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.datatype.parameter.panels.ParameterPanel;
import com.mibetix.hms.core.gui.ApplicationFrame;
import com.mibetix.hms.core.gui.InputPanel;

import javax.swing.JOptionPane;

public class AxisRangeFrame extends ApplicationFrame
{
	private static final long serialVersionUID = -3579063502121397663L;
	private final FitnessPlotPanel _fitnessPlotPanel;
	/**
	 * Text to display in confirmation dialog if changes are made.
	 */
	public static final String DEFAULT_CONFIRMATION_STRING = "Do you wish to save these changes?";
	/**
	 * Description of the dialog's parameter panels,
	 */
	public final InputPanel[][] _parameterPanels;
	/**
	 * Confirmation text to display if changes are made.  If set to null, no confirmation is displayed.
	 */
	public final String _confirmText;
	/**
	 * Value being edited by this frame
	 */
	public final AxisRange _axisRange;
	
	/**
	 * Creates the zoom settings frame
	 * 
	 * @param fitnessPlotPanel Plot panel whose zoom is set
	 * @param axisRange Axis range values for the plot
	 */
	public AxisRangeFrame(FitnessPlotPanel fitnessPlotPanel, AxisRange axisRange)
	{
		super("Zoom Settings", Application.MAIN_FRAME);
		_axisRange = axisRange;
		// Create panels
		InputPanel panel = new ParameterPanel(_axisRange._params);
		_parameterPanels = new InputPanel[][] {{panel}};
		// Set confirmation window
		_confirmText = DEFAULT_CONFIRMATION_STRING;
		_fitnessPlotPanel = fitnessPlotPanel;
		this.setContentPane(panel);
		// Pack the frame
		this.pack();
	}
	/**
	 * Exit method - checks panels before closing
	 */
	public void close()
	{
		// Set when any panel reports an edit; the break leaves only the inner loop.
		boolean changed = false;
		try
		{
			for(int i = 0; i < _parameterPanels.length; i++)
			{
				for(int j = 0; j < _parameterPanels[i].length; j++)
				{
					if(_parameterPanels[i][j].checkPanel(true))
					{
						changed = true;
						break;
					}
				}
			}
			if(changed && _confirmText != null)
			{
				int option = JOptionPane.showConfirmDialog(this, _confirmText, "Confirm changes", JOptionPane.YES_NO_CANCEL_OPTION);
				// Cancel keeps the frame open by turning off the window's default close.
				if(option == JOptionPane.CANCEL_OPTION)
				{
					setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					return;
				}
				else if(option == JOptionPane.YES_OPTION)
				{
					// Finalize panels
					for(int i = 0; i < _parameterPanels.length; i++)
					{
						for(int j = 0; j < _parameterPanels[i].length; j++)
						{
							// Panels must be finalized before the axis range is read, or the zoom
							// below would use the earlier values.
							_parameterPanels[i][j].finalizePanel();
						}
					}
					// Set zoom
					if ((_axisRange._xMin.getValue().booleanValue())
							|| (_axisRange._xMax.getValue().booleanValue())
							|| (_axisRange._yMin.getValue().booleanValue())
							|| (_axisRange._yMax.getValue().booleanValue()))
					{
						// If any one limit is checked, all four values are passed; if none is, the
						// plot goes back to its default zoom.
						_fitnessPlotPanel.setCustomZoom(_axisRange._xMin.getNumericValue().doubleValue(),
								_axisRange._xMax.getNumericValue().doubleValue(),
								_axisRange._yMin.getNumericValue().doubleValue(),
								_axisRange._yMax.getNumericValue().doubleValue());
					}
					else
					{
						_fitnessPlotPanel.resetZoom();
					}
				}
			}
			// Reached on No, which closes without finalizing, on Yes after applying, and when
			// nothing changed.
			super.close();
		}
		catch(Exception e)
		{
			// Any failure while checking or applying leaves the frame open.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}
	}
}
