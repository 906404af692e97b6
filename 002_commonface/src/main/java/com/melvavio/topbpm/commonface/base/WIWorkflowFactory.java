/*
 * Returns the WIWorkflow implementation named in configuration by reflectively calling its static
 * getInstance(Object), passing the caller's argument through as is. The class name is read on
 * every call, and any reflective failure is printed and wrapped in WIException.
 */
package com.melvavio.topbpm.commonface.base;

import com.melvavio.topbpm.commonface.config.ConfigFactory;
import com.melvavio.topbpm.commonface.exception.WIException;

/**
 * 利用工厂方法获取WIWorkflow实例
 */
public class WIWorkflowFactory {
	public static WIWorkflow getInstance(Object obj) throws WIException {
		String wiWorkflowClassName = ConfigFactory.getInstance().getBpmInstanceDocument().getBpmInstance().getWiworkflow();
		try{
			Class wiWorkflowClass = Class.forName(wiWorkflowClassName);
			WIWorkflow wiWorkflow = (WIWorkflow)(wiWorkflowClass.getMethod("getInstance", new Class[] {Object.class}).invoke(wiWorkflowClass.getClass(), new Object[]{obj}));
			return wiWorkflow;
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new WIException(ex.getMessage(), ex);
		}
	}
}
