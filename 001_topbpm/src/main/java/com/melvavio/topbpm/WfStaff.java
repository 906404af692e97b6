/*
 * Holds one staff member's id and name as a mutable bean that the engine reads through IWfStaff;
 * both fields start null until set.
 */
package com.melvavio.topbpm;

import com.melvavio.topbpm.engine.external.model.IWfStaff;

/**
 * Plain holder of one staff member for the workflow engine.
 */
public class WfStaff implements IWfStaff {
	/**
	 * Fixed serialization stream version.
	 */
	private static final long serialVersionUID = 1L;

	private String staffId;
	private String staffName;

	public String getStaffId() {
		return staffId;
	}
	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
	public String getStaffName() {
		return staffName;
	}
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
}
