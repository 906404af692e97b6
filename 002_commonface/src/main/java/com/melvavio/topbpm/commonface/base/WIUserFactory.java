/*
 * Creates a WIUser by reflectively calling the static getInstance(String, String) of the class
 * named in configuration, passing the user name and password. The class name is read on every
 * call, and failures are printed and wrapped in WIException.
 */
package com.melvavio.topbpm.commonface.base;

import com.melvavio.topbpm.commonface.config.ConfigFactory;
import com.melvavio.topbpm.commonface.exception.WIException;

public class WIUserFactory {

	public static WIUser getInstance(String userName, String userPassword)
			throws WIException {

		String wiUserClassName = ConfigFactory.getInstance()
				.getBpmInstanceDocument().getBpmInstance().getWiuser();
		try {
			Class wiUserClass = Class.forName(wiUserClassName);
			WIUser wiUser = (WIUser) (wiUserClass.getMethod("getInstance",
					new Class[] { String.class, String.class }).invoke(
					wiUserClass.getClass(), new Object[] { userName,
							userPassword }));
			return wiUser;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new WIException(ex.getMessage(), ex);
		}
	}
}
