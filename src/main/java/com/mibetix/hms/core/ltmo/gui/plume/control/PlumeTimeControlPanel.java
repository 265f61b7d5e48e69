/*
 * Builds the "Time" section of the plume viewer's controls: a date label, a slider over the site's
 * valid dates, transport buttons and a loop checkbox. The slider is the one path for changing the
 * period. Every button and the play timer only move the slider, and the slider's change listener
 * then calls the viewer's setPeriod and refreshes the date label. Play state is kept in fields of
 * the viewer (_playing, _playTimer, _loop, _currentPeriod), which the listeners here read and
 * write. The buttons compare against _currentPeriod rather than the slider, so the two must stay
 * in step through that listener.
 */
package com.mibetix.hms.core.ltmo.gui.plume.control;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeViewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PlumeTimeControlPanel extends PlumeControlPanel
{
    private static final long serialVersionUID = 2064408183092510403L;

    private static final String PANEL_TIP = "This section of controls affects the time period which is shown.";
    private static final String TIME_LABEL_TIP = "This is the date of the currently selected time period.";
    private static final String SLIDER_TIP = "Use this slider to change the currently selected time period.";
    private static final String SKIP_START_TIP = "Go to the first enabled time period in the data.";
    private static final String REWIND_TIP = "Skip back to the previous time period.";
    private static final String PLAY_TIP = "Automatically step through the time periods in an animation.";
    private static final String PAUSE_TIP = "Pause the animation.";
    private static final String FAST_FORWARD_TIP = "Skip to the next time period.";
    private static final String SKIP_END_TIP = "Go to the last enabled time period in the data.";
    private static final String LOOP_TIP = "If selected, the animation will loop back to the beginning after reaching the end and keep going.";

    static final ImageIcon PLAY_ICON = new ImageIcon(PlumeTimeControlPanel.class.getResource("/com/mibetix/hms/icons/size16/player_play.png"));
    static final ImageIcon PAUSE_ICON = new ImageIcon(PlumeTimeControlPanel.class.getResource("/com/mibetix/hms/icons/size16/player_pause.png"));

    final JSlider _timeSlider;
    final JLabel _viewLabel;
    private final JPanel _viewPanel = new JPanel(false);
    private final JButton _skipStart = new JButton(new ImageIcon(PlumeTimeControlPanel.class.getResource("/com/mibetix/hms/icons/size16/player_start.png")));
    private final JButton _rewind = new JButton(new ImageIcon(PlumeTimeControlPanel.class.getResource("/com/mibetix/hms/icons/size16/player_rewind.png")));
    final JButton _playPause = new JButton(PLAY_ICON);
    private final JButton _fastForward = new JButton(new ImageIcon(PlumeTimeControlPanel.class.getResource("/com/mibetix/hms/icons/size16/player_ffwd.png")));
    private final JButton _skipEnd = new JButton(new ImageIcon(PlumeTimeControlPanel.class.getResource("/com/mibetix/hms/icons/size16/player_end.png")));
    final JCheckBox _loopBox = new JCheckBox("Loop");

    final PlumeViewer _viewer;
    final Site _thisSite;

    public PlumeTimeControlPanel(final PlumeViewer viewer, final Site thisSite)
    {
        super(new BorderLayout());

        _titleString = "Time";
        _viewer = viewer;
        _thisSite = thisSite;
        // Slider positions are date indexes from 0 to length-1, so each position maps directly
        // into _allValidDateStrings. Element 0 is read on the next line, so at least one date is
        // required.
        _timeSlider = new JSlider(0, 0, _thisSite._allValidDatesArray.length-1, 0);
        _viewLabel = new JLabel(_thisSite._allValidDateStrings[_timeSlider.getValue()]);

        // With fewer than 5 dates every index is a major tick. Otherwise the spacing is ceil(n/3):
        // 10 dates give spacing 4, with ticks at 0, 4 and 8.
        final int majorTickSpacing;
        if (_thisSite._allValidDatesArray.length < 5)
        {
            majorTickSpacing = 1;
        }
        else
        {
            majorTickSpacing = (int)Math.ceil(_thisSite._allValidDatesArray.length/3.0);
        }

        setToolTipText(PANEL_TIP);
        _viewLabel.setToolTipText(TIME_LABEL_TIP);
        _skipStart.setToolTipText(SKIP_START_TIP);
        _rewind.setToolTipText(REWIND_TIP);
        _playPause.setToolTipText(PLAY_TIP);
        _fastForward.setToolTipText(FAST_FORWARD_TIP);
        _skipEnd.setToolTipText(SKIP_END_TIP);
        _timeSlider.setToolTipText(SLIDER_TIP);
        _loopBox.setToolTipText(LOOP_TIP);

        // the endpoints are always labeled; in between, only major ticks within the middle third of the dates get labels.
        _timeSlider.setPaintTicks(true);
        _timeSlider.setPaintLabels(true);
        _timeSlider.setSnapToTicks(true);
        _timeSlider.setMinorTickSpacing(1);
        _timeSlider.setMajorTickSpacing(majorTickSpacing);
        final Hashtable<Integer, Component> labelTable = new Hashtable<Integer, Component>();
        labelTable.put(Integer.valueOf(0), new JLabel(_thisSite._allValidDateStrings[0]));
        labelTable.put(Integer.valueOf(_thisSite._allValidDatesArray.length-1),
            new JLabel(_thisSite._allValidDateStrings[_thisSite._allValidDatesArray.length-1]));
        // Only indexes in [round(n/3), round(2n/3)) that fall on a major tick get a middle label.
        // For 10 dates that range is 3 to 6, and with spacing 4 only index 4 qualifies, so the
        // labels are 0, 4 and 9. For 3 dates the spacing is 1 and index 1 is labelled. With a
        // single date every put uses key 0.
        final int start = (int)Math.round(_thisSite._allValidDatesArray.length*0.3333333333333333);
        final int cutoff = (int)Math.round(_thisSite._allValidDatesArray.length*0.6666666666666666);
        for (int i = start; i < cutoff ; i++)
        {
            if (i%(majorTickSpacing) == 0)
            {
                labelTable.put(Integer.valueOf(i), new JLabel(_thisSite._allValidDateStrings[i]));
            }
        }
        _timeSlider.setLabelTable(labelTable);
        _timeSlider.setValue(0);

        final JPanel buttonPanel = new JPanel(new GridLayout(1,6));
        buttonPanel.setLayout(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;

        buttonPanel.add(_skipStart, constraints);
        constraints.gridx = 1;
        buttonPanel.add(_rewind, constraints);
        constraints.gridx = 2;
        buttonPanel.add(_playPause, constraints);
        constraints.gridx = 3;
        buttonPanel.add(_fastForward, constraints);
        constraints.gridx = 4;
        buttonPanel.add(_skipEnd, constraints);
        // The loop checkbox alone in the last column gets fill BOTH; the five buttons keep their
        // natural size.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 5;
        buttonPanel.add(_loopBox, constraints);

        _viewPanel.add(_viewLabel);

        add(_viewPanel, BorderLayout.NORTH);
        add(_timeSlider, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        validate();
        setup();
    }

    /**
     * Sets the slider and also calls setPeriod directly. A slider already at that value fires no
     * change event, so without the direct call the viewer would not be updated. When the value
     * does change and the listener is attached, setPeriod runs twice. Only the listener updates
     * the date label.
     */
    public void init(final int time)
    {
        _timeSlider.setValue(time);
        _viewer.setPeriod(time);
    }

    @Override
    void setupListeners()
    {
        // Every period change funnels through here, whether it comes from a drag, a button or a
        // timer tick. The wait cursor is shown only while the viewer loads the period.
        _timeSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent event)
            {
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                _viewer.setPeriod(_timeSlider.getValue());
                _viewLabel.setText(_thisSite._allValidDateStrings[_timeSlider.getValue()]);
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } // end stateChanged(ChangeEvent event)
        }); // end _timeSlider.addChangeListener(new ChangeListener())

        _skipStart.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Does nothing when already at the first period. Setting the slider triggers the
                // change listener, which does the actual update.
                if (_viewer._currentPeriod != 0)
                {
                    _timeSlider.setValue(0);
                }
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }); // end _skipStart.addActionListener(new ActionListener())

        _rewind.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                if (_viewer._currentPeriod != 0)
                {
                    // Steps back one period and stops at index 0 without wrapping.
                    _timeSlider.setValue(_viewer._currentPeriod-1);
                }
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }); // end _rewind.addActionListener(new ActionListener())

        // This one listener handles both button clicks and timer ticks, because the timer created
        // below is given this listener. The source check tells them apart: a tick advances the
        // period, and a click either pauses or starts play.
        _playPause.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent event)
            {
                if (event.getSource() == _viewer._playTimer)
                { // we're currently playing
                    if (_viewer._loop)
                    {
                        // When looping, the last index wraps to 0; for example, with 5 dates
                        // period 4 goes to 0 and play continues.
                        if (_viewer._currentPeriod == _thisSite._allValidDatesArray.length-1)
                        {
                            _timeSlider.setValue(0);
                        }
                        else
                        {
                            _timeSlider.setValue(_viewer._currentPeriod+1);
                        }
                    }
                    else // do not loop
                    {
                        // Without looping, reaching the last index resets the slider to the first
                        // date, stops the timer and restores the play icon, so a later click
                        // starts a fresh run.
                        if (_viewer._currentPeriod == _thisSite._allValidDatesArray.length-1)
                        { // will have reached the end since this is not looping
                            _timeSlider.setValue(0);
                            _viewer._playTimer.stop(); // kill the timer
                            _viewer._playing = false;
                            _playPause.setIcon(PLAY_ICON);
                            _playPause.setToolTipText(PLAY_TIP);
                        }
                        else
                        {
                            // This branch advances from the slider's value, while the loop branch
                            // advances from _currentPeriod; both rely on the two being equal.
                            _timeSlider.setValue(_timeSlider.getValue()+1);
                        }
                    }
                }
                else if (_viewer._playing)
                { // we're currently playing and have just paused it.
                    _playPause.setIcon(PLAY_ICON);
                    _playPause.setToolTipText(PLAY_TIP);
                    _viewer._playing = false;
                    _viewer._playTimer.stop(); // kill the timer
                }
                else
                { // we just selected the play option.
                    _playPause.setIcon(PAUSE_ICON);
                    _playPause.setToolTipText(PAUSE_TIP);
                    _viewer._playing = true;
                    _viewer._playTimer = new Timer(_viewer._playInterval, this);
                    _viewer._playTimer.start();
                }
            }
        });

        _fastForward.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // At the last period this does nothing; unlike looped play, it never wraps to the
                // start.
                if (_viewer._currentPeriod != _thisSite._allValidDatesArray.length-1)
                {
                    _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    _timeSlider.setValue(_viewer._currentPeriod+1);
                    _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }); // end _fastForward.addActionListener(new ActionListener())

        _skipEnd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Jumps to the last index only when not already there, so no redundant period
                // change occurs.
                if (_viewer._currentPeriod != _thisSite._allValidDatesArray.length-1)
                {
                    _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    _timeSlider.setValue(_thisSite._allValidDatesArray.length-1);
                    _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }); // end _skipEnd.addActionListener(new ActionListener())

        // Only records the flag on the viewer. A running animation picks it up at its next tick,
        // when it reaches the last period.
        _loopBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                if (_loopBox.isSelected())
                {
                    _viewer._loop = true;
                }
                else
                {
                    _viewer._loop = false;
                }
                _viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }); // end _loopBox.addActionListener(new ActionListener())
    } // end setupListeners()

} // end of class PlumeTimeControlPanel
