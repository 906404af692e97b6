package com.melvavio.ebank.framework.exceptions;

import com.melvavio.exception.AppException;

/**
 * Stand-in for the ebank host's exception thrown by operations and DAOs; a kind of AppException, so
 * a getter that catches AppException also passes on a DAO's failure.
 */
public class CommonException extends AppException {

	private static final long serialVersionUID = 1L;

	public CommonException(String message) {
		super(message);
	}

	public CommonException(String message, Throwable cause) {
		super(message, cause);
	}
}
