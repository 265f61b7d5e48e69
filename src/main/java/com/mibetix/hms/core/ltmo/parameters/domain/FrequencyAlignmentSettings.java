package com.mibetix.hms.core.ltmo.parameters.domain;

import java.io.Serializable;

/**
 * Holds settings for a {@link FrequencyAlignmentSettingsPanel}.
 */
public class FrequencyAlignmentSettings implements Serializable {
	
	/**
	 * The serial version unique identifier (UID).
	 */
	private static final long serialVersionUID = -7197804722403318955L;
	/** The custom start date. */
	double _customDate;
	/** The date of the current, original start date for frequency alignment. */
	public final double _firstDate;
	/** The boolean indicating whether to use the start date ({@link #_firstDate}) or the custom date */
	boolean _useFirstDate = true;
	
	/**
	 * Constructor
	 * 
	 * @param firstDate
	 * 		the date of the current, original start date for frequency alignment
	 */
	public FrequencyAlignmentSettings(double firstDate) {
		// The custom date starts equal to the first date, so choosing the custom option without
		// editing it still gives the first date.
		_firstDate = firstDate;
		_customDate = firstDate;
	}
	
	/**
	 * Returns the currently selected date for frequency alignment.
	 * 
	 * @return the date
	 */
	public double getDate() {
		// The first date is the default, since the flag starts as true.
		if(_useFirstDate) return _firstDate;
		else return _customDate;
	}
}
