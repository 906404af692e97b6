package com.melvavio.topbpm.commonface.exception;

/**
 * Error of the workflow interface. The forms with an error id (TITB01-TITB33, see ErrorCode) take
 * their text from ErrorMessages and add the detail after it.
 */
public class WIException extends Exception {

	private static final long serialVersionUID = 1L;

	public WIException(String message) {
		super(message);
	}

	public WIException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message is the error text, then ": ", then the detail. An id without a text yields
	 * "!id!" as its text.
	 */
	public WIException(String errorId, String detail) {
		super(ErrorMessages.getMessages(errorId) + ": " + detail);
	}

	public WIException(String errorId, String detail, Throwable cause) {
		super(ErrorMessages.getMessages(errorId) + ": " + detail, cause);
	}
}
