/*
 * Carries one rule set entry as a name and a class name string.
 */
package com.melvavio.topbpm.console.bean.out;

import com.melvavio.topbpm.console.bean.ResultBean;

/**
 * 规则集输出实体
 */
public class RuleHandleBeanOut extends ResultBean {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * clazz is plain text; nothing here loads or checks the class.
	 */
	private String clazz;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
}
