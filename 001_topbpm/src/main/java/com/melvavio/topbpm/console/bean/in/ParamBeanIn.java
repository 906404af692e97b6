/*
 * Identifies a template for a console call by handle, package id, template id and version, all
 * kept as strings that start null.
 */
package com.melvavio.topbpm.console.bean.in;

import com.melvavio.topbpm.console.bean.ParamBean;

/**
 * 模板输入参数
 */
public class ParamBeanIn extends ParamBean {

	private static final long serialVersionUID = 1L;

	private String handle;
	private String packageId;
	private String templateId;
	/**
	 * Version is text here, unlike the int version in SubProcessInstanceBeanOut, so nothing here
	 * checks that it is a number.
	 */
	private String version;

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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
