/*
 * Builds the "Zoom" section of the plume viewer's controls: a "Use Default" checkbox and a spinner
 * from 0.5 to 30 in steps of 0.5. Both controls route through tryUpdate. It stores the spinner
 * value in the viewer's _zoom and applies either 1.0 or that value to every image in the viewer's
 * three-level _plumeImages array, then tells _plumeTable that something changed. setupListeners
 * ends by forcing one such round, so the images start with a consistent zoom.
 */
package com.mibetix.hms.core.ltmo.gui.plume.control;

import com.mibetix.hms.application.Application;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeViewer;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PlumeZoomControlPanel extends PlumeControlPanel
{
    private static final long serialVersionUID = -43411497505072405L;

    private static final double ZOOM_STEP = 0.5;
    private static final double MIN_ZOOM = 0.5;
    private static final double MAX_ZOOM = 30;

    private static final String ZOOM_TIP = "<html>Zoom in on the image by unselecting the default and entering in a new value for the number " +
            "<br>of times to zoom in by.  The arrows increase and decrease the current zoom by 0.5.</html>";

    final JCheckBox _defaultBox = new JCheckBox("Use Default");
    final JSpinner _zoomSpinner = new JSpinner(new SpinnerNumberModel(Double.valueOf(1.0), Double.valueOf(MIN_ZOOM),
                                               Double.valueOf(MAX_ZOOM), Double.valueOf(ZOOM_STEP)));
    /**
     * While true, images get zoom 1.0 whatever the spinner shows, and the spinner is disabled.
     */
    boolean _defaultZoom = true;

    final PlumeViewer _viewer;

    public PlumeZoomControlPanel(final PlumeViewer viewer)
    {
        super(new FlowLayout());

        _titleString = "Zoom";
        _viewer = viewer;

        _defaultBox.setToolTipText(ZOOM_TIP);
        _zoomSpinner.setToolTipText(ZOOM_TIP);

        add(_defaultBox);
        _zoomSpinner.setEditor(new JSpinner.NumberEditor(_zoomSpinner));
        add(_zoomSpinner);
        setup();
    }

    @Override
    void setupListeners()
    {
        _defaultBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // The checkbox state decides both the mode flag and whether the spinner can be
                // edited; tryUpdate then reapplies the zoom under a busy cursor.
                Application.setBusyCursor(_viewer);

                if (_defaultBox.isSelected())
                {
                    _defaultZoom = true;
                    _zoomSpinner.setEnabled(false);
                }
                else
                {
                    _defaultZoom = false;
                    _zoomSpinner.setEnabled(true);
                }
                tryUpdate(true);

                Application.setDefaultCursor(_viewer);
            }
        });

        _zoomSpinner.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent event)
            {
                Application.setBusyCursor(_viewer);

                tryUpdate(true);

                Application.setDefaultCursor(_viewer);
            }
        });

        // force an update so our zoom gets put into all of the images
        _zoomSpinner.setValue(Double.valueOf(1.0));
        _defaultBox.setSelected(!_defaultZoom); // set the opposite state so the click below toggles it back and forces an update
        // _defaultZoom starts true, so the box was just set unselected. This click selects it, and
        // the listener sets default mode, disables the spinner and runs tryUpdate once.
        _defaultBox.doClick();
    }

    /**
     * Does nothing until the viewer and its image array exist. _zoom is stored even in default
     * mode, so it always holds the spinner value. Null image slots are skipped. Table notification
     * happens only when update is true, and every call in this file passes true.
     */
    final void tryUpdate(final boolean update)
    {
        if ((_viewer != null) && (_viewer._plumeImages != null))
        {
            _viewer._zoom = ((Double)_zoomSpinner.getValue()).doubleValue();
            for (int i = 0; i < _viewer._plumeImages.length ; i++)
            {
                for (int j = 0; j < _viewer._plumeImages[i].length ; j++)
                {
                    for (int k = 0; k < _viewer._plumeImages[i][j].length ; k++)
                    {
                        if (_viewer._plumeImages[i][j][k] != null)
                        {
                            if (_defaultZoom)
                            {
                                _viewer._plumeImages[i][j][k].setZoom(1.0);
                            }
                            else
                            {
                                _viewer._plumeImages[i][j][k].setZoom(_viewer._zoom);
                            }
                        }
                    }
                }
            }

            if (update && (_viewer._plumeTable != null))
            {
                _viewer._plumeTable.changed();
            }
        }
    }

    /**
     * Reapplies the current zoom mode to all images and notifies the table. It has no effect while
     * the viewer has no image array.
     */
    public void init()
    {
        tryUpdate(true);
    }
} // end class PlumeZoomControlPanel
