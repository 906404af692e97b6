/*
 * Builds a WIFlow by reflection. It reads the implementation class name from configuration on
 * every call, loads that class and calls its getInstance(String, String) with the flow name and
 * version.
 */
package com.melvavio.topbpm.commonface.base;

import com.melvavio.topbpm.commonface.config.ConfigFactory;
import com.melvavio.topbpm.commonface.exception.WIException;

public class WIFlowFactory {
	public static WIFlow getInstance(String flowName,String flowVersion) throws WIException {
		String wiFlowClassName = ConfigFactory.getInstance().getBpmInstanceDocument().getBpmInstance().getWiflow();
		try{
			Class wiFlowClass = Class.forName(wiFlowClassName);
			// The Class object is passed as the receiver, which reflection ignores only for static
			// methods, so getInstance must be public and static.
			WIFlow wiFlow = (WIFlow)(wiFlowClass.getMethod("getInstance", new Class[] {String.class,String.class}).invoke(wiFlowClass.getClass(), new Object[]{flowName,flowVersion}));
			return wiFlow;
		} catch(Exception ex) {
			// Failures in loading, lookup, invocation or the cast are printed and rewrapped as
			// WIException. Errors while reading the configuration above the try are not.
			ex.printStackTrace();
			throw new WIException(ex.getMessage(), ex);
		}
	}
}
