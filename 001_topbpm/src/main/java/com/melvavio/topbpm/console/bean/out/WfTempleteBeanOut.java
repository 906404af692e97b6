/*
 * Holds one template's details for display: its identity (handle, id, version), its package,
 * remark, who created and last changed it and when, and its deployment state. Its twenty data
 * fields are strings that start null; times, flags and codes arrive already formatted, and nothing
 * here parses, checks or derives one field from another.
 */
package com.melvavio.topbpm.console.bean.out;

import com.melvavio.topbpm.console.bean.ResultBean;

/**
 * 模板信息输出实体
 */
public class WfTempleteBeanOut extends ResultBean {

	private static final long serialVersionUID = 1L;

	private String handle;
	private String id;
	private String packageHandle;
	private String packageName;
	private String name;
	/**
	 * Version is text here, so "10" sorts before "9" if rows are ordered by this field as a
	 * string.
	 */
	private String version;
	private String remark;
	/**
	 * The creator and the last modifier each come as an id with a name; the name is not looked up
	 * from the id here.
	 */
	private String creatorId;
	private String creatorName;
	private String createTime;
	private String lastModifierId;
	private String lastModifierName;
	private String lastModifiedTime;
	private String deployTime;
	/**
	 * effectTypeName sits beside effectType, and isDeployedName beside isDeployed, as text to
	 * show; neither is derived here, so both fields of each pair must be set.
	 */
	private String effectType;
	private String effectTypeName;
	/**
	 * appointTime is a separate field from deployTime, and nothing here ties it to effectType.
	 */
	private String appointTime;
	/**
	 * isDeployed is a string, not a boolean, so any text, including null, is accepted.
	 */
	private String isDeployed;
	private String isDeployedName;
	/**
	 * deploymentId stays null until set, independent of isDeployed.
	 */
	private String deploymentId;

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPackageHandle() {
		return packageHandle;
	}

	public void setPackageHandle(String packageHandle) {
		this.packageHandle = packageHandle;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLastModifierId() {
		return lastModifierId;
	}

	public void setLastModifierId(String lastModifierId) {
		this.lastModifierId = lastModifierId;
	}

	public String getLastModifierName() {
		return lastModifierName;
	}

	public void setLastModifierName(String lastModifierName) {
		this.lastModifierName = lastModifierName;
	}

	public String getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getDeployTime() {
		return deployTime;
	}

	public void setDeployTime(String deployTime) {
		this.deployTime = deployTime;
	}

	public String getEffectType() {
		return effectType;
	}

	public void setEffectType(String effectType) {
		this.effectType = effectType;
	}

	public String getEffectTypeName() {
		return effectTypeName;
	}

	public void setEffectTypeName(String effectTypeName) {
		this.effectTypeName = effectTypeName;
	}

	public String getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}

	public String getIsDeployed() {
		return isDeployed;
	}

	public void setIsDeployed(String isDeployed) {
		this.isDeployed = isDeployed;
	}

	public String getIsDeployedName() {
		return isDeployedName;
	}

	public void setIsDeployedName(String isDeployedName) {
		this.isDeployedName = isDeployedName;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}
}
