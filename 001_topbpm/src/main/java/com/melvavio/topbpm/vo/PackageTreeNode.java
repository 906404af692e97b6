/*
 * Holds a package's handle, template package id, current id, name, parent handle, current flag,
 * remark and command as plain strings on top of the inherited tree node, and orders nodes by the
 * inherited id and pid in compareTo.
 */
package com.melvavio.topbpm.vo;

import com.melvavio.ebank.business.common.bean.TreeNode;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class PackageTreeNode extends TreeNode implements Comparable<PackageTreeNode> {

	/**
	 * Setters store each value as given, null included, and nothing in this class checks or links
	 * these fields.
	 */
	private String handle;
	private String templatePackageId;
	private String currentId;
	private String pkgname;
	private String superHandle;
	private String isCurrent;
	private String remark;
	private String cmd;

	
	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public String getTemplatePackageId() {
		return templatePackageId;
	}

	public void setTemplatePackageId(String templatePackageId) {
		this.templatePackageId = templatePackageId;
	}

	public String getCurrentId() {
		return currentId;
	}

	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}

	public String getPkgname() {
		return pkgname;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	public String getSuperHandle() {
		return superHandle;
	}
	
	public void setSuperHandle(String superHandle) {
		this.superHandle = superHandle;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns 0 only when both id and pid match, and otherwise orders by id, then pid, a null
	 * first. A null argument returns -1.
	 */
	public int compareTo(PackageTreeNode o) {
		if (o == null) return -1;
		
		// StringUtils.equals counts two nulls as equal, so two nodes whose id and pid are both
		// null compare as 0.
		if (StringUtils.equals(o.getId(), this.getId())
				&& StringUtils.equals(o.getPid(), this.getPid())) 
			return 0;
		// ObjectUtils.compare uses natural String order, so ids "a" and "b" give a negative result
		// without looking at pid; only equal ids fall through to the pid comparison.
		int byId = ObjectUtils.compare(this.getId(), o.getId());
		return byId != 0 ? byId : ObjectUtils.compare(this.getPid(), o.getPid());
	}
	
	



	public String getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(String isCurrent) {
		this.isCurrent = isCurrent;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	
	
}
