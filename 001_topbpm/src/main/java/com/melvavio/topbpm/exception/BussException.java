/*
 * Unchecked business exception; neither constructor takes the code, so code is null unless setCode
 * is called after construction.
 */
package com.melvavio.topbpm.exception;

/**
 * 业务异常, 带信息编号(code).
 */
public class BussException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String code;

	public BussException(String message) {
		super(message);
	}

	public BussException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
