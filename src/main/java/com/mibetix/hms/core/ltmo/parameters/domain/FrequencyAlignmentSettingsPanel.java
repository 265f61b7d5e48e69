package com.mibetix.hms.core.ltmo.parameters.domain;

import com.mibetix.hms.core.datatype.parameter.constraint.BoundException;
import com.mibetix.hms.core.gui.InputPanel;
import com.mibetix.hms.core.ltmo.GetTableSubsetByFrequency;
import com.mibetix.hms.core.ltmo.LTMOUtilities;
import com.mibetix.hms.opt.application.SOApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel that holds frequency alignment settings.
 */
public class FrequencyAlignmentSettingsPanel extends InputPanel {

	/**
	 * The serial version unique identifier (UID).
	 */
	private static final long serialVersionUID = -7197804722403318955L;
	/** The string representations of the quarters */
	private static final String[] QUARTER_STRINGS = new String[] {"Q1", "Q2", "Q3", "Q4"};
	/** The combo box for the quarter of the custom date */
	final JComboBox _quarterComboBox = new JComboBox(QUARTER_STRINGS);
	/** The radio button for the default start date. */
	final JRadioButton _useFirstDateButton = new JRadioButton();
	/** The radio button for the custom start date. */
	final JRadioButton _useCustomDateButton = new JRadioButton("Start with custom date");
	/** The button group for the radio buttons. */
	private final ButtonGroup _buttonGroup = new ButtonGroup();
	/** The object that holds the frequency alignment settings. */
	final FrequencyAlignmentSettings _settings;
	/** The year field for the custom date. */
	final JTextField _yearField;
	
