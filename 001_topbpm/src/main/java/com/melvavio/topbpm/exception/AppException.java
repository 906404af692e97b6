/*
 * Unchecked exception carrying a message, an optional cause and a separately set code that stays
 * null until setCode is called.
 */
package com.melvavio.topbpm.exception;

/**
 * 应用异常, 带信息编号(code).
 */
public class AppException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String code;

	public AppException(String message) {
		super(message);
	}

	public AppException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
