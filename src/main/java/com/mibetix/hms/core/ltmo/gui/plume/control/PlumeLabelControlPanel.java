package com.mibetix.hms.core.ltmo.gui.plume.control;

import com.mibetix.hms.application.Site;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeFrame;
import com.mibetix.hms.core.ltmo.gui.plume.PlumeViewer;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The control panel controls the GUI elements for all issues relating to drawing additional
 * information on the map, such as labels, symbols, and legends, including their
 * options/settings.
 */
public final class PlumeLabelControlPanel extends PlumeControlPanel {

  private static final long serialVersionUID = -7361093270126358435L;

  /**
   * The spinner starts at this size and the model allows 6 through MAX_FONT in steps of FONT_STEP.
   */
  private static final double DEFAULT_FONT_SIZE = 8.0;
  private static final double MAX_FONT = 200.0;
  private static final double FONT_STEP = 1.0;

  private static final String LEGEND_TIP = "When selected, the legend is drawn next to the plume image.";
  private static final String SYMBOLS_TIP = "<html>When selected, symbols are drawn to show sampling locations." + "<ul>"
      + "<li><b>Circles</b> show samples which are included in a sampling scheme.</li>" + "<li><b>Crosses</b> show samples which are not included in a sampling scheme.</li>"
      + "</ul>" + "</html>";
  private static final String UNSAMPLED_TIP = "<html>When selected, grey symbols are drawn to show the effect of a sampling plan <br>"
      + "even though data was not sampled at that location at that time in the past." + "</html>";
  private static final String LABELS_TIP = "When selected, labels will be drawn next to the well symbols.";
  private static final String IDS_TIP = "When selected, the labels will contain the sampling location ID's";
  private static final String SAMPLE_VALUES_TIP = "When selected, the labels will contain the sampled concentration values.";
  private static final String INTERPOLATED_VALUES_TIP = "When selected, the labels will contain the interpolated concentration values at the sample location.";
  private static final String FONT_TIP = "<html>The default is to scale the labels' font size with the image zoom.  Alternatively, you can control " + "<br>" + "the font size yourself by disabling the default and using the text box and arrow buttons." + "</html>";

  /* the identifier number used to identify the labelling option for the wells. */
  private static final int ID_OPTION = 0;
  /* the identifier number used to identify the labelling option for the wells. */
  private static final int SAMPLE_VALUE_OPTION = 1;
  /* the identifier number used to identify the labelling option for the wells. */
  private static final int INTERPOLATED_VALUE_OPTION = 2;

  final JCheckBox _drawLegendBox = new JCheckBox("Draw Legends");

  /* the check box for turning on/off the drawing of sampling location symbols. */
  final JCheckBox _symbolsBox = new JCheckBox("Draw Sampling Location Symbols");
  /* the check box for turning on/off the drawing of unsampled location symbols. */
  final JCheckBox _unsampledBox = new JCheckBox("Add Unsampled Locations");

  /* the check box for turning on/off the drawing of sampling location labels .*/
  final JCheckBox _labelsBox = new JCheckBox("Draw Sampling Location Labels");
  /* the button used to chose the location ID option for sampling location labels. */
  final JRadioButton _idButton = new JRadioButton("Location IDs");
  /* the button used to chose the value option for sampling location labels. */
  final JRadioButton _sampleButton = new JRadioButton("Values");
  /* the button used to chose the interpolated option for sampling location labels. */
  final JRadioButton _interpolatedButton = new JRadioButton("Interpolations");
  /* the button group used for the sampling location label buttons. */
  private final ButtonGroup _locationGroup = new ButtonGroup();

  /* flag indicating whether or not sampling location symbols are drawn. */
  boolean _drawSymbols = true;
  /* flag indicating whether or not unsampled location symbols are drawn. */
  boolean _drawUnsampled = false;
  /* flag indicating whether or not sampling location labels are drawn. */
  boolean _drawLabels = false;
  /* the labelling option for the sampling locations.  Either well ID's, sampled values, or interpolated values. */
  int _labelChoice = 0;

