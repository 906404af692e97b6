package com.melvavio.topbpm.engine.assign.entity;

import com.melvavio.topbpm.engine.external.model.IWfGroup;

import java.util.List;

/**
 * Stand-in for the engine's group record: a plain IWfGroup bean.
 */
public class TopbpmGroupEntity implements IWfGroup {

	private static final long serialVersionUID = 1L;

	private String dbid;
	private String groupId;
	private String groupName;
	private List<String> staffIds;

	public void setDbid(String dbid) {
		this.dbid = dbid;
	}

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

	public List<String> getStaffIds() {
		return staffIds;
	}

	public void setStaffIds(List<String> staffIds) {
		this.staffIds = staffIds;
	}
}
