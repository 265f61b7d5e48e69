/*
 * Lets the user choose the plume image width and border padding, either from two default
 * parameters or from typed values, and pushes them into the plume frame for a new computation. The
 * constructor puts a checkbox and button row above a two-by-two grid of labels and text fields,
 * then builds the panel and calls setup. While the checkbox is checked, its listener fills the
 * fields from the defaults and locks them. The button listener parses both fields into the frame's
 * width and padding fields and asks the frame to recompute from its population.
 */
package com.mibetix.hms.core.ltmo.gui.plume.control;

import com.mibetix.hms.core.datatype.parameter.IntegerParameter;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeFrame;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class PlumeResolutionControlPanel extends PlumeControlPanel {
	private static final long serialVersionUID = -2815711557329572216L;
	
	final JCheckBox _defaultBox = new JCheckBox("Use Defaults");
    private final JButton _recalculateButton = new JButton("Recalculate");
    final JTextField _resolutionField = new JTextField(8);
    final JTextField _borderField = new JTextField(8);
    final JLabel _resolutionLabel = new JLabel("# of vertical slices");
    final JLabel _borderLabel = new JLabel("# of border slices");
    /**
     * The constructor's add order fills this grid row by row, so each label sits to the left of
     * its own field.
     */
    private final JPanel _inputPanel = new JPanel(new GridLayout(2, 2));
    private final JPanel _buttonPanel = new JPanel(new FlowLayout());

    final PlumeFrame _plumeFrame;
	final IntegerParameter _defaultPlumeResolution;
	final IntegerParameter _defaultPlumeBorder;
    final boolean _dataIsSpatial;
    
    public PlumeResolutionControlPanel(PlumeFrame plumeFrame, boolean dataIsSpatial, IntegerParameter defaultPlumeResolution, IntegerParameter defaultPlumeBorder) {
		super(new BorderLayout());
        _titleString = "Resolution";
		_plumeFrame = plumeFrame;
		_defaultPlumeResolution = defaultPlumeResolution;
		_defaultPlumeBorder = defaultPlumeBorder;
        _dataIsSpatial = dataIsSpatial;

        _resolutionField.setToolTipText("This is the # of pixels wide the plume map image will be.");
        _borderField.setToolTipText("<html>The number of pixels around the convex hull which will be drawn.<br>If sampling location names are being cut off the edge of the image, increase this value.</html>");

        _buttonPanel.add(_defaultBox);
        _buttonPanel.add(_recalculateButton);
        _inputPanel.add(_resolutionLabel);
        _inputPanel.add(_resolutionField);
        _inputPanel.add(_borderLabel);
        _inputPanel.add(_borderField);
        
        buildPanel();
        setup();
	}

	/**
	 * Lays the panel out at once when already on the event dispatch thread, otherwise queues the
	 * layout there, so a panel built off that thread may be laid out after the constructor
	 * returns.
	 */
	private void buildPanel() {
		if (SwingUtilities.isEventDispatchThread()) {
			buildPanelEvent();
		} else {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				buildPanelEvent();
			}
		});
		}
	}
	
	final void buildPanelEvent() {
		// Clearing first leaves only the two panels below, even if the layout runs more than once.
		this.removeAll();

        this.add(_inputPanel, BorderLayout.CENTER);
        this.add(_buttonPanel, BorderLayout.NORTH);
	}

	@Override
	void setupListeners() {
        _defaultBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
    			_plumeFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if (_defaultBox.isSelected()) {
                	// The defaults are read from the parameters each time the box is checked, so
                	// later changes to them show up on the next check.
                	_resolutionField.setText(Integer.toString(_defaultPlumeResolution.getValue()));
                    _borderField.setText(Integer.toString(_defaultPlumeBorder.getValue()));

                    _resolutionLabel.setEnabled(false);
                    _resolutionField.setEnabled(false);
                    _borderLabel.setEnabled(false);
                    _borderField.setEnabled(false);
                } else {
                	_resolutionLabel.setEnabled(true);
                    _resolutionField.setEnabled(true);
                    _borderLabel.setEnabled(true);
                    _borderField.setEnabled(true);
                }
    			_plumeFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });

        // Clearing the box and then calling doClick selects it and runs the listener right away.
        // The panel so starts with the default values shown and the fields disabled.
        _defaultBox.setSelected(false);
        _defaultBox.doClick();
        
        _recalculateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_plumeFrame.takeFocus();
				_plumeFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					// The width is stored before the border is parsed. If the resolution field
					// holds 400 and the border field holds "x", the frame keeps width 400, and the
					// catch shows 400 next to the old padding.
					_plumeFrame._imageWidth = Integer.parseInt(_resolutionField.getText());
					_plumeFrame._borderPadding = Integer.parseInt(_borderField.getText());
					_plumeFrame.startPlumeComputation(_plumeFrame._om.getPopulation());
				} catch (Exception ex) {
					_resolutionField.setText(Integer.toString(_plumeFrame._imageWidth));
					_borderField.setText(Integer.toString(_plumeFrame._borderPadding));
					_plumeFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});
	}
}
