package com.melvavio.exception;

/**
 * Stand-in for the ebank host's checked application exception.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}

	public AppException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The module and error code name an entry of the host's error table, which is not rebuilt;
	 * the message is kept as given.
	 */
	public AppException(String moduleId, String errorCode, String message, Throwable cause) {
		super(message, cause);
	}
}
