package com.mibetix.hms.security;

import java.io.Serializable;
import java.util.Date;

/**
 * A licence the activation server grants; the client stamps it with the date it was last used before storing it.
 */
public class DemoLicense implements Serializable {

	private static final long serialVersionUID = -2750316624951804382L;

	private Date _lastUsedDate;

	/**
	 * @return the date the licence was last used
	 */
	public Date getLastUsedDate() {
		return _lastUsedDate;
	}

	/**
	 * @param lastUsedDate
	 *            the date the licence was last used
	 */
	public void setLastUsedDate(Date lastUsedDate) {
		_lastUsedDate = lastUsedDate;
	}
}
