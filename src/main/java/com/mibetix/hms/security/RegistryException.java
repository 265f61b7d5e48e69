package com.mibetix.hms.security;

/**
 * Thrown when the licence cannot be read from or written to the Windows registry.
 */
public class RegistryException extends Exception {

	private static final long serialVersionUID = 5147329870264015136L;

	/**
	 * @param message
	 *            what went wrong
	 */
	public RegistryException(String message) {
		super(message);
	}
}
