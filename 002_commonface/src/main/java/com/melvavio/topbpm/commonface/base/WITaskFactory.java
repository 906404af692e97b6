/*
 * Creates a WITask for a task id by reflectively calling the static getInstance(String) of the
 * class named in configuration, then stamps the id onto the result.
 */
package com.melvavio.topbpm.commonface.base;

import com.melvavio.topbpm.commonface.config.ConfigFactory;
import com.melvavio.topbpm.commonface.exception.WIException;

/**
 * 利用工厂方法获取WITask实例
 */
public class WITaskFactory {
	public static WITask getInstance(String taskId) throws WIException {

		String wiTaskClassName = ConfigFactory.getInstance().getBpmInstanceDocument().getBpmInstance().getWitask();
		try{
			Class wiTaskClass = Class.forName(wiTaskClassName);
			WITask wiTask = (WITask)(wiTaskClass.getMethod("getInstance", new Class[] {String.class}).invoke(wiTaskClass.getClass(), new Object[]{taskId}));
			// Overwrites any id the implementation assigned, so getTaskId on the result always
			// equals the argument. A null result throws NullPointerException here, which is then
			// wrapped.
			wiTask.setTaskId(taskId);
			return wiTask;
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new WIException(ex.getMessage(), ex);
		}
	}
}
