/*
 * Holds one role's id and name as a mutable bean that the engine reads through IWfRole.
 */
package com.melvavio.topbpm;

import com.melvavio.topbpm.engine.external.model.IWfRole;

/**
 * Plain holder of one role for the workflow engine.
 */
public class WfRole implements IWfRole {
	/**
	 * Fixed stream version for Java serialization of this holder.
	 */
	private static final long serialVersionUID = 1L;

	private String roleId;
	private String roleName;

	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
