/*
 * Carries one process variable to the console: its name, a business name, a kind code with its
 * display name, and its value as text.
 */
package com.melvavio.topbpm.console.bean;

/**
 * 流程变量
 */
public class ProcessVariableBean extends ResultBean {

	private static final long serialVersionUID = 1L;

	private String name;
	private String bizName;
	private String kind;
	private String kindName;
	/**
	 * Every value is kept as a string whatever the kind is; nothing here converts it.
	 */
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBizName() {
		return bizName;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