  /**
   * When true, tryUpdate skips calling the table's changed(). It is only set around grouped
   * updates in setupListeners and init.
   */
  private boolean _batchUpdate = false;

  boolean _drawLegends = true;

  /* the plume viewer to be controlled by this panel. */
  final PlumeViewer _viewer;

  final JLabel _fontLabel = new JLabel("Font Size");
  /**
   * Checked means _customFontSize is false. The two are kept opposite by this box's listener.
   */
  final JCheckBox _defaultFontSizeBox = new JCheckBox("Use Default");
  /**
   * The int minimum widens to double, so the model holds Double values. Both listeners and
   * tryUpdate cast getValue() to Double.
   */
  final JSpinner _fontSpinner = new JSpinner(new SpinnerNumberModel(DEFAULT_FONT_SIZE, 6, MAX_FONT, FONT_STEP));
  final Site _thisSite;
  /**
   * Inverse of the "Use Default" box. While false, the spinner stays disabled and images get no
   * custom size.
   */
  boolean _customFontSize = false;

  /**
   * Constructor which takes the plume viewer as a parameter.
   *
   * @param viewer the plume viewer to be controlled by this panel.
   * @param thisSite the site whose data is displayed.
   */
  public PlumeLabelControlPanel(PlumeViewer viewer, Site thisSite) {
    super(new GridBagLayout());

    this._titleString = "Legends, Symbols, & Labels";
    this._thisSite = thisSite;
    this._viewer = viewer;

    this._locationGroup.add(_idButton);
    this._locationGroup.add(_sampleButton);
    this._locationGroup.add(_interpolatedButton);

    _fontSpinner.setEditor(new JSpinner.NumberEditor(_fontSpinner));

    // set the tool tips on each button.
    this._drawLegendBox.setToolTipText(LEGEND_TIP);
    this._symbolsBox.setToolTipText(SYMBOLS_TIP);
    this._unsampledBox.setToolTipText(UNSAMPLED_TIP);
    this._labelsBox.setToolTipText(LABELS_TIP);
    this._idButton.setToolTipText(IDS_TIP);
    this._sampleButton.setToolTipText(SAMPLE_VALUES_TIP);
    this._interpolatedButton.setToolTipText(INTERPOLATED_VALUES_TIP);
    this._defaultFontSizeBox.setToolTipText(FONT_TIP);
    this._fontSpinner.setToolTipText(FONT_TIP);

    final GridBagConstraints constraints = new GridBagConstraints();
    final JPanel radioPanel = new JPanel(false);
    radioPanel.add(_idButton);
    radioPanel.add(_sampleButton);
    radioPanel.add(_interpolatedButton);

    final JPanel fontPanel = new JPanel(new GridBagLayout(), false);
    constraints.weightx = 1.0;
    constraints.weighty = 100.0;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.anchor = GridBagConstraints.WEST;
    fontPanel.add(_fontLabel, constraints);
    constraints.gridx = 1;
    constraints.gridwidth = 2;
    fontPanel.add(_defaultFontSizeBox, constraints);
    constraints.gridx = 3;
    constraints.gridwidth = 2;
    fontPanel.add(_fontSpinner, constraints);

    // add the components to the panel.
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    constraints.weighty = 100.0;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    this.add(_drawLegendBox, constraints);
    constraints.gridy = 1;
    this.add(_symbolsBox, constraints);
    constraints.gridy = 2;
    this.add(_unsampledBox, constraints);
    constraints.gridy = 3;
    this.add(_labelsBox, constraints);
    constraints.gridy = 4;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.CENTER;
    this.add(radioPanel, constraints);
    constraints.gridy = 5;
    constraints.anchor = GridBagConstraints.WEST;
    this.add(fontPanel, constraints);

    // setup() runs last, once all components and the layout exist.
    this.setup();
  }

