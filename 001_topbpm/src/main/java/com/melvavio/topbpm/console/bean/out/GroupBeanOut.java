/*
 * Carries one group for display: its id, its name and its users' ids.
 */
package com.melvavio.topbpm.console.bean.out;

import com.melvavio.topbpm.console.bean.ResultBean;

/**
 * 群组输出实体
 */
public class GroupBeanOut extends ResultBean {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String groupName;
	/**
	 * userIds is a single string, not a list; whatever separator joins the ids is chosen by the
	 * code that fills it.
	 */
	private String userIds;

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

	public String getUserIds() {
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}
}
