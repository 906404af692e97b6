package com.melvavio.topbpm.util.exception;

import java.util.Arrays;

/**
 * Stand-in for the engine's exception: a numeric code and the values that go with it. The
 * engine's message table is not to be had, so the message is the code and the values.
 */
public class TopbpmException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int code;

	public TopbpmException(int code, Object[] args) {
		super(code + ": " + Arrays.toString(args));
		this.code = code;
	}

	public TopbpmException(int code, Throwable cause, Object[] args) {
		super(code + ": " + Arrays.toString(args), cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
