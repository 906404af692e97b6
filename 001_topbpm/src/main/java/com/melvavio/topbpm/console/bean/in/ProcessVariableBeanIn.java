/*
 * Carries a process variable query: a process id, a template id and persistnew, each a string that
 * starts null.
 */
package com.melvavio.topbpm.console.bean.in;

import com.melvavio.topbpm.console.bean.ParamBean;

/**
 * 流程变量查询输入参数
 */
public class ProcessVariableBeanIn extends ParamBean {

	private static final long serialVersionUID = 1L;

	private String processId;
	private String templateId;
	/**
	 * persistnew is plain text, not a boolean, so any value sent is kept as is.
	 */
	private String persistnew;

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getPersistnew() {
		return persistnew;
	}

	public void setPersistnew(String persistnew) {
		this.persistnew = persistnew;
	}
}
