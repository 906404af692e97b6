/*
 * Creates a WIFlowInstance for an instance id. It reflectively calls the static
 * getInstance(String) of the class named in configuration, which is read again on every call. Any
 * reflective failure is printed and wrapped in WIException.
 */
package com.melvavio.topbpm.commonface.base;

import com.melvavio.topbpm.commonface.config.ConfigFactory;
import com.melvavio.topbpm.commonface.exception.WIException;

public class WIFlowInstanceFactory {
	public static WIFlowInstance getInstance(String FID) throws WIException {

		String wiFlowInstanceClassName = ConfigFactory.getInstance().getBpmInstanceDocument().getBpmInstance().getWiflowins();
		try{
			Class wiFlowInstanceClass = Class.forName(wiFlowInstanceClassName);
			WIFlowInstance wiFlowInstance = (WIFlowInstance)(wiFlowInstanceClass.getMethod("getInstance", new Class[] {String.class}).invoke(wiFlowInstanceClass.getClass(), new Object[]{FID}));
			return wiFlowInstance;
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new WIException(ex.getMessage(), ex);
		}
	}
}
