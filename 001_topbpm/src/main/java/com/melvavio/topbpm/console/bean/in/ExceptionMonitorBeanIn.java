/*
 * Collects the filters of an exception-monitor query, plus the page wanted, as plain strings set
 * by the caller. Each field starts null, and nothing here checks, trims or converts a value, so
 * the reading code decides what an empty filter means.
 */
package com.melvavio.topbpm.console.bean.in;

import com.melvavio.topbpm.console.bean.ParamBean;

/**
 * 异常监控查询输入参数
 */
public class ExceptionMonitorBeanIn extends ParamBean {

	private static final long serialVersionUID = 1L;

	private String mpid;
	private String processId;
	private String status;
	private String subject;
	private String templateId;
	private String templateName;
	/**
	 * Page number and size are held as text, not numbers, so a value such as "abc" or "-1" passes
	 * through unchecked.
	 */
	private String pageIndex;
	private String pageSize;
	/**
	 * The execution id sits alongside the process id above; the two are independent fields with no
	 * check that they agree.
	 */
	private String executionId;

	public String getMpid() {
		return mpid;
	}

	public void setMpid(String mpid) {
		this.mpid = mpid;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}
}
