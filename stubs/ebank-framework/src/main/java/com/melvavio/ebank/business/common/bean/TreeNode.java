package com.melvavio.ebank.business.common.bean;

/**
 * Stand-in for the ebank host's tree node bean: a node's id and its parent's id.
 */
public class TreeNode {

	private String id;
	private String pid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
