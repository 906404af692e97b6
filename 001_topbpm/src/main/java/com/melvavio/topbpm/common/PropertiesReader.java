/*
 * Looks up message text by code across three resource bundles.
 */
package com.melvavio.topbpm.common;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class PropertiesReader {
	/**
	 * This is the search order: the first bundle that holds the code wins.
	 */
	private static final String[] BUNDLES = { BaseConstants.MESSAGE_BASE, BaseConstants.MESSAGE_BUSS,
			BaseConstants.MESSAGE_DATADIC };

	/**
	 * 按编号依次在基础、业务、数据字典资源文件中查找信息, 用args替换{0},{1}...; 找不到时返回null.
	 */
	public static String getValue(String code, Object... args) {
		for (String name : BUNDLES) {
			ResourceBundle bundle = ResourceBundle.getBundle(name);
			if (bundle.containsKey(code)) {
				String msg = bundle.getString(code);
				// With no args the text skips MessageFormat, so quotes and braces stay literal.
				return args == null || args.length == 0 ? msg : MessageFormat.format(msg, args);
			}
		}
		return null;
	}
}
