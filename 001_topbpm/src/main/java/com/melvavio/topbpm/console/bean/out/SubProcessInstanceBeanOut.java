/*
 * Carries one subprocess instance: its id, plus the handle, package id and template id of its
 * template, and an int version.
 */
package com.melvavio.topbpm.console.bean.out;

import com.melvavio.topbpm.console.bean.ResultBean;

/**
 * 子流程实例输出实体
 */
public class SubProcessInstanceBeanOut extends ResultBean {

	private static final long serialVersionUID = 1L;

	private String processInstanceId;
	private String handle;
	private String packageId;
	private String templateId;
	/**
	 * Version is a primitive int, so it reads 0 when never set, while the string fields read null;
	 * ParamBeanIn holds version as text instead.
	 */
	private int version;

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
