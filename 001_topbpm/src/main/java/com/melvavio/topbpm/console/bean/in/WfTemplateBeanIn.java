/*
 * Carries the edits for a template: its handle, its package's handle, and a new id, name and
 * remark, all as strings.
 */
package com.melvavio.topbpm.console.bean.in;

import com.melvavio.topbpm.console.bean.ParamBean;

/**
 * 模板修改输入参数
 */
public class WfTemplateBeanIn extends ParamBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The two handles are separate fields, and nothing here checks that they belong together.
	 */
	private String handle;
	private String packageHandle;
	private String id;
	private String name;
	/**
	 * Remark may be left null; no field here is required or validated.
	 */
	private String remark;

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public String getPackageHandle() {
		return packageHandle;
	}

	public void setPackageHandle(String packageHandle) {
		this.packageHandle = packageHandle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
