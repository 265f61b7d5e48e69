package com.mibetix.hms.core.file.input;

/**
 * DataParsingException is an exception class thrown when parsing fails.
 *
 */
public class DataParsingException extends Exception {

	private static final long serialVersionUID = -7750002150105743783L;

	/**
	 * Constructor.
	 */
	public DataParsingException(String string) {

		// Carries only a message; no cause is attached.
		super(string);
	}
}