  /**
   * Registers all listeners, then replays the initial flag values through the controls. This way
   * the enabled states and the plume images match the fields before the panel is used.
   */
  @Override
  void setupListeners() {

    // this action listener handles all action for the checkbox for turning on the drawing
    // of sampling symbols.
    this._symbolsBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // The wait cursor is shown while every plume image is updated. The same pattern wraps each
        // listener below.
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if ( PlumeLabelControlPanel.this._symbolsBox.isSelected()) {
          // set the flag to true and enable all of the other check boxes for
          // this panel.
          PlumeLabelControlPanel.this._drawSymbols = true;
          // Unsampled locations can only be turned on for sites whose data is not spatial. This
          // holds even while symbols are drawn.
          PlumeLabelControlPanel.this._unsampledBox.setEnabled(!PlumeLabelControlPanel.this._thisSite._dataIsSpatial);
          PlumeLabelControlPanel.this._labelsBox.setEnabled(true);
          // Label options follow the remembered _drawLabels flag rather than being forced on, so
          // re-enabling symbols restores the earlier label state.
          PlumeLabelControlPanel.this._idButton.setEnabled(PlumeLabelControlPanel.this._drawLabels);
          PlumeLabelControlPanel.this._sampleButton.setEnabled(PlumeLabelControlPanel.this._drawLabels);
          // Interpolated labels are only offered when the viewer is a PlumeFrame. Other viewers
          // keep this button disabled.
          PlumeLabelControlPanel.this._interpolatedButton.setEnabled(PlumeLabelControlPanel.this._drawLabels && PlumeLabelControlPanel.this._viewer instanceof PlumeFrame);
          PlumeLabelControlPanel.this._fontLabel.setEnabled(PlumeLabelControlPanel.this._drawLabels);
          PlumeLabelControlPanel.this._defaultFontSizeBox.setEnabled(PlumeLabelControlPanel.this._drawLabels);
          // The spinner needs both labels on and "Use Default" off. Either one alone leaves it
          // disabled.
          PlumeLabelControlPanel.this._fontSpinner.setEnabled(PlumeLabelControlPanel.this._drawLabels && PlumeLabelControlPanel.this._customFontSize);
        }
        else {
          // set the flag to false and disable all of the other checkboxs for this panel.
          PlumeLabelControlPanel.this._drawSymbols = false;
          // Turning symbols off disables every dependent control but leaves their flags untouched,
          // so the settings survive a later re-enable.
          PlumeLabelControlPanel.this._unsampledBox.setEnabled(false);
          PlumeLabelControlPanel.this._labelsBox.setEnabled(false);
          PlumeLabelControlPanel.this._idButton.setEnabled(false);
          PlumeLabelControlPanel.this._sampleButton.setEnabled(false);
          PlumeLabelControlPanel.this._interpolatedButton.setEnabled(false);
          PlumeLabelControlPanel.this._fontLabel.setEnabled(false);
          PlumeLabelControlPanel.this._defaultFontSizeBox.setEnabled(false);
          PlumeLabelControlPanel.this._fontSpinner.setEnabled(false);
        }
        PlumeLabelControlPanel.this.tryUpdate();
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });

    // this action listener controls the drawing of the unsampled location symbols.
    this._unsampledBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if ( PlumeLabelControlPanel.this._unsampledBox.isSelected()) {
          PlumeLabelControlPanel.this._drawUnsampled = true;
        }
        else {
          PlumeLabelControlPanel.this._drawUnsampled = false;
        }
        PlumeLabelControlPanel.this.tryUpdate();
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });

    // this action listener handles all of the action for the checkbox for turning on the
    // drawing of sampling well labels.
    this._labelsBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        final boolean selected = PlumeLabelControlPanel.this._labelsBox.isSelected();
        PlumeLabelControlPanel.this._drawLabels = selected;
        PlumeLabelControlPanel.this._idButton.setEnabled(selected);
        PlumeLabelControlPanel.this._sampleButton.setEnabled(selected);
        // Interpolated labels are again limited to PlumeFrame viewers.
        PlumeLabelControlPanel.this._interpolatedButton.setEnabled(selected && PlumeLabelControlPanel.this._viewer instanceof PlumeFrame);
        PlumeLabelControlPanel.this._fontLabel.setEnabled(selected);
        PlumeLabelControlPanel.this._defaultFontSizeBox.setEnabled(selected);
        if (selected) {
          // When labels come back on, the spinner is enabled only if a custom font size was chosen
          // earlier.
          PlumeLabelControlPanel.this._fontSpinner.setEnabled(PlumeLabelControlPanel.this._customFontSize);
        }
        else {
          PlumeLabelControlPanel.this._fontSpinner.setEnabled(false);
        }
        PlumeLabelControlPanel.this.tryUpdate();
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });

    // action listener for the button that chooses sampling well labels containing
    // only the sampling well ID.
    this._idButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if ( PlumeLabelControlPanel.this._idButton.isSelected()) {
          PlumeLabelControlPanel.this._labelChoice = ID_OPTION;
        }
        PlumeLabelControlPanel.this.tryUpdate();
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });

    // action listener for the button that chooses sampling well labels containing
    // the sampled value.
    this._sampleButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if ( PlumeLabelControlPanel.this._sampleButton.isSelected()) {
          PlumeLabelControlPanel.this._labelChoice = SAMPLE_VALUE_OPTION;
        }
        PlumeLabelControlPanel.this.tryUpdate();
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });

    // action listener for the button that chooses sampling well labels containing
    // the interpolated value.
    this._interpolatedButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if ( PlumeLabelControlPanel.this._interpolatedButton.isSelected()) {
          PlumeLabelControlPanel.this._labelChoice = INTERPOLATED_VALUE_OPTION;
        }
        PlumeLabelControlPanel.this.tryUpdate();
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });

    // action listener for the checkbox that turns the drawing of legends on or off.
    this._drawLegendBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Legends go through tryUpdateLegend instead of tryUpdate. That call notifies the table
        // even during a batch update.
        PlumeLabelControlPanel.this._drawLegends = PlumeLabelControlPanel.this._drawLegendBox.isSelected();
        tryUpdateLegend(true);
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });

    this._defaultFontSizeBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // "Use Default" is the inverse of _customFontSize. Checking it hands font sizing back to
        // the images.
        if ( PlumeLabelControlPanel.this._defaultFontSizeBox.isSelected()) {
          PlumeLabelControlPanel.this._customFontSize = false;
          PlumeLabelControlPanel.this._fontSpinner.setEnabled(false);
        }
        else {
          PlumeLabelControlPanel.this._customFontSize = true;
          PlumeLabelControlPanel.this._fontSpinner.setEnabled(true);
        }
        PlumeLabelControlPanel.this.tryUpdate();
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });

    this._fontSpinner.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (( Double ) PlumeLabelControlPanel.this._fontSpinner.getValue() < 6) {
          PlumeLabelControlPanel.this._fontSpinner.setValue(6);
        }
        PlumeLabelControlPanel.this.tryUpdate();
        PlumeLabelControlPanel.this._viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    });
    // Starts the spinner at the default size. The change listener above already fires for this.
    _fontSpinner.setValue(DEFAULT_FONT_SIZE);

    // The box is set to the opposite of the wanted state so that doClick toggles it into place and
    // runs its listener. With _customFontSize false, "Use Default" ends up checked and the spinner
    // disabled.
    this._defaultFontSizeBox.setSelected(_customFontSize);
    _defaultFontSizeBox.doClick();
    // Same trick: doClick flips the legend box to _drawLegends and applies it to every image.
    _drawLegendBox.setSelected(!_drawLegends);
    _drawLegendBox.doClick();

    // shut off the update.
    _batchUpdate = true;
    // force an update which the current settings.
    this._symbolsBox.setSelected(!_drawSymbols);
    // doClick toggles the box back to _drawSymbols and fires its listener. This sets the enabled
    // state of the dependent controls.
    this._symbolsBox.doClick();
    this._unsampledBox.setSelected(!_drawUnsampled);
    this._unsampledBox.doClick();
    this._labelsBox.setSelected(!_drawLabels);
    this._labelsBox.doClick();
    // setSelected on the radio buttons fires no action listener, so _labelChoice stays as it is
    // and only the buttons are synced to it.
    this._idButton.setSelected(_labelChoice == ID_OPTION);
    this._sampleButton.setSelected(_labelChoice == SAMPLE_VALUE_OPTION);
    this._interpolatedButton.setSelected(_labelChoice == INTERPOLATED_VALUE_OPTION);
    this._symbolsBox.setSelected(!_drawSymbols);
    this._symbolsBox.doClick();
    _batchUpdate = false;
    // A single update with table notification once the batch is finished.
    tryUpdate();
  }

  /**
   * Pushes _drawLegends into every non-null plume image. When update is true, the table is then
   * told it changed; _batchUpdate is not consulted. Any exception is printed and swallowed, so a
   * failing image stops the loop without reaching the caller.
   */
  final void tryUpdateLegend(boolean update) {
    try {
      // Before the viewer has built its images there is nothing to update. The flag stays in
      // _drawLegends and is applied on a later call.
      if (_viewer == null || _viewer._plumeImages == null)
        return;
      for (int ii = 0; ii < _viewer._plumeImages.length; ii++)
        for (int row = 0; row < _viewer._plumeImages[ii].length; row++)
          for (int column = 0; column < _viewer._plumeImages[ii][row].length; column++)
            if (_viewer._plumeImages[ii][row][column] != null)
              _viewer._plumeImages[ii][row][column].updateLegend(_drawLegends);
      if (update && _viewer._plumeTable != null)
        _viewer._plumeTable.changed();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Attempts to update the plume viewer with new settings gathered from this panel.
   */
  void tryUpdate() {
    // Settings stay in the fields until images exist. A later tryUpdate or init applies them.
    if (_viewer == null || _viewer._plumeImages == null)
      return;
    for (int ii = 0; ii < _viewer._plumeImages.length; ii++) {
      int index = -1;
      for (int coInd = 0; coInd < _viewer._plumeImages[ii].length; coInd++) {
        index = _thisSite.findNextEnabledCOC(index);
        for (int copInd = 0; copInd < _viewer._plumeImages[ii][coInd].length; copInd++) {
          // Image slots may be null and are skipped.
          if (_viewer._plumeImages[ii][coInd][copInd] != null) {
            _viewer._plumeImages[ii][coInd][copInd].setDrawSymbols(_drawSymbols);
            _viewer._plumeImages[ii][coInd][copInd].setShowUnsampledLocations(_drawUnsampled);
            _viewer._plumeImages[ii][coInd][copInd].setDrawLabels(_drawLabels);
            if (_labelChoice == ID_OPTION) {
              // The three label choices map to label option indexes. For example, with
              // _numNonConcentrationColumns = 3, IDs use 1, sampled values use 3 and
              // interpolations use 8.
              _viewer._plumeImages[ii][coInd][copInd].setLabelOptionIndex(1);
            }
            else if (_labelChoice == SAMPLE_VALUE_OPTION) {
              _viewer._plumeImages[ii][coInd][copInd].setLabelOptionIndex(_thisSite._numNonConcentrationColumns);
            }
            else {
              _viewer._plumeImages[ii][coInd][copInd].setLabelOptionIndex(_thisSite._numNonConcentrationColumns + 5);
            }
            _viewer._plumeImages[ii][coInd][copInd].setHasCustomFontSize(_customFontSize);
            // The custom size is only pushed while custom sizing is on. Otherwise the images get
            // only the has-custom flag set to false.
            if (_customFontSize) {
              _viewer._plumeImages[ii][coInd][copInd].setCustomFontSize(( Double ) _fontSpinner.getValue());
            }
          }
        }
      }
    }
    // The table is only notified outside a batch update. During a batch, the caller is responsible
    // for the single notification.
    if ( !_batchUpdate && _viewer != null && _viewer._plumeTable != null)
      _viewer._plumeTable.changed();
  }

  /**
   * Applies the current settings of this control panel, including the legends, to the viewer.
   */
  public void init() {
    // The batch flag keeps tryUpdate from notifying the table. tryUpdateLegend(true) then notifies
    // it once for both updates.
    _batchUpdate = true;
    tryUpdate();
    tryUpdateLegend(true);
    _batchUpdate = false;
  }
}
