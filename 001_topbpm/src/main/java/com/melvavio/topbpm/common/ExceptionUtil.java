/*
 * Builds and throws the application's exception types from a message code. The code is resolved
 * into text with optional arguments and stored on the exception with setCode, and then the
 * exception is thrown, so no method here returns normally. Callers that must return a value still
 * need a dummy return after the call.
 */
package com.melvavio.topbpm.common;

import com.melvavio.topbpm.exception.AppException;
import com.melvavio.topbpm.exception.BussException;
import com.melvavio.topbpm.exception.ServiceException;
import com.melvavio.topbpm.util.exception.TopbpmException;

public class ExceptionUtil {
	public static void throwBussException(String code, Object... args) throws BussException {
		BussException se = new BussException(message(code, args));
		se.setCode(code);
		throw se;
	}
	public static void throwBussException(String code, Throwable e, Object... args) throws BussException {
		BussException se = new BussException(message(code, args), e);
		se.setCode(code);
		throw se;
	}
	public static void throwServiceException(String code, Object... args) throws ServiceException {
		ServiceException se = new ServiceException(message(code, args));
		se.setCode(code);
		throw se;
	}
	/**
	 * When the cause is already an AppException or BussException, its own message and code replace
	 * the ones built from the arguments. A ServiceException cause is rethrown unchanged so it is
	 * not wrapped twice.
	 */
	public static void throwServiceException(String code, Throwable e, Object... args) throws ServiceException {
		ServiceException se = new ServiceException(message(code, args), e);
		se.setCode(code);
		if(e instanceof AppException) {
			AppException ae = (AppException)e;
			se = new ServiceException(ae.getMessage(), e);
			se.setCode(ae.getCode());
		}else if(e instanceof BussException) {
			BussException be = (BussException)e;
			se = new ServiceException(be.getMessage(), e);
			se.setCode(be.getCode());
		}else if(e instanceof ServiceException){
			//已经处理
			throw (ServiceException)e;
		}
		throw se;
	}
	public static void throwServiceException(TopbpmException e) {
		ServiceException se = new ServiceException(e.getMessage(), e);
		// A null code becomes an empty string, so callers reading getCode need not test for null.
		se.setCode(StringUtil.nvl(e.getCode()));
		throw se;
	}
	
	public static void throwAppException(String code, Object... args) throws AppException {
		AppException se = new AppException(message(code, args));
		se.setCode(code);
		throw se;
	}
	public static void throwAppException(String code, Throwable e, Object... args) throws AppException {
		AppException se = new AppException(message(code, args), e);
		se.setCode(code);
		throw se;
	}
	
	private static String message(String code, Object... args) {
		String msg = PropertiesReader.getValue(code, args);
		// A code with no resource entry still gives readable text, for example "[E_000007]".
		return msg == null ? "[" + code + "]" : msg;
	}
}
