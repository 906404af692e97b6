/*
 * Carries the single process id used to query that process's activity nodes; it starts null until
 * set.
 */
package com.melvavio.topbpm.console.bean.in;

import com.melvavio.topbpm.console.bean.ParamBean;

/**
 * 流程活动节点查询输入参数
 */
public class ProcessActivityNodeBeanIn extends ParamBean {

	private static final long serialVersionUID = 1L;

	private String processId;

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}
}
