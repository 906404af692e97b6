/*
 * Holds the filters and the page wanted for a group query: an id, a name, and a page index and
 * size, each null until set.
 */
package com.melvavio.topbpm.console.bean.in;

import com.melvavio.topbpm.console.bean.ParamBean;

/**
 * 群组查询输入参数
 */
public class GroupBeanIn extends ParamBean {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String groupName;
	/**
	 * Page values are strings, so nothing here rejects a blank, negative or non-numeric entry.
	 */
	private String pageIndex;
	private String pageSize;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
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
}
