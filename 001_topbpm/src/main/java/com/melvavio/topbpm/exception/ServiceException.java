/*
 * Unchecked service exception with a message and an optional cause; its code can be set afterwards
 * and is null until then, as no constructor sets it.
 */
package com.melvavio.topbpm.exception;

/**
 * 服务异常, 带信息编号(code).
 */
public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String code;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
