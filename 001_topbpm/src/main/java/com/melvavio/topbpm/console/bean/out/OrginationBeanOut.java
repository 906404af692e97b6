/*
 * Carries one organisation entry as an id and a name, both strings that stay null until set.
 */
package com.melvavio.topbpm.console.bean.out;

import com.melvavio.topbpm.console.bean.ResultBean;

/**
 * 组织机构输出实体
 */
public class OrginationBeanOut extends ResultBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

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
}
