/*
 * Looks up message text for an error key in a resource bundle loaded once, when the class
 * initialises. An unknown key comes back wrapped in exclamation marks, so "TITB99" gives
 * "!TITB99!" rather than an exception.
 */
package com.melvavio.topbpm.commonface.exception;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ErrorMessages {

	/**
	 * ErrorMessage文件名称
	 */
	private static final String BUNDLE_NAME = "com.melvavio.topbpm.commonface.exception.ErrorMessageResources";

	/**
	 * 用于读入错误信息
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * 构造函数
	 */
	private ErrorMessages() {
		super();
	}

	/**
	 * 返回错误信息字符串
	 * 
	 * <p>
	 * Exception的错误Id与Message对应
	 * </p>
	 */
	public static String getMessages(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
