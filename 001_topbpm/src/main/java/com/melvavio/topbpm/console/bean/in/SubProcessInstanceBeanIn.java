/*
 * Holds a process instance id and a subprocess node id as a serializable parameter bean under
 * ParamBean.
 */
package com.melvavio.topbpm.console.bean.in;

import com.melvavio.topbpm.console.bean.ParamBean;

public class SubProcessInstanceBeanIn extends ParamBean {
	/**
	 * Fixed at 1, so the serialized form keeps the same id across recompiles of this class.
	 */
	private static final long serialVersionUID = 1L;
	
	
	private String processInstanceId;
	private String subProcessNodeId;
	
	public String getProcessInstanceId() {
		return processInstanceId;
	}
	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}
	public String getSubProcessNodeId() {
		return subProcessNodeId;
	}
	public void setSubProcessNodeId(String subProcessNodeId) {
		this.subProcessNodeId = subProcessNodeId;
	}
	

}
