/*
 * Carries a template export request: a handle and one value string, both stored unchanged and null
 * until set.
 */
package com.melvavio.topbpm.console.bean.in;

import com.melvavio.topbpm.console.bean.ParamBean;

/**
 * 模板导出输入参数
 */
public class TemplateExportBeanIn extends ParamBean {

	private static final long serialVersionUID = 1L;

	private String handle;
	private String value;

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