	/**
	 * Constructor
	 * 
	 * @param fas
	 * 		the object that holds the frequency alignment settings
	 */
	public FrequencyAlignmentSettingsPanel(FrequencyAlignmentSettings fas) {
		// The custom date's year and quarter fields open on whichever date is currently active.
		// Both that date and the first date must fall in March, June, September or December, or
		// construction throws.
		super(new GridBagLayout());
		_settings = fas;
		JEditorPane helpPane = new JEditorPane("text/html", "<html>You may need to adjust the frequency alignment depending on your dataset."
					+ "<p>For example, a dataset which is composed of semiannual sampling in Q1 & Q3 of each year should have a start date of Q1 or Q3."
					+ "<br>Similarly, a dataset which has semiannual sampling in Q2 & Q4 should have a start date of Q2 or Q4."
					+ "<br>Also, an annual sampling dataset which is sampled in Q3 should have a start date of Q3."
					+ "<p>The year of the start date can come into play with frequencies less frequent than annual sampling."
					+ "<br>For example, with biennial sampling on Q4 of even years, the start date should be Q4 of an even year."
					+ "<p><b>Notes</b>:"
					+ "<ul><li>The start date must be prior to or equal to the 1st date in the dataset.</li>"
					+ "<li>If the sampling is semiannual, but with consecutive sampling events (e.g., sampling in Q1 & Q2),"
					+ "<br>the report dates should be adjusted (if feasible) so that the sampling events are non-consecutive. </li></ul></html>"
		);
		helpPane.setEditable(false);
		// Set start date texts
		_useFirstDateButton.setText("Start with 1st date in dataset (" 
				+ GetTableSubsetByFrequency.getNormalizedDateString(_settings._firstDate, 
						SOApplication._thisSite._dates, SOApplication._thisSite._dateStrings) + ") (Default)"
		);
		// Set selected radio button
		_useFirstDateButton.setSelected(_settings._useFirstDate);
		// Exactly one button is selected, matching the stored flag.
		_useCustomDateButton.setSelected(!_settings._useFirstDate);
		// Get relevant calendar
		GregorianCalendar firstDateCalendar;
		if(_settings._useFirstDate) {
			firstDateCalendar = LTMOUtilities.convertToGregorianCalendar(_settings._firstDate);
		}
		else {
			firstDateCalendar = LTMOUtilities.convertToGregorianCalendar(_settings._customDate);
		}
		// Set the year
		_yearField = new JTextField(String.valueOf(firstDateCalendar.get(Calendar.YEAR)).length());
		_yearField.setText(String.valueOf(firstDateCalendar.get(Calendar.YEAR)));
		// Set the quarter
		int q;
		// The month is mapped to an index in QUARTER_STRINGS order. Only the month is read, so any
		// day within a quarter-end month is accepted.
		switch(firstDateCalendar.get(Calendar.MONTH)) {
		case Calendar.MARCH:
			q = 0;
			break;
		case Calendar.JUNE:
			q = 1;
			break;
		case Calendar.SEPTEMBER:
			q = 2;
			break;
		case Calendar.DECEMBER:
			q = 3;
			break;
		default:
			throw new RuntimeException("Unknown custom date month");
		}
		_quarterComboBox.setSelectedIndex(q);
		// Enable/disable
		_yearField.setEnabled(!_settings._useFirstDate);
		_quarterComboBox.setEnabled(!_settings._useFirstDate);
		// Add to button group
		_buttonGroup.add(_useFirstDateButton);
		// The group keeps the two options mutually exclusive.
		_buttonGroup.add(_useCustomDateButton);
		// Create constraints object
		GridBagConstraints constraints = new GridBagConstraints();
		// Constraint for fill type
		constraints.fill = GridBagConstraints.NONE;
		// Constraint for anchor point of component in its display area
		constraints.anchor = GridBagConstraints.WEST;
		// Constraint for amount of extra horizontal space to allocate for component if its container has leftover horizontal space
		constraints.weightx = 1.0d;
		// Constraint for amount of extra vertical space to allocate for component if its container has leftover vertical space
		constraints.weighty = 1.0d;
		// Constraint for number of columns the component occupies
		constraints.gridwidth = 4;
		// Constraint for number of rows the component occupies
		constraints.gridheight = 1;
		// Constraint for column displaying component on left edge
		constraints.gridx = 0;
		// Constraint for row displaying component at top
		constraints.gridy = 0;
		// Create JPanel to hold the first date button
		JPanel firstDatePanel = new JPanel(false);
		// Add the button
		firstDatePanel.add(_useFirstDateButton);
		// Add the button to panel with constraints
		add(firstDatePanel, constraints);
		// Set the row displayed
		constraints.gridy = 1;
		// Create panel to hold the custom date button and other components
		JPanel customDatePanel = new JPanel(false);
		// Add the button
		customDatePanel.add(_useCustomDateButton);
		// Add the quarter combo box
		customDatePanel.add(_quarterComboBox);
		// Add the year field
		customDatePanel.add(_yearField);
		// Add the panel to the main panel with constraints
		add(customDatePanel, constraints);
		// Set the number of columns the component occupies
		constraints.gridwidth = 4;
		// Set the number of rows the component occupies
		constraints.gridheight = 2;
		// Set the column displaying component on left edge
		constraints.gridx = 0;
		// Set the row displaying component at top
		constraints.gridy = 2;
		// Create panel to hold the help statement
		JPanel helpPanel = new JPanel(false);
		// Add the help pane
		helpPanel.add(helpPane);
		// The help panel is placed on row 2 and spans two rows, below the two option rows.
		helpPanel.setBorder(BorderFactory.createEtchedBorder());
		// Add the panel to the main panel with constraints
		add(helpPanel, constraints);
		// Set border
		setBorder(BorderFactory.createEtchedBorder());
		// Add listener for default start date
	    _useFirstDateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// When switching back to the first date, text that is not an integer is replaced
				// by the first date's year, so the disabled field never holds unparsable text.
				if(_useFirstDateButton.isSelected()) {
					// Disable the quarter combo box
					_quarterComboBox.setEnabled(false);
					// Make sure the year field holds a valid integer
					try {
						Integer.parseInt(_yearField.getText());
					} catch(NumberFormatException ev) {
						// Reset to the year of the 1st date in the dataset
						_yearField.setText(String.valueOf(LTMOUtilities.convertToGregorianCalendar(
								_settings._firstDate).get(Calendar.YEAR)));
					}
					_yearField.setEnabled(false);
				}
			}
		});
	    // Add listener for custom start date
	    _useCustomDateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(_useCustomDateButton.isSelected()) {
					// Enable the quarter combo box
					_quarterComboBox.setEnabled(true);
					// Enable the year field
					_yearField.setEnabled(true);
				}
			}
		});
	}
	
	@Override
	public boolean finalizePanel() throws BoundException {
		// Returns true only when the stored settings change. Choosing the first date flips only
		// the flag and keeps the stored custom date.
		if(_useFirstDateButton.isSelected()) {
			if(!_settings._useFirstDate) {
				_settings._useFirstDate = true;
				return true;
			}
			else return false;
		}
		// Create GregorianCalendar
		GregorianCalendar cal = new GregorianCalendar();
		// Get the year
		int year = Integer.parseInt(_yearField.getText());
		// Get the quarter
		int quarter = _quarterComboBox.getSelectedIndex();
		// Set month and day of month depending on quarter
		switch(quarter) {
		// checkPanel builds the date from the same quarter table, so any change here must be made
		// in both methods.
		case 0:
			cal.set(Calendar.MONTH, Calendar.MARCH);
			cal.set(Calendar.DAY_OF_MONTH, 31);
			break;
		case 1:
			cal.set(Calendar.MONTH, Calendar.JUNE);
			cal.set(Calendar.DAY_OF_MONTH, 30);
			break;
		case 2:
			cal.set(Calendar.MONTH, Calendar.SEPTEMBER);
			cal.set(Calendar.DAY_OF_MONTH, 29);
			break;
		case 3:
			cal.set(Calendar.MONTH, Calendar.DECEMBER);
			cal.set(Calendar.DAY_OF_MONTH, 30);
			break;
		default:
			// Only reachable when no quarter is selected (index -1).
			throw new BoundException("Unknown quarter");
		}
		// Set year
		cal.set(Calendar.YEAR, year);
		// Set time to 12:00:00:000 AM
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.AM_PM, Calendar.AM);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Get double
		double startDate = LTMOUtilities.convertFromGregorianDate(cal.getTime());
		// Make sure date is less than or equal to the 1st date of the dataset
		if(startDate > _settings._firstDate) {
			throw new BoundException("Date must be prior to or equal to the 1st date in the dataset (" 
					+ GetTableSubsetByFrequency.getNormalizedDateString(_settings._firstDate, 
							SOApplication._thisSite._dates, SOApplication._thisSite._dateStrings) + ")"
			);
		}
		// Returns true if the custom date moved, or if the date is the same but the mode switches
		// from the first date to the custom date.
		if(startDate != _settings._customDate) {
			_settings._customDate = startDate;
			if(_settings._useFirstDate) _settings._useFirstDate = false;
			return true;
		}
		else {
			if(_settings._useFirstDate) {
				_settings._useFirstDate = false;
				return true;
			}
			return false;
		}
	}

	@Override
	public boolean checkPanel(boolean showDialogOnError) throws BoundException {
		// Same checks and date building as finalizePanel, but nothing is written. Reports whether
		// finalizing would change the settings. A non-integer year throws NumberFormatException
		// here as well.
		if(_useFirstDateButton.isSelected()) {
			return !_settings._useFirstDate;
		}
		// Create GregorianCalendar
		GregorianCalendar cal = new GregorianCalendar();
		// Get the year
		int year = Integer.parseInt(_yearField.getText());
		// Get the quarter
		int quarter = _quarterComboBox.getSelectedIndex();
		// Set month and day of month depending on quarter
		switch(quarter) {
		case 0:
			cal.set(Calendar.MONTH, Calendar.MARCH);
			cal.set(Calendar.DAY_OF_MONTH, 31);
			break;
		case 1:
			cal.set(Calendar.MONTH, Calendar.JUNE);
			cal.set(Calendar.DAY_OF_MONTH, 30);
			break;
		case 2:
			cal.set(Calendar.MONTH, Calendar.SEPTEMBER);
			cal.set(Calendar.DAY_OF_MONTH, 29);
			break;
		case 3:
			cal.set(Calendar.MONTH, Calendar.DECEMBER);
			cal.set(Calendar.DAY_OF_MONTH, 30);
			break;
		default:
			throw new BoundException("Unknown quarter");
		}
		// Set year
		cal.set(Calendar.YEAR, year);
		// Set time to 12:00:00:000 AM
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.AM_PM, Calendar.AM);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Get double
		double startDate = LTMOUtilities.convertFromGregorianDate(cal.getTime());
		// Make sure date is less than or equal to the 1st date of the dataset
		if(startDate > _settings._firstDate) {
			BoundException ex = new BoundException("Date must be prior to or equal to the 1st date in the dataset (" 
					+ GetTableSubsetByFrequency.getNormalizedDateString(_settings._firstDate, 
							SOApplication._thisSite._dates, SOApplication._thisSite._dateStrings) + ")"
			);
			if(showDialogOnError) JOptionPane.showMessageDialog(this, ex.getMessage(), "Parameter Error", JOptionPane.ERROR_MESSAGE);
			throw ex;
		}
		if(startDate != _settings._customDate) {
			return true;
		}
		else {
			if(_settings._useFirstDate) {
				return true;
			}
			return false;
		}
	}
}
