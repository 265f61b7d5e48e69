/*
 * Checked exception that only carries a message, so callers must catch or declare it.
 */
package com.mibetix.hms.core.ltmo;

public class DateParsingException extends Exception {

	private static final long serialVersionUID = 6455925567129891821L;

	public DateParsingException(String message) {
		super(message);
	}
}
