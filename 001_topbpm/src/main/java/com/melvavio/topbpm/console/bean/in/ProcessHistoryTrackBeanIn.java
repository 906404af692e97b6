/*
 * Carries the one process id whose history track is queried; the field is null until the caller
 * sets it.
 */
package com.melvavio.topbpm.console.bean.in;

import com.melvavio.topbpm.console.bean.ParamBean;

/**
 * 流程轨迹查询输入参数
 */
public class ProcessHistoryTrackBeanIn extends ParamBean {

	private static final long serialVersionUID = 1L;

	private String processId;

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}
}
