package com.mibetix.hms.security;

/**
 * The outcome of a licence activation: valid or not, or an error message to show the user (which makes it invalid).
 */
public class ActivationResult {

	private final boolean _valid;
	private final String _errorMessage;

	/**
	 * @param valid
	 *            whether the activation succeeded
	 */
	public ActivationResult(boolean valid) {
		_valid = valid;
		_errorMessage = null;
	}

	/**
	 * @param errorMessage
	 *            why the activation failed
	 */
	public ActivationResult(String errorMessage) {
		_valid = false;
		_errorMessage = errorMessage;
	}

	/**
	 * @return the error message, or null if there was no error
	 */
	public String getErrorMessage() {
		return _errorMessage;
	}

	/**
	 * @return true if the activation succeeded
	 */
	public boolean isValid() {
		return _valid;
	}
}
